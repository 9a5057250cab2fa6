/*
 * Keeps an ordered list of GridSize dash stops, refusing null entries, and produces a new
 * collection with the same entries when cloned through cloneT.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class DashStopCollection implements IGenericCloneable {
   private final List<GridSize> stops = new List<>();

   public GridSize getStop(int index) {
      // Index range checking is left to the underlying List.
      return this.stops.get_Item(index);
   }

   public void addStop(GridSize dashStop) {
      if (dashStop == null) {
         throw new ArgumentNullException("dashStop");
      } else {
         this.stops.addItem(dashStop);
      }
   }

   /**
    * The stops are re-added one by one through addStop, with no copy call on each stop, so both
    * collections hold the same GridSize objects.
    */
   public DashStopCollection copyStops() {
      DashStopCollection copy = new DashStopCollection();

      for(int index = 0; index < this.stops.size(); ++index) {
         GridSize stop = this.getStop(index);
         copy.addStop(stop);
      }

      return copy;
   }

   /**
    * Package-private, so outside code cannot create an empty collection directly.
    */
   DashStopCollection() {
   }

   @Override
   public Object cloneT() {
      return this.copyStops();
   }
}
