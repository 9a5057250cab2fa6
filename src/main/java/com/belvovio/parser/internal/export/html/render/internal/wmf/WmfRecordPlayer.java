/*
 * Plays a stream of 16-bit metafile records. processRecords positions the stream at the source's
 * record offset, reads each record header, and hands the type and body length to dispatchRecord.
 * That method reads the operands through the shared ShortRecordReader and calls the state, object
 * table and renderer of RecordPlayerBase. Records that create objects store them with addObject,
 * and later records look them up by index, so the creating records must precede the records that
 * use them. After each handler the loop resets the stream to the record's declared end, and
 * playback stops at type 0 or at the end of the stream.
 */
package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Color2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Pen2;
import com.belvovio.parser.internal.export.html.render.internal.io.Stream2;
import com.belvovio.parser.internal.export.html.render.internal.foundation.ByteOrderBits;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.export.html.render.system.collections.Generic.List;
import com.belvovio.parser.internal.export.html.render.system.exceptions.InvalidOperationException;

public class WmfRecordPlayer extends RecordPlayerBase {
    /**
     * The 4-byte size plus the 2-byte type, subtracted from the record's total size to get its
     * body length.
     */
    private static final int HEADER_SIZE = 6;
    /**
     * Set by processRecords and used by every handler; it is null until playback starts.
     */
    private ShortRecordReader reader;

