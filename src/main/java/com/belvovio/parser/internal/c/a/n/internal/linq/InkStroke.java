/*
 * Value object for one ink stroke: x and y scale factors, an x and y offset, optional text, and a
 * list of child InkShape values. InkGroupBuilder sets the scales and offsets from the group's
 * array items. InkStrokeBuilder sets text and children when the stroke is read as its own object.
 * getLocation builds a new Size2 from the two offsets on every call instead of storing one.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Ink stroke extended property.
 */
public class InkStroke extends PropertyBase<ItemKey>
{
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    private String text;
    private IGenericEnumerable<InkShape> children;
    
    public InkStroke(final ItemKey key) {
        // Passes 39 to the base with the key. All four numbers start at 0, children at an empty
        // list and text at null, so a stroke whose data has no scale entries keeps scale factors
        // of 0.
        super(39, key);
        this.setScaleX(0.0f);
        this.setScaleY(0.0f);
        this.setOffsetX(0.0f);
        this.setOffsetY(0.0f);
        this.setChildren((IGenericEnumerable<InkShape>)new List());
        this.setText((String)null);
    }
    
    /**
     * Gets x-coordinate scale factor
     */
    public final float getScaleX() {
        return this.scaleX;
    }
    
    public final void setScaleX(final float scaleX) {
        this.scaleX = scaleX;
    }
    
    /**
     * Gets y-coordinate scale factor
     */
    public final float getScaleY() {
        return this.scaleY;
    }
    
    public final void setScaleY(final float scaleY) {
        this.scaleY = scaleY;
    }
    
    /**
     * Gets x-coordinate offset
     */
    public final float getOffsetX() {
        return this.offsetX;
    }
    
    public final void setOffsetX(final float offsetX) {
        this.offsetX = offsetX;
    }
    
    /**
     * Gets y-coordinate offset
     */
    public final float getOffsetY() {
        return this.offsetY;
    }
    
    public final void setOffsetY(final float offsetY) {
        this.offsetY = offsetY;
    }
    
    /**
     * Gets the location of the shape.
     */
    public final Size2 getLocation() {
        // Offsets of 3 and -4 give Size2(3, -4). Because InkGroupBuilder stores offsets negated,
        // those would come from stored values -3 and 4.
        return new Size2(this.getOffsetX(), this.getOffsetY());
    }
    
    /**
     * Gets the text contained in the stroke
     */
    public final String getText() {
        // Stays null unless InkStrokeBuilder reads a 13342 property for this stroke.
        return this.text;
    }
    
    public final void setText(final String text) {
        this.text = text;
    }
    
    /**
     * Gets the list of shapes organized inside a stroke
     */
    public final IGenericEnumerable<InkShape> getChildren() {
        // Holds whatever enumerable was last set: the empty list from the constructor, or the
        // filtered InkShape sequence that InkStrokeBuilder assigns.
        return this.children;
    }
    
    public final void setChildren(final IGenericEnumerable<InkShape> children) {
        this.children = children;
    }
}
