/*
 * Moves series values between chart data points and the cached numRef/strRef markup.
 * `applyDataSource` reads: it stores the source formula as the collection's reference for a value
 * index. It then pads the collection with empty points and copies cached numbers or strings into
 * the per-point `FormatStore` that `getPointStore` selects. `applySeriesData` writes the other
 * way, building a numeric cache when every value parses as a number and a string cache otherwise.
 * `getPointStore` is the shared mapping from value index to store, so a value read into one slot
 * is written back from the same slot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.charts.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringReference;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.core.api.charts.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.StringHelper;

class ChartSeriesDataWriter extends ChartSeriesDataHelper {

    @Override
    void applyDataSource(IChartSeries series, ChartDataBase dataSource, int valueIndex, MathContext context,
                         boolean forceFullIteration) {
        setDataSourceValues(series, dataSource, valueIndex);

        ChartDataPointCollection collection = ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class);
        // Only indices 0 to 7 record a reference; any other index leaves the collection's
        // references unchanged, although `getPointStore` also accepts 8 and 9.
        switch (valueIndex) {
            case 0: {
                collection.setXReference(dataSource.getFormula());
                break;
            }

            case 1: {
                collection.setYReference(dataSource.getFormula());
                break;
            }

            case 2: {
                collection.setColorReference(dataSource.getFormula());
                break;
            }

            case 3: {
                collection.setBubbleSizeReference(dataSource.getFormula());
                break;
            }

            case 4: {
                collection.setLabelReference(dataSource.getFormula());
                break;
            }

            case 5: {
                collection.setCategoryReference(dataSource.getFormula());
                break;
            }

            case 6: {
                collection.setSeriesReference(dataSource.getFormula());
                break;
            }

            case 7: {
                collection.setValueReference(dataSource.getFormula());
                break;
            }

        }

        SeriesReference seriesRef = null;

        if (ObjectCasts.isInstanceOf(dataSource, ChartDataSource.class)) {
            seriesRef = (SeriesReference) ObjectCasts.castTo(dataSource, ChartDataSource.class).getDataSource().getFormula();
        } else if (ObjectCasts.isInstanceOf(dataSource, AxisDataSource.class)) {
            AxisDataSource axisDataSource = ObjectCasts.castTo(dataSource, AxisDataSource.class);
            if (ObjectCasts.isInstanceOf(axisDataSource.getDataSource().getFormula(), SeriesReference.class)) {
                seriesRef = (SeriesReference) axisDataSource.getDataSource().getFormula();
            } else if (ObjectCasts.isInstanceOf(axisDataSource.getDataSource().getFormula(), StringReference.class)) {
                StringReference strReference = (StringReference) axisDataSource.getDataSource().getFormula();
                // The collection is grown, never shrunk, up to the cache's point count. For
                // example, with 2 existing points and a count of 5, three empty points are added.
                int maxIndex = (int) strReference.getStrCache().getPointCount().getValue();
                for (int i = series.getDataPoints().size(); i < maxIndex; i++) {
                    ((ChartDataPointCollection) series.getDataPoints())
                            .addEmptyDataPoint();
                }

                // Only the first entry of the cache's point groups is read below; with no groups
                // nothing is copied, but the padding above has already happened.
                if (strReference.getStrCache().getPoints().length == 0) {
                    return;
                }

                for (PointValue pointV : strReference.getStrCache().getPoints()[0].getPoints()) {
                    long indexValue = pointV.getIndex();
                    // Indices that are negative or past the padded size are skipped rather than
                    // raising an error.
                    if (indexValue < 0 || indexValue >= series.getDataPoints().size()) {
                        continue;
                    }
                    getPointStore(
                            (ChartDataPoint) series.getDataPoints().get_Item((int) indexValue),
                            valueIndex).setValue(pointV.getValue());
                }

                return;
            } else {
                // Any formula that is neither a `SeriesReference` nor a `StringReference` is
                // treated as a `SeriesNameReference` here.
                SeriesNameReference seriesNameRef = (SeriesNameReference) axisDataSource.getDataSource().getFormula();
                // Caps padding at the smaller of the point count and last index + 1, using 32-bit
                // unsigned arithmetic. For example, a count of 10 with last index 6 gives 7. When
                // `getLastValueIndex` returns its 4294967295 fallback, adding 1 and masking wraps
                // to 0, so no points are added.
                int maxIndex = (int) MathHelper.min(seriesNameRef.getStrCache().getPointCount().getValue(),
                        ((getLastValueIndex(dataSource) & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL));
                for (int i = series.getDataPoints().size(); i < maxIndex; i++) {
                    ((ChartDataPointCollection) series.getDataPoints())
                            .addEmptyDataPoint();
                }

                for (PointValue pointV : seriesNameRef.getStrCache().getPoints()) {
                    long indexValue = pointV.getIndex();
                    if (indexValue < 0 || indexValue >= series.getDataPoints().size()) {
                        continue;
                    }
                    getPointStore(
                            (ChartDataPoint) series.getDataPoints().get_Item((int) indexValue),
                            valueIndex).setValue(pointV.getValue());
                }

                return;
            }
        } else {
            return;
        }

        // Without a numeric cache the method returns before `setExpanded`, so index 0 marks the
        // collection expanded only when a cache exists.
        if (seriesRef.getNumCache() == null) {
            return;
        }

        if (valueIndex == 0) {
            ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).setExpanded(true);
        }

        if (seriesRef.getNumCache().getPoints() == null) {
            return;
        }

        // The starting point count is the cache's `ptCount`, which is also kept as the
        // collection's order index; `fillNumRef` later writes it back as `ptCount`.
        long maxPointCount = seriesRef.getNumCache().getPtCount().getValue();
        ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class)
                .setOrderIndex(seriesRef.getNumCache().getPtCount().getValue());

        // For indices 1 and 2, the count is capped by last cached index + 1. For example, ptCount
        // 12 with last idx 4 gives 5.
        if (valueIndex == 1 || valueIndex == 2) {
            maxPointCount = MathHelper.min(seriesRef.getNumCache().getPtCount().getValue(),
                    (getLastValueIndex(dataSource) & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL);
        }

        // For indices 4 to 7 the count equals the current size, so the padding loop below adds
        // nothing and only existing points receive values.
        if (valueIndex == 4 || valueIndex == 5 || valueIndex == 6 || valueIndex == 7) {
            maxPointCount = series.getDataPoints().size() & 0xFFFFFFFFL;
        }

        // For example, a last index of 9 gives 10 points whatever ptCount says; with no cached
        // points the fallback index wraps to 0.
        if (forceFullIteration) {
            // Use the index of the last value point rather than the number of cached points.
            maxPointCount = (getLastValueIndex(dataSource) & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL;
        }

        // Pads from the current size up to `maxPointCount`, comparing as unsigned 32-bit values.
        // It never removes points.
        for (long i = series.getDataPoints().size() & 0xFFFFFFFFL; (i & 0xFFFFFFFFL) < (maxPointCount
                & 0xFFFFFFFFL); i++) {
            ((ChartDataPointCollection) series.getDataPoints()).addEmptyDataPoint();
        }
        // Each cached point lands in the store at its own `idx`, so sparse caches leave gaps as
        // empty points. Indices outside the collection are ignored.
        for (DataPoint2 point : seriesRef.getNumCache().getPoints()) {
            long pointIdx = point.getIdx();
            if (pointIdx >= 0 && pointIdx < collection.size() && pointIdx < series.getDataPoints().size()) {
                int idx = (int) pointIdx;
                FormatStore store = getPointStore(
                        (ChartDataPoint) series.getDataPoints().get_Item(idx), valueIndex);
                double value = 0;
                String formatCode = point.getFormatCode();
                // The literal "#N/A" is kept as a string with its format code instead of being
                // parsed, which matches `fillNumRef` writing NaN back as "#N/A".
                if ("#N/A".equals(point.getV())) {
                    store.setValue(point.getV());
                    store.setFormatCode(formatCode);
                } else {
                    double[] numberPointer = new double[1];

                    // `result` is true when parsing fails. An unparseable non-empty text is stored
                    // verbatim, a null or empty text leaves the store untouched, and a parsed
                    // number is stored as a double.
                    boolean result = !tryParseDouble(point.getV(), numberPointer);

                    value = numberPointer[0];
                    if (result) {
                        if (!StringHelper.isNullOrEmpty(point.getV())) {
                            store.setValue(point.getV());
                            store.setFormatCode(formatCode);
                        }
                    } else {
                        store.setValue(value);
                        store.setFormatCode(formatCode);
                    }

                }
            }
        }
        // An empty cache that still implies exactly one point gives the first point NaN for
        // indices 0 and 1. For example, index 0 with ptCount 1 and no points pads one empty point
        // and sets it to NaN.
        if (seriesRef.getNumCache().getPoints().length == 0 && (maxPointCount & 0xFFFFFFFFL) == 1 && valueIndex < 2) {
            getPointStore((ChartDataPoint) series.getDataPoints().get_Item(0), valueIndex)
                    .setValue(Double.NaN);
        }
    }

    /**
     * Returns the `idx` of the last cached point in array order, which is not necessarily the
     * largest index. When there is no such point, or the source is another type, it returns
     * 4294967295 (all 32 bits set). Callers add 1 and mask to 32 bits, so that value becomes 0.
     */
    private long getLastValueIndex(ChartDataBase ds) {
        SeriesReference seriesRef = null;
        if (ObjectCasts.isInstanceOf(ds, ChartDataSource.class)) {
            seriesRef = (SeriesReference) ObjectCasts.castTo(ds, ChartDataSource.class).getDataSource().getFormula();
            // For a `ChartDataSource`, the formula is taken to be a `SeriesReference` whose
            // numeric cache is present.
            if (seriesRef.getNumCache().getPoints().length > 0) {
                return seriesRef.getNumCache().getPoints()[seriesRef.getNumCache().getPoints().length - 1].getIdx();
            }

        } else if (ObjectCasts.isInstanceOf(ds, AxisDataSource.class)) {
            AxisDataSource dataSource = ObjectCasts.castTo(ds, AxisDataSource.class);
            if (ObjectCasts.isInstanceOf(dataSource.getDataSource().getFormula(), SeriesReference.class)) {
                seriesRef = (SeriesReference) dataSource.getDataSource().getFormula();
                if (seriesRef.getNumCache().getPoints().length > 0) {
                    return seriesRef.getNumCache().getPoints()[seriesRef.getNumCache().getPoints().length - 1].getIdx();
                }

            } else if (ObjectCasts.isInstanceOf(dataSource.getDataSource().getFormula(), SeriesNameReference.class)) {
                SeriesNameReference nameRef = (SeriesNameReference) dataSource.getDataSource().getFormula();
                if (nameRef.getStrCache().getPoints().length > 0) {
                    return nameRef.getStrCache().getPoints()[nameRef.getStrCache().getPoints().length - 1].getIndex();
                }
            }
        }
        return 4294967295L;
    }

    /**
     * Writes the series name into the strRef under the series text element. It adds one cached
     * string point per entry in `chartSeries.points`, indexed 0 upward and formatted with the
     * invariant culture. The point count equals the number of entries.
     */
    @Override
    void applySeriesFormat(IChartSeries series, ElementBase2 serXml) {
        ChartSeries chartSeries = (ChartSeries) series;
        // A series whose chart value is null or empty gets no name markup.
        if (StringHelper.isNullOrEmpty(chartSeries.getChart())) {
            return;
        }
        SeriesNameReference strReference = (SeriesNameReference) serXml.getSeriesText().getChild("strRef").getFormula();
        strReference.setFormula(chartSeries.getName());
        StringCache strCache = strReference.createStrCache();
        strCache.createPointCount().setValue(chartSeries.points.size() & 0xFFFFFFFFL);
        for (int i = 0; i < chartSeries.points.size(); i++) {
            PointValue pnt = strCache.addPoint();
            pnt.setIndex(i & 0xFFFFFFFFL);
            pnt.setValue(EnumValueConverter.formatToString(chartSeries.points.get_Item(i),
                    Cultures.getInvariantCulture()));
        }
    }

    /**
     * A `ChartDataSource` always gets a numRef. Any other source is treated as an `AxisDataSource`
     * and gets a numRef only when every non-null value at this index parses as a number, and a
     * strRef otherwise.
     */
    @Override
    void applySeriesData(IChartSeries series, ChartDataBase dataSourceForSeries, int valueIndex) {
        if (ObjectCasts.isInstanceOf(dataSourceForSeries, ChartDataSource.class)) {
            ChartDataSource chartValue = (ChartDataSource) dataSourceForSeries;
            fillNumRef((ChartSeries) series,
                    (SeriesReference) chartValue.createSource("numRef").getFormula(),
                    valueIndex);
        } else if (allValuesNumeric(series, valueIndex)) {
            AxisDataSource axisDataSource = (AxisDataSource) dataSourceForSeries;
            fillNumRef((ChartSeries) series,
                    (SeriesReference) axisDataSource.addDataSource("numRef").getFormula(),
                    valueIndex);
        } else {
            AxisDataSource axisDataSource = (AxisDataSource) dataSourceForSeries;
            fillStrRef((ChartSeries) series, (SeriesNameReference) axisDataSource.addDataSource("strRef").getFormula(),
                    valueIndex);
        }
    }

    /**
     * Reports whether the collection holds a reference for the value index. Any index outside 0 to
     * 7 gives false.
     */
    @Override
    boolean supportsValueIndex(IChartSeries series, int valueIndex) {
        ChartDataPointCollection collection = ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class);
        switch (valueIndex) {
            case 0: {
                return collection.getXReference() != null;
            }
            case 1: {
                return collection.getYReference() != null;
            }
            case 2: {
                return collection.getColorReference() != null;
            }
            case 3: {
                return collection.getBubbleSizeReference() != null;
            }
            case 4: {
                return collection.getFormatState() != null;
            }
            case 5: {
                return collection.getCategoryReference() != null;
            }
            case 6: {
                return collection.getSeriesReference() != null;
            }
            case 7: {
                return collection.getValueReference() != null;
            }
            default:
                return false;

        }
    }

    /**
     * Builds a numeric cache for value index `i` and points its formula at the matching collection
     * reference. A format code is set only for indices 0 to 3 and only when the series' format
     * string is non-empty.
     */
    private void fillNumRef(ChartSeries series, SeriesReference seriesRef, int i) {
        NumberCache numCache = seriesRef.createNumCache();
        ChartDataPointCollection collection = ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class);
        numCache.createPtCount();
        switch (i) {
            case 0: {
                if (!("".equals(StringHelper.nullToEmpty(series.getNumberFormatOfXValues())))) {
                    numCache.setFormatCode(series.getNumberFormatOfXValues());
                }

                seriesRef.setFormula(collection.getXReference());
                break;
            }
            case 1: {
                if (!("".equals(StringHelper.nullToEmpty(series.getNumberFormatOfYValues())))) {
                    numCache.setFormatCode(series.getNumberFormatOfYValues());
                }

                seriesRef.setFormula(collection.getYReference());
                break;
            }
            case 2: {
                if (!("".equals(StringHelper.nullToEmpty(series.getNumberFormatOfBubbleSizes())))) {
                    numCache.setFormatCode(series.getNumberFormatOfBubbleSizes());
                }

                seriesRef.setFormula(collection.getColorReference());
                break;
            }
            case 3: {
                if (!("".equals(StringHelper.nullToEmpty(series.getNumberFormatOfValues())))) {
                    numCache.setFormatCode(series.getNumberFormatOfValues());
                }

                seriesRef.setFormula(collection.getBubbleSizeReference());
                break;
            }
            case 4: {
                seriesRef.setFormula(collection.getFormatState());
                break;
            }
            case 5: {
                seriesRef.setFormula(collection.getCategoryReference());
                break;
            }
            case 6: {
                seriesRef.setFormula(collection.getSeriesReference());
                break;
            }
            case 7: {
                seriesRef.setFormula(collection.getValueReference());
                break;
            }
        }

        // The point count comes from the order index that `applyDataSource` stored from the source
        // cache, not from the current number of points.
        numCache.getPtCount().setValue(ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getOrderIndex());
        for (int j = 0; j < series.getDataPoints().size(); j++) {
            FormatStore store = getPointStore(ObjectCasts.castTo(series.getDataPoints().get_Item(j), ChartDataPoint.class),
                    i);
            Object value = store.getValue();
            String formatCode = store.getFormatCode();
            // Null values produce no cached point. If the last point is null and nothing was
            // written, the count is reset to 0; for example, three all-null points give ptCount 0.
            if (value == null) {
                if (j == series.getDataPoints().size() - 1 && numCache.getPoints().length == 0) {
                    numCache.getPtCount().setValue(0L);
                }
                continue;
            }

            // NaN is written as "#N/A", which `applyDataSource` later keeps as text rather than
            // parsing.
            if (ObjectCasts.isInstanceOf(value, Double.class)) {
                if (DoubleHelper.isNaN(ObjectCasts.unboxTo(value, double.class).doubleValue())) {
                    value = "#N/A";
                }
            }

            DataPoint2 point = numCache.addPoint();
            // The cached `idx` is the point's position `j`, so skipped null points leave gaps and
            // the other points keep their positions.
            point.setIdx(j & 0xFFFFFFFFL);
            point.setV(EnumValueConverter.convertToString(value, Cultures.getInvariantCulture()));
            if (!StringHelper.isNullOrEmpty(formatCode)) {
                point.setFormatCode(formatCode);
            }
        }
    }

    /**
     * Builds a string cache for value index `i`, with one cached string per non-null value. The
     * point count is the highest written index + 1; for example, values at 0 and 3 give 4, and no
     * values give 0.
     */
    private void fillStrRef(ChartSeries series, SeriesNameReference strReference, int i) {
        ChartDataPointCollection collection = ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class);
        switch (i) {
            case 0: {
                strReference.setFormula(collection.getXReference());
                break;
            }
            case 1: {
                strReference.setFormula(collection.getYReference());
                break;
            }
            case 2: {
                strReference.setFormula(collection.getColorReference());
                break;
            }
            case 3: {
                strReference.setFormula(collection.getBubbleSizeReference());
                break;
            }
            case 4: {
                strReference.setFormula(collection.getFormatState());
                break;
            }
            case 5: {
                strReference.setFormula(collection.getCategoryReference());
                break;
            }
            case 6: {
                strReference.setFormula(collection.getSeriesReference());
                break;
            }
            case 7: {
                strReference.setFormula(collection.getValueReference());
                break;
            }

        }

        StringCache strCache = strReference.createStrCache();
        long pointCount = 0;
        for (int j = 0; j < collection.size(); j++) {
            FormatStore store = getPointStore((ChartDataPoint) collection.get_Item(j),
                    i);
            if (store.getValue() != null) {
                PointValue point = strCache.addPoint();
                point.setIndex(j & 0xFFFFFFFFL);
                point.setValue(
                        EnumValueConverter.convertToString(store.getValue(), Cultures.getInvariantCulture()));
                // Compares index + 1 with the running maximum as unsigned 32-bit values, so the
                // count only grows.
                if (((point.getIndex() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL) > (pointCount & 0xFFFFFFFFL)) {
                    pointCount = (point.getIndex() + 1) & 0xFFFFFFFFL;
                }
            }
        }
        strCache.createPointCount().setValue(pointCount);
    }

    /**
     * Returns false at the first non-null value whose invariant-culture text does not parse as a
     * double. An empty collection, or one with only null values, counts as numeric.
     */
    private boolean allValuesNumeric(IChartSeries series, int i) {
        for (int j = 0; j < series.getDataPoints().size(); j++) {
            FormatStore store = getPointStore((ChartDataPoint) series.getDataPoints().get_Item(j),
                    i);
            if (store == null || store.getValue() == null) {
                continue;
            }

            double[] numberPointer = new double[1];

            boolean result = tryParseDouble(
                    EnumValueConverter.convertToString(store.getValue(), Cultures.getInvariantCulture()),
                    numberPointer);

            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a value index from 0 to 9 to one store on the data point. Any other index throws
     * `ArgumentOutOfRangeException`, including indices that `applyDataSource` accepts without
     * recording a reference.
     */
    static FormatStore getPointStore(ChartDataPoint dataPoint, int valueIndex) {
        switch (valueIndex) {
            case 0:
                return dataPoint.getLineStore();
            case 1:
                return dataPoint.getShadowStore();
            case 2:
                return dataPoint.getGlowStore();
            case 3:
                return dataPoint.getFillStore();
            case 4:
                return dataPoint.getEffectStore();
            case 5:

                return dataPoint.getTextStore();
            case 6:

                return dataPoint.getSpacingStore();
            case 7:

                return dataPoint.getScene3dStore();
            case 8:

                return dataPoint.getShape3dStore();
            case 9:
                return dataPoint.getExtensionStore();
            default:
                throw new ArgumentOutOfRangeException();

        }
    }
}
