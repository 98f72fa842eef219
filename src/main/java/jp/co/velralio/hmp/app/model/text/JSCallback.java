/*
 * Listener for editor events relayed from JavaScript by JSHandle: parse start and end, selection
 * format, focus, content, line breaks, length changes and load completion.
 */
package jp.co.velralio.hmp.app.model.text;

public interface JSCallback {
    void onParseHtmlStart(String html);
    void onParseHtmlEnd(int count);
    void onSelectionFormat(String isBold, String isItalic, String isUnderline, 
            String isLineThrough, String style, String size);
    void onFocusChanged(boolean isFocused);
    void onContent(String text, String html);
    void onLineBreak(int linecount);
    void onContentLengthChanged(int length);
    void onLoadCompleted();
}
