/*
 * Exposes a CSS media rule to scripts under the type name CSSMediaRule, with CSSRule as its base
 * type. registerProperties binds two read-only properties, media and cssRules, and two callables,
 * insertRule and deleteRule, to private helpers. Those helpers translate script arguments into
 * Java values and wrap results back into ScriptValue. Object-valued results are wrapped as DOM
 * objects for this binding's HtmlContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class CssMediaRuleWrapper extends ElementBinding2<ICSSMediaRule>
{
	public CssMediaRuleWrapper(HtmlContext context)
	{
		super(context);
	}

	@Override
	public String getTypeName()
	{
		return "CSSMediaRule";
	}

	@Override
	public String getBaseTypeName()
	{
		return "CSSRule";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		// Each property gets a getter and a null setter, so the registry has nothing to call when
		// script assigns media or cssRules.
		registry.register("media",
			1,
			new ValueGetter<ICSSMediaRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSMediaRule target)
				{
					return getMedia(target);
				}
			},
			null);

		registry.register("cssRules",
			1,
			new ValueGetter<ICSSMediaRule, ScriptValue>()
			{
				@Override
				public ScriptValue get(ICSSMediaRule target)
				{
					return getCssRules(target);
				}
			},
			null);

		registry.register("insertRule",
			new MethodInvoker<ICSSMediaRule, ScriptValue[], ScriptValue>()
			{
				@Override
				public ScriptValue invoke(ICSSMediaRule target, ScriptValue[] args)
				{
					return insertRule(target, args);
				}
			});

		// deleteRule is registered through a ValueSetter that takes the argument array, not a
		// MethodInvoker, so the call hands no result back to script.
		registry.register("deleteRule",
			new ValueSetter<ICSSMediaRule, ScriptValue[]>()
			{
				@Override
				public void set(ICSSMediaRule target, ScriptValue[] args)
				{
					deleteRule(target, args);
				}
			});
	}

	private ScriptValue getMedia(ICSSMediaRule target)
	{
		// When the cast to DOMObject yields null, script receives null instead of a wrapper.
		final DOMObject media = TypeHelper.cast(target.getMedia(), DOMObject.class);
		return (media != null ? DOMObjectWrapper.wrap(media, this.getContext()).toScriptValue() : null);
	}

	private ScriptValue getCssRules(ICSSMediaRule target)
	{
		final DOMObject cssRules = TypeHelper.cast(target.getCSSRules(), DOMObject.class);
		return (cssRules != null ? DOMObjectWrapper.wrap(cssRules, this.getContext()).toScriptValue() : null);
	}

	private ScriptValue insertRule(ICSSMediaRule target, ScriptValue[] args)
	{
		// At least two arguments are required, and the first must already hold a String. The
		// second is converted to long through Convert2.changeType, then TypeHelper.convert, and
		// passed to the rule unchanged. The rule's return value is boxed and turned into a
		// ScriptValue.
		final String rule = (String)args[0].getValue();
		final long index = TypeHelper.convert(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class);
		return toScriptValue(TypeHelper.wrap(target.insertRule(rule, index)));
	}

	private void deleteRule(ICSSMediaRule target, ScriptValue[] args)
	{
		// Only the first argument is read, and it is converted to long the same way as
		// insertRule's index.
		final long index = TypeHelper.convert(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class);
		target.deleteRule(index);
	}
}
