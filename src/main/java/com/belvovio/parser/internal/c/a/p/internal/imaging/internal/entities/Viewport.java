package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/// <summary>
/// Represents viewport entity.
/// </summary>

public class Viewport extends CadEntity
{
    private final ShortProperty ambientColorIndex;
    private final IntProperty trueColor;
    private final StringValue colorBookName;
    private Point3D ucsXAxis;
    private Point3D ucsYAxis;
    private final DoubleValue backClip;
    private final StringValue frozenLayersHandle;
    private Point3D center;
    private final ShortProperty snapStyle;
    private final BoolTag defaultLighting;
    private final ShortProperty ucsPerViewport;
    private final ShortProperty gridEnabled;
    private final DoubleValue elevation;
    private final DoubleValue frontClip;
    private ObjectList<StringValue> frozenLayers;
    private final ShortProperty frozenLayerCount;
    private CoordinatePoint gridSpacing;
    private final DoubleValue aspectRatio;
    private Point3D ucsOrigin;
    private final ShortProperty ucsOrthographicType;
    private final DoubleValue lensLength;
    private final StringValue styleSheetName;
    private final StringValue backgroundObjectId;
    private final StringValue shadePlotObjectId;
    private final ShortProperty renderMode;
    private final StringValue shadePlotId;
    private final ShortProperty shadePlotMode;
    private final DoubleValue snapAngle;
    private CoordinatePoint snapBase;
    private CoordinatePoint snapSpacing;
    private final ShortProperty viewportStatus;
    private final StringValue sunHandle;
    private final DoubleValue viewTwistAngle;
    private final ShortProperty snapMode;
    private final DoubleValue frontClipZ;
    private final DoubleValue gridSpacingX;
    private CoordinatePoint viewTarget;
    private final DoubleValue gridSpacingY;
    private Point3D viewDirection;
    private final StringValue visualStyleHandle2;
    private final StringValue materialHandle2;
    private final StringValue plotStyleHandle2;
    private final IntProperty statusFlags;
    private final ShortProperty viewportId2;
    private final IntProperty circleSides;
    /**
     * This flag has no tag and no group code, so it is never written by writeSpecificData.
     */
    private boolean clippingEnabled = false;
    private Point3D directionVector;
    private final StringValue plotStyleObjectId;
    private final StringValue visualStyleObjectId;
    private final DoubleValue viewHeight;

