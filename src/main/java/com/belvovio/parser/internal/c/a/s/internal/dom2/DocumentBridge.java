/*
 * Exposes an XmlDocument2 to script code. initialize registers the callable names and the bare
 * property names on the ScriptEngineHost base, and each script call then reaches executeScript
 * with its name, receiver and arguments. executeScript unwraps the receiver as the document and
 * switches on the name's position in functionNames. It checks the argument count, calls the
 * document and wraps the result with toScriptValue. Cases that break out of the switch yield the
 * undefined value, as do some lookups that find nothing, while wrong argument counts and names
 * outside the table raise ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.CdataSectionNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.CommentNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.DocumentType2;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.NameValueNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.RootNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextNode2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.AttributeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Options;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.events.RoutedEvent;
import com.belvovio.parser.internal.c.a.s.internal.scriptobjects.ElementFunction;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ElementBinding;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

/**
 * Declares no instance fields, so every call works only on the document carried by thisValue and
 * one bridge instance can serve any number of documents.
 */
public class DocumentBridge extends ScriptEngineHost {
    private static final RuntimeType documentType = ObjectCasts.typeOf(XmlDocument2.class);
    /**
     * The order of names fixes the case numbers in executeScript: get_domConfig is 0,
     * normalizeDocument 1 and writeln 33, so inserting or reordering a name shifts every later
     * case. Property accessors appear under get_/set_ names, while the unprefixed names match the
     * functions registered in initialize.
     */
    private static final NameTable functionNames = new NameTable("get_domConfig", "normalizeDocument", "renameNode", "get_doctype", "get_implementation", "get_documentElement", "createElement", "createDocumentFragment", "createTextNode", "createComment", "createCDATASection", "createProcessingInstruction", "createAttribute", "createEntityReference", "getElementsByTagName", "importNode", "createElementNS", "createAttributeNS", "getElementsByTagNameNS", "getElementById", "get_inputEncoding", "get_xmlEncoding", "get_xmlStandalone", "set_xmlStandalone", "get_xmlVersion", "set_xmlVersion", "get_strictErrorChecking", "set_strictErrorChecking", "get_documentURI", "set_documentURI", "adoptNode", "createEvent", "write", "writeln");

    @Override
    public void initialize() {
        // Twenty names are registered as callable functions, and each one matches an unprefixed
        // entry of functionNames, which is how a call finds its case.
        this.registerFunction("normalizeDocument");
        this.registerFunction("renameNode");
        this.registerFunction("createElement");
        this.registerFunction("createDocumentFragment");
        this.registerFunction("createTextNode");
        this.registerFunction("createComment");
        this.registerFunction("createCDATASection");
        this.registerFunction("createProcessingInstruction");
        this.registerFunction("createAttribute");
        this.registerFunction("createEntityReference");
        this.registerFunction("getElementsByTagName");
        this.registerFunction("importNode");
        this.registerFunction("createElementNS");
        this.registerFunction("createAttributeNS");
        this.registerFunction("getElementsByTagNameNS");
        this.registerFunction("getElementById");
        this.registerFunction("adoptNode");
        this.registerFunction("createEvent");
        this.registerFunction("write");
        this.registerFunction("writeln");
        // Properties are registered by bare name, and reads and writes arrive in executeScript
        // under the get_/set_ prefixed names. The four properties given 3 are exactly the ones
        // that also have a set_ entry in the table.
        this.setIntProperty("doctype", 1);
        this.setIntProperty("implementation", 1);
        this.setIntProperty("documentElement", 1);
        this.setIntProperty("inputEncoding", 1);
        this.setIntProperty("xmlEncoding", 1);
        this.setIntProperty("xmlStandalone", 3);
        this.setIntProperty("xmlVersion", 3);
        this.setIntProperty("strictErrorChecking", 3);
        this.setIntProperty("documentURI", 3);
        this.setIntProperty("domConfig", 1);
        this.setIntProperty("defaultView", 1);
    }

