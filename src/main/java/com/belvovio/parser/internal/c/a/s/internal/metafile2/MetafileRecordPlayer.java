/*
 * Plays back a binary stream of drawing records against the inherited graphics state and renderer.
 * processRecords reads each 8-byte header of type and size, and dispatchRecord routes the type to
 * a handler. The handler reads its payload through the shared reader, and the loop then seeks to
 * the record's declared end. Handlers either change state (transforms, clip, modes, object tables,
 * current position) or pass decoded geometry, text and bitmaps to the renderer. All handlers read
 * from the one reader, so each must read its fields in stored order; the seek after each record
 * absorbs any fields a handler leaves unread.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ClipRegion;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphCollection;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Pen2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.render.ExtensionHolder;

public class MetafileRecordPlayer extends Metafile2 {
    /**
     * Created anew at the start of each processRecords call over the source stream and shared by
     * every handler, so handlers rely on processRecords having set it.
     */
    private Int32RecordReader reader;
    /**
     * Raised by type 33 records and lowered by type 34 records, so it holds saves minus restores
     * seen; it goes negative if restores outnumber saves and is not reset between runs.
     */
    private int nestingDepth;

    @Override
    protected void processRecords() {
        SeekableStream stream = getSource().getStream();
        // Playback starts at the source's offset, not wherever the stream happened to be.
        stream.setPosition(getSource().getOffset());
        reader = new Int32RecordReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            // Fewer than 8 bytes left cannot hold the type and size fields, so a trailing fragment
            // ends playback instead of causing a short read.
            if (stream.getPosition() + 8 > stream.getLength()) {
                break;
            }
            // The long position is narrowed to int, so the size checks and the end-of-record seek
            // below work in int arithmetic.
            int recordStart = (int) stream.getPosition();
            int recordType = reader.readInt32();
            int recordSize = reader.readInt32();
            // The handler runs before the size is checked, so a record with a bad size is still
            // handled once before playback stops; a false return ends playback without any size
            // check.
            if (!dispatchRecord(recordType)) {
                break;
            }
            // A size below 8 cannot cover its own header, and one past the remaining bytes would
            // seek beyond the stream; either ends playback. Comparing against length minus start
            // avoids adding recordStart and recordSize, which could overflow.
            if (recordSize < 8 || recordSize > stream.getLength() - recordStart) {
                break;
            }
            // Seeking to the declared end keeps the next header aligned whatever the handler read:
            // a record at 100 with size 20 whose handler read 8 payload bytes sits at 116 and is
            // moved to 120. Unknown types read nothing and are skipped the same way.
            int recordEnd = recordStart + recordSize;
            if (stream.getPosition() != recordEnd) {
                stream.setPosition(recordEnd);
            }
        }
    }

    // Returns false when the record stream ends.
    private boolean dispatchRecord(int recordType) {
        // Each case reads its own payload from the shared reader; types with no case fall out of
        // the switch, read nothing and return true, so the caller skips them by size.
        switch (recordType) {
            // Types 0 and 14 both end playback.
            case 0:
            case 14: {
                return false;
            }
            case 9: {
                applyWindowExtent(reader.readSize().copy());
                break;
            }
            // Four ints follow with the scale ratios; the current viewport extent is scaled by
            // them and applied, and a zero denominator throws out of playback.
            case 31: {
                applyScaledViewportExtent(scaleSize(getViewport().getExtent().copy()).copy());
                break;
            }
            // Like type 31, but the current window extent is scaled and applied back as the window
            // extent.
            case 32: {
                applyWindowExtent(scaleSize(getState().getWindow().getExtent().copy()).copy());
                break;
            }
            case 27: {
                applyMoveTo(reader.readPoint().copy());
                break;
            }
            case 18: {
                applyBackgroundMode(reader.readInt32());
                break;
            }
            case 54: {
                lineTo(reader.readPoint().copy());
                break;
            }
            case 40: {
                deleteObject(reader.readInt32());
                break;
            }
            case 17: {
                applyMapMode(reader.readInt32());
                break;
            }
            case 24: {
                applyTextColor(reader.readColor());
                break;
            }
            case 25: {
                applyBackgroundColor(reader.readColor());
                break;
            }
            case 10: {
                applyWindowOrigin(reader.readPoint().copy());
                break;
            }
            case 26: {
                offsetClipRegion(reader.readSize().copy());
                break;
            }
            // Type 75 carries a clip-combine record; see drawFontRecord.
            case 75: {
                drawFontRecord();
                break;
            }
            case 37: {
                selectObject(reader.readInt32());
                break;
            }
            // Types 59 to 64 map to renderer path and state calls: 59 saveState, 60 beginPath, 61
            // endPath, 62 closeFigure, 63 fillPath, 64 strokePath.
            case 59: {
                endDocumentRecord();
                break;
            }
            case 61: {
                beginFrameRecord();
                break;
            }
            // Polyline and Bezier variants pass a flag word where bit 1 reads short coordinates
            // and bit 2 starts from and updates the current position: 2 and 4 use neither, 85 and
            // 87 short points, 5 and 6 the current position, 88 and 89 both.
            case 2: {
                drawPolyline(0);
                break;
            }
            case 5: {
                drawPolyline(2);
                break;
            }
            case 85: {
                drawPolyline(1);
                break;
            }
            case 88: {
                drawPolyline(3);
                break;
            }
            // Types 7/90 and 8/91 differ only in bit 1, the short-coordinate reader.
            case 7: {
                drawPolyPolyline(0);
                break;
            }
            case 90: {
                drawPolyPolyline(1);
                break;
            }
            case 8: {
                drawPath(0);
                break;
            }
            case 91: {
                drawPath(1);
                break;
            }
            case 4: {
                drawPolyBezier(0);
                break;
            }
            case 6: {
                drawPolyBezier(2);
                break;
            }
            case 87: {
                drawPolyBezier(1);
                break;
            }
            case 89: {
                drawPolyBezier(3);
                break;
            }
            case 74: {
                drawEllipse();
                break;
            }
            case 73: {
                drawRoundRect();
                break;
            }
            // Types 82, 38, 95 and 49 add a font, pens and a palette to the object tables rather
            // than drawing.
            case 82: {
                setBrushColor();
                break;
            }
            case 38: {
                setPenColor();
                break;
            }
            case 95: {
                setFontColor();
                break;
            }
            case 30: {
                intersectClipRect(reader.readRectangle().copy());
                break;
            }
            case 42: {
                drawNormalizedRectangle();
                break;
            }
            case 44: {
                drawBlendedImage();
                break;
            }
            case 83: {
                drawTextBlock();
                break;
            }
            case 19: {
                setWindowOrigin();
                break;
            }
            case 20: {
                setViewportOrigin();
                break;
            }
            case 29: {
                excludeClipRect(reader.readRectangle().copy());
                break;
            }
            case 67: {
                drawTransformedImage();
                break;
            }
            case 12: {
                applyViewportOrigin(reader.readPoint().copy());
                break;
            }
            case 43: {
                applyRectangle(reader.readRectangle().copy());
                break;
            }
            case 11: {
                applyViewportExtent(reader.readSize().copy());
                break;
            }
            case 97: {
                drawTextGroup();
                break;
            }
            case 96: {
                drawTextRepeated();
                break;
            }
            case 49: {
                setTextColor();
                break;
            }
            case 84: {
                drawTextIndirect();
                break;
            }
            case 76: {
                drawTextRecord();
                break;
            }
            case 62: {
                endFrameRecord();
                break;
            }
            case 46: {
                fillPieRecord();
                break;
            }
            case 45: {
                drawArc(0);
                break;
            }
            case 55: {
                drawArc(2);
                break;
            }
            case 47: {
                drawArcShapeRecord();
                break;
            }
            case 98: {
                setWorldTransform();
                break;
            }
            case 64: {
                restoreDcRecord();
                break;
            }
            case 63: {
                saveDcRecord();
                break;
            }
            case 22: {
                applyTextAlignment(reader.readInt32());
                break;
            }
            // Type 33 saves the device context before counting the level, and type 34 lowers the
            // count before restoring.
            case 33: {
                saveDeviceContext();
                nestingDepth++;
                break;
            }
            case 34: {
                nestingDepth--;
                restoreDeviceContext();
                break;
            }
            case 28: {
                setNullBrush();
                break;
            }
            case 3: {
                drawPolygon(0);
                break;
            }
            case 86: {
                drawPolygon(1);
                break;
            }
            case 56: {
                drawPolyPolygon(0);
                break;
            }
            case 92: {
                drawPolyPolygon(1);
                break;
            }
            case 15: {
                drawTransformedImage2();
                break;
            }
            case 21: {
                selectObjectRecord();
                break;
            }
            case 77: {
                drawStringRecord();
                break;
            }
            case 93: {
                setFontRecord();
                break;
            }
            case 94: {
                setPenRecord();
                break;
            }
            case 35: {
                setBrushRecord();
                break;
            }
            case 71: {
                drawSelectClip();
                break;
            }
            case 81: {
                fillObjectSlots();
                break;
            }
            case 36: {
                endPathRecord();
                break;
            }
            case 39: {
                setPathRecord();
                break;
            }
            case 72: {
                drawImageAtPoint();
                break;
            }
            case 60: {
                beginDocumentRecord();
                break;
            }
        }
        return true;
    }

    /**
     * Reads a fixed layout of bounds, destination origin, source rectangle, bitmap offset and
     * length, and destination size in that order, skipping the unnamed ints between them. With a
     * bitmap length of 0 it draws an ellipse shape over the destination; otherwise it decodes the
     * bitmap bytes and draws the source rectangle into the destination rectangle.
     */
    private void fillObjectSlots() {
        reader.readRectangle();
        int destLeft = reader.readInt32();
        int destTop = reader.readInt32();
        int srcLeft = reader.readInt32();
        int srcTop = reader.readInt32();
        int srcWidth = reader.readInt32();
        int srcHeight = reader.readInt32();
        reader.readInt32();
        int dataOffset = reader.readInt32();
        reader.readInt32();
        int dataLength = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        // The destination size sits after the data fields, so destRect can only be built once the
        // whole header is read.
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        RectangleF2 destRect = new RectangleF2(destLeft, destTop, destWidth, destHeight);
        if (dataLength == 0) {
            renderer.drawEllipseShape(destRect.copy());
            return;
        }
        byte[] bs = ImageCodec.readBitmap(reader, dataOffset, dataLength);
        RectangleF2 srcRect = new RectangleF2(srcLeft, srcTop, srcWidth, srcHeight);
        renderer.drawBitmap(srcRect.copy(), destRect.copy(), bs);
    }

    private void drawStringRecord() {
        drawBlockRecord(true);
    }

    /**
     * Shared by types 76 (stretched false) and 77 (stretched true). Only stretched records carry
     * an explicit source width and height after the data fields; others reuse the destination
     * size, so a 40 by 30 destination draws from a 40 by 30 source.
     */
    private void drawBlockRecord(boolean stretched) {
        reader.readRectangle();
        int destLeft = reader.readInt32();
        int destTop = reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        int rasterOp = reader.readInt32();
        int srcLeft = reader.readInt32();
        int srcTop = reader.readInt32();
        Matrix2 matrix = reader.readTransform();
        ArgbColor color = reader.readColor();
        reader.readInt32();
        reader.readInt32();
        int dataOffset = reader.readInt32();
        reader.readInt32();
        int dataLength = reader.readInt32();
        RectangleF2 destRect = new RectangleF2(destLeft, destTop, destWidth, destHeight);
        // With no bitmap the raster op alone decides the effect: one value only sets the inherited
        // patternInvertRequested flag, two values draw an ellipse shape over the destination, and
        // any other value draws nothing. The optional source size is not read on this path, and
        // the end-of-record seek skips it.
        if (dataLength == 0) {
            switch (rasterOp) {
                case 5898313: {
                    patternInvertRequested = true;
                    break;
                }
                case 13369376:
                case 15728673: {
                    renderer.drawEllipseShape(destRect.copy());
                    break;
                }
            }
            return;
        }
        int srcWidth = stretched ? reader.readInt32() : destWidth;
        int srcHeight = stretched ? reader.readInt32() : destHeight;
        byte[] bs = ImageCodec.readBitmap(reader, dataOffset, dataLength);
        // A bitmap that decodes to no bytes is dropped without calling the renderer.
        if (bs.length == 0) {
            return;
        }
        RectangleF2 srcRect = new RectangleF2(srcLeft, srcTop, srcWidth, srcHeight);
        renderer.drawExtendedText(srcRect.copy(), destRect.copy(), matrix, color, rasterOp, bs);
    }

    private void drawTextRecord() {
        drawBlockRecord(false);
    }

    /**
     * Type 21 stores a stretch mode in the state and draws nothing.
     */
    private void selectObjectRecord() {
        getState().setStretchMode(reader.readInt32());
    }

    /**
     * Type 36 reads a transform and an int and passes both to modifyTransform, then calls
     * restoreState on the renderer.
     */
    private void endPathRecord() {
        Matrix2 matrix = reader.readTransform();
        int index = reader.readInt32();
        getState().modifyTransform(matrix, index);
        renderer.restoreState();
    }

    /**
     * Type 35 replaces the state transform outright, unlike type 36, then calls restoreState on
     * the renderer.
     */
    private void setBrushRecord() {
        Matrix2 matrix = reader.readTransform();
        getState().setTransform(matrix);
        renderer.restoreState();
    }

    private void endDocumentRecord() {
        renderer.saveState();
    }

    private void beginDocumentRecord() {
        renderer.beginPath();
    }

    private void beginFrameRecord() {
        renderer.endPath();
    }

    private void endFrameRecord() {
        renderer.closeFigure();
    }

    private void restoreDcRecord() {
        renderer.strokePath();
    }

    private void saveDcRecord() {
        renderer.fillPath();
    }

    /**
     * Type 98 stores a colour mode in the state.
     */
    private void setWorldTransform() {
        getState().setColorMode(reader.readInt32());
    }

    /**
     * Type 71 fills the region with the brush at the read index and passes no pen.
     */
    private void drawSelectClip() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        Region2 region = createRecordState();
        renderer.drawImageRecord(region, null, getState().getBrush(brushIndex));
    }

    /**
     * Type 72 builds a pen from the indexed brush and the read width and passes it with a null
     * brush.
     */
    private void drawImageAtPoint() {
        reader.readRectangle();
        reader.readInt32();
        int brushIndex = reader.readInt32();
        int penWidth = reader.readInt32();
        reader.readInt32();
        Pen2 pen = new Pen2(getState().getBrush(brushIndex), penWidth);
        Region2 region = createRecordState();
        renderer.drawImageRecord(region, pen, null);
    }

    /**
     * Type 73 passes a pen of the inversion colour and no brush.
     */
    private void drawRoundRect() {
        reader.readRectangle();
        reader.readInt32();
        Region2 region = createRecordState();
        renderer.drawImageRecord(region, new Pen2(ArgbColor.INVERSION_COLOR), null);
    }

    /**
     * Type 74 passes the current brush, not an indexed one, and no pen.
     */
    private void drawEllipse() {
        reader.readRectangle();
        reader.readInt32();
        Region2 region = createRecordState();
        renderer.drawImageRecord(region, null, getState().getCurrentBrush());
    }

    /**
     * Reads the region that follows the fixed fields of types 71 to 74, so callers must read those
     * fields first.
     */
    private Region2 createRecordState() {
        Region2 region = new Region2();
        region.readRegion(reader);
        return region;
    }

    private void drawFontRecord() {
        // The renderer's endFrame runs before any field is read; the base renderer leaves it
        // empty.
        renderer.endFrame();
        int handle = reader.readInt32();
        int kind = reader.readInt32();
        // For kinds other than 5 a region is read and merged into the current clip: 1 intersects,
        // 2 unions, 3 xors and 4 excludes, while any other kind reads the region and drops it.
        if (kind != 5) {
            ClipRegion brush = ExtensionHolder.readClipRegion(reader);
            try {
                switch (kind) {
                    case 1: {
                        getState().getClip().intersect(brush);
                        break;
                    }
                    case 2: {
                        getState().getClip().union(brush);
                        break;
                    }
                    case 3: {
                        getState().getClip().xor(brush);
                        break;
                    }
                    case 4: {
                        getState().getClip().exclude(brush);
                        break;
                    }
                    case 5: {
                        getState().setClipRegion(brush);
                        break;
                    }
                }
            } finally {
                // The merged region is disposed in the finally block, so it is released even if a
                // combine call throws.
                if (brush != null) {
                    brush.dispose();
                }
            }
        } else {
            // Kind 5 replaces the clip: a zero handle clears it and reads no region, otherwise the
            // read region is installed as is and not disposed, since the state now holds it.
            if (handle == 0) {
                getState().setClipRegion((ClipRegion) null);
            } else {
                getState().setClipRegion(ExtensionHolder.readClipRegion(reader));
            }
        }
    }

    /**
     * Type 67 forwards a single int to the renderer's setTextAlign.
     */
    private void drawTransformedImage() {
        int index = reader.readInt32();
        renderer.setTextAlign(index);
    }

    /**
     * Type 28 clears the clip region and reads no payload.
     */
    private void setNullBrush() {
        getState().setClipRegion((ClipRegion) null);
    }

    private void setWindowOrigin() {
        // The fill mode is stored first and then read back from the state for setBkMode, so the
        // renderer sees whatever the state kept.
        getState().setFillMode(reader.readInt32());
        renderer.setBkMode(getState().getFillMode());
    }

    private void setViewportOrigin() {
        // Type 20 stores the value cast to int as the rop2 mode, and the renderer's setMode gets
        // it back from the state.
        getState().setRop2((int) reader.readUInt32());
        renderer.setMode(getState().getRop2());
    }

    /**
     * Scales both sides by the record's ratios: 100 by 40 with ratios 3/2 and 1/4 gives 150 by 10.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        // the record holds x numerator, x denominator, y numerator, y denominator
        int xNumerator = reader.readInt32();
        int xDenominator = reader.readInt32();
        int yNumerator = reader.readInt32();
        int yDenominator = reader.readInt32();
        // The exception is not caught in processRecords, so a zero denominator ends playback with
        // it.
        if (yDenominator == 0 || xDenominator == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        return new SizeF2(size.getWidth() * xNumerator / xDenominator, size.getHeight() * yNumerator / yDenominator);
    }

    /**
     * Type 83 is read exactly like type 84.
     */
    private void drawTextBlock() {
        drawTextIndirect();
    }

    /**
     * Reads the origin and text length, then options and skipped fields, then the text itself; the
     * origin may be moved before drawing.
     */
    private void drawTextWithFlags(RectangleF2 bounds) {
        PointF2 point = reader.readPoint().copy();
        int textLength = reader.readInt32();
        // A zero length returns before the options and text are read.
        if (textLength == 0) {
            return;
        }
        reader.readInt32();
        int options = reader.readInt32();
        reader.readRectangle();
        reader.readInt32();
        String s;
        // Bit 16 means the text is stored as glyph indices and decoded through the current font;
        // otherwise it is read with readString.
        if ((options & 16) != 0) {
            s = decodeText(reader.readGlyphIndices(textLength));
        } else {
            s = reader.readString(textLength);
        }
        // Bit 128 passes the text through applyReadingOrder and moves the origin left by how much
        // the measured width exceeds the bounds width: x 50, text width 80, bounds width 60 gives
        // x 30.
        if ((options & 128) != 0) {
            s = applyReadingOrder(s);
            SizeF2 size = getState().measureString(s).copy();
            point.setX(point.getX() - (size.getWidth() - bounds.getWidth()));
        }
        // No per-character spacing array is passed.
        renderer.drawGlyphs(point.copy(), s, null);
    }

    /**
     * Maps each glyph id to its character code in the current font's glyph collection; without a
     * font, typeface or glyph collection the text becomes empty.
     */
    private String decodeText(int[] codes) {
        if (getState().getFont() != null && getState().getFont().getTypeface() != null
                && getState().getFont().getTypeface().getGlyphs() != null) {
            GlyphCollection glyphs = getState().getFont().getTypeface().getGlyphs();
            TextBuilder2 builder = new TextBuilder2(codes.length);
            for (int code : codes) {
                builder.append((char) glyphs.findGlyphById(code).getCharCode());
            }
            return builder.toString();
        }
        return StringHelper.EMPTY;
    }

    /**
     * Reads the bounds and skips an int and two floats before the single text item of types 83 and
     * 84.
     */
    private void drawTextIndirect() {
        RectangleF2 bounds = reader.readRectangle().copy();
        reader.readInt32();
        reader.readSingle();
        reader.readSingle();
        drawTextWithFlags(bounds.copy());
    }

    private void drawTextGroup() {
        drawTextRepeated();
    }

    /**
     * Types 96 and 97 add a count after the same header, then read that many text items one after
     * another, all against the same bounds; a count of zero or less draws nothing.
     */
    private void drawTextRepeated() {
        RectangleF2 bounds = reader.readRectangle().copy();
        reader.readInt32();
        reader.readSingle();
        reader.readSingle();
        int count = reader.readInt32();
        for (int i = 0; i < count; i++) {
            drawTextWithFlags(bounds.copy());
        }
    }

    /**
     * Type 44 passes bounds and a size to setViewportExt.
     */
    private void drawBlendedImage() {
        RectangleF2 bounds = reader.readRectangle().copy();
        SizeF2 size = reader.readSize().copy();
        renderer.setViewportExt(bounds.copy(), size.copy());
    }

    /**
     * Type 15 passes a point and a colour to selectFont.
     */
    private void drawTransformedImage2() {
        PointF2 point = reader.readPoint().copy();
        ArgbColor color = reader.readColor();
        renderer.selectFont(point.copy(), color);
    }

    // Prepends the current position to the given points.
    private PointF2[] copyPointArray(PointF2[] points) {
        // The new array is one longer; the current position is copied into slot 0 and the input
        // follows from slot 1, so [(1,1),(2,2)] with current (0,0) becomes [(0,0),(1,1),(2,2)].
        PointF2[] copied = (PointF2[]) ArrayHelper2.unwrap(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), points.length + 1));
        getCurrentPosition().copyTo(copied[0]);
        ArrayHelper2.wrap(points).copyTo(ArrayHelper2.wrap(copied), 1);
        return copied;
    }

    /**
     * An empty point list draws nothing. With bit 2 the curve starts at the current position and
     * its last point becomes the new current position.
     */
    private void drawPolyBezier(int flags) {
        reader.readRectangle();
        PointF2[] points;
        if (isOneFlagSet(flags)) {
            points = reader.readPointsShort();
        } else {
            points = reader.readPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (isTwoFlagSet(flags)) {
            PointF2[] copied = copyPointArray(points);
            renderer.drawPolyBezierArray(copied);
            setCurrentPosition(copied[copied.length - 1].copy());
        } else {
            renderer.drawPolyBezierArray(points);
        }
    }

    /**
     * Same flag handling as drawPolyBezier, but drawn as a polyline.
     */
    private void drawPolyline(int flags) {
        reader.readRectangle();
        PointF2[] points;
        if (isOneFlagSet(flags)) {
            points = reader.readPointsShort();
        } else {
            points = reader.readPoints();
        }
        if (points.length < 1) {
            return;
        }
        if (isTwoFlagSet(flags)) {
            PointF2[] copied = copyPointArray(points);
            renderer.drawPolylineArray(copied);
            setCurrentPosition(copied[copied.length - 1].copy());
        } else {
            renderer.drawPolylineArray(points);
        }
    }

    /**
     * Passes all groups at once to drawPolyPolygonArray; empty groups are not filtered out.
     */
    private void drawPolyPolyline(int flags) {
        reader.readRectangle();
        PointF2[][] polylines;
        if (isOneFlagSet(flags)) {
            polylines = reader.readPolyPointsShort();
        } else {
            polylines = reader.readPolyPoints();
        }
        renderer.drawPolyPolygonArray(polylines);
    }

    /**
     * There is no empty check here: an empty list is still passed to drawPolygonArray.
     */
    private void drawPolygon(int flags) {
        reader.readRectangle();
        PointF2[] points;
        if (isOneFlagSet(flags)) {
            points = reader.readPointsShort();
        } else {
            points = reader.readPoints();
        }
        renderer.drawPolygonArray(points);
    }

    /**
     * Passes the grouped point lists to drawPolyPolylineArray.
     */
    private void drawPath(int flags) {
        reader.readRectangle();
        if (isOneFlagSet(flags)) {
            renderer.drawPolyPolylineArray(reader.readPolyPointsShort());
        } else {
            renderer.drawPolyPolylineArray(reader.readPolyPoints());
        }
    }

    /**
     * Walks the points with their per-point type values masked by 6, using only the first
     * min(count, points, types) entries.
     */
    private void drawPolyPolygon(int flags) {
        reader.readRectangle();
        int count = reader.readInt32();
        PointF2[] points;
        if (isOneFlagSet(flags)) {
            points = reader.readPointsShort(count);
        } else {
            points = reader.readPoints(count);
        }
        int[] pointFlags = reader.readPointTypes(count);
        int length = Math.min(count, Math.min(points.length, pointFlags.length));
        int index = 0;
        do {
            if (index >= length) {
                break;
            }
            int start = index;
            // A masked value of 6 only sets the current position.
            if ((pointFlags[index] & 6) == 6) {
                setCurrentPosition(points[index].copy());
                index++;
                if (index >= length) {
                    break;
                }
            }
            // A masked value of 2 moves the renderer and the current position.
            if ((pointFlags[index] & 6) == 2) {
                renderer.moveTo(points[index].copy());
                setCurrentPosition(points[index].copy());
                index++;
                if (index >= length) {
                    break;
                }
            }
            // A masked value of 4 needs three points, which with the current position form a
            // four-point run drawn by drawPolylineArray, and the third becomes current. Types
            // [2,4,4,4] give moveTo p0, then [p0,p1,p2,p3], leaving p3 current; fewer than three
            // points left ends the walk.
            if ((pointFlags[index] & 6) == 4) {
                if (index + 2 >= length) {
                    break;
                }
                PointF2[] curve = (PointF2[]) ArrayHelper2.unwrap(
                        ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 4));
                getCurrentPosition().copyTo(curve[0]);
                points[index].copyTo(curve[1]);
                index++;
                points[index].copyTo(curve[2]);
                index++;
                points[index].copyTo(curve[3]);
                renderer.drawPolylineArray(curve);
                setCurrentPosition(points[index].copy());
                index++;
            }
            // An entry matching no case, such as masked 0, is stepped over here so the loop always
            // advances.
            if (index == start) {
                index++;
            }
        } while (index < count);
    }

    /**
     * Draws through drawLine with the bounds and endpoints; with flag 2 (type 55) the end point
     * becomes the current position, with 0 (type 45) it does not.
     */
    private void drawArc(int flags) {
        RectangleF2 bounds = reader.readRectangle().copy();
        PointF2 start = reader.readPoint().copy();
        PointF2 end = reader.readPoint().copy();
        renderer.drawLine(bounds.copy(), start.copy(), end.copy());
        if ((flags & 2) == 2) {
            setCurrentPosition(end.copy());
        }
    }

    private void drawNormalizedRectangle() {
        RectangleF2 bounds = reader.readRectangle().copy();
        // Negative width or height becomes positive while x and y stay put, so a width of -30 at x
        // 100 gives a 30-wide rectangle still starting at 100.
        RectangleF2 normalized = new RectangleF2(bounds.getX(), bounds.getY(), MathHelper.abs(bounds.getWidth()),
                MathHelper.abs(bounds.getHeight()));
        renderer.drawRectangle(normalized.copy());
    }

    /**
     * Type 46 forwards bounds and two points to fillPie.
     */
    private void fillPieRecord() {
        RectangleF2 bounds = reader.readRectangle().copy();
        PointF2 start = reader.readPoint().copy();
        PointF2 end = reader.readPoint().copy();
        renderer.fillPie(bounds.copy(), start.copy(), end.copy());
    }

    /**
     * Type 47 forwards the same fields to drawArcShape.
     */
    private void drawArcShapeRecord() {
        RectangleF2 bounds = reader.readRectangle().copy();
        PointF2 start = reader.readPoint().copy();
        PointF2 end = reader.readPoint().copy();
        renderer.drawArcShape(bounds.copy(), start.copy(), end.copy());
    }

    /**
     * Type 39 reads a brush and adds it to the brush table.
     */
    private void setPathRecord() {
        BrushRecord brush = new BrushRecord();
        brush.readBrush(reader);
        addBrush(brush);
    }

    /**
     * Types 93 and 94 both read a pattern brush into the same table.
     */
    private void setPenRecord() {
        BrushRecord brush = new BrushRecord();
        brush.readPatternBrush(reader);
        addBrush(brush);
    }

    private void setFontRecord() {
        setPenRecord();
    }

    /**
     * Type 82 reads a font and adds it to the font table.
     */
    private void setBrushColor() {
        FontRecord font = new FontRecord();
        font.readFont(reader);
        addFont(font);
    }

    /**
     * Type 38 reads a pen; type 95 adds an extended pen to the same table.
     */
    private void setPenColor() {
        PenRecord pen = new PenRecord();
        pen.readPen(reader);
        addPen(pen);
    }

    private void setFontColor() {
        PenRecord pen = new PenRecord();
        pen.readExtendedPen(reader);
        addPen(pen);
    }

    /**
     * Type 49 adds a palette.
     */
    private void setTextColor() {
        Palette palette = new Palette();
        palette.readPalette(reader);
        addPalette(palette);
    }

    /**
     * Bit 1 of a handler's flag word selects the short-coordinate point readers.
     */
    private static boolean isOneFlagSet(int flags) {
        return (flags & 1) == 1;
    }

    /**
     * Bit 2 makes a handler start from and update the current position.
     */
    private static boolean isTwoFlagSet(int flags) {
        return (flags & 2) == 2;
    }
}
