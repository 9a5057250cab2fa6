/*
 * Supplies equality and hashing for color operations to ComparerBase. Two operations match when
 * their operation types are identical and MiscUtils.sameObject accepts their parameters, and the
 * hash mixes the same two values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

/// Compares ColorOperations
class ColorOperationComparer extends ComparerBase<IColorOperation, ColorOperationComparer> {
    /**
     * One shared instance; the class declares no fields of its own besides this one.
     */
    public final static ColorOperationComparer instance = new ColorOperationComparer();

    @Override
    protected boolean isEqual(IColorOperation op1, IColorOperation op2) {
        return op1.getOperationType() == op2.getOperationType() && MiscUtils.sameObject(op1.getParameter(), op2.getParameter());
    }

    @Override
    protected int getHashCode(IColorOperation op) {
        // For example, type 3 seeds -324743026. The multiply on the next line then wraps in int
        // arithmetic without error.
        int hashCode = -324743029 + EnumHelper.toUnsignedInt(op.getOperationType());
        hashCode = hashCode * 486187739 + FloatHelper.getHashCode(op.getParameter());
        return hashCode;
    }
}
