package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.lib.port.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.lib.port.core.internal.drawing.Color2;
import com.belvovio.parser.internal.lib.port.core.internal.graphics3.Pen;

/// <summary>
/// Keeps the current graphics state, a second state slot and a stack of saved states.
/// </summary>
public class StateStack implements GraphicsStateAccessor {
    /**
     * Saved states, last in first out; reset pushes here and flushPath pops.
     */
    private Stack<GraphicsState2> savedStates = new Stack<GraphicsState2>();
    private GraphicsState2 current;
    /**
     * Set only through setFontState; initDefaults and clearResources never touch it, so it stays
     * null until a caller sets it.
     */
    private GraphicsState2 baseState;

    @Override

    public final GraphicsState2 getTransform() {
        return current;
    }

    @Override

    public final void setTransform(GraphicsState2 value) {
        current = value;
    }

    @Override

    public final GraphicsState2 getFontState() {
        return baseState;
    }

    @Override

    public final void setFontState(GraphicsState2 value) {
        baseState = value;
    }

    public StateStack() {
        initDefaults();
    }

    // Saves the current state and continues with a copy of it.
    @Override
    public final void reset() {
        // The pushed object is the live state itself, so the current state must be replaced rather
        // than edited, or the saved entry would change too.
        savedStates.push(getTransform());
        // copy() needs a non-null pen, which initDefaults always provides.
        setTransform(getTransform().copy());
    }

    // Restores the last saved state.
    @Override
    public final void flushPath() {
        // Each call undoes one reset; calls beyond the number of resets reach an empty stack.
        setTransform(savedStates.pop());
    }

    // Drops all saved states and starts again from the defaults.
    @Override
    public final void clearResources() {
        // The second state slot survives a clear.
        savedStates.clear();
        initDefaults();
    }

    private void initDefaults() {
        Matrix2 xform = new Matrix2();
        // Only shearY is set to 1; all other fields keep their Java defaults of zero.
        xform.setShearY(1);

        GraphicsState2 fonts = new GraphicsState2();
        // A pen must be present because GraphicsState2.copy() calls copy() on it.
        fonts.setPen(new Pen());
        fonts.setTextMatrix(Color2.getDefault().duplicate());
        fonts.setPageMatrix(Color2.getDefault().duplicate());
        // setTransform stores a duplicate, so later changes to xform do not reach the state.
        fonts.setTransform(xform);

        setTransform(fonts);
    }
}
