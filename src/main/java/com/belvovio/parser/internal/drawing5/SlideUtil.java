package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Represents util class with useful method for working with slides.
/// </summary>
public class SlideUtil {
    /**
     * Finds shape by alternative text in presentation.
     *
     * @param pres Presentation object to find shape.
     * @param shapeAltText Text to search in shapes alternative text.
     * @return Shape from presentation or <c>null</c> if shape not found.
     */
    public static IShape findShape(IPresentation pres, String shapeAltText) {
        {
            int i = 0;
            // Masters are searched before slides, so a master shape wins when alternative texts
            // repeat.
            while (i < pres.getMasters().size()) {
                IShape shape = findShape(pres.getMasters().get_Item(i), shapeAltText);
                if (shape != null) {
                    return shape;
                }

                i++;
            }
        }

        {
            int i = 0;
            while (i < pres.getSlides().size()) {
                IShape shape = findShape(pres.getSlides().get_Item(i), shapeAltText);
                if (shape != null) {
                    return shape;
                }

                i++;
            }
        }

        return null;
    }

    /**
     * Finds shape by alternative text in slide.
     *
     * @param slide   Slide object to find shape.
     * @param shapeAltText Text to search in shapes alternative text.
     * @return Shape from slide or null if shape not found.
     */
    public static IShape findShape(IBaseSlide slide, String shapeAltText) {
        return findShapeByAltText(slide.getShapes(), shapeAltText);
    }

    /**
     * Aligns shapes on slide
     *
     * @param shapes Shapes shape collection to align.
     * @param alignmentType Type of alignment.
     * @param alignToSlide If set to <c>true</c> - align to slide, otherwise align to each other.
     */
    @Deprecated
    public static void alignShapes(int alignmentType, boolean alignToSlide, IShapeCollection shapes) {
        if (shapes == null) {
            throw new ArgumentNullException("shapes");
        }

        if (shapes.size() == 0) {
            return;
        }

        // indexOf may return the same index for equal items; duplicates are collapsed later in
        // alignShapesByIndex.
        int[] shapeIndexes = new int[shapes.size()];
        {
            int i = 0;
            while (i < shapes.size()) {
                // An item's own index is looked up rather than using i directly.
                shapeIndexes[i] = shapes.indexOf(shapes.get_Item(i));
                i++;
            }
        }

        alignShapesByIndex(alignmentType, alignToSlide, shapes, shapeIndexes);
    }

    /**
     * Aligns slides shapes.
     *
     * @param slide Slide with shapes to be aligned.
     * @param alignmentType Type of alignment.
     * @param alignToSlide If set to <c>true</c> - align to slide, otherwise align to landmark.
     */
    public static void alignShapes(int alignmentType, boolean alignToSlide, IBaseSlide slide) {
        // Every shape index on the slide is aligned, in order.
        int[] shapeIndexes = new int[slide.getShapes().size()];
        {
            int i = 0;
            while (i < shapeIndexes.length) {
                shapeIndexes[i] = i;
                i++;
            }
        }

        alignShapesByIndex(alignmentType, alignToSlide, slide.getShapes(), shapeIndexes);
    }

    /**
     * Aligns slides shapes with given indexes.
     *
     * @param slide Slide with shapes to be aligned.
     * @param shapeIndexes Indexes of shapes to be aligned. Non unique indexes are allowed but only those indexes will be
     *      processed only once. Indexes should correspond to slide shape indexes.
     * @param alignmentType Type of alignment.
     * @param alignToSlide If set to <c>true</c> - align to slide, otherwise align to landmark.
     */
    public static void alignShapes(int alignmentType, boolean alignToSlide, IBaseSlide slide, int[] shapeIndexes) {
        alignShapesByIndex(alignmentType, alignToSlide, slide.getShapes(), shapeIndexes);
    }

    /**
     * Aligns group shapes on slide.
     *
     * @param groupShape Group shape with shapes to be aligned.
     * @param alignmentType Type of alignment.
     * @param alignToSlide If set to true align each to slide, otherwise - align each to landmark shape.
     */
    public static void alignShapes(int alignmentType, boolean alignToSlide, IGroupShape groupShape) {
        int[] shapeIndexes = new int[groupShape.getShapes().size()];
        {
            int i = 0;
            while (i < shapeIndexes.length) {
                shapeIndexes[i] = i;
                i++;
            }
        }

        alignShapesByIndex(alignmentType, alignToSlide, groupShape.getShapes(), shapeIndexes);
    }

    /**
     * Aligns group shapes with given indexes on slide.
     *
     * @param shapeIndexes Indexes of shapes to be aligned. Non unique indexes are allowed but only those indexes will be
     *         processed only once. Indexes should correspond to group shape indexes.
     * @param groupShape Group shape with shapes to be aligned.
     * @param alignmentType Type of alignment.
     * @param alignToSlide If set to true align each to slide, otherwise - align each to landmark shape.
     */
    public static void alignShapes(int alignmentType, boolean alignToSlide, IGroupShape groupShape, int[] shapeIndexes) {
        alignShapesByIndex(alignmentType, alignToSlide, groupShape.getShapes(), shapeIndexes);
    }

