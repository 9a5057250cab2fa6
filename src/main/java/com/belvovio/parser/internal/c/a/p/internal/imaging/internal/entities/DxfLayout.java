package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;

/**
 * Represents a DXF layout.
 * 
 */
public class DxfLayout extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings
{
    /**
     * Each field is a tag bound to this object under the "AcDbLayout" subclass marker at
     * construction, so accessors read and write the registered tag rather than a private copy.
     */
    private StringValue _name;
    private ShortProperty _flags;
    private ShortProperty _tabOrder;
    private CoordinatePoint _limitMin;
    private CoordinatePoint _limitMax;
    private Point3D _insertionBase;
    private Point3D _extentsMin;
    private Point3D _extentsMax;
    private DoubleValue _viewScale;
    private Point3D _plotOrigin;
    private Point3D _plotWindowMin;
    private Point3D _plotWindowMax;
    private ShortProperty _ucsFlag;
    private StringValue _ownerId;
    private StringValue _paperSpace;
    private StringValue _tableRecordHandle;
    private StringValue _strunkStyleHandle;
    private StringValue _activeViewport;

    /**
     * Initializes a new instance of the {@link DxfLayout} class.
     */
    public DxfLayout()
    {
        // The object type index and the type code returned by getTypeCode are separate numbers;
        // changing one does not change the other.
        this.setObjectTypeIndex(56);
        // TagFactory.create registers the tag with this object under the given subclass marker, so
        // the order of these calls is the order the tags are registered in.
        this._name = (StringValue) TagFactory.create(1, this, "AcDbLayout");
        this._flags = (ShortProperty) TagFactory.create(70, this, "AcDbLayout");
        this._tabOrder = (ShortProperty) TagFactory.create(71, this, "AcDbLayout");
        // Each point is built from its group codes, one per axis: the limits use two codes (X and
        // Y), while the 3D points use three, such as 12, 22 and 32 for X, Y and Z.
        this._limitMin = CoordinatePoint.create(10, 20);
        this._limitMax = CoordinatePoint.create(11, 21);
        this._insertionBase = Point3D.create(12, 22, 32);
        this._extentsMin = Point3D.create(14, 24, 34);
        this._extentsMax = Point3D.create(15, 25, 35);
        // Points are only registered when saveTo is called, so a point created here without saveTo
        // would not be registered with this object.
        this._limitMin.saveTo("AcDbLayout", this);
        this._limitMax.saveTo("AcDbLayout", this);
        this._insertionBase.saveTo("AcDbLayout", this);
        this._extentsMin.saveTo("AcDbLayout", this);
        this._extentsMax.saveTo("AcDbLayout", this);
        this._viewScale = (DoubleValue) TagFactory.create(146, this, "AcDbLayout");
        // The plot points are created and registered after the view scale, which places their tags
        // after code 146 in the registration order.
        this._plotOrigin = Point3D.create(13, 23, 33);
        this._plotWindowMin = Point3D.create(16, 26, 36);
        this._plotWindowMax = Point3D.create(17, 27, 37);
        this._plotOrigin.saveTo("AcDbLayout", this);
        this._plotWindowMin.saveTo("AcDbLayout", this);
        this._plotWindowMax.saveTo("AcDbLayout", this);
        this._ucsFlag = (ShortProperty) TagFactory.create(76, this, "AcDbLayout");
        // Codes 330, 331, 345, 346 and 333 hold handle strings referring to other objects, so they
        // stay plain strings and are not resolved here.
        this._ownerId = (StringValue) TagFactory.create(330, this, "AcDbLayout");
        this._paperSpace = (StringValue) TagFactory.create(331, this, "AcDbLayout");
        this._tableRecordHandle = (StringValue) TagFactory.create(345, this, "AcDbLayout");
        this._strunkStyleHandle = (StringValue) TagFactory.create(346, this, "AcDbLayout");
        this._activeViewport = (StringValue) TagFactory.create(333, this, "AcDbLayout");
    }

    /**
     * Gets the layout name.
     * 
     * @return The layout name.
     */
    public final String getLayoutName()
    {
        return this._name.getValue();
    }

