/*
 * Rewrites the text on each page that is shown with selected composite fonts, so that every glyph
 * becomes a two-character code, and writes a matching CMap stream for each such font. process()
 * takes the per-font usage table from the document context and prunes it. It then gives each
 * remaining usage a CMap, walks every page's operators to replace string-showing operators, and
 * finally serializes the CMaps and widths. FontUsage objects are the shared state: encoding
 * records codes and code-to-character pairs in them, and writeCMap later reads those back. Because
 * of this, ensureCMaps must run before the pages are processed and writeCMaps must run after all
 * of them.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMapData;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMapFactory;
import com.belvovio.parser.internal.c.a.p.internal.cmapio.CMapSerializer;
import com.belvovio.parser.internal.c.a.p.internal.collections.Hashtable;
import com.belvovio.parser.internal.c.a.p.internal.command.IOperatorBody;
import com.belvovio.parser.internal.c.a.p.internal.command.Operand;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.encoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fontmetrics.FontUnits;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontTextOperator;
import com.belvovio.parser.internal.c.a.p.internal.fonts.GlyphPositionOperator;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamReference;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetGlyphsPositionShowText;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.util.Iterator;

/**
 * A processor that is run once through process(); it keeps no state of its own besides the
 * document it works on.
 */
class FontCMapProcessor implements IProcessor {
    /**
     * Document whose context supplies the font usage table and whose pages are rewritten.
     */
    private IDocument document;

    public FontCMapProcessor(IDocument document) {
        this.document = document;
    }

    /**
     * A RuntimeException inside one page is swallowed so the remaining pages still run; one
     * outside the page loop abandons the rest, but flushCaches is still reached in both cases.
     */
    @Override
    public void process() {
        try {
            // Keyed by font object id; each FontUsage carries the font, its CMap data and the
            // codes used with it.
            Dictionary<Integer, FontUsage> dictionary = InternalHelper.getContext(this.document).collectFontUsage();
            // Mutates the table in place, whereas filterFonts returns a new one.
            removeUnchanged(dictionary);
            Dictionary<Integer, FontUsage> filtered = filterFonts(dictionary);
            // Must precede page processing: registerGlyph needs a CMapData to write into, either
            // the usage's or the font's own.
            ensureCMaps(filtered);
            // Pages that use none of the selected fonts are freed here and never visited.
            Dictionary<Page, Dictionary<String, FontUsage>> pageFonts = mapFontsToPages(filtered);
            for (Page page : pageFonts.getKeys()) {
                try {
                    processPage(page, pageFonts.get_Item(page));
                    // Each page's memory is released right after its operators are rewritten,
                    // keeping only one page's content loaded at a time.
                    page.freeMemory();
                    if (page.getDocument() != null) {
                        page.getDocument().freeMemory();
                    }
                } catch (RuntimeException e2) {
                }
            }
            // Runs after every page, so each CMap holds the codes gathered across the whole
            // document.
            writeCMaps(filtered);
        } catch (RuntimeException e3) {
        }
        InternalHelper.getContext(this.document).flushCaches();
    }

