/*
 * Holds the settings of a gradient fill: tile flip, linear angle and scaling, shape, stops, a
 * preset direction with its bounds, and a transform, with -1 (NaN for the angle) meaning unset.
 * Choosing a preset direction rewrites bounds and the transform from directionTable, while
 * setBounds derives the direction back from bounds. createStopList turns the stops into a
 * position-to-color list for drawing. getVersion combines this object's change counter with the
 * counters of the stops and the transform.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.util.Iterator;

class GradientFormatData2 implements IGradientFormat, Versioned {
    private RectangleF2 bounds = new RectangleF2();
    private int tileFlip;
    private float linearGradientAngle;
    private byte linearGradientScaled;
    private byte gradientShape;
    private GradientStopCollection gradientStops;
    /**
     * -1 when bounds match no preset; otherwise a row index from 0 to 4 into directionTable.
     */
    private int gradientDirection;
    private final Transform transform;

    final RectangleF2 getBounds() {
        return bounds;
    }

    final void setBounds(RectangleF2 value) {
        // Whatever assignFrom leaves in this.bounds is then classified by updateGradientDirection.
        // That call and the markChanged below each bump the version, so the version rises by two
        // per call.
        value.assignFrom(this.bounds);
        updateGradientDirection();
        markChanged();
    }

    public final int getTileFlip() {
        return tileFlip;
    }

    public final void setTileFlip(int value) {
        tileFlip = value;
        markChanged();
    }

    public final int getGradientDirection() {
        return gradientDirection;
    }

    public final void setGradientDirection(int value) {
        // Setting the current value again returns early, without touching bounds, the transform or
        // the version.
        if (gradientDirection == value) {
            return;
        }

        gradientDirection = value;

        // -1 leaves bounds and the transform unchanged; any other value indexes directionTable, so
        // a value outside 0 to 4 throws ArrayIndexOutOfBoundsException. For example, 1 builds
        // bounds from (1, 0, 0, 0) and hands the transform the rectangle (0, -1, 2, 2).
        if (gradientDirection != -1) {
            int i = gradientDirection - 0;
            bounds = new RectangleF2(directionTable[i][0], directionTable[i][1], 0, 0);
            transform.copyMatrixTo(new RectangleF2(directionTable[i][2], directionTable[i][3], directionTable[i][4], directionTable[i][5]));
        }

        markChanged();
    }

    public final float getLinearGradientAngle() {
        return linearGradientAngle;
    }

    public final void setLinearGradientAngle(float value) {
        // Wraps the angle into [0, 360): -90 % 360 is -90, which becomes 270, and 450 becomes 90.
        // NaN stays NaN because NaN % 360 is NaN and NaN < 0 is false.
        value %= 360;
        if (value < 0) {
            value += 360;
        }

        linearGradientAngle = value;
        markChanged();
    }

    public final byte getLinearGradientScaled() {
        return linearGradientScaled;
    }

    public final void setLinearGradientScaled(byte value) {
        linearGradientScaled = value;
        markChanged();
    }

    public final byte getGradientShape() {
        return gradientShape;
    }

    public final void setGradientShape(byte value) {
        gradientShape = value;
        markChanged();
    }

    public final IGradientStopCollection getGradientStops() {
        return gradientStops;
    }

    final void setGradientStops(IGradientStopCollection value) {
        // The value must be a GradientStopCollection or the cast throws ClassCastException; unlike
        // the other setters, this one does not bump the version.
        this.gradientStops = (GradientStopCollection) value;
    }

    final Transform getTransform() {
        return transform;
    }

    GradientFormatData2(ParentContainer parent, GradientStopCollection gradientStops, Transform transform) {
        this.parent = parent;

        this.gradientStops = gradientStops;
        this.transform = transform;

        // Bounds start from copies of the default corner points. Every other setting starts unset,
        // and direction -1 means the table is not applied.
        this.bounds = new RectangleF2(PointF2.defaultMin.copy(), PointF2.defaultMax.copy());
        this.tileFlip = -1;
        this.linearGradientAngle = Float.NaN;
        this.linearGradientScaled = -1;
        this.gradientShape = -1;
        this.gradientDirection = -1;
    }

    final void copyFromFormat(IGradientFormat format) {
        // Performs the same copy as copyFieldsFromFormat plus a single version bump.
        copyFieldsFromFormat(format);
        markChanged();
    }

    final void copyFieldsFromFormat(IGradientFormat format) {
        this.tileFlip = format.getTileFlip();
        this.linearGradientAngle = format.getLinearGradientAngle();
        this.linearGradientScaled = format.getLinearGradientScaled();
        this.gradientShape = format.getGradientShape();
        this.gradientDirection = format.getGradientDirection();

        // Transform and bounds are exchanged only with the two concrete types that expose them;
        // any other IGradientFormat contributes just the scalar fields and the stops.
        if (ObjectCasts.isInstanceOf(format, GradientFormat.class)) {
            transform.copyTo(((GradientFormat) format).getCache());
            ((GradientFormat) format).getBounds().assignFrom(bounds);
        } else if (ObjectCasts.isInstanceOf(format, GradientFormatData2.class)) {
            transform.copyTo(((GradientFormatData2) format).getTransform());
            ((GradientFormatData2) format).bounds.assignFrom(bounds);
        }

        // Each source stop is then appended as a new default stop and filled by copyFrom, so the
        // source must yield GradientStop instances or the cast throws.
        gradientStops.resetEffective();
        Iterator<IGradientStop> iterator = format.getGradientStops().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop gradientStop = (GradientStop) iterator.next();
                ((GradientStop) gradientStops.addDefaultStopSilently()).copyFrom(gradientStop);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final void copyFromEffectiveData(IGradientFormatEffectiveData effectiveData) {
        tileFlip = effectiveData.getTileFlip();
        linearGradientAngle = effectiveData.getLinearGradientAngle();
        linearGradientScaled = effectiveData.getLinearGradientScaled() ? (byte) 1 : (byte) 0;
        gradientShape = effectiveData.getGradientShape();
        // Stops are cleared first, so the collection ends up with one new stop for each effective
        // stop, in source order.
        gradientStops.clear();
        Iterator<IGradientStopEffectiveData> iterator = effectiveData.getGradientStops().iterator();
        try {
            while (iterator.hasNext()) {
                IGradientStopEffectiveData gradientStopEffectiveData = iterator.next();
                ((GradientStop) gradientStops.addDefaultStop()).setEffectiveData(gradientStopEffectiveData);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        gradientDirection = effectiveData.getGradientDirection();
        // Uses the same table lookup as setGradientDirection but without its equal-value shortcut,
        // so bounds and the transform are rewritten even when the direction is unchanged.
        if (gradientDirection != -1) {
            int i = gradientDirection - 0;
            bounds = new RectangleF2(directionTable[i][0], directionTable[i][1], 0, 0);
            transform.copyMatrixTo(new RectangleF2(directionTable[i][2], directionTable[i][3], directionTable[i][4], directionTable[i][5]));
        }

        markChanged();
    }

    final SortedList<Float, Color2> createStopList(IBaseSlide slide) {
        // With fewer than two stops no list is built and the caller receives null.
        if (gradientStops.size() < 2) {
            return null;
        }

        SortedList<Float, RgbaColor> stopList = new SortedList<Float, RgbaColor>();

        float latestStopPosition = -1;
        ColorFormat latestStopColor = null;

        Iterator<IGradientStop> iterator = gradientStops.iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop gradientStop = (GradientStop) iterator.next();

                // When several stops share a position, the color of the first one seen is kept.
                if (!stopList.containsKey(gradientStop.getPosition())) {
                    stopList.addItem(gradientStop.getPosition(), ((ColorFormat) gradientStop.getColor()).getRgbaColor(slide));
                }

                // Because the test is >=, a later stop at an equal position replaces the
                // remembered color. latestStopColor can therefore differ from the color stored in
                // stopList for that key.
                if (gradientStop.getPosition() >= latestStopPosition) {
                    latestStopPosition = gradientStop.getPosition();
                    latestStopColor = (ColorFormat) gradientStop.getColor();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // If the last key is below 1, the gradient is extended to 1 with the color of the final
        // stop. For example, stops at 0 and 0.6 gain a third entry at 1 with the 0.6 color.
        if (stopList.getKeys().get_Item(stopList.size() - 1) < 1) {
            stopList.addItem(1f, latestStopColor.getRgbaColor(slide));
        }

        // A single entry remains only when every stop sits at one position of at least 1, for
        // example two stops both at 1. Its color is then repeated at 0 so the list spans 0 to 1.
        if (stopList.size() == 1) {
            stopList.addItem(0f, stopList.getValues().get_Item(0));
        }

        // For a plain two-stop gradient from 0 to 1 with different end colors, ten extra stops
        // shape the blend. Each channel is decoded to linear light, interpolated, and then encoded
        // again.
        if (gradientStops.size() == 2 && stopList.size() == 2 && stopList.getKeys().get_Item(0) == 0 && stopList.getKeys().get_Item(1) == 1.0) {
            float existingAlpha, existingRed, existingGreen, existingBlue;
            float newAlpha, newRed, newGreen, newBlue;

            RgbaColor existingColor = stopList.getValues().get_Item(0);
            RgbaColor newColor = stopList.getValues().get_Item(1);

            if (!newColor.equalsComponents(existingColor)) {
                existingAlpha = gammaDecode(existingColor.alpha);
                existingRed = gammaDecode(existingColor.red);
                existingGreen = gammaDecode(existingColor.green);
                existingBlue = gammaDecode(existingColor.blue);
                newAlpha = gammaDecode(newColor.alpha);
                newRed = gammaDecode(newColor.red);
                newGreen = gammaDecode(newColor.green);
                newBlue = gammaDecode(newColor.blue);
                stopList.setCapacity(2 + 2 * stopOffsets.length);
                for (int i = 0; i < stopOffsets.length; i++) {
                    // Each index adds a mirrored pair of stops. At p = 0.05 the color lies 1.4% of
                    // the way to the second color, and at 0.95 it lies 98.6% of the way. At 0.4
                    // and 0.6 the fractions are 33.3% and 66.7%, so the color changes more slowly
                    // near the ends than a straight blend would.
                    stopList.addItem(stopPositions[i], new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * stopOffsets[i]),
                            gammaEncode(existingRed + (newRed - existingRed) * stopOffsets[i]),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * stopOffsets[i]),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * stopOffsets[i])
                    ));
                    stopList.addItem((1f - stopPositions[i]), new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingRed + (newRed - existingRed) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * (1.0f - stopOffsets[i]))
                    ));
                }
            }
        }
        // A three-stop gradient whose first and last stops share one color at 0 and 1 is treated
        // as symmetric around the middle stop. When the middle color differs, each half receives
        // the same eased pairs as in the two-stop case, scaled into [0, mid] and [mid, 1].
        if (gradientStops.size() == 3 && stopList.size() == 3 && stopList.getValues().get_Item(0).equalsComponents((stopList.getValues().get_Item(2))) && stopList.getKeys().get_Item(0) == 0 && stopList.getKeys().get_Item(2) == 1.0) {
            float existingAlpha, existingRed, existingGreen, existingBlue;
            float newAlpha, newRed, newGreen, newBlue;

            RgbaColor existingColor = stopList.getValues().get_Item(0);
            RgbaColor newColor = stopList.getValues().get_Item(1);
            if (!newColor.equalsComponents(existingColor)) {
                existingAlpha = gammaDecode(existingColor.alpha);
                existingRed = gammaDecode(existingColor.red);
                existingGreen = gammaDecode(existingColor.green);
                existingBlue = gammaDecode(existingColor.blue);
                newAlpha = gammaDecode(newColor.alpha);
                newRed = gammaDecode(newColor.red);
                newGreen = gammaDecode(newColor.green);
                newBlue = gammaDecode(newColor.blue);
                stopList.setCapacity(2 + 2 * stopOffsets.length);
                // With mid = 0.5 and p = 0.05, the four new stops land at 0.025 and 0.975 (1.4%
                // toward the middle color) and at 0.475 and 0.525 (98.6% toward it).
                final float mid = stopList.getKeys().get_Item(1);
                for (int i = 0; i < stopOffsets.length; i++) {
                    stopList.addItem((mid * stopPositions[i]), new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * stopOffsets[i]),
                            gammaEncode(existingRed + (newRed - existingRed) * stopOffsets[i]),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * stopOffsets[i]),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * stopOffsets[i])
                    ));
                    stopList.addItem((mid * (1.0f - stopPositions[i])), new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingRed + (newRed - existingRed) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * (1.0f - stopOffsets[i])))
                    );
                    stopList.addItem((1.0f - (1.0f - mid) * stopPositions[i]), new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * stopOffsets[i]),
                            gammaEncode(existingRed + (newRed - existingRed) * stopOffsets[i]),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * stopOffsets[i]),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * stopOffsets[i])
                    ));
                    stopList.addItem((mid + (1.0f - mid) * stopPositions[i]), new RgbaColor(
                            gammaEncode(existingAlpha + (newAlpha - existingAlpha) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingRed + (newRed - existingRed) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingGreen + (newGreen - existingGreen) * (1.0f - stopOffsets[i])),
                            gammaEncode(existingBlue + (newBlue - existingBlue) * (1.0f - stopOffsets[i]))
                    ));
                }
            }
        }

        SortedList<Float, Color2> result = new SortedList<Float, Color2>();
        for (int i = 0; i < stopList.size(); i++) {
            result.addItem(stopList.getKeys().get_Item(i), stopList.getValues().get_Item(i).toDrawingColor().copy());
        }

        return result;
    }

    /**
     * gammaEncode and gammaDecode are inverse powers with exponent 2.2, so decoding and then
     * encoding returns the input up to float rounding; for example, 0.5 decodes to about 0.218.
     */
    private static float gammaEncode(float x) {
        return (float) MathHelper.pow(x, 1f / 2.2f);
    }

    private static float gammaDecode(float x) {
        return (float) MathHelper.pow(x, 2.2f);
    }

    public final long getVersion() {
        // Adds this object's counter to the versions of the stops and the transform, each cut to
        // 32 bits, and wraps the sum modulo 2^32. For example, 4294967295 + 1 + 0 gives 0, so a
        // change in any of the three parts normally alters the result.
        return (((version & 4294967295L) + (gradientStops.getVersion() & 4294967295L) & 4294967295L) + (transform.getVersion() & 4294967295L)) & 4294967295L;
    }

    private long version;

    private void markChanged() {
        version++;
    }

    /**
     * Paired by index with stopOffsets: the stop added at stopPositions[i] takes the color at
     * fraction stopOffsets[i] between the two colors, and its mirror at 1 - stopPositions[i] takes
     * 1 - stopOffsets[i].
     */
    private static final float[] stopPositions = new float[]{0.05f, 0.1f, 0.2f, 0.3f, 0.4f};
    private static final float[] stopOffsets = new float[]{0.014f, 0.033f, 0.096f, 0.2f, 0.333f};

    // per gradient direction: bounds origin (x, y), then the rectangle handed to the transform (x, y, width, height)
    private static final float[][] directionTable = new float[][]{
            new float[]{0, 0, -1, -1, 2, 2},
            new float[]{1, 0, 0, -1, 2, 2},
            new float[]{0, 1, -1, 0, 2, 2},
            new float[]{1, 1, 0, 0, 2, 2},
            new float[]{0.5f, 0.5f, 0, 0, 1, 1}
    };

    private void updateGradientDirection() {
        PointF2 pos = bounds.min.copy();
        // A direction is recognized only when max is (0, 0) and min matches a table origin: (0, 0)
        // gives 0, (1, 0) gives 1, (0, 1) gives 2, (1, 1) gives 3 and (0.5, 0.5) gives 4. Any
        // other bounds give -1.
        if (bounds.max.x == 0 && bounds.max.y == 0) {
            if (pos.x == 0) {
                if (pos.y == 0) {
                    gradientDirection = 0;
                } else if (pos.y == 1) {
                    gradientDirection = 2;
                } else {
                    gradientDirection = -1;
                }
            } else if (pos.x == 1) {
                if (pos.y == 0) {
                    gradientDirection = 1;
                } else if (pos.y == 1) {
                    gradientDirection = 3;
                } else {
                    gradientDirection = -1;
                }
            } else if (pos.x == 0.5f && pos.y == 0.5f) {
                gradientDirection = 4;
            } else {
                gradientDirection = -1;
            }
        } else {
            gradientDirection = -1;
        }
        markChanged();
    }

    private final ParentContainer parent;

    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    private IPresentationComponent parentComponent;

    public final IPresentationComponent getParent_IPresentationComponent() {
        // The ancestor lookup runs on first use and its result is cached. AncestorFinder reports
        // the result through the one-element array, and a null result is not cached, so the search
        // repeats on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] components = {parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, components);
            parentComponent = components[0];
        }
        return parentComponent;
    }


    @Override
    public boolean equals(Object obj) {
        IGradientFormat objectToCompare = ObjectCasts.castTo(obj, IGradientFormat.class);
        if (objectToCompare == null) {
            return super.equals(obj);
        }

        if (this.getGradientDirection() != objectToCompare.getGradientDirection()) return false;
        if (this.gradientShape != objectToCompare.getGradientShape()) return false;

        // Only shape 0 compares angle, scaling, tile flip and the stops, and it compares the stops
        // index by index, so their order matters. For shapes 1 and 2, and any other shape, the
        // result rests on the direction and shape checks above.
        switch (this.gradientShape) {
            case 0: {
                if (this.linearGradientAngle != objectToCompare.getLinearGradientAngle() || this.linearGradientScaled != objectToCompare.getLinearGradientScaled())
                    return false;
                if (this.tileFlip != objectToCompare.getTileFlip() || this.gradientStops.size() != objectToCompare.getGradientStops().size())
                    return false;

                for (int i = 0; i < this.gradientStops.size(); i++) {
                    if (!this.gradientStops.get_Item(i).equals(objectToCompare.getGradientStops().get_Item(i)))
                        return false;
                }

                break;
            }
            case 1:
            case 2: {
                if (this.getGradientDirection() != objectToCompare.getGradientDirection()) return false;
                break;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals, whatever fields equals compares.
        return 23456;
    }
}
