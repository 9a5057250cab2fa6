/*
 * Converts between a ChartDataSeriesList and a CellFormatCollection, pairing one ChartDataSeries
 * with each CellFormat2. EffectCopier copies the fields of each pair in whichever direction is
 * needed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellFormat2;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellFormatCollection;

import java.util.Iterator;

class ParagraphListHelper {
    /**
     * A null collection leaves the list unchanged. Otherwise series are appended after whatever
     * the list already holds, because the list is never cleared here.
     */
    public static void addParagraphsFrom(ChartDataSeriesList seriesList, CellFormatCollection cellFormatCollection) {
        if (cellFormatCollection == null) return;

        for (CellFormat2 element : cellFormatCollection.getCellFormats()) {
            ChartDataSeries series = new ChartDataSeries();
            EffectCopier.copyFromStyleData(series, element);

            seriesList.addItem(series);
        }
    }

    public static void readParagraphsInto(ChartDataSeriesList seriesList, CellFormatCollection cellFormatCollection) {
        // A null list leaves the collection unchanged, but the collection itself must be non-null.
        if (seriesList == null) return;

        // The count is set before any item is added, using the series count masked to its low 32
        // bits.
        cellFormatCollection.setCount(seriesList.getCount() & 4294967295L);

        Iterator iterator = seriesList.iterator();

        try {
            while (iterator.hasNext()) {
                ChartDataSeries series = (ChartDataSeries) iterator.next();
                CellFormat2 target = cellFormatCollection.addCellFormat();
                EffectCopier.copyToStyleData(series, target);
            }
        } finally {
            // The iterator is disposed in the finally block when it is disposable, even if a copy
            // throws partway through.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }
}
