/*
 * Chooses fonts for text that must be drawn or encoded into a PDF. It tests whether a font's
 * character map covers a string, walks configured or fixed lists of candidate fonts to find one
 * that does, and resolves name-based substitutions for fonts that cannot be found. Coverage checks
 * feed the searches in findFontForRange, findFontByStyle and resolveDocumentFont, and
 * resolveDocumentFont may then write a font-file stream into the chosen font's descriptor.
 * Substitution lookups read the shared list held by FontNames, and findCustomSubstitution rewrites
 * that list first when allowCreation is true. The static font list and font mode are process-wide
 * settings read by every range search.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts4;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.TextDefaults;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.FontNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.EngineHelper;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontWrapper;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.GlyphFilter;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.StandardFontTable;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.FamilyFontHandler;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.FontFormatHandler;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.FontObjectHandler;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.NamedFontHandler;
import com.belvovio.parser.internal.c.a.p.internal.fonthandlers.SystemFontHandler;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IContentObjectRef;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.realm.ScriptRealm;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CharacterMap;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NamedGlyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NonEmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.OpenTypeProgram;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.text.CustomFontSubstitutionBase;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitutionSupport;
import com.belvovio.parser.internal.c.a.p.text.SimpleFontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.SystemFontsSubstitution;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides helper methods for font substitution and fallback.
 */
public class FontHelper2 {
    private static final Logger log = LoggerFactory.create(FontHelper2.class.getName());
    /**
     * Document fonts searched when the font mode is 2; getFonts replaces a null value with an
     * empty list.
     */
    private static List<Font> fonts = new ArrayList<>();
    /**
     * Selects the strategy in findFontForRange: 2 searches the fonts list, 3 every registered font
     * request, and any other value the fixed family chain.
     */
    private static int fontMode = 0;

    /**
     * Uses the same two exclusions that make embedFontFile return early, so a font flagged here is
     * one that embedFontFile will try to give a font file. Assumes the request holds at least one
     * file.
     */
    public static void markNonStandard(FontObject fontObject) {
        // If the font is not OpenType and not non-embedded, mark as embedded
        if (!(fontObject.getFontFormat().getRequest().getFiles()[0] instanceof OpenTypeProgram) &&
                !(fontObject.getFontFormat() instanceof NonEmbeddedFont)) {
            fontObject.setEmbedded(true);
        }
    }

    /**
     * The three one-element arrays are out parameters and need at least one slot each. Whatever
     * the first successful handler writes into them is the result, and later handlers are never
     * asked.
     */
    public static void tryFontHandlers(
            GlyphRenderer[] orderedHandlers,
            String text,
            DrawingContext drawingContext,
            TextEditOptions.NoCharacterAction noCharacterAction,
            boolean allowSubstitution,
            boolean followEncoding,
            PdfBoolean2[] notEncoded,
            FontObject[] outFont,
            String[] outResourceName) {

        // Outputs are cleared before any handler runs, so values the caller left in them are not
        // carried into the search.
        outFont[0] = null;
        outResourceName[0] = null;
        notEncoded[0] = null;

        // Try each handler in order until one succeeds
        for (GlyphRenderer renderer : orderedHandlers) {
            if (renderer.tryRender(text, drawingContext, noCharacterAction, allowSubstitution, followEncoding,
                    notEncoded, outFont, outResourceName)) {
                break;
            }
        }
    }

    /**
     * Same first-success loop as tryFontHandlers, except that the glyph filter is passed on to
     * each renderer's tryRender overload.
     */
    public static void tryFontHandlersWithFilter(
            GlyphRenderer[] orderedHandlers,
            String text,
            DrawingContext drawingContext,
            TextEditOptions.NoCharacterAction noCharacterAction,
            boolean allowSubstitution,
            boolean followEncoding,
            GlyphFilter glyphFilter,
            PdfBoolean2[] notEncoded,
            FontObject[] outFont,
            String[] outResourceName) {
        outFont[0] = null;
        outResourceName[0] = null;
        notEncoded[0] = null;

        for (GlyphRenderer renderer : orderedHandlers) {
            if (renderer.tryRender(text, drawingContext, noCharacterAction, allowSubstitution, followEncoding,
                    glyphFilter, notEncoded, outFont, outResourceName)) {
                break;
            }
        }
    }

    /**
     * Returns true only when the requested font already covers every character. Otherwise it
     * returns false even when a replacement was found. resultFont then holds that replacement, or
     * the requested font unchanged if findFontByStyle gave null.
     */
    public static boolean resolveFont(String text, Font requestedFont, Font[] resultFont) {
        resultFont[0] = requestedFont;

        // Check if current font can render all characters
        if (canRenderText(requestedFont.getIFont(), text)) {
            return true;
        }

        // Try to find better font
        FontFormat foundFont = findFontByStyle(text, requestedFont.getIFont().getStyle());
        if (foundFont != null) {
            resultFont[0] = InternalHelper.createFont(foundFont);
        }
        return false;
    }

