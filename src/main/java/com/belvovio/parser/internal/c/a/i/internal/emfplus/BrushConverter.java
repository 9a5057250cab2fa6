/*
 * Turns parsed EMF+ brush records into drawing brushes. toBrush unwraps the record and picks a
 * builder by its runtime type: linear, path gradient, solid, hatch or texture. Any other type
 * raises IllegalArgumentException. Colors and matrices go through ValueConverter, boundary paths
 * through DataConverter and texture images through ImageConverter. Both gradient builders share
 * createGradientStop and createPositionBlend to turn the two blend record kinds into blend
 * objects.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.drawing3.G;
import com.belvovio.parser.internal.drawing3.cL;
import com.belvovio.parser.internal.drawing3.dc;
import com.belvovio.parser.internal.graphics.path.O;
import com.belvovio.parser.internal.graphics.path.V;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Z;
import com.belvovio.parser.internal.c.a.i.internal.mC.F;
import com.belvovio.parser.internal.c.a.i.internal.mC.J;
import com.belvovio.parser.internal.c.a.i.internal.mC.R;
import com.belvovio.parser.internal.c.a.i.internal.mC.S;
import com.belvovio.parser.internal.c.a.i.internal.mC.X;
import com.belvovio.parser.internal.c.a.i.internal.mC.Y;
import com.belvovio.parser.internal.c.a.i.internal.mC.am;
import com.belvovio.parser.internal.c.a.i.internal.mC.aq;
import com.belvovio.parser.internal.c.a.i.internal.mC.ar;
import com.belvovio.parser.internal.c.a.i.internal.mC.g;
import com.belvovio.parser.internal.c.a.i.internal.mC.h;
import com.belvovio.parser.internal.c.a.i.internal.mC.i;
import com.belvovio.parser.internal.c.a.i.internal.mC.l;
import com.belvovio.parser.internal.c.a.i.internal.mC.m;
import com.belvovio.parser.internal.c.a.i.internal.mC.o;

public class BrushConverter
{
    public static com.belvovio.parser.internal.c.a.i.internal.jq.c toBrush(final o brushObject) {
        final com.belvovio.parser.internal.c.a.i.internal.mC.b brush = brushObject.a();
        if (brush instanceof R) {
            return createLinearBrush((R)brush);
        }
        if (brush instanceof X) {
            return createPathGradientBrush((X)brush);
        }
        if (brush instanceof am) {
            return toSolidBrush((am)brush);
        }
        if (brush instanceof J) {
            return createHatchBrush((J)brush);
        }
        if (brush instanceof aq) {
            return createTextureBrush((aq)brush);
        }
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static cL toSolidBrush(final am solidBrush) {
        return new cL(ValueConverter.toColor(solidBrush.a()));
    }

    private static O createLinearBrush(final R linearBrush) {
        // The gradient spans the rectangle that mJ.b.a builds from d(), with g() and b() as its
        // two end colors and 0 as the fourth argument. h() is then applied with its own setter.
        final O create = O.a(com.belvovio.parser.internal.c.a.i.internal.mJ.b.a(linearBrush.d()), ValueConverter.toColor(linearBrush.g()), ValueConverter.toColor(linearBrush.b()), 0);
        create.a(linearBrush.h());
        final S blend = linearBrush.c();
        // Blend data is optional; with no S record the brush keeps only its end colors. Each entry
        // is sent on by type: color blends (h) go to b and position blends (i) go to a. Entries of
        // any other g subtype are skipped. A null or empty entries array adds no stops, but the
        // matrix below is still applied.
        if (blend != null) {
            final g[] entries = blend.b();
            if (entries != null && entries.length > 0) {
                for (final g entry : entries) {
                    if (entry instanceof h) {
                        create.b(createGradientStop((h)entry));
                    }
                    else if (entry instanceof i) {
                        create.a(createPositionBlend((i)entry));
                    }
                }
            }
            if (blend.a() != null) {
                create.a(ValueConverter.toMatrix(blend.a()));
            }
        }
        return create;
    }

    private static V createPathGradientBrush(final X pathBrush) {
        V gradientBrush;
        // The boundary is either a path record (l), converted through DataConverter, or is
        // otherwise cast to a point list (m) and built from all its points with both flags false.
        // Any other boundary type fails with ClassCastException.
        if (pathBrush.g() instanceof l) {
            final l pathImage = (l)pathBrush.g();
            gradientBrush = new V(DataConverter.toPath(pathImage.a()));
        }
        else {
            final Z[] points = ((m)pathBrush.g()).b();
            gradientBrush = new V(com.belvovio.parser.internal.c.a.i.internal.mJ.a.a(points, 0, points.length, false, false));
        }
        gradientBrush.a(pathBrush.b());
        gradientBrush.a(ValueConverter.toColor(pathBrush.c()));
        gradientBrush.a(com.belvovio.parser.internal.c.a.i.internal.mJ.a.a(pathBrush.d()));
        gradientBrush.a(ValueConverter.toColors(pathBrush.f()));
        // h() groups optional extras, and each is applied only when present: a transform, one
        // blend that is either a color or a position blend, and a focus point copied coordinate by
        // coordinate into a drawing3.X.
        if (pathBrush.h() != null) {
            final Y brushTransform = pathBrush.h();
            if (brushTransform.a() != null) {
                gradientBrush.c(ValueConverter.toMatrix(brushTransform.a()));
            }
            if (brushTransform.b() != null) {
                if (brushTransform.b() instanceof h) {
                    gradientBrush.a(createGradientStop((h)brushTransform.b()));
                }
                else if (brushTransform.b() instanceof i) {
                    gradientBrush.a(createPositionBlend((i)brushTransform.b()));
                }
            }
            if (brushTransform.c() != null) {
                final F focusPoint = brushTransform.c();
                gradientBrush.b(new com.belvovio.parser.internal.drawing3.X(focusPoint.a(), focusPoint.b()));
            }
        }
        return gradientBrush;
    }

    private static com.belvovio.parser.internal.graphics.path.F createHatchBrush(final J hatchBrush) {
        return new com.belvovio.parser.internal.graphics.path.F(hatchBrush.c(), ValueConverter.toColor(hatchBrush.b()), ValueConverter.toColor(hatchBrush.a()));
    }

    /**
     * The image comes from ImageConverter, so it can be a bitmap or a metafile. b() of the brush
     * record is passed with it.
     */
    private static dc createTextureBrush(final aq brushData) {
        final ar textureData = brushData.c();
        final G image = ImageConverter.toImage(textureData.b());
        final dc textureBrush = new dc(image, brushData.b());
        if (textureData.a() != null) {
            textureBrush.c(ValueConverter.toMatrix(textureData.a()));
        }
        return textureBrush;
    }

    public static com.belvovio.parser.internal.c.a.i.internal.js.e createGradientStop(final h colorBlendData) {
        final com.belvovio.parser.internal.c.a.i.internal.js.e colorBlend = new com.belvovio.parser.internal.c.a.i.internal.js.e(colorBlendData.b());
        colorBlend.a(ValueConverter.toColors(colorBlendData.c()));
        colorBlend.a(colorBlendData.a());
        return colorBlend;
    }

    private static com.belvovio.parser.internal.c.a.i.internal.js.d createPositionBlend(final i blendData) {
        final com.belvovio.parser.internal.c.a.i.internal.js.d blend = new com.belvovio.parser.internal.c.a.i.internal.js.d(blendData.b());
        blend.a(blendData.c());
        // The last position is read directly, so the array must hold at least one element. For a
        // last value of 0.999995, the difference of 5e-6 is below 1e-5 and the value becomes
        // exactly 1.0. For 0.9999, the difference is 1e-4 and the value is kept.
        final float[] positions = blendData.a();
        // Snap a last position that is almost 1 to exactly 1.
        if (Math.abs(positions[positions.length - 1] - 1.0f) < 1e-05) {
            positions[positions.length - 1] = 1.0f;
        }
        blend.b(positions);
        return blend;
    }
}