    /**
     * Initializes a new instance of the Viewport class.
     */
    public Viewport()
    {
        // Each tag is created with its group code and registered to this entity under
        // "AcDbViewport". The same numbers are used again in writeSpecificData, so a code changed
        // here must also change there.
        this.setTypeIndex(47);
        // The center is created with codes 10, 20 and 30 for X, Y and Z, then attached to this
        // entity. Point3D.create and CoordinatePoint.create take the group codes for each
        // coordinate in order.
        this.center = Point3D.create(10, 20, 30);
        this.center.attachTo("AcDbViewport", this);
        this.viewHeight = (DoubleValue) TagFactory.create(40, this, "AcDbViewport");
        this.aspectRatio = (DoubleValue) TagFactory.create(41, this, "AcDbViewport");
        this.viewportStatus = (ShortProperty) TagFactory.create(68, this, "AcDbViewport");
        this.viewportId2 = (ShortProperty) TagFactory.create(69, this, "AcDbViewport");
        // Two-dimensional points take only X and Y codes, for example 12 and 22 for the view
        // target.
        this.viewTarget = CoordinatePoint.create(12, 22);
        this.viewTarget.attachTo("AcDbViewport", this);
        this.snapBase = CoordinatePoint.create(13, 23);
        this.snapBase.attachTo("AcDbViewport", this);
        this.snapSpacing = CoordinatePoint.create(14, 24);
        this.snapSpacing.attachTo("AcDbViewport", this);
        this.gridSpacing = CoordinatePoint.create(15, 25);
        this.gridSpacing.attachTo("AcDbViewport", this);
        this.viewDirection = Point3D.create(16, 26, 36);
        this.viewDirection.attachTo("AcDbViewport", this);
        this.directionVector = Point3D.create(17, 27, 37);
        this.directionVector.attachTo("AcDbViewport", this);
        this.lensLength = (DoubleValue) TagFactory.create(42, this, "AcDbViewport");
        this.frontClip = (DoubleValue) TagFactory.create(43, this, "AcDbViewport");
        this.backClip = (DoubleValue) TagFactory.create(44, this, "AcDbViewport");
        this.frontClipZ = (DoubleValue) TagFactory.create(45, this, "AcDbViewport");
        this.snapAngle = (DoubleValue) TagFactory.create(50, this, "AcDbViewport");
        this.viewTwistAngle = (DoubleValue) TagFactory.create(51, this, "AcDbViewport");
        this.snapStyle = (ShortProperty) TagFactory.create(72, this, "AcDbViewport");
        // The frozen layer list starts empty, so writeSpecificData emits no 331 entries until
        // layers are added.
        this.frozenLayers = new ObjectList<StringValue>();
        this.circleSides = (IntProperty) TagFactory.create(90, this, "AcDbViewport");
        this.plotStyleObjectId = (StringValue) TagFactory.create(340, this, "AcDbViewport");
        this.styleSheetName = (StringValue) TagFactory.create(1, this, "AcDbViewport");
        this.renderMode = (ShortProperty) TagFactory.create(281, this, "AcDbViewport");
        this.snapMode = (ShortProperty) TagFactory.create(71, this, "AcDbViewport");
        this.gridEnabled = (ShortProperty) TagFactory.create(74, this, "AcDbViewport");
        this.ucsOrigin = Point3D.create(110, 120, 130);
        this.ucsOrigin.attachTo("AcDbViewport", this);
        this.ucsXAxis = Point3D.create(111, 121, 131);
        this.ucsXAxis.attachTo("AcDbViewport", this);
        this.ucsYAxis = Point3D.create(112, 122, 132);
        this.ucsYAxis.attachTo("AcDbViewport", this);
        this.backgroundObjectId = (StringValue) TagFactory.create(345, this, "AcDbViewport");
        this.shadePlotObjectId = (StringValue) TagFactory.create(346, this, "AcDbViewport");
        this.ucsOrthographicType = (ShortProperty) TagFactory.create(79, this, "AcDbViewport");
        this.elevation = (DoubleValue) TagFactory.create(146, this, "AcDbViewport");
        this.shadePlotMode = (ShortProperty) TagFactory.create(170, this, "AcDbViewport");
        // Code 61 holds the frozen layer count as its own tag. Nothing here keeps it equal to the
        // size of frozenLayers, so callers must set it themselves.
        this.frozenLayerCount = (ShortProperty) TagFactory.create(61, this, "AcDbViewport");
        this.frozenLayersHandle = (StringValue) TagFactory.create(332, this, "AcDbViewport");
        this.shadePlotId = (StringValue) TagFactory.create(333, this, "AcDbViewport");
        this.visualStyleObjectId = (StringValue) TagFactory.create(348, this, "AcDbViewport");
        this.defaultLighting = (BoolTag) TagFactory.create(292, this, "AcDbViewport");
        this.ucsPerViewport = (ShortProperty) TagFactory.create(282, this, "AcDbViewport");
        this.gridSpacingX = (DoubleValue) TagFactory.create(141, this, "AcDbViewport");
        this.gridSpacingY = (DoubleValue) TagFactory.create(142, this, "AcDbViewport");
        this.ambientColorIndex = (ShortProperty) TagFactory.create(63, this, "AcDbViewport");
        this.trueColor = (IntProperty) TagFactory.create(421, this, "AcDbViewport");
        this.colorBookName = (StringValue) TagFactory.create(431, this, "AcDbViewport");
        this.sunHandle = (StringValue) TagFactory.create(361, this, "AcDbViewport");
        this.visualStyleHandle2 = (StringValue) TagFactory.create(335, this, "AcDbViewport");
        this.materialHandle2 = (StringValue) TagFactory.create(343, this, "AcDbViewport");
        this.plotStyleHandle2 = (StringValue) TagFactory.create(344, this, "AcDbViewport");
        this.statusFlags = (IntProperty) TagFactory.create(91, this, "AcDbViewport");
    }

    public final short getAmbientColorIndex() {
        return ambientColorIndex.getValue();
    }

    public final void setAmbientColorIndex(short value) {
        ambientColorIndex.setValue(value);
    }

    public final int getTrueColor11() {
        return trueColor.getValue();
    }

    public final void setTrueColor(int value) {
        trueColor.setValue(value);
    }

    public final String getColorBookName10() {
        return colorBookName.getValue();
    }

    public final void setColorBookName10(String value) {
        colorBookName.setValue(value);
    }

    /// <summary>
    /// Gets a point which defines ucs x-axis.
    /// </summary>
    /// <value>Point which defines ucs x-axis.</value>
    public final Point3D getUcsXAxis()
    {
        return ucsXAxis;
    }

    /// <summary>
    /// Sets a point which defines ucs x-axis.
    /// </summary>
    /// <value>Point which defines ucs x-axis.</value>
    public final void setUcsXAxis(Point3D value)
    {
        // A replaced point object is stored as given. It is not attached to this entity the way
        // the constructor attaches the original, and a null value throws when the entity is
        // written.
        ucsXAxis = value;
    }

    /// <summary>
    /// Gets a point which defines ucs y-axis.
    /// </summary>
    /// <value>Point which defines ucs y-axis.</value>
    public final Point3D getUcsYAxis()
    {
        return ucsYAxis;
    }

