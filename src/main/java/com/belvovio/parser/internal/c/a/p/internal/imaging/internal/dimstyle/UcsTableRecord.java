/*
 * Models a UCS table record made of scalar tags created through TagFactory and four Point3D
 * objects, all tied to the record through one subclass marker. Each point is built from three
 * group codes and then registered with the marker and this record in a separate call. Every getter
 * returns the tag or point object itself, so a caller changes a value through the returned object.
 * Every setter only replaces the field's reference. accept hands the record to an EntityVisitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

public class UcsTableRecord extends OwnedObject

{
    private StringValue name;
    private ShortProperty flags;
    private Point3D origin;
    private Point3D xAxis;
    private Point3D yAxis;
    private ShortProperty orthographicType;
    private DoubleValue elevation;
    private StringValue baseUcsName;
    private ShortProperty orthographicViewType;
    private Point3D extraPoint;

    /**
     * Creation order is name, flags, three points, then the remaining scalar tags, and finally the
     * extra point.
     */
    public UcsTableRecord()  
    {
        String subclassMarker = "AcDbUCSTableRecord";
        name = (StringValue) TagFactory.create(2, this, subclassMarker);
        flags = (ShortProperty) TagFactory.create(70, this, subclassMarker);
        // Point3D.create and register are separate steps, and each point here is registered
        // immediately after it is created. Each point's three codes share a last digit and step by
        // 10, such as 10, 20, 30.
        origin = Point3D.create(10, 20, 30);
        origin.register(subclassMarker, this);
        xAxis = Point3D.create(11, 21, 31);
        xAxis.register(subclassMarker, this);
        yAxis = Point3D.create(12, 22, 32);
        yAxis.register(subclassMarker, this);
        orthographicType = (ShortProperty) TagFactory.create(79, this, subclassMarker);
        // Like the other factory calls, the result is cast to the field's type, so a mismatch
        // between code and returned type would throw ClassCastException during construction.
        elevation = (DoubleValue)TagFactory.create(146, this, subclassMarker);
        baseUcsName = (StringValue) TagFactory.create(346, this, subclassMarker);
        orthographicViewType = (ShortProperty) TagFactory.create(71, this, subclassMarker);
        extraPoint = Point3D.create(13, 23, 33);
        extraPoint.register(subclassMarker, this);
    }

    /**
     * Returns the tag object itself. Calling setValue on it changes this record's name without
     * going through a setter.
     */
    public final StringValue getName()
    {
        return name;
    }

    public final void setName(StringValue value)
    {
        name = value;
    }

    public final ShortProperty getFlags()
    {
        return flags;
    }

    public final void setFlags(ShortProperty value)
    {
        flags = value;
    }

    public final Point3D getOrigin()
    {
        return origin;
    }

    /**
     * Stores the caller's Point3D as is. The replacement is not registered by this method, unlike
     * the points built in the constructor.
     */
    public final void setOrigin(Point3D value)
    {
        origin = value;
    }

    public final Point3D getXAxis()
    {
        return xAxis;
    }

    public final void setXAxis(Point3D value)
    {
        xAxis = value;
    }

    public final Point3D getYAxis()
    {
        return yAxis;
    }

    public final void setYAxis(Point3D value)
    {
        yAxis = value;
    }

    public final ShortProperty getOrthographicType()
    {
        return orthographicType;
    }

    public final void setOrthographicType(ShortProperty value)
    {
        orthographicType = value;
    }

    public final DoubleValue getElevation()
    {
        return elevation;
    }

    public final void setElevation(DoubleValue value)
    {
        elevation = value;
    }

    public final StringValue getBaseUcsName()
    {
        return baseUcsName;
    }

    public final void setBaseUcsName(StringValue value)
    {
        baseUcsName = value;
    }

    public final ShortProperty getOrthographicViewType()
    {
        return orthographicViewType;
    }

    public final void setOrthographicViewType(ShortProperty value)
    {
        orthographicViewType = value;
    }

    public final Point3D getExtraPoint()
    {
        return extraPoint;
    }

    public final void setExtraPoint(Point3D value)
    {
        extraPoint = value;
    }

    /**
     * visitor.visit(this) is resolved against the UcsTableRecord type, so the visitor's overload
     * for this record type runs.
     */
    @Override
    public void accept(EntityVisitor visitor)  
    {
        visitor.visit(this);
    }
}
