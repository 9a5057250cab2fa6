/*
 * Reads characters from a fixed string by advancing a single position index. The peek, read,
 * readLine and readToEnd methods all share that index and return -1, null or an empty result once
 * it reaches the end. close and dispose drop the string. After that, each reading method calls
 * throwIfClosed, which always throws.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.core.api.system.internal.interop.In;
import com.belvovio.parser.internal.core.api.system.internal.interop.Out;

@Marker
public class StringReader2 extends TextReader2
{
    private String text;
    private int pos;
    /**
     * Captured at construction, so the reading methods keep a stable end even though text is later
     * set to null.
     */
    private final int length;
    /**
     * Created on the first readLine call and then shared by every instance.
     */
    static char[] NEWLINE_CHARS;

    public StringReader2(String text)
    {
        if (text == null)
        {
            throw new ArgumentNullException2("s");
        }
        this.text = text;
        pos = 0;
        length = text.length();
    }

    @Override
    public void close()
    {
        dispose(true);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        text = null;
        super.dispose(disposing);
    }

    @Override
    public int peek()
    {
        if (text == null)
        {
            throwIfClosed();
        }
        // End of text is reported as -1 without moving the position.
        if (pos >= length)
        {
            return -1;
        }
        return text.charAt(pos);
    }

    @Override
    public int read()
    {
        if (text == null)
        {
            throwIfClosed();
        }
        if (pos >= length)
        {
            return -1;
        }

        return text.charAt(pos++);
    }

    @Override
    public int read(@Out @In char[] buffer, int offset, int count)
    {
        if (text == null)
        {
            throwIfClosed();
        }

        if (buffer == null)
        {
            throw new ArgumentNullException2("buffer");
        }
        // The size check comes before the sign checks, so a negative offset or count can fail here
        // with ArgumentException2 first.
        if (buffer.length - offset < count)
        {
            throw new ArgumentException2();
        }
        if (offset < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException2();
        }
        int copied;
        // Copies min(count, remaining). Example: with length 10, pos 7 and count 5, 3 chars are
        // copied and pos becomes 10. At the end this returns 0, not -1.
        if (pos > length - count)
        {
            copied = length - pos;
        }
        else
        {
            copied = count;
        }
        StringUtils.copyTo(text, pos, buffer, offset, copied);
        pos += copied;
        return copied;
    }

    @Override
    public String readLine()
    {
        if (text == null)
        {
            throwIfClosed();
        }

        if (pos >= text.length())
        {
            return null;
        }

        if (NEWLINE_CHARS == null)
        {
            NEWLINE_CHARS = new char[]{'\n', '\r'};
        }
        // Finds whichever of '\n' or '\r' comes first at or after pos. With neither present, the
        // rest of the text is the last line.
        int index = StringUtils.indexOfAny(text, NEWLINE_CHARS, pos);
        if (index == -1)
        {
            return readToEnd();
        }
        // a "\r\n" pair counts as a single line break
        boolean skip = text.charAt(index) == '\r' && index + 1 < text.length() && text.charAt(index + 1) == '\n';
        String line = StringUtils.substring(text, pos, index - pos);
        // Example: for "ab\r\ncd" at pos 0, index is 2, skip is true, the line returned is "ab"
        // and pos moves to 4.
        pos = index + (skip ? 2 : 1);
        return line;
    }

    @Override
    public String readToEnd()
    {
        if (text == null)
        {
            throwIfClosed();
        }
        // At the end this returns an empty string rather than null, unlike readLine.
        String rest = StringUtils.substring(text, pos, length - pos);
        pos = length;
        return rest;
    }

    static void throwIfClosed()
    {
        throw new ObjectDisposedException2("StringReader", "Cannot read from a closed StringReader");
    }
}
