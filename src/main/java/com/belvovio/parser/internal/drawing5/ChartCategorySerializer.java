/*
 * Moves chart category labels between a ChartCategoryCollection and the chart's dimension markup.
 * Loading finds the series' dimension list, prefers a string dimension (type 1) over a numeric one
 * (type 5), and rebuilds the categories as a grid of indexed points per level. Saving goes the
 * other way, writing one level per grouping level with points only for non-null cells. The type
 * numbers written on save are the same ones the find methods look for, so a saved dimension is
 * found again on load.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDimensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPointSetElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberingDefinition;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberingFormat2;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class ChartCategorySerializer {
    /**
     * Leaves the collection untouched when the series has no dimension list or neither dimension
     * kind is present; otherwise the collection is cleared and refilled.
     */
    public static void loadCategories(ChartCategoryCollection categories, ChartExSeries series, ChartExSpace space) {
        List<NamedObject> dims = ChartDataLookup.find(series, space.getChartData());
        if (dims == null) {
            return;
        }
        // A string dimension wins even when a numeric one is also present; the numeric one is only
        // searched for when no string dimension exists.
        NumberingFormat2 strData = findStringDimension(dims);
        if (strData == null) {
            NumberingDefinition numData = findNumericDimension(dims);
            if (numData == null) {
                return;
            }
            loadNumericDimension(categories, numData);
        } else {
            loadStringDimension(categories, strData);
        }
    }

    private static void loadNumericDimension(ChartCategoryCollection categories, NumberingDefinition data) {
        categories.setUseCells(true);
        categories.setFormatCode(data.getFormat().getContent());
        categories.clear();

        // The mask reads ptCount as an unsigned 32-bit value, and only levels holding at least one
        // point are counted.
        int levels = 0;
        for (int i = 0; i < data.getLevels().length; i++) {
            if ((data.getLevels()[i].getPtCount() & 0xffffffffL) > 0) {
                levels++;
            }

        }

        int count = 0;
        // The category count is the largest point count among those levels, e.g. point counts 3
        // and 5 give 5 categories.
        for (int i = 0; i < levels; i++) {
            count = MathHelper.max(count, (int) data.getLevels()[i].getPtCount());
        }

        // Each category is pre-filled with a null slot for levels 1 and up, so every category
        // carries one value per level even where a level has no point at that index.
        for (int i = 0; i < count; i++) {
            ChartCategory category = categories.addCategory(null);
            for (int j = 1; j < levels; j++) {
                category.getValues().setValueAt(j, null);
            }
        }

        // Each point is stored at its own index and level, so points may arrive in any order and
        // missing indexes stay null.
        for (int i = 0; i < levels; i++) {
            for (IndexReference2 point : data.getLevels()[i].getPoints()) {
                ((ChartCategory) categories.get_Item((int) point.getIdx())).getValues().setValueAt(i, point.getContent());
            }
        }
    }

    /**
     * Same steps as loadNumericDimension, except the format code comes from the formula element
     * and points carry getIndex instead of getIdx.
     */
    private static void loadStringDimension(ChartCategoryCollection categories, NumberingFormat2 data) {
        categories.setUseCells(true);
        categories.setFormatCode(data.getFormula().getContent());
        categories.clear();

        int levels = 0;
        for (int i = 0; i < data.getLevels().length; i++) {
            if ((data.getLevels()[i].getPtCount() & 0xffffffffL) > 0) {
                levels++;
            }

        }

        int count = 0;
        for (int i = 0; i < levels; i++) {
            count = MathHelper.max(count, (int) data.getLevels()[i].getPtCount());
        }

        for (int i = 0; i < count; i++) {
            ChartCategory category = categories.addCategory(null);
            for (int j = 1; j < levels; j++) {
                category.getValues().setValueAt(j, null);
            }
        }

        for (int i = 0; i < levels; i++) {
            for (IndexElement2 point : data.getLevels()[i].getPoints()) {
                ((ChartCategory) categories.get_Item((int) point.getIndex())).getValues().setValueAt(i, point.getContent());
            }
        }

        // If no level held points, count is zero and no category exists, so nothing is done;
        // otherwise an empty first category gets one null value.
        if (categories.size() > 0 && ((ChartCategory) categories.get_Item(0)).getValues().getCount() == 0) {
            ((ChartCategory) categories.get_Item(0)).getValues().setValueAt(0, null);
        }
    }

    /**
     * Returns the first entry whose element is a NumberingDefinition of type 5, or null when none
     * matches or the list is empty.
     */
    static NumberingDefinition findNumericDimension(IGenericEnumerable<NamedObject> dims) {
        Iterator iterator = dims.iterator();
        try {
            while (iterator.hasNext()) {
                NumberingDefinition data = ObjectCasts.castTo(((NamedObject) iterator.next()).getElement(), NumberingDefinition.class);
                // type 5 marks the numeric dimension
                if (data != null && data.getType() == 5) {
                    return data;
                }
            }

            return null;
        } finally {
            // Runs on both the found and the not-found return paths, so a disposable iterator is
            // always released.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first entry whose element is a NumberingFormat2 of type 1, or null when none
     * matches.
     */
    static NumberingFormat2 findStringDimension(IGenericEnumerable<NamedObject> dims) {
        Iterator iterator = dims.iterator();
        try {
            while (iterator.hasNext()) {
                NumberingFormat2 data = ObjectCasts.castTo(((NamedObject) iterator.next()).getElement(), NumberingFormat2.class);
                // type 1 marks the string dimension
                if (data != null && data.getType() == 1) {
                    return data;
                }
            }

            return null;
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * An empty collection writes nothing, leaving any existing dimension markup as it was.
     */
    static void saveCategoryData(ChartCategoryCollection categories, ChartDimensions dims) {
        if (categories.size() == 0) {
            return;
        }

        if (categories.isUseCells()) {
            // Expects the dimensions to already hold an entry named "numDim" (or "strDim" below);
            // the element is filled in place, not created.
            saveNumericDimension(categories, (NumberingDefinition) dims.getByName("numDim").getElement());
        } else {
            saveStringDimension(categories, (NumberingFormat2) dims.getByName("strDim").getElement());
        }
    }

    /**
     * Each grouping level becomes one level whose ptCount is the full category count, while points
     * are written only for cells holding a value; e.g. three categories with the middle cell null
     * give ptCount 3 and points at indexes 0 and 2.
     */
    private static void saveNumericDimension(ChartCategoryCollection categories, NumberingDefinition data) {
        data.setType(5);
        TableColumn format = new TableColumn();
        format.setDefaultDirection(categories.getDefaultDirection());
        data.setFormat(format);
        for (int i = 0; i < categories.getGroupingLevelCount(); i++) {
            StringCache2 level = data.addLevel();
            level.setPtCount(categories.size() & 0xffffffffL);
            for (int j = 0; j < categories.size(); j++) {
                IChartDataCell cell = categories.get_Item(j).getGroupingLevels().get_Item(i);
                if ((cell != null) && (cell.getValue() != null)) {
                    IndexReference2 point = level.addPoint();
                    point.setIdx(j & 0xffffffffL);
                    // The invariant culture keeps the written text independent of the machine's
                    // locale.
                    point.setContent(EnumValueConverter.toText(cell.getValue(), Cultures.getInvariantCulture()));
                }
            }
        }
    }

    private static void saveStringDimension(ChartCategoryCollection categories, NumberingFormat2 data) {
        // Type 1 is what findStringDimension looks for, so this data is found again on load.
        data.setType(1);
        TableColumn formula = new TableColumn();
        formula.setDefaultDirection(categories.getDefaultDirection());
        data.setFormula(formula);
        for (int i = 0; i < categories.getGroupingLevelCount(); i++) {
            DataPointSetElement level = data.addLevel();
            level.setPtCount(categories.size() & 0xffffffffL);
            for (int j = 0; j < categories.size(); j++) {
                IChartDataCell cell = categories.get_Item(j).getGroupingLevels().get_Item(i);
                if ((cell != null) && (cell.getValue() != null)) {
                    IndexElement2 point = level.addPoint();
                    point.setIndex(j & 0xffffffffL);
                    point.setContent(EnumValueConverter.toText(cell.getValue(), Cultures.getInvariantCulture()));
                }
            }
        }
    }
}
