/*
 * Represents a page whose size is held in points and can be converted to whole pixels. It carries
 * an index and a hidden flag. When visited, it brackets the visit of its children with
 * visitPageStart and visitPageEnd.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.graphics.SizeF;
import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.Serializable;
import com.belvovio.parser.internal.c.a.p.internal.support.UnitConverter;

@Serializable
public class Page extends ChildCollector {
    /**
     * This object is created once. The constructors and setBounds pass it to copySizeTo instead of
     * replacing it, and getBounds returns this same instance.
     */
    private SizeF bounds = SizeF.EMPTY.copy();
    private int pageIndex = 0;
    private static final int DEFAULT_INDEX = 0;
    private boolean hidden = false;

    /**
     * Pages built from a bare width and height always get index 0.
     */
    public Page(float width, float height) {
        this(new SizeF(width, height), DEFAULT_INDEX);
    }

    public Page(SizeF size, int index) {
        size.copySizeTo(bounds);
        pageIndex = index;
    }

    public SizeF getBounds() {
        return bounds;
    }

    public void setBounds(SizeF size) {
        size.copySizeTo(bounds);
    }

    public float getWidth() {
        return bounds.getWidth();
    }

    public float getHeight() {
        return bounds.getHeight();
    }

    /**
     * Pixel values come from UnitConverter.pointsToPixelInt applied to the width and height in
     * points.
     */
    public int getPixelWidth() {
        return UnitConverter.pointsToPixelInt(getWidth());
    }

    public int getPixelHeight() {
        return UnitConverter.pointsToPixelInt(getHeight());
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitPageStart(this);
        try {
            super.accept(visitor);
        } catch (PixelFormats t) {
            visitor.visitPageEnd(this);
            throw t;
        }
        visitor.visitPageEnd(this);
    }

    public void release() {
        dispose();
    }
}
