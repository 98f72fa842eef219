// Stand-in for com.onegravity.rteditor.api.RTProxyImpl of the rich-text editor library, which no
// package registry serves. The library uses the proxy to open its pickers from the activity; the
// app uses no picker, so it only holds the activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl {

    final Activity activity;

    public RTProxyImpl(Activity activity) {
        this.activity = activity;
    }
}
