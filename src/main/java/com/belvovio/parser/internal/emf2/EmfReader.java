/*
 * Turns a byte stream of enhanced-metafile records into record objects, one per call. setStream
 * must supply the stream before readRecord is used. Each readRecord call first hands back any
 * queued record. Otherwise it reads two little-endian 32-bit words (type and total size) through
 * readDword, reads the remaining payload through readBytes, picks a record class from the type and
 * lets that object parse the payload. The payload length is capped by maxRecordSize, which
 * setMaxRecordSize may change between calls, and exceptions raised during a read reach the caller
 * wrapped in a GraphicsException.
 */
package com.belvovio.parser.internal.emf2;

import com.belvovio.parser.internal.components.imaging.vector.internal.base.EmfRecord;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrAlphaBlend;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrBitBlt;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrMaskBlt;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrPlgBlt;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrSetDiBitsToDevice;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrStretchBlt;
import com.belvovio.parser.internal.components.imaging.vector.internal.bitmap.EmrStretchDiBits;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrExcludeClipRect;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrExtSelectClipRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrIntersectClipRect;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrOffsetClipRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrSelectClipPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.clipping.EmrSetMetaRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.comment.EmrComment;
import com.belvovio.parser.internal.components.imaging.vector.internal.control.EmrEof;
import com.belvovio.parser.internal.components.imaging.vector.internal.control.EmrHeader;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrAngleArc;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrArc;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrArcTo;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrChord;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrEllipse;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrExtFloodFill;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrExtTextOutA;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrExtTextOutW;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrFillPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrFillRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrFrameRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrGradientFill;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrLineTo;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPaintRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPie;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyBezier;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyBezier16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyBezierTo;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyBezierTo16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyDraw;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyDraw16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyPolygon;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyPolygon16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyPolyline;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyPolyline16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyTextOutA;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyTextOutW;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolygon;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolygon16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyline;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolyline16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolylineTo;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrPolylineTo16;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrRectangle;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrRoundRect;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrSetPixelV;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrStrokeAndFillPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.drawing.EmrStrokePath;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.components.imaging.vector.internal.generic.GenericEmfRecord;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrCreateBrushIndirect;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrCreateDibPatternBrushPt;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrCreateMonoBrush;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrCreatePalette;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrCreatePen;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrExtCreateFontIndirectW;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectcreation.EmrExtCreatePen;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectmanipulation.EmrDeleteObject;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectmanipulation.EmrResizePalette;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectmanipulation.EmrSelectObject;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectmanipulation.EmrSelectPalette;
import com.belvovio.parser.internal.components.imaging.vector.internal.objectmanipulation.EmrSetPaletteEntries;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrAbortPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrBeginPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrCloseFigure;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrEndPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrFlattenPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.pathbracket.EmrWidenPath;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrInvertRgn;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrMoveToEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrPixelFormat;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrRealizePalette;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrRestoreDc;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSaveDc;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrScaleViewportExtEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrScaleWindowExtEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetArcDirection;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetBkColor;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetBkMode;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetBrushOrgEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetColorAdjustment;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetIcmMode;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetLayout;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetMapMode;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetMapperFlags;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetMiterLimit;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetPolyFillMode;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetRop2;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetStretchBltMode;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetTextAlign;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetTextColor;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetViewportExtEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetViewportOrgEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetWindowExtEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.state.EmrSetWindowOrgEx;
import com.belvovio.parser.internal.components.imaging.vector.internal.transform.EmrModifyWorldTransform;
import com.belvovio.parser.internal.components.imaging.vector.internal.transform.EmrSetWorldTransform;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emf stream reader
 *
 */
public class EmfReader {
    /**
     * Source of record bytes; it stays null until setStream is called, and readRecord reads from
     * it directly, so calling readRecord first ends in a GraphicsException whose cause is the
     * resulting NullPointerException.
     */
    private InputStream stream;
    private int offset;
    /**
     * Records waiting to be returned ahead of the stream; readRecord always takes index 0, so they
     * come out in the order they were added.
     */
    private List<EmfRecord> pendingRecords;
    /**
     * Upper bound on a record's payload length, meaning the size field minus the 8 header bytes;
     * it is checked before the payload array is allocated, so a corrupt size field cannot request
     * an arbitrarily large buffer.
     */
    int maxRecordSize;

