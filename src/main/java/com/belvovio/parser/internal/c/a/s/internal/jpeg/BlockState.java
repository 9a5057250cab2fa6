/*
 * Holds a block's integer index together with a byte array and a short array, and supports shallow
 * copies and value comparison. duplicate, clone, Clone and CloneTo all go through copyTo, while
 * equals goes through isEqualTo after its null, identity and type checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.ported.imaging.core.ms.System.ObjectExt;


public class BlockState extends ObservableBase

{
    public final int getIndex() {
        return m_Index;
    }

    public final void setIndex(int value) {
        m_Index = value;
    }

    private int m_Index;

    public final byte[] getBytes() {
        return m_Bytes;
    }

    public final void setBytes(byte[] value) {
        m_Bytes = value;
    }

    private byte[] m_Bytes;

    public final short[] getShorts() {
        return m_Shorts;
    }

    public final void setShorts(short[] value) {
        m_Shorts = value;
    }

    private short[] m_Shorts;

    /**
     * Copies the index and the two array references, not the array contents, so source and target
     * share the same arrays afterwards and a write through either is visible in both.
     */
    public void copyTo(BlockState target) {
        if (target == null)
        {
            target = new BlockState();
        }
        target.m_Index = m_Index;
        target.m_Bytes = m_Bytes;
        target.m_Shorts = m_Shorts;
    }

    public BlockState duplicate() {
        BlockState copy = new BlockState();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((BlockState) target);
    }

    /**
     * Called only from equals, which has already rejected null, so obj is not checked here; the
     * arrays are compared through ObjectExt.referenceOrEquals.
     */
    private boolean isEqualTo(BlockState obj) {
        return obj.m_Index == m_Index && ObjectExt.referenceOrEquals(obj.m_Bytes, m_Bytes)
                && ObjectExt.referenceOrEquals(obj.m_Shorts, m_Shorts);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectExt.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof BlockState)) {
            return false;
        }
        return isEqualTo((BlockState) obj);
    }
}
