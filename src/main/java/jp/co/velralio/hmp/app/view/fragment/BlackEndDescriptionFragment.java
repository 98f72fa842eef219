/*
 * Shows a black end help page from the app assets in a web view. The Japanese page is chosen when
 * the device language is Japanese and the default page otherwise. The page loads on start through
 * update, which runs onUpdate only once the views are bound. Back always returns to the device
 * status screen and is consumed.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;

/**
 * ブラックエンド説明クラス
 */
public class BlackEndDescriptionFragment extends BaseFragment {

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled here rather than by the default, so it always goes to device status with
        // a BACK transition.
        openDeviceStatus();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Only the language code is compared, so a Japanese locale for Japan gives "ja". Any other
        // language, including "en", gets the default page.
        switch (Locale.getDefault().getLanguage()) {
            case "ja":
                mWebView.loadUrl("file:///android_asset/html/black_end-ja.html");
                break;
            case "en":
            default:
                mWebView.loadUrl("file:///android_asset/html/black_end.html");
                break;
        }
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.menu_device_status);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Goes through update, not onUpdate directly, so the load waits until the web view is
        // bound and runs on the main thread.
        update();
    }

    void openDeviceStatus() {
        DeviceStatusFragment.open(MainActivity.Transition.BACK);
    }

    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new BlackEndDescriptionFragment());
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_black_end_description, container, false);
    }

    @BindView(R.id.web_view)
    WebView mWebView;
}