    /**
     * Tracks the current font through the operator list and re-encodes text only while a font
     * named in the dictionary is selected.
     */
    private void processPage(Page page, Dictionary<String, FontUsage> dictionary) {
        // True when the current font's resource name is a key of the dictionary, i.e. its text
        // must be re-encoded.
        boolean z = false;
        // Remembers the active font selection across q/Q pairs
        Stack<Operator> operatorStack = new Stack<>();
        // A null bottom entry stands for "no font selected" before the first q.
        operatorStack.push(null);
        Operator operator = null;
        OperatorCollection contents = page.getContents();
        SelectFont selectFont = null;
        // Operator positions are 1-based and inclusive of size(); replacements keep the count
        // unchanged, so the bound stays valid.
        for (int i = 1; i <= contents.size(); i++) {
            Operator unrestricted = contents.getUnrestricted(i);
            if (unrestricted != null) {
                if (TypeHelper.isInstance(unrestricted, SelectFont.class) || TypeHelper.isInstance(unrestricted, TextShowOperator.class) || TypeHelper.isInstance(unrestricted, GSave.class) || TypeHelper.isInstance(unrestricted, GRestore.class)) {
                    if (TypeHelper.isInstance(unrestricted, SelectFont.class)) {
                        operator = unrestricted;
                        selectFont = TypeHelper.cast(operator, SelectFont.class);
                        z = dictionary.containsKey(selectFont.getName());
                    } else if (TypeHelper.isInstance(unrestricted, GSave.class)) {
                        // Saves the current selection so a later Q can restore it.
                        operatorStack.push(operator);
                    } else if (TypeHelper.isInstance(unrestricted, GRestore.class)) {
                        // An unbalanced Q on an empty stack is ignored and the current font stays
                        // in effect.
                        if (operatorStack.size() > 0) {
                            operator = operatorStack.pop();
                            // If the restored operator is not a font selection, selectFont becomes
                            // whatever the cast yields; when that is null, text is skipped until a
                            // new font is selected.
                            selectFont = TypeHelper.cast(operator, SelectFont.class);
                            if (selectFont != null) {
                                z = dictionary.containsKey(selectFont.getName());
                            }
                        }
                    } else if (z && selectFont != null) {
                        replaceTextOperator(contents, TypeHelper.cast(unrestricted, TextShowOperator.class), i, dictionary.get_Item(selectFont.getName()));
                    }
                }
            }
        }
    }

    /**
     * Handles the two string-showing forms: a single string, and an array mixing strings with
     * position adjustments. Any other text operator, or one whose first operand has an unexpected
     * type, is left as it was.
     */
    private void replaceTextOperator(OperatorCollection operatorCollection, TextShowOperator textShowOperator, int i, FontUsage fontUsage) {
        Operator replacement;
        if (TypeHelper.isInstance(textShowOperator, ShowText.class)) {
            ShowText showText = TypeHelper.cast(textShowOperator, ShowText.class);
            if (showText.getParameters().size() == 0) {
                return;
            }
            PdfBoolean2 pdfBoolean2 = TypeHelper.cast(((Operand) showText.getParameters().get(0)).getValue(), PdfBoolean2.class);
            if (pdfBoolean2 == null) {
                return;
            }
            PdfStreamObject encoded = encodeString(fontUsage, pdfBoolean2);
            replacement = InternalHelper.createOperator(i, (IOperatorBody) new FontTextOperator(encoded));
        } else {
            if (!TypeHelper.isInstance(textShowOperator, SetGlyphsPositionShowText.class)) {
                return;
            }
            SetGlyphsPositionShowText setGlyphsPositionShowText = TypeHelper.cast(textShowOperator, SetGlyphsPositionShowText.class);
            if (setGlyphsPositionShowText.getParameters().size() == 0) {
                return;
            }
            PdfArray3 pdfArray3 = TypeHelper.cast(((Operand) setGlyphsPositionShowText.getParameters().get(0)).getValue(), PdfArray3.class);
            if (pdfArray3 == null) {
                return;
            }
            // Builds a new array rather than editing the old one; non-text entries such as numeric
            // adjustments are copied unchanged, in their original order.
            PdfArray3 pdfArray2 = new PdfArray2(InternalHelper.getCollectionContext(operatorCollection));
            for (int i2 = 0; i2 < pdfArray3.size(); i2++) {
                PdfObject pdfObject = pdfArray3.get(i2);
                if (pdfObject.isText()) {
                    pdfArray2.add(encodeString(fontUsage, TypeHelper.cast(pdfObject, PdfBoolean2.class)));
                } else {
                    pdfArray2.add(pdfObject);
                }
            }
            replacement = InternalHelper.createOperator(i, (IOperatorBody) new GlyphPositionOperator(pdfArray2));
        }
        // Deleting and then inserting at the same index swaps the operator in place, so later
        // indices in processPage still line up.
        operatorCollection.deleteUnrestricted(i);
        operatorCollection.insert(i, replacement);
    }

