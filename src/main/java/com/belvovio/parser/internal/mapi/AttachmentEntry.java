/*
 * Creates an attachment on the server. getRequestBody serializes the given MapiAttachment with
 * AttachmentFactory. onRequestSent parses the response text into a PropertyBag and converts it
 * back into an attachment, using the same parsed location and query string the request was built
 * from.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AttachmentEntry extends ObjectLoader<MapiAttachment>
{
	private final MailLocation attachmentUri;
	private final MapiAttachment attachment;

	public AttachmentEntry(LoaderContext context, String attachmentPath, MapiAttachment att)
	{
		super(context);

		// The path is parsed once here and every override reads this one parsed value, so routing
		// and the query path always agree.
		this.attachmentUri = MailLocation.parse(attachmentPath);
		this.attachment = att;
	}

	@Override
	public String getQueryString()
	{
		String name = attachmentUri.getName() != null ? attachmentUri.getName() : "";
		// A null or whitespace-only name gives the join of an empty array. Otherwise the query is
		// scope, "/", name and a decoded suffix; scope "m/1" with name "att" gives "m/1/att"
		// followed by that suffix.
		return StringHelper.trim(name).length() == 0 ?
			StringHelper.join(new String[]{}) : StringHelper.join(new String[]{
			attachmentUri.getScope(),
			"/",
			attachmentUri.getName(),
			StringDecoder.decode(new byte[]{})
			});
	}

	@Override
	protected int getMethodType()
	{
		return 1;
	}

	@Override
	public int getResourceKind()
	{
		// A non-zero index on the location replaces the base kind and pairs with getExtra in
		// getResourceId2. A null location or an index of 0 falls back to the base loader's values.
		return this.attachmentUri != null && this.attachmentUri.getIndex() != 0 ? this.attachmentUri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.attachmentUri != null && this.attachmentUri.getIndex() != 0 ? this.attachmentUri.getExtra() : super.getResourceId2();
	}

	@Override
	protected String getRequestBody()
	{
		return AttachmentFactory.serializeAttachment(attachment);
	}

  @Override
  protected void onRequestSent(String result)
	{
		// The query string is recomputed here so that the converted attachment is tied to the same
		// path the request used.
		setResult(AttachmentFactory.convertAttachment(new PropertyBag(result), attachmentUri, getQueryString()));
	}
}
