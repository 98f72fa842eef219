// Stand-in for org.opencv.android.OpenCVLoader of OpenCV's Android build: loads the natives of
// the JVM OpenCV (org.openpnp:opencv) for this machine instead of Android's libopencv_java4.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }
}
