/*
 * Holds the state of one browsing context: its service registry, network, task scheduler, active
 * document, window and mutation observers, plus a process-wide DOM factory set up once in a static
 * block. Navigation sends a request through the network inside a scheduler task, and loadDocument
 * turns the response into a new active document, then fires DOCUMENT_CREATED. DOM code reports
 * mutations through enqueueChildList, enqueueAttributeMutation or queueMutation, which walk the
 * target's ancestors, build one record per interested observer and schedule a single delivery task
 * that invokes each added observer. Lazily created collaborators (DOM implementation, window,
 * device information) come from the service registry built in the constructor, and dispose tears
 * the pieces down in a fixed order.
 */
package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.c.a.p.internal.caching.ObjectCache;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.components.ComponentRegistration;
import com.belvovio.parser.internal.c.a.p.internal.components.ComponentRegistry;
import com.belvovio.parser.internal.c.a.p.internal.defaults.DefaultServices;
import com.belvovio.parser.internal.c.a.p.internal.errors.ExceptionFactory;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.CollectionFactory;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomConstants;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomFactory;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.IBrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.IDOMImplementation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ListenerCallback;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ErrorEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.mutations.MutationObserver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.mutations.MutationObserverInit;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.mutations.MutationRecord;
import com.belvovio.parser.internal.c.a.p.internal.html.net.DefaultNetwork;
import com.belvovio.parser.internal.c.a.p.internal.html.net.INetwork;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.services.CssService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.DeviceInformationService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.DomImplementationService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IDeviceInformationService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IServiceProvider;
import com.belvovio.parser.internal.c.a.p.internal.html.services.SelectorService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.ServiceRegistry;
import com.belvovio.parser.internal.c.a.p.internal.html.services.WindowService;
import com.belvovio.parser.internal.c.a.p.internal.html.window.IWindow;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Callback;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.observers.ObserverList;
import com.belvovio.parser.internal.c.a.p.internal.observers.ObserverNode;
import com.belvovio.parser.internal.c.a.p.internal.reflection.Property;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.resources.CachedResource;
import com.belvovio.parser.internal.c.a.p.internal.scopes.ResourceScope;
import com.belvovio.parser.internal.c.a.p.internal.scopes.ScopeFactory;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SelectorEngine;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SelectorQuery;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskContext;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.c.a.p.internal.xml.MicrotaskQueue;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts both as an event target, which receives DOCUMENT_CREATED, and as a service provider whose
 * getService and addService forward to the per-context ServiceRegistry.
 */
public class BrowsingContext extends EventTarget implements IBrowsingContext, IServiceProvider {
    /**
     * Event name dispatched on this context right after loadDocument installs and fills a new
     * active document.
     */
    public static final String DOCUMENT_CREATED = "document-created";
    /**
     * Static, so the double-checked creation in getWindow serializes window creation across every
     * BrowsingContext instance, not just this one.
     */
    private static final Object windowLock = new Object();

    /**
     * Holds the "delivery already scheduled" flag used by scheduleMutationDelivery; it is per
     * context, so each context batches its own mutations.
     */
    private final MicrotaskQueue mutationQueue = new MutationMicrotaskQueue();
    /**
     * Guards dispose against running twice: dispose returns early once this scope reports
     * disposing or disposed.
     */
    private final ResourceScope resourceScope = ScopeFactory.create();

    private Configuration configuration;
    private ServiceRegistry services;
    private IDOMImplementation domImplementation;
    private ObserverList observers;
    private IWindow window;
    private DeviceInformationService deviceInformationService;
    /**
     * Security level fixed at construction; createChild passes it on to children.
     */
    private int security;
    /**
     * Set only by createChildContext; stays null for a context built directly, which makes
     * getParent return null.
     */
    private BrowsingContext parentContext;
    private HtmlDocument activeDocument;
    private INetwork network;
    private StyleResolver styleResolver;
    private CssService cssService;
    private TaskContext taskContext;
    private TaskScheduler taskScheduler;
    private ObjectCache<HTMLImageElement.ImageRequest> imageRequests;
    private CollectionFactory collections;
    /**
     * Shared by all contexts and assigned by the static initializer below, since its setter is
     * private; getFactory exposes it.
     */
    private static DomFactory factory;