    /// <summary>
    /// Sets a point which defines ucs y-axis.
    /// </summary>
    /// <value>Point which defines ucs y-axis.</value>
    public final void setUcsYAxis(Point3D value)
    {
        ucsYAxis = value;
    }

    /// <summary>
    /// Gets a back clipping plane offset.
    /// </summary>
    /// <value>Back clipping plane offset.</value>
    public final double getBackClip()
    {
        return backClip.getValue();
    }

    /// <summary>
    /// Sets a back clipping plane offset.
    /// </summary>
    /// <value>Back clipping plane offset.</value>
    public final void setBackClip(double value)
    {
        backClip.setValue(value);
    }

    /// <summary>
    /// Gets a frozen layers handle.
    /// </summary>
    /// <value>Frozen layers handle.</value>
    public final String getFrozenLayersHandle()
    {
        return frozenLayersHandle.getValue();
    }

    /// <summary>
    /// Sets a frozen layers handle.
    /// </summary>
    /// <value>Frozen layers handle.</value>
    public final void setFrozenLayersHandle(String value)
    {
        frozenLayersHandle.setValue(value);
    }

    /// <summary>
    /// Gets a view center point.
    /// </summary>
    /// <value>View center point.</value>
    public final Point3D getCenter()
    {
        return center;
    }

    /// <summary>
    /// Sets a view center point.
    /// </summary>
    /// <value>View center point.</value>
    public final void setCenter(Point3D value)
    {
        center = value;
    }

    /// <summary>
    /// Gets a snap style.
    /// </summary>
    /// <value>Snap style.</value>
    public final short getSnapStyle()
    {
        return snapStyle.getValue();
    }

    /// <summary>
    /// Sets a snap style.
    /// </summary>
    /// <value>Snap style.</value>
    public final void setSnapStyle(short value)
    {
        snapStyle.setValue(value);
    }

    /// <summary>
    /// Determines whether default lighting is on.
    /// </summary>
    /// <value>
    ///   <c>true</c> If default lighting is on; otherwise, <c>false</c>.
    /// </value>
    public final boolean isDefaultLighting()
    {
        return defaultLighting.getValue();
    }

    /// <summary>
    /// Sets a value indicating whether default lighting is on.
    /// </summary>
    /// <value>
    ///   <c>true</c> If default lighting is on; otherwise, <c>false</c>.
    /// </value>
    public final void setDefaultLighting(boolean value)
    {
        defaultLighting.setValue(value);
    }

    /// <summary>
    /// Gets a UCS per viewport value.
    /// </summary>
    /// <value>UCS per viewport value.</value>
    public final short getUcsPerViewport()
    {
        return ucsPerViewport.getValue();
    }

    /// <summary>
    /// Sets a UCS per viewport value.
    /// </summary>
    /// <value>UCS per viewport value.</value>
    public final void setUcsPerViewport(short value)
    {
        ucsPerViewport.setValue(value);
    }

    /// <summary>
    /// Gets a grid on/off state per viewport.
    /// </summary>
    /// <value>Grid on/off state per viewport.</value>
    public final short getGridEnabled()
    {
        return gridEnabled.getValue();
    }

    /// <summary>
    /// Sets a grid on/off state per viewport.
    /// </summary>
    /// <value>Grid on/off state per viewport.</value>
    public final void setGridEnabled(short value)
    {
        gridEnabled.setValue(value);
    }

    /// <summary>
    /// Gets a view elevation.
    /// </summary>
    /// <value>View elevation.</value>
    public final double getElevation()
    {
        return elevation.getValue();
    }

    /// <summary>
    /// Sets a view elevation.
    /// </summary>
    /// <value>View elevation.</value>
    public final void setElevation(double value)
    {
        elevation.setValue(value);
    }

    /// <summary>
    /// Gets a front clipping plane offset.
    /// </summary>
    /// <value>Front clipping plane offset.</value>
    public final double getFrontClip()
    {
        return frontClip.getValue();
    }

    /// <summary>
    /// Sets a front clipping plane offset.
    /// </summary>
    /// <value>Front clipping plane offset.</value>
    public final void setFrontClip(double value)
    {
        frontClip.setValue(value);
    }

    /// <summary>
    /// Gets a layers that are frozen.
    /// </summary>
    /// <value>List of layers that are frozen.</value>
    public final ObjectList<StringValue> getFrozenLayers()
    {
        return frozenLayers;
    }

    /// <summary>
    /// Sets a layers that are frozen.
    /// </summary>
    /// <value>List of layers that are frozen.</value>
    public final void setFrozenLayers(ObjectList<StringValue> value)
    {
        // The list is stored by reference. Changes the caller makes later are written too, and
        // null throws in writeSpecificData.
        frozenLayers = value;
    }

