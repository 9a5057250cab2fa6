/*
 * Loader that fetches one message by its encoded item id. The id is parsed once into a
 * MailLocation whose name is formatted into a decoded query template. The request uses method type
 * 1 with a single-space body. The resource kind and id come from the location when its index is
 * nonzero, otherwise from the base loader.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class MessageEntry2 extends ObjectLoader<MapiMessage>
{
    private final MailLocation location;

    public MessageEntry2(LoaderContext loaderContext, String itemID)
    {
        super(loaderContext);
        this.location = MailLocation.parse(itemID);
    }

    @Override
    public String getQueryString()
    {
        return StringHelper.format(StringDecoder.decodeBytes(new byte[] {}), new Object[] { this.location.getName() });
    }

    @Override
    protected int getMethodType()
    {
        return 1;
    }

    @Override
    public int getResourceKind()
    {
        return this.location != null && this.location.getIndex() != 0 ? this.location.getIndex() : super
            .getResourceKind();
    }

    @Override
    public String getResourceId2()
    {
        return this.location != null && this.location.getIndex() != 0 ? this.location.getExtra() : super
            .getResourceId2();
    }

    @Override
    protected String getRequestBody()
    {
        return " ";
    }
}
