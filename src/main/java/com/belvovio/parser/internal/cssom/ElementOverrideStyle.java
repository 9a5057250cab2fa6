/*
 * Adds getOverrideStyle(element, pseudo) to scripts for a GeometryRect object. execute registers
 * the single method. executeScript checks for exactly two arguments, casts the first to
 * XmlElement, stringifies the second and wraps the resulting declaration with the StyleDeclaration
 * binding. getHost names Document as the host type.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.internal.css.Document;
import com.belvovio.parser.internal.c.a.s.internal.css.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ElementOverrideStyle extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(GeometryRect.class);
    
    /**
     * The table has one name, so index 0 is the only valid case.
     */
    private static final NameTable methodNames = new NameTable("getOverrideStyle");
    
    @Override
    public void execute() {
        this.registerMethod("getOverrideStyle");
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        GeometryRect styleEx = (GeometryRect)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            if (scriptargs.length != 2)
                throw new ScriptException("invalid arguments count.");
            // A first argument that does not unwrap to an XmlElement fails the cast. The returned
            // declaration is exposed through the StyleDeclaration binding, which gives scripts the
            // same API as CssStyleDeclaration.
            return this.wrapTyped(styleEx.getOverrideStyle((XmlElement)scriptargs[0].unwrapObject(), scriptargs[1].toString()), ObjectCasts.typeOf(StyleDeclaration.class));
        default:
            throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected RuntimeType getHost() {
        // The host type named here is Document, while createEngine reports GeometryRect.
        return ObjectCasts.typeOf(Document.class);
    }
}
