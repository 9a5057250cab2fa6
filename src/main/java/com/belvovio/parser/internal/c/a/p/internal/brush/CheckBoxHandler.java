/*
 * Converts check boxes as form fields backed by LabelElement: the selected flag is stored as Value
 * and the weight as Size, with no extra properties, and reading sets each one on a new
 * LabelElement only when it is present.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FormElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RadioButton;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class CheckBoxHandler extends FieldHandler {
    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean accepts(Element2 element) {
        // Radio buttons are rejected even when they are also LabelElement instances, so this
        // converter takes only plain label elements.
        return !TypeHelper.isInstance(element, RadioButton.class) && TypeHelper.isInstance(element, LabelElement.class);
    }

    @Override
    protected void writeProperties(FormElement element, ExportContext ctx) {
        LabelElement e = TypeHelper.cast(element, LabelElement.class);
        ctx.getWriter().writeBoolean("Value", e.isSelected());
        ctx.getWriter().writeFloat("Size", e.getWeight());
    }

    /**
     * Check boxes have nothing beyond the common field data and their two properties.
     */
    @Override
    protected void writeExtras(FormElement element, ExportContext ctx) {

    }

    @Override
    protected void readProperties(FormElement element, PropertyReader reader) {
        LabelElement e = TypeHelper.cast(element, LabelElement.class);
        // The false and zero seeds are never applied when a property is absent, so the element
        // keeps its own defaults.
        boolean[] newValue = {false};
        boolean foundValue = reader.readBoolean("Value", newValue);
        if (foundValue) {
            e.setSelected(newValue[0]);
        }
        float[] newFloatValue = {0f};
        boolean foundSize = reader.readFloat("Size", newFloatValue);
        if (foundSize) {
            e.setWeight(newFloatValue[0]);
        }
    }

    @Override
    protected FormElement createState() {
        return new LabelElement();
    }
}
