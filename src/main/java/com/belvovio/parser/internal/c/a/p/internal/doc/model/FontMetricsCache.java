/*
 * Keeps a document's font table and its embedded-font info, and maps the font metrics used by text
 * to indexes in that table. readFont loads both tables at offsets given by the reader's fib, and
 * write serializes them back. resolveFontIndex tries a sequence of outcomes: a repeat of the
 * previous call, an exact metrics hit, a cached font with the same normalized name, style and
 * glyphs, a default-font fallback once 64 streams are embedded, a system font with matching
 * glyphs, and finally embedding the font's own stream. The maps and last* fields are shared state
 * across calls and are updated together on each successful path.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontRecord;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontInfoEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontInfoTable;
import com.belvovio.parser.internal.c.a.p.internal.crypto.HashComputer;
import com.belvovio.parser.internal.c.a.p.internal.fontdecode.LegacyFontDecoder;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.font.tables.FontTableRecord;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontMetricsCache {

    /**
     * Font used when the embedding limit is reached.
     */
    private final String defaultFontName = "Times New Roman";

    public FontTable fontTable;

    private FontInfoTable fontInfo;

    /**
     * lastFontName, lastFontIndex and lastFontStyle remember the previous resolution; the empty
     * name means the first call cannot take the shortcut unless a font's full name is empty.
     */
    private String lastFontName;

    private int lastFontIndex;

    private int lastFontStyle;

    /**
     * Full name plus style of fonts matched to system fonts; membership makes the caller's style
     * bits part of the returned flags.
     */
    private List<String> fontNames;

    /**
     * Metrics already resolved, mapped to the font whose index they use.
     */
    private Map<FontMetrics2, Font2> fontByKey;

    /**
     * Font to table index; its keys are the candidates scanned by findCachedFont.
     */
    private Map<Font2, Integer> indexByFont;

    /**
     * Content hash plus key to index for embedded streams; its size caps embedding at 64.
     */
    private Map<String, Integer> indexByHash;

    /**
     * Table index concatenated with the full name and flags, mapped to the style flags computed
     * for that combination.
     */
    private Map<String, Integer> indexByKey;

    /**
     * Cache key to a map from font size to the measured width of a space.
     */
    private Map<String, Map<Float, Float>> widthCache;

    /**
     * Default-font metrics per font size, filled by cacheDefaultFont.
     */
    private Map<Float, FontMetrics2> fontByFloat;

    public FontMetricsCache() {
        fontTable = new FontTable();
        fontInfo = new FontInfoTable();
        lastFontName = "";
        lastFontIndex = -1;
        lastFontStyle = 0;
        fontNames = new ArrayList<String>();
        fontByKey = new HashMap<FontMetrics2, Font2>();
        indexByFont = new HashMap<Font2, Integer>();
        indexByHash = new HashMap<String, Integer>();
        indexByKey = new HashMap<String, Integer>();
        widthCache = new HashMap<String, Map<Float, Float>>();
        fontByFloat = new HashMap<Float, FontMetrics2>();
    }

    public FontInfoTable getFontInfo() {
        return fontInfo;
    }

    public void readFont(buildHelpIcon reader) {
        // Seeks from the stream start (origin 0) to the table offset from the fib.
        reader.getTableReader().getBaseStream().seek(reader.getFib().fontTableOffset, 0);

        fontTable.read(reader.getTableReader());

        // With no font info recorded, fontInfo stays as constructed.
        if (reader.getFib().fontInfoSize == 0) {
            return;
        }

        reader.getTableReader().getBaseStream().seek(reader.getFib().fontInfoOffset, 0);

        fontInfo.read(reader.getTableReader());
    }

    /**
     * Returns the index of fontName in the table, or appends a default record carrying the Unicode
     * ranges taken from buffer and returns its new index, the old list size. The last-name memo is
     * updated only when the name was already present.
     */
    public int registerFont(String fontName, String buffer) {
        int fontIndex;

        if (StringHelper.areEqual(lastFontName, fontName)) {
            return lastFontIndex;
        }

        fontIndex = fontTable.indexOf(fontName);
        if (fontIndex == -1) {
            FontRecord fontRecord = FontRecord.createDefault();
            fontRecord.addUnicodeRanges(buffer);
            fontRecord.setName(fontName);

            fontIndex = fontTable.getFonts().size();
            fontTable.getFonts().add(fontRecord);
        } else {
            lastFontName = fontName;
            lastFontIndex = fontIndex;

            return fontIndex;
        }

        return fontIndex;
    }

    /**
     * Hashes the stream, then rewinds it so a later reader starts at byte 0; each hash byte is
     * formatted as two hex digits.
     */
    protected static String computeHashKey(Stream buffer) {
        HashComputer hash = new HashComputer();
        byte[] hashBytes = hash.computeHash(buffer);
        buffer.seek(0, 0);

        TextBuilder2 sBuf = new TextBuilder2();

        for (byte b : hashBytes) {
            sBuf.append(ByteHelper.format(b, "x2"));
        }

        return sBuf.toString();
    }

    /**
     * Returns the font's full name with style words removed and reports style bits through
     * fontStyle[0]: 1 for bold, 2 for italic. Each word is removed once, at its first
     * case-insensitive match.
     */
    private static String normalizeFontName(Font2 font, int[] fontStyle) {
        String nfontName = font.getFullName();

        fontStyle[0] = 0;

        // Subset font names ("ABCDEF+Name") drop the prefix and style words
        if (nfontName.length() > 7 && nfontName.charAt(6) == '+') {
            nfontName = StringHelper.substring(nfontName, 7);

            int index;

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "bold")) != -1) {
                fontStyle[0] |= 1;
                nfontName = StringHelper.remove(nfontName, index, "bold".length());
            }

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "italic")) != -1) {
                fontStyle[0] |= 2;
                nfontName = StringHelper.remove(nfontName, index, "italic".length());
            }

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "underline")) != -1) {
                nfontName = StringHelper.remove(nfontName, index, "underline".length());
            }

            // "dstrikeout" is removed before "strikeout" so the longer word goes whole.
            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "dstrikeout")) != -1) {
                nfontName = StringHelper.remove(nfontName, index, "dstrikeout".length());
            }

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "strikeout")) != -1) {
                nfontName = StringHelper.remove(nfontName, index, "strikeout".length());
            }

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "light")) != -1) {
                nfontName = StringHelper.remove(nfontName, index, "light".length());
            }

            return StringHelper.trimChars(nfontName, ' ', '+', '-', ':', ';', ',');
        } else {
            int index;

            // Plain names only handle bold and italic, trimming after each; "Arial Bold" gives
            // "Arial" with style 1.
            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "bold")) != -1) {
                fontStyle[0] |= 1;
                nfontName = StringHelper.remove(nfontName, index, "bold".length()).trim();
            }

            if ((index = StringHelper.indexOf(StringHelper.toLower(nfontName), "italic")) != -1) {
                fontStyle[0] |= 2;
                nfontName = StringHelper.remove(nfontName, index, "italic".length()).trim();
            }
        }

        return nfontName;
    }

    /**
     * Measures a space character with the metrics' font at fontSize; value only selects the cache
     * entry. Each key and size pair is measured once.
     */
    private float charWidth(String value, float fontSize, FontMetrics2 metrics) {
        Map<Float, Float> sizes;
        boolean hasFont = (sizes = widthCache.get(value)) != null;

        if (!hasFont) {
            widthCache.put(value, (sizes = new HashMap<Float, Float>()));
        }

        if (!hasFont || !sizes.containsKey(fontSize)) {
            sizes.put(fontSize, metrics.getFont().measureChar(' ', fontSize));
        }

        return sizes.get(fontSize);
    }

    private void cacheDefaultFont(float fontSize) {
        if (!fontByFloat.containsKey(fontSize)) {
            fontByFloat.put(fontSize, FontFactory.getInstance().createMetrics(defaultFontName, fontSize, 0));
        }
    }

    /**
     * When old is true, the legacy decoder writes the decoded data and returns the record through
     * a one-slot array. Otherwise the record is parsed, written to decoded, and followed by the
     * whole source stream. The stream is rewound because the parser consumed it.
     */
    private int addFontStream(Stream stream, boolean old) {
        FontTableRecord ff2 = null;
        Stream decoded = new MemoryStream2();

        if (old) {
            FontTableRecord[] again = new FontTableRecord[]{ff2};
            LegacyFontDecoder.decode(stream, decoded, true, again);
            ff2 = again[0];
        } else {
            ff2 = FontReader.readFont(stream, stream.getLength());
            ff2.writeTo(new BinaryWriter(decoded));
            stream.seek(0, 0);
            EmptyArrays.copyStream(stream, decoded);
        }

        int fontId = fontTable.addFont(ff2);

        FontInfoEntry fontInf = new FontInfoEntry();

        // The record's table id is narrowed to short for the info entry.
        fontInf.setStyleFlag(ff2.styleFlag == 0x01);

        fontInf.setRevisionFlag((ff2.fontRevision & 0xFFFFFFFFL) > 0x01f4);
        fontInf.setMask(0xffffffffL);
        fontInf.setFontIndex((short) fontId);
        // Rewound so the stored data is later read from its start.
        decoded.seek(0, 0);
        fontInf.data = decoded;

        fontInfo.getEntries().add(fontInf);

        return fontId;
    }

    /**
     * True when every glyph of font2 except its missing glyph exists in font1 under the same char
     * code and has an equal width at size. An empty glyph map yields true.
     */
    private static boolean sameGlyphs(Font2 font1, Font2 font2, float size) {
        for (Map.Entry<?, Glyph> pair : font2.getGlyphMap().getGlyphs().entrySet()) {
            Glyph currGlyph = pair.getValue();

            if (currGlyph == font2.getGlyphMap().getMissingGlyph()) {
                continue;
            }

            char key = currGlyph.getCharCode();
            Glyph glyph = font1.getGlyphMap().getGlyph(key);

            if (glyph == null || glyph.getCharCode() != key
                    || !FloatParser.areEqual(font1.measureChar(key, size), font2.measureChar(key, size))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Linear scan over the fonts already indexed, returning the first one in HashMap order that
     * matches. The style matches either exactly or when the ascent equals the low 4 bits of
     * fontStyle. The candidate must also have at least as many glyphs as the metrics' font, and
     * its glyphs must pass sameGlyphs.
     */
    private Font2 findCachedFont(FontMetrics2 metrics, String fontName, int fontStyle) {
        for (Font2 font : indexByFont.keySet()) {
            int[] currStyle = new int[]{0};
            String currName = normalizeFontName(font, currStyle);

            if (currName.equals(fontName)
                    && (currStyle[0] == fontStyle || font.getAscent() == (fontStyle & 0xF))
                    && font.getGlyphMap().getGlyphCount() >= metrics.getFont().getGlyphMap().getGlyphCount()
                    && sameGlyphs(font, metrics.getFont(), metrics.getSize())) {
                return font;
            }
        }

        return null;
    }

    /**
     * fontStyle[0] brings extra style bits in and carries the resulting flags out. charWidth[0] is
     * reduced by the cached space width of the chosen font when currentChar is a single space. For
     * most other characters it drops to 0, since it subtracts itself; the default-font fallback
     * instead subtracts the character's measured width.
     */
    public int resolveFontIndex(FontMetrics2 metrics, boolean old, int[] fontStyle,
            String currentChar, float[] charWidth, float fontSize) {
        FontMetrics2 fm = null;
        int fontIndex = 0;

        // The charset and style bits are merged; keyIndex adds them to the full name so one font
        // with different flags gets distinct cache keys.
        int flags = metrics.getCharSet() | metrics.getStyle();

        int[] normalizedStyle = new int[]{0};
        String currName = normalizeFontName(metrics.getFont(), normalizedStyle);
        int currStyle = normalizedStyle[0] | fontStyle[0];

        String keyIndex = metrics.getFont().getFullName() + flags;
        String keyIndexWithoutStyle = metrics.getFont().getFullName() + metrics.getStyle();

        // Metrics for the normalized name are built only for a space, so its width can be
        // measured; the later system-font lookup reuses them.
        if (currentChar != null && currentChar.equals(" ")) {
            fm = FontFactory.getInstance().createMetrics(currName, metrics.getSize(), currStyle & 0xF);
        } else {
            fm = null;
        }

        // Same font and style as in the previous call: reuse the last index.
        if (lastFontName.equals(metrics.getFont().getFullName())
                && currStyle == lastFontStyle) {
            // The style bits are merged only when this name and style were earlier matched to a
            // system font.
            fontStyle[0] = flags | (fontNames.contains(keyIndexWithoutStyle) ? currStyle : 0);

            // The space width is taken from fm only if fm resolved to the same family name.
            charWidth[0] -= ((currentChar != null && currentChar.equals(" ")) && (fm != null)
                    && fm.getFont().getFamilyName().equals(currName)) ? charWidth(lastFontIndex + keyIndex,
                    metrics.getSize(), fm) : charWidth[0];

            return lastFontIndex;
        }

        // On an exact hit, the flags stored for this index and key are reused, or computed and
        // stored on first use.
        if (fontByKey.containsKey(metrics)) {
            // exact match is found
            fontIndex = indexByFont.get(fontByKey.get(metrics));

            if (indexByKey.containsKey(fontIndex + keyIndex)) {
                fontStyle[0] = indexByKey.get(fontIndex + keyIndex);
            } else {
                fontStyle[0] = flags | (fontNames.contains(keyIndexWithoutStyle) ? currStyle : 0);
                indexByKey.put(fontIndex + keyIndex, fontStyle[0]);
            }

            charWidth[0] -= ((currentChar != null && currentChar.equals(" ")) ? charWidth(fontIndex
                    + keyIndex, metrics.getSize(), fm) : charWidth[0]);
            lastFontName = metrics.getFont().getFullName();
            lastFontIndex = fontIndex;
            lastFontStyle = currStyle;
            return fontIndex;
        }

        Font2 matchingFont = findCachedFont(metrics, currName, currStyle);

        if (matchingFont != null) {
            fontIndex = indexByFont.get(matchingFont);

            fontStyle[0] = flags | (fontNames.contains(keyIndexWithoutStyle) ? currStyle : 0);
            charWidth[0] -= (currentChar != null && currentChar.equals(" ")) ? charWidth(fontIndex + keyIndex, metrics.getSize(), fm) : charWidth[0];
            fontByKey.put(metrics, matchingFont);
            indexByKey.put(fontIndex + keyIndex, fontStyle[0]);
            lastFontName = metrics.getFont().getFullName();
            lastFontIndex = fontIndex;
            lastFontStyle = currStyle;
            return fontIndex;
        }

        // Once 64 hashed streams are embedded, other fonts map to the default font. The last* memo
        // is not set here, so later calls for such fonts repeat this path.
        if (indexByHash.size() >= 64) {
            // too many embedded fonts - fall back to the default font
            fontIndex = registerFont(defaultFontName, StringHelper.EMPTY);
            cacheDefaultFont(fontSize);

            if (currentChar != null && currentChar.equals(" ")) {
                charWidth[0] -= charWidth(fontIndex + defaultFontName + currStyle,
                        fontSize, fontByFloat.get(fontSize));
            } else {
                // Characters other than a space are measured with the default font at fontSize; a
                // null character zeroes the width.
                charWidth[0] -= (currentChar != null ? fontByFloat.get(fontSize).getFont().measureString(currentChar,
                        fontSize) : charWidth[0]);
            }

            return fontIndex;
        }

        // Reached when currentChar was not a space; this lookup uses fontSize rather than the
        // metrics' size.
        if (fm == null) {
            // look the font up by its normalized name
            fm = FontFactory.getInstance().createMetrics(currName, fontSize, currStyle & 0xF);
        }

        // Fonts not named "symbol" reference a system font by family name instead of embedding it.
        // The family must match the normalized name and must reproduce every glyph with equal
        // widths.
        if (!currName.toLowerCase().equals("symbol") && isFontNameMatch(fm.getFont().getFamilyName(),
                currName)
                && fm.getFont().getGlyphMap().getGlyphCount() >= metrics.getFont().getGlyphMap().getGlyphCount()
                && sameGlyphs(fm.getFont(), metrics.getFont(), fontSize)) {

            fontIndex = registerFont(fm.getFont().getFamilyName(), StringHelper.EMPTY);
            // The full style bits are stored, and the name-and-style key is recorded so later
            // calls merge currStyle.
            fontStyle[0] = flags | currStyle;
            charWidth[0] -= ((currentChar != null && currentChar.equals(" ")) ? charWidth(fontIndex + keyIndex,
                    fontSize, fm) : charWidth[0]);

            indexByFont.put(metrics.getFont(), fontIndex);
            fontByKey.put(metrics, metrics.getFont());
            indexByKey.put(fontIndex + keyIndex, fontStyle[0]);
            fontNames.add(keyIndexWithoutStyle);

            lastFontName = metrics.getFont().getFullName();
            lastFontIndex = fontIndex;
            lastFontStyle = currStyle;
            return fontIndex;
        }

        // Embedding path. The hash is computed first and rewinds the stream for addFontStream. The
        // finally block disposes the stream even when hashing or decoding throws.
        Stream stream = metrics.getFont().getSource().openStream();

        String hashKey = null;

        try {
            hashKey = computeHashKey(stream) + keyIndex;
            fontIndex = addFontStream(stream, old);

            fontStyle[0] = flags;
            // An embedded font carries its own widths, so no width is subtracted and the caller's
            // value is zeroed.
            charWidth[0] = 0;

            indexByHash.put(hashKey, fontIndex);
            indexByFont.put(metrics.getFont(), fontIndex);
            fontByKey.put(metrics, metrics.getFont());
            indexByKey.put(fontIndex + keyIndex, fontStyle[0]);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        lastFontName = metrics.getFont().getFullName();
        lastFontIndex = fontIndex;
        lastFontStyle = currStyle;
        return fontIndex;
    }

    /**
     * True on an exact match. Otherwise spaces are removed from currentName and searchedName is
     * split on '-' if it has one, else on spaces; every part must occur in currentName under the
     * current culture's comparison with the given options. For example "Times New Roman" against
     * "Times-Roman" finds "Times" and "Roman" in "TimesNewRoman".
     */
    private boolean isFontNameMatch(String currentName, String searchedName) {
        if (currentName.equals(searchedName)) {
            return true;
        }

        if (currentName.contains(" ")) {
            currentName = currentName.replace(" ", StringHelper.EMPTY);
        }

        String[] sparts = searchedName.contains("-") ? StringHelper.split(searchedName, '-') : StringHelper.split(
                searchedName, ' ');

        for (String str : sparts) {
            if (Culture.getCurrent().getCompareInfo().indexOf(currentName, str, 268435456L)
                    < 0) {
                return false;
            }
        }

        return true;
    }

    public void write(buildHelpIcon writer) {
        writer.writeFontTable(fontTable);
        // The info table is prepared with the writer's context before it is written.
        fontInfo.prepare(writer.getWriteContext());
        writer.writeFontInfo(fontInfo);
    }

}
