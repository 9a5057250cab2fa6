/*
 * Holds a tab stop with its position in points, either copied from a TabStop or built as a default
 * stop at a given position with alignment and leader zero. Both constructors normalise the
 * position through twips in the short range.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class TabStopInfo
{
    private int alignment;
    private double position;
    private int leader;
    private boolean defaultStop;
    
    TabStopInfo(final TabStop tabStop) {
        this.position = toPoints(tabStop.getPosition());
        this.alignment = tabStop.getAlignment();
        this.leader = tabStop.getLeader();
        this.defaultStop = false;
    }
    
    TabStopInfo(final double value) {
        this.position = toPoints(value);
        this.alignment = 0;
        this.leader = 0;
        this.defaultStop = true;
    }
    
    /**
     * Both positions are converted to twips before they are compared.
     */
    final boolean isAfter(final double value) {
        return NodeUtils.pointsToTwips(this.position) > NodeUtils.pointsToTwips(value);
    }
    
    final int getAlignment() {
        return this.alignment;
    }
    
    final double getPosition() {
        return this.position;
    }
    
    final int getLeader() {
        return this.leader;
    }
    
    final boolean isDefaultStop() {
        return this.defaultStop;
    }
    
    // Rounds through whole twips clamped to the short range
    private static double toPoints(final double value) {
        // Example: 36 points is 720 twips, which returns 36.0.
        return FloatUtil.toShort(NodeUtils.pointsToTwips(value)) / 20.0;
    }
}
