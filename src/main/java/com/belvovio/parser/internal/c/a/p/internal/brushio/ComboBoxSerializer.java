/*
 * Serializes combo box form fields through the FormFieldSerializer hooks. The selected index is
 * written as Value among the common attributes. After Origin come the default font, the item
 * strings, the size and one Option element per list option, each holding its flags and, when
 * custom drawing is on, a nested node tree written through writeNodeTree. readProperties restores
 * the selected index, items, size and font, each only when it was read.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.ListOption;

public class ComboBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode) {
        return apsNode instanceof ComboBoxField;
    }

    @Override
    protected void writeProperties(ContentElement element, SerializationContext context) {
        ComboBoxField field = (ComboBoxField) element;
        context.getElementWriter().writeValue("Value", field.getSelectedIndex());
    }

    @Override
    protected void writeExtras(ContentElement element, SerializationContext context) {
        ComboBoxField field = (ComboBoxField) TypeHelper.cast(element, ComboBoxField.class);
        context.getElementWriter().writeProperty("DefaultFont", field.getDefaultFont());

        // The item list is copied into an array sized to its count, so an empty list writes an
        // empty Items array.
        String[] items = new String[field.getItems().size()];
        field.getItems().copyTo(items);
        context.getElementWriter().writeProperty("Items", items);
        context.getElementWriter().writeProperty("Size", field.getSize().toSize());
        for (ListOption option : field.getOptions()) {
            // Every option gets its own Option element, closed by the writeEndElement at the
            // bottom of the loop, so the child entries stay nested inside it.
            context.getElementWriter().openElement("Option");
            // Id is left out when it is null or empty, so readers must treat it as optional.
            if (!StringHelper.isNullOrEmpty(option.getId())) {
                context.getElementWriter().writeValue("Id", option.getId());
            }
            context.getElementWriter().writeProperty("UseCustomDraw", option.isUseCustomDraw());
            context.getElementWriter().writeProperty("Selected", option.isSelected());
            // The CustomDraw element is opened only when the flag is set and a drawing exists; the
            // UseCustomDraw value above is written either way.
            if (option.isUseCustomDraw() && (option.getCustomDraw() != null)) {
                context.getElementWriter().openElement("CustomDraw");
                // writeNodeTree writes the drawing's root through its registered serializer and
                // recurses into its children, each closing its own element.
                writeNodeTree(option.getCustomDraw() instanceof ApsNode ? (ApsNode) option.getCustomDraw() : null, context);
                context.getElementWriter().writeEndElement();
            }
            context.getElementWriter().writeEndElement();
        }
    }

    @Override
    protected void readProperties(ContentElement element, ObjectReader reader) {
        ComboBoxField field = (ComboBoxField) TypeHelper.cast(element, ComboBoxField.class);
        int selectedIndex = 0;
        int[] refSelectedIndex = {selectedIndex};
        boolean readSelectedIndex = reader.readInt("Value", refSelectedIndex);
        selectedIndex = refSelectedIndex[0];
        if (readSelectedIndex)
            field.setSelectedIndex(selectedIndex);

        // The list is filled in place by readStringList, so no one-element wrapper is needed here.
        GenericList<String> items = new GenericList<String>();
        boolean readItems = reader.readStringList("Items", items);
        if (readItems)
            field.setItems(items);

        SizeF2 size = new SizeF2();
        SizeF2[] refSize = {size};
        boolean readSize = reader.readSize("Size", refSize);
        // copy the value read back into the local instance
        refSize[0].assign(size);
        if (readSize)
            field.setSize(size.toSize());

        FontMetrics2 defaultFont = null;
        FontMetrics2[] refDefaultFont = {defaultFont};
        boolean readDefaultFont = reader.readFont("DefaultFont", refDefaultFont);
        defaultFont = refDefaultFont[0];
        if (readDefaultFont)
            field.setDefaultFont(defaultFont);
    }

    @Override
    protected ContentElement createNode() {
        return new ComboBoxField();
    }
}
