/*
 * Message loader for a folder that sets the inherited initialized flag in its constructor; its
 * query path is the folder location's scope, a slash, its name and a fixed decoded suffix.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class FlaggedFolderEntry extends MessageEntry
{

    public FlaggedFolderEntry(LoaderContext loaderContext, String folderUri, String userID)
    {
        super(loaderContext, folderUri, userID);
        this.initialized = true;
    }

    @Override
    public String getQueryString()
    {
        return StringHelper.join(new String[] { this.folderUri.getScope(), "/", this.folderUri.getName(),
                StringDecoder.decodeBytes(new byte[] {}) });
    }
}
