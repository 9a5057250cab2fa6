/*
 * Atom record of type 1017 with a fixed 16-byte payload of paragraph values, each with a getter
 * and setter. read and write walk the same layout, and normalizeLevel rewrites the level according
 * to the kind.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ParagraphFormatRecord extends AtomRecord {
    private int index;
    private int count;
    private byte level;
    private byte kind;
    private int start;
    private byte flags;

    public ParagraphFormatRecord(){
        getHeader().setType(1017);
        this.start = 1;
        this.level = 2;
        this.index = 0;
        this.count = 0;
        this.flags = 0;
        this.kind = 0;
    }

    @Override
    protected void read(StreamReader2 reader)
    {
        // The layout is index and count as Int32 (8 bytes), then level and kind at one byte each,
        // start as UInt16, flags as one byte and three padding bytes, 16 bytes in all.
        index = reader.readInt32();
        count = reader.readInt32();
        level = reader.readByte();
        kind = reader.readByte();
        start = reader.readUInt16();
        flags = reader.readByte();
        // The three trailing padding bytes are read and dropped, and write emits zeros in their
        // place.
        reader.readByte();
        reader.readByte();
        reader.readByte();
    }
    @Override
    public void write(StreamWriter2 writer){
        writer.writeInt32(index);
        writer.writeInt32(count);
        writer.writeByte(level);
        writer.writeByte(kind);
        // The cast keeps only the low 16 bits, so a start of 65536 is written as 0.
        writer.writeInt16((short)start);
        writer.writeByte(flags);
        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
    }

    @Override
    public int getSize(){
        return 16;
    }

    public final int getIndex() {
        return index;
    }
    
    public final void setIndex(int value) {
        index = value;
    }

    public final int getCount() {
        return count;
    }
    
    public final void setCount(int value) {
        count = value;
    }

    public final byte getLevel() {
        return level;
    }
    
    public final void setLevel(byte value) {
        level = value;
    }

    public final byte getKind() {
        return kind;
    }
    
    public final void setKind(byte value) {
        kind = value;
    }

    public final int getStart() {
        return start;
    }
    
    public final void setStart(int value) {
        start = value;
    }

    public final byte getFlags() {
        return flags;
    }
    
    public final void setFlags(byte value) {
        flags = value;
    }

	/**
	 * Kinds in the first case group keep level 0 or 1, kinds in the second group always get level
	 * 0, and any other kind leaves the level unchanged.
	 */
	public final void normalizeLevel()
	{
		switch(kind)
		{
			case 0:              
			case 2:  
			case 3:             
			case 8:               
			case 11:                     
			case 21:
			
				// The 0xFF mask reads level as unsigned, so a byte of -1 counts as 255 and is
				// reset. The default level 2 with kind 2 also becomes 0.
				if((level & 0xFF) > 1) level = 0;
				break;
			
			case 1:
			case 5:     
			case 6:     
			case 17:      
			case 18:     
			case 19:     
			case 22:     
			case 23:
			case 27:
				level = 0;
				break;
							
			default: 
				break;
		}
	}
}
