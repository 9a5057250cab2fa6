/*
 * Describes a serialized object's layout as two parallel arrays, member types and member names,
 * taken from a SerializationInfo, together with its assembly name and full type name. The
 * constructor fills both arrays in enumeration order, so index i of types and names refers to the
 * same member. An ObjectWriter then uses this record in three steps: writeTypes emits the
 * assemblies the member types come from, writeHeaderData emits the member count, names, type codes
 * and type specs, and writeValues emits the member values by enumerating a SerializationInfo
 * again.
 */
package com.belvovio.parser.internal.c.a.s.internal.tq;

import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.SerializationInfo;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.SerializationInfoEnumerator;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.RuntimeType;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.StringHelper;

class ArrayTypeRecord extends TypeMetadata {
    private RuntimeType[] types;
    private String[] names;
    public ArrayTypeRecord(RuntimeType baseType, SerializationInfo info) {
        this.types = new RuntimeType[info.getMemberCount()];
        this.names = new String[info.getMemberCount()];
        SerializationInfoEnumerator iterator;
        iterator=info.getEnumerator();
        int index = 0;
        while (iterator.hasNext()) {
            this.types[index] = iterator.getObjectType();
            this.names[index] = iterator.getName();
            ++index;
        }
        this.assemblyName=info.getAssemblyName();
        this.typeName=info.getFullTypeName();
    }

    @Override
    public boolean matches(TypeMetadata type) {
        if (!(type instanceof ArrayTypeRecord)) {
            return false;
        }
        final ArrayTypeRecord other = (ArrayTypeRecord)type;
        if (this.types.length != other.types.length) {
            return false;
        }
        if (!StringHelper.areEqual(this.assemblyName, other.assemblyName)) {
            return false;
        }
        if (!StringHelper.areEqual(this.typeName, other.typeName)) {
            return false;
        }
        // Members are compared pairwise by position, with types by reference identity and names by
        // StringHelper.areEqual, so the same members in a different order do not match.
        for (int i = 0; i < this.types.length; ++i) {
            if (this.types[i] == other.types[i]) {
                if (StringHelper.areEqual(this.names[i], other.names[i])) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void writeTypes(ObjectWriter ctx, StreamWriter2 writer) {
        for (RuntimeType type : this.types) {
            // A complex type is replaced by its declaring type, repeatedly, until a non-complex
            // type is reached, and the assembly written is that type's assembly.
            while (type.isComplexType()) {
                type = type.getDeclaringType2();
            }
            ctx.writeAssembly(writer, type.getAssembly());
        }
    }

    @Override
    public void writeHeaderData(ObjectWriter ctx, StreamWriter2 writer, boolean largeData) {
        // The count comes first so a reader knows how many names, type codes and type specs
        // follow. The three loops below must keep this order and the same member order.
        writer.writeInt32(this.types.length);
        for (final String fieldName : this.names) {
            writer.writeString(fieldName);
        }
        for (final RuntimeType t : this.types) {
            ObjectWriter.writeTypeCode(writer, t);
        }
        for (final RuntimeType t : this.types) {
            ctx.writeTypeSpec(writer, t);
        }
    }

    @Override
    public void writeValues(ObjectWriter ctx, StreamWriter2 writer, Object value) {
        SerializationInfo info = (SerializationInfo) value;
        SerializationInfoEnumerator iterator;
        iterator=info.getEnumerator();
        while ( iterator.hasNext()) {
            ctx.writeValue(writer, iterator.getObjectType(), iterator.getValue());
        }
    }

    @Override
    public boolean hasValues() {
        return true;
    }


}
