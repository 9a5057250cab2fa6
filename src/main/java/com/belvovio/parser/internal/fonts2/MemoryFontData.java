package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.shared.platform.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.shared.platform.runtime.system.io.Stream;

import java.util.Arrays;

/**
 * Font bytes held in memory. The array is stored and returned as given, not copied.
 */
public class MemoryFontData extends FontData2
{

    private final byte[] data;


    public final byte[] getData()
    {
        return this.data;
    }


    public MemoryFontData(byte[] data)
    {
        this.data = data;
    }


    @Override
    public Stream toStream()
    {
        return new MemoryStream(this.data);
    }


    /**
     * A null array counts as having no data and gives length 0 rather than an exception.
     */
    @Override
    public int getLength()
    {
        if (!hasData())
        {
            return 0;
        }

        return this.data.length;
    }


    @Override
    public boolean hasData()
    {
        return data != null;
    }


    /**
     * Equality and hashCode follow the array contents, not identity. Two null arrays compare equal
     * and hash to 0.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        MemoryFontData that = (MemoryFontData) o;

        return Arrays.equals(data, that.data);
    }


    @Override
    public int hashCode()
    {
        return data != null ? Arrays.hashCode(data) : 0;
    }
}
