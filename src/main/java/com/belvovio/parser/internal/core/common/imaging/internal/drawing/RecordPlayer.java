/*
 * Plays back a stream of binary drawing records. process seeks to the context offset and reads
 * each record's 8-byte type and size header, then passes the type to dispatch. dispatch reads the
 * record body through the shared reader and forwards the values to the renderer state from
 * getRenderer or to the inherited writer. After each record the stream moves to the header offset
 * plus the declared size, so a handler that reads a different amount does not shift the next
 * header. Object-creating records go into the object table through addObject, and later records
 * refer to those objects by index.
 */
package com.belvovio.parser.internal.core.common.imaging.internal.drawing;

import com.belvovio.parser.internal.core.common.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.common.imaging.internal.bitmap.BitmapReader;
import com.belvovio.parser.internal.drawing3.GraphicsPath2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.core.common.imaging.internal.fonts.GlyphTable;
import com.belvovio.parser.internal.core.common.imaging.internal.geometry.Brush2;
import com.belvovio.parser.internal.core.common.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.common.imaging.internal.geometry.Pen2;
import com.belvovio.parser.internal.core.common.imaging.internal.region.RegionReader;
import com.belvovio.parser.internal.core.common.imaging.internal.text.TextBuilder2;
import com.belvovio.parser.internal.core.common.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.common.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.core.common.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.common.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.common.imaging.system.io.Stream;

/**
 * getContext, getRenderer, getViewState, getPath, setCurrentPoint, addObject, saveState,
 * restoreState and the writer and invalidated fields used here are all inherited.
 */
class RecordPlayer extends RenderHost {
    /**
     * Set only at the start of process, so every handler depends on process having run first.
     */
    private WideRecordReader reader;
    /**
     * Net count of save-state records minus restore-state records seen so far; it can go below
     * zero if restores outnumber saves.
     */
    private int saveCount;

    /**
     * Playback stops in three cases: fewer than 8 bytes remain, dispatch reports an end record, or
     * a header declares a size of zero or less. The last check is needed because a size of 0 would
     * set the position back to the header, and the same record would be read forever.
     */
    @Override
    protected void process() {
        Stream stream = getContext().getStream();
        stream.setPosition(getContext().getOffset());
        reader = new WideRecordReader(stream);

        while (stream.getPosition() < stream.getLength()) {
            // every record starts with an 8-byte type/size header
            if (stream.getPosition() + 8 > stream.getLength())
                break;

            int offset = (int)stream.getPosition();
            int recordType = reader.readInt();
            int size = reader.readInt();

            // dispatch runs before the size check, so a record with a bad size is still handled
            // once before the loop stops.
            if (!dispatch(recordType))
                break;

            if (size <= 0)
                break;

            // Example: a record whose header is at offset 100 with size 20 puts the next header at
            // 120, whether the handler read 12 bytes or 30.
            int expectedOffset = offset + size;
            if (stream.getPosition() != expectedOffset)
                stream.setPosition(expectedOffset);
        }
    }

