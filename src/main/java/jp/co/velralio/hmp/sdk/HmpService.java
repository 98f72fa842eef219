package jp.co.velralio.hmp.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import jp.co.velralio.hmp.sdk.printer.HmpAdapter;

import org.opencv.android.OpenCVLoader;

public class HmpService {

    private static final String TAG = "HmpService"; // $NON-NLS-1$

    // The singleton service instance
    private static HmpService instance;

    // A weak reference to the service context
    private final WeakReference<Context> contextRef;

    /**
     * constructor.
     */
    private HmpService(Context context) {
        // The application context is stored so a passed Activity is not kept alive. The weak
        // reference lets even that be collected.
        if (context != null) {
            context = context.getApplicationContext();
        }
        this.contextRef = new WeakReference<Context>(context);

        /*
         * initialize OpenCV
         */
        OpenCVLoader.initDebug();

        /*
         * initialize HmpAdapter
         */
        HmpAdapter.initialize(context);
    }

    /**
     * initialize & create instance of HmpService. this method should be called first time for initializing.<br>
     * 
     * @param context context
     */
    public static synchronized void initialize(final Context context) {
        // A null context creates no instance, so getContext keeps returning null.
        if (context == null) {
            Log.e(TAG, "initialize() - error : context is null."); // $NON-NLS-1$
            return;
        }

        // Only the first successful call builds the service; contexts passed later are ignored.
        if (instance == null) {
            instance = new HmpService(context);
        }
    }

    /**
     * get context of HmpService.<br>
     * 
     * @return Context of HmpService
     *         (can be used by HMP SDK internally, CAUTION : if a context is not initialized, it is null).
     */
    public static Context getContext() {
        // Null before initialize succeeds, or once the referenced context has been collected.
        return instance != null ? instance.contextRef.get() : null;
    }
}
