/*
 * Serializes a metafile image into a stream as little-endian WMF data. Callers go through
 * writeImage, which calls beginImage to write the header, then writes each record with
 * writeRecord, then calls finalizeHeader to patch in the file size, object count and largest
 * record size. Records come from the image's cached list or are read back from its data stream.
 * When TextLayout.measure succeeds, the original records are written without their end record and
 * are followed by a generated text-drawing sequence from buildDrawingObjects. The header and
 * maxRecordSize fields carry state from beginImage through writeRecord to finalizeHeader.
 */
package com.belvovio.parser.internal.metafile.reader;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.emf.MetaObjectList;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.emf.emf.objects.EmfLogBrushEx;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.emf.emf.objects.EmfLogFont;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.emf.emf.objects.EmfLogPen;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.WmfImage;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfCreateBrushInDirect;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfCreateFontInDirect;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfCreatePenInDirect;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfEof;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfExtTextOut;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfGraphicObject;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfRectangle;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSelectObject;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetBkColor;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetBkMode;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetMapMode;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetTextAlign;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetTextColor;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetWindowExt;
import com.belvovio.parser.internal.lib.vendor.imaging.fileformats.wmf.objects.WmfSetWindowOrg;
import com.belvovio.parser.internal.c.a.i.internal.emf.EmfHeader;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.layout.TextLayout;
import com.belvovio.parser.internal.c.a.i.internal.path.MetaObjectIndexer;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.geometry.Brush2;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.geometry.FontInfo;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.encoding.EncodingFactory;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.text.Encoding;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.wmfrecords.RecordHandler;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.wmftypes.WmfRecordTypes;
import com.belvovio.parser.internal.lib.vendor.imaging.system.collections.Generic.List;

/**
 * WMF writer.
 */
public class WmfWriter {
    /**
     * Every write goes to this stream, and writeRecord and finalizeHeader move its position to
     * back-patch values.
     */
    private final StreamContainer stream;
    /**
     * Set by beginImage and read by finalizeHeader to decide where the size field sits, so
     * beginImage must run first.
     */
    private EmfHeader header;
    /**
     * The largest record size written since beginImage, in 16-bit words. writeRecord raises it and
     * finalizeHeader writes it out.
     */
    private long maxRecordSize;

    /**
     * Initializes a new instance of the {@link WmfWriter} class.
     *
     * @param stream Stream.
     */
    public WmfWriter(StreamContainer stream) {
        this.stream = stream;
    }

    public StreamContainer getStream() {
        return this.stream;
    }

    /**
     * Writes the low byte first, then the high byte. For example, 0x1234 becomes the bytes 34 12.
     */
    public void writeShort(short s) {
        byte[] b = new byte[2];
        b[0] = (byte) s;
        b[1] = (byte) (s >> 8);
        this.stream.write(b, 0, b.length);
    }

    /**
     * Same byte layout as writeShort, but takes an int and keeps only its low 16 bits, so values
     * up to 0xFFFF are written without a signed cast.
     */
    public void writeWord(int w) {
        byte[] b = new byte[2];
        b[0] = (byte) w;
        b[1] = (byte) (w >> 8);
        this.stream.write(b, 0, b.length);
    }

