package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/// <summary>
/// Helix Entity.
/// </summary>
public class HelixEntity extends CadEntity
{
    /// <summary>
    /// Gets or sets the points.
    /// </summary>
    /// <value>
    /// The points.
    /// </value>
    private ObjectList<PointF2> points;

    /// <summary>
    /// Gets or sets the axis vector.
    /// </summary>
    /// <value>
    /// The axis vector.
    /// </value>
    private Point3D axisVector;

    /// <summary>
    /// Gets or sets the rational flag.
    /// </summary>
    /// <value>
    /// The rational flag.
    /// </value>
    private final ShortProperty rationalFlag;

    /// <summary>
    /// Gets or sets the closed flag.
    /// </summary>
    /// <value>
    /// The closed flag.
    /// </value>
    private final BoolTag closedFlag;

    /// <summary>
    /// Gets or sets the radius.
    /// </summary>
    /// <value>
    /// The radius.
    /// </value>
    private final DoubleValue radius;

    /// <summary>
    /// Gets or sets the spline.
    /// </summary>
    /// <value>
    /// The spline.
    /// </value>
    private SplineEntity2 spline;

    /// <summary>
    /// Gets or sets the start point.
    /// </summary>
    /// <value>
    /// The start point.
    /// </value>
    private Point3D startPoint;

    /// <summary>
    /// Gets or sets the turn slope.
    /// </summary>
    /// <value>
    /// The turn slope.
    /// </value>
    private final DoubleValue turnSlope;

    /// <summary>
    /// Gets or sets the scale factor.
    /// </summary>
    /// <value>
    /// The scale factor.
    /// </value>
    private final DoubleValue scaleFactor;

    /// <summary>
    /// Gets or sets the control point count.
    /// </summary>
    /// <value>
    /// The control point count.
    /// </value>
    private final IntProperty controlPointCount;

    /// <summary>
    /// Gets or sets the fit point count.
    /// </summary>
    /// <value>
    /// The fit point count.
    /// </value>
    private final IntProperty fitPointCount;

    /// <summary>
    /// Gets or sets the axis base.
    /// </summary>
    /// <value>
    /// The axis base.
    /// </value>
    private Point3D axisBase;

    /// <summary>
    /// Initializes a new instance of the <see cref="HelixEntity"/> class.
    /// </summary>
    public HelixEntity()
    {
        // Sets the type index to 12; the meaning of that number lives outside this class.
        this.setTypeIndex(12);
        // Each helix field is a tag filed under the "AcDbHelix" class, so the getters and setters
        // read and write the stored tag values rather than separate fields.
        this.controlPointCount = (IntProperty)TagFactory.create(90);
        this.addTag("AcDbHelix", this.controlPointCount);
        this.fitPointCount = (IntProperty)TagFactory.create(91);
        this.addTag("AcDbHelix", this.fitPointCount);
        // The axis base takes group codes 10/20/30, the axis vector 12/22/32 and the start point
        // 11/21/31. writeSpecificData emits them under those same codes.
        this.axisBase = Point3D.create(10, 20, 30);
        this.axisBase.registerWith("AcDbHelix", this);
        this.axisVector = Point3D.create(12, 22, 32);
        this.axisVector.registerWith("AcDbHelix", this);
        // The start point's x, y and z tags are added one at a time instead of through
        // registerWith. Either way they end up under "AcDbHelix".
        this.startPoint = Point3D.create(11, 21, 31);
        this.addTag("AcDbHelix", this.startPoint.xTag());
        this.addTag("AcDbHelix", this.startPoint.yTag());
        this.addTag("AcDbHelix", this.startPoint.zTag());
        this.radius = (DoubleValue)TagFactory.create(40);
        this.addTag("AcDbHelix", this.radius);
        this.scaleFactor = (DoubleValue)TagFactory.create(41);
        this.addTag("AcDbHelix", this.scaleFactor);
        this.turnSlope = (DoubleValue)TagFactory.create(42);
        this.addTag("AcDbHelix", this.turnSlope);
        this.closedFlag = (BoolTag)TagFactory.create(290);
        this.addTag("AcDbHelix", this.closedFlag);
        this.rationalFlag = (ShortProperty)TagFactory.create(280);
        this.addTag("AcDbHelix", this.rationalFlag);
        // The spline starts as an empty instance, so writeSpecificData can call writeEntityData on
        // it without a null check unless setSpline is given null.
        this.spline = new SplineEntity2();
    }

    /// <summary>
    /// Gets or sets the points.
    /// </summary>
    /// <value>
    /// The points.
    /// </value>
    public final ObjectList<PointF2> getPoints()
    {
        return this.points;
    }
    public final void setPoints(ObjectList<PointF2> value)
    {
        this.points = value;
    }

    /// <summary>
    /// Gets or sets the axis vector.
    /// </summary>
    /// <value>
    /// The axis vector.
    /// </value>
    public final Point3D getAxisVector()
    {
        return this.axisVector;
    }
    /**
     * Replaces only the field. The registered tags of the old point stay in the tag map, and the
     * writer reads the new object's coordinates.
     */
    public final void setAxisVector(Point3D value)
    {
        this.axisVector = value;
    }

