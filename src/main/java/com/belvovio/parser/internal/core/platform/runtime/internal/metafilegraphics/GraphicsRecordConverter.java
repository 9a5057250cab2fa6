/*
 * Turns in-memory drawing objects (paths, pens, brushes, custom line caps, matrices, images and
 * image attributes) into record data objects, and can read one record back from a brush's
 * serialized bytes. Each converter creates new data objects, fills them from the source getters,
 * and ORs flag bits into a flags field for each optional part it adds. convertPen is the widest
 * entry point: it fills a pen style, builds caps through the two cap converters, and hands its
 * brush to convertBrush. convertBrush picks a numeric type with getBrushType and dispatches to one
 * per-type converter, and those reuse convertMatrix, convertPath and convertImage. All methods are
 * static and keep no state between calls.
 */
package com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics;

import com.belvovio.parser.internal.common.api.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.common.api.shared.internal.drawing.Brush2;
import com.belvovio.parser.internal.common.api.shared.internal.drawing.DrawingPointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.common.api.shared.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.common.api.shared.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.common.api.shared.internal.drawing2d.SerializedObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BoundsWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Clipping;
import com.belvovio.parser.internal.common.api.shared.internal.graphics2.CustomCap;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsState3;
import com.belvovio.parser.internal.common.api.shared.internal.graphics2.Image2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.ImageHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.PatchBounds;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.PenWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.RenderState;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.ArrowCapData;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.graphics3.BlendBrushData;
import com.belvovio.parser.internal.graphics3.BlendData;
import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.BoundaryPathData;
import com.belvovio.parser.internal.graphics3.BrushData2;
import com.belvovio.parser.internal.graphics3.BrushData3;
import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.BrushData5;
import com.belvovio.parser.internal.graphics3.CompositeBrushData;
import com.belvovio.parser.internal.graphics3.CompoundData;
import com.belvovio.parser.internal.graphics3.CompoundLineData;
import com.belvovio.parser.internal.graphics3.CompressedImageData;
import com.belvovio.parser.internal.graphics3.CustomEndCapObject;
import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.CustomLineCapData;
import com.belvovio.parser.internal.graphics3.DashedLineData;
import com.belvovio.parser.internal.graphics3.FocusScales;
import com.belvovio.parser.internal.graphics3.GradientBrushData;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.graphics3.HatchBrushData;
import com.belvovio.parser.internal.graphics3.ImageAttributes2;
import com.belvovio.parser.internal.graphics3.ImageBrushData;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.MetafileData;
import com.belvovio.parser.internal.graphics3.ObjectData;
import com.belvovio.parser.internal.graphics3.ObjectTypeFlags;
import com.belvovio.parser.internal.graphics3.PathData;
import com.belvovio.parser.internal.graphics3.PenData;
import com.belvovio.parser.internal.graphics3.PenObject;
import com.belvovio.parser.internal.graphics3.PenStyle;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.PointF2;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.common.api.shared.internal.graphics3.ScanlineList;
import com.belvovio.parser.internal.graphics3.SolidBrush2;
import com.belvovio.parser.internal.graphics3.TransformMatrixObject;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.common.api.shared.internal.io.MemoryStream;
import com.belvovio.parser.internal.common.api.shared.internal.io.RecordReader;
import com.belvovio.parser.internal.common.api.shared.internal.records.DocumentRecordStream;
import com.belvovio.parser.internal.common.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.common.api.shared.ms.System.MathHelper;

public class GraphicsRecordConverter {

    /**
     * Returns null for null input and an empty array for an empty one; otherwise each source point
     * is wrapped in a new PointF2 built from its getPointF value, keeping order and length.
     */
    public static PointF2[] convertPoints(DrawingPointF[] gdiPoints) {
        if (gdiPoints == null) {
            return null;
        }
        PointF2[] points = new PointF2[gdiPoints.length];
        for (int i = 0; i < gdiPoints.length; i++) {
            points[i] = new PointF2(gdiPoints[i].getPointF());
        }
        return points;
    }

