/*
 * Plays WMF records from the header's stream, starting at the header's offset. processRecords
 * reads each record's size and type, and dispatchRecord sends the type to a base-class helper or a
 * private handler. Each handler reads its parameters from the shared RecordReader. After every
 * record, the stream is moved to the computed end of that record, so a handler that reads too
 * little does not misalign the next one. Object-creating records append to the GDI table, and
 * region, brush and clip records look objects up by index. Playback stops at the end of the
 * stream, at a type 0 record, or when a record's size does not fit.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.DibReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.support.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.NumberHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen;

public class WmfMetafileRenderer extends MetafileRenderer {
    /**
     * Size of the record header: a 4-byte size followed by a 2-byte type.
     */
    private static final int RECORD_HEADER_SIZE = 6;
    /**
     * Created in processRecords and shared by every handler; it is null until then.
     */
    private RecordReader reader;

    @Override
    protected void processRecords() {
        Stream stream = getMetafileHeader().getStream();
        stream.setPosition(getMetafileHeader().getOffset());
        this.reader = new RecordReader(stream);
        while (stream.getPosition() < stream.getLength()) {
            int size = this.reader.readInt32();
            int type = this.reader.readUInt16() & 65535;
            // Position just after the header, where the record's data starts.
            int position = (int) stream.getPosition();
            // The record size is given in 16-bit words and includes the 6-byte header.
            long recordDataSize = ((long) size * 2) - RECORD_HEADER_SIZE;
            // A size of 5 words gives 10 − 6 = 4 data bytes; a size below 3 is negative, and a
            // size past the remaining bytes runs off the stream, so both stop playback. The
            // multiplication is done in long so large sizes cannot overflow int.
            if (recordDataSize < 0 || recordDataSize > stream.getLength() - position) {
                break;
            }
            int dataSize = (int) recordDataSize;
            // Only type 0 returns false, which ends playback.
            if (!dispatchRecord(type, dataSize)) {
                break;
            }
            int nextPosition = position + dataSize;
            // Seeks only when the handler left the stream somewhere other than the record's end.
            if (stream.getPosition() != nextPosition) {
                stream.setPosition(nextPosition);
            }
        }
    }

    /**
     * Returns true for every type but 0; unknown types do nothing, and their data is skipped by
     * processRecords. dataSize is used only by the bitmap handlers.
     */
    protected boolean dispatchRecord(int type, int dataSize) {
        switch (type) {
            case 0:
                return false;
            case 30:
                saveState();
                break;
            case 247:
                createPalette();
                break;
            case 258:
                setBkMode(this.reader.readInt16());
                break;
            case 259:
                setMapMode(this.reader.readInt16());
                break;
            case 260:
                setRop2();
                break;
            case 262:
                setPolyFillMode();
                break;
            case 264:
                setTextCharacterExtra();
                break;
            case 295:
                restoreState();
                break;
            case 298:
                invertRegion();
                break;
            case 299:
                paintRegion();
                break;
            case 300:
                selectClipRegion();
                break;
            case 301:
                selectGdiObject(this.reader.readUInt16() & 65535);
                break;
            case 302:
                setTextAlign(this.reader.readUInt16() & 65535);
                break;
            case 322:
                createDibPatternBrush();
                break;
            case 496:
                deleteObject(this.reader.readUInt16() & 65535);
                break;
            case 505:
                createPatternBrush();
                break;
            case 513:
                setBkColor(this.reader.readColor());
                break;
            case 521:
                setTextColor(this.reader.readColor());
                break;
            case 523:
                setWindowOrigin(this.reader.readPoint().toPointF());
                break;
            case 524:
                setWindowExtent(this.reader.readSize().toSizeF());
                break;
            case 525:
                setViewportOrigin(this.reader.readPoint().toPointF());
                break;
            case 526:
                setViewportExtent(this.reader.readSize().toSizeF());
                break;
            case 527:
                offsetWindowOrigin();
                break;
            case 529:
                offsetViewportOrigin();
                break;
            case 531:
                lineTo(this.reader.readPoint().toPointF());
                break;
            case 532:
                moveTo(this.reader.readPoint().toPointF());
                break;
            case 544:
                offsetClipRegion(this.reader.readSize().toSizeF());
                break;
            case 552:
                fillRegion();
                break;
            case 762:
                createPenIndirect();
                break;
            case 763:
                createFontIndirect();
                break;
            case 764:
                createBrushIndirect();
                break;
            case 804:
                drawPolygon();
                break;
            case 805:
                drawPolyline();
                break;
            case 1040:
                // Scales the current window extent by ratios read from the record.
                setWindowExtent(scaleSize(getRenderState().getWindow().getSize().toSizeF()).toSizeF());
                break;
            case 1042:
                // Scales the current viewport size by ratios read from the record.
                resizeViewport(scaleSize(getBounds().getSize().toSizeF()).toSizeF());
                break;
            case 1045:
                excludeClipRect(this.reader.readRectangle().toRectangleF());
                break;
            case 1046:
                intersectClipRect(this.reader.readRectangle().toRectangleF());
                break;
            case 1048:
                drawEllipse();
                break;
            case 1051:
                drawRectangle(this.reader.readRectangle().toRectangleF());
                break;
            case 1055:
                setPixel();
                break;
            case 1065:
                frameRegion();
                break;
            case 1313:
                drawTextOut();
                break;
            case 1336:
                drawPolyPolygon();
                break;
            case 1564:
                drawRoundRect();
                break;
            case 1565:
                patBlt();
                break;
            case 1574:
                escape();
                break;
            case 1791:
                createRegion();
                break;
            case 2071:
                drawArc();
                break;
            case 2074:
                drawPie();
                break;
            case 2096:
                drawChord();
                break;
            case 2368:
                dibBitBlt(dataSize);
                break;
            case 2610:
                drawExtTextOut();
                break;
            case 2881:
                dibStretchBlt(dataSize);
                break;
            case 3907:
                stretchDib(dataSize);
                break;
            default:
                break;
        }
        return true;
    }

    private void fillRegion() {
        // Reads the region index, then the brush index; the object at the region index must be a
        // Bitmap2, or the cast throws.
        int regionIndex = this.reader.readUInt16() & 65535;
        int brushIndex = this.reader.readUInt16() & 65535;
        Bitmap2 region = (Bitmap2) getGdiObjects().get(regionIndex);
        this.canvas.drawRegion(region, null, getRenderState().getObjectBrush(brushIndex));
    }

    private void frameRegion() {
        int regionIndex = this.reader.readUInt16() & 65535;
        int brushIndex = this.reader.readUInt16() & 65535;
        // One 16-bit value before the width is read and discarded.
        this.reader.readInt16();
        short width = this.reader.readInt16();
        Pen pen = new Pen(getRenderState().getObjectBrush(brushIndex), width);
        Bitmap2 region = (Bitmap2) getGdiObjects().get(regionIndex);
        this.canvas.drawRegion(region, pen, null);
    }

    private void invertRegion() {
        int regionIndex = this.reader.readUInt16() & 65535;
        Bitmap2 region = (Bitmap2) getGdiObjects().get(regionIndex);
        // Draws the region's outline with a black pen and no fill.
        this.canvas.drawRegion(region, new Pen(Color2.BLACK), null);
    }

    private void paintRegion() {
        int regionIndex = this.reader.readUInt16() & 65535;
        Bitmap2 region = (Bitmap2) getGdiObjects().get(regionIndex);
        // Unlike fillRegion, uses the currently selected brush rather than one given by index.
        this.canvas.drawRegion(region, null, getRenderState().getBrush());
    }

    private void offsetWindowOrigin() {
        PointF2 origin = getRenderState().getWindow().getLocation().toPointF();
        PointF2 offset = this.reader.readPoint().toPointF();
        // Adds the offset to the window origin, e.g. (100, 50) plus (10, −5) gives (110, 45), then
        // rebuilds the transform.
        getRenderState().setWindowOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getRenderState().updateTransform();
    }

    private void offsetViewportOrigin() {
        PointF2 origin = getBounds().getLocation().toPointF();
        PointF2 offset = this.reader.readPoint().toPointF();
        // Same as offsetWindowOrigin, but for the viewport origin kept in the bounds.
        setLocation(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getRenderState().updateTransform();
    }

    private SizeF2 scaleSize(SizeF2 size) {
        // The four values come in the order y denominator, y numerator, x denominator, x
        // numerator; width 200 with 3/2 becomes 300, and a zero denominator throws.
        short yDenom = this.reader.readInt16();
        short yNum = this.reader.readInt16();
        short xDenom = this.reader.readInt16();
        short xNum = this.reader.readInt16();
        if (yDenom != 0 && xDenom != 0) {
            return new SizeF2(size.getWidth() * xNum / xDenom, size.getHeight() * yNum / yDenom);
        }
        throw new ArgumentException2("Invalid scale values.");
    }

    private void createPalette() {
        // Adds a fresh Pen2 as the table entry for the palette; the palette data is not read.
        addGdiObject(new Pen2());
    }

    private void createRegion() {
        // Each create handler reads the object body from the record and appends the object to the
        // table.
        Bitmap2 region = new Bitmap2();
        region.readFrom(this.reader);
        addGdiObject(region);
    }

    private void createPenIndirect() {
        Pen2 pen = new Pen2();
        pen.readFrom(this.reader);
        addGdiObject(pen);
    }

    private void createBrushIndirect() {
        Brush2 brush = new Brush2();
        brush.readFrom(this.reader);
        addGdiObject(brush);
    }

    private void createFontIndirect() {
        Font2 font = new Font2();
        font.readFrom(this.reader);
        addGdiObject(font);
    }

    private void createPatternBrush() {
        Brush2 brush = new Brush2();
        brush.readPatternFrom(this.reader);
        addGdiObject(brush);
    }

    private void createDibPatternBrush() {
        // A 32-bit field before the pattern is read and discarded.
        this.reader.readInt32();
        Brush2 brush = new Brush2();
        brush.readDibPatternFrom(this.reader);
        addGdiObject(brush);
    }

    private void setPolyFillMode() {
        getRenderState().setPolyFillMode(this.reader.readUInt16() & 65535);
    }

    private void setRop2() {
        getRenderState().setRop2(this.reader.readUInt16() & 65535);
    }

    private void setTextCharacterExtra() {
        short extra = this.reader.readInt16();
        getRenderState().setTextCharacterExtra(extra);
    }

    private void drawTextOut() {
        // The byte count comes first, then the bytes, then one pad byte when the position is odd,
        // and the position last.
        String text = readString(this.reader.readUInt16() & 65535);
        // The string is padded to an even number of bytes.
        if (NumberHelper.isOdd(this.reader.getStream().getPosition())) {
            this.reader.getStream().setPosition(this.reader.getStream().getPosition() + 1L);
        }
        PointF2 point = this.reader.readPoint().toPointF();
        this.canvas.drawString(point.toPointF(), text);
    }

    private void drawExtTextOut() {
        PointF2 point = this.reader.readPoint().toPointF();
        int length = this.reader.readUInt16() & 65535;
        short options = this.reader.readInt16();
        RectangleF2 clipRect = RectangleF2.EMPTY.toRectangleF();
        // A clip rectangle follows only when the clip or opaque bit is set.
        if ((options & 6) != 0) {
            this.reader.readClipRectangle().copyTo(clipRect);
        }
        // With text, the string is drawn at the point; with no text and the opaque bit (value 2)
        // set, the clip rectangle's background is filled instead.
        if (length != 0) {
            String text = readString(length);
            this.canvas.drawString(point.toPointF(), text);
        } else if ((options & 2) != 0) {
            this.canvas.fillBackground(clipRect.toRectangleF());
        }
    }

    private String readString(int count) {
        byte[] bytes = this.reader.readBytes(count);
        // Uses the font's encoding unless the charset is 2 or CharHelper reports the face name as
        // single-byte; in those cases each byte maps to a char by its unsigned value, so byte −23
        // becomes 233.
        if (getRenderState().getFont().getCharset() != 2
                && !CharHelper.isSingleByte(getRenderState().getFont().getFaceName())) {
            return getRenderState().getFont().getEncoding().getString(bytes);
        }
        TextBuilder2 builder = new TextBuilder2();
        for (byte b : bytes) {
            builder.append(CharHelper.toChar((char) (b & 255 & 255)));
        }
        return builder.toString();
    }

    private void setPixel() {
        // The colour comes before the point in the record.
        Color2 color = this.reader.readColor();
        PointF2 point = this.reader.readPoint().toPointF();
        this.canvas.setPixel(point.toPointF(), color);
    }

    private void drawPolyline() {
        this.canvas.drawPolyline(this.reader.readPoints());
    }

    private void drawPolygon() {
        this.canvas.drawPolygon(this.reader.readPoints());
    }

    private void drawPolyPolygon() {
        this.canvas.drawPolyPolygon(this.reader.readPolyPolygon());
    }

    private void drawArc() {
        PointF2 point1 = this.reader.readPoint().toPointF();
        PointF2 point2 = this.reader.readPoint().toPointF();
        RectangleF2 rect = this.reader.readRectangle().toRectangleF();
        // The first point read is passed to the canvas last and the second first; drawPie and
        // drawChord do the same.
        this.canvas.drawArc(rect.toRectangleF(), point2.toPointF(), point1.toPointF());
    }

    private void drawEllipse() {
        this.canvas.drawEllipse(this.reader.readRectangle().toRectangleF());
    }

    private void drawPie() {
        PointF2 point1 = this.reader.readPoint().toPointF();
        PointF2 point2 = this.reader.readPoint().toPointF();
        RectangleF2 rect = this.reader.readRectangle().toRectangleF();
        this.canvas.drawPie(rect.toRectangleF(), point2.toPointF(), point1.toPointF());
    }

    private void drawChord() {
        PointF2 point1 = this.reader.readPoint().toPointF();
        PointF2 point2 = this.reader.readPoint().toPointF();
        RectangleF2 rect = this.reader.readRectangle().toRectangleF();
        this.canvas.drawChord(rect.toRectangleF(), point2.toPointF(), point1.toPointF());
    }

    private void drawRoundRect() {
        // The corner size is read before the rectangle.
        SizeF2 corner = this.reader.readSize().toSizeF();
        RectangleF2 rect = this.reader.readRectangle().toRectangleF();
        this.canvas.drawRoundRect(rect.toRectangleF(), corner.toSizeF());
    }

    private void stretchDib(int dataSize) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.reader.readUInt16();
        // Three 16-bit values are skipped, and 22 bytes of fixed fields are subtracted to get the
        // bitmap length, so a dataSize of 1000 leaves 978 bitmap bytes.
        readBitmapRecord(dataSize - 22);
    }

    private void dibStretchBlt(int dataSize) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        // Two 16-bit values are skipped, and 20 bytes of fixed fields are subtracted from
        // dataSize.
        readBitmapRecord(dataSize - 20);
    }

    private void readBitmapRecord(int bitmapSize) {
        // The first rectangle read is the source and the second the destination, both read with
        // readDestRectangle.
        RectangleF2 sourceRect = this.reader.readDestRectangle().toRectangleF();
        RectangleF2 destRect = this.reader.readDestRectangle().toRectangleF();
        drawBitmap(bitmapSize, sourceRect.toRectangleF(), destRect.toRectangleF());
    }

    private void drawBitmap(int bitmapSize, RectangleF2 sourceRect, RectangleF2 destRect) {
        // When no bitmap bytes remain, nothing is read or drawn.
        if (bitmapSize > 0) {
            byte[] bitmap = DibReader.readBitmap(this.reader, bitmapSize);
            this.canvas.drawImage(sourceRect.toRectangleF(), destRect.toRectangleF(), bitmap);
        }
    }

    private void dibBitBlt(int dataSize) {
        int fixedSize = 16;
        // With a bitmap, the source rectangle starts at the recorded source point and takes the
        // destination's size; 16 fixed bytes come before the bitmap.
        if (hasBitmap(dataSize, 2368)) {
            this.reader.readInt32();
            float ySrc = this.reader.readUInt16() & 65535;
            float xSrc = this.reader.readUInt16() & 65535;
            RectangleF2 destRect = this.reader.readDestRectangle().toRectangleF();
            drawBitmap(dataSize - fixedSize,
                    new RectangleF2(xSrc, ySrc, destRect.getWidth(), destRect.getHeight()).toRectangleF(),
                    destRect.toRectangleF());
        } else {
            int rasterOperation = this.reader.readInt32();
            this.reader.readUInt16();
            this.reader.readUInt16();
            this.reader.readUInt16();
            RectangleF2 destRect = this.reader.readDestRectangle().toRectangleF();
            // Without a bitmap, only one raster operation is drawn, as a fill of the destination
            // rectangle; other values draw nothing.
            switch (rasterOperation) {
                case 15728673:
                    this.canvas.fillRectangle(destRect.toRectangleF());
                    break;
                default:
                    break;
            }
        }
    }

    private void escape() {
        // Reads the escape function and byte count only; the payload is left for processRecords to
        // skip.
        this.reader.readInt16();
        int byteCount = this.reader.readUInt16() & 65535;
    }

    private void patBlt() {
        // A 32-bit value is skipped, and the destination rectangle is filled with no check of that
        // value.
        this.reader.readInt32();
        RectangleF2 rect = this.reader.readDestRectangle().toRectangleF();
        this.canvas.fillRectangle(rect.toRectangleF());
    }

    private void selectClipRegion() {
        int index = this.reader.readUInt16() & 65535;
        GdiObject object = getGdiObjects().get(index);
        // Any non-region entry, including a null slot, resets the clip to the current bounds.
        if (!(object instanceof Bitmap2)) {
            getRenderState().setClipRegion(new LineLayout(getBounds().toRectangleF()));
        } else {
            GenericList rectangles = ((Bitmap2) object).getLines();
            // The first rectangle starts a new clip region and the rest are added to it; an empty
            // list leaves the clip unchanged.
            if (rectangles.size() > 0) {
                getRenderState().setClipRegion(new LineLayout(((RectangleF2) rectangles.get_Item(0)).toRectangleF()));
                for (int i = 1; i < rectangles.size(); i++) {
                    getRenderState().getClipRegion().add(((RectangleF2) rectangles.get_Item(i)).toRectangleF());
                }
            }
        }
    }

    protected RecordReader getReader() {
        return this.reader;
    }

    // True when the record is longer than a bitmap-less record of the given type.
    private static boolean hasBitmap(int dataSize, int recordType) {
        // Record type 2368 shifted right by 8 gives 9, plus 3 gives 12 words. A dataSize of 18
        // gives (18 + 6) / 2 = 12, so the record has no bitmap, while a dataSize of 1018 gives
        // 512, so it does.
        return (dataSize + 6) / 2 != (recordType >> 8) + 3;
    }
}
