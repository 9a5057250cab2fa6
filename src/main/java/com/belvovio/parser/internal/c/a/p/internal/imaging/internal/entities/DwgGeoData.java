/*
 * Holds the values of a geographic-data object as tag objects and five lists, all created in the
 * constructor. Single values come from TagFactory by group code. The 3D points and the 2D offset
 * come from their own create methods, each followed by an attach call with this object as owner.
 * Getters return the held tag or list itself, not a raw value, so callers work through those
 * holders. Setters only swap the reference, and accept hands the object to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.TypedList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;

/**
 * Object type 49 is set once in the constructor, and the fields are declared in the same order in
 * which the constructor creates them.
 */
public class DwgGeoData extends BaseSettings {
    
    /**
     * Each single-value field holds a tag object, not a raw number or string; the constructor
     * binds each one to one group code, with this object passed in.
     */
    private IntProperty version;
    private ShortProperty hostingFlag;
    private StringValue sourceHandle;
    /**
     * Point3D fields each span three group codes (10/20/30, 11/21/31, 210/220/230), while the
     * CoordinatePoint offset spans two (12/22).
     */
    private Point3D designPoint;
    private Point3D referencePoint;
    private CoordinatePoint horizontalOffset;
    private DoubleValue horizontalScale;
    private DoubleValue verticalScale;
    private IntProperty coordinateCount;
    private IntProperty coordinateItemCount;
    private Point3D upDirection;
    private IntProperty coordinateType;
    private BoolTag planarFlag;
    private DoubleValue xTolerance;
    private DoubleValue yTolerance;
    private DoubleValue zTolerance;
    private StringValue primaryName;
    private StringValue secondaryName;
    private StringValue minimumBound;
    private StringValue maximumBound;
    private StringValue boundKey;
    private IntProperty segmentCount;
    /**
     * These five lists are built with plain constructors, not through TagFactory or attach, so
     * nothing in this class links their elements to this object.
     */
    private TypedList<CoordinatePoint> points;
    private TypedList<CoordinatePoint> vertices;
    private IntProperty extraCount;
    private TypedList<IntProperty> items;
    private TypedList<IntProperty> entries;
    private TypedList<IntProperty> nodes;

