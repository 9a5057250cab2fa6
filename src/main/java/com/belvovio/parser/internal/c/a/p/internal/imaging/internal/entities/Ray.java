/*
 * Models a ray entity built on DimensionBase with code 0x1F and marker "AcDbRay". The base point
 * is kept in the start point and the direction in the end point. The second constructor copies
 * coordinates from its arguments, and writeSpecificData writes both points as group-coded doubles
 * after the common entity data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class Ray extends DimensionBase
{    
    public Ray()
    {
        super(0x1F, "AcDbRay");        
    }

    public Ray(Point3D firstPoint, Point3D unitDirectionVector)
    {
        // Runs the base setup first, so the start and end points already exist before the null
        // checks and the copies.
        this();
        if (firstPoint == null)
        {
            throw new ArgumentNullException("firstPoint");
        }
        if (unitDirectionVector == null)
        {
            throw new ArgumentNullException("unitDirectionVector");
        }
        // Coordinates are copied one by one, so later changes to the argument points do not reach
        // this ray.
        getStartPoint().getXProperty().setValue(firstPoint.getX());
        getStartPoint().getYProperty().setValue(firstPoint.getY());
        getStartPoint().getZProperty().setValue(firstPoint.getZ());
        getEndPoint().getXProperty().setValue(unitDirectionVector.getX());
        getEndPoint().getYProperty().setValue(unitDirectionVector.getY());
        getEndPoint().getZProperty().setValue(unitDirectionVector.getZ());
    }
    
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream buffer)
    {
        this.writeEntity(writer, buffer);
        writer.writeNamedString(buffer, "100", "AcDbRay");
        // The start point goes to groups 10/20/30 and the direction to groups 11/21/31, all before
        // the trailer.
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(10), getStartPoint().getX());
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(20), getStartPoint().getY());
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(30), getStartPoint().getZ());
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(11), getEndPoint().getX());
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(21), getEndPoint().getY());
        writer.writeDouble(buffer, GroupCodeFactory.groupCode(31), getEndPoint().getZ());
        writer.writeValue(buffer, getTrailer());
    }

}
