/*
 * Reads a comment's author and date from an element's attributes and writes them back out. The
 * reading constructor first resets the date to DateTime2.MIN_VALUE, then stores the author string
 * and parses the date, then skips the rest of the element. writeElement always emits both
 * attributes, formatting the date with seven fractional digits and a zone designator.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Дата и автор комментария.
 */
public class CommentStamp extends ElementBase
{
    /**
     * Значение автора комментария.
     */
    private String author;
    /**
     * Значение даты.
     */
    private DateTime2 date = new DateTime2();

    /**
     * Все допустимые имена атрибутов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("w_Author", "w_Date");

    /**
     * Создаёт новый объект из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public CommentStamp(XmlReader2 reader)
    {
        // Defaults must be applied before the attributes are read, so that an element without a
        // date attribute leaves the date at DateTime2.MIN_VALUE.
        this.setDefaults();

        this.readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The table holds "w_Author" at index 0 and "w_Date" at index 1; any other name
                // falls through and returns false.
                switch (CommentStamp.attributeNames.indexOf(name))
                {
                    case 0:
                        CommentStamp.this.author = value;
                        return true;
                    case 1: 
                        // The parsed value is copied into the existing date object instead of
                        // replacing the field, so the instance created at construction is kept;
                        // the invariant culture makes parsing independent of the default locale.
                        DateTime2.parse(value, InvariantCulture.getInstance(),  16).copyTo(CommentStamp.this.date); 
                        return true;
                }

                return false;
            }
        });

        this.skipElement(reader);
    }

    /**
     * Создаёт новый экземпляр класса.
     */
    public CommentStamp()
    {
        this.setDefaults();
    }

    /**
     * Установка значений по-умолчанию.
     */
    private void setDefaults()
    {
        // Copies the minimum value into the existing date object in place.
        DateTime2.MIN_VALUE.copyTo(date);
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        writer.writeMappedAttribute("w:author", this.author);
        // The date is written even when it still holds the minimum value from setDefaults.
        writer.writeMappedAttribute("w:date", XmlConvert.toStringDateTime(date.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        writer.writeEndElement();
    }
}
