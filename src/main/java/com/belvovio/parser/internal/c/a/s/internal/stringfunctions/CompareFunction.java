/*
 * Script-callable comparison that chooses its rule from the class name of the first argument.
 * Strings compare by their string forms, numbers by numeric value and booleans by truth value. Any
 * other class falls back to the base function's call. The comparison number is delivered through
 * context.setResult, while the method itself returns FontCharset.UNDEFINED.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CompareFunction extends ScriptFunction {
    private Realm realm;

    public CompareFunction(Realm realm) {
        super(realm);
        this.realm = realm;
    }

    /**
     * The order here defines the switch cases: 0 is String, 1 is Number and 2 is Boolean.
     */
    private static final NameTable TYPE_NAMES = new NameTable(new String[]{
            "String",
            "Number",
            "Boolean"});

    @Override
    public ScriptValue call(ScriptContext context, ScriptScope scope, ScriptValue[] arguments) {

        // Only the first argument's class chooses the rule, and the second argument is converted
        // to match. For example, with a String first argument, ("10", 9) compares "10" to "9" as
        // text. Cases 0 to 2 need at least two arguments.
        switch (TYPE_NAMES.indexOf(arguments[0].getClassName())) {
            case 0: {
                context.setResult(realm.getValueFactory().createNumber(StringHelper.compare(arguments[0].toString(), arguments[1].toString())));
                break;
            }
            case 1: {
                context.setResult(realm.getValueFactory().createNumber(
                        DoubleHelper.compare(arguments[0].toNumber(), arguments[1].toNumber())));
                break;
            }
            case 2: {
                context.setResult(realm.getValueFactory().createNumber(
                        BooleanHelper.compare(arguments[0].toBoolean(), arguments[1].toBoolean())));
                break;
            }
            default: {
                return super.call(context, scope, arguments);
            }
        }


        // Reached only by the three handled cases; the default case returns the result of
        // super.call instead.
        return FontCharset.UNDEFINED;
    }
}
