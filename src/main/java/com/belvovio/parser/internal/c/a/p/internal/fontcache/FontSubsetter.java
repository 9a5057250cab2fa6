/*
 * Scans every page's text runs for the fonts they use, records which characters each font draws,
 * and replaces qualifying fonts with embedded Type 0 subsets holding only those glyphs. subset
 * drives the order: collect usage per font id into FontSubsetEntry objects, try to build a subset
 * for each entry, then hand the entries that gained a replacement font to a document handler and
 * to a page cache. The fontsByKey map and the embedMode chosen for the call are the state shared
 * by these steps. License checks can throw FontEmbeddingException while pages are scanned, and
 * failures while building a subset surface as PdfException.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.exceptions.FontEmbeddingException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontBase;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontLicenses;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.font.GlyphChecks;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.text.justify.JustifiedLine;
import com.belvovio.parser.internal.c.a.p.internal.text.justify.JustifiedSplitter;
import com.belvovio.parser.internal.c.a.p.internal.textutil.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontEmbeddingRights;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.typeutil.TypeHelper;

import java.util.Iterator;

/**
 * Scans document pages for used fonts and creates subset replacements.
 * <p/>
 * Analyzes page content streams to identify font usage, creates subsetted font copies
 * containing only the used glyphs, and registers the replacement fonts.
 */
public class FontSubsetter implements buildCrossIcon, buildTriangleIcon {

    /**
     * Document whose pages are scanned and whose page list, font registry settings and session
     * font store the subset step uses; set once by the constructor.
     */
    private IDocument document;

    /**
     * Collected font subset entries keyed by font ID.
     */
    private Dictionary2<Integer, FontSubsetEntry> fontsByKey = new Dictionary2<Integer, FontSubsetEntry>();

    /**
     * Embedding mode for this subsetting operation.
     */
    private byte embedMode;

    /**
     * Constructs a FontSubsetter for the given document.
     *
     * @param document The document to scan for fonts
     */
    public FontSubsetter(IDocument document) {
        this.document = document;
    }

