/*
 * Stores an int and a double for one descriptor entry and writes them after the type code, with
 * the int first. getSize counts 4 bytes for the int and 8 for the double, so the payload is a
 * fixed 12 bytes beyond the key length. create builds a fresh item and sets both values through
 * the setters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Descriptor item holding an integer and a double value.
/// </summary>
public final class Glyph extends DescriptorItem {
    public static final int TYPE_CODE = 0x556e7446; // 'UntF'
    private int intValue;
    private double doubleValue;

    public Glyph(DescriptorKey key){
        super(key);
    }

    public static Glyph create(DescriptorKey key, int intValue, double doubleValue)
    {
        Glyph item = new Glyph(key);
        item.setIntValue(intValue);
        item.setDoubleValue(doubleValue);
        return item;
    }

    public int getIntValue(){
        return this.intValue;
    }
    public void setIntValue(int value){
        this.intValue = value;
    }

    public double getDoubleValue(){
        return this.doubleValue;
    }
    public void setDoubleValue(double value){
        this.doubleValue = value;
    }

    @Override
    public int getTypeCode(){
        return TYPE_CODE;
    }

    @Override
    public int getSize()
    {
        // Example: 4 + 8 gives 12 payload bytes, whatever the stored values are.
        return getKeyLength() + 4 + 8;
    }

    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
		
		// The int is written before the double; swapping these two writes changes the layout but
		// not getSize.
		stream.write(ByteConverter2.toBytes(this.intValue));
        
		stream.write(ByteConverter2.toBytes(this.doubleValue));
        
    }

}
