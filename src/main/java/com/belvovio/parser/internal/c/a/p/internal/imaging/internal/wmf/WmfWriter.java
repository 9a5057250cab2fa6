/*
 * Serializes metafile records to a DwgOutputStream as little-endian words and dwords. writeDrawing
 * takes records either from memory or from the drawing's data stream. In both cases setHeader
 * first writes the image header and resets the largest-record tracker. writeRecord then emits each
 * record with a length placeholder that it patches afterwards. updateHeader finally seeks back to
 * patch the total length in words, the object count and the largest record size. When watermark
 * layout succeeds, buildRecords produces an extra record sequence that is written after the
 * drawing's own records.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codepages.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2.BaseHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.parser.internal.imaging.internal.render.RecordTypeRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.WatermarkRasterizer;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.objects.BitmapObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.BrushObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PenObject;
import com.belvovio.parser.internal.c.a.p.internal.lists.RecordList;
import com.belvovio.parser.internal.c.a.p.internal.records.CreateBitmapRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.buildNoteIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IndexedRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetIndexRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMapModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyFillModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SaveDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetRop2Record;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.records.TextRecord;
import com.belvovio.parser.internal.c.a.p.internal.metafile.GrayscaleImage;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

/**
 * Utility wmf writer that allows to write WmfRecords.
 */
public class WmfWriter {

    final private DwgOutputStream stream;

    /**
     * Set by setHeader; updateHeader reads hasChecksum and getCompression from it, so setHeader
     * must run first.
     */
    private ImageHeader header;
    /**
     * The largest record length, in 16-bit words, seen since the last setHeader call.
     */
    private long maxRecordLength;

    public WmfWriter(DwgOutputStream stream) {
        this.stream = stream;
    }

    public DwgOutputStream getStream() {
        return this.stream;
    }

    /**
     * Writes a word to DwgOutputStream.
     *
     * @param value value
     */
    public void writeWord(short value) {
        // The low byte is written first: 0x1234 is written as 0x34, 0x12.
        byte[] buffer = new byte[2];

        int i = 0;
        buffer[i++] = (byte) value;
        buffer[i] = (byte) (value >> 8);
        this.stream.write(buffer, 0, (int) buffer.length);
    }

    /**
     * Writes a word to DwgOutputStream.
     *
     * @param value value
     */
    public void writeWord(int value) {
        // Same layout as the short overload; bits above 15 are dropped, so 0x12345 is written as
        // 0x45, 0x23.
        byte[] buffer = new byte[2];

        int i = 0;
        buffer[i++] = (byte) value;
        buffer[i] = (byte) (value >> 8);
        this.stream.write(buffer, 0, (int) buffer.length);
    }

