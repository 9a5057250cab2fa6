/*
 * Creates a classification override. The override is serialized with toPropertyBag, one key is
 * dropped, and the rest is posted to the fixed override path. The response is read back with
 * fromPropertyBag and given an id encoded from a type-10 location. The input override's id is
 * parsed only to drive routing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;

class ClassificationEntry extends ObjectLoader<ClassificationOverride>
{
	private ClassificationOverride override;
	private final MailLocation overrideUri;

	public ClassificationEntry(LoaderContext context, ClassificationOverride override)
	{
		super(context);

		this.override = override;
		// The override's id must be parseable, because the routing overrides and the id built in
		// onRequestSent depend on it.
		overrideUri = MailLocation.parse(override.getId());
	}

	@Override
	public String getQueryString()
	{
		return ClassificationOverride.resourcePath;
	}

	@Override
	protected int getMethodType()
	{
		return 1;
	}

	@Override
	public int getResourceKind()
	{
		return this.overrideUri != null && this.overrideUri.getIndex() != 0 ? this.overrideUri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.overrideUri != null && this.overrideUri.getIndex() != 0 ? this.overrideUri.getExtra() : super.getResourceId2();
	}

  @Override
  protected String getRequestBody()
	{
		PropertyBag dic = ClassificationOverride.toPropertyBag(this.override);
		// This is the same key onRequestSent later reads the new identifier from, so the outgoing
		// body never carries it. The containsKey check skips the removal when the key is absent.
		if (dic.containsKey(""))
			dic.remove("");
		return dic.toString();
	}

	@Override
	protected void onRequestSent(String result)
	{
		PropertyBag json = new PropertyBag(result);
		// Unlike CategoryEntry, index and extra come through getResourceKind and getResourceId2,
		// so with a parsed index of 0 the base loader's values are written into the id.
		MailLocation ruri = new MailLocation(10, json.getString(""), null, ClassificationOverride.resourcePath, this.getResourceKind(), this.getResourceId2());
		ClassificationOverride rule = ClassificationOverride.fromPropertyBag(json);
		rule.setId(MailLocation.encode(ruri));

		setResult(rule);
	}
}
