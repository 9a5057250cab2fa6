/*
 * Wraps a PDF font dictionary and works out the font program behind it, from the descriptor's
 * embedded FontFile, FontFile2 or FontFile3 stream, from a system font found by name, or from a
 * substitution. It also reads ascent and descent metrics, encodes glyph sequences, and adds or
 * removes embedded program streams. ensureFontLoaded fills fontDefinition, fontSubstitution and
 * systemFontDefinition once, and many accessors call it first. getFont then builds the program
 * from that definition, and recoverFromLoadError or a replacement font steps in when that fails.
 * Embedding methods change the dictionary and the presence flags, then clear the definitions and
 * the metrics cache so that the next access loads the font again. Subclasses supply width and
 * glyph-position measurement and setDictionary.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.TextDefaults;
import com.belvovio.parser.internal.c.a.p.exceptions.FontEmbeddingException;
import com.belvovio.parser.internal.c.a.p.exceptions.FontNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FileFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontDataSource;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFileFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontRecognizer;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.fonts.OpenTypeFontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.truetype.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Type1FontBuilder;
import com.belvovio.parser.internal.c.a.p.internal.fonts.WrappedFontProgram;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphSequence;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.ShapedRun;
import com.belvovio.parser.internal.c.a.p.internal.mapping.GlyphMappingFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ConvertExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RandomNumberGenerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.objects.EmptyPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.regex.MatchCollection;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.standard.BuiltInFonts;
import com.belvovio.parser.internal.c.a.p.internal.strings.StringChecks;
import com.belvovio.parser.internal.c.a.p.internal.substitution.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.utils.DelegatingDataSource;
import com.belvovio.parser.internal.c.a.p.internal.utils.FontFileUtils;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.utils.RandomHelper;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitutionResolver;
import com.belvovio.parser.internal.c.a.p.text.SimpleFontSubstitution;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PdfFont extends PdfObjectWrapper implements FontObject {
    /**
     * Cached descriptor wrapper. getFontDescriptor builds it lazily, and setFontDescriptor and
     * assignFontDescriptor replace it.
     */
    protected FontDescriptor fontDescriptor;
    /**
     * The loaded program. It stays null until getFont builds it from fontDefinition, and
     * resetFontDefinitions clears it again.
     */
    private FontFormat font;
    protected GlyphSequence glyphMapping = null;
    private PdfDictionary2 pdfDictionary = null;
    /**
     * Null means the base font name has not been split yet. After parseFontName it holds the
     * six-letter tag or an empty string, so later calls to isEmbedded and getSubsetTag do not
     * parse again.
     */
    private String subsetTag;
    /**
     * Holds boxed doubles under the keys "Ascent" and "Descent". Every path that replaces the
     * definition or the program clears it, so metrics from an earlier font are never reused.
     */
    protected Dictionary2<String, Object> metricsCache = new Dictionary2<String, Object>();
    private String fontName;
    private FontSubstitution fontSubstitution;
    private boolean symbolic;
    private boolean licenseCheckDisabled = false;

    private static final Logger LOG = LoggerFactory.getLogger(PdfFont.class.getName());

    public static final double DEFAULT_TOLERANCE = 0.1;
    /**
     * The request the program is loaded from. Once it is non-null, ensureFontLoaded returns at
     * once.
     */
    private FontRequest fontDefinition;
    /**
     * The system font found under this font's own name. Notifications report it as the replaced
     * font, and getFallbackFont builds from it.
     */
    private FontRequest systemFontDefinition;
    private boolean fontFilePresent;
    private boolean embedded;
    private FontFormat fallbackFont;
    private boolean valid = true;
    /**
     * One generator shared by all instances. addSubsetTag creates it under randomLock, and
     * volatile lets the double-checked creation publish the finished object.
     */
    private static volatile RandomNumberGenerator random = null;
    private static final Object randomLock = new Object();

    /**
     * For symbolic fonts this flag is used in place of fontFilePresent.
     */
    private boolean symbolicFontFilePresent = false;
    /**
     * A one-element box where null means the descriptor has not been checked yet.
     * refreshEmbeddedFileFlag replaces the array with a computed value.
     */
    private Boolean[] embeddedFileState = new Boolean[1];

    /**
     * Switches in loadFontFromDescriptor use positions in this list: 0 CIDFontType2, 1 TrueType, 2
     * Type1C, 3 CIDFontType0C, 4 OpenType. Reordering the names changes which case each subtype
     * takes.
     */
    private static final StringSwitchMap FONT_SUBTYPES = new StringSwitchMap("CIDFontType2",
            "TrueType", "Type1C", "CIDFontType0C", "OpenType");

    protected PdfFont(PdfObject baseObj) {
        // Passing the base object's object and generation numbers keeps the wrapper tied to the
        // same PDF object.
        super(baseObj, baseObj.getObjectNumber(), baseObj.getGenerationNumber());
    }

    /**
     * Updates the font file presence flag from the font files of the descriptor.
     */
    protected final void updateFontFilePresent() {
        // A font file counts as present when any of FontFile, FontFile2 or FontFile3 is set.
        // Without a descriptor there is none.
        if (getFontDescriptor() != null) {
            setFontFilePresent(getFontDescriptor().getFontFile2() != null || getFontDescriptor().getFontFile3() != null || getFontDescriptor().getFontFile() != null);
        } else {
            setFontFilePresent(false);
        }
    }

    /**
     * Gets font type.
     */
    @Override
    public PdfName getType() {
        // When /Type is absent an EmptyPdfName is returned instead of null, so callers can read
        // the name without a null check.
        if (getPdfDictionary().containsKey("Type")) {
            return getPdfDictionary().get("Type").toName();
        }
        return new EmptyPdfName();
    }

    /**
     * Gets font subtype.
     */
    @Override
    public PdfName getSubtype() {
        // Reads /Subtype with no presence check, unlike getType.
        return getPdfDictionary().get("Subtype").toName();
    }

    public FontSubstitution getFontSubstitution() {
        return fontSubstitution;
    }

    /**
     * Gets the name of base font.
     */
    @Override
    public PdfName getBaseFont() {
        if (getPdfDictionary() != null && getPdfDictionary().containsKey("BaseFont")) {
            return getPdfDictionary().get("BaseFont").toName();
        }
        return null;
    }

    public void setBaseFont(PdfName value) {
        // Replaces an existing entry, otherwise adds one.
        if (getPdfDictionary().containsKey("BaseFont")) {
            getPdfDictionary().set("BaseFont", value);
        } else {
            getPdfDictionary().add("BaseFont", value);
        }

        // Clearing the cached name and tag makes the next getFontName, getSubsetTag or isEmbedded
        // call split the new base font name.
        this.fontName = null;
        this.subsetTag = null;
    }

    /**
     * Returns font descriptor.
     */
    @Override
    public FontDescriptor getFontDescriptor() {
        // Resolved once and cached. When the dictionary has no FontDescriptor entry the result
        // stays null, and the lookup is tried again on later calls.
        if (fontDescriptor == null) {
            if (getPdfDictionary() != null) {
                if ((!isSymbolic() && getPdfDictionary().containsKey("FontDescriptor")) || getPdfDictionary().containsKey("FontDescriptor")) {
                    PdfObject2 desc = getPdfDictionary().get("FontDescriptor");
                    // An inline descriptor dictionary is first wrapped in a new indirect object
                    // numbered with the document's next object number. The descriptor wrapper is
                    // then built on that object.
                    if (!desc.isIndirect()) {
                        PdfObject dict = PdfObjectFactory.createIndirectObject(this, getEngineDocument().getNextObjectNumber(), 0, desc);
                        fontDescriptor = PdfObjectFactory.createFontDescriptor(this, dict);
                    } else {
                        fontDescriptor = PdfObjectFactory.createFontDescriptor(this, desc.toObject());
                    }
                }
            }
        }
        return fontDescriptor;
    }

    public final void setFontDescriptor(FontDescriptor value) {
        // Adds the entry and replaces the cached wrapper, so getFontDescriptor returns value
        // without reading the dictionary again.
        getPdfDictionary().add("FontDescriptor", value);
        fontDescriptor = value;
    }

    @Override
    public FontFormat getFont() {
        // Loading comes first so fontDefinition is set. A CID font registered for this dictionary
        // takes precedence over any program built here, and isCompositeFont relies on this.
        ensureFontLoaded();
        PdfFontDescriptor cidFont = getCidFont();
        if (cidFont != null) {
            return cidFont;
        }

        // The program is built at most once per definition. A runtime failure is logged and passed
        // to recoverFromLoadError, which may set font itself or leave it null for the replacement
        // step below.
        if (font == null && fontDefinition != null) {
            try {
                font = PdfObjectFactory.createFont(getContext(), fontDefinition);
            } catch (RuntimeException exc) {
                LOG.log(Level.INFO, "Exception occur", exc);
                recoverFromLoadError();
            }
        }

        // With isReplaceNotFoundFonts on, this replaces font when no program could be loaded
        // above, using either the default text font or BPGArial; DejaVu Serif is the
        // last resort when that lookup throws.
        if (font == null && FontRepository.isReplaceNotFoundFonts()) {
            Font notFoundReplacement = null;
            try {
                if (TextDefaults.getDefaultFontStrategy() == 1) {
                    notFoundReplacement = TextDefaults.getDefaultFont();
                    font = notFoundReplacement.getIFont();
                    fontDefinition = font.getFontDefinition();
                } else {
                    notFoundReplacement = FontRepository.findFont("BPGArial");
                    font = notFoundReplacement.getIFont();
                    fontDefinition = font.getFontDefinition();
                }
            } catch (FontNotFoundException e) {
                notFoundReplacement = FontRepository.findFont("DejaVu Serif");
                if (notFoundReplacement != null) {
                    font = notFoundReplacement.getIFont();
                }
            }
        }

        return font;
    }

    public void setFont(FontFormat value) {
        // Setting a program directly drops any substitution, marks the font valid and takes the
        // definition from the program, so ensureFontLoaded treats the font as loaded. value must
        // not be null, because its definition is read at once.
        fontSubstitution = null;
        valid = true;
        font = value;
        fontDefinition = font.getFontDefinition();
        clearMetricsCache();
    }

    @Override
    public FontRequest getFontDefinition() {
        ensureFontLoaded();
        return fontDefinition;
    }

    @Override
    public FontFormat getFallbackFont() {
        ensureFontLoaded();
        // Built lazily and cached. Only substituted fonts that have a system definition get one,
        // and symbolic fonts get a standalone font instead of one from the document context.
        if (fallbackFont == null) {
            if (isSubstituted() && systemFontDefinition != null) {
                if (isSymbolic()) {
                    fallbackFont = PdfObjectFactory.createStandaloneFont(systemFontDefinition);
                } else {
                    fallbackFont = PdfObjectFactory.createFont(getContext(), systemFontDefinition);
                }
            }
        }

        return fallbackFont;
    }

    @Override
    public FontRequest getSystemFontDefinition() {
        ensureFontLoaded();
        return systemFontDefinition;
    }

    @Override
    public String getFontHash() {
        ensureFontLoaded();
        // The hash joins the base font name, the byte count of the first font file stream and an
        // object id. Example: base font Arial, 4096 bytes, object 17 and no OriginalObjectId give
        // "Arial4096obj17". The id part is empty unless the font object is indirect.
        String objIdStr = StringExtensions.EMPTY;
        if (getFontObject() != null && getFontObject().isIndirect()) {
            String prefix = "obj";
            // OriginalObjectId, when present, is used in place of the current object number.
            if (getPdfDictionary().containsKey("OriginalObjectId")) {
                objIdStr = StringExtensions.concat(prefix, TypeHelper.box(getPdfDictionary().get("OriginalObjectId").toNumber().toInt()));
            } else {
                objIdStr = StringExtensions.concat(prefix, ConvertExtensions.toString(getFontObject().toObject().getObjectNumber()));
            }
        }

        try {
            InputStream fontStream;
            // Without a definition, the first font file of a replacement font is measured when
            // not-found fonts are being replaced. Otherwise FontNotFoundException is thrown.
            if (getFontDefinition() == null) {
                if (FontRepository.isReplaceNotFoundFonts()) {
                    Font arial = FontRepository.findFont("Arial");
                    if (arial == null) {
                        arial = FontRepository.findFont("Helvatica");
                        if (arial == null) {
                            arial = FontRepository.findFont("DejaVu Serif");
                        }
                    }
                    fontStream = arial.getIFont().getFontDefinition().getFontFiles()[0].getDataSource().openStream();
                } else {
                    throw new FontNotFoundException("Font " + fontName + " can not found.");
                }
            } else {
                fontStream = getFontDefinition().getFontFiles()[0].getDataSource().openStream();
            }
            // The count comes from available() right after the stream is opened.
            int fontStreamSize = fontStream.available();
            // The stream is closed only when there is no definition or the source is a
            // FileFontSource.
            if (getFontDefinition() == null || getFontDefinition().getFontFiles()[0].getDataSource() instanceof FileFontSource) {
                fontStream.close();
            }
            return StringExtensions.concat(new String[]{getBaseFont().getValue(), Int32Extensions.toString(fontStreamSize), objIdStr});
        } catch (IOException exc) {
            // On an I/O failure the hash falls back to the base font name alone.
            LOG.log(Level.INFO, "Exception occur", exc);
            return getBaseFont().getValue();
        }
    }

    /**
     * Measure width of a string in the font.
     */
    @Override
    public abstract double getStringWidth(String str, double fontSize);

    /**
     * Measure width of a string in the font/ Scans the given string to gather expected position of starts of each
     * individual character (in other words, expected beginning of each glyph).
     */
    @Override
    public abstract double getStringWidthDetailed(String str, double fontSize, RectangleF2[][] glyphPositions);

    /**
     * Measure width of a glyph in the font.
     */
    @Override
    public abstract double getGlyphWidth(PdfBoolean2 glyphSequence, double fontSize);

    /**
     * Measure width of a glyph in the font. Scans the given string to gather expected position of starts of each
     * individual character (in other words, expected beginning of each glyph).
     */
    @Override
    public abstract double getGlyphWidthDetailed(PdfBoolean2 glyphSequence, double fontSize, RectangleF2[][] glyphPositions);

    /**
     * Scans the given string to gather expected position of starts of each individual character
     * (in other words, expected beginning of each glyph).
     */
    @Override
    public abstract void getGlyphPositions(PdfBoolean2 glyphSequence,
                                           double fontSize, double[] advancePosAndWidth, double[] stringWidth,
                                           RectangleF2[][] glyphPositions, boolean[] directions, boolean heightPriority);

    /**
     * Measure width of characters in the font.
     */
    @Override
    public abstract double getCharWidth(PdfBoolean2 glyphSequence, int fromGlyph, int glyphCount, double fontSize);

    /**
     * Measure width of characters in the font. Scans the given string to gather expected position of starts of each
     * individual character (in other words, expected beginning of each glyph).
     */
    @Override
    public abstract double getCharWidthDetailed(PdfBoolean2 glyphSequence, int fromGlyph, int glyphCount, double fontSize, RectangleF2[][] glyphPositions);

    @Override
    public abstract double getCharWidthWithFlag(PdfBoolean2 glyphSequence, int fromGlyph, int glyphCount, double fontSize, RectangleF2[][] boxPositions,
                                                boolean includeSpaces);

    @Override
    public abstract double getMissingWidth();

    /**
     * Get actual bytes that represent the given GlyphSequence instance.
     */
    @Override
    public String encodeText(PdfBoolean2 glyphSequence, boolean compressed) {
        // The sequence gets this font's glyph mapping before it is encoded. compressed picks
        // encodeCompressed over encodePlain.
        glyphSequence.setGlyphMapping(getGlyphMapping());
        if (compressed) {
            return glyphSequence.encodeCompressed();
        } else {
            return glyphSequence.encodePlain();
        }
    }

    @Override
    public String encodeText(PdfBoolean2 glyphSequence) {
        return encodeText(glyphSequence, false);
    }

    /**
     * Scale the given glyph width to the em square size comparing to 1000 pt grid size
     */
    @Override
    public double scaleToEm(double baseWidth) {
        // Takes 5 percent of the width on the 1000-unit grid. Example: 600 gives 50 * 600 / 1000 =
        // 30.
        return 50f * baseWidth / 1000f;
    }

    /**
     * Returns font underline position in 1000 pt grid. Return negative value
     */
    @Override
    public double getUnderlinePosition(double baseGridSize) {
        // Example: a grid size of 12 gives -100 * 12 / 1000 = -1.2. The result is always a tenth
        // of the grid size below zero.
        return -100.0f * baseGridSize / 1000f;
    }

    /**
     * Returns value of font Ascent metric taking into account size related transformation.
     *
     * @return Size in text space.
     */
    @Override
    public double getAscent(double fontSize) {
        // The descriptor's Ascent is read once into the cache, or 0 when the descriptor or Ascent
        // is missing, and then scaled. Example: Ascent 750 at size 12 gives 750 / 1000 * 12 = 9.
        double ascentValue = 0.0f;

        if (!metricsCache.containsKey("Ascent")) {
            if (getFontDescriptor() != null && getFontDescriptor().getAscent() != null) {
                ascentValue = getFontDescriptor().getAscent().toDouble();
            }

            metricsCache.set_Item("Ascent", TypeHelper.box(ascentValue));
        } else {
            ascentValue = (TypeHelper.unbox(metricsCache.get_Item("Ascent"), double.class));
        }

        return ascentValue / 1000.0f * fontSize;
    }

    /**
     * Returns value of font Descent metric taking into account size related transformation.
     *
     * @return Size in text space.
     */
    @Override
    public double getDescent(double fontSize) {
        double descentValue = 0;

        if (!metricsCache.containsKey("Descent")) {
            if (getFontDescriptor() != null && getFontDescriptor().getDescent() != null) {
                descentValue = getFontDescriptor().getDescent().toDouble();
            }

            // A positive descent is clamped to 0, so the result never lies above the baseline.
            // Example: -250 at size 10 gives -2.5, while 200 becomes 0.
            if (descentValue > 0) {
                descentValue = 0;
            }

            metricsCache.set_Item("Descent", TypeHelper.box(descentValue));
        } else {
            descentValue = (TypeHelper.unbox(metricsCache.get_Item("Descent"), double.class));
        }

        return descentValue / 1000.0f * fontSize;
    }

    /**
     * Get glyph sequence from text run
     *
     * @param textRun text run
     * @param outGlyphSequence out parameter, glyph sequence
     * @return true if glyph sequence was find
     */
    @Override
    public boolean tryGetGlyph(SpacedTextRun textRun, PdfBoolean2[] outGlyphSequence) {
        // Delegates with no options.
        return tryGetGlyph(textRun, outGlyphSequence, null);
    }

    /**
     * Get glyph sequence from text run
     *
     * @param textRun text run
     * @param outGlyphSequence out parameter, glyph sequence
     * @return true if glyph sequence was find
     */
    @Override
    public boolean tryGetGlyph(SpacedTextRun textRun, PdfBoolean2[] outGlyphSequence, GlyphOptions options) {
        // Encodes the run's text through the glyph mapping and always returns true.
        outGlyphSequence[0] = PdfObjectFactory.createGlyphSequence(getGlyphMapping().encode(textRun.getText()), this, false);
        return true;
    }

    /**
     * Get glyph sequence from string with glyph's name
     *
     * @param glyphName string with glyph's name
     * @param outGlyphSequence out parameter, glyph sequence
     * @return true if glyph sequence was find
     */
    @Override
    public boolean tryGetGlyphByName(String glyphName, PdfBoolean2[] outGlyphSequence) {
        return tryGetGlyphByName(glyphName, outGlyphSequence, null);
    }

    /**
     * Get glyph sequence from string with glyph's name
     *
     * @param glyphName string with glyph's name
     * @param outGlyphSequence out parameter, glyph sequence
     * @return true if glyph sequence was find
     */
    @Override
    public boolean tryGetGlyphByName(String glyphName, PdfBoolean2[] outGlyphSequence, GlyphOptions options) {
        // The glyph name is wrapped as a text run and encoded by tryGetGlyph like any other text.
        return tryGetGlyph(new SpacedTextRun(glyphName), outGlyphSequence, options);
    }

    /**
     * Returns associated GlyphSequence object.
     */
    @Override
    public GlyphSequence getGlyphMapping() {
        // Created on first use by GlyphMappingFactory. Subclasses may set the protected field
        // directly.
        if (glyphMapping == null) {
            glyphMapping = GlyphMappingFactory.create(this);
        }

        return glyphMapping;
    }

    @Override
    public void onBeforeEmbed() {
        FontFormat font1;
        // For a composite font, the name comes from the program underneath the CID wrapper.
        if (getFont() instanceof PdfFontDescriptor) {
            font1 = ((PdfFontDescriptor) getFont()).getUnderlyingFont();
        } else {
            font1 = getFont();
        }
        // Unregisters this font from the helper for its dictionary before the base font is
        // renamed.
        PdfHelper.forDictionary(getPdfDictionary()).unregisterFont(this);


        // Takes the program's name, else the current base font name, and normalizes it before
        // storing.
        String name = null;
        if (font1.getFontName() != null) {
            name = font1.getFontName();
        } else if (getBaseFont() != null) {
            name = getBaseFont().toName().getValue();
        }

        setBaseFont(PdfObjectFactory.createName(PdfObjectFactory.normalizeName(name)));
        // Strips a subset prefix. Example: "ABCDEF+Arial" has '+' at index 6 and length 12 > 7, so
        // the first 7 characters are removed, leaving "Arial". A '+' at any other index, or at the
        // very end, leaves the name as it is.
        int subsetIndex = StringExtensions.indexOf(getBaseFont().getValue(), '+');
        if (subsetIndex == 6 && getBaseFont().getValue().length() > subsetIndex + 1) {
            setBaseFont(PdfObjectFactory.createName(StringExtensions.remove(getBaseFont().getValue(), 0, subsetIndex + 1)));
        }

        // Keeps the descriptor's FontName in step with the new base font.
        if (getFontDescriptor() != null) {
            getFontDescriptor().setFontName(getBaseFont());
        }

        // After renaming, the font counts as not embedded and the definitions are dropped, so the
        // next access loads the font again by its new name.
        embedded = false;
        subsetTag = null;
        resetFontDefinitions();
    }

    /**
     * Embeds the font as a Type 1 program unless it is CFF or a wrapped font with a source font.
     */
    @Override
    public void embedType1Program() {
        // CFF programs, and wrapped programs that have a source font, stay unembedded. Otherwise a
        // Type 1 program built from the font is registered, and the base font gets a fresh subset
        // prefix such as "ABCDEF+Name".
        FontProgram font1Gen = TypeHelper.tryCast(getFont(), FontProgram.class);

        if (font1Gen.getFormat() == FontFileFormat.CFF || (font1Gen instanceof WrappedFontProgram && ((WrappedFontProgram) font1Gen).getSourceFont() != null)) {
            embedded = false;
            return;
        }

        PdfHelper.forDictionary(getPdfDictionary()).registerType1Font(this, Type1FontBuilder.build(font1Gen));
        setBaseFont(PdfObjectFactory.createName(PdfObjectFactory.normalizeName(addSubsetTag(font1Gen.getFontName()))));
        setEmbeddedFlag(true);
        embedded = true;
    }

    public static String addSubsetTag(String fontName) {
        // The shared generator is created lazily with double-checked locking, so concurrent first
        // calls create only one.
        if (random == null) {
            synchronized (randomLock) {
                if (random == null) {
                    random = new RandomNumberGenerator();
                }
            }
        }
        StringBuilder builder = new StringBuilder();

        // Builds six random capital letters, then '+' and the name. This is the shape
        // splitSubsetTag recognises, so parseFontName later marks the font embedded.
        for (int x = 0; x < 6; x++) {
            builder.append((char) RandomHelper.nextInt(random, 'A', 'X'));
        }
        builder.append("+");
        builder.append(fontName);

        return builder.toString();
    }

    /**
     * Embed TrueType font program and associate it with this font object
     */
    @Override
    public void embedTrueTypeProgram() {
        // If the bytes can't be read, the error is reported and nothing changes. When
        // notifyAboutEmbeddingError is set, reportEmbeddingError throws instead.
        byte[] fontData = readFontBytes();
        if (fontData == null) {
            reportEmbeddingError("Can't load font");
            return;
        }
        PdfStream fontStream = PdfObjectFactory.createStream(this, 2, fontData);
        // Length1 records the program's byte count. Example: 52000 bytes give Length1 52000.
        fontStream.add("Length1", PdfObjectFactory.createNumber(fontData.length));
        // The stream is wrapped in a new indirect object numbered with the document's next object
        // number before it becomes the font file.
        setDictionary(PdfObjectFactory.createIndirectObject(this, getEngineDocument().getNextObjectNumber(), 0, fontStream));
        setEmbeddedFlag(true);
        embedded = true;
        // Definitions are cleared after embedding so the next access loads the program again.
        // Registration comes last, when the new base state is in place.
        resetFontDefinitions();
        PdfHelper.forDictionary(getPdfDictionary()).registerTrueTypeFont(this);
    }

    @Override
    public boolean isCompositeFont() {
        // True whenever getFont returns the registered CID font.
        return getFont() instanceof PdfFontDescriptor;
    }

    public PdfFontDescriptor getCidFont() {
        return PdfHelper.forDictionary(getPdfDictionary()).getCidFont(this);
    }

    public PdfDictionary2 getPdfDictionary() {
        // Cast once from the parent dictionary and cached. It stays null when the parent is not a
        // PdfDictionary2, and the cast is then retried on each call.
        if (this.pdfDictionary == null) {
            this.pdfDictionary = TypeHelper.tryCast(getParentDictionary(), PdfDictionary2.class);
        }
        return this.pdfDictionary;
    }

    @Override
    public boolean isSymbolic() {
        return this.symbolic;
    }

    /**
     * A flag indicating that the font was substituted
     */
    @Override
    public boolean isSubstituted() {
        // Loading runs first because the substitution is chosen while loading.
        ensureFontLoaded();
        return fontSubstitution != null;
    }

    /**
     * A flag indicating that the font is embedded
     */
    @Override
    public boolean isEmbedded() {
        // Parsing a base font name that carries a subset tag sets embedded to true. Otherwise the
        // flag stays as the embedding calls left it.
        if (subsetTag == null) {
            parseFontName();
        }

        return embedded;
    }

    /**
     * A flag indicating that the font program is in CFF format
     */
    @Override
    public boolean isCompactFontFormat() {
        ensureFontLoaded();
        // Only the first font file is examined, and a DelegatingDataSource is unwrapped one level.
        // The font counts as CFF when the file path contains the marker from getCompactFontMarker,
        // compared without regard to case.
        if (fontDefinition != null && fontDefinition.getFontFiles() != null && fontDefinition.getFontFiles().length > 0) {
            FileFontSource type1font = TypeHelper.tryCast(fontDefinition.getFontFiles()[0].getDataSource(), FileFontSource.class);
            if (type1font == null) {
                DelegatingDataSource type1FontRef = TypeHelper.tryCast(fontDefinition.getFontFiles()[0].getDataSource(), DelegatingDataSource.class);
                if (type1FontRef != null) {
                    type1font = TypeHelper.tryCast(type1FontRef.getSource(), FileFontSource.class);
                }
            }
            if (type1font != null) {
                String embeddedName = FontFileUtils.getCompactFontMarker();
                if (type1font.getFilePath().toLowerCase().contains(embeddedName.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gets font name, optionally including subset mask
     */
    @Override
    public String getFontName() {
        // The returned name has no subset tag. Example: "ABCDEF+Arial" yields "Arial".
        if (fontName == null) {
            parseFontName();
        }
        return fontName;
    }

    /**
     * Gets subset mask (if any)
     */
    @Override
    public String getSubsetTag() {
        if (subsetTag == null) {
            parseFontName();
        }
        return subsetTag;
    }

    protected void setSymbolic(boolean value) {
        symbolic = value;
    }

    @Override
    public boolean isValid() {
        // Loading can change valid, so it runs before the flag is read.
        ensureFontLoaded();
        return valid;
    }

    @Override
    public boolean isFontFilePresent() {
        // Symbolic fonts use symbolicFontFilePresent. Once embeddedFileState has been computed,
        // each call recomputes it from the descriptor. Before then, the last value assigned is
        // returned.
        if (isSymbolic()) {
            if (embeddedFileState[0] != null) {
                refreshEmbeddedFileFlag();
            }
            return symbolicFontFilePresent;
        } else {
            return fontFilePresent;
        }
    }

    @Override
    public void setEmbeddedFlag(boolean value) {
        // Symbolic fonts first refresh their state from the descriptor and then store the
        // requested value. Clearing also marks the state false and removes the FontFile entry,
        // leaving FontFile2 and FontFile3 in place.
        if (isSymbolic()) {
            if (embeddedFileState[0] != null) {
                refreshEmbeddedFileFlag();
            }

            symbolicFontFilePresent = value;

            if (!value) {
                embeddedFileState[0] = false;
                if (getFontDescriptor() != null) {
                    if (getFontDescriptor().getDictionary().containsKey("FontFile")) {
                        getFontDescriptor().getDictionary().remove("FontFile");
                    }
                }
            }
        } else {
            // Fonts backed by a CID font only store the flag. When it is cleared, onBeforeEmbed
            // runs on the descendant font for a CidFont, or otherwise on this font.
            if (getCidFont() != null) {
                fontFilePresent = value;
                if (!fontFilePresent) {
                    if (this instanceof CidFont) {
                        ((CidFont) this).getDescendantFont().onBeforeEmbed();
                    } else {
                        onBeforeEmbed();
                    }
                }

                return;
            }

            // Other fonts change only when they are valid and not substituted. isValid loads the
            // font before the check.
            if (!(isValid()
                    && !isSubstituted()
                    && !isSymbolic())) {
                return;
            }

            if (value) {
                // loadEmbeddedFont sets fontFilePresent itself when it succeeds.
                loadEmbeddedFont();
            } else {
                if (getFontDescriptor() != null) {
                    // Clearing runs the hook, then removes each FontFile, FontFile2 and FontFile3
                    // object from the document along with its entry. The definition is then
                    // dropped, so the next access finds a system font.
                    onBeforeEmbedInternal();

                    //clear embedded font chain
                    if (getFontDescriptor().getDictionary().containsKey("FontFile")) {
                        PdfObject fontFileChainObject = getFontDescriptor().getDictionary().get("FontFile").toObject();
                        if (fontFileChainObject != null) {
                            getEngineDocument().removeObject(fontFileChainObject);
                        }
                        getFontDescriptor().getDictionary().remove("FontFile");
                    }
                    if (getFontDescriptor().getDictionary().containsKey("FontFile2")) {
                        PdfObject fontFileChainObject = getFontDescriptor().getDictionary().get("FontFile2").toObject();
                        if (fontFileChainObject != null) {
                            getEngineDocument().removeObject(fontFileChainObject);
                        }
                        getFontDescriptor().getDictionary().remove("FontFile2");
                    }
                    if (getFontDescriptor().getDictionary().containsKey("FontFile3")) {
                        PdfObject fontFileChainObject = getFontDescriptor().getDictionary().get("FontFile3").toObject();
                        if (fontFileChainObject != null) {
                            getEngineDocument().removeObject(fontFileChainObject);
                        }
                        getFontDescriptor().getDictionary().remove("FontFile3");
                    }

                    fontDefinition = null;
                    clearMetricsCache();
                }

                // The flag is stored as false even when there is no descriptor.
                fontFilePresent = value;
            }
        }
    }

    public int loadEmbeddedFont() {
        // Returns -1 when a file is already present. It returns 0 when the program can't load, the
        // license forbids embedding or no stream was built, and otherwise the object number of the
        // new stream object.
        if (fontFilePresent) {
            return -1;
        }

        int fontObjectSize = 0;

        // Old file entries are removed before a new program is attached.
        if (getFontDescriptor() != null) {
            if (getFontDescriptor().getDictionary().containsKey("FontFile")) {
                getFontDescriptor().getDictionary().remove("FontFile");
            }

            if (getFontDescriptor().getDictionary().containsKey("FontFile2")) {
                getFontDescriptor().getDictionary().remove("FontFile2");
            }

            if (getFontDescriptor().getDictionary().containsKey("FontFile3")) {
                getFontDescriptor().getDictionary().remove("FontFile3");
            }
        }

        if (getFont() == null) {
            reportEmbeddingError("Can't load font");
            return 0;
        }

        // Example message: "Font embedding is prohibited because of font license restrictions
        // (Arial)".
        if (!isEmbeddingAllowed()) {
            reportEmbeddingError(StringExtensions.concat(new String[]{"Font embedding is prohibited because of font license restrictions", " (", getFontName(), ")"}));
            return 0;
        }

        PdfStream fontStream = null;

        boolean loadFontByteData = false;
        // For Times New Roman and MS Gothic, when the font is not embedded and not composite, one
        // stream per font name is kept in the context's resources and shared. The first use reads
        // the bytes and caches the stream, and later uses reuse it. If reading fails, nothing is
        // cached and fontStream stays null.
        if ((("Times New Roman".equals(getFont().getFontName())) || ("MS Gothic".equals(getFont().getFontName()))) && !isEmbedded() && !(getFont() instanceof PdfFontDescriptor)) {
            // shared font streams are reused through the context cache
            PdfStream[] fontStreamRef = new PdfStream[]{null};
            boolean createNew = !getContext().getResources().getFontStreamCache().tryGetValue(getFont().getFontName(), fontStreamRef);
            fontStream = fontStreamRef[0];

            if (createNew) {
                byte[] fontData = readFontBytes();
                if (fontData != null) {
                    fontStream = PdfObjectFactory.createStream(this, 2, fontData);
                    fontStream.add("Length1", PdfObjectFactory.createNumber(fontData.length));
                    getContext().getResources().getFontStreamCache().add(getFont().getFontName(), fontStream);
                }
            }

            if (fontStream != null) {
                // The cached stream is reached through its indirect reference.
                fontStream = fontStream.getIndirectReference().toStream();
            }
        } else {
            loadFontByteData = true;
        }

        if (loadFontByteData) {
            byte[] fontData = readFontBytes();
            if (fontData != null) {
                fontStream = PdfObjectFactory.createStream(this, 2, fontData);
                fontStream.add("Length1", PdfObjectFactory.createNumber(fontData.length));
            }
        }

        // The stream, shared or not, is wrapped in a new indirect object. Success hands it to
        // setDictionary and the hook and sets the presence flag. Failure marks the font invalid.
        if (fontStream != null) {
            PdfObject fontObject = PdfObjectFactory.createIndirectObject(this, getEngineDocument().getNextObjectNumber(), 0, fontStream);
            fontObjectSize = fontObject.getObjectNumber();

            setDictionary(fontObject);
            onAfterEmbed();
            fontFilePresent = true;
        } else {
            valid = false;
            reportEmbeddingError("Can't load font");
        }

        return fontObjectSize;
    }

    /**
     * Empty hooks for subclasses. This one runs before the font file entries are removed in
     * setEmbeddedFlag.
     */
    void onBeforeEmbedInternal() {
    }

    /**
     * Runs after setDictionary when loadEmbeddedFont succeeds.
     */
    void onAfterEmbed() {
    }

    private String embeddingError = "";
    private boolean notifyAboutEmbeddingError = false;

    /**
     * Always records the latest message. It throws FontEmbeddingException only when notification
     * is on, so callers that return after reporting see the exception instead.
     */
    private void reportEmbeddingError(String errorMessage) {
        this.embeddingError = errorMessage;
        if (notifyAboutEmbeddingError) {
            throw new FontEmbeddingException(this.embeddingError);
        }
    }

    boolean isNotifyAboutEmbeddingError() {
        return notifyAboutEmbeddingError;
    }


    public void setNotifyAboutEmbeddingError(boolean value) {
        notifyAboutEmbeddingError = value;
    }

    public String getEmbeddingError() {
        return embeddingError;
    }

    public void copyEmbeddingStateFrom(FontObject fontObject) {
        // Copies the notify flag and the last error from another PdfFont. Any other kind of font
        // object resets both.
        PdfFont oldFont = TypeHelper.tryCast(fontObject, PdfFont.class);
        if (oldFont != null) {
            notifyAboutEmbeddingError = oldFont.notifyAboutEmbeddingError;
            embeddingError = oldFont.embeddingError;
        } else {
            resetEmbeddingState();
        }
    }

    private void resetEmbeddingState() {
        embeddingError = "";
        notifyAboutEmbeddingError = false;
    }

    private Font ownerFont = null;

    public void setOwnerFont(Font value) {
        // Assigning the same owner again does nothing, so the notify flag is not reread. A null
        // owner resets the flag and the message.
        if (ownerFont == value) {
            return;
        }
        ownerFont = value;
        if (ownerFont != null) {
            notifyAboutEmbeddingError = value.getFontOptions().getNotifyAboutFontEmbeddingError();
        } else {
            resetEmbeddingState();
        }
    }

    /**
     * Read original data for this font. Returns a byte array containing complete set of embedded font's bytes
     *
     * @return Embedded font bytes.
     */
    private byte[] readFontBytes() {
        byte[] fontData = null;

        try {
            // For a composite font, the CID font's data is saved into a memory stream and copied
            // out, and the stream is disposed in finally. Otherwise all bytes of the first font
            // file are read. Any exception is logged and gives null.
            if (isCompositeFont()) {
                MemoryStream2 memory = new MemoryStream2();
                try {
                    getCidFont().getFontData().save(memory.toOutputStream());
                    memory.close();

                    fontData = memory.toArray();
                } finally {
                    if (memory != null) {
                        memory.dispose();
                    }
                }
            } else {
                fontData = FontFileUtils.readAllBytes(getFontDefinition().getFontFiles()[0]);
            }
        } catch (Exception exc) {
            LOG.log(Level.INFO, "Exception occur", exc);
            return null;
        }

        return fontData;
    }

    protected void setFontFilePresent(boolean value) {
        fontFilePresent = value;
    }

    /**
     * Access this property to set the actual dictionary for the font
     */
    public abstract void setDictionary(PdfObject value);

    /**
     * Updates the font file presence flag from the font files of the descriptor.
     */
    public void updateEmbeddedFlag() {
        if (getFontDescriptor() != null) {
            // Uses the same presence rule as updateFontFilePresent: any of the three font file
            // entries.
            setFontFilePresent(getFontDescriptor().getFontFile2() != null || getFontDescriptor().getFontFile3() != null || getFontDescriptor().getFontFile() != null);
        } else {
            setFontFilePresent(false);
        }
    }

    final boolean hasEmbeddedFile() {
        // True when the descriptor exists and has any font file entry.
        return getFontDescriptor() != null && (getFontDescriptor().getFontFile2() != null || getFontDescriptor().getFontFile3() != null || getFontDescriptor().getFontFile() != null);
    }

    public final boolean isEmbeddedFileFlag() {
        // Computed from the descriptor on first use. For symbolic fonts, isFontFilePresent and
        // setEmbeddedFlag refresh it later.
        if (embeddedFileState[0] == null) {
            refreshEmbeddedFileFlag();
        }

        return embeddedFileState[0];
    }

    /**
     * Creates a fresh one-element array. symbolicFontFilePresent is set to whether a font file
     * exists.
     */
    private void refreshEmbeddedFileFlag() {
        embeddedFileState = new Boolean[]{hasEmbeddedFile()};
        symbolicFontFilePresent = embeddedFileState[0];
    }

    public void setBaseFontEmbedded(PdfName baseFont, boolean embedded) {
        // The tag is cleared and the name set before the flag is stored. A later parse of a tagged
        // name can turn embedded on but never off.
        subsetTag = null;
        setBaseFont(baseFont);
        this.embedded = embedded;
    }

    protected void parseFontName() {
        // The name is empty when there is no base font. Example: "ABCDEF+Arial" gives fontName
        // "Arial", subsetTag "ABCDEF" and embedded true. "Arial" gives fontName "Arial" and an
        // empty tag, and leaves embedded unchanged.
        fontName = getBaseFont() != null ? getBaseFont().toName().getValue() : StringExtensions.EMPTY;
        String[] uriElements = new String[]{this.fontName};
        String[] uriElements1 = new String[]{this.subsetTag};
        splitSubsetTag(this.fontName, uriElements, uriElements1);

        this.fontName = uriElements[0];
        this.subsetTag = uriElements1[0];

        if (!StringExtensions.isNullOrEmpty(this.subsetTag)) {
            embedded = true; // basefont name has subset mask
        }
    }

    public void resetFontDefinitions() {
        // Drops the program, the definition and the metrics, so the next accessor reloads through
        // ensureFontLoaded.
        font = null;
        fontDefinition = null;
        clearMetricsCache();
    }

    private static void splitSubsetTag(String value, String[] fontName, String[] subsetTag) {
        // The first pattern checks for six capital letters followed by '+'. The second splits the
        // name into successive matches, taking the first as the tag and the third as the name.
        // Example: "ABCDEF+Arial" gives matches "ABCDEF", "+" and "Arial". Without a match, the
        // whole value is the name and the tag is empty.
        Regex subsetRegex = new Regex("([A-Z]{6})\\+(.*)");
        fontName[0] = value;
        subsetTag[0] = StringExtensions.EMPTY;
        if (subsetRegex.match(fontName[0]).isSuccess()) {
            Regex regex = new Regex("([A-Z]{6})|(\\+)|((.*))");
            MatchCollection sub = regex.matches(fontName[0]);
            subsetTag[0] = sub.get(0).getValue();
            fontName[0] = sub.get(2).getValue();
        }
    }

    private void ensureFontLoaded() {
        RenderException parseError = null;

        // Returns at once when a definition is already set, so loading runs only once until the
        // definitions are reset.
        if (fontDefinition != null) {
            return;
        }

        String fontName = getFontName();
        // A blank base font name falls back to the descriptor's FontName.
        if (StringChecks.isBlank(fontName) && getFontDescriptor() != null) {
            if (getFontDescriptor().getFontNameObject() != null) {
                fontName = getFontDescriptor().getFontName();
            }
        }

        if (fontDefinition == null) {
            // a missing substitute is rethrown only when loading ended through one of the regular branches
            boolean rethrowNotFound = false;
            // Each break out of the labeled block sets rethrowNotFound. The early return for
            // TextContainer fonts and any thrown exception leave it false, and the outer finally
            // runs in every case.
            try {
                loading:
                {
                    // A symbolic or built-in standard font with no font file looks up a system
                    // font by its base font name. A default substitution is resolved into the
                    // definition and announced.
                    if ((isSymbolic() || (getBaseFont() != null && BuiltInFonts.contains(getBaseFont().getValue()))) && !isFontFilePresent()) {
                        systemFontDefinition = PdfPrimitive3.getInstance().findFont(getBaseFont().getValue(), true);
                        valid = true;
                        if (fontSubstitution == null) {
                            fontSubstitution = FontHelper2.createDefaultSubstitution(this);
                        }
                        fontDefinition = FontSubstitutionResolver.resolve(fontSubstitution);
                        notifySubstitution(systemFontDefinition, fontDefinition);
                        break loading;
                    }
                    // A descriptor without a file leads to a lookup by name. With a file, the
                    // embedded program is parsed, and a parse error is kept so the finally below
                    // can report it only when no definition results.
                    if (getFontDescriptor() != null) {
                        if (!isFontFilePresent()) {
                            setSystemFontByName(fontName);
                            break loading;
                        }
                        try {
                            loadFontFromDescriptor();
                        } catch (RenderException e) {
                            parseError = e;
                        } finally {
                            // When nothing was parsed, a system font is looked up by the
                            // descriptor's FontName. When parsing worked, createSubstitution may
                            // still replace it, and the parsed definition then becomes
                            // systemFontDefinition.
                            if (fontDefinition == null) {
                                fontDefinition = PdfPrimitive3.getInstance().findFontDefinition(getFontDescriptor().getFontNameObject().toString());
                                if (fontDefinition != null) {
                                    valid = true;
                                }
                            } else {
                                valid = true;
                                FontSubstitution substitution = FontHelper2.createSubstitution(getFontName(), fontFilePresent, fontDefinition);
                                if (substitution != null) {
                                    fontSubstitution = substitution;
                                    systemFontDefinition = fontDefinition;
                                    fontDefinition = FontSubstitutionResolver.resolve(fontSubstitution);
                                    notifySubstitution(systemFontDefinition, fontDefinition);
                                }
                            }
                        }
                        break loading;
                    }
                    // With no base font and no descriptor, TextContainer instances stop here. Any
                    // other font throws InvalidOperationException.
                    if (getBaseFont() == null) {
                        if (this instanceof TextContainer) {
                            break loading;
                        }
                        throw new InvalidOperationException("Invalid font");
                    }
                    // A lookup by name that finds nothing ends loading, with an early return for
                    // TextContainer fonts.
                    fontDefinition = PdfPrimitive3.getInstance().findFontDefinition(getFontName());
                    if (fontDefinition != null) {
                        valid = true;
                        break loading;
                    }
                    if (!TypeHelper.isInstanceOf(this, TextContainer.class)) {
                        break loading;
                    }
                    return;
                }
                rethrowNotFound = true;
            } finally {
                try {
                    // When no substitution has been chosen yet, one is looked up by name. If the
                    // resolver gives nothing and the document allows substituting absent fonts,
                    // the default text font is used and recorded in the substitution.
                    if (fontSubstitution == null) {
                        FontSubstitution substitution = FontHelper2.findSubstitution(fontName, isFontFilePresent(), false);
                        if (substitution != null) {
                            valid = true;

                            fontSubstitution = substitution;
                            FontRequest oldFont = fontDefinition;
                            fontDefinition = FontSubstitutionResolver.resolve(fontSubstitution);
                            if (fontDefinition == null && getEngineDocument().getDocument() != null
                                    && getEngineDocument().getDocument().isAbsentFontTryToSubstitute()) {
                                FontRequest defaultFont = TextDefaults.getDefaultFont().getIFont().getFontDefinition();
                                substitution.setSubstitutionFontDefinition(defaultFont);
                                fontDefinition = defaultFont;
                            }
                            systemFontDefinition = PdfPrimitive3.getInstance().findFont(getFontName(), true);
                            // The replaced font is reported as the system font found by name, or
                            // else the definition held before substitution.
                            notifySubstitution(systemFontDefinition != null ? systemFontDefinition : oldFont, fontDefinition);
                        }
                    }

                    // When an embedded program failed to parse and no definition was found,
                    // FontNotFoundException is raised and caught just below.
                    if (fontDefinition == null && parseError != null) {
                        throw new FontNotFoundException(StringExtensions.format("Can't parse embedded font {0} and no suitable system font found", new Object[]{getFontDescriptor().getFontName()}));
                    }
                } catch (FontNotFoundException notFoundException) {
                    // Logged and reported, then rethrown only when loading ended through a regular
                    // branch.
                    LOG.log(Level.INFO, "Exception occur", notFoundException);
                    LoggerFactory.reportException(notFoundException);

                    if (rethrowNotFound) {
                        throw notFoundException;
                    }
                }
            }
        }
    }

    /**
     * Force font reload. This operation may execute slow due to font scan process.
     */
    public void reloadFont() {
        // Clearing the definition makes ensureFontLoaded run the whole lookup again instead of
        // returning early.
        font = null;
        fontDefinition = null;
        clearMetricsCache();
        ensureFontLoaded();
    }

    private void clearMetricsCache() {
        metricsCache.clear();
    }

    private void loadFontFromDescriptor() {
        // FontFile is read as TTF when the font subtype is TrueType or CIDFontType2, and as Type1
        // for any other subtype.
        if (getFontDescriptor().getFontFile() != null) {
            switch (FONT_SUBTYPES.indexOf(getSubtype().getValue())) {
                case 0:
                case 1: {
                    fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile().getDecodedData()), FontFileFormat.TTF);
                }
                break;
                default: {
                    fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile().getDecodedData()), FontFileFormat.Type1);
                }
            }
        } else if (getFontDescriptor().getFontFile2() != null) {
            // FontFile2 is always read as TTF.
            fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile2().getDecodedData()), FontFileFormat.TTF);
        } else if (getFontDescriptor().getFontFile3() != null) {
            // FontFile3 follows the stream's own Subtype: Type1C or CIDFontType0C give CFF,
            // OpenType gives an OpenType request with getFontKind, and anything else gives TTF. A
            // runtime error retries as TTF. A FontFile3 without Subtype leaves the definition
            // null.
            PdfObject2 subTypeName = getFontDescriptor().getFontFile3().getEntry("Subtype");
            if (subTypeName != null) {
                try {
                    switch (FONT_SUBTYPES.indexOf(subTypeName.toString())) {
                        case 2:
                        case 3:
                            fontDefinition = new FontRequest(FontFileFormat.CFF, new ByteDataSource(getFontDescriptor().getFontFile3().getDecodedData()));
                            break;
                        case 4:
                            fontDefinition = new OpenTypeFontRequest(getFontKind(), new ByteDataSource(getFontDescriptor().getFontFile3().getDecodedData()));
                            break;
                        default:
                            fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile3().getDecodedData()), FontFileFormat.TTF);
                            break;
                    }
                } catch (RuntimeException e) {
                    LOG.log(Level.INFO, "Exception occur", e);

                    fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile3().getDecodedData()), FontFileFormat.TTF);
                }
            }
        }
    }

    private int getFontKind() {
        // Returns 2 for SimpleFont or Type1Font instances. Type0Font or CidFont instances get 0
        // when their glyph mapping is a ShapedRun and 1 otherwise, and all other fonts get 0.
        if (TypeHelper.isInstanceOf(this, SimpleFont.class) || TypeHelper.isInstanceOf(this, Type1Font.class)) {
            return 2;
        } else if (TypeHelper.isInstanceOf(this, Type0Font.class) || TypeHelper.isInstanceOf(this, CidFont.class)) {
            if (TypeHelper.isInstanceOf(getGlyphMapping(), ShapedRun.class)) {
                return 0;
            } else {
                return 1;
            }
        }

        return 0;
    }

    private void setSystemFontByName(String fontName) {
        // A font found by name goes through applySubstitution. Otherwise the font is marked
        // invalid, the default substitution is resolved, and no system definition is kept.
        fontDefinition = PdfPrimitive3.getInstance().findFontDefinition(fontName);
        if (fontDefinition != null) {
            applySubstitution();
        } else {
            valid = false;
            fontSubstitution = FontHelper2.createDefaultSubstitution(this);
            fontDefinition = FontSubstitutionResolver.resolve(fontSubstitution);
            systemFontDefinition = null;
        }
    }

    protected void applySubstitution() {
        // Only a SimpleFont whose definition is not Type1 records a substitution from its own name
        // to the definition's name. valid is set either way.
        if (TypeHelper.isInstanceOf(this, SimpleFont.class) && fontDefinition.getFormat() != FontFileFormat.Type1) {
            fontSubstitution = new SimpleFontSubstitution(getFontName(), fontDefinition.getFontName());
            fontSubstitution.setSubstitutionFontDefinition(fontDefinition);
        }
        valid = true;
    }

    private void recoverFromLoadError() {
        // Without a font file there is nothing to recover, and font stays null.
        if (!fontFilePresent) {
            return;
        }

        if (getFontDescriptor().getFontFile2() != null) {
            FontDataSource originalByteData = null;

            try {
                FontRecognizer fontRecognizer;
                // Data for recognition comes from the current definition's first file, or else
                // from the decoded FontFile2 bytes. The first recognised request is used.
                if (fontDefinition.getFontFiles().length != 0) {
                    originalByteData = fontDefinition.getFontFiles()[0].getDataSource();
                } else {
                    originalByteData = new ByteDataSource(getFontDescriptor().getFontFile2().getDecodedData());
                }

                fontRecognizer = new FontRecognizer(originalByteData);

                FontRequest[] alternateFonts = fontRecognizer.recognize();
                if (alternateFonts.length != 0) {
                    font = PdfObjectFactory.createFont(getContext(), alternateFonts[0]);
                    return;
                }
            } catch (RuntimeException e) {
                LOG.log(Level.INFO, "Exception occur", e);
            }
        }


        try {
            // As a second attempt, FontFile3 bytes are loaded directly as TTF. If that fails, the
            // font is marked invalid and built from the default substitution.
            fontDefinition = FontRequest.create(new ByteDataSource(getFontDescriptor().getFontFile3().getDecodedData()), FontFileFormat.TTF);
            font = FontProgram.load(fontDefinition);
            clearMetricsCache();
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            valid = false;
            fontSubstitution = FontHelper2.createDefaultSubstitution(this);
            fontDefinition = FontSubstitutionResolver.resolve(fontSubstitution);
            systemFontDefinition = null;
            font = PdfObjectFactory.createFont(getContext(), fontDefinition);
            clearMetricsCache();
        }
    }

    private void notifySubstitution(FontRequest oldSystemFontDefinition, FontRequest newSystemFontDefinition) {
        // The event is raised only when a document is attached.
        if (getEngineDocument().getDocument() != null) {
            InternalHelper.raiseFontSubstitution(getEngineDocument(), oldSystemFontDefinition, newSystemFontDefinition);
        }
    }

    private boolean isEmbeddingAllowed() {
        // Embedding is allowed when this font's check is disabled, when the license checker
        // permits it, or when the document turns off license verification.
        boolean isEmbeddingAllowed = licenseCheckDisabled || FontLicenseChecker.forFont(this).isEmbeddingAllowed();
        if (!isEmbeddingAllowed) {
            if (getEngineDocument().getDocument() != null && getEngineDocument().getDocument().isDisableFontLicenseVerifications()) {
                isEmbeddingAllowed = true;
            }
        }
        return isEmbeddingAllowed;
    }

    public void disableLicenseCheck() {
        // Makes isEmbeddingAllowed skip the license checker for this font.
        licenseCheckDisabled = true;
    }

    public void enableLicenseCheck() {
        licenseCheckDisabled = false;
    }

    public void assignFontDescriptor(FontDescriptor fd) {
        // Adds the descriptor entry and caches the wrapper, so getFontDescriptor returns fd
        // directly.
        getPdfDictionary().add("FontDescriptor", fd);
        fontDescriptor = fd;
    }

    public void replaceFontDefinition(FontRequest newFontDefinition, PdfName newBaseFont) {
        // A null definition leaves the font unchanged. An embedded font goes through
        // onBeforeEmbed, which removes any subset prefix and resets definitions, and any other
        // font is simply reset. The new definition, substitution, base font and descriptor
        // FontName are then set, and the name is parsed again.
        if (newFontDefinition == null) {
            return;
        }

        if (isEmbedded()) {
            onBeforeEmbed();
        } else {
            resetFontDefinitions();
        }

        fontDefinition = newFontDefinition;
        applySubstitution();
        setBaseFont(newBaseFont);
        if (getFontDescriptor() != null) {
            getFontDescriptor().setFontName(newBaseFont);
        }
        parseFontName();
    }
}
