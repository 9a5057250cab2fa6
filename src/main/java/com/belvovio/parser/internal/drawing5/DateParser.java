package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.nodes.NodeNavigator;
import com.belvovio.parser.internal.c.a.s.internal.navigation.NodeResolver;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Visits layout items and groups them into slide items by the elements they come from.
 */
class DateParser extends ElementVisitor {

    private final String name;
    private final NodeResolver resolver;
    private final Presentation presentation;

    /**
     * Groups drawings by the isKind6 ancestor of their nearest isKind14 element.
     */
    private final Dictionary<ElementAttributes, SlideTableBuilder> shapeGroups = new Dictionary<ElementAttributes, SlideTableBuilder>();
    /**
     * Groups drawings outside body elements by the element found by findNearestShape.
     */
    private final Dictionary<ElementAttributes, DataLabelTextWriter> chartGroups = new Dictionary<ElementAttributes, DataLabelTextWriter>();
    /**
     * Maps each seen element to a bitmask of the kinds met on the way up to it:
     * 1 = isKind0, 2 = isKind1Or2Or14, 4 = isKind6.
     */
    private final Dictionary<ElementAttributes, Integer> shapeFlags = new Dictionary<ElementAttributes, Integer>();
    /**
     * The first body element encountered; passed to the flushed segment shapes.
     */
    private ElementAttributes firstKey;
    /**
     * Buffer for consecutive text runs until flushed into a segment shape.
     */
    private final List<TextRun> pendingItems = new List<TextRun>();
    private final List<SlideBuilder3> items = new List<SlideBuilder3>();
    private final EntityResolverWrapper context;
    private final List<Slide> slides = new List<Slide>();
    private LayoutSlide layout;
    private Slide slide;
    private int index;
    private AnchoredPoint options;

    /**
     * Picks the first layout slide of master 0 whose type is 11, and falls back to that master's
     * first layout slide. Assumes the presentation has at least one master with at least one
     * layout slide.
     */
    public DateParser(Presentation presentation, EntityResolverWrapper context, String name, NodeResolver resolver) {
        this.presentation = presentation;
        this.context = context;
        this.name = name;
        this.resolver = resolver;

        Iterator layoutSlidesIter = presentation.getMasters().get_Item(0).getLayoutSlides().iterator();
        try {
            LayoutSlide layoutSlide;
            while (layoutSlidesIter.hasNext()) {
                layoutSlide = (LayoutSlide) layoutSlidesIter.next();
                if (layoutSlide.getLayoutType() != 11) {
                    continue;
                }
                this.layout = layoutSlide;
                break;
            }
        } finally {
            // The iterator is disposed on both the break path and the exception path.
            if (ObjectCasts.isDisposable(layoutSlidesIter, IDisposable.class)) {
                ((IDisposable) layoutSlidesIter).dispose();
            }
        }
        // Reached when no layout of type 11 exists.
        if (this.layout == null) {
            this.layout = (LayoutSlide) presentation.getMasters().get_Item(0).getLayoutSlides().get_Item(0);
        }
    }

    @Override
    public void visitRun(TextRun run) {
        super.visitRun(run);
        // A run already placed in a shape group must not also go through visitDrawing. Otherwise
        // it would appear in two items.
        if (registerDrawing(run, this)) {
            return;
        }
        visitDrawing(run);
    }

    @Override
    public void visitImage(GraphicsState2 image) {
        // Look up the image DOM node
        NodeNavigator imgNav = this.resolver.resolve(image);
        if (imgNav == null) {
            super.visitImage(image);
            return;
        }

        StyledElement imgElement = (StyledElement) imgNav.getElement();
        // Elements whose visibility value is 2 get no picture frame. The base call below still
        // runs so the traversal continues.
        if (imgElement.getContext().getVisibility().getValue() != 2) {
            // Create a picture frame shape and add it to the items
            PictureFrameElement pictureFrameShape = new PictureFrameElement(image, DescriptorItem.of(this), (ElementAttributes) imgNav.getElement());
            getItems().addItem(pictureFrameShape);
        }

        super.visitImage(image);
    }