    /**
     * Turns decoded text into a string of two-character codes, one per non-whitespace character. A
     * character gets its code from the TrueType encoding map and, for a CIDFontType2 font, from
     * the CID-to-GID map. Characters without a usable glyph get code 0.
     */
    private PdfStreamObject encodeString(FontUsage fontUsage, PdfBoolean2 pdfBoolean2) {
        Type0Font type0Font = TypeHelper.cast(fontUsage.getFont(), Type0Font.class);
        // The encoding is set before getText so the text is decoded with the font's own composite
        // encoding.
        pdfBoolean2.setEncoding(type0Font.getEncoding());
        String text = pdfBoolean2.getText();
        String str = StringHelper.EMPTY;
        int i = 0;
        CompositeEncoding compositeEncoding = TypeHelper.cast(type0Font.getEncoding(), CompositeEncoding.class);
        GlyphSource glyphSource = type0Font.getBaseFont().getGlyphSource();
        for (int i2 = 0; i2 < text.length(); i2++) {
            char charAt = text.charAt(i2);
            // Whitespace is dropped from the output; it contributes no code at all.
            if (CharHelper.isSpace(charAt)) {
                i++;
            } else {
                long j = 0L;
                char c = '\0';
                Glyph glyph = null;
                // The glyph is looked up only when the base font is TrueType and has an encoding
                // map; otherwise glyph stays null and the code is 0.
                if (TypeHelper.isInstance(type0Font.getBaseFont(), TrueTypeFont.class) && ((TrueTypeFont) type0Font.getBaseFont()).getContext().getEncodingMap() != null) {
                    glyph = glyphSource.getGlyph(charAt);
                    if (TypeHelper.isInstance(glyph, GlyphChar.class)) {
                        // A notdef result is treated as no glyph, so the character is emitted as
                        // code 0.
                        if (Glyph.isNotdef(glyph, GlyphChar.notdef())) {
                            glyph = null;
                        } else {
                            c = (char) (int) ((GlyphChar) glyph).getCharCode();
                        }
                    }
                }
                if (glyph != null) {
                    // The CID-to-GID lookup applies only to CIDFontType2 descendants with a
                    // non-empty map; a lookup result of 0 falls back to converting the character
                    // code itself.
                    if (type0Font.getDescendantFont().getCidToGidMap() != null && "CIDFontType2".equals(type0Font.getDescendantFont().getSubtype().getName()) && !type0Font.getDescendantFont().getCidToGidMap().isEmpty()) {
                        j = type0Font.getDescendantFont().getCidToGidMap().lookup(c);
                        if (TypeHelper.parseRadix(Long.valueOf(j), 10) == 0L) {
                            j = TypeHelper.parseRadix((int) c, 9);
                        }
                    } else {
                        j = TypeHelper.parseRadix((int) c, 9);
                    }
                }
                // Every emitted code, including 0, is registered and marked as used, so
                // updateWidths later sees it.
                registerGlyph(fontUsage, j, charAt);
                fontUsage.markGlyph(j);
                // Four hex digits of the code become two characters of the encoded string
                String hex = GeometryHelper.toHex(TypeHelper.toRadixString(Long.valueOf(j), 10), 4);
                str = StringHelper.concat(str, StringHelper.concat(StringHelper.concat(StringHelper.EMPTY, TypeHelper.toObject(Character.valueOf(GeometryHelper.packChars(hex.charAt(0), hex.charAt(1))))), TypeHelper.toObject(Character.valueOf(GeometryHelper.packChars(hex.charAt(2), hex.charAt(3))))));
            }
        }
        // The accumulated string is wrapped as a raw stream object bound to the font and given the
        // font's encoding, so it is written out as-is.
        PdfStreamObject pdfStreamObject = TypeHelper.cast(PdfObjectFactory.createRawStream(str, type0Font, true), PdfStreamObject.class);
        pdfStreamObject.setEncoding(type0Font.getEncoding());
        return pdfStreamObject;
    }

    private PdfStreamObject encodeText(Type0Font type0Font, PdfBoolean2 pdfBoolean2) {
        return null;
    }

