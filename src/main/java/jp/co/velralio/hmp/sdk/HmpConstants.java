/*
 * Groups fixed timing and image-size values as public static constants for other SDK code to read;
 * it holds no state and no behaviour.
 */
package jp.co.velralio.hmp.sdk;

public final class HmpConstants {

    // not instantiable
    private HmpConstants() {
    }

    public static final long NACK_LATENCY = 10;
    public static final long CONFIRMATION_PERIOD = 60;

    public static final int RESOLUTION = 600;
    public static final int PASS_MAX_WIDTH = 14031;
    public static final int PASS_HEIGHT = 320;
    public static final int MAX_PASS = 8;
    public static final int WINDOW_SIZE = 10240; // 2048 x 5
}
