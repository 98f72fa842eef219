/*
 * Presents the license agreement as a screen that is neither cancelable nor swipeable, and on each
 * start it loads the license text from the app's assets into a WebView. Accepting stores the
 * agreement as not denied and moves on to GuidanceFragment with Transition.INIT. Declining stores
 * it as denied and finishes the main activity. Both choices are written through the shared
 * PreferenceManager.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Navigation;
import jp.co.velralio.hmp.app.view.activity.MainActivity.TransactionEvent;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Transition;

public class UserLicenseAgreeFragment extends BaseFragment {

    /*------------------------------------------------------------------------*
     * bindings
     *------------------------------------------------------------------------*/

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.accept_button)
    Button btAccept;

    @BindView(R.id.decline_button)
    Button btDecline;

    /*------------------------------------------------------------------------*
     * static method
     *------------------------------------------------------------------------*/

    public static void showUserLicenseAgree(Transition transition) {
        TransactionEvent.post(transition, new UserLicenseAgreeFragment());
    }

    /*------------------------------------------------------------------------*
     * field
     *------------------------------------------------------------------------*/

    final PreferenceManager preferenceManager3 = PreferenceManager.getInstance();

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_license_agree, container, false);
    }

    /*------------------------------------------------------------------------*
     * event handler
     *------------------------------------------------------------------------*/

    @OnClick(R.id.accept_button)
    public void onClickAcceptButton() {
        // Acceptance clears the denied flag first and then replaces the flow with the guidance
        // screen.
        preferenceManager3.setAgreementDenied(false);
        GuidanceFragment.show(Transition.INIT);
    }


    @OnClick(R.id.decline_button)
    public void onClickDeclneButton() {
        // The denied flag is stored before the activity finishes, so the refusal is recorded as
        // the app closes.
        preferenceManager3.setAgreementDenied(true);
        mainActivity.finish();
    }

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        // Cancel and swipe are both switched off for this screen, together with the missing header
        // and the NONE navigation.
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public Navigation getNavigation() {
        return Navigation.NONE;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.help_license_agreement);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getLanguage() returns a lowercase language code: a device set to Japanese gives "ja" and
        // loads license_ja.htm, while any other language, for example "fr" from fr_FR, falls back
        // to license.htm.
        String language = Locale.getDefault().getLanguage();
        switch(language){
            case "ja":
                mWebView.loadUrl("file:///android_asset/html/license_ja.htm");
                break;
            default:
                mWebView.loadUrl("file:///android_asset/html/license.htm");
                break;
        }
    }
}
