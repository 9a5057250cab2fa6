/*
 * Turns PDF text-showing operations into drawn or recorded text and builds the output fonts that
 * those runs need. drawText finds or creates an output TrueType font for a font object through the
 * font provider cache. It then maps each glyph of a run to a character in that font and queues
 * characters it cannot place in the pending-chars cache. showText lays out a run, can split it
 * into sub-runs by output font, measures each part and passes it to drawGlyphRunWithMetrics, which
 * records a TextRunResult and advances the text matrix. Type 3 fonts skip all of this: each
 * glyph's content stream runs nested under the text and font matrices.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts;

import com.belvovio.parser.internal.c.a.p.internal.command.CommandProcessor;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.encodings.CMapEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.DifferencesEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.GlyphLayout;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.BaseFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapUtil;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontOptions;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontPropertyName;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontWidthInfo;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NamedGlyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NonEmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.fontmapping.FontMapEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontsubstitution.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.internal.glyphrendering.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.glyphruns.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.glyphruns.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.glyphruns.GlyphRunEntry;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphHelper;
import com.belvovio.parser.internal.c.a.p.internal.measuring.TextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.painting.CachingPainter;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.pdffonts.GlyphPosition;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.WidthEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.resources.ContentStreamProcessor;
import com.belvovio.parser.internal.c.a.p.internal.resources.Resources;
import com.belvovio.parser.internal.c.a.p.internal.results.TextRunResult;
import com.belvovio.parser.internal.c.a.p.internal.encoding.GlyphSubstitutor;
import com.belvovio.parser.internal.scriptdetection.ContentStream;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.visitors.VisitorPainter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply drawElement. The class has no instance fields of its own, so all per-run state
 * lives in the renderer, its painter's text state and the shared font caches.
 */
public abstract class TextRenderer extends ParameterizedCommand {
    /**
     * Class-wide logger, used only when a glyph's metrics lookup throws in drawText.
     */
    private static final Logger logger = LoggerFactory.createLogger(TextRenderer.class.getName());

    public TextRenderer(String encodingObjectID) {
        super(encodingObjectID, false);
    }

    /**
     * Applies the text rise of the current text state.
     */
    protected void executeSafely(PageRenderer renderer) {
        // The rise from the text state is converted to float and the painter is translated by its
        // negation; a rise of 3 shifts the painter by (0, -3).
        float rise = TypeHelper.castToFloat(renderer.getPainter().getTextState().getRise(), 14);
        renderer.getPainter().translate(0.0F, -rise);
    }

    /**
     * Fills acent[0] and desc[0] for an output font. Ascent takes the first positive value of
     * metric ascent, then box ascent. Descent takes the first nonzero value of descent, then box
     * descent, keeping its sign. Both fall back to 0. A TrueTypeFont that carries a CFF font
     * overrides both with the CFF metrics, even when those are zero.
     */
    private void readFontOffsets(FontFormat fontData, double[] acent, double[] desc) {
        // Both outputs are reset first, so they stay 0 when no metric qualifies.
        acent[0] = 0;
        desc[0] = 0;
        if (fontData.getMetrics().getAscent() > 0)
            acent[0] = fontData.getMetrics().getAscent();
        else if (fontData.getMetrics().getBoxAscent() > 0)
            acent[0] = fontData.getMetrics().getBoxAscent();

        // Descent is normally negative, so the test uses its absolute value; a descent of -200 is
        // taken and stored as -200.
        if (MathHelper.abs(fontData.getMetrics().getDescent()) > 0)
            desc[0] = fontData.getMetrics().getDescent();
        else if (MathHelper.abs(fontData.getMetrics().getBoxDescent()) > 0)
            desc[0] = fontData.getMetrics().getBoxDescent();

        // This runs after the checks above, so CFF metrics win over both the regular and the box
        // values.
        if (TypeHelper.isInstance(fontData, TrueTypeFont.class)) {
            TrueTypeFont ttfFont = TypeHelper.cast(fontData, TrueTypeFont.class);
            if (ttfFont.getCffFont() != null) {
                acent[0] = ttfFont.getCffFont().getMetrics().getAscent();
                desc[0] = ttfFont.getCffFont().getMetrics().getDescent();
            }
        }
    }

    /**
     * Draws an element.
     */
    public abstract void drawElement(PageRenderer renderer, FontObject element);