    /**
     * Looks first for a font already listed in the drawing context's options that can encode the
     * text, keyed by its resource name. Failing that, it resolves a system font through
     * EngineHelper and attaches that font's file. On return outFont holds the chosen font, and
     * notEncoded holds the result of its canEncode call.
     */
    public static void resolveDocumentFont(String text, DrawingContext drawingContext, PdfBoolean2[] notEncoded,
            FontObject[] outFont, String[] outResourceName) {
        FontFormat matchingFontFormat = null;
        EngineHelper engineHelper = EngineHelper.create(drawingContext);

        if (drawingContext.getOptions() != null) {
            FontObject selectedFont = null;
            // Options map resource names to font objects, given either by reference or inline.
            // Inline values are first wrapped in a new object reference on the document root.
            for (String key : drawingContext.getOptions().getKeys()) {
                PdfObject2 fontRef = drawingContext.getOptions().getValue(key);
                FontObject candidateFont;
                if (fontRef.isReference()) {
                    candidateFont = PdfObjectFactory.getFontOf(fontRef.getReference());
                } else {
                    candidateFont = PdfObjectFactory.getFontOf(PdfObjectFactory.createObjectRef(
                            drawingContext,
                            drawingContext.getDocument().getDocumentRoot(),
                            0,
                            fontRef));
                }
                // Composite fonts that the engine helper does not prefer are never used directly.
                // Their name is looked up among system fonts, and a system font that covers the
                // text ends the scan with matchingFontFormat set instead of a selected font.
                if (candidateFont instanceof Type0Font || candidateFont instanceof CidFont) {
                    if (!engineHelper.isPreferred(candidateFont)) {
                        String fontName = candidateFont.getFontName();
                        FontRequest request = FontNames.getInstance().findRequest(fontName);
                        if (request == null) {
                            continue;
                        }
                        FontFormat loadedFormat = PdfObjectFactory.loadFont(request);
                        if (canRenderText(loadedFormat, text)) {
                            matchingFontFormat = loadedFormat;
                            break;
                        }
                        continue;
                    }
                }
                // The first remaining font that can encode the text wins, and its option key
                // becomes the resource name.
                if (candidateFont.canEncode(text, notEncoded)) {
                    selectedFont = candidateFont;
                    outResourceName[0] = key;
                    break;
                }
            }
            if (selectedFont != null) {
                outFont[0] = selectedFont;
                return;
            }
        }

        // Reached when no option font matched or there were no options. Style 1 gets no style
        // suffix in the family search.
        if (matchingFontFormat == null) {
            matchingFontFormat = findFontByStyle(text, 1);
        }

        // EngineHelper turns the chosen format into a font object and fills outResourceName.
        // Embedding then adds a FontFile2 stream to that object's descriptor.
        outFont[0] = engineHelper.resolve(drawingContext, matchingFontFormat, true, outResourceName);

        if (true) {
            embedFontFile(drawingContext, matchingFontFormat, outFont[0]);
        }
        // Called for its side effect: it records in notEncoded what this font could not encode.
        // The boolean result is dropped.
        outFont[0].canEncode(text, notEncoded);
    }

    /**
     * Builds the default renderer chain from the font and resource name already in outFont and
     * outResourceName, then searches with it. The handlers are constructed before tryFontHandlers
     * clears the outputs, so they capture the incoming values. outFont[0] must not be null,
     * because its font name is read here.
     */
    public static void applyDefaultHandlers(
            String text,
            DrawingContext drawingContext,
            PdfBoolean2[] notEncoded,
            FontObject[] outFont,
            String[] outResourceName) {

        GlyphRenderer[] handlers = new GlyphRenderer[] {
                new NamedFontHandler(outFont[0], outResourceName[0]),
                new FamilyFontHandler(outFont[0].getFontName()),
                new FontObjectHandler(outFont[0]),
                new SystemFontHandler(outFont[0])
        };

        // Missing characters fall back to a standard font, and both substitution and following the
        // encoding are allowed.
        tryFontHandlers(handlers, text, drawingContext,
                TextEditOptions.NoCharacterAction.UseStandardFont, true, true,
                notEncoded, outFont, outResourceName);
    }

    /**
     * Attaches the font program as a FontFile2 stream to the font's descriptor; OpenType programs
     * and non-embedded formats get nothing. Times New Roman and MS Gothic share one stored stream
     * per name, unless the font is already embedded or described by a PdfFontDescriptor. Every
     * other font reads its bytes again and builds a new stream on each call.
     */
    static void embedFontFile(DrawingContext drawingContext, FontFormat fontFormat, FontObject fontObject) {
        FontProgram fontProgram = fontFormat.getRequest().getFiles()[0];

        if (TypeHelper.isOfType(fontFormat.getRequest().getFiles()[0], OpenTypeProgram.class) ||
                TypeHelper.isOfType(fontFormat, NonEmbeddedFont.class)) {
            return;
        }

        PdfStream fontFileStream = null;

        String fontName = fontFormat.getName();
        // Only these two exact names take the shared-stream path; any other name, including styled
        // variants, reads the program bytes each time.
        boolean isStandardFont = "Times New Roman".equals(fontName) || "MS Gothic".equals(fontName);

        if (!isStandardFont || fontObject.isEmbedded() || TypeHelper.isOfType(fontFormat, PdfFontDescriptor.class)) {
            byte[] fontBytes = EngineDictReader.readBytes(fontProgram);
            if (fontBytes != null) {
                // Length1 records the byte length of the font program, as the PDF format asks of
                // embedded TrueType programs.
                fontFileStream = PdfObjectFactory.createFontFileStream(drawingContext, 2, fontBytes);
                fontFileStream.put("Length1", PdfObjectFactory.createInteger(fontBytes.length));
            }
        } else {
            // Font file streams for Times New Roman and MS Gothic are cached and reused
            PdfStream[] fontStreamOut = new PdfStream[] { null };
            // tryGet reports whether a stream is already stored under the font name. Only on a
            // miss are the bytes read and the new stream stored, so later calls reuse it.
            boolean isFontStreamEmpty = !ScriptRealm
                    .getInstance().getStore().tryGet(fontFormat.getName(), fontStreamOut);

            PdfStream existingFontStream = fontStreamOut[0];
            if (isFontStreamEmpty) {
                byte[] fontBytes = EngineDictReader.readBytes(fontProgram);
                if (fontBytes != null) {
                    existingFontStream = PdfObjectFactory.createFontFileStream(drawingContext, 2, fontBytes);
                    existingFontStream.put("Length1", PdfObjectFactory.createInteger(fontBytes.length));
                    ScriptRealm.getInstance().getStore().put(fontFormat.getName(), existingFontStream);
                }
            }

            if (existingFontStream != null) {
                // The descriptor receives the raw stream behind the stored one rather than the
                // stored object itself.
                fontFileStream = existingFontStream.getStreamSource().getRawStream();
            }
        }

        // No bytes could be read, so the descriptor is left unchanged.
        if (fontFileStream == null) {
            return;
        }

        // The stream is registered as an object reference on the document root, and that reference
        // is put under FontFile2.
        IContentObjectRef streamRef = PdfObjectFactory.createObjectRef(
                drawingContext,
                drawingContext.getDocument().getDocumentRoot(),
                0,
                fontFileStream);

        fontObject.getFontDescriptor().getDictionary().put("FontFile2", streamRef);
        return;
    }

