package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.blocks.RecordBase;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

/// <summary>
/// TypedDataRecord class.
/// Record with a type code byte and content.
/// </summary>
public class TypedDataRecord extends RecordBase
{
	private byte typeCode;
	private byte[] content;

	/// <summary>
	/// Initializes a new instance of the <see cref="TypedDataRecord"/> class.
	/// </summary>
	public TypedDataRecord()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TypedDataRecord"/> class.
	/// </summary>
	/// <param name="tupleKind">Type code of the record.</param>
	/// <param name="tupleData">The record content.</param>
	public TypedDataRecord(byte tupleKind, byte[] tupleData)
	{
		// Stored without setting the modified flag; content may be null here.
		typeCode = tupleKind;
		content = tupleData;
	}

	/// <summary>
	/// Gets or sets type code of the record.
	/// </summary>
	public byte getTypeCode()
	{
		return this.typeCode;
	}

	public void setTypeCode(byte value)
	{
		// Only a change in the code sets the modified flag.
		if (TypeHelper.toByte(this.typeCode, 6) != TypeHelper.toByte(value, 6))
		{
			this.typeCode = value;
			setModified(true);
		}
	}

	/// <summary>
	/// Gets or sets content of the record.
	/// </summary>
	public byte[] getContent()
	{
		return this.content;
	}

	public void setContent(byte[] value)
	{
		// Reference comparison; the array is kept, not copied, and null is accepted.
		if (this.content != value)
		{
			this.content = value;
			setModified(true);
		}
	}

	@Override
	public void write(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException2("stream");
		}
		stream.writeByte((byte)33);
		stream.writeByte(typeCode);
		// Null content writes a single zero byte in place of sub-blocks, so the record stays
		// terminated.
		if (this.content != null)
		{
			SubBlockWriter.write(this.content, stream);
		}
		else
		{
			stream.writeByte((byte)0);
		}
	}
}
