/*
 * Gathers the fonts used by a document's pages into three maps keyed by object number, then embeds
 * subsets of them and, for suitable composite fonts, puts a fallback font in their place in the
 * page content. collect() resets the maps, and collectFontsFromPages fills them in two passes: a
 * resource visitor calls scanResourceFonts, and a page handler calls processPage, both of which
 * route fonts through addCompositeFont or addSimpleFont. collect() then records the object numbers
 * of the font file streams of subsettable fonts in simpleFonts. Fonts in otherFonts that share
 * such a stream are left alone, and the rest are prepared for subset embedding.
 * processCompositeFonts uses the same stream set to drop composite fonts, loads fallbacks,
 * rewrites page content, embeds, and frees the pages it loaded.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMap;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMapTable;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentBlock;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentScanner;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;

/**
 * The three maps are shared by every method, are created only in collect(), and must exist before
 * either scanning callback runs.
 */
public class FontCollector implements ICollector, IPageProcessor {
    private IDocument document;
    /**
     * Receives Type1 fonts for which hasNoFontFile returns true, and Type0 fonts that
     * isSupportedCidFont rejects.
     */
    private Dictionary2<Integer, FontObject> simpleFonts;
    /**
     * Type0 fonts accepted by isSupportedCidFont, each with the pages it was seen on and the font
     * request found for it.
     */
    private Dictionary2<Integer, CompositeFontEntry> compositeFonts;
    /**
     * Non-CID fonts that addSimpleFont does not send to simpleFonts.
     */
    private Dictionary2<Integer, FontObject> otherFonts;

    /**
     * resolveFontData switches on the position of a font subtype in this list; any index other
     * than 0 to 4 matches no case, so the method returns null.
     */
    private static final AttributeNames fontTypeNames = new AttributeNames(
            "Type1",
            "MMType1",
            "TrueType",
            "CIDFontType0",
            "CIDFontType2"
    );

    /**
     * Only the document is kept here; the maps are built when collect() runs.
     */
    public FontCollector(IDocument document) {
        this.document = document;
    }

    @Override
    public void collect() {
        // Fresh maps on every call, so a repeated collect() starts empty.
        this.simpleFonts = new Dictionary2<Integer, FontObject>();
        this.otherFonts = new Dictionary2<Integer, FontObject>();
        this.compositeFonts = new Dictionary2<Integer, CompositeFontEntry>();

        // Any runtime exception ends the remaining steps silently, and whatever was already
        // embedded or flagged stays as it is.
        try {
            collectFontsFromPages();

            // Used as a set: each key equals its value and is the object number of a font file
            // stream used by a subsettable font in simpleFonts.
            final Dictionary<Integer, Integer> objectNumbers = new Dictionary<Integer, Integer>();
            for (int objectNumber : simpleFonts.getKeys()) {
                FontObject font = simpleFonts.get_Item(objectNumber);
                if (!font.isSubsettable()) {
                    continue;
                }

                final byte[] dsType = new byte[]{0};
                // For a Type0 font the descendant font is passed, since it is the one whose
                // descriptor and subtype select the stream.
                PdfStream fontData = resolveFontData(TypeHelper.isInstance(font, Type0Font.class) ? TypeHelper.as(font, Type0Font.class).getDescendantFont() : font, dsType);
                if (fontData == null) {
                    continue;
                }

                // The loop variable is reused to hold the stream's object number; the simpleFonts
                // key is not needed after this point.
                objectNumber = fontData.getIndirectObject().getObjectNumber();
                if (!objectNumbers.containsKey(objectNumber)) {
                    objectNumbers.addItem(objectNumber, objectNumber);
                }
            }

            // SimpleFont instances and fonts that are not subsettable are skipped in this pass.
            for (int objectNumber : otherFonts.getKeys()) {
                FontObject font = otherFonts.get_Item(objectNumber);
                if (!font.isSubsettable() || TypeHelper.isInstance(font, SimpleFont.class)) {
                    continue;
                }

                try {
                    // The shared-stream test runs only when the set has entries; a font whose
                    // stream is also used by a simpleFonts entry is left untouched.
                    if (objectNumbers.size() != 0) {
                        final byte[] dsType = new byte[]{0};
                        PdfStream fontData = resolveFontData(font, dsType);
                        if (fontData != null && objectNumbers.containsKey(fontData.getIndirectObject().getObjectNumber())) {
                            continue;
                        }
                    }

                    // The flag is cleared first; subset embedding then happens only for fonts that
                    // are not TextContainer instances and still report isEmbedded().
                    font.setEmbeddedFlag(false);

                    if (!TypeHelper.isInstance(font, TextContainer.class) && font.isEmbedded()) {
                        font.embedSubsetFont();
                    }
                } catch (RuntimeException ex) {
                    // do nothing
                }
            }

            // Composite fonts run last and use the same set of stream numbers.
            processCompositeFonts(objectNumbers);
        } catch (RuntimeException ex) {
            // do nothing
        }
    }