    /**
     * Find text and replace it with new.
     *
     * @param presentation Presentation with text frames.
     * @param withMasters Find text in whole presentation.
     * @param find Text to find.
     * @param replace Text to replace.
     */
    public static void findAndReplaceText(IPresentation presentation, boolean withMasters, String find, String replace) {
        findAndReplaceText(presentation, withMasters, find, replace, null);
    }

    /**
     * Find text and replace it with new and new settings.
     *
     * @param presentation Presentation with text frames.
     * @param withMasters Find text in whole presentation and all its layouts and masters.
     * @param find Text to find.
     * @param replace Text to replace.
     * @param newSettings Object contains replace settings.
     */
    public static void findAndReplaceText(IPresentation presentation, boolean withMasters, String find, String replace, PortionFormat newSettings) {
        if (presentation == null) {
            throw new ArgumentNullException("presentation");
        }

        // An empty find string would match everywhere, so it is rejected along with null.
        if (StringHelper.isNullOrEmpty(find)) {
            throw new ArgumentException("String to find can not be null or empty", "find");
        }

        if (replace == null) {
            throw new ArgumentNullException("replace");
        }

        // Identical find and replace strings are rejected here, so replaceInParagraph's own
        // equality check never triggers on this path.
        if (StringHelper.areEqual(find, replace)) {
            throw new ArgumentException("String to find can not be equal to string to find");
        }

        for (ITextFrame textFrame : getAllTextFrames(presentation, withMasters)) {
            replaceInFrame(textFrame, find, replace, newSettings);
            // Replacement can leave neighbouring portions with equal formatting; they are merged
            // afterwards.
            textFrame.joinPortionsWithSameFormatting();
        }
    }

