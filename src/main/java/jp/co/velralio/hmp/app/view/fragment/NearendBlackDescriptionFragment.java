/*
 * Shows a help page about black toner lifetime in a WebView, chosen from bundled HTML assets by
 * the device language. onUpdate picks and loads the page, and onStart calls the inherited
 * update(). The back key goes to the device status screen. The header and swipe are turned off,
 * and the title reuses the device status string.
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
 * トナー（黒）寿命に関する説明 画面
 */
public class NearendBlackDescriptionFragment extends BaseFragment {

    @BindView(R.id.web_view)
    WebView mWebView;

    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new NearendBlackDescriptionFragment());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBackToDeviceStatus();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // getLanguage returns only the language code. A ja_JP locale gives "ja" and loads the
        // Japanese page, while en_US, fr_FR or any other locale falls to the English page.
        String language = Locale.getDefault().getLanguage();
        switch(language){
            case "ja":
                mWebView.loadUrl("file:///android_asset/html/nearend_black-ja.html");
                break;
            case "en":
                mWebView.loadUrl("file:///android_asset/html/nearend_black.html");
                break;
            default:
                mWebView.loadUrl("file:///android_asset/html/nearend_black.html");
        }
    }

    void goBackToDeviceStatus() {
        // Back always opens the device status screen, whichever screen opened this one.
        DeviceStatusFragment.open(MainActivity.Transition.BACK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearend_black_description, container, false);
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
    public boolean hasHeader() {
        return false;
    }

    // Lifecycle Methods

    @Override
    public void onStart() {
        super.onStart();
        update();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
