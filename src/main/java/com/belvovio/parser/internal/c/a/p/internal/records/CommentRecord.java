package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.blocks.RecordBase;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;

/// <summary>
/// Represents comment record.
/// </summary>
public class CommentRecord extends RecordBase
{
	/// <summary>
	/// Stored comment version
	/// </summary>
	public final static int commentVersion = 2;

	/// <summary>
	/// Comment marker, written after the record marker.
	/// </summary>
	public final static byte commentMarker = (byte)-2;

	/// <summary>
	/// Comment text.
	/// </summary>
	private String text = " ";

	/// <summary>
	/// Creates instance of comment record.
	/// </summary>
	public CommentRecord()
	{
	}

	/// <summary>
	/// Creates instance of comment record
	/// </summary>
	public CommentRecord(String value)
	{
		// Unlike setText, no null or empty check runs here and the modified flag is not set; a
		// null text here reaches the write step unchecked.
		this.text = value;
	}

	/// <summary>
	/// Text of comment scheduled to be stored in file. Shall be no less than one symbol
	/// </summary>
	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}
		// Rejects empty text, keeping at least one symbol as the getter doc requires; the default
		// is a single space for the same reason.
		if (value.length() == 0)
		{
			throw new ArgumentException4("value", "Comment should contain at least one symbol.");
		}
		// Compared by value, so setting equal text leaves the modified flag unchanged.
		if (!StringHelper.areEqual(value, this.text))
		{
			this.text = value;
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
		stream.writeByte(commentMarker);
		// Text is written in ASCII; characters outside that range do not round-trip.
		byte[] data = EncodingHelper.getAscii().getBytes(this.text);
		SubBlockWriter.write(data, stream);
	}
}
