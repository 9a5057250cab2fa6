/*
 * Holds a name and a ShapeNode reference, and copies the node whenever it is set, so each instance
 * owns its node.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class ShapeGuideRef implements IGenericCloneable {
    private String name;
    private ShapeNode ref;

    public String getName() {
        return name;
    }

    public ShapeNode getRef() {
        return ref;
    }

    /**
     * Setting the node already held does nothing, null clears the reference, and any other value
     * is stored as a copy.
     */
    public void setRef(ShapeNode value) {
        if (ref != value) {
            ref = null != value ? value.copy() : null;
        }
    }

    public ShapeGuideRef copy() {
        return new ShapeGuideRef(this);
    }

    /**
     * Copies the node through setRef, which makes a copy because ref starts null; the name string
     * is shared as is.
     */
    private ShapeGuideRef(ShapeGuideRef src) {
        if (null == src)
            throw new ArgumentNullException("src");
        setRef(src.getRef());
        name = src.getName();
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
