/*
 * Exposes a CSS style rule to scripts as CSSStyleRule, with CSSRule as its base type. It adds two
 * read-only properties. selectorText returns the rule's selector string as-is, and style returns
 * the rule's declaration object wrapped as a DOM object for this binding's context.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class CssStyleRuleWrapper extends ElementBinding2<ICSSStyleRule>
{
	public CssStyleRuleWrapper(HtmlContext context)
	{
		super(context);
	}

	@Override
	public String getTypeName()
	{
		return "CSSStyleRule";
	}

	@Override
	public String getBaseTypeName()
	{
		return "CSSRule";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		// Only a getter is registered, so unlike cssText on the base binding, selectorText cannot
		// be assigned through this binding.
		registry.register("selectorText",
			1,
			new ValueGetter<ICSSStyleRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSStyleRule target)
				{
					return getSelectorText(target);
				}
			},
			null);

		registry.register("style",
			1,
			new ValueGetter<ICSSStyleRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSStyleRule target)
				{
					return getStyle(target);
				}
			},
			null);
	}

	private ScriptValue getSelectorText(ICSSStyleRule target)
	{
		return toScriptValue((Object)target.getSelectorText());
	}

	private ScriptValue getStyle(ICSSStyleRule target)
	{
		// When the cast yields null, script receives null instead of a wrapped style object.
		final DOMObject style = TypeHelper.cast(target.getStyle(), DOMObject.class);
		return (style != null ? DOMObjectWrapper.wrap(style, this.getContext()).toScriptValue() : null);
	}
}
