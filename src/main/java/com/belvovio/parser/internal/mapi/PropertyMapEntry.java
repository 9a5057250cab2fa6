/*
 * Loader that writes a map of string properties to one item. The entry id is parsed into a
 * MailLocation whose scope and optional "/name" form the request path, and each map entry becomes
 * one key of the request body. The request uses method type 2, with one extra header set in the
 * constructor. The resource kind and id come from the location when its index is nonzero,
 * otherwise from the base loader.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.Map;

class PropertyMapEntry extends ObjectLoader<Boolean>
{
    private final Map<String, String> properties;
    private final MailLocation entryId;

    public PropertyMapEntry(LoaderContext loaderContext, String entryId, Map<String, String> properties)
    {
        super(loaderContext);
        this.extraHeaders.put(StringDecoder.decodeBytes(new byte[] {}),
            StringDecoder.decodeBytes(new byte[] {}));
        this.properties = properties;
        this.entryId = MailLocation.parse(entryId);
    }

    @Override
    public String getQueryString()
    {
        String entryName = this.entryId.getName();
        // A null or whitespace name leaves the path as the scope alone.
        if (entryName == null)
        {
            entryName = "";
        }

        return new TextBuilder2()
            .append(this.entryId.getScope())
            .append(
                StringHelper.trim(entryName).length() == 0 ? "" : StringHelper.join(new String[] { "/",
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
        PropertyBag bag = new PropertyBag();
        // Keys are written in the map's iteration order, and each value is passed to setObject as
        // it is.
        for (String key : this.properties.keySet())
            bag.setObject(key, this.properties.get(key));

        return bag.toString();
    }
}
