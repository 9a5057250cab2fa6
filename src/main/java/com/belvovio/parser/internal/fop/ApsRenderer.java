/*
 * Builds a retained tree of drawing items from laid-out page areas instead of writing output
 * directly. Each rendered page adds an AnchoredPoint to pages, and the base renderer's drawing
 * callbacks add shapes, text runs, images and borders to the GraphicsState2 on top of _groupStack.
 * Structure tags are tracked in parallel on stateStack and tagStack, so every item created inside
 * an element is stamped with the innermost non-empty tag name and counted on its StructureTag.
 * Links found while rendering are collected as annotations and turned into transparent hyperlinked
 * rectangles once each page is done. finish must run after the last page: it rebuilds every page
 * through ApsTreeBuilder, reorders top-level children by z-index, and then optionally creates
 * bookmarks and processes annotations.
 */
package com.belvovio.parser.internal.fop;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Queue;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Stack;
import com.belvovio.parser.internal.core.api.shared.exceptions.IOException;
import com.belvovio.parser.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.shared.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.core.api.shared.internal.model.BorderItem;
import com.belvovio.parser.internal.core.api.shared.internal.model.BoxElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.core.api.shared.internal.model.ImageItem;
import com.belvovio.parser.internal.core.api.shared.internal.model.ItemContainer;
import com.belvovio.parser.internal.core.api.shared.internal.model.ItemGroup;
import com.belvovio.parser.internal.core.api.shared.internal.model.ItemVisitor;
import com.belvovio.parser.internal.core.api.shared.internal.model.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.core.api.shared.internal.model.RectElement;
import com.belvovio.parser.internal.core.api.shared.internal.model.ShapeGroup;
import com.belvovio.parser.internal.core.api.shared.internal.model.StructureTag;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.shared.internal.properties.CornerRadii;
import com.belvovio.parser.internal.core.api.shared.internal.properties.PropertyList;
import com.belvovio.parser.internal.core.api.shared.internal.properties.PropertyValue;
import com.belvovio.parser.internal.core.api.shared.internal.imaging.ImageReader;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.core.api.shared.internal.imaging.RenderContext2;
import com.belvovio.parser.internal.rendering.RenderedImage2;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.CharSetNode;
import com.belvovio.parser.internal.core.api.shared.internal.fonts.RenderHandler;
import com.belvovio.parser.internal.core.api.shared.internal.fonts.ResourceContext;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.core.api.shared.internal.geometry.AffineTransform;
import com.belvovio.parser.internal.core.api.shared.internal.area.CTM;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.core.api.shared.internal.area.RegionViewport;
import com.belvovio.parser.internal.core.api.shared.internal.area.Trait;
import com.belvovio.parser.internal.core.api.shared.internal.io.MemoryStream;
import com.belvovio.parser.internal.core.api.shared.internal.io.Stream;
import com.belvovio.parser.internal.core.api.shared.internal.pages.PageViewport;
import com.belvovio.parser.internal.core.api.shared.internal.inline.ForeignElement;
import com.belvovio.parser.internal.core.api.shared.internal.inline.ImageElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.core.api.shared.internal.inline.LeaderElement;
import com.belvovio.parser.internal.core.api.shared.internal.inline.SpaceElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextRunElement;
import com.belvovio.parser.internal.core.api.shared.internal.inline.ViewportElement;
import com.belvovio.parser.internal.core.api.shared.internal.graphics.Brush;
import com.belvovio.parser.internal.core.api.shared.internal.graphics.Matrix2;
import com.belvovio.parser.internal.core.api.shared.internal.graphics.SolidBrush;
import com.belvovio.parser.internal.core.api.shared.internal.graphics.TransformMatrix;
import com.belvovio.parser.internal.core.api.shared.internal.actions.Action;
import com.belvovio.parser.internal.core.api.shared.internal.actions.ActionSet;
import com.belvovio.parser.internal.core.api.shared.internal.actions.Annotation;
import com.belvovio.parser.internal.core.api.shared.internal.actions.UriAction;
import com.belvovio.parser.internal.core.api.shared.internal.fontsetup.FontProvider;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.internal.gdi.ChartSeries;
import com.belvovio.parser.internal.core.api.shared.internal.gdi.Colors;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.c.a.s.internal.conversion.EncodingMapper;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.CharUtils;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.StringSerializer;
import com.belvovio.parser.internal.core.api.shared.internal.datatypes.UriSpecification;
import com.belvovio.parser.internal.core.api.shared.internal.datatypes.ZIndex;
import com.belvovio.parser.internal.c.a.s.internal.table.BorderEdge;
import com.belvovio.parser.internal.core.api.shared.internal.render.AbstractRenderer;
import com.belvovio.parser.internal.core.api.shared.internal.render.ImageData;
import com.belvovio.parser.internal.c.a.s.internal.position.SvgContentBuilder;
import com.belvovio.parser.internal.core.api.shared.internal.xml.QName;
import com.belvovio.parser.internal.core.api.shared.internal.structure.StructureElement;
import com.belvovio.parser.internal.core.api.shared.internal.agent.RenderException;
import com.belvovio.parser.internal.core.api.shared.internal.agent.RenderSettings;
import com.belvovio.parser.internal.core.api.shared.ms.System.CharHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Console;
import com.belvovio.parser.internal.core.api.shared.ms.System.Int32;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Single;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

import java.util.Comparator;

public class ApsRenderer extends AbstractRenderer
{
    protected double scale = 1.0;
    protected int pageStartIndex = 0;
    protected int elementDepth = 0;
    protected List<PageViewport> pendingElements = new List<PageViewport>();
    /**
     * Index into pages of the page being drawn; addGroup attaches a page's first group to
     * pages[pageIndex], and renderPage increments it only after the page has been fully rendered.
     */
    private int pageIndex = 0;
    protected boolean fillEnabled = true;
    protected boolean strokeEnabled = true;
    protected boolean transparentBackground = false;
    /**
     * Set to true at the end of finish.
     */
    private boolean rendered;
    /**
     * Path being built by moveTo, lineTo and closeSubpath; fillPath hands it to the current group
     * and sets this back to null, so the next moveTo or lineTo starts a fresh ShapeGroup.
     */
    private ShapeGroup currentPath = null;
    /**
     * Last point passed to moveTo or lineTo; lineTo uses it as the first point of a new polyline
     * segment.
     */
    private PointF2 currentPoint = PointF2.EMPTY.copy();
    /**
     * One AnchoredPoint per rendered page; finish replaces each entry with its rebuilt tree. The
     * constructor may substitute a caller-supplied list, in which case new pages are appended to
     * it.
     */
    private List<AnchoredPoint> pages = new List<AnchoredPoint>();
    /**
     * False when the constructor was given an external pages list.
     */
    private boolean ownsPages = true;
    /**
     * Stream passed to startRenderer, kept before the base class receives it.
     */
    private Stream textHandler;
    /**
     * Open graphics groups of the current page, innermost on top; drawing calls add to the top
     * entry, and renderPage clears the stack at the start of each page.
     */
    private Stack<GraphicsState2> _groupStack = new Stack<GraphicsState2>();
    /**
     * Names of the open non-empty structure tags; tagItem stamps the top name onto each new item.
     * Empty tag names are never pushed, so this stack can be shallower than stateStack.
     */
    protected Stack<String> tagStack = new Stack<String>();
    /**
     * Body-region bounds (divided by 1000) of the first page that has a body viewport; stays empty
     * otherwise, and finish then falls back to the full first page for bookmarks.
     */
    private RectangleF2 pageBox = RectangleF2.EMPTY.copy();
    private boolean hasBookmarks = false;
    /**
     * Open StructureTag records; renderPage pushes a "root" entry for the first page, and
     * beginElement nests each new record under the current top.
     */
    private Stack<StructureTag> stateStack = new Stack<StructureTag>();
    /**
     * Links registered while drawing the current page; renderPage converts and clears them after
     * the page content is rendered.
     */
    private List<Annotation> annotations = new List<Annotation>();
    /**
     * Receives each UriAction through put, and the value put returns is what the annotation
     * stores.
     */
    private ActionSet imageCache = new ActionSet();
    private boolean hasAnnotations = false;
    /**
     * Corner radii chosen by setCornerRadii; while it is non-null, drawBorderLine stores pens in
     * borderLines instead of drawing, and drawBorders draws rounded sides from them and resets
     * this to null.
     */
    private CornerRadii clipBounds = null;
    /**
     * Pens per border side, indexed by the position argument of drawBorderLine; drawBorders reads
     * index 0 as top, 1 as right, 2 as bottom and 3 as left, and uses only the first pen of each.
     */
    private Matrix2[][] borderLines = new Matrix2[4][];
    /**
     * Images registered by drawImageWithAttributes when computeSize is true; the map is handed to
     * BookmarkCreator in finish.
     */
    private Dictionary<BaseItem, Boolean> imageSizes = new Dictionary<BaseItem, Boolean>();

