/*
 * Holds static lookup tables between runtime types and one-byte serialization type codes, and
 * checks whether a type may be serialized. The static initializer builds two tables and then sets
 * initialized: typesByCode, indexed by serialization code, and codeByType, indexed by
 * RuntimeType.getTypeCode. getTypeCode maps a type to its code through codeByType, and
 * getTypeByCode maps a code back through typesByCode. checkSerializable throws a
 * SerializationException for a type that is neither serializable nor nested and has no surrogate.
 */
package com.belvovio.parser.internal.c.a.s.internal.tq;

import com.belvovio.parser.internal.core.rendering.shared.exceptions.SerializationException;
import com.belvovio.parser.internal.core.rendering.shared.internal.lang.Operators;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.StreamingContext;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.SurrogateSelector;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.TimeSpan2;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.DataBuffer2;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.DecimalType;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.DateTime2;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.RuntimeType;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.StringHelper;

class SerializationHelper {
    public static byte[] headerPattern = new byte[] {
			0,
			(byte)1,
			(byte)0,
			(byte)0,
			(byte)0,
			(byte)0xff,
			(byte)0xff,
			(byte)0xff,
			(byte)0xff,
			1,
			(byte)0,
			(byte)0,
			(byte)0,
			(byte)0,
			(byte)0x00,
			(byte)0x00,
			(byte)0x00
	};

    static RuntimeType[] typesByCode;
    static byte[] codeByType;
    public static boolean initialized = false;

    public static boolean isSerializableKind(RuntimeType type) {
        // && binds tighter than ||, so the result is true for any struct-like type except
        // DataBuffer2. It is also true for DateTime2, TimeSpan2 and DecimalType whether or not
        // they are struct-like.
        return type.isStructLike() && type != Operators.typeOf(DataBuffer2.class)
                   || type == Operators.typeOf(DateTime2.class)
                || type == Operators.typeOf(TimeSpan2.class)
                || type == Operators.typeOf(DecimalType.class);
    }

    public static byte getTypeCode(RuntimeType t) {
        // TimeSpan2 is handled before the table lookup and gets code 12, which is also where
        // typesByCode stores TimeSpan2.
        if (t == Operators.typeOf(TimeSpan2.class)) {
            return 12;
        } else {
            // codeByType entries that are never assigned hold 0, so a type whose RuntimeType code
            // has no entry maps to 0, and a RuntimeType code of 30 or more throws
            // ArrayIndexOutOfBoundsException. For example, a RuntimeType code of 9 yields 8, and
            // getTypeByCode(8) returns int.
            return codeByType[RuntimeType.getTypeCode(t)];
        }
    }

    public static RuntimeType getTypeByCode(int type) {
        // Codes 0, 4 and 17 give null, and several codes share a type: 2 and 10 give byte, 8 and
        // 14 give int, and 9, 15 and 16 give long. This lookup is therefore not a one-to-one
        // inverse of getTypeCode, and codes outside 0 to 18 throw.
        return SerializationHelper.typesByCode[type];
    }

    public static void checkSerializable(RuntimeType t, SurrogateSelector selector, StreamingContext formatListener) {
        // A type reporting isSerializable passes without further checks, and so does a nested
        // type.
        if (!t.isSerializable() && !t.isNestedType()) {
            SurrogateSelector[] selv={selector};
            // The type is accepted if the selector returns a surrogate for it, queried with a copy
            // of the streaming context. With no selector the type is rejected.
            boolean isSerializable =(selector != null
                    && selector.getSurrogate(t, formatListener.copy(), selv) != null);
            selector=selv[0];
            if (!isSerializable) {
                throw (new SerializationException(StringHelper.concat(new Object[] { "Type ", t, " is not marked as Serializable." })));
            }
        }
    }

    static {
        SerializationHelper.typesByCode = new RuntimeType[19];
        SerializationHelper.typesByCode[1] = Operators.typeOf(boolean.class);
        SerializationHelper.typesByCode[2] = Operators.typeOf(byte.class);
        SerializationHelper.typesByCode[3] = Operators.typeOf(char.class);
        SerializationHelper.typesByCode[12] = Operators.typeOf(TimeSpan2.class);
        SerializationHelper.typesByCode[13] = Operators.typeOf(DateTime2.class);
        SerializationHelper.typesByCode[5] = Operators.typeOf(DecimalType.class);
        SerializationHelper.typesByCode[6] = Operators.typeOf(double.class);
        SerializationHelper.typesByCode[7] = Operators.typeOf(short.class);
        SerializationHelper.typesByCode[8] = Operators.typeOf(int.class);
        SerializationHelper.typesByCode[9] = Operators.typeOf(long.class);
        SerializationHelper.typesByCode[10] = Operators.typeOf(byte.class);
        SerializationHelper.typesByCode[11] = Operators.typeOf(float.class);
        SerializationHelper.typesByCode[14] = Operators.typeOf(int.class);
        SerializationHelper.typesByCode[15] = Operators.typeOf(long.class);
        SerializationHelper.typesByCode[16] = Operators.typeOf(long.class);
        SerializationHelper.typesByCode[17] = null;
        SerializationHelper.typesByCode[18] = Operators.typeOf(String.class);

        // codeByType is indexed by RuntimeType.getTypeCode, so its size of 30 caps the type codes
        // that getTypeCode accepts.
        SerializationHelper.codeByType = new byte[30];
        SerializationHelper.codeByType[3] = 1;
        SerializationHelper.codeByType[6] = 2;
        SerializationHelper.codeByType[4] = 3;
        SerializationHelper.codeByType[16] = 13;
        SerializationHelper.codeByType[15] = 5;
        SerializationHelper.codeByType[14] = 6;
        SerializationHelper.codeByType[7] = 7;
        SerializationHelper.codeByType[9] = 8;
        SerializationHelper.codeByType[11] = 9;
        SerializationHelper.codeByType[5] = 10;
        SerializationHelper.codeByType[13] = 11;
        SerializationHelper.codeByType[8] = 14;
        SerializationHelper.codeByType[10] = 15;
        SerializationHelper.codeByType[12] = 16;
        SerializationHelper.codeByType[18] = 18;

        // This flag is set last, so it reads true only after both tables are filled.
        SerializationHelper.initialized = true;
    }
}
