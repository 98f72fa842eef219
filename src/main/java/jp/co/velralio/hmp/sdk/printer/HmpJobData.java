/*
 * Bundles the images, the print settings and a copy count for one print job. The constructor
 * passes the count through setCopies, so the count always stays in the range 1 to 999. The list
 * and the settings are stored by reference, not copied.
 */
package jp.co.velralio.hmp.sdk.printer;

import java.util.ArrayList;

import jp.co.velralio.hmp.sdk.image.HmpImage;

public class HmpJobData {

    private ArrayList<HmpImage> imageList;
    private int                 copies = 1;
    private HmpSettings         settings;

    public HmpJobData(ArrayList<HmpImage> hmpImageList, HmpSettings hmpSettings, int copies) {
        imageList = hmpImageList;
        settings = hmpSettings;
        setCopies(copies);
    }

    public int getCopies() {
        return copies;
    }

    public ArrayList<HmpImage> getHmpImageList() {
        return imageList;
    }

    public HmpSettings getHmpSettings() {
        return settings;
    }

    public void setCopies(int copies) {
        // Out-of-range counts are clamped, not rejected: 0 or -5 becomes 1, and 1500 becomes 999.
        if (copies <= 0) {
            copies = 1;
        }
        if (copies > 999) {
            copies = 999;
        }
        this.copies = copies;
    }

    public void setHmpSettings(HmpSettings settings) {
        this.settings = settings;
    }
}
