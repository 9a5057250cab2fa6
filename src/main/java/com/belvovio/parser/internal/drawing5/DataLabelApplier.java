/*
 * Moves data label settings between the markup DataLabels element and a series' label collection,
 * in both directions. applyLabelOptions reads the element into the collection's default format,
 * then routes each per-point label and each hidden-label index to the model label found by
 * findLabelAt. writeLabelOptions does the reverse: it writes the default format, then, through
 * writeSeriesLabels, one entry for each label that differs from the default or is hidden. Both
 * sides use the same index scheme for each series type, so findLabelAt and writeSeriesLabels must
 * change together, and the two position switches invert each other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormat;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesFlags;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

class DataLabelApplier
{
    /**
     * A null element leaves the collection untouched. Shape and text properties are applied only
     * when present, so absent ones keep whatever the default format already holds.
     */
    public static void applyLabelOptions(IDataLabelCollection options, com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels dataLabels, XmlWriterOptions context)
    {
        if (dataLabels == null)
        {
            return;
        }
        LabelCache cache = ((DataLabelCollection) options).getOptionsCache();
        if (dataLabels.getShapeProperties() != null)
        {
            FormatApplier.applyFormat(options.getDefaultDataLabelFormat().getFormat(), dataLabels.getShapeProperties(), context);
        }
        if (dataLabels.getTextProperties() != null)
        {
            ChartTextFormatMapper.applyTextContent(options.getDefaultDataLabelFormat().getTextFormat(), dataLabels.getTextProperties(), context);
        }
        // Markup positions map to model positions as follows: 0 becomes -1, 1 stays 1, 2 becomes
        // 0, and 3 through 9 become 2 through 8. Any other code leaves the position unchanged, and
        // writeLabelOptions applies the inverse.
        switch (dataLabels.getPosition())
        {
            case 0:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(-1);
                break;
            case 1:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(1);
                break;
            case 2:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(0);
                break;
            case 3:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(2);
                break;
            case 4:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(3);
                break;
            case 5:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(4);
                break;
            case 6:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(5);
                break;
            case 7:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(6);
                break;
            case 8:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(7);
                break;
            case 9:
                ((DataLabelFormat) options.getDefaultDataLabelFormat()).setPositionInternal(8);
                break;
        }
        if (dataLabels.getNumberFormat() != null)
        {
            options.getDefaultDataLabelFormat().setNumberFormat(dataLabels.getNumberFormat().getFormatCode());
            // Source linking is true only for a stored value of exactly 1.
            options.getDefaultDataLabelFormat().setNumberFormatLinkedToSource(dataLabels.getNumberFormat().getSourceLinked() == 1);
        }
        if (dataLabels.getExtensionList() != null)
        {
            // The extension list is kept in the label cache, and writeLabelOptions copies it back
            // out at the end.
            cache.applyExtensionList(dataLabels.getExtensionList());
        }
        if (dataLabels.getSeparator() != null)
        {
            options.getDefaultDataLabelFormat().setSeparator(dataLabels.getSeparator());
        }
        IDataLabelFormat initLabelFlags = options.getDefaultDataLabelFormat();
        // With a visibility block, each flag counts as shown only when its value is 1. Without
        // one, only ShowValue is set to true, and the category and series name flags keep their
        // current values.
        if (dataLabels.getVisibility() != null)
        {
            initLabelFlags.setShowCategoryName(dataLabels.getVisibility().getCategoryName() == 1);
            initLabelFlags.setShowSeriesName(dataLabels.getVisibility().getSeriesName() == 1);
            initLabelFlags.setShowValue(dataLabels.getVisibility().getValue() == 1);
        }
        else
        {
            initLabelFlags.setShowValue(true);
        }
        if (dataLabels.getDataLabels() != null)
        {
            for (com.belvovio.parser.internal.c.a.s.internal.markup.DataLabel label : dataLabels.getDataLabels())
            {
                // Per-point labels whose index resolves to no model label are skipped silently.
                IDataLabel seriesLabelOptions = findLabelAt(options.getParentSeries(), label.getIndex());
                if (seriesLabelOptions != null)
                {
                    DataLabelMapper.applyLabelOptions(seriesLabelOptions, label, context);
                }
            }
        }
        if (dataLabels.getHiddenDataLabels() != null)
        {
            // Hidden indices are resolved the same way and hide the matching label; unknown
            // indices are ignored.
            for (IndexReference index : dataLabels.getHiddenDataLabels())
            {
                IDataLabel label = findLabelAt(options.getParentSeries(), index.getIndex());
                if (label != null)
                {
                    label.hide();
                }
            }
        }
    }

    /**
     * Maps a markup label index to the model label for the given series type, treating the index
     * as an unsigned 32-bit value by masking it with 0xFFFFFFFF. Returns null when the index falls
     * outside what the series holds.
     */
    private static IDataLabel findLabelAt(IChartSeries series, long index)
    {
        // For type 76, each box-whisker aggregated point owns one label at its own position.
        if (series.getType() == 76)
        {
            if ((index & 0xFFFFFFFFl) >= ((ChartSeries) series).findBoxWhiskerData().getCount())
            {
                return null;
            }
            return ((ChartSeries) series).findBoxWhiskerData().getPointAt((int) index).getLabel();
        }
        // For type 78, each aggregated point occupies count + 4 consecutive indices starting at
        // idx. With count 5 at idx 0 the slots are 0 to 8: slot 0 is the first label, 4 the
        // second, 5 to 8 the third to sixth, and 1 to 3 go to data points; the next point then
        // starts at 9.
        if (series.getType() == 78)
        {
            int idx = 0;
            for (int i = 0; i < ((ChartSeries) series).findBoxWhiskerData().getCount(); i++)
            {
                AggregatedPoint pnt = ((ChartSeries) series).findBoxWhiskerData().getPointAt(i);
                int maxIdx = idx + (int) pnt.getCount() + 3;
                if ((index & 0xFFFFFFFFl) >= idx && (index & 0xFFFFFFFFl) <= maxIdx)
                {
                    // When count is 1, idx also equals idx + count − 1, and because this check
                    // comes first, the first label wins.
                    if ((index & 0xFFFFFFFFl) == idx)
                    {
                        return pnt.getFirstLabel();
                    }
                    if ((index & 0xFFFFFFFFl) == idx + (int) pnt.getCount() - 1)
                    {
                        return pnt.getSecondLabel();
                    }
                    if ((index & 0xFFFFFFFFl) == idx + (int) pnt.getCount())
                    {
                        return pnt.getThirdLabel();
                    }
                    if ((index & 0xFFFFFFFFl) == idx + (int) pnt.getCount() + 1)
                    {
                        return pnt.getFourthLabel();
                    }
                    if ((index & 0xFFFFFFFFl) == idx + (int) pnt.getCount() + 2)
                    {
                        return pnt.getFifthLabel();
                    }
                    if ((index & 0xFFFFFFFFl) == idx + (int) pnt.getCount() + 3)
                    {
                        return pnt.getSixthLabel();
                    }
                    // Indices inside the block that are not on a special slot resolve to a data
                    // point, which is created if absent.
                    return series.getDataPoints().getOrCreateDataPointByIdx(index).getLabel();
                }
                idx = maxIdx + 1;
            }
        }
        // A type 78 index beyond every block falls through to here and is treated like an ordinary
        // series index.
        if (series.getType() != 74 && series.getType() != 75)
        {
            if (series.getDataPoints().size() > (index & 0xFFFFFFFFl))
            {
                return series.getDataPoints().get_Item((int) index).getLabel();
            }
        }
        else
        {
            // Types 74 and 75 resolve the index as a data point level; if there is no level, there
            // is no label.
            IChartDataPointLevel level = ((ChartDataPointCollection) series.getDataPoints()).getDataPointLevel((int) index);
            if (level == null)
            {
                return null;
            }
            return level.getLabel();
        }
        return null;
    }

    /**
     * Writes nothing when hasVisibleLabels reports no visible labels. Otherwise it obtains the
     * element once from labelsSource and fills it from the collection's default format.
     */
    public static void writeLabelOptions(IDataLabelCollection options, final DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels> labelsSource, final WriterContext context)
    {
        if (!DrawingHelper.hasVisibleLabels(options))
        {
            return;
        }
        com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels dataLabel = (com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels) labelsSource.invoke();
        final LabelCache cache = ((DataLabelCollection) options).getOptionsCache();
        // Shape properties are handed over as a callback whose invoke adds them to the element, so
        // they are created only when the callback is invoked. Its id joins the element's identity
        // hash with a fixed suffix, so it differs from element to element.
        FormatApplier.applyFormatDelegates(options.getDefaultDataLabelFormat().getFormat(), new DelegateCallback()
        {

            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(dataLabel)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddSpPr()";
            }

            public ShapeProperties6 getShapeProperties()
            {
                return dataLabel.addShapeProperties();
            }

            @Override
            public Object invoke()
            {
                return getShapeProperties();
            }

        }, context, null, false);
        // Text properties use the same on-demand callback pattern, with their own suffix.
        ChartTextFormatMapper.applyTextSource(options.getDefaultDataLabelFormat().getTextFormat(),
                new DelegateCallback()
                {

                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(dataLabel)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddTxPr()";
                    }

                    public TextBody getTextBody()
                    {
                        return dataLabel.addTextProperties();
                    }

                    @Override
                    public Object invoke()
                    {
                        return getTextBody();
                    }

                }, context);
        IDataLabelFormat rootFormat = options.getDefaultDataLabelFormat();
        // A position of -1 writes no position at all, which matches the read side, where markup 0
        // becomes -1.
        if (rootFormat.getPosition() != -1)
        {
            // Model 0 becomes markup 2, 1 stays 1, and 2 through 8 become 3 through 9, inverting
            // the mapping in applyLabelOptions.
            switch (rootFormat.getPosition())
            {
                case 0:
                    dataLabel.setPosition(2);
                    break;
                case 1:
                    dataLabel.setPosition(1);
                    break;
                case 2:
                    dataLabel.setPosition(3);
                    break;
                case 3:
                    dataLabel.setPosition(4);
                    break;
                case 4:
                    dataLabel.setPosition(5);
                    break;
                case 5:
                    dataLabel.setPosition(6);
                    break;
                case 6:
                    dataLabel.setPosition(7);
                    break;
                case 7:
                    dataLabel.setPosition(8);
                    break;
                case 8:
                    dataLabel.setPosition(9);
                    break;
            }
        }
        // An empty number format string writes no number format. Otherwise the code is passed to
        // parseLong, and the source-link flag is written as 1 or 0.
        if (!"".equals(rootFormat.getNumberFormat()))
        {
            NumberFormat nf = dataLabel.addNumberFormat();
            nf.parseLong(rootFormat.getNumberFormat());
            nf.setSourceLinked(rootFormat.isNumberFormatLinkedToSource() ? (byte) 1 : (byte) 0);
        }
        // The visibility flags are always written, even when all three are off.
        SeriesFlags flags = dataLabel.addVisibility();
        flags.setCategoryName(rootFormat.getShowCategoryName() ? (byte) 1 : (byte) 0);
        flags.setSeriesName(rootFormat.getShowSeriesName() ? (byte) 1 : (byte) 0);
        flags.setValue(rootFormat.getShowValue() ? (byte) 1 : (byte) 0);
        if (!"".equals(rootFormat.getSeparator()))
        {
            dataLabel.parseLong(rootFormat.getSeparator());
        }
        // Per-point labels are written before the extension list is copied from the cache.
        writeSeriesLabels(options.getParentSeries(), dataLabel, context);
        if (cache.getExtensionList() != null)
        {
            dataLabel.setExtensionList(cache.getExtensionList());
        }
    }

    /**
     * Emits per-point labels using the same index layout that findLabelAt reads, so a written
     * index resolves back to the same label.
     */
    private static void writeSeriesLabels(IChartSeries series, DataLabels info, WriterContext context)
    {
        if (series.getType() == 78)
        {
            int idx = 0;
            for (int i = 0; i < ((ChartSeries) series).findBoxWhiskerData().getCount(); i++)
            {
                AggregatedPoint pnt = ((ChartSeries) series).findBoxWhiskerData().getPointAt(i);
                // For type 78, the six labels of each aggregated point go to idx, to idx + count −
                // 1, and to idx + count through idx + count + 3, all masked to unsigned 32 bits.
                // idx then advances by count + 4, the same step that findLabelAt uses.
                writeLabel(info, pnt.getFirstLabel(), idx & 0xFFFFFFFFl, series.getLabels(), context);
                writeLabel(info, pnt.getSecondLabel(), ((idx & 0xFFFFFFFFl) + (pnt.getCount() & 0xFFFFFFFFl) & 0xFFFFFFFFl) - 1 & 0xFFFFFFFFl,
                        series.getLabels(), context);
                writeLabel(info, pnt.getThirdLabel(), ((idx & 0xFFFFFFFFl) + (pnt.getCount() & 0xFFFFFFFFl) & 0xFFFFFFFFl), series.getLabels(),
                        context);
                writeLabel(info, pnt.getFourthLabel(), ((idx & 0xFFFFFFFFl) + (pnt.getCount() & 0xFFFFFFFFl) & 0xFFFFFFFFl) + 1 & 0xFFFFFFFFl,
                        series.getLabels(), context);
                writeLabel(info, pnt.getFifthLabel(), ((idx & 0xFFFFFFFFl) + (pnt.getCount() & 0xFFFFFFFFl) & 0xFFFFFFFFl) + 2 & 0xFFFFFFFFl,
                        series.getLabels(), context);
                writeLabel(info, pnt.getSixthLabel(), ((idx & 0xFFFFFFFFl) + (pnt.getCount() & 0xFFFFFFFFl) & 0xFFFFFFFFl) + 3 & 0xFFFFFFFFl,
                        series.getLabels(), context);
                idx = idx + (int) pnt.getCount() + 4;
            }
        }
        else
        {
            if (series.getType() == 76)
            {
                for (int i = 0; i < ((ChartSeries) series).findBoxWhiskerData().getCount(); i++)
                {
                    writeLabel(info, ((ChartSeries) series).findBoxWhiskerData().getPointAt(i).getLabel(), i & 0xFFFFFFFFl,
                            series.getLabels(), context);
                }
            }
            else
            {
                if (series.getType() == 74 || series.getType() == 75)
                {
                    // Types 74 and 75 write labels per category level instead of per data point.
                    writeCategoryLabels(series, info, context);
                }
                else
                {
                    // All other series types write one label per data point, at its list position.
                    for (int i = 0; i < series.getDataPoints().size(); i++)
                    {
                        writeLabel(info, series.getDataPoints().get_Item(i).getLabel(), i & 0xFFFFFFFFl, series.getLabels(), context);
                    }
                }
            }
        }
    }

    /**
     * Walks the categories and, for each one, the grouping levels from the deepest index down to
     * 0, stopping once the category index passes the last data point. Levels whose value is -1 are
     * skipped, and each label is written at the level's value rather than at the category index.
     */
    private static void writeCategoryLabels(IChartSeries series, DataLabels info, WriterContext context)
    {
        ChartCategoryCollection categories = (ChartCategoryCollection) series.getChart().getChartData().getCategories();
        for (int i = 0; i < categories.size(); i++)
        {
            for (int j = categories.getGroupingLevelCount() - 1; j >= 0 && i <= series.getDataPoints().size() - 1; j--)
            {
                ChartDataPointLevel level = ObjectCasts.castTo(
                        series.getDataPoints().get_Item(i).getDataPointLevels().get_Item(j), ChartDataPointLevel.class);
                if (level.getLevelValue() != -1)
                {
                    writeLabel(info, level.getLabel(), level.getLevelValue() & 0xFFFFFFFFl, series.getLabels(), context);
                }
            }
        }
    }

    private static void writeLabel(final DataLabels info, IDataLabel label, final long index, IDataLabelCollection options,
                                   final WriterContext context)
    {
        // A label that differs from the default format gets a full entry, which the callback
        // creates on demand when applyLabelOptionsDeferred invokes it.
        if (DataLabelWriter.hasLabelChanges(label, options.getDefaultDataLabelFormat()))
        {
            DataLabelMapper.applyLabelOptionsDeferred(label, new DelegateCallback()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(info)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddDataLabel()";
                }

                public com.belvovio.parser.internal.c.a.s.internal.markup.DataLabel getDataLabel()
                {
                    return info.addDataLabel();
                }

                @Override
                public Object invoke()
                {
                    return getDataLabel();
                }

            }, index, options.getDefaultDataLabelFormat(), context);
        }
        else if (options.getDefaultDataLabelFormat().getShowValue()
                || options.getDefaultDataLabelFormat().getShowSeriesName()
                || options.getDefaultDataLabelFormat().getShowCategoryName())
        {
            // A label that matches the default is recorded as hidden only when the default shows
            // at least one of value, series name or category name and this label is not visible.
            // If the default shows nothing, no hidden entry is written.
            if (!label.isVisible())
            {
                IndexReference hidden = info.addHiddenDataLabel();
                hidden.setIndex(index & 0xFFFFFFFFl);
            }
        }
    }
}
