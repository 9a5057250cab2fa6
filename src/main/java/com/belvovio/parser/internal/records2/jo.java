/*
 * Record that holds a number dz (default 16), eight single-byte slots and a long value po,
 * serialized ahead of the part the base class reads and writes.
 */
package com.belvovio.parser.internal.records2;

public class jo extends ut {
    private int dz;
    private final int[] v6 = new int[8];
    private long po;

    public jo() {
        gg().w9(1007);
        gg().w9((byte) 2);

        dz = 16;
        for (int i = 0; i < v6.length; i++) {
            v6[i] = 0;
        }
    }

    /**
     * Реализация считывания из потока.
     */
    @Override
    protected void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        // Fields are read in the order they are written: dz, the eight slots, po, then the base
        // part. Changing one side requires changing the other.
        dz = reader.zy();
        for (int i = 0; i < 8; i++) {
            v6[i] = reader.kx() & 0xff;
        }
        po = reader.gm();

        super.w9(reader);
    }

    /**
     * Реализация записи в поток
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        writer.w9(dz & 0xffffffffL);
        for (int i = 0; i < 8; i++) {
            // Only the low 8 bits of each slot reach the stream. The reader masks each byte to
            // 0..255.
            writer.w9((byte) v6[i]);
        }
        writer.w9(po);

        super.w9(writer);
    }

    /**
     * Значение получить размер области в потоке не включая область заголовка
     */
    @Override
    public int w9() {
        // The 16 bytes cover dz, the eight slots and po, which come before the base part.
        return 16 + super.w9();
    }

    public final int eb() {
        return dz;
    }

    public final void w9(int value) {
        dz = value;
    }

    /**
     * The eight slot bytes, each stored as an unsigned value.
     */
    public final int[] xb() {
        // Returns the live array, so changes made through it alter what w9(writer) emits.
        return v6;
    }

    public final long q0() {
        return po;
    }

    public final void w9(long value) {
        po = value;
    }

    public final void ky(long value) {
        w9 = value;
    }
}
