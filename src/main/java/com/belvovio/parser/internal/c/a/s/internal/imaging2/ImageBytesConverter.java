/*
 * Passes image bytes through unchanged or converts them: bytes whose detected format also passes a
 * structural check are returned as they are, and others are decoded and re-encoded, with
 * placeholder bytes used when that throws. isJpeg, isPng and isValidHeader are the structural
 * checks, each reading the raw bytes directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.geometry3.ImageRenderer;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging5.TiffReader;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ImageBytesConverter
{
	public static byte[] encodeImage(ImageDecoder image)
	{
		MemoryStream2 stream = new MemoryStream2();

		// Save the image in the same or another supported format
		switch (image.getFormat())
		{
			// Format codes 4, 5 and 8 are kept, 7 is saved with code 5, and any other format is
			// written with saveJpeg at 100.
			case 4:
			case 5:
			case 8:
				image.save(stream, image.getFormat());
				break;
			case 7:
				image.save(stream, 5);
				break;
			default:
				image.saveJpeg(stream, 100);
				break;
		}

		return ListHelper.toByteArray(stream);
	}

	/**
	 * Normalize images.
	 *
	 * @param image Image bytes.
	 */
	public static byte[] normalizeImage(byte[] image)
	{
		// The same array is returned when it already passes the checks.
		if(isSupportedFormat(image))
			return image;

		try
		{
			ImageDecoder decoder = new ImageDecoder(image);
			try
			{
				return encodeImage(decoder);
			}
			finally
			{
				// Disposal runs before the catch, so the decoder is released on both the success
				// and the failure path.
				decoder.dispose();
			}
		}
		catch (RuntimeException exception)
		{
			// Any runtime failure, including one from the decoder constructor, yields the no-image
			// placeholder instead of an exception.
			return ImageRenderer.getNoImageBytes();
		}
	}

	private static boolean isSupportedFormat(byte[] image)
	{
		// Detected formats 4, 5 and 8 must also pass their own check; any other result counts as
		// unsupported.
		switch (ImageCodec.detectFormat(image))
		{
			case 4: return isJpeg(image);
			case 5: return isPng(image);
			case 8: return isValidHeader(image);
		}

		return false;
	}

	public static boolean isJpeg(byte[] image)
	{
		MemoryStream2 stream = new MemoryStream2(image);
		try
		{
			BinaryReader reader = new BinaryReader(stream);
			// Skip the SOI marker
			reader.readUShort();

			int marker = reader.readUShort();

			// For example, marker 0xffc2 masks to 0xffc0 and is rejected, while 0xffc4 and 0xffcc
			// pass on to the segment switch.
			while (true)
			{
				// A start-of-frame marker (DHT and DAC excepted) before any APPn segment
				if ((marker & 0xffff & 0xfff0) == 0xffc0 && (marker & 0xffff) != 0xffc4 && (marker & 0xffff) != 0xffcc)
					return false;

				switch (marker)
				{
					// APP0
					case 0xffe0:
					// APP1
					case 0xffe1:
					// APP2
					case 0xffe2:
					// APP13
					case 0xffed:
					// APP14
					case 0xffee:
						return true;
					default:
						break;
				}
				// A segment's length field counts its own two bytes, so two are subtracted before
				// seeking forward from the current position.
				stream.seek((reader.readUShort() & 0xffff) - 2, 1);

				marker = reader.readUShort();
			}
		}
		finally
		{
			stream.dispose();
		}
	}

	public static boolean isPng(byte[] image)
	{
		MemoryStream2 stream = new MemoryStream2(image);
		try
		{
			BinaryReader reader = new BinaryReader(stream);

			stream.setPosition(8); // Skip the first 8 bytes
			String chunk;
			String firstChunk = StringHelper.EMPTY;
			String lastChunk = StringHelper.EMPTY;
			boolean isFirst = true;

			long chunkLength;
			// The loop runs while at least 8 bytes remain for a chunk's length and type.
			while (stream.getPosition() <= (stream.getLength() - 8))
			{
				// Only the low 32 bits of this value are used when skipping the chunk.
				chunkLength = reader.readLong();

				chunk = StringHelper.newString(reader.readChars(4));

				if (isFirst)
				{
					firstChunk = chunk;
					isFirst = false;
				}

				// Every chunk overwrites lastChunk, so after the loop it holds the type of the
				// final chunk read.
				lastChunk = chunk;

				// Skip the chunk data and its CRC
				stream.seek(((chunkLength & 4294967295L) + 4) & 4294967295L, 1);
			}

			return "IHDR".equals(firstChunk) && "IEND".equals(lastChunk);
		}
		finally
		{
			stream.dispose();
		}
	}

	public static boolean isValidHeader(byte[] image)
	{
		TiffReader tiffReader = new TiffReader(image);

		return tiffReader.isValid();
	}
}
