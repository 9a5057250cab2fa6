/*
 * Handles the TextField annotation type, matching shapes that are Ellipse2 instances and creating
 * a blank Ellipse2 for import. Export writes five scalar attributes and then four nested
 * formatting entries; import reads all nine keys back in one method and applies each value only
 * when the context's read call returns true, so keys absent from the input leave the new object's
 * defaults in place.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Shape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

class TextFieldHandler extends AnnotationHandler {
    @Override
    protected String getTypeName() {
        return "TextField";
    }
    
    @Override
    public boolean accepts(ChildItem properties)
    {
        // Matches on runtime type alone; createProperties returns the same type, so created
        // objects pass this check.
        return TypeUtils.isInstance(properties, Ellipse2.class);
    }

    @Override
    protected void exportAttributes(Shape2 properties, ExportContext context) {
        // These five keys are the ones importAttributes reads back first, under the same names.
        Ellipse2 props = TypeUtils.tryCast(properties, Ellipse2.class);
        context.getWriter().writeBoolean("IsRichText", props.isRichText());
        context.getWriter().writeInt("MaxLength", props.getMaxLength());
        context.getWriter().writeColor("FontColor", props.getFontColor());
        context.getWriter().writeBoolean("IsMultiline", props.isMultiline());
        context.getWriter().writeFloat("LineHeight", props.getLineHeight());
    }

    @Override
    protected void exportFormatting(Shape2 properties, ExportContext context) {
        // Size, Value, PlainText and DefaultFont are nested entries; DefaultFont also carries a
        // ResourceId when the context embeds resources.
        Ellipse2 props = TypeUtils.tryCast(properties, Ellipse2.class);
        context.getWriter().writeSizeObject("Size", props.getSize());
        context.getWriter().writeStringObject("Value", props.getValue());
        context.getWriter().writeStringObject("PlainText", props.getPlainText());
        context.getWriter().writeTextMeasurerObject("DefaultFont", props.getDefaultFont());
    }

    @Override
    protected void importAttributes(Shape2 properties, ImportContext context) {
        Ellipse2 props = TypeUtils.tryCast(properties, Ellipse2.class);
        {
            // Each read uses a one-element array as an out parameter: the reader may fill slot 0
            // and returns a flag, and the setter runs only when the flag is true. For example,
            // when readBoolean returns false for IsRichText, setRichText is never called and the
            // object keeps its current value whatever the slot holds.
            boolean[] isRichText = new boolean[] { false };
            boolean m_isRichText = context.readBoolean("IsRichText", isRichText);
            boolean p_isRichText = isRichText[0];
            if (m_isRichText)
                props.setRichText(p_isRichText);
        }
        {
            int[] maxLength = new int[] { 0 };
            boolean m_maxLength = context.readInt("MaxLength", maxLength);
            int p_maxLength = maxLength[0];
            if (m_maxLength)
                props.setMaxLength(p_maxLength);
        }
        {
            Color2[] fontColor = new Color2[] { null };
            boolean m_fontColor = context.readColor("FontColor", fontColor);
            Color2 p_fontColor = fontColor[0];
            if (m_fontColor)
                props.setFontColor(p_fontColor);
        }
        {
            boolean[] isMultiline = new boolean[] { false };
            boolean m_isMultiline = context.readBoolean("IsMultiline", isMultiline);
            boolean p_isMultiline = isMultiline[0];
            if (m_isMultiline)
                props.setMultiline(p_isMultiline);
        }
        {
            float[] lineHeight = new float[] { 0f };
            boolean m_lineHeight = context.readFloat("LineHeight", lineHeight);
            float p_lineHeight = lineHeight[0];
            if (m_lineHeight)
                props.setLineHeight(p_lineHeight);
        }
        {
            // Unlike the other blocks, the slot starts with a preallocated SizeF2 and
            // size[0].copyTo(value) runs before the flag is checked, so p_size is always that
            // preallocated instance whether or not readSize replaced the slot.
            SizeF2 value = new SizeF2();
            SizeF2[] size = new SizeF2[] { value };
            boolean m_size = context.readSize("Size", size);
            size[0].copyTo(value);
            SizeF2 p_size = value;
            if (m_size)
                props.setSize(p_size);
        }
        {
            String[] valueHolder = new String[] { null };
            boolean m_value = context.readString("Value", valueHolder);
            String p_value = valueHolder[0];
            if (m_value)
                props.setValue(p_value);
        }
        {
            String[] plainText = new String[] { null };
            boolean m_plainText = context.readString("PlainText", plainText);
            String p_plainText = plainText[0];
            if (m_plainText)
                props.setPlainText(p_plainText);
        }
        {
            // DefaultFont comes back through the same flag-and-slot pattern, with the slot
            // starting as null.
            TextMeasurer2[] defaultFont = new TextMeasurer2[] { null };
            boolean m_defaultFont = context.readTextMeasurer("DefaultFont", defaultFont);
            TextMeasurer2 p_defaultFont = defaultFont[0];
            if (m_defaultFont)
                props.setDefaultFont(p_defaultFont);
        }
    }

    @Override
    protected Shape2 createProperties() {
        return new Ellipse2();
    }
}