    /**
     * Returns false only for types 0x00 and 0x0E, which end playback. Every other type returns
     * true, including types with no case, whose bodies process then skips using the header size.
     * The int argument passed to the shared shape handlers is a bit set. Bit value 1
     * (usesShortPoints) reads 16-bit points. Bit value 2 (hasTransform) starts the shape at the
     * current point and then moves the current point.
     */
    private boolean dispatch(int type) {
        switch (type) {
            case 0x00:
                return false;

            case 0x02:
                polyBezier(0);
                break;

            case 0x03:
                polygon(0);
                break;

            case 0x04:
                polyline(0);
                break;

            case 0x05:
                polyBezier(2);
                break;

            case 0x06:
                polyline(2);
                break;

            case 0x07:
                polyPolyline(0);
                break;

            case 0x08:
                polyPolygon(0);
                break;

            case 0x09:
                setWindowExtent(reader.readSize());
                break;

            case 0x0A:
                setWindowOrigin(reader.readPoint());
                break;

            case 0x0B:
                setViewportExtent(reader.readSize());
                break;

            case 0x0C:
                setViewportOrigin(reader.readPoint());
                break;

            case 0x0E:
                return false;

            case 0x0F:
                setPixel();
                break;

            case 0x11:
                setMapMode(reader.readInt());
                break;

            case 0x12:
                setBackgroundMode(reader.readInt());
                break;

            case 0x13:
                setPolyFillMode();
                break;

            case 0x14:
                setRasterOperation();
                break;

            case 0x15:
                setStretchBltMode();
                break;

            case 0x16:
                setTextAlign(reader.readInt());
                break;

            case 0x18:
                setTextColor(reader.readBrush());
                break;

            case 0x19:
                setBackgroundColor(reader.readBrush());
                break;

            case 0x1A:
                offsetClip(reader.readSize());
                break;

            case 0x1B:
                moveTo(reader.readPoint());
                break;

            case 0x1C:
                resetClip();
                break;

            case 0x1D:
                excludeClipRect(reader.readRect());
                break;

            case 0x1E:
                intersectClipRect(reader.readRect());
                break;

            // scaleExtent reads four more ints from this record and multiplies the current view
            // extent by the two ratios.
            case 0x1F:
                scaleViewportExtent(scaleExtent(getViewState().getExtent()));
                break;

            case 0x20:
                // Unlike 0x1F, the scaled window extent is applied with setWindowExtent rather
                // than a scaling call.
                setWindowExtent(scaleExtent(getRenderer().getWindowState().getExtent()));
                break;

            case 0x21:
                saveState();
                saveCount++;
                break;

            case 0x22:
                saveCount--;
                restoreState();
                break;

            case 0x23:
                setWorldTransform();
                break;

            case 0x24:
                modifyWorldTransform();
                break;

            case 0x25:
                selectObject(reader.readInt());
                break;

            case 0x26:
                createPen();
                break;

            case 0x27:
                createBrushIndirect();
                break;

            case 0x28:
                deleteObject(reader.readInt());
                break;

            case 0x2A:
                ellipse();
                break;

            case 0x2B:
                drawRectangle(reader.readRect());
                break;

            case 0x2c:
                drawRoundRect();
                break;

            case 0x2d:
                arc(0);
                break;

            case 0x2e:
                chord();
                break;

            case 0x2f:
                pie();
                break;

            case 0x31:
                createPalette();
                break;

            case 0x36:
                lineTo(reader.readPoint());
                break;

            case 0x37:
                arc(2);
                break;

            case 0x38:
                polyDraw(0);
                break;

            case 0x3B:
                beginPath();
                break;

            case 0x3C:
                endPath();
                break;

            case 0x3D:
                closeFigure();
                break;

            case 0x3E:
                fillPath();
                break;

            case 0x3F:
                strokeAndFillPath();
                break;

            case 0x40:
                strokePath();
                break;

            case 0x43:
                selectClipPath();
                break;

            case 0x47:
                fillRegion();
                break;

            case 0x48:
                frameRegion();
                break;

            case 0x49:
                invertRegion();
                break;

            case 0x4A:
                paintRegion();
                break;

            case 0x4B:
                selectClipRegion();
                break;

            case 0x4C:
                bitBlt();
                break;

            case 0x4D:
                stretchBlt();
                break;

            case 0x51:
                stretchDibits();
                break;

            case 0x52:
                createFont();
                break;

            case 0x53:
                drawExtTextA();
                break;

            case 0x54:
                drawExtText();
                break;

            case 0x55:
                polyBezier(1);
                break;

            case 0x56:
                polygon(1);
                break;

            case 0x57:
                polyline(1);
                break;

            case 0x58:
                polyBezier(3);
                break;

            case 0x59:
                polyline(3);
                break;

            case 0x5A:
                polyPolyline(1);
                break;

            case 0x5B:
                polyPolygon(1);
                break;

            case 0x5C:
                polyDraw(1);
                break;

            case 0x5D:
                createMonoBrush();
                break;

            case 0x5E:
                createDibPatternBrush();
                break;

            case 0x5F:
                extCreatePen();
                break;

            case 0x60:
                drawPolyText();
                break;

            case 0x61:
                drawPolyTextWide();
                break;

            case 0x62:
                setIcmMode();
                break;
        }

        return true;
    }

    /**
     * The leading bounds rectangle and several ints are read only to stay aligned with the fixed
     * field order. The destination size comes from the last two ints, while the source size comes
     * from the earlier sWidth and sHeight.
     */
    private void stretchDibits() {
        reader.readRect();
        int oX = reader.readInt();
        int oY = reader.readInt();
        int sX = reader.readInt();
        int sY = reader.readInt();
        int sWidth = reader.readInt();
        int sHeight = reader.readInt();
        reader.readInt();
        int bmiSize = reader.readInt();
        reader.readInt();
        int bmpSize = reader.readInt();
        reader.readInt();
        reader.readInt();
        int dWidth = reader.readInt();
        int dHeight = reader.readInt();

        RectangleF2 destRect = new RectangleF2(oX, oY, dWidth, dHeight);

        // With no bitmap bytes, the destination rectangle is filled through writer.fillRectangle
        // and nothing more is read.
        if (bmpSize == 0) {
            writer.fillRectangle(destRect);
            return;
        }

        byte[] bmiData = BitmapReader.readBits(reader, bmiSize, bmpSize);
        RectangleF2 srcRect = new RectangleF2(sX, sY, sWidth, sHeight);

        writer.drawBitmap(srcRect, destRect, bmiData);
    }

