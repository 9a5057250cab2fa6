/*
 * Combines a timecode format with its textual time value and renders them as two XML elements
 * through getName. Instances compare by both parts. Both fields are mutable and feed equals and
 * hashCode, so an instance must not be changed while it serves as a key in a hash-based
 * collection.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.ported.metadata.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.ported.metadata.core.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;
import com.belvovio.parser.internal.ported.metadata.core.internal.util.TypeUtils;

/// Represents timecode value.
public final class TimecodeValue extends NamedBase implements Equatable<TimecodeValue>
{
    private TimecodeFormat format;

    /// Gets time format for the time value.
    public final TimecodeFormat getFormat()
    {
        return this.format;
    }

    /// Sets time format for the time value.
    public final void setFormat(TimecodeFormat value)
    {
        this.format = value;
    }

    private String value;

    /// Gets a time value in textual form.
    public final String getValue()
    {
        return this.value;
    }

    /// Sets a time value in textual form.
    public final void setValue(String value)
    {
        this.value = value;
    }

    /// Initializes class instance.
    /// 
    /// <param name="format">Timecode format.</param>
    /// <param name="value">Timecode value in string representation.</param>
    public TimecodeValue(TimecodeFormat format, String value)
    {
        setFormat(format);
        setValue(value);
    }

    @Override
    public String getName()
    {
        BitStringBuilder sb = new BitStringBuilder();
        // The format must be set, because toString is called on it directly. A result looks like
        // "<xmpDM:timeFormat>25Timecode</xmpDM:timeFormat>" followed by a newline.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PropertyNames.timeFormat, getFormat().toString(), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PropertyNames.value, getValue(), '\n'});
        return sb.toString();
    }

    public final boolean isEqualTo(TimecodeValue other)
    {
        if (ObjectUtils.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        // Two instances are equal only when both the format and the text value match.
        return ObjectUtils.equals(getFormat(), other.getFormat()) && StringUtils.equals(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object obj)
    {
        // These null and identity checks repeat those in isEqualTo and return early, before the
        // type conversion.
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        return isEqualTo(TypeUtils.asType(obj, TimecodeValue.class));
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds tighter than ^, so this computes (formatHash * 397) ^ valueHash,
        // with int overflow wrapping. A null part contributes 0; for example, a null value leaves
        // just formatHash * 397.
        return ((getFormat() != null) ? getFormat().hashCode() : 0) * 397 ^ ((getValue() != null) ? getValue().hashCode() : 0);
    }
}
