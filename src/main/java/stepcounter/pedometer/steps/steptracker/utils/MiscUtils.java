/*
 * Stateless helpers for dp/sp to pixel conversion, metric and imperial body-measurement
 * conversion, text measurement, digit parsing, weight formatting and reading a stream to text. The
 * *Rounded conversions round to one decimal with Math.round. cmToFeetRoundUp and
 * cmToInchRemainderRoundedUp round inches to whole numbers and work as a pair, carrying a rounded
 * 12 inches into the next foot.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.os.ConfigurationCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 2.625 is 7.875,
        // which becomes 8. spToPx has no such offset and truncates.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(float sp, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    private static final float KG_TO_LB = 2.2046225f;
    private static final float CM_TO_INCH = 0.393701f;

    public static float lbToKgRounded(float lb) {
        // Multiplying by 10, rounding and dividing by 10 keeps one decimal: 150 lb is 68.04 kg,
        // which becomes 68.0.
        return (float) Math.round((lb / KG_TO_LB) * 10) / 10;
    }

    public static float kgToLbRounded(float kg) {
        float result = (float) Math.round((kg * KG_TO_LB) * 10) / 10;
        return result;
    }

    public static float inchToCmRounded(float inch) {
        return (float) Math.round((inch / 0.3937f) * 10) / 10;
    }

    public static int cmToFeetPart(float cm) {
        // Truncates toward zero: 170 cm is 66.93 inches, which is 5.58 feet and becomes 5.
        return (int) (cm * 0.3937f / 12);
    }

    public static float cmToInchRemainderRounded(float cm) {
        float inches = cm * 0.3937f;
        // (int) inches / 12 is integer division, so whole feet are removed before rounding. 170 cm
        // gives 66.93 - 60 = 6.93, which rounds to 6.9.
        return (float) (Math.round(((inches - ((int) inches / 12) * 12) * 10)) / 10.0);
    }


    public static String getCurrentDateString() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    public static String readStreamToString(InputStream in) {
        // Uses the platform default charset. Each line gets a '\n', including the last one, and
        // line endings are normalized. On IOException the text read so far is returned, and the
        // stream is always closed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder resultBuilder = new StringBuilder();
        String str;

        try {
            while ((str = reader.readLine()) != null) {
                resultBuilder.append(str).append('\n');
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return resultBuilder.toString();
    }

    public static void printWeekday(int year, int month, int day) {
        // January and February are treated as months 13 and 14 of the previous year, as this
        // weekday formula requires. A result of 0 maps to Monday and 6 to Sunday.
        if (month == 1 || month == 2) {
            month += 12;
            year--;
        }
        int week = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7;
        switch (week) {
            case 0:
                System.out.printf("星期一\n");
                break;
            case 1:
                System.out.printf("星期二\n");
                break;
            case 2:
                System.out.printf("星期三\n");
                break;
            case 3:
                System.out.printf("星期四\n");
                break;
            case 4:
                System.out.printf("星期五\n");
                break;
            case 5:
                System.out.printf("星期六\n");
                break;
            case 6:
                System.out.printf("星期日\n");
                break;
        }
    }

    /**
     * Rounding each glyph width up before summing can give a total slightly larger than the
     * string's true width. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += Math.ceil(widths[j]);//上取整
            }
        }
        return width;
    }


    public static int measureTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        // Measures the inked bounds of the actual glyphs, so text without ascenders or descenders
        // measures shorter than text that has them.
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    /**
     * Every non-digit is removed before parsing, so "1,234 steps" gives 1234, "-5" gives 5 and
     * "3.5" gives 35. More digits than an int can hold make Integer.parseInt throw
     * NumberFormatException.
     */
    public static int parseDigitsToInt(String str) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        String s = m.replaceAll("").trim();
        return (TextUtils.isEmpty(s)) ? 0 : Integer.parseInt(s);
    }

    public static String formatWeight(String s1) {
        DecimalFormat decimalFormat = null;
        // The pattern is chosen from the digits after the first dot: none gives a trailing-dot
        // pattern, one gives one decimal, and two or more are rounded to two, so "1234.567"
        // becomes "1,234.57". A leading dot, as in ".5", is not counted because indexOf must be
        // greater than 0, so the integer pattern is used.
        if (s1.indexOf(".") > 0) {
            if (s1.length() - s1.indexOf(".") - 1 == 0) {
                decimalFormat = new DecimalFormat("###,##0.");
            } else if (s1.length() - s1.indexOf(".") - 1 == 1) {
                decimalFormat = new DecimalFormat("###,##0.0");
            } else {
                decimalFormat = new DecimalFormat("###,##0.00");
            }
        } else {
            decimalFormat = new DecimalFormat("###,##0");
        }

        double s2 = 0;
        try {
            // Unparseable input stays 0 and is formatted as 0 with the selected pattern.
            s2 = Double.parseDouble(s1);
        } catch (Exception e) {
        }
        return decimalFormat.format(s2);
    }


    public static float lbToKg(float lb) {
        return (lb / KG_TO_LB);
    }

    public static float kgToLb(float kg) {
        return (kg * KG_TO_LB);
    }

    public static float inchToCm(float inch) {
        return (inch / CM_TO_INCH);
    }

    public static float cmToInch(float cm) {
        return (cm * CM_TO_INCH);
    }

    /**
     * 182 cm is 71.65 inches, which is 5 feet with 11.65 left over. That rounds to 12, so the
     * result is 6 feet.
     */
    public static int cmToFeetRoundUp(float cm) {
        float inches = cmToInch(cm);
        int feet = (int) (inches / 12);
        float fixedInches = roundToInteger(inches - (feet * 12));
        if (Float.compare(fixedInches, 12) == 0) {
            feet++;
        }
        return feet;
    }

    public static float roundToInteger(float origin) {
        return Float.parseFloat(String.format(Locale.US, "%.0f", origin)); //round half up
    }

    public static float cmToInchRemainderRoundedUp(float cm) {
        float inches = cmToInch(cm);
        float remainder = roundToInteger(inches - ((int) (inches / 12) * 12));
        // Matches cmToFeetRoundUp: a rounded remainder of 12 becomes 0, so 182 cm reads as 6 ft 0
        // in.
        if (Float.compare(remainder, 12) == 0) remainder = 0;
        return roundToInteger(remainder);
    }

    public static Locale getSystemLocale() {
        // Reads the system configuration rather than the app's own, so an in-app language override
        // does not affect the result.
        Configuration config = Resources.getSystem().getConfiguration();
        return ConfigurationCompat.getLocales(config).get(0);
    }

}