    /**
     * Writes a dword to DwgOutputStream.
     *
     * @param value value
     */
    public void writeDword(int value) {
        // Four bytes, least significant first: 0x11223344 is written as 44 33 22 11.
        byte[] buffer = new byte[4];

        int i = 0;
        buffer[i++] = (byte) value;
        buffer[i++] = (byte) (value >> 8);
        buffer[i++] = (byte) (value >> 16);
        buffer[i] = (byte) (value >> 24);
        this.stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a dwords to DwgOutputStream.
     *
     * @param values values
     */
    public void writeDwords(int[] values) {
        for (int val : values) {
            writeDword(val);
        }
    }

    /**
     * Writes a words to DwgOutputStream.
     *
     * @param values values
     */
    public void writeWords(short[] values) {
        // All words are packed into one buffer so the stream receives a single write.
        byte[] buffer = new byte[values.length * 2];

        int i = 0;
        for (short value : values) {
            buffer[i++] = (byte) value;
            buffer[i++] = (byte) (value >> 8);
        }
        this.stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a rectangle to DwgOutputStream.
     *
     * @param rectangle rectangle
     */
    public void writeRectangle(Rectangle2 rectangle) {
        // Writes left, top, right and bottom, each cut to 16 bits.
        writeWords(new short[]
                {
                        (short) rectangle.getX(),
                        (short) rectangle.getY(),
                        (short) rectangle.getRight(),
                        (short) rectangle.getBottom()
                });
    }

    /**
     * Writes a long to DwgOutputStream.
     *
     * @param value value
     */
    public void writeLong(long value) {
        // Only the low 32 bits of the long are written, which lets unsigned 32-bit values such as
        // the header constant pass through.
        byte[] buffer = new byte[4];

        int i = 0;
        buffer[i++] = (byte) value;
        buffer[i++] = (byte) (value >> 8);
        buffer[i++] = (byte) (value >> 16);
        buffer[i] = (byte) (value >> 24);

        this.stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a byte to DwgOutputStream.
     *
     * @param value value
     */
    public void writeByte(byte value) {
        this.stream.write(new byte[]
                {
                        value
                }, 0, 1);
    }

    /**
     * Writes a bytes to DwgOutputStream.
     *
     * @param buffer buffer
     */
    public void writeBytes(byte[] buffer) {
        this.stream.write(buffer, 0, buffer.length);
    }


    /**
     * Writes a point to DwgOutputStream in reversed order.
     *
     * @param point point
     */
    public void writePointReversed(Point2 point) {
        // Y is written before X, unlike in writePoint.
        this.writeWord((short) point.getY());
        this.writeWord((short) point.getX());
    }

    /**
     * Writes a point to DwgOutputStream.
     *
     * @param point point
     */
    public void writePoint(Point2 point) {
        this.writeWord((short) point.getX());
        this.writeWord((short) point.getY());
    }

    /**
     * Writes a points to DwgOutputStream.
     *
     * @param points points
     */
    public void writePoints(Point2[] points) {
        // The points are flattened into X, Y pairs and written with one call.
        short[] values = new short[points.length * 2];

        int i = 0;
        for (Point2 point : points) {
            values[i++] = (short) point.getX();
            values[i++] = (short) point.getY();
        }
        this.writeWords(values);
    }

    /**
     * Writes a rectangle to DwgOutputStream in reversed order.
     *
     * @param rectangle rectangle
     */
    public void writeRectangleReversed(Rectangle2 rectangle) {
        // The reverse of writeRectangle: bottom, right, top, left.
        this.writeWords(new short[]
                {
                        (short) rectangle.getBottom(),
                        (short) rectangle.getRight(),
                        (short) rectangle.getY(),
                        (short) rectangle.getX()
                });
    }

    /**
     * Writes RGB color reference to DwgOutputStream.
     *
     * @param colorRef color reference
     */
    public void writeColorRef(int colorRef) {
        // Bits 16–23 are written first and the fourth byte is 0: 0x00112233 is written as 11 22 33
        // 00.
        this.writeBytes(new byte[]
                {
                        (byte) (colorRef >> 16),
                        (byte) (colorRef >> 8),
                        (byte) colorRef,
                        0
                });
    }

    /**
     * Writes RGB color reference to DwgOutputStream.
     *
     * @param colorRef color reference
     * @param flags    flags
     */
    public void writeColorRef(int colorRef, byte flags) {
        // Same byte order as the single-argument overload, but the fourth byte carries flags
        // instead of 0.
        this.writeBytes(new byte[]
                {
                        (byte) (colorRef >> 16),
                        (byte) (colorRef >> 8),
                        (byte) colorRef,
                        flags
                });
    }

    /**
     * Writes a padded string to DwgOutputStream.
     *
     * @param str     string
     * @param padding padding byte is used to padd the length of written data to a multiple of 2.
     */
    public void writePaddedString(String str, byte padding) {
        // An odd-length encoded string gets one padding byte so the output stays on a 2-byte
        // boundary; 5 bytes become 6.
        byte[] buffer = CodePages.getEncoding(1250).getBytes(str);
        this.stream.write(buffer, 0, buffer.length);
        if (buffer.length % 2 != 0) {
            this.stream.writeByte(padding);
        }
    }

    /**
     * Writes a string to DwgOutputStream.
     *
     * @param str string
     */
    public void writeString(String str) {
        // Like writePaddedString, but it encodes through Encoding2 and always pads with zero.
        byte[] buffer = Encoding2.getEncoding(1250).getBytes(str);
        this.stream.write(buffer, 0, buffer.length);
        if (buffer.length % 2 != 0) {
            this.stream.writeByte((byte) 0);

        }
    }

    /**
     * Writes a NULL-terminated string to DwgOutputStream.
     *
     * @param str string
     */
    public void writeNullTerminatedString(String str) {
        // Encoded as ASCII with one 0 terminator, and with no even-length padding.
        byte[] buffer = Encoding2.getAscii().getBytes(str);
        this.stream.write(buffer, 0, buffer.length);
        this.stream.writeByte((byte) (0));
    }

    /**
     * Writes a ImageHeader to DwgOutputStream.
     *
     * @param header image header
     */
    public void writeHeader(ImageHeader header) {
        // With a checksum, a 22-byte prefix (4 + 2 + 8 + 2 + 4 + 2) comes before the standard
        // header; updateHeader's 28 and 11 depend on this size.
        if (header.hasChecksum()) {
            header.getTransform().setCount((int) header.getTransform().getLength());

            this.writeLong(0x9AC6CDD7L); // = 2596720087 unsigned
            this.writeWord(header.getTransform().getLeft());
            this.writeRectangle(header.getTransform().getTop());
            this.writeWord(header.getTransform().getRight());
            this.writeDword(header.getTransform().getBottom());
            this.writeWord(header.getTransform().getFlags());
        }

        // The standard header is 18 bytes, with the file size dword at byte 6. updateHeader later
        // overwrites the file size slot, the compression word at byte 10 and the offset dword at
        // byte 12.
        writeWord(header.getVersion());
        writeWord(header.getFormat());
        writeWord(header.getFlags());
        writeLong(header.getFileSize());
        writeWord(header.getCompression());
        writeLong(header.getOffset());
        writeWord(header.getReserved());
    }

    /**
     * Sets the ImageHeader to DwgOutputStream.
     *
     * @param header image header
     */
    public void setHeader(ImageHeader header) {
        // Must be called before writeRecord and updateHeader, because it writes the header, keeps
        // it for updateHeader and restarts the maxRecordLength count.
        this.header = header;
        this.writeHeader(header);
        this.maxRecordLength = 0;
    }

    /**
     * Writes a WmfRecord to DwgOutputStream.
     *
     * @param handler record handler
     * @param record  record
     */
    public void writeRecord(BaseHandler handler, WmfRecord record) {
        // Each record is a 4-byte length placeholder, a 2-byte function code, and then the
        // handler's payload.
        final long recordStart = this.stream.getPosition();

        // write a placeholder for the record length in words
        this.writeLong(0L);

        this.writeWord(RecordTypeRegistry.getRecordCode(record)); // Record Function
        handler.write(record, this);

        // The size includes the placeholder and the code: a 5-byte payload gives 11 bytes, padded
        // to 12, and stored as 6 words.
        long size = this.stream.getPosition() - recordStart;

        // align the record to a 2-byte boundary
        if (size % 2 != 0) {
            this.stream.writeByte((byte) 0);
            ++size;
        }

        long value = size / 2;
        this.maxRecordLength = Math.max(value, this.maxRecordLength);

        // write back the actual record length in words to where we came 'from'
        this.stream.setPosition(recordStart); // seek back now.
        this.writeLong(value);

        // Moving back to getLength resumes at the end of the data written so far, where the next
        // record begins.
        this.stream.setPosition(this.stream.getLength()); // seek forward again.
    }

    /**
     * Patches the file size, object count and largest record size into the written header.
     *
     * @param objectCount object count
     */
    void updateHeader(int objectCount) {
        // The file size slot sits at byte 6, or at 28 after the checksum prefix. The length is
        // total bytes / 2 minus the prefix's 11 words: 1022 bytes with a prefix gives 511 - 11 =
        // 500.
        final long save = this.stream.getLength();

        this.stream.setPosition(this.header.hasChecksum() ? 28L : 6L);
        final long length = save / 2  - (this.header.hasChecksum() ? 11 : 0);
        this.writeLong(length);

        // The count slot is skipped only when objectCount is 0 and the header's compression value
        // is negative; in that case the slot keeps the value written by writeHeader.
        if (objectCount != 0 || objectCount <= this.header.getCompression()) {
            this.writeWord(objectCount);
        } else {
            this.stream.seek(2L, 1);
        }

        // The largest record size in words goes into the next dword, which is the header's offset
        // slot.
        this.writeLong(this.maxRecordLength);
    }

    /**
     * Cached drawings are written from memory; otherwise the container's sync root is held while
     * records are read from its stream.
     */
    public void writeDrawing(GrayscaleImage drawing) {
        if (drawing.isCached()) {
            this.writeCachedRecords(drawing);
        } else {
            synchronized (drawing.getDataStreamContainer().getSyncRoot()) {
                this.writeStreamedRecords(drawing);
            }
        }
    }

    void writeCachedRecords(GrayscaleImage drawing) {
        RecordList cachedRecords = drawing.getRecords();

        // Makes sure the cached list ends with a buildCircleIcon record, adding one to the drawing
        // if the list is empty or ends with a different record.
        if (cachedRecords.isEmpty()
                || !(cachedRecords.get(cachedRecords.size() - 1) instanceof buildCircleIcon)) {
            buildCircleIcon eof = new buildCircleIcon();
            drawing.addRecord(eof);
        }

        int maxIndex;
        this.setHeader(drawing.getHeader());
        WmfRecord[] indexRecords = buildRecords(drawing);
        if (indexRecords == null) {
            // With no watermark records, every cached record is written, including the trailing
            // one, and the object count comes from PathIndexer over the drawing's records.
            for (WmfRecord record : (Iterable<WmfRecord>) cachedRecords) {
                writeRecord(ClassAndKeyItem.keyOf(record), record);
            }
            maxIndex = PathIndexer.getMaxIndex(drawing.getRecords());
        } else {
            PathIndexer.IndexState state = new PathIndexer.IndexState();

            // The last cached record, the trailing buildCircleIcon ensured above, is left out
            // because the built sequence ends with its own.
            int cachedRecordsSize = cachedRecords.size() - 1;
            for (int i = 0; i < cachedRecordsSize; i++) {
                WmfRecord record = (WmfRecord) cachedRecords.get(i);
                // One IndexState is shared, so index assignment continues from the drawing's
                // records into the built records.
                PathIndexer.assignIndex(record, state);
                this.writeRecord(ClassAndKeyItem.keyOf(record), record);
            }

            // Each SetIndexRecord takes the index of the latest IndexedRecord before it, or -1 if
            // there is none.
            int currentIndex = -1;
            for (WmfRecord record : indexRecords) {
                PathIndexer.assignIndex(record, state);
                if (record instanceof IndexedRecord) {
                    currentIndex = ((IndexedRecord) record).getIndex();
                } else if (record instanceof SetIndexRecord) {
                    ((SetIndexRecord) record).setIndex(currentIndex);
                }
                this.writeRecord(ClassAndKeyItem.keyOf(record), record);
            }
            // In this branch the object count comes only from the built records.
            maxIndex = PathIndexer.getMaxIndex(indexRecords);
        }
        this.updateHeader(maxIndex);
    }

    void writeStreamedRecords(GrayscaleImage drawing) {
        setHeader(drawing.getHeader());

        int maxIndex;
        // The iterator is reset before use and closed after all records are written, just before
        // the header is patched.
        RecordIterator recordIterator = new RecordIterator(drawing.getDataStreamContainer().getStream());
        recordIterator.reset();
        WmfRecord[] indexRecords = buildRecords(drawing);
        if (indexRecords == null) {
            int largestIndex = 0;
            while (!recordIterator.isEnd()) {
                WmfRecord record = recordIterator.next();
                if (record != null) {
                    writeRecord(ClassAndKeyItem.keyOf(record), record);

                    IndexedRecord indexable = TypeUtils.cast(record, IndexedRecord.class);
                    if (indexable != null && indexable.getIndex() > largestIndex) {
                        largestIndex = indexable.getIndex();
                    }
                }
            }
            // The object count is the largest index plus one: indexes 0, 3 and 1 give 4, and no
            // indexed records give 1.
            maxIndex = largestIndex + 1;
        } else {
            PathIndexer.IndexState state = new PathIndexer.IndexState();
            while (!recordIterator.isEnd()) {
                WmfRecord record = recordIterator.next();
                // Null records are skipped, and so are streamed buildCircleIcon records, because
                // the built sequence supplies its own at the end.
                if (record != null && !(record instanceof buildCircleIcon)) {
                    PathIndexer.assignIndex(record, state);
                    writeRecord(ClassAndKeyItem.keyOf(record), record);
                }
            }

            int currentIndex = -1;
            for (WmfRecord record : indexRecords) {
                PathIndexer.assignIndex(record, state);
                if (record instanceof IndexedRecord) {
                    currentIndex = ((IndexedRecord) record).getIndex();
                } else if (record instanceof SetIndexRecord) {
                    ((SetIndexRecord) record).setIndex(currentIndex);
                }
                writeRecord(ClassAndKeyItem.keyOf(record), record);
            }
            maxIndex = PathIndexer.getMaxIndex(indexRecords);
        }
        recordIterator.close();
        updateHeader(maxIndex);
    }

    /**
     * Lays out the watermark through WatermarkRasterizer, which returns its results in element 0
     * of the one-element arrays. The method returns null when the layout is not valid, and
     * otherwise returns the watermark record sequence.
     */
    private static WmfRecord[] buildRecords(GrayscaleImage drawing) {
        int textWidth;
        int actualAngle;
        SizeF2 size = new SizeF2();

        String[][] tex0 = new String[1][];
        int[] widthOut = new int[1];
        int[] heightOut = new int[1];
        TextMeasurer2[] info = new TextMeasurer2[1];
        SizeF2[] max = new SizeF2[]
                {
                        size
                };
        PointF3[][] position = new PointF3[1][];
        Color2[] bg = new Color2[1];
        Color2[] fg = new Color2[1];
        boolean isValid = WatermarkRasterizer.layoutWatermark(new SizeF2(drawing.getWidth(), drawing.getHeight()),
                drawing, new Color2(drawing.getBackgroundColor().toArgb()), tex0, widthOut, heightOut, info, max,
                position, bg
                , fg);

        String[] tex = tex0[0];
        textWidth = widthOut[0];
        actualAngle = heightOut[0];
        TextMeasurer2 fontType = info[0];
        // The layout call can replace max[0], so its contents are copied back into size, which
        // later sets the pen width.
        max[0].copyTo(size);
        PointF3[] values = position[0];
        Color2 background = bg[0];
        Color2 foreIce = fg[0];

        if (isValid) {
            ObjectList<WmfRecord> records = new ObjectList<>();

            {
                SetMapModeRecord setMapModeRecord = new SetMapModeRecord();
                setMapModeRecord.setMapMode((short) (0x0008));
                records.add(setMapModeRecord);
            }
            records.add(new SaveDcRecord());
            {
                SetWindowOrgRecord setWindowOrgRecord = new SetWindowOrgRecord();
                setWindowOrgRecord.setPoint(new Point2(drawing.getHeader().getWidth(), drawing.getHeader()
                        .getHeight()));
                records.add(setWindowOrgRecord);
            }
            {
                SetTextColorRecord setTextColorRecord = new SetTextColorRecord();
                setTextColorRecord.setColor(foreIce.toArgb());
                records.addItem(setTextColorRecord);
            }
            {
                SetPolyFillModeRecord setPolyFillModeRecord = new SetPolyFillModeRecord();
                setPolyFillModeRecord.setMode((short) (0x0001));
                records.addItem(setPolyFillModeRecord);
            }
            {
                // Object slots 0, 1 and 2 are created in order, and each one is followed by a
                // SetIndexRecord that names it.
                CreateBitmapRecord mibrush = new CreateBitmapRecord();
                mibrush.setIndex(0);
                {
                    mibrush.setBitmap(new BitmapObject());
                    BitmapObject bitmapObject = mibrush.getBitmap();
                    bitmapObject.setColorTable(background.toArgb());
                    bitmapObject.setStyle(0x0000);
                    bitmapObject.setOrigin(new Point2(0, 0));
                }
                records.addItem(mibrush);
            }
            {
                SetIndexRecord select = new SetIndexRecord();
                select.setIndex(0);
                records.addItem(select);
            }
            {
                Pcl6PdfComposer brush = new Pcl6PdfComposer();
                brush.setIndex(1);
                {
                    brush.setBrush(new BrushObject());
                    BrushObject brushObject = brush.getBrush();
                    brushObject.setColor(foreIce.toArgb());
                    brushObject.setStyle(0x0000);
                }
                records.addItem(brush);
            }
            {
                SetIndexRecord select = new SetIndexRecord();
                select.setIndex(1);
                records.addItem(select);
            }
            {
                TextRecord mipen = new TextRecord();
                mipen.setIndex(2);
                {
                    mipen.setPen(new PenObject());
                    PenObject penObject = mipen.getPen();
                    penObject.setColor(fontType.getFontName());
                    // The pen width is the measured height, converted to int by TypeUtils.toInt.
                    penObject.setWidth(TypeUtils.toInt(size.getHeight()));
                }
                records.addItem(mipen);
            }
            {
                SetIndexRecord select = new SetIndexRecord();
                select.setIndex(2);
                records.addItem(select);
            }
            {
                RectangleRecord rectangle = new RectangleRecord();
                // The rectangle runs from the origin to textWidth and actualAngle, each increased
                // by the descent; adding 0.5f before the cast rounds positive values, so width 100
                // with descent 3.4 gives 103.
                rectangle.setRectangle(new Rectangle2(0, 0, (int) (textWidth + fontType.getDescent() + 0.5f), (int)
                        (actualAngle + fontType.getDescent() + 0.5f)));
                records.addItem(rectangle);
            }
            {
                SetRop2Record setRop2Record = new SetRop2Record();
                setRop2Record.setRop(0x0018);
                records.add(setRop2Record);
            }
            {
                SetBkColorRecord setBkColorRecord = new SetBkColorRecord();
                setBkColorRecord.setColor(background.toArgb());
                records.addItem(setBkColorRecord);
            }
            // One text record is made per laid-out string, placed at values[n]; the two arrays are
            // indexed together, so values must be at least as long as tex.
            for (int n = 0; n < tex.length; ++n) {

                buildNoteIcon record = new buildNoteIcon();
                record.setText(tex[n]);
                record.setPosition(new Point2(TypeUtils.toInt(values[n].getX()),
                        TypeUtils.toInt(values[n].getY())));

                records.addItem(record);
            }
            // Ends the sequence with the eof record that was left out of the drawing's own
            // records.
            records.addItem(new buildCircleIcon());

            return records.toArray(new WmfRecord[0]);
        } else {
            return null;
        }
    }
}
