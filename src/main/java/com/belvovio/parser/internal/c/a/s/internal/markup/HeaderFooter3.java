/*
 * Holds four visibility flags (slide number, header, footer and date) plus an optional extension
 * list, read from and written back to a header/footer element. All flags default to true. The
 * reader constructor overrides them from attributes parsed with XmlConvert.toBoolean, then reads
 * child elements and keeps an extLst child as a ModExtensionList. writeTo writes only the flags
 * that are false, so a default instance writes no flag attributes, and it writes the extension
 * list under prefix "p" when one is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HeaderFooter3 extends ElementBase
{
  private boolean showSlideNumber;
  private boolean showHeader;
  private boolean showFooter;
  private boolean showDate;
  private ModExtensionList extLst;
  /**
   * One table serves both passes: indexes 0 to 3 are attribute names and index 4 is the child
   * element name matched in readChildren.
   */
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("sldNum", "hdr", "ftr", "dt", "extLst");

  public HeaderFooter3(final XmlReader2 reader)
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
            showSlideNumber = XmlConvert.toBoolean(value);
            return true;
          case 1:
            showHeader = XmlConvert.toBoolean(value);
            return true;
          case 2:
            showFooter = XmlConvert.toBoolean(value);
            return true;
          case 3:
            showDate = XmlConvert.toBoolean(value);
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
        // Matches the child by the outer reader's current local name; any child other than extLst
        // makes the handler return false.
        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
        {
          case 4:
            extLst = new ModExtensionList(reader);
            return true;
        }
        return false;
      }
    });
  }

  public HeaderFooter3()
  {
    this.resetDefaults();
  }

  private void resetDefaults()
  {
    this.showSlideNumber = true;
    this.showHeader = true;
    this.showFooter = true;
    this.showDate = true;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    // Reached only when the flag is false, so the written value is always "0"; true is the default
    // and is left implicit.
    if (!this.showSlideNumber)
      writer.writeMappedAttribute("sldNum", this.showSlideNumber ? "1" : "0");
    if (!this.showHeader)
      writer.writeMappedAttribute("hdr", this.showHeader ? "1" : "0");
    if (!this.showFooter)
      writer.writeMappedAttribute("ftr", this.showFooter ? "1" : "0");
    if (!this.showDate)
      writer.writeMappedAttribute("dt", this.showDate ? "1" : "0");
    if (this.extLst != null)
      this.extLst.writeTo("p", writer, "extLst");
    writer.writeEndElement();
  }

  /**
   * The cast requires the holder to be a ModExtensionList; any other ExtensionHolder throws
   * ClassCastException, while null is stored as no extension list.
   */
  public final void setExtLst(ExtensionHolder extensionHolder)
  {
    this.extLst = (ModExtensionList) extensionHolder;
  }

  public final boolean isShowSlideNumber()
  {
    return this.showSlideNumber;
  }

  public final void setShowSlideNumber(boolean showSlideNumber)
  {
    this.showSlideNumber = showSlideNumber;
  }

  public final boolean isShowHeader()
  {
    return this.showHeader;
  }

  public final void setShowHeader(boolean showHeader)
  {
    this.showHeader = showHeader;
  }

  public final boolean isShowFooter()
  {
    return this.showFooter;
  }

  public final void setShowFooter(boolean showFooter)
  {
    this.showFooter = showFooter;
  }

  public final boolean isShowDate()
  {
    return this.showDate;
  }

  public final void setShowDate(boolean showDate)
  {
    this.showDate = showDate;
  }

  public final ExtensionHolder getExtLst()
  {
    return this.extLst;
  }
}
