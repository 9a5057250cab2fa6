/*
 * Turns a linked chain of text items into one Markdown string. It writes an optional heading
 * prefix chosen from the style, then each item escaped, wrapped in its emphasis markers and, for
 * links, in link syntax, and finally a blank line unless the part is inline. Escaping walks each
 * item's text from one Markdown special character to the next and hands each one to a chain of
 * per-character checks. List markers and ordered-list dots are escaped only when they would open a
 * list, which counts only at the very start of the output. Both character tables must stay sorted
 * for the binary search run on them.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.runtime.ms.System.Strings;
import com.belvovio.parser.internal.core.runtime.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.internal.core.runtime.ms.System.Text.TextBuilder;
import com.belvovio.parser.internal.core.runtime.ms.lang.StringSwitch;

import java.util.Arrays;

/**
 * Formats raw text to Markdown format.
 */
public final class MarkdownTextFormatter extends TextFormatter
{
    /**
     * Characters that get a backslash wherever they appear; they are looked up with a binary
     * search, which is why the static block sorts this table.
     */
    private static final char[] reservedChars = {'\\', '`', '#', '{', '}', '[', ']'};

    /**
     * Every character the escape loop stops at; each one is recognized by exactly one of the
     * escape helpers, so none of them is dropped from the output.
     */
    private static final char[] markdownSpecialChars = {'\\', '`', '*', '_', '#', '{', '}', '[', ']', '.', '-', '+'};

    /**
     * Sorting runs once at class load, before any binary search on the tables, so the literal
     * order of the arrays does not matter.
     */
    static
    {
        java.util.Arrays.sort(reservedChars);
        java.util.Arrays.sort(markdownSpecialChars);
    }

    /**
     * Style names are matched after upper-casing, so "h2" and "H2" reach this switch the same way.
     */
    private static final StringSwitch headingLevels = new StringSwitch("H1", "H2", "H3", "H4", "H5", "H6");

    /**
     * Walks the item chain from textItem through getNextItem until it reaches null, appending each
     * item in turn to a single builder.
     */
    @Override
    protected String formatText(TextItem textItem, DocumentPartOptions options)
    {
        TextBuilder result = new TextBuilder();
        String title = getHeadingPrefix(options.getStyle());
        if (!Strings.isNullOrEmpty(title))
            result.append(title);

        TextItem current = textItem;
        while (current != null)
        {
            String emphasis = getEmphasisMarker(current);
            // atTheBeginning is true only while nothing has been written yet, meaning there is no
            // heading prefix and this is the first item. It is computed before a link's opening
            // bracket is added, so a first item that is a link still gets list-marker escaping.
            String currentText = escapeText(current.getText(), result.getLength() == 0);

            appendHyperlinkStart(result, current);
            if (Strings.isNullOrEmpty(emphasis))
            {
                result.append(currentText);
            }
            else
            {
                // Emphasis markers must hug non-space text, so leading and trailing spaces are
                // measured and written outside them. For example, "  bold " with "**" gives
                // firstNonSpace 2 and lastNonSpace 6, which produces "  **bold** ".
                int lastNonSpace = currentText.length();
                while (lastNonSpace > 0 && currentText.charAt(lastNonSpace - 1) == ' ')
                    lastNonSpace--;

                int firstNonSpace = 0;
                while (firstNonSpace < currentText.length() && currentText.charAt(firstNonSpace) == ' ')
                    firstNonSpace++;

                // Keep spaces before and after emphasized part.

                if (firstNonSpace > 0)
                    result.append(Strings.newString(' ', firstNonSpace));

                // Empty or all-space text leaves lastNonSpace at 0, so only the leading spaces are
                // written and no empty marker pair is produced.
                if (lastNonSpace > firstNonSpace)
                {
                    result.append(emphasis);
                    result.append(Strings.substring(currentText, firstNonSpace, lastNonSpace - firstNonSpace));
                    result.append(emphasis);

                    // Restores the trailing spaces after the closing marker. In the "  bold "
                    // example this is 7 - 6 = 1 space.
                    if (lastNonSpace < currentText.length())
                        result.append(Strings.newString(' ', currentText.length() - lastNonSpace));
                }
            }

            // The link closes after the emphasis, so a bold link comes out as "[**x**](url)", with
            // the target appended as getHyperlink returns it.
            appendHyperlinkEnd(result, current);
            current = current.getNextItem();
        }

        appendBlockSeparator(options, result);
        return result.toString();
    }

