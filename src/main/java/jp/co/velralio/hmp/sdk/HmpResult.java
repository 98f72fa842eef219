package jp.co.velralio.hmp.sdk;

/**
 * Each constant's message is what HmpException returns when the exception has no detail of its
 * own. SUCCESS, START and NEXT are progress states rather than errors.
 */
public enum HmpResult {

    /**
     * success.
     */
    SUCCESS("success."),

    /**
     * invalid parameter.
     */
    INVALID_PARAMETER("invalid parameter."),

    /**
     * file not found.
     */
    FILE_NOT_FOUND("file not found."),

    /**
     * failed to decode.
     */
    DECODING_FAILURE("failed to decode."),

    /**
     * failed to create.
     */
    CREATE_FAILURE("failed to create."),

    /**
     * unsupported.
     */
    UNSUPPORTED("unsupported."),

    /**
     * bat state.
     */
    BAT_STATE("bat state."),

    /**
     * canceled.
     */
    CANCEL("cancel."),

    /**
     * interrupted.
     */
    INTERRUPTED("interrupted."),

    /**
     * timeout.
     */
    TIMEOUT("timeout."),

    /**
     * bat response.
     */
    BAT_RESPONSE("bat response."),

    /**
     * start.
     */
    START("start."),

    /**
     * next.
     */
    NEXT("next."),

    /**
     * unknown error.
     */
    UNKNOWN("unknown.");

    HmpResult(final String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    private final String mMessage;
}
