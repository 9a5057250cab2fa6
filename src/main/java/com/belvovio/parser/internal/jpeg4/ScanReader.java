/*
 * Decodes a JPEG-LS style stream into one byte buffer per component. skipSegments checks the SOI
 * marker and walks the segments up to SOS. Along the way it stores the frame header (0xF7) and
 * preset parameters (0xF8) in paletteData, which is the state shared by every step. readComponents
 * calls skipSegments and then readScanHeader, and sizes each buffer from the frame's sampling
 * factors and precision. It then runs a LosslessPredictionDecoder either once per component, each
 * with its own scan header, or once over an interleaved scan. After each decode the stream is
 * repositioned past the bytes the bit reader actually consumed.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.codec.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.JpegMarkerType;
import com.belvovio.parser.internal.c.a.s.internal.jpegcommon.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ScanReader
{
	/**
	 * Accumulates frame parameters (precision in stride, component count in capacity,
	 * per-component horizontal and vertical factors in colors and alphas) and scan parameters such
	 * as the interleave mode held in offset.
	 */
	private PaletteData paletteData;
	public final PaletteData getPaletteData()
	{
		return paletteData;
	}

	/**
	 * An empty region means the whole image; readComponents replaces it with the frame's full
	 * size.
	 */
	private Rectangle2 region;
	public final Rectangle2 getRegion()
	{
		return region;
	}

	public final void copyRegion(Rectangle2 dest)
	{
		dest.copyFrom(this.region);
	}

	public ScanReader()
	{
		this.region = new Rectangle2();
		this.paletteData = new PaletteData();
	}

	/**
	 * Must be given a stream positioned at the SOI marker, since it begins by parsing all segments
	 * up to the first scan.
	 */
	public final byte[][] readComponents(StreamContainer2 stream)
	{
		skipSegments(stream);
		if (region.isEmpty())
		{
			region = new Rectangle2(0, 0, paletteData.getWidth(), paletteData.getHeight());
		}

		byte[][] vb = new byte[paletteData.getCapacity()][];
		readScanHeader(true, stream);

		if (paletteData.getOffset() == 0)
		{
			BitReader bitReader;
			for (int slice = 0; slice < paletteData.getCapacity(); ++slice)
			{
				// The component width is scaled by its horizontal factor relative to
				// getMaxIndex(), rounding up; width 101 with factor 1 over 2 gives 51.
				int fullCursor = MathHelper.ceilDiv(((paletteData.getColors()[slice] & 0xFF) * region.getWidth()), (paletteData.getMaxIndex() & 0xFF));
				int fullScanLine = MathHelper.ceilDiv(((paletteData.getAlphas()[slice] & 0xFF) * region.getHeight()), (paletteData.getMaxAlpha() & 0xFF));
				// The bytes per sample are (stride + 7) / 8, so 8-bit data uses 1 byte and 12-bit
				// data uses 2.
				vb[slice] = new byte[bufferSize(fullCursor, fullScanLine, paletteData.getStride())];
				bitReader = new BitReader(stream);

				createLosslessDecoder(paletteData, paletteData.getPalette(), bitReader).decodeComponent(slice, OperationFactory.createBlockReader(slice, vb[slice], 0, paletteData, fullCursor), region.copy());
				// Moves the stream back by what the bit reader read ahead but did not use, so the
				// next scan header is read from the right place.
				stream.setPosition(stream.getPosition() - bitReader.bitsRemaining());
				// In non-interleaved mode each remaining component has its own SOS header, whose
				// marker bytes readScanHeader(false) checks.
				if (slice < paletteData.getCapacity() - 1)
				{
					readScanHeader(false, stream);
				}
			}
		}
		else
		{
			// Every buffer and block reader is created up front because a single interleaved scan
			// fills all components together.
			Operation2[] opers = new Operation2[paletteData.getCapacity()];
			for (int slice = 0; slice < paletteData.getCapacity(); ++slice)
			{
				int fullCursor = MathHelper.ceilDiv(((int)(paletteData.getColors()[slice] & 0xFF) * region.getWidth()), ((int)paletteData.getMaxIndex() & 0xFF));
				int fullScanLine = MathHelper.ceilDiv(((int)(paletteData.getAlphas()[slice] & 0xFF) * region.getHeight()), ((int)paletteData.getMaxAlpha() & 0xFF));
				vb[slice] = new byte[bufferSize(fullCursor, fullScanLine, paletteData.getStride())];

				opers[slice] = OperationFactory.createBlockReader(slice, vb[slice], 0, paletteData, fullCursor);
			}

			BitReader br = new BitReader(stream);
			PredictionBase decoder = createLosslessDecoder(paletteData, paletteData.getPalette(), br);
			switch (paletteData.getOffset())
			{
				case 1:
					decoder.decodeLineInterleaved(opers, region.copy());
					break;
				case 2:
					decoder.decodeSampleInterleaved(opers, region.copy());
					break;
				// Interleave modes other than 0, 1 and 2 are rejected.
				default:
					throw new ArgumentOutOfRangeException();
			}
			stream.setPosition(stream.getPosition() - br.bitsRemaining());
		}
		return vb;
	}

	/**
	 * Leaves the stream just after the SOS marker, at the scan header length that
	 * readScanHeader(true) reads next.
	 */
	public final void skipSegments(StreamContainer2 dataStream)
	{
		// first two bytes must be JPEG SOI marker
		if (readMarker(dataStream) != (byte) 0xD8)
		{
			throw new DecodeException("Invalid compressed data");
		}

		// skip all segments until the start of scan
		while (true)
		{
			byte marker =readMarker(dataStream);

			// stop at the start of scan segment
			if (marker == (byte) 0xDA)
			{
				break;
			}

			// The declared length minus its own 2 bytes and the bytes parsed; a 3-component frame
			// declares 17, parses 15, leaving 0 to skip.
			int len = readUInt16(dataStream) - (2 + skipSegment(marker, dataStream));

			// A negative remainder means the segment declared fewer bytes than its parsed contents
			// used.
			if (len < 0)
			{
				throw new DecodeException("InvalidCompressedData");
			}

			// skip the rest of this segment relative to the current position
			dataStream.seek(len, 1);
		}
	}

	/**
	 * With first true, the SOS marker must already have been consumed, as skipSegments does.
	 */
	public final void readScanHeader(boolean first, StreamContainer2 dataStream)
	{
		if (first == false)
		{
			if (dataStream.readByte() != 0xFF)
			{
				throw new DecodeException("Missing JPEG SOS marker");
			}
			if (dataStream.readByte() != 0xDA)
			{
				throw new DecodeException("Missing JPEG SOS marker");
			}
		}

		readUInt16(dataStream); // segment length
		int segmentSize = dataStream.readByte(); // Ns

		// scan must contain one component or the frame component count
		if (segmentSize != 1 && segmentSize != paletteData.getCapacity())
		{
			throw new DecodeException("Parameter value not supported");
		}

		// Each component contributes a selector byte and one further byte, both discarded.
		for (int i = 0; i < segmentSize; ++i)
		{
			dataStream.readByte(); // Cs
			dataStream.readByte();
		}

		paletteData.setDepth(dataStream.readByte());
		paletteData.setOffset(dataStream.readByte());

		// The last scan header byte must be zero; any other value aborts decoding.
		if (dataStream.readByte() != 0)
		{
			throw new DecodeException("InvalidCompressedData");
		}

		// Computed only once: the region width, times the component count when interleaved, times
		// bytes per sample; a width of 640, 3 interleaved components and 8-bit data give 1920.
		if (paletteData.getCount() == 0)
		{
			int ns = (int)region.getWidth();
			if (paletteData.getOffset() == 0)
			{
				ns = ns * 1;
			}
			else
			{
				ns = ns * paletteData.getCapacity();
			}
			paletteData.setCount(ns * ((paletteData.getStride() + 7) / 8));
		}
	}

	private static LosslessPredictionDecoder createLosslessDecoder(PaletteData pd, ImageInfo fd, BitSource source)
	{
		CoderBase coder = PredictionBase.createCoder(pd);

		LosslessPredictionDecoder decoder = new LosslessPredictionDecoder(coder, pd, source);
		decoder.setImageInfo(fd);

		return decoder;
	}

	private static int bufferSize(int fullCursor, int fullScanLine, int stride)
	{
		// Multiplies in long so that oversized frames are caught: 50000 x 50000 x 2 bytes exceeds
		// Integer.MAX_VALUE and throws instead of wrapping.
		long size = (long)fullCursor * fullScanLine * ((stride + 7) / 8);
		if (fullCursor < 0 || fullScanLine < 0 || size > Integer.MAX_VALUE)
		{
			throw new DecodeException("InvalidCompressedData");
		}
		return (int)size;
	}

	private static int readUInt16(StreamContainer2 dataStream)
	{
		// Big-endian: the first byte read is the high byte.
		return (int)((int)dataStream.readByte() << 8 | (int)dataStream.readByte());
	}

	private byte readMarker(StreamContainer2 dataStream)
	{
		if (dataStream.readByte() != 0xFF)
		{
			throw new DecodeException("Expected JPEG Marker start byte 0xFF ");
		}

		// skip any padding bytes
		int value;
		// Repeated 0xFF fill bytes before the marker code are skipped.
		do
		{
			value = dataStream.readByte();
		} while (value == 255);
		// Codes not defined in JpegMarkerType become 1, which skipSegment then rejects as
		// unsupported.
		return EnumBase.isDefined(ObjectCasts.typeOf(JpegMarkerType.class), (byte)value) ? (byte)value : (byte) 1;
	}

	/**
	 * Returns how many bytes after the length field it parsed, so the caller can skip the rest;
	 * 0xE2 and 0xEE parse nothing and are skipped whole.
	 */
	private int skipSegment(byte marker, StreamContainer2 dataStream)
	{
		switch (marker)
		{
			case (byte) 0xF7:
				return readFrameHeader(dataStream);
			case (byte) 0xF8:
				return readLseSegment(dataStream);
			case (byte) 0xE2:
			case (byte) 0xEE:
				//ignore it
				return 0;
			default:
				String message = StringHelper.concat(new Object[]{"Unknown/unsupported JPEG marker ", Integer.valueOf(marker & 0xFF), " encountered."});
				throw new DecodeException(message);
		}
	}

	/**
	 * Only LSE type 1 is accepted; it returns 11, which is one type byte plus five 16-bit values.
	 */
	private int readLseSegment(StreamContainer2 dataStream)
	{
		int type = dataStream.readByte();
		switch (type)
		{
			case 0x01:
				paletteData.setPalette(new ImageInfo());
				paletteData.getPalette().setMaxValue(readUInt16(dataStream)); // MAXVAL
				paletteData.getPalette().setThreshold1(readUInt16(dataStream)); // T_1
				paletteData.getPalette().setThreshold2(readUInt16(dataStream)); // T_2
				paletteData.getPalette().setThreshold3(readUInt16(dataStream)); // T_3
				paletteData.getPalette().setReset(readUInt16(dataStream)); // RESET
				return 0x0B;
			default:
			{
				String[] message = new String[] {"Unknown/unsupported LSE type ", Int32.toString(type), " encountered. Only X'01' is supported."};
				throw new DecodeException(StringHelper.concat(message));
			}
		}
	}

	private int readFrameHeader(StreamContainer2 dataStream)
	{
		int precision = dataStream.readByte(); // p
		// Precision outside 2 to 16 bits is rejected before any buffer sizes depend on it.
		if (precision < 2 || precision > 16)
		{
			throw new DecodeException("InvalidCompressedData");
		}
		paletteData.setStride(precision);
		paletteData.setHeight(readUInt16(dataStream)); // y
		paletteData.setWidth(readUInt16(dataStream)); // x
		paletteData.setCapacity(dataStream.readByte()); // Nf
		int value;
		paletteData.setColors(new byte[paletteData.getCapacity()]);
		paletteData.setAlphas(new byte[paletteData.getCapacity()]);
		for (int componentIndex = 0; componentIndex < paletteData.getCapacity(); componentIndex++)
		{
			dataStream.readByte(); // Ci
			value = dataStream.readByte(); // Hi + Vi
			dataStream.readByte(); // Ti
			int horizontal = value >> 4 & 0xF;
			int vertical = value & 0xF;
			// Sampling factors must lie between 1 and 4, which keeps the width and height scaling
			// in readComponents nonzero.
			if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4)
			{
				throw new DecodeException("InvalidCompressedData");
			}
			paletteData.getColors()[componentIndex] = (byte)(value >> 4 & 0xF);
			paletteData.getAlphas()[componentIndex] = (byte)(value & 0xF);
		}

		paletteData.quantize();

		// One precision byte, four bytes of height and width, and one count byte make the 6, plus
		// three bytes per component.
		return 2 + 4 + (3 * paletteData.getCapacity());
	}
}
