// Stand-in for com.onegravity.rteditor.api.RTMediaFactoryImpl of the rich-text editor library,
// which no package registry serves. The library creates images, audio and video for the editor
// through it; the app puts no media into its texts, so it only holds what it is given.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl {

    final Context context;
    final boolean externalStorage;

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
        this.context = context;
        this.externalStorage = externalStorage;
    }
}
