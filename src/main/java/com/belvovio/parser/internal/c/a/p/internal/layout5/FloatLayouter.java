/*
 * Lays out a floating container by building its style box when asked and exposing the text box
 * that the base layouter fills.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.blocks.Container;
import com.belvovio.parser.internal.c.a.p.internal.boxes.FloatBox;
import com.belvovio.parser.internal.c.a.p.internal.boxes.FloatStyleBox;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;

public class FloatLayouter extends FloatLayouterBase {
    public FloatLayouter(Container element) {
        super(element);
    }

    public FloatBox getFloatBox() {
        return this.textBox;
    }

    @Override
    protected StyleBase getLine() {
        // The offset amount is narrowed to float. The content styling below runs only when content
        // exists, so a float without content returns the bare box.
        FloatStyleBox floatBox = new FloatStyleBox(((Container) this.macroBlockEncoder).getLayoutMode(), (float) this.macroBlockEncoder.getOffsetSpec().getAmount());
        if (this.getContent() != null) {
            this.applyStyle(floatBox, this.getContent(), this.getBounds());
        }

        return floatBox;
    }

    @Override
    protected int getFloatKind() {
        return 4;
    }
}
