/*
 * Wraps a PDF font dictionary so it can be handed out as a FontObjectHolder, and can also hold a
 * Matrix2 given after construction. wrap builds a wrapper only for dictionaries. Arrays and every
 * other object type give null, so callers must check the result.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontwrap;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.FontObjectHolder;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public class FontWrapper implements FontObjectHolder {

    private final PdfDictionary wrapped;

    private Matrix2 settings;

    public final void setSettings(Matrix2 value) {
        settings = value;
    }

    public FontWrapper(PdfDictionary font) {
        wrapped = font;
    }

    @Override
    public final PdfObject getFont() {
        return wrapped;
    }

    public static FontWrapper wrap(PdfObject font) {
        // Arrays are turned away before the dictionary check is reached.
        if (ObjectCasts.isInstanceOf(font, PdfArray2.class))
            return null;
        
        if (ObjectCasts.isInstanceOf(font, PdfDictionary.class))
            return new FontWrapper((PdfDictionary) font);

        return null;
    }
}
