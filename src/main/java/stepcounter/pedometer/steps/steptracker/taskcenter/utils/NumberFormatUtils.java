/*
 * Formats numbers with grouping separators. The float path picks zero, one or two fraction digits
 * from the trailing-zero-stripped String.valueOf text. The int path shares that logic, but %d text
 * never holds a dot, so it always uses ",###,##0". addThousandsSeparators groups a digit string by
 * hand by reversing it, cutting three-character chunks and reversing back.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormatUtils {

    public static String formatFloat(float number) {
        String price = String.valueOf(number);
        if (price.indexOf(".") > 0) {
            //正则表达
            price = price.replaceAll("0+?$", "");//去掉多余的0
            price = price.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        //如果有小数点
        String formatString = ",###,##0";
        if (price.contains(".")) {
            if (price.indexOf(".") + 2 == price.length()) {
                formatString = ",###,##0.0";
            } else {
                // Two or more remaining decimals get two places; DecimalFormat rounds half-even,
                // so 0.125f prints "0.12".
                formatString = ",###,##0.00";
            }
        }
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
        // Pattern symbols come from the default locale, so the grouping mark can be a dot or a
        // space rather than a comma.
        DecimalFormat decimalFormat = new DecimalFormat(formatString);
        return decimalFormat.format(bigDecimal);
    }

    public static String formatInt(int number) {
        String price = String.format(Locale.US, "%d", number);
        if (price.indexOf(".") > 0) {
            //正则表达
            price = price.replaceAll("0+?$", "");//去掉多余的0
            price = price.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        //如果有小数点
        String formatString = ",###,##0";
        if (price.contains(".")) {
            if (price.indexOf(".") + 2 == price.length()) {
                formatString = ",###,##0.0";
            } else {
                formatString = ",###,##0.00";
            }
        }
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
        DecimalFormat decimalFormat = new DecimalFormat(formatString);
        return decimalFormat.format(bigDecimal);
    }

    public static String addThousandsSeparators(String targetString, boolean reserveDecimal) {
        String inString = new StringBuilder(targetString).reverse().toString();
        if (inString.equals("0")) {
            return inString;
        }

        String withSep = "";
        int counter = 0;
        for (int i = 0; i < inString.length(); i++) {
            if (counter * 3 + 3 > inString.length()) {
                withSep += inString.substring(counter * 3, inString.length());
                break;
            }

            // Example "1234567": the reversed "7654321" yields "765,432," and then the short tail
            // "1", which reverses to "1,234,567". A length divisible by three leaves a trailing
            // comma, which is dropped below.
            withSep += inString.substring(counter * 3, counter * 3 + 3) + ",";
            counter++;
        }

        if (withSep.endsWith(",")) {
            withSep = withSep.substring(0, withSep.length() - 1);
        }

        inString = new StringBuilder(withSep).reverse().toString();
        if (reserveDecimal) {
            // Removes only the lowest comma, joining the last two groups: "1,234,567" becomes
            // "1,234567".
            inString = inString.substring(0, inString.lastIndexOf(",")) +
                    inString.substring(inString.lastIndexOf(",") + 1, inString.length());
        }
        return inString;
    }
}
