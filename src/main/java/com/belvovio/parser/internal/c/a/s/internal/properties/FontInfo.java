/*
 * Groups seven font-related property values of an element node: base, bold and italic font tokens,
 * an encoding keyword, an encoding table and two width records. create reads all seven once.
 * nextChar picks a character that the given TextMetrics can match: it tries the encoding table's
 * character first, then '-', then U+2212, and ends with a space. nextCode returns that character's
 * width from the same metrics. equals compares all seven fields by identity, and hashCode is
 * cached after it is first computed.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.CharSetNode;
import com.belvovio.parser.internal.c.a.s.internal.text.CharSetSource;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontInfo {
    public StringToken baseFont;
    public StringToken boldFont;
    public StringToken italicFont;
    public KeywordValue encoding;
    public CharToken encodingTable;
    public ErrorLogger widths;
    public ErrorLogger fontWidths;
    /**
     * 0 means not computed yet; hashCode fills it in on its first call.
     */
    private int hashCache = 0;

    private FontInfo(StringToken baseFont, StringToken boldFont, StringToken italicFont, KeywordValue encoding, CharToken encodingTable, ErrorLogger widths, ErrorLogger fontWidths) {
        this.baseFont = baseFont;
        this.boldFont = boldFont;
        this.italicFont = italicFont;
        this.encoding = encoding;
        this.encodingTable = encodingTable;
        this.widths = widths;
        this.fontWidths = fontWidths;
    }

    public static FontInfo create(ElementNode node) {
        // Each cast assumes the node returns the matching type for that property id; any other
        // type throws ClassCastException.
        StringToken baseFont = (StringToken)node.getPropertyValue(134);
        StringToken boldFont = (StringToken)node.getPropertyValue(81);
        StringToken italicFont = (StringToken)node.getPropertyValue(218);
        KeywordValue encoding = (KeywordValue)node.getPropertyValue(116);
        CharToken encodingTable = (CharToken)node.getPropertyValue(117);
        ErrorLogger widths = (ErrorLogger)node.getPropertyValue(120);
        ErrorLogger fontWidths = (ErrorLogger)node.getPropertyValue(121);
        return new FontInfo(baseFont, boldFont, italicFont, encoding, encodingTable, widths, fontWidths);
    }

    public final char nextChar(TextMetrics metrics) {
        // The encoding table's character has priority; encodingTable must be non-null here.
        char preferred = this.encodingTable.getChar();
        if (metrics.matches(preferred)) {
            return preferred;
        } else {
            // Falls back to a hyphen, a minus sign or a space
            char result;
            boolean available;
            CharSetSource source;
            CharSetNode charSet;
            // The fallbacks are checked in a fixed order: '-' first, then U+2212. The final space
            // is returned without being checked against the metrics.
            if (metrics.matches('-')) {
                result = '-';
                available = true;
            } else if (metrics.matches('\u2212')) {
                // 8722 is U+2212, the same character tested on the line above.
                result = 8722;
                source = metrics.getCharSetSource();
                charSet = ObjectCasts.castTo(source, CharSetNode.class);
                available = charSet != null && !StringHelper.equals(charSet.render(), "SymbolEncoding");
            } else {
                result = ' ';
                source = metrics.getCharSetSource();
                available = ObjectCasts.isInstanceOf(source, CharSetNode.class) && !StringHelper.equals(((CharSetNode)source).render(), "ZapfDingbatsEncoding");
            }

            return result;
        }
    }

    /**
     * Returns a width, not a character code. For example, if the metrics match only '-', the
     * result is metrics.getWidth('-').
     */
    public final int nextCode(TextMetrics metrics) {
        int code = this.nextChar(metrics);
        return metrics.getWidth((char)code);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            FontInfo other = ObjectCasts.castTo(obj, FontInfo.class);
            // All seven fields are compared with ==, so instances built from separate but equal
            // tokens are not equal.
            return other != null ? other.baseFont == this.baseFont && other.boldFont == this.boldFont && other.encoding == this.encoding && other.italicFont == this.italicFont && other.encodingTable == this.encodingTable && other.widths == this.widths && other.fontWidths == this.fontWidths : false;
        }
    }

    @Override
    public int hashCode() {
        if (this.hashCache == 0) {
            int seed = 17;
            // The fields are combined in a different order from equals, which does no harm because
            // both use all seven. A hash that comes out as 0 is computed again on each call.
            int hash = 37 * seed + (this.baseFont == null ? 0 : this.baseFont.hashCode());
            hash = 37 * hash + (this.italicFont == null ? 0 : this.italicFont.hashCode());
            hash = 37 * hash + (this.boldFont == null ? 0 : this.boldFont.hashCode());
            hash = 37 * hash + (this.encoding == null ? 0 : this.encoding.hashCode());
            hash = 37 * hash + (this.encodingTable == null ? 0 : this.encodingTable.hashCode());
            hash = 37 * hash + (this.widths == null ? 0 : this.widths.hashCode());
            hash = 37 * hash + (this.fontWidths == null ? 0 : this.fontWidths.hashCode());
            this.hashCache = hash;
        }

        return this.hashCache;
    }
}
