/*
 * Holds six doubles that the constructor sets once and the final getters read back; nothing in the
 * class changes them later, so each instance stays fixed for its lifetime.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class CurveSegment implements Transformable {
    private double scaleX;
    private double shearY;
    private double shearX;
    private double scaleY;
    private double translateX;
    private double translateY;

    /**
     * The parameter order puts shearY before shearX, the same order as
     * java.awt.geom.AffineTransform's six-double constructor; both are double, so swapped
     * arguments still compile.
     */
    public CurveSegment(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public final double getScaleX() {
        return this.scaleX;
    }

    public final double getShearY() {
        return this.shearY;
    }

    public final double getShearX() {
        return this.shearX;
    }

    public final double getScaleY() {
        return this.scaleY;
    }

    public final double getTranslateX() {
        return this.translateX;
    }

    public final double getTranslateY() {
        return this.translateY;
    }
}
