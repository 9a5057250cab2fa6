/*
 * Serializes button form fields by filling the hooks of FormFieldSerializer, which writes the
 * common attributes, calls writeProperties before the CustomDraw and Origin entries, and calls
 * writeExtras last. The button adds a Caption value there, and its Size and DefaultFont
 * afterwards. On read, FormFieldSerializer.readNode gets a blank ButtonField from createNode,
 * applies the common fields, then calls readProperties, which reads all three button values.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ButtonField;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;

public class ButtonSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode) {
        return apsNode instanceof ButtonField;
    }

    @Override
    protected void writeProperties(ContentElement element, SerializationContext context) {
        context.getElementWriter().writeValue("Caption", ((ButtonField) element).getCaption());
    }

    @Override
    protected void writeExtras(ContentElement element, SerializationContext context) {
        ButtonField field = (ButtonField) element;
        // Size is converted with toSize on write and read back through readSize as a SizeF2.
        context.getElementWriter().writeProperty("Size", field.getSize().toSize());
        context.getElementWriter().writeProperty("DefaultFont", field.getDefaultFont());
    }

    @Override
    protected void readProperties(ContentElement element, ObjectReader objectReader) {
        ButtonField field = (ButtonField) TypeHelper.cast(element, ButtonField.class);
        String caption = null;
        String[] refCaption = {caption};
        boolean readCaption = objectReader.readString("Caption", refCaption);
        caption = refCaption[0];
        // Each value is optional: when a read fails the setter is skipped and the field keeps what
        // createNode gave it.
        if (readCaption)
            field.setCaption(caption);

        SizeF2 size = new SizeF2();
        SizeF2[] refSize = {size};
        boolean readSize = objectReader.readSize("Size", refSize);
        // copy the value read back into the local instance
        refSize[0].assign(size);
        if (readSize)
            field.setSize(size.toSize());

        FontMetrics2 defaultFont = null;
        FontMetrics2[] refDefaultFont = {defaultFont};
        boolean readDefaultFont = objectReader.readFont("DefaultFont", refDefaultFont);
        defaultFont = refDefaultFont[0];
        if (readDefaultFont)
            field.setDefaultFont(defaultFont);
    }

    @Override
    protected ContentElement createNode() {
        // Called first by FormFieldSerializer.readNode; the instance returned here is the one
        // every later read fills.
        return new ButtonField();
    }
}
