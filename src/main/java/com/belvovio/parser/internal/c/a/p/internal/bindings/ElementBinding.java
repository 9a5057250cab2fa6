/*
 * Exposes an Element's DOM surface to a script engine by binding each script-visible name to a
 * small callback that forwards to a private method of this binding. registerMembers is the single
 * place where names are wired up: properties get a getter and, for a few, a setter, while methods
 * get a MethodInvoker or, when they return nothing, a ValueSetter over the raw argument array. The
 * private methods unpack ScriptValue arguments into host types, call the Element, and turn the
 * result back into a ScriptValue. Strings, ints and booleans go through the inherited
 * toScriptValue, whereas object results are passed through TypeHelper.tryCast to DOMObject and
 * wrapped by DOMObjectWrapper using the context obtained from getContext(). The binding keeps no
 * fields of its own, so every call depends only on the element it is given and the inherited
 * context.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class ElementBinding extends TypeBinding<Element> {

    /**
     * The context is passed straight up to TypeBinding; the wrapping helpers below read a context
     * back through getContext() rather than keeping their own copy.
     */
    public ElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "Element";
    }

    @Override
    public String getBaseTypeName() {
        return "Node";
    }

    @Override
    protected void registerMembers(PropertyRegistry properties) {
        // The null setter slot means this binding offers no way to assign attributes from script;
        // reading is the only path.
        properties.addProperty("attributes", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getAttributes(element);
            }
        }, null);

        properties.addProperty("localName", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getLocalName(element);
            }
        }, null);

        properties.addProperty("namespaceURI", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getNamespaceURI(element);
            }
        }, null);

        properties.addProperty("prefix", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getPrefix(element);
            }
        }, null);

        properties.addProperty("nodeName", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getNodeName(element);
            }
        }, null);

        properties.addProperty("nodeType", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getNodeType(element);
            }
        }, null);

        properties.addProperty("tagName", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getTagName(element);
            }
        }, null);

        // Writable property: the getter returns the element's id and the setter converts whatever
        // script value it receives into a String before storing it.
        properties.addProperty("id", 3, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getId(element);
            }
        }, new ValueSetter<Element, ScriptValue>() {
            @Override
            public void accept(Element element, ScriptValue value) {
                setId(element, value);
            }
        });

        // Same shape as id: read through getClassName, written through setClassName with a
        // conversion to String on the way in.
        properties.addProperty("className", 3, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getClassName(element);
            }
        }, new ValueSetter<Element, ScriptValue>() {
            @Override
            public void accept(Element element, ScriptValue value) {
                setClassName(element, value);
            }
        });

        properties.addProperty("schemaTypeInfo", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getSchemaTypeInfo(element);
            }
        }, null);

        // Both directions go through the element's own innerHTML methods; this binding does no
        // parsing or serializing of markup itself.
        properties.addProperty("innerHTML", 3, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getInnerHTML(element);
            }
        }, new ValueSetter<Element, ScriptValue>() {
            @Override
            public void accept(Element element, ScriptValue value) {
                setInnerHTML(element, value);
            }
        });

        // Paired like innerHTML, with the whole serialized element on the getter side and the
        // element's setOuterHTML on the setter side.
        properties.addProperty("outerHTML", 3, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getOuterHTML(element);
            }
        }, new ValueSetter<Element, ScriptValue>() {
            @Override
            public void accept(Element element, ScriptValue value) {
                setOuterHTML(element, value);
            }
        });

        properties.addProperty("shadowRoot", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getShadowRoot(element);
            }
        }, null);

        properties.addProperty("children", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getChildren(element);
            }
        }, null);

        properties.addProperty("firstElementChild", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getFirstElementChild(element);
            }
        }, null);

        properties.addProperty("lastElementChild", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getLastElementChild(element);
            }
        }, null);

        properties.addProperty("previousElementSibling", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getPreviousElementSibling(element);
            }
        }, null);

        properties.addProperty("nextElementSibling", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getNextElementSibling(element);
            }
        }, null);

        properties.addProperty("childElementCount", 1, new ValueGetter<Element, ScriptValue>() {
            @Override
            public ScriptValue get(Element element) {
                return getChildElementCount(element);
            }
        }, null);

        // Methods with a result use addMethod and a MethodInvoker that returns a ScriptValue; the
        // handler receives the full argument array and picks its arguments by position.
        properties.addMethod("getAttribute", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getAttribute(element, arguments);
            }
        });

        properties.addMethod("getAttributeNS", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getAttributeNS(element, arguments);
            }
        });

        // Methods without a result are added with addVoidMethod and a ValueSetter over the
        // argument array, so nothing is returned to the script for these calls.
        properties.addVoidMethod("setAttribute", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                setAttribute(element, arguments);
            }
        });

        properties.addVoidMethod("setAttributeNS", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                setAttributeNS(element, arguments);
            }
        });

        properties.addVoidMethod("removeAttribute", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                removeAttribute(element, arguments);
            }
        });

        properties.addVoidMethod("removeAttributeNS", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                removeAttributeNS(element, arguments);
            }
        });

        properties.addMethod("hasAttribute", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return hasAttribute(element, arguments);
            }
        });

        properties.addMethod("hasAttributeNS", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return hasAttributeNS(element, arguments);
            }
        });

        properties.addMethod("getAttributeNode", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getAttributeNode(element, arguments);
            }
        });

        properties.addMethod("setAttributeNode", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return setAttributeNode(element, arguments);
            }
        });

        properties.addMethod("removeAttributeNode", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return removeAttributeNode(element, arguments);
            }
        });

        properties.addMethod("getAttributeNodeNS", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getAttributeNodeNS(element, arguments);
            }
        });

        properties.addMethod("setAttributeNodeNS", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return setAttributeNodeNS(element, arguments);
            }
        });

        properties.addMethod("getElementsByTagName", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getElementsByTagName(element, arguments);
            }
        });

        properties.addMethod("getElementsByTagNameNS", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getElementsByTagNameNS(element, arguments);
            }
        });

        properties.addVoidMethod("setIdAttribute", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                setIdAttribute(element, arguments);
            }
        });

        properties.addVoidMethod("setIdAttributeNS", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                setIdAttributeNS(element, arguments);
            }
        });

        properties.addVoidMethod("setIdAttributeNode", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                setIdAttributeNode(element, arguments);
            }
        });

        // attachShadow is registered as a value-returning method because the private handler hands
        // back the wrapped shadow root.
        properties.addMethod("attachShadow", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return attachShadow(element, arguments);
            }
        });

        properties.addMethod("getElementsByClassName", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return getElementsByClassName(element, arguments);
            }
        });

        properties.addMethod("querySelector", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return querySelector(element, arguments);
            }
        });

        properties.addMethod("querySelectorAll", new MethodInvoker<Element, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Element element, ScriptValue[] arguments) {
                return querySelectorAll(element, arguments);
            }
        });

        // remove is registered with the usual argument array even though its handler never reads
        // it.
        properties.addVoidMethod("remove", new ValueSetter<Element, ScriptValue[]>() {
            @Override
            public void accept(Element element, ScriptValue[] arguments) {
                remove(element, arguments);
            }
        });
    }

    /**
     * Object-valued getters share one pattern: the element's result is cast with
     * TypeHelper.tryCast to DOMObject and, if that gives a non-null object, wrapped with this
     * binding's context; a null from tryCast makes the property read as Java null rather than a
     * wrapped value.
     */
    private ScriptValue getAttributes(Element element) {
        DOMObject out = TypeHelper.tryCast(element.getAttributes(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getLocalName(Element element) {
        // The explicit (Object) cast fixes which toScriptValue overload the compiler picks, so
        // strings are handed over as plain objects; the other string getters below use the same
        // cast.
        return toScriptValue((Object) element.getLocalName());
    }

    private ScriptValue getNamespaceURI(Element element) {
        return toScriptValue((Object) element.getNamespaceURI());
    }

    private ScriptValue getPrefix(Element element) {
        return toScriptValue((Object) element.getPrefix());
    }

    private ScriptValue getNodeName(Element element) {
        return toScriptValue((Object) element.getNodeName());
    }

    private ScriptValue getNodeType(Element element) {
        // The int node type is boxed in two steps: Integer.valueOf gives an Integer, then
        // TypeHelper.box prepares it for toScriptValue.
        return toScriptValue(TypeHelper.box(Integer.valueOf(element.getNodeType())));
    }

    private ScriptValue getTagName(Element element) {
        return toScriptValue((Object) element.getTagName());
    }

    private ScriptValue getId(Element element) {
        return toScriptValue((Object) element.getId());
    }

    private void setId(Element element, ScriptValue value) {
        // Unlike the method handlers further down, which cast toHostObject() directly, property
        // setters pass getValue() through Convert.changeType with a String target; the (String)
        // cast then relies on changeType producing a String, or it throws ClassCastException.
        String newId = (String) Convert.changeType(value.getValue(), TypeHelper.typeOf(String.class));
        element.setId(newId);
    }

    private ScriptValue getClassName(Element element) {
        return toScriptValue((Object) element.getClassName());
    }

    private void setClassName(Element element, ScriptValue value) {
        // Same conversion as setId, so the className setter accepts whatever Convert.changeType
        // can turn into a String.
        String newClassName = (String) Convert.changeType(value.getValue(), TypeHelper.typeOf(String.class));
        element.setClassName(newClassName);
    }

    private ScriptValue getSchemaTypeInfo(Element element) {
        // Wrapped through the shared tryCast and DOMObjectWrapper path; a null from tryCast leaves
        // the property as Java null.
        DOMObject out = TypeHelper.tryCast(element.getSchemaTypeInfo(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getInnerHTML(Element element) {
        return toScriptValue((Object) element.getInnerHTML());
    }

    private void setInnerHTML(Element element, ScriptValue value) {
        // The markup string is converted, not cast, before reaching the element, which then
        // receives the new content as a String.
        String innerHTML = (String) Convert.changeType(value.getValue(), TypeHelper.typeOf(String.class));
        element.setInnerHTML(innerHTML);
    }

    private ScriptValue getOuterHTML(Element element) {
        return toScriptValue((Object) element.getOuterHTML());
    }

    private void setOuterHTML(Element element, ScriptValue value) {
        // Converted to a String the same way as innerHTML before the element's setOuterHTML
        // receives it.
        String outerHTML = (String) Convert.changeType(value.getValue(), TypeHelper.typeOf(String.class));
        element.setOuterHTML(outerHTML);
    }

    private ScriptValue getShadowRoot(Element element) {
        // Returns the wrapped shadow root when tryCast yields one; otherwise the property reads as
        // Java null.
        DOMObject out = TypeHelper.tryCast(element.getShadowRoot(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getChildren(Element element) {
        // The children collection is wrapped like any other DOM result, using the context obtained
        // from getContext().
        DOMObject out = TypeHelper.tryCast(element.getChildren(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getFirstElementChild(Element element) {
        // Each of the four element-navigation getters follows the same wrap-or-null pattern,
        // differing only in which element method supplies the node.
        DOMObject out = TypeHelper.tryCast(element.getFirstElementChild(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getLastElementChild(Element element) {
        DOMObject out = TypeHelper.tryCast(element.getLastElementChild(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getPreviousElementSibling(Element element) {
        DOMObject out = TypeHelper.tryCast(element.getPreviousElementSibling(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getNextElementSibling(Element element) {
        DOMObject out = TypeHelper.tryCast(element.getNextElementSibling(), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getChildElementCount(Element element) {
        // Counts are boxed exactly as nodeType is, Integer.valueOf followed by TypeHelper.box,
        // before conversion to a script value.
        return toScriptValue(TypeHelper.box(Integer.valueOf(element.getChildElementCount())));
    }

    private ScriptValue getAttribute(Element element, ScriptValue[] values) {
        // Arguments are read by position with no length check: a call with no arguments throws
        // ArrayIndexOutOfBoundsException, and a host object that is not a String throws
        // ClassCastException, while a null host object passes the cast as a null name.
        String name = (String)values[0].toHostObject();
        return toScriptValue((Object) element.getAttribute(name));
    }

    private ScriptValue getAttributeNS(Element element, ScriptValue[] values) {
        // Namespace is read from position 0 and the name from position 1, the same order the
        // element method takes; swapping them would query the wrong attribute.
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        return toScriptValue((Object) element.getAttributeNS(namespace, name));
    }

    private void setAttribute(Element element, ScriptValue[] values) {
        String name = (String)values[0].toHostObject();
        // Both the name and the value must already be host Strings, because here the value is cast
        // directly with no Convert.changeType step as in the property setters; a value whose host
        // object is not a String throws ClassCastException.
        String value = (String)values[1].toHostObject();
        element.setAttribute(name, value);
    }

    private void setAttributeNS(Element element, ScriptValue[] values) {
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        // Needs three arguments in the order namespace, name, value; a shorter array fails on the
        // first missing index.
        String value = (String)values[2].toHostObject();
        element.setAttributeNS(namespace, name, value);
    }

    private void removeAttribute(Element element, ScriptValue[] values) {
        // Only the first argument is read, so any extra arguments are ignored.
        String name = (String)values[0].toHostObject();
        element.removeAttribute(name);
    }

    private void removeAttributeNS(Element element, ScriptValue[] values) {
        String namespace = (String)values[0].toHostObject();
        // Reads the namespace and then the name, mirroring getAttributeNS, and hands both to the
        // element unchanged.
        String name = (String)values[1].toHostObject();
        element.removeAttributeNS(namespace, name);
    }

    private ScriptValue hasAttribute(Element element, ScriptValue[] values) {
        String name = (String)values[0].toHostObject();
        // The boolean answer is boxed with Boolean.valueOf and then TypeHelper.box, the boolean
        // counterpart of the int boxing used for nodeType.
        return toScriptValue(TypeHelper.box(Boolean.valueOf(element.hasAttribute(name))));
    }

    private ScriptValue hasAttributeNS(Element element, ScriptValue[] values) {
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        // Same boxing as hasAttribute, with the namespace taken from position 0 and the name from
        // position 1.
        return toScriptValue(TypeHelper.box(Boolean.valueOf(element.hasAttributeNS(namespace, name))));
    }

    private ScriptValue getAttributeNode(Element element, ScriptValue[] values) {
        String name = (String)values[0].toHostObject();
        // Looks the attribute up by name and wraps the returned node; a null from tryCast comes
        // back to the script as Java null.
        DOMObject out = TypeHelper.tryCast(element.getAttributeNode(name), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue setAttributeNode(Element element, ScriptValue[] values) {
        // The first argument's host object must be an Attr or the cast throws ClassCastException;
        // whatever node the element returns is wrapped, and a null from tryCast gives Java null.
        Attr attr = (Attr)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.setAttributeNode(attr), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue removeAttributeNode(Element element, ScriptValue[] values) {
        // Takes the Attr to remove from position 0; the node the element returns goes through the
        // same wrap-or-null path.
        Attr attr = (Attr)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.removeAttributeNode(attr), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getAttributeNodeNS(Element element, ScriptValue[] values) {
        // Namespace and name are read in that order, as in the other NS handlers, and the
        // resulting node is wrapped or null.
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.getAttributeNodeNS(namespace, name), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue setAttributeNodeNS(Element element, ScriptValue[] values) {
        // Takes a single Attr argument, as setAttributeNode does; no separate namespace argument
        // is read here.
        Attr attr = (Attr)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.setAttributeNodeNS(attr), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getElementsByTagName(Element element, ScriptValue[] values) {
        // The tag name must be a host String; the collection the element returns is wrapped with
        // this binding's context.
        String tagName = (String)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.getElementsByTagName(tagName), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getElementsByTagNameNS(Element element, ScriptValue[] values) {
        // Namespace first, local name second, then the collection is wrapped like the
        // non-namespaced version.
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.getElementsByTagNameNS(namespace, name), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private void setIdAttribute(Element element, ScriptValue[] values) {
        String name = (String)values[0].toHostObject();
        // The name is cast, but the flag is converted: Convert.changeType targets boolean,
        // TypeHelper.unbox turns the result into a Boolean, and booleanValue() yields the
        // primitive passed to the element.
        boolean isId = TypeHelper.unbox(Convert.changeType(values[1].toHostObject(),
                TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        element.setIdAttribute(name, isId);
    }

    private void setIdAttributeNS(Element element, ScriptValue[] values) {
        String namespace = (String)values[0].toHostObject();
        String name = (String)values[1].toHostObject();
        // The flag sits at position 2 here because the namespace and name occupy positions 0 and
        // 1; it is converted exactly as in setIdAttribute.
        boolean isId = TypeHelper.unbox(Convert.changeType(values[2].toHostObject(),
                TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        element.setIdAttributeNS(namespace, name, isId);
    }

    private void setIdAttributeNode(Element element, ScriptValue[] values) {
        // The first argument must be an Attr host object, and the flag at position 1 goes through
        // the same boolean conversion as the other setIdAttribute handlers.
        Attr attr = (Attr)values[0].toHostObject();
        boolean isId = TypeHelper.unbox(Convert.changeType(values[1].toHostObject(),
                TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        element.setIdAttributeNode(attr, isId);
    }

    private ScriptValue attachShadow(Element element, ScriptValue[] values) {
        // The sole argument is converted with Convert.changeType to int and unboxed, so the
        // element receives a plain int; the shadow root it returns is then wrapped, or Java null
        // if tryCast yields null.
        int shadowRootInit = TypeHelper.unbox(Convert.changeType(values[0].toHostObject(),
                TypeHelper.typeOf(int.class)), int.class).intValue();
        DOMObject out = TypeHelper.tryCast(element.attachShadow(shadowRootInit), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getElementsByClassName(Element element, ScriptValue[] values) {
        // The string held in tagName is passed unchanged to the element's getElementsByClassName;
        // the String cast is the only check applied to it.
        String tagName = (String)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.getElementsByClassName(tagName), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue querySelector(Element element, ScriptValue[] values) {
        // The first argument goes as is to the element's querySelector, and the single result is
        // wrapped or returned as Java null like the node getters.
        String tagName = (String)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.querySelector(tagName), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue querySelectorAll(Element element, ScriptValue[] values) {
        // Same argument handling as querySelector, with the returned collection wrapped through
        // DOMObjectWrapper.
        String tagName = (String)values[0].toHostObject();
        DOMObject out = TypeHelper.tryCast(element.querySelectorAll(tagName), DOMObject.class);
        if (out != null) {
            return DOMObjectWrapper.wrap(out, getContext()).getScriptValue();
        }
        return null;
    }

    /**
     * The argument array is ignored, so extra script arguments have no effect; only
     * element.remove() is called.
     */
    private void remove(Element element, ScriptValue[] values) {
        element.remove();
    }
}
