package com.belvovio.parser;

import com.belvovio.parser.data.TextReader;

/**
 * The public TextReader over a reader of the runtime port.
 */
final class TextReaderAdapter extends TextReader
{
    private final com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader;

    public TextReaderAdapter(com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader)
    {
        if (reader == null)
        {
            throw new IllegalArgumentException("reader");
        }

        this.reader = reader;
    }

    @Override
    public int read()
    {
        return reader.read();
    }

    @Override
    public String readLine()
    {
        return reader.readLine();
    }

    @Override
    public String readToEnd()
    {
        return reader.readToEnd();
    }

    @Override
    public void close()
    {
        reader.dispose();
    }
}
