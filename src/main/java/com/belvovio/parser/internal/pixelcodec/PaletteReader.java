/*
 * Turns one-byte palette indexes into ARGB colors looked up in a PaletteManager. A second variant
 * applies TransparencyOptions to indexes the palette does not cover.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PaletteManager;
import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TransparencyOptions;

public class PaletteReader extends PixelReader {

    private final PaletteManager paletteManager;

    public PaletteReader(PixelRowFilter defringer, PaletteManager paletteManager, ColorManager color) {
        super(defringer, color);
        this.paletteManager = paletteManager;
    }

    @Override
    protected int[] toPixels(byte[] array) {
        int[] data = new int[array.length];
            for (int i = 0; i < array.length; i++) {
                data[i] = paletteManager.getColor(array[i] & 0xFF);
            }

        return data;
    }

    @Override
    protected int[] toPixelsWithOptions(byte[] array, TransparencyOptions options) {
        int[] data = new int[array.length];
            // A transparent color of 0 in the options selects palette entry 0 instead.
            int trns = (options.getTransparentColor() != 0) ? options.getTransparentColor() : paletteManager.getColor(0);
            int count = paletteManager.getCount();

            switch (options.getMode()) {
                // Mode 1 converts indexes until the first one at or above the palette count; that
                // entry and all after it stay 0.
                case 1: {
                    for (int i = 0; (i < array.length) && ((array[i] & 0xFF) < count); i++) {
                        data[i] = paletteManager.getColor(array[i] & 0xFF);
                    }
                    break;
                }
                // Mode 2 converts every index and substitutes the transparent color for any
                // outside the palette: with 16 colors, byte 0xF0 (240) becomes trns.
                case 2: {
                    for (int i = 0; i < array.length; i++) {
                        if ((array[i] & 0xFF) < count) {
                            data[i] = paletteManager.getColor(array[i] & 0xFF);
                        } else {
                            data[i] = trns;
                        }
                    }
                    break;
                }

                // Any other mode returns an all-zero array.
                default:
                    break;
            }

        return data;
    }
}
