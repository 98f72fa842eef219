/*
 * Renders a text record's HTML body as images by loading an asset page in a hidden WebView and
 * letting the page's script drive an HtmlParser. generate attaches the WebView to the activity's
 * drawer layout and exposes a JSHandle as AndroidJs. When the page reports load completion, a
 * fresh parser is built from the typefaces and frame height, and the body is loaded and previewed.
 * The script then reports parse start, line breaks and parse end. At the end, the parser's pages
 * are rotated into HmpImage objects and passed to the listener, and the WebView is removed and
 * destroyed.
 */
package jp.co.velralio.hmp.app.model.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import timber.log.Timber;

/**
 * 縦書きのimageを生成するクラス.
 */
public class VerTextImageGenerator {

    /**
     * Shared by all calls and replaced when each page finishes loading, so generate runs must not
     * overlap.
     */
    private static HtmlParser htmlParser;

    /**
     * レンダリングリスナーインターフェース.
     */
    public interface RenderListener {

        /**
         * imageのレンダリングが完了した場合にコールされる。
         * @param images 生成したImage
         */
        void onImagesReady(ArrayList<HmpImage> images);
    }

    /**
     * テキスト画像を生成.
     *
     * @param activity Activity
     * @param context Context
     * @param textData テキストデータ
     * @param listener {@linkplain RenderListener}
     */
    public static void generate(Activity activity, Context context, TextData textData,
            RenderListener listener) {
        // Any null argument ends the call with only a log entry; the listener is never called.
        if (activity == null || context == null || textData == null || listener == null) {
            Timber.e("generate() - error: activity / context / textData / renderListener is null.");
            return;
        }

        // The WebView needs a parent to load. Without a drawer_layout view in the activity, the
        // call ends and the listener is never called.
        final DrawerLayout drawerLayout = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
        if (drawerLayout == null) {
            Timber.e("generate() - error: drawerLayout is null.");
            return;
        }

        final TextData fTextData = textData;
        // Uses the height for the stored print start position, so PreferenceManager must be
        // initialised; the callbacks capture this value.
        final int fHeight = fTextData.getHeight(PreferenceManager.getInstance().getPrintStartPosition());
        final WebView webView = new WebView(activity);
        // Kept GONE but attached, so the page loads and runs without being shown.
        webView.setVisibility(View.GONE);
        drawerLayout.addView(webView);
        WebSettings settings = webView.getSettings();
        // Script is required: the page is driven through javascript: URLs and calls back into
        // AndroidJs.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        final JSHandle jsHandle = new JSHandle(context);
        jsHandle.setCallback(new JSCallback() {
            @Override
            public void onFocusChanged(boolean focus) {
            }

            @Override
            public void onContentLengthChanged(int contentLength) {
            }

            @Override
            public void onSelectionFormat(String family, String size, String isBgColor, String bgColor,
                    String isFbColor, String fbColor) {
            }

            @Override
            public void onLineBreak(int oldHeight) {
                // Relies on htmlParser having been created in onLoadCompleted first.
                VerTextImageGenerator.htmlParser.parse(oldHeight);
            }

            @Override
            public void onContent(String html, String text) {
            }

            @Override
            public void onLoadCompleted() {
                // WebView calls must run on the UI thread, so the setup is posted there.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, Typeface> toMap = VerTextImageGenerator.loadTypefaces(context);
                        VerTextImageGenerator.htmlParser = new HtmlParser(toMap, fHeight);
                        // Order matters: the frame height is set first, the body is handed to
                        // jsHandle before loadContent runs, and preview runs last, even when the
                        // body is null or empty.
                        webView.loadUrl("javascript:setEditorFrame('" + fHeight + "')");
                        String bodies = fTextData.getBody();
                        if (bodies != null && !bodies.equals("")) {
                            jsHandle.setHtml(bodies);
                            webView.loadUrl("javascript:loadContent()");
                        }
                        webView.loadUrl("javascript:preview()");
                    }
                });
            }

            @Override
            public void onParseHtmlStart(String bodies) {
                htmlParser.setHtml(bodies);
            }

            @Override
            public void onParseHtmlEnd(int height) {
                // The last page is flushed with the final height before the pages are read.
                htmlParser.flushPage(height);
                // Reads the static parser, not one captured per call. The listener gets null when
                // there are no pages, and it runs before the WebView is removed.
                listener.onImagesReady(toImages(VerTextImageGenerator.htmlParser));
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The WebView is detached and then destroyed on the UI thread.
                        drawerLayout.removeView(webView);
                        webView.destroy();
                    }
                });
            }
        });
        // The page script must use the name AndroidJs.
        webView.addJavascriptInterface(jsHandle, "AndroidJs");
        webView.loadUrl("file:///android_asset/html/html_detail.html");
    }

    /**
     * Returns null for a null parser or no pages, and skips null bitmaps. Each page is rotated 90
     * degrees, so a 100 x 300 page becomes 300 x 100, then converted to an OpenCV Mat typed as
     * TEXT.
     */
    private static ArrayList<HmpImage> toImages(HtmlParser textView) {
        if (textView == null) {
            return null;
        }
        ArrayList<Bitmap> bitmapArray = textView.getPages();
        if (bitmapArray != null && bitmapArray.size() > 0) {
            ArrayList<HmpImage> images = new ArrayList<>();
            for (Bitmap bitmap : bitmapArray) {
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap bb =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                    Mat mat = new Mat();

                    Utils.bitmapToMat(bb, mat);
                    HmpImage hmpImage = new HmpImage();
                    hmpImage.setImageType(HmpImage.ImageType.TEXT, null);
                    hmpImage.setImage(mat);
                    images.add(hmpImage);
                }
            }
            return images;
        }
        return null;
    }

    /**
     * Maps each name in font_face to the typeface at the same index in font_path, where an empty
     * path means Typeface.DEFAULT. font_path must be at least as long as font_face, and a
     * duplicate name keeps the later entry.
     */
    private static Map<String, Typeface> loadTypefaces(Context context) {
        Map<String, Typeface> typefaceMap = new HashMap<>();
        final String[] faces = context.getResources().getStringArray(R.array.font_face);
        final String[] fonts = context.getResources().getStringArray(R.array.font_path);
        for (int i = 0; i < faces.length; i++) {
            if (fonts[i].equals("")) {
                typefaceMap.put(faces[i], Typeface.DEFAULT);
            } else {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fonts[i]);
                typefaceMap.put(faces[i], typeface);
            }
        }
        return typefaceMap;
    }
}
