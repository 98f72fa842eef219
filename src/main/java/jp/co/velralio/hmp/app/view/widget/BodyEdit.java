/*
 * A rich-text body editor that counts characters without line breaks, flags bodies over 500, and
 * reports edits as EventBus events. Its TextWatcher records where each edit starts. After the
 * edit, it posts OVER or NORMAL for the limit, FIRST_CHAR_CHANGE for edits at offset 0, and CHANGE
 * for every counted edit; in increment mode it strips line breaks instead. Focus changes show or
 * hide the soft keyboard. setBody stores the HTML it loads so that isBodyChanged can compare
 * against it.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.api.format.RTFormat;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BodyEdit extends RTEditText {

  /**
   * Remembers the over-limit state so NORMAL is posted once on the way back under the limit, not
   * on every edit.
   */
  boolean overLimit = false;
  /**
   * Baseline HTML from setBody; it stays empty until a non-empty body is loaded.
   */
  String body = "";

  int changeStart = 0;
  int changeCount = 0;
  private boolean incrementMode = false;

  int length = 0;
  final OnFocusChangeListener focusChangeListener = (v, h) -> onFocusChange(v, h);
  final TextWatcher textWatcher =
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
          // Do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
          changeStart = start;
          changeCount = after;
          // An edit at offset 0 posts FIRST_CHAR_CHANGE here and again from afterTextChanged.
          if (start == 0) {
            EventBus.getDefault().post(Event.FIRST_CHAR_CHANGE);
          }
        }

        @Override
        public void afterTextChanged(Editable editable) {
          String newCount = editable.toString();

          if (incrementMode && newCount.contains("\n")) {
            newCount = newCount.replace("\n", "");
            // Replacing the text runs the watchers again, and the stripped text has no line
            // breaks, so that pass takes the counting branch.
            setText(newCount);
          } else {
            int maxCharNumber = 500;
            int bodyLength = editable.length();
            int newLineCount = 0;
            // line breaks are not counted towards the length
            while (newCount.length() > 0 && newCount.contains("\n")) {
              int index = newCount.indexOf("\n") + 1;
              if (index >= 0) {
                newLineCount++;
              }
              newCount = newCount.substring(index, newCount.length());
            }
            // For example, the text a, b, line break, c, d has 5 characters and 1 break, so length
            // is 4.
            length = bodyLength - newLineCount;

            if (length > maxCharNumber) {
              // OVER and the red text repeat on every edit while the length stays above 500.
              EventBus.getDefault().post(Event.OVER);
              setTextColor(Color.parseColor("#FF0000"));
              overLimit = true;
            } else {
              if (overLimit) {
                EventBus.getDefault().post(Event.NORMAL);
                overLimit = false;
              }
              setTextColor(Color.parseColor("#000000"));
            }

            if (changeStart == 0) {
              EventBus.getDefault().post(Event.FIRST_CHAR_CHANGE);
            }
            EventBus.getDefault().post(Event.CHANGE);
          }
        }
      };

  final InputMethodManager inputMethodManager;

  public BodyEdit(Context context) {
    this(context, null);
  }

  public BodyEdit(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BodyEdit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    setOnFocusChangeListener(focusChangeListener);
    addTextChangedListener(textWatcher);

    // setLocalePreferredLineHeightForMinimumUsed exists only from API 35; false turns off the
    // locale-based minimum line height.
    if (Build.VERSION.SDK_INT >= 35) {
      setLocalePreferredLineHeightForMinimumUsed(false);
    }
  }

  public String getBody() {
    return getText(RTFormat.c);
  }

  public int getLength() {
    return length;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      this.requestFocus();
      // Returning false after taking focus leaves the back key to the input method and the rest of
      // the dispatch.
      return false;
    }

    return super.onKeyPreIme(keyCode, event);
  }

  public void setBody(String html) {
    if (!TextUtils.isEmpty(html)) {
      body = html;
      super.setRichTextEditing(true, html);
    }
  }

  public void setIncrement(boolean enabled) {
    incrementMode = enabled;
  }

  void hideKeyboard() {
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
  }

  public boolean isBodyChanged() {
    // Before any setBody the baseline is empty, so any text whose RTFormat.c form is non-empty
    // counts as changed.
    return !body.equals(getText(RTFormat.c));
  }

  public boolean isBodyEmpty() {
    return TextUtils.isEmpty(this.getText().toString());
  }

  private void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      showKeyboard();
    } else {
      hideKeyboard();
    }
  }

  void showKeyboard() {
    if (inputMethodManager != null) {
      int flags;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        flags = InputMethodManager.SHOW_IMPLICIT;
      } else {
        flags = InputMethodManager.SHOW_FORCED;
      }
      // The boolean result of showSoftInput is only logged and not acted on.
      Timber.d("showSoftInput() - debug : result=%b", inputMethodManager.showSoftInput(this, flags));
    }
  }

  public enum Event {
    OVER,
    NORMAL,
    FIRST_CHAR_CHANGE,
    CHANGE
  }
}
