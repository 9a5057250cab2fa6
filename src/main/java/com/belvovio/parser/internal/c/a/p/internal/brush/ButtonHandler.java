/*
 * Converts buttons as form fields: on top of the common field properties it writes the caption,
 * then the size and default font as extras, and reads all three back onto a fresh ButtonElement
 * from createState. Each read applies its value only when the property was found, so a missing one
 * leaves the new element's own default in place.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FormElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class ButtonHandler extends FieldHandler {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstance(element, ButtonElement.class);
    }

    @Override
    protected void writeProperties(FormElement element, ExportContext ctx) {
        // A plain cast, so a FormElement that is not a ButtonElement fails here with a
        // ClassCastException.
        String caption = ((ButtonElement) element).getCaption();
        ctx.getWriter().writeString("Caption", caption);
    }

    @Override
    protected void writeExtras(FormElement element, ExportContext ctx) {
        ButtonElement e = (ButtonElement) element;
        ctx.getWriter().writeSize("Size", e.getSize().toSize());
        ctx.getWriter().writeFont("DefaultFont", e.getDefaultFont());
    }

    @Override
    protected void readProperties(FormElement element, PropertyReader reader) {
        ButtonElement e = TypeHelper.cast(element, ButtonElement.class);
        String[] resultString = {null};
        boolean foundCaption = reader.readString("Caption", resultString);
        String caption = resultString[0];
        if (foundCaption) {
            e.setCaption(caption);
        }
        // The reader returns the size through the array slot, which is then copied into size; the
        // copy happens even when Size is absent, but the element only changes when it was found.
        SizeF2 size = new SizeF2();
        SizeF2[] resultSize = {size};
        boolean foundSize = reader.readSize("Size", resultSize);
        resultSize[0].copyTo(size);
        if (foundSize) {
            e.setSize(size.toSize());
        }
        Font2[] resultFont = {null};
        boolean foundFont = reader.readFont("DefaultFont", resultFont);
        Font2 font = resultFont[0];
        if (foundFont) {
            e.setDefaultFont(font);
        }
    }

    @Override
    protected FormElement createState() {
        return new ButtonElement();
    }
}
