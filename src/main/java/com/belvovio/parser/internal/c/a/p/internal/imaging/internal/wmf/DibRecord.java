/*
 * Finds and extracts a device-independent bitmap embedded in a record, and on the output side
 * computes the bitmap's layout and writes it. An instance holds the record's absolute start and
 * total size, plus palette and bits offsets and sizes relative to that start. readBitmap checks
 * how much of the record the reader has left unread. If palette data exists, it validates the
 * layout and copies the palette and bits into a new buffer that begins with a 14-byte file header.
 * The static computeLayout fills one-element out arrays with sizes and offsets that callers pass
 * on to writeBitmap.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p73.BitmapFileHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.validation.BitmapValidator;
import com.belvovio.parser.internal.c.a.p.internal.errors.InvalidPaletteException;
import com.belvovio.parser.internal.c.a.p.internal.records.BitmapRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DibHeader;
import com.belvovio.parser.internal.c.a.p.internal.records.options;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.streams.Stream;

/**
 * Device-independent bitmap record.
 */
public class DibRecord
{
	/**
	 * This is the stream position where the record starts; paletteOffset and bitsOffset are added
	 * to it when seeking.
	 */
	private final long offset;
	/**
	 * It is used to compute the bytes still unread and as the upper bound in isLayoutWithinRecord.
	 */
	private final int totalSize;
	private final int paletteOffset;
	private final int paletteSize;
	private final int bitsOffset;
	private final int bitsSize;
	
	
	public DibRecord(long offset, int totalSize, int paletteOffset, int paletteSize, int bitsOffset, int bitsSize) {
		
		this.offset = offset;
		this.totalSize = totalSize;		
		this.paletteOffset = paletteOffset;
		this.paletteSize = paletteSize;		
		this.bitsOffset = bitsOffset;
		this.bitsSize = bitsSize;
	}

	public BitmapRecord readBitmap(BinaryReader reader)
	{
		// Bytes still unread in the record: offset 100, totalSize 60 and position 130 give 30.
		// Zero means the record was fully consumed, and null is returned without moving the
		// stream.
		int remainingBytes = (int)(this.offset + this.totalSize - reader.getBaseStream().getPosition());
		if (remainingBytes > 0)
		{
			if (this.paletteSize > 0)
			{
				// The bounds check runs before the buffer is allocated in readBitmapData, so bad
				// offsets fail with InvalidPaletteException instead of producing an oversized
				// array or a read beyond the record.
				if (!this.isLayoutWithinRecord())
				{
					throw new InvalidPaletteException("Bitmap data exceeds the object size.");
				}
				return this.readBitmapData(reader);
			}
			else
			{
				// Skip unknown data
				reader.getBaseStream().seek(remainingBytes, 1);
			}
		}
		else if (remainingBytes < 0)
		{
			// A negative count means the caller has already read past the record's end.
			throw new InvalidPaletteException("Read more bytes than the object size.");
		}
		// Null is returned when nothing was left, and also when there was no palette, in which
		// case the remaining bytes were skipped.
		return null;
	}
		
	/**
	 * Results come back through element 0 of each array. paletteSize is insets plus
	 * paddingFor(insets, 4); if paddingFor returns the bytes up to the next multiple of 4, insets
	 * 10 yields 12. dataSize is the header size plus the color table length, and bitsOffset is
	 * paletteSize plus dataSize, padded the same way.
	 */
	public static void computeLayout(int insets, BitmapRecord bitmap, int[] paletteSize, int[] dataSize, int[] bitsOffset, int[] bitsSize)
	{
		// A null bitmap sets every output to zero.
		if (bitmap == null)
		{
			paletteSize[0] = 0;
			dataSize[0] = 0;
			bitsOffset[0] = 0;
			bitsSize[0] = 0;
			
			return;
		}
		
		// Bitmaps without bits are rejected before validation.
		if (bitmap.getBits() == null)
		{
			throw new NotImplementedException();
		}
		
		BitmapValidator.validate(bitmap);
		
		paletteSize[0] = insets + StreamArrays.paddingFor(insets, 4);
		dataSize[0] = bitmap.getHeader().getHeaderSize();
		if (bitmap.getColorTable() != null)
		{
			dataSize[0] += bitmap.getColorTable().length;
		}
		
		int offset = paletteSize[0] + dataSize[0];
		bitsOffset[0] = offset + StreamArrays.paddingFor(offset, 4);
		// bitsSize covers only the pixel data, so getPixelData must be non-null at this point.
		bitsSize[0] = bitmap.getPixelData().length;
	}
	
