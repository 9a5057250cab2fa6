/*
 * Collects the distinct character codes shown with one font across a page's text commands, and
 * turns each code into a GlyphInfo with its Unicode character and, for composite fonts, its glyph
 * id. It also gathers what the font needs written back: a glyph name set for embedded simple
 * fonts, a CID map for embedded composite fonts under PDF/A-1a or 1b, and a per-glyph value store
 * for CIDFontType2 descendants. GlyphMapper holds the shared state (seen-flag table, glyph list,
 * lazily built collections). The nested GlyphCollector is built on the first string and routes
 * each code: collect, collectString, collectChars, accept, collectGlyph, handleGlyph. The write
 * methods later push the gathered data into the font, gated by FlagAccessor flags.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidCharMap;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.GlyphNameSet;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CellValueStore;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.strings.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.embedding.ContentWriter;
import com.belvovio.parser.internal.c.a.p.internal.embedding.FontStreamBuilder;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.NameIndexer;
import com.belvovio.parser.internal.c.a.p.internal.fontencoding.GlyphNameTable;
import com.belvovio.parser.internal.c.a.p.internal.font.FlagAccessor;
import com.belvovio.parser.internal.c.a.p.internal.font.FlagAccessorFactory;
import com.belvovio.parser.internal.c.a.p.internal.font.SymbolicGlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.typeutil.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.encoding.AbstractEncoding;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.text.justify.ContentContext;

public class GlyphMapper {
    protected FontObject font;
    protected FontObject replacementFont;
    protected GenericList<Integer> codeList = new GenericList<>();
    /**
     * One byte per 16-bit code, set to 1 the first time a code is seen so later repeats skip glyph
     * creation; 65536 slots cover codes 0 to 65535, and codes outside that range are deduplicated
     * through the glyph list instead.
     */
    protected byte[] seenFlags = new byte[65536];
    /**
     * Highest code recorded through the flag-table path; codes deduplicated through the list path
     * never raise it.
     */
    protected int maxGlyphIndex = 0;
    /**
     * Glyphs in first-seen order; getText and getCachedPdfString build their strings in this
     * order.
     */
    protected GenericList<GlyphInfo> glyphs = new GenericList<>();
    /**
     * Both caches are filled on their first call and nothing in this class resets them.
     */
    protected String cachedText = null;
    protected PdfBoolean2 cachedPdfString = null;
    protected GlyphNameSet glyphNames = null;
    protected CidCharMap cidCharMap = null;
    protected CellValueStore valueStore = null;
    /**
     * Created by the first collectString call, with its enable flags fixed from the font as it was
     * at that moment.
     */
    protected GlyphCollector collector = null;
    protected Type0Font type0Font = null;
    protected RenderingContext context;
    protected boolean detailsInitialized = false;
    /**
     * Set by handleGlyph when a non-private-use character maps through GlyphNameTable to a
     * private-use one under strategy 2.
     */
    protected boolean puaSubstituted = false;
    /**
     * Null until initializeDetails runs, so readers must check isDetailsInitialized first.
     */
    protected GenericDictionary<Character, GlyphInfo> glyphsByChar;
    protected short pageIndex = 0;
    protected PdfStream stream;
    protected byte streamFlag;
    /**
     * Its locked, persistent and retained flags decide which write methods act and whether clear
     * drops the font and stream.
     */
    protected FlagAccessor flagAccessor = FlagAccessorFactory.create();
    protected FontFormat fontFormat;

    /**
     * The initial code is recorded before the empty initialize hook runs; more codes come through
     * addCode.
     */
    public GlyphMapper(FontObject font, RenderingContext context, int code) {
        this.font = font;
        this.fontFormat = font.getFormat();
        this.context = context;
        codeList.addItem(code);
        initialize();
    }

    public FontObject getFont() {
        return this.font;
    }

    public final FontObject getFontObject() {
        return this.font;
    }

    public final FontObject getReplacementFont() {
        return this.replacementFont;
    }

    public final void setReplacementFont(FontObject font) {
        this.replacementFont = font;
    }

    public final Integer[] getCodes() {
        return codeList.toArray(new Integer[0]);
    }

    public GlyphInfo[] getGlyphs() {
        return glyphs.toArray(new GlyphInfo[0]);
    }

    public GlyphNameSet getGlyphNames() {
        return glyphNames;
    }

    public CidCharMap getCidCharMap() {
        return cidCharMap;
    }

    public Type0Font getType0Font() {
        return type0Font;
    }

    public void setType0Font(Type0Font type0Font) {
        this.type0Font = type0Font;
    }

    public boolean hasGlyphNames() {
        return glyphNames != null;
    }

    public boolean hasCidCharMap() {
        return cidCharMap != null;
    }

    public boolean hasValueStore() {
        return valueStore != null;
    }

    public boolean isDetailsInitialized() {
        return detailsInitialized;
    }

    public GenericDictionary<Character, GlyphInfo> getGlyphsByChar() {
        return glyphsByChar;
    }

    public boolean isPuaSubstituted() {
        return puaSubstituted;
    }

    protected final short getPageIndex() {
        return pageIndex;
    }

    /**
     * Ends the batch that collectValue opened and reinitializes the store before handing it out,
     * so it needs collectValue to have created the store first.
     */
    public CellValueStore getValueStore() {
        valueStore.endBatch();
        valueStore.initialize();
        return valueStore;
    }

    /**
     * Each glyph adds exactly one char, so a code whose ToUnicode entry gives zero or several code
     * points contributes '\0' (see createGlyph).
     */
    public String getText() {
        if (cachedText == null) {
            TextBuilder2 builder = new TextBuilder2();
            for (GlyphInfo glyph : glyphs) {
                builder.append(glyph.getUnicode());
            }
            cachedText = builder.toString();
        }
        return cachedText;
    }

    /**
     * Each code is cast to char, which keeps its low 16 bits; for example, code 0x41 adds 'A'. The
     * font's encoding is then attached to the resulting string.
     */
    public PdfBoolean2 getCachedPdfString() {
        if (cachedPdfString == null) {
            TextBuilder2 builder = new TextBuilder2();
            for (GlyphInfo glyph : glyphs) {
                builder.append((char) (int) glyph.getCode());
            }
            cachedPdfString = PdfObjectFactory.createText(builder.toString(), font, false);
            cachedPdfString.setEncoding(font.getEncoding());
        }
        return cachedPdfString;
    }

    public final PdfStream getStream() {
        return this.stream;
    }

    public final void setStream(PdfStream stream) {
        this.stream = stream;
    }

    /**
     * The flag travels in a one-element array so FontStreamBuilder can write a new value back into
     * streamFlag; the stream is built only while it is still null.
     */
    public final PdfStream resolveStream() {
        if (stream == null) {
            byte[] flag = {streamFlag};
            this.stream = FontStreamBuilder.create(getFont(), flag);
            streamFlag = flag[0];
        }
        return stream;
    }

    public final byte getStreamFlag() {
        return this.streamFlag;
    }

    public final FlagAccessor getFlagAccessor() {
        return this.flagAccessor;
    }

    public final FontFormat getFontFormat() {
        return this.fontFormat;
    }

    public final void setFontFormat(FontFormat fontFormat) {
        this.fontFormat = fontFormat;
    }

    /**
     * Acts only when the locked flag is set and no separate Type0 font was assigned; for a
     * composite font, the descendant font is the one written with the stream.
     */
    public final void writeFont(ContentWriter writer) {
        if (!getFlagAccessor().isLocked()) {
            return;
        }
        if (type0Font != null) {
            return;
        }
        PdfFont pdfFont;
        if (TypeHelper.isInstance(font, Type0Font.class)) {
            pdfFont = TypeHelper.cast(TypeHelper.cast(font, Type0Font.class).getDescendantFont(), PdfFont.class);
        } else {
            pdfFont = TypeHelper.cast(font, PdfFont.class);
        }
        writer.writeFont(pdfFont, this.stream);
    }

    /**
     * Needs the persistent flag, a collected CID map and a Type0 font. The map's stream content
     * goes into the descriptor dictionary, and a new CidCharMap over the descendant becomes the
     * descriptor's CidSet.
     */
    public final void writeCidSet() {
        if (!getFlagAccessor().isPersistent()) {
            return;
        }
        PdfStream pdfStream = getCidCharMap().getStream();
        ((PdfFontDescriptor) getFont().getFontDescriptor()).getDictionary().putEntry("", pdfStream.getContentString());
        getFont().getFontDescriptor().setCidSet(new CidCharMap(TypeHelper.cast(TypeHelper.cast(getFont(), Type0Font.class).getDescendantFont(), CidFont.class), pdfStream));
    }

    /**
     * Needs the retained flag and a Type0 font; the descendant gets a store if it has none, then
     * receives this store with its batch ended by getValueStore.
     */
    public final void writeValueStore() {
        if (!getFlagAccessor().isRetained()) {
            return;
        }
        CidFont cidFont = TypeHelper.cast(TypeHelper.cast(getFont(), Type0Font.class).getDescendantFont(), CidFont.class);
        if (cidFont.getStore() == null) {
            cidFont.createStore();
        }
        cidFont.setValueStore(getValueStore());
    }

    /**
     * The font and stream stay when any gating flag is set, so the write methods can still run.
     * The per-run glyph state is always dropped, and because seenFlags becomes null, no strings
     * may be collected after clear.
     */
    public void clear() {
        if (!flagAccessor.isLocked() && !flagAccessor.isPersistent() && !flagAccessor.isRetained()) {
            releaseReferences();
        }
        replacementFont = null;
        glyphs.clear();
        collector = null;
        seenFlags = null;
    }

    public void releaseReferences() {
        stream = null;
        fontFormat = null;
        font = null;
        type0Font = null;
    }

    /**
     * Replaces the font and re-reads its format; resolveStream is called only when a stream
     * already exists.
     */
    public void updateFont(FontObject font) {
        this.font = font;
        this.fontFormat = font.getFormat();
        if (stream != null) {
            resolveStream();
        }
    }

    public final void collect(ContentContext contentContext, Page page) {
        collectCommands(contentContext, page);
    }

    /**
     * An array operand contributes each text item and skips its other items; a plain text operand
     * is collected directly; any other operand is ignored.
     */
    private void collectCommands(ContentContext contentContext, Page page) {
        for (ContentCommand command : contentContext.getContent().getCommands().getCommand()) {
            PdfObject2 operand = (PdfObject2) command.getOperand();
            if (operand.isArray()) {
                for (PdfObject2 item : operand.getItems()) {
                    if (item.isText()) {
                        collectString(item.getString(), contentContext, page);
                    }
                }
                continue;
            }
            if (operand.isText()) {
                collectString(((PdfObject2) command.getOperand()).getString(), contentContext, page);
            }
        }
    }

    /**
     * Flags are computed once, on the first string. Type0 collection needs a Type0 font (or a
     * CidFont's Type0 parent), embedding, a descendant descriptor and PDF/A-1a or 1b. Simple
     * collection needs an embedded SimpleFont with a descriptor under the same formats. Neither
     * applies to TextContainer or Type1Font.
     */
    protected void collectString(PdfBoolean2 string, ContentContext contentContext, Page page) {
        if (collector == null) {
            boolean simpleFontEnabled = false;
            boolean type0Enabled = false;
            boolean lookupEnabled = false;
            if (!TypeHelper.isInstance(font, TextContainer.class) && !TypeHelper.isInstance(font, Type1Font.class)) {
                Type0Font type0 = TypeHelper.cast(font, Type0Font.class);
                if (type0 == null && TypeHelper.isInstance(font, CidFont.class)) {
                    type0 = (Type0Font) ((CidFont) font).getParent();
                }
                if (type0 != null && (type0.getDescendantFont().isEmbedded() || type0.isEmbedded()) && (context.getOptions().getFormat() == PdfFormat.PDF_A_1B || context.getOptions().getFormat() == PdfFormat.PDF_A_1A) && type0.getDescendantFont().getFontDescriptor() != null) {
                    type0Enabled = true;
                }
                SimpleFont simple = TypeHelper.cast(font, SimpleFont.class);
                if (simple != null && simple.isEmbedded() && simple.getFontDescriptor() != null && (context.getOptions().getFormat() == PdfFormat.PDF_A_1B || context.getOptions().getFormat() == PdfFormat.PDF_A_1A)) {
                    simpleFontEnabled = true;
                }
            }
            // The lookup flag depends only on the font being Type0 with a CIDFontType2 descendant
            // that has a descriptor, whatever the output format; a bare CidFont never enables it.
            Type0Font type0Font1 = TypeHelper.cast(font, Type0Font.class);
            if (type0Font1 != null && type0Font1.getDescendantFont().getFontDescriptor() != null && "CIDFontType2".equals(type0Font1.getDescendantFont().getSubtype().getName())) {
                lookupEnabled = true;
            }
            collector = new GlyphCollector(this, simpleFontEnabled, type0Enabled, lookupEnabled);
        }
        collectChars(string, contentContext, page);
    }

    /**
     * The page and context are set on the collector before codes arrive, because accept passes
     * them on to handleGlyph.
     */
    protected void collectChars(PdfBoolean2 string, ContentContext contentContext, Page page) {
        collector.setContext(contentContext, page);
        // With a NameIndexer encoding, each char of the text is one code and its position is the
        // index; for example, "AB" sends (65,0) and then (66,1).
        if (TypeHelper.isInstance(font.getEncoding(), NameIndexer.class)) {
            long index = 0L;
            for (int i = 0; i < string.getText().length(); i++) {
                char charAt = string.getText().charAt(i);
                collector.accept(charAt, index);
                index += 1L;
            }
        } else if (TypeHelper.isInstance(font.getEncoding(), CompositeEncoding.class)) {
            CompositeEncoding compositeEncoding = TypeHelper.cast(font.getEncoding(), CompositeEncoding.class);
            PdfStreamObject streamObject = TypeHelper.cast(string, PdfStreamObject.class);
            if (string.isEncoded()) {
                compositeEncoding.getDecoder().dispatchWords(StringHelper.joinChars(StringHelper.trimChars(streamObject.getData(), new char[]{}), new char[]{}), new AbstractEncoding.ValueCallback() {
                    @Override
                    public void accept(long code, long index) {
                        collector.accept(code, index);
                    }
                });
            } else {
                compositeEncoding.getDecoder().dispatchCodes(streamObject.getText(), new AbstractEncoding.ValueCallback() {
                    @Override
                    public void accept(long code, long index) {
                        collector.accept(code, index);
                    }
                });
            }
        }
    }

    /**
     * Strategy 0 turns off private-use handling. A private-use character is registered and
     * processed; any other character only marks puaSubstituted, under strategy 2, when
     * GlyphNameTable maps it to a private-use character.
     */
    protected void handleGlyph(GlyphInfo glyph, ContentContext contentContext, Page page, int index) {
        if (context.getOptions().getTextSettings().getPuaTextProcessingStrategy() == 0) {
            return;
        }
        char ch = glyph.getUnicode();
        if (SymbolicGlyphMapper.isPrivateUse(ch)) {
            processGlyph(glyph, contentContext, index, page);
        } else if (GlyphNameTable.getTable().containsKey(ch) && context.getOptions().getTextSettings().getPuaTextProcessingStrategy() == 2 && SymbolicGlyphMapper.isPrivateUse(((Character) GlyphNameTable.getTable().get_Item(Character.valueOf(ch))).charValue())) {
            puaSubstituted = true;
        }
    }

    /**
     * The name set is created on the first glyph. The encoding's glyph for the code is both added
     * to the set and attached to the GlyphInfo.
     */
    protected void collectSimpleGlyph(GlyphInfo glyph, SimpleFont simpleFont) {
        if (glyphNames == null) {
            glyphNames = new GlyphNameSet(simpleFont);
        }
        Glyph glyphObject = simpleFont.getEncoding().getGlyph(TypeHelper.convert(Long.valueOf(glyph.getCode()), 10));
        glyphNames.addGlyphObject(glyphObject);
        glyph.setGlyph(glyphObject);
    }

    /**
     * The CID map is keyed by glyph id rather than character code, so two codes that share a gid
     * add the same entry.
     */
    protected void collectType0Glyph(GlyphInfo glyph, Type0Font type0Font1) {
        if (cidCharMap == null) {
            cidCharMap = new CidCharMap((CidFont) type0Font1.getDescendantFont());
        }
        cidCharMap.add(TypeHelper.convert(Long.valueOf(glyph.getGid()), 10));
    }

    /**
     * Keyed by glyph id, so the first code seen for a gid sets its glyph object; later codes with
     * the same gid return early and get no glyph attached.
     */
    protected void collectValue(GlyphInfo glyph, Type0Font type0Font1) {
        if (valueStore == null) {
            valueStore = new CellValueStore((CidFont) type0Font1.getDescendantFont());
            valueStore.beginBatch();
        }
        if (valueStore.containsKey(TypeHelper.convert(Long.valueOf(glyph.getGid()), 10))) {
            return;
        }
        Glyph glyphObject = type0Font1.getEncoding().getGlyph(TypeHelper.convert(Long.valueOf(glyph.getCode()), 10));
        valueStore.put(TypeHelper.convert(Long.valueOf(glyph.getGid()), 10), glyphObject);
        glyph.setGlyph(glyphObject);
    }

    /**
     * Reads the seen flag for c, which is set by GlyphCollector.accept when a code first arrives.
     */
    public boolean isMarked(char c) {
        return TypeHelper.convert(Byte.valueOf(this.seenFlags[c]), 6) == 1;
    }

    /**
     * Keeps codeList free of duplicates; adding an existing code does nothing.
     */
    public void addCode(int code) {
        if (!codeList.containsItem(code)) {
            codeList.addItem(code);
        }
    }

    void initialize() {
    }

    /**
     * The glyph is registered under its Unicode character before the isPuaEnabled check, so
     * glyphsByChar fills even when that option is off. Only strategy 1 hands the occurrence to the
     * rendering context.
     */
    protected void processGlyph(GlyphInfo glyph, ContentContext contentContext, int index, Page page) {
        initializeDetails();
        putGlyph(glyph.getUnicode(), glyph);
        if (!context.getOptions().isPuaEnabled()) {
            return;
        }
        if (context.getOptions().getTextSettings().getPuaTextProcessingStrategy() == 1) {
            context.applyPuaStrategy(contentContext, glyph.getUnicode(), index, page, this);
        }
    }

    public void initializeDetails() {
        // Runs once; later calls keep the existing map and its entries.
        if (!detailsInitialized) {
            detailsInitialized = true;
            glyphsByChar = new GenericDictionary<>();
        }
    }

    public void putGlyph(char c, GlyphInfo glyph) {
        // The first glyph registered for a character wins; later ones are ignored.
        if (!glyphsByChar.containsKey(c)) {
            glyphsByChar.addItem(Character.valueOf(c), glyph);
        }
    }

    /**
     * Turns decoded codes into GlyphInfo entries on the mapper and decides, from flags fixed at
     * construction, which font data each new glyph feeds.
     */
    public static class GlyphCollector {
        protected GlyphMapper mapper;
        protected Type0Font type0Font = null;
        protected boolean simpleFontEnabled = false;
        protected boolean type0Enabled = false;
        protected boolean lookupEnabled = false;
        protected ContentContext contentContext;
        protected Page page;

        public GlyphCollector(GlyphMapper mapper, boolean simpleFontEnabled, boolean type0Enabled, boolean lookupEnabled) {
            this.mapper = mapper;
            // type0Font stays null for simple fonts, and accept uses that null to choose the
            // simple-font paths.
            if (TypeHelper.isInstance(this.mapper.font, Type0Font.class) || TypeHelper.isInstance(this.mapper.font, CidFont.class)) {
                type0Font = resolveType0Font();
            }
            this.simpleFontEnabled = simpleFontEnabled;
            this.type0Enabled = type0Enabled;
            this.lookupEnabled = lookupEnabled;
        }

        /**
         * Composite codes from 0 to 65534 use the flag table: the first occurrence creates and
         * collects a glyph; a repeat is only re-handled when glyphsByChar has an entry for the
         * code cast to char. For example, code 0x20 shown twice creates one glyph and is
         * re-handled only if that entry exists.
         */
        public void accept(long code, long index) {
            if (type0Font != null) {
                // Codes outside this range fall through to the list path below, which builds and
                // collects a glyph on every occurrence.
                if (code >= 0L && TypeHelper.toLong(code, 10) < 65535L) {
                    if (TypeHelper.convert(Byte.valueOf(mapper.seenFlags[(int) code]), 6) == 0) {
                        mapper.seenFlags[(int) code] = 1;
                        GlyphInfo glyph = createGlyph(code);
                        mapper.glyphs.addItem(glyph);
                        if (mapper.maxGlyphIndex < TypeHelper.toLong(code, 10)) {
                            mapper.maxGlyphIndex = TypeHelper.convert(code, 10);
                        }
                        collectGlyph(glyph, index);
                    } else if (mapper.isDetailsInitialized() && mapper.getGlyphsByChar().containsKey((char) (int) code)) {
                        GlyphInfo glyph = mapper.getGlyphsByChar().get_Item((char) (int) code);
                        mapper.handleGlyph(glyph, contentContext, page, TypeHelper.convert(Long.valueOf(index), 10));
                    }
                    return;
                }
                // codes beyond the flag table are deduplicated by list lookup
                GlyphInfo glyph = createGlyph(code);
                if (!mapper.glyphs.containsItem(glyph)) {
                    mapper.glyphs.addItem(glyph);
                }
                collectGlyph(glyph, index);
                return;
            }
            // Simple fonts take the list path for negative codes and codes of 65536 or more; the
            // character comes from the font encoding, and the glyph id is 0.
            if (code < 0L || code >= mapper.seenFlags.length) {
                // codes beyond the flag table are deduplicated by list lookup
                char ch = mapper.font.getEncoding().toChar(TypeHelper.convert(Long.valueOf(code), 10), true);
                GlyphInfo glyph = new GlyphInfo(code, 0L, ch, new GenericList<>(), mapper.font);
                if (!mapper.glyphs.containsItem(glyph)) {
                    mapper.glyphs.addItem(glyph);
                }
                collectGlyph(glyph, index);
                return;
            }
            // Same first-seen and repeat logic as the composite branch, except the character comes
            // from the font's encoding instead of the CMap and ToUnicode map.
            if (TypeHelper.convert(Byte.valueOf(mapper.seenFlags[(int) code]), 6) == 0) {
                mapper.seenFlags[(int) code] = 1;
                char ch = mapper.font.getEncoding().toChar(TypeHelper.convert(Long.valueOf(code), 10), true);
                GlyphInfo glyph = new GlyphInfo(code, 0L, ch, new GenericList<>(), mapper.font);
                mapper.glyphs.addItem(glyph);
                if (mapper.maxGlyphIndex < TypeHelper.toLong(code, 10)) {
                    mapper.maxGlyphIndex = TypeHelper.convert(code, 10);
                }
                collectGlyph(glyph, index);
            } else if (mapper.isDetailsInitialized() && mapper.getGlyphsByChar().containsKey((char) (int) code)) {
                GlyphInfo glyph = mapper.getGlyphsByChar().get_Item((char) (int) code);
                mapper.handleGlyph(glyph, contentContext, page, TypeHelper.convert(Long.valueOf(index), 10));
            }
        }

        public void setContext(ContentContext contentContext, Page page) {
            this.contentContext = contentContext;
            this.page = page;
        }

        /**
         * Type0 and lookup collection can both run for one composite glyph; simple-font collection
         * runs only when there is no Type0 font.
         */
        protected void collectGlyph(GlyphInfo glyph, long index) {
            if (type0Font != null) {
                if (this.type0Enabled) {
                    mapper.collectType0Glyph(glyph, this.type0Font);
                }
                if (this.lookupEnabled) {
                    mapper.collectValue(glyph, this.type0Font);
                }
            } else if (this.simpleFontEnabled) {
                mapper.collectSimpleGlyph(glyph, TypeHelper.cast(mapper.font, SimpleFont.class));
            }
            // A glyph is skipped only when it has no single character but does have ToUnicode
            // codes; for example, a code mapped to two code points gets '\0' with two codes and is
            // not handled.
            if (glyph.getUnicode() != '\0' || glyph.getCodes().length == 0) {
                mapper.handleGlyph(glyph, contentContext, page, TypeHelper.convert(Long.valueOf(index), 10));
            }
        }

        protected GlyphInfo createGlyph(long code) {
            GenericList codes = new GenericList<>();
            // The glyph id is the CID that the font CMap's CID map gives for the code.
            long gid = TypeHelper.toLong(type0Font.getCMap().getCidMap().lookupCid(code), 9);
            char ch;
            if (type0Font.getToUnicode() != null) {
                codes = type0Font.getToUnicode().getMap().lookupCodes(code);
                // A ToUnicode entry that gives exactly one code point becomes the character; zero
                // or several give '\0', and the list is kept on the glyph.
                ch = codes.size() == 1 ? (char) ((Integer) codes.get_Item(0)).intValue() : '\0';
            } else {
                // Without a ToUnicode map the encoding supplies the character and the glyph keeps
                // an empty code list.
                ch = type0Font.getEncoding().toChar(TypeHelper.convert(Long.valueOf(code), 10), true);
                codes = new GenericList<>();
            }
            return new GlyphInfo(code, gid, ch, codes, mapper.font);
        }

        protected Type0Font resolveType0Font() {
            // A CidFont is resolved through its parent; any other font yields null.
            Type0Font type0 = TypeHelper.cast(mapper.font, Type0Font.class);
            if (type0 == null) {
                CidFont cidFont = TypeHelper.cast(mapper.font, CidFont.class);
                if (cidFont != null) {
                    type0 = TypeHelper.cast(cidFont.getParent(), Type0Font.class);
                }
            }
            return type0;
        }
    }
}
