/*
 * Turns visited table cells into CSV text on an XmlWriter. A row starts with an empty line buffer.
 * Each cell appends its rendered text, quoted and escaped, followed by the field separator. The
 * row end strips the last separator and writes the line plus the line separator. Region cells skip
 * the buffer and are written at once as a one-field record. Calls must come in row start, cells,
 * row end order.
 */
package com.belvovio.parser.internal.conversion.layout.engine.internal.visitor2;

import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.Context;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.Convert;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.conversion.layout.engine.internal.runtime.StringUtil;
import com.belvovio.parser.internal.conversion.layout.engine.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.conversion.layout.engine.internal.util.ItemList;
import com.belvovio.parser.internal.conversion.layout.engine.internal.util.XmlWriter;

public class CsvVisitor extends BaseVisitor
{
  /**
   * Receives all CSV text; set by initialize or through the "csv" property.
   */
  public XmlWriter output;

  /**
   * Row buffer, reset by visitTableRowStart; until then it is null, and Java string concatenation
   * would prefix a cell with the literal "null".
   */
  public String line;
  /**
   * Shared by every instance; the static block sets CRLF here and a comma in fieldSeparator.
   */
  public static String lineSeparator;
  public static String fieldSeparator;

  // Creates an instance without running initialize.
  public CsvVisitor(Context paramContext)
  {
    super(Context.EMPTY);
  }

  public CsvVisitor(XmlWriter paramXmlWriter)
  {
    super(Context.EMPTY);

    CsvVisitor.initialize(this, paramXmlWriter);
  }

  protected static void initialize(CsvVisitor paramObject, XmlWriter paramXmlWriter)
  {
    // Base state is set up before the writer is attached.
    BaseVisitor.initialize((BaseVisitor)paramObject);

    paramObject.output = paramXmlWriter;
  }

  // Doubles every quote character.
  public static String escapeCsv(String paramString)
  {
    // Splits on each quote and joins the pieces with two quotes, so a"b becomes a""b.
    return ((ItemList)StringUtil.split(paramString, "\"")).join("\"\"");
  }

  @Override
  public void visitRegionStart(TableCell paramTableCell, Object paramObject, boolean paramBoolean)
  {
    // Null-content and image cells produce nothing; any other cell becomes its own record, so text
    // x is written as "x" followed by CRLF.
    if ((paramTableCell.content != null) && (!paramTableCell.isImage()) && (!paramTableCell.isPartOfImage()))
      this.output.append(Convert.toString("\"" + escapeCsv(CellTextRenderer.renderCell(DocumentFormat.CSV, paramTableCell, false)) + "\"" + lineSeparator));
  }

  @Override
  public void visitTableCellStart(TableCell paramTableCell, Object paramObject)
  {
    // A null cell is skipped; cells a and b leave the buffer as "a","b", with a trailing comma.
    if ((paramTableCell != null) && (!paramTableCell.isImage()) && (!paramTableCell.isPartOfImage()))
      this.line += "\"" + escapeCsv(CellTextRenderer.renderCell(DocumentFormat.CSV, paramTableCell, false)) + "\"" + fieldSeparator;
  }

  @Override
  public void visitTableRowStart(TableRow paramTableRow)
  {
    this.line = "";
  }

  @Override
  public void visitTableRowEnd(TableRow paramTableRow)
  {
    // Empty rows write nothing, not even a blank line.
    if (paramTableRow.empty)
      return;

    // Drops the trailing field separator.
    this.line = StringUtil.substring(this.line, 0, Integer.valueOf(this.line.length() - 1));
    // For cells a and b this writes "a","b" and then CRLF.
    this.output.append(Convert.toString(this.line));
    this.output.append(Convert.toString(lineSeparator));
  }

  @Override
  public Object setProperty(String paramString, Object paramObject, boolean paramBoolean)
  {
    if (paramString != null)
    {
      // "line" is stored as text through Convert.toString; "csv" is cast to XmlWriter. Both return
      // the argument, and other names go to the base class.
      switch (paramString)
      {
      case "line":
        this.line = Convert.toString(paramObject);

        return paramObject;

      case "csv":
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
      // Visitor method names return a DynamicMember bound to this instance, so dynamic callers can
      // invoke them.
      switch (paramString)
      {
      case "line":
        return this.line;

      case "csv":
        return this.output;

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
  public void collectPropertyNames(ItemList<String> paramItemList)
  {
    // Only the two data properties are listed; method names are resolved in getProperty.
    paramItemList.add("line");
    paramItemList.add("csv");
    super.collectPropertyNames(paramItemList);
  }

  static
  {
    lineSeparator = "\r\n";

    fieldSeparator = ",";
  }
}