    @Override
    public RuntimeType getNodeType() {
        // Computed once when the class loads and returned unchanged on every call.
        return documentType;
    }

    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue thisValue, ScriptValue[] args) {
        // The receiver is cast without a check, so a receiver that does not hold an XmlDocument2
        // fails here with ClassCastException. This happens before the name lookup, so even an
        // unknown name throws that instead of ScriptException.
        XmlDocument2 document = (XmlDocument2) thisValue.unwrap();
        // Each case assigns only the local it needs; nothing here survives between calls.
        Element2 node = null;
        Property element = null;
        Options config = null;
        DocumentType2 doctype = null;
        AttributeNode namespacedAttribute = null;
        RootNode fragment = null;
        CdataSectionNode cdataSection = null;
        DomImplementation implementation = null;
        TextNode textNode = null;
        TextNode2 entityReference = null;
        NameValueNode processingInstruction = null;
        CommentNode comment = null;
        Attr2 attribute = null;
        // For example, writeln looks up to 33 and reaches the last case, while a name not in the
        // table falls through to default.
        switch(functionNames.indexOf(functionName)) {
        case 0:
            config = document.getDomConfig();
            return this.toScriptValue(config, ObjectCasts.typeOf(Options.class));
        case 1:
            document.normalizeDocument();
            break;
        case 2:
            // Arity is checked exactly, so both too few and too many arguments throw, and the
            // check runs before any argument is converted.
            if (args.length != 3) {
                throw new ScriptException("invalid arguments count.");
            }

            // args[0] is cast to XmlNode, so a script value that is not a node throws
            // ClassCastException rather than ScriptException.
            node = document.adoptNodeNs((XmlNode)args[0].toObject(), args[1].toString(), args[2].toString());
            // Wraps the result with its runtime class so the script side sees the concrete node
            // type, whereas other cases pass a fixed class.
            return this.toScriptValue(node, ObjectUtils.getType(node));
        case 3:
            doctype = document.getDoctype();
            return this.toScriptValue(doctype, ObjectCasts.typeOf(DocumentType2.class));
        case 4:
            implementation = document.getImplementation();
            return this.toScriptValue(implementation, ObjectCasts.typeOf(DomImplementation.class));
        case 5:
            element = document.getNamespaces();
            // A null result becomes the undefined value instead of being wrapped. Cases 15, 19 and
            // 30 follow the same rule, while the other creating cases wrap whatever comes back.
            if (element == null) {
                return this.undefinedValue();
            }

            return this.toScriptValue(element, ObjectUtils.getType(element));
        case 6:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            element = document.createElement(args[0].toString());
            return this.toScriptValue(element, ObjectUtils.getType(element));
        case 7:
            fragment = document.createNodeIterator();
            return this.toScriptValue(fragment, ObjectCasts.typeOf(RootNode.class));
        case 8:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            textNode = document.createTextNode(args[0].toString());
            return this.toScriptValue(textNode, ObjectCasts.typeOf(TextNode.class));
        case 9:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            comment = document.createCommentNode(args[0].toString());
            return this.toScriptValue(comment, ObjectCasts.typeOf(CommentNode.class));
        case 10:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            cdataSection = document.createCdataSection(args[0].toString());
            return this.toScriptValue(cdataSection, ObjectCasts.typeOf(CdataSectionNode.class));
        case 11:
            if (args.length != 2) {
                throw new ScriptException("invalid arguments count.");
            }

            processingInstruction = document.createAttributeNs(args[0].toString(), args[1].toString());
            return this.toScriptValue(processingInstruction, ObjectCasts.typeOf(NameValueNode.class));
        case 12:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            attribute = document.createAttribute(args[0].toString());
            return this.toScriptValue(attribute, ObjectCasts.typeOf(Attr2.class));
        case 13:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            entityReference = document.createComment(args[0].toString());
            return this.toScriptValue(entityReference, ObjectCasts.typeOf(TextNode2.class));
        case 14: {
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            ScriptValue nodeList = this.toScriptValue(document.getElementsByTagName(args[0].toString()), ObjectCasts.typeOf(DomNodeList.class));
            // the returned list resolves its items through the element bridge
            nodeList.setBinding(ObjectCasts.castTo(this.toScriptValue(ObjectCasts.typeOf(ElementFunction.class)), ElementBinding.class));
            return nodeList;
        }
        case 15:
            if (args.length != 2) {
                throw new ScriptException("invalid arguments count.");
            }

            // The second argument goes through toBoolean, so any script value is accepted there;
            // only the first argument must be a node.
            node = document.attachToDocument((XmlNode)args[0].toObject(), args[1].toBoolean());
            if (node == null) {
                return this.undefinedValue();
            }

            return this.toScriptValue(node, ObjectUtils.getType(node));
        case 16:
            if (args.length != 2) {
                throw new ScriptException("invalid arguments count.");
            }

            element = document.createElementNs(args[0].toString(), args[1].toString());
            return this.toScriptValue(element, ObjectUtils.getType(element));
        case 17:
            if (args.length != 2) {
                throw new ScriptException("invalid arguments count.");
            }

            namespacedAttribute = document.createAttributeNsNode(args[0].toString(), args[1].toString());
            return this.toScriptValue(namespacedAttribute, ObjectUtils.getType(namespacedAttribute));
        case 18: {
            if (args.length != 2) {
                throw new ScriptException("invalid arguments count.");
            }

            ScriptValue nodeList = this.toScriptValue(document.getElementsByTagNameNs(args[0].toString(), args[1].toString()), ObjectCasts.typeOf(DomNodeList.class));
            // Uses the same element binding as case 14, so items from a namespaced lookup are
            // wrapped the same way as items from a plain tag-name lookup.
            nodeList.setBinding(ObjectCasts.castTo(this.toScriptValue(ObjectCasts.typeOf(ElementFunction.class)), ElementBinding.class));
            return nodeList;
        }
        case 19:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            element = document.getElementById(args[0].toString());
            if (element == null) {
                return this.undefinedValue();
            }

            return this.toScriptValue(element, ObjectUtils.getType(element));
        case 20:
            // Getter cases have no arity check, so any extra arguments are ignored.
            return this.toScriptValue(document.getDocumentUri());
        case 21:
            return this.toScriptValue(document.getXmlVersion());
        case 22:
            return this.toScriptValue(document.isXmlStandalone());
        case 23:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            // Setter cases produce no value themselves; they break, and the call returns undefined
            // at the end of the method.
            document.setXmlStandalone(args[0].toBoolean());
            break;
        case 24:
            return this.toScriptValue(document.getXmlEncoding());
        case 25:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            document.setXmlEncoding(args[0].toString());
            break;
        case 26:
            return this.toScriptValue(document.isStandalone());
        case 27:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            document.setStandalone(args[0].toBoolean());
            break;
        case 28:
            return this.toScriptValue(document.getBaseUri());
        case 29:
            // setting documentURI is ignored
            break;
        case 30:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            // The argument is cast through XmlNode to Element2, so a value that is not an Element2
            // fails with ClassCastException.
            node = document.adoptNode((Element2)((XmlNode)args[0].toObject()));
            if (node == null) {
                return this.undefinedValue();
            }

            return this.toScriptValue(node, ObjectUtils.getType(node));
        case 31:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            // the event type argument is not used
            return this.toScriptValue(new RoutedEvent(), ObjectCasts.typeOf(RoutedEvent.class));
        case 32: {
            // Every argument is converted with toString and kept in call order. With zero
            // arguments the array is empty and is still handed to the document.
            String[] texts = new String[args.length];
            if (args.length != 0) {
                for (int i = 0; i < args.length; i++) {
                    texts[i] = args[i].toString();
                }
            }

            document.setParserFeatures(texts);
            break;
        }
        case 33: {
            // Collects the arguments exactly as case 32 does; only the document method that
            // receives the array differs.
            String[] texts = new String[args.length];
            if (args.length != 0) {
                for (int i = 0; i < args.length; i++) {
                    texts[i] = args[i].toString();
                }
            }

            document.setParserOptions(texts);
            break;
        }
        default:
            // Reached for any name whose lookup gives a position that no case handles.
            throw new ScriptException("unknown function");
        }

        // Shared exit for every case that breaks instead of returning.
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        // All three bridges in this package name XmlNode here, while getNodeType names the
        // specific class each one wraps.
        return ObjectCasts.typeOf(XmlNode.class);
    }
}
