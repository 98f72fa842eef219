/*
 * Resolves a list of recognised phrases to one stored entry by asking the text, QR code and
 * address managers in that order. It keeps the first non-empty result, a map with TYPE and VALUE
 * keys.
 */
package jp.co.velralio.hmp.app.model.recognize;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.text.TextManager;

import timber.log.Timber;

public class DataSearcher {
    public DataSearcher() {

    }

    @Nullable
    public LinkedHashMap<String, String> search(ArrayList titleList) {
        if (titleList == null || titleList.isEmpty()) {
            Timber.e("search() - error: titleList is null");
            return null;
        }
        LinkedHashMap<String, String> result = TextManager.getInstance().findTextMatch(titleList);
        if (result.isEmpty()) {
            result = QRCodeManager.getInstance().findMatch(titleList);
        }
        if (result.isEmpty()) {
            result = TemplateAddressManager.getInstance().findMatchingAddress(titleList);
        }
        return result;
    }
}
