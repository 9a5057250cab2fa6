/*
 * Holds the start and end points shared by dimension entities, each a three-code point registered
 * under the subclass name passed to the constructor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

public abstract class DimensionBase extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity {
    protected Point3D startPoint;
    protected Point3D endPoint;


    protected DimensionBase(int entityType, String dimensionName) {
        this.setTypeIndex(entityType);
        String localDimensionName = dimensionName;
        // The start point uses codes 10/20/30 and the end point uses 11/21/31, and both are
        // registered under the given subclass name.
        this.startPoint = Point3D.create(10, 20, 30);
        this.endPoint = Point3D.create(11, 21, 31);
        this.startPoint.saveTo(localDimensionName, this);
        this.endPoint.saveTo(localDimensionName, this);
    }

    /**
     * Gets start point.
     */
    public final Point3D getStartPoint() {
        return this.startPoint;
    }

    /**
     * Reassigns the field only; no saveTo call is made for the new point.
     */
    public final void setStartPoint(Point3D value) {
        this.startPoint = value;
    }

    /**
     * Gets end point.
     */
    public final Point3D getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(Point3D value) {
        this.endPoint = value;
    }
}
