/*
 * Models a date/time number style: style-level attributes, optional text properties, an ordered
 * list of date and time parts mixed with literal text, and a list of conditional map entries. The
 * reader constructor sets defaults, parses eleven attributes, then reads children. It wraps each
 * part in a NamedObject tagged with its element name, so parts of different types share one list
 * in document order. writeTo writes attributes only when they are set or non-default, declaring
 * namespace prefixes on demand. It then writes the text properties, then the parts dispatched by
 * their tag, and finally every map entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NumberStyle7 extends ElementBase
{
  private String styleName;
  private String language;
  private String country;
  private String title;
  /**
   * Tri-state flag: -1 means unset and suppresses the attribute, 1 is written as "true", and any
   * other value is written as "false".
   */
  private byte volatileFlag;
  private String transliterationFormat;
  private String transliterationLanguage;
  private String transliterationCountry;
  private int transliterationStyle;
  private boolean automaticOrder;
  private int formatSource;
  private TextProperties textProperties;
  /**
   * Keeps day, month, year and the other parts interleaved with literal text in reading order;
   * each entry's name selects both the element type and the tag that is written.
   */
  private List<NamedObject> elements;
  /**
   * Held apart from elements, so on writing all map entries come after every part, regardless of
   * where they appeared in the input.
   */
  private List<ConditionalStyle> mapElements;
  public static final int DEFAULT_TRANSLITERATION_STYLE = EnumConverter.parse("short");
  public static final int DEFAULT_FORMAT_SOURCE = FixedFormat.parse("fixed");
  /**
   * Indexes 0 to 10 are attribute names read in readAttributes; 11 to 24 are child element names.
   * writeTo reuses 12 to 23 to dispatch stored parts by name.
   */
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "number:automatic-order", "number:format-source", "text-properties", "day", "month", "year", "era", "day-of-week", "week-of-year", "quarter", "hours", "am-pm", "minutes", "seconds", "text", "map");

  public NumberStyle7(final XmlReader2 reader)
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
            styleName = value;
            return true;
          case 1:
            language = value;
            return true;
          case 2:
            country = value;
            return true;
          case 3:
            title = value;
            return true;
          case 4:
            // parseBoolean yields the tri-state byte directly; when the attribute is absent, the
            // field keeps the -1 set by resetDefaults.
            volatileFlag = ElementBase.parseBoolean(value);
            return true;
          case 5:
            transliterationFormat = value;
            return true;
          case 6:
            transliterationLanguage = value;
            return true;
          case 7:
            transliterationCountry = value;
            return true;
          case 8:
            transliterationStyle = EnumConverter.parse(value);
            return true;
          case 9:
            automaticOrder = XmlConvert.toBoolean(value);
            return true;
          case 10:
            formatSource = FixedFormat.parse(value);
            return true;
        }
        return false;
      }
    });
    readChildren(reader, new ElementBase.ElementHandler()
    {
      @Override
      public boolean handle(XmlReader2 child)
      {
        // Known children return true after the switch; any other name reaches default and returns
        // false. Several text-properties children leave only the last one stored.
        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
        {
          case 11:
            textProperties = new TextProperties(reader);
            break;
          case 12:
            DayElement dayElement = new DayElement(reader);
            elements.addItem(new NamedObject("day", dayElement));
            break;
          case 13:
            MonthElement monthElement = new MonthElement(reader);
            elements.addItem(new NamedObject("month", monthElement));
            break;
          case 14:
            YearElement yearElement = new YearElement(reader);
            elements.addItem(new NamedObject("year", yearElement));
            break;
          case 15:
            EraElement eraElement = new EraElement(reader);
            elements.addItem(new NamedObject("era", eraElement));
            break;
          case 16:
            DayOfWeekElement dayOfWeekElement = new DayOfWeekElement(reader);
            elements.addItem(new NamedObject("day-of-week", dayOfWeekElement));
            break;
          case 17:
            WeekOfYearElement weekOfYearElement = new WeekOfYearElement(reader);
            elements.addItem(new NamedObject("week-of-year", weekOfYearElement));
            break;
          case 18:
            QuarterElement quarterElement = new QuarterElement(reader);
            elements.addItem(new NamedObject("quarter", quarterElement));
            break;
          case 19:
            NumberStyleElement4 hours = new NumberStyleElement4(reader);
            elements.addItem(new NamedObject("hours", hours));
            break;
          case 20:
            AmPmElement amPmElement = new AmPmElement(reader);
            elements.addItem(new NamedObject("am-pm", amPmElement));
            break;
          case 21:
            NumberStyleElement minutesElement = new NumberStyleElement(reader);
            elements.addItem(new NamedObject("minutes", minutesElement));
            break;
          case 22:
            NumberFormatElement secondsElement = new NumberFormatElement(reader);
            elements.addItem(new NamedObject("seconds", secondsElement));
            break;
          case 23:
            // Moves the reader from the text element into its content before reading the string,
            // which is stored as a plain String rather than an element object.
            reader.read();
            String text = reader.readString();
            elements.addItem(new NamedObject("text", text));
            break;
          case 24:
            ConditionalStyle conditionalStyle = new ConditionalStyle(reader);
            mapElements.addItem(conditionalStyle);
            break;
          default:
            return false;
        }
        return true;
      }
    });
  }

  public NumberStyle7()
  {
    this.resetDefaults();
  }

  /**
   * Creates fresh lists for each instance, so both constructors start with empty element and map
   * lists that readChildren then appends to.
   */
  private void resetDefaults()
  {
    this.volatileFlag = -1;
    // writeTo compares against the same "1" literal, so the attribute is written only for another
    // value.
    this.transliterationFormat = "1";
    this.transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
    this.automaticOrder = false;
    this.formatSource = DEFAULT_FORMAT_SOURCE;
    this.elements = new List();
    this.mapElements = new List();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    writer.writeMappedAttribute("style:name", this.styleName);
    if (this.language != null)
    {
      // Declares the text namespace under prefix odftext only when the writer has no prefix bound
      // to it yet. The same check repeats before language, country, transliteration format,
      // transliteration language, transliteration country and automatic-order.
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:language", this.language);
    }
    if (this.country != null)
    {
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:country", this.country);
    }
    if (this.title != null)
    {
      // The title attribute checks for the XML Schema namespace instead, and declares it under
      // prefix xs when it is unbound.
      if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
        writer.writeQualifiedAttribute("xmlns", "xs", (String) null, "http://www.w3.org/2001/XMLSchema");
      writer.writeMappedAttribute("number:title", this.title);
    }
    if ((int) this.volatileFlag != -1)
      writer.writeMappedAttribute("style:volatile", (int) this.volatileFlag == 1 ? "true" : "false");
    if (!"1".equals(this.transliterationFormat))
    {
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:transliteration-format", this.transliterationFormat);
    }
    if (this.transliterationLanguage != null)
    {
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:transliteration-language", this.transliterationLanguage);
    }
    if (this.transliterationCountry != null)
    {
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:transliteration-country", this.transliterationCountry);
    }
    // transliterationStyle and formatSource are compared with constants parsed once from "short"
    // and "fixed", which are the same values resetDefaults assigns.
    if (this.transliterationStyle != DEFAULT_TRANSLITERATION_STYLE)
      writer.writeMappedAttribute("number:transliteration-style", EnumConverter.format(this.transliterationStyle));
    // Written only when true, so the value emitted is always "true".
    if (this.automaticOrder)
    {
      if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        writer.writeQualifiedAttribute("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      writer.writeMappedAttribute("number:automatic-order", this.automaticOrder ? "true" : "false");
    }
    if (this.formatSource != DEFAULT_FORMAT_SOURCE)
      writer.writeMappedAttribute("number:format-source", FixedFormat.format(this.formatSource));
    if (this.textProperties != null)
      this.textProperties.writeTo("style", writer, "text-properties");
    // In the finally block, the iterator is disposed when it implements IDisposable, even if a
    // part's writeTo throws.
    Iterator iterator = this.elements.iterator();
    try
    {
      while (iterator.hasNext())
      {
        NamedObject element = (NamedObject) iterator.next();
        // The stored name is looked up again in ATTRIBUTE_NAMES to pick the cast. For example, a
        // part stored as "month" gives index 13, is cast to MonthElement and is written as
        // number:month. Names outside 12 to 23 are skipped.
        switch (ATTRIBUTE_NAMES.indexOf(element.getName()))
        {
          case 12:
            ((DayElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 13:
            ((MonthElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 14:
            ((YearElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 15:
            ((EraElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 16:
            ((DayOfWeekElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 17:
            ((WeekOfYearElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 18:
            ((QuarterElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 19:
            ((NumberStyleElement4) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 20:
            ((AmPmElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 21:
            ((NumberStyleElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 22:
            ((NumberFormatElement) element.getValue()).writeTo("number", writer, element.getName());
            break;
          case 23:
            // Literal text is written through writeElement as a number:text element holding the
            // stored string.
            writeElement("number", writer, "text", (String) element.getValue(), false);
            break;
        }
      }
    }
    finally
    {
      if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
        ((IDisposable) iterator).dispose();
    }
    // Map entries are written after all parts, each as map under the style prefix, with the same
    // disposal rule.
    Iterator mapIterator = this.mapElements.iterator();
    try
    {
      while (mapIterator.hasNext())
        ((ConditionalStyle) mapIterator.next()).writeTo("style", writer, "map");
    }
    finally
    {
      if (ObjectCasts.isInstanceOf(mapIterator, IDisposable.class))
        ((IDisposable) mapIterator).dispose();
    }
    writer.writeEndElement();
  }
}
