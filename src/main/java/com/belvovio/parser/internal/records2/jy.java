/*
 * Reads, writes and sizes a path record. It stores an ANSI path as a count of leading "..\" tokens
 * plus the remaining text in code page 1252, followed by a value dz, fixed filler bytes and an
 * optional Unicode path area. The ANSI setter recounts the prefix tokens, so the count and the
 * string agree however the path arrives. The v6(), xb() and ut() size methods compute the byte
 * counts that w9(writer) emits, so they must change together with it.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

public final class jy extends om {
    private int w9;
    private String ky;
    private String ut;
    private int dz = 65535;
    /**
     * Bytes that follow the Unicode path inside its declared area. They are kept only when that
     * area is larger than the path plus its 6 header bytes.
     */
    private byte[] v6;

    public jy() {
        w9((String) null);
        ky(null);
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.ms.System.rv w9() {
        return wa.ky;
    }

    /**
     * @return Count of tokens. Token is "..\", not single symbol!
     */
    public final int ky() {
        return com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(w9);
    }

    /**
     * Size of the ANSI path without its prefixes, including the null terminator.
     */
    public final long v6() {
        // Prefix tokens take 3 characters each and are not stored, and 1 is added for the
        // terminator. For "..\..\X.JPG" (11 characters, 2 tokens) this gives 11 - 6 + 1 = 6, and a
        // null path gives 1.
        return (ky != null ? ky.length() - (w9 & 0xffff) * 3 : 0) + 1 & 0xffffffffL;
    }

    /**
     * In format of “..\..\X.JPG”.
     */
    public final String po() {
        return ky;
    }

    /**
     * In format of “..\..\X.JPG”.
     */
    public final void w9(String value) {
        if (value != null) {
            int count = ut(value);
            // The limit applies to the text after the prefixes, which is the only part stored in
            // the stream.
            if (value.length() - (count & 0xffff) * 3 > 32767) {
                throw new ArgumentException("AnsiPath length can't be more than 32767 (with null-terminator inclusive).");
            }

            w9 = count;
            ky = value;
        } else {
            w9 = 0;
            ky = null;
        }
    }

    /**
     * Counts the leading "..\" or "../" tokens of the path.
     */
    private static int ut(String path) {
        if (path == null) {
            return 0;
        }

        int i = 0;
        // The length test requires at least one character after each token, so "..\" alone counts
        // 0 and "..\..\X" counts 2. Either slash is accepted.
        while (path.length() > (i & 0xffff) * 3 + 3 && path.charAt((i & 0xffff) * 3) == '.'
                && path.charAt((i & 0xffff) * 3 + 1) == '.'
                && (path.charAt((i & 0xffff) * 3 + 2) == '\\' || path.charAt((i & 0xffff) * 3 + 2) == '/')) {
            i++;
        }

        return i;
    }

    public final int eb() {
        return com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(dz);
    }

    public final void w9(int value) {
        dz = value;
    }

    public final long xb() {
        // The area is 6 bytes of length and marker fields plus 2 bytes per character, so "AB"
        // gives 10. An empty or null path gives 0, and then no area is written.
        return (ut != null && ut.length() > 0 ? ut.length() * 2 + 6 : 0) & 0xffffffffL;
    }

    public final long q0() {
        return (ut != null && ut.length() > 0 ? ut.length() * 2 : 0) & 0xffffffffL;
    }

    public final String b4() {
        return ut;
    }

    public final void ky(String value) {
        ut = value;
    }

    /**
     * Total size of the record in the stream.
     */
    @Override
    public long ut() {
        // The fixed parts are 6 bytes for the prefix count and ANSI size, 2 for dz, 2 for the
        // constant, 16 and 4 filler bytes, and 4 for the Unicode area size. The total is 34 plus
        // the ANSI size and the Unicode area.
        return ((((((6L + (v6() & 0xffffffffL) & 0xffffffffL) + 2L & 0xffffffffL) + 2L & 0xffffffffL) + 16L
                & 0xffffffffL) + 4L & 0xffffffffL) + 4L & 0xffffffffL)
                + (((xb() & 0xffffffffL) > 0L ? xb() : 0L) & 0xffffffffL) & 0xffffffffL;
    }

    /**
     * Reads single record from already open binary stream.
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        int prefixCount = reader.j3(); // 2 byte
        long ansiLength = reader.gm();
        com.belvovio.parser.internal.c.a.s.internal.fb.tm path = new com.belvovio.parser.internal.c.a.s.internal.fb.tm();
        // A size of 0 or 1 carries no path characters. The terminator byte is consumed below
        // either way.
        if ((ansiLength & 0xffffffffL) > 1L) {
            if ((ansiLength & 0xffffffffL) - 1L > 32767L) {
                throw new ArgumentException("AnsiPath length can't be more than 32767 (with null-terminator inclusive).");
            }

            // Decodes size - 1 bytes as code page 1252, then prepends ".." and the kx.ut_3
            // separator once per stored token. The w9(String) call recounts those tokens.
            path.w9(com.belvovio.parser.internal.c.a.s.internal.fb.hk.dz(1252).ky(reader.xb((int) ansiLength - 1)));
            for (int i = 0; i < (prefixCount & 0xffff); i++) {
                path.ky(0, com.belvovio.parser.internal.c.a.s.internal.q3.kx.ut_3);
                path.w9(0, "..");
            }

            w9(path.toString());
        }

        // Consumes the ANSI terminator that v6() counts.
        reader.kx(); // 0x0

        w9(reader.j3());

        // This value is discarded on reading, and the writer puts the constant 57005 in its place.
        reader.j3(); // 2 byte

        reader.xb(16); // 16 byte

        reader.xb(4); // 4 byte

        long unicodeSize = reader.gm();
        if ((unicodeSize & 0xffffffffL) > 0L) {
            long unicodeLength = reader.gm();
            // An area size from 1 to 5 always fails, because size - 6 is then negative. The length
            // counts bytes, not characters.
            if ((unicodeSize & 0xffffffffL) > Integer.MAX_VALUE
                    || (unicodeLength & 0xffffffffL) > (unicodeSize & 0xffffffffL) - 6L) {
                throw new ArgumentException("Unicode path length exceeds the size of the Unicode path area.");
            }

            reader.j3();

            ky(com.belvovio.parser.internal.c.a.s.internal.fb.hk.kx().ky(reader.xb((int) unicodeLength)));

            if ((unicodeSize & 0xffffffffL) > ((unicodeLength & 0xffffffffL) + 6L & 0xffffffffL)) {
                v6 = reader.xb((int) unicodeSize - 6 - (int) unicodeLength);
            }
        }
    }

    /**
     * Writes record to already open binary stream.
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        // Writes fields in the order w9(reader) reads them. The ANSI text leaves out the prefix
        // characters, which only the count represents.
        writer.w9(com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(ky()));
        writer.w9(v6());
        if ((v6() & 0xffffffffL) > 1L) {
            writer.w9(com.belvovio.parser.internal.c.a.s.internal.fb.hk.dz(1252)
                    .dz(com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(po(), (ky() & 0xffff) * 3)));
        }

        writer.w9((byte) 0);

        writer.w9(com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(eb()));

        writer.w9(com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(57005));

        writer.w9(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

        writer.w9(new byte[] {0, 0, 0, 0});

        writer.w9(xb());

        if ((xb() & 0xffffffffL) > 0L) {
            writer.w9(q0());

            // Marker written where the reader skips a value with j3().
            writer.w9(3);
            writer.w9(com.belvovio.parser.internal.c.a.s.internal.fb.hk.kx().dz(b4()));
        }
    }

    /**
     * Returns the Unicode path if present, otherwise the ANSI path.
     */
    @Override
    public String dz() {
        return (b4() != null) ? b4() : po();
    }
}
