package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeMarker;

/**
 * Base class of the content elements.
 */
@TypeMarker
public abstract class ContentElement extends ApsNode {
    private float width;
    private String name;
    /**
     * Each element owns its own point; the constructor and applyTransform copy values into it
     * rather than keep the caller's object.
     */
    private PointF2 transform = PointF2.EMPTY.copy();
    private boolean visible = true;
    private String tag = "";
    private RenderNodeList container = null;
    private boolean hasOwner = false;

    protected ContentElement(PointF2 transform, String name) {
        transform.copyTo(this.transform);
        this.name = name;
    }

    protected ContentElement() {
    }

    /**
     * Default line spacing.
     */
    public static final float DEFAULT_LINE_SPACING = 1.75f;

    /**
     * Width of the element.
     */
    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Transform applied to the element.
     */
    public PointF2 getTransform() {
        return transform;
    }

    /**
     * Copies the value's coordinates in; the passed object is not retained.
     */
    public void applyTransform(PointF2 value) {
        value.copyTo(this.transform);
    }

    /**
     * Bounds of the element.
     */

    public abstract RectangleF2 getBounds();


    /**
     * The element name.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * {@code true} if the element is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * {@code true} if the element has an owner and is not free-floating.
     */
    public boolean hasOwner() {
        return hasOwner;
    }

    public void setHasOwner(boolean value) {
        this.hasOwner = value;
    }

    /**
     * The element tag.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        tag = value;
    }

    /**
     * The container within which this element is placed.
     */
    public RenderNodeList getContainer() {
        return container;
    }

    /**
     * Keeps hasOwner in step with the container: null clears it, anything else sets it.
     */
    public void setContainer(RenderNodeList value) {
        container = value;
        hasOwner = (container != null);
    }

    private static final boolean DEFAULT_ENABLED = true;

    /**
     * The disposed check stops a repeat call from disposing the container again; disposing an
     * element also disposes its whole container.
     */
    @Override
    void dispose() {
        if (mIsDisposed)
            return;

        if (container != null)
            container.dispose();

        super.dispose();
    }

}
