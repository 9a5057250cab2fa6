/*
 * Holds a bitmap-style metafile record made of two position values, a source offset, a length and
 * a byte buffer. setData splits that buffer into an ASCII text prefix and a copied payload.
 * Callers must set srcOffset and length before setData, because setData reads both to validate and
 * slice the buffer. Equality and hashing cover every field, including the derived text and copy.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayCopyUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

public class BitmapRecord extends MetaStyledObject
{

	private long left;
	private long top;
	/**
	 * Number of leading bytes in data that are decoded as text. It is also where the copied slice
	 * starts.
	 */
	private long srcOffset;
	private long length;
	private byte[] data;
	/**
	 * Has no setter; setData derives it from data.
	 */
	private String text;
	/**
	 * Derived by setData. It is a separate array holding the length bytes that start at srcOffset.
	 */
	private byte[] copy;

	public BitmapRecord(EmfRecord old)
	{
		super(old);
	}

	public final long getLeft()
	{
		return this.left;
	}

	public final void setLeft(long value)
	{
		this.left = value;
	}

	public final long getTop()
	{
		return this.top;
	}

	public final void setTop(long value)
	{
		this.top = value;
	}

	public final long getSrcOffset()
	{
		return this.srcOffset;
	}

	public final void setSrcOffset(long value)
	{
		this.srcOffset = value;
	}

	public final long getLength()
	{
		return length;
	}

	public final void setLength(long value)
	{
		this.length = value;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	/**
	 * Stores the data and splits it: the bytes before the source offset are decoded as text,
	 * the following length bytes are copied out. Offset and length must be set first.
	 */
	public final void setData(byte[] value)
	{
		// The buffer is stored before the check, so a failing check leaves data replaced while
		// text and copy keep their earlier values. A null value fails with NullPointerException
		// when its length is read below.
		this.data = value;

		// Comparing length with data.length - srcOffset, rather than adding srcOffset + length,
		// avoids overflow. Once the check passes, both values are at most data.length, so the int
		// casts below are exact. Example: with 10 bytes and offset 4, length 6 passes and length 7
		// throws, since 7 > 10 - 4.
		if (srcOffset < 0 || length < 0 || srcOffset > this.data.length || length > this.data.length - srcOffset)
		{
			throw new IndexOutOfBoundsException("Source offset " + srcOffset + " and length " + length + " exceed data size " + this.data.length);
		}

		// Bytes 0 through srcOffset - 1 become the text, so offset 4 decodes the first four bytes
		// and offset 0 gives an empty range.
		this.text = AsciiEncoding.getEncoding().getString(this.data, 0, (int) srcOffset);

		byte[] temp_0 = new byte[(int) length];
		// With 10 bytes, offset 4 and length 6, this copies bytes 4 through 9 into positions 0
		// through 5 of the new array.
		ArrayCopyUtils.arraycopy(ArrayHelper2.wrap(this.data), (int) srcOffset, ArrayHelper2.wrap(temp_0), 0, (int) length);
		this.copy = temp_0;
	}

	protected final boolean equalsFields(BitmapRecord other)
	{
		return super.equalsFields(other) && this.left == other.left && this.top == other.top && this.srcOffset == other.srcOffset && this.length == other.length && GraphicsUtils2
				.arraysEqual(this.data, other.data) && StringHelper.stringsEqual(this.text, other.text) && GraphicsUtils2.arraysEqual(this.copy, other.copy);
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		// Only objects whose getType matches this one reach the cast below.
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((BitmapRecord) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Each long field is cast to int, so only its low 32 bits feed the hash, while equality
		// compares all 64.
		hashCode = (hashCode * 397) ^ (int) this.left;
		hashCode = (hashCode * 397) ^ (int) this.top;
		hashCode = (hashCode * 397) ^ (int) this.srcOffset;
		hashCode = (hashCode * 397) ^ (int) this.length;
		// A null array contributes 0 instead of failing; the same holds for text and copy below.
		hashCode = (hashCode * 397) ^ (this.data != null ? ArrayHelper2.wrap(this.data).hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.text != null ? this.text.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.copy != null ? ArrayHelper2.wrap(this.copy).hashCode() : 0);
		return hashCode;
	}
}