    /**
     * Resources are visited first, then every page's content; both routes add to the same maps,
     * and isCollected stops duplicates.
     */
    private void collectFontsFromPages() {
        ProcessorFactory.createFontVisitor(document, new ResourceVisitor() {
            @Override
            public void visit(PdfDictionary2 resources, int pageNumber) {
                scanResourceFonts(resources, pageNumber);
            }
        }).run();

        final PageHandler handler = ProcessorFactory.createDefaultHandler();
        // Pages are numbered from 1 and fetched without restriction; the size is read again on
        // each pass of the loop.
        for (int pageNumber = 1; pageNumber <= document.getPages().size(); pageNumber++) {
            handler.handlePage(document.getPages().getUnrestricted(pageNumber), this);
        }
    }

    /**
     * Walks the entries of a resource font dictionary and has two ways to get a font. If the entry
     * is a reference, it is resolved through the factory. If the entry's dictionary is a
     * reference, it must have Type and Subtype keys and Type must be the name Font. Page 0 is
     * ignored. Fonts already held in simpleFonts or otherFonts are skipped, but composite fonts
     * are not, so a later page still reaches addCompositeFont and is recorded.
     */
    private void scanResourceFonts(PdfDictionary2 pdfObject, int pageNumber) {
        if (pageNumber == 0) {
            return;
        }

        FontObject font = null;
        for (String name : pdfObject.getKeys()) {
            PdfObject2 v = pdfObject.getItem(name);
            PdfDictionary2 value = v.getDictionary();
            // Stays 0 if neither branch applies.
            int objectNumber = 0;
            try {
                if (v.isReference()) {
                    font = PdfObjectFactory.getFontOf(v.getReference());
                    objectNumber = font.getObjectNumber();
                    if (isCollected(objectNumber)) {
                        continue;
                    }
                } else if (value.isReference()) {
                    PdfObject object2 = value.getReference();
                    objectNumber = object2.getObjectNumber();
                    if (isCollected(objectNumber)) {
                        continue;
                    }
                    // Only the presence of Subtype is checked here; its value is judged later by
                    // the font classes.
                    if (!value.containsKey("Type") || !value.containsKey("Subtype")) {
                        continue;
                    }
                    PdfObject2 q = value.getEntry("Type");
                    if (!q.isName() || !StringHelper.equals(q.getName().getValue(), "Font")) {
                        continue;
                    }

                    // An object that is already a Type0Font or Type1Font is cast directly instead
                    // of being rebuilt by the factory.
                    if (TypeHelper.isInstance(object2, Type0Font.class) || TypeHelper.isInstance(object2, Type1Font.class)) {
                        font = TypeHelper.as(object2, PdfFont.class);
                    } else {
                        font = PdfObjectFactory.getFontOf(object2);
                    }
                }

                // Type0 fonts carry the page number for later content rewriting; every other font
                // goes through addSimpleFont.
                if (TypeHelper.isInstance(font, Type0Font.class)) {
                    addCompositeFont(TypeHelper.as(font, Type0Font.class), objectNumber, pageNumber);
                } else {
                    addSimpleFont(TypeHelper.as(font, PdfFont.class), objectNumber);
                }
            } catch (RuntimeException ex) {
                // do nothing
            }
        }
    }


