/*
 * Replays a stream of binary drawing records onto the writer and drawing state supplied by
 * ContentOperatorReaderBase. execute seeks to the source offset and reads records in a loop. For
 * each record it reads an eight-byte header of two ints (type, then size), dispatches on the type,
 * and then seeks to the end of that record. Each handler reads its operands from the shared
 * IntRecordReader in a fixed field order. It then either updates state (extents, origins, clip,
 * transform, modes, current position) or calls one writer drawing method. Several record types
 * share one parsing routine, told apart by flag bits for 16-bit points and for starting from the
 * current position.
 */
package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.vendor.engine.render.internal.drawing2d.Color2;
import com.belvovio.parser.internal.vendor.engine.render.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.vendor.engine.render.internal.drawing2d.Pen2;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.vendor.engine.render.internal.fonts.GlyphTable;
import com.belvovio.parser.internal.export.html.render.internal.wmf.Point2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.vendor.engine.render.internal.regions.RegionReader;
import com.belvovio.parser.internal.vendor.engine.render.internal.unsigned.ArrayHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.vendor.engine.render.system.exceptions.InvalidOperationException;

/**
 * Keeps one record reader per execute call and a save counter; all drawing output goes through the
 * inherited writer field and the state accessors.
 */
public class ContentOperatorReader extends ContentOperatorReaderBase {
    /**
     * Incremented by record 33 after pushState and decremented by record 34 before popState, so it
     * tracks pushes minus pops and goes negative if a stream pops more often than it pushes.
     */
    private int saveDepth;
    /**
     * Assigned anew at the start of each execute call and shared by every handler, which read
     * their operands from it in sequence; the handlers depend on execute having assigned it first.
     */
    private IntRecordReader reader;

