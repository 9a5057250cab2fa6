/*
 * Reads and edits levels values held directly in a caller's byte array, as five shorts at offsets
 * 0, 2, 4, 6 and 8. Each setter does nothing when the value is unchanged. Otherwise it checks the
 * range, writes the two bytes back into the shared array and calls the listener. Shadow and
 * highlight setters check the new value against the current opposite end, so the order of calls
 * matters when both ends move. Midtone is stored as an integer times 100, with a float view on
 * top.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.lang.EventSource;

/**
 * Levels adjustment.
 */
public class LevelsAdjustment
{
    /**
     * The array is stored as given, not copied, so the caller sees every change. Accessors reach
     * offsets up to 9, so the array needs at least 10 bytes.
     */
    private final byte[] data;
    /**
     * Has no initializer of its own, so the value assigned while changeTracker is being
     * constructed is the one that stays.
     */
    Callback2<ChangeEventArgs> listener;

    final EventSource<Callback2<ChangeEventArgs>> changeTracker = new EventSource<Callback2<ChangeEventArgs>>()
    {
        {
            // Inside the anonymous EventSource, this refers to that EventSource, so the
            // TextRenderer is created around the tracker rather than around the adjustment.
            listener = new TextRenderer(this);
        }
    };

    /**
     * Initializes a new instance of the LevelsAdjustment class.
     */
    public LevelsAdjustment(byte[] data)
    {
        this.data = data;
    }

    /**
     * Input shadow level, in the range of 0 to 255.
     */
    public final short getInputShadow()
    {
        return ByteConverter2.readShort(this.data, 0);
    }

    public final void setInputShadow(short value)
    {
        // An equal value returns at once, with no validation and no notification.
        if (value == this.getInputShadow())
        {
            return;
        }

        validateLevel(value);
        // The shadow must be at most highlight - 2. With a highlight of 255 the largest shadow is
        // 253. With a highlight of 1 no shadow fits, because the limit becomes -1.
        if (value > this.getInputHighlight() - 2)
        {
            throw new ArgumentOutOfRangeException(StringUtils.format(new String[] { "Input Shadow Level can be set only in range from 0 to ", GroupCodeFactory.format(this.getInputHighlight() - 2) }));
        }

        byte[] bytes = ByteConverter2.toBytes(value);
        System.arraycopy(bytes, 0, this.data, 0, 2);
        this.notifyChanged();
    }

    /**
     * Input highlight level, in the range of 0 to 255.
     */
    public final short getInputHighlight()
    {
        return ByteConverter2.readShort(this.data, 2);
    }

    public final void setInputHighlight(short value)
    {
        if (value == this.getInputHighlight())
        {
            return;
        }

        validateLevel(value);
        // Checks against the current shadow. To move from shadow 10 and highlight 20 to shadow 100
        // and highlight 200, set the highlight first; setting the shadow first throws, because 100
        // > 18.
        if (value < this.getInputShadow() + 2)
        {
            throw new ArgumentOutOfRangeException(StringUtils.format(new String[] { "Input Highlight Level can be set only in range from ", GroupCodeFactory.format(this.getInputShadow() + 2), " to 255" }));
        }

        byte[] bytes = ByteConverter2.toBytes(value);
        System.arraycopy(bytes, 0, this.data, 2, 2);
        this.notifyChanged();
    }

    /**
     * Midtone value, the input midtone divided by 100.
     */
    public final float getMidtone()
    {
        // A stored 150 reads back as 1.5f.
        return this.getInputMidtone() / 100.0f;
    }

    /**
     * Sets the midtone value, in the range of 0.01 to 9.99.
     */
    public final void setMidtone(float value)
    {
        if (value < 0.01f || value > 9.99f)
        {
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 0.01 to 9.99");
        }

        // The float is scaled by 100 and rounded. For example, 1.234 gives round(123.4) = 123,
        // which reads back as 1.23. setInputMidtone then applies its own 1 to 999 check.
        this.setInputMidtone((short)MathUtils.round(value * 100.0f));
    }

    /**
     * Output shadow level, in the range of 0 to 255.
     */
    public final short getOutputShadow()
    {
        return ByteConverter2.readShort(this.data, 4);
    }

    public final void setOutputShadow(short value)
    {
        if (value == this.getOutputShadow())
        {
            return;
        }

        validateLevel(value);
        if (value > this.getOutputHighlight() - 2)
        {
            throw new ArgumentOutOfRangeException(StringUtils.format(new String[] { "Output Shadow Level can be set only in range from 0 to ", GroupCodeFactory.format(this.getOutputHighlight() - 2) }));
        }

        byte[] bytes = ByteConverter2.toBytes(value);
        System.arraycopy(bytes, 0, this.data, 4, 2);
        this.notifyChanged();
    }

    /**
     * Output highlight level, in the range of 0 to 255.
     */
    public final short getOutputHighlight()
    {
        return ByteConverter2.readShort(this.data, 6);
    }

    public final void setOutputHighlight(short value)
    {
        if (value == this.getOutputHighlight())
        {
            return;
        }

        validateLevel(value);
        if (value < this.getOutputShadow() + 2)
        {
            throw new ArgumentOutOfRangeException(StringUtils.format(new String[] { "Output Highlight Level can be set only in range from ", GroupCodeFactory.format(this.getOutputShadow() + 2), " to 255" }));
        }

        byte[] bytes = ByteConverter2.toBytes(value);
        System.arraycopy(bytes, 0, this.data, 6, 2);
        this.notifyChanged();
    }

    /**
     * Input midtone level.
     * Value is defined as integer*100. E.g., value 0.01 should be set as 1.
     */
    public final short getInputMidtone()
    {
        return ByteConverter2.readShort(this.data, 8);
    }

    public final void setInputMidtone(short value)
    {
        if (value == this.getInputMidtone())
        {
            return;
        }

        // The stored range is 1 to 999 inclusive, which matches 0.01 to 9.99 once divided by 100.
        if (value < 1 || value > 999)
        {
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 1 to 999");
        }

        byte[] bytes = ByteConverter2.toBytes(value);
        System.arraycopy(bytes, 0, this.data, 8, 2);
        this.notifyChanged();
    }

    /**
     * Gets the source data.
     */
    public final byte[] getData()
    {
        // Returns the same array the setters write into, not a copy.
        return this.data;
    }

    private static void validateLevel(short value)
    {
        if (value < 0 || value > 255)
        {
            throw new ArgumentOutOfRangeException("Level can be set only in range from 0 to 255");
        }
    }

    private void notifyChanged()
    {
        // The listener is read into a local once, so the null check and the call use the same
        // reference.
        Callback2<ChangeEventArgs> handler = this.listener;
        if (handler != null)
        {
            handler.invoke(this, ChangeEventArgs.Empty);
        }
    }
}
