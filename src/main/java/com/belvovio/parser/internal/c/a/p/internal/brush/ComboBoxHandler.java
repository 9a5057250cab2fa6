/*
 * Converts combo boxes as form fields backed by TextBlock: the depth is written as Value, and the
 * extras carry the font, the lines as an Items string array, the size, and one Option child per
 * entry of getItems. Reading restores Value, Items, Size and DefaultFont onto a new TextBlock.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ComboBoxOption;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FormElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.Iterator;

public class ComboBoxHandler extends FieldHandler {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstance(element, TextBlock.class);
    }

    @Override
    protected void writeProperties(FormElement element, ExportContext ctx) {
        ctx.getWriter().writeInt("Value", ((TextBlock) element).getDepth());

    }

    @Override
    protected void writeExtras(FormElement element, ExportContext ctx) {
        TextBlock block = TypeHelper.cast(element, TextBlock.class);
        ctx.getWriter().writeFont("DefaultFont", block.getFont());
        // The array is sized from the line count so copyTo fills it exactly; for three lines,
        // Items is written as a three-element array.
        String items[] = new String[block.getLines().size()];
        block.getLines().copyTo(items);
        ctx.getWriter().writeStringArray("Items", items);
        ctx.getWriter().writeSize("Size", block.getSize().toSize());
        Iterator iterator = block.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ComboBoxOption item = (ComboBoxOption) iterator.next();
                // Each option gets its own Option element, which the endElement after its
                // properties closes.
                ctx.getWriter().startElement("Option");
                // Id is left out for null or empty ids, while both flags are always written.
                if (!StringHelper.isNullOrEmpty(item.getId())) {
                    ctx.getWriter().writeString("Id", item.getId());
                }
                ctx.getWriter().writeBoolean("UseCustomDraw", item.isUseCustomDraw());
                ctx.getWriter().writeBoolean("Selected", item.isSelected());
                // CustomDraw is nested only when the flag is set and a drawing exists, so a set
                // flag with no drawing writes just the flag.
                if (item.isUseCustomDraw() && item.getCustomDraw() != null) {
                    ctx.getWriter().startElement("CustomDraw");
                    // Uses FieldHandler.writeNode, which writes the drawing's whole subtree
                    // through the context's converters.
                    writeNode(TypeHelper.cast(item.getCustomDraw(), Element2.class), ctx);
                    ctx.getWriter().endElement();
                }
                ctx.getWriter().endElement();
            }
        } finally {
            // The iterator is disposed in the finally block even when writing an option throws,
            // but only if it implements Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    @Override
    protected void readProperties(FormElement element, PropertyReader reader) {
        TextBlock block = TypeHelper.cast(element, TextBlock.class);
        int[] tmp_int = {0};
        boolean foundValue = reader.readInt("Value", tmp_int);
        if (foundValue) {
            block.setDepth(tmp_int[0]);
        }

        GenericList[] tmp_genericlist_string = {null};
        // The list read back replaces the block's lines as a whole rather than being merged with
        // them.
        boolean foundItems = reader.readList("Items", tmp_genericlist_string);
        if (foundItems) {
            block.setLines(tmp_genericlist_string[0]);
        }
        SizeF2 tmp_sizef2 = new SizeF2();
        SizeF2[] resultSizeF2 = {tmp_sizef2};
        boolean foundSize = reader.readSize("Size", resultSizeF2);
        resultSizeF2[0].copyTo(tmp_sizef2);
        if (foundSize) {
            block.setSize(tmp_sizef2.toSize());
        }
        Font2[] tmp_font = {null};
        boolean foundFont = reader.readFont("DefaultFont", tmp_font);
        if (foundFont) {
            block.setFont(tmp_font[0]);
        }
    }

    @Override
    protected FormElement createState() {
        return new TextBlock();
    }
}
