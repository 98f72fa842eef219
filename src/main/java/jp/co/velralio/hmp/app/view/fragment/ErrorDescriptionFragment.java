/*
 * Picks a help text for the printer's current device status and shows it in one text view.
 * showErrorMessage maps most statuses to a fixed string resource. The numbered ERR statuses
 * instead go to showErrorText, which builds a message containing the code and makes its closing
 * sentence tappable. Tapping that sentence opens an online manual page through an ACTION_VIEW
 * intent. Back leads to the device status screen with a BACK transition.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.sdk.printer.HmpCommand;

/**
 * Shows text for the current device status. It is rebuilt on every onUpdate, so the text follows
 * status changes while the screen is open.
 */
public class ErrorDescriptionFragment extends BaseFragment {
    @BindView(R.id.message_text)
    TextView mText;

    public static void open(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new ErrorDescriptionFragment());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to the status screen through backToDeviceStatus, not through goBack.
        backToDeviceStatus();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        showErrorMessage();
    }

    void backToDeviceStatus() {
        // Opens a new DeviceStatusFragment with a BACK transition rather than popping this screen.
        DeviceStatusFragment.open(MainActivity.Transition.BACK);
    }

    void showErrorText(String errorCode) {

        String descriptionLabel = getResources().getString(R.string.message_error_code);
        String tailMessage = getResources().getString(R.string.message_error_online_manual);

        // The message has three lines: the code label followed by the code, then the description,
        // then the tail sentence. For ERR201 the first line is the error-code label with ERR201
        // appended.
        String description = descriptionLabel + errorCode
                + "\n" + getResources().getString(R.string.message_error_description)
                + "\n" + tailMessage;

        SpannableString ss = new SpannableString(description);
        // tailMessage is quoted before compiling, so characters such as '.' or '(' in the
        // translated string are matched as literal text. With no match the span stays 0..0 and covers
        // no text.
        Pattern p = Pattern.compile(Pattern.quote(tailMessage));
        int linkStart = 0;
        int linkEnd = 0;
        Matcher m = p.matcher(description);
        if(m.find()) {
            linkStart = m.start();
            linkEnd = m.end();
        }

        // Tapping the span starts a view intent for the manual address through the fragment's
        // startActivity.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String url = "https://manual.example/printer/index.htm";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        // With INCLUSIVE_INCLUSIVE, the span grows over text inserted at either edge. The
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        ss.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setText(ss);
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void showErrorMessage() {
        HmpCommand.DeviceStatus status = printerManager.getDeviceStatus();
        // Each case replaces the whole text. For ERR codes, status.name() is passed, so the code
        // shown is the enum constant name, such as ERR203.
        switch(status) {
            case UPDATE_FAILED:
                mText.setText(R.string.message_update_failed);
                break;
            case FRONT_COVER:
                mText.setText(R.string.message_operator_call_cover_open);
                break;
            case CARTRIDGE_OFF:
                mText.setText(R.string.message_operator_call_ink_cartridge_not);
                break;
            case BATTERY_END:
                mText.setText(R.string.message_operator_call_battery_end);
                break;
            case CLEANING:
                mText.setText(R.string.message_operator_call_print_maintenance);
                break;
            case BLACK_END:
                mText.setText(R.string.message_operator_call_ink_end);
                break;
            case CARTRIDGE_FAILURE1:
            case CARTRIDGE_FAILURE2:
                mText.setText(R.string.message_operator_call_ink_cartridge_broken);
                break;
            case ENGINE_TEST:
                mText.setText(R.string.message_operator_call_calibrating);
                break;
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                showErrorText(status.name());
                break;
            // For statuses not listed, the text changes only when the printer manager reports
            // offline. Otherwise the view keeps whatever it showed before this update.
            default:
                if(printerManager.isOffline()) {
                    mText.setText(R.string.message_error_data_acceptance_offline);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error_description, container, false);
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
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.menu_device_status);
    }
}
