package com.belvovio.parser;

import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.options.HighlightOptions;

/**
 * Takes the text next to a position: after it when isDirect is true, before it otherwise. The
 * text stops at the first limit of the options that is reached: the number of characters, the
 * number of whole words (a word ends at a character that is not a letter or digit), or a line
 * break when the highlight is isolated to its line.
 */
final class HighlightFactory
{
    private HighlightFactory()
    {
    }

    public static HighlightItem createHighlight(String text, int position, boolean isDirect, HighlightOptions options)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("text");
        }

        if (options == null)
        {
            throw new IllegalArgumentException("options");
        }

        if (position < 0 || position > text.length())
        {
            throw new IllegalArgumentException("position");
        }

        int index = position;
        int length = 0;
        int words = 0;
        boolean inWord = false;
        while (true)
        {
            int charIndex = isDirect ? index : index - 1;
            if (charIndex < 0 || charIndex >= text.length())
            {
                break;
            }

            if (options.getMaxLength() > 0 && length >= options.getMaxLength())
            {
                break;
            }

            char c = text.charAt(charIndex);
            if (options.isLineIsolated() && (c == '\r' || c == '\n'))
            {
                break;
            }

            if (DateTimeFormatter.isSeparator(c))
            {
                if (inWord)
                {
                    words++;
                    inWord = false;
                    if (options.getWordCount() > 0 && words >= options.getWordCount())
                    {
                        break;
                    }
                }
            }
            else
            {
                inWord = true;
            }

            index += isDirect ? 1 : -1;
            length++;
        }

        int start = isDirect ? position : index;
        int end = isDirect ? index : position;
        return new HighlightItem(start, text.substring(start, end));
    }
}
