/*
 * Wraps one RecordBase with a stored length, and computes its byte size as a 4-byte header plus
 * the content.
 */
package com.belvovio.parser.internal.layout2;

public class ListItem extends RecordBase
{
    private RecordBase content;
    
    private int length;
    
    public final RecordBase getContent()
    {
        return this.content;
    }
    
    public final void setContent(RecordBase value)
    {
        this.content = value;
    }
    
    public final int getLength()
    {
        return this.length;
    }
    
    public final void setLength(int value)
    {
        this.length = value;
    }
    
    /**
     * Rgba and NodePair content report their own size. Any other content type counts as 16, and
     * null adds nothing, so an empty item is 4. The length field is not consulted.
     */
    public int sizeOf()
    {
        int i = 4;
        if (this.content != null)
        {
            if (this.content instanceof Rgba)
            {
                i += ((Rgba) this.content).sizeOf();
            }
            else if (this.content instanceof NodePair)
            {
                i += ((NodePair) this.content).sizeOf();
            }
            else
            {
                i += 16;
            }
        }
        return i;
    }
}