    /// <summary>
    /// Gets a number of frozen layers.
    /// </summary>
    /// <value>Number of frozen layers.</value>
    public final short getFrozenLayerCount()
    {
        return frozenLayerCount.getValue();
    }

    /// <summary>
    /// Sets a number of frozen layers.
    /// </summary>
    /// <value>Number of frozen layers.</value>
    public final void setFrozenLayerCount(short value)
    {
        frozenLayerCount.setValue(value);
    }

    /// <summary>
    /// Gets a grid X and Y spacing.
    /// </summary>
    public final CoordinatePoint getGridSpacing()
    {
        return gridSpacing;
    }

    /// <summary>
    /// Sets a grid X and Y spacing.
    /// </summary>
    public final void setGridSpacing(CoordinatePoint value)
    {
        gridSpacing = value;
    }

    /// <summary>
    /// Gets a vIEW PORT aspect ratio.
    /// </summary>
    /// <value>VIEW PORT aspect ratio.</value>
    public final double getAspectRatio()
    {
        return aspectRatio.getValue();
    }

    /// <summary>
    /// Sets a vIEW PORT aspect ratio.
    /// </summary>
    /// <value>VIEW PORT aspect ratio.</value>
    public final void setAspectRatio(double value)
    {
        aspectRatio.setValue(value);
    }

    /// <summary>
    /// Gets a ucs origin.
    /// </summary>
    /// <value>Ucs origin.</value>
    public final Point3D getUcsOrigin()
    {
        return ucsOrigin;
    }

    /// <summary>
    /// Sets a ucs origin.
    /// </summary>
    /// <value>Ucs origin.</value>
    public final void setUcsOrigin(Point3D value)
    {
        ucsOrigin = value;
    }

    /// <summary>
    /// Gets a orthographic view type.
    /// </summary>
    /// <value>Orthographic view type.</value>
    public final short getUcsOrthographicType()
    {
        return ucsOrthographicType.getValue();
    }

    /// <summary>
    /// Sets a orthographic view type.
    /// </summary>
    /// <value>Orthographic view type.</value>
    public final void setUcsOrthographicType(short value)
    {
        ucsOrthographicType.setValue(value);
    }

    /// <summary>
    /// Gets a lens length.
    /// </summary>
    /// <value>Lens length.</value>
    public final double getLensLength()
    {
        return lensLength.getValue();
    }

    /// <summary>
    /// Sets a lens length.
    /// </summary>
    /// <value>Lens length.</value>
    public final void setLensLength(double value)
    {
        lensLength.setValue(value);
    }

    /// <summary>
    /// Gets a style sheet name.
    /// </summary>
    /// <value>Stylesheet name.</value>
    public final String getStyleSheetName()
    {
        return styleSheetName.getValue();
    }

    /// <summary>
    /// Sets a style sheet name.
    /// </summary>
    /// <value>Stylesheet name.</value>
    public final void setStyleSheetName(String value)
    {
        styleSheetName.setValue(value);
    }

    /// <summary>
    /// Gets a hard-pointer ID to background object.
    /// </summary>
    /// <value>Hard-pointer ID to background object.</value>
    public final String getBackgroundObjectId()
    {
        return backgroundObjectId.getValue();
    }

    /// <summary>
    /// Sets a hard-pointer ID to background object.
    /// </summary>
    /// <value>Hard-pointer ID to background object.</value>
    public final void setBackgroundObjectId(String value)
    {
        backgroundObjectId.setValue(value);
    }

    /// <summary>
    /// Gets a hard-pointer ID to shadeplot object.
    /// </summary>
    /// <value>Hard-pointer ID to shadeplot object.</value>
    public final String getShadePlotObjectId()
    {
        return shadePlotObjectId.getValue();
    }

    /// <summary>
    /// Sets a hard-pointer ID to shadeplot object.
    /// </summary>
    /// <value>Hard-pointer ID to shadeplot object.</value>
    public final void setShadePlotObjectId(String value)
    {
        shadePlotObjectId.setValue(value);
    }

    /// <summary>
    /// Gets a shade plot render mode.
    /// </summary>
    /// <value>Shade plot render mode.</value>
    public final short getRenderMode()
    {
        return renderMode.getValue();
    }

    /// <summary>
    /// Sets a shade plot render mode.
    /// </summary>
    /// <value>Shade plot render mode.</value>
    public final void setRenderMode(short value)
    {
        renderMode.setValue(value);
    }

    /// <summary>
    /// Gets a ShadePlot ID.
    /// </summary>
    /// <value>Shade plot ID.</value>
    public final String getShadePlotId()
    {
        return shadePlotId.getValue();
    }

    /// <summary>
    /// Sets a ShadePlot ID.
    /// </summary>
    /// <value>Shade plot ID.</value>
    public final void setShadePlotId(String value)
    {
        shadePlotId.setValue(value);
    }

