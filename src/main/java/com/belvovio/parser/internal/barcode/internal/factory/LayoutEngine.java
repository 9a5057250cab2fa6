/*
 * Contract for turning a BarcodeLayout into a layout and drawing it. createLayout builds
 * LayoutOptions either from the barcode alone or for a given width, height and AutoSizeMode.
 * createBox and createNode produce the LayoutBox and LevelNode pieces, and render draws a finished
 * layout onto a Canvas at a point.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.text.sst.IntPoint;

public interface LayoutEngine {
    LayoutOptions createLayout(BarcodeLayout barcode);

    LayoutOptions createLayout(BarcodeLayout barcode, int width, int height, AutoSizeMode autoSize);

    LayoutBox createBox(BarcodeLayout barcode, AutoSizeMode autoSize, int size);

    LevelNode createNode(BarcodeLayout barcode, AutoSizeMode autoSize, LayoutBox layout, int depth);

    void render(Canvas canvas, IntPoint location, LayoutOptions layout);
}
