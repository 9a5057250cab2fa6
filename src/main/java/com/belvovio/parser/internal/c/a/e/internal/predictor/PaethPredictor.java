/*
 * Picks the one of three unsigned bytes (left a, upper b, upper-left c) that lies nearest to
 * a+b-c.
 */
package com.belvovio.parser.internal.c.a.e.internal.predictor;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

class PaethPredictor {
    public static byte predict(byte a, byte b, byte c) {
        int radar = (((a & 255) + (b & 255)) - (c & 255));
        int pa = MathHelper.abs(radar - (a & 255));
        int pb = MathHelper.abs(radar - (b & 255));
        int pc = MathHelper.abs(radar - (c & 255));
        // Ties go to a, then b: a=100, b=50, c=60 give 90, with distances 10, 40 and 30, so a is
        // returned.
        if (pa <= pb && pa <= pc) {
            return a;
        }
        return pb <= pc ? b : c;
    }
}