    /// <summary>
    /// Gets or sets the rational flag.
    /// </summary>
    /// <value>
    /// The rational flag.
    /// </value>
    public final int getRationalFlag()
    {
        // The rational flag is stored as a short. Values outside the short range wrap when set, so
        // 65537 reads back as 1.
        return (int)this.rationalFlag.getValue();
    }
    public final void setRationalFlag(int value)
    {
        this.rationalFlag.setValue((short)value);
    }

    /// <summary>
    /// Gets or sets the closed flag.
    /// </summary>
    /// <value>
    /// The closed flag.
    /// </value>
    public final int getClosedFlag()
    {
        if (!this.closedFlag.getValue())
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }
    /**
     * Any nonzero value means closed, so passing 2 or -1 reads back as 1.
     */
    public final void setClosedFlag(int value)
    {
        if (value == 0)
        {
            this.closedFlag.setValue(false);
        }
        else
        {
            this.closedFlag.setValue(true);
        }
    }

    /// <summary>
    /// Gets or sets the radius.
    /// </summary>
    /// <value>
    /// The radius.
    /// </value>
    public final double getRadius()
    {
        return this.radius.getValue();
    }
    public final void setRadius(double value)
    {
        this.radius.setValue(value);
    }

    /// <summary>
    /// Gets or sets the spline.
    /// </summary>
    /// <value>
    /// The spline.
    /// </value>
    public final SplineEntity2 getSpline()
    {
        return this.spline;
    }
    public final void setSpline(SplineEntity2 value)
    {
        this.spline = value;
    }

    /// <summary>
    /// Gets or sets the start point.
    /// </summary>
    /// <value>
    /// The start point.
    /// </value>
    public final Point3D getStartPoint()
    {
        return this.startPoint;
    }
    /**
     * Swaps the object only. Tags added in the constructor for the old start point are still
     * registered.
     */
    public final void setStartPoint(Point3D value)
    {
        this.startPoint = value;
    }

    /// <summary>
    /// Gets or sets the turn slope.
    /// </summary>
    /// <value>
    /// The turn slope.
    /// </value>
    public final double getTurnSlope()
    {
        return this.turnSlope.getValue();
    }
    public final void setTurnSlope(double value)
    {
        this.turnSlope.setValue(value);
    }

    /// <summary>
    /// Gets or sets the scale factor.
    /// </summary>
    /// <value>
    /// The scale factor.
    /// </value>
    public final double getScaleFactor()
    {
        return this.scaleFactor.getValue();
    }
    public final void setScaleFactor(double value)
    {
        this.scaleFactor.setValue(value);
    }

    /// <summary>
    /// Gets or sets the fit point count.
    /// </summary>
    /// <value>
    /// The fit point count.
    /// </value>
    public final int getFitPointCount()
    {
        return this.fitPointCount.getValue();
    }
    public final void setFitPointCount(int value)
    {
        this.fitPointCount.setValue(value);
    }

    /// <summary>
    /// Gets or sets the control point count.
    /// </summary>
    /// <value>
    /// The control point count.
    /// </value>
    public final int getControlPointCount()
    {
        return this.controlPointCount.getValue();
    }
    public final void setControlPointCount(int value)
    {
        this.controlPointCount.setValue(value);
    }

    /// <summary>
    /// Gets or sets the axis base.
    /// </summary>
    /// <value>
    /// The axis base.
    /// </value>
    public final Point3D getAxisBase()
    {
        return this.axisBase;
    }
    public final void setAxisBase(Point3D value)
    {
        this.axisBase = value;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }




    /// <summary>
    /// Writes the specific data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="binary">The binary.</param>
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream binary)
    {
        // The write order is fixed: common entity data, then the embedded spline, then the
        // "AcDbHelix" subclass marker and its group codes. Moving the spline after the marker
        // would put spline data inside the helix section.
        this.writeEntity(writer, binary);
        this.spline.writeEntityData(writer, binary);
        writer.writeNamedString(binary, "100", "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 90, this.getControlPointCount(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 91, this.getFitPointCount(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 10, this.axisBase.getX(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 20, this.axisBase.getY(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 30, this.axisBase.getZ(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 11, this.startPoint.getX(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 21, this.startPoint.getY(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 31, this.startPoint.getZ(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 12, this.axisVector.getX(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 22, this.axisVector.getY(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 32, this.axisVector.getZ(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 40, this.getRadius(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 41, this.getScaleFactor(), "AcDbHelix");
        writer.writeMappedValue(this.tagsByClass, binary, 42, this.getTurnSlope(), "AcDbHelix");
        // The boolean tag is rebuilt from the 0/1 getter, so it is true exactly when the stored
        // flag is true.
        writer.writeMappedValue(this.tagsByClass, binary, 290, this.getClosedFlag() == 1, "AcDbHelix");
        // Narrowed back to a short to match the short tag type registered for code 280.
        writer.writeMappedValue(this.tagsByClass, binary, 280, (short)this.getRationalFlag(), "AcDbHelix");
        // Application data is written last, after all subclass values.
        writer.writeAppData(binary, this.getAppData());
    }
}
