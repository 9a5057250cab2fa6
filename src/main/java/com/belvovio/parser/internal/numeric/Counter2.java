/*
 * Exception type on LocalizedException, tagged @Marker and built with no argument or an int
 * message; getHResult2 returns the inherited error code.
 */
package com.belvovio.parser.internal.numeric;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.LocalizedException;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class Counter2 extends LocalizedException {
    public Counter2() {
    }

    public Counter2(int message) {
        super(message);
    }

    @Override
    public int getHResult2() {
        return getErrorCode();
    }
}
