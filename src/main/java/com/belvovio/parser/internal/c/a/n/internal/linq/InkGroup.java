/*
 * Value object for an ink group: an optional style, a transform and the strokes it contains,
 * filled in by InkGroupBuilder. The transform goes through Variant.copy on both set and get, while
 * style and strokes are stored and returned by reference.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Represents «ink group» extended property
 */
public class InkGroup extends PropertyBase<ItemKey>
{
    private InkStyle style;
    private Variant transform;
    private IGenericEnumerable<InkStroke> strokes;
    
    public InkGroup(final ItemKey key) {
        // Passes 32 to the base along with the key. The transform starts as a new Variant and
        // strokes as an empty list, so neither is null before a builder sets them.
        super(32, key);
        this.transform = new Variant();
        this.setStrokes(new List<InkStroke>());
    }
    
    /**
     * Gets the ink style for a group.
     */
    public final InkStyle getStyle() {
        return this.style;
    }
    
    public final void setStyle(final InkStyle style) {
        this.style = style;
    }
    
    /**
     * Gets a copy of the ink transform.
     */
    public final Variant getTransform() {
        return this.transform.copy();
    }
    
    public final void setTransform(Variant variant) {
        // The incoming value is replaced by its copy before being stored, so the stored object is
        // the result of copy rather than the caller's instance.
        variant = variant.copy();
        this.transform = variant;
    }
    
    /**
     * Gets the strokes organized inside a group
     */
    public final IGenericEnumerable<InkStroke> getStrokes() {
        return this.strokes;
    }
    
    public final void setStrokes(final IGenericEnumerable<InkStroke> strokes) {
        this.strokes = strokes;
    }
}