	/**
	 * Writes padding, the header fields, the optional color table, more padding and then the pixel
	 * data; each padding count is derived from the current stream position plus 8.
	 */
	public static void writeBitmap(BinaryWriter writer, BitmapRecord bitmap, int bitsOffset, int bitsSize)
	{
		if (bitmap == null)
		{
			return;
		}
		
		// Align bitmap header
		StreamArrays.writePadding(writer, bitsOffset - (8 + (int)writer.getBaseStream().getPosition()));
		// Write bitmap header data
		final options header = TypeUtils.cast(bitmap.getHeader(), options.class);
		// An options header writes eleven fields, with the pixel data length placed after the
		// image size. Otherwise the header must cast to DibHeader, which writes five fields; if
		// that cast yields null, an ArgumentException is thrown.
		if (header != null)
		{
			writer.writeInt32(header.getWidth());
			writer.writeInt32(header.getHeight());
			writer.writeInt32(header.getPlanes());
			writer.writeInt16(header.getBitCount());
			writer.writeInt16(header.getCompression());
			writer.writeInt32(header.getSizeImage());
			writer.writeInt32(bitmap.getPixelData().length);
			writer.writeInt32(header.getXPelsPerMeter());
			writer.writeInt32(header.getYPelsPerMeter());
			writer.writeInt32(header.getClrUsed());
			writer.writeInt32(header.getClrImportant());
		}
		else
		{
			final DibHeader dibHeader = TypeUtils.cast(bitmap.getHeader(), DibHeader.class);
			if (dibHeader == null)
			{
				throw new ArgumentException("wmfDeviceIndependentBitmap header error!");
			}
			
			writer.writeInt32(dibHeader.getSize());
			writer.writeInt16(dibHeader.getPlanes());
			writer.writeInt16(dibHeader.getBitCount());
			writer.writeInt16(dibHeader.getCompression());
			writer.writeInt32(dibHeader.getSizeImage());
		}
		
		// Write a palette.
		if (bitmap.getColorTable() != null)
		{
			writer.writeBytes(bitmap.getColorTable(), 0, bitmap.getColorTable().length);
		}
		
		// Align a bitmap
		StreamArrays.writePadding(writer, bitsSize - (8 + (int)writer.getBaseStream().getPosition()));
		// Write bitmap data
		if (bitmap.getPixelData() != null)
		{
			writer.writeBytes(bitmap.getPixelData(), 0, bitmap.getPixelData().length);
		}
	}
	
	/**
	 * Rejects negative fields and any palette or bits range that ends past totalSize. It also
	 * rejects a buffer size (14 + palette + bits) above Integer.MAX_VALUE; the long arithmetic
	 * keeps these sums from overflowing int.
	 */
	private boolean isLayoutWithinRecord()
	{
		if (this.totalSize < 0 || this.paletteOffset < 0 || this.paletteSize < 0
				|| this.bitsOffset < 0 || this.bitsSize < 0)
		{
			return false;
		}
		if ((long) this.paletteOffset + this.paletteSize > this.totalSize
				|| (long) this.bitsOffset + this.bitsSize > this.totalSize)
		{
			return false;
		}
		return 14L + this.paletteSize + this.bitsSize <= Integer.MAX_VALUE;
	}
	
	/**
	 * Reads bitmap.
	 * 
	 * @return bitmap.
	 */
	private BitmapRecord readBitmapData(BinaryReader reader)
	{
		// Write a bitmap in an array
		Stream baseStream = reader.getBaseStream();
		baseStream.seek(this.offset + this.paletteOffset, 0);
		// The buffer holds a 14-byte file header, then the palette, then the bits; palette 40 and
		// bits 1000 give 1054 bytes with data offset 54.
		final byte[] buffer = new byte[14 + this.paletteSize + this.bitsSize];
		
		// Fill the file header
		final BitmapFileHeader fileHeader = new BitmapFileHeader();
		fileHeader.setFileSize(buffer.length);
		fileHeader.setDataOffset(14 + this.paletteSize);
		
		// The header is written through a temporary writer over the same buffer, and that writer
		// is disposed in finally even if writeTo throws.
		BinaryWriter writer = new BinaryWriter(new MemoryStream2(buffer));
		try
		{
			fileHeader.writeTo(writer);
		}
		finally
		{
			writer.dispose();
		}
		
		// Read a palette 
		baseStream.read(buffer, 14, this.paletteSize);
		// Read a bitmap
		baseStream.seek(this.offset + this.bitsOffset, 0);
		// The bits are placed right after the palette with no gap, which matches the data offset
		// of 14 + paletteSize set in the header.
		baseStream.read(buffer, 14 + this.paletteSize, this.bitsSize);
		final BitmapRecord result = new BitmapRecord();
		// The filled buffer becomes the returned bitmap's data stream.
		result.setData(new MemoryStream2(buffer, 0, buffer.length, false, true));
		
		return result;
	}
}
