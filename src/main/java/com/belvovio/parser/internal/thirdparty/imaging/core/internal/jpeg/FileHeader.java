/*
 * Models a JPEG frame header: precision, a compression type code, height, width, a restart
 * interval, a line stride and one Handler per component holding its id, sampling factor and table
 * index. read parses the header from a SegmentReader. write emits it to a JpegStreamSink in the
 * same field order. The public fields add scaling, component count, bit depth and tile counters
 * with fixed defaults.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg;

public class FileHeader
{
	private byte precision = 8;
	private Handler[] handlers;
	private byte compressionType;
	private int sampleCount;
	private int lineStride;
	private int restartInterval;
	private int height;
	private int width;

	public int horizontalScale, verticalScale;

	public int componentCount = 1;

	public int scaleDivisor = 1;

	public int bitDepth = 8;

	public boolean finalized = true;

	public int tileIndex;
	public int tileCount;

	public FileHeader(byte compressionType, Handler[] handlers)
	{
		this.compressionType = compressionType;
		this.handlers = handlers;
	}

	public byte getPrecision()
	{
		return precision;
	}

	public void setPrecision(byte precision)
	{
		this.precision = precision;
	}

	public Handler[] getHandlers()
	{
		return handlers;
	}

	private void setHandlers(Handler[] handlers)
	{
		this.handlers = handlers;
	}

	public byte getCompressionType()
	{
		return compressionType;
	}

	public void setCompressionType(byte compressionType)
	{
		this.compressionType = compressionType;
	}

	public int getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount(int sampleCount)
	{
		this.sampleCount = sampleCount;
	}

	/**
	 * Compares against four fixed codes as signed byte values, so a type read from an unsigned
	 * byte must be cast to byte before it can match.
	 */
	public boolean isCompressed()
	{
		return ((compressionType == -62) || (compressionType == -58))
				|| ((compressionType == -54) || (compressionType == -50));
	}

	public int getLineStride()
	{
		return lineStride;
	}

	public void setLineStride(int lineStride)
	{
		this.lineStride = lineStride;
	}

	public int getRestartInterval()
	{
		return restartInterval;
	}

	public void setRestartInterval(int restartInterval)
	{
		this.restartInterval = restartInterval;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * Reads, in order: precision byte, first word, second word, component count byte, then three
	 * bytes per component. The ft argument becomes the compression type.
	 */
	public static FileHeader read(SegmentReader mr, byte ft)
	{
		// Skips the two bytes that write fills with the length word. The length is not checked
		// against the component count.
		mr.skip(2);
		int[] re = new int[] { 0 };
		mr.readByte(re);
		int precision = re[0];
		re = new int[] { 0 };
		mr.readWord(re);
		int lineCount = re[0];
		re = new int[] { 0 };
		mr.readWord(re);
		int sampleCount = re[0];
		re = new int[] { 0 };
		mr.readByte(re);
		int count = re[0];
		// A count of 0 gives an empty handler array. Each entry is id, sampling factor, then table
		// index.
		Handler[] handlers = new Handler[count];
		for (int index = 0; index < handlers.length; ++index)
		{
			Handler handler = new Handler();
			re = new int[] { 0 };
			mr.readByte(re);
			int localHandle = re[0];
			re = new int[] { 0 };
			mr.readByte(re);
			int samplingFactor = re[0];
			re = new int[] { 0 };
			mr.readByte(re);
			int destinationIndex = re[0];
			handler.setComponentId((byte) localHandle);
			handler.samplingFactor = (byte) samplingFactor;
			handler.setTableIndex((byte) destinationIndex);
			handlers[index] = handler;
		}
		FileHeader frame = new FileHeader(ft, handlers);
		frame.setPrecision((byte) precision);
		// the first 16-bit value is kept as the height, the second as the width
		frame.setHeight(0x0FFFF & lineCount);
		// Masking with 0xFFFF keeps the 16-bit value unsigned in the int field.
		frame.setWidth(0x0FFFF & sampleCount);
		frame.setHandlers(handlers);
		return frame;
	}

	static void write(JpegStreamSink stream, FileHeader indexFrame)
	{
		// write puts the 0xFF byte and the type in front of the length word, and read does not
		// consume them. read therefore expects a reader already positioned past those two bytes.
		stream.writeByte((byte) 0x0FF);
		stream.writeByte(indexFrame.getCompressionType());
		// Length is 8 fixed bytes (the length word itself, precision, two size words and the count
		// byte) plus 3 per component. For example, three components give 8 + 9 = 17.
		stream.writeWord(0x0FFFF & (8 + (indexFrame.getHandlers().length * 3)));
		stream.writeByte(indexFrame.precision);
		// Height is written first and width second, matching the order read stores them in, so a
		// read then write keeps both values in their original order.
		stream.writeWord(indexFrame.getHeight());
		stream.writeWord(indexFrame.getWidth());
		stream.writeByte((byte) indexFrame.getHandlers().length);
		for (Handler handler : indexFrame.getHandlers())
		{
			stream.writeByte(handler.getComponentId());
			stream.writeByte(handler.samplingFactor);
			stream.writeByte(handler.getTableIndex());
		}
	}
}
