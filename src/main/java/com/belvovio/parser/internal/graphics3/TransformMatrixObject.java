/*
 * Combines an optional transform matrix with an optional array of blend entries. equals and
 * hashCode treat both fields as values. getSize adds the matrix size to the sizes of the non-null
 * blend entries, and toString lists each blend entry after the matrix.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public final class TransformMatrixObject extends GraphicsObjectBase {
    private Matrix2 transformMatrix;
    private BlendData[] blendPattern;

    public final Matrix2 getTransformMatrix() {
        return this.transformMatrix;
    }

    public final void setTransformMatrix(Matrix2 value) {
        this.transformMatrix = value;
    }

    public final BlendData[] getBlendPattern() {
        return this.blendPattern;
    }

    public final void setBlendPattern(BlendData[] value) {
        this.blendPattern = value;
    }

    private boolean equalsFields(TransformMatrixObject value) {
        // The matrix is compared through referenceOrEquals, and the blend arrays through
        // GraphicsUtils2.arraysEqual rather than by reference identity.
        return ObjectUtils.referenceOrEquals(this.transformMatrix, value.transformMatrix)
                && GraphicsUtils2.arraysEqual(this.blendPattern, value.blendPattern);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectCasts.isInstanceOf(obj, TransformMatrixObject.class)) {
            return this.equalsFields((TransformMatrixObject) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the matrix hash by 397 and XORs in the hash of the wrapped array; a null
        // field contributes 0, so an object with neither field set hashes to 0.
        return ((this.transformMatrix != null ? this.transformMatrix.hashCode() : 0) * 397)
                ^ (this.blendPattern != null ? ArrayHelper2.wrap((Object) this.blendPattern).hashCode() : 0);
    }

    @Override
    public int getSize() {
        // Starts at 0, so an object with neither part reports size 0.
        int val = 0;
        if (this.transformMatrix != null) {
            val = val + this.transformMatrix.getSize();
        }
        if (this.blendPattern != null) {
            for (BlendData blendData : this.getBlendPattern()) {
                // Null entries inside the array are skipped and add nothing; for example, a matrix
                // of size 24 with blend entries of 8, null and 8 gives 40.
                if (blendData != null) {
                    val = val + blendData.getSize();
                }
            }
        }
        return val;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // A null array prints as an empty list; each entry is followed by ", ".
        if (this.blendPattern != null) {
            for (BlendData bd : this.getBlendPattern()) {
                sb.append(StringHelper.concat(bd.toString(), ", "));
            }
        }

        return StringHelper.format("TransformMatrix: {0}, BlendPattern: {1}",
                this.transformMatrix, sb);
    }

}
