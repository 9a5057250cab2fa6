/*
 * Presents a ValueBuffer to scripts as an import rule with three read-only properties. href comes
 * back as a string, media is wrapped as ValueRecordBase and styleSheet as CssRuleSet. Property
 * reads arrive in executeScript as get_ names and are dispatched by their index in methodNames.
 * The table holds only getters, so scripts cannot write any of the three.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssImportRule extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(ValueBuffer.class);
    
    private static final NameTable methodNames = new NameTable("get_href", "get_media", "get_styleSheet");
    
    @Override
    public void execute() {
        // Each property gets 1, the value the sibling hosts use for properties that have no set_
        // entry.
        this.setIntProperty("href", 1);
        this.setIntProperty("media", 1);
        this.setIntProperty("styleSheet", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        ValueBuffer value = (ValueBuffer)scriptthis.unwrapHost();
        // No case checks the argument count, since all three are plain getters; any name outside
        // the table falls to the default and throws.
        switch (methodNames.indexOf(functionName)) {
        case 0:
            return this.wrapString(value.getHref());
        case 1:
            // The explicit type makes scripts see the media object through the ValueRecordBase
            // binding, and the style sheet below through CssRuleSet.
            return this.wrapTyped(value.getMedia(), ObjectCasts.typeOf(ValueRecordBase.class));
        case 2:
            return this.wrapTyped(value.getStyleSheet(), ObjectCasts.typeOf(CssRuleSet.class));
        default:
            throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(CssRule.class);
    }
}
