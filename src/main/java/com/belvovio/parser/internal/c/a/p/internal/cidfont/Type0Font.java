/*
 * Represents a composite (Type0) PDF font whose metrics, embedding, naming and measurement are
 * delegated to a single descendant CID font, which is resolved lazily from the first
 * DescendantFonts entry. Its main work is encoding text. encodeWithOptimization tries the shaping
 * path in writeGlyphsWithMetrics first and can fall back to a per-character path. Both paths turn
 * each glyph into a two-byte CID while updating the ToUnicode CMap, the CIDToGIDMap of
 * CIDFontType2 fonts, the descendant's width table and the descriptor's used-glyph set. The
 * glyphNames map is shared by both paths, so each CID's bytes and width are worked out once per
 * font object, and strings for new or changed fonts are also recorded in the resources' CidCharMap
 * and the document font cache. copyFrom clones another Type0 font's descendant, Encoding and
 * ToUnicode data and rebuilds the CID-to-glyph map from them.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMap;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.CMapFactory;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.IdentityCMaps;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.ToUnicodeCMap;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.encodings.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fonthelpers.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.EditableDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.runtime.InstanceFactory;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.StreamContent;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.KerningAdjuster;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphEncoding;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.text.DocumentFontCache;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps unsynchronized per-instance caches (the last encoded text, glyphNames, the
 * identity-support check) that every encode call reads and writes.
 */
public class Type0Font extends PdfFont implements KerningAdjuster {

    /**
     * Used only to log, at INFO level, exceptions thrown while reading glyph metrics in the two
     * encoding paths.
     */
    private static final Logger logger = LoggerFactory.getLogger(Type0Font.class.getName());

