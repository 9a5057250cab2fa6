package com.belvovio.parser.internal.records2;

public class jl extends nj {
    private byte w9;

    jl() {
        // Sets the record type on the header.
        gg().w9(1060);
    }

    /**
     * Реализация считывания из потока.
     */
    @Override
    protected void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        w9 = reader.kx();
    }

    /**
     * Реализация записи в поток
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        writer.w9(w9);
    }

    /**
     * Значение получить размер области в потоке не включая область заголовка
     */
    @Override
    public int w9() {
        // Fixed one-byte body, the flags byte.
        return 1;
    }

    /**
     * Whether bit 0 of the flags byte is set.
     */
    public final boolean ky() {
        // The mask with 0xff keeps sign extension of the byte from affecting the test.
        return (w9 & 0xff & 1) == 1;
    }

    /**
     * Whether bit 1 of the flags byte is set.
     */
    public final boolean ut() {
        return (w9 & 0xff & 2) == 2;
    }

    /**
     * Whether bit 3 of the flags byte is set.
     */
    public final boolean dz() {
        return (w9 & 0xff & 8) == 8;
    }
}
