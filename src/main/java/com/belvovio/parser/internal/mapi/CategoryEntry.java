/*
 * Creates a category. The display name and lower-cased color are posted to the fixed category
 * resource path. From the response, a new category is built with its color upper-cased and its id
 * set to an encoded location of type 4. The incoming category's id matters only for its index and
 * extra, which steer routing and are carried into the new id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;

class CategoryEntry extends ObjectLoader<OutlookCategory>
{
	private OutlookCategory category;
	private final MailLocation categoryUri;

	public CategoryEntry(LoaderContext context, OutlookCategory category)
	{
		super(context);

		this.category = category;
		// The category must already have an id that MailLocation.parse accepts, since
		// getResourceKind and onRequestSent read the parsed value.
		categoryUri = MailLocation.parse(category.getId());
	}

	@Override
	public String getQueryString()
	{
		// The URL is always the shared category path; the category's own id never enters it.
		return OutlookCategory.resourcePath;
	}

	@Override
	protected int getMethodType()
	{
		return 1;
	}

	@Override
	public int getResourceKind()
	{
		return this.categoryUri != null && this.categoryUri.getIndex() != 0 ? this.categoryUri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.categoryUri != null && this.categoryUri.getIndex() != 0 ? this.categoryUri.getExtra() : super.getResourceId2();
	}

  @Override
  protected String getRequestBody()
	{
		PropertyBag dic = new PropertyBag();
		dic.put(StringDecoder.decode(new byte[]{}), (Object) category.getDisplayName());
		// The color is lower-cased on the way out and upper-cased again in onRequestSent, so "Red"
		// is sent as "red" and comes back as "RED".
		dic.put(StringDecoder.decode(new byte[]{}), (Object) category.getColor().toLowerCase());
		return dic.toString();
	}

  @Override
  protected void onRequestSent(String result)
	{
		PropertyBag json = new PropertyBag(result);
		// Index and extra are copied from the input id only when the index is non-zero; otherwise
		// the new location gets index 0 and a null extra, matching the fallback in
		// getResourceKind.
		MailLocation ruri = new MailLocation(4, json.getString(""), null, OutlookCategory.resourcePath, this.categoryUri == null ? 0 : this.categoryUri.getIndex(), (this.categoryUri == null|| this.categoryUri.getIndex() == 0) ? null : this.categoryUri.getExtra());
		OutlookCategory category = new OutlookCategory(json.getString(StringDecoder.decode(new byte[]{})), -1);
		category.setColor(json.getString(StringDecoder.decode(new byte[]{})).toUpperCase());
		// The id is stored in encoded form, the same form this class's constructor parses from an
		// existing category.
		category.setId(MailLocation.encode(ruri));

		setResult(category);
	}
}
