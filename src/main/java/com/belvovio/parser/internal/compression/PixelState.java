/*
 * Holds four small values (a type code, flags, a length and an index) and copies or compares them
 * as a unit. Every copy path goes through copyTo, either directly or through copy, so a new field
 * has to be added to both copyTo and fieldsEqual.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.lib.core.base.internal.util.SegmentList;

class PixelState extends SegmentList {
    public byte typeCode;
    public byte flags;
    public int length;
    public int index;
    
    public PixelState() {
    }
    
    public void copyTo(PixelState target) {
        if (target == null) {
            target = new PixelState();
        }

        target.typeCode = this.typeCode;
        target.flags = this.flags;
        target.length = this.length;
        target.index = this.index;
    }
    
    public PixelState copy() {
        PixelState tmp = new PixelState();
        copyTo(tmp);
        return tmp;
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * Compares only the four fields declared here, so two distinct instances holding the same
     * values count as equal.
     */
    private boolean fieldsEqual(PixelState obj) {
        return obj.typeCode == typeCode && obj.flags == flags && obj.length == length && obj.index == index;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeUtils.isSameReference(null, obj)) {
            return false;
        }
        if (TypeUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof PixelState)) {
            return false;
        }

        return fieldsEqual((PixelState) obj);
    }
    
    /**
     * Delegates to left.equals, so left must be non-null; a null right just yields false.
     */
    public static boolean areEqual(PixelState left, PixelState right) {
        return left.equals(right);
    }
    
    @Override
    public Object Clone() {
        return copy();
    }
    
    @Override
    public void CloneTo(Object target) {
        copyTo((PixelState)target);
    }

}
