/*
 * Writes a CSS rule named master-bg whose background-color is the master slide's effective
 * background fill color, formatted by ColorFormatter and emitted by reset with CRLF line breaks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;

class MasterBackgroundCssWriter extends TemplateWriter<MasterSlide>
{
    public MasterBackgroundCssWriter(TemplateContext<MasterSlide> templateContext, TextWriter writer)
    {
        super(templateContext, writer);
    }

    @Override
    public void reset()
    {
        String color = ColorFormatter.format(((ColorSource) getContext().getObject().getBackground().getEffective().getFillFormat()).hasFontSchemeChanged().getColor());
        writeLine("\r\n\r\n.master-bg {\r\n    background-color: ");
        writeString(color);
        writeLine(";\r\n}");
    }
}
