/*
 * Replays a stream of size-prefixed drawing records, starting at the metafile's data offset,
 * against the render host's device context, object table and BitPackedPixelWriter. playRecords
 * reads each record header with one shared RecordReader and dispatches the 16-bit function code
 * through executeRecord to a handler. It then moves the stream to the record's declared end, so
 * the next header is found however many bytes the handler read. Handlers do one of three things:
 * change device-context state, decode an object and register it with addObject, or read geometry
 * and pass it to BitPackedPixelWriter. The reader field is only set inside playRecords, so every
 * handler and getReader depend on playback having started.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.binary.io.SymbolFonts;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Pen2;
import com.belvovio.parser.internal.c.a.i.internal.util.StreamUtils;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;
import com.belvovio.parser.internal.drawing3.GraphicsPath2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

class MetafileRecordPlayer extends RenderHost
{
	/**
	 * Bytes in a record header, a 32-bit size plus a 16-bit function code; subtracted from the
	 * record size to get the parameter byte count.
	 */
	private static final int HEADER_SIZE = 6;

	/**
	 * Created anew by each playRecords call over the metafile stream; every handler reads its
	 * parameters from it, so it is null until playback starts.
	 */
	private RecordReader reader;

	@Override
	protected void playRecords()
	{
		final Stream stream = getMetafile().getStream();
		// Records begin at the data offset, so whatever precedes it in the stream is never read as
		// a record.
		stream.setPosition(getMetafile().getDataOffset());

		reader = new RecordReader(stream);
		while (stream.getPosition() < stream.getLength())
		{
			// Record size is stored in 16-bit words
			int size = reader.readInt32() * 2;
			// Masked to an unsigned value so codes above 0x7FFF still match the switch cases.
			int function = reader.readUInt16() & 0xffff;
			// Parameters start right after the header; the next record is located from this
			// position, not from wherever the handler stopped.
			int paramPosition = (int) stream.getPosition();

			int paramsSize = size - HEADER_SIZE;
			// Example: a size field of 5 words gives 10 bytes, leaving 4 bytes of parameters. A
			// size smaller than the header, or a handler returning false, ends playback.
			if (paramsSize < 0 || !executeRecord(function, paramsSize))
				break;

			int nextPosition = paramPosition + paramsSize;
			// Seeks only when the handler consumed a different amount than declared; records whose
			// code has no case read nothing, so their parameters are skipped here.
			if (stream.getPosition() != nextPosition)
				stream.setPosition(nextPosition);
		}
	}

	/**
	 * Runs the handler for one function code (carried in the parameter named paramPosition), with
	 * the reader positioned at the record's parameters. Returns false only for code 0x0000, which
	 * stops playRecords; unknown codes read nothing and return true.
	 */
	protected boolean executeRecord(final int paramPosition, final int paramsSize)
	{
		switch (paramPosition)
		{
			case 0x0000:
				return false;
			case 0x001E:
				saveDc();
				break;
			case 0x00F7:
				addSaveRecord();
				break;
			case 0x0102:
				setBackgroundMode(reader.readInt16());
				break;
			case 0x0103:
				setMappingMode(reader.readInt16());
				break;
			case 0x0104:
				selectPenByIndex();
				break;
			case 0x0106:
				restoreState();
				break;
			case 0x0108:
				setMapMode();
				break;
			case 0x0127:
				restoreDc();
				break;
			case 0x012A:
				applyBrushWithDefaultColor();
				break;
			case 0x012B:
				applyBrushFromHandle();
				break;
			case 0x012C:
				selectClipRegion();
				break;
			case 0x012D:
				selectObject(reader.readUInt16() & 0xffff);
				break;
			case 0x012E:
				setTextAlign(reader.readUInt16() & 0xffff);
				break;
			case 0x0142:
				addPolygonRecordSkip();
				break;
			case 0x01F0:
				deleteObject(reader.readUInt16() & 0xffff);
				break;
			case 0x01F9:
				addPolygonRecordAlt();
				break;
			case 0x0201:
				setBackgroundColor(reader.readRgb());
				break;
			case 0x0209:
				setTextColor(reader.readRgb());
				break;
			case 0x020B:
				setWindowOrigin(reader.readPoint());
				break;
			case 0x020C:
				setWindowExtent(reader.readPointShort());
				break;
			case 0x020D:
				setViewportOrigin(reader.readPoint());
				break;
			case 0x020E:
				setViewportExtent(reader.readPointShort());
				break;
			case 0x020F:
				translateWindow();
				break;
			case 0x0211:
				moveCurrentPoint();
				break;
			case 0x0213:
				lineTo(reader.readPoint());
				break;
			case 0x0214:
				moveTo(reader.readPoint());
				break;
			case 0x0220:
				offsetClipRegion(reader.readPointShort());
				break;
			case 0x0228:
				setBrushFromIndex();
				break;
			case 0x02FA:
				addFontRecord();
				break;
			case 0x02FB:
				addRegionRecord();
				break;
			case 0x02FC:
				addPolygonRecord();
				break;
			case 0x0324:
				strokePolyPolygon();
				break;
			case 0x0325:
				drawPolyPolygon();
				break;
			case 0x0410:
				// Both extent-scaling codes read four shorts through scaleSize and apply them to
				// the current window or viewport size.
				setWindowExtent(scaleSize(getDeviceContext().getWindow().getSize()));
				break;
			case 0x0412:
				setScaledViewportExtent(scaleSize(getViewport().getSize()));
				break;
			case 0x0415:
				excludeClipRect(reader.readColorReversed());
				break;
			case 0x0416:
				intersectClipRect(reader.readColorReversed());
				break;
			case 0x0418:
				setBrushColor();
				break;
			case 0x041B:
				drawRectangle(reader.readColorReversed());
				break;
			case 0x041F:
				setPixel();
				break;
			case 0x0429:
				applyPenWithWidth();
				break;
			case 0x0521:
				drawText();
				break;
			case 0x0538:
				drawPolyBezier();
				break;
			case 0x061C:
				drawEllipse();
				break;
			case 0x061D:
				fillPath();
				break;
			case 0x0626:
				skipRecord();
				break;
			case 0x06FF:
				addPathRecord();
				break;
			case 0x0817:
				drawArc();
				break;
			case 0x081A:
				drawChord();
				break;
			case 0x0830:
				drawPie();
				break;
			case 0x0940:
				// The bitmap codes receive paramsSize because the length of their pixel data is
				// only known from the record size.
				drawBitmapRecord(paramsSize);
				break;
			case 0x0A32:
				drawTextWithFlags();
				break;
			case 0x0B41:
				readBitmapBitsAlt(paramsSize);
				break;
			case 0x0F43:
				readBitmapBits(paramsSize);
				break;
		}
		return true;
	}

	/**
	 * Reads an object-table index and a brush index, then fills the region at that index with the
	 * indexed brush; the cast throws ClassCastException if the slot holds a non-PathData object.
	 */
	private void setBrushFromIndex()
	{
		int penIndex = reader.readUInt16() & 0xffff;
		int brushIndex = reader.readUInt16() & 0xffff;

		PathData path = (PathData) getObjectTable().getObject(penIndex);
		BitPackedPixelWriter.drawRegion(path, null, getDeviceContext().getBrush(brushIndex));
	}

	private void applyPenWithWidth()
	{
		int penIndex = reader.readUInt16() & 0xffff;
		int brushIndex = reader.readUInt16() & 0xffff;

		// Third parameter is read and discarded only to reach the width.
		reader.readInt16();

		// Pen width
		short width = reader.readInt16();

		// Outlines the region with a pen built from the indexed brush and the width; no fill brush
		// is passed.
		Pen2 pen = new Pen2(getDeviceContext().getBrush(brushIndex), width);

		PathData pathData = (PathData) getObjectTable().getObject(penIndex);
		BitPackedPixelWriter.drawRegion(pathData, pen, null);
	}

	private void applyBrushWithDefaultColor()
	{
		int brushIndex = reader.readUInt16() & 0xffff;

		PathData pathData = (PathData) getObjectTable().getObject(brushIndex);
		// Outlines the region with a default-brush pen and no fill.
		BitPackedPixelWriter.drawRegion(pathData, new Pen2(Brush2.DEFAULT), null);
	}

	private void applyBrushFromHandle()
	{
		int handle = reader.readUInt16() & 0xffff;

		PathData pathData = (PathData) getObjectTable().getObject(handle);
		// Fills with the currently selected brush rather than an indexed one.
		BitPackedPixelWriter.drawRegion(pathData, null, getDeviceContext().getCurrentBrush());
	}

	/**
	 * Shifts the window origin by a point read from the record; updateTransform must follow, or
	 * later coordinates keep the old mapping.
	 */
	private void translateWindow()
	{
		PointF2 destPoint = getDeviceContext().getWindow().getLocation();
		PointF2 offsetPoint = reader.readPoint();

		getDeviceContext().setWindowLocation(new PointF2(destPoint.getX() + offsetPoint.getX(), destPoint.getY() + offsetPoint.getY()));

		getDeviceContext().updateTransform();
	}

	/**
	 * Same as translateWindow but offsets the viewport location.
	 */
	private void moveCurrentPoint()
	{
		PointF2 currentPoint = getViewport().getLocation();
		PointF2 offset = reader.readPoint();

		setViewportLocation(new PointF2(currentPoint.getX() + offset.getX(), currentPoint.getY() + offset.getY()));

		getDeviceContext().updateTransform();
	}

	/**
	 * Reads four shorts; the first pair read scales the height and the second pair the width, each
	 * as size * multiplier / divisor. Example: width 200, divisor2 4, multiplier2 3 gives 150. A
	 * zero divisor throws InvalidOperationException before any division.
	 */
	private SizeF2 scaleSize(final SizeF2 size)
	{
		short divisor1 = reader.readInt16();
		short multiplier1 = reader.readInt16();
		short divisor2 = reader.readInt16();
		short multiplier2 = reader.readInt16();

		if (divisor1 == 0 || divisor2 == 0)
			throw new InvalidOperationException("Invalid scale values.");

		return new SizeF2(size.getWidth() * multiplier2 / divisor2, size.getHeight() * multiplier1 / divisor1);
	}

	private void addSaveRecord()
	{
		// Registers a PenRecord without reading any parameters.
		addObject(new PenRecord());
	}

	/**
	 * Decodes a PathData and registers it with addObject; the region handlers later cast
	 * object-table entries back to PathData.
	 */
	private void addPathRecord()
	{
		PathData path = new PathData();
		path.readFrom(reader);
		addObject(path);
	}

	private void addFontRecord()
	{
		// A PenRecord is decoded here, and addRegionRecord below decodes a FontRecord; go by the
		// class created.
		PenRecord font = new PenRecord();
		font.readFrom(reader);

		addObject(font);
	}

	private void addPolygonRecord()
	{
		BrushRecord points = new BrushRecord();
		points.readFrom(reader);
		addObject(points);
	}

	private void addRegionRecord()
	{
		FontRecord region = new FontRecord();
		region.readFrom(reader);

		addObject(region);
	}

	private void addPolygonRecordAlt()
	{
		// Same BrushRecord type as addPolygonRecord, but decoded with readPatternFrom.
		BrushRecord points = new BrushRecord();

		points.readPatternFrom(reader);
		addObject(points);
	}

	private void addPolygonRecordSkip()
	{
		// A leading 32-bit value is read and discarded before the pattern data.
		reader.readInt32();

		BrushRecord points = new BrushRecord();

		points.readDibPatternFrom(reader);
		addObject(points);
	}

	private void restoreState()
	{
		getDeviceContext().setPolyFillMode(reader.readUInt16() & 0xffff);
	}

	private void selectPenByIndex()
	{
		getDeviceContext().setRop2(reader.readUInt16() & 0xffff);
	}

	private void setMapMode()
	{
		short mapMode = reader.readInt16();
		getDeviceContext().setTextCharExtra(mapMode);
	}

	private void drawText()
	{
		// Reads the byte count, then that many bytes decoded by readString.
		final String text = readString(reader.readUInt16() & 0xffff);

		// The string is padded to an even length
		if (AttributeFilter.isOdd(reader.getBaseStream().getPosition()))
			reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1);

		// After the padding comes the start point, which readPoint reads y before x.
		PointF2 p1 = reader.readPoint();

		BitPackedPixelWriter.drawString(p1, text);
	}

	/**
	 * Reads the point, the character count and the option flags; when bit 0x2 or 0x4 is set, a
	 * rectangle follows. With text, the string is drawn at the point and the rectangle goes
	 * unused; with no text and bit 0x2 set, the rectangle is filled; otherwise nothing is drawn.
	 */
	private void drawTextWithFlags()
	{
		PointF2 point = reader.readPoint();
		int count = reader.readUInt16() & 0xffff;
		short options = reader.readInt16();

		// Copied so copyTo writes into a fresh rectangle rather than into EMPTY itself.
		RectangleF2 rect = RectangleF2.EMPTY.copy();
		if ((options & 6) != 0)
		{
			reader.readColor().copyTo(rect);
		}

		if (count != 0)
		{
			String text = readString(count);
			BitPackedPixelWriter.drawString(point, text);
		}
		else if ((options & 0x0002) != 0)
		{
			BitPackedPixelWriter.fillBackground(rect);
		}
	}

	/**
	 * Decodes length raw bytes according to the current font. For charset 2, or a face name
	 * SymbolFonts recognises, each byte is mapped separately through SymbolFonts.toUnicode.
	 * Otherwise the font's encoding decodes the whole array.
	 */
	private String readString(int length)
	{
		byte[] bytes = reader.readBytes(length);

		if (getDeviceContext().getFont().getCharset() == 2 || SymbolFonts.isSymbolFont(getDeviceContext().getFont().getFaceName()))
		{
			final TextBuilder2 sb = new TextBuilder2();
			for (byte b : bytes)
			{
				// The mask keeps 0..255; without it a byte of -128 would become char 0xFF80
				// instead of 0x80.
				char ch = (char) (b & 0xff);
				sb.append(SymbolFonts.toUnicode(ch));
			}

			return sb.toString();
		}
		else
		{
			return getDeviceContext().getFont().getEncoding().getString(bytes);
		}
	}

	private void setPixel()
	{
		// In this record the colour comes before the point.
		final Brush2 brush = reader.readRgb();
		final PointF2 p = reader.readPoint();

		BitPackedPixelWriter.drawPixel(p, brush);
	}

	private void drawPolyPolygon()
	{
		// readPoints reads a count, then x,y pairs; this draws them as a polyline, and
		// strokePolyPolygon passes the same shape to drawPolygon.
		BitPackedPixelWriter.drawPolyline(reader.readPoints());
	}

	private void strokePolyPolygon()
	{
		BitPackedPixelWriter.drawPolygon(reader.readPoints());
	}

	private void drawPolyBezier()
	{
		// Reads several polygons (a count, per-polygon point counts, then the points) and draws
		// them in one call.
		BitPackedPixelWriter.drawPolyPolygon(reader.readPointArrays());
	}

	private void drawArc()
	{
		// Parameters are stored in reverse, end point then start point then bounding rectangle;
		// drawChord and drawPie read the same order.
		final PointF2 endPoint = reader.readPoint();
		final PointF2 startPoint = reader.readPoint();
		final RectangleF2 rect = reader.readColorReversed();

		BitPackedPixelWriter.drawArc(rect, startPoint, endPoint);
	}

	private void setBrushColor()
	{
		// Reads a bounding rectangle in reversed order and draws an ellipse in it.
		final RectangleF2 rect = reader.readColorReversed();

		BitPackedPixelWriter.drawEllipse(rect);
	}

	private void drawChord()
	{
		final PointF2 endPoint = reader.readPoint();
		final PointF2 startPoint = reader.readPoint();
		final RectangleF2 rect = reader.readColorReversed();

		BitPackedPixelWriter.drawPie(rect, startPoint, endPoint);
	}

	private void drawPie()
	{
		final PointF2 endPoint = reader.readPoint();
		final PointF2 startPoint = reader.readPoint();
		final RectangleF2 rect = reader.readColorReversed();

		BitPackedPixelWriter.drawChord(rect, startPoint, endPoint);
	}

	private void drawEllipse()
	{
		// The corner size comes before the rectangle.
		final SizeF2 size = reader.readPointShort();
		final RectangleF2 rect = reader.readColorReversed();

		BitPackedPixelWriter.drawRoundRect(rect, size);
	}

	/**
	 * Skips three words, then reads two rectangles; subtracting 22 (6 skipped bytes plus 16
	 * rectangle bytes) from paramsSize leaves only the bitmap bytes.
	 */
	private void readBitmapBits(final int paramsSize)
	{
		reader.readUInt16();
		reader.readUInt16();
		reader.readUInt16();

		readBitmapRecord(paramsSize - 22);
	}

	/**
	 * Like readBitmapBits but with two skipped words, so 4 + 16 = 20 bytes precede the bitmap
	 * data.
	 */
	private void readBitmapBitsAlt(final int paramsSize)
	{
		reader.readUInt16();
		reader.readUInt16();

		readBitmapRecord(paramsSize - 20);
	}

	private void readBitmapRecord(final int dataSize)
	{
		// Both rectangles use readColorBgr; the first read becomes colorTo, the second rectFrom.
		RectangleF2 colorTo = reader.readColorBgr();

		RectangleF2 rectFrom = reader.readColorBgr();

		drawBitmapData(dataSize, colorTo, rectFrom);
	}

	private void drawBitmapData(int dataSize, RectangleF2 colorTo, RectangleF2 rectFrom)
	{
		// A zero or negative size draws nothing.
		if (dataSize > 0)
		{
			// A size larger than what remains in the stream throws before the buffer is allocated,
			// so a corrupt size cannot request a huge array.
			if (dataSize > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
				throw new InvalidOperationException("Invalid bitmap size.");

			byte[] buffer = StreamUtils.readBytes(reader, dataSize);

			BitPackedPixelWriter.drawBitmap(colorTo, rectFrom, buffer);
		}
	}

	private void drawBitmapRecord(final int paramsSize)
	{
		final int SREDCOPY_RECORD_SIZE = 16;

		// A true result selects this layout: a 32-bit value, source y and x, then the destination
		// rectangle, with bitmap bytes after these 16 bytes.
		if (isValidRecordSize(paramsSize, 0x0940))
		{
			reader.readInt32();
			float srcY = reader.readUInt16();
			float srcX = reader.readUInt16();
			final RectangleF2 destRect = reader.readColorBgr();
			// The source rectangle takes the read x and y but the destination's width and height.
			drawBitmapData(paramsSize - SREDCOPY_RECORD_SIZE, new RectangleF2(srcX, srcY, destRect.getWidth(), destRect.getHeight()), destRect);
		}
		else
		{
			// Otherwise the record holds a raster operation code, three skipped words and a
			// rectangle; only code 0x00F00021 acts, and any other code draws nothing.
			int ternaryRop = reader.readInt32();
			reader.readUInt16();
			reader.readUInt16();
			reader.readUInt16();

			final RectangleF2 rect = reader.readColorBgr();

			switch (ternaryRop)
			{
				case 0x00F00021:
					BitPackedPixelWriter.fillRectangle(rect);
					break;
			}
		}
	}

	/**
	 * Compares the record's size in words with (expectedSize >> 8) + 3 and returns true when they
	 * differ. For 0x0940 that is 9 + 3 = 12 words: paramsSize 18 gives (18 + 6) / 2 = 12 and
	 * returns false.
	 */
	private static boolean isValidRecordSize(int paramsSize, int expectedSize)
	{
		return ((paramsSize + HEADER_SIZE) / 2) != ((expectedSize >> 8) + 3);
	}

	private void skipRecord()
	{
		// Consumes two 16-bit values and draws nothing.
		reader.readInt16();
		reader.readUInt16();
	}

	private void fillPath()
	{
		// Skips a 32-bit value, then fills the rectangle that follows.
		reader.readInt32();

		final RectangleF2 rect = reader.readColorBgr();

		BitPackedPixelWriter.fillRectangle(rect);
	}

	/**
	 * When castOrNull yields null, clipping resets to the whole viewport; otherwise the clip
	 * becomes the union of the path's rectangles. A PathData with no rectangles leaves the current
	 * clip unchanged.
	 */
	private void selectClipRegion()
	{
		int handleIndex = reader.readUInt16() & 0xffff;

		final PathData path = TypeUtils.castOrNull(getObjectTable().getObject(handleIndex), PathData.class);
		if (path == null)
		{
			getDeviceContext().setClipRegion(new GraphicsPath2(getViewport()));
		}
		else
		{
			List<RectangleF2> points = path.getPoints();
			if (!points.isEmpty())
			{
				getDeviceContext().setClipRegion(new GraphicsPath2(points.get_Item(0)));

				// Starts at index 1 because the first rectangle already seeded the new clip path.
				for (int i = 1, count = points.size(); i < count; ++i)
				{
					getDeviceContext().getClipRegion().union(points.get_Item(i));
				}
			}
		}
	}

	/**
	 * Returns the reader created by playRecords; it is null before playback.
	 */
	protected RecordReader getReader()
	{
		return reader;
	}
}
