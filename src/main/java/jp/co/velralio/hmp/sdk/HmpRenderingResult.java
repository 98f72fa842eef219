/*
 * Holds one rendering outcome as a mutable Result value, which pairs a numeric code with a short
 * description; a holder built without arguments starts at SUCCESS until a caller sets another
 * value.
 */
package jp.co.velralio.hmp.sdk;

public class HmpRenderingResult {

    private Result renderResult = Result.SUCCESS;

    public HmpRenderingResult() {

    }

    public HmpRenderingResult(Result renderResult) {
        this.renderResult = renderResult;
    }
    public Result getRenderResult() {
        return renderResult;
    }

    public void setRenderResult(Result renderResult) {
        this.renderResult = renderResult;
    }

    public enum Result {
        SUCCESS(0,"Render success."),
        ERROR_RENDER_FAIL(1, "Render fail."),
        WARNING_TEXT_CUT_OFF(2, "Text is cut. Render error."),
        ERROR_WRONG_PARAMETER(3, "Wrong Parameter. Render error.");

        /**
         * The code is passed in explicitly rather than taken from ordinal(), so reordering the
         * constants leaves each code unchanged.
         */
        Result(int code, String desc){
            this.mResultCode = code;
            this.mResultDescription = desc;
        }

        public int getResultCode() {
            return this.mResultCode;
        }
        public String getResultDescription() {
            return this.mResultDescription;
        }

        private int mResultCode;
        private String mResultDescription;
    };
}
