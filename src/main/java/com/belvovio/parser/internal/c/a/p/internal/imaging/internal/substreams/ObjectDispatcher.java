/*
 * Writes and reads a value as a tagged binary record: a default flag, then a flag telling whether
 * a concrete type name follows, then the serializer's payload. write and read must stay in step,
 * since read consumes the same two booleans and optional string in the same order. read then picks
 * the serializer from the written name, or from the declared tag when no name was written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;

public final class ObjectDispatcher {
    public static void write(Object value, EnumTagValue tag, BinaryWriter writer) {
        // a default value is stored as a single flag
        boolean b = TypeHelper.isDefaultValue(value, tag.getUnderlyingType());
        writer.writeBoolean(b);
        if (b) {
            return;
        }

        // The runtime type is compared with the declared tag by reference; when they differ but
        // the declared tag is a generic ElementList, the declared tag is kept so no name is
        // written.
        EnumTagValue actualTag = ObjectUtils.getType(value);
        b = actualTag != tag;
        if (b && isSpecialType(tag)) {
            actualTag = tag;
            b = false;
        }
        // A runtime type that inherits from IAttributeContainer is replaced by its direct base
        // type, and a name is still written if that base differs from the declared tag.
        if (b && TypeHelper.inheritsFrom(actualTag, TypeUtils.typeOf(IAttributeContainer.class))) {
            actualTag = actualTag.getBaseType();
            b = actualTag != tag;
        }
        // the concrete type name is written only when it differs from the declared one
        writer.writeBoolean(b);
        if (b) {
            writer.writeString(actualTag.getFullName());
        }

        Serializer.forType(actualTag).serialize(value, writer);
    }

    public static Object read(EnumTagValue tag, BinaryReader reader) {
        // A true first flag means write stopped after that flag, so the declared type's default is
        // returned without reading any further.
        if (reader.readBoolean()) {
            return TypeHelper.defaultValue(tag.getUnderlyingType());
        }
        EnumTagValue realTag;
        if (reader.readBoolean()) {
            realTag = EnumTagValue.forName(reader.readString());
        } else {
            realTag = tag;
        }
        return Serializer.forType(realTag).deserialize(reader);
    }

    public static boolean isSpecialType(EnumTagValue tag) {
        // Only a constructed generic whose definition is ElementList counts; a non-generic tag
        // yields false before getGenericTypeDefinition is called.
        return tag.isGenericType() && tag.getGenericTypeDefinition() == TypeUtils.typeOf(ElementList.class);
    }

    private ObjectDispatcher() {
    }
}
