/*
 * Turns a set of layout segments into fractions of a given coverage total, keeps the raw sum of
 * their values, and then nudges the rounded fractions so that their rounded sum moves toward one.
 * Subclasses supply the segments through getItems, and distribute passes them to normalize, which
 * fills total and baseValue and writes each fraction back to its segment. Precision starts at 2,
 * and setFormat changes it from the positions of the percent sign and the dot, so setFormat must
 * run before distribute for a format to affect the result.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

abstract class ChartLayoutBase extends ShapeTreeNode {
   private double total;
   private String format;
   /**
    * Number of decimal places used in every rounding step; it is always read as an unsigned value
    * through & 255.
    */
   protected byte precision = 2;
   protected double baseValue;

   protected abstract LayoutSegment[] getItems();

   /**
    * Returns the raw sum of segment values from the last normalize call, or whatever setTotal
    * stored after it.
    */
   public final double collectTree() {
      return this.total;
   }

   protected final void setTotal(double total) {
      this.total = total;
   }

   public final void distribute(double coverageTotal) {
      this.normalize(coverageTotal, this.getItems());
   }

   public final void setFormat(String format) {
      this.format = format;
      this.applyFormat(this.format);
   }

   /**
    * Returns true only when the subclass supplies no segments.
    */
   public final boolean isEffectivelyVisible() {
      return this.getItems().length == 0;
   }

   /**
    * Adds up getValue4 of each point as a double, so an empty sequence gives 0; the finally block
    * disposes the iterator whenever it implements IDisposable, even if a conversion throws.
    */
   public static double sumOf(IGenericEnumerable<ChartDataPoint> dp) {
      double sum = 0.0D;
      Iterator iterator = dp.iterator();

      try {
         while (iterator.hasNext()) {
            sum += MathHelper.asDouble(((ChartDataPoint)iterator.next()).getValue4());
         }
      } finally {
         if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }
      }

      return sum;
   }

   protected void normalize(double coverageTotal, LayoutSegment[] basis) {
      this.baseValue = coverageTotal;
      double overshoot = 0.0D;
      // Resetting here keeps repeated calls from adding to an earlier run's sum.
      this.total = 0.0D;

      for(int i = 0; i < basis.length; ++i) {
         LayoutSegment s = basis[i];
         double value = MathHelper.asDouble(s.getValue());
         this.total += value;
         // The stored fraction is the raw share of the coverage total, while overshoot sums the
         // rounded fractions.
         s.setFraction(value / coverageTotal);
         overshoot += MathHelper.round(s.getFraction(), this.precision & 255, (short)1);
      }

      // rounded fractions sum above 100%: step down the segments with the largest remainders
      if (overshoot > 1.0D) {
         // The excess over one, scaled by 100, sets how many segments are picked; unfilled picks
         // come back as null and are skipped.
         for (LayoutSegment f : this.selectTopRemainders(TypeChecks.toInt32((overshoot - 1.0D) * 100.0D, 14), basis, false)) {
            if (f == null) {
               continue;
            }
            f.setFraction(MathHelper.round(f.getFraction(), this.precision & 255, (short)1));
            f.setFraction(MathHelper.round(f.getFraction() - MathHelper.stepOf(0.1D, this.precision & 255), this.precision & 255));
         }
      }

      // rounded fractions sum below 100%: step up the segments with the largest remainders
      if (overshoot < 1.0D && (this.precision & 255) < 3) {
         for (LayoutSegment s : this.selectTopRemainders(TypeChecks.toInt32((1.0D - overshoot) * 100.0D, 14), basis, true)) {
            if (s == null) {
               continue;
            }
            s.setFraction(MathHelper.round(s.getFraction(), this.precision & 255, (short)1));
            s.setFraction(MathHelper.round(s.getFraction() + MathHelper.stepOf(0.1D, this.precision & 255), this.precision & 255));
         }
      }

   }

   /**
    * Insertion-sorts candidates into at most k slots by remainderOf: with invert set, the largest
    * remainder comes first, otherwise the smallest; a candidate pushed past the last slot is
    * dropped. Without invert, segments whose fraction is below 0.01 are not considered, and slots
    * left null mean there were fewer than k candidates.
    */
   private LayoutSegment[] selectTopRemainders(int k, LayoutSegment[] items, boolean invert) {
      LayoutSegment[] result = new LayoutSegment[k];

      for (LayoutSegment current : items) {
         if (!(current.getFraction() < 0.01D) || invert) {
            for(int i = 0; i < k; ++i) {
               if (result[i] == null) {
                  result[i] = current;
                  break;
               }

               double nf = this.remainderOf(current.getFraction());
               double mf = this.remainderOf(result[i].getFraction());
               if (invert && nf > mf || !invert && nf < mf) {
                  // insert here and shift the following entries one slot to the right
                  LayoutSegment carry = current;

                  for(int j = i; j < k; ++j) {
                     if (result[j] == null) {
                        result[j] = carry;
                        break;
                     }

                     LayoutSegment tmp2 = result[j];
                     result[j] = carry;
                     carry = tmp2;
                  }
                  break;
               }
            }
         }
      }

      return result;
   }

   /**
    * Gives the part of the value lost or gained by rounding at the current precision.
    */
   private double remainderOf(double value) {
      return value - MathHelper.round(value, this.precision & 255, (short)1);
   }

   private void applyFormat(String format) {
      if (format != null && StringHelper.contains(format, "%") && StringHelper.contains(format, ".")) {
         // Example: "0.00%" has '%' at index 4 and '.' at index 1, giving precision 1 + 3 = 4,
         // which suits fractions stored as parts of one rather than as percentages.
         this.precision = (byte)(1 + (StringHelper.indexOf(format, "%") - StringHelper.indexOf(format, ".")));
      }

   }
}
