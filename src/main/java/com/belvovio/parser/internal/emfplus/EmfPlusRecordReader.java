/*
 * Replays an EMF+ record stream onto a renderer. readRecords walks the records by their declared
 * sizes and dispatches on the 16-bit type to one handler per record. After each handler it seeks
 * to the next record boundary, so a handler may read less than its record holds. Object records
 * are decoded into brushes, pens, paths, fonts, formats, caps and image bytes, then stored in the
 * context's objects table under an 8-bit id; drawing records later look up and cast those ids.
 * Objects split across several records are gathered in the context's object buffer and parsed
 * through an in-memory reader that stands in for the shared reader until they are stored;
 * readBrush sets a data-end field that its nested count checks bound against.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.BaseGraphicsRenderer;
import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.chart.layout.Encoding;
import com.belvovio.parser.internal.chart.layout.FontRegistry;
import com.belvovio.parser.internal.chart.layout.core.GraphicsRenderer;
import com.belvovio.parser.internal.chart.layout.ImageFormat;
import com.belvovio.parser.internal.chart.layout.MetafileHelper;
import com.belvovio.parser.internal.chart.layout.core.metafile.common.Logger;
import com.belvovio.parser.internal.chart.layout.core.system.lang.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.Image2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.Region2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.StringFormat2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.AdjustableArrowCap2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.BlendFactors;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.ColorBlend;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.CustomLineCap2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.LinearGradientBrush;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.drawing.imaging.ImageAttributes2;
import com.belvovio.parser.internal.chart.layout.core.system.lang.io.MemoryStream2;

import java.util.HashMap;

/// <summary>
/// Represents EMF+ record reader.
/// </summary>
public class EmfPlusRecordReader {
    //region - Fields

    private LayoutContext _context = null;
    /**
     * Drawing target. Most handlers cast it to BaseGraphicsRenderer, so any other GraphicsRenderer
     * implementation throws ClassCastException on those records. drawPie, drawImage, save,
     * translate, scale and the text calls of drawDriverString use it through the interface.
     */
    private GraphicsRenderer _renderer = null;
    /**
     * Source of all reads. readObject swaps it for a reader over a reassembled object buffer while
     * that object is parsed, and puts the original back before returning. That is why every method
     * reads through getReader() instead of keeping a local copy of the reader.
     */
    private RecordHandler _reader = null;
    /**
     * Set by readGetDc and cleared at the start of every record in readRecords, so it reports only
     * whether the most recently handled record was the one dispatched to readGetDc.
     */
    private boolean _skipped = false;
    /**
     * Set once the record dispatched to readEndOfFile is read. readRecords never tests it and
     * keeps looping until its computed end, so callers observe it only through isEndOfFile.
     */
    private boolean _endOfFile = false;
    /**
     * Absolute stream position where the current brush's data ends, computed in readBrush.
     * readColorBlend, readBlendFactors and readPathGradient bound their element counts against it.
     * A brush nested in a pen overwrites it with the end of that pen's data.
     */
    private long _brushDataEnd = 0;

    //endregion

    //region - Constructors
    public EmfPlusRecordReader(LayoutContext context, RecordHandler reader, GraphicsRenderer renderer) {
        // The context supplies the objects table, the header used by clear, and the object buffer
        // used to rebuild continued objects. Only the reference is kept, so objects stored here
        // are seen by anything else holding the same context.
        _context = context;
        this._reader = reader;
        _renderer = renderer;
        _skipped = false;
        _endOfFile = false;
    }

    //endregion

    //region - Properties
    /// <summary>
    /// Gets the objects table of the context.
    /// </summary>
    public HashMap getObjects() {
        // Returns the context's live raw map. readObject stores keys from 0 to 255, taken from
        // record flags. A value may be null when an object type was parsed into nothing, so a
        // lookup can yield null both for a stored null and for an absent id.
        return _context.getObjects();
    }

    /// <summary>
    /// Gets reader.
    /// </summary>
    public RecordHandler getReader() {
        // Returns whichever reader is current. While a reassembled object is being parsed, that is
        // the temporary in-memory reader rather than the one passed to the constructor.
        return this._reader;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is skipped.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance is skipped; otherwise, <c>false</c>.
    /// </value>
    public boolean isSkipped() {
        return _skipped;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is end of file.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance is end of file; otherwise, <c>false</c>.
    /// </value>
    public boolean isEndOfFile() {
        return _endOfFile;
    }

    //endregion

    //region - Methods

    /// <summary>
    /// Reads the records.
    /// </summary>
    public void readRecords() throws Exception {
        // The block opens with two 32-bit values: the data size, then a second value held in
        // delta. The data size is masked to its unsigned value before use.
        long tempRef_dataSize = getReader().readUInt32();
        long dataSize = tempRef_dataSize;
        int delta = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        // end is dataSize bytes past the end of the dataSize field itself, because the current
        // position already includes the 4-byte delta. Example: dataSize read ending at 100, delta
        // read up to 104, dataSize 500 give end 104 + 500 - 4 = 600.
        long end = getReader().getStream().getPosition() + (dataSize & 0xffffffffL) - 4;
        // Each pass handles exactly one record. A record that starts before end is handled whole,
        // even if its declared size runs past end.
        while (getReader().getStream().getPosition() < end) {
            final long beginPosition = getReader().getStream().getPosition();
            // Record header: 16-bit type, 16-bit flags, then a 32-bit size that counts from
            // beginPosition, so it includes these 8 header bytes.
            int type = getReader().readUInt16() & 0xffff;
            int flags = getReader().readUInt16() & 0xffff;
            long tempRef_size = getReader().readUInt32();
            long size = tempRef_size;
            // position - beginPosition is 8 here, so any size below 8 is rejected. Without this
            // check, a size of 0 would seek back to beginPosition and reread the same record
            // forever, and sizes 1 to 7 would land inside the header. The mask keeps sizes above
            // 0x7FFFFFFF positive.
            if ((size & 0xffffffffL) < getReader().getStream().getPosition() - beginPosition) {
                throw new IllegalArgumentException("Invalid record size: " + size);
            }
            // step back so that each handler starts with the flags field
            getReader().getStream().setPosition(getReader().getStream().getPosition() - 6);
            // Cleared before dispatch so that isSkipped reflects only the record handled in this
            // pass.
            _skipped = false;
            // Types without a drawing effect either call logUnsupported or do nothing. In both
            // cases their payload is never read, only skipped by the seek after the switch.
            switch (type) {
                case 0x4001: {
                    readHeader();
                    break;
                }
                case 0x4002: {
                    readEndOfFile();
                    break;
                }
                case 0x4003: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                case 0x4004: {
                    readGetDc();
                    break;
                }
                case 0x4005:
                case 0x4006:
                case 0x4007:
                case 0x4037: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                case 0x4008: {
                    readObject();
                    break;
                }
                case 0x4009: {
                    clear();
                    break;
                }
                case 0x400A: {
                    fillRects();
                    break;
                }
                case 0x400B: {
                    drawRects();
                    break;
                }
                case 0x400C: {
                    fillPolygon();
                    break;
                }
                case 0x400D: {
                    drawLines();
                    break;
                }
                case 0x400E: {
                    fillEllipse();
                    break;
                }
                case 0x400F: {
                    drawEllipse();
                    break;
                }
                case 0x4010: {
                    fillPie();
                    break;
                }
                case 0x4011: {
                    drawPie();
                    break;
                }
                case 0x4012: {
                    drawArc();
                    break;
                }
                case 0x4013: {
                    fillRegion();
                    break;
                }
                case 0x4014: {
                    fillPath();
                    break;
                }
                case 0x4015: {
                    drawPath();
                    break;
                }
                case 0x4016: {
                    fillClosedCurve();
                    break;
                }
                case 0x4017: {
                    drawClosedCurve();
                    break;
                }
                case 0x4018: {
                    drawCurve();
                    break;
                }
                case 0x4019: {
                    drawBeziers();
                    break;
                }
                case 0x401A: {
                    drawImage();
                    break;
                }
                case 0x401B: {
                    drawImagePoints();
                    break;
                }
                case 0x401C: {
                    drawString();
                    break;
                }
                // Types 0x401D to 0x4024 are passed over silently, without even a logUnsupported
                // call.
                case 0x401D:
                case 0x401E:
                case 0x401F:
                case 0x4020:
                case 0x4021:
                case 0x4022:
                case 0x4023:
                case 0x4024: {
                    break;
                }
                case 0x4025: {
                    save();
                    break;
                }
                case 0x4026: {
                    restore();
                    break;
                }
                case 0x4027: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                case 0x4028: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                case 0x4029: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                case 0x402A: {
                    setWorldTransform();
                    break;
                }
                case 0x402B: {
                    resetWorldTransform();
                    break;
                }
                case 0x402C: {
                    multiplyWorldTransform();
                    break;
                }
                case 0x402D: {
                    scaleWorldTransform();
                    break;
                }
                case 0x402E: {
                    translateWorldTransform();
                    break;
                }
                case 0x402F: {
                    rotateWorldTransform();
                    break;
                }
                case 0x4030: {
                    setPageTransform();
                    break;
                }
                case 0x4031: {
                    resetClip();
                    break;
                }
                case 0x4032: {
                    setClipRect();
                    break;
                }
                case 0x4033: {
                    setClipPath();
                    break;
                }
                case 0x4034: {
                    setClipRegion();
                    break;
                }
                case 0x4035: {
                    offsetClip();
                    break;
                }
                case 0x4036: {
                    drawDriverString();
                    break;
                }
                case 0x4038: {
                    readSerializableObject();
                    break;
                }
                case 0x4039:
                case 0x403A: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
                // Any type not listed, including values outside the 0x40xx range, lands here and
                // is skipped by the seek below.
                default: {
                    logUnsupported(StringHelper.valueOf(Integer.valueOf(type)));
                    break;
                }
            }

            // Seeks to beginPosition + size however much the handler read, which realigns the
            // stream after handlers that read fewer or more bytes than their record holds.
            // Example: a record at 1000 with size 36 leaves the stream at 1036 for the next
            // header. The seek goes through getReader(), so readObject must have restored the
            // original reader by the time it returns.
            getReader().getStream().setPosition((beginPosition + (size & 0xffffffffL)));
        }

    }

    //endregion

    //region - Utils

    /// <summary>
    /// Logs an unsupported operation.
    /// </summary>
    /// <param name="message">Message.</param>
    public static void logUnsupported(String message) {
    }

    /// <summary>
    /// Reads the brush.
    /// </summary>
    /// <param name="size">Size of the data.</param>
    /// <returns></returns>
    private Brush2 readBrush(int size) throws Exception {
        // Skips a 4-byte leading field of the brush object, then reads the brush type. The 8 bytes
        // consumed are taken off size, so size counts only the type-specific data. Example: a size
        // of 40 leaves 32, and _brushDataEnd lands 32 bytes past the type field.
        getReader().readBytes(4);

        int tempRef_type = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int type = tempRef_type;
        size -= 8;
        // Set before the switch because readColorBlend, readBlendFactors and readPathGradient read
        // it while the switch runs.
        _brushDataEnd = getReader().getStream().getPosition() + size;

        Brush2 result = null;
        // Type 0 reads one color, type 1 a hatch style with fore and back colors, type 2 a
        // texture, type 3 a path gradient and type 4 a linear gradient. Any other type returns
        // null, and readObject stores that null under the object id.
        switch (type) {
            case 0: {
                Color color = getReader().readColor();
                result = new SolidBrush2(color);
                break;
            }
            case 1: {
                int tempRef_style = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
                int style = tempRef_style;
                Color foreColor = getReader().readColor();
                Color backColor = getReader().readColor();
                result = new HatchBrush2(style, foreColor, backColor);
                break;
            }
            case 2: {
                result = readTextureBrush(size);
                break;
            }
            case 3: {
                result = readPathGradient();
                break;
            }
            case 4: {
                result = readLinearGradient();
                break;
            }
        }
        return result;
    }

    /// <summary>
    /// Reads the custom line cap.
    /// </summary>
    /// <returns></returns>
    private CustomLineCap2 readCustomLineCap() throws Exception {
        // Skips a 4-byte leading field, then reads the 32-bit cap type. A value of 1 selects the
        // arrow layout; every other value, negatives included, falls back to the path-based
        // layout.
        getReader().readBytes(4);
        int type = getReader().readInt32();
        CustomLineCap2 result;
        if (type == 1) {
            result = readAdjustableArrowCap();
        } else {
            result = readDefaultLineCap();
        }
        return result;
    }

    /// <summary>
    /// Reads the font.
    /// </summary>
    /// <returns></returns>
    private Font2 readFont() throws Exception {
        // Font layout as read here: a skipped 4-byte field, the em size float, the size unit, the
        // style flags, a reserved 32-bit value, then a character count followed by the family
        // name.
        getReader().readBytes(4);
        float emSize = getReader().readSingle();
        int sizeUnit = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int flags = getReader().readInt32();

        getReader().readUInt32(); // Reserved

        long tempRef_length2 = getReader().readUInt32();
        long length = tempRef_length2;
        // The family name takes 2 bytes per character, so a length of 5 reads 10 bytes.
        String familyName = Encoding.getUnicode().getString(getReader().readBytes((int) (2 * (length & 0xffffffffL))));

        return new Font2(familyName, emSize, flags, sizeUnit);
    }

    /// <summary>
    /// Reads the image bytes.
    /// </summary>
    /// <param name="size">Size of the data.</param>
    /// <returns></returns>
    private byte[] readImageBytes(int size) throws Exception {

        // Same 8-byte preamble as readBrush: a skipped 4-byte field and the image type. Both are
        // deducted from size, so the helpers below see only the payload length.
        getReader().readBytes(4);


        int tempRef_type = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int type = tempRef_type;

        size -= 8;

        byte[] image = null;
        // Type 2 takes the metafile path and type 1 the bitmap path. Any other type returns null
        // without reading the payload; when the object came from a single record, the record
        // loop's seek then skips that payload.
        if (type == 2) {
            image = readMetafileData(size);
        } else if (type == 1) {
            image = readBitmapContent(size);
        }
        return image;
    }

    /// <summary>
    /// Reads the metafile data.
    /// </summary>
    /// <param name="size">Size of the data.</param>
    /// <returns></returns>
    private byte[] readMetafileData(int size) throws Exception {

        // Two 32-bit values at the head of the metafile payload are read past, and their 8 bytes
        // are removed from size before the rest is read as one block.
        getReader().readUInt32();

        getReader().readUInt32();

        size -= 8;

        byte[] image1 = getReader().readBytes(size);
        // placeable metafile key followed by two zero bytes at offset 22: drop these two bytes
        if (image1.length >= 24 && (image1[0] & 0xFF) == 0xD7 && (image1[1] & 0xFF) == 0xCD && (image1[2] & 0xFF) == 0xC6 && (image1[3] & 0xFF) == 0x9A && image1[22] == 0 && image1[23] == 0)
        {
            // The rebuilt copy keeps bytes 0 to 21 and appends everything from byte 24 on, so the
            // result is two bytes shorter. For a 100-byte input that is 22 + 76 = 98 bytes. The
            // length test of 24 guarantees that indexes 22 and 23 exist.
            MemoryStream2 image2 = new MemoryStream2();
            image2.write(image1, 0, 22);
            image2.write(image1, 24, image1.length - 22 - 2);
            image2.flush();
            return image2.toArray();
        }

        // Payloads without that prefix are returned exactly as read.
        return image1;

    }


    /// <summary>
    /// Reads the image attributes.
    /// </summary>
    /// <returns></returns>
    private ImageAttributes2 readImageAttributes() throws Exception {
        // Consumes the fixed fields of an image-attributes object in order: two skipped 4-byte
        // fields, the wrap mode, a color, a 32-bit value and another 4 bytes. It returns null, so
        // readObject stores null for this id.
        getReader().readBytes(4);
        getReader().readBytes(4);

        int tempRef_wrapMode = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int wrapMode = tempRef_wrapMode;

        getReader().readColor();

        getReader().readInt32();
        getReader().readBytes(4);

        return null;
    }

    /// <summary>
    /// Reads the path.
    /// </summary>
    /// <returns></returns>
    private GraphicsPath2 readPath() throws Exception {
        // Path object layout: a skipped 4-byte field, the point count, 16-bit flags and another
        // 16-bit field read past, then the points, then one type entry per point.
        getReader().readBytes(4);
        int tempRef_points2 = getReader().readInt32();
        int points = tempRef_points2;

        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;

        getReader().readInt16();

        // Bit 0x4000 marks compressed points and bit 0x0800 run-length-coded types. Flags 0x4800
        // set both, flags 0x0000 neither.
        boolean compressed = ((flags & 0xFFFF) & 0x4000) >> 14 > 0;
        boolean containsPathPointTypesRLE = ((flags & 0xFFFF) & 0x0800) >> 11 > 0;
        PointF2[] pathPoints = getReader().readPoints(containsPathPointTypesRLE, compressed, points);

        // Sized by the same count as the points, so each point gets exactly one type. The RLE
        // branch consumes two bytes per point and the plain branch one.
        byte[] pathPointTypes = new byte[points];
        for (int i = 0; i < points; i++) {
            if (containsPathPointTypesRLE) {
                pathPointTypes[i] = (byte) readPathPointTypeRle();
            } else {
                pathPointTypes[i] = (byte) readPathPointType();
            }
        }
        return new GraphicsPath2(pathPoints, pathPointTypes);
    }

    /// <summary>
    /// Reads the pen.
    /// </summary>
    /// <param name="size">Size of the data.</param>
    /// <returns></returns>
    private Pen2 readPen(int size) throws Exception {
        // Captured before anything is read, so the bytes left in the pen object can be computed as
        // size minus (position - beginPosition). The count checks and the nested brush both use
        // that figure.
        final long beginPosition = getReader().getStream().getPosition();
        // Two 4-byte fields are skipped, then the pen flags, the width unit and the width are
        // read.
        getReader().readBytes(4);
        getReader().readBytes(4);

        int tempRef_flags = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int flags = tempRef_flags;

        int tempRef_unit2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int unit = tempRef_unit2;

        float width = getReader().readSingle();

        // Optional fields follow in the order of their flag bits, from 0x0001 up to 0x1000, and
        // each is present only if its bit is set. This read order must match the stream, or every
        // later field and the brush would be misread. Example: flags 0x0005 read the matrix, then
        // the end cap, and leave the start cap at 0.
        Matrix2 transform = null;
        if ((flags & 0x0001) == 1) {
            transform = getReader().readMatrix();
        }
        int startCap = 0;
        if ((flags & 0x0002) == 2) {
            startCap = getReader().readInt32();
        }
        int endCap = 0;
        if ((flags & 0x0004) == 4) {
            endCap = getReader().readInt32();
        }
        int lineJoin = 0;
        if ((flags & 0x0008) == 8) {
            lineJoin = getReader().readInt32();
        }
        float miterLimit = -1;
        if ((flags & 0x0010) == 16) {
            miterLimit = getReader().readSingle();
        }
        int dashStyle = 0;
        if ((flags & 0x0020) == 32) {
            dashStyle = getReader().readInt32();
        }
        int dashCap = 0;
        if ((flags & 0x0040) == 64) {
            dashCap = getReader().readInt32();
        }
        float dashOffset = 0;
        if ((flags & 0x0080) == 128) {
            dashOffset = getReader().readSingle();
        }
        float[] dashPattern = null;
        if ((flags & 0x0100) == 256) {
            int dashCount = getReader().readInt32();
            // Each dash entry is a 4-byte float. With 36 bytes left after the count, a count of 9
            // passes, while 10 throws IllegalArgumentException before any array is allocated.
            checkCount(dashCount, 4, size - (getReader().getStream().getPosition() - beginPosition));
            dashPattern = new float[dashCount];
            for (int i = 0; i < dashCount; i++) {
                dashPattern[i] = getReader().readSingle();
            }
        }
        // Bit 0x0200 carries one 32-bit value, which is consumed so the fields after it stay
        // aligned.
        if ((flags & 0x0200) == 512) {
            getReader().readInt32();
        }

        float[] compoundArray = null;
        if ((flags & 0x0400) == 1024) {
            int compoundCount = getReader().readInt32();
            // Compound array entries are also 4-byte floats, checked against the bytes still left
            // in the pen object.
            checkCount(compoundCount, 4, size - (getReader().getStream().getPosition() - beginPosition));
            compoundArray = new float[compoundCount];

            for (int i = 0; i < compoundCount; i++) {
                compoundArray[i] = getReader().readSingle();
            }
        }
        CustomLineCap2 customStartCap = null;
        if ((flags & 0x0800) == 2048) {
            // Each custom cap is preceded by a 32-bit value that is read past; the cap is then
            // read with its own fixed layout.
            getReader().readInt32();
            customStartCap = readCustomLineCap();
        }
        CustomLineCap2 customEndCap = null;
        if ((flags & 0x1000) == 4096) {
            getReader().readInt32();
            customEndCap = readCustomLineCap();
        }

        // The brush fills the rest of the pen object, so its size is whatever remains after the
        // optional fields. This call also moves _brushDataEnd to the end of the pen.
        Brush2 brushPen = readBrush(size - (int) (getReader().getStream().getPosition() - beginPosition));

        // The pen can only be built once the brush is known, and the brush comes last in the
        // stream. So the values are held in locals and applied in a second pass, gated by the same
        // flag bits; properties whose bit is clear keep whatever Pen2 starts with.
        Pen2 pen = new Pen2(brushPen, width);

        if ((flags & 0x0001) == 1) {
            pen.setTransform(transform);
        }
        if ((flags & 0x0002) == 2) {
            pen.setStartCap(startCap);
        }
        if ((flags & 0x0004) == 4) {
            pen.setEndCap(endCap);
        }
        if ((flags & 0x0008) == 8) {
            pen.setLineJoin(lineJoin);
        }
        if ((flags & 0x0010) == 16) {
            pen.setMiterLimit(miterLimit);
        }
        if ((flags & 0x0020) == 32) {
            pen.setDashStyle(dashStyle);
        }
        if ((flags & 0x0040) == 64) {
            pen.setDashCap(dashCap);
        }
        if ((flags & 0x0080) == 128) {
            pen.setDashOffset(dashOffset);
        }
        if ((flags & 0x0100) == 256) {
            pen.setDashPattern(dashPattern);
        }

        if ((flags & 0x0400) == 1024) {
            pen.setCompoundArray(compoundArray);
        }
        if ((flags & 0x0800) == 2048) {
            pen.setCustomStartCap(customStartCap);
        }
        if ((flags & 0x1000) == 4096) {
            pen.setCustomEndCap(customEndCap);
        }
        return pen;
    }

    /// <summary>
    /// Reads the region.
    /// </summary>
    /// <returns></returns>
    private Region2 readRegion() throws Exception {
        // Consumes a skipped 4-byte field and one 32-bit value, then returns null. The region's
        // remaining bytes are left for the record loop's seek.
        getReader().readBytes(4);
        getReader().readInt32();

        logUnsupported("EmfPlusRegionObject");

        return null;
    }

    /// <summary>
    /// Reads the string format.
    /// </summary>
    /// <returns></returns>
    private StringFormat2 readStringFormat() throws Exception {
        // Reads only the leading part of a string format: a skipped 4-byte field, the format
        // flags, another skipped 4-byte field, the alignment and the line alignment. Any later
        // fields of the object are not read.
        getReader().readBytes(4);
        int tempRef_formatFlags = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int formatFlags = tempRef_formatFlags;

        getReader().readBytes(4);

        int tempRef_alignment = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int alignment = tempRef_alignment;

        int tempRef_lineAlignment = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int lineAlignment = tempRef_lineAlignment;

        StringFormat2 result = new StringFormat2(formatFlags);
        result.setAlignment(alignment);
        result.setLineAlignment(lineAlignment);
        return result;
    }

    /// <summary>
    /// Reads the content of the bitmap.
    /// </summary>
    /// <param name="size">Size of the data.</param>
    /// <returns></returns>
    private byte[] readBitmapContent(int size) throws Exception {

        // Bitmap header: width, height, stride, pixel format and a bitmap type, 20 bytes in all,
        // which is why size drops by 20 below.
        int  width = getReader().readInt32();
        int  height = getReader().readInt32();

        int  stride = getReader().readInt32();

        int tempRef_pixelFormat = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pixelFormat = tempRef_pixelFormat;

        int tempRef_type = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int type = tempRef_type;

        size -= 20;
        byte[] image = null;

        // Type 0 is pixel data, decoded here into PNG bytes. Type 1 is passed on as the bytes
        // read. Any other type returns null.
        if (type == 0) {
            logUnsupported("EmfPlusBitmapData");
            // Bits 8 to 15 of the pixel format are used as bits per pixel. Example: 0x0026200A
            // gives 0x20 = 32 bits, so width 100 needs 400 bytes per row; with height 50 that is
            // 20000 bytes, which must not exceed size.
            long rowBytes = ((long) ((pixelFormat & 0x0000FF00) >> 8) * width) / 8;
            // The long arithmetic keeps these products from overflowing int. The last bound caps
            // the pixel count at 8 per available byte, which still limits the size when the
            // bits-per-pixel field is small: at 0, rowBytes is 0 and only this bound applies. A
            // failed check throws IllegalArgumentException before any pixel buffer is created.
            if (width < 0 || height < 0 || rowBytes * height > size || (long) width * height > 8L * size) {
                throw new IllegalArgumentException("Invalid bitmap size: " + width + "x" + height);
            }
            image = decodeBitmapPixels(width, height, stride, pixelFormat);
        } else if (type == 1) {
            image = getReader().readBytes(size);
        }
        return image;
    }

    /// <summary>
    /// Decodes the bitmap pixels.
    /// </summary>
    /// <param name="width">Image width.</param>
    /// <param name="height">Image height.</param>
    /// <param name="stride">Stride value.</param>
    /// <param name="pixelFormat">Pixel format.</param>
    /// <returns></returns>
    private byte[] decodeBitmapPixels(int width, int height, int stride, int pixelFormat) throws Exception {
        // Bit 0x00010000 marks a palette in front of the pixels. Its flags, entry count and colors
        // are read past to reach the pixel data.
        if ((pixelFormat & 0x00010000) > 0) {
            // Read color palette
            int tempRef_flags = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
            int flags = tempRef_flags;

            int numberOfEntries = getReader().readInt32();
            for (int i = 0; i < numberOfEntries; i++) {

                getReader().readColor();
            }
        }

        // Bytes of pixel data per row, by the same formula as the check in readBitmapContent.
        // Example: 24 bits (0x18) at width 10 give 30 bytes; with a stride of 32, strideError is
        // 2, so two padding bytes are skipped after each row.
        int dataWidth = (((pixelFormat & 0x0000FF00) >> 8) * width) / 8;
        int strideError = stride - dataWidth;
        byte[] pixelData = new byte[height * dataWidth];
        // rows are stored from bottom to top
        for (int row = height - 1; row >= 0; row--) {
            // Filling from the last row backward leaves pixelData in top-to-bottom order, so the
            // decode loops below can walk index forward from y = 0.
            getReader().read(pixelData, (row * dataWidth), dataWidth);
            // Skips strideError bytes of row padding so the next read starts at the next stored
            // row.
            getReader().getStream().seek(strideError, 1);
        }

        // The output is 32-bit ARGB whatever the source format, and pixels are set one at a time.
        Bitmap2 image = new Bitmap2(width, height, 0x0026200A); // 32-bit ARGB

        try
        {
            int index = 0;
            // Only these three exact format values are converted, with source bytes in blue,
            // green, red order per pixel, followed by an alpha or padding byte in the 32-bit
            // cases. Any other format leaves the bitmap as Bitmap2 created it and still produces a
            // PNG.
            switch (pixelFormat) {
                case 0x00021808: { // 24-bit RGB
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int b = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int g = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int r = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            Color color = Color.fromArgb(r, g, b);
                            image.setPixel(x, y, color);
                        }
                    }
                    break;
                }
                case 0x00022009: { // 32-bit RGB
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int b = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int g = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int r = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            index++; // unused fourth byte
                            Color color = Color.fromArgb(r, g, b);
                            image.setPixel(x, y, color);
                        }
                    }
                    break;
                }
                case 0x0026200A: { // 32-bit ARGB
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int b = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int g = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int r = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            int a = ((int) pixelData[index++]) & 0xFF & 0xFF;
                            Color color = Color.fromArgb(a, r, g, b);
                            image.setPixel(x, y, color);
                        }
                    }
                    break;
                }
                default: {
                    logUnsupported("EmfPlusBitmapData: " + pixelFormat);
                    break;
                }
            }

            // The decoded bitmap is returned as PNG bytes. It is therefore stored in the objects
            // table like any other image payload and later handed to drawImage as bytes.
            MemoryStream2 stream = new MemoryStream2();
            image.save(stream, ImageFormat.getPng());
            return stream.toArray();
        }
        finally
        {
            // Runs whether or not encoding throws, so the bitmap is disposed on both paths.
            if (image != null) {
                image.dispose();
            }
        }
    }

    /// <summary>
    /// Checks that an element count fits into the remaining data.
    /// </summary>
    private static void checkCount(int count, int elementSize, long available) {
        // Counts are multiplied as long, so a large count such as 0x40000000 times 8 cannot wrap
        // to a small int; a negative count is rejected separately. Example: count 10, elementSize
        // 8 and available 60 throw, because 80 > 60.
        if (count < 0 || (long) count * elementSize > available) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
    }

    /// <summary>
    /// Reads the color blend.
    /// </summary>
    /// <returns></returns>
    private ColorBlend readColorBlend() throws Exception {
        // Each blend entry is a 4-byte float position plus a color counted as 4 bytes, hence 8 per
        // entry, bounded by the end of the current brush. Example: 3 entries need 24 bytes.
        int tempRef_count = getReader().readInt32();
        int count = tempRef_count;
        checkCount(count, 8, _brushDataEnd - getReader().getStream().getPosition());
        // All positions come first, then all colors; they are not interleaved.
        float[] positions = getReader().readSingles(count);
        Color[] colors = new Color[count];
        for (int i = 0; i < count; i++) {
            colors[i] = getReader().readColor();
        }

        ColorBlend result = new ColorBlend();
        result.setPositions(positions);
        result.setColors(colors);

        return result;
    }

    /// <summary>
    /// Reads the blend factors.
    /// </summary>
    /// <returns></returns>
    private BlendFactors readBlendFactors() throws Exception {
        // Positions and factors are two float arrays of the same count, so each entry costs 8
        // bytes in total.
        int tempRef_count = getReader().readInt32();
        int count = tempRef_count;
        checkCount(count, 8, _brushDataEnd - getReader().getStream().getPosition());
        float[] positions = getReader().readSingles(count);
        float[] factors = getReader().readSingles(count);

        BlendFactors result = new BlendFactors();
        result.setPositions(positions);
        result.setFactors(factors);

        return result;
    }

    /// <summary>
    /// Reads the path prefixed with its data size.
    /// </summary>
    /// <returns></returns>
    private GraphicsPath2 readEmbeddedPath() throws Exception {
        // A 32-bit length precedes the path. The stream then seeks to position + length, which
        // skips whatever readPath left unread, so fields after the path start in the right place.
        // Example: a length of 40 read with the stream at 200 resumes at 240.
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;

        long endOfPathIndex = getReader().getStream().getPosition() + dataSize;

        GraphicsPath2 path = readPath();

        getReader().getStream().setPosition(endOfPathIndex);

        return path;
    }

    /// <summary>
    /// Reads the default path.
    /// </summary>
    /// <returns></returns>
    private GraphicsPath2 readDefaultPath() throws Exception {
        // Without an embedded path, the boundary is a count of uncompressed points, joined by
        // straight lines and closed, so the last point links back to the first.
        int tempRef_points2 = getReader().readInt32();
        int points = tempRef_points2;
        PointF2[] pathPoints = getReader().readPoints(false, false, points);

        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(pathPoints);
        path.closeFigure();
        return path;
    }

    /// <summary>
    /// Reads the adjustable arrow line cap.
    /// </summary>
    /// <returns></returns>
    private AdjustableArrowCap2 readAdjustableArrowCap() throws Exception {
        // Arrow cap layout: width, height, middle inset, fill state (any nonzero value is true),
        // start and end stroke caps and the stroke join. After these come 24 bytes that are read
        // past.
        float width = getReader().readSingle();
        float height = getReader().readSingle();
        float middleInset = getReader().readSingle();

        boolean fillState = getReader().readInt32() != 0;
        int tempRef_lineStartCap = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int lineStartCap = tempRef_lineStartCap;

        int lineEndCap = getReader().readInt32();
        int lineJoin = getReader().readInt32();

        // miter limit and width scale
        getReader().readSingle();
        getReader().readSingle();

        // fill hot spot
        getReader().readBytes(8);

        // line hot spot
        getReader().readBytes(8);

        // Only width and height go to the constructor; the other values are applied through
        // setters.
        AdjustableArrowCap2 result = new AdjustableArrowCap2(width, height);
        result.setFillState(fillState);
        result.setMiddleInset(middleInset);
        result.setStrokeCaps(lineStartCap, lineEndCap);
        result.setStrokeJoin(lineJoin);
        return result;
    }

    /// <summary>
    /// Reads the default (path based) line cap.
    /// </summary>
    /// <returns></returns>
    private CustomLineCap2 readDefaultLineCap() throws Exception {
        // Path cap layout: flags, base cap, a base inset read past, start and end stroke caps, the
        // stroke join, 24 bytes read past, then the optional paths. Flag bit 1 adds a fill path
        // and bit 2 a line path, each prefixed by its length and skipped to its end as in
        // readEmbeddedPath. Example: flags 3 read both, the fill path first.
        int tempRef_flags = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int flags = tempRef_flags;

        int tempRef_baseCap = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int baseCap = tempRef_baseCap;
        // base inset
        getReader().readSingle();
        int tempRef_strokeStartCap = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int strokeStartCap = tempRef_strokeStartCap;
        int tempRef_strokeEndCap = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int strokeEndCap = tempRef_strokeEndCap;
        int tempRef_strokeJoin = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int strokeJoin = tempRef_strokeJoin;
        // miter limit and width scale
        getReader().readSingle();
        getReader().readSingle();
        // fill hot spot
        getReader().readBytes(8);
        // line hot spot
        getReader().readBytes(8);

        GraphicsPath2 fillPath = null;
        if ((flags & 0x00000001) == 1) {
            int tempRef_dataSize = getReader().readInt32();
            int dataSize = tempRef_dataSize;

            long endOfPathIndex = getReader().getStream().getPosition() + dataSize;

            fillPath = readPath();

            getReader().getStream().setPosition(endOfPathIndex);
        }
        GraphicsPath2 linePath = null;
        if ((flags & 0x00000002) == 2) {
            int tempRef_dataSize2 = getReader().readInt32();
            int dataSize2 = tempRef_dataSize2;

            long endOfPathIndex2 = getReader().getStream().getPosition() + dataSize2;

            linePath = readPath();

            getReader().getStream().setPosition(endOfPathIndex2);
        }

        // A path whose flag bit is clear is passed to PathLineCap as null.
        PathLineCap lineCap = new PathLineCap(fillPath, linePath, baseCap);
        lineCap.setStrokeCaps(strokeStartCap, strokeEndCap);
        lineCap.setStrokeJoin(strokeJoin);

        return lineCap;
    }

    /// <summary>
    /// Reads the point f.
    /// </summary>
    /// <returns></returns>
    private PointF2 readPointF() throws Exception {
        // Skips a 32-bit value before the x and y floats. Its only caller is the focus-scale step
        // of readPathGradient.
        getReader().readInt32();
        float x = getReader().readSingle();
        float y = getReader().readSingle();
        return new PointF2(x, y);
    }

    /// <summary>
    /// Reads the linear gradient.
    /// </summary>
    /// <returns></returns>
    private LinearGradientBrush readLinearGradient() throws Exception {
        // Layout: flags, wrap mode, bounding rectangle, start and end colors, two skipped 4-byte
        // fields, then in order an optional transform (0x02), a color blend (0x04) and two blend
        // factor sets (0x08, 0x10).
        int tempRef_Flags = getReader().readInt32();
        int Flags = tempRef_Flags;
        int tempRef_WrapMode = getReader().readInt32();
        int WrapMode = tempRef_WrapMode;

        RectangleF2 rectangle = getReader().readRectangleF();
        Color startColor = getReader().readColor();
        Color endColor = getReader().readColor();

        getReader().readBytes(4);
        getReader().readBytes(4);

        Matrix2 transform = null;
        if ((Flags & 0x00000002) > 0) {
            transform = getReader().readMatrix();
        }

        ColorBlend multiColorBlend = null;
        BlendFactors blendFactorsH = null;
        BlendFactors blendFactorsV = null;

        if ((Flags & 0x00000004) == 4) {
            multiColorBlend = readColorBlend();
        }
        if ((Flags & 0x00000008) == 8) {
            blendFactorsH = readBlendFactors();
        }
        if ((Flags & 0x00000010) == 16) {
            blendFactorsV = readBlendFactors();
        }

        // The gradient runs from the rectangle's (x, y) corner to its (right, bottom) corner.
        LinearGradientBrush brush = new LinearGradientBrush(
                new PointF2(rectangle.getX(), rectangle.getY()),
                new PointF2(rectangle.getRight(), rectangle.getBottom()),
                startColor, endColor);
        brush.setWrapMode(WrapMode);

        if (transform != null) {
            brush.setTransform(transform);
        }

        // When the stream has no blend, a two-stop blend from startColor at 0 to endColor at 1 is
        // built, so setInterpolationColors is called in every case.
        if (multiColorBlend == null) {
            multiColorBlend = new ColorBlend();
            multiColorBlend.setColors(new Color[] {startColor, endColor});
            multiColorBlend.setPositions(new float[] {0, 1});
        }
        brush.setInterpolationColors(multiColorBlend);

        return brush;
    }

    /// <summary>
    /// Reads the path gradient.
    /// </summary>
    /// <returns></returns>
    private PathGradientBrush2 readPathGradient() throws Exception {
        // Layout: flags, wrap mode, center color, center point, surrounding colors, then the
        // boundary (an embedded path when bit 0x01 is set, else a point list). After that come an
        // optional transform (0x02), color blend (0x04), blend factors (0x08) and focus scale
        // (0x40).
        int tempRef_flags = getReader().readInt32();
        int flags = tempRef_flags;
        int tempRef_wrapMode = getReader().readInt32();
        int wrapMode = tempRef_wrapMode;

        Color centerColor = getReader().readColor();
        // This point comes from the reader's own readPointF, not from this class's private method,
        // which skips 4 bytes first.
        PointF2 centerPoint = getReader().readPointF();
        int surroundingColorsCount = getReader().readInt32();
        // Each surrounding color counts as 4 bytes against the end of the brush; a count of 5
        // needs 20 bytes.
        checkCount(surroundingColorsCount, 4, _brushDataEnd - getReader().getStream().getPosition());
        Color[] surroundingColors = new Color[surroundingColorsCount];
        for (int i = 0; i < surroundingColorsCount; i++) {
            surroundingColors[i] = getReader().readColor();
        }
        GraphicsPath2 path;
        if ((flags & 0x00000001) == 1) {
            path = readEmbeddedPath();
        } else {
            path = readDefaultPath();
        }

        Matrix2 transform = null;
        if ((flags & 0x00000002) == 2) {
            transform = getReader().readMatrix();
        }

        ColorBlend multiColorBlend = null;
        BlendFactors blendFactorsH = null;
        PointF2 focusScaleData = null;

        if ((flags & 0x00000004) == 4) {
            multiColorBlend = readColorBlend();
        }
        if ((flags & 0x00000008) == 8) {
            blendFactorsH = readBlendFactors();
        }
        if ((flags & 0x00000040) == 64) {
            focusScaleData = readPointF();
        }

        // The brush receives the path, the center color, the surrounding colors, and the blend
        // when one was read.
        PathGradientBrush2 brush = new PathGradientBrush2(path, 3);
        brush.setCenterColor(centerColor);
        brush.setSurroundColors(surroundingColors);

        if (multiColorBlend != null) {
            brush.setInterpolationColors(multiColorBlend);
        }

        return brush;
    }

    /// <summary>
    /// Reads the type of the path point.
    /// </summary>
    /// <returns></returns>
    private int readPathPointType() throws Exception {
        // The low nibble is the point type and the high nibble the flags. Types 0, 1 and 3 pass
        // through and any other value becomes 0; flag bit 0x8 sets 0x80 in the result. Example:
        // byte 0x83 yields 0x83, byte 0x12 yields 0 and byte 0x82 yields 0x80.
        byte value = getReader().readByte();
        int tempRef_type = (value & 0xFF & 0xF0) >> 4;
        int typeTemp2 = tempRef_type;
        int tempRef_type2 = value & 0xFF & 0xF;
        int type = tempRef_type2;

        int finalType = 0;
        if (type == 0) {
            finalType = 0;
        } else if (type == 1) {
            finalType = 1;
        } else if (type == 3) {
            finalType = 3;
        } else {
            finalType = 0;
        }
        if ((typeTemp2 & 0x8) == 8) {
            finalType = finalType | 0x80;
        }
        return finalType;
    }

    /// <summary>
    /// Reads the type of the path point RLE.
    /// </summary>
    /// <returns></returns>
    private int readPathPointTypeRle() throws Exception {
        // Reads the run byte (a bit at 0x80 and a 6-bit count at 0x3F), then lets
        // readPathPointType read the following byte. Each call therefore consumes two bytes and
        // yields one type.
        logUnsupported("EmfPlusPathPointTypeRLE");

        byte value = getReader().readByte();
        int tempRef_header = (value & 0xFF & 0x80) >> 7;
        int header = tempRef_header;
        int repeatCount = value & 0xFF & 0x3F;
        return readPathPointType();
    }

    /// <summary>
    /// Reads the texture brush.
    /// </summary>
    /// <param name="size">Size.</param>
    /// <returns></returns>
    private TextureBrush2 readTextureBrush(int size) throws Exception {
        // Texture layout: flags, wrap mode, an optional transform when bit 0x02 is set, then the
        // image object. size tracks the bytes left, so readImageBytes knows the payload length.
        int tempRef_flags = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int flags = tempRef_flags;
        int tempRef_wrapMode = getReader().readInt32();
        int wrapMode = tempRef_wrapMode;
        size -= 8;

        Matrix2 transform = null;
        if ((flags & 0x00000002) == 2) {
            transform = getReader().readMatrix();
            // The matrix is counted as 24 bytes.
            size -= 24;
        }
        Image2 image = null;
        // An image is read only when more than 16 bytes remain; otherwise the brush gets a null
        // image. Example: 100 bytes before readBrush's preamble become 92 here and 68 after a
        // transform, so an image is read.
        if (size > 16) {
            byte[] imgData = readImageBytes(size);
            image = Image2.fromStream(new MemoryStream2(imgData));
        }

        TextureBrush2 result = new TextureBrush2(image, wrapMode);
        if (transform != null) {
            result.setTransform(transform);
        }
        return result;
    }

    /// <summary>
    /// Offsets the clip.
    /// </summary>
    private void offsetClip() throws Exception {
        // Each clip handler re-reads the record's flags, size and data size itself, because
        // readRecords stepped back to the flags field. Here dx and dy follow and are read past.
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        int tempRef_size = getReader().readInt32();
        int size = tempRef_size;
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;
        getReader().readSingle();
        getReader().readSingle();

        logUnsupported("EmfPlusOffsetClip");
    }

    /// <summary>
    /// Resets the clip.
    /// </summary>
    private void resetClip() throws Exception {
        // Replaces the renderer's clip with a newly constructed Region2 and combine mode 0.
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        int tempRef_size = getReader().readInt32();
        int size = tempRef_size;
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;

        ((BaseGraphicsRenderer) _renderer).setClip(new Region2(), 0);
    }

    /// <summary>
    /// Sets the clip path.
    /// </summary>
    private void setClipPath() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // The combine mode is bits 8 to 11 and the path id bits 0 to 7. Example: flags 0x0304 give
        // mode 3 and id 4.
        int combineMode = (flags & 0x00000F00) >> 8;
        int pathIndex = (flags & 0x000000FF);
        int tempRef_size = getReader().readInt32();
        int size = tempRef_size;
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;
        GraphicsPath2 path = (GraphicsPath2) getObjects().get(pathIndex);
    }

    /// <summary>
    /// Sets the clip rect.
    /// </summary>
    private void setClipRect() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Only the combine mode sits in the flags; the rectangle follows in the data.
        int combineMode = (flags & 0x00000F00) >> 8;
        int tempRef_size = getReader().readInt32();
        int size = tempRef_size;
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;

        RectangleF2 rect = getReader().readRectangleF();
    }

    /// <summary>
    /// Sets the clip region.
    /// </summary>
    private void setClipRegion() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        int combineMode = (flags & 0x00000F00) >> 8;
        int regionIndex = (flags & 0x000000FF);
        int tempRef_size = getReader().readInt32();
        int size = tempRef_size;
        int tempRef_dataSize = getReader().readInt32();
        int dataSize = tempRef_dataSize;
        // A missing id or a stored null falls back to a new Region2.
        Region2 region = (Region2) getObjects().get(regionIndex);
        if (region == null) {
            region = new Region2();
        }
    }

    /// <summary>
    /// Reads the end of the file.
    /// </summary>
    private void readEndOfFile() throws Exception {

        // Reads 12 bytes from the flags field on. The record loop's seek afterwards moves to the
        // next record regardless of this count.
        getReader().readBytes(12);

        _endOfFile = true;
    }

    /// <summary>
    /// Reads the header.
    /// </summary>
    private void readHeader() throws Exception {
        // Reads the flags, four 32-bit values and then the horizontal and vertical DPI. None of
        // them are stored in the context by this method.
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;

        // size, data size, version, EMF+ flags
        getReader().readUInt32();
        getReader().readUInt32();
        getReader().readUInt32();
        getReader().readUInt32();

        int horizontalDpi = getReader().readInt32();
        int verticalDpi = getReader().readInt32();
    }

    /// <summary>
    /// Reads the GetDC record and marks the output as skipped.
    /// </summary>
    private void readGetDc() throws Exception {

        // Same 12-byte read as readEndOfFile; its only effect is to set _skipped, so a caller can
        // tell that this record was handled.
        getReader().readBytes(12);

        _skipped = true;
    }

    /// <summary>
    /// Clears the frame with the background color.
    /// </summary>
    private void clear() throws Exception {
        getReader().readUInt16(); // flags, unused
        getReader().readUInt32();
        getReader().readUInt32(); // dataSize

        // The color follows the size and data-size fields.
        Color backgroundColor = getReader().readColor();
        try {
            // The header's frame is scaled to 72 units per inch, each axis by its own DPI: x and
            // width use DpiX, y and height use DpiY. Example: a frame 960 wide at DpiX 96 becomes
            // 720 wide.
            RectangleF2 frameRect = _context.getHeader().getFrame();
            RectangleF2 frame72RectEmfPlus = new RectangleF2(
                    frameRect.getX() * 72.0F / _context.getHeader().getDpiX(),
                    frameRect.getY() * 72.0F / _context.getHeader().getDpiY(),
                    frameRect.getWidth() * 72.0F / _context.getHeader().getDpiX(),
                    frameRect.getHeight() * 72.0F / _context.getHeader().getDpiY());
            SolidBrush2 backgroundBrush = new SolidBrush2(backgroundColor);
            ((BaseGraphicsRenderer) _renderer).fillRectangle(backgroundBrush, frame72RectEmfPlus);
        } catch (Exception e) {
            // Any exception from the header lookup or the fill is logged and swallowed, so a
            // failed clear does not stop the remaining records.
            Logger.log(e);
        }
    }

    /// <summary>
    /// Draws the arc.
    /// </summary>
    private void drawArc() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Bit 0x4000 selects the compressed rectangle form, and the pen id sits in bits 0 to 7. A
        // missing pen reaches the renderer as null.
        boolean compressed = ((flags & 0x0000FFFF) & 0x4000) >> 14 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        // The angles come before the rectangle.
        float startAngle = getReader().readSingle();
        float sweepAngle = getReader().readSingle();
        RectangleF2 rect = getReader().readRectangle(compressed);

        // Pen lookups cast the stored object, so an id that holds another object type throws
        // ClassCastException.
        Pen2 pen = (Pen2) getObjects().get(penIndex);

        ((BaseGraphicsRenderer) _renderer).drawArc(pen, rect, startAngle, sweepAngle);
    }

    /// <summary>
    /// Draws the beziers.
    /// </summary>
    private void drawBeziers() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        boolean relative = ((flags & 0x0000FFFF)& 0x0800) >> 11 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        // The points are read only to consume them; nothing is drawn for this record.
        getReader().readPoints(relative, compressed, pointsCount);

        Pen2 pen = (Pen2) getObjects().get(penIndex);
        logUnsupported("EmfPlusDrawBeziers");
    }

    /// <summary>
    /// Draws the closed curve.
    /// </summary>
    private void drawClosedCurve() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF) & 0x4000) >> 14 > 0;
        boolean relative = ((flags & 0x0000FFFF) & 0x0800) >> 11 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        // Tension, count and points are consumed as for beziers, and nothing is drawn.
        float tension = getReader().readSingle();
        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        getReader().readPoints(relative, compressed, pointsCount);

        Pen2 pen = (Pen2) getObjects().get(penIndex);
        logUnsupported("EmfPlusDrawClosedCurve");
    }

    /// <summary>
    /// Draws the curve.
    /// </summary>
    private void drawCurve() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF) & 0x4000) >> 14 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        // Curve data: tension, offset, segment count, then the points. The relative flag passed
        // here is false.
        float tension = getReader().readSingle();
        int tempRef_offset = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int offset = tempRef_offset;
        int tempRef_segments = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int segments = tempRef_segments;
        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        PointF2[] points = getReader().readPoints(false, compressed, pointsCount);

        Pen2 pen = (Pen2) getObjects().get(penIndex);
        ((BaseGraphicsRenderer) _renderer).drawCurve(pen, points, offset, segments, tension);
    }

    /// <summary>
    /// Draws the driver string.
    /// </summary>
    private void drawDriverString() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Bit 0x8000 means the brush field holds a color, otherwise a brush id. The font id sits
        // in bits 0 to 7 and is looked up before the data is read.
        boolean isSolidColor = ((flags & 0x0000FFFF) & 0x8000) >> 15 > 0;
        int fontIndex = (flags & 0x000000FF);

        Font2 font = (Font2) getObjects().get(fontIndex);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();
            brush = (Brush2) getObjects().get(brushIndex);
        }

        int tempRef_options = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int options = tempRef_options;

        int tempRef_matrixPresent = getReader().readInt32();
        int matrixPresent = tempRef_matrixPresent;
        int tempRef_glyphsCount2 = getReader().readInt32();
        int glyphsCount = tempRef_glyphsCount2;

        // Options bit 0x01 means the data holds 2-byte characters. Otherwise it holds 16-bit glyph
        // indices, each mapped back to a character through the registered font's character map.
        // Example: 4 glyphs read 8 bytes either way.
        String text = "";
        if ((options & 0x00000001) == 1) {
            // characters
            byte[] stringBuffer = getReader().readBytes(glyphsCount * 2);
            text = Encoding.getUnicode().getString(stringBuffer);
        } else {
            // glyphs, mapped back to characters through the cached font
            Font glyphFont = FontRegistry.getInstance().getFont(font.getName(), font.getStyle(), false);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < glyphsCount; i++) {
                short glyphIndex = getReader().readInt16();
                char ch = (char) glyphFont.getCharacterMap().findByGlyphIndex(glyphIndex).getCode();
                sb.append(ch);
            }
            text = StringHelper.valueOf(sb);
        }
        // One position per glyph follows the text, read as uncompressed absolute points.
        PointF2[] points = getReader().readPoints(false, false, glyphsCount);

        Matrix2 matrix = null;
        // Only a matrixPresent value of exactly 1 reads a matrix.
        if (matrixPresent == 1) {
            matrix = getReader().readMatrix();
        }
        GraphicsState2 state = null;
        // A non-identity matrix is applied inside a saved state, which is restored after drawing,
        // so it does not carry into later records. An identity matrix skips both steps.
        if (matrix != null && !matrix.isIdentity()) {
            // paint with matrix
            state = _renderer.save();
            ((BaseGraphicsRenderer) _renderer).applyTransform(matrix);
        }
        // Options bit 0x04 draws the whole string at the first position. Otherwise each character
        // is drawn at its own position, indexing text up to glyphsCount.
        if ((options & 0x00000004) == 4) {
            // single point
            _renderer.drawStringAtPoint(text, font, brush, points[0], false);
        } else {
            for (int i = 0; i < glyphsCount; i++) {
                String ch = Character.toString(text.charAt(i));
                _renderer.drawStringAtPoint(ch, font, brush, points[i], false);
            }
        }
        if (matrix != null && !matrix.isIdentity()) {
            ((BaseGraphicsRenderer) _renderer).restore(state);
        }
    }

    /// <summary>
    /// Draws the ellipse.
    /// </summary>
    private void drawEllipse() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF) & 0x4000) >> 14 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Pen2 pen = (Pen2) getObjects().get(penIndex);

        // The pen is looked up before the rectangle is read; the lookup reads no stream data, so
        // this order does not shift any field.
        RectangleF2 rect = getReader().readRectangle(compressed);
        ((BaseGraphicsRenderer) _renderer).drawEllipse(pen, rect);
    }

    /// <summary>
    /// Draws the image.
    /// </summary>
    private void drawImage() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        // The image id sits in bits 0 to 7, and bit 0x4000 selects the compressed destination
        // rectangle; the source rectangle is read as floats either way.
        int imageIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        // The attributes id and the source unit precede the rectangles.
        int tempRef_attributesId = getReader().readInt32();
        int attributesId = tempRef_attributesId;
        int tempRef_srcUnit = getReader().readInt32();
        int srcUnit = tempRef_srcUnit;
        RectangleF2 srcRect = getReader().readRectangleF();
        RectangleF2 destRect = getReader().readRectangle(compressed);
        // Cast to byte[] because readImageBytes stores raw image or PNG bytes, not decoded images.
        byte[] image = (byte[])getObjects().get(imageIndex);
        _renderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    /// <summary>
    /// Draws the image to the parallelogram given by three points.
    /// </summary>
    private void drawImagePoints() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressedPoint = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        boolean compressedImage = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0;
        boolean relative = ((flags & 0x0000FFFF)& 0x0800) >> 11 > 0;
        int imageIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        int tempRef_attributesId = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int attributesId = tempRef_attributesId;
        int tempRef_srcUnit = getReader().readInt32();
        int srcUnit = tempRef_srcUnit;
        RectangleF2 srcRect = getReader().readRectangleF();

        long pointsCount = getReader().readUInt32();
        PointF2[] points = getReader().readPoints(relative, compressedPoint, (int) (pointsCount & 0xFFFFFFFFL));

        // The destination is the axis-aligned box built from three points: origin from the first,
        // width from the second's x and height from the third's y. Example: (10, 20), (110, 20),
        // (10, 70) give x 10, y 20, width 100, height 50. Fewer than three points throws
        // ArrayIndexOutOfBoundsException.
        RectangleF2 destRect = new RectangleF2(points[0].getX(), points[0].getY(), points[1].getX() - points[0].getX(),
                points[2].getY() - points[0].getY());

        byte[] image = (byte[])getObjects().get(imageIndex);
        Image2 img = Image2.fromStream(new MemoryStream2(image));
        try {
            // For image types 2 and 3, the source rectangle is moved to the origin, keeping its
            // width and height. Example: 5, 5, 40, 30 becomes 0, 0, 40, 30.
            int imageType = MetafileHelper.getImageType(image);
            if (imageType == 2 || imageType == 3) {
                srcRect = new RectangleF2(0, 0, srcRect.getWidth(), srcRect.getHeight());
            }
        } finally {
            // The Image2 decoded from the bytes is disposed here even if getImageType throws.
            if (img != null) {
                img.dispose();
            }
        }
        _renderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    /// <summary>
    /// Draws the lines.
    /// </summary>
    private void drawLines() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressedPoint = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        // Bit 0x2000 closes the figure, so the last point joins the first.
        boolean closed = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0;
        boolean relative = ((flags & 0x0000FFFF)& 0x0800) >> 11 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        PointF2[] points = getReader().readPoints(relative, compressedPoint, pointsCount);

        GraphicsPath2 path = new GraphicsPath2();
        // The lines go into one path, so a single drawPath call strokes the whole polyline.
        path.addLines(points);
        if (closed) {
            path.closeFigure();
        }

        Pen2 pen = (Pen2) getObjects().get(penIndex);
        ((BaseGraphicsRenderer) _renderer).drawPath(pen, path);
    }

    /// <summary>
    /// Draws the path.
    /// </summary>
    private void drawPath() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        // The path id sits in the low byte of the flags, while the pen id is a full 32-bit value
        // in the data.
        int pathIndex = tempRef_flags & 0x000000FF;
        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size
        int tempRef_penId = getReader().readInt32();
        int penId = tempRef_penId;
        GraphicsPath2 path = (GraphicsPath2) getObjects().get(pathIndex);
        Pen2 pen = (Pen2) getObjects().get(penId);
        ((BaseGraphicsRenderer) _renderer).drawPath(pen, path);
    }

    /// <summary>
    /// Draws the pie.
    /// </summary>
    private void drawPie() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        float startAngle = getReader().readSingle();
        float sweepAngle = getReader().readSingle();
        RectangleF2 rect = getReader().readRectangle(compressed);

        Pen2 pen = (Pen2) getObjects().get(penIndex);
        _renderer.drawPie(pen, rect, startAngle, sweepAngle);
    }

    /// <summary>
    /// Draws the rectangles.
    /// </summary>
    private void drawRects() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        int penIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        // The rectangle count is read as unsigned and narrowed to int; bit 0x4000 picks the
        // compressed or float form for every rectangle.
        long rectanglesCount = getReader().readUInt32();
        RectangleF2[] rects = getReader().readRectangles(compressed, (int) (rectanglesCount & 0xFFFFFFFFL));

        Pen2 pen = (Pen2) getObjects().get(penIndex);

        ((BaseGraphicsRenderer) _renderer).drawRectangles(pen, rects);
    }

    /// <summary>
    /// Draws the string.
    /// </summary>
    private void drawString() throws Exception {
        int tempRef_flags = getReader().readUInt16() & 0xFFFF;
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF) & 0x8000) >> 15 > 0;

        int fontIndex = (flags & 0x000000FF);

        Font2 font = (Font2) getObjects().get(fontIndex);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();

            brush = (Brush2) getObjects().get(brushIndex);
        }

        // After the brush come the string format id, the character count, the layout rectangle,
        // then the text at 2 bytes per character. Example: a length of 6 reads 12 bytes.
        int stringFormatIndex = getReader().readInt32();
        StringFormat2 stringFormat = (StringFormat2) getObjects().get(stringFormatIndex);


        long length = getReader().readUInt32();
        RectangleF2 layoutRect = getReader().readRectangleF();
        String text = Encoding.getUnicode().getString(getReader().readBytes((int) (2 * (length & 0xffffffffL))));

        ((BaseGraphicsRenderer) _renderer).drawString(text, font, brush, layoutRect, stringFormat);
    }

    /// <summary>
    /// Fills the closed curve.
    /// </summary>
    private void fillClosedCurve() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        // Bit 0x2000 is read into winding. The brush, tension and points are consumed, and nothing
        // is drawn.
        boolean winding = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0;
        boolean relative = ((flags & 0x0000FFFF)& 0x0800) >> 11 > 0;

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();
            brush = (Brush2) getObjects().get(brushIndex);
        }
        float tension = getReader().readSingle();

        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        PointF2[] points = getReader().readPoints(relative, compressed, pointsCount);

        logUnsupported("EmfPlusFillClosedCurve");
    }

    /// <summary>
    /// Fills the ellipse.
    /// </summary>
    private void fillEllipse() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // The shared fill pattern: with bit 0x8000 set, the next 4-byte field is a color for a
        // fresh SolidBrush2; otherwise it is an id into the objects table.
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();

            brush = (Brush2) getObjects().get(brushIndex);
        }
        RectangleF2 rect = getReader().readRectangle(compressed);
        ((BaseGraphicsRenderer) _renderer).fillEllipse(brush, rect);
    }

    /// <summary>
    /// Fills the path.
    /// </summary>
    private void fillPath() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        int pathIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = (int) getReader().readInt32();
            brush = (Brush2) getObjects().get(brushIndex);
        }
        GraphicsPath2 path = (GraphicsPath2) getObjects().get(pathIndex);
        ((BaseGraphicsRenderer) _renderer).fillPath(brush, path);
    }

    /// <summary>
    /// Fills the pie.
    /// </summary>
    private void fillPie() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();
            brush = (Brush2) getObjects().get(brushIndex);
        }
        // The angles follow the brush and precede the rectangle, whose parts are passed to fillPie
        // separately.
        float startAngle = getReader().readSingle();
        float sweepAngle = getReader().readSingle();

        RectangleF2 rect = getReader().readRectangle(compressed);
        ((BaseGraphicsRenderer) _renderer).fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /// <summary>
    /// Fills the polygon.
    /// </summary>
    private void fillPolygon() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;
        boolean relative = ((flags & 0x0000FFFF)& 0x0800) >> 11 > 0;

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();

            brush = (Brush2) getObjects().get(brushIndex);
        }

        int tempRef_pointsCount2 = (int) (getReader().readUInt32() & 0xFFFFFFFFL);
        int pointsCount = tempRef_pointsCount2;
        // Compressed and relative point forms follow bits 0x4000 and 0x0800.
        PointF2[] points = getReader().readPoints(relative, compressed, pointsCount);

        ((BaseGraphicsRenderer) _renderer).fillPolygon(brush, points);
    }

    /// <summary>
    /// Fills the rectangles.
    /// </summary>
    private void fillRects() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        boolean compressed = ((flags & 0x0000FFFF)& 0x4000) >> 14 > 0;

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();
            brush = (Brush2) getObjects().get(brushIndex);
        }

        long rectanglesCount = getReader().readUInt32();
        RectangleF2[] rects = getReader().readRectangles(compressed, (int) (rectanglesCount & 0xFFFFFFFFL));
        ((BaseGraphicsRenderer) _renderer).fillRectangles(brush, rects);
    }

    /// <summary>
    /// Fills the region.
    /// </summary>
    private void fillRegion() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isSolidColor = ((flags & 0x0000FFFF)& 0x8000) >> 15 > 0;
        // The region id comes from the flags. The region and brush are looked up, but nothing is
        // drawn.
        int regionIndex = (flags & 0x000000FF);

        getReader().readUInt32(); // size
        getReader().readUInt32(); // data size

        Brush2 brush = null;
        if (isSolidColor) {
            brush = new SolidBrush2(getReader().readColor());
        } else {
            int brushIndex = getReader().readInt32();

            brush = (Brush2) getObjects().get(brushIndex);
        }
        Region2 region = (Region2) getObjects().get(regionIndex);
        logUnsupported("EmfPlusFillRegion");
    }

    /// <summary>
    /// Reads an object record and stores the object in the objects table.
    /// </summary>
    private void readObject() throws Exception {
        // Object record flags: bit 0x8000 marks a continued object, bits 8 to 14 hold the object
        // type and bits 0 to 7 the id. Example: 0x8203 is a continued pen (type 2) with id 3.
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        boolean isContinuedObject = ((flags & 0x0000FFFF) & 0x8000) >> 15 > 0;
        int objectId = (flags & 0x000000FF);

        int objectType = (flags & 0x0000FFFF) >> 8 & 0x0000007F;

        getReader().readUInt32();  // record size

        int dataSize;
        if (isContinuedObject) {
            // For a continued record, the first 32-bit value becomes fragmentSize and the second
            // the total object size. fragmentSize then loses 4, the width of the dataSize field
            // just read, before it is handed to the buffer.
            int fragmentSize = getReader().readInt32();
            dataSize = getReader().readInt32();

            fragmentSize -= 4;

            // The buffer is created by the first fragment, sized to the total, and reused by later
            // ones. It lives in the context, so fragments from separate records collect in one
            // place.
            if (_context.getObjectBuffer() == null) {
                _context.setObjectBuffer(new ObjectBuffer(dataSize));
            }

            // append receives each fragment and returns false until the object is complete. Until
            // then the method returns with nothing stored, and the record loop moves on to the
            // next record.
            if (!_context.getObjectBuffer().append(fragmentSize, getReader())) {
                // wait for further fragments
                return;
            }

        } else {
            dataSize = getReader().readInt32();
        }
        // The original reader is kept for restoring. Once the buffer is complete, parsing switches
        // to a reader over the gathered bytes.
        RecordHandler oldReader = getReader();
        if (_context.getObjectBuffer() != null && _context.getObjectBuffer().isComplete()) {
            MemoryStream2 stream = new MemoryStream2(_context.getObjectBuffer().getData());
            this._reader = new RecordHandler(stream);
        }

        Object obj = null;
        // Types 1 to 9 each map to one reader. Any other type leaves obj null, and that null is
        // still stored.
        switch (objectType) {
            case 1: {
                obj = readBrush(dataSize);
                break;
            }
            case 2: {
                obj = readPen(dataSize);
                break;
            }
            case 3: {
                obj = readPath();
                break;
            }
            case 4: {
                obj = readRegion();
                break;
            }
            case 5: {
                obj = readImageBytes(dataSize);
                break;
            }
            case 6: {
                obj = readFont();
                break;
            }
            case 7: {
                obj = readStringFormat();
                break;
            }
            case 8: {
                obj = readImageAttributes();
                break;
            }
            case 9: {
                obj = readCustomLineCap();
                break;
            }
        }

        // A later object with the same id replaces the earlier one.
        getObjects().put(objectId, obj);

        // Restoring the reader and dropping the buffer must happen before returning: readRecords
        // seeks through getReader(), and the next continued object has to start a fresh buffer.
        if (_context.getObjectBuffer() != null && _context.getObjectBuffer().isComplete()) {
            //restore old reader
            this._reader = oldReader;
            _context.setObjectBuffer((ObjectBuffer) null);
        }
    }

    /// <summary>
    /// Reads the serializable object.
    /// </summary>
    private void readSerializableObject() {
        logUnsupported("EmfPlusSerializableObject");
    }

    /// <summary>
    /// Restore graphics state.
    /// </summary>
    private void restore() throws Exception {
        // The flags and three 32-bit fields are read past. restore passes a null state, and save
        // below discards the state the renderer returns.
        getReader().readUInt16(); // flags, unused
        getReader().readInt32();
        getReader().readInt32();
        getReader().readInt32();
        ((BaseGraphicsRenderer) _renderer).restore((GraphicsState2) null);
    }

    /// <summary>
    /// Saves the graphics.
    /// </summary>
    private void save() throws Exception {
        getReader().readUInt16(); // flags, unused
        getReader().readInt32();
        getReader().readInt32();
        getReader().readInt32();

        _renderer.save();
    }

    /// <summary>
    /// Multiplies the world transform.
    /// </summary>
    private void multiplyWorldTransform() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Bit 0x2000 maps to 1, a clear bit to 0, and the result is passed as the order argument.
        // Example: flags 0x2000 give 1, flags 0x0000 give 0.
        int append = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0 ? 1 : 0;
        getReader().readInt32();
        getReader().readInt32();
        Matrix2 matrix = getReader().readMatrix();
        ((BaseGraphicsRenderer) _renderer).multiplyTransform(matrix, append);
    }

    /// <summary>
    /// Resets the transform.
    /// </summary>
    private void resetWorldTransform() throws Exception {
        // A new Matrix2 is passed to the renderer as the whole world transform.
        getReader().readUInt16(); // flags, unused
        getReader().readInt32();
        getReader().readInt32();

        ((BaseGraphicsRenderer) _renderer).setTransform(new Matrix2());
    }

    /// <summary>
    /// Rotates the world transform.
    /// </summary>
    private void rotateWorldTransform() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Same order flag as multiplyWorldTransform; the angle follows the size and data-size
        // fields.
        int append = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0 ? 1 : 0;
        getReader().readInt32();
        getReader().readInt32();
        float angle = getReader().readSingle();
        ((BaseGraphicsRenderer) _renderer).rotateTransform(angle, append);
    }

    /// <summary>
    /// Translates the transform.
    /// </summary>
    private void translateWorldTransform() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Same order flag; dx and dy follow the two size fields.
        int append = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0 ? 1 : 0;
        getReader().readInt32();
        getReader().readInt32();

        float dx = getReader().readSingle();
        float dy = getReader().readSingle();

        _renderer.translateTransform(dx, dy, append);
    }

    /// <summary>
    /// Sets the world transform matrix
    /// </summary>
    private void setWorldTransform() throws Exception {
        getReader().readUInt16(); // flags, unused
        getReader().readInt32();
        getReader().readInt32();

        // The matrix read here replaces the current world transform.
        Matrix2 matrix = getReader().readMatrix();
        ((BaseGraphicsRenderer) _renderer).setTransform(matrix);
    }

    /// <summary>
    /// Scales the transform.
    /// </summary>
    private void scaleWorldTransform() throws Exception {
        int tempRef_flags = (int) (getReader().readUInt16() & 0xFFFF);
        int flags = tempRef_flags;
        // Same order flag; the two scale factors follow the size fields.
        int append = ((flags & 0x0000FFFF)& 0x2000) >> 13 > 0 ? 1 : 0;
        getReader().readInt32();
        getReader().readInt32();

        float sx = getReader().readSingle();
        float sy = getReader().readSingle();

        _renderer.scaleTransform(sx, sy, append);
    }

    /// <summary>
    /// Sets the page transform.
    /// </summary>
    private void setPageTransform() throws Exception {

        // The page unit sits in the low byte of the flags, and a unit of 0 becomes 2 before being
        // passed on. Example: flags 0x0006 give 6, and flags 0x0100 give 2.
        int tempRef_pageUnit = (int) (getReader().readUInt16() & 0xFFFF);
        int pageUnit = tempRef_pageUnit;

        pageUnit = pageUnit & 0xFF;
        if (pageUnit == 0) {
            pageUnit = 2;
        }

        getReader().readUInt32();
        getReader().readUInt32();
        // The scale float follows the size and data-size fields and is applied after the unit.
        float pageScale = getReader().readSingle();

        ((BaseGraphicsRenderer) _renderer).setPageUnit(pageUnit);
        ((BaseGraphicsRenderer) _renderer).setPageScale(pageScale);
    }

    //endregion
}
