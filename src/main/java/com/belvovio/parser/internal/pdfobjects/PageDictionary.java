/*
 * Gives typed read access to a page-level PdfDictionary. Each getter resolves one key and returns
 * a float, int, string, boolean or helper object, with a default when the key is absent. Float
 * getters share readFloat, which yields 0 for a missing or non-numeric value. The colour getters
 * accept only four-element arrays, and getTransform needs a two-element pair made of an array and
 * a number.
 */
package com.belvovio.parser.internal.pdfobjects;

import com.belvovio.parser.internal.ported.engine.pdf.internal.annotations.BorderStyle;
import com.belvovio.parser.internal.core.api.shared.internal.color.ColorSpace2;
import com.belvovio.parser.internal.ported.engine.pdf.internal.cos.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ShadingPattern;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PageDictionary implements Cell2 {
    private final PdfDictionary dictionary;

    public PageDictionary(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final PdfObject getObject() {
        return this.dictionary;
    }

    public final PdfDictionary getDictionary() {
        return this.dictionary;
    }

    public final float getFloatOffset() {
        return readFloat(PdfArray2.FLOAT_OFFSET);
    }

    /**
     * Resolves the key and returns its float value only when it is a PdfNumber; absent, null or
     * other types give 0.0F, e.g. a Scale given as a string reads as 0.
     */
    private float readFloat(PdfArray2 key) {
        float result = 0.0F;
        PdfObject object = this.dictionary.resolve(key);
        if ((object != null) && (ObjectCasts.isInstanceOf(object, PdfNumber.class)))
            result = ((PdfNumber) object).getFloat();
        return result;
    }

    public final int getFlags() {
        return this.dictionary.getNumber(PdfArray2.FLAGS);
    }

    public final int getCount() {
        return this.dictionary.getNumber(PdfArray2.COUNT);
    }

    public final float getOffsetX() {
        return readFloat(PdfArray2.OFFSET_X);
    }

    public final String getName() {
        return this.dictionary.getString(PdfArray2.NAME);
    }

    public final float getLineWidth() {
        return readFloat(PdfArray2.LINE_WIDTH);
    }

    public final boolean isPrintable() {
        return this.dictionary.getBoolean(PdfArray2.PRINTABLE, false);
    }

    public final boolean isEditable() {
        // Without an Editable entry this falls back to isPrintable, e.g. Printable true and no
        // Editable gives true; with neither entry it gives false.
        return this.dictionary.getBoolean(PdfArray2.EDITABLE, isPrintable());
    }

    public final float getAlpha() {
        return readFloat(PdfArray2.ALPHA);
    }

    public final float getLeading() {
        return readFloat(PdfArray2.LEADING);
    }

    public final boolean isLocked() {
        return this.dictionary.getBoolean(PdfArray2.LOCKED, false);
    }

    public final boolean isLinked() {
        return this.dictionary.getBoolean(PdfArray2.LINKED, false);
    }

    public final BorderStyle getBorderStyle() {
        // An absent key gives null here rather than passing a missing value to BorderStyle.create.
        if (!this.dictionary.hasKey(PdfArray2.BORDER_STYLE))
            return null;
        return BorderStyle.create(this.dictionary.resolve(PdfArray2.BORDER_STYLE));
    }

    public final ColorSpace2 getAppearanceColor() {
        return ColorSpace2.resolve(this.dictionary.resolve(PdfArray2.APPEARANCE_COLOR));
    }

    public final PdfObject getPrimary() {
        PdfObject result = this.dictionary.resolve(PdfArray2.PRIMARY);
        // A four-element array is returned as is, any other array length (e.g. 3) gives null, and
        // a non-array value, null included, is returned unchanged.
        if (ObjectCasts.isInstanceOf(result, PdfArray.class)) {
            PdfArray array = (PdfArray) result;
            return (array.size() == 4) ? result : null;
        }
        return result;
    }

    public final PdfObject getSecondary() {
        PdfObject result = this.dictionary.resolve(PdfArray2.SECONDARY);
        if (ObjectCasts.isInstanceOf(result, PdfArray.class)) {
            PdfArray array = (PdfArray) result;
            return (array.size() == 4) ? result : null;
        }
        return result;
    }

    public final ShadingPattern getTransform() {
        ShadingPattern result = null;
        PdfArray array = ObjectCasts.castTo(this.dictionary.resolve(PdfArray2.TRANSFORM), PdfArray.class);

        // Only a pair such as [[...] 2] becomes a ShadingPattern, built from the inner array and
        // the integer 2. A missing key, a pair of the wrong length or a pair of the wrong types
        // gives null.
        if ((array != null) && (array.size() == 2)) {
            PdfObject first = array.get(0);
            PdfObject second = array.get(1);
            if (ObjectCasts.isInstanceOf(first, PdfArray.class) && ObjectCasts.isInstanceOf(second, PdfNumber.class)) {
                result = new ShadingPattern((PdfArray) first, ((PdfNumber) second).getInt());
            }
        }
        return result;
    }

    public final float getOffsetY() {
        return readFloat(PdfArray2.OFFSET_Y);
    }

    public final float getScale() {
        return readFloat(PdfArray2.SCALE);
    }
}
