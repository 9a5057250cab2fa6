/*
 * Converts 8-bit palette indices to 32-bit ARGB colors through an IColorPalette, one output int
 * per input byte, and hands them to the ARGB loader through the ScanlineFilter base. With
 * LoadOptions, the data recovery mode decides what happens to indices beyond the palette's entry
 * count.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.er.PngHeader;

public class AverageFilter extends ScanlineFilter {
    /**
     * Source of the color for every index; its entry count is the bound on valid indices in
     * toArgbWithOptions.
     */
    private final IColorPalette palette;

    public AverageFilter(IPartialArgb32PixelLoader argbLoader, IColorPalette palette, PngHeader depthInfo) {
        super(argbLoader, depthInfo);
        this.palette = palette;
    }

    @Override
    protected long[] toArgb64(byte[] values) {
        throw new NotImplementedException();
    }

    @Override
    protected int[] toArgb3(byte[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < result.length; i++) {
            // Masking with 0xFF turns the signed byte into an index from 0 to 255, so byte -1
            // becomes 255 instead of a negative index.
            result[i] = this.palette.getArgb32Color(values[i] & 0xFF);
        }
        return result;
    }

    @Override
    protected int[] toArgbWithOptions(byte[] values, LoadOptions loadOptions) {
        int[] result = new int[values.length];
        // Fallback color for out-of-range indices: the options' background color when it is not
        // empty, otherwise palette entry 0.
        int backgroundColor = !loadOptions.getDataBackgroundColor().isEmpty() ? loadOptions.getDataBackgroundColor().toArgb() : palette.getArgb32Color(0);
        int paletteSize = palette.getEntriesCount();
        switch (loadOptions.getDataRecoveryMode()) {
            // In mode 1, entries from the first out-of-range index onward stay 0 in the result
            // array; e.g. with 16 entries and values {3, 20, 5}, only result[0] is filled.
            case 1:
                // stop at the first index outside the palette
                for (int i = 0; i < values.length; i++) {
                    int index = values[i] & 0xFF;
                    if(index >= paletteSize) {
                        break;
                    }
                    result[i] = this.palette.getArgb32Color(index);
                }
                break;
            // In mode 2, e.g. with 16 entries and values {3, 20, 5}, result[1] gets
            // backgroundColor and the other two entries get palette colors.
            case 2:
                // replace indices outside the palette with the background color
                for (int i = 0; i < values.length; i++) {
                    int index = values[i] & 0xFF;
                    if(index < paletteSize) {
                        result[i] = this.palette.getArgb32Color(index);
                    }
                    else {
                        result[i] = backgroundColor;
                    }
                }
                break;
            // Any other mode discards the zeroed array and uses the plain lookup, which does no
            // check against paletteSize.
            default:
                result = toArgb3(values);
        }
        return result;
    }
}