    /**
     * Null gives null. An empty cached point list gives explicit zero counts and empty arrays;
     * otherwise points and point-type bytes are copied one for one, and fill mode 1 adds bit 13 to
     * the point flags.
     */
    public static GraphicsPath2 convertPath(GraphicsPath path) {
        if (path == null) {
            return null;
        }
        GraphicsPath2 pathData = new GraphicsPath2();
        // The emptiness test reads the cache's point list, while the copy below reads getPoints
        // and getPointTypes; the early return keeps the count, flags and both arrays all at zero
        // rather than leaving arrays unset.
        if (path.getCache().getPathPoints().length == 0) {
            pathData.setPathPointCount(0L);
            pathData.setPathPoints(new PointF2[]{});
            pathData.setPathPointFlags((short) 0);
            pathData.setPathPointTypes(new ObjectTypeFlags[]{});
            return pathData;
        }
        DrawingPointF[] gdiPoints = path.getPoints();
        byte[] gdiPointTypes = path.getPointTypes();
        // Masking with 0xffffffffL widens the int length to long without sign extension, so a
        // length of 12 stays 12.
        pathData.setPathPointCount(gdiPoints.length & 0xffffffffL);
        pathData.setPathPoints(convertPoints(gdiPoints));
        ObjectTypeFlags[] types = new ObjectTypeFlags[gdiPointTypes.length];
        for (int i = 0; i < gdiPointTypes.length; i++) {
            ObjectTypeFlags flags = new ObjectTypeFlags();
            // Java bytes are signed, so the 0xff mask keeps values above 127 positive: the byte
            // 0x81 is stored as 129, not -127.
            flags.setData(gdiPointTypes[i] & 0xff);
            types[i] = flags;
        }
        pathData.setPathPointTypes(types);
        // setBit ORs 1 << 13 into the current flags; starting from 0 this gives 0x2000 (8192),
        // which the cast narrows back to short.
        if (path.getFillMode() == 1) {
            pathData.setPathPointFlags((short) setBit(pathData.getPathPointFlags(), 13, true));
        }
        return pathData;
    }

