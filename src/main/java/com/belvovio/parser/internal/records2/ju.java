/*
 * Long record whose data can be viewed through an xm object created on first request. Replacing
 * the data calls w9() on an existing view.
 */
package com.belvovio.parser.internal.records2;

public class ju extends hp implements yy {
    private xm w9;

    public ju(int type, int length) {
        super(type, length);
    }

    @Override
    public byte[] ky() {
        return super.ky();
    }

    @Override
    protected final void w9(byte[] value) {
        super.w9(value);
        if (w9 != null) {
            w9.w9();
        }
    }

    /**
     * Returns the same array as ky().
     */
    @Override
    public final byte[] dz() {
        return ky();
    }

    /**
     * Returns object representing items of record, created on first use.
     */
    public final xm v6() {
        if (w9 == null) {
            w9 = new xm(this);
        }
        return w9;
    }
}