    static {
        // Runs once when the class is loaded and registers with TypeHelper a factory whose create
        // method returns a new BoundingBox.
        TypeHelper.registerFactory(BoundingBox.class, new InstanceFactory() {
            public BoundingBox newInstance() {
                return new BoundingBox();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    /**
     * Wraps an existing font object: after the base setup and initialize, getDescendantFont
     * resolves the descendant from DescendantFonts and is handed this font as its parent.
     */
    public Type0Font(PdfObject fontObject) {
        super(fontObject);
        initialize();

        getDescendantFont().setParentFont(this);
    }

    /**
     * Builds a new Type0 font around a descendant; the font gets a fresh indirect object with the
     * registry's next object number and generation 0, and an Identity-H encoding.
     */
    public Type0Font(DescendantFont descendantFont) {
        super(PdfObjectFactory.createIndirectObject(descendantFont, descendantFont.getObjectRegistry().nextObjectNumber(), 0));
        setDescendantFont(PdfObjectFactory.createCidFont((FontMetrics2) descendantFont));

        getDictionary().set("Type", PdfObjectFactory.createName("Font"));
        getDictionary().set("Subtype", PdfObjectFactory.createName("Type0"));
        getDictionary().set("BaseFont", PdfObjectFactory.createName(descendantFont.getBaseFont().getName()));
        getDictionary().set("Encoding", PdfObjectFactory.createName("Identity-H"));
        // After this assignment getDescendantFont returns the passed descendant, so the
        // DescendantFonts array built next holds it rather than the object returned by
        // createCidFont.
        this.descendantFont = descendantFont;
        // The array has exactly one entry, which is the element 0 that getDescendantFont reads
        // back.
        getDictionary().set("DescendantFonts", PdfObjectFactory.createArray(descendantFont, SystemArray.boxing(new PdfPrimitive[]{getDescendantFont()})));
        descendantFont.setParentFont(this);
    }

    /**
     * Is identity cmap font check.
     */
    public boolean isIdentityCmap() {
        // Builds "Registry-Ordering" from the descendant's CIDSystemInfo with NUL chars removed;
        // registry "Adobe" and ordering "Identity" give "Adobe-Identity". It is consulted only
        // when the encoding name itself is not an identity name.
        String s = StringHelper.replace(
                StringHelper.replace(
                        StringHelper.format("{0}-{1}", new Object[]{getDescendantFont().getCidSystemInfo().getRegistry(), getDescendantFont().getCidSystemInfo().getOrdering()}),
                        "\0",
                        StringHelper.Empty),
                "\0",
                StringHelper.Empty);
        // Only a named Encoding can count as identity; an embedded CMap stream yields false
        // whatever the CIDSystemInfo says.
        if (getEncodingEntry().isName()) {
            String s0 = getEncodingEntry().toName().getName();
            if (IdentityCMaps.getInstance().isIdentityName(s0)) {
                return true;
            }
            return IdentityCMaps.getInstance().isIdentityOrdering(s);
        }

        return false;
    }

    /**
     * Gets the resources of the descendant font.
     */
    @Override
    public FontResources getResources() {
        // Returns null instead of failing when no descendant can be resolved, as when the font has
        // no dictionary.
        return getDescendantFont() != null ? getDescendantFont().getResources() : null;
    }

    /**
     * Shared result for empty text, built on first use and handed out by every later empty encode.
     */
    private PdfString cachedGlyphString = null;
    /**
     * A CMap of this font.
     */
    private CMap cmap;
    /**
     * Set by a constructor or setDescendantFont, or resolved lazily by getDescendantFont.
     */
    private DescendantFont descendantFont;
    /**
     * Cache from CID to its two-char encoded form, filled by both encoding paths; a hit skips the
     * width and CMap work for that CID, and no code in this class removes entries.
     */
    private Dictionary2<Long, String> glyphNames = new Dictionary2<>();

    /**
     * Gets a descendant font of this font.
     */
    public DescendantFont getDescendantFont() {
        // Only the first DescendantFonts element is used; a direct dictionary is first wrapped in
        // a new indirect object with the next object number, so in both branches the descendant
        // sits behind an indirect object.
        if (descendantFont == null && getDictionary() != null) {
            PdfArray descendants = getDictionary().get("DescendantFonts").toArray();
            if (!descendants.get(0).isReference()) {
                descendantFont = PdfObjectFactory.createDescendantFont(PdfObjectFactory.wrapInIndirectObject(this, getObjectRegistry().nextObjectNumber(), 0, descendants.get(0)));
            } else {
                descendantFont = PdfObjectFactory.createDescendantFont(descendants.get(0).toReference());
            }
        }

        // Returns null when no descendant was set and the font has no dictionary.
        return descendantFont;
    }

    /**
     * Sets the descendant font.
     * @param value
     */
    public final void setDescendantFont(CidFont value) {

        // Only the field changes; the DescendantFonts entry in the dictionary stays as it is.
        descendantFont = value;
    }

    /**
     * Gets a CMap of this font.
     */
    public CMap getCMap() {
        // The CMap is built once and cached; while the Encoding entry is neither a stream nor a
        // name the field stays null, and the lookup runs again on the next call.
        if (cmap == null && getEncodingEntry() != null) {
            // Covers both a direct stream and a reference to one; the decoded bytes are parsed by
            // CMapFactory.
            if (getEncodingEntry().isStream() || (getEncodingEntry().isReference() && getEncodingEntry().toReference().getObject().isStream())) {
                StreamContent stm = getEncodingEntry().toStream().getContent();
                try {
                    cmap = (CMap) CMapFactory.createFromStream(
                            (byte) 0,
                            getEncodingEntry().toStream().getContent().getDecodedStream());
                } finally {
                    // Disposes the content obtained before the try, also when parsing throws.
                    if (stm != null) {
                        stm.dispose();
                        stm = null;
                    }

                }

            } else if (getEncodingEntry().isName()) {
                String cMapName = getEncodingEntry().toName().getName();
                // A name the factory does not know falls back to its default CMap instead of
                // leaving the field null.
                if (CMapFactory.getInstance().contains(cMapName)) {
                    cmap = (CMap) CMapFactory.getInstance().getPredefined(cMapName, (byte) 0);
                } else {
                    cmap = (CMap) CMapFactory.createDefault((byte) 0);
                }
            }
        }
        return cmap;
    }

    /**
     * Checks whether this font is embedded.
     */
    @Override
    public boolean isEmbedded() {
        // Embedding, subsetting, naming, flags and metric resets here and below are read from or
        // written to the descendant font; the (FontBase) casts throw ClassCastException if the
        // descendant is not a FontBase.
        return getDescendantFont().isEmbedded();
    }

    /**
     * Sets the value indicating whether the font is embedded.
     *
     * @param value The value indicating whether the font is embedded.
     */
    @Override
    public void setEmbedded(boolean value) {
        getDescendantFont().setEmbedded(value);
    }

    /**
     * Gets a value indicating whether this font is subset.
     */
    @Override
    boolean isSubset() {
        return ((FontBase) getDescendantFont()).isSubset();
    }

    /**
     * Sets a value indicating whether this font is subset.
     *
     * @param value The value indicating whether the font is subset.
     */
    @Override
    public void setSubset(boolean value) {
        ((FontBase) getDescendantFont()).setSubset(value);
    }

    /**
     * Gets the name of the font.
     */
    @Override
    public String getFontName() {
        return ((FontBase) getDescendantFont()).getFontName();
    }

    /**
     * Sets the name of the font.
     *
     * @param value The name of the font.
     */
    @Override
    public void setFontName(FontName value) {
        ((FontBase) getDescendantFont()).setFontName(value);
    }

    /**
     * Sets the font.
     *
     * @param value - The font.
     */
    @Override
    public void setFont(Font value) {
        ((FontBase) getDescendantFont()).setFont(value);
    }

    /**
     * Updates the Encoding according to the selected cmap.
     */
    @Override
    void updateEncoding() {
        // Replaces a named, non-identity Encoding with an embedded CMap stream; names starting
        // with "identity" in any letter case, stream encodings and a null CMap leave the entry
        // unchanged.
        if (getEncodingEntry() != null) {
            if (getEncodingEntry().isName() && !StringHelper.startsWith(StringHelper.toLowerInvariant(getEncodingEntry().toName().getName()), "identity")) {
                CMap enc = getCMap();
                if (enc != null) {
                    getDictionary().remove("Encoding");
                    // The compression options and the compressor are both created with code 2; the
                    // CMap serialized by CMapFactory is compressed and written into the new lazy
                    // stream together with its dictionary.
                    CompressionOptions compressionOptions = CompressionOptionsFactory.create(2);
                    Compressor compressor = CompressorFactory.create(2);
                    PdfLazyStream encStream = new PdfLazyStream(this);
                    PdfDictionary encStreamDict = new PdfDictionary(this);
                    encStream.getContent().encode(compressionOptions, encStreamDict,
                            new MemoryStream2(compressor.compress(CMapFactory.getInstance().toBytes(enc), null)));

                    // The stream is placed in a new indirect object with the next object number,
                    // so Encoding ends up as a reference rather than a direct stream.
                    PdfObject encObject = PdfObjectFactory.createIndirectObject(this, getObjectRegistry().nextObjectNumber(), 0);
                    encObject.setValue(encStream);
                    getDictionary().set("Encoding", encObject);
                }
            }
        }
    }

    /**
     * Gets the flags specifying various characteristics of the font.
     */
    @Override
    public int getFlags() {
        return ((FontBase) getDescendantFont()).getFlags();
    }

    /**
     * Resets stored font metrics.
     */
    @Override
    public void resetMetrics() {
        ((FontBase) getDescendantFont()).resetMetrics();
    }

    /**
     * Loads a widths
     */
    @Override
    public void loadWidths() {
        ((FontBase) getDescendantFont()).loadWidths();
    }

    /**
     * Validity is that of the descendant font.
     */
    @Override
    public boolean isValid() {
        return getDescendantFont().isValid();
    }

    /**
     * Result and done-flag of isIdentityMappingSupported.
     */
    private boolean identityCached = false;
    private boolean identityChecked = false;

    /**
     * Checks once whether the font format can be used with identity mapping.
     *
     * @return whether identity mapping is supported
     */
    public boolean isIdentityMappingSupported() {
        // The check runs on the first call only; nothing in this class resets identityChecked, so
        // a later change of font format is not seen.
        if (!identityChecked) {
            // The font format is passed through TypeHelper.as for TrueTypeFont before
            // IdentityMappingHelper decides.
            identityCached = IdentityMappingHelper.supportsIdentityMapping(TypeHelper.as(getFontFormat(), TrueTypeFont.class));
            identityChecked = true;
        }
        return identityCached;
    }

    /**
     * Gets a format of a font.
     */
    @Override
    public FontFormat getFontFormat() {
        return getDescendantFont().getFontFormat();
    }

    /**
     * Gets a width of the specified text.
     */
    @Override
    public double measureString(PdfString text, double fontSize) {
        // Measurement calls pass text, ranges and box arrays straight to the descendant font,
        // which owns the widths; no scaling or offset is added at this level.
        return getDescendantFont().measureString(text, fontSize);
    }

    /**
     * Gets a width of the specified text.
     */
    @Override
    public double measureStringBoxes(PdfString text, double fontSize, BoundingBox[][] bBoxes) {
        return getDescendantFont().measureStringBoxes(text, fontSize, bBoxes);
    }

    @Override
    public double measureRangeBoxesOriented(PdfString text, int from, int count, double fontSize, BoundingBox[][] bBoxes, boolean horizontalWriting) {
        return getDescendantFont().measureRangeBoxesOriented(text, from, count, fontSize, bBoxes, horizontalWriting);
    }

    /**
     * Gets a width, bounding boxes and orientation of the specified text.
     */
    @Override
    public void measureStringExtents(PdfString text, double fontSize, double[] ascendents, double[] descendents, BoundingBox[][] bBoxes, boolean[] horizontalWriting, boolean isNonEmbeddedDefaultFont) {
        getDescendantFont().measureStringExtents(text, fontSize, ascendents, descendents, bBoxes, horizontalWriting, isNonEmbeddedDefaultFont);
    }

    /**
     * Gets a width of the specified text.
     */
    @Override
    public double measureRange(PdfString text, int from, int count, double fontSize) {
        return getDescendantFont().measureRange(text, from, count, fontSize);
    }

    /**
     * Gets a width, bounding box and orientation of the specified text.
     */
    @Override
    public double measureRangeBoxes(PdfString text, int from, int count, double fontSize, BoundingBox[][] boundingBoxs) {
        return getDescendantFont().measureRangeBoxes(text, from, count, fontSize, boundingBoxs);
    }

    /**
     * Gets a width of the specified text.
     */
    @Override
    public double measureText(String text, double fontSize) {
        return getDescendantFont().measureText(text, fontSize);
    }

    /**
     * Gets a width, bounding boxes and orientation of the specified text.
     */
    @Override
    public double measureTextBoxes(String text, double fontSize, BoundingBox[][] bBoxes) {
        return getDescendantFont().measureTextBoxes(text, fontSize, bBoxes);
    }

    /**
     * Gets a width, bounding boxes and orientation of the specified glyph run.
     */
    @Override
    public final void measureGlyphRunExtents(FontFormat fontFormat, GlyphRun glyphRun, double fontSize,
            double[] hight, double[] depth, BoundingBox[][] boundingBox, boolean[] horizontalWriting, boolean isNonEmbeddedFont) {
        // Delegates only when the descendant is a CidFont; otherwise it writes placeholder results
        // into element 0 of the single-element out arrays.
        CidFont cidFont = TypeHelper.as(getDescendantFont(), CidFont.class);
        if (cidFont != null) {
            cidFont.measureGlyphRunExtents(fontFormat, glyphRun, fontSize, hight, depth,
                    boundingBox, horizontalWriting, isNonEmbeddedFont);
        } else {
            // Fallback extents are height 0 and depth equal to the font size, so at fontSize 12
            // the run reports height 0 and depth 12.
            hight[0] = 0D;
            depth[0] = fontSize;
            // One box slot is made per glyph in the run, so a 5-glyph run gets a 5-element array.
            boundingBox[0] = (BoundingBox[]) SystemArray.unboxing(SystemArray.createInstance(TypeHelper.typeOf(BoundingBox.class), glyphRun.getGlyphs().size()));
            // Writing direction comes from the composite encoding's CMap when there is one;
            // otherwise horizontal is assumed.
            CompositeEncoding compositeEncoding = TypeHelper.as(getEncoding(), CompositeEncoding.class);
            if (compositeEncoding != null) {
                horizontalWriting[0] = compositeEncoding.getCMap().getWritingMode().isHorizontal();
            } else {
                horizontalWriting[0] = true;
            }
        }
    }

    /**
     * Gets a width, bounding boxes and orientation of the specified glyph run.
     */
    @Override
    public final void measureGlyphRun(FontFormat fontFormat, GlyphRun glyphRun, double fontSize,
            double[] hight, double[] depth, BoundingBox[][] boundingBox, boolean[] horizontalWriting) {
        // Same split as measureGlyphRunExtents but without the non-embedded flag: a CidFont
        // descendant measures, otherwise the zero-height, fontSize-depth placeholder and the
        // encoding-derived direction are returned.
        CidFont cidFont = TypeHelper.as(getDescendantFont(), CidFont.class);
        if (cidFont != null) {
            cidFont.measureGlyphRun(fontFormat, glyphRun, fontSize, hight, depth, boundingBox, horizontalWriting);

        } else {
            hight[0] = 0D;
            depth[0] = fontSize;
            boundingBox[0] = (BoundingBox[]) SystemArray.unboxing(SystemArray.createInstance(TypeHelper.typeOf(BoundingBox.class), glyphRun.getGlyphs().size()));
            CompositeEncoding compositeEncoding = TypeHelper.as(getEncoding(), CompositeEncoding.class);
            if (compositeEncoding != null) {
                horizontalWriting[0] = compositeEncoding.getCMap().getWritingMode().isHorizontal();
            } else {
                horizontalWriting[0] = true;
            }
        }
    }

    /**
     * Gets average glyph width.
     */
    @Override
    public double getAverageWidth() {
        // Width and vertical metrics come from the descendant; the fontSize argument is passed on
        // unchanged.
        return getDescendantFont().getAverageWidth();
    }

    /**
     * Gets nominal glyph width.
     */
    @Override
    public double getNominalWidth(double fontSize) {
        return getDescendantFont().getNominalWidth(fontSize);
    }

    /**
     * Gets missing glyph width.
     */
    @Override
    public double getMissingWidth(double fontSize) {
        return getDescendantFont().getMissingWidth(fontSize);
    }

    /**
     * Gets font bounding box.
     */
    @Override
    public double getFontBBoxHeight(double fontSize) {
        return getDescendantFont().getFontBBoxHeight(fontSize);
    }

    /**
     * Gets distance from baseline of highest ascender
     */
    @Override
    public double getAscent(double fontSize) {
        return getDescendantFont().getAscent(fontSize);
    }

    /**
     * Encodes the text run into a PDF string.
     */
    @Override
    public boolean encode(SpacedTextRun line, PdfString[] result) {
        // With no optimization info, a failure on the shaping path is returned as is, without the
        // per-character fallback.
        return encodeWithOptimization(line, result, null);
    }

    /**
     * One-entry memo of the last encode call, keyed only by the text; glyph indices and font
     * changes are not part of the key.
     */
    private String lastText = null;
    private PdfString lastResult = null;
    private boolean lastSuccess;

    /**
     * Encodes the text run into a PDF string; the last result is cached by text.
     */
    @Override
    public boolean encodeWithOptimization(SpacedTextRun line, PdfString[] result, LineOptimizationInfo optimizedLineDescription) {
        // Cleared first so callers see null on the early return for non-identity named encodings.
        result[0] = null;
        boolean res = true;
        String resultString = StringHelper.Empty;
        // A repeat of the previous text returns the stored string and success flag without
        // encoding again; a stored null result, as after a refused encoding, does not count as a
        // hit.
        if (StringHelper.areEqual(lastText, line.getText())
                && lastResult != null) {
            result[0] = lastResult;
            return lastSuccess;
        }
        // The finally block records text, result and flag on every exit, including the early
        // returns.
        try {
            // Empty text reuses one shared empty encoded string and reports success.
            if (StringHelper.areEqual(line.getText(), StringHelper.Empty)) {
                if (cachedGlyphString == null) {
                    cachedGlyphString = PdfObjectFactory.createString(resultString, this, true);
                    cachedGlyphString.setEncoding(getEncoding());
                }
                result[0] = cachedGlyphString;
                return true;
            }

            // A named Encoding whose name, lowercased with the current culture, does not contain
            // "identity" is refused and the result stays null; stream encodings go on.
            if (getEncodingEntry().isName()) {
                String cmapName = getEncodingEntry().toName().getName();
                if (Culture.getCurrentCulture().getCompareInfo().indexOf(StringHelper.toLower(cmapName, Culture.getCurrentCulture()), "identity", 1073741824L) == -1) {
                    return false;
                }
            }

            // Without a font format nothing can be looked up, and the last branch returns the raw
            // text unencoded with success.
            if (getFontFormat() != null) {

                // Shaping path first: a true result is returned at once. A false one is returned
                // too, with whatever string it built, unless the line is marked optimized; in that
                // case the per-character path below encodes the text again.
                if (isIdentityMappingSupported() && IdentityMappingHelper.isTextSupported(line.getText(), TypeHelper.as(getFontFormat(), TrueTypeFont.class))) {

                    boolean res_2 = writeGlyphsWithMetrics(TypeHelper.as(getFontFormat(), TrueTypeFont.class), line.getBaseRun(), result);
                    if (res_2) {
                        return res_2;
                    }
                    if (!(optimizedLineDescription != null && optimizedLineDescription.isOptimized())) {
                        return res_2;
                    }
                }

                // Alias of this font, used for the ToUnicode and resources calls below.
                Type0Font setIdentityMappedGlyph = this;
                DescendantFont cidSystemFont = setIdentityMappedGlyph.getDescendantFont();
                GlyphEncoding glyphTable = getFontFormat().getGlyphEncoding();

                // Creates a ToUnicode CMap when the font has none. It is named
                // "Vendor-Identity-UCS", uses the descendant's registry, ordering and supplement,
                // and gets a CMap dictionary with WMode 0 stored in a new indirect object.
                if (setIdentityMappedGlyph.getToUnicode() == null) {
                    // builds an identity ToUnicode CMap for the descendant font's character collection
                    String cmapName = "Vendor-Identity-UCS";

                    ToUnicodeCMap cmap = ((ToUnicodeCMap) CMapFactory.createToUnicode((byte) 1,
                            cmapName, true,
                            cidSystemFont.getCidSystemInfo().getRegistry().getText(),
                            cidSystemFont.getCidSystemInfo().getOrdering().getText(),
                            cidSystemFont.getCidSystemInfo().getSupplement().toInt()));

                    PdfDictionary2 cmapStream =
                            PdfObjectFactory.createDictionary((FontMetrics2) this);
                    cmapStream.set("Type", PdfObjectFactory.createName("CMap"));
                    cmapStream.set("CMapName", PdfObjectFactory.createName(cmapName));
                    cmapStream.set("CIDSystemInfo", cidSystemFont.getCidSystemInfo());
                    cmapStream.set("WMode", PdfObjectFactory.createNumber(0));
                    cmap.setStream(PdfObjectFactory.wrapInIndirectObject(this, getObjectRegistry().nextObjectNumber(), 0, cmapStream).toStream());

                    setIdentityMappedGlyph.setToUnicode(cmap);

                    // Invalidated only when a new ToUnicode was attached; an existing one is
                    // extended in place below without this call.
                    getEncoding().invalidate();
                }

                ToUnicodeCMap cmap = setIdentityMappedGlyph.getToUnicode();
                // Width table of the descendant, keyed by CID; missing CIDs are filled in during
                // the loop and the descendant rebuilds its widths once afterwards.
                WidthTable nominalMetrics = getDescendantFont().getWidths();
                boolean needsToRebuildWidths = false;
                // One CID is emitted per Unicode code point; a lone low surrogate emits nothing.
                for (int p = 0; p < line.getText().length(); p++) {
                    char ch = line.getText().charAt(p);
                    long code = ch;
                    if (!CharHelper.isLowSurrogate(ch)) {
                        // a high surrogate is combined with the following low surrogate
                        if (code >= 0xD800L && code <= 0xDBFFL) {
                            if (p < line.getText().length() - 1) {
                                p++;
                            }
                            char lowSurrogate = line.getText().charAt(p);
                            if (lowSurrogate < 0xDC00L || lowSurrogate > 0xDFFFL) {
                                continue;
                            }
                            // The pair is merged by FontHelper2 into one code point, which then
                            // keys the ToUnicode lookup.
                            code = FontHelper2.toCodePoint(code, lowSurrogate);
                        }

                        // 0 means unmapped; with glyph indices supplied the lookup is skipped, so
                        // the CID is derived from the glyph instead of reused from the ToUnicode
                        // map.
                        long unicode = 0;
                        if (line.getGlyphIndices() == null) {
                            unicode = cmap.getMappings().getCodeByUnicode((int) code);

                        }
                        int index = 0;
                        // For an unmapped code point the glyph is looked up, preferring the
                        // caller's glyph index at position p, else the TrueType Unicode cmap;
                        // .notdef counts as no glyph and leaves the CID at 0.
                        if (TypeHelper.toInt64(Long.valueOf(unicode), 10) == 0L) {
                            Glyph glyph = null;
                            // p is the char index, so after a surrogate pair it points at the slot
                            // of the low surrogate.
                            if (line.getGlyphIndices() != null && line.getGlyphIndices().length > p) {
                                index = line.getGlyphIndices()[p];
                                glyph = new GlyphChar(index);
                            } else if (TypeHelper.is(getFontFormat(), TrueTypeFont.class) && ((TrueTypeFont) getFontFormat()).getCharacterMaps().getUnicodeMap() != null) {
                                glyph = glyphTable.getGlyph(code);
                                if (TypeHelper.is(glyph, GlyphChar.class)) {
                                    if (Glyph.areEqual(glyph, GlyphChar.notDef())) {
                                        glyph = null;
                                    } else {
                                        // The cast to char keeps only the low 16 bits of the glyph
                                        // index.
                                        index = (char) (int) ((GlyphChar) glyph).getIndex();
                                    }
                                }
                            }

                            if (glyph != null) {
                                // For a CIDFontType2 with a non-identity CIDToGIDMap, the CID is
                                // the map's reverse entry for the glyph, falling back to the glyph
                                // index when that entry is 0; otherwise the CID equals the glyph
                                // index.
                                if (getDescendantFont().getCidToGidMap() != null
                                        && "CIDFontType2".equals(getDescendantFont().getSubtype().getName())
                                        && !getDescendantFont().getCidToGidMap().isIdentity()) {

                                    unicode = getDescendantFont().getCidToGidMap().getCid(index);
                                    if (TypeHelper.toInt64(Long.valueOf(unicode), 10) == 0L) {
                                        unicode = index;
                                    }
                                } else {
                                    unicode = index;
                                }

                                // Records CID to code point in the ToUnicode CMap only the first
                                // time, so an earlier mapping for the CID is kept.
                                if (!cmap.getMappings().containsCode(unicode)) {
                                    cmap.getMappings().add(unicode, code);
                                }

                                // CIDFontType2 fonts with a map also get the CID to GID pair put
                                // into that map.
                                if (getDescendantFont().getCidToGidMap() != null && "CIDFontType2".equals(getDescendantFont().getSubtype().getName())) {
                                    getDescendantFont().getCidToGidMap()
                                            .put(TypeHelper.toInt32(Integer.valueOf(TypeHelper.toUInt32(Long.valueOf(unicode), 11)), 8),
                                                    TypeHelper.toInt32(Integer.valueOf(TypeHelper.toUInt32(Integer.valueOf(index), 9)), 8));
                                }

                                // The glyph is added once to the font descriptor's used glyphs;
                                // with no descriptor this step is skipped.
                                PdfFontDescriptor fontDescriptor = getFontDescriptor();
                                if (fontDescriptor != null) {
                                    if (!fontDescriptor.getUsedGlyphs().contains(glyph)) {
                                        fontDescriptor.getUsedGlyphs().add(glyph);
                                    }
                                }

                            }

                        } else {
                            // For an already-mapped code point, only its GID (masked to 16 bits)
                            // is added to the used glyphs of a mapped CIDFontType2; index stays 0
                            // here.
                            PdfFontDescriptor fontDescriptor = getFontDescriptor();
                            if (fontDescriptor != null) {
                                if (cidSystemFont.getCidToGidMap() != null && "CIDFontType2".equals(cidSystemFont.getSubtype().getName())) {
                                    GlyphChar glyph = new GlyphChar(cidSystemFont.getCidToGidMap().getGid(TypeHelper.toInt32(Integer.valueOf(TypeHelper.toUInt32(Long.valueOf(unicode), 10)), 8) & 0xffff));
                                    if (!fontDescriptor.getUsedGlyphs().contains(glyph)) {
                                        fontDescriptor.getUsedGlyphs().add(glyph);
                                    }
                                }
                            }
                        }

                        // First encounter of this CID in this font object: make sure a width
                        // exists, then build and cache its two-char form.
                        if (!glyphNames.containsKey(unicode)) {
                            if (!nominalMetrics.contains(TypeHelper.toInt32(unicode, 10))) {
                                // The glyph index for the width lookup is the map's GID for a
                                // mapped CIDFontType2, else the index found above.
                                if (cidSystemFont.getCidToGidMap() != null && "CIDFontType2".equals(cidSystemFont.getSubtype().getName())) {
                                    index = cidSystemFont.getCidToGidMap().getGid((int) unicode);
                                }
                                // Index 0 means no glyph was found, so the CID is used as the
                                // glyph index and the run is reported as not fully encoded.
                                if (index == 0) {
                                    index = TypeHelper.toInt32(unicode, 10);
                                    res = false;
                                }
                                double width = 0.0;
                                try {
                                    // Width in the 1000-unit glyph space: advance 1024 with 2048
                                    // units per em gives 1024 / 2048 * 1000 = 500.
                                    width = getFontFormat().getHorizontalMetrics().getAdvanceWidth(new GlyphChar(index)) / TypeHelper.toDouble(getFontFormat().getHorizontalMetrics().getUnitsPerEm(), 10) * 1000.0;
                                } catch (SystemException e) {
                                    logger.log(Level.INFO, "Exception occur", e);
                                    res = false;
                                    if (getDescendantFont().getDefaultWidth() != null && !getDescendantFont().getDefaultWidth().isNull()) {
                                        width = getDescendantFont().getDefaultWidth().toDouble();
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    res = false;
                                }
                                // The width is stored even after a failed lookup, so the CID is
                                // not looked up again.
                                nominalMetrics.set(TypeHelper.toInt32(Long.valueOf(unicode), 10), width);
                                needsToRebuildWidths = true;
                            } else if (EngineDictReader.areClose(
                                    nominalMetrics.get(TypeHelper.toInt32(Long.valueOf(unicode), 10)),
                                    0.0, 0.1)) {
                                // A stored width that EngineDictReader.areClose reports as close
                                // to 0.0, with 0.1 passed, also marks the result false.
                                res = false;
                            }
                            // Encodes the CID as four hex digits split into two pairs, each turned
                            // into one char by GeometryHelper.hexToChar, high pair first; for CID
                            // 291 the pairs are "01" and "23".
                            String encoding = GeometryHelper.toHex(TypeHelper.toInt32(Long.valueOf(unicode), 10), 4);
                            String strChar0 = StringHelper.concatChar(StringHelper.concatChar(StringHelper.Empty, GeometryHelper.hexToChar(encoding.charAt(0), encoding.charAt(1))), GeometryHelper.hexToChar(encoding.charAt(2), encoding.charAt(3)));
                            resultString = StringHelper.concat(resultString, strChar0);
                            // Cached so later occurrences of the CID reuse these chars and skip
                            // the width and CMap work.
                            glyphNames.set_Item(unicode, strChar0);
                        } else {
                            resultString = StringHelper.concat(resultString, glyphNames.get_Item(Long.valueOf(unicode)));
                        }
                    }
                }
                // Widths are rebuilt once per call, and only when a width was added.
                if (needsToRebuildWidths) {
                    ((CidFont) getDescendantFont()).rebuildWidths();
                }

                result[0] = PdfObjectFactory.createString(resultString, this, true);
                result[0].setEncoding(getEncoding());
                // For created or changed fonts only, the string is added to the resources'
                // CidCharMap (made on first use) and the font is registered in the document's font
                // cache.
                if (isCreated() || isChanged()) {
                    if (setIdentityMappedGlyph.getResources().getCidCharMap() == null) {
                        setIdentityMappedGlyph.getResources().setCidCharMap(new CidCharMap((CidFont) setIdentityMappedGlyph.getDescendantFont()));
                    }
                    setIdentityMappedGlyph.getResources().getCidCharMap().addString(result[0]);
                    DocumentFontCache.addFont(
                            DocumentFontCache.forDocument(getOwnerDocument()), setIdentityMappedGlyph);
                }
                return res;
            } else {
                // With no font format, the text goes out unchanged with the font's encoding
                // attached, and res is still true.
                result[0] = PdfObjectFactory.createString(line.getText(), this, false);
                result[0].setEncoding(getEncoding());
                lastText = line.getText();
                return res;
            }
        } finally {
            lastText = line.getText();
            lastResult = result[0];
            lastSuccess = res;
        }

    }

    /**
     * Decoding fills the PdfString in place through the font's CompositeEncoding, then returns
     * either the encoding-side string or the Unicode text; a null string or one without raw data
     * gives null.
     */
    @Override
    public String decodeString(PdfString string, boolean preferEncodingStringOverUnicode) {
        if (string != null && string.getRawData() != null) {
            TypeHelper.as(getEncoding(), CompositeEncoding.class).decode(string, preferEncodingStringOverUnicode);
            return preferEncodingStringOverUnicode ? string.getEncodedString() : string.toUnicodeString();
        } else {
            return null;
        }
    }

    /**
     * Copies a content from the specified font.
     */
    public void copyFrom(Type0Font anotherFont) {
        // The descendant content is copied first, because the ToUnicode and glyph mapping built
        // afterwards read the destination descendant's CIDSystemInfo and font format.
        CidFont anotherCidSystemFont = (CidFont) anotherFont.getDescendantFont();
        Type0Font destinationFont = this;
        CidFont destinationCidSystemFont = (CidFont) destinationFont.getDescendantFont();

        EditableDictionary dictionary = destinationFont.getObject().toDictionary();
        destinationCidSystemFont.copyFrom(anotherCidSystemFont);

        // The other font's Encoding entry is set into this dictionary; when the other font has
        // none, the current entry stays.
        if (anotherFont.getEncodingEntry() != null) {
            if (dictionary.containsKey("Encoding")) {
                dictionary.remove("Encoding");
            }
            dictionary.set("Encoding", anotherFont.getEncodingEntry());
        }

        // ToUnicode mappings are copied only into a font without its own: a new CMap named after
        // the ordering plus "-H" ("Identity-H" for ordering "Identity") receives the other font's
        // mappings, while an existing ToUnicode is kept as it is.
        if (anotherFont.getToUnicode() != null) {
            if (destinationFont.getToUnicode() == null) {

                String cmapName = StringHelper.concatAll(new String[]{destinationCidSystemFont.getCidSystemInfo().getOrdering().getText(), "-H"});

                ToUnicodeCMap cmap = ((ToUnicodeCMap) CMapFactory.createToUnicode((byte) 1,
                        cmapName, true,
                        destinationCidSystemFont.getCidSystemInfo().getRegistry().getText(),
                        destinationCidSystemFont.getCidSystemInfo().getOrdering().getText(),
                        destinationCidSystemFont.getCidSystemInfo().getSupplement().toInt()));

                PdfDictionary2 cmapStream =
                        PdfObjectFactory.createDictionary((FontMetrics2) this);
                cmapStream.set("Type", PdfObjectFactory.createName("CMap"));
                cmapStream.set("CMapName", PdfObjectFactory.createName(cmapName));
                cmapStream.set("CIDSystemInfo", destinationCidSystemFont.getCidSystemInfo());
                cmapStream.set("WMode", PdfObjectFactory.createNumber(0));
                cmap.setStream(PdfObjectFactory.wrapInIndirectObject(this, getObjectRegistry().nextObjectNumber(), 0, cmapStream).toStream());

                destinationFont.setToUnicode(cmap);

                CMapFactory.getInstance().copyMappings(anotherFont.getToUnicode(), destinationFont.getToUnicode());
            }

            // rebuilds the CID to glyph mapping from the ToUnicode entries
            CidToGidMap newCidMapEncoding = new CidToGidMap(
                    (CidFont) getDescendantFont());
            // Runs only when the other font has a ToUnicode. Each code's Unicode value is looked
            // up in the destination font's glyph encoding and stored with CID and GID both masked
            // to 16 bits; codes without a GlyphChar are left out.
            Iterator iterator = destinationFont.getToUnicode().getMappings().getCodes().iterator();
            while (iterator.hasNext()) {
                int item = TypeHelper.unboxing(iterator.next(), int.class).intValue();
                // The cast to char keeps only the low 16 bits, so code points above U+FFFF are
                // looked up by those bits.
                char unicodeChar = (char) destinationFont.getToUnicode().getMappings()
                        .getUnicode(TypeHelper.toInt64(item, 9));
                Glyph g = destinationCidSystemFont
                        .getFontFormat().getGlyphEncoding()
                        .getGlyph(unicodeChar);
                if (g instanceof GlyphChar) {
                    newCidMapEncoding.put(
                            item & 0xffff,
                            (int) (((GlyphChar) g).getIndex() & 0xffffL) & 0xffff);
                }
            }
            // The new map replaces the old one, so CIDs absent from the ToUnicode have no entry
            // afterwards.
            destinationCidSystemFont.setCidToGidMap(newCidMapEncoding);

        }

    }

    /**
     * Width setup and updates go to the descendant, which must be a CidFont for these casts to
     * succeed.
     */
    @Override
    public void setWidths(PdfObject cidWidths) {
        ((CidFont) getDescendantFont()).setWidths(cidWidths);
    }

    @Override
    void initializeWidths() {
        ((CidFont) getDescendantFont()).initializeWidths();
    }

    @Override
    public void updateWidths() {
        ((CidFont) getDescendantFont()).updateWidths();
    }

    /**
     * Prepaires the font for saving.
     */
    @Override
    public void prepareForSaving() {

        // The descendant is prepared before the Type0 level.
        getDescendantFont().prepareForSaving();
        super.prepareForSaving();
    }

    /**
     *
     * @param fontResources
     */
    @Override
    public void applyResources(FontResources fontResources) {
        // Without a descendant the resources are ignored.
        if (getDescendantFont() != null) {
            ((FontBase) getDescendantFont()).applyResources(fontResources);
        }
    }

    @Override
    public void loadFont(FontRequest request, IPdfName fontName) {
        // A null request does nothing.
        if (request == null) {
            return;
        }

        // The request is loaded into the descendant; a newly created font then runs only the
        // base-class saving preparation, not the descendant's, before its BaseFont name and
        // dictionary are updated.
        TypeHelper.as(this.getDescendantFont(), FontBase.class).loadFont(request, fontName);
        if (isCreated()) {
            super.prepareForSaving();
        }

        setBaseFontName(fontName);
        updateFontDictionary();

    }

    /**
     * Writes glyphs and metrics if the font can be used as identity.
     */
    private boolean writeGlyphsWithMetrics(TrueTypeFont tt, SpacedTextRun line, PdfString[] result) {
        result[0] = null;

        if (!IdentityMappingHelper.canEncode(tt, line.getText())) {
            return false;
        }

        boolean res = true;
        String resultString = StringHelper.Empty;
        Type0Font setIdentityMappedGlyph = this;
        DescendantFont cidSystemFont = setIdentityMappedGlyph.getDescendantFont();
        getFontFormat().getGlyphEncoding();

        // Same ToUnicode creation as in encodeWithOptimization, so whichever path runs first
        // attaches it.
        if (setIdentityMappedGlyph.getToUnicode() == null) {
            // builds an identity ToUnicode CMap for the descendant font's character collection
            String cmapName = "Vendor-Identity-UCS";
            ToUnicodeCMap cmap = ((ToUnicodeCMap) CMapFactory.createToUnicode((byte) 1,
                    cmapName, true,
                    cidSystemFont.getCidSystemInfo().getRegistry().getText(),
                    cidSystemFont.getCidSystemInfo().getOrdering().getText(),
                    cidSystemFont.getCidSystemInfo().getSupplement().toInt()));

            PdfDictionary2 cmapStream =
                    PdfObjectFactory.createDictionary((FontMetrics2) this);
            cmapStream.set("Type", PdfObjectFactory.createName("CMap"));
            cmapStream.set("CMapName", PdfObjectFactory.createName(cmapName));
            cmapStream.set("CIDSystemInfo", cidSystemFont.getCidSystemInfo());
            cmapStream.set("WMode", PdfObjectFactory.createNumber(0));
            cmap.setStream(PdfObjectFactory.wrapInIndirectObject(this, getObjectRegistry().nextObjectNumber(), 0, cmapStream).toStream());

            setIdentityMappedGlyph.setToUnicode(cmap);

            getEncoding().invalidate();
        }
        ToUnicodeCMap identityCMap = setIdentityMappedGlyph.getToUnicode();

        WidthTable nominalMetrics = getDescendantFont().getWidths();

        boolean needsToRebuildWidths = false;
        // Glyphs come from the cached shaper for this TrueType font, so there is one CID per
        // shaped glyph rather than per char.
        for (Glyph glyph : GlyphShaperCache.getInstance().getShaper(tt).shape(line.getText())) {
            long unicodeIndex = 0L;
            int glyphIndex = 0;

            // A null glyph keeps CID 0 and skips the mapping and used-glyph updates, but still
            // contributes two chars below.
            if (glyph != null) {
                if (TypeHelper.is(glyph, GlyphChar.class)) {
                    // Glyphs that are not GlyphChar keep index 0.
                    glyphIndex = TypeHelper.toInt32Checked(((GlyphChar) glyph).getIndex(), 11);
                }

                // CID selection works as in the per-character path: reverse CIDToGIDMap lookup for
                // a mapped CIDFontType2 with a non-identity map, and the glyph index otherwise or
                // when that lookup gives 0.
                if (getDescendantFont().getCidToGidMap() != null && "CIDFontType2".equals(getDescendantFont().getSubtype().getName()) && !getDescendantFont().getCidToGidMap().isIdentity()) {
                    unicodeIndex = getDescendantFont().getCidToGidMap().getCid(glyphIndex);
                    if (TypeHelper.toInt64(Long.valueOf(unicodeIndex), 10) == 0L) {
                        unicodeIndex = TypeHelper.toInt64(glyphIndex, 9);
                    }
                } else {
                    unicodeIndex = TypeHelper.toInt64(glyphIndex, 9);
                }
                // The ToUnicode value is the glyph's char code from the font's glyph encoding,
                // recorded only for a CID not yet mapped.
                if (!identityCMap.getMappings().containsCode(unicodeIndex)) {
                    long charCode = getFontFormat().getGlyphEncoding().getCharCode(glyph);
                    identityCMap.getMappings().add(unicodeIndex, charCode);
                }

                if (getDescendantFont().getCidToGidMap() != null && "CIDFontType2".equals(getDescendantFont().getSubtype().getName())) {
                    getDescendantFont().getCidToGidMap().put(TypeHelper.toInt32(Integer.valueOf(TypeHelper.toUInt32(Long.valueOf(unicodeIndex), 10)), 8), TypeHelper.toInt32(Integer.valueOf(TypeHelper.toUInt32(Integer.valueOf(glyphIndex), 9)), 8));

                }

                PdfFontDescriptor fontDescriptor = getFontDescriptor();
                if (fontDescriptor != null) {
                    if (!fontDescriptor.getUsedGlyphs().contains(glyph)) {
                        fontDescriptor.getUsedGlyphs().add(glyph);
                    }

                }

            }
            if (!glyphNames.containsKey(unicodeIndex)) {
                // Missing widths come from the glyph metrics table; if that lookup throws, it is
                // logged and the CID gets no width, without marking the result false.
                if (!nominalMetrics.contains(TypeHelper.toInt32(unicodeIndex, 10))) {
                    if (cidSystemFont.getCidToGidMap() != null && "CIDFontType2".equals(cidSystemFont.getSubtype().getName())) {
                        glyphIndex = cidSystemFont.getCidToGidMap().getGid((int) unicodeIndex);
                    }
                    // Unlike the per-character path, falling back to the CID as glyph index here
                    // does not mark the result false.
                    if (glyphIndex == 0) {
                        glyphIndex = TypeHelper.toInt32(unicodeIndex, 10);
                    }
                    GlyphMetrics2 glyphMetricsTT = null;
                    try {
                        glyphMetricsTT = getFontFormat().getGlyphMetrics().getMetrics(new GlyphChar(glyphIndex));
                    } catch (SystemException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                    }

                    if (glyphMetricsTT != null) {
                        nominalMetrics.set(TypeHelper.toInt32(Long.valueOf(unicodeIndex), 10),
                                glyphMetricsTT.getAdvanceWidth() / glyphMetricsTT.getUnitsPerEm() * 1000.0);

                        needsToRebuildWidths = true;
                    }
                } else if (nominalMetrics.get(TypeHelper.toInt32(Long.valueOf(unicodeIndex), 10)) == 0.0) {
                    // Only a stored width of exactly 0.0 marks the result false here, not a
                    // near-zero one.
                    res = false;
                }

                // Same two-char CID form as in encodeWithOptimization, cached under the CID in
                // glyphNames.
                String encoding_1 = GeometryHelper.toHex(TypeHelper.toInt32(Long.valueOf(unicodeIndex), 10), 4);
                String strChar0_1 = StringHelper.concat(StringHelper.concat(StringHelper.Empty, TypeHelper.box(Character.valueOf(GeometryHelper.hexToChar(encoding_1.charAt(0), encoding_1.charAt(1))))), TypeHelper.box(Character.valueOf(GeometryHelper.hexToChar(encoding_1.charAt(2), encoding_1.charAt(3)))));
                resultString = StringHelper.concat(resultString, strChar0_1);
                glyphNames.set_Item(unicodeIndex, strChar0_1);

            } else {
                resultString = StringHelper.concat(resultString, glyphNames.get_Item(Long.valueOf(unicodeIndex)));
            }
        }

        // Rebuilt at most once per call, after all glyphs.
        if (needsToRebuildWidths) {
            ((CidFont) getDescendantFont()).rebuildWidths();
        }
        result[0] = PdfObjectFactory.createString(resultString, this, true);
        result[0].setEncoding(getEncoding());

        // Registration in the CidCharMap and the document font cache matches the per-character
        // path.
        if (isCreated() || isChanged()) {
            if (setIdentityMappedGlyph.getResources().getCidCharMap() == null) {
                setIdentityMappedGlyph.getResources().setCidCharMap(new CidCharMap((CidFont) setIdentityMappedGlyph.getDescendantFont()));
            }

            setIdentityMappedGlyph.getResources().getCidCharMap().addString(result[0]);
            DocumentFontCache.addFont(
                    DocumentFontCache.forDocument(getOwnerDocument()), setIdentityMappedGlyph);

        }

        // res is false only after a zero stored width; missing glyphs and failed metric lookups
        // still return true.
        return res;
    }

}