    @Override
    protected void processRecords() {
        Stream2 stream = getSource().getStream();
        stream.setPosition(getSource().getRecordOffset());
        reader = new ShortRecordReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            // Each record starts with its size in 16-bit words followed by its type.
            int words = reader.readInt32();
            // Masking keeps type values above 32767 positive so they match the switch cases.
            int type = reader.readUInt16() & 0xFFFF;
            int start = (int) stream.getPosition();
            // For example, a size of 5 words is 10 bytes, and 10 minus the 6-byte header leaves a
            // 4-byte body.
            int length = words * 2 - HEADER_SIZE;
            if (!dispatchRecord(type, length)) {
                // The loop ends here without moving to the record's end, because only type 0
                // returns false.
                break;
            }
            int expectedEnd = start + length;
            // Realignment keeps later records in sync whatever a handler read. For example, a body
            // starting at 100 with length 4, where the handler read 2 bytes, moves the position
            // from 102 to 104.
            if (stream.getPosition() != expectedEnd) {
                stream.setPosition(expectedEnd);
            }
        }
    }

    /**
     * Types without a case read nothing, and the caller skips their body by realigning. Every type
     * except 0 returns true.
     */
    protected boolean dispatchRecord(int recordType, int recordLength) {
        switch (recordType) {
            case 0:
                return false;
            case 30:
                saveDeviceContext();
                break;
            case 247:
                pushState();
                break;
            case 258:
                setBackgroundMode(reader.readInt16());
                break;
            case 259:
                setMapMode(reader.readInt16());
                break;
            case 260:
                setBkMode();
                break;
            case 262:
                setPolyFillMode();
                break;
            case 264:
                setTextAlignment();
                break;
            case 295:
                restoreDeviceContext();
                break;
            case 298:
                selectStockObject();
                break;
            case 299:
                selectCurrentObject();
                break;
            case 300:
                applyClipRegions();
                break;
            case 301:
                selectGdiObject(reader.readUInt16() & 0xFFFF);
                break;
            case 302:
                setTextAlign(reader.readUInt16() & 0xFFFF);
                break;
            case 322:
                addRegionShape();
                break;
            case 496:
                deleteObject(reader.readUInt16() & 0xFFFF);
                break;
            case 505:
                addPolygonShape();
                break;
            case 513:
                setBackgroundColor(reader.readColor());
                break;
            case 521:
                applyTextColor(reader.readColor());
                break;
            case 523:
                setWindowOrigin(reader.readPoint().copy());
                break;
            case 524:
                setWindowExtent(reader.readSize().copy());
                break;
            case 525:
                setViewportOrigin(reader.readPoint().copy());
                break;
            case 526:
                setViewportExtent(reader.readSize().copy());
                break;
            case 527:
                offsetWindowOrigin();
                break;
            case 529:
                offsetViewportOrigin();
                break;
            case 531:
                lineTo(reader.readPoint().copy());
                break;
            case 532:
                moveTo(reader.readPoint().copy());
                break;
            case 544:
                offsetClipRegion(reader.readSize().copy());
                break;
            case 552:
                selectObject();
                break;
            case 762:
                addPolygon();
                break;
            case 763:
                addPath();
                break;
            case 764:
                addPolyline();
                break;
            case 804:
                drawPolygon();
                break;
            case 805:
                drawPolyline();
                break;
            case 1040:
                // scaleSize reads the four scale operands after the case is chosen and applies
                // them to a copy of the current extent.
                setWindowExtent(scaleSize(getState().getWindow().getExtent().copy()).copy());
                break;
            case 1042:
                setScaledViewportExtent(scaleSize(getViewport().getExtent().copy()).copy());
                break;
            case 1045:
                excludeClipRect(reader.readRectReversed().copy());
                break;
            case 1046:
                intersectClipRect(reader.readRectReversed().copy());
                break;
            case 1048:
                setPalette();
                break;
            case 1051:
                drawRectangle(reader.readRectReversed().copy());
                break;
            case 1055:
                setTextColor();
                break;
            case 1065:
                createObject();
                break;
            case 1313:
                drawText();
                break;
            case 1336:
                drawPolyPolygon();
                break;
            case 1564:
                drawImage();
                break;
            case 1565:
                drawBitmapData();
                break;
            case 1574:
                skipRecord();
                break;
            case 1791:
                addClipRegion();
                break;
            case 2071:
                drawBitmap();
                break;
            case 2074:
                drawStretchBlt();
                break;
            case 2096:
                drawTransparentBlt();
                break;
            case 2368:
                drawBitmapRecord(recordLength);
                break;
            case 2610:
                drawTextWithOptions();
                break;
            case 2881:
                skipRecordWithHeader(recordLength);
                break;
            case 3907:
                skipBitmapRecord(recordLength);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The first operand indexes the object table and must name a ClipRegion, or the cast throws.
     * The second operand selects the brush; the region is filled with no outline.
     */
    private void selectObject() {
        int graphicObject = reader.readUInt16() & 0xFFFF;
        int index = reader.readUInt16() & 0xFFFF;
        ClipRegion region = (ClipRegion) getObjectTable().getObject(graphicObject);
        renderer.drawRegion(region, null, getState().getBrush(index));
    }

    /**
     * Reads the region index and brush index, skips one value and reads a width, then outlines the
     * region with a pen built from that brush and width, with no fill.
     */
    private void createObject() {
        int graphicObject = reader.readUInt16() & 0xFFFF;
        int index = reader.readUInt16() & 0xFFFF;
        reader.readInt16();
        short width = reader.readInt16();
        Pen2 pen = new Pen2(getState().getBrush(index), width);
        ClipRegion region = (ClipRegion) getObjectTable().getObject(graphicObject);
        renderer.drawRegion(region, pen, null);
    }

    /**
     * Outlines the region with a pen of the fixed InvertRegionColor and no fill.
     */
    private void selectStockObject() {
        int type = reader.readUInt16() & 0xFFFF;
        ClipRegion region = (ClipRegion) getObjectTable().getObject(type);
        renderer.drawRegion(region, new Pen2(Color2.InvertRegionColor), null);
    }

    private void selectCurrentObject() {
        int type = reader.readUInt16() & 0xFFFF;
        ClipRegion region = (ClipRegion) getObjectTable().getObject(type);
        renderer.drawRegion(region, null, getState().getCurrentBrush());
    }

    /**
     * Adds the offset to the current window origin and then recomputes the transform. For example,
     * origin (10,20) plus offset (5,-5) gives (15,15); readPoint takes y before x.
     */
    private void offsetWindowOrigin() {
        PointF2 origin = getState().getWindow().getOrigin().copy();
        PointF2 offset = reader.readPoint().copy();
        getState().moveWindowOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    private void offsetViewportOrigin() {
        PointF2 origin = getViewport().getOrigin().copy();
        PointF2 offset = reader.readPoint().copy();
        // The transform is recomputed after the move so that later drawing uses the new origin.
        moveViewportOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Reads four signed values and throws on a zero divisor before any division. For example, a
     * width of 100 with yXd 8 and yYd 4 becomes 200, and a height of 50 with yXn 3 and yYn 2
     * becomes 75.
     */
    private Size2 scaleSize(Size2 size) {
        short yYn = reader.readInt16();
        short yXn = reader.readInt16();
        short yYd = reader.readInt16();
        short yXd = reader.readInt16();
        if (yYn == 0 || yYd == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        return new Size2(size.getWidth() * yXd / yYd, size.getHeight() * yXn / yYn);
    }

    private void pushState() {
        // Adds a RectOperandReader without reading any operands, unlike addPolygon.
        addObject(new RectOperandReader());
    }

    private void addClipRegion() {
        ClipRegion region = new ClipRegion();
        region.read(reader);
        addObject(region);
    }

    private void addPolygon() {
        RectOperandReader rect = new RectOperandReader();
        rect.read(reader);
        addObject(rect);
    }

    private void addPolyline() {
        LineOperandReader line = new LineOperandReader();
        line.read(reader);
        addObject(line);
    }

    private void addPath() {
        CurveOperandReader curve = new CurveOperandReader();
        curve.read(reader);
        addObject(curve);
    }

    private void addPolygonShape() {
        LineOperandReader shape = new LineOperandReader();
        shape.readPattern(reader);
        addObject(shape);
    }

    private void addRegionShape() {
        // A 32-bit value is skipped before the DIB pattern data.
        reader.readInt32();
        LineOperandReader shape = new LineOperandReader();
        shape.readDibPattern(reader);
        addObject(shape);
    }

    private void setPolyFillMode() {
        getState().setPolyFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setBkMode() {
        getState().setRop2(reader.readUInt16() & 0xFFFF);
    }

    private void setTextAlignment() {
        short align = reader.readInt16();
        getState().setStretchBltMode(align);
    }

    private void drawText() {
        // The length is an unsigned byte count. After the text, one pad byte is skipped when the
        // position is odd; for example, 5 bytes of text from an even start leaves an odd position,
        // so one byte is skipped before the point.
        String text = readString(reader.readUInt16() & 0xFFFF);
        // The string is padded to an even number of bytes.
        if (StreamUtils.isOdd(reader.getBaseStream().getPosition())) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1L);
        }
        PointF2 point = reader.readPoint().copy();
        renderer.drawString(point.copy(), text);
    }

    private void drawTextWithOptions() {
        PointF2 point = reader.readPoint().copy();
        int length = reader.readUInt16() & 0xFFFF;
        short options = reader.readInt16();
        Rectangle3 clip = Rectangle3.Empty.copy();
        // Mask 6 tests bits 2 and 4; if either is set, a rectangle follows. Otherwise clip stays
        // empty.
        if ((options & 6) != 0) {
            reader.readRect().copyTo(clip);
        }
        // Non-empty text is drawn and the method returns. Only empty text with bit 2 set fills the
        // clip rectangle.
        if (length != 0) {
            String text = readString(length);
            renderer.drawString(point.copy(), text);
            return;
        }
        if ((options & 2) != 0) {
            renderer.fillOpaque(clip.copy());
        }
    }

    private String readString(int length) {
        byte[] bytes = reader.readBytes(length);
        // Symbol fonts map every byte to its own character instead of using the font encoding.
        if (getState().getFont().getCharset() == 2 || ByteOrderBits.isSymbolFont(getState().getFont().getFaceName())) {
            TextBuffer buffer = new TextBuffer();
            for (byte b : bytes) {
                // Masking keeps bytes above 127 from sign-extending into negative char values.
                buffer.append(ByteOrderBits.mapSymbolChar((char) (b & 0xFF & 0xFF)));
            }
            return buffer.toString();
        }
        return getState().getFont().getEncoding().getString(bytes);
    }

    private void setTextColor() {
        // Reads a color and then a point, and sets that single pixel.
        Color2 color = reader.readColor();
        PointF2 point = reader.readPoint().copy();
        renderer.setPixel(point.copy(), color);
    }

    private void drawPolygon() {
        renderer.drawPolygon(reader.readPointArrayWithCount());
    }

    private void drawPolyline() {
        renderer.drawPolyline(reader.readPointArrayWithCount());
    }

    private void drawPolyPolygon() {
        renderer.drawPolyPolygon(reader.readPointGroups());
    }

    private void drawBitmap() {
        // Reads two points and a reversed rectangle in stream order, then passes them to the
        // renderer in reverse order; drawStretchBlt and drawTransparentBlt follow the same layout.
        PointF2 rop = reader.readPoint().copy();
        PointF2 src = reader.readPoint().copy();
        Rectangle3 dest = reader.readRectReversed().copy();
        renderer.drawArc(dest.copy(), src.copy(), rop.copy());
    }

    private void setPalette() {
        Rectangle3 palettes = reader.readRectReversed().copy();
        renderer.drawEllipse(palettes);
    }

    private void drawStretchBlt() {
        PointF2 rop = reader.readPoint().copy();
        PointF2 src = reader.readPoint().copy();
        Rectangle3 dest = reader.readRectReversed().copy();
        renderer.drawPie(dest.copy(), src.copy(), rop.copy());
    }

    private void drawTransparentBlt() {
        PointF2 rop = reader.readPoint().copy();
        PointF2 src = reader.readPoint().copy();
        Rectangle3 dest = reader.readRectReversed().copy();
        renderer.drawChord(dest.copy(), src.copy(), rop.copy());
    }

    private void drawImage() {
        Size2 size = reader.readSize().copy();
        Rectangle3 clip = reader.readRectReversed().copy();
        renderer.drawRoundRect(clip.copy(), size.copy());
    }

    private void skipBitmapRecord(int recordLength) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        // The 22 bytes are the three words read here plus the two 8-byte rectangles read by
        // drawBitmapFromRecord. For example, a 122-byte body leaves 100 bytes of bitmap.
        drawBitmapFromRecord(recordLength - 22);
    }

    private void skipRecordWithHeader(int recordLength) {
        reader.readUInt16();
        reader.readUInt16();
        // The 20 bytes are the two words read here plus the two 8-byte rectangles.
        drawBitmapFromRecord(recordLength - 20);
    }

    private void drawBitmapFromRecord(int bitmapLength) {
        Rectangle3 dest = reader.readRectFlipped().copy();
        Rectangle3 src = reader.readRectFlipped().copy();
        drawBitmapBits(bitmapLength, dest.copy(), src.copy());
    }

    private void drawBitmapBits(int bitmapLength, Rectangle3 dest, Rectangle3 src) {
        // A zero or negative length draws nothing; the caller's realignment still skips whatever
        // remains of the body.
        if (bitmapLength > 0) {
            byte[] bits = ImageHelper.readBitmap(reader, bitmapLength);
            renderer.drawImage(dest.copy(), src.copy(), bits);
        }
    }

    private void drawBitmapRecord(int recordLength) {
        // The 16 bytes are the 4-byte value, two 2-byte values and the 8-byte rectangle read
        // before the bitmap.
        final int SIZE_OFFSET = 16;
        if (isSizeMismatch(recordLength, 2368)) {
            reader.readInt32();
            float srcY = reader.readUInt16() & 0xFFFF;
            float srcX = reader.readUInt16() & 0xFFFF;
            Rectangle3 dest = reader.readRectFlipped().copy();
            drawBitmapBits(recordLength - SIZE_OFFSET, new Rectangle3(srcX, srcY, dest.getWidth(), dest.getHeight()).copy(), dest.copy());
        } else {
            int rop = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            Rectangle3 dest = reader.readRectFlipped().copy();
            // Without bitmap data, only the raster value 15728673 fills the rectangle; every other
            // value draws nothing.
            switch (rop) {
                case 15728673:
                    renderer.fillRectangle(dest.copy());
                    break;
                default:
                    break;
            }
        }
    }

    // A record longer than its fixed layout carries bitmap data.
    private static boolean isSizeMismatch(int recordLength, int recordType) {
        // (recordLength + 6) / 2 is the record size in words, and recordType >> 8 plus 3 is the
        // expected size. For type 2368, 2368 >> 8 is 9, so 12 words or an 18-byte body is
        // expected; that matches the 4 + 2 + 2 + 2 + 8 bytes read in the else branch.
        return (recordLength + HEADER_SIZE) / 2 != (recordType >> 8) + 3;
    }

    private void skipRecord() {
        reader.readInt16();
        int value = reader.readUInt16() & 0xFFFF;
    }

    private void drawBitmapData() {
        // Skips a 32-bit value, then fills the destination rectangle.
        reader.readInt32();
        Rectangle3 dest = reader.readRectFlipped().copy();
        renderer.fillRectangle(dest.copy());
    }

    private void applyClipRegions() {
        int index = reader.readUInt16() & 0xFFFF;
        GdiObject o = getObjectTable().getObject(index);
        // An entry that is not a ClipRegion, null included, resets the clip to the viewport
        // bounds.
        if (!(o instanceof ClipRegion)) {
            getState().setClipRegion(new Region2(getViewport().getBounds()));
        } else {
            List<Rectangle3> rgns = ((ClipRegion) o).getRectangles();
            // The first rectangle starts a new region and the others are unioned into it; an empty
            // list leaves the current clip unchanged.
            if (rgns.size() > 0) {
                getState().setClipRegion(new Region2(rgns.get_Item(0).copy()));
                for (int index_r = 1; index_r < rgns.size(); ++index_r) {
                    getState().getClipRegion().union(rgns.get_Item(index_r).copy());
                }
            }
        }
    }

    /**
     * Returns null until processRecords has run.
     */
    protected ShortRecordReader getReader() {
        return reader;
    }
}
