/*
 * Serializes check box form fields through the FormFieldSerializer hooks. The checked state and
 * the size are written as Value and Size among the common attributes, nothing is added after
 * Origin, and readProperties restores both when present.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class CheckBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode) {
        // Radio button fields are turned away before the CheckBoxField test, which leaves them to
        // another serializer.
        if (apsNode instanceof RadioButtonField)
            return false;
        return apsNode instanceof CheckBoxField;
    }

    @Override
    protected void writeProperties(ContentElement element, SerializationContext context) {
        CheckBoxField field = (CheckBoxField) TypeHelper.cast(element, CheckBoxField.class);
        // The checked flag goes under the generic name Value, which readProperties reads back with
        // readBoolean.
        context.getElementWriter().writeProperty("Value", field.isChecked());
        context.getElementWriter().writeProperty("Size", field.getSize());
    }

    /**
     * Nothing is written after Origin for check boxes.
     */
    @Override
    protected void writeExtras(ContentElement element, SerializationContext context) {
    }

    @Override
    protected void readProperties(ContentElement contentElement, ObjectReader objectReader) {
        CheckBoxField field = (CheckBoxField) TypeHelper.cast(contentElement, CheckBoxField.class);
        boolean isChecked = false;
        boolean[] refIsChecked = {isChecked};
        boolean readBoolean = objectReader.readBoolean("Value", refIsChecked);
        isChecked = refIsChecked[0];
        if (readBoolean) {
            field.setChecked(isChecked);
        }
        float fv = 0.0f;
        float[] refFv = {fv};
        // Size is restored as a float; when it is absent, setSize is not called and the field
        // keeps its default.
        boolean readFloat = objectReader.readFloat("Size", refFv);
        fv = refFv[0];
        if (readFloat) {
            field.setSize(fv);
        }
    }

    @Override
    protected ContentElement createNode() {
        return new CheckBoxField();
    }
}
