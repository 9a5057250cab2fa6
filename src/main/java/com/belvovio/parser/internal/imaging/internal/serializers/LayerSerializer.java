/*
 * Writes and reads LayerProperties as a presence flag, its tile array and container through their
 * registered serializers, then position, number, opacity, tune and two booleans as raw values.
 * deserialize reads the fields back in the same order and sets them on a new LayerProperties, so a
 * field added to one side must be added at the same position on the other. A null value is encoded
 * as a single false flag.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.DrawableObject;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.LayerProperties;
import com.belvovio.parser.internal.vendor.engine.core.internal.raster.ImageFrame;

public class LayerSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object o, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(o != null);
        if (o == null) {
            return;
        }

        LayerProperties data = (LayerProperties) o;
        // The tiles come before the container, and deserialize reads them in that order.
        Serializer.getSerializer(TypeUtils.typeOf(ImageFrame[].class)).serialize(data.getTiles(), binaryWriter);
        Serializer.getSerializer(TypeUtils.typeOf(DrawableObject.class)).serialize(data.getContainer(), binaryWriter);

        // deserialize reads left, top and height back with readSingle, so these three must stay
        // 32-bit floats in this order; no width is stored.
        binaryWriter.write(data.getLeft());
        binaryWriter.write(data.getTop());
        binaryWriter.write(data.getHeight());

        // The number sits between height and opacity as a signed 32-bit int; opacity and tune
        // after it are read back as floats.
        binaryWriter.writeInt32(data.getNumber());
        binaryWriter.write(data.getOpacity());
        binaryWriter.write(data.getTune());

        // Both booleans close the record, visible first, and deserialize reads them last in the
        // same order.
        binaryWriter.writeBoolean(data.isVisible());
        binaryWriter.writeBoolean(data.isTransparent());
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        boolean serialize = binaryReader.readBoolean();
        if (!serialize) {
            return null;
        }

        // The tile array is read first because it was written first; reading any field out of
        // order would misalign every field after it.
        ImageFrame[] tiles = TypeUtils.cast(Serializer.getSerializer(TypeUtils.typeOf(ImageFrame[].class)).deserialize(binaryReader), ImageFrame[].class);
        DrawableObject container = (DrawableObject) Serializer.getSerializer(TypeUtils.typeOf(DrawableObject.class)).deserialize(binaryReader);

        float left = binaryReader.readSingle();
        float top = binaryReader.readSingle();
        float height = binaryReader.readSingle();
        int number = binaryReader.readInt32();
        float opacity = binaryReader.readSingle();
        float tune = binaryReader.readSingle();
        boolean visible = binaryReader.readBoolean();
        boolean transparent = binaryReader.readBoolean();

        // The LayerProperties is created only after all fields have been read.
        LayerProperties layer = new LayerProperties();
        layer.setTiles(tiles);
        layer.setContainer(container);
        layer.setLeft(left);
        layer.setTop(top);
        layer.setHeight(height);
        layer.setNumber(number);
        layer.setOpacity(opacity);
        layer.setTune(tune);
        layer.setVisible(visible);
        layer.setTransparent(transparent);

        return layer;
    }
}