    /**
     * Combines the top group's transform with the transform of every GraphicsState2 ancestor, then
     * shifts down by (number of pages - 1) times the first page's height, so bounds land in one
     * space where pages are stacked vertically; for example with three pages of height 800 the
     * shift is 1600. Used by beginElement to record structure bounds.
     */
    private TransformMatrix buildTransform()
    {
        // With no open group, for example before the first page, the identity transform is
        // returned.
        if (_groupStack.size() == 0)
        {
            return new TransformMatrix();
        }
        TransformMatrix m = (currentGroup().getTransform() != null) ? currentGroup().getTransform().copy() : new TransformMatrix();

        GraphicsState2 parent;
        // The walk stops at the first ancestor that is not a GraphicsState2, such as the page
        // itself.
        for (parent = ObjectCasts.as(currentGroup().getParent(), GraphicsState2.class); parent != null; parent = ObjectCasts.as(parent.getParent(), GraphicsState2.class))
        {
            if (parent.getTransform() != null)
            {
                m.multiply(parent.getTransform().copy(), 1);
            }
        }
        // Every page is assumed to have the first page's height; on the first page the offset is 0
        // and no shift is added.
        float offset = (pages.size() - 1) * pages.get_Item(0).getHeight();
        if (offset > 0)
        {
            m.multiply(new TransformMatrix(1f, 0f, 0f, 1f, 0f, offset), 1);
        }
        return m;

    }

    /**
     * Opens a structure element: a new StructureTag is nested under the current top of stateStack
     * and pushed, and a non-empty tag name is also pushed on tagStack so tagItem can stamp it.
     * Each call must be matched by endElement, which is why callers pair them in try/finally.
     */
    protected final void beginElement(String tag, RectangleF2 bounds)
    {
        StructureTag state = new StructureTag();
        state.setName(tag);
        if (state.getName().length() > 0)
        {
            tagStack.push(tag);
        }
        // When the user agent collects structure bounds, the element's bounds are stored under its
        // tag name after mapping through buildTransform; a repeated tag name overwrites the
        // earlier entry.
        if (userAgent.structureBounds != null && tag.length() > 0)
        {
            userAgent.structureBounds.set_Item(state.getName(), buildTransform().transformRect(bounds.copy()).copy());
        }
        // The counter starts at zero and tagItem adds one for each item created while this element
        // is on top.
        state.setCount(Integer.valueOf(0));
        if (stateStack.size() > 0)
        {
            stateStack.peek().addChild(state);

        }
        stateStack.push(state);
    }

    /**
     * Closes the innermost structure element and returns it. tagStack is popped only for a
     * non-empty name, mirroring beginElement, and an element that tagged no items and has no
     * children is handed to the current group through addTag.
     */
    protected final StructureTag endElement()
    {
        StructureTag state = stateStack.pop();
        if (state.getName().length() > 0)
        {
            tagStack.pop();
        }
        if (state != null && 0 == ObjectCasts.unbox(state.getCount(), int.class).intValue() + state.getChildCount())
        {
            currentGroup().addTag(state);
        }
        return state;
    }

    /**
     * Every drawing callback goes through this, so a group must be open (renderPage opens one per
     * page) before anything is drawn.
     */
    public final GraphicsState2 currentGroup()
    {
        return _groupStack.peek();
    }

    /**
     * Sets the rendering state, guarantees a non-null transform so concatenateTransformationMatrix
     * and drawImageMatrix can concatenate into it, then attaches the group under the current group
     * or, when the stack is empty, directly under the current page before pushing it.
     */
    private void addGroup(GraphicsState2 group)
    {
        group.setRenderingState(renderingState);
        if (group.getTransform() == null)
        {
            group.setTransform(new TransformMatrix());
        }
        if (_groupStack.size() > 0)
        {
            currentGroup().addChild(group);

        }
        else
        {
            pages.get_Item(pageIndex).addChild(group);
        }
        _groupStack.push(group);
    }

    private void popGroup()
    {
        _groupStack.pop();
    }

    /**
     * Returns the string stored as trait 8, or an empty string when absent; an empty result means
     * no tag is pushed on tagStack.
     */
    protected final String getStructureTag(LayoutNode node)
    {
        if (node.hasTrait(8))
        {
            return (String)node.getTrait(8);
        }
        return StringHelper.EMPTY;

    }

    @Override
    protected void renderElement(ContentNode node)
    {
        String tag = getStructureTag((LayoutNode)node);
        RectangleF2 bounds = new RectangleF2(currentIPPosition / 1000.0f,
            currentBPPosition.getValue() / 1000.0f,
            node.getIPD() / 1000.0f,
            node.getBPD() / 1000.0f);

        TransformMatrix transformWithOffset = new TransformMatrix();
        transformWithOffset.translate(node.getXOffset() / 1000.0f, node.getYOffset() / 1000.0f);
        transformWithOffset.translate(0, node.getSpaceBefore() / 1000.0f);

        RectangleF2 transformedBounds = transformWithOffset.transformRect(bounds.copy()).copy();
        beginElement(tag, transformedBounds.copy());
        // After beginElement has recorded the structure bounds, the same rectangle is replaced by
        // its group-transformed version, which is what registerLink uses for the annotation area.
        transformBounds(transformedBounds.copy()).copyTo(transformedBounds);
        try
        {
            super.renderElement(node);
            registerLink(node, transformedBounds.copy());
        }
        finally
        {
            endElement();
        }
    }

    /**
     * A non-null pages list is adopted so pages rendered here are appended to it. The renderer
     * registers itself as the override on the settings, and the "transparent-page-background"
     * option, when present, is cast to Boolean, so a value of another type throws
     * ClassCastException.
     */
    public ApsRenderer(RenderSettings settings, List<AnchoredPoint> pages, boolean hasBookmarks)
    {
        super(settings);
        if (pages != null)
        {
            this.pages = pages;
            ownsPages = false;
        }
        this.hasBookmarks = hasBookmarks;
        settings.setRendererOverride(this);
        if (settings.getRendererOptions().containsKey("transparent-page-background"))
        {
            transparentBackground = (Boolean)settings.getRendererOptions().get_Item("transparent-page-background");
        }
    }

    @Override
    public RenderSettings getUserAgent()
    {
        return userAgent;
    }

    @Override
    public String getMimeType()
    {
        return "application/X-fop-aps";
    }

    @Override
    public void setupFontInfo(ResourceContext context)
    {
        fontInfo = context;
        // Keeps the resource context as the font info and runs the factory's font manager setup
        // with a single FontProvider built from its resource resolver and the user agent's font
        // settings.
        FontProvider apsProvider = new FontProvider(userAgent.getFactory().getFontManager().getResourceResolver());
        apsProvider.setFontSettings(userAgent.getFontSettings());
        RenderHandler[] handlers = {apsProvider};
        userAgent.getFactory().getFontManager().setup(getFontInfo(), handlers);
    }

    @Override
    public void startRenderer(Stream handler)
    {
        textHandler = handler;

        super.startRenderer(handler);
    }

