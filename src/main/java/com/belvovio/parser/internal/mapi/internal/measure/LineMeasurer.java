/*
 * Measures a fixed text by index: the advance between indices and where a width runs out.
 */
package com.belvovio.parser.internal.mapi.internal.measure;

public interface LineMeasurer {

    float advanceBetween(int currentIndex, int index);

    int lineBreakIndex(int index, float maxWidth);

}
