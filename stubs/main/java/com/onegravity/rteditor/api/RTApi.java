// Stand-in for com.onegravity.rteditor.api.RTApi of the rich-text editor library, which no package
// registry serves: the context, proxy and media factory handed to an RTManager.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {

    final Context context;
    final RTProxyImpl proxy;
    final RTMediaFactoryImpl mediaFactory;

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
        this.context = context;
        this.proxy = proxy;
        this.mediaFactory = mediaFactory;
    }
}
