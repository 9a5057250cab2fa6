package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * Base class representing a forward-only enumerator through textual content.
 */
abstract class TextEnumeratorBase extends TextReader
{
    private String text = null;
    private IndexRange range = null;

    /**
     * Constructs a text enumerator.
     */
    protected TextEnumeratorBase()
    {
    }

    /**
     * Returns the next available character but doesn't consume it.
     *
     * @return An integer representing the next character to be read, or -1 if no more characters are available.
     */
    @Override
    public int peek()
    {
        // No range means no chunk is loaded yet, so one is loaded first; -1 is returned only when
        // no chunk is left.
        if (range == null && !loadNextChunk()) return -1;
        // Before the first read() the range has no current index, so peek reports the character at
        // index 0 without consuming it.
        int start = !range.getCurrent().hasValue() ? 0 : range.getCurrent().getValue().intValue() + 1;
        // Past the end of this chunk, the range is dropped and the next chunk is looked at.
        if (start >= text.length())
        {
            range = null;
            return peek();
        }
        return text.charAt(start);
    }

    /**
     * Reads the next character from the input stream and advances the character position by one character.
     *
     * @return The next character from the input stream, or -1 if no more characters are available.
     */
    @Override
    public int read()
    {
        if (range == null && !loadNextChunk()) return -1;
        // Once this chunk's indices run out, the range is dropped and the recursive call loads the
        // next chunk. That chunk is never empty because loadText appends a line break.
        if (!range.moveNext())
        {
            range = null;
            return read();
        }
        return text.charAt(range.getCurrent().getValue());
    }

    /**
     * Reads a line of characters from the current stream and returns the data as a string.
     *
     * @return The next line from the input stream, or <b>null</b> if all characters have been read.
     */
    @Override
    public String readLine()
    {
        // An existing range is advanced first. If there is none, or it is used up, the next chunk
        // is loaded instead.
        if (range != null && range.moveNext() || loadNextChunk())
        {
            int start = !range.getCurrent().hasValue() ? 0 : range.getCurrent().getValue().intValue();
            // Leaves out the line break added by loadText. For "ab" with "\n", text is "ab\n":
            // start 0 and length 3 - 0 - 1 = 2 give "ab".
            int length = text.length() - start - Environment.get_NewLine().length();
            // The rest of the chunk is consumed, so the next call moves on to a new chunk.
            range = null;
            return start == 0 && length == text.length() ? text : StringExtensions.substring(text, start, length);
        }
        return null;
    }

    /**
     * Sets the text to be enumerated.
     *
     * @param text The text to be enumerated.
     */
    protected final void loadText(String text)
    {
        // Appending the line break makes every chunk non-empty and end with a line break.
        this.text = StringExtensions.concat(new String[]{text, Environment.get_NewLine()});
        // The upper bound is the last index of the text, which includes the appended line break.
        this.range = new IndexRange(0, this.text.length() - 1);
    }

    /**
     * Loads the next chunk of text to be enumerated.
     *
     * @return True if a chunk was loaded.
     */
    protected abstract boolean loadNextChunk();
}
