/*
 * Registers binary write and read handlers with Serializer for a set of graphics and shape types,
 * all from the one static method registerCoreTypes. Two types get inline handler pairs written
 * here. A transform matrix is stored with a presence flag and an identity shortcut, and a color is
 * stored as one packed ARGB int. The other types are bound to serializer objects from codecs4, and
 * one GraphicsSerializer instance is shared by all the shape and geometry classes. Each inline
 * reader consumes values in exactly the order its writer produced them, so both sides must be
 * changed together.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PathBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PathData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BaseAttributesContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.CircleElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.LegendShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Line2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.NamedShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.DataBlockSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.DocumentNodeSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.FloatPairCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.FontSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.GraphicsSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.HyperlinkCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.MatrixSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.StringPairListSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.TupleSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4.WrapperSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;

/**
 * Static-only holder: the private constructor prevents instances, so registerCoreTypes is the only
 * way in.
 */
public final class CoreTypeRegistry {
    private CoreTypeRegistry() {
    }

    /**
     * Runs a flat sequence of Serializer.register calls with no branching, so the set of types
     * bound here is fixed by this body. Each class gets either an inline write/read pair or a
     * handler object.
     */
    public static void registerCoreTypes() {
        Serializer.register(TransformMatrix.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                // Leading presence flag: a null matrix is written as a single false and nothing
                // else, and the reader turns that back into null.
                binaryWriter.writeBoolean(obj != null);
                if (obj == null) {
                    return;
                }
                TransformMatrix transformMatrix = (TransformMatrix) obj;
                // identity matrices are stored as a single flag without elements
                boolean isIdentity = transformMatrix.isIdentity();
                binaryWriter.writeBoolean(isIdentity);
                if (isIdentity) {
                    return;
                }
                // Non-identity layout is true, false, then M11, M12, M21, M22, M31, M32 as
                // singles. For example, an identity matrix costs two booleans (true, true), while
                // any other matrix costs two booleans plus six singles.
                binaryWriter.writeSingle(transformMatrix.getM11());
                binaryWriter.writeSingle(transformMatrix.getM12());
                binaryWriter.writeSingle(transformMatrix.getM21());
                binaryWriter.writeSingle(transformMatrix.getM22());
                binaryWriter.writeSingle(transformMatrix.getM31());
                binaryWriter.writeSingle(transformMatrix.getM32());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                // The first flag mirrors the writer's presence flag; false ends the read with
                // nothing more consumed.
                if (!binaryReader.readBoolean()) {
                    return null;
                }
                // A set second flag means the writer wrote no elements, so the matrix is rebuilt
                // with the no-argument constructor instead of reading six singles.
                if (binaryReader.readBoolean()) {
                    return new TransformMatrix();
                }
                // Java evaluates constructor arguments left to right, so the six readSingle calls
                // pick up M11, M12, M21, M22, M31, M32 in the order the writer emitted them.
                return new TransformMatrix(binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle(), binaryReader.readSingle());
            }
        });
        Serializer.register(ArgbColor.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object obj, BinaryWriter binaryWriter) {
                binaryWriter.writeBoolean(obj != null);
                if (obj == null) {
                    return;
                }
                // The color is flattened to one int via toArgb, so its wire form is a presence
                // flag plus one int32.
                binaryWriter.writeInt32(((ArgbColor) obj).toArgb());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader binaryReader) {
                if (!binaryReader.readBoolean()) {
                    return null;
                }
                // Rebuilds the color from that same packed int through the int constructor, so a
                // round trip preserves exactly what toArgb produced.
                return new ArgbColor(binaryReader.readInt32());
            }
        });
        // From here through TextMeasurer2, each type is bound to its own newly created handler
        // object, and the format is defined in that handler's class.
        Serializer.register(ColorStop.class, new FloatPairCodec());
        Serializer.register(ArrowTip.class, new MatrixSerializer());
        Serializer.register(ColorBrush.class, new WrapperSerializer());
        Serializer.register(LinearGradientBrush.class, new TupleSerializer());
        Serializer.register(TextureBrush.class, new ImageCodec());
        Serializer.register(PathBrush.class, new DocumentNodeSerializer());
        Serializer.register(PathData.class, new DataBlockSerializer());
        Serializer.register(TextMeasurer2.class, new FontSerializer());
        // One GraphicsSerializer is created here and registered for every class from Group2
        // through Ellipse2, so the same object handles all of them and any change to it affects
        // each one.
        GraphicsSerializer graphicsSerializer = new GraphicsSerializer();
        Serializer.register(Group2.class, graphicsSerializer);
        Serializer.register(Canvas.class, graphicsSerializer);
        Serializer.register(BaseAttributesContainer.class, graphicsSerializer);
        Serializer.register(PathGeometry.class, graphicsSerializer);
        Serializer.register(PathFigure.class, graphicsSerializer);
        Serializer.register(BezierSegment2.class, graphicsSerializer);
        Serializer.register(NamedShape.class, graphicsSerializer);
        Serializer.register(TextShape.class, graphicsSerializer);
        Serializer.register(FilterElement.class, graphicsSerializer);
        Serializer.register(TextElement.class, graphicsSerializer);
        Serializer.register(PolyLineSegment.class, graphicsSerializer);
        Serializer.register(TextBlock.class, graphicsSerializer);
        Serializer.register(CircleElement.class, graphicsSerializer);
        Serializer.register(LegendShape.class, graphicsSerializer);
        Serializer.register(Line2.class, graphicsSerializer);
        Serializer.register(Ellipse2.class, graphicsSerializer);
        // The last two types again get dedicated handler objects rather than the shared
        // graphicsSerializer.
        Serializer.register(ImageAttributes2.class, new StringPairListSerializer());
        Serializer.register(Hyperlink2.class, new HyperlinkCodec());
    }
}
