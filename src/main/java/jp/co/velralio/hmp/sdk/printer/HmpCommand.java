/*
 * Builds the byte packets an app sends to a PJL-speaking printer and parses the text replies it
 * sends back. Each command is an anonymous Command subclass, created once in the static
 * initializer, which either holds a fixed byte array, fills a format string, or also holds an
 * anchored regex for its reply. The static build methods group these packets for callers, and
 * buildPrintCommands and buildPrintCommandsForImages pass image data through the native convert
 * function from the library loaded at class initialization. Replies flow into parseResponse, which
 * checks the overall shape and then lets every parser in COMMANDS try the same string, so only the
 * one whose regex matches calls the Listener.
 */
package jp.co.velralio.hmp.sdk.printer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.sdk.image.HmpImage;

public abstract class HmpCommand {

    private static final String TAG = HmpCommand.class.getSimpleName();

    /**
     * The number from value() is passed as the pjlMode argument of convert, chosen from an image's
     * position within the job.
     */
    public enum PJLMode {
        NONE(0),
        BOTH(1),
        BEFORE(2),
        AFTER(3);

        final int mValue;

        PJLMode(int value) {
            mValue = value;
        }

        int value() {
            return mValue;
        }
    }

    /**
     * value() is public, unlike PJLMode's, and the print builders pass the image's compression to
     * convert as an int.
     */
    public enum Compression {
        K4(1),
        MMR(6);

        final int mValue;

