/*
 * Models a timecode format as an immutable, validated label with value semantics. Each static
 * factory creates a new instance around one fixed format string, and equality and hashing both
 * depend on that string alone. So two separately created timecode24() objects are equal and share
 * a hash code, and they can be used interchangeably as map keys. toString returns the label for
 * writing into timecode elements.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.ported.metadata.core.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.ported.metadata.core.internal.util.TypeUtils;

/// Represents a timecode format.
public final class TimecodeFormat implements Equatable<TimecodeFormat>
{
    /// 24 frames/sec.
    static final String format24 = "24Timecode";

    public static TimecodeFormat timecode24()
    {
        return new TimecodeFormat(format24);
    }

    /// 25 frames/sec.
    static final String format25 = "25Timecode";

    public static TimecodeFormat timecode25()
    {
        return new TimecodeFormat(format25);
    }

    /// 29.97 frames/sec drop frame counting.
    static final String format2997Drop = "2997DropTimecode";

    public static TimecodeFormat timecode2997Drop()
    {
        return new TimecodeFormat(format2997Drop);
    }

    /// 29.97 frames/sec non-drop.
    static final String format2997NonDrop = "2997NonDropTimecode";

    public static TimecodeFormat timecode2997NonDrop()
    {
        return new TimecodeFormat(format2997NonDrop);
    }

    /// 30 frames/sec.
    static final String format30 = "30Timecode";

    public static TimecodeFormat timecode30()
    {
        return new TimecodeFormat(format30);
    }

    /// 50 frames/sec.
    static final String format50 = "50Timecode";

    public static TimecodeFormat timecode50()
    {
        return new TimecodeFormat(format50);
    }

    /// 59.94 frames/sec drop frame counting.
    static final String format5994Drop = "5994DropTimecode";

    public static TimecodeFormat timecode5994Drop()
    {
        return new TimecodeFormat(format5994Drop);
    }

    /// 59.94 frames/sec non-drop.
    static final String format5994NonDrop = "5994NonDropTimecode";

    public static TimecodeFormat timecode5994NonDrop()
    {
        return new TimecodeFormat(format5994NonDrop);
    }

    /// 60 frames/sec.
    static final String format60 = "60Timecode";

    public static TimecodeFormat timecode60()
    {
        return new TimecodeFormat(format60);
    }

    /// 23.976 frames/sec.
    static final String format23976 = "23976Timecode";

    public static TimecodeFormat timecode23976()
    {
        return new TimecodeFormat(format23976);
    }

    /// timecode format name.
    private final String name;

    /// Initializes class instance.
    /// 
    /// <param name="format">Timecode format.</param>
    private TimecodeFormat(String format)
    {
        // Validation runs before assignment, so every constructed instance holds a non-empty name,
        // which the equality and hash methods rely on.
        if (StringUtils.isNullOrEmpty(format))
        {
            throw new ArgumentNullException2("format");
        }

        this.name = format;
    }

    public final boolean isEqualTo(TimecodeFormat other)
    {
        // A null argument is never equal, and checking it first keeps the later access to
        // other.name from failing.
        if (ObjectUtils.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        // Distinct objects match when their labels match; for example, two results of timecode25()
        // both hold "25Timecode".
        return StringUtils.equals(this.name, other.name);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same string that isEqualTo compares, so equal objects always get equal hash
        // codes.
        return (this.name != null) ? this.name.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The argument is converted with TypeUtils.asType. If that yields null, the null check in
        // isEqualTo returns false.
        return isEqualTo(TypeUtils.asType(obj, TimecodeFormat.class));
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
