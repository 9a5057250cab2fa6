/*
 * Pairs a code byte, an extra byte and an int value with its own Holder. A token is built empty,
 * from a string, or from an int table with three values per entry. The private constructor copies
 * the given holder into the token's own, and getHolder returns that instance, so changes through
 * it alter the token. toString joins the CodeType name of code with the value.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.codes.CodeType;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Holder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class Token {

    private final Holder holder = new Holder();
    private byte code;
    private byte extra;
    private int value;

    private Token(byte code, byte extra, int value, Holder source) {
        this.code = code;
        this.extra = extra;
        this.value = value;
        source.copyTo(this.holder);
    }

    public static Token createEmpty() {
        Holder holder = new Holder();
        holder.empty = true;
        holder.text = null;
        return new Token((byte) 12, (byte) 0, 0, holder.copy());
    }

    public Holder getHolder() {
        return holder;
    }

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getExtra() {
        return extra;
    }

    public void setExtra(byte extra) {
        this.extra = extra;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public static Token ofString(String text) {
        Holder holder = new Holder();
        holder.text = text;
        holder.empty = false;
        // Code 0, and the holder is marked non-empty even when text is null.
        return new Token((byte) 0, (byte) 0, 0, holder.copy());
    }

    // Each table entry takes three ints: code, extra, value.
    public static Token fromTable(int[] table, int index) {
        int offset = index * 3;
        // Narrowing to byte keeps only the low 8 bits, so a table value of 300 becomes 44.
        byte code = (byte) table[offset];
        byte extra = (byte) table[offset + 1];
        int value = table[offset + 2];
        Holder holder = new Holder();
        holder.empty = true;
        return new Token(code, extra, value, holder.copy());
    }

    @Override
    public String toString() {
        return StringHelper.concat(new Object[]{EnumConverter.getName(CodeType.class, code), (Object) Integer.valueOf(value)});
    }
}
