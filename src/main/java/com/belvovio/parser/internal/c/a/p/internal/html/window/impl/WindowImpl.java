/*
 * Implements a browsing window over an HtmlContext: timers, services, the active document,
 * location and parent chain are looked up through that context on each call; only the name, frame
 * state and history state live here. The constructor stores the context, registers the event list,
 * then has the context's WindowService build frame and history state. Dialogs show nothing, and
 * open() creates a new context from this one and navigates it. Each wrapped event pairs a public
 * handler field with a Delegate2 whose add and remove become addEventListener and
 * removeEventListener calls under one fixed event-type string. Disposing clears the context and
 * disposes it; context-backed members then throw.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.window.impl;

import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.DOMEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.EventNames;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ListenerOptions;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.views.IAbstractView;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.views.IDocumentView;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IServiceProvider;
import com.belvovio.parser.internal.c.a.p.internal.html.services.WindowService;
import com.belvovio.parser.internal.c.a.p.internal.html.window.IWindow;
import com.belvovio.parser.internal.c.a.p.internal.html.window.IWindowState;
import com.belvovio.parser.internal.c.a.p.internal.html.window.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.html.window.HistoryState;
import com.belvovio.parser.internal.c.a.p.internal.html.window.Location;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Delegate;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Delegate2;

/**
 * The same object answers as window, self, document view and default view, so those four getters
 * always return this instance; the document is not held here but fetched from the context on
 * demand.
 */
public class WindowImpl extends EventTarget implements IDocumentView, IServiceProvider, IWindow, IWindowState, Disposable
{
    /**
     * The one link to timers, services, the active document and the parent chain. The constructor
     * sets it, and dispose(true) clears it to null; every method that dereferences getContext()
     * assumes it is still set.
     */
    private HtmlContext context;

    public HtmlContext getContext() {
        return context;
    }

    /**
     * Private, so the context only changes in the constructor and in dispose.
     */
    private void setContext(HtmlContext value) {
        this.context = value;
    }

    @Override
    public <TService extends IService> TService getService(Class<TService> tServiceClass) {
        // Nothing is cached: each lookup is answered exactly as the context answers it for the
        // same class, so a service missing from the context is missing here too.
        return getContext().getService(tServiceClass);
    }

    /**
     * Java runs the field initializers, including every wrapped-event Delegate2 and the handler
     * assignments inside them, before this body starts, so those fields are already set when the
     * context is stored.
     */
    public WindowImpl(HtmlContext context) {
        // Must come first: both factory calls below receive this half-built window, and anything
        // they read through getContext() needs the context to be in place already.
        setContext(context);

        EventMap.register(EventNames.ALL_EVENTS);

        // The context is expected to supply a WindowService; a null result would throw a
        // NullPointerException on the next line, leaving both frame state and history state unset.
        WindowService windowService = context.getService(WindowService.class);

        // Frame state is built before history state, and both factories are handed this window;
        // neither state has a public setter, so these two calls are the only place they are
        // written.
        setFrameState(windowService.createFrameState(this));
        setHistoryState(windowService.createHistoryState(this));
    }

    @Override
    public int setTimeout(Object method, int milliseconds, Object... args) {
        // Returns the id issued by the context's timer service; that id is the handle clearTimeout
        // expects. The delay and arguments are passed through untouched, with no check or clamping
        // of the delay here.
        return getContext().getTimers().setTimeout(method, milliseconds, args);
    }

    @Override
    public int setTimeout(Object method) {
        // The bare null binds to the varargs parameter as the array itself, so the timer service
        // receives args == null rather than an empty array, with a delay of 0.
        return setTimeout(method, 0, null);
    }

    @Override
    public int setTimeout(String method, int milliseconds) {
        // A String argument picks this overload and the one-argument String form over the Object
        // forms, because String is the more specific type; this path passes no extra arguments to
        // the timer service.
        return getContext().getTimers().setTimeout(method, milliseconds);
    }

    @Override
    public int setTimeout(String method) {
        // Zero-delay shorthand that routes through the two-argument String form, so both String
        // paths reach the same timer-service entry.
        return setTimeout(method, 0);
    }

    @Override
    public void clearTimeout(int timerId) {
        // Clears through the same timer service that issued the id; what an unknown or
        // already-fired id does is decided there, not here.
        getContext().getTimers().clearTimeout(timerId);
    }

