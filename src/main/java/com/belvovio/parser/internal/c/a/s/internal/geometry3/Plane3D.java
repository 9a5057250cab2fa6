package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

/**
 * An origin point with z and y axis directions.
 *
 */
public final class Plane3D implements IGenericCloneable {
    /**
     * Creates an instance at the zero origin with the default axes.
     */
    public Plane3D() {
        // These first objects are replaced straight away by the explicit values below, so only the
        // second set of assignments decides the initial state.
        this.m_origin = new Triple();
        this.m_zAxis = new Point3D();
        this.m_yAxis = new Point3D();

        this.m_origin = new Triple(0, 0, 0);
        this.m_zAxis = new Point3D(0, 0, 1);
        this.m_yAxis = new Point3D(0, 1, 0);
    }

    /**
     * Returns a copy of this instance.
     */
    public Plane3D copy() {
        // The new instance already owns its own origin and axis objects, so copyTo fills those
        // instead of sharing this instance's objects.
        Plane3D matrix3 = new Plane3D();
        this.m_origin.copyTo(matrix3.m_origin);
        this.m_zAxis.copyTo(matrix3.m_zAxis);
        this.m_yAxis.copyTo(matrix3.m_yAxis);
        return matrix3;
    }

    /**
     * Clones this instance.
     */
    @Override
    public Object cloneT() {
        return this.copy();
    }

    private Triple m_origin;
    private Point3D m_zAxis;
    private Point3D m_yAxis;
}
