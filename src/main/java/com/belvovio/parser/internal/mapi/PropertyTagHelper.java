/*
 * Helpers for property tags. The low 16 bits of a tag are its type code, and getFixedSize maps a
 * type code to a size in bytes. Codes it does not list throw ArgumentOutOfRangeException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.libs.email.mapi.system.exceptions.ArgumentOutOfRangeException;

class PropertyTagHelper {
    public static int getTypeCode(long propertyTag) {
        // For example, tag 0x0037001F gives type code 0x001F, which is 31.
        return (int) (propertyTag & 0xFFFFL);
    }

    public static int getPropertyId(int typeCode) {
        // Keeps the low 12 bits. For example, 4127 (0x101F) gives 31.
        return typeCode & 0xFFF;
    }

    public static int getFixedSize(int ptype) {
        switch (ptype) {
            case 2:
            case 4098:
                return 2;
            case 3:
            case 4:
            case 10:
            case 13:
            case 4099:
            case 4100:
                return 4;
            case 5:
            case 6:
            case 7:
            case 20:
            case 64:
            case 4101:
            case 4102:
            case 4103:
            case 4116:
            case 4160:
                return 8;
            case 11:
                return 1;
            // String and binary types report 4, the same as the 32-bit scalars.
            case 30:
            case 31:
            case 258:
            case 4126:
            case 4127:
                return 4;
            case 72:
            case 4168:
                return 16;
            // 4354 reports 8, which matches the 8-byte length entries that
            // ByteArrayListPropertyWriter writes for that code.
            case 4354:
                return 8;
            default:
                throw new ArgumentOutOfRangeException(EncodedStrings.decode(new byte[]{}),
                        EncodedStrings.decode(new byte[]{}));
        }
    }
}
