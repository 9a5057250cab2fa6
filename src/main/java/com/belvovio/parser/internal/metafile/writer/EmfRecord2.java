/*
 * Holds the offsets of one record in the output stream and writes a DibImage, either placed by
 * those offsets (writeBitmapPayload) or in sequence from the current position (writeRecord). Both
 * methods pick the header layout from the header's type or size, then write the color table and
 * the pixels. The no-argument constructor leaves every offset at zero.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapInfoHeader2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Dimensions;
import com.belvovio.parser.internal.core.graphics.imaging.internal.util.ObjectExt;

public class EmfRecord2
{
	/**
	 * Stream position where the record starts; bitmapOffset and nextOffset are added to it to get
	 * the seek targets.
	 */
	private long baseOffset;
	/**
	 * Record length in bytes, counted from baseOffset; it tells whether the stream position has
	 * already passed the record's end.
	 */
	private int recordSize;
	private long bitmapOffset;
	private long bitmapSize;
	private long nextOffset;
	private long tailOffset;
	private int flags;

	public EmfRecord2(long baseOffset, int recordSize, long bitmapOffset, long bitmapSize, long nextOffset, long tailOffset, int flags)
	{
		this.baseOffset = baseOffset;
		this.recordSize = recordSize;
		this.bitmapOffset = bitmapOffset;
		this.bitmapSize = bitmapSize;
		this.nextOffset = nextOffset;
		this.tailOffset = tailOffset;
		this.flags = flags;
	}

	public EmfRecord2()
	{
	}

	public final void writeBitmapPayload(StreamWriter2 writer, Item data) {
		// Bytes left from the current position to baseOffset + recordSize. For example, base 100,
		// size 80 and position 120 give 60. Only the skip branch uses this value.
		int remainingBytes = (int)((baseOffset + recordSize) - writer.getBaseStream().getPosition());
		
		// Nothing is written once the position is at or past the record's end.
		if (recordSize > writer.getBaseStream().getPosition() - baseOffset) {
			DibImage image = (DibImage)data;

			// A bitmapSize of zero skips the bitmap entirely, and the stream moves past the rest
			// of the record instead.
			if (((bitmapSize & 0xFFFFFFFFL) > 0)) {
				// Seek and write the Header:
				writer.getBaseStream().seek((baseOffset + (bitmapOffset & 0xFFFFFFFFL)), 0);
				// A Dimensions header gets BoundsWriter's short layout; any other header is cast
				// to BitmapInfoHeader2 and written in BitmapHeaderWriter's layout. A change to
				// either writer needs the same change here.
				if (ObjectExt.isInstanceOf(image.getHeader(), Dimensions.class)) {
					Dimensions header = ObjectExt.castTo(image.getHeader(), Dimensions.class);
					writer.write(header.getSize() & 0xFFFFFFFFL);
					writer.write(header.getWidth() & 0xFFFF);
					writer.write(header.getHeight() & 0xFFFF);
					writer.write(header.getPlanes() & 0xFFFF);
					writer.write(header.getBitCount() & 0xFFFF);
				}
				else {
					BitmapInfoHeader2 header = ObjectExt.castTo(image.getHeader(), BitmapInfoHeader2.class);
					// A null result aborts with InvalidOperationException after the seek but
					// before any header field is written.
					if (header == null) {
						throw new InvalidOperationException("Unexpected DeviceIndependentBitmap Header");
					}

					writer.write(header.getSize() & 0xFFFFFFFFL);
					writer.writeInt(header.getWidth());
					writer.writeInt(header.getHeight());
					writer.write(header.getPlanes() & 0xFFFF);
					writer.write(header.getBitCount() & 0xFFFF);
					writer.write(header.getCompression() & 0xFFFFFFFFL);
					writer.write(header.getImageSize() & 0xFFFFFFFFL);
					writer.writeInt(header.getXPelsPerMeter());
					writer.writeInt(header.getYPelsPerMeter());
					writer.write(header.getColorUsed() & 0xFFFFFFFFL);
					writer.write(header.getColorImportant() & 0xFFFFFFFFL);
				}

				// Write the Color Table when more than three bytes of the bitmap area are left:
				if ((int)((bitmapSize & 0xFFFFFFFFL) - (writer.getBaseStream().getPosition() - (baseOffset + (bitmapOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) > 3) {
					// The test subtracts the bytes written since baseOffset + bitmapOffset from
					// bitmapSize. For example, bitmapSize 100 with 40 bytes written leaves 60, so
					// the table is written; bitmapSize 40 leaves 0, so it is skipped.
					writer.write(image.getColorTable());
				}

				// The pixels go to baseOffset + nextOffset, not straight after the color table, so
				// the writer seeks there wherever the table ended.
				writer.getBaseStream().seek((baseOffset + (nextOffset & 0xFFFFFFFFL)), 0);
				writer.write(image.getPixels());
			}
			else {
				// Skip the rest of the record
				writer.getBaseStream().seek(remainingBytes, 1);
			}
		}
	}

	/**
	 * Writes from the current position with no seeking, so the caller decides where the bitmap
	 * lands in the stream.
	 */
	public final void writeRecord(StreamWriter2 writer, DibImage record) {
		// Record.Header
		if ((record.getHeader().getSize() & 0xFFFFFFFFL) == 12) {
			// A header size of 12 selects BoundsWriter, which casts to Dimensions; any other size
			// goes to BitmapHeaderWriter, which casts to BitmapInfoHeader2. A size that disagrees
			// with the header's actual type throws ClassCastException.
			new BoundsWriter().write(writer, record.getHeader());
		}
		else {
			new BitmapHeaderWriter().write(writer, record.getHeader());
		}

		// A null color table is skipped, and the pixels then follow the header directly.
		if (record.getColorTable() != null) {
			writer.write(record.getColorTable());
		}

		// Write remaining Data after the Header and the ColorTable:
		writer.write(record.getPixels());
	}
}
