/*
 * Represents a filled and stroked path. The geometry (Data) and the Fill and Stroke brushes are
 * held as property-value wrappers, which are loaded, set and read through
 * BrowsingContext.MicrotaskQueue. The dash, cap, join, miter and thickness settings are plain
 * fields read from XML attributes with fixed defaults. readXml and each wrapper setter pass the
 * wrapper in a one-element array so the queue can replace it, then copy the slot back into the
 * field. duplicate builds a new element and registers it with an optional new parent. It then
 * copies the three properties either deeply (cloneFrom) or by reference (assignFrom), and finally
 * copies the stroke style fields in copyFrom.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public final class PathElement extends XpsElement {

    // Fields

    private XpsPropertyValue<XpsPath> dataProperty;
    private XpsPropertyValue<XpsBrush> fillProperty;
    private XpsPropertyValue<XpsBrush> strokeProperty;
    /**
     * Held by reference: setDashArray and assignFrom share the caller's array, while cloneFrom
     * stores a deep copy.
     */
    private float[] dashArray;
    private XpsDashCap dashCap = XpsDashCap.Flat;
    private float dashOffset = 0.0f;
    private XpsLineCap endLineCap = XpsLineCap.Flat;
    private XpsLineCap startLineCap = XpsLineCap.Flat;
    private XpsLineJoin lineJoin = XpsLineJoin.Miter;
    /**
     * The starting values of 10 and 1 are the same fallbacks readXml passes, so a path read
     * without these attributes and one built in code start alike.
     */
    private float miterLimit = 10.0f;
    private float strokeThickness = 1.0f;

    // Constructors

    PathElement(XpsDocumentContext context, XpsPath data) {
        this(context);

        setData(data);
    }

    PathElement(XpsDocumentContext context) {
        super(context);
    }

    /**
     * Registers with the parent before reading, so the element is already owned by the time its
     * properties are loaded and attached.
     */
    PathElement(XmlElement pathElement, XpsResourceOwner parent) {
        this(parent.BrowsingContext);

        parent.register(this);
        readXml(pathElement);
    }

    // Methods

    @Override
    void readXml(XmlElement pathElement) {
        {
            // The one-element array lets loadProperty hand back a new wrapper; the slot is copied
            // back into the field on the next line.
            XpsPropertyValue<XpsPath>[] dataPropertyArray = new XpsPropertyValue[]{dataProperty};
            BrowsingContext.MicrotaskQueue.loadProperty(this, pathElement, dataPropertyArray, "Data");
            dataProperty = dataPropertyArray[0];
        }

        {
            XpsPropertyValue<XpsBrush>[] fillPropertyArray = new XpsPropertyValue[]{fillProperty};
            BrowsingContext.MicrotaskQueue.loadProperty(this, pathElement, fillPropertyArray, "Fill");
            fillProperty = fillPropertyArray[0];
        }

        {
            XpsPropertyValue<XpsBrush>[] strokePropertyArray = new XpsPropertyValue[]{strokeProperty};
            BrowsingContext.MicrotaskQueue.loadProperty(this, pathElement, strokePropertyArray, "Stroke");
            strokeProperty = strokePropertyArray[0];
        }

        dashArray = XpsUtils.getFloatArrayAttribute(pathElement, "StrokeDashArray");

        {
            String dashCap = XpsUtils.getStringAttribute(pathElement, "StrokeDashCap");

            // An absent or empty attribute keeps the current value, Flat unless set earlier; any
            // other text is looked up by constant name.
            if (!StringHelper.isNullOrEmpty(dashCap)) {
                this.dashCap = XpsDashCap.valueOf(dashCap);
            }
        }

        dashOffset = XpsUtils.getFloatAttribute(pathElement, "StrokeDashOffset", 0F);

        {
            String endLineCap = XpsUtils.getStringAttribute(pathElement, "StrokeEndLineCap");

            if (!StringHelper.isNullOrEmpty(endLineCap)) {
                this.endLineCap = XpsLineCap.valueOf(endLineCap);
            }
        }

        {
            String startLineCap = XpsUtils.getStringAttribute(pathElement, "StrokeStartLineCap");

            if (!StringHelper.isNullOrEmpty(startLineCap)) {
                this.startLineCap = XpsLineCap.valueOf(startLineCap);
            }
        }

        {
            String lineJoin = XpsUtils.getStringAttribute(pathElement, "StrokeLineJoin");

            if (!StringHelper.isNullOrEmpty(lineJoin)) {
                this.lineJoin = XpsLineJoin.valueOf(lineJoin);
            }
        }

        // StrokeMiterLimit and StrokeThickness fall back to 10 and 1, the same values the fields
        // start with.
        miterLimit = XpsUtils.getFloatAttribute(pathElement, "StrokeMiterLimit", 10F);
        strokeThickness = XpsUtils.getFloatAttribute(pathElement, "StrokeThickness", 1F);

        super.readXml(pathElement);
    }

    @Override
    void accept(XpsVisitor visitor) {
        // When visit returns false, the children, the base traversal and the leave call are all
        // skipped.
        if (!visitor.visit(this))
            return;

        // Children come before the base accept and leave comes last, so a visitor meets this
        // path's brushes and geometry between its visit and leave.
        visitChildren(visitor);

        super.accept(visitor);

        visitor.leave(this);
    }

    @Override
    void visitChildren(XpsVisitor visitor) {
        super.visitChildren(visitor);

        // After whatever the base class visits, the order is stroke, then fill, then geometry.
        if (strokeProperty != null) {
            strokeProperty.accept(visitor);
        }

        if (fillProperty != null) {
            fillProperty.accept(visitor);
        }

        if (dataProperty != null) {
            dataProperty.accept(visitor);
        }
    }

    @Override
    void attachTo(XpsResourceOwner context) {
        attachTo(context, true);
    }

    @Override
    void attachTo(XpsResourceOwner context, boolean addToOwner) {
    }

    @Override
    void onBeforeRender() {
        // Rendering always passes true to updateFlags.
        updateFlags(true);
    }

    @Override
    void updateFlags(boolean isRenderingContext) {
        // The returned brushes are discarded; the getters are called only for what releaseProperty
        // does to the stroke and fill wrappers before the base flags are updated.
        this.getStroke();
        this.getFill();

        super.updateFlags(isRenderingContext);
    }

    public XpsBrush getFill() {
        return BrowsingContext.MicrotaskQueue.releaseProperty(fillProperty);
    }

    public void setFill(XpsBrush value) {
        // setProperty may store a new wrapper or null in the slot, so the slot is read back into
        // the field afterwards.
        XpsPropertyValue<XpsBrush>[] fillPropertyArray = new XpsPropertyValue[]{fillProperty};
        BrowsingContext.MicrotaskQueue.setProperty(this, fillPropertyArray, "Fill", value);
        fillProperty = fillPropertyArray[0];
    }

    public XpsPath getData() {
        return BrowsingContext.MicrotaskQueue.releaseProperty(dataProperty);
    }

    public void setData(XpsPath value) {
        XpsPropertyValue<XpsPath>[] dataPropertyArray = new XpsPropertyValue[]{dataProperty};
        BrowsingContext.MicrotaskQueue.setProperty(this, dataPropertyArray, "Data", value);
        dataProperty = dataPropertyArray[0];
    }

    public XpsBrush getStroke() {
        return BrowsingContext.MicrotaskQueue.releaseProperty(strokeProperty);
    }

    public void setStroke(XpsBrush value) {
        XpsPropertyValue<XpsBrush>[] strokePropertyArray = new XpsPropertyValue[]{strokeProperty};
        BrowsingContext.MicrotaskQueue.setProperty(this, strokePropertyArray, "Stroke", value);
        strokeProperty = strokePropertyArray[0];
    }

    public float[] getDashArray() {
        return dashArray;
    }

    public void setDashArray(float[] value) {
        dashArray = value;
    }

    public XpsDashCap getDashCap() {
        return dashCap;
    }

    public void setDashCap(XpsDashCap value) {
        dashCap = value;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        dashOffset = value;
    }

    public XpsLineCap getStartLineCap() {
        return startLineCap;
    }

    public void setStartLineCap(XpsLineCap value) {
        startLineCap = value;
    }

    public XpsLineCap getEndLineCap() {
        return endLineCap;
    }

    public void setEndLineCap(XpsLineCap value) {
        endLineCap = value;
    }

    public XpsLineJoin getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(XpsLineJoin value) {
        lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public void setStrokeThickness(float value) {
        strokeThickness = value;
    }

    public PathElement copy() {
        // No new parent and index -1 give a deep copy in the same context that is not registered
        // with any owner.
        return (PathElement) duplicate(true, BrowsingContext, null, -1);
    }

    @Override
    XpsResourceOwner duplicate(boolean recursive, XpsDocumentContext context, XpsResourceOwner newParent, int index) {
        prepareForWrite();

        PathElement clone = new PathElement(context);

        if (newParent != null) {
            // An index of -1 uses the register overload without a position; any other index goes
            // to the positional overload.
            if (index == -1) {
                newParent.register(clone);
            } else {
                newParent.register(index, clone);
            }
        }

        // recursive picks deep copies of brushes, geometry and dash array (cloneFrom) or shared
        // references (assignFrom); copyFrom then copies the stroke style values in either case.
        if (recursive) {
            clone.cloneFrom(this);
        } else {
            clone.assignFrom(this);
        }

        clone.copyFrom(this);

        return clone;
    }

    @Override
    void assignFrom(XpsBaseElement source) {
        PathElement path = (PathElement) source;

        // Goes through the public setters, so each value is wrapped and attached to this element
        // exactly as a caller's set would do.
        setFill(path.getFill());
        setData(path.getData());
        setStroke(path.getStroke());
        // The dash array is shared, not copied: changing its entries later affects both elements.
        this.dashArray = path.dashArray;

        super.assignFrom(source);
    }

    @Override
    void cloneFrom(XpsBaseElement source) {
        PathElement path = (PathElement) source;

        // A null source property leaves this element's own property as it was, rather than
        // clearing it.
        if (path.getFill() != null) {
            setFill((XpsBrush) path.getFill().duplicate(true, BrowsingContext));
        }

        if (path.getData() != null) {
            setData(path.getData().copy());
        }

        if (path.getStroke() != null) {
            setStroke((XpsBrush) path.getStroke().duplicate(true, BrowsingContext));
        }

        if (path.dashArray != null) {
            // deepClone yields a separate array, so later edits to one element's dashes do not
            // show in the other.
            this.dashArray = TypeHelper.cast(SystemArray.wrap(path.dashArray).deepClone(), float[].class);
        }

        super.cloneFrom(source);
    }

    @Override
    void copyFrom(XpsBaseElement source) {
        PathElement path = (PathElement) source;

        // Only plain value fields are copied here; in duplicate, brushes, geometry and dash array
        // have already been handled by cloneFrom or assignFrom.
        this.dashCap = path.dashCap;
        this.dashOffset = path.dashOffset;
        this.startLineCap = path.startLineCap;
        this.endLineCap = path.endLineCap;
        this.lineJoin = path.lineJoin;
        this.miterLimit = path.miterLimit;
        this.strokeThickness = path.strokeThickness;

        super.copyFrom(source);
    }

    @Override
    void unlink() {
        // The array is just dropped, while each non-null property wrapper forwards unlink to its
        // value.
        dashArray = null;

        if (dataProperty != null) {
            dataProperty.unlink();
        }

        if (strokeProperty != null) {
            strokeProperty.unlink();
        }

        if (fillProperty != null) {
            fillProperty.unlink();
        }

        super.unlink();
    }
}
