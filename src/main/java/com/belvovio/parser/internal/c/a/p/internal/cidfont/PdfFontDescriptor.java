package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfRectangle;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectTraverser;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents PDF font descriptor.
 */
public class PdfFontDescriptor extends PdfIndirectObject implements FontDescriptor {

    private FontObject font;
    private GlyphNameSet charSet;
    private CidCharMap cidSet;
    private String baseFontName;
    private String normalizedName;

    public PdfFontDescriptor(FontObject font, PdfObject baseObject) {
        // The descriptor wraps an existing PDF object and keeps its object and generation numbers,
        // so no new number is taken from the registry.
        super(baseObject, baseObject.getObjectNumber(), baseObject.getGenerationNumber());
        // The font is required because the Type3 checks and the CharSet and CIDSet readers all
        // read it; a null font fails here and not later.
        if (font == null)
            throw new ArgumentNullException2("font");
        this.font = font;
    }

    /**
     * Initializes a new instance of the {@link PdfFontDescriptor} class.
     *
     * @param font               Font object.
     * @param fontName           Font name.
     * @param fontFlags          Flags specifying various characteristics of the font.
     * @param fontBBox           Bounding box of the font.
     * @param italicAngle        The slant angle of the font in degrees counterclockwise from vertical.
     * @param ascent             The maximum height above the baseline reached by glyphs in the font,
     *                           excluding accent marks and other marks.
     * @param descent            The maximum depth below the baseline reached by glyphs in the font,
     *                           excluding accent marks and other marks.
     * @param capHeight          The vertical coordinate of the top of flat capital letters.
     * @param verticalStemWidth  The thickness of the dominant vertical stems of glyphs in the font in the units of text space.
     */
    public PdfFontDescriptor(
        FontObject font,
        IPdfName fontName, int fontFlags, PdfArray3 fontBBox,
        GlyphEntry italicAngle, GlyphEntry ascent, GlyphEntry descent,
        GlyphEntry capHeight, GlyphEntry verticalStemWidth) {
        // The shorter constructor builds the required entries first; CapHeight and StemV are then
        // added to the dictionary it has set up.
        this(font,
            fontName, fontFlags, fontBBox,
            italicAngle, ascent, descent);
        getDictionary().add("CapHeight", capHeight);
        getDictionary().add("StemV", verticalStemWidth);
    }

    public PdfFontDescriptor(
        FontObject font,
        IPdfName fontName, int fontFlags, PdfArray3 fontBBox,
        GlyphEntry italicAngle, GlyphEntry ascent, GlyphEntry descent) {
        // This takes a fresh object number from the font's registry with generation 0, so each
        // call makes a new indirect object.
        super(font, font.getObjectRegistry().nextObjectNumber(), 0);
        // The cast assumes the font also implements FontMetrics2; any other FontObject throws
        // ClassCastException here.
        this.setOwner(PdfObjectFactory.getOwner((FontMetrics2) font));

        getDictionary().add("Type", PdfObjectFactory.createName("FontDescriptor"));
        getDictionary().add("FontName", fontName);

        getDictionary().add("FontBBox", fontBBox);

        getDictionary().add("ItalicAngle", italicAngle);
        getDictionary().add("Ascent", ascent);
        getDictionary().add("Descent", descent);
        getDictionary().add("Flags", PdfObjectFactory.createInteger(fontFlags));

        this.font = font;
    }

    public PdfDictionary2 getDictionary() {
        // This returns null when the wrapped object is not a dictionary, and every entry accessor
        // below would then throw.
        return TypeHelper.castAs(this.getObject(), PdfDictionary2.class);
    }

    /**
     * Entries may be indirect references, so they are dereferenced before use.
     */
    private PdfObject2 getEntry(String key) {
        return PdfObjectTraverser.dereference(
            getDictionary().get(key));
    }

    private boolean hasEntry(String key) {
        PdfDictionary2 dictionary = getDictionary();
        return dictionary.containsKey(key);
    }

    /**
     * Picks add or set depending on whether the key is already present.
     */
    private void setEntry(String key, PdfObject2 value) {
        if (hasEntry(key)) {
            getDictionary().set(key, value);
        } else {
            getDictionary().add(key, value);
        }
    }


    /// <summary>
    /// The type of PDF object that this dictionary describes, must be FontDescriptor for a font descriptor.
    /// </summary>

    @Override
    public IPdfName getType() {
        // Type is treated as required; if it is missing, this throws instead of returning null.
        return getEntry("Type").asName();
    }


    /// <summary>
    /// The PostScript name of the font.
    /// </summary>

    @Override
    public IPdfName getFontName() {
        if (hasEntry("FontName"))
            return getEntry("FontName").asName();
        return null;
    }

    @Override
    public void setFontName(IPdfName value) {
        setEntry("FontName", value);
    }


    /// <summary>
    /// Base font name, resolved from the FontName entry.
    /// </summary>

