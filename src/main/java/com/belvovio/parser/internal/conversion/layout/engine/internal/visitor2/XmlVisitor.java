/*
 * Writes an XML Spreadsheet 2003 workbook. startDocument emits the prolog, the namespaces and two
 * styles, and endDocument closes the Workbook element. Each page becomes a Worksheet holding a
 * Table whose column widths are scaled by pixelCoeff, and rows and cells become Row and Cell
 * elements. The expected order is startDocument, then visitPageStart, rows and visitPageEnd for
 * each page, then endDocument. A region cell is wrapped in a Row of its own. The writer and the
 * scale factor can be read or replaced through the "XML" and "pixCoeff" properties.
 */
package com.belvovio.parser.internal.conversion.layout.engine.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.Context;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.Convert;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.conversion.layout.engine.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.conversion.layout.engine.internal.util.ItemList;
import com.belvovio.parser.internal.conversion.layout.engine.internal.util.XmlWriter;

public class XmlVisitor extends BaseVisitor
{
  /**
   * Receives all workbook text; set by initialize or through the "XML" property.
   */
  public XmlWriter output;

  /**
   * Multiplier from layout column width to the ss:Width value.
   */
  public double pixelCoeff;

  // Creates an instance without running initialize.
  public XmlVisitor(Context context)
  {
    super(Context.EMPTY);
  }

  public XmlVisitor(XmlWriter paramXmlWriter)
  {
    super(Context.EMPTY);

    XmlVisitor.initialize(this, paramXmlWriter);
  }

  protected static void initialize(XmlVisitor paramObject, XmlWriter paramXmlWriter)
  {
    // Default scale; an instance built with the Context constructor skips this and keeps Java's
    // default of 0.0.
    paramObject.pixelCoeff = 1.05D;
    BaseVisitor.initialize((BaseVisitor)paramObject);

    paramObject.output = paramXmlWriter;
  }

  @Override
  public void startDocument(StyleSheet paramStyleSheet, boolean paramBoolean)
  {
    // The processing instruction marks the file as a spreadsheet workbook, and the ss and x
    // prefixes declared on Workbook are used by the attributes below.
    this.output.append(Convert.toString("<?xml version=\"1.0\"?>\r\n"));
    this.output.append(Convert.toString("<?mso-application progid=\"Excel.Sheet\"?>\r\n"));
    this.output.append(Convert.toString("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:h=\"http://www.w3.org/TR/REC-html40\">\r\n"));
    this.output.append(Convert.toString("<Styles>\r\n"));
    // Default gives every cell top vertical alignment; the "wrap" style below adds text wrapping
    // and is used by visitTableCellStart.
    this.output.append(Convert.toString("  <Style ss:ID=\"Default\" ss:Name=\"Normal\">\r\n"));
    this.output.append(Convert.toString("    <Alignment ss:Vertical=\"Top\"/><Borders/>\r\n"));
    this.output.append(Convert.toString("    <Font ss:FontName=\"Calibri\" x:Family=\"Swiss\" ss:Size =\"11\" ss:Color =\"#000000\"/>\r\n"));
    this.output.append(Convert.toString("    <Interior/>\r\n    <NumberFormat/>\r\n    <Protection/>\r\n"));
    this.output.append(Convert.toString("  </Style>\r\n"));
    this.output.append(Convert.toString("  <Style ss:ID=\"wrap\">\r\n"));
    this.output.append(Convert.toString("    <Alignment ss:Vertical=\"Top\" ss:WrapText=\"1\"/>\r\n"));
    this.output.append(Convert.toString("  </Style>\r\n"));
    this.output.append(Convert.toString("</Styles>\r\n"));
  }

  @Override
  public void endDocument(StyleSheet paramStyleSheet)
  {
    // Closes the Workbook opened in startDocument, with no trailing line break.
    this.output.append(Convert.toString("</Workbook>"));
  }

  @Override
  public void visitPageStart(ColumnBlock paramColumnBlock)
  {
    this.output.append(Convert.toString("<Worksheet ss:Name=\""));
    this.output.append(Convert.toString(paramColumnBlock.getName()));
    this.output.append(Convert.toString("\">\r\n<Table>\r\n"));

    // With no columns, no Column elements are written and the Table stays open for rows.
    if (paramColumnBlock.columns.size <= 0)
      return;

    int i = 0;

    for (int j = paramColumnBlock.columns.size; i < j; ++i)
      this.output.append(Convert.toString("  <Column ss:AutoFitWidth=\"0\" ss:Width=\"" + (int)Math.ceil(paramColumnBlock.columns.get(i).width * this.pixelCoeff) + "\"/>\r\n"));
  }

