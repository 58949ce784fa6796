/*
 * Formats a numeric string as a yuan amount with two decimals.
 */
package cn.ixbevex.helper;

import java.text.DecimalFormat;

public class Formatter {

    public static String currency = "元";

    /**
     * For example, "7.5" gives 元 7.50; a non-numeric string makes Double.parseDouble throw
     * NumberFormatException.
     */
    public String formatChina(String money) {
        return "元 " + new DecimalFormat("#0.00").format(Double.parseDouble(money));
    }
}
