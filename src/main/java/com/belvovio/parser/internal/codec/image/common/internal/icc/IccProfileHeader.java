/*
 * Holds the parsed fields of a color profile header as public mutable fields, and supports
 * formatting, copying and field-by-field equality. toString builds one bracketed line, passing
 * values through TypeUtils and ColorHelper. copy, clone, Clone and CloneTo all route through
 * copyTo. equals and the static equal compare every field through fieldsEqual.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.codec.image.common.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.codec.image.common.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * ICC profile header.
 */
public class IccProfileHeader extends TypedWrapper
{
    /** Size of the profile, in bytes. */
    public long size;
    /** Preferred CMM type. */
    public long cmmId;
    /** Profile version number. */
    public long version;
    /** Profile/device class signature. */
    public int deviceClass;
    /** Data color space signature. */
    public int colorSpace;
    /** Profile connection space. */
    public int connectionSpace;
    /** Date and time of the profile. */
    public DateTime2 date = new DateTime2();
    /** Magic number. */
    public long magic;
    /** Primary platform signature. */
    public long platform;
    /** Profile flags. */
    public long flags;
    /** Device manufacturer signature. */
    public long manufacturer;
    /** Device model signature. */
    public long model;
    /** Device attributes. */
    public long attributes;
    /** Rendering intent. */
    public int renderingIntent;
    /** Illuminant of the profile connection space. */
    public XyzColor illuminant = new XyzColor();
    /** Profile creator signature. */
    public long creator;
    /** Profile id. */
    public byte[] profileId;
    /** Reserved bytes. */
    public byte[] reserved;

    /**
     * Convert to string.
     * @return String.
     */
    @Override
    public String toString()
    {
        // The profileId and reserved arrays must be non-null, and reserved must have at least one
        // element, or building this string throws.
        BitStringBuilder sb = new BitStringBuilder();
        sb.append("[Size={0};", TypeUtils.toDisplay(this.size));
        sb.append(" CmmId={0};", TypeUtils.toDisplay(this.cmmId));
        // The four version bytes are printed in hex from index 3 down to index 0, separated by
        // dots.
        byte[] version = BitConverter2.getBytesUInt32Long(this.version);
        sb.append(" Version={0:x}.{1:x}.{2:x}.{3:x};", TypeUtils.toDisplay(version[3]), TypeUtils.toDisplay(version[2]), TypeUtils.toDisplay(version[1]), TypeUtils.toDisplay(version[0]));
        sb.append(" DeviceClass={0};", ColorHelper.deviceClassName(this.deviceClass));
        sb.append(" ColorSpace={0};", TypeUtils.toEnumName(this.colorSpace));
        sb.append(" Pcs={0};", TypeUtils.toEnumName(this.connectionSpace));
        sb.append(" Date={0};", TypeUtils.toDisplay(this.date));
        // Each magic byte is cast straight to char, byte 3 first. A byte above 127 is
        // sign-extended by the cast and becomes a char near 0xFFFF.
        byte[] magic = BitConverter2.getBytesUInt32Long(this.magic);
        sb.append(" Magic={0}{1}{2}{3};", TypeUtils.toDisplay((char) magic[3]), TypeUtils.toDisplay((char) magic[2]), TypeUtils.toDisplay((char) magic[1]), TypeUtils.toDisplay((char) magic[0]));
        sb.append(" Platform={0};", TypeUtils.toDisplay(this.platform));
        sb.append(" Flags={0};", TypeUtils.toDisplay(this.flags));
        sb.append(" Manufacturer={0};", TypeUtils.toDisplay(this.manufacturer));
        sb.append(" Model={0};", TypeUtils.toDisplay(this.model));
        sb.append(" Attributes={0};", TypeUtils.toDisplay(this.attributes));
        sb.append(" RenderingIntent={0};", TypeUtils.toEnumName(this.renderingIntent));
        sb.append(" Illuminant={0};", TypeUtils.toDisplay(this.illuminant));
        sb.append(" Creator={0};", TypeUtils.toDisplay(this.creator));
        // Each profile id byte is appended in hex, with no separator between bytes.
        BitStringBuilder id = new BitStringBuilder();
        for (byte b : this.profileId)
        {
            id.append("{0:x}", TypeUtils.toDisplay(b));
        }
        sb.append(" ProfileID={0};", id);
        // Only the first reserved byte is shown, even when the array is longer.
        sb.append(" Reserved={0}]", TypeUtils.toDisplay(this.reserved[0]));
        return sb.toString();
    }

