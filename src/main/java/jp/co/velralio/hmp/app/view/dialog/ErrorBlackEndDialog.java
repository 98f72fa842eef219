/*
 * Error dialog at OPERATOR_CALL priority whose message ends with a clickable link line. Tapping
 * the link posts Event.LINK on the default EventBus and closes the dialog, while the OK button
 * only closes it. The message is rebuilt from string resources in onUpdate, after the base update,
 * using the mText view set by the view binding.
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

public class ErrorBlackEndDialog extends BaseDialog {

    @BindView(R.id.message_text)
    TextView mText;

    public enum Event {
        LINK,
    }

    public static void show() {
        new ErrorBlackEndDialog().showDialog();
    }

    void setupLinkText() {
        // Appends the link text to the message and makes that part clickable
        String link = getResources().getString(R.string.message_error_description_link);
        String all = getResources().getString(R.string.message_operator_call_ink_end) + "\n" + link;
        SpannableString spannableString = new SpannableString(all);
        // Pattern.quote makes the link text match literally even if it contains regex characters.
        // Example: a 7-character message plus a newline puts a 7-character link at start 8, end
        // 15.
        Pattern p = Pattern.compile(Pattern.quote(link));
        Matcher m = p.matcher(all);
        int start = 0;
        int end = 0;
        // If the link text also occurs inside the message, the span goes on the first occurrence.
        if (m.find()) {
            start = m.start();
            end = m.end();
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(Event.LINK);
                dismiss();
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        setupLinkText();
    }

    @Override
    public Priority getPriority() {
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_error_black_end, container, false);
    }
}
