package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.common.imaging.lib.internal.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;

/**
 * Represents XMP packet trailer.
 */
public final class XmpTrailer implements Equatable<XmpTrailer>, XmpValue2 {

    private boolean writable;

    /**
     * Initializes a new instance of the {@link XmpTrailer} class with specified writable state.
     *
     * @param writable if set to <c>true</c> then serialized packet will contain "writable" flag.
     */
    public XmpTrailer(boolean writable) {
        this.setWritable(writable);
    }

    /**
     * Initializes a new instance of the {@link XmpTrailer} class with "read-only" writable state.
     */

    public XmpTrailer() {
        this(false);
    }

    /**
     * Gets a value indicating whether this packet is writable.
     */
    public final boolean getWritable() {
        return this.writable;
    }

    public final void setWritable(boolean value) {
        this.writable = value;
    }

    /**
     * Returns a {@link String} that represents this instance.
     *
     * @return A {@link String} that represents this instance.
     */
    public final String serialize() {
        // Writes end='w' when writable and end='r' otherwise.
        return StringUtils.format("<?{0} end='{1}'?>", new Object[]{"xpacket", this.getWritable() ? "w" : "r"});
    }

    /**
     * Determines whether the specified trailer has the same writable flag as this one.
     *
     * @param other The object to compare with the current instance.
     * @return <c>true</c> if the specified trailer has the same writable flag;
     * otherwise, <c>false</c>.
     */
    public final boolean isSameAs(XmpTrailer other) {
        if (other == null) {
            return false;
        }

        // Equality rests only on the writable flag.
        return BoolHasher.areEqual(this.getWritable(), other.getWritable());
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return <c>true</c> if the specified <see cref="object"/> is equal to this instance; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj)) {
            return false;
        }

        return this.isSameAs(TypeUtils.as(obj, XmpTrailer.class));
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash
     * table.
     */
    @Override
    public int hashCode() {
        // Built from the writable flag alone, so equal trailers always hash the same.
        return StringUtils.concat(new Object[]{"XMpTrailer", Boolean.valueOf(this.getWritable())}).hashCode();
    }
}
