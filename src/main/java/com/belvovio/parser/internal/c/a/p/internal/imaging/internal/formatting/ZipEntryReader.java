/*
 * Reads the entries of a ZIP archive from a DataStream, one at a time. moveNext must return true
 * before getEntryName or any read, because both act on the current entry. A read copies the rest
 * of that entry's bytes. Any IOException is rethrown as ArchiveException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.archives.ArchiveException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader
{
    private final ZipInputStream zipStream;
    private ZipEntry currentEntry;

    public ZipEntryReader(DataStream stream)
    {
        this.zipStream = new ZipInputStream(stream.toInputStream());
    }

    public boolean moveNext()
    {
        try
        {
            this.currentEntry = this.zipStream.getNextEntry();
        }
        catch (IOException ioe)
        {
            throw new ArchiveException(ioe.getMessage(), ioe);
        }
        // False means the archive has no more entries.
        return this.currentEntry != null;
    }

    public String getEntryName()
    {
        // Throws NullPointerException before the first moveNext call, or after moveNext returns
        // false.
        return this.currentEntry.getName();
    }

    public MemoryStream2 readEntryStream()
    {
        final MemoryStream2 ms = new MemoryStream2();
        copyEntryTo(ms);
        // Rewound so the returned stream reads from the entry's first byte.
        ms.setPosition(0);
        return ms;
    }

    public void copyEntryTo(DataStream target)
    {
        final int bufferSize = 2048;
        final byte[] buffer = new byte[bufferSize];
        int cnt = 0;
        // Reads in chunks of up to 2048 bytes until ZipInputStream returns -1 at the end of the
        // entry. A read that returns 0 writes nothing.
        while (cnt != -1)
        {
            try
            {
                cnt = this.zipStream.read(buffer);
            }
            catch (IOException iex)
            {
                throw new ArchiveException(iex.getMessage(), iex);
            }
            if (cnt > 0)
            {
                target.write(buffer, 0, cnt);
            }
        }
    }
}
