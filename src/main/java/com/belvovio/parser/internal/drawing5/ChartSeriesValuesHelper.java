/*
 * Moves a chart series' numeric values between its data points and the number cache of a chart
 * data element, in both directions. applyDataSource reads: after setDataSourceValues, each cached
 * point is parsed and written into the value that valueIndex selects on the data point with the
 * same idx. applySeriesData writes: it adds a "numLit" source to the element and fills its number
 * cache from the data points in order. Only AxisDataSource and ChartDataSource elements are
 * handled; other elements throw.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;

class ChartSeriesValuesHelper extends ChartSeriesDataHelper {
   @Override
   void applyDataSource(IChartSeries series, ChartDataBase data, int valueIndex, DataSourceContext context, boolean flag) {
      this.setDataSourceValues(series, data, valueIndex);
      NumberCache numberCache;
      // Any other element type leaves the cache null and so ends in the NullReferenceException
      // below.
      if (ObjectCasts.isInstanceOf(data, AxisDataSource.class)) {
         numberCache = (NumberCache)((AxisDataSource)data).getDataSource().getNumberCache();
      } else if (ObjectCasts.isInstanceOf(data, ChartDataSource.class)) {
         numberCache = (NumberCache)((ChartDataSource)data).getDataSource().getNumberCache();
      } else {
         numberCache = null;
      }

      if (numberCache != null) {
         for(DataPoint2 point : numberCache.getPoints()) {
            // The cached idx, not the loop position, selects the data point, so a cache holding
            // idx 0 and 5 touches only those two points.
            ISingleCellChartValue value = this.getPointValue(series.getDataPoints().getOrCreateDataPointByIdx(point.getIdx()), valueIndex);
            // "#N/A" marks a missing cached value
            if (!"#N/A".equals(point.getV())) {
               // Parsing uses the invariant culture, so "1.5" reads as 1.5 whatever the default
               // locale. Value types other than the two handled here are left unchanged.
               if (ObjectCasts.isInstanceOf(value, IDoubleChartValue.class)) {
                  ((IDoubleChartValue)value).setAsLiteralDouble(EnumValueConverter.parseDouble(point.getV(), InvariantCulture.getInstance()));
               } else if (ObjectCasts.isInstanceOf(value, IStringOrDoubleChartValue.class)) {
                  ((IStringOrDoubleChartValue)value).setAsLiteralDouble(EnumValueConverter.parseDouble(point.getV(), InvariantCulture.getInstance()));
               }
            }
         }

      } else {
         throw new NullReferenceException("DataElement couldn't be empty.");
      }
   }

   @Override
   void applySeriesFormat(IChartSeries series, ElementBase2 element) {
      throw new NotImplementedException();
   }

   @Override
   void applySeriesData(IChartSeries series, ChartDataBase data, int valueIndex) {
      if (ObjectCasts.isInstanceOf(data, AxisDataSource.class)) {
         NumberCache numberCache = (NumberCache)((AxisDataSource)data).addDataSource("numLit").getNumberCache();
         this.fillNumberCache(series.getDataPoints(), numberCache, valueIndex);
      } else {
         // Anything that is neither kind of data source throws.
         if (!ObjectCasts.isInstanceOf(data, ChartDataSource.class)) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
         }

         NumberCache numberCache = (NumberCache)((ChartDataSource)data).createSource("numLit").getNumberCache();
         this.fillNumberCache(series.getDataPoints(), numberCache, valueIndex);
      }

   }

   /**
    * Blank values are skipped, but each written point keeps its data-point position as idx. The
    * point count covers all data points: values at 0 and 2 with a blank at 1 give idx 0 and 2
    * and a count of 3.
    */
   private void fillNumberCache(IChartDataPointCollection dataPoints, NumberCache numberCache, int valueIndex) {
      numberCache.parseLong("General");

      for(int index = 0; index < dataPoints.size(); ++index) {
         ISingleCellChartValue value = this.getPointValue(dataPoints.get_Item(index), valueIndex);
         DataPoint2 point;
         // Values that are not DoubleChartValue are cast to StringOrDoubleChartValue, so any third
         // value type throws at the cast.
         if (ObjectCasts.isInstanceOf(value, DoubleChartValue.class)) {
            DoubleChartValue doubleValue = (DoubleChartValue)value;
            if (!DoubleChartValue.isEmptyCellOrBlank(doubleValue, false)) {
               point = numberCache.addPoint();
               // The mask widens the int index to a long as an unsigned value. index is never
               // negative here, so index 2 becomes 2L.
               point.setIdx(index & 4294967295L);
               point.setV(DoubleChartValue.formatValue(doubleValue));
            }
         } else {
            StringOrDoubleChartValue stringOrDoubleValue = (StringOrDoubleChartValue)value;
            if (!StringOrDoubleChartValue.isBlank(stringOrDoubleValue, false)) {
               point = numberCache.addPoint();
               point.setIdx(index & 4294967295L);
               point.setV(StringOrDoubleChartValue.getStringValue(stringOrDoubleValue));
            }
         }
      }

      // Written after all points are added, with the same unsigned widening as the idx values.
      numberCache.createPtCount().setCount(dataPoints.size() & 4294967295L);
   }
}
