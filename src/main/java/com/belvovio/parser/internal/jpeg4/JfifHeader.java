/*
 * Parses and writes the APP0 JFIF segment, holding density units, X/Y densities, a version value
 * and an optional uncompressed RGB thumbnail. read starts at the segment's length field and
 * returns a populated header only when the identifier is "JFIF". It skips the rest of a "JFXX"
 * segment and returns null for it or for any other identifier. write emits the whole segment,
 * starting from the FF E0 marker. The thumbnail size limits are enforced both in setThumbnail and
 * again in write, because read assigns the thumbnail field directly.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Class represents JFIF section of a JPEG file.
 */
public final class JfifHeader
{
	/**
	 * Identifier bytes with their terminating zero byte, five bytes in all.
	 */
	final static byte[] JFIF_IDENTIFIER = new byte[]{ (byte)'J', (byte)'F', (byte)'I', (byte)'F', 0x00 };
	
	/**
	 * Defaults to 0x0102 and is overwritten by read with the 16-bit value from the stream; write
	 * emits fixed version bytes and does not consult this field.
	 */
	private short version = (short) 0x0102;
	private byte units;
	private short xDensity;
	private short yDensity;
	/**
	 * Null means no thumbnail, and write then emits zero thumbnail dimensions.
	 */
	private RasterImage2 thumbnail = null;

	/**
	 * Units for the X and Y densities.
	 */
	public final byte getUnits()
	{
		return units;
	}
	
	public final void setUnits(byte value)
	{
		units = value;
	}
	
	/**
	 * Thumbnail image.
	 */
	public final RasterImage2 getThumbnail()
	{
		return thumbnail;
	}
	
	public final void setThumbnail(RasterImage2 value)
	{
		if (value != null)
		{
			// Each dimension must fit in the single byte that write stores it in.
			if (value.getHeight() > 255 || value.getWidth() > 255)
				throw new ImageException("Thumbnail width or height cannot be over 255 pixels.");
			// The segment length is 16 plus 3 bytes per pixel and must fit the 16-bit length
			// field: 21839 pixels give 65533, while 21840 give 65536 and are rejected, so a
			// 128x171 thumbnail fails.
			if ((value.getWidth() * value.getHeight()) * 3 + 16 > 0xFFFF)
				throw new ImageException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
		}
		// The previous thumbnail is disposed only after the new value is accepted, and not when the
		// same instance is set again.
		if (ObjectCasts.castTo(thumbnail, IDisposable.class) != null && thumbnail != value)
		{
			ObjectCasts.castTo(thumbnail, IDisposable.class).dispose();
		}
		thumbnail = value;
	}

	public final void setVersion(short value)
	{
		version = value;
	}
	
	public final short getXDensity()
	{
		return xDensity;
	}
	
	public final void setXDensity(short value)
	{
		xDensity = value;
	}
	
	public final short getYDensity()
	{
		return yDensity;
	}
	
	public final void setYDensity(short value)
	{
		yDensity = value;
	}
	
	public JfifHeader()
	{
		thumbnail = null;
	}

