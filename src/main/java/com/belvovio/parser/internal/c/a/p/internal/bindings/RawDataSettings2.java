/*
 * Exposes an HTMLDocument to scripts by filling a PropertyRegistry with named entries: paired add
 * and remove setters for the on-prefixed event handler properties, getter and setter pairs for
 * title and body, getter-only entries for referrer, domain and the element collections, and one
 * invokable method, getOverrideStyle. Each registered anonymous delegate only forwards to a
 * private helper on the enclosing instance, and the helper converts between ScriptValue and the
 * document's Java types. Event helpers build a listener through the EventListenerFactory taken
 * from the context's active document, then attach or detach it under the event name without the
 * "on" prefix. Object-valued getters cast the document's result to DOMObject and wrap it with the
 * binding's context, returning null when the cast yields null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.services.EventListenerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Binding for the HTMLDocument type; the type parameter fixes the first argument of every getter,
 * setter and invoker registered below to HTMLDocument, so no helper here has to check or cast the
 * document itself.
 */
public class RawDataSettings2 extends ElementBinding2<HTMLDocument> {
    /**
     * The context is only handed to the superclass constructor; every helper below reaches a
     * context through getContext() rather than through a field of this class.
     */
    public RawDataSettings2(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Returned as a fixed literal on every call; getParentName below pairs this HTMLDocument
        // name with the more general "Document".
        return "HTMLDocument";
    }

