/*
 * Loads the attachment collection of one mail object. The constructor parses the URL into a
 * MailLocation, getUrl builds the request path from it, and parseData hands the list read from the
 * response bag to AttachmentFactory together with that location and path. Context id and name come
 * from the location when it holds a nonzero context id, and otherwise from the base loader.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AttachmentCollectionLoader extends CollectionLoader<MapiAttachmentCollection>
{
    private final MailLocation location;

    public AttachmentCollectionLoader(LoaderContext context, String url)
    {
        super(context);
        this.location = MailLocation.parse(url);
    }

    @Override
    public String getUrl()
    {
        // The path is the base URL, a slash, the object id and a fixed suffix, so a base b with id
        // 7 gives b/7 followed by the suffix.
        return StringHelper.concat(new String[]{this.location.getBaseUrl(), "/", this.location.getId(), StringDecoder.decode(new byte[]{})});
    }

    @Override
    public int getContextId()
    {
        return this.location != null && this.location.getContextId() != 0 ? this.location.getContextId() : super.getContextId();
    }

    @Override
    public String getContextName()
    {
        return this.location != null && this.location.getContextId() != 0 ? this.location.getContextName() : super.getContextName();
    }

    @Override
    protected void parseData(PropertyBag bag)
    {
        this.setResult(AttachmentFactory.createCollection(bag.getList(StringDecoder.decode(new byte[]{})), this.location, this.getUrl()));
    }
}
