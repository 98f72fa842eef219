package jp.co.velralio.hmp.app.model.log;

import android.content.Context;

/**
 * Log tree for release builds; drops messages passed to d(String, Object...).
 */
class ReleaseTree extends BaseTree {

    /**
     * Construction registers the receiver and alarm set up by BaseTree.
     */
    ReleaseTree(Context context) {
        super(context);
    }


    @Override
    public void d(String message, Object... args) {

    }
}
