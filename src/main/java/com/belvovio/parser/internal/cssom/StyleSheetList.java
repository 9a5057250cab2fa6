/*
 * Exposes a Document's style sheets to scripts as the read-only property stylesheets. Reading it
 * arrives in executeScript as get_stylesheets, which calls getStyleSheets and wraps the result
 * typed as StyleSheet.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.internal.css.Document;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class StyleSheetList extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(Document.class);
    
    /**
     * The table has only a getter, so the property cannot be assigned from scripts.
     */
    private static final NameTable methodNames = new NameTable("get_stylesheets");
    
    @Override
    public void execute() {
        // The value 1 matches the other read-only properties.
        this.setIntProperty("stylesheets", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        Document document = (Document)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            // No argument check is needed, since this is a property read with nothing to convert.
            return this.wrapTyped(document.getStyleSheets(), ObjectCasts.typeOf(StyleSheet.class));
        default:
            throw new ScriptException("unknown function");
        }
    }
}
