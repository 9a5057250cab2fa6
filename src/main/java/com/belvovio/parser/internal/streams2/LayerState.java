package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * The Class LayerState.
 */
public class LayerState {

    /**
     * The depth.
     */
    private int depth;
    /**
     * The settings.
     */
    private Color2 settings;
    /**
     * The tag.
     */
    private Object tag;
    /**
     * The closed.
     */
    private boolean closed;
    /**
     * The visible.
     */
    private boolean visible;

    /**
     * Instantiates a new layer state.
     */
    public LayerState() {
        // A new layer starts open and visible, with a copy of the empty color so the shared empty
        // value is never changed through these settings.
        this.settings = Color2.getEmpty().copy();
        this.closed = false;
        this.visible = true;
    }

    /**
     * Gets the depth.
     *
     * @return the depth
     */
    public final int getDepth() {
        // Nothing in this class sets the depth, so it stays zero unless changed elsewhere.
        return this.depth;
    }

    /**
     * Gets the settings.
     *
     * @return the settings
     */
    public final Color2 getSettings() {
        return this.settings;
    }

    /**
     * Checks if visible.
     *
     * @return true, if visible
     */
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Gets the tag.
     *
     * @return the tag
     */
    public final Object getTag() {
        return this.tag;
    }

    /**
     * Sets the tag.
     *
     * @param value the new tag
     */
    public final void setTag(Object value) {
        this.tag = value;
    }

    /**
     * Checks if is closed.
     *
     * @return true, if is closed
     */
    public final boolean isClosed() {
        // Nothing here changes this flag, so it stays false as set by the constructor.
        return this.closed;
    }
}
