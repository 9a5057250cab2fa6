/*
 * Reads and writes a separator line's style attributes: width, relative width, colour, line style,
 * adjustment and the distances before and after. The reader constructor sets defaults, copies each
 * of the seven recognised attributes (parsing line style and adjustment to ints) and skips the
 * element's content. writeTo always passes width and rel-width to the writer, and writes the other
 * attributes only when they are set or differ from their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LineSeparator extends ElementBase
{
  private String width;
  private String relWidth;
  private String color;
  private int lineStyle;
  private int adjustment;
  private String distanceBeforeSep;
  private String distanceAfterSep;
  /**
   * Computed once from "left"; adjustment starts at this value, and writeTo omits the attribute
   * while it still holds it.
   */
  public static final int DEFAULT_ADJUSTMENT = AlignmentValue.parse("left");
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("style:width", "style:rel-width", "style:color", "style:line-style", "style:adjustment", "style:distance-before-sep", "style:distance-after-sep");

  public LineSeparator(final XmlReader2 reader)
  {
    this.resetDefaults();
    readAttributes(reader, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (ATTRIBUTE_NAMES.indexOf(name))
        {
          case 0:
            width = value;
            return true;
          case 1:
            relWidth = value;
            return true;
          case 2:
            color = value;
            return true;
          case 3:
            lineStyle = BorderStyles2.parse(value);
            return true;
          case 4:
            adjustment = AlignmentValue.parse(value);
            return true;
          case 5:
            distanceBeforeSep = value;
            return true;
          case 6:
            distanceAfterSep = value;
            return true;
        }
        return false;
      }
    });
    skipElement(reader);
  }

  public LineSeparator()
  {
    this.resetDefaults();
  }

  private void resetDefaults()
  {
    // Zero is the unset line style; writeTo writes style:line-style only for a non-zero value.
    this.lineStyle = 0;
    this.adjustment = DEFAULT_ADJUSTMENT;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    // Unlike the optional attributes below, these two have no null check, so writeMappedAttribute
    // is called for them on every write, whatever their value.
    writer.writeMappedAttribute("style:width", this.width);
    writer.writeMappedAttribute("style:rel-width", this.relWidth);
    if (this.color != null)
      writer.writeMappedAttribute("style:color", this.color);
    if (this.lineStyle != 0)
      writer.writeMappedAttribute("style:line-style", BorderStyles2.format(this.lineStyle));
    if (this.adjustment != DEFAULT_ADJUSTMENT)
      writer.writeMappedAttribute("style:adjustment", AlignmentValue.format(this.adjustment));
    if (this.distanceBeforeSep != null)
      writer.writeMappedAttribute("style:distance-before-sep", this.distanceBeforeSep);
    if (this.distanceAfterSep != null)
      writer.writeMappedAttribute("style:distance-after-sep", this.distanceAfterSep);
    writer.writeEndElement();
  }
}