    /// <summary>
    /// Gets a ShadePlot mode.
    /// </summary>
    /// <value>Shade plot mode.</value>
    public final short getShadePlotMode()
    {
        return shadePlotMode.getValue();
    }

    /// <summary>
    /// Sets an ShadePlot mode.
    /// </summary>
    /// <value>Shade plot mode.</value>
    public final void setShadePlotMode(short value)
    {
        shadePlotMode.setValue(value);
    }

    /// <summary>
    /// Gets a snap rotation angle.
    /// </summary>
    public final double getSnapAngle()
    {
        return snapAngle.getValue();
    }

    /// <summary>
    /// Sets a snap rotation angle.
    /// </summary>
    public final void setSnapAngle(double value)
    {
        snapAngle.setValue(value);
    }

    /// <summary>
    /// Gets a snap base point.
    /// </summary>
    public final CoordinatePoint getSnapBase()
    {
        return snapBase;
    }

    /// <summary>
    /// Sets a snap base point.
    /// </summary>
    public final void setSnapBase(CoordinatePoint value)
    {
        snapBase = value;
    }

    /// <summary>
    /// Gets a snap spacing X and Y.
    /// </summary>
    /// <value>Snap spacing.</value>
    public final CoordinatePoint getSnapSpacing()
    {
        return snapSpacing;
    }

    /// <summary>
    /// Sets a snap spacing X and Y.
    /// </summary>
    /// <value>Snap spacing.</value>
    public final void setSnapSpacing(CoordinatePoint value)
    {
        snapSpacing = value;
    }

    /// <summary>
    /// Gets a viewport status field.
    /// </summary>
    /// <value>Viewport status.</value>
    public final short getViewportStatus()
    {
        return viewportStatus.getValue();
    }

    /// <summary>
    /// Sets a viewport status field.
    /// </summary>
    /// <value>Viewport status.</value>
    public final void setViewportStatus(short value)
    {
        viewportStatus.setValue(value);
    }

    /// <summary>
    /// Gets a hard-pointer ID to sun object.
    /// </summary>
    /// <value>Hard-pointer ID to sun object.</value>
    public final String getSunHandle()
    {
        return sunHandle.getValue();
    }

    /// <summary>
    /// Sets a hard-pointer ID to sun object.
    /// </summary>
    /// <value>Hard-pointer ID to sun object.</value>
    public final void setSunHandle(String value)
    {
        sunHandle.setValue(value);
    }

    /// <summary>
    /// Gets a view twist angle.
    /// </summary>
    /// <value>View twist angle.</value>
    public final double getViewTwistAngle()
    {
        return viewTwistAngle.getValue();
    }

    /// <summary>
    /// Sets a view twist angle.
    /// </summary>
    /// <value>View twist angle.</value>
    public final void setViewTwistAngle(double value)
    {
        viewTwistAngle.setValue(value);
    }

    /// <summary>
    /// Gets a snap mode.
    /// </summary>
    /// <value>Snap mode.</value>
    public final short getSnapMode()
    {
        return snapMode.getValue();
    }

    /// <summary>
    /// Sets a snap mode.
    /// </summary>
    /// <value>Snap mode.</value>
    public final void setSnapMode(short value)
    {
        snapMode.setValue(value);
    }

    /// <summary>
    /// Gets a front clip Z depth.
    /// </summary>
    /// <value>Front clip Z depth.</value>
    public final double getFrontClipZ()
    {
        return frontClipZ.getValue();
    }

    /// <summary>
    /// Sets a front clip Z depth.
    /// </summary>
    /// <value>Front clip Z depth.</value>
    public final void setFrontClipZ(double value)
    {
        frontClipZ.setValue(value);
    }

    /// <summary>
    /// Gets a grid spacing X.
    /// </summary>
    /// <value>
    /// Grid spacing X.
    /// </value>
    public final double getGridSpacingX()
    {
        return gridSpacingX.getValue();
    }

    /// <summary>
    /// Sets a grid spacing X.
    /// </summary>
    /// <value>
    /// Grid spacing X.
    /// </value>
    public final void setGridSpacingX(double value)
    {
        gridSpacingX.setValue(value);
    }

    /// <summary>
    /// Gets a view target point.
    /// </summary>
    /// <value>View target point.</value>
    public final CoordinatePoint getViewTarget()
    {
        return viewTarget;
    }

    /// <summary>
    /// Sets a view target point.
    /// </summary>
    /// <value>View target point.</value>
    public final void setViewTarget(CoordinatePoint value)
    {
        viewTarget = value;
    }

    /// <summary>
    /// Gets a grid spacing Y.
    /// </summary>
    /// <value>Grid spacing Y.</value>
    public final double getGridSpacingY()
    {
        return gridSpacingY.getValue();
    }

