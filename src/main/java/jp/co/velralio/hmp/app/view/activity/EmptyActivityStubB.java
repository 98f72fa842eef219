/*
 * Empty final class with no fields or methods.
 */
package jp.co.velralio.hmp.app.view.activity;

public final class EmptyActivityStubB {
}
