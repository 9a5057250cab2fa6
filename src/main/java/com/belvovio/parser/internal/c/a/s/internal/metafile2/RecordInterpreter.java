/*
 * Plays back 16-bit metafile records onto the inherited canvas and graphics state. processRecords
 * seeks to the records offset, creates the Int16RecordReader that every handler reads through, and
 * loops over the records. dispatchRecord maps each type to a handler that either adds a pen,
 * brush, font or region to the object table, changes state such as window, viewport, clip region
 * or modes, or draws on the canvas. After each handler the loop moves the stream to the end of the
 * record, so a handler need not consume its whole payload. Handlers that need the payload length
 * receive it as size, which excludes the 6-byte header.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DrawingRegion;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Pen;
import com.belvovio.parser.internal.c.a.s.internal.fonts.SymbolFonts;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

// Metafile records interpreter.
public class RecordInterpreter extends Metafile2 {
    /**
     * Created in processRecords; every handler reads through it, so dispatchRecord depends on
     * being called from that loop.
     */
    private Int16RecordReader reader;

    @Override
    protected void processRecords() {
        SeekableStream output = getSource().getStream();
        output.setPosition(getSource().getRecordsOffset());
        this.reader = new Int16RecordReader(output);

        int ptr, size, type;
        // Playback ends at the end of the stream, at a record of type 0, or at any size below 3
        // words, since 2 words already give 4 - 6 = -2.
        while (output.getPosition() < output.getLength()) {
            size = this.reader.readInt32();
            type = this.reader.readUInt16() & 0xFFFF;
            // ptr is the first payload byte, just after the 32-bit size and the 16-bit type.
            ptr = (int) output.getPosition();

            // Converts the word count to the payload byte count; a record of 5 words gives 10 - 6
            // = 4 payload bytes. A size of zero or one gives a negative payload, which ends
            // processing.
            size = size * 2 - 6; // size is in words and includes the 6-byte header
            if (size < 0) {
                break;
            }
            if (!dispatchRecord(type, size)) {
                break;
            }

            // Resynchronises whether the handler read too little or too much; a payload starting
            // at 100 with size 10 always continues at 110.
            int shouldBePtr = ptr + size;
            if (output.getPosition() != shouldBePtr) {
                output.setPosition(shouldBePtr);
            }
        }
    }

    /**
     * Returns false only for type 0, which ends playback; unknown types reach default and return
     * true, and processRecords then skips their payload.
     */
    protected boolean dispatchRecord(int type, int size) {
        switch (type) {
            case 0:
                return false;

            case 0x001E:
                saveState();
                break;
            case 0x00F7:
                pushDefaultObject();
                break;
            case 0x0102:
                setBackgroundMode(this.reader.readInt16());
                break;
            case 0x0103:
                setMapMode(this.reader.readInt16());
                break;
            case 0x0104:
                restoreDeviceState();
                break;
            case 0x0106:
                saveDeviceState();
                break;
            case 0x0107:
                fillObjectSlots();
                break;
            case 0x0108:
                setBkMode();
                break;
            case 0x0127:
                restoreState();
                break;
            case 0x012A:
                selectStockObject();
                break;
            case 0x012B:
                paintRegion();
                break;
            case 0x012C:
                selectClipRegion();
                break;
            case 0x012D:
                selectObject(this.reader.readUInt16() & 0xFFFF);
                break;
            case 0x012E:
                setTextAlignment(this.reader.readUInt16() & 0xFFFF);
                break;
            case 0x0142:
                pushStateRecord();
                break;
            case 0x01F0:
                deleteObject(this.reader.readUInt16() & 0xFFFF);
                break;
            case 0x01F9:
                pushStateRecordWithTable();
                break;
            case 0x0201:
                setBackgroundColor(this.reader.readColor16());
                break;
            case 0x0209:
                setTextColor(this.reader.readColor16());
                break;
            case 0x020B:
                setWindowOrigin(this.reader.readPoint16().copy());
                break;
            case 0x020C:
                setWindowExtent(this.reader.readSize16().copy());
                break;
            case 0x020D:
                setViewportOrigin(this.reader.readPoint16().copy());
                break;
            case 0x020E:
                setViewportExtent(this.reader.readSize16().copy());
                break;
            case 0x020F:
                addOffsetToPath();
                break;
            case 0x0211:
                moveCurrentPoint();
                break;
            case 0x0213:
                lineTo(this.reader.readPoint16().copy());
                break;
            case 0x0214:
                moveTo(this.reader.readPoint16().copy().copy());
                break;
            case 0x0220:
                offsetClipRegion(this.reader.readSize16().copy());
                break;
            case 0x0228:
                selectPenObject();
                break;
            case 0x02FA:
                pushGraphicsObject();
                break;
            case 0x02FB:
                pushDeviceState();
                break;
            case 0x02FC:
                pushPolyRecord();
                break;
            case 0x0324:
                setTextAlign();
                break;
            case 0x0325:
                setLayout();
                break;
            case 0x0410:
                // Both cases scale the current extent by numerator/denominator pairs read from the
                // record by scaleSize.
                setWindowExtent(scaleSize(getState().getWindow().getExtent().copy()).copy());
                break;
            case 0x0412:
                updateViewportExtent(scaleSize(getViewport().getExtent().copy()).copy());
                break;
            case 0x0415:
                excludeClipRect(this.reader.readRectangleReversed().copy());
                break;
            case 0x0416:
                intersectClipRect(this.reader.readRectangleReversed().copy());
                break;
            case 0x0418:
                applyRectangleToCanvas();
                break;
            case 0x041B:
                drawRectangle(this.reader.readRectangleReversed().copy());
                break;
            case 0x041F:
                setPixel();
                break;
            case 0x0429:
                drawRegionFrame();
                break;
            case 0x0521:
                drawTextOut();
                break;
            case 0x0538:
                setBkColor();
                break;
            case 0x061C:
                setWindowExt();
                break;
            case 0x061D:
                setViewportOrg();
                break;
            case 0x0626:
                setRelabs();
                break;
            case 0x06FF:
                applyRectangle();
                break;
            case 0x0817:
                drawBitmapRecord();
                break;
            case 0x081A:
                drawStretchBlt();
                break;
            case 0x0830:
                drawBitBlt();
                break;
            case 0x0940:
                drawExtTextRecord(size);
                break;
            case 0x0A32:
                drawTextWithSpacing(size);
                break;
            case 0x0B41:
                skipRecordWithPayload(size);
                break;
            case 0x0F43:
                skipRecordWithHeader(size);
                break;
            default:
                break;
        }

        return true;
    }

    private void pushStateRecordWithTable() {
        Brush2 brush = new Brush2();
        brush.readPatternBrush16(this.reader);


        addObject(brush);
    }

    /**
     * Stores the 16-bit value as the polygon fill mode.
     */
    private void saveDeviceState() {
        int index = this.reader.readUInt16() & 0xFFFF;

        getState().setPolyFillMode(index);
    }

    /**
     * Fills the region in the given object slot with the brush picked by the second index.
     */
    private void selectPenObject() {
        int regionIndex = this.reader.readUInt16() & 0xFFFF;
        int brushIndex = this.reader.readUInt16() & 0xFFFF;

        Region2 region = (Region2) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, null,
                getState().getBrush(brushIndex));
    }

    /**
     * Outlines the region with a fixed pen colour and no fill.
     */
    private void selectStockObject() {
        int index = this.reader.readUInt16() & 0xFFFF;

        Pen pen = new Pen(ArgbColor.REGION_PEN_COLOR);

        Region2 setPen = (Region2) getObjectTable().getObject(index);
        canvas.drawRegion(setPen, pen, null);
    }

    /**
     * Fills the region with the current brush and draws no outline.
     */
    private void paintRegion() {
        int index = this.reader.readUInt16() & 0xFFFF;

        Region2 region = (Region2) getObjectTable().getObject(index);
        canvas.drawRegion(region, null, getState().getCurrentBrush());
    }

    private void drawRegionFrame() {
        int regionIndex = this.reader.readUInt16() & 0xFFFF;
        int brushIndex = this.reader.readUInt16() & 0xFFFF;
        // The 16-bit value between the brush index and the pen width is skipped.
        this.reader.readInt16();
        short penWidth = this.reader.readInt16();

        Pen pen = new Pen(getState().getBrush(brushIndex), penWidth);

        Region2 region = (Region2) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, pen, null);
    }

    private void pushStateRecord() {
        // The leading 32-bit value is read but not used before the pattern brush is parsed.
        int recordSize = this.reader.readInt32();
        Brush2 brush = new Brush2();
        brush.readDibPattern16(this.reader);


        addObject(brush);
    }

    private void setLayout() {
        // The point count comes from an unsigned 16-bit prefix; the points are then drawn as an
        // open polyline.
        PointF2[] points = this.reader.readPoint16Array();

        canvas.drawPolyline(points);
    }

    private void drawBitmapRecord() {
        PointF2 targetStartPoint = this.reader.readPoint16().copy();
        PointF2 targetSize = this.reader.readPoint16().copy();
        RectangleF2 rect = this.reader.readRectangleReversed().copy();

        // The two points are passed to drawArc in the reverse of the order they were read.
        canvas.drawArc(rect.copy(),
                targetSize.copy(),
                targetStartPoint.copy());
    }

    private void fillObjectSlots() {
        int objectSlots = this.reader.readUInt16() & 0xFFFF;

    }

    private void selectClipRegion() {
        // A slot that is empty or not a Region2 sets the clip to the viewport bounds; a region
        // with no rectangles leaves the clip unchanged.
        int index = this.reader.readUInt16() & 0xFFFF;

        Region2 region = ObjectCasts.castOrNull(getObjectTable().getObject(index), Region2.class);
        if (region == null) {
            getState().setClipRegion(new DrawingRegion(
                    getViewport().getBounds()));

        } else {
            List<RectangleF2> rectangles = region.getRectangles();
            if (rectangles.size() > 0) {
                // The first rectangle starts a new region and each later rectangle is unioned into
                // it.
                getState().setClipRegion(new DrawingRegion(rectangles
                        .get_Item(0).copy()));

                for (int ir = 1; ir < rectangles.size(); ir++) {
                    getState().getClipRegion().union(rectangles.get_Item(ir).copy());
                }
            }
        }
    }

    private void pushGraphicsObject() {
        Pen2 pen = new Pen2();
        pen.readPen16(this.reader);

        addObject(pen);
    }

    /**
     * Adds a default pen without reading any payload.
     */
    private void pushDefaultObject() {
        Pen2 pen = new Pen2();
        addObject(pen);
    }

    private void pushPolyRecord() {
        Brush2 brush = new Brush2();
        brush.readBrush16(this.reader);

        addObject(brush);
    }

    private void pushDeviceState() {
        FontRecord fontRecord = new FontRecord();
        fontRecord.readFont16(this.reader);

        addObject(fontRecord);
    }

    private void restoreDeviceState() {
        int index = this.reader.readUInt16() & 0xFFFF;

        getState().setRop2(index);
        // The value 7 also sets the inherited pathClosed flag.
        if (getState().getRop2() == 7)
            pathClosed = true;
    }

    private void setBkMode() {
        short mode = this.reader.readInt16();

        // The signed 16-bit value is stored as extra space between text characters.
        getState().setTextCharacterExtra(mode);
    }

    private void moveCurrentPoint() {
        PointF2 position = getViewport().getOrigin().copy();
        PointF2 delta = this.reader.readPoint16().copy();
        // The offset is added to the viewport origin before the transform is recomputed; origin
        // (10,20) with offset (5,-3) gives (15,17).
        position = new PointF2(position.getX() + delta.getX(), position.getY() + delta.getY());
        updateViewportOrigin(position);
        getState().updateTransform();
    }

    private void drawTextOut() {
        int textLength = this.reader.readUInt16() & 0xFFFF;
        String text = readAnsiText(textLength);
        // The point after the text starts on an even stream position, so after an odd-length
        // string one pad byte is skipped.
        if (ListHelper.isOdd(this.reader.getBaseStream().getPosition()))
            this.reader.getBaseStream().setPosition(this.reader.getBaseStream().getPosition() + 1L);

        PointF2 pos = this.reader.readPoint16().copy();
        canvas.drawText(pos.copy(), text);
    }

    private String readAnsiText(int textLength) {
        byte[] textBytes = this.reader.readBytes(textLength);
        String text;
        // With charset 2 or a symbol face, each byte is mapped on its own through SymbolFonts;
        // otherwise the whole buffer is decoded with the font's encoding.
        if (getState().getFont().getCharset() == 2 || SymbolFonts.isSymbolFont(
                getState().getFont().getFaceName())) {
            TextBuilder2 builder = new TextBuilder2();
            for (byte b : textBytes) {
                builder.append(SymbolFonts.toSymbolChar((char) (b & 0xFF & 0xFF)));
            }

            text = builder.toString();
        } else
            text = getState().getFont().getEncoding().getString(textBytes);
        return text;
    }

    private void drawExtTextRecord(int size) {
        // A payload whose length does not fit the size formula takes the bitmap path; the other
        // path handles only one raster operation, pattern-filling its rectangle.
        if (isRecordSizeMismatch(size, 0x0940)) {
            this.reader.readInt32();
            float top = this.reader.readUInt16() & 0xFFFF;
            float left = this.reader.readUInt16() & 0xFFFF;
            RectangleF2 rc = this.reader.readRectangleAlt().copy();
            // 16 bytes precede the bitmap data: 4 for the skipped value, 2 each for the two
            // coordinates and 8 for the rectangle.
            int cb = size - 16;
            float dstLeft = left;
            float dstTop = top;
            // The destination takes its position from the two 16-bit values and its size from the
            // source rectangle.
            RectangleF2 dstRect = new RectangleF2(dstLeft, dstTop, rc.getWidth(), rc.getHeight());
            drawDibBits(cb, dstRect.copy(), rc.copy());
        } else {
            int rasterOperation = this.reader.readInt32();
            int clipPointY = this.reader.readUInt16();
            int clipPointX = this.reader.readUInt16();
            int visibleRectHeight = this.reader.readUInt16();
            RectangleF2 download = this.reader.readRectangleAlt().copy();

            switch (rasterOperation) {
                case 0x00F00021: // PatCopy
                {
                    canvas.fillPatternRectangle(download.copy());
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void setPixel() {
        // The colour is read before the point.
        ArgbColor color = this.reader.readColor16();
        PointF2 pos = this.reader.readPoint16().copy();
        canvas.drawPixel(pos.copy(), color);
    }

    private void drawTextWithSpacing(int size) {
        PointF2 pos = this.reader.readPoint16().copy();
        int textLength = this.reader.readUInt16() & 0xFFFF;
        int flags = this.reader.readUInt16() & 0xFFFF;
        RectangleF2 clipRect = RectangleF2.EMPTY.copy();
        // Any non-zero flags value means a clip rectangle follows the flags field.
        if (flags != 0)
            this.reader.readRectangle().copyTo(clipRect);

        String text = "";
        if (textLength != 0) {
            text = readAnsiText(textLength);
        } else if ((flags & 0x0002) != 0)
            canvas.fillBackgroundRectangle(clipRect.copy());

        // 8 bytes cover the position, length and flags; the rectangle adds 8 only when it was read
        // and is not empty. With textLength 5 and flags 0 this gives 13, padded to 14.
        int sizeOfPartialRec = 8 + (flags != 0 && RectangleF2.notEquals(clipRect, RectangleF2.EMPTY) ? 8 : 0) + textLength;
        if (sizeOfPartialRec % 2 != 0) {
            this.reader.readByte();
            sizeOfPartialRec++;
        }

        short[] dx = null;
        // Bytes left after the padded fixed part hold the offsets; with size 24 and 14 bytes used,
        // 5 offsets of 2 bytes follow.
        if (sizeOfPartialRec < size) {
            // When decoding kept one char per byte, one offset is read per byte; otherwise
            // textLength / 2 pairs are read and only the first value of each pair is kept.
            if (text.length() == textLength) {
                dx = new short[textLength];
                for (int ind = 0; ind < textLength; ind++)
                    dx[ind] = this.reader.readInt16();
            } else {
                int ind = 0;
                dx = new short[textLength / 2];
                while (ind < textLength / 2) {
                    dx[ind] = this.reader.readInt16();
                    this.reader.readInt16();
                    ind++;
                }
            }
        }

        // Flag 0x0080 reverses the text and moves x left by the measured width beyond the clip
        // width; width 120 with clip width 100 moves it by 20.
        if ((flags & 0x0080) != 0) {
            text = reverseText(text);

            SizeF2 bkGrdTxtSize = getState().measureText(text).copy();
            pos.setX(pos.getX() - (bkGrdTxtSize.getWidth() - clipRect.getWidth()));
        }

        canvas.drawTextWithOffsets(pos.copy(),
                text,
                dx);
    }

    private void setTextAlign() {
        // The point list is drawn as a closed polygon.
        PointF2[] points = this.reader.readPoint16Array();
        canvas.drawPolygon(points);
    }

    private void applyRectangle() {
        Region2 region = new Region2();
        // The region is parsed from the payload and stored in the object table for later region
        // records.
        region.readRegion16(this.reader);

        addObject(region);
    }

    private void setBkColor() {
        // Reads a polygon count, the per-polygon counts and each point list, then draws them as
        // one poly-polygon.
        PointF2[][] polyPoly = this.reader.readPolyPolygon16();
        canvas.drawPolyPolygon(polyPoly);
    }

    private void addOffsetToPath() {
        PointF2 position = getState().getWindow().getOrigin().copy();
        PointF2 delta = this.reader.readPoint16().copy();
        // The offset is added to the window origin before the transform is recomputed.
        position = new PointF2(position.getX() + delta.getX(), position.getY() + delta.getY());
        getState().updateWindowOrigin(position);
        getState().updateTransform();
    }

    private void applyRectangleToCanvas() {
        RectangleF2 rect = this.reader.readRectangleReversed();
        // The reversed rectangle bounds the ellipse.
        canvas.drawEllipse(rect.copy());
    }

    private SizeF2 scaleSize(SizeF2 size) {
        short yDenominator = this.reader.readInt16();
        short yNumerator = this.reader.readInt16();
        short xDenominator = this.reader.readInt16();
        short xNumerator = this.reader.readInt16();

        // Zero denominators are rejected before dividing.
        if (yDenominator == 0 || xDenominator == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        // The four values come in y-denominator, y-numerator, x-denominator, x-numerator order;
        // extent 100x200 with values 2, 1, 4, 3 gives 75x100.
        SizeF2 dx = new SizeF2(size.getWidth() * xNumerator / xDenominator, size.getHeight() * yNumerator / yDenominator);
        return dx;
    }

    private void drawStretchBlt() {
        PointF2 targetStartPoint = this.reader.readPoint16().copy();
        PointF2 logicalSize = this.reader.readPoint16().copy();
        RectangleF2 rect = this.reader.readRectangleReversed().copy();

        // As in drawBitmapRecord, the points are passed in the reverse of the order they were
        // read.
        canvas.drawPie(rect.copy(),
                logicalSize.copy(),
                targetStartPoint.copy());
    }

    private void drawBitBlt() {
        PointF2 targetStartPoint = this.reader.readPoint16().copy();
        PointF2 logicalSize = this.reader.readPoint16().copy();
        RectangleF2 rect = this.reader.readRectangleReversed().copy();

        canvas.drawChord(rect.copy(),
                logicalSize.copy(),
                targetStartPoint.copy());
    }

    private void setWindowExt() {
        // The size is read before the rectangle and passed as the second drawRoundRectangle
        // argument.
        SizeF2 extent = reader.readSize16().copy();

        RectangleF2 windowOrigin = reader.readRectangleReversed().copy();

        canvas.drawRoundRectangle(windowOrigin.copy(),
                extent.copy());
    }

    private void skipRecordWithHeader(int size) {
        int type = this.reader.readUInt16();
        int reserved = this.reader.readUInt16();
        int cb = this.reader.readUInt16();
        // 22 payload bytes come before the bitmap: three 16-bit values and two 8-byte rectangles.
        int cb2 = size - 22;
        drawBrushRecord(cb2);
    }

    private void skipRecordWithPayload(int size) {
        int type = this.reader.readUInt16();
        int reserved = this.reader.readUInt16();
        // 20 payload bytes come before the bitmap: two 16-bit values and two 8-byte rectangles.
        int cb = size - 20;
        drawBrushRecord(cb);
    }

    private void drawBrushRecord(int cb) {
        RectangleF2 dst = this.reader.readRectangleAlt().copy();
        RectangleF2 src = this.reader.readRectangleAlt().copy();
        drawDibBits(cb, dst.copy(), src.copy());
    }

    private void drawDibBits(int cb, RectangleF2 dst, RectangleF2 src) {
        // A count of zero or less draws nothing and reads no bitmap bytes.
        if (cb > 0) {
            byte[] data = ImageCodec.readBitmapBytes(this.reader, cb);
            canvas.drawImage(dst.copy(),
                    src.copy(), data);
        }
    }

    private void setRelabs() {
        short firstChars = this.reader.readInt16();
        int lastChars = this.reader.readUInt16();

    }

    private void setViewportOrg() {
        int origin = this.reader.readInt32();

        // The leading 32-bit value is read and not used; the rectangle is then pattern-filled.
        RectangleF2 viewportOrigin = this.reader.readRectangleAlt().copy();

        canvas.fillPatternRectangle(viewportOrigin.copy());
    }

    private static boolean isRecordSizeMismatch(int size, int type) {
        // For type 0x0940, (0x0940 >> 8) + 3 = 12 words, so only a payload of 18 or 19 bytes
        // counts as a match.
        return ((size + 6) / 2) != (type >> 8) + 3;
    }


}
