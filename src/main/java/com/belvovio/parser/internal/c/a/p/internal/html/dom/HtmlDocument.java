/*
 * Implements a DOM document node that holds a page tree, creates nodes, answers lookups and loads
 * its own content through a navigation pipeline. Each public navigate overload builds a
 * NavigationRequest. The private navigate removes and disposes the old children, then on the
 * context's microtask queue fetches a response if none was supplied, resolves the character
 * encoding and runs an HtmlStreamParser, which write and writeln feed afterwards. LoadWaiter ties
 * the end of a load to the window's load event and disposes the response, plus the request when
 * its flag says so. Fields such as encoding, lsParser and location start null and are filled by
 * this pipeline or by callers, so members that read them need it to have run first.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.core.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.disposing.DisposeGuard;
import com.belvovio.parser.internal.c.a.p.internal.disposing.DisposeGuardFactory;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.DomExceptions;
import com.belvovio.parser.internal.c.a.p.internal.html.EncodingRegistry;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlPage;
import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.html.NameNormalizer;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.FilteredCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.StyleSheetCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IDocumentStyle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IStyleSheetList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.DOMEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.EventListenerOptions;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IDocumentEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.NavigationEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.IDocumentTraversal;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.NodeIteratorImpl;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.TreeWalkerImpl;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.ChildrenFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.ClassNameFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.IdFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.NamespaceFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathEvaluator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathResult;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingDevice;
import com.belvovio.parser.internal.c.a.p.internal.html.services.EventListenerFactory;
import com.belvovio.parser.internal.c.a.p.internal.html.services.INetworkService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IUserAgentService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.ParserInputService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.XPathService;
import com.belvovio.parser.internal.c.a.p.internal.html.window.IWindow;
import com.belvovio.parser.internal.c.a.p.internal.html.window.Location;
import com.belvovio.parser.internal.c.a.p.internal.interop.Delegate2;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.loading.HtmlStreamParser;
import com.belvovio.parser.internal.c.a.p.internal.loading.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Delegate;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Directory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.CookieContainer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.naming.NameTable;
import com.belvovio.parser.internal.c.a.p.internal.parser.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.parser.EncodingSniffer;
import com.belvovio.parser.internal.c.a.p.internal.tokens.ParserBase;
import com.belvovio.parser.internal.c.a.p.internal.requests.RequestFactory;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleContainer;
import com.belvovio.parser.internal.c.a.p.internal.taskhelpers.TaskHelper;
import com.belvovio.parser.internal.c.a.p.internal.tasks.Task;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskBase;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.useragent.UserAgentSettings;
import com.belvovio.parser.internal.c.a.p.internal.utils.CollectionHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.validation.NameValidator;

import java.util.Iterator;

/**
 * Exposed to script as "Document". Besides tree structure it brings node creation, traversal,
 * XPath, style and event-creation entry points together on one object, with per-event handler
 * properties mapped onto its own listener registry.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "Document")
public class HtmlDocument extends Node implements INonElementParentNode, IParentNode, IDocumentStyle, IDocumentEvent,
        IDocumentTraversal, IXPathEvaluator {
    /**
     * readyState string values. setReadyState stores whatever string it is given and does not
     * check it against these three.
     */
    public static final String READY_STATE_LOADING = "loading";
    public static final String READY_STATE_INTERACTIVE = "interactive";
    public static final String READY_STATE_COMPLETE = "complete";
    /**
     * Package-private so the static nested resolver classes can reach services through it.
     * getContext, getBrowsingContext and getDefaultView all return this object or read from it,
     * and dispose disposes it before the base node.
     */
    final HtmlContext context;
    private final StyleContainer styleContainer;
    /**
     * One cookie store per document, created in the constructor and handed out unchanged by
     * getCookies.
     */
    private final CookieContainer cookieContainer;
    private final IStyleSheetList styleSheets;
    /**
     * Re-entry guard for dispose: while it reports disposing or disposed, a nested or repeated
     * dispose call returns at once.
     */
    private final DisposeGuard disposable = DisposeGuardFactory.create();
    /**
     * Backing store for readyState. It is created last in the constructor, bound to this node
     * under the name ReadyState and the event type readystatechange.
     */
    private final RawDataSettings2<String> readyState;
    public long revision;
    /**
     * The str* names below are each assigned once in the constructor from the shared
     * DomConstants.nameTable. getNodeName returns strDocumentName.
     */
    public String strCDataSectionName;
    public String strCommentName;
    public String strDocumentFragmentName;
    public String strDocumentName;
    public String strEntityName;
    public String strTextName;
    public String strReservedXml;
    public String strReservedXmlns;
    public String strReservedXhtmlns;
    public String strSignificantWhitespaceName;
    public String strSpace;
    public String strXml;
    public String strXmlns;
    public ScriptElement PendingRarsingBlockingScript;
    public ScriptElement CurrentScript;
    public int IgnoreDestructiveWritesCounter;
    /**
     * Assigned as a side effect of building OnReadyStateChange below. Field initializers run in
     * textual order, so this stays null until that initializer has run during construction.
     */
    public DOMEventHandler OnReadyStateChangeDelegate;
    /**
     * Each event property below wraps add and remove of listeners for one event type on this
     * document. The *Delegate field invokes every handler in the property's own handlers list, in
     * list order. Of the properties, only readystatechange and load register with capture set.
     * Every removal passes the same capture flag as the matching registration.
     */
    public Delegate2<DOMEventHandler> OnReadyStateChange = new Delegate2() {
        {
            // Runs when the anonymous Delegate2 is constructed, during HtmlDocument field
            // initialization. It writes the outer document's field, not a field of the Delegate2.
            OnReadyStateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    // Calls handlers in the iteration order of the inherited handlers collection.
                    // There is no try block, so an exception from one handler propagates and the
                    // remaining handlers do not run for that event.
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers with capture true, and remove below passes capture true as well.
        public void add(DOMEventHandler handler) {
            EventListenerOptions options = new EventListenerOptions();
            options.setCapture(true);
            addEventListener("readystatechange", handler, options);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("readystatechange", handler, true);
        }

        // Bridges the untyped Delegate2 API to the typed add above. A Delegate that is not a
        // DOMEventHandler fails here with ClassCastException before any listener is registered.
        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        // Casts and forwards to the typed remove. The cast happens first, so a wrong type throws
        // without touching any registration.
        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker that walks OnAbort's handlers list. It is assigned by OnAbort's initializer just
     * below, so reading it earlier in construction yields null.
     */
    public DOMEventHandler OnAbortDelegate;
    public Delegate2<DOMEventHandler> OnAbort = new Delegate2() {
        {
            OnAbortDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers for "abort" on this document with capture false, and the matching remove
        // passes false as well.
        public void add(DOMEventHandler handler) {
            addEventListener("abort", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("abort", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Filled in by OnBlur's instance initializer when the property object is built, and not
     * reassigned anywhere in this class.
     */
    public DOMEventHandler OnBlurDelegate;
    public Delegate2<DOMEventHandler> OnBlur = new Delegate2() {
        {
            OnBlurDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Hands the handler to the node's addEventListener under "blur". The handlers list walked
        // by OnBlurDelegate is not changed by this call.
        public void add(DOMEventHandler handler) {
            addEventListener("blur", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("blur", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Walks OnCancel's handlers on the calling thread, one after another, passing each the same
     * sender and event.
     */
    public DOMEventHandler OnCancelDelegate;
    public Delegate2<DOMEventHandler> OnCancel = new Delegate2() {
        {
            OnCancelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Uses the plain boolean overload, whereas readystatechange and load build an
        // EventListenerOptions object with capture set.
        public void add(DOMEventHandler handler) {
            addEventListener("cancel", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("cancel", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Assigned once when OnCanplay is constructed. Handler order follows that property's handlers
     * collection.
     */
    public DOMEventHandler OnCanplayDelegate;
    public Delegate2<DOMEventHandler> OnCanplay = new Delegate2() {
        {
            OnCanplayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // The registered type is the all-lowercase "canplay"; the capitalisation in the property
        // name does not reach the listener registry.
        public void add(DOMEventHandler handler) {
            addEventListener("canplay", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("canplay", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnCanPlayThrough. A handler that throws ends the loop, so later handlers in the
     * list miss that event.
     */
    public DOMEventHandler OnCanPlayThroughDelegate;
    public Delegate2<DOMEventHandler> OnCanPlayThrough = new Delegate2() {
        {
            OnCanPlayThroughDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "canplaythrough" without capture. How a second add of the same handler is
        // treated is left to addEventListener.
        public void add(DOMEventHandler handler) {
            addEventListener("canplaythrough", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("canplaythrough", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Set by the initializer of OnChange, which can reach the enclosing document's field because
     * the property is an anonymous inner class.
     */
    public DOMEventHandler OnChangeDelegate;
    public Delegate2<DOMEventHandler> OnChange = new Delegate2() {
        {
            OnChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Both add overloads end up here; the Delegate overload below first casts its argument to
        // DOMEventHandler.
        public void add(DOMEventHandler handler) {
            addEventListener("change", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("change", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Loops with an explicit Iterator, so if a handler changes OnClick's handlers list during the
     * call, that collection's own iterator rules decide what happens.
     */
    public DOMEventHandler OnClickDelegate;
    public Delegate2<DOMEventHandler> OnClick = new Delegate2() {
        {
            OnClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "click" on this document node in the non-capture phase.
        public void add(DOMEventHandler handler) {
            addEventListener("click", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("click", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        // Casts and forwards. A Delegate of another type throws ClassCastException before anything
        // is removed.
        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnCueChange, created in its initializer. The sender and event reach every
     * handler unchanged.
     */
    public DOMEventHandler OnCueChangeDelegate;
    public Delegate2<DOMEventHandler> OnCueChange = new Delegate2() {
        {
            OnCueChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Listens for "cuechange" with capture false; remove must use the same flag to undo it.
        public void add(DOMEventHandler handler) {
            addEventListener("cuechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("cuechange", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Holds the loop over OnDblClick's handlers and exists only once that property has been
     * initialized.
     */
    public DOMEventHandler OnDblClickDelegate;
    public Delegate2<DOMEventHandler> OnDblClick = new Delegate2() {
        {
            OnDblClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // The type string is "dblclick", all lowercase, with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("dblclick", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("dblclick", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnDurationChange. It has the same shape as the other *Delegate fields and is
     * reassigned nowhere in this class.
     */
    public DOMEventHandler OnDurationChangeDelegate;
    public Delegate2<DOMEventHandler> OnDurationChange = new Delegate2() {
        {
            OnDurationChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "durationchange" with capture false, paired with the remove below.
        public void add(DOMEventHandler handler) {
            addEventListener("durationchange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("durationchange", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Assigned by OnEmptied's initializer. Each call walks the current contents of that property's
     * handlers list.
     */
    public DOMEventHandler OnEmptiedDelegate;
    public Delegate2<DOMEventHandler> OnEmptied = new Delegate2() {
        {
            OnEmptiedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "emptied" on the document with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("emptied", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("emptied", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnEnded's handlers, built during field initialization of the document.
     */
    public DOMEventHandler OnEndedDelegate;
    public Delegate2<DOMEventHandler> OnEnded = new Delegate2() {
        {
            OnEndedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Type "ended", non-capture. Register and unregister use the same type and flag.
        public void add(DOMEventHandler handler) {
            addEventListener("ended", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("ended", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnError. This document-level "error" registration is separate from the onError
     * action chained onto the load task in navigate.
     */
    public DOMEventHandler OnErrorDelegate;
    public Delegate2<DOMEventHandler> OnError = new Delegate2() {
        {
            OnErrorDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "error" with capture false on this document node.
        public void add(DOMEventHandler handler) {
            addEventListener("error", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("error", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnFocus, assigned by the initializer that follows.
     */
    public DOMEventHandler OnFocusDelegate;
    public Delegate2<DOMEventHandler> OnFocus = new Delegate2() {
        {
            OnFocusDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Like OnBlur, "focus" registers without capture, unlike the readystatechange and load
        // properties.
        public void add(DOMEventHandler handler) {
            addEventListener("focus", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("focus", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnInput's handlers; every handler receives the same sender and event objects.
     */
    public DOMEventHandler OnInputDelegate;
    public Delegate2<DOMEventHandler> OnInput = new Delegate2() {
        {
            OnInputDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "input" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("input", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("input", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Assigned by OnInvalid's initializer and left unchanged afterwards in this class.
     */
    public DOMEventHandler OnInvalidDelegate;
    public Delegate2<DOMEventHandler> OnInvalid = new Delegate2() {
        {
            OnInvalidDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "invalid", non-capture, with the same flag used by remove.
        public void add(DOMEventHandler handler) {
            addEventListener("invalid", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("invalid", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnKeyDown. Handlers run synchronously in list order.
     */
    public DOMEventHandler OnKeyDownDelegate;
    public Delegate2<DOMEventHandler> OnKeyDown = new Delegate2() {
        {
            OnKeyDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "keydown" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("keydown", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keydown", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnKeyPress, built as the property object is constructed.
     */
    public DOMEventHandler OnKeyPressDelegate;
    public Delegate2<DOMEventHandler> OnKeyPress = new Delegate2() {
        {
            OnKeyPressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "keypress" without capture.
        public void add(DOMEventHandler handler) {
            addEventListener("keypress", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keypress", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnKeyUp. An exception from any handler propagates out of invoke.
     */
    public DOMEventHandler OnKeyUpDelegate;
    public Delegate2<DOMEventHandler> OnKeyUp = new Delegate2() {
        {
            OnKeyUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "keyup"; removal below uses the same false flag.
        public void add(DOMEventHandler handler) {
            addEventListener("keyup", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keyup", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnLoad. Its add registers on this document, whereas LoadWaiter registers its own
     * load listener on the window object.
     */
    public DOMEventHandler OnLoadDelegate;
    public Delegate2<DOMEventHandler> OnLoad = new Delegate2() {
        {
            OnLoadDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers with capture true, and remove below passes capture true as well.
        public void add(DOMEventHandler handler) {
            EventListenerOptions options = new EventListenerOptions();
            options.setCapture(true);
            addEventListener("load", handler, options);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("load", handler, true);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        // Casts to DOMEventHandler and forwards to the typed remove, which detaches the
        // capture-phase "load" listener.
        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnLoadedData, assigned by the initializer below.
     */
    public DOMEventHandler OnLoadedDataDelegate;
    public Delegate2<DOMEventHandler> OnLoadedData = new Delegate2() {
        {
            OnLoadedDataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "loadeddata" with capture false; unlike OnLoad, this property uses the boolean
        // overload.
        public void add(DOMEventHandler handler) {
            addEventListener("loadeddata", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadeddata", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnLoadedMetadata. The field is public and non-final, so outside code can replace
     * it.
     */
    public DOMEventHandler OnLoadedMetadataDelegate;
    public Delegate2<DOMEventHandler> OnLoadedMetadata = new Delegate2() {
        {
            OnLoadedMetadataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "loadedmetadata" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("loadedmetadata", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadedmetadata", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnLoadStart, created during construction.
     */
    public DOMEventHandler OnLoadStartDelegate;
    public Delegate2<DOMEventHandler> OnLoadStart = new Delegate2() {
        {
            OnLoadStartDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // The type is "loadstart", registered non-capture, with no link to the navigation
        // pipeline's own load handling.
        public void add(DOMEventHandler handler) {
            addEventListener("loadstart", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadstart", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseDown's handlers list.
     */
    public DOMEventHandler OnMouseDownDelegate;
    public Delegate2<DOMEventHandler> OnMouseDown = new Delegate2() {
        {
            OnMouseDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mousedown" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("mousedown", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mousedown", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseEnter, assigned by its initializer.
     */
    public DOMEventHandler OnMouseEnterDelegate;
    public Delegate2<DOMEventHandler> OnMouseEnter = new Delegate2() {
        {
            OnMouseEnterDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mouseenter" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("mouseenter", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseenter", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseLeave; handlers run in list order.
     */
    public DOMEventHandler OnMouseLeaveDelegate;
    public Delegate2<DOMEventHandler> OnMouseLeave = new Delegate2() {
        {
            OnMouseLeaveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mouseleave"; the remove below passes the same false.
        public void add(DOMEventHandler handler) {
            addEventListener("mouseleave", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseleave", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseMove, built during field initialization.
     */
    public DOMEventHandler OnMouseMoveDelegate;
    public Delegate2<DOMEventHandler> OnMouseMove = new Delegate2() {
        {
            OnMouseMoveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mousemove" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("mousemove", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mousemove", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseOut's handlers list.
     */
    public DOMEventHandler OnMouseOutDelegate;
    public Delegate2<DOMEventHandler> OnMouseOut = new Delegate2() {
        {
            OnMouseOutDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mouseout" without capture.
        public void add(DOMEventHandler handler) {
            addEventListener("mouseout", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseout", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseOver, assigned by the following initializer.
     */
    public DOMEventHandler OnMouseOverDelegate;
    public Delegate2<DOMEventHandler> OnMouseOver = new Delegate2() {
        {
            OnMouseOverDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mouseover" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("mouseover", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseover", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseUp; an exception in one handler stops the loop.
     */
    public DOMEventHandler OnMouseUpDelegate;
    public Delegate2<DOMEventHandler> OnMouseUp = new Delegate2() {
        {
            OnMouseUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "mouseup" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("mouseup", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseup", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnMouseWheel, though the event type that property registers is "wheel".
     */
    public DOMEventHandler OnMouseWheelDelegate;
    public Delegate2<DOMEventHandler> OnMouseWheel = new Delegate2() {
        {
            OnMouseWheelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // The registered type is "wheel", not a name derived from the property, so these handlers
        // answer "wheel" events; remove uses the same string.
        public void add(DOMEventHandler handler) {
            addEventListener("wheel", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("wheel", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnPause's handlers.
     */
    public DOMEventHandler OnPauseDelegate;
    public Delegate2<DOMEventHandler> OnPause = new Delegate2() {
        {
            OnPauseDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "pause" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("pause", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("pause", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnPlay, assigned when OnPlay is built.
     */
    public DOMEventHandler OnPlayDelegate;
    public Delegate2<DOMEventHandler> OnPlay = new Delegate2() {
        {
            OnPlayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "play"; "playing" belongs to the separate OnPlaying property below.
        public void add(DOMEventHandler handler) {
            addEventListener("play", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("play", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnPlaying's handlers list.
     */
    public DOMEventHandler OnPlayingDelegate;
    public Delegate2<DOMEventHandler> OnPlaying = new Delegate2() {
        {
            OnPlayingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "playing" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("playing", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("playing", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnProgress, created during construction.
     */
    public DOMEventHandler OnProgressDelegate;
    public Delegate2<DOMEventHandler> OnProgress = new Delegate2() {
        {
            OnProgressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "progress" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("progress", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("progress", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnRateChange; handlers run synchronously in list order.
     */
    public DOMEventHandler OnRateChangeDelegate;
    public Delegate2<DOMEventHandler> OnRateChange = new Delegate2() {
        {
            OnRateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "ratechange" without capture.
        public void add(DOMEventHandler handler) {
            addEventListener("ratechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("ratechange", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnReset's handlers.
     */
    public DOMEventHandler OnResetDelegate;
    public Delegate2<DOMEventHandler> OnReset = new Delegate2() {
        {
            OnResetDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "reset" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("reset", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("reset", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnResize, assigned by its initializer.
     */
    public DOMEventHandler OnResizeDelegate;
    public Delegate2<DOMEventHandler> OnResize = new Delegate2() {
        {
            OnResizeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "resize" on the document node itself, not on the window.
        public void add(DOMEventHandler handler) {
            addEventListener("resize", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("resize", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnScroll's handlers list.
     */
    public DOMEventHandler OnScrollDelegate;
    public Delegate2<DOMEventHandler> OnScroll = new Delegate2() {
        {
            OnScrollDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "scroll" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("scroll", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("scroll", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnSeeked, built with the property object.
     */
    public DOMEventHandler OnSeekedDelegate;
    public Delegate2<DOMEventHandler> OnSeeked = new Delegate2() {
        {
            OnSeekedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "seeked"; the in-progress counterpart "seeking" is a separate property below.
        public void add(DOMEventHandler handler) {
            addEventListener("seeked", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("seeked", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnSeeking's handlers.
     */
    public DOMEventHandler OnSeekingDelegate;
    public Delegate2<DOMEventHandler> OnSeeking = new Delegate2() {
        {
            OnSeekingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "seeking" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("seeking", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("seeking", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnSelect, assigned during field initialization.
     */
    public DOMEventHandler OnSelectDelegate;
    public Delegate2<DOMEventHandler> OnSelect = new Delegate2() {
        {
            OnSelectDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "select" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("select", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("select", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnShow's handlers list.
     */
    public DOMEventHandler OnShowDelegate;
    public Delegate2<DOMEventHandler> OnShow = new Delegate2() {
        {
            OnShowDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "show" without capture.
        public void add(DOMEventHandler handler) {
            addEventListener("show", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("show", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnStalled, set by the initializer below.
     */
    public DOMEventHandler OnStalledDelegate;
    public Delegate2<DOMEventHandler> OnStalled = new Delegate2() {
        {
            OnStalledDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "stalled" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("stalled", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("stalled", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnSubmit; an exception from a handler propagates to the caller of invoke.
     */
    public DOMEventHandler OnSubmitDelegate;
    public Delegate2<DOMEventHandler> OnSubmit = new Delegate2() {
        {
            OnSubmitDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "submit" on the document with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("submit", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("submit", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnSuspend's handlers.
     */
    public DOMEventHandler OnSuspendDelegate;
    public Delegate2<DOMEventHandler> OnSuspend = new Delegate2() {
        {
            OnSuspendDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "suspend" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("suspend", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("suspend", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnTimeUpdate, built with its property.
     */
    public DOMEventHandler OnTimeUpdateDelegate;
    public Delegate2<DOMEventHandler> OnTimeUpdate = new Delegate2() {
        {
            OnTimeUpdateDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "timeupdate" without capture.
        public void add(DOMEventHandler handler) {
            addEventListener("timeupdate", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("timeupdate", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnToggle's handlers list.
     */
    public DOMEventHandler OnToggleDelegate;
    public Delegate2<DOMEventHandler> OnToggle = new Delegate2() {
        {
            OnToggleDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "toggle" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("toggle", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("toggle", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnVolumeChange, assigned by its initializer.
     */
    public DOMEventHandler OnVolumeChangeDelegate;
    public Delegate2<DOMEventHandler> OnVolumeChange = new Delegate2() {
        {
            OnVolumeChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "volumechange" with capture false.
        public void add(DOMEventHandler handler) {
            addEventListener("volumechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("volumechange", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Invoker for OnWaiting, the last of the event properties in field order.
     */
    public DOMEventHandler OnWaitingDelegate;
    public Delegate2<DOMEventHandler> OnWaiting = new Delegate2() {
        {
            OnWaitingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers "waiting" with capture false; the paired remove uses the same flag.
        public void add(DOMEventHandler handler) {
            addEventListener("waiting", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("waiting", handler, false);
        }

        @Override
        public void add(Delegate value) {
            add((DOMEventHandler) value);
        }

        @Override
        public void remove(Delegate value) {
            remove((DOMEventHandler) value);
        }
    };
    /**
     * Stored and returned by its accessors only; nothing else in this class reads it.
     */
    private boolean strictErrorChecking;
    /**
     * Starts at 0. setQuirksMode stores any byte with no range check.
     */
    private byte quirksMode = 0;
    /**
     * Compared by createElement and createAttribute to decide lowercasing. It starts null here, so
     * the equality checks see null until setContentType or other package code assigns it.
     */
    MimeType contentType;
    /**
     * Null until EncodingResolver.resolveEncoding sets it during a load. getCharacterSet
     * dereferences it, so it needs a completed resolve first.
     */
    private EncodingHelper encoding;
    /**
     * Created by EncodingResolverTask for each load. write and writeln do nothing while it is
     * null, but getParser dereferences it unconditionally.
     */
    HtmlStreamParser lsParser;
    /**
     * Lazily cached cast of the DOM implementation; see getDOMElementFactory.
     */
    private EventListenerFactory factory;
    private IDOMImplementation implementation;
    /**
     * Null until setLocation is called. getDocumentURI, getOrigin and getBaseURI all dereference
     * it.
     */
    private Location location;
    /**
     * Collects every NodeIteratorImpl handed out by createNodeIterator; tree walkers are not added
     * here.
     */
    private NodeIteratorImpl.IteratorCollection iterators;

    /**
     * Sets up the per-document stores and interned names but loads nothing; only the second
     * constructor or a navigate call starts loading.
     */
    public HtmlDocument(HtmlContext context) {
        super(null);
        this.context = context;
        // Must come before anything that calls getDOMElementFactory, which casts this
        // implementation on first use.
        setImplementation(context.getDOMImplementation());
        cookieContainer = new CookieContainer();
        // Set before any createNodeIterator call can happen, since that method adds each new
        // iterator to this collection.
        setIterators(new NodeIteratorImpl.IteratorCollection());
        // Both style objects receive this partly constructed document; they are built after the
        // event properties, which field initialization has already created.
        styleSheets = new StyleSheetCollection(this);
        styleContainer = new StyleContainer(this);
        // Each name is looked up through the shared name table once, so later reads of these
        // fields return the table's instance.
        strDocumentName = DomConstants.nameTable.intern("#document");
        strDocumentFragmentName = DomConstants.nameTable.intern("#document-fragment");
        strCommentName = DomConstants.nameTable.intern("#comment");
        strTextName = DomConstants.nameTable.intern("#text");
        strCDataSectionName = DomConstants.nameTable.intern("#cdata-section");
        strEntityName = DomConstants.nameTable.intern("#entity");
        strXmlns = DomConstants.nameTable.intern("xmlns");
        strXml = DomConstants.nameTable.intern("xml");
        strReservedXmlns = DomConstants.nameTable.intern(DomConstants.Namespaces.XMLNS);
        strReservedXml = DomConstants.nameTable.intern(DomConstants.Namespaces.XML);
        strReservedXhtmlns = DomConstants.nameTable.intern(DomConstants.Namespaces.HTML);
        // The ready-state binding is created last, after every other field it might rely on
        // through this node is in place.
        readyState = new NodeEventBinding<>(this, "ReadyState", "readystatechange");
    }

    /**
     * Builds the document, then starts navigation to the request before returning.
     */
    public HtmlDocument(HtmlContext htmlContext, EventNavigationRequest request) {
        this(htmlContext);
        // An attached NavigationEvent is registered with EventMap only when present; a request
        // without one skips this step.
        if (request.getEvent() != null) {
            EventMap.register(request.getEvent());
        }
        // Runs the shared navigation path, so the tree is cleared and the load is queued before
        // the constructor returns.
        navigate(request);
    }

    /**
     * Resolves a possibly relative address against the working directory. For example, with
     * directory "/work" and separator '/', the base is "/work/", so "page.html" resolves under
     * "/work/".
     */
    public void navigate(String address) {
        navigate(new Url(address,
                StringHelper.concat(
                        new Object[]{Directory.getCurrentDirectory(),
                                Character.valueOf(PathHelper.DIRECTORY_SEPARATOR_CHAR)})));
    }

    /**
     * Flags 2 is FLAG_DISPOSE_REQUEST with FLAG_START_NOW clear, so LoadWaiter completes at
     * construction and disposes the request once the window's load event fires.
     */
    public void navigate(Url url) {
        NavigationRequest navigation = new NavigationRequest();
        navigation.setFlags((byte) 2);
        // SVGDocument is tested before HtmlPage, so a subclass matching both gets an SVG request.
        if (TypeChecker.isInstance(SVGDocument.class, this)) {
            navigation.setRequest(RequestFactory.createSvgRequest(url));
        } else if (TypeChecker.isInstance(HtmlPage.class, this)) {
            navigation.setRequest(RequestFactory.createHtmlRequest(url));
        }
        navigate(navigation);
    }

    /**
     * Same flag and type selection as the Url overload, but the request wraps in-memory content
     * with baseUri for resolving relative references.
     */
    public void navigate(String content, String baseUri) {
        NavigationRequest navigation = new NavigationRequest();
        navigation.setFlags((byte) 2);
        if (TypeChecker.isInstance(SVGDocument.class, this)) {
            navigation.setRequest(RequestFactory.createSvgRequest(content, baseUri));
        } else if (TypeChecker.isInstance(HtmlPage.class, this)) {
            navigation.setRequest(RequestFactory.createHtmlRequest(content, baseUri));
        }
        navigate(navigation);
    }

    /**
     * Stream variant of the content overload. Flags 2 means the request is disposed once the
     * window fires load.
     */
    public void navigate(Stream content, String baseUri) {
        NavigationRequest navigation = new NavigationRequest();
        navigation.setFlags((byte) 2);
        if (TypeChecker.isInstance(SVGDocument.class, this)) {
            navigation.setRequest(RequestFactory.createSvgRequest(content, baseUri));
        } else if (TypeChecker.isInstance(HtmlPage.class, this)) {
            navigation.setRequest(RequestFactory.createHtmlRequest(content, baseUri));
        }
        navigate(navigation);
    }

    /**
     * Leaves flags at 0: LoadWaiter completes at once and the caller's request is not disposed by
     * the load handler.
     */
    public void navigate(RequestMessage request) {
        NavigationRequest navigation = new NavigationRequest();
        navigation.setRequest(request);
        navigate(navigation);
    }

    /**
     * Passes a ready response, so the private navigate queues a no-op first step instead of a
     * network send. The caller's flags decide disposal and when the waiter completes.
     */
    public void navigate(ResponseMessage response, byte flags) {
        NavigationRequest navigation = new NavigationRequest();
        navigation.setRequest(response.getRequest());
        navigation.setResponse(response);
        navigation.setFlags(flags);
        navigate(navigation);
    }

    /**
     * Shared load path. It resets the tree and queue state, hooks a LoadWaiter to the window's
     * load event, then chains fetch, encoding resolution and parsing on the browsing context's
     * microtask queue.
     */
    private void navigate(final NavigationRequest init) {
        // Locks on the class object, so navigations of all documents in the process run through
        // this setup one at a time.
        synchronized (HtmlDocument.class) {
            // Opens a queue batch before the old tree is torn down; reset and flush below close it
            // out after the children are gone.
            context.getMicrotaskQueue().begin();
            // Removes the first child until none is left. The finally disposes each removed child
            // even if removeChild throws, in which case that exception ends the loop.
            while (getFirstChild() != null) {
                Node firstChild = getFirstChild();
                try {
                    removeChild(firstChild);
                } finally {
                    if (firstChild != null) {
                        firstChild.dispose();
                    }
                }
            }
            // Resets the queue and clears the navigation state once the old tree is gone, then
            // flushes before the document is attached to the browsing context.
            context.getMicrotaskQueue().reset();
            context.getNavigationState().clear();
            context.getMicrotaskQueue().flush();
            // Makes this document the context's current document before the new load is queued.
            getBrowsingContext().setDocument(this);
            // Single-element arrays let the anonymous Actions below read and replace these values,
            // which plain local variables captured by inner classes cannot allow.
            final LoadWaiter[] waiters = {new LoadWaiter(this, init)};
            try {
                // Holds the current end of the task chain; it is replaced as continuations are
                // attached.
                final Task[] pending = new Task[1];
                // With no response yet, the first task sends the request through the context's
                // network service and stores the result on init for the encoding step.
                if (init.getResponse() == null) {
                    pending[0] = getBrowsingContext().getMicrotaskQueue()
                            .enqueue(new Action() {
                        @Override
                        public void invoke(Object o) {
                            init.setResponse(getBrowsingContext().getNetwork().send(init.getRequest()));
                        }
                    });
                } else {
                    // A response was supplied, so the first task does nothing; it exists only so
                    // the continuation below has something to chain onto.
                    pending[0] = getBrowsingContext().getMicrotaskQueue()
                            .enqueue(new Action() {
                        @Override
                        public void invoke(Object o) {
                        }
                    });
                }
                // Continuation that runs after the first task. It builds the encoding and parse
                // task there, so that step only starts once a response exists.
                pending[0] = TaskHelper.then(pending[0],
                        new Action() {
                    @Override
                    public void invoke(Object o) {
                        pending[0] = new EncodingResolver(HtmlDocument.this, waiters[0]);
                        // If resolving or parsing throws, the waiter records the exception and is
                        // completed, so anything waiting on it is released instead of waiting for
                        // a load event.
                        pending[0] = TaskHelper.onError(pending[0],
                                new Action<Exception>() {
                            @Override
                            public void invoke(Exception e) {
                                waiters[0].fail(e);
                                waiters[0].complete();
                            }
                        });
                        // Queues the error-wrapped resolver from within the continuation rather
                        // than running it inline.
                        getBrowsingContext().getMicrotaskQueue().enqueue(pending[0], 4);
                    }
                });
                // Starts the chain from the then-task built above; the resolver is queued later,
                // when that task runs.
                getBrowsingContext().getMicrotaskQueue().start(pending[0]);
            } finally {
                // The waiter is disposed when this method exits, whether or not setup threw.
                if (waiters[0] != null) {
                    waiters[0].dispose();
                }
            }
        }
    }

    public CookieContainer getCookies() {
        return cookieContainer;
    }

    public NameTable getNameTable() {
        return DomConstants.nameTable;
    }

    /**
     * A document has no owner document in the DOM, so this always returns null.
     */
    @Override
    public HtmlDocument getOwnerDocument() {
        return null;
    }

    /**
     * Same object as getBrowsingContext, typed as the interface.
     */
    public IBrowsingContext getContext() {
        return context;
    }

    public HtmlContext getBrowsingContext() {
        return context;
    }

    @DOMNameAttribute(name = "implementation")
    public IDOMImplementation getImplementation() {
        return implementation;
    }

    @DOMNameAttribute(name = "implementation")
    private void setImplementation(IDOMImplementation value) {
        implementation = value;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location value) {
        location = value;
    }

    /**
     * Reads through location, so setLocation must have been called first.
     */
    @DOMNameAttribute(name = "documentURI")
    public String getDocumentURI() {
        return getLocation().getHref();
    }

    @DOMNameAttribute(name = "origin")
    public String getOrigin() {
        return getLocation().getOrigin();
    }

    /**
     * Looks for a base element under the first head. Each base with a non-empty href is resolved
     * against location, and the first that resolves wins. A resolve that throws FormatException2
     * is skipped and the next base is tried; with no usable base, the location's href is returned.
     */
    @Override
    public String getBaseURI() {
        Element element = CollectionHelper.first(
                getElementsByTagName(NameNormalizer.normalize(DomConstants.TagNames.HEAD)));
        if (element != null) {
            // Only base elements below the first head count; base elements elsewhere in the tree
            // are ignored.
            Iterator iterator = element.getElementsByTagName(NameNormalizer.normalize(DomConstants.TagNames.BASE))
                    .iterator();
            try {
                while (iterator.hasNext()) {
                    String attribute = ((Element) iterator.next()).getAttribute("href");
                    if (!StringHelper.isNullOrEmpty(attribute)) {
                        try {
                            return getContext().getService(INetworkService.class).getUrlResolver()
                                    .resolve(getLocation(), attribute).getHref();
                        } catch (FormatException2 exception) {
                        }
                    }
                }
            } finally {
                // The collection's iterator is disposed if it supports it, including on the early
                // return inside the loop.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return getLocation().getHref();
    }

    @Override
    public String getNodeName() {
        return strDocumentName;
    }

    @Override
    public int getNodeType() {
        // 9 is the DOM node type for a document.
        return 9;
    }

    public byte getQuirksMode() {
        return quirksMode;
    }

    public void setQuirksMode(byte value) {
        quirksMode = value;
    }

    @DOMNameAttribute(name = "characterSet")
    public String getCharacterSet() {
        // Maps the resolved encoding's name to its web name. It needs encoding to have been set by
        // a load, since it is dereferenced directly.
        return EncodingRegistry.getWebName(encoding.getName());
    }

    /**
     * charset and inputEncoding below are aliases that return the same value as characterSet.
     */
    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getCharacterSet();
    }

    @DOMNameAttribute(name = "inputEncoding")
    public String getInputEncoding() {
        return getCharacterSet();
    }

    @DOMNameAttribute(name = "contentType")
    public String getContentType() {
        // Converts the stored MimeType back to text; setContentType parses a string into it.
        return MimeType.to_String(contentType);
    }

    @DOMNameAttribute(name = "contentType")
    public void setContentType(String value) {
        contentType = MimeType.to_MimeType(value);
    }

    @DOMNameAttribute(name = "readyState")
    public String getReadyState() {
        return readyState.get();
    }

    @DOMNameAttribute(name = "readyState")
    public void setReadyState(String value) {
        readyState.set(value);
    }

    public MimeType getMimeType() {
        return contentType;
    }

    /**
     * Scans only direct children and returns the first with node type 10, a document type node, or
     * null if there is none.
     */
    @DOMNameAttribute(name = "doctype")
    @DOMNullableAttribute
    public DocumentType getDoctype() {
        Iterator iterator = getChildNodes().iterator();
        try {
            Node node;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                node = (Node) iterator.next();
            } while (node.getNodeType() != 10);
            return (DocumentType) node;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first direct child with node type 1, an element, or null. Comments or a doctype
     * before it are skipped.
     */
    @DOMNameAttribute(name = "documentElement")
    public Element getDocumentElement() {
        Iterator iterator = getChildNodes().iterator();
        try {
            Node node;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                node = (Node) iterator.next();
            } while (node.getNodeType() != 1);
            return (Element) node;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * For text/html, XHTML and XML content types the name is lowercased and put in the HTML
     * namespace. For example, "DIV" in a text/html document becomes "div" in that namespace. Other
     * content types keep the name as given, with a null namespace.
     */
    @DOMNameAttribute(name = "createElement")
    public Element createElement(String localName) {
        String namespace = null;
        if (MimeType.op_Equality(DomConstants.ContentTypes.TEXT_HTML, contentType)
                || MimeType.op_Equality(DomConstants.ContentTypes.APPLICATION_XHTML, contentType)
                || MimeType.op_Equality(DomConstants.ContentTypes.APPLICATION_XML, contentType)) {
            localName = StringHelper.toLowerCase(localName);
            namespace = DomConstants.Namespaces.HTML;
        }
        return getDOMElementFactory().createElement(Attr2.create(localName, null, namespace, this), this);
    }

    /**
     * No case folding here: the namespace and qualified name are passed through as given.
     */
    @DOMNameAttribute(name = "createElementNS")
    public Element createElementNS(String namespaceURI, String qualifiedName) {
        return getDOMElementFactory().createElement(Attr2.create(namespaceURI, qualifiedName, this), this);
    }

    @DOMNameAttribute(name = "createDocumentFragment")
    public DocumentFragment createDocumentFragment() {
        return new DocumentFragment(this);
    }

    @DOMNameAttribute(name = "createTextNode")
    public Text createTextNode(String data) {
        return new Text(data, this);
    }

    @DOMNameAttribute(name = "createComment")
    public Comment createComment(String data) {
        return new Comment(data, this);
    }

    @DOMNameAttribute(name = "createCDATASection")
    public CDATASection createCDATASection(String data) {
        return new CDATASection(data, this);
    }

    @DOMNameAttribute(name = "createProcessingInstruction")
    public ProcessingInstruction createProcessingInstruction(String target, String data) {
        return new ProcessingInstruction(target, data, this);
    }

    /**
     * The name is validated before any lowercasing, so an invalid name throws invalidCharacter
     * whatever the content type.
     */
    @DOMNameAttribute(name = "createAttribute")
    public Attr createAttribute(String localName) {
        if (!NameValidator.isValidName(localName)) {
            throw DomExceptions.invalidCharacter();
        }
        // Lowercases for XHTML and HTML only; unlike createElement, an XML content type keeps the
        // original case. For example, "Data-X" becomes "data-x" in a text/html document.
        if (MimeType.op_Equality(DomConstants.ContentTypes.APPLICATION_XHTML, contentType)
                || MimeType.op_Equality(DomConstants.ContentTypes.TEXT_HTML, contentType)) {
            localName = StringHelper.toLowerCase(localName);
        }
        return createAttribute(Attr2.create(localName, null, null, this));
    }

    @DOMNameAttribute(name = "createAttributeNS")
    public Attr createAttributeNS(String namespaceURI, String qualifiedName) {
        return createAttribute(Attr2.create(namespaceURI, qualifiedName, this));
    }

    /**
     * Shared by both public attribute creators; element and attribute creation both go through the
     * cached factory.
     */
    private Attr createAttribute(Attr2 name) {
        return getDOMElementFactory().createAttribute(name, this);
    }

    @DOMNameAttribute(name = "createEntityReference")
    public EntityReference createEntityReference(String name) {
        return new EntityReference(name, this);
    }

    /**
     * Delegates to the DOM implementation with name, publicId and systemId.
     */
    @DOMNameAttribute(name = "createDocumentType")
    public DocumentType createDocumentType(String name, String publicId, String systemId, String internalSubset) {
        return getImplementation().createDocumentType(name, publicId, systemId);
    }

    /**
     * Each call wraps this document in a new FilteredCollection with a tag-name filter.
     */
    @DOMNameAttribute(name = "getElementsByTagName")
    public HTMLCollection getElementsByTagName(String tagname) {
        return new FilteredCollection(this,
                new TagNameFilter(tagname));
    }

    /**
     * The "*" argument is passed as the wildcard string to NamespaceFilter.
     */
    @DOMNameAttribute(name = "getElementsByTagNameNS")
    public HTMLCollection getElementsByTagNameNS(String namespaceURI, String localName) {
        return new FilteredCollection(this,
                new NamespaceFilter(namespaceURI, localName,
                "*"));
    }

    /**
     * Walks elements only (whatToShow 1) with an IdFilter and takes the first node the walker
     * yields. The walker is disposed in the finally even when a match is returned.
     */
    @Override
    public Element getElementById(String elementId) {
        ITreeWalker walker = createTreeWalker(this, 1L,
                new IdFilter(elementId));
        try {
            return TypeHelper.asType(walker.nextNode(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @DOMNameAttribute(name = "getElementsByClassName")
    public HTMLCollection getElementsByClassName(String classNames) {
        return new FilteredCollection(this,
                new ClassNameFilter(classNames));
    }

    /**
     * 4294967295L has all 32 whatToShow bits set, the DOM value that shows every node type.
     */
    public final INodeIterator createNodeIterator(Node root) {
        return createNodeIterator(root, 4294967295L);
    }

    public final INodeIterator createNodeIterator(Node root, long whatToShow) {
        return createNodeIterator(root, whatToShow, null);
    }

    /**
     * A null root is rejected with notSupported. Each iterator is recorded in the document's
     * iterator collection before it is returned.
     */
    @Override
    public INodeIterator createNodeIterator(Node root, long whatToShow, INodeFilter filter) {
        if (root == null) {
            throw DomExceptions.notSupported();
        }
        NodeIteratorImpl iterator = new NodeIteratorImpl(root,
                whatToShow, filter);
        getIterators().addItem(iterator);
        return iterator;
    }

    public final ITreeWalker createTreeWalker(Node root) {
        return createTreeWalker(root, 4294967295L);
    }

    public final ITreeWalker createTreeWalker(Node root, long whatToShow) {
        return createTreeWalker(root, whatToShow, null);
    }

    /**
     * Same null-root rule as createNodeIterator, but the walker is not recorded in the iterator
     * collection.
     */
    @Override
    public ITreeWalker createTreeWalker(Node root, long whatToShow, INodeFilter filter) {
        if (root == null) {
            throw DomExceptions.notSupported();
        }
        return new TreeWalkerImpl(root, whatToShow, filter);
    }

    /**
     * Uses an element-only walker (whatToShow 1) rooted at this document and returns its first
     * element child.
     */
    @Override
    public Element getFirstElementChild() {
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return TypeHelper.asType(walker.firstChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    /**
     * Same as getFirstElementChild, but through the walker's lastChild.
     */
    @Override
    public Element getLastElementChild() {
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return TypeHelper.asType(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public Element getPreviousElementSibling() {
        // Returns null at once when this node has no previous sibling, without creating an
        // iterator.
        if (getPreviousSibling() == null) {
            return null;
        }
        INodeIterator iterator = createNodeIterator(this, 1L, null);
        try {
            return TypeHelper.asType(iterator.previousNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    /**
     * Iterates from the next sibling with elements only, so the result is the first element at or
     * below that sibling in document order.
     */
    @Override
    public Element getNextElementSibling() {
        if (getNextSibling() == null) {
            return null;
        }
        INodeIterator iterator = createNodeIterator(getNextSibling(), 1L, null);
        try {
            return TypeHelper.asType(iterator.nextNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    /**
     * Builds a new children collection on every call and returns its length.
     */
    @Override
    public int getChildElementCount() {
        return getChildren().getLength();
    }

    @Override
    public HTMLCollection getChildren() {
        return new FilteredCollection(this,
                new ChildrenFilter(this));
    }

    @Override
    public NodeList querySelectorAll(String selector) {
        return context.getSelectors().selectAll(selector, this);
    }

    @Override
    public Element querySelector(String selector) {
        return context.getSelectors().selectFirst(selector, this);
    }

    /**
     * Null input or a document node is rejected with notSupported. Anything else is copied through
     * deepClone with this document as target and true as the last argument.
     */
    @DOMNameAttribute(name = "importNode")
    public Node importNode(Node importedNode, boolean deep) {
        if ((importedNode != null) && (importedNode.getNodeType() != 9)) {
            return deepClone(importedNode, this, true);
        }
        throw DomExceptions.notSupported();
    }

    @DOMNameAttribute(name = "xmlEncoding")
    private String getXmlEncoding() {
        return null;
    }

    @DOMNameAttribute(name = "xmlStandalone")
    public boolean getXmlStandalone() {
        return false;
    }

    @DOMNameAttribute(name = "xmlStandalone")
    public void setXmlStandalone(boolean value) {
    }

    @DOMNameAttribute(name = "xmlVersion")
    public String getXmlVersion() {
        return null;
    }

    @DOMNameAttribute(name = "xmlVersion")
    public void setXmlVersion(String value) {
    }

    @DOMNameAttribute(name = "strictErrorChecking")
    public boolean getStrictErrorChecking() {
        return strictErrorChecking;
    }

    @DOMNameAttribute(name = "strictErrorChecking")
    public void setStrictErrorChecking(boolean value) {
        strictErrorChecking = value;
    }

    /**
     * Source must be non-null. Documents and shadow roots cannot be adopted. The node is detached
     * from its parent first, and ownership is moved only when it came from a different document.
     */
    @DOMNameAttribute(name = "adoptNode")
    public Node adoptNode(Node source) {
        if (source.getNodeType() == 9) {
            throw DomExceptions.notSupported();
        }
        if ((source.getNodeType() == 11)
                && (TypeHelper.isInstance(source, ShadowRoot.class))) {
            throw DomExceptions.hierarchyRequest();
        }
        // Captured before the node is detached, so the comparison below uses the document it
        // belonged to on entry.
        HtmlDocument nodeDocument = source.nodeDocument;
        if (source.getParentNode() != null) {
            source.getParentNode().removeChild(source);
        }
        // Adopting a node that already belongs here just detaches it and returns it.
        if (this != nodeDocument) {
            adoptNode(source, this);
        }
        return source;
    }

    @DOMNameAttribute(name = "renameNode")
    private Node renameNode(Node n, String namespaceURI, String qualifiedName) {
        throw new NotSupportedException2();
    }

    @Override
    public Event createEvent(String eventType) {
        return Event.createEventByType(eventType);
    }

    /**
     * Feeds text to the current stream parser. Before a load has created one, the call is silently
     * ignored.
     */
    @DOMNameAttribute(name = "write")
    public void write(String... texts) {
        if (lsParser != null) {
            lsParser.write(texts);
        }
    }

    /**
     * Same as write, but through the parser's writeln.
     */
    @DOMNameAttribute(name = "writeln")
    public void writeLn(String... texts) {
        if (lsParser != null) {
            lsParser.writeln(texts);
        }
    }

    @DOMNameAttribute(name = "defaultView")
    public IWindow getDefaultView() {
        // Guards against a null context and returns null then.
        return context != null ? context.getWindow() : null;
    }

    @Override
    public IXPathExpression createExpression(String expression, IXPathNSResolver resolver) {
        return context.getService(XPathService.class)
                .createExpression(expression, this, resolver);
    }

    @Override
    public IXPathNSResolver createNSResolver(Node nodeResolver) {
        return getContext().getService(XPathService.class)
                .createNSResolver(nodeResolver);
    }

    /**
     * Compiles a new expression on every call and evaluates it once against contextNode.
     */
    @Override
    public IXPathResult evaluate(String expression, Node contextNode, IXPathNSResolver resolver, int type,
            Object result) {
        return createExpression(expression, resolver).evaluate(contextNode, type, result);
    }

    @Override
    public IStyleSheetList getStyleSheets() {
        return styleSheets;
    }

    public StyleContainer getStyleContainer() {
        return styleContainer;
    }

    /**
     * Computes through this document's own style container for the given pseudo-element.
     */
    public ComputationState getComputedStyle(String pseudoElement) {
        return styleContainer.compute(pseudoElement);
    }

    public void renderTo(RenderingDevice device) {
    }

    /**
     * Casts the DOM implementation on first use and caches it. An implementation that is not an
     * EventListenerFactory throws ClassCastException here.
     */
    private EventListenerFactory getDOMElementFactory() {
        if (factory == null) {
            factory = (EventListenerFactory) getImplementation();
        }
        return factory;
    }

    public NodeIteratorImpl.IteratorCollection getIterators() {
        return iterators;
    }

    private void setIterators(NodeIteratorImpl.IteratorCollection value) {
        iterators = value;
    }

    /**
     * Needs a load to have created lsParser; it is dereferenced directly.
     */
    public ParserBase getParser() {
        return lsParser.getParser();
    }

    /**
     * Returns early if disposal has started or finished, so a nested call made while the context
     * is being disposed does nothing. The scope from enter is released in the finally even if
     * disposal throws.
     */
    @Override
    protected void dispose(boolean disposing) {
        if ((disposable.isDisposed()) || (disposable.isDisposing())) {
            return;
        }
        Disposable scope = disposable.enter(HtmlDocument.class);
        try {
            // The browsing context is disposed before the node's own disposal runs.
            context.dispose();
            super.dispose(disposing);
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    // Work item of the encoding resolver: prepares the parser input and parses the document.
    private static class EncodingResolverTask extends Action {
        private LoadWaiter waiter;
        private HtmlDocument document;

        public EncodingResolverTask(HtmlDocument document, LoadWaiter waiter) {
            this.document = document;
            this.waiter = waiter;
        }

        /**
         * Takes the response the fetch step stored on the request, gets a fresh parser input,
         * resolves the encoding onto it and parses synchronously. The input is disposed in the
         * finally once parsing returns or throws.
         */
        @Override
        public void invoke(Object o) {
            ResponseMessage response = waiter.getInit().getResponse();
            byteWriter input = document.context.getService(ParserInputService.class)
                    .create();
            try {
                input = EncodingResolver.resolveEncoding(input, document, response);
                // Each load replaces lsParser, so write and writeln afterwards go to this parser.
                document.lsParser = new HtmlStreamParser(input, document);
                document.lsParser.parse();
            } finally {
                if (input != null) {
                    input.dispose();
                }
            }
        }
    }

    private static class EncodingResolver extends Task {
        public EncodingResolver(HtmlDocument document, LoadWaiter waiter) {
            super(new EncodingResolverTask(document, waiter));
        }

        /**
         * Chooses document.encoding in priority order: a forced or override user-agent charset,
         * then the Content-Type charset, then sniffing the body bytes, then the user-agent charset
         * as a fallback. The writer gets that charset, and for an "about:string" request it also
         * receives the body text.
         */
        static byteWriter resolveEncoding(byteWriter writer, HtmlDocument document, ResponseMessage message) {
            UserAgentSettings service = (UserAgentSettings) document.context.getService(IUserAgentService.class);
            // The user-agent charset is used only when forcing or overriding is on, the name is
            // non-empty and the registry supports it; this step can replace an encoding left from
            // an earlier load.
            if (((service.isForceCharset()) || (service.isOverrideCharset()))
                    && (!StringHelper.isNullOrEmpty(service.getCharSet()))
                    && (EncodingRegistry.isSupported(service.getCharSet()))) {
                document.encoding = EncodingRegistry.forName(service.getCharSet());
            }
            // Each later step runs only while encoding is still null, so an earlier choice is
            // kept. For example, a supported Content-Type charset means the body is never sniffed.
            if (document.encoding == null) {
                String charSet = message.getHeaders().getContentType().getCharSet();
                if ((!StringHelper.isNullOrEmpty(charSet)) && (EncodingRegistry.isSupported(charSet))) {
                    document.encoding = EncodingRegistry.forName(charSet);
                }
            }
            if (document.encoding == null) {
                // Sniffing copies the whole body into a separate input that is disposed
                // afterwards; the writer returned to the caller is not filled by this step.
                byteWriter input = document.context.getService(ParserInputService.class)
                        .create();
                try {
                    input.write(message.getContent().readAsStream());
                    document.encoding = new EncodingSniffer(new ByteSource(input))
                            .detect();
                } finally {
                    if (input != null) {
                        input.dispose();
                    }
                }
            }
            // Last resort: the user-agent charset is used even when neither flag is set.
            if (document.encoding == null) {
                document.encoding = EncodingRegistry.forName(service.getCharSet());
            }
            writer.setCharset(document.encoding.getName());
            // Only string content, whose request URI href is "about:string", is written into the
            // writer here.
            if ("about:string".equals(message.getRequest().getRequestUri().getHref())) {
                writer.write(message.getContent().readAsString());
            }
            return writer;
        }
    }

    /**
     * Ties a navigation to the window's load event. Flag bit 1 (FLAG_START_NOW) decides whether
     * complete runs in the constructor or on load. Bit 2 (FLAG_DISPOSE_REQUEST) decides whether
     * the request is disposed on load.
     */
    public static class LoadWaiter extends TaskBase {
        private HtmlDocument.NavigationRequest init;
        private Action listener;

        public LoadWaiter(HtmlDocument document, final HtmlDocument.NavigationRequest init) {
            setInit(init);
            // The window must be an EventTarget; otherwise the cast throws before anything is
            // registered.
            final EventTarget target = (EventTarget) document.getBrowsingContext().getWindow();
            final DOMEventHandler onLoad = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    fireLoaded();
                }
            };
            // Runs once load fires: it removes its own capture listener, disposes the response and
            // optionally the request, and completes if completion was deferred.
            listener = new Action() {
                @Override
                public void invoke(Object o) {
                    target.removeEventListener("load", onLoad, true);
                    init.getResponse().dispose();
                    // The 0xFF mask turns the signed byte into its unsigned value before testing
                    // the bit. For example, flags 3 has both bits set, so the request is disposed
                    // and complete runs here.
                    if ((init.getFlags() & 0xFF & 0x2) == 2) {
                        init.getRequest().dispose();
                    }
                    if ((init.getFlags() & 0xFF & 0x1) == 1) {
                        complete();
                    }
                }
            };
            // Capture is set, and the removal in the listener passes true to match.
            EventListenerOptions options = new EventListenerOptions();
            options.setCapture(true);
            target.addEventListener("load", onLoad, options);
            // With bit 1 clear, as in flags 2 from navigate(Url), complete runs here at once; the
            // load listener still handles disposal later.
            if ((init.getFlags() & 0xFF & 0x1) == 0) {
                complete();
            }
        }

        public NavigationRequest getInit() {
            return init;
        }

        private void setInit(HtmlDocument.NavigationRequest value) {
            init = value;
        }

        /**
         * Invoked by the window's load handler; calling it directly runs the same cleanup.
         */
        public void fireLoaded() {
            listener.invoke(this);
        }
    }

    /**
     * A navigation request that can carry a NavigationEvent, which the second HtmlDocument
     * constructor registers before navigating.
     */
    public static class EventNavigationRequest extends HtmlDocument.NavigationRequest {
        private NavigationEvent event;

        public NavigationEvent getEvent() {
            return event;
        }

        public void setEvent(NavigationEvent value) {
            event = value;
        }
    }

    /**
     * Holds a request, an optional ready response and flags. Flags default to 0, meaning complete
     * at once and keep the request alive.
     */
    public static class NavigationRequest {
        /**
         * Bit 1 set defers completion to the window's load event; bit 2 set disposes the request
         * on load. A value of 3 sets both.
         */
        public static final byte FLAG_START_NOW = 1;
        public static final byte FLAG_DISPOSE_REQUEST = 2;
        private RequestMessage request;
        private ResponseMessage response;
        private byte flags;

        public RequestMessage getRequest() {
            return request;
        }

        public void setRequest(RequestMessage value) {
            request = value;
        }

        public ResponseMessage getResponse() {
            return response;
        }

        public void setResponse(ResponseMessage value) {
            response = value;
        }

        public byte getFlags() {
            return flags;
        }

        public void setFlags(byte value) {
            flags = value;
        }
    }
}
