/*
 * Maps a cap type code to a LineCap. Codes 1 to 3 pass isEnd as the reversed flag of PlainCap,
 * RoundCap and NotchCap. Codes 17 to 20 use isEnd to pick the Filled class over the Open one.
 * Codes 0, 16, 240 and 255 give a NoLineCap.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class LineCapFactory {
    /**
     * pr1, pr2 and lineJoin reach only RoundCap; the other caps receive just the width, graphics
     * and v1 to v4.
     */
    public static LineCap create(float lineWidth, boolean isEnd, int type, int lineJoin, BinaryRecordBase emfGraphics, PointF2 v1, PointF2 v2, PointF2 v3, PointF2 v4, PointF2 pr1, PointF2 pr2){
        switch (type){
            case 1:{
                return new PlainCap(isEnd, lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 2:{
                return new RoundCap(isEnd, lineWidth, emfGraphics, v1, v2, v3, v4, pr1, pr2, lineJoin);
            }
            case 3:{
                return new NotchCap(isEnd, lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 0:
            case 16:{
                return new NoLineCap();
            }
            case 17:{
                return isEnd ? new SquareCapFilled(lineWidth, emfGraphics, v1, v2, v3, v4) : new SquareCapOpen(lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 18:{
                return isEnd ? new DiamondCapFilled(lineWidth, emfGraphics, v1, v2, v3, v4) : new DiamondCapOpen(lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 19:{
                return isEnd ? new DoubleArrowCapFilled(lineWidth, emfGraphics, v1, v2, v3, v4) : new DoubleArrowCapOpen(lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 20:{
                return isEnd ? new ArrowCapFilled(lineWidth, emfGraphics, v1, v2, v3, v4) : new ArrowCapOpen(lineWidth, emfGraphics, v1, v2, v3, v4);
            }
            case 240:
            case 255:{
                return new NoLineCap();
            }
            // Any other code, negative ones included, throws IllegalArgumentException naming the
            // code.
            default:{
                throw new IllegalArgumentException("Undefined cap " + type);
            }
        }
    }
}
