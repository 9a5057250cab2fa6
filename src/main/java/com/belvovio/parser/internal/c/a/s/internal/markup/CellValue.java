/*
 * Reads and writes a cell value element that carries a value type and a date value. The reader
 * constructor first resets both fields to their defaults, then fills them from the two recognised
 * attributes and skips the element's content. writeTo emits each attribute only when it differs
 * from its default, so a freshly built instance writes an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellValue extends ElementBase
{
  private String valueType;
  private DateTime2 dateValue;
  /**
   * Shared default that writeTo compares against. Instances copy from it rather than pointing at
   * it, so parsing into an instance's dateValue never changes this shared object.
   */
  public static final DateTime2 DEFAULT_DATE_VALUE = DateTime2.MIN_VALUE.copy();
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:value-type", "table:date-value");

  public CellValue(final XmlReader2 reader)
  {
    this.dateValue = new DateTime2();
    this.resetDefaults();
    readAttributes(reader, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (ATTRIBUTE_NAMES.indexOf(name))
        {
          case 0:
            valueType = value;
            return true;
          case 1:
            // The parsed date is copied into the instance's own dateValue object, which
            // resetDefaults filled from the shared default.
            DateTime2.parse(value, InvariantCulture.getCulture(), 16).copyTo(dateValue);
            return true;
        }
        return false;
      }
    });
    skipElement(reader);
  }

  public CellValue()
  {
    this.dateValue = new DateTime2();
    this.resetDefaults();
  }

  private void resetDefaults()
  {
    this.valueType = "date";
    DEFAULT_DATE_VALUE.copyTo(this.dateValue);
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    if (!"date".equals(this.valueType))
      writer.writeMappedAttribute("table:value-type", this.valueType);
    if (DateTime2.notEquals(this.dateValue, DEFAULT_DATE_VALUE))
      writer.writeMappedAttribute("table:date-value", XmlConvert.formatDateTime(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
    writer.writeEndElement();
  }
}
