/*
 * Loader that updates a folder. The folder's item id is parsed into a MailLocation whose scope and
 * name form the request path. The folder's debug string is sent as the body with method type 2,
 * and the response is turned into a new GraphFolderInfo. The resource kind and id come from the
 * location when its index is nonzero, otherwise from the base loader.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class FolderInfoEntry extends ObjectLoader<GraphFolderInfo>
{
    private final MailLocation entryId;
    private final GraphFolderInfo folder;

    public FolderInfoEntry(LoaderContext loaderContext, GraphFolderInfo folder)
    {
        super(loaderContext);
        this.entryId = MailLocation.parse(folder.getItemId());
        this.folder = folder;
    }

    @Override
    public String getQueryString()
    {
        return StringHelper.join(new String[] { this.entryId.getScope(), "/", this.entryId.getName() });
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
        return this.folder.toDebugString();
    }

    @Override
    protected void onRequestSent(String response)
    {
        // The parsed location and its scope are passed on, so the resulting folder info is built
        // against the same location the request used.
        this.setResult(GraphFolderInfo.createFolderInfo(new PropertyBag(response), this.entryId, this.entryId
            .getScope()));
    }
}
