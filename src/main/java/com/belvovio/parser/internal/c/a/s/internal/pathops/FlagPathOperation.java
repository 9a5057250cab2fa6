/*
 * Builds a path from a record's points and per-point flag bytes, translating each flag into a path
 * point type. The point count is clamped to the stored array, and each flag yields one type byte.
 * The resulting path either goes into the clip region or, when a pen is set, to
 * applyFlaggedPoints.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ResourceRecord;

public abstract class FlagPathOperation extends DelegatingPaintOperation {
    protected FlagPathOperation(PaintContext paintContext) {
        super(paintContext);
    }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            ResourceRecord rr = (ResourceRecord)record;

            // The count is taken as unsigned and capped at the stored points, so the copy loop
            // below stays within both arrays.
            Point2[] points = (Point2[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class),
                            (int) Math.min(rr.getCount() & 0xFFFFFFFFL, rr.getPoints().length)));

            for (int i = 0; i < points.length; i++){
                rr.getPoints()[i].getPoint().copyTo(points[i]);
            }

            byte[] types = new byte[rr.getFlags().length];

            for (int i = 0; i < rr.getFlags().length; i++){
                byte pathType = 0;
                byte flag = rr.getFlags()[i];

                // both bits set marks the start of a new figure
                if ((flag & 6) == 6){
                    // Bit 1 is not examined on this path, so flag 7 yields 0, the same as flag 6.
                    pathType = 0;
                }
                else {
                    // Bit 2 maps to 1 and takes precedence over bit 4, which maps to 3; bit 1 then
                    // adds 0x80. Flag 3 gives 0x81, flag 5 gives 0x83, flag 1 gives 0x80 and flag
                    // 0 gives 0.
                    if ((flag & 2) == 2) {
                        // Masking with 0xff reads the byte as unsigned before the OR; pathType is
                        // still 0 here, so the result is 1.
                        pathType = (byte) (pathType & 0xff | 1);
                    }
                    else if ((flag & 4) == 4) {
                        pathType = (byte) (pathType & 0xff | 3);
                    }

                    if ((flag & 1) == 1){
                        pathType = (byte) (pathType & 0xff | 0x80);
                    }
                }

                types[i] = pathType;
            }

            GraphicsPath2 path = new GraphicsPath2(points, types);
            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addPath(path, false);
            }
            else if (graphicsState.getPen() != null){
                applyFlaggedPoints(path, graphicsState);
            }
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

	protected abstract void applyFlaggedPoints(GraphicsPath2 path, GraphicsState2 graphicsState);
}
