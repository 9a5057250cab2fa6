/*
 * Turns an arc record, given by a bounding box and two points, into a start angle and a sweep in
 * degrees. It then either appends the arc to the clip region's path or hands it to the subclass's
 * applyArcAngles. Both points are measured from the box centre, and any negative angle gets 360
 * added to it. The end point's angle becomes the starting angle, and the sweep runs from there to
 * the start point's angle.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.BoundedRange;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class ArcAngleOperation extends DelegatingPaintOperation {
	protected ArcAngleOperation(PaintContext paintContext){
		super(paintContext);
	}
        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            BoundedRange boundedRange = (BoundedRange)record;

            PointF2 startPoint = boundedRange.getStart().getPosition().toPointF();
            PointF2 endPoint = boundedRange.getEnd().getPosition().toPointF();
            Rectangle2 box = boundedRange.getBox().getRectangle().toRectangle();

            // Centre of the bounding box, which both angles are measured from; a box at (0,0)
            // sized 100 by 50 gives (50,25).
            PointF2 center = new PointF2(box.getX() + box.getWidth() / 2.0f, box.getY() + box.getHeight() / 2.0f);


            float startAngle = angleDegrees(startPoint.getX() - center.getX(), startPoint.getY() - center.getY());
            float endAngle = angleDegrees(endPoint.getX() - center.getX(), endPoint.getY() - center.getY());

            // Negative angles are shifted up by 360, so -90 becomes 270 and the comparison below
            // works on non-negative values.
            float start = startAngle < 0 ? 360 + startAngle : startAngle;
            float end = endAngle < 0 ? 360 + endAngle : endAngle;

            // Sweep from the end angle to the start angle. Start 270 and end 90 give 180; start 90
            // and end 270 give 360 - 180 = 180; equal angles give a full 360.
            float diff = start > end ? start - end : 360 - (end - start);

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().appendArc(box.copy(), end, diff);
            }
            else{
                applyArcAngles(box.copy(), end, diff, graphicsState);
            }
        }

        public static float angleDegrees(float x, float y){
            // Multiplies the MathHelper.atan2 result by 180/π to turn radians into degrees, with x
            // passed as the first argument.
            return (float)(MathHelper.atan2(x, y) * 57.2957795130823208768d);
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            // Reports readiness only when no clip region is set, although execute also handles the
            // clip case.
            return !graphicsState.hasClipRegion();
        }

	/**
	 * Receives the box, the end point's angle as the start and the computed sweep, all in degrees.
	 */
	protected abstract void applyArcAngles(Rectangle2 box, float start, float diff, GraphicsState2 graphicsState);
}
