/*
 * Parses the src descriptor into a ValueList with one item per component, in declaration order.
 * Type 0 components become NamedValue, types 24 and 36 become StringValue from their text, and
 * type 41 becomes FunctionValue, whose argument words are joined into a single KeywordValue. Any
 * other type aborts with unexpectedType. An empty component chain yields an empty list, the same
 * as the initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.FunctionValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.cssvalue.NamedValue;
import com.belvovio.parser.internal.c.a.s.internal.datatypes.StringValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.syntax.ParseErrors;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SrcProperty extends ValueParserBase {
    public SrcProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "src";
    }

    @Override
    public int getId() {
        return 298;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value parse(ComponentValue current, CssStyleSheet styleSheet) {
        ValueList urlList = new ValueList();

        // A null current on entry skips the loop and returns an empty list.
        for (; current != null; current = current.getNext()) {
            switch (current.getType()) {
                case 0:
                    urlList.addItem(new NamedValue(current));
                    break;
                case 24:
                case 36:
                    urlList.addItem(new StringValue(current.getStringValue()));
                    break;
                case 41:
                    KeywordValue keyword = null;
                    if (current.getChildren() != null) {
                        java.lang.String value = StringHelper.EMPTY;

                        // Join the function arguments with single spaces
                        for (ComponentValue inner = current.getChildren(); inner != null; inner = inner.getNext()) {
                            switch (inner.getType()) {
                                case 35:
                                case 36:
                                    if (value.length() != 0) {
                                        value = StringHelper.concat(value, " ");
                                    }

                                    value = StringHelper.concat(value, inner.getStringValue());
                                    break;
                                default:
                                    throw ParseErrors.unexpectedType(current.getType());
                            }
                        }

                        keyword = new KeywordValue(value);
                    }

                    // The last character of getFunctionName() is dropped, so a name of n
                    // characters keeps its first n-1.
                    java.lang.String functionName = current.getFunctionName();
                    // keyword stays null only when the function has no children; then the
                    // FunctionValue carries the trimmed name alone.
                    if (keyword != null) {
                        urlList.addItem(new FunctionValue(StringHelper.substring(functionName, 0, functionName.length() - 1), keyword));
                    } else {
                        urlList.addItem(new FunctionValue(StringHelper.substring(functionName, 0, functionName.length() - 1)));
                    }
                    break;
                default:
                    throw ParseErrors.unexpectedType(current.getType());
            }
        }

        return urlList;
    }

    @Override
    public Value getInitialValue() {
        return new ValueList();
    }
}
