/*
 * Bundles six decoding settings as public fields and gives them copying and field-by-field
 * equality. copy builds an empty instance and fills it through copyTo. clone, Clone and CloneTo
 * all route through those two methods. A new field must be added to both copyTo and isSameAs, or
 * copies will silently drop it and equality will ignore it.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.util.SegmentList;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;

class DecodeParams extends SegmentList {

    public ImageBounds source;
    public int rotation;
    public BaseDecodeType decodeType;
    public boolean useChecksum;
    public boolean tryHarder;
    public boolean multiple;

    /**
     * The copy is shallow: source and decodeType are shared references, so mutating either object
     * through one instance is visible through the other.
     */
    public void copyTo(DecodeParams copy) {
        copy.source = this.source;
        copy.rotation = this.rotation;
        copy.decodeType = this.decodeType;
        copy.useChecksum = this.useChecksum;
        copy.tryHarder = this.tryHarder;
        copy.multiple = this.multiple;
    }

    /**
     * rotation and tryHarder are left at Java's defaults, 0 and false, so an empty instance has
     * every flag false.
     */
    public DecodeParams() {
        this.source = null;
        this.decodeType = null;
        this.useChecksum = false;
        this.multiple = false;
    }

    public DecodeParams(ImageBounds source, int rotation, boolean useChecksum, BaseDecodeType decodeType, boolean tryHarder, boolean multiple) {
        this.source = source;
        this.rotation = rotation;
        this.useChecksum = useChecksum;
        this.decodeType = decodeType;
        this.tryHarder = tryHarder;
        this.multiple = multiple;
    }

    public DecodeParams copy() {
        DecodeParams out = new DecodeParams();
        this.copyTo(out);
        return out;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object clone) {
        this.copyTo((DecodeParams) clone);
    }

    /**
     * Checks the same six fields that copyTo transfers, so a field added to one method must be
     * added to the other.
     */
    private boolean isSameAs(DecodeParams rhs) {
        return TypeUtils.equalsOrBothNull(rhs.source, this.source)
                && rhs.rotation == this.rotation
                && TypeUtils.equalsOrBothNull(rhs.decodeType, this.decodeType)
                && rhs.useChecksum == this.useChecksum
                && rhs.tryHarder == this.tryHarder
                && rhs.multiple == this.multiple;
    }

    @Override
    public boolean equals(Object rhs) {
        if (TypeUtils.isSameReference(null, rhs)) {
            return false;
        }
        if (TypeUtils.isSameReference(this, rhs)) {
            return true;
        }
        if (!(rhs instanceof DecodeParams)) {
            return false;
        }
        return this.isSameAs((DecodeParams) rhs);
    }

    /**
     * A null lhs throws NullPointerException, since equals is called on it.
     */
    public static boolean areEqual(DecodeParams lhs, DecodeParams rhs) {
        return (lhs.equals(rhs));
    }
}