    @Override
    public void visitFrame(TextPath frame) {
        visitDrawing(frame);
        super.visitFrame(frame);
    }

    /**
     * Groups {@code drawing} under the isKind6 ancestor of its nearest isKind14 element;
     * returns false when either of them is missing.
     */
    private boolean registerDrawing(BaseItem drawing, DateParser generator) {
        NodeNavigator navigator = this.resolver.resolve(drawing);
        if (navigator == null) {
            return false;
        }

        // Find the nearest isKind14 node
        NodeNavigator elementNav = findMatchingAncestor(navigator);
        if (elementNav == null) {
            return false;
        }

        // Register element in shape flags
        registerKey((ElementAttributes) navigator.getElement());

        // Find its isKind6 ancestor for grouping
        NodeNavigator chartNav = findAlternateAncestor(elementNav);
        // The flags for the drawing's element are already recorded here even when false is
        // returned. visitDrawing then registers the same element again, which only ORs in the same
        // bits.
        if (chartNav == null) {
            return false;
        }

        ElementAttributes cartKey = (ElementAttributes) chartNav.getElement();
        // Each isKind6 element gets one SlideTableBuilder. It joins items when first met, so its
        // position in items follows the first drawing seen under it.
        if (!shapeGroups.containsKey(cartKey)) {
            // Create the group builder and add it to the items
            SlideTableBuilder landmarkSlideBuilder = new SlideTableBuilder(DescriptorItem.of(this), cartKey);
            this.getItems().addItem(landmarkSlideBuilder);
            shapeGroups.set_Item((ElementAttributes) chartNav.getElement(), landmarkSlideBuilder);
        }
        this.shapeGroups.get_Item((ElementAttributes) chartNav.getElement()).addCell(elementNav, drawing, generator);
        return true;
    }

    /**
     * Walks up from {@code navigator} to the nearest node whose element passes {@code isKind14}.
     */
    private NodeNavigator findMatchingAncestor(NodeNavigator navigator) {
        // The start node is tested before its parents, and navigator must not be null on entry.
        // Returns null once the root's parent is passed.
        do {
            if (HtmlElementChecks.isKind14((ElementAttributes) navigator.getElement())) {
                return navigator;
            }
            navigator = navigator.getParent();
        } while (navigator != null);
        return null;
    }

    /**
     * Walks up from {@code navigator} to the nearest node whose element passes {@code isKind6}.
     */
    private NodeNavigator findAlternateAncestor(NodeNavigator navigator) {
        do {
            if (HtmlElementChecks.isKind6((ElementAttributes) navigator.getElement())) {
                return navigator;
            }
            navigator = navigator.getParent();
        } while (navigator != null);
        return null;
    }

    /**
     * Creates a new RectangleF2 with the same values as the scope of {@code source}.
     */
    public static RectangleF2 copyTransform(NodeNavigator source) {
        // The returned rectangle is a new object, so changing it leaves the object returned by
        // getBounds untouched.
        RectangleF2 scope = source.getScope().getBounds();
        return new RectangleF2(scope.getX(), scope.getY(), scope.getWidth(), scope.getHeight());
    }

