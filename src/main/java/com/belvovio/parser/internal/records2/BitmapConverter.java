package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

/**
 * Class that contains methods required to convert bitmap data to Bitmap file.
 */
class BitmapConverter {
	/// <summary>
	/// Converts DIB data to Bmp file.
	/// </summary>
	/// <param name="dib">DIB data.</param>
	/// <returns>Array of bytes.</returns>

	static byte[] toBitmapFile(byte[] dib) {
		try {
			// Read information from DIB header.
			DibHeader header = new DibHeader(dib, 0);

			// Calculate image size
			if (header.imageSize == 0) {
				// Each pixel row is padded to a multiple of 4 bytes. For example, width 10 at 24
				// bits gives 240 bits, plus 31 is 271, rounded down to 256 bits, which is 32 bytes
				// per row.
				header.imageSize = ((header.width * (header.bitCount) + 31) & ~31) >> 3;
				// A negative height marks a top-down DIB, so only its magnitude counts toward the
				// pixel byte total.
				header.imageSize *= MathHelper.abs(header.height);
			}

			// Calculate number of colors
			if (header.colorsUsed == 0 && header.bitCount < 16)
				header.colorsUsed = 1 << header.bitCount;

			BitmapFileHeader bmpHeader = new BitmapFileHeader();
			// The file header is 14 bytes: 'BM' (2), file size (4), two reserved shorts (2 + 2)
			// and the pixel offset (4).
			int bmpHeaderSize = 14;
			// With compression 3 and a 40-byte header, three 4-byte color masks follow the header.
			int masksSize = (header.compression == 3 && header.headerSize == 40) ? 12 : 0;
			// These are the bytes taken from the DIB: header, masks, 4 bytes per palette entry,
			// then pixels. For example, 40 + 0 + 256 * 4 + 32 * 10 = 1384.
			int imageSize = header.headerSize + masksSize + (header.colorsUsed * 4) + header.imageSize;

			// Fill Bmp header
			bmpHeader.type = new char[] { 'B', 'M' };
			bmpHeader.size = bmpHeaderSize + imageSize;
			// The pixel data starts after the file header, DIB header, masks and palette.
			bmpHeader.offset = bmpHeaderSize + header.headerSize + masksSize + (header.colorsUsed * 4);

			// Write all data into single array.
			byte[] bmpData = new byte[bmpHeader.size];

			int bmpIndex = 0;
			bmpHeader.writeTo(bmpData, bmpIndex);
			bmpIndex += bmpHeaderSize;
			// The DIB must hold at least imageSize bytes, because the whole DIB is copied
			// unchanged after the file header.
			System.arraycopy(dib, 0, bmpData, bmpIndex, imageSize);

			return bmpData;
		} catch (com.belvovio.parser.internal.c.a.s.exceptions.Exception ex) {
			// A parse failure of the library's own exception type is swallowed, and the caller
			// gets null.
			MiscUtils.ignoreException(ex);
		}

		return null;
	}

	/// <summary>
	/// Class to represent DIB header infromation.
	/// </summary>
	private static class DibHeader {
		int headerSize = 0;
		int width = 0;
		int height = 0;
		short planes = 0;
		short bitCount = 0;
		int compression = 0;
		int imageSize = 0;
		int xPelsPerMeter = 0;
		int yPelsPerMeter = 0;
		int colorsUsed = 0;
		int colorsImportant = 0;

		/// <summary>
		/// Initializes a new instance of the <see cref="DibHeader" /> class
		/// using specified arguments.
		/// </summary>
		/// <param name="data">The data.</param>
		/// <param name="index">The index.</param>

		DibHeader(byte[] data, int index) {
			// These offsets follow the 40-byte DIB header layout, so at least 40 bytes from index
			// must be readable.
			headerSize = LittleEndianConverter.readInt32LE(data, index);
			width = LittleEndianConverter.readInt32LE(data, index + 4);
			height = LittleEndianConverter.readInt32LE(data, index + 8);
			planes = LittleEndianConverter.readInt16LE(data, index + 12);
			bitCount = LittleEndianConverter.readInt16LE(data, index + 14);
			compression = LittleEndianConverter.readInt32LE(data, index + 16);
			imageSize = LittleEndianConverter.readInt32LE(data, index + 20);
			xPelsPerMeter = LittleEndianConverter.readInt32LE(data, index + 24);
			yPelsPerMeter = LittleEndianConverter.readInt32LE(data, index + 28);
			colorsUsed = LittleEndianConverter.readInt32LE(data, index + 32);
			colorsImportant = LittleEndianConverter.readInt32LE(data, index + 36);
		}
	}

	/// <summary>
	/// Class to represent Bmp file header.
	/// </summary>
	private static class BitmapFileHeader {
		char[] type;
		int size = 0;
		short reserved1 = 0;
		short reserved2 = 0;
		int offset = 0;

		int getByteSize() {
			// 12 bytes of fixed fields plus the type characters, which is 14 for 'BM'.
			return 12 + (type == null ? 0 : type.length);
		}

		/// <summary>
		/// Writes instance data to specified <b>data</b>.
		/// </summary>
		/// <param name="data">The data.</param>
		/// <param name="index">The index.</param>

		void writeTo(byte[] data, int index) {
			// If the array is too short, nothing is written and no error is raised.
			if (data.length >= (index + this.getByteSize())) {
				for (int i = 0; i < this.type.length; i++)
					data[index++] = (byte) this.type[i];

				LittleEndianConverter.writeInt32LE(data, index, size);
				LittleEndianConverter.writeInt16LE(data, index + 4, reserved1);
				LittleEndianConverter.writeInt16LE(data, index + 6, reserved2);
				LittleEndianConverter.writeInt32LE(data, index + 8, offset);
			}
		}
	}
}
