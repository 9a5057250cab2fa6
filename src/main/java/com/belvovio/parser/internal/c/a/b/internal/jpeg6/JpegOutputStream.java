/*
 * Adds big-endian 16-bit writes to the byte stream used by the JPEG writers.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DatabarProcessorBase;

public class JpegOutputStream extends DatabarProcessorBase
{
	public JpegOutputStream(AbstractStream stream)
	{
		super(stream);
	}

	JpegOutputStream(AbstractStream stream, boolean ownsStream)
	{
		super(stream, ownsStream);
	}

	public void writeShort(int value)
	{
		this.ensureWritable();
		// Writes the high byte first and drops bits above 16, so 0x12345 writes 0x23 then 0x45.
		this.writeByte((byte)((value&0xFFFF)>> 8));
		this.writeByte((byte)((byte)(value&0xFFFF)&0xFF));
	}
}