    /**
     * Registers a drawing: for body elements, text runs are buffered and other drawings get their own item;
     * other drawings are grouped under the element found by {@link #findNearestShape}.
     */
    private void visitDrawing(BaseItem drawing) {
        NodeNavigator navigator = this.resolver.resolve(drawing);
        if (navigator == null) {
            return;
        }

        // Register this element in the shape flags
        ElementAttributes element = (ElementAttributes) navigator.getElement();
        registerKey(element);

        DescriptorItem securityContext = DescriptorItem.of(this);
        TextRun textRun = ObjectCasts.castTo(drawing, TextRun.class);

        // Only body drawings set firstKey or fill the run buffer. A non-text body drawing does not
        // flush, so runs on either side of it share one segment.
        if (HtmlElementChecks.isBody(element)) {
            // Remember the first body element
            if (this.firstKey == null) {
                this.firstKey = element;
            }

            if (textRun == null) {
                // Non-text drawing gets its own item
                DataLabelTextWriter landMarkShape = new DataLabelTextWriter(securityContext, element);
                this.getItems().addItem(landMarkShape);
            } else {
                // Buffer text run for later segment flushing
                pendingItems.addItem(textRun);
            }
        } else {
            // Flush any buffered pending text runs before grouping
            if (hasPendingItems()) {
                // A non-body drawing ends the current run sequence. The buffered runs become a
                // segment in items ahead of any builder created below.
                flushPending(securityContext);
            }

            ElementAttributes nearestShape = findNearestShape(navigator);
            // When no such element exists, the drawing adds no item; only its flags are recorded.
            if (nearestShape != null) {
                // Group under one builder per element
                DataLabelTextWriter builder;
                // The out-array receives the builder when one is already registered.
                DataLabelTextWriter[] tempOut = {null};
                boolean missing = !chartGroups.tryGetValue(nearestShape, tempOut);
                builder = tempOut[0];
                if (missing) {
                    builder = new DataLabelTextWriter(securityContext, nearestShape);
                    this.getItems().addItem(builder);
                    this.chartGroups.set_Item(nearestShape, builder);
                }
                builder.addParagraph(drawing);
            }
        }
    }

    /**
     * Walks up from {@code navigator} until an element passing isKind14 or isKind6 and returns
     * the outermost element on the way that passes isKind1Or2Or14 but not isBody.
     */
    private ElementAttributes findNearestShape(NodeNavigator navigator) {
        ElementAttributes nearestShape = null;
        ElementAttributes current = null;
        // The element that passes isKind14 or isKind6 is itself tested before the loop stops,
        // because the check runs on current after moving up. Later matches overwrite earlier ones,
        // so the outermost match wins. For example, with A and its parent B both passing
        // isKind1Or2Or14 and B's parent C passing isKind6, B is returned.
        do {
            current = (ElementAttributes) navigator.getElement();

            // Check if current element is a relevant shape kind and not body
            if (HtmlElementChecks.isKind1Or2Or14(current) && !HtmlElementChecks.isBody(current)) {
                nearestShape = (ElementAttributes) navigator.getElement();
            }

            // Move up to parent
            navigator = navigator.getParent();

        } while ((navigator != null) &&
                !HtmlElementChecks.isKind14(current) &&
                !HtmlElementChecks.isKind6(current));

        return nearestShape;
    }

    /**
     * Flushes all buffered text runs into a new {@code SegmentTextShape} and clears the buffer.
     */
    public final void flushPending(DescriptorItem securityContext) {
        // The result holds the buffered runs in arrival order. With an empty buffer it still adds
        // an empty segment, so callers check hasPendingItems first. Runs still buffered when
        // traversal ends are emitted only through an outside call to this method.
        SegmentTextShape segment = new SegmentTextShape(pendingItems.toArray(new TextRun[0]), securityContext, firstKey);
        this.getItems().addItem(segment);
        pendingItems.clear();
    }

    /**
     * Records {@code element} and its ancestors in shapeFlags, starting with no flag bits.
     */
    private void registerKey(ElementAttributes element) {
        accumulateFlags(element, 0);
    }

