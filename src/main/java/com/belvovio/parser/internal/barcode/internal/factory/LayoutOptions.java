/*
 * Mutable state for one layout: the barcode, its AutoSizeMode, a LayoutBox, a LevelNode tree, a
 * column width and a row height. The barcode can be set only through the constructor, since its
 * setter is private; the other fields can be replaced at any time. Layout and tree stay null, and
 * column width and row height stay zero, until their setters are called.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;

public class LayoutOptions {
    private LayoutBox layout;
    private LevelNode tree;
    private BarcodeLayout barCode;
    private AutoSizeMode autoSizeMode;
    private int columnWidth;
    private int rowHeight;

    public LayoutOptions(BarcodeLayout barCode, AutoSizeMode autoSizeMode) {
        setBarCode(barCode);
        setAutoSizeMode(autoSizeMode);
    }

    public LayoutBox getLayout() {
        return layout;
    }

    public void setLayout(LayoutBox value) {
        layout = value;
    }

    public LevelNode getTree() {
        return tree;
    }

    public void setTree(LevelNode value) {
        tree = value;
    }

    public BarcodeLayout getBarCode() {
        return barCode;
    }

    private void setBarCode(BarcodeLayout value) {
        barCode = value;
    }

    public AutoSizeMode getAutoSizeMode() {
        return autoSizeMode;
    }

    public void setAutoSizeMode(AutoSizeMode value) {
        autoSizeMode = value;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int value) {
        columnWidth = value;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int value) {
        rowHeight = value;
    }
}
