/*
 * Fits the text of SmartArt layout nodes into their shapes. applyTextFormatting copies each node's
 * source paragraphs into a new text frame and fills unset spacing, bullets, alignment and frame
 * settings from the shared LayoutContext. fitShape and autofitTextFrame then measure the laid-out
 * text against the node's cached size. They step or bisect font sizes stored as node values 22 and
 * 27 until measureFitDetailed stops reporting an exceeded dimension. applyFontMetrics must run
 * before each measurement because it writes font heights and margins into the frame and refreshes
 * its change tracker, whose layout bounds every measurement reads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

import java.util.Iterator;

/**
 * A node's state, its value table (current, resolved, link and minimum values keyed by integer
 * codes) and getContext() are the only inputs; results are written back into the same state and
 * values.
 */
class SmartArtTextFitter extends ValueRecordBase {
    @Override
    public boolean supportsAutofit() {
        return true;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public boolean isScalableProperty(int anchorType) {
        // True for exactly six integer codes, which are the same value keys this class reads as
        // font sizes (22, 27) and margins (33, 5, 19, 25).
        return anchorType == 22 || anchorType == 27 || anchorType == 33 || anchorType == 5 || anchorType == 19 || anchorType == 25;
    }

    @Override
    protected void applyTextFormatting() {
        Iterator iterator = getNodes().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 layoutNode = (LayoutNode4) iterator.next();
                // Each node's level is reset to the context base level on every pass, before the
                // node is skipped for lacking a shape or attributes.
                layoutNode.getState().setLevel(getContext().getBaseLevel());
                SmartArtShape smartArtShape = layoutNode.getState().getShape();
                if (smartArtShape == null || layoutNode.getAttributes().size() <= 0)
                    continue;
                // The new TextFrame must be installed before reading getTextFrameImpl, so
                // textFormat and the paragraph list below belong to the fresh frame rather than
                // any earlier one.
                smartArtShape.setTextFrame(new TextFrame(smartArtShape));
                // Levels are made relative: the shallowest attribute maps to 1. For example, with
                // a minimum level of 2, a node at level 3 gets currentLevel 2 and counts as root
                // when the context fit level is 2 or less.
                int bef = minSlideIndex(layoutNode.getAttributes());
                TextFrameFormat textFormat = smartArtShape.getTextFrameImpl().frameFormat;
                // Set when any attribute of this node is root, which picks the root or child
                // anchoring below.
                boolean isRootText = false;
                Iterator nodeIterator = layoutNode.getAttributes().iterator();
                try {
                    while (nodeIterator.hasNext()) {
                        SmartArtTreeNode node = (SmartArtTreeNode) nodeIterator.next();
                        int fitTo = getContext().getFitLevel();
                        int currentLevel = node.getLevel() - bef + 1;
                        boolean isRoot = fitTo <= currentLevel ? true : false;
                        if (isRoot) {
                            isRootText = true;
                        }
                        Iterator paragraphIterator = node.getSourceShape().getTextFrame().getParagraphs().iterator();
                        try {
                            while (paragraphIterator.hasNext()) {
                                Paragraph pg = (Paragraph) paragraphIterator.next();
                                // Each source paragraph is copied, so the formatting filled in
                                // below only touches the copy in the SmartArt shape.
                                Paragraph newParagraph = new Paragraph(pg);
                                smartArtShape.getTextFrameImpl().getParagraphs().add(newParagraph);
                                IParagraphFormat parFormat = newParagraph.getParagraphFormat();
                                // Only spacing left as NaN (unset) is filled in; explicit values
                                // from the source paragraph are kept, and space before always
                                // defaults to 0.
                                if (FloatHelper.isNaN(parFormat.getSpaceAfter()))
                                    parFormat.setSpaceAfter((float) (isRoot ? getContext().getRootSpaceAfter() : getContext().getChildSpaceAfter()));
                                if (FloatHelper.isNaN(parFormat.getSpaceBefore()))
                                    parFormat.setSpaceBefore(0);
                                if (FloatHelper.isNaN(parFormat.getSpaceWithin()))
                                    parFormat.setSpaceWithin((float) (isRoot ? getContext().getRootSpaceWithin() : getContext().getChildSpaceWithin()));
                                if (isRoot) {
                                    // Root paragraphs get bullet type 1 with character code 8226,
                                    // whether or not the source set a bullet.
                                    parFormat.getBullet().setType((byte) 1);
                                    parFormat.getBullet().setChar((char) 8226);
                                }
                                // An alignment of -1 is unset. A lone non-root attribute takes the
                                // context root alignment; every other case takes the child
                                // alignment. The result goes through toAlignmentCode, which can
                                // itself yield -1.
                                if (parFormat.getAlignment() == -1) {
                                    int alignment = layoutNode.getAttributes().size() == 1 && !isRoot ? getContext().getRootAlignment() : getContext().getChildAlignment();
                                    parFormat.setAlignment(toAlignmentCode(alignment));
                                }
                            }
                        } finally {
                            if (ObjectCasts.isInstance(paragraphIterator, IDisposable.class)) {
                                ((IDisposable) paragraphIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isInstance(nodeIterator, IDisposable.class)) {
                        ((IDisposable) nodeIterator).dispose();
                    }
                }
                textFormat.setVerticalFlag((byte) 0);
                if (isRootText) {
                    // Context defaults come first, then the first attribute's source frame
                    // overrides anchoring and centering wherever those are not -1.
                    textFormat.setAnchoringType(toAnchorType(getContext().getAnchoringRoot()));
                    textFormat.setCenterText((byte) (getContext().getCenterTextRoot() ? 1 : 0));
                } else {
                    textFormat.setAnchoringType(toAnchorType(getContext().getAnchoringChild()));
                    textFormat.setCenterText((byte) (getContext().getCenterTextChild() ? 1 : 0));
                }
                ITextFrameFormat frameFormat = layoutNode.getAttributes().get_Item(0).getSourceShape().getTextFrame().getTextFrameFormat();
                if (frameFormat.getAnchoringType() != -1) {
                    textFormat.setAnchoringType(frameFormat.getAnchoringType());
                }
                if (frameFormat.getCenterText() != -1) {
                    textFormat.setCenterText(frameFormat.getCenterText());
                }
                // Column spacing, wrapping and autofit type are fixed for every fitted frame; only
                // the vertical text type falls back to the context when the source leaves it at
                // -1.
                textFormat.setColumnSpacing(0.10000000149011612);
                textFormat.setWrapText((byte) 1);
                textFormat.setAutofitType((byte) 0);
                if (frameFormat.getTextVerticalType() != -1) {
                    textFormat.setTextVerticalType(frameFormat.getTextVerticalType());
                } else {
                    textFormat.setTextVerticalType((byte) (getContext().isVerticalText() ? 1 : 0));
                }
            }
        } finally {
            // Iterators are disposed only when they implement IDisposable, the same pattern used
            // after every loop in this class.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public void fitShape(LayoutNode4 node) {
        SmartArtNode2 state = node.getState();
        if (state.hasText()) {
            boolean disableAutofit = false;
            boolean usingGrow = false;
            // Autofit stays enabled only for shape types 5, 26 and 35; every other shape type may
            // have its font grown below.
            switch (state.getShape().getShapeType()) {
                case 5:
                case 26:
                case 35:
                    break;
                default:
                    disableAutofit = true;
                    break;
            }
            // Ratio of the effective size, padded by 10%, to the cached size. Either ratio failing
            // isNotAligned turns on growing.
            double horizontalGrowth = state.getEffectiveWidth() * 1.1 / state.getCachedWidth();
            double verticalGrowth = state.getEffectiveHeight() * 1.1 / state.getCachedHeight();
            if (isNotAligned(horizontalGrowth) || isNotAligned(verticalGrowth)) {
                usingGrow = true;
            }
            if (disableAutofit && usingGrow && !state.isLocked() && !state.isHidden()) {
                // Link values 22 and 27 serve as the upper limits passed to every measurement in
                // this method.
                double maximumWidth = node.getLinkValue(22);
                double maximumHeight = node.getLinkValue(27);
                FitState last = measureFit(node, maximumWidth, maximumHeight).copy();
                PointF2 initialExtent = state.getShape().getTextFrameImpl().changeTracker.getLayoutBounds().getExtent();
                // Grow the font one step at a time while the text still fits and its extent keeps growing.
                while (!last.isExceeded() && adjustFontScale(node, 1.0, true, true, true)) {
                    measureFit(node, maximumWidth, maximumHeight).copyTo(last);
                    PointF2 currentExtent = state.getShape().getTextFrameImpl().changeTracker.getLayoutBounds().getExtent();
                    if (!(currentExtent.x > initialExtent.x) && !(currentExtent.y > initialExtent.y)) {
                        break;
                    }
                    // copyFrom writes into its argument, so the current extent becomes the
                    // reference for the next step.
                    currentExtent.copyFrom(initialExtent);
                    if (last.isExceeded()) {
                        // After a step that overflowed, the font is stepped back by one without
                        // committing. The loop then ends because last still reports exceeded.
                        adjustFontScale(node, -1.0, true, true, false);
                        measureFit(node, maximumWidth, maximumHeight);
                    }
                }
            }
            // applyFontMetrics is called here for its effects as well: it rewrites font heights
            // and margins and refreshes the layout bounds read below. The method stops unless the
            // text has explicit font sizes.
            if (DoubleHelper.isNaN(node.getLinkValue(15)) || DoubleHelper.isNaN(node.getLinkValue(22)) || !applyFontMetrics(node).copy().isAutofit()) {
                return;
            }
            SmartArtShape shape = state.getShape();
            ITextFrameFormat textFormat = shape.getTextFrameImpl().getTextFrameFormat();
            SizeD bounds = shape.getTextFrameImpl().changeTracker.getLayoutBounds().getSize().copy();
            double minHeight = bounds.height;
            if (minHeight == 0 || bounds.width == 0) {
                return;
            }
            // Needed height in layout units: text height plus vertical margins, raised to the
            // root's current value 15 and this node's minimum 15, then divided by the
            // cached-to-scaled ratio and the scale factor. Example: 40 + 5 + 5 = 50; max with 30
            // and 20 stays 50; ratio 100/50 = 2 gives 25; factor 0.5 gives 50.
            minHeight += textFormat.getMarginTop() + textFormat.getMarginBottom();
            double parentHeight = node.getRoot().getCurrentValue(15);
            double min = node.getMinimumValue(15);
            minHeight = MathHelper.max(minHeight, MathHelper.max(parentHeight, min));
            minHeight = minHeight / (state.getCachedHeight() / state.getScaledHeight());
            minHeight /= node.getScale().getFactor();
            double linkHeight = node.getLinkValue(15);
            // Siblings are only shrunk; if the needed height is not below link value 15, nothing
            // changes.
            if (minHeight < linkHeight) {
                double actualHeight = minHeight;
                boolean resize = true;
                Iterator iterator = getNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        LayoutNode4 sibling = (LayoutNode4) iterator.next();
                        // Any node taller than the needed height prevents resizing all nodes.
                        if (minHeight < sibling.getState().getHeight21()) {
                            resize = false;
                            break;
                        }
                    }
                } finally {
                    if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // Each sibling is set to the same height and moved down by half the height it
                // loses, keeping it centred. Example: scaled height 80, new height 50, factor 1
                // gives an offset of 15.
                if (resize) {
                    Iterator childIterator = getNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            LayoutNode4 childNode = (LayoutNode4) childIterator.next();
                            double offset = (childNode.getState().getScaledHeight() - actualHeight * childNode.getScale().getFactor()) / 2.0;
                            childNode.getState().setHeight(actualHeight);
                            childNode.getState().moveBy(0, offset);
                        }
                    } finally {
                        if (ObjectCasts.isInstance(childIterator, IDisposable.class)) {
                            ((IDisposable) childIterator).dispose();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean autofitTextFrame(LayoutNode4 node) {
        // Width is current value 61 plus value 63 when 61 is resolved; height is value 15 plus
        // value 17 likewise. These sizes are set before any early return.
        node.getState().setWidth(node.getCurrentValue(61));
        if (node.hasResolvedValue(61)) {
            node.getState().setWidth(node.getState().getWidth29() + node.getCurrentValue(63));
        }
        node.getState().setHeight(node.getCurrentValue(15));
        if (node.hasResolvedValue(15)) {
            node.getState().setHeight(node.getState().getHeight21() + node.getCurrentValue(17));
        }
        // A grandparent whose text frame is a non-fixed PlaceholderInfo ends fitting here, after
        // only the size has been set.
        if (node.getParent4() != null && node.getParent4().getParent4() != null) {
            PlaceholderInfo placeholderInfo = ObjectCasts.coerce(node.getParent4().getParent4().getTextFrame(), PlaceholderInfo.class);
            if (placeholderInfo != null && !placeholderInfo.isFixed()) {
                return true;
            }
        }
        if (hasFitDirective(node)) {
            // Nodes with a fit directive are locked, which keeps fitShape from growing their font
            // later.
            node.getState().setLocked(true);
            if (DoubleHelper.isNaN(node.getState().getRightWidth())) {
                node.getState().setLeftWidth(node.getState().getWidth29());
            }
            boolean resizable = node.hasMinimum(61);
            // Without a minimum on value 61, the width is opened to Double.MAX_VALUE so the text
            // lays out unwrapped; setWidthFromText then narrows the shape to that text.
            if (!resizable) {
                node.getState().setWidth(Double.MAX_VALUE);
                applyFontMetrics(node);
                setWidthFromText(node);
            }
            double maximumWidth = node.getLinkValue(22);
            double maximumHeight = node.getLinkValue(27);
            FitState last = measureFit(node, maximumWidth, maximumHeight).copy();
            // Shrinks by one font step at a time, only on the dimensions still exceeded and
            // without committing, until the text fits or adjustFontScale reports no change.
            while (last.isExceeded() && adjustFontScale(node, -1.0, last.widthExceeded, last.heightExceeded, false)) {
                measureFit(node, maximumWidth, maximumHeight).copyTo(last);
            }
            // The width is narrowed again because the shrunken font needs less room than the first
            // measurement.
            if (!resizable) {
                setWidthFromText(node);
            }
        } else {
            // computeTextHeight also sets the hidden flag, which picks between the bisection below
            // and adopting the known height.
            double knownHeight = computeTextHeight(node);
            if (!node.getState().isHidden()) {
                double maximumWidth = node.getLinkValue(22);
                double maximumHeight = node.getLinkValue(27);
                FitState last = measureFit(node, maximumWidth, maximumHeight).copy();
                // Bisection works on the font size when width was exceeded and on the value-27
                // metric otherwise. mmin tracks a size that overflows and mmax one that fits,
                // starting from the current metric and half the rounded maximum.
                boolean widthFirst = last.widthExceeded;
                double mmin = widthFirst ? getFontMetrics(node).getHeight() : getFontMetrics(node).getWidth();
                double mmax = widthFirst ? MathHelper.round(maximumWidth / 2.0) : MathHelper.round(maximumHeight / 2.0);
                // Bisect the font size between the two bounds until the text fits.
                while (last.isExceeded()) {
                    // Example: mmin 40 and mmax 20 try 30. An overflow then sets mmin to 30 and
                    // tries 25; a fit sets mmax to 30 and tries 35.
                    double fontSize = mmin - mmax < 1.0 ? mmax : mmax + (mmin - mmax) / 2.0;
                    adjustFontScaleTo(node, fontSize, fontSize, last.widthExceeded, last.heightExceeded, true);
                    double usedWidth = 0.0, usedHeight = 0.0;
                    boolean marginProblem = false;
                    double[] usedWidthOut = new double[]{0.0};
                    double[] usedHeightOut = new double[]{0.0};
                    boolean[] hasMarginProblemOut = new boolean[]{false};
                    measureFitDetailed(node, maximumWidth, maximumHeight, usedWidthOut, usedHeightOut, hasMarginProblemOut).copyTo(last);
                    usedWidth = usedWidthOut[0];
                    usedHeight = usedHeightOut[0];
                    marginProblem = hasMarginProblemOut[0];
                    // A ratio below 0.9999 means the text bounds are larger than the cached shape,
                    // so the tried size overflows. A ratio above 1.001 means spare room, and the
                    // exceeded flags are forced on the chosen dimension so the loop keeps
                    // searching.
                    if (usedWidth < 0.9999 || usedHeight < 0.9999 || marginProblem) {
                        mmin = widthFirst ? getFontMetrics(node).getHeight() : getFontMetrics(node).getWidth();
                    } else if (usedWidth > 1.001 || usedHeight > 1.001) {
                        mmax = widthFirst ? getFontMetrics(node).getHeight() : getFontMetrics(node).getWidth();
                        last.widthExceeded = widthFirst;
                        last.heightExceeded = !widthFirst;
                    }
                    // Stops once the bounds are within one unit of each other. The loop also ends
                    // when a measurement reports nothing exceeded.
                    if (mmin - mmax <= 1.0) {
                        break;
                    }
                }
            } else if (knownHeight > node.getState().getHeight21()) {
                node.setCurrentValue(15, knownHeight);
                node.getState().setHeight(node.getCurrentValue(15));
            }
        }
        return true;
    }

    public final boolean canResize(LayoutNode4 node, double availableWidth, double availableHeight) {
        // True when no dimension is reported as exceeded at the given limits.
        return !measureFit(node, availableWidth, availableHeight).isExceeded();
    }

    private double computeTextHeight(LayoutNode4 node) {
        double widthWithMargin = node.getLinkValue(22);
        double heightWithMargin = node.getLinkValue(27);
        double currentHeight = node.getLinkValue(15);
        // Measures only nodes with a link value 15, no link values 22 or 27, text, and a nonzero
        // size; every other node is marked not hidden and gets 0.
        if (DoubleHelper.isNaN(currentHeight) || !DoubleHelper.isNaN(widthWithMargin) || !DoubleHelper.isNaN(heightWithMargin) || !node.getState().hasText() || node.getState().getWidth29() == 0 || node.getState().getHeight21() == 0) {
            node.getState().setHidden(false);
            return 0;
        }
        applyFontMetricsPrepare(node);
        SmartArtShape smartArtShape = node.getState().getShape();
        FontMetrics2 metrics = applyFontMetrics(node).copy();
        ITextFrameFormat format = smartArtShape.getTextFrameImpl().getTextFrameFormat();
        SizeD bounds = smartArtShape.getTextFrameImpl().changeTracker.getLayoutBounds().getSize().copy();
        double currentDX = bounds.height;
        if (currentDX == 0 || bounds.width == 0) {
            node.getState().setHidden(false);
            return 0;
        }
        // Text height plus top and bottom margins, in the same units as the cached height.
        currentDX += format.getMarginTop() + format.getMarginBottom();
        double scaledHeight = node.getState().getCachedHeight();
        double heightRatio = scaledHeight / node.getState().getScaledHeight();
        double implicitHeight = node.getMinimumValue(15);
        // Without explicit font sizes the height is raised to minimum value 15. For nodes scaled
        // below 1, it is stored as the text anchor when no left width exists, and otherwise
        // replaced by the left width raised to that minimum.
        if (!metrics.isAutofit()) {
            currentDX = MathHelper.max(currentDX, implicitHeight);
            if (node.getScale().getFactor() < 1.0) {
                if (DoubleHelper.isNaN(node.getState().getLeftWidth())) {
                    node.getState().setTextAnchor(currentDX);
                } else {
                    currentDX = MathHelper.max(node.getState().getLeftWidth(), implicitHeight);
                }
            }
        } else if (currentDX > implicitHeight) {
            // With explicit font sizes, a height above the minimum is committed as value 15.
            node.storeValue(15, currentDX, true);
        }
        node.getState().setHidden(true);
        // Returns the height in unscaled units only when link value 15 reaches the cached height;
        // the node then stays hidden. Example: 60 with cached 100 and scaled 50 returns 60 / 2 =
        // 30.
        if (currentHeight >= scaledHeight) {
            return currentDX / heightRatio;
        }
        node.getState().setHidden(false);
        return 0;
    }

    private FitState measureFit(LayoutNode4 node, double maximumWidth, double maximumHeight) {
        double scaledWidth = 0.0, scaledHeight = 0.0;
        boolean marginProblem = false;
        double[] scaledWidthOut = new double[]{0.0};
        double[] scaledHeightOut = new double[]{0.0};
        boolean[] marginProblemOut = new boolean[]{false};
        // Only the exceeded flags are returned; the ratios and overflow flag filled by the
        // detailed call stay local here.
        FitState fitState = measureFitDetailed(node, maximumWidth, maximumHeight, scaledWidthOut, scaledHeightOut, marginProblemOut).copy();
        scaledWidth = scaledWidthOut[0];
        scaledHeight = scaledHeightOut[0];
        marginProblem = marginProblemOut[0];
        return fitState;
    }

    /**
     * The three arrays are out-parameters that receive the cached-to-bounds width and height
     * ratios and the frame's overflow flag. Each array is reset to zero or false first, so early
     * returns report zeros with nothing exceeded.
     */
    private FitState measureFitDetailed(LayoutNode4 node, double maximumWidth, double maximumHeight, double[] scaledWidth, double[] scaledHeight, boolean[] marginProblem) {
        scaledHeight[0] = 0.0;
        scaledWidth[0] = 0.0;
        marginProblem[0] = false;
        applyFontMetricsPrepare(node);
        FitState fitState = new FitState();
        if (node.getState().getWidth29() == 0 || node.getState().getHeight21() == 0) {
            return fitState;
        }
        SmartArtShape shape = node.getState().getShape();
        if (shape == null || node.getAttributes().size() <= 0) {
            return fitState;
        }
        FontMetrics2 font = applyFontMetrics(node).copy();
        if (node.getState().hasText()) {
            ITextFrameFormat format = shape.getTextFrameImpl().getTextFrameFormat();
            SizeD bounds = shape.getTextFrameImpl().changeTracker.getLayoutBounds().getSize().copy();
            if (bounds.height == 0 || bounds.width == 0) {
                return fitState;
            }
            marginProblem[0] = shape.getTextFrameImpl().changeTracker.hasOverflow();
            // Margins are added to the text bounds before dividing, so a ratio of 1 means text
            // plus margins exactly fills the cached size.
            SizeD.add(bounds, new SizeD(format.getMarginLeft() + format.getMarginRight(), format.getMarginTop() + format.getMarginBottom())).copyTo(bounds);
            scaledWidth[0] = node.getState().getCachedWidth() / bounds.width;
            boolean widthExceeded = isNotAligned(scaledWidth[0]);
            scaledHeight[0] = node.getState().getCachedHeight() / bounds.height;
            boolean heightExceeded = isNotAligned(scaledHeight[0]);
            // Flags are raised only for text without explicit font sizes that misfits or
            // overflows, and only on a dimension whose limit is set and, converted to degrees, is
            // below the current metric. A NaN limit never raises a flag.
            if (!font.isAutofit() && (heightExceeded || widthExceeded || marginProblem[0])) {
                if (!DoubleHelper.isNaN(maximumWidth) && GeometryHelper.unitsToDegrees(maximumWidth) < font.getHeight()) {
                    fitState.widthExceeded = true;
                }
                if (!DoubleHelper.isNaN(maximumHeight) && GeometryHelper.unitsToDegrees(maximumHeight) < font.getWidth()) {
                    fitState.heightExceeded = true;
                }
            }
        }
        return fitState;
    }

    private FontMetrics2 applyFontMetrics(LayoutNode4 node) {
        FontMetrics2 fontMetrics = getFontMetrics(node).copy();
        // Same relative-level rule as applyTextFormatting, so root decisions here match the
        // paragraphs created there.
        int level = minSlideIndex(node.getAttributes());
        SmartArtShape smartArtShape = node.getState().getShape();
        if (smartArtShape == null || node.getAttributes().size() <= 0) {
            return fontMetrics;
        }
        IParagraphCollection paragraphs = smartArtShape.getTextFrameImpl().getParagraphs();
        int index = 0;
        double lastFontSize = Double.NaN;
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode sourceNode = (SmartArtTreeNode) iterator.next();
                int fitTo = getContext().getFitLevel();
                int current = sourceNode.getLevel() - level + 1;
                boolean isRoot = fitTo <= current ? true : false;
                int minLevel = findMinIndexFrom(node.getAttributes(), level);
                int paragraphNum = 0;
                // Target paragraphs are walked by a single index across all attributes, in step
                // with each source node's own paragraphs. This relies on applyTextFormatting
                // having appended them in the same order, and stops when either list runs out.
                for (; paragraphNum < sourceNode.getSourceShape().getTextFrame().getParagraphs().getCount() && index < paragraphs.getCount(); ++index, ++paragraphNum) {
                    IParagraph sourceParagraph = sourceNode.getSourceShape().getTextFrame().getParagraphs().get_Item(paragraphNum);
                    IParagraph targetParagraph = paragraphs.get_Item(index);
                    double fontSize = fontMetrics.getHeight();
                    lastFontSize = Double.NaN;
                    // Portions are matched by position in the source and target paragraphs.
                    for (int portion = 0; portion < targetParagraph.getPortions().getCount(); ++portion) {
                        IPortion sourcePortion = sourceParagraph.getPortions().get_Item(portion);
                        IPortion targetPortion = targetParagraph.getPortions().get_Item(portion);
                        fontSize = sourcePortion.getPortionFormat().getFontHeight();
                        // Portions without an explicit size take the value-27 metric when root and
                        // the value-22 metric otherwise. An explicit size switches the result to
                        // autofit, and for the first portion it is recorded as lastFontSize.
                        if (DoubleHelper.isNaN(fontSize)) {
                            fontSize = isRoot ? fontMetrics.getWidth() : fontMetrics.getHeight();
                        } else {
                            if (portion == 0) {
                                lastFontSize = fontSize;
                            }
                            fontMetrics.setAutofit(true);
                        }
                        targetPortion.getPortionFormat().setFontHeight((float) fontSize);
                    }
                    // The end-of-paragraph run gets the same level-dependent default size, even
                    // when portions carry explicit sizes.
                    if (((Paragraph) targetParagraph).getEndParagraphPortionFormat() != null) {
                        ((Paragraph) targetParagraph).getEndParagraphPortionFormat().setFontHeight((float) (isRoot ? fontMetrics.getWidth() : fontMetrics.getHeight()));
                    }
                    IParagraphFormat sourceParagraphFormat = sourceParagraph.getParagraphFormat();
                    IParagraphFormat targetParagraphFormat = targetParagraph.getParagraphFormat();
                    // An unset tab size is derived from the last portion's size, for example 14 /
                    // 0.286 ≈ 48.95.
                    if (DoubleHelper.isNaN(sourceParagraphFormat.getDefaultTabSize())) {
                        targetParagraphFormat.setDefaultTabSize((float) (fontSize / 0.286));
                    } else {
                        targetParagraphFormat.setDefaultTabSize(sourceParagraphFormat.getDefaultTabSize());
                    }
                    if (isRoot) {
                        // Root paragraphs without an explicit indent get a hanging indent: depth
                        // is the level above the shallowest root level, margin is (depth + 1)
                        // steps, and indent is minus one step. Example: depth 1 with a 4.5 step
                        // gives margin 9 and indent -4.5.
                        if (FloatHelper.isNaN(sourceParagraphFormat.getIndent())) {
                            short levelsNum = (short) MathHelper.maxInt(0, sourceNode.getLevel() - minLevel);
                            double indentWidth = computeIndentStep(ObjectCasts.toDouble(fontSize, 14));
                            targetParagraphFormat.setDepth(levelsNum);
                            targetParagraphFormat.setMarginLeft(((float) ((levelsNum + 1) * indentWidth)));
                            targetParagraphFormat.setIndent(((float) (-indentWidth)));
                        } else {
                            targetParagraphFormat.setIndent(sourceParagraphFormat.getIndent());
                        }
                    } else {
                        targetParagraphFormat.setDepth((short) 0);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // lastFontSize is reset for each paragraph, so it holds the first explicit portion size of
        // the last paragraph handled. Each constraint referring to value 22 then receives that
        // size times its reference value when isAbsLessOrEqual accepts it.
        if (fontMetrics.isAutofit() && node.getConstraints() != null && !DoubleHelper.isNaN(lastFontSize)) {
            for (ParsedFormulaToken constraint : node.getConstraints().getItems()) {
                if (constraint.getRefType() == 22) {
                    double parentValue = node.getReferenceValue(constraint);
                    double constraintValue = GeometryHelper.degreesToUnits(lastFontSize) * parentValue;
                    if (isAbsLessOrEqual(constraintValue, node.getConstraintValue(constraint.getRefType()) * parentValue)) {
                        node.setCurrentValue(constraint.getType(), constraintValue);
                    }
                }
            }
        }
        double resultFontSize = fontMetrics.isAutofit() ? lastFontSize : fontMetrics.getHeight();
        // Margins come from the first attribute's source frame; unset ones go through
        // resolveDimension.
        Margins margins = TextFrameFormat.marginsOf(((SmartArtTreeNode) node.getAttributes().get_Item(0)).getSourceShape().getTextFrame().getTextFrameFormat()).copy();
        Margins newMargins = new Margins();
        newMargins.left = resolveDimension(node, 33, resultFontSize, margins.left);
        newMargins.top = resolveDimension(node, 5, resultFontSize, margins.top);
        newMargins.right = resolveDimension(node, 19, resultFontSize, margins.right);
        newMargins.bottom = resolveDimension(node, 25, resultFontSize, margins.bottom);
        ((TextFrameFormat) smartArtShape.getTextFrameImpl().getTextFrameFormat()).setMargins(newMargins.copy());
        // Refreshing the change tracker makes the layout bounds and text size read by the callers
        // reflect the new fonts and margins.
        FrameRefresher.refresh(smartArtShape.getTextFrameImpl().changeTracker);
        return fontMetrics;
    }

    /**
     * Returns the lowest absolute level among root attributes, or 0 when none is root.
     */
    private int findMinIndexFrom(List<SmartArtTreeNode> attributes, int level) {
        int result = Integer.MAX_VALUE;
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode node = (SmartArtTreeNode) iterator.next();
                int val1 = getContext().getFitLevel();
                int val2 = node.getLevel() - level + 1;
                boolean isRoot = val1 <= val2 ? true : false;
                if (isRoot && result > node.getLevel()) {
                    result = node.getLevel();
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result == Integer.MAX_VALUE ? 0 : result;
    }

    private static boolean hasFitDirective(LayoutNode4 node) {
        if (node.getState().hasText() && node.getLinks() != null) {
            for (Link link : node.getLinks().getItems()) {
                // A link targeting value 61 with kind 1 counts as a fit directive, and only for
                // nodes that have text.
                if (link.getTargetId() == 61 && link.getKind() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void setWidthFromText(LayoutNode4 node) {
        SmartArtShape smartArtShape = node.getState().getShape();
        ITextFrameFormat textFormat = smartArtShape.getTextFrameImpl().getTextFrameFormat();
        double maxWidth = node.getState().getRightWidth();
        // Text width padded by 1% plus 15, then margins, capped at the right width. Example: text
        // 100 with margins 7.2 each gives 101 + 15 + 14.4 = 130.4.
        double textWidth = smartArtShape.getTextFrameImpl().changeTracker.getTextSize().width * 1.01 + 15.0;
        maxWidth = MathHelper.min(maxWidth, textWidth + textFormat.getMarginLeft() + textFormat.getMarginRight());
        node.setCurrentValue(61, maxWidth);
        node.getState().setWidth(maxWidth);
    }

    public static void fitWidth(LayoutNode4 node, double width) {
        double fontHeight = node.getCurrentValue(22);
        // The width left after subtracting one degree converted to units and current value 22 is
        // converted back to degrees and applied as a committed font delta on both dimensions.
        double shapeWidth = width - GeometryHelper.degreesToUnits(1.0) - fontHeight;
        adjustFontScale(node, GeometryHelper.unitsToDegrees(shapeWidth), true, true, true);
    }

    private static boolean adjustFontScale(LayoutNode4 node, double fontSizeDelta, boolean widthExceeded, boolean heightExceeded, boolean commit) {
        FontMetrics2 font = getFontMetrics(node).copy();
        boolean changed = false;
        double factor = 1.0;
        // A dimension is adjusted only when it is flagged and its metric lies strictly between 1
        // and 1000. Outside that range nothing is stored and false is returned, which ends the
        // stepping loops of the callers.
        if (widthExceeded && font.getHeight() > 1 && font.getHeight() < 1000) {
            factor = MathHelper.max(factor, (font.getHeight() + fontSizeDelta) / font.getHeight());
            double fontSize = font.getHeight() + fontSizeDelta;
            double units = GeometryHelper.degreesToUnits(fontSize);
            // Each new size is stored in layout units and committed at once, so the next
            // getFontMetrics call reads it back.
            node.storeValue(22, units, commit);
            node.commitPending();
            // The result reports a change when isAbsLessOrEqual does not hold between the value
            // read back and the one written; the stepping loops continue only while this returns
            // true.
            changed |= !isAbsLessOrEqual(node.getCurrentValue(22), units);
        }
        if (heightExceeded && font.getWidth() > 1 && font.getWidth() < 1000) {
            MathHelper.max(factor, (font.getWidth() + fontSizeDelta) / font.getWidth());
            double fontSize = font.getWidth() + fontSizeDelta;
            double units = GeometryHelper.degreesToUnits(fontSize);
            node.storeValue(27, units, commit);
            node.commitPending();
            changed |= !isAbsLessOrEqual(node.getCurrentValue(27), units);
        }
        return changed;
    }

    /**
     * Same as adjustFontScale, but it sets absolute sizes rather than adding a delta.
     */
    private static boolean adjustFontScaleTo(LayoutNode4 node, double fontHeight, double fontWidth, boolean widthExceeded, boolean heightExceeded, boolean commit) {
        FontMetrics2 font = getFontMetrics(node).copy();
        boolean changed = false;
        if (widthExceeded && font.getHeight() > 1 && font.getHeight() < 1000) {
            double fontSize = fontHeight;
            double units = GeometryHelper.degreesToUnits(fontSize);
            node.storeValue(22, units, commit);
            node.commitPending();
            changed |= !isAbsLessOrEqual(node.getCurrentValue(22), units);
        }
        if (heightExceeded && font.getWidth() > 1 && font.getWidth() < 1000) {
            double fontSize = fontWidth;
            double units = GeometryHelper.degreesToUnits(fontSize);
            node.storeValue(27, units, commit);
            node.commitPending();
            changed |= !isAbsLessOrEqual(node.getCurrentValue(27), units);
        }
        return changed;
    }

    /**
     * Maps codes 1, 2 and 3 to 0, 1 and 2; any other code gives -1, the value applyTextFormatting
     * treats as unset alignment.
     */
    private static int toAlignmentCode(int shapeType) {
        switch (shapeType) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 1:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Same mapping as toAlignmentCode, returned as a byte for the frame's anchoring type.
     */
    private static byte toAnchorType(int anchorType) {
        switch (anchorType) {
            case 3:
                return 2;
            case 2:
                return 1;
            case 1:
                return 0;
            default:
                return -1;
        }
    }

    private static int minSlideIndex(List<SmartArtTreeNode> nodes) {
        // An empty list gives 0 rather than Integer.MAX_VALUE.
        if (nodes.size() == 0) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode node = (SmartArtTreeNode) iterator.next();
                if (min > node.getLevel()) {
                    min = node.getLevel();
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return min;
    }

    private static FontMetrics2 getFontMetrics(LayoutNode4 node) {
        double fontSize = getDimensionValue(22, node);
        // An unset font size (0 and unresolved) defaults to 38 and is written back as value 22, so
        // later reads see it as set.
        if (fontSize == 0 && !node.hasResolvedValue(22)) {
            fontSize = 38;
            node.setCurrentValue(22, GeometryHelper.degreesToUnits(38));
        }
        // Without a resolved value 27, the second metric is 78% of the font size, rounded.
        // Example: 38 gives 29.64, which rounds to 30.
        double lineHeight = node.hasResolvedValue(27) ? getDimensionValue(27, node) : MathHelper.round(fontSize * 0.78);
        return new FontMetrics2(fontSize, lineHeight);
    }

    /**
     * A margin already set (not NaN) is kept; otherwise it takes the resolved value or 56% of the
     * font size, for example 11.2 for a font size of 20.
     */
    private static double resolveDimension(LayoutNode4 node, int type, double fontSize, double size) {
        if (!DoubleHelper.isNaN(size)) {
            return size;
        }
        return node.hasResolvedValue(type) ? getDimensionValue(type, node) : fontSize * 0.56;
    }

    private static double getDimensionValue(int type, LayoutNode4 node) {
        // Font values 22 and 27 keep one decimal after conversion to degrees; every other value is
        // rounded to a whole number.
        return type == 22 || type == 27 ? MathHelper.roundToDigits(GeometryHelper.unitsToDegrees(node.getCurrentValue(type)), 1) : MathHelper.round(GeometryHelper.unitsToDegrees(node.getCurrentValue(type)));
    }

    /**
     * Starts at 4.5 and adds 4.5 for each threshold 11, 15, 19, 27 the argument exceeds, stopping
     * at the first it does not. Example: 16 gives 13.5, and 30 gives 22.5.
     */
    private static double computeIndentStep(int depth) {
        double tabWidth = 4.5;
        double indentWidth = tabWidth;
        for (int dep : new int[]{11, 15, 19, 27}) {
            if (depth > dep) indentWidth = indentWidth + tabWidth;
            else break;
        }
        return indentWidth;
    }

    private LayoutContext getContext() {
        // Casts the inherited parameters, so any caller must supply a LayoutContext or this throws
        // ClassCastException.
        return (LayoutContext) getParameters();
    }

    /**
     * Pair of exceeded flags. Measurements return fresh instances, and callers copy them into a
     * local one with copyTo, so updates never alias.
     */
    private static class FitState extends ObservableBase {
        boolean widthExceeded;
        boolean heightExceeded;

        public final boolean isExceeded() {
            return widthExceeded || heightExceeded;
        }

        public int hashCode() {
            return HashUtils.combine(widthExceeded,
                    heightExceeded);
        }

        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            } else if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof FitState)) {
                return false;
            }
            return sameAs((FitState) obj);
        }

        private boolean sameAs(FitState p) {
            return (p.widthExceeded == widthExceeded)
                    && (p.heightExceeded == heightExceeded);
        }

        public void copyTo(FitState p) {
            p.widthExceeded = widthExceeded;
            p.heightExceeded = heightExceeded;
        }

        public FitState copy() {
            FitState p = new FitState();
            copyTo(p);
            return p;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((FitState) o);
        }

    }

    /**
     * Font size and line metric for a node. The constructor stores its first argument in width and
     * its second in height, and getHeight returns width while getWidth returns height. getHeight
     * therefore yields the first constructor argument (the value-22 font size from getFontMetrics)
     * and getWidth yields the second.
     */
    private static class FontMetrics2 extends ObservableBase {
        private double height;

        private double width;

        /**
         * Set by applyFontMetrics when any portion has an explicit font size; a fresh instance
         * starts false.
         */
        private boolean autofit;

        public FontMetrics2() {
        }

        public final double getHeight() {
            return width;
        }

        public final double getWidth() {
            return height;
        }

        public final boolean isAutofit() {
            return autofit;
        }

        public final void setAutofit(boolean value) {
            autofit = value;
        }

        public FontMetrics2(double width, double height) {
            this.width = width;
            this.height = height;
            this.autofit = false;
        }

        public int hashCode() {
            return HashUtils.combine(height,
                    width, autofit);
        }

        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            } else if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof FontMetrics2)) {
                return false;
            }
            return sameAs((FontMetrics2) obj);
        }

        private boolean sameAs(FontMetrics2 p) {
            return (p.height == height)
                    && (p.width == width)
                    && (p.autofit == autofit);
        }

        public void copyTo(FontMetrics2 p) {
            p.height = height;
            p.width = width;
            p.autofit = autofit;
        }

        public FontMetrics2 copy() {
            FontMetrics2 p = new FontMetrics2();
            copyTo(p);
            return p;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((FontMetrics2) o);
        }

    }
}
