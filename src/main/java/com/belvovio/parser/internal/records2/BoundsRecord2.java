/*
 * Holds one DateTime2 value and moves it to and from a stream as eight 16-bit fields: year, month,
 * day of week, day, hour, minute, second and millisecond. readBounds replaces the held instance
 * with a newly built one. copyBoundsTo copies the value into an object the caller owns, while
 * getBounds returns the held instance itself.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.common.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.common.shared.internal.diagnostics.ExceptionHelper;
import com.belvovio.parser.internal.core.common.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.common.shared.internal.io.StreamWriter2;
import com.belvovio.parser.internal.core.common.shared.internal.types.TypeHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.Console;
import com.belvovio.parser.internal.core.common.shared.ms.System.DateTime2;

public class BoundsRecord2
{
    private DateTime2 bounds = new DateTime2();

    public final DateTime2 getBounds()  {
        return bounds;
    }

    public final void copyBoundsTo(DateTime2 target)
    {
        target.copyFrom(bounds);
    }

    final void readBounds(StreamReader2 s)
    {
        short year = s.readInt16();
        short month = s.readInt16();
        s.readInt16(); // day of week is skipped
        short day = s.readInt16();
        short hour = s.readInt16();
        short minute = s.readInt16();
        short second = s.readInt16();
        short millisecond = s.readInt16();

        try
        {
            // The day of week read above never reaches the constructor, so the date comes only
            // from the other seven fields.
            bounds = new DateTime2(year, month, day, hour, minute, second, millisecond);
        }
        catch (RuntimeException ex)
        {
            // Fields the constructor rejects with ArgumentOutOfRangeException reset bounds to a
            // default-constructed DateTime2, and the read still completes. Any other runtime
            // exception is printed and rethrown.
            if (TypeHelper.instanceOf(ex, ArgumentOutOfRangeException.class))
            {
                bounds = new DateTime2();
            }
            else
            {
                ExceptionHelper.ignoreException(ex);
                Console.writeLine(ex);
                throw (ex);
            }
        }
    }

    final void writeBounds(StreamWriter2 s)
    {
        // Each cast to short keeps only the low 16 bits of the value.
        s.writeInt16((short) bounds.getYear());
        s.writeInt16((short) bounds.getMonth());
        // The day of week is taken from the stored date and fills the slot that readBounds skips,
        // keeping the eight-field layout symmetric.
        s.writeInt16((short) bounds.getDayOfWeek());
        s.writeInt16((short) bounds.getDay());
        s.writeInt16((short) bounds.getHour());
        s.writeInt16((short) bounds.getMinute());
        s.writeInt16((short) bounds.getSecond());
        s.writeInt16((short) bounds.getMillisecond());
    }
}
