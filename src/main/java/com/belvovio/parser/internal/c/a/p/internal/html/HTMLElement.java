/*
 * Models an HTML element in the DOM tree. It extends the base Element with one Delegate2 per
 * standard event name, typed attribute readers, tree-walk helpers and a lazily built inline style.
 * Each delegate sends add and remove to this element's addEventListener and removeEventListener
 * under a fixed event name with the flag false. Each delegate also publishes a fan-out handler
 * through a matching public OnXxxDelegate field. Every typed reader falls back to a caller-given
 * default when the value is absent, fails a regex, or the parser throws PdfEncryptionException.
 * All delegate field initializers run before the constructor body registers the HTML element event
 * map.
 */
package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.c.a.p.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.NumberFormats;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.DOMEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.DefaultEventMaps;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Delegate2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Listener;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ShortParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericEnumerator;

/**
 The base class from which all HTML element objects are derived.
*/
@DOMObjectAttribute
@DOMNameAttribute(name="HTMLElement")
public class HTMLElement extends Element implements IElementCSSInlineStyle {

    /**
     The abort event occurs when the loading of a resource has been aborted.
    */
    public DOMEventHandler OnAbortDelegate;
    /**
     * Each OnXxx field below is an anonymous inner Delegate2, so HTMLElement.this inside it is the
     * element that owns the field. A delegate therefore never touches another element's listeners.
     * The raw Delegate2 type means the handlers entries and Listener arguments arrive untyped and
     * are cast to DOMEventHandler where they are used.
     */
    public Delegate2<DOMEventHandler> OnAbort = new Delegate2()
    {
        {
            // This instance initializer runs while the field is initialized: after the superclass
            // constructor and before the HTMLElement constructor body. It builds a handler that
            // forwards one event to every entry of this delegate's inherited handlers collection.
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    // Invokes each entry of handlers in iteration order with the same sender and
                    // event. An exception from one handler ends the loop, so entries after it are
                    // not called. With handlers A then B, invoke(el, ev) calls A(el, ev) and then
                    // B(el, ev).
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        // The cast is needed because the iterator is raw; an entry that is not a
                        // DOMEventHandler throws ClassCastException here.
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            // Publishes the fan-out handler through the outer field. OnAbortDelegate has no
            // initializer, so nothing resets it. If it were moved below this field with an
            // explicit initializer, that initializer would run later in text order and overwrite
            // the value set here.
            OnAbortDelegate = tempVar;
        }

        // Sends the handler to the element's listener registry under the fixed name "abort" with
        // the flag false. This method adds nothing itself to the handlers list that the fan-out
        // handler walks.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("abort", value, false);
        }

