/*
 * Limits name entry to three displayed lines and to 120 characters plus one per newline, and
 * publishes the text on the EventBus once typing pauses. A TextWatcher calls applyLineLimit after
 * every change, and waits for the next layout pass when the line count is not known yet.
 * applyLineLimit resets the length filter, drops one character when the text runs past three
 * lines, and passes the result to postTextDelayed, which keeps a single pending Runnable on a
 * main-thread Handler. The focus hooks post focus events and show or hide the soft keyboard.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * （印鑑名）テキストの入力ウィジェット
 * テキスト入力に特化
 */
public class NameStampTextEdit extends EditText {

    /** 入力可能な最大行数 */
    final int maxLines = 3;

    /** 入力可能文字列の最大数 */
    private final int maxLength = 120;

    /** 遅延実行用ハンドラ */
    private Handler handler = null;

    /** 連続イベント発行防止用遅延実行タスク */
    private Runnable delayedTask = null;

    /**
     * コンストラクタ
     */
    public NameStampTextEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     */
    public NameStampTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final NameStampTextEdit edit = this;
        // 入力可能文字数の初期値を設定
        setNewFilter(maxLength + 2);
        // データ準備
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // [改行数]で入力可能数を設定
        addTextWatcher(edit);
    }

    /**
     * テキスト変更リスナ設置
     */
    private void addTextWatcher(final NameStampTextEdit edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {}
            @Override
            public void afterTextChanged(Editable editable) {
                            int lines = edit.getLineCount();
                            // 入力文字数の変更による改行回数の変化を取得するのにEditTextの描画更新を待ってから処理する
                            if (!TextUtils.isEmpty(editable) && lines == 0) {
                                // getLineCount is 0 until the text has a layout, so non-empty text
                                // waits for the next global layout. The listener removes itself on
                                // its first call, so it runs once.
                                edit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        edit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        applyLineLimit(editable, edit);
                                    }
                                });
                            } else {
                                applyLineLimit(editable, edit);
                            }
            }
        });
    }

    /**
     * 入力制限を設定する
     */
    final void applyLineLimit(Editable editable, NameStampTextEdit edit) {
        String text = editable.toString();
        // 入力された行数を取得
        int lineCnt = edit.getLineCount();
        // 1文字も入力されていない場合エントリ時に行数は”0”を返すがここでは”1”を前提で扱う
        lineCnt = (lineCnt == 0) ? 1 :lineCnt;
        // 入力済み一行目の文字の場合は120文字まで入力可とする
        // 二行目以降の場合は改行数 + 120文字まで入力可とする
        if (lineCnt == 1) {
            setNewFilter(maxLength);
        }else {
            // テキストから改行数をカウント
            Pattern p = Pattern.compile("\n");
            // Counts newline characters, not displayed lines. Text with two newlines shown on
            // three lines gives cnt 2 and a cap of 122, so newlines do not use up the 120. Text
            // that wraps without any newline keeps a cap of 120.
            Matcher m = p.matcher(text);
            int cnt = 0;
            while ( m.find() ) {
                cnt++;
            }
            int lineCntByText = cnt;
            setNewFilter(lineCntByText + maxLength);
        }

        // 3行を超えた場合の処理
        if (lineCnt > maxLines) {
            // 直前の文字を消す
            int curPos = edit.getSelectionStart();
            // Past three lines, one character is removed. When the caret is collapsed and 1 <=
            // caret < length, it is the character before the caret: "abcd" with the caret at 2
            // becomes "acd". With a selection, or with the caret at either end, the last character
            // goes.
            if (curPos == edit.getSelectionEnd() && curPos < text.length() && curPos >= 1) {
                text = text.substring(0, curPos - 1) + text.substring(curPos);
            } else {
                text = text.substring(0, editable.length() - 1);
            }
            // setText replaces the whole text, so the caret is then put at the end rather than at
            // the point of removal.
            edit.setText(text);

            // カーソル位置を末尾に移動する
            edit.setSelection(edit.getText().length());
        }
        postTextDelayed(text);
    }

    /**
     * 変更後の文字列を遅延送信する
     */
    private void postTextDelayed(final String text) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Cancelling the pending task first debounces the posts. Edits 40 ms apart give a single
        // post, 100 ms after the last edit, carrying the last text.
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
        // 一定時間後に登録されたイベントを発行する
        delayedTask = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                EventBus.getDefault().post(text);
            }
        };
        // 連続発行抑制のため100ミリ秒後に遅延実行
        handler.postDelayed(delayedTask, 100);
    }

    /**
     * フィルタを作成しセットする
     */
    private void setNewFilter(int newMax) {
        // Replaces every existing input filter with this one. LengthFilter only limits later
        // insertions, so lowering the cap does not cut text already in the field.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(newMax);
        InputFilter[] filters = new InputFilter[] { filter };
        setFilters(filters);
    }

    /**
     * フォーカスが無くなった際に呼び出される
     */
    @Override
    protected void onFocusLost() {
        EventBus.getDefault().post(StampTextEdit.Event.NO_FOCUS);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * フォーカスが得られた際に呼び出される
     */
    @Override
    protected void onFocusGained() {
        EventBus.getDefault().post(StampTextEdit.Event.FOCUS);
        if (inputMethodManager != null) {
            // Uses SHOW_IMPLICIT from TIRAMISU (API 33) onward and SHOW_FORCED before it. The
            // returned flag is only logged.
            boolean result = inputMethodManager.showSoftInput(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED);
            Timber.d("showSoftInput() - debug : result=%b", result);
        }
    }

    /** 入力に使われるコントローラ */
    final InputMethodManager inputMethodManager;

}
