/*
 * Shortens a string so its measured width fits a rectangle, first checking whether the whole text
 * already fits and otherwise dispatching on the measurer's option mode to one of five strategies.
 * Each strategy binary-searches a cut point over characters, words, or characters kept at both
 * ends, measuring candidates with the same TextMeasurer and font. It then re-measures the chosen
 * candidate and falls back to a lone ellipsis or an empty string when that is still too wide.
 */
package com.belvovio.parser.internal.c.a.s.internal.truncation;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.text.TextMeasurer;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextTruncator {
    /**
     * Separators passed to StringHelper.split by both word-based strategies.
     */
    private static final char[] whitespaceChars = new char[]{' ', '\t', '\n', '\r'};

    /**
     * Null or empty text is returned as is, and a null font is rejected. Text no wider than rect
     * comes back unchanged, so the helpers only receive text known not to fit. The fit test uses
     * rect itself, while each helper gets rect.getInnerRect().
     */
    public static String truncate(TextMeasurer measurer, String text, ChartSeries font, RectangleF2 rect) {
        if (StringHelper.isNullOrEmpty(text))
            return text;

        if (font == null) throw new ArgumentNullException("font");

        // Check if truncation is needed at all
        SizeF2 textSize = measurer.measure(text, font);
        if (textSize.getWidth() <= rect.getWidth())
            return text;

        // Mode 0 leaves overflowing text alone, modes 2 to 5 pick a strategy, and 1 or any other
        // value falls to plain character cutting.
        switch (measurer.getOptions().getMode()) {
            case 0: // no truncation
                return text;

            case 2: // whole words
                return truncateWords(text, font, rect.getInnerRect(), measurer);

            case 3: // characters with ellipsis
                return truncateCharsWithEllipsis(text, font, rect.getInnerRect(), measurer);

            case 4: // whole words with ellipsis
                return truncateWordsWithEllipsis(text, font, rect.getInnerRect(), measurer);

            case 5: // ellipsis in the middle
                return truncateMiddle(text, font, rect.getInnerRect(), measurer);

            default:
                return truncateChars(text, font, rect.getInnerRect(), measurer);
        }
    }

    /**
     * Rebuilds the first wordCount words from newString by copying, after each word, the character
     * of newString at the builder's current length. That character is the separator when each word
     * is followed by exactly one. For "ab cd ef" and 2 words: "ab", then index 2 adds a space,
     * then "cd", then index 5 adds another, giving "ab cd " with a trailing space.
     */
    private static String joinWords(String[] words, int wordCount, String newString) {
        TextBuilder2 sb = new TextBuilder2();
        for (int i = 0; i < wordCount; i++) {
            sb.append(words[i]);

            int idx = sb.length();
            if (idx < newString.length())
                sb.append(newString.charAt(idx));
        }

        return sb.toString();
    }

    /**
     * Keeps the longest character prefix that, with an ellipsis appended, is narrower than rect.
     */
    private static String truncateCharsWithEllipsis(String text, ChartSeries font, RectangleF2 rect, TextMeasurer textMeasurer) {
        if (StringHelper.isNullOrEmpty(text)) return text;
        if (font == null) throw new ArgumentNullException("font");
        if (textMeasurer == null) throw new ArgumentNullException("textMeasurer");

        int idx = 0;
        int a = 0;
        int b = text.length() - 1;
        String newString = StringHelper.EMPTY;
        String tempShortString;
        SizeF2 textSize = new SizeF2();
        // Binary search: a is the last index taken to fit (index 0 is assumed, never measured) and
        // b the first taken not to fit (the full length, already known too wide). Strict < counts
        // an exact-width candidate as too wide, and width is assumed to grow with length. For 10
        // characters: idx 4 fits so a=4, idx 6 fails so b=6, idx 5 fits so a=5, and 6 characters
        // are kept. Texts of 1 or 2 characters skip the loop.
        while ((b - a) > 1) {
            idx = a + (b - a) / 2;
            tempShortString = StringHelper.concat(new Object[]{StringHelper.substring(text, 0, idx + 1), '\u2026'});
            textMeasurer.measure(tempShortString, font).measureInto(textSize);
            if (textSize.getWidth() < rect.getWidth())
                a = idx;
            else {
                b = idx;
            }
        }

        newString = StringHelper.concat(new Object[]{StringHelper.substring(text, 0, a + 1), '\u2026'});
        textMeasurer.measure(newString, font).measureInto(textSize);
        // The unmeasured index-0 case can still overflow, so a lone ellipsis is tried next, and if
        // even that is too wide the result is empty.
        if (textSize.getWidth() > rect.getWidth()) {
            newString = CharHelper.charToString('\u2026');
            textMeasurer.measure(newString, font).measureInto(textSize);
            if (textSize.getWidth() > rect.getWidth())
                newString = StringHelper.EMPTY;

        }
        return newString;
    }


    /**
     * Same search and fallback as truncateCharsWithEllipsis, but cut at word boundaries. Because
     * joinWords keeps the separator after the last kept word, the ellipsis follows it, as in "ab
     * cd " plus the ellipsis.
     */
    private static String truncateWordsWithEllipsis(String text, ChartSeries font, RectangleF2 rect, TextMeasurer textMeasurer) {
        if (StringHelper.isNullOrEmpty(text)) return text;

        if (font == null) throw new ArgumentNullException("font");
        if (textMeasurer == null) throw new ArgumentNullException("textMeasurer");

        String[] words = StringHelper.split(text, whitespaceChars);

        int idx = 0;
        int a = 0;
        int b = words.length - 1;
        String newString = StringHelper.EMPTY;
        String tempShortString;
        SizeF2 textSize = new SizeF2();
        while ((b - a) > 1) {
            idx = a + (b - a) / 2;

            tempShortString = StringHelper.concat(new Object[]{joinWords(words, idx + 1, text), '\u2026'});

            textMeasurer.measure(tempShortString, font).measureInto(textSize);
            if (textSize.getWidth() < rect.getWidth())
                a = idx;
            else
                b = idx;

        }

        newString = StringHelper.concat(new Object[]{joinWords(words, a + 1, text), '\u2026'});
        textMeasurer.measure(newString, font).measureInto(textSize);
        if (textSize.getWidth() > rect.getWidth()) {
            newString = CharHelper.charToString('\u2026');
            textMeasurer.measure(newString, font).measureInto(textSize);
            if (textSize.getWidth() > rect.getWidth())
                newString = StringHelper.EMPTY;

        }
        return newString;
    }

    private static String truncateMiddle(String text, ChartSeries font, RectangleF2 rect, TextMeasurer textMeasurer) {
        if (StringHelper.isNullOrEmpty(text)) return text;

        if (font == null) throw new ArgumentNullException("font");
        if (textMeasurer == null) throw new ArgumentNullException("textMeasurer");

        String tempShortString;
        String newString;
        SizeF2 textSize = new SizeF2();
        // Below three characters no head and tail are kept, only a lone ellipsis, or empty when
        // that is too wide.
        if (text.length() < 3) {
            newString = CharHelper.charToString('\u2026');
            textMeasurer.measure(newString, font).measureInto(textSize);
            if (textSize.getWidth() > rect.getWidth())
                newString = StringHelper.EMPTY;

            return newString;
        }

        int idx = 0;
        int a = 0;
        // b caps each side at half the text, so the kept head and tail never overlap. For
        // "abcdefg", b is 3 and the probe idx 1 keeps two characters from each end, giving "ab",
        // the ellipsis, then "fg".
        int b = (text.length() - 1) / 2;
        while ((b - a) > 1) {
            idx = a + (b - a) / 2;
            tempShortString = StringHelper.concat(new Object[]{StringHelper.substring(text, 0, idx + 1), '\u2026', StringHelper.substring(text, text.length() - 1 - idx)});
            textMeasurer.measure(tempShortString, font).measureInto(textSize);
            if (textSize.getWidth() < rect.getWidth())
                a = idx;
            else
                b = idx;
        }

        newString = StringHelper.concat(new Object[]{StringHelper.substring(text, 0, a + 1), '\u2026', StringHelper.substring(text, text.length() - 1 - a)});
        textMeasurer.measure(newString, font).measureInto(textSize);
        if (textSize.getWidth() > rect.getWidth()) {
            newString = CharHelper.charToString('\u2026');
            textMeasurer.measure(newString, font).measureInto(textSize);
            if (textSize.getWidth() > rect.getWidth())
                newString = StringHelper.EMPTY;

        }
        return newString;
    }

    /**
     * Plain prefix cut using the same search as truncateCharsWithEllipsis, with no ellipsis. If
     * even the first character overflows, the result is empty.
     */
    private static String truncateChars(String text, ChartSeries font, RectangleF2 rect, TextMeasurer textMeasurer) {
        if (StringHelper.isNullOrEmpty(text))
            return text;


        if (font == null)
            throw new ArgumentNullException("font");
        if (textMeasurer == null)
            throw new ArgumentNullException("textMeasurer");

        int idx = 0;
        int a = 0;
        int b = text.length() - 1;
        String newString = StringHelper.EMPTY;
        String tempShortString;
        SizeF2 textSize = new SizeF2();
        while ((b - a) > 1) {
            idx = a + (b - a) / 2;
            tempShortString = StringHelper.substring(text, 0, idx + 1);
            textMeasurer.measure(tempShortString, font).measureInto(textSize);
            if (textSize.getWidth() < rect.getWidth())
                a = idx;
            else
                b = idx;
        }

        newString = StringHelper.substring(text, 0, a + 1);
        textMeasurer.measure(newString, font).measureInto(textSize);
        if (textSize.getWidth() > rect.getWidth())
            newString = StringHelper.EMPTY;

        return newString;
    }

    /**
     * Keeps the most leading words that fit, joined by joinWords and so ending in a separator.
     * Returns empty when the first word alone overflows; a one-word text skips the search and is
     * tested whole.
     */
    private static String truncateWords(String text, ChartSeries font, RectangleF2 rect, TextMeasurer textMeasurer) {
        if (StringHelper.isNullOrEmpty(text))
            return text;

        if (font == null)
            throw new ArgumentNullException("font");

        if (textMeasurer == null)
            throw new ArgumentNullException("textMeasurer");

        String[] words = StringHelper.split(text, whitespaceChars);

        int idx = 0;
        int a = 0;
        int b = words.length - 1;
        String newString = StringHelper.EMPTY;
        SizeF2 textSize = new SizeF2();
        while ((b - a) > 1) {
            idx = a + (b - a) / 2;

            textMeasurer.measure(joinWords(words, idx + 1, text), font).measureInto(textSize);
            if (textSize.getWidth() < rect.getWidth())
                a = idx;
            else
                b = idx;
        }

        newString = joinWords(words, a + 1, text);
        textMeasurer.measure(newString, font).measureInto(textSize);
        if (textSize.getWidth() > rect.getWidth())
            newString = StringHelper.EMPTY;

        return newString;
    }
}