    @Override
    public int setInterval(Object method, int milliseconds, Object... args) {
        // Same contract as setTimeout: the returned id is what clearInterval takes, and the
        // interval is forwarded unchecked.
        return getContext().getTimers().setInterval(method, milliseconds, args);
    }

    @Override
    public int setInterval(Object method) {
        // As in the one-argument setTimeout, the null reaches the timer service as a null args
        // array, and the interval is 0.
        return setInterval(method, 0, null);
    }

    @Override
    public int setInterval(String method, int milliseconds) {
        return getContext().getTimers().setInterval(method, milliseconds);
    }

    @Override
    public int setInterval(String method) {
        // Routes through the two-argument String form with an interval of 0.
        return setInterval(method, 0);
    }

    @Override
    public void clearInterval(int timerId) {
        getContext().getTimers().clearInterval(timerId);
    }

    @Override
    public IWindow getWindow() {
        // Returns this directly, without touching the context, so unlike most members it keeps
        // working after dispose.
        return this;
    }

    @Override
    public IWindow getSelf() {
        return this;
    }

    @Override
    public HtmlDocument getDocument() {
        // Not stored: each call asks the context, so the result follows whatever document is
        // active at the moment of the call.
        return getContext().getActiveDocument();
    }

    @Override
    public IDocumentView getDocumentView() {
        return this;
    }

    @Override
    public IAbstractView getDefaultView() {
        return this;
    }

    /**
     * No default value, so getName() returns null until setName is called; the name is kept only
     * on this object and is not passed to the context.
     */
    private String windowName;

    @Override
    public String getName() {
        return windowName;
    }

    @Override
    public void setName(String value) {
        windowName = value;
    }

    @Override
    public Location getLocation() {
        // Builds a new Url and a new Location from the active document's URI on every call, so two
        // calls never return the same object. It needs an active document, since its URI is read
        // directly.
        return new Location(new Url(getContext().getActiveDocument().getDocumentURI()));
    }

    /**
     * Written once, by the constructor, from the WindowService factory.
     */
    private FrameState frameState;

    @Override
    public FrameState getFrameState() {
        return frameState;
    }

    private void setFrameState(FrameState value) {
        frameState = value;
    }

    @Override
    public HistoryState getHistoryState() {
        return historyState;
    }

    private void setHistoryState(HistoryState value) {
        historyState = value;
    }

    /**
     * Declared after its accessors but initialized the same way as frameState, in the constructor.
     */
    private HistoryState historyState;

    @Override
    public IWindow getTop() {
        // Climbs parent contexts until one has no parent and returns that root's window. For
        // contexts C2 → C1 → C0 where C0 has no parent, the loop runs twice and returns C0's
        // window; with no parent at all the loop is skipped and this window's own context supplies
        // the window.
        HtmlContext window = getContext();
        while (window.getParentContext() != null) {
            window = window.getParentContext();
        }
        return window.getWindow();
    }

    @Override
    public IWindow getOpener() {
        // Same lookup as getParent: the parent context's window, or null when this context has no
        // parent.
        HtmlContext opener = getContext().getParentContext();
        return opener != null ? opener.getWindow() : null;
    }

    @Override
    public IWindow getParent() {
        // A null parent context yields null rather than this window, unlike getTop, which returns
        // the root's window even at the top.
        HtmlContext parent = getContext().getParentContext();
        return parent != null ? parent.getWindow() : null;
    }

    @Override
    public Element getFrameElement() {
        // Returns null for every window, nested or not.
        return null;
    }

    @Override
    public IWindow open(String url, String target, String features, boolean replace) {
        String _url;
        // A null url is replaced by "about:blank"; for example, open(null, null, null, false)
        // navigates the new context to "about:blank".
        if ((url) == null) {
            _url = "about:blank";
        } else {
            _url = url;
        }
        url = _url;

        String _target;
        if ((target) == null) {
            _target = "_blank";
        } else {
            _target = target;
        }
        target = _target;

        String _features;
        if ((features) == null) {
            _features = StringHelper.Empty;
        } else {
            _features = features;
        }
        features = _features;

        // The new context comes from this window's context, is told to navigate, and only then is
        // its window returned, so the caller receives a window whose context has already started
        // the navigation.
        HtmlContext context = getContext().openContext();
        context.navigate(url);
        return context.getWindow();
    }

