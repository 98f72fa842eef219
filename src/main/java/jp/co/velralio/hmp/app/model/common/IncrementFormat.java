/*
 * Lists the increment number formats, each with a fixed integer code.
 */
package jp.co.velralio.hmp.app.model.common;

import java.io.Serializable;

/**
 * Format of an increment number.
 */
public enum IncrementFormat implements Serializable {
    /**
     * The codes differ from the ordinals: NUM is 1 and NUMMAX is 0.
     */
    NUM(1), NUMMAX(0);

    private final int mCode;

    IncrementFormat(final int code) {
        this.mCode = code;
    }

    public int code() {
        return this.mCode;
    }

}
