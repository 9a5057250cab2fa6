/*
 * Holds one bitmap as a complete in-memory BMP file in data, with a 14-byte file header followed
 * by the DIB, alongside an optional decoded BufferedImage, and converts between several layouts.
 * The constructors build data either from encoded bytes or from a BufferedImage, choosing palette,
 * 24-bit, 32-bit bitfield or embedded PNG/JPEG storage. The load and decode methods rebuild data
 * from a raw DIB or from a packed record with 2-byte-aligned rows. The static decoders turn BMP
 * bytes back into a BufferedImage, often round-tripping it through PNG. The size accessors and
 * copy methods read header fields in data and emit the bytes after the file header, counted by
 * size, so data and size must be set together before those calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.parser.internal.imaging.awt.bitmap.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.awt.bitmap.internal.io.ByteConverter2;

public final class BmpImage2
{
	static final boolean verbose        = false;
	/**
	 * Length of the BMP file header ('BM', file size, reserved, pixel offset); the methods that
	 * build data reserve these bytes at its start, and size counts only what follows them.
	 */
	static final int fileHeaderSize     = 14;
	static final int windowsColorSpaceSignature = 0x206e6957; /* "Win " */
	static final int srgbColorSpaceType = 0x42475273; /* 'sRGB' */

	/**
	 * Values of the BMP compression field; decodeImageWithFormat switches on them, and the
	 * constructors report the one they chose through type[0].
	 */
	static final int rgbCompression    = 0;
	static final int rle8Compression   = 1;
	static final int rle4Compression   = 2;
	static final int bitfieldsCompression = 3;
	static final int jpegCompression   = 4;
	static final int pngCompression    = 5;

	/**
	 * Decoded picture; may be null until getImage decodes data lazily. The short form of
	 * writeInfoHeader reads its width and height, so it must be set before that call.
	 */
	private BufferedImage image;

	/**
	 * Whole BMP file bytes, with the file header at 0 and the info header at 14. While this is
	 * null, the size accessors report 0 and the copy methods do nothing.
	 */
	byte    data[];
	/**
	 * Number of bytes after the file header that copyTo and writeTo emit; usually data.length
	 * minus 14, but loadDib and loadDibData keep it below their padded allocation.
	 */
	int     size;
	
	/**
	 * Cached hashCode; 0 means not yet computed.
	 */
	private int hash = 0;

	/**
	 * Leaves data null, so the accessors report an empty bitmap until a load or decode method
	 * fills it.
	 */
	public BmpImage2()
	{
	}
	
	/**
	 * Keeps the array as given; size stays 0, so getLength, copyTo and writeTo report and copy
	 * nothing, while getImage can still decode the array.
	 */
	public BmpImage2(byte data[])
	{
		this.data = data;
	}
	
	/**
	 * Decodes encoded bytes with the first matching ImageIO reader. BMP input is kept as is; PNG
	 * or JPEG input is wrapped behind a fresh 54-byte header whose compression field marks the
	 * embedded format, and type[0] receives that value. When no reader recognises the bytes, they
	 * go to decodeImageWithFormat and are kept unchanged. Any IOException becomes
	 * DataFormatException2.
	 */
	public BmpImage2(byte data[], int[] type)
		throws DataFormatException2
	{
		try
		{			
			// create an image input stream from the image data
			ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
		 
			// get all currently registered readers that recognize the image format
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			
			if (iter.hasNext())
			{
				ImageReader reader = (ImageReader)iter.next();
				
				String name = reader.getFormatName();
				
				// attach the stream to the reader
				reader.setInput(iis);
				 
				// Decoding must happen before writeInfoHeader below, whose short form takes width
				// and height from image.
				image = reader.read(0);
						
				// For a reader format other than BMP, PNG or JPEG, image is set but data stays
				// null and size stays 0.
				if (name.equalsIgnoreCase("BMP"))
				{
					boolean save = true;
					this.data = data;
					size = this.data.length - fileHeaderSize;
				}
				else if (name.equalsIgnoreCase("PNG") || 
						 name.equalsIgnoreCase("JPEG") || 
						 name.equalsIgnoreCase("JPG"))
				{
					int fileHeaderSize = 14;
					int infoheaderSize = 40;
					// Compression 4 marks embedded JPEG and 5 marks embedded PNG, which are the
					// values decodeImageWithFormat expects.
					int type2 = (name.equalsIgnoreCase("JPEG") || 
								 name.equalsIgnoreCase("JPG")) ? jpegCompression : pngCompression;
	
					if (type != null)
					{
						type[0] = type2;
					}
					// A 14-byte file header plus a 40-byte info header, so the encoded stream
					// starts at byte 54, which writeFileHeader records as the pixel offset.
					int headerSize = fileHeaderSize + infoheaderSize;
					
					this.data   = new byte[headerSize + data.length];
					
					writeFileHeader(headerSize);
					// Bit count 0 and the encoded stream length as image size; width and height
					// come from the decoded image.
					writeInfoHeader(infoheaderSize, 0, type2, data.length, 0, 0);
		
					for (int i = 0, j = headerSize; i < data.length; i++, j++)
					{
						this.data[j] = data[i];
					}
				
					size = this.data.length - fileHeaderSize;
				}
			}
			else
			{
				// No ImageIO reader matched, so the bytes are parsed as a BMP directly; format[0]
				// receives its compression value, though only image is kept from the result.
				int[] format = new int[1];
				image = decodeImageWithFormat(data, format);
	
				boolean save = (image == null || 
						format[0] == jpegCompression || 
						format[0] == pngCompression) ? false : true;
							
				this.data   = data;
				
				size = this.data.length - fileHeaderSize;
			}
		}
		catch (IOException e)
		{
			throw new DataFormatException2("Can't read image");
		}
	}

	/**
	 * Encodes a BufferedImage into data and reports the compression used in type[0]. Images with
	 * alpha become either a 32-bit bitfield bitmap with a 108-byte header or, for indexed models
	 * of up to 8 bits, a palette bitmap carrying alpha in the fourth byte of each entry. Opaque
	 * images are stored as embedded PNG or JPEG when compress is set and a writer exists;
	 * otherwise they become palette or 24-bit pixels. Every header gets a negative height, so rows
	 * are stored top-down.
	 */
	public BmpImage2(BufferedImage image, boolean compress, int[] type)
		throws DataFormatException2
	{
		// Set first because writeInfoHeader reads width and height from it.
		this.image = image;
		
		ColorModel cm = image.getColorModel();

		int fileHeaderSize  = 14;
		int infoHeaderSize  = 40;
		int v4HeaderSize    = 108;
				
		boolean jpegEnc = false;
		boolean pngEnc  = false;
		int type2       = rgbCompression;
		
		if (cm.hasAlpha())
		{
			if (!(cm instanceof IndexColorModel && 
			      ((IndexColorModel)cm).getPixelSize() <= 8))
			{
				// Save image with full ALPHA data
				int v4HeaderSize1 = 108;
				type2 = bitfieldsCompression;
					
				// 108 / 27 is 4, so this allows four bytes per pixel; for example, a 10x5 image
				// needs 200 bytes, and data is 14 + 108 + 200 = 322 long.
				int imageDataSize = image.getWidth() * image.getHeight() * (v4HeaderSize1 / 27); 
				
				data = new byte[fileHeaderSize + v4HeaderSize1 + imageDataSize];
				
				writeFileHeader(fileHeaderSize + v4HeaderSize1);
				// Header size 108 marks a V4 header; writeColorMasks then fills the masks and the
				// colour-space tag after the 40 standard bytes.
				writeInfoHeader(v4HeaderSize, 32, type2, imageDataSize, 0, 0);
	
				writeColorMasks(0xff000000, 
					            0x00ff0000,
					            0x0000ff00,
					            0x000000ff);
				
				// Pixels start right after the V4 header: one getRGB ARGB int per pixel, written
				// by ByteConverter2 with no row padding, since 32-bit rows already end on 4-byte
				// boundaries.
				int offset = fileHeaderSize + v4HeaderSize;
				
				for (int y = 0; y < image.getHeight(); y++)
				{
					for (int x = 0; x < image.getWidth(); x++)
					{
						ByteConverter2.writeInt(data, offset, image.getRGB(x, y));
						
						offset+=4;
					}
				}
			}
			else
			{
				// Save image with ALPHA data
				IndexColorModel imageCM = (IndexColorModel)cm;
				
				int pixelSize = imageCM.getPixelSize();
				
				// Pixel size 1 or 2 stays as it is, 3 or 4 becomes 4, and anything else up to 8
				// becomes 8, so the packing below always divides a byte evenly.
				if (pixelSize <= 2)
				{
				}
				else if (pixelSize <= 4)
				{
					pixelSize = 4;
				}
				else
				{
					pixelSize = 8;
				}
				
				int colors = 1 << pixelSize;
	
				// Row length is rounded up to a multiple of 4 bytes; for example, width 10 at 4
				// bits gives (40 + 31) / 32 * 4 = 8 bytes.
				int rowSize = (image.getWidth() * pixelSize + 31) / 32 * 4;
	
				int imageDataSize = rowSize * image.getHeight(); 
				
				data = new byte[fileHeaderSize + infoHeaderSize + colors * 4 + imageDataSize];
				
				writeFileHeader(fileHeaderSize + infoHeaderSize + colors * 4);
				writeInfoHeader(infoHeaderSize, pixelSize, type2, imageDataSize, 0, 0);
	
				// The palette follows the 40-byte info header as blue, green, red, alpha
				// quadruples, one for each of the 1 << pixelSize indices.
				int p = fileHeaderSize + infoHeaderSize;
				
				for (int i = 0; i < colors; i++)
				{
					data[p++] = (byte)imageCM.getBlue (i);
					data[p++] = (byte)imageCM.getGreen(i);
					data[p++] = (byte)imageCM.getRed  (i);
					data[p++] = (byte)imageCM.getAlpha(i);
					
				}
				
				Raster r = image.getRaster();
				
				int bpos = 8 / pixelSize;
				
				int w = image.getWidth();
				int h = image.getHeight();
				
				int imageOffset = fileHeaderSize + infoHeaderSize + colors * 4;
	
				// Packs indices high bits first: for 4-bit pixels, the first index is shifted left
				// by 4 and the second by 0. A byte is flushed when bx reaches 8, and any partial
				// byte left at the end of the row is written after the loop. Each row starts at
				// its own aligned offset p0.
				for (int y = 0; y < h; y++)
				{
					int x  = 0;
					int bx = 0;
						
					int p0 = imageOffset + rowSize * y;
					
					byte b = 0;
	
					while (x < w)
					{
						int p2 = r.getSample(x, y, 0);
					
						if (bx >= 8)
						{
							data[p0++] = b;
							b = 0;
							bx = 0;
						}
							
						b |= p2 << (8 - pixelSize - bx);
	
						bx += pixelSize;
							
						x++;
					}
	
					if (bx > 0)
					{
						data[p0] = b;
					}
				}
			}
		}
		else
		{
			// ImageIO writers are probed only when compress is set; without any writer, the raw
			// layouts below are used.
			if (compress)
			{
				jpegEnc = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
				pngEnc  = ImageIO.getImageWritersByFormatName("PNG").hasNext();
			}
			
			byte[] compressedData = null;
			
			if (jpegEnc || pngEnc)
			{
				ByteArrayOutputStream output = null;
				
				try 
				{
					output = new ByteArrayOutputStream();
					
					// PNG is used for indexed images or when no JPEG writer exists; otherwise JPEG
					// is used.
					if (pngEnc && (cm instanceof IndexColorModel || !jpegEnc))
					{
						type2 = pngCompression;
						
						ImageIO.write(image, "PNG", output);
					}
					else
					{
						type2 = jpegCompression;
						
						ImageIO.write(image, "JPEG", output);
					}
					
					compressedData = output.toByteArray();
				}
				catch (IOException e)
				{
				}
			}
			
			// compressedData is null either when compression was not tried or when writing threw
			// IOException; in both cases the uncompressed layouts follow.
			if (compressedData != null)
			{
				int headerSize = fileHeaderSize + infoHeaderSize;
				
				data = new byte[headerSize + compressedData.length];
				
				writeFileHeader(headerSize);
				// Bit count 0 with the encoded length as image size, matching what the byte-array
				// constructor writes for PNG or JPEG input.
				writeInfoHeader(infoHeaderSize, 0, type2, compressedData.length, 0, 0);
	
				for (int i = 0, j = headerSize; i < compressedData.length; i++, j++)
				{
					data[j] = compressedData[i];
				}
			}
			else if (cm instanceof IndexColorModel && 
					((IndexColorModel)cm).getPixelSize() <= 8)
			{
				IndexColorModel imageCM = (IndexColorModel)cm;
				
				int pixelSize = imageCM.getPixelSize();
				
				if (pixelSize <= 2)
				{
				}
				else if (pixelSize <= 4)
				{
					pixelSize = 4;
				}
				else
				{
					pixelSize = 8;
				}
				
				int colors = 1 << pixelSize;
	
				int rowSize = (image.getWidth() * pixelSize + 31) / 32 * 4;
	
				int imageDataSize = rowSize * image.getHeight(); 
				
				data = new byte[fileHeaderSize + infoHeaderSize + colors * 4 + imageDataSize];
				
				writeFileHeader(fileHeaderSize + infoHeaderSize + colors * 4);
				writeInfoHeader(infoHeaderSize, pixelSize, type2, imageDataSize, 0, 0);
	
				// Same palette layout as the alpha branch, but the fourth byte of each entry is 0.
				int p = fileHeaderSize + infoHeaderSize;
				
				for (int i = 0; i < colors; i++)
				{
					data[p++] = (byte)imageCM.getBlue(i);
					data[p++] = (byte)imageCM.getGreen(i);
					data[p++] = (byte)imageCM.getRed(i);
					data[p++] = 0;
				}
				
				Raster r = image.getRaster();
				
				int bpos = 8 / pixelSize;
				
				int w = image.getWidth ();
				int h = image.getHeight();
				
				int offset = fileHeaderSize + infoHeaderSize + colors * 4;
	
				// Same high-bits-first packing as the alpha branch above.
				for (int y = 0; y < h; y++)
				{						
					int x  = 0;
					int bx = 0;
						
					int p0 = offset + rowSize * y;
					
					byte b = 0;
	
					while (x < w)
					{
						int p2 = r.getSample(x, y, 0);
					
						if (bx >= 8)
						{
							data[p0++] = b;
							b = 0;
							bx = 0;
						}
							
						b |= p2 << (8 - pixelSize - bx);
	
						bx += pixelSize;
							
						x++;
					}
	
					if (bx > 0)
					{
						data[p0] = b;
					}
				}
			}
			else
			{
				// Save image data
				int bpp = 24;
				int infoHeaderSize1 = 40;
				// Three bytes per pixel, rounded up to 4-byte rows; for example, width 10 gives
				// (240 + 31) / 32 * 4 = 32 bytes, two of them padding.
				int rowSize = (image.getWidth() * bpp + 31) / 32 * 4;
	
				int imageDataSize = rowSize * image.getHeight(); 
				
				data = new byte[fileHeaderSize + infoHeaderSize1 + imageDataSize];
				
				writeFileHeader(fileHeaderSize + infoHeaderSize1);
				type2 = rgbCompression;
				writeInfoHeader(infoHeaderSize1, bpp, type2, imageDataSize, 0, 0);
							
				int p = fileHeaderSize + infoHeaderSize1;

				int w = image.getWidth ();
				int h = image.getHeight();
				
				for (int y = 0; y < h; y++)
				{
					int p0 = p + rowSize * y;
					
					for (int x = 0; x < w; x++)
					{
						// getRGB returns 0xAARRGGBB, so the low byte is blue: bytes go out as
						// blue, green, red, and alpha is dropped.
						int color = image.getRGB(x, y);
						
						data[p0++] = (byte)(color);
						data[p0++] = (byte)(color >> 8); 
						data[p0++] = (byte)(color >> 16); 
					}
				}

			}
		}
		
		if (type != null)
		{
			type[0] = type2;
		}
		
		// Counts everything after the 14-byte file header.
		size     = data.length - fileHeaderSize;
	}

	/**
	 * Copies a DIB from b into data and rebuilds a file header in front of it. The region from
	 * start to bitmapOffset + pixelSize holds an info header, an optional palette, and pixelSize
	 * pixel bytes read from bitmapOffset. Returns the offset just past that region, or returns
	 * start unchanged with image and size cleared when the region is under 40 bytes. Throws
	 * IOException when the header or the pixel extent does not fit in b.
	 */
	public int loadDib(byte[] b, int start,
			                     int colorPaletteOffset, int bitmapOffset,
			                     int pixelSize)
		throws IOException
	{
		int end = bitmapOffset + pixelSize;
		
		size = end - start;
		
		if (size < 40)
		{
			image = null;
			size = 0;
			return start;
		}

		// The bit count sits at offset 14 of the info header, and the compression at offset 16.
		int pixelFormat = ByteConverter2.readUnsignedShort(b, start + 14);

		int infoHeaderSize = ByteConverter2.readInt(b, start);

		if (infoHeaderSize < 0 || infoHeaderSize > b.length - start ||
			pixelSize < 0 || bitmapOffset < 0 || pixelSize > b.length - bitmapOffset)
		{
			throw new IOException("Invalid bitmap data");
		}
		int colorPaletteSize = 0;
		
		int compression;
		
		compression  = ByteConverter2.readInt(b, start + 16);

		// Below 15 bits a palette is expected, with its entry count taken from the colours-used
		// field, or 1 << bits when that field is zero or larger; for example, 8 bits with 0 gives
		// 256 entries, or 1024 bytes. A 40-byte header with bitfields instead carries three 4-byte
		// masks, 12 bytes in all.
		if (pixelFormat < 15)
		{
			int colorsUsed = ByteConverter2.readInt(b, start + 32);
			
			if (colorsUsed == 0 || colorsUsed > (1 << pixelFormat))
			{
				colorsUsed = (1 << pixelFormat); 
			}
			
			colorPaletteSize = colorsUsed * 4;
		}
		else if (infoHeaderSize == 40 && compression == bitfieldsCompression)
		{
			colorPaletteSize = 12;
		}
		
		// Grows size when the bytes between the header and the pixels cannot hold the palette, so
		// the copies below have room for it.
		if ((size - infoHeaderSize - pixelSize) < colorPaletteSize)
		{
			size = infoHeaderSize + pixelSize + colorPaletteSize;
		}

		int allocSize = fileHeaderSize + size;
		
		// Align at 4 byte boundary
		if (allocSize % 4 != 0)
		{
			// Rounds up to a multiple of 4; for example, 1177 becomes 1180. size itself is not
			// padded, so copyTo skips the padding.
			allocSize = ((allocSize / 4) + 1) * 4;
		}
		
		data = new byte[allocSize];
		
		for (int i = 0; i < infoHeaderSize; i++)
		{
			data[fileHeaderSize + i] = b[start + i];
		}

		if (compression != bitfieldsCompression)
		{
			// Records the palette entry count that is actually stored, since the source field may
			// have been 0 or too large.
			ByteConverter2.writeInt(data, fileHeaderSize + 32, colorPaletteSize / 4);
		}
		
		// colorPaletteOffset minus the header size gives the number of palette bytes copied from
		// the source; when it is short of the palette size, a gray ramp is written first.
		int colorPaletteOffsetB = colorPaletteOffset - infoHeaderSize;
		
		if (colorPaletteOffsetB < colorPaletteSize)
		{
			// Fill a gray ramp palette
			for	(int i = 0; i < colorPaletteSize; i+=4)
			{
				// Ramp from 0 to 255; for example, a 2-entry palette (8 bytes) gets 0 at i = 0 and
				// 255 at i = 4. The gray entries are written starting colorPaletteOffset bytes
				// past the file header.
				byte j = (byte)(255 * i / (colorPaletteSize - 4));
				
				data[fileHeaderSize + colorPaletteOffset + i    ] = j;
				data[fileHeaderSize + colorPaletteOffset + i + 1] = j;
				data[fileHeaderSize + colorPaletteOffset + i + 2] = j;
				data[fileHeaderSize + colorPaletteOffset + i + 3] = 0;
			}
		}
		else
		{
			// Enough source bytes are present, so exactly the palette size is copied.
			colorPaletteOffsetB = colorPaletteSize;
		}
		
		for (int i = 0; i < colorPaletteOffsetB; i++)
		{
			data[fileHeaderSize + infoHeaderSize + i] = 
				b[start + infoHeaderSize + i];
		}

		// Pixels go right after the palette, whatever gap the source had, matching the pixel
		// offset written at byte 10.
		for (int i = 0; i < pixelSize; i++)
		{
			data[fileHeaderSize + infoHeaderSize + colorPaletteSize + i] = 
				b[bitmapOffset + i];
		}
		
		// Zero the alignment padding
		for (int i = fileHeaderSize + size; i < allocSize; i++)
		{
			data[i] = 0;
		}

		data[0] = 0x42;
		data[1] = 0x4d;
		
		// The file-size field holds the padded array length.
		ByteConverter2.writeInt(data, 2, data.length);
		ByteConverter2.writeInt(data, 6, 0);
		ByteConverter2.writeInt(data, 10, fileHeaderSize + infoHeaderSize + colorPaletteSize);
		
		return start + size;
	}

	/**
	 * Writes the 14-byte file header: 'BM', data.length as the file size, a zero reserved field,
	 * and headerSize as the offset of the pixel data. data must already be allocated at its final
	 * length.
	 */
	private void writeFileHeader(int headerSize)
	{
		data[0] = 0x42;
		data[1] = 0x4d;
		
		ByteConverter2.writeInt(data, 2, data.length);
		ByteConverter2.writeInt(data, 6, 0);
		ByteConverter2.writeInt(data, 10, headerSize);
	}

	/**
	 * Short form that takes width and height from image, which must be set first.
	 */
	private void writeInfoHeader(int  headerSize, 
			                     int  bpp, 
			                     int  type2,
			                     int  imageSize,
			                     int  width4m, 
			                     int  height4m)
	{
		writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), bpp, type2, imageSize, width4m, height4m);
	}

	/**
	 * Fills the 40 standard info-header bytes at offset 14. Height is stored negated so rows read
	 * top-down, and planes is 1. width4m and height4m go to offsets 38 and 42, and the
	 * colours-used and important fields are 0, so BMP readers assume a full palette for the bit
	 * count.
	 */
	private void writeInfoHeader(int  headerSize, 
			                     int  width,
			                     int  height,
			                     int  bpp, 
			                     int  type2,
			                     int  imageSize,
			                     int  width4m, 
			                     int  height4m)
	{
		ByteConverter2.writeInt(data, 14, headerSize);
		ByteConverter2.writeInt(data, 18, width);
		ByteConverter2.writeInt(data, 22, -height);
		ByteConverter2.writeShort(data, 26, (short)0x01);
		
		ByteConverter2.writeShort(data, 28, (short)bpp);
		ByteConverter2.writeInt(data, 30, type2);
		ByteConverter2.writeInt(data, 34, imageSize);
		ByteConverter2.writeInt(data, 38, width4m);
		ByteConverter2.writeInt(data, 42, height4m);
		ByteConverter2.writeInt(data, 46, 0);
		ByteConverter2.writeInt(data, 50, 0);
	}
	
	/**
	 * Fills the V4 fields after the 40-byte header: the red, green, blue and alpha masks in that
	 * order, then the colour-space tag, then zeros for the next 34 bytes.
	 */
	private void writeColorMasks(int alphaMask, int redMask, int greenMask, int blueMask)
	{
		int v4DataOffset = 54;
		
		ByteConverter2.writeInt(data, v4DataOffset + 0 , redMask);
		ByteConverter2.writeInt(data, v4DataOffset + 4 , greenMask);
		ByteConverter2.writeInt(data, v4DataOffset + 8 , blueMask);
		ByteConverter2.writeInt(data, v4DataOffset + 12, alphaMask);
		ByteConverter2.writeInt(data, v4DataOffset + 16, windowsColorSpaceSignature);
		
		Arrays.fill(data, v4DataOffset + 20, v4DataOffset + 20 + 34, (byte)0);
	}
	
	/**
	 * Copies a complete DIB of pixelSize bytes from start and puts a file header in front,
	 * computing the pixel offset from the info header. Below 40 bytes it clears image and size and
	 * returns; an extent beyond b throws IOException.
	 */
	public void loadDibData (byte[] b, int start, int pixelSize, boolean compress)
			throws IOException
	{
		size = pixelSize;

		if (pixelSize < 40)
		{
			image = null;
			size = 0;
			return;
		}
		
		if (start < 0 || pixelSize > b.length - start)
		{
			throw new IOException("Invalid bitmap data");
		}
		
		int allocSize = fileHeaderSize + pixelSize;
		
		// Align at 4 byte boundary
		if (allocSize % 4 != 0)
		{
			// Rounds to a multiple of 4 with extra room; for example, 14 + 45 = 59 becomes (14 +
			// 2) * 4 = 64.
			allocSize = ((allocSize / 4) + 2) * 4;
		}
		
		data = new byte[allocSize];
		
		for (int i = 0; i < pixelSize; i++)
		{
			data[fileHeaderSize + i] = b[start + i];
		}
		
		// Zero the alignment padding
		for (int i = fileHeaderSize + size; i < allocSize; i++)
		{
			data[i] = 0;
		}
		
		data[0] = 0x42;
		data[1] = 0x4d;
		
		// Stores the unpadded length, while loadDib stores the padded one.
		ByteConverter2.writeInt(data, 2, fileHeaderSize + pixelSize);
		ByteConverter2.writeInt(data, 6, 0);
		
		// The first field of the info header is its own size, so the pixel offset is 14 plus that
		// size plus the palette.
		int dataOffset = ByteConverter2.readInt(b, start);

		short pixelFormat = ByteConverter2.readShort(b, start + 14);

		int colorsUsed = ByteConverter2.readInt(b, start + 32);
		
		if (colorsUsed == 0 && pixelFormat <= 8)
		{
			colorsUsed = 1 << pixelFormat;
		}

		// Parsed as (compress && bits > 8) || bits > 16, so no palette is counted above 16 bits,
		// or above 8 bits when compress is set.
		if (compress && pixelFormat > 8 || pixelFormat > 16)
		{
			colorsUsed = 0;
		}

		// Example: a 40-byte header at 8 bits with colours-used 0 gives 14 + 40 + 256 * 4 = 1078;
		// with compress each entry counts 2 bytes, giving 14 + 40 + 512 = 566.
		ByteConverter2.writeInt(data, 10, fileHeaderSize + dataOffset + colorsUsed * 
				             (compress ? 2 : 4)); // Bytes -> Shorts
	}
	
	/**
	 * Decodes a packed record at bitmapOffset: width, height, planes and bits per pixel as
	 * unsigned 16-bit values, followed by rows padded to 2 bytes. It fills image with an RGB
	 * picture and copies the consumed bytes into data after a 14-byte gap, leaving the file header
	 * zero. bitmapOffsetB only gates the minimum length of 16. Returns the byte count consumed: 8
	 * header bytes plus height rows.
	 */
	public int decodeBitmap(byte[] b, int bitmapOffset, int bitmapOffsetB) 
		throws DataFormatException2
	{
		int start = bitmapOffset;
		
		if (bitmapOffsetB - bitmapOffset < 16)
		{
			image = null;
			size  = 0;
			return 0;
		}
		
		int width = ByteConverter2.readUnsignedShort(b, bitmapOffset); bitmapOffset += 2;
		int height = ByteConverter2.readUnsignedShort(b, bitmapOffset); bitmapOffset += 2;
		int planes = ByteConverter2.readUnsignedShort(b, bitmapOffset); bitmapOffset += 2;
		int bitsPerPixel = ByteConverter2.readUnsignedShort(b, bitmapOffset); bitmapOffset += 2;
		
		if (planes != 1)
		{
			throw new DataFormatException2("Error reading bitmap.");
		}
		
		// Row length is rounded up to a 16-bit word; for example, width 10 at 1 bit gives (10 +
		// 15) / 16 * 2 = 2 bytes.
		int lineSize = ((( bitsPerPixel * width) + 0x0f) / 0x10) * 2;
		
		// Same value in long arithmetic, so the bound check cannot overflow for a large width or
		// height.
		long lineBytes = (((long)bitsPerPixel * width + 0x0f) / 0x10) * 2;
		
		if (bitsPerPixel == 0 || lineBytes * height > b.length - (long)bitmapOffset)
		{
			throw new DataFormatException2("Error reading bitmap.");
		}
		
		BufferedImage bitmap = 
			new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		switch (bitsPerPixel)
		{
			case 1:
			case 2:
			case 4:
			{
				// Indices become evenly spaced grays, clrs[i] = round(255 * i / (n - 1)); for
				// example, 0, 85, 170, 255 for 2 bits.
				int bitsPerElt = bitsPerPixel;
				
				int eltShift = 8 - bitsPerElt;
		
				int elts = 8 / bitsPerElt;
				int nelts = 1 << bitsPerElt;
				
				int clrs[] = new int[nelts];
				
				for (int i = 0; i < nelts; i++)
				{
					int clr = (int)(255.0 * i / (nelts - 1) + 0.5);
					
					clrs[i] = clr | (clr << 8) | (clr << 16);
				}
		
				for (int y = 0; y < height; y++)
				{
					int elt = 0;
					int x = 0;
					int p = bitmapOffset;
					int v = 0;
		
					// Reads high bits first: the top bitsPerElt bits of v are the index, then v
					// shifts left, and a new byte is fetched every elts pixels. Each row restarts
					// at a word-aligned offset.
					while (x < width)
					{
						if (elt == 0)
						{
							elt = elts;
							v = b[p++];
						}
		
						bitmap.setRGB(x, y, clrs[(v & 0xff) >> eltShift]);
		
						v <<= bitsPerElt;
		
						elt--;
						x++;
					}
		
					bitmapOffset += lineSize;
				}
			}
			break;
			
			case 8:
			{
				for (int y = 0; y < height; y++)
				{
					int x = 0;
					int p = bitmapOffset;
					
					while (x < width)
					{
						// The byte value is used as a gray level in all three channels, with no
						// palette.
						int v = b[p++] & 0xff;
						
						bitmap.setRGB(x, y, v | (v << 8) | (v << 16));
						
						x++;
					}
					
					bitmapOffset += lineSize;
				}
			}
			break;
			
			case 16:
			{
				for (int y = 0; y < height; y++)
				{
					int x = 0;
					int p = bitmapOffset;
					
					while (x < width)
					{
						// Three 5-bit fields are taken from lowest to highest, each scaled to
						// 0..255 (for example, 16 becomes round(16 / 31 * 255) = 132). The lowest
						// field goes to the lowest byte of the RGB value.
						int v = ByteConverter2.readShort(b, p);
						
						int r = 0x1f & v;
						int g = 0x1f & (v >>= 5);
						int e = 0x1f & (v >>= 5);
						
						int clr = (int)((r / (double)0x1f) * 255.0 + 0.5) |
								  (int)((g / (double)0x1f) * 255.0 + 0.5) << 8 |
								  (int)((e / (double)0x1f) * 255.0 + 0.5) << 16;
						
						bitmap.setRGB(x, y, clr);
						
						x++;
						p+=2;
					}
					
					bitmapOffset += lineSize;
				}
			}
			break;
			
			case 24:
			case 32:
			{
				int l = bitsPerPixel / 8;
				
				for (int y = 0; y < height; y++)
				{
					int p = bitmapOffset;
					int x = 0;
					
					while (x < width)
					{
						// Reads four bytes and keeps the low 24 bits as RGB; p advances by l,
						// which is 3 or 4 bytes per pixel.
						int v = ByteConverter2.readInt(b, p);
		
						bitmap.setRGB(x, y, v & 0x00ffffff);
		
						x++;
						p+=l;
					}
		
					bitmapOffset += lineSize;
				}
			}
			break;
				
			default:
				throw new DataFormatException2
					("Error reading bitmap: unknown pixel format.");
		}

		image = bitmap;
		
		// Bytes consumed: the 8 header bytes plus height rows of lineSize.
		size = bitmapOffset - start;
		
		data = new byte[fileHeaderSize + size];
		
		for (int i = 0; i < size; i++)
		{
			data[fileHeaderSize + i] = b[start++];
		}
	
		return size;
	}

	/**
	 * Converts a packed record at headerOffset into a full BMP in data. The record holds a 16-bit
	 * type, width and height, a 16-bit field that is skipped, one skipped byte, then the bit
	 * count, followed by 2-byte-aligned rows. Rows are re-spaced to 4-byte alignment behind a
	 * 40-byte header and a gray palette. image is not set on success. writeWindowsBitmap writes
	 * this same layout.
	 */
	public int decodeDib(byte[] b, int headerOffset, int headerOffsetB) 
		throws DataFormatException2
	{
		int start = headerOffset;
		
		if (headerOffsetB - headerOffset < 16)
		{
			image = null;
			size  = 0;
			data  = null;
			return 0;
		}
		
		ByteConverter2.readShort(b, headerOffset); headerOffset += 2;
		
		short width1 = ByteConverter2.readShort(b, headerOffset); headerOffset += 2;
		short height1 = ByteConverter2.readShort(b, headerOffset); headerOffset += 2;
		
		ByteConverter2.readShort(b, headerOffset); headerOffset += 2;

		headerOffset++;
		
		byte bpp = b[headerOffset++];
		
		// Source rows use 2-byte alignment and BMP rows 4-byte alignment; for example, width 10 at
		// 1 bit gives 2 and 4 bytes.
		int lineSize1 = (((bpp * width1) + 0xf) / 0x10) * 2;
		int lineSize2 = (((bpp * width1) + 0x1f) / 0x20) * 4;
		
		// Negative values reject a bad height or an overflowed row length; the long product keeps
		// the bound check itself from overflowing.
		if (lineSize1 < 0 || lineSize2 < 0 || height1 < 0 ||
			(long)lineSize1 * height1 > b.length - (long)headerOffset)
		{
			throw new DataFormatException2("Error reading bitmap.");
		}
		
		int colorsUsed = 0;
		
		// Below 16 bits, a full palette of 1 << bpp entries is written; for example, 4 bits gives
		// 16 entries and a header size of 54 + 64 = 118.
		if (bpp < 16)
		{
			colorsUsed = 1 << bpp;
		}
		
		int headerSize  = 40 + 14 + colorsUsed * 4;
		int imageSize   = lineSize2 * height1;
		
		data = new byte[headerSize + imageSize];
		size = data.length - fileHeaderSize;
		
		writeFileHeader(headerSize);
		// The height is stored negated, so the source rows, copied in their original order, read
		// top-down.
		writeInfoHeader(40, width1, height1, bpp, rgbCompression, imageSize, 0, 0);
		
		// gray palette
		for (int i = 0; i < colorsUsed; i++)
		{
			// Gray ramp, for example 0 and 255 for 1 bit; Math.max keeps a 1-entry palette from
			// dividing by zero. The fourth byte of each entry stays 0.
			byte j = (byte)(255 * i / Math.max(1, colorsUsed - 1));
			
			data[54 + i * 4    ] = j;
			data[54 + i * 4 + 1] = j;
			data[54 + i * 4 + 2] = j;
		}
		
		// Only lineSize1 bytes per row are copied; the remaining padding bytes stay 0.
		for (int y = 0; y < height1; y++)
		{
			System.arraycopy(b, 
					         headerOffset + lineSize1 * y, 
					         data, 
					         headerSize + lineSize2 * y, 
					         lineSize1);
		}

		// Consumed bytes: the 8-byte record header plus height rows of lineSize1.
		return headerOffset + lineSize1 * height1 - start;
	}
	
	/**
	 * Decodes a full BMP file without reporting its compression.
	 */
	static BufferedImage decodeImage(byte imageBytes[])
	{
		return decodeImageWithFormat(imageBytes, null);
	}
	
	/**
	 * Parses a BMP file laid out with the 14-byte file header, taking the pixel offset from byte
	 * 10 and the header size from byte 14. A 12-byte header is read as the OS/2 form with 16-bit
	 * fields, and any other as the Windows form with optional masks. Stores the compression in
	 * type[0] when the array is given. Returns null for compressions not handled here, such as
	 * RLE, when the pixel data does not fit, or when an embedded PNG or JPEG cannot be read.
	 */
	static BufferedImage decodeImageWithFormat(byte[] imageBytes, int type[])
	{
		BufferedImage image = null;
		ColorModel cm = null;
		
		int headerSize = ByteConverter2.readInt(imageBytes, 10);
		
		int type2      = 0;
		
		int offset = fileHeaderSize;
		
		int size = ByteConverter2.readInt(imageBytes, offset);
		
		int width;
		int height;
		short bpp;
		int compression = 0;
		int redMask = 0;
		int greenMask = 0;
		int blueMask = 0;
		int alphaMask = 0;
		int extra = 0;
		int colorsUsed = 0;
		
		if (size == 0x0000000c) // OS2
		{
			// OS/2 header: 16-bit width at 18, height at 20 and bit count at 24; there is no
			// compression field.
			width  = ByteConverter2.readShort(imageBytes, offset + 4);
			height = ByteConverter2.readShort(imageBytes, offset + 6);
			bpp    = ByteConverter2.readShort(imageBytes, offset + 10);
			
			compression = rgbCompression;
		}
		else                  //Windows
		{
			width  = ByteConverter2.readInt(imageBytes, offset + 4);
			height = ByteConverter2.readInt(imageBytes, offset + 8);
			bpp    = ByteConverter2.readShort(imageBytes, offset + 14);
			
			compression  = ByteConverter2.readInt(imageBytes, offset + 16);
			colorsUsed    = ByteConverter2.readInt(imageBytes, offset + 32);
			
			// Masks are present when the header is longer than 40 bytes or when a 40-byte header
			// uses bitfields. They start at byte 54 either way, and an alpha mask follows only
			// when the header exceeds 52 bytes.
			if (size <= 40 && compression != bitfieldsCompression) // InfoHeader without color masks
			{
			}
			else // color masks follow the header
			{
				redMask      = ByteConverter2.readInt(imageBytes, offset + 40);
				greenMask    = ByteConverter2.readInt(imageBytes, offset + 44);
				blueMask     = ByteConverter2.readInt(imageBytes, offset + 48);
				
				if (size > 52) // V4 /V5InfoHeader/
				{
					alphaMask = ByteConverter2.readInt(imageBytes, offset + 52);
				}
			}
		}
		
		// A positive height means rows are stored bottom-up; the image builders use the sign
		// together with this absolute value.
		int h = Math.abs(height);
		
		if (type != null)
		{
			type[0] = compression;
		}
		switch (compression)
		{
			case rgbCompression:
				
				// Stride in bytes, rounded to 4; for example, width 10 at 8 bits gives (80 + 31) /
				// 32 * 4 = 12.
				int pixelWidth4 = ((width * bpp) + 0x1f) / 0x20 * 4;
				
				if (!pixelDataFits(imageBytes, headerSize, width, h, bpp, pixelWidth4))
				{
					return null;
				}
				
				if (bpp == 1)
				{
					int clrsUsed = 2;
					
					byte[] palette = new byte[clrsUsed * 3 + 3];
					
					int p = 0;
					
					// File palette entries are blue, green, red, reserved; they are repacked as
					// red, green, blue for IndexColorModel.
					for (int i = 0; i < 3; i++)
					{
						int offset2 = offset + size + i * 4;
						
						palette[p++] = imageBytes[offset2 + 2];
						palette[p++] = imageBytes[offset2 + 1];
						palette[p++] = imageBytes[offset2];
					}
					
					cm = new IndexColorModel(bpp, clrsUsed, palette, 0, false);
					
					image = createIndexedImage(cm, width, height, imageBytes, headerSize, bpp, pixelWidth4);
				}
				else if (bpp <= 8)
				{
					// The entry count is the gap between the end of the info header and the pixel
					// offset; for example, pixel offset 1078 with a 40-byte header gives (1078 -
					// 14 - 40) / 4 = 256.
					int clrsUsed = (headerSize - offset - size) / 4;
					
					if (clrsUsed < 0 || (long)clrsUsed * 4 > imageBytes.length - ((long)offset + size))
					{
						return null;
					}
					
					byte[] palette = new byte[clrsUsed * 3 + 3];
					
					int p = 0;
					
					for (int i = 0; i < clrsUsed; i++)
					{
						int offset2 = offset + size + i * 4;
						
						palette[p++] = imageBytes[offset2 + 2];
						palette[p++] = imageBytes[offset2 + 1];
						palette[p++] = imageBytes[offset2];
					}
					
					cm = new IndexColorModel(bpp, clrsUsed, palette, 0, false);
					
					image = createIndexedImage(cm, width, height, imageBytes, headerSize, bpp, pixelWidth4);
				}
				else if (bpp == 16)
				{
					// 16-bit RGB is 5-5-5 with red in bits 10..14; the direct image is
					// round-tripped through PNG before returning.
					image = createDirectImage(width, height, imageBytes, headerSize, bpp, 
							                  0x07c00, 0x003e0, 0x0001f, alphaMask, pixelWidth4);
					
					image = toPngImage(image);
					
					return image;
				}
				else if (bpp == 24)
				{
					// 24-bit pixels become an opaque sRGB byte image; createIndexedImage reverses
					// each blue, green, red triple to red, green, blue.
					cm = new ComponentColorModel
						(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
							ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
					
					image = createIndexedImage(cm, width, height, imageBytes, headerSize, bpp, pixelWidth4);
				}
				else 
				{
					// Other bit counts are read as direct pixels with 8-bit red, green and blue
					// masks and no alpha.
					image = createDirectImage(width, height, imageBytes, headerSize, bpp, 
			                  		  		  0x00ff0000, 0x0000ff00, 0x000000ff, 0x00000000, pixelWidth4);
					image = toPngImage(image);
					
					return image;
				}
				break;
				
			case bitfieldsCompression:
					
				// Row stride is rounded to 4 bytes, as for uncompressed data; the masks read from
				// the header define the channels.
				int dataSize = (width * bpp + 31) / 32 * 4; 
				
				if (!pixelDataFits(imageBytes, headerSize, width, h, bpp, dataSize))
				{
					return null;
				}
					
				image = createDirectImage(width, height, imageBytes, headerSize, bpp, 
										  redMask, greenMask, blueMask, alphaMask, dataSize);
					
				image = toPngImage(image);
				
				return image;

			case pngCompression:
			case jpegCompression:
				
				try
				{
					// The embedded stream starts at the pixel offset and runs to the end of the
					// array; a read failure leaves image null.
					image = ImageIO.read(new ByteArrayInputStream(imageBytes, headerSize, imageBytes.length - headerSize));
				}
				catch (IOException e)
				{
				}
					
				return image;
				
			default:
				break;
		}
		
		// Indexed results are round-tripped through PNG; the 24-bit image is returned as built.
		if (cm != null && cm instanceof IndexColorModel)
		{
			image = toPngImage(image);
		}
		
		return image;
	}
	
	/**
	 * Encodes the image as PNG, appends four zero bytes and reads it back, so the caller gets
	 * whatever image type the PNG reader produces. On IOException or IndexOutOfBoundsException the
	 * input image is returned unchanged.
	 */
	private static BufferedImage toPngImage(BufferedImage image)
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		try
		{
			ImageIO.write(image, "png", outStream);
			
			outStream.write(0);
			outStream.write(0);
			outStream.write(0);
			outStream.write(0);
			
			ByteArrayInputStream inStream = 
				new ByteArrayInputStream(outStream.toByteArray());
			
			image = ImageIO.read(inStream);
		}
		catch (IOException e)
		{
		}
		catch (IndexOutOfBoundsException ei)
		{
		}
		return image;
	}
	
	/**
	 * Checks that rows at the given pitch fit after offset, with the last row needing only its
	 * used bytes; for example, width 10 at 24 bits, pitch 32, 5 rows needs 32 * 4 + 30 = 158
	 * bytes. Long arithmetic avoids overflow. An empty image always fits, while negative inputs or
	 * a zero bit count never do.
	 */
	private static boolean pixelDataFits(byte[] bytes, int offset, int width, int rows,
			                             int bitsPerPixel, int pitch)
	{
		if (offset < 0 || width < 0 || rows < 0 || bitsPerPixel <= 0 || pitch < 0)
		{
			return false;
		}
		
		if (width == 0 || rows == 0)
		{
			return true;
		}
		
		long needed = (long)pitch * (rows - 1) + ((long)width * bitsPerPixel + 7) / 8;
		
		return needed <= bytes.length - (long)offset;
	}
	
	/**
	 * Copies pixel rows into a top-down byte buffer for the given colour model. A positive height
	 * means the file stores rows bottom-up, so reading starts at the last stored row and steps
	 * back by pitch. Rows of up to 8 bits are copied packed back to back, and 16-, 24- and 32-bit
	 * pixels have their bytes reversed.
	 */
	private static BufferedImage createIndexedImage
		(ColorModel cm, int width, int height, 
		 byte[] imageBytes, int startOffset, int bitsPerPixel, int pitch)
	{
		int h = Math.abs(height);
		
		int lineSize1 = (((bitsPerPixel * width) + 0xf) / 0x10) * 2;
		
		int scan  = startOffset;
		int pitch2 = pitch;
		int j = 0;
		// (n * 4 + 3) / 4 is n, so the buffer holds h rows of 2-byte-aligned length, enough for
		// each packed row below.
		byte[] b = new byte[(lineSize1 * h * 4 + 0x3) / 4];
		
		if (height > 0)
		{
			// Example: with h = 3 and pitch 12, reading starts at startOffset + 24 and steps by
			// -12.
			scan = scan + (h - 1) * pitch;
			pitch2 = -pitch;
		}
		
		if (bitsPerPixel <= 8)
		{
			int p = 0;
			// Only the used bytes of each row are kept, dropping the file's 4-byte padding; for
			// example, width 10 at 4 bits keeps 5 of 8 bytes.
			int realByteSize = ((width * bitsPerPixel) + 7) / 8;
			
			for (int i = 0; i < h; i++)
			{
				int index = scan;
				
				for (j = 0; j < realByteSize; j++)
				{
					b[p++] = imageBytes[index++];
				}
				
				scan += pitch2;
			}
		}
		else if (bitsPerPixel == 16)
		{
			int p = 0;
			
			for (int i = 0; i < h; i++)
			{
				int index = scan;
				
				for (j = 0; j < width; j++)
				{
					b[p++] = imageBytes[index + 1];
					b[p++] = imageBytes[index];
					
					index += 2;
				}
				
				scan += pitch2;
			}
		}
		else if (bitsPerPixel == 24)
		{
			int p = 0;
			
			for (int i = 0; i < h; i++)
			{
				int index = scan;
				
				for (j = 0; j < width; j++)
				{
					b[p++] = imageBytes[index + 2];
					b[p++] = imageBytes[index + 1];
					b[p++] = imageBytes[index];
					
					index += 3;
				}
				
				scan += pitch2;
			}
		}
		else if (bitsPerPixel == 32)
		{
			int p = 0;
			
			for (int i = 0; i < h; i++)
			{
				int index = scan;
				
				for (j = 0; j < width; j++)
				{
					b[p++] = imageBytes[index + 3];
					b[p++] = imageBytes[index + 2];
					b[p++] = imageBytes[index + 1];
					b[p++] = imageBytes[index];
					
					index += 4;
				}
				
				scan += pitch2;
			}
		}

		DataBufferByte dbb = new DataBufferByte (b, b.length);
		
		WritableRaster wr = WritableRaster.createWritableRaster(
                cm.createCompatibleSampleModel(width, h),
                dbb, null);
		
		return new BufferedImage(cm, wr, false, null);
	}
	
	/**
	 * Builds a top-down image with a DirectColorModel from the given masks, adding an alpha
	 * channel only when alphaMask is non-zero. Rows are read bottom-up for positive heights, as in
	 * createIndexedImage. Pixels of up to 8 bits are taken one byte each, 16- and 32-bit pixels
	 * through ByteConverter2, and 24-bit pixels assembled from three bytes; any other bit count
	 * returns null.
	 */
	private static BufferedImage createDirectImage(int width, int height, 
			byte[] imageBytes, int startOffset, 
			int bitsPerPixel, int redMask, int greenMask, 
			int blueMask, int alphaMask, int pitch)
	{
		boolean hasAlpha = (alphaMask != 0);
		
		int h = Math.abs(height);
		
		int pixel   = startOffset;
		int pitch2 = pitch;
		
		DataBuffer db = null;
		
		if (height > 0)
		{
			pixel = pixel + (h - 1) * pitch;
			pitch2 = -pitch;
		}
		
		ColorModel cm = null;
		
		if (hasAlpha)
		{
			cm = new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask, alphaMask);
		}
		else
		{
			cm = new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask);
		}
		
		int bytesPerPixel = bitsPerPixel / 8;
		
		if (bitsPerPixel <= 8)
		{
			int j = 0;
			byte[] b = new byte[width * h];
			
			for (int i = 0; i < h; i++)
			{
				int k = pixel;
				
				for (j = 0; j < width; j++)
				{
					b[i * width + j] = imageBytes[k];
					k += bytesPerPixel;
				}
				
				pixel += pitch2;
			}
			
			db = new DataBufferByte(b, b.length);
		}
		else if (bitsPerPixel == 16)
		{
			int j = 0;
			short[] s = new short[width * h];
			
			for (int i = 0; i < h; i++)
			{
				int k = pixel;
				
				for (j = 0; j < width; j++)
				{
					s[i * width + j] = ByteConverter2.readShort(imageBytes, k);
					k += bytesPerPixel;
				}
				
				pixel += pitch2;
			}
			
			db = new DataBufferUShort(s, s.length);
		}
		else if (bitsPerPixel == 24)
		{
			int j = 0;
			int[] b = new int[width * h];
			
			for (int i = 0; i < h; i++)
			{
				int k = pixel;
				
				for (j = 0; j < width; j++)
				{
					// Byte k + 2 is shifted into bits 16 and up, byte k + 1 into bits 8 and up,
					// and byte k fills the low byte.
					b[i * width + j] = ((imageBytes[k + 2]) << 16) + ((imageBytes[k + 1]) << 8) + (imageBytes[k]);
					k += 3;
					
				}
				
				pixel += pitch2;
			}
			
			db = new DataBufferInt(b, b.length);
		}
		else if (bitsPerPixel == 32)
		{
			int j = 0;
			int[] i0 = new int[width * h];
			
			for (int i = 0; i < h; i++)
			{
				int k = pixel;
				
				for (j = 0; j < width; j++)
				{
					i0[i * width + j] = ByteConverter2.readInt(imageBytes, k);
					k += bytesPerPixel;
				}
				
				pixel += pitch2;
			}
			
			db = new DataBufferInt(i0, i0.length);
		}
		else
		{
			return null;
		}

		WritableRaster wr = WritableRaster.createWritableRaster(
                cm.createCompatibleSampleModel(width, h),
                db, null);
		
		return new BufferedImage(cm, wr, false, null);
	}

	/**
	 * @return the size
	 */
	public int getLength()
	{
		// Bytes after the file header that copyTo would write; 0 while data is null.
		if (data == null)
		{
			return 0;
		}
		
		return size;
	}	

	/**
	 * @return the size
	 */
	public int getDataSize()
	{
		// Returns the same value as getLength.
		if (data == null)
		{
			return 0;
		}
		
		return size;
	}	

	public int getBitmapSize()
	{
		if (data == null)
		{
			return 0;
		}
		
		// Row length comes from the bit count stored at offset 28, rounded to 2 bytes, plus 10 for
		// a record header; for example, width 10, 8 bits and height 5 give 10 + 10 * 5 = 60. image
		// must be set.
		int rowSize = ((image.getWidth() * ByteConverter2.readShort(data, 28) + 0x0f) / 0x10) * 2;
	
		return 10 + rowSize * image.getHeight(); 
	}
	
	public int getHeaderSize()
	{
		if (data == null)
		{
			return 0;
		}
		
		// Pixel offset minus the file header, which is the info header plus the palette; for
		// example, 1078 - 14 = 1064.
		int headerSize = ByteConverter2.readInt(data, 10) - fileHeaderSize;
		
		return headerSize;
	}
	
	public int getTotalSize()
	{
		if (data == null)
		{
			return 0;
		}
		
		// size - (offset - 14) leaves only the pixel bytes.
		int headerSize = ByteConverter2.readInt(data, 10);
		
		return size - headerSize + fileHeaderSize;
	}

	public int copyTo(byte[] b, int destOffset)
	{
		if (data == null)
		{
			return destOffset;
		}
		
		// Copies size bytes from just after the file header; b must have room for them.
		System.arraycopy(data, fileHeaderSize, b, destOffset, size);

		return destOffset + size;
	}

	public int writeTo(byte[] b, int offset) 
	{
		if (data == null)
		{
			return offset;
		}
		
		// Performs the same copy as copyTo.
		System.arraycopy(data, fileHeaderSize, b, offset, size);

		return offset + size;
	}
	
	public int writeWindowsBitmap(byte[] b, int offset)
	{
	    // Writes the record decodeDib reads: type 0, width, height, row length, a skipped byte
	    // left as it was in b, and the bit count, followed by rows re-spaced from 4-byte to 2-byte
	    // alignment. Expects data to hold uncompressed pixels at the recorded offset and image to
	    // give the dimensions.
	    ByteConverter2.writeShort(b, offset, (short)0       ); offset += 2;
	    ByteConverter2.writeShort(b, offset, (short)image.getWidth() ); offset += 2;
	    ByteConverter2.writeShort(b, offset, (short)image.getHeight()); offset += 2;
	    
	    short bpp = ByteConverter2.readShort(data, 28);

	    int lineSize = ((bpp * image.getWidth() + 0x0f) / 0x10) * 2;
	    
	    ByteConverter2.writeShort(b, offset, (short)lineSize); offset += 2;
	    
	    offset++;
	    
	    b[offset++] = (byte)bpp;
	    
	    // Source stride; for example, width 10 at 1 bit reads 4 bytes per row and writes 2.
	    int lineSize4 = (bpp * image.getWidth() + 0x1f) / 0x20 * 4;

	    int src = getHeaderSize() + fileHeaderSize;
	    
	    for (int y = 0; y < image.getHeight(); y++)
			{
				System.arraycopy(data, 
						         src + lineSize4 * y, 
						         b, 
						         offset + lineSize * y, 
						         lineSize);
			}

	    // Returns the offset just past the last row.
	    return offset + lineSize * image.getHeight();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Instances are equal when size matches and the first size + 14 bytes of data match, file
		// header included; two empty instances are equal without touching data.
		if (obj == null || !(obj instanceof BmpImage2))
		{
			return false;
		}
		
		BmpImage2 bmp = (BmpImage2)obj;
		
		if (size != bmp.size)
		{
			return false;
		}
			
		for (int i = 0; size > 0 && i < size + fileHeaderSize; i++)
		{
			if (data[i] != bmp.data[i])
			{
				return false;
			}
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Computed once from the first size bytes of data and cached; content that hashes to 0 is
		// recomputed on each call. Later changes to data are not reflected.
		if (hash == 0)
		{
			int hash = 0;
	
			for (int i = 0; i < size; i++)
			{
				hash = hash * 31 + data[i];
			}
			
			this.hash = hash;
		}
		
		return hash;
	}

	/**
	 * @return the image
	 */
	public BufferedImage getImage()
	{
		// Lazily decodes data, trying ImageIO first and then the built-in BMP parser; exceptions
		// are swallowed, and null is returned when both fail.
		if (image == null)
		{
			try
			{
				image = ImageIO.read(new ByteArrayInputStream(data));
			}
			catch (Exception e)
			{
			}
				
			if (image == null)
		    {
		    	try
				{
					image = BmpImage2.decodeImage(data);
				}
				catch (Exception e)
				{
				}
		    }
		}
			
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(BufferedImage image)
	{
		// Replaces only the decoded picture; data, size and the cached hash stay as they were.
		this.image = image;
	}

	/**
	 * @return the data
	 */
	public byte[] getData()
	{
		// Returns the internal array itself, file header included.
		return data;
	}
}