    /**
     * Records which character produced a glyph, so the written CMap can map it back to text.
     */
    private void registerGlyph(FontUsage fontUsage, long j, char c) {
        Type0Font type0Font = TypeHelper.cast(fontUsage.getFont(), Type0Font.class);
        long glyph = type0Font.getCMap().getData().getGlyph(TypeHelper.toRadixString(Long.valueOf(j), 10));
        // Codes that the font's CMap maps to glyph 0 are not recorded.
        if (TypeHelper.parseRadix(Long.valueOf(glyph), 10) == 0L) {
            return;
        }
        CMapData cMapData = fontUsage.getCMapData();
        // A usage has no CMapData of its own when ensureCMap found one already on the font;
        // entries then go into the font's existing map.
        if (cMapData == null) {
            cMapData = type0Font.getCMapData();
        }
        // The first character seen for a glyph wins; later characters for the same glyph do not
        // overwrite it.
        if (!cMapData.getMap().contains(glyph)) {
            cMapData.getMap().put(glyph, c);
        }
    }

    /**
     * The CIDSystemInfo is reset to an Identity ordering before the null check, so fonts that kept
     * their existing CMap get it as well.
     */
    private void writeCMap(FontUsage fontUsage) {
        Type0Font type0Font = TypeHelper.cast(fontUsage.getFont(), Type0Font.class);
        CidFont cidFont = TypeHelper.cast(type0Font.getDescendantFont(), CidFont.class);
        cidFont.setCidSystemInfo(PdfObjectFactory.createCatalogEntry(cidFont, "Adobe", "Identity", 0));
        CMapData cMapData = fontUsage.getCMapData();
        if (cMapData == null) {
            return;
        }
        CMapSerializer cMapSerializer = new CMapSerializer(type0Font);
        PdfStream createDictionaryOf = PdfObjectFactory.createDictionaryOf((IPdfPrimitive) type0Font);
        // Builds the CMap stream dictionary; a WMode of 0 marks the CMap as horizontal writing
        // mode.
        createDictionaryOf.put("Type", PdfObjectFactory.createNameObject("CMap"));
        createDictionaryOf.put("CMapName", PdfObjectFactory.createNameObject(cMapData.getName()));
        createDictionaryOf.put("CIDSystemInfo", cidFont.getCidSystemInfo());
        createDictionaryOf.put("WMode", PdfObjectFactory.createInteger(0));
        PdfStreamReference streamReference = PdfObjectFactory.createStreamReference(type0Font, type0Font.getFontDescriptor().getObjectId(), 0, createDictionaryOf);
        cMapData.setStreamObject(streamReference.getStreamObject());
        // The serialized map is compressed into a byte array and then handed to the stream's
        // writer as the stream content.
        byte[] compress = CompressorFactory.create(0).compress(cMapSerializer.serialize(cMapData));
        cMapData.setStreamObject(streamReference.getStreamObject());
        cMapData.getStream().getWriter().compress(CompressionOptionsFactory.create(0), cMapData.getStream(), new MemoryStream(compress));
        // Attaches the new CMap to the font, then updates widths from the usage's recorded codes,
        // before releaseBuffers is called on it.
        type0Font.setCMapData(cMapData);
        updateWidths(fontUsage);
        fontUsage.releaseBuffers();
    }

    /**
     * Gives a usage a fresh Identity-ordered CMap with initialized storage, unless the font
     * already carries CMap data; in that case the usage is left without one.
     */
    private void ensureCMap(FontUsage fontUsage) {
        Type0Font type0Font = TypeHelper.cast(fontUsage.getFont(), Type0Font.class);
        if (type0Font.getCMapData() != null) {
            return;
        }
        type0Font.getDescendantFont();
        CMapData cMapData = (CMapData) CMapFactory.create((byte) 1, "Vendor-Identity-UCS", true, "Adobe", "Identity", 0);
        cMapData.getMap().initialize();
        fontUsage.setCMapData(cMapData);
        fontUsage.initBuffers();
    }

    private void ensureCMaps(Dictionary<Integer, FontUsage> dictionary) {
        for (Integer num : dictionary.getKeys()) {
            ensureCMap(dictionary.get_Item(num));
        }
    }

    private void writeCMaps(Dictionary<Integer, FontUsage> dictionary) {
        for (Integer num : dictionary.getKeys()) {
            writeCMap(dictionary.get_Item(num));
        }
    }

