/*
 * Links a pivot table to its worksheet's tab id and its name, and holds the resolved PivotTable
 * object and a dirty flag. The constructor that takes a table reads the tab id from the owner
 * workbook's worksheet at the table's sheet index. setName resolves the table again by name.
 */
package com.belvovio.parser.internal.chart.layout;

class PivotTableRef
{
  int tabId;
  String name;
  PivotTable pivotTable;
  ParserContext owner;
  boolean dirty;

  /**
   * Copies only the tab id, name and dirty flag, so this object keeps its own owner and resolved
   * pivot table.
   */
  void copyFrom(PivotTableRef other)
  {
    this.tabId = other.tabId;
    this.name = other.name;
    this.dirty = other.dirty;
  }

  PivotTableRef(ParserContext owner)
  {
    this.tabId = -1;
    this.name = "";
    this.owner = owner;
    this.dirty = false;
  }

  PivotTableRef(ParserContext owner, PivotTable pivotTable)
  {
    this.tabId = -1;
    this.name = "";
    this.owner = owner;
    int sheetIndex = pivotTable.getWorksheet().getIndex();
    this.tabId = owner.workbook.data.getWorksheets().get(sheetIndex).getTabId();
    this.pivotTable = pivotTable;
    this.name = pivotTable.getName();
    this.dirty = false;
  }

  int getTabId2()
  {
    return this.tabId;
  }

  void setTabId(int tabId)
  {
    this.tabId = tabId;
  }

  String getName()
  {
    return this.name;
  }

  // Also looks up the pivot table with this name across all worksheets
  void setName(String name)
  {
    this.name = name;
    WorksheetCollection worksheets = this.owner.workbook.data.getWorksheets();
    Object pivotTables = null;
    Object currentSheet = null;

    // The first match in sheet order, then table order, wins. If nothing matches, pivotTable keeps
    // its earlier value, and tabId is never updated here.
    for(int sheetIndex = 0; sheetIndex < worksheets.getCount(); ++sheetIndex)
    {
      Worksheet worksheet = worksheets.get(sheetIndex);

      for(int tableIndex = 0; tableIndex < worksheet.getPivotTables().getCount(); ++tableIndex)
      {
        PivotTable table = worksheet.getPivotTables().get(tableIndex);
        if(table.getName().equals(this.name))
        {
          this.pivotTable = table;
          return;
        }
      }
    }

  }
}
