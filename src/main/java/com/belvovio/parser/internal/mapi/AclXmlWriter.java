/*
 * Writes an access-control rule as nested brace-delimited blocks of properties through the
 * inherited writeBlock and writeProperty helpers. formatRule starts a fresh builder at level 0 and
 * calls writeRuleBlock. The callback in writeRuleBlock writes the rule's fields and, when a scope
 * is set, calls writeScope to nest a scope block at its inner level.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.vendor.mapi.system.Action;
import com.belvovio.parser.internal.components.vendor.mapi.system.EnumExtensions;

class AclXmlWriter extends JsonWriterHelper 
{
	public final void writeScope(final TextBuilder2 builder, final int baseLevel, final String scopeName, final AclScope scope)
	{
		this.writeScopeBlock(builder, baseLevel, true, scopeName, scope);
	}
	
	public final void writeScopeBlock(final TextBuilder2 builder, final int baseLevel, final boolean addEol, final String scopeName, final AclScope scope)
	{
		// A null or empty scopeName opens the block with a bare "{"; any other name fills the
		// format pattern instead, and "}" closes the block in both cases.
		this.writeBlock(builder, baseLevel, addEol, (StringHelper.isNullOrEmpty(scopeName) ? "{" : StringHelper.format(StringDecoder.decode(new byte[]{}), scopeName)), "}", new Action<Integer>()
		{
			public void writeEntry(Integer innerLevel) 
			{
				// A type of 0 counts as unset: the type property gets fallback text instead of an
				// enum name, and the value property is left out.
				final boolean hasType = scope.getType() != 0;
				writeProperty(builder, innerLevel, false, StringDecoder.decode(new byte[]{}), hasType ? EnumExtensions.toString(AclScopeType.class, scope.getType()) : StringDecoder.decode(new byte[] {}));
				if (hasType)
				{
					writeProperty(builder, innerLevel, true, StringDecoder.decode(new byte[]{}), scope.getValue());
				}
			}

			@Override
			public void invoke(Integer param) {
				writeEntry(param);
			}
		});
	}
	
	public final void writeRuleBlock(final TextBuilder2 builder, final int baseLevel, final boolean addEol, final String rootName, final AccessControlRule rule)
	{
		this.writeBlock(builder, baseLevel, addEol, (StringHelper.isNullOrEmpty(rootName) ? "{" : StringHelper.format(StringDecoder.decode(new byte[]{}), rootName)), "}", new Action<Integer>()
		{
			public void writeEntry(Integer innerLevel) 
			{
				writeProperty(builder, innerLevel, false, StringDecoder.decode(new byte[]{}), AccessControlRule.ACCESS_CONTROL_RULE_KIND);
				// The id is written only when non-empty and the scope only when non-null, so a
				// rule with an empty id and no scope yields just the kind and role.
				if (!StringHelper.isNullOrEmpty(rule.getId()))
				{
					writeProperty(builder, innerLevel, "", rule.getId());
				}
				
				if (rule.getScope() != null)
				{
					writeScope(builder, innerLevel, StringDecoder.decode(new byte[]{}), rule.getScope());
				}
				
				writeProperty(builder, innerLevel, StringDecoder.decode(new byte[]{}), EnumExtensions.toString(AccessRole.class, rule.getRole()));
			}

			@Override
			public void invoke(Integer param) {
				writeEntry(param);
			}
		});
	}
	
	public final String formatRule(AccessControlRule rule)
	{
		TextBuilder2 builder = new TextBuilder2();
		// With level 0, no trailing end-of-line and a null root name, the result starts with a
		// bare "{".
		this.writeRuleBlock(builder, 0, false, null, rule);
		return builder.toString();
	}
}
