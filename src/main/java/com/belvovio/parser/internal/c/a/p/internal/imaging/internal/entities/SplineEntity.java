/*
 * Holds spline data as plain fields behind the SplineProperties accessors and writes it out as
 * group-coded values: degree, flags, tolerances, knots, control points, fit points, tangents and
 * weights. Counts are stored apart from their lists. Setting the control or fit point count also
 * sets that list's capacity, but adding points or knots never updates a count. write sends the
 * inherited specific data first, then writeSplineFields, then the trailer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

public class SplineEntity extends EntityBase implements SplineProperties
{    
    /**
     * Written as group 73 and changed only through setControlPointCount; it is never recomputed
     * from controlPoints.size().
     */
    private short controlPointCount;    
    /**
     * Written as group 72, while the number of group 40 values written follows the knots
     * collection itself.
     */
    private short knotCount;    
    private ObjectList<Point3D> controlPoints = new ObjectList<Point3D>();

    @Override
    public final short getControlPointCount()
    {
        return controlPointCount;
    }
    
    @Override
    public final void setControlPointCount(short value)
    {
        controlPointCount = value;
        // Sets the list's capacity to match the count; the points themselves still have to be
        // added through getControlPoints.
        controlPoints.setCapacity(value);
    }        
    
    @Override
    public final ObjectList<Point3D> getControlPoints()
    {
        return controlPoints;
    }
    
    @Override
    public final void setControlPoints(ObjectList<Point3D> value)
    {
        // Replacing the list leaves controlPointCount as it was, so set both together.
        controlPoints = value;
    }        
    
    @Override
    public final short getKnotCount()
    {
        return knotCount;
    }
    
    @Override
    public final void setKnotCount(short value)
    {
        // Unlike the control and fit point counts, this setter does not touch the capacity of the
        // knots collection.
        knotCount = value;
    }

    /***
     * 40
     */
    private DoubleCollection knots = new DoubleCollection();

    /***
     * 40
     */
    @Override
    public final DoubleCollection getKnots()
    {
        return knots;
    }
    
    @Override
    public final void setKnots(DoubleCollection value)
    {
        knots = value;
    }        
    
    @Override
    public final double getKnotTolerance()
    {
        return knotTolerance;
    }
    
    @Override
    public final void setKnotTolerance(double value)
    {
        knotTolerance = value;
    }        
    
    @Override
    public final double getControlTolerance()
    {
        return controlTolerance;
    }
    
    @Override
    public final void setControlTolerance(double value)
    {
        controlTolerance = value;
    }        
    
    @Override
    public final short getDegree()
    {
        return degree;
    }
    
    @Override
    public final void setDegree(short value)
    {
        degree = value;
    }
    
    @Override
    public final int getFlags()
    {
        return flags;
    }
    
    @Override
    public final void setFlags(int value)
    {
        // Any int is accepted, but only its low 16 bits survive writeSplineFields.
        flags = value;
    }

    /***
     * Spline flag
     */
    private int flags;

    /***
     * knot parameter
     * 42
     */
    private double knotTolerance;

    /***
     * control point tolerance
     * 43
     */
    private double controlTolerance;

    /***
     * Degree
     * 71
     */
    private short degree;

    @Override
    public final Point3D getEndTangent()
    {
        return endTangent;
    }
    
    @Override
    public final void setEndTangent(Point3D value)
    {
        // Both tangents start as new Point3D instances, and writeSplineFields reads their
        // coordinates with no null check. Passing null here or to setStartTangent therefore leads
        // to a NullPointerException on write.
        endTangent = value;
    }        
    
    @Override
    public final ObjectList<Point3D> getFitPoints()
    {
        return fitPoints;
    }
    
    @Override
    public final void setFitPoints(ObjectList<Point3D> value)
    {
        fitPoints = value;
    }        
    
    @Override
    public final short getFitPointCount()
    {
        return fitPointCount;
    }
    
    @Override
    public final void setFitPointCount(short value)
    {
        fitPointCount = value;
        // Same pairing as setControlPointCount: the count becomes the fit point list's capacity,
        // and replacing the list later leaves the count unchanged.
        fitPoints.setCapacity(value);
    }        
    
    @Override
    public final double getFitTolerance()
    {
        return fitTolerance;
    }
    
    @Override
    public final void setFitTolerance(double value)
    {
        fitTolerance = value;
    }        
    
    @Override
    public final short getWeightCount()
    {
        return weightCount;
    }
    
    @Override
    public final void setWeightCount(short value)
    {
        weightCount = value;
    }        
    
    @Override
    public final short getEndFlags()
    {
        return endFlags;
    }
    
    @Override
    public final void setEndFlags(short value)
    {
        endFlags = value;
    }
    
    @Override
    public final Point3D getStartTangent()
    {
        return startTangent;
    }
    
    @Override
    public final void setStartTangent(Point3D value)
    {
        startTangent = value;
    }
    
    @Override
    public final DoubleCollection getWeights()
    {
        return weights;
    }
    
    @Override
    public final void setWeights(DoubleCollection value)
    {
        weights = value;
    }
    
    /***
     * Fit point count
     * 74
     */
    private short fitPointCount;

    /***
     * end tangent of spline
     * 13,23,33
     */
    private Point3D endTangent = new Point3D();

    /***
     * Fit point
     * 11, 21,31
     */
    private ObjectList<Point3D> fitPoints = new ObjectList<Point3D>();

    /***
     * fit point tolerance
     * 44
     */
    private double fitTolerance;

    /***
     * weight count
     */
    private short weightCount;

    /***
     * End flags
     */
    private short endFlags;

    /***
     * Start tangent
     * 12,22,32
     */
    private Point3D startTangent = new Point3D();

    /***
     * Weights
     */
    private DoubleCollection weights = new DoubleCollection();

    @Override
    public int getTypeCode()
    {
        // This override fixes the type code instead of setting it in a constructor, so every
        // instance reports 0x25.
        return 0x25;
    }
    
    /**
     * Writes the flags (70), counts and tolerances first, then the tangents, knots (40), control points
     * (10/20/30) and fit points (11/21/31), in that order. The counts 72–74 are written as stored,
     * not from the list sizes, so keep them in step with the lists.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final void writeSplineFields(DwgObjectWriter writer, DwgOutputStream buffer)
    {
        writer.writeNamedString(buffer, "100", "AcDbSpline");
        // The cast keeps only the low 16 bits of the int flags: 0x10008 would be written as 8.
        writer.writeShort(buffer, 70, (short) flags);
        writer.writeShort(buffer, 71, degree);
        writer.writeShort(buffer, 72, knotCount);
        writer.writeShort(buffer, 73, controlPointCount);
        writer.writeShort(buffer, 74, fitPointCount);
        writer.writeDouble(buffer, 42, knotTolerance);
        writer.writeDouble(buffer, 43, controlTolerance);
        writer.writeDouble(buffer, 44, fitTolerance);
        // Tangents use groups 12/22/32 for the start and 13/23/33 for the end, and are written
        // before any list data.
        writer.writeDouble(buffer, 12, startTangent.getX());
        writer.writeDouble(buffer, 22, startTangent.getY());
        writer.writeDouble(buffer, 32, startTangent.getZ());
        writer.writeDouble(buffer, 13, endTangent.getX());
        writer.writeDouble(buffer, 23, endTangent.getY());
        writer.writeDouble(buffer, 33, endTangent.getZ());
        
        {
            // Knots are walked with the collection's own cursor; the finally block disposes the
            // cursor when it is Disposable, even if a write throws.
            DoubleCollection.Cursor knotCursor = knots.cursor();
            try
            {
                while (knotCursor.hasNext())
                {
                    double k = knotCursor.next();
                    // Each knot becomes its own group 40 value, so an empty collection writes
                    // none.
                    writer.writeDouble(buffer, 40, k);
                }
            }
            finally
            {
                if (TypeUtils.isInstanceOf(knotCursor, Disposable.class))
                    ((Disposable) knotCursor).dispose();
            }
        }
        
        // This indexed loop runs over the live list size; each control point writes three doubles,
        // so an empty list writes nothing.
        for (int i = 0; i < controlPoints.size(); i++)
        {
            final Point3D p = controlPoints.get_Item(i);
            writer.writeDouble(buffer, 10, p.getX());
            writer.writeDouble(buffer, 20, p.getY());
            writer.writeDouble(buffer, 30, p.getZ());
        }
        
        {
            // A raw Iterator is used here, which is why the cast to Point3D and the suppressed
            // unchecked and rawtypes warnings are needed; the finally block mirrors the disposal
            // in the knot loop.
            Iterator fitPointIterator = fitPoints.iterator();
            try
            {
                while (fitPointIterator.hasNext())
                {
                    final Point3D p = (Point3D) fitPointIterator.next();
                    writer.writeDouble(buffer, 11, p.getX());
                    writer.writeDouble(buffer, 21, p.getY());
                    writer.writeDouble(buffer, 31, p.getZ());
                }
            }
            finally
            {
                if (TypeUtils.canCast(fitPointIterator, Disposable.class))
                    ((Disposable) fitPointIterator).dispose();
            }
        }
    }
    
    @Override
    public void write(DwgObjectWriter writer, DwgOutputStream buffer)
    {
        // writeSpecificData is inherited; the spline fields follow it, and the trailer closes the
        // record.
        writeSpecificData(writer, buffer);
        writeSplineFields(writer, buffer);
        writer.writeValue(buffer, getTrailer());
    }
}
