/*
 * Models an image element: reflects its content attributes as typed properties and loads the image
 * named by a source string. updateImageData resolves the source against the document base URI and
 * serves it from the context's image cache when possible. Otherwise it queues event-loop tasks
 * that fire loadstart, pick the current or pending request slot, fetch over the network, check
 * that the bytes decode, then fire load/loadend or error/loadend. The revision counter lets newer
 * runs silence older ones, and getPresentation exposes whatever request is current.
 */
package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.services.INetworkService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Callback;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ElementName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap;

/**
 * DOM-exposed image element; the two request slots and the revision counter are shared by every
 * callback queued from updateImageData, all of which run later on the context's event loop.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLImageElement")
public class HTMLImageElement extends HTMLElement {

    /**
     * Request whose content getPresentation returns; replaced at the start of each updateImageData
     * run and whenever a finished pending request is promoted.
     */
    private ImageRequest currentRequest = new ImageRequest();
    /**
     * Holds a newer fetch while the current request still has a state other than 0 or broken, so
     * the old image stays current until the new one succeeds or fails; null when no such fetch
     * exists.
     */
    private ImageRequest pendingRequest;
    /**
     * Incremented once per updateImageData run so queued tasks can tell whether they belong to the
     * latest run.
     */
    private int algorithmRunRevision;

    public HTMLImageElement(ElementName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return this.getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        this.setAttribute("name", value);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return this.getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        this.setAttribute("align", value);
    }

    @DOMNameAttribute(name = "alt")
    public String getAlt() {
        return this.getAttributeOrDefault("alt", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "alt")
    public void setAlt(String value) {
        this.setAttribute("alt", value);
    }

    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return this.getAttributeOrDefault("border", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        this.setAttribute("border", value);
    }

    @DOMNameAttribute(name = "height")
    public float getHeight() {
        // Reflected as a float with default 0; the third argument is a pattern of digits with an
        // optional fractional part, applied as getAttributeOrDefault defines.
        return this.getAttributeOrDefault("height", 0.0F, "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(float value) {
        this.setAttribute("height", value);
    }

    @DOMNameAttribute(name = "hspace")
    public int getHspace() {
        // Integer reflection with default 0; vspace below follows the same rule.
        return this.getAttributeOrDefault("hspace", 0);
    }

    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value) {
        this.setAttribute("hspace", value);
    }

    @DOMNameAttribute(name = "isMap")
    public boolean isMap() {
        // Boolean attribute: true when "ismap" is present at all, whatever its value.
        return hasAttribute("ismap");
    }

    @DOMNameAttribute(name = "isMap")
    public void setMap(boolean value) {
        // Adds "ismap" when value is true and removes it when false.
        toggleAttribute("ismap", value);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        // The camelCase DOM name maps to the lowercase content attribute "longdesc", as useMap
        // maps to "usemap".
        return this.getAttributeOrDefault("longdesc", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        this.setAttribute("longdesc", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return this.getAttributeOrDefault("src", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        this.setAttribute("src", value);
    }

    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return this.getAttributeOrDefault("usemap", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        this.setAttribute("usemap", value);
    }

    @DOMNameAttribute(name = "vspace")
    public int getVspace() {
        return this.getAttributeOrDefault("vspace", 0);
    }

    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value) {
        this.setAttribute("vspace", value);
    }

    @DOMNameAttribute(name = "width")
    public float getWidth() {
        return this.getAttributeOrDefault("width", 0.0F, "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(float value) {
        this.setAttribute("width", value);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Drops the image bytes of both slots before the base disposal; clearContent nulls only
        // the content, so URL and state stay as they were.
        if (this.currentRequest != null) {
            this.currentRequest.clearContent();
        }
        if (this.pendingRequest != null) {
            this.pendingRequest.clearContent();
        }
        super.dispose(disposing);
    }

    public void updateImageData(String value) {
        // Image loading is switched off by the document's security flags
        if ((nodeDocument.getContext().getSecurity() & 0x800) == 2048) {
            return;
        }

        // The revision and the other captured values sit in one-element arrays so the anonymous
        // callbacks can read them; e.g. two quick calls capture 1 and 2, and when the first run's
        // task executes the counter is 2, so that task returns at once.
        final int[] revision = {++this.algorithmRunRevision};
        // Every run starts from an empty current request (state 0), so the slot checks inside the
        // queued task see a fresh request unless another run or a cache hit has replaced it.
        this.currentRequest = new ImageRequest();
        final HtmlContext[] context = {(HtmlContext) this.getOwnerDocument().getContext()};
        final String[] src = {null};
        Float scale = null;
        // A null or empty value leaves src null, which skips the cache lookup and makes the queued
        // task report an error; scale is set to 1 only for a non-empty source.
        if (!StringHelper.isNullOrEmpty(value)) {
            src[0] = value;
            scale = new Float(1.0f);
        }
        if (src[0] != null) {
            String href = null;
            try {
                // Resolves relative to the document base URI; the resulting href is the cache key,
                // the same key the success path stores under.
                href = context[0].getService(INetworkService.class).getUrlResolver().resolve(getOwnerDocument().getBaseURI(), src[0]).getHref();
                final String key = href;
                // On a cache hit, the content is copied from the cached request into a fresh
                // current request, and a load event is queued. The queued run below is skipped.
                if (context[0].getImageCache().contains(key)) {
                    // On a cache hit, both slots are cleared and the pending slot dropped before a
                    // new current request is built, so an earlier fetch still in flight no longer
                    // matches either slot.
                    this.currentRequest.clearContent();
                    if (this.pendingRequest != null) {
                        this.pendingRequest.clearContent();
                    }
                    this.pendingRequest = null;
                    this.currentRequest = new ImageRequest();
                    this.currentRequest.setState((byte) 2);
                    this.currentRequest.setUrl(href);
                    // The new request gets the cached entry's byte array reference, and
                    // clearContent only drops a reference, so clearing this element later leaves
                    // the cached bytes intact.
                    this.currentRequest.setContent(((ImageRequest) context[0].getImageCache().get(key)).getContent());
                    this.currentRequest.setScale(scale);
                    // Load is posted rather than dispatched here, so listeners run on the event
                    // loop after updateImageData returns; no loadstart or loadend is fired on this
                    // path.
                    context[0].getEventLoop().post(new Callback() {
                        @Override
                        public void invoke(Object o) {
                            Event.EventInit ei = new Event.EventInit();
                            ei.setBubbles(true);
                            dispatchEvent(new Event("load", ei));
                        }
                    }, 4);
                    return;
                }
            } catch (RuntimeException ex) {
            }
        }
        // A resolution failure in the lookup above is swallowed, and control reaches this queued
        // run, which resolves again, fails the same way and fires error then loadend.
        final ImageRequest[] newRequest = {null};
        // Main task of the algorithm; every later step (fetch, validation, events) is queued from
        // inside it.
        context[0].getEventLoop().post(new Callback() {
            @Override
            public void invoke(Object o) {
                // A newer run of the algorithm has superseded this one
                if (revision[0] != algorithmRunRevision) {
                    return;
                }
                // Empty source: the current request becomes broken (3), both slots lose their
                // content, and a bubbling error fires with no loadstart or loadend.
                if (src[0] == null) {
                    currentRequest.setState((byte) 3);
                    currentRequest.clearContent();
                    if (pendingRequest != null) {
                        pendingRequest.clearContent();
                    }
                    pendingRequest = null;
                    context[0].getEventLoop().post(new Callback() {
                        @Override
                        public void invoke(Object o) {
                            // The URL is cleared only when the error task runs, not when the state
                            // changes.
                            currentRequest.setUrl(StringHelper.EMPTY);
                            Event.EventInit ei = new Event.EventInit();
                            ei.setBubbles(true);
                            HTMLImageElement.this.dispatchEvent(new Event("error", ei));
                        }
                    }, 4);
                    return;
                }

                // Loadstart is queued before the URL is resolved, so it fires even when resolution
                // fails below.
                context[0].getEventLoop().post(new Callback() {
                    @Override
                    public void invoke(Object o) {
                        Event.EventInit ei = new Event.EventInit();
                        ei.setBubbles(true);
                        HTMLImageElement.this.dispatchEvent(new Event("loadstart", ei));
                    }
                }, 4);

                String h;
                try {
                    // Resolved again inside the task because the base URI may have changed since
                    // the call.
                    h = context[0].getService(INetworkService.class).getUrlResolver().resolve(HTMLImageElement.this.getOwnerDocument().getBaseURI(), src[0]).getHref();
                } catch (RuntimeException ex) {
                    HTMLImageElement.this.currentRequest.setState((byte) 3);
                    HTMLImageElement.this.currentRequest.clearContent();
                    if (HTMLImageElement.this.pendingRequest != null) {
                        HTMLImageElement.this.pendingRequest.clearContent();
                    }
                    HTMLImageElement.this.pendingRequest = null;
                    context[0].getEventLoop().post(new Callback() {
                        @Override
                        public void invoke(Object o) {
                            Event.EventInit ei = new Event.EventInit();
                            ei.setBubbles(true);
                            dispatchEvent(new Event("error", ei));
                            ei = new Event.EventInit();
                            ei.setBubbles(true);
                            dispatchEvent(new Event("loadend", ei));
                        }
                    }, 4);
                    return;
                }

                // A pending fetch for the same URL is already under way and will finish the job,
                // so this run fires nothing more.
                if (HTMLImageElement.this.pendingRequest != null && StringHelper.equals(HTMLImageElement.this.pendingRequest.getUrl(), h)) {
                    return;
                }
                // Same URL already current with state 1: any pending content is discarded and no
                // new fetch is made.
                if (StringHelper.equals(HTMLImageElement.this.currentRequest.getUrl(), h) && (HTMLImageElement.this.currentRequest.getState() & 255) == 1) {
                    if (HTMLImageElement.this.pendingRequest != null) {
                        HTMLImageElement.this.pendingRequest.clearContent();
                    }
                    return;
                }

                // The old pending request's bytes are dropped before it is replaced by the new
                // request below.
                if (HTMLImageElement.this.pendingRequest != null) {
                    HTMLImageElement.this.pendingRequest.clearContent();
                }

                newRequest[0] = new ImageRequest();
                newRequest[0].setUrl(h);
                // The byte is masked with 255 to compare it as unsigned; if the current state is
                // neither 0 nor broken (3), the new request waits in the pending slot, otherwise
                // it becomes current at once.
                if ((0 != (HTMLImageElement.this.currentRequest.getState() & 255)) && ((ImageRequest.STATE_BROKEN & 255) != (HTMLImageElement.this.currentRequest.getState() & 255))) {
                    HTMLImageElement.this.pendingRequest = newRequest[0];
                } else {
                    HTMLImageElement.this.currentRequest = newRequest[0];
                }

                // Marks the document as having an image load outstanding; both completion tasks
                // clear this flag.
                nodeDocument.flags.setFlag(Node.NodeFlags.PENDING_LOAD);
                // The fetch runs in a later task; its result is handed back to the event loop
                // through separate posted tasks.
                context[0].getEventLoop().postLater(new Callback() {
                    @Override
                    public void invoke(Object o) {
                        try {
                            // Response and request are disposed in nested finally blocks, so both
                            // are released even when reading the content throws.
                            RequestMessage request = new RequestMessage(newRequest[0].getUrl());
                            try {
                                ResponseMessage response = context[0].getNetwork().send(request);
                                try {
                                    // A non-success response leaves content null, and so does any
                                    // RuntimeException caught below; both end in the failure
                                    // branch.
                                    if (response.isSuccess()) {
                                        newRequest[0].setMimeType(response.getHeaders().getContentType().getMediaType());
                                        newRequest[0].setContent(response.getContent().readAsByteArray());
                                    }
                                } finally {
                                    if (response != null) {
                                        response.dispose();
                                    }
                                }
                            } finally {
                                if (request != null) {
                                    request.dispose();
                                }
                            }
                        } catch (RuntimeException ex) {
                        }

                        // Failure: the new request is broken, both slots lose their bytes, and a
                        // failed pending request is promoted so the current slot reports the
                        // failure.
                        if (newRequest[0].getContent() == null) {
                            newRequest[0].setState((byte) 3);
                            currentRequest.clearContent();
                            if (pendingRequest != null) {
                                pendingRequest.clearContent();
                            }
                            if (newRequest[0] == pendingRequest) {
                                HTMLImageElement.this.currentRequest = HTMLImageElement.this.pendingRequest;
                                HTMLImageElement.this.pendingRequest = null;
                            }
                            context[0].getEventLoop().post(new Callback() {
                                @Override
                                public void invoke(Object o) {
                                    nodeDocument.flags.clearFlag(Node.NodeFlags.PENDING_LOAD);
                                    // These events come from Event.createEvent, unlike the
                                    // bubbling EventInit events used elsewhere in this method.
                                    HTMLImageElement.this.dispatchEvent(Event.createEvent("error"));
                                    dispatchEvent(Event.createEvent("loadend"));
                                }
                            }, 4);
                            return;
                        }

                        // Success path runs on the event loop; the flag is cleared before the
                        // early returns so it is never left set.
                        context[0].getEventLoop().post(new Callback() {
                            @Override
                            public void invoke(Object o) {
                                nodeDocument.flags.clearFlag(Node.NodeFlags.PENDING_LOAD);
                                // An aborted or closing context ends the load silently, with no
                                // events and no cache entry.
                                if (context[0].getOptions().isAborted() || context[0].getOptions().isClosing()) {
                                    return;
                                }
                                // If the current request was marked broken meanwhile, this fetched
                                // result is discarded without events.
                                if ((ImageRequest.STATE_BROKEN & 255) == (HTMLImageElement.this.currentRequest.getState() & 255) || newRequest[0] == null) {
                                    return;
                                }

                                try {
                                    // Check that the content decodes to a bitmap with non-zero size
                                    if (!MimeType.op_Equality(newRequest[0].getMimeType(), com.belvovio.parser.internal.c.a.p.internal.html.dom.MimeTypes.Image.VECTOR)) {
                                        MemoryStream m = new MemoryStream(newRequest[0].getContent());
                                        try {
                                            Bitmap b = new Bitmap(m);
                                            try {
                                                // A bitmap that decodes to zero width or height is
                                                // treated like an undecodable one: the exception
                                                // goes to the catch below.
                                                if (b.getWidth() == 0 || b.getHeight() == 0) {
                                                    throw com.belvovio.parser.internal.c.a.p.internal.exceptions.ExceptionFactory.invalidImage();
                                                }
                                            } finally {
                                                if (b != null) {
                                                    b.dispose();
                                                }
                                            }
                                        } finally {
                                            if (m != null) {
                                                m.dispose();
                                            }
                                        }
                                    }

                                    // Whichever slot holds the new request is marked state 1
                                    // before any promotion.
                                    if (newRequest[0] == HTMLImageElement.this.pendingRequest) {
                                        newRequest[0].setState((byte) 1);
                                    }
                                    if (newRequest[0] == HTMLImageElement.this.currentRequest) {
                                        newRequest[0].setState((byte) 1);
                                    }
                                    // A successful pending request replaces the current one, whose
                                    // bytes are dropped first.
                                    if (newRequest[0] == HTMLImageElement.this.pendingRequest) {
                                        currentRequest.clearContent();
                                        HTMLImageElement.this.currentRequest = pendingRequest;
                                        HTMLImageElement.this.pendingRequest = null;
                                    }
                                    // Every successful request ends in state 2, the same value a
                                    // cache hit starts with.
                                    newRequest[0].setState((byte) 2);
                                    // The cache is keyed by the fetched URL, and the value is the
                                    // fetched request. A later element
                                    // with the same resolved URL copies its content from this
                                    // entry.
                                    context[0].getImageCache().put(newRequest[0].getUrl(), newRequest[0]);
                                    // A request no longer current (another run replaced the slot)
                                    // is still cached but fires no load or loadend.
                                    if (newRequest[0] != HTMLImageElement.this.currentRequest) {
                                        return;
                                    }

                                    Event.EventInit ei = new Event.EventInit();
                                    ei.setBubbles(true);
                                    dispatchEvent(new Event("load", ei));
                                    ei = new Event.EventInit();
                                    ei.setBubbles(true);
                                    dispatchEvent(new Event("loadend", ei));
                                } catch (RuntimeException ex) {
                                    // Invalid image: a failed pending request is promoted with its
                                    // bytes cleared; otherwise only the current request's bytes
                                    // are dropped.
                                    if (newRequest[0] == HTMLImageElement.this.pendingRequest) {
                                        if (currentRequest != null) {
                                            currentRequest.clearContent();
                                        }
                                        if (pendingRequest != null) {
                                            pendingRequest.clearContent();
                                        }
                                        HTMLImageElement.this.currentRequest = pendingRequest;
                                        HTMLImageElement.this.pendingRequest = null;
                                    } else {
                                        currentRequest.clearContent();
                                    }
                                    // After either branch the current slot is marked broken (3)
                                    // before error and loadend fire.
                                    if (currentRequest != null) {
                                        currentRequest.setState((byte) 3);
                                    }

                                    Event.EventInit ei = new Event.EventInit();
                                    ei.setBubbles(true);
                                    dispatchEvent(new Event("error", ei));
                                    ei = new Event.EventInit();
                                    ei.setBubbles(true);
                                    dispatchEvent(new Event("loadend", ei));
                                }
                            }
                        }, 4);
                    }
                });
            }
        }, 2);
    }

    public HTMLImageElement.ImageRequest getPresentation() {
        // Returns the live current request, which later runs of the algorithm may replace or
        // alter.
        return this.currentRequest;
    }

    /**
     * Per-load record holding state, resolved URL, response media type, raw bytes and an optional
     * scale; the image cache stores these records keyed by URL.
     */
    public static class ImageRequest {

        /**
         * State codes are stored in the byte field below; the element compares them through a 255
         * mask.
         */
        public static final int STATE_EMPTY = 0;
        public static final int STATE_COMPLETED = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_BROKEN = 3;
        /**
         * Defaults to 0 (STATE_EMPTY) for a new request.
         */
        private byte state;
        private String url;
        private MimeType mimeType;
        private byte[] content;
        /**
         * Null until set; only the cache-hit path assigns it.
         */
        private Float scale = null;

        public byte getState() {
            return state;
        }
        public void setState(byte state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }

        public MimeType getMimeType() {
            return mimeType;
        }
        public void setMimeType(MimeType mimeType) {
            this.mimeType = mimeType;
        }

        public byte[] getContent() {
            return content;
        }
        public void setContent(byte[] content) {
            this.content = content;
        }

        public Float getScale() {
            return this.scale;
        }
        public void setScale(Float scale) {
            this.scale = scale;
        }

        public void clearContent() {
            // Only the byte reference is cleared; URL, media type, state and scale are kept.
            setContent((byte[]) null);
        }
    }
}
