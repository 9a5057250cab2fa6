package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/** Record that specifies horizontal and vertical scaling ratios, each as a numerator and a denominator.*/
public class ScaleExtRecord extends MetaStyledObject {
    /** A 32-bit signed integer that specifies the horizontal numerator of the scaling ratio.*/
    private int xNum;

    /** A 32-bit signed integer that specifies the horizontal denominator of the scaling ratio.*/
    private int xDenom;

    /** A 32-bit signed integer that specifies the vertical numerator of the scaling ratio.*/
    private int yNum;

    /** A 32-bit signed integer that specifies the vertical denominator of the scaling ratio.*/
    private int yDenom;

    /** Initializes a new instance of the ScaleExtRecord class.
        @param instanceHolder The instance holder.*/
    public ScaleExtRecord(EmfRecord instanceHolder) {
        // All four ratio parts start at zero; a zero denominator is stored as given and no
        // division happens in this class.
        super(instanceHolder);
    }

    /** Gets a 32-bit signed integer that specifies the horizontal numerator of the scaling ratio.*/
    public final int getXNum() {
        return this.xNum;
    }

    public final void setXNum(int value) {
        this.xNum = value;
    }

    /** Gets a 32-bit signed integer that specifies the horizontal denominator of the scaling ratio.*/
    public final int getXDenom() {
        return this.xDenom;
    }

    public final void setXDenom(int value) {
        this.xDenom = value;
    }

    /** Gets a 32-bit signed integer that specifies the vertical numerator of the scaling ratio.*/
    public final int getYNum() {
        return this.yNum;
    }

    public final void setYNum(int value) {
        this.yNum = value;
    }

    /** Gets a 32-bit signed integer that specifies the vertical denominator of the scaling ratio.*/
    public final int getYDenom() {
        return this.yDenom;
    }

    public final void setYDenom(int value) {
        this.yDenom = value;
    }

    /** Returns a string that represents the current object.
        @return A string that represents the current object.*/
    @Override
    public String toString() {
        return StringHelper.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}", new Object[] {
            (Object)super.toString(),
            (Object)getXNum(),
            (Object)getXDenom(),
            (Object)getYNum(),
            (Object)getYDenom() });
    }

    /**
     * Two records are equal only when all four numerators and denominators match exactly, so 1/2
     * and 2/4 are treated as different ratios.
     */
    protected final boolean equalsFields(ScaleExtRecord other) {
        return super.equalsFields(other) 
            && this.xNum == other.xNum
            && this.xDenom == other.xDenom
            && this.yNum == other.yNum
            && this.yDenom == other.yDenom;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // Exact runtime type must match, so subclasses never compare equal to this class.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return equalsFields((ScaleExtRecord)obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Fields are folded in a fixed order with multiplier 397; reordering these lines changes
        // every hash value.
        result = (result * 397) ^ this.xNum;
        result = (result * 397) ^ this.xDenom;
        result = (result * 397) ^ this.yNum;
        result = (result * 397) ^ this.yDenom;
        return result;
    }
}
