/*
 * Holds the parsed EMF header together with the raw header bytes, the raw description bytes and
 * the description string. There are three constructors. From a generic record, it copies the base
 * fields and starts with an empty EmfHeader. From another header record, it shares every header
 * field by reference. From a metafile stream, it keeps only the stream and leaves the header null
 * until it is set. EmfExtendedHeaderRecord builds its equality on matchesHeader.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emf.EmfHeader;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents the EMF metafile header record.
/// </summary>
public class EmfHeaderRecord extends EmfRecord2
{
	private EmfHeader header;

	/// <summary>
	/// Gets EMF header.
	/// </summary>
	public final EmfHeader getHeader()
	{
		return header;
	}

	public final void setHeader(EmfHeader value)
	{
		header = value;
	}

	private byte[] headerRecordBuffer;

	public final byte[] getHeaderRecordBuffer()
	{
		return headerRecordBuffer;
	}

	public final void setHeaderRecordBuffer(byte[] value)
	{
		headerRecordBuffer = value;
	}

	private byte[] descriptionBuffer;

	public final byte[] getDescriptionBuffer()
	{
		return descriptionBuffer;
	}

	public final void setDescriptionBuffer(byte[] value)
	{
		descriptionBuffer = value;
	}

	private String description;

	/// <summary>
	/// Gets EMF description identifier.
	/// </summary>
	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String value)
	{
		description = value;
	}


	public EmfHeaderRecord(EmfRecord2 record)
	{
		super(record);
		// Only this constructor creates a header object; the stream constructor leaves it null, so
		// code reading getHeader must allow for null.
		setHeader(new EmfHeader());
	}

	public EmfHeaderRecord(EmfHeaderRecord source)
	{
		// Resolves to the EmfRecord2 copy constructor, which takes over the stream, size, type and
		// offset.
		super(source);
		setDescription(source.getDescription());
		setDescriptionBuffer(source.getDescriptionBuffer());
		// The arrays and the header object are shared, not cloned, so changing a buffer's bytes
		// through one record shows in the other.
		setHeader(source.getHeader());
		setHeaderRecordBuffer(source.getHeaderRecordBuffer());
	}

	public EmfHeaderRecord(EmfMetafile stream)
	{
		super(stream);
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, EmfHeader: {1}, EmfHeaderRecordBuffer: {2}, EmfDescriptionBuffer: {3}, EmfDescription: {4}", super.toString(), getHeader(), getHeaderRecordBuffer(), getDescriptionBuffer(), getDescription());
	}

	protected final boolean matchesHeader(EmfHeaderRecord other)
	{
		return super.matchesRecord(other)
			&& ObjectUtils.referenceOrEquals(getHeader(), other.getHeader())
			&& GraphicsUtils2.arraysEqual(getHeaderRecordBuffer(), other.getHeaderRecordBuffer())
			&& GraphicsUtils2.arraysEqual(getDescriptionBuffer(), other.getDescriptionBuffer())
			&& StringHelper.equals(getDescription(), other.getDescription());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesHeader((EmfHeaderRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Byte buffers are hashed through ArrayHelper2.wrap, and each null field adds 0 before the
		// next multiply by 397.
		return ((((((super.hashCode() * 397) ^ (getHeader() != null ? getHeader().hashCode() : 0)) * 397) ^ (getHeaderRecordBuffer() != null ? ArrayHelper2.wrap(getHeaderRecordBuffer()).hashCode() : 0)) * 397) ^ (getDescriptionBuffer() != null ? ArrayHelper2.wrap(getDescriptionBuffer()).hashCode() : 0)) * 397 ^ (description != null ? description.hashCode() : 0);
	}
}
