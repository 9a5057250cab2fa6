/*
 * Loads the classification overrides as a list from the fixed ClassificationOverride resource URL.
 * parseData reads a list from the response bag and turns each entry into a ClassificationOverride.
 * Each entry gets an id string built from a MailLocation that carries this loader's context.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.internal.json.ValueList;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;

class ClassificationOverrideListLoader extends CollectionLoader<List<ClassificationOverride>>
{
    /**
     * Initializes a new instance of the {@link ClassificationOverrideListLoader} class.
     *
     * @param context LoaderContext.
     */
    public ClassificationOverrideListLoader(LoaderContext context)
    {
        super(context);
    }

    @Override
    public String getUrl()
    {
        return ClassificationOverride.RESOURCE_URL;
    }

    @Override
    protected void parseData(PropertyBag bag)
    {
        // The result is replaced by an empty list before parsing, so a response without the list
        // still yields an empty list rather than a stale or missing result.
        this.setResult(new List<ClassificationOverride>());

        ValueList categories = bag.getList(StringDecoder.decode(new byte[]{}));
        if (categories != null)
        {
            for (PropertyBag categoryBag : (Iterable<PropertyBag>) (Iterable) categories)
            {
                // Kind 10 with the entry's string and the resource URL as base scopes the
                // generated id to this collection and this loader's context;
                // MailLocation.toIdString turns it into the stored id.
                MailLocation objectUri = new MailLocation(
                        10,
                        categoryBag.getString(""),
                        null,
                        ClassificationOverride.RESOURCE_URL,
                        this.getContextId(),
                        this.getContextName());

                ClassificationOverride classification = ClassificationOverride.fromPropertyBag(categoryBag);
                classification.setId(MailLocation.toIdString(objectUri));
                this.getResult().addItem(classification);
            }
        }
    }
}
