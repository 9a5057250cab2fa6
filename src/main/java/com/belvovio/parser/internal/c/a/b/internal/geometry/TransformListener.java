package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds;

/**
 * Represents a class that listens to changes of the matrix
 */
public interface TransformListener
{

    /**
     * Receives the matrix after it changes, in its six-value float form.
     */
    void onMatrixChanged(Bounds matrix);

    void onMatrixChangedWithOrder(Bounds matrix, long order);
}
