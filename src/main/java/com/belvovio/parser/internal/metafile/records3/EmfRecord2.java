/*
 * Base EMF record carrying the record type, declared size, absolute stream offset and the metafile
 * stream it came from. Subclasses pass an existing record to the copy constructor to take over
 * these base fields. They then add their own data and chain their matches methods down to
 * matchesRecord. Equality compares type, size and offset but not the stream.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.gdi.EmfRecordTypes;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents abstract EMF record.
/// </summary>
public class EmfRecord2 extends Item
{
	private EmfMetafile stream;

	/// <summary>
	/// Gets the EMF raw stream reader.
	/// </summary>
	public final EmfMetafile getStream()
	{
		return stream;
	}

	/// <summary>
	/// Gets EMF record type.
	/// </summary>
	private long type;

	public final long getType()
	{
		return type;
	}

	public final void setType(long value)
	{
		type = value;
	}

	private int size;

	/// <summary>
	/// Gets the size of this record declared in the header.
	/// </summary>
	public final int getSize()
	{
		return size;
	}

	public final void setSize(int value)
	{
		size = value;
	}

	private long offset;

	/// <summary>
	/// Gets the absolute offset in the EMF stream.
	/// </summary>
	public final long getOffset()
	{
		return offset;
	}

	public final void setOffset(long value)
	{
		offset = value;
	}


	public EmfRecord2()
	{
	}

	public EmfRecord2(EmfRecord2 source)
	{
		stream = source.stream;
		setSize(source.getSize());
		setType(source.getType());
		// The stream reference is shared with the source; the stream object itself is not copied.
		setOffset(source.offset);
	}

	public EmfRecord2(EmfMetafile stream)
	{
		this.stream = stream;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("Type: {0}, Size: {1}, Offset: {2}", EnumHelper.format(EmfRecordTypes.class, getType()), getSize(), getOffset());
	}

	protected final boolean matchesRecord(EmfRecord2 other)
	{
		return getType() == other.getType() && getSize() == other.getSize() && getOffset() == other.getOffset();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesRecord((EmfRecord2)obj);
	}

	@Override
	public int hashCode()
	{
		// The offset is left out of the hash, which stays consistent with equals because equal
		// records always have equal type and size. Example: type 1 and size 88 give 397 ^ 88 =
		// 469.
		return (((int)getType()) * 397 ^ getSize());
	}
}
