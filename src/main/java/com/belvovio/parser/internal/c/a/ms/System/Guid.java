package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * System.Guid: a 128-bit identifier, written as xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.
 */
public class Guid extends Struct<Guid> {

    /**
     * Sixteen bytes in all: a is 4, b and c are 2 each, and d is 8.
     */
    private int a;
    private short b;
    private short c;
    private final byte[] d = new byte[8];

    public Guid() {
    }

    public Guid(int a, short b, short c, byte d, byte e, byte f, byte g, byte h, byte i, byte j, byte k) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d[0] = d;
        this.d[1] = e;
        this.d[2] = f;
        this.d[3] = g;
        this.d[4] = h;
        this.d[5] = i;
        this.d[6] = j;
        this.d[7] = k;
    }

    @Override
    public void CloneTo(Guid that) {
        that.a = a;
        that.b = b;
        that.c = c;
        // d is final, so the bytes are copied into that's own array rather than shared.
        System.arraycopy(d, 0, that.d, 0, 8);
    }

    @Override
    public Guid Clone() {
        Guid copy = new Guid();
        CloneTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Guid)) {
            return false;
        }
        Guid that = (Guid) obj;
        return a == that.a && b == that.b && c == that.c && java.util.Arrays.equals(d, that.d);
    }

    @Override
    public int hashCode() {
        return a ^ ((b << 16) | (c & 0xFFFF)) ^ ((d[2] & 0xFF) << 24 | (d[7] & 0xFF));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(36);
        // Masking prints a negative short as four hex digits, e.g. (short) -1 as ffff. %x already
        // prints a negative int as eight.
        sb.append(String.format("%08x-%04x-%04x-", a, b & 0xFFFF, c & 0xFFFF));
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                sb.append('-');
            }
            sb.append(String.format("%02x", d[i] & 0xFF));
        }
        return sb.toString();
    }
}
