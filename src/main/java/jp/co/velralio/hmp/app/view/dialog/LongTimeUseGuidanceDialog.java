/*
 * Shows a guidance dialog whose whole message is one tappable link. open() builds a new instance
 * and shows it through the base class, and the base class's onUpdate hook rebuilds the link text.
 * Tapping the link posts Event.LINK on the default EventBus for any subscriber to handle. The OK
 * button and the back key both set PrinterManager to Mode.AUTO, so either way out leaves that mode
 * set.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LongTimeUseGuidanceDialog extends BaseDialog {

    /**
     * Posted on the default EventBus when the link text is tapped; LINK is its only value.
     */
    public enum Event {
        LINK,
    }

    @BindView(R.id.hyperlink)
    TextView mText;

    /**
     * Fetched once, when the dialog object is constructed, and used by both exit paths.
     */
    private final PrinterManager printerManager = PrinterManager.getInstance();

    public static void open() {
        LongTimeUseGuidanceDialog dialog = new LongTimeUseGuidanceDialog();
        dialog.showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // The mode is set before dismiss; the back-key path does the same two things in the
        // opposite order.
        printerManager.setMode(PrinterManager.Mode.AUTO);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Base back handling runs first, and only then is the mode changed.
        super.onBackPressed();
        printerManager.setMode(PrinterManager.Mode.AUTO);
        Timber.i("onBackPressed");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_long_time_use_guidance, container, false);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Rebuilds the link on every onUpdate, replacing the previous text and span.
        initHyperlinkText();
    }

    /**
     * Turns the message plus two spaces and an arrow into one clickable span. For example, a
     * 10-character message becomes 13 characters, and the span covers positions 0 to 13.
     */
    void initHyperlinkText() {
        // print link writing
        String msg = getResources().getString(R.string.message_faint_prevent_hyperlink) + "  ＞";
        // setting color
        SpannableString spannableString = new SpannableString(msg);
        final int startPos = 0;
        final int endPos = msg.length();
        final int linkColor;
        // getActivity() is null while the fragment is detached, and ContextCompat needs a context,
        // so a fixed literal color is used in that case.
        if (getActivity() != null) {
            linkColor = ContextCompat.getColor(getActivity(), R.color.link_text_color);
        } else {
            linkColor = 0xff0367bf;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(Event.LINK);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link drawing, such as the underline, and the color set
                // next overrides its color.
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        };
        // INCLUSIVE_INCLUSIVE means text inserted at either end would also become part of the
        // link.
        spannableString.setSpan(clickableSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so
        // onClick would never post LINK.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
