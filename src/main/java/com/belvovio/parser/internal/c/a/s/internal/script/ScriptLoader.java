package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteTransform;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ScriptParser;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Defines a single named value in the script context and can then run script source against it.
 * execute converts the given value by its runtime type, or creates an empty script object when
 * there is none, and defines it under the loader's name. If source text is present, it then parses
 * the source and walks the program with a ScriptTreeWalker bound to that object.
 */
public class ScriptLoader extends ScriptBinding {
    private Object value;
    private String name;
    private String source;

    public ScriptLoader(String name) {
        this.name = name;
    }

    public ScriptLoader(String name, Object value) {
        this(name);
        this.value = value;
    }

    protected final void setResult(ScriptValue result) {
        this.getScriptBinding().define(this.getName(), result);
    }

    @Override
    public void execute() {
        ScriptValue result;
        if (this.value != null) {
            result = this.getScriptBinding().getType(ObjectUtils.getType(this.value)).toScriptValue(this.value);
        } else {
            result = this.getScriptBinding().getObjects().createObject();
        }

        // The value is defined before the script runs, so a failed parse or walk still leaves it
        // defined.
        this.setResult(result);
        if (!StringHelper.isNullOrEmpty(this.source)) {
            try {
                ByteTransform program = ScriptParser.parse(this.source);
                if (program != null) {
                    // The result is cast to ByteCodec. A value of another type throws a
                    // ClassCastException, which the catch below also absorbs.
                    program.accept(new ScriptTreeWalker((ByteCodec)result, this.getScriptBinding()));
                }
            } catch (RuntimeException e) {
                // script errors are ignored
            }
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