    /**
     * Callback from the page handler in collectFontsFromPages: scans the content for the
     * font-setting operator and routes the font of each text context the same way as
     * scanResourceFonts. Null or empty content is skipped.
     */
    @Override
    public void processPage(Page page, OperatorCollection contents, Resources resources) {
        if (contents == null || contents.size() == 0) {
            return;
        }

        for (ContentBlock block : new ContentScanner(page, resources, contents).scan(StringHelper.FONT_OPERATOR, false)) {
            for (int n = 0; n < block.getContexts().length; n++) {
                FontObject font = block.getContexts()[n].getTextState().getFont();
                int objectNumber = font.getObjectNumber();
                // A composite font seen again on another page passes this test, so its new page
                // number gets added to its entry.
                if (!isCollected(objectNumber)) {
                    if (TypeHelper.isInstance(font, Type0Font.class)) {
                        addCompositeFont(TypeHelper.as(font, Type0Font.class), objectNumber, page.getNumber());
                    } else {
                        addSimpleFont(TypeHelper.as(font, PdfFont.class), objectNumber);
                    }
                }
            }
        }
    }

    /**
     * type is a one-element out parameter and is set to 5 first, so a null font or descriptor
     * returns null with code 5. Example trace: a Type1 font with FontFile gives that stream and 0;
     * with only FontFile3 it gives 3; with neither it returns null and keeps 5. TrueType and
     * CIDFontType2 both give FontFile2 and 1 even when that stream is null, and CIDFontType0 gives
     * FontFile3 and 4.
     */
    public static PdfStream resolveFontData(FontObject font, byte[] type) {
        type[0] = 5;
        if (font == null || font.getFontDescriptor() == null) {
            return null;
        }

        PdfStream obj = null;
        switch (fontTypeNames.indexOf(font.getSubtype().getText())) {
            case 0:
            case 1:
                obj = font.getFontDescriptor().getFontFile();
                if (obj == null) {
                    obj = font.getFontDescriptor().getFontFile3();
                    if (obj != null) {
                        type[0] = 3;
                    }
                } else {
                    type[0] = 0;
                }
                break;
            case 2:
                obj = font.getFontDescriptor().getFontFile2();
                type[0] = 1;
                break;
            case 3:
                obj = font.getFontDescriptor().getFontFile3();
                type[0] = 4;
                break;
            case 4:
                obj = font.getFontDescriptor().getFontFile2();
                type[0] = 1;
                break;
        }
        return obj;
    }

    /**
     * For a known object number the page is added only if absent, so page lists hold no
     * duplicates. A new font gets an entry only if isSupportedCidFont accepts it; otherwise it
     * goes into simpleFonts, where no pages are tracked.
     */
    private void addCompositeFont(Type0Font font, int objectNumber, int pageNumber) {
        if (compositeFonts.containsKey(objectNumber)) {
            GenericList<Integer> pageNumbers = compositeFonts.get_Item(objectNumber).getPageNumbers();
            if (!pageNumbers.containsItem(pageNumber)) {
                pageNumbers.addItem(pageNumber);
            }
        } else {
            // One-element array used as an out parameter for the font request.
            FontRequest[] fontFile = new FontRequest[]{null};
            boolean isSupported = isSupportedCidFont(font, fontFile);
            FontRequest file = fontFile[0];
            if (isSupported) {
                compositeFonts.addItem(objectNumber, new CompositeFontEntry(font, pageNumber, file));
            } else {
                simpleFonts.addItem(objectNumber, font);
            }
        }
    }

