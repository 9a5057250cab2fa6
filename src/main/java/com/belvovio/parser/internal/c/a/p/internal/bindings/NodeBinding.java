/*
 * Exposes the DOM Node interface to scripts by registering twelve node-type constants, a set of
 * properties and a set of callable methods. Each registered callback forwards to a private adapter
 * in this class, which calls the underlying Node and converts between script values and Java
 * values. Plain results such as strings, numbers and booleans go back through wrapValue. Results
 * that are DOM objects are wrapped with DOMObjectWrapper in the current script context, and
 * anything tryCast does not accept as a DOMObject becomes null. Incoming string values for the
 * writable properties pass through Convert2.changeType before they reach the node.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.callbacks.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.callbacks.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Script binding that exposes the DOM Node interface: its type constants, properties and methods.
 */
public class NodeBinding extends ElementBinding2<Node> {
    public NodeBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Scripts see the constructor and its constants under this name, so renaming it changes the
     * global identifier used in script code such as Node.TEXT_NODE.
     */
    @Override
    public String getName() {
        return "Node";
    }

    /**
     * The returned name places this binding under EventTarget in the script-side interface
     * hierarchy.
     */
    @Override
    public String getSuperName() {
        return "EventTarget";
    }

    @Override
    protected void initMembers(PropertyRegistry registry) {
        // The values 1 through 12 follow the standard DOM node-type numbering, and they must match
        // what Node.getNodeType returns so that a check like node.nodeType === Node.TEXT_NODE
        // holds for text nodes.
        registry.defineConstant("ELEMENT_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(1), 8)));
        registry.defineConstant("ATTRIBUTE_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(2), 8)));
        registry.defineConstant("TEXT_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(3), 8)));
        registry.defineConstant("CDATA_SECTION_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(4), 8)));
        registry.defineConstant("ENTITY_REFERENCE_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(5), 8)));
        registry.defineConstant("ENTITY_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(6), 8)));
        registry.defineConstant("PROCESSING_INSTRUCTION_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(7), 8)));
        registry.defineConstant("COMMENT_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(8), 8)));
        registry.defineConstant("DOCUMENT_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(9), 8)));
        registry.defineConstant("DOCUMENT_TYPE_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(10), 8)));
        registry.defineConstant("DOCUMENT_FRAGMENT_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(11), 8)));
        registry.defineConstant("NOTATION_NODE", createConstant(TypeHelper.castNumeric(Integer.valueOf(12), 8)));
        // Read-only properties pass 1 with a null setter. The three writable ones, prefix,
        // nodeValue and textContent, pass 3 together with a ValueSetter, so keep the flag and the
        // setter in step when changing a property's access.
        registry.defineProperty("nodeType", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return toNodeType(node);
            }
        }, null);
        registry.defineProperty("localName", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return localNameOf(node);
            }
        }, null);
        registry.defineProperty("namespaceURI", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return namespaceUriOf(node);
            }
        }, null);
        // Writable, so script assignments to prefix reach setPrefix, which converts the assigned
        // value to a String first.
        registry.defineProperty("prefix", 3, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return prefixOf(node);
            }
        }, new ValueSetter<Node, ScriptValue>() {
            @Override
            public void set(Node node, ScriptValue value) {
                setPrefix(node, value);
            }
        });
        registry.defineProperty("nodeName", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return nodeNameOf(node);
            }
        }, null);
        registry.defineProperty("baseURI", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return baseUriOf(node);
            }
        }, null);
        registry.defineProperty("ownerDocument", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return ownerDocumentOf(node);
            }
        }, null);
        registry.defineProperty("parentNode", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return parentNodeOf(node);
            }
        }, null);
        registry.defineProperty("parentElement", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return parentElementOf(node);
            }
        }, null);
        // The getter rereads getChildNodes on every access rather than caching a list, so it
        // reflects whatever the node returns at that moment.
        registry.defineProperty("childNodes", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return childNodesOf(node);
            }
        }, null);
        registry.defineProperty("firstChild", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return firstChildOf(node);
            }
        }, null);
        registry.defineProperty("lastChild", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return lastChildOf(node);
            }
        }, null);
        registry.defineProperty("previousSibling", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return previousSiblingOf(node);
            }
        }, null);
        registry.defineProperty("nextSibling", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return nextSiblingOf(node);
            }
        }, null);
        registry.defineProperty("attributes", 1, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return attributesOf(node);
            }
        }, null);
        // Reads and writes both go to the node itself, and writes are converted to String by
        // setNodeValue before being applied.
        registry.defineProperty("nodeValue", 3, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return nodeValueOf(node);
            }
        }, new ValueSetter<Node, ScriptValue>() {
            @Override
            public void set(Node node, ScriptValue value) {
                setNodeValue(node, value);
            }
        });
        registry.defineProperty("textContent", 3, new ValueGetter<Node, ScriptValue>() {
            @Override
            public ScriptValue get(Node node) {
                return textContentOf(node);
            }
        }, new ValueSetter<Node, ScriptValue>() {
            @Override
            public void set(Node node, ScriptValue value) {
                setTextContent(node, value);
            }
        });
        // Registered as a function, so the registry passes the script call arguments as an array,
        // which hasChildNodes ignores.
        registry.defineFunction("hasChildNodes", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return hasChildNodes(node, value);
            }
        });
        // normalize is registered through defineAction with a ValueSetter rather than
        // defineFunction, because it produces no result for the script.
        registry.defineAction("normalize", new ValueSetter<Node, ScriptValue[]>() {
            @Override
            public void set(Node node, ScriptValue[] value) {
                normalize(node, value);
            }
        });
        // The adapter reads the first argument as the deep flag, so scripts must pass at least one
        // argument, as in cloneNode(true).
        registry.defineFunction("cloneNode", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return cloneNode(node, value);
            }
        });
        registry.defineFunction("isEqualNode", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return isEqualNode(node, value);
            }
        });
        registry.defineFunction("isSameNode", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return isSameNode(node, value);
            }
        });
        registry.defineFunction("lookupPrefix", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return lookupPrefix(node, value);
            }
        });
        registry.defineFunction("lookupNamespaceURI", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return lookupNamespaceUri(node, value);
            }
        });
        registry.defineFunction("isDefaultNamespace", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return isDefaultNamespace(node, value);
            }
        });
        // The two arguments are forwarded positionally: the node to insert first, then the
        // reference child.
        registry.defineFunction("insertBefore", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return insertBefore(node, value);
            }
        });
        // Argument order is forwarded unchanged: the new child is passed first and the child being
        // replaced second.
        registry.defineFunction("replaceChild", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return replaceChild(node, value);
            }
        });
        registry.defineFunction("removeChild", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return removeChild(node, value);
            }
        });
        registry.defineFunction("appendChild", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return appendChild(node, value);
            }
        });
        registry.defineFunction("hasAttributes", new MethodInvoker<Node, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(Node node, ScriptValue[] value) {
                return hasAttributes(node, value);
            }
        });
    }

    /**
     * The int type code is boxed before wrapping, so scripts receive the same numbers as the
     * constants registered above, for example 1 for an element.
     */
    private ScriptValue toNodeType(Node node) {
        return wrapValue(TypeHelper.box(Integer.valueOf(node.getNodeType())));
    }

    private ScriptValue localNameOf(Node node) {
        // The cast hands the string to wrapValue as an Object, so a null local name reaches
        // wrapValue as a null object rather than as a string.
        return wrapValue((Object) node.getLocalName());
    }

    private ScriptValue namespaceUriOf(Node node) {
        return wrapValue((Object) node.getNamespaceURI());
    }

    private ScriptValue prefixOf(Node node) {
        return wrapValue((Object) node.getPrefix());
    }

    private void setPrefix(Node node, ScriptValue value) {
        // The script value's primitive form is converted to String by Convert2.changeType. A
        // number assigned from script therefore arrives as its string form, and value itself must
        // not be null because getPrimitiveValue is called on it.
        node.setPrefix((String) Convert2.changeType(value.getPrimitiveValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue nodeNameOf(Node node) {
        return wrapValue((Object) node.getNodeName());
    }

    private ScriptValue baseUriOf(Node node) {
        return wrapValue((Object) node.getBaseURI());
    }

    private ScriptValue ownerDocumentOf(Node node) {
        // The owner document is returned wrapped for the current script context. If the node has
        // none, or tryCast does not accept it as a DOMObject, the script receives null.
        final DOMObject ownerDocument = TypeHelper.tryCast(node.getOwnerDocument(), DOMObject.class);
        return (ownerDocument != null) ? DOMObjectWrapper.wrap(ownerDocument, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue parentNodeOf(Node node) {
        // This uses the same wrap-or-null pattern as ownerDocumentOf, so a detached node yields
        // null instead of a wrapper.
        final DOMObject parentNode = TypeHelper.tryCast(node.getParentNode(), DOMObject.class);
        return (parentNode != null) ? DOMObjectWrapper.wrap(parentNode, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue parentElementOf(Node node) {
        // The value comes from getParentElement rather than getParentNode, so it can differ from
        // parentNode. Null is returned under the same conditions as the other wrapped getters.
        final DOMObject parentElement = TypeHelper.tryCast(node.getParentElement(), DOMObject.class);
        return (parentElement != null) ? DOMObjectWrapper.wrap(parentElement, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue childNodesOf(Node node) {
        // The whole child collection is wrapped as one DOMObject rather than converted element by
        // element, so scripts index into it through its own binding.
        final DOMObject childNodes = TypeHelper.tryCast(node.getChildNodes(), DOMObject.class);
        return (childNodes != null) ? DOMObjectWrapper.wrap(childNodes, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue firstChildOf(Node node) {
        final DOMObject firstChild = TypeHelper.tryCast(node.getFirstChild(), DOMObject.class);
        return (firstChild != null) ? DOMObjectWrapper.wrap(firstChild, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue lastChildOf(Node node) {
        final DOMObject lastChild = TypeHelper.tryCast(node.getLastChild(), DOMObject.class);
        return (lastChild != null) ? DOMObjectWrapper.wrap(lastChild, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue previousSiblingOf(Node node) {
        final DOMObject previousSibling = TypeHelper.tryCast(node.getPreviousSibling(), DOMObject.class);
        return (previousSibling != null) ? DOMObjectWrapper.wrap(previousSibling, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue nextSiblingOf(Node node) {
        final DOMObject nextSibling = TypeHelper.tryCast(node.getNextSibling(), DOMObject.class);
        return (nextSibling != null) ? DOMObjectWrapper.wrap(nextSibling, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue attributesOf(Node node) {
        // The attributes collection is wrapped only if tryCast accepts it as a DOMObject, and
        // otherwise null is returned, which includes a node that returns no attribute collection.
        final DOMObject attributes = TypeHelper.tryCast(node.getAttributes(), DOMObject.class);
        return (attributes != null) ? DOMObjectWrapper.wrap(attributes, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue nodeValueOf(Node node) {
        return wrapValue((Object) node.getNodeValue());
    }

    private void setNodeValue(Node node, ScriptValue value) {
        // Like setPrefix, this converts the assigned script value to String with
        // Convert2.changeType before calling the node, so numbers and booleans are stored in their
        // string form.
        node.setNodeValue((String) Convert2.changeType(value.getPrimitiveValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue textContentOf(Node node) {
        return wrapValue((Object) node.getTextContent());
    }

    private void setTextContent(Node node, ScriptValue value) {
        // Assignment is converted to String and passed to setTextContent. What happens to existing
        // children is left entirely to the Node implementation.
        node.setTextContent((String) Convert2.changeType(value.getPrimitiveValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue hasChildNodes(Node node, ScriptValue[] value) {
        // The argument array is not read, so extra script arguments are ignored. The boolean
        // result is boxed before wrapping.
        return wrapValue(TypeHelper.box(Boolean.valueOf(node.hasChildNodes())));
    }

    private void normalize(Node node, ScriptValue[] value) {
        // The script arguments are ignored, and nothing is returned because the binding registers
        // this as an action.
        node.normalize();
    }

    private ScriptValue cloneNode(Node node, ScriptValue[] value) {
        // The first argument's raw value, not its primitive form, is converted to a boolean, and
        // that flag is passed to Node.cloneNode. For example, cloneNode(true) passes true. A call
        // with no arguments throws ArrayIndexOutOfBoundsException on value[0]. A clone that
        // tryCast does not accept as a DOMObject comes back as null.
        final DOMObject cloneNode = TypeHelper.tryCast(node.cloneNode(TypeHelper.cast(Convert2.changeType(value[0].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue()), DOMObject.class);
        return (cloneNode != null) ? DOMObjectWrapper.wrap(cloneNode, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue isEqualNode(Node node, ScriptValue[] value) {
        // The first argument's raw value is cast directly to Node, so passing a non-node script
        // value throws ClassCastException rather than returning false.
        return wrapValue(TypeHelper.box(Boolean.valueOf(node.isEqualNode((Node) value[0].getValue()))));
    }

    private ScriptValue isSameNode(Node node, ScriptValue[] value) {
        // The direct cast to Node is handled the same way as in isEqualNode. The comparison itself
        // is delegated to Node.isSameNode.
        return wrapValue(TypeHelper.box(Boolean.valueOf(node.isSameNode((Node) value[0].getValue()))));
    }

    private ScriptValue lookupPrefix(Node node, ScriptValue[] value) {
        // The argument is cast directly to String without Convert2, unlike the property setters. A
        // null value passes through to the node, while a non-string value such as a number throws
        // ClassCastException.
        return wrapValue((Object) node.lookupPrefix((String) value[0].getValue()));
    }

    private ScriptValue lookupNamespaceUri(Node node, ScriptValue[] value) {
        // This uses the same direct String cast as lookupPrefix. The looked-up namespace, which
        // may be null, is wrapped as a plain value rather than as a DOM object.
        return wrapValue((Object) node.lookupNamespaceURI((String) value[0].getValue()));
    }

    private ScriptValue isDefaultNamespace(Node node, ScriptValue[] value) {
        // The result of Node.isDefaultNamespace is boxed and wrapped as a boolean. The argument
        // cast follows the same rules as lookupPrefix.
        return wrapValue(TypeHelper.box(Boolean.valueOf(node.isDefaultNamespace((String) value[0].getValue()))));
    }

    private ScriptValue insertBefore(Node node, ScriptValue[] value) {
        // Both array slots are read, so the script must supply two arguments. Each is cast to
        // Node, and the node returned by insertBefore is wrapped, or null is returned when tryCast
        // does not accept it.
        final DOMObject insertBefore = TypeHelper.tryCast(node.insertBefore((Node) value[0].getValue(), (Node) value[1].getValue()), DOMObject.class);
        return (insertBefore != null) ? DOMObjectWrapper.wrap(insertBefore, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue replaceChild(Node node, ScriptValue[] value) {
        // value[0] is passed as the first Node argument and value[1] as the second. The returned
        // node is wrapped for the script context with the same null fallback as insertBefore.
        final DOMObject replaceChild = TypeHelper.tryCast(node.replaceChild((Node) value[0].getValue(), (Node) value[1].getValue()), DOMObject.class);
        return (replaceChild != null) ? DOMObjectWrapper.wrap(replaceChild, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue removeChild(Node node, ScriptValue[] value) {
        // Only the first argument is used, and it is cast to Node. The node returned by
        // removeChild is wrapped so the script can keep using it after detachment.
        final DOMObject removeChild = TypeHelper.tryCast(node.removeChild((Node) value[0].getValue()), DOMObject.class);
        return (removeChild != null) ? DOMObjectWrapper.wrap(removeChild, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue appendChild(Node node, ScriptValue[] value) {
        // The single argument is cast to Node and appended. The returned node goes back through
        // DOMObjectWrapper, so the script receives a wrapper for it.
        final DOMObject appendChild = TypeHelper.tryCast(node.appendChild((Node) value[0].getValue()), DOMObject.class);
        return (appendChild != null) ? DOMObjectWrapper.wrap(appendChild, getScriptContext()).toScriptValue() : null;
    }

    private ScriptValue hasAttributes(Node node, ScriptValue[] value) {
        // As with hasChildNodes, the argument array is ignored, and the boolean from the node is
        // boxed and wrapped.
        return wrapValue(TypeHelper.box(Boolean.valueOf(node.hasAttributes())));
    }
}
