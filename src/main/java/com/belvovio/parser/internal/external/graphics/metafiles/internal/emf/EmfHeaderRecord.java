/*
 * Parses and rebuilds the payload of a metafile header record and applies it to a renderer. write
 * decodes the 80 fixed bytes that follow the record's type and size fields and reads an optional
 * UTF-16LE description. It keeps any bytes before and after the description as raw arrays.
 * getPayloadSize and writeRecord put these pieces back in the same order, so a parsed header can
 * be serialized again. play copies the device and millimeter sizes into the renderer and derives
 * its scale from them.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.emf;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.format.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EmfHeaderRecord extends Record 
{
	public Rectangle bounds;
	public Rectangle frame;
	public int version;
	public int fileSize;
	public int recordCount;
	public short handleCount;
	public String description;
	public int paletteEntryCount;
	public Dimension deviceSize;
	public Dimension millimeterSize;
	
	/**
	 * Raw bytes between the 80 fixed bytes and the description; when no usable description is
	 * found, they run up to the record end instead. Null when there are none.
	 */
	byte[] leadingData = null;
	/**
	 * Raw bytes after the description, up to the record end. Stays null when no description was
	 * read, because trailingStart then equals the record end.
	 */
	byte[] trailingData = null;

	String[] extraStrings = new String[3];
	
	@Override
	public void write(byte[] data, int offset, int count) throws DataFormatException2, IOException 
	{
		// Start of the record: offset points past the 4-byte type and 4-byte size fields, and the
		// description offset stored in the header is counted from this point.
		int startOffset = offset - 2 * 4;
		
		// A payload shorter than 80 bytes cannot hold the fixed fields read below.
		if (count < 80) 
		{
			throw new DataFormatException2("This is not EMF file");
		}
		
		// The record ends count bytes after the payload start.
		final int recordEnd = offset + count;
		int dataLimit = recordEnd;
		
		bounds = ByteConverter2.readRectangle(data, offset);
		offset += 16;
		frame = ByteConverter2.readRectangle(data, offset);
		offset += 16;
		
		int sign = ByteConverter2.readInt(data, offset);
		offset+=4;
		// " EMF" signature
		if (sign != 1179469088) 
			throw new DataFormatException2("This is not EMF file");
		version = ByteConverter2.readInt(data, offset);
		offset+=4;
		fileSize = ByteConverter2.readInt(data, offset);
		offset+=4;
		
		recordCount = ByteConverter2.readInt(data, offset);
		offset+=4;
		handleCount = ByteConverter2.readShort(data, offset);
		// The handle count is a 16-bit value followed by 2 reserved bytes, so the position
		// advances by 4.
		offset+=4;
		int descriptionLength = ByteConverter2.readInt(data, offset);
		offset+=4;
		int descriptionOffset = ByteConverter2.readInt(data, offset);
		offset+=4;
		
		// start of the bytes that follow the description
		int trailingStart = dataLimit;
		// The description is used only if it is non-empty, starts at or after byte 88 (8 header
		// bytes plus 80 fixed bytes), and its 2 bytes per character fit inside the record. For
		// example, offset 108 with length 10 covers record bytes 108 to 127. Otherwise description
		// stays null and every extra byte goes to leadingData.
		if (descriptionLength > 0 && descriptionOffset >= 88 && descriptionOffset + startOffset + 2 * descriptionLength <= recordEnd)
		{ 
			// reading description string
			description = new String(data, descriptionOffset + startOffset, 2 * descriptionLength, "UTF-16LE");
			// From here on, the leading bytes stop where the description starts.
			dataLimit = descriptionOffset + startOffset;
			trailingStart = descriptionOffset + startOffset + 2 * descriptionLength;
		}
		// These fields continue at the sequential position, since the description read above used
		// its own absolute index.
		paletteEntryCount = ByteConverter2.readInt(data, offset);
		offset+=4;
		deviceSize = ByteConverter2.readDimension(data, offset);
		offset+=8;
		millimeterSize = ByteConverter2.readDimension(data, offset);
		offset+=8;
		
		// bytes between the fixed header fields and the description
		if (offset < dataLimit)
		{
			this.leadingData = new byte[dataLimit - offset];
			System.arraycopy(data, offset, leadingData, 0, leadingData.length);
		}
		if (trailingStart < recordEnd)
		{
			trailingData = new byte[recordEnd - trailingStart];
			System.arraycopy(data, trailingStart, trailingData, 0, trailingData.length);
		}
	}

	// EMR_HEADER
	@Override
	public int getType() { return 1; }
	@Override
	public int getPayloadSize() 
	{ 
		// Matches the layout writeRecord produces: 80 fixed bytes, the leading bytes, the
		// description at 2 bytes per character, then the trailing bytes. For example, 12 leading
		// bytes and a 5-character description give 102.
		return 80
			+ (leadingData == null ? 0 : leadingData.length)
			+ (description == null ? 0 : description.length() * 2) 
			+ (trailingData == null ? 0 : trailingData.length);
	}

	@Override
	public int writeRecord(byte[] data, int offset) 
	{
		ByteConverter2.writeRectangle(data, offset, bounds);
		offset+=16;
		ByteConverter2.writeRectangle(data, offset, frame);
		offset+=16;
		ByteConverter2.writeInt(data, offset, 1179469088);
		offset+=4;
		ByteConverter2.writeInt(data, offset, version);
		offset+=4;
		ByteConverter2.writeInt(data, offset, fileSize);
		offset+=4;
		ByteConverter2.writeInt(data, offset, recordCount);
		offset+=4;
		ByteConverter2.writeShort(data, offset, handleCount);
		offset+=2;
		// Reserved 16-bit field after the handle count, always written as zero.
		ByteConverter2.writeShort(data, offset, (short)0);
		offset+=2;
		
		int descriptionStringOffset = 0;
		int descriptionLength = 0;
		byte[] descriptionData = null;
		if (description != null)
		{
			try
			{
				descriptionData =  description.getBytes("UTF-16LE");
				descriptionLength = description.length();
				// The description follows the 8-byte record header, the 80 fixed bytes and any
				// leading bytes, which is where write took leadingData from. For example, 12
				// leading bytes put it at 100.
				descriptionStringOffset = 88 + (leadingData != null ? leadingData.length : 0);
			}
			catch (UnsupportedEncodingException ex)
			{
				descriptionLength = 0;
			}
		}

		ByteConverter2.writeInt(data, offset, descriptionLength);
		offset+=4;
		ByteConverter2.writeInt(data, offset, descriptionStringOffset);
		offset+=4;
		
		ByteConverter2.writeInt(data, offset, paletteEntryCount);
		offset+=4;
		ByteConverter2.writeDimension(data, offset, deviceSize);
		offset+=8;
		ByteConverter2.writeDimension(data, offset, millimeterSize);
		offset+=8;
		
		if (leadingData != null)
		{
			System.arraycopy(leadingData, 0, data, offset, leadingData.length);
			offset += leadingData.length;
		}
		if (description != null)
		{
			System.arraycopy(descriptionData, 0, data, offset, descriptionData.length);
			offset += descriptionData.length;
		}
		if (trailingData != null)
		{
			System.arraycopy(trailingData, 0, data, offset, trailingData.length);
			offset += trailingData.length;
		}
		
		// Returns the position just past the last byte written. The buffer must hold
		// getPayloadSize bytes from the starting offset.
		return offset;       
	}
	
	/*
	* sets up the renderer's device bounds, clip and scaling from the header
	*/
	@Override
	protected void play(MetafileRenderer player, Metafile2 metafile, int index) throws DataFormatException2 
	{
		// Device bounds start at the origin and span the device size.
		player.getState().setDeviceBounds(new Rectangle(0, 0, deviceSize.width, deviceSize.height));
		// Replaces the clip with a copy of itself, so later changes through the state do not alter
		// the earlier Rectangle instance.
		player.getState().setClip((Rectangle)player.getState().getClip().clone());
		// The scale is device units per millimeter, computed as a double. For example, 1920 by
		// 1080 over 508 by 286 millimeters gives about 3.78 on each axis. A zero millimeter size
		// yields infinity or NaN rather than an exception.
		player.setScaleX(deviceSize.getWidth() / millimeterSize.getWidth());
		player.setScaleY(deviceSize.getHeight() / millimeterSize.getHeight());
		player.setDeviceSize(deviceSize);
		player.setMillimeterSize(millimeterSize);
	}
}
