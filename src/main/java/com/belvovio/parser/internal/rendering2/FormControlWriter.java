/*
 * Turns HTML form elements into document content through a DocumentBuilder, reading the name,
 * value, maxlength, disabled and readonly attributes and dispatching on the input type. Checkbox,
 * text, text-area and select output is left to subclass implementations of the abstract write
 * methods. Reset, submit and button inputs become MACROBUTTON fields, and radio inputs become OCX
 * controls with a cached button image. The two cached radio images and the counter used to name
 * radio controls belong to the instance, so they carry over between calls on the same writer.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;

import java.util.ArrayList;

abstract class FormControlWriter
{
    /**
     * The case numbers in writeInput follow the order of these names: 0 checkbox, 1 date, 2 radio,
     * 3 reset, 4 submit, 5 button, 6 hidden.
     */
    private static final NameIndex inputTypes = new NameIndex("checkbox", "date", "radio", "reset", "submit", "button", "hidden");
    private FormattingContext context;
    private DocumentBuilder builder;
    private byte[] checkedBytes;
    private byte[] uncheckedBytes;
    /**
     * Incremented before each radio control is written, so the first one gets the number 1;
     * nothing here resets it.
     */
    private int defaultNameCounter;

    protected FormControlWriter(DocumentBuilder builder, FormattingContext context)
    {
        this.builder = builder;
        this.context = context;
    }

    final void writeInput(HtmlElement3 element, String type)
            throws Exception
    {
        final String name = element.getAttributes().getAttributeValue("name", "");
        final String value = element.getAttributes().getAttributeValue("value", "");
        // A missing maxlength gives 0.
        final int maxLength = element.getAttributes().getIntAttributeValue("maxlength", 0);
        final boolean disabled = element.getAttributes().getAttribute("disabled") != null;
        final boolean readonly = element.getAttributes().getAttribute("readonly") != null;
        // Either disabled or readonly makes the control non-editable; the attributes only need to
        // be present, whatever their value.
        final boolean editable = !disabled && !readonly;

        switch (inputTypes.indexOf(type))
        {
            case 0 :
                writeCheckbox(name, disabled, editable, element.getAttributes().getAttribute("checked") != null);
                return;

            case 1 :
                // Date inputs are written as plain text inputs.
                writeTextInput(name, editable, value, maxLength);
                return;

            case 2 :
                writeRadio(element);
                return;

            case 3 :
                // Applies the context font to the builder font, using the run properties of the
                // current paragraph's first run, before the field is inserted.
                context.applyFont(builder.getFont(), builder.getCurrentParagraph().getRunProperties(0));
                builder.insertField(String.format("MACROBUTTON ResetFormField [%s]", value));
                return;

            case 4 :
            case 5 :
                context.applyFont(builder.getFont(), builder.getCurrentParagraph().getRunProperties(0));
                // For the value "Send" the field code becomes MACROBUTTON DoFieldClick  [Send];
                // submit and button inputs share this output.
                builder.insertField(String.format("MACROBUTTON DoFieldClick  [%s]", value));
                return;

            // Hidden inputs produce no output.
            case 6 :
                return;

            // Every type outside the seven listed names, including text, lands here and is written
            // as a text area with its placeholder.
            default :
                writeTextArea(name, value, editable, maxLength, element.getAttributes().getAttributeValue("placeholder", ""));
                return;
        }
    }

    final void writeSelect(HtmlElement3 element, ArrayList<HtmlOption> options)
            throws Exception
    {
        // Unlike writeInput, a missing name falls back to "dropdown" here.
        final String name = element.getAttributes().getAttributeValue("name", "dropdown");
        final boolean disabled = element.getAttributes().getAttribute("disabled") != null;
        final boolean readonly = element.getAttributes().getAttribute("readonly") != null;
        writeOptions(name, !disabled && !readonly, options);
    }

    protected abstract void writeTextInput(String name, boolean enabled, String value, int maxLength)
            throws Exception;

    protected abstract void writeCheckbox(String name, boolean disabled, boolean editable, boolean checked)
            throws Exception;

    protected abstract void writeTextArea(String name, String text, boolean editable, int size, String placeholder)
            throws Exception;

    protected abstract void writeOptions(String name, boolean editable, Iterable<HtmlOption> options)
            throws Exception;

    protected final DocumentBuilder getBuilder()
    {
        return this.builder;
    }

    protected final FormattingContext getContext()
    {
        return this.context;
    }

    private void writeRadio(HtmlElement3 element)
            throws Exception
    {
        final boolean checked = element.getAttributes().getAttribute("checked") != null;
        // The image bytes come from encodeDocument, so each checked state is rendered at most once
        // per writer.
        final byte[] graphics = encodeDocument(builder.getDocument(), checked);

        final HtmlElement3 input = new HtmlElement3("input");
        input.getAttributes().add(new NameValuePair("type", "radio"));
        // Only these attributes are copied to the rebuilt input; any other attribute of the source
        // element is dropped.
        for (String name : new String[] { "name", "disabled", "checked", "value", "required", "form", "alt" })
        {
            final NameValuePair attribute = element.getAttributes().getAttribute(name);

            if (attribute != null)
            {
                // The checked attribute is rewritten with the value "true" whatever value the
                // source carried; the other attributes are reused as they are.
                input.getAttributes().add("checked".equals(name) ? new NameValuePair("checked", "true") : attribute);
            }
        }

        defaultNameCounter++;

        // The control name is built from the DefOcxName{0} pattern and the counter, and the
        // rebuilt input's HTML travels with it in the OCX control info.
        final OcxControlInfo field = new OcxControlInfo(MessageFormatter.format("DefOcxName{0}", defaultNameCounter), 2, input.toHtml()); 
        builder.insertOcxControl(field, new ByteArrayStream(graphics));
    }

    private byte[] encodeDocument(Document document, boolean checked)
            throws Exception
    {
        // The first document passed for each state decides the cached image, and later calls reuse
        // those bytes even when they are given another document.
        if (checked)
        {
            if (this.checkedBytes == null)
            {
                this.checkedBytes = GeometryUtils.createRadioButtonImage(document, true);
            }
            return this.checkedBytes;
        }
        else
        {
            if (this.uncheckedBytes == null)
            {
                this.uncheckedBytes = GeometryUtils.createRadioButtonImage(document, false);
            }
            return this.uncheckedBytes;
        }
    }
}
