package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.CodePages;

/**
 * Descriptor item holding a string that is written as ASCII bytes after a length field; its size is counted in ASCII bytes.
 */
public final class AsciiString extends DescriptorItem {
    /**
     * The four bytes of this code are written first by write(), before the size and the string.
     */
    public static final int TYPE_CODE = 0x616c6973; // 'alis'
    private String value;

	public AsciiString(DescriptorKey key){
        super(key);
	}

    @Override public int getTypeCode(){return TYPE_CODE;}
    /**
     * Gets the size of the value part in bytes.
     * @return The size of the value part in bytes.
     */
    public int getValueSize(){return this.value != null ? CodePages.forName("us-ascii").getByteCount(this.value) : 0;}

    /**
     * Gets the value.
     */
    public String getValue(){return value;}

    public void setValue(String value){this.value = value;}

    /**
     * Key length, plus a 4-byte length field, plus the ASCII byte count; for "abc" this gives
     * getKeyLength() + 4 + 3.
     */
    @Override public int getSize()
    {
        return getKeyLength() + 4 + this.getValueSize();
    }

    @Override protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
		
		// The length field holds the ASCII byte count from getValueSize(), which is 0 when the
		// value is null.
		stream.write(ByteConverter2.toBytes(this.getValueSize()));
       
        if (this.value != null)
        {
            stream.write(CodePages.forName("us-ascii").getBytes(this.value));
        }
    }
}
