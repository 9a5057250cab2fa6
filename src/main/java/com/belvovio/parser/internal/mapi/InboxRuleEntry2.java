/*
 * Loader that updates an inbox rule. It parses the rule id into a MailLocation and sends the rule
 * as serialized by DecodeContext.writeRule, with two keys removed. It reads the response back into
 * an InboxRule and re-encodes that rule's id as a type 11 location under
 * DecodeContext.defaultString, carrying this loader's resource kind and id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class InboxRuleEntry2 extends ObjectLoader<InboxRule>
{
    private final MailLocation entryId;
    private final InboxRule rule;

    public InboxRuleEntry2(LoaderContext loaderContext, InboxRule item)
    {
        super(loaderContext);
        this.entryId = MailLocation.parse(item.getRuleId());
        this.rule = item;
    }

    @Override
    public String getQueryString()
    {
        return StringHelper.join(new String[] { DecodeContext.defaultString, "/", this.entryId.getName() });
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
        PropertyBag body = DecodeContext.writeRule(this.rule);
        // Each key is removed only if present, so a serialized rule that lacks either key still
        // produces a body.
        if (body.containsKey(""))
            body.removeKey("");

        if (body.containsKey(StringDecoder.decodeBytes(new byte[] {})))
            body.removeKey(StringDecoder.decodeBytes(new byte[] {}));

        return body.toString();
    }

    @Override
    protected void onRequestSent(String response)
    {
        PropertyBag body = new PropertyBag(response);
        this.setResult(DecodeContext.readRule(body));
        // getResourceKind and getResourceId2 are used here rather than the parsed location's
        // fields, so when the original index is 0 the base loader's values are encoded. setResult
        // must run first because getResult is read on the next line.
        MailLocation locationId =
            new MailLocation(11, body.getString(""), null, DecodeContext.defaultString,
                getResourceKind(), getResourceId2());
        this.getResult().setRuleId(MailLocation.encode(locationId));
    }
}
