package jp.co.velralio.hmp.app.model.common;

public class IncrementRender {

    /**
     * @param num       The page of the current page.
     * @param increment the max number of the page number range.
     * @return The padding number.
     */
    public static String padNumber(int num, int increment){
        String result = "";
        if (0 <= increment && increment <= 9) {
            if (0 <= num && num <= 9) {
                result += num;
            }
        } else if (10 <= increment && increment <= 99) {
            if (0 <= num && num <= 9) {
                result += "0" + num;
            } else if (10 <= num && num <= 99) {
                result += num;
            }
        } else if (100 <= increment && increment <= 999) {
            if (0 <= num && num <= 9) {
                result += "00" + num;
            } else if (10 <= num && num <= 99) {
                result += "0" + num;
            } else if (100 <= num && num <= 999) {
                result += num;
            }
        }
        return result;
    }
    public static String formatProgress(String result, int num,int max) {
        // Only the counter is returned (callers put the text before it); a space leads it when
        // result holds text: ("", 3, 10) gives "3 / 10" and ("05", 3, 10) gives " 3 / 10".
        if (result.equals("")) {
            result += num + " / " + max;
        } else {
            result = " " + num + " / " + max;
        }
        return result;

    }
}
