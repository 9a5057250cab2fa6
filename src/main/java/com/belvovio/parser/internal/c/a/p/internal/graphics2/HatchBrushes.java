/*
 * Builds hatch fill brushes from a fixed set of 16 by 16 bitmaps, one per line style. Both create
 * overloads go through createPattern, which picks a bitmap by comparing the style code with
 * LineStyle codes, copies it, and wraps the copy in a PclHatchBrush sized to patternSize with the
 * given color.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.pcl.document.Color2;

public class HatchBrushes
{

    /**
     * Side length in pixels of every bitmap below; createPattern sets it as both the width and the
     * height of each brush.
     */
    public static final int patternSize = 16;
    // 16x16 monochrome bitmaps, two bytes per row
    public static final byte[] horizontalBits =
            {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
    public static final byte[] verticalBits =
            {
                    1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128,
                    1, (byte)128, 1, (byte)128, 1, (byte)128
            };
    public static final byte[] upRightDiagonalBits =
            {
                    (byte)128, 3, 0, 7, 0, 14, 0, 28, 0, 56, 0, 112, 0, (byte)224, 1, (byte)192, 3, (byte)128, 7, 0, 14, 0, 28, 0, 56, 0, 112, 0, (byte)224, 0, (byte)192, 1
            };
    public static final byte[] upLeftDiagonalBits =
            {
                    (byte)192, 1, (byte)224, 0, 112, 0, 56, 0, 28, 0, 14, 0, 7, 0, 3, (byte)128, 1, (byte)192, 0, (byte)224, 0, 112, 0, 56, 0, 28, 0, 14, 0, 7, (byte)128, 3
            };
    public static final byte[] crossBits =
            {
                    1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128, (byte)255, (byte)255, (byte)255, (byte)255, 1, (byte)128, 1, (byte)128, 1, (byte)128,
                    1, (byte)128, 1, (byte)128, 1, (byte)128, 1, (byte)128
            };
    public static final byte[] diagonalCrossBits =
            {
                    (byte)192, 3, (byte)224, 7, 112, 14, 56, 28, 28, 56, 14, 112, 7, (byte)224, 3, (byte)192, 3, (byte)192, 7, (byte)224, 14, 112, 28, 56, 56, 28, 112, 14, (byte)224, 7, (byte)192, 3
            };

    /**
     * Passes null as the color, so setColor on the new brush receives null.
     */
    public static PclHatchBrush create(int value)
    {
        return HatchBrushes.createPattern(value, null);
    }

    public static PclHatchBrush create(int value, Color2 foreColor)
    {
        return HatchBrushes.createPattern(value, foreColor);
    }


    private static PclHatchBrush createPattern(int value, Color2 foreColor)
    {
        byte[] bytes = null;
        // Codes at or below the horizontal code all fall back to the horizontal bitmap, and codes
        // at or above the diagonal-cross code to the diagonal-cross one, so values past either end
        // still get a pattern; for example, a code below the horizontal code yields
        // horizontalBits.
        if (value <= LineStyle.HORIZONTAL.getCode())
        {
            bytes = horizontalBits;
        }
        else if (value == LineStyle.VERTICAL.getCode())
        {
            bytes = verticalBits;
        }
        else if (value == LineStyle.UP_RIGHT_DIAGONAL.getCode())
        {
            bytes = upRightDiagonalBits;
        }
        else if (value == LineStyle.UP_LEFT_DIAGONAL.getCode())
        {
            bytes = upLeftDiagonalBits;
        }
        else if (value == LineStyle.CROSS.getCode())
        {
            bytes = crossBits;
        }
        else if (value >= LineStyle.DIAGONAL_CROSS.getCode())
        {
            bytes = diagonalCrossBits;
        }
        // The static tables are public and shared, so each brush gets its own copy, and writes
        // into the array passed to setPattern never reach the shared table or other brushes.
        byte[] bits = new byte[bytes.length];
        System.arraycopy(bytes, 0, bits, 0, bytes.length);
        // The style code is stored on the brush as given, even when it was clamped to an end
        // bitmap above.
        PclHatchBrush pclHatchBrush = new PclHatchBrush(value);
        pclHatchBrush.setWidth(HatchBrushes.patternSize);
        pclHatchBrush.setHeight(HatchBrushes.patternSize);
        pclHatchBrush.setPattern(bits);
        pclHatchBrush.setColor(foreColor);
        return pclHatchBrush;
    }
}
