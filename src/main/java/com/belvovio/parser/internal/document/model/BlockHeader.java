/*
 * Groups a Placement style and a NodeRef frame with a reserved int that must stay zero.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentOutOfRangeException;

public class BlockHeader extends ObjectBase {
    private int reserved;
    private Placement style;
    private NodeRef frame;

    /**
     * Only zero is accepted. Any other value throws ArgumentOutOfRangeException before the field
     * changes, so reserved can never hold a nonzero value.
     */
    public final void setReserved(int value) {
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");
        this.reserved = value;
    }

    public final Placement getStyle() {
        return this.style;
    }

    public final void setStyle(Placement value) {
        this.style = value;
    }

    public final NodeRef getFrame() {
        return this.frame;
    }

    public final void setFrame(NodeRef value) {
        this.frame = value;
    }
}
