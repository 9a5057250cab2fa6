/*
 * Estimates the byte size of a type described by Type2, which CappedAllocator uses to turn its
 * byte limit into an item count. A type flagged isMarshalByRef is sized by primitiveSizeOf. A type
 * with an element type counts as one ScanType.getSize slot. Any other type sums its fields from
 * getFields(52), recursing into value-type fields.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.core.platform.system.internal.lang.ScanType;
import com.belvovio.parser.internal.core.platform.system.internal.lang.Type2;
import com.belvovio.parser.internal.members.lookup.FieldInfo;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class SizeCalculator {

    public static int sizeOf(Type2 type) {
        if (type.isMarshalByRef()) {
            return primitiveSizeOf(type);
        }

        if (type.hasElementType()) {
            return ScanType.getSize();
        }

        int result = 0;
        // Fields matching none of the three branches add nothing, so a type whose fields all fall
        // through sizes to 0.
        for (FieldInfo fieldInfo : type.getFields(52)) {
            Type2 fieldType = fieldInfo.getFieldType();
            if (fieldType.isMarshalByRef()) {
                result += primitiveSizeOf(fieldType);
            } else if (fieldType.isValueType()) {
                // Value-type fields recurse, so a nested value type adds its own summed field
                // sizes.
                result += sizeOf(fieldType);
            } else if (fieldType.isNotPublic()) {
                result += ScanType.getSize();
            }
        }

        return result;
    }

    /**
     * Compares the type against each primitive's Type2 in turn and returns TypeUtils.sizeOf for
     * the matching code; any type not listed, such as String, throws ArgumentException2.
     */
    private static int primitiveSizeOf(Type2 primitiveType) {
        if (primitiveType == TypeUtils.getType(boolean.class)) {
            return TypeUtils.sizeOf(3);
        }
        if (primitiveType == TypeUtils.getType(byte.class)) {
            return TypeUtils.sizeOf(6);
        }
        if (primitiveType == TypeUtils.getType(byte.class)) {
            return TypeUtils.sizeOf(5);
        }
        if (primitiveType == TypeUtils.getType(short.class)) {
            return TypeUtils.sizeOf(7);
        }
        if (primitiveType == TypeUtils.getType(int.class)) {
            return TypeUtils.sizeOf(8);
        }
        if (primitiveType == TypeUtils.getType(int.class)) {
            return TypeUtils.sizeOf(9);
        }
        if (primitiveType == TypeUtils.getType(long.class)) {
            return TypeUtils.sizeOf(10);
        }
        if (primitiveType == TypeUtils.getType(long.class)) {
            return TypeUtils.sizeOf(11);
        }
        if (primitiveType == TypeUtils.getType(long.class)) {
            return TypeUtils.sizeOf(12);
        }
        if (primitiveType == TypeUtils.getType(float.class)) {
            return TypeUtils.sizeOf(13);
        }
        if (primitiveType == TypeUtils.getType(double.class)) {
            return TypeUtils.sizeOf(14);
        }
        if (primitiveType == TypeUtils.getType(char.class)) {
            return TypeUtils.sizeOf(4);
        }

        throw new ArgumentException2("primitiveType");
    }
}