    // region Common Dialogs

    @Override
    public void alert(String message) {
        // No dialog is shown.
    }

    @Override
    public boolean confirm(String message) {
        // No dialog is shown; the request is always declined.
        return false;
    }

    @Override
    public String prompt(String message, String defaultValue) {
        // A null default becomes the empty string, so prompt(message, null) returns "" and never
        // null; a non-null default comes back unchanged.
        if ((defaultValue) == null) {
            defaultValue = StringHelper.Empty;
        }
        // No dialog is shown; the default value is returned.
        return defaultValue;
    }

    // endregion Common Dialogs

    @Override
    protected void dispose(boolean disposing) {
        // Only the disposing path releases anything; dispose(false) leaves the context in place.
        if (disposing) {
            if (getContext() != null) {
                HtmlContext context = getContext();
                // The field is cleared before context.dispose() runs, so any second dispose, even
                // one re-entered from inside the context's own disposal, finds null and skips; the
                // context is disposed at most once through this window. Afterwards every
                // getContext() caller throws a NullPointerException.
                setContext(null);
                context.dispose();
            }
        }
    }

    // #region Wrapped Events.
    
    public DOMEventHandler abortHandler;

    /**
     * This Delegate2's instance initializer assigns abortHandler while this field is being
     * initialized, which happens before the constructor body. The handler has no initializer of
     * its own, so nothing resets it after this assignment.
     */
    public Delegate2<DOMEventHandler> abortListeners = new Delegate2<DOMEventHandler>() {
        {
            abortHandler = new DOMEventHandler() {
                // Fans the event out to each entry of the delegate's inherited listeners
                // collection in its iteration order, with the same sender and event; an exception
                // from one entry ends the loop and the remaining entries are skipped.
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // WindowImpl.this is required here: inside the anonymous class a bare this is the
            // delegate, while the registration has to go to the window's EventTarget. It uses the
            // type string "abort" and capture false.
            WindowImpl.this.addEventListener("abort", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Uses the same type string and capture flag as addHandler, so the two calls address
            // the same kind of registration.
            WindowImpl.this.removeEventListener("abort", value, false);
        }

        @Override
        public void remove(Delegate d) {
            // The Delegate-typed entry points cast to DOMEventHandler; any other Delegate subtype
            // throws ClassCastException before the EventTarget is reached, while null passes the
            // cast and is forwarded as null.
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            // Routes through addHandler, so add(Delegate) and addHandler register in exactly the
            // same way.
            addHandler((DOMEventHandler)d);
        }
    };

    
    /**
     * Set by blurListeners' initializer while that field is built; invoking it directly forwards
     * the event to that delegate's listeners collection, not to the EventTarget registrations.
     */
    public DOMEventHandler blurHandler;

    public Delegate2<DOMEventHandler> blurListeners = new Delegate2<DOMEventHandler>() {
        {
            blurHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Registers on the window under "blur" with capture false; the delegate's own
            // collection is not modified by this call.
            WindowImpl.this.addEventListener("blur", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("blur", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler cancelHandler;

    /**
     * Delegate for "cancel": add(Delegate) and remove(Delegate) both cast to DOMEventHandler, then
     * register or unregister on the window's EventTarget with capture false.
     */
    public Delegate2<DOMEventHandler> cancelListeners = new Delegate2<DOMEventHandler>() {
        {
            cancelHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("cancel", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Mirror of addHandler, with the same "cancel" type string and the same false capture
            // flag.
            WindowImpl.this.removeEventListener("cancel", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    /**
     * The handler field is public and writable; reassigning it changes only the field, because add
     * and remove register the value passed to them rather than this field.
     */
    public DOMEventHandler canPlayHandler;

    public Delegate2<DOMEventHandler> canPlayListeners = new Delegate2<DOMEventHandler>() {
        {
            canPlayHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // The type string passed is the lowercase "canplay"; it is the string, not the member
            // name, that addEventListener receives.
            WindowImpl.this.addEventListener("canplay", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("canplay", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler canPlayThroughHandler;

    /**
     * Separate from the canplay pair: this one registers under "canplaythrough", so a listener
     * added here is not registered for "canplay".
     */
    public Delegate2<DOMEventHandler> canPlayThroughListeners = new Delegate2<DOMEventHandler>() {
        {
            canPlayThroughHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("canplaythrough", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal uses "canplaythrough" with capture false, matching addHandler.
            WindowImpl.this.removeEventListener("canplaythrough", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler changeHandler;

    /**
     * Listeners added through changeListeners land on the window itself under "change"; the
     * window, not an element, is the EventTarget used here.
     */
    public Delegate2<DOMEventHandler> changeListeners = new Delegate2<DOMEventHandler>() {
        {
            changeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("change", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("change", value, false);
        }

        @Override
        public void remove(Delegate d) {
            // A null Delegate passes the cast and is forwarded to removeEventListener as null;
            // what that does is left to the EventTarget.
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler clickHandler;

    /**
     * Every click registration made here uses capture false, so this pair only ever creates or
     * removes non-capture registrations.
     */
    public Delegate2<DOMEventHandler> clickListeners = new Delegate2<DOMEventHandler>() {
        {
            clickHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "click"; the anonymous class reaches the outer window through
            // WindowImpl.this.
            WindowImpl.this.addEventListener("click", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("click", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler cueChangeHandler;

    /**
     * Same wiring as the pairs above, under the type string "cuechange"; the handler field is
     * ready as soon as field initialization passes this point.
     */
    public Delegate2<DOMEventHandler> cueChangeListeners = new Delegate2<DOMEventHandler>() {
        {
            cueChangeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("cuechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("cuechange", value, false);
        }

        @Override
        public void remove(Delegate d) {
            // A Delegate that is not a DOMEventHandler fails here with ClassCastException before
            // any removal is attempted.
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler doubleClickHandler;

    /**
     * The double-click pair registers under "dblclick", not a spelling of the member name, so that
     * exact string is the event type used for these registrations.
     */
    public Delegate2<DOMEventHandler> doubleClickListeners = new Delegate2<DOMEventHandler>() {
        {
            doubleClickHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("dblclick", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal uses "dblclick" as well, so both directions use the same string.
            WindowImpl.this.removeEventListener("dblclick", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler durationChangeHandler;

    /**
     * Registers and removes under "durationchange" with capture false; durationChangeHandler
     * forwards to this delegate's listeners collection in iteration order.
     */
    public Delegate2<DOMEventHandler> durationChangeListeners = new Delegate2<DOMEventHandler>() {
        {
            durationChangeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("durationchange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("durationchange", value, false);
        }

        @Override
        public void remove(Delegate d) {
            // Casts and forwards to removeHandler, so remove(Delegate) and removeHandler behave
            // identically.
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler emptiedHandler;

    /**
     * Pair for "emptied": the handler field, assigned in this initializer, and the add and remove
     * paths into the window's EventTarget.
     */
    public Delegate2<DOMEventHandler> emptiedListeners = new Delegate2<DOMEventHandler>() {
        {
            emptiedHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "emptied", capture false.
            WindowImpl.this.addEventListener("emptied", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("emptied", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler endedHandler;

    /**
     * Pair for "ended"; each add call registers once more with the EventTarget, and how duplicates
     * are treated is decided there.
     */
    public Delegate2<DOMEventHandler> endedListeners = new Delegate2<DOMEventHandler>() {
        {
            endedHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("ended", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("ended", value, false);
        }

        @Override
        public void remove(Delegate d) {
            // Forwards the cast value to removeHandler for "ended".
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler errorHandler;

    /**
     * Registers under "error" on the window; a handler invoked by errorHandler that throws stops
     * the remaining entries of the loop from running.
     */
    public Delegate2<DOMEventHandler> errorListeners = new Delegate2<DOMEventHandler>() {
        {
            errorHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("error", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "error" uses the same capture flag, false, as the add side.
            WindowImpl.this.removeEventListener("error", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler focusHandler;

    /**
     * Pair for "focus": endedHandler-style forwarding through focusHandler, and EventTarget
     * registration through add and addHandler.
     */
    public Delegate2<DOMEventHandler> focusListeners = new Delegate2<DOMEventHandler>() {
        {
            focusHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "focus", capture false.
            WindowImpl.this.addEventListener("focus", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("focus", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler inputHandler;

    /**
     * Pair for "input"; like every pair here, add(Delegate) accepts only DOMEventHandler instances
     * at runtime.
     */
    public Delegate2<DOMEventHandler> inputListeners = new Delegate2<DOMEventHandler>() {
        {
            inputHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("input", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removes the "input" registration with capture false.
            WindowImpl.this.removeEventListener("input", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler invalidHandler;

    /**
     * Pair for "invalid"; the public handler is assigned during field initialization, before any
     * constructor code runs.
     */
    public Delegate2<DOMEventHandler> invalidListeners = new Delegate2<DOMEventHandler>() {
        {
            invalidHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "invalid", registered on the window's EventTarget.
            WindowImpl.this.addEventListener("invalid", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("invalid", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler keyDownHandler;

    /**
     * Keyboard pair for "keydown"; it registers on the window object, with no element involved in
     * these calls.
     */
    public Delegate2<DOMEventHandler> keyDownListeners = new Delegate2<DOMEventHandler>() {
        {
            keyDownHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("keydown", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "keydown" with capture false.
            WindowImpl.this.removeEventListener("keydown", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler keyPressHandler;

    /**
     * Pair for "keypress", wired the same way as "keydown" and "keyup" but under its own type
     * string, so the three never share registrations made here.
     */
    public Delegate2<DOMEventHandler> keyPressListeners = new Delegate2<DOMEventHandler>() {
        {
            keyPressHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "keypress".
            WindowImpl.this.addEventListener("keypress", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("keypress", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler keyUpHandler;

    /**
     * Pair for "keyup"; keyUpHandler forwards each event to this delegate's listeners in iteration
     * order.
     */
    public Delegate2<DOMEventHandler> keyUpListeners = new Delegate2<DOMEventHandler>() {
        {
            keyUpHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "keyup", capture false.
            WindowImpl.this.addEventListener("keyup", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("keyup", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler loadHandler;

    /**
     * The only pair that adds through the ListenerOptions overload; removal still uses the boolean
     * overload with false.
     */
    public Delegate2<DOMEventHandler> loadListeners = new Delegate2<DOMEventHandler>() {
        {
            loadHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Not marked once: the listener stays registered across later "load" dispatches, like
            // every other wrapped event.
            ListenerOptions op = new ListenerOptions();
            op.setOnce(false);

            WindowImpl.this.addEventListener("load", value, op);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal passes the plain false capture flag rather than a ListenerOptions object.
            WindowImpl.this.removeEventListener("load", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler loadedDataHandler;

    /**
     * Pair for "loadeddata", a different type string from "load", so registrations here are
     * separate from the load pair's.
     */
    public Delegate2<DOMEventHandler> loadedDataListeners = new Delegate2<DOMEventHandler>() {
        {
            loadedDataHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "loadeddata", capture false.
            WindowImpl.this.addEventListener("loadeddata", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("loadeddata", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler loadedMetadataHandler;

    /**
     * Pair for "loadedmetadata"; add and remove cast to DOMEventHandler before reaching the
     * EventTarget.
     */
    public Delegate2<DOMEventHandler> loadedMetadataListeners = new Delegate2<DOMEventHandler>() {
        {
            loadedMetadataHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("loadedmetadata", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "loadedmetadata" with capture false.
            WindowImpl.this.removeEventListener("loadedmetadata", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler loadStartHandler;

    /**
     * Pair for "loadstart"; unlike the load pair, this one uses the boolean capture overload for
     * adding as well.
     */
    public Delegate2<DOMEventHandler> loadStartListeners = new Delegate2<DOMEventHandler>() {
        {
            loadStartHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "loadstart".
            WindowImpl.this.addEventListener("loadstart", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("loadstart", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseDownHandler;

    /**
     * Mouse pair for "mousedown"; the window is the EventTarget for every mouse pair in this
     * group.
     */
    public Delegate2<DOMEventHandler> mouseDownListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseDownHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mousedown", capture false.
            WindowImpl.this.addEventListener("mousedown", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mousedown", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseEnterHandler;

    /**
     * Pair for "mouseenter", kept separate from "mouseover" by its own type string.
     */
    public Delegate2<DOMEventHandler> mouseEnterListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseEnterHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mouseenter".
            WindowImpl.this.addEventListener("mouseenter", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mouseenter", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseLeaveHandler;

    /**
     * Pair for "mouseleave", kept separate from "mouseout" by its own type string.
     */
    public Delegate2<DOMEventHandler> mouseLeaveListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseLeaveHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mouseleave", capture false.
            WindowImpl.this.addEventListener("mouseleave", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mouseleave", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseMoveHandler;

    /**
     * Pair for "mousemove"; mouseMoveHandler forwards each event, with the same sender, to the
     * delegate's listeners.
     */
    public Delegate2<DOMEventHandler> mouseMoveListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseMoveHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("mousemove", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "mousemove" with capture false.
            WindowImpl.this.removeEventListener("mousemove", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseOutHandler;

    /**
     * Pair for "mouseout"; add and remove differ only in which EventTarget call they make.
     */
    public Delegate2<DOMEventHandler> mouseOutListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseOutHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mouseout".
            WindowImpl.this.addEventListener("mouseout", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mouseout", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseOverHandler;

    /**
     * Pair for "mouseover"; its handler field is assigned in this initializer, as with every other
     * pair.
     */
    public Delegate2<DOMEventHandler> mouseOverListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseOverHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mouseover", capture false.
            WindowImpl.this.addEventListener("mouseover", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mouseover", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler mouseUpHandler;

    /**
     * Pair for "mouseup", completing the mouse-button pairs alongside "mousedown".
     */
    public Delegate2<DOMEventHandler> mouseUpListeners = new Delegate2<DOMEventHandler>() {
        {
            mouseUpHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "mouseup".
            WindowImpl.this.addEventListener("mouseup", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("mouseup", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler wheelHandler;

    /**
     * Pair for "wheel"; registration is not passive or once-only, since only the boolean capture
     * overload is used.
     */
    public Delegate2<DOMEventHandler> wheelListeners = new Delegate2<DOMEventHandler>() {
        {
            wheelHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "wheel", capture false.
            WindowImpl.this.addEventListener("wheel", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("wheel", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler pauseHandler;

    /**
     * Media pair for "pause", registered on the window rather than on a media element.
     */
    public Delegate2<DOMEventHandler> pauseListeners = new Delegate2<DOMEventHandler>() {
        {
            pauseHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "pause".
            WindowImpl.this.addEventListener("pause", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("pause", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler playHandler;

    /**
     * Pair for "play", separate from the "playing" pair that follows.
     */
    public Delegate2<DOMEventHandler> playListeners = new Delegate2<DOMEventHandler>() {
        {
            playHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "play", capture false.
            WindowImpl.this.addEventListener("play", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("play", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler playingHandler;

    /**
     * Pair for "playing"; playingHandler iterates the delegate's listeners in their iteration
     * order.
     */
    public Delegate2<DOMEventHandler> playingListeners = new Delegate2<DOMEventHandler>() {
        {
            playingHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "playing".
            WindowImpl.this.addEventListener("playing", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("playing", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler progressHandler;

    /**
     * Pair for "progress"; add(Delegate) routes through addHandler, so the two add paths register
     * identically.
     */
    public Delegate2<DOMEventHandler> progressListeners = new Delegate2<DOMEventHandler>() {
        {
            progressHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "progress", capture false.
            WindowImpl.this.addEventListener("progress", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("progress", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler rateChangeHandler;

    /**
     * Pair for "ratechange"; the lowercase type string is what reaches the EventTarget.
     */
    public Delegate2<DOMEventHandler> rateChangeListeners = new Delegate2<DOMEventHandler>() {
        {
            rateChangeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            WindowImpl.this.addEventListener("ratechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "ratechange" with capture false.
            WindowImpl.this.removeEventListener("ratechange", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler resetHandler;

    /**
     * Pair for "reset"; the handler field is public and not final.
     */
    public Delegate2<DOMEventHandler> resetListeners = new Delegate2<DOMEventHandler>() {
        {
            resetHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "reset".
            WindowImpl.this.addEventListener("reset", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("reset", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler resizeHandler;

    /**
     * Pair for "resize", registered on the window object itself.
     */
    public Delegate2<DOMEventHandler> resizeListeners = new Delegate2<DOMEventHandler>() {
        {
            resizeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "resize", capture false.
            WindowImpl.this.addEventListener("resize", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("resize", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler scrollHandler;

    /**
     * Pair for "scroll"; a throwing entry stops scrollHandler's loop, so the entries after it do
     * not run for that event.
     */
    public Delegate2<DOMEventHandler> scrollListeners = new Delegate2<DOMEventHandler>() {
        {
            scrollHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "scroll".
            WindowImpl.this.addEventListener("scroll", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("scroll", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler seekedHandler;

    /**
     * Pair for "seeked", separate from "seeking" by its type string.
     */
    public Delegate2<DOMEventHandler> seekedListeners = new Delegate2<DOMEventHandler>() {
        {
            seekedHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "seeked", capture false.
            WindowImpl.this.addEventListener("seeked", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("seeked", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler seekingHandler;

    /**
     * Pair for "seeking"; add and remove both go through WindowImpl.this, reaching the window
     * rather than the delegate.
     */
    public Delegate2<DOMEventHandler> seekingListeners = new Delegate2<DOMEventHandler>() {
        {
            seekingHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "seeking".
            WindowImpl.this.addEventListener("seeking", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("seeking", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler selectHandler;

    /**
     * Pair for "select"; the cast in add and remove rejects any Delegate that is not a
     * DOMEventHandler.
     */
    public Delegate2<DOMEventHandler> selectListeners = new Delegate2<DOMEventHandler>() {
        {
            selectHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "select", capture false.
            WindowImpl.this.addEventListener("select", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("select", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler showHandler;

    /**
     * Pair for "show"; showHandler is ready once field initialization passes this declaration.
     */
    public Delegate2<DOMEventHandler> showListeners = new Delegate2<DOMEventHandler>() {
        {
            showHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "show".
            WindowImpl.this.addEventListener("show", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("show", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler stalledHandler;

    /**
     * Pair for "stalled", wired like the other media pairs.
     */
    public Delegate2<DOMEventHandler> stalledListeners = new Delegate2<DOMEventHandler>() {
        {
            stalledHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "stalled", capture false.
            WindowImpl.this.addEventListener("stalled", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("stalled", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler submitHandler;

    /**
     * Pair for "submit", registered on the window rather than on a form.
     */
    public Delegate2<DOMEventHandler> submitListeners = new Delegate2<DOMEventHandler>() {
        {
            submitHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "submit".
            WindowImpl.this.addEventListener("submit", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("submit", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler suspendHandler;

    /**
     * Pair for "suspend"; removal mirrors addition with the same string and flag.
     */
    public Delegate2<DOMEventHandler> suspendListeners = new Delegate2<DOMEventHandler>() {
        {
            suspendHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "suspend", capture false.
            WindowImpl.this.addEventListener("suspend", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("suspend", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler timeUpdateHandler;

    /**
     * Pair for "timeupdate"; timeUpdateHandler forwards to the delegate's listeners.
     */
    public Delegate2<DOMEventHandler> timeUpdateListeners = new Delegate2<DOMEventHandler>() {
        {
            timeUpdateHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "timeupdate".
            WindowImpl.this.addEventListener("timeupdate", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("timeupdate", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler toggleHandler;

    /**
     * Pair for "toggle"; both Delegate-typed entry points delegate to the typed handler methods.
     */
    public Delegate2<DOMEventHandler> toggleListeners = new Delegate2<DOMEventHandler>() {
        {
            toggleHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "toggle", capture false.
            WindowImpl.this.addEventListener("toggle", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("toggle", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler volumeChangeHandler;

    /**
     * Pair for "volumechange"; the camel-case member names map to the all-lowercase type string.
     */
    public Delegate2<DOMEventHandler> volumeChangeListeners = new Delegate2<DOMEventHandler>() {
        {
            volumeChangeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "volumechange".
            WindowImpl.this.addEventListener("volumechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("volumechange", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler waitingHandler;

    /**
     * Pair for "waiting"; like every pair, it registers with capture false only.
     */
    public Delegate2<DOMEventHandler> waitingListeners = new Delegate2<DOMEventHandler>() {
        {
            waitingHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "waiting", capture false.
            WindowImpl.this.addEventListener("waiting", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("waiting", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler afterPrintHandler;

    /**
     * Print pair for "afterprint", separate from "beforeprint".
     */
    public Delegate2<DOMEventHandler> afterPrintListeners = new Delegate2<DOMEventHandler>() {
        {
            afterPrintHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "afterprint".
            WindowImpl.this.addEventListener("afterprint", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("afterprint", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler beforePrintHandler;

    /**
     * Pair for "beforeprint", kept apart from "afterprint" by its type string.
     */
    public Delegate2<DOMEventHandler> beforePrintListeners = new Delegate2<DOMEventHandler>() {
        {
            beforePrintHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "beforeprint", capture false.
            WindowImpl.this.addEventListener("beforeprint", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("beforeprint", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler beforeUnloadHandler;

    /**
     * Pair for "beforeunload", separate from the "unload" pair at the end.
     */
    public Delegate2<DOMEventHandler> beforeUnloadListeners = new Delegate2<DOMEventHandler>() {
        {
            beforeUnloadHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "beforeunload".
            WindowImpl.this.addEventListener("beforeunload", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("beforeunload", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler hashChangeHandler;

    /**
     * Pair for "hashchange"; registrations here sit on the window's EventTarget.
     */
    public Delegate2<DOMEventHandler> hashChangeListeners = new Delegate2<DOMEventHandler>() {
        {
            hashChangeHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "hashchange", capture false.
            WindowImpl.this.addEventListener("hashchange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("hashchange", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler messageHandler;

    /**
     * Pair for "message"; messageHandler forwards each event, with the same sender, to the
     * delegate's listeners.
     */
    public Delegate2<DOMEventHandler> messageListeners = new Delegate2<DOMEventHandler>() {
        {
            messageHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "message".
            WindowImpl.this.addEventListener("message", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("message", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler offlineHandler;

    /**
     * Pair for "offline", the counterpart of "online".
     */
    public Delegate2<DOMEventHandler> offlineListeners = new Delegate2<DOMEventHandler>() {
        {
            offlineHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "offline", capture false.
            WindowImpl.this.addEventListener("offline", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("offline", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler onlineHandler;

    /**
     * Pair for "online", the counterpart of "offline".
     */
    public Delegate2<DOMEventHandler> onlineListeners = new Delegate2<DOMEventHandler>() {
        {
            onlineHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "online".
            WindowImpl.this.addEventListener("online", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("online", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler pageHideHandler;

    /**
     * Pair for "pagehide", separate from "pageshow".
     */
    public Delegate2<DOMEventHandler> pageHideListeners = new Delegate2<DOMEventHandler>() {
        {
            pageHideHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "pagehide", capture false.
            WindowImpl.this.addEventListener("pagehide", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("pagehide", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler pageShowHandler;

    /**
     * Pair for "pageshow"; the cast in add and remove applies here as in every pair.
     */
    public Delegate2<DOMEventHandler> pageShowListeners = new Delegate2<DOMEventHandler>() {
        {
            pageShowHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "pageshow".
            WindowImpl.this.addEventListener("pageshow", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("pageshow", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler popStateHandler;

    /**
     * Pair for "popstate"; popStateHandler is assigned during field initialization.
     */
    public Delegate2<DOMEventHandler> popStateListeners = new Delegate2<DOMEventHandler>() {
        {
            popStateHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "popstate", capture false.
            WindowImpl.this.addEventListener("popstate", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("popstate", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler storageHandler;

    /**
     * Pair for "storage", registered on the window object.
     */
    public Delegate2<DOMEventHandler> storageListeners = new Delegate2<DOMEventHandler>() {
        {
            storageHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "storage".
            WindowImpl.this.addEventListener("storage", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            WindowImpl.this.removeEventListener("storage", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };


    
    public DOMEventHandler unloadHandler;

    /**
     * Last pair, for "unload"; it is separate from "beforeunload" and, like the others, fully
     * built before the constructor body runs.
     */
    public Delegate2<DOMEventHandler> unloadListeners = new Delegate2<DOMEventHandler>() {
        {
            unloadHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (DOMEventHandler handler : listeners) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addHandler(DOMEventHandler value) {
            // Type string "unload", capture false.
            WindowImpl.this.addEventListener("unload", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            // Removal for "unload" uses the same string and flag as addHandler.
            WindowImpl.this.removeEventListener("unload", value, false);
        }

        @Override
        public void remove(Delegate d) {
            removeHandler((DOMEventHandler)d);

        }

        @Override
        public void add(Delegate d) {
            addHandler((DOMEventHandler)d);
        }
    };

    // #endregion

}
