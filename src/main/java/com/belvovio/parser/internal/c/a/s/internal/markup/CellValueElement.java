/*
 * Holds one cell-value element read from XML and writes it back out. initDefaults sets each field
 * to an "absent" marker: NaN for the number, NULL_DATE and NULL_TIME for date and time, -1 for the
 * boolean, 0 for type and display, and null for the strings. The reading constructor routes each
 * attribute through KNOWN_ATTRIBUTES to one field, then gathers the element's text into
 * extraContent and skips child elements. writeElement emits only attributes that differ from their
 * marker, then the gathered text, so a value equal to its marker is dropped on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellValueElement extends ElementBase
{
  private String name;
  private String formula;
  private int valueType;
  /**
   * NaN marks a missing office:value; writeElement uses isNaN because NaN never compares equal to
   * itself.
   */
  private double value;
  private String currency;
  private DateTime2 dateValue;
  private TimeSpan2 timeValue;
  // -1 means unset, otherwise 1 for true
  private byte booleanValue;
  private String stringValue;
  private int display;
  private String dataStyleName;
  private String extraContent;
  /**
   * Marker for "no date"; a parsed date equal to it is treated as absent and is not written back.
   */
  public static final DateTime2 NULL_DATE = DateTime2.MIN_VALUE.copy();

  public static final TimeSpan2 NULL_TIME = TimeSpan2.ZERO.copy();
  /**
   * Positions in this table are the case numbers in the attribute handler below, so reordering
   * entries changes which field each attribute fills.
   */
  private static final NameTable KNOWN_ATTRIBUTES = new NameTable(new String[] { "text:name", "text:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "text:display", "style:data-style-name" });

  public CellValueElement()
  {
    // dateValue and timeValue must exist before initDefaults, which copies the markers into them
    // instead of replacing the references.
    this.dateValue = new DateTime2();

    this.timeValue = new TimeSpan2();

    initDefaults();
  }

  public CellValueElement(final XmlReader2 xmlReader2)
  {
    this.dateValue = new DateTime2();

    this.timeValue = new TimeSpan2();

    initDefaults();
    readAttributes(xmlReader2, new AttributeHandler() {
      @Override
      public boolean handle(final String attributeName, final String attributeValue) {
        // Any name outside the eleven known entries falls through to return false, leaving that
        // attribute unhandled here.
        switch (CellValueElement.KNOWN_ATTRIBUTES.indexOf(attributeName)) {
        case 0:
          CellValueElement.this.name = attributeValue;
          return true;
        case 1:
          CellValueElement.this.formula = attributeValue;
          return true;
        case 2:
          CellValueElement.this.valueType = NumberFormatTypes.parse(attributeValue);
          return true;
        case 3:
          CellValueElement.this.value = ElementBase.parseDouble(attributeValue);
          return true;
        case 4:
          CellValueElement.this.currency = attributeValue;
          return true;
        case 5:
          // The parsed date is copied into the existing dateValue object rather than assigned, the
          // same way initDefaults fills it.
          DateTime2.parse(attributeValue, Cultures.getCulture(), 16).copyTo(CellValueElement.this.dateValue);
          return true;
        case 6:
          ElementBase.parseDuration(attributeValue).copyTo(CellValueElement.this.timeValue);
          return true;
        case 7:
          CellValueElement.this.booleanValue = ElementBase.parseBoolean(attributeValue);
          return true;
        case 8:
          CellValueElement.this.stringValue = attributeValue;
          return true;
        case 9:
          CellValueElement.this.display = DisplayConverter.parse(attributeValue);
          return true;
        case 10:
          CellValueElement.this.dataStyleName = attributeValue;
          return true;
        }
        return false;
      }
    });
    // A self-closing element has no content and no end tag, so the text loop must not run or it
    // would read past this element.
    if (xmlReader2.isEmptyElement()) {
      return;
    }
    final String elementName = xmlReader2.getName();
    // Set to 1 right after skip(), which already leaves the reader on the next node, so the loop
    // uses that node instead of calling read() and losing it. For <c>a<x/>b</c>: "a" is appended,
    // skip moves past <x/> onto "b", "b" is appended without a read, then the end tag breaks the
    // loop, giving "ab".
    int skipped = 0;
    // Collect text content up to the matching end tag; child elements are skipped.
    while ((skipped != 0 && !xmlReader2.isEof()) || xmlReader2.read()) {
      if (xmlReader2.getNodeType() == 15 && StringHelper.areEqual(xmlReader2.getName(), elementName)) {
        break;
      }
      skipped = 0;
      if (xmlReader2.getNodeType() == 1) {
        // The switch has only a default, so every child element is skipped whatever its name.
        switch (KNOWN_ATTRIBUTES.indexOf(xmlReader2.getName())) {
        default:
          xmlReader2.skip();
          skipped = 1;
          continue;
        }

      }

      // Only node types 3, 13 and 14 add their value to extraContent; every other node type is
      // passed over.
      if ((xmlReader2.getNodeType() != 3) && (xmlReader2.getNodeType() != 13) && (xmlReader2.getNodeType() != 14)) {
        continue;
      }
      this.extraContent = StringHelper.concat(this.extraContent, xmlReader2.getValue());
    }
  }

  private void initDefaults() {
    this.valueType = 0;
    // 0.0/0.0 evaluates to NaN, the "no value" marker.
    this.value = (0.0D / 0.0D);
    NULL_DATE.copyTo(this.dateValue);
    NULL_TIME.copyTo(this.timeValue);
    this.booleanValue = -1;
    this.display = 0;
  }

  @Override
  public void writeElement(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName)
  {
    transitionalUriWriter.writeStartElement(prefix, localName, null);
    // Unlike the other attributes, text:name is passed on with no null check.
    transitionalUriWriter.writeMappedAttribute("text:name", this.name);
    if (this.formula != null) {
      transitionalUriWriter.writeMappedAttribute("text:formula", this.formula);
    }
    if (this.valueType != 0) {
      transitionalUriWriter.writeMappedAttribute("office:value-type", NumberFormatTypes.format(this.valueType));
    }
    if (!DoubleHelper.isNaN(this.value)) {
      transitionalUriWriter.writeMappedAttribute("office:value", XmlConvert.formatDouble(this.value));
    }
    if (this.currency != null) {
      transitionalUriWriter.writeMappedAttribute("office:currency", this.currency);
    }
    if (DateTime2.notEquals(this.dateValue, NULL_DATE)) {
      transitionalUriWriter.writeMappedAttribute("office:date-value", XmlConvert.formatDateTime(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
    }

    if (TimeSpan2.notEquals(this.timeValue, NULL_TIME)) {
      transitionalUriWriter.writeMappedAttribute("office:time-value", formatDuration(this.timeValue.copy()));
    }

    if (this.booleanValue != -1) {
      // Only 1 maps to "true"; any other value except -1 is written as "false".
      transitionalUriWriter.writeMappedAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
    }

    if (this.stringValue != null) {
      transitionalUriWriter.writeMappedAttribute("office:string-value", this.stringValue);
    }
    if (this.display != 0) {
      transitionalUriWriter.writeMappedAttribute("text:display", DisplayConverter.format(this.display));
    }
    if (this.dataStyleName != null) {
      transitionalUriWriter.writeMappedAttribute("style:data-style-name", this.dataStyleName);
    }
    if (this.extraContent != null) {
      // The collected text is escaped before it is written, so markup characters it contains stay
      // text in the output.
      transitionalUriWriter.writeString(this.extraContent);
    }
    transitionalUriWriter.writeEndElement();
  }
}
