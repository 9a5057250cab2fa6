/*
 * Holds a detached copy of seven header values read from a WmfHeader when constructed. The fields
 * are primitives, so later changes to the header are not seen here, and the setters change only
 * this copy.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfHeader;

public final class WmfHeaderData
{
    private short type;
    private short sizeInWords;
    private short version;
    /**
     * fileSize and maxRecord are int while the other counts are short, so their setters accept the
     * wider range.
     */
    private int fileSize;
    private short numObjects;
    private int maxRecord;
    private short numParameters;

    /**
     * A null header throws NullPointerException at the first getter call, before any field is set.
     */
    public WmfHeaderData(WmfHeader header)
    {
        this.type = header.getType();
        this.version = header.getVersion();
        this.fileSize = header.getFileSize();
        this.sizeInWords = header.getSizeInWords();
        this.maxRecord = header.getMaxRecord();
        this.numObjects = header.getNumObjects();
        this.numParameters = header.getNumParameters();
    }

    public short getType()
    {
        return this.type;
    }

    public void setType(short value)
    {
        this.type = value;
    }

    public short getSizeInWords()
    {
        return this.sizeInWords;
    }

    /**
     * Takes a short, so values must lie between -32768 and 32767; a wider int needs an explicit
     * cast by the caller.
     */
    public void setSizeInWords(short value)
    {
        this.sizeInWords = value;
    }

    public short getVersion()
    {
        return this.version;
    }

    public void setVersion(short value)
    {
        this.version = value;
    }

    public int getFileSize()
    {
        return this.fileSize;
    }

    public void setFileSize(int value)
    {
        this.fileSize = value;
    }

    public short getNumObjects()
    {
        return this.numObjects;
    }

    public void setNumObjects(short value)
    {
        this.numObjects = value;
    }

    public int getMaxRecord()
    {
        return this.maxRecord;
    }

    public void setMaxRecord(int value)
    {
        this.maxRecord = value;
    }

    public short getNumParameters()
    {
        return this.numParameters;
    }

    public void setNumParameters(short value)
    {
        this.numParameters = value;
    }
}
