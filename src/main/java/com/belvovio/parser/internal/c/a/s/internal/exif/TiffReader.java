/*
 * Reads a TIFF stream into an image of pages, one per image file directory. readPages gets a
 * DataReader from ExifReader, and readImageFileDirectories checks the byte-order mark, then
 * follows the chain of directory pointers until it meets a zero pointer, one at or past the stream
 * end, a repeated offset or an empty directory. Each directory first has missing strip byte counts
 * filled in by fixStripCounts, then becomes a TiffPage with its own frame reader, XMP and optional
 * sub-directory context.
 */
package com.belvovio.parser.internal.c.a.s.internal.exif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.directories.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageLoader;
import com.belvovio.parser.internal.c.a.s.internal.readers.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.ExifOptions;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.copying.FontTableCopier;
import com.belvovio.parser.internal.tiff3.JpegScanContext;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.tiff4.TiffFrameReader;
import com.belvovio.parser.internal.tiff4.TiffPage;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.TiffStrips;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.parser.internal.xmp3.XmpDocument;

import java.util.HashSet;
import java.util.Set;

public class TiffReader implements ImageLoader
{
	@Override
	public final ImageResult readPages(final StreamContainer2 stream, final LayerState state)
	{
		DataReader reader = ExifReader.readFromStream(stream, true);
		TiffPage[] pages = readImageFileDirectories(stream, reader, state);
		return new com.belvovio.parser.internal.tiff4.TiffImage2(pages);
	}

