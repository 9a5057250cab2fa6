/*
 * Exposes any CssRule to scripts with type, cssText, parentStyleSheet and parentRule properties,
 * and adds numeric rule-type constants to the script value. Property accesses reach executeScript
 * as get_ or set_ names and are dispatched by their position in propertyNames; cssText is the only
 * property that can be written. onValueReady defines the constants before the base class finishes
 * preparing the value. The media, page, style-rule and font-face bindings name CssRule in their
 * getHost.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;

/**
 * Implements script binding for CSSRule.
 */
public class CssRuleBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssRule.class);
    private static final NameTable propertyNames = new NameTable("get_type", "get_cssText", "set_cssText", "get_parentStyleSheet", "get_parentRule");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        setIntProperty("type", 1);
        // cssText is registered with 3, matching its set_cssText entry; the other three properties
        // have only getters and use 1.
        setIntProperty("cssText", 3);
        setIntProperty("parentStyleSheet", 1);
        setIntProperty("parentRule", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        CssRule uutilities = (CssRule) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_type
                {
                    // The type is returned as a plain number, the same kind of value as the
                    // constants defined in onValueReady, such as 4 for MEDIA_RULE.
                    return wrapNumber(uutilities.getType());
                }
            case 1://get_cssText
                {
                    return wrapString(uutilities.getCssText());
                }
            case 2://set_cssText
                {
                    // set_cssText needs exactly one argument, which is converted with toString
                    // before reaching the setter; the write itself returns undefined.
                    if(args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    uutilities.setCssText(args[0].toString());
                    return undefinedValue();
                }
            case 3://get_parentStyleSheet
                {
                    // Parents are wrapped with the type of the object itself, found through
                    // ObjectUtils.getType, rather than a fixed type as in the other getters.
                    return wrapTyped(uutilities.getParentStyleSheet(), ObjectUtils.getType(uutilities.getParentStyleSheet()));
                }
            case 4://get_parentRule
                {
                    return wrapTyped(uutilities.getParentRule(), ObjectUtils.getType(uutilities.getParentRule()));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected void onValueReady(ScriptValue value)
    {
        // The constants run from CSS_INHERIT at 0 to PAGE_RULE at 6 and are defined on each value
        // before super.onValueReady runs.
        defineProperty(value, "CSS_INHERIT", wrapNumber(0.0));
        defineProperty(value, "STYLE_RULE", wrapNumber(1.0));
        defineProperty(value, "CHARSET_RULE", wrapNumber(2.0));
        defineProperty(value, "IMPORT_RULE", wrapNumber(3.0));
        defineProperty(value, "MEDIA_RULE", wrapNumber(4.0));
        defineProperty(value, "FONT_FACE_RULE", wrapNumber(5.0));
        defineProperty(value, "PAGE_RULE", wrapNumber(6.0));
        super.onValueReady(value);
    }
}
