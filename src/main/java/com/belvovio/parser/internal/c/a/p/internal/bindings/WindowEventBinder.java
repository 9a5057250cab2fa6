/*
 * Exposes a window object to scripts by registering the Window interface's members with a
 * PropertyRegistry: event-handler properties, read-only accessors, a writable name accessor, and
 * callable functions. Each member is an anonymous delegate that forwards to a private helper in
 * this class. An event-handler assignment goes from its registered setter into an add or remove
 * helper. That helper gets an EventListenerFactory from the context's active document, builds a
 * listener from the script value, and attaches it to or detaches it from the window under a
 * lowercase event name. Accessor helpers read a related object from the window, pass it through
 * TypeHelper.safeCast to DOMObject, and wrap any non-null result with DOMObjectWrapper. Function
 * helpers take positional entries from the ScriptValue array, cast or convert them to what the
 * window expects, and return the results as script values through the base class's getContext()
 * and toScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.embedded.document.engine.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.embedded.document.engine.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.embedded.document.engine.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.services.EventListenerFactory;
import com.belvovio.parser.internal.embedded.document.engine.internal.html.window.IWindow;
import com.belvovio.parser.internal.embedded.document.engine.internal.html.window.WindowObject;
import com.belvovio.parser.internal.embedded.document.engine.internal.ms.System.Convert2;
import com.belvovio.parser.internal.embedded.document.engine.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.embedded.document.engine.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.embedded.document.engine.internal.wrappers.DOMObjectWrapper;

/**
 * Binds WindowObject instances for the script layer; the two name methods report Window with
 * EventTarget as its parent, and defineProperties fills the registry it is given. The window and
 * defaultView getters are typed on IWindow, while every other delegate here is typed on
 * WindowObject, so only those two accept a target through the wider interface.
 */
public class WindowEventBinder extends ElementBinding2<WindowObject> {
    /// <summary>
    /// Initializes a new instance of the <see cref="WindowEventBinder"/> class.
    /// </summary>
    public WindowEventBinder(HtmlContext context) {
        // The context is held by the base class and read back through getContext() by every
        // wrapper and listener helper below; this class declares no field of its own, so all state
        // lives in the base class and in the window objects passed to each delegate.
        super(context);
    }

    /// <summary>
    /// Gets the name of the interface.
    /// </summary>
    @Override
    public String getInterfaceName() {
        // Returned as the interface name; the event names and member names registered in
        // defineProperties are separate string literals, so renaming the interface here does not
        // rename any of them.
        return "Window";
    }

    /// <summary>
    /// Gets the name of the interface this interface inherits from.
    /// </summary>
    @Override
    public String getSuperInterfaceName() {
        // Names EventTarget as the parent interface, which fits the fact that every event-handler
        // helper in this class ends in an addEventListener or removeEventListener call on the
        // window.
        return "EventTarget";
    }

