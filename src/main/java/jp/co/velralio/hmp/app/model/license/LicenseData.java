/*
 * Fixed catalog of third-party libraries whose licenses the app shows. Each constant pairs a
 * display title with a file URL that points into the app's bundled assets, and callers read the
 * pair through getTitle and getUrl.
 */
package jp.co.velralio.hmp.app.model.license;

/**
 * License data to describe the license.
 */
public enum LicenseData {
    /**
     * Every entry except ICEPICK points to the shared apache_license.html page; ICEPICK has its
     * own HTML asset.
     */
    RX_ANDROID("RxAndroid", "file:///android_asset/html/apache_license.html"),
    RX_JAVA("RxJava", "file:///android_asset/html/apache_license.html"),
    BUTTER_KNIFE("ButerKnife", "file:///android_asset/html/apache_license.html"),
    ICEPICK("Icepick", "file:///android_asset/html/icepick_license.html"),
    PARCELER("Parceler", "file:///android_asset/html/apache_license.html"),
    EVENT_BUS("EventBus", "file:///android_asset/html/apache_license.html"),
    GOOGLE_GSON("google-gson", "file:///android_asset/html/apache_license.html"),
    COMMONS_LANG("CommonsLang", "file:///android_asset/html/apache_license.html"),
    RTEDITOR("RTEditor", "file:///android_asset/html/apache_license.html"),
    PHOTO_VIEW("PhotoView", "file:///android_asset/html/apache_license.html"),
    TIMBER("Timber", "file:///android_asset/html/apache_license.html"),
    ACRA("ACRA", "file:///android_asset/html/apache_license.html"),
    ZXING("ZXing", "file:///android_asset/html/apache_license.html"),
    PDFIUM("PdfiumAndroid", "file:///android_asset/html/apache_license.html"),
    OPENCV("OpenCV", "file:///android_asset/html/apache_license.html");

    /**
     * Package-private and final, assigned once by the constructor for each constant.
     */
    final String mTitle;
    final String mUrl;

    LicenseData(String title, String url) {
        mTitle = title;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}
