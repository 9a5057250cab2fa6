/*
 * Holds a frame header's mode byte, precision, dimensions and per-component data, and reads or
 * writes it as a marker segment. readFrameHeader consumes the segment body after the marker.
 * writeFrameHeader emits the marker, a recomputed length and the fields in the same order, so the
 * three per-component bytes map to the same ComponentInfo fields in both directions. The mode is
 * the segment type passed in on read and becomes the marker's second byte on write.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

/**
 * Frame header.
 */
public class FrameHeader
{
	public int horizontalScale;
	public int verticalScale;
	public int horizontalSampling;
	public int verticalSampling;
	public int sampleSize;
	public boolean enabled;
	public int blockOffsetX;
	public int blockOffsetY;
	private ComponentInfo[] components;
	private int height;
	private int width;
	private byte precision;
	private int sampleCountX;
	private int sampleCountY;
	private int blockWidth;
	private byte mode;

	public FrameHeader(byte mode, ComponentInfo[] components)
	{
		// Defaults are 8-bit precision and 1x1 sampling until a reader or caller overrides them.
		this.precision = (byte) 8;
		this.horizontalSampling = 1;
		this.verticalSampling = 1;
		this.sampleSize = 8;
		this.enabled = true;
		this.mode = mode;
		this.components = components;
	}

	public byte getPrecision()
	{
		return this.precision;
	}

	public void setPrecision(byte value)
	{
		this.precision = value;
	}

	public ComponentInfo[] getComponents()
	{
		return this.components;
	}

	private void setComponents(ComponentInfo[] value)
	{
		this.components = value;
	}

	public byte getMode()
	{
		return this.mode;
	}

	public void setMode(byte value)
	{
		this.mode = value;
	}

	public int getSampleCountX()
	{
		return this.sampleCountX;
	}

	public void setSampleCountX(int value)
	{
		this.sampleCountX = value;
	}

	/**
	 * True for the values JpegMarkers names SOF2, SOF6, SOF10 and SOF14. The mode is a signed
	 * byte, so each constant needs the byte cast to compare equal.
	 */
	public boolean isProgressive()
	{
		return this.mode == (byte) 0xC2
			       || this.mode == (byte) 0xC6
			       || this.mode == (byte) 0xCA
			       || this.mode == (byte) 0xCE;
	}

	public int getSampleCountY()
	{
		return this.sampleCountY;
	}

	public void setSampleCountY(int value)
	{
		this.sampleCountY = value;
	}

	public int getBlockWidth()
	{
		return this.blockWidth;
	}

	public void setBlockWidth(int value)
	{
		this.blockWidth = value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	/**
	 * Expects the reader to sit just past the two marker bytes. The length is skipped, and the
	 * component count read from the data decides how many three-byte entries follow.
	 */
	public static FrameHeader readFrameHeader(JpegMarkerReader reader, byte segmentType)
	{
		// Read length
		reader.skip(2);
		int number = 0;
		int width = 0;
		int height = 0;
		int componentCount = 0;

		int[] refnumber = new int[] { number };
		reader.readByte(refnumber);
		number = refnumber[0];

		int[] refheight = new int[] { height };
		reader.readUInt16(refheight);
		height = refheight[0];

		int[] refwidth = new int[] { width };
		reader.readUInt16(refwidth);
		width = refwidth[0];

		int[] refcomponentCount = new int[] { componentCount };
		reader.readByte(refcomponentCount);
		componentCount = refcomponentCount[0];

		ComponentInfo[] components = new ComponentInfo[componentCount];

		for (int i = 0; i < componentCount; i++)
		{
			ComponentInfo component = new ComponentInfo();

			int id = 0;
			int hv = 0;
			int tableSel = 0;

			int[] refid = new int[] { id };
			reader.readByte(refid);
			id = refid[0];
			int[] refhv = new int[] { hv };
			reader.readByte(refhv);
			hv = refhv[0];
			int[] reftableSel = new int[] { tableSel };
			reader.readByte(reftableSel);
			tableSel = reftableSel[0];

			// The first byte of each entry goes to quantTableId and the third to componentId.
			// writeFrameHeader and JpegScan2.readScan rely on this same placement.
			component.setQuantTableId((byte) id);
			component.samplingFactors = (byte) hv;
			component.setComponentId((byte) tableSel);

			// Assign a component to a specific position in array
			components[i] = component;
		}

		FrameHeader header = new FrameHeader(segmentType, components);
		header.setPrecision((byte) number);
		header.setWidth(width & 0xFFFF);
		header.setHeight(height & 0xFFFF);
		header.setComponents(components);
		return header;
	}

	/**
	 * Writes a whole segment: marker, length 8 + 3 per component (17 for three components),
	 * precision, height, width, count, then three bytes per component. Needs a non-null component
	 * array.
	 */
	static void writeFrameHeader(JpegOutputStream output, FrameHeader frameHeader)
	{
		// Write header
		output.writeByte((byte) 0xFF);
		output.writeByte(frameHeader.getMode());

		// Write length
		output.writeShort((8 + frameHeader.getComponents().length * 3) & 0xFFFF);

		// Write number of bits per sample
		output.writeByte(frameHeader.precision);

		// Write resolution data
		output.writeShort(frameHeader.getHeight());
		// Height precedes width, mirroring readFrameHeader.
		output.writeShort(frameHeader.getWidth());

		// Write number of components
		output.writeByte((byte) frameHeader.getComponents().length);

		// Write component specific data
		for (ComponentInfo comp : frameHeader.getComponents())
		{
			// Write component ID
			output.writeByte(comp.getQuantTableId());

			// Write sampling factors
			output.writeByte(comp.samplingFactors);

			// Write quantization table selector
			output.writeByte(comp.getComponentId());
		}
	}
}
