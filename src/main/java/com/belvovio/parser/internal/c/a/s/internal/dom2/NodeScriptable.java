/*
 * Lets scripts work with a node. execute passes the callable method names to print and each
 * property name with a number to setIntProperty, and createEngine reports the XmlNode runtime
 * type. executeScript casts the target to Element2 and dispatches on the call name's index in the
 * name table. Most cases check the argument count, call one Element2 method and wrap its result;
 * node results that can be null become the script undefined value, and the rest are wrapped with
 * their own runtime type. The event listener calls only evaluate their arguments, while
 * dispatchEvent forwards a RoutedEvent to the node.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.reflection.NameIndex;
import com.belvovio.parser.internal.c.a.s.internal.reflection.Types;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.xml.DocumentNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.xml.NamedNodeMap;
import com.belvovio.parser.internal.c.a.s.internal.events.RoutedEvent;

public class NodeScriptable extends ScriptEngineHost {
    /**
     * Returned by createEngine, but executeScript casts the target to Element2, so a target that
     * is any other XmlNode fails that cast.
     */
    private static final RuntimeType nodeTypeRef = Types.typeOf(XmlNode.class);
    // The position of each name in this table selects the matching case in executeScript.
    private static final NameIndex methodNameTable = new NameIndex("set_textContent", "isSameNode", "lookupPrefix", "isDefaultNamespace", "lookupNamespaceURI", "isEqualNode", "getFeature", "setUserData", "getUserData", "get_nodeName", "get_nodeValue", "set_nodeValue", "get_nodeType", "get_parentNode", "get_childNodes", "get_firstChild", "get_lastChild", "get_previousSibling", "get_nextSibling", "get_attributes", "get_ownerDocument", "insertBefore", "replaceChild", "removeChild", "appendChild", "hasChildNodes", "cloneNode", "normalize", "isSupported", "get_namespaceURI", "get_prefix", "set_prefix", "get_localName", "hasAttributes", "get_baseURI", "compareDocumentPosition", "get_textContent", "addEventListener", "removeEventListener", "dispatchEvent");

    @Override
    public void execute() {
        // Every method name in the table except the get_ and set_ entries is printed here.
        print("isSameNode");
        print("lookupPrefix");
        print("isDefaultNamespace");
        print("lookupNamespaceURI");
        print("isEqualNode");
        print("getFeature");
        print("setUserData");
        print("getUserData");
        print("insertBefore");
        print("replaceChild");
        print("removeChild");
        print("appendChild");
        print("hasChildNodes");
        print("cloneNode");
        print("normalize");
        print("isSupported");
        print("hasAttributes");
        print("compareDocumentPosition");
        print("addEventListener");
        print("removeEventListener");
        print("dispatchEvent");
        // The properties given 3 (nodeValue, prefix, textContent) are the ones with both a get_
        // and a set_ entry in the table; the others, given 1, have only a get_ entry.
        setIntProperty("nodeName", 1);
        setIntProperty("nodeValue", 3);
        setIntProperty("nodeType", 1);
        setIntProperty("parentNode", 1);
        setIntProperty("childNodes", 1);
        setIntProperty("firstChild", 1);
        setIntProperty("lastChild", 1);
        setIntProperty("previousSibling", 1);
        setIntProperty("nextSibling", 1);
        setIntProperty("attributes", 1);
        setIntProperty("ownerDocument", 1);
        setIntProperty("namespaceURI", 1);
        setIntProperty("prefix", 3);
        setIntProperty("localName", 1);
        setIntProperty("baseURI", 1);
        setIntProperty("textContent", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return nodeTypeRef;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue engine, ScriptValue[] args) {
        // The cast happens before dispatch, so a target that is not an Element2 throws
        // ClassCastException for every name, including unknown ones.
        com.belvovio.parser.internal.c.a.s.internal.dom3.Element2 node = (com.belvovio.parser.internal.c.a.s.internal.dom3.Element2) engine.getTarget();
        switch (methodNameTable.indexOf(name)) {
            case 0:
                // set_textContent has no count check, so zero arguments throw
                // ArrayIndexOutOfBoundsException and extra ones are ignored.
                node.setText(args[0].toString());
                return undefinedValue();
            case 1:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // Node arguments are unwrapped and cast to XmlNode, so a non-node argument throws
                // ClassCastException.
                return wrap(node.contains((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap()));
            case 2:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrap(node.resolve(args[0].toString()));
            case 3:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrap(node.hasAttribute(args[0].toString()));
            case 4:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrap(node.getAttributeValue(args[0].toString()));
            case 5:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrap(node.isAncestorOf((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap()));
            // getFeature needs exactly two arguments, both converted to strings and passed in
            // order to lookup.
            case 6:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                return wrap(node.lookup(args[0].toString(), args[1].toString()));
            case 7:
                if (args.length != 3) throw new ScriptException("invalid arguments count.");
                // Three arguments are required: the first is converted to a string, the second is
                // unwrapped and passed as is, and the third must unwrap to a Handler or the cast
                // fails.
                return wrap(node.apply(args[0].toString(), args[1].unwrap(),
                        (com.belvovio.parser.internal.c.a.s.internal.dom3.Handler) args[2].unwrap()));
            case 8:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                return wrap(node.find(args[0].toString()));
            case 9:
                return wrap(node.getNodeName());
            case 10:
                return wrap(node.getValue());
            case 11:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // set_nodeValue checks for exactly one argument, then passes its string form to
                // setName and returns undefined.
                node.setName(args[0].toString());
                return undefinedValue();
            case 12:
                // Only the low 8 bits of the flags are exposed: flags 0x0301 give nodeType 1, and
                // 0x00FF gives 255.
                return wrap(node.getFlags() & 0xFF);
            case 13:
                Element2 little1 = node.getParent();
                // Node-valued getters turn a null result into undefined; a non-null one is wrapped
                // with ObjectUtils.getType of the actual node.
                if (little1 == null) return undefinedValue();
                else return wrap(little1, ObjectUtils.getType(little1));
            case 14:
                // Wrapped as NodeList without a null check.
                return wrap(node.getChildNodes(), Types.typeOf(NodeList.class));
            case 15:
                // The sibling and child getters take no arguments and ignore any that are passed.
                Element2 next = node.getNext();
                if (next == null) return undefinedValue();
                else return wrap(next, ObjectUtils.getType(next));
            case 16:
                Element2 previous = node.getPrevious();
                if (previous == null) return undefinedValue();
                else return wrap(previous, ObjectUtils.getType(previous));
            case 17:
                Element2 first = node.getFirst();
                if (first == null) return undefinedValue();
                else return wrap(first, ObjectUtils.getType(first));
            case 18:
                Element2 last = node.getLast();
                if (last == null) return undefinedValue();
                else return wrap(last, ObjectUtils.getType(last));
            case 19:
                // get_attributes wraps the getDocument result as NamedNodeMap without a null
                // check.
                return wrap(node.getDocument(), Types.typeOf(NamedNodeMap.class));
            case 20:
                // The owner is a DocumentNode rather than an Element2, but it follows the same
                // null-to-undefined rule.
                DocumentNode owner = node.getOwner();
                if (owner == null) return undefinedValue();
                else return wrap(owner, ObjectUtils.getType(owner));
            case 21:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                // Both arguments are unwrapped and cast to XmlNode in order, first then second,
                // before the call.
                Element2 r1 = node.replace((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap(), (com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[1].unwrap());
                if (r1 == null) return undefinedValue();
                else return wrap(r1, ObjectUtils.getType(r1));
            case 22:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                Element2 r2 = node.insertAfter((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap(), (com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[1].unwrap());
                if (r2 == null) return undefinedValue();
                else return wrap(r2, ObjectUtils.getType(r2));
            case 23:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 r3 = node.append((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap());
                if (r3 == null) return undefinedValue();
                else return wrap(r3, ObjectUtils.getType(r3));
            case 24:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                Element2 r4 = node.prepend((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap());
                if (r4 == null) return undefinedValue();
                else return wrap(r4, ObjectUtils.getType(r4));
            case 25:
                // hasChildNodes takes no arguments, and the isEmpty result is wrapped as is.
                return wrap(node.isEmpty());
            case 26:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // cloneNode's single argument is converted with toBoolean and passed to
                // setEnabled, and its node result follows the null-to-undefined rule.
                Element2 r5 = node.setEnabled(args[0].toBoolean());
                if (r5 == null) return undefinedValue();
                else return wrap(r5, ObjectUtils.getType(r5));
            case 27:
                // normalize ignores any arguments and always returns undefined.
                node.clear();
                return undefinedValue();
            case 28:
                if (args.length != 2) throw new ScriptException("invalid arguments count.");
                return wrap(node.matches(args[0].toString(), args[1].toString()));
            case 29:
                return wrap(node.getNamespace());
            case 30:
                return wrap(node.getPrefix());
            case 31:
                // set_prefix has no count check, so with zero arguments args[0] throws
                // ArrayIndexOutOfBoundsException.
                node.setNamespace(args[0].toString());
                return undefinedValue();
            case 32:
                return wrap(node.getLocalName());
            case 33:
                return wrap(node.isDeclared());
            case 34:
                return wrap(node.getPath());
            case 35:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // The compareTo result is wrapped directly, without a null check.
                return wrap(node.compareTo((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode) args[0].unwrap()));
            case 36:
                return wrap(node.getText());
            case 37:
                // All three arguments must be present even though none is stored.
                if (args.length != 3) throw new ScriptException("invalid arguments count.");
                // Listeners are not registered; the arguments are only evaluated.
                args[0].toString();
                ScriptValue listener = args[1];
                args[2].toBoolean();
                return undefinedValue();
            case 38:
                if (args.length != 3) throw new ScriptException("invalid arguments count.");
                // Listeners are not registered; the arguments are only evaluated.
                args[0].toString();
                ScriptValue listenerToRemove = args[1];
                args[2].toBoolean();
                return undefinedValue();
            case 39:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // The argument must unwrap to a RoutedEvent; the node is then viewed as an XmlNode
                // to call dispatchEvent, and the result is wrapped.
                RoutedEvent event = (RoutedEvent) args[0].unwrap();
                return wrap(((XmlNode) node).dispatchEvent(event));
            default:
                // Reached by any index outside 0 to 39.
                throw new ScriptException("unknown function");
        }
    }
}
