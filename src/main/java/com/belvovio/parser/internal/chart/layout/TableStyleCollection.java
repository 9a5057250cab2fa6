package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.system.StringHelper;
import com.belvovio.parser.internal.cells.engine.core.common.system.collections.ListHelper;

/// <summary>
/// Represents the collection of table styles.
/// </summary>
class TableStyleCollection extends CollectionBase {
    private WorksheetCollection worksheets;
    /**
     * This is the default style name until setStyleName replaces it.
     */
    private String styleName = "TimeSlicerStyleLight1";

    TableStyleCollection(WorksheetCollection worksheets) {
        this.worksheets = worksheets;
    }

    /// <summary>
    /// Gets the worksheet collection.
    /// </summary>
    /// <value>The worksheets.</value>
    WorksheetCollection getWorksheets() {
        return worksheets;
    }

    /// <summary>
    /// Gets or sets the default style name.
    /// </summary>
    /// <value>The name of the default style.</value>
    String getStyleName() {
        return styleName;
    }

    void setStyleName(String value) {
        styleName = value;
    }

    /**
     * Returns the count after adding, which is the new style's index plus one. Adding to an empty
     * collection returns 1.
     */
    int addStyle(TableStyle style) {
        ListHelper.add(InnerList, style);
        return InnerList.size();
    }

    public TableStyle getItem(int index) {
        return (TableStyle) InnerList.get(index);
    }

    /// <summary>
    /// Finds the style by name, ignoring case.
    /// </summary>
    /// <param name="name">The style name.</param>
    /// <returns>The table style.</returns>
    public TableStyle findByName(String name) {
        // Both sides are uppercased, so the match ignores case. The first match wins, null is
        // returned when nothing matches, and a null name throws.
        name = name.toUpperCase();
        TableStyle style;
        for (int i = 0; i < InnerList.size(); i++) {
            style = getItem(i);
            if (StringHelper.equals(style.getName().toUpperCase(), name))
                return style;
        }
        return null;
    }

    /// <summary>
    /// Gets the built-in style.
    /// </summary>
    /// <param name="builtInIndex">Index of the built-in.</param>
    /// <returns>The table style.</returns>
    TableStyle getBuiltInStyle(int builtInIndex) {
        // Only indices 0 through 11 are built in, and each call builds a new style from the
        // worksheets. Any other index returns null.
        switch (builtInIndex) {
            case 0:
                return BuiltInTableStyles.style0(worksheets);
            case 1:
                return BuiltInTableStyles.style1(worksheets);
            case 2:
                return BuiltInTableStyles.style2(worksheets);
            case 3:
                return BuiltInTableStyles.style3(worksheets);
            case 4:
                return BuiltInTableStyles.style4(worksheets);
            case 5:
                return BuiltInTableStyles.style5(worksheets);
            case 6:
                return BuiltInTableStyles.style6(worksheets);
            case 7:
                return BuiltInTableStyles.style7(worksheets);
            case 8:
                return BuiltInTableStyles.style8(worksheets);
            case 9:
                return BuiltInTableStyles.style9(worksheets);
            case 10:
                return BuiltInTableStyles.style10(worksheets);
            case 11:
                return BuiltInTableStyles.style11(worksheets);
            default:
                return null;
        }
    }

    /**
     * Delegates to getItem, so the cast to TableStyle is done in one place.
     */
    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
