/*
 * Writes and reads the element kinds of a document tree as a presence flag, a type tag, then a
 * layout chosen by the element's type. serialize picks a private writer from the runtime type, and
 * deserialize picks the matching reader from the tag, so each serializeX and deserializeX pair
 * must write and read the same fields in the same order. Child element lists go through
 * serializeElements and readElements, and group contents through ObjectDispatcher. A type outside
 * the four handled ones throws NotSupportedException in either direction.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.common.EnumTagValue;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.items.BooleanItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.items.DoubleItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.items.LayerItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.descriptors.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.ObjectDispatcher;
import com.belvovio.parser.internal.vendor.engine.core.internal.geometry.RectangleF;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.ElementContainer;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.GroupElement;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.GlyphInfo;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.BrowsingContext;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.Layer;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.DrawableObject;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.GraphicsContainer;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics.GraphicsStyle;
import com.belvovio.parser.internal.vendor.engine.core.internal.raster.RasterContent;
import com.belvovio.parser.internal.vendor.engine.core.internal.collections.ElementList;

public class ElementSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object o, BinaryWriter writer) {
        writer.writeBoolean(o != null);
        if (o == null) {
            return;
        }

        // Attribute containers are tagged with their serialized type instead of their runtime type.
        EnumTagValue typeId = TypeUtils.isInstance(o, IAttributeContainer.class) ? ObjectUtils.getEnumTagValue(o).getSerializedType() : ObjectUtils.getEnumTagValue(o);
        // The tag is written right after the presence flag; deserialize reads it back as a name
        // string and compares the resolved value with the type of each supported class.
        writer.write(typeId.getValue());
        // The cast runs before the type checks, so an object that is not a GlyphInfo fails here
        // with ClassCastException instead of reaching the NotSupportedException below.
        GlyphInfo data = (GlyphInfo) o;
        // The checks run in this order, so an object that is an instance of more than one of these
        // types is written with the layout of the first one that matches.
        if (TypeUtils.isInstance(data, GroupElement.class)) {
            serializeGroup((GroupElement) data, writer);
        } else if (TypeUtils.isInstance(data, Layer.class)) {
            serializeText((Layer) data, writer);
        } else if (TypeUtils.isInstance(data, BrowsingContext.class)) {
            serializeShape((BrowsingContext) data, writer);
        } else if (TypeUtils.isInstance(data, DrawableObject.class)) {
            serializeLayer((DrawableObject) data, writer);
        } else {
            // The message names this serializer and the rejected type, taken from the tag computed
            // above.
            throw new NotSupportedException(StringUtils.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtils.getEnumTagValue(this).getName(), typeId.getName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        boolean serialize = binaryReader.readBoolean();
        if (!serialize) {
            return null;
        }

        // The comparisons below use ==, so a branch matches only when fromName returns the very
        // instance that typeOf gives for that class.
        EnumTagValue typeId = EnumTagValue.fromName(binaryReader.readString());
        if (typeId == TypeUtils.typeOf(GroupElement.class)) {
            return deserializeGroup(binaryReader);
        } else if (typeId == TypeUtils.typeOf(Layer.class)) {
            return deserializeText(binaryReader);
        } else if (typeId == TypeUtils.typeOf(BrowsingContext.class)) {
            return deserializeShape(binaryReader);
        } else if (typeId == TypeUtils.typeOf(DrawableObject.class)) {
            return deserializeLayer(binaryReader);
        } else {
            throw new NotSupportedException(StringUtils.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getEnumTagValue(this).getName(), typeId.getName()}));
        }
    }

    /**
     * Group layout is container, style, then contents; deserializeGroup reads them back in exactly
     * this order.
     */
    private static void serializeGroup(GroupElement data, BinaryWriter binaryWriter) {
        Serializer.getSerializer(TypeUtils.typeOf(GraphicsContainer.class)).serialize(data.getContainer(), binaryWriter);
        Serializer.getSerializer(TypeUtils.typeOf(GraphicsStyle.class)).serialize(data.getStyle(), binaryWriter);
        // Contents go through ObjectDispatcher with RasterContent given as the type instead of a
        // registered serializer, and the read side passes the same type.
        ObjectDispatcher.write(data.getContents(), TypeUtils.typeOf(RasterContent.class), binaryWriter);
    }

    private static GroupElement deserializeGroup(BinaryReader reader) {
        GraphicsContainer container = (GraphicsContainer) Serializer.getSerializer(TypeUtils.typeOf(GraphicsContainer.class)).deserialize(reader);
        GraphicsStyle style = (GraphicsStyle) Serializer.getSerializer(TypeUtils.typeOf(GraphicsStyle.class)).deserialize(reader);
        RasterContent contents = (RasterContent) ObjectDispatcher.read(TypeUtils.typeOf(RasterContent.class), reader);
        // The group is created only after all three parts have been read.
        GroupElement group = new GroupElement();

        group.setContainer(container);
        group.setStyle(style);
        group.setContents(contents);

        return group;
    }

    /**
     * Layout for Layer is flags, name, number, visibility, then the child elements;
     * deserializeText reads these in the same order.
     */
    private static void serializeText(Layer data, BinaryWriter binaryWriter) {
        binaryWriter.write(data.getFlags());
        Serializer.getSerializer(TypeUtils.typeOf(String.class)).serialize(data.getName(), binaryWriter);
        binaryWriter.writeInt32(data.getNumber());
        binaryWriter.writeBoolean(data.isVisible());
        serializeElements(data, binaryWriter);
    }

    private static Layer deserializeText(BinaryReader reader) {
        // Flags come back as an unsigned 32-bit value held in a long, so values above
        // Integer.MAX_VALUE stay positive.
        long flags = reader.readUInt32();
        String name = (String) Serializer.getSerializer(TypeUtils.typeOf(String.class)).deserialize(reader);
        int number = reader.readInt32();
        boolean visible = reader.readBoolean();

        ElementList<GlyphInfo> elements = readElements(reader);
        // A Layer tag is rebuilt as a LayerItem wrapping the element list read above, with the
        // scalar fields set on it afterwards.
        LayerItem text = new LayerItem(elements);
        text.setFlags(flags);
        text.setName(name);
        text.setNumber(number);
        text.setVisible(visible);

        return text;
    }

    /**
     * Layout for BrowsingContext is the bounding box followed by the child elements;
     * serializeLayer writes the same two fields for DrawableObject, so on read only the tag tells
     * the two apart.
     */
    private static void serializeShape(BrowsingContext data, BinaryWriter binaryWriter) {
        Serializer.getSerializer(TypeUtils.typeOf(RectangleF.class)).serialize(data.getBoundBox(), binaryWriter);
        serializeElements(data, binaryWriter);
    }

    private static BrowsingContext deserializeShape(BinaryReader reader) {
        // Bounds are read before the elements to match the write order.
        RectangleF bounds = TypeUtils.unbox(Serializer.getSerializer(TypeUtils.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class);
        ElementList<GlyphInfo> elements = readElements(reader);
        // A BrowsingContext tag is rebuilt as a BooleanItem built around the element list.
        BooleanItem shape = new BooleanItem(elements);
        shape.setBoundBox(bounds);

        return shape;
    }

    private static void serializeLayer(DrawableObject data, BinaryWriter binaryWriter) {
        Serializer.getSerializer(TypeUtils.typeOf(RectangleF.class)).serialize(data.getBoundBox(), binaryWriter);
        serializeElements(data, binaryWriter);
    }

    private static DrawableObject deserializeLayer(BinaryReader reader) {
        RectangleF bounds = TypeUtils.unbox(Serializer.getSerializer(TypeUtils.typeOf(RectangleF.class)).deserialize(reader), RectangleF.class);
        ElementList<GlyphInfo> elements = readElements(reader);
        // A DrawableObject tag is rebuilt as a DoubleItem built around the element list, with the
        // bounds set afterwards.
        DoubleItem layer = new DoubleItem(elements);
        layer.setBoundBox(bounds);

        return layer;
    }

    /**
     * Shared by the three layouts that hold child elements; GlyphInfo is passed as the element
     * type here and readElements passes the same type.
     */
    private static void serializeElements(ElementContainer data, BinaryWriter binaryWriter) {
        DescriptorItem.writeList(GlyphInfo.class, data.getElements(), binaryWriter);
    }

    private static ElementList<GlyphInfo> readElements(BinaryReader reader) {
        return DescriptorItem.readList(GlyphInfo.class, reader);
    }
}
