/*
 * Holds one record of six strings plus a dpk, a maz, a double, an hxu and a list of llr values.
 * Getters share the field names, and setters overload by name or by parameter type, for example
 * w9(String), w9(dpk) and w9(double).
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class brn {
    private String w9;
    private String ky;
    private String ut;
    private String dz;
    private String v6;
    private String po;
    private dpk eb;
    private maz xb;
    private double q0;
    private hxu b4;
    /**
     * Has a getter but no setter in this class, so callers add to the list that ng() returns
     * rather than replace it.
     */
    private List<llr> ng;

    public final String w9() {
        return this.w9;
    }

    public final void w9(String value) {
        this.w9 = value;
    }

    public final String ky() {
        return this.ky;
    }

    public final void ky(String value) {
        this.ky = value;
    }

    public final String ut() {
        return this.ut;
    }

    public final void ut(String value) {
        this.ut = value;
    }

    public final String dz() {
        return this.dz;
    }

    public final void dz(String value) {
        this.dz = value;
    }

    public final String v6() {
        return this.v6;
    }

    public final void v6(String value) {
        this.v6 = value;
    }

    public final String po() {
        return this.po;
    }

    public final void po(String value) {
        this.po = value;
    }

    public final dpk eb() {
        return this.eb;
    }

    public final void w9(dpk value) {
        this.eb = value;
    }

    public final maz xb() {
        return this.xb;
    }

    public final void w9(maz value) {
        this.xb = value;
    }

    public final double q0() {
        return this.q0;
    }

    public final void w9(double value) {
        this.q0 = value;
    }

    public final hxu b4() {
        return this.b4;
    }

    public final void w9(hxu value) {
        this.b4 = value;
    }

    public final List<llr> ng() {
        return this.ng;
    }
}
