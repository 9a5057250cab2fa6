/*
 * Exposes an HtmlDocument to a script engine as a class named "Document" whose parent is "Node".
 * registerMembers registers each script-visible property and method with a delegate, and each
 * delegate forwards to one private helper further down. Helpers that produce DOM objects cast the
 * HtmlDocument result to DOMObject, wrap it with DOMObjectWrapper for the engine from getEngine(),
 * and hand the engine the wrapper's value, or null when the cast yields null. Plain values go
 * through toScriptValue. Setters and method helpers turn incoming ScriptValues into Java types,
 * either by a direct cast of toObject() or through Convert2.changeType followed by
 * TypeHelper.unbox.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Binds the HtmlDocument type parameter of ElementBinding2, so every delegate and helper below
 * receives the document itself as its first argument. This class declares no fields; anything
 * shared, such as the engine, comes from the superclass.
 */
public class DocumentBinding extends ElementBinding2<HtmlDocument> {
    /**
     * Only passes the HtmlContext up to the superclass; no members are registered here, since that
     * happens when registerMembers is called.
     */
    public DocumentBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Fixed name under which this binding's members appear to scripts; it does not depend on the
     * wrapped document.
     */
    @Override
    public String getClassName() {
        return "Document";
    }

    /**
     * Fixed string naming "Node" as the parent of "Document"; like getClassName it returns the
     * same value for every document.
     */
    @Override
    public String getParentClassName() {
        return "Node";
    }

