/*
 * Builds a message collection from a parsed response: each element of one list in the root bag is
 * converted by GraphMessageInfo.createFromGraph with the same location and container class, in
 * list order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.data.ValueList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Represents a collection of messages.
 */
public final class GraphMessageInfoCollection extends List<GraphMessageInfo> {

    static GraphMessageInfoCollection parseMessages(PropertyBag rootBag, MailLocation location, String containerClass) {
        GraphMessageInfoCollection messages = new GraphMessageInfoCollection();

        ValueList v = rootBag.getList(StringDecoder.decode(new byte[]{}));

        // Whatever createFromGraph returns for an entry is added directly, so the collection holds
        // one item per list element.
        for (int i = 0; i < v.size(); i++) {
            messages.addItem(GraphMessageInfo.createFromGraph(v.get(i), location, containerClass));
        }
        return messages;
    }

}