    /**
     * Initializes a new instance of the <see cref="EmfReader">EMF
     * reader</see> class.
     */
    public EmfReader() {
        // An empty queue means the first readRecord call goes straight to the stream.
        this.pendingRecords = new ArrayList<EmfRecord>();
        this.stream = null;
        this.offset = 0;
        // With the default of 65536, a record whose size field is 65544 is still accepted (65544 -
        // 8 = 65536), while 65545 is rejected.
        this.maxRecordSize = 64 * 1024;
    }

    /**
     * Sets input stream.
     *
     * @param stream Input stream
     */
    public void setStream(InputStream stream) throws GraphicsException {
        // A null argument is rejected by throwing InvalidParameterException, and any stream set
        // earlier stays in place.
        if (stream == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        // Replacing the stream does not clear pendingRecords, so anything still queued is returned
        // before records from the new stream.
        this.stream = stream;
    }

    /**
     * Reads the next record.
     */
    public EmfRecord readRecord() throws GraphicsException {
        // Queued records take priority over the stream, so no bytes are consumed while the queue
        // holds anything.
        if (!this.pendingRecords.isEmpty()) {
            EmfRecord record = this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return record;
        } else {
            try {
                // Both header fields are little-endian; for example bytes 01 00 00 00 give type 1,
                // which the switch below maps to EmrHeader.
                int type = readDword();
                int size = readDword();
                // Because the size field covers the whole record, a size field of 8 leaves an
                // empty payload and a size field of 20 leaves 12 payload bytes.
                size -= 8; // Size of type and size fields
                // A size field below 8 gives a negative payload length; bytes FF FF FF FF read as
                // -1 and become -9 after the subtraction, so they are rejected here as well.
                if (size < 0 || size > this.maxRecordSize) {
                    // This exception is itself caught by the handler at the end of the method and
                    // rewrapped with the general message, keeping this one as the cause.
                    throw new GraphicsException("Error reading file.");
                }
                // A zero-length buffer is allowed; readBytes then returns 0 without touching the
                // stream, and the length check below passes.
                byte[] buf = new byte[size];
                // A short read at end of stream is an error, not a zero-padded record.
                if (readBytes(buf) < size) {
                    throw new IOException("Error reading record");
                }
                EmfRecord record = null;

                // Each known numeric type selects its own record class; every value without a
                // case, including zero, negative values and anything above 118, falls to the
                // default branch.
                switch (type) {
                    case 1:
                        // The header record is produced like any other record; nothing here
                        // requires it to come first in the stream.
                        record = new EmrHeader();
                        break;
                    case 2:
                        record = new EmrPolyBezier();
                        break;
                    case 3:
                        record = new EmrPolygon();
                        break;
                    case 4:
                        record = new EmrPolyline();
                        break;
                    case 5:
                        record = new EmrPolyBezierTo();
                        break;
                    case 6:
                        record = new EmrPolylineTo();
                        break;
                    case 7:
                        record = new EmrPolyPolyline();
                        break;
                    case 8:
                        record = new EmrPolyPolygon();
                        break;
                    case 9:
                        record = new EmrSetWindowExtEx();
                        break;
                    case 10:
                        record = new EmrSetWindowOrgEx();
                        break;
                    case 11:
                        record = new EmrSetViewportExtEx();
                        break;
                    case 12:
                        record = new EmrSetViewportOrgEx();
                        break;
                    case 13:
                        record = new EmrSetBrushOrgEx();
                        break;
                    case 14:
                        // The end-of-file record is parsed like the others, and the reader keeps
                        // accepting calls after returning it.
                        record = new EmrEof();
                        break;
                    case 15:
                        record = new EmrSetPixelV();
                        break;
                    case 16:
                        record = new EmrSetMapperFlags();
                        break;
                    case 17:
                        record = new EmrSetMapMode();
                        break;
                    case 18:
                        record = new EmrSetBkMode();
                        break;
                    case 19:
                        record = new EmrSetPolyFillMode();
                        break;
                    case 20:
                        record = new EmrSetRop2();
                        break;
                    case 21:
                        record = new EmrSetStretchBltMode();
                        break;
                    case 22:
                        record = new EmrSetTextAlign();
                        break;
                    case 23:
                        record = new EmrSetColorAdjustment();
                        break;
                    case 24:
                        record = new EmrSetTextColor();
                        break;
                    case 25:
                        record = new EmrSetBkColor();
                        break;
                    case 26:
                        record = new EmrOffsetClipRgn();
                        break;
                    case 27:
                        record = new EmrMoveToEx();
                        break;
                    case 28:
                        record = new EmrSetMetaRgn();
                        break;
                    case 29:
                        record = new EmrExcludeClipRect();
                        break;
                    case 30:
                        record = new EmrIntersectClipRect();
                        break;
                    case 31:
                        record = new EmrScaleViewportExtEx();
                        break;
                    case 32:
                        record = new EmrScaleWindowExtEx();
                        break;
                    case 33:
                        record = new EmrSaveDc();
                        break;
                    case 34:
                        record = new EmrRestoreDc();
                        break;
                    case 35:
                        record = new EmrSetWorldTransform();
                        break;
                    case 36:
                        record = new EmrModifyWorldTransform();
                        break;
                    case 37:
                        record = new EmrSelectObject();
                        break;
                    case 38:
                        record = new EmrCreatePen();
                        break;
                    case 39:
                        record = new EmrCreateBrushIndirect();
                        break;
                    case 40:
                        record = new EmrDeleteObject();
                        break;
                    case 41:
                        record = new EmrAngleArc();
                        break;
                    case 42:
                        record = new EmrEllipse();
                        break;
                    case 43:
                        record = new EmrRectangle();
                        break;
                    case 44:
                        record = new EmrRoundRect();
                        break;
                    case 45:
                        record = new EmrArc();
                        break;
                    case 46:
                        record = new EmrChord();
                        break;
                    case 47:
                        record = new EmrPie();
                        break;
                    case 48:
                        record = new EmrSelectPalette();
                        break;
                    case 49:
                        record = new EmrCreatePalette();
                        break;
                    case 50:
                        record = new EmrSetPaletteEntries();
                        break;
                    case 51:
                        record = new EmrResizePalette();
                        break;
                    case 52:
                        record = new EmrRealizePalette();
                        break;
                    case 53:
                        record = new EmrExtFloodFill();
                        break;
                    case 54:
                        record = new EmrLineTo();
                        break;
                    case 55:
                        record = new EmrArcTo();
                        break;
                    case 56:
                        record = new EmrPolyDraw();
                        break;
                    case 57:
                        record = new EmrSetArcDirection();
                        break;
                    case 58:
                        record = new EmrSetMiterLimit();
                        break;
                    case 59:
                        record = new EmrBeginPath();
                        break;
                    case 60:
                        record = new EmrEndPath();
                        break;
                    case 61:
                        record = new EmrCloseFigure();
                        break;
                    case 62:
                        record = new EmrFillPath();
                        break;
                    case 63:
                        record = new EmrStrokeAndFillPath();
                        break;
                    case 64:
                        record = new EmrStrokePath();
                        break;
                    case 65:
                        record = new EmrFlattenPath();
                        break;
                    case 66:
                        record = new EmrWidenPath();
                        break;
                    case 67:
                        record = new EmrSelectClipPath();
                        break;
                    case 68:
                        record = new EmrAbortPath();
                        break;
                    // Type 69 has no case, so it reaches the default branch.
                    case 70:
                        record = new EmrComment();
                        break;
                    case 71:
                        record = new EmrFillRgn();
                        break;
                    case 72:
                        record = new EmrFrameRgn();
                        break;
                    case 73:
                        record = new EmrInvertRgn();
                        break;
                    case 74:
                        record = new EmrPaintRgn();
                        break;
                    case 75:
                        record = new EmrExtSelectClipRgn();
                        break;
                    case 76:
                        record = new EmrBitBlt();
                        break;
                    case 77:
                        record = new EmrStretchBlt();
                        break;
                    case 78:
                        record = new EmrMaskBlt();
                        break;
                    case 79:
                        record = new EmrPlgBlt();
                        break;
                    case 80:
                        record = new EmrSetDiBitsToDevice();
                        break;
                    case 81:
                        record = new EmrStretchDiBits();
                        break;
                    case 82:
                        record = new EmrExtCreateFontIndirectW();
                        break;
                    case 83:
                        record = new EmrExtTextOutA();
                        break;
                    case 84:
                        record = new EmrExtTextOutW();
                        break;
                    case 85:
                        record = new EmrPolyBezier16();
                        break;
                    case 86:
                        record = new EmrPolygon16();
                        break;
                    case 87:
                        record = new EmrPolyline16();
                        break;
                    case 88:
                        record = new EmrPolyBezierTo16();
                        break;
                    case 89:
                        record = new EmrPolylineTo16();
                        break;
                    case 90:
                        record = new EmrPolyPolyline16();
                        break;
                    case 91:
                        record = new EmrPolyPolygon16();
                        break;
                    case 92:
                        record = new EmrPolyDraw16();
                        break;
                    case 93:
                        record = new EmrCreateMonoBrush();
                        break;
                    case 94:
                        record = new EmrCreateDibPatternBrushPt();
                        break;
                    case 95:
                        record = new EmrExtCreatePen();
                        break;
                    case 96:
                        record = new EmrPolyTextOutA();
                        break;
                    case 97:
                        record = new EmrPolyTextOutW();
                        break;
                    case 98:
                        record = new EmrSetIcmMode();
                        break;
                    // Types 99 through 103 have no case and reach the default branch.
                    case 104:
                        record = new EmrPixelFormat();
                        break;
                    // Types 105 through 113 have no case and reach the default branch.
                    case 114:
                        record = new EmrAlphaBlend();
                        break;
                    case 115:
                        record = new EmrSetLayout();
                        break;
                    // Types 116 and 117 have no case and reach the default branch.
                    case 118:
                        record = new EmrGradientFill();
                        break;
                    default:
                        // Unknown types are not an error: the generic record keeps the numeric
                        // type so callers can still tell records apart, and its payload is parsed
                        // by the same read call below.
                        record = new GenericEmfRecord(type);
                        break;
                }
                // Each record parses only its payload, because the type and size fields have
                // already been consumed; buf therefore begins at the first field after them.
                record.read(buf, 0, buf.length);

                if (record instanceof EmrEof) {
                    this.pendingRecords.add(record);
                    record = this.pendingRecords.get(0);
                    this.pendingRecords.remove(0);
                }

                return record;
            } catch (Exception e) {
                // Catching Exception means stream IOExceptions, the size check, the short-read
                // check, a null stream and any exception thrown by a record's read all surface as
                // this one GraphicsException with the original as its cause.
                throw new GraphicsException("Error reading Emf metafile", e);
            }
        }
    }

    /**
     * Assembles a little-endian 32-bit value by shifting the partial result right 8 bits and
     * placing each new byte in bits 24-31, so after four bytes the first byte sits in bits 0-7;
     * bytes 34 12 00 00 give 0x34000000, 0x12340000, 0x00123400, then 0x00001234 = 4660.
     */
    private int readDword() throws IOException {
        int value = 0;

        for (int i = 0; i < 4; i++) {
            // The unsigned shift feeds zeros in at the top, so a byte of 0x80 or more placed at
            // bit 24 on an earlier pass does not spread sign bits into the upper positions.
            value >>>= 8;

            int b = this.stream.read();

            // Reaching end of stream partway through a word is an error; the bytes already
            // consumed from the stream are not given back.
            if (b < 0) {
                throw new IOException("Error reading DWORD");
            }

            // b is 0-255 here, so b << 24 can set the sign bit; a fourth byte of 0x80 or more
            // yields a negative int, which is why readRecord's size check also guards the lower
            // bound.
            value |= b << 24;
        }

        return value;
    }

    private int readBytes(byte[] buf) throws IOException {
        // Asks for the whole buffer, so the return value equals buf.length only when the stream
        // supplied every byte.
        return readBytes(buf, 0, buf.length);
    }

    /**
     * Keeps calling the stream's read until count bytes have arrived or a call delivers nothing,
     * and returns how many bytes were actually stored so the caller can detect a short read.
     */
    private int readBytes(byte[] buf, int offset, int count) throws IOException {
        int readCount = 0;
        // Starting at 1 lets the loop run at least once whenever count is positive.
        int read = 1;
        while (count > 0 && read > 0) {
            read = this.stream.read(buf, offset, count);
            // End of stream (-1) is counted as zero bytes so the running totals stay correct and
            // the loop condition ends the loop.
            if (read < 0) {
                read = 0;
            }
            readCount += read;
            offset += read;
            count -= read;
        }
        // For example, asking for 10 bytes from a stream holding 6 gives a 6-byte read and then a
        // -1 read, so 6 is returned and readRecord raises its short-read error.
        return readCount;
    }

    /**
     * Sets the maximum record size.
     *
     * @param size Maximum record size to set.
     */
    public void setMaxRecordSize(int size) {
        // The value is stored as given and applies to the next record read from the stream;
        // payload length (size field minus 8) is compared against it, so 0 admits only size fields
        // of exactly 8 and a negative value rejects every record read from the stream.
        this.maxRecordSize = size;
    }
}
