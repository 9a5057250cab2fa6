package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssSelectorRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyleDeclaration;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 A rule node made of a text and a declaration block.
 */
public class CounterNode extends CounterBase implements CssSelectorRule {

    private ValueBuffer content;
    private CssDeclarationBlock attributes;

    /**
     Creates the node.

     @param context Css context of the engine.
     @param owner   Owner rule of the node.
     */
    public CounterNode(CssContext context, CssRule owner) {
        // The short 1 passed to the base constructor is the rule type this node reports.
        super(context, owner, (short) 1);
        content = new ValueBuffer(this);
        // The declaration block is created with this node as its owner, so edits to it are
        // attributed to this node.
        attributes = new CssFontFaceDeclarations(this);
    }

    /**
     Gets the content buffer.
     */
    public final ValueBuffer getContent() {
        return content;
    }

    /**
     Gets the text of this node in the form "text { declarations }".
     */
    @Override
    public String describe() {
        // The doubled braces are escapes for the format call. Text "p" with declarations "a: b"
        // gives "p { a: b }".
        return StringHelper.format("{0} {{ {1} }}", new Object[]{getText(), getAttributes()});
    }

    @Override
    public void setValue(String value) {
        // Assigning a value replaces the declarations only, and leaves the text buffer unchanged.
        attributes.setCssText(value);
    }

    @Override
    public final String getText() {
        return content.toString();
    }

    @Override
    public final CssStyleDeclaration getAttributes() {
        return attributes;
    }
}
