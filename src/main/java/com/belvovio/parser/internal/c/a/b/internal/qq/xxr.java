/*
 * Fixes fifteen numeric settings of yyy as constants: two int values of 4 and thirteen float
 * values. A subclass changes any one of them by overriding that method.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

abstract class xxr extends yyy {
    public int a() {
        return 4;
    }

    public int b() {
        return 4;
    }

    public float c() {
        return 0.60f;
    }

    public float d() {
        return 3.7f;
    }

    public float e() {
        return 0.6f;
    }

    public float f() {
        return 2.0f;
    }

    public float g() {
        return 0.25f;
    }

    public float h() {
        return 1.2f;
    }

    public float i() {
        return 0.25f;
    }

    public float j() {
        return 1.2f;
    }

    public float k() {
        return 4.0f;
    }

    public float l() {
        return 1.80f;
    }

    public float m() {
        return 2.50f;
    }

    public float n() {
        return 0.35f;
    }

    public float o() {
        return 6.10f;
    }
}
