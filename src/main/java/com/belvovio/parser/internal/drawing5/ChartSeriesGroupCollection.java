/*
 * Keeps the ordered list of series groups for one chart and moves series between them. addSeries
 * puts a series that has no group into the first compatible group, or moves it when its current
 * group no longer matches; removeSeries takes it out and drops a group once it has no series left.
 * When no compatible group exists, createGroup builds one around the series and inserts it at a
 * position derived from its secondary-axis flag and type, so iteration and index lookups see the
 * groups in that order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;

import java.util.Iterator;

class ChartSeriesGroupCollection implements IChartSeriesGroupCollection, ParentContainer {
   private final ParentContainer parent;
   /**
    * Ordered list of groups; its order is set only by the insertion index chosen in createGroup.
    */
   private final List<IChartSeriesGroup> seriesGroups = new List();

   ChartSeriesGroupCollection(ChartData parent) {
      this.parent = parent;
   }

   @Override
   public final int size() {
      return this.seriesGroups.size();
   }

   @Override
   public final void copyTo(ArrayHelper array, int index) {
      this.seriesGroups.copyTo(array, index);
   }

   @Override
   public final boolean isSynchronized() {
      return false;
   }

   @Override
   public final Object getSyncRoot() {
      return this;
   }

   @Override
   public final IGenericEnumerator<IChartSeriesGroup> iterator() {
      return this.seriesGroups.iterator();
   }

   @Override
   public final IGenericEnumerator<IChartSeriesGroup> iteratorJava() {
      return this.seriesGroups.iteratorJava();
   }

   @Override
   public final IChartSeriesGroup get_Item(IChartSeries ofSeries) {
      return ofSeries.getParentSeriesGroup();
   }

   @Override
   public final IChartSeriesGroup get_Item(int groupIndex) {
      return (IChartSeriesGroup)this.seriesGroups.get_Item(groupIndex);
   }

   final void addSeries(ChartSeries series) {
      if (series.getParentSeriesGroup() == null) {
         this.addToCompatibleGroup(series);
      } else if (!ChartTypeCharacterizer.isSameSeriesGroup(series, series.getParentSeriesGroup())) {
         this.removeSeries(series);
         this.addToCompatibleGroup(series);
      }

   }

   final void removeSeries(ChartSeries series) {
      IChartSeriesGroup seriesGroup = series.getParentSeriesGroup();
      ((ChartSeriesCollection2)seriesGroup.getSeries()).removeSeries(series);
      // An emptied group is removed, so the list holds no group without series.
      if (seriesGroup.getSeries().size() == 0) {
         this.seriesGroups.removeItem(seriesGroup);
      }

   }

   private void addToCompatibleGroup(final ChartSeries series) {
      int normalizedType = ChartTypeCharacterizer.getNormalizedType(series.getType());
      // Series whose normalized type is 3 or 28 never join an existing group and always get a new
      // one.
      if (normalizedType != 3 && normalizedType != 28) {
         Iterator iterator = this.seriesGroups.iterator();

         try {
            while (iterator.hasNext()) {
               ChartSeriesGroup group = (ChartSeriesGroup)iterator.next();
               if (ChartTypeCharacterizer.isSameSeriesGroup(series, group)) {
                  ((ChartSeriesCollection2)group.getSeries()).addSeries(series);
                  // Stops at the first compatible group in list order; the finally block still
                  // disposes the iterator.
                  return;
               }
            }
         } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
               ((IDisposable)iterator).dispose();
            }

         }
      }

      // no compatible group exists, so a new one is created
      this.createGroup(series);
   }

   final ChartSeriesGroup createGroup(final ChartSeries series) {
      ChartSeriesGroup newGroup = new ChartSeriesGroup(this, series);
      // Stays 0 for an empty list, so the first group goes to the front.
      int insertIndex = 0;

      // Scans the groups in order: primary groups come before secondary ones, and a new group
      // lands after existing groups of the same type and axis, or before the first group on its
      // axis with a greater type unless both types are among 0 to 3. Example: with [primary type
      // 5, secondary type 2], a new secondary type 7 group sets insertIndex to 1 at index 0; at
      // index 1 only the last-index case matches, giving 2, so the group is appended.
      for (int index = 0; index < this.seriesGroups.size(); ++index) {
         if (!this.seriesGroups.get_Item(index).getPlotOnSecondAxis() && newGroup.getPlotOnSecondAxis()) {
            insertIndex = index + 1;
         } else if (this.seriesGroups.get_Item(index).getPlotOnSecondAxis() == newGroup.getPlotOnSecondAxis() && !this.isValidTypePair(this.seriesGroups.get_Item(index).getType(), newGroup.getType()) && this.seriesGroups.get_Item(index).getType() > newGroup.getType()) {
            insertIndex = index;
            break;
         } else if (this.seriesGroups.get_Item(index).getType() == newGroup.getType() && this.seriesGroups.get_Item(index).getPlotOnSecondAxis() == newGroup.getPlotOnSecondAxis()) {
            if (newGroup.getPlotOnSecondAxis() == this.seriesGroups.get_Item(index).getPlotOnSecondAxis()) {
               insertIndex = index + 1;
            } else {
               insertIndex = newGroup.getPlotOnSecondAxis() ? index + 1 : index;
            }
            break;
         } else if (this.seriesGroups.get_Item(index).getPlotOnSecondAxis() && !newGroup.getPlotOnSecondAxis()) {
            insertIndex = index;
            break;
         } else {
            if (index == this.seriesGroups.size() - 1) {
               insertIndex = this.seriesGroups.size();
            }
         }
      }

      this.seriesGroups.insertItem(insertIndex, newGroup);
      return newGroup;
   }

   @Override
   public final ParentContainer getParent_Immediate() {
      return this.parent;
   }

   /**
    * True only when both types are among 3, 2, 1 and 0; the order of that array plays no part in
    * the test.
    */
   private boolean isValidTypePair(final int type1, final int type2) {
      final int[] orderedSeriesTypes = new int[]{3, 2, 1, 0};
      return ArrayHelper.exists(ArrayHelper.asList(orderedSeriesTypes), new Predicate2() {
         public boolean matches(Integer el) {
            return el == type1;
         }

         @Override
         public boolean invoke(Object o) {
            return this.matches((Integer)o);
         }
      }) && ArrayHelper.exists(ArrayHelper.asList(orderedSeriesTypes), new Predicate2() {
         public boolean matches(Integer el) {
            return el == type2;
         }

         @Override
         public boolean invoke(Object o) {
            return this.matches((Integer)o);
         }
      }) ? true : false;
   }
}