    /**
     * Starts the pen flags at 0x80 and fills a PenStyle straight from the getters: getLength and
     * getCount become start and end cap, getDepth the join, getOpacity the miter limit, getSize
     * the line style, getCapacity the dashed cap type, getScale the dash offset and getRows the
     * alignment. Flag bits are then ORed for each value that differs from its default. Example:
     * depth 1 and rows 2 with every other value at its default give 0x80 | 0x08 | 0x200 = 0x288.
     */
    public static PenObject convertPen(GraphicsState2 pen) {
        PenData penData = new PenData();
        // 0x80 is written unconditionally; every later bit is ORed on top, never cleared.
        penData.setPenDataFlags(0x80L);
        PenStyle penStyle = new PenStyle();
        // An identity transform writes no matrix and leaves bit 0x01 clear; only a non-identity
        // transform is converted and flagged.
        if (!pen.getTransform().isIdentity()) {
            penStyle.setTransformMatrix(convertMatrix(pen.getTransform()));
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x01);
        }
        // Both caps are masked to unsigned longs; the raw values are tested again below against
        // 255 for custom caps and against 0 for the plain cap bits.
        penStyle.setStartCap(pen.getLength() & 0xffffffffL);
        penStyle.setEndCap(pen.getCount() & 0xffffffffL);
        penStyle.setJoin(pen.getDepth());
        penStyle.setMiterLimit(pen.getOpacity());
        penStyle.setLineStyle(pen.getSize());
        penStyle.setDashedLineCapType(pen.getCapacity());
        penStyle.setDashOffset(pen.getScale());
        // Dash data needs line style 5 and a non-empty value array. Example: style 5 with three
        // values stores those values, a size of 3 and bit 0x100; style 5 with no values stores
        // nothing and sets neither 0x100 nor 0x20.
        if (pen.getSize() == 5 && pen.getValues().length > 0) {
            penStyle.setDashedLineData(new DashedLineData());
            penStyle.getDashedLineData().setDashedLineData(pen.getValues());
            penStyle.getDashedLineData().setDashedLineDataSize(pen.getValues().length & 0xffffffffL);
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x100);
        }
        penStyle.setPenAlignment(pen.getRows());
        // Compound data is written whenever matrix values exist; its flag bit 0x400 is set
        // separately further down under the same test.
        if (pen.getMatrixValues().length > 0) {
            penStyle.setCompoundLineData(new CompoundLineData());
            penStyle.getCompoundLineData().setCompoundLineData(pen.getMatrixValues());
            penStyle.getCompoundLineData().setCompoundLineDataSize(pen.getMatrixValues().length);
        }
        // A start cap value of 255 builds a custom start cap from getStrokePaint and sets 0x02 and
        // 0x800; convertPathShape returns null when that paint is null.
        if (pen.getLength() == 255) {
            penStyle.setCustomStartCap(convertPathShape(pen.getStrokePaint()));
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x02);
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x800);
        }
        // A count of 255 builds a custom end cap from getFillPaint through convertShapeData and
        // sets 0x04 and 0x1000.
        if (pen.getCount() == 255) {
            penStyle.setCustomEndCap(convertShapeData(pen.getFillPaint()));
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x04);
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x1000);
        }
        if (pen.getRows() != 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x200);
        }
        if (pen.getMatrixValues().length > 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x400);
        }
        // Styles 0 and 5 get no 0x20 bit: 0 is the default, and 5 is covered by the dash block
        // above. Example: style 2 sets 0x20.
        if (pen.getSize() != 0 && pen.getSize() != 5) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x20);
        }
        if (pen.getCapacity() != 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x40);
        }
        // These bits repeat those set in the 255 branches; OR is idempotent, so a custom cap ends
        // with the same flags either way.
        if (pen.getCount() != 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x04);
        }
        if (pen.getLength() != 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x02);
        }
        if (pen.getDepth() != 0) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x08);
        }
        // The miter-limit bit is set only when opacity differs from 10 by more than 0.001: 10.0005
        // sets nothing, 9.5 sets 0x10.
        if (MathHelper.abs(pen.getOpacity() - 10F) > 0.001) {
            penData.setPenDataFlags(penData.getPenDataFlags() | 0x10);
        }
        // Unit is always 0 and the width comes from getOffset; the style is attached only after
        // all flags above are final.
        penData.setPenUnit(0);
        penData.setPenWidth(pen.getOffset());
        penData.setOptionalData(penStyle);
        PenObject penObject = new PenObject();
        penObject.setPenData(penData);
        // The pen's fill comes from getClip through convertBrush, which throws ArgumentException
        // for an object of a type it does not handle.
        penObject.setObjectData(convertBrush(pen.getClip()));
        return penObject;
    }

    /**
     * Stores the numeric type first and then casts the input to the class getBrushType tested for
     * that number, so a cast in a case fails only if the two methods fall out of step.
     */
    public static BrushData4 convertBrush(GraphicsObject brush) {
        BrushData4 drawingBrush = new BrushData4();
        drawingBrush.setType(getBrushType(brush));
        // The case numbers must match the values getBrushType returns: 0 ImageHolder, 1
        // BoundsWrapper, 2 RenderState, 3 GraphicsState3, 4 PenWrapper.
        switch ((int) drawingBrush.getType()) {
            case 0:
                drawingBrush.setBrush(convertImageSource((ImageHolder) brush));
                break;
            case 0x01:
                drawingBrush.setBrush(convertLinearGradient((BoundsWrapper) brush));
                break;
            case 2:
                drawingBrush.setBrush(convertPatternBrush((RenderState) brush));
                break;
            case 3:
                drawingBrush.setBrush(convertPathBrush((GraphicsState3) brush));
                break;
            case 4:
                drawingBrush.setBrush(convertDrawingPen((PenWrapper) brush));
                break;
            default:
                break;
        }
        return drawingBrush;
    }

    /**
     * Reads the brush's serialized bytes back into an object: the bytes go into a memory stream,
     * two record headers are skipped in order, and the rest is parsed by DocumentRecordStream. The
     * cast throws ClassCastException if the parsed record is not a ScanlineList.
     */
    public static ScanlineList decodeImage(Brush2 objectDrawingBrush) {
        SerializedObject rawData = objectDrawingBrush.getRawData();
        RecordReader reader = new RecordReader(new MemoryStream(rawData.getBytes()));
        reader.skipRecordHeader();
        reader.skipRecordHeader();
        return (ScanlineList) new DocumentRecordStream().read(reader);
    }

    /**
     * Returns null for a null cap. A PatchBounds source gives type 1 with arrow-shaped data; any
     * other cap gives type 0 with base cap, inset and optional paths. The stored size is read only
     * after the data is attached, so it covers what was built.
     */
    private static ObjectData convertPathShape(CustomCap bounds) {
        if (bounds != null) {
            ObjectData cap = new ObjectData();
            cap.setData(new CustomLineCap());
            cap.getData().setVersion(new GraphicsVersion());


            // castTo returns null when the cap is not a PatchBounds, and that null is what selects
            // the else branch.
            PatchBounds f2 = (PatchBounds) ObjectCasts.castTo(bounds, PatchBounds.class);
            if (f2 != null) {
                cap.getData().setType(1);
                ArrowCapData d2 = new ArrowCapData();
                d2.setWidth(f2.getPatchWidth());
                d2.setHeight(f2.getPatchHeight());
                d2.setMiddleInset(f2.getPatchMiddleInset());
                d2.setFillState(f2.isFilled());
                int tmp = 0;
                int x = 0;
                // getStrokeCaps writes its two results into one-element arrays used as out
                // parameters; both start at 0 and are read back into tmp and x.
                int[] tmpArray = new int[]{tmp};
                int[] tmpArray2 = new int[]{tmp};
                {
                    f2.getStrokeCaps(tmpArray, tmpArray2);
                    tmp = tmpArray[0];
                    x = tmpArray2[0];
                }
                d2.setStrokeStartCap(tmp & 0xffffffffL);
                d2.setStrokeEndCap(x & 0xffffffffL);
                d2.setStrokeJoin(f2.getStrokeJoin());
                // The miter limit is fixed at 10 here, whatever the source cap holds.
                d2.setStrokeMiterLimit(10.0F);
                d2.setWidthScale(f2.getWidthScale());

                // Both hot spots are default-constructed points and not taken from the source.
                d2.setFillHotSpot(new PointF2());
                d2.setStrokeHotSpot(new PointF2());

                cap.getData().setCustomLineCapData(d2);
            } else {
                cap.getData().setType(0);

                CustomLineCapData d2 = new CustomLineCapData();

                // Base cap comes from getLeft, masked to an unsigned long, and base inset from
                // getTop.
                d2.setBaseCap(bounds.getLeft() & 0xffffffffL);
                d2.setBaseInset(bounds.getTop());
                int tmp = 0;
                int x = 0;
                int[] tmpArray = new int[]{tmp};
                int[] tmpArray2 = new int[]{tmp};
                {
                    bounds.getStrokeCaps(tmpArray, tmpArray2);
                    tmp = tmpArray[0];
                    x = tmpArray2[0];
                }
                d2.setStrokeStartCap(tmp & 0xffffffffL);
                d2.setStrokeEndCap(x & 0xffffffffL);

                d2.setStrokeJoin(bounds.getStrokeJoin());
                d2.setStrokeMiterLimit(10.0F);
                d2.setWidthScale(bounds.getWidthScale());

                d2.setFillHotSpot(new PointF2());
                d2.setStrokeHotSpot(new PointF2());

                // Optional fill path (flag 1) and line path (flag 2):
                d2.setOptionalData(new CompoundData());

                // A pen path goes in the first optional slot with flag 1, and its count is the
                // serialized size of the converted path, not its point count; a brush path goes in
                // the second slot with flag 2. With both present the flags gain 3.
                if (bounds.getPen() != null) {
                    PathData path = new PathData();
                    path.setPath(convertPath(bounds.getPen()));
                    path.setCount(path.getPath().getSize());
                    d2.getOptionalData().setFirst(path);
                    d2.setFlags(d2.getFlags() | 1L);
                }

                if (bounds.getBrush() != null) {
                    BrushData2 brush = new BrushData2();
                    brush.setBrushData(convertPath(bounds.getBrush()));
                    brush.setBrushType(brush.getBrushData().getSize());
                    d2.getOptionalData().setSecond(brush);
                    d2.setFlags(d2.getFlags() | 2L);
                }


                cap.getData().setCustomLineCapData(d2);
            }


            // The stored value is the serialized size of the finished cap data, masked unsigned,
            // and must be computed after the branch above has attached that data.
            cap.setValue(cap.getData().getSize() & 0xffffffffL);

            return cap;
        }

        return null;
    }

    /**
     * Builds the same cap data as convertPathShape, type 1 for PatchBounds and type 0 otherwise,
     * but wraps it in a CustomEndCapObject and stores the size through setCustomEndCapSize without
     * the unsigned mask. A change to one cap layout needs the same change in the other method.
     */
    private static CustomEndCapObject convertShapeData(CustomCap bounds) {
        if (bounds != null) {
            CustomEndCapObject cap = new CustomEndCapObject();
            cap.setCustomEndCap(new CustomLineCap());
            cap.getCustomEndCap().setVersion(new GraphicsVersion());


            PatchBounds f2 = (PatchBounds) ObjectCasts.castTo(bounds, PatchBounds.class);
            if (f2 != null) {
                cap.getCustomEndCap().setType(1);
                ArrowCapData d2 = new ArrowCapData();
                d2.setWidth(f2.getPatchWidth());
                d2.setHeight(f2.getPatchHeight());
                d2.setMiddleInset(f2.getPatchMiddleInset());
                d2.setFillState(f2.isFilled());
                int tmp = 0;
                int x = 0;
                int[] tmpArray = new int[]{tmp};
                int[] tmpArray2 = new int[]{tmp};
                {
                    f2.getStrokeCaps(tmpArray, tmpArray2);
                    tmp = tmpArray[0];
                    x = tmpArray2[0];
                }
                d2.setStrokeStartCap(tmp & 0xffffffffL);
                d2.setStrokeEndCap(x & 0xffffffffL);
                d2.setStrokeJoin(f2.getStrokeJoin());
                d2.setStrokeMiterLimit(10.0F);
                d2.setWidthScale(f2.getWidthScale());

                d2.setFillHotSpot(new PointF2());
                d2.setStrokeHotSpot(new PointF2());

                cap.getCustomEndCap().setCustomLineCapData(d2);
            } else {
                cap.getCustomEndCap().setType(0);

                CustomLineCapData d2 = new CustomLineCapData();

                d2.setBaseCap(bounds.getLeft() & 0xffffffffL);
                d2.setBaseInset(bounds.getTop());
                int tmp = 0;
                int x = 0;
                int[] tmpArray = new int[]{tmp};
                int[] tmpArray2 = new int[]{tmp};
                {
                    bounds.getStrokeCaps(tmpArray, tmpArray2);
                    tmp = tmpArray[0];
                    x = tmpArray2[0];
                }
                d2.setStrokeStartCap(tmp & 0xffffffffL);
                d2.setStrokeEndCap(x & 0xffffffffL);

                d2.setStrokeJoin(bounds.getStrokeJoin());
                d2.setStrokeMiterLimit(10.0F);
                d2.setWidthScale(bounds.getWidthScale());

                d2.setFillHotSpot(new PointF2());
                d2.setStrokeHotSpot(new PointF2());

                // Optional fill path (flag 1) and line path (flag 2):
                d2.setOptionalData(new CompoundData());

                if (bounds.getPen() != null) {
                    PathData path = new PathData();
                    path.setPath(convertPath(bounds.getPen()));
                    path.setCount(path.getPath().getSize());
                    d2.getOptionalData().setFirst(path);
                    d2.setFlags(d2.getFlags() | 1L);
                }

                if (bounds.getBrush() != null) {
                    BrushData2 brush = new BrushData2();
                    brush.setBrushData(convertPath(bounds.getBrush()));
                    brush.setBrushType(brush.getBrushData().getSize());
                    d2.getOptionalData().setSecond(brush);
                    d2.setFlags(d2.getFlags() | 2L);
                }


                cap.getCustomEndCap().setCustomLineCapData(d2);
            }


            // The size is taken after the cap data is attached, so it reflects the branch that
            // ran.
            cap.setCustomEndCapSize(cap.getCustomEndCap().getSize());

            return cap;
        }

        return null;
    }

    /**
     * Copies the six entries of toArray in order: 0 to M11, 1 to M12, 2 to M21, 3 to M22, 4 to M13
     * and 5 to M23. Example: [1, 0, 0, 1, 5, 7] gives M11 = 1, M22 = 1, M13 = 5 and M23 = 7, with
     * the other entries 0.
     */
    public static Matrix2 convertMatrix(Matrix matrix) {
        Matrix2 objectMatrix = new Matrix2();

        objectMatrix.setM11(matrix.toArray()[0]);
        objectMatrix.setM12(matrix.toArray()[1]);

        objectMatrix.setM21(matrix.toArray()[2]);
        objectMatrix.setM22(matrix.toArray()[3]);

        objectMatrix.setM13(matrix.toArray()[4]);
        objectMatrix.setM23(matrix.toArray()[5]);

        return objectMatrix;
    }

    /**
     * Flags, object clamp and reserved are always 0; wrap mode is getMode masked to an unsigned
     * long and the clamp color is the ARGB value of getSize.
     */
    public static ImageAttributes2 convertTextFormat(Clipping attribute) {
        ImageAttributes2 textFormat = new ImageAttributes2();
        textFormat.setFlags(0);
        textFormat.setWrapMode(attribute.getMode() & 0x00000000ffffffffL);
        textFormat.setClampColor(new ArgbColorData(attribute.getSize().toArgb()));
        textFormat.setObjectClamp(0);
        textFormat.setReserved(0);
        return textFormat;
    }

    /**
     * A BitmapWrapper becomes image type 1 with bitmap data type 1 holding the saved bitmap bytes
     * padded to four bytes. A MetafileImage becomes image type 2 with metafile data type 4 holding
     * the written bytes and their length. Any other input throws ArgumentException; in both
     * branches the memory stream is disposed in a finally block.
     */
    public static ImageObject convertImage(Image2 image) {
        if (ObjectCasts.isInstanceOf(image, BitmapWrapper.class)) {
            RasterImage2 drawingImage = ((BitmapWrapper) image).getBitmap();

            ImageObject imageObject = new ImageObject();
            imageObject.setType(1L);

            BitmapData2 data = new BitmapData2();
            data.setType(1L);

            CompressedImageData sourceData = new CompressedImageData();
            MemoryStream ms2 = new MemoryStream();
            try {
                // The bitmap is saved with BlendMode2's default before its bytes are padded, so
                // the stored length is always a multiple of 4.
                drawingImage.save(ms2, BlendMode2.getDefault());
                sourceData.setImageBytes(padToFourBytes(ms2.toArray()));
            } finally {
                if (ms2 != null) {
                    ms2.dispose();
                }
            }

            data.setSourceData(sourceData);
            imageObject.setImageData(data);

            return imageObject;
        } else if ((((ObjectCasts.isInstanceOf(image, MetafileImage.class)) ? (ObjectCasts.castTo(image, MetafileImage.class)) : (null)) != null)) {
            MetafileImage drawingImage = ((MetafileImage) image);
            ImageObject imageObject = new ImageObject();
            imageObject.setType(2L);

            MetafileData data = new MetafileData();
            data.setType(4L);

            MemoryStream ms2 = new MemoryStream();
            try {
                drawingImage.writeTo(ms2);
                // The stream is rewound after writing and before its bytes are copied out; the
                // length stored next is taken from the copied array.
                ms2.seek(0L, 0);

                data.setData(ms2.toArray());
                data.setMetafileDataSize(data.getData().length & 0xffffffffL);
            } finally {
                if (ms2 != null) {
                    ms2.dispose();
                }
            }

            imageObject.setImageData(data);

            return imageObject;
        } else {
            throw new ArgumentException("unknown image type");
        }
    }

    /**
     * Draws the image at its own size into a new bitmap with the same width and height, covering
     * the whole rectangle from 0,0 and passing the attributes' getPath to the draw call. The
     * graphics context is disposed in finally even if drawing throws; the bitmap itself is
     * returned to the caller, who owns it.
     */
    public static Bitmap2 renderImage(Image2 rasterImage, Clipping imageAttributes2) {
        Bitmap2 bitmap = new Bitmap2(rasterImage.getWidth(), rasterImage.getHeight());
        GraphicsContext graphicsContext = GraphicsContext.fromBitmap(bitmap);
        try {
            graphicsContext.drawImageScaled(rasterImage.getSize(), new Rectangle2(0, 0, rasterImage.getWidth(), rasterImage.getHeight()), 0, 0, rasterImage.getWidth(), rasterImage.getHeight(), 2, imageAttributes2.getPath());
        } finally {
            if (graphicsContext != null) {
                graphicsContext.dispose();
            }
        }
        return bitmap;
    }

    /**
     * Checks run in a fixed order and the first match wins, so if one of these classes extends
     * another, moving a check changes the result. Anything matching none of them throws
     * ArgumentException.
     */
    private static long getBrushType(GraphicsObject brush) {
        if (ObjectCasts.isInstanceOf(brush, ImageHolder.class)) {
            return 0;
        }
        if (ObjectCasts.isInstanceOf(brush, BoundsWrapper.class)) {
            return 1;
        }
        if (ObjectCasts.isInstanceOf(brush, PenWrapper.class)) {
            return 4;
        }
        if (ObjectCasts.isInstanceOf(brush, GraphicsState3.class)) {
            return 3;
        }
        if (ObjectCasts.isInstanceOf(brush, RenderState.class)) {
            return 2;
        }
        throw new ArgumentException("brush");
    }

    /**
     * Tests whether every bit of the mask 1 << bit is set. Example: value 0x2000 with bit 13 gives
     * true, and with bit 12 gives false.
     */
    public static boolean isBitSet(short value, int bit) {
        boolean status = false;
        int checkValue = 1 << bit;
        if ((value & checkValue) == checkValue) {
            status = true;
        }
        return status;
    }

    /**
     * Sets or clears a single bit. Example: setBit(0, 13, true) gives 8192 and setBit(5, 0, false)
     * gives 4.
     */
    public static int setBit(int value, int bit, boolean state) {
        int checkValue = 1 << bit;
        value = state ? value | checkValue : value & ~checkValue;
        return value;
    }

    /**
     * Only the ARGB value from the holder's getImage is kept, as a solid color.
     */
    private static SolidBrush2 convertImageSource(ImageHolder brush) {
        SolidBrush2 solidBrush = new SolidBrush2();
        solidBrush.setSolidColor(new ArgbColorData(brush.getImage().toArgb()));
        return solidBrush;
    }

    /**
     * Upper bound becomes the fore color, lower bound the back color, and the segment count,
     * masked unsigned, the hatch style.
     */
    private static HatchBrushData convertLinearGradient(BoundsWrapper brush) {
        HatchBrushData hatchBrush = new HatchBrushData();
        hatchBrush.setForeColor(new ArgbColorData(brush.getUpperBound().toArgb()));
        hatchBrush.setBackColor(new ArgbColorData(brush.getLowerBound().toArgb()));
        hatchBrush.setHatchStyle(brush.getSegmentCount() & 0x00000000ffffffffL);
        return hatchBrush;
    }

    /**
     * A non-identity transform is stored with flag 0x02. The image from getImage must be a
     * TextureBrush; its inner image is wrapped in a BitmapWrapper, so convertImage always takes
     * the bitmap branch here, and the wrap mode comes from getMode.
     */
    private static BrushData5 convertPatternBrush(RenderState brush) {
        BrushData5 drawingBrush = new BrushData5();
        ImageBrushData textureBrushData = new ImageBrushData();
        if (!brush.getTransform().isIdentity()) {
            textureBrushData.setTransformMatrix(convertMatrix(brush.getTransform()));
            drawingBrush.setBrushDataFlags(drawingBrush.getBrushDataFlags() | 0x02);
        }
        textureBrushData.setImageObject(convertImage(new BitmapWrapper(((TextureBrush) brush.getImage()).getImage())));
        drawingBrush.setWrapMode(brush.getMode() & 0xffffffffL);
        drawingBrush.setOptionalData(textureBrushData);
        return drawingBrush;
    }

    /**
     * Flags start at 0 and 0x01 is always set with the center point. The boundary is the converted
     * snapshot path, with its serialized size as the point count; surrounding colors, transform,
     * blend data and focus scales follow. Example: a non-identity transform, modified set and
     * locked set give 0x01 | 0x02 | 0x04 | 0x40 = 0x47.
     */
    private static BrushData3 convertPathBrush(GraphicsState3 brush) {
        BrushData3 pathGradientBrush = new BrushData3();
        pathGradientBrush.setBrushDataFlags(0L);
        pathGradientBrush.setWrapMode(brush.getIndex() & 0xffffffffL);
        pathGradientBrush.setCenterColor(new ArgbColorData(brush.getBounds().toArgb()));
        pathGradientBrush.setCenterPointF(new PointF2(brush.getPaint().getPoint()));
        pathGradientBrush.setBrushDataFlags(pathGradientBrush.getBrushDataFlags() | 0x01);
        BoundaryPathData boundaryPathData = new BoundaryPathData();
        boundaryPathData.setPath(convertPath(brush.getSnapshot()));
        boundaryPathData.setPointCount(boundaryPathData.getPath().getSize());
        pathGradientBrush.setBoundaryData(boundaryPathData);

        // The point count is read from the source snapshot, not from the converted path, and is
        // used only to decide padding.
        int pointCnt = brush.getSnapshot().getPoints().length;

        // Null or empty colors give a count of 0. Between 2 colors and one fewer than the point
        // count, the list is padded with the last color: 5 points with [A, B] give [A, B, B, B, B]
        // and count 5. A single color stays at count 1, and a list as long as or longer than the
        // point count is copied unchanged.
        if (brush.getItems() == null || brush.getItems().length == 0) {
            pathGradientBrush.setSurroundingColorCount(0L);
        } else if ((brush.getItems().length > 1) && (brush.getItems().length < pointCnt)) {
            // Pad the surrounding colors with the last color up to the point count
            pathGradientBrush.setSurroundingColorCount(pointCnt & 0xffffffffL);
            pathGradientBrush.setSurroundingColors(new ArgbColorData[(int) pathGradientBrush.getSurroundingColorCount()]);
            for (int i = 0; i < brush.getItems().length; i++) {
                pathGradientBrush.getSurroundingColors()[i] = new ArgbColorData(brush.getItems()[i].toArgb());
            }

            for (int i = brush.getItems().length; i < pointCnt; i++) {
                pathGradientBrush.getSurroundingColors()[i] = new ArgbColorData(brush.getItems()[brush.getItems().length - 1].toArgb());
            }
        } else {
            pathGradientBrush.setSurroundingColorCount(brush.getItems().length & 0xffffffffL);
            pathGradientBrush.setSurroundingColors(new ArgbColorData[(int) pathGradientBrush.getSurroundingColorCount()]);
            for (int i = 0; i < brush.getItems().length; i++) {
                pathGradientBrush.getSurroundingColors()[i] = new ArgbColorData(brush.getItems()[i].toArgb());
            }
        }


        CompositeBrushData compositeBrush = new CompositeBrushData();
        if (!brush.getTransform().isIdentity()) {
            compositeBrush.setTransformMatrix(convertMatrix(brush.getTransform()));
            pathGradientBrush.setBrushDataFlags(pathGradientBrush.getBrushDataFlags() | 0x02);
        }
        // modified and visible are mutually exclusive here: modified wins and writes blend colors
        // with 0x04; only otherwise does visible write blend factors with 0x08.
        if (brush.modified) {
            BlendBrushData blendPathBrush = new BlendBrushData();
            blendPathBrush.setBlendColorCount(brush.getSettings().getColors().length & 0xffffffffL);
            blendPathBrush.setBlendColors(new ArgbColorData[brush.getSettings().getColors().length]);
            blendPathBrush.setBlendPositions(new float[brush.getSettings().getPositions().length]);
            // The loop runs over the color count and reads positions at the same index, so
            // positions need at least as many entries as colors or it throws.
            for (int i = 0; i < blendPathBrush.getBlendColors().length; i++) {
                blendPathBrush.getBlendColors()[i] = new ArgbColorData(brush.getSettings().getColors()[i].toArgb());
                blendPathBrush.getBlendPositions()[i] = brush.getSettings().getPositions()[i];
            }
            compositeBrush.setBlendBrushData(blendPathBrush);
            pathGradientBrush.setBrushDataFlags(pathGradientBrush.getBrushDataFlags() | 0x04);
        } else if (brush.visible) {
            pathGradientBrush.setBrushDataFlags(pathGradientBrush.getBrushDataFlags() | 0x08);
            BlendPattern blendPattern = new BlendPattern();
            blendPattern.setBlendCount(brush.getPathData().getFactors().length & 0xffffffffL);
            blendPattern.setBlendFactors(new float[brush.getPathData().getFactors().length]);
            blendPattern.setBlendPositions(new float[brush.getPathData().getPositions().length]);
            // The loop runs over the factor count and reads positions at the same index, so
            // positions must be at least as long as the factors.
            for (int i = 0; i < blendPattern.getBlendFactors().length; i++) {
                blendPattern.getBlendFactors()[i] = brush.getPathData().getFactors()[i];
                blendPattern.getBlendPositions()[i] = brush.getPathData().getPositions()[i];
            }
            compositeBrush.setBlendPattern(blendPattern);
        }
        // The focus scale count is fixed at 2, for the X and Y values, and the data is flagged
        // with 0x40.
        if (brush.locked) {
            FocusScales focusScales = new FocusScales();
            focusScales.setFocusScaleX(brush.getStyle().getFocusScaleX());
            focusScales.setFocusScaleY(brush.getStyle().getFocusScaleY());
            focusScales.setFocusScaleCount(2L);
            compositeBrush.setFocusScaleData(focusScales);
            pathGradientBrush.setBrushDataFlags(pathGradientBrush.getBrushDataFlags() | 0x40);
        }
        pathGradientBrush.setOptionalData(compositeBrush);
        return pathGradientBrush;
    }

    /**
     * Flags start at 2, the first endpoint's color is the start color, the second's the end color,
     * the rectangle comes from the context bounds and the wrap mode from getLineCap; isVisible
     * adds 0x80. The matrix from getPaint is always stored, without an identity check. Blend data
     * comes from getBrush when it is set, otherwise from getDashStyle.
     */
    private static GradientBrushData convertDrawingPen(PenWrapper pen) {
        GradientBrushData gradientBrush = new GradientBrushData();
        gradientBrush.setBrushDataFlags(2L);
        gradientBrush.setEndColor(new ArgbColorData(pen.getEndpoints()[1].toArgb()));
        gradientBrush.setStartColor(new ArgbColorData(pen.getEndpoints()[0].toArgb()));
        gradientBrush.setRectF(new RectangleF2(pen.getContext().getBounds()));
        gradientBrush.setWrapMode((long) pen.getLineCap() & 0xffffffffL);
        if (pen.isVisible()) {
            gradientBrush.setBrushDataFlags(gradientBrush.getBrushDataFlags() | 0x80);
        }

        TransformMatrixObject transformBrush = new TransformMatrixObject();
        transformBrush.setTransformMatrix(convertMatrix(pen.getPaint()));

        if (pen.getBrush() != null) {
            gradientBrush.setBrushDataFlags(gradientBrush.getBrushDataFlags() | 0x08);
            BlendPattern blendPattern = new BlendPattern();
            blendPattern.setBlendCount(pen.getBrush().getFactors().length & 0xffffffffL);
            blendPattern.setBlendFactors(new float[pen.getBrush().getFactors().length]);
            blendPattern.setBlendPositions(new float[pen.getBrush().getPositions().length]);
            for (int i = 0; i < blendPattern.getBlendFactors().length; i++) {
                blendPattern.getBlendFactors()[i] = pen.getBrush().getFactors()[i];
                blendPattern.getBlendPositions()[i] = pen.getBrush().getPositions()[i];
            }
            // The pattern goes at index 1 of a two-element array with index 0 left null; the color
            // branch below stores a one-element array instead.
            transformBrush.setBlendPattern(new BlendData[]{null, blendPattern});
        } else {
            try {
                BlendBrushData blendBrush = new BlendBrushData();
                blendBrush.setBlendColorCount(pen.getDashStyle().getColors().length & 0xffffffffL);
                blendBrush.setBlendColors(new ArgbColorData[pen.getDashStyle().getColors().length]);
                blendBrush.setBlendPositions(new float[pen.getDashStyle().getPositions().length]);
                // The loop reads positions by the color index, so positions must be at least as
                // long as colors.
                for (int i = 0; i < blendBrush.getBlendColors().length; i++) {
                    blendBrush.getBlendColors()[i] = new ArgbColorData(pen.getDashStyle().getColors()[i].toArgb());
                    blendBrush.getBlendPositions()[i] = pen.getDashStyle().getPositions()[i];
                }
                transformBrush.setBlendPattern(new BlendData[]{blendBrush});
                // The 0x04 bit is set only after the blend colors are attached, so an
                // ArgumentException thrown anywhere above it leaves the bit clear.
                gradientBrush.setBrushDataFlags(gradientBrush.getBrushDataFlags() | 0x04);
            } catch (ArgumentException ex) {
            }
        }

        // Both reserved fields are written with fixed constants on every call.
        gradientBrush.setReserved1(0xffff0000);
        gradientBrush.setReserved2(0xff0000ff);
        gradientBrush.setOptionalData(transformBrush);

        return gradientBrush;
    }

    /**
     * Pads to the next multiple of 4 with zero bytes, since new Java arrays start zeroed. Example:
     * 10 bytes give mod 2 and a 12-byte copy; 8 bytes or an empty array come back as the same
     * array object, not a copy.
     */
    public static byte[] padToFourBytes(byte[] inputArray) {
        int mod = inputArray.length % 4;
        if (mod != 0) {
            byte[] outputArray = new byte[inputArray.length + (4 - mod)];
            ArrayHelper2.copy(ArrayHelper2.asWrapper(inputArray), 0, ArrayHelper2.asWrapper(outputArray), 0, inputArray.length);
            return outputArray;
        }
        return inputArray;
    }
}
