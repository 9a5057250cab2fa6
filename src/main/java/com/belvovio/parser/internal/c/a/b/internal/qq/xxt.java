/*
 * Holds an int, a float and an int copied from another xxt, a vv.qq anchor or a vv cluster. d
 * becomes true only when built from a cluster.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

public class xxt {

    public int a = 0;

    public float b = 0;

    public int c = 0;

    public boolean d = false;

    /**
     * d is not copied, so a copy always starts with d false.
     */
    public xxt(xxt other) {
        a = other.a;
        b = other.b;
        c = other.c;
    }

    public xxt(vv.qq anchor) {
        a = anchor.a;
        b = anchor.b;
        c = anchor.d;
    }

    public xxt(vv cluster) {
        a = cluster.b;
        b = cluster.c;
        c = cluster.e.size();
        d = true;
    }
}
