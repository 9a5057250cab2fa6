/*
 * Replays a metafile record stream, starting at the context's start position, onto the device
 * context, object table and canvas held by the base player. Each record starts with a 32-bit word
 * count and a 16-bit function number, and the data size is the word count times two minus the 6
 * header bytes. dispatchRecord reads each record's parameters through the shared recordReader and
 * forwards them to drawing, state or object-table calls. After every record the stream is put back
 * at the record's computed end, so a handler that reads fewer bytes than its record, or none at
 * all, does not shift the next header. Playback ends at the end of the stream, at a record whose
 * size is below the header, or when dispatchRecord returns false.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.EncodingUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

class WmfRecordPlayer extends BaseRecordPlayer {
    private static final int headerSize = 6;

    /**
     * Created anew on each playRecords call and shared by every handler; it is null until playback
     * starts.
     */
    private RecordReader recordReader;

    // Plays records until the end of the stream or until a record stops playback
    @Override
    protected void playRecords() {
        DataStream stream = getContext().getStream();
        stream.setPosition(getContext().getStartPosition());
        recordReader = new RecordReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            int wordCount = recordReader.readInt32();
            int function = recordReader.readUInt16() & 0xffff;
            // The data position is taken after the 6 header bytes, which is why headerSize is
            // subtracted below. For example, wordCount 5 gives 10 - 6 = 4 data bytes.
            int position = (int) stream.getPosition();
            int dataSize = (wordCount * 2) - headerSize;
            // A word count below 3 cannot even cover its own header, so playback stops here
            // instead of seeking backwards.
            if (dataSize < 0) {
                break;
            }

            if (!dispatchRecord(function, dataSize)) {
                break;
            }
            int nextPosition = position + dataSize;
            // The stream is reset to the end of the record whether the handler under-read or
            // over-read its data.
            if (stream.getPosition() != nextPosition) {
                stream.setPosition(nextPosition);
            }
        }
    }

    /**
     * Function 0 is the only value that ends playback. Unknown functions fall through to true, so
     * the loop skips them using the size from the header. recordSize is passed only to the
     * handlers that need to know how many image bytes remain.
     */
    protected boolean dispatchRecord(int function, int recordSize) {
        switch (function) {
            case 0x0000:
                return false;
            case 0x001E:
                saveState();
                break;
            case 0x00F7:
                addDefaultRecord();
                break;
            case 0x0102:
                setBackgroundMode(recordReader.readInt16());
                break;
            case 0x0103:
                applyMapMode(recordReader.readInt16());
                break;
            case 0x0104:
                setBkColorMode();
                break;
            case 0x0106:
                setTextAlign();
                break;
            case 0x0108:
                setMapMode();
                break;
            case 0x0127:
                restoreState();
                break;
            case 0x012A:
                drawWithStockObject();
                break;
            case 0x012B:
                drawWithBrush();
                break;
            case 0x012C:
                setClipRegion();
                break;
            case 0x012D:
                selectObject(recordReader.readUInt16() & 0xffff);
                break;
            case 0x012E:
                setTextAlignment(recordReader.readUInt16() & 0xffff);
                break;
            case 0x0142:
                addTransformRecord();
                break;
            case 0x01F0:
                deleteObject(recordReader.readUInt16() & 0xffff);
                break;
            case 0x01F9:
                addRecordWithArgs();
                break;
            case 0x0201:
                setBackgroundColor(recordReader.readColor());
                break;
            case 0x0209:
                setTextColor(recordReader.readColor());
                break;
            case 0x020B:
                setWindowOrigin(recordReader.readPoint());
                break;
            case 0x020C:
                setWindowExtent(recordReader.readSize());
                break;
            case 0x020D:
                setViewportOrigin(recordReader.readPoint());
                break;
            case 0x020E:
                setViewportExtent(recordReader.readSize());
                break;
            case 0x020F:
                offsetWindowOrigin();
                break;
            case 0x0211:
                offsetViewportOrigin();
                break;
            case 0x0213:
                lineTo(recordReader.readPoint());
                break;
            case 0x0214:
                setCurrentPosition(recordReader.readPoint());
                break;
            case 0x0220:
                offsetClipRegion(recordReader.readSize());
                break;
            case 0x0228:
                drawObject();
                break;
            case 0x02FA:
                addSimpleRecord();
                break;
            case 0x02FB:
                addCurveRecord();
                break;
            case 0x02FC:
                addPointListRecord();
                break;
            case 0x0324:
                drawPolygon();
                break;
            case 0x0325:
                drawPolyline();
                break;
            case 0x0410:
                // Both scaling cases read their numerators and denominators in scaleSize. This
                // case takes its base size from the device context state, while 0x0412 takes it
                // from the current state and applies the result as a viewport extent.
                setWindowExtent(scaleSize(getDeviceContext().getState().getWindowSize()));
                break;
            case 0x0412:
                applyViewportExtent(scaleSize(getCurrentState().getWindowSize()));
                break;
            case 0x0415:
                excludeClipRect(recordReader.readRectangle());
                break;
            case 0x0416:
                intersectClipRect(recordReader.readRectangle());
                break;
            case 0x0418:
                drawPath();
                break;
            case 0x041B:
                drawRectangle(recordReader.readRectangle());
                break;
            case 0x041F:
                drawBitmap();
                break;
            case 0x0429:
                drawWithFont();
                break;
            case 0x0521:
                drawText();
                break;
            case 0x0538:
                drawPolyPolygon();
                break;
            case 0x061C:
                drawRoundRect();
                break;
            case 0x061D:
                drawPathRecord();
                break;
            case 0x0626:
                skipRecord();
                break;
            case 0x06FF:
                addObjectRecord();
                break;
            case 0x0817:
                drawArc();
                break;
            case 0x081A:
                drawChord();
                break;
            case 0x0830:
                drawEllipse();
                break;
            case 0x0940:
                drawEmfRecord(recordSize);
                break;
            case 0x0A32:
                drawTextEx();
                break;
            case 0x0B41:
                drawBitmapBits(recordSize);
                break;
            case 0x0F43:
                drawStretchDib(recordSize);
                break;
            default:
                break;
        }

        return true;
    }

    private void drawObject() {
        int descriptor = recordReader.readUInt16() & 0xffff;
        int objectIndex = recordReader.readUInt16() & 0xffff;

        // The descriptor word selects a DrawState in the object table. The second word selects the
        // device-context object that is passed to the canvas as the third argument.
        DrawState drawState = (DrawState) getObjectTable().getObject(descriptor);
        canvas.draw(drawState, null, getDeviceContext().getObject(objectIndex));
    }

    private void drawWithFont() {
        int descriptor = recordReader.readUInt16() & 0xffff;
        int objectIndex = recordReader.readUInt16() & 0xffff;

        // One 16-bit parameter is skipped before the escapement value that goes into the ArrowTip.
        recordReader.readInt16();
        short escapement = recordReader.readInt16();

        ArrowTip arrowTip = new ArrowTip(getDeviceContext().getObject(objectIndex), escapement);
        DrawState drawState = (DrawState) getObjectTable().getObject(descriptor);
        canvas.draw(drawState, arrowTip, null);
    }

    private void drawWithStockObject() {
        int index = recordReader.readUInt16() & 0xffff;
        DrawState drawState = (DrawState) getObjectTable().getObject(index);
        canvas.draw(drawState, new ArrowTip(Color2.BLACK), null);
    }

    private void drawWithBrush() {
        int index = recordReader.readUInt16() & 0xffff;
        DrawState drawState = (DrawState) getObjectTable().getObject(index);
        canvas.draw(drawState, null, getDeviceContext().getDefaultBrush());
    }

    /**
     * The offset is added to the position held in the device context's state, and the transform is
     * reapplied afterwards so that the moved origin takes effect.
     */
    private void offsetWindowOrigin() {
        PointF3 oldPoint = getDeviceContext().getState().getPosition();
        PointF3 offset = recordReader.readPoint();
        getDeviceContext().moveTo(new PointF3(
                oldPoint.getX() + offset.getX(),
                oldPoint.getY() + offset.getY()));
        getDeviceContext().applyTransform();
    }

    /**
     * This differs from offsetWindowOrigin: the base position comes from getCurrentState() and the
     * move goes through the player's own moveTo, but the device context transform is still
     * reapplied.
     */
    private void offsetViewportOrigin() {
        PointF3 oldPoint = getCurrentState().getPosition();
        PointF3 offset = recordReader.readPoint();
        moveTo(new PointF3(
                oldPoint.getX() + offset.getX(),
                oldPoint.getY() + offset.getY()));
        getDeviceContext().applyTransform();
    }

    /**
     * Parameters are read in the order y denominator, y numerator, x denominator, x numerator. A
     * zero denominator throws before any division. For example, width 100 with xNum 3 and xDenom 2
     * gives 150.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        short yDenom = recordReader.readInt16();
        short yNum = recordReader.readInt16();

        short xDenom = recordReader.readInt16();
        short xNum = recordReader.readInt16();
        if (yDenom == 0 || xDenom == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }

        return new SizeF2(
                size.getWidth() * xNum / xDenom,
                size.getHeight() * yNum / yDenom);
    }

    private void addDefaultRecord() {
        addRecord(new RectangleReader());
    }

    private void addObjectRecord() {
        DrawState state = new DrawState();
        state.read(recordReader);
        addRecord(state);
    }

    private void addSimpleRecord() {
        RectangleReader reader = new RectangleReader();
        reader.read(recordReader);
        addRecord(reader);
    }

    private void addPointListRecord() {
        PointListReader reader = new PointListReader();
        reader.read(recordReader);
        addRecord(reader);
    }

    private void addCurveRecord() {
        CurveReader reader = new CurveReader();
        reader.read(recordReader);
        addRecord(reader);
    }

    private void addRecordWithArgs() {
        PointListReader reader = new PointListReader();
        reader.readPoints(recordReader);
        addRecord(reader);
    }

    /**
     * A leading 32-bit value is discarded before the sizes are read.
     */
    private void addTransformRecord() {
        recordReader.readInt32();
        PointListReader reader = new PointListReader();
        reader.readSizes(recordReader);
        addRecord(reader);
    }

    private void setTextAlign() {
        getDeviceContext().setTextAlign(recordReader.readUInt16() & 0xffff);
    }

    private void setBkColorMode() {
        getDeviceContext().setBkMode(recordReader.readUInt16() & 0xffff);
    }

    private void setMapMode() {
        short mode = recordReader.readInt16();
        getDeviceContext().setMapMode(mode);
    }

    /**
     * The text length comes first. When isPaddingRequired reports the current position, a single
     * byte is skipped so that the point after the text is read from the right offset.
     */
    private void drawText() {
        String text = readText(recordReader.readUInt16() & 0xffff);
        if (ArgumentValidator.isPaddingRequired(recordReader.getStream().getPosition())) {
            recordReader.getStream().setPosition(recordReader.getStream().getPosition() + 1L);
        }

        PointF3 offset = recordReader.readPoint();
        canvas.draw(offset, text);
    }

    private void drawTextEx() {
        PointF3 point = recordReader.readPoint();
        int length = recordReader.readUInt16() & 0xffff;
        short options = recordReader.readInt16();

        // A fresh copy is taken so that copyTo fills a private rectangle and leaves the shared
        // EMPTY value unchanged.
        RectangleF2 rect = RectangleF2.EMPTY.copy();
        // Mask 6 tests option bits 2 and 4; the rectangle is loaded when either one is set.
        if ((options & 6) != 0) {
            recordReader.getState().copyTo(rect);
        }

        if (length != 0) {
            String text = readText(length);
            canvas.draw(point, text);
        } else {
            if ((options & 2) != 0) {
                canvas.clip(rect);
            }
        }
    }

    private String readText(int length) {
        byte[] buffer = recordReader.readBytes(length);

        // Code page 2 and Unicode charsets are mapped byte by byte
        if (getDeviceContext().getEncoding().getCodePage() != 2 &&
                !EncodingUtils.isUnicodeCharset(getDeviceContext().getEncoding().getCharsetId())) {
            return getDeviceContext().getEncoding().getDecoder().decode(buffer);
        }

        StringAccumulator accumulator = new StringAccumulator();
        for (int code: buffer) {
            accumulator.append(EncodingUtils.decodeByte((char) (code & 0xff)));
        }

        return accumulator.toString();
    }

    private void drawBitmap() {
        Color2 color = recordReader.readColor();
        PointF3 point = recordReader.readPoint();
        canvas.draw(point, color);
    }

    private void drawPolyline() {
        canvas.drawPolyline(recordReader.readPolyPolygonPoints());
    }

    private void drawPolygon() {
        canvas.fill(recordReader.readPolyPolygonPoints());
    }

    private void drawPolyPolygon() {
        canvas.drawShape(recordReader.readPolyPolygonShorts());
    }

    /**
     * The two points are stored in the record in the order p2, then p1, before the rectangle. An
     * arc passes them to the canvas in that read order, while chord and ellipse pass p1 first.
     */
    private void drawArc() {
        PointF3 p2 = recordReader.readPoint();
        PointF3 p1 = recordReader.readPoint();
        RectangleF2 rect = recordReader.readRectangle();
        canvas.draw(rect, p2, p1);
    }

    private void drawPath() {
        canvas.drawPath(recordReader.readRectangle());
    }

    private void drawChord() {
        PointF3 p2 = recordReader.readPoint();
        PointF3 p1 = recordReader.readPoint();
        RectangleF2 rect = recordReader.readRectangle();
        canvas.drawShape(rect, p1, p2);
    }

    private void drawEllipse() {
        PointF3 p2 = recordReader.readPoint();
        PointF3 p1 = recordReader.readPoint();
        RectangleF2 rect = recordReader.readRectangle();
        canvas.fill(rect, p1, p2);
    }

    private void drawRoundRect() {
        SizeF2 size = recordReader.readSize();
        RectangleF2 rect = recordReader.readRectangle();
        canvas.draw(rect, size);
    }

    /**
     * Three words are skipped, and 22 is taken off the record size before drawImageRecord reads
     * the two rectangles. The remainder is treated as image data.
     */
    private void drawStretchDib(int recordLength) {
        recordReader.readUInt16();
        recordReader.readUInt16();
        recordReader.readUInt16();
        drawImageRecord(recordLength - 22);
    }

    /**
     * Like drawStretchDib, but only two words are skipped and 20 is subtracted.
     */
    private void drawBitmapBits(int recordLength) {
        recordReader.readUInt16();
        recordReader.readUInt16();
        drawImageRecord(recordLength - 20);
    }

    private void drawImageRecord(int recordLength) {
        drawImageData(recordLength, recordReader.readRectangleF(), recordReader.readRectangleF());
    }

    private void drawImageData(int recordLength, RectangleF2 opaqueRect, RectangleF2 tran) {
        // When no bytes remain after the fixed fields, no image data is read and nothing is drawn.
        if (recordLength > 0) {
            byte[] data = ImageUtils.getImageInfoByType(recordReader, recordLength);
            canvas.draw(opaqueRect, tran, data);
        }
    }

    private void drawEmfRecord(int recordLength) {
        // For function 0x940, isRecordSizeMismatch compares the record's word count with 12. A
        // record that is not exactly 12 words takes the image branch, and one of exactly 12 words
        // takes the raster-operation branch.
        if (isRecordSizeMismatch(recordLength, 0x940)) {
            recordReader.readInt32();
            float x = recordReader.readUInt16();
            float y = recordReader.readUInt16();

            RectangleF2 rect = recordReader.readRectangleF();
            // The destination rectangle gets the two words in reverse reading order, the later
            // word first, and its size comes from the rectangle that was read. The remaining
            // length passed on is recordLength minus 16.
            drawImageData(recordLength - 16, new RectangleF2(y, x, rect.getWidth(), rect.getHeight()), rect);
        } else {
            int type = recordReader.readInt32();
            recordReader.readUInt16();
            recordReader.readUInt16();
            recordReader.readUInt16();
            RectangleF2 rect = recordReader.readRectangleF();

            // Only this one operation value fills the rectangle; every other value reads its
            // parameters and draws nothing.
            switch (type) {
                case 0x00F00021:
                    canvas.fill(rect);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Both words are read and discarded; the loop's repositioning would skip the record in any
     * case.
     */
    private void skipRecord() {
        recordReader.readInt16();
        recordReader.readUInt16();
    }

    private void drawPathRecord() {
        recordReader.readInt32();
        RectangleF2 rect = recordReader.readRectangleF();
        canvas.fill(rect);
    }

    private void setClipRegion() {
        int index = recordReader.readUInt16() & 0xffff;
        // When the object is not a DrawState and the cast yields null, the device context moves to
        // a point built from the current state.
        DrawState state = TypeUtils.cast(getObjectTable().getObject(index), DrawState.class);
        if (state == null) {
            getDeviceContext().moveTo(new PointF2(getCurrentState()));
        } else {
            ObjectList rects = state.getPoints();
            // The first rectangle sets the device context position, and the rest are added to its
            // path. An empty list changes nothing.
            if (!rects.isEmpty()) {
                getDeviceContext().moveTo(new PointF2((RectangleF2) rects.get_Item(0)));
                for (int i = 1, size = rects.size(); i < size; i++) {
                    getDeviceContext().getPath().addRectangle((RectangleF2) rects.get_Item(i));
                }
            }
        }
    }

    protected RecordReader getRecordReader() {
        return recordReader;
    }

    /**
     * The word count implied by recordLength is compared with (recordType >> 8) + 3. For 0x940
     * that is 9 + 3 = 12, so recordLength 18 or 19 gives (18 + 6) / 2 = 12 and returns false.
     */
    private static boolean isRecordSizeMismatch(int recordLength, int recordType) {
        return ((recordLength + 6) / 2) != ((recordType >> 8) + 3);
    }
}
