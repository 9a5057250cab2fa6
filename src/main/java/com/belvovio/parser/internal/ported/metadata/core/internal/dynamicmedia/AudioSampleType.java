/*
 * Wraps an audio sample-format label in an immutable object whose toString yields the stored
 * label, ready to be written as a text value. Instances come only from the static factories, and
 * each returns a new object around one fixed constant. Because equals and hashCode are inherited
 * from Object, instances compare by reference.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/// Audio sample type constants.
public final class AudioSampleType
{
    /// 8 bit integer.
    static final String int8 = "8Int";

    public static AudioSampleType int8()
    {
        return new AudioSampleType(int8);
    }

    /// 16 bit integer.
    static final String int16 = "16Int";

    public static AudioSampleType int16()
    {
        return new AudioSampleType(int16);
    }

    /// 24 bit integer.
    static final String int24 = "24Int";

    public static AudioSampleType int24()
    {
        return new AudioSampleType(int24);
    }

    /// 32 bit integer.
    static final String int32 = "32Int";

    public static AudioSampleType int32()
    {
        return new AudioSampleType(int32);
    }

    /// 32 bit floating point.
    static final String float32 = "32Float";

    public static AudioSampleType float32()
    {
        return new AudioSampleType(float32);
    }

    /// Compressed.
    static final String compressed = "Compressed";

    public static AudioSampleType compressed()
    {
        return new AudioSampleType(compressed);
    }

    /// Packed.
    static final String packed = "Packed";

    public static AudioSampleType packed()
    {
        return new AudioSampleType(packed);
    }

    /// Other.
    static final String other = "Other";

    /// Type name.
    private final String type;

    /// Handles class instance constructing.
    /// 
    /// <param name="type">Type name.</param>
    private AudioSampleType(String type)
    {
        this.type = type;

        // A null or empty name is rejected after it is assigned. The constructor is private and
        // every factory passes a non-empty constant, so this guard only fires for such a call made
        // inside the class.
        if (StringUtils.isNullOrEmpty(type))
        {
            throw new ArgumentNullException2("type");
        }
    }

    @Override
    public String toString()
    {
        // Returns the raw label unchanged; for example, int16() yields "16Int" and float32()
        // yields "32Float".
        return this.type;
    }
}
