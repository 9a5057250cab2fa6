/*
 * Collection loader that lists inbox rules from the path DecodeContext.defaultString. Each entry
 * of one list in the response is read into an InboxRule, given an encoded type 11 location id that
 * carries this loader's resource kind and id, and appended in response order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class InboxRuleListItem extends CollectionLoader<List<InboxRule>>
{

    public InboxRuleListItem(LoaderContext loaderContext)
    {
        super(loaderContext);
    }

    @Override
    public String getQueryString()
    {
        return DecodeContext.defaultString;
    }

    @Override
    protected void parseResponse(PropertyBag response)
    {
        // The result list is replaced on each parse, so rules from an earlier response are not
        // kept.
        this.setResult(new List<InboxRule>());

        for (PropertyBag val : (Iterable<PropertyBag>) (Iterable) response.getList(StringDecoder.decodeBytes(new byte[] {})))
        {
            InboxRule rule = DecodeContext.readRule(val);
            String ruleId = MailLocation.encode(new MailLocation(11, val.getString(""), null,
                DecodeContext.defaultString, getResourceKind(), getResourceId2()));
            rule.setRuleId(ruleId);
            getResult().addItem(rule);
        }
    }
}
