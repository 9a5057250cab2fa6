package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record with text bytes followed by an optional buffer.
 *
 */
public class ExtTextOutRecord2 extends RecordBase
{
	/** 
	 Gets or sets the byte offset of an array of characters.
	*/
	private long offset;
	
	/** 
	 Gets or sets the length of an array of bytes.
	*/
	private long length;
	
	/** 
	 Gets or sets the optional spacing.
	*/
	private long bufferLength;
	
	/** 
	 Gets or sets array of bytes length plus length of an optional array of bytes specified by the BufferLength field.
	*/
	private byte[] rawData;
	
	/**
	 * The text decoded from the raw data.
	 */
	private String text;

	/**
	 * The bytes that follow the text in the raw data.
	 */
	private byte[] bufferCopy;

	/**
	 * The source record is passed straight to the base constructor.
	 */
	public ExtTextOutRecord2(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the byte offset of an array of characters.
	*/
	public final long getOffset()
	{
		return offset;
	}

	/** 
	 Sets the byte offset of an array of characters.
	*/
	public final void setOffset(long value)
	{
		offset = value;
	}

	/** 
	 Gets the length of an array of bytes.
	*/
	public final long getLength()
	{
		return length;
	}

	/** 
	 Sets the length of an array of bytes.
	*/
	public final void setLength(long value)
	{
		length = value;
	}

	/** 
	 Gets the optional spacing.
	*/
	public final long getBufferLength()
	{
		return bufferLength;
	}

	/** 
	 Sets the optional spacing.
	*/
	public final void setBufferLength(long value)
	{
		bufferLength = value;
	}

	/** 
	 Gets the array of bytes length plus length of an optional array of bytes specified by the BufferLength field.
	*/
	public final byte[] getRawData()
	{
		return rawData;
	}

	/** 
	 Sets the array of bytes length plus length of an optional array of bytes specified by the BufferLength field.
	*/
	public final void setRawData(byte[] value)
	{
		// Length and BufferLength must be set before RawData, because this check and the split
		// below read them. Example: with 10 raw bytes, Length 6 and BufferLength 4 pass, and
		// BufferLength 5 throws. Writing value.length - length instead of length + bufferLength
		// keeps the sum from overflowing.
		if (length < 0 || bufferLength < 0 || length > value.length || bufferLength > value.length - length)
		{
			throw new IllegalArgumentException("Text length and buffer length exceed the size of the raw data.");
		}
		rawData = value;
		// The first Length bytes are decoded as ASCII; Offset plays no part in where the text
		// starts.
		text = AsciiEncoding.getInstance().getString(rawData, 0, (int)length);
		// The buffer is a separate array, so later changes to RawData do not reach it; a
		// BufferLength of 0 gives an empty array.
		byte[] buffer = new byte[(int)bufferLength];
		// The bytes copied are the BufferLength bytes that follow the text, starting at index
		// Length.
		BlockCopy.blockCopy(ArrayHelper2.wrap(value),(int)length,ArrayHelper2.wrap(buffer),0,(int)bufferLength);
		bufferCopy = buffer;
	}

	protected final boolean equalsFields(ExtTextOutRecord2 other)
	{
		// Besides the stored fields, the decoded text and the buffer copy are compared, both
		// derived from RawData when it was set.
		return super.equalsFields(other) && this.offset == other.offset && this.length == other.length && this.bufferLength == other.bufferLength && GraphicsUtils2.arraysEqual(this.rawData, other.rawData) && StringHelper.areEqual(this.text, other.text) && GraphicsUtils2.arraysEqual(this.bufferCopy, other.bufferCopy);
	}

	/** 
	 Determines whether the specified System.Object is equal to the current System.Object.
	 
	 @param obj The System.Object to compare with the current System.Object.
	 @return true if the specified Object is equal to the current Object; otherwise, false.
	*/
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// An exact type match is required, so subclasses are never equal to this class.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((ExtTextOutRecord2)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// Each long is cut to its low 32 bits before mixing into the hash.
		hashCode = (hashCode * 397) ^ (int)this.offset;
		hashCode = (hashCode * 397) ^ (int)this.length;
		hashCode = (hashCode * 397) ^ (int)this.bufferLength;
		// Byte arrays hash by content through the wrapper, matching the element-wise comparison in
		// equalsFields.
		hashCode = (hashCode * 397) ^ ((this.rawData != null) ? ((Object)ArrayHelper2.wrap(this.rawData)).hashCode() : 0);
		hashCode = (hashCode * 397) ^ ((this.text != null) ? this.text.hashCode() : 0);
		hashCode = (hashCode * 397) ^ ((this.bufferCopy != null) ? ((Object)ArrayHelper2.wrap(this.bufferCopy)).hashCode() : 0);
		return hashCode;
	}
}