        Compression(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public enum DataAcceptanceStatus {
        ONLINE("TRUE"), OFFLINE("FALSE");

        final String mStatus;

        DataAcceptanceStatus(String s) {
            mStatus = s;
        }

        /**
         * Matching is exact and case-sensitive, so "true" or "ONLINE" returns null rather than a
         * constant.
         */
        static DataAcceptanceStatus byValue(String value) {
            for (DataAcceptanceStatus s : values()) {
                if (s.mStatus.equals(value)) {
                    return s;
                }
            }
            return null;
        }
    }

    public enum ChargeState {
        CHARGING("1"),
        NON_CHARGING("0"),
        UNKNOWN("?");

        final String mValue;

        ChargeState(String s) {
            mValue = s;
        }

        /**
         * Replies reach this through a single-digit capture, so every digit except "1" and "0"
         * (for example "2") maps to UNKNOWN.
         */
        static ChargeState byValue(String value) {
            for (ChargeState e : values()) {
                if (e.mValue.equals(value)) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }

    public enum JobEvent {
        START("START"), END("END");

        final String mValue;

        JobEvent(String s) {
            mValue = s;
        }

        /**
         * Any word other than "START" falls back to END, so an unrecognized event such as "ABORT"
         * is reported to the listener as END.
         */
        static JobEvent byValue(String value) {
            for (JobEvent e : values()) {
                if (e.mValue.equals(value)) {
                    return e;
                }
            }
            return JobEvent.END;
        }
    }

    /**
     * Each constant pairs the code found on the CODE= line of a device status reply with a display
     * text and a severity Type.
     */
    public enum DeviceStatus {

        DISCONNECTED("00000", "DISCONNECTED", Type.NORMAL),
        READY("10001", "00 READY", Type.NORMAL),
        PRINTING("10023", "06 PRINTING", Type.NORMAL),
        POWERSAVE("10033", "06 POWERSAVE", Type.NORMAL),
        NEAREND_BLACK("10072", "16 NEAREND BLACK", Type.WARNING),
        REQUEST_CAP("30159", "REQUEST CAP", Type.WARNING),
        OVER_SPEED("30211", "OVER SPEED", Type.WARNING),
        FLOAT_HEAD("30210", "FLOAT HEAD", Type.WARNING),
        ILLEGAL_NAME("32007", "ILLEGAL NAME", Type.WARNING),
        ENGINE_TEST("10016", "15 ENGINE TEST", Type.OPERATOR),
        CLEANING("10004", "04 CLEANING", Type.OPERATOR),
        UPDATE_FAILED("30835", "DOWNLOAD ERROR", Type.OPERATOR),
        FRONT_COVER("40200", "12 FRONT COVER", Type.OPERATOR),
        CARTRIDGE_OFF("40101", "12 CATRIDGE OFF", Type.OPERATOR),
        BATTERY_END("40631", "12 POWER DOWN", Type.OPERATOR),
        BLACK_END("40012", "16 BLACK END", Type.OPERATOR),
        CARTRIDGE_FAILURE1("40932", "12 CARTRIDGE1", Type.OPERATOR),
        CARTRIDGE_FAILURE2("40933", "12 CARTRIDGE1", Type.OPERATOR),
        ERR100("40800", "67 SERVICEMAN", Type.SERVICEMAN),
        ERR101("40801", "67 SERVICEMAN", Type.SERVICEMAN),
        ERR200("40802", "67 SERVICEMAN", Type.SERVICEMAN),
        ERR201("40803", "67 SERVICEMAN", Type.SERVICEMAN),
        ERR202("40804", "67 SERVICEMAN", Type.SERVICEMAN),
        ERR203("40805", "67 SERVICEMAN", Type.SERVICEMAN);

        /**
         * Declaration order is the severity rank used by compare, so reordering these constants
         * changes every comparison result.
         */
        public enum Type {
            NORMAL, WARNING, OPERATOR, SERVICEMAN
        }

        final String mCode;
        final String mDisplay;
        final Type mType;

        DeviceStatus(String code, String display, Type type) {
            mCode = code;
            mDisplay = display;
            mType = type;
        }

        /**
         * Returns null for a code not listed above, and DEVICE_STATUS_EVENT then logs it and makes
         * no listener call.
         */
        static DeviceStatus byValue(String code) {
            for (DeviceStatus state : values()) {
                if (state.mCode.equals(code)) {
                    return state;
                }
            }
            return null;
        }

        /**
         * Orders by Type rank only, for example compare(READY, BLACK_END) is negative because
         * NORMAL precedes OPERATOR, and two constants of the same Type compare as 0.
         */
        public static int compare(DeviceStatus deviceStatus1, DeviceStatus deviceStatus2) {
            return deviceStatus1.mType.compareTo(deviceStatus2.mType);
        }
    }

    // Callback Listener
    interface Listener {
        void setBatteryLevel(String value);

        void setInkRemain(String value);

        void setChargeState(ChargeState chargeState);

        void setFirmwareVersion(String version);

        void setSerialNumber(String serialNumber);

        void setAutoOff(int time);

        void setDecap(int time);

        /**
         * Receives true only when the BITSW1 reply value is exactly "0", matching
         * buildBuzzerCommand, which sends 0 for on.
         */
        void setBuzzer(boolean isOn);

        void onReceivePageEvent(Integer page);

        /**
         * jobName is null when the reply has no NAME line, and pages is 0 when it has no PAGES
         * line.
         */
        void onReceiveJobEvent(JobEvent jobEvent, String jobName, Integer pages);

        /**
         * online is passed as the raw ONLINE word, for example "TRUE", without mapping it through
         * DataAcceptanceStatus.
         */
        void onReceivePrintState(DeviceStatus status, String display, String online);
    }

    /**
     * The defaults return an empty array and ignore replies, so each subclass overrides only what
     * it uses; calling a getBytes variant it does not override yields zero bytes, not an error.
     */
    abstract static class Command {

        byte[] getBytes() {
            return new byte[0];
        }

        byte[] getBytes(int param) {
            return new byte[0];
        }

        byte[] getBytes(String param) {
            return new byte[0];
        }

        void parse(String status, Listener listener) {
        }
    }

    private static final Pattern PJL_PATTERN = Pattern.compile("(@PJL[ -~\r\n]*\f)");
    private static final Command BATTERY_INQUIRY;
    private static final Command CHARGE_STATE_INQUIRY;
    private static final Command INK_REMAIN_INQUIRY;
    private static final Command FIRMWARE_VERSION_INQUIRY;

    private static final Command SET_AUTO_OFF_COMMAND;
    private static final Command SET_BUZZER_COMMAND;
    private static final Command USTATUS_TIMED_OFF_COMMAND;
    private static final Command HEAD_CLEANING_COMMAND;
    private static final Command JOB_RESET_COMMAND;
    private static final Command SET_BT_DEVICE_NAME_COMMAND;
    private static final Command AUTO_OFF_INQUIRY;
    private static final Command DECAP_INQUIRY;
    private static final Command BUZZER_INQUIRY;
    private static final Command DEVICE_STATUS_EVENT;
    private static final Command PAGE_EVENT;
    private static final Command JOB_EVENT;
    private static final Command EOJ_NAME_COMMAND;
    private static final Command INFO_STATUS_INQUIRY;
    private static final Command SERIAL_NUMBER_INQUIRY;
    /**
     * The reply parsers tried by parseResponse, in this order; commands that only send bytes are
     * left out.
     */
    private static final Command[] COMMANDS;

    static {
        // Runs first so the native convert is bound before any build method is used; if the
        // library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("hmpconv");

        BATTERY_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE BATTERY
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x42,
                    0x41, 0x54, 0x54, 0x45, 0x52, 0x59, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35,
                    0x58};

            /*
             * @PJL INQUIRE BATTERY
             * XXXXXX\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE BATTERY\r\n(\\w+)\r\n\f$");

            // Each fixed-array command returns the same array instance on every call, so callers
            // must not modify the returned bytes.
            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // The value is passed on as a string; the \w+ capture means a reply value
                    // containing spaces or punctuation does not match and no callback is made.
                    listener.setBatteryLevel(matcher.group(1));
                }
            }
        };

        CHARGE_STATE_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE CHARGESTATE\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x43,
                    0x48, 0x41, 0x52, 0x47, 0x45, 0x53, 0x54, 0x41, 0x54, 0x45, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31,
                    0x32, 0x33, 0x34, 0x35, 0x58};

            /*
             * @PJL INQUIRE CHARGESTATE\r\n
             * X\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE CHARGESTATE\r\n(\\d)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // The capture is exactly one digit, so a multi-digit value fails the match
                    // entirely instead of reaching byValue.
                    listener.setChargeState(ChargeState.byValue(matcher.group(1)));
                }
            }
        };

        INK_REMAIN_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE INKREMAIN\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x49,
                    0x4e, 0x4b, 0x52, 0x45, 0x4d, 0x41, 0x49, 0x4e, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33,
                    0x34, 0x35, 0x58};

            /*
             * @PJL INQUIRE INKREMAIN\r\n
             * XXX\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE INKREMAIN\r\n(\\w+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // The capture is \w+, so the value is passed on unchanged as a word of
                    // letters, digits or underscores.
                    listener.setInkRemain(matcher.group(1));
                }
            }
        };

        FIRMWARE_VERSION_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE FWVER\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x46,
                    0x57, 0x56, 0x45, 0x52, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58};

            /*
             * @PJL INQUIRE FWVER\r\n
             * XXXXXX\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE FWVER\r\n(.+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // Unlike the battery parser, the capture .+ accepts any characters on a single
                    // line, since '.' does not match CR or LF by default.
                    listener.setFirmwareVersion(matcher.group(1));
                }
            }
        };

        SET_AUTO_OFF_COMMAND = new Command() {

            /*
             * Sets the printer's auto off time.
             */
            final String format = "\u001b%%-12345X@PJL\r\n@PJL SET BITSW5 = %d\r\n\u001b%%-12345X";

            @Override
            byte[] getBytes(int param) {
                // Locale.US keeps the number in ASCII digits whatever the device locale; for 30
                // the middle line is "@PJL SET BITSW5 = 30".
                return String.format(Locale.US, format, param).getBytes();
            }
        };

        SET_BUZZER_COMMAND = new Command() {
            /*
             * 0: on, 1: off
             */
            final String format = "\u001b%%-12345X@PJL\r\n@PJL SET BITSW1 = %d\r\n\u001b%%-12345X";

            @Override
            byte[] getBytes(int param) {
                return String.format(Locale.US, format, param).getBytes();
            }
        };

        // Fixed packet with no reply parser, sent as the last entry of buildStatusCommands.
        USTATUS_TIMED_OFF_COMMAND = new Command() {

            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a,
                    0x4c, 0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x55, 0x53, 0x54, 0x41, 0x54, 0x55,
                    0x53, 0x20, 0x54, 0x49, 0x4d, 0x45, 0x44, 0x20, 0x3d, 0x20, 0x30, 0x0d, 0x0a, 0x1b,
                    0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58};

            @Override
            byte[] getBytes() {
                return bytes;
            }
        };

        // Fixed packet with no parser, so any reply to it is not reported to the listener.
        HEAD_CLEANING_COMMAND = new Command() {

            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a,
                    0x4c, 0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x48, 0x45, 0x41, 0x44, 0x43, 0x4c,
                    0x45, 0x41, 0x4e, 0x49, 0x4e, 0x47, 0x20, 0x4d, 0x4f, 0x44, 0x45, 0x3d, 0x53, 0x54,
                    0x41, 0x4e, 0x44, 0x41, 0x52, 0x44, 0x20, 0x44, 0x45, 0x54, 0x41, 0x49, 0x4c, 0x3d,
                    0x22, 0x30, 0x31, 0x22, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35,
                    0x58};

            @Override
            byte[] getBytes() {
                return bytes;
            }
        };

