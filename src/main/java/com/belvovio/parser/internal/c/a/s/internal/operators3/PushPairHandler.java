/*
 * Turns a pair operand's X and Y into a Point2 and sets it as the renderer's point through
 * setPoint.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.PairOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class PushPairHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        PairOperand op = (PairOperand) r;
        // Both coordinates are passed unchanged, with no masking or scaling, so a pair of (10, -3)
        // becomes the point (10, -3).
        Point2 point = new Point2(op.getX(), op.getY());
        rec.getRenderer().setPoint(point);
    }
}
