/*
 * Loads message summaries for a folder, defaulting to the Inbox location. getUrl builds the full
 * request URL, including a trailing parameter part. parseData rebuilds the same path without that
 * tail and passes it with the bag to GraphMessageInfoCollection.parseMessages. Context id and name
 * prefer the parsed location's values when its context id is nonzero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class MessageInfoCollectionLoader extends CollectionLoader<GraphMessageInfoCollection>
{
    private static final String[] noValues = new String[] { };

    /**
     * This value is computed once from a fixed empty array, so every request URL appends the same
     * value here.
     */
    private static final String separator = StringHelper.join(",", noValues);

    private final MailLocation location;

    public MessageInfoCollectionLoader(LoaderContext context, String url)
    {
        super(context);
        if (url == null) url = "";
        // A null or blank URL falls back to the Inbox location.
        if ("".equals(StringHelper.trim(url))) url = GraphKnownFolders.Inbox;
        this.location = MailLocation.parse(url);
    }

    @Override
    public String getUrl()
    {
        String rootId = this.location.getId();
        if (rootId == null) rootId = "";
        // The URL is built in this order: base, then a slash and the id only if the id is
        // non-blank, a suffix, the separator, and a fixed prefix followed by a URL-encoded value.
        return new TextBuilder2()
                .append(this.location.getBaseUrl())
                .append(StringHelper.trim(rootId).length() == 0 ? "" : StringHelper.concat(new String[]{"/", this.location.getId()}))
                .append(StringDecoder.decode(new byte[]{}))
                .append(separator)
                .append(StringDecoder.decode(new byte[]{}) + UrlCodec.urlEncode(StringDecoder.decode(new byte[]{})))
                .toString();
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
    protected void parseData(PropertyBag bag)
    {
        String rootId = location.getId();
        if (rootId == null) rootId = "";
        // This is the first three parts of getUrl without the separator and encoded tail, so
        // parsed messages are linked to the plain folder path.
        String url = new TextBuilder2()
                .append(this.location.getBaseUrl())
                .append(StringHelper.trim(rootId).length() == 0 ? "" : StringHelper.concat(new String[]{"/", this.location.getId()}))
                .append(StringDecoder.decode(new byte[]{}))
                .toString();

        this.setResult(GraphMessageInfoCollection.parseMessages(bag, this.location, url));
    }
}
