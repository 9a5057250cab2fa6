/*
 * Holds the resolved state of a gradient fill: shape, direction, linear angle and scaling, tile
 * flip, two transforms and a list of stops. applyLocalData builds it in layers. It copies
 * inherited data with copyFrom, then overlays a GradientFormat through applyFormat, where -1 or
 * NaN fields count as unset and keep the inherited value. applySlideData resolves each stop
 * against a slide. buildColorStops turns the stops into a sorted position-to-color list, adding
 * gamma-corrected in-between stops for simple two- and three-stop gradients. isEffectiveEqual
 * compares two instances using fields chosen by the shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.office.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.slides.ms.System.MathHelper;

import java.util.Iterator;

final class GradientFormatData extends FormatDataBase<GradientFormat, GradientFormatData> implements IGradientFormatEffectiveData {
    int tileFlip;

    /**
     * -1 means no direction yet; applyFormat turns it into 0 when neither the format nor the
     * inherited data supplies one.
     */
    int gradientDirection;

    float linearGradientAngle;

    boolean linearGradientScaled;

    /**
     * isEffectiveEqual compares angle and scaling for shape 0, stops for shapes 1 to 3, and
     * nothing more for other codes. applyFormat gives shape 2 direction 4 when no direction is
     * set.
     */
    byte gradientShape;

    private GradientStopCollectionEffectiveData stops = new GradientStopCollectionEffectiveData ();

    /**
     * transform takes the matrix of a format's cache; altTransform takes the format's bounds
     * whenever applyFormat sets a direction.
     */
    private Transform transform;
    private Transform altTransform;

    /**
     * Starts with no stops, fresh transforms and direction -1, the same state that reset restores.
     */
    GradientFormatData() {
        stops.clear ();
        transform = new Transform ();
        altTransform = new Transform ();
        gradientDirection = -1;
    }

    /**
     * Brings every field back to its constructed state so the instance can be reused; the scalar
     * fields are zeroed explicitly because they may hold values from an earlier use.
     */
    final void reset() {
        stops.clear ();
        transform.reset ();
        altTransform.reset ();
        gradientDirection = -1;
        gradientShape = 0;
        tileFlip = 0;
        linearGradientAngle = 0;
        linearGradientScaled = false;
    }

    @Override
    public final int getTileFlip() {
        return tileFlip;
    }

    @Override
    public final int getGradientDirection() {
        return gradientDirection;
    }

    @Override
    public final float getLinearGradientAngle() {
        return linearGradientAngle;
    }

    @Override
    public final boolean getLinearGradientScaled() {
        return linearGradientScaled;
    }

    @Override
    public final byte getGradientShape() {
        return gradientShape;
    }

    @Override
    public final IGradientStopCollectionEffectiveData getGradientStops() {
        return stops;
    }

    final Transform getTransform() {
        return transform;
    }

    final Transform getAltTransform() {
        return altTransform;
    }

    private static float pow(float value, float power) {
        return (float) MathHelper.pow ( value, power );
    }

    /**
     * Undoes powGamma: 0.5 raised to 2.2 is about 0.218, and 0.218 raised to 1/2.2 is back at 0.5.
     */
    private static float powInverseGamma(float value) {
        return (float) MathHelper.pow ( value, 1f / 2.2f );
    }

    private static float powGamma(float value) {
        return (float) MathHelper.pow ( value, 2.2f );
    }

    private static float powWithGamma(float value, float gamma) {
        return (float) MathHelper.pow ( value, gamma );
    }

    /**
     * Returns null when there are fewer than two stops. Otherwise it merges stops that share a
     * position, pads the end at 1 with the highest-positioned color and makes sure at least two
     * keys exist, then may add eased stops.
     */
    final SortedList<Float, Color2> buildColorStops() {
        if (stops.size () < 2) {
            return null;
        }

        SortedList<Float, Color2> colors = new SortedList<Float, Color2> ();

        float maxPosition = -1;
        Color2 endColor = Color2.EMPTY.copy ();

        Iterator iterator = stops.iterator ();
        try {
            while (iterator.hasNext ()) {
                GradientStopEffectiveData stop = (GradientStopEffectiveData) iterator.next ();

                // The first stop at a position takes that key. A repeat at or below 1e-6
                // overwrites it, so the last stop at 0 wins. A repeat strictly inside (0, 1) with
                // a different color is added 1e-7 further on, which gives a hard edge: (0.5 red)
                // then (0.5 blue) gives red at 0.5 and blue just after it. Repeats at 1, or with
                // the same color, are dropped.
                if (!colors.containsKey ( stop.getPosition () )) {
                    colors.addItem ( stop.getPosition (), stop.getColorValue ().copy () );
                } else if (stop.getPosition () <= 1e-06f) {
                    colors.set_Item ( stop.getPosition (), stop.getColorValue ().copy () );
                } else if (!(((stop.getPosition () == 0) || (stop.getPosition () == 1) || (!Color2.notEqual ( ((Color2) colors.get_Item ( stop.getPosition () )), stop.getColorValue () ))))) {
                    colors.addItem ( stop.getPosition () + 1e-07f, stop.getColorValue ().copy () );
                }

                // Uses >= so that among stops sharing the highest position, the later one supplies
                // the end color.
                if ((stop.getPosition () >= maxPosition)) {
                    maxPosition = stop.getPosition ();
                    stop.getColorValue ().copyTo ( endColor );
                }
            }
        } finally {
            if (ObjectCasts.isDisposable ( (Object) iterator, IDisposable.class )) {
                ((IDisposable) (Object) iterator).dispose ();
            }
        }

        // A last key below 1 gets the end color appended at 1; for example, stops at 0 and 0.6
        // gain a copy of the 0.6 color at 1.
        if (((float) colors.getKeys ().get_Item ( colors.size () - 1 ) < 1)) {
            colors.addItem ( 1f, ((Color2) endColor).copy () );
        }

        // Reached only when every stop collapsed onto a single key at 1 or above; that color is
        // copied to 0 so two keys exist.
        if ((colors.size () == 1)) {
            colors.addItem ( 0f, ((Color2) colors.getValues ().get_Item ( 0 )).copy () );
        }

        // Two- and three-stop gradients get extra stops so the blend follows a gamma-corrected curve.
        if ((stops.size () == 2) && (colors.size () == 2) && ((float) colors.getKeys ().get_Item ( 0 ) == 0) && ((float) colors.getKeys ().get_Item ( 1 ) == 1)) {
            // Only two original stops sitting exactly at 0 and 1 with different colors get here.
            Color2 oldStartColor = ((Color2) colors.getValues ().get_Item ( 0 )).copy ();
            Color2 oldEndColor = ((Color2) colors.getValues ().get_Item ( 1 )).copy ();

            if (!oldEndColor.equals ( (Color2) ((Color2) oldStartColor).copy () )) {
                // Alpha is interpolated directly, while color channels are raised to 2.2 so the
                // blend runs in linear light before powInverseGamma encodes it back.
                float x1 = (((Color2) oldStartColor).getA () & 255) / 255f;
                float r1 = GradientFormatData.powGamma ( (((Color2) oldStartColor).getR () & 255) / 255f );
                float g1 = GradientFormatData.powGamma ( (((Color2) oldStartColor).getG () & 255) / 255f );
                float b1 = GradientFormatData.powGamma ( (((Color2) oldStartColor).getB () & 255) / 255f );

                float x2 = (((Color2) oldEndColor).getA () & 255) / 255f;
                float r2 = GradientFormatData.powGamma ( (((Color2) oldEndColor).getR () & 255) / 255f );
                float g2 = GradientFormatData.powGamma ( (((Color2) oldEndColor).getG () & 255) / 255f );
                float b2 = GradientFormatData.powGamma ( (((Color2) oldEndColor).getB () & 255) / 255f );

                colors.setCapacity ( 2 + WEIGHTS.length * 2 );
                // Adds ten stops in mirrored pairs. At OFFSETS[i] the channels have moved
                // WEIGHTS[i] of the way and alpha OFFSETS[i] of the way; at 1-OFFSETS[i] these
                // become 1-WEIGHTS[i] and 1-OFFSETS[i]. For i=0 the stop sits at 0.05 with the
                // channels 1.4% along in linear light and alpha 5% along.
                for (int i = 0; i < WEIGHTS.length; i++) {
                    colors.addItem ( OFFSETS[ i ], new RenderContext3 ( x1 + (x2 - x1) * OFFSETS[ i ], GradientFormatData.powInverseGamma ( r1 + (r2 - r1) * WEIGHTS[ i ] ), GradientFormatData.powInverseGamma ( g1 + (g2 - g1) * WEIGHTS[ i ] ), GradientFormatData.powInverseGamma ( b1 + (b2 - b1) * WEIGHTS[ i ] ) ).toDrawingColor ().copy () );
                    colors.addItem ( 1f - OFFSETS[ i ], new RenderContext3 ( x1 + (x2 - x1) * (1f - OFFSETS[ i ]), GradientFormatData.powInverseGamma ( r1 + (r2 - r1) * (1f - WEIGHTS[ i ]) ), GradientFormatData.powInverseGamma ( g1 + (g2 - g1) * (1f - WEIGHTS[ i ]) ), GradientFormatData.powInverseGamma ( b1 + (b2 - b1) * (1f - WEIGHTS[ i ]) ) ).toDrawingColor ().copy () );
                }
            }
        } else if ((stops.size () == 3) && (colors.size () == 3) && ((Color2) colors.getValues ().get_Item ( 0 )).equals ( (Color2) ((Color2) colors.getValues ().get_Item ( 2 )).copy () ) && ((float) colors.getKeys ().get_Item ( 0 ) == 0) && ((float) colors.getKeys ().get_Item ( 2 ) == 1)) {
            Color2 oldStartColor = ((Color2) colors.getValues ().get_Item ( 0 )).copy ();
            // Here the "end" color is the middle stop's color, because index 1 is read.
            Color2 oldEndColor = ((Color2) colors.getValues ().get_Item ( 1 )).copy ();

            if (!oldEndColor.equals ( (Color2) ((Color2) oldStartColor).copy () )) {
                colors.setCapacity ( 2 + WEIGHTS.length * 2 );

                // Sample points are scaled into [0, mid] and [mid, 1]: with mid 0.4 and offset 0.1
                // they land at 0.04, 0.36, 0.94 and 0.46.
                float oldMidPos = (float) colors.getKeys ().get_Item ( 1 );

                // Copies are taken so that the translucent case can swap arrays without changing
                // the shared constants.
                float[] weights = ObjectCasts.coerce ( ArrayHelper2.wrap ( WEIGHTS ).deepClone (), float[].class );
                float[] offsets = ObjectCasts.coerce ( ArrayHelper2.wrap ( OFFSETS ).deepClone (), float[].class );

                float gamma = 2.2f;
                float invGamma = 1f / gamma;

                // A translucent middle color is blended linearly.
                if ((((Color2) oldEndColor).getA () & 255) < 255) {
                    // With gamma 1 the power calls leave values unchanged, and weights equal
                    // offsets, so channels and alpha move together.
                    gamma = invGamma = 1;
                    weights = ObjectCasts.coerce ( ArrayHelper2.wrap ( OFFSETS ).deepClone (), float[].class );
                    offsets = ObjectCasts.coerce ( ArrayHelper2.wrap ( OFFSETS ).deepClone (), float[].class );
                }

                float x1 = (((Color2) oldStartColor).getA () & 0xff) / 255f;
                float r1 = GradientFormatData.powWithGamma ( (((Color2) oldStartColor).getR () & 255) / 255f, gamma );
                float g1 = GradientFormatData.powWithGamma ( (((Color2) oldStartColor).getG () & 255) / 255f, gamma );
                float b1 = GradientFormatData.powWithGamma ( (((Color2) oldStartColor).getB () & 255) / 255f, gamma );

                float x2 = (((Color2) oldEndColor).getA () & 255) / 255f;
                float r2 = GradientFormatData.powWithGamma ( (((Color2) oldEndColor).getR () & 255) / 255f, gamma );
                float g2 = GradientFormatData.powWithGamma ( (((Color2) oldEndColor).getG () & 255) / 255f, gamma );
                float b2 = GradientFormatData.powWithGamma ( (((Color2) oldEndColor).getB () & 255) / 255f, gamma );

                for (int i = 0; i < OFFSETS.length; i++) {
                    colors.addItem ( oldMidPos * offsets[ i ], new RenderContext3 ( x1 + (x2 - x1) * offsets[ i ], GradientFormatData.pow ( r1 + (r2 - r1) * weights[ i ], invGamma ), GradientFormatData.pow ( g1 + (g2 - g1) * weights[ i ], invGamma ), GradientFormatData.pow ( b1 + (b2 - b1) * weights[ i ], invGamma ) ).toDrawingColor ().copy () );
                    colors.addItem ( oldMidPos * (1f - offsets[ i ]), new RenderContext3 ( x1 + (x2 - x1) * (1f - offsets[ i ]), GradientFormatData.pow ( r1 + (r2 - r1) * (1f - weights[ i ]), invGamma ), GradientFormatData.pow ( g1 + (g2 - g1) * (1f - weights[ i ]), invGamma ), GradientFormatData.pow ( b1 + (b2 - b1) * (1f - weights[ i ]), invGamma ) ).toDrawingColor ().copy () );

                    // The outer half mirrors the inner half, so the stops nearest 0 and 1 both
                    // lean toward the shared end color, and those nearest mid lean toward the
                    // middle color.
                    colors.addItem ( 1f - (1f - oldMidPos) * offsets[ i ], new RenderContext3 ( x1 + (x2 - x1) * offsets[ i ], GradientFormatData.pow ( r1 + (r2 - r1) * weights[ i ], invGamma ), GradientFormatData.pow ( g1 + (g2 - g1) * weights[ i ], invGamma ), GradientFormatData.pow ( b1 + (b2 - b1) * weights[ i ], invGamma ) ).toDrawingColor ().copy () );
                    colors.addItem ( oldMidPos + (1f - oldMidPos) * offsets[ i ], new RenderContext3 ( x1 + (x2 - x1) * (1f - offsets[ i ]), GradientFormatData.pow ( r1 + (r2 - r1) * (1f - weights[ i ]), invGamma ), GradientFormatData.pow ( g1 + (g2 - g1) * (1f - weights[ i ]), invGamma ), GradientFormatData.pow ( b1 + (b2 - b1) * (1f - weights[ i ]), invGamma ) ).toDrawingColor ().copy () );
                }
            }
        }

        return colors;
    }

    /**
     * A null argument is ignored; any other argument must be a GradientFormatData or the cast
     * throws. The matrices are copied into this instance's own transforms, and the stop list is
     * cleared before the other's stops are added.
     */
    final void copyFrom(Copyable other) {
        if (other == null) {
            return;
        }

        GradientFormatData copy = (GradientFormatData) other;

        tileFlip = copy.tileFlip;

        gradientDirection = copy.getGradientDirection ();

        linearGradientAngle = copy.linearGradientAngle;

        linearGradientScaled = copy.linearGradientScaled;

        gradientShape = copy.gradientShape;

        transform.copyMatrixTo ( copy.transform.getMatrix ().copy () );
        altTransform.copyMatrixTo ( copy.altTransform.getMatrix ().copy () );

        stops.clear ();
        Iterator iterator = copy.stops.iterator ();
        try {
            while (iterator.hasNext ()) {
                GradientStopEffectiveData stop = (GradientStopEffectiveData) iterator.next ();

                stops.addStopCopy ( stop );
            }
        } finally {
            if (ObjectCasts.isDisposable ( (Object) iterator, IDisposable.class )) {
                ((IDisposable) (Object) iterator).dispose ();
            }
        }
    }

    /**
     * Inherits first and overlays afterwards, so any field the format sets wins over the copied
     * data.
     */
    @Override
    void applyLocalData(Copyable other, GradientFormat newValue) {
        copyFrom ( other );

        applyFormat ( (GradientFormat) newValue );
    }

    /**
     * A null format leaves every current value in place.
     */
    final void applyFormat(GradientFormat format) {
        if (format == null) {
            return;
        }

        if (format.getGradientShape () != -1) {
            gradientShape = format.getGradientShape ();
        }

        // An explicit direction also loads the format's bounds into altTransform. Shape 2 without
        // a direction gets direction 4 and the same bounds. Otherwise a still unset direction
        // becomes 0, and an inherited direction is kept.
        if (format.getGradientDirection () != -1) {
            gradientDirection = format.getGradientDirection ();

            altTransform.copyMatrixTo ( format.getBounds ().copy () );
        } else if ((format.getGradientShape () == 2)) {
            gradientDirection = 4;

            altTransform.copyMatrixTo ( format.getBounds ().copy () );
        } else if (gradientDirection == -1) {
            gradientDirection = 0;
        }

        if (!FloatHelper.isNaN ( format.getLinearGradientAngle () )) {
            linearGradientAngle = format.getLinearGradientAngle ();
        }

        // Tri-state int: -1 means unset, 1 means true and any other value false.
        if (format.getLinearGradientScaled () != -1) {
            linearGradientScaled = format.getLinearGradientScaled () == 1;
        }

        if (format.getTileFlip () != -1) {
            tileFlip = format.getTileFlip ();
        }

        if (format.getCache () != null) {
            transform.copyMatrixTo ( format.getCache ().getMatrix ().copy () );
        }

        // The format's stops replace the inherited ones only when it has at least one stop; a null
        // or empty list keeps the inherited stops.
        if ((format.getGradientStops () != null) && (format.getGradientStops ().size () > 0)) {
            stops.clear ();

            Iterator iterator = format.getGradientStops ().iterator ();
            try {
                while (iterator.hasNext ()) {
                    GradientStop stop = (GradientStop) iterator.next ();

                    stops.addStop ( stop.getPosition (), (ColorFormat) stop.getColor () );
                }
            } finally {
                if (ObjectCasts.isDisposable ( (Object) iterator, IDisposable.class )) {
                    ((IDisposable) (Object) iterator).dispose ();
                }
            }
        }
    }

    /**
     * Resolves each stop's color against the slide and the render context.
     */
    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext context) {
        Iterator iterator = stops.iterator ();
        try {
            while (iterator.hasNext ()) {
                GradientStopEffectiveData stop = (GradientStopEffectiveData) iterator.next ();

                stop.resolve ( slide, context );
            }
        } finally {
            if (ObjectCasts.isDisposable ( (Object) iterator, IDisposable.class )) {
                ((IDisposable) (Object) iterator).dispose ();
            }
        }
    }

    /**
     * Direction and shape must match first. Shape 0 also needs the same angle, compared by
     * MiscUtils.sameFloat, and the same scaling. Shapes 1 to 3 go on to compare tile flip and
     * stops. Any other shape counts as equal without looking at stops.
     */
    @Override
    boolean isEffectiveEqual(GradientFormatData other) {
        if (other == null) {
            return false;
        }

        if (gradientDirection != other.getGradientDirection ()) {
            return false;
        }

        if (gradientShape != other.getGradientShape ()) {
            return false;
        }

        switch (gradientShape) {
            case 0: {
                if (!(MiscUtils.sameFloat ( linearGradientAngle, other.linearGradientAngle ) && (linearGradientScaled == other.linearGradientScaled))) {
                    return false;
                }
                break;
            }
            case 1:
            case 2:
                if (gradientDirection != other.getGradientDirection ()) {
                    return false;
                }
            case 3:
                break;
            default:
                return true;
        }

        // Stops are compared pairwise by index, so the same stops in a different order count as
        // different.
        if ((tileFlip != other.getTileFlip ()) || (stops.size () != other.getGradientStops ().size ())) {
            return false;
        }

        for (int i = 0; i < stops.size (); i++) {
            if (!stops.get_Item ( i ).equals ( (IGradientStopEffectiveData) other.getGradientStops ().get_Item ( i ) )) {
                return false;
            }
        }

        return true;
    }

    /**
     * Eased sample points for buildColorStops: OFFSETS are positions and WEIGHTS the fraction of
     * the way the color channels have moved there. All values are below 0.5, so the mirrored 1-x
     * positions never collide with them or with 0 and 1.
     */
    private static final float[] OFFSETS = new float[]{0.05f, 0.1f, 0.2f, 0.3f, 0.4f};
    private static final float[] WEIGHTS = new float[]{0.014f, 0.033f, 0.096f, 0.2f, 0.333f};

}
