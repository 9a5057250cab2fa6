/*
 * Base for shapes whose generic clone simply delegates to the subclass copy method.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public abstract class CopyableShape implements IGenericCloneable {
    public abstract CopyableShape copy();

    @Override
    public Object cloneT() {
        return copy();
    }
}