    /**
     * Scans document pages for font usage and creates subset replacements.
     *
     * @param embedMode The embedding mode controlling subsetting behavior
     */
    @Override
    public void subset(byte embedMode) {
        // Stored before collection because checkFontLicense and needsSubset read it while pages
        // are scanned; a nonzero mode also brings non-TrueType fonts into the subset pass.
        this.embedMode = embedMode;
        prepareFonts();
        // No font qualified, so neither the document handler nor the page cache is called.
        if (this.fontsByKey.size() == 0) {
            return;
        }
        long i = 0;
        // Every collected entry gets a subset attempt; entries whose attempt bails out keep a null
        // replacement font and are filtered out by both registration steps below.
        Iterator it = fontsByKey.getKeys().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            int fontId = TypeHelper.convertTo(obj, Integer.TYPE);
            subsetFont(fontsByKey.get_Item(Integer.valueOf(fontId)));
        }
        // Registration runs only after every entry has been tried, so both steps see the final set
        // of replacement fonts.
        registerSubsets();
        registerFonts();
    }

    private void prepareFonts() {
        collectPageFonts();
    }

    private void collectPageFonts() {
        // The default handler is called with each page and this subsetter, after the page's own
        // content stream has been processed.
        buildStarIcon handler = ProcessorFactory.createDefaultHandler();
        int i = 1;
        // Pages are addressed from 1 to size() inclusive; a document with no pages leaves
        // fontsByKey empty and subset returns early.
        while (i <= this.document.getPages().size()) {
            com.belvovio.parser.internal.c.a.p.Page page = this.document.getPages().getUnrestricted(i);
            processPage(page, page.getContents(), page.getResources());
            handler.process(page, this);
            i++;
        }
    }

    @Override
    public void processPage(com.belvovio.parser.internal.c.a.p.Page page, OperatorCollection collection, Resources resources) {
        // A page with no content operators contributes no fonts.
        if (collection == null || collection.size() == 0) {
            return;
        }
        // The splitter groups the operators into lines of runs; each run carries the text state
        // whose font is tracked below.
        JustifiedSplitter splitter = new JustifiedSplitter(page, page.getResources(), collection);
        JustifiedLine[] lines = splitter.split(StringHelper.SPLIT_CHARS, false);
        int i = 0;
        while (i < lines.length) {
            for (int j = 0; j < lines[i].getRuns().length; j++) {
                ContentContext run = lines[i].getRuns()[j];
                FontObject font = run.getTextState().getFont();
                // A font is checked only until it gets an entry; fonts rejected by needsSubset
                // never get one, so they are checked again for each later run that uses them. A
                // license failure throws out of the whole subset call.
                if (!this.fontsByKey.containsKey(font.getId())) {
                    checkFontLicense(font);
                    if (!needsSubset(font)) {
                        continue;
                    }
                    this.fontsByKey.set_Item(font.getId(), new FontSubsetEntry(font));
                }
                // Both calls run for every run of a tracked font, so usedPages holds at least the
                // page where the entry was created, which subsetFont relies on.
                this.fontsByKey.get_Item(font.getId()).recordUsage(run, page);
                this.fontsByKey.get_Item(font.getId()).addPage(page.getNumber());
            }
            i++;
        }
    }

    private void checkFontLicense(FontObject font) {
        // TrueType programs are judged by their own embedding flags whatever embedMode is; a
        // program that cannot be cast to TrueTypeFont passes without a check.
        if (font.isTrueTypeProgram()) {
            TrueTypeFont trueTypeFont = (TrueTypeFont) TypeHelper.cast(font.getProgram(), TrueTypeFont.class);
            if (trueTypeFont == null) {
                return;
            }
            if (FontEmbeddingRights.getEmbeddingFlags(trueTypeFont).isSubsetProhibited()) {
                throw new FontEmbeddingException("Font subsetting is prohibited because of license restrictions");
            }
        } else if (this.embedMode != (byte) 0 && !FontLicenses.getInstance(font).isEmbeddingAllowed()) {
            // Fonts without a TrueType program are checked against their license only when
            // embedMode is nonzero.
            throw new FontEmbeddingException("Font embedding is prohibited because of font license restrictions");
        }
    }

    private boolean needsSubset(FontObject font) {
        // TrueType fonts always qualify; other fonts only when embedMode is nonzero, e.g. mode 0
        // with a Type1 font yields false and that font is left untouched.
        return font.isTrueTypeProgram() || this.embedMode != (byte) 0;
    }

    private void subsetFont(FontSubsetEntry subsetEntry) {
        // Skips fonts with no program or whose subset would not be smaller: with 40 distinct
        // characters, a program of 41 glyphs is kept as is (41 <= 40 + 1), while 42 glyphs
        // proceeds. This getText call also freezes the entry's cached text.
        if (subsetEntry.getSourceFont().getProgram() == null
                || subsetEntry.getSourceFont().getProgram().getGlyphCount() <= subsetEntry.getText().length() + 1) {
            return;
        }
        TrueTypeFont subsetFont = GlyphChecks.createSubsetFont(subsetEntry.getSourceFont());
        // If any used character lacks a usable glyph the subset is abandoned and the entry keeps
        // no replacement, so the original font stays in use.
        if (!fillGlyphs(subsetEntry, subsetFont)) {
            return;
        }
        // The subset tag is added to the source font name and the result is cleaned into a PDF
        // name; the same name is set on the subset program here and later as base font on both the
        // Type 0 font and its descendant.
        IPdfName fontName = PdfObjectFactory.createName(PdfObjectFactory.cleanString(PdfFont.addSubsetTag(subsetEntry.getSourceFont().getFontName())));
        PdfHelper.setFontName((FontProgram) subsetFont, fontName.getValue());
        Type0Font type0Font;
        try {
            // The Type 0 font is built against the first page on which the font was used;
            // usedPages is never empty here because addPage follows every entry creation.
            type0Font = ProcessorFactory.createFontLookup().createType0Font(subsetFont, this.document.getPages().get_Item(subsetEntry.getUsedPages()[0]));
        } catch (RuntimeException e2) {
            throw new PdfException("Unable to create Type 0 font for subset data", e2);
        }
        FontBase descendantFont = type0Font.getDescendantFont();
        // When the registry settings do not have subsetting enabled, the descendant's font data is
        // added to those settings directly.
        if (!this.document.getEngineDoc().getContext().getFonts().getRegistry().getSettings().isSubsetEnabled()) {
            this.document.getEngineDoc().getContext().getFonts().getRegistry().getSettings().addFont(descendantFont.getProgram().getFontData());
        }
        // License checks are turned off for the new font; the source font's license was already
        // checked when it was first collected.
        type0Font.disableLicenseCheck();
        try {
            // Any runtime failure while applying, reloading or naming the subset is rethrown as
            // PdfException, which ends the whole subset call rather than skipping this font.
            ProcessorFactory.createDocumentHandler(this.document.getEngineDoc().getSession().getResources().getFontStore()).applySubset(type0Font, subsetFont);
            ((PdfFont) descendantFont).updateEmbeddedFlag();
            ((PdfFont) descendantFont).reloadFont();
            type0Font.setBaseFontEmbedded(fontName, true);
            ((CidFont) descendantFont).setBaseFontEmbedded(fontName, true);
        } catch (RuntimeException e) {
            throw new PdfException("Unable to embed new Type 0 font for subset data", e);
        }
        // Reached only on success, so a non-null replacement font is the marker that
        // registerSubsets and registerFonts test.
        subsetEntry.setReplacementFont(type0Font);
    }

    private boolean fillGlyphs(FontSubsetEntry subsetEntry, TrueTypeFont subsetFont) {
        // All-or-nothing: the first character that resolves to an empty glyph, has no metrics, or
        // throws makes the method return false, discarding the partly filled subset font.
        for (int i = 0; i < subsetEntry.getText().length(); i++) {
            GlyphMetrics2 metrics;
            char ch = subsetEntry.getText().charAt(i);
            try {
                Glyph glyph = resolveGlyph(subsetEntry.getSourceFont(), ch);
                if (GlyphChecks.isEmpty(glyph)) {
                    return false;
                }
                metrics = subsetEntry.getSourceFont().getProgram().getMetricsSource().getMetrics(glyph);
                if (metrics == null) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
            // The source glyph's metrics locate the matching glyph index in the subset font, and
            // the character is mapped to that index.
            int newIndex = PdfHelper.findIndex(subsetFont, metrics);
            subsetFont.getGlyphSource().addCharMapping(newIndex, ch);
        }
        return true;
    }

    private void registerSubsets() {
        // Keyed by source font id and holding only the entries that received a replacement font.
        Dictionary2 fontsBySourceId = new Dictionary2<>();
        Iterator it = this.fontsByKey.getKeys().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            int fontId = TypeHelper.convertTo(obj, Integer.TYPE);
            if (this.fontsByKey.get_Item(fontId).getReplacementFont() != null) {
                fontsBySourceId.addItem(Integer.valueOf(fontId), this.fontsByKey.get_Item(Integer.valueOf(fontId)));
            }
        }
        ProcessorFactory.createDocumentHandler(this.document).applySubsets(fontsBySourceId);
    }

    private void registerFonts() {
        // Filled with the same entries as registerSubsets, then passed as one array to the page
        // cache.
        GenericList<FontSubsetEntry> replacementFonts = new GenericList<>();
        Iterator it = this.fontsByKey.getKeys().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            int fontId = TypeHelper.convertTo(obj, Integer.TYPE);
            if (this.fontsByKey.get_Item(fontId).getReplacementFont() != null) {
                replacementFonts.addItem(this.fontsByKey.get_Item(fontId));
            }
        }
        ProcessorFactory.createGenericCache(this.document).registerAll((FontEntry[]) replacementFonts.toArray(new FontSubsetInfo[0]));
    }

    private Glyph resolveGlyph(FontObject font, char ch) {
        // Checked in this order: Type0, Type1, then SimpleFont, each using the matching
        // GlyphChecks overload; any other font kind gets the notDef glyph, which fillGlyphs then
        // passes to its empty-glyph check.
        if (TypeHelper.isInstance(font, Type0Font.class)) {
            return GlyphChecks.findGlyph((Type0Font) TypeHelper.cast(font, Type0Font.class), ch);
        }
        if (TypeHelper.isInstance(font, Type1Font.class)) {
            return GlyphChecks.findGlyph((Type1Font) TypeHelper.cast(font, Type1Font.class), ch);
        }
        if (TypeHelper.isInstance(font, SimpleFont.class)) {
            return GlyphChecks.findGlyph((SimpleFont) TypeHelper.cast(font, SimpleFont.class), ch);
        }
        return GlyphChar.notDef();
    }

    /**
     * Collects the set of characters used by a font across one or more pages.
     */
    private static class FontSubsetEntry implements FontSubsetInfo {

        private FontObject sourceFont;

        /**
         * Characters in the order markCharacters appended them; the source for getText.
         */
        private TextBuilder2 text = new TextBuilder2();

        /**
         * Flags indicating which character codes are used (64K bytes for BMP coverage).
         */
        private byte[] usedChars = new byte[65536];

        /**
         * Highest character appended so far; starts at 0.
         */
        private int maxChar = 0;

        /**
         * Snapshot of text taken on the first getText call; characters marked later are not
         * reflected, so all usage must be recorded before subsetFont reads it.
         */
        private String cachedText;

        /**
         * Page numbers where this font is used.
         */
        private GenericList<Integer> usedPages = new GenericList<>();

        /**
         * Subset replacement font, or null if none was created.
         */
        private FontObject replacementFont = null;

        public FontSubsetEntry(FontObject font) {
            this.sourceFont = font;
        }

        /**
         * Gets the source font.
         *
         * @return the source FontObject
         */
        FontObject getSourceFont() {
            return this.sourceFont;
        }

        /**
         * Gets the concatenated text of all used characters.
         *
         * @return the used character text
         */
        String getText() {
            // Built lazily once; every later call returns the same string.
            if (this.cachedText == null) {
                buildText();
            }
            return this.cachedText;
        }

        /**
         * Gets the page numbers where this font is used.
         *
         * @return array of page numbers
         */
        @Override
        public Integer[] getUsedPages() {
            // Returns a new array in first-use order; index 0 is the first page where the font
            // appeared.
            return this.usedPages.toArray(new Integer[0]);
        }

        /**
         * Gets the replacement subset font.
         *
         * @return the replacement FontObject, or null
         */
        @Override
        public FontObject getReplacementFont() {
            return this.replacementFont;
        }

        /**
         * Gets the base source font.
         *
         * @return the source FontObject
         */
        @Override
        public FontObject getBaseFont() {
            return this.sourceFont;
        }

        /**
         * Records usage of a font in a content context.
         *
         * @param run The content context
         * @param page The page reference
         */
        public void recordUsage(ContentContext run, com.belvovio.parser.internal.c.a.p.Page page) {
            // Walks the commands of the run's content: string operands and the string items of
            // array operands are marked, other operand kinds are ignored.
            Iterator it = run.getContent().getOperators().getCommand().iterator();
            while (it.hasNext()) {
                ContentCommand contentCommand = (ContentCommand) it.next();
                PdfObject2 token = (PdfObject2) contentCommand.getOperand();
                if (token.isArray()) {
                    for (PdfObject2 pv : token.getArrayItems()) {
                        if (pv.isString()) {
                            markCharacters(pv.asString(), run, page);
                        }
                    }
                } else if (token.isString()) {
                    markCharacters(((PdfObject2) contentCommand.getOperand()).asString(), run, page);
                }
            }
        }

        /**
         * Adds a page number to the usage list.
         *
         * @param pageNum The page number
         */
        public void addPage(int pageNum) {
            // Keeps each page number once, preserving first-use order.
            if (!this.usedPages.containsItem(pageNum)) {
                this.usedPages.addItem(pageNum);
            }
        }

        /**
         * Sets the replacement subset font.
         *
         * @param replacementFont The replacement FontObject
         */
        public void setReplacementFont(FontObject replacementFont) {
            this.replacementFont = replacementFont;
        }

        private void markCharacters(PdfBoolean2 operand, ContentContext run, com.belvovio.parser.internal.c.a.p.Page page) {
            String str = operand.getStringValue();
            for (int i = 0; i < str.length(); i++) {
                // A char indexes usedChars directly; its range 0 to 65535 matches the array
                // length, so every character is in bounds.
                char ch = str.charAt(i);
                // A character is appended, and its flag byte set to 1, only when the bit test on
                // that byte yields 0; maxChar tracks the largest such character, e.g. marking 'a',
                // 'c', 'b' leaves maxChar at 'c'.
                if (TypeHelper.getBits(Byte.valueOf(usedChars[ch]), 6) == 0) {
                    usedChars[ch] = 1;
                    text.append(ch);
                    if (maxChar < ch) {
                        maxChar = ch;
                    }
                }
            }
        }

        private void buildText() {
            // Captures the builder's current contents as the cached text.
            this.cachedText = text.toString();
        }
    }
}