    static {
        // Double-checked under Bootstrap.LOCK so that only one DomFactoryImpl is created and
        // DefaultServices is registered on it once, even if this block races with other code
        // holding that lock.
        if (getFactory() == null) {
            synchronized (Bootstrap.LOCK) {
                if (getFactory() == null) {
                    setFactory(new DomFactoryImpl());
                    getFactory().register(new DefaultServices());
                }
            }
        }
    }

    /**
     * Per-context fetch cache used by getResource; a failed fetch is stored as a null value under
     * its URL.
     */
    private final Dictionary2<Url, CachedResource> resourceCache;

    /**
     * Uses the configuration's own security level; the two-argument constructor does the actual
     * setup.
     */
    public BrowsingContext(Configuration configuration) {
        this(configuration, configuration.getSecurity());
    }

    /**
     * Order matters: the service registry must exist before anything calls getService, and the
     * scheduler is resumed only after the task context, scheduler and component registration are
     * in place.
     */
    public BrowsingContext(Configuration configuration, int security) {
        this.configuration = configuration;
        this.services = new ServiceRegistry(configuration.getContainer());
        this.setSecurity(security);
        // The network gets a back-reference to this context; navigate and getResource send their
        // requests through it.
        this.setNetwork(new DefaultNetwork(this));
        this.setImageRequests(new ObjectCache<HTMLImageElement.ImageRequest>(HTMLImageElement.ImageRequest.class));
        this.observers = new ObserverList();
        this.setTaskContext(new TaskContext(this));
        this.setTaskScheduler(new TaskScheduler(this));
        final ComponentRegistration registration = ComponentRegistry.getInstance().createRegistration(configuration);
        ComponentRegistry.getInstance().attach(registration, this);
        this.getTaskScheduler().resume();
        Bootstrap.register(this);
        this.resourceCache = new Dictionary2<Url, CachedResource>();
    }

    public static DomFactory getFactory() {
        return factory;
    }

    private static void setFactory(DomFactory value) {
        factory = value;
    }

    public BrowsingContext createChild() {
        return createChildContext(this.getSecurity());
    }

    public BrowsingContext createChildContext(int securityLevel) {
        // The child takes the given security level; createChild() passes this context's level.
        // The child shares this context's Configuration object.
        final BrowsingContext child = new BrowsingContext(this.configuration, securityLevel);
        // The only link between the two contexts runs from child to parent; the parent keeps no
        // list of its children.
        child.setParentContext(this);
        return child;
    }

    @Override
    public int getSecurity() {
        return security;
    }

    private void setSecurity(int value) {
        security = value;
    }

    public BrowsingContext getParentContext() {
        return this.parentContext;
    }

    @Property(name = "Parent")
    private void setParentContext(BrowsingContext value) {
        parentContext = value;
    }

    @Override
    @Property(name = "DOMImplementation")
    public IDOMImplementation getDOMImplementation() {
        // Created on first use from DomImplementationService and cached; unlike getWindow this
        // path takes no lock.
        if (this.domImplementation == null) {
            this.domImplementation = this.getService(DomImplementationService.class).create(this);
        }
        return this.domImplementation;
    }

    @Override
    public HtmlDocument getActiveDocument() {
        return activeDocument;
    }

    public void setActiveDocument(HtmlDocument value) {
        activeDocument = value;
    }

    @Override
    public IWindow getWindow() {
        // Double-checked creation: the unlocked check skips the lock once the window exists, the
        // locked check keeps two threads from both calling WindowService.create.
        if (this.window == null) {
            synchronized (windowLock) {
                if (this.window == null) {
                    this.window = this.getService(WindowService.class).create(this);
                }
            }
        }
        return this.window;
    }

    @Override
    public INetwork getNetwork() {
        return network;
    }

    @Property(name = "CollectionsFactory")
    public final CollectionFactory getCollections() {
        return collections;
    }

    @Property(name = "CollectionsFactory")
    private void setCollections(CollectionFactory value) {
        collections = value;
    }

    private void setNetwork(INetwork value) {
        network = value;
    }

    public StyleResolver getStyleResolver() {
        return styleResolver;
    }

    public void setStyleResolver(StyleResolver value) {
        styleResolver = value;
    }

    public CssService getCssService() {
        return cssService;
    }

    public void setCssService(CssService value) {
        cssService = value;
    }

