package com.belvovio.parser.internal.records2;

public class km extends nj {
    private byte[] w9;

    public km() {
        gg().w9(4024);

        w9 = new byte[0];
    }

    public final byte[] ky() {
        return w9;
    }

    public final void w9(byte[] value) {
        w9 = value;
    }

    /**
     * Реализация считывания из потока.
     */
    @Override
    protected void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        // The body length comes from the header, so all remaining body bytes are kept as is.
        w9 = reader.xb(gg().v6());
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
        // The size follows the array, so replacing it through w9(byte[]) changes the record size.
        return w9.length;
    }
}
