/*
 * Registers binary write and read handlers with Serializer for drawing value types (color, font,
 * matrix, points, sizes, rectangles) and for a long list of record types, all inside
 * registerGraphicsTypes. Inline pairs spell out the wire layout of the small value types here. The
 * other types bind to serializer objects, and one ReferenceSerializer and one ObjectSerializer are
 * each shared by many classes. The inline pairs follow three conventions: Font2 and Matrix2 lead
 * with a presence flag, the point, size and Rectangle2 pairs lead with an isEmpty flag, and Color2
 * and RectangleF2 carry no flag at all. Each reader must consume fields in the exact order its
 * writer emits them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ColorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ExtDataItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.FlagItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.FloatItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.HandleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.IntItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PointItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.SizeItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.CustomLineCapSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.ImageSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PenSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PenStorageSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.ReferenceSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.SimpleSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.StringFormatSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.StringFormatStorageSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PenStorage;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Region2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Annotation;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.DxfStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.LayerList;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.options;

/**
 * Static-only holder: the private constructor blocks instantiation, so registerGraphicsTypes is
 * the only entry point.
 */
public final class GraphicsTypeRegistry {
    private GraphicsTypeRegistry() {
    }

    /**
     * Runs a flat, unconditional sequence of Serializer.register calls, so the set of types bound
     * here is fixed by this method body.
     */
    public static void registerGraphicsTypes() {
        Serializer.register(Color2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                // There is no presence flag, so every color that reaches this line is written as
                // exactly one int32 from toArgb.
                binaryWriter.writeInt32(TypeUtils.cast(obj, Color2.class).toArgb());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // The reader matches the flagless layout: it has no null branch and always passes
                // the single int32 to fromArgb.
                return Color2.fromArgb(binaryReader.readInt32());
            }
        });
        Serializer.register(Font2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                // A null font is written as a single false, and the reader returns null on seeing
                // it.
                if (obj == null) {
                    binaryWriter.writeBoolean(false);
                    return;
                }
                binaryWriter.writeBoolean(true);
                Font2 font2 = (Font2) obj;
                // Layout after the true flag is name as a string, size as a single, then style,
                // unit and character set as int32s.
                binaryWriter.writeString(font2.getName());
                binaryWriter.writeSingle(font2.getSize());
                binaryWriter.writeInt32(font2.getStyle());
                binaryWriter.writeInt32(font2.getUnit());
                binaryWriter.writeInt32(font2.getCharacterSet());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                if (!binaryReader.readBoolean()) {
                    return null;
                }
                // Arguments are evaluated left to right, so readString, readSingle and the three
                // readInt32 calls map to name, size, style, unit and character set in write order.
                return new Font2(binaryReader.readString(), binaryReader.readSingle(), binaryReader.readInt32(), binaryReader.readInt32(), binaryReader.readInt32());
            }
        });
        Serializer.register(CustomLineCap.class, new CustomLineCapSerializer());
        Serializer.register(Pen2.class, new PenSerializer());
        // One ReferenceSerializer instance serves all eight classes from Brush2 through GlyphInfo,
        // so they share the same handler object.
        ReferenceSerializer referenceSerializer = new ReferenceSerializer();
        Serializer.register(Brush2.class, referenceSerializer);
        Serializer.register(DxfValueList.class, referenceSerializer);
        Serializer.register(LayerList.class, referenceSerializer);
        Serializer.register(byteWriter.class, referenceSerializer);
        Serializer.register(DxfStyle.class, referenceSerializer);
        Serializer.register(Annotation.class, referenceSerializer);
        Serializer.register(options.class, referenceSerializer);
        Serializer.register(GlyphInfo.class, referenceSerializer);
        Serializer.register(Matrix2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                // Same presence flag as Font2, but there is no identity shortcut as in the
                // TransformMatrix handler. Any non-null Matrix2 writes all six elements, costing
                // one boolean plus six singles.
                if (obj == null) {
                    binaryWriter.writeBoolean(false);
                    return;
                }
                binaryWriter.writeBoolean(true);
                Matrix2 matrix2 = (Matrix2) obj;
                binaryWriter.writeSingle(matrix2.getM11());
                binaryWriter.writeSingle(matrix2.getM12());
                binaryWriter.writeSingle(matrix2.getM21());
                binaryWriter.writeSingle(matrix2.getM22());
                binaryWriter.writeSingle(matrix2.getM31());
                binaryWriter.writeSingle(matrix2.getM32());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // A false flag returns null before any element is read, matching the writer's
                // early return.
                if (!binaryReader.readBoolean()) {
                    return null;
                }
                // Left-to-right argument evaluation makes the six readSingle calls fill M11, M12,
                // M21, M22, M31, M32 in the order written above.
                return new Matrix2(binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle());
            }
        });
        Serializer.register(Point2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                Point2 point2 = TypeUtils.cast(obj, Point2.class);
                // Here the flag means empty, not present. An empty point is written as a lone
                // true, and a non-empty one as false then X and Y. For example, (3, 4) becomes
                // false, 3, 4.
                binaryWriter.writeBoolean(point2.isEmpty());
                if (point2.isEmpty()) {
                    return;
                }
                binaryWriter.writeInt32(point2.getX());
                binaryWriter.writeInt32(point2.getY());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // A true flag stops without reading coordinates, matching the writer's early
                // return, and yields Point2.getEmpty() instead of a constructed point.
                if (binaryReader.readBoolean()) {
                    return Point2.getEmpty();
                }
                return new Point2(binaryReader.readInt32(), binaryReader.readInt32());
            }
        });
        Serializer.register(PointF2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                PointF2 pointF2 = TypeUtils.cast(obj, PointF2.class);
                // Same empty-flag scheme as Point2, but X and Y are written as singles rather than
                // int32s.
                binaryWriter.writeBoolean(pointF2.isEmpty());
                if (pointF2.isEmpty()) {
                    return;
                }
                binaryWriter.writeSingle(pointF2.getX());
                binaryWriter.writeSingle(pointF2.getY());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // A true flag means no coordinates follow, so the read ends here with
                // PointF2.getEmpty().
                if (binaryReader.readBoolean()) {
                    return PointF2.getEmpty();
                }
                return new PointF2(binaryReader.readSingle(), binaryReader.readSingle());
            }
        });
        Serializer.register(Size2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                Size2 size2 = TypeUtils.cast(obj, Size2.class);
                // Empty-flag scheme with width then height as int32s. For example, a 10 by 20 size
                // is written as false, 10, 20, and an empty one as a single true.
                binaryWriter.writeBoolean(size2.isEmpty());
                if (size2.isEmpty()) {
                    return;
                }
                binaryWriter.writeInt32(size2.getWidth());
                binaryWriter.writeInt32(size2.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // On true the reader consumes nothing more; otherwise the two readInt32 calls fill
                // width and height in write order.
                if (binaryReader.readBoolean()) {
                    return Size2.getEmpty();
                }
                return new Size2(binaryReader.readInt32(), binaryReader.readInt32());
            }
        });
        Serializer.register(SizeF2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                SizeF2 sizeF2 = TypeUtils.cast(obj, SizeF2.class);
                // Same as Size2, but width and height are written as singles.
                binaryWriter.writeBoolean(sizeF2.isEmpty());
                if (sizeF2.isEmpty()) {
                    return;
                }
                binaryWriter.writeSingle(sizeF2.getWidth());
                binaryWriter.writeSingle(sizeF2.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // Mirrors the writer: true yields SizeF2.getEmpty(), and false is followed by two
                // singles.
                if (binaryReader.readBoolean()) {
                    return SizeF2.getEmpty();
                }
                return new SizeF2(binaryReader.readSingle(), binaryReader.readSingle());
            }
        });
        Serializer.register(Rectangle2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                Rectangle2 rectangle2 = TypeUtils.cast(obj, Rectangle2.class);
                // Empty flag, then X, Y, width and height as int32s, so a non-empty rectangle
                // costs one boolean plus four int32s.
                binaryWriter.writeBoolean(rectangle2.isEmpty());
                if (rectangle2.isEmpty()) {
                    return;
                }
                binaryWriter.writeInt32(rectangle2.getX());
                binaryWriter.writeInt32(rectangle2.getY());
                binaryWriter.writeInt32(rectangle2.getWidth());
                binaryWriter.writeInt32(rectangle2.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                if (binaryReader.readBoolean()) {
                    return Rectangle2.getEmpty();
                }
                // The four readInt32 calls fill X, Y, width and height in the same left-to-right
                // order the writer used.
                return new Rectangle2(binaryReader.readInt32(), binaryReader.readInt32(), binaryReader.readInt32(), binaryReader.readInt32());
            }
        });
        Serializer.register(RectangleF2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                RectangleF2 rectangleF2 = TypeUtils.cast(obj, RectangleF2.class);
                // This pair has no flag of any kind. Every rectangle, empty or not, is written as
                // X, Y, width and height singles, so an empty one is stored by its four values
                // like any other.
                binaryWriter.writeSingle(rectangleF2.getX());
                binaryWriter.writeSingle(rectangleF2.getY());
                binaryWriter.writeSingle(rectangleF2.getWidth());
                binaryWriter.writeSingle(rectangleF2.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // The reader unconditionally reads four singles back and constructs a new
                // rectangle from them; there is no getEmpty path here.
                return new RectangleF2(binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle());
            }
        });
        // From here through Image2, each drawing type is bound to its own newly created handler
        // object, and the format is defined in that class.
        Serializer.register(GraphicsPath2.class, new StringFormatStorageSerializer());
        Serializer.register(Region2.class, new SimpleSerializer());
        Serializer.register(StringFormat2.class, new StringFormatSerializer());
        Serializer.register(PenStorage.class, new PenStorageSerializer());
        Serializer.register(Image2.class, new ImageSerializer());
        // One ObjectSerializer instance is shared by every record class registered from here to
        // the end of the method, so any change to it affects all of them.
        ObjectSerializer objectSerializer = new ObjectSerializer();
        Serializer.register(ObjectItem.class, objectSerializer);
        Serializer.register(DescriptorItem.class, objectSerializer);
        Serializer.register(DoubleItem.class, objectSerializer);
        Serializer.register(DwgObject.class, objectSerializer);
        Serializer.register(FlagItem.class, objectSerializer);
        Serializer.register(IntItem.class, objectSerializer);
        Serializer.register(FloatItem.class, objectSerializer);
        Serializer.register(NamedClassItem.class, objectSerializer);
        Serializer.register(ClassAndKeyItem.class, objectSerializer);
        Serializer.register(RawBytesItem.class, objectSerializer);
        Serializer.register(ListItem.class, objectSerializer);
        Serializer.register(UnicodeStringItem.class, objectSerializer);
        Serializer.register(DoubleArrayItem.class, objectSerializer);
        Serializer.register(Glyph.class, objectSerializer);
        Serializer.register(TextLine.class, objectSerializer);
        Serializer.register(TextRenderer.class, objectSerializer);
        Serializer.register(HandleItem.class, objectSerializer);
        Serializer.register(ExtDataItem.class, objectSerializer);
        Serializer.register(ColorItem.class, objectSerializer);
        Serializer.register(MetricsHelper.class, objectSerializer);
        Serializer.register(PointItem.class, objectSerializer);
        Serializer.register(RectItem.class, objectSerializer);
        Serializer.register(SizeItem.class, objectSerializer);
        // The final registration uses the same shared objectSerializer as the lines above it.
        Serializer.register(TextStyle.class, objectSerializer);
    }
}
