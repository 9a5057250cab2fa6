package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

final class WhitespaceChecks {
    private static final NameIndex KEYWORDS = new NameIndex(
            "left", "right", "center", "justify", "decimal", "bar", "list", "clear", "none",
            "dots", "dashes", "line", "heavy", "middledot",
            "inline", "topbottom", "square", "tight", "through",
            "margin", "page", "column", "character",
            "leftmargin", "rightmargin", "insidemargin", "outsidemargin",
            "paragraph", "topmargin", "bottommargin",
            "top", "middle", "bottom",
            "rtl", "ltr", "-aw-start",
            "around", "auto", "no-wrap-beside",
            "at-least", "exactly",
            "inside", "outside"
    );

    static String stripControlChars(String text) {
        return normalizeSpacesCore(text, true, false, false);
    }

    static String normalizeSpaces(String text, boolean trimLeading) {
        return normalizeSpacesCore(text, false, true, trimLeading);
    }

    static String normalizeAllSpaces(String text, boolean trimLeading) {
        return normalizeSpacesCore(text, true, true, trimLeading);
    }

    static boolean containsWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isWhitespace(text.charAt(i))) return true;
        }
        return false;
    }

    static boolean hasNonWhitespace(String text, boolean includeNewlines) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c == '\n' ? includeNewlines : isWhitespace(c))) return true;
        }
        return false;
    }

    static boolean isWhitespace(char c) {
        return c == '\t' || c == '\n' || c == '\f' || c == '\r' || c == ' ';
    }

    static String cleanQuotedValue(String value) {
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.isNotEmpty(value)) return value;
        int start = 0;
        while (start < value.length() && (isControlChar(value.charAt(start)) || isWhitespace(value.charAt(start)))) start++;
        int end = 0;
        while (end < value.length() && start + end < value.length() && (isControlChar(value.charAt(value.length() - 1 - end)) || isWhitespace(value.charAt(value.length() - 1 - end)))) end++;
        int length = value.length() - start - end;
        if (length == 0) return "";
        StringBuilder sb = new StringBuilder(length);
        for (int i = start; i < start + length; i++) {
            char ch = value.charAt(i);
            if (ch == '"') com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, "%22");
            else if (ch != '\n' && ch != '\r' && ch != '\t') sb.append(ch);
        }
        return sb.toString();
    }

    static String toHexColor(com.belvovio.parser.internal.chart.render.internal.Color2 c) {
        return com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("#{0:X2}{1:X2}{2:X2}", c.getRed(), c.getGreen(), c.getBlue());
    }

    static String toJustification(int alignment) {
        switch (alignment) {
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "justify";
            case 4:
                return "justify";
            default:
                return "left";
        }
    }

    static String toTabLeader(int tabLeader) {
        switch (tabLeader) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "decimal";
            case 4:
                return "bar";
            case 6:
                return "list";
            case 7:
                return "clear";
            default:
                return "";
        }
    }

    static boolean parseTabAlignment(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 0:
                result.set(0);
                return true;
            case 1:
                result.set(2);
                return true;
            case 2:
                result.set(1);
                return true;
            case 4:
                result.set(3);
                return true;
            case 5:
                result.set(4);
                return true;
            case 6:
                result.set(6);
                return true;
            case 7:
                result.set(7);
                return true;
            default:
                result.set(0);
                return false;
        }
    }

    static String toBorderStyle(int border) {
        switch (border) {
            case 1:
                return "dots";
            case 2:
                return "dashes";
            case 3:
                return "line";
            case 4:
                return "heavy";
            case 5:
                return "middledot";
            default:
                return border == 0 ? "none" : "";
        }
    }

    static boolean parseBorderStyle(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 8:
                result.set(0);
                return true;
            case 9:
                result.set(1);
                return true;
            case 10:
                result.set(2);
                return true;
            case 11:
                result.set(3);
                return true;
            case 12:
                result.set(4);
                return true;
            case 13:
                result.set(5);
                return true;
            default:
                result.set(0);
                return false;
        }
    }

    static String toWrapType(int wrapType) {
        switch (wrapType) {
            case 1:
                return "topbottom";
            case 2:
                return "square";
            case 3:
                return "none";
            case 4:
                return "tight";
            case 5:
                return "through";
            default:
                return wrapType == 0 ? "inline" : "";
        }
    }

    static boolean parseWrapType(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 14:
                result.set(0);
                return true;
            case 15:
                result.set(1);
                return true;
            case 16:
                result.set(2);
                return true;
            case 8:
                result.set(3);
                return true;
            case 17:
                result.set(4);
                return true;
            case 18:
                result.set(5);
                return true;
            default:
                result.set(3);
                return false;
        }
    }

    static String toRelativeTo(int relativeTo) {
        switch (relativeTo) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "column";
            case 3:
                return "character";
            case 4:
                return "leftmargin";
            case 5:
                return "rightmargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseRelativeTo(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 19:
                result.set(0);
                return true;
            case 20:
                result.set(1);
                return true;
            case 21:
                result.set(2);
                return true;
            case 22:
                result.set(3);
                return true;
            case 23:
                result.set(4);
                return true;
            case 24:
                result.set(5);
                return true;
            case 25:
                result.set(6);
                return true;
            case 26:
                result.set(7);
                return true;
            default:
                result.set(2);
                return false;
        }
    }

    static String toLineSpacingRule(int rule) {
        switch (rule) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "paragraph";
            case 3:
                return "line";
            case 4:
                return "topmargin";
            case 5:
                return "bottommargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseLineSpacingRule(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 19:
                result.set(0);
                return true;
            case 20:
                result.set(1);
                return true;
            case 27:
                result.set(2);
                return true;
            case 11:
                result.set(3);
                return true;
            case 28:
                result.set(4);
                return true;
            case 29:
                result.set(5);
                return true;
            case 25:
                result.set(6);
                return true;
            case 26:
                result.set(7);
                return true;
            default:
                result.set(2);
                return false;
        }
    }

    static String toHorizontalAlign(int align) {
        switch (align) {
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "left";
        }
    }

    static String toVerticalAlign(int align) {
        switch (align) {
            case 0:
                return "top";
            case 2:
                return "bottom";
            default:
                return "middle";
        }
    }

    static String toCellAlign(int align) {
        switch (align) {
            case 0:
                return "left";
            case 2:
                return "right";
            default:
                return "center";
        }
    }

    static boolean isValidListLevel(ParagraphProperties pp) {
        int level = pp.getListLevel();
        return level > 0 && level <= 6;
    }

    static boolean isDescendantOrSame(Node ancestor, Node descendant) {
        if (ancestor == null || descendant == null) return false;
        if (ancestor == descendant) return true;
        return descendant.isDescendantOf(ancestor);
    }

    static int parseIntOrMin(String value) {
        if (value == null) return Integer.MIN_VALUE;
        int result = parseIntSafe(value);
        return result >= 0 ? result : Integer.MIN_VALUE;
    }

    private static int parseIntSafe(String value) {
        if (value == null) return Integer.MIN_VALUE;
        int i = 0, sign = 1;
        while (i < value.length() && isWhitespace(value.charAt(i))) i++;
        if (i >= value.length()) return Integer.MIN_VALUE;
        if (value.charAt(i) == '-') { sign = -1; i++; }
        else if (value.charAt(i) == '+') { i++; }
        if (i >= value.length()) return Integer.MIN_VALUE;
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.isDigit(value.charAt(i))) return Integer.MIN_VALUE;
        long n = 0; // long accumulator to prevent int overflow (e.g. "2147483648" etc.)
        while (i < value.length() && com.belvovio.parser.internal.chart.render.internal.StringHelper.isDigit(value.charAt(i))) {
            n = n * 10 + (value.charAt(i) - '0');
            i++;
            if (n > Integer.MAX_VALUE) {
                // Overflow: positive saturates to MAX_VALUE; negative saturates to -MAX_VALUE
                return sign > 0 ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
            }
        }
        return sign > 0 ? (int) n : -(int) n;
    }

    static int parseIntClamped(String value, int min, int max) {
        int n = parseIntSafe(value);
        if (n < min) return min;
        if (n > max) return max;
        return n;
    }

    static boolean isOnlyShapes(Paragraph paragraph) {
        boolean hasShape = false;
        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextNode()) {
            if (!(child instanceof ShapeBase) || ((ShapeBase) child).getWrapType() != 3) return false;
            hasShape = true;
        }
        return hasShape;
    }

    static boolean isOnlyFormFeeds(Paragraph paragraph) {
        boolean found = false;
        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextNode()) {
            if (!(child instanceof Inline)) return false;
            String text = child.getText();
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\f' || text.charAt(i) == 14) found = true;
                else return false;
            }
        }
        return found;
    }

    static boolean isEmptyRuns(Paragraph paragraph) {
        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 21) return false;
            Run run = (Run) child;
            if (com.belvovio.parser.internal.chart.render.internal.StringHelper.isNotEmpty(run.getText())) return false;
            if (run.getRunProperties().getAttribute(885) != null) return false;
        }
        return true;
    }

    static ParagraphProperties getListInfo(Paragraph paragraph) {
        if (paragraph == null) return null;
        return paragraph.getParagraphProperties(259);
    }

    static boolean isCollapsibleParagraph(Paragraph paragraph, ParagraphProperties pp) {
        if (paragraph.isInCell()) return false;
        if (pp.hasAttribute(1310) && pp.getFrameWidth() == 0) return false;
        if (pp.hasAttribute(1430) && pp.getFrameHeight() == 0) return false;
        return pp.isFrame();
    }

    static boolean isParagraphBreakVisible(Paragraph para1, ParagraphProperties pp1,
                                            Paragraph para2, ParagraphProperties pp2) {
        if (para1 == null || para2 == null) return true;
        return !para1.getParagraphBreakFont().getHidden()
                || isCollapsibleParagraph(para1, pp1)
                || isCollapsibleParagraph(para2, pp2);
    }

    static boolean isHeadingTag(String tagName) {
        return "p".equals(tagName) || "h1".equals(tagName) || "h2".equals(tagName)
                || "h3".equals(tagName) || "h4".equals(tagName) || "h5".equals(tagName) || "h6".equals(tagName);
    }

    static String toPercentFormat(int n) {
        return "%" + com.belvovio.parser.internal.chart.render.internal.NumberFormatter.format(n);
    }

    static int parseSpacingMode(String value, boolean asian) {
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.isNotEmpty(value)) return asian ? 4 : 3;
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 0: return 3;
            case 1: return 4;
            case 3: case 35:
                return asian ? 4 : 3;
            default: return 1;
        }
    }

    static String toWrapText(int wrap) {
        switch (wrap) {
            case 0: return "auto";
            case 1: case 4: case 5: return "no-wrap-beside";
            case 2: return "around";
            default: return "none";
        }
    }

    static int parseFrameWrap(String value) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 37: return 0;
            case 38: return 1;
            case 36: return 2;
            default: return 3;
        }
    }

    static String toAnchorRelative(int anchorType) {
        switch (anchorType) {
            case 1: return "page";
            case 2: return "paragraph";
            default: return "";
        }
    }

    static boolean parseAnchorX(String value, RefInt result) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 20: result.set(1); return true;
            case 27: result.set(2); return true;
            default: result.set(0); return false;
        }
    }

    static String toColumnAnchor(int anchor) {
        switch (anchor) {
            case 0: return "margin";
            case 1: return "page";
            default: return "column";
        }
    }

    static int parseRuleType(String value) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 20: return 1;
            case 21: return 2;
            default: return 0;
        }
    }

    static String toLineRule(int rule) {
        return rule == 0 ? "at-least" : "exactly";
    }

    static int parseTabStop(String value) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 39: return 0;
            case 40: return 1;
            default: return 2;
        }
    }

    static String toTextAlign(int frameAlign) {
        switch (frameAlign) {
            case 2: return "center";
            case 3: return "right";
            case 4: return "inside";
            case 5: return "outside";
            default: return "";
        }
    }

    static int parseTextAlign(String value) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 1: return 3;
            case 2: return 2;
            case 41: return 4;
            case 42: return 5;
            default: return 0;
        }
    }

    static String toVerticalAnchor(int anchor) {
        switch (anchor) {
            case 1: return "top";
            case 2: return "center";
            case 3: return "bottom";
            case 4: return "inside";
            case 5: return "outside";
            default: return "";
        }
    }

    static int parseHorizontalAnchor(String value) {
        switch (KEYWORDS.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toLowerInvariant(value))) {
            case 30: return 1;
            case 2: return 2;
            case 32: return 3;
            case 41: return 4;
            case 42: return 5;
            default: return 0;
        }
    }

    static String[] splitWords(String text) {
        return com.belvovio.parser.internal.chart.render.internal.MessageFormatter.split(text,
                new char[]{' ', '\t', '\n'}, com.belvovio.parser.internal.rendering2.internal.SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    // ── Core space normalization ────────────────────────────────────────

    // Drops control chars and/or collapses whitespace runs into one space; leading whitespace is dropped when trimLeading is set.
    private static String normalizeSpacesCore(String value, boolean removeControl, boolean replaceWhitespace, boolean trimLeading) {
        boolean skipLeading = trimLeading;
        boolean afterNonWhitespace = true;
        StringBuilder sb = null;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean isQualifying = true;
            boolean replaceWithSpace = false;

            boolean isControl = removeControl && isControlChar(c);
            boolean isWs = !isControl && replaceWhitespace && isWhitespace(c);

            if (isWs) {
                if (!skipLeading && afterNonWhitespace) {
                    replaceWithSpace = c != ' ';
                } else {
                    isQualifying = false;
                }
                afterNonWhitespace = false;
            } else if (isControl) {
                isQualifying = false;
            } else {
                skipLeading = false;
                afterNonWhitespace = true;
            }

            boolean needsReplace = !isQualifying || replaceWithSpace;
            if (needsReplace && sb == null) {
                sb = new StringBuilder(value.length());
                sb.append(value, 0, i);
            }
            if (isQualifying) {
                if (replaceWithSpace) sb.append(' ');
                else if (sb != null) sb.append(c);
            }
        }

        return sb != null ? sb.toString() : value;
    }

    private static boolean isControlChar(char c) {
        return c > '\u0000' && c <= '\u001F' && c != '\t' && c != '\n';
    }
}
