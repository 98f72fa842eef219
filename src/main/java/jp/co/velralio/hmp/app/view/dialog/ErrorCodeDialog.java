/*
 * Shows an error dialog whose title is a fixed label followed by a code kept in a static field,
 * and whose body ends in a tappable line that posts an event. showWithCode stores the code, then
 * opens a new instance. Each onUpdate rebuilds both the title and the linked message from string
 * resources. The OK button is wired through ErrorCodeDialog_ViewBinding and dismisses the dialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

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
import butterknife.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class ErrorCodeDialog extends BaseDialog {

    /**
     * LINK, the only value, is posted when the manual line is tapped. EventBus delivers by class,
     * so subscribers must take ErrorCodeDialog.Event, not the enum of the same name in
     * FirmwareDownloadConfirmDialog.
     */
    public enum Event {
        LINK
    }

    /**
     * Shared by every instance. showWithCode sets it and each onUpdate reads it, so a later call
     * changes the title of any open dialog on its next update.
     */
    static String errorCode = "";

    public static void showWithCode(String code) {
        // The code is assigned before the instance is built, so it is already in place when that
        // dialog's onUpdate reads it.
        errorCode = code;
        new ErrorCodeDialog().showDialog();
    }

    /**
     * Filled by the ErrorCodeDialog_ViewBinding constructor and set back to null by its unbind, as
     * is mText.
     */
    @BindView(R.id.title_text)
    TextView mTitle;

    @BindView(R.id.message_text)
    TextView mText;

    // Appends the online manual text to the description and makes it a clickable link.
    void setupMessageText() {
        String link = this.getResources().getString(R.string.message_error_online_manual);
        String message = this.getResources().getString(R.string.message_error_description) + "\n" + link;
        SpannableString spannableString = new SpannableString(message);

        int startIndex = 0;
        int endIndex = 0;

        // quote makes the link text match literally, even if it holds regex characters. Because of
        // the break, only the first occurrence gets the span, so a copy of the link text inside
        // the description would be the one marked. Example: description "Failed." and link
        // "Manual" give "Failed.\nManual", so start is 8 and end is 14.
        Pattern pattern = Pattern.compile(Pattern.quote(link));
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            startIndex = matcher.start();
            endIndex = matcher.end();
            break;
        }

        ClickableSpan span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Tapping hands Event.LINK to EventBus.getDefault().post; the dialog stays open.
                EventBus.getDefault().post(Event.LINK);
            }
        };
        // With INCLUSIVE_INCLUSIVE, text inserted at either edge of the range would also become
        // part of the link.
        spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mText.setText(spannableString);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Priority getPriority() {
        return Priority.ERROR;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error_code, container, false);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Uses string concatenation, so a null code shows as "null" after the label.
        mTitle.setText(getResources().getString(R.string.message_error_code) + errorCode);
        setupMessageText();
    }
}
