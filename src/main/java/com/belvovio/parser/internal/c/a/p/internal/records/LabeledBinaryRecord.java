package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.blocks.RecordBase;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/// <summary>
/// LabeledBinaryRecord class.
/// Arbitrary binary data with 8-byte label and 3-byte suffix.
/// </summary>
public class LabeledBinaryRecord extends RecordBase
{
	/// <summary>
	/// Fixed header length in bytes.
	/// </summary>
	public final static int TAG_COUNT = 14;

	/// <summary>
	/// First tag byte, written after the marker.
	/// </summary>
	public final static byte TAG_START = (byte)-1;

	/// <summary>
	/// Second tag byte, written after the first one.
	/// </summary>
	public final static byte TAG_KIND = (byte)0x0B;

	/// <summary>
	/// Fixed label length.
	/// </summary>
	public final static int LABEL_LENGTH = 8;

	/// <summary>
	/// Fixed suffix length.
	/// </summary>
	public final static int SUFFIX_LENGTH = 3;

	/// <summary>
	/// Private fields...
	/// </summary>
	private final byte[] suffix = new byte[SUFFIX_LENGTH];
	/**
	 * Filled from a label string by taking its ASCII bytes, truncated at 8 and zero-padded when
	 * shorter.
	 */
	private final byte[] label = new byte[LABEL_LENGTH];
	private byte[] payload;

	/// <summary>
	/// Creates instance of record.
	/// </summary>
	public LabeledBinaryRecord()
	{
	}

	/// <summary>
	/// Creates instance of labeled record.
	/// </summary>
	/// <para name="label">
	/// Record label.
	/// </para>
	/// <para name="suffix">
	/// Record suffix.
	/// </para>
	/// <para name="payload">
	/// Record data.
	/// </para>
	public LabeledBinaryRecord(String label, byte[] suffix, byte[] payload)
	{
		// Each setter marks the record modified, so the flag is cleared below once all three
		// fields are set.
		setLabel(label);
		setSuffix(suffix);
		setPayload(payload);
		// To prevent bumping the State for newly created instances.
		setModified(false);        
	}

	/// <summary>
	/// Record suffix.
	/// </summary>
	public byte[] getSuffix()
	{
		return this.suffix;
	}

	/**
	 * Copies at most 3 bytes into the fixed buffer; shorter input is zero-padded and null zeroes
	 * it. For example, {1,2} stores {1,2,0}. The caller's array is not kept.
	 */
	public void setSuffix(byte[] value)
	{
		if (value == null)
		{
			SystemArray.clear(SystemArray.wrap(this.suffix), 0, SUFFIX_LENGTH);
		}
		else
		{
			SystemArray.copy(SystemArray.wrap(value), 0, SystemArray.wrap(this.suffix), 0, MathHelper.min(value.length, SUFFIX_LENGTH));
			if (value.length < SUFFIX_LENGTH)
			{
				SystemArray.clear(SystemArray.wrap(this.suffix), value.length, SUFFIX_LENGTH - value.length);
			}
		}
		// Marked modified even when the stored bytes do not change.
		setModified(true);
	}

	/// <summary>
	/// Record label
	/// </summary>
	public String getLabel()
	{
		// Leading and trailing characters from the trim set are stripped, so zero padding from a
		// short label does not come back.
		return StringHelper.trim(EncodingHelper.getAscii().getString(this.label, 0, this.label.length), new char[] { TypeHelper.toChar((int)0, 9) });
	}

	public void setLabel(String value)
	{
		if (value == null)
		{
			SystemArray.clear(SystemArray.wrap(this.label), 0, LABEL_LENGTH);
		}
		else
		{
			// Only the first 8 ASCII bytes are kept; "ABCDEFGHIJ" stores "ABCDEFGH".
			byte[] asciiBytes = EncodingHelper.getAscii().getBytes(value);
			SystemArray.copy(SystemArray.wrap(asciiBytes), 0, SystemArray.wrap(this.label), 0, MathHelper.min(asciiBytes.length, LABEL_LENGTH));
			if (asciiBytes.length < LABEL_LENGTH)
			{
				SystemArray.clear(SystemArray.wrap(this.label), asciiBytes.length, LABEL_LENGTH - asciiBytes.length);
			}
		}
		setModified(true);
	}

	/// <summary>
	/// Record data.
	/// </summary>
	public byte[] getPayload()
	{
		return this.payload;
	}

	public void setPayload(byte[] value)
	{
		// Reference comparison: the same array with changed contents does not set the modified
		// flag, and the array is stored without copying.
		if (this.payload != value)
		{
			this.payload = value;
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
		// Header is 0x21, TAG_START, TAG_KIND, then exactly 8 label bytes and 3 suffix bytes,
		// which always fit because both buffers have those fixed lengths.
		stream.writeByte((byte)33);
		stream.writeByte(TAG_START);
		stream.writeByte(TAG_KIND);
		stream.write(this.label, 0, 8);
		stream.write(this.suffix, 0, 3);
		// The payload is passed as is, even when null.
		SubBlockWriter.write(this.payload, stream);
	}
}