	/**
	 * Expects the reader positioned just after the APP0 marker, at the length field.
	 */
	public static JfifHeader read(BufferedStreamReader reader)
	{
		JfifHeader header = null;
		int length = 0;
		{
			int[] intorOutLength = new int[1];
			reader.readUInt16(intorOutLength);
			length = intorOutLength[0];
		}
		// The two length bytes plus these five identifier bytes are the 7 already consumed, which
		// the JFXX branch subtracts from length before skipping the remainder.
		byte[] iden = new byte[5];
		reader.read(iden, 0, iden.length);
		// The fifth byte is the terminating NUL and is left out of the decoded identifier.
		String identifier = AsciiEncoding.getInstance().getString(iden, 0, iden.length - 1);
		// Marker 'JFIF'
		if (StringHelper.equals(identifier, "JFIF"))
		{
			header = new JfifHeader();

			// Version 16bits (000-255)
			int version;
			{
				int[] intorOutVersion = new int[1];
				reader.readUInt16(intorOutVersion);
				version = intorOutVersion[0];
			}
			// Units 8bits (0-1-2)
			{
				int[] intorOutU = new int[1];
				reader.readByte(intorOutU);
				header.setUnits((byte) intorOutU[0]);
			}
			// Xdensity 16bits
			int xDensity;
			{
				int[] intorOutXDensity = new int[1];
				reader.readUInt16(intorOutXDensity);
				xDensity = intorOutXDensity[0];
			}
			// Ydensity 16bits
			int yDensity;
			{
				int[] intorOutYDensity = new int[1];
				reader.readUInt16(intorOutYDensity);
				yDensity = intorOutYDensity[0];
			}

			header.setXDensity((short)xDensity);
			header.setYDensity((short)yDensity);

			// horizontal thumbnail 8bits (0-255)
			int xThumbnail;
			{
				int[] intorOutXThum = new int[1];
				reader.readByte(intorOutXThum);
				xThumbnail = intorOutXThum[0];
			}
			// vertical thumbnail 8bits (0-255)
			int yThumbnail;
			{
				int[] intorOutYThum = new int[1];
				reader.readByte(intorOutYThum);
				yThumbnail = intorOutYThum[0];
			}
			// If thumbnail ignore next steps
			if ((yThumbnail != 0) && (xThumbnail != 0))
			{
				int val = 0;
				int r, g, b;

				// One packed pixel per thumbnail position, each built from three stream bytes in
				// R, G, B order.
				int[] rgbData = new int[yThumbnail * xThumbnail];

				for (int i = 0; i < rgbData.length; i++)
				{
					r = 0;
					g = 0;
					b = 0;

					{
						int[] intorOutR = new int[1];
						reader.readByte(intorOutR);
						r = intorOutR[0];
					}
					r = r << 16;

					{
						int[] intorOutG = new int[1];
						reader.readByte(intorOutG);
						g = intorOutG[0];
					}
					g = g << 8;

					{
						int[] intorOutB = new int[1];
						reader.readByte(intorOutB);
						b = intorOutB[0];
					}

					// Packs the channels as 0xRRGGBB, so bytes 0x12, 0x34, 0x56 become 0x123456,
					// assuming readByte yields values from 0 to 255.
					val = r + g + b;

					rgbData[i] = val;
				}

				// Assigns the field directly, bypassing setThumbnail's size checks and its
				// disposal of a previous thumbnail.
				header.thumbnail = new JpegImage2(xThumbnail, yThumbnail);
				header.thumbnail.savePixels(new Rectangle2(0, 0, xThumbnail, yThumbnail), rgbData);
			}

			header.version = (short)version;
		}
		else if (StringHelper.equals(identifier, "JFXX"))
		{
			// not implemented
			reader.skip(length - 7);
		}
		return header;
	}

	/**
	 * Writes the complete segment, marker included, and throws before writing anything if the
	 * thumbnail exceeds the size limits.
	 */
	public static void write(JfifHeader header, JpegWriter stream)
	{
		if (header.thumbnail != null)
		{
			// Repeated here because a thumbnail loaded by read never passed through setThumbnail's
			// checks.
			if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255)
				throw new ImageException("Thumbnail width or height cannot be over 255 pixels.");
			if ((header.thumbnail.getWidth() * header.thumbnail.getHeight()) * 3 + 16 > 0xFFFF)
				throw new ImageException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
		}

		stream.writeByte((byte)0xFF);
		stream.writeByte((byte)0xE0);

		// Header Length
		int lengthHeader = (16 + (header.thumbnail != null ? header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 : 0)) & 0xFFFF;
		// The 16 counts the 2 length bytes, 5 identifier bytes, 2 version bytes, 1 unit byte, 4
		// density bytes and 2 thumbnail dimension bytes; a 10x10 thumbnail gives 16 + 300 = 316.
		stream.writeUInt16(lengthHeader);
		// write identifier

		stream.writeByte((byte)'J');
		stream.writeByte((byte)'F');
		stream.writeByte((byte)'I');
		stream.writeByte((byte)'F');
		stream.writeByte((byte)0x00);

		// write version
		stream.writeByte((byte)(0x01));
		stream.writeByte((byte)(0x01));

		// Units to write densities
		stream.writeByte((byte)((int)header.units));

		// x density
		stream.writeUInt16((short)((int)header.xDensity) & 0xFFFF);

		// y density
		stream.writeUInt16((short)((int)header.yDensity) & 0xFFFF);

		// The checks above guarantee each dimension is at most 255, so the byte casts below do not
		// truncate.
		if (header.thumbnail != null)
		{
			// write x thumbnail 8 bit 0-255
			stream.writeByte((byte)((int)header.thumbnail.getWidth()));
			// write y thumbnail 8 bit 0-255
			stream.writeByte((byte)((int)header.thumbnail.getHeight()));
			// write thumbnail color values

			int[] data = header.getThumbnail().loadPixels(new Rectangle2(0, 0, (int)header.thumbnail.getWidth(), header.thumbnail.getHeight()));
			// Unpacks each 0xRRGGBB value into three bytes, the inverse of the packing in read.
			for (int i = 0; i < data.length; i++)
			{
				stream.writeByte((byte)((data[i] >> 16) & 0xFF)); //r
				stream.writeByte((byte)((data[i] >> 8) & 0xFF)); //g
				stream.writeByte((byte)(data[i] & 0xFF)); //b
			}
		}
		else
		{
			// write zero pixel thumbnail
			stream.writeByte((byte)0);
			stream.writeByte((byte)0);
		}

	}
}
