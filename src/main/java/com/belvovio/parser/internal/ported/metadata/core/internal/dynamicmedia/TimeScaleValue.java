/*
 * Pairs a fractional time scale with an integer count of time units. getName renders both as two
 * XML elements, so the pair can be written as one structured property value.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.bundled.library.core.internal.values.Fraction;
import com.belvovio.parser.internal.ported.metadata.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;

public final class TimeScaleValue extends NamedBase
{
    private Fraction scale;

    public final Fraction getScale()
    {
        return this.scale;
    }

    public final void setScale(Fraction value)
    {
        this.scale = value;
    }

    private int timeValue;

    public final int getTimeValue()
    {
        return this.timeValue;
    }

    public final void setTimeValue(int value)
    {
        this.timeValue = value;
    }

    /// Initializes new instance of the class.
    /// 
    /// <param name="scale">Time scale.</param>
    /// <param name="timeValue">Time value.</param>
    public TimeScaleValue(Fraction scale, int timeValue)
    {
        setScale(scale);
        setTimeValue(timeValue);
    }

    @Override
    public String getName()
    {
        BitStringBuilder sb = new BitStringBuilder();
        // The scale must be set before this call, because toXmpString is invoked on it without a
        // null check, and the constructor accepts null.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PropertyNames.scale, getScale().toXmpString(), '\n'});
        // {0} places the element name twice. For a timeValue of 30, this line becomes
        // "<xmpDM:timeValue>30</xmpDM:timeValue>" followed by a newline.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PropertyNames.timeValue, IntFormatter.toString(getTimeValue()), '\n'});
        return sb.toString();
    }
}
