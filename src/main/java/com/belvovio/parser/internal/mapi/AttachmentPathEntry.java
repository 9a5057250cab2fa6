/*
 * Fetches an attachment by path. The method code and request body come from the base loader.
 * onRequestSent converts the response using the parsed location and the scope/name query, the same
 * way AttachmentEntry does.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AttachmentPathEntry extends ObjectLoader<MapiAttachment>
{
  private final MailLocation uri;

	public AttachmentPathEntry(LoaderContext context, String path)
	{
		super(context);

		this.uri = MailLocation.parse(path);
	}

    @Override
    public String getQueryString()
	{
		// The query is scope, "/" and name; scope "msg/1/attachments" with name "7" gives
		// "msg/1/attachments/7".
		return StringHelper.join(new String[]{uri.getScope(), "/", uri.getName()});
	}

	@Override
	public int getResourceKind()
	{
		// A non-zero index overrides the base kind and id; an index of 0 or a null location keeps
		// the base values.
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
		setResult(AttachmentFactory.convertAttachment(new PropertyBag(result), this.uri, this.getQueryString()));
	}		
}
