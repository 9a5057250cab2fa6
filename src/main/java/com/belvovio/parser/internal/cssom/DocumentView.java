/*
 * Gives scripts getComputedStyle(element, pseudo) on a BitmapData2 object. The call forwards the
 * element and the string to BitmapData2, wraps the returned StyleDeclaration in a StyleEntry and
 * returns that entry typed as StringProperties. The StyleEntry is kept in an instance field, so
 * repeated calls through this host that yield the same declaration get back the same wrapper.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.internal.css.BitmapData2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StringProperties;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class DocumentView extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(BitmapData2.class);
    
    /**
     * This field holds one wrapper at a time, shared by every call through this host instance
     * whatever object the call targets; it is replaced and never cleared.
     */
    private StyleEntry cachedStyle;
    
    private static final NameTable methodNames = new NameTable("getComputedStyle");
    
    @Override
    public void execute() {
        this.registerMethod("getComputedStyle");
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        BitmapData2 bitmapData = (BitmapData2)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            if (scriptargs.length != 2)
                throw new ScriptException("invalid arguments count.");
            // Exactly two arguments are required. An unwrapped first argument that is not an
            // XmlElement fails the cast with a ClassCastException, and the second argument is
            // stringified.
            StyleDeclaration style = bitmapData.getComputedStyle((XmlElement)scriptargs[0].unwrapObject(), scriptargs[1].toString());
            // reuse the wrapper while it still holds the same declaration
            if ((this.cachedStyle == null || !(this.cachedStyle == null || this.cachedStyle.getDeclaration() == style)))
                this.cachedStyle = new StyleEntry(style);
            // Trace: a first call builds wrapper A for declaration D, and a second call that
            // returns D reuses A. A call that returns E builds B. A later call that returns D
            // builds a new wrapper, because only the last one is kept.
            return this.wrapTyped(this.cachedStyle, ObjectCasts.typeOf(StringProperties.class));
        default:
            throw new ScriptException("unknown function");
        }
    }
}
