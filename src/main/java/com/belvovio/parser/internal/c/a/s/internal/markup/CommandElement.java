/*
 * Stands for a command element whose content is not kept: reading skips the whole element, and
 * writing always emits an empty element under the "pc" prefix and a fixed namespace, ignoring the
 * prefix argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CommandElement extends ElementBase {

    public CommandElement(final XmlReader2 reader) {
        skipElement(reader);
    }

    public CommandElement(){}

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement("pc", name, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        writer.writeEndElement();
    }
}
