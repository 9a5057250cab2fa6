/*
 * Fetches one category by path. The parsed name is appended to the fixed category path. The
 * response is turned into a category with the same steps CategoryEntry uses: upper-cased color and
 * an encoded type-4 location as its id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class CategoryPathEntry extends ObjectLoader<OutlookCategory>
{
	private MailLocation uri;

  public CategoryPathEntry(LoaderContext context, String path)
	{
		super(context);

		uri = MailLocation.parse(path);
	}

  @Override
  public String getQueryString()
	{
		// Only the parsed name is used; its scope is replaced by the fixed path, so name "c1"
		// gives resourcePath + "/c1".
		return StringHelper.join(new String[]{OutlookCategory.resourcePath, "/", this.uri.getName()});
	}

	@Override
	public int getResourceKind()
	{
		// A non-zero index routes by the parsed location; otherwise the base values apply.
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getExtra() : super.getResourceId2();
	}

  @Override
  protected void onRequestSent(String result)
	{
		PropertyBag json = new PropertyBag(result);

    // Index and extra are kept only for a non-zero index, so ids built here have the same shape as
    // those from CategoryEntry.
    MailLocation ruri = new MailLocation(4, json.getString(""), null, OutlookCategory.resourcePath, this.uri == null ? 0 : this.uri.getIndex(), (this.uri == null|| this.uri.getIndex() == 0) ? null : this.uri.getExtra());
    OutlookCategory category = new OutlookCategory(json.getString(StringDecoder.decode(new byte[]{})), -1);
    category.setColor(json.getString(StringDecoder.decode(new byte[]{})).toUpperCase());
    category.setId(MailLocation.encode(ruri));

		setResult(category);
	}
}
