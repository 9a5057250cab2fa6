/*
 * Loads an attachment by location alone: it builds no request body and returns method code 4. The
 * location is parsed either from a path or from the OBJECT_URI property of an existing attachment.
 * Both routes feed the same scope/name query and the same routing overrides.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AttachmentLocatorEntry extends ObjectLoader<MapiAttachment>
{
  private final MailLocation uri;

	public AttachmentLocatorEntry(LoaderContext context, String path)
	{
		super(context);

		this.uri = MailLocation.parse(path);
	}

	public AttachmentLocatorEntry(LoaderContext context, MapiAttachment attachment)
	{
		super(context);
		// The attachment must already carry an OBJECT_URI property. Its string form is parsed
		// exactly like the path argument of the other constructor.
		this.uri = MailLocation.parse(attachment.getProperty(KnownPropertyList.OBJECT_URI).getString());
	}

    @Override
    public String getQueryString()
	{
		// Unlike AttachmentEntry, there is no blank-name check, so a null name goes straight into
		// the join.
		return StringHelper.join(new String[]{uri.getScope(), "/", uri.getName()});
	}

    @Override
    protected int getMethodType()
    {
      return 4;
    }

	@Override
	public int getResourceKind()
	{
		// A non-zero index routes by the location's index and extra; otherwise the base values
		// apply.
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getExtra() : super.getResourceId2();
	}		
}
