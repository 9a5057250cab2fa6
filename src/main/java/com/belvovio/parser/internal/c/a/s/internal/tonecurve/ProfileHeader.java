/*
 * Holds the fields of an ICC profile header as filled in by IccProfile.readHeader. Unsigned 32-bit
 * values are mostly widened to long, and four-character signatures are kept as int. toString
 * formats the fields for display; copyTo, copy and both clone methods make field-by-field copies;
 * equals compares every field. Nothing here validates values: the magic check and version handling
 * happen in IccProfile and ColorTransform.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

//Profile header, 128 bytes in the size.
public class ProfileHeader extends ObservableBase
{


    public long size;

    public long cmmId;

    /**
     * Compared against 0x04000000 in ColorTransform.prepare, where the top byte acts as the major
     * version.
     */
    public long version;

    public int deviceClass;

    /**
     * A signature such as 'RGB ' or 'CMYK', matched in ColorTransform.create and returned by
     * getSourceSpace for inverse transforms.
     */
    public int colorSpace;

    /**
     * Connection-space signature. Direct transforms accept only 'Lab ' or 'XYZ ' here, and
     * applyTransform converts colors only when it is 'Lab '.
     */
    public int pcs;

    public DateTime2 date = new DateTime2();

    /**
     * Must equal 'acsp' (0x61637370) or readHeader throws.
     */
    public long magic;

    public long platform;

    public long flags;

    public long manufacturer;

    public long model;

    public long attributes;

    public int renderingIntent;

    /**
     * Each component is the raw 32-bit value divided by 65536, so 0x00010000 reads as 1.0.
     * Absolute intent compares it with the 'wtpt' tag.
     */
    public XyzValue illuminant = new XyzValue();

    public long creator;

    /**
     * Set only by reading, to 16 bytes here and 28 in reserved. A freshly constructed header
     * leaves both null, and toString needs both set.
     */
    public byte[] profileId;

    public byte[] reserved;


    /**
     * Version bytes print in hex from index 3 down to 0, and magic bytes print as characters in
     * the same order. The profile id prints byte by byte, and only the first reserved byte is
     * shown.
     */
    @Override
    public String toString()
    {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[Size={0};", ObjectCasts.boxInt64(size));
        builder.append(" CmmId={0};", ObjectCasts.boxInt64(cmmId));

        byte[] data = BitConverter2.GetBytes3(version);
        builder.append(" Version={0:x}.{1:x}.{2:x}.{3:x};", ObjectCasts.boxByte(data[3]), ObjectCasts.boxByte(data[2]), ObjectCasts.boxByte(data[1]), ObjectCasts.boxByte(data[0]));
        builder.append(" DeviceClass={0};", ColorMath.deviceClassName(deviceClass));
        builder.append(" ColorSpace={0};", ObjectCasts.boxInt32(colorSpace));
        builder.append(" Pcs={0};", ObjectCasts.boxInt32(pcs));
        builder.append(" Date={0};", ObjectCasts.cloneIfArray(date));

        data = BitConverter2.GetBytes3(magic);
        builder.append(" Magic={0}{1}{2}{3};", ObjectCasts.boxChar((char)data[3]), ObjectCasts.boxChar((char)data[2]), ObjectCasts.boxChar((char)data[1]), ObjectCasts.boxChar((char)data[0]));
        builder.append(" Platform={0};", ObjectCasts.boxInt64(platform));
        builder.append(" Flags={0};", ObjectCasts.boxInt64(flags));
        builder.append(" Manufacturer={0};", ObjectCasts.boxInt64(manufacturer));
        builder.append(" Model={0};", ObjectCasts.boxInt64(model));
        builder.append(" Attributes={0};", ObjectCasts.boxInt64(attributes));
        builder.append(" RenderingIntent={0};", ObjectCasts.boxInt32(renderingIntent));
        builder.append(" Illuminant={0};", ObjectCasts.cloneIfArray(illuminant));
        builder.append(" Creator={0};", ObjectCasts.boxInt64(creator));

        TextBuilder2 id = new TextBuilder2();
        for (byte ch : profileId)
        {
            id.append("{0:x}", ObjectCasts.boxByte(ch));
        }

        builder.append(" ProfileID={0};", id);
        builder.append(" Reserved={0}]", ObjectCasts.boxByte(reserved[0]));
        return builder.toString();
    }


    /**
     * Scalar fields are assigned, while date and illuminant are copied into the destination's own
     * objects. profileId and reserved are shared by reference, so a copy and its source see the
     * same arrays.
     */
    public void copyTo(ProfileHeader dest)
    {
        ProfileHeader obj = (dest == null) ? new ProfileHeader() : (ProfileHeader)dest;
        {
            obj.size = this.size;
            obj.cmmId = this.cmmId;
            obj.version = this.version;
            obj.deviceClass = this.deviceClass;
            obj.colorSpace = this.colorSpace;
            obj.pcs = this.pcs;
            this.date.copyTo(obj.date);
            obj.magic = this.magic;
            obj.platform = this.platform;
            obj.flags = this.flags;
            obj.manufacturer = this.manufacturer;
            obj.model = this.model;
            obj.attributes = this.attributes;
            obj.renderingIntent = this.renderingIntent;
            this.illuminant.copyTo(obj.illuminant);
            obj.creator = this.creator;
            obj.profileId = this.profileId;
            obj.reserved = this.reserved;
        }
    }


    public ProfileHeader copy()
    {
        ProfileHeader result = new ProfileHeader();
        copyTo(result);
        return result;
    }


    @Override
    public Object clone()
    {
        return copy();
    }


    private boolean equalsHeader(ProfileHeader obj)
    {
        return
                obj.size == this.size &&
                        obj.cmmId == this.cmmId &&
                        obj.version == this.version &&
                        obj.deviceClass == this.deviceClass &&
                        obj.colorSpace == this.colorSpace &&
                        obj.pcs == this.pcs &&
                        ObjectUtils.referenceOrEquals(obj.date, this.date) &&
                        obj.magic == this.magic &&
                        obj.platform == this.platform &&
                        obj.flags == this.flags &&
                        obj.manufacturer == this.manufacturer &&
                        obj.model == this.model &&
                        obj.attributes == this.attributes &&
                        obj.renderingIntent == this.renderingIntent &&
                        ObjectUtils.referenceOrEquals(obj.illuminant, this.illuminant) &&
                        obj.creator == this.creator &&
                        ObjectUtils.referenceOrEquals(obj.profileId, this.profileId) &&
                        ObjectUtils.referenceOrEquals(obj.reserved, this.reserved);
    }


    /**
     * Null and non-header arguments give false, and the same instance gives true before any field
     * is compared.
     */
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

        if (!(obj instanceof ProfileHeader))
        {
            return false;
        }

        return equalsHeader((ProfileHeader)obj);
    }


    @Override
    public Object Clone()
    {
        return copy();
    }


    /**
     * Casts dest, so an object that is not a ProfileHeader raises ClassCastException.
     */
    @Override
    public void CloneTo(Object dest)
    {
        copyTo((ProfileHeader)dest);
    }

}
