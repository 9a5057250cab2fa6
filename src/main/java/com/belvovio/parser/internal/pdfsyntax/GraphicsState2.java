/*
 * Holds twenty-three independent values (ints, doubles, flags and double arrays), each with a
 * plain getter and setter and no checks or links between them. No constructor is declared, so
 * every number starts at 0, every flag at false and every array at null until a caller sets it.
 */
package com.belvovio.parser.internal.pdfsyntax;

public class GraphicsState2 {
    /**
     * mode, style and priority are plain ints with no range checks; any value the setter gives is
     * kept.
     */
    private int mode;
    private double originX;
    private double originY;
    private double scaleX;
    private double scaleY;
    private double rotation;
    private boolean hasShadow;
    private int layer;
    private int depth;
    private int count;
    private int index;
    /**
     * Any double is accepted here; no range is enforced.
     */
    private double opacity;
    /**
     * The array fields dashes, offsets, matrix, pointsX and pointsY are stored and returned by
     * reference. A caller that changes an array after setting or getting it also changes the state
     * held here.
     */
    private double[] dashes;
    private double[] offsets;
    /**
     * No length is enforced; the getter returns whatever array, or null, was last set.
     */
    private double[] matrix;
    private double limit;
    private int style;
    private boolean dirty;
    private boolean locked;
    private int priority;
    private boolean clipped;
    /**
     * pointsX and pointsY are set separately and nothing checks that their lengths match, so code
     * that pairs them by index must check that itself.
     */
    private double[] pointsX;
    private double[] pointsY;

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public double getOriginX() {
        return originX;
    }

    public void setOriginX(double value) {
        originX = value;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOriginY(double value) {
        originY = value;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double value) {
        scaleX = value;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double value) {
        scaleY = value;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double value) {
        rotation = value;
    }

    public boolean getHasShadow() {
        return hasShadow;
    }

    public void setHasShadow(boolean value) {
        hasShadow = value;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double value) {
        opacity = value;
    }

    public double[] getDashes() {
        return dashes;
    }

    public void setDashes(double[] value) {
        dashes = value;
    }

    public double[] getOffsets() {
        return offsets;
    }

    public void setOffsets(double[] value) {
        offsets = value;
    }

    public double[] getMatrix() {
        return matrix;
    }

    public void setMatrix(double[] value) {
        matrix = value;
    }

    public double getLimit() {
        return limit;
    }

    public void setLimit(double value) {
        limit = value;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        style = value;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public boolean getClipped() {
        return clipped;
    }

    public void setClipped(boolean value) {
        clipped = value;
    }

    public double[] getPointsX() {
        return pointsX;
    }

    public void setPointsX(double[] value) {
        pointsX = value;
    }

    public double[] getPointsY() {
        return pointsY;
    }

    public void setPointsY(double[] value) {
        pointsY = value;
    }
}
