/*
 * Registers itself with its owning Property as that property's fallback provider. When enabled, it
 * finds a value for an element node at an index that the node picks from the rectangle given to
 * setBounds. setInherited chooses whether the node itself or its parent is asked for that index.
 * applies checks whether a local value exists at the index, while resolve reads the value and
 * passes it through the owner's transformValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;

public class RuleBase {
    protected Property owner;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean inherited;
    /**
     * Starts false, so applies returns false until setEnabled(true) is called; resolve does not
     * check this flag.
     */
    private boolean enabled;

    public RuleBase(Property owner) {
        this.owner = owner;
        // Registration happens inside the constructor, so owner must be non-null, and the owner
        // holds this instance before any subclass constructor has run.
        this.owner.setFallbackProvider(this);
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean applies(ElementNode node) {
        if (!this.enabled) {
            return false;
        } else {
            ElementNode context = this.resolveContext(node);
            if (context != null) {
                // The bounds stay at 0 until setBounds is called; the context node maps them to a
                // property index.
                int index = context.selectValue(this.x, this.y, this.width, this.height);
                PropertyValue value = context.findLocalValue(index);
                if (value != null) {
                    return true;
                }
            }

            return false;
        }
    }

    public PropertyValue resolve(ElementNode node) {
        ElementNode context = this.resolveContext(node);
        if (context == null) {
            return null;
        } else {
            int index = context.selectValue(this.x, this.y, this.width, this.height);
            // The index comes from the context node, but the value is read from node itself
            // through resolveValue. transformValue receives node's parent owner as the layout key.
            PropertyValue value = node.resolveValue(index);
            if (value != null) {
                LayoutKey layoutKey = node.getParentOwner();
                value = this.owner.transformValue(value, node, layoutKey);
            }

            return value;
        }
    }

    protected final ElementNode resolveContext(ElementNode node) {
        // When inherited is set, the parent supplies the index. Both callers treat a null context
        // as "no value".
        return this.inherited ? node.getParent() : node;
    }
}
