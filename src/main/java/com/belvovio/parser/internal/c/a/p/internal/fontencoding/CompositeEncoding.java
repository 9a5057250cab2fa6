/*
 * Decodes strings shown with a Type0 composite font into Unicode text, glyphs, char codes or glyph
 * runs. The constructor runs loadFontMapping, which builds the code splitter (cmap) and the
 * Unicode map (BrowsingContext) from a ToUnicode stream, a predefined collection map or the
 * descendant TrueType cmap table. drawText, decodeString and extractText split the string with
 * cmap.dispatchWords for hex strings or cmap.dispatchCodes otherwise. They feed each code to a
 * CharWriter subclass that appends to one TextBuilder2. CodeCollector also keeps the raw codes,
 * and UnicodeCollector builds one GlyphRunEntry per code.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontencoding;

import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.cmap.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.cmap.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.cmap.PredefinedCMaps;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.encoding.AbstractEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingFactory;
import com.belvovio.parser.internal.c.a.p.internal.encoding.GlyphEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encoding.TextReorder;
import com.belvovio.parser.internal.c.a.p.internal.tounicode.UnicodeMapping;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.PdfFontException;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.ProcessorFactory;
import com.belvovio.parser.internal.c.a.p.internal.unicode.UnicodeNormalizer;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.textruns.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.textruns.GlyphRunEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * The instance is handed to UnicodeCollector as its GlyphSequence, so per-code glyph lookups in
 * extractText go through this object's getGlyph.
 */
public abstract class CompositeEncoding extends FontBase
{
    /**
     * Supplies glyph tables to getGlyphs and the writers, and names the font in exception
     * messages.
     */
    private Type0Font font;

    /**
     * Splits encoded strings into codes and maps codes to chars; assigned only when
     * loadFontMapping resolves a Type0 font.
     */
    private GlyphEncoding cmap;
    /**
     * True when the font dictionary has a ToUnicode key: codes then go straight into the Unicode
     * map, and otherwise they pass through cmap.mapChar first.
     */
    private boolean toUnicode;
    /**
     * Handed to the writers as their vertical argument; when set, output chars come from the font
     * program's glyph table instead of the maps.
     */
    private boolean encodingFlag;

    public GlyphEncoding getCmap()
    {
        return cmap;
    }

    protected Type0Font getFont()
    {
        return font;
    }

    boolean isEncodingFlag()
    {
        return encodingFlag;
    }

    public void setEncodingFlag(boolean value)
    {
        encodingFlag = value;
    }

    public final boolean isToUnicode()
    {
        return toUnicode;
    }

    public UnicodeMapping getBrowsingContext()
    {
        return BrowsingContext;
    }

    public CompositeEncoding(Type0Font font)
    {
        super(font);
        this.font = font;
        loadFontMapping();
    }

    /**
     * For each dispatched code, gathers the char that the cmap source's code map gives, in
     * dispatch order; the lookup result is cast to char, so only its low 16 bits survive.
     */
    public int[] getCharCodes(PdfBoolean2 pdfObject)
    {

        final GenericList<Integer> charCodes = new GenericList<Integer>();
        cmap.dispatchCodes(pdfObject.getEncodedText(), new AbstractEncoding.ValueCallback()
        {
            @Override
            public void accept(long h, long k)
            {
                // 0xFFFFFFFF marks a code without a mapping
                if (TypeHelper.toLong(h, 10) == TypeHelper.toLong(4294967295L, 10))
                {
                    return;
                }
                char v = (char) cmap.getSource().getCodeMap().lookup(h);
                // A zero result means no mapping unless the code itself is 0 and the map contains
                // it: h = 0 mapped to 0 is kept as 0, while h = 7 looking up 0 is dropped.
                if ((v == 0) && ((TypeHelper.toLong(h, 10) != 0) || !cmap.getSource().getCodeMap().contains(h)))
                {
                    return;
                }
                charCodes.addItem((int) v);
            }
        });

        int[] res = new int[charCodes.size()];
        int i = 0;
        for (Integer js : charCodes)
        {
            res[i++] = js;
        }
        return res;
    }

