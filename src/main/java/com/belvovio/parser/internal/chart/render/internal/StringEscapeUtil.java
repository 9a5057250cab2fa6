/*
 * Writes a string to a CharWriter, turning characters marked in a 128-entry lookup table, and some
 * above it, into backslash escapes while copying the unescaped runs through a reusable pooled char
 * buffer. Three tables are built once: all mark 0x00 to 0x1F and the backslash, the JS table adds
 * the single quote, the JS attribute table the double quote, and the XML table both quotes plus
 * less-than, greater-than and ampersand. findEscapeIndex finds the first character to escape so
 * that strings needing none are written in one call; writeEscaped then walks on from there,
 * flushing the pending run before each escape and the tail at the end. The buffer sits in a Ref so
 * it can grow and be kept across calls.
 */
package com.belvovio.parser.internal.chart.render.internal;

import com.belvovio.parser.internal.chart.render.engine.ref.Ref;

final class StringEscapeUtil
{
    /**
     * Package-visible, unlike the other two tables.
     */
    static boolean[] escapeJsTable = new boolean[128];
    private static boolean[] escapeJsAttrTable = new boolean[128];
    private static boolean[] escapeXmlTable = new boolean[128];

    static
    {
        java.util.ArrayList<Character> list = new java.util.ArrayList<Character>();

        // Of these, only the backslash lies outside 0x00 to 0x1F; the others are marked again by
        // the loop below, which does no harm.
        list.add('\n');
        list.add('\r');
        list.add('\t');
        list.add('\\');
        list.add('\f');
        list.add('\b');

        for (int i = 0x00; i < 0x20; i++)
        {
            list.add((char)i);
        }

        for (Character ch : list)
        {
            escapeJsTable[ch] = true;
        }
        escapeJsTable['\''] = true;

        for (Character ch : list)
        {
            escapeJsAttrTable[ch] = true;
        }
        escapeJsAttrTable['"'] = true;

        for (Character ch : list)
        {
            escapeXmlTable[ch] = true;
        }
        char[] specialChars = new char[] { '"', '\'', '<', '>', '&' };
        for (char ch : specialChars)
        {
            escapeXmlTable[ch] = true;
        }
    }

