/*
 * Exposes a CSS charset at-rule to scripts as the class CSSCharsetRule, under CSSRule, with the
 * single read-write property encoding. Reads pass getEncoding's String to toScriptValue. Writes
 * coerce the script value to a String with Convert2.changeType before calling setEncoding on the
 * rule.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

/**
* An at-rule declaring the character encoding of a style sheet.
*/
public class CSSCharsetRulePrototype extends ElementBinding2<ICSSCharsetRule>
{
    public CSSCharsetRulePrototype(HtmlContext context)
    {
        super(context);
    }

    @Override
    public String getClassName()
    {
        return "CSSCharsetRule";
    }

    @Override
    public String getSuperClassName()
    {
        return "CSSRule";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // property flag 3: the property has both a getter and a setter
        registry.add("encoding", 3, new ValueGetter<ICSSCharsetRule,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSCharsetRule target)
            {
                return getEncoding(target);
            }
        }, new ValueSetter<ICSSCharsetRule,ScriptValue>()
        {
            @Override
			public void set(ICSSCharsetRule target, ScriptValue value)
            {
                setEncoding(target, value);
            }
        });
    }

    /**
    * Returns String.
    */
    private ScriptValue getEncoding(ICSSCharsetRule target)
    {
        return toScriptValue((Object) target.getEncoding());
    }

    /**
    * Accepts String.
    */
    private void setEncoding(ICSSCharsetRule target, ScriptValue value)
    {
        // The script value is fetched with getValue and converted to String before the cast. The
        // rule therefore always receives the converted result, not the script's original object.
        target.setEncoding((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

}