    /**
     * Sets a width for each code recorded in the usage, keyed by the code itself, not by the glyph
     * id used to measure it. When the CID-to-GID map is present and non-empty, the code is first
     * mapped to a glyph id.
     */
    private void updateWidths(FontUsage fontUsage) {
        CidFont cidFont = TypeHelper.cast(TypeHelper.cast(fontUsage.getFont(), Type0Font.class).getDescendantFont(), CidFont.class);
        try {
            boolean z = false;
            for (Long l : fontUsage.getUsedCodes()) {
                long j = l;
                long j2 = j;
                if (cidFont.getCidToGidMap() != null && !cidFont.getCidToGidMap().isEmpty()) {
                    j2 = TypeHelper.parseRadix(cidFont.getCidToGidMap().getGid(TypeHelper.toRadixString(Long.valueOf(j), 10)), 9);
                }
                double widthOf = FontUnits.widthOf(cidFont.getFontMetrics(), new GlyphChar(TypeHelper.toRadixString(Long.valueOf(j2), 10)));
                // Zero-width codes get no entry, so the font's default width applies to them.
                if (widthOf != 0.0d) {
                    double scale = FontUnits.scale(widthOf, cidFont.getFontMetrics());
                    cidFont.getWidths().put(TypeHelper.toRadixString(Long.valueOf(j), 10), scale);
                    if (!z) {
                        z = true;
                    }
                }
            }
            // The width array is rebuilt only when at least one entry was added; a
            // RuntimeException below leaves earlier entries in place without that rebuild.
            if (z) {
                cidFont.updateWidths();
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Builds a per-page table from each resource font name to its usage. For example, resource F1
     * pointing at font object 12, with 12 in the table, yields {"F1": usage}.
     */
    private Dictionary<Page, Dictionary<String, FontUsage>> mapFontsToPages(Dictionary<Integer, FontUsage> dictionary) {
        Dictionary<Page, Dictionary<String, FontUsage>> dictionary2 = new Dictionary<>();
        for (int i = 1; i <= this.document.getPages().size(); i++) {
            Page unrestricted = this.document.getPages().getUnrestricted(i);
            Dictionary dictionary3 = new Dictionary();
            if (unrestricted.getResources().getFonts() != null) {
                Hashtable hash = unrestricted.getResources().getFonts().getHash();
                Iterator iterator = hash.getKeys().iterator();
                while (iterator.hasNext()) {
                    String str = (String) iterator.next();
                    int objectId = ((Font) hash.get(str)).getIPdfFont().getObjectId();
                    if (dictionary.containsKey(objectId)) {
                        dictionary3.addItem(str, dictionary.get_Item(Integer.valueOf(objectId)));
                    }
                }
            }
            // Pages with no matching font are freed at once and left out, so processPage never
            // loads them.
            if (dictionary3.size() != 0) {
                dictionary2.addItem(unrestricted, dictionary3);
            } else {
                unrestricted.freeMemory();
                if (unrestricted.getDocument() != null) {
                    unrestricted.getDocument().freeMemory();
                }
            }
        }
        return dictionary2;
    }

    /**
     * Keeps only usages that are not subset-only, in a new dictionary; the input is not modified.
     */
    private Dictionary<Integer, FontUsage> filterFonts(Dictionary<Integer, FontUsage> dictionary) {
        Dictionary<Integer, FontUsage> dictionary2 = new Dictionary<>();
        for (Integer num : dictionary.getKeys()) {
            int intValue = TypeHelper.toInt(num, Integer.TYPE).intValue();
            if (!dictionary.get_Item(intValue).isSubsetOnly()) {
                dictionary2.addItem(Integer.valueOf(intValue), dictionary.get_Item(Integer.valueOf(intValue)));
            }
        }
        return dictionary2;
    }

    /**
     * Removes the entries whose getFontType() equals isSubsetOnly().
     */
    private void removeUnchanged(Dictionary<Integer, FontUsage> dictionary) {
        // Keys are collected first and removed afterwards, so the dictionary is not modified while
        // it is being iterated.
        List list = new List();
        for (Integer num : dictionary.getKeys()) {
            int intValue = TypeHelper.toInt(num, Integer.TYPE).intValue();
            if (dictionary.get_Item(Integer.valueOf(intValue)).getFont().getFontType() == dictionary.get_Item(Integer.valueOf(intValue)).isSubsetOnly()) {
                list.addItem(intValue);
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            dictionary.removeItemByKey(TypeHelper.toInt(it.next(), Integer.TYPE).intValue());
        }
    }
}
