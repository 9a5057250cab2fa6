/*
 * Groups three typed arrays (IntMatrix, LongPoint and LongTriple items) and a byte payload into
 * one value object with plain getters and setters. It extends only Object, so equals and hashCode
 * depend on these four arrays alone, with no base-class state. Each array is stored as given and
 * may be null.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongTriple;

public class RecordTable {
    public final IntMatrix[] getFirstItems() {
        return firstItems;
    }

    /**
     * Stores the reference without copying it; a null array is allowed and counts as 0 in
     * hashCode.
     */
    public final void setFirstItems(IntMatrix[] value) {
        firstItems = value;
    }

    public final LongPoint[] getSecondItems() {
        return secondItems;
    }

    public final void setSecondItems(LongPoint[] value) {
        secondItems = value;
    }

    public final LongTriple[] getThirdItems() {
        return thirdItems;
    }

    public final void setThirdItems(LongTriple[] value) {
        thirdItems = value;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    protected final boolean fieldsEqual(RecordTable v) {
        // Checks all four arrays through GraphicsUtils2.arraysEqual in declaration order, and the
        // && chain stops at the first mismatch.
        return GraphicsUtils2.arraysEqual(firstItems, v.firstItems) && GraphicsUtils2.arraysEqual(secondItems, v.secondItems) && GraphicsUtils2.arraysEqual(thirdItems, v.thirdItems) && GraphicsUtils2.arraysEqual(payload, v.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return fieldsEqual((RecordTable) obj);
    }

    @Override
    public int hashCode() {
        // Starts from 0 because there is no base hash to extend. With every array null, each step
        // gives 0 * 397 XOR 0, so the result is 0.
        int hashCode = 0;
        // The (Object) cast passes the whole array to hashArray as one argument. The byte payload
        // below is passed without it.
        hashCode = (hashCode * 397) ^ ((firstItems != null) ? ArrayHelper2.hashArray((Object) firstItems).hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((secondItems != null) ? ArrayHelper2.hashArray((Object) secondItems).hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((thirdItems != null) ? ArrayHelper2.hashArray((Object) thirdItems).hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((payload != null) ? ArrayHelper2.hashArray(payload).hashCode() : 0);
        return hashCode;
    }

    private IntMatrix[] firstItems;
    private LongPoint[] secondItems;
    private LongTriple[] thirdItems;
    private byte[] payload;
}
