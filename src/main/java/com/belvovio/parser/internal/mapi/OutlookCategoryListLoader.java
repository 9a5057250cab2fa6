/*
 * Loads the mailbox's categories as a list from the fixed OutlookCategory resource URL. parseData
 * reads a list from the response bag and builds an OutlookCategory from each entry's name and
 * color, then assigns each an id derived from a MailLocation that carries this loader's context.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.internal.json.ValueList;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;

class OutlookCategoryListLoader extends CollectionLoader<List<OutlookCategory>>
{
    /**
     * Initializes a new instance of the {@link OutlookCategoryListLoader} class.
     *
     * @param context LoaderContext.
     */
    public OutlookCategoryListLoader(LoaderContext context)
    {
        super(context);
    }

    @Override
    public String getUrl()
    {
        return OutlookCategory.RESOURCE_URL;
    }

    @Override
    protected void parseData(PropertyBag bag)
    {
        // The result is reset to an empty list first, so a response without the list yields an
        // empty list.
        this.setResult(new List<OutlookCategory>());

        ValueList categories = bag.getList(StringDecoder.decode(new byte[]{}));
        if (categories != null)
        {
            for (PropertyBag categoryBag : (Iterable<PropertyBag>) (Iterable) categories)
            {
                // Kind 4 with the entry's string under the category resource URL scopes each
                // generated id to this collection and context.
                MailLocation objectUri = new MailLocation(
                        4,
                        categoryBag.getString(""),
                        null,
                        OutlookCategory.RESOURCE_URL,
                        this.getContextId(),
                        this.getContextName());

                // The category is created with the name read from the bag and -1 as its second
                // argument. The color string read next is upper-cased before it is stored.
                OutlookCategory category = new OutlookCategory(categoryBag.getString(StringDecoder.decode(new byte[]{})), -1);
                category.setColor(categoryBag.getString(StringDecoder.decode(new byte[]{})).toUpperCase());
                category.setId(MailLocation.toIdString(objectUri));
                this.getResult().addItem(category);
            }
        }
    }
}
