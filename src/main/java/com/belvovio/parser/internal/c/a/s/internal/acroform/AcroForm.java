/*
 * Collects a form's widget fields and the fonts they use, then writes the form dictionary followed
 * by each field's own objects. addTextField, addCheckBox and addChoiceField build a widget,
 * register it with its page and store it under its generated name. Widgets call addFont while
 * their constructors build content streams, and again from buildDefaultAppearance while they write
 * themselves. write emits /SigFlags when setSignature has been called, a /Fields array of
 * references and a /DR resource dictionary, and then asks every stored widget to write itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.acroform;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedMap2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontResource;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.TaggedPage;
import com.belvovio.parser.internal.c.a.s.internal.signature.SignatureWidget;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class AcroForm extends PdfObject {
    /**
     * Set only by setSignature; it turns on /SigFlags and adds signatureName to the /Fields array.
     */
    private boolean hasSignature;
    private String signatureName;
    /**
     * Fields are keyed by their generated name, and addField throws before a second field with the
     * same key is stored.
     */
    private final SortedList<String, WidgetAnnotation2> fields = new SortedList<String, WidgetAnnotation2>();
    /**
     * Filled by addFont with set_Item, keyed on the resource name; fields instead go through
     * addItem after an explicit uniqueness check.
     */
    private final SortedList<String, FontResource> fonts = new SortedMap2<>();

    public AcroForm(PdfContext pdfContext) {
        super(pdfContext);
    }

    @Override
    public void write(PdfDictionaryWriter pdfDictionaryWriter) {
        // The form object is closed before the widgets are written, so each widget object follows
        // the form object in the output instead of nesting inside it.
        pdfDictionaryWriter.writeObject(this);
        pdfDictionaryWriter.beginDictionary();
        if (this.hasSignature) {
            // The value 2 is written only after a signature has been set.
            pdfDictionaryWriter.writeNameInt("/SigFlags", 2);
        }
        pdfDictionaryWriter.writeNameValue("/Fields", this.buildFieldsArray());
        this.writeResources(pdfDictionaryWriter, "/DR");
        pdfDictionaryWriter.endDictionary();
        pdfDictionaryWriter.endObject();
        // Widgets are written in the list's key order, the same order buildFieldsArray uses for
        // the /Fields references.
        Iterator<WidgetAnnotation2> iterator = this.fields.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                WidgetAnnotation2 widgetAnnotation2 = iterator.next();
                widgetAnnotation2.write(pdfDictionaryWriter);
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable; every loop in this
            // class follows the same pattern.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes nothing, not even the key, when no font has been added, so callers can invoke it
     * unconditionally. Otherwise it writes the key followed by a dictionary that nests a /Font
     * dictionary; the key is /DR for the form and /Resources for appearance streams.
     */
    public final void writeResources(PdfTokenWriter pdfTokenWriter, String string) {
        if (this.fonts.size() == 0) {
            return;
        }
        pdfTokenWriter.writeString(string);
        pdfTokenWriter.beginDictionary();
        pdfTokenWriter.writeString("/Font");
        pdfTokenWriter.beginDictionary();
        Iterator<FontResource> iterator = this.fonts.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontResource fontResource = iterator.next();
                // Each font is written as its name with a leading slash followed by its reference;
                // for example, a font named F1 gives "/F1" and then its reference.
                pdfTokenWriter.writeNameValue(StringHelper.format("/{0}", new Object[]{fontResource.getName()}), fontResource.getReference());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        pdfTokenWriter.endDictionary();
        pdfTokenWriter.endDictionary();
    }

    public final void addTextField(TextElement textElement, TaggedPage taggedPage) {
        this.addField(new TextField(taggedPage, textElement));
    }

    public final void addCheckBox(StrokedShape strokedShape, TaggedPage taggedPage) {
        this.addField(new CheckBoxField(taggedPage, strokedShape));
    }

    public final void addChoiceField(ListElement2 listElement2, TaggedPage taggedPage) {
        this.addField(new ChoiceField2(taggedPage, listElement2));
    }

    public final void setSignature(SignatureWidget signatureWidget) {
        this.hasSignature = true;
        this.signatureName = signatureWidget.getReference();
    }

    /**
     * The page receives the field before the name check, so the field is already registered on the
     * page when a duplicate name throws ArgumentException.
     */
    private void addField(WidgetAnnotation2 widgetAnnotation2) {
        widgetAnnotation2.getPage().addFormField(widgetAnnotation2);
        if (this.fields.containsKey(widgetAnnotation2.getName())) {
            throw new ArgumentException("Names must be unique.");
        }
        this.fields.addItem(widgetAnnotation2.getName(), widgetAnnotation2);
    }

    /**
     * Builds the /Fields array as text: each field's reference followed by a space, then the
     * signature reference when one is set. Two fields and no signature give "[ " + ref1 + " " +
     * ref2 + " " + " ]".
     */
    private String buildFieldsArray() {
        TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.append("[ ");
        Iterator<WidgetAnnotation2> iterator = this.fields.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                WidgetAnnotation2 widgetAnnotation2 = iterator.next();
                textBuilder2.append(widgetAnnotation2.getReference());
                textBuilder2.append(" ");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (this.hasSignature) {
            textBuilder2.append(this.signatureName);
            textBuilder2.append(" ");
        }
        textBuilder2.append(" ]");
        return textBuilder2.toString();
    }

    /**
     * Registers the series' font with the shared font cache using the context's resource encoding,
     * then stores it under its name for /DR and for appearance /Resources. The returned resource
     * supplies the name used in Tf operators.
     */
    public final FontResource addFont(ChartSeries chartSeries) {
        FontResource fontResource = this.context.getFontCache().addFont(chartSeries, true, this.getContext().getResources().getEncoding());
        this.fonts.set_Item(fontResource.getName(), fontResource);
        return fontResource;
    }
}