    /// <summary>
    /// Sets a grid spacing Y.
    /// </summary>
    /// <value>Grid spacing Y.</value>
    public final void setGridSpacingY(double value)
    {
        gridSpacingY.setValue(value);
    }

    /// <summary>
    /// Gets a view direction from target point.
    /// </summary>
    /// <value>View direction from target point.</value>
    public final Point3D getViewDirection()
    {
        return viewDirection;
    }

    /// <summary>
    /// Sets a view direction from target point.
    /// </summary>
    /// <value>View direction from target point.</value>
    public final void setViewDirection(Point3D value)
    {
        viewDirection = value;
    }

    /// <summary>
    /// Gets a hard-pointer id to visual style object.
    /// </summary>
    /// <value>Hard-pointer id to visual style object.</value>
    public final String getVisualStyleHandle2()
    {
        return visualStyleHandle2.getValue();
    }

    /// <summary>
    /// Sets a hard-pointer id to visual style object.
    /// </summary>
    /// <value>Hard-pointer id to visual style object.</value>
    public final void setVisualStyleHandle(String value)
    {
        visualStyleHandle2.setValue(value);
    }

    /// <summary>
    /// Gets a material handle.
    /// </summary>
    public final String getMaterialHandle2()
    {
        return materialHandle2.getValue();
    }

    /// <summary>
    /// Sets a material handle.
    /// </summary>
    public final void setMaterialHandle2(String value)
    {
        materialHandle2.setValue(value);
    }

    /// <summary>
    /// Gets a plot style handle.
    /// </summary>
    public final String getPlotStyleHandle2()
    {
        return plotStyleHandle2.getValue();
    }

    /// <summary>
    /// Sets a plot style handle.
    /// </summary>
    public final void setPlotStyleHandle2(String value)
    {
        plotStyleHandle2.setValue(value);
    }

    /// <summary>
    /// Gets a status flags.
    /// </summary>
    /// <value>Status flags.</value>
    public final int getStatusFlags()
    {
        return statusFlags.getValue();
    }

    /// <summary>
    /// Sets a status flags.
    /// </summary>
    /// <value>Status flags.</value>
    public final void setStatusFlags(int value)
    {
        statusFlags.setValue(value);
    }

    /// <summary>
    /// Gets a viewport ID.
    /// </summary>
    public final short getViewportId2()
    {
        return viewportId2.getValue();
    }

    /// <summary>
    /// Sets a viewport ID.
    /// </summary>
    public final void setViewportId(short value)
    {
        viewportId2.setValue(value);
    }

    /// <summary>
    /// Gets a number of polygon sides for rendering circles.
    /// </summary>
    /// <value>Number of polygon sides.</value>
    public final int getCircleSides()
    {
        return circleSides.getValue();
    }

    /// <summary>
    /// Sets a number of polygon sides for rendering circles.
    /// </summary>
    /// <value>Number of polygon sides.</value>
    public final void setCircleSides(int value)
    {
        circleSides.setValue(value);
    }

    /// <summary>
    /// Gets a value indicating whether pehipheral objects are to be clipped.
    /// </summary>
    /// <value>
    ///   <c>true</c> If peripheral objects are to be clipped; otherwise, <c>false</c>.
    /// </value>
    public final boolean isClippingEnabled()
    {
        // This flag is only held in memory and is never part of the written output.
        return clippingEnabled;
    }

    /// <summary>
    /// Sets a value indicating whether periphreal objects are to be clipped.
    /// </summary>
    /// <value>
    ///   <c>true</c> If peripheral objects are to be clipped; otherwise, <c>false</c>.
    /// </value>
    public final void setClippingEnabled(boolean value)
    {
        clippingEnabled = value;
    }

    /// <summary>
    /// Gets a direction vector.
    /// </summary>
    /// <value>
    /// Direction's X, Y and Z components.
    /// </value>
    public final Point3D getDirectionVector()
    {
        return directionVector;
    }

    /// <summary>
    /// Sets a direction vector.
    /// </summary>
    /// <value>
    /// Direction's X, Y and Z components.
    /// </value>
    public final void setDirectionVector(Point3D value)
    {
        directionVector = value;
    }

    /// <summary>
    /// Gets a plot style object id.
    /// </summary>
    /// <value>Plot style object id.</value>
    public final String getPlotStyleObjectId()
    {
        return plotStyleObjectId.getValue();
    }

    /// <summary>
    /// Sets a plot style object id.
    /// </summary>
    /// <value>Plot style object id.</value>
    public final void setPlotStyleObjectId(String value)
    {
        plotStyleObjectId.setValue(value);
    }

    /// <summary>
    /// Gets a visual style object id.
    /// </summary>
    /// <value>Visual style object id.</value>
    public final String getVisualStyleObjectId()
    {
        return visualStyleObjectId.getValue();
    }