    /**
     * Walks from {@code currentElement} up to the root, OR-ing flag bits for each element kind encountered
     * into the shapeFlags dictionary.
     */
    private void accumulateFlags(ElementAttributes currentElement, int initialFlags) {
        // Bits accumulate along the path, so every ancestor also receives the bits of the elements
        // below it. For example, an isKind0 element whose parent is isKind6 stores 1, and the
        // parent stores 1 | 4 = 5.
        int accumulatedFlags = initialFlags;

        // Walk up the element tree accumulating kind flags
        while (currentElement != null) {
            // Check which kind of element this is
            if (HtmlElementChecks.isKind6(currentElement)) {
                // The kinds are tested in this order and only one bit is added per element, so an
                // element passing isKind6 never adds bit 1 or 2 itself.
                accumulatedFlags |= 4;
            } else if (HtmlElementChecks.isKind0(currentElement)) {
                accumulatedFlags |= 1;
            } else if (HtmlElementChecks.isKind1Or2Or14(currentElement)) {
                accumulatedFlags |= 2;
            }

            // Get or update existing flags for this element
            Integer[] tempOut = {0};
            // Repeated registration only adds bits and never clears them.
            boolean add = !shapeFlags.tryGetValue(currentElement, tempOut);
            int existingFlags = tempOut[0];
            if (add) {
                // First time seeing this element - just set the flags
                shapeFlags.set_Item(currentElement, accumulatedFlags);
            } else {
                // Already seen - OR accumulated with existing flags
                shapeFlags.set_Item(currentElement, accumulatedFlags | existingFlags);
            }

            // Move up to parent element
            currentElement = ObjectCasts.castTo(currentElement.getParent(), ElementAttributes.class);
        }
    }

    /**
     * Converts the value of {@code dimension} by its unit code.
     */
    public static float convertWithUnit(Dimension2 dimension, float scale, float percentScale, float defaultScale) {
        // scale is the reference value for code 1 and percentScale the factor for codes 2 and 3.
        // defaultScale is passed on but not read by convertUnits.
        return convertUnits(dimension.getWidthUnits(), dimension.getWidth(), scale, percentScale, defaultScale);
    }

    /**
     * Converts {@code val} by the unit code {@code units}; unknown codes give 0.
     */
    public static float convertUnits(int units, float val, float refVal, float convScale, float intermVal) {
        switch (units) {
            case 0:
            case 4:
            case 8:
                // For example, 100 gives 75.
                return val * 0.75F;
            case 1:
                // For example, 50 with refVal 200 gives 100.
                return val * refVal / 100.0F;
            case 2:
                return val * convScale;
            case 3:
                return val * convScale;
            case 5:
                // For example, 2.54 gives 0.75 * 72 = 54.
                return val * 0.75F / 2.54F * 72.0F;
            case 6:
                // For example, 25.4 gives 54.
                return val * 0.75F / 25.4F * 72.0F;
            case 7:
                // For example, 1 gives 54.
                return val * 0.75F * 72.0F;
            case 9:
                // For example, 1 gives 9.
                return val * 0.75F * 12.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Items are stored in the order they were emitted during the visit.
     */
    public final List<SlideBuilder3> getItems() {
        return items;
    }

    public final Dictionary<ElementAttributes, Integer> getShapeFlags() {
        return shapeFlags;
    }

    public final EntityResolverWrapper getContext() {
        return context;
    }

    public final String getName() {
        return name;
    }

    public final NodeResolver getResolver() {
        return resolver;
    }

    public final Presentation getPresentation() {
        return presentation;
    }

    public final Slide getSlide() {
        return slide;
    }

    public final void setSlide(Slide value) {
        slide = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final AnchoredPoint getOptions() {
        return options;
    }

    public final void setOptions(AnchoredPoint value) {
        options = value;
    }

    public final List<Slide> getSlides() {
        return slides;
    }

    public final Dictionary<ElementAttributes, SlideTableBuilder> getShapeGroups() {
        return shapeGroups;
    }

    public final Dictionary<ElementAttributes, DataLabelTextWriter> getChartGroups() {
        return chartGroups;
    }

    public final LayoutSlide getLayout() {
        return this.layout;
    }

    public final boolean hasPendingItems() {
        return (pendingItems.size() > 0);
    }
}
