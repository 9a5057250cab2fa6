/*
 * Script function that serves toString and toLocaleString for error objects by joining the scope's
 * name and message with ": ". The function's name, fixed at construction, selects the behaviour.
 * The formatted string is both stored as the context result and returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ErrorFunction extends ScriptFunction {
    private Realm realm;

    public ErrorFunction(Realm realm, String name, ScriptObject prototype) {
        super(prototype);
        this.name = name;
        this.realm = realm;
    }

    /**
     * With name "TypeError" and message "bad value" in scope, the result is "TypeError: bad
     * value".
     */
    public final ScriptValue formatError(ScriptScope scope, ScriptValue[] arguments) {
        return realm.getStringFactory().createString(
                StringHelper.concat(new String[]{
                        scope.get("name").toString(),
                        ": ",
                        scope.get("message").toString()}));
    }

    @Override
    public ScriptValue call(ScriptContext context, ScriptScope scope, ScriptValue[] arguments) {
        ScriptValue result;
        if ("toString".equals(name)) {
            result = formatError(scope, arguments);
        }
        else if ("toLocaleString".equals(name)) {
            result = formatError(scope, arguments);
        }
        else {
            // Any other name throws ScriptException and leaves the context result unchanged.
            throw new ScriptException("unknown error function");
        }

        context.setResult(result);
        return result;
    }

    @Override
    public String toString() {
        return StringHelper.format("function {0}", new Object[]{this.getName()});
    }
}
