/*
 * Gives read and write access to the fixed 12-byte DNS message header held in an ArraySegment2 of
 * boxed bytes: a 16-bit ID at bytes 0-1, flag and code bits packed into bytes 2 and 3, and four
 * 16-bit section counts at bytes 4 through 11. Every accessor indexes the segment's array relative
 * to its offset, so the header can sit inside a larger message buffer. Each bit setter masks the
 * old byte and combines it with the new bits, so only its own field changes. 16-bit fields are
 * big-endian and go through readUInt16 and writeUInt16 or the same arithmetic inline, and toString
 * reads every field back through the getters.
 */
package com.belvovio.parser.internal.core.shared.base.internal.dns;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.core.shared.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class DnsHeader {
    private ArraySegment2<Byte> segment = new ArraySegment2<>();
    /**
     * Byte size of the header, equal to the literal 12 that the constructors check and clear loops
     * over.
     */
    public static final int headerLength = 12;

    public DnsHeader(Byte[] segment) {
        this(segment, 0);
    }

    /**
     * Wraps 12 bytes starting at offset, the count the segment constructor requires; the array
     * must hold at least offset + 12 bytes for the accessors to stay in bounds.
     */
    public DnsHeader(Byte[] segment, int offset) {
        this(new ArraySegment2<Byte>(segment, offset, 12));
    }

    /**
     * Rejects any segment whose count is not 12, then hands it to copyTo with this instance's
     * segment as the target; every later accessor reads and writes through this.segment's array
     * and offset.
     */
    public DnsHeader(ArraySegment2<Byte> segment) {
        if (segment.getCount() != 12) {
            throw new ArgumentException2("Count must be 12", "segment");
        }
        segment.copyTo(this.segment);
    }

    /**
     * Writes zero to each of the 12 bytes from the segment offset, resetting the ID, every flag
     * and code, and all four counts in one pass.
     */
    public void clear() {
        for (int i = 0; i < 12; i++) {
            this.segment.getArray()[this.segment.getOffset() + i] = TypeUtils.toByte(0, 9);
        }
    }

    /**
     * Big-endian read of bytes 0 and 1: for bytes 0x12 and 0x34 the result is 0x12 * 256 + 0x34 =
     * 4660.
     */
    public int getId() {
        int id = (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 0], 6) * 256) + TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 1], 6);
        return TypeUtils.toUInt16(id, 9);
    }

    /**
     * Splits the value into a high byte (mask 0xFF00 shifted right 8) and a low byte (mask 0xFF),
     * so bits above 16 are dropped; 4660 writes 0x12 then 0x34.
     */
    public void setId(int value) {
        this.segment.getArray()[this.segment.getOffset() + 0] = TypeUtils.toByte((TypeUtils.toInt(Integer.valueOf(value), 8) & 65280) >> 8, 9);
        this.segment.getArray()[this.segment.getOffset() + 1] = TypeUtils.toByte(TypeUtils.toInt(Integer.valueOf(value), 8) & 255, 9);
    }

    /**
     * QR is the top bit (mask 128) of byte 2.
     */
    public boolean isResponse() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 128) != 0;
    }

    // true clears the QR bit (query), false sets it
    public void setResponse(boolean value) {
        if (!value) {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) | 128, 9);
        } else {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 127, 9);
        }
    }

    /**
     * Opcode occupies bits 3-6 of byte 2 (mask 120): a byte of 0x28 gives (40 & 120) >> 3 = 5, and
     * the result always lies between 0 and 15.
     */
    public byte getOpcode() {
        return (byte) ((TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 120) >> 3);
    }

    /**
     * Accepts only values registered for DnsOpCode in EnumBase and throws for anything else.
     */
    public void setOpcode(byte value) {
        if (!EnumBase.isDefined(TypeUtils.typeOf(DnsOpCode.class), TypeUtils.box(value))) {
            throw new ArgumentOutOfRangeException2("value", "Invalid DnsOpCode value");
        }
        // Mask 135 (binary 1000 0111) keeps QR, AA, TC and RD from the current byte while the
        // shifted opcode fills bits 3-6; opcode 5 contributes 40.
        int x = (value << 3) | (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 135);
        this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(x, 9);
    }

    /**
     * AA is bit 2 (mask 4) of byte 2; the setter ORs 4 to set it and ANDs 251 to clear only that
     * bit.
     */
    public boolean isAuthoritative() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 4) != 0;
    }

    public void setAuthoritative(boolean value) {
        if (value) {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) | 4, 9);
        } else {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 251, 9);
        }
    }

    /**
     * TC is bit 1 (mask 2) of byte 2; 253 clears just that bit and leaves the others.
     */
    public boolean isTruncated() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 2) != 0;
    }

    public void setTruncated(boolean value) {
        if (value) {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) | 2, 9);
        } else {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 253, 9);
        }
    }

    /**
     * RD is bit 0 (mask 1) of byte 2; 254 clears just that bit.
     */
    public boolean isRecursionDesired() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 1) != 0;
    }

    public void setRecursionDesired(boolean value) {
        if (value) {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) | 1, 9);
        } else {
            this.segment.getArray()[this.segment.getOffset() + 2] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 2], 6) & 254, 9);
        }
    }

    /**
     * RA is the top bit of byte 3; 127 clears only it and keeps the reserved bits and response
     * code.
     */
    public boolean isRecursionAvailable() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & 128) != 0;
    }

    public void setRecursionAvailable(boolean value) {
        if (value) {
            this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) | 128, 9);
        } else {
            this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & 127, 9);
        }
    }

    /**
     * Bits 4-6 of byte 3 (mask 112) shifted down give a value from 0 to 7.
     */
    public int getReservedBits() {
        return (TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & 112) >> 4;
    }

    /**
     * Range-checked to 0-7 because only three bits are available.
     */
    public void setReservedBits(int value) {
        if (value < 0 || value > 7) {
            throw new ArgumentOutOfRangeException2("value", "Must be between 0 and 7");
        }
        // Clears bits 4-6 with -113, the complement of 112, before ORing the new value so no old
        // bit survives; value 5 ends up as 0x50 in those bits.
        this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & (-113), 9);
        this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) | TypeUtils.toInt(Byte.valueOf(TypeUtils.toByte((value << 4) & 112, 9)), 6), 9);
    }

    /**
     * The response code is the low nibble of byte 3, 0 to 15.
     */
    public int getResponseCode() {
        return TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & 15;
    }

    public void setResponseCode(int value) {
        int i = value;
        if (i < 0 || i > 15) {
            throw new ArgumentOutOfRangeException2("value", "Must be between 0 and 15");
        }
        // Keeps the high nibble (RA and reserved bits) with mask 240, then ORs in the code; for
        // code 3 the low four bits become 0011.
        this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) & 240, 9);
        this.segment.getArray()[this.segment.getOffset() + 3] = TypeUtils.toByte(TypeUtils.toInt(this.segment.getArray()[this.segment.getOffset() + 3], 6) | TypeUtils.toInt(Byte.valueOf(TypeUtils.toByte(i & 15, 9)), 6), 9);
    }

    /**
     * Shared big-endian reader for the count fields, combining the two bytes as high * 256 + low.
     */
    static int readUInt16(Byte[] buffer, int offset) {
        int x = (TypeUtils.toInt(buffer[offset + 0], 6) * 256) + TypeUtils.toInt(buffer[offset + 1], 6);
        return TypeUtils.toUInt16(x, 9);
    }

    /**
     * Counterpart writer: value 1000 stores 3 and 232, since 3 * 256 + 232 = 1000; only the low 16
     * bits are kept.
     */
    static void writeUInt16(Byte[] buffer, int offset, int value) {
        buffer[offset + 0] = TypeUtils.toByte((TypeUtils.toInt(Integer.valueOf(value), 8) & 65280) >> 8, 9);
        buffer[offset + 1] = TypeUtils.toByte(TypeUtils.toInt(Integer.valueOf(value), 8) & 255, 9);
    }

    /**
     * Section counts follow the ID and flags at offsets 4 (questions), 6 (answers), 8 (authority)
     * and 10 (additional), each relative to the segment offset.
     */
    public int getQuestionCount() {
        return readUInt16(this.segment.getArray(), this.segment.getOffset() + 4);
    }

    public void setQuestionCount(int value) {
        writeUInt16(this.segment.getArray(), this.segment.getOffset() + 4, value);
    }

    public int getAnswerCount() {
        return readUInt16(this.segment.getArray(), this.segment.getOffset() + 6);
    }

    public void setAnswerCount(int value) {
        writeUInt16(this.segment.getArray(), this.segment.getOffset() + 6, value);
    }

    public int getAuthorityCount() {
        return readUInt16(this.segment.getArray(), this.segment.getOffset() + 8);
    }

    public void setAuthorityCount(int value) {
        writeUInt16(this.segment.getArray(), this.segment.getOffset() + 8, value);
    }

    public int getAdditionalCount() {
        return readUInt16(this.segment.getArray(), this.segment.getOffset() + 10);
    }

    public void setAdditionalCount(int value) {
        writeUInt16(this.segment.getArray(), this.segment.getOffset() + 10, value);
    }

    @Override
    public String toString() {
        // Puts ID and flags on the first line, then after a CRLF the response code and the four
        // counts, ending with another CRLF.
        BitStringBuilder sb = new BitStringBuilder();
        sb.appendFormat("ID: {0} QR: {1} Opcode: {2} AA: {3} TC: {4} RD: {5} RA: {6} \r\nRCode: {7} ", TypeUtils.box(getId()), TypeUtils.box(isResponse()), TypeUtils.box(getOpcode()), TypeUtils.box(isAuthoritative()), TypeUtils.box(isTruncated()), TypeUtils.box(isRecursionDesired()), TypeUtils.box(isRecursionAvailable()), TypeUtils.box(getResponseCode()));
        sb.appendFormat("Q: {0} A: {1} NS: {2} AR: {3}\r\n", TypeUtils.box(getQuestionCount()), TypeUtils.box(getAnswerCount()), TypeUtils.box(getAuthorityCount()), TypeUtils.box(getAdditionalCount()));
        return sb.toString();
    }
}