    /**
     * Returns one glyph per character of the decoded text, or per code tokenized by the cmap.
     */
    @Override
    public Glyph[] getGlyphs(PdfBoolean2 pdfObject, boolean trace)
    {
        final GenericList<Glyph> glyphs = new GenericList<Glyph>();

        // With direct char mapping, each char of the decoded text is used as the glyph code.
        if (font.isDirectCharMapping())
        {
            for (int i = 0; i < pdfObject.getText().length(); i++)
            {
                char c = pdfObject.getText().charAt(i);
                glyphs.addItem(font.getFontProgram().getGlyphTable().getGlyphByCode(c));
            }
        }
        else if (!font.isEmbedded() || font.isSystemFont() || !font.isDirectCharMapping())
        {
            // Otherwise the cmap tokenizes the encoded bytes into codes, and getGlyph resolves
            // each one.
            GenericEnumerator enumerator = getCmap().tokenize(pdfObject.getEncodedText()).iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    glyphs.addItem(getGlyph(TypeHelper.toInt(TypeHelper.unbox(enumerator.next(), long.class).longValue(), 10)));
                }
            }
            finally
            {
                // Disposal sits in finally, so the enumerator is released even when getGlyph
                // throws.
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                {
                    enumerator.dispose();
                }
            }
        }
        else
        {
            for (int i = 0; i < pdfObject.getText().length(); i++)
            {
                char c = pdfObject.getText().charAt(i);
                glyphs.addItem(getFont().getFontProgram().getGlyphTable().getGlyphByUnicode(c));
            }
        }

        return glyphs.toArray(new Glyph[0]);
    }

    @Override
    public void loadFontMapping()
    {
        super.loadFontMapping();

        // The PDF font may be the Type0 font itself or its CIDFont descendant; in the second case
        // the parent Type0 font is used.
        Type0Font type0 = TypeHelper.tryCast(getPdfFont(), Type0Font.class);
        if (type0 == null)
        {
            CidFont cidFont = TypeHelper.tryCast(getPdfFont(), CidFont.class);
            if (cidFont != null)
            {
                type0 = TypeHelper.tryCast(cidFont.getParentFont(), Type0Font.class);
            }
        }

        if (type0 != null)
        {
            // The code splitter is built from the Type0 font whether or not a ToUnicode entry
            // exists.
            cmap = EncodingFactory.createEncoding(type0);

            if (!getPdfFont().getDictionary().containsKey("ToUnicode"))
            {
                toUnicode = false;

                // For a named encoding, registry holds the encoding name and ordering joins the
                // descendant's CIDSystemInfo as "Registry-Ordering"; registry "R" with ordering
                // "O" gives "R-O", and the concat with empty strings leaves it unchanged.
                String registry;
                String ordering;
                if (type0.getEncoding().isName())
                {
                    registry = type0.getEncoding().asName().getValue();
                    ordering = StringHelper.concat(
                            StringHelper.format("{0}-{1}", new Object[] {
                                    type0.getDescendantFont().getCidSystemInfo().getRegistry(),
                                    type0.getDescendantFont().getCidSystemInfo().getOrdering()}),
                            "",
                            StringHelper.Empty);
                    // Either a known encoding name or a known collection is enough to load the map
                    // named after the ordering string.
                    if (PredefinedCMaps.getInstance().isKnownEncoding(registry) || PredefinedCMaps.getInstance().isKnownCollection(ordering))
                    {
                        String cmapName = ordering + "";
                        // Adobe-Identity and Adobe-UCS collections get no conversion map.
                        if (!("Adobe-Identity".equals(ordering) || "Adobe-UCS".equals(ordering)))
                        {
                            BrowsingContext = EncodingFactory.createUnicodeMap(GlyphInfo.load(cmapName));
                        }
                    }
                }

                // Build the unicode map from the TrueType cmap table of the descendant font.
                if (BrowsingContext == null &&
                    type0.getDescendantFont().getSubtype() != null &&
                    "CIDFontType2".equals(type0.getDescendantFont().getSubtype().getValue()) &&
                    !type0.getDescendantFont().isSystemFont())
                {
                    TrueTypeFont trueType = TypeHelper.tryCast(type0.getDescendantFont().getFontProgram(), TrueTypeFont.class);
                    if (trueType != null)
                    {
                        // This local cmap shadows the field; the field built above is left
                        // untouched here.
                        CmapTable cmap = trueType.getContext().getCmapDirectory().getUnicodeCmap();
                        if (cmap != null)
                        {
                            buildInsertIcon table = (buildInsertIcon)GlyphInfo.create((byte)1);
                            // Each code mapped by the Unicode cmap table is stored under the value
                            // encodeChar returns for it, so the table maps that value back to the
                            // code: if code 0x41 encodes to 36, the table maps 36 to 0x41.
                            for (long code : cmap.getMappedCodes())
                            {
                                long cid = TypeHelper.toLong(cmap.encodeChar((char)code), 11);
                                table.getMappings().addMapping(cid, code);
                            }
                            BrowsingContext = EncodingFactory.createUnicodeMapFromTable(table);
                        }
                    }
                }
            }
            else
            {
                // When the ToUnicode stream object is null, BrowsingContext keeps whatever value
                // it already had.
                toUnicode = true;

                if (type0.getToUnicode() != null)
                {
                    BrowsingContext = EncodingFactory.createUnicodeMap(type0.getToUnicode());
                }
            }
        }
    }

    @Override
    public void drawText(PdfBoolean2 pdfObject, boolean trace)
    {
        // A null string writes nothing.
        if (pdfObject == null)
        {
            return;
        }
        // Any PdfBoolean2 that is not a PdfStreamObject makes this cast throw ClassCastException.
        final PdfStreamObject psm = (PdfStreamObject)pdfObject;
        String t = psm.isHexString() ? psm.getHexText() : psm.getEncodedText();
        if (psm.isHexString())
        {
            t = StringHelper.trimEnd(StringHelper.trimStart(t, new char[] {}), new char[] {});
        }
        final TextBuilder2 sb = new TextBuilder2();
        final CompositeEncoding.CodeCollector builder;
        try
        {
            // CodeCollector writes text into sb and records every code it receives, so the writer
            // below gets the codes in dispatch order.
            builder = new CodeCollector(BrowsingContext, cmap, toUnicode, sb, isEncodingFlag(), getFont(), trace);
            if (psm.isHexString())
            {
                // Hex strings are split with dispatchWords and other strings with dispatchCodes;
                // both call back once per code.
                cmap.dispatchWords(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long code, long glyph)
                    {
                        builder.onCharCode(code, glyph);
                    }
                });
            }
            else
            {
                cmap.dispatchCodes(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long code, long glyph)
                    {
                        builder.onCharCode(code, glyph);
                    }
                });
            }
        }
        catch (ArgumentOutOfRangeException2 argumentOutOfRangeException2)
        {
            throw new PdfFontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] {ProcessorFactory.getSharedInstance().describe(font)}), argumentOutOfRangeException2);
        }

        // Normalization runs once on the complete buffer, after every code has been written.
        buildParagraphIcon.normalize(sb);
        new PdfStreamObject.DecodedTextWriter(psm, builder.getCodes()).write(sb.toString(), trace);
    }

    /**
     * Does the same splitting as drawText on a caller-supplied string, but only returns the text.
     * The reverse argument fills the writer's trace slot, which reaches TextReorder.reorder.
     */
    @Override
    public String decodeString(String pdfObject, boolean textIsHex, final boolean reverse)
    {
        String t = pdfObject;
        if (textIsHex)
        {
            t = StringHelper.trimEnd(StringHelper.trimStart(t, new char[] {}), new char[] {});
        }
        final TextBuilder2 sb = new TextBuilder2();
        try
        {
            final CharWriter writer = new CharWriter(BrowsingContext, cmap, toUnicode, sb, isEncodingFlag(), getFont(), reverse);

            if (textIsHex)
            {
                cmap.dispatchWords(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long c, long pos)
                    {
                        writer.onCharCode(c, pos);
                    }
                });
            }
            else
            {
                cmap.dispatchCodes(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long c, long pos)
                    {
                        writer.onCharCode(c, pos);
                    }
                });
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            throw new PdfFontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] {ProcessorFactory.getSharedInstance().describe(font)}), e);
        }

        buildParagraphIcon.normalize(sb);

        return sb.toString();
    }

    /**
     * The cache argument is ignored; the work is done by extractText.
     */
    @Override
    public GlyphRun extractTextRuns(PdfBoolean2 pdfObject, boolean trace, com.belvovio.parser.internal.c.a.p.internal.textruns.FontCache cache)
    {

        return extractText(pdfObject, trace);
    }

    /**
     * Builds a GlyphRun with one entry per code plus the joined text; unlike drawText, it does not
     * check for a null argument.
     */
    @Override
    public GlyphRun extractText(PdfBoolean2 pdfObject, boolean trace)
    {

        final PdfStreamObject psm = (PdfStreamObject)pdfObject;
        String t = psm.isHexString() ? psm.getHexText() : psm.getEncodedText();
        if (psm.isHexString())
        {
            t = StringHelper.trimEnd(StringHelper.trimStart(t, new char[] {}), new char[] {});
        }
        final TextBuilder2 sb = new TextBuilder2();
        final GlyphRun results = new GlyphRun();
        // The initial capacity of twice the string length only presizes the list; entries are
        // added as codes arrive.
        results.setEntries(new GenericList<GlyphRunEntry>(t.length() * 2));

        try
        {
            // The collector is stored in the instance field so the callbacks can reach it; each
            // call on the same instance replaces it.
            collector = new UnicodeCollector(BrowsingContext, cmap, toUnicode, sb, isEncodingFlag(), getFont(), trace, results, this);
            if (psm.isHexString())
            {
                cmap.dispatchWords(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long code, long glyph)
                    {
                        collector.onCharCode(code, glyph);
                    }
                });
            }
            else
            {
                cmap.dispatchCodes(t, new AbstractEncoding.ValueCallback()
                {
                    @Override
                    public void accept(long code, long glyph)
                    {
                        collector.onCharCode(code, glyph);
                    }
                });
            }
        }
        catch (ArgumentOutOfRangeException2 argumentOutOfRangeException2)
        {
            throw new PdfFontException(StringHelper.format("Incorrect input string passed for font {0}", new Object[] {ProcessorFactory.getSharedInstance().describe(font)}), argumentOutOfRangeException2);
        }

        // The run text is the concatenation of what every entry wrote, in dispatch order.
        results.setText(sb.toString());
        return results;
    }

    /**
     * Records each code before delegating, so getCodes also lists codes that produced no text.
     */
    private static class CodeCollector extends CharWriter
    {
        private final GenericList<Long> codes = new GenericList<Long>();

        public CodeCollector(
                                    UnicodeMapping source,
                                    GlyphEncoding cmap,
                                    boolean useCid,
                                    TextBuilder2 output,
                                    boolean vertical,
                                    Type0Font font,
                                    boolean trace)
        {
            super(source, cmap, useCid, output, vertical, font, trace);
        }

        @Override
        public void onCharCode(long charCode, long position)
        {
            codes.addItem(charCode);
            super.onCharCode(charCode, position);
        }

        public long[] getCodes()
        {
            long[] result = new long[codes.size()];

            int i = 0;

            for (Long js : codes)
            {
                result[i++] = js;
            }

            return result;
        }
    }

    /**
     * Turns one code into text and appends it to output through writeString or writeChar, which
     * subclasses override to capture per-code results.
     */
    private static class CharWriter
    {

        protected UnicodeMapping source;

        protected boolean useCid;

        protected GlyphEncoding cmap;

        protected TextBuilder2 output;

        protected boolean vertical;

        protected Type0Font font;

        protected boolean trace;

        public CharWriter(
                                 UnicodeMapping source,
                                 GlyphEncoding cmap,
                                 boolean useCid,
                                 TextBuilder2 output,
                                 boolean vertical,
                                 Type0Font font,
                                 boolean trace)
        {
            this.source = source;
            this.cmap = cmap;
            this.useCid = useCid;
            this.output = output;
            this.vertical = vertical;
            this.font = font;
            this.trace = trace;
        }

        /**
         * Picks one of three paths: with a Unicode map and useCid, the code goes straight into the
         * map; with a map but no useCid, the code passes through cmap.mapChar first; with no map,
         * the cmap char itself is written.
         */
        public void onCharCode(long charCode, long position)
        {
            if (source != null)
            {
                if (useCid)
                {
                    String uni = source.getUnicodeString(TypeHelper.toChar(charCode, 11));
                    // Only two-char results are passed through UnicodeNormalizer.
                    if (uni.length() == 2)
                    {
                        uni = UnicodeNormalizer.normalize(uni);
                    }

                    // When vertical is set, the glyph table's Unicode value for the code replaces
                    // the mapped string; a soft hyphen U+00AD becomes '-' and a no-break space
                    // U+00A0 becomes ' '.
                    if (vertical)
                    {
                        char c = (char)(int)font.getFontProgram().getGlyphTable().getUnicode(new GlyphChar(TypeHelper.toInt(charCode, 10)));
                        if (c == '\u00ad')
                        {
                            c = TypeHelper.toChar(45, 9);
                        }
                        if (c == '\u00a0')
                        {
                            c = TypeHelper.toChar(32, 9);
                        }
                        uni = CharHelper.charToString(c, (FormatProvider) Culture.getCurrentCulture());
                    }

                    writeString(TextReorder.reorder(uni, trace));
                }
                else
                {
                    char c = cmap.mapChar((char)(int) charCode);
                    writeString(TextReorder.reorder(source.getUnicodeString(c), trace));
                }
            }
            else
            {
                char res = cmap.mapChar((char)(int) charCode);

                // On this path the glyph-table char replaces the cmap char without the soft-hyphen
                // and no-break-space substitutions of the useCid path.
                if (vertical)
                {
                    res = (char)(int)font.getFontProgram().getGlyphTable().getUnicode(new GlyphChar(TypeHelper.toInt(charCode, 10)));
                }
                writeChar(res);
            }
        }

        protected void writeString(String c)
        {
            output.append(c);
        }

        protected void writeChar(char c)
        {
            output.append(c);
        }
    }

    /**
     * Maps one code to a single char using the same branches as CharWriter.onCharCode, but it uses
     * getUnicodeChar and does no normalization or reordering.
     */
    protected char mapCode(long code)
    {
        if (BrowsingContext != null)
        {
            // Without ToUnicode the code is first mapped through the cmap, and the encoding flag
            // is ignored in this branch.
            if (!toUnicode)
            {
                char c1 = cmap.mapChar((char)(int) code);
                return BrowsingContext.getUnicodeChar(c1);
            }
            else
            {
                char ch = BrowsingContext.getUnicodeChar((char)(int) code);
                // With the encoding flag set, the glyph table's Unicode value replaces the
                // ToUnicode result, with U+00AD becoming '-' and U+00A0 becoming ' '.
                if (isEncodingFlag())
                {
                    char c = (char)(int)getFont().getFontProgram().getGlyphTable().getUnicode(new GlyphChar(TypeHelper.toInt(code, 10)));
                    if (c == '\u00ad')
                    {
                        c = '-';
                    }
                    if (c == '\u00a0')
                    {
                        c = ' ';
                    }
                    ch = c;
                }
                return ch;
            }
        }
        else
        {
            char c = cmap.mapChar((char)(int) code);

            if (isEncodingFlag())
            {
                c = (char)(int)getFont().getFontProgram().getGlyphTable().getUnicode(new GlyphChar(TypeHelper.toInt(code, 10)));
            }

            return c;
        }
    }

    /**
     * Adds to results one GlyphRunEntry per code, holding its position, code, glyph and the chars
     * it wrote, with replacement chars applied.
     */
    private static class UnicodeCollector extends CharWriter
    {
        private GlyphRun results;
        private GlyphRunEntry currentItem;
        private GlyphSequence unicodeMap;

        public UnicodeCollector(
                                       UnicodeMapping source,
                                       GlyphEncoding cmap,
                                       boolean useCid,
                                       TextBuilder2 output,
                                       boolean vertical,
                                       Type0Font font,
                                       boolean trace,
                                       GlyphRun results,
                                       GlyphSequence unicodeMap)
        {
            super(source, cmap, useCid, output, vertical, font, trace);
            this.results = results;
            this.unicodeMap = unicodeMap;
        }

        @Override
        public void onCharCode(long charCode, long position)
        {
            // The entry must exist before the base call, because writeChar and writeString fill it
            // in during that call.
            currentItem = new GlyphRunEntry();
            currentItem.setPosition(TypeHelper.toInt(position, 10));
            currentItem.setCharCode(TypeHelper.toInt(charCode, 10));
            super.onCharCode(charCode, position);

            // The entry is added only after its glyph is set; the position and the code are
            // narrowed to int.
            currentItem.setGlyph(unicodeMap.getGlyph(TypeHelper.toInt(charCode, 10)));

            results.getEntries().addItem(currentItem);
        }

        @Override
        protected void writeString(String c)
        {
            // A one-char string goes through writeChar, so the entry gets a single char rather
            // than a char array.
            if (c.length() == 1)
            {
                writeChar(c.charAt(0));
                return;
            }

            // Multi-char results get the replacement table applied char by char. An empty string
            // also takes this path, leaving an empty char array and still setting the multi-char
            // flag.
            TextBuilder2 builder = new TextBuilder2(c.length());
            for (int i = 0; i < c.length(); i++)
            {
                char ch = c.charAt(i);
                if (buildParagraphIcon.getReplacements().containsKey(ch))
                {
                    builder.append(buildParagraphIcon.getReplacements().get_Item(ch));
                }
                else
                {
                    builder.append(ch);
                }
            }

            c = builder.toString();
            currentItem.setChars(StringHelper.toCharArray(c));
            results.setHasMultiCharEntries(true);
            output.append(c);
        }

        @Override
        protected void writeChar(char c)
        {
            // The replaced char goes both into the entry and into the shared output, so the run
            // text and the entries stay in step.
            char mappedChar = replaceChar(c);
            currentItem.setChar(mappedChar);
            output.append(mappedChar);
        }

        private char replaceChar(char c)
        {
            char ch;
            if (buildParagraphIcon.getReplacements().containsKey(c))
            {
                ch = (Character) buildParagraphIcon.getReplacements().get_Item(c);
            }
            else
            {
                ch = c;
            }
            return ch;
        }
    }

    /**
     * Holds the UnicodeCollector of the latest extractText call; it is null until the first call.
     */
    UnicodeCollector collector = null;
}
