/*
 * Exposes a PDF's attachments as container items and opens their content streams on request. The
 * constructor reads the attachment names from the PdfExtractor, wraps each name in an item, and
 * records each item's file path with its list position. openItemStream resolves a path through
 * that map and reads the attachment at the same position from the extractor's attachment info,
 * running the extraction only on the first call.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.facades.PdfExtractor;

import java.util.Iterator;

final class PdfAttachmentContainer implements ContainerStreamProvider, IDisposable {

    private PdfExtractor pdfExtractor;
    private IGenericList<ContainerItem> items;
    /**
     * Maps each item's file path to its position in items, which is also used as the index into
     * getAttachmentInfo, so both lists must share the same order.
     */
    private Dictionary<String, Integer> indexByName;
    /**
     * Set to true after the first extraction so that later opens reuse it.
     */
    private boolean attachmentsLoaded;
    private ParserContext context;

    public PdfAttachmentContainer(PdfExtractor pdfExtractor, ParserContext context) {
        this.pdfExtractor = pdfExtractor;
        this.attachmentsLoaded = false;
        this.setContext(context);
        load();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    public final IGenericEnumerable<ContainerItem> getItems() {
        return items;
    }

    @Override
    public final ParserContext getInfo() {
        return context;
    }

    private void setContext(ParserContext value) {
        context = value;
    }

    @Override
    public final void dispose() {
        GC.suppressFinalize(this);
        dispose(true);
    }

    @Override
    public final Stream openItemStream(ContainerItem item) {
        // Paths not registered by load return null rather than throwing.
        if (!indexByName.containsKey(item.getFilePath())) {
            return null;
        }

        // Attachments are extracted once, on the first request.
        if (!attachmentsLoaded) {
            pdfExtractor.extractAttachment();
            attachmentsLoaded = true;
        }

        int index = indexByName.get_Item(item.getFilePath());
        FileSpecification entry = pdfExtractor.getAttachmentInfo().get(index);

        Stream stream = Stream.fromJava(entry.getContents());
        // Rewound to the start so that readers begin at the first byte of the attachment.
        stream.setPosition(0);
        return stream;
    }

    /**
     * Only an explicit dispose clears the extractor; the finalizer path does nothing. After
     * dispose, openItemStream would find no extractor, so it must not be called.
     */
    private void dispose(boolean disposing) {
        if (disposing) {
            pdfExtractor = null;
        }
    }

    private void load()
    {
        indexByName = new Dictionary<String, Integer>();

        IGenericList<ContainerItem> list = new List<ContainerItem>();
        Iterator iterator = pdfExtractor.getAttachNames().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String name = (String) iterator.next();
                ContainerItem item = new EmailMessageItem(this, name, 0L, null);
                // A duplicate file path overwrites the earlier entry, so the path maps to the
                // later position while both items stay in the list.
                indexByName.set_Item(item.getFilePath(), list.size());
                list.addItem(item);
            }
        }
        finally
        {
            if (Operators.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Items are exposed read-only.
        items = new ReadOnlyCollection<ContainerItem>(list);
    }
}
