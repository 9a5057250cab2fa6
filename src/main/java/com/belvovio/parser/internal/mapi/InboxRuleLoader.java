/*
 * Loads a single inbox rule. The constructor requires a non-blank URL and parses it into a
 * MailLocation. getUrl builds the request path, and parseResponse reads the rule from the JSON and
 * stamps it with an id built from the response. Context id and name come from the location when
 * its context id is nonzero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class InboxRuleLoader extends ObjectLoader<InboxRule>
{
    private final MailLocation location;

    public InboxRuleLoader(LoaderContext context, String url)
    {
        super(context);
        if (url == null) url = "";
        // Unlike the folder and message loaders there is no default location; a null or blank URL
        // is rejected with an argument exception.
        if ("".equals(StringHelper.trim(url)))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

        this.location = MailLocation.parse(url);
    }

    @Override
    public String getUrl()
    {
        String ruleId = this.location.getId();
        if (ruleId == null) ruleId = "";

        // A blank rule id requests the location's base URL. Otherwise the path starts from
        // DecodeContext.defaultString rather than the location's base, followed by a slash and the
        // id.
        return StringHelper.trim(ruleId).length() == 0 ? this.location.getBaseUrl() : StringHelper.concat(new String[]{DecodeContext.defaultString, "/", this.location.getId()});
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
    protected void parseResponse(String json)
    {
        PropertyBag bag = new PropertyBag(json);

        // The rule is stored first so that getResult is non-null when its id is set below.
        this.setResult(DecodeContext.readRule(bag));

        // Kind 11 under DecodeContext.defaultString, combined with the loader's context, produces
        // the id string given to the rule.
        MailLocation obj = new MailLocation(
                11,
                bag.getString(""),
                null,
                DecodeContext.defaultString,
                getContextId(),
                getContextName());
        this.getResult().setRuleId(MailLocation.toIdString(obj));
    }
}