    /**
     * Registers the glyphs of a text run in the output fonts.
     */
    protected void drawText(PageRenderer renderer, FontObject element, TextRun run) {
        // TextContainer elements are drawn from their own glyph procedures in showText, so no
        // output font is registered for them.
        if (!TypeHelper.isInstance(element, TextContainer.class)) {
            // The font hash keys the name cache; createFont also writes this hash into the
            // description name entry of each font it builds.
            String sk = element.getFontHash();
            TrueTypeFont font = null;
            // The name cache is consulted only when it is non-empty, and a hit returns at once, so
            // none of the glyph registration below runs for that element.
            if (renderer.getResources().getFontContext().getCaches().getNameCache().getEntries().size() > 0) {
                TrueTypeFont[] fontOut = {font};
                renderer.getResources().getFontContext().getCaches().getNameCache().tryGetFont(sk, fontOut);
                if (fontOut[0] != null) {
                    return;
                }
            }

            // Stores the source object id as text under OriginalObjectId, only for an indirect
            // reference and only when no value is there yet; the element is cast to PdfFont for
            // this.
            if (element.getReference() != null && element.getReference().isIndirect() && !((PdfFont) element).getPdfDictionary().containsKey("OriginalObjectId"))
                ((PdfFont) element).getPdfDictionary().put("OriginalObjectId", PdfObjectFactory.createText(element.getReference().getObject().getObjectId()));

            // Fonts other than NonEmbeddedFont get a converted output font and per-glyph mappings;
            // non-embedded fonts only get a substitution font registered in the else branch.
            if (!TypeHelper.isInstance(element.getFont(), NonEmbeddedFont.class)) {
                // When the font context has a content stream, its format is set to the element's
                // font before any output font is looked up or built.
                ContentStream saveStream = element.getFontContext().getContentStream();
                if (saveStream != null) {
                    saveStream.setFormat(element.getFont());
                }
                FontMapEntry fontMapEntry = null;
                FontMapEntry[] fontMapEntryOut = {fontMapEntry};
                // There is one FontMapEntry per element. It is reused when present; otherwise it
                // is created with a freshly built output font and registered, so later runs of the
                // same element share it. Index 0 of its fonts is the primary output font.
                boolean isExist = renderer.getResources().getFontContext().getCaches().getFontProvider().tryGet(element, fontMapEntryOut);
                fontMapEntry = fontMapEntryOut[0];

                TrueTypeFont outputFont;
                if (isExist) {
                    outputFont = (TrueTypeFont) fontMapEntry.getFonts().get_Item(0);
                } else {
                    // The renderer's reuse setting decides whether a TTF source font may serve
                    // directly as the output font.
                    outputFont = createFont(renderer, element, renderer.isReuseFontFile());
                    fontMapEntry = new FontMapEntry(element, outputFont);
                    renderer.getResources().getFontContext().getCaches().getFontProvider().add(element, fontMapEntry);
                }

                FontEncoding seq = element.getEncoding();
                // A run with no encoding takes the element's encoding, but only when the source
                // font has a char map.
                if (run.getEncoding() == null && element.getFont().getCharMap() != null)
                    run.setEncoding(element.getEncoding());
                // Glyphs come from the encoding and text from encodeText on the same run; the walk
                // below expects one character per glyph.
                Glyph[] glyphs = seq.getGlyphs(run);
                String text = element.encodeText(run, true);

                // When the counts differ, a one-to-one walk would misalign. A glyph renderer found
                // for this element and output font then takes over, receiving the substitutor for
                // the output font's full name. If none is found, the walk runs anyway.
                if (glyphs.length != text.length() && renderer.getGlyphRenderer() != null) {
                    GlyphRenderer glyphRenderer = renderer.getGlyphRenderer().findRenderer(element, outputFont);
                    if (glyphRenderer != null) {
                        glyphRenderer.render(run, glyphs, renderer, fontMapEntry.getSubstitutor(outputFont.getFullName()));
                        return;
                    }
                }

                // j walks the glyphs and k walks the text. Every branch that handles a glyph
                // advances k once, so the two stay paired, and glyphs beyond the text length do
                // nothing. With 5 glyphs and 4 characters, the fifth glyph is ignored.
                for (int j = 0, k = 0; j < glyphs.length; j++) {
                    if (k < text.length()) {
                        // A glyph is usable when it is non-null and neither null sentinel, or when
                        // isMissingGlyph reports a zero code that stands for a real character. Any
                        // other glyph sends its character to the pending fallback list.
                        if (glyphs[j] != null && !Glyph.matches(glyphs[j], GlyphChar.getNull()) && !Glyph.matches(glyphs[j], NamedGlyph.getNull())
                                || isMissingGlyph(element, glyphs[j], k, run, text)) {
                            GlyphMetrics2 glyphMetrics = null;
                            try {
                                // Metrics come from the source font's glyph set. All-zero bounds
                                // are replaced by the output font's bounding box, so the glyph has
                                // usable extents for the index lookup.
                                glyphMetrics = element.getFont().getGlyphSet().getMetrics(glyphs[j]);
                                if (glyphMetrics.getBounds().getLeft() == 0 && glyphMetrics.getBounds().getBottom() == 0 && glyphMetrics.getBounds().getRight() == 0 && glyphMetrics.getBounds().getTop() == 0) {
                                    PdfHelper.setBounds(glyphMetrics, outputFont.getMetrics().getBoundingBox());
                                }
                            } catch (Exception exception) {
                                // If the lookup itself throws, glyphMetrics stays null and the
                                // glyph is skipped, but k still advances so later glyphs keep
                                // their characters.
                                logger.log(Level.FINER, "Exception occur for gliph" + glyphs[j].toString(), exception);
                                k += 1;
                            }
                            if (glyphMetrics != null) {
                                // This character from the encoded text at the paired position may
                                // be replaced in clipping mode before it is mapped.
                                char code = text.charAt(k);
                                // In clipping mode the glyph needs an output font whose
                                // substitutor accepts it; the fonts of the entry are tried in
                                // order.
                                if (renderer.isClipping()) {
                                    // Try the fonts of the entry in turn, adding a new one when none fits
                                    boolean searchNext = false;
                                    // The loop runs one index past the last font. When i equals
                                    // the size, a new font from findFont is appended and tried.
                                    // With 2 fonts that both set searchNext, i = 2 creates and
                                    // tries a third font.
                                    for (int i = 0; i <= fontMapEntry.getFonts().size(); i++) {
                                        if (i == fontMapEntry.getFonts().size()) {
                                            outputFont = findFont(renderer, element);
                                            fontMapEntry.addFont(outputFont);
                                        } else {
                                            outputFont = (TrueTypeFont) fontMapEntry.getFonts().get_Item(i);
                                        }
                                        // Substitutors are looked up per output font by full name,
                                        // so each font in the entry keeps its own code
                                        // assignments.
                                        GlyphSubstitutor substitutor = fontMapEntry.getSubstitutor(outputFont.getFullName());

                                        char oldCode = code;
                                        char[] currentCode = {code};
                                        boolean[] isOther1 = {false};
                                        boolean[] searchNextOut = {searchNext};
                                        // substitute may rewrite the code in currentCode, sets
                                        // isOther1, and sets searchNext when the loop should move
                                        // on to the next font.
                                        substitutor.substitute(glyphs[j], currentCode, renderer.getSaveFormat(), isOther1, searchNextOut);
                                        code = currentCode[0];
                                        boolean isOther = isOther1[0];
                                        searchNext = searchNextOut[0];
                                        // The font that accepts the glyph stays in outputFont and
                                        // receives the mapping below.
                                        if (!searchNext) {
                                            // When the code changed, isOther is set and the glyph
                                            // is a GlyphChar, the glyph's unsigned 16-bit value is
                                            // mapped to the new code in the output font's (3, 8)
                                            // cmap, if one is found; createFont ensures that cmap
                                            // in clipping mode.
                                            if (oldCode != code && isOther && TypeHelper.isInstance(glyphs[j], GlyphChar.class)) {
                                                CmapTable cmap = outputFont.getContext().getCmaps().find(3, 8)[0];
                                                if (cmap != null) {
                                                    PdfHelper.addMapping(cmap, ((GlyphChar) glyphs[j]).getValue() & 0xffffL, code);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                // If the output font has no real glyph for the code yet, the glyph
                                // index matching these metrics is bound to it, using the low 16
                                // bits only. An existing mapping is kept, so the first glyph
                                // registered for a character wins. A glyph id of 70000 becomes
                                // 4464.
                                Glyph currentGlyph = outputFont.getCharMap().getGlyphByChar(code);
                                if (currentGlyph == null || Glyph.matches(currentGlyph, GlyphChar.getNull()) || Glyph.matches(currentGlyph, NamedGlyph.getNull())) {
                                    int glyphId = PdfHelper.findIndex(outputFont, glyphMetrics);
                                    outputFont.getCharMap().setMapping(glyphId & 0xffff, code);
                                }
                                k += 1;
                            }
                        } else {
                            // An unusable glyph still uses up a text character, which is queued
                            // for this element in the pending-chars cache.
                            addFallbackChar(element, text.charAt(k), renderer);
                            k += 1;
                        }
                    }
                }
            } else {
                // For non-embedded fonts only the first run of an element builds anything. A
                // substitution font is created from the element's substitution definition and
                // added to the entry that tryGet handed back, or to a new entry, which is then
                // registered.
                FontMapEntry fontMapEntry = null;
                FontMapEntry[] fontMapEntryOut = {fontMapEntry};
                boolean isExist = renderer.getResources().getFontContext().getCaches().getFontProvider().tryGet(element, fontMapEntryOut);
                fontMapEntry = fontMapEntryOut[0];
                if (!isExist) {
                    TrueTypeFont font1;
                    font1 = (TrueTypeFont) BaseFont.create(FontSubstitution.getSubstitution(element).getSubstitutionFontDefinition());
                    FontMapEntry currentEntry = fontMapEntry != null ? fontMapEntry : new FontMapEntry(element);
                    currentEntry.addFont(font1);
                    renderer.getResources().getFontContext().getCaches().getFontProvider().add(element, currentEntry);
                }
            }
        }
    }

    // Escapes regular expression metacharacters
    private String escapeRegex(String value) {
        // Every character found in this set gets a backslash in front of it. "A.B(1)" becomes
        // "A\.B\(1\)", and an empty value gives an empty string.
        String specSymbols = "?+*\\[]^$.|().";
        String result = "";
        for (char ch : value.toCharArray()) {
            if (StringHelper.indexOfChar(specSymbols, ch) != -1) {
                result = StringHelper.concat(new String[]{result, "\\"});
            }
            result = StringHelper.appendChar(result, ch);
        }
        return result;
    }

    /**
     * Used when clipping needs an extra output font; reuse is off, so it always builds a converted
     * font instead of returning the source font.
     */
    private TrueTypeFont findFont(PageRenderer renderer, FontObject element) {
        return createFont(renderer, element, false);
    }

    /**
     * Builds the output TrueType font for an element. It reuses the source font when allowed and
     * complete, otherwise converts it. It then copies units per em, ascent and descent from the
     * source, adjusts the OS/2 and hhea tables, and sets the names.
     */
    private TrueTypeFont createFont(PageRenderer renderer, FontObject element, boolean reuseFontFile) {
        TrueTypeFont cachedFont = null;
        // Reuse applies only to TTF sources that have cmap, OS/2 and hhea tables; if any of them
        // is absent, the font is converted instead.
        if (reuseFontFile) {
            switch (element.getFont().getSource()) {
                case TTF:
                    cachedFont = (TrueTypeFont) element.getFont();
                    if (cachedFont.getContext().getCmaps() == null || cachedFont.getContext().getOs2() == null || cachedFont.getContext().getHhea() == null) {
                        cachedFont = null;
                    }
                    break;
                default:
                    break;
            }
        }

        if (cachedFont == null) {
            // The element's font is converted to a TTF through CmapUtil; with reuse off, each call
            // returns a new font object.
            cachedFont = (TrueTypeFont) CmapUtil.createFont(FontSource2.TTF, (BaseFont) element.getFont(), new FontOptions(true));
        }

        // The advance count is read as unsigned and raised to at least 255; 100 becomes 255, while
        // 300 is left unchanged.
        if ((cachedFont.getContext().getHhea().getAdvanceCount() & 0xffff) < 255) {
            PdfHelper.setAdvanceCount(cachedFont.getContext().getHhea(), 255);
        }

        // One-element arrays act as out parameters for readFontOffsets.
        double[] acent = {0};
        double[] desc1 = {0};
        readFontOffsets(element.getFont(), acent, desc1);
        double offset = acent[0];
        double yOffset = desc1[0];
        // The same ascent and descent go to both the regular and the line metrics, so the two
        // agree with the source font.
        cachedFont.getMetrics().setUnitsPerEm(element.getFont().getMetrics().getUnitsPerEm());
        cachedFont.getMetrics().setAscent(offset);
        cachedFont.getMetrics().setDescent(yOffset);
        cachedFont.getMetrics().setLineAscent(offset);
        cachedFont.getMetrics().setLineDescent(yOffset);

        // The OS/2 typo ascender and descender are written from the source metrics unless the
        // source is a TTF with its own OS/2 table. The descender is stored as an absolute value,
        // so a descent of -212 writes 212.
        if (element.getFont().getSource() != FontSource2.TTF) {
            PdfHelper.setTypoAscender(cachedFont.getContext().getOs2(), TypeHelper.convertNumber(Double.valueOf(offset), 14));
            PdfHelper.setTypoDescender(cachedFont.getContext().getOs2(), TypeHelper.convertNumber(Double.valueOf(MathHelper.abs(yOffset)), 14));
        } else {
            TrueTypeFont font = TypeHelper.cast(element.getFont(), TrueTypeFont.class);
            if (font != null && font.getContext() != null && font.getContext().getOs2() == null) {
                PdfHelper.setTypoAscender(cachedFont.getContext().getOs2(), TypeHelper.convertNumber(Double.valueOf(offset), 14));
                PdfHelper.setTypoDescender(cachedFont.getContext().getOs2(), TypeHelper.convertNumber(Double.valueOf(MathHelper.abs(yOffset)), 14));
            }
        }

        // When the source TTF's OS/2 flags exceed 127 and the output's family class is below 4,
        // the output flags are set to 64; both values are compared as unsigned 16-bit numbers.
        if (element.getFont().getSource() == FontSource2.TTF) {
            TrueTypeFont font = (TrueTypeFont) element.getFont();
            if ((font.getContext().getOs2() != null) && (font.getContext().getOs2().getFlags() & 0xffff) > 127 && ((cachedFont.getContext().getOs2().getFamilyClass() & 0xffff) < 4)) {
                PdfHelper.setFlags(cachedFont.getContext().getOs2(), 64);
            }
        }
        // Keep the font's own name unless it is the subset-tagged form of the element's font name
        String fontName = element.getFontName();
        // The pattern is six capital letters, a plus sign, then the escaped element font name. For
        // element "Arial", an output full name "ABCDEF+Arial" matches, so "Arial" is kept;
        // "Arial-Bold" does not match and becomes the name. A null full name keeps the element
        // name.
        String regEx = StringHelper.concat(new String[]{"[A-Z]{6}\\+", escapeRegex(element.getFontName())});
        if (cachedFont.getFullName() != null && !Regex.isMatch(cachedFont.getFullName(), regEx))
            fontName = cachedFont.getFullName();
        // A subset tag is added to the chosen name before it is set. The family and unique id name
        // entries take the output font's full name, and the description entry stores the element's
        // font hash.
        PdfHelper.setFontName((BaseFont) cachedFont, PdfFont.addSubsetTag(fontName));
        PdfHelper.setName(cachedFont.getContext().getNameTable(), FontPropertyName.FontFamily, cachedFont.getFullName());
        PdfHelper.setName(cachedFont.getContext().getNameTable(), FontPropertyName.UniqueFontId, cachedFont.getFullName());
        PdfHelper.setName(cachedFont.getContext().getNameTable(), FontPropertyName.Description, element.getFontHash());
        // Clipping mode writes remapped codes into a (3, 8) cmap in drawText, so that cmap is
        // ensured here, with the extra argument 4 passed as is.
        if (renderer.isClipping())
            PdfHelper.ensureCmap(cachedFont.getContext().getCmaps(), 3, 8, 4);
        return cachedFont;
    }

    // Maps the codes of an Identity CMap encoded run to unicode characters in the output font
    private void mapCompositeGlyphs(FontObject element, TrueTypeFont font, TextRun run, Glyph[] glyphs, PageRenderer renderer) {
        // Acts only on Type0 elements with a composite CMap encoding, identity CID system info and
        // a ToUnicode map; any other element returns unchanged.
        if (!TypeHelper.isInstance(element.getEncoding(), CompositeEncoding.class)) {
            return;
        }
        Type0Font type0Font = TypeHelper.cast(element, Type0Font.class);
        if (type0Font == null) {
            return;
        }
        if (TypeHelper.isInstance(type0Font.getEncoding(), CMapEncoding.class) && type0Font.getDescriptor().getCidSystemInfo() != null
                && type0Font.getDescriptor().getCidSystemInfo().isIdentity() && type0Font.getToUnicode() != null) {
            CMapEncoding encoding = TypeHelper.cast(type0Font.getEncoding(), CMapEncoding.class);
            // Each code from the run gets its characters from ToUnicode and its glyph from its
            // CID.
            GenericList codes = encoding.getCodeMap().encode(run);
            FontMapEntry[] fontMapEntryOut = {null};
            boolean isExist = renderer.getResources().getFontContext().getCaches().getFontProvider().tryGet(element, fontMapEntryOut);
            FontMapEntry fontMapEntry = fontMapEntryOut[0];
            // Needs the FontMapEntry that drawText registers; without it there is no substitutor
            // and nothing is mapped.
            if (!isExist) {
                return;
            }
            GlyphSubstitutor substitutor = fontMapEntry.getSubstitutor(font.getFullName());
            Iterator iterator = codes.iterator();
            while (iterator.hasNext()) {
                long code = TypeHelper.unbox(iterator.next(), long.class).longValue();
                GenericList unicodes = type0Font.getToUnicode().getMap().getUnicodes(code);
                // Codes that have no unicode mapping are skipped.
                if (unicodes.size() == 0) {
                    continue;
                }
                GlyphChar glyph = new GlyphChar(encoding.getCodeMap().getCidMap().getMapping().getCid(code));
                GlyphMetrics2 glyphMetrics = element.getFont().getGlyphSet().getMetrics(glyph);
                // The first unicode is the default. A code with several unicodes goes through
                // substituteMany; a single unicode goes through substituteSingle only in clipping
                // mode.
                char ch = (char) ((Integer) unicodes.get_Item(0)).intValue();
                if (unicodes.size() != 1) {
                    char[] currentChar = {ch};
                    boolean[] substituted = {false};
                    substitutor.substituteMany(glyph, unicodes, renderer.getSaveFormat(), currentChar, substituted);
                    ch = currentChar[0];
                } else if (renderer.isClipping()) {
                    char[] currentChar = {ch};
                    boolean[] substituted = {false};
                    substitutor.substituteSingle(glyph, currentChar, renderer.getSaveFormat(), substituted);
                    ch = currentChar[0];
                }
                // As in drawText, a mapping is added only when the font has no glyph for the
                // character yet, using the 16-bit index found from the metrics.
                if (GlyphHelper.isMissing(font.getCharMap().getGlyphByChar(ch))) {
                    int glyphId = PdfHelper.findIndex(font, glyphMetrics);
                    font.getCharMap().setMapping(glyphId & 0xffff, ch);
                }
            }
        }
    }

    /**
     * Shows a text run with the current font, followed by the given adjustment.
     */
    protected void showText(PageRenderer renderer, TextRun run, int adjustment) {
        // The caller's adjustment is saved because the sub-run loop below overwrites adjustment
        // for each part.
        int lastAdjustment = adjustment;
        FontObject element = (FontObject) renderer.getPainter().getTextState().getFontObject();
        if (!TypeHelper.isInstance(element, TextContainer.class)) {
            // A missing font on the text state is raised as an error rather than skipped.
            if (element == null) {
                throw new ArgumentException2("Fatal: Font is not defined");
            }
            GlyphPosition[] positions = null;
            double textWidth = 0.0;
            double textHeight = 0.0;
            boolean horizontal = false;
            GenericList fontRuns = new GenericList<>();
            GlyphLayout layout = TypeHelper.cast(element.getEncoding(), GlyphLayout.class);
            // With a CachingPainter, the element is added to the painter's font cache once and
            // layout goes through that cache; otherwise the encoding lays out the run directly.
            CachingPainter cachingPainter = TypeHelper.cast(renderer.getPainter(), CachingPainter.class);
            GlyphRun glyphRun;
            if (cachingPainter != null) {
                FontCache fontCache = cachingPainter.getFontCache();
                if (!fontCache.contains(element)) {
                    fontCache.add(element);
                }
                glyphRun = layout.layoutCached(run, true, fontCache);
            } else {
                glyphRun = layout.layout(run, true);
            }
            FontFormat font = element.getFont();
            // The run is split by font only when the renderer asks for it. Otherwise fontRuns
            // stays empty, and the whole run is measured and drawn once after the loop.
            if (renderer.isSplitByFont()) {
                TrueTypeFont namedFont = null;
                FontMapEntry fontMapEntry = null;
                // The entry comes from the name cache by hash, wrapped in a new FontMapEntry, and
                // otherwise from the fallback cache. A miss in a non-empty name cache still falls
                // through to the fallback cache, and a miss in both is raised as an error.
                if (renderer.getResources().getFontContext().getCaches().getNameCache().getEntries().size() > 0) {
                    TrueTypeFont[] namedFontOut = {namedFont};
                    renderer.getResources().getFontContext().getCaches().getNameCache().tryGetFont(element.getFontHash(), namedFontOut);
                    namedFont = namedFontOut[0];
                    fontMapEntry = new FontMapEntry(element, namedFont);
                }
                if (namedFont == null) {
                    FontMapEntry[] fontMapEntryOut = {fontMapEntry};
                    renderer.getResources().getFontContext().getCaches().getFallbackCache().tryGet(element, fontMapEntryOut);
                    fontMapEntry = fontMapEntryOut[0];
                }
                if (fontMapEntry == null) {
                    throw new ArgumentException2("Fatal: Font is not defined");
                }
                // Split the run into parts that are drawn with the same output font
                TrueTypeFont previousFont = null;
                // Each sub-run is paired with its output font in fontRuns. A new pair starts
                // whenever a glyph's font differs by reference from the previous one, so fonts A,
                // A, B, A give three sub-runs: two glyphs, one and one.
                GlyphRun currentRun = new GlyphRun();
                currentRun.setEntries(new GenericList<GlyphRunEntry>());
                int entryIndex = 0;
                for (int charIndex = 0; charIndex < glyphRun.getText().length(); charIndex++) {
                    char ch = glyphRun.getText().charAt(charIndex);
                    char code = ch;
                    // Text and entries are walked in step, and text characters beyond the last
                    // entry are dropped.
                    if (entryIndex == glyphRun.getEntries().size()) {
                        break;
                    }
                    Glyph glyph = ((GlyphRunEntry) glyphRun.getEntries().get_Item(entryIndex)).getGlyph();
                    // The entry's font for this glyph is used, or its first font when none is
                    // assigned.
                    TrueTypeFont runFont = fontMapEntry.getFontForGlyph(glyph);
                    if (runFont == null) {
                        runFont = (TrueTypeFont) fontMapEntry.getFonts().get_Item(0);
                    }
                    if (renderer.isClipping()) {
                        GlyphSubstitutor substitutor = fontMapEntry.getSubstitutor(runFont.getFullName());
                        if (substitutor != null) {
                            // In clipping mode the character goes through the font's substitutor,
                            // so it matches the code that drawText mapped for this glyph.
                            code = substitutor.substituteText(new Glyph[]{glyph}, CharHelper.charToString(ch)).charAt(0);
                        }
                    }
                    // The first character opens the initial sub-run with its font.
                    if (previousFont == null) {
                        previousFont = runFont;
                        fontRuns.addItem(new DictionaryEntry2<>(currentRun, runFont));
                    }
                    if (previousFont != runFont) {
                        currentRun = new GlyphRun();
                        currentRun.setEntries(new GenericList<GlyphRunEntry>());
                        fontRuns.addItem(new DictionaryEntry2<>(currentRun, runFont));
                    }
                    previousFont = runFont;
                    // If the run font maps the code to a real glyph, that glyph replaces the
                    // entry's glyph in place; the entry object is shared by glyphRun and the
                    // sub-run.
                    Glyph mappedGlyph = runFont.getCharMap().getGlyphForCode(code);
                    if (mappedGlyph != null && Glyph.differs(mappedGlyph, GlyphChar.getNull()) && Glyph.differs(mappedGlyph, NamedGlyph.getNull())) {
                        ((GlyphRunEntry) glyphRun.getEntries().get_Item(entryIndex)).setGlyph(mappedGlyph);
                    }
                    currentRun.getEntries().addItem(glyphRun.getEntries().get_Item(entryIndex));
                    // The sub-run text collects the possibly substituted codes, one per entry.
                    currentRun.setText(StringHelper.concat(new String[]{currentRun.getText(), CharHelper.charToString(code)}));
                    entryIndex++;
                }
            }
            // Only the last sub-run gets the caller's adjustment, so it is applied once after the
            // whole run. With three sub-runs and an adjustment of 120, the first two draw with 0
            // and the last with 120.
            int runIndex = 0;
            Iterator iterator = fontRuns.iterator();
            while (iterator.hasNext()) {
                DictionaryEntry2 pair = (DictionaryEntry2) iterator.next();
                // Only the last part carries the adjustment
                if (fontRuns.size() > 0 && runIndex == fontRuns.size() - 1) {
                    adjustment = lastAdjustment;
                } else {
                    adjustment = 0;
                }
                GlyphRun subRun = (GlyphRun) pair.getKey();
                font = (FontFormat) pair.getValue();
                // The string built from entry char codes feeds measureText when the element is not
                // a TextMeasurer; that path always treats the run as horizontal.
                TextBuilder2 builder = new TextBuilder2();
                Iterator entryIterator = subRun.getEntries().iterator();
                while (entryIterator.hasNext()) {
                    builder.append((char) ((GlyphRunEntry) entryIterator.next()).getCharCode());
                }
                TextMeasurer measurer = TypeHelper.cast(element, TextMeasurer.class);
                if (measurer == null) {
                    horizontal = true;
                    GlyphPosition[][] positionsOut = {positions};
                    textWidth = element.measureText(builder.toString(), renderer.getPainter().getTextState().getFontSize(), positionsOut);
                    positions = positionsOut[0];
                } else {
                    double[] widthOut = {textWidth};
                    double[] heightOut = {textHeight};
                    GlyphPosition[][] positionsOut = {positions};
                    boolean[] horizontalOut = {horizontal};
                    // A TextMeasurer returns width, height, positions and direction for this
                    // sub-run, measured in the sub-run's own font.
                    measurer.measure(font, subRun, renderer.getPainter().getTextState().getFontSize(), widthOut, heightOut, positionsOut, horizontalOut, true);
                    textWidth = widthOut[0];
                    textHeight = heightOut[0];
                    positions = positionsOut[0];
                    horizontal = horizontalOut[0];
                }
                // Each call advances the text matrix, so the next sub-run starts where the
                // previous one ended.
                drawGlyphRunWithMetrics(renderer, element, subRun, textWidth, horizontal, positions, font, adjustment);
                runIndex++;
            }
            // Without a split, the whole run is measured with the element's font, through
            // measureRun or the TextMeasurer, and drawn with the full adjustment.
            if (fontRuns.size() == 0) {
                TextMeasurer measurer = TypeHelper.cast(element, TextMeasurer.class);
                double runWidth;
                GlyphPosition[] runPositions;
                boolean runHorizontal;
                if (measurer == null) {
                    double[] widthOut = {textWidth};
                    double[] heightOut = {textHeight};
                    GlyphPosition[][] positionsOut = {positions};
                    boolean[] horizontalOut = {horizontal};
                    element.measureRun(run, renderer.getPainter().getTextState().getFontSize(), widthOut, heightOut, positionsOut, horizontalOut, true);
                    runWidth = widthOut[0];
                    runPositions = positionsOut[0];
                    runHorizontal = horizontalOut[0];
                } else {
                    double[] widthOut = {textWidth};
                    double[] heightOut = {textHeight};
                    GlyphPosition[][] positionsOut = {positions};
                    boolean[] horizontalOut = {horizontal};
                    measurer.measure(font, glyphRun, renderer.getPainter().getTextState().getFontSize(), widthOut, heightOut, positionsOut, horizontalOut, true);
                    runWidth = widthOut[0];
                    runPositions = positionsOut[0];
                    runHorizontal = horizontalOut[0];
                }
                drawGlyphRunWithMetrics(renderer, element, glyphRun, runWidth, runHorizontal, runPositions, font, adjustment);
            }
        } else {
            // Type 3 font: each glyph is drawn from its own content stream
            TextContainer type3Font = (TextContainer) element;
            // Glyphs that are not named, or whose name has no CharProcs entry, are skipped without
            // moving the text matrix.
            FontEncoding encoding = element.getEncoding();
            for (Glyph glyph : encoding.getGlyphs(run)) {
                if (TypeHelper.isInstance(glyph, NamedGlyph.class)) {
                    String name = ((NamedGlyph) glyph).getName();
                    if (type3Font.getCharProcs().containsKey(name)) {
                        // The character code is the glyph name's position in the Differences
                        // array; the encoding is cast to DifferencesEncoding for this.
                        int code = ((DifferencesEncoding) encoding).getDifferences().indexOf(name);
                        float glyphWidth;
                        // The width index is relative to FirstChar, so FirstChar 32 and code 65
                        // read Widths[33]. Codes below FirstChar, including -1 when the name is
                        // absent from the differences, use MissingWidth.
                        if (code >= type3Font.getFirstChar()) {
                            int widthIndex = code - type3Font.getFirstChar();
                            glyphWidth = ((WidthEntry) type3Font.getWidths().get_Item(widthIndex)).getWidth();
                        } else {
                            glyphWidth = (float) type3Font.getMissingWidth();
                        }
                        // Character spacing is added to the glyph-space width here and then scaled
                        // by the font matrix when the text matrix moves.
                        float advance = glyphWidth + (float) renderer.getPainter().getTextState().getCharSpacing();
                        // Render modes 3 and 7 draw nothing, so the glyph procedure does not run,
                        // but the advance below still applies.
                        if (renderer.getPainter().getTextState().getRenderMode() != 7 && renderer.getPainter().getTextState().getRenderMode() != 3) {
                            try {
                                // The painter state is saved so the matrix changes affect only
                                // this glyph; the outer finally restores it even when processing
                                // throws.
                                renderer.getPainter().save();
                                // The text matrix is applied first, then the font matrix with its
                                // four scale entries multiplied by the font size; its two
                                // translation entries are not scaled.
                                renderer.getPainter().concat(renderer.getPainter().getTextState().getTextMatrix().getA(), renderer.getPainter().getTextState().getTextMatrix().getB(), renderer.getPainter().getTextState().getTextMatrix().getC(),
                                        renderer.getPainter().getTextState().getTextMatrix().getD(), renderer.getPainter().getTextState().getTextMatrix().getE(), renderer.getPainter().getTextState().getTextMatrix().getF());
                                renderer.getPainter().concat(type3Font.getFontMatrix().get(0).toNumber().toFloat() * (float) renderer.getPainter().getTextState().getFontSize(),
                                        type3Font.getFontMatrix().get(1).toNumber().toFloat() * (float) renderer.getPainter().getTextState().getFontSize(),
                                        type3Font.getFontMatrix().get(2).toNumber().toFloat() * (float) renderer.getPainter().getTextState().getFontSize(),
                                        type3Font.getFontMatrix().get(3).toNumber().toFloat() * (float) renderer.getPainter().getTextState().getFontSize(),
                                        type3Font.getFontMatrix().get(4).toNumber().toFloat(), type3Font.getFontMatrix().get(5).toNumber().toFloat());
                                PdfStream glyphStream = type3Font.getCharProcs().getValue(name).toStream();
                                // The glyph stream runs in a nested processor with the font's own
                                // resources when present, otherwise the current renderer
                                // resources. These are pushed for the call and popped in finally.
                                CommandProcessor processor = new ContentStreamProcessor();
                                processor.setNested(true);
                                Resources resources = type3Font.getResources() != null ? type3Font.getResources()
                                        : renderer.getResources();
                                renderer.pushResources(resources);
                                try {
                                    processor.process(renderer.getGraphics(), glyphStream, resources, renderer);
                                } finally {
                                    renderer.popResources();
                                }
                            } finally {
                                renderer.getPainter().restore();
                            }
                        }
                        // The x advance is width plus spacing, times font matrix entry a, times
                        // font size. Width 500, spacing 0, a = 0.001 and size 12 give 6.0.
                        renderer.getPainter().getTextState().getTextMatrix().translate(advance * type3Font.getFontMatrix().get(0).toNumber().toFloat() * (float) renderer.getPainter().getTextState().getFontSize(), 0.0F);
                    }
                }
            }
            // The adjustment is in thousandths of the font size and moves x by its negation, so
            // 250 at size 12 translates by -3.0.
            if (adjustment != 0) {
                renderer.getPainter().getTextState().getTextMatrix().translate((float) (-adjustment / 1000.0 * renderer.getPainter().getTextState().getFontSize()), 0.0F);
            }
        }
        // The run is marked complete on every path that does not throw.
        run.complete();
    }

    private void drawGlyphRunWithMetrics(PageRenderer renderer, FontObject element, GlyphRun run, double textWidth, boolean horizontal, GlyphPosition[] position, FontFormat font, int adjustment) {
        // Missing width is converted from 1000-unit glyph space to text space, so 500 at size 12
        // gives 6.0.
        double defaultWidth = element.getMissingWidth() * renderer.getPainter().getTextState().getFontSize() / 1000.0;
        // Flag bits are 4 for symbolic, 2 for a present font file and 1 for CFF, so a symbolic CFF
        // font gives 5.
        int flags = 0;
        if (element.isSymbolic()) {
            flags |= 4;
        }
        if (element.isFontFilePresent()) {
            flags |= 2;
        }
        if (element.isCompactFontFormat()) {
            flags |= 1;
        }

        // The position index is keyed by char code, and the first occurrence of a code wins.
        // collectRunPositions fills it and also sets the flag passed on as isLast, which is true
        // for non-composite encodings.
        Dictionary2<Integer, GlyphPosition> index = new Dictionary2<>();
        boolean[] isLastResult = {false};
        collectRunPositions(renderer, element, run, position, index, isLastResult);
        boolean isLast = isLastResult[0];
        TextRunResult textRunResult = ColorFactory.createTextResult(renderer.getPainter(), font, run, isLast, textWidth, index, flags, defaultWidth, adjustment, horizontal);
        // The result is added only when the renderer context is enabled and either the painter is
        // a VisitorPainter with its visitor on or the render mode is not 3. Adding it also marks
        // the image collection as used.
        if (renderer.getContext().isEnabled() && (renderer.getPainter() instanceof VisitorPainter
                && ((VisitorPainter) renderer.getPainter()).getVisitorEnabled() || renderer.getPainter().getTextState().getRenderMode() != 3)) {
            renderer.getPainter().addResult(textRunResult);
            renderer.getImageCollection().setUsed(true);
        }
        // The text matrix moves by the result's extent even when the result was not added. For
        // horizontal runs with bounds from left 10 to right 40, x moves by 30.
        float moveH = 0;
        float moveV = 0;
        if (horizontal) {
            moveH = (float) (textRunResult.getBounds().getRight() - textRunResult.getBounds().getLeft());
        } else {
            // For vertical runs the move is the bottom minus the top edge of the bounds.
            moveV = (float) textRunResult.getBounds().getBottom() - (float) textRunResult.getBounds().getTop();
        }
        renderer.getPainter().getTextState().getTextMatrix().translate(moveH, moveV);
    }

    /**
     * Builds the position index from a TextRun. Composite encodings use the run's composite codes,
     * return them as hex codes and set the ligature flag false. Otherwise each text character is
     * both the key and the hex code, and the flag is true. position needs an entry for every index
     * visited.
     */
    private void collectGlyphPositions(PageRenderer renderer, TextRun run, FontObject element, Glyph[] glyphs, GlyphPosition[] position, Dictionary2<Integer, GlyphPosition> index, long[][] hexCodesOut, boolean[] isLigatureOut) {
        boolean isLigature;
        if ((run.getEncoding() != null) && TypeHelper.isInstance(run.getEncoding(), CompositeEncoding.class)) {
            for (int i = 0; i < run.getCompositeData().getCodes().length; i++) {
                collectGlyphPosition(i, run.getCompositeData().getCodes()[i], renderer, run, element, glyphs, position, index);
            }
            isLigature = false;
            hexCodesOut[0] = run.getCompositeData().getCodes();
        } else {
            hexCodesOut[0] = new long[run.getText().length()];
            for (int i = 0; i < run.getText().length(); i++) {
                collectGlyphPosition(i, run.getText().charAt(i), renderer, run, element, glyphs, position, index);
                hexCodesOut[0][i] = run.getText().charAt(i);
            }
            isLigature = true;
        }
        isLigatureOut[0] = isLigature;
    }

    private void collectGlyphPosition(int idx, long charCode, PageRenderer renderer, TextRun run, FontObject element, Glyph[] glyphs, GlyphPosition[] position, Dictionary2<Integer, GlyphPosition> index) {
        double offset = 0;
        // This applies only to substituted fonts whose non-embedded fallback name contains "Zapf".
        // The offset is the embedded advance minus the fallback width, both in text space. Advance
        // 1000 at 1000 units per em and fallback width 800 at 1000, at size 10, give 10 - 8 = 2.
        if (element.isSubstituted() && element.getFallbackFont() instanceof NonEmbeddedFont && element.getFallbackFont().getFullName().contains("Zapf")) {
            Glyph sourceGlyph = element.getEncoding().getGlyph(TypeHelper.castToInt(Long.valueOf(charCode), 10), true);
            NonEmbeddedFont fallbackFont = (NonEmbeddedFont) element.getFallbackFont();
            FontWidthInfo fallbackWidthInfo = fallbackFont.getMetrics().getWidthInfo(sourceGlyph);
            GlyphMetrics2 glyphMetrics = element.getFont().getGlyphSet().getMetrics(glyphs[idx]);
            offset = glyphMetrics.getAdvanceWidth() * renderer.getPainter().getTextState().getFontSize() / glyphMetrics.getUnitsPerEm() - fallbackWidthInfo.getWidth() * renderer.getPainter().getTextState().getFontSize() / fallbackFont.getMetrics().getUnitsPerEm();
        }
        // The first position for a code wins and later duplicates are ignored. The stored value is
        // a copy with the offset added, so the position array itself is not changed.
        if (!index.containsKey(TypeHelper.castToInt(charCode, 10))) {
            GlyphPosition copy = position[idx].copy();
            copy.setOffset(copy.getOffset() + offset);
            index.addItem(Integer.valueOf(TypeHelper.castToInt(Long.valueOf(charCode), 10)), copy.copy());
        }
    }

    private void collectRunPositions(PageRenderer renderer, FontObject element, GlyphRun run, GlyphPosition[] position, Dictionary2<Integer, GlyphPosition> index, boolean[] isRegular) {
        for (int i = 0; i < run.getEntries().size(); i++) {
            // Entry char codes are masked to unsigned 32-bit values before they become index keys.
            collectRunPosition(i, ((GlyphRunEntry) run.getEntries().get_Item(i)).getCharCode() & 0xffffffffL, renderer, null, element, run, position, index);
        }
        // isRegular is true exactly when the element's encoding is not composite.
        if (!TypeHelper.isInstance(element.getEncoding(), CompositeEncoding.class)) {
            isRegular[0] = true;
        } else {
            isRegular[0] = false;
        }
    }

    private void collectRunPosition(int idx, long charCode, PageRenderer renderer, TextRun textRun, FontObject element, GlyphRun run, GlyphPosition[] position, Dictionary2<Integer, GlyphPosition> index) {
        double offset = 0;
        // Same offset rule as collectGlyphPosition, except that the glyph comes from the run entry
        // at idx and the fallback units per em is converted to double before dividing.
        if (element.isSubstituted() && TypeHelper.isInstance(element.getFallbackFont(), NonEmbeddedFont.class) && StringHelper.indexOf(element.getFallbackFont().getFullName(), "Zapf") != -1) {
            Glyph sourceGlyph = element.getEncoding().getGlyph(TypeHelper.castToInt(Long.valueOf(charCode), 10), true);
            NonEmbeddedFont fallbackFont = (NonEmbeddedFont) element.getFallbackFont();
            FontWidthInfo fallbackWidthInfo = fallbackFont.getMetrics().getWidthInfo(sourceGlyph);
            GlyphMetrics2 glyphMetrics = element.getFont().getGlyphSet().getMetrics(((GlyphRunEntry) run.getEntries().get_Item(idx)).getGlyph());
            offset = glyphMetrics.getAdvanceWidth() * renderer.getPainter().getTextState().getFontSize() / glyphMetrics.getUnitsPerEm() - fallbackWidthInfo.getWidth() * renderer.getPainter().getTextState().getFontSize()
                    / TypeHelper.castToDouble(fallbackFont.getMetrics().getUnitsPerEm(), 10);
        }
        if (!index.containsKey(TypeHelper.castToInt(charCode, 10))) {
            GlyphPosition copy = position[idx].copy();
            copy.setOffset(copy.getOffset() + offset);
            index.addItem(Integer.valueOf(TypeHelper.castToInt(Long.valueOf(charCode), 10)), copy.copy());
        }
    }

    /**
     * Pending characters are grouped per element, with the list created on first use; repeated
     * characters are appended again.
     */
    private void addFallbackChar(FontObject element, char ch, PageRenderer renderer) {
        if (!renderer.getResources().getFontContext().getCaches().getPendingChars().getMap().contains(element)) {
            renderer.getResources().getFontContext().getCaches().getPendingChars().getMap().add(element, new GenericList());
        }
        ((GenericList) renderer.getResources().getFontContext().getCaches().getPendingChars().getMap().get(element)).addItem(ch);
    }

    /**
     * Reports glyphs whose decoded char code is 0 while the encoded text holds a nonzero character
     * at the same index, so drawText still registers them.
     */
    private boolean isMissingGlyph(FontObject element, Glyph glyph, int idx, TextRun glyphRun, String text) {
        // Null glyphs, substituted fonts and composite encodings on a non-Type0 element are never
        // treated as missing.
        if (glyph == null) {
            return false;
        }
        if (element.isSubstituted()) {
            return false;
        }
        int charCode;
        if (!TypeHelper.isInstance(element.getEncoding(), CompositeEncoding.class)) {
            charCode = glyphRun.getText().charAt(idx);
        } else {
            Type0Font type0Font = TypeHelper.cast(element, Type0Font.class);
            if (type0Font == null) {
                return false;
            } else {
                CompositeEncoding encoding = TypeHelper.cast(type0Font.getEncoding(), CompositeEncoding.class);
                // The code mode decides how the code at idx is read. Mode 0 takes the single
                // character, mode 1 reads two bytes from offset idx * 2 through the code map, and
                // any other mode encodes the whole run and takes the idx-th code cut to a char. In
                // mode 1, idx 3 reads from offset 6.
                switch (type0Font.getDescendantFont().getCodeMode()) {
                    case 0:
                        charCode = glyphRun.getText().charAt(idx);
                        break;
                    case 1:
                        charCode = TypeHelper.castToInt(encoding.getCodeMap().readCode(glyphRun.getText(), idx * 2, 2), 10);
                        break;
                    default:
                        charCode = (char) ((Long) encoding.getCodeMap().encode(glyphRun).get_Item(idx)).intValue();
                        break;
                }
            }
        }
        // Text character 'A' with charCode 0 returns true; charCode 0 with text '\0' returns
        // false.
        return charCode == 0 && text.charAt(idx) != '\0';
    }

}