	// Fills in missing strip byte counts from the directory layout
	private static void fixStripCounts(ImageDirectory dir, DataReader reader, long offset, long pos)
	{
		TiffDataType2[] entries = dir.getEntries();
		long entryCount = entries.length;
		long[] byteCounts = dir.getLongArray(279);
		long[] offsets = dir.getLongArray(273);
		// Runs only when there is a non-zero first strip offset and either no byte counts or a
		// zero first one; offsets is non-empty here, so the last index used below is never
		// negative.
		if (offsets != null && offsets.length > 0 && (offsets[0] & 0xFFFFFFFFL) != 0 && (byteCounts == null || byteCounts.length > 0 && (byteCounts[0] & 0xFFFFFFFFL) == 0))
		{
			if (byteCounts == null)
			{
				byteCounts = new long[offsets.length];
			}
			// pos is just past this directory's entries, where the next-directory pointer sits;
			// that pointer, or the stream length when it is zero or past the end, bounds this
			// directory's data.
			long nextOffset = reader.readUInt32(pos);
			if ((nextOffset & 0xFFFFFFFFL) == 0 || (nextOffset & 0xFFFFFFFFL) > reader.getLength())
			{
				nextOffset = reader.getLength() & 0xFFFFFFFFL;
			}
			if (dir.getCompression() != 1)
			{
				// Data is taken to start after the 2-byte count, 12 bytes per entry, the 4-byte
				// pointer and each entry's getDataSize. Example: offset 8, 10 entries and data
				// sizes totalling 40 give 8+2+120+4+40 = 174, and a next pointer of 1174 leaves
				// dataSize 1000.
				long dataOffset = (((((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL) + ((entryCount & 0xFFFFFFFFL) * 12L & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL);
				for (TiffDataType2 entry : entries)
				{
					dataOffset = (dataOffset & 0xFFFFFFFFL) + (entry.getDataSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
				}
				long dataSize = ((nextOffset & 0xFFFFFFFFL) - (dataOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				if (dir.getPlanarConfig() == 2)
				{
					// With planarConfig 2 the gap is shared by the samples, so 3 samples turn 1000
					// into 333.
					dataSize = (dataSize & 0xFFFFFFFFL) / (dir.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
				}
				int p = 0;
				while (p < byteCounts.length)
				{
					byteCounts[p] = dataSize;
					p++;
				}
				// The loop leaves p at the array length, so this selects the last strip, which is
				// cut to end at nextOffset: at offset 900, 900+333 = 1233 passes 1174 and its
				// count becomes 274.
				p--;
				long stripEnd = ((offsets[p] & 0xFFFFFFFFL) + (byteCounts[p] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				if (stripEnd > (nextOffset & 0xFFFFFFFFL))
				{
					byteCounts[p] = ((nextOffset & 0xFFFFFFFFL) - (offsets[p] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
				}
			}
			else
			{
				long scanLineSize = estimateScanLineSize(dir);
				long stripRows = TiffStrips.rowsPerStrip(dir) & 0xFFFFFFFFL;
				for (int p = 0; p < byteCounts.length; p++)
				{
					// Every strip gets the same count, one row size times rows per strip, so
					// 300-byte rows and 16 rows per strip give 4800.
					byteCounts[p] = (scanLineSize & 0xFFFFffffL) * (stripRows & 0xFFFFffffL) & 0xFFFFFFFFL;
				}
			}
			dir.setStripCounts(byteCounts);
		}
	}

	/**
	 * Returns one row's byte length from the first bits-per-sample value only, rounding bits up to
	 * whole bytes; a directory without bits per sample always throws TiffException.
	 */
	private static long estimateScanLineSize(ImageDirectory dir)
	{
		int[] bitsPerSampleArray = dir.getBitsPerSample();
		if (bitsPerSampleArray != null && bitsPerSampleArray.length != 0)
		{
			long scanLineSize;
			if (dir.getPlanarConfig() == 1)
			{
				if (dir.getPhotometric() == 6)
				{
					// When tag 530 is absent, a value whose first element is 2 is used instead.
					TiffDataType2 entry = dir.getEntry(530);
					if (entry == null)
					{
						entry = new UnsignedShortArrayValue(530);
						entry.setValues(new int[]
						{
						        2
						});
					}
					int[] subSampling;
					if (ObjectCasts.isInstanceOf(entry.getValue(), int[].class))
					{
						subSampling = ObjectCasts.coerce(entry.getValue(), int[].class);
					}
					else
					{
						throw new TiffException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
					}
					if (subSampling.length == 0)
					{
						throw new TiffException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
					}
					int subSamplingState = subSampling[0];
					if ((subSamplingState & 0xFFFF) == 0)
					{
						throw new TiffException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
					}
					// Width is rounded up to a multiple of the first subsampling factor; e.g.
					// width 101, factor 2, 8 bits: stripSize 51, countBytes (51*2*8+7)/8 = 102,
					// result 102 + 2*(102/2) = 204.
					long stripSize = (((dir.getWidth() & 0xFFFFFFFFL) + ((subSamplingState & 0xFFFF) - 1)) / (subSamplingState & 0xFFFF));
					if (stripSize > 2147483647L)
					{
						stripSize = 0;
					}
					long countBytes = ((((((stripSize & 0xFFFFFFFFL) * (subSamplingState & 0xFFFF) & 0xFFFFFFFFL) & 0xFFFFFFFFL) * (bitsPerSampleArray[0] & 0xFFFF) & 0xFFFFFFFFL) + 7L & 0xFFFFFFFFL) / 8L) & 0xFFFFFFFFL;
					return (countBytes & 0xFFFFFFFFL) + ((2L * ((countBytes & 0xFFFFFFFFL) / (subSamplingState & 0xFFFF) & 0xFFFFFFFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
				}
				else
				{
					scanLineSize = (((dir.getWidth() & 0xFFFFFFFFL) * (dir.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL));
				}
			}
			else
			{
				scanLineSize = dir.getWidth();
			}
			// Width 100 with 3 samples at 8 bits gives 300 bytes; with planarConfig other than 1,
			// width 10 at 1 bit gives (10+7)/8 = 2.
			scanLineSize = (((((((scanLineSize & 0xFFFFFFFFL) * (bitsPerSampleArray[0] & 0xFFFF)) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL) / 8L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
			return scanLineSize;
		}
		else
		{
			throw new TiffException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
	}

	private static TiffPage[] readImageFileDirectories(StreamContainer2 stream, DataReader reader, com.belvovio.parser.internal.streams2.LayerState state)
	{
		List<TiffPage> pages = new List<TiffPage>();
		// Carried across directories: each pass hands the last tables found to readJpegTables and
		// keeps whatever it leaves in slot 0.
		byte[] jpegTables = null;
		try
		{
			int byteOrder;
			byte[] header = new byte[2];
			reader.readAt(header, 0, 0, header.length);
			// "II" is little-endian, "MM" is big-endian
			if ((header[0] & 0xFF) == 'I' && (header[1] & 0xFF) == 'I')
			{
				byteOrder = 0x4949;
			}
			else if ((header[0] & 0xFF) == 'M' && (header[1] & 0xFF) == 'M')
			{
				byteOrder = 0x4D4D;
			}
			else
			{
				throw new TiffException("Tiff file header is corrupted.");
			}
			long offset = 4;
			Set<Long> visitedOffsets = new HashSet<Long>();
			do
			{
				offset = reader.readUInt32(offset) & 0xFFFFFFFFL;
				if (offset >= reader.getLength())
				{
					break;
				}
				else if (offset <= 0)
				{
					// In a do-while, continue jumps to the loop test, which fails for 0, so a zero
					// pointer ends the chain.
					continue;
				}
				if (!visitedOffsets.add(offset))
				{
					break;
				}
				// The reader is unlocked only while readIfd runs; finally relocks it even when
				// reading throws.
				reader.setLocked(false);
				ExifReader.Ifd ifd = new ExifReader.Ifd();
				try
				{
					ExifReader.readIfd(reader, state, offset).readInto(ifd);
				}
				finally
				{
					reader.setLocked(true);
				}
				ImageDirectory directory = new ImageDirectory(ifd.entries);
				directory.setByteOrder(byteOrder);
				final ExifReader.ExifSubIfds subIfds = ExifReader.readSubIfds(ifd.entries, reader, offset, state);
				XmpDocument xmp = ExifReader.readXmp(ifd.entries);
				long pos = offset;
				// Moves offset to the next-directory pointer, 2 bytes plus 12 per ifd.offset past
				// the start. fixStripCounts runs before the empty check, so an empty directory is
				// still processed but adds no page.
				offset += 12L * ifd.offset + 2L;
				fixStripCounts(directory, reader, pos, offset);
				if (ifd.entries.length <= 0)
				{
					break;
				}
				int height = ((int) directory.getHeight()) & 0xFFFFFFFF;
				int width = ((int) directory.getWidth()) & 0xFFFFFFFF;
				byte[][] tablesHolder = new byte[][]
				{
				        jpegTables
				};
				ExifReader.readJpegTables(ifd.entries, tablesHolder);
				jpegTables = tablesHolder[0];
				ImageDirectory copy = new ImageDirectory(directory);
				TiffFrameReader frameReader = new TiffFrameReader(copy, width, height, stream.getBaseStream(), state);
				FontTableCopier.copyTables(frameReader.getReader(), null, jpegTables, ifd.entries);
				TiffPage page = TiffPage.create(directory, width, height, frameReader);
				frameReader.setActiveFrame(page);
				if (subIfds.hasEntries())
				{
					JpegScanContext scanContext = new JpegScanContext();
					scanContext.setPrimary(subIfds.getPrimary());
					scanContext.setExif(subIfds.getExif());
					scanContext.setGps(subIfds.getGps());
					scanContext.setExifEnabled(ObjectCasts.isInstanceOf(reader, ExifOptions.class));
					page.setScanContext(scanContext);
				}
				page.setXmp(xmp);
				pages.addItem(page);
			} while (offset > 0L);
			TiffPage[] result = new TiffPage[pages.size()];
			pages.copyToTArray(result, 0);
			return result;
		}
		catch (RuntimeException e)
		{
			// Any RuntimeException is rethrown as ExceptionMessage carrying only the original
			// message text, so no partial page list is returned.
			throw new ExceptionMessage(StringHelper.concat(new String[] { "Unable to read file. Exception: ", e.getMessage() }));
		}
	}
}