    /**
     * Two line breaks leave a blank line after a non-inline part, which ends a Markdown paragraph
     * or heading. Inline parts get none, so they join the surrounding text.
     */
    private static void appendBlockSeparator(DocumentPartOptions options, TextBuilder result)
    {
        // Keep blocks delimited.
        if (!options.isInline())
        {
            result.appendLine();
            result.appendLine();
        }
    }

    private static void appendHyperlinkStart(TextBuilder result, TextItem currentItem)
    {
        if (currentItem.isHyperlink())
            result.append("[");
    }

    private static void appendHyperlinkEnd(TextBuilder result, TextItem currentItem)
    {
        if (currentItem.isHyperlink())
        {
            result.append("](");
            result.append(currentItem.getHyperlink());
            result.append(")");
        }
    }

    /**
     * A null style is treated as empty. Indexes 0 to 5 from the switch give one to six '#' marks
     * followed by a space, and any other index gives an empty prefix, so the text stays a plain
     * paragraph.
     */
    private static String getHeadingPrefix(String style)
    {
        style = Strings.toUpperInvariant(style == null ? Strings.Empty : style);
        int index = headingLevels.of(style);

        switch (index)
        {
            case 0:
                return "# ";
            case 1:
                return "## ";
            case 2:
                return "### ";
            case 3:
                return "#### ";
            case 4:
                return "##### ";
            case 5:
                return "###### ";
            default:
                return Strings.Empty;
        }
    }

    /**
     * Bold plus italic yields the triple marker, as in ***x***. The combined case is tested first
     * because either single test would otherwise match it.
     */
    private static String getEmphasisMarker(TextItem current)
    {
        if (current.getOptions().isItalic() && current.getOptions().isBold())
            return "***";
        else if (current.getOptions().isItalic())
            return "*";
        else if (current.getOptions().isBold())
            return "**";

        return Strings.Empty;
    }

    /**
     * Copies text up to each special character, lets escapeSpecialChar write that character with
     * or without a backslash, and resumes just after it. Setting currentIndex to -1 ends the loop
     * once no special character remains. For example, "a_b" becomes "a\_b".
     */
    private static String escapeText(String text, boolean atTheBeginning)
    {
        TextBuilder result = new TextBuilder();
        int currentIndex = 0;
        // Loop through the text characters and find indexes of special characters.

        while (currentIndex >= 0 && currentIndex < text.length())
        {
            int specialIndex = Strings.indexOfAny(text, markdownSpecialChars, currentIndex);
            if (specialIndex < 0)
            {
                // There are no special character here.
                // Add the rest of string.
                result.append(Strings.substring(text, currentIndex, text.length() - currentIndex));
                currentIndex = -1;
            }
            else
            {
                // Add the text before special character.
                result.append(Strings.substring(text, currentIndex, specialIndex - currentIndex));

                // There is a special character, escape it.
                escapeSpecialChar(text, atTheBeginning, result, specialIndex);
                currentIndex = specialIndex + 1;
            }
        }

        return result.toString();
    }

    /**
     * Tries the helpers in a fixed order. Each helper writes the character only if it recognizes
     * it, so exactly one of them appends it.
     */
    private static boolean escapeSpecialChar(String text, boolean atTheBeginning, TextBuilder result, int specialIndex)
    {
        boolean escaped = false;

        if (escapeReservedChar(result, text, specialIndex))
        {
            escaped = true;
        }
        else if (escapeAsterisk(result, text, specialIndex, atTheBeginning))
        {
            escaped = true;
        }
        else if (escapeUnderscore(result, text, specialIndex))
        {
            escaped = true;
        }
        else if (escapePlusMinus(result, text, specialIndex, atTheBeginning))
        {
            escaped = true;
        }
        else if (escapeDot(result, text, specialIndex, atTheBeginning))
        {
            escaped = true;
        }

        return escaped;
    }

    /**
     * Reserved characters are escaped unconditionally, so "[x]" becomes "\[x\]".
     */
    private static boolean escapeReservedChar(TextBuilder result, String text, int specialIndex)
    {
        // Escape the reserved characters.

        if (Arrays.binarySearch(reservedChars, text.charAt(specialIndex)) > -1)
        {
            result.append("\\");

            // Add the special character below.
            result.append(text.charAt(specialIndex));
            return true;
        }

        return false;
    }