    /**
     * Sets the layout name.
     * 
     * @param value The layout name.
     */
    public final void setLayoutName(String value)
    {
        this._name.setValue(value);
    }

    /**
     * Gets the layout flags.
     * 
     * @return The layout flags.
     */
    public final short getLayoutFlags()
    {
        // shortValue unboxes the stored number, so a tag holding no value would fail here instead
        // of returning a default.
        return this._flags.getValue().shortValue();
    }

    /**
     * Sets the layout flags.
     * 
     * @param value The layout flags.
     */
    public final void setLayoutFlags(short value)
    {
        this._flags.setValue(Short.valueOf(value));
    }

    /**
     * Gets the tab order.
     * 
     * @return The tab order.
     */
    public final short getTabOrder()
    {
        return this._tabOrder.getValue().shortValue();
    }

    /**
     * Sets the tab order.
     * 
     * @param value The tab order.
     */
    public final void setTabOrder(short value)
    {
        this._tabOrder.setValue(Short.valueOf(value));
    }

    /**
     * Gets the limit min.
     * 
     * @return The limit min.
     */
    public final CoordinatePoint getLimitMin()
    {
        return this._limitMin;
    }

    /**
     * Sets the limit min.
     * 
     * @param value The limit min.
     */
    public final void setLimitMin(CoordinatePoint value)
    {
        // replaceValue takes the current point in a one-element array so it can hand back a
        // replacement; the field is then read back from slot 0, which keeps the field and the
        // registered tags pointing at the same point.
        CoordinatePoint[] refd_value = new CoordinatePoint[] { this._limitMin };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._limitMin = refd_value[0];
    }

    /**
     * Gets the limit max.
     * 
     * @return The limit max.
     */
    public final CoordinatePoint getLimitMax()
    {
        return this._limitMax;
    }

    /**
     * Sets the limit max.
     * 
     * @param value The limit max.
     */
    public final void setLimitMax(CoordinatePoint value)
    {
        CoordinatePoint[] refd_value = new CoordinatePoint[] { this._limitMax };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._limitMax = refd_value[0];
    }

    /**
     * Gets the insertion base.
     * 
     * @return The insertion base.
     */
    public final Point3D getInsertionBase()
    {
        return this._insertionBase;
    }