    private void stretchBlt() {
        drawBlt(true);
    }

    private void bitBlt() {
        drawBlt(false);
    }

    /**
     * Reads and draws a StretchBlt or BitBlt record. Only StretchBlt stores a source size; a
     * BitBlt source has the destination's size.
     */
    private void drawBlt(boolean hasSourceSize) {
        // Each readInt consumes the next four bytes, so the discarded reads keep the later fields
        // at their offsets.
        reader.readRect();
        int dX = reader.readInt();
        int dY = reader.readInt();
        int dWidth = reader.readInt();
        int dHeight = reader.readInt();
        int op = reader.readInt();
        int sX = reader.readInt();
        int sY = reader.readInt();
        Matrix2 transform = reader.readMatrix();
        Brush2 b = reader.readBrush();
        reader.readInt();
        reader.readInt();
        int biBitCount = reader.readInt();
        reader.readInt();
        int cBytes = reader.readInt();

        RectangleF2 destRect = new RectangleF2(dX, dY, dWidth, dHeight);

        // without bitmap data only a few raster operations draw anything
        if (cBytes == 0) {
            switch (op) {
                // Two operation codes fill the destination and a third only sets invalidated;
                // every other code draws nothing when there is no bitmap data.
                case 15728673:
                case 13369376:
                    writer.fillRectangle(destRect);
                    break;

                case 5898313:
                    invalidated = true;
                    break;
            }
            return;
        }

        // The source size is read only after the zero-byte check, so empty records never consume
        // it. Example: a BitBlt with a 40x30 destination copies a 40x30 source region starting at
        // (sX, sY).
        int sWidth = dWidth;
        int sHeight = dHeight;
        if (hasSourceSize) {
            sWidth = reader.readInt();
            sHeight = reader.readInt();
        }

        byte[] bmiData = BitmapReader.readBits(reader, biBitCount, cBytes);
        RectangleF2 srcRect = new RectangleF2(sX, sY, sWidth, sHeight);

        writer.drawRasterBitmap(srcRect, destRect, transform, b, op, bmiData);
    }

    private void setStretchBltMode() {
        getRenderer().setStretchMode(reader.readInt());
    }

    /**
     * writer.updateTransform is called after the renderer's matrix changes, which keeps the writer
     * in step with the renderer.
     */
    private void modifyWorldTransform() {
        Matrix2 m = reader.readMatrix();
        int mode = reader.readInt();

        getRenderer().modifyTransform(m, mode);
        writer.updateTransform();
    }

    private void setWorldTransform() {
        Matrix2 m = reader.readMatrix();

        getRenderer().setTransform(m);
        writer.updateTransform();
    }

    private void beginPath() {
        writer.beginPath();
    }

    private void endPath() {
        writer.endPath();
    }

    private void closeFigure() {
        writer.closeFigure();
    }

    private void fillPath() {
        writer.fillPath();
    }

    private void strokePath() {
        writer.strokePath();
    }

    private void strokeAndFillPath() {
        writer.strokeAndFillPath();
    }

    private void setIcmMode() {
        getRenderer().setIcmMode(reader.readInt());
    }

    /**
     * The bounds and one int are discarded. The fill brush is the object-table entry at
     * brushIndex, and PathData parses the rest of the body.
     */
    private void fillRegion() {
        reader.readRect();
        reader.readInt();
        int brushIndex = reader.readInt();

        PathData pathData = createPathData();

        writer.drawPath(pathData, null, getRenderer().getObjectBrush(brushIndex));
    }

    /**
     * The pen is built from the object-table entry at penIndex with the stored width; the int
     * after the width is discarded.
     */
    private void frameRegion() {
        reader.readRect();
        reader.readInt();
        int penIndex = reader.readInt();
        int penWidth = reader.readInt();
        reader.readInt();

        Pen2 pen2 = new Pen2(getRenderer().getObjectBrush(penIndex), penWidth);

        PathData pathData = createPathData();

        writer.drawPath(pathData, pen2, null);
    }

