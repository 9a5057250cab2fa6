/*
 * Writes a LayeredDocument as a presence flag and its layer list through ListSerializers. Next
 * comes its bounding box through the serializer found for RectangleF2, then flags as unsigned
 * 32-bit, page number, width and height. deserialize reads the same sequence and builds a LayerBox
 * from the layer list, setting the remaining fields afterwards. serialize accepts a
 * LayeredDocument while deserialize returns a LayerBox, so a round trip yields a LayerBox.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.core.shared.platform.internal.collections.ElementList;
import com.belvovio.parser.internal.core.shared.platform.internal.document.Layer;
import com.belvovio.parser.internal.core.shared.platform.internal.document.LayeredDocument;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.layout.LayerBox;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lists.ListSerializers;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.types.TypeUtils;

public class LayerBoxSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) return;

        // Any non-null object that is not a LayeredDocument fails this cast with
        // ClassCastException.
        LayeredDocument layerBox = (LayeredDocument) obj;
        ListSerializers.write(Layer.class, layerBox.getLayers(), writer);
        // The bounding box is written by the serializer looked up for RectangleF2. Its bytes are
        // laid out by that serializer, and deserialize relies on the same lookup to read them
        // back.
        Serializer.forType(TypeUtils.toType(RectangleF2.class)).serialize(layerBox.getBoundBox(), writer);
        writer.writeUInt32(layerBox.getFlags());
        writer.writeInt32(layerBox.getPageNumber());
        writer.writeSingle(layerBox.getWidth());
        writer.writeSingle(layerBox.getHeight());
    }


    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) return null;

        // Reads must follow the write order exactly: layers, bounding box, flags, page number,
        // width, height. Reading any field out of turn shifts every field after it.
        ElementList layers = ListSerializers.read(Layer.class, reader);
        RectangleF2 boundBox = TypeUtils.cast(Serializer.forType(TypeUtils.toType(RectangleF2.class)).deserialize(reader), RectangleF2.class);
        long flags = reader.readUInt32();
        int pageNumber = reader.readInt32();
        float width = reader.readSingle();
        float height = reader.readSingle();
        // The layer list goes into the constructor. The other fields are applied only after the
        // whole record has been read, with the bounding box set last.
        LayerBox source = new LayerBox(layers);
        source.setFlags(flags);
        source.setPageNumber(pageNumber);
        source.setWidth(width);
        source.setHeight(height);
        source.setBoundBox(boundBox);
        return source;
    }
}
