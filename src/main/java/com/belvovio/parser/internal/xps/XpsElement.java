/*
 * XpsElement is the shared base for visual elements, adding a render transform, a clip geometry,
 * an opacity mask and a plain opacity value. The three resources are kept as references that go
 * through context.resourceContext. Getters resolve them on each call, and setters let the resource
 * context replace the stored reference. Visitors reach the transform, clip and mask before the
 * base class's children. Copying splits into assignFrom, which shares the resolved objects;
 * cloneFrom, which copies them; and copyFrom, which carries opacity; unlink releases each held
 * reference before the base class does.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

public abstract class XpsElement extends HyperlinkElement {
    private ResourceRef<RenderTransform> renderTransform;
    private ResourceRef<XpsPath> clip;
    private ResourceRef<AbstractBrush> opacityMask;
    /**
     * 1.0 is also the value used when the Opacity attribute is missing.
     */
    private float opacity = 1.0f;

    XpsElement(XpsDocumentContext xpsDocumentContext) {
        super(xpsDocumentContext);
        this.context = xpsDocumentContext;
    }

    @Override
    void readXml(XmlElement xmlElement) {
        // Base attributes are read before these resources.
        super.readXml(xmlElement);
        // Each reference is passed in a one-element array so the resource context can replace it
        ResourceRef[] resourceRefArr = {this.clip};
        this.context.resourceContext.readResource(this, xmlElement, resourceRefArr, "Clip");
        this.clip = resourceRefArr[0];
        ResourceRef[] resourceRefArr2 = {this.renderTransform};
        this.context.resourceContext.readResource(this, xmlElement, resourceRefArr2, "RenderTransform");
        this.renderTransform = resourceRefArr2[0];
        this.opacity = XpsUtils.getFloatAttribute(xmlElement, "Opacity", 1.0f);
        ResourceRef[] resourceRefArr3 = {this.opacityMask};
        this.context.resourceContext.readResource(this, xmlElement, resourceRefArr3, "OpacityMask");
        this.opacityMask = resourceRefArr3[0];
    }

    @Override
    void acceptChildren(XpsVisitor xpsVisitor) {
        // The order is transform, clip, mask, then the base children; absent references are
        // skipped.
        if (this.renderTransform != null) {
            this.renderTransform.accept(xpsVisitor);
        }
        if (this.clip != null) {
            this.clip.accept(xpsVisitor);
        }
        if (this.opacityMask != null) {
            this.opacityMask.accept(xpsVisitor);
        }
        super.acceptChildren(xpsVisitor);
    }

    @Override
    void onBeforeRender() {
        updateFlags(true);
    }

    @Override
    void updateFlags(boolean z) {
        // Resolves the mask and discards the result before the base updates flags.
        getOpacityMask();
        super.updateFlags(z);
    }

    public RenderTransform getRenderTransform() {
        // Resolved on every call, so the result follows whatever reference the resource context
        // has stored.
        return this.context.resourceContext.resolve(this.renderTransform);
    }

    public void setRenderTransform(RenderTransform renderTransform2) {
        ResourceRef[] resourceRefArr = {this.renderTransform};
        // The resource context may swap the reference in the array; it is read back so this field
        // stays in step.
        this.context.resourceContext.writeResource(this, resourceRefArr, "RenderTransform", renderTransform2);
        this.renderTransform = resourceRefArr[0];
    }

    public XpsPath getClip() {
        return this.context.resourceContext.resolve(this.clip);
    }

    public void setClip(XpsPath xpsPath) {
        ResourceRef[] resourceRefArr = {this.clip};
        this.context.resourceContext.writeResource(this, resourceRefArr, "Clip", xpsPath);
        this.clip = resourceRefArr[0];
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float f) {
        this.opacity = f;
    }

    public AbstractBrush getOpacityMask() {
        return this.context.resourceContext.resolve(this.opacityMask);
    }

    public void setOpacityMask(AbstractBrush abstractBrush) {
        ResourceRef[] resourceRefArr = {this.opacityMask};
        this.context.resourceContext.writeResource(this, resourceRefArr, "OpacityMask", abstractBrush);
        this.opacityMask = resourceRefArr[0];
    }

    @Override
    void assignFrom(XpsBaseElement xpsBaseElement) {
        // The setters run even when the source value is null, so the copy shares exactly what the
        // source resolves to.
        setRenderTransform(((XpsElement) xpsBaseElement).getRenderTransform());
        setClip(((XpsElement) xpsBaseElement).getClip());
        setOpacityMask(((XpsElement) xpsBaseElement).getOpacityMask());
    }

    @Override
    void cloneFrom(XpsBaseElement xpsBaseElement) {
        // Only present resources are copied: transform and clip through copy(), the mask through
        // duplicate into this element's context.
        if (((XpsElement) xpsBaseElement).getRenderTransform() != null) {
            setRenderTransform(((XpsElement) xpsBaseElement).getRenderTransform().copy());
        }
        if (((XpsElement) xpsBaseElement).getClip() != null) {
            setClip(((XpsElement) xpsBaseElement).getClip().copy());
        }
        if (((XpsElement) xpsBaseElement).getOpacityMask() != null) {
            setOpacityMask((AbstractBrush) ((XpsElement) xpsBaseElement).getOpacityMask().duplicate(true, this.context));
        }
        super.cloneFrom(xpsBaseElement);
    }

    @Override
    void copyFrom(XpsBaseElement xpsBaseElement) {
        // Only opacity is a plain value here; resources are handled by assignFrom or cloneFrom.
        this.opacity = ((XpsElement) xpsBaseElement).opacity;
    }

    @Override
    void unlink() {
        // Each held reference is unlinked, then the base class unlinks its own.
        if (this.renderTransform != null) {
            this.renderTransform.unlink();
        }
        if (this.clip != null) {
            this.clip.unlink();
        }
        if (this.opacityMask != null) {
            this.opacityMask.unlink();
        }
        super.unlink();
    }
}