    @Override
    protected void execute() {
        // Reading starts at the source's offset within its stream, not at position zero.
        com.belvovio.parser.internal.vendor.engine.render.internal.streams.Stream2 stream = getSource().getStream();
        stream.setPosition(getSource().getOffset());
        reader = new IntRecordReader(stream);
        // The loop needs at least eight bytes left for the type and size header; a shorter tail
        // ends reading quietly.
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength()) {
            int start = (int) stream.getPosition();
            int recordType = reader.readInt();
            int recordSize = reader.readInt();
            // The handler runs before the size is checked, so a record with a bad size is still
            // processed once and only stops what follows. Types 0 and 14 return false and end
            // reading at once.
            if (!processRecord(recordType)) {
                break;
            }
            // A size below the eight header bytes, or one reaching past the end of the stream,
            // stops the loop; passing this check keeps start + recordSize within the stream
            // length.
            if (recordSize < 8 || recordSize > stream.getLength() - start) {
                break;
            }
            // Seeking to start + recordSize realigns the stream whatever the handler consumed,
            // which skips unknown types and unread trailing fields; e.g. a record at 100 with size
            // 20 resumes at 120 even if its handler read only 12 bytes.
            int recordEnd = start + recordSize;
            if (stream.getPosition() != recordEnd) {
                stream.setPosition(recordEnd);
            }
        }
    }

    // Handles one record by its type; returns false when reading has to stop.
    private boolean processRecord(int recordType) {
        // Unlisted types do nothing and return true, so execute skips them by size. Variant
        // records share a routine and differ only in the flag argument: bit value 1 reads 16-bit
        // points and bit value 2 starts from and updates the current position, as in 4 (0), 87
        // (1), 6 (2) and 89 (3) for drawPolyline.
        switch (recordType) {
            case 0:
                return false;
            case 2:
                drawPolygon(0);
                break;
            case 3:
                drawRectArray(0);
                break;
            case 4:
                drawPolyline(0);
                break;
            case 5:
                drawPolygon(2);
                break;
            case 6:
                drawPolyline(2);
                break;
            case 7:
                drawPathArray(0);
                break;
            case 8:
                drawShapeArray(0);
                break;
            case 9:
                setWindowExtent(reader.readSize().copy());
                break;
            case 10:
                setWindowOrigin(reader.readPoint().copy());
                break;
            case 11:
                setViewportExtent(reader.readSize().copy());
                break;
            case 12:
                setViewportOrigin(reader.readPoint().copy());
                break;
            case 14:
                return false;
            case 15:
                setFont();
                break;
            case 17:
                setMapMode(reader.readInt());
                break;
            case 18:
                setBackgroundMode(reader.readInt());
                break;
            case 19:
                applyFillMode();
                break;
            case 20:
                applyRop2();
                break;
            case 21:
                applyStretchMode();
                break;
            case 22:
                setTextAlign(reader.readInt());
                break;
            case 24:
                setTextColor(reader.readColor());
                break;
            case 25:
                setBackgroundColor(reader.readColor());
                break;
            case 26:
                offsetClipRegion(reader.readSize().copy());
                break;
            case 27:
                moveTo(reader.readPoint().copy());
                break;
            case 28:
                clearClip();
                break;
            case 29:
                excludeClipRect(reader.readRect().copy());
                break;
            case 30:
                intersectClipRect(reader.readRect().copy());
                break;
            case 31:
                // Records 31 and 32 read four ints through scaleSize to scale the viewport extent
                // and the window extent respectively; a zero divisor throws out of execute, since
                // nothing here catches it.
                scaleViewportExtent(scaleSize(getViewport().getExtent().copy()).copy());
                break;
            case 32:
                setWindowExtent(scaleSize(getState().getWindow().getExtent().copy()).copy());
                break;
            case 33:
                pushState();
                saveDepth++;
                break;
            case 34:
                saveDepth--;
                popState();
                break;
            case 35:
                applyWorldTransform();
                break;
            case 36:
                modifyWorldTransform();
                break;
            case 37:
                selectObject(reader.readInt());
                break;
            case 38:
                readRectOperator();
                break;
            case 39:
                readLineOperator();
                break;
            case 40:
                deleteObject(reader.readInt());
                break;
            case 42:
                drawAbsRect();
                break;
            case 43:
                drawRectangle(reader.readRect().copy());
                break;
            case 44:
                setTextMatrix();
                break;
            case 45:
                appendCurve(0);
                break;
            case 46:
                drawBezier();
                break;
            case 47:
                drawQuad();
                break;
            case 49:
                readCurveOperatorAlt();
                break;
            case 54:
                drawLineTo(reader.readPoint().copy());
                break;
            case 55:
                appendCurve(2);
                break;
            case 56:
                polyDraw(0);
                break;
            case 59:
                saveState();
                break;
            case 60:
                restoreState();
                break;
            case 61:
                beginPath();
                break;
            case 62:
                closePath();
                break;
            case 63:
                fillPath();
                break;
            case 64:
                strokePath();
                break;
            case 67:
                applyClipPath();
                break;
            case 71:
                fillRegion();
                break;
            case 72:
                frameRegion();
                break;
            case 73:
                invertRegion();
                break;
            case 74:
                paintRegion();
                break;
            case 75:
                applyClipRegion();
                break;
            case 76:
                drawInlineImage();
                break;
            case 77:
                drawImageMask(true);
                break;
            case 81:
                stretchDibits();
                break;
            case 82:
                readCurveOperator();
                break;
            case 83:
                textOutAnsi();
                break;
            case 84:
                textOutWide();
                break;
            case 85:
                drawPolygon(1);
                break;
            case 86:
                drawRectArray(1);
                break;
            case 87:
                drawPolyline(1);
                break;
            case 88:
                drawPolygon(3);
                break;
            case 89:
                drawPolyline(3);
                break;
            case 90:
                drawPathArray(1);
                break;
            case 91:
                drawShapeArray(1);
                break;
            case 92:
                polyDraw(1);
                break;
            case 93:
                readLineOperatorAlt2();
                break;
            case 94:
                readLineOperatorAlt();
                break;
            case 95:
                readRectOperatorAlt();
                break;
            case 96:
                polyTextOutAnsi();
                break;
            case 97:
                polyTextOutWide();
                break;
            case 98:
                applyIcmMode();
                break;
        }
        return true;
    }

    /**
     * Reads fields in a fixed order: a discarded bounds rectangle, destination x and y, the source
     * rectangle, then, between skipped ints, the bitmap header and bits sizes, and last the
     * destination width and height. With a bits size of 0 the destination rectangle is filled;
     * otherwise ImageHelper reads the header and bits that follow and the source area is drawn
     * into the destination.
     */
    private void stretchDibits() {
        reader.readRect();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        int srcWidth = reader.readInt();
        int srcHeight = reader.readInt();
        reader.readInt();
        int headerSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        reader.readInt();
        reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();
        Rectangle3 rect = new Rectangle3(destX, destY, destWidth, destHeight);
        if (bitsSize == 0) {
            writer.fillRect(rect.copy());
            return;
        }
        byte[] data = ImageHelper.readBitmap(reader, headerSize, bitsSize);
        Rectangle3 sourceRect = new Rectangle3(srcX, srcY, srcWidth, srcHeight);
        writer.drawBitmap(sourceRect.copy(), rect.copy(), data);
    }

    /**
     * Serves record 77 (stretched) and, through drawInlineImage, record 76; both share every field
     * up to the bits size, and the transform and color read here go to the writer with the raster
     * operation. With a bits size of 0 no bitmap follows and the raster operation alone decides:
     * one value sets patternInvertUsed, two others fill the destination rectangle, and any other
     * value draws nothing.
     */
    private void drawImageMask(boolean stretched) {
        reader.readRect();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int width = reader.readInt();
        int height = reader.readInt();
        int rasterOp = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        Matrix2 matrix = reader.readTransform();
        Color2 color = reader.readColor();
        reader.readInt();
        reader.readInt();
        int headerSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        Rectangle3 rect = new Rectangle3(destX, destY, width, height);
        if (bitsSize == 0) {
            switch (rasterOp) {
                case 5898313:
                    patternInvertUsed = true;
                    break;
                case 13369376:
                case 15728673:
                    writer.fillRect(rect.copy());
                    break;
            }
            return;
        }
        // only the stretch record carries a source size; the plain blit copies the destination size
        int srcWidth = stretched ? reader.readInt() : width;
        int srcHeight = stretched ? reader.readInt() : height;
        byte[] data = ImageHelper.readBitmap(reader, headerSize, bitsSize);
        Rectangle3 sourceRect = new Rectangle3(srcX, srcY, srcWidth, srcHeight);
        writer.drawRasterBitmap(sourceRect.copy(), rect.copy(), matrix, color, rasterOp, data);
    }

    /**
     * Record 76 uses drawImageMask's layout without the stretch fields.
     */
    private void drawInlineImage() {
        drawImageMask(false);
    }

    private void applyStretchMode() {
        getState().setStretchMode(reader.readInt());
    }

    /**
     * Reads a matrix and a combine mode, lets the state merge them into its transform, then has
     * the writer pick up the result; applyWorldTransform below replaces the transform outright
     * instead.
     */
    private void modifyWorldTransform() {
        Matrix2 matrix = reader.readTransform();
        int mode = reader.readInt();
        getState().modifyTransform(matrix, mode);
        writer.applyTransform();
    }

    private void applyWorldTransform() {
        Matrix2 matrix = reader.readTransform();
        getState().setTransform(matrix);
        writer.applyTransform();
    }

    /**
     * The six path records forward to one writer call each and read no operands: 59 begins a path,
     * 60 ends it, 61 closes the figure, 62 fills, 63 strokes and fills, 64 strokes.
     */
    private void saveState() {
        writer.beginPath();
    }

    private void restoreState() {
        writer.endPath();
    }

    private void beginPath() {
        writer.closeFigure();
    }

    private void closePath() {
        writer.fillPath();
    }

    private void strokePath() {
        writer.strokePath();
    }

    private void fillPath() {
        writer.strokeAndFillPath();
    }

    private void applyIcmMode() {
        getState().setIcmMode(reader.readInt());
    }

    /**
     * The four region handlers share a layout: a bounds rectangle and one int that are skipped,
     * any handler-specific ints, then the region data, read last by readOperand. This one fills
     * with the color of the brush at the read index and uses no pen.
     */
    private void fillRegion() {
        reader.readRect();
        reader.readInt();
        int brushIndex = reader.readInt();
        ClipRegion region = readOperand();
        writer.drawRegion(region, null, getState().getBrushColor(brushIndex));
    }

    /**
     * Reads a brush index, a pen width and a skipped int before the region, and outlines the
     * region with a pen of that brush's color and width, without fill.
     */
    private void frameRegion() {
        reader.readRect();
        reader.readInt();
        int brushIndex = reader.readInt();
        int penWidth = reader.readInt();
        reader.readInt();
        Pen2 pen = new Pen2(getState().getBrushColor(brushIndex), penWidth);
        ClipRegion region = readOperand();
        writer.drawRegion(region, pen, null);
    }

    /**
     * Outlines the region with a pen of Color2.invertColor and no fill.
     */
    private void invertRegion() {
        reader.readRect();
        reader.readInt();
        ClipRegion region = readOperand();
        writer.drawRegion(region, new Pen2(Color2.invertColor), null);
    }

    /**
     * Fills with the currently selected brush color rather than an indexed one.
     */
    private void paintRegion() {
        reader.readRect();
        reader.readInt();
        ClipRegion region = readOperand();
        writer.drawRegion(region, null, getState().getCurrentBrushColor());
    }

    /**
     * Builds a fresh ClipRegion from the current reader position, so callers must have consumed
     * all fixed fields first.
     */
    private ClipRegion readOperand() {
        ClipRegion region = new ClipRegion();
        region.readFromIntReader(reader);
        return region;
    }

    /**
     * Tells the writer a clip update starts, then reads a data size and a combine mode. Any mode
     * other than 5 reads a region and merges it into the clip by intersect (1), union (2), xor (3)
     * or exclude (4); other values leave the clip as is, and the read region is disposed in
     * finally whenever it is not null. Mode 5 replaces the clip: a data size of 0 clears it,
     * otherwise the region read becomes the clip and is not disposed here.
     */
    private void applyClipRegion() {
        writer.beginClipUpdate();
        int dataSize = reader.readInt();
        int mode = reader.readInt();
        if (mode != 5) {
            Region2 region = RegionReader.read(reader);
            try {
                switch (mode) {
                    case 1:
                        getState().getClip().intersect(region);
                        return;
                    case 2:
                        getState().getClip().union(region);
                        return;
                    case 3:
                        getState().getClip().xor(region);
                        return;
                    case 4:
                        getState().getClip().exclude(region);
                        return;
                    case 5:
                        getState().setClip(region);
                        return;
                }
                return;
            } finally {
                if (region != null) {
                    region.dispose();
                }
            }
        }
        if (dataSize == 0) {
            getState().setClip((Region2) null);
        } else {
            getState().setClip(RegionReader.read(reader));
        }
    }

    /**
     * Passes the single int operand, named height here, straight to the writer's clip-path
     * selection.
     */
    private void applyClipPath() {
        int height = reader.readInt();
        writer.selectClipPath(height);
    }

    /**
     * Record 28 clears the clip, the same end state as clip mode 5 with no data.
     */
    private void clearClip() {
        getState().setClip((Region2) null);
    }

    /**
     * The writer receives the value as stored in the state, read back after setting it.
     */
    private void applyFillMode() {
        getState().setFillMode(reader.readInt());
        writer.setFillMode(getState().getFillMode());
    }

    /**
     * The mask keeps the low 32 bits of the unsigned value before narrowing to int, so large
     * values become negative ints with the same bits.
     */
    private void applyRop2() {
        getState().setRop2((int) (reader.readUInt() & 4294967295L));
    }

    /**
     * Multiplies then divides in int arithmetic, so results truncate toward zero; e.g. width 5
     * with 3 over 2 gives 15 / 2 = 7, and height 100 with 1 over 4 gives 25. Either divisor being
     * zero throws before any size is built.
     */
    private Size2 scaleSize(Size2 size) {
        // the record holds x numerator, x denominator, y numerator, y denominator
        int widthMultiplier = reader.readInt();
        int widthDivisor = reader.readInt();
        int heightMultiplier = reader.readInt();
        int heightDivisor = reader.readInt();
        if (heightDivisor == 0 || widthDivisor == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        return new Size2((size.getWidth() * widthMultiplier) / widthDivisor,
                (size.getHeight() * heightMultiplier) / heightDivisor);
    }

    /**
     * Records 83 and 84 share one layout and are parsed identically.
     */
    private void textOutAnsi() {
        textOutWide();
    }

    /**
     * Reads one text entry: reference point and character count, then, when the count is not 0, a
     * skipped int, the options, a discarded rectangle, another skipped int, and the text in count
     * units. With a count of 0 it returns after the first two fields and draws nothing.
     */
    private void showGlyphs() {
        Point2 point = reader.readPoint().copy();
        int charCount = reader.readInt();
        if (charCount == 0) {
            return;
        }
        reader.readInt();
        int options = reader.readInt();
        reader.readRect().copy();
        reader.readInt();
        // Bit 16 marks the text as glyph indices instead of characters.
        String strText = (options & 16) != 0
                ? this.decodeGlyphs(reader.readGlyphIndices(charCount))
                : reader.readString(charCount);
        writer.drawText(point.copy(), strText);
    }

    /**
     * Maps each glyph index through the current font's glyph table and joins the texts in order;
     * if the font, face or table is missing it returns StringHelper.empty, so that text is dropped
     * instead of raising an error.
     */
    private String decodeGlyphs(int[] glyphIndices) {
        if ((getState().getCurrentFont() == null) || (getState().getCurrentFont().getFace() == null)
                || (getState().getCurrentFont().getFace().getGlyphTable() == null)) {
            return StringHelper.empty;
        }
        GlyphTable table = getState().getCurrentFont().getFace().getGlyphTable();
        TextBuffer stringBuilder = new TextBuffer(glyphIndices.length);
        for (int i : glyphIndices) {
            stringBuilder.append(table.getGlyph(i).getText());
        }
        return stringBuilder.toString();
    }

    /**
     * Skips a bounds rectangle, an int and two floats that precede the single text entry.
     */
    private void textOutWide() {
        reader.readRect().copy();
        reader.readInt();
        reader.readFloat();
        reader.readFloat();
        showGlyphs();
    }

    /**
     * Records 96 and 97 share one layout and are parsed identically.
     */
    private void polyTextOutWide() {
        polyTextOutAnsi();
    }

    /**
     * Same header as textOutWide, then a count and that many text entries read back to back by
     * showGlyphs; a count of 0 or less draws nothing.
     */
    private void polyTextOutAnsi() {
        reader.readRect();
        reader.readInt();
        reader.readFloat();
        reader.readFloat();
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            showGlyphs();
        }
    }

    /**
     * Reads a rectangle and a corner size and hands both to writer.roundRect.
     */
    private void setTextMatrix() {
        Rectangle3 rect = reader.readRect().copy();
        Size2 size = reader.readSize().copy();
        writer.roundRect(rect.copy(), size.copy());
    }

    /**
     * Reads a point and a color and sets that one pixel through the writer.
     */
    private void setFont() {
        Point2 point = reader.readPoint().copy();
        Color2 color = reader.readColor();
        writer.setPixel(point.copy(), color);
    }

    // Returns the points with the current position put in front of them.
    private Point2[] prependCurrentPosition(Point2[] points) {
        // The result is one longer than the input; e.g. three points give four, with the current
        // position at index 0.
        Point2[] result = ArrayHelper.createArray(Point2.class, points.length + 1);
        getCurrentPosition().copyTo(result[0]);
        // Slots 1 to n hold the caller's own Point2 references, since arraycopy copies references,
        // not points.
        System.arraycopy(points, 0, result, 1, points.length);
        return result;
    }

    /**
     * An empty point list returns before drawing or moving. With flag bit 2 the line starts at the
     * current position and the last point becomes the new one; e.g. current (0,0) with points
     * (5,5),(9,1) draws (0,0)-(5,5)-(9,1) and leaves (9,1).
     */
    private void drawPolyline(int num) {
        reader.readRect();
        Point2[] points;
        if (usesShortPoints(num)) {
            points = reader.readPoints16();
        } else {
            points = reader.readPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (startsAtCurrentPosition(num)) {
            Point2[] pointsX = prependCurrentPosition(points);
            writer.polyline(pointsX);
            setCurrentPosition(pointsX[pointsX.length - 1].copy());
        } else {
            writer.polyline(points);
        }
    }

    /**
     * Same flag handling as drawPolyline but draws through writer.polyBezier; with bit 2 the
     * current position comes first, so three read points plus it form four points, the same shape
     * polyDraw passes for one curve.
     */
    private void drawPolygon(int num) {
        reader.readRect();
        Point2[] points;
        if (usesShortPoints(num)) {
            points = reader.readPoints16();
        } else {
            points = reader.readPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (startsAtCurrentPosition(num)) {
            Point2[] pointsX = prependCurrentPosition(points);
            writer.polyBezier(pointsX);
            setCurrentPosition(pointsX[pointsX.length - 1].copy());
        } else {
            writer.polyBezier(points);
        }
    }

    private void drawPathArray(int num) {
        reader.readRect();
        Point2[][] pointsArray = usesShortPoints(num) ? reader.readPolyPoints16() : reader.readPolyPoints();
        writer.polyPolyline(pointsArray);
    }

    /**
     * Unlike drawPolyline, this and its neighbours neither filter empty lists nor use or update
     * the current position; bit 1 only picks 16-bit coordinates.
     */
    private void drawRectArray(int num) {
        reader.readRect();
        Point2[] points = usesShortPoints(num) ? reader.readPoints16() : reader.readPoints();
        writer.polygon(points);
    }

    private void drawShapeArray(int num) {
        reader.readRect();
        if (usesShortPoints(num)) {
            writer.polyPolygon(reader.readPolyPoints16());
        } else {
            writer.polyPolygon(reader.readPolyPoints());
        }
    }

    // Point type flags: 6 moves, 2 draws a line, 4 starts a three-point curve, 1 ends the figure.
    private void polyDraw(int num) {
        // The count comes before the points and their type values; n is the smallest of the count
        // and both array lengths, so neither array is indexed past its end.
        reader.readRect();
        int count = reader.readInt();
        Point2[] points = usesShortPoints(num)
                ? reader.readCountedPoints16(count)
                : reader.readCountedPoints(count);
        int[] types = reader.readPointTypes(count);
        int n = Math.min(count, Math.min(points.length, types.length));
        int i = 0;
        // Each pass handles at most a move, then a line, then a curve, in that order. Only the
        // values 2 and 4 (mask 6) matter, so bit value 1 has no effect here. A move only updates
        // the current position and draws nothing.
        while (i < n) {
            int first = i;
            if ((types[i] & 6) == 6) {
                setCurrentPosition(points[i].copy());
                i++;
                if (i >= n) {
                    break;
                }
            }
            if ((types[i] & 6) == 2) {
                writer.lineTo(points[i].copy());
                setCurrentPosition(points[i].copy());
                i++;
                if (i >= n) {
                    break;
                }
            }
            if ((types[i] & 6) == 4) {
                // A curve needs three points from i on; if they do not all remain, the rest is
                // dropped. The curve starts at the current position, so e.g. types 6,2,4,4,4 move
                // to p0, draw a line to p1, then a curve from p1 through p2 and p3 to p4.
                if (i + 2 >= n) {
                    break;
                }
                Point2[] pointsX = ArrayHelper.createArray(Point2.class, 4);
                getCurrentPosition().copyTo(pointsX[0]);
                points[i++].copyTo(pointsX[1]);
                points[i++].copyTo(pointsX[2]);
                points[i].copyTo(pointsX[3]);
                writer.polyBezier(pointsX);
                setCurrentPosition(points[i].copy());
                i++;
            }
            // A pass that consumed nothing, as with a type whose masked value is 0, ends the loop
            // instead of repeating forever.
            if (i >= n || i == first) {
                break;
            }
        }
    }

    /**
     * Reads a bounding rectangle and two points for writer.arc; with flag bit 2 (record 55) the
     * second point becomes the current position.
     */
    private void appendCurve(int num) {
        Rectangle3 rect = reader.readRect().copy();
        Point2 pointX = reader.readPoint().copy();
        Point2 point2 = reader.readPoint().copy();
        writer.arc(rect.copy(), pointX.copy(), point2.copy());
        if ((num & 2) == 2) {
            setCurrentPosition(point2.copy());
        }
    }

    /**
     * Negative width and height are made positive while x and y stay put, so x 10 with width -20
     * becomes a 20-wide ellipse starting at 10 rather than ending there.
     */
    private void drawAbsRect() {
        Rectangle3 bounds = reader.readRect().copy();
        Rectangle3 normalized = new Rectangle3(bounds.getX(), bounds.getY(), Math.abs(bounds.getWidth()),
                Math.abs(bounds.getHeight()));
        writer.ellipse(normalized.copy());
    }

    /**
     * Same operand layout as appendCurve, drawn with writer.chord; drawQuad below uses the same
     * layout with writer.pie.
     */
    private void drawBezier() {
        Rectangle3 rect = reader.readRect().copy();
        Point2 pointX = reader.readPoint().copy();
        Point2 point2 = reader.readPoint().copy();
        writer.chord(rect.copy(), pointX.copy(), point2.copy());
    }

    private void drawQuad() {
        Rectangle3 rect = reader.readRect().copy();
        Point2 pointX = reader.readPoint().copy();
        Point2 point2 = reader.readPoint().copy();
        writer.pie(rect.copy(), pointX.copy(), point2.copy());
    }

    /**
     * The operand readers parse their own fields from the shared reader and are then handed to the
     * base class; read and readExtended serve different record types, and record 93 is parsed
     * exactly like 94.
     */
    private void readLineOperator() {
        LineOperandReader lineOperandReader = new LineOperandReader();
        lineOperandReader.read(reader);
        addLineOperand(lineOperandReader);
    }

    private void readLineOperatorAlt() {
        LineOperandReader lineOperandReader = new LineOperandReader();
        lineOperandReader.readExtended(reader);
        addLineOperand(lineOperandReader);
    }

    private void readLineOperatorAlt2() {
        readLineOperatorAlt();
    }

    private void readCurveOperator() {
        CurveOperandReader curveOperandReader = new CurveOperandReader();
        curveOperandReader.read(reader);
        addCurveOperand(curveOperandReader);
    }

    private void readRectOperator() {
        RectOperandReader rectOperandReader = new RectOperandReader();
        rectOperandReader.read(reader);
        addRectOperand(rectOperandReader);
    }

    private void readRectOperatorAlt() {
        RectOperandReader rectOperandReader = new RectOperandReader();
        rectOperandReader.readExtended(reader);
        addRectOperand(rectOperandReader);
    }

    /**
     * Record 49 uses the plural CurveOperandsReader and addCurveOperands, unlike record 82.
     */
    private void readCurveOperatorAlt() {
        CurveOperandsReader curveOperandsReader = new CurveOperandsReader();
        curveOperandsReader.read(reader);
        addCurveOperands(curveOperandsReader);
    }

    /**
     * Bit value 1 selects the 16-bit point readers.
     */
    private static boolean usesShortPoints(int flags) {
        return (flags & 1) == 1;
    }

    /**
     * Bit value 2 makes drawing start at, and update, the current position.
     */
    private static boolean startsAtCurrentPosition(int flags) {
        return (flags & 2) == 2;
    }
}
