/*
 * Reads font metrics and names from a font descriptor dictionary, and wraps the descriptor's font
 * file stream and bounding box. Ascent and cap height are normalized once and cached, with
 * negative infinity marking a value not yet read. The other numeric getters read the dictionary on
 * every call and return 0 when the key is missing.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.cos.CosArrayWrapper;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.c.a.s.internal.pdf.FontObjectHolder;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString;

public class LayoutRecordBase extends FontDescriptor implements FontObjectHolder {

    /**
     * Holds either the caller's descriptor dictionary or a new one typed FontDescriptor;
     * getDictionary returns this same object.
     */
    private final PdfDictionary dictionary;
    /**
     * Negative infinity means not yet computed. Both constructors set it, so the field's default
     * of 0 never reaches the lazy check.
     */
    private float cachedAscent;
    private float cachedCapHeight;

    @Override
    public float getCapHeight() {
        // Computed on the first call from CapHeight, which defaults to 0 before normalization.
        // Later calls return the cached value even if the dictionary has changed since.
        if (cachedCapHeight == Float.NEGATIVE_INFINITY) {
            cachedCapHeight = MathHelper.normalize(dictionary.getFloat(PdfArray2.CAP_HEIGHT, 0));
        }
        return cachedCapHeight;
    }

    @Override
    public float getAscent() {
        // Uses the same lazy pattern as cap height, reading the Ascent entry.
        if (cachedAscent == Float.NEGATIVE_INFINITY) {
            cachedAscent = MathHelper.normalize(dictionary.getFloat(PdfArray2.ASCENT, 0));
        }
        return cachedAscent;
    }

    @Override
    public float getXHeight() {
        return dictionary.getFloat(PdfArray2.XHEIGHT, 0);
    }

    @Override
    public float getDescent() {
        return dictionary.getFloat(PdfArray2.DESCENT, 0);
    }

    @Override
    public float getItalicAngle() {
        return dictionary.getFloat(PdfArray2.ITALIC_ANGLE, 0);
    }

    @Override
    public String getFontName() {
        String fontName = null;
        // The cast expects the FontName entry to be a PdfString. A missing entry gives null, and
        // an entry of any other type throws ClassCastException.
        PdfString value = (PdfString) dictionary.getObject(PdfArray2.FONT_NAME);
        if (value != null) {
            fontName = value.getText();
        }
        return fontName;
    }

    /**
     * Builds an empty descriptor typed FontDescriptor. Its non-cached float getters return 0, and
     * its name and font file getters return null.
     */
    public LayoutRecordBase() {
        this.dictionary = new PdfDictionary();
        this.dictionary.setName(PdfArray2.TYPE, PdfArray2.FONT_DESCRIPTOR);
        this.cachedAscent = Float.NEGATIVE_INFINITY;
        this.cachedCapHeight = Float.NEGATIVE_INFINITY;
    }

    public LayoutRecordBase(PdfDictionary dictionary) {
        this.dictionary = dictionary;
        this.cachedAscent = Float.NEGATIVE_INFINITY;
        this.cachedCapHeight = Float.NEGATIVE_INFINITY;
    }

    /**
     * Despite its name, this wraps the FontBBox array, not a font file, and returns null when that
     * entry is missing.
     */
    @Override
    public CosArrayWrapper getFontFile2() {
        PdfArray w = dictionary.getArray(PdfArray2.FONT_BBOX);
        CosArrayWrapper xb1 = null;
        if (w != null) {
            xb1 = new CosArrayWrapper(w);
        } else {
            xb1 = null;
        }
        return xb1;
    }

    @Override
    public String getFamilyName() {
        String familyName = null;
        PdfString value = (PdfString)dictionary.getObject(PdfArray2.FONT_FAMILY);
        if (value != null) {
           familyName = value.getText();
        }
        return familyName;
    }

    @Override
    public float getStemV() {
        return dictionary.getFloat(PdfArray2.STEM_V, 0);
    }

    @Override
    public float getMissingWidth() {
        return dictionary.getFloat(PdfArray2.MISSING_WIDTH, 0);
    }

    @Override
    public final PdfObject getDictionary() {
        return this.dictionary;
    }

    /**
     * Wraps the font file stream entry, or returns null when it is missing. EmbeddedFont reads its
     * bytes from this, and StandardFont checks it before trying an embedded font.
     */
    public final CosObjectWrapper getFontFile() {
        CosObjectWrapper b = null;
		PdfStream ng1 = (PdfStream)dictionary.getObject(PdfArray2.FONT_FILE_STREAM);
		if (ng1 != null) {
			b = new CosObjectWrapper(ng1);
		}
        else {
            b = null;
        }
		return b;
	}
}
