/*
 * Keeps a singly linked chain of Cell objects for one row and moves every cell it returns to the
 * head. getOrCreateCell and loadCell stop walking at chainLimit nodes, recycle the node at that
 * position for the new cell and drop the rest, so the chain stays within the limit. findCell walks
 * the whole chain and never adds a node. rowIndex starts at -1 and changes only through
 * setRowIndex.
 */
package com.belvovio.parser.internal.chart.layout;

///////////////////////////////////////////////////////////////////////////////////////////////////
/// Cell cache for a single row.  It manages a chain of recently used cells, where the head is the
/// most recently used cell.
///////////////////////////////////////////////////////////////////////////////////////////////////
class RowCellCache extends CellCache
{
   private CellNode head;
   /**
    * Maximum chain length: the walks count the head as position 1 and later nodes from 2, so with
    * a limit of 4 a miss at the fourth node reuses that node and the chain stays at four.
    */
   private final int chainLimit;
   private int rowIndex;


   @SuppressWarnings("synthetic-access")
   RowCellCache(int maxCached, Row row)
   {
      super(row);
      chainLimit = maxCached;
      rowIndex = -1;
   }


   @Override
   public int getRowIndex()
   {
      return rowIndex;
   }


   @Override
   public void setRowIndex(int value)
   {
      rowIndex = value;
   }


   @Override
   public void clear()
   {
      // Dropping the head releases the whole chain; rowIndex is kept.
      head = null;
   }


   @Override
   @SuppressWarnings("synthetic-access")
   public Cell getOrCreateCell(int column)
   {
      // The first cell is created directly, with no base-column lookup or style merge.
      if (head == null) {
         head = new CellNode();
         head.cell = new Cell(row, column);
         return head.cell;
      }

      // Cached cells match on the base column from the row's column layout, so a hit is
      // retargeted: its column becomes the requested one and its style index is merged for that
      // column.
      int xlBaseColumn = row.columnLayout.getBaseColumn(column);

      if (head.cell.getColumn() == xlBaseColumn) {
         head.cell.column = column;
         head.cell.styleIndex = row.columnLayout.mergeStyle(column, head.cell.styleIndex, 7);
         return head.cell;
      }
      CellNode cp = head;
      CellNode node = head.next;
      for (int i = 2; node != null; i++) {
         if (node.cell.getColumn() == xlBaseColumn) {
            // found the item with a matching column
            cp.next = node.next;
            node.next = head;
            head = node;

            head.cell.column = column;
            head.cell.styleIndex = row.columnLayout.mergeStyle(column, head.cell.styleIndex, 7);
            return head.cell;
         }
         if (i >= chainLimit) {
            // column doesn't match and we have exceeded the chain limit:
            // reuse the last node to avoid allocation:
            cp.next = null;
            node.cell = new Cell(row, column);
            node.next = head;
            head = node;
            return head.cell;
         }
         cp = node;
         node = node.next;
      }
      // allocate a new node:
      CellNode newNode = new CellNode();
      newNode.cell = new Cell(row, column);
      newNode.next = head;
      head = newNode;
      return head.cell;
   }


   @Override
   @SuppressWarnings("synthetic-access")
   public Cell findCell(int column)
   {
      // Unlike getOrCreateCell, lookup here is by exact column with no chain limit, and a miss
      // leaves the chain unchanged.
      if (head == null)
         return null;
      if (head.cell.getColumn() == column) // shortcut
         return head.cell;
      CellNode cp = head;
      CellNode node = head.next;
      while (node != null) {
         if (node.cell.getColumn() == column) {
            // found the item with a matching column
            cp.next = node.next;
            node.next = head;
            head = node;
            return head.cell;
         }
         cp = node;
         node = node.next;
      }
      return null;
   }


   @Override
   @SuppressWarnings("synthetic-access")
   public Cell loadCell(int column, boolean setActiveCell, boolean updateCell)
   {
      if (head == null) {
         Cell item = fetchCell(column, -1, setActiveCell, updateCell);
         if (item == null)
            return null;
         head = new CellNode();
         head.cell = item;
         return head.cell;
      }
      if (head.cell.getColumn() == column) {
         // A cached cell that refreshCell rejects is removed from the chain and null is returned;
         // at the head, this just advances head.
         if (refreshCell(head.cell, column, setActiveCell, updateCell))
            return head.cell;
         head = head.next;
         return null;
      }
      CellNode cp = head;
      CellNode node = head.next;
      for (int i = 2; node != null; i++) {
         if (node.cell.getColumn() == column) {
            // found the item with a matching column
            if (refreshCell(node.cell, column, setActiveCell, updateCell)) {
               cp.next = node.next;
               node.next = head;
               head = node;
               return head.cell;
            }
            cp.next = node.next;
            return null;
         }
         if (i >= chainLimit) {
            // column doesn't match and we have exceeded the chain limit:
            // reuse the last node to avoid allocation:
            Cell item = fetchCell(column, -1, setActiveCell, updateCell);
            // A failed fetch returns before the chain is cut, so a miss that finds nothing leaves
            // the chain intact.
            if (item == null)
               return null;

            cp.next = null;
            node.cell = item;
            node.next = head;
            head = node;
            return item;
         }
         cp = node;
         node = node.next;
      }
      // allocate a new node:
      Cell item = fetchCell(column, -1, setActiveCell, updateCell);
      if (item == null)
         return null;
      CellNode newNode = new CellNode();
      newNode.next = head;
      newNode.cell = item;
      head = newNode;
      return item;
   }


   /**
    * Non-static inner node; next points toward less recently used cells.
    */
   private class CellNode
   {
      CellNode next;

      Cell cell;
   }
}