    /// <summary>
    /// Sets a visual style object id.
    /// </summary>
    /// <value>Visual style object id.</value>
    public final void setVisualStyleObjectId(String value)
    {
        visualStyleObjectId.setValue(value);
    }

    /// <summary>
    /// Gets a view height.
    /// </summary>
    /// <value>View height.</value>
    public final double getViewHeight()
    {
        return viewHeight.getValue();
    }

    /// <summary>
    /// Sets a view height.
    /// </summary>
    /// <value>View height.</value>
    public final void setViewHeight(double value)
    {
        viewHeight.setValue(value);
    }

    @Override
    public int getTypeCode()
    {
        // The type code is fixed at 0x22 (34). This is separate from the type index 47 set in the
        // constructor.
        return 0x22;
    }

    /// <summary>
    /// Accept a visitor.
    /// </summary>
    /// <param name="visitor">
    /// Document visitor.
    /// </param>
    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visitViewport(this);
    }

    /// <summary>
    /// Writes viewport data to the output stream.
    /// </summary>
    /// <param name="writer">
    /// Dwg objects writer.
    /// </param>
    /// <param name="outputStream">
    /// Stream to write data to.
    /// </param>
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream outputStream)
    {
        // Order matters: the common entity data comes first, then the "100" subclass marker, then
        // the viewport group codes. A reader of the stream expects this sequence, so new fields
        // must go into their position in the list below and not at the start.
        this.writeEntity(writer, outputStream);
        writer.writeNamedString(outputStream, "100", "AcDbViewport");
        // Invariant culture keeps the group-code text the same whatever the default locale of the
        // process is.
        CultureInfo2 cultureInfo = CultureInfo2.invariant();
        writer.writeDouble(outputStream, GroupCodeFactory.create(10, cultureInfo), this.center.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(20, cultureInfo), this.center.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(30, cultureInfo), this.center.getZ());
        writer.writeDouble(outputStream, GroupCodeFactory.create(40, cultureInfo), this.getViewHeight());
        writer.writeDouble(outputStream, GroupCodeFactory.create(41, cultureInfo), this.getAspectRatio());
        writer.writeShort(outputStream, GroupCodeFactory.create(68, cultureInfo), this.getViewportStatus());
        writer.writeShort(outputStream, GroupCodeFactory.create(69, cultureInfo), this.getViewportId2());
        writer.writeDouble(outputStream, GroupCodeFactory.create(12, cultureInfo), this.viewTarget.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(22, cultureInfo), this.viewTarget.getY());
        // The hex group codes here are the same decimal codes the constructor passes to the tags.
        // 0x0d and 0x17 are 13 and 23 (snap base), 0x10/0x1a/0x24 are 16/26/36 (view direction),
        // and 0x11/0x1b/0x25 are 17/27/37 (direction vector). Keep both places in sync when a code
        // changes.
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x0d, cultureInfo), this.snapBase.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x17, cultureInfo), this.snapBase.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(14, cultureInfo), this.snapSpacing.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(24, cultureInfo), this.snapSpacing.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(15, cultureInfo), this.gridSpacing.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(25, cultureInfo), this.gridSpacing.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x10, cultureInfo), this.viewDirection.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x1a, cultureInfo), this.viewDirection.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x24, cultureInfo), this.viewDirection.getZ());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x11, cultureInfo), this.directionVector.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x1b, cultureInfo), this.directionVector.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x25, cultureInfo), this.directionVector.getZ());
        // 0x2a through 0x2d are 42 through 45: lens length, front clip, back clip and front clip
        // Z, matching the tags created in the constructor.
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x2a, cultureInfo), this.getLensLength());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x2b, cultureInfo), this.getFrontClip());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x2c, cultureInfo), this.getBackClip());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x2d, cultureInfo), this.getFrontClipZ());
        writer.writeDouble(outputStream, GroupCodeFactory.create(50, cultureInfo), this.getSnapAngle());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x33, cultureInfo), this.getViewTwistAngle());
        // 0x48 is 72, the snap style code. 0x33 above is 51, the view twist angle.
        writer.writeShort(outputStream, GroupCodeFactory.create(0x48, cultureInfo), this.getSnapStyle());
        // Each frozen layer is written as its own group 331 pair, in list order. An empty list
        // writes nothing, and duplicates are written again. A null list throws here, because
        // setFrozenLayers accepts any value.
        Iterator<StringValue> iterator = this.frozenLayers.iterator();
        try {
            while (iterator.hasNext()) {
                StringValue stringValue = iterator.next();
                writer.writeNamedString(outputStream, GroupCodeFactory.create(331, cultureInfo), stringValue.getValue());
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if a write throws
            // partway through the list. This only applies when the iterator implements Disposable.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The remaining writes keep the fixed group-code order that follows the frozen-layer
        // entries. Reordering them changes the output layout.
        writer.writeInt(outputStream, GroupCodeFactory.create(90, cultureInfo), this.getCircleSides());
        // Handle-like values go through writeMappedString with handleMap instead of being written
        // directly. 0x154 is 340, the same code the plot style object id tag uses.
        writer.writeMappedString(this.handleMap, outputStream, 0x154, this.getPlotStyleObjectId(), "AcDbViewport");
        writer.writeNamedString(outputStream, GroupCodeFactory.create(1, cultureInfo), this.getStyleSheetName());
        // 0x119 is 281 (render mode), 0x47 is 71 (snap mode) and 0x4a is 74 (grid enabled).
        writer.writeShort(outputStream, GroupCodeFactory.create(0x119, cultureInfo), this.getRenderMode());
        writer.writeShort(outputStream, GroupCodeFactory.create(0x47, cultureInfo), this.getSnapMode());
        writer.writeShort(outputStream, GroupCodeFactory.create(0x4a, cultureInfo), this.getGridEnabled());
        writer.writeDouble(outputStream, GroupCodeFactory.create(110, cultureInfo), this.ucsOrigin.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(120, cultureInfo), this.ucsOrigin.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(130, cultureInfo), this.ucsOrigin.getZ());
        // 0x6f/0x79/0x83 are 111/121/131 (UCS X axis), and 0x70/0x7a/0x84 are 112/122/132 (UCS Y
        // axis). Each point is written as X, then Y, then Z.
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x6f, cultureInfo), this.ucsXAxis.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x79, cultureInfo), this.ucsXAxis.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x83, cultureInfo), this.ucsXAxis.getZ());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x70, cultureInfo), this.ucsYAxis.getX());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x7a, cultureInfo), this.ucsYAxis.getY());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x84, cultureInfo), this.ucsYAxis.getZ());
        // 0x159 is 345 (background) and 0x15a is 346 (shade plot object). Both are mapped through
        // handleMap.
        writer.writeMappedString(this.handleMap, outputStream, 0x159, this.getBackgroundObjectId(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x15a, this.getShadePlotObjectId(), "AcDbViewport");
        // 0x4f is 79 (orthographic type) and 0x92 is 146 (elevation).
        writer.writeShort(outputStream, GroupCodeFactory.create(0x4f, cultureInfo), this.getUcsOrthographicType());
        writer.writeDouble(outputStream, GroupCodeFactory.create(0x92, cultureInfo), this.getElevation());
        writer.writeShort(outputStream, GroupCodeFactory.create(170, cultureInfo), this.getShadePlotMode());
        // From here on, every value goes through the handleMap-aware mapped writers. 0x3d is 61
        // (frozen layer count), 0x14c is 332 and 0x14d is 333.
        writer.writeMappedShort(this.handleMap, outputStream, 0x3d, this.getFrozenLayerCount(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x14c, this.getFrozenLayersHandle(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x14d, this.getShadePlotId(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x15c, this.getVisualStyleObjectId(), "AcDbViewport");
        // 0x124 is 292 (default lighting) and 0x11a is 282 (UCS per viewport). 0x8d and 0x8e are
        // 141 and 142 (grid spacing X and Y), and 0x3f is 63 (ambient color index).
        writer.writeMappedBoolean(this.handleMap, outputStream, 0x124, this.isDefaultLighting(), "AcDbViewport");
        writer.writeMappedShort(this.handleMap, outputStream, 0x11a, this.getUcsPerViewport(), "AcDbViewport");
        writer.writeMappedDouble(this.handleMap, outputStream, 0x8d, this.getGridSpacingX(), "AcDbViewport");
        writer.writeMappedDouble(this.handleMap, outputStream, 0x8e, this.getGridSpacingY(), "AcDbViewport");
        writer.writeMappedShort(this.handleMap, outputStream, 0x3f, this.getAmbientColorIndex(), "AcDbViewport");
        // 0x1a5 is 421 (true color) and 0x1af is 431 (color book name). 0x169 is 361 (sun), 0x14f
        // is 335, 0x157 is 343, 0x158 is 344 and 0x5b is 91 (status flags).
        writer.writeMappedInt(this.handleMap, outputStream, 0x1a5, this.getTrueColor11(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x1af, this.getColorBookName10(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x169, this.getSunHandle(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x14f, this.getVisualStyleHandle2(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x157, this.getMaterialHandle2(), "AcDbViewport");
        writer.writeMappedString(this.handleMap, outputStream, 0x158, this.getPlotStyleHandle2(), "AcDbViewport");
        writer.writeMappedInt(this.handleMap, outputStream, 0x5b, this.getStatusFlags(), "AcDbViewport");
        // The entity tail is written last, after every viewport group code.
        writer.writeEntityTail(outputStream, this.getTrailerData());
    }
}
