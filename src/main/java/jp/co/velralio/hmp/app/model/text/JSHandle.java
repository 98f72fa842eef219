/*
 * Object exposed to a WebView page's JavaScript. The page can call the @JavascriptInterface
 * methods: getHtml hands it the html set from Java, and each other method forwards its arguments
 * to the JSCallback. These calls arrive on a WebView background thread rather than the UI thread,
 * so listeners that touch views must switch threads.
 */
package jp.co.velralio.hmp.app.model.text;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JSHandle {
    private Context context;
    private String html = "";
    public JSCallback callback;

    public JSHandle(Context context) {
        this.context = context;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Must be set before the page calls any forwarding method, as each one dereferences callback
     * directly.
     */
    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String getHtml() {
        return this.html;
    }

    @JavascriptInterface
    public void handleContent(String text, String html) {
        callback.onContent(text, html);
    }

    @JavascriptInterface
    public void handleContentLengthChanged(int length) {
        callback.onContentLengthChanged(length);
    }

    @JavascriptInterface
    public void handleLineBreak(int linecount) {
        callback.onLineBreak(linecount);
    }

    @JavascriptInterface
    public void handleLoadCompleted() {
        callback.onLoadCompleted();
    }

    @JavascriptInterface
    public void handleSelectionFormat(String isBold, String isItalic, String isUnderline, String isLineThrough,
            String selectedText, String selectedHtml) {
        // The selected text and html arrive in the callback's last two parameters.
        callback.onSelectionFormat(isBold, isItalic, isUnderline, isLineThrough, selectedText, selectedHtml);
    }

    @JavascriptInterface
    public void notifyFocus(boolean isFocused) {
        callback.onFocusChanged(isFocused);
    }

    @JavascriptInterface
    public void parseHtmlEnd(int count) {
        callback.onParseHtmlEnd(count);
    }


    @JavascriptInterface
    public void parseHtmlStart(String html) {
        callback.onParseHtmlStart(html);
    }

    @JavascriptInterface
    public void showMessage(String msg) {
        System.out.println(msg);
    }
}
