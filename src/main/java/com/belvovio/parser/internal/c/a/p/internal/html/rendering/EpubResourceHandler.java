/*
 * Answers network requests from an EPUB loader and caches the bytes of each answer by the request
 * href, so within one handler the loader is asked at most once per href it resolves. The
 * constructor registers a ProtocolMessageFilter for the protocol of epubBaseUrl. invoke tries the
 * cache first; on a miss it asks the loader for an entry, reads the bytes and caches them. Either
 * way it builds a 200 response typed through MimeType.fromFileExtension and passes on to next,
 * while an unresolved request gets a 400 and the chain stops there.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering;

import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ByteArrayContent;
import com.belvovio.parser.internal.c.a.p.internal.html.net.INetworkOperationContext;
import com.belvovio.parser.internal.c.a.p.internal.html.net.MessageHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.messagefilters.ProtocolMessageFilter;

/**
 * Handles EPUB specific resources inside a Web request.
 */
public class EpubResourceHandler extends MessageHandler {
    public static final Url epubBaseUrl = new Url("epub://");
    private static final String NoResourceMessage = "No resource found.";

    private com.belvovio.parser.internal.c.a.p.internal.l38f.lt resourceLoader;
    /**
     * Keyed by the request href; entries are only ever added, so each resolved resource stays for
     * the life of this handler.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, byte[]> cache;

    public EpubResourceHandler(com.belvovio.parser.internal.c.a.p.internal.l38f.lt loader) {
        cache = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
        getFilters().addItem(new ProtocolMessageFilter(epubBaseUrl.getProtocol()));
        resourceLoader = loader;
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        // The one-slot array serves as the out parameter that tryGetValue fills.
        byte[][] cached = {null};
        boolean found = cache.tryGetValue(context.getRequest().getRequestUri().getHref(), cached);
        byte[] content = cached[0];
        if (found) {
            context.setResponse(new ResponseMessage(200));
            context.getResponse().setRequest(context.getRequest());
            context.getResponse().setContent(new ByteArrayContent(content));
            context.getResponse().getHeaders().getContentType().setMediaType(MimeType.fromFileExtension(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1y.lI(context.getRequest().getRequestUri().getHref())));
            next(context);
            return;
        }

        com.belvovio.parser.internal.c.a.p.internal.l38f.lj entry = resourceLoader.lI(context.getRequest().getRequestUri());

        // A null entry gives a 400 with a fixed text body, no request link or media type, no call
        // to next, and nothing cached, so the same href goes to the loader again next time.
        if (entry == null) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse().setContent(new ByteArrayContent(com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lI.lj(NoResourceMessage)));
            return;
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j memory = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(entry.lI(),
                com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j.class);

        byte[] resource = null;
        if (memory != null) {
            resource = memory.lt();
        } else {
            resource = new byte[(int) entry.lI().getLength()];
            // Reading from position 0 fills the buffer from the start of the entry stream,
            // wherever earlier reads left it.
            entry.lI().setPosition(0);
            // fill the buffer from the entry stream
            int offset = 0;
            while (offset < resource.length) {
                int count = entry.lI().read(resource, offset, resource.length - offset);
                // A read of 0 or less ends the loop early and leaves the rest of the buffer zero;
                // for example, with length 10, reads of 6 then 4 move offset to 6, then to 10, and
                // the loop stops.
                if (count <= 0) {
                    break;
                }
                offset += count;
            }
        }

        cache.set_Item(context.getRequest().getRequestUri().getHref(), resource);
        context.setResponse(new ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        context.getResponse().setContent(new ByteArrayContent(resource));
        context.getResponse().getHeaders().getContentType().setMediaType(MimeType.fromFileExtension(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1y.lI(context.getRequest().getRequestUri().getHref())));
        next(context);
    }
}
