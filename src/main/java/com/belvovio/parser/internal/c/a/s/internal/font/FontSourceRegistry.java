/*
 * Process-wide registry of extra font sources: folder names and raw font byte blocks that callers
 * add or clear at run time. Every change runs under one private lock and calls release() inside
 * that lock. The list update and the release() call therefore happen as one step for other threads
 * using these methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.conversion.OtfConverter;
import com.belvovio.parser.internal.c.a.s.internal.text.TextEncoding;

public class FontSourceRegistry extends FontSourceBase
{
    private final Object lockObject = new Object();

    public final void addFontsFolder(String fontsFolder)
    {
        if (fontsFolder == null)
            throw new ArgumentNullException("fontsFolder");

        synchronized (lockObject)
        {
            getFileNames().addItem(fontsFolder);
            release();
        }
    }

    public final void addFontData(byte[] fontData)
    {
        if (fontData == null)
            throw new ArgumentNullException("fontData");

        synchronized (lockObject)
        {
            // The first four bytes are decoded as ASCII and compared with OTTO; any other data is
            // stored exactly as given.
            if (!"OTTO".equals(TextEncoding.getAscii().getString(fontData, 0, 4)))
            {
                getDataBlocks().addItem(fontData);
            }
            else
            {
                // Data with the "OTTO" signature is converted before it is stored
                byte[] converted = OtfConverter.convert(fontData);
                getDataBlocks().addItem(converted);
            }
            release();
        }
    }

    public final void clear()
    {
        synchronized (lockObject)
        {
            // clear replaces both lists with new empty ones rather than emptying the existing
            // lists.
            setFileNames(new List<String>());
            setDataBlocks(new List<byte[]>());
            release();
        }
    }

    private static final FontSourceRegistry instance = new FontSourceRegistry();

    public static FontSourceRegistry getInstance() {
        return instance;
    }

    private FontSourceRegistry() {
        super(null, (byte[][]) null);
    }
}
