/*
 * Turns a complex field element into field nodes. It reads the "instr" instruction, then appends a
 * field start, a run holding the instruction text and a separator. ContentWriter2 then writes the
 * result content, and a field end closes the field. The field type comes from the first word of
 * the instruction.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Осуществляет запись содержимого сложного поля.
 */
final class ComplexFieldWriter
{
    /** Записывает содержимое. */
    private ContentWriter2 contentWriter;

    /**
     * Инициализирует новый экземпляр класса {@link ComplexFieldWriter}.
     * @param contentWriter Записывает содержимое.
     */
    ComplexFieldWriter(ContentWriter2 contentWriter)
    {
        this.contentWriter = contentWriter;
    }

    /**
     * Записывает содержимое сложного поля.
     * @param context Контекст, необходимый для создания экземпляра документа.
     * @param attributes Свойства.
     */
    final void writeField(ElementContext context, RunAttributes attributes) throws Exception
    {
        XmlAttributeReader reader = context.getReader();
        DocumentBase document = context.getDocument();
        String instruction;
        // The instruction is trimmed and split on spaces only to look up the type. For example, "
        // PAGE \* MERGEFORMAT" gives args[0] "PAGE", while the run keeps the untrimmed text.
        String[] args = MessageFormatter.split(MessageFormatter.trim((instruction = reader.getAttribute("instr", "")), ' '), ' ');
        int fieldType = FieldTypeNames.getFieldType(args[0]);
        FieldStart start = new FieldStart(document, new RunAttributes(), fieldType);
        context.appendChild(start);
        context.appendChild(new Run(document, instruction));
        context.appendChild(new FieldSeparator(document, new RunAttributes(), fieldType));
        // The lock flag is read with onOff parsing. A missing attribute means unlocked, and any
        // text other than on/off/1/0/true/false/t/f throws IllegalStateException.
        start.isLocked(XmlAttributeReader.parseOnOff(reader.getAttribute("fldLock", "off")));
        this.contentWriter.copyWith(context, attributes);
        BreakNode breakNode;
        RunAttributes endAttributes;
        // If the last child written is a BreakNode with non-empty run properties, the field end
        // gets a deep clone of them, so it does not share the break's object. Otherwise the field
        // end gets empty attributes.
        if ((breakNode = NodeUtils.safeCast(context.getCurrentParent().getLastChild(), BreakNode.class)) != null && !breakNode.getRunPr_IInline().isEmpty())
            endAttributes = (RunAttributes)breakNode.getRunPr_IInline().deepClone();
        else
            endAttributes = new RunAttributes();
        context.appendChild(new FieldEnd(document, endAttributes, fieldType, /*hasSeparator:*/true));
    }
}