        // Mirrors addHandler with the same event name and flag, so each add and remove pair
        // addresses the listener with identical arguments.
        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("abort", value, false);
        }

        // Generic Delegate2 entry point for removal. The cast means a Listener that is not a
        // DOMEventHandler throws ClassCastException instead of being ignored.
        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        // Generic Delegate2 entry point, so code that holds only a Delegate2 reference still
        // reaches addEventListener for "abort".
        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The blur event occurs when an element loses focus.
    */
    public DOMEventHandler OnBlurDelegate;
    /**
     * Same shape as OnAbort, bound to the name "blur"; its fan-out handler lands in OnBlurDelegate
     * once this field's initializer runs.
     */
    public Delegate2<DOMEventHandler> OnBlur = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnBlurDelegate = tempVar;
        }

        // Handlers given to add arrive here and are registered on this element for "blur" with the
        // flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("blur", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("blur", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The cancel event occurs when the user cancels the loading of a resource.
    */
    public DOMEventHandler OnCancelDelegate;
    /**
     * Delegate for "cancel". Add and remove act on the element's listener registry, while
     * OnCancelDelegate exposes the fan-out handler built below.
     */
    public Delegate2<DOMEventHandler> OnCancel = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnCancelDelegate = tempVar;
        }

        // The string "cancel" here must stay equal to the one in removeHandler below so both calls
        // name the same event.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("cancel", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("cancel", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The canplay event occurs when a media can be started, but possibly has to stop again to buffer.
    */
    public DOMEventHandler OnCanplayDelegate;
    /**
     * Delegate for "canplay"; the event string is all lower case even though the field name
     * capitalizes only its first letter.
     */
    public Delegate2<DOMEventHandler> OnCanplay = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnCanplayDelegate = tempVar;
        }

        // Registers on this element and not on a parent, because HTMLElement.this is the enclosing
        // element instance.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("canplay", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("canplay", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The canplaythrough event occurs when a media can be played all the way to the end without needing to stop for further buffering.
    */
    public DOMEventHandler OnCanPlayThroughDelegate;
    /**
     * Delegate for "canplaythrough"; the event string joins all three words without separators,
     * unlike the camel-case field name.
     */
    public Delegate2<DOMEventHandler> OnCanPlayThrough = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    // The iteration order of the inherited handlers collection decides the order
                    // in which forwarded "canplaythrough" handlers run.
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnCanPlayThroughDelegate = tempVar;
        }

        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("canplaythrough", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("canplaythrough", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The change event occurs when a control loses the input focus and its value has been modified since gaining focus.
    */
    public DOMEventHandler OnChangeDelegate;
    /**
     * Delegate for "change", built the same way as OnAbort; the fan-out handler ends up in
     * OnChangeDelegate.
     */
    public Delegate2<DOMEventHandler> OnChange = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnChangeDelegate = tempVar;
        }

        // Uses flag false, as removeHandler below does; the two calls stay symmetric in both event
        // name and flag.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("change", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("change", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The click event occurs when the pointing device button is clicked over an element.
    */
    public DOMEventHandler OnClickDelegate;
    /**
     * Delegate for "click". Assigning the public OnClickDelegate field from outside replaces only
     * that reference; this delegate and its handlers are left unchanged.
     */
    public Delegate2<DOMEventHandler> OnClick = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnClickDelegate = tempVar;
        }

        // A handler added twice is passed to addEventListener twice; whether that gives one or two
        // registrations is decided by addEventListener, not here.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("click", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("click", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The cuechange event occurs when a TextTrack has changed the currently active cues.
    */
    public DOMEventHandler OnCueChangeDelegate;
    /**
     * Delegate for "cuechange"; the event string is lower case with no separator between the two
     * words.
     */
    public Delegate2<DOMEventHandler> OnCueChange = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnCueChangeDelegate = tempVar;
        }

        // The add path goes through addEventListener only; OnCueChangeDelegate is not involved in
        // registration.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("cuechange", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("cuechange", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The dblclick event fires when a pointing device button is clicked twice with no movement over a single element.
    */
    public DOMEventHandler OnDblClickDelegate;
    /**
     * Delegate for "dblclick"; the event string keeps the same abbreviated spelling as the field
     * name.
     */
    public Delegate2<DOMEventHandler> OnDblClick = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnDblClickDelegate = tempVar;
        }

        // Registers the handler for "dblclick" with the flag false, the same flag every delegate
        // in this class uses.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("dblclick", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("dblclick", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The durationchange event occurs when the duration attribute has been updated.
    */
    public DOMEventHandler OnDurationChangeDelegate;
    /**
     * Delegate for "durationchange"; the fan-out handler is stored in OnDurationChangeDelegate
     * during field initialization.
     */
    public Delegate2<DOMEventHandler> OnDurationChange = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnDurationChangeDelegate = tempVar;
        }

        // The event name here and in removeHandler is the literal "durationchange"; renaming the
        // field does not change it.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("durationchange", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("durationchange", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The emptied event occurs when the media has become empty; for example, when the media has already been loaded (or partially loaded), and the load() method is called to reload it.
    */
    public DOMEventHandler OnEmptiedDelegate;
    /**
     * Delegate for "emptied", same construction as OnAbort.
     */
    public Delegate2<DOMEventHandler> OnEmptied = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnEmptiedDelegate = tempVar;
        }

        // Routes to addEventListener("emptied", value, false) on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("emptied", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("emptied", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The ended event occurs when playback or streaming has stopped because the end of the media was reached.
    */
    public DOMEventHandler OnEndedDelegate;
    /**
     * Delegate for "ended"; its OnEndedDelegate field is non-null once construction reaches the
     * constructor body.
     */
    public Delegate2<DOMEventHandler> OnEnded = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnEndedDelegate = tempVar;
        }

        // Registers for "ended"; the cast in add below has already made sure value is a
        // DOMEventHandler.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("ended", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("ended", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The error event occurs when an error occurs while loading an external file.
    */
    public DOMEventHandler OnErrorDelegate;
    /**
     * Delegate for "error"; the event string is exactly "error", not a longer variant.
     */
    public Delegate2<DOMEventHandler> OnError = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    // A handler that throws during this loop stops dispatch for any "error"
                    // handlers after it in the collection.
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnErrorDelegate = tempVar;
        }

        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("error", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("error", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The focus event occurs when an element receives focus.
    */
    public DOMEventHandler OnFocusDelegate;
    /**
     * Delegate for "focus", paired in naming with OnBlur but holding its own handlers collection
     * and fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnFocus = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnFocusDelegate = tempVar;
        }

        // Registers for "focus" on this element alone.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("focus", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("focus", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The input event occurs when the value of an element has been changed.
    */
    public DOMEventHandler OnInputDelegate;
    /**
     * Delegate for "input"; OnInputDelegate holds the fan-out handler built below.
     */
    public Delegate2<DOMEventHandler> OnInput = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnInputDelegate = tempVar;
        }

        // The flag false is passed on every add; removeHandler below passes the same value.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("input", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("input", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The invalid event occurs when an element is invalid.
    */
    public DOMEventHandler OnInvalidDelegate;
    /**
     * Delegate for "invalid", built on the same pattern as the others.
     */
    public Delegate2<DOMEventHandler> OnInvalid = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnInvalidDelegate = tempVar;
        }

        // Registers for "invalid"; no check is made here for null values before calling
        // addEventListener.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("invalid", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("invalid", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The keydown event occurs when the user is pressing a key (on the keyboard).
    */
    public DOMEventHandler OnKeyDownDelegate;
    /**
     * Delegate for "keydown"; the event string is lower case even though the field name is
     * OnKeyDown.
     */
    public Delegate2<DOMEventHandler> OnKeyDown = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnKeyDownDelegate = tempVar;
        }

        // Registers for "keydown" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("keydown", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("keydown", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The keypress event occurs when the user presses a key (on the keyboard).
    */
    public DOMEventHandler OnKeyPressDelegate;
    /**
     * Delegate for "keypress"; its handlers and fan-out handler are separate from the keydown and
     * keyup delegates.
     */
    public Delegate2<DOMEventHandler> OnKeyPress = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnKeyPressDelegate = tempVar;
        }

        // Registers for "keypress" on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("keypress", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("keypress", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The keyup event occurs when the user releases a key (on the keyboard).
    */
    public DOMEventHandler OnKeyUpDelegate;
    /**
     * Delegate for "keyup", completing the three key delegates.
     */
    public Delegate2<DOMEventHandler> OnKeyUp = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnKeyUpDelegate = tempVar;
        }

        // Registers for "keyup"; removal below uses the identical string.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("keyup", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("keyup", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The load event occurs when an object has loaded.
    */
    public DOMEventHandler OnLoadDelegate;
    /**
     * Delegate for "load"; the fan-out handler is kept in OnLoadDelegate.
     */
    public Delegate2<DOMEventHandler> OnLoad = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnLoadDelegate = tempVar;
        }

        // Registers for "load"; the similarly named loadeddata, loadedmetadata and loadstart
        // delegates use separate strings.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("load", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("load", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The loadeddata event occurs when media data is loaded at the current playback position.
    */
    public DOMEventHandler OnLoadedDataDelegate;
    /**
     * Delegate for "loadeddata"; the event string joins the two words in lower case.
     */
    public Delegate2<DOMEventHandler> OnLoadedData = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnLoadedDataDelegate = tempVar;
        }

        // Registers for "loadeddata" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("loadeddata", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("loadeddata", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The loadedmetadata event occurs when meta data (like dimensions and duration) are loaded.
    */
    public DOMEventHandler OnLoadedMetadataDelegate;
    /**
     * Delegate for "loadedmetadata", with the string all lower case and unseparated.
     */
    public Delegate2<DOMEventHandler> OnLoadedMetadata = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnLoadedMetadataDelegate = tempVar;
        }

        // Registers for "loadedmetadata" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("loadedmetadata", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("loadedmetadata", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The loadstart event occurs when the browser starts looking for the specified media.
    */
    public DOMEventHandler OnLoadStartDelegate;
    /**
     * Delegate for "loadstart"; its fan-out handler goes to OnLoadStartDelegate.
     */
    public Delegate2<DOMEventHandler> OnLoadStart = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnLoadStartDelegate = tempVar;
        }

        // Registers for "loadstart"; the string differs from the field name's word order only in
        // case.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("loadstart", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("loadstart", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mousedown event occurs when a pointing device button is pressed over an element.
    */
    public DOMEventHandler OnMouseDownDelegate;
    /**
     * Delegate for "mousedown", first of the pointer delegates that follow the same construction.
     */
    public Delegate2<DOMEventHandler> OnMouseDown = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseDownDelegate = tempVar;
        }

        // Registers for "mousedown" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mousedown", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mousedown", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mouseenter event occurs when a pointing device is moved onto the element that has the listener attached.
    */
    public DOMEventHandler OnMouseEnterDelegate;
    /**
     * Delegate for "mouseenter"; it is distinct from OnMouseOver, which uses its own string and
     * handlers.
     */
    public Delegate2<DOMEventHandler> OnMouseEnter = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseEnterDelegate = tempVar;
        }

        // Registers for "mouseenter" on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mouseenter", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mouseenter", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mouseleave event occurs when the pointing device is moved off the element that has the listener attached.
    */
    public DOMEventHandler OnMouseLeaveDelegate;
    /**
     * Delegate for "mouseleave", the counterpart string to mouseenter.
     */
    public Delegate2<DOMEventHandler> OnMouseLeave = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseLeaveDelegate = tempVar;
        }

        // Registers for "mouseleave"; the matching removal below uses the same arguments.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mouseleave", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mouseleave", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mousemove event occurs when a pointing device is moved over an element.
    */
    public DOMEventHandler OnMouseMoveDelegate;
    /**
     * Delegate for "mousemove"; OnMouseMoveDelegate holds the fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnMouseMove = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseMoveDelegate = tempVar;
        }

        // Registers for "mousemove" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mousemove", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mousemove", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mouseout event occurs when a pointing device is moved off the element that has the listener attached or off one of its children.
    */
    public DOMEventHandler OnMouseOutDelegate;
    /**
     * Delegate for "mouseout"; the event string is separate from the mouseleave delegate's.
     */
    public Delegate2<DOMEventHandler> OnMouseOut = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseOutDelegate = tempVar;
        }

        // Registers for "mouseout" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mouseout", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mouseout", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mouseover event occurs when a pointing device is moved onto the element that has the listener attached or onto one of its children.
    */
    public DOMEventHandler OnMouseOverDelegate;
    /**
     * Delegate for "mouseover", built the same way as OnMouseOut.
     */
    public Delegate2<DOMEventHandler> OnMouseOver = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseOverDelegate = tempVar;
        }

        // Registers for "mouseover"; removal mirrors it below.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mouseover", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mouseover", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The mouseup event occurs when a pointing device button is released over an element.
    */
    public DOMEventHandler OnMouseUpDelegate;
    /**
     * Delegate for "mouseup", last of the button-state pointer delegates.
     */
    public Delegate2<DOMEventHandler> OnMouseUp = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseUpDelegate = tempVar;
        }

        // Registers for "mouseup" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("mouseup", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("mouseup", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The wheel event occurs when the mouse wheel rolls up or down over an element.
    */
    public DOMEventHandler OnMouseWheelDelegate;
    /**
     * The field is named OnMouseWheel, but the event string it uses everywhere is "wheel", so
     * listeners added here are keyed under "wheel".
     */
    public Delegate2<DOMEventHandler> OnMouseWheel = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnMouseWheelDelegate = tempVar;
        }

        // Registers under "wheel"; code that looks up listeners by a "mousewheel" name would not
        // find these.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("wheel", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("wheel", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The pause event occurs when playback or streaming has been paused.
    */
    public DOMEventHandler OnPauseDelegate;
    /**
     * Delegate for "pause", first of the playback delegates.
     */
    public Delegate2<DOMEventHandler> OnPause = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnPauseDelegate = tempVar;
        }

        // Registers for "pause" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("pause", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("pause", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The play event occurs when playback or streaming has been started or has restarted.
    */
    public DOMEventHandler OnPlayDelegate;
    /**
     * Delegate for "play"; it is separate from OnPlaying, whose event string is "playing".
     */
    public Delegate2<DOMEventHandler> OnPlay = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnPlayDelegate = tempVar;
        }

        // Registers for "play" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("play", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("play", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The playing event occurs when the media has started play.
    */
    public DOMEventHandler OnPlayingDelegate;
    /**
     * Uses the same pattern as OnAbort, for the "playing" event.
     */
    public Delegate2<DOMEventHandler> OnPlaying = new Delegate2()
    {
        {
            // Builds the fan-out handler for "playing" and stores it in OnPlayingDelegate below.
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnPlayingDelegate = tempVar;
        }

        public void addHandler(DOMEventHandler value)
        {
            // Registers for "playing"; the string is distinct from "play" used by OnPlay.
            HTMLElement.this.addEventListener("playing", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("playing", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The progress event occurs at regular intervals while the browser is loading the media and reports what percentage of the media has downloaded.
    */
    public DOMEventHandler OnProgressDelegate;
    /**
     * Delegate for "progress"; OnProgressDelegate receives the fan-out handler during field
     * initialization.
     */
    public Delegate2<DOMEventHandler> OnProgress = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnProgressDelegate = tempVar;
        }

        // Registers for "progress" on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("progress", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("progress", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The ratechange event occurs when the playing speed of the media is changed.
    */
    public DOMEventHandler OnRateChangeDelegate;
    /**
     * Delegate for "ratechange"; the event string is lower case and unseparated.
     */
    public Delegate2<DOMEventHandler> OnRateChange = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnRateChangeDelegate = tempVar;
        }

        // Registers for "ratechange" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("ratechange", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("ratechange", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The reset event occurs when a form is reset.
    */
    public DOMEventHandler OnResetDelegate;
    /**
     * Delegate for "reset", built on the common pattern.
     */
    public Delegate2<DOMEventHandler> OnReset = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnResetDelegate = tempVar;
        }

        // Registers for "reset"; removal below passes identical arguments.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("reset", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("reset", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The resize event occurs when a document view is resized.
    */
    public DOMEventHandler OnResizeDelegate;
    /**
     * Delegate for "resize"; its listeners attach to this element, not to any document-level
     * target.
     */
    public Delegate2<DOMEventHandler> OnResize = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnResizeDelegate = tempVar;
        }

        // Registers for "resize" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("resize", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("resize", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The scroll event occurs when a document view is scrolled.
    */
    public DOMEventHandler OnScrollDelegate;
    /**
     * Delegate for "scroll"; OnScrollDelegate holds the fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnScroll = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnScrollDelegate = tempVar;
        }

        // Registers for "scroll" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("scroll", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("scroll", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The seeked event occurs when the seeking attribute is set to false indicating that seeking has ended.
    */
    public DOMEventHandler OnSeekedDelegate;
    /**
     * Delegate for "seeked"; the string differs from "seeking" of the next delegate by its ending
     * only.
     */
    public Delegate2<DOMEventHandler> OnSeeked = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnSeekedDelegate = tempVar;
        }

        // Registers for "seeked" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("seeked", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("seeked", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The seeking event occurs when the seeking attribute is set to true indicating that seeking is active.
    */
    public DOMEventHandler OnSeekingDelegate;
    /**
     * Delegate for "seeking", with its own handlers separate from OnSeeked.
     */
    public Delegate2<DOMEventHandler> OnSeeking = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnSeekingDelegate = tempVar;
        }

        // Registers for "seeking"; a listener meant for "seeked" must go through OnSeeked instead.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("seeking", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("seeking", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The select event occurs after the user selects some text in a text field, like input and textarea.
    */
    public DOMEventHandler OnSelectDelegate;
    /**
     * Delegate for "select"; OnSelectDelegate receives the fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnSelect = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnSelectDelegate = tempVar;
        }

        // Registers for "select" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("select", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("select", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The show event occurs when a menu element is shown as a context menu.
    */
    public DOMEventHandler OnShowDelegate;
    /**
     * Delegate for "show", built the same way as the others.
     */
    public Delegate2<DOMEventHandler> OnShow = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnShowDelegate = tempVar;
        }

        // Registers for "show" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("show", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("show", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The stalled event occurs when the browser is trying to get media data, but data is not available.
    */
    public DOMEventHandler OnStalledDelegate;
    /**
     * Delegate for "stalled"; the string is exactly "stalled".
     */
    public Delegate2<DOMEventHandler> OnStalled = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnStalledDelegate = tempVar;
        }

        // Registers for "stalled" on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("stalled", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("stalled", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The submit event occurs when a form is submitted.
    */
    public DOMEventHandler OnSubmitDelegate;
    /**
     * Delegate for "submit"; it lives on every HTMLElement, not only on form elements.
     */
    public Delegate2<DOMEventHandler> OnSubmit = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnSubmitDelegate = tempVar;
        }

        // Registers for "submit" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("submit", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("submit", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The suspend event occurs when the browser is fetching media data, but its been stopped before the entire file has been fetched.
    */
    public DOMEventHandler OnSuspendDelegate;
    /**
     * Delegate for "suspend"; OnSuspendDelegate holds the fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnSuspend = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnSuspendDelegate = tempVar;
        }

        // Registers for "suspend" on this element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("suspend", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("suspend", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The timeupdate event occurs when the playing position has changed.
    */
    public DOMEventHandler OnTimeUpdateDelegate;
    /**
     * Delegate for "timeupdate"; the event string joins the words in lower case.
     */
    public Delegate2<DOMEventHandler> OnTimeUpdate = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnTimeUpdateDelegate = tempVar;
        }

        // Registers for "timeupdate" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("timeupdate", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("timeupdate", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The toggle event occurs when the user opens or closes the dialog element.
    */
    public DOMEventHandler OnToggleDelegate;
    /**
     * Delegate for "toggle", built on the shared pattern.
     */
    public Delegate2<DOMEventHandler> OnToggle = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnToggleDelegate = tempVar;
        }

        // Registers for "toggle" on the enclosing element.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("toggle", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("toggle", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The volumechange event occurs when the volume of the media has changed (includes setting the volume to "mute").
    */
    public DOMEventHandler OnVolumeChangeDelegate;
    /**
     * Delegate for "volumechange"; OnVolumeChangeDelegate receives the fan-out handler.
     */
    public Delegate2<DOMEventHandler> OnVolumeChange = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnVolumeChangeDelegate = tempVar;
        }

        // Registers for "volumechange" with the flag false.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("volumechange", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("volumechange", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     The waiting event occurs when the media has paused but is expected to resume (for example, buffering is required).
    */
    public DOMEventHandler OnWaitingDelegate;
    /**
     * Delegate for "waiting", the last event delegate in the class.
     */
    public Delegate2<DOMEventHandler> OnWaiting = new Delegate2()
    {
        {
            DOMEventHandler tempVar = new DOMEventHandler()
            {
                @Override
                public void invoke(Object sender, Event e) {
                    for (java.util.Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }

            };
            OnWaitingDelegate = tempVar;
        }

        // Registers for "waiting"; removal below uses the same name and flag.
        public void addHandler(DOMEventHandler value)
        {
            HTMLElement.this.addEventListener("waiting", value, false);
        }

        public void removeHandler(DOMEventHandler value)
        {
            HTMLElement.this.removeEventListener("waiting", value, false);
        }

        @Override
        public void remove(Listener value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void add(Listener value) {
            addHandler((DOMEventHandler) value);
        }
    };

    /**
     * Returns an empty string rather than null when id is absent. The call resolves to the public
     * (String, String) overload further down, which reads the attribute map.
     */
    @DOMNameAttribute(name="id")
    public String getId_Rename_Namesake() {
        return getAttributeOrDefault("id", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name="id")
    public void setId_Rename_Namesake(String value) {
        // Writes through setAttribute(String, String); the int, float and boolean setAttribute
        // overloads in this class turn their value into text and end up in the same call.
        setAttribute("id", value);
    }

    /**
     * Both title accessors carry DOMNullableAttribute, yet this getter returns the empty string
     * when the attribute is missing or its value is null.
     */
    @DOMNameAttribute(name="title")
    @DOMNullableAttribute
    public String getTitle() {
        return getAttributeOrDefault("title", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name="title")
    @DOMNullableAttribute
    public void setTitle(String value) {
        setAttribute("title", value);
    }

    /**
     * lang is read and written as raw text; a missing lang gives the empty string, with no
     * validation of the value.
     */
    @DOMNameAttribute(name="lang")
    @DOMNullableAttribute
    public String getLang() {
        return getAttributeOrDefault("lang", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name="lang")
    @DOMNullableAttribute
    public void setLang(String value) {
        setAttribute("lang", value);
    }

    /**
     * dir is returned exactly as stored, with no check against a set of allowed words; a missing
     * dir gives the empty string.
     */
    @DOMNameAttribute(name="dir")
    @DOMNullableAttribute
    public String getDir() {
        return getAttributeOrDefault("dir", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name="dir")
    @DOMNullableAttribute
    public void setDir(String value) {
        setAttribute("dir", value);
    }

    /**
     * The DOM-facing name className maps to the markup attribute "class". After
     * setClassName_Rename_Namesake("a b"), this getter returns "a b", read from the "class" entry.
     */
    @DOMNameAttribute(name="className")
    @DOMNullableAttribute
    public String getClassName_Rename_Namesake() {
        return getAttributeOrDefault("class", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name="className")
    @DOMNullableAttribute
    public void setClassName_Rename_Namesake(String value) {
        setAttribute("class", value);
    }

    /**
     * Java runs every delegate field initializer after super(tagName, doc) returns and before the
     * next line. So every OnXxxDelegate field is already set when the event map is registered.
     */
    public HTMLElement(Attr2 tagName, HtmlDocument doc)
    {
        super(tagName, doc);
        // Registration is the last step of this constructor, so a subclass constructor body runs
        // only after it.
        EventMap.register(DefaultEventMaps.HTML_ELEMENT);
    }

    // typed attribute access helpers
    protected boolean getAttributeOrDefault(String key, boolean defaultValue)
    {
        // An absent attribute gives defaultValue without calling the parser. A present one goes to
        // BooleanConverter.parse, and only a PdfEncryptionException from it becomes defaultValue;
        // other runtime exceptions propagate to the caller.
        boolean result;
        String attributeValue = getAttribute(key);
        // The null check is what separates a missing attribute from a present one; an empty string
        // still goes to the parser.
        if (attributeValue != null)
        {
            try
            {
                result = BooleanConverter.parse(attributeValue);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    protected int getAttributeOrDefault(String key, int defaultValue)
    {
        // Java picks this overload for an int default such as getAttributeOrDefault("span", 1); a
        // missing span gives 1 without parsing. Text is parsed with NumberFormats.DEFAULT.
        int result;
        String attributeValue = getAttribute(key);
        if (attributeValue != null)
        {
            try
            {
                result = IntParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    protected long getAttributeOrDefault(String key, long defaultValue)
    {
        // Long reader; the attribute text is parsed with NumberFormats.DEFAULT.
        long result;
        String attributeValue = getAttribute(key);
        if (attributeValue != null)
        {
            try
            {
                result = LongParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
            }
            // The empty catch falls through to this return, so the long reader gives defaultValue
            // on PdfEncryptionException, the same outcome as the others.
            return defaultValue;
        }
        return defaultValue;
    }

    protected short getAttributeOrDefault(String key, short defaultValue)
    {
        // Java picks the short overload only when the default is a short expression such as
        // (short) 0; a bare literal 0 selects the int overload instead.
        short result;
        String attributeValue = getAttribute(key);
        if (attributeValue != null)
        {
            try
            {
                result = ShortParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    protected String getAttributeOrDefault(String key, String defaultValue, String regExPattern)
    {
        String attributeValue = getAttribute(key);
        // The regex is built only when the attribute exists, because && short-circuits on null. A
        // new Regex is constructed on every call. The raw value is returned unchanged when the
        // match succeeds, otherwise defaultValue.
        if (attributeValue != null && new Regex(regExPattern).match(attributeValue).isSuccess())
        {
            return attributeValue;
        }
        return defaultValue;
    }

    protected int getAttributeOrDefault(String key, int defaultValue, String regExPattern)
    {
        int result;
        String attributeValue = getAttribute(key);
        // The whole attribute text, not just the matched part, goes to IntParser, so the pattern
        // works only as a yes or no filter before parsing.
        if (attributeValue != null && new Regex(regExPattern).match(attributeValue).isSuccess())
        {
            try
            {
                result = IntParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    protected long getAttributeOrDefault(String key, long defaultValue, String regExPattern)
    {
        long result;
        String attributeValue = getAttribute(key);
        // Same gate as the int regex reader: the whole text reaches LongParser only after the
        // pattern matches.
        if(attributeValue != null && new Regex(regExPattern).match(attributeValue).isSuccess())
        {
            try
            {
                result = LongParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {}
            // Reached after a swallowed PdfEncryptionException, giving the same defaultValue as a
            // failed match.
            return defaultValue;
        }
        return defaultValue;
    }

    protected float getAttributeOrDefault(String key, float defaultValue, String regExPattern)
    {
        String attributeValue = getAttribute(key);
        // Unlike the other regex readers, this one parses match.getValue(), the matched text,
        // rather than the whole attribute.
        if (attributeValue != null)
        {
            Regex tempVar = new Regex(regExPattern);

            RegexMatch match = tempVar.match(attributeValue);

            // A failed match skips parsing and falls through to defaultValue at the end.
            if (match.isSuccess())
            {
                try
                {
                    // Because only the matched text is parsed, a pattern that matches just a
                    // leading number keeps any trailing characters away from FloatParser.
                    return FloatParser.parse(match.getValue(), NumberFormats.DEFAULT);
                }
                catch (PdfEncryptionException ex)
                {
                }
            }
        }
        // One exit covers a missing attribute, a failed match and a PdfEncryptionException from
        // the parser.
        return defaultValue;
    }

    protected boolean getAttributeOrDefault(String key, boolean defaultValue, String regExPattern)
    {
        boolean result;
        String attributeValue = getAttribute(key);
        // Boolean reader with a regex gate; the whole attribute text goes to BooleanConverter only
        // after the match succeeds.
        if (attributeValue != null && new Regex(regExPattern).match(attributeValue).isSuccess())
        {
            try
            {
                result = BooleanConverter.parse(attributeValue);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    protected short getAttributeOrDefault(String key, short defaultValue, String regExPattern)
    {
        short result;
        String attributeValue = getAttribute(key);
        // Short reader with a regex gate; as with the plain short overload, a caller needs a
        // short-typed default to reach it.
        if (attributeValue != null && new Regex(regExPattern).match(attributeValue).isSuccess())
        {
            try
            {
                result = ShortParser.parse(attributeValue, NumberFormats.DEFAULT);
                return result;
            }
            catch (PdfEncryptionException ex)
            {
                result = defaultValue;
                return result;
            }
        }
        return defaultValue;
    }

    public void setAttribute(String name, int value)
    {
        // Stores the text from IntParser.toString; the int reader above parses it back with
        // NumberFormats.DEFAULT.
        setAttribute(name, IntParser.toString(value));
    }

    public void setAttribute(String name, float value)
    {
        // Stores the text from FloatParser.toString; the float reader above needs a regex pattern
        // as its third argument to read it back.
        setAttribute(name, FloatParser.toString(value));
    }

    public void setAttribute(String name, boolean value)
    {
        // Stores the capitalized words "True" or "False"; setAttribute("x", true) stores "True",
        // and text readers see that exact spelling.
        setAttribute(name, (value ? "True" : "False"));
    }

    // other helpers
    public String getAttributeOrDefault(String name, String defaultValue)
    {
        // Reads the attribute map rather than calling getAttribute. A present attribute whose
        // value is null also yields defaultValue, so this never returns null unless defaultValue
        // is null.
        Attr attr = this.getAttributes().getNamedItem(name);
        if (attr != null)
        {
            String value = attr.getValue();
            if (value != null)
            {
                return value;
            }
        }
        return defaultValue;
    }

    public <T> T getParentOfType(Class<T> T)
    {
        // Starts at the parent, so this element itself is never returned even if it is an instance
        // of T. The walk goes up until castOrNull gives a non-null result or a parent is null.
        Element current = getParentElement();
        while (current != null)
        {
            Object result = TypeHelper.castOrNull(current, T);
            if (result != null)
            {
                // The unchecked cast holds because castOrNull returned non-null only for a value
                // it accepted as T.
                return (T)result;
            }
            current = current.getParentElement();
        }
        return null;
    }

    public <T> T getChildOfType(Class<T> T)
    {
        // Only direct element children are checked, first to last through getNextElementSibling.
        // Grandchildren are not searched, and the first match wins.
        Element current = getFirstElementChild();
        while (current != null)
        {
            Object result = TypeHelper.castOrNull(current, T);
            if (result != null)
            {
                return (T)result;
            }
            current = current.getNextElementSibling();
        }
        return null;
    }

    public int getRowIndexInScopeOfCollection(HTMLCollection collection)
    {
        IGenericEnumerator iterator = collection.iterator();
        // index starts at -1 and is incremented before the comparison, so the first entry reports
        // 0. For entries [a, this, c], a gets 0, this gets 1, and 1 is returned.
        int index = -1;
        while (iterator.hasNext())
        {
            Object temp = iterator.next();
            // A null entry ends the search with -1, even if this element appears later in the
            // collection.
            if (temp == null)
            {
                return -1;
            }
            index++;
            // Each non-null entry is cast to Element before equals, so an entry of another type
            // throws ClassCastException. What counts as equal is decided by Element's equals.
            if (((Element) temp).equals(this))
            {
                return index;
            }
        }
        // -1 also covers an empty collection, where the loop body never runs.
        return -1;
    }

    public void toggleAttribute(String attr, boolean on)
    {
        // With on true, a new attribute is created only when none is present, so an existing value
        // is kept. With on false, the attribute is removed only if present. The other two
        // combinations change nothing.
        if (on && getAttributes().getNamedItem(attr) == null)
        {
            // The owner document's createAttribute supplies the new node; its initial value is
            // whatever that factory sets.
            getAttributes().setNamedItem(getOwnerDocument().createAttribute(attr));
        }
        else if (!on && getAttributes().getNamedItem(attr) != null)
        {
            getAttributes().removeNamedItem(attr);
        }
    }

    private ICSSStyleDeclaration overrideStyle;
    /**
     * Cache for the declaration built by getStyle; it stays null until the first call.
     */
    private ICSSStyleDeclaration inlineStyle;

    @Override
    public ICSSStyleDeclaration getStyle()
    {
        // Builds the declaration only once; later calls return the cached object, and this method
        // does not reread the style attribute after that.
        if (inlineStyle == null)
        {
            String styleText = StringHelper.EMPTY;
            if (hasAttribute("style"))
            {
                String styleAttr = getAttribute("style");
                // Guards against getAttribute returning null even after hasAttribute, so the
                // factory always receives text.
                if (styleAttr == null)
                    styleAttr = StringHelper.EMPTY;
                styleText = styleAttr;
                // The &quot; replacement is skipped when there is no '&' at all. Only that entity
                // is decoded; other entities stay as written.
                if (StringHelper.indexOf(styleText, '&') != -1)
                {
                    // For example, content:&quot;x&quot; becomes content:"x" before it reaches the
                    // style factory.
                    styleText = StringHelper.replace(styleText, "&quot;", "\"");
                }
            }
            // The factory is reached through the owner document's browsing context, and this
            // element is passed as the owner of the inline style.
            inlineStyle = getOwnerDocument().getBrowsingContext().getStyleFactory().createInlineStyle(styleText, this);
        }
        return inlineStyle;
    }
}