  @Override
  public void visitPageEnd(PageContainer paramPageContainer)
  {
    // Closes the Table and Worksheet opened in visitPageStart.
    this.output.append(Convert.toString("</Table>\r\n</Worksheet>\r\n"));
  }

  @Override
  public void visitRegionStart(TableCell paramTableCell, Object paramObject, boolean paramBoolean)
  {
    // A cell without content produces no Row at all.
    if (paramTableCell.content == null)
      return;

    visitTableRowStart(paramTableCell.getParentRow());

    // When the flag is set, the first entry of the parent row's getLastColumn() list is written
    // before the region cell, in the same Row.
    if (paramBoolean)
      visitTableCellStart((TableCell)paramTableCell.getParentRow().getLastColumn().get(0), paramObject);

    visitTableCellStart(paramTableCell, paramObject);
    visitTableRowEnd(paramTableCell.getParentRow());
  }

  @Override
  public void visitTableCellStart(TableCell paramTableCell, Object paramObject)
  {
    String str = "";

    // Only text with more than one line gets the wrap style; null or single-line text keeps the
    // default style.
    if ((paramTableCell.textLines != null) && (paramTableCell.textLines.size > 1))
      str = " ss:StyleID=\"wrap\"";

    // The Data type comes from getType, and the text is rendered for the XMLSpreadSheet2003
    // format.
    this.output.append(Convert.toString("  <Cell" + str + "><Data ss:Type=\"" + paramTableCell.getType() + "\">" + CellTextRenderer.renderCell(DocumentFormat.XMLSpreadSheet2003, paramTableCell, false) + "</Data></Cell>\r\n"));
  }

  @Override
  public void visitTableRowStart(TableRow paramTableRow)
  {
    this.output.append(Convert.toString(" <Row>\r\n"));
  }

  @Override
  public void visitTableRowEnd(TableRow paramTableRow)
  {
    this.output.append(Convert.toString("</Row>\r\n"));
  }

  @Override
  public double setDoubleProperty(String paramString, double paramDouble, boolean paramBoolean)
  {
    // Only "pixCoeff" is handled here; the assignment expression returns the new value.
    if (paramString != null)
    {
      switch (paramString)
      {
      case "pixCoeff":
        return this.pixelCoeff = paramDouble;
      }
    }

    return super.setDoubleProperty(paramString, paramDouble, paramBoolean);
  }

  @Override
  public Object setProperty(String paramString, Object paramObject, boolean paramBoolean)
  {
    if (paramString != null)
    {
      switch (paramString)
      {
      case "pixCoeff":
        this.pixelCoeff = Convert.toDouble(paramObject);

        return paramObject;

      case "XML":
        this.output = ((XmlWriter)paramObject);

        return paramObject;
      }
    }

    return super.setProperty(paramString, paramObject, paramBoolean);
  }

  @Override
  public Object getProperty(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    if (paramString != null)
    {
      // "pixCoeff" is returned boxed; method names return a DynamicMember bound to this instance.
      switch (paramString)
      {
      case "pixCoeff":
        return this.pixelCoeff;
      case "XML":
        return this.output;

      case "startDocument":
        return new DynamicMember(this, "startDocument");
      case "endDocument":
        return new DynamicMember(this, "endDocument");
      case "visitPageStart":
        return new DynamicMember(this, "visitPageStart");
      case "visitPageEnd":
        return new DynamicMember(this, "visitPageEnd");
      case "visitRegionStart":
        return new DynamicMember(this, "visitRegionStart");
      case "visitTableRowStart":
        return new DynamicMember(this, "visitTableRowStart");
      case "visitTableRowEnd":
        return new DynamicMember(this, "visitTableRowEnd");
      case "visitTableCellStart":
        return new DynamicMember(this, "visitTableCellStart");
      }
    }

    return super.getProperty(paramString, paramBoolean1, paramBoolean2, paramBoolean3);
  }

  @Override
  public double getDoubleProperty(String paramString, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramString != null)
    {
      switch (paramString)
      {
      case "pixCoeff":
        return this.pixelCoeff;
      }
    }

    return super.getDoubleProperty(paramString, paramBoolean1, paramBoolean2);
  }

  @Override
  public void collectPropertyNames(ItemList<String> paramItemList)
  {
    // Only the data properties are listed; method names are resolved in getProperty.
    paramItemList.add("pixCoeff");
    paramItemList.add("XML");
    super.collectPropertyNames(paramItemList);
  }
}
