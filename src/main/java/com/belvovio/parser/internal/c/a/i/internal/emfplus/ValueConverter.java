/*
 * Static conversions from parsed EMF+ values into drawing types: ARGB ints to colors,
 * six-component matrices, image info, frame sets and fonts.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.drawing3.cQ;
import com.belvovio.parser.internal.drawing3.g;
import com.belvovio.parser.internal.drawing3.r;
import com.belvovio.parser.internal.graphics.path.R;
import com.belvovio.parser.internal.imaging.codec2.A;
import com.belvovio.parser.internal.c.a.i.internal.geometry.M;
import com.belvovio.parser.internal.c.a.i.internal.mC.G;
import com.belvovio.parser.internal.c.a.i.internal.mC.an;
import com.belvovio.parser.internal.c.a.i.internal.mC.p;

public class ValueConverter
{
    public static g toColor(final int argb) {
        return g.a(argb);
    }

    public static g[] toColors(final int[] argbs) {
        final g[] colors = new g[argbs.length];
        for (int index = 0; index < argbs.length; ++index) {
            colors[index] = toColor(argbs[index]);
        }
        return colors;
    }

    public static R toMatrix(final M m) {
        // The six components d() through i() are passed to the matrix constructor in that order.
        return new R(m.d(), m.e(), m.f(), m.g(), m.h(), m.i());
    }

    public static r toImageInfo(final G source, final boolean flag) {
        // The fifth argument is always the byte 1, and the flag is passed through unchanged.
        return new r(source.a(), source.f(), source.d(), source.e(), (byte)1, flag);
    }

    public static A toFrameSet(final com.belvovio.parser.internal.c.a.i.internal.mC.M source) {
        final A frameSet = new A();
        // The third argument is true only when b() equals 4.
        frameSet.a(source.b(), g.a(source.c()), source.b() == 4);
        return frameSet;
    }

    public static cQ toFont(final an fontData) {
        // If all seven compared fields match cQ.i(), the font starts from that instance; otherwise
        // it starts from a new cQ. Either way, the setters below copy the record's values in. c()
        // with k().a() is applied only when k().a() is non-null.
        final cQ font = isDefaultFont(fontData) ? cQ.i() : new cQ();
        font.a(fontData.a(), fontData.b());
        if (fontData.k().a() != null) {
            font.a(fontData.c(), fontData.k().a());
        }
        font.d(fontData.d());
        font.b(fontData.h());
        font.a(toPoints(fontData.k().b()));
        font.a(fontData.j());
        font.c((int)fontData.l());
        font.e(fontData.p());
        return font;
    }

    private static boolean isDefaultFont(final an fontData) {
        final cQ defaultFont = cQ.i();
        // e() is used only in this comparison; toFont does not copy it.
        return fontData.l() == defaultFont.c() && fontData.j() == defaultFont.a() && fontData.h() == defaultFont.b() && fontData.e() == defaultFont.f() && fontData.b() == defaultFont.g() && fontData.d() == defaultFont.d() && fontData.p() == defaultFont.e();
    }

    private static com.belvovio.parser.internal.c.a.i.internal.jq.e[] toPoints(final p[] array) {
        // A null array gives an empty array rather than null, so font.a always receives an array.
        if (array == null) {
            return new com.belvovio.parser.internal.c.a.i.internal.jq.e[0];
        }
        final com.belvovio.parser.internal.c.a.i.internal.jq.e[] points = new com.belvovio.parser.internal.c.a.i.internal.jq.e[array.length];
        for (int index = 0; index < array.length; ++index) {
            points[index] = new com.belvovio.parser.internal.c.a.i.internal.jq.e(array[index].a(), array[index].b());
        }
        return points;
    }
}
