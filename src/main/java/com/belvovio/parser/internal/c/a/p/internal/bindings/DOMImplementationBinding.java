/*
 * Exposes three document-building calls of an IDOMImplementation to script, registering each under
 * its script name with a MethodInvoker that forwards to a private helper. Each helper reads its
 * arguments by position from the ScriptValue array, casts them to the Java types the
 * implementation expects, and calls it. The result goes back to script wrapped by DOMObjectWrapper
 * under this binding's context, or as Java null when castAs yields no DOMObject.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DocumentType;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.IDOMImplementation;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class DOMImplementationBinding extends ElementBinding2<IDOMImplementation> {
    public DOMImplementationBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "DOMImplementation";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        // Each registration pairs a script name with an anonymous invoker, which receives the
        // bound IDOMImplementation and the raw argument array and returns the helper's result
        // unchanged.
        propertyRegistry.defineMethod("createDocumentType", new MethodInvoker<IDOMImplementation, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IDOMImplementation target, ScriptValue[] parameters) {
                return createDocumentType(target, parameters);
            }
        });

        propertyRegistry.defineMethod("createDocument", new MethodInvoker<IDOMImplementation, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IDOMImplementation target, ScriptValue[] parameters) {
                return createDocument(target, parameters);
            }
        });

        propertyRegistry.defineMethod("createHTMLDocument", new MethodInvoker<IDOMImplementation, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IDOMImplementation target, ScriptValue[] parameters) {
                return createHTMLDocument(target, parameters);
            }
        });
    }

    private ScriptValue createDocumentType(IDOMImplementation domImplementation, ScriptValue[] arguments) {
        // Three string arguments are read at indexes 0 to 2. An array shorter than three throws
        // ArrayIndexOutOfBoundsException, and a non-String value throws ClassCastException, both
        // before the implementation is called.
        DOMObject obj = TypeHelper.castAs(domImplementation.createDocumentType(
            (String) arguments[0].getValue(), (String) arguments[1].getValue(), (String) arguments[2].getValue()), DOMObject.class);
        // When castAs yields null, script receives Java null instead of a wrapped object.
        if (obj != null) {
            return DOMObjectWrapper.wrap(obj, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue createDocument(IDOMImplementation domImplementation, ScriptValue[] arguments) {
        // Unlike the other arguments, the third is cast straight to DocumentType, so its
        // ScriptValue must already hold a DocumentType as its Java value.
        DOMObject obj = TypeHelper.castAs(domImplementation.createDocument(
            (String) arguments[0].getValue(),
            (String) arguments[1].getValue(),
            (DocumentType) arguments[2].getValue()), DOMObject.class);
        if (obj != null) {
            return DOMObjectWrapper.wrap(obj, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue createHTMLDocument(IDOMImplementation domImplementation, ScriptValue[] arguments) {
        // Only the first argument is read; any further entries in the array are ignored.
        DOMObject obj = TypeHelper.castAs(domImplementation.createHTMLDocument(
            (String) arguments[0].getValue()), DOMObject.class);
        if (obj != null) {
            return DOMObjectWrapper.wrap(obj, getContext()).getScriptValue();
        }
        return null;
    }
}
