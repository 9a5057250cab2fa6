/*
 * Canvas is a container element that holds nested canvases, paths and glyph runs, and it carries
 * an edge mode read from the RenderOptions.EdgeMode attribute. When built from XML, it registers
 * itself with the document context and joins its owner's children before reading its attributes.
 * createCopy places a fresh canvas under the target owner and copies resources deeply or
 * shallowly, then edge mode and base fields, and finally the children. Visitors see enter, then
 * the canvas's resources and children, then the base accept step, then leave.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

public final class Canvas extends XpsElement {
    /**
     * Stays None unless a non-empty RenderOptions.EdgeMode attribute is read or setEdgeMode is
     * called.
     */
    private XpsEdgeMode edgeMode = XpsEdgeMode.None;

    Canvas(XpsDocumentContext xpsDocumentContext) {
        super(xpsDocumentContext);
        this.elementType = 1;
    }

    Canvas(XmlElement xmlElement, XpsResourceOwner xpsResourceOwner) {
        this(xpsResourceOwner.context);
        // Registration and appending come before readXml, so the canvas is already known to the
        // context and listed under its owner while its attributes and resources are read.
        this.context.registerElement(this, xmlElement);
        xpsResourceOwner.appendChild(this);
        readXml(xmlElement);
    }

    @Override
    void readXml(XmlElement xmlElement) {
        String stringAttribute = XpsUtils.getStringAttribute(xmlElement, "RenderOptions.EdgeMode");
        if (!StringHelper.isNullOrEmpty(stringAttribute)) {
            this.edgeMode = XpsEdgeMode.valueOf(stringAttribute);
        }
        // Edge mode is read first; the base call then reads clip, render transform, opacity and
        // opacity mask.
        super.readXml(xmlElement);
    }

    @Override
    void accept(XpsVisitor xpsVisitor) {
        xpsVisitor.enterCanvas(this);
        // acceptChildren runs before super.accept, so nested content is visited before the base
        // accept step, and leaveCanvas comes last.
        acceptChildren(xpsVisitor);
        super.accept(xpsVisitor);
        xpsVisitor.leaveCanvas(this);
    }

    @Override
    void attachTo(XpsResourceOwner xpsResourceOwner) {
        attachTo(xpsResourceOwner, true);
    }

    @Override
    void attachTo(XpsResourceOwner xpsResourceOwner, boolean z) {
    }

    @Override
    public <T extends XpsElement> T addChild(T t) {
        return super.addChild(t);
    }

    @Override
    public <T extends XpsElement> T insertChild(int i, T t) {
        return super.insertChild(i, t);
    }

    public Canvas addCanvas() {
        return addChild(createCanvas(this.context));
    }

    public Canvas insertCanvas(int i) {
        return insertChild(i, createCanvas(this.context));
    }

    public PathElement addPath(XpsPath xpsPath) {
        return addChild(createPath(this.context, xpsPath));
    }

    public PathElement insertPath(int i, XpsPath xpsPath) {
        return insertChild(i, createPath(this.context, xpsPath));
    }

    public Glyphs addGlyphs(String str, float f, PixelFormats pixelFormats, float f2, float f3, String str2) {
        return addChild(createGlyphs(this.context, str, f, pixelFormats, f2, f3, str2));
    }

    public Glyphs insertGlyphs(int i, String str, float f, PixelFormats pixelFormats, float f2, float f3, String str2) {
        return insertChild(i, createGlyphs(this.context, str, f, pixelFormats, f2, f3, str2));
    }

    public XpsEdgeMode getEdgeMode() {
        return this.edgeMode;
    }

    public void setEdgeMode(XpsEdgeMode xpsEdgeMode) {
        this.edgeMode = xpsEdgeMode;
    }

    public Canvas copy() {
        // Makes a deep copy in the same context with no owner, so the index argument is not used.
        return (Canvas) createCopy(true, this.context, null, -1);
    }

    @Override
    XpsResourceOwner createCopy(boolean z, XpsDocumentContext xpsDocumentContext, XpsResourceOwner xpsResourceOwner, int i) {
        reset();
        Canvas canvas = new Canvas(xpsDocumentContext);
        if (xpsResourceOwner != null) {
            // An index of -1 appends to the owner; any other value inserts at that position.
            if (i == -1) {
                xpsResourceOwner.appendChild(canvas);
            } else {
                xpsResourceOwner.insertChildAt(i, canvas);
            }
        }
        // A deep copy clones the referenced resources, a shallow one shares them
        if (z) {
            canvas.cloneFrom(this);
        } else {
            canvas.assignFrom(this);
        }
        // copyFrom runs after the resource copy and sets edge mode before the base copies opacity;
        // children are copied last.
        canvas.copyFrom(this);
        canvas.copyChildrenFrom(this);
        return canvas;
    }

    @Override
    void copyFrom(XpsBaseElement xpsBaseElement) {
        this.edgeMode = ((Canvas) xpsBaseElement).edgeMode;
        super.copyFrom(xpsBaseElement);
    }
}
