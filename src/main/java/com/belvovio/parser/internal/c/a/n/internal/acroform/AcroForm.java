/*
 * Collects the form's widget annotations and the fonts they use, then writes them as the
 * interactive form dictionary. Each add method wraps a shape in a widget, attaches it to its page
 * and stores it under its name. Widgets add fonts while they build their appearance text, and
 * writeFonts emits that shared list both as this dictionary's /DR entry and as each appearance
 * stream's /Resources. writeTo writes the form object first and then every widget object.
 */
package com.belvovio.parser.internal.c.a.n.internal.acroform;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.fonts.FontResource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.n.internal.content.Circle2;
import com.belvovio.parser.internal.c.a.n.internal.content.TableShape;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.content.TextShape;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.pdf.writer.PageElement;
import com.belvovio.parser.internal.pdf.writer.PageWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;
import com.belvovio.parser.internal.vendor.engine.pdf.system.collections.Generic.SortedList;
import com.belvovio.parser.internal.vendor.engine.pdf.system.exceptions.ArgumentException;

public class AcroForm extends PageElement {
    /**
     * Keyed by widget name; addWidget rejects a name that is already present.
     */
    private final SortedList<String, WidgetAnnotation2> widgets;
    /**
     * Keyed by resource name, so a font whose resource name is already present replaces the
     * earlier entry and is not listed twice.
     */
    private final SortedList<String, FontResource> fonts;

    public AcroForm(PdfContext context) {
        super(context);
        widgets = new SortedList<String, WidgetAnnotation2>();
        fonts = new SortedList<String, FontResource>();
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Fields", buildFieldsArray());
        writeFonts(writer, "/DR");
        writer.endDictionary();
        writer.endObject();
        // Widgets are written after the form object is closed, because each one emits its own
        // object followed by its appearance streams.
        for (WidgetAnnotation2 widget : widgets.getValues()) {
            widget.writeTo(writer);
        }
    }

    /**
     * Writes key << /Font << /name ref ... >> >> with one entry per font, or nothing when no font
     * was added; with one font named F1 the inner dictionary holds only /F1 and its reference.
     */
    public void writeFonts(PdfContentWriter writer, String key) {
        if (fonts.size() == 0) {
            return;
        }
        writer.write(key);
        writer.beginDictionary();
        writer.write("/Font");
        writer.beginDictionary();
        for (FontResource font : fonts.getValues()) {
            writer.writeEntry(StringHelper.format("/{0}", new Object[] { font.getName() }), font.getReference());
        }
        writer.endDictionary();
        writer.endDictionary();
    }

    public void addTextField(TextShape shape, PageWriter page) {
        addWidget(new TextFieldWidget(page, shape));
    }

    public void addCheckBox(Circle2 circle, PageWriter page) {
        addWidget(new CheckBoxWidget(page, circle));
    }

    public void addListBox(TableShape table, PageWriter page) {
        addWidget(new ListBoxWidget(page, table));
    }

    private void addWidget(WidgetAnnotation2 widget) {
        // The widget is attached to its page before the name check runs.
        widget.getPage().addAnnotation(widget);
        if (widgets.containsKey(widget.getName())) {
            throw new ArgumentException("Names must be unique.");
        }
        widgets.addItem(widget.getName(), widget);
    }

    /**
     * Produces the /Fields value as references separated by spaces inside brackets; with no
     * widgets the result is "[  ]".
     */
    private String buildFieldsArray() {
        TextBuffer fieldsArray = new TextBuffer();
        fieldsArray.append("[ ");
        for (WidgetAnnotation2 widget : widgets.getValues()) {
            fieldsArray.append(widget.getReference());
            fieldsArray.append(" ");
        }
        fieldsArray.append(" ]");
        return fieldsArray.toString();
    }

    public FontResource addFont(Font2 font) {
        FontResource result = ownsOutput.getFontManager().createFontResource(font, true, getContext().getSettings().getFontOptions());
        fonts.set_Item(result.getName(), result);
        return result;
    }

}