    /**
     * An asterisk stays literal only when a space follows it and it is not at the start of the
     * output. "a * b" is kept as is, "*x" becomes "\*x", and a leading "* item" becomes "\* item".
     */
    private static boolean escapeAsterisk(TextBuilder result, String text, int specialIndex, boolean atTheBeginning)
    {
        if (text.charAt(specialIndex) == '*')
        {
            boolean tail_whitespace = isFollowedBySpace(text, specialIndex);
            boolean head_blank = isPrecededByBlank(text, specialIndex, atTheBeginning);
            if (tail_whitespace && head_blank)
            {
                // Unordered list sintax is "* item" (*, whitespace, any text).
                // To prevent creating a list, escape the asterisk.
                result.append("\\");
            }
            else if (!tail_whitespace)
            {
                // If there is no whitespace after it, escape the asterisk.
                result.append("\\");
            }

            // Add the special character below.
            result.append(text.charAt(specialIndex));
            return true;
        }

        return false;
    }

    /**
     * "snake_case" becomes "snake\_case", while an underscore followed by a space is left
     * unescaped.
     */
    private static boolean escapeUnderscore(TextBuilder result, String text, int specialIndex)
    {
        if (text.charAt(specialIndex) == '_')
        {
            if (!isFollowedBySpace(text, specialIndex))
                // If there is no whitespace after it, escape the underscore.
                result.append("\\");

            // Add the special character below.
            result.append(text.charAt(specialIndex));
            return true;
        }

        return false;
    }

    /**
     * A leading "- item" becomes "\- item", but "a-b" and a mid-output "x - y" are left unchanged.
     */
    private static boolean escapePlusMinus(TextBuilder result, String text, int specialIndex, boolean atTheBeginning)
    {
        if (text.charAt(specialIndex) == '+' || text.charAt(specialIndex) == '-')
        {
            // Unordered list syntax is "- item", "* item" or "+ item" (*, whitespace, any text).
            // To prevent creating a list, escape the special character.
            boolean tail_whitespace = isFollowedBySpace(text, specialIndex);
            boolean head_blank = isPrecededByBlank(text, specialIndex, atTheBeginning);
            if (tail_whitespace && head_blank)
                result.append("\\");

            // Add the special character below.
            result.append(text.charAt(specialIndex));
            return true;
        }

        return false;
    }

    /**
     * head is everything before the dot, so only an all-digit prefix at the start of the output
     * qualifies. "12. x" becomes "12\. x", while "v1. x" and "3.14" stay unchanged.
     */
    private static boolean escapeDot(TextBuilder result, String text, int specialIndex, boolean atTheBeginning)
    {
        if (text.charAt(specialIndex) == '.')
        {
            // Ordered list syntax is "1. text" (beginning of the paragraph and after a dot preceded by one or more digits).
            // To prevent creating a list, escape the dot.
            String head = Strings.substring(text, 0, specialIndex);
            boolean tail_whitespace = isFollowedBySpace(text, specialIndex);
            boolean head_number = isOrderedListPrefix(head, atTheBeginning);
            if (tail_whitespace && head_number)
                result.append("\\");

            // Add the special character below.
            result.append(text.charAt(specialIndex));
            return true;
        }

        return false;
    }

    private static boolean isOrderedListPrefix(String head, boolean atTheBeginning)
    {
        // The pattern needs at least one digit and nothing else, so an empty head fails and a
        // leading ". x" is not escaped.
        return atTheBeginning && Regex.isMatch(head, "^[0-9]+$");
    }

    private static boolean isFollowedBySpace(String text, int specialIndex)
    {
        // Only a plain space counts; a tab, or a special character at the end of the text, returns
        // false.
        return specialIndex + 1 < text.length() && text.charAt(specialIndex + 1) == ' ';
    }

    private static boolean isPrecededByBlank(String text, int specialIndex, boolean atTheBeginning)
    {
        // True only at the very start of the output and when everything before the index trims
        // away. An indented "  * x" is therefore still treated as a list marker.
        return atTheBeginning && Strings.trim(Strings.substring(text, 0, specialIndex)).length() == 0;
    }
}