    private static void replaceInFrame(ITextFrame frame, String find, String replace, PortionFormat newSettings) {
        Iterator iterator = frame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                replaceInParagraph((IParagraph) iterator.next(), find, replace, newSettings);
            }
        } finally {
            // The iterator is disposed even if a replacement throws.
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static void replaceInParagraph(IParagraph paragraph, String find, String replace, PortionFormat newSettings) {
        if (StringHelper.areEqual(find, replace)) {
            // if both strings are equal - there is no actions required
            return;
        }

        // The paragraph is rebuilt from a portion map so matches spanning several portions can be
        // replaced; replaceNext is repeated until it finds no more.
        ParagraphPortionMap formatMap = ParagraphPortionMap.fromParagraph(paragraph);
        while (formatMap.replaceNext(find, replace, newSettings)) {
        }

        // Old portions are dropped before the map writes the rebuilt ones back.
        paragraph.getPortions().clear();
        formatMap.writeTo(paragraph);
    }

    /**
     * Return all text boxes from slide.
     *
     * @param pr Slide.
     * @return All frames from slide.
     */
    public static ITextFrame[] getAllTextBoxes(IBaseSlide pr){
        List list = new List();
        collectTextFrames(pr.getShapes(), list);
        return (ITextFrame[]) list.toArray(new ITextFrame[0]);
    }

    /**
     * Return all text boxes from presentation.
     *
     * @param pr Presentation.
     * @param withMasters Find text boxes by layouts and masters.
     * @return All text frames found.
     */
    public static ITextFrame[] getAllTextFrames(IPresentation pr, boolean withMasters){
        List list = new List();
        // Masters come first in the result, then slides; layouts are not visited here.
        if (withMasters) {
            int i = 0;
            while (i < pr.getMasters().size()) {
                collectTextFrames(pr.getMasters().get_Item(i).getShapes(), list);
                i++;
            }
        }

        int i = 0;
        while (i < pr.getSlides().size()) {
            collectTextFrames(pr.getSlides().get_Item(i).getShapes(), list);
            i++;
        }

        return (ITextFrame[]) list.toArray(new ITextFrame[0]);
    }

    static ITextFrame[] getTextFramesForSlides(IPresentation pres, int[] indexes, boolean viewAllSlides) {
        List list = new List();
        for (int index : indexes) {
            // indexes are 1-based slide numbers, hence index - 1.
            collectTextFrames(pres.getSlides().get_Item(index - 1).getShapes(), list);
            if (viewAllSlides) {
                // With viewAllSlides, each slide's layout and master frames are added too, so a
                // master shared by several listed slides contributes its frames once per slide.
                collectTextFrames(pres.getSlides().get_Item(index - 1).getLayoutSlide().getShapes(), list);
                collectTextFrames(pres.getSlides().get_Item(index - 1).getLayoutSlide().getMasterSlide().getShapes(), list);
            }
        }

        return (ITextFrame[]) list.toArray(new ITextFrame[0]);
    }

    static String getSlidesText(IPresentation pres, int[] indexes) {
        TextBuilder textBuilder = new TextBuilder();
        for (int index : indexes) {
            // Frame texts are appended with no separator between them.
            for (ITextFrame tf : getAllTextBoxes(pres.getSlides().get_Item(index - 1))) {
                textBuilder.append(tf.getText());
            }
        }

        return textBuilder.toString();
    }

    private static void alignShapesByIndex(int alignmentType, boolean alignToSlide, IShapeCollection shapes, int[] shapeIndexes) {
        if (shapeIndexes == null) {
            throw new ArgumentNullException("shapeIndexes");
        }

        if (shapeIndexes.length == 0) {
            throw new ArgumentException("Indexes of shapes to be aligned should not be empty", "shapeIndexes");
        }

        // A sorted dictionary drops duplicate indexes and orders them, so shapes are aligned in
        // ascending index order.
        SortedDictionary indexDict = new SortedDictionary();
        for (int index : shapeIndexes) {
            // Zero is allowed; only negative indexes throw.
            if (index < 0) {
                throw new ArgumentException("Indexes of shapes to be aligned should be positive", "shapeIndexes");
            }

            if (!indexDict.containsKey(index)) {
                indexDict.addItem(Integer.valueOf(index), index);
            }
        }

        Integer[] indexes = new Integer[indexDict.size()];
        indexDict.getKeys().copyTo(indexes, 0);
        // Only the largest index needs a bound check because the keys are sorted; indexes is
        // non-empty since the input was.
        if (indexes[indexes.length - 1] > shapes.size() - 1) {
            throw new ArgumentException("Indexes of shapes to be aligned should correspond to slide shape indexes", "shapeIndexes");
        }

        List shapesToarrange = new List(indexDict.getKeys().size());
        {
            int i = 0;
            while (i < indexDict.getKeys().size()) {
                shapesToarrange.addItem(shapes.get_Item(indexes[i]));
                i++;
            }
        }

        ShapeAligner.align(alignmentType,
                alignToSlide,
                shapesToarrange);
    }

    private static IShape findShapeByAltText(IShapeCollection shapes, String shapeAltText) {
        {
            int i = 0;
            while (i < shapes.size()) {
                IShape iShape = shapes.get_Item(i);
                // A direct match is checked before descending into a group, so a group whose own
                // alternative text matches is returned instead of its children.
                if (StringHelper.compare(iShape.getAlternativeText(), shapeAltText) == 0) {
                    return iShape;
                } else if (ObjectCasts.isInstanceOf(iShape, GroupShape.class)) {
                    GroupShape gs = (GroupShape) iShape;
                    IShape resultShape = findShapeByAltText(gs.getShapes(), shapeAltText);
                    if (resultShape != null) {
                        return resultShape;
                    }
                }

                i++;
            }
        }

        return null;
    }

    private static void collectTextFrames(IShapeCollection shapes, List<ITextFrame> textFramesCollection) {
        int i = 0;
        while (i < shapes.size()) {

            // Groups are flattened recursively; the group itself contributes no frame.
            if (ObjectCasts.isInstanceOf(shapes.get_Item(i), IGroupShape.class)) {
                collectTextFrames(((IGroupShape) shapes.get_Item(i)).getShapes(), textFramesCollection);
            } else {

                // The checks run in order auto shape, table, chart, SmartArt; the first that
                // applies wins.
                IAutoShape autoShape = (IAutoShape) ObjectCasts.castTo(shapes.get_Item(i), IAutoShape.class);
                if (autoShape != null) {
                    ITextFrame tf = autoShape.getTextFrame();
                    if (tf != null) {
                        textFramesCollection.addItem(tf);
                    }
                } else {

                    ITable table = (ITable) ObjectCasts.castTo(shapes.get_Item(i), ITable.class);
                    if (table != null) {
                        int row = 0;
                        while (row < table.getRows().size()) {
                            int column = 0;
                            while (column < table.getColumns().size()) {
                                Cell cell = ((Row) table.getRows().get_Item(row)).getCell(column);
                                // Cells without a text frame are skipped.
                                if (cell.getTextFrame() != null) {
                                    textFramesCollection.addItem(cell.getTextFrame());
                                }

                                column++;
                            }

                            row++;
                        }
                    } else {

                        IChart chart = (IChart) ObjectCasts.castTo(shapes.get_Item(i), IChart.class);
                        if (chart != null && chart.getUserShapes() != null) {
                            // Only charts with user shapes contribute; their shapes are searched
                            // recursively like a slide.
                            collectTextFrames(chart.getUserShapes().getShapes(), textFramesCollection);
                        } else {

                            ISmartArt oleObject = (ISmartArt) ObjectCasts.castTo(shapes.get_Item(i), ISmartArt.class);
                            if (oleObject != null) {
                                Iterator iterator = oleObject.getAllNodes().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        // SmartArt node frames are added without a null check,
                                        // unlike other shapes, so a null frame can enter the
                                        // result.
                                        textFramesCollection.addItem(((ISmartArtNode) iterator.next()).getTextFrame());
                                    }
                                } finally {
                                    if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                                        ((IDisposable) iterator).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            i++;
        }
    }

}
