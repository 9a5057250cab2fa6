/*
 * Extends the EMF header record with a header extension object and a raw extension byte buffer.
 * Built from a plain header record, it copies the header fields and keeps a fresh default
 * extension. Built from another extended header, it also takes over that record's extension object
 * and buffer. Equality chains to matchesHeader and then compares the extension and buffer.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emf.BrushHatch;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;

/// <summary>
/// Represents the extensible header of the EmfMetafile.
/// </summary>
public class EmfExtendedHeaderRecord extends EmfHeaderRecord
{
	/**
	 * Starts as a new default instance, so a record built from a plain header has a non-null
	 * extension.
	 */
	private BrushHatch headerExtension = new BrushHatch();

	public final BrushHatch getHeaderExtension()
	{
		return headerExtension;
	}

	public final void setHeaderExtension(BrushHatch value)
	{
		headerExtension = value;
	}

	private byte[] extensionBuffer;

	public final byte[] getExtensionBuffer()
	{
		return extensionBuffer;
	}

	public final void setExtensionBuffer(byte[] value)
	{
		extensionBuffer = value;
	}


	public EmfExtendedHeaderRecord(EmfHeaderRecord record)
	{
		// With an EmfHeaderRecord argument this resolves to the EmfHeaderRecord copy constructor,
		// so the header, buffers and description are shared with the source.
		super(record);
	}

	public EmfExtendedHeaderRecord(EmfExtendedHeaderRecord source)
	{
		super(source);
		// Stores the source's references, so both records share one extension object and one byte
		// array.
		setHeaderExtension(source.headerExtension);
		setExtensionBuffer(source.getExtensionBuffer());
	}

	protected final boolean matchesExtendedHeader(EmfExtendedHeaderRecord other)
	{
		return super.matchesHeader(other)
			&& ObjectUtils.referenceOrEquals(getHeaderExtension(), other.getHeaderExtension())
			&& GraphicsUtils2.arraysEqual(getExtensionBuffer(), other.getExtensionBuffer());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesExtendedHeader((EmfExtendedHeaderRecord)obj);
	}

	@Override
	public int hashCode()
	{
		return (((super.hashCode() * 397) ^ (getHeaderExtension() != null ? getHeaderExtension().hashCode() : 0)) * 397) ^ (getExtensionBuffer() != null ? ArrayHelper2.wrap(getExtensionBuffer()).hashCode() : 0);
	}
}
