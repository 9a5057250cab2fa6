/*
 * Packs an operand descriptor into one 16-bit word: a 9-bit code, a one-bit flag, a 3-bit kind and
 * a 3-bit type. decode splits the word and encode builds it again, and read and write move that
 * word through BitUtils. The static createEntry helpers build a ReservedEntry from a spec word
 * plus raw bytes, a short or an int, and they clamp numeric values first. Two nested classes
 * register readable names for kind and element constants.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class OperandSpec extends Operand {
    private boolean flag;
    private short code;
    private int kind;
    private int type;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short value) {
        code = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public OperandSpec(int value) {
        decode(value);
    }

    public OperandSpec() {
    }

    @Override
    public String toString() {
        // Shows the encoded word as a decimal number, for example 50693 for the spec traced at
        // decode.
        return StringHelper.format("{0}", new Object[]{Integer.valueOf(encode())});
    }

    @Override
    protected void read(BinaryReader reader) {
        decode(BitUtils.readUInt16(reader));
    }

    @Override
    protected void write(BinaryWriter writer) {
        BitUtils.writeUInt16(writer, encode());
    }

    /**
     * Bits 0-8 give the code, bit 9 the flag, bits 10-12 the kind and bits 13-15 the type. For
     * example, 50693 = 6<<13 | 1<<10 | 512 | 5, which decodes to type 6, kind 1, flag true and
     * code 5.
     */
    public void decode(int value) {
        setCode((short) (value & 0x1ff));
        setFlag((value & 0x200) == 512);
        setKind((value >> 10) & 0x7);
        setType((value >> 13) & 0x7);
    }

    /**
     * This is the inverse of decode. The setters do not mask, so a code above 511, or a kind or
     * type above 7, spills into neighbouring or higher bits and changes the encoded word.
     */
    public int encode() {
        return (getType() << 13) | (getKind() << 10) | (isFlag() ? 512 : 0) | getCode();
    }

    /**
     * The given bytes become the entry's data unchanged. setSpec runs first, so the entry's level
     * already matches the spec when the data is stored.
     */
    public static ReservedEntry createEntry(int spec, byte[] data) {
        ReservedEntry e = new ReservedEntry();
        e.setSpec(new OperandSpec(spec));
        e.fromBytes(data);
        return e;
    }

    /**
     * Only the listed spec words have a range, and any other word returns the value unchanged. For
     * example, clamp(19011, 5000) gives 3276 and clamp(42003, -7) gives 0.
     */
    private static int clamp(int spec, int value) {
        // Clamps arguments to a fixed range per operand code.
        switch (spec) {
            case 19011:
                value = value < 2 ? 2 : value;
                value = value > 3276 ? 3276 : value;
                break;
            case 33816:
            case 33817:
                value = value < -31679 ? -31679 : value;
                value = value > 31681 ? 31681 : value;
                break;
            case 42003:
            case 42004:
                value = value < 0 ? 0 : value;
                value = value > 31680 ? 31680 : value;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * The clamped result is narrowed back to short, which every listed range fits, and then stored
     * as two bytes.
     */
    public static ReservedEntry createEntry(int spec, short value) {
        value = (short) clamp(spec, value);
        ReservedEntry e = new ReservedEntry();
        e.setSpec(new OperandSpec(spec));
        e.fromBytes(BitUtils.toBytes16(value));
        return e;
    }

    /**
     * After clamping, the int is converted to a float before its bytes are taken, so the data
     * holds the float encoding of the value, not its integer bytes.
     */
    public static ReservedEntry createEntry(int spec, int value) {
        value = clamp(spec, value);
        ReservedEntry e = new ReservedEntry();
        e.setSpec(new OperandSpec(spec));
        e.fromBytes(BitUtils.toBytes((float) value));
        return e;
    }

    /**
     * Names for the eight 3-bit values 0 to 7, registered with EnumBase so each constant has a
     * string form.
     */
    public static final class OperandKind extends EnumBase {
        private OperandKind() {
        }

        public static final int TOGGLE_OPERAND = 0;
        public static final int BYTE1 = 1;
        public static final int BYTE2 = 2;
        public static final int BYTE4 = 3;
        public static final int BYTE24 = 4;
        public static final int BYTE25 = 5;
        public static final int VARIABLE = 6;
        public static final int BYTE3 = 7;

        static {
            register(new EnumRegistration(OperandKind.class, Integer.class) {{
                addConstant("ToggleOperand", TOGGLE_OPERAND);
                addConstant("Byte1", BYTE1);
                addConstant("Byte2", BYTE2);
                addConstant("Byte4", BYTE4);
                addConstant("Byte24", BYTE24);
                addConstant("Byte25", BYTE25);
                addConstant("Variable", VARIABLE);
                addConstant("Byte3", BYTE3);
            }});
        }
    }

    /**
     * Names for five constants numbered 1 to 5; 0 has no name here.
     */
    public static final class ElementKind extends EnumBase {
        private ElementKind() {
        }

        public static final int PARAGRAPH = 1;
        public static final int CHARACTER = 2;
        public static final int PICTURE = 3;
        public static final int SECTION = 4;
        public static final int TABLE = 5;

        static {
            register(new EnumRegistration(ElementKind.class, Integer.class) {{
                addConstant("Paragraph", PARAGRAPH);
                addConstant("Character", CHARACTER);
                addConstant("Picture", PICTURE);
                addConstant("Section", SECTION);
                addConstant("Table", TABLE);
            }});
        }
    }
}