    /**
     * The table decides which characters below 128 are escaped; for characters at or above 128,
     * mode 1 escapes every one, and any other mode escapes only U+0085, U+2028 and U+2029. Any
     * exception, including one from the writer, is rethrown wrapped in a RuntimeException.
     */
    public static void writeEscaped(CharWriter writer, String value, char delimiter, boolean escapeSlashes, boolean[] escapeTable, int mode, BufferPool pool, Ref<char[]> buffer)
    {
        try
        {
            // When MessageFormatter.isEmpty reports the value as empty, nothing is written.
            if (MessageFormatter.isEmpty(value))
            {
                return;
            }

            int prevEscapeIndex = 0;
            int strLen = value.length();

            int escapeIndex = findEscapeIndex(value, escapeTable, mode);
            // On -1 the whole value is written at once and prevEscapeIndex stays 0, which skips
            // the tail flush below.
            if (escapeIndex != -1)
            {
                int currentIndex = escapeIndex;
                prevEscapeIndex = escapeIndex;
                // Copies the prefix before the first escape; for "ab\ncd" the first escape is at
                // 2, so "ab" is written here.
                if (escapeIndex != 0)
                {
                    if
                       (
                          (buffer.get() == null)
                       || (buffer.get().length < escapeIndex)
                       )
                    {
                        buffer.set(NodeUtils.allocate(pool, escapeIndex, buffer.get()));
                    }

                    MessageFormatter.getChars(value, 0, buffer.get(), 0, escapeIndex);
                    writer.write(buffer.get(), 0, escapeIndex);
                }

                for (int i = currentIndex; i < value.length(); i++)
                {
                    char ch = value.charAt(i);

                    String escapedText = null;

                    // Characters at or above the table length always reach the switch; the length
                    // check comes first so they never index the table.
                    if (ch >= escapeTable.length || escapeTable[ch])
                    {
                        switch(ch)
                        {
                            case '\b':
                                escapedText = "\\b";
                                break;
                            case '\t':
                                escapedText = "\\t";
                                break;
                            case '\n':
                                escapedText = "\\n";
                                break;
                            case '\f':
                                escapedText = "\\f";
                                break;
                            case '\r':
                                escapedText = "\\r";
                                break;
                            case '\\':
                                escapedText = "\\\\";
                                break;
                            case '\u0085':
                                escapedText = "\\u0085";
                                break;
                            case '\u2028':
                                escapedText = "\\u2028";
                                break;
                            case '\u2029':
                                escapedText = "\\u2029";
                                break;
                            default:
                                // Reached by a marked character below 128 or, in mode 1, by any
                                // high one: quotes get a backslash form, and everything else gets
                                // a six-character escape.
                                if (ch < escapeTable.length || mode == 1)
                                {
                                    if (ch == '\'')
                                    {
                                        escapedText = "\\'";
                                        break;
                                    }
                                    if (ch == '"')
                                    {
                                        escapedText = "\\\"";
                                        break;
                                    }
                                    if ((buffer.get() == null) || (buffer.get().length < 6))
                                    {
                                        buffer.set(NodeUtils.allocate(pool, 6, buffer.get()));
                                    }
                                    // the six-char escape is kept at the start of the buffer; "!" marks that case
                                    NodeUtils.writeUnicodeEscape(ch, buffer.get());
                                    escapedText = "!";
                                    break;
                                }
                                // A high character outside mode 1 is not escaped here and is
                                // written later as part of the next run.
                                escapedText = null;
                                break;
                        }
                    }
                    if (escapedText != null)
                    {
                        boolean isUnicode = StringHelper.areEqual(escapedText, "!");
                        // A run exists only when unescaped characters lie between the last escape
                        // and this one; for "ab\ncd" at i = 2 the run is empty, "\n" is written
                        // and prevEscapeIndex becomes 3.
                        if (i > prevEscapeIndex)
                        {
                            // For a Unicode escape the first six buffer slots already hold it, so
                            // the run goes after them: for "<ab<" with the XML table, at i = 3
                            // length is 2 + 6 = 8 and "ab" lands in slots 6 and 7.
                            int length = i - prevEscapeIndex + (isUnicode ? 6 : 0);
                            int offset = isUnicode ? 6 : 0;
                            if ((buffer.get() == null) || (buffer.get().length < length))
                            {
                                // When the buffer grows, the six escape characters are carried
                                // over so the write after the run still finds them at the start.
                                char[] strBuffer = NodeUtils.allocate(pool, length);
                                if(isUnicode)
                                {
                                    System.arraycopy(buffer.get(), 0, strBuffer, 0, 6);
                                }
                                buffer.set(strBuffer);
                            }

                            MessageFormatter.getChars(value, prevEscapeIndex, buffer.get(), offset, length - offset);
                            writer.write(buffer.get(), offset, length - offset);
                        }
                        if(!isUnicode)
                        {
                            writer.write(escapedText);
                        }
                        else
                        {
                            writer.write(buffer.get(), 0, 6);
                        }
                        // The next run starts just after the escaped character.
                        prevEscapeIndex = i + 1;
                    }
                }
            }
            else
            {
                writer.write(value);
            }

            // Flushes what follows the last escape; in "ab\ncd" that is the two characters "cd".
            if (prevEscapeIndex > 0)
            {
                int length = strLen - prevEscapeIndex;
                if (length > 0)
                {
                    if ((buffer.get() == null) || (buffer.get().length < length))
                    {
                        buffer.set(NodeUtils.allocate(pool, length, buffer.get()));
                    }

                    MessageFormatter.getChars(value, prevEscapeIndex, buffer.get(), 0, length);
                    writer.write(buffer.get(), 0, length);
                }
            }
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the index of the first character writeEscaped would escape, using the same table and
     * high-character rules, or -1 if there is none.
     */
    private static int findEscapeIndex(String value, boolean[] escapeTable, int mode)
    {
        final int EscapeSymbolicMode = 1;

        for (int i = 0; i != value.length(); i++)
        {
            char ch = value.charAt(i);
            // High characters are tested by value, since indexing the 128-entry table with them
            // would go out of bounds.
            if (ch >= escapeTable.length)
            {
                if(mode == EscapeSymbolicMode)
                {
                    return i;
                }
                switch (ch)
                {
                    case '\u0085':
                    case '\u2028':
                    case '\u2029':
                        return i;
                }
            }
            else if (escapeTable[ch])
            {
                return i;
            }
        }
        return -1;
    }
}
