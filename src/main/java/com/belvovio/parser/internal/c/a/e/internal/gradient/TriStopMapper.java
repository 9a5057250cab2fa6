/*
 * Combines a stop-weight ramp along the median from corner A with a styleA/styleB split across the
 * line built from side BC and the point. The bracketing pair's weight w scales the start color by
 * 1 − w and each style by w times its side factor, and the channels are summed, clamped and given
 * alpha 255.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.regions.TriangleRegion;
import com.belvovio.parser.internal.components.engine.drawing.internal.gradient2.Brush2;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.components.engine.drawing.internal.geometry.Line2;

/** 
 * Algorithm with multi-stop
 */
public class TriStopMapper extends StopColorMapper<TriangleRegion>
{
    public TriStopMapper(Brush2 settings) {
        super(settings);
    }
    
    @Override
    public ArgbColor sampleColor(float x, float y, TriangleRegion region) {
        PointF2 point = new PointF2(x, y);
        Line2 bcLine = Line2.through(region.sideBC, point);
        PointF2 intersection = bcLine.intersect(region.medianA);

        if (intersection == null)
            return null;

        // Not inverted and not clamped, so a position outside every stop pair ends at
        // ArgbColor.ofPacked(0) below.
        double position = FloatComparer.distance(intersection, region.cornerA) / region.medianLengthA;

        intersection = bcLine.intersect(region.sideAB);
        PointF2 intersection2 = bcLine.intersect(region.sideAC);
        // Null when the line misses either side, as for the median.
        if (intersection == null || intersection2 == null)
            return null;
            
        // 1 at the crossing with side AB and 0 at side AC: 3 of 12 units from AB gives factorA
        // 0.75 and factorB 0.25.
        double factorA = 1 - FloatComparer.distance(intersection, point) / FloatComparer.distance(intersection, intersection2);
        double factorB = 1 - factorA;
        
        for (int i = stopPositions.length - 1; i > 0; i--) {
        	float left = stopWeights[i - 1];
        	float right = stopWeights[i];
        	float leftPosition = stopPositions[i - 1];
        	float rightPosition = stopPositions[i];

            // Weights swap with positions so each weight stays with its stop.
            if (leftPosition > rightPosition) {
                float t = left;
                left = right;
                right = t;
    
                float tt = leftPosition;
                leftPosition = rightPosition;
                rightPosition = tt;
            }
        
            if (leftPosition <= position && position <= rightPosition) {
                // Example: w 0.4, factorA 0.75: start red 100 gives 60, styleA red 200 gives 80 ×
                // 0.75 = 60, styleB red 100 gives 40 × 0.25 = 10, total 130.
                ArgbColor color = mixColorInverse(position, settings.startColor(), leftPosition, rightPosition, left, right);
                ArgbColor secondColorA = scaleColor(mixColorAt(position, region.styleA, leftPosition, rightPosition, left, right), factorA);
                ArgbColor secondColorB = scaleColor(mixColorAt(position, region.styleB, leftPosition, rightPosition, left, right), factorB);

                return fromChannels(
                        255,
                        (color.red() & 0xFF) + (secondColorA.red() & 0xFF) + (secondColorB.red() & 0xFF),
                        (color.green() & 0xFF) + (secondColorA.green() & 0xFF) + (secondColorB.green() & 0xFF),
                        (color.blue() & 0xFF) + (secondColorA.blue() & 0xFF) + (secondColorB.blue() & 0xFF));
            }
        }

        return ArgbColor.ofPacked(0);
    }
}
