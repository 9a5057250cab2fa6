package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Ссылка на объект диаграммы.
 */
public final class ChartReference extends ElementBase
{
    /**
     * Значение идентификатора ресурса для ссылки на диаграмму.
     */  
    private String relId;

    /**
     * Все допустимые имена атрибутов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("id");

    /**
     * Разбирает элемент, пропуская все дочерние элементы.
     *
     * @param reader Читает структуру разметки.
     */
    private void parseElement(XmlReader2 reader)
    {
        String name = reader.getName();

        // Attributes are read before the content loop, because readRelId finishes with
        // moveToElement and leaves the reader back on the element node.
        this.readRelId(reader);

        // An empty element has no end tag, so the method returns here to avoid consuming the next
        // sibling's content.
        if (reader.isEmptyElement())
            return;

        reader.read();

        // safeRead is set after reader.skip() has already moved to the next node. It lets the loop
        // continue on that node even when it is not a start element, unless it is an end element.
        boolean safeRead = false;
        while ((safeRead && !reader.isEndElement()) || reader.isStartElement())
        {
            safeRead = false;

            // Конец текущего элемента
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), name))
            {
                break;
            }

            if (reader.getNodeType() == 1)
            {
                // There are no cases, so every child element is skipped no matter what its name
                // is.
                switch (ChartReference.attributeNames.indexOf(reader.getName()))
                {
                }

                reader.skip();
                safeRead = true;
                continue;
            }
        }
    }

    /**
     * Считывает идентификатор отношения для диаграммы.
     *
     * @param reader Читает структуру разметки.
     */
    private void readRelId(XmlReader2 reader)
    {
        while (reader.moveToNextAttribute())
        {
            // Namespace declarations are ignored so that an xmlns:id attribute cannot be taken for
            // the relationship id.
            if ("xmlns".equals(reader.getPrefix()))
                continue;

            switch (ChartReference.attributeNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    // The id is accepted only when it is in the relationships namespace; an
                    // unqualified "id" is ignored.
                    if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships".equals(reader.getNamespaceUri()))
                        this.relId = reader.getValue();

                    continue;
            }
        }

        reader.moveToElement();
    }

    /**
     * Создаёт новый экземпляр класса из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public ChartReference(XmlReader2 reader)
    {
        this.parseElement(reader);
    }

    /**
     * Создаёт пустой экземпляр класса.
     */
    public ChartReference()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        // The "c" prefix and chart namespace are fixed, so the prefix argument passed in is
        // ignored.
        writer.writeStartElement("c", name, "http://schemas.openxmlformats.org/drawingml/2006/chart");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        
        writer.writeMappedAttribute("r:id", this.relId);

        writer.writeEndElement();
    }

    /**
     * Получает идентификатор отношения для диаграммы.
     *
     * @return Значение идентификатора отношения для диаграммы.
     */
    public final String getRelId()
    {
        return this.relId;
    }

    /**
     * Устанавливает идентификатор отношения для диаграммы.
     *
     * @param value Значение идентификатора ресурса для ссылки на диаграмму.
     */
    public final void setRelId(String value)
    {
        this.relId = value;
    }
}
