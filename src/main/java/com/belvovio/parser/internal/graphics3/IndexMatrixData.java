/*
 * Wraps an int matrix that can be set but not read back. It compares and hashes by the matrix and
 * reports a fixed size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;

public class IndexMatrixData extends ErrorLogger
{
    private int[][] matrix;

    public final void setMatrix(int[][] value)
    {
        matrix = value;
    }

    protected final boolean equalsMatrix(IndexMatrixData other)
    {
        // Comparison is delegated to GraphicsUtils2.arraysEqual on the two matrices.
        return GraphicsUtils2.arraysEqual(matrix, other.matrix);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        // Exact runtime class match is required, so subclasses are never equal to the base type.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsMatrix(((IndexMatrixData) obj));
    }

    @Override
    public int hashCode()
    {
        // A null matrix hashes to 0; otherwise the hash comes from the boxed form ArrayHelper2
        // produces.
        return matrix != null ? ArrayHelper2.boxing(matrix, 1, true).hashCode() : 0;
    }

    @Override
    public int getSize()
    {
        // The size is a constant 100, however large the matrix is.
        return 100;
    }
}
