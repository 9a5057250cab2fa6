/*
 * Identifies an encoding by its numeric code page, and bases equality and hashing on that number
 * alone. The encoding itself is built lazily on the first name lookup and kept in a field.
 */
package com.belvovio.parser.internal.encoding;

public final class EncodingEntry {
    int codePage;
    EncodingEntry(int codePage)
    {
        super();
        this.codePage = codePage;
    }

    public int getCodePage()
    {
        return this.codePage;
    }

    public String getName()
    {
        return getEncodingName();
    }

    public String getEncodingName()
    {
        if (this.encoding == null)
            this.encoding = createEncoding();
        return this.encoding.getEncodingName();
    }

    @Override
    public boolean equals(Object value)
    {
        EncodingEntry that = value instanceof EncodingEntry ? (EncodingEntry)value : null;


        return that != null && that.codePage == this.codePage;
    }

    @Override
    public int hashCode()
    {return this.codePage;}

    /**
     * Calls TextEncoding.getEncoding on every call and does not use the kept instance.
     */
    public TextEncoding createEncoding()
    {return TextEncoding.getEncoding(this.codePage);}

    private TextEncoding encoding;
}
