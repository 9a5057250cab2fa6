/*
 * Describes a range between two SimpleSeqSet bounds, either of which may be absent, and renders it
 * as text.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class RangeSeqSet extends SequenceSetBaseValue
{
    private SimpleSeqSet startRange;
    private SimpleSeqSet endRange;

    public RangeSeqSet()
    {
    }

    public RangeSeqSet(SimpleSeqSet startRange)
    {
        this.setStartRange(startRange);
    }

    public RangeSeqSet(SimpleSeqSet startRange, SimpleSeqSet endRange)
    {
        this.setStartRange(startRange);
        this.setEndRange(endRange);
    }

    public RangeSeqSet(String startRange)
    {
        // The String constructors build their bounds with SimpleSeqSet.to_SimpleSeqSet; the
        // one-argument forms leave endRange null.
        this.setStartRange(SimpleSeqSet.to_SimpleSeqSet(startRange));
    }

    public RangeSeqSet(String startRange, String endRange)
    {
        this.setStartRange(SimpleSeqSet.to_SimpleSeqSet(startRange));
        this.setEndRange(SimpleSeqSet.to_SimpleSeqSet(endRange));
    }

    public static String to_String(RangeSeqSet range)
    {
        // A null range gives null instead of throwing.
        if (range == null)
        {
            return null;
        }

        return range.toString();
    }

    public final SimpleSeqSet getStartRange()

    {
        return this.startRange;
    }

    public final void setStartRange(SimpleSeqSet value)

    {
        this.startRange = value;
    }

    public final SimpleSeqSet getEndRange()
    {
        return this.endRange;
    }

    public final void setEndRange(SimpleSeqSet value)

    {
        this.endRange = value;
    }



    @Override
    public String toString()

    {
        // A bound counts as present only when both it and its value are non-null; text is produced
        // when at least one bound is present.
        if ((getStartRange() != null && getStartRange().getValue() != null) || (getEndRange() != null && getEndRange().getValue() != null))
        {
            // A missing bound is written as "*": a start whose value is 5, with no end, passes 5
            // and "*" to the format.
            return r.a(StringDecoder.decode(new byte[]{}),
                    new Object[]{((getStartRange() != null && getStartRange().getValue() != null) ? getStartRange().getValue() : "*"),
                    ((getEndRange() != null && getEndRange().getValue() != null) ? getEndRange().getValue() : "*")});
        }
        else
        {
            // When both bounds are missing the result is an empty string, not null.
            return "";
        }
    }
}
