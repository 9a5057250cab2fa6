/*
 * Exposes the base CSS rule type to scripts as CSSRule, the name that the media-rule and
 * style-rule bindings report as their base type. registerProperties binds type, parentStyleSheet
 * and parentRule as read-only properties and cssText as read-write. Each is routed to a private
 * helper. Rule and style-sheet results are wrapped as DOM objects for this binding's context, and
 * null stands in when there is nothing to wrap.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRule;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class CssRuleWrapper extends ElementBinding2<ICSSRule>
{
	public CssRuleWrapper(HtmlContext context)
	{
		super(context);
	}

	@Override
	public String getTypeName()
	{
		return "CSSRule";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		registry.register("type",
			1,
			new ValueGetter<ICSSRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSRule target)
				{
					return getType(target);
				}
			},
			null);

		// cssText is the only property here registered with both a getter and a setter. It is also
		// registered with 3 where the read-only ones pass 1.
		registry.register("cssText",
			3,
			new ValueGetter<ICSSRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSRule target)
				{
					return getCssText(target);
				}
			},
			new ValueSetter<ICSSRule, ScriptValue>()
			{
				@Override
				public void set(ICSSRule target, ScriptValue value)
				{
					setCssText(target, value);
				}
			});

		registry.register("parentStyleSheet",
			1,
			new ValueGetter<ICSSRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSRule target)
				{
					return getParentStyleSheet(target);
				}
			},
			null);

		registry.register("parentRule",
			1,
			new ValueGetter<ICSSRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSRule target)
				{
					return getParentRule(target);
				}
			},
			null);
	}

	private ScriptValue getType(ICSSRule target)
	{
		// The rule's type value is boxed with TypeHelper.wrap before becoming a ScriptValue.
		return toScriptValue(TypeHelper.wrap(target.getType()));
	}

	private ScriptValue getCssText(ICSSRule target)
	{
		return toScriptValue((Object)target.getCSSText());
	}

	private void setCssText(ICSSRule target, ScriptValue value)
	{
		// The setter reads getRawValue, not getValue, and converts it to String through
		// Convert2.changeType. A non-string script value is therefore converted rather than cast,
		// so it does not fail with a ClassCastException.
		target.setCSSText((String)Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}

	private ScriptValue getParentStyleSheet(ICSSRule target)
	{
		// A null cast result gives script null rather than a wrapper object.
		final DOMObject styleSheet = TypeHelper.cast(target.getParentStyleSheet(), DOMObject.class);
		return (styleSheet != null ? DOMObjectWrapper.wrap(styleSheet, this.getContext()).toScriptValue() : null);
	}

	private ScriptValue getParentRule(ICSSRule target)
	{
		// Same pattern as the style sheet: the parent rule is wrapped only when the cast yields a
		// non-null DOMObject.
		final DOMObject rule = TypeHelper.cast(target.getParentRule(), DOMObject.class);
		return (rule != null ? DOMObjectWrapper.wrap(rule, this.getContext()).toScriptValue() : null);
	}
}
