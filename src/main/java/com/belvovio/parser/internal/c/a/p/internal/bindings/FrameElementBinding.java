/*
 * Exposes a frame element's attributes to scripts: eight read-write properties (frameBorder,
 * longDesc, marginHeight, marginWidth, name, noResize, scrolling, src) and a read-only
 * contentDocument. registerProperties wires each name to anonymous getter and setter objects that
 * call private helpers. Getters pass the element's value to wrapValue, and setters convert the
 * script value with ValueConverter.changeType before writing it. Seven of the writable properties
 * are String-typed, while noResize goes through boolean conversion and unboxing. contentDocument
 * is the one value that is itself a DOM object, so it is wrapped through DomWrappers with the
 * binding's browsing context instead of wrapValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.asObject;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.asType;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.castTo;
import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.typeOf;
import static com.belvovio.parser.internal.shaded.html.engine.internal.ms.System.ValueConverter.changeType;

import com.belvovio.parser.internal.shaded.html.engine.internal.functions.ValueGetter;
import com.belvovio.parser.internal.shaded.html.engine.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.shaded.html.engine.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.shaded.html.engine.internal.wrappers.DomWrappers;

/**
 * Reports HTMLFrameElement as its script class name and HTMLElement as the parent name; all
 * per-property behaviour lives in registerProperties and the helpers.
 */
public class FrameElementBinding extends ElementBinding2<HTMLFrameElement> {
    public FrameElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLFrameElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry propertyRegistry) {
        // Each writable property is registered with flag 3 and a getter/setter pair; the anonymous
        // classes only forward to the helper of the same name.
        propertyRegistry.registerProperty("frameBorder", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getFrameBorder(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setFrameBorder(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("longDesc", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getLongDesc(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setLongDesc(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("marginHeight", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getMarginHeight(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setMarginHeight(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("marginWidth", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getMarginWidth(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setMarginWidth(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("name", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getName(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setName(frameElement, value);
                }
            }
        );
        // noResize is the only boolean property here; its helpers box and unbox the value rather
        // than handling text.
        propertyRegistry.registerProperty("noResize", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getNoResize(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setNoResize(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("scrolling", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getScrolling(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setScrolling(frameElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("src", 3,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getSrc(frameElement);
                }
            }, new ValueSetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public void set(HTMLFrameElement frameElement, ScriptValue value) {
                    setSrc(frameElement, value);
                }
            }
        );
        // contentDocument is registered with flag 1 and a null setter, so the registry receives
        // only a getter for it.
        propertyRegistry.registerProperty("contentDocument", 1,
            new ValueGetter<HTMLFrameElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLFrameElement frameElement) {
                    return getContentDocument(frameElement);
                }
            }, null
        );
    }

    private ScriptValue getFrameBorder(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getFrameBorder());
    }

    private void setFrameBorder(HTMLFrameElement frameElement, ScriptValue value) {
        // This follows the same path as every String setter in this class: unwrap with toObject,
        // convert toward String, cast, then write. This helper checks the text against no list of
        // allowed values.
        frameElement.setFrameBorder((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getLongDesc(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getLongDesc());
    }

    private void setLongDesc(HTMLFrameElement frameElement, ScriptValue value) {
        frameElement.setLongDesc((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getMarginHeight(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getMarginHeight());
    }

    private void setMarginHeight(HTMLFrameElement frameElement, ScriptValue value) {
        // Margins are kept as Strings, so a numeric script value such as 10 is converted toward
        // String rather than stored as an integer.
        frameElement.setMarginHeight((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getMarginWidth(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getMarginWidth());
    }

    private void setMarginWidth(HTMLFrameElement frameElement, ScriptValue value) {
        frameElement.setMarginWidth((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getName(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getName());
    }

    private void setName(HTMLFrameElement frameElement, ScriptValue value) {
        frameElement.setName((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getNoResize(HTMLFrameElement frameElement) {
        // Boolean.valueOf boxes the primitive and asObject passes it on as an Object, so wrapValue
        // receives a boxed Boolean.
        return this.wrapValue(asObject(Boolean.valueOf(frameElement.getNoResize())));
    }

    private void setNoResize(HTMLFrameElement frameElement, ScriptValue value) {
        // changeType converts toward the primitive boolean type, and castTo yields a Boolean that
        // booleanValue unboxes. If castTo yields null, the booleanValue call throws
        // NullPointerException.
        frameElement.setNoResize(castTo(changeType(value.toObject(), typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private ScriptValue getScrolling(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getScrolling());
    }

    private void setScrolling(HTMLFrameElement frameElement, ScriptValue value) {
        frameElement.setScrolling((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getSrc(HTMLFrameElement frameElement) {
        return this.wrapValue((Object) frameElement.getSrc());
    }

    private void setSrc(HTMLFrameElement frameElement, ScriptValue value) {
        // The new src reaches the element as converted text; this helper resolves nothing against
        // any base URL.
        frameElement.setSrc((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getContentDocument(HTMLFrameElement frameElement) {
        // asType narrows whatever getContentDocument returns to DOMObject, and the next line
        // treats a null result as meaning there is no document.
        DOMObject domObject = asType(frameElement.getContentDocument(), DOMObject.class);

        // A present document is wrapped through DomWrappers with this binding's browsing context
        // and turned into a ScriptValue. A null result is returned as a Java null rather than
        // passed through wrapValue, so callers of this getter must accept null.
        return domObject != null ? DomWrappers.wrap(domObject, this.getBrowsingContext()).toScriptValue() : null;
    }
}
