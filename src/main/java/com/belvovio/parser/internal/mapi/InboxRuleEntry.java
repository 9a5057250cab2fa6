/*
 * Creates an inbox rule at the fixed rule path. RuleMapper.writeRule serializes the rule, and two
 * keys are stripped before posting. The response is read with RuleMapper.readRule, and the
 * result's rule id is set to an encoded type-11 location. Routing for that id comes from the base
 * loader, because this class overrides neither resource method.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;

class InboxRuleEntry extends ObjectLoader<InboxRule>
{
	private final InboxRule rule;

	public InboxRuleEntry(LoaderContext context, InboxRule rule)
	{
		super(context);

		this.rule = rule;
	}

	@Override
	public String getQueryString()
	{
		return RuleMapper.defaultString;
	}

	@Override
	protected int getMethodType()
	{
		return 1;
	}

	@Override
	protected String getRequestBody()
	{
		PropertyBag dic = RuleMapper.writeRule(this.rule);
		// The first removed key is the one onRequestSent reads the identifier from, so neither
		// removed key is sent; each removal runs only when the key is present.
		if (dic.containsKey(""))
			dic.remove("");
		if (dic.containsKey(StringDecoder.decode(new byte[]{})))
			dic.remove(StringDecoder.decode(new byte[]{}));
		return dic.toString();
	}

  @Override
  protected void onRequestSent(String result)
	{
		PropertyBag dic = new PropertyBag(result);
		setResult(RuleMapper.readRule(dic));

		// setResult must run before this line, because the rule id is written onto getResult().
		MailLocation ruri = new MailLocation(11, dic.getString(""), null, RuleMapper.defaultString, this.getResourceKind(), this.getResourceId2());
		getResult().setRuleId(MailLocation.encode(ruri));
	}
}