    /**
     * Tries, in order, a handler for the requested format's family name after cleaning, one for
     * the format itself, and a system-font handler given avoidFont. The first success supplies the
     * returned font and outResourceName. Null comes back when no handler succeeds.
     */
    public static FontObject resolveEncodedFont(
            DrawingContext drawingContext,
            boolean allowSubstitution,
            boolean followEncoding,
            FontObject avoidFont,
            FontFormat requestedFormat,
            String text,
            TextEditOptions.NoCharacterAction noCharacterAction,
            PdfBoolean2[] notEncoded,
            String[] outResourceName) {
        FontObject result = null;

        // Create ordered list of font handlers for encoding
        GlyphRenderer[] handlers = new GlyphRenderer[] {
                new FamilyFontHandler(PdfObjectFactory.cleanString(requestedFormat.getName())),
                new FontFormatHandler(requestedFormat),
                new SystemFontHandler(avoidFont)
        };

        // Try handlers in order
        FontObject[] outResult = new FontObject[] { result };
        tryFontHandlers(handlers,
                text,
                drawingContext,
                TextEditOptions.NoCharacterAction.ReplaceAnyway,
                allowSubstitution,
                followEncoding,
                notEncoded,
                outResult,
                outResourceName);

        return outResult[0];
    }

    /**
     * A Type1 format whose name is in the standard table becomes a standard font object built with
     * the table's classification. Anything else becomes a new font dictionary, which takes over
     * state from the old object when that was a Type0 font.
     */
    private static FontObject createFontDescriptor(
            FontObject oldFontObject,
            FontFormat fontFormat,
            FontMetrics2 fsum) {
        FontObject fo = null;
        Type0Font t0font = TypeHelper.castTo(oldFontObject, Type0Font.class);

        if (StandardFontTable.isStandard(fontFormat.getName())
                && fontFormat.getType() == FontSource2.Type1) {
            int[] ps = new int[1];
            StandardFontTable.lookup(fontFormat.getName(), ps);
            fo = PdfObjectFactory.createFontObject(fsum, ps[0]);
        } else {
            fo = PdfObjectFactory.createDictionaryEntry(
                    PdfObjectFactory.createFontDictionary(fsum, fontFormat));
            if (t0font != null) {
                ((Type0Font) fo).copyFrom(t0font);
            }
        }
        return fo;
    }

    /**
     * Searches the whole string (indices 0 to length minus 1) for a covering family, then lets a
     * custom substitution for that family's name replace the result. Because
     * findCustomSubstitution is called with allowCreation true, each call can also rewrite the
     * shared substitution list. For empty text the end index is -1, the coverage loop never runs,
     * and the first family that loads is accepted.
     */
    public static FontFormat findFontByStyle(String text, int style) {

        FontFormat fontFormat = findFontForRange(text, style, 0, text.length() - 1);

        FontSubstitution fontSubstitution = findCustomSubstitution(fontFormat.getFamilyName(), false, true);
        if (fontSubstitution != null) {
            return PdfObjectFactory.loadFont(fontSubstitution.getSubstitutionFontDefinition());
        }

        return fontFormat;
    }

    /**
     * Replaces the shared list used in font mode 2. The list is stored by reference, so later
     * changes by the caller are seen by searches.
     */
    public static void setFonts(List<Font> fonts) {
        FontHelper2.fonts = fonts;
    }

