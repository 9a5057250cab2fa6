/*
 * Builds one text token from the format record of the context's locale. A found record yields a
 * finished TextLine showing its pattern; otherwise a LazyTextElement for the locale is sized like
 * the text "MMM" and left unfinished.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.layout5.FormatRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LazyTextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.elements.ElementInfo;

public class MonthFormatBuilder extends AbstractTextLayout {
    public MonthFormatBuilder(ElementInfo context) {
        super(context);
    }

    @Override
    public LayoutElement createToken(LayoutContext state) {
        // The state argument is ignored; the token is also kept in the inherited element field.
        element = buildToken();
        return element;
    }

    private LayoutElement buildToken() {
        FormatRecord info = getFormats().lookup(context.getLocale());
        TextLine result = null;
        int size = getSpacing();
        String format = null;
        if (info != null) {
            result = new TextLine();
            format = info.getPattern();
            int k = measureText(format);
            result.setFontSize(size);
            result.setText(format, 0, size);
            result.setWidth(k);
            // finished tells callers whether the text is final; the lazy branch sets it to false
            // because no text is set there.
            finished = true;
        } else {
            // The lazy element gets only a font size and a width measured on "MMM".
            result = new LazyTextElement(context.getLocale(), metrics);
            format = "MMM";
            int k = measureText(format);
            result.setFontSize(size);
            result.setWidth(k);
            finished = false;
        }
        // Both branches pass through applyLine before the token is returned.
        applyLine(result);
        return result;
    }
}
