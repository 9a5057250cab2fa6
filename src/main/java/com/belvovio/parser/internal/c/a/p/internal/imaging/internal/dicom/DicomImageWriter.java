/*
 * Writes an image as a DICOM-style stream in three calls: write emits the 128-byte preamble and
 * prefix, the group-length element, the descriptor elements and the pixel-data header; writeFrame
 * is then called once per frame; finish closes the stream. When the compression type is not 0,
 * write reserves a zero-filled offset table and records where it starts, writeFrame records each
 * frame's stream position, and finish seeks back to fill the table, so the calls must run in that
 * order on a seekable stream. Every element is written as a tag, a two-character VR and a length
 * field sized by the VR.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicom;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.BaseImageReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.ImageReaderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicomtags.DicomTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicomtags.DicomTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicomtags.DicomVr;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ByteAlignment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ColorTypeMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.generic.ResettableIterable;

import java.util.Iterator;

public class DicomImageWriter
{
	private final DataStream             _stream;
	private final BinaryWriter           _writer;
	private final Rectangle2             area       = new Rectangle2();
	private final MemoryManager        _pixelSource;
	private final ImageContext        _options;
	private final int                   _frameCount;
	private final AsciiString           _encoder;
	/**
	 * Stream positions captured at the start of each frame, later turned into offset-table entries
	 * by finish.
	 */
	private final DoubleItem            _framePositions;
	/**
	 * Position of the first offset-table slot; set only by writeOffsetTable and read by
	 * writeFragmentOffsets to seek back.
	 */
	private long                        _offsetTableStart;

	public DicomImageWriter(
		DataStream stream,
		Rectangle2 areaToProcess,
		MemoryManager pixelSource,
		ImageContext options,
		int numberOfFrames)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		// Zero or negative width or height is rejected before any field is assigned.
		if (areaToProcess.getWidth() <= 0 ||
			areaToProcess.getHeight() <= 0)
			throw new ArgumentOutOfRangeException("areaToProcess");
		if (options == null)
			throw new ArgumentNullException("options");

		_stream = stream;
		_writer = new BinaryWriter(stream);
		areaToProcess.CloneTo(this.area);
		_pixelSource = pixelSource;
		_options = options;
		_frameCount = numberOfFrames;
		_encoder = BooleanItem.createEncoder(options);
		_framePositions = new DoubleItem();
	}

	public final void write()
	{
		// The descriptor is built once and iterated twice, first to sum the group-2 length and
		// then to write each element.
		ObjectList elements = DescriptorItem.buildDescriptor(
			_options, area, _encoder, _frameCount);

		writePreamble();
		writeElementsLength(elements);

		writeElements(elements);

		// For uncompressed data the pixel-data header carries the byte length of all frames;
		// otherwise it carries an undefined length and is followed by the offset-table item.
		writePixelDataTag();
		// compression type 0 means uncompressed pixel data
		if (_options.getCompression().getCompressionType() !=
			0)
			writeOffsetTable();
	}

	public final void writeFrame(RasterImage4 rasterImage)
	{
		// The position is taken before any pixel bytes are written, so it marks the start of this
		// frame's data.
		_framePositions.add(_stream.getPosition());

		BaseImageReader rawReader = ImageReaderFactory.createReader(
			_stream, rasterImage, this._options);

		DwgObject writer =
			new DwgObject(_stream, rasterImage, _encoder, _pixelSource, rawReader);
		ImageProcessor.process(area.Clone(), writer, rasterImage);
	}

	public final void finish()
	{
		if (_options.getCompression().getCompressionType() !=
			0)
		{
			// Offsets are patched before the delimiter, since writeFragmentOffsets seeks back and
			// then returns to the current end.
			writeFragmentOffsets();

			// The sequence delimiter closes the undefined-length pixel data and is given a zero
			// length.
			writeTag(DicomTags.SEQUENCE_DELIMITER);
			_writer.writeInt32(0);
		}

		_writer.flush();
		_stream.flush();
	}

	private void writePreamble()
	{
		// 128-byte preamble followed by the "DICM" prefix
		final byte[] preambleBytes = new byte[128];

		final byte[] prefixBytes = new byte[]
			{
				68, 73, 67, 77
			};
		_writer.writeBytes(preambleBytes, 0, preambleBytes.length);
		_writer.writeBytes(prefixBytes, 0, prefixBytes.length);
	}

	private void writeElementsLength(ResettableIterable<ObjectItem> elements)
	{
		int length = computeElementsLength(elements);
		// The int sum is masked to an unsigned 32-bit value before being passed on as a long.
		writeElement(DicomTags.ELEMENTS_LENGTH, (long)length & 0xFFFFFFFFL);
	}

	private void writeElements(
		ResettableIterable<ObjectItem> elements)
	{
		Iterator<ObjectItem> enumerator ;
        enumerator = elements.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				ObjectItem e = enumerator.next();
				writeElement(e.getTag(), e.getValue());
			}
		}
		finally
		{
			// Disposal runs in finally, so the iterator is released even when writing an element
			// throws.
			if (TypeUtils.isOfType(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
	}

	private void writePixelDataTag()
	{
		DicomTag tag = DicomTags.PIXEL_DATA;
		int length = frameDataLength();

		writeTag(tag);
		writeVr(tag.vr);
		// With a long length field, the -1 returned for compressed data is written as 0xFFFFFFFF.
		writeLengthField(tag.vr.usesLongLength, length);
	}

	private void writeOffsetTable()
	{
		writeTag(DicomTags.ITEM);
		// The item length is four bytes per frame; for 3 frames it is 12.
		_writer.writeInt32(_frameCount * 4);

		// Recorded after the item header, so it points at the first zero slot that finish
		// overwrites.
		_offsetTableStart = _stream.getPosition();
		for (int i = 0; i < _frameCount; i++)
			_writer.writeInt32(0);
	}

	private void writeFragmentOffsets()
	{
		// With one recorded frame or none, the table keeps its zero entries.
		if (_framePositions.count() > 1)
		{
			long endPosition = _stream.getPosition();
			// Offsets are measured from the end of the table. Example: a table at 1000 with 3
			// frames gives headerSize 12, so a frame starting at 1012 gets offset 0 and one at
			// 5012 gets 4000.
			int headerSize = (_framePositions.count() * 4);

			_stream.setPosition(_offsetTableStart);
			DoubleItem.Enumerator enumerator ;
        enumerator = _framePositions.iterator();
			try
			{
				while (enumerator.hasNext())
				{
					long position = enumerator.next();
					_writer.writeInt32((int)(position - _offsetTableStart -
						headerSize));
				}
			}
			finally
			{
				if (TypeUtils.isInstance(enumerator, Disposable.class))
					((Disposable)enumerator).dispose();
			}

			// Restores the end position so the delimiter written next follows the frame data.
			_stream.setPosition(endPosition);
		}
	}

	private int frameDataLength()
	{
		// encapsulated pixel data is written with undefined length
		if (_options.getCompression().getCompressionType() !=
			0)
			return -1;
		else
		{
			int bitsPerSample =
				ColorTypeMapper.getBitsPerSample(_options.getColorModel());
			// The product is taken in bits as a long and then converted to bytes. For example
			// 512 × 512 × 1 × 8 bits gives 262144 bytes.
			int length = (int)(((long)area.getWidth() *
				area.getHeight() *
				_frameCount *
				bitsPerSample + 7) / 8);
			return ByteAlignment.alignToEven(length);
		}
	}

	private void writeElement(DicomTag tag, Object value)
	{
        writeTag(tag);
        writeVr(tag.vr);
        writeValueElement(tag.vr, value);
    }

	private void writeTag(DicomTag tag)
	{
		// Group then element, each written as a 16-bit value.
		_writer.writeInt16(tag.group);
		_writer.writeInt16(tag.element);
	}

	private void writeVr(DicomVr vr)
	{
		// Only the first two characters of the code are written, each narrowed to one byte.
		_writer.writeByte((byte)vr.code.charAt(0));
		_writer.writeByte((byte)vr.code.charAt(1));
	}

	private static int computeElementsLength(
		ResettableIterable<ObjectItem> elements)
	{
		int length = 0;

		Iterator<ObjectItem> iterator ;
        iterator = elements.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ObjectItem e = iterator.next();
				// only the file meta information group is counted
				if (e.getTag().group == 2)
				{
					int byteCount = ValueEncoder.getValueLength(e.getValue());
					// Example: a short-length VR whose 9-byte value aligns to 10 adds 10 plus 8,
					// giving 18.
					length += ByteAlignment.alignToEven(byteCount);
					// Tag (4), VR (2) and length field (2, or 6 for long lengths) are counted too.
					length += e.getTag().vr.usesLongLength ? 12 : 8;
				}
			}
		}
		finally
		{
			if (TypeUtils.isOfType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		return length;
	}

	private void writeValueElement(DicomVr vr, Object value)
	{
		byte[] bytes = ValueEncoder.getValueBytes(value);
		// The length includes padding, so the length field matches the bytes actually written.
		int length = ByteAlignment.alignToEven(bytes.length);

		writeLengthField(vr.usesLongLength, length);

		_writer.writeBytes(bytes);
		// One pad byte is written when alignment raised the length above the encoded size.
		if (bytes.length < length)
			writeValueType(vr.padding);
	}

	/**
	 * When the flag is false, a 2-byte length is written, so values over 65535 are truncated by the
	 * mask. Otherwise two reserved zero bytes are written, then a 4-byte length.
	 */
	private void writeLengthField(boolean isOB, int length)
	{
		if (!isOB)
		{
			_writer.writeInt16(length & 0xFFFF);
		}
		else
		{
			_writer.writeInt16(0);
			_writer.writeInt32((long)length & 0xFFFFFFFFL);
		}
	}

	private void writeValueType(EnumTagValue type)
	{
		// Byte 32 is written when the VR's padding type is the String value type; any other type
		// gets 0.
		int val = type == TypeUtils.getValueType(String.class) ? 32 : 0;
		_writer.writeByte((byte)val);
	}
}
