/*
 * Reads two points and a scale from a byte buffer. readFields takes seven doubles from the current
 * position: the first point's x, y and z, then the scale, then the second point's x, y and z.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

public class PointPairReader extends BinaryReader
{
    private double scale;

    public final double getScale()
    {
        return scale;
    }

    public final void setScale(double value)
    {
        scale = value;
    }

    private Point3D firstPoint;

    public final Point3D getFirstPoint()
    {
        return firstPoint;
    }

    public final void setFirstPoint(Point3D value)
    {
        firstPoint = value;
    }

    private Point3D secondPoint;

    public final Point3D getSecondPoint()
    {
        return secondPoint;
    }

    public final void setSecondPoint(Point3D value)
    {
        secondPoint = value;
    }

    public PointPairReader(byte[] buffer)
    {
        super(buffer);
        // The handle is fixed at 2, and both points are created here so that readFields can set
        // their coordinates in place.
        setHandle(2);
        this.firstPoint = Point3D.create(0xA, 0x14, 30);
        this.secondPoint = Point3D.create(0xA, 20, 30);
    }

    @Override
    public void readFields()
    {
        // Each call reads 56 bytes; a second call to readFields continues from where the last one
        // stopped.
        this.firstPoint.getXProperty().setValue(readDouble());
        this.firstPoint.getYProperty().setValue(readDouble());
        this.firstPoint.getZProperty().setValue(readDouble());
        this.scale = readDouble();
        this.secondPoint.getXProperty().setValue(readDouble());
        this.secondPoint.getYProperty().setValue(readDouble());
        this.secondPoint.getZProperty().setValue(readDouble());
    }
}
