/*
 * Declares what a text frame host must expose: its frame, edges, tab stops and runs, text lookup
 * by coordinates, paragraph and portion measuring, cursor placement and range selection.
 */
package com.belvovio.parser.internal.drawing5;

interface TextFrameHost {

    TextFrame getTextFrame();

    PointF2 getLeftEdge();

    PointF2 getRightEdge();

    boolean isLocked();

    void reset();

    TabStopEntry[] getTabStops();

    TextRunEntry[] getRuns();

    String getTextAt(float x, float y, boolean exact);

    RectangleF2 measureParagraph(Paragraph paragraph);

    RectangleF2 measurePortion(Portion portion, boolean exact);

    PointF2 getCursor();

    boolean canInsert(PageRenderer renderer, RenderOptions renderOptions);

    void setCursor(PointF2 cursor, RenderOptions renderOptions);

    void selectRange(int start, int length, boolean exact);
}