    @Override
    public String getBaseFont() {
        // The name is resolved once and cached. A later setFontName does not update baseFontName
        // or normalizedName.
        if (baseFontName == null) resolveBaseFontName();
        return baseFontName;
    }


    /// <summary>
    /// A string specifying the font family name, such as Times or Helvetica.
    /// </summary>

    @Override
    public PdfBoolean2 getFontFamily() {
        if (hasEntry("FontFamily")) {
            return getEntry("FontFamily").asString();
        }
        return null;
    }


    /// <summary>
    /// A name specifying the stretch of the font.
    /// </summary>

    @Override
    public IPdfName getFontStretch() {
        if (hasEntry("FontStretch")) {
            return getEntry("FontStretch").asName();
        }
        return null;
    }


    /// <summary>
    /// A number specifying the weight of the font.
    /// </summary>

    @Override
    public GlyphEntry getFontWeight() {
        if (hasEntry("FontWeight")) {
            return getEntry("FontWeight").asNumber();
        }
        return null;
    }


    /// <summary>
    /// A collection of flags defining various characteristics of the font.
    /// </summary>

    @Override
    public int getFlags() {
        // Flags has no presence check; a descriptor without Flags throws here.
        return getEntry("Flags").asNumber().intValue();
    }


    /// <summary>
    /// A rectangle, expressed in the glyph space, specifying the font bounding box.
    /// </summary>

    @Override
    public PdfRectangle getFontBBox() {
        if (!hasEntry("FontBBox"))
            return null;
        return PdfObjectFactory.toRectangle(getEntry("FontBBox").asArray());
    }


    /// <summary>
    /// The angle expressed in degrees counterclockwise from
    /// the vertical of the dominant vertical strokes of the font.
    /// </summary>

    @Override
    public GlyphEntry getItalicAngle() {
        // ItalicAngle is read without a presence check, so it must be present.
        return getEntry("ItalicAngle").asNumber();
    }


    /// <summary>
    /// The maximum height above the baseline reached by glyphs in this font.
    /// </summary>

    @Override
    public GlyphEntry getAscent() {
        // For Type3 fonts a missing Ascent gives null. For other fonts the entry is dereferenced
        // directly, and a null result is also tolerated.
        if ("Type3".equals(font.getSubtype().getValue())) {
            if (hasEntry("Ascent")) {
                return getEntry("Ascent").asNumber();
            }
            return null;
        }
        PdfObject2 value = getEntry("Ascent");
        return (value != null) ? value.asNumber() : null;
    }


    /// <summary>
    /// The maximum depth below the baseline reached by glyphs in this font.
    /// </summary>

    @Override
    public GlyphEntry getDescent() {
        if ("Type3".equals(font.getSubtype().getValue())) {
            if (hasEntry("Descent")) {
                return getEntry("Descent").asNumber();
            }
            return null;
        }
        PdfObject2 value = getEntry("Descent");
        return (value != null) ? value.asNumber() : null;
    }


    /// <summary>
    /// The spacing between the baselines of consecutive lines of text.
    /// </summary>

    @Override
    public GlyphEntry getLeading() {
        if (hasEntry("Leading"))
            return getEntry("Leading").asNumber();
        return null;
    }

    /// <summary>
    /// The vertical coordinate of the top of flat capital letters, measured from the baseline.
    /// </summary>

    @Override
    public GlyphEntry getCapHeight() {
        if (hasEntry("CapHeight"))
            return getEntry("CapHeight").asNumber();
        return null;
    }


    /// <summary>
    /// The font's x height: the vertical coordinate of the top
    /// of flat nonascending lowercase letters (like the letter x),
    /// measured from the baseline.
    /// </summary>

    @Override
    public GlyphEntry getXHeight() {
        if (hasEntry("XHeight"))
            return getEntry("XHeight").asNumber();
        return null;
    }


    /// <summary>
    /// The thickness, measured horizontally, of
    /// the dominant vertical stems of glyphs in the font.
    /// </summary>

    @Override
    public GlyphEntry getStemV() {
        // Only Type3 fonts may omit StemV. For any other subtype a missing StemV throws.
        if ("Type3".equals(font.getSubtype().getValue())) {
            if (hasEntry("StemV")) {
                return getEntry("StemV").asNumber();
            }
            return null;
        }
        return getEntry("StemV").asNumber();
    }


    /// <summary>
    /// The thickness, measured vertically, of the dominant
    /// horizontal stems of glyphs in the font.
    /// </summary>

    @Override
    public GlyphEntry getStemH() {
        if (hasEntry("StemH"))
            return getEntry("StemH").asNumber();
        return null;
    }


    /// <summary>
    /// The average width of glyphs in the font.
    /// </summary>

    @Override
    public GlyphEntry getAvgWidth() {
        if (hasEntry("AvgWidth"))
            return getEntry("AvgWidth").asNumber();
        return null;
    }


