/*
 * Builds a folder collection from a parsed response: each element of one list in the root bag is
 * passed to GraphFolderInfo.createFolderInfo with the same location and container class, in list
 * order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.data.ValueList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Represents a collection of folder infos.
 */
public final class GraphFolderInfoCollection extends List<GraphFolderInfo> {

    static GraphFolderInfoCollection parseFolders(PropertyBag rootBag, MailLocation location, String containerClass) {
        GraphFolderInfoCollection folders = new GraphFolderInfoCollection();

        ValueList v = rootBag.getList(StringDecoder.decode(new byte[]{}));

        // createFolderInfo can return null for an entry that fails its check, and that result is
        // still passed to addItem.
        for (int i = 0; i < v.size(); i++) {
            folders.addItem(GraphFolderInfo.createFolderInfo(v.get(i), location, containerClass));
        }
        return folders;
    }

}
