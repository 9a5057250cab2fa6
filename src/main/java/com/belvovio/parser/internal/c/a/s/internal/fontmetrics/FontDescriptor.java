/*
 * Abstract source of a PDF font's descriptor metrics: ascent, descent, cap and x-height, bounding
 * box, stem width and missing width, which the fonts above read for ascent and sizing. The
 * constructor seeds a private dictionary whose Type entry marks it as a font descriptor.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.compat.net.runtime.internal.geometry.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;

public abstract class FontDescriptor {

    private final PdfDictionary dictionary = new PdfDictionary();

    public abstract float getCapHeight();

    public abstract float getAscent();

    public abstract float getXHeight();

    public abstract float getDescent();

    public abstract float getItalicAngle();

    public abstract String getFontName();

    protected FontDescriptor() {
        dictionary.put(
                PdfArray2.TYPE,
                PdfArray2.FONT_DESCRIPTOR
        );
    }

    /**
     * @return The font's bounding box
     */
    public abstract Rectangle getFontBBox();

    /**
     * @return font family
     */
    public abstract String getFontFamily();

    public abstract float getStemV();

    public abstract float getMissingWidth();

}
