/*
 * Lets scripts call element operations on an XmlElement host object. initialize registers method
 * names through print and property names through setIntProperty. executeScript casts the host
 * object, looks the called name up in functionNames and runs the case at that position. Most cases
 * check the argument count, convert each argument with toString, toBoolean or getValue, call the
 * element, and wrap the result as a string, boolean, number or typed object. Cases that change the
 * element break out and return undefined. Names and cases are tied only by position, so inserting
 * a name into the table shifts every case after it.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.shaded.library.markup.ms.System.ObjectUtils;
import com.belvovio.parser.internal.shaded.library.markup.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomTypeInfo;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.shaded.library.markup.internal.domapi.AttributeNode;
import com.belvovio.parser.internal.shaded.library.markup.internal.domapi.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class ElementProxy extends ScriptEngineHost {
    private static final RuntimeType elementType;
    private static final NameTable functionNames;

    @Override
    public void initialize() {
        this.print("getAttribute");
        this.print("setAttribute");
        this.print("removeAttribute");
        this.print("getAttributeNode");
        this.print("setAttributeNode");
        this.print("removeAttributeNode");
        this.print("getElementsByTagName");
        this.print("getAttributeNS");
        this.print("setAttributeNS");
        this.print("removeAttributeNS");
        this.print("getAttributeNodeNS");
        this.print("setAttributeNodeNS");
        this.print("getElementsByTagNameNS");
        this.print("hasAttribute");
        this.print("hasAttributeNS");
        this.print("setIdAttribute");
        this.print("setIdAttributeNS");
        this.print("setIdAttributeNode");
        this.setIntProperty("tagName", 1);
        this.setIntProperty("schemaTypeInfo", 1);
        this.setIntProperty("firstElementChild", 1);
        this.setIntProperty("lastElementChild", 1);
        this.setIntProperty("previousElementSibling", 1);
        this.setIntProperty("nextElementSibling", 1);
        this.setIntProperty("childElementCount", 1);
    }

    @Override
    public RuntimeType getType() {
        return ElementProxy.elementType;
    }

    @Override
    protected ScriptValue executeScript(final String s, final ScriptValue scriptValue, final ScriptValue[] args) {
        // The cast throws ClassCastException when the host object is not an XmlElement, before any
        // argument is examined.
        final XmlElement xmlElement = (XmlElement)scriptValue.getHostObject();
        switch (ElementProxy.functionNames.indexOf(s)) {
            case 0: {
                // Position 0 is the tagName getter; it ignores any arguments passed.
                return this.wrapString(xmlElement.getTagName());
            }
            case 1: {
                // Each count check runs before args is indexed. A short array therefore ends in a
                // ScriptException rather than an ArrayIndexOutOfBoundsException, and extra
                // arguments are rejected the same way.
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                return this.wrapString(xmlElement.getAttribute(args[0].toString()));
            }
            case 2: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Both arguments are converted with toString, so a non-string script value is
                // stored as its string form. The case then breaks and the method returns
                // undefined.
                xmlElement.setAttribute(args[0].toString(), args[1].toString());
                break;
            }
            // Position 3 is "removeAttribute" in the table; this case removes the named attribute
            // if it is present.
            case 3: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                final Attr2 attributeNode = xmlElement.getAttributeNode(args[0].toString());
                if (attributeNode != null) {
                    xmlElement.removeAttributeNode(attributeNode);
                }
                break;
            }
            case 4: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The returned node is wrapped with Attr2 as its declared type, not with its own
                // runtime type.
                return this.wrapTyped(xmlElement.getAttributeNode(args[0].toString()), ObjectCasts.typeOf(Attr2.class));
            }
            case 5: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The argument must hold an Attr2 value, or the double cast throws
                // ClassCastException. Whatever setAttributeNode returns is wrapped as Attr2.
                return this.wrapTyped(xmlElement.setAttributeNode((AttributeNode) (Attr2) args[0].getValue()), ObjectCasts.typeOf(Attr2.class));
            }
            case 6: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                return this.wrapTyped(xmlElement.removeAttributeNode((AttributeNode) (Attr2) args[0].getValue()), ObjectCasts.typeOf(Attr2.class));
            }
            case 7: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The matching nodes come back wrapped with DomNodeList as their type.
                return this.wrapTyped(xmlElement.getElementsByTagName(args[0].toString()), ObjectCasts.typeOf(DomNodeList.class));
            }
            case 8: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The two string arguments are passed in order to getAttributeNs. setAttributeNS
                // at position 9 passes its three arguments the same way.
                return this.wrapString(xmlElement.getAttributeNs(args[0].toString(), args[1].toString()));
            }
            case 9: {
                if (args.length != 3) {
                    throw new ScriptException("invalid arguments count.");
                }
                xmlElement.setAttributeNs(args[0].toString(), args[1].toString(), args[2].toString());
                break;
            }
            case 10: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // After removing by the two strings, this case falls out of the switch to the
                // undefined result at the end, like the other void cases.
                xmlElement.removeAttributeNs(args[0].toString(), args[1].toString());
                break;
            }
            case 11: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                return this.wrapTyped(xmlElement.getAttributeNodeNs(args[0].toString(), args[1].toString()), ObjectCasts.typeOf(Attr2.class));
            }
            case 12: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Position 12 is "setAttributeNodeNS"; the node carries its own namespace, so
                // setAttributeNode sets it.
                return this.wrapTyped(xmlElement.setAttributeNode((AttributeNode) (Attr2) args[0].getValue()), ObjectCasts.typeOf(Attr2.class));
            }
            case 13: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Position 13 is getElementsByTagNameNS; its two arguments become the two strings
                // passed to getElementsByTagNameNs.
                return this.wrapTyped(xmlElement.getElementsByTagNameNs(args[0].toString(), args[1].toString()), ObjectCasts.typeOf(DomNodeList.class));
            }
            case 14: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // hasAttribute yields a script boolean through wrapBoolean. Position 15 does the
                // same with two strings through hasAttributeNs.
                return this.wrapBoolean(xmlElement.hasAttribute(args[0].toString()));
            }
            case 15: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                return this.wrapBoolean(xmlElement.hasAttributeNs(args[0].toString(), args[1].toString()));
            }
            case 16: {
                // Position 16 is get_schemaTypeInfo. It reads no arguments and wraps the
                // getChildNodes result with DomTypeInfo as its type.
                return this.wrapTyped(xmlElement.getChildNodes(), ObjectCasts.typeOf(DomTypeInfo.class));
            }
            case 17: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Positions 17 to 19 convert their last argument with toBoolean and pass it, after
                // the names or the node, to the element. Each returns undefined.
                xmlElement.setAttributeBool(args[0].toString(), args[1].toBoolean());
                break;
            }
            case 18: {
                if (args.length != 3) {
                    throw new ScriptException("invalid arguments count.");
                }
                xmlElement.setAttributeNsBool(args[0].toString(), args[1].toString(), args[2].toBoolean());
                break;
            }
            case 19: {
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The first argument must hold an Attr2, or the cast throws ClassCastException.
                xmlElement.setAttributeNodeBool((Attr2) args[0].getValue(), args[1].toBoolean());
                break;
            }
            case 20: {
                // Positions 20 to 23 follow one pattern: a null result becomes the script
                // undefined value, and any other node is wrapped with the type ObjectUtils.getType
                // reports for it.
                final ElementNode cloneNodeShallow = xmlElement.cloneNodeShallow();
                if (cloneNodeShallow == null) {
                    return this.undefinedValue();
                }
                return this.wrapTyped(cloneNodeShallow, ObjectUtils.getType(cloneNodeShallow));
            }
            case 21: {
                final ElementNode cloneNodeDeep = xmlElement.cloneNodeDeep();
                if (cloneNodeDeep == null) {
                    return this.undefinedValue();
                }
                return this.wrapTyped(cloneNodeDeep, ObjectUtils.getType(cloneNodeDeep));
            }
            case 22: {
                final ElementNode ownerDocument = xmlElement.getOwnerDocument();
                if (ownerDocument == null) {
                    return this.undefinedValue();
                }
                return this.wrapTyped(ownerDocument, ObjectUtils.getType(ownerDocument));
            }
            case 23: {
                final ElementNode nextSiblingNode = xmlElement.getNextSiblingNode();
                if (nextSiblingNode == null) {
                    return this.undefinedValue();
                }
                return this.wrapTyped(nextSiblingNode, ObjectUtils.getType(nextSiblingNode));
            }
            case 24: {
                // Position 24, get_childElementCount, returns getNodeCount as a script number.
                return this.wrapNumber(xmlElement.getNodeCount());
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
        // Only cases that break reach this line: positions 2, 3, 9, 10 and 17 to 19. Every other
        // case returns or throws.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        // Reports the type of XmlNode, which differs from the XmlElement type returned by getType.
        return ObjectCasts.typeOf(XmlNode.class);
    }

    
    static {
        elementType = ObjectCasts.typeOf(XmlElement.class);
        // The position of a name in this table selects its case in executeScript.
        functionNames = new NameTable("get_tagName", "getAttribute", "setAttribute", "removeAttribute", "getAttributeNode", "setAttributeNode", "removeAttributeNode", "getElementsByTagName", "getAttributeNS", "setAttributeNS", "removeAttributeNS", "getAttributeNodeNS", "setAttributeNodeNS", "getElementsByTagNameNS", "hasAttribute", "hasAttributeNS", "get_schemaTypeInfo", "setIdAttribute", "setIdAttributeNS", "setIdAttributeNode", "get_firstElementChild", "get_lastElementChild", "get_previousElementSibling", "get_nextElementSibling", "get_childElementCount");
    }
}
