package com.belvovio.parser.internal.drawing5;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's slide utilities: the text frames of a slide, in shape
 * order, looking into groups and tables (row by row).
 */
public class SlideUtil {
    public static ITextFrame[] getAllTextBoxes(ISlide slide) {
        List<ITextFrame> frames = new ArrayList<ITextFrame>();
        addTextFrames(slide.getShapes(), frames);
        return frames.toArray(new ITextFrame[0]);
    }

    private static void addTextFrames(IShapeCollection shapes, List<ITextFrame> frames) {
        for (IShape shape : shapes) {
            if (shape instanceof IAutoShape) {
                frames.add(((IAutoShape) shape).getTextFrame());
            } else if (shape instanceof IGroupShape) {
                addTextFrames(((IGroupShape) shape).getShapes(), frames);
            } else if (shape instanceof ITable) {
                for (IRow row : ((ITable) shape).getRows())
                    for (ICell cell : row)
                        if (cell.getTextFrame() != null)
                            frames.add(cell.getTextFrame());
            }
        }
    }
}
