/*
 * Exposes a CSS @import rule to scripts as the class CSSImportRule, under CSSRule, with three
 * read-only properties: href, media and styleSheet. Each registry entry passes null as its setter.
 * href is returned as a string through toScriptValue. media and styleSheet take a wrap-or-null
 * path: the rule's result is cast with TypeHelper.tryCast to DOMObject, and a non-null result is
 * wrapped with DOMObjectWrapper under this binding's HtmlContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSImportRule;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
* An @import at-rule.
*/
public class CSSImportRulePrototype extends ElementBinding2<ICSSImportRule>
{
    public CSSImportRulePrototype(HtmlContext context)
    {
        super(context);
    }

    @Override
    public String getClassName()
    {
        return "CSSImportRule";
    }

    @Override
    public String getSuperClassName()
    {
        return "CSSRule";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // property flag 1: getter-only property
        registry.add("href", 1, new ValueGetter<ICSSImportRule,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSImportRule target)
            {
                return getHref(target);
            }
        }, null);
        registry.add("media", 1, new ValueGetter<ICSSImportRule,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSImportRule target)
            {
                return getMedia(target);
            }
        }, null);
        registry.add("styleSheet", 1, new ValueGetter<ICSSImportRule,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSImportRule target)
            {
                return getStyleSheet(target);
            }
        }, null);
    }

    /**
    * Returns String.
    */
    private ScriptValue getHref(ICSSImportRule target)
    {
        // The href string from the rule is handed to toScriptValue as is, with no conversion of
        // its own.
        return toScriptValue((Object) target.getHref());
    }

    /**
    * Returns Object.
    */
    private ScriptValue getMedia(ICSSImportRule target)
    {
        // If tryCast gives null for the media object, the getter returns Java null instead of a
        // wrapped script object.
        DOMObject obj = TypeHelper.tryCast(target.getMedia(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    /**
    * Returns Object.
    */
    private ScriptValue getStyleSheet(ICSSImportRule target)
    {
        // styleSheet follows the same path, so the imported sheet reaches scripts only when
        // getStyleSheet yields a DOMObject.
        DOMObject obj = TypeHelper.tryCast(target.getStyleSheet(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

}
