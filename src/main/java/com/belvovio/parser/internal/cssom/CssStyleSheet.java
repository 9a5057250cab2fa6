/*
 * Exposes a CssRuleSet to scripts as a style sheet, with insertRule and deleteRule as methods and
 * ownerRule and cssRules as read-only properties. Calls reach executeScript by name and are
 * dispatched on their index in methodNames. The two methods check the argument count and convert
 * indexes with toInt32. The property getters wrap their results as CssRule and CssRuleList.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssRuleList;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssStyleSheet extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(CssRuleSet.class);
    
    /**
     * The case labels follow this order: insertRule 0, deleteRule 1, get_ownerRule 2, get_cssRules
     * 3.
     */
    private static final NameTable methodNames = new NameTable("insertRule", "deleteRule", "get_ownerRule", "get_cssRules");
    
    @Override
    public void execute() {
        this.registerMethod("insertRule");
        this.registerMethod("deleteRule");
        this.setIntProperty("ownerRule", 1);
        this.setIntProperty("cssRules", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        CssRuleSet ruleSet = (CssRuleSet)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            // insertRule takes the rule text and then an index. For example, ("p{}", 2.7) passes
            // index 2, and the number insertRule returns goes back to the script.
            if (scriptargs.length != 2)
                throw new ScriptException("invalid arguments count.");
            return this.wrapNumber(ruleSet.insertRule(scriptargs[0].toString(), scriptargs[1].toInt32()));
        case 1:
            if (scriptargs.length != 1)
                throw new ScriptException("invalid arguments count.");
            // The index goes through the same toInt32 truncation, and the script receives
            // undefined.
            ruleSet.deleteRule(scriptargs[0].toInt32());
            return undefinedValue();
        case 2:
            return this.wrapTyped(ruleSet.getOwnerRule(), ObjectCasts.typeOf(CssRule.class));
        case 3:
            // The rule collection is wrapped as a CssRuleList, so scripts index it through that
            // binding rather than through this host.
            return this.wrapTyped(ruleSet.getCssRules(), ObjectCasts.typeOf(CssRuleList.class));
        default:
            throw new ScriptException("unknown function");
        }
    }
}