    /// <summary>
    /// The maximum width of glyphs in the font.
    /// </summary>

    @Override
    public GlyphEntry getMaxWidth() {
        if (hasEntry("MaxWidth"))
            return getEntry("MaxWidth").asNumber();
        return null;
    }


    /// <summary>
    /// The default width of glyphs in the font.
    /// </summary>

    @Override
    public GlyphEntry getMissingWidth() {
        if (hasEntry("MissingWidth"))
            return getEntry("MissingWidth").asNumber();
        return null;
    }


    /// <summary>
    /// A stream containing a Type 1 font program.
    /// </summary>

    @Override
    public PdfStream getFontFile() {
        // The hasEntry check alone is not enough, because a reference can dereference to null;
        // both cases return null.
        if (hasEntry("FontFile")) {
            PdfObject2 fontFile = getEntry("FontFile");
            return (fontFile != null) ? fontFile.asStream() : null;
        }
        return null;
    }


    /// <summary>
    /// A stream containing a TrueType font program.
    /// </summary>

    @Override
    public PdfStream getFontFile2() {
        if (hasEntry("FontFile2")) {
            PdfObject2 fontFile = getEntry("FontFile2");
            return (fontFile != null) ? fontFile.asStream() : null;
        }
        return null;
    }


    /// <summary>
    /// A stream containing a font program.
    /// </summary>

    @Override
    public PdfStream getFontFile3() {
        if (hasEntry("FontFile3")) {
            PdfObject2 fontFile = getEntry("FontFile3");
            return (fontFile != null) ? fontFile.asStream() : null;
        }
        return null;
    }

    @Override
    public GlyphNameSet getCharSet() {
        // The result is built lazily and cached. It is only built for SimpleFont; for other fonts
        // it stays null, and the next call retries.
        if (charSet == null) {
            if (font instanceof SimpleFont && hasEntry("CharSet"))
                charSet = new GlyphNameSet(
                    (SimpleFont) font,
                    getEntry("CharSet").asString());
        }
        return charSet;
    }

    /// <summary>
    /// Defines the glyph names used in the embedded or referenced CFF-based font program.
    /// </summary>

    @Override
    public void setCharSet(GlyphNameSet value) {
        // A null value clears the cache but leaves any CharSet entry in the dictionary, so
        // getCharSet will rebuild it from the old entry.
        charSet = value;
        if (charSet != null) {
            setEntry("CharSet", charSet.toPdfObject());
        }
    }


    /// <summary>
    /// A dictionary whose contents are to be specified in a future version
    /// of PDF. Conforming writers should not use this entry.
    /// </summary>
    @Override
    public PdfDictionary2 getStyle() {
        if (hasEntry("Style")) {
            return getEntry("Style").asDictionary();
        }
        return null;
    }


    /// <summary>
    /// A name specifying the language of the font.
    /// </summary>
    @Override
    public IPdfName getLang() {
        if (hasEntry("Lang")) {
            return getEntry("Lang").asName();
        }
        return null;
    }


    /// <summary>
    /// A dictionary describing
    /// how to construct a vector of values for CID-keyed fonts.
    /// </summary>
    @Override
    public PdfDictionary2 getFD() {
        if (hasEntry("FD"))
            return getEntry("FD").asDictionary();
        return null;
    }

    @Override
    public CidCharMap getCidSet() {
        // The CIDSet is built lazily and only for CidFont. A null dereferenced entry leaves the
        // cache null, and the next call retries.
        if (cidSet == null) {
            if (font instanceof CidFont && hasEntry("CIDSet")) {
                PdfObject2 dataObject = getEntry("CIDSet");
                if (dataObject != null)
                    cidSet = new CidCharMap((CidFont) font, dataObject.asStream());
            }
        }
        return cidSet;
    }

    @Override
    public void setCidSet(CidCharMap value) {
        // This updates only the cache; unlike setCharSet, the CIDSet dictionary entry is not
        // written.
        cidSet = value;
    }


    /// <summary>
    /// A flag indicating whether the font is embedded in the file.
    /// </summary>
    @Override
    public boolean isEmbedded() {
        // The font counts as embedded if any of FontFile, FontFile2 or FontFile3 resolves to a
        // stream.
        return getFontFile() != null
            || getFontFile2() != null
            || getFontFile3() != null;
    }

    private void resolveBaseFontName() {
        // A missing FontName gives an empty base name, which is still passed to registerFont.
        baseFontName = (getFontName() != null) ? getFontName().getValue() : StringHelper.Empty;
        // One-element arrays act as out parameters, so registerFont can replace both the base name
        // and the normalized name.
        String[] outBaseFontName = new String[]{baseFontName};
        String[] outNormalizedName = new String[]{normalizedName};
        PdfHelper.registerFont(baseFontName, outBaseFontName, outNormalizedName);
        baseFontName = outBaseFontName[0];
        normalizedName = outNormalizedName[0];
    }
}