    /**
     * Copies the fields of this header into the given instance.
     * @param target corresponding instance.
     */
    public void copyTo(IccProfileHeader target)
    {
        IccProfileHeader obj = target == null ? new IccProfileHeader() : target;
        obj.size = this.size;
        obj.cmmId = this.cmmId;
        obj.version = this.version;
        obj.deviceClass = this.deviceClass;
        obj.colorSpace = this.colorSpace;
        obj.connectionSpace = this.connectionSpace;
        // date and illuminant are handed to their own copyTo, together with the objects the target
        // already holds.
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
        // The two byte arrays are assigned by reference, so the copy and the original share them.
        // Changing one array's contents shows in both headers.
        obj.profileId = this.profileId;
        obj.reserved = this.reserved;
    }

    /**
     * Create a new copy of IccProfileHeader
     * @return the clone of IccProfileHeader object
     */
    public IccProfileHeader copy()
    {
        // The clone is built by filling a fresh header through copyTo, so any field added to
        // copyTo is cloned here too.
        IccProfileHeader clone = new IccProfileHeader();
        this.copyTo(clone);
        return clone;
    }

    /**
     * Create a new copy of IccProfileHeader
     * @return the clone of IccProfileHeader object
     */
    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * Primitives are compared with != and object fields through ObjectUtils.equalsOrBothNull. A
     * field left out here is ignored by equals.
     */
    private boolean fieldsEqual(IccProfileHeader x)
    {
        if (x.size != this.size)
        {
            return false;
        }
        if (x.cmmId != this.cmmId)
        {
            return false;
        }
        if (x.version != this.version)
        {
            return false;
        }
        if (x.deviceClass != this.deviceClass)
        {
            return false;
        }
        if (x.colorSpace != this.colorSpace)
        {
            return false;
        }
        if (x.connectionSpace != this.connectionSpace)
        {
            return false;
        }
        if (!ObjectUtils.equalsOrBothNull(x.date, this.date))
        {
            return false;
        }
        if (x.magic != this.magic)
        {
            return false;
        }
        if (x.platform != this.platform)
        {
            return false;
        }
        if (x.flags != this.flags)
        {
            return false;
        }
        if (x.manufacturer != this.manufacturer)
        {
            return false;
        }
        if (x.model != this.model)
        {
            return false;
        }
        if (x.attributes != this.attributes)
        {
            return false;
        }
        if (x.renderingIntent != this.renderingIntent)
        {
            return false;
        }
        if (!ObjectUtils.equalsOrBothNull(x.illuminant, this.illuminant))
        {
            return false;
        }
        if (x.creator != this.creator)
        {
            return false;
        }
        if (!ObjectUtils.equalsOrBothNull(x.profileId, this.profileId))
        {
            return false;
        }
        if (!ObjectUtils.equalsOrBothNull(x.reserved, this.reserved))
        {
            return false;
        }
        return true;
    }

    /**
     *  Compare this object with another.
     * @param other Another object.
     * @return Boolean. Strict equals.
     */
    @Override
    public boolean equals(Object other)
    {
        // Checks run in order: null, same reference, type, then fields. instanceof admits
        // subclasses, so a subclass instance with equal fields compares equal.
        if (ObjectUtils.isSameReference(null, other))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other))
        {
            return true;
        }
        if (!(other instanceof IccProfileHeader))
        {
            return false;
        }
        return this.fieldsEqual((IccProfileHeader) other);
    }

    /**
     * Throws NullPointerException when a is null. A null b gives false.
     */
    public static boolean equal(IccProfileHeader a, IccProfileHeader b)
    {
        return a.equals(b);
    }

    /**
     * Clone and CloneTo override TypedWrapper members and delegate to copy and copyTo, so every
     * copying entry point gives the same result.
     */
    @Override
    public java.lang.Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(java.lang.Object target)
    {
        // The cast throws ClassCastException when target is some other type.
        this.copyTo((IccProfileHeader) target);
    }
}
