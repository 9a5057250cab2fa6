/*
 * Writes and reads a GraphicsContainer as a presence flag, its fill style and five nested parts,
 * each handed to the serializer registered for its type through Serializer.getSerializer.
 * deserialize reads the same fields in the same order and only then builds the container with
 * setters, so the two methods together define one byte layout and a change to one must be mirrored
 * in the other. A null container is encoded as a single false flag and decoded back to null.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.vendor.engine.core.internal.geometry.Matrix;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.GraphicsItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.GraphicsContainer;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.ShapeProperties;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.LayerProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.Serializer;

public class ContainerSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object o, BinaryWriter binaryWriter) {
        // The flag is written before the null check so a reader can tell an absent container from
        // one with fields; deserialize reads this flag before anything else.
        binaryWriter.writeBoolean(o != null);
        if (o == null) {
            return;
        }

        GraphicsContainer data = (GraphicsContainer) o;
        binaryWriter.writeInt32(data.getFillStyle());

        // Stroke and fill share the same item serializer.
        ObjectSerializer itemSerializer = Serializer.getSerializer(TypeUtils.typeOf(GraphicsItem.class));
        // Stroke is written before fill, and deserialize assigns the first item it reads to
        // stroke, so swapping these two lines would swap stroke and fill on a round trip.
        itemSerializer.serialize(data.getStroke(), binaryWriter);
        itemSerializer.serialize(data.getFill(), binaryWriter);

        // Shape properties, layer properties and the transform follow in this fixed order; each
        // value is passed as is, so how a null part is written is left to that part's serializer.
        Serializer.getSerializer(TypeUtils.typeOf(ShapeProperties.class)).serialize(data.getShapeProperties(), binaryWriter);
        Serializer.getSerializer(TypeUtils.typeOf(LayerProperties.class)).serialize(data.getLayerProperties(), binaryWriter);
        Serializer.getSerializer(TypeUtils.typeOf(Matrix.class)).serialize(data.getTransform(), binaryWriter);
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        // A false flag means the writer saw null, and nothing more is read for this object.
        boolean serialize = binaryReader.readBoolean();
        if (!serialize) {
            return null;
        }

        int fillStyle = binaryReader.readInt32();

        ObjectSerializer itemSerializer = Serializer.getSerializer(TypeUtils.typeOf(GraphicsItem.class));
        GraphicsItem stroke = (GraphicsItem) itemSerializer.deserialize(binaryReader);
        GraphicsItem fill = (GraphicsItem) itemSerializer.deserialize(binaryReader);

        ShapeProperties label = (ShapeProperties) Serializer.getSerializer(TypeUtils.typeOf(ShapeProperties.class)).deserialize(binaryReader);
        LayerProperties content = (LayerProperties) Serializer.getSerializer(TypeUtils.typeOf(LayerProperties.class)).deserialize(binaryReader);
        Matrix transform = (Matrix) Serializer.getSerializer(TypeUtils.typeOf(Matrix.class)).deserialize(binaryReader);

        // The container is only created once every part has been read, so an exception from a
        // nested read propagates without a partly filled container being returned.
        GraphicsContainer container = new GraphicsContainer();
        container.setFillStyle(fillStyle);
        container.setStroke(stroke);
        container.setFill(fill);
        container.setShapeProperties(label);
        container.setLayerProperties(content);
        container.setTransform(transform);

        return container;
    }
}