    public ResourceScope getResourceScope() {
        return this.resourceScope;
    }

    /**
     * Wraps the request and loadDocument in a callback given to createTaskFirst instead of calling
     * them here, so an exception from a failed response is raised within that callback.
     */
    public void navigate(final Url url) {
        this.getTaskScheduler().createTaskFirst(new Callback() {
            @Override
            public void invoke(Object state) {
                loadDocument(getNetwork().send(new RequestMessage(url)));
            }
        });
    }

    /**
     * Same as navigate(Url) but builds the RequestMessage from the raw string.
     */
    public void navigate(final String url) {
        this.getTaskScheduler().createTaskFirst(new Callback() {
            @Override
            public void invoke(Object state) {
                loadDocument(getNetwork().send(new RequestMessage(url)));
            }
        });
    }

    /**
     * Throws before touching any state when the response failed, so the previous active document
     * stays in place.
     */
    public HtmlDocument loadDocument(ResponseMessage response) {
        if (!response.isSuccess()) {
            throw ExceptionFactory.createException(StringHelper.format("'{0}' could not be found.",
                    new Object[]{response.getRequest().getRequestUri()}));
        }

        // Only an exact match with DomConstants.MediaTypes.TEXT_HTML yields an HTML document;
        // every other media type falls back to the XML document type.
        final String mediaType = response.getHeaders().getContentType().getMediaType();
        final boolean isHtml = DomConstants.MediaTypes.TEXT_HTML.equals(mediaType);
        final String contentType = isHtml ? DomConstants.DocumentTypes.HTML : DomConstants.DocumentTypes.XML;
        // The new document is made active before navigate fills it and before DOCUMENT_CREATED
        // fires, so listeners reading getActiveDocument see the loaded document.
        this.setActiveDocument(this.getDOMImplementation().createDocument(contentType, StringHelper.EMPTY, null));
        this.getActiveDocument().navigate(response, (byte) 3);
        this.dispatchEvent(Event.createEvent(DOCUMENT_CREATED));
        return this.getActiveDocument();
    }

    /**
     * Needs an active document, whose content type picks the engine; a fresh query and engine are
     * built from SelectorService on every call and the search starts at the given node.
     */
    public Node select(Node node, String selector) {
        final SelectorQuery query = this.getService(SelectorService.class).createQuery();
        query.setSelector(selector);
        final SelectorEngine engine = (SelectorEngine) this.getService(SelectorService.class).createEngine(this, 1, this.getActiveDocument().getContentType());
        return engine.select(query, node, 0);
    }

    /**
     * Duplicate adds are ignored, so each observer is invoked once per delivery no matter how
     * often it was added.
     */
    public void addObserver(MutationObserver observer) {
        if (!this.observers.containsItem(observer)) {
            this.observers.addItem(observer);
        }
    }

    /**
     * childList records carry no attribute name, namespace or old value.
     */
    public void enqueueChildList(Node target, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling) {
        this.queueMutation("childList", target, (String) null, (String) null, (String) null, addedNodes, removedNodes, previousSibling, nextSibling);
    }

    /**
     * Attribute records carry the shared empty node lists and no siblings.
     */
    public void enqueueAttributeMutation(Node target, String attribute, String ns, String oldValue) {
        this.queueMutation("attributes", target, attribute, ns, oldValue, MutationRecord.EMPTY_NODES, MutationRecord.EMPTY_NODES, null, null);
    }

