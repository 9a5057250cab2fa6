/*
 * Steps through a list of chart data cells by position, with the cursor starting one before the
 * first cell. hasNext both moves the cursor and reports whether it is still in range, so each next
 * or getCurrent call has to follow a hasNext call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class ChartDataCellEnumerator implements IGenericEnumerator
{
 private List<ChartDataCell> items;
 private int index = -1;

 ChartDataCellEnumerator(List<ChartDataCell> items)
 {
 this.items = items;
 }

 public final IChartDataCell getCurrent()
 {
 try
 {
 return items.get_Item(index);
 }
 catch (IndexOutOfRangeException exp)
 {
 throw new InvalidOperationException(exp.getMessage(), exp);
 }
 }

 public final boolean hasNext()
 {
 // The cursor moves before the bounds check, so a call past the end still advances it; reset puts
 // it back to -1.
 index++;
 return index < items.size();
 }

 public final void reset()
 {
 index = -1;
 }

 public final void dispose()
 {}
 @Override
 public void remove() {
     throw new UnsupportedOperationException();
   } 

   @Override
   public Object next() {
 return getCurrent();
   } }