    /**
     * Writes all four bytes, least significant first.
     */
    public void writeInt(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) i;
        b[1] = (byte) (i >> 8);
        b[2] = (byte) (i >> 16);
        b[3] = (byte) (i >> 24);
        this.stream.write(b, 0, b.length);
    }

    /**
     * Writes each value in array order with writeInt, producing 4 bytes per element.
     */
    public void writeInts(int[] ii) {
        for (int i : ii) {
            this.writeInt(i);
        }
    }

    /**
     * Packs all values into one buffer and makes a single stream write, 2 bytes per element, each
     * low byte first.
     */
    public void writeShorts(short[] ss) {
        byte[] b = new byte[ss.length * 2];
        int z = 0;
        for (short s : ss) {
            b[z++] = (byte) s;
            b[z++] = (byte) (s >> 8);
        }

        this.stream.write(b, 0, b.length);
    }

    /**
     * Writes x, y, right and bottom in that order, each cast to short, so values outside the
     * 16-bit range wrap.
     */
    public void writeRectangle(Rectangle rect) {
        writeShorts(new short[]{
                (short) rect.getX(),
                (short) rect.getY(),
                (short) rect.getRight(),
                (short) rect.getBottom()
        });
    }

    /**
     * Takes a long so unsigned 32-bit values such as the placeable key fit, and writes only the
     * low 4 bytes, least significant first.
     */
    public void writeUInt32(long dw) {
        byte[] b = new byte[4];
        b[0] = (byte) dw;
        b[1] = (byte) (dw >> 8);
        b[2] = (byte) (dw >> 16);
        b[3] = (byte) (dw >> 24);
        this.stream.write(b, 0, b.length);
    }

    public void writeByte(byte b) {
        this.stream.write(new byte[]{b}, 0, 1);
    }

    public void writeBytes(byte[] bytes) {
        this.stream.write(bytes, 0, bytes.length);
    }

    /**
     * Y is written before X, the reverse of writePoint, for record layouts that store the vertical
     * coordinate first.
     */
    public void writePointYX(Point point) {
        this.writeShort((short) point.getY());
        this.writeShort((short) point.getX());
    }

    public void writePoint(Point point) {
        this.writeShort((short) point.getX());
        this.writeShort((short) point.getY());
    }

    /**
     * Writes X then Y for each point through a single writeShorts call, giving 4 bytes per point.
     */
    public void writePoints(Point[] pp) {
        short[] ss = new short[pp.length * 2];
        int z = 0;
        for (Point p : pp) {
            ss[z++] = (short) p.getX();
            ss[z++] = (short) p.getY();
        }

        this.writeShorts(ss);
    }

    /**
     * Writes the fields in the reverse order of writeRectangle: bottom, right, y, x.
     */
    public void writeRectangleReversed(Rectangle rect) {
        short[] b = new short[]{
                (short) rect.getBottom(),
                (short) rect.getRight(),
                (short) rect.getY(),
                (short) rect.getX(),
        };

        this.writeShorts(b);
    }

    /**
     * Writes the low 24 bits most significant byte first, followed by a zero byte. For example,
     * 0x123456 becomes 12 34 56 00.
     */
    public void writeInt24(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) (i >> 16);
        b[1] = (byte) (i >> 8);
        b[2] = (byte) i;
        b[3] = 0;
        this.writeBytes(b);
    }

    /**
     * Same layout as writeInt24, except the fourth byte is the given tag instead of zero.
     */
    public void writeInt24Tagged(int i, byte tg) {
        byte[] b = new byte[4];
        b[0] = (byte) (i >> 16);
        b[1] = (byte) (i >> 8);
        b[2] = (byte) i;
        b[3] = tg;
        this.writeBytes(b);
    }

    /**
     * Encodes with code page 1250 and pads an odd byte count with the given byte, so the field
     * ends on a 16-bit boundary. For example, "abc" gives 3 bytes plus one pad byte.
     */
    public void writeStringWithPad(String s, byte pad) {
        byte[] b = EncodingFactory.getEncoding(1250).getBytes(s);
        this.stream.write(b, 0, b.length);
        if (b.length % 2 != 0) {
            this.stream.writeByte(pad);
        }
    }

    /**
     * Like writeStringWithPad, but it gets the encoding from Encoding and always pads with zero.
     */
    public void writeString(String s) {
        byte[] b = Encoding.getEncoding(1250).getBytes(s);
        this.stream.write(b, 0, b.length);
        if (b.length % 2 != 0) {
            this.stream.writeByte((byte)0);
        }
    }

    /**
     * Uses the default encoding and appends a single zero terminator, with no even-length padding.
     */
    public void writeNullTerminatedString(String s) {
        byte[] b = Encoding.getDefault().getBytes(s);
        this.stream.write(b, 0, b.length);
        this.stream.writeByte((byte)0);
    }

    public void writeImageHeader(EmfHeader header) {
        // Only a valid header gets the placeable prefix. The checksum is recomputed and stored
        // before the prefix is written, so the checksum word reflects the current device-context
        // fields.
        if (header.isValid()) {
            header.getDeviceContext().setChecksum((int) header.getDeviceContext().computeChecksum());

            // Placeable metafile key
            writeUInt32(2596720087L);
            writeWord(header.getDeviceContext().getHandle());
            writeRectangle(header.getDeviceContext().getBoundingBox());
            writeShort(header.getDeviceContext().getInch());
            writeInt(header.getDeviceContext().getReserved());
            writeWord(header.getDeviceContext().getChecksum());
        }

        // This part is 18 bytes: three shorts, a UInt32, a word, a UInt32 and a short. With the
        // 22-byte placeable prefix, the UInt32 from getSize starts at offset 28, and without the
        // prefix it starts at offset 6, which is what finalizeHeader relies on.
        writeShort(header.getVersion());
        writeShort(header.getPlanes());
        writeShort(header.getBitCount());
        writeUInt32(header.getSize());
        writeWord(header.getType());
        writeUInt32(header.getOffset());
        writeShort(header.getReserved());
    }

    /**
     * Must be called before any writeRecord. It resets the running maximum so sizes from an
     * earlier image do not leak into this one.
     */
    public void beginImage(EmfHeader header) {
        this.header = header;
        this.writeImageHeader(header);
        this.maxRecordSize = 0;
    }

    public void writeRecord(RecordHandler handler, WmfObject record) {
        // A zero size placeholder goes first. It is overwritten once the handler has written the
        // body and the real length is known.
        long recordOffset = this.stream.getPosition();
        this.writeUInt32(0);
        this.writeWord(WmfRecordTypes.getRecordType(record));

        handler.write(record, this);

        // The size covers the size and type fields as well as the body. For example, a 6-byte body
        // gives 4+2+6 = 12 bytes, which is 6 words.
        long recordSize = this.stream.getPosition() - recordOffset;
        // An odd length gets a zero pad byte before being halved. For example, 13 bytes becomes 14
        // bytes, which is 7 words.
        if (recordSize % 2 != 0) {
            this.stream.writeByte((byte) 0);
            recordSize++;
        }

        recordSize = recordSize / 2;
        this.maxRecordSize = Math.max(recordSize, this.maxRecordSize);
        // Jumps back to overwrite the placeholder, then returns to the end of the stream so the
        // next record is appended after this one.
        this.stream.setPosition(recordOffset);
        this.writeUInt32(recordSize);

        this.stream.setPosition(this.stream.getLength());
    }

    void finalizeHeader(int objectCount) {
        long fileSize = this.stream.getLength();
        // Positions at the UInt32 that writeImageHeader wrote from getSize: offset 28 behind a
        // placeable prefix, or 6 otherwise.
        this.stream.setPosition(this.header.isValid() ? (long)28 : (long)6);
        // The total length in words, excluding the 22-byte placeable prefix, which is 11 words.
        // For example, a 222-byte stream with a prefix gives 111 - 11 = 100.
        this.writeUInt32((fileSize / 2) - (this.header.isValid() ? 11 : 0));
        // The word written from getType is overwritten with the object count. It is left as
        // written only when objectCount is zero and getType is negative.
        if (objectCount == 0 && objectCount > this.header.getType()) {
            // Skip the object count relative to the current position
            this.stream.seek(2L, 1);
        } else {
            this.writeWord(objectCount);
        }

        // MaxRecordSize must be calculated
        this.writeUInt32(this.maxRecordSize);
    }

    public void writeImage(WmfImage image) {
        // Cached images write from their in-memory record list. Streamed images are read while
        // holding the container's sync root, so other code locking the same root cannot move the
        // shared stream mid-read.
        if (image.isCached()) {
            this.writeCachedImage(image);
        } else {
            synchronized (image.getDataStreamContainer().getSyncRoot()) {
                this.writeStreamedImage(image);
            }
        }
    }

    void writeCachedImage(WmfImage image) {
        MetaObjectList records = image.getRecords();

        // Makes sure the image's own record list ends with an EOF. This changes the image itself
        // and lets the branch below treat the last record as the terminator.
        if (records.size() == 0 || !(records.get(records.size() - 1) instanceof WmfEof)) {
            image.addRecord(new WmfEof());
        }

        WmfObject[] drawingObjects;
        int objectCount;

        beginImage(image.getHeader());
        // Runs after beginImage, so the header is already in the stream whichever branch is taken.
        drawingObjects = buildDrawingObjects(image);
        if (drawingObjects == null) {
            // Writing original records
            for (WmfObject record : (Iterable<WmfObject>) records) {
                this.writeRecord(WmfRecordHandlers.of(record), record);
            }
            // With no generated drawing records, the object count comes from indexing the original
            // records.
            objectCount = MetaObjectIndexer.nextIndex(image.getRecords());
        } else {
            MetaObjectIndexer.IndexState indexState = new MetaObjectIndexer.IndexState();

            // Writing original records except EOF
            int eofIndex = records.size() - 1;
            // Stops before the last record, which the check above guarantees is an EOF, so the
            // generated sequence can supply its own terminator. applyObject runs on each record to
            // carry object-index state into the generated records.
            for (int i = 0; i < eofIndex; i++) {
                WmfObject record = (WmfObject) records.get(i);
                MetaObjectIndexer.applyObject(record, indexState);
                this.writeRecord(WmfRecordHandlers.of(record), record);
            }

            // Each select record is pointed at the index of the graphic object before it, read
            // after applyObject, so it selects the object just created. A select with no earlier
            // graphic object gets -1.
            int index = -1;
            for (WmfObject record : drawingObjects) {
                MetaObjectIndexer.applyObject(record, indexState);
                if (record instanceof WmfGraphicObject) {
                    index = ((WmfGraphicObject) record).getIndex();
                } else if (record instanceof WmfSelectObject) {
                    ((WmfSelectObject) record).setObjectIndex(index);
                }
                this.writeRecord(WmfRecordHandlers.of(record), record);
            }

            // Here the count is taken over the generated records alone.
            objectCount = MetaObjectIndexer.nextIndex(drawingObjects);
        }

        finalizeHeader(objectCount);
    }

    void writeStreamedImage(WmfImage image) {
        WmfObject[] drawingObjects;
        int objectCount;
        WmfObject record;
        WmfStreamReader reader;

        this.beginImage(image.getHeader());
        // The reader is opened before buildDrawingObjects runs and is read to the end in either
        // branch.
        reader = new WmfStreamReader(image.getDataStreamContainer().getStream());
        reader.open();

        drawingObjects = buildDrawingObjects(image);
        if (drawingObjects == null) {
            // Records the reader returns as null are skipped. The count tracks the highest
            // graphic-object index and adds one at the end: indexes 0 and 2 give 3, and no graphic
            // objects at all gives 1.
            objectCount = 0;
            while (!reader.isEnd()) {
                record = reader.read();
                if (record != null) {
                    this.writeRecord(WmfRecordHandlers.of(record), record);

                    WmfGraphicObject graphicObj = TypeUtils.tryCast(record, WmfGraphicObject.class);
                    if (graphicObj != null && graphicObj.getIndex() > objectCount) {
                        objectCount = graphicObj.getIndex();
                    }
                }
            }
            objectCount++;
        } else {
            MetaObjectIndexer.IndexState indexState = new MetaObjectIndexer.IndexState();

            // Writing original records except EOF
            while (!reader.isEnd()) {
                record = reader.read();
                // EOF records from the stream are dropped here because the generated sequence ends
                // with its own EOF.
                if (record != null && !(record instanceof WmfEof)) {
                    MetaObjectIndexer.applyObject(record, indexState);
                    this.writeRecord(WmfRecordHandlers.of(record), record);
                }
            }

            // Uses the same select-index linking as writeCachedImage.
            int index = -1;
            for (WmfObject r : drawingObjects) {
                MetaObjectIndexer.applyObject(r, indexState);
                if (r instanceof WmfGraphicObject) {
                    index = ((WmfGraphicObject) r).getIndex();
                } else if (r instanceof WmfSelectObject) {
                    ((WmfSelectObject) r).setObjectIndex(index);
                }
                this.writeRecord(WmfRecordHandlers.of(r), r);
            }

            objectCount = MetaObjectIndexer.nextIndex(drawingObjects);
        }

        reader.close();
        this.finalizeHeader(objectCount);
    }

    private static WmfObject[] buildDrawingObjects(WmfImage image) {
        // The one-element arrays act as out-parameters, which TextLayout.measure fills by
        // replacing element zero.
        int[] textWidth = {0};
        int[] textHeight = {0};
        SizeF2 defaultFontSize = new SizeF2();
        SizeF2[] maxFontSize = {defaultFontSize};

        String[][] words = {null};
        PointF2[][] wordPositions = {null};
        FontInfo[] maxFont = {null};
        Brush2[] penBrush = {null};
        Brush2[] bkBrush = {null};

        boolean ok = TextLayout.measure(
                new SizeF2(image.getWidth(), image.getHeight()),
                image, new Brush2(image.getBackgroundColor().toArgb()),
                words, textWidth, textHeight, maxFont, maxFontSize,
                wordPositions, penBrush, bkBrush);
        // Results are read before ok is checked. When measure fails, the method returns null, and
        // callers then write the original records unchanged.
        String[] textWords = words[0];
        FontInfo maxFontInfo = maxFont[0];
        // Copies the measured maximum font size into defaultFontSize, which later sets the font
        // height.
        maxFontSize[0].copyTo(defaultFontSize);
        PointF2[] textPos = wordPositions[0];

        Brush2 penBr = penBrush[0];
        Brush2 bkBr = bkBrush[0];

        if (ok) {
            List<WmfObject> records = new List<WmfObject>();

            // Builds a fixed sequence: mapping and window setup, background colour and mode, pen
            // at index 0, brush at index 1 and font at index 2, each followed by a select, then a
            // rectangle, text alignment and colour, one text-out per word, and an EOF.
            WmfSetMapMode wmfSetMapMode = new WmfSetMapMode();
            // Anisotropic mapping mode
            wmfSetMapMode.setMapMode((short) 8);
            records.add(wmfSetMapMode);

            records.add(new WmfSetWindowOrg());

            WmfSetWindowExt wmfSetWindowExt = new WmfSetWindowExt();
            // The window extent is the header's pixel size, so coordinates in the following
            // records are in pixels.
            wmfSetWindowExt.setPoint(new Point(image.getHeader().getPixelWidth(), image.getHeader().getPixelHeight()));
            records.add(wmfSetWindowExt);

            WmfSetBkColor wmfSetBkColor = new WmfSetBkColor();
            wmfSetBkColor.setColorRef(bkBr.getArgb());
            records.addItem(wmfSetBkColor);

            WmfSetBkMode wmfSetBkMode = new WmfSetBkMode();
            // Transparent background
            wmfSetBkMode.setBkMode((short) 1);
            records.addItem(wmfSetBkMode);

            WmfCreatePenInDirect wmfCreatePenInDirect = new WmfCreatePenInDirect();
            // Indexes 0, 1 and 2 are what the following select records refer to. The writers
            // recompute those select indexes before writing, from the preceding object.
            wmfCreatePenInDirect.setIndex(0);
            wmfCreatePenInDirect.setLogPen(new EmfLogPen());
            wmfCreatePenInDirect.getLogPen().setArgb32ColorRef(penBr.getArgb());
            // Solid pen
            wmfCreatePenInDirect.getLogPen().setPenStyle(0);
            // A zero width together with the solid style gives the thinnest pen line.
            wmfCreatePenInDirect.getLogPen().setWidth(new Point(0, 0));
            records.addItem(wmfCreatePenInDirect);

            WmfSelectObject wmfSelectObject = new WmfSelectObject();
            wmfSelectObject.setObjectIndex(0);
            records.addItem(wmfSelectObject);

            WmfCreateBrushInDirect wmfCreateBrushInDirect = new WmfCreateBrushInDirect();
            wmfCreateBrushInDirect.setIndex(1);
            wmfCreateBrushInDirect.setLogBrush(new EmfLogBrushEx());
            wmfCreateBrushInDirect.getLogBrush().setArgb32ColorRef(bkBr.getArgb());
            // Solid brush
            wmfCreateBrushInDirect.getLogBrush().setBrushStyle(0);
            records.addItem(wmfCreateBrushInDirect);

            wmfSelectObject = new WmfSelectObject();
            wmfSelectObject.setObjectIndex(1);
            records.addItem(wmfSelectObject);

            WmfCreateFontInDirect wmfCreateFontInDirect = new WmfCreateFontInDirect();
            wmfCreateFontInDirect.setIndex(2);
            wmfCreateFontInDirect.setLogFont(new EmfLogFont());
            wmfCreateFontInDirect.getLogFont().setFacename(maxFontInfo.getFaceName());
            // The font height is the measured maximum size converted to pixels, and the face name
            // comes from the largest font found by measure.
            wmfCreateFontInDirect.getLogFont().setHeight(TypeUtils.toPixels(defaultFontSize.getHeight()));
            records.addItem(wmfCreateFontInDirect);

            wmfSelectObject = new WmfSelectObject();
            wmfSelectObject.setObjectIndex(2);
            records.addItem(wmfSelectObject);

            WmfRectangle wmfRectangle = new WmfRectangle();
            // The rectangle covers the measured text plus one font size of margin, truncated after
            // adding 0.5. For example, a text width of 100 and a font size of 11.7 give (int)
            // 112.2 = 112.
            wmfRectangle.setRectangle(new Rectangle(
                    0,
                    0,
                    (int) (textWidth[0] + maxFontInfo.getSize() + 0.5f),
                    (int) (textHeight[0] + maxFontInfo.getSize() + 0.5f)));
            records.addItem(wmfRectangle);

            WmfSetTextAlign wmfSetTextAlign = new WmfSetTextAlign();
            // Baseline text alignment
            wmfSetTextAlign.setTextAlign(24);
            records.add(wmfSetTextAlign);

            WmfSetTextColor wmfSetTextColor = new WmfSetTextColor();
            wmfSetTextColor.setColorRef(penBr.getArgb());
            records.addItem(wmfSetTextColor);

            // textPos is indexed in parallel with textWords, so it must have at least as many
            // entries. Each word is placed at its measured position converted to pixels.
            for (int i = 0; i < textWords.length; i++) {
                WmfExtTextOut wmfExtTextOut = new WmfExtTextOut();
                wmfExtTextOut.setText(textWords[i]);
                wmfExtTextOut.setPoint(new Point(
                        TypeUtils.toPixels(textPos[i].getX()),
                        TypeUtils.toPixels(textPos[i].getY())));
                records.addItem(wmfExtTextOut);
            }

            // The generated sequence carries its own terminator, which is why both writers omit
            // the original EOF when these records are used.
            records.addItem(new WmfEof());
            return (WmfObject[]) records.toArray(new WmfObject[0]);
        }

        return null;
    }
}