    /**
     * Strokes the region outline with a pen over Brush2.DEFAULT and no fill.
     */
    private void invertRegion() {
        reader.readRect();
        reader.readInt();

        PathData pathData = createPathData();

        writer.drawPath(pathData, new Pen2(Brush2.DEFAULT), null);
    }

    /**
     * Fills with the renderer's current brush instead of an indexed object.
     */
    private void paintRegion() {
        reader.readRect();
        reader.readInt();

        PathData pathData = createPathData();

        writer.drawPath(pathData, null, getRenderer().getCurrentBrush());
    }

    private PathData createPathData() {
        PathData b = new PathData();
        b.readFrom(reader);
        return b;
    }

    /**
     * beginClipUpdate is called before anything is read. For objectType 1 to 4, the region read
     * from the record is combined into the existing clip. Any other value except 5 reads the
     * region and leaves the clip unchanged.
     */
    private void selectClipRegion() {
        writer.beginClipUpdate();

        int objectIndex = reader.readInt();
        int objectType = reader.readInt();

        if (objectType != 5) {
            GraphicsPath2 path = RegionReader.read(reader);
            try {
                switch (objectType) {
                    case 1:
                        getRenderer().getClip().intersect(path);
                        break;

                    case 2:
                        getRenderer().getClip().union(path);
                        break;

                    case 3:
                        getRenderer().getClip().xor(path);
                        break;

                    case 4:
                        getRenderer().getClip().exclude(path);
                        break;

                    case 5:
                        getRenderer().setClip(path);
                        break;
                }
            } finally {
                // The temporary path is disposed in finally, even when a combine throws.
                path.dispose();
            }
            return;
        }

        // For objectType 5, an objectIndex of 0 clears the clip. Otherwise a new region is read
        // and handed to setClip without being disposed here.
        if (objectIndex == 0)
            getRenderer().setClip((GraphicsPath2)null);
        else
            getRenderer().setClip(RegionReader.read(reader));
    }

    private void selectClipPath() {
        int mode = reader.readInt();
        writer.selectClipPath(mode);
    }

    private void resetClip() {
        getRenderer().setClip((GraphicsPath2)null);
    }

    /**
     * The writer receives the mode read back from the renderer, so it gets whatever value the
     * renderer stored.
     */
    private void setPolyFillMode() {
        getRenderer().setPolyFillMode(reader.readInt());
        writer.setFillMode(getRenderer().getPolyFillMode());
    }

    private void setRasterOperation() {
        // The unsigned value is cast to int, so codes above Integer.MAX_VALUE become negative but
        // keep the same bit pattern.
        getRenderer().setRasterOperation((int)reader.readUInt32());
    }

    /**
     * Reads, in order, the x numerator, x denominator, y numerator and y denominator. Example:
     * width 200 with 3 and 2 gives 200 * 3 / 2 = 300. A zero denominator throws, which ends
     * process.
     */
    private SizeF2 scaleExtent(SizeF2 size) {
        int xNum = reader.readInt();
        int xDen = reader.readInt();
        int yNum = reader.readInt();
        int yDen = reader.readInt();

        if (xDen == 0 || yDen == 0)
            throw new InvalidOperationException("Invalid scale values.");

        return new SizeF2(size.getWidth() * xNum / xDen, size.getHeight() * yNum / yDen);
    }

    /**
     * Uses the same field layout as the wide form, so it shares the reader.
     */
    private void drawExtTextA() {
        drawExtText();
    }

    /**
     * Reads one text sub-record: origin, character count, options, a rectangle and the text. A
     * count of zero returns before the options, rectangle or text are read.
     */
    private void drawTextRecord() {
        PointF2 oP = reader.readPoint();
        int nChars = reader.readInt();

        if (nChars == 0)
            return;

        reader.readInt();
        int options = reader.readInt();

        reader.readRect();
        reader.readInt();

        String text = null;

        // with option 0x10 the record holds glyph indices instead of characters
        if ((options & 0x10) != 0)
            text = resolveText(reader.readShortArray(nChars));
        else
            text = reader.readString(nChars);

        writer.drawString(oP, text);
    }