    /**
     * Sets the insertion base.
     * 
     * @param value The insertion base.
     */
    public final void setInsertionBase(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._insertionBase };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._insertionBase = refd_value[0];
    }

    /**
     * Gets the extents min.
     * 
     * @return The extents min.
     */
    public final Point3D getExtentsMin()
    {
        return this._extentsMin;
    }

    /**
     * Sets the extents min.
     * 
     * @param value The extents min.
     */
    public final void setExtentsMin(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._extentsMin };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._extentsMin = refd_value[0];
    }

    /**
     * Gets the extents max.
     * 
     * @return The extents max.
     */
    public final Point3D getExtentsMax()
    {
        return this._extentsMax;
    }

    /**
     * Sets the extents max.
     * 
     * @param value The extents max.
     */
    public final void setExtentsMax(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._extentsMax };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._extentsMax = refd_value[0];
    }

    /**
     * Gets the view scale.
     * 
     * @return The view scale.
     */
    public final double getViewScale()
    {
        return this._viewScale.getValue().doubleValue();
    }

    /**
     * Sets the view scale.
     * 
     * @param value The view scale.
     */
    public final void setViewScale(double value)
    {
        this._viewScale.setValue(Double.valueOf(value));
    }

    /**
     * Gets the plot origin.
     * 
     * @return The plot origin.
     */
    public final Point3D getPlotOrigin()
    {
        return this._plotOrigin;
    }

    /**
     * Sets the plot origin.
     * 
     * @param value The plot origin.
     */
    public final void setPlotOrigin(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._plotOrigin };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._plotOrigin = refd_value[0];
    }

    /**
     * Gets the plot window min.
     * 
     * @return The plot window min.
     */
    public final Point3D getPlotWindowMin()
    {
        return this._plotWindowMin;
    }

    /**
     * Sets the plot window min.
     * 
     * @param value The plot window min.
     */
    public final void setPlotWindowMin(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._plotWindowMin };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._plotWindowMin = refd_value[0];
    }

    /**
     * Gets the plot window max.
     * 
     * @return The plot window max.
     */
    public final Point3D getPlotWindowMax()
    {
        return this._plotWindowMax;
    }

    /**
     * Sets the plot window max.
     * 
     * @param value The plot window max.
     */
    public final void setPlotWindowMax(Point3D value)
    {
        Point3D[] refd_value = new Point3D[] { this._plotWindowMax };
        this.replaceValue(refd_value, value, "AcDbLayout");
        this._plotWindowMax = refd_value[0];
    }

    /**
     * Gets the UCS flag.
     * 
     * @return the UCS flag.
     */
    public final short getUcsFlag()
    {
        return this._ucsFlag.getValue().shortValue();
    }

    /**
     * Sets the UCS flag.
     * 
     * @param value The UCS flag.
     */
    public final void setUcsFlag(short value)
    {
        this._ucsFlag.setValue(Short.valueOf(value));
    }

    /**
     * Gets the owner id.
     * 
     * @return the owner id.
     */
    public final String getOwnerId()
    {
        return this._ownerId.getValue();
    }

    /**
     * Sets the owner id.
     * 
     * @param value The owner id.
     */
    public final void setOwnerId(String value)
    {
        this._ownerId.setValue(value);
    }

    /**
     * Gets the paper space.
     * 
     * @return the paper space.
     */
    public final String getPaperSpace()
    {
        return this._paperSpace.getValue();
    }

    /**
     * Sets the paper space.
     * 
     * @param value The paper space.
     */
    public final void setPaperSpace(String value)
    {
        this._paperSpace.setValue(value);
    }

    /**
     * Gets the table record handle.
     * 
     * @return The table record handle.
     */
    public final String getTableRecordHandle()
    {
        return this._tableRecordHandle.getValue();
    }

    /**
     * Sets the table record handle.
     * 
     * @param value the table record handle.
     */
    public final void setTableRecordHandle(String value)
    {
        this._tableRecordHandle.setValue(value);
    }

    /**
     * Gets the strunk style handle.
     * 
     * @return The strunk style handle.
     */
    public final String getStrunkStyleHandle()
    {
        return this._strunkStyleHandle.getValue();
    }

    /**
     * Sets the strunk style handle.
     * 
     * @param value The strunk style handle.
     */
    public final void setStrunkStyleHandle(String value)
    {
        this._strunkStyleHandle.setValue(value);
    }

    /**
     * Gets the active viewport.
     * 
     * @return The active viewport.
     */
    public final String getActiveViewport()
    {
        return this._activeViewport.getValue();
    }

    /**
     * Sets the active viewport.
     * 
     * @param value The active viewport.
     */
    public final void setActiveViewport(String value)
    {
        this._activeViewport.setValue(value);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getTypeCode()
    {
        return 82;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void applyFrom(CopySource copySource)
    {
        // The base class copies its own state first, so the layout fields below only overwrite
        // what belongs to this class.
        super.applyFrom(copySource);
        // When the source is not a DxfLayout the cast yields null and only the base state is
        // copied.
        DxfLayout src = TypeUtils.cast(copySource, DxfLayout.class);
        if (src != null)
        {
            // Fields take the source's tag and point objects themselves, not copies, so after this
            // call both layouts share them and a change through one shows in the other.
            this._name = src._name;
            this._flags = src._flags;
            this._tabOrder = src._tabOrder;
            this._insertionBase = src._insertionBase;
            this._extentsMin = src._extentsMin;
            this._extentsMax = src._extentsMax;
            this._limitMin = src._limitMin;
            this._limitMax = src._limitMax;
            this._viewScale = src._viewScale;
            this._plotOrigin = src._plotOrigin;
            this._plotWindowMin = src._plotWindowMin;
            this._plotWindowMax = src._plotWindowMax;
            this._ucsFlag = src._ucsFlag;
            this._ownerId = src._ownerId;
            this._paperSpace = src._paperSpace;
            this._tableRecordHandle = src._tableRecordHandle;
            this._strunkStyleHandle = src._strunkStyleHandle;
            this._activeViewport = src._activeViewport;
        }
    }
}
