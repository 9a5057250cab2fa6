package com.belvovio.parser.internal.c.a.s.internal.pattern;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.DecodeArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a PDF pattern color space
 */
public class Pattern2 extends ColorSpace {
    private final PdfDictionary source;
    private DecodeArray decodeArray;
    private ColorSpace underlyingColorSpace;

    /**
     * Gets the decode array; an empty one is created on first use
     */
    @Override
    public DecodeArray getDecodeArray() {
        // Created lazily and cached, so repeated calls return the same empty instance.
        if (this.decodeArray == null) {
            this.decodeArray = new DecodeArray(new float[0], null);
        }

        return this.decodeArray;
    }

    /**
     * Instantiates pattern object
     * @param source - Pattern PDF object
     */
    public Pattern2(PdfDictionary source) {
        this.source = source;
    }

    /**
     * Instantiates pattern object
     * @param source - Pattern PDF object
     * @param underlyingColorSpace - Underlying color space
     */
    public Pattern2(PdfDictionary source, ColorSpace underlyingColorSpace) {
        this.source = source;
        this.underlyingColorSpace = underlyingColorSpace;
    }

    /**
     * Gets a pattern object
     * @param dictionary - Source dictionary. It determines type of pattern to create.
     * @return the pattern of the type given in the dictionary
     */
    public static Pattern2 readPattern(PdfDictionary dictionary) {
        Pattern2 result = null;
        // A missing PatternType reads as 0 and so takes the default branch, throwing
        // NotSupportedException; only types 1 and 2 yield a pattern.
        int patternType = dictionary.getInt(PdfArray2.PATTERN_TYPE, 0);
        switch (patternType) {
            case 2:
                result = new GradientPattern(dictionary);
                break;
            case 1:
                result = new TilingPattern(dictionary);
                break;
            default:
                throw new NotSupportedException(StringHelper.format("Unknown pattern type is encountered: {0}", new Object[]{Integer.valueOf(patternType)}));
        }

        // Never null here, since every other branch throws.
        return result;
    }

    /**
     * Gets a PDF representation of the object
     */
    @Override
    public PdfObject getPdfObject() {
        // Returns the dictionary given at construction, unchanged.
        return this.source;
    }

    /**
     * Gets the name of the color space
     */
    @Override
    public String getName() {
        return PdfArray2.PATTERN.getValue();
    }

    /**
     * Gets number of elements in Decode array
     */
    @Override
    public int getDecodeLength() {
        // Always throws; callers must not ask a pattern space for its decode length.
        throw new NotSupportedException();
    }

    /**
     * Converts element(s) of {@code value} argument to red, green and blue color
     * space values
     * @param value - Color that needs to be converted
     */
    @Override
    public float[] toRgb(float[] value) {
        // Always white, whatever the input; the pattern's own colors are not evaluated here.
        return new float[]{ 1, 1, 1 };
    }
}