    /**
     * CidFont instances are not stored at all. A Type1Font goes to simpleFonts when hasNoFontFile
     * returns true and to otherFonts otherwise, and any other font goes to otherFonts.
     */
    private void addSimpleFont(PdfFont font, int objectNumber) {
        if (!TypeHelper.isInstance(font, CidFont.class)) {
            if (TypeHelper.isInstance(font, Type1Font.class)) {
                if (!hasNoFontFile(TypeHelper.as(font, Type1Font.class))) {
                    otherFonts.addItem(objectNumber, font);
                } else {
                    simpleFonts.addItem(objectNumber, font);
                }
            } else {
                otherFonts.addItem(objectNumber, font);
            }
        }
    }

    /**
     * Returns true at once, with no font request, for a font that is not subsettable;
     * processCompositeFonts later drops such entries. Otherwise every check must pass: a
     * descriptor with the flag of value 4 clear, a CIDFontType2 descendant, a name encoding
     * containing "identity", a TrueTypeFont with a non-empty base name that FontNames resolves to
     * a TTF source, a glyph table, and single-code, non-surrogate CMap keys.
     */
    private boolean isSupportedCidFont(Type0Font parent, FontRequest[] fontFile) {
        fontFile[0] = null;
        if (!parent.isSubsettable()) {
            return true;
        }
        if (parent.getFontDescriptor() == null || (parent.getFontDescriptor().getFlags() & 4) != 0) {
            return false;
        }

        IPdfName subtype = parent.getDescendantFont().getSubtype();
        if (subtype == null) {
            return false;
        }
        if (!StringHelper.equals(subtype.getValue(), "CIDFontType2")) {
            return false;
        }
        if (!parent.getEncoding().isName()) {
            return false;
        }

        String _encoding = parent.getEncoding().getName().getValue();
        // The encoding is lowercased with the invariant culture before the search, so "Identity-H"
        // becomes "identity-h" and passes.
        if (Culture.getInvariant().getCompareInfo().indexOf(StringHelper.toLower(_encoding, Culture.getInvariant()), "identity", 1073741824L) == -1) {
            return false;
        }

        TrueTypeFont f = TypeHelper.as(parent.getFont(), TrueTypeFont.class);
        if (f == null) {
            return false;
        }

        String tt = getBaseFontName(f, parent);
        if (StringHelper.isNullOrEmpty(tt)) {
            return false;
        }

        // The request found here is handed back through fontFile and later loaded as the source of
        // the fallback font.
        fontFile[0] = FontNames.getInstance().find(tt);
        if (fontFile[0] == null || fontFile[0].getSource() != FontSource2.TTF) {
            return false;
        }

        if (parent.isSubsettable()) {
            if (f.getContext().getGlyphTable() == null) {
                return false;
            }
        } else if (parent.isCffFont()) {
            return false;
        }

        // Each mapping key is a list of codes. A key of two codes, or one whose single code is a
        // surrogate char, rejects the font.
        CMap obj = parent.getCMapTable();
        if (obj != null) {
            for (GenericList<Integer> key : ((CMapTable) obj.getMapping()).entries.getKeys()) {
                if (key.size() != 1) {
                    return false;
                }
                if (CharHelper.isSurrogate((char) ((int) key.get_Item(0)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false for fonts that are not subsettable. Returns true when the descriptor flag of
     * value 4 is set, when the font is not a TrueTypeFont, or when it has no glyph table.
     */
    private boolean hasNoFontFile(Type1Font font) {
        if (!font.isSubsettable()) {
            return false;
        }
        if (font.getFontDescriptor() != null && (font.getFontDescriptor().getFlags() & 4) != 0) {
            return true;
        }

        TrueTypeFont f = TypeHelper.as(font.getFont(), TrueTypeFont.class);
        if (f == null) {
            return true;
        }

        if (f.getContext().getGlyphTable() == null) {
            return true;
        }
        return false;
    }

    /**
     * compositeFonts is not consulted, so composite fonts are revisited and their page lists can
     * grow.
     */
    private boolean isCollected(int objectNumber) {
        return otherFonts.containsKey(objectNumber) || simpleFonts.containsKey(objectNumber);
    }

    /**
     * Tries the TrueType full name, then the BaseFont value, then getFontName, and returns "" if
     * all are empty. After cleaning, a '+' at index 6 with more text after it cuts the name to its
     * first seven characters: "ABCDEF+Arial" has '+' at 6 and length 12, so it becomes "ABCDEF+".
     * "AB+Font" and "ABCDEF+" stay unchanged.
     */
    private String getBaseFontName(TrueTypeFont parent, FontObject font) {
        String name = parent.getFullName();
        if (StringHelper.isNullOrEmpty(name)) {
            IPdfName baseFont = font.getBaseFont();
            if (baseFont != null && !StringHelper.isNullOrEmpty(baseFont.getValue())) {
                name = baseFont.getValue();
            } else {
                if (StringHelper.isNullOrEmpty(font.getFontName())) {
                    return "";
                }

                name = font.getFontName();
            }
        }
        name = PdfObjectFactory.cleanString(name);
        int pos = StringHelper.indexOf(name, '+');
        if (pos == 6 && name.length() > pos + 1) {
            name = StringHelper.substring(name, 0, pos + 1);
        }
        return name;
    }

    /**
     * Loads each page at most once into the shared map, keyed by page number.
     */
    private void addPagesOf(Dictionary<Integer, Page> dict, CompositeFontEntry entry) {
        for (int pageNum : entry.getPageNumbers()) {
            if (!dict.containsKey(pageNum)) {
                dict.addItem(pageNum, document.getPages().getUnrestricted(pageNum));
            }
        }
    }

    /**
     * Entries that are not subsettable, or that share a font file stream with a simpleFonts font,
     * are marked for removal. Each remaining entry loads its pages and a fallback font. The marked
     * entries are then removed, the collected pages are rewritten to use the fallbacks, original
     * and fallback fonts are embedded, and the loaded pages are freed.
     */
    private void processCompositeFonts(Dictionary<Integer, Integer> objectNumbers) {
        Dictionary<Integer, Page> pages = new Dictionary<Integer, Page>();
        FontLookup lookup = ProcessorFactory.createFontLookup();
        GenericList<Integer> unsubsettable = new GenericList<Integer>();
        byte[] type = new byte[]{0};
        // With an empty set, no composite font is dropped for sharing a stream.
        final boolean checkObjectNumbers = objectNumbers.size() != 0;

        for (int objectNumber : compositeFonts.getKeys()) {
            // Catches the entries that isSupportedCidFont accepted early without a font request.
            if (!compositeFonts.get_Item(objectNumber).getFont().isSubsettable()) {
                unsubsettable.addItem(objectNumber);
                continue;
            }

            if (checkObjectNumbers) {
                PdfStream fontData = resolveFontData(compositeFonts.get_Item(objectNumber).getFont().getDescendantFont(), type);
                if (fontData != null && objectNumbers.containsKey(fontData.getIndirectObject().getObjectNumber())) {
                    unsubsettable.addItem(objectNumber);
                    continue;
                }
            }

            CompositeFontEntry entry = compositeFonts.get_Item(objectNumber);
            addPagesOf(pages, entry);
            try {
                // The fallback is looked up from the font loaded by the entry's request and the
                // entry's first recorded page, which addPagesOf has just put into the map. If this
                // throws, the entry keeps no fallback font.
                entry.setFallbackFont(lookup.findFallbackFont(PdfObjectFactory.loadFont(entry.getFontFile()), pages.get_Item(entry.getPageNumbers().get_Item(0))));
                CidFont descendant = TypeHelper.as(entry.getFallbackFont().getDescendantFont(), CidFont.class);
                if (descendant != null) {
                    // The fallback's descendant metrics cache is cleared once the font is chosen.
                    descendant.clearMetricsCache();
                }
            } catch (RuntimeException ex) {
                // do nothing
            }
        }

        // Removal waits until the key iteration is finished; removed entries never reached
        // addPagesOf, so their pages are not loaded for them.
        for (int objectNumber : unsubsettable) {
            compositeFonts.removeItemByKey(objectNumber);
        }
        // Only pages recorded for the surviving entries are rewritten.
        scanPageContents(pages);

        for (int objectNumber : compositeFonts.getKeys()) {
            Type0Font parent = compositeFonts.get_Item(objectNumber).getFont();
            Type0Font substitute = compositeFonts.get_Item(objectNumber).getFallbackFont();
            // When the font cache reports it is disabled, the full names of both the original and
            // the fallback font are added to it.
            if (!document.getEngineDoc().getCore().getState().getOptions().getFontCache().isEnabled()) {
                document.getEngineDoc().getCore().getState().getOptions().getFontCache().add(parent.getFont().getFullName());
                document.getEngineDoc().getCore().getState().getOptions().getFontCache().add(substitute.getFont().getFullName());
            }
            // The original is always subset-embedded; the fallback is embedded only if it reports
            // isEmbedded, and otherwise its flag is cleared.
            parent.embedSubsetFont();
            if (substitute.isEmbedded()) {
                substitute.embedSubsetFont();
            } else {
                substitute.setEmbeddedFlag(false);
            }
        }

        // Pages are released only after rewriting and embedding are done, along with the page's
        // document memory when it has one.
        for (int num : pages.getKeyList()) {
            Page p = pages.get_Item(num);
            p.freeMemory();
            if (p.getDocument() != null) {
                p.getDocument().freeMemory();
            }
        }
    }

    /**
     * Rescans each page for the font operator and skips any page whose scan throws. The finally
     * block ends the replacer even if a replacement fails. Each text context whose font object
     * number is still in compositeFonts gets the entry's fallback font and the font resolved for
     * it, and the change is then applied.
     */
    private void scanPageContents(Dictionary<Integer, Page> pages) {
        for (int num : pages.getKeyList()) {
            Page p = pages.get_Item(num);
            ContentScanner scanner;
            ContentBlock[] blocks;
            try {
                scanner = new ContentScanner(p, p.getResources(), p.getContents());
                blocks = scanner.scan(StringHelper.FONT_OPERATOR, false);
            } catch (RuntimeException ex) {
                continue;
            }

            try {
                scanner.getReplacer().begin();
                Object recentFont = null;
                for (ContentBlock cb : blocks) {
                    for (int n = 0; n < cb.getContexts().length; n++) {
                        ContentContext c = cb.getContexts()[n];
                        int objectNumber = c.getTextState().getFont().getObjectNumber();
                        if (compositeFonts.containsKey(objectNumber)) {
                            Type0Font substitute = compositeFonts.get_Item(objectNumber).getFallbackFont();
                            c.replaceFont(substitute, c.getFontProcessor().resolve(substitute).getFont());
                            c.apply();
                        }
                    }
                }
            } finally {
                scanner.getReplacer().end();
            }
        }
    }

    /**
     * Holds one composite font, the fallback chosen in processCompositeFonts, the pages it appears
     * on (starting with the page where it was first found) and the font request used to load the
     * fallback.
     */
    private static class CompositeFontEntry {

        public CompositeFontEntry(Type0Font font, int pageNumber, FontRequest fontFile) {
            setFont(font);
            setPageNumbers(new GenericList<Integer>());
            getPageNumbers().addItem(pageNumber);
            setFontFile(fontFile);
        }

        private Type0Font font;

        public Type0Font getFont() {
            return font;
        }

        public void setFont(Type0Font value) {
            font = value;
        }

        private Type0Font fallbackFont;

        public Type0Font getFallbackFont() {
            return fallbackFont;
        }

        public void setFallbackFont(Type0Font value) {
            fallbackFont = value;
        }

        private GenericList<Integer> pageNumbers;

        public GenericList<Integer> getPageNumbers() {
            return pageNumbers;
        }

        public void setPageNumbers(GenericList<Integer> value) {
            pageNumbers = value;
        }

        private FontRequest fontFile;

        public FontRequest getFontFile() {
            return fontFile;
        }

        public void setFontFile(FontRequest value) {
            fontFile = value;
        }
    }
}