    /**
     * Maps each glyph index to the character its glyph holds in the selected font's glyph table.
     * Returns an empty string when the font, its typeface or its glyph table is missing.
     */
    private String resolveText(int[] charCodes) {
        if (getRenderer().getFont() == null ||
            getRenderer().getFont().getTypeface() == null ||
            getRenderer().getFont().getTypeface().getGlyphTable() == null)
            return StringUtils.EMPTY;

        GlyphTable font = getRenderer().getFont().getTypeface().getGlyphTable();
        TextBuilder2 builder = new TextBuilder2(charCodes.length);

        for (int code : charCodes)
            builder.append(font.getGlyph(code).getChar());

        return builder.toString();
    }

    /**
     * Discards the bounds, one int and two floats, then reads exactly one text sub-record.
     */
    private void drawExtText() {
        reader.readRect();
        reader.readInt();
        reader.skipFloat();
        reader.skipFloat();

        drawTextRecord();
    }

    private void drawPolyTextWide() {
        drawPolyText();
    }

    /**
     * Shares the same header as drawExtText, followed by nStrings text sub-records, each with its
     * own origin. A count of zero or less draws nothing.
     */
    private void drawPolyText() {
        reader.readRect();
        reader.readInt();
        reader.skipFloat();
        reader.skipFloat();

        int nStrings = reader.readInt();
        for (int i = 0; i < nStrings; i++)
            drawTextRecord();
    }

    /**
     * Passes the size stored after the rectangle to drawRoundRect along with the rectangle.
     */
    private void drawRoundRect() {
        RectangleF2 rect = reader.readRect();

        SizeF2 size = reader.readSize();

        writer.drawRoundRect(rect, size);
    }

    /**
     * The colour is read as a brush and applied to the single point.
     */
    private void setPixel() {
        PointF2 p = reader.readPoint();
        Brush2 b = reader.readBrush();

        writer.setPixel(p, b);
    }

