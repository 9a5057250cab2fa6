/*
 * Holds one string for a descriptor entry and writes it as a length-prefixed UTF-16 string after
 * the type code, using BinaryStreamHelper. getSize asks the same helper for the prefixed size, so
 * both methods rely on one measure of the encoded length. The value can be set by the two-argument
 * constructor, by create or by setValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

/// <summary>
/// Descriptor item: _UnicodeString (type Text).
/// </summary>
public final class UnicodeStringItem extends DescriptorItem {

	public static final int TYPE_CODE = 0x54455854; // 'TEXT'

	private String value;

	/**
	 * Leaves value null until setValue is called.
	 */
	public UnicodeStringItem(DescriptorKey key){super(key);}

	public UnicodeStringItem(DescriptorKey key, String value){
		super(key);
		this.value = value;
	}

	/**
	 * Builds the item with the key-only constructor and then calls setValue; the result is the
	 * same as with the two-argument constructor.
	 */
	public static UnicodeStringItem create(DescriptorKey key, String value){
        UnicodeStringItem item = new UnicodeStringItem(key);
        item.setValue(value);
        return item;
    }

	@Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

	/// <summary>
    /// Gets or sets the value.
    /// </summary>
    public String getValue() {
        return value;
    }

	public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getSize()
    {
        // The whole string part, prefix included, is measured by getPrefixedUtf16Size, and a null
        // value is passed to it unchanged.
        return getKeyLength() + BinaryStreamHelper.getPrefixedUtf16Size(this.value);
    }
	
    @Override
    protected void write(DwgOutputStream stream)
    {
		stream.write(ByteConverter2.toBytes(TYPE_CODE));
        // Uses the same helper as getSize, so the bytes written match the size reported.
        BinaryStreamHelper.writeUtf16String(stream, this.value);
        
    }
}
