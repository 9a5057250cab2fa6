/*
 * Integer helpers between RGB triples and CMYK quadruples in 0..255, writing into caller-supplied
 * arrays and keeping no state.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import java.util.Arrays;

 final class CmykConversions {

    static void rgbToCmyk(int[] rgb, int[] cmyk) {
        int k = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), 255 - rgb[0]);
        if (k < 255) {
            // k is 255 minus the brightest channel. When k = 255 the else branch runs instead, so
            // 255 - k is never zero here. Example: rgb (255, 0, 0) gives c 0, m 255, y 255, k 0.
            int c = 255 * (255 - rgb[0] - k) / (255 - k);
            int m = 255 * (255 - rgb[1] - k) / (255 - k);
            int y = 255 * (255 - rgb[2] - k) / (255 - k);
            cmyk[0] = c;
            cmyk[1] = m;
            cmyk[2] = y;
            cmyk[3] = k;
        } else {
            Arrays.fill(cmyk, 0, 0 + 3, 0);
            cmyk[3] = k;
        }
    }

    static void cmykToRgb(int[] cmyk, int[] rgb) {
        rgb[0] = (255 - cmyk[0]) * (255 - cmyk[3]);
        // Rounds the product over 255 to nearest. Example: cmyk[0]=100 and k=50 give 31775, which
        // is 124 remainder 155, so the result is 125.
        rgb[0] = rgb[0] / 255 + (rgb[0] % 255 > 127 ? 1 : 0);
        rgb[1] = (255 - cmyk[1]) * (255 - cmyk[3]);
        rgb[1] = rgb[1] / 255 + (rgb[1] % 255 > 127 ? 1 : 0);
        rgb[2] = (255 - cmyk[2]) * (255 - cmyk[3]);
        rgb[2] = rgb[2] / 255 + (rgb[2] % 255 > 127 ? 1 : 0);
    }

    private CmykConversions() {
    }
}
