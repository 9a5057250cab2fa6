/*
 * Plays back a metafile's record stream onto the inherited canvas and device context.
 * processRecords moves the header's stream to the data offset and reads each record's 8-byte
 * type-and-size prefix. It passes the type to dispatchRecord, whose handlers read their fields
 * from the shared reader and forward them to the canvas or device context. After each handler the
 * stream is moved to the record's start plus its declared size, so a handler that reads fewer
 * bytes than the record holds does not shift the next record. Option values passed to the drawing
 * handlers use bit value 1 to pick short point arrays and bit value 2 to start from, and update,
 * the current position.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.metafile.DrawStringArgs;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.StrokePen;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageHelper;
import com.belvovio.parser.internal.imaging4.TableReader;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphTable;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class MetafileRecordPlayer extends MetafileRenderer {

    /**
     * Net count of type 33 saves minus type 34 restores; nothing here keeps it at or above zero.
     */
    private int stackDepth;

    /**
     * Created by processRecords over the header's stream and read by every handler, so handlers
     * only work while that loop runs.
     */
    private ArrayStreamReader reader;

    /**
     * Stops when fewer than 8 bytes remain, on type 0 or 14, or on a non-positive size; any other
     * type, known or not, is followed by a seek to the record's end.
     */
    @Override
    protected void processRecords() {
        Stream stream = getMetafileHeader().getStream();
        stream.setPosition(getMetafileHeader().getDataOffset());

        reader = new ArrayStreamReader(stream);

        // The second test is the one that matters: with length 100 and position 96, 96 + 8 = 104
        // exceeds 100, so a partial prefix is never read.
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength()) {
            // Taken before the prefix, so start + recordSize covers the 8-byte prefix as well as
            // the body.
            int start = (int) stream.getPosition();

            int recordType = reader.readInt32();
            int recordSize = reader.readInt32();

            // The handler runs before the size is checked, so a record with a bad size still has
            // its body read once.
            if (!dispatchRecord(recordType)) {
                break;
            }

            // With size 0 the end would equal start and the seek would return to the same record,
            // repeating it without end; a negative size would move backwards.
            if (recordSize <= 0) {
                break;
            }

            // Example: a record at 40 with size 24 ends at 64; if its handler stopped at 60, the
            // seek skips the 4 unread bytes.
            int end = start + recordSize;

            if (stream.getPosition() != end) {
                stream.setPosition(end);
            }
        }
    }

    /**
     * Returns false only for types 0 and 14, which ends playback; unlisted types hit the default
     * and return true, and their bodies are skipped by the caller's seek.
     */
    private boolean dispatchRecord(int recordType) {
        switch (recordType) {
            case 0:
                return false;
            case 2:
                // Types 2, 5, 85 and 88 share drawPolyBezier and differ only in the option value:
                // 0 plain, 2 using the current position, 1 short points, 3 both. Polylines,
                // polygons and poly-draw records pair up the same way.
                drawPolyBezier(0);
                break;
            case 3:
                drawPolygon(0);
                break;
            case 4:
                drawPolyline(0);
                break;
            case 5:
                drawPolyBezier(2);
                break;
            case 6:
                drawPolyline(2);
                break;
            case 7:
                drawPolyPolyline(0);
                break;
            case 8:
                drawPolyPolygon(0);
                break;
            case 9:
                // copy() hands each setter its own value instead of the reader's returned object.
                setWindowExtent(reader.readSize().copy());
                break;
            case 10:
                moveTo(reader.readPoint().copy());
                break;
            case 11:
                setViewportSize(reader.readSize().copy());
                break;
            case 12:
                setViewportOrigin(reader.readPoint().copy());
                break;
            case 14:
                return false;
            case 15:
                selectPaletteEntry();
                break;
            case 17:
                setMapMode(reader.readInt32());
                break;
            case 18:
                setTextAlign(reader.readInt32());
                break;
            case 19:
                setTextAlignmentNow();
                break;
            case 20:
                setViewportPointRecord();
                break;
            case 21:
                applyMapMode();
                break;
            case 22:
                setBackgroundMode(reader.readInt32());
                break;
            case 24:
                setBkColor(reader.readRgbColor());
                break;
            case 25:
                setPenColor(reader.readRgbColor());
                break;
            case 26:
                setViewportExtent(reader.readSize().copy());
                break;
            case 27:
                lineTo(reader.readPoint().copy());
                break;
            case 28:
                clearClipRegion();
                break;
            case 29:
                setClipRect(reader.readRectangle().copy());
                break;
            case 30:
                intersectClipRect(reader.readRectangle().copy());
                break;
            case 31:
                // scalePoint reads four more ints from this record and scales the current viewport
                // extent by them; type 32 does the same to the window extent.
                scaleViewportExtent(scalePoint(getViewport().getExtent().copy()).copy());
                break;
            case 32:
                setWindowExtent(scalePoint(getDeviceContext().getWindow().getExtent().copy()).copy());
                break;
            case 33:
                // The save happens before the counter rises and the counter falls before the
                // restore, so stackDepth always matches the state calls already made.
                saveState();
                stackDepth++;
                break;
            case 34:
                stackDepth--;
                restoreState();
                break;
            case 35:
                selectObject();
                break;
            case 36:
                selectObjectRecord();
                break;
            case 37:
                setRop2(reader.readInt32());
                break;
            case 38:
                setFontRecord();
                break;
            case 39:
                setPenRecord();
                break;
            case 40:
                selectGdiObject(reader.readInt32());
                break;
            case 42:
                drawNormalizedRect();
                break;
            case 43:
                drawRectangleF(reader.readRectangle().copy());
                break;
            case 44:
                drawRoundRect();
                break;
            case 45:
                drawPieRecord(0);
                break;
            case 46:
                drawChord();
                break;
            case 47:
                drawPieSliceRecord();
                break;
            case 49:
                setPaletteRecord();
                break;
            case 54:
                setWindowPoint(reader.readPoint().copy());
                break;
            case 55:
                // Type 55 differs from 45 only by moving the current position to the pie's end
                // point.
                drawPieRecord(2);
                break;
            case 56:
                drawPolyDrawRecord(0);
                break;
            case 59:
                beginPath();
                break;
            case 60:
                endPath();
                break;
            case 61:
                closeFigure();
                break;
            case 62:
                fillPath();
                break;
            case 63:
                strokeAndFillPath();
                break;
            case 64:
                strokePath();
                break;
            case 67:
                setBkMode();
                break;
            case 71:
                drawGlyphs();
                break;
            case 72:
                drawTextOut();
                break;
            case 73:
                drawWithDefaultPen();
                break;
            case 74:
                setTextAlignmentRecord();
                break;
            case 75:
                setClipPathRecord();
                break;
            case 76:
                initDefaultObjects();
                break;
            case 77:
                // Type 77 reads the two extra source-size ints; type 76 goes through
                // initDefaultObjects, which reads none.
                addNullObject(true);
                break;
            case 81:
                initHandles();
                break;
            case 82:
                setBrushRecord();
                break;
            case 83:
                // Type 83 uses the same field layout as type 84 and reads one text entry.
                applyWorldTransform();
                break;
            case 84:
                drawSingleTextRecord();
                break;
            case 85:
                drawPolyBezier(1);
                break;
            case 86:
                drawPolygon(1);
                break;
            case 87:
                drawPolyline(1);
                break;
            case 88:
                drawPolyBezier(3);
                break;
            case 89:
                drawPolyline(3);
                break;
            case 90:
                drawPolyPolyline(1);
                break;
            case 91:
                drawPolyPolygon(1);
                break;
            case 92:
                drawPolyDrawRecord(1);
                break;
            case 93:
                setPenRecordAlt();
                break;
            case 94:
                setPenRecordCompact();
                break;
            case 95:
                setFontRecordCompact();
                break;
            case 96:
                drawTextRecords();
                break;
            case 97:
                // Type 97 is read and drawn exactly like type 96.
                drawTextRecordsBatch();
                break;
            case 98:
                setWorldTransform();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The reads follow the record's fixed layout, so their order must not change: a discarded
     * bounds rectangle, the destination origin, the source origin and size, skipped ints around
     * the header and bits sizes, then the destination size.
     */
    private void initHandles() {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        int srcWidth = reader.readInt32();
        int srcHeight = reader.readInt32();
        reader.readInt32();
        int headerSize = reader.readInt32();
        reader.readInt32();
        int bitsSize = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();

        RectangleF2 destBounds = new RectangleF2(destX, destY, destWidth, destHeight);

        // With no bitmap bytes the destination is only filled; the caller's seek passes over
        // whatever the record still holds.
        if (bitsSize == 0) {
            canvas.fillRectangle(destBounds.copy());
            return;
        }

        // Reads headerSize and bitsSize bytes of bitmap data from the current reader position,
        // which sits just after the fixed fields.
        byte[] bytes = ImageHelper.readBitmapData(reader, headerSize, bitsSize);

        RectangleF2 srcBounds = new RectangleF2(srcX, srcY, srcWidth, srcHeight);

        canvas.drawBitmap(srcBounds.copy(), destBounds.copy(), bytes);

    }

    /**
     * Reads the destination rectangle, a raster operation code, the source origin, a transform
     * matrix and a colour, then the header and bits sizes; stretched decides whether a source
     * width and height follow.
     */
    private void addNullObject(boolean stretched) {
        reader.readRectangle();
        int destX = reader.readInt32();
        int destY = reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        int operation = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        Matrix2 transform = reader.readMatrix();
        Color2 color = reader.readRgbColor();
        reader.readInt32();
        reader.readInt32();
        int headerSize = reader.readInt32();
        reader.readInt32();
        int bitsSize = reader.readInt32();

        RectangleF2 destBounds = new RectangleF2(destX, destY, destWidth, destHeight);

        // Returning here before the source size is read still leaves the stream right, because
        // processRecords seeks to the record end.
        if (bitsSize == 0) {
            // Raster operations that need no bitmap data
            switch (operation) {
                // Sets the inherited finished flag instead of drawing anything.
                case 5898313:
                    finished = true;
                    break;
                // These two codes fill the destination rectangle; every other code with no bitmap
                // data draws nothing.
                case 13369376:
                case 15728673:
                    canvas.fillRectangle(destBounds.copy());
                    break;
                default:
                    break;
            }

            return;
        }

        // only the stretch record carries a source size; the plain blit copies the destination size
        int srcWidth = stretched ? reader.readInt32() : destWidth;
        int srcHeight = stretched ? reader.readInt32() : destHeight;

        // Called only after the optional source size has been read, so the bitmap data starts
        // where the reader now stands.
        byte[] bytes = ImageHelper.readBitmapData(reader, headerSize, bitsSize);

        RectangleF2 srcBounds = new RectangleF2(srcX, srcY, srcWidth, srcHeight);

        // The operation code, transform and colour go to the canvas with the bitmap, so blending
        // is left to the canvas.
        canvas.drawBitmap(
                srcBounds.copy(),
                destBounds.copy(),
                transform,
                color,
                operation,
                bytes);

    }

    /**
     * Example: a 100 by 50 destination gets a 100 by 50 source rectangle, so the bitmap is copied
     * without scaling.
     */
    private void initDefaultObjects() {
        addNullObject(false);
    }

    private void applyMapMode() {
        // Reads one int and sets it on the device context directly, unlike type 17, which goes
        // through the inherited setMapMode.
        getDeviceContext().setMapMode(reader.readInt32());
    }

    /**
     * The matrix must be read before the int that follows it; both go to setTransform, and the
     * canvas record is then ended.
     */
    private void selectObjectRecord() {
        Matrix2 transform = reader.readMatrix();
        int index = reader.readInt32();

        getDeviceContext().setTransform(transform, index);
        canvas.endRecord();
    }

    /**
     * Same as selectObjectRecord but with no trailing int, so the one-argument setTransform is
     * used.
     */
    private void selectObject() {
        Matrix2 transform = reader.readMatrix();
        getDeviceContext().setTransform(transform);
        canvas.endRecord();
    }

    /**
     * The path records carry nothing beyond their 8-byte prefix, so these handlers read no fields
     * and only forward to the canvas.
     */
    private void beginPath() {
        canvas.beginPath();
    }

    private void endPath() {
        canvas.endPath();
    }

    private void closeFigure() {
        canvas.closeFigure();
    }

    private void fillPath() {
        canvas.fillPath();
    }

    private void strokePath() {
        canvas.strokePath();
    }

    private void strokeAndFillPath() {
        canvas.strokeAndFillPath();
    }

    private void setWorldTransform() {
        // Reads a single int and stores it as the device context's polygon fill mode.
        getDeviceContext().setPolyFillMode(reader.readInt32());
    }

    /**
     * Skips a bounds rectangle and one int, takes a brush index, then reads the text entry; the
     * text is filled with that brush and drawn without a pen.
     */
    private void drawGlyphs() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        TextRecord meta = readHandleObject();

        canvas.drawText(meta, null, getDeviceContext().getBrush(brushIndex));
    }

    private void drawTextOut() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        int textFlags = reader.readInt32();
        reader.readInt32();
        // The brush from the index and the flags together form an outline pen, and no fill brush
        // is passed.
        StrokePen pen = new StrokePen(getDeviceContext().getBrush(brushIndex), textFlags);
        TextRecord meta = readHandleObject();

        canvas.drawText(meta, pen, null);
    }

    private void drawWithDefaultPen() {
        reader.readRectangle();
        reader.readInt32();
        TextRecord meta = readHandleObject();
        // Text here is drawn with a fixed black pen, whatever is selected in the device context.
        StrokePen pen = new StrokePen(Color2.BLACK);

        canvas.drawText(meta, pen, null);
    }

    private void setTextAlignmentRecord() {
        reader.readRectangle();
        reader.readInt32();
        TextRecord meta = readHandleObject();

        // Fills with the device context's default brush rather than an indexed one.
        canvas.drawText(meta, null, getDeviceContext().getDefaultBrush());
    }

    /**
     * Reads from wherever the reader stands, so each caller first reads every field that comes
     * before the text entry.
     */
    private TextRecord readHandleObject() {
        TextRecord record = new TextRecord();
        record.read(reader);
        return record;
    }

    /**
     * Clears the canvas clip first, then reads a data size and an operation code; operation 5
     * stores string arguments in the device context, and any other code hands a freshly read table
     * to the text layer.
     */
    private void setClipPathRecord() {
        canvas.invalidateClip();
        int dataSize = reader.readInt32();
        int operation = reader.readInt32();
        if (operation == 5) {
            if (dataSize == 0) {
                // Zero data size with operation 5 clears the stored arguments without reading a
                // table.
                getDeviceContext().setStringArgs((DrawStringArgs) null);
            } else {
                // The table goes into the device context and is not disposed here, since the
                // context keeps using it.
                getDeviceContext().setStringArgs(TableReader.readTable(reader));
            }
        } else {
            // Read for every other operation code, including ones the switch ignores, so the
            // table's bytes are always consumed.
            DrawStringArgs arg = TableReader.readTable(reader);
            try {
                switch (operation) {
                    case 1:
                        getDeviceContext().getTextLayer().drawText(arg);
                        break;
                    case 2:
                        getDeviceContext().getTextLayer().append(arg);
                        break;
                    case 3:
                        getDeviceContext().getTextLayer().insert(arg);
                        break;
                    case 4:
                        getDeviceContext().getTextLayer().replace(arg);
                        break;
                    case 5:
                        getDeviceContext().setStringArgs(arg);
                        break;
                    default:
                        break;
                }

            } finally {
                // The finally block disposes the table even when a text-layer call throws; unknown
                // codes just read and dispose it.
                if (arg != null) {
                    arg.dispose();
                }
            }

        }
    }

    private void setBkMode() {
        int mode = reader.readInt32();
        // Goes to the canvas, while type 22 goes through the inherited setBackgroundMode.
        canvas.setBkMode(mode);
    }

    private void clearClipRegion() {
        // Type 28 sets the stored string arguments to null and reads no fields.
        getDeviceContext().setStringArgs((DrawStringArgs) null);
    }

    private void setTextAlignmentNow() {
        getDeviceContext().setTextAlignment(reader.readInt32());
        // The canvas is given the device context's font handle again after the alignment changes.
        canvas.applyFontHandle(getDeviceContext().getFontHandle());
    }

    private void setViewportPointRecord() {
        // Masking to 32 bits and casting keeps the bit pattern as a signed int, so 0x80000000
        // becomes Integer.MIN_VALUE.
        int viewportPoint = (int) (reader.readUInt32() & 0xFFFFFFFFL);
        getDeviceContext().setTextColor(viewportPoint);
    }

    /**
     * Reads four ints in the order refY, refX, scaleY1, scaleX1 and scales as width times refY
     * over refX and height times scaleY1 over scaleX1. Example: width 200 with 3 and 2 gives 300,
     * and height 100 with 1 and 4 gives 25.
     */
    private SizeF2 scalePoint(SizeF2 point) {
        int refY = reader.readInt32();
        int refX = reader.readInt32();

        int scaleY1 = reader.readInt32();
        int scaleX1 = reader.readInt32();

        // the record holds x numerator, x denominator, y numerator, y denominator
        if (refX == 0 || scaleX1 == 0) {
            // Either zero divisor throws out of the handler, and so out of processRecords.
            throw new ArgumentException2("Invalid scale values.");
        }

        SizeF2 scaledPoint = new SizeF2(
                (point.getWidth() * refY) / refX,
                (point.getHeight() * scaleY1) / scaleX1
        );

        return scaledPoint;
    }

    private void applyWorldTransform() {
        drawSingleTextRecord();
    }

    private void drawTextString() {
        PointF2 position = reader.readPoint().copy();
        int length = reader.readInt32();
        // A zero count returns right after the count, before the options, rectangle and string are
        // read.
        if (length == 0) {
            return;
        }

        // After the count come a skipped int, the options, a skipped rectangle and another skipped
        // int, read in that order.
        reader.readInt32();
        int options = reader.readInt32();
        reader.readRectangle().copy();
        reader.readInt32();

        String text;
        // 0x10: the string holds glyph indices instead of characters
        if ((options & 0x10) != 0) {
            int[] charCodes = reader.readInt16Array(length);
            text = buildCharString(charCodes);
        } else {
            // Otherwise the string holds length characters and is read directly.
            text = reader.readUnicodeString(length);
        }

        canvas.drawString(position.copy(), text);
    }

    /**
     * Each code is looked up in the glyph table of the current font's face. If the font, face or
     * table is null, an empty string is returned, so drawString gets no text.
     */
    private String buildCharString(int[] charCodes) {
        if (getDeviceContext().getFont() != null && getDeviceContext().getFont().getFace() != null &&
                getDeviceContext().getFont().getFace().getGlyphTable() != null) {
            GlyphTable table = getDeviceContext().getFont().getFace().getGlyphTable();
            TextBuilder2 sb = new TextBuilder2(charCodes.length);
            for (int code : charCodes) {
                sb.append(table.findGlyphByCode(code).getChar());
            }
            return sb.toString();
        } else {
            return StringHelper.EMPTY;
        }
    }

    /**
     * The header is a bounds rectangle, one int and two 16-bit values, all skipped, followed by
     * exactly one text entry.
     */
    private void drawSingleTextRecord() {
        reader.readRectangle().copy();

        reader.readInt32();

        reader.readUInt16();
        reader.readUInt16();

        drawTextString();
    }

    private void drawTextRecordsBatch() {
        drawTextRecords();
    }

    /**
     * Same header as drawSingleTextRecord, then a count and that many text entries read back to
     * back; a count of zero or less draws nothing.
     */
    private void drawTextRecords() {
        reader.readRectangle();

        reader.readInt32();

        reader.readUInt16();
        reader.readUInt16();

        int count = reader.readInt32();

        for (int i = 0; i < count; i++) {
            drawTextString();
        }
    }

    private void drawRoundRect() {
        RectangleF2 rect = reader.readRectangle().copy();
        // The size that follows the rectangle gives the corner dimensions passed to drawRoundRect.
        SizeF2 sz = reader.readSize().copy();
        canvas.drawRoundRect(rect.copy(), sz.copy());
    }

    private void selectPaletteEntry() {
        // Reads a point and a colour and sets that single pixel on the canvas.
        PointF2 index = reader.readPoint().copy();
        Color2 evalue = reader.readRgbColor();

        canvas.setPixel(index.copy(), evalue);
    }

    // Puts the current position in front of the given points
    private PointF2[] prependPoints(PointF2[] points) {
        PointF2[] newPoints = Arrays2.newArray(PointF2.class, points.length + 1);
        getCurrentPosition().copyTo(newPoints[0]);
        // Slots 1 to n hold the same point objects as the input, since arraycopy copies
        // references.
        System.arraycopy(points, 0, newPoints, 1, points.length);
        return newPoints;
    }

    /**
     * Example with bit value 2: from current position (0,0), points (5,5) and (10,0) are drawn as
     * (0,0), (5,5), (10,0), and (10,0) becomes the current position.
     */
    private void drawPolyline(int options) {
        reader.readRectangle();

        PointF2[] points;

        if (hasFlagBitOne(options)) {
            points = reader.readShortPointArray();
        } else {
            points = reader.readPointArray();
        }

        // An empty point array draws nothing and leaves the current position unchanged.
        if (points.length < 1) {
            return;
        }

        if (hasFlagBitTwo(options)) {
            PointF2[] pointsFinal = prependPoints(points);
            canvas.drawPolyline(pointsFinal);
            setCurrentPosition(pointsFinal[pointsFinal.length - 1].copy());
        } else {
            canvas.drawPolyline(points);
        }
    }

    /**
     * Works like drawPolyline, but the points go to drawBezier; with bit value 2 the current
     * position becomes the first point and the last point becomes the new position.
     */
    private void drawPolyBezier(int options) {
        reader.readRectangle();

        PointF2[] points;

        if (hasFlagBitOne(options)) {
            points = reader.readShortPointArray();
        } else {
            points = reader.readPointArray();
        }

        if (points.length < 1) {
            return;
        }

        if (hasFlagBitTwo(options)) {
            PointF2[] pointsFinal = prependPoints(points);
            canvas.drawBezier(pointsFinal);
            setCurrentPosition(pointsFinal[pointsFinal.length - 1].copy());
        } else {
            canvas.drawBezier(points);
        }
    }

    private void drawPolyPolyline(int flags) {
        reader.readRectangle();

        PointF2[][] arrayPoints;

        if (hasFlagBitOne(flags)) {
            arrayPoints = reader.readShortPointArrayArray();
        } else {
            arrayPoints = reader.readPointArrayArray();
        }

        // Each inner array is one polyline; there is no empty check here.
        canvas.drawPolyPolyline(arrayPoints);

    }

    private void drawPolygon(int options) {
        reader.readRectangle();

        PointF2[] points;

        if (hasFlagBitOne(options)) {
            points = reader.readShortPointArray();
        } else {
            points = reader.readPointArray();
        }

        // Unlike drawPolyline there is no empty check, and the current position is never used or
        // changed.
        canvas.drawPolygon(points);
    }

    private void drawPolyPolygon(int options) {
        reader.readRectangle();

        if (hasFlagBitOne(options)) {
            canvas.drawPolyPolygon(reader.readShortPointArrayArray());
        } else {
            canvas.drawPolyPolygon(reader.readPointArrayArray());
        }
    }

    /**
     * Reads a point count, that many points, then that many type bytes. Each loop pass handles at
     * most one move (type & 6 == 6), one line (== 2) and one three-point curve (== 4), in that
     * order. Example: types 6, 2, 4, 4, 4 move to p0, draw a line to p1, then draw a curve from p1
     * through p2 and p3 to p4.
     */
    private void drawPolyDrawRecord(int options) {
        reader.readRectangle();
        int length = reader.readInt32();
        Stream stream = getMetafileHeader().getStream();
        // A count of zero or less, or one larger than the bytes left in the stream, skips the
        // record before anything is read.
        if (length <= 0 || length > stream.getLength() - stream.getPosition()) {
            return;
        }
        PointF2[] points;

        if (hasFlagBitOne(options)) {
            points = reader.readShortPointArray(length);
        } else {
            points = reader.readPointArray(length);
        }

        int[] types = reader.readByteArray(length);

        int i = 0;

        do {
            int start = i;

            // Only the bits with values 2 and 4 are tested, so any other bits in a type byte are
            // ignored.
            if ((types[i] & 6) == 6) {
                setCurrentPosition(points[i].copy());
                i++;
                if (i >= length) {
                    return;
                }
            }

            if ((types[i] & 6) == 2) {
                canvas.lineTo(points[i].copy());
                setCurrentPosition(points[i].copy());

                i++;
                if (i >= length) {
                    return;
                }
            }

            if ((types[i] & 6) == 4) {
                // A curve needs this point plus two more; with 4 points and i = 2, 2 + 2 >= 4, so
                // the rest is dropped.
                if (i + 2 >= length) {
                    return;
                }
                PointF2[] curvePoints = Arrays2.newArray(PointF2.class, 4);
                getCurrentPosition().copyTo(curvePoints[0]);
                points[i].copyTo(curvePoints[1]);
                i++;
                points[i].copyTo(curvePoints[2]);
                i++;
                points[i].copyTo(curvePoints[3]);
                canvas.drawBezier(curvePoints);
                setCurrentPosition(points[i].copy());
                i++;
            }

            // A pass that consumed no point ends the loop, for example on a type byte with neither
            // bit 2 nor bit 4 set, so it cannot loop forever.
            if (i == start) {
                break;
            }

        }
        while (i < length);
    }

    private void drawPieRecord(int options) {
        RectangleF2 mainRect = reader.readRectangle().copy();
        PointF2 beginPoint = reader.readPoint().copy();
        PointF2 endPoint = reader.readPoint().copy();

        canvas.drawPie(mainRect.copy(), beginPoint.copy(), endPoint.copy());

        if ((options & 2) == 2) {
            setCurrentPosition(endPoint.copy());
        }
    }

    private void drawNormalizedRect() {
        // Only the signs of the size are removed; x and y stay as read.
        RectangleF2 rect = reader.readRectangle().copy();

        // Example: x 10 with width -30 is drawn at x 10 with width 30, not moved to x -20.
        RectangleF2 rect2 = new RectangleF2(
                rect.getX(), rect.getY(),
                Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));

        canvas.drawRectangle(rect2.copy());
    }

    private void drawChord() {
        RectangleF2 mainRect = reader.readRectangle().copy();
        PointF2 beginPoint = reader.readPoint().copy();
        PointF2 endPoint = reader.readPoint().copy();

        // Chords and pie slices read the same rectangle and two points as pies but never touch the
        // current position.
        canvas.drawChord(mainRect.copy(), beginPoint.copy(), endPoint.copy());
    }

    private void drawPieSliceRecord() {
        RectangleF2 mainRect = reader.readRectangle().copy();
        PointF2 beginPoint = reader.readPoint().copy();
        PointF2 endPoint = reader.readPoint().copy();

        canvas.drawPieSlice(mainRect.copy(), beginPoint.copy(), endPoint.copy());
    }

    private void setPenRecord() {
        // Reads a Brush2 in its full form and registers it with addObject; setPenRecordCompact
        // reads the same type in compact form.
        Brush2 brush = new Brush2();
        brush.read(reader);

        addObject(brush);
    }

    private void setPenRecordCompact() {
        Brush2 brush = new Brush2();
        brush.readCompact(reader);

        addObject(brush);
    }

    private void setPenRecordAlt() {
        // Type 93 is handled exactly like type 94.
        setPenRecordCompact();
    }

    private void setBrushRecord() {
        // Type 82 reads a Font2 and registers it through the same addObject call as every other
        // object record.
        Font2 brush = new Font2();
        brush.read(reader);

        addObject(brush);
    }

    private void setFontRecord() {
        // Types 38 and 95 both register a Pen2, in full and compact form respectively.
        Pen2 brush = new Pen2();
        brush.read(reader);

        addObject(brush);
    }

    private void setFontRecordCompact() {
        Pen2 brush = new Pen2();
        brush.readCompact(reader);

        addObject(brush);
    }

    private void setPaletteRecord() {
        // Palettes go through addObject like the other object records.
        Palette brush = new Palette();
        brush.read(reader);

        addObject(brush);
    }

    /**
     * Example: options 3 make both this and hasFlagBitTwo true, so short points are read and the
     * current position is used.
     */
    private static boolean hasFlagBitOne(int flags) {
        return (flags & 1) == 1;
    }

    private static boolean hasFlagBitTwo(int flags) {
        return (flags & 2) == 2;
    }

}
