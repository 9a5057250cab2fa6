/*
 * Describes one serialized type by its serializable fields. The constructor takes the fields once
 * from FieldUtils and keeps them in a fixed order that every write method walks. The writer calls
 * writeAssemblies to emit the assembly of each field's innermost element type. It calls
 * writeHeader for the field count, the names and, when asked, the type tags and type details. It
 * calls writeMembers for one object's field values. All three methods cast each member to
 * FieldInfo.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.io.streams.BinaryWriter;
import com.belvovio.parser.internal.members.lookup.FieldInfo;
import com.belvovio.parser.internal.members.lookup.MemberInfo2;
import com.belvovio.parser.internal.barcode.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.conversion.DataBuffer;
import com.belvovio.parser.internal.c.a.b.internal.conversion.FieldUtils;

class ArrayRecord extends TypedRecord
{
    private MemberInfo2[] arrayElements;

    public ArrayRecord(Type2 type, DataBuffer buffer)
    {
        super(type);

        arrayElements = FieldUtils.getSerializableMembers(type, buffer);
    }

    @Override
    public void writeAssemblies(ZebraPatternTable writer, BinaryWriter out)
    {
        for (MemberInfo2 memberInfo2 : arrayElements)
        {
            // Unwraps element types until none is left, so a field typed as an array of arrays
            // loops twice and emits the assembly of the inner type.
            Type2 elementType = ((FieldInfo)memberInfo2).getFieldType();
            while (elementType.hasElementType())
            {
                elementType = elementType.getElementType();
            }
            writer.writeAssembly(out, elementType.getAssembly());
        }
    }

    @Override
    public void writeHeader(ZebraPatternTable writer, BinaryWriter out, boolean withValues)
    {
        out.writeInt(arrayElements.length);
        for (MemberInfo2 entry : arrayElements)
        {
            out.writeString(entry.getName());
        }

        // Tags are written in their own pass before any type details, so the layout is all names,
        // then all tags, then all details.
        if (withValues)
        {
            for (MemberInfo2 memberInfo2 : arrayElements)
            {
                ZebraPatternTable.writeTypeTag(out, ((FieldInfo)memberInfo2).getFieldType());
            }

            for (MemberInfo2 memberInfo2 : arrayElements)
            {
                writer.writeTypeInfo(out, ((FieldInfo)memberInfo2).getFieldType());
            }
        }
    }

    @Override
    public void writeMembers(ZebraPatternTable writer, BinaryWriter out, Object obj)
    {
        Object[] values = FieldUtils.getObjectData(obj, arrayElements);

        for (int i = 0; i < values.length; i++)
        {
            // Values come back in arrayElements order, so index i pairs each value with its own
            // field's type.
            writer.writeValue(out, ((FieldInfo)arrayElements[i]).getFieldType(), values[i]);
        }
    }
}
