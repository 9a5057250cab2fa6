/*
 * Exposes a Charset object's encoding to scripts as a single read-write property. execute
 * registers the property and createEngine reports Charset as the wrapped type. Each script read or
 * write reaches executeScript as a get_ or set_ name, and the name's position in methodNames picks
 * the matching Charset getter or setter.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.internal.css.Charset;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssCharset extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(Charset.class);
    
    /**
     * The switch in executeScript matches on position in this table, so get_encoding is 0 and
     * set_encoding is 1; reordering the names means renumbering the cases.
     */
    private static final NameTable methodNames = new NameTable("get_encoding", "set_encoding");
    
    @Override
    public void execute() {
        // The value 3 is passed here and for cssText in the sibling hosts, both properties that
        // have a set_ entry; properties with only a get_ entry get 1.
        this.setIntProperty("encoding", 3);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        Charset charset = (Charset)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            return this.wrapString(charset.getEncoding());
        case 1:
            // The setter requires exactly one argument and stringifies it, so a script number 8
            // arrives as "8".
            if (scriptargs.length != 1)
                throw new ScriptException("invalid arguments count.");
            charset.setEncoding(scriptargs[0].toString());
            return undefinedValue();
        default:
            throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected RuntimeType getHost() {
        // The host type returned here is CssRule, which differs from the Charset type that
        // createEngine reports.
        return ObjectCasts.typeOf(CssRule.class);
    }
}