    /// <summary>
    /// Registers the event handler properties, attributes and methods of the Window interface.
    /// </summary>
    @Override
    protected void defineProperties(PropertyRegistry registrator) {
        // Each defineEventHandler call pairs a property name with two setters: the first sends the
        // assigned script value to an add helper, and the second sends it to the matching remove
        // helper. The registry decides when each one runs; this class only supplies them. For
        // onabort both helpers use the event name abort, which is the property name with its on
        // prefix dropped, and that rule holds for every pair registered here.
        registrator.defineEventHandler("onabort",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        // The target passed in is the window the property belongs to; the add
                        // helper hands it to createListener as well as calling addEventListener on
                        // it, so the listener is built for that same window.
                        addAbortListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        // The remove side receives the same target and script value. The helper
                        // builds a fresh listener from them rather than looking up the one created
                        // on add, so detaching depends on how removeEventListener compares
                        // listeners from the factory.
                        removeAbortListener(target, value);
                    }
                });

        // Maps onblur to the blur event; like every pair here, its add and remove helpers must use
        // the identical event string, or a removal would look under a different event name than
        // the matching add.
        registrator.defineEventHandler("onblur",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addBlurListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeBlurListener(target, value);
                    }
                });

        // Maps oncancel to cancel. These registrations define no getter, only the two setters, so
        // reading the property back is left to whatever defineEventHandler itself provides.
        registrator.defineEventHandler("oncancel",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addCancelListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeCancelListener(target, value);
                    }
                });

        // Maps oncanplay to canplay; this is the first of several media-style event names that the
        // binding attaches to the window object itself rather than to a media element.
        registrator.defineEventHandler("oncanplay",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addCanPlayListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeCanPlayListener(target, value);
                    }
                });

        // Maps oncanplaythrough to canplaythrough; the helper name uses camel case
        // (CanPlayThrough), but the event string is all lowercase, and every event string in this
        // class follows that lowercase form.
        registrator.defineEventHandler("oncanplaythrough",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addCanPlayThroughListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeCanPlayThroughListener(target, value);
                    }
                });

        // Maps onchange to change; the add and remove helpers differ only in which EventTarget
        // method they call, and both rebuild the factory lookup from the context on each call.
        registrator.defineEventHandler("onchange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeChangeListener(target, value);
                    }
                });

        // Maps onclick to click; assigning the handler twice runs addClickListener twice, each
        // time with a newly created listener, since nothing here checks for an earlier assignment.
        registrator.defineEventHandler("onclick",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addClickListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeClickListener(target, value);
                    }
                });

        // Maps oncuechange to cuechange; the property, helper and event names keep the same word
        // order (cue, change), unlike helper names elsewhere that only differ in casing.
        registrator.defineEventHandler("oncuechange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addCueChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeCueChangeListener(target, value);
                    }
                });

        // Maps ondblclick to the dblclick event string, matching the property name with on
        // removed, not a spelled-out doubleclick.
        registrator.defineEventHandler("ondblclick",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addDblClickListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeDblClickListener(target, value);
                    }
                });

        // Maps ondurationchange to durationchange, another media-style name registered on the
        // window.
        registrator.defineEventHandler("ondurationchange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addDurationChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeDurationChangeListener(target, value);
                    }
                });

        // Maps onemptied to emptied; as with the others, the anonymous setters hold no state and
        // only forward target and value, so all behaviour lives in the private helpers further
        // down.
        registrator.defineEventHandler("onemptied",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addEmptiedListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeEmptiedListener(target, value);
                    }
                });

        // Maps onended to ended; its helpers follow the same factory lookup and cast as every
        // other listener helper.
        registrator.defineEventHandler("onended",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addEndedListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeEndedListener(target, value);
                    }
                });

        // Maps onerror to error. It is wired exactly like the other handlers: the script value is
        // wrapped through createListener and nothing inspects its arguments, so any error-specific
        // calling convention must come from the factory's listener.
        registrator.defineEventHandler("onerror",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addErrorListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeErrorListener(target, value);
                    }
                });

        // Maps onfocus to focus, the counterpart of the onblur pair registered earlier; the two
        // are independent registrations with separate helper pairs.
        registrator.defineEventHandler("onfocus",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addFocusListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeFocusListener(target, value);
                    }
                });

        // Maps oninput to input.
        registrator.defineEventHandler("oninput",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addInputListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeInputListener(target, value);
                    }
                });

        // Maps oninvalid to invalid; the alphabetical order of these registrations has no effect
        // in this class, since each call is independent.
        registrator.defineEventHandler("oninvalid",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addInvalidListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeInvalidListener(target, value);
                    }
                });

        // Maps onkeydown to keydown; this starts the three keyboard handlers (keydown, keypress,
        // keyup), each with its own add and remove helper.
        registrator.defineEventHandler("onkeydown",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addKeyDownListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeKeyDownListener(target, value);
                    }
                });

        // Maps onkeypress to keypress.
        registrator.defineEventHandler("onkeypress",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addKeyPressListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeKeyPressListener(target, value);
                    }
                });

        // Maps onkeyup to keyup, the last of the keyboard trio.
        registrator.defineEventHandler("onkeyup",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addKeyUpListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeKeyUpListener(target, value);
                    }
                });

        // Maps onload to load; it sits in the first alphabetical run between onkeyup and
        // onloadeddata, not with the page lifecycle handlers registered later.
        registrator.defineEventHandler("onload",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addLoadListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeLoadListener(target, value);
                    }
                });

        // Maps onloadeddata to loadeddata; the helper name splits it as LoadedData, but the event
        // string has no separator.
        registrator.defineEventHandler("onloadeddata",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addLoadedDataListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeLoadedDataListener(target, value);
                    }
                });

        // Maps onloadedmetadata to loadedmetadata; the helper is named LoadedMetadata with a
        // lowercase d in metadata.
        registrator.defineEventHandler("onloadedmetadata",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addLoadedMetadataListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeLoadedMetadataListener(target, value);
                    }
                });

        // Maps onloadstart to loadstart.
        registrator.defineEventHandler("onloadstart",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addLoadStartListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeLoadStartListener(target, value);
                    }
                });

        // Maps onmousedown to mousedown; this begins the run of mouse handlers down through
        // onmousewheel, all lowercase with no separators.
        registrator.defineEventHandler("onmousedown",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseDownListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseDownListener(target, value);
                    }
                });

        // Maps onmouseenter to mouseenter.
        registrator.defineEventHandler("onmouseenter",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseEnterListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseEnterListener(target, value);
                    }
                });

        // Maps onmouseleave to mouseleave, the counterpart name to mouseenter.
        registrator.defineEventHandler("onmouseleave",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseLeaveListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseLeaveListener(target, value);
                    }
                });

        // Maps onmousemove to mousemove; each assignment creates one listener, so reassigning the
        // property adds another rather than replacing the first unless the remove setter runs in
        // between.
        registrator.defineEventHandler("onmousemove",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseMoveListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseMoveListener(target, value);
                    }
                });

        // Maps onmouseout to mouseout.
        registrator.defineEventHandler("onmouseout",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseOutListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseOutListener(target, value);
                    }
                });

        // Maps onmouseover to mouseover.
        registrator.defineEventHandler("onmouseover",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseOverListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseOverListener(target, value);
                    }
                });

        // Maps onmouseup to mouseup.
        registrator.defineEventHandler("onmouseup",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseUpListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseUpListener(target, value);
                    }
                });

        // Maps onmousewheel to mousewheel, the last mouse entry in the first run.
        registrator.defineEventHandler("onmousewheel",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMouseWheelListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMouseWheelListener(target, value);
                    }
                });

        // Maps onpause to pause.
        registrator.defineEventHandler("onpause",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPauseListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePauseListener(target, value);
                    }
                });

        // Maps onplay to play; onplay and onplaying are separate registrations with distinct event
        // strings play and playing.
        registrator.defineEventHandler("onplay",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPlayListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePlayListener(target, value);
                    }
                });

        // Maps onplaying to playing.
        registrator.defineEventHandler("onplaying",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPlayingListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePlayingListener(target, value);
                    }
                });

        // Maps onprogress to progress.
        registrator.defineEventHandler("onprogress",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addProgressListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeProgressListener(target, value);
                    }
                });

        // Maps onratechange to ratechange.
        registrator.defineEventHandler("onratechange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addRateChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeRateChangeListener(target, value);
                    }
                });

        // Maps onreset to reset.
        registrator.defineEventHandler("onreset",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addResetListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeResetListener(target, value);
                    }
                });

        // Maps onresize to resize.
        registrator.defineEventHandler("onresize",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addResizeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeResizeListener(target, value);
                    }
                });

        // Maps onscroll to scroll.
        registrator.defineEventHandler("onscroll",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addScrollListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeScrollListener(target, value);
                    }
                });

        // Maps onseeked to seeked; it and onseeking below are distinct events with their own
        // helpers.
        registrator.defineEventHandler("onseeked",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addSeekedListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeSeekedListener(target, value);
                    }
                });

        // Maps onseeking to seeking.
        registrator.defineEventHandler("onseeking",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addSeekingListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeSeekingListener(target, value);
                    }
                });

        // Maps onselect to select.
        registrator.defineEventHandler("onselect",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addSelectListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeSelectListener(target, value);
                    }
                });

        // Maps onshow to show.
        registrator.defineEventHandler("onshow",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addShowListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeShowListener(target, value);
                    }
                });

        // Maps onstalled to stalled.
        registrator.defineEventHandler("onstalled",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addStalledListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeStalledListener(target, value);
                    }
                });

        // Maps onsubmit to submit.
        registrator.defineEventHandler("onsubmit",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addSubmitListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeSubmitListener(target, value);
                    }
                });

        // Maps onsuspend to suspend.
        registrator.defineEventHandler("onsuspend",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addSuspendListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeSuspendListener(target, value);
                    }
                });

        // Maps ontimeupdate to timeupdate.
        registrator.defineEventHandler("ontimeupdate",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addTimeUpdateListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeTimeUpdateListener(target, value);
                    }
                });

        // Maps ontoggle to toggle.
        registrator.defineEventHandler("ontoggle",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addToggleListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeToggleListener(target, value);
                    }
                });

        // Maps onvolumechange to volumechange.
        registrator.defineEventHandler("onvolumechange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addVolumeChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeVolumeChangeListener(target, value);
                    }
                });

        // Maps onwaiting to waiting, which ends the first alphabetical run of handler
        // registrations.
        registrator.defineEventHandler("onwaiting",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addWaitingListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeWaitingListener(target, value);
                    }
                });

        // Maps onafterprint to afterprint and starts a second alphabetical run that holds names
        // the HTML standard defines for window-level handlers, such as onbeforeunload and
        // onpopstate. New handlers go into whichever run matches their set, although the order has
        // no runtime effect here.
        registrator.defineEventHandler("onafterprint",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addAfterPrintListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeAfterPrintListener(target, value);
                    }
                });

        // Maps onbeforeprint to beforeprint.
        registrator.defineEventHandler("onbeforeprint",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addBeforePrintListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeBeforePrintListener(target, value);
                    }
                });

        // Maps onbeforeunload to beforeunload; like every handler here, the return value of the
        // script listener is not handled in this class, and any use of it is left to the factory's
        // listener.
        registrator.defineEventHandler("onbeforeunload",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addBeforeUnloadListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeBeforeUnloadListener(target, value);
                    }
                });

        // Maps onhashchange to hashchange.
        registrator.defineEventHandler("onhashchange",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addHashChangeListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeHashChangeListener(target, value);
                    }
                });

        // Maps onmessage to message.
        registrator.defineEventHandler("onmessage",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addMessageListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeMessageListener(target, value);
                    }
                });

        // Maps onoffline to offline.
        registrator.defineEventHandler("onoffline",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addOfflineListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeOfflineListener(target, value);
                    }
                });

        // Maps ononline to online; the property name has the on prefix on top of a word that
        // already starts with on, and the event string keeps only the word online.
        registrator.defineEventHandler("ononline",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addOnlineListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeOnlineListener(target, value);
                    }
                });

        // Maps onpagehide to pagehide.
        registrator.defineEventHandler("onpagehide",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPageHideListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePageHideListener(target, value);
                    }
                });

        // Maps onpageshow to pageshow.
        registrator.defineEventHandler("onpageshow",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPageShowListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePageShowListener(target, value);
                    }
                });

        // Maps onpopstate to popstate.
        registrator.defineEventHandler("onpopstate",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addPopStateListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removePopStateListener(target, value);
                    }
                });

        // Maps onstorage to storage.
        registrator.defineEventHandler("onstorage",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addStorageListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeStorageListener(target, value);
                    }
                });

        // Maps onunload to unload, the last event handler registered before the accessors.
        registrator.defineEventHandler("onunload",
                new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        addUnloadListener(target, value);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        removeUnloadListener(target, value);
                    }
                });

        // Accessor registrations take a name, a numeric flag, a getter and a setter. Here the
        // setter slot is null, so no write path is supplied. Every read-only accessor below passes
        // 1, while name, the only one with a setter, passes 3. The getter is typed on IWindow, so
        // getWindow reads through that interface.
        registrator.defineAccessor("window", 1,
                new ValueGetter<IWindow, ScriptValue>() {
                    @Override
                    public ScriptValue get(IWindow target) {
                        return getWindow(target);
                    }
                }, null);

        // Read-only like window, but typed on WindowObject; getSelf wraps whatever getSelf on the
        // window returns, or returns null when the DOMObject cast yields nothing.
        registrator.defineAccessor("self", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getSelf(target);
                    }
                }, null);

        // Read-only document accessor; each read goes to the window again, so the value reflects
        // the window's document at the time of the read rather than at registration.
        registrator.defineAccessor("document", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getDocument(target);
                    }
                }, null);

        // The only accessor here with both a getter and a setter, and the only one passing 3
        // instead of 1. Reads go through getName, which returns the string via the Object overload
        // of toScriptValue; writes go through setName, which converts the script value to String
        // first.
        registrator.defineAccessor("name", 3,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getName(target);
                    }
                }, new ValueSetter<WindowObject, ScriptValue>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue value) {
                        setName(target, value);
                    }
                });

        // Read-only location accessor; assigning to it from script has no setter here to receive
        // the value.
        registrator.defineAccessor("location", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getLocation(target);
                    }
                }, null);

        // Read-only top accessor, wrapped the same way as parent and opener.
        registrator.defineAccessor("top", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getTop(target);
                    }
                }, null);

        // Read-only opener accessor; a window with no opener reaches getOpener's null branch if
        // safeCast yields null.
        registrator.defineAccessor("opener", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getOpener(target);
                    }
                }, null);

        // Read-only parent accessor.
        registrator.defineAccessor("parent", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getParent(target);
                    }
                }, null);

        // Read-only frameElement accessor; the value is whatever getFrameElement on the window
        // returns, provided it passes the DOMObject cast.
        registrator.defineAccessor("frameElement", 1,
                new ValueGetter<WindowObject, ScriptValue>() {
                    @Override
                    public ScriptValue get(WindowObject target) {
                        return getFrameElement(target);
                    }
                }, null);

        // Like window, typed on IWindow rather than WindowObject, so getDefaultView works through
        // the wider interface. It is the last accessor before the callable members.
        registrator.defineAccessor("defaultView", 1,
                new ValueGetter<IWindow, ScriptValue>() {
                    @Override
                    public ScriptValue get(IWindow target) {
                        return getDefaultView(target);
                    }
                }, null);

        // defineAction takes a ValueSetter over the whole argument array and returns nothing to
        // the script, which suits alert. confirm and prompt below use defineFunction with a
        // MethodInvoker because they return a ScriptValue.
        registrator.defineAction("alert",
                new ValueSetter<WindowObject, ScriptValue[]>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue[] arguments) {
                        alert(target, arguments);
                    }
                });

        // Registered as a function so the window's answer comes back to the script; argument
        // handling is in the confirm helper.
        registrator.defineFunction("confirm",
                new MethodInvoker<WindowObject, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(WindowObject target,
                                              ScriptValue[] arguments) {
                        return confirm(target, arguments);
                    }
                });

        // Registered as a function returning the entered text; the helper reads two positional
        // arguments.
        registrator.defineFunction("prompt",
                new MethodInvoker<WindowObject, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(WindowObject target,
                                              ScriptValue[] arguments) {
                        return prompt(target, arguments);
                    }
                });

        // Registered as a function because the id produced by the window goes back to the script
        // for later use with clearTimeout.
        registrator.defineFunction("setTimeout",
                new MethodInvoker<WindowObject, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(WindowObject target,
                                              ScriptValue[] arguments) {
                        return setTimeout(target, arguments);
                    }
                });

        // Registered as an action since the helper returns void; the timer id arrives as the first
        // element of the argument array.
        registrator.defineAction("clearTimeout",
                new ValueSetter<WindowObject, ScriptValue[]>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue[] arguments) {
                        clearTimeout(target, arguments);
                    }
                });

        // Mirrors setTimeout: a function whose result is the id that clearInterval takes back.
        registrator.defineFunction("setInterval",
                new MethodInvoker<WindowObject, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(WindowObject target,
                                              ScriptValue[] arguments) {
                        return setInterval(target, arguments);
                    }
                });

        // Action counterpart of setInterval, converting its first argument with the same int
        // chain.
        registrator.defineAction("clearInterval",
                new ValueSetter<WindowObject, ScriptValue[]>() {
                    @Override
                    public void set(WindowObject target,
                                    ScriptValue[] arguments) {
                        clearInterval(target, arguments);
                    }
                });

        // Last registration; returns a wrapped style object or null, and needs an element and a
        // second string argument.
        registrator.defineFunction("getComputedStyle",
                new MethodInvoker<WindowObject, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(WindowObject target,
                                              ScriptValue[] arguments) {
                        return getComputedStyle(target, arguments);
                    }
                });
    }

    /**
     * Reads getWindow from any IWindow, passes it through TypeHelper.safeCast to DOMObject, and
     * wraps a non-null result with the shared context. When safeCast yields null the accessor
     * returns Java null instead of a wrapped value, so the registered getter can produce null.
     */
    private ScriptValue getWindow(IWindow element) {
        DOMObject val = TypeHelper.safeCast(element.getWindow(), DOMObject.class);
        // The wrap call takes the DOMObject-typed val, which is why the cast result is checked
        // before use. Each read calls DOMObjectWrapper.wrap anew, and whether that returns a
        // shared wrapper is up to the wrapper class.
        return val != null ? DOMObjectWrapper.wrap(val, getContext()).asScriptValue() : null;
    }

    /**
     * Same shape as getWindow, but typed on WindowObject: cast the window's self to DOMObject,
     * wrap when non-null, otherwise return null.
     */
    private ScriptValue getSelf(WindowObject element) {
        DOMObject self = TypeHelper.safeCast(element.getSelf(), DOMObject.class);
        return self != null ? DOMObjectWrapper.wrap(self, getContext()).asScriptValue() : null;
    }

    /**
     * Fetches the document from the window on every call with no caching, so a change of document
     * on the window shows up on the next read.
     */
    private ScriptValue getDocument(WindowObject element) {
        DOMObject document = TypeHelper.safeCast(element.getDocument(), DOMObject.class);
        return document != null ? DOMObjectWrapper.wrap(document, getContext()).asScriptValue() : null;
    }

    /**
     * The (Object) cast fixes overload selection at compile time to toScriptValue(Object), so the
     * String name goes through that overload; a null name is passed along to it unchanged.
     */
    private ScriptValue getName(WindowObject element) {
        return toScriptValue((Object) element.getName());
    }

    /**
     * Unlike the function helpers, which cast toObject() results directly, this uses unwrap() and
     * then Convert2.changeType to the String type, so a non-string script value goes through the
     * converter instead of a bare cast. A null val throws NullPointerException at unwrap.
     */
    private void setName(WindowObject element, ScriptValue val) {
        element.setName((String) Convert2.changeType(val.unwrap(), TypeHelper.getType(String.class)));
    }

    /**
     * Same cast-and-wrap pattern for location: a non-null DOMObject is wrapped with getContext(),
     * and anything else yields null.
     */
    private ScriptValue getLocation(WindowObject element) {
        DOMObject location = TypeHelper.safeCast(element.getLocation(), DOMObject.class);
        return location != null ? DOMObjectWrapper.wrap(location, getContext()).asScriptValue() : null;
    }

    /**
     * Same pattern for top; the context passed to wrap is the one the binder was built with, not
     * one taken from the window.
     */
    private ScriptValue getTop(WindowObject element) {
        DOMObject top = TypeHelper.safeCast(element.getTop(), DOMObject.class);
        return top != null ? DOMObjectWrapper.wrap(top, getContext()).asScriptValue() : null;
    }

    /**
     * Same pattern for opener.
     */
    private ScriptValue getOpener(WindowObject element) {
        DOMObject opener = TypeHelper.safeCast(element.getOpener(), DOMObject.class);
        return opener != null ? DOMObjectWrapper.wrap(opener, getContext()).asScriptValue() : null;
    }

    /**
     * Same pattern for parent.
     */
    private ScriptValue getParent(WindowObject element) {
        DOMObject parent = TypeHelper.safeCast(element.getParent(), DOMObject.class);
        return parent != null ? DOMObjectWrapper.wrap(parent, getContext()).asScriptValue() : null;
    }

    /**
     * Same pattern for frameElement; the result is only wrapped if the returned element passes the
     * DOMObject cast.
     */
    private ScriptValue getFrameElement(WindowObject element) {
        DOMObject frameElement = TypeHelper.safeCast(element.getFrameElement(), DOMObject.class);
        return frameElement != null ? DOMObjectWrapper.wrap(frameElement, getContext()).asScriptValue() : null;
    }

    /**
     * Like getWindow, typed on IWindow; reads getDefaultView through that interface and wraps or
     * returns null in the same way.
     */
    private ScriptValue getDefaultView(IWindow element) {
        DOMObject defaultView = TypeHelper.safeCast(element.getDefaultView(), DOMObject.class);
        return defaultView != null ? DOMObjectWrapper.wrap(defaultView, getContext()).asScriptValue() : null;
    }

    /**
     * Looks up the factory on every call by going from getContext() to its active document to that
     * document's implementation, then casting to EventListenerFactory. If the implementation is
     * not an EventListenerFactory, the cast throws ClassCastException before anything is attached.
     * createListener receives both the window and the script value, and its result is attached
     * under abort.
     */
    private void addAbortListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Builds a new listener from the same element and script value and passes it to
     * removeEventListener under abort. Whether that detaches the one added earlier depends on how
     * removeEventListener matches listeners made by the factory.
     */
    private void removeAbortListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Same lookup as addAbortListener, under blur. Because the factory comes from whichever
     * document is active at call time, two calls made while different documents are active use
     * different implementations.
     */
    private void addBlurListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Must use the same event string as addBlurListener; otherwise the removal looks under a
     * different event name than the add.
     */
    private void removeBlurListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under cancel; like every add helper, it returns nothing and does not record the
     * listener it created.
     */
    private void addCancelListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeCancelListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under canplay on the window itself; the helper does not check whether the window
     * has any media, it only registers the listener.
     */
    private void addCanPlayListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeCanPlayListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The event string canplaythrough is lowercase even though the method name is camel case;
     * every event string in this class is lowercase in this way.
     */
    private void addCanPlayThroughListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeCanPlayThroughListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under click; calling it twice with the same script value creates two listeners, and
     * whether both fire depends on how addEventListener treats them.
     */
    private void addClickListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeClickListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addCueChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeCueChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Uses dblclick, the property name onclick-style minus its prefix, for both add and remove.
     */
    private void addDblClickListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeDblClickListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addDurationChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeDurationChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addEmptiedListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeEmptiedListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addEndedListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeEndedListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under error with a listener from the same factory call as every other event; no
     * error-specific arguments are prepared here.
     */
    private void addErrorListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeErrorListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addFocusListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeFocusListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addInputListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeInputListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addInvalidListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeInvalidListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The keyboard pairs (keydown, keypress, keyup) follow the same pattern, each pair sharing one
     * literal between its add and remove calls.
     */
    private void addKeyDownListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeKeyDownListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addKeyPressListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeKeyPressListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addKeyUpListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeKeyUpListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under load; the add and remove helpers for load are unrelated to loadeddata and
     * loadstart, which have their own pairs further on.
     */
    private void addLoadListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeLoadListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addLoadedDataListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeLoadedDataListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addLoadedMetadataListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeLoadedMetadataListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addLoadStartListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeLoadStartListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The mouse pairs from here to mousewheel repeat the same factory lookup and cast; only the
     * event literal changes from pair to pair.
     */
    private void addMouseDownListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseDownListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseEnterListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseEnterListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseLeaveListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseLeaveListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseMoveListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseMoveListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseOutListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseOutListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseOverListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseOverListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMouseUpListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseUpListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Uses mousewheel for both directions, the last mouse pair.
     */
    private void addMouseWheelListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMouseWheelListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addPauseListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePauseListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * play and playing are separate literals; changing one does not affect the other pair.
     */
    private void addPlayListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePlayListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addPlayingListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePlayingListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addProgressListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeProgressListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addRateChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeRateChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addResetListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeResetListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under resize.
     */
    private void addResizeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeResizeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addScrollListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeScrollListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addSeekedListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeSeekedListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addSeekingListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeSeekingListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addSelectListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeSelectListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addShowListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeShowListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addStalledListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeStalledListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addSubmitListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeSubmitListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addSuspendListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeSuspendListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addTimeUpdateListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeTimeUpdateListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addToggleListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeToggleListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addVolumeChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeVolumeChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addWaitingListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeWaitingListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * afterprint starts the helpers for the second run of registrations; they are built exactly
     * like the first run, with the same factory lookup and cast.
     */
    private void addAfterPrintListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("afterprint", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeAfterPrintListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("afterprint", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addBeforePrintListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("beforeprint", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeBeforePrintListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("beforeprint", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Attaches under beforeunload with no special handling of the listener's return value in this
     * class.
     */
    private void addBeforeUnloadListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("beforeunload", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeBeforeUnloadListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("beforeunload", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addHashChangeListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("hashchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeHashChangeListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("hashchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addMessageListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("message", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeMessageListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("message", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addOfflineListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("offline", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeOfflineListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("offline", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The event string is online, without the extra on that the property name ononline carries.
     */
    private void addOnlineListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("online", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeOnlineListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("online", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addPageHideListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("pagehide", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePageHideListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("pagehide", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addPageShowListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("pageshow", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePageShowListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("pageshow", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addPopStateListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("popstate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removePopStateListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("popstate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void addStorageListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("storage", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    private void removeStorageListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("storage", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The last add helper; like all of them, it throws ClassCastException if the active document's
     * implementation is not an EventListenerFactory.
     */
    private void addUnloadListener(WindowObject element, ScriptValue listener) {
        element.addEventListener("unload", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * The last remove helper, building its own listener from element and listener just as the
     * others do.
     */
    private void removeUnloadListener(WindowObject element, ScriptValue listener) {
        element.removeEventListener("unload", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, listener));
    }

    /**
     * Casts arguments[0].toObject() straight to String with no conversion. An empty array throws
     * ArrayIndexOutOfBoundsException, a non-String object throws ClassCastException, and a null
     * object passes the cast as null. Extra arguments are ignored.
     */
    private void alert(WindowObject element, ScriptValue[] arguments) {
        element.alert((String) arguments[0].toObject());
    }

    /**
     * Same first-argument rule as alert. The window's answer goes through TypeHelper.box so that
     * toScriptValue receives an object, and the wrapped value is returned to the script.
     */
    private ScriptValue confirm(WindowObject element, ScriptValue[] arguments) {
        return toScriptValue(TypeHelper.box(element.confirm((String) arguments[0].toObject())));
    }

    /**
     * Needs at least two arguments, because the message and the default text are both cast
     * straight to String. Calling prompt from script with only a message throws
     * ArrayIndexOutOfBoundsException at arguments[1]. The (Object) cast sends the returned string
     * through the Object overload of toScriptValue.
     */
    private ScriptValue prompt(WindowObject element, ScriptValue[] arguments) {
        return toScriptValue((Object) element.prompt((String) arguments[0].toObject(), (String) arguments[1].toObject()));
    }

    /**
     * Passes arguments[0] as an untyped object and converts arguments[1] to int with
     * Convert2.changeType followed by TypeHelper.unbox. For setTimeout(cb, 250): arguments[0] is
     * cb and arguments[1] is 250, which becomes the int 250; element.setTimeout(cb, 250) runs, and
     * its returned id is boxed and wrapped as the script result. Both arguments are required.
     */
    private ScriptValue setTimeout(WindowObject element, ScriptValue[] arguments) {
        return toScriptValue(TypeHelper.box(element.setTimeout(arguments[0].toObject(), TypeHelper.unbox(Convert2.changeType(arguments[1].toObject(), TypeHelper.getType(int.class)), int.class))));
    }

    /**
     * Converts arguments[0] with the same changeType and unbox chain that setTimeout uses, so the
     * number returned by setTimeout can be passed straight back. The void return matches its
     * registration through defineAction.
     */
    private void clearTimeout(WindowObject element, ScriptValue[] arguments) {
        element.clearTimeout(TypeHelper.unbox(Convert2.changeType(arguments[0].toObject(), TypeHelper.getType(int.class)), int.class));
    }

    /**
     * Same argument handling as setTimeout: the callback goes through as an object, the delay is
     * converted to int, and the returned id is boxed and wrapped. A call with fewer than two
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    private ScriptValue setInterval(WindowObject element, ScriptValue[] arguments) {
        return toScriptValue(TypeHelper.box(element.setInterval(arguments[0].toObject(), TypeHelper.unbox(Convert2.changeType(arguments[1].toObject(), TypeHelper.getType(int.class)), int.class))));
    }

    /**
     * Takes the id from arguments[0] through the same int conversion chain as clearTimeout, so ids
     * from setInterval can be passed back unchanged.
     */
    private void clearInterval(WindowObject element, ScriptValue[] arguments) {
        element.clearInterval(TypeHelper.unbox(Convert2.changeType(arguments[0].toObject(), TypeHelper.getType(int.class)), int.class));
    }

    /**
     * The first argument's object is cast directly to Element and the second to String, so a
     * non-Element first argument throws ClassCastException and fewer than two arguments throws
     * ArrayIndexOutOfBoundsException. The window's result is then cast to DOMObject and wrapped,
     * or returned as null when the cast yields null.
     */
    private ScriptValue getComputedStyle(WindowObject element, ScriptValue[] arguments) {
        DOMObject style = TypeHelper.safeCast(element.getComputedStyle((Element) arguments[0].toObject(), (String) arguments[1].toObject()), DOMObject.class);
        return style != null ? DOMObjectWrapper.wrap(style, getContext()).asScriptValue() : null;
    }
}
