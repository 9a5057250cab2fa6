package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;

/**
 * Mutable per-object rendering state. The stored fields are replaced by the setters, not copied,
 * so a caller that still holds a passed value shares it with this object.
 */
public class ObjectState {
    private RenderSettings container;
    private Matrix2 operandStack = new Matrix2();
    private Brush2 resultList = new Brush2();
    private Matrix2 pendingOperands = new Matrix2();
    private Brush2 pendingResults = new Brush2();
    /**
     * Starts as its own copy of Rectangle2.DEFAULT, so writing into it never changes the shared
     * default.
     */
    private Rectangle2 identityMatrix = Rectangle2.DEFAULT.copy();
    /// <summary>
    /// Gets or sets the container.
    /// </summary>
    /// <value>
    /// The container.
    /// </value>

    public final RenderSettings getContainer() {
        return container;
    }

    public final void setContainer(RenderSettings value) {
        container = value;
    }

    /// <summary>
    /// Gets the pending results.
    /// </summary>
    /// <value>
    /// The pending results.
    /// </value>
    public final Brush2 getPendingResults() {
        return pendingResults;
    }

    public final void setPendingResults(Brush2 value) {
        pendingResults = value;
    }

    /// <summary>
    /// Gets the identity matrix.
    /// </summary>
    /// <value>
    /// The identity matrix.
    /// </value>
    public final Rectangle2 getIdentityMatrix() {
        return identityMatrix;
    }

    // Copies the given value into the stored identity matrix.
    public final void concatenateMatrix(Rectangle2 matrix) {
        matrix.copyTo(identityMatrix);
    }

    public final void setOperandStack(Matrix2 value) {
        operandStack = value;
    }

    public final Brush2 getResultList() {
        return resultList;
    }

    public final void setResultList(Brush2 value) {
        resultList = value;
    }

    public final void setPendingOperands(Matrix2 value) {
        pendingOperands = value;
    }
}
