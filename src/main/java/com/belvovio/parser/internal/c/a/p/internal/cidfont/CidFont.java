/*
 * Represents a CID-keyed descendant font that is backed by a PDF font dictionary, and measures
 * text set in it. Constructors either wrap an existing font object or build a fresh dictionary
 * from font metrics plus a descriptor taken from a font format or from another font object. Width,
 * vertical-metric and CID-to-GID entries are read lazily and cached in fields, and
 * resolveWidthArray writes cached widths back into the dictionary. Measurement calls go through
 * measureGlyphs or measureRun into a GlyphMeasurer subclass. The composite encoding's CMap feeds
 * that measurer one char code at a time; it sums advances and can fill one rectangle per glyph.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.TextDefaults;
import com.belvovio.parser.internal.vendor.engine.pdf.exceptions.UnsupportedFontTypeException;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.glyphs.GlyphRun;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.glyphs.GlyphRunEntry;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.encoding.AbstractEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.KerningAdjuster;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.GlyphSequence;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfBox;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.pdfprimitives.FontMetrics;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectTraverser;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NumberArray;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Type1Font;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.SystemArray;

import java.util.logging.Logger;

/**
 * Holds the descendant-font side of a composite font. The parent composite set through
 * setComposite supplies the glyph sequence, the text encoding and the string-to-glyph conversion,
 * while this class owns the metric entries.
 */
public class CidFont extends PdfFont implements ICidFont, KerningAdjuster {

    private static final Logger logger = LoggerFactory.getLogger(CidFont.class.getName());
    /**
     * Built from the CIDSystemInfo entry on the first getSystemInfo call, or replaced by
     * setSystemInfo, which also writes the dictionary.
     */
    private CidSystemInfo cidSystemInfo;
    /**
     * Parent composite. getGlyphSequence, encodeText, tryGetGlyph and onAfterEmbed all dereference
     * it, so it must be set before they run; tryGetGlyph and onAfterEmbed also cast it to
     * Type0Font.
     */
    private ICompositeFont compositeFont;
    /**
     * Wrapper over the width array. Once it exists, resolveWidthArray treats its value as the copy
     * that overwrites the dictionary entry.
     */
    private WidthArray widthArray;
    /**
     * Created on first use, from the vertical metrics array when one is present and otherwise from
     * this font.
     */
    private VerticalWidths verticalWidths;
    /**
     * CID-to-GID map cache. Null means not loaded; clearMetricsCache resets it to null.
     */
    private CellValueStore cidToGid;

    /**
     * Wraps an already parsed font object and only recomputes the embedded flag from it; no
     * dictionary entries are created.
     */
    public CidFont(PdfObject pdfObject) {
        super(pdfObject);

        refreshEmbeddedFlag();
    }

    /**
     * Creates a font object with the context's next object id, then builds the descriptor from the
     * format before initialize runs, because initialize writes that descriptor's name and
     * reference into the dictionary.
     */
    public CidFont(FontMetrics fontMetrics, FontFormat fontFormat) {
        super(PdfObjectFactory.createFontObject(fontMetrics, fontMetrics.getContext().getNextObjectId(), 0));
        initialize(fontMetrics, fontFormat, createDescriptor(fontFormat));
        setFontFormat(fontFormat);
    }

    /**
     * Takes the descriptor from an existing font object. A null descriptor aborts construction
     * with UnsupportedFontTypeException naming the source font, before initialize touches the
     * dictionary.
     */
    public CidFont(FontMetrics fontMetrics, FontObject fontObject) {
        super(PdfObjectFactory.createFontObject(fontMetrics, fontMetrics.getContext().getNextObjectId(), 0));
        final FontDescriptor fontDescriptor = createDescriptorFor(fontObject);

        if (fontDescriptor == null) {
            throw new UnsupportedFontTypeException(
                    StringHelper.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[]{
                            fontObject.getFontName()
                    }));
        }

