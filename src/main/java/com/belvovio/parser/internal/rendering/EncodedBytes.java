/*
 * Pairs a byte array with the AsciiEncoding used to read it, plus an error and a name that can be
 * set after construction.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class EncodedBytes
{
    private byte[] data;
    private AsciiEncoding encoding;
    private com.belvovio.parser.internal.bundled.dotnet.runtime.exceptions.Exception error;
    private String name;

    public EncodedBytes(byte[] data)
    {
        // The one-argument form defaults to the encoding for code page 1252.
        this(data, AsciiEncoding.forCodePage(1252));
        this.data = data;
    }

    public EncodedBytes(byte[] data, AsciiEncoding encoding)
    {
        this.data = data;
        this.encoding = encoding;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setError(com.belvovio.parser.internal.bundled.dotnet.runtime.exceptions.Exception value)
    {
        error = value;
    }

    public final AsciiEncoding getEncoding()
    {
        return encoding;
    }

    public final void setName(String value)
    {
        name = value;
    }
}