    /**
     * Builds at most one record per observer for a single mutation and then makes sure a delivery
     * task is scheduled; it schedules even when no observer matched.
     */
    public void queueMutation(String type, Node target, String attribute, String ns, String oldValue, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling) {
        // Maps each matched observer to the old value its record will carry; keying by observer
        // merges several registrations of the same observer into one record.
        final Dictionary2<MutationObserver, String> recipients = new Dictionary2<MutationObserver, String>();

        // Walks from the target up through its ancestors; the walk stops when getParentNode
        // returns null or something that is not a Node.
        for (Node node = target; node != null; node = (Node) ((node.getParentNode() instanceof Node) ? node.getParentNode() : null)) {
            Iterator iterator = node.getRegisteredObservers().iterator();
            try {
                while (iterator.hasNext()) {
                    final ObserverNode.Registration registration = (ObserverNode.Registration) iterator.next();
                    // Options are cloned per registration, so the checks below read a copy rather
                    // than the registration's own object.
                    final MutationObserverInit options = registration.options.Clone();
                    // Subtree check
                    if (node == target || options.getSubtree()) 
                    {
                        // Specifics for attributes
                    	boolean CONSTRAINT_ATTRIBUTE = "attributes".equals(type) && !options.getAttributes();
                    	// With an attribute filter set, a record is skipped when the attribute is
                    	// not listed or when it has a namespace, so namespaced attributes never
                    	// pass a filter.
                    	boolean CONSTRAINT_FITlER = "attributes".equals(type) && (options.getAttributeFilter() != null) && 
                    			(!options.getAttributeFilter().containsItem(attribute) || ns != null); 
                        if (CONSTRAINT_ATTRIBUTE || CONSTRAINT_FITlER)
                            continue;

                        // Specifics for character-data
                        if ("characterData".equals(type) && !options.getCharacterData())
                            continue;

                        // Specifics for child-lists
                        if ("childList".equals(type) && !options.getChildList())
                            continue;

                        // Reached only when the registration is on the target itself, or on an
                        // ancestor with subtree set, and the mutation type is one the options ask
                        // for.
                        final MutationObserver observer = registration.observer;

                        // The first match inserts the observer with a null old value; a later
                        // registration of the same observer does not reset it to null.
                        if (!recipients.containsKey(observer)) {
                            recipients.set_Item(observer, null);
                        }

                        // Example: observer O is registered on the target with attributes but no
                        // attributeOldValue, and on the parent with subtree and attributeOldValue;
                        // the target pass stores O with null, the parent pass then stores
                        // oldValue, so O gets one record carrying the old value.
                        if ("attributes".equals(type) && options.getAttributeOldValue() ||
                                "characterData".equals(type) && options.getCharacterDataOldValue()) {
                            recipients.set_Item(observer, oldValue);
                        }
                    }
                }
            } finally {
                // Disposes the iterator when it is Disposable, even when the loop exits by an
                // exception.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        Iterator<DictionaryEntry2<MutationObserver, String>> entries = recipients.iterator();
        try {
            while (entries.hasNext()) {
                final DictionaryEntry2<MutationObserver, String> recipient = entries.next();
                // Each recipient gets its own record, but all records share the same addedNodes
                // and removedNodes list objects passed in.
                final MutationRecord record = new MutationRecord(type, target, addedNodes, removedNodes, previousSibling, nextSibling, attribute, ns, recipient.getValue());
                recipient.getKey().enqueue(record);
            }
        } finally {
            if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        // Records are handed to observers now; invoking the observers is left to the scheduled
        // task.
        this.scheduleMutationDelivery();
    }

    /**
     * Batches delivery: while the flag is set, further mutations only add records and no new task
     * is created.
     */
    private void scheduleMutationDelivery() {
        if (this.mutationQueue.isQueued(MutationMicrotaskQueue.MUTATION_QUEUED_ID)) {
            return;
        }
        this.mutationQueue.markQueued(MutationMicrotaskQueue.MUTATION_QUEUED_ID);
        this.getTaskScheduler().createTaskInSource(new Callback() {
            @Override
            public void invoke(Object state) {
                // The flag is cleared first, so mutations caused by observer callbacks during this
                // delivery schedule a fresh delivery task instead of being left undelivered.
                mutationQueue.markDone(MutationMicrotaskQueue.MUTATION_QUEUED_ID);

                // Iterates a copy of the observer list, so observers added while delivering do not
                // disturb the loop.
                Iterator iterator = new GenericList<MutationObserver>(observers).iterator();
                try {
                    while (iterator.hasNext()) {
                        final MutationObserver observer = (MutationObserver) iterator.next();
                        final MutationObserver[] holder = new MutationObserver[] { observer };

                        // Each observer runs in its own task; only PdfEncryptionException is
                        // caught and reported as an ErrorEvent on the active document, other
                        // exceptions leave that task uncaught here.
                        getTaskScheduler().createTaskAndStart(new Callback() {
                            @Override
                            public void invoke(Object innerState) {
                                try {
                                    holder[0].invoke();
                                } catch (PdfEncryptionException ex) {
                                    getActiveDocument().dispatchEvent(new ErrorEvent(ex));
                                }
                            }
                        });
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }, 2);
    }

    /**
     * Looks the handler up by event name in the node's EventMap and passes data to it; a name with
     * no handler does nothing.
     */
    public void dispatchNodeEvent(Node node, String eventName, String data) {
        if (node.EventMap.containsKey(eventName)) {
            node.EventMap.get(eventName).invoke(data);
        }
    }

    /**
     * Serves from resourceCache first; otherwise fetches once, stores the result and disposes both
     * response and request whatever happens.
     */
    public CachedResource getResource(Url url) {
        CachedResource resource;
        CachedResource[] resource_out = new CachedResource[] { null };
        // The lookup result comes back through the one-element array, since Java has no out
        // parameters.
        final boolean cacheHit = this.resourceCache.tryGetValue(url, resource_out);
        resource = resource_out[0]; 
        if (cacheHit) {
            return resource;
        }

        final RequestMessage request = new RequestMessage(url);
        try {
            final ResponseMessage response = this.getNetwork().send(request);
            try {
                if (response.isSuccess()) {
                    // Only a successful response produces a resource, holding its media type and
                    // the full body read into a byte array.
                    resource = new CachedResource(response.getHeaders().getContentType().getMediaType(), response.getContent().readAsByteArray());
                }
                // Stored even when the fetch failed, in which case both the entry and the return
                // value are null.
                this.resourceCache.addItem(url, resource);
            } finally {
                if (response != null) {
                    response.dispose();
                }
            }
        } finally {
            request.dispose();
        }
        return resource;
    }

    /**
     * Lazily looked up in the service registry under the interface type and cast to the concrete
     * DeviceInformationService.
     */
    public DeviceInformationService getDeviceInformationService() {
        if (this.deviceInformationService == null) {
            this.deviceInformationService = (DeviceInformationService) this.getService(IDeviceInformationService.class);
        }
        return this.deviceInformationService;
    }

    /**
     * Caches the value and also registers it under IDeviceInformationService, so registry lookups
     * by that interface can find the same object.
     */
    public void setDeviceInformationService(DeviceInformationService value) {
        this.deviceInformationService = value;
        this.addService(value, IDeviceInformationService.class);
    }

    @Override
    public <TService extends IService> TService getService(Class<TService> type) {
        return this.services.getService(type);
    }

    @Override
    public <TService extends IService> void addService(TService service, Class<TService> type) {
        this.services.addService(service, type);
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    private void setTaskContext(TaskContext value) {
        taskContext = value;
    }

    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    private void setTaskScheduler(TaskScheduler value) {
        taskScheduler = value;
    }

    public ObjectCache<HTMLImageElement.ImageRequest> getImageRequests() {
        return imageRequests;
    }

    private void setImageRequests(ObjectCache<HTMLImageElement.ImageRequest> value) {
        imageRequests = value;
    }

    /**
     * Runs the teardown only when disposing and only once: a scope already disposing or disposed
     * returns at once, skipping super.dispose as well.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (this.resourceScope.isDisposing() ||
                    this.resourceScope.isDisposed()) {
                return;
            }
            // The scope handle is held for the whole teardown and released in finally even if a
            // step throws.
            final Disposable scopeHandle = this.resourceScope.acquire(HtmlDocument.class);
            try {
                // Unregistered from Bootstrap first, undoing the constructor's registration before
                // any part is torn down.
                Bootstrap.unregister(this);

                // Each part is disposed and its field nulled, so the null checks skip it on any
                // later pass; the task scheduler is disposed last, after the network and service
                // registry.
                if (this.getActiveDocument() != null) {
                    this.getActiveDocument().dispose();
                    this.setActiveDocument(null);
                }

                if (this.window != null) {
                    this.window.dispose();
                    this.window = null;
                }

                if (this.observers != null) {
                    this.observers.clear();
                    this.observers = null;
                }

                if (this.getTaskContext() != null) {
                    this.getTaskContext().dispose();
                    this.setTaskContext(null);
                }

                this.configuration = null;

                if (this.services != null) {
                    this.services.dispose();
                    this.services = null;
                }

                if (this.getNetwork() != null) {
                    this.getNetwork().dispose();
                    this.setNetwork(null);
                }

                if (this.getTaskScheduler() != null) {
                    this.getTaskScheduler().dispose();
                    this.setTaskScheduler(null);
                }
            } finally {
                if (scopeHandle != null) {
                    scopeHandle.dispose();
                }
            }
        }

        super.dispose(disposing);
    }

    /**
     * Interface view of getParentContext; null for a context not made by createChildContext.
     */
    @Override
    public IBrowsingContext getParent() {
        return this.getParentContext();
    }

	/**
	 * Microtask queue whose only registered slot is the mutation-delivery flag; the Options are
	 * built once when the class loads and shared by every instance.
	 */
	private static class MutationMicrotaskQueue extends MicrotaskQueue {
	    private static AtomicReference<MicrotaskQueue.Options> options = new AtomicReference<MicrotaskQueue.Options>(null);
	    public static final int MUTATION_QUEUED_ID;
	
	    static {
	        final MicrotaskQueue.Options queueOptions = new MicrotaskQueue.Options();
	        // The id returned here is the key that scheduleMutationDelivery passes to isQueued,
	        // markQueued and markDone.
	        MUTATION_QUEUED_ID = queueOptions.register("MUTATION_OBSERVER_COMPOUND_MICROTASK_QUEUED");
	        options.set(queueOptions);
	    }
	
	    public MutationMicrotaskQueue() {
	        super(options.get());
	    }
	}

    /**
     * Process-wide DOM change broadcaster: each notification method forwards its arguments to
     * every live listener callback held in handles.
     */
    private static class DomFactoryImpl implements DomFactory {
        private final GenericList<ListenerHandle> handles = new GenericList<ListenerHandle>();

        /**
         * Returns the handle itself as the Disposable; disposing it removes the listener from this
         * factory.
         */
        @Override
        public Disposable createListener(ListenerCallback callback) {
            final ListenerHandle listenerHandle = new ListenerHandle(this, callback);
            this.handles.addItem(listenerHandle);
            return listenerHandle;
        }

        private void removeListener(ListenerHandle handle) {
            this.handles.removeItem(handle);
        }

        @Override
        public void nodeInserted(Node node, Node parent) {
            // A handle whose callback was cleared by dispose is skipped by the null check.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().nodeInserted(node, parent);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void nodeRemoved(Node node) {
            // Same broadcast as nodeInserted, passing only the removed node.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().nodeRemoved(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void nodeMoved(Node node, Node oldParent, HtmlDocument oldDocument, boolean childrenOnly) {
            // Same broadcast, passing the old parent and old document so listeners can tell where
            // the node came from.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().nodeMoved(node, oldParent, oldDocument, childrenOnly);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void documentChanged(Node node, HtmlDocument oldDocument) {
            // Same broadcast for a node that changed owner document, with the previous document.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().documentChanged(node, oldDocument);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void attributeChanged(Element element, String localName, String oldValue, String ns, String value) {
            // Same broadcast for an attribute change, passing both old and new values with the
            // namespace.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().attributeChanged(element, localName, oldValue, ns, value);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void nodeUpdated(Node node) {
            // Same broadcast for a node whose content was updated in place.
            Iterator<ListenerHandle> iterator = this.handles.iterator();
            try {
                while (iterator.hasNext()) {
                    final ListenerHandle l = iterator.next();
                    if (l.getCallback() != null) {
                        l.getCallback().nodeUpdated(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Ties one callback to its factory; the callback lives in an AtomicReference so dispose
         * can clear it atomically.
         */
        private static final class ListenerHandle implements Disposable {

            private DomFactoryImpl owner;

            private AtomicReference<ListenerCallback> callback = new AtomicReference<ListenerCallback>();

            public ListenerHandle(DomFactoryImpl parent, ListenerCallback callback) {
                this.owner = parent;
                this.callback.set(callback);
            }

            @Override
            public void dispose() {
                // getAndSet makes dispose idempotent: only the first call sees the callback and
                // removes the handle from the owner; later calls return at once.
                final ListenerCallback callback = this.callback.getAndSet(null);

                if (callback == null) {
                    return;
                }
                this.owner.removeListener(this);
                // A repeated dispose never reaches this line again, because the callback is
                // already null by then.
                this.owner = null;
            }

            public ListenerCallback getCallback() {
                return callback.get();
            }

        }

    }
}
