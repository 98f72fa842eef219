package jp.co.velralio.hmp.sdk.image.coder;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Jpeg class
 */
public class Jpeg
{

    /**
     * Function which decodes jpeg
     *
     * @param filename jpeg filename
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename) throws HmpException {

        // A null or empty result counts as failure. This also handles "jp2" files routed here by
        // Coder.
        Mat img = Imgcodecs.imread(filename, 4);
        if (img == null || img.empty()) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }
        return img;
    }
}
