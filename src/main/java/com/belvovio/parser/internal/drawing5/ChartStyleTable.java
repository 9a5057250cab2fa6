/*
 * Holds seventeen chart color style documents, each a cs:colorStyle XML string, keyed by the
 * integers 0 through 16 and all added once in the constructor. Callers fetch one by key through
 * getStyle, and nothing in the class adds, removes or changes entries afterwards, so every
 * instance carries the same table. The id attribute inside each string is the key plus ten, so key
 * 0 holds id 10 and key 16 holds id 26. By their meth attribute and color source the entries form
 * four groups: multi-color cycles, single-accent linear ramps, one dark-color tint cycle, and
 * single-accent reversed ramps.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

/**
 * Contains a fixed table of 17 default chart color style XMLs.
 */
class ChartStyleTable {
    /**
     * Map from table key to style XML; each instance holds its own map with the same seventeen
     * entries.
     */
    private Dictionary<Integer, String> themeStyles = new Dictionary<Integer, String>();

    /**
     * Gets style XML from the table by the index.
     *
     * @param index
     *            A style index.
     * @return The return value.
     */
    public final String getStyle(int index) {
        // Looks the key up directly with no range check of its own; valid keys are 0 to 16, and
        // the result for any other key depends on how the Dictionary's get_Item handles a missing
        // key.
        return themeStyles.get_Item(index);
    }

    /**
     * Inserts the entries in key order, each key once, so the map never receives a duplicate key
     * here.
     */
    public ChartStyleTable() {
        // Keys 0 to 3 use meth cycle. Key 0 cycles all six accents, key 1 accents 1, 3 and 5, key
        // 2 accents 2, 4 and 6, and key 3 accents 6, 5 and 4 in that order. All four share the
        // same list of nine variations: the first is empty, and the rest use lumMod alone or
        // lumMod with lumOff, where the two values always add up to 100000.
        themeStyles.addItem(0, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"cycle\" id=\"10\"><a:schemeClr val=\"accent1\"/><a:schemeClr val=\"accent2\"/><a:schemeClr val=\"accent3\"/><a:schemeClr val=\"accent4\"/><a:schemeClr val=\"accent5\"/><a:schemeClr val=\"accent6\"/><cs:variation/><cs:variation><a:lumMod val=\"60000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/><a:lumOff val=\"20000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/></cs:variation><cs:variation><a:lumMod val=\"60000\"/><a:lumOff val=\"40000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/><a:lumOff val=\"30000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/><a:lumOff val=\"50000\"/></cs:variation></cs:colorStyle>");
        themeStyles.addItem(1, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"cycle\" id=\"11\"><a:schemeClr val=\"accent1\"/><a:schemeClr val=\"accent3\"/><a:schemeClr val=\"accent5\"/><cs:variation/><cs:variation><a:lumMod val=\"60000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/><a:lumOff val=\"20000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/></cs:variation><cs:variation><a:lumMod val=\"60000\"/><a:lumOff val=\"40000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/><a:lumOff val=\"30000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/><a:lumOff val=\"50000\"/></cs:variation></cs:colorStyle>");
        themeStyles.addItem(2, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"cycle\" id=\"12\"><a:schemeClr val=\"accent2\"/><a:schemeClr val=\"accent4\"/><a:schemeClr val=\"accent6\"/><cs:variation/><cs:variation><a:lumMod val=\"60000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/><a:lumOff val=\"20000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/></cs:variation><cs:variation><a:lumMod val=\"60000\"/><a:lumOff val=\"40000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/><a:lumOff val=\"30000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/><a:lumOff val=\"50000\"/></cs:variation></cs:colorStyle>");
        themeStyles.addItem(3, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"cycle\" id=\"13\"><a:schemeClr val=\"accent6\"/><a:schemeClr val=\"accent5\"/><a:schemeClr val=\"accent4\"/><cs:variation/><cs:variation><a:lumMod val=\"60000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/><a:lumOff val=\"20000\"/></cs:variation><cs:variation><a:lumMod val=\"80000\"/></cs:variation><cs:variation><a:lumMod val=\"60000\"/><a:lumOff val=\"40000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/><a:lumOff val=\"30000\"/></cs:variation><cs:variation><a:lumMod val=\"70000\"/></cs:variation><cs:variation><a:lumMod val=\"50000\"/><a:lumOff val=\"50000\"/></cs:variation></cs:colorStyle>");
        // Keys 4 to 9 use meth withinLinear with one scheme color each, from accent1 for key 4 up
        // to accent6 for key 9, and have no variation elements.
        themeStyles.addItem(4, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"14\"><a:schemeClr val=\"accent1\"/></cs:colorStyle>");
        themeStyles.addItem(5, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"15\"><a:schemeClr val=\"accent2\"/></cs:colorStyle>");
        themeStyles.addItem(6, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"16\"><a:schemeClr val=\"accent3\"/></cs:colorStyle>");
        themeStyles.addItem(7, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"17\"><a:schemeClr val=\"accent4\"/></cs:colorStyle>");
        themeStyles.addItem(8, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"18\"><a:schemeClr val=\"accent5\"/></cs:colorStyle>");
        themeStyles.addItem(9, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinear\" id=\"19\"><a:schemeClr val=\"accent6\"/></cs:colorStyle>");
        // Key 10 is the only entry built on dk1 rather than an accent. It cycles that one color
        // through seven tint variations and, unlike keys 0 to 3, has no empty variation.
        themeStyles.addItem(10, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"cycle\" id=\"20\"><a:schemeClr val=\"dk1\"/><cs:variation><a:tint val=\"88500\"/></cs:variation><cs:variation><a:tint val=\"55000\"/></cs:variation><cs:variation><a:tint val=\"75000\"/></cs:variation><cs:variation><a:tint val=\"98500\"/></cs:variation><cs:variation><a:tint val=\"30000\"/></cs:variation><cs:variation><a:tint val=\"60000\"/></cs:variation><cs:variation><a:tint val=\"80000\"/></cs:variation></cs:colorStyle>");
        // Keys 11 to 16 mirror keys 4 to 9, keeping the same accent1 to accent6 order, but use
        // meth withinLinearReversed.
        themeStyles.addItem(11, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"21\"><a:schemeClr val=\"accent1\"/></cs:colorStyle>");
        themeStyles.addItem(12, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"22\"><a:schemeClr val=\"accent2\"/></cs:colorStyle>");
        themeStyles.addItem(13, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"23\"><a:schemeClr val=\"accent3\"/></cs:colorStyle>");
        themeStyles.addItem(14, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"24\"><a:schemeClr val=\"accent4\"/></cs:colorStyle>");
        themeStyles.addItem(15, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"25\"><a:schemeClr val=\"accent5\"/></cs:colorStyle>");
        themeStyles.addItem(16, "<cs:colorStyle xmlns:cs=\"http://schemas.microsoft.com/office/drawing/2012/chartStyle\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" meth=\"withinLinearReversed\" id=\"26\"><a:schemeClr val=\"accent6\"/></cs:colorStyle>");
    }
}
