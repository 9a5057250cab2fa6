/*
 * Holds the fields of an ICC profile header as plain public values and gives them value semantics.
 * toString renders each field, showing several numeric codes through EnumHelper names or
 * IccSignatures. copyInto and copy produce field-by-field duplicates, and equals compares every
 * field. The date and illuminant members are objects created in the constructor and then filled in
 * place by copyInto, so each header built by the constructor owns its own instances of them. The
 * clone, Clone and CloneTo overrides all route through copy or copyInto.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;

public class IccProfileHeader extends ObservableBase {
    public long size;
    public long cmmId;
    public long version;
    public long deviceClass;
    public long colorSpace;
    public long pcs;
    public DateTimeValue date;
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public XyzValue illuminant;
    public long creator;
    public byte[] profileId;
    public byte[] reserved;

    /**
     * Allocating date and illuminant here is required because copyInto writes into the target's
     * existing instances through copyTo instead of replacing them; a target without them could not
     * receive a copy.
     */
    public IccProfileHeader() {
        this.date = new DateTimeValue();
        this.illuminant = new XyzValue();
    }

    @Override
    public String toString() {
        TextBuilder2 stringBuilder = new TextBuilder2();
        stringBuilder.appendFormat("[Size={0};", Long.valueOf(this.size));
        stringBuilder.appendFormat(" CmmId={0};", Long.valueOf(this.cmmId));
        // The version is split with BitConverter2.GetBytes3 and printed as four hex parts, taken
        // from index 3 down to index 0.
        byte[] bytes = BitConverter2.GetBytes3(this.version);
        stringBuilder.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", Byte.valueOf(bytes[3]), Byte.valueOf(bytes[2]), Byte.valueOf(bytes[1]), Byte.valueOf(bytes[0]));
        stringBuilder.appendFormat(" DeviceClass={0};", IccSignatures.getProfileClassName(this.deviceClass));
        stringBuilder.appendFormat(" ColorSpace={0};", (EnumHelper.format(ColorDataType.class, this.colorSpace)));
        stringBuilder.appendFormat(" Pcs={0};", (EnumHelper.format(ColorDataType.class, this.pcs)));
        stringBuilder.appendFormat(" Date={0};", this.date.copy());
        // The magic value is split the same way, and each byte is masked with 0xFF so it stays
        // non-negative before being shown as one character.
        bytes = BitConverter2.GetBytes3(this.magic);
        stringBuilder.appendFormat(" Magic={0}{1}{2}{3};", (char) (bytes[3] & 0xFF), (char) (bytes[2] & 0xFF), (char) (bytes[1] & 0xFF), (char) (bytes[0] & 0xFF));
        stringBuilder.appendFormat(" Platform={0};", (EnumHelper.format(Platform.class, this.platform)));
        stringBuilder.appendFormat(" Flags={0};", (EnumHelper.format(ProfileFlags.class, this.flags)));
        stringBuilder.appendFormat(" Manufacturer={0};", Long.valueOf(this.manufacturer));
        stringBuilder.appendFormat(" Model={0};", Long.valueOf(this.model));
        stringBuilder.appendFormat(" Attributes={0};", (EnumHelper.format(Attributes.class, this.attributes)));
        stringBuilder.appendFormat(" RenderingIntent={0};", (EnumHelper.format(RenderingIntent.class, this.renderingIntent)));
        stringBuilder.appendFormat(" Illuminant={0};", this.illuminant.copy());
        stringBuilder.appendFormat(" Creator={0};", Long.valueOf(this.creator));
        // The profile ID is rendered in a separate builder as one hex run per byte, so profileId
        // must be non-null here; likewise reserved must hold at least one element, because only
        // reserved[0] is printed.
        TextBuilder2 sb = new TextBuilder2();
        for (int i = 0; i < this.profileId.length; i++)
            sb.appendFormat("{0:x}", Byte.valueOf(this.profileId[i]));
        stringBuilder.appendFormat(" ProfileID={0};", sb);
        stringBuilder.appendFormat(" Reserved={0}]", Byte.valueOf(this.reserved[0]));
        return stringBuilder.toString();
    }

    /**
     * Scalars are assigned directly, while date and illuminant are copied into the target's own
     * objects. profileId and reserved are assigned by reference, so the copy and the source share
     * those two arrays, and a change to one array's contents shows through both.
     */
    public void copyInto(IccProfileHeader value) {
        IccProfileHeader target = value == null ? new IccProfileHeader() : value;
        target.size = this.size;
        target.cmmId = this.cmmId;
        target.version = this.version;
        target.deviceClass = this.deviceClass;
        target.colorSpace = this.colorSpace;
        target.pcs = this.pcs;
        this.date.copyTo(target.date);
        target.magic = this.magic;
        target.platform = this.platform;
        target.flags = this.flags;
        target.manufacturer = this.manufacturer;
        target.model = this.model;
        target.attributes = this.attributes;
        target.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(target.illuminant);
        target.creator = this.creator;
        target.profileId = this.profileId;
        target.reserved = this.reserved;
    }

    public IccProfileHeader copy() {
        IccProfileHeader clone = new IccProfileHeader();
        copyInto(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Primitive fields are compared with ==, while date, illuminant, profileId and reserved go
     * through ObjectUtils.referenceOrEquals.
     */
    private boolean isSameAs(IccProfileHeader rhs) {
        return rhs.size == this.size && rhs.cmmId == this.cmmId && rhs.version == this.version && rhs.deviceClass == this.deviceClass && rhs.colorSpace == this.colorSpace && rhs.pcs == this.pcs && ObjectUtils.referenceOrEquals(rhs.date, this.date) && rhs.magic == this.magic && rhs.platform == this.platform && rhs.flags == this.flags && rhs.manufacturer == this.manufacturer && rhs.model == this.model && rhs.attributes == this.attributes && rhs.renderingIntent == this.renderingIntent && ObjectUtils.referenceOrEquals(rhs.illuminant, this.illuminant) && rhs.creator == this.creator && ObjectUtils.referenceOrEquals(rhs.profileId, this.profileId) && (ObjectUtils.referenceOrEquals(rhs.reserved, this.reserved));

    }

    @Override
    public boolean equals(Object other) {
        // Order matters: null is rejected first, the identical reference returns true at once, and
        // only another IccProfileHeader reaches the field comparison.
        if (ObjectUtils.isSameReference(null, other)) return false;
        if (ObjectUtils.isSameReference(this, other)) return true;
        if (!(other instanceof IccProfileHeader)) return false;
        return isSameAs((IccProfileHeader) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // The argument is cast to IccProfileHeader, so passing an object of any other type throws
        // ClassCastException.
        copyInto((IccProfileHeader) value);
    }
}