    /**
     * Every tag and point created here gets the same "AcDbGeoData" label, so the whole object sits
     * under one label.
     */
    public DwgGeoData() {
        // The object type is set before any tag is created, so it is already in place by the time
        // TagFactory is first handed this object.
        setObjectType(49);
        // TagFactory returns a general tag type, so each result is cast to the class expected for
        // that code; if a code produced another class, this line would throw ClassCastException
        // and construction would stop partway.
        this.version = (IntProperty) TagFactory.create(90, this, "AcDbGeoData");
        this.hostingFlag = (ShortProperty) TagFactory.create(70, this, "AcDbGeoData");
        this.sourceHandle = (StringValue) TagFactory.create(330, this, "AcDbGeoData");
        // Points take a second step: create takes the group codes, then attach binds the point
        // with its arguments given label first and owner second, the reverse of the order used by
        // TagFactory.create.
        this.designPoint = Point3D.create(10, 20, 30);
        this.designPoint.attach("AcDbGeoData", this);
        this.referencePoint = Point3D.create(11, 21, 31);
        this.referencePoint.attach("AcDbGeoData", this);
        // The offset is a two-code CoordinatePoint (12 and 22), so it has no third component,
        // unlike the points just above it.
        this.horizontalOffset = CoordinatePoint.create(12, 22);
        this.horizontalOffset.attach("AcDbGeoData", this);
        this.horizontalScale = (DoubleValue) TagFactory.create(40, this, "AcDbGeoData");
        this.verticalScale = (DoubleValue) TagFactory.create(41, this, "AcDbGeoData");
        this.coordinateCount = (IntProperty) TagFactory.create(91, this, "AcDbGeoData");
        this.coordinateItemCount = (IntProperty) TagFactory.create(92, this, "AcDbGeoData");
        // The up direction uses the 210/220/230 triple rather than the 1x/2x/3x pattern of the
        // design and reference points.
        this.upDirection = Point3D.create(210, 220, 230);
        this.upDirection.attach("AcDbGeoData", this);
        this.coordinateType = (IntProperty) TagFactory.create(95, this, "AcDbGeoData");
        // Group code 294 is cast to BoolTag, the only boolean holder in this object.
        this.planarFlag = (BoolTag) TagFactory.create(294, this, "AcDbGeoData");
        // The three tolerances take the consecutive codes 141, 142 and 143, one per axis.
        this.xTolerance = (DoubleValue) TagFactory.create(141, this, "AcDbGeoData");
        this.yTolerance = (DoubleValue) TagFactory.create(142, this, "AcDbGeoData");
        this.zTolerance = (DoubleValue) TagFactory.create(143, this, "AcDbGeoData");
        // The five string tags use codes 301, 302, 305, 306 and 307; codes 303 and 304 are not
        // created here.
        this.primaryName = (StringValue) TagFactory.create(301, this, "AcDbGeoData");
        this.secondaryName = (StringValue) TagFactory.create(302, this, "AcDbGeoData");
        this.minimumBound = (StringValue) TagFactory.create(305, this, "AcDbGeoData");
        this.maximumBound = (StringValue) TagFactory.create(306, this, "AcDbGeoData");
        this.boundKey = (StringValue) TagFactory.create(307, this, "AcDbGeoData");
        this.segmentCount = (IntProperty) TagFactory.create(93, this, "AcDbGeoData");
        // The lists start empty, and no code in this class relates their sizes to count tags such
        // as coordinateCount, segmentCount or extraCount.
        this.points = new TypedList<CoordinatePoint>();
        this.vertices = new TypedList<CoordinatePoint>();
        this.extraCount = (IntProperty) TagFactory.create(96, this, "AcDbGeoData");
        this.items = new TypedList<IntProperty>();
        this.entries = new TypedList<IntProperty>();
        this.nodes = new TypedList<IntProperty>();
    }

    public final IntProperty getVersion() {
        return this.version;
    }
    
    /**
     * Every setter in this class replaces only the held reference. The new tag does not go through
     * TagFactory or attach, and null is stored as given, so the matching getter would then return
     * null.
     */
    public final void setVersion(IntProperty value) {
        this.version = value;
    }
    
    public final ShortProperty getHostingFlag() {
        return this.hostingFlag;
    }
    
    public final void setHostingFlag(ShortProperty value) {
        this.hostingFlag = value;
    }
    
    public final StringValue getSourceHandle() {
        return this.sourceHandle;
    }
    
    public final void setSourceHandle(StringValue value) {
        this.sourceHandle = value;
    }
    
    public final Point3D getDesignPoint() {
        return this.designPoint;
    }
    
    /**
     * Replacing a point this way skips the attach call the constructor made for the original.
     */
    public final void setDesignPoint(Point3D value) {
        this.designPoint = value;
    }
    
    public final Point3D getReferencePoint() {
        return this.referencePoint;
    }
    
    public final void setReferencePoint(Point3D value) {
        this.referencePoint = value;
    }
    
    public final CoordinatePoint getHorizontalOffset() {
        return this.horizontalOffset;
    }
    
    public final void setHorizontalOffset(CoordinatePoint value) {
        this.horizontalOffset = value;
    }
    
    public final DoubleValue getHorizontalScale() {
        return this.horizontalScale;
    }
    
    public final void setHorizontalScale(DoubleValue value) {
        this.horizontalScale = value;
    }
    
    public final DoubleValue getVerticalScale() {
        return this.verticalScale;
    }
    
    public final void setVerticalScale(DoubleValue value) {
        this.verticalScale = value;
    }
    
    public final IntProperty getCoordinateCount() {
        return this.coordinateCount;
    }
    
