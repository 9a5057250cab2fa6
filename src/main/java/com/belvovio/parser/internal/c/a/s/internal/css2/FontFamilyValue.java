/*
 * Collects the text of each item of a value list into a list of family names, keeping list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

import java.util.Iterator;

public class FontFamilyValue extends CssValue {
    private IGenericList<String> names;

    public FontFamilyValue(Value value) {
        super(value);
        // The constructor expects a ValueList, and each item must be a TypedValue, or a cast
        // fails.
        this.names = new List<String>();
        {
            Iterator<Value> e = ((ValueList) value).iterator();
            try {
                while (e.hasNext()) {
                    Value item = e.next();
                    this.names.addItem(((TypedValue) item).getTextValue());
                }
            } finally {
                // The finally block disposes the iterator when it implements IDisposable, even if
                // reading an item throws.
                if (ObjectCasts.isDisposable(e, IDisposable.class))
                    ((IDisposable) e).dispose();
            }
        }
    }

    public final IGenericList<String> getNames() {
        return names;
    }
}
