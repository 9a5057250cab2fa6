/*
 * Describes one object entry for an ObjectOwner: object number, generation, offset, length and
 * flags as ints. Each field has a plain getter and a setter that stores the value unchanged.
 */
package com.belvovio.parser.internal.layout2;

public final class ObjectInfo extends ObjectBase
{
    private ObjectOwner owner;
    
    private int objectNumber;
    
    private int generation;
    
    private int offset;
    
    private int length;
    
    private int flags;
    
    public final ObjectOwner getOwner()
    {
        return this.owner;
    }
    
    public final void setOwner(ObjectOwner value)
    {
        this.owner = value;
    }
    
    public final int getObjectNumber()
    {
        return this.objectNumber;
    }
    
    public final void setObjectNumber(int value)
    {
        this.objectNumber = value;
    }
    
    public final int getGeneration()
    {
        return this.generation;
    }
    
    public final void setGeneration(int value)
    {
        this.generation = value;
    }
    
    public final int getOffset()
    {
        return this.offset;
    }
    
    /**
     * Offset and length are plain ints with no checks, so a negative value, or an offset plus
     * length past the data, is not rejected here.
     */
    public final void setOffset(int value)
    {
        this.offset = value;
    }
    
    public final int getLength()
    {
        return this.length;
    }
    
    public final void setLength(int value)
    {
        this.length = value;
    }
    
    public final int getFlags()
    {
        return this.flags;
    }
    
    public final void setFlags(int value)
    {
        this.flags = value;
    }
}
