/*
 * Wraps a GUID as a value object that names one frame dimension of an image, with shared page,
 * resolution and time instances created on first request. Equality and hash code depend on the
 * GUID alone, so an instance built through the public constructor equals the shared instance that
 * has the same GUID. The optional name serves only toString.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Provides guids for each frame dimension of an image.
 */
public final class FrameDimension
{
    private ByteArrayUtil guid = new ByteArrayUtil();
    /**
     * Text returned by toString; it stays null for publicly built instances until toString fills
     * it in.
     */
    private String name;

    static FrameDimension page;

    static FrameDimension resolution;

    static FrameDimension time;

    public FrameDimension(ByteArrayUtil guid)
    {
        guid.copyTo(this.guid);
    }

    FrameDimension(ByteArrayUtil guid, String name)
    {
        guid.copyTo(this.guid);
        this.name = name;
    }

    /**
     * The globally unique identifier of the image frame dimension.
     */
    public ByteArrayUtil getGuid()
    {
        return guid;
    }

    /**
     * Pages.
     */
    public static FrameDimension getPage()
    {
        // Created on the first call and reused afterward, so later calls return the same object.
        if (page == null)
            page = new FrameDimension(new ByteArrayUtil("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        return page;
    }

    /**
     * Resolution.
     */
    public static FrameDimension getResolution()
    {
        if (resolution == null)
            resolution = new FrameDimension(new ByteArrayUtil("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        return resolution;
    }

    /**
     * Time.
     */
    public static FrameDimension getTime()
    {
        if (time == null)
            time = new FrameDimension(new ByteArrayUtil("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        return time;
    }

    @Override
    public boolean equals(Object obj)
    {
        FrameDimension fd = (obj instanceof FrameDimension) ? (FrameDimension)obj : null;
        // Compares GUIDs through ByteArrayUtil.areEqual and ignores the name; null or an object of
        // another type gives false.
        return fd != null && ByteArrayUtil.areEqual(guid, fd.guid);
    }

    @Override
    public int hashCode()
    {
        return guid.hashCode();
    }

    @Override
    public String toString()
    {
        // Stores the formatted label in name, so later calls skip formatting. A name given at
        // construction is returned unchanged.
        if (name == null)
            name = StringHelper.format("[FrameDimension: {0}]", new Object[]{guid.toGuidString()});

        return name;
    }
}
