/*
 * Stores either a none flag, when the value is the NONE keyword, or the text of each item of a
 * value list, in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

import java.util.Iterator;

public class IdentifierListValue extends CssValue {
    private boolean isNone;
    private IGenericList<String> identifiers;

    public IdentifierListValue(Value value) {
        super(value);
        // NONE is compared by reference after the keyword check. Any other keyword, or a single
        // non-list value, leaves identifiers null and isNone false.
        if (isKeyword() && CssKeywords.CssKeywordConstants.NONE == value) {
            isNone = true;
        } else if (value.getTypeCode() == 2) {
            this.identifiers = new List<String>();
            Iterator<Value> e = ((ValueList) value).iterator();
            try {
                while (e.hasNext()) {
                    Value item = e.next();
                    this.identifiers.addItem(((TypedValue) item).getTextValue());
                }
            } finally {
                // The iterator is disposed in the finally block when it implements IDisposable,
                // even when reading an item fails.
                if (ObjectCasts.isDisposable(e, IDisposable.class))
                    ((IDisposable) e).dispose();
            }
        }
    }
}
