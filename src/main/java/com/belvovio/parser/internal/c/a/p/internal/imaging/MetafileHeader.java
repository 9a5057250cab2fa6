/*
 * Captures a metafile's header values from a MetafileReader at construction: left, top and right
 * bounds, a key, an inch value, a reserved word and a checksum. Every value has a plain getter and
 * setter, and a setter changes only this object.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.metafiles.MetafileReader;

/**
 * Contains general information about a metafile. This class cannot be inherited.
 */
public final class MetafileHeader
{
    private short left;
    private short top;
    private short right;
    private int key;
    private short inch;
    private int reserved;
    private short checksum;

    /**
     * Reads each value from the reader once. The fields are primitives, so later changes in the
     * reader are not reflected here.
     */
    public MetafileHeader(MetafileReader reader)
    {
        left = reader.getLeft();
        right = reader.getRight();
        key = reader.getKey();
        top = reader.getTop();
        reserved = reader.getReserved();
        inch = reader.getInch();
        checksum = reader.getChecksum();
    }

    public short getLeft()
    {
        return left;
    }

    public void setLeft(short left)
    {
        this.left = left;
    }

    public short getTop()
    {
        return top;
    }

    public void setTop(short top)
    {
        this.top = top;
    }

    public short getRight()
    {
        return right;
    }

    public void setRight(short right)
    {
        this.right = right;
    }

    public int getKey()
    {
        return key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public short getInch()
    {
        return inch;
    }

    public void setInch(short inch)
    {
        this.inch = inch;
    }

    public int getReserved()
    {
        return reserved;
    }

    public void setReserved(int reserved)
    {
        this.reserved = reserved;
    }

    public short getChecksum()
    {
        return checksum;
    }

    public void setChecksum(short checksum)
    {
        this.checksum = checksum;
    }
}
