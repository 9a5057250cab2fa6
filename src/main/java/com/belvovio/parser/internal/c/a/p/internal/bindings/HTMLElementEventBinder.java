/*
 * Exposes HTMLElement objects to script code by registering, in one registerProperties pass, an
 * "on…" event property for each DOM event type handled here, plus five string properties and a
 * style object property. Each event registration pairs a bind lambda with an unbind lambda. Both
 * look up an EventListenerFactory from the context's active document at call time, turn the script
 * value into a listener with createEventListener, and add or remove it under the event type, which
 * is the property name without its "on" prefix. The string properties read through toScriptValue
 * and write by converting the script value to a String with ValueConverter. The style property
 * wraps the element's style in a DOMObjectWrapper and has no setter supplied.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.services.EventListenerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ValueConverter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Binds HTMLElement through the generic ElementBinding2 base, so every lambda below already
 * receives its owner typed as HTMLElement and needs no cast. The class declares no fields of its
 * own; all state it reaches comes through the inherited getContext().
 */
public class HTMLElementEventBinder extends ElementBinding2<HTMLElement> {

    /**
     * Passes the HtmlContext to the base class and does nothing else. Every later lookup of the
     * active document, in both the event methods and getStyle, goes through the inherited
     * getContext() rather than through the element.
     */
    public HTMLElementEventBinder(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Returns the bound type's name as the fixed literal "HTMLElement". Anything that looks this
     * binding up by name must use exactly this spelling and casing, since the string is returned
     * verbatim.
     */
    @Override
    public String getTypeName() {
        return "HTMLElement";
    }

    /**
     * Names "Element" as the parent type. Apart from the type names, this class registers only the
     * event handlers and attributes listed in registerProperties and nothing under the parent's
     * name.
     */
    @Override
    public String getParentTypeName() {
        return "Element";
    }

    /**
     * Fills the registry in a single pass: first every event property, then the attribute-like
     * properties. Each registerEvent call takes a property name with the "on" prefix and two
     * lambdas that forward to a private bind and unbind method. For example, "onkeydown" routes to
     * bindKeyDownEvent, which listens for "keydown". Nothing checks that a name, its bind method
     * and its unbind method agree, so keep all three in step when editing one call.
     */
    @Override
    protected void registerProperties(PropertyRegistry p) {
        // The two lambdas of each registration differ only in direction: the first adds a
        // listener, the second removes one built from the same element and value.
        p.registerEvent("onabort",
                (HTMLElement owner, ScriptValue value) -> bindAbortEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindAbortEvent(owner, value));

        p.registerEvent("onblur",
                (HTMLElement owner, ScriptValue value) -> bindBlurEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindBlurEvent(owner, value));

        p.registerEvent("oncancel",
                (HTMLElement owner, ScriptValue value) -> bindCancelEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindCancelEvent(owner, value));

        p.registerEvent("oncanplay",
                (HTMLElement owner, ScriptValue value) -> bindCanPlayEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindCanPlayEvent(owner, value));

        // "oncanplaythrough" maps to the type "canplaythrough", separate from "canplay" just
        // above. The two are distinct properties with distinct listeners, and one never triggers
        // the other here.
        p.registerEvent("oncanplaythrough",
                (HTMLElement owner, ScriptValue value) -> bindCanPlayThroughEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindCanPlayThroughEvent(owner, value));

        p.registerEvent("onchange",
                (HTMLElement owner, ScriptValue value) -> bindChangeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindChangeEvent(owner, value));

        p.registerEvent("onclick",
                (HTMLElement owner, ScriptValue value) -> bindClickEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindClickEvent(owner, value));

        // "oncuechange" becomes the type "cuechange", with the name simply lower-cased after the
        // prefix is dropped, as for every event here.
        p.registerEvent("oncuechange",
                (HTMLElement owner, ScriptValue value) -> bindCueChangeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindCueChangeEvent(owner, value));

        // The method names spell this one DblClick, while the property and type strings are
        // "ondblclick" and "dblclick". Only the string literals reach the element, so renaming the
        // methods changes nothing at runtime.
        p.registerEvent("ondblclick",
                (HTMLElement owner, ScriptValue value) -> bindDblClickEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindDblClickEvent(owner, value));

        p.registerEvent("ondurationchange",
                (HTMLElement owner, ScriptValue value) -> bindDurationChangeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindDurationChangeEvent(owner, value));

        p.registerEvent("onemptied",
                (HTMLElement owner, ScriptValue value) -> bindEmptiedEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindEmptiedEvent(owner, value));

        p.registerEvent("onended",
                (HTMLElement owner, ScriptValue value) -> bindEndedEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindEndedEvent(owner, value));

        p.registerEvent("onerror",
                (HTMLElement owner, ScriptValue value) -> bindErrorEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindErrorEvent(owner, value));

        p.registerEvent("onfocus",
                (HTMLElement owner, ScriptValue value) -> bindFocusEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindFocusEvent(owner, value));

        p.registerEvent("oninput",
                (HTMLElement owner, ScriptValue value) -> bindInputEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindInputEvent(owner, value));

        p.registerEvent("oninvalid",
                (HTMLElement owner, ScriptValue value) -> bindInvalidEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindInvalidEvent(owner, value));

        p.registerEvent("onkeydown",
                (HTMLElement owner, ScriptValue value) -> bindKeyDownEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindKeyDownEvent(owner, value));

        p.registerEvent("onkeypress",
                (HTMLElement owner, ScriptValue value) -> bindKeyPressEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindKeyPressEvent(owner, value));

        p.registerEvent("onkeyup",
                (HTMLElement owner, ScriptValue value) -> bindKeyUpEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindKeyUpEvent(owner, value));

        // "onload" is registered separately from the three load-prefixed names that follow. Each
        // maps to its own exact type string, passed through unchanged to addEventListener and
        // removeEventListener.
        p.registerEvent("onload",
                (HTMLElement owner, ScriptValue value) -> bindLoadEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindLoadEvent(owner, value));

        p.registerEvent("onloadeddata",
                (HTMLElement owner, ScriptValue value) -> bindLoadedDataEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindLoadedDataEvent(owner, value));

        p.registerEvent("onloadedmetadata",
                (HTMLElement owner, ScriptValue value) -> bindLoadedMetadataEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindLoadedMetadataEvent(owner, value));

        p.registerEvent("onloadstart",
                (HTMLElement owner, ScriptValue value) -> bindLoadStartEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindLoadStartEvent(owner, value));

        // The mouse group runs from "onmousedown" to "onmousewheel". "onmouseenter"/"onmouseleave"
        // and "onmouseover"/"onmouseout" are separate properties with separate type strings, so
        // each needs its own handler.
        p.registerEvent("onmousedown",
                (HTMLElement owner, ScriptValue value) -> bindMouseDownEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseDownEvent(owner, value));

        p.registerEvent("onmouseenter",
                (HTMLElement owner, ScriptValue value) -> bindMouseEnterEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseEnterEvent(owner, value));

        p.registerEvent("onmouseleave",
                (HTMLElement owner, ScriptValue value) -> bindMouseLeaveEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseLeaveEvent(owner, value));

        p.registerEvent("onmousemove",
                (HTMLElement owner, ScriptValue value) -> bindMouseMoveEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseMoveEvent(owner, value));

        p.registerEvent("onmouseout",
                (HTMLElement owner, ScriptValue value) -> bindMouseOutEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseOutEvent(owner, value));

        p.registerEvent("onmouseover",
                (HTMLElement owner, ScriptValue value) -> bindMouseOverEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseOverEvent(owner, value));

        p.registerEvent("onmouseup",
                (HTMLElement owner, ScriptValue value) -> bindMouseUpEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseUpEvent(owner, value));

        // "onmousewheel" maps to the type "mousewheel"; no other wheel event name is registered in
        // this class.
        p.registerEvent("onmousewheel",
                (HTMLElement owner, ScriptValue value) -> bindMouseWheelEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindMouseWheelEvent(owner, value));

        p.registerEvent("onpause",
                (HTMLElement owner, ScriptValue value) -> bindPauseEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindPauseEvent(owner, value));

        p.registerEvent("onplay",
                (HTMLElement owner, ScriptValue value) -> bindPlayEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindPlayEvent(owner, value));

        p.registerEvent("onplaying",
                (HTMLElement owner, ScriptValue value) -> bindPlayingEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindPlayingEvent(owner, value));

        p.registerEvent("onprogress",
                (HTMLElement owner, ScriptValue value) -> bindProgressEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindProgressEvent(owner, value));

        p.registerEvent("onratechange",
                (HTMLElement owner, ScriptValue value) -> bindRateChangeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindRateChangeEvent(owner, value));

        // "onreset" and "onsubmit" (further down) are registered on every HTMLElement, not only on
        // particular element kinds, because this binding does not branch on what kind of element
        // the owner is.
        p.registerEvent("onreset",
                (HTMLElement owner, ScriptValue value) -> bindResetEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindResetEvent(owner, value));

        p.registerEvent("onresize",
                (HTMLElement owner, ScriptValue value) -> bindResizeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindResizeEvent(owner, value));

        p.registerEvent("onscroll",
                (HTMLElement owner, ScriptValue value) -> bindScrollEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindScrollEvent(owner, value));

        p.registerEvent("onseeked",
                (HTMLElement owner, ScriptValue value) -> bindSeekedEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindSeekedEvent(owner, value));

        p.registerEvent("onseeking",
                (HTMLElement owner, ScriptValue value) -> bindSeekingEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindSeekingEvent(owner, value));

        p.registerEvent("onselect",
                (HTMLElement owner, ScriptValue value) -> bindSelectEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindSelectEvent(owner, value));

        p.registerEvent("onshow",
                (HTMLElement owner, ScriptValue value) -> bindShowEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindShowEvent(owner, value));

        p.registerEvent("onstalled",
                (HTMLElement owner, ScriptValue value) -> bindStalledEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindStalledEvent(owner, value));

        p.registerEvent("onsubmit",
                (HTMLElement owner, ScriptValue value) -> bindSubmitEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindSubmitEvent(owner, value));

        p.registerEvent("onsuspend",
                (HTMLElement owner, ScriptValue value) -> bindSuspendEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindSuspendEvent(owner, value));

        p.registerEvent("ontimeupdate",
                (HTMLElement owner, ScriptValue value) -> bindTimeUpdateEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindTimeUpdateEvent(owner, value));

        // "ontoggle" maps to "toggle"; like the rest, it is accepted on any HTMLElement this
        // binding handles.
        p.registerEvent("ontoggle",
                (HTMLElement owner, ScriptValue value) -> bindToggleEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindToggleEvent(owner, value));

        p.registerEvent("onvolumechange",
                (HTMLElement owner, ScriptValue value) -> bindVolumeChangeEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindVolumeChangeEvent(owner, value));

        p.registerEvent("onwaiting",
                (HTMLElement owner, ScriptValue value) -> bindWaitingEvent(owner, value),
                (HTMLElement owner, ScriptValue value) -> unbindWaitingEvent(owner, value));

        // Each of the five string properties passes 3 as its second argument together with a
        // getter and a setter. "id" is read and written through the element's
        // getId_Rename_Namesake and setId_Rename_Namesake accessors.
        p.registerProperty("id", 3,
                (HTMLElement owner) -> getId(owner),
                (HTMLElement owner, ScriptValue value) -> setId(owner, value));

        p.registerProperty("title", 3,
                (HTMLElement owner) -> getTitle(owner),
                (HTMLElement owner, ScriptValue value) -> setTitle(owner, value));

        p.registerProperty("lang", 3,
                (HTMLElement owner) -> getLang(owner),
                (HTMLElement owner, ScriptValue value) -> setLang(owner, value));

        p.registerProperty("dir", 3,
                (HTMLElement owner) -> getDir(owner),
                (HTMLElement owner, ScriptValue value) -> setDir(owner, value));

        // "className" maps to the getClassName_Rename_Namesake / setClassName_Rename_Namesake pair
        // on the element, not to a method named getClassName.
        p.registerProperty("className", 3,
                (HTMLElement owner) -> getClassName(owner),
                (HTMLElement owner, ScriptValue value) -> setClassName(owner, value));

        // "style" passes 1 instead of 3 and null where the others pass a setter. Only getStyle is
        // supplied for it, so this class has no handler for assigning to style.
        p.registerProperty("style", 1,
                (HTMLElement owner) -> getStyle(owner),
                null);
    }

    /**
     * Reads the element's id and converts it with toScriptValue. The (Object) cast makes the
     * compiler choose the toScriptValue form that takes Object, whatever the accessor's declared
     * return type.
     */
    private ScriptValue getId(HTMLElement el) {
        return toScriptValue((Object) el.getId_Rename_Namesake());
    }

    /**
     * Stores a new id only after converting the script value to a String. value.toObject() unwraps
     * it, ValueConverter.convertTo targets the String type built by TypeHelper.typeOf, and the
     * result is cast. A null ScriptValue reference fails with NullPointerException at toObject(),
     * and a conversion result that is not a String fails with ClassCastException, in both cases
     * before the element is touched.
     */
    private void setId(HTMLElement el, ScriptValue value) {
        // Example: a script assignment of a number arrives as a ScriptValue, convertTo decides its
        // String form, and only that String reaches setId_Rename_Namesake.
        el.setId_Rename_Namesake((String) ValueConverter.convertTo(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Follows the same read path as getId. A null title from the element goes to toScriptValue
     * unchanged, so how a missing title appears in script is decided there.
     */
    private ScriptValue getTitle(HTMLElement el) {
        return toScriptValue((Object) el.getTitle());
    }

    /**
     * Uses the same convert-then-cast order as setId. The cast to String is only valid once
     * convertTo has produced a String-typed result, so the two steps cannot be swapped.
     */
    private void setTitle(HTMLElement el, ScriptValue value) {
        el.setTitle((String) ValueConverter.convertTo(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Passes the element's lang value straight through toScriptValue; no default is filled in
     * here.
     */
    private ScriptValue getLang(HTMLElement el) {
        return toScriptValue((Object) el.getLang());
    }

    /**
     * Converts to String before calling setLang. No check of the language value's format is made
     * in this binding, so whatever string convertTo yields is stored.
     */
    private void setLang(HTMLElement el, ScriptValue value) {
        el.setLang((String) ValueConverter.convertTo(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Returns dir as held by the element. Neither this getter nor setDir checks the value against
     * particular direction keywords.
     */
    private ScriptValue getDir(HTMLElement el) {
        return toScriptValue((Object) el.getDir());
    }

    /**
     * Writes dir after the same String conversion the other setters use. An unconvertible value
     * fails inside convertTo or at the cast, and setDir is not reached.
     */
    private void setDir(HTMLElement el, ScriptValue value) {
        el.setDir((String) ValueConverter.convertTo(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the whole class string at once; this binding does not split it into separate class
     * names.
     */
    private ScriptValue getClassName(HTMLElement el) {
        return toScriptValue((Object) el.getClassName_Rename_Namesake());
    }

    /**
     * Replaces the element's class string as a whole with the converted value through
     * setClassName_Rename_Namesake; no merging with the old value happens here.
     */
    private void setClassName(HTMLElement el, ScriptValue value) {
        el.setClassName_Rename_Namesake((String) ValueConverter.convertTo(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Returns the element's style wrapped for script, or Java null. tryCast checks the style
     * against DOMObject; when it yields null, the method returns null instead of calling
     * DOMObjectWrapper.wrap, so callers must accept a null result here rather than a wrapper.
     */
    private ScriptValue getStyle(HTMLElement el) {
        DOMObject style = TypeHelper.tryCast(el.getStyle(), DOMObject.class);
        // Wrapping happens on every read. wrap receives the style and getContext(), the same
        // context the event methods use, and asScriptValue turns the wrapper into the value handed
        // back to script.
        return style != null ? DOMObjectWrapper.wrap(style, getContext()).asScriptValue() : null;
    }

    /**
     * Adds a listener for "abort". The factory is obtained afresh on every call: getContext()
     * gives the HtmlContext, getActiveDocument() the document active at this moment, and its
     * implementation is cast to EventListenerFactory. If that implementation is not one, the cast
     * throws ClassCastException before any listener is added. createEventListener receives both
     * the element and the raw script value.
     */
    private void bindAbortEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Removes an "abort" listener by building one from the same element and value through the same
     * factory chain as bindAbortEvent, then passing it to removeEventListener. The factory is
     * looked up again here from whatever document is active at removal time, not reused from the
     * bind call.
     */
    private void unbindAbortEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("abort", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "onblur" ends here with the type "blur"; the text after "on" in the registration is exactly
     * what is passed to addEventListener.
     */
    private void bindBlurEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Mirrors bindBlurEvent step for step. If the factory call in one of the pair is changed,
     * change the other too, or the two sides will build listeners in different ways.
     */
    private void unbindBlurEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("blur", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * The "cancel" listener is attached to the element the property was set on, never to the
     * document or the context, which only supply the factory.
     */
    private void bindCancelEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindCancelEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("cancel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Listens for "canplay" only. A "canplaythrough" listener comes from bindCanPlayThroughEvent,
     * so setting one property leaves the other unaffected.
     */
    private void bindCanPlayEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindCanPlayEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("canplay", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Uses the type "canplaythrough", the longest of the media type strings here; it must match
     * the dispatched type character for character.
     */
    private void bindCanPlayThroughEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindCanPlayThroughEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("canplaythrough", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Handles "change". "input" has its own pair further down, so a handler set through onchange
     * is not registered for input events.
     */
    private void bindChangeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindChangeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("change", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Each call adds a new listener; this method removes no earlier one first, so two bind calls
     * for onclick reach addEventListener twice.
     */
    private void bindClickEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Passes el both as the removal target and as the createEventListener argument, mirroring
     * bindClickEvent exactly.
     */
    private void unbindClickEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("click", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void bindCueChangeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindCueChangeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("cuechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * The literal "dblclick" is all lower case, like every type string in this class, though the
     * method names use DblClick.
     */
    private void bindDblClickEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindDblClickEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("dblclick", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Registers for "durationchange"; the listener is created from the script value exactly as
     * given, with no conversion of the value first.
     */
    private void bindDurationChangeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindDurationChangeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("durationchange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds the "emptied" listener. The ScriptValue is passed unexamined to createEventListener, so
     * any handling of unusual values happens in the factory.
     */
    private void bindEmptiedEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindEmptiedEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("emptied", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "ended" follows the same path as the other media events; this binding treats media and
     * non-media types identically.
     */
    private void bindEndedEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindEndedEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("ended", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "error" is the same type string whatever kind of element el is, since this binding does not
     * branch on element kind.
     */
    private void bindErrorEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindErrorEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("error", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a listener for "focus". Focus and blur are independent pairs, and neither method
     * touches the other's listeners.
     */
    private void bindFocusEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindFocusEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("focus", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Listens for "input", separate from "change" above; a handler meant for both must be set on
     * both properties.
     */
    private void bindInputEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindInputEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("input", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "invalid" is bound with the same factory lookup; a ClassCastException from the cast stops
     * the bind before addEventListener runs.
     */
    private void bindInvalidEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindInvalidEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("invalid", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * The keyboard trio, keydown, keypress and keyup, are three independent pairs, each with its
     * own exact type string.
     */
    private void bindKeyDownEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindKeyDownEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("keydown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Handles "keypress" only; binding it adds nothing to the keydown or keyup listeners.
     */
    private void bindKeyPressEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindKeyPressEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("keypress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Last of the keyboard trio, under the type "keyup".
     */
    private void bindKeyUpEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindKeyUpEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("keyup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a listener for "load", distinct from "loadeddata", "loadedmetadata" and "loadstart",
     * which have their own methods below.
     */
    private void bindLoadEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindLoadEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("load", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "loadeddata"; one misspelt letter here would register a listener under a type string
     * other than the one dispatched.
     */
    private void bindLoadedDataEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindLoadedDataEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("loadeddata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "loadedmetadata", spelt in full with no separator, matching the property name
     * "onloadedmetadata".
     */
    private void bindLoadedMetadataEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindLoadedMetadataEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("loadedmetadata", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "loadstart"; this listener is independent of the "load" listener, despite the shared
     * prefix.
     */
    private void bindLoadStartEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindLoadStartEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("loadstart", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "mousedown" listener; the matching "mouseup" one comes from bindMouseUpEvent, and
     * neither implies the other.
     */
    private void bindMouseDownEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseDownEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mousedown", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "mouseenter" is a separate type from "mouseover", so a handler set through onmouseenter is
     * added only under "mouseenter".
     */
    private void bindMouseEnterEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseEnterEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mouseenter", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Pairs with mouseenter as its own type, "mouseleave", independent of "mouseout".
     */
    private void bindMouseLeaveEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseLeaveEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mouseleave", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "mousemove" listener through the same per-call factory lookup as every other event
     * method here.
     */
    private void bindMouseMoveEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseMoveEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mousemove", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Uses the type "mouseout", separate from "mouseleave" above.
     */
    private void bindMouseOutEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseOutEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mouseout", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Uses the type "mouseover", separate from "mouseenter" above.
     */
    private void bindMouseOverEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseOverEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mouseover", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "mouseup" listener; the listener gets the element and script value in the same order
     * as every bind method.
     */
    private void bindMouseUpEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseUpEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mouseup", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Binds the "mousewheel" type string, the only wheel-related type in this class.
     */
    private void bindMouseWheelEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindMouseWheelEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("mousewheel", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "pause", "play" and "playing" are three separate types; binding "play" does not add a
     * listener for "playing".
     */
    private void bindPauseEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindPauseEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("pause", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds the "play" listener, the shortest of the three playback-state type strings.
     */
    private void bindPlayEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindPlayEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("play", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "playing", distinct from "play" above by its suffix only.
     */
    private void bindPlayingEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindPlayingEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("playing", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "progress" listener through the same factory chain as the other media events.
     */
    private void bindProgressEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindProgressEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("progress", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "ratechange"; like the other change-suffixed types, it is one lower-case word.
     */
    private void bindRateChangeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindRateChangeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("ratechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "reset" is bound on any HTMLElement this binding handles, with no check of the element's
     * kind.
     */
    private void bindResetEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindResetEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("reset", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "resize" listener directly on el, through the same path as every other event here.
     */
    private void bindResizeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindResizeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("resize", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "scroll" listener on el. Scrolling of the document itself is not handled by this
     * method.
     */
    private void bindScrollEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindScrollEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("scroll", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "seeked" and "seeking" differ only in their ending, and each has its own pair of methods.
     */
    private void bindSeekedEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindSeekedEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("seeked", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "seeking", the counterpart of "seeked" above.
     */
    private void bindSeekingEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindSeekingEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("seeking", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "select", bound on any HTMLElement, with no check of the element's kind.
     */
    private void bindSelectEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindSelectEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("select", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "show" listener through the same per-call factory lookup.
     */
    private void bindShowEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindShowEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("show", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "stalled", another media type string passed through unchanged.
     */
    private void bindStalledEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindStalledEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("stalled", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "submit" listener on el itself; this method does not look for an enclosing form.
     */
    private void bindSubmitEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindSubmitEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("submit", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "suspend", registered and removed like every other media event here.
     */
    private void bindSuspendEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindSuspendEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("suspend", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * "timeupdate" is one lower-case word, matching the property name "ontimeupdate" with its
     * prefix removed.
     */
    private void bindTimeUpdateEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindTimeUpdateEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("timeupdate", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds a "toggle" listener; the type string is taken directly from the "ontoggle" property
     * name.
     */
    private void bindToggleEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindToggleEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("toggle", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Type "volumechange", the last of the change-suffixed types in this class.
     */
    private void bindVolumeChangeEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    private void unbindVolumeChangeEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("volumechange", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Adds the "waiting" listener, the final event type registered by registerProperties.
     */
    private void bindWaitingEvent(HTMLElement el, ScriptValue value) {
        el.addEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }

    /**
     * Removes a "waiting" listener built the same way as in bindWaitingEvent. Like every unbind
     * here, it fetches the factory afresh from the document active at this moment.
     */
    private void unbindWaitingEvent(HTMLElement el, ScriptValue value) {
        el.removeEventListener("waiting", ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createEventListener(el, value));
    }
}
