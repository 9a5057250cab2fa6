/*
 * Makes an SVGZoomEvent readable from script as SVGZoomEvent, a binding that names Event as its
 * parent. registerMembers adds five getters, each with null as its last argument, and each
 * forwards to a private helper. The two scale values are returned as boxed numbers. The zoom
 * rectangle and the two translate points share a tryCast-and-wrap step that returns a wrapped
 * DOMObject or Java null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class SvgZoomEventBinding extends ElementBinding2<SVGZoomEvent> {

    public SvgZoomEventBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGZoomEvent";
    }

    @Override
    public String getParentName() {
        return "Event";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        registry.register("zoomRectScreen", 1, new ValueGetter<SVGZoomEvent, ScriptValue>() {
            @Override
            public ScriptValue get(SVGZoomEvent target) {
                return getZoomRectScreen(target);
            }
        }, null);
        registry.register("previousScale", 1, new ValueGetter<SVGZoomEvent, ScriptValue>() {
            @Override
            public ScriptValue get(SVGZoomEvent target) {
                return getPreviousScale(target);
            }
        }, null);
        registry.register("previousTranslate", 1, new ValueGetter<SVGZoomEvent, ScriptValue>() {
            @Override
            public ScriptValue get(SVGZoomEvent target) {
                return getPreviousTranslate(target);
            }
        }, null);
        registry.register("newScale", 1, new ValueGetter<SVGZoomEvent, ScriptValue>() {
            @Override
            public ScriptValue get(SVGZoomEvent target) {
                return getNewScale(target);
            }
        }, null);
        registry.register("newTranslate", 1, new ValueGetter<SVGZoomEvent, ScriptValue>() {
            @Override
            public ScriptValue get(SVGZoomEvent target) {
                return getNewTranslate(target);
            }
        }, null);
    }

    /**
     * Returns Java null when the screen rectangle is not a DOMObject. Both translate getters below
     * use the same pattern, so any change to the wrapping belongs in all three.
     */
    private ScriptValue getZoomRectScreen(SVGZoomEvent target) {
        DOMObject obj = TypeHelper.tryCast(target.getZoomRectScreen(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getValue() : null;
    }

    private ScriptValue getPreviousScale(SVGZoomEvent target) {
        // The scale values are primitives, so they are boxed before toScriptValue rather than
        // wrapped as DOM objects.
        return toScriptValue(TypeHelper.box(target.getPreviousScale()));
    }

    private ScriptValue getPreviousTranslate(SVGZoomEvent target) {
        DOMObject obj = TypeHelper.tryCast(target.getPreviousTranslate(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getValue() : null;
    }

    private ScriptValue getNewScale(SVGZoomEvent target) {
        return toScriptValue(TypeHelper.box(target.getNewScale()));
    }

    private ScriptValue getNewTranslate(SVGZoomEvent target) {
        DOMObject obj = TypeHelper.tryCast(target.getNewTranslate(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getValue() : null;
    }
}