    @Override
    public void finish()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            ApsTreeBuilder treeBuilder = new ApsTreeBuilder();
            treeBuilder.visit((BaseItem)pages.get_Item(i));
            // Reordering happens on the rebuilt root, whose top-level nodes carry the z-index that
            // ZOrderComparer reads.
            applyPathOrder(treeBuilder.getRoot());
            pages.set_Item(i, treeBuilder.getRoot());
        }

        if (hasBookmarks)
        {
            BookmarkCreator bookmarkCreator = new BookmarkCreator(imageSizes);
            // Bookmarks use the body-region box when one was found; otherwise a box covering the
            // whole first page, e.g. (0, 0, 595, 842) for a page of that size.
            bookmarkCreator.create(pages, (!pageBox.isEmpty()) ? pageBox.copy() : new RectangleF2(0, 0, pages.get_Item(0).getWidth(), pages.get_Item(0).getHeight()).copy());
        }
        // Set by renderPage only if some page had registered links.
        if (hasAnnotations)
        {
            AnnotationHandler annotationHandler = new AnnotationHandler();
            for (AnchoredPoint page : pages)
            {
                annotationHandler.process((BaseItem)page);
            }
        }
        rendered = true;
        if (pageIndex == 0)
        {
            new RenderException("No page could be rendered");
        }
    }

    @Override
    public void renderPage(PageViewport node)
    {
        // Only the first page with a body viewport sets pageBox; later pages keep that value.
        if (pageBox.isEmpty())
        {
            RegionViewport regionViewport = node.getBodyViewport();
            if (regionViewport != null)
            {
                RectangleF2 bbox = regionViewport.getRegionReference().getBounds().copy();
                pageBox = new RectangleF2(bbox.getX() / 1000f, bbox.getY() / 1000f, bbox.getWidth() / 1000f, bbox.getHeight() / 1000f);
            }
        }

        SizeF2 size = new SizeF2(node.getViewArea().getWidth() / 1000.0f,
            node.getViewArea().getHeight() / 1000.0f);
        AnchoredPoint page = new AnchoredPoint(size.getWidth(), size.getHeight());
        pages.addItem(page);
        // The "root" structure record is pushed once, when the list holds exactly one page, so
        // elements from all later pages nest under the same root.
        if (pages.size() == 1)
        {
            StructureTag state = new StructureTag();
            state.setCount(Integer.valueOf(0));
            state.setName("root");
            stateStack.push(state);
        }
        _groupStack.clear();

        addGroup(new GraphicsState2());


        super.renderPage(node);
        GraphicsState2 annotationGroup = new GraphicsState2();
        // The annotation group gets a z-index built from property 9 with the value "AUTO";
        // buildNode skips clip paths of type 9 when choosing a z-index.
        annotationGroup.setClipPath(PropertyList.toZIndex(PropertyValue.getInstance(9, "AUTO")));
        if (annotations.size() > 0)
        {
            hasAnnotations = true;
            // BoundsComparer puts an annotation whose bounds lie inside another's after the
            // containing one, so nested link areas are added later in the group; annotations whose
            // action is not a UriAction are skipped.
            annotations.sort(new BoundsComparer());
            for (Annotation ak : annotations)
            {
                UriAction link = ObjectCasts.as(ak.getAction(), UriAction.class);
                if (link != null)
                {
                    // The pen uses a transparent color, so the rectangle adds a clickable area
                    // without drawing anything visible.
                    ShapeGroup anchor = new ShapeGroup(new Matrix2(Colors.TRANSPARENT));

                    anchor.setHyperlink(new LinkInfo(ak.getBounds().copy(),
                        link.getUri(), link.isNewWindow()));
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addRectangle(ak.getBounds().copy());
                    path.setClosed(true);
                    anchor.addFigure(path);
                    annotationGroup.addChild((BaseItem)anchor);
                }
            }
            // Cleared so the next page starts with no pending links.
            annotations.clear();
            // The group is attached to the page itself, not to the current group, and only when at
            // least one UriAction produced an anchor.
            if (annotationGroup.getChildCount() > 0)
            {
                page.addChild(annotationGroup);
            }
        }
        pageIndex++;

    }

    /**
     * Reorders the root's direct children by ZOrderComparer; each child is paired with its
     * original index so equal keys keep their drawing order. A null root is left alone.
     */
    private static void applyPathOrder(AnchoredPoint root)
    {
        if (root == null)
        {
            return;
        }
        List<IndexedItem> items = new List<IndexedItem>();
        for (int i = 0; i < root.getChildCount(); i++)
        {
            items.addItem(new IndexedItem(root.getChild(i), i));
        }
        items.sort(new ZOrderComparer());
        root.clearChildren();
        for (IndexedItem item : items)
        {
            root.addChild(item.getItem());
        }
    }

    @Override
    protected void beginGroup()
    {
        addGroup(new GraphicsState2());
    }

    @Override
    protected void endGroup()
    {
        popGroup();
    }

    @Override
    protected void concatenateTransformationMatrix(AffineTransform at)
    {
        currentGroup().getTransform().concatenate(MatrixHelper.toMatrix(at));
    }

    /**
     * Converts a six-element CTM into an AffineTransform, copying the four scale and shear
     * elements as they are and dividing the two translation elements by 1000; for example [1, 0,
     * 0, 1, 72000, 36000] becomes a translation of (72, 36). A null matrix throws
     * NullReferenceException.
     */
    public static AffineTransform toAffineTransform(CTM geo)
    {
        if (null == geo)
        {
            throw new NullReferenceException("Matrix must not be null");
        }
        double[] matrixElements = geo.toArray();

        return new AffineTransform(
            (float)matrixElements[0],
            (float)matrixElements[1],
            (float)matrixElements[2],
            (float)matrixElements[3],
            (float)matrixElements[4] / 1000.0f,
            (float)matrixElements[5] / 1000.0f);
    }

    @Override
    protected void drawImageMatrix(CTM ctm, RectangleF2 completeArea)
    {
        beginGroup();
        if (!completeArea.isEmpty())
        {
            drawRectangle(completeArea.getX() / 1000f,
                completeArea.getY() / 1000f, completeArea.getWidth() / 1000f, completeArea.getHeight() / 1000f);
        }
        currentGroup().getTransform().concatenate(MatrixHelper.toMatrix(toAffineTransform(ctm)));

    }

    @Override
    protected void endViewportArea()
    {
        endGroup();
    }

    @Override
    protected List<Object> breakOutOfStateStack()
    {
        return new List<Object>();

    }

    @Override
    protected void restoreStateStackAfterBreakOut(List<Object> gstate)
    {
    }

    @Override
    protected void updateColor(Color2 col, boolean fill)
    {
        if (fill)
        {
            currentGroup().copyFillTo(col.copy());
        }
        else
        {
            currentGroup().copyStrokeTo(col.copy());

        }

    }

    @Override
    protected void fillPath()
    {
        if (currentPath == null)
        {
            throw new InvalidOperationException("No current path available!");
        }
        currentGroup().addShape(currentPath);
        currentPath = null;

    }

    @Override
    protected void closeSubpath()
    {
        if (currentPath.getFigureCount() == 0 || ((GraphicsPath2)currentPath.getFigure(currentPath.getFigureCount() - 1)).getSegmentCount() == 0)
        {
            return;
        }
        ((GraphicsPath2)currentPath.getFigure(currentPath.getFigureCount() - 1)).setClosed(true);

    }

    @Override
    protected void moveTo(float x, float y)
    {
        if (currentPath == null)
        {
            currentPath = new ShapeGroup();
            tagItem(currentPath);
        }
        currentPoint = new PointF2(x, y);
        if (currentPath.getFigureCount() == 0 || ((GraphicsPath2)currentPath.getFigure(currentPath.getFigureCount() - 1)).getSegmentCount() == 0)
        {
            return;
        }
        // Create new subpath

        GraphicsPath2 path = new GraphicsPath2();
        tagItem(path);
        currentPath.addFigure(path);

    }

    @Override
    protected void lineTo(float x, float y)
    {
        if (currentPath == null)
        {
            currentPath = new ShapeGroup();
            tagItem(currentPath);
        }
        PointF2 startPoint = currentPoint.copy();
        currentPoint = new PointF2(x, y);
        if (currentPath.getFigureCount() == 0)
        {

            tagItem(new GraphicsPath2());
            currentPath.addFigure(new GraphicsPath2());
        }

        GraphicsPath2 path = (GraphicsPath2)currentPath.getFigure(currentPath.getFigureCount() - 1);
        if (path.getSegmentCount() == 0)
        {
            PolylinePath polyline = new PolylinePath(startPoint.copy(), currentPoint.copy());
            tagItem(polyline);
            path.addSegment(polyline);
        }
        else
        {
            ObjectCasts.as(path.getSegment(path.getSegmentCount() - 1), PolylinePath.class).getPoints().addItem(currentPoint.copy());
        }

    }

    @Override
    protected void drawRectangle(float x, float y, float w, float h)
    {
        GraphicsPath2 path = new GraphicsPath2();
        tagItem(path);
        ShapeGroup rect = new ShapeGroup();

        tagItem(rect);
        path.addRectangle(new RectangleF2(x, y, w, h));
        path.setClosed(true);
        rect.addFigure(path);
        currentGroup().addShape(rect);

    }

    @Override
    protected void drawBackground(float x,
        float y,
        float width,
        float height,
        BorderEdge before,
        BorderEdge after,
        BorderEdge start,
        BorderEdge end)
    {
        if (currentGroup() != null)
        {
            drawBackgroundWithBrush(x, y, width, height, before, after, start,

                end,

                (Color2.notEquals(currentGroup().getFillMatrix(), Color2.EMPTY)) ? new SolidBrush(
                    EncodingMapper.toNativeColor(currentGroup()
                        .getFillMatrix().copy())) : null);
        }
    }

    @Override
    protected void drawBackgroundWithBrush(float x,
        float y,
        float width,
        float height,
        BorderEdge before,
        BorderEdge after,
        BorderEdge start,
        BorderEdge end,
        Brush patternPaint)
    {
        if (currentGroup() != null)
        {
            if (before == null || before.radii == null || after == null || after.radii == null || start == null || start.radii == null || end == null || end.radii == null)
            {
                ShapeGroup group = new ShapeGroup();
                tagItem(group);
                if (Color2.notEquals(currentGroup().getStrokeMatrix(), Color2.EMPTY))
                    group.setPen(
                        new Matrix2(
                            EncodingMapper.toNativeColor(currentGroup().getStrokeMatrix().copy())));
                if (patternPaint != null)
                {
                    group.setBrush(patternPaint);
                }
                GraphicsPath2 path = new GraphicsPath2();
                tagItem(path);
                path.addRectangle(new RectangleF2(x, y, width, height));
                path.setClosed(true);
                group.addFigure(path);
                group.setFillMode(0);
                currentGroup().addChild((BaseItem)group);
            }
            else
            {
                // In the rounded case the group and path are not passed to tagItem.
                ShapeGroup group = new ShapeGroup();

                if (Color2.notEquals(currentGroup().getStrokeMatrix(), Color2.EMPTY))
                    group.setPen(new Matrix2(
                        EncodingMapper.toNativeColor(currentGroup().getStrokeMatrix().copy())));
                if (patternPaint != null)
                {
                    group.setBrush(patternPaint);
                }
                RectangleF2 bounds = new RectangleF2(x, y, width, height);
                GraphicsPath2 path = new GraphicsPath2();
                // The outline is built side by side, top, right, bottom, left, and each side's
                // segments are appended to one path; every corner radius is taken from the edge on
                // the side being drawn, e.g. the top side uses before's top-left and top-right
                // radii.
                GraphicsPath2 path2 = BorderPaths.createTop(bounds.copy(), new PointF2(before.radii.topLeftX, before.radii.topLeftY),
                    new PointF2(before.radii.topRightX, before.radii.topRightY));
                for (int i = 0; i < path2.getSegmentCount(); i++)
                {
                    path.addSegment(path2.getSegment(i));

                }
                path2 = BorderPaths.createRight(bounds.copy(), new PointF2(end.radii.topRightX, end.radii.topRightY),
                    new PointF2(end.radii.bottomRightX, end.radii.bottomRightY));
                for (int i = 0; i < path2.getSegmentCount(); i++)
                {
                    path.addSegment(path2.getSegment(i));

                }
                path2 = BorderPaths.createBottom(bounds.copy(), new PointF2(after.radii.bottomRightX, after.radii.bottomRightY),
                    new PointF2(after.radii.bottomLeftX, after.radii.bottomLeftY));
                for (int i = 0; i < path2.getSegmentCount(); i++)
                {
                    path.addSegment(path2.getSegment(i));

                }
                path2 = BorderPaths.createLeft(bounds.copy(), new PointF2(start.radii.bottomLeftX, start.radii.bottomLeftY),
                    new PointF2(start.radii.topLeftX, start.radii.topLeftY));
                for (int i = 0; i < path2.getSegmentCount(); i++)
                {
                    path.addSegment(path2.getSegment(i));

                }
                path.setClosed(true);
                group.addFigure(path);
                group.setFillMode(1);
                currentGroup().addChild((BaseItem)group);
            }
        }
    }

    @Override
    protected void setCornerRadii(BorderEdge firstEdge, BorderEdge secondEdge,
        BorderEdge thirdEdge, BorderEdge fourthEdge)
    {
        if (firstEdge != null && firstEdge.radii != null)
        {
            clipBounds = firstEdge.radii;
        }
        else if (secondEdge != null && secondEdge.radii != null)
        {
            clipBounds = secondEdge.radii;
        }
        else if (thirdEdge != null && thirdEdge.radii != null)
        {
            clipBounds = thirdEdge.radii;
        }
        else if (fourthEdge != null && fourthEdge.radii != null)
        {
            clipBounds = fourthEdge.radii;
        }

    }

    private static void addPolygon(ShapeGroup parentGroup,
        PointF2[] points)
    {
        ShapeGroup group = new ShapeGroup();
        GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(points);
        path.setClosed(true);
        group.addFigure(path);
        parentGroup.addShape(group);
    }

    @Override
    protected void drawBorders(RectangleF2 rect)
    {
        RectangleF2 clipRect = rect.copy();
        if (clipBounds != null)
        {
            if (borderLines[0] != null)
            {
                float offset = borderLines[0][0].getWidth() / 2.0f;
                rect.setY(rect.getY() + offset);
                rect.setHeight(rect.getHeight() - offset);
                clipRect.setY(clipRect.getY() - offset);
                clipRect.setHeight(clipRect.getHeight() + offset);
            }
            if (borderLines[1] != null)
            {
                float offset = borderLines[1][0].getWidth() / 2.0f;
                rect.setWidth(rect.getWidth() - offset);
                clipRect.setWidth(clipRect.getWidth() + offset);
            }
            if (borderLines[2] != null)
            {
                float offset = borderLines[2][0].getWidth() / 2.0f;
                rect.setHeight(rect.getHeight() - offset);
                clipRect.setHeight(clipRect.getHeight() + offset);
            }
            if (borderLines[3] != null)
            {
                float offset = borderLines[3][0].getWidth() / 2.0f;
                rect.setX(rect.getX() + offset);
                rect.setWidth(rect.getWidth() - offset);
                clipRect.setX(clipRect.getX() - offset);
                clipRect.setWidth(clipRect.getWidth() + offset);
            }
            // Inner joint points sit half the rect height in from the left and right edges at mid
            // height; for rect (10, 10, 100, 40) they are (30, 30) and (90, 30). The side polygons
            // meet at these points.
            PointF2 topLeft = new PointF2(rect.getX() + rect.getHeight() / 2.0f,
                rect.getY() + rect.getHeight() / 2.0f);
            PointF2 topRight = new PointF2(rect.getRight() - rect.getHeight() / 2.0f,
                rect.getY() + rect.getHeight() / 2.0f);
            if (borderLines[0] != null)
            {
                ShapeGroup top = new ShapeGroup(borderLines[0][0]);
                top.addFigure(BorderPaths.createTop(rect.copy(),
                    new PointF2(clipBounds.topLeftX, clipBounds.topLeftY),
                    new PointF2(clipBounds.topRightX, clipBounds.topRightY)));
                // The polygon runs from the inner joint points out to the outer top corners of
                // clipRect, covering the straight part of the top side with the same pen.
                addPolygon(top, new PointF2[]
                {
                    topLeft, new PointF2(clipRect.getLeft(), clipRect.getTop()),
                    new PointF2(clipRect.getRight(), clipRect.getTop()), topRight
                });
                currentGroup().addChild((BaseItem)top);
            }
            if (borderLines[1] != null)
            {
                ShapeGroup right = new ShapeGroup(borderLines[1][0]);
                right.addFigure(BorderPaths.createRight(rect.copy(),
                    new PointF2(clipBounds.topRightX, clipBounds.topRightY),
                    new PointF2(clipBounds.bottomRightX, clipBounds.bottomRightY)));
                addPolygon(right, new PointF2[]
                {
                    topRight, new PointF2(clipRect.getRight(), clipRect.getTop()),
                    new PointF2(clipRect.getRight(), clipRect.getBottom())
                });
                currentGroup().addChild((BaseItem)right);

            }
            if (borderLines[2] != null)
            {
                ShapeGroup bottom = new ShapeGroup(borderLines[2][0]);
                bottom.addFigure(BorderPaths.createBottom(rect.copy(),
                    new PointF2(clipBounds.bottomRightX, clipBounds.bottomRightY),
                    new PointF2(clipBounds.bottomLeftX, clipBounds.bottomLeftY)));
                addPolygon(bottom, new PointF2[]
                {
                    topRight, new PointF2(clipRect.getRight(), clipRect.getBottom()),
                    new PointF2(clipRect.getLeft(), clipRect.getBottom()), topLeft
                });
                currentGroup().addChild((BaseItem)bottom);
            }
            if (borderLines[3] != null)
            {
                ShapeGroup left = new ShapeGroup(borderLines[3][0]);
                left.addFigure(BorderPaths.createLeft(rect.copy(),
                    new PointF2(clipBounds.bottomLeftX, clipBounds.bottomLeftY),
                    new PointF2(clipBounds.topLeftX, clipBounds.topLeftY)));
                addPolygon(left, new PointF2[]
                {
                    topLeft, new PointF2(clipRect.getLeft(), clipRect.getBottom()),
                    new PointF2(clipRect.getLeft(), clipRect.getTop())
                });
                currentGroup().addChild((BaseItem)left);
            }
            // Stored pens and radii are reset so the next bordered box starts from scratch.
            borderLines = new Matrix2[4][];
            clipBounds = null;
        }
    }

    @Override
    protected void drawBorderLine(float x1,
        float y1,
        float x2,
        float y2,
        boolean horizontal,
        boolean startOrBefore,
        int style,
        Color2 color,
        int position)
    {
        RectangleF2 area;
        Matrix2[] lines;
        area = RectangleF2.fromLTRB(x1, y1, x2, y2).copy();

        lines = createBorderLines(area.copy(), horizontal, startOrBefore, style, color.copy());
        if (clipBounds != null && lines.length > 0)
        {
            borderLines[position] = lines;
        }
    }

    /**
     * Returns 2 for an input of 2 and 0 for anything else; createPen passes its cap type here to
     * get the dash cap.
     */
    public static int getDashOffset(int version)
    {
        switch (version)
        {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Sets the group's pen to the given one and adds a tagged single-line figure from a to b.
     */
    private void addLine(ShapeGroup group,
        Matrix2 matrix,

        PointF2 a,
        PointF2 b)
    {
        group.setPen(matrix);
        GraphicsPath2 path = new GraphicsPath2();

        tagItem(path);
        path.addLine(a.copy(), b.copy());
        group.addFigure(path);
    }

    /**
     * Creates a pen with the same cap type at both ends, the given join and miter limit; a dash
     * pattern, when supplied, also sets the dash cap from getDashOffset of the cap type, e.g. cap
     * 2 with pattern {0, 2} gives dash cap 2.
     */
    private static Matrix2 createPen(Color2 color,
        float width,
        int type,
        int offset,
        float u,
        float[] dashPattern)
    {
        Matrix2 option = new Matrix2(EncodingMapper.toNativeColor(color.copy()));

        option.setWidth(width);
        option.setStartCap(type);
        option.setEndCap(type);
        option.setLineJoin(offset);
        option.setMiterLimit(u);

        if (dashPattern != null)
        {
            option.setDashPattern(dashPattern);

            option.setDashCap(getDashOffset(type));
        }
        return option;
    }

    /**
     * Builds the pens for one border side in the area given by bounds and returns them.
     * Single-line styles stroke along the centre of the area with a pen as wide as its thickness,
     * e.g. horizontal bounds (0, 10, 200, 4) give a 4-wide line at y = 12 from 0 to 200, and are
     * drawn here only when clipBounds is null. A negative width or height returns an empty array
     * before anything is added.
     */
    public final Matrix2[] createBorderLines(RectangleF2 bounds, boolean horizontal, boolean sign, int type, Color2 color)
    {
        float left = bounds.getX();
        float top = bounds.getY();
        float right = left + bounds.getWidth();
        float bottom = top + bounds.getHeight();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        Matrix2[] lines = new Matrix2[0];
        if (w < 0 || h < 0)
        {
            return lines;
        }
        ShapeGroup group = new ShapeGroup();

        tagItem(group);
        switch (type)
        {
            default:
                if (horizontal)
                {
                    float y = top + h / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), h, 1, 0, 10, null)
                    };
                    if (clipBounds == null)
                       addLine(group, lines[0], new PointF2(left, y), new PointF2(right, y));
                }
                else
                {
                    float x = left + w / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), w, 1, 0, 10, null)
                    };
                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(x, top), new PointF2(x, bottom));
                }
                break;
            case 31:
                if (horizontal)
                {
                    int dotNum = ObjectCasts.toInt32(Float.valueOf(w / MathHelper.round(2 * h)), 13);
                    if (dotNum % 2 == 0)
                        dotNum++; // ensure odd number of dots
                    float dotWidth = w / dotNum;
                    float y = top + h / 2;
                    // Style 31 uses cap type 0 with dash pattern {3, 2}.
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), h, 0, 0, 10, new float[]
                        {
                            3, 2
                        })
                    };

                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(left, y), new PointF2(right, y));
                }
                else
                {
                    int dotNum = ObjectCasts.toInt32(Float.valueOf(h / MathHelper.round(2 * w)), 13);
                    if (dotNum % 2 == 0)
                        dotNum++; // ensure odd number of dots
                    float dotHeight = h / dotNum;
                    float x = left + w / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), w, 0, 0, 10, new float[]
                        {
                            3, 2
                        })
                    };

                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(x, top), new PointF2(x, bottom));
                }
                break;
            case 36:
                if (horizontal)
                {
                    int dotNum = ObjectCasts.toInt32(Float.valueOf(w / MathHelper.round(2 * h)), 13);
                    if (dotNum % 2 == 0)
                        dotNum++; // ensure odd number of dots
                    float dotWidth = w / dotNum;

                    float y = top + h / 2;
                    // Style 36 uses cap type 2 with dash pattern {0, 2}.
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), h, 2, 0, 10, new float[]
                        {
                            0, 2
                        })
                    };

                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(left, y), new PointF2(right, y));
                }
                else
                {
                    int dotNum = ObjectCasts.toInt32(Float.valueOf(h / MathHelper.round(2 * w)), 13);
                    if (dotNum % 2 == 0)
                        dotNum++; // ensure odd number of dots
                    float dotHeight = h / dotNum;

                    float x = left + w / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), w, 2, 0, 10, new float[]
                        {
                            0, 2
                        })
                    };

                    if (clipBounds == null)
                       addLine(group, lines[0], new PointF2(x, top), new PointF2(x, bottom));
                }
                break;
            case 37:
                if (horizontal)
                {
                    // Style 37 splits the thickness into thirds and draws two lines in the outer
                    // thirds; for h = 9 each pen is 3 wide at top + 1.5 and top + 7.5. Its pens
                    // are not assigned to lines, so an empty array is returned, nothing is stored
                    // by drawBorderLine, and the lines are drawn even when clipBounds is set.
                    float width = h / 3;
                    float y = top + width / 2;
                    float y2 = y + width + width;
                    Matrix2[] doubleLines = new Matrix2[]
                    {
                        createPen(color.copy(), width, 1, 0, 10, null)
                    };
                    addLine(group, doubleLines[0], new PointF2(left, y), new PointF2(right, y));
                    addLine(group, doubleLines[0], new PointF2(left, y2), new PointF2(right, y2));
                }
                else
                {
                    float width = w / 3;
                    float x = left + width / 2;
                    float x2 = x + width + width;
                    Matrix2[] doubleLines = new Matrix2[]
                    {
                        createPen(color.copy(), width, 1, 0, 10, null)
                    };
                    addLine(group, doubleLines[0], new PointF2(x, top), new PointF2(x, bottom));
                    addLine(group, doubleLines[0], new PointF2(x2, top), new PointF2(x2, bottom));
                }
                break;
            case 55:
            case 119:
                // Styles 55 and 119 draw three bands, each a third of the thickness, shaded from
                // lighten(color, -factor) through the plain color to lighten(color, factor); 119
                // flips the sign of factor and so swaps the outer shades. As with style 37, an
                // empty pen array is returned.
                float factor = (type == 55) ? 0.4f : -0.4f;
                if (horizontal)
                {
                    Color2 dark = StringSerializer.lighten(color.copy(), -factor).copy();
                    Color2 light = StringSerializer.lighten(color.copy(), factor).copy();
                    float width = h / 3;
                    float y = top + width / 2;
                    Matrix2[] shades = new Matrix2[]
                    {
                        createPen(dark.copy(), width, 1, 0, 10, null),
                        createPen(color.copy(), width, 1, 0, 10, null),
                        createPen(light.copy(), width, 1, 0, 10, null),
                    };
                    addLine(group, shades[0], new PointF2(left, y), new PointF2(right, y));
                    addLine(group, shades[1], new PointF2(left, y + width), new PointF2(right, y + width));
                    addLine(group, shades[2], new PointF2(left, y + width + width), new PointF2(right, y + width + width));
                }
                else
                {
                    Color2 dark = StringSerializer.lighten(color.copy(), -factor).copy();
                    Color2 light = StringSerializer.lighten(color.copy(), factor).copy();
                    float width = w / 3;
                    float x = left + width / 2;
                    Matrix2[] shades = new Matrix2[]
                    {
                        createPen(dark.copy(), width, 1, 0, 10, null),
                        createPen(color.copy(), width, 1, 0, 10, null),
                        createPen(light.copy(), width, 1, 0, 10, null),
                    };
                    addLine(group, shades[0], new PointF2(x, top), new PointF2(x, bottom));
                    addLine(group, shades[1], new PointF2(x + width, top), new PointF2(x + width, bottom));
                    addLine(group, shades[2], new PointF2(x + width + width, top), new PointF2(x + width + width, bottom));
                }
                break;
            // Style 57 draws nothing and returns no pens.
            case 57:
                break;
            case 67:
            case 101:
                // Styles 67 and 101 draw one line whose color is lightened by factor or its
                // negative depending on sign, so start/before sides and end/after sides get
                // opposite shades. The color parameter is overwritten, which drawBorderLine
                // absorbs by passing a copy.
                factor = (type == 101) ? 0.4f : -0.4f;
                if (horizontal)
                {
                    StringSerializer.lighten(color.copy(), (sign ? 1 : -1) * factor).copyTo(color);

                    float y = top + h / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), h, 1, 0, 10, null)
                    };

                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(left, y), new PointF2(right, y));
                }
                else
                {
                    StringSerializer.lighten(color.copy(), (sign ? 1 : -1) * factor).copyTo(color);

                    float x = left + w / 2;
                    lines = new Matrix2[]
                    {
                        createPen(color.copy(), w, 1, 0, 10, null)
                    };

                    if (clipBounds == null)
                        addLine(group, lines[0], new PointF2(x, top), new PointF2(x, bottom));
                }
                break;
        }
        // The group is appended to the current group for every style that gets past the size
        // check, even when no line was added to it.
        currentGroup().addChild((BaseItem)group);
        return lines;

    }

    @Override
    protected void renderText(TextLine node)
    {
        int originalX = currentIPPosition;
        if (isVisible(node))
        {
            renderInlineAreaBackAndBorders((LayoutElement)node);

            // x and y stay in thousandths here and are divided by 1000 only for the translation,
            // while renderTextDecoration receives the raw values.
            int x = currentIPPosition + node.getBorderAndPaddingWidthStart();
            int y = currentBPPosition.getValue() + node.getBlockProgressionOffset() + node.getBaselineOffset();

            TextMetrics tm = getFontFromArea((LayoutNode)node);
            beginGroup();
            TransformMatrix transformWithOffset = new TransformMatrix();
            transformWithOffset.translate(x / 1000f, y / 1000f);
            drawText(node, transformWithOffset, tm);
            endGroup();
            // The decoration font is looked up by the metrics' font name in fontInfo's font map
            // and cast to CharSetNode; trait 4 is passed as an integer.
            renderTextDecoration((CharSetNode)fontInfo.getFonts().get_Item(tm.getFontName()), node.getTraitAsInteger(4), node, y, x);

        }
        currentIPPosition = originalX + node.getAllocIPD();
    }

    private static boolean isVisible(LayoutNode node)
    {
        do
        {
            if (node.getVisibility() != 0)
            {
                return node.getVisibility() != 57;
            }
            node = node.getParentArea();
        } while (node != null);
        return true;

    }

    protected final void tagItem(BaseItem item)
    {
        if (stateStack.size() > 0)
        {
            StructureTag state = ObjectCasts.as(stateStack.peek(), StructureTag.class);
            if (state != null)
            {
                state.setCount(Integer.valueOf(ObjectCasts.unbox(state.getCount(), int.class).intValue() + 1));
                if (tagStack.size() > 0)
                {
                    item.setStructureTag(tagStack.peek());
                }
            }
        }
    }

    protected void drawString(ChartSeries font,
        Color2 fillColor,
        PointF2 location,
        String value,
        TransformMatrix labelTransform)
    {
        TextRun run = new TextRun(font,
            EncodingMapper.toNativeColor(fillColor.copy()),

            EncodingMapper.toNativeColor(fillColor.copy()), location.copy(), value, font.measureString(value).getSize(), 0.0f);
        run.setTransform(labelTransform);
        currentGroup().addTextRun(run);
        tagItem(run);
    }

    public final void drawText(TextLine parentNode, TransformMatrix transform, TextMetrics metrics)
    {
        Color2 fill = ObjectCasts.unbox(parentNode.getTrait(7), Color2.class).copy();
        ChartSeries font = metrics.getSystemFont();
        Single dx = ObjectCasts.toSingle(0, 9).copy();
        ListNavigator it = new ListCursor<>(parentNode.getChildAreas());
        while (it.hasNext())
        {
            LayoutElement node = (LayoutElement)it.next();
            if (ObjectCasts.is(node, TextRunElement.class))
            {
                TextRunElement childNode = (TextRunElement)node;
                String value = childNode.getWord();
                int[] extraspacing = childNode.getLetterAdjustArray();
                float totalWidth = 0.0f;
                if (extraspacing != null || parentNode.getTextLetterSpaceAdjust() != 0 || parentNode.getTextWordSpaceAdjust() != 0)
                {
                    int[] letterWidths = getLetterWidths(value, metrics, parentNode, extraspacing);
                    float letterWidthSum = 0.0f;
                    for (int i = 0; i < letterWidths.length; i++)

                    {
                        letterWidthSum += letterWidths[i] / 1000.0f;
                    }

                }

                // For type 131 a lower-case letter is drawn as its upper-case glyph scaled by p/s
                // horizontally and by descent/ascent vertically. Its x is pre-multiplied by s/p
                // and rounded to thousandths so that the scaling maps it back to the intended
                // place; with x = 10, p = 500 and s = 700 the run is placed at 14.0, which the
                // 500/700 scale brings back to 10.
                if (metrics.getFontType() == 131)
                {
                    // Lower-case letters are drawn as scaled upper-case glyphs
                    float a = font.getFamily().toPoints((float)font.getFamily().getCellAscent(), font.getStyle());
                    float b = font.getFamily().toPoints((float)font.getFamily().getCellDescent(), font.getStyle());
                    double x = ObjectCasts.toDouble(dx, 15);
                    for (int i = 0; i < value.length(); i++)
                    {
                        char letter = value.charAt(i);
                        float p = metrics.getCharWidth(letter);
                        if (CharHelper.isLower(letter))
                        {
                            letter = (CharHelper.toUpper(letter));
                            float s = metrics.getCharWidth(letter);
                            TransformMatrix scaling = transform.copy();
                            scaling.scale(p / s, b / a);
                            double width = ObjectCasts.toInt32(Double.valueOf(s / p * (x * 1000.0)), 14) / 1000.0;
                            drawString(font, fill.copy(), new PointF2((float)width, 0), StringHelper.repeat(letter, 1), scaling);
                        }
                        else
                        {
                            drawString(font, fill.copy(), new PointF2((float)x, 0), StringHelper.repeat(letter, 1), transform);

                        }
                        // Every glyph advances by its own width, p in thousandths, whether it was
                        // scaled or not.
                        x += (double)(p / 1000f);
                    }
                }
                else if (parentNode.getTextLetterSpaceAdjust() != 0)
                {
                    // Text with letter spacing
                    double x = ObjectCasts.toDouble(dx, 15);
                    // The extra letter spacing of the whole word is added to totalWidth so the
                    // final advance covers it; an adjust of 500 over a 4-letter word adds 2.0 to
                    // the measured width.
                    totalWidth += parentNode.getTextLetterSpaceAdjust() * value.length() / 1000.0f;

                    for (int i = 0; i < value.length(); i++)
                    {
                        char letter = value.charAt(i);
                        float p = metrics.getCharWidth(letter);
                        drawString(font, fill.copy(), new PointF2((float)x, 0), StringHelper.repeat(letter, 1), transform);
                        // Each glyph advances by its width plus the letter-space adjust, both in
                        // thousandths.
                        x += (double)((p + parentNode.getTextLetterSpaceAdjust()) / 1000.0f);
                    }
                }
                else
                {
                    // Simple copying of text string
                    drawString(font, fill.copy(), new PointF2(ObjectCasts.toFloat(dx, 15), 0), value, transform);

                }
                // Text advancing
                Single.add(dx, ObjectCasts.toSingle(Float.valueOf(ObjectCasts.toInt32(Float.valueOf((font.measureString(value).getWidth() + totalWidth) * 1000.0f), 13) / 1000.0f), 13)).copyTo(dx);
            }
            else if (ObjectCasts.is(node, SpaceElement.class))
            {
                SpaceElement childNode = (SpaceElement)node;
                // Only the first character of the space element is measured. Adjustable spaces
                // also get the word and letter adjusts, e.g. width 250 with adjusts 100 and 50
                // advance dx by 0.4; other spaces advance by their width alone.
                char symbol = childNode.getSpace().charAt(0);

                int spacing = (childNode.isAdjustable()) ? parentNode.getTextWordSpaceAdjust() + parentNode.getTextLetterSpaceAdjust() : 0;
                Single.add(dx, ObjectCasts.toSingle(Float.valueOf((metrics.getCharWidth(symbol) + spacing) / 1000.0f), 13)).copyTo(dx);
            }

            else
            {
                // Any child that is neither a word nor a space ends the whole drawText call with
                // an exception.
                throw new InvalidOperationException("Unsupported child element: " + node);
            }
        }
    }

    private static int[] getLetterWidths(String value,
        TextMetrics metrics,
        TextLine containerNode,
        int[] extraSpacing)
    {
        int length = value.length();
        int[] letterWidths = new int[length];
        for (int i = 0; i < length; i++)
        {
            int widthPerChar = value.charAt(i);
            if (CharHelper.isHighSurrogate(value.charAt(i)))
            {
                // Surrogate pair processing
                widthPerChar = CharHelper.toCodePoint(value.charAt(i), value.charAt(i + 1));
                i++;
            }
            widthPerChar = metrics.mapChar(widthPerChar);
            int letterSpacing = (CharUtils.isAdjustableSpace(widthPerChar)) ? containerNode.getTextWordSpaceAdjust() : 0;
            letterWidths[i] = metrics.getWidth(widthPerChar)
                + ((extraSpacing != null && i < length - 1) ? extraSpacing[i + 1] : 0)
                + ((i < length - 1) ? containerNode.getTextLetterSpaceAdjust() : 0)
                + letterSpacing;
        }
        return letterWidths;

    }

    @Override
    protected void renderLeader(LeaderElement node)
    {
        renderInlineAreaBackAndBorders((LayoutElement)node);
        float thickness = node.getRuleThickness() / 1000f;
        float x = (currentIPPosition + node.getBorderAndPaddingWidthStart()) / 1000f;
        float y = (currentBPPosition.getValue() + node.getBlockProgressionOffset() + thickness / 2) / 1000f;
        float width = (currentIPPosition + node.getBorderAndPaddingWidthStart() + node.getIPD()) / 1000f;

        Color2 lineColor = ObjectCasts.unbox(node.getTrait(7), Color2.class).copy();
        PointF2 start = new PointF2(x, y);
        PointF2 end = new PointF2(width, y);
        ShapeGroup path = new ShapeGroup();

        addLine(path, createPen(lineColor.copy(), thickness, 1, 0, 10, null), start.copy(), end.copy());
        currentGroup().addChild((BaseItem)path);
        super.renderLeader(node);
    }

    @Override
    public void renderImage(ImageElement node,
        RectangleF2 bounds)
    {
        RectangleF2 transformedBounds = transformBounds(new RectangleF2((float)(currentIPPosition + bounds.getX()) / 1000,
            (float)(currentBPPosition.getValue() + bounds.getY()) / 1000,
            (float)bounds.getWidth() / 1000,
            (float)bounds.getHeight() / 1000)).copy();
        String tag = getStructureTag(node);
        if (tag.length() > 0)
        {
            beginElement(tag, transformedBounds.copy());
        }
        try
        {
            drawImage(node.getUrl(), bounds.copy(), false);
            registerLink((LayoutNode)node, transformedBounds.copy());
        }
        finally
        {
            if (tag.length() > 0)
            {
                endElement();
            }
        }
    }

    @Override
    protected void drawImageWithAttributes(String imagePath,
        RectangleF2 bounds,
        IGenericDictionary<QName, String> customAttributes,
        boolean computeSize)
    {
        String resourceId = UriSpecification.getUrl(imagePath);
        ImageReader imageReader = getUserAgent().getFactory().getImageManager();
        Object memStream = null;
        try
        {
            RenderContext2 context = getUserAgent().getImageSessionContext();
            RenderedImage2 imageData = imageReader.getImageInfo(resourceId, context);
            if (imageData == null)
            {
                return;
            }
            RasterImage2 raster = imageReader.getImage(imageData, context);
            MemoryStream ms = new MemoryStream();
            raster.save(ms, raster.getRawFormat());
            beginGroup();
            // A non-zero verticalOffset is added only when the image's y is negative, which also
            // changes the caller's bounds object.
            if (verticalOffset != 0 && bounds.getY() < 0)
            {
                bounds.setY(bounds.getY() + verticalOffset);
            }
            ImageItem image = new ImageItem(new PointF2(
                (float)(currentIPPosition + bounds.getX()) / 1000,
                (float)(currentBPPosition.getValue() + bounds.getY()) / 1000),
                new SizeF2((float)bounds.getWidth() / 1000, (float)bounds.getHeight() / 1000),
                ms.toArray());
            if (computeSize)
            {
                imageSizes.addItem(image, Boolean.valueOf(true));

            }
            ItemGroup newGroup = new ItemGroup();

            newGroup.addImage(image);

            currentGroup().addChild(newGroup);
            tagItem(image);

            endGroup();

        }
        catch (IOException e)
        {
            Console.getOut().writeLine("Error: Image loading");
        }

    }

    @Override
    protected ImageData createImage(int imageWidth,
        int imageHeight,
        int dpi,
        int imageLength,
        Dictionary<QName, String> customAttributes)
    {
        return super.createImage(imageWidth, imageHeight, dpi, imageLength, customAttributes);

    }

    @Override
    protected void endTextObject()
    {
    }

    @Override
    public void renderForeignObject(ForeignElement node,
        RectangleF2 bounds)
    {
        endTextObject();
        SvgContentBuilder svgContentBuilder = ObjectCasts.as(node.document, SvgContentBuilder.class);
        if (svgContentBuilder != null)
        {
            int x = currentIPPosition;
            int y = currentBPPosition.getValue();

            TransformMatrix transformWithOffset = new TransformMatrix();
            transformWithOffset.translate(x / 1000f, y / 1000f);
            GraphicsState2 root = new GraphicsState2();
            root.setTransform(transformWithOffset);
            root.setRenderingState(renderingState);
            for (int i = 0; i < svgContentBuilder.elements.getChildCount(); i++)
            {
                root.addChild(svgContentBuilder.elements.getChild(i));

            }
            currentGroup().addChild(root);
        }
    }

    protected final RectangleF2 transformBounds(RectangleF2 b)
    {
        ItemGroup group = currentGroup();
        List<TransformMatrix> transforms = new List<TransformMatrix>();
        do
        {
            if (group.getTransform() != null)
            {
                transforms.addItem(group.getTransform());
            }
            group = ObjectCasts.as(group.getParent(),
                ItemGroup.class);
        } while (group != null);
        TransformMatrix transform = new TransformMatrix();
        transforms.reverse();
        for (TransformMatrix m : transforms)
            transform.concatenate(m);
        RectangleF2 transformedBbox = transform.transformRect(b.copy());
        return transformedBbox;
    }

    protected final void registerLink(LayoutNode node,
        RectangleF2 bounds)
    {
        Action image = null;
        boolean isImage = false;
        Trait.InternalLink link = (Trait.InternalLink)node.getTrait(1);
        if (link != null)
        {
            isImage = true;
            String destination = link.getPageViewportKey();
            String action = link.getIdRef();
            boolean jump = destination != null && destination.length() > 0;
            boolean locJumpTo = action != null && action.length() > 0;
        }

        if (!isImage)
        {
            Trait.ExternalLink externalLink = (Trait.ExternalLink)node.getTrait(2);
            if (externalLink != null)
            {
                String src = externalLink.getDestination();
                if (src != null && src.length() > 0)
                {
                    isImage = true;
                    UriAction source = new UriAction(src, externalLink.isNewWindow());
                    image = imageCache.put(source);
                }
            }
        }
        if (isImage && image != null)
        {
            image.setStructureTreeElement((StructureElement)node.getTrait(37));
            Annotation a = new Annotation(image, bounds.copy());
            annotations.addItem(a);
        }
    }

    @Override
    protected void renderViewport(ViewportElement node)
    {
        RectangleF2 bbox = new RectangleF2(
            (float)currentIPPosition / 1000,
            (float)currentBPPosition.getValue() / 1000 + (float)node.getBlockProgressionOffset() / 1000,
            (float)node.getIPD() / 1000,
            (float)node.getBPD() / 1000);
        RectangleF2 transformedBounds = transformBounds(bbox.copy());
        transformedBounds.copyTo(bbox);
        super.renderViewport(node);
        registerLink(node, bbox.copy());

    }

    /**
     * Rebuilds a page tree while visiting it. Each block gets a chain of GraphicsState2 nodes
     * carrying the clips, transforms, z-index and hyperlink of the blocks currently open; leaf
     * items visited inside it go to the innermost node of that chain, and when the outermost block
     * ends, the chain roots that received children are appended to the new page root in visit
     * order.
     */
    public static class ApsTreeBuilder extends ItemVisitor
    {
        /**
         * Created by visitHook; getRoot returns null until a page has been visited.
         */
        private AnchoredPoint root;

        /**
         * Blocks currently open during the visit.
         */
        private Stack<ItemGroup> openContainers = new Stack<ItemGroup>();

        /**
         * Innermost built node for each open block; leaf visits add to the top entry.
         */
        private Stack<ItemGroup> states = new Stack<ItemGroup>();

        /**
         * Chain roots of the blocks visited since the outermost block opened, flushed by endBlock.
         */
        private Queue<ItemGroup> pendingNodes = new Queue<ItemGroup>();

        public final AnchoredPoint getRoot()
        {
            return root;
        }

        private ItemContainer currentNode()
        {
            return states.peek();
        }

        @Override
        public void visitHook(AnchoredPoint hook)
        {
            root = new AnchoredPoint(hook.getWidth(), hook.getHeight());

        }

        /**
         * Walks the open containers array from its last element to its first. Transforms of
         * containers without a clip are multiplied into m; a container with a clip starts a new
         * GraphicsState2 holding its clip and transform, nested under the previous one, with any
         * transform accumulated so far inserted as an intermediate state. The last hyperlink and
         * the last z-index not of type 9 found in the walk are placed on the returned innermost
         * node.
         */
        private GraphicsState2 buildNode()
        {
            TransformMatrix m = new TransformMatrix();
            ZIndex colorMap = ApsRenderer.defaultZIndex;
            GraphicsState2 current = null;

            ItemGroup[] objects = openContainers.toArray(new ItemGroup[0]);
            LinkInfo anchor2 = null;
            for (int j = objects.length - 1; j >= 0; j--)
            {
                ItemGroup container = ObjectCasts.as(objects[j], GraphicsState2.class);
                if (container != null && container.getHyperlink() != null)
                {
                    anchor2 = container.getHyperlink();
                }

                // A z-index of type 9 is skipped, so an earlier non-type-9 value, or
                // ApsRenderer.defaultZIndex, stays in effect.
                if (container != null && ((GraphicsState2)container).getClipPath() != null && ((GraphicsState2)container).getClipPath().getType() != 9)
                {
                    colorMap = ((GraphicsState2)container).getClipPath();
                }
                else if (container == null)
                {
                    container = ObjectCasts.as(objects[j], ItemGroup.class);
                }

                if (container.getClip() != null)
                {
                    GraphicsState2 parent = new GraphicsState2();
                    if (container.getClip() != null)
                    {
                        parent.setClip(container.getClip().copy());
                    }
                    if (container.getTransform() != null)
                    {
                        parent.setTransform(container.getTransform().copy());
                    }

                    if (!m.isIdentity())
                    {
                        GraphicsState2 mstate = new GraphicsState2();
                        mstate.setTransform(m);
                        m = new TransformMatrix();
                        mstate.addChild(parent);
                        if (current != null)
                        {
                            current.addChild(mstate);
                        }
                    }
                    else if (current != null)
                    {
                        current.addChild(parent);
                    }

                    current = parent;
                }
                else if (container.getTransform() != null)
                {
                    m.multiply(container.getTransform().copy(), 0);
                }
            }
            // With no clipping container the result is a single state holding the whole
            // accumulated transform.
            if (current == null)
            {
                current = new GraphicsState2();
                current.setTransform(m);
            }
            else if (!m.isIdentity())
            {
                GraphicsState2 mPath = new GraphicsState2();
                mPath.setTransform(m);
                current.addChild(mPath);
                current = mPath;
            }
            current.setClipPath(colorMap);
            if (anchor2 != null)
            {
                current.setHyperlink(anchor2);
            }
            return current;
        }

        @Override
        public void visitBlock(ItemGroup block)
        {
            openContainers.push(block);
            GraphicsState2 node = buildNode();
            states.push(node);

            if (node.getParent() != null)
            {
                ZIndex colorMap = node.getClipPath();
                node = findRoot(node.getParent());
                node.setClipPath(colorMap);
            }
            pendingNodes.enqueue(node);

        }

        /**
         * Follows parent links up to the item with no parent; buildNode creates only
         * GraphicsState2 nodes, which the cast relies on.
         */
        private GraphicsState2 findRoot(BaseItem parent)
        {
            if (parent.getParent() == null)
            {
                return (GraphicsState2)parent;
            }
            return findRoot(parent.getParent());
        }

        @Override
        public void endBlock(ItemGroup block)
        {
            openContainers.pop();
            states.pop();
            if (openContainers.size() == 0)
            {
                while (pendingNodes.size() != 0)
                {
                    GraphicsState2 node = (GraphicsState2)pendingNodes.dequeue();
                    if (node.getChildCount() > 0)
                    {
                        root.addChild(node);

                    }
                }
            }

        }

        @Override
        public void visitRun(TextRun textRun)
        {
            currentNode().addTextRun(textRun);
        }

        @Override
        public void visitFrame(ShapeGroup frame)
        {
            currentNode().addShape(frame);
        }

        @Override
        public void visitImage(ImageItem image)
        {
            currentNode().addImage(image);
        }

        @Override
        public void visitAnchor(AnchorElement anchor)
        {
            currentNode().addAnchor(anchor);
        }

        @Override
        public void visitLink(LinkElement link)
        {
            currentNode().addLink(link);
        }

        @Override
        public void visitText(TextElement text)
        {
            currentNode().addText(text);
        }

        @Override
        public void visitBorder(BorderItem border)
        {
            currentNode().addBorder(border);
        }

        @Override
        public void visitList(ListElement2 list)
        {
            currentNode().addList(list);
        }

        @Override
        public void visitRect(RectElement rect)
        {
            currentNode().addRect(rect);
        }

        @Override
        public void visitBox(BoxElement box)
        {
            currentNode().addBox(box);
        }

        @Override
        public boolean visitCondition(StructureTag a)
        {
            currentNode().addTag(a);
            return true;
        }
    }

    /**
     * Orders two items by the integer part of their z-index when both are GraphicsState2, and by
     * original index otherwise; equal keys fall back to the original index. For example z-index 2
     * at index 0 and z-index 1 at index 3 put the item from index 3 first.
     */
    public static class ZOrderComparer implements Comparator<IndexedItem>
    {
        public final int compareItems(IndexedItem first, IndexedItem second)
        {

            GraphicsState2 gs1 = ObjectCasts.as(first.getItem(), GraphicsState2.class);
            GraphicsState2 gs2 = ObjectCasts.as(second.getItem(), GraphicsState2.class);

            int order1 = (gs1 != null && gs2 != null) ? ObjectCasts
                .toInt32(Double.valueOf(gs1.getClipPath().getValue()), 14) : first.getIndex();
            int order2 = (gs1 != null && gs2 != null) ? ObjectCasts
                .toInt32(Double.valueOf(gs2.getClipPath().getValue()), 14) : second.getIndex();
            if (order1 == order2)
            {
                order1 = first.getIndex();
                order2 = second.getIndex();
            }

            return Int32.compare(order1, order2);

        }

        @Override
        public int compare(IndexedItem element1, IndexedItem element2)
        {
            return compareItems(element1, element2);
        }

    }

    /**
     * Pairs a child with its position before sorting so ZOrderComparer can break ties by original
     * order.
     */
    public static class IndexedItem
    {
        private BaseItem item;
        private int index;

        public final int getIndex()
        {
            return index;
        }

        public IndexedItem(BaseItem item, int index)
        {
            this.item = item;
            this.index = index;

        }

        public final BaseItem getItem()
        {
            return item;
        }

    }

    /**
     * Orders annotations by containment only: one whose bounds lie entirely inside the other's
     * sorts after it, and disjoint or partly overlapping pairs compare equal. For A = (0, 0, 100,
     * 100) and B = (10, 10, 20, 20), compare(B, A) returns 1, so B follows A.
     */
    private static class BoundsComparer implements Comparator<Annotation>
    {
        public final int compareBounds(Annotation element1, Annotation element2)
        {
            RectangleF2 intersection = RectangleF2.intersect(element1.getBounds().copy(), element2.getBounds().copy())
                .copy();
            if (intersection.isEmpty())
            {
                return 0;
            }
            if (RectangleF2.areEqual(intersection, element1.getBounds()))
            {
                return 1;
            }
            if (RectangleF2.areEqual(intersection, element2.getBounds()))
            {
                return -1;
            }
            return 0;
        }

        @Override
        public int compare(Annotation element1, Annotation element2)
        {
            return compareBounds(element1, element2);
        }
    }

    /**
     * Item group that also carries a fill color, a stroke color and a z-index; both colors start
     * as Color2.EMPTY, which the background drawing treats as not set.
     */
    public static class GraphicsState2 extends ItemGroup
    {
        private Color2 fillMatrix = Color2.EMPTY.copy();
        private Color2 strokeMatrix = Color2.EMPTY.copy();

        private ZIndex clipPath;

        public final ZIndex getClipPath()
        {
            return clipPath;
        }

        public final void setClipPath(ZIndex value)
        {
            clipPath = value;
        }

        public final Color2 getFillMatrix()
        {
            return fillMatrix;
        }

        /**
         * Copies the argument into this state's fill color; copyStrokeTo does the same for the
         * stroke color.
         */
        public final void copyFillTo(Color2 matrix)
        {
            matrix.copyTo(fillMatrix);
        }

        public final Color2 getStrokeMatrix()
        {
            return strokeMatrix;
        }

        public final void copyStrokeTo(Color2 matrix)
        {
            matrix.copyTo(strokeMatrix);
        }

    }
}
