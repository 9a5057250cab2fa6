/*
 * Holds its own copy of a BitmapData2: setMatrix throws on null, ignores the object already held,
 * and otherwise stores value.copy(). copy builds a new holder from the stored matrix, which
 * setMatrix copies again.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class MatrixHolder extends CloneableObject {
    private BitmapData2 matrix;

    public final void setMatrix(BitmapData2 value) {
        if (null == value)
            throw new ArgumentNullException("value");

        if (value == matrix)
            return;

        matrix = value.copy();
    }

    public MatrixHolder(BitmapData2 value) {
        setMatrix(value);
    }

    @Override
    public CloneableObject copy() {
        return new MatrixHolder(matrix);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
