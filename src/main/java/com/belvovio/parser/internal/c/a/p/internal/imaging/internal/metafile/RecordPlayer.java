/*
 * Replays a metafile stream record by record, starting at the context's start position. Each
 * record begins with a 32-bit type and a 32-bit byte length. playRecords reads the header, and
 * dispatchRecord maps the type to a handler. Each handler reads its own payload through the shared
 * reader and then calls the renderer, or the graphics state and current point inherited from
 * BaseRecordPlayer. After every handler, the loop moves the stream to the record's declared end,
 * so handlers may leave payload bytes unread.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ColorTableReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Region;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Plays metafile records from the context's start position and dispatches each record by its type.
 */
class RecordPlayer extends BaseRecordPlayer {
    /**
     * Created anew by each playRecords call over the context stream, and used by every handler, so
     * handlers only work while playRecords is running.
     */
    private MetafileDataReader reader;
    /**
     * Counts state saves minus restores: record 33 raises it after saving, and record 34 lowers it
     * before restoring.
     */
    private int stateDepth;

    @Override
    protected void playRecords() {
        DataStream stream = getContext().getStream();
        stream.setPosition(getContext().getStartPosition());
        reader = new MetafileDataReader(stream);
        // Stops once fewer than 8 bytes, one full header, remain. For example, with a length of
        // 100 and the position at 96, 96 + 8 = 104 > 100, so the loop ends.
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength()) {
            int recordStart = (int) stream.getPosition();
            int function = reader.readInt32();
            int recordLen = reader.readInt32();
            // Types 0 and 14 make dispatchRecord return false, which ends playback before the
            // length is even checked.
            if (!dispatchRecord(function)) {
                return;
            }
            // A zero or negative length would set recordEnd at or before recordStart, so the same
            // header would be read again forever; playback stops instead.
            if (recordLen <= 0) {
                return;
            }
            // For example, a record at 40 with length 24 ends at 64. If the handler stopped at 52
            // the stream jumps forward to 64, and if it read on to 70 it is moved back to 64.
            int recordEnd = recordStart + recordLen;
            if (stream.getPosition() != recordEnd) {
                stream.setPosition(recordEnd);
            }
        }
    }

    /**
     * Returns false only for types 0 and 14. Any unlisted type does nothing and returns true,
     * leaving playRecords to skip its payload by the declared length.
     */
    private boolean dispatchRecord(int function) {
        switch (function) {
            case 0: return false;
            // The poly handlers take a flag set: bit value 1 reads 16-bit coordinates, and bit
            // value 2 starts the shape at the current point and moves the current point to its
            // end. So 0, 1, 2 and 3 cover the four combinations.
            case 2: drawPolyline(0); break;
            case 3: drawPolyBezier(0); break;
            case 4: drawPolygon(0); break;
            case 5: drawPolyline(2); break;
            case 6: drawPolygon(2); break;
            case 7: drawPolyPolygons(0); break;
            case 8: drawPolyBezierTo(0); break;
            case 9: setViewportExtent(reader.readSize()); break;
            case 10: setWindowOrigin(reader.readPoint()); break;
            case 11: setPixelSize(reader.readSize()); break;
            case 12: setViewportOrigin(reader.readPoint()); break;
            case 14: return false;
            case 15: drawPathSegmentRecord(); break;
            case 17: setPolyFillMode(reader.readInt32()); break;
            case 18: setMiterLimit(reader.readInt32()); break;
            case 19: setTextColorRecord(); break;
            case 20: setTextSpacing(); break;
            case 21: setArcDirectionRecord(); break;
            case 22: setRopMode(reader.readInt32()); break;
            case 24: setBrushColor(reader.readColor()); break;
            case 25: setBackgroundColor(reader.readColor()); break;
            case 26: setWindowExtent(reader.readSize()); break;
            case 27: moveTo(reader.readPoint()); break;
            case 28: selectNullObject(); break;
            case 29: setClipRegion(reader.readRectangle()); break;
            case 30: setWindowRect(reader.readRectangle()); break;
            // scaleSize consumes the four scale integers of the payload. Type 31 scales
            // getMapping()'s size into the mapping extent, and type 32 scales the state's mapping
            // size into the viewport extent.
            case 31: setMappingExtent(scaleSize(getMapping().getSize())); break;
            case 32: setViewportExtent(scaleSize(getState().getMapping().getSize())); break;
            case 33: 
                saveState(); 
                stateDepth++;
                break;
            case 34: 
                {
                    stateDepth--;
                    restoreState();
                    break;
                }
            case 35: drawTextRecord(); break;
            case 36: drawTextExRecord(); break;
            case 37: setMapMode(reader.readInt32()); break;
            case 38: drawTriangle(); break;
            case 39: drawPolygonFromRecord(); break;
            case 40: setPenStyle(reader.readInt32()); break;
            case 42: drawEllipse(); break;
            case 43: setTextBounds(reader.readRectangle()); break;
            case 44: drawLineTo(); break;
            case 45: drawArcRecord(0); break;
            case 46: drawChord(); break;
            case 47: drawArcSegment(); break;
            case 49: drawBezierSegmentsRecordPolygon(); break;
            case 54: lineTo(reader.readPoint()); break;
            case 55: drawArcRecord(2); break;
            case 56:
                drawPieSliceRecord(0);
                break;
            case 59: beginPath(); break;
            case 60: endPath(); break;
            case 61: closeFigure(); break;
            case 62: fillPath(); break;
            case 63: strokeAndFillPath(); break;
            case 64: strokePath(); break;
            case 67: setBackgroundMode(); break;
            case 71: drawPatBlt(); break;
            case 72: drawMaskBlt(); break;
            case 73: drawPlgBlt(); break;
            case 74: drawBitBlt(); break;
            case 75: selectObject(); break;
            case 76: drawStretchRecord(); break;
            case 77: drawDibStretch(true); break;
            case 81: drawBitmapRecord(); break;
            case 82: drawCurve(); break;
            case 83: readTextSequence(); break;
            case 84: drawText(); break;
            case 85: drawPolyline(1); break;
            case 86: drawPolyBezier(1); break;
            case 87: drawPolygon(1); break;
            case 88: drawPolyline(3); break;
            case 89: drawPolygon(3); break;
            case 90: drawPolyPolygons(1); break;
            case 91: drawPolyBezierTo(1); break;
            case 92: drawPieSliceRecord(1); break;
            case 93: drawBezierSegmentsRecord(); break;
            case 94: drawBezierPoints(); break;
            case 95: drawRectangle(); break;
            case 96: drawTextArray(); break;
            case 97: drawTextExArray(); break;
            case 98: setStretchMode(); break;
        }
        return true;
    }

    /**
     * Reads the bounds rectangle, then fourteen integers, several of them skipped. srcRect takes
     * its position from the first two values and its size from the last two. A usage of 0 only
     * fills srcRect, with no pixel data read.
     */
    private void drawBitmapRecord() {
        reader.readRectangle();
        int top = reader.readInt32();
        int left = reader.readInt32();
        int height = reader.readInt32();
        int width = reader.readInt32();
        int y = reader.readInt32();
        int x = reader.readInt32();
        reader.readInt32();
        int imageSize = reader.readInt32();
        reader.readInt32();
        int usage = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        int widthSrc = reader.readInt32();
        int heightSrc = reader.readInt32();

        RectangleF2 srcRect = new RectangleF2(top, left, widthSrc, heightSrc);

        if (usage == 0) {
            renderer.fillRectangle(srcRect);
        }
        else {
            byte[] imageData = ImageUtils.readBitmapData(reader, imageSize, usage);
            // The destination rectangle is built from the third to sixth integers, in the order
            // they were read.
            RectangleF2 destRect = new RectangleF2(height, width, y, x);
            renderer.drawBitmap(destRect, srcRect, imageData);
        }
    }

    /**
     * Shared by record 77, where stretched is true, and record 76, where it is false. After the
     * bounds it reads seven integers, a matrix, a colour and five more integers, of which only the
     * third and the fifth are kept.
     */
    private void drawDibStretch(boolean stretched) {
        reader.readRectangle();
        int v1 = reader.readInt32();
        int v2 = reader.readInt32();
        int v3 = reader.readInt32();
        int v4 = reader.readInt32();
        int v5 = reader.readInt32();
        int v6 = reader.readInt32();
        int v7 = reader.readInt32();
        Matrix2 matrix = reader.readMatrix();
        Color2 color = reader.readColor();
        reader.readInt32();
        reader.readInt32();
        int value = reader.readInt32();
        reader.readInt32();
        int usage = reader.readInt32();

        RectangleF2 srcRect = new RectangleF2(v1, v2, v3, v4);

        if (usage == 0) {
            // v5 holds the raster operation code
            switch (v5) {
                // Only these three codes have an effect when no pixel data follows. The first sets
                // the inherited stretchMode flag, the other two fill srcRect, and any other code
                // is ignored.
                case 0x5A0049: stretchMode = true; break;
                case 0xcc0020:
                case 0xf00021: renderer.fillRectangle(srcRect);	break;
            }
        }
        else {
            // only the stretch record carries a source size; the plain blit copies the destination size
            int width = stretched ? reader.readInt32() : v3;
            int height = stretched ? reader.readInt32() : v4;
            byte[] imageData = ImageUtils.readBitmapData(reader, value, usage);
            // The destination position comes from v6 and v7, and its size from the pair chosen
            // above.
            RectangleF2 destRect = new RectangleF2(v6, v7, width, height);
            renderer.drawDib(destRect, srcRect, matrix, color, v5, imageData);
        }
    }

    private void drawStretchRecord() {
        drawDibStretch(false);
    }

    private void setArcDirectionRecord() {
        getState().setArcDirection(reader.readInt32());
    }

    /**
     * Reads a matrix and a combine mode and multiplies them into the state's transform. The
     * renderer is told to update only after the state already holds the result.
     */
    private void drawTextExRecord() {
        Matrix2 matrix = reader.readMatrix();
        int mode = reader.readInt32();
        getState().multiplyTransform(matrix, mode);
        renderer.updateTransform();
    }

    /**
     * Replaces the state's transform outright rather than combining it, then has the renderer
     * update.
     */
    private void drawTextRecord() {
        Matrix2 matrix = reader.readMatrix();
        getState().setTransform(matrix);
        renderer.updateTransform();
    }

    /**
     * The path records carry no payload of their own and go straight to the renderer.
     */
    private void beginPath() {
        renderer.beginPath();
    }

    private void endPath() {
        renderer.endPath();
    }

    private void closeFigure() {
        renderer.closeFigure();
    }

    private void fillPath() {
        renderer.fillPath();
    }

    private void strokeAndFillPath() {
        renderer.strokeAndFillPath();
    }

    private void strokePath() {
        renderer.strokePath();
    }

    private void setStretchMode() {
        getState().setStretchMode(reader.readInt32());
    }

    /**
     * Skips the bounds and one integer, then reads a brush index and the shared destination block.
     * The brush found in the state at that index is passed as the third argument.
     */
    private void drawPatBlt() {
        reader.readRectangle();
        reader.readInt32();
        int brush = reader.readInt32();
        StateDrawRecord state = drawStateFromReader();
        renderer.drawBitBlt(state, null, getState().getBrush(brush));
    }

    /**
     * Builds an ArrowTip from the state brush at the index read as mode, together with the
     * following integer colour. It passes that as the second argument with no brush.
     */
    private void drawMaskBlt() {
        reader.readRectangle();
        reader.readInt32();
        int mode = reader.readInt32();
        int color = reader.readInt32();
        reader.readInt32();
        ArrowTip pb = new ArrowTip(getState().getBrush(mode), color);
        StateDrawRecord state = drawStateFromReader();
        renderer.drawBitBlt(state, pb, null);
    }

    /**
     * Uses a fixed Color2.BLUE ArrowTip instead of anything read from the record.
     */
    private void drawPlgBlt() {
        reader.readRectangle();
        reader.readInt32();
        StateDrawRecord state = drawStateFromReader();
        ArrowTip pb = new ArrowTip(Color2.BLUE);
        renderer.drawBitBlt(state, pb, null);
    }

    /**
     * Like the other blits, but uses the currently selected brush from the state.
     */
    private void drawBitBlt() {
        reader.readRectangle();
        reader.readInt32();
        StateDrawRecord state = drawStateFromReader();
        renderer.drawBitBlt(state, null, getState().getCurrentBrush());
    }

    private StateDrawRecord drawStateFromReader() {
        StateDrawRecord s = new StateDrawRecord();
        s.read(reader);
        return s;
    }

    /**
     * The renderer clip is reset before any field is read. Flags 1 to 4 read an object into the
     * clip holder's brush, pen, palette or font file slot. Any other flag except 5 reads the
     * object and disposes of it. Flag 5 sets the state object, or clears it without reading
     * further when packale is 0.
     */
    private void selectObject() {
        renderer.resetClip();
        int packale = reader.readInt32();
        int flag = reader.readInt32();
        // flag 5 replaces the selected object; other flags update the clip holder
        if (flag != 5) {
            Region contextObj = ColorTableReader.readColorTable(reader);
            switch (flag) {
                case 1: getState().getClip().setBrush(contextObj); break;
                case 2: getState().getClip().setPen(contextObj); break;
                case 3: getState().getClip().setPalette(contextObj);	break;
                case 4: getState().getClip().setFontFile(contextObj); break;
                // Nothing keeps an object read under an unknown flag, so it is disposed of
                // straight away.
                default: contextObj.dispose(); break;
            }
        }
        else if (packale == 0) {
            getState().setObject((Region) null);
        }
        else {
            Region contextObj = ColorTableReader.readColorTable(reader);
            getState().setObject(contextObj);
        }
    }

    private void setBackgroundMode() {
        int mode = reader.readInt32();
        renderer.setBackgroundMode(mode);
    }

    /**
     * Record 28 reads no payload and only clears the selected object.
     */
    private void selectNullObject() {
        getState().setObject((Region) null);
    }

    private void setTextColorRecord() {
        // The renderer receives the value read back from the state, not the raw integer.
        getState().setTextColor(reader.readInt32());
        renderer.setTextColor(getState().getTextColor());
    }

    private void setTextSpacing() {
        // Unsigned values above Integer.MAX_VALUE wrap to negative numbers in this cast.
        getState().setTextSpacing((int) reader.readUInt32());
    }

    /**
     * Reads four integers and scales size by two fractions. For example, an 800 by 600 size with
     * values 1, 2, 3 and 4 gives 800 * 1 / 2 = 400 wide and 600 * 3 / 4 = 450 high. A zero in the
     * second or fourth value throws, which ends playback through playRecords.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        int height = reader.readInt32();
        int width = reader.readInt32();
        int xDenom = reader.readInt32();
        int yDenom = reader.readInt32();
        // the record holds x numerator, x denominator, y numerator, y denominator
        if (width != 0 && yDenom != 0) {
            return new SizeF2(size.getWidth() * height / width, size.getHeight() * xDenom / yDenom);
        }
        throw new InvalidOperationException("Invalid scale values.");
    }

    /**
     * Record 83 uses the same layout as record 84.
     */
    private void readTextSequence() {
        drawText();
    }

    /**
     * Reads one string entry: a point, a character count, two integers, a rectangle and another
     * integer, then the characters. A count of 0 returns straight after the count, so inside
     * drawTextArray the next entry is read from that position.
     */
    private void drawTextString() {
        PointF3 location = reader.readPoint();
        int length = reader.readInt32();
        if (length ==  0) {
            return;
        }
        reader.readInt32();
        int options = reader.readInt32();
        reader.readRectangle();
        reader.readInt32();
        String value;
        // With option bit 0x10 set, the values are glyph codes mapped through the current font;
        // otherwise they are read directly as length characters.
        if ((options & 0x10) != 0) {
            int[] data = reader.readUShortArray(length);
            value = decodeCharCodes(data);
        }
        else {
            value = reader.readUnicodeString(length);
        }
        renderer.drawString(location, value);
    }

    /**
     * Returns the empty string when the font, its font file or its glyph map is missing. Otherwise
     * each code is looked up in the glyph map, and that glyph's character is appended, one per
     * code.
     */
    private String decodeCharCodes(int[] charCodes) {
        if (getState().getFont() == null || getState().getFont().getFontFile() == null || getState().getFont().getFontFile().getGlyphMap() == null) {
            return StringUtils.EMPTY;
        }

        GlyphMap map = getState().getFont().getFontFile().getGlyphMap();
        StringAccumulator sb = new StringAccumulator(charCodes.length);
        for (int charCode : charCodes) {
            sb.append(map.findGlyphByCode(charCode).getCharCode());
        }
        return sb.toString();
    }

    /**
     * Skips the bounds, one integer and two floats, then draws a single string entry.
     */
    private void drawText() {
        reader.readRectangle();
        reader.readInt32();
        reader.readSingle();
        reader.readSingle();
        drawTextString();
    }

    private void drawTextExArray() {
        drawTextArray();
    }

    /**
     * Reads the same header as drawText, then a count, and draws that many string entries one
     * after another. A count of zero or less draws nothing. Record 97 shares this layout.
     */
    private void drawTextArray() {
        reader.readRectangle();
        reader.readInt32();
        reader.readSingle();
        reader.readSingle();
        int charCount = reader.readInt32();
        for (int i = 0; i < charCount; i++) {
            drawTextString();
        }
    }

    /**
     * Record 44 draws a rounded rectangle, using the bounds and a size read after them.
     */
    private void drawLineTo() {
        RectangleF2 bounds = reader.readRectangle();
        SizeF2 referenceSize = reader.readSize();
        renderer.drawRoundRect(bounds, referenceSize);
    }

    /**
     * Record 15 sets one pixel at the point to the colour that follows it.
     */
    private void drawPathSegmentRecord() {
        PointF3 pt = reader.readPoint();
        Color2 color = reader.readColor();
        renderer.setPixel(pt, color);
    }

    /**
     * Returns a new array one longer than points, with the current point copied into slot 0. For
     * example, a current point (5,5) and the points [(1,1),(2,2)] give [(5,5),(1,1),(2,2)].
     */
    private PointF3[] prependPointArray(final PointF3[] points) {
        PointF3[] result = (PointF3[]) ArrayHelper2.asArray(ArrayHelper2.createArray(TypeUtils.typeOf(PointF3.class), points.length + 1));
        getCurrentPoint().copyTo(result[0]);
        ArrayHelper2.copy(points, 0, result, 1, points.length);
        return result;
    }

    /**
     * The bounds rectangle is read only to step past it. An empty point list draws nothing and
     * leaves the current point alone.
     */
    private void drawPolygon(int polyFlags) {
        reader.readRectangle();
        PointF3[] points;
        if (hasFlagBitOne(polyFlags)) {
            points = reader.readPointS16ArrayWithCount();
        }
        else {
            points = reader.readPointArrayWithCount();
        }
        if (points.length < 1) {
            return;
        }

        // Chained form: the polygon starts at the current point, and afterwards the current point
        // is its last vertex.
        if (hasFlagBitTwo(polyFlags)) {
            points = prependPointArray(points);
            renderer.drawPolygon(points);
            setCurrentPoint(points[points.length - 1]);
        }
        else {
            renderer.drawPolygon(points);
        }
    }

    private void drawPolyline(int polyFlags) {
        reader.readRectangle();
        PointF3[] points;
        if (hasFlagBitOne(polyFlags)) {
            points = reader.readPointS16ArrayWithCount();
        }
        else {
            points = reader.readPointArrayWithCount();
        }

        if (points.length < 1) {
            return;
        }

        // As in drawPolygon, the chained form draws from the current point and moves it to the
        // last point.
        if (hasFlagBitTwo(polyFlags)) {
            points = prependPointArray(points);
            renderer.drawPolyline(points);
            setCurrentPoint(points[points.length - 1]);
        }
        else {
            renderer.drawPolyline(points);
        }
    }

    /**
     * Reads a group of point lists in one layout and hands them all to the renderer in one call.
     */
    private void drawPolyPolygons(int polyFlags) {
        reader.readRectangle();
        PointF3[][] points = hasFlagBitOne(polyFlags)
                ? reader.readPolyPolygonShorts()
                : reader.readPolyPolygonPoints();
        renderer.drawPolyPolygon(points);
    }

    private void drawPolyBezier(int polyFlags) {
        reader.readRectangle();
        PointF3[] points = hasFlagBitOne(polyFlags)
                ? reader.readPointS16ArrayWithCount()
                : reader.readPointArrayWithCount();
        renderer.drawPolyBezier(points);
    }

    /**
     * Reads the same grouped point-list layout as drawPolyPolygons, choosing 16-bit or 32-bit
     * coordinates by bit value 1.
     */
    private void drawPolyBezierTo(int polyFlags) {
        reader.readRectangle();
        if (hasFlagBitOne(polyFlags)) {
            renderer.drawPolyBezierTo(reader.readPolyPolygonShorts());
        }
        else {
            renderer.drawPolyBezierTo(reader.readPolyPolygonPoints());
        }
    }

    /**
     * Records 56 and 92 read a count, that many points, and one type byte per point. A count above
     * the remaining byte count is rejected before any array is read; for example, 12 with 10 bytes
     * left returns at once.
     */
    private void drawPieSliceRecord(int polyFlags) {
        reader.readRectangle();
        int count = reader.readInt32();
        DataStream stream = getContext().getStream();
        if (count < 1 || count > stream.getLength() - stream.getPosition()) {
            return;
        }
        PointF3[] points;
        if (hasFlagBitOne(polyFlags)) {
            points = reader.readPointS16Array(count);
        }
        else {
            points = reader.readPointArray(count);
        }
        int[] types = reader.readByteArray(count);

        // each type byte marks its point as a move (6), line (2) or bezier (4); bit 1 closes the figure
        int i = 0;
        do {
            // Example with types [6,4,4,4]: point 0 becomes the current point. Then points 1 to 3
            // with the current point form one four-point polyline, and i ends at 4.
            int start = i;
            if ((types[i] & 0x06) == 6) {
                setCurrentPoint(points[i]);
                i++;
                if (i >= count) {
                    return;
                }
            }

            // A point with bit value 2 goes to renderer.moveTo and becomes the current point. If
            // it also has bit value 1, processing of the whole record ends.
            if ((types[i] & 0x02) == 2) {
                renderer.moveTo(points[i]);
                setCurrentPoint(points[i]);
                if ((types[i] & 0x01) == 0x01) {
                    return;
                }
                i++;
                if (i >= count) {
                    return;
                }
            }

            if ((types[i] & 0x04) == 4) {
                // A bezier needs points i, i+1 and i+2. For example, with a count of 4 and i at 2,
                // 4 >= 4 stops the record.
                if (i + 2 >= count) {
                    return;
                }
                PointF3[] bezierPoints = new PointF3[4];
                bezierPoints[0] = getCurrentPoint().copy();
                bezierPoints[1] = points[i].copy();
                i++;
                bezierPoints[2] = points[i].copy();
                i++;
                bezierPoints[3] = points[i].copy();
                // The current point and the three points read are drawn as a polyline through all
                // four.
                renderer.drawPolyline(bezierPoints);
                setCurrentPoint(points[i]);
                if ((types[i] & 0x01) == 1) {
                    return;
                }
                i++;
            }

            // A type matching no branch, such as 0, would otherwise leave i unchanged and loop
            // forever.
            if (i == start) {
                i++;
            }
        } while (i < count);
    }

    /**
     * Records 45, with flags 0, and 55, with flags 2. Only with bit value 2 does the second point
     * become the current point.
     */
    private void drawArcRecord(int polyFlags) {
        RectangleF2 rect = reader.readRectangle();
        PointF3 p1 = reader.readPoint();
        PointF3 p2 = reader.readPoint();
        renderer.drawOpenArc(rect, p1, p2);
        if ((polyFlags & 2) == 2) {
            setCurrentPoint(p2);
        }
    }

    private void drawEllipse() {
        RectangleF2 bounds = reader.readRectangle();
        // The position is kept as read, and only the width and height are rounded.
        RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), MathUtils.round(bounds.getWidth()), MathUtils.round(bounds.getHeight()));
        renderer.drawEllipse(r);
    }

    /**
     * Record 46 passes a rectangle and two points to drawChord, and record 47 passes the same
     * layout to drawArc.
     */
    private void drawChord() {
        RectangleF2 rect = reader.readRectangle();
        PointF3 p2 = reader.readPoint();
        PointF3 p3 = reader.readPoint();
        renderer.drawChord(rect, p2, p3);
    }

    private void drawArcSegment() {
        RectangleF2 rect = reader.readRectangle();
        PointF3 p2 = reader.readPoint();
        PointF3 p3 = reader.readPoint();
        renderer.drawArc(rect, p2, p3);
    }

    /**
     * Each of the following record handlers fills one reader object and hands it to the inherited
     * drawPointList. Record 39 uses PointListReader.read, and records 93 and 94 use its
     * readWithCount form.
     */
    private void drawPolygonFromRecord() {
        PointListReader pd = new PointListReader();
        pd.read(reader);
        drawPointList(pd);
    }

    private void drawBezierPoints() {
        PointListReader pd = new PointListReader();
        pd.readWithCount(reader);
        drawPointList(pd);
    }

    private void drawBezierSegmentsRecord() {
        drawBezierPoints();
    }

    /**
     * Records 82, 38, 95 and 49 use CurveReader, RectangleReader.read,
     * RectangleReader.readWithDimensions and PolygonReader respectively.
     */
    private void drawCurve() {
        CurveReader curve = new CurveReader();
        curve.read(reader);
        drawPointList(curve);
    }

    private void drawTriangle() {
        RectangleReader rect = new RectangleReader();
        rect.read(reader);
        drawPointList(rect);
    }

    private void drawRectangle() {
        RectangleReader rect = new RectangleReader();
        rect.readWithDimensions(reader);
        drawPointList(rect);
    }

    private void drawBezierSegmentsRecordPolygon() {
        PolygonReader polygonData = new PolygonReader();
        polygonData.read(reader);
        drawPointList(polygonData);
    }

    /**
     * Bit value 1 selects 16-bit point coordinates in the poly handlers.
     */
    private static boolean hasFlagBitOne(int polyFlags) {
        return (polyFlags & 1) == 1;
    }

    /**
     * Bit value 2 selects drawing from the current point and moving it afterwards; drawArcRecord
     * tests the same bit inline.
     */
    private static boolean hasFlagBitTwo(int polyFlags) {
        return (polyFlags & 2) == 2;
    }
}