    @Override
    public String getParentName() {
        // Also a fixed literal, so the parent name cannot vary per instance or per context.
        return "Document";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // For each event handler entry the first setter attaches the assigned script value as a
        // listener and the second detaches it; nothing in this method calls them, so when each
        // runs is up to the registry. Example: the first onabort setter reaches addAbortListener,
        // which registers under "abort".
        registry.register("onabort", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addAbortListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeAbortListener(document, value);
            }
        });
        // onblur follows the same pair pattern; both setters receive the document and the script
        // value unchanged and pass them straight to the blur helpers.
        registry.register("onblur", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addBlurListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeBlurListener(document, value);
            }
        });
        // oncancel maps to the "cancel" event; the remover gets the same two arguments as the
        // adder and rebuilds its listener from them.
        registry.register("oncancel", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addCancelListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeCancelListener(document, value);
            }
        });
        // oncanplay and oncanplaythrough below are separate entries with separate helpers, so
        // removing one never touches listeners registered under the other's event name.
        registry.register("oncanplay", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addCanplayListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeCanplayListener(document, value);
            }
        });
        // Routes to the "canplaythrough" helpers; the property key and the event name differ only
        // by the "on" prefix, as in every event entry here.
        registry.register("oncanplaythrough", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addCanplaythroughListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeCanplaythroughListener(document, value);
            }
        });
        // onchange forwards to the "change" helpers; an assignment through the first setter adds a
        // listener and does not replace one added earlier by these helpers.
        registry.register("onchange", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addChangeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeChangeListener(document, value);
            }
        });
        // onclick ends in addClickListener or removeClickListener, which use the event name
        // "click".
        registry.register("onclick", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addClickListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeClickListener(document, value);
            }
        });
        // oncuechange reaches the "cuechange" helpers through the same forwarding as every other
        // event pair.
        registry.register("oncuechange", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addCuechangeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeCuechangeListener(document, value);
            }
        });
        // ondblclick is registered independently of onclick; the two use distinct event names,
        // "dblclick" and "click".
        registry.register("ondblclick", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addDblclickListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeDblclickListener(document, value);
            }
        });
        // ondurationchange maps to "durationchange"; the anonymous setters hold no state, so the
        // registration can run once per registry without side effects on any document.
        registry.register("ondurationchange", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addDurationchangeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeDurationchangeListener(document, value);
            }
        });
        // onemptied forwards to the "emptied" helpers.
        registry.register("onemptied", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addEmptiedListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeEmptiedListener(document, value);
            }
        });
        // onended forwards to the "ended" helpers.
        registry.register("onended", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addEndedListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeEndedListener(document, value);
            }
        });
        // onerror maps to "error"; like every handler entry it has no getter registered here, only
        // the two setters.
        registry.register("onerror", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addErrorListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeErrorListener(document, value);
            }
        });
        // onfocus maps to "focus"; blur and focus are registered as separate entries with separate
        // helpers.
        registry.register("onfocus", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addFocusListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeFocusListener(document, value);
            }
        });
        // oninput forwards to the "input" helpers, distinct from the onchange entry above.
        registry.register("oninput", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addInputListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeInputListener(document, value);
            }
        });
        // oninvalid forwards to the "invalid" helpers.
        registry.register("oninvalid", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addInvalidListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeInvalidListener(document, value);
            }
        });
        // The three keyboard entries, onkeydown, onkeypress and onkeyup, each map to their own
        // event name and do not share listeners.
        registry.register("onkeydown", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addKeydownListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeKeydownListener(document, value);
            }
        });
        // onkeypress maps to "keypress".
        registry.register("onkeypress", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addKeypressListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeKeypressListener(document, value);
            }
        });
        // onkeyup maps to "keyup".
        registry.register("onkeyup", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addKeyupListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeKeyupListener(document, value);
            }
        });
        // onload maps to "load"; onloadeddata, onloadedmetadata and onloadstart below are separate
        // keys, not variants of this one.
        registry.register("onload", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addLoadListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeLoadListener(document, value);
            }
        });
        // onloadeddata maps to "loadeddata".
        registry.register("onloadeddata", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addLoadeddataListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeLoadeddataListener(document, value);
            }
        });
        // onloadedmetadata maps to "loadedmetadata".
        registry.register("onloadedmetadata", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addLoadedmetadataListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeLoadedmetadataListener(document, value);
            }
        });
        // onloadstart maps to "loadstart".
        registry.register("onloadstart", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addLoadstartListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeLoadstartListener(document, value);
            }
        });
        // The mouse entries from onmousedown to onmousewheel each register one pair; for example
        // onmousedown reaches the helpers that use "mousedown".
        registry.register("onmousedown", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMousedownListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMousedownListener(document, value);
            }
        });
        // onmouseenter maps to "mouseenter", separate from onmouseover further down.
        registry.register("onmouseenter", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMouseenterListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMouseenterListener(document, value);
            }
        });
        // onmouseleave maps to "mouseleave", separate from onmouseout.
        registry.register("onmouseleave", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMouseleaveListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMouseleaveListener(document, value);
            }
        });
        // onmousemove maps to "mousemove".
        registry.register("onmousemove", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMousemoveListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMousemoveListener(document, value);
            }
        });
        // onmouseout maps to "mouseout".
        registry.register("onmouseout", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMouseoutListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMouseoutListener(document, value);
            }
        });
        // onmouseover maps to "mouseover".
        registry.register("onmouseover", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMouseoverListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMouseoverListener(document, value);
            }
        });
        // onmouseup maps to "mouseup".
        registry.register("onmouseup", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMouseupListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMouseupListener(document, value);
            }
        });
        // onmousewheel maps to "mousewheel".
        registry.register("onmousewheel", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addMousewheelListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeMousewheelListener(document, value);
            }
        });
        // onpause maps to "pause".
        registry.register("onpause", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addPauseListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removePauseListener(document, value);
            }
        });
        // onplay and onplaying are different keys with different event names, "play" and
        // "playing".
        registry.register("onplay", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addPlayListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removePlayListener(document, value);
            }
        });
        // onplaying maps to "playing".
        registry.register("onplaying", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addPlayingListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removePlayingListener(document, value);
            }
        });
        // onprogress maps to "progress".
        registry.register("onprogress", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addProgressListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeProgressListener(document, value);
            }
        });
        // onratechange maps to "ratechange".
        registry.register("onratechange", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addRatechangeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeRatechangeListener(document, value);
            }
        });
        // onreset maps to "reset".
        registry.register("onreset", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addResetListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeResetListener(document, value);
            }
        });
        // onresize maps to "resize".
        registry.register("onresize", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addResizeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeResizeListener(document, value);
            }
        });
        // onscroll maps to "scroll".
        registry.register("onscroll", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addScrollListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeScrollListener(document, value);
            }
        });
        // onseeked and onseeking below map to "seeked" and "seeking" respectively.
        registry.register("onseeked", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addSeekedListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeSeekedListener(document, value);
            }
        });
        // onseeking maps to "seeking".
        registry.register("onseeking", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addSeekingListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeSeekingListener(document, value);
            }
        });
        // onselect maps to "select".
        registry.register("onselect", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addSelectListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeSelectListener(document, value);
            }
        });
        // onshow maps to "show".
        registry.register("onshow", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addShowListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeShowListener(document, value);
            }
        });
        // onstalled maps to "stalled".
        registry.register("onstalled", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addStalledListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeStalledListener(document, value);
            }
        });
        // onsubmit maps to "submit".
        registry.register("onsubmit", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addSubmitListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeSubmitListener(document, value);
            }
        });
        // onsuspend maps to "suspend".
        registry.register("onsuspend", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addSuspendListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeSuspendListener(document, value);
            }
        });
        // ontimeupdate maps to "timeupdate".
        registry.register("ontimeupdate", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addTimeupdateListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeTimeupdateListener(document, value);
            }
        });
        // ontoggle maps to "toggle".
        registry.register("ontoggle", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addToggleListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeToggleListener(document, value);
            }
        });
        // onvolumechange maps to "volumechange".
        registry.register("onvolumechange", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addVolumechangeListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeVolumechangeListener(document, value);
            }
        });
        // onwaiting is the last event pair and maps to "waiting"; the plain property entries start
        // after it.
        registry.register("onwaiting", new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.addWaitingListener(document, value);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.removeWaitingListener(document, value);
            }
        });
        // title passes 3 and supplies both a getter and a setter; reads go through getTitleValue
        // and writes through setTitleValue, which converts the assigned value to String before
        // storing it.
        registry.register("title", 3, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getTitleValue(document);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.setTitleValue(document, value);
            }
        });
        // referrer passes 1 and null in the setter slot, so no write path is registered for it;
        // every entry here with a null setter passes 1, and the two entries with setters pass 3.
        registry.register("referrer", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getReferrerValue(document);
            }
        }, null);
        // domain is getter-only like referrer and returns the document's domain through
        // toScriptValue.
        registry.register("domain", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getDomainValue(document);
            }
        }, null);
        // body passes 3 like title and is the only object-valued entry with a setter; the getter
        // wraps the body as a DOM object and the setter needs the script value to unwrap to an
        // HTMLElement.
        registry.register("body", 3, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getBodyValue(document);
            }
        }, new ValueSetter<HTMLDocument, ScriptValue>() {
            @Override
            public void set(HTMLDocument document, ScriptValue value) {
                RawDataSettings2.this.setBodyValue(document, value);
            }
        });
        // The collection entries from images to styleSheets share one shape: getter-only with 1,
        // each fetching from the document, casting to DOMObject and wrapping with the context.
        registry.register("images", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getImagesValue(document);
            }
        }, null);
        // applets is read through getAppletsValue and cannot be assigned through this binding.
        registry.register("applets", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getAppletsValue(document);
            }
        }, null);
        // links is read through getLinksValue and has no setter.
        registry.register("links", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getLinksValue(document);
            }
        }, null);
        // forms is read through getFormsValue and has no setter.
        registry.register("forms", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getFormsValue(document);
            }
        }, null);
        // anchors is read through getAnchorsValue and has no setter.
        registry.register("anchors", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getAnchorsValue(document);
            }
        }, null);
        // styleSheets is the last getter-only entry and is read through getStyleSheetsValue.
        registry.register("styleSheets", 1, new ValueGetter<HTMLDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLDocument document) {
                return RawDataSettings2.this.getStyleSheetsValue(document);
            }
        }, null);
        // Registered as a method, not a property: the invoker receives the raw argument array and
        // returns a ScriptValue, and getOverrideStyleValue reads the array's first two entries.
        registry.register("getOverrideStyle", new MethodInvoker<HTMLDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HTMLDocument document, ScriptValue[] values) {
                return RawDataSettings2.this.getOverrideStyleValue(document, values);
            }
        });
    }

    /**
     * The cast fixes the argument's static type to Object, which decides which toScriptValue
     * overload the compiler picks; the same cast appears in the referrer and domain getters.
     */
    private ScriptValue getTitleValue(HTMLDocument document) {
        return toScriptValue((Object) document.getTitle());
    }

    /**
     * Backs the title setter; it returns nothing and stores only the converted string.
     */
    private void setTitleValue(HTMLDocument document, ScriptValue value) {
        // value.getValue() yields the held raw value, Convert2.changeType converts it to the
        // String type described by TypeHelper.typeOf, and the cast only narrows the returned
        // Object; a null value reference throws NullPointerException before any conversion runs.
        document.setTitle((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Backs the getter-only referrer entry, converting through the same Object overload as
     * getTitleValue.
     */
    private ScriptValue getReferrerValue(HTMLDocument document) {
        return toScriptValue((Object) document.getReferrer());
    }

    /**
     * Backs the getter-only domain entry; with no setter registered, assigning domain cannot reach
     * this class.
     */
    private ScriptValue getDomainValue(HTMLDocument document) {
        return toScriptValue((Object) document.getDomain());
    }

    /**
     * Backs the body getter; the same fetch-cast-wrap pattern is repeated in each collection
     * getter below.
     */
    private ScriptValue getBodyValue(HTMLDocument document) {
        // TypeHelper.cast narrows the document's body to DOMObject so it can be passed to
        // DOMObjectWrapper.wrap.
        DOMObject domObject = TypeHelper.cast(document.getBody(), DOMObject.class);
        // When the cast yields null the method returns a Java null rather than a wrapped script
        // value, so the registry side must handle null; otherwise wrap pairs the object with
        // getContext() and getScriptValue gives what scripts see, with wrap called again on every
        // read.
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Backs the body setter and is the only setter here that stores an object rather than a
     * converted string.
     */
    private void setBodyValue(HTMLDocument document, ScriptValue value) {
        // toObject() unwraps the script value and the cast demands an HTMLElement: any other
        // object type throws ClassCastException, a null value reference throws
        // NullPointerException, and a toObject() result of null passes the cast and reaches
        // setBody as null.
        document.setBody((HTMLElement) value.toObject());
    }

    /**
     * Images collection getter; a null cast result gives a null return, any other gives a wrapped
     * script value bound to getContext().
     */
    private ScriptValue getImagesValue(HTMLDocument document) {
        // The cast is what allows a collection of whatever type the document returns to be
        // wrapped; wrap accepts only a DOMObject here.
        DOMObject domObject = TypeHelper.cast(document.getImages(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Applets collection getter, the same fetch-cast-wrap shape as getImagesValue.
     */
    private ScriptValue getAppletsValue(HTMLDocument document) {
        DOMObject domObject = TypeHelper.cast(document.getApplets(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Links collection getter, the same fetch-cast-wrap shape; nothing is cached, so each read
     * asks the document again.
     */
    private ScriptValue getLinksValue(HTMLDocument document) {
        DOMObject domObject = TypeHelper.cast(document.getLinks(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Forms collection getter, the same fetch-cast-wrap shape.
     */
    private ScriptValue getFormsValue(HTMLDocument document) {
        DOMObject domObject = TypeHelper.cast(document.getForms(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Anchors collection getter, the same fetch-cast-wrap shape.
     */
    private ScriptValue getAnchorsValue(HTMLDocument document) {
        DOMObject domObject = TypeHelper.cast(document.getAnchors(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Style sheet collection getter, the last of the fetch-cast-wrap getters before the event
     * helpers.
     */
    private ScriptValue getStyleSheetsValue(HTMLDocument document) {
        DOMObject domObject = TypeHelper.cast(document.getStyleSheets(), DOMObject.class);
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }

    /**
     * Event helpers from here on differ only in the event name and in add versus remove; each
     * builds its listener inside the call and keeps no reference to it.
     */
    private void addAbortListener(HTMLDocument document, ScriptValue value) {
        // The factory comes from the context's active document, not from the document argument,
        // and is cast to EventListenerFactory, so an implementation of any other type throws
        // ClassCastException; create receives both the target document and the script value.
        document.addEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Removal does not look up a stored listener; it builds a new one from the same document and
     * value, so the add and remove paths must keep creating listeners the same way.
     */
    private void removeAbortListener(HTMLDocument document, ScriptValue value) {
        // Uses the same "abort" literal as the adder above; if the two names ever differ, removal
        // targets a different event type than the one added.
        document.removeEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "blur"; getActiveDocument() is called again here, so the factory is whatever the
     * context reports at this moment.
     */
    private void addBlurListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "blur"; it follows the same factory route as addBlurListener.
     */
    private void removeBlurListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "cancel"; a null active document from the context would make this call throw
     * NullPointerException before any listener is created.
     */
    private void addCancelListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "cancel".
     */
    private void removeCancelListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "canplay"; the listener is built fresh on each call, so assigning the handler
     * twice calls addEventListener twice.
     */
    private void addCanplayListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "canplay".
     */
    private void removeCanplayListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "canplaythrough", distinct from the "canplay" helpers above.
     */
    private void addCanplaythroughListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "canplaythrough".
     */
    private void removeCanplaythroughListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "change"; example: assigning a handler to onchange reaches this method with that
     * document and value and registers the created listener under "change".
     */
    private void addChangeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "change".
     */
    private void removeChangeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "click"; the same script value used for onclick and ondblclick yields two
     * listeners under two event names.
     */
    private void addClickListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "click".
     */
    private void removeClickListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "cuechange".
     */
    private void addCuechangeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "cuechange".
     */
    private void removeCuechangeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "dblclick".
     */
    private void addDblclickListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "dblclick".
     */
    private void removeDblclickListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "durationchange".
     */
    private void addDurationchangeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "durationchange".
     */
    private void removeDurationchangeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "emptied".
     */
    private void addEmptiedListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "emptied".
     */
    private void removeEmptiedListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "ended".
     */
    private void addEndedListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "ended".
     */
    private void removeEndedListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "error"; like every helper here it passes the document argument to create as well
     * as to addEventListener.
     */
    private void addErrorListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "error".
     */
    private void removeErrorListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "focus".
     */
    private void addFocusListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "focus".
     */
    private void removeFocusListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "input".
     */
    private void addInputListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "input".
     */
    private void removeInputListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "invalid".
     */
    private void addInvalidListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "invalid".
     */
    private void removeInvalidListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "keydown"; the keyboard helpers share no code beyond the factory lookup, so each
     * must be changed on its own.
     */
    private void addKeydownListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "keydown".
     */
    private void removeKeydownListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "keypress".
     */
    private void addKeypressListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "keypress".
     */
    private void removeKeypressListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "keyup".
     */
    private void addKeyupListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "keyup".
     */
    private void removeKeyupListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "load".
     */
    private void addLoadListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "load".
     */
    private void removeLoadListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "loadeddata".
     */
    private void addLoadeddataListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "loadeddata".
     */
    private void removeLoadeddataListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "loadedmetadata".
     */
    private void addLoadedmetadataListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "loadedmetadata".
     */
    private void removeLoadedmetadataListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "loadstart".
     */
    private void addLoadstartListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "loadstart".
     */
    private void removeLoadstartListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mousedown"; example: the first onmousedown setter calls this with its document
     * and value, and the created listener is registered under "mousedown".
     */
    private void addMousedownListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mousedown".
     */
    private void removeMousedownListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mouseenter".
     */
    private void addMouseenterListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mouseenter".
     */
    private void removeMouseenterListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mouseleave".
     */
    private void addMouseleaveListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mouseleave".
     */
    private void removeMouseleaveListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mousemove".
     */
    private void addMousemoveListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mousemove".
     */
    private void removeMousemoveListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mouseout".
     */
    private void addMouseoutListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mouseout".
     */
    private void removeMouseoutListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mouseover".
     */
    private void addMouseoverListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mouseover".
     */
    private void removeMouseoverListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mouseup".
     */
    private void addMouseupListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mouseup".
     */
    private void removeMouseupListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "mousewheel".
     */
    private void addMousewheelListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "mousewheel".
     */
    private void removeMousewheelListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "pause".
     */
    private void addPauseListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "pause".
     */
    private void removePauseListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "play".
     */
    private void addPlayListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "play".
     */
    private void removePlayListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "playing".
     */
    private void addPlayingListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "playing".
     */
    private void removePlayingListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "progress".
     */
    private void addProgressListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "progress".
     */
    private void removeProgressListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "ratechange".
     */
    private void addRatechangeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "ratechange".
     */
    private void removeRatechangeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "reset".
     */
    private void addResetListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "reset".
     */
    private void removeResetListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "resize".
     */
    private void addResizeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "resize".
     */
    private void removeResizeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "scroll".
     */
    private void addScrollListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "scroll".
     */
    private void removeScrollListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "seeked".
     */
    private void addSeekedListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "seeked".
     */
    private void removeSeekedListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "seeking".
     */
    private void addSeekingListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "seeking".
     */
    private void removeSeekingListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "select".
     */
    private void addSelectListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "select".
     */
    private void removeSelectListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "show".
     */
    private void addShowListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "show".
     */
    private void removeShowListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "stalled".
     */
    private void addStalledListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "stalled".
     */
    private void removeStalledListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "submit".
     */
    private void addSubmitListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "submit".
     */
    private void removeSubmitListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "suspend".
     */
    private void addSuspendListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "suspend".
     */
    private void removeSuspendListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "timeupdate".
     */
    private void addTimeupdateListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "timeupdate".
     */
    private void removeTimeupdateListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "toggle".
     */
    private void addToggleListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "toggle".
     */
    private void removeToggleListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "volumechange".
     */
    private void addVolumechangeListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "volumechange".
     */
    private void removeVolumechangeListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Adder for "waiting", the last event helper pair.
     */
    private void addWaitingListener(HTMLDocument document, ScriptValue value) {
        document.addEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Remover for "waiting"; like every remover here it rebuilds its listener through the active
     * document's factory instead of reusing the one added.
     */
    private void removeWaitingListener(HTMLDocument document, ScriptValue value) {
        document.removeEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).create(document, value));
    }

    /**
     * Needs at least two arguments: values[0] must unwrap to an Element and values[1] to a String,
     * and entries past the second are ignored. Fewer than two entries throw
     * ArrayIndexOutOfBoundsException, and an argument of the wrong type throws ClassCastException
     * at its cast.
     */
    private ScriptValue getOverrideStyleValue(HTMLDocument document, ScriptValue[] values) {
        // Example: invoking with (el, s) passes the unwrapped element and string to
        // document.getOverrideStyle, then casts the result to DOMObject for wrapping.
        DOMObject domObject = TypeHelper.cast(document.getOverrideStyle((Element) values[0].toObject(), (String) values[1].toObject()), DOMObject.class);
        // Same null-or-wrap step as the property getters: a null cast result is returned as a Java
        // null, and anything else is wrapped with getContext().
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getContext()).getScriptValue() : null;
    }
}
