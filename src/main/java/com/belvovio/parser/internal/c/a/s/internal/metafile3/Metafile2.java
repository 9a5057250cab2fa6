/*
 * Wraps a metafile stream, detects its kind once with ImageCodec.detectType and reads the headers
 * in the constructor. The type code picks the header set: codes 3 to 5 read a MetafileHeader2,
 * code 2 reads a PlaceableHeader then a MetafileHeader, other codes only a MetafileHeader. Size,
 * DPI, bounds and object count are then answered from those headers, except type 1, whose bounds
 * come from a lazy record scan through RecordInterpreter and MetafileBoundsScanner.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile3;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ScaleUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.RecordInterpreter;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderContext;
import com.belvovio.parser.internal.blob.temp.StreamUtils;

public class Metafile2 {
    /**
     * Shared with the caller; readHeaders and getBytes move its position, and getBytes puts it
     * back.
     */
    private final SeekableStream stream;
    private final int type;
    // WMF specific
    private MetafileHeader wmfHeader;
    private PlaceableHeader placeableHeader;
    // EMF specific
    private MetafileHeader2 emfPlusHeader;
    /**
     * Stream position after the headers, which is the number of header bytes read.
     */
    private int size;
    /// <summary>
    /// True, if the bounds record has been loaded
    /// </summary>
    private boolean boundsLoaded = false;
    private boolean dirty = false;
    /// <summary>
    /// Bounding rectangle of the metafile contents
    /// </summary>
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    /**
     * Set with frameCount by parseBounds from the scanner's text check and record count; both stay
     * at their defaults until type 1 bounds are first requested.
     */
    private boolean hasDualRecords = false;
    private boolean hasPlusRecords = false;
    private int frameCount = 0;
    public static final RectangleF2 DEFAULT_BOUNDS = new RectangleF2(0, 0, 1280, 1024);
    /**
     * Fixed 1280 by 1024 frame; getFrameSize returns this object and parseBounds uses it as the
     * scan rectangle.
     */
    private SizeF2 pixelSize = new SizeF2(1280, 1024);

    public Metafile2(byte[] metafileData) {
        this(new MemoryStream2(metafileData));
    }

    public Metafile2(SeekableStream stream) {
        this.stream = stream;
        // type must be assigned before readHeaders, which branches on it.
        this.type = ImageCodec.detectType(stream);
        this.readHeaders();
    }

    private void readHeaders() {
        // Headers are read from byte zero, whatever position the stream had after detection.
        stream.setPosition(0);
        StreamReader2 reader = new StreamReader2(stream);
        if (this.isEmfFamily()) {
            this.emfPlusHeader = new MetafileHeader2();
            this.emfPlusHeader.read(reader);
        } else {
            if (this.isWmf()) {
                this.placeableHeader = new PlaceableHeader();
                this.placeableHeader.read(reader);
            }
            this.wmfHeader = new MetafileHeader();
            this.wmfHeader.read(reader);
        }
        this.size = (int) ((long) stream.getPosition());
    }

    public final SeekableStream getStream() {
        return stream;
    }

    public final byte[] getBytes() {
        // Streams that cannot seek are rejected, because the whole stream is read from 0 and the
        // old position restored.
        if (!this.stream.canSeek()) {
            throw new InvalidOperationException();
        }
        long pos = stream.getPosition();
        stream.setPosition(0);
        byte[] data = StreamUtils.readAllBytes(stream);
        stream.setPosition(pos);
        return data;
    }

    public final int getSize() {
        return size;
    }

    public final boolean isWmf() {
        return type == 2;
    }

    public final boolean isEmf() {
        return type == 3;
    }

    public final boolean isEmfPlus() {
        return type == 5;
    }

    public final boolean isEmfPlusDual() {
        return type == 4;
    }

    public final boolean isEmfOrPlus() {
        return this.isEmfPlus() || this.isEmfPlusDual();
    }

    public final boolean isEmfFamily() {
        return this.isEmf() || this.isEmfOrPlus();
    }

    public final float getDpiX() {
        // Types 1 and 2 use getDefaultDpi, types 3 to 5 use the EMF header, and any other code
        // throws InvalidOperationException.
        switch (this.type) {
            case 1:
            case 2:
                return this.getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfPlusHeader.getWidthMm();

            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    public final float getDpiY() {
        switch (this.type) {
            case 1:
            case 2:
                return this.getDefaultDpi();

            case 3:
            case 4:
            case 5:
                return this.emfPlusHeader.getHeightMm();

            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    public final RectangleF2 getBoundsInfo() {
        // Type 1 returns the internal bounds object and an invalid type 2 header returns the
        // shared DEFAULT_BOUNDS, so changes to the result would alter later calls.
        switch (this.type) {
            case 1:
                return loadBounds();
            case 2:
                if (this.placeableHeader.isValid()) {
                    return this.placeableHeader.getBounds();
                } else {
                    return DEFAULT_BOUNDS;
                }

            case 3:
            case 4:
            case 5:
                return this.emfPlusHeader.getBounds();

            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    public final SizeF2 getBoundsRect() {
        return this.getBoundsInfo().getSize();
    }

    /**
     * Each axis is the bounds size scaled by that axis's DPI through ScaleUtils.scale.
     */
    public final SizeF2 getPixelSize() {
        return new SizeF2(
                (float) ScaleUtils.scale(this.getBoundsRect().getWidth(), this.getDpiX()),
                (float) ScaleUtils.scale(this.getBoundsRect().getHeight(), this.getDpiY()));
    }

    public final int getType() {
        return type;
    }

    public final int getObjectCount() {
        if (this.isEmfFamily()) {
            // The EMF family has no WMF header to count from, so it reports 0.
            return 0;
        } else {
            return this.wmfHeader.getObjectCount();
        }
    }

    private float getDefaultDpi() {
        // Type 2 takes the placeable header's getUnitsPerInch; every other non-EMF type gets 96.
        if (this.isWmf()) {
            return this.placeableHeader.getUnitsPerInch();
        }

        return 96;
    }

    private RectangleF2 loadBounds() {
        // The flag is set only after parseBounds returns, so a scan that throws is retried on the
        // next call.
        if (!this.boundsLoaded) {
            parseBounds();
            boundsLoaded = true;
        }

        return this.bounds;
    }

    private void parseBounds() {
        RecordInterpreter interpreter = new RecordInterpreter();
        MetafileBoundsScanner scanner = new MetafileBoundsScanner(interpreter);
        // The interpreter gets this metafile, the scanner, a fresh RenderContext and a frame at
        // the origin sized from getFrameSize; scanner results are read after initialize returns.
        interpreter.initialize(this, scanner, new RenderContext(), new RectangleF2(PointF2.EMPTY.getLocation(), this.getFrameSize().toSize()));
        // Copied into the existing bounds instance rather than replacing it, keeping the object
        // loadBounds returns stable.
        scanner.getBounds().copyTo(this.bounds);
        this.hasDualRecords = scanner.isTextPresent();
        this.frameCount = scanner.getRecordCount();
    }

    public final SizeF2 getFrameSize() {
        return this.pixelSize;
    }
}
