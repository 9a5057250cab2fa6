/*
 * Builds a GradientFill from a shape's paint source and shape attributes. It picks a path or
 * linear fill model based on the kind and the WordArt flag, lays out colour stops from two colours
 * plus optional style states, and derives the angle from the source angle and the shape rotation.
 * Call order in buildFill matters: normalizeOffset sets offset and inverted, computeReversed reads
 * inverted, buildStops uses both, and collectStops reads reversed through startValue and endValue.
 * stops is a sparse list keyed by position on a 0..65536 scale, so a later stop set at an existing
 * key replaces the earlier one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.ArrayList;

final class GradientFillBuilder {
    private com.belvovio.parser.internal.chart.render.internal.SparseLongList<GradientStop> stops;
    private int kind;
    private int color1;
    private int color2;
    private int offset;
    private boolean inverted;
    private boolean reversed;
    private boolean wordArt;
    private ShapeBase shape;

    /**
     * wordArt is set between construction and buildFill because both the fill model choice and the
     * stop cap depend on it.
     */
    static GradientFill create(ShapeHolder holder, int kind) {
        GradientFillBuilder builder = new GradientFillBuilder(holder.getShape(), kind);
        builder.wordArt = holder.getShape().isWordArt();
        return builder.buildFill();
    }

    private GradientFillBuilder(ShapeBase shape, int kind) {
        this.shape = shape;
        this.kind = kind;
        reversed = false;
        inverted = reversed;
        offset = ((Shape)shape).getPaintSource().getOffset();
        stops = new com.belvovio.parser.internal.chart.render.internal.SparseLongList<>();
        // The two integers are treated as fractions of 65536 by startValue and endValue, and
        // compared against each other in collectStops.
        color1 = (Integer)shape.fetchShapeAttr(386);
        color2 = (Integer)shape.fetchShapeAttr(388);
    }

    private GradientFill buildFill() {
        GradientFill fill = new GradientFill();
        PaintSource source = ((Shape)shape).getPaintSource();
        boolean isRadial = kind == 5 || kind == 6;
        boolean alignShape = (Boolean)shape.fetchShapeAttr(442);
        fill.setRotateWithShape(!wordArt && alignShape);
        // Kind 7, and any non-radial kind on WordArt, get a linear model; every other case gets a
        // path model.
        if (kind != 7 && (isRadial || !wordArt)) {
            PathFillModel pathModel = new PathFillModel();
            Object gradientRectAttr = shape.getAttributes().get(412);
            // Because of the non-short-circuit '|', the path type is 2 when attribute 412 equals
            // that constant and the range isn't default, or when the kind is 5, or when the shape
            // is WordArt; otherwise it is 0.
            boolean isPathFill = gradientRectAttr != null && !isDefaultRange(shape) && ((Integer)gradientRectAttr).intValue() == 1073741835;
            pathModel.setPathType((isPathFill | kind == 5) || wordArt ? 2 : 0);
            // The last two values mirror the first two, so crop left 0.25 and top 0.1 give 0.75
            // and 0.9.
            CropValues crop = new CropValues(source.getCropLeft(), source.getCropTop(), 1.0 - source.getCropLeft(), 1.0 - source.getCropTop());
            pathModel.setCrop(crop);
            fill.setFillModel(pathModel);
        } else {
            LinearGradient lg = new LinearGradient();
            lg.setScaled(kind == 7);
            fill.setFillModel(lg);
        }
        Color GradientFillColor;
        Color GradientFillColor2;
        GradientFillColor = source.getPaintType();
        GradientFillColor2 = GeometryUtils.resolveColor(source.getPaintValue(), (Shape)shape);
        normalizeOffset();
        computeReversed();
        fill.setStopList(buildStops(GradientFillColor, GradientFillColor2));
        double angle = source.getAngle();
        // Large magnitudes are reduced with the sign kept: 450 becomes 90 and -450 becomes -90.
        if (Math.abs(angle) > 360.0) angle = angle % 360.0;
        // Shape rotation is subtracted only when the fill does not rotate with the shape.
        double rotation = !alignShape ? shape.getRotation() : 0.0;
        // Traces with rotation 0: angle 30 gives 60; angle 120 gives 90-120=-30, which is
        // negative, so 360-30=330; angle -30 gives -30+90=60>0, so 360-60=300; angle -120 gives
        // |-120|-90=30.
        double finalAngle = angle > 0.0 || FloatUtil.isNearZero(angle) ? (90.0 - angle - rotation < 0.0 && !FloatUtil.isNearZero(90.0 - angle - rotation) ? 360.0 - (angle - 90.0) - rotation : 90.0 - angle - rotation) : (angle + 90.0 - rotation > 0.0 && !FloatUtil.isNearZero(angle + 90.0 - rotation) ? 360.0 - (angle + 90.0) - rotation : Math.abs(angle) - 90.0 - rotation);
        fill.setAngle(FloatUtil.normalizeAngle(finalAngle));
        return fill;
    }

    private void normalizeOffset() {
        inverted = false;
        PaintSource source = ((Shape)shape).getPaintSource();
        // In-range offsets are raised by 100 until positive, toggling inverted each time: -30
        // becomes 70 with inverted true, 0 becomes 100 with inverted true, and -100 takes two
        // passes to reach 100 with inverted false.
        if (offset >= -100 && offset <= 100) {
            while (offset <= 0) {
                offset += 100;
                inverted = !inverted;
            }
            // A negative, non-zero source angle toggles inversion again, but only when a mid stop
            // will exist (offset below 100).
            if (offset < 100 && source.getAngle() < 0.0 && !FloatUtil.isNearZero(source.getAngle())) {
                inverted = !inverted;
            }
        } else {
            // Offsets outside -100..100 fall back to 100 with no inversion.
            offset = 100;
        }
    }

    private void computeReversed() {
        Integer gradientRectAttr = (Integer)shape.getAttributes().get(412);
        // The two assignments compute (attribute 412 is present and zero) XOR inverted; the result
        // is toggled once more unless the range is default or the kind is 5 or 7.
        reversed = gradientRectAttr != null && (int)gradientRectAttr == 0;
        reversed = reversed ? !inverted : inverted;
        if (!isDefaultRange(shape) && kind != 5 && kind != 7) {
            reversed = !reversed;
        }
    }

    private static boolean isDefaultRange(ShapeBase shape) {
        int range1 = (Integer)shape.fetchShapeAttr(397);
        int range2 = (Integer)shape.fetchShapeAttr(398);
        // The range counts as default only when attributes 397 and 398 both equal 32768.
        return (32768 == range1) && (32768 == range2);
    }

    private ArrayList<GradientStop> buildStops(Color GradientFillColor, Color GradientFillColor2) {
        StyleState[] gradientStyleStates = (StyleState[])shape.fetchShapeAttr(407);
        Color startColor = inverted ? GradientFillColor2 : GradientFillColor;
        Color endColor = inverted ? GradientFillColor : GradientFillColor2;
        // With a mid stop, the end stop repeats the start colour, so the gradient runs
        // start→end→start; without one, the end stop gets endColor.
        Color midColor = offset < 100 ? startColor : endColor;
        int gradientStyleStatesLength = 65536;
        GradientStop startStop = new GradientStop(0.0, PointValue.fromColor(startColor));
        stops.set(0, startStop);
        GradientStop endStop = new GradientStop(1.0, PointValue.fromColor(midColor));
        stops.set(gradientStyleStatesLength, endStop);
        if (offset < 100) {
            double offsetNorm = (double)offset / 100.0;
            // For offset 70, the key is round(0.7×65536)=45875. This key, or 65536 when there is
            // no mid stop, is passed to collectStops as the offset position.
            gradientStyleStatesLength = FloatUtil.roundToInt(offsetNorm * 65536.0);
            GradientStop midStop = new GradientStop(offsetNorm, PointValue.fromColor(endColor));
            stops.set(gradientStyleStatesLength, midStop);
        }
        if (gradientStyleStates != null) {
            addStyleStops(gradientStyleStates);
        }

        return collectStops(gradientStyleStatesLength);
    }

    private void addStyleStops(StyleState[] gradientStyleStates) {
        double offsetNorm = (double)offset / 100.0;
        int normMax = (int)MathUtils.round(offsetNorm * 65536.0);
        StyleState[] states = gradientStyleStates;
        int count = gradientStyleStates.length;

        for (int i = 0; i < count; ++i) {
            StyleState gradientStyleState = states[i];
            PointValue paint = PointValue.fromColor(gradientStyleState.color);
            if (offset < 100) {
                // A state's kind is its position. It is compressed into the first section,
                // mirrored about normMax when inverted, and then reflected into the second section
                // scaled by (1-o)/o. For offset 50 and kind 16384: normMax=32768, normPos=8192,
                // remainder=24576, endPos=57344.
                int normPos = (int)MathUtils.round(gradientStyleState.kind * offsetNorm);
                normPos = inverted ? normMax - normPos : normPos;
                int remainder = (int)MathUtils.round((double)(normMax - normPos) * (1.0 - offsetNorm) / offsetNorm);
                int endPos = normMax + remainder;
                // Positions beyond the scale are capped at 65536, so several states can collide on
                // that key, and the last one wins.
                endPos = endPos > 65536 ? 65536 : endPos;
                GradientStop gradientStop1 = new GradientStop((double)endPos / 65536.0, paint);
                GradientStop gradientStop2 = new GradientStop((double)normPos / 65536.0, paint.getAlternate());
                this.stops.set(normPos, gradientStop2);
                this.stops.set(endPos, gradientStop1);
            } else {
                // Without a mid stop, positions are used directly, or flipped to 65536-kind when
                // inverted.
                int pos = inverted ? 65536 - gradientStyleState.kind : gradientStyleState.kind;
                GradientStop gradientStop = new GradientStop((double)pos / 65536.0, paint);
                this.stops.set(pos, gradientStop);
            }
        }

        // WordArt keeps at most ten stops
        if (wordArt && offset < 100 && this.stops.getCount() > 10) {
            // Removing from the highest index downward leaves indices 0 to 9 in place.
            for (int i = this.stops.getCount() - 1; i > 9; --i) {
                this.stops.removeAt(i);
            }
        }
    }

    private ArrayList<GradientStop> collectStops(int gradientStyleStatesLength) {
        com.belvovio.parser.internal.chart.render.internal.ImageCache<StopValue> stopValues = new com.belvovio.parser.internal.chart.render.internal.ImageCache<>();
        ArrayList<GradientStop> stopList = new ArrayList<>();
        double prevPos = (double)startValue() / 65536.0;
        double offsetPos = (double)gradientStyleStatesLength / 65536.0;
        int prevIndex = -1;

        for (int index = 0; index < this.stops.getCount(); ++index) {
            GradientStop stop = this.stops.getAt(index);
            // Once prevPos has reached the end value, any stop other than the one at the offset
            // key (when the two values differ) reuses a StopValue recorded at an earlier index.
            // prevIndex steps back one further for each consecutive such stop.
            if (FloatUtil.isNearEqual(prevPos, (double)endValue() / 65536.0) && !NodeUtils.isSameStop(stop, this.stops.get(gradientStyleStatesLength)) && this.color2 != this.color1) {
                --prevIndex;
                applyStopColor(stop, stopValues, prevIndex);
            } else {
                prevPos = this.adjustStop(offsetPos, prevPos, stopValues, index);
                prevIndex = index;
            }

            // Every stop is added to the result in index order, whichever branch handled it.
            ListHelper.add(stopList, stop);
        }

        return stopList;
    }

    private double adjustStop(double offsetPos, double prevPos, com.belvovio.parser.internal.chart.render.internal.ImageCache<StopValue> stopValues, int index) {
        // When both values are 65536, nothing advances and no StopValue is attached.
        if (startValue() == 65536 && endValue() == 65536) {
            return prevPos;
        }
        // span is measured from the stop at key 0 (a key lookup, not an index) to the offset
        // position.
        double span = offsetPos - this.stops.get(0).getPosition();
        GradientStop stop = this.stops.getAt(index);
        double neighborPos = stop.getPosition();
        double nextPos = index < this.stops.getCount() - 1 ? this.stops.getAt(index + 1).getPosition() : neighborPos;
        // The next position is clamped to the offset, so stops past the mid point add no further
        // distance.
        nextPos = nextPos > offsetPos ? offsetPos : nextPos;
        double distance = nextPos - neighborPos;
        distance = Math.abs(distance);
        double sectionScale = (double)(this.endValue() - this.startValue()) / 65536.0;
        // level records prevPos before it advances, or the fixed start fraction when start equals
        // end.
        double level = this.startValue() == this.endValue() ? (double)this.startValue() / 65536.0 : prevPos;

        // For start 0, end 65536, offsetPos 1, this stop at 0 and the next at 0.5, prevPos
        // advances by 1×0.5/1 to 0.5.
        prevPos += FloatUtil.isNearZero(distance) ? 0.0 : sectionScale * distance / span;
        // Results outside 0..1, beyond tolerance, snap to the end fraction.
        if ((prevPos < 0.0 && !FloatUtil.isNearZero(prevPos)) || (prevPos > 1.0 && !FloatUtil.isNearEqual(prevPos, 1.0))) {
            prevPos = (double)endValue() / 65536.0;
        }

        // A level of about 1 records nothing, so applyStopColor later finds no entry for that
        // index.
        if (!FloatUtil.isNearEqual(level, 1.0)) {
            StopValue stopValue = new StopValue();
            stopValue.setValue(level);
            ListHelper.add(stop.getExtension().getItems(), stopValue);
            stopValues.set(index, stopValue);
        }

        return prevPos;
    }

    private static void applyStopColor(GradientStop stop, com.belvovio.parser.internal.chart.render.internal.ImageCache<StopValue> stopValues, int prevIndex) {
        // This does nothing when prevIndex is negative or when no StopValue was cached at that
        // index.
        if (prevIndex >= 0) {
            if (stopValues.containsKey(prevIndex)) {
                StopValue prevStop = stopValues.get(prevIndex);
                ListHelper.add(stop.getExtension().getItems(), prevStop.getStop());
            }

        }
    }

    private int startValue() {
        // reversed swaps which integer acts as the start and which acts as the end.
        return reversed ? this.color2 : this.color1;
    }

    private int endValue() {
        return reversed ? this.color1 : this.color2;
    }
}
