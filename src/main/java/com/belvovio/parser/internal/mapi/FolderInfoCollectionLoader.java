/*
 * Loads folder information for a root folder, defaulting to the known mail folders location. The
 * constructor parses a URL into a MailLocation. getUrl derives the request path from that
 * location, and parseData passes the same path with the bag to
 * GraphFolderInfoCollection.parseFolders. Context id and name prefer the location's values when
 * its context id is nonzero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class FolderInfoCollectionLoader extends CollectionLoader<GraphFolderInfoCollection>
{
    private final MailLocation location;

    public FolderInfoCollectionLoader(LoaderContext context, String url)
    {
        super(context);
        if (url == null) url = "";
        // A null or blank URL is replaced by the known mail folders root, so the constructor
        // always has a location to parse.
        if ("".equals(StringHelper.trim(url))) url = GraphKnownFolders.MailFolders;
        this.location = MailLocation.parse(url);
    }

    @Override
    public String getUrl()
    {
        String rootId = this.location.getId();
        if (rootId == null) rootId = "";
        // Without a root id the base URL itself is requested. A suffix is appended only when the
        // base contains a slash after its first character (indexOf greater than 0), so a base like
        // a/b gets it but /a does not.
        if (StringHelper.trim(rootId).length() == 0)
        {
            String apiBaseUrl = this.location.getBaseUrl();
            if (apiBaseUrl != null && apiBaseUrl.indexOf("/") > 0)
                apiBaseUrl += StringDecoder.decode(new byte[]{});
            return apiBaseUrl;
        }
        else
        {
            return StringHelper.concat(new String[]{this.location.getBaseUrl(), "/", this.location.getId(), StringDecoder.decode(new byte[]{})});
        }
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
        // parseFolders receives the same URL that getUrl produced, so the parsed entries are tied
        // to the path that was requested.
        String baseUrl = this.getUrl();
        this.setResult(GraphFolderInfoCollection.parseFolders(bag, this.location, baseUrl));
    }
}
