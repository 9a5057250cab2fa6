/*
 * Holds a record of four coordinates, four style bytes and a data array, and writes it to a
 * stream. Setters store a new value only when it differs from the current one and then raise the
 * inherited modified flag, while the constructors assign fields directly without raising it. write
 * emits byte 33 and the tag bytes kindA and kindB, then the coordinates, the style bytes in A, B,
 * C, D order, and finally the data through SubBlockWriter.
 */
package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.blocks.RecordBase;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;

/// <summary>
/// ParameterRecord class.
/// Record with four 16-bit coordinates, four style bytes and data.
/// </summary>
public class ParameterRecord extends RecordBase
{
	// Tag bytes written after the marker.
	public final static byte kindA = (byte)1;
	public final static byte kindB = (byte)12;
	public static final byte kindC = (byte) (TypeHelper.toByte((byte)kindB, 6) + 3);
	// Private fields...
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private byte styleA;
	private byte styleB;
	private byte styleC;
	private byte styleD;
	/**
	 * Defaults to a single byte, so a record built with the no-argument constructor already meets
	 * the at-least-one-byte rule that setData enforces.
	 */
	private byte[] data = new byte[] { 0x20 };

	/// <summary>
	/// Creates instance of record.
	/// </summary>
	public ParameterRecord()
	{
	}

	/// <summary>
	/// Creates instance of record.
	/// </summary>
	/// <param name="startX">Start X.</param>
	/// <param name="startY">Start Y.</param>
	/// <param name="endX">End X.</param>
	/// <param name="endY">End Y.</param>
	/// <param name="styleA">Style A.</param>
	/// <param name="styleB">Style B.</param>
	/// <param name="styleC">Style C.</param>
	/// <param name="styleD">Style D.</param>
	/// <param name="data">Record data.</param>
	public ParameterRecord(int startX, int startY, int endX, int endY, byte styleA, byte styleB, byte styleC, byte styleD, byte[] data)
	{
		// Fields are assigned as given, so setData's null and length checks do not run and the
		// modified flag is not raised for these values.
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.styleA = styleA;
		this.styleB = styleB;
		this.styleC = styleC;
		this.styleD = styleD;
		this.data = data;
	}

	public byte getStyleC()
	{
		return this.styleC;
	}

	public void setStyleC(byte value)
	{
		// Old and new values pass through the same TypeHelper conversion before they are compared,
		// so setting the current value again leaves the modified flag unchanged.
		if (TypeHelper.toByte(this.styleC, 6) != TypeHelper.toByte(value, 6))
		{
			this.styleC = value;
			setModified(true);
		}
	}

	public byte getStyleD()
	{
		return this.styleD;
	}

	public void setStyleD(byte value)
	{
		if (TypeHelper.toByte(this.styleD, 6) != TypeHelper.toByte(value, 6))
		{
			this.styleD = value;
			setModified(true);
		}
	}

	public byte getStyleA()
	{
		return this.styleA;
	}

	public void setStyleA(byte value)
	{
		if (TypeHelper.toByte(this.styleA, 6) != TypeHelper.toByte(value, 6))
		{
			this.styleA = value;
			setModified(true);
		}
	}

	public byte getStyleB()
	{
		return this.styleB;
	}

	public void setStyleB(byte value)
	{
		if (TypeHelper.toByte(this.styleB, 6) != TypeHelper.toByte(value, 6))
		{
			this.styleB = value;
			setModified(true);
		}
	}

	public int getStartX()
	{
		return this.startX;
	}

	public void setStartX(int value)
	{
		// Coordinates follow the same rule through TypeHelper.toInt: setting a coordinate to its
		// current value does not raise the modified flag.
		if (TypeHelper.toInt(this.startX, 8) != TypeHelper.toInt(value, 8))
		{
			this.startX = value;
			setModified(true);
		}
	}

	public int getStartY()
	{
		return this.startY;
	}

	public void setStartY(int value)
	{
		if (TypeHelper.toInt(this.startY, 8) != TypeHelper.toInt(value, 8))
		{
			this.startY = value;
			setModified(true);
		}
	}

	public int getEndX()
	{
		return this.endX;
	}

	public void setEndX(int value)
	{
		if (TypeHelper.toInt(this.endX, 8) != TypeHelper.toInt(value, 8))
		{
			this.endX = value;
			setModified(true);
		}
	}

	public int getEndY()
	{
		return this.endY;
	}

	public void setEndY(int value)
	{
		if (TypeHelper.toInt(this.endY, 8) != TypeHelper.toInt(value, 8))
		{
			this.endY = value;
			setModified(true);
		}
	}

	/// <summary>
	/// Returns record data.
	/// </summary>
	/// <value>Record data.</value>
	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}
		if (value.length < 1)
		{
			throw new ArgumentException4("value", "At least 1 data byte is required.");
		}
		// The check compares array references, so a different array with equal bytes still marks
		// the record modified, while changing bytes inside the current array does not.
		if (value != this.data)
		{
			this.data = value;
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
		stream.writeByte(kindA);
		stream.writeByte(kindB);
		byte[] tmp = new byte[2];
		// Each coordinate writes only the first two bytes of the array ByteConverter2 returns, so
		// eight coordinate bytes follow the tag bytes.
		stream.write(ByteConverter2.getBytes(startX), 0, 2);
		stream.write(ByteConverter2.getBytes(startY), 0, 2);
		stream.write(ByteConverter2.getBytes(endX), 0, 2);
		stream.write(ByteConverter2.getBytes(endY), 0, 2);
		stream.writeByte(styleA);
		stream.writeByte(styleB);
		stream.writeByte(styleC);
		stream.writeByte(styleD);
		// The data is written last through SubBlockWriter, after the four style bytes.
		SubBlockWriter.write(data, stream);
	}
}
