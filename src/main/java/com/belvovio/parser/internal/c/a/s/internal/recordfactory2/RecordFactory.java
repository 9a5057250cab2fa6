/*
 * Maps integer record type codes to DataTypeHandler instances and builds TiffDataType2 values
 * through them. The table is filled once in the static initializer when the class loads, and every
 * call to createRecord then reads from it.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordfactory2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.BooleanWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.ByteArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.CharWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.DateWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.DoubleWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.FloatWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.IntegerWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.ListWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.LongWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.MapWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.ObjectWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.ShortWriter;
import com.belvovio.parser.internal.c.a.s.internal.valuewriters.StringWriter;

public class RecordFactory {
    /**
     * The keys 1 through 13 each map to a single handler instance, and that one instance serves
     * every createRecord call for its code.
     */
    private static final Dictionary<Integer, DataTypeHandler> handlers = new Dictionary<>();

    static {
        // Lookups go by key alone, so the order of these registrations does not affect which
        // handler a code gets.
        handlers.set_Item(2, new StringWriter());
        handlers.set_Item(1, new IntegerWriter());
        handlers.set_Item(12, new FloatWriter());
        handlers.set_Item(11, new BooleanWriter());
        handlers.set_Item(4, new ByteArrayWriter());
        handlers.set_Item(5, new ShortWriter());
        handlers.set_Item(6, new LongWriter());
        handlers.set_Item(3, new DoubleWriter());
        handlers.set_Item(9, new CharWriter());
        handlers.set_Item(10, new DateWriter());
        handlers.set_Item(8, new ObjectWriter());
        handlers.set_Item(7, new ListWriter());
        handlers.set_Item(13, new MapWriter());
    }

    /**
     * Example: createRecord(3, 4) returns the result of DoubleWriter's create(4), with the element
     * count passed through unchanged. A code outside 1 to 13, such as 0 or 14, returns null, so
     * callers must check for it.
     */
    public static TiffDataType2 createRecord(int recordType, int elementCount) {
        if (handlers.containsKey(recordType))
            return handlers.get_Item(recordType).create(elementCount);

        return null;
    }
}