    /**
     * A null list set through setFonts is replaced here by a new empty list, so callers never
     * receive null.
     */
    public static List<Font> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
        }
        return fonts;
    }

    public static int getFontMode() {
        return fontMode;
    }

    public static void setFontMode(int fontMode) {
        FontHelper2.fontMode = fontMode;
    }

    /**
     * Returns a font covering text[start..end], both ends inclusive. Modes 2 and 3 return the
     * first covering font and fall back to Helvetica. Any other mode walks a fixed chain of family
     * names, some with a style suffix. If none of them covers the range, it returns the loaded MS
     * Gothic, then the loaded styled Times New Roman, then Arial, then DejaVu Serif.
     */
    public static FontFormat findFontForRange(String text, int style, int start, int end) {
        FontFormat format = null;
        FontFormat serifFont = null;
        FontFormat sansFont = null;

        if (getFontMode() == 2) {

            // Fonts whose request cannot be loaded are skipped rather than ending the search.
            for (Font docFont : getFonts()) {
                format = PdfObjectFactory.loadFont(docFont.getIFont().getRequest());
                if (format == null) {
                    continue;
                }
                if (canRenderRange(format, text, start, end)) {
                    return format;
                }
            }
            return PdfObjectFactory.loadFont(FontNames.getInstance().findRequest("Helvetica"));
        } else if (getFontMode() == 3) {

            for (FontRequest request : FontNames.getInstance().getFontMap().getValues()) {
                format = PdfObjectFactory.loadFont(request);
                if (format == null) {
                    continue;
                }

                if (canRenderRange(format, text, start, end)) {
                    return format;
                }
            }

            return PdfObjectFactory.loadFont(FontNames.getInstance().findRequest("Helvetica"));
        }

        // The out arrays carry the loaded format back even when it does not cover the range.
        // serifFont and sansFont keep these partial matches for the final fallback.
        FontFormat[] serifOut = new FontFormat[] { serifFont };
        // Family name and style suffix are joined with no separator: style 3 gives "Times New
        // RomanBold", and style 1 gives plain "Times New Roman".
        boolean tryTimes = tryFontFamilyByName(
                StringHelper.concat(new String[] { "Times New Roman", getStyleSuffix(style) }),
                text,
                start,
                end,
                serifOut);
        serifFont = serifOut[0];
        if (tryTimes) {
            return serifFont;
        }

        FontFormat[] sansOut = new FontFormat[] { sansFont };
        boolean tryMS = tryFontFamilyByName("MS Gothic", text, start, end, sansOut);
        sansFont = sansOut[0];
        if (tryMS) {
            return sansFont;
        }

        // formatOut is reused by the rest of the chain, so after each failed attempt it holds the
        // last family loaded or null. Only a successful attempt's value is returned.
        FontFormat[] formatOut = new FontFormat[] { format };
        boolean tryArialUnicode = tryFontFamilyByName("Arial Unicode MS", text, start, end, formatOut);

        if (tryArialUnicode) {
            return formatOut[0];
        }

        boolean tryArial = tryFontFamilyByName(
                StringHelper.concat(new String[] { "Arial", getStyleSuffix(style) }), text, start, end,
                formatOut);

        if (tryArial) {
            return formatOut[0];
        }

        boolean tryCalibri = tryFontFamilyByName(
                StringHelper.concat(new String[] { "Calibri", getStyleSuffix(style) }), text, start, end,
                formatOut);

        if (tryCalibri) {
            return formatOut[0];
        }

        boolean trySymbol = tryFontFamilyByName("Symbol", text, start, end, formatOut);

        if (trySymbol) {
            return formatOut[0];
        }

        boolean trySegoe = tryFontFamilyByName("Segoe UI Symbol", text, start, end, formatOut);

        if (trySegoe) {
            return formatOut[0];
        }

        boolean tryDJV = tryFontFamilyByName("DjVuDingbats", text, start, end, formatOut);

        if (tryDJV) {
            return formatOut[0];
        }

        boolean tryEmpty1 = tryFontFamilyByName("", text, start, end, formatOut);

        if (tryEmpty1) {
            return formatOut[0];
        }

        boolean trySegoeHistoric = tryFontFamilyByName("Segoe UI Historic", text, start, end, formatOut);

        if (trySegoeHistoric) {
            return formatOut[0];
        }

        boolean tryEmpty2 = tryFontFamilyByName("", text, start, end, formatOut);
        format = formatOut[0];

        if (tryEmpty2) {
            return format;
        }

        // No family in the chain covered the range, so the partial matches are preferred, MS
        // Gothic before Times New Roman, provided they loaded at all.
        if (sansFont != null) {
            return sansFont;
        } else if (serifFont != null) {
            return serifFont;
        } else {
            // A failure loading Arial is logged at INFO and not rethrown. DejaVu Serif is loaded
            // only when format is null after this step.
            try {
                format = PdfObjectFactory.loadFont(FontNames.getInstance().findRequest("Arial"));
            } catch (Exception e) {
                log.log(Level.INFO, "Exception occur, Font Arial was not found", e);
                // If Arial is not found, use DejaVu Serif as a fallback
            }
        
            if (format == null) {
                return PdfObjectFactory.loadFont(FontNames.getInstance().findRequest("DejaVu Serif"));
            } else 
            return format;
        }
    }

    /**
     * Turns a style bitmask into a family-name suffix. 1 yields nothing; otherwise bit 2 adds
     * "Bold" and bit 4 adds "Italic", so 6 gives "BoldItalic" and 4 gives "Italic". A value with
     * neither bit, such as 0, also yields nothing.
     */
    private static String getStyleSuffix(int style) {
        String fontStyle = StringHelper.EMPTY;
        if (style == 1) {
            fontStyle = StringHelper.EMPTY;
        } else {
            if ((style & 2) != 0) {
                fontStyle = StringHelper.concat(fontStyle, "Bold");
            }

            if ((style & 4) != 0) {
                fontStyle = StringHelper.concat(fontStyle, "Italic");
            }
        }
        return fontStyle;
    }

    /**
     * Loads the font registered under the name and reports whether it covers the range. result
     * keeps the loaded format even when coverage fails; it is null only when the name is unknown
     * or loading gives null.
     */
    private static boolean tryFontFamilyByName(String family, String text, int start, int end, FontFormat[] result) {
        result[0] = null;

        FontRequest request = FontNames.getInstance().findRequest(family);

        if (request != null) {
            result[0] = PdfObjectFactory.loadFont(request);
            if (result[0] != null) {
                return canRenderRange(result[0], text, start, end);
            }
        }
        return false;
    }

    /**
     * Checks the whole string. For empty text the end index is -1, and the result is true without
     * any glyph lookup.
     */
    public static boolean canRenderText(FontFormat format, String text) {
        return canRenderRange(format, text, 0, text.length() - 1);
    }

    /**
     * True when every non-whitespace character in text[start..end], inclusive, maps to a glyph
     * that is neither null nor one of the two missing-glyph markers. A standard font other than
     * ZapfDingbats with a CharacterMap is accepted outright for text the standard table marks as
     * standard.
     */
    public static boolean canRenderRange(FontFormat format, String text, int start, int end) {
        if (TypeHelper.isOfType(format.getCharacterMap(), CharacterMap.class) && StandardFontTable.isStandard(format.getName())
                && !"ZapfDingbats".equals(format.getName()) && StandardFontTable.isStandardText(text)) {
            return true;
        }
        {
            int i = start;
            while (i <= end) {

                char ch = text.charAt(i);
                // Whitespace never needs a glyph, so a font lacking a space glyph still passes.
                if (CharHelper.isWhiteSpace(ch)) {
                    i += 1;
                    continue;
                }

                // A high surrogate (0xD800 to 0xDBFF) must be followed by a low one. The pair is
                // combined into one supplementary code point before lookup, and the closing
                // increment steps past the low half. A pair starting at end is still read whole,
                // because only the text length limits the step.
                long codePoint = ch; if (((codePoint & 0xFFFFFFFFL) >= 0xD800L) && ((codePoint & 0xFFFFFFFFL) <= 0xDBFFL)) {
                    // At the last index there is no next unit. i stays put, the high surrogate is
                    // read again, fails the low-surrogate test, and the method returns false.
                    if (i < text.length() - 1) {
                        i++;
                    }
                    ch = text.charAt(i);

                    if (((ch & 0xFFFFFFFFL) >= 0xDC00L) && ((ch & 0xFFFFFFFFL) <= 0xDFFFL)) {
                        codePoint = combineSurrogates(codePoint, ch);
                    } else {
                
                        // An unpaired high surrogate cannot be mapped, so the range counts as not
                        // covered.
                        return false;
                    }
                }

                Glyph glyph = format.getCharacterMap().getGlyph(codePoint);
                if (glyph == null || glyph.equals(GlyphChar.getMissing())
                        || glyph.equals(NamedGlyph.getMissing())) {
                    return false;
                }

                i += 1;
            }
        }
        return true;
    }


    /**
     * Checks that the font can encode the run's text and that the run's characters fit the font's
     * character range. The checks below dereference notEncoded[0] as left by canEncode.
     */
    public static boolean isGlyphAvailable(FontObject font, SpacedTextRun textRun, PdfBoolean2[] notEncoded) {

        if (!font.canEncode(textRun.getText(), notEncoded)) {
            return false;
        }

        if (TypeHelper.isOfType(font, SimpleFont.class) &&
                !TypeHelper.isOfType(font, Type0Font.class) &&
                StringHelper.indexOf(notEncoded[0].getValue(), "") != -1) {
            return false;
        }

        // Two consecutive NUL characters in the unencoded-character report reject the font
        // whatever its type.
        if (StringHelper.indexOf(notEncoded[0].getValue(), "\0\0") != -1) {
            return false;
        }

        return fitsCharRange(font, textRun.getChars());
    }

    /**
     * Same checks as isGlyphAvailable applied to a plain string. The glyph filter reaches
     * canEncode only for Type0 fonts; every other font type is checked without one.
     */
    public static boolean isTextEncodableWithFilter(FontObject candidateFont, String text,
            GlyphFilter glyphFilter, PdfBoolean2[] notEncoded) {
        
        GlyphFilter actualFilter = TypeHelper.isOfType(candidateFont, Type0Font.class) ? glyphFilter : null;

        if (!candidateFont.canEncode(text, notEncoded, actualFilter)) {
            return false;
        }

        if ((TypeHelper.isOfType(candidateFont, SimpleFont.class)) && 
        (!TypeHelper.isOfType(candidateFont, Type0Font.class)) &&
        StringHelper.indexOf(notEncoded[0].getValue(), "") != -1) {
            return false;
        }

        if ((StringHelper.indexOf(notEncoded[0].getValue(), "\0\0")) != -1) {
            return false;
        }

        return fitsCharRange(candidateFont, text);
    }


    /**
     * Same sequence as isTextEncodableWithFilter without a filter. Here the simple-font check
     * searches the unencoded-character report for a single NUL character.
     */
    public static boolean isTextEncodable(FontObject font, String text, PdfBoolean2[] unencodedChars) {

        if (!font.canEncode(text, unencodedChars)) {
            return false;
        }

        if (font instanceof SimpleFont && !(font instanceof Type0Font) &&
                StringHelper.indexOf(unencodedChars[0].getValue(), '\0') != -1) {
            return false;
        }

        if (StringHelper.indexOf(unencodedChars[0].getValue(), "\0\0", (short) 4) != -1) {
            return false;
        }

        return fitsCharRange(font, text);
    }

    /**
     * Only embedded, non-composite fonts with a non-blank name try a system font of the same name.
     * The first character whose glyph lookup trips the test sends the search to findFontByStyle
     * with the font's own style. The same happens when no system font has that name.
     */
    public static FontFormat findFontForText(String text, FontObject existingFontObject) {
        // Prefer the font's own system counterpart when it covers every character
        FontFormat result = null;

        if (existingFontObject.isEmbedded() && !existingFontObject.isCompositeFont() &&
                existingFontObject.getFontName() != null &&
                !StringHelper.isBlank(existingFontObject.getFontName(), StringHelper.EMPTY)) {
            FontRequest fontRequest = FontNames.getInstance().findRequest(existingFontObject.getFontName());

            if (fontRequest != null) {
                result = PdfObjectFactory.loadFont(fontRequest);
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);

                    // Each UTF-16 unit is looked up alone here, unlike canRenderRange, so
                    // surrogate pairs are not combined.
                    Glyph glyph = result.getCharacterMap().getGlyph(ch);
                    if (glyph == null || !Glyph.matches(glyph, GlyphChar.getMissing()) || !Glyph.matches(glyph, NamedGlyph.getMissing())) {
                        return findFontByStyle(text, existingFontObject.getFontFormat().getStyle());
                    }
                }
            }
        }

        if (result == null) {
            result = findFontByStyle(text, existingFontObject.getFontFormat().getStyle());
        }

        return result;
    }

    /**
     * A custom substitution for the font's name wins, with the presence of a font file passed as
     * allowFallback. A FontWrapper around a Type0 font with an identity CMap gets a family from
     * the standard style table. Every other font, or a wrapper whose fallback family is not found,
     * gets createDefaultSubstitution. The wrapper branch assumes the wrapped font is a Type0Font.
     */
    public static FontSubstitution getSubstitutionFor(FontObject font) {
        FontSubstitution fontSubstitution = findCustomSubstitution(font.getFontName(), font.isFontFilePresent(), true);
        if (fontSubstitution != null) {
            return fontSubstitution;
        }

        if (TypeHelper.isOfType(font, FontWrapper.class) &&
                ((Type0Font) ((FontWrapper) font).getFont()).isIdentityCmap()) {
            FontRequest fallbackRequest = null;
            String newFamilyName = null;
            FontRequest[] outFallbackRequestHolder = new FontRequest[] { fallbackRequest };
            String[] outFallbackFamilyHolder = new String[] { newFamilyName };
            // Matching against the style table is done on the normalized name.
            String normalizedName = StringHelper.normalize(font.getFontName());

            FontHelper2.findFallbackFamily(normalizedName, outFallbackRequestHolder, outFallbackFamilyHolder);
            fallbackRequest = outFallbackRequestHolder[0];
            newFamilyName = outFallbackFamilyHolder[0];
            if (fallbackRequest == null) {
                return createDefaultSubstitution(font.getFontName());
            }

            SimpleFontSubstitution simpleSubst = new SimpleFontSubstitution(font.getFontName(), newFamilyName);
            FontSubstitutionSupport.setRequest(simpleSubst, fallbackRequest);
            return simpleSubst;
        }

        return createDefaultSubstitution(font.getFontName());
    }

    /**
     * Starts from MS Gothic and takes the value of every style-table entry whose key occurs in the
     * name, so the last matching entry wins. Returns whether FontNames found that family;
     * outRequest holds the found request or null.
     */
    static boolean findFallbackFamily(String normalizedFamilyName, FontRequest[] outRequest, String[] outFamilyName) {
        outFamilyName[0] = "MS Gothic"; // default fallback

        for (DictionaryEntry2<String, String> entry : StandardFontTable.getStyleEntries()) {
            if (!StringHelper.contains(normalizedFamilyName, entry.getKey())) {
                continue;
            }

            outFamilyName[0] = entry.getValue();
        }

        outRequest[0] = FontNames.getInstance().findFont(outFamilyName[0], false, true);

        return outRequest[0] != null;
    }

    /**
     * Custom substitutions come first; otherwise a default substitution is built from the standard
     * table or the family mappings.
     */
    public static FontSubstitution findSubstitution(String originalFamilyName, boolean enableFallback) {
        FontSubstitution fontSubstitution = findCustomSubstitution(originalFamilyName, enableFallback, true);
        if (fontSubstitution != null) {
            return fontSubstitution;
        }

        return createDefaultSubstitution(originalFamilyName);
    }

    /**
     * Builds a simple substitution from requestedFontName to a family that can be loaded. Standard
     * names use getFallbackFamilyName, others go through findFontMapping, and unmapped names fall
     * to TimesNewRoman. A missing request is retried by the chosen name, then by TimesNewRoman.
     * With default-font strategy 1 the configured default font replaces the result outright;
     * otherwise DejaVu Serif is the last resort, and the request stays null if even that is not
     * found.
     */
    public static FontSubstitution createDefaultSubstitution(String requestedFontName) {
        String placeholderSub = null;
        if (StandardFontTable.isStandard(requestedFontName)) {
            placeholderSub = getFallbackFamilyName(requestedFontName);
        }

        FontRequest requestToUse = null;
        if (placeholderSub == null) {
            String[] outSubstituteName = new String[] { placeholderSub };
            FontRequest[] outFontRequest = new FontRequest[] { requestToUse };

            // findFontMapping can report a match with a null request; the substitute name,
            // possibly Arial, is then looked up again below.
            boolean notMapped = !FontHelper2.findFontMapping(requestedFontName, outFontRequest, outSubstituteName);

            requestToUse = outFontRequest[0];
            placeholderSub = outSubstituteName[0];

            if (notMapped) {
                placeholderSub = "TimesNewRoman";
            }
        }

        if (requestToUse == null) {
            requestToUse = FontNames.getInstance().findRequest(placeholderSub);
        }

        if (requestToUse == null) {
            placeholderSub = "TimesNewRoman";
            requestToUse = FontNames.getInstance().findRequest(placeholderSub);
        }

        // Strategy 1 discards everything found above and uses the global default font's request
        // and name.
        if (TextDefaults.getDefaultFontStrategy() == 1) {
            requestToUse = TextDefaults.getDefaultFont().getIFont().getRequest();
            placeholderSub = requestToUse.getName();
        } else {
            if (requestToUse == null) {
                placeholderSub = "DejaVu Serif";
                requestToUse = FontNames.getInstance().findRequest(placeholderSub);
            }
        }

        SimpleFontSubstitution fallback = new SimpleFontSubstitution(requestedFontName, placeholderSub);

        FontSubstitutionSupport.setRequest(fallback, requestToUse);

        return fallback;
    }

    /**
     * Maps the standard table's classification of a name to a fallback family. 0 and 3 give
     * TimesNewRoman, 1 Arial and 2 CourierNew. 4 to 6 give their Bold forms, 7 DjVuDingbats, 8 to
     * 10 Italic forms and 11 to 13 BoldItalic forms. Unknown names and other values keep
     * TimesNewRoman.
     */
    public static String getFallbackFamilyName(String originalFamilyName) {
        String fallbackFamilyName = "TimesNewRoman";
        int[] classification = new int[1];

        boolean success = StandardFontTable.lookup(originalFamilyName, classification);
        if (success) {
            switch (classification[0]) {
                case 0:
                    fallbackFamilyName = "TimesNewRoman";
                    break;
                case 1:
                    fallbackFamilyName = "Arial";
                    break;
                case 2:
                    fallbackFamilyName = "CourierNew";
                    break;
                case 3:
                    fallbackFamilyName = "TimesNewRoman";
                    break;
                case 4:
                    // Styled forms join family and suffix with a hyphen: classification 4 yields
                    // "TimesNewRoman-Bold" and 12 yields "Arial-BoldItalic", unlike the
                    // unseparated names built in findFontForRange.
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "TimesNewRoman", getStyleSuffix(2) });
                    break;
                case 5:
                    fallbackFamilyName = StringHelper.format("{0}-{1}", new Object[] { "Arial", getStyleSuffix(2) });
                    break;
                case 6:
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "CourierNew", getStyleSuffix(2) });
                    break;
                case 7:
                    fallbackFamilyName = "DjVuDingbats";
                    break;
                case 8:
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "TimesNewRoman", getStyleSuffix(4) });
                    break;
                case 9:
                    fallbackFamilyName = StringHelper.format("{0}-{1}", new Object[] { "Arial", getStyleSuffix(4) });
                    break;
                case 10:
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "CourierNew", getStyleSuffix(4) });
                    break;
                case 11:
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "TimesNewRoman", getStyleSuffix(6) });
                    break;
                case 12:
                    fallbackFamilyName = StringHelper.format("{0}-{1}", new Object[] { "Arial", getStyleSuffix(6) });
                    break;
                case 13:
                    fallbackFamilyName = StringHelper.format("{0}-{1}",
                            new Object[] { "CourierNew", getStyleSuffix(6) });
                    break;
                default:
                    break;
            }
        }

        return fallbackFamilyName;
    }


    /**
     * Uses the first family-table entry whose key occurs in the name: that key is replaced by the
     * entry's value to form the substitute name, which is then searched among fonts. Returns true
     * for any matching entry even when no font was found. In that case the substitute name becomes
     * Arial and outRequest keeps the null from the search.
     */
    static boolean findFontMapping(String familyName, FontRequest[] outRequest, String[] outSubstituteName) {
        outSubstituteName[0] = null;

        for (DictionaryEntry2<String, String> entry : StandardFontTable.getFamilyEntries()) {
            if (!StringHelper.contains(familyName, entry.getKey())) {
                continue;
            }

            outSubstituteName[0] = StringHelper.replace(familyName, entry.getKey(), entry.getValue());
            outRequest[0] = FontNames.getInstance().findFont(outSubstituteName[0], false, true);

            if (outRequest[0] == null) {
                outSubstituteName[0] = "Arial";
            }

            return true;
        }

        return false;
    }

    /**
     * Rewrites the shared substitution list before a lookup. The first SimpleFontSubstitution that
     * is already resolved is removed unless it maps to the current default font name. When a
     * default font name is set, a new simple substitution from originalFamilyName to it is
     * appended. Each call removes at most one entry and adds at most one.
     */
    private static void updateSubstitution(String originalFamilyName) {
        SimpleFontSubstitution simpleSub, lastSimpleSub = null;
        for (FontSubstitution sub : FontNames.getInstance().getSubstitutions()) {
            simpleSub = TypeHelper.castTo(sub, SimpleFontSubstitution.class);
            // lastSimpleSub is recomputed on every pass, so after the loop it is either the first
            // resolved simple substitution or null.
            lastSimpleSub = simpleSub != null && FontSubstitutionSupport.isResolved(simpleSub)
                    ? simpleSub
                    : null;
            if (lastSimpleSub != null) {
                break;
            }
        }

        if (lastSimpleSub != null && (FontNames.getInstance().getDefaultFontName() == null ||
                !(lastSimpleSub.getSubstitutionFontName().equals(FontNames.getInstance().getDefaultFontName())))) {
            FontNames.getInstance().getSubstitutions().delete(lastSimpleSub);
        }

        String defaultFontName = FontNames.getInstance().getDefaultFontName();
        if (defaultFontName != null && !defaultFontName.isEmpty()) {
            FontNames.getInstance().getSubstitutions().add(new SimpleFontSubstitution(
                originalFamilyName, 
                FontNames.getInstance().getDefaultFontName(), true));
        }
    }

    /**
     * Walks the shared substitution list in order and returns the first substitution that applies.
     * A custom one applies when trySubstitute yields a font with an IFont, and is returned as a
     * new FontSubstitution carrying that font's request. A simple one applies when its original
     * name equals originalFamilyName. A system-fonts one applies only with allowFallback and
     * category 0 or 1. Null means the list was empty or nothing applied.
     */
    public static FontSubstitution findCustomSubstitution(
        String originalFamilyName, 
        boolean allowFallback, 
        boolean allowCreation) {
        if (allowCreation) {
            updateSubstitution(originalFamilyName);
        }

        // Checked after updateSubstitution, which may have just appended an entry.
        if (FontNames.getInstance().getSubstitutions().size() <= 0) {
            return null;
        }

        for (FontSubstitution aSub : FontNames.getInstance().getSubstitutions()) {
            SimpleFontSubstitution simpleSub = TypeHelper.castTo(aSub, SimpleFontSubstitution.class);
            SystemFontsSubstitution sysSub = TypeHelper.castTo(aSub, SystemFontsSubstitution.class);
            CustomFontSubstitutionBase customSub = TypeHelper.castTo(aSub, CustomFontSubstitutionBase.class);
            if (customSub != null) {
                CustomFontSubstitutionBase.OriginalFontSpecification originalSpec =
                        new CustomFontSubstitutionBase.OriginalFontSpecification(
                    originalFamilyName, 
                    allowFallback, 
                    allowCreation);
                Font[] substitutedFontHolder = new Font[] { null };
                boolean notSubstituted = !customSub.trySubstitute(originalSpec, substitutedFontHolder);
                Font substitutedFont = substitutedFontHolder[0];
                if (notSubstituted
                        || substitutedFont == null
                        || substitutedFont.getIFont() == null) {
                    continue;
                }

                FontSubstitution newSub = new FontSubstitution();
                FontSubstitutionSupport.setRequest(newSub, substitutedFont.getIFont().getRequest());
                return newSub;
            }

            if (simpleSub != null) {
                if (!StringHelper.equals(simpleSub.getOriginalFontName(), originalFamilyName, (short) 1)) {
                    continue;
                }
                if (FontSubstitutionSupport.getRequest((FontSubstitution) simpleSub) == null) {
                    FontSubstitutionSupport.setRequest(simpleSub,
                            FontNames.getInstance().findRequest(simpleSub.getSubstitutionFontName()));
                }
                // A resolved simple substitution without a font definition aborts the whole lookup
                // with FontNotFoundException rather than moving on to later entries.
                if (simpleSub.getSubstitutionFontDefinition() == null &&
                        FontSubstitutionSupport.isResolved(simpleSub)) {
                    throw new FontNotFoundException(
                            StringHelper.format("Font '{0}' cannot be found.",
                                    new Object[] { simpleSub.getSubstitutionFontName() }));
                }

                // Returned even when its request is still null after the lookup by substitution
                // name.
                return simpleSub;
            }

            if (sysSub == null || !allowFallback) {
                continue;
            }

            FontRequest requestFound = null;
            // Category 0 uses only a font registered under the original name. Category 1 falls
            // back to the substitution's default font. Other categories never match.
            switch (sysSub.getFontCategories()) {
                case 0:
                    requestFound = FontNames.getInstance().findRequest(originalFamilyName);
                    break;
                case 1:
                    requestFound = FontNames.getInstance().findRequest(originalFamilyName);
                    if (requestFound == null) {
                        requestFound = sysSub.getDefaultFont().getIFont().getRequest();
                    }
                    break;
                default:
                    break;
            }

            if (requestFound != null) {
                FontSubstitution newSub = new FontSubstitution();
                FontSubstitutionSupport.setRequest(newSub, requestFound);
                return newSub;
            }
        }

        return null;
    }

    public static FontSubstitution findSubstitutionByFont(String familyName, boolean exactMatchOnly,
            FontRequest request) {
        return null;
    }

    /**
     * Single-unit glyph check used by splitByFontCoverage; surrogate pairs are not combined here.
     */
    private static boolean supportsChar(FontFormat fontFormat, char ch) {
        Glyph glyph = fontFormat.getCharacterMap().getGlyph(ch);
        return glyph != null && Glyph.matches(glyph, GlyphChar.getMissing())
                && Glyph.matches(glyph, NamedGlyph.getMissing());
    }

    /**
     * Splits text into runs, each tied to one font. Characters that supportsChar accepts for
     * fontFormat extend the current primary run or start one. Other characters first try to extend
     * an adjacent fallback run, then try fallback fonts already seen in this call, and finally ask
     * findFontForRange with style 1 for that one character.
     */
    public static GenericList<TextRun> splitByFontCoverage(FontFormat fontFormat, String text) {
        GenericList<TextRun> textRuns = new GenericList<TextRun>();
        Dictionary2<String, FontFormat> fallbackFonts = new Dictionary2<String, FontFormat>();
        TextRun lastRun = null;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // Skipping whitespace leaves lastRun unchanged. A primary run therefore continues
            // across a space, while a fallback run can no longer be extended by adjacency.
            if (CharHelper.isWhiteSpace(ch)) {
                continue;
            }

            if (supportsChar(fontFormat, ch)) {
                // Example: with all three characters of "a b" accepted, one run starts at 0 and
                // its end moves to 2.
                if (lastRun == null || lastRun.getFont() != fontFormat) {
                    lastRun = new TextRun(text, fontFormat);
                    textRuns.addItem(lastRun);
                    lastRun.setStart(i);
                }
                lastRun.setEnd(i);
            } else {
                boolean fallbackFound = false;

                FontFormat fallbackFont = null;
                // Only a fallback run ending at the previous index is extended. fallbackFont stays
                // null on this path, so nothing new is cached.
                if (lastRun != null && lastRun.getFont() != fontFormat && lastRun.getEnd() == i - 1) {
                    if (supportsChar(lastRun.getFont(), ch)) {
                        lastRun.setEnd(i);
                        fallbackFound = true;
                    }
                }

                if (!fallbackFound) {
                    // Each cached fallback that fits starts a new one-character run, even when the
                    // previous run used the same font but is not adjacent.
                    for (String key : fallbackFonts.getKeys()) {
                        fallbackFont = fallbackFonts.get_Item(key);

                        if (!supportsChar(fallbackFont, ch)) {
                            continue;
                        }

                        lastRun = new TextRun(text, fallbackFont);
                        textRuns.addItem(lastRun);
                        lastRun.setStart(i);
                        lastRun.setEnd(i);
                        fallbackFound = true;
                        break;
                    }
                }

                if (!fallbackFound) {
                    // A single-index range means only this character has to be covered.
                    fallbackFont = findFontForRange(text, 1, i, i);

                    lastRun = new TextRun(text, fallbackFont);
                    textRuns.addItem(lastRun);
                    lastRun.setStart(i);
                    lastRun.setEnd(i);

                    fallbackFound = true;
                }

                // Fallback fonts are cached by name, so later characters reuse them before a new
                // search.
                if (fallbackFont != null && !fallbackFonts.containsKey(fallbackFont.getName())) {
                    fallbackFonts.addItem(fallbackFont.getName(), fallbackFont);
                }
            }
        }

        return textRuns;
    }

    /**
     * Non-simple fonts pass at once. Example for the per-character test below: with first char 32
     * and last 126, "Hi" passes (72 and 105) and a newline (10) fails.
     */
    private static boolean fitsCharRange(FontObject actualFontObject, String text) {
        SimpleFont simpleFont = TypeHelper.castTo(actualFontObject, SimpleFont.class);
        // Without widths there is nothing to check the text against
        if (simpleFont == null || simpleFont.getWidths() == null) {
            return true;
        }

        if (simpleFont.getWidths().size() < simpleFont.getFirstChar() - simpleFont.getLastChar() + 1) {
            return false;
        }

        // every character has to lie within the font's first/last char range
        for (char ch : text.toCharArray()) {
            if (ch < simpleFont.getFirstChar() || ch > simpleFont.getLastChar()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A span of the full string drawn in one font. start and end are inclusive indices into text,
     * which holds the whole source string rather than the span.
     */
    public static class TextRun {
        private String text;
        private int start;
        private int end;
        private FontFormat font;
    
        public TextRun(String text, FontFormat font) {
            setText(text);
            setFont(font);
        }
    
        public String getText() {
            return text;
        }
    
        public void setText(String text) {
            this.text = text;
        }
    
        public int getStart() {
            return start;
        }
    
        public void setStart(int start) {
            this.start = start;
        }
    
        public int getEnd() {
            return end;
        }
    
        public void setEnd(int end) {
            this.end = end;
        }
    
        public FontFormat getFont() {
            return font;
        }
    
        public void setFont(FontFormat font) {
            this.font = font;
        }
    }



    /**
     * Computes 0x10000 + (high - 0xD800) * 1024 + (low - 0xDC00), with each step masked to an
     * unsigned 32-bit value. Example: high 0xD83D and low 0xDE00 give 65536 + 61 * 1024 + 512 =
     * 128512, which is 0x1F600. Inputs outside the surrogate ranges are not rejected.
     */
    public static long combineSurrogates(long high, long low) {
        return (65536L + ((((high & 0xFFFFFFFFL) - 0xD800L) & 0xFFFFFFFFL) * 1024L & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (((low & 0xFFFFFFFFL) - 0xDC00L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    /// <summary>
    /// Combines two UTF-16 code units (from highChar and lowChar) into a Unicode code point.
    /// </summary>
    static long toCodePoint(char highChar, char lowChar) {
        return combineSurrogates((long) highChar, (long) lowChar);
    }

    
}
