/*
 * Holds update metadata parsed by Gson from the keys version, url, changes and SHA256. Each field
 * starts empty, so a missing key leaves an empty value rather than null. changes maps a language
 * code to its list of change lines.
 */
package jp.co.velralio.hmp.app.model.firmware;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class UpdateData {

    @SerializedName("version")
    private String version = "";

    @SerializedName("url")
    private String url = "";

    @SerializedName("changes")
    private LinkedHashMap<String, ArrayList<String>> changes = new LinkedHashMap<>();

    @SerializedName("SHA256")
    private String sha256 = "";


    /**
     * Falls back to "en" when the device language has no entry; for example, "fr" missing returns
     * the "en" list. If "en" is also absent, this returns null.
     */
    public ArrayList<String> getLocalizedChanges() {

        String lang = Locale.getDefault().getLanguage();
        if (!changes.containsKey(lang)) {
            lang = "en";
        }
        return changes.get(lang);
    }

    public String getSha256() {
        return sha256;
    }

    /**
     * Last path segment of url; for example, ".../fw/hmp_1.2.bin" gives "hmp_1.2.bin", which is
     * used as the stored image name.
     */
    public String getFileName() {
        return new File(url).getName();
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Requires every string field to be non-empty and at least one language in changes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(url)
                && changes.size() > 0
                && !TextUtils.isEmpty(sha256);
    }
}
