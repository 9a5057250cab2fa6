package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.mapi.MapiAttachment;
import com.belvovio.parser.internal.mapi.MapiMessage;

/**
 * Exposes the attachments of a message as container items, named by their file names.
 */
final class EmailContainer implements ContainerStreamProvider, IDisposable {
    private MapiMessage message;
    private final ParserContext context;
    private final List<ContainerItem> items = new List<ContainerItem>();

    public EmailContainer(MapiMessage message, ParserContext context) {
        this.message = message;
        this.context = context;
        for (MapiAttachment attachment : message.getAttachments()) {
            items.addItem(new EmailMessageItem(this, attachment.getLongFileName(), attachment.getBinaryData().length, null));
        }
    }

    public IGenericEnumerable<ContainerItem> getItems() {
        return items;
    }

    @Override
    public ParserContext getInfo() {
        return context;
    }

    @Override
    public Stream openItemStream(ContainerItem item) {
        // The index of the item is the index of its attachment; an item of another container gives null.
        int index = items.indexOfItem(item);
        return index < 0 ? null : new MemoryStream(message.getAttachments().get_Item(index).getBinaryData());
    }

    @Override
    public void dispose() {
        // The message belongs to the document handler, which disposes it.
        message = null;
    }
}
