/*
 * Stand-in for the Android framework's old com.android.internal.util.Predicate, which ACRA 4.9.2
 * (built against an older android.jar) calls and which Android 15's framework no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
