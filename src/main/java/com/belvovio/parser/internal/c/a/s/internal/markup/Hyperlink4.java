/*
 * Keeps a hyperlink's cell reference, relationship id, location, tooltip and display text as
 * strings. The reading constructor maps each known attribute to its field and then skips the
 * element. writeElement always writes ref, and writes each other attribute only when it is
 * non-null. Before r:id it declares the "r" prefix for the relationships namespace if the writer
 * has no prefix bound to that namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Гиперссылка.
 */
public class Hyperlink4 extends ElementBase
{
    /**
     * Ссылка на ячейку или диапазон.
     */
    private String ref;
    /**
     * Значение идентификатора отношения гиперссылки.
     */
    private String relId;
    /**
     * Значение расположения.
     */
    private String location;
    /**
     * Значение всплывающей подсказки.
     */
    private String tooltip;
    /**
     * Отображаемое значение ссылки.
     */
    private String display;
    
    /**
     * Все допустимые имена атрибутов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("ref", "r:id", "location", "tooltip", "display");

    /**
     * Создаёт новый объект из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public Hyperlink4(XmlReader2 reader)
    {
        this.readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The indices follow the table order: 0 ref, 1 r:id, 2 location, 3 tooltip, 4
                // display. A name not in the table returns false.
                switch (Hyperlink4.attributeNames.indexOf(name))
                {
                    case 0:
                        ref = value;
                        return true;
                    case 1:
                        relId = value;
                        return true;
                    case 2:
                        location = value;
                        return true;
                    case 3:
                        tooltip = value;
                        return true;
                    case 4:
                        display = value;
                        return true;
                }

                return false;
            }
        });

        // Runs after the attributes so the rest of the element is passed over and none of its
        // content is kept.
        this.skipElement(reader);
    }

    /**
     * Создаёт новый экземпляр класса.
     */
    public Hyperlink4()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

		// Unlike the attributes below, ref is written without a null check.
		writer.writeMappedAttribute ("ref", ref);

		if (relId != null)
   		{
   			// The namespace declaration is added only when no prefix is already bound to the
   			// relationships namespace, so an ancestor's binding is not repeated. It comes before
   			// r:id because that attribute relies on the "r" prefix.
   			if (writer.lookupPrefix ("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
   				writer.writeQualifiedAttribute ("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

   			writer.writeMappedAttribute ("r:id", relId);
   		}

		// Optional attributes that were absent when read stay null and are therefore left out
		// again when written.
		if (location != null)
			writer.writeMappedAttribute ("location", location);

		if (tooltip != null)
			writer.writeMappedAttribute ("tooltip", tooltip);

		if (display != null)
			writer.writeMappedAttribute ("display", display);

		writer.writeEndElement ();
    }
}
