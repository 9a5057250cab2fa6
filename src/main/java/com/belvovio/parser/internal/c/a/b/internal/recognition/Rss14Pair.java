/*
 * Wraps a decoded character hit together with the two row points that bound it, and derives from
 * them the span in pixels and the pixels per module; pickBetter chooses between two pairs by
 * score.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;

/// <summary>
/// Pair of RSS-14 characters.
/// </summary>
class Rss14Pair extends Hit {
    public IntPoint leftPoint = IntPoint.empty.copy();
    public IntPoint rightPoint = IntPoint.empty.copy();
    
    public float spanWidth = 0f;
    public float spanRatio = 0f;

    public Rss14Pair(Hit o, IntPoint leftPoint, IntPoint rightPoint) {
        super(o);
        leftPoint.copyTo(this.leftPoint);
        rightPoint.copyTo(this.rightPoint);

        // The distance gets 1 added so that both end pixels are counted; points 33 apart give a
        // span of 34, and dividing by 17 below gives a ratio of 2 pixels per module.
        this.spanWidth = (float) GeometryUtils.distance(this.leftPoint, this.rightPoint) + 1f;

        // ratio
        this.spanRatio = this.spanWidth / (float) (Rss14Scanner.MODULES_PER_CHAR);
    }

    /**
     * Returns null when both are null and the non-null one when only one is given; on equal scores
     * the challenger wins.
     */
    public static Rss14Pair pickBetter(Rss14Pair challenger, Rss14Pair champion) {

        // Checking the args
        if (null == challenger && null == champion) {
            return null;
        }
        if (null == challenger || null == champion) {
            if (null != challenger) {
                return challenger;
            }
            if (null != champion) {
                return champion;
            }
        }

        // Compare by score
        if (champion.score <= challenger.score) {
            return challenger;
        }
        return champion;
    }
}
