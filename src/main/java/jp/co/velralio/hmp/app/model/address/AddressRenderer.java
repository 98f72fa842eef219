/*
 * Turns address text templates into a list of rendered images, with one static method per layout.
 * The horizontal and vertical methods follow the same flow: reject null templates or ranges with a
 * warning and a null result, render the postal code within maxRange, render the other two
 * templates within range, and return them in a fixed order. Each IncludeCompany variant calls its
 * base method and inserts one more image into that list, so callers that read entries by position
 * depend on this order.
 */
package jp.co.velralio.hmp.app.model.address;

import java.util.ArrayList;

import jp.co.velralio.hmp.sdk.HmpRenderingResult;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.image.generator.HmpRichText;
import jp.co.velralio.hmp.sdk.image.generator.PrintRange;

import timber.log.Timber;

/**
 * 宛名情報をHmpImageとして取得するためのレンダラクラスです。
 *
 */
public class AddressRenderer {

    /**
     * Returns a new list ordered postal code, template, address, each built by
     * HmpImageFactory.generateRangeLimitedTextImage with its paired HmpRenderingResult. Only the
     * templates and ranges are checked for null; the HmpRenderingResult arguments are passed to
     * the factory as given.
     */
    public static ArrayList<HmpImage> renderHorTemplateAddress(HmpRichText postalCodeTemplate, PrintRange maxRange
            , HmpRenderingResult postalCodeResult, HmpRichText template, HmpRichText addressTemplate, PrintRange range
            , HmpRenderingResult result, HmpRenderingResult addressResult) {
        if (postalCodeTemplate == null || template == null || addressTemplate == null
                || maxRange == null || range == null) {
            Timber.w("renderHorTemplateAddress() - warning : text is null.");
            return null;
        }
        // The postal code is the only piece bounded by maxRange; the other two share range.
        final HmpImage postalCodeImage = HmpImageFactory.generateRangeLimitedTextImage(postalCodeTemplate, maxRange, postalCodeResult);
        final HmpImage image = HmpImageFactory.generateRangeLimitedTextImage(template, range, result);
        final HmpImage addressImage = HmpImageFactory.generateRangeLimitedTextImage(addressTemplate, range, addressResult);
        ArrayList<HmpImage> resultList = new ArrayList<HmpImage>() {
            {
                add(postalCodeImage);
                add(image);
                add(addressImage);
            }
        };
        return resultList;
    }

    public static ArrayList<HmpImage> renderHorTemplateAddressIncludeCompany(HmpRichText postalCodeTemplate, PrintRange maxRange
            , HmpRenderingResult postalCodeResult, HmpRichText template, HmpRichText addressTemplate, PrintRange range
            , HmpRenderingResult result, HmpRenderingResult addressResult, HmpRichText companyTemplate, HmpRenderingResult companyResult) {
        // A null list here means a template or range was null; it is logged and returned as null
        // rather than extended.
        ArrayList<HmpImage> resultList = renderHorTemplateAddress(postalCodeTemplate, maxRange, postalCodeResult, template, addressTemplate, range, result, addressResult);
        if (resultList != null) {
            // Index 2 puts the company image between the template and address images, so [postal,
            // template, address] becomes [postal, template, company, address].
            resultList.add(2, HmpImageFactory.generateRangeLimitedTextImage(companyTemplate, range, companyResult));
        } else {
            Timber.w("renderHorTemplateAddressIncludeCompany() - warning : resultList is null.");
        }
        return resultList;
    }

    /**
     * Same null checks and list order as the horizontal method; only the template and address
     * images use the vertical generator.
     */
    public static ArrayList<HmpImage> renderVerTemplateAddress(HmpRichText postalCodeTemplate, PrintRange maxRange
            , HmpRenderingResult postalCodeResult, HmpRichText template, HmpRichText addressTemplate, PrintRange range
            , HmpRenderingResult result, HmpRenderingResult addressResult) {
        if (postalCodeTemplate == null || template == null || addressTemplate == null
                || maxRange == null || range == null) {
            Timber.w("renderVerTemplateAddress() - warning : text is null.");
            return null;
        }
        // The postal code stays horizontal even in this layout, using the same call as
        // renderHorTemplateAddress.
        final HmpImage postalCodeImage = HmpImageFactory.generateRangeLimitedTextImage(postalCodeTemplate, maxRange, postalCodeResult);
        final HmpImage image = HmpImageFactory.generateRangeLimitedTextImageVertical(template, range, result);
        final HmpImage addressImage = HmpImageFactory.generateRangeLimitedTextImageVertical(addressTemplate, range, addressResult);
        ArrayList<HmpImage> resultList = new ArrayList<HmpImage>() {
            {
                add(postalCodeImage);
                add(image);
                add(addressImage);
            }
        };
        return resultList;
    }

    public static ArrayList<HmpImage> renderVerTemplateAddressIncludeCompany(HmpRichText postalCodeTemplate, PrintRange maxRange
            , HmpRenderingResult postalCodeResult, HmpRichText template, HmpRichText addressTemplate, PrintRange range
            , HmpRenderingResult result, HmpRenderingResult addressResult, HmpRichText companyTemplate, HmpRenderingResult companyResult) {
        ArrayList<HmpImage> resultList = renderVerTemplateAddress(postalCodeTemplate, maxRange, postalCodeResult, template, addressTemplate, range, result, addressResult);
        if (resultList != null) {
            // The company image is also rendered vertically and lands at index 2, just before the
            // address image.
            resultList.add(2, HmpImageFactory.generateRangeLimitedTextImageVertical(companyTemplate, range, companyResult));
        } else {
            Timber.w("renderVerTemplateAddressIncludeCompany() - warning : resultList is null.");
        }
        return resultList;
    }

}
