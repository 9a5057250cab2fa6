/*
 * Loader that updates a message's properties. The message's item id is parsed into a MailLocation;
 * the request path is its scope, plus "/name" when the name is not blank, and the body is the
 * message's property node with one decoded key dropped. onRequestSent converts the response to a
 * property collection and stores a new encoded location under OBJECT_URI. It then copies every
 * property onto a fresh MapiMessage and applies each follow-up entry the response lists.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;

class MessagePropertiesEntry extends ObjectLoader<MapiMessage>
{
    private final MailLocation entryId;
    private final MapiMessage message;

    public MessagePropertiesEntry(LoaderContext loaderContext, MapiMessage message)
    {
        super(loaderContext);
        this.message = message;
        this.entryId = MailLocation.parse(message.getItemId());
    }

    @Override
    public String getQueryString()
    {
        String name = this.entryId.getName();
        // A null name counts as blank, so the path is then just the scope; for example, scope "s"
        // with name "n" gives "s/n", while a null or whitespace name gives "s".
        if (name == null)
        {
            name = "";
        }

        return new TextBuilder2()
            .append(this.entryId.getScope())
            .append(
                StringHelper.trim(name).length() == 0 ? "" : StringHelper.join(new String[] { "/",
                    this.entryId.getName() })).toString();
    }

    @Override
    protected int getMethodType()
    {
        return 2;
    }

    @Override
    public int getResourceKind()
    {
        return this.entryId != null && this.entryId.getIndex() != 0 ? this.entryId.getIndex() : super
            .getResourceKind();
    }

    @Override
    public String getResourceId2()
    {
        return this.entryId != null && this.entryId.getIndex() != 0 ? this.entryId.getExtra() : super
            .getResourceId2();
    }

    @Override
    protected String getRequestBody()
    {
        PropertyBag data = GraphMessageInfo.toNode(this.message);
        if (data.containsKey(StringDecoder.decodeBytes(new byte[] {})))
            data.removeKey(StringDecoder.decodeBytes(new byte[] {}));

        return data.toString();
    }

    @Override
    protected void onRequestSent(String response)
    {
        PropertyBag data = new PropertyBag(response);
        MapiPropertyCollection map = GraphMessageInfo.toPropertyCollection(data);
        // The new location keeps the original type, index and extra, takes its name and value from
        // the response, and uses this loader's query path as its scope.
        MailLocation location =
            new MailLocation(this.entryId.getType(), data.getString(""),
                data.getString(StringDecoder.decodeBytes(new byte[] {})),
                getQueryString(), this.entryId.getIndex(), this.entryId.getExtra());
        // OBJECT_URI is set before the copy loop, so the encoded location is copied onto the
        // result along with the other properties.
        map.setProperty(KnownPropertyList.OBJECT_URI, location.toEncodedString());
        this.setResult(new MapiMessage());
        for (KeyValuePair kv : map)
            this.getResult().setProperty(((MapiProperty) kv.getValue()).getDescriptor(),
                ((MapiProperty) kv.getValue()).getData());

        // The follow-up list is optional, and when it is absent the result keeps only the copied
        // properties; each element is cast to String before FollowUpManager.apply.
        if (data.getList(StringDecoder.decodeBytes(new byte[] {})) != null)
        {
            for (Object value : data.getList(StringDecoder
                .decodeBytes(new byte[] {})))
            {
                FollowUpManager.apply(this.getResult(), (String) value);
            }
        }
    }
}
