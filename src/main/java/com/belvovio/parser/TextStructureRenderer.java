/*
 * Renders a chain of formatted runs as one Markdown paragraph. A heading prefix comes from the
 * style, and each run's text is escaped so literal Markdown characters do not trigger formatting.
 * Bold or italic text is wrapped in emphasis markers and hyperlinks in link syntax, and a blank
 * line follows unless the context is inline. Some characters are always escaped. Others (*, _, +,
 * -, .) are escaped only where they could be read as emphasis or as a list marker, judged partly
 * by whether the run starts the output.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

import java.util.Arrays;

final class TextStructureRenderer extends RendererFactory {

    /**
     * Characters escaped wherever they appear. inlineEscapeChars is the wider set of characters
     * that escapeText stops at.
     */
    private static final char[] escapeChars;
    private static final char[] inlineEscapeChars;

    static {
        escapeChars = new char[]{
            '\\', '`', '#', '{', '}', '[', ']'
        };
        inlineEscapeChars = new char[]{
            '\\', '`', '*', '_', '#', '{', '}', '[', ']',
            '.', '-', '+'};
        // escapeSpecial uses binarySearch on escapeChars, which only works on a sorted array.
        Arrays.sort(escapeChars);
        Arrays.sort(inlineEscapeChars);
    }

    public TextStructureRenderer() {
    }

    protected String formatRuns(FormattedRun run, RenderOptions ctx) {
        msStringBuilder sb = new msStringBuilder();
        // When a heading prefix is written, sb is no longer empty, so even the first run is
        // treated as not at line start.
        String heading = headingPrefix(ctx.getStyle());

        if (!StringExtensions.isNullOrEmpty(heading)) {
            sb.append(heading);
        }

        for (FormattedRun current = run; current != null; current = current.getNext()) {
            String emphasis = emphasisMarker(current);
            // This is true only while nothing has been appended yet, normally just for the first
            // run of a paragraph without a heading.
            boolean startOfLine = (sb.getLength() == 0);

            String text = escapeText(current.getText(), startOfLine);

            appendLinkStart(sb, current);

            if (StringExtensions.isNullOrEmpty(emphasis)) {
                sb.append(text);
            } else {
                // Emphasis wraps only the trimmed core, and spaces stay outside the markers. For
                // example, "  bold " with "**" becomes "  **bold** ": prefix 2, core end 6, and
                // one trailing space.
                int prefixLength = leadingSpaces(text);
                int coreEnd = trimmedLength(text);

                if (prefixLength > 0) {
                    sb.append(StringExtensions.newString(' ', prefixLength));
                }

                // Text made only of spaces has core end at or below the prefix length, so only the
                // leading spaces are written, without any markers.
                if (coreEnd > prefixLength) {
                    sb.append(emphasis);
                    sb.append(StringExtensions.substring(text, prefixLength, coreEnd - prefixLength));
                    sb.append(emphasis);
                    if (coreEnd < text.length()) {
                        sb.append(StringExtensions.newString(' ', text.length() - coreEnd));
                    }
                }
            }

            // Link brackets enclose the emphasis markers, giving for example "[**text**](url)".
            appendLinkEnd(sb, current);
        }

        appendParagraphBreak(ctx, sb);
        return sb.toString();
    }

    private static int leadingSpaces(String text) {
        int index = 0;
        while (index < text.length() && text.charAt(index) == ' ') {
            index++;
        }
        return index;
    }

    private static int trimmedLength(String text) {
        int index = text.length();
        while (index > 0 && text.charAt(index - 1) == ' ') {
            index--;
        }
        return index;
    }

    private static void appendParagraphBreak(RenderOptions ctx, msStringBuilder sb) {
        // A non-inline paragraph ends with two line breaks, which leaves a blank line before the
        // next block.
        if (!ctx.isInline()) {
            sb.appendLine();
            sb.appendLine();
        }
    }

    private static void appendLinkStart(msStringBuilder sb, FormattedRun current) {
        if (current.isHyperlink()) {
            sb.append("[");
        }
    }

    private static void appendLinkEnd(msStringBuilder sb, FormattedRun current) {
        if (current.isHyperlink()) {
            sb.append("](");
            sb.append(current.getHyperlink());
            sb.append(")");
        }
    }

    private static String headingPrefix(String style) {
        String s;

        // A null style is treated as empty, and the match ignores case. Any style other than H1 to
        // H6 gets no prefix.
        switch (StringExtensions.toUpperInvariant(style == null ? StringExtensions.Empty : style)) {
            case "H1":
                s = "# ";
                break;
            case "H2":
                s = "## ";
                break;
            case "H3":
                s = "### ";
                break;
            case "H4":
                s = "#### ";
                break;
            case "H5":
                s = "##### ";
                break;
            case "H6":
                s = "###### ";
                break;
            default:
                s = StringExtensions.Empty;
                break;
        }

        return s;
    }

    private static String emphasisMarker(FormattedRun run) {
        String s;
        
        // Bold and italic together give "***". Bold alone gives "**", italic alone "*", and
        // neither gives an empty marker.
        if (run.getStyle().isItalic() && run.getStyle().isBold()) {
            s = "***";
        } else if (run.getStyle().isItalic()) {
            s = "*";
        } else if (run.getStyle().isBold()) {
            s = "**";
        } else {
            s = StringExtensions.Empty;
        }

        return s;
    }

    /**
     * Unchanged spans between candidate characters are copied as they are, and each candidate is
     * handed to escapeCharAt. For example, "a_b" becomes "a\_b". Note that substring takes a start
     * index and a length, not an end index.
     */
    private static String escapeText(String text, boolean startOfLine) {
        msStringBuilder sb = new msStringBuilder();

        int startIndex = 0;
        while (startIndex >= 0 && startIndex < text.length()) {
            int index = StringExtensions.indexOfAny(text, inlineEscapeChars, startIndex);
            if (index < 0) {
                sb.append(StringExtensions.substring(text, startIndex, text.length() - startIndex));
                break;
            }

            sb.append(StringExtensions.substring(text, startIndex, index - startIndex));
            // Every candidate character is matched and appended by exactly one handler, so the
            // return value is not needed here.
            escapeCharAt(text, startOfLine, sb, index);

            startIndex = index + 1;
        }

        return sb.toString();
    }

    private static boolean escapeCharAt(String text, boolean startOfLine, msStringBuilder sb, int index) {
        // Short-circuiting guarantees that no more than one handler appends the character. The
        // handlers' character sets do not overlap, so their order decides nothing.
        boolean escaped = (escapeSpecial(sb, text, index)
                || escapeAsterisk(sb, text, index, startOfLine)
                || escapeUnderscore(sb, text, index));

        if (!escaped) {
            escaped |= (escapePlusMinus(sb, text, index, startOfLine)
                    || escapeDot(sb, text, index, startOfLine));
        }

        return escaped;
    }

    private static boolean escapeSpecial(msStringBuilder sb, String text, int index) {
        if (Arrays.binarySearch(escapeChars, text.charAt(index)) > -1) {
            sb.append("\\");
            sb.append(text.charAt(index));
            return true;
        }
        return false;
    }

    /**
     * An asterisk stays unescaped only when followed by a space and not at line start. "a*b"
     * becomes "a\*b", "a * b" is unchanged, and a leading "* item" becomes "\* item".
     */
    private static boolean escapeAsterisk(msStringBuilder sb, String text, int index, boolean startOfLine) {
        if (text.charAt(index) == '*') {
            boolean followingSpace = isFollowedBySpace(text, index);
            boolean startOfListItem = followingSpace && isAtLineStart(text, index, startOfLine);
            boolean escape = startOfListItem || !followingSpace;

            if (escape) {
                sb.append("\\");
            }
            sb.append(text.charAt(index));

            return true;
        }
        return false;
    }

    /**
     * An underscore is escaped unless a space follows it, so "snake_case" becomes "snake\_case".
     */
    private static boolean escapeUnderscore(msStringBuilder sb, String text, int index) {
        if (text.charAt(index) == '_') {
            boolean followingSpace = isFollowedBySpace(text, index);
            boolean escape = !followingSpace;

            if (escape) {
                sb.append("\\");
            }
            sb.append(text.charAt(index));

            return true;
        }

        return false;
    }

    /**
     * A plus or minus is escaped only when it could start a list item. "- item" at line start
     * becomes "\- item", while "a - b" is unchanged.
     */
    private static boolean escapePlusMinus(msStringBuilder sb, String text, int index, boolean start) {
        if ((text.charAt(index) == '+' || text.charAt(index) == '-')) {
            boolean followingSpace = isFollowedBySpace(text, index);
            boolean startOfLine = isAtLineStart(text, index, start);
            boolean startOfListItem = followingSpace && startOfLine;
            
            if (startOfListItem) {
                sb.append("\\");
            }
            sb.append(text.charAt(index));

            return true;
        }
        
        return false;
    }

    /**
     * A dot is escaped only when the whole text before it is digits, a space follows, and the run
     * is at line start. "12. Title" becomes "12\. Title"; "v1. x" and " 1. x" are unchanged.
     */
    private static boolean escapeDot(msStringBuilder sb, String text, int index, boolean start) {
        if (text.charAt(index) == '.') {
            String prefix = StringExtensions.substring(text, 0, index);

            boolean followingSpace = isFollowedBySpace(text, index);
            boolean afterNumber = isOrderedListPrefix(prefix, start);
            boolean startOfListItem = followingSpace && afterNumber;

            if (startOfListItem) {
                sb.append("\\");
            }
            sb.append(text.charAt(index));

            return true;
        }
        
        return false;
    }

    private static boolean isOrderedListPrefix(String prefix, boolean startOfLine) {
        // The pattern needs at least one ASCII digit, so an empty prefix never counts as a number.
        return startOfLine && Regex.isMatch(prefix, "^[0-9]+$");
    }

    private static boolean isFollowedBySpace(String text, int index) {
        // A character at the end of the text counts as not followed by a space, so a trailing "*"
        // or "_" is escaped.
        return index + 1 < text.length() && text.charAt(index + 1) == ' ';
    }

    private static boolean isAtLineStart(String text, int index, boolean startOfLine) {
        // Only whitespace may precede the index within this run's text. Earlier runs are accounted
        // for through the startOfLine flag.
        return startOfLine && StringExtensions.trim(StringExtensions.substring(text, 0, index)).length() == 0;
    }

    @Override
    protected String renderItem(Object element, RenderOptions ctx) {
        return this.formatRuns((FormattedRun) element, ctx);
    }

}
