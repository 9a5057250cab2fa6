/*
 * Turns paragraph containers, single text lines and standalone picture runs into layout blocks
 * that carry numeric-key style maps and line records. layoutElement keeps the current block in the
 * lastBlock field. layoutElementInto picks a path for each element: text lines are wrapped into a
 * paragraph, paragraphs get a paragraph style and then their word segments, and pictures become
 * text blocks. For paragraphs, buildParagraphStyle runs first and moves the shared layoutState
 * cursor. One of the two word collectors then decides line-end separators, and layoutLines merges
 * segments and appends one record per run. Anything else is passed to the base node.
 */
package com.belvovio.parser.internal.layout.flow;

import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.CompoundShape;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.ContainerElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.FrameElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutLine;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineSegment;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.PictureElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.blocks.BlockState;
import com.belvovio.parser.internal.c.a.p.internal.blocks.LayoutBlock;
import com.belvovio.parser.internal.c.a.p.internal.blocks.LineRecord;
import com.belvovio.parser.internal.c.a.p.internal.blocks.StyleMap;
import com.belvovio.parser.internal.c.a.p.internal.blocks.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineItemBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.c.a.p.internal.typeutil.TypeHelper;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.c.a.p.internal.util.RunSplitter;
import com.belvovio.parser.internal.c.a.p.internal.linemerge.PathMerger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LineLayouter extends LayoutNode {
    /**
     * Lines whose source text is longer than this many characters always end with a hard break in
     * collectWordsStyled.
     */
    private final int maxWordLength = 150;
    /**
     * Tells layoutElement whether the last call produced text output; it must be set before the
     * caller reads it, so each branch of layoutElementInto assigns it.
     */
    private boolean hasLines;
    /**
     * Passed to every TextBlock that addTextRun creates, so changing it affects only blocks built
     * afterwards.
     */
    private boolean keepWords = false;
    private LayoutBlock lastBlock = null;
    /**
     * Cleared in buildParagraphStyle when a paragraph starts a new container, and set to that
     * paragraph at its end.
     */
    private CompoundShape lastParagraph = null;

    public LineLayouter(LayoutNode parent, BrowsingContext styleContext) {
        super(parent, styleContext);
    }

    /**
     * Builds a root node with no parent.
     */
    public LineLayouter(BrowsingContext styleContext) {
        this(null, styleContext);
    }

    @Override
    public boolean layoutElement(LayoutElement element) {
        // A one-element array serves as an out-parameter so layoutElementInto can replace the
        // block; the value read back is kept as lastBlock.
        LayoutBlock[] textBlock = {lastBlock};
        boolean ret = layoutElementInto(element, textBlock);
        lastBlock = textBlock[0];
        // The block is pushed to the style context only for paragraph or picture output; for
        // delegated elements hasLines is false and the context keeps its previous block.
        if (ret && hasLines) {
            layoutState.getStyleContext().setBlock(lastBlock);
        }
        return ret;
    }

    public boolean layoutElementInto(LayoutElement element, LayoutBlock[] textBlock) {
        // The holder is cleared first, so the caller's previous block never leaks into the result;
        // a block is only present on return if one was built here.
        textBlock[0] = null;
        boolean ret = false;
        if (isContainer(element)) {
            TextLine line = null;
            if (element instanceof TextLine) {
                line = (TextLine) element;
            }
            if (line != null) {
                //We need paragraph as input, so encapsulate.
                CompoundShape p = new CompoundShape();
                p.setParent(element.getParent());
                for (LayoutCursor c : (Iterable<LayoutCursor>) line) {
                    p.addElement(c.getElement());
                }
                // The new shape is a CompoundShape, so the recursive call takes the paragraph
                // branch below and recurses only once.
                return layoutElementInto(p, textBlock);
            }

            CompoundShape paragraph = (CompoundShape) element;
            // Normalization runs before buildParagraphStyle and word collection, both of which
            // read the paragraph's lines and bounds.
            paragraph.normalize();
            StyleMap style = buildParagraphStyle(paragraph);
            // When the layout mode is 0, spacing is 0 and spaces are not kept, the paragraph style
            // gets flags 3 and 2 before any lines are added.
            if (LayoutContext.getOptions().getSettings().getMode() == 0
                    && LayoutContext.getOptions().getSettings().getSpacing() == 0
                    && !LayoutContext.getOptions().getSettings().isKeepSpaces()) {
                style.addFlag(3);
                style.addFlag(2);
            }
            textBlock[0] = new BlockState(style, paragraph);
            // lastBlock must point at the new block before layoutLines runs, because layoutLines
            // appends flushed segments through lastBlock as well as through textBlock[0].
            lastBlock = textBlock[0];
            // Mode 1 uses the plain collector, which always ends inner lines with a space or
            // carriage return based only on wrapping; every other mode uses the styled collector,
            // which measures gaps to choose the break.
            LineList lines = LayoutContext.getOptions().getSettings().getMode() == 1 ? collectWords(paragraph) : collectWordsStyled(paragraph, style);
            int maxWeight = 0;
            for (int i = 0; i < lines.size(); i++) {
                LineSegment ls = TypeHelper.cast(lines.getItem(i), LineSegment.class);
                if (ls == null || !ls.isVisible()) {
                    continue;
                }
                // A zero order leaves maxWeight at 0, so the next visible order seeds it; for
                // example orders 400 then 700 give 700, stored below as the string "700" under key
                // 30.
                if (maxWeight == 0) {
                    maxWeight = ls.order;
                } else {
                    maxWeight = MathHelper.max(maxWeight, ls.order);
                }
            }
            // If no visible segment had a non-zero order, key 30 stays unset.
            if (maxWeight != 0) {
                style.putValue(30, String.valueOf(maxWeight));
            }
            layoutLines(lines, textBlock);

            if (lines.size() > 0) {
                LineSegment ls = TypeHelper.cast(lines.getItem(0), LineSegment.class);
                // Only the first item's ratio is used; for example a font size of 12 with ratio
                // 0.75 raises key 1 by 12 * 0.25 = 3, and key 32 records 0.75.
                if (ls != null && !FloatParser.equals(ls.getRatio(), 1)) {
                    float dif = ls.getFontInfo().getSize() * (1 - ls.getRatio());
                    style.putValue(1, TypeHelper.asObject(Float.valueOf(TypeHelper.convert(style.getValue(1), float.class).floatValue() + dif)));
                    style.putValue(32, TypeHelper.asObject(ls.getRatio()));
                }
            }
            ret = true;
            hasLines = true;
        } else if (isTextRun(element)) {
            addTextRun((PictureElement) element, textBlock);
            ret = true;
            hasLines = true;
        } else {
            // Elements that are neither containers nor pictures go to the base node and never
            // count as text lines.
            ret = super.layoutElement(element);
            hasLines = false;
        }
        return ret;
    }

    private static StyleMap computeStyle(PictureElement element) {
        final int UPPER = 0;
        final int LOWER = 1;
        final int BASE = 2;
        boolean isCombined = false;
        double[] comparison = new double[3];
        int index = 0;

        final boolean[] ret = new boolean[]{isCombined};
        // The group lookup also reports whether the element is combined, but only the group itself
        // is used here; with no group, each difference is taken against 0.
        LayoutElement parent = PathMerger.findGroup(element, ret);
        isCombined = ret[0];
        double upperDiff = MathHelper.abs(element.getBounds().getX() - (parent != null ? parent.getBounds().getX() : 0));
        double lowerDiff = MathHelper.abs(element.getBounds().getY() - (parent != null ? parent.getBounds().getY() : 0));
        double baseDiff = MathHelper.abs(element.getMetrics().getAscent() - (parent != null ? parent.getMetrics().getAscent() : 0));
        comparison[UPPER] = upperDiff;
        comparison[LOWER] = lowerDiff;
        comparison[BASE] = baseDiff;

        final int[] optRet = new int[]{index};
        // RunSplitter writes the chosen position in the three-entry comparison array back through
        // optRet.
        RunSplitter.split(comparison, optRet);
        index = optRet[0];
        int align;
        // The chosen comparison maps to an alignment: UPPER (0) gives 0, BASE (2) gives 1 and
        // LOWER (1) gives 2, so the alignment codes do not follow the array order.
        switch (index) {
            case LOWER:
                align = 2;
                break;
            case UPPER:
                align = 0;
                break;
            case BASE:
                align = 1;
                break;
            default:
                // Any index outside 0 to 2 is rejected with an exception rather than a default
                // alignment.
                throw new ArgumentException2("Please report exception.");
        }

        StyleMap style = new StyleMap();
        style.setValue(11, align);
        return style;
    }

    private static boolean isInlineParent(LayoutElement current) {
        // True only when the parent is a non-empty ContainerElement; addTextRun negates this, so a
        // picture outside such a container is built as a standalone block.
        return current.getParent() instanceof ContainerElement && !(((ContainerElement) current.getParent()).isEmpty());
    }

    /**
     * Collapses the word list into line records: runs of compatible segments are joined into one
     * record, and non-segment items end the current run.
     */
    private void layoutLines(LineList lines, LayoutBlock[] textBlock) {
        LineSegment current = null;
        LineSegment previous = null;
        BlockState block = TypeHelper.cast(textBlock[0], BlockState.class);
        for (int i = 0; i < lines.size(); i++) {
            LineSegment segment = TypeHelper.cast(lines.getItem(i), LineSegment.class);
            if (segment == null) {
                // A non-segment item ends the open run, so the pending segment is flushed before a
                // picture is appended and the original order is kept.
                if (current != null) {
                    textBlock[0].append(toLineRecord(current));
                    current = null;
                }
                PictureElement picture = TypeHelper.cast(lines.getItem(i), PictureElement.class);
                if (picture != null) {
                    addTextRun(picture, textBlock);
                }
            } else {
                // Inline items are gathered for every segment, including ones that are later
                // merged into the previous segment's text.
                addInlineItems(segment, block);
                if (current == null) {
                    // previous is always null here, because current is null in this branch, so the
                    // first run of a list has no predecessor.
                    previous = current;
                    current = segment;
                } else if (StringHelper.indexOf(current.getText(), "\r") == -1 && segment.matchesStyle(current)
                        && (LayoutContext.getOptions().getSettings().getMode() != 1 && !LayoutContext.getOptions().getSettings().isCompact()
                        || LayoutContext.getOptions().getSettings().getSpacing() != 0)
                        && LayoutContext.getOptions().getSettings().getMode() != 0) {
                    // merge consecutive segments of the same style
                    current.setText(StringHelper.concat(new String[]{current.getText(), segment.getText()}));
                } else {
                    // lastBlock and textBlock[0] refer to the same block when called from
                    // layoutElementInto, since that method assigns both before calling here.
                    lastBlock.append(toLineRecord(current));
                    previous = current;
                    current = segment;
                }
            }
        }
        if (current != null) {
            // The separator is checked only when at least two runs were flushed; a result of
            // exactly one space is put in front of the final run's text, and any other separator
            // is dropped.
            if (previous != null) {
                LineList gapItems = new LineList();
                float[] width = {0.0F};
                String separator = current.computeSeparator(previous.getBoundingBox().getY(), -1.0F, width, gapItems, 0.0F, 0);
                float separatorWidth = width[0];
                if (" ".equals(separator)) {
                    current.setText(StringHelper.concat(new String[]{separator, current.getText()}));
                }
            }
            textBlock[0].append(toLineRecord(current));
        }
    }

    private static void addInlineItems(LineSegment segment, BlockState block) {
        // The shared list under attribute key 25 is created on first use, so blocks without inline
        // items never get the key; a null block skips collection.
        if (segment.getInlineItems().size() != 0 && block != null) {
            if (!block.getAttributes().contains(25)) {
                block.getAttributes().setValue(25, new LineList());
            }
            ((LineList) block.getAttributes().getValue(25)).add((LineItemBase) segment.getInlineItems());
        }
    }

    private void addTextRun(PictureElement element, LayoutBlock[] ptb) {
        // The new block's style comes from computeStyle, which sets only the alignment under key
        // 11.
        LayoutBlock b = new TextBlock(element, !isInlineParent(element), keepWords, element.isHidden(), computeStyle(element));
        // The first picture in an empty holder becomes the block itself, and later ones are
        // appended to it.
        if (ptb[0] == null) {
            ptb[0] = b;
        } else {
            ptb[0].append(b);
        }
        final boolean[] ret = new boolean[]{false};
        LayoutElement parent = PathMerger.findGroup(element, ret);
        boolean isCombined = ret[0];
        // The picture's bottom-left corner becomes the new cursor X; when a group exists, the
        // point is mapped through the group using the current cursor offset.
        PointF cursor = parent == null ? new PointF(element.getBounds().getX(), element.getBounds().getBottom()) : parent.transform(new PointF(element.getBounds().getX(), element.getBounds().getBottom()), layoutState.getCursorOffset()).getLocation();
        layoutState.setCursorX(cursor.getX());
    }

    /**
     * Copies a segment's font, colours, alignment, spacing and metrics into a fresh style map,
     * then pairs it with the segment text and flags.
     */
    private static LineRecord toLineRecord(LineSegment segment) {
        StyleMap style = new StyleMap();
        style.setValue(23, segment.getFontInfo());
        style.setValue(21, ColorUtil.wrap(segment.getColor()).getNativeColor());
        if (segment.getBackground() != null) {
            style.setValue(40, ColorUtil.wrap(segment.getBackground()));
        }
        style.setValue(27, segment.getAlignment());
        style.setValue(39, segment.getLineSpacing());
        style.setValue(28, segment.getLeading());
        style.setValue(29, segment.getHeightOffset());
        style.setValue(6, segment.getSpacing().getValue());
        // Flatten mode swaps which value is stored: bold goes to key 31 normally, and otherwise
        // the segment order goes to key 30 as a string.
        if (!LayoutContext.getOptions().getSettings().isFlatten()) {
            style.setValue(31, segment.isBold());
        } else {
            style.setValue(30, String.valueOf(segment.order));
        }
        // Indent under key 35 and background under key 40 are written only when present, so
        // consumers must treat those keys as optional.
        if (!FloatParser.equals(segment.getIndent(), 0)) {
            style.setValue(35, TypeHelper.asObject(segment.getIndent()));
        }
        return new LineRecord(segment.getText(), style, segment.getFlags());
    }

    private LineList collectWords(CompoundShape paragraph) {
        LineList lines = new LineList();
        for (int i1 = 0; i1 < paragraph.getLineCount(); i1++) {
            LayoutLine line = paragraph.getLine(i1);
            // A line with more than one item has flag 3 cleared before its items are read.
            if (line.getItemCount() > 1) {
                line.setFlag(3, false);
            }
            for (int i2 = 0; i2 < line.getItemCount(); i2++) {
                TextLine textLine = null;
                if (line.getItem(i2) instanceof TextLine) {
                    textLine = (TextLine) line.getItem(i2);
                }
                // Non-text items other than pictures are skipped without trace.
                if (textLine == null) {
                    PictureElement image = null;
                    if (line.getItem(i2) instanceof PictureElement) {
                        image = (PictureElement) line.getItem(i2);
                    }
                    if (image != null) {
                        lines.addPicture(image);
                    }
                    continue;
                }
                // In direction 0 the vertical argument is -1 instead of the paragraph Y.
                LineList words = textLine.layout(layoutState.getDirection(), paragraph.getBounds().getX(), layoutState.getDirection() == 0 ? -1.0F : paragraph.getBounds().getY());
                if (words.size() == 0) {
                    continue;
                }
                LineSegment last = null;
                if (words.getItem(words.size() - 1) instanceof LineSegment) {
                    last = (LineSegment) words.getItem(words.size() - 1);
                }
                // Every line except the paragraph's last gets a terminator on its final segment: a
                // space when not wrapping, a carriage return when wrapping; the carriage return
                // later stops layoutLines from merging past it.
                if (last != null && i1 != paragraph.getLineCount() - 1) {
                    last.setText(StringHelper.concat(new Object[]{last.getText(), Character.valueOf(!layoutState.isWrapping() ? ' ' : '\r')}));
                }
                lines.add((LineItemBase) words);
            }
        }
        return lines;
    }

    /**
     * Like collectWords, but the break at the end of each inner line is chosen by looking one line
     * ahead. It also marks the paragraph style when wrapped breaks exist.
     */
    private LineList collectWordsStyled(CompoundShape paragraph, StyleMap style) {
        LineList lines = new LineList();
        Map<TextLine, LineList> wordLookup = new HashMap<TextLine, LineList>();
        Map<LineSegment, Boolean> wrapLookup = new HashMap<LineSegment, Boolean>();
        List<LineSegment> wrapSegments = new LinkedList<LineSegment>();
        for (int i2 = 0; i2 < paragraph.getLineCount(); i2++) {
            LayoutLine line = paragraph.getLine(i2);
            LineSegment nextStart = null;
            LineList words = null;
            // The next line's first text item is laid out early so its first segment and words can
            // be measured. The result is cached in wordLookup, so that line is not laid out a
            // second time when the loop reaches it.
            if (i2 < paragraph.getLineCount() - 1) {
                LayoutLine nextLine = paragraph.getLine(i2 + 1);
                if (nextLine.getItemCount() > 0 && TypeHelper.isInstance(nextLine.getItem(0), TextLine.class)) {
                    words = ((TextLine) nextLine.getItem(0)).layout(layoutState.getDirection(), paragraph.getBounds().getX(), layoutState.getDirection() == 0 ? -1.0F : paragraph.getBounds().getY());
                    wordLookup.put((TextLine) nextLine.getItem(0), words);
                    if (words.size() > 0 && words.getItem(0) instanceof LineSegment) {
                        nextStart = (LineSegment) words.getItem(0);
                    }
                }
            }
            if (line.getItemCount() > 1) {
                line.setFlag(3, false);
            }
            for (int i4 = 0; i4 < line.getItemCount(); i4++) {
                TextLine textLine = null;
                if (line.getItem(i4) instanceof TextLine) {
                    textLine = (TextLine) line.getItem(i4);
                }
                if (textLine == null) {
                    PictureElement image = null;
                    if (line.getItem(i4) instanceof PictureElement) {
                        image = (PictureElement) line.getItem(i4);
                    }
                    if (image != null) {
                        lines.addPicture(image);
                    }
                    continue;
                }
                LineList lineWords = wordLookup.get(textLine);
                if (lineWords == null) {
                    lineWords = textLine.layout(layoutState.getDirection(), paragraph.getBounds().getX(), layoutState.getDirection() == 0 ? -1.0F : paragraph.getBounds().getY());
                }
                if (lineWords.size() == 0) {
                    continue;
                }
                LineSegment last = TypeHelper.cast(lineWords.getItem(lineWords.size() - 1), LineSegment.class);
                if (last != null && i2 != paragraph.getLineCount() - 1) {
                    // A hard break is kept when the line is longer than maxWordLength, or when the
                    // next line's first segment has a height offset larger than a space width.
                    boolean keepNext = (textLine.getText().length() > maxWordLength);
                    if (!keepNext) {
                        keepNext = (nextStart != null && nextStart.getHeightOffset() > TextLine.getSpaceWidth(nextStart));
                    }
                    // Otherwise the first word of the next line that is not blank decides: a hard
                    // break is kept if the gap between the paragraph Y and this line's Y is at
                    // least the width of a space plus that word, minus 1.
                    if (!keepNext && words != null) {
                        for (LineSegment s : (Iterable<LineSegment>) words) {
                            if (!StringHelper.isEmpty(StringHelper.trim(s.getText(), new char[]{' '}))) {
                                keepNext = (paragraph.getBounds().getY() - textLine.getBounds().getY() >= s.getFontInfo().measureWidth(StringHelper.concat(new String[]{" ", s.getText()})) - 1);
                                break;
                            }
                        }
                    }
                    // Terminators are recorded here but appended only after all lines are scanned,
                    // so the texts change only once every decision has been taken.
                    wrapSegments.add(last);
                    wrapLookup.put(last, keepNext);
                }
                lines.add((LineItemBase) lineWords);
            }
        }
        // Flag 3 is added only when there is at least one inner line end and wrapping is on.
        if (wrapLookup.size() > 0 && layoutState.isWrapping()) {
            style.addFlag(3);
        }
        for (LineSegment seg : wrapSegments) {
            // Wrapping forces a carriage return on every recorded line end; without wrapping, each
            // line end uses its own decision, with true giving a carriage return and false a
            // space.
            seg.setText(seg.getText() + (layoutState.isWrapping() || wrapLookup.get(seg) ? '\r' : ' '));
        }
        return lines;
    }

    /**
     * Walks up the parent chain and returns the nearest FrameElement, including the element
     * itself, or null once a parent is null.
     */
    private FrameElement findFrame(LayoutElement el) {
        if (el == null) {
            return null;
        }
        FrameElement ret = TypeHelper.cast(el, FrameElement.class);
        if (ret != null) {
            return ret;
        }
        return findFrame(el.getParent());
    }

    private StyleMap buildParagraphStyle(CompoundShape paragraph) {
        StyleMap style = new StyleMap();
        float averageHeight = paragraph.getAverageSize();
        boolean add = true;
        float top = 0;
        // A paragraph whose parent has the same bounds and text as the current element continues
        // the previous container, so add becomes false.
        if (layoutState.getCurrentElement() != null && paragraph.getParent() != null && RectangleF.equalBounds(layoutState.getCurrentElement().getBounds(), paragraph.getParent().getBounds()) && StringHelper.equals(layoutState.getCurrentElement().getText(), paragraph.getParent().getText())) {
            add = false;
        } else {
            lastParagraph = null;
        }
        FrameElement frame = findFrame(paragraph.getParent());
        // Continuing paragraphs and framed paragraphs get explicit line-height handling, with the
        // natural line height stored under key 26.
        if (!add || frame != null) {
            float original = paragraph.getLineHeight();
            float trueHeight = paragraph.getNaturalLineHeight();
            style.setValue(26, trueHeight);
            // In mode 0 with direction 0, extra line height becomes a negative top shift under key
            // 37 and is also subtracted from key 1 below. A shorter line height without wrapping
            // stores the difference under key 4, which later steps may overwrite.
            if (LayoutContext.getOptions().getSettings().getMode() == 0 && layoutState.getDirection() == 0) {
                if (original > trueHeight) {
                    top = original - trueHeight;
                    style.setValue(37, -top);
                } else if (!layoutState.isWrapping()) {
                    style.setValue(4, trueHeight - original);
                }
            } else if (layoutState.getDirection() == 0 && original < trueHeight) {
                // For other modes in direction 0, the fractional part of the remainder is added
                // when it is at least 0.4; for example natural 14.5 and original 10 give remainder
                // 4.5, fraction 0.5, and original 10.5.
                float mult = (trueHeight % original);
                float mult2 = (mult - (float) MathHelper.floor(mult));
                original += mult2 < 0.4 ? 0.0f : mult2;
            }
            // In mode 0 with no spacing, a paragraph nested in another CompoundShape has its
            // excess height moved to key 4, and key 13 is capped at the natural height.
            if (LayoutContext.getOptions().getSettings().getMode() == 0
                    && LayoutContext.getOptions().getSettings().getSpacing() == 0
                    && (CompoundShape) TypeHelper.cast(paragraph.getParent(), CompoundShape.class) != null
                    && original > trueHeight) {
                style.setValue(4, original - trueHeight);
                original = trueHeight;
            }
            style.setValue(13, original);
        } else {
            // A new container outside any frame uses the natural line height in direction 0 and
            // the paragraph's line height otherwise.
            style.setValue(13, layoutState.getDirection() == 0 ? paragraph.getNaturalLineHeight() : paragraph.getLineHeight());
        }
        // Mode 0 in direction 0 always forces alignment 0; alignment 3 also stores the paragraph
        // height under key 6.
        int align = (LayoutContext.getOptions().getSettings().getMode() == 0 && layoutState.getDirection() == 0) ? 0 : paragraph.getAlign();
        style.setValue(11, align);
        if (align == 3) {
            style.setValue(6, paragraph.getBounds().getHeight());
        }
        // The paragraph's top-left is mapped through its parent using the cursor offset; inside a
        // frame, the frame's mapping supplies the Y instead.
        PointF loc = paragraph.getParent() == null ? new PointF(paragraph.getBounds().getX(), paragraph.getBounds().getTop()) : paragraph.getParent().transform(new PointF(paragraph.getBounds().getX(), paragraph.getBounds().getTop()), layoutState.getCursorOffset()).getLocation();
        if (frame != null) {
            loc.setY(frame.transform(new PointF(paragraph.getBounds().getX(), paragraph.getBounds().getTop()), layoutState.getCursorOffset()).getLocation().getY());
        }
        float offset = loc.getX() - layoutState.getLeftEdge();
        if (add) {
            //Require frame processing.
            if (frame != null && paragraph.getItemCount() > 0) {
                float top2 = paragraph.getLine(0).getBounds().getLeft();
                LayoutElement current = layoutState.getCurrentElement();
                while (current != null && (!RectangleF.equalBounds(current.getBounds(), frame.getBounds()) || !StringHelper.equals(current.getText(), frame.getText()))) {
                    current = current.getParent();
                }
                style.setValue(4, offset > 1 && current != null ? offset : (top2 - frame.getBounds().getLeft()));
            } else {
                // Offsets left of the left edge are clamped to 0.
                style.setValue(4, offset < 0 ? 0 : offset);
            }
        } else if (layoutState.isWrapping() || layoutState.getDirection() != 0) {
            style.setValue(4, offset < 0 ? 0 : offset);
        }
        // This must come after the checks above, because it becomes the current element that the
        // next paragraph is compared against.
        layoutState.setCurrentElement(paragraph.getParent());
        // A Y at or beyond the style context's key 6 value is reset to 0 before it is stored under
        // key 2.
        if (layoutState.getStyleContext().getAttributes().contains(6) && loc.getY() >= (float) layoutState.getStyleContext().getAttributes().getValue(6)) {
            loc.setY(0);
        }
        style.setValue(2, loc.getY());
        // A multi-line paragraph without wrapping, whose parent is shorter than the key 6 limit,
        // gets key 3: its own Y when the parent has no parent, else 0, never negative.
        if (paragraph.getLineCount() > 1 && !layoutState.isWrapping() && layoutState.getStyleContext().getAttributes().contains(6)) {
            if (paragraph.getParent() != null) {
                if (paragraph.getParent().getBounds().getHeight() < (float) layoutState.getStyleContext().getAttributes().getValue(6) && paragraph.getLineCount() > 1) {
                    float delta = 0;
                    if (paragraph.getParent() == null || paragraph.getParent().getParent() == null) {
                        delta = paragraph.getBounds().getY();
                    }
                    style.setValue(3, delta < 0 ? 0 : delta);
                }
            }
        }
        // The cursor Y moves by the part of the width removed by hfactor; for example height 20
        // and average 10 give hfactor 1.2, so a width of 120 moves the cursor by 120 - 100 = 20.
        // An average of 0 with a positive height makes hfactor infinite and moves the cursor by
        // the full width.
        float hfactor = 1.0f + (((paragraph.getBounds().getHeight() / averageHeight) - 1.0f) / 5.0f);
        layoutState.setCursorY(layoutState.getCursorY() + paragraph.getBounds().getWidth() - paragraph.getBounds().getWidth() / hfactor);
        loc = paragraph.getParent() == null ? new PointF(paragraph.getBounds().getY(), paragraph.getBounds().getBottom()) : paragraph.getParent().transform(new PointF(paragraph.getBounds().getY(), paragraph.getBounds().getBottom()), layoutState.getCursorOffset()).getLocation();
        layoutState.setCursorX(loc.getX());
        RectangleF b = new RectangleF();
        // Metrics come from the element at the first cursor position; if it is not a TextLine,
        // keys 1, 0, 7 and 41 are left unset.
        TextLine line = TypeHelper.cast(paragraph.getCursor(0, 0).getElement(), TextLine.class);

        //Adjust metrics as this was text.
        float trailingOffset = 0;
        if (line != null) {
            float verticalOffset = line.getMaxHeight2();
            // Lines with left or right parts use their first child's bounds; in mode 1 or compact
            // with no spacing, that box is recentred on the whole line.
            if (!line.hasRightParts() && !line.hasLeftParts()) {
                line.getBounds().copyInto(b);
            } else {
                line.getChild(0).getElement().getBounds().copyInto(b);
                if ((LayoutContext.getOptions().getSettings().getMode() == 1 || LayoutContext.getOptions().getSettings().isCompact()) && LayoutContext.getOptions().getSettings().getSpacing() == 0) {
                    b.setCenter(line.getBounds().getCenter());
                }
            }
            if (LayoutContext.getOptions().getSettings().getSpacing() == 0) {
                trailingOffset = 0;
            } else {
                // The trailing offset survives only when it is strictly between 0 and the
                // paragraph margin.
                trailingOffset = layoutState.getLeftEdge() - b.getTop();
                if (!(trailingOffset > 0 && trailingOffset < paragraph.getMargin())) {
                    trailingOffset = 0;
                }
            }
            // Key 1 is the box's left plus the trailing offset, minus the line's max height and
            // any top shift from the line-height step; layoutElementInto may later adjust it by
            // the font ratio.
            style.setValue(1, b.getLeft() + trailingOffset - verticalOffset - top);
            style.setValue(0, b.getCenter());

            if (LayoutContext.getOptions().getSettings().isTagged()) {
                style.setValue(41, paragraph.getBounds().getY());
            }
            // The width under key 7 adds one and a half margins; for example a width of 100 with
            // margin 4 gives 106.
            style.setValue(7, b.getWidth() + paragraph.getMargin() * 1.5f);
        }
        lastParagraph = paragraph;
        return style;
    }

    private static boolean isContainer(LayoutElement current) {
        // Text lines count as containers because layoutElementInto wraps them into a paragraph.
        return current instanceof CompoundShape || current instanceof TextLine;
    }

    private static boolean isTextRun(LayoutElement current) {
        return current instanceof PictureElement;
    }

    /**
     * Affects only text runs laid out after the call.
     */
    public void setKeepWords(boolean value) {
        keepWords = value;
    }

}
