package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.drawing.AnglePoint;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.shapes.GeometryEntity;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.shapes.PolylineEntity;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.runtime.TypeUtils;

/**
 * This class represents a point in a cartesian coord system with double
 * precision.
 */
public class CoordinatePoint {
    // Plain values, used when no property container is attached
    private double xValue = 0.0;
    /**
     * The plain values act as the coordinates only while the matching DoubleValue field is null;
     * once a container is attached, getters read the container instead.
     */
    private double yValue = 0.0;

    // Container for double value representation
    private DoubleValue x;
    private DoubleValue y;

    /**
     * Initializes a new instance of the {@link CoordinatePoint} class.
     * 
     * @param xCoord The x coord.
     * @param yCoord The y coord.
     */
    public CoordinatePoint(double xCoord, double yCoord) {
        this.xValue = xCoord;
        this.yValue = yCoord;
        this.x = null;
        this.y = null;
    }

    /**
     * Initializes a new instance of the {@link CoordinatePoint} class.
     */
    public CoordinatePoint() {
        
    }

    /**
     * Initializes a new instance of the {@link CoordinatePoint} class.
     * 
     * @param xCode The x code.
     * @param yCode The y code.
     */
    CoordinatePoint(int xCode, int yCode) {
        // This constructor leaves xValue and yValue at zero, so the coordinates come only from the
        // two DoubleValue containers it creates here.
        x = new DoubleValue(xCode);
        y = new DoubleValue(yCode);
    }

    /**
     * Creates a {@link CoordinatePoint}.
     * 
     * @param xCode The x code.
     * @param yCode The y code.
     * @return The created point.
     */
    public static CoordinatePoint create(int xCode, int yCode) {
        return new CoordinatePoint(xCode, yCode);
    }

    /**
     * Gets or sets the x. Returns first point coordinate X
     * 
     * @return The x.
     */
    /// Gets first point coordinate X
    public final double getX() {
        // A point built from plain doubles has no container, so this falls back to the stored
        // value.
        if (x == null) {
            return this.xValue;
        } else {
            return this.x.getValue();
        }
    }
    
    /**
     * Sets first point coordinate X
     * 
     * @param value The x.
     */
    public final void setX(double value) {
        // The plain value is always updated so that it stays current even if the container is
        // detached later.
        xValue = value;
        if (this.x != null) {
            this.x.setValue(xValue);
        }
    }

    /**
     * Gets or sets the y. Returns first point coordinate Y
     * 
     * @return The y.
     */
    /// Gets first point coordinate Y
    public final double getY() {
        if (y == null) {
            return this.yValue;
        } else {
            return this.y.getValue();
        }
    }
    
    /**
     * Sets first point coordinate Y
     * 
     * @param value The y.
     */
    public final void setY(double value) {
        yValue = value;
        if (this.y != null) {
            this.y.setValue(yValue);
        }
    }

    /**
     * Gets or sets the x property.
     * 
     * @return The x property.
     */
    /// Gets first point X coordinate property
    public final DoubleValue getXProperty() {
        return this.x;
    }

    /**
     * Sets first point X coordinate property
     * 
     * @param value The x property.
     */
    public final void setXProperty(DoubleValue value) {
        // The value argument must be non-null, since its value is read straight away; after this
        // call getX reads from the new container.
        this.x = value;
        xValue = this.x.getValue();
    }

    /**
     * Gets or sets the y property.
     * 
     * @return The y property.
     */
    /// Gets first point Y coordinate property
    public final DoubleValue getYProperty() {
        return this.y;
    }

    /**
     * Sets first point Y coordinate property
     * 
     * @param value The y property.
     */
    public final void setYProperty(DoubleValue value) {
        // The value argument must be non-null, since its value is read straight away; after this
        // call getY reads from the new container.
        this.y = value;
        yValue = this.y.getValue();
    }

    /**
     * Calculates distance from this point to specified point
     * 
     * @param target The target point.
     * @return The double value of distance
     */
    public final double distanceTo(CoordinatePoint target) {
        // This is the Euclidean distance, for example from (0,0) to (3,4) it is 5.
        double dx = this.getX() - target.getX();
        double dy = this.getY() - target.getY();
        return MathUtils.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Converts this point to an {@link AnglePoint}.
     * 
     * @return The converted point.
     */
    public final AnglePoint toPointF() {
        return new AnglePoint(this.getX(), this.getY());
    }

    /**
     * Gets the start point of the given entity.
     * 
     * @param entity The CAD entity.
     * @return The start point, or null if the entity type has none.
     */
    public static CoordinatePoint fromEntity(CadEntity entity) {
        // Any entity that is neither a GeometryEntity nor a PolylineEntity leaves this null, so
        // callers must handle a null result.
        Point3D point = null;
        if (TypeUtils.isInstance(entity, GeometryEntity.class)) {
            point = TypeUtils.cast(entity, GeometryEntity.class).getStartPoint();
        } else if (TypeUtils.isInstance(entity, PolylineEntity.class)) {
            point = TypeUtils.cast(entity, PolylineEntity.class).getStartPoint();
        }
        return point;
    }

    /**
     * Saves to given out container
     * 
     * @param prefix The prefix.
     * @param copy The copy.
     */
    public void saveTo(String prefix, CopySource copy) {
        // Both coordinates are stored under the same prefix, so the order of the two calls must
        // match the order used in restoreFrom.
        copy.store(prefix, this.x);
        copy.store(prefix, this.y);

        // After saving, the plain values backed by a container are reset to zero; a coordinate
        // without a container keeps its plain value.
        if (this.x != null) {
            this.xValue = 0.0;
        }
        if (this.y != null) {
            this.yValue = 0.0;
        }
    }

    /**
     * Restores properties from CopySource
     * 
     * @param prefix The prefix.
     * @param copy The copy.
     */
    public void restoreFrom(String prefix, CopySource copy) {
        // Restores in the same x-then-y order that saveTo used with the same prefix.
        copy.restore(prefix, this.x);
        copy.restore(prefix, this.y);
    }
}
