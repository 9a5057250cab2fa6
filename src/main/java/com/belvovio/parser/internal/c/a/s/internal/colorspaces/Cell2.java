/*
 * Indexed colour space: each pixel or colour value is a single index into a lookup table whose
 * entries are colours in a base space. The array-based constructor resolves the base space from
 * array entry 1, reads the lookup bytes from entry 3, then builds a table of normalised base-space
 * components and, from that, a table of 8-bit RGB triples. Both conversion methods read only the
 * RGB table and clamp every index to hival. The table build must therefore finish before
 * convertBitmap or convertToRgb is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Cell2 extends ArrayColorSpace {
    private com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray array;
    private ColorSpace baseSpace;
    /**
     * Raw lookup bytes, loaded lazily by loadLookup; each entry takes one byte per base-space
     * component, packed one entry after another.
     */
    private byte[] lookup;
    /**
     * Highest usable index after clamping to 255 and to the number of entries the lookup bytes can
     * fill.
     */
    private int hival;
    /**
     * Base-space components per index, each scaled into the range 0 to 1.
     */
    private float[][] table;
    /**
     * Red, green and blue per index, each in the range 0 to 255.
     */
    private int[][] rgbTable;
    private ColorValue initialColor;

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray getArray() {
        return array;
    }

    public static String getName() {
        return "Indexed";
    }

    public static String getAbbreviation() {
        return "I";
    }

    @Override
    public ColorValue getInitialColor() {
        if (initialColor == null) {
            initialColor = new ColorValue(new float[]{0}, this);
        }
        return initialColor;
    }

    /**
     * Builds an array with a placeholder base, a hival of 255 and a null lookup, and leaves
     * baseSpace and both tables unset.
     */
    public Cell2() {
        array = new com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray();
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.INDEXED);
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2.BASE);
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger.valueOf(0xFF));
        array.add(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject.nullValue());
    }

    public Cell2(com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray baseArray, com.belvovio.parser.internal.c.a.s.internal.pdfobjects.ObjectResolver objectResolver) {
        array = baseArray;
        baseSpace = ColorSpace.create(array.getEntry(1), objectResolver);
        // The colour table must be built first, because buildRgbTable reads both table and the
        // clamped hival.
        buildColorTable();
        buildRgbTable();
    }

    @Override
    public String getSpaceName() {
        return getName();
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    public final ColorSpace getBaseColorSpace() {
        return LayoutRecordBase.create(array.get(1));
    }

    /**
     * Accepts the lookup as a string's bytes or a stream's bytes, and treats a missing entry as an
     * empty lookup.
     */
    private void loadLookup() {
        if (lookup == null) {
            com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject obj = array.get(3);
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(obj, com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString.class))
                lookup = ((com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString) obj).getBytes();
            else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(obj, com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream.class)) {
                lookup = new com.belvovio.parser.internal.pdfobjects.CosObjectWrapper((com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream) obj).getBytes();
            } else if (obj == null) {
                lookup = new byte[0];
            }
        }
    }

    private void buildColorTable() {
        loadLookup();
        int hival = MathHelper.min(this.getHival(), 255);
        int components = baseSpace.getComponentCount();
        // For example, with a hival of 255, three components and 30 lookup bytes, 30 / 3 = 10 is
        // less than 256, so hival becomes 9 and the table holds 10 entries; an empty lookup gives
        // a hival of -1 and an empty table.
        if (lookup.length / components < hival + 1) {
            hival = lookup.length / components - 1;
        }

        this.hival = hival;

        table = new float[hival + 1][];

        for (int i = 0; i < table.length; i++)
            table[i] = new float[components];

        int bufferPos = 0;
        for (int i = 0; i <= hival; i++) {
            for (int j = 0; j < components; j++) {
                // Masks the signed byte to 0..255 and then divides by 255, so 0x80 becomes 128 /
                // 255 ≈ 0.502.
                table[i][j] = (0xff & lookup[bufferPos]) / 255f;
                bufferPos++;
            }
        }
    }

    private int getHival() {
        return ((com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber) array.get(2)).getInt();
    }

    private void buildRgbTable() {
        int components = baseSpace.getComponentCount();
        // Each palette entry of this one-row bitmap receives the colour built for the matching
        // index.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] colors = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(hival + 1, 1, 198659).getPalette().getEntries();
        int[] values = new int[components];
        for (int i = 0; i <= hival; i++) {
            for (int j = 0; j < components; j++) {
                // Scales the normalised components back to integers, so 0.502 becomes about 128.
                values[j] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(table[i][j] * 255f, 13);
            }

            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.empty().duplicate();
            // Only 1-component (gray), 3-component (RGB) and 4-component (CMYK) bases set a colour.
            // Any other count leaves the entry as the empty colour.
            switch (components) {
                case 1:
                    com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgb(values[0], values[0], values[0]).copyTo(color);
                    break;
                case 3:
                    com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgb(values[0], values[1], values[2]).copyTo(color);
                    break;
                case 4:
                    com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromCmyk(values[0], values[1], values[2], values[3]).copyTo(color);
                    break;
            }

            color.copyTo(colors[i]);
        }

        rgbTable = new int[hival + 1][];

        for (int i = 0; i < rgbTable.length; i++)
            rgbTable[i] = new int[3];

        // Reads the palette colours back and masks each channel to 0..255 to fill the RGB lookup.
        for (int i = 0; i <= hival; i++) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 rgb = colors[i].duplicate();
            rgbTable[i] = new int[]{rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff};
        }
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 convertBitmap(com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bitmap) {
        int x_size = bitmap.getWidth();
        int y_size = bitmap.getHeight();

        com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 output = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(x_size, y_size, 139273);
        for (int y = 0; y < y_size; y++) {
            for (int x = 0; x < x_size; x++) {
                // The red channel of each source pixel is taken as the index, and values above
                // hival are clamped to hival.
                int index = MathHelper.min(bitmap.getPixel(x, y).duplicate().getRed() & 0xff, hival);
                output.setPixel(x, y, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgb(rgbTable[index][0], rgbTable[index][1], rgbTable[index][2]).duplicate().duplicate());
            }
        }
        return output;
    }

    @Override
    public float[] convertToRgb(float[] colorValue) {
        // A value with more than one component throws; a single component is the index.
        if (colorValue.length > 1) {
            throw new ArgumentException("Indexed color spaces must have one color value");
        }

        // The scaled value is clamped to the range 0..hival, so a negative index maps to entry 0
        // and an oversized one maps to the last entry.
        int index = MathHelper.min(MathHelper.max(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(MathHelper.scale(colorValue[0]), 14), 0), hival);

        int[] entry = rgbTable[index];
        return new float[]{entry[0] / 255f, entry[1] / 255f, entry[2] / 255f};
    }
}