    // returns a copy of the points with the current point put in front
    private PointF2[] insertCurrentPoint(PointF2[] points) {
        PointF2[] newPs = (PointF2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.fromClass(PointF2.class), points.length + 1));
        // copyTo writes the current point into slot 0, and the input points fill slots 1 to n.
        // Example: current point (5,5) with points [(10,0),(10,10)] gives [(5,5),(10,0),(10,10)].
        getPath().copyTo(newPs[0]);
        ArrayUtils.copy(points, 0, newPs, 1, points.length);
        return newPs;
    }

    /**
     * Options value 3 sets both this flag and hasTransform.
     */
    private static boolean usesShortPoints(int options) {
        return (options & 1) == 1;
    }

    private static boolean hasTransform(int options) {
        return (options & 2) == 2;
    }

    /**
     * An empty point list draws nothing and leaves the current point unchanged. With hasTransform
     * the lines start at the current point, which afterwards moves to the last point drawn.
     */
    private void polyline(int options) {
        reader.readRect();

        PointF2[] points;
        if (usesShortPoints(options))
            points = reader.readShortPoints();
        else
            points = reader.readPoints();

        if (points.length < 1)
            return;

        if (hasTransform(options)) {
            points = insertCurrentPoint(points);

            writer.drawLines(points);

            setCurrentPoint(points[points.length - 1]);
        }
        else
            writer.drawLines(points);
    }

    /**
     * With hasTransform the current point becomes the first Bezier point, so 3n stored points
     * become the 3n+1 a chain of n segments needs. The current point then moves to the final end
     * point.
     */
    private void polyBezier(int options) {
        reader.readRect();

        PointF2[] points;
        if (usesShortPoints(options))
            points = reader.readShortPoints();
        else
            points = reader.readPoints();

        if (points.length < 1)
            return;

        if (hasTransform(options)) {
            points = insertCurrentPoint(points);

            writer.drawBeziers(points);

            setCurrentPoint(points[points.length - 1]);
        }
        else
            writer.drawBeziers(points);
    }

    /**
     * Callers pass only 0 or 1 here, so only the point width varies and the current point is never
     * used or changed.
     */
    private void polyPolyline(int options) {
        reader.readRect();

        PointF2[][] array;
        if (usesShortPoints(options))
            array = reader.readShortPolyPoints();
        else
            array = reader.readPolyPoints();

        writer.drawPolylines(array);
    }

    private void polygon(int options) {
        reader.readRect();

        PointF2[] points;
        if (usesShortPoints(options))
            points = reader.readShortPoints();
        else
            points = reader.readPoints();

        writer.drawPolygon(points);
    }

    private void polyPolygon(int options) {
        reader.readRect();

        if (usesShortPoints(options))
            writer.drawPolyPolygon(reader.readShortPolyPoints());
        else
            writer.drawPolyPolygon(reader.readPolyPoints());
    }

    /**
     * Example: with 100 bytes left, at most 20 entries are accepted. A count of zero or less, or
     * any larger count, returns before the point array is allocated.
     */
    private void polyDraw(int options) {
        reader.readRect();
        int count = reader.readInt();

        // each entry needs at least a 16-bit point pair and a type byte
        Stream stream = getContext().getStream();
        long available = stream.getLength() - stream.getPosition();
        if (count <= 0 || count > available / 5)
            return;

        PointF2[] points;
        if (usesShortPoints(options))
            points = reader.readShortPointSequence(count);
        else
            points = reader.readPointSequence(count);

        int[] types = reader.readPointTypes(count);
        // Each pass handles, in order, at most one move (type bits 6), one line (2) and one Bezier
        // (4) taken from the point types masked with 6. A pass that matches none advances by one,
        // so the loop always progresses. Example: types [6,2,4,4,4] move to p0, draw a line to p1,
        // then draw a Bezier from p1 through p2 and p3 to p4.
        int i = 0;

        do {
            int start = i;

            if ((types[i] & 6) == 6) {
                setCurrentPoint(points[i]);

                i++;
                if (i >= count)
                    break;
            }

            if ((types[i] & 6) == 2) {
                writer.drawLineTo(points[i]);
                setCurrentPoint(points[i]);

                i++;
                if (i >= count)
                    break;
            }

            if ((types[i] & 6) == 4) {
                // A Bezier needs three points; if fewer remain, the loop ends and the rest of the
                // entries are dropped.
                if (i + 2 >= count)
                    break;

                // The two pre-increments leave i on the third control point, so setCurrentPoint
                // receives the curve's end point.
                PointF2[] cPoints = new PointF2[] {
                        getPath().copy(), points[i].copy(), points[++i].copy(), points[++i].copy()
                };

                writer.drawBeziers(cPoints);
                setCurrentPoint(points[i]);

                i++;
            }

            if (i == start)
                i++;
        } while (i < count);
    }

    /**
     * Only options 2 (type 0x37) moves the current point, to the second point read.
     */
    private void arc(int options) {
        RectangleF2 rect = reader.readRect();

        PointF2 upLeft = reader.readPoint();
        PointF2 downRight = reader.readPoint();

        writer.drawArc(rect, upLeft, downRight);

        if ((options & 2) == 2)
            setCurrentPoint(downRight);
    }

    private void ellipse() {
        RectangleF2 rect = reader.readRect();
        // Only the sizes are made positive; the corner stays. Example: x 100 with width -40
        // becomes x 100 with width 40.
        rect = new RectangleF2(rect.getX(), rect.getY(), MathHelper.abs(rect.getWidth()), MathHelper.abs(rect.getHeight()));

        writer.drawEllipse(rect);
    }

    private void chord() {
        RectangleF2 rect = reader.readRect();

        PointF2 p1 = reader.readPoint();
        PointF2 p2 = reader.readPoint();

        writer.drawChord(rect, p1, p2);
    }

    private void pie() {
        RectangleF2 rect = reader.readRect();

        PointF2 p1 = reader.readPoint();
        PointF2 p2 = reader.readPoint();

        writer.drawPie(rect, p1, p2);
    }

    /**
     * Parses the body into a PolygonRecord with readFrom and stores it in the object table, where
     * later records select it by index.
     */
    private void createBrushIndirect() {
        PolygonRecord record = new PolygonRecord();
        record.readFrom(reader);

        addObject(record);
    }

    /**
     * Uses readShortFrom instead of readFrom for this record layout.
     */
    private void createDibPatternBrush() {
        PolygonRecord record = new PolygonRecord();
        record.readShortFrom(reader);

        addObject(record);
    }

    /**
     * Shares the record layout of the DIB pattern brush.
     */
    private void createMonoBrush() {
        createDibPatternBrush();
    }

    private void createFont() {
        PolylineRecord record = new PolylineRecord();
        record.readFrom(reader);

        addObject(record);
    }

    private void createPen() {
        PolyBezierRecord record = new PolyBezierRecord();
        record.readFrom(reader);

        addObject(record);
    }

    /**
     * Reads the same record class as createPen, but through readShortFrom.
     */
    private void extCreatePen() {
        PolyBezierRecord record = new PolyBezierRecord();
        record.readShortFrom(reader);

        addObject(record);
    }

    private void createPalette() {
        PolyPolyRecord record = new PolyPolyRecord();
        record.readFrom(reader);

        addObject(record);
    }
}
