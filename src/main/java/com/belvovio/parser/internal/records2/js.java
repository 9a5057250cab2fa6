package com.belvovio.parser.internal.records2;

public class js extends sj {
    private int w9;

    public js(dx header) {
        super(header);
        // The record type is fixed by this class, whatever the supplied header holds.
        gg().w9(3998);
    }

    /**
     * Реализация считывания из потока.
     */
    @Override
    protected void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        w9 = reader.zy();
    }

    /**
     * Реализация записи в поток
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        writer.ky(w9);
    }

    /**
     * Значение получить размер области в потоке не включая область заголовка
     */
    @Override
    public int w9() {
        // Fixed body: one 4-byte integer.
        return 4;
    }

    public final int ky() {
        return w9;
    }

    public final void w9(int value) {
        w9 = value;
    }
}