        JOB_RESET_COMMAND = new Command() {

            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a,
                    0x4c, 0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x4a, 0x4f, 0x42, 0x52, 0x45, 0x53,
                    0x45, 0x54, 0x20, 0x4d, 0x4f, 0x44, 0x45, 0x3d, 0x31, 0x0d, 0x0a, 0x1b, 0x25, 0x2d,
                    0x31, 0x32, 0x33, 0x34, 0x35, 0x58};

            @Override
            byte[] getBytes() {
                return bytes;
            }
        };

        SET_BT_DEVICE_NAME_COMMAND = new Command() {
            // The name is inserted between double quotes exactly as given, and getBytes uses the
            // platform default charset, which on Android is UTF-8.
            final String format = "\u001b%%-12345X@PJL\r\n@PJL SET BTDEVNAME= \"%s\"\r\n\u001b%%-12345X";

            @Override
            byte[] getBytes(String param) {
                return String.format(Locale.US, format, param).getBytes();
            }
        };

        AUTO_OFF_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE BITSW5\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x42,
                    0x49, 0x54, 0x53, 0x57, 0x35, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58};


            /*
             * @PJL INQUIRE BITSW5\r\n
             * XXX\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE BITSW5\r\n(.+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // A numeric reply such as "120" gives 120; a non-numeric value makes
                    // Integer.valueOf throw NumberFormatException, which this method does not
                    // catch, so it reaches the caller of parseResponse.
                    listener.setAutoOff(Integer.valueOf(matcher.group(1)));
                }
            }
        };

        DECAP_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE BITSW7\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x42,
                    0x49, 0x54, 0x53, 0x57, 0x37, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58};


            /*
             * @PJL INQUIRE BITSW7\r\n
             * X\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE BITSW7\r\n(.+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // Parsed like the auto-off reply: digits become an int, and any other value
                    // throws NumberFormatException out of parse.
                    listener.setDecap(Integer.valueOf(matcher.group(1)));
                }
            }
        };

        BUZZER_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE BITSW1\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x42,
                    0x49, 0x54, 0x53, 0x57, 0x31, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58};


            /*
             * @PJL INQUIRE BITSW1\r\n
             * 0\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE BITSW1\r\n(.+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // Only "0" counts as on, so "1" or any other value reports the buzzer off.
                    listener.setBuzzer("0".equals(matcher.group(1)));
                }
            }
        };

        DEVICE_STATUS_EVENT = new Command() {

            /*
             * @PJL USTATUS DEVICE = ON\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x55, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53, 0x20, 0x44,
                    0x45, 0x56, 0x49, 0x43, 0x45, 0x20, 0x3d, 0x20, 0x4f, 0x4e, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31,
                    0x32, 0x33, 0x34, 0x35, 0x58};

            /*
             * @PJL USTATUS DEVICE\r\n
             * CODE=10023\r\n
             * DISPLAY="xxxxxxxxxxxxxxxx"\r\n
             * ONLINE=TRUE\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile(
                    "^@PJL USTATUS DEVICE\r\n" +
                            "CODE=(\\w+)\r\n" +
                            "DISPLAY=\"(.+)\"\r\n" +
                            "ONLINE=(\\w+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    // Example: CODE=40200 maps to FRONT_COVER and the listener gets that constant
                    // with the DISPLAY text and the ONLINE word exactly as captured.
                    try {
                        DeviceStatus deviceStatus = DeviceStatus.byValue(matcher.group(1));
                        if (deviceStatus != null) {
                            listener.onReceivePrintState(deviceStatus, matcher.group(2), matcher.group(3));
                        } else {
                            Log.e(TAG, "parse() - error : illegal state. [USTATUS_DEVICE_ON]");
                        }

                    } catch (NumberFormatException e) {
                        Log.e(TAG, "parse() - error : illegal parameter. [USTATUS_DEVICE_ON]");
                    }
                }
            }
        };


        PAGE_EVENT = new Command() {

            /*
             * @PJL USTATUS PAGE = ON\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x55, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53, 0x20, 0x50,
                    0x41, 0x47, 0x45, 0x20, 0x3d, 0x20, 0x4f, 0x4e, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33,
                    0x34, 0x35, 0x58};

            /*
             * @PJL USTATUS PAGE\r\n
             * 1\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL USTATUS PAGE\r\n(\\d+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    try {
                        // The \d+ capture guarantees digits, so NumberFormatException here only
                        // happens when the value exceeds int range, for example 99999999999, and
                        // is logged instead of reported.
                        listener.onReceivePageEvent(Integer.valueOf(matcher.group(1)));

                    } catch (NumberFormatException e) {
                        Log.e(TAG, "parse() - error : illegal parameter. [USTATUS_PAGE_ON]");
                    }
                }
            }
        };

        JOB_EVENT = new Command() {

            /*
             * @PJL USTATUS JOB = ON\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x55, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53, 0x20, 0x4a,
                    0x4f, 0x42, 0x20, 0x3d, 0x20, 0x4f, 0x4e, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34,
                    0x35, 0x58};

            /*
             * @PJL USTATUS JOB\r\n
             * START\r\n
             * \f
             *
             * @PJL USTATUS JOB\r\n
             * END\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile(
                    "^@PJL USTATUS JOB\r\n" +
                            "(\\w+)\r\n" +
                            "(NAME=\"(\\w+)\"\r\n)?" +
                            "(PAGES=(\\d+)\r\n)?\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    try {
                        // Example: a reply with END, NAME="job1" and PAGES=3 yields (END, "job1",
                        // 3); a bare START reply yields (START, null, 0).
                        listener.onReceiveJobEvent(
                                JobEvent.byValue(matcher.group(1)),         // event
                                matcher.group(3),                           // job name
                                matcher.group(5) == null ? 0 : Integer.valueOf(matcher.group(5))    // pages
                        );

                    } catch (NumberFormatException e) {
                        Log.e(TAG, "parse() - error : illegal parameter. [USTATUS_JOB_ON]");
                    }
                }
            }
        };

        // Set EOJ name
        EOJ_NAME_COMMAND = new Command() {

            final byte[] bytes = {0x04, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50,
                    0x4a, 0x4c, 0x20, 0x45, 0x4f, 0x4a, 0x20, 0x4e, 0x41, 0x4d, 0x45, 0x20, 0x3d, 0x20,
                    0x22, 0x54, 0x45, 0x53, 0x54, 0x22, 0x0d, 0x0a};

            @Override
            byte[] getBytes() {
                return bytes;
            }
        };

        // Printer Information request
        INFO_STATUS_INQUIRY = new Command() {

            // Fixed packet whose reply has no parser in COMMANDS, and no build method in this
            // class returns it.
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a,
                    0x4c, 0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x46, 0x4f, 0x20, 0x53,
                    0x54, 0x41, 0x54, 0x55, 0x53, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34,
                    0x35, 0x58};

            @Override
            byte[] getBytes() {
                return bytes;
            }
        };

        SERIAL_NUMBER_INQUIRY = new Command() {

            /*
             * @PJL INQUIRE FUNITNUMBER\r\n
             */
            final byte[] bytes = {0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c,
                    0x0d, 0x0a, 0x40, 0x50, 0x4a, 0x4c, 0x20, 0x49, 0x4e, 0x51, 0x55, 0x49, 0x52, 0x45, 0x20, 0x46,
                    0x55, 0x4e, 0x49, 0x54, 0x4e, 0x55, 0x4d, 0x42, 0x45, 0x52, 0x0d, 0x0a, 0x1b, 0x25, 0x2d, 0x31,
                    0x32, 0x33, 0x34, 0x35, 0x58};

            /*
             * @PJL INQUIRE FUNITNUMBER\r\n
             * xxxxxxxxxxx\r\n
             * \f
             */
            final Pattern pattern = Pattern.compile("^@PJL INQUIRE FUNITNUMBER\r\n(.+)\r\n\f$");

            @Override
            byte[] getBytes() {
                return bytes;
            }

            @Override
            void parse(String status, Listener listener) {
                Matcher matcher = pattern.matcher(status);
                if (matcher.matches()) {
                    listener.setSerialNumber(matcher.group(1));
                }
            }
        };

        // Built last because it holds references to the fields assigned above; placed earlier, it
        // would hold nulls and parseResponse would fail.
        COMMANDS = new Command[]{
                BATTERY_INQUIRY,
                INK_REMAIN_INQUIRY,
                CHARGE_STATE_INQUIRY,
                FIRMWARE_VERSION_INQUIRY,
                SERIAL_NUMBER_INQUIRY,
                PAGE_EVENT,
                JOB_EVENT,
                DEVICE_STATUS_EVENT,
                AUTO_OFF_INQUIRY,
                DECAP_INQUIRY,
                BUZZER_INQUIRY
        };
    }

    static byte[] buildAutoOffCommand(int time) {
        return SET_AUTO_OFF_COMMAND.getBytes(time);
    }

    static byte[] buildBuzzerCommand(boolean isOn) {
        // The printer setting is inverted relative to the flag: true sends 0 and false sends 1.
        return SET_BUZZER_COMMAND.getBytes(isOn ? 0 : 1);
    }

    static byte[] buildJobResetCommand() {
        return JOB_RESET_COMMAND.getBytes();
    }

    /**
     * The seven reply-producing inquiries, in send order; the serial number inquiry is in
     * buildStatusCommands instead.
     */
    static ArrayList<byte[]> buildInquiryCommands() {
        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(BATTERY_INQUIRY.getBytes());
        commands.add(INK_REMAIN_INQUIRY.getBytes());
        commands.add(CHARGE_STATE_INQUIRY.getBytes());
        commands.add(FIRMWARE_VERSION_INQUIRY.getBytes());
        commands.add(AUTO_OFF_INQUIRY.getBytes());
        commands.add(DECAP_INQUIRY.getBytes());
        commands.add(BUZZER_INQUIRY.getBytes());
        return commands;
    }

    static byte[] buildBtDeviceNameCommand(String deviceName) {
        return SET_BT_DEVICE_NAME_COMMAND.getBytes(deviceName);
    }

    static byte[] buildEojNameCommand() {
        return EOJ_NAME_COMMAND.getBytes();
    }

    /**
     * printCount is the 1-based position of this image among imagesSize images. The first check
     * wins: position 1 gets BEFORE, or BOTH when imagesSize is 1, the last position gets AFTER and
     * every other position gets NONE. Returns at most one packet, or an empty list on any failure.
     */
    static ArrayList<byte[]> buildPrintCommands(HmpImage hmpImage, HmpSettings hmpSettings, int imagesSize, int printCount) {

        // Only the image is checked; hmpSettings must be non-null, because packedCode is called on
        // it unconditionally.
        if (hmpImage == null) {
            Log.e(TAG, "getPrintCommands() - error : bat param.");
            return new ArrayList<>();
        }


        ArrayList<byte[]> printCommands = new ArrayList<>();
        // The catch is needed because ByteArrayOutputStream.close declares IOException, even
        // though writes to it do not fail.
        try (ByteArrayOutputStream packet = new ByteArrayOutputStream()) {

            HmpImage.PrintData printData = hmpImage.getPrintData();
            int w = printData.getWidth();
            int h = printData.getHeight();

            byte[] bytes = printData.getData();
            // Output capacity is the pixel count plus 10000 spare bytes, for example 38410000 for
            // a 3200 by 12000 image, and convert must not write beyond it.
            byte[] outputBytes = new byte[w * h + 10000];
            PJLMode pjlMode = PJLMode.NONE;
            if (printCount == 1) {
                pjlMode.value();
                pjlMode = imagesSize == 1 ? PJLMode.BOTH : PJLMode.BEFORE;
            } else if (printCount == imagesSize) {
                pjlMode = PJLMode.AFTER;
            }

            // A result other than -1 is treated as the number of bytes convert wrote into
            // outputBytes.
            int res = convert(bytes, outputBytes, w, h, pjlMode.value(), hmpSettings.packedCode(), hmpImage.getCompression());
            if (res != -1) {
                packet.write(outputBytes, 0, res);
            } else {
                Log.e(TAG, "getPrintCommands() - error : failed convert print datum.");
                return new ArrayList<>();
            }

            // toByteArray copies only the res bytes written, so the packet is not padded to the
            // oversized buffer.
            printCommands.add(packet.toByteArray());

        } catch (IOException e) {
            Log.e(TAG, "getPrintCommands() - error : failed generate print datum. [HmpException]");
            return new ArrayList<>();
        }

        return printCommands;
    }

    /**
     * Serial number inquiry, three status subscriptions whose replies are parsed through COMMANDS,
     * and the fixed timed packet sent last.
     */
    static ArrayList<byte[]> buildStatusCommands() {
        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(SERIAL_NUMBER_INQUIRY.getBytes());
        commands.add(DEVICE_STATUS_EVENT.getBytes());
        commands.add(PAGE_EVENT.getBytes());
        commands.add(JOB_EVENT.getBytes());
        commands.add(USTATUS_TIMED_OFF_COMMAND.getBytes());
        return commands;
    }

    /**
     * Produces one packet per image in list order, or an empty list when the list is null or empty
     * or when any image fails.
     */
    static ArrayList<byte[]> buildPrintCommandsForImages(ArrayList<HmpImage> images, HmpSettings settings) {

        if (images == null || images.isEmpty()) {
            Log.e(TAG, "getPrintCommands() - error : bat param.");
            return new ArrayList<>();
        }

        ArrayList<byte[]> commands = new ArrayList<>();
        for (ListIterator<HmpImage> i = images.listIterator(); i.hasNext(); ) {
            try (ByteArrayOutputStream packet = new ByteArrayOutputStream()) {

                // Read before next() so it says whether an earlier image exists, and read after
                // next() for the later one; swapping the calls would break the mode choice below.
                final boolean hasPrev = i.hasPrevious();
                final HmpImage hmpImage = i.next();
                final boolean hasNext = i.hasNext();

                if (settings.getDirection() == HmpSettings.Direction.ZIGZAG) {
                    HmpImage.ImageType imageType = hmpImage.getImageType();
                    switch (imageType) {
                        case TEXT_HEAD_CORRECTION_SMALL:
                        case TEXT_HEAD_CORRECTION_SMALL_VERTICAL:
                        case TEXT_HEAD_CORRECTION_BIG:
                        case TEXT_HEAD_CORRECTION_BIG_VERTICAL:
                            // Mutates the caller's image object, so its type remains TEXT after
                            // this method returns.
                            hmpImage.setImageType(HmpImage.ImageType.TEXT, null);
                            break;
                        default:
                            break;
                    }
                }

                HmpImage.PrintData printData = hmpImage.getPrintData();
                int w = printData.getWidth();
                int h = printData.getHeight();

                byte[] bytes = printData.getData();
                byte[] outputBytes = new byte[w * h + 10000];
                // Example with three images: the first gets BEFORE, the middle NONE and the last
                // AFTER; a single image has neither neighbor and keeps BOTH.
                PJLMode pjlMode = PJLMode.BOTH;
                if (hasPrev) {
                    pjlMode = hasNext ? PJLMode.NONE : PJLMode.AFTER;
                } else if (hasNext) {
                    pjlMode = PJLMode.BEFORE;
                }

                int res = convert(bytes, outputBytes, w, h, pjlMode.value(), settings.packedCode(), hmpImage.getCompression());
                if (res != -1) {
                    packet.write(outputBytes, 0, res);
                } else {
                    Log.e(TAG, "getPrintCommands() - error : failed convert print datum.");
                    // A failure on any image discards the packets already built, so callers never
                    // receive a partial job.
                    return new ArrayList<>();
                }

                commands.add(packet.toByteArray());

            } catch (IOException e) {
                Log.e(TAG, "getPrintCommands() - error : failed generate print datum. [HmpException]");
                return new ArrayList<>();
            }
        }
        return commands;
    }

    static byte[] buildHeadCleaningCommand() {
        return HEAD_CLEANING_COMMAND.getBytes();
    }

    /**
     * Every parser in COMMANDS sees the full string, and their anchored patterns let at most the
     * one for that reply type call the listener; a string that fails PJL_PATTERN is ignored
     * silently.
     */
    static void parseResponse(String status, Listener listener) {
        Matcher matcher = PJL_PATTERN.matcher(status);
        if (matcher.matches()) {
            for (Command command : COMMANDS) {
                command.parse(status, listener);
            }
        }
    }

    /**
     * Implemented in the library loaded by the static initializer; the Java callers treat -1 as
     * failure and any other result as an output length.
     */
    static native int convert(byte[] bytes, byte[] outputBytes, int w, int h, int pjlMode, int settingsCode, int compression);

}
