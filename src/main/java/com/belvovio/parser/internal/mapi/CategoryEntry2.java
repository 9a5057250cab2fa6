/*
 * Loader that updates one category. The constructor parses the category's encoded id into a
 * MailLocation, and getQueryString builds the request path from the category prefix, a slash and
 * that location's name. getRequestBody sends the display name and the lower-cased color under two
 * decoded keys. When the response arrives, onRequestSent builds a new category object from it,
 * upper-cases its color and gives it a newly encoded id that keeps the original location's index
 * and extra part.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class CategoryEntry2 extends ObjectLoader<OutlookCategory>
{
    private OutlookCategory category;
    private final MailLocation entryId;

    public CategoryEntry2(LoaderContext loaderContext, OutlookCategory category)
    {
        super(loaderContext);
        this.category = category;
        // MailLocation.parse returns null for a null or blank id, so entryId may be null; the
        // index checks below test for that before reading it.
        this.entryId = MailLocation.parse(category.getId());
    }

    @Override
    public String getQueryString()
    {
        return StringHelper.join(new String[] { OutlookCategory.CATEGORY_PREFIX, "/", this.entryId.getName() });
    }

    @Override
    protected int getMethodType()
    {
        return 2;
    }

    @Override
    public int getResourceKind()
    {
        // A nonzero index in the parsed id selects the resource kind, otherwise the base loader's
        // value applies; for example, an id decoded with index 3 yields 3, and one with index 0
        // falls through to super.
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
        PropertyBag value = new PropertyBag();
        value.setObject(StringDecoder.decodeBytes(new byte[] {}),
            this.category.getDisplayName());
        value.setObject(StringDecoder.decodeBytes(new byte[] {}), this.category.getColor()
            .toLowerCase());
        return value.toString();
    }

    @Override
    protected void onRequestSent(String response)
    {
        PropertyBag bag = new PropertyBag(response);
        // The new location is type 4 under the category prefix. Its index is 0 when entryId is
        // null, and extra is carried over only for a nonzero index, the same rule getResourceId2
        // uses.
        MailLocation locationId = new MailLocation(4, bag.getString(""), null,
            OutlookCategory.CATEGORY_PREFIX, this.entryId == null ? 0 : this.entryId.getIndex(),
            this.entryId != null && this.entryId.getIndex() != 0 ? this.entryId.getExtra() : null);
        OutlookCategory cat = new OutlookCategory(bag.getString(StringDecoder.decodeBytes(new byte[] {})), -1);
        // The color is upper-cased here while getRequestBody lower-cases it, so callers get
        // upper-case colors whatever case the response uses.
        cat.setColor(bag.getString(StringDecoder.decodeBytes(new byte[] {})).toUpperCase());
        cat.setId(MailLocation.encode(locationId));
        this.setResult(cat);
    }
}
