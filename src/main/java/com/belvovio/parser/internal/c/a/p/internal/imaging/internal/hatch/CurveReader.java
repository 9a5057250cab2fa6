package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;

/// <summary>
/// The curve reader.
/// </summary>
public class CurveReader implements ListItem
{
    private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.DoubleCollection extendedData;
    private final ShortProperty pointCount;

    public CurveReader()
    {
        startPoint = new CoordinatePoint();
        endPoint = new CoordinatePoint();
        pointCount = new ShortProperty();
        extendedData = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.DoubleCollection();
    }

    /// <summary>
    /// Gets a number of control points.
    /// </summary>
    /// <value>
    /// A number of control points.
    /// </value>
    @Override
    public final short getPointCount()
    {
        return pointCount.getValue();
    }

    /// <summary>
    /// Sets a number of control points.
    /// </summary>
    /// <value>
    /// A number of control points.
    /// </value>
    @Override
    public final void setPointCount(short value)
    {
        pointCount.setValue(value);
    }

    /// <summary>
    /// Gets the extended data.
    /// </summary>
    /// <value>
    /// The extended data.
    /// </value>
    @Override
    public final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.DoubleCollection getExtendedData()
    {
        return extendedData;
    }

    /// <summary>
    /// Sets the extended data and updates the point count.
    /// </summary>
    /// <value>
    /// The extended data.
    /// </value>
    @Override
    public final void setExtendedData(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.DoubleCollection value)
    {
        extendedData = value;
        // The count is derived from the new collection and cast to short, so a count over 32767
        // wraps around.
        setPointCount((short)extendedData.getCount());
    }

    private final DoubleValue radius = new DoubleValue();

    /// <summary>
    /// Gets a value of radius.
    /// </summary>
    /// <value>
    /// The a value of radius.
    /// </value>
    @Override
    public final double getRadius()
    {
        return radius.getValue();
    }

    /// <summary>
    /// Sets a value of radius.
    /// </summary>
    /// <value>
    /// The a value of radius.
    /// </value>
    @Override
    public final void setRadius(double value)
    {
        radius.setValue(value);
    }

    private CoordinatePoint startPoint;

    /// <summary>
    /// Gets the start point.
    /// </summary>
    /// <value>
    /// The start point.
    /// </value>
    @Override
    public final CoordinatePoint getStartPoint()
    {
        return startPoint;
    }

    /// <summary>
    /// Sets the start point.
    /// </summary>
    /// <param name="value">The start point.</param>
    @Override
    public final void setStartPoint(CoordinatePoint value)
    {
        startPoint = value;
    }

    private CoordinatePoint endPoint;

    /// <summary>
    /// Gets the end point.
    /// </summary>
    /// <value>
    /// The end point.
    /// </value>
    @Override
    public final CoordinatePoint getEndPoint()
    {
        return endPoint;
    }

    /// <summary>
    /// Sets the end point.
    /// </summary>
    /// <param name="value">The end point.</param>
    @Override
    public final void setEndPoint(CoordinatePoint value)
    {
        endPoint = value;
    }

    /// <summary>
    /// Reads the curve data.
    /// </summary>
    /// <param name="tag">The current tag.</param>
    /// <param name="cursor">The reader.</param>
    public final DxfTag readCurveData(DxfTag tag, DxfTagReader cursor)
    {
        // NaN stays in place if the X tag is missing but the matching Y tag is present, so the
        // point ends up with an NaN X.
        double startX = Double.NaN;
        double endX = Double.NaN;

        if (tag.getCode() == 53)
        {
            radius.setValue(tag.getDoubleValue());
        }

        // Each later field is read from a fresh tag whether or not the previous one matched, so
        // this reader always consumes exactly five tags after the one passed in.
        tag = cursor.readNext();
        if (tag.getCode() == 43)
        {
            startX = tag.getDoubleValue();
        }

        tag = cursor.readNext();
        if (tag.getCode() == 44)
        {
            double y = tag.getDoubleValue();

            // The point is updated only when its Y tag (44 or 46) is present. Without it, any X
            // value that was read is discarded.
            startPoint.setX(startX);
            startPoint.setY(y);
        }

        tag = cursor.readNext();
        if (tag.getCode() == 45)
        {
            endX = tag.getDoubleValue();
        }

        tag = cursor.readNext();
        if (tag.getCode() == 46)
        {
            double y = tag.getDoubleValue();

            endPoint.setX(endX);
            endPoint.setY(y);
        }

        tag = cursor.readNext();
        if (tag.getCode() == 79)
        {
            pointCount.setValue((short)tag.getShortValue());

            // Exactly pointCount tags are consumed. Tags other than 49 are skipped, so
            // extendedData can hold fewer values than pointCount.
            for (int id = 0; id < pointCount.getValue(); id++)
            {
                tag = cursor.readNext();
                if (tag.getCode() == 49)
                {
                    extendedData.addValue(tag.getDoubleValue());
                }
            }
        }
        // If the count tag 79 is missing, the tag returned is the unmatched tag itself, which has
        // not been consumed.
        return tag;
    }
}