    public final void setCoordinateCount(IntProperty value) {
        this.coordinateCount = value;
    }
    
    public final IntProperty getCoordinateItemCount() {
        return this.coordinateItemCount;
    }
    
    public final void setCoordinateItemCount(IntProperty value) {
        this.coordinateItemCount = value;
    }
    
    public final Point3D getUpDirection() {
        return this.upDirection;
    }
    
    public final void setUpDirection(Point3D value) {
        this.upDirection = value;
    }
    
    public final IntProperty getCoordinateType() {
        return this.coordinateType;
    }
    
    public final void setCoordinateType(IntProperty value) {
        this.coordinateType = value;
    }
    
    public final BoolTag getPlanarFlag() {
        return this.planarFlag;
    }
    
    public final void setPlanarFlag(BoolTag value) {
        this.planarFlag = value;
    }
    
    public final DoubleValue getXTolerance() {
        return this.xTolerance;
    }
    
    public final void setXTolerance(DoubleValue value) {
        this.xTolerance = value;
    }
    
    public final DoubleValue getYTolerance() {
        return this.yTolerance;
    }
    
    public final void setYTolerance(DoubleValue value) {
        this.yTolerance = value;
    }
    
    public final DoubleValue getZTolerance() {
        return this.zTolerance;
    }
    
    public final void setZTolerance(DoubleValue value) {
        this.zTolerance = value;
    }
    
    public final StringValue getPrimaryName() {
        return this.primaryName;
    }
    
    public final void setPrimaryName(StringValue value) {
        this.primaryName = value;
    }
    
    public final StringValue getSecondaryName() {
        return this.secondaryName;
    }
    
    public final void setSecondaryName(StringValue value) {
        this.secondaryName = value;
    }
    
    public final StringValue getMinimumBound() {
        return this.minimumBound;
    }
    
    public final void setMinimumBound(StringValue value) {
        this.minimumBound = value;
    }
    
    public final StringValue getMaximumBound() {
        return this.maximumBound;
    }
    
    public final void setMaximumBound(StringValue value) {
        this.maximumBound = value;
    }
    
    public final StringValue getBoundKey() {
        return this.boundKey;
    }
    
    public final void setBoundKey(StringValue value) {
        this.boundKey = value;
    }
    
    public final IntProperty getSegmentCount() {
        return this.segmentCount;
    }
    
    public final void setSegmentCount(IntProperty value) {
        this.segmentCount = value;
    }
    
    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object at
     * once.
     */
    public final TypedList<CoordinatePoint> getPoints() {
        return this.points;
    }
    
    /**
     * Replaces the whole list; the old list is no longer held here but stays usable by anyone who
     * kept a reference to it.
     */
    public final void setPoints(TypedList<CoordinatePoint> value) {
        this.points = value;
    }
    
    public final TypedList<CoordinatePoint> getVertices() {
        return this.vertices;
    }
    
    public final void setVertices(TypedList<CoordinatePoint> value) {
        this.vertices = value;
    }
    
    public final IntProperty getExtraCount() {
        return this.extraCount;
    }
    
    public final void setExtraCount(IntProperty value) {
        this.extraCount = value;
    }
    
    /**
     * The three int lists (items, entries, nodes) behave like the point lists: live on get,
     * replaced outright on set.
     */
    public final TypedList<IntProperty> getItems() {
        return this.items;
    }
    
    public final void setItems(TypedList<IntProperty> value) {
        this.items = value;
    }
    
    public final TypedList<IntProperty> getEntries() {
        return this.entries;
    }
    
    public final void setEntries(TypedList<IntProperty> value) {
        this.entries = value;
    }
    
    public final TypedList<IntProperty> getNodes() {
        return this.nodes;
    }
    
    public final void setNodes(TypedList<IntProperty> value) {
        this.nodes = value;
    }

    /**
     * Passing this with its static type DwgGeoData lets the compiler pick the visitor overload
     * that best matches this class.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
}
