/*
 * Renders one or more streams into an l0t document. For each stream, renderPages makes an HTML
 * document and context, registers an EpubResourceHandler over a fresh loader with that context's
 * network service, and feeds the stream to the loader. It then gathers the stream's XHTML and SVG
 * resources as page nodes, embeds the first referenced document as a template in the head of the
 * last gathered page, and removes the handler. After all streams, the configuration's rendering
 * service receives every node, and the document, nodes and HTML documents are released even on
 * failure. The render overloads and the varargs lI funnel into renderPages, while the
 * single-stream lI throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering;

import com.belvovio.parser.internal.c.a.p.internal.html.Configuration;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTemplateElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.net.MessageHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.services.INetworkService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l7k;

import java.io.InputStream;
import java.util.Iterator;

public class StreamRenderer extends l1t<Stream>
{
    /**
     * Holds the XHTML and SVG mime types that collectResources matches each resource's type
     * against.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.l89k.lh xmlMimeTypes = new com.belvovio.parser.internal.c.a.p.internal.l89k.lh("application/xhtml+xml", "image/svg+xml");

    public void renderStream(l0t document, InputStream stream)
    {
        // Wraps the InputStream and hands it to the inherited two-argument lI.
        lI(document, new com.belvovio.parser.internal.c.a.p.internal.l39l.lI(stream));
    }

    @Override
    public void lI(l0t document, l10j timeout, Stream... streams)
    {
        // Uses a new default Configuration, since this signature takes none.
        renderPages(document, new Configuration(), timeout.l0if(), streams);
    }

    @Override
    public void lI(l0t document, l10j timeout, Stream stream)
    {
        // Always throws l7k; a single stream renders through render or the varargs lI instead.
        throw new l7k();
    }

    public final void render(l0t document, Stream stream, Configuration configuration)
    {
        // Without a timeout, l10j.lj supplies the value.
        render(document, stream, configuration, l10j.lj.l0if());
    }

    public final void render(l0t document, Stream stream, Configuration configuration, l10j timeout)
    {
        renderPages(document, configuration, timeout.l0if(), stream);
    }

    public final void render(l0t document, IGenericList<Stream> streams, Configuration configuration)
    {
        render(document, streams, configuration, l10j.lj.l0if());
    }

    public final void render(l0t document, IGenericList<Stream> streams, Configuration configuration, l10j timeout)
    {
        // Copies the list into an array of the same size so it can take the varargs path.
        Stream[] stream = new Stream[streams.size()];
        streams.copyToTArray(stream, 0);
        renderPages(document, configuration, timeout.l0if(), stream);
    }

    private void renderPages(l0t document, Configuration configuration, l10j timeout, Stream... streams)
    {
        // With no streams it returns before page setup, so document.lk() and the disposal below
        // never run.
        if (streams.length == 0)
            return;

        lI(document.dg_().getPageSetup());

        // Collects page nodes from every stream in order; the rendering service gets them all at
        // once after the loop.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l43v.lf> nodes = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l43v.lf>();
        com.belvovio.parser.internal.c.a.p.internal.html.dom.lk[] htmlDocuments = new com.belvovio.parser.internal.c.a.p.internal.html.dom.lk[streams.length];
        try
        {
            for (int i = 0; i < streams.length; ++i)
            {
                // Each stream gets its own HTML document, stored at once so the finally block
                // disposes it even if a later step throws.
                htmlDocuments[i] = new com.belvovio.parser.internal.c.a.p.internal.html.lv(l10l.lI, l10l.lI, configuration);

                com.belvovio.parser.internal.c.a.p.internal.html.lj context = htmlDocuments[i].getBrowsingContext();

                Stream stream = streams[i];
                com.belvovio.parser.internal.c.a.p.internal.l38f.lt resourceLoader = new com.belvovio.parser.internal.c.a.p.internal.l38f.lt();
                EpubResourceHandler epubResourceHandler = new EpubResourceHandler(resourceLoader);
                // The handler is in place before any resource request for this stream and is taken
                // out at the end of this iteration, so each stream's context carries only its own
                // handler.
                context.getService(INetworkService.class).getMessageHandlers().addItem(epubResourceHandler);

                resourceLoader.lI(stream, context);

                collectResources(context, resourceLoader, nodes, epubResourceHandler, timeout.l0if());

                // Null when no loader item yields a reference; the template step is then skipped.
                com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI reference = findFirstResource(resourceLoader);

                if (reference != null)
                {
                    ResponseMessage response = context.getNetwork().send(new RequestMessage(reference.lf()));
                    try
                    {
                        com.belvovio.parser.internal.c.a.p.internal.html.dom.lk doc = context.lf().lI(response);
                        try
                        {
                            if (doc.getDocumentElement() != null)
                            {
                                // Takes the last node gathered so far, which comes from this
                                // stream or, if this stream gave none, from an earlier one; at
                                // least one node must exist by this point.
                                com.belvovio.parser.internal.c.a.p.internal.html.dom.lk pageDocument = ((com.belvovio.parser.internal.c.a.p.internal.l43v.lf)nodes.get_Item(nodes.size() - 1)).lI();

                                Element head = pageDocument.querySelector("head");
                                // A page without a head element gets one appended to its document
                                // element.
                                if (head == null)
                                {
                                    head = pageDocument.createElementNS(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.le.lI, "head");
                                    pageDocument.getDocumentElement().appendChild(head);
                                }

                                HTMLTemplateElement template = (HTMLTemplateElement)pageDocument.createElementNS(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.le.lI, "template");
                                // Puts the fetched document's root into the template content and
                                // records its base URI in the BaseUrl attribute.
                                template.getContent().appendChild(doc.getDocumentElement());
                                template.setAttribute("BaseUrl", doc.getBaseURI());
                                head.appendChild(template);
                            }
                        }
                        finally
                        {
                            // The fetched document and the response are disposed whether or not
                            // the template step succeeds.
                            if (doc != null)
                            {
                                doc.dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (response != null)
                        {
                            response.dispose();
                        }
                    }
                }

                // Removing the handler keeps it out of later requests on this context; the first
                // and last nodes made by collectResources still hold it.
                context.getService(INetworkService.class).getMessageHandlers().removeItem(epubResourceHandler);
            }

            com.belvovio.parser.internal.c.a.p.internal.html.services.lf renderingDevice = configuration.getService(com.belvovio.parser.internal.c.a.p.internal.html.services.lf.class);
            // All nodes from all streams go to the rendering service in one call, in stream order.
            renderingDevice.lI(this, (com.belvovio.parser.internal.c.a.p.internal.l43v.lf[])nodes.toArray(new com.belvovio.parser.internal.c.a.p.internal.l43v.lf[0]), document, timeout.l0if());
        }
        finally
        {
            // Runs even on failure; nodes are disposed before the HTML documents, and the nested
            // finally reaches the iterator cleanup even if a node's dispose throws.
            document.lk();
            Iterator iterator = nodes.iterator();
            try
            {
                while (iterator.hasNext())
                    ((com.belvovio.parser.internal.c.a.p.internal.l43v.lf)iterator.next()).dispose();
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class))
                {
                    ((l5f)iterator).dispose();
                }
            }

            for (com.belvovio.parser.internal.c.a.p.internal.html.dom.lk item : htmlDocuments)
            {
                // Slots for streams never reached stay null and are skipped.
                if (item != null)
                {
                    item.dispose();
                }
            }
        }
    }

    /**
     * Returns the first non-null ld() reference in the loader's item order, or null when none has
     * one.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI findFirstResource(com.belvovio.parser.internal.c.a.p.internal.l38f.lt resourceLoader)
    {
        Iterator iterator = resourceLoader.lf().iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI reference = ((com.belvovio.parser.internal.c.a.p.internal.l38f.lb)iterator.next()).ld();

                if (reference != null)
                {
                    return reference;
                }
            }

            return null;
        }
        finally
        {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class))
            {
                ((l5f)iterator).dispose();
            }
        }
    }

    private void collectResources(com.belvovio.parser.internal.c.a.p.internal.html.lj context, com.belvovio.parser.internal.c.a.p.internal.l38f.lt loader, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l43v.lf> nodes, MessageHandler handler, l10j timeout)
    {
        // Gathers this stream's nodes separately so that only its own first and last nodes get
        // wrapped.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l43v.lf> list = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l43v.lf>();
        Iterator iterator = loader.lf().iterator();
        try
        {
            while (iterator.hasNext())
            {
                for (com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI reference : ((com.belvovio.parser.internal.c.a.p.internal.l38f.lb)iterator.next()).lu())
                {
                    String mimeType = l10l.lI(reference.lj(), com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt());
                    // Case 0 goes to loadXmlResource and case 1 to loadSvgResource; any other
                    // result skips the reference, so it adds no node.
                    switch (xmlMimeTypes.lI(mimeType))
                    {
                        case 0:
                            list.addItem(loadXmlResource(reference, context, timeout.l0if()));
                            break;

                        case 1:
                            list.addItem(loadSvgResource(reference, context));
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        finally
        {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(iterator, l5f.class))
            {
                ((l5f)iterator).dispose();
            }
        }

        // An empty list adds nothing. Otherwise the first node is wrapped in l43v.lI and the last
        // in l43v.lb, both with the handler: [a, b, c] becomes [lI(a), b, lb(c)], and a single [a]
        // becomes [lb(lI(a))], since both steps hit slot 0.
        if (list.size() != 0)
        {
            list.set_Item(0, new com.belvovio.parser.internal.c.a.p.internal.l43v.lI((com.belvovio.parser.internal.c.a.p.internal.l43v.lf)list.get_Item(0), handler));
            list.set_Item(list.size() - 1, new com.belvovio.parser.internal.c.a.p.internal.l43v.lb((com.belvovio.parser.internal.c.a.p.internal.l43v.lf)list.get_Item(list.size() - 1), handler));
        }

        nodes.addRange(list);
    }

    private com.belvovio.parser.internal.c.a.p.internal.l43v.lf loadSvgResource(com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI reference, com.belvovio.parser.internal.c.a.p.internal.html.lj context)
    {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(reference.lf()));
        // The parsed result is cast to SVGDocument, so a response parsed into any other type fails
        // here.
        SVGDocument document = (SVGDocument)context.lf().lI(response);

        com.belvovio.parser.internal.c.a.p.internal.l40j.lf.lI().lI(com.belvovio.parser.internal.c.a.p.internal.l40j.lf.lI().lf(this), document);

        return new com.belvovio.parser.internal.c.a.p.internal.l43v.ld(document);
    }

    private com.belvovio.parser.internal.c.a.p.internal.l43v.lf loadXmlResource(com.belvovio.parser.internal.c.a.p.internal.l38f.lb.lI reference, com.belvovio.parser.internal.c.a.p.internal.html.lj context, l10j timeout)
    {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(reference.lf()));

        com.belvovio.parser.internal.c.a.p.internal.html.lv document = (com.belvovio.parser.internal.c.a.p.internal.html.lv)context.lf().lI(response);
        // The parsed document must be an lv; an l48y.lI built on its context is added to that
        // context as the l48h.lI service before the node wraps it.
        document.getContext().addService(new com.belvovio.parser.internal.c.a.p.internal.l48y.lI((com.belvovio.parser.internal.c.a.p.internal.html.lj)document.getContext()), com.belvovio.parser.internal.c.a.p.internal.l48h.lI.class);

        // The node keeps the document together with the timeout value.
        return new com.belvovio.parser.internal.c.a.p.internal.l43v.lt(document, timeout.l0if());
    }
}