    /**
     * Registration order follows the calls below: 24 properties first, then 27 methods. Only
     * xmlStandalone, xmlVersion and strictErrorChecking get flag 3 together with a non-null
     * setter. Every other property passes flag 1 and null for the setter. Methods that return a
     * value use addMethod with a MethodInvoker. write and writeln use addVoidMethod with a
     * ValueSetter over the argument array, because they return nothing to the script.
     */
    @Override
    protected void registerMembers(final PropertyRegistry registry) {
        // Access flag 1 marks read-only properties, 3 read/write ones.
        registry.addProperty("ownerDocument", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.ownerDocumentOf(htmlDocument);
            }
        }, null);
        registry.addProperty("implementation", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.implementationOf(htmlDocument);
            }
        }, null);
        registry.addProperty("documentURI", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.documentUriOf(htmlDocument);
            }
        }, null);
        registry.addProperty("origin", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.originOf(htmlDocument);
            }
        }, null);
        registry.addProperty("baseURI", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.baseUriOf(htmlDocument);
            }
        }, null);
        registry.addProperty("nodeName", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.nodeNameOf(htmlDocument);
            }
        }, null);
        registry.addProperty("nodeType", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.nodeTypeOf(htmlDocument);
            }
        }, null);
        registry.addProperty("characterSet", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.characterSetOf(htmlDocument);
            }
        }, null);
        registry.addProperty("charset", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.charsetOf(htmlDocument);
            }
        }, null);
        registry.addProperty("inputEncoding", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.inputEncodingOf(htmlDocument);
            }
        }, null);
        registry.addProperty("contentType", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.contentTypeOf(htmlDocument);
            }
        }, null);
        registry.addProperty("readyState", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.readyStateOf(htmlDocument);
            }
        }, null);
        registry.addProperty("doctype", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.doctypeOf(htmlDocument);
            }
        }, null);
        registry.addProperty("documentElement", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.documentElementOf(htmlDocument);
            }
        }, null);
        // First read/write property. The getter and setter are separate anonymous delegates, and
        // the setter receives the raw ScriptValue for the helper to convert to a Java boolean.
        registry.addProperty("xmlStandalone", 3, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.xmlStandaloneOf(htmlDocument);
            }
        }, new ValueSetter<HtmlDocument, ScriptValue>() {
            @Override
            public void accept(HtmlDocument htmlDocument, ScriptValue scriptValue) {
                DocumentBinding.this.setXmlStandaloneOf(htmlDocument, scriptValue);
            }
        });
        // Read/write like xmlStandalone, but the setter helper converts the incoming value to a
        // String instead of a boolean.
        registry.addProperty("xmlVersion", 3, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.xmlVersionOf(htmlDocument);
            }
        }, new ValueSetter<HtmlDocument, ScriptValue>() {
            @Override
            public void accept(HtmlDocument htmlDocument, ScriptValue scriptValue) {
                DocumentBinding.this.setXmlVersionOf(htmlDocument, scriptValue);
            }
        });
        // Third and last read/write property; its setter converts to boolean in the same way as
        // xmlStandalone.
        registry.addProperty("strictErrorChecking", 3, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.strictErrorCheckingOf(htmlDocument);
            }
        }, new ValueSetter<HtmlDocument, ScriptValue>() {
            @Override
            public void accept(HtmlDocument htmlDocument, ScriptValue scriptValue) {
                DocumentBinding.this.setStrictErrorCheckingOf(htmlDocument, scriptValue);
            }
        });
        registry.addProperty("defaultView", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.defaultViewOf(htmlDocument);
            }
        }, null);
        // The tree-navigation properties from here through childElementCount are all read-only;
        // all except childElementCount return wrapped DOM objects or null.
        registry.addProperty("children", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.childrenOf(htmlDocument);
            }
        }, null);
        registry.addProperty("firstElementChild", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.firstElementChildOf(htmlDocument);
            }
        }, null);
        registry.addProperty("lastElementChild", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.lastElementChildOf(htmlDocument);
            }
        }, null);
        registry.addProperty("previousElementSibling", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.previousElementSiblingOf(htmlDocument);
            }
        }, null);
        registry.addProperty("nextElementSibling", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.nextElementSiblingOf(htmlDocument);
            }
        }, null);
        registry.addProperty("childElementCount", 1, new ValueGetter<HtmlDocument, ScriptValue>() {
            @Override
            public ScriptValue get(HtmlDocument htmlDocument) {
                return DocumentBinding.this.childElementCountOf(htmlDocument);
            }
        }, null);
        // From here on, each MethodInvoker passes the script's argument array unchanged to a
        // helper. No delegate checks the argument count, so the helpers' fixed indexes decide how
        // many arguments are required.
        registry.addMethod("createElement", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateElement(htmlDocument, args);
            }
        });
        registry.addMethod("createElementNS", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateElementNS(htmlDocument, args);
            }
        });
        registry.addMethod("createDocumentFragment", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateDocumentFragment(htmlDocument, args);
            }
        });
        registry.addMethod("createTextNode", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateTextNode(htmlDocument, args);
            }
        });
        registry.addMethod("createComment", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateComment(htmlDocument, args);
            }
        });
        registry.addMethod("createCDATASection", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateCDATASection(htmlDocument, args);
            }
        });
        registry.addMethod("createProcessingInstruction", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateProcessingInstruction(htmlDocument, args);
            }
        });
        registry.addMethod("createAttribute", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateAttribute(htmlDocument, args);
            }
        });
        registry.addMethod("createAttributeNS", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateAttributeNS(htmlDocument, args);
            }
        });
        registry.addMethod("createEntityReference", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateEntityReference(htmlDocument, args);
            }
        });
        registry.addMethod("createDocumentType", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateDocumentType(htmlDocument, args);
            }
        });
        // The three lookup methods from here take a single string argument at index 0 and return
        // whatever collection object the document builds, wrapped for the engine.
        registry.addMethod("getElementsByTagName", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeGetElementsByTagName(htmlDocument, args);
            }
        });
        registry.addMethod("getElementsByTagNameNS", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeGetElementsByTagNameNS(htmlDocument, args);
            }
        });
        registry.addMethod("getElementsByClassName", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeGetElementsByClassName(htmlDocument, args);
            }
        });
        // importNode is the first method here that mixes a direct cast with a Convert2 conversion
        // for its arguments.
        registry.addMethod("importNode", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeImportNode(htmlDocument, args);
            }
        });
        // Registered as a void method: the ValueSetter's accept returns nothing, so the script
        // sees no result from write.
        registry.addVoidMethod("write", new ValueSetter<HtmlDocument, ScriptValue[]>() {
            @Override
            public void accept(HtmlDocument htmlDocument, ScriptValue[] args) {
                DocumentBinding.this.invokeWrite(htmlDocument, args);
            }
        });
        registry.addVoidMethod("writeln", new ValueSetter<HtmlDocument, ScriptValue[]>() {
            @Override
            public void accept(HtmlDocument htmlDocument, ScriptValue[] args) {
                DocumentBinding.this.invokeWriteln(htmlDocument, args);
            }
        });
        // createNodeIterator and createTreeWalker share the same three-argument layout: a node, a
        // long converted through Convert2, and a filter object.
        registry.addMethod("createNodeIterator", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateNodeIterator(htmlDocument, args);
            }
        });
        registry.addMethod("createTreeWalker", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateTreeWalker(htmlDocument, args);
            }
        });
        // The XPath-related methods createExpression, createNSResolver and evaluate pass resolver
        // and node arguments through as cast Java objects without conversion.
        registry.addMethod("createExpression", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateExpression(htmlDocument, args);
            }
        });
        registry.addMethod("createNSResolver", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateNSResolver(htmlDocument, args);
            }
        });
        registry.addMethod("evaluate", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeEvaluate(htmlDocument, args);
            }
        });
        registry.addMethod("createEvent", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeCreateEvent(htmlDocument, args);
            }
        });
        // The selector and id lookups at the end each take one string argument and return a
        // wrapped result, or null.
        registry.addMethod("querySelector", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeQuerySelector(htmlDocument, args);
            }
        });
        registry.addMethod("querySelectorAll", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeQuerySelectorAll(htmlDocument, args);
            }
        });
        registry.addMethod("getElementById", new MethodInvoker<HtmlDocument, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HtmlDocument htmlDocument, ScriptValue[] args) {
                return DocumentBinding.this.invokeGetElementById(htmlDocument, args);
            }
        });
    }

    /**
     * Casts the document's owner document to DOMObject before wrapping; when castAs yields null,
     * the getter returns null to the engine instead of calling DOMObjectWrapper.wrap. Every
     * object-returning helper below uses this same cast, wrap and null-check sequence.
     */
    private ScriptValue ownerDocumentOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getOwnerDocument(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * The implementation object goes through the same cast-and-wrap path; a null from castAs leads
     * to a null return.
     */
    private ScriptValue implementationOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getImplementation(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * The (Object) cast binds the call to a toScriptValue that takes Object, whatever overloads
     * the superclass offers; the String is passed as is, including null.
     */
    private ScriptValue documentUriOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getDocumentURI());
    }

    /**
     * Same Object-typed conversion as documentUriOf, applied to the origin string.
     */
    private ScriptValue originOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getOrigin());
    }

    /**
     * Same Object-typed conversion, applied to the base URI string.
     */
    private ScriptValue baseUriOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getBaseURI());
    }

    /**
     * Returns the document's node name through the same Object-typed toScriptValue call.
     */
    private ScriptValue nodeNameOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getNodeName());
    }

    /**
     * The int node type is boxed by Integer.valueOf, then passed through TypeHelper.box before
     * toScriptValue, so the number reaches the engine through TypeHelper's boxed form and not as a
     * bare Integer.
     */
    private ScriptValue nodeTypeOf(HtmlDocument htmlDocument) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(htmlDocument.getNodeType())));
    }

    /**
     * characterSet, charset and inputEncoding each read a separate HtmlDocument getter; any
     * equality among them depends on HtmlDocument, not on this binding.
     */
    private ScriptValue characterSetOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getCharacterSet());
    }

    /**
     * Reads getCharset, a getter separate from getCharacterSet, and converts its string in the
     * same way.
     */
    private ScriptValue charsetOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getCharset());
    }

    /**
     * Reads getInputEncoding and converts the string through the Object-typed toScriptValue.
     */
    private ScriptValue inputEncodingOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getInputEncoding());
    }

    /**
     * Returns the content type string unchanged, apart from the toScriptValue conversion.
     */
    private ScriptValue contentTypeOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getContentType());
    }

    /**
     * Reports the document's current ready state at the moment of the read; nothing is cached, so
     * repeated reads can differ as the document changes.
     */
    private ScriptValue readyStateOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getReadyState());
    }

    /**
     * Wraps the doctype node, or returns null when castAs yields null, for example when the
     * document has no doctype and the getter returns null.
     */
    private ScriptValue doctypeOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getDoctype(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Wraps the root element, with the same null fallback as every other object-returning helper.
     */
    private ScriptValue documentElementOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getDocumentElement(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * The boolean is boxed twice, first by Boolean.valueOf and then by TypeHelper.box, before
     * conversion. nodeTypeOf and childElementCountOf use the same pattern for ints.
     */
    private ScriptValue xmlStandaloneOf(HtmlDocument htmlDocument) {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(htmlDocument.getXmlStandalone())));
    }

    /**
     * Conversion runs in three steps: toPrimitive reduces the script value to a primitive,
     * Convert2.changeType coerces that primitive to the boolean type, and TypeHelper.unbox plus
     * booleanValue yields the Java boolean. For example, a script assignment of true passes
     * through all three steps unchanged and calls setXmlStandalone(true).
     */
    private void setXmlStandaloneOf(HtmlDocument htmlDocument, ScriptValue scriptValue) {
        htmlDocument.setXmlStandalone(TypeHelper.unbox(Convert2.changeType(scriptValue.toPrimitive(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    /**
     * Read side of xmlVersion; returns the stored string through toScriptValue.
     */
    private ScriptValue xmlVersionOf(HtmlDocument htmlDocument) {
        return toScriptValue((Object) htmlDocument.getXmlVersion());
    }

    /**
     * Uses toPrimitive and Convert2.changeType targeting String, then casts the result to String.
     * Unlike the boolean setters, no unbox step is needed.
     */
    private void setXmlVersionOf(HtmlDocument htmlDocument, ScriptValue scriptValue) {
        htmlDocument.setXmlVersion((String) Convert2.changeType(scriptValue.toPrimitive(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Same double boxing as xmlStandaloneOf, applied to the strict error checking flag.
     */
    private ScriptValue strictErrorCheckingOf(HtmlDocument htmlDocument) {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(htmlDocument.getStrictErrorChecking())));
    }

    /**
     * Same three-step boolean conversion as setXmlStandaloneOf, written to the strict error
     * checking flag.
     */
    private void setStrictErrorCheckingOf(HtmlDocument htmlDocument, ScriptValue scriptValue) {
        htmlDocument.setStrictErrorChecking(TypeHelper.unbox(Convert2.changeType(scriptValue.toPrimitive(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    /**
     * Wraps the document's default view when castAs gives a DOMObject; otherwise the script
     * receives null.
     */
    private ScriptValue defaultViewOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getDefaultView(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Wraps the element-children collection object returned by the document. Because the object is
     * wrapped and not copied, later reads through it depend on that collection's own behaviour.
     */
    private ScriptValue childrenOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getChildren(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * First element child, wrapped, or null when the document has none or the result is not a
     * DOMObject.
     */
    private ScriptValue firstElementChildOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getFirstElementChild(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Last element child, with the same null handling as firstElementChildOf.
     */
    private ScriptValue lastElementChildOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getLastElementChild(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Read from the document itself, so the result reflects whatever HtmlDocument reports for its
     * own previous element sibling; a null from castAs becomes a null return.
     */
    private ScriptValue previousElementSiblingOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getPreviousElementSibling(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Mirror of previousElementSiblingOf for the following element sibling.
     */
    private ScriptValue nextElementSiblingOf(HtmlDocument htmlDocument) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getNextElementSibling(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * The count is an int that goes through the same Integer.valueOf and TypeHelper.box path as
     * nodeTypeOf.
     */
    private ScriptValue childElementCountOf(HtmlDocument htmlDocument) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(htmlDocument.getChildElementCount())));
    }

    /**
     * args[0].toObject() is cast straight to String. A non-String value throws ClassCastException,
     * and a call with no arguments throws ArrayIndexOutOfBoundsException before the document is
     * touched.
     */
    private ScriptValue invokeCreateElement(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createElement((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Passes args[0] and args[1] in that order as the two String parameters of createElementNS. At
     * least two arguments are required, and each must already be a String or null.
     */
    private ScriptValue invokeCreateElementNS(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createElementNS((String) args[0].toObject(), (String) args[1].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Takes no arguments: the args array is ignored, so extra script arguments have no effect.
     */
    private ScriptValue invokeCreateDocumentFragment(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createDocumentFragment(), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Single String argument at index 0, cast directly from toObject(), with no Convert2 coercion,
     * so a number passed from script is not turned into text here.
     */
    private ScriptValue invokeCreateTextNode(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createTextNode((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Same one-String-argument pattern as createTextNode, forwarded to createComment.
     */
    private ScriptValue invokeCreateComment(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createComment((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Same one-String-argument pattern, forwarded to createCDATASection.
     */
    private ScriptValue invokeCreateCDATASection(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createCDATASection((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Two String arguments, index 0 then index 1, both cast directly; fewer than two arguments
     * ends in ArrayIndexOutOfBoundsException.
     */
    private ScriptValue invokeCreateProcessingInstruction(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createProcessingInstruction((String) args[0].toObject(), (String) args[1].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One String argument, forwarded to createAttribute, with the result wrapped or null.
     */
    private ScriptValue invokeCreateAttribute(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createAttribute((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Two String arguments in index order, as in createElementNS.
     */
    private ScriptValue invokeCreateAttributeNS(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createAttributeNS((String) args[0].toObject(), (String) args[1].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One String argument, forwarded to createEntityReference.
     */
    private ScriptValue invokeCreateEntityReference(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createEntityReference((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * The widest string-only call: four arguments, indexes 0 to 3, each cast to String and passed
     * in order, so a call with three arguments fails on args[3].
     */
    private ScriptValue invokeCreateDocumentType(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createDocumentType((String) args[0].toObject(), (String) args[1].toObject(), (String) args[2].toObject(), (String) args[3].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One String argument; the returned collection object is wrapped, not converted into a script
     * array.
     */
    private ScriptValue invokeGetElementsByTagName(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getElementsByTagName((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Two String arguments in index order, forwarded to getElementsByTagNameNS.
     */
    private ScriptValue invokeGetElementsByTagNameNS(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getElementsByTagNameNS((String) args[0].toObject(), (String) args[1].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One String argument, passed as is; any splitting of class names happens inside HtmlDocument.
     */
    private ScriptValue invokeGetElementsByClassName(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getElementsByClassName((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * args[0] must already unwrap to a Node, because it is cast directly. args[1] is coerced
     * through Convert2 to a boolean, so it does not need to be a Boolean. Unlike the property
     * setters, this passes toObject() rather than toPrimitive() to Convert2.changeType.
     */
    private ScriptValue invokeImportNode(HtmlDocument htmlDocument, ScriptValue[] args) {
        Node node = (Node) args[0].toObject();
        boolean booleanValue = TypeHelper.unbox(Convert2.changeType(args[1].toObject(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue();
        DOMObject object = TypeHelper.castAs(htmlDocument.importNode(node, booleanValue), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Builds a String array the same length as args, in the same order, and passes it to write in
     * one call. For example, write("a", "b") yields ["a", "b"], and write() with no arguments
     * passes an empty array. Each element is a direct cast, so non-String arguments throw
     * ClassCastException.
     */
    private void invokeWrite(HtmlDocument htmlDocument, ScriptValue[] args) {
        String[] strArr = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strArr[i - 0] = (String) args[i].toObject();
        }
        htmlDocument.write(strArr);
    }

    /**
     * Same array construction as invokeWrite; the only difference is the final call to writeLn.
     */
    private void invokeWriteln(HtmlDocument htmlDocument, ScriptValue[] args) {
        String[] strArr = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strArr[i - 0] = (String) args[i].toObject();
        }
        htmlDocument.writeLn(strArr);
    }

    /**
     * Three arguments: a Node cast directly from index 0, a long produced from index 1 by Convert2
     * and unbox, and an INodeFilter cast directly from index 2. A script number at index 1 such as
     * 1 is therefore coerced to 1L before the call.
     */
    private ScriptValue invokeCreateNodeIterator(HtmlDocument htmlDocument, ScriptValue[] args) {
        Node node = (Node) args[0].toObject();
        long longValue = TypeHelper.unbox(Convert2.changeType(args[1].toObject(), TypeHelper.typeOf(Long.TYPE)), Long.TYPE).longValue();
        INodeFilter iNodeFilter = (INodeFilter) args[2].toObject();
        DOMObject object = TypeHelper.castAs(htmlDocument.createNodeIterator(node, longValue, iNodeFilter), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Same argument handling as invokeCreateNodeIterator, forwarded to createTreeWalker.
     */
    private ScriptValue invokeCreateTreeWalker(HtmlDocument htmlDocument, ScriptValue[] args) {
        Node node = (Node) args[0].toObject();
        long longValue = TypeHelper.unbox(Convert2.changeType(args[1].toObject(), TypeHelper.typeOf(Long.TYPE)), Long.TYPE).longValue();
        INodeFilter iNodeFilter = (INodeFilter) args[2].toObject();
        DOMObject object = TypeHelper.castAs(htmlDocument.createTreeWalker(node, longValue, iNodeFilter), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Index 0 is cast to String and index 1 to IXPathNSResolver, both without conversion, so the
     * resolver argument must already unwrap to that interface type or null.
     */
    private ScriptValue invokeCreateExpression(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createExpression((String) args[0].toObject(), (IXPathNSResolver) args[1].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Single Node argument at index 0, cast directly, forwarded to createNSResolver.
     */
    private ScriptValue invokeCreateNSResolver(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createNSResolver((Node) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * Requires five arguments. Indexes 0 to 2 are cast to String, Node and IXPathNSResolver. Index
     * 3 is coerced to int through Convert2 and unbox. Index 4 goes through as a plain Object with
     * no cast at all. The evaluate result is wrapped like every other object result, or null.
     */
    private ScriptValue invokeEvaluate(HtmlDocument htmlDocument, ScriptValue[] args) {
        String str = (String) args[0].toObject();
        Node node = (Node) args[1].toObject();
        IXPathNSResolver iXPathNSResolver = (IXPathNSResolver) args[2].toObject();
        int intValue = TypeHelper.unbox(Convert2.changeType(args[3].toObject(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue();
        Object result = args[4].toObject();
        DOMObject object = TypeHelper.castAs(htmlDocument.evaluate(str, node, iXPathNSResolver, intValue, result), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One String argument, forwarded to createEvent; the event object is wrapped for the engine.
     */
    private ScriptValue invokeCreateEvent(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.createEvent((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One selector String; a null from castAs, for example when nothing matches and the document
     * returns null, becomes a null return.
     */
    private ScriptValue invokeQuerySelector(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.querySelector((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One selector String; the result list object is wrapped as a single DOMObject.
     */
    private ScriptValue invokeQuerySelectorAll(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.querySelectorAll((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }

    /**
     * One id String, cast directly; the script receives the wrapped element, or null when castAs
     * yields null.
     */
    private ScriptValue invokeGetElementById(HtmlDocument htmlDocument, ScriptValue[] args) {
        DOMObject object = TypeHelper.castAs(htmlDocument.getElementById((String) args[0].toObject()), DOMObject.class);
        if (object != null) {
            return DOMObjectWrapper.wrap(object, getEngine()).getValue();
        }
        return null;
    }
}
