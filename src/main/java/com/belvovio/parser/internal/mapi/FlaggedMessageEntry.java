/*
 * Loader that sends one message together with a boolean flag. The constructor parses the message's
 * item id into a MailLocation, and getRequestBody nests the message's property node and the flag
 * under two decoded keys. It uses method type 1 and a fixed decoded query string. It takes the
 * resource kind and id from the parsed location only when that location has a nonzero index.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;

class FlaggedMessageEntry extends ObjectLoader<MapiMessage>
{
    private final MailLocation location;
    private final MapiMessage message;
    private final boolean flag;

    public FlaggedMessageEntry(LoaderContext loaderContext, MapiMessage message, boolean flag)
    {
        super(loaderContext);
        this.flag = flag;
        this.message = message;
        this.location = MailLocation.parse(message.getItemId());
    }

    @Override
    public String getQueryString()
    {
        return StringDecoder.decodeBytes(new byte[] {});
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
        PropertyBag value = GraphMessageInfo.toNode(this.message);
        PropertyBag body = new PropertyBag();
        body.setBag(StringDecoder.decodeBytes(new byte[] {}), value);
        body.setBoolean(StringDecoder.decodeBytes(new byte[] {}),
            this.flag);
        return body.toString();
    }
}
