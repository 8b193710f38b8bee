package stepcounter.pedometer.steps.steptracker.utils;

import android.graphics.Color;

/**
 * Color helpers.
 */
public class ColorUtils {
    /**
     * Linearly interpolates between start and end colors.
     *
     * @param start integer representation of the hexadecimal starting color
     * @param end integer representation of the hexadecimal ending color
     * @param ratio float between [0, 1]
     * @return integer representation of the hexadecimal interpolated color
     */
    public static int lerpColor(int start, int end, float ratio) {
        // The zero-padded hex string is AARRGGBB for every color, but lerpHexColor reads the string
        // as RRGGBBAA, so alpha and channels are paired by position, not by meaning; both inputs
        // are read the same way, so the round trip through parseColor keeps the same byte order.
        return Color.parseColor(lerpHexColor(
                "#" + String.format("%08x", start),
                "#" + String.format("%08x", end),
                ratio));
    }

    /**
     * Linearly interpolates between start and end colors.
     *
     * @param start string representation of the hexadecimal starting color
     * @param end string representation of the hexadecimal ending color
     * @param ratio float between [0, 1]
     * @return string representation of the hexadecimal interpolated color
     */
    public static String lerpHexColor(String start, String end, float ratio) {
        // Expects "#" followed by at least eight hex digits; shorter strings throw
        // StringIndexOutOfBoundsException and non-hex digits throw NumberFormatException.
        final int r0 = Integer.parseInt(start.substring(1, 3), 16);
        final int g0 = Integer.parseInt(start.substring(3, 5), 16);
        final int b0 = Integer.parseInt(start.substring(5, 7), 16);
        final int a0 = Integer.parseInt(start.substring(7), 16);

        final int r1 = Integer.parseInt(end.substring(1, 3), 16);
        final int g1 = Integer.parseInt(end.substring(3, 5), 16);
        final int b1 = Integer.parseInt(end.substring(5, 7), 16);
        final int a1 = Integer.parseInt(end.substring(7), 16);

        // The cast truncates toward zero, so with r0 = 0, r1 = 255 and ratio 0.5 the result is
        // 127, not 128.
        final int r = (int) (r0 + (r1 - r0) * ratio);
        final int g = (int) (g0 + (g1 - g0) * ratio);
        final int b = (int) (b0 + (b1 - b0) * ratio);
        final int a = (int) (a0 + (a1 - a0) * ratio);

        return "#" + toHexComponent(r) + toHexComponent(g) +
                toHexComponent(b) + toHexComponent(a);
    }

    /**
     * Returns a string representation of the hexadecimal color component.
     * If the value is less than 16 (10), it is padded with '0' so that the string representation
     * is exactly 2 chars long.
     *
     * @param value integer between [0, 255]
     * @return string
     */
    public static String toHexComponent(int value) {
        // Values above 255 give three or more digits and negative values give eight, so the output
        // length is only guaranteed for 0 to 255.
        String str = Integer.toHexString(value);
        if (str.length() == 1) {
            str = "0" + str;
        }

        return str;
    }

    /**
     * Alpha of both inputs is ignored and the result is always fully opaque.
     */
    public static int blendColor(int colorFrom, int colorTo, float ratio) {
        int redFrom = Color.red(colorFrom);
        int greenFrom = Color.green(colorFrom);
        int blueFrom = Color.blue(colorFrom);
        int redTo = Color.red(colorTo);
        int greenTo = Color.green(colorTo);
        int blueTo = Color.blue(colorTo);

        // Adding 0.5 before the cast rounds to nearest for non-negative results: 0 to 255 at 0.5
        // gives 128.
        return Color.argb(255, (int) (redFrom + ((redTo - redFrom) * ratio + 0.5)),
                (int) ((greenTo - greenFrom) * ratio + 0.5 + greenFrom),
                (int) ((blueTo - blueFrom) * ratio + 0.5 + blueFrom));
    }
}
