/*
 * Builds a pen from a parsed pen record. The brush comes from BrushConverter.toBrush, the width is
 * converted by kf.e.a, and optional settings are copied from the options record one flag bit at a
 * time. Line caps go through toLineCap, which builds either a custom path cap or an adjustable
 * cap.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.drawing3.S;
import com.belvovio.parser.internal.graphics.path.B;
import com.belvovio.parser.internal.graphics.path.n;
import com.belvovio.parser.internal.c.a.i.internal.mC.A;
import com.belvovio.parser.internal.c.a.i.internal.mC.ab;
import com.belvovio.parser.internal.c.a.i.internal.mC.ac;
import com.belvovio.parser.internal.c.a.i.internal.mC.ad;
import com.belvovio.parser.internal.c.a.i.internal.mC.y;
import com.belvovio.parser.internal.c.a.i.internal.mC.z;

public class PenConverter
{
    public static S toPen(final ab penObject) {
        final S pen = new S(BrushConverter.toBrush(penObject.c()));
        final ac data = penObject.b();
        final float width = data.c();
        // The width is passed to kf.e.a with b() and the constant 2, and the double result is cast
        // back to float.
        pen.c((float)com.belvovio.parser.internal.c.a.i.internal.kf.e.a(data.b(), 2, (double)width));
        final ad options = data.d();
        // Flags are read only when the options record exists; with a null record, every flag is
        // ignored. Each of the thirteen bits from 0x1 to 0x1000 gates one setter, so flags of 0x81
        // apply only the matrix and options.h(). Setters that share names such as a and b are told
        // apart by argument type.
        if (options != null) {
            final int flags = data.a();
            if ((flags & 0x1) > 0) {
                pen.a(ValueConverter.toMatrix(options.a()));
            }
            if ((flags & 0x2) > 0) {
                pen.d(options.b());
            }
            if ((flags & 0x4) > 0) {
                pen.e(options.c());
            }
            if ((flags & 0x8) > 0) {
                pen.f(options.d());
            }
            if ((flags & 0x10) > 0) {
                pen.b(options.e());
            }
            if ((flags & 0x20) > 0) {
                pen.c(options.f());
            }
            if ((flags & 0x40) > 0) {
                pen.b(options.g());
            }
            if ((flags & 0x80) > 0) {
                pen.a(options.h());
            }
            if ((flags & 0x100) > 0) {
                pen.b(options.i().a());
            }
            if ((flags & 0x200) > 0) {
                pen.a(options.j());
            }
            if ((flags & 0x400) > 0) {
                pen.a(options.k().a());
            }
            if ((flags & 0x800) > 0) {
                pen.b(toLineCap(options.l().a()));
            }
            if ((flags & 0x1000) > 0) {
                pen.a(toLineCap(options.m().a()));
            }
        }
        return pen;
    }

    /**
     * Kind 0 is a custom path cap. Kind 1 is an adjustable cap. Any other kind reaches the throw.
     */
    private static n toLineCap(final y lineCap) {
        switch (lineCap.a()) {
            case 0: {
                return toCustomLineCap((A)lineCap.b());
            }
            case 1: {
                return toAdjustableLineCap((z)lineCap.b());
            }
            default: {
                break;
            }
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + lineCap.a());
    }

    /**
     * The fill path comes from k().a().a() and the stroke path from k().b().b(). Either one is
     * null when k() or its part is absent, and the cap is built from whatever is present.
     */
    private static n toCustomLineCap(final A capData) {
        final B fillData = (capData.k() != null && capData.k().a() != null) ? DataConverter.toPath(capData.k().a().a()) : null;
        final B strokeData = (capData.k() != null && capData.k().b() != null) ? DataConverter.toPath(capData.k().b().b()) : null;
        final n lineDecoration = new n(fillData, strokeData);
        lineDecoration.a(capData.b());
        lineDecoration.d(capData.c());
        lineDecoration.a(capData.d(), capData.e());
        lineDecoration.b(capData.f());
        lineDecoration.e(capData.h());
        return lineDecoration;
    }

    /**
     * a(), b() and d() go to the constructor. c(), e() with f(), g() and i() are applied through
     * setters.
     */
    private static com.belvovio.parser.internal.c.a.i.internal.js.b toAdjustableLineCap(final z adjustableCapData) {
        final com.belvovio.parser.internal.c.a.i.internal.js.b adjustableLineCap = new com.belvovio.parser.internal.c.a.i.internal.js.b(adjustableCapData.a(), adjustableCapData.b(), adjustableCapData.d());
        adjustableLineCap.b(adjustableCapData.c());
        adjustableLineCap.a(adjustableCapData.e(), adjustableCapData.f());
        adjustableLineCap.b(adjustableCapData.g());
        adjustableLineCap.e(adjustableCapData.i());
        adjustableLineCap.e(adjustableCapData.i());
        return adjustableLineCap;
    }
}