        initialize(fontMetrics, fontObject.getFormat(), fontDescriptor);
        setFontFormat(fontObject.getFormat());
    }


    /**
     * Same as the previous constructor, but the explicit fontFormat drives descriptor creation and
     * becomes this font's format in place of the object's own format.
     */
    public CidFont(FontMetrics fontMetrics, FontObject fontObject, FontFormat fontFormat) {
        super(PdfObjectFactory.createFontObject(fontMetrics, fontMetrics.getContext().getNextObjectId(), 0));
        final FontDescriptor fontDescriptor = createDescriptorFor(fontObject, fontFormat);

        if (fontDescriptor == null) {
            throw new UnsupportedFontTypeException(
                    StringHelper.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[]{
                            fontObject.getFontName()
                    }));
        }

        initialize(fontMetrics, fontFormat, fontDescriptor);
        setFontFormat(fontFormat);
    }

    /**
     * Fills a newly created dictionary. The dictionary is replaced first, so earlier entries are
     * dropped. The Subtype is added before the font file is set, and the CID-to-GID check at the
     * end reads that Subtype back.
     */
    private void initialize(FontMetrics fontMetrics, FontFormat fontFormat, FontDescriptor fontDescriptor) {
        setPdfDictionary(PdfObjectFactory.createFontDictionary(fontMetrics));
        getPdfDictionary().add("Type", PdfObjectFactory.createNameValue("Font"));

        //  Add subtype
        final TrueTypeFont trueTypeFont = TypeHelper.tryCast(fontFormat, TrueTypeFont.class);
        if (!TypeHelper.isInstance(fontFormat, NumberArray.class) &&
                (trueTypeFont == null || trueTypeFont.getCffFont() == null)) {
            getPdfDictionary().add("Subtype", PdfObjectFactory.createNameValue("CIDFontType2"));
        } else {
            getPdfDictionary().add("Subtype", PdfObjectFactory.createNameValue("CIDFontType0"));
        }

        setFontFile(PdfObjectFactory.createTrueTypeFont(this));

        // Set Base Font Name
        getPdfDictionary().add("BaseFont", fontDescriptor.getFontName());

        // Assign Font Descriptor
        getPdfDictionary().add("FontDescriptor", fontDescriptor);
        // Keeps the inherited field on the same descriptor object that the dictionary now holds.
        this.fontDescriptor = fontDescriptor;

        setSymbolic(false);
        setFontFilePresent(false);

        // Only a CIDFontType2 font gets a new map tied to this font, and only when getCidToGidMap
        // finds none. In that case the entry is absent, so setCidToGidMap does not dereference the
        // still-null cache.
        if (getCidToGidMap() == null && "CIDFontType2".equals(getSubtype().getValue())) {
            setCidToGidMap(new CellValueStore(this));
        }
    }

    /**
     * Normalises the name as a path. A name that trims to empty gets a descriptor created with an
     * extra 0 argument; a non-empty trimmed name throws ObjectDisposedException2 reporting the
     * format as unsupported.
     */
    private FontDescriptor createDescriptor(String fontName) {
        String fileName = PathHelper.normalize(fontName);
        FontDescriptor descriptor;

        if ("".equals(StringHelper.trim(fileName))) {
            descriptor = PdfObjectFactory.createFontDescriptor(this, fontName, 0);
        } else {
            if (!"".equals(StringHelper.trim(fileName))) {
                throw new ObjectDisposedException2(
                        StringHelper.format("Format of font \"{0}\" is not supported for new composite fonts",
                                new Object[]{fontName}));
            }
            descriptor = PdfObjectFactory.createFontDescriptor(this, fontName);
        }

        return descriptor;
    }

    /**
     * A TrueType format yields a factory-built descriptor. Other formats throw
     * ObjectDisposedException2 unless FontRepository replaces missing fonts. In that case a
     * replacement font request is chosen and the returned descriptor stays null.
     */
    private FontDescriptor createDescriptor(FontFormat fontFormat) {
        FontDescriptor descriptor = null;

        final TrueTypeFont trueTypeFont = TypeHelper.tryCast(fontFormat, TrueTypeFont.class);
        if (trueTypeFont != null) {
            descriptor = PdfObjectFactory.createFontDescriptor((TrueTypeFont) fontFormat, this);
        } else if (FontRepository.isReplaceNotFoundFonts()) {
            FontRequest fontRequest;

            // Strategy 1 reuses the configured default text font's request. Any other strategy
            // looks up Arial, then DejaVu Serif when Arial is absent, and installs the result as
            // the TrueType fallback.
            if (TextDefaults.getDefaultFontStrategy() == 1) {
                fontRequest = TextDefaults.getDefaultFont().getIFont().getFontRequest();
            } else {
                fontRequest = SystemFonts.getInstance().getFont("Arial");
                if (fontRequest == null) {
                    fontRequest = SystemFonts.getInstance().getFont("DejaVu Serif");
                }

                // Assign the system fallback font
                TrueTypeFont.setFallback(fontRequest);
            }

            // The fallback is applied to the font source only for documents with PDF/A settings.
            if (getContext().getPdfa() != null) {
                InternalHelper.applyFallback(getContext(), fontFormat.getFontSource(), fontRequest);
            }
        } else {
            throw new ObjectDisposedException2(
                    StringHelper.format("Format of font \"{0}\" is not supported for new composite fonts",
                            new Object[]{
                                    fontFormat.getName()
                            }));
        }

        return descriptor;
    }


    /**
     * The factory builds the descriptor from the TrueType format only when its context, PDF/A
     * settings, font file, table set and header are all non-null. Otherwise, or for a non-TrueType
     * format, buildDescriptor copies the source descriptor and may return null.
     */
    private FontDescriptor createDescriptorFor(FontObject fontObject) {
        final TrueTypeFont trueTypeFont = TypeHelper.tryCast(fontObject.getFormat(), TrueTypeFont.class);
        if (trueTypeFont == null) {
            // Try to get the old descriptor input for the new one
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getPdfa() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getFontFile() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getTableSet() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getHeader() == null) {
            return buildDescriptor(fontObject);
        }

        return PdfObjectFactory.createFontDescriptor(trueTypeFont, this);
    }

    /**
     * Same chain as the one-argument overload, but tested on the supplied format and without the
     * header check, so a context lacking a header still reaches the factory.
     */
    private FontDescriptor createDescriptorFor(FontObject fontObject, FontFormat fontFormat) {
        final TrueTypeFont trueTypeFont = TypeHelper.tryCast(fontFormat, TrueTypeFont.class);
        if (trueTypeFont == null) {
            // Try to get the old descriptor input for the new one
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getPdfa() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getFontFile() == null) {
            return buildDescriptor(fontObject);
        } else if (trueTypeFont.getContext().getTableSet() == null) {
            return buildDescriptor(fontObject);
        }

        return PdfObjectFactory.createFontDescriptor(trueTypeFont, this);
    }

    /**
     * Copies the required values from a PdfFontDescriptor. FontName, Flags, FontBBox, ItalicAngle,
     * Ascent and Descent must all exist; a missing one, or a descriptor of another type, returns
     * null and makes the constructor throw.
     */
    private FontDescriptor buildDescriptor(FontObject fontObject) {
        final PdfFontDescriptor fontDescriptor = TypeHelper.tryCast(fontObject.getDescriptor(), PdfFontDescriptor.class);

        if (fontDescriptor == null) {
            // Can't construct the new descriptor
            return null;
        }


        // FontName
        IPdfName fontName = fontDescriptor.getFontName();
        if (fontName == null) {
            return null;
        }

        // Flags
        PdfObject2 flags = PdfObjectTraverser.dereference(
                fontDescriptor.getDictionary().get("Flags"));
        if (flags == null) {
            return null;
        }

        // FontBBox
        PdfBox fontBBox = fontDescriptor.getFontBBox();
        if (fontBBox == null) {
            return null;
        }

        // ItalicAngle
        PdfObject2 italicAngle = PdfObjectTraverser.dereference(
                fontDescriptor.getDictionary().get("ItalicAngle"));
        if (italicAngle == null) {
            return null;
        }


        // Ascent
        GlyphEntry ascent = fontDescriptor.getAscent();
        if (ascent == null) {
            return null;
        }

        // Descent
        GlyphEntry descent = fontDescriptor.getDescent();
        if (descent == null) {
            return null;
        }


        // Flags are narrowed to int. The two trailing integers, 650 and 0, are the same for every
        // copied descriptor and are not read from the source.
        return new PdfFontDescriptor(this,
                fontName,
                flags.asNumber().intValue(),
                fontBBox,
                italicAngle.asNumber(),
                ascent,
                descent,
                PdfObjectFactory.createInteger(650),
                PdfObjectFactory.createInteger(0));
    }

    /**
     * Renames the descriptor's FontName to tag + "+" + name; for example tag ABCDEF and name Foo
     * give ABCDEF+Foo. Fonts that are not embedded keep their name, and the descriptor is cast to
     * PdfFontDescriptor without a null check.
     */
    private void applySubsetTag(FontDescriptor fontDescriptor, FontObject fontObject) {
        if (!fontObject.isEmbedded()) {
            return;
        }

        final String fontName = StringHelper.concat(new String[]{
                fontObject.getSubsetTag(), "+", fontObject.getFontName()
        });

        final PdfFontDescriptor descriptor = TypeHelper.tryCast(fontDescriptor, PdfFontDescriptor.class);
        descriptor.getDictionary().remove("FontName");
        descriptor.getDictionary().add("FontName", PdfObjectFactory.createNameValue(fontName));
    }

    @Override
    public ICompositeFont getComposite() {
        return this.compositeFont;
    }

    @Override
    public void setComposite(ICompositeFont value) {
        this.compositeFont = value;
    }

    /**
     * Creates the wrapper on the first call. getWidthArray goes through resolveWidthArray and may
     * write back; if it still yields null, an empty raw array is added under the same key, so the
     * result is never null.
     */
    @Override
    public WidthArray getWidths() {
        if (widthArray == null) {
            if (getWidthArray() == null)
                asDictionary().add("", PdfObjectFactory.createRawArray(this));
            widthArray = new WidthArray(getWidthArray());
        }
        return widthArray;
    }

    /**
     * Cached after the first call, so the choice between the metrics array and this font is made
     * only once.
     */
    public VerticalWidths getVerticalWidths() {
        if (verticalWidths == null) {
            if (getVerticalMetrics() != null) {
                verticalWidths = new VerticalWidths(getVerticalMetrics());
            } else {
                verticalWidths = new VerticalWidths(this);
            }
        }
        return verticalWidths;
    }

    /**
     * Created on the first call by passing the CIDSystemInfo entry, which may be null, to the
     * factory.
     */
    @Override
    public CidSystemInfo getSystemInfo() {
        if (cidSystemInfo == null) {
            cidSystemInfo = PdfObjectFactory.createCidSystemInfo(this,
                    getPdfDictionary().get("CIDSystemInfo"));
        }
        return cidSystemInfo;
    }

    /**
     * Rejects null with ArgumentNullException2, then writes the dictionary entry before updating
     * the cache so both refer to the same object.
     */
    public void setSystemInfo(CidSystemInfo value) {
        if (value == null) {
            throw new ArgumentNullException2();
        }

        getPdfDictionary().add("CIDSystemInfo", value);
        cidSystemInfo = value;
    }

    /**
     * Reading has a side effect: the first call on a dictionary without the key adds it. Widths
     * are in thousandths of the font size, so 1000 at size 12 measures 12.
     */
    @Override
    public GlyphEntry getDefaultWidth() {
        // Add the default width of 1000 if none is defined
        if (!getPdfDictionary().containsKey("")) {
            getPdfDictionary().add("", PdfObjectFactory.createInteger(1000));
        }
        return getPdfDictionary().get("").asNumber();
    }

    /**
     * Every read goes through resolveWidthArray, which can rewrite the dictionary entry whenever a
     * cached WidthArray exists.
     */
    @Override
    public PdfArray3 getWidthArray() {
        return resolveWidthArray();
    }

    /**
     * When the current entry is an indirect reference, the old referenced object is registered
     * with the context and replaced by a new indirect array with the next object id; a direct
     * entry is overwritten in place. The cache is replaced last, so getWidths sees the new array.
     */
    public void setWidthArray(PdfArray3 value) {
        if (getPdfDictionary().get("").isReference()) {
            // Dictionary entry is an indirect reference: register the original
            PdfObject widthRef = getPdfDictionary().get("").getReference();
            getContext().registerObject(widthRef);

            //  Create new reference
            getPdfDictionary().set("",
                    PdfObjectFactory.createIndirectArray(this, getContext().getNextObjectId(), 0, value));
        } else {
            //Simply replace it
            getPdfDictionary().set("", value);
        }
        widthArray = new WidthArray(value);
    }


    /**
     * Synchronises cached widths with the dictionary and returns the array in effect. With an
     * entry and a cache, the cached value overwrites the entry, as a new indirect object if the
     * old one was a reference. With only an entry, that array is returned untouched; with only a
     * cache, it is added as a new indirect array; with neither, the result is null.
     */
    public PdfArray3 resolveWidthArray() {
        if (getPdfDictionary().containsKey("")) {
            if (widthArray != null) {
                PdfArray3 value = widthArray.getValue();

                if (getPdfDictionary().get("").isReference()) {
                    // Dictionary entry is an indirect reference: register the original
                    PdfObject widthRef = getPdfDictionary().get("")
                            .getReference();
                    // The superseded object is handed to the context before the entry points at a
                    // fresh object id, so each such call allocates one id.
                    getContext().registerObject(widthRef);

                    //  Create new reference
                    getPdfDictionary().set("",
                            PdfObjectFactory.createIndirectArray(this, getContext().getNextObjectId(), 0, value));
                } else {
                    //Simply replace it
                    getPdfDictionary().set("", value);
                }

                return value;
            }
            return getPdfDictionary().get("").asArray();
        } else {
            // The entry was not found, so it is added as an indirect reference
            if (widthArray != null) {
                PdfArray3 value = widthArray.getValue();

                getPdfDictionary().add("",
                        PdfObjectFactory.createIndirectArray(this, getContext().getNextObjectId(), 0, value));

                return value;
            } else
                return null;
        }
    }

    /**
     * measureWithBox reads item 0 of this array as originY and item 1 as the ascent. With the
     * defaults at scale 10, that gives 8.8 and -10.
     */
    @Override
    public PdfArray3 getVerticalDefaults() {
        // Add the default vertical metrics [880 -1000] if none are defined
        if (!getPdfDictionary().containsKey("")) {
            PdfArray3 d = PdfObjectFactory.createRawArray(this);

            d.add(PdfObjectFactory.createInteger(880));
            d.add(PdfObjectFactory.createInteger(-1000));

            getPdfDictionary().add("", d);
        }
        return getPdfDictionary().get("").asArray();
    }

    /**
     * Unlike getVerticalDefaults, this never adds an entry; a null result makes getVerticalWidths
     * build its metrics from this font.
     */
    @Override
    public PdfArray3 getVerticalMetrics() {
        if (getPdfDictionary().containsKey("")) {
            return getPdfDictionary().get("").asArray();
        }
        return null;
    }

    /**
     * Loads the map lazily. A reference entry is resolved first; a direct result is read as a
     * stream, otherwise the entry is taken as a stream object and its value used. Without an entry
     * and a cache it returns null, which initialize uses to decide whether to create a map.
     */
    @Override
    public CellValueStore getCidToGidMap() {
        if (cidToGid == null && getPdfDictionary().containsKey("")) {
            PdfObject2 obj = getPdfDictionary().get("");
            if (getPdfDictionary().get("").isReference())
                obj = getPdfDictionary().get("").getReference().resolve();
            if (obj.isDirect()) {
                PdfStream data = obj.asStream();
                cidToGid = new CellValueStore(data, this);
            } else {
                cidToGid = new CellValueStore(getPdfDictionary().get("").asStreamObject().getValue(),
                        this);
            }
        }
        return cidToGid;
    }

    /**
     * If an entry exists and its stream is not the cached map's data, compared by identity, the
     * entry's reference is registered with the context. The new map's data dictionary is then
     * stored, so value must be non-null.
     */
    @Override
    public void setCidToGidMap(CellValueStore value) {
        // The old entry is registered when it differs from the cached map
        if (getPdfDictionary().containsKey("") &&
                cidToGid.getData() !=
                        getPdfDictionary().get("").asStream())
            getContext().registerObject(getPdfDictionary().get("").getReference());


        cidToGid = value;

        getPdfDictionary().set("", cidToGid.getData().getDictionary());
    }

    /**
     * Returns the cache without loading it. It is null until getCidToGidMap or setCidToGidMap has
     * run, and again after clearMetricsCache.
     */
    public final CellValueStore getCachedCidToGidMap() {
        return cidToGid;
    }

    /**
     * Measures a Unicode string. The throwaway one-element array gets no boxes because calcBox is
     * false.
     */
    @Override
    public double getStringWidth(String str, double fontSize) {
        return measureString(str, fontSize, false, new RectangleF2[][]{null});
    }

    /**
     * Also runs with calcBox false, so glyphPositions[0] is reset to null and stays null.
     */
    @Override
    public double getStringWidthDetailed(String str, double fontSize, RectangleF2[][] glyphPositions) {
        return measureString(str, fontSize, false, glyphPositions);
    }

    /**
     * One-element arrays stand in for out-parameters. The MIN_VALUE and MAX_VALUE pair asks
     * measureGlyphs for the whole run without boxes, and only the summed advance is returned;
     * ascent and measured are dropped.
     */
    @Override
    public double getGlyphWidth(PdfBoolean2 glyphs, double fontSize) {
        double advance = 0.0D;
        double ascent = 0.0D;

        int measured = 0;
        RectangleF2[] positions = null;

        double[] oAdvance = {advance};
        double[] oAscent = {ascent};
        RectangleF2[][] oPositions = {positions};
        boolean[] oMeasured = {measured != 0};

        measureGlyphs(glyphs, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, false, oAdvance, oAscent, oPositions,
                oMeasured, false);

        advance = oAdvance[0];

        return advance;
    }

    /**
     * Like getGlyphWidth but with calcBox true, so positions[0] receives a fresh array with one
     * slot per glyph.
     */
    @Override
    public double getGlyphWidthDetailed(PdfBoolean2 glyphs, double fontSize, RectangleF2[][] positions) {
        double advance = 0.0D;
        double ascent = 0.0D;

        int measured = 0;

        double[] oAdvance = {advance};
        double[] oAscent = {ascent};
        boolean[] oMeasured = {measured != 0};

        measureGlyphs(glyphs, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, oAdvance, oAscent, positions,
                oMeasured, false);

        advance = oAdvance[0];

        return advance;
    }

    /**
     * Exposes every output of measureGlyphs for the whole run with boxes. preserveInitialAdvance
     * becomes the measurer's isEmulated flag.
     */
    @Override
    public void getGlyphPositions(PdfBoolean2 glyphs, double fontSize, double[] advance, double[] ascent,
                                  RectangleF2[][] positions, boolean[] measured, boolean preserveInitialAdvance) {
        measureGlyphs(glyphs, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, advance, ascent, positions,
                measured, preserveInitialAdvance);
    }

    /**
     * Measures the inclusive index range offset to end without boxes; for example offset 2 and end
     * 4 cover three glyphs.
     */
    @Override
    public double getCharWidth(PdfBoolean2 chars, int offset, int end, double fontSize) {
        double advance = 0.0D;
        double ascent = 0.0D;

        int measured = 0;
        RectangleF2[] positions = null;

        double[] oAdvance = {advance};
        double[] oAscent = {ascent};
        RectangleF2[][] oPositions = {positions};
        boolean[] oMeasured = {measured != 0};

        measureGlyphs(chars, offset, end, fontSize, false, oAdvance, oAscent, oPositions, oMeasured,
                false);

        advance = oAdvance[0];

        return advance;
    }

    /**
     * With boxes, positions[0] holds end - offset + 1 slots; offset 2 and end 4 give 3.
     */
    @Override
    public double getCharWidthDetailed(PdfBoolean2 chars, int offset, int end, double fontSize,
                                        RectangleF2[][] positions) {
        double advance = 0.0D;
        double ascent = 0.0D;

        int measured = 0;

        double[] oAdvance = {advance};
        double[] oAscent = {ascent};
        boolean[] oMeasured = {measured != 0};

        measureGlyphs(chars, offset, end, fontSize, true, oAdvance, oAscent, positions, oMeasured,
                false);

        advance = oAdvance[0];

        return advance;
    }

    /**
     * Equals the default width, so the call may add the default 1000 entry to the dictionary.
     */
    @Override
    public double getMissingWidth() {
        return getDefaultWidth().getValue();
    }

    /**
     * Converts the string to a glyph run through the composite's tryGetGlyph and measures glyphs 0
     * to length - 1. If conversion fails, the width is 0 and positions[0] stays null.
     */
    private double measureString(String str, double fontSize, boolean calcBox, RectangleF2[][] positions) {
        positions[0] = null;
        double width = 0.0D;

        // Compute the string width from the CID string using the font widths
        PdfBoolean2[] glyphs = {null};

        boolean found = tryGetGlyph(new SpacedTextRun(str), glyphs);
        PdfBoolean2 glyphRun = glyphs[0];

        if (found) {
            // Both callers in this class pass false, so no box array is allocated on these paths.
            if (calcBox) {
                positions[0] = (RectangleF2[]) (RectangleF2[]) SystemArray.wrap(SystemArray.newArray(
                        TypeHelper.typeOf(RectangleF2.class), glyphRun.getLength()));
            }

            double[] oWidth = {0.0D};
            double[] oAscent = {0.0D};
            boolean[] oMeasured = {false};

            measureGlyphRange(glyphRun, 0, glyphRun.getLength() - 1, fontSize, oWidth, oAscent, positions[0],
                    oMeasured, false);

            width = oWidth[0];
        }

        return width;
    }

    /**
     * Normalises the range and the box array, then delegates to measureGlyphRange. A run whose
     * font is not a CompositeEncoding is first given the composite's glyph sequence, which changes
     * the caller's glyph object.
     */
    public void measureGlyphs(PdfBoolean2 glyphs, int offset, int end, double fontSize, boolean calcBox, double[] width,
                              double[] ascent, RectangleF2[][] positions, boolean[] measured,
                              boolean preserveInitialAdvance) {
        positions[0] = null;

        if (glyphs.getFont() == null || !(glyphs.getFont() instanceof CompositeEncoding)) {
            PdfBoolean2 glyphs0 = glyphs;
            glyphs0.setGlyphSequence(getComposite().getGlyphSequence());
        }

        if (calcBox) {
            // The sentinel pair means the whole run, so the box array matches the run length;
            // otherwise it covers the inclusive range, and offset 1 with end 3 gives 3 slots.
            // Sizing happens before the sentinels are replaced, which is why it tests them here.
            if (offset == Integer.MIN_VALUE && end == Integer.MAX_VALUE) {
                positions[0] = (RectangleF2[]) (RectangleF2[]) SystemArray.wrap(SystemArray.newArray(
                        TypeHelper.typeOf(RectangleF2.class), glyphs.getLength()));
            } else {
                positions[0] = (RectangleF2[]) (RectangleF2[]) SystemArray.wrap(SystemArray.newArray(
                        TypeHelper.typeOf(RectangleF2.class), end - offset + 1));
            }
        }

        // MIN_VALUE becomes 0 and MAX_VALUE the last index, so a 5-glyph run is measured over 0 to
        // 4. An empty run gets end -1.
        if (offset == Integer.MIN_VALUE) {
            offset = 0;
        }

        if (end == Integer.MAX_VALUE) {
            end = glyphs.getLength() - 1;
        }

        measureGlyphRange(glyphs, offset, end, fontSize, width, ascent, positions[0], measured,
                preserveInitialAdvance);
    }

    /**
     * Measures a range with boxes and forwards preserveInitialAdvance; only the advance is
     * returned.
     */
    @Override
    public double getCharWidthWithFlag(PdfBoolean2 chars, int offset, int end, double fontSize,
                                        RectangleF2[][] positions, boolean preserveInitialAdvance) {
        double advance = 0.0D;
        double ascent = 0.0D;

        int measured = 0;

        double[] oAdvance = {advance};
        double[] oAscent = {ascent};
        boolean[] oMeasured = {measured != 0};

        measureGlyphs(chars, offset, end, fontSize, true, oAdvance, oAscent, positions, oMeasured,
                preserveInitialAdvance);

        advance = oAdvance[0];

        return advance;
    }

    /**
     * Outputs start at width 0, ascent fontSize and measured true, and stay there unless the run's
     * font is a CompositeEncoding. In that case measured becomes the CMap glyph map's isDirect
     * flag. The measurer uses the same flag to choose horizontal accumulation (measureWithWidth)
     * or vertical accumulation (measureWithBox).
     */
    private void measureGlyphRange(PdfBoolean2 glyphs, int offset, int end, double fontSize, double[] width,
                                   double[] ascent, RectangleF2[] positions, boolean[] measured,
                                   boolean preserveInitialAdvance) {
        width[0] = 0.0D;
        ascent[0] = fontSize;
        measured[0] = true;

        FontFormat format = getFontFormat();
        double wMiss = 0d;

        double defw = 0d;
        boolean widthsMeasured = false;

        CompositeEncoding composite = TypeHelper.tryCast(glyphs.getFont(), CompositeEncoding.class);
        if (composite != null) {
            measured[0] = composite.getCmap().getGlyphMap().isDirect();

            // Argument order matters: getVerticalDefaults lands in the measurer's widthArray
            // field, and preserveInitialAdvance in isEmulated, which when true stops missing
            // widths being computed from TrueType metrics. The zero wMiss and defw seed totalWidth
            // and totalAdvance.
            final GlyphMeasurer measurer = new GlyphMeasurer(glyphs, offset, composite, fontSize, getWidths(),
                    getVerticalWidths(), positions, getDefaultWidth(), getVerticalDefaults(), format, measured[0],
                    preserveInitialAdvance, widthsMeasured, wMiss, defw);

            // The run is cast to PdfStreamObject without a null check. Hex-encoded runs supply
            // their hex content and others their raw content.
            PdfStreamObject param = TypeHelper.tryCast(glyphs, PdfStreamObject.class);
            String text = glyphs.isHexEncoded() ? param.getHexContent() : param.getRawContent();

            // Is the content in text format, or raw format
            if (param.isTextEncoded()) {
                String trimmed = StringHelper.trimEnd(StringHelper.trimStart(text, new char[]{}), new char[]{});

                composite.getCmap().dispatchRangeWords(trimmed, offset, end, new AbstractEncoding.ValueCallback() {
                    // Returns a label built from the measurer's identity hash and a fixed string.
                    public String getDescription() {
                        return System.identityHashCode(measurer)
                                + "Aspose.Pdf.Engine.CommonData.Text.Fonts.CIDFont.InternalMeasureStringDelegateHelper.ProcessCharCodeDelegate(uint,uint)";
                    }

                    @Override
                    public void accept(long charCode, long index) {
                        measurer.accept(charCode, index);
                    }

                });

            } else {
                composite.getCmap().dispatchRange(glyphs.getText(), offset, end, new AbstractEncoding.ValueCallback() {
                    @Override
                    public void accept(long charCode, long index) {
                        measurer.accept(charCode, index);
                    }

                });
            }

            // A width taken from font metrics sets measured, and resolveWidthArray then writes the
            // updated cache back into the dictionary.
            if (measurer.measured) {
                resolveWidthArray();
            }

            // totalAdvance sums only vertical ascents, so in horizontal mode the ascent output
            // becomes the zero seed instead of fontSize.
            width[0] = measurer.totalWidth;
            ascent[0] = measurer.totalAdvance;
        }
    }

    /**
     * Measures an already shaped run. The font's own glyph sequence must be a CompositeEncoding,
     * and each entry's char code is fed in with its index. CharCodeMeasurer takes every horizontal
     * advance from the supplied format's metrics. Boxes are always allocated, one per entry.
     */
    @Override
    public final void measureRun(FontFormat fontFormat, GlyphRun glyphRun, double scale, double[] width,
                                 double[] ascent, RectangleF2[][] positions, boolean[] measured) {
        width[0] = 0.0D;
        ascent[0] = scale;
        measured[0] = true;

        positions[0] = (RectangleF2[]) (RectangleF2[]) SystemArray.wrap(SystemArray.newArray(
                TypeHelper.typeOf(RectangleF2.class), glyphRun.getEntries().size()));

        double wMiss = 0d;

        double defw = 0d;
        boolean widthsMeasured = false;

        CompositeEncoding composite = TypeHelper.tryCast(getGlyphSequence(), CompositeEncoding.class);
        if (composite != null) {
            measured[0] = composite.getCmap().getGlyphMap().isDirect();

            CharCodeMeasurer measurer = new CharCodeMeasurer(glyphRun, composite, scale, getWidths(),
                    getVerticalWidths(), positions[0], getDefaultWidth(), getVerticalDefaults(), fontFormat,
                    measured[0], widthsMeasured, wMiss, defw);

            // Masking with 0xffffffffL treats the int as unsigned, so a char code of -1 becomes
            // 4294967295.
            for (int index = 0, count = glyphRun.getEntries().size(); index < count; index++) {
                measurer.accept(((GlyphRunEntry) glyphRun.getEntries().get_Item(index)).getCharCode() & 0xffffffffL,
                        index & 0xffffffffL);
            }

            if (measurer.measured) {
                resolveWidthArray();
            }

            width[0] = measurer.totalWidth;
            ascent[0] = measurer.totalAdvance;
        }
    }

    /**
     * Uses IndexedGlyphMeasurer, which takes glyphs from the run entries. calculateBox becomes its
     * isEmulated flag, so true skips the metric lookup for uncached CIDs. measured is left unset
     * until the encoding check, and the else branch sets it true.
     */
    @Override
    public final void measureRun(FontFormat fontFormat, GlyphRun glyphRun, double scale, double[] width,
                                 double[] ascent, RectangleF2[][] positions, boolean[] measured,
                                 boolean calculateBox) {
        width[0] = 0.0D;
        ascent[0] = scale;

        positions[0] = (RectangleF2[]) (RectangleF2[]) SystemArray.wrap(SystemArray.newArray(
                TypeHelper.typeOf(RectangleF2.class), glyphRun.getEntries().size()));

        double wMiss = 0d;

        double defw = 0d;
        boolean widthsMeasured = false;

        CompositeEncoding composite = TypeHelper.tryCast(getGlyphSequence(), CompositeEncoding.class);
        if (composite != null) {
            measured[0] = composite.getCmap().getGlyphMap().isDirect();

            IndexedGlyphMeasurer measurer = new IndexedGlyphMeasurer(glyphRun, composite, scale, getWidths(),
                    getVerticalWidths(), positions[0], getDefaultWidth(), getVerticalDefaults(), fontFormat,
                    measured[0], calculateBox, widthsMeasured, wMiss, defw);

            for (int index = 0, count = glyphRun.getEntries().size(); index < count; index++) {
                measurer.accept(((GlyphRunEntry) glyphRun.getEntries().get_Item(index)).getCharCode() & 0xffffffffL,
                        index & 0xffffffffL);
            }

            if (measurer.measured) {
                resolveWidthArray();
            }

            width[0] = measurer.totalWidth;
            ascent[0] = measurer.totalAdvance;
        } else {
            measured[0] = true;
        }
    }

    /**
     * Delegates to the composite, so setComposite must have been called first.
     */
    @Override
    public GlyphSequence getGlyphSequence() {
        return getComposite().getGlyphSequence();
    }

    /**
     * Starts from the base-class ascent and derives one from the format when
     * EngineDictReader.isZero reports it as zero. A Type1 ascent is in thousandths: 718 at size 12
     * gives 8.616. A TrueType ascent is divided by unitsPerEm: 1854 of 2048 at size 10 gives about
     * 9.05. Other formats keep the base value.
     */
    @Override
    public double getAscent(double fontSize) {
        double ascent = super.getAscent(fontSize);

        if (EngineDictReader.isZero(ascent, 0.0D, 0.1)) {
            if (getFontFormat() instanceof Type1Font) {
                Type1Font font1 = (Type1Font) getFontFormat();

                if (font1.getAscent() != null) {
                    ascent = font1.getAscent().getValue() / 1000.0 * fontSize;
                }
            } else if (getFontFormat() instanceof TrueTypeFont) {
                TrueTypeFont ttf = (TrueTypeFont) getFontFormat();
                // unitsPerEm is masked to an unsigned long, and the numerator is cast to double
                // first, so the division keeps fractions.
                ascent = (double) ttf.getContext().getFontFile().getAscent()
                        / (ttf.getContext().getHeader().getUnitsPerEm() & 0xffffffffL) * fontSize;
            }
        }

        return ascent;
    }

    /**
     * Mirrors getAscent but checks SimpleFont before TrueTypeFont; a TrueType descent of -434 with
     * 2048 units per em at size 10 gives about -2.12.
     */
    @Override
    public double getDescent(double fontSize) {
        double descent = super.getDescent(fontSize);

        if (EngineDictReader.isZero(descent, 0.0D, 0.1)) {
            if (getFontFormat() instanceof SimpleFont) {
                SimpleFont font1 = (SimpleFont) getFontFormat();

                if (font1.getDescent() != null) {
                    descent = font1.getDescent().getValue() / 1000 * fontSize;
                }
            } else if (getFontFormat() instanceof TrueTypeFont) {
                TrueTypeFont ttf = (TrueTypeFont) getFontFormat();
                descent = (double) ttf.getContext().getFontFile().getDescent()
                        / (ttf.getContext().getHeader().getUnitsPerEm() & 0xffffffffL) * fontSize;
            }
        }

        return descent;
    }

    /**
     * options are ignored. Only the run's text reaches the composite, which is cast to Type0Font
     * and throws ClassCastException for any other type.
     */
    @Override
    public boolean tryGetGlyph(SpacedTextRun spaced_text_span, PdfBoolean2[] glyphs) {
        return tryGetGlyph(spaced_text_span, glyphs, null);
    }

    @Override
    public boolean tryGetGlyph(SpacedTextRun spaced_text_span, PdfBoolean2[] glyphs, MeasureOptions options) {
        return ((Type0Font) getComposite()).tryGetGlyph(spaced_text_span.getText(), glyphs);
    }

    /**
     * Encoding is left entirely to the composite.
     */
    @Override
    public String encodeText(PdfBoolean2 content, boolean returnRaw) {
        return getComposite().encodeText(content, returnRaw);
    }

    /**
     * Replaces the CIDSystemInfo of this font with a copy of the given font's system info.
     */
    public void copyFrom(CidFont destFont) {
        CidSystemInfo destSystemInfo = PdfObjectFactory.createCidSystemInfo(this,
                destFont.getSystemInfo().getRegistry().getText(),
                destFont.getSystemInfo().getOrdering().getText(),
                destFont.getSystemInfo().getSupplement().intValue());

        // The entry is removed from the font dictionary first; setSystemInfo then adds the new
        // object and refreshes the cache. Registry and ordering are taken as text and supplement
        // as an int.
        PdfDictionary2 dict = getFontDictionary().asDictionary();

        if (dict.containsKey("CIDSystemInfo")) {
            dict.remove("CIDSystemInfo");
        }

        setSystemInfo(destSystemInfo);
    }

    /**
     * Attaches a font file stream, which value must resolve to, and adjusts its Subtype.
     * CFF-sourced formats get CIDFontType0C. TrueType formats with CFF data get OpenType unless
     * the document is PDF/A compliant. Other streams keep their Subtype.
     */
    @Override
    public void setFontFile(PdfObject value) {

        String fontFile;
        PdfStream pdfStream = value.resolve().asStream();

        if (getFontFormat().getSource() == FontSource2.CFF) {
            fontFile = "";

            if (pdfStream.containsKey("Subtype")) {
                pdfStream.set("Subtype", PdfObjectFactory.createNameValue("CIDFontType0C"));
            } else {
                pdfStream.add("Subtype", PdfObjectFactory.createNameValue("CIDFontType0C"));
            }
        } else {
            boolean compliant = false;

            if (getContext().getPdfa() != null) {
                compliant = getContext().getPdfa().isPdfaCompliant();
            }

            boolean isOpenType = false;

            if (getFontFormat() instanceof TrueTypeFont && ((TrueTypeFont) getFontFormat()).getCffFont() != null) {
                isOpenType = true;
            }

            if (!compliant && isOpenType) {
                // A font file with CFF outlines gets the "/OpenType" subtype
                fontFile = "";

                if (pdfStream.containsKey("Subtype")) {
                    pdfStream.set("Subtype", PdfObjectFactory.createNameValue("OpenType"));
                } else {
                    pdfStream.add("Subtype", PdfObjectFactory.createNameValue("OpenType"));
                }
            } else {
                fontFile = "";
            }
        }

        // Without a descriptor the file is not stored and the PDF/A flag is not touched. Otherwise
        // a CIDFontType2 font in a PDF/A document gets its composite flag cleared through
        // setCompositeOnPdfa(false).
        if (getFontDescriptor() != null) {
            PdfDictionary2 fontDescriptorDictionary = getFontDescriptor().asDictionary();

            if (fontDescriptorDictionary.containsKey(fontFile)) {
                fontDescriptorDictionary.set(fontFile, value);
            } else {
                fontDescriptorDictionary.add(fontFile, value);
            }

            // ...then proceed with PDF/A-specific adjustments
            IPdfName subtype = getSubtype();
            if (subtype != null && StringHelper.isEqual(subtype.getValue(), "CIDFontType2")
                    && getContext().getPdfa() != null) {
                InternalHelper.getPdfaInfo(getContext().getPdfa()).setCompositeOnPdfa(getComposite(), false);
            }
        }
    }

    /**
     * Sets the composite's PDF/A flag to true, under the same CIDFontType2 and PDF/A condition
     * that setFontFile uses to clear it.
     */
    @Override
    void onBeforeEmbed() {
        IPdfName subtype = getSubtype();
        if (subtype != null && StringHelper.isEqual(subtype.getValue(), "CIDFontType2")
                && getContext().getPdfa() != null) {
            InternalHelper.getPdfaInfo(getContext().getPdfa()).setCompositeOnPdfa(getComposite(), true);
        }
    }

    /**
     * Delegates to the composite, which must be a Type0Font.
     */
    @Override
    void onAfterEmbed() {
        ((Type0Font) getComposite()).onAfterEmbed();
    }

    /**
     * Registers the entry's reference with the context, removes the entry and drops the cached
     * CID-to-GID map. The next getCidToGidMap then returns null until an entry is added again.
     */
    public void clearMetricsCache() {

        if (getPdfDictionary().containsKey("")) {
            getContext().registerObject(getPdfDictionary().get("").getReference());
            getPdfDictionary().remove("");
        }
        this.cidToGid = null;
    }

    /**
     * Measurer for shaped runs that reads glyphs from the run's entries by index instead of from
     * Unicode text. Its isEmulated argument receives calculateBox from measureRun.
     */
    private static class IndexedGlyphMeasurer extends GlyphMeasurer {
        public IndexedGlyphMeasurer(GlyphRun glyphRun, CompositeEncoding composite, double scale, WidthArray widths,
                                    VerticalWidths vWidths, RectangleF2[] positions, GlyphEntry defaultWidth,
                                    PdfArray3 widthArray, FontFormat fontFormat, boolean direct, boolean isEmulated,
                                    boolean measured, double wMiss, double defw) {

            super(null, 0, composite, scale, widths, vWidths, positions, defaultWidth, widthArray, fontFormat, direct,
                    isEmulated, measured, wMiss, defw);

            this.glyphRun = glyphRun;
        }

        @Override
        protected Glyph getGlyph(long index) {
            // The index comes from measureRun's loop counter, so the int cast stays within the
            // entry list.
            return ((GlyphRunEntry) glyphRun.getEntries().get_Item((int) index)).getGlyph();
        }

        protected GlyphRun glyphRun;
    }

    /**
     * Measurer for shaped runs that always takes the horizontal advance from the format's metrics,
     * ignores any cached width and stores the result in the width cache.
     */
    private static class CharCodeMeasurer extends GlyphMeasurer {
        public CharCodeMeasurer(GlyphRun glyphRun, CompositeEncoding composite, double scale, WidthArray widths,
                                VerticalWidths vWidths, RectangleF2[] positions, GlyphEntry defaultWidth,
                                PdfArray3 widthArray, FontFormat fontFormat, boolean direct, boolean measured,
                                double wMiss, double defw) {

            super(null, 0, composite, scale, widths, vWidths, positions, defaultWidth, widthArray, fontFormat, direct,
                    false, measured, wMiss, defw);

            this.glyphRun = glyphRun;
        }

        /**
         * The advance is the metrics advance divided by unitsPerEm and scaled to thousandths: 1024
         * of 2048 gives 500, which is a width of 6 at scale 12. On a RuntimeException the default
         * width is used when present, else the incoming advance of 0. Results are indexed by order
         * with no offset shift.
         */
        @Override
        public void measureWithWidth(int cid, double advance, double ascent, long order) {
            Glyph glyph = ((GlyphRunEntry) glyphRun.getEntries().get_Item((int) order)).getGlyph();

            try {
                advance = fontFormat.getMetrics().getAdvance(glyph)
                        / (fontFormat.getMetrics().getUnitsPerEm() & 0xffffffffL) * 1000.0;

                // Storing the width sets measured, so measureRun writes the cache back through
                // resolveWidthArray.
                widths.setValue(cid, advance);
                measured = true;
            } catch (RuntimeException e) {
                if (defaultWidth != null && !defaultWidth.isEmpty()) {
                    advance = defaultWidth.getValue();
                }
            }

            double width = advance * scale / 1000.0D;
            totalWidth = totalWidth + width;

            if (results != null) {
                results[(int) order] = new RectangleF2(width, ascent);
            }
        }

        protected GlyphRun glyphRun;
    }

    /**
     * Per-character accumulator driven by CMap callbacks. It holds the running totals and the
     * result array, and each measurement call creates its own instance.
     */
    private static class GlyphMeasurer {
        public GlyphMeasurer(PdfBoolean2 source, int offset, CompositeEncoding composite, double scale,
                             WidthArray widths, VerticalWidths vWidths, RectangleF2[] positions,
                             GlyphEntry defaultWidth, PdfArray3 widthArray, FontFormat fontFormat, boolean direct,
                             boolean isEmulated, boolean measured, double wMiss, double defw) {

            this.source = source;
            this.offset = offset;
            this.encoding = composite;
            this.scale = scale;
            this.widths = widths;
            this.verticalWidths = vWidths;
            this.results = positions;
            this.defaultWidth = defaultWidth;
            this.widthArray = widthArray;
            this.fontFormat = fontFormat;
            this.direct = direct;
            this.isEmulated = isEmulated;
            this.measured = measured;
            // The wMiss and defw arguments seed the running totals; they are not the missing or
            // default width.
            this.totalWidth = wMiss;
            this.totalAdvance = defw;
            // fullRange is true only for an offset of Integer.MIN_VALUE; otherwise
            // measureWithWidth shifts result slots by offset.
            this.fullRange = offset == Integer.MIN_VALUE;
        }

        /**
         * Maps the char code to a CID through the CMap; a lookup of 0 falls back to the char code
         * narrowed to int by TypeHelper. Each call starts from advance 0 and ascent scale, and
         * direct picks horizontal or vertical accumulation.
         */
        public void accept(long charCode, long index) {
            int cid = encoding.getCmap().getCidMap().lookup(charCode);

            if (cid == 0) {
                cid = TypeHelper.narrowToInt(charCode, 10);
            }

            double advance = 0.0D;
            double ascent = scale;

            if (direct) {
                measureWithWidth(cid, advance, ascent, index);
            } else {
                measureWithBox(cid, advance, ascent, index);
            }
        }

        /**
         * Width sources in priority order: the width cache; then, for non-emulated TrueType
         * formats with a metrics table, the glyph's advance in thousandths, which is also cached;
         * otherwise the default width, or 0. The width added is advance * scale / 1000, so 500 at
         * scale 12 adds 6 to totalWidth.
         */
        public void measureWithWidth(int cid, double advance, double ascent, long order) {
            if (widths.contains(cid)) {
                advance = widths.getValue(cid);
            } else if (!isEmulated && fontFormat instanceof TrueTypeFont
                    && ((TrueTypeFont) fontFormat).getContext().getMetricsTable() != null) {
                GlyphChar c = TypeHelper.tryCast(getGlyph(order), GlyphChar.class);

                try {
                    // A glyph that is not a GlyphChar leaves advance at 0 and caches nothing.
                    if (c != null) {
                        advance = fontFormat.getCharSet().getGlyph(c).getAdvance()
                                / (fontFormat.getMetrics().getUnitsPerEm() & 0xffffffffL) * 1000.0;
                        widths.setValue(cid, advance);
                        measured = true;
                    }
                } catch (RuntimeException e) {
                    if (defaultWidth != null && !defaultWidth.isEmpty()) {
                        advance = defaultWidth.getValue();
                    }
                }
            } else if (defaultWidth != null && !defaultWidth.isEmpty()) {
                advance = defaultWidth.getValue();
            }

            double width = advance * scale / 1000.0D;
            totalWidth = totalWidth + width;

            if (results != null) {
                // The slot is order - offset, taken as unsigned 32-bit values; offset 3 and order
                // 5 fill slot 2.
                if (fullRange) {
                    results[(int) order] = new RectangleF2(width, ascent);
                } else {
                    results[(int) ((order & 0xffffffffL) - offset & 0xffffffffL)] = new RectangleF2(width, ascent);
                }
            }
        }

        /**
         * Measures in vertical writing. With a per-CID vertical metric, ascent, originX and
         * originY come from its Vy, Vx and W1y values. Otherwise originX is half the advance, and
         * originY and ascent come from the vertical defaults array. Only ascent accumulates, into
         * totalAdvance; totalWidth is untouched.
         */
        public final void measureWithBox(int cid, double advance, double ascent, long order) {
            double originY = 0.0D;
            double originX;

            if (verticalWidths.contains(cid)) {
                VerticalMetric v = verticalWidths.getMetric(cid).getValue();

                if (widths.contains(cid)) {
                    // Unlike measureWithWidth, the advance here is already scaled: a width of 1000
                    // at scale 10 gives 10, and without a vertical metric originX becomes 5.
                    advance = widths.getValue(cid) * scale / 1000.0;
                } else if (defaultWidth != null && !defaultWidth.isEmpty()) {
                    advance = defaultWidth.getValue() * scale / 1000.0;
                }

                ascent = v.getVy() * scale / 1000.0;
                originX = v.getVx() * scale / 1000.0;
                originY = v.getW1y() * scale / 1000.0;
            } else {
                if (widths.contains(cid)) {
                    advance = widths.getValue(cid) * scale / 1000.0;
                } else if (defaultWidth != null && !defaultWidth.isEmpty()) {
                    advance = defaultWidth.getValue() * scale / 1000.0;
                }

                originX = advance / 2.0;

                // An empty or absent defaults array keeps ascent at scale and originY at 0.
                if (widthArray != null && !widthArray.isEmpty()) {
                    originY = widthArray.asArray().getItem(0).asNumber().getValue() * scale / 1000.0;
                    ascent = widthArray.asArray().getItem(1).asNumber().getValue() * scale / 1000.0;
                }
            }

            if (results != null) {
                // Results are indexed by order without the offset shift that measureWithWidth
                // applies.
                results[(int) order] = new RectangleF2(advance, ascent, originX, originY);
            }

            totalAdvance = totalAdvance + ascent;
        }

        /**
         * Looks up the glyph for the source run's Unicode character at offset + index through the
         * format's char map.
         */
        protected Glyph getGlyph(long index) {
            return fontFormat.getCharMap().getGlyphByChar(source.getUnicodeText().charAt(offset + (int) index));
        }

        protected CompositeEncoding encoding;
        protected double scale;
        protected WidthArray widths;
        protected VerticalWidths verticalWidths;
        /**
         * One slot per measured glyph, or null when no boxes were requested.
         */
        protected RectangleF2[] results;
        protected GlyphEntry defaultWidth;
        /**
         * Holds the vertical defaults array that callers pass in, read by measureWithBox.
         */
        protected PdfArray3 widthArray;
        protected FontFormat fontFormat;
        protected boolean direct;
        protected boolean isEmulated;
        /**
         * Set when a width was derived from metrics and cached, which tells the caller to write
         * the width cache back.
         */
        protected boolean measured;
        protected double totalAdvance;
        protected double totalWidth;
        protected PdfBoolean2 source;
        protected int offset;
        protected boolean fullRange;
    }
}
