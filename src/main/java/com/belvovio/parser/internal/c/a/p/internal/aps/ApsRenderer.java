/*
 * Turns laid-out page areas into an in-memory node tree, one Page2 per rendered page, instead of
 * painting pixels. The base renderer walks the areas and calls back into renderPage, renderBlock,
 * renderText, the path and border primitives and the image hooks. Each callback appends nodes to
 * the StateNode on top of stateStack, so nesting follows saveGraphicsState and
 * restoreGraphicsState. Group nodes track element ids, and link rectangles are gathered per page
 * and turned into annotation nodes. Area measurements arrive in thousandths and are divided by
 * 1000 before they reach the tree. stopRenderer must run last: it flattens and reorders each page,
 * optionally splits content at page breaks, and resolves links.
 */
package com.belvovio.parser.internal.c.a.p.internal.aps;

import com.belvovio.parser.internal.c.a.p.internal.apps.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.apps.UserAgent;
import com.belvovio.parser.internal.c.a.p.internal.area.AreaTransform;
import com.belvovio.parser.internal.c.a.p.internal.area.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.area.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.area.Box;
import com.belvovio.parser.internal.c.a.p.internal.area.PageView;
import com.belvovio.parser.internal.c.a.p.internal.area.Region;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderFormat;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.c.a.p.internal.conversion.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.fo.ExpressionContext;
import com.belvovio.parser.internal.c.a.p.internal.fo.Length;
import com.belvovio.parser.internal.c.a.p.internal.fo.LinkInfo;
import com.belvovio.parser.internal.c.a.p.internal.fo.UriHelper;
import com.belvovio.parser.internal.c.a.p.internal.fontconfig.ConfiguredFontCollection;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontCollection;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MissingGlyph;
import com.belvovio.parser.internal.c.a.p.internal.foreign.RenderedContent;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.ButtonField;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.GroupNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Colors;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.ForeignObjectArea;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.ImageArea;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.InlineArea;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.InlineViewport;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.Leader;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.SpaceArea;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.TextArea;
import com.belvovio.parser.internal.c.a.p.internal.inlinearea.WordArea;
import com.belvovio.parser.internal.c.a.p.internal.links.ActionSet;
import com.belvovio.parser.internal.c.a.p.internal.links.LinkAction;
import com.belvovio.parser.internal.c.a.p.internal.links.LinkArea;
import com.belvovio.parser.internal.c.a.p.internal.links.UriAction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.renderer.AbstractRenderer;
import com.belvovio.parser.internal.c.a.p.internal.renderer.RenderedImage;
import com.belvovio.parser.internal.c.a.p.internal.resources.BaseUri;
import com.belvovio.parser.internal.c.a.p.internal.resources.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.resources.ImageHint;
import com.belvovio.parser.internal.c.a.p.internal.resources.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.resources.ImageResource;
import com.belvovio.parser.internal.c.a.p.internal.resources.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.resources.SvgResolver;
import com.belvovio.parser.internal.c.a.p.internal.serialization.ApsSerializer;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleRef;
import com.belvovio.parser.internal.c.a.p.internal.svgtext.SvgParser;
import com.belvovio.parser.internal.c.a.p.internal.traits.BorderRadii;
import com.belvovio.parser.internal.c.a.p.internal.traits.EnumProperty;
import com.belvovio.parser.internal.c.a.p.internal.traits.LinkInfoFactory;
import com.belvovio.parser.internal.c.a.p.internal.traits.TableWriter;
import com.belvovio.parser.internal.c.a.p.internal.traits.TransformItem;
import com.belvovio.parser.internal.c.a.p.internal.traits.WrapperWriter;
import com.belvovio.parser.internal.c.a.p.internal.util.CharUtil;
import com.belvovio.parser.internal.c.a.p.internal.util.ColorShades;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class ApsRenderer extends AbstractRenderer
{
    /**
     * Renderer option key read once in the constructor; its value must be a Boolean, because the
     * constructor casts it directly.
     */
    public static String TRANSPARENT_PAGE_BACKGROUND = "transparent-page-background";
    /**
     * Returned by getMimeType to identify this renderer's output.
     */
    public static String MIME_TYPE = "application/X-fop-aps";

    /**
     Zoom scale.
    */
    protected double scale = 1.0;

    protected int offsetX = 0;

    protected int offsetY = 0;

    /**
     * Page viewports served by getPageViewport and counted by getPageCount; only addPageViewport
     * adds to this list, and it is separate from the pages list.
     */
    protected GenericList<PageView> pageViews = new GenericList<PageView>();

    /**
     * Index into pages of the page whose root state is being filled. pushState uses it when the
     * state stack is empty, renderPage increments it after each page, and stopRenderer checks it
     * for zero.
     */
    private int currentPageIndex = 0;

    protected boolean antiAliasing = true;

    protected boolean qualityRendering = true;

    protected boolean transparentPageBackground = false;

    private boolean renderingFinished;

    /**
     * Path being built by moveTo and lineTo. clip() consumes it and resets it to null, so the next
     * moveTo starts a new path.
     */
    private AnnotationNode currentPath = null;

    /**
     * Last point set by moveTo or lineTo; lineTo uses it as the start of the next segment.
     */
    private PointF2 currentPoint = PointF2.EMPTY.copy();

    /**
     * Output pages in render order; when the constructor receives a list, new pages are appended
     * to that list instead.
     */
    private GenericList<Page2> pages = new GenericList<Page2>();

    private boolean ownsPages = true;

    private Stream outputStream;

    /**
     * Stack of StateNode objects; the top receives every node drawn. It is typed as Object so the
     * base class can swap it out through breakOutOfStateStack.
     */
    private GenericStack<Object> stateStack = new GenericStack<Object>();

    /**
     * Ids of the open groups that have a non-empty id; registerNode stamps the top id on each node
     * drawn inside them.
     */
    protected GenericStack<String> idStack = new GenericStack<String>();

    /**
     * Body-region viewport of the first page that has one, in points; it stays empty until then
     * and bounds the page-break split in stopRenderer.
     */
    private RectangleF2 pageBounds = RectangleF2.EMPTY.copy();

    private boolean searchLinks = false;

    /**
     * Open group nodes. On the first page the "root" group stays at the bottom, so registerNode
     * always has a group to count into after that.
     */
    private GenericStack<GroupNode> groupStack = new GenericStack<GroupNode>();
    /**
     * Link rectangles found while rendering the current page; renderPage turns them into
     * annotation nodes and clears the list.
     */
    private GenericList<LinkArea> linkAreas = new GenericList<LinkArea>();
    private ActionSet actionSet = new ActionSet();
    private boolean hasLinks = false;

    /**
     * Root state of the first page; breakOutOfStateStack reuses it as the sole entry of a
     * temporary stack.
     */
    private StateNode rootState = null;

    private BorderShapes borderShapes = new BorderShapes();
    /**
     * Corner radii of the box whose borders are being drawn. prepareBorders sets them and
     * drawBorders clears them; while they are set, straight single-line borders are not drawn
     * directly.
     */
    private BorderRadii borderRadii = null;
    /**
     * Border pens per side, indexed 0 top, 1 right, 2 bottom, 3 left, as drawBorders reads them;
     * drawBorderLine fills them only while radii are set.
     */
    private Pen2[][] borderPens = new Pen2[4][];
    /**
     * Images drawn with the clear flag; the set is handed to the page-break splitter in
     * stopRenderer.
     */
    private Dictionary2<ApsNode, Boolean> clearNodes = new Dictionary2<ApsNode, Boolean>();

    /**
     * Builds the transform that maps the current state's coordinates to the combined page space.
     * An empty state stack yields identity.
     */
    private Matrix2 getPageTransform()
    {
        if (stateStack.size() == 0)
        {
            return new Matrix2();
        }
        Matrix2 lv;
        if (currentState().getTransform() != null)
            lv = currentState().getTransform().copy();
        else
            lv = new Matrix2();
        // Folds in the transform of every enclosing StateNode up to the first parent that is not a
        // StateNode.
        for (StateNode i = TypeHelper.safeCast(currentState().getParent(), StateNode.class); i != null; i = TypeHelper.safeCast(i.getParent(), StateNode.class))
        {
            if (i.getTransform() != null)
                lv.multiply(i.getTransform().copy(), 1);
        }
        // Add a translation of the y axis, because all pages are inserted together.
        float f = (pages.size() - 1) * pages.get_Item(0).getHeight();
        // Pages are stacked vertically, so content of page n is shifted down by (n-1) first-page
        // heights; for example, on the third page with height 842 the shift is 1684.
        if (f > 0.0f)
            lv.multiply(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, f), 1);
        return lv;
    }

    /**
     * Multiplies the transforms of every state on the given stack and returns them as an
     * AreaTransform. Offsets are multiplied by 1000 to return to area units, the inverse of
     * toDrawingMatrix.
     */
    @Override
    protected AreaTransform computeTransform(GenericStack<Object> states)
    {
        Matrix2 lv = new Matrix2();
        Iterator iterator = states.iterator();
        try
        {
            while (iterator.hasNext())
            {
                StateNode i = (StateNode) iterator.next();
                if (i.getTransform() != null)
                    lv.multiply(i.getTransform(), 1);
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable; the same pattern follows
            // every loop in this class.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return new AreaTransform(lv.getM11(), lv.getM12(), lv.getM21(), lv.getM22(), lv.getOffsetX() * 1000.0f, lv.getOffsetY() * 1000.0f);
    }

    /**
     * Opens a group node for an element id. A non-empty id goes onto idStack and, when the user
     * agent collects target rectangles, the rectangle mapped through getPageTransform is stored
     * under that id. The group's tag starts at 0 and counts nodes registered while it is on top;
     * the group is nested under the enclosing group, if any, and becomes the new top.
     */
    protected void startGroup(String id, RectangleF2 rel)
    {
        GroupNode cg = new GroupNode();
        cg.setId(id);
        if (cg.getId().length() > 0)
            idStack.push(id);

        if (userAgent.targetRects != null && id.length() > 0)
        {
            userAgent.targetRects.set_Item(cg.getId(), getPageTransform().transformRect(rel.copy()).copy());
        }

        cg.setTag(TypeHelper.box(Integer.valueOf(0)));

        if (groupStack.size() > 0)
            groupStack.peek().addChild((ApsNode) cg);
        groupStack.push(cg);
    }

    /**
     * Closes the group opened by the matching startGroup, popping its id when it had one. The
     * group is attached to the current state only when its registered-node count plus its child
     * count is zero.
     */
    protected GroupNode endGroup()
    {
        GroupNode group = TypeHelper.safeCast(groupStack.pop(), GroupNode.class);
        if (group.getId().length() > 0)
            idStack.pop();
        if (group != null && 0 == TypeHelper.castTo(group.getTag(), int.class).intValue() + group.getChildCount())
        {
            currentState().addChild((ApsNode) group);
        }
        return group;
    }

    public StateNode currentState()
    {
        return (StateNode) stateStack.peek();
    }

    /**
     * Makes the given state the new top. The pending link info is moved onto this state and reset
     * to the default, so each link info lands on exactly one state. A missing transform is
     * replaced with identity, because toPageRect and concatenateTransformationMatrix read it. The
     * state hangs under the current top, or directly under the current page when the stack is
     * empty.
     */
    private void pushState(StateNode cur)
    {
        cur.setLinkInfo(currentLinkInfo);
        currentLinkInfo = DEFAULT_LINK_INFO;

        if (cur.getTransform() == null)
            cur.setTransform(new Matrix2());

        if (stateStack.size() > 0)
            currentState().addChild((ApsNode) cur);
        else
            pages.get_Item(currentPageIndex).addChild((ApsNode) cur);

        stateStack.push(cur);
    }

    private void popState()
    {
        stateStack.pop();
    }

    /**
     * Returns the ID trait, or the empty string when the area has none; callers test length() > 0
     * to decide whether to open a group.
     */
    protected String getId(AttributeWriter area)
    {
        if (area.hasTrait(AttributeKeys.ID))
        {
            return (String) area.getTrait(AttributeKeys.ID);
        }
        return StringHelper.Empty;
    }

    /**
     * Prefers the ALTERNATE_ID trait and falls back to getId.
     */
    protected String getAlternateId(AttributeWriter area)
    {
        if (area.hasTrait(AttributeKeys.ALTERNATE_ID))
        {
            return (String) area.getTrait(AttributeKeys.ALTERNATE_ID);
        }
        return getId(area);
    }

    /**
     * Wraps a block in a group and, when it has transform traits, in a StateNode carrying the
     * composed matrix, then lets the base class render its content. The bounds start at the
     * current inline and block positions, converted to points.
     */
    @Override
    protected void renderBlock(Box box)
    {
        String id = getId((AttributeWriter) box);
        RectangleF2 bounds = new RectangleF2(currentIPPosition / 1000.0f, currentBPPosition.getValue() / 1000.0f, box.getWidth() / 1000.0f, box.getHeight() / 1000.0f);

        Matrix2 lv = new Matrix2();
        float yOffset = box.getYOffset() / 1000.0f;
        float xOffset = box.getXOffset() / 1000.0f;
        float shift = box.getVerticalShift() / 1000.0f;
        // Translate to the block position inside the page
        lv.translate(xOffset, yOffset);
        lv.translate(0.0f, shift);

        RectangleF2 rect = lv.transformRect(bounds.copy()).copy();

        // Check if transformation applied
        WrapperWriter transforms = (WrapperWriter) box.getTrait(AttributeKeys.TRANSFORM);
        if (transforms != null && transforms.getItems() != null && transforms.getItems().size() != 0)
        {
            StateNode sn = new StateNode();

            TableWriter origin = (TableWriter) box.getTrait(AttributeKeys.TRANSFORM_ORIGIN);

            // A relative origin is resolved against the rectangle's width for x and its height for
            // y; an absolute one is converted from thousandths to points.
            float originX;
            if (!origin.getX().isAbsolute())
            {
                ExpressionContext context = new ExpressionContext(null, 17, TypeHelper.toInt(rect.getWidth(), 13));
                originX = origin.getX().getNumericValue(context);
            }
            else
                originX = origin.getX().getValue() / 1000.0f;

            float originY;
            if (!origin.getY().isAbsolute())
            {
                ExpressionContext context = new ExpressionContext(null, 18, TypeHelper.toInt(rect.getHeight(), 13));
                originY = origin.getY().getNumericValue(context);
            }
            else
                originY = origin.getY().getValue() / 1000.0f;

            // Pivot for the transform items: the rectangle's top-left plus the resolved origin.
            PointF2 transform = new PointF2(rect.getX() + originX, rect.getY() + originY);
            Iterator iterator = transforms.getItems().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    TransformItem mb = (TransformItem) iterator.next();
                    new PointF2();

                    // Each item changes the matrix and then re-maps rect through the whole matrix,
                    // so later items see the rectangle as already transformed. Rotation and skews
                    // then translate by (pivot - rect center) so the shape turns about the pivot.
                    switch (mb.getType())
                    {
                        case 0: // Rotate
                        {
                            lv.rotate(mb.getAngle());
                            lv.transformRect(rect.copy()).copyTo(rect);
                            // A rotation whose pivot is exactly (0,0) is left without recentering.
                            if (transform.getX() == 0.0f && transform.getY() == 0.0f)
                                continue;

                            // Rotate around the transformation origin
                            PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
                            lv.translate(transform.getX() - center.getX(), transform.getY() - center.getY(), 1);
                            continue;
                        }
                        case 1: // ScaleX
                            lv.scale(evaluateLength(mb.getLength(), 15, TypeHelper.toInt(Float.valueOf(rect.getWidth()), 13)), 1.0f);
                            lv.transformRect(rect.copy()).copyTo(rect);
                            continue;
                        case 2: // ScaleY
                            lv.scale(1.0f, evaluateLength(mb.getLength(), 16, TypeHelper.toInt(Float.valueOf(rect.getWidth()), 13)));
                            lv.transformRect(rect.copy()).copyTo(rect);
                            continue;
                        case 4: // SkewX
                        {
                            lv.shear(mb.getAngle(), 0.0);
                            lv.transformRect(rect.copy()).copyTo(rect);
                            PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
                            lv.translate(transform.getX() - center.getX(), transform.getY() - center.getY(), 1);
                            continue;
                        }
                        case 5: // SkewY
                        {
                            lv.shear(0.0, mb.getAngle());
                            lv.transformRect(rect.copy()).copyTo(rect);
                            PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
                            lv.translate(transform.getX() - center.getX(), transform.getY() - center.getY(), 1);
                            continue;
                        }
                        case 6: // TranslateX
                            lv.translate(evaluateLength(mb.getLength(), 15, TypeHelper.toInt(Float.valueOf(rect.getWidth()), 13)), 0.0f);
                            lv.transformRect(rect.copy()).copyTo(rect);
                            continue;
                        case 7: // TranslateY
                            lv.translate(0.0f, evaluateLength(mb.getLength(), 16, TypeHelper.toInt(Float.valueOf(rect.getHeight()), 13)));
                            lv.transformRect(rect.copy()).copyTo(rect);
                            continue;
                        default:
                            continue;
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            // The state is pushed before startGroup, so the group and all block content nest
            // inside the transformed state.
            sn.setTransform(lv);
            pushState(sn);
        }

        // startGroup gets the rectangle before toPageRect, because startGroup applies
        // getPageTransform itself; the link rectangle uses the page-mapped one.
        startGroup(id, rect.copy());
        toPageRect(rect.copy()).copyTo(rect);

        try
        {
            super.renderBlock(box);
            collectLink(box, rect.copy());
        }
        finally
        {
            endGroup();
            // The transformation state is closed last
            if (transforms != null && transforms.getItems() != null && transforms.getItems().size() != 0)
                popState();
        }
    }

    /**
     * Converts a transform length to points. A relative length is evaluated numerically against
     * base; an absolute length is divided by 1000, so 2500 gives 2.5. An absolute length within
     * 0.001 of zero gives 0.
     */
    private float evaluateLength(Length length, int type, int base)
    {
        float value = 0.0f;
        if (!length.isAbsolute() || MathHelper.abs(length.getValue() - 0.0f) > 0.001)
        {
            if (!length.isAbsolute())
                value = length.getNumericValue(new ExpressionContext(null, type, base));
            else
                value = length.getValue() / 1000.0f;
        }
        return value;
    }

    /**
     * When pages is non-null the renderer appends into the caller's list and marks it as not
     * owned. searchLinks switches on the page-break split in stopRenderer. The user agent is told
     * about this renderer before the options are read.
     */
    public ApsRenderer(UserAgent userAgent, GenericList<Page2> pages, boolean searchLinks)
    {
        super(userAgent);

        if (pages != null)
        {
            this.pages = pages;
            this.ownsPages = false;
        }
        this.searchLinks = searchLinks;
        userAgent.attachRenderer(this);

        // Set from outside to disable the transparent background of a page.
        if (userAgent.getRendererOptions().containsKey(TRANSPARENT_PAGE_BACKGROUND))
            transparentPageBackground = (Boolean) userAgent.getRendererOptions().get_Item(TRANSPARENT_PAGE_BACKGROUND);
    }

    @Override
    public UserAgent getUserAgent()
    {
        return userAgent;
    }

    @Override
    public String getMimeType()
    {
        return MIME_TYPE;
    }

    /**
     * Stores the font info, then lets the factory's font manager fill it from a single configured
     * collection built on the font cache and the user agent's font base URI.
     */
    @Override
    public void setupFontInfo(FontInfo info)
    {
        fontInfo = info;

        ConfiguredFontCollection collection = new ConfiguredFontCollection(userAgent.getFactory().getFontManager().getFontCache());
        collection.setBaseUri(userAgent.getFontBaseUri());
        FontCollection[] collections = new FontCollection[] {collection};
        userAgent.getFactory().getFontManager().setup(getFontInfo(), collections);
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    public double getScale()
    {
        return scale;
    }

    /**
     * Keeps its own reference to the stream and still hands it to the base class.
     */
    @Override
    public void setOutputStream(Stream stream)
    {
        outputStream = stream;
        super.setOutputStream(stream);
    }

    private void serializePage(Page2 resPage)
    {
        ApsSerializer serializer = new ApsSerializer();
        FileStream2 file = new FileStream2("aps_Java#.aps", 2);
        try
        {
            serializer.serialize(file, resPage, true);
        }
        finally
        {
            if (file != null)
                file.dispose();
        }
    }

    /**
     * Post-processes every page after rendering, in a fixed order. Pages are first rebuilt by
     * PageNodeCollector and reordered by depth, because reorderPage needs the StateNode children
     * with depths that the collector produces. Content is then split at page breaks when
     * searchLinks is set, and finally link annotations are resolved when any page had links.
     */
    @Override
    public void stopRenderer()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            PageNodeCollector collector = new PageNodeCollector();
            pages.get_Item(i).accept(collector);
            reorderPage(collector.getPage());
            pages.set_Item(i, collector.getPage());
        }

        if (searchLinks)
        {
            PageBreakSplitter splitter = new PageBreakSplitter(clearNodes);
            // Without a body region the split bounds fall back to the first page's full size.
            RectangleF2 bounds = !pageBounds.isEmpty() ? pageBounds : new RectangleF2(0.0f, 0.0f, pages.get_Item(0).getWidth(), pages.get_Item(0).getHeight()).copy();
            splitter.layoutPages(pages, bounds.copy());
        }

        if (hasLinks)
        {
            ApsLinkVisitor visitor = new ApsLinkVisitor();
            Iterator iterator = pages.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((Page2) iterator.next()).accept(visitor);
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        renderingFinished = true;

        // currentPageIndex is still 0 only when renderPage never ran.
        if (currentPageIndex == 0)
            new RenderException("No page could be rendered");
    }

    public boolean isRenderingFinished()
    {
        return renderingFinished;
    }

    public int getCurrentPageIndex()
    {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int value)
    {
        currentPageIndex = value;
    }

    public int getPageCount()
    {
        return pageViews.size();
    }

    /**
     * Empties only the viewport list and rewinds the page index; already built pages stay in
     * pages.
     */
    public void clearPages()
    {
        pageViews.clear();
        setCurrentPageIndex(0);
    }

    /**
     * Builds one Page2 for the viewport and renders the area tree into it through the base class.
     * The page's link rectangles are then turned into annotation nodes. A fresh state stack is
     * used per page, so states never cross pages.
     */
    @Override
    public void renderPage(PageView page)
    {
        // Only the first page that has a body region sets pageBounds; its viewport bounds are
        // converted from thousandths to points.
        if (pageBounds.isEmpty())
        {
            Region region = page.getBodyRegion();
            if (region != null)
            {
                RectangleF2 viewArea = region.getViewport().getBounds().copy();
                pageBounds = new RectangleF2(viewArea.getX() / 1000.0f, viewArea.getY() / 1000.0f, viewArea.getWidth() / 1000.0f, viewArea.getHeight() / 1000.0f);
            }
        }
        SizeF2 size = new SizeF2(page.getViewArea().getWidth() / 1000.0f, page.getViewArea().getHeight() / 1000.0f);

        Page2 resPage = new Page2(size.getWidth(), size.getHeight());

        pages.addItem(resPage);

        // Node with the state variables of the page
        StateNode sn = new StateNode();

        // The first page creates the "root" group and remembers its state as rootState for
        // breakOutOfStateStack; later pages reuse that group.
        if (pages.size() == 1)
        {
            GroupNode cg = new GroupNode();
            cg.setTag(TypeHelper.box(Integer.valueOf(0)));
            cg.setId("root");
            groupStack.push(cg);
            rootState = sn;
        }

        stateStack.clear();

        // pushState attaches sn under pages[currentPageIndex], which is the page just added while
        // the page list and the index advance together.
        pushState(sn);

        super.renderPage(page);

        // Append all link annotations to a new node
        StateNode annotations = new StateNode();
        // The annotations state carries a link info built from enum 9 with the name AUTO;
        // createStateNode and the canvas flush treat states by comparing against enum 9 and the
        // default link info.
        annotations.setLinkInfo(LinkInfoFactory.create(EnumProperty.getInstance(9, "AUTO")));
        if (linkAreas.size() > 0)
        {
            hasLinks = true;
            // Sorting moves rectangles that lie inside another rectangle behind it, so nested
            // links follow their enclosing link.
            linkAreas.sort(new ApsNodeComparator());
            Iterator iterator = linkAreas.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    LinkArea annot = (LinkArea) iterator.next();
                    UriAction annotation = TypeHelper.safeCast(annot.getAction(), UriAction.class);
                    // Only URI actions become annotations: each gets a link-border pen, an anchor
                    // holding its rectangle and URI, and a closed rectangle path.
                    if (annotation != null)
                    {
                        AnnotationNode anode = new AnnotationNode(new Pen2(Colors.LINK_BORDER));
                        anode.setAnchor(new Anchor(annot.getRect().copy(), annotation.getUri()));
                        PathFigure path = new PathFigure();
                        path.addRect(annot.getRect().copy());
                        path.setClosed(true);
                        anode.addChild((ApsNode) path);
                        annotations.addChild((ApsNode) anode);
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            // Cleared per page, so link rectangles never leak into the next page.
            linkAreas.clear();
            if (annotations.getChildCount() > 0)
                resPage.addChild((ApsNode) annotations);
        }

        currentPageIndex++;
    }

    protected void addPageViewport(PageView page)
    {
        pageViews.addItem(page);
    }

    /**
     * Valid indices are 0 to pageViews.size()-1; any other index throws a RenderException that
     * names the index and the number of available pages.
     */
    public PageView getPageViewport(int index)
    {
        if (index >= 0 && index < pageViews.size())
            return pageViews.get_Item(index);

        throw new RenderException(StringHelper.concat(new String[] {"Requested page number is out of range: ", IntParser.format(index), "; only ", IntParser.format(pageViews.size()), " page(s) available."}));
    }

    /**
     * Reorders the top-level children of a page by the depth of each StateNode. Children of
     * greater depth become subtrees of the preceding shallower entry, and the tree is then written
     * back depth-first. Every child must be a StateNode, as produced by PageNodeCollector.
     */
    private static void reorderPage(Page2 node)
    {
        if (node == null)
            return;

        GenericList<NodeEntry> list = new GenericList<NodeEntry>();
        for (int i = 0; i < node.getChildCount(); i++)
            list.addItem(new NodeEntry(node.getChild(i), i));

        GenericList<NodeEntry> tree = buildTree(list, 0, 0);

        node.clearChildren();
        appendNodes(tree, node);
    }

    /**
     * Collects, starting at index j, consecutive entries of depth startLevel. Deeper runs become
     * the children of the last collected entry, and the scan stops at the first shallower entry.
     * Consumed entries are removed from list, so after a recursive call index i points at the
     * first unconsumed entry and the i-- re-examines it. For depths [0,0,1,1,0] the top level is
     * entries 0,1,4 and entry 1 gets 2,3. The entry at j is expected to have depth startLevel.
     */
    private static GenericList<NodeEntry> buildTree(GenericList<NodeEntry> list, int j, int startLevel)
    {
        GenericList<NodeEntry> list2 = new GenericList<NodeEntry>();

        for (int i = j; i < list.size(); i++)
        {
            if (((StateNode) list.get_Item(i).getNode()).getDepth() != startLevel)
            {
                if (((StateNode) list.get_Item(i).getNode()).getDepth() <= startLevel)
                    break;

                list2.get_Item(list2.size() - 1).setChildren(buildTree(list, i, ((StateNode) list.get_Item(i).getNode()).getDepth()));
                if (i == list.size() || ((StateNode) list.get_Item(i).getNode()).getDepth() != startLevel)
                    break;
                i--;
            }
            else
                list2.addItem(list.get_Item(i));
        }
        // Siblings are ordered by EntryDepthComparator, then the number of entries collected at
        // this level is removed from list starting at j.
        list2.sort(new EntryDepthComparator());
        list.removeRange(j, list2.size());
        return list2;
    }

    /**
     * Writes the tree back in pre-order, each parent before its children, dropping state nodes
     * that ended up with no children.
     */
    private static void appendNodes(GenericList<NodeEntry> infoList, Page2 node)
    {
        Iterator iterator = infoList.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NodeEntry n = (NodeEntry) iterator.next();
                StateNode sn = (StateNode) n.getNode();
                if (sn == null || sn.getChildCount() != 0)
                    node.addChild(n.getNode());
                if (n.getChildren().size() != 0)
                    appendNodes(n.getChildren(), node);
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Every saved state is a new child of the current state, so nesting in the output follows save
     * and restore pairs.
     */
    @Override
    protected void saveGraphicsState()
    {
        pushState(new StateNode());
    }

    @Override
    protected void restoreGraphicsState()
    {
        popState();
    }

    /**
     * Appends to the top state's transform, which pushState guarantees is non-null.
     */
    @Override
    protected void concatenateTransformationMatrix(Matrix matrix)
    {
        currentState().getTransform().append(MatrixConverter.convert(matrix));
    }

    /**
     * Converts an AreaTransform to a drawing matrix, scaling the translation from thousandths to
     * points; for example [1,0,0,1,72000,36000] becomes a translation of (72,36). A null argument
     * throws.
     */
    public static Matrix toDrawingMatrix(AreaTransform m)
    {
        if (null == m)
            throw new NullArgumentException("Matrix must not be null");

        double[] e = m.toArray();
        return new Matrix((float) e[0], (float) e[1], (float) e[2], (float) e[3], (float) e[4] / 1000.0f, (float) e[5] / 1000.0f);
    }

    /**
     * Opens a new state, clips it to the viewport rectangle in points when that rectangle is
     * non-empty, and then appends the viewport transform, so the clip is set in the coordinates
     * before that transform.
     */
    @Override
    protected void startViewport(AreaTransform transform, RectangleF2 rect)
    {
        saveGraphicsState();

        if (!rect.isEmpty())
            clipRect(rect.getX() / 1000.0f, rect.getY() / 1000.0f, rect.getWidth() / 1000.0f, rect.getHeight() / 1000.0f);

        currentState().getTransform().append(MatrixConverter.convert(toDrawingMatrix(transform)));
    }

    @Override
    protected void endViewport()
    {
        restoreGraphicsState();
    }

    /**
     * Hands the current state stack to the caller and installs a new one that holds only
     * rootState, so nodes drawn while out of the stack still land in the first page's root state.
     */
    @Override
    protected GenericStack<Object> breakOutOfStateStack()
    {
        GenericStack<Object> result = this.stateStack;
        this.stateStack = new GenericStack<Object>();
        // The root state is kept so that all glyphs are still painted
        this.stateStack.push(rootState);
        return result;
    }

    @Override
    protected void restoreStateStackAfterBreakOut(GenericStack<Object> value)
    {
        this.stateStack = value;
    }

    /**
     * The color is copied into the state, so later changes to the caller's object do not reach
     * nodes already configured.
     */
    @Override
    protected void updateColor(Color2 color, boolean fill)
    {
        if (fill)
            currentState().setFillColor(color.copy());
        else
            currentState().setStrokeColor(color.copy());
    }

    /**
     * Turns the path built so far into the current state's clip and clears it, so the next moveTo
     * or lineTo starts a new path; throws when there is no path.
     */
    @Override
    protected void clip()
    {
        if (currentPath == null)
            throw new ArgumentException2("No current path available!");
        currentState().setClip(currentPath);
        currentPath = null;
    }

    /**
     * Closes the last figure of the current path when it has at least one segment.
     */
    @Override
    protected void closePath()
    {
        if (currentPath.getChildCount() != 0 && ((PathFigure) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0)
            ((PathFigure) currentPath.getChild(currentPath.getChildCount() - 1)).setClosed(true);
    }

    /**
     * Starts a path lazily and records the new current point. A new figure is added only when the
     * last figure already has segments, so repeated moves do not leave empty figures; on a path
     * with no figures the next lineTo creates the first one.
     */
    @Override
    protected void moveTo(float x, float y)
    {
        if (currentPath == null)
        {
            currentPath = new AnnotationNode();
            registerNode(currentPath);
        }

        // keep last position
        currentPoint = new PointF2(x, y);

        if (currentPath.getChildCount() != 0 && ((PathFigure) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0)
        {
            PathFigure path = new PathFigure();
            registerNode(path);
            currentPath.addChild((ApsNode) path);
        }
    }

    /**
     * Draws from the previous current point to (x,y). A path without figures gets a first figure
     * with a two-point polyline; an empty last figure gets a new polyline; otherwise the point is
     * appended to the last polyline. For example, moveTo(0,0), lineTo(10,0), lineTo(10,10) yields
     * one figure whose polyline holds (0,0),(10,0),(10,10).
     */
    @Override
    protected void lineTo(float x, float y)
    {
        if (currentPath == null)
        {
            currentPath = new AnnotationNode();
            registerNode(currentPath);
        }

        PointF2 prevPos = currentPoint.copy();
        currentPoint = new PointF2(x, y);
        if (currentPath.getChildCount() == 0)
        {
            PathFigure figure = new PathFigure();
            registerNode(figure);
            currentPath.addChild((ApsNode) figure);

            PolyLineSegment segment = new PolyLineSegment(prevPos.copy(), currentPoint.copy());
            registerNode(segment);
            ((PathFigure) currentPath.getChild(currentPath.getChildCount() - 1)).addChild(segment);
        }
        else
        {
            PathFigure path = (PathFigure) currentPath.getChild(currentPath.getChildCount() - 1);
            if (path.getChildCount() == 0)
            {
                PolyLineSegment segment = new PolyLineSegment(prevPos.copy(), currentPoint.copy());
                registerNode(segment);
                path.addChild(segment);
            }
            else
                TypeHelper.safeCast(path.getChild(path.getChildCount() - 1), PolyLineSegment.class).getPoints().add(currentPoint.copy());
        }
    }

    /**
     * Sets a closed rectangle path as the clip of the current state, replacing whatever clip that
     * state held.
     */
    @Override
    protected void clipRect(float x, float y, float w, float h)
    {
        PathFigure path = new PathFigure();
        registerNode(path);

        AnnotationNode anode = new AnnotationNode();
        registerNode(anode);

        path.addRect(new RectangleF2(x, y, w, h));
        path.setClosed(true);
        anode.addChild((ApsNode) path);

        currentState().setClip(anode);
    }

    /**
     * Fills with a solid brush of the state's fill color; an empty fill color passes a null brush,
     * so the rectangle gets no fill. Nothing is drawn without a current state.
     */
    @Override
    protected void fillRect(float x, float y, float w, float h, BorderFormat before, BorderFormat after, BorderFormat start, BorderFormat end)
    {
        if (currentState() != null)
            fillRect(x, y, w, h, before, after, start, end, Color2.notEquals(currentState().getFillColor(), Color2.EMPTY) ? new ValueWrapper(ColorUtil.toGraphicsColor(currentState().getFillColor().copy())) : null);
    }

    /**
     * Adds a rectangle node to the current state, stroked with the stroke color when one is set
     * and filled with brush when it is non-null. A rounded outline is built only when all four
     * borders carry radii; otherwise a plain closed rectangle is used.
     */
    @Override
    protected void fillRect(float x, float y, float w, float h, BorderFormat before, BorderFormat after, BorderFormat start, BorderFormat end, Brush3 brush)
    {
        if (currentState() == null)
            return;

        if (before != null && before.radii != null && after != null && after.radii != null
                && start != null && start.radii != null && end != null && end.radii != null)
        {
            AnnotationNode annotation = new AnnotationNode();

            if (Color2.notEquals(currentState().getStrokeColor(), Color2.EMPTY))
                annotation.setPen(new Pen2(ColorUtil.toGraphicsColor(currentState().getStrokeColor().copy())));
            if (brush != null)
                annotation.setBrush(brush);

            RectangleF2 rect = new RectangleF2(x, y, w, h);

            // Compose the rounded rectangle from its four edges
            PathFigure snakeFigure = new PathFigure();
            PathFigure top = borderShapes.topEdge(rect.copy(), new PointF2(before.radii.topLeftX, before.radii.topLeftY), new PointF2(before.radii.topRightX, before.radii.topRightY));
            for (int i = 0; i < top.getChildCount(); i++)
                snakeFigure.addChild(top.getChild(i));

            PathFigure right = borderShapes.rightEdge(rect.copy(), new PointF2(end.radii.topRightX, end.radii.topRightY), new PointF2(end.radii.bottomRightX, end.radii.bottomRightY));
            for (int i = 0; i < right.getChildCount(); i++)
                snakeFigure.addChild(right.getChild(i));

            PathFigure bottom = borderShapes.bottomEdge(rect.copy(), new PointF2(after.radii.bottomRightX, after.radii.bottomRightY), new PointF2(after.radii.bottomLeftX, after.radii.bottomLeftY));
            for (int i = 0; i < bottom.getChildCount(); i++)
                snakeFigure.addChild(bottom.getChild(i));

            PathFigure left = borderShapes.leftEdge(rect.copy(), new PointF2(start.radii.bottomLeftX, start.radii.bottomLeftY), new PointF2(start.radii.topLeftX, start.radii.topLeftY));
            for (int i = 0; i < left.getChildCount(); i++)
                snakeFigure.addChild(left.getChild(i));

            snakeFigure.setClosed(true);
            annotation.addChild((ApsNode) snakeFigure);
            annotation.setFillMode(1);
            currentState().addChild((ApsNode) annotation);
        }
        else
        {
            AnnotationNode annotation = new AnnotationNode();
            registerNode(annotation);

            if (Color2.notEquals(currentState().getStrokeColor(), Color2.EMPTY))
                annotation.setPen(new Pen2(ColorUtil.toGraphicsColor(currentState().getStrokeColor().copy())));
            if (brush != null)
                annotation.setBrush(brush);

            PathFigure path = new PathFigure();
            registerNode(path);
            path.addRect(new RectangleF2(x, y, w, h));
            path.setClosed(true);
            annotation.addChild((ApsNode) path);
            annotation.setFillMode(0);
            currentState().addChild((ApsNode) annotation);
        }
    }

    protected void drawPolygon(double[][] d, int[] segments)
    {
    }

    /**
     * Remembers the radii of the first border, in the order before, after, start, end, that has
     * them; when none do, borderRadii is left as it was.
     */
    @Override
    protected void prepareBorders(BorderFormat before, BorderFormat after, BorderFormat start, BorderFormat end)
    {
        if (before != null && before.radii != null)
            borderRadii = before.radii;
        else if (after != null && after.radii != null)
            borderRadii = after.radii;
        else if (start != null && start.radii != null)
            borderRadii = start.radii;
        else if (end != null && end.radii != null)
            borderRadii = end.radii;
    }

    /**
     * Clips the given node to the closed polygon through points.
     */
    private static void setPolygonClip(AnnotationNode parent, PointF2[] points)
    {
        AnnotationNode anode = new AnnotationNode();
        PathFigure path = new PathFigure();

        path.addPolyline(points);
        path.setClosed(true);
        anode.addChild((ApsNode) path);
        parent.setClip(anode);
    }

    /**
     * Strokes rounded borders from the pens that drawBorderLine stored per side; it does nothing
     * unless radii were prepared. rect is moved inward by half of each pen width so strokes stay
     * inside the box, while trueRect is moved outward by the same amount to bound the clip
     * polygons; a top pen of width 4 moves rect down by 2 and trueRect up by 2.
     */
    @Override
    protected void drawBorders(RectangleF2 rect)
    {
        RectangleF2 trueRect = rect.copy();

        if (borderRadii != null)
        {
            if (borderPens[0] != null)
            {
                float offset = borderPens[0][0].getWidth() / 2.0f;
                rect.setY(rect.getY() + offset);
                rect.setHeight(rect.getHeight() - offset);

                trueRect.setY(trueRect.getY() - offset);
                trueRect.setHeight(trueRect.getHeight() + offset);
            }
            if (borderPens[1] != null)
            {
                float offset = borderPens[1][0].getWidth() / 2.0f;
                rect.setWidth(rect.getWidth() - offset);

                trueRect.setWidth(trueRect.getWidth() + offset);
            }
            if (borderPens[2] != null)
            {
                float offset = borderPens[2][0].getWidth() / 2.0f;
                rect.setHeight(rect.getHeight() - offset);

                trueRect.setHeight(trueRect.getHeight() + offset);
            }
            if (borderPens[3] != null)
            {
                float offset = borderPens[3][0].getWidth() / 2.0f;
                rect.setX(rect.getX() + offset);
                rect.setWidth(rect.getWidth() - offset);

                trueRect.setX(trueRect.getX() - offset);
                trueRect.setWidth(trueRect.getWidth() + offset);
            }

            // Both corner points sit half the rectangle's height in from the left and right edges;
            // for rect (0,0,100,20) they are (10,10) and (90,10). The side clips meet at these
            // points, so adjacent sides split each corner along a diagonal.
            PointF2 leftCorner = new PointF2(rect.getX() + rect.getHeight() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
            PointF2 rightCorner = new PointF2(rect.getRight() - rect.getHeight() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);

            // top
            if (borderPens[0] != null)
            {
                AnnotationNode lineNode = new AnnotationNode(borderPens[0][0]);
                lineNode.addChild((ApsNode) borderShapes.topEdge(rect.copy(), new PointF2(borderRadii.topLeftX, borderRadii.topLeftY), new PointF2(borderRadii.topRightX, borderRadii.topRightY)));
                // The top clip is the quadrilateral from the left corner point through the outer
                // top corners to the right corner point; the bottom one mirrors it, and the sides
                // use triangles.
                setPolygonClip(lineNode, new PointF2[] {leftCorner, new PointF2(trueRect.getLeft(), trueRect.getTop()), new PointF2(trueRect.getRight(), trueRect.getTop()), rightCorner});
                currentState().addChild((ApsNode) lineNode);
            }

            // right
            if (borderPens[1] != null)
            {
                AnnotationNode lineNode = new AnnotationNode(borderPens[1][0]);
                lineNode.addChild((ApsNode) borderShapes.rightEdge(rect.copy(), new PointF2(borderRadii.topRightX, borderRadii.topRightY), new PointF2(borderRadii.bottomRightX, borderRadii.bottomRightY)));
                setPolygonClip(lineNode, new PointF2[] {rightCorner, new PointF2(trueRect.getRight(), trueRect.getTop()), new PointF2(trueRect.getRight(), trueRect.getBottom())});
                currentState().addChild((ApsNode) lineNode);
            }

            // bottom
            if (borderPens[2] != null)
            {
                AnnotationNode lineNode = new AnnotationNode(borderPens[2][0]);
                lineNode.addChild((ApsNode) borderShapes.bottomEdge(rect.copy(), new PointF2(borderRadii.bottomRightX, borderRadii.bottomRightY), new PointF2(borderRadii.bottomLeftX, borderRadii.bottomLeftY)));
                setPolygonClip(lineNode, new PointF2[] {rightCorner, new PointF2(trueRect.getRight(), trueRect.getBottom()), new PointF2(trueRect.getLeft(), trueRect.getBottom()), leftCorner});
                currentState().addChild((ApsNode) lineNode);
            }

            // left
            if (borderPens[3] != null)
            {
                AnnotationNode lineNode = new AnnotationNode(borderPens[3][0]);
                lineNode.addChild((ApsNode) borderShapes.leftEdge(rect.copy(), new PointF2(borderRadii.bottomLeftX, borderRadii.bottomLeftY), new PointF2(borderRadii.topLeftX, borderRadii.topLeftY)));
                setPolygonClip(lineNode, new PointF2[] {leftCorner, new PointF2(trueRect.getLeft(), trueRect.getBottom()), new PointF2(trueRect.getLeft(), trueRect.getTop())});
                currentState().addChild((ApsNode) lineNode);
            }

            // Pens and radii are reset so the next box starts without rounded-border state.
            borderPens = new Pen2[4][];
            borderRadii = null;
        }
    }

    /**
     * Creates the pens for one border side, drawing directly when no radii are set. While radii
     * are set and pens came back, they are stored for drawBorders under side. A copy of the color
     * is passed, so brightening inside createBorderPens does not change the caller's color.
     */
    @Override
    protected void drawBorderLine(float x1, float y1, float x2, float y2, boolean horizontal, boolean positiveShade, int style, Color2 color, int side)
    {
        Pen2[] pens = createBorderPens(RectangleF2.fromLTRB(x1, y1, x2, y2).copy(), horizontal, positiveShade, style, color.copy());
        if (borderRadii != null && pens.length > 0)
            borderPens[side] = pens;
    }

    /**
     * Dash cap for a pen's cap style: cap style 2 gives dash cap 2, every other style gives 0.
     */
    public static int getDashCap(int lineStyle)
    {
        switch (lineStyle)
        {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Sets the pen on the parent node and adds a straight figure; calling it twice on one node
     * leaves the last pen on the node.
     */
    private void addLine(AnnotationNode parent, Pen2 pen, PointF2 start, PointF2 end)
    {
        parent.setPen(pen);

        PathFigure path = new PathFigure();
        registerNode(path);
        path.addLine(start.copy(), end.copy());
        parent.addChild((ApsNode) path);
    }

    /**
     * Uses the same cap at both ends; the dash pattern and dash cap are set only when dash is
     * non-null.
     */
    private static Pen2 createPen(Color2 lineColor, float width, int capStyle, int joinStyle, float miterLimit, float[] dash)
    {
        Pen2 pen = new Pen2(ColorUtil.toGraphicsColor(lineColor.copy()));
        pen.setWidth(width);
        pen.setStartCap(capStyle);
        pen.setEndCap(capStyle);
        pen.setLineJoin(joinStyle);
        pen.setMiterLimit(miterLimit);

        if (dash != null)
        {
            pen.setDashPattern(dash);
            pen.setDashCap(getDashCap(capStyle));
        }

        return pen;
    }

    /**
     * Builds the stroke for one border segment whose rectangle spans the given line. A horizontal
     * segment uses its height as pen width and runs along its vertical center; a vertical segment
     * does the same with width and horizontal center. Negative width or height draws nothing and
     * returns an empty array. Single-pen styles return their pen and draw only when no radii are
     * set; the multi-stroke styles always draw and return an empty array.
     */
    public Pen2[] createBorderPens(RectangleF2 rect, boolean horizontal, boolean positiveShade, int style, Color2 color)
    {
        float x = rect.getX();
        float y = rect.getY();
        float right = x + rect.getWidth();
        float bottom = y + rect.getHeight();
        float bw = rect.getWidth();
        float bh = rect.getHeight();

        Pen2[] res = new Pen2[0];
        if (!(bw < 0.0f) && !(bh < 0.0f))
        {
            AnnotationNode anode = new AnnotationNode();
            registerNode(anode);

            switch (style)
            {
                case 31:
                {
                    if (horizontal)
                    {
                        int numDots = TypeHelper.toInt(bw / MathHelper.abs(2.0f * bh), 13);
                        if (numDots % 2 == 0)
                            numDots++;
                        float dash = bw / numDots;
                        float lineY = y + bh / 2.0f;
                        // Dashed pen with the pattern {3,2}; the line y=10, h=4 gives lineY 12 and
                        // a pen 4 wide.
                        res = new Pen2[] {createPen(color.copy(), bh, 0, 0, 10.0f, new float[] {3.0f, 2.0f})};
                        if (borderRadii == null)
                            addLine(anode, res[0], new PointF2(x, lineY), new PointF2(right, lineY));
                        break;
                    }
                    int numDots = TypeHelper.toInt(bh / MathHelper.abs(2.0f * bw), 13);
                    if (numDots % 2 == 0)
                        numDots++;
                    float dash = bh / numDots;
                    float lineX = x + bw / 2.0f;
                    res = new Pen2[] {createPen(color.copy(), bw, 0, 0, 10.0f, new float[] {3.0f, 2.0f})};
                    if (borderRadii == null)
                        addLine(anode, res[0], new PointF2(lineX, y), new PointF2(lineX, bottom));
                    break;
                }
                case 36:
                {
                    if (horizontal)
                    {
                        int numDots = TypeHelper.toInt(bw / MathHelper.abs(2.0f * bh), 13);
                        if (numDots % 2 == 0)
                            numDots++;
                        float dash = bw / numDots;
                        float lineY = y + bh / 2.0f;
                        // Pattern {0,2} with cap style 2, which also gives dash cap 2.
                        res = new Pen2[] {createPen(color.copy(), bh, 2, 0, 10.0f, new float[] {0.0f, 2.0f})};
                        if (borderRadii == null)
                            addLine(anode, res[0], new PointF2(x, lineY), new PointF2(right, lineY));
                        break;
                    }
                    int numDots = TypeHelper.toInt(bh / MathHelper.abs(2.0f * bw), 13);
                    if (numDots % 2 == 0)
                        numDots++;
                    float dash = bh / numDots;
                    float lineX = x + bw / 2.0f;
                    res = new Pen2[] {createPen(color.copy(), bw, 2, 0, 10.0f, new float[] {0.0f, 2.0f})};
                    if (borderRadii == null)
                        addLine(anode, res[0], new PointF2(lineX, y), new PointF2(lineX, bottom));
                    break;
                }
                case 37:
                {
                    // Double line: two strokes of a third of the border width
                    if (horizontal)
                    {
                        // For bh=6: thickness 2, y1=y+1, y3=y+5, so the strokes cover y..y+2 and
                        // y+4..y+6, leaving a gap of 2.
                        float thickness = bh / 3.0f;
                        float y1 = y + thickness / 2.0f;
                        float y3 = y1 + thickness + thickness;
                        Pen2[] linePens = {createPen(color.copy(), thickness, 1, 0, 10.0f, null)};
                        addLine(anode, linePens[0], new PointF2(x, y1), new PointF2(right, y1));
                        addLine(anode, linePens[0], new PointF2(x, y3), new PointF2(right, y3));
                        break;
                    }
                    float thickness = bw / 3.0f;
                    float x1 = x + thickness / 2.0f;
                    float x3 = x1 + thickness + thickness;
                    Pen2[] linePens = {createPen(color.copy(), thickness, 1, 0, 10.0f, null)};
                    addLine(anode, linePens[0], new PointF2(x1, y), new PointF2(x1, bottom));
                    addLine(anode, linePens[0], new PointF2(x3, y), new PointF2(x3, bottom));
                    break;
                }
                case 55:
                case 119:
                {
                    // Three strokes of a third of the width each: the first brightened by -grad,
                    // the middle in the plain color, the last by +grad; grad is 0.4 for style 55
                    // and -0.4 for 119.
                    float grad = style == 55 ? 0.4f : -0.4f;
                    if (horizontal)
                    {
                        Color2 sideColor = ColorShades.brighten(color.copy(), -grad).copy();
                        Color2 extraColor = ColorShades.brighten(color.copy(), grad).copy();
                        float thickness = bh / 3.0f;
                        float y1 = y + thickness / 2.0f;
                        Pen2[] linePens = {createPen(sideColor.copy(), thickness, 1, 0, 10.0f, null), createPen(color.copy(), thickness, 1, 0, 10.0f, null),
                                createPen(extraColor.copy(), thickness, 1, 0, 10.0f, null)};
                        addLine(anode, linePens[0], new PointF2(x, y1), new PointF2(right, y1));
                        addLine(anode, linePens[1], new PointF2(x, y1 + thickness), new PointF2(right, y1 + thickness));
                        addLine(anode, linePens[2], new PointF2(x, y1 + thickness + thickness), new PointF2(right, y1 + thickness + thickness));
                        break;
                    }
                    Color2 sideColor = ColorShades.brighten(color.copy(), -grad).copy();
                    Color2 extraColor = ColorShades.brighten(color.copy(), grad).copy();
                    float thickness = bw / 3.0f;
                    float x1 = x + thickness / 2.0f;
                    Pen2[] linePens = {createPen(sideColor.copy(), thickness, 1, 0, 10.0f, null), createPen(color.copy(), thickness, 1, 0, 10.0f, null),
                            createPen(extraColor.copy(), thickness, 1, 0, 10.0f, null)};
                    addLine(anode, linePens[0], new PointF2(x1, y), new PointF2(x1, bottom));
                    addLine(anode, linePens[1], new PointF2(x1 + thickness, y), new PointF2(x1 + thickness, bottom));
                    addLine(anode, linePens[2], new PointF2(x1 + thickness + thickness, y), new PointF2(x1 + thickness + thickness, bottom));
                    break;
                }
                // This style draws nothing and returns no pens, but the empty node is still added
                // below.
                case 57:
                    break;
                case 67:
                case 101:
                {
                    // One stroke whose color is brightened by grad when positiveShade is set and
                    // by -grad otherwise; grad is 0.4 for style 101 and -0.4 for 67. The result
                    // overwrites the color argument.
                    float grad = style == 101 ? 0.4f : -0.4f;
                    if (horizontal)
                    {
                        ColorShades.brighten(color.copy(), (positiveShade ? 1 : -1) * grad).copyTo(color);
                        float lineY = y + bh / 2.0f;
                        res = new Pen2[] {createPen(color.copy(), bh, 1, 0, 10.0f, null)};
                        if (borderRadii == null)
                            addLine(anode, res[0], new PointF2(x, lineY), new PointF2(right, lineY));
                        break;
                    }
                    ColorShades.brighten(color.copy(), (positiveShade ? 1 : -1) * grad).copyTo(color);
                    float lineX = x + bw / 2.0f;
                    res = new Pen2[] {createPen(color.copy(), bw, 1, 0, 10.0f, null)};
                    if (borderRadii == null)
                        addLine(anode, res[0], new PointF2(lineX, y), new PointF2(lineX, bottom));
                    break;
                }
                default:
                {
                    if (horizontal)
                    {
                        float lineY = y + bh / 2.0f;
                        res = new Pen2[] {createPen(color.copy(), bh, 1, 0, 10.0f, null)};
                        if (borderRadii == null)
                            addLine(anode, res[0], new PointF2(x, lineY), new PointF2(right, lineY));
                        break;
                    }
                    float lineX = x + bw / 2.0f;
                    res = new Pen2[] {createPen(color.copy(), bw, 1, 0, 10.0f, null)};
                    if (borderRadii == null)
                        addLine(anode, res[0], new PointF2(lineX, y), new PointF2(lineX, bottom));
                    break;
                }
            }

            // The node is added even when it has no children, for example while radii hold back
            // straight lines.
            currentState().addChild((ApsNode) anode);
            return res;
        }

        return res;
    }

    /**
     * Draws a text area inside its own state, translated to its baseline position, then adds
     * decoration and collects its link rectangle in page coordinates. The inline position is
     * always advanced by the allocated width, so hidden text still takes up its space.
     */
    @Override
    protected void renderText(TextArea node)
    {
        int startX = this.currentIPPosition;

        if (isVisible(node))
        {
            renderInlineAreaBackAndBorders((InlineArea) node);

            // x and y stay in thousandths here; the translation below converts them to points, and
            // the glyphs are then placed relative to that origin.
            int x = this.currentIPPosition + node.getStartOffset();
            int y = currentBPPosition.getValue() + node.getOffset() + node.getBaselineOffset();

            DimensionInfo ld = getFontForArea((AttributeWriter) node);

            saveGraphicsState();

            Matrix2 lv = new Matrix2();
            lv.translate(x / 1000.0f, y / 1000.0f);

            renderWords(node, lv, ld);

            restoreGraphicsState();
            renderTextDecoration((MissingGlyph) fontInfo.getFonts().get(ld.getFontKey()), node.getTraitValue(AttributeKeys.TEXT_DECORATION), node, y, x);

            collectLink(node, toPageRect(new RectangleF2(this.currentIPPosition / 1000.0f, currentBPPosition.getValue() / 1000.0f, node.getWidth() / 1000.0f, node.getHeight() / 1000.0f)));
        }

        this.currentIPPosition = startX + node.getAllocatedWidth();
    }

    /**
     * Walks up the parent chain; the first area with a non-zero visibility decides, and only the
     * value 57 hides. When every area reports 0 the text counts as visible.
     */
    private static boolean isVisible(AttributeWriter atts)
    {
        do
        {
            if (atts.getVisibility() != 0)
                return atts.getVisibility() != 57;
            atts = atts.getParentArea();
        }
        while (atts != null);

        return true;
    }

    // Counts the node in the current group and tags it with the current id
    protected void registerNode(ApsNode item)
    {
        // Before the first page no group exists, so nothing is counted.
        if (groupStack.size() == 0)
            return;

        GroupNode cg = TypeHelper.safeCast(groupStack.peek(), GroupNode.class);
        if (cg != null)
        {
            // The group tag holds the count of nodes registered while that group was on top;
            // endGroup reads it.
            cg.setTag(TypeHelper.box(Integer.valueOf(TypeHelper.castTo(cg.getTag(), int.class).intValue() + 1)));
            if (idStack.size() > 0)
                item.setId(idStack.peek());
        }
    }

    /**
     * Adds one glyph run to the current state, using textColor for both color arguments and the
     * measured string height, with the given matrix; the run is registered with the current group.
     */
    protected void addGlyphs(FontMetrics2 currentFont, Color2 textColor, PointF2 point, String text, Matrix2 transformMatrix)
    {
        Glyphs item = new Glyphs(currentFont,
                ColorUtil.toGraphicsColor(textColor.copy()),
                ColorUtil.toGraphicsColor(textColor.copy()),
                point.copy(),
                text,
                currentFont.measureString(text).getHeight(), 0.0f);

        item.setTransform(transformMatrix);
        currentState().addChild(item);
        registerNode(item);
    }

    /**
     * Places the words and spaces of a text area along a running x offset tx, in points and
     * relative to transform's origin. Words advance tx by their measured width plus any
     * letter-spacing extra; spaces advance it by the space character's width plus the word and
     * letter adjustments when adjustable. Any other child type throws.
     */
    public void renderWords(TextArea block, Matrix2 transform, DimensionInfo ld)
    {
        Color2 textColor = TypeHelper.castTo(block.getTrait(AttributeKeys.COLOR), Color2.class).copy();
        FontMetrics2 currentFont = ld.getFontMetrics();
        Decimal tx = TypeHelper.toDecimal(0, 9).copy();

        Enumerator children = new ListEnumerator<>(block.getChildren());
        while (children.moveNext())
        {
            InlineArea child = (InlineArea) children.current();
            if (TypeHelper.isInstance(child, WordArea.class))
            {
                WordArea chars = (WordArea) child;
                String s = chars.getWord();
                int[] kerns = chars.getLetterAdjustArray();
                float extraWidth = 0.0f;
                if (kerns != null || block.getLetterSpaceAdjust() != 0 || block.getWordSpaceAdjust() != 0)
                {
                    int[] widths = computeLetterAdjust(s, ld, block, kerns);
                    float total = 0.0f;
                    for (int h = 0; h < widths.length; h++)
                        total += widths[h] / 1000.0f;
                }

                if (ld.getVariant() == 131)
                {
                    // Small caps: lower-case letters are drawn as scaled upper-case glyphs
                    float regularHeight = currentFont.getFamily().getHeight(currentFont.getFamily().getRegularStyle(), currentFont.getSize());
                    float smallCapsHeight = currentFont.getFamily().getHeight(currentFont.getFamily().getSmallCapsStyle(), currentFont.getSize());
                    double xs = TypeHelper.toDouble(tx, 15);
                    for (int i = 0; i < s.length(); i++)
                    {
                        char theChar = s.charAt(i);
                        float charWidth = ld.getCharWidth(theChar);
                        if (CharHelper.isLowerCase(theChar))
                        {
                            char toSmallCaps = CharHelper.toUpperCase(theChar);
                            float bigCharSize = ld.getCharWidth(toSmallCaps);

                            // The glyph is drawn as its upper-case form, scaled horizontally by
                            // charWidth/bigCharSize and vertically by the small-caps to regular
                            // height ratio.
                            Matrix2 smallCapsText = transform.copy();
                            smallCapsText.scale(charWidth / bigCharSize, smallCapsHeight / regularHeight);

                            // The position is pre-divided by the horizontal scale so that the
                            // glyph lands at xs after scaling: with charWidth 400, bigCharSize 500
                            // and xs 10, the offset is 12.5, which becomes 10 at scale 0.8. It is
                            // truncated to thousandths.
                            double charOffset = TypeHelper.toInt(bigCharSize / charWidth * (xs * 1000.0), 14) / 1000.0;
                            addGlyphs(currentFont, textColor.copy(), new PointF2((float) charOffset, 0.0f), StringHelper.repeat(toSmallCaps, 1), smallCapsText);
                        }
                        else
                        {
                            addGlyphs(currentFont, textColor.copy(), new PointF2((float) xs, 0.0f), StringHelper.repeat(theChar, 1), transform);
                        }
                        xs += (double) (charWidth / 1000.0f);
                    }
                }
                else if (block.getLetterSpaceAdjust() != 0)
                {
                    // Draw every char separately to respect the letter spacing
                    double xs = TypeHelper.toDouble(tx, 15);
                    // The extra width is added to the word's measured width when tx is advanced; a
                    // letter spacing of 500 over 4 characters adds 2.0.
                    extraWidth += block.getLetterSpaceAdjust() * s.length() / 1000.0f;
                    for (int i = 0; i < s.length(); i++)
                    {
                        char theChar = s.charAt(i);
                        float charWidth = ld.getCharWidth(theChar);
                        addGlyphs(currentFont, textColor.copy(), new PointF2((float) xs, 0.0f), StringHelper.repeat(theChar, 1), transform);
                        xs += (double) ((charWidth + block.getLetterSpaceAdjust()) / 1000.0f);
                    }
                }
                else
                {
                    addGlyphs(currentFont, textColor.copy(), new PointF2(TypeHelper.toFloat(tx, 15), 0.0f), s, transform);
                }

                // tx advances by the measured word width plus extraWidth, converted to whole
                // thousandths before it is added.
                Decimal.add(tx, TypeHelper.toDecimal(Float.valueOf(TypeHelper.toInt(Float.valueOf((currentFont.measureString(s).getWidth() + extraWidth) * 1000.0f), 13) / 1000.0f), 13)).copyTo(tx);
                continue;
            }
            if (!TypeHelper.isInstance(child, SpaceArea.class))
                throw new ArgumentException2("Unsupported child element: " + child);

            SpaceArea space = (SpaceArea) child;
            char theChar = space.getSpace().charAt(0);
            // Only adjustable spaces receive the word and letter spacing adjustments.
            int off = space.isAdjustable() ? block.getWordSpaceAdjust() + block.getLetterSpaceAdjust() : 0;
            Decimal.add(tx, TypeHelper.toDecimal(Float.valueOf((ld.getCharWidth(theChar) + off) / 1000.0f), 13)).copyTo(tx);
        }
    }

    /**
     * Returns per-character advances in thousandths: the glyph width of the mapped character, plus
     * the kerning value stored for the next position, plus letter spacing except after the last
     * character, plus word spacing for space characters. For "ab" that is
     * width(a)+adjust[1]+letterSpacing, then width(b).
     */
    private static int[] computeLetterAdjust(String text, DimensionInfo ld, TextArea block, int[] adjust)
    {
        int length = text.length();
        int[] kerns = new int[length];

        for (int j = 0; j < length; j++)
        {
            char ch = ld.mapChar(text.charAt(j));
            int wordSpace;
            if (CharUtil.isSpace(ch))
                wordSpace = block.getWordSpaceAdjust();
            else
                wordSpace = 0;
            kerns[j] = ld.getWidth((int) ch) + (adjust != null && j < length - 1 ? adjust[j + 1] : 0)
                    + (j < length - 1 ? block.getLetterSpaceAdjust() : 0) + wordSpace;
        }
        return kerns;
    }

    /**
     * Draws the leader as one stroked line of the rule thickness in the area's color, then lets
     * the base class finish the leader.
     */
    @Override
    protected void renderLeader(Leader rule)
    {
        renderInlineAreaBackAndBorders((InlineArea) rule);
        float thickness = rule.getRuleThickness() / 1000.0f;
        float x1 = (this.currentIPPosition + rule.getStartOffset()) / 1000.0f;
        float y = (currentBPPosition.getValue() + rule.getOffset() + thickness / 2.0f) / 1000.0f;
        float x2 = (this.currentIPPosition + rule.getStartOffset() + rule.getWidth()) / 1000.0f;

        Color2 drawColor = TypeHelper.castTo(rule.getTrait(AttributeKeys.COLOR), Color2.class).copy();
        PointF2 p1 = new PointF2(x1, y);
        PointF2 p2 = new PointF2(x2, y);

        AnnotationNode anode = new AnnotationNode();
        addLine(anode, createPen(drawColor.copy(), thickness, 1, 0, 10.0f, null), p1.copy(), p2.copy());
        currentState().addChild((ApsNode) anode);

        super.renderLeader(rule);
    }

    /**
     * Draws an image at its page-mapped bounds. An image with an id is wrapped in a group so its
     * target rectangle is recorded. endGroup runs in finally, so the group stack stays balanced
     * when drawing throws.
     */
    @Override
    public void renderImage(ImageArea image, RectangleF2 drawRect)
    {
        RectangleF2 bounds = toPageRect(new RectangleF2((this.currentIPPosition + drawRect.getX()) / 1000.0f,
                (currentBPPosition.getValue() + drawRect.getY()) / 1000.0f,
                drawRect.getWidth() / 1000.0f,
                drawRect.getHeight() / 1000.0f)).copy();
        String linkTarget = getId(image);

        if (linkTarget.length() > 0)
            startGroup(linkTarget, bounds.copy());

        try
        {
            drawImageAtRect(image.getUrl(), drawRect.copy(), false, 0.0f);
            collectLink((AttributeWriter) image, bounds.copy());
        }
        finally
        {
            if (linkTarget.length() > 0)
                endGroup();
        }
    }

    /**
     * Adds an image node to the current state. A URI ending in ".svg" is parsed by the factory's
     * SVG resolver into a node list, and nothing is drawn when no resolver exists. Other images
     * are loaded as bitmaps and embedded as bytes in their raw format. A null resource or an
     * IOException2 leaves the image out.
     */
    @Override
    protected void drawImage(String url, RectangleF2 imageBounds, ImageInfo info, boolean clear, float baseWidth)
    {
        String extendedUri = UriHelper.getUri(url);
        boolean isSvg = StringHelper.endsWith(extendedUri, ".svg");
        BaseUri baseUri = getUserAgent().getBaseUri();

        if (isSvg)
        {
            SvgResolver resolver = getUserAgent().getFactory().getSvgResolver();
            if (resolver == null)
                return;

            String finalUri = resolver.resolve(extendedUri, baseUri);
            SvgParser parser = new SvgParser(getUserAgent().getImageSettings().getResolution());

            // The SVG bounds are shifted by the current inline and block position; this changes
            // the imageBounds object passed in.
            imageBounds.setX(imageBounds.getX() + this.currentIPPosition);
            imageBounds.setY(imageBounds.getY() + currentBPPosition.getValue());

            RenderNodeList par = parser.parse(finalUri, imageBounds.copy(), baseWidth);
            currentState().addChild((ApsNode) par);
            registerNode(par);
            return;
        }

        ImageLoader imageLoader = getUserAgent().getFactory().getImageLoader();
        try
        {
            ImageResource bitmap = imageLoader.load(extendedUri, baseUri);
            if (bitmap == null)
                return;

            ImageBase image = imageLoader.open(bitmap, baseUri);
            MemoryStream2 memoryStream = new MemoryStream2();
            try
            {
                image.save(memoryStream, image.getRawFormat());

                saveGraphicsState();

                // adjust image to the bottom side of the page
                if (pageHeightOffset != 0 && imageBounds.getY() < 0.0f)
                    imageBounds.setY(imageBounds.getY() + pageHeightOffset);

                ImageSource annotation = new ImageSource(new PointF2((this.currentIPPosition + imageBounds.getX()) / 1000.0f,
                        (currentBPPosition.getValue() + imageBounds.getY()) / 1000.0f),
                        new SizeF2(imageBounds.getWidth() / 1000.0f, imageBounds.getHeight() / 1000.0f),
                        memoryStream.toArray());
                // Images flagged clear are recorded for the page-break splitter in stopRenderer.
                if (clear)
                    clearNodes.addItem(annotation, Boolean.valueOf(true));

                RenderNodeList par = new RenderNodeList();
                par.addChild(annotation);
                currentState().addChild((ApsNode) par);
                registerNode(annotation);
                restoreGraphicsState();
            }
            finally
            {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        }
        catch (IOException2 e)
        {
        }
    }

    @Override
    protected RenderedImage createImage(int destWidth, int destHeight, int xStart, int yStart, Dictionary2<ImageHint, String> quality)
    {
        return super.createImage(destWidth, destHeight, xStart, yStart, quality);
    }

    @Override
    protected void beginTextObject()
    {
    }

    @Override
    protected void endTextObject()
    {
    }

    public void setTransparentPageBackground(boolean transparentPageBackground)
    {
        this.transparentPageBackground = transparentPageBackground;
    }

    /**
     * Embeds pre-rendered foreign content. Its root's children go under a new state translated to
     * the current position and carrying the current link info, which is not reset here, unlike in
     * pushState.
     */
    @Override
    public void renderForeignObject(ForeignObjectArea info, RectangleF2 initialRect)
    {
        endTextObject();

        RenderedContent content = TypeHelper.safeCast(info.child, RenderedContent.class);
        if (content != null)
        {
            int x = this.currentIPPosition;
            int y = currentBPPosition.getValue();

            Matrix2 lv = new Matrix2();
            lv.translate(x / 1000.0f, y / 1000.0f);

            StateNode path = new StateNode();
            path.setTransform(lv);
            path.setLinkInfo(currentLinkInfo);

            for (int i = 0; i < content.root.getChildCount(); i++)
                path.addChild(content.root.getChild(i));

            currentState().addChild((ApsNode) path);
        }
    }

    // Applies the transformations of all enclosing states to the rectangle
    protected RectangleF2 toPageRect(RectangleF2 rect)
    {
        // Transforms are gathered from the current state up through each parent that is a
        // RenderNodeList, then reversed, so the outermost transform is appended first and the
        // current state's own transform last.
        RenderNodeList item = currentState();

        GenericList<Matrix2> transforms = new GenericList<Matrix2>();

        do
        {
            if (item.getTransform() != null)
                transforms.addItem(item.getTransform());
            item = TypeHelper.safeCast(item.getParent(), RenderNodeList.class);
        }
        while (item != null);
        Matrix2 lv = new Matrix2();

        transforms.reverse();

        Iterator iterator = transforms.iterator();
        try
        {
            while (iterator.hasNext())
            {
                lv.append((Matrix2) iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return lv.transformRect(rect.copy());
    }

    /**
     * Records a link rectangle for the area when it has an external link with a non-empty URI. The
     * action is registered in actionSet, given the LINK_STYLE trait and queued with a copy of the
     * rectangle. An area with the annotation trait yields no link rectangle here.
     */
    protected void collectLink(AttributeWriter los, RectangleF2 rectangle)
    {
        LinkAction annotation = null;
        boolean enhancerFlag = false;
        AttributeKeys.AnnotationInfo enhancer = (AttributeKeys.AnnotationInfo) los.getTrait(AttributeKeys.ANNOTATION);
        if (enhancer != null)
        {
            enhancerFlag = true;
            String contentType = enhancer.getContentType();
            String workFlowType = enhancer.getWorkflowType();
            boolean canShow = contentType != null && contentType.length() > 0;
            boolean canOpen = workFlowType != null && workFlowType.length() > 0;
        }

        if (!enhancerFlag)
        {
            AttributeKeys.ExternalLink alink = (AttributeKeys.ExternalLink) los.getTrait(AttributeKeys.EXTERNAL_LINK);
            if (alink != null)
            {
                String externalUri = alink.getUri();
                if (!StringHelper.isNullOrEmpty(externalUri))
                {
                    enhancerFlag = true;
                    UriAction info = new UriAction(externalUri, alink.getTarget());
                    annotation = actionSet.register(info);
                }
            }
        }

        if (enhancerFlag && annotation != null)
        {
            annotation.setStyle((StyleRef) los.getTrait(AttributeKeys.LINK_STYLE));
            LinkArea an = new LinkArea(annotation, rectangle.copy());
            linkAreas.addItem(an);
        }
    }

    /**
     * Wraps the inline viewport in its own state. The page rectangle is computed before the base
     * class renders the content and is used afterwards for the link.
     */
    @Override
    protected void renderInlineViewport(InlineViewport flow)
    {
        saveGraphicsState();

        RectangleF2 rect = new RectangleF2(this.currentIPPosition / 1000.0f, currentBPPosition.getValue() / 1000.0f + flow.getOffset() / 1000.0f, flow.getWidth() / 1000.0f, flow.getHeight() / 1000.0f);

        toPageRect(rect.copy()).copyTo(rect);

        super.renderInlineViewport(flow);

        collectLink(flow, rect.copy());
        restoreGraphicsState();
    }

    // Rebuilds a page so that every canvas is represented by state nodes carrying its transform, clip and link info.
    public static class PageNodeCollector extends ElementVisitor
    {
        /**
         * The rebuilt page, created at visitPageStart and read back through getPage.
         */
        private Page2 page;

        /**
         * Canvases currently being visited, pushed at canvas start and popped at canvas end.
         */
        private GenericStack<RenderNodeList> canvasStack = new GenericStack<RenderNodeList>();
        /**
         * Innermost rebuilt state of each open canvas; leaf visits add their nodes to the top
         * entry.
         */
        private GenericStack<StateNode> stateStack = new GenericStack<StateNode>();
        /**
         * Root states in visit order, added to the page only when the outermost canvas closes.
         */
        private LinkedList<StateNode> pendingStates = new LinkedList<StateNode>();
        private int depthCounter = 0;
        /**
         * Numbers handed out once, in increasing order, to states whose link info has an enum
         * other than 9; they become the depths reorderPage sorts by.
         */
        private Dictionary2<StateNode, Integer> depths = new Dictionary2<StateNode, Integer>();

        public Page2 getPage()
        {
            return page;
        }

        private ChildCollector currentCollector()
        {
            return stateStack.peek();
        }

        @Override
        public void visitPageStart(Page2 page)
        {
            this.page = new Page2(page.getWidth(), page.getHeight());
        }

        /**
         * Builds a chain of new StateNodes for the current canvas stack, walking its array from
         * the last element down to index 0. Canvas transforms are multiplied into lv until a
         * canvas with a clip is met. That canvas becomes a new state with its clip and transform,
         * preceded by an extra state holding the accumulated lv when lv is not identity. Each new
         * state hangs under the previous one, and the deepest is returned. Link info and the
         * numbering for depths come from the canvas at index 0.
         */
        private StateNode createStateNode()
        {
            Matrix2 lv = new Matrix2();
            LinkInfo linkInfo = ApsRenderer.DEFAULT_LINK_INFO;
            StateNode last = null;
            int startDepth = 0;
            StateNode first = null;
            Object[] canvases = canvasStack.toArray(new Object[0]);
            Anchor bookmark = null;
            for (int index = canvases.length - 1; index >= 0; index--)
            {
                RenderNodeList rootNode = TypeHelper.safeCast(canvases[index], StateNode.class);
                if (rootNode != null && rootNode.getAnchor() != null)
                {
                    bookmark = rootNode.getAnchor();
                }
                // Remembers the state with link enum other than 9 seen at the lowest index above
                // 0; its assigned number becomes the start depth.
                if (index != 0 && rootNode != null && ((StateNode) rootNode).getLinkInfo().getEnum() != 9)
                {
                    last = (StateNode) rootNode;
                }
                if (index == 0)
                {
                    if (rootNode != null)
                    {
                        // A state is numbered only the first time it is seen, so revisiting it
                        // keeps its depth.
                        if (((StateNode) rootNode).getLinkInfo().getEnum() != 9 && !depths.containsKey((StateNode) rootNode))
                        {
                            depthCounter++;
                            depths.addItem((StateNode) rootNode, Integer.valueOf(depthCounter));
                        }
                        linkInfo = ((StateNode) rootNode).getLinkInfo();
                    }
                    if (last != null)
                    {
                        startDepth = depths.get_Item(last).intValue();
                    }
                }

                if (rootNode == null)
                    rootNode = TypeHelper.safeCast(canvases[index], RenderNodeList.class);

                if (rootNode.getClip() != null)
                {
                    StateNode item = new StateNode();

                    if (rootNode.getClip() != null)
                        item.setClip(rootNode.getClip().copy());

                    if (rootNode.getTransform() != null)
                        item.setTransform(rootNode.getTransform().copy());

                    if (!lv.isIdentity())
                    {
                        StateNode init = new StateNode();
                        init.setTransform(lv);
                        lv = new Matrix2();

                        init.addChild((ApsNode) item);

                        if (first != null)
                            first.addChild((ApsNode) init);
                    }
                    else if (first != null)
                        first.addChild((ApsNode) item);

                    first = item;
                }
                else if (rootNode.getTransform() != null)
                    lv.multiply(rootNode.getTransform().copy(), 0);
            }

            // With no clipping canvas the whole accumulated transform goes into a single state;
            // otherwise any transform left after the last clip is added as a final child state.
            if (first == null)
            {
                first = new StateNode();
                first.setTransform(lv);
            }
            else if (!lv.isIdentity())
            {
                // apply the pending transformation
                StateNode transformNode = new StateNode();
                transformNode.setTransform(lv);
                first.addChild((ApsNode) transformNode);
                first = transformNode;
            }

            first.setLinkInfo(linkInfo);
            first.setDepth(startDepth);
            if (bookmark != null)
                first.setAnchor(bookmark);

            return first;
        }

        /**
         * Pushes the canvas, and makes the deepest state of its new chain the target for leaf
         * nodes. The root of the chain, which takes over the link info and depth, is queued for
         * the page.
         */
        @Override
        public void visitCanvasStart(RenderNodeList canvas)
        {
            canvasStack.push(canvas);

            StateNode clean = createStateNode();
            stateStack.push(clean);

            if (clean.getParent() != null)
            {
                LinkInfo linkInfo = clean.getLinkInfo();
                int startDepth = clean.getDepth();
                clean = findRoot(clean.getParent());
                clean.setLinkInfo(linkInfo);
                clean.setDepth(startDepth);
            }

            pendingStates.offer(clean);
        }

        /**
         * Follows parent links to the top of the chain; the top is expected to be a StateNode.
         */
        private StateNode findRoot(ApsNode parent)
        {
            if (parent.getParent() == null)
                return (StateNode) parent;
            return findRoot(parent.getParent());
        }

        /**
         * When the outermost canvas closes, every queued root is appended to the page in visit
         * order.
         */
        @Override
        public void visitCanvasEnd(RenderNodeList canvas)
        {
            canvasStack.pop();

            stateStack.pop();

            if (canvasStack.size() == 0)
            {
                while (pendingStates.size() != 0)
                {
                    StateNode item = pendingStates.poll();
                    // Skip empty nodes without link info
                    if (item.getChildCount() <= 0 && item.getLinkInfo().equals(ApsRenderer.DEFAULT_LINK_INFO))
                        continue;
                    page.addChild((ApsNode) item);
                }
            }
        }

        @Override
        public void visitGlyphs(Glyphs glyphs)
        {
            currentCollector().addChild(glyphs);
        }

        @Override
        public void visitPathEnd(AnnotationNode path)
        {
            currentCollector().addChild((ApsNode) path);
        }

        @Override
        public void visitImage(ImageSource image)
        {
            currentCollector().addChild(image);
        }

        @Override
        public void visitBookmark(Bookmark bookmark)
        {
            currentCollector().addChild(bookmark);
        }

        @Override
        public void visitOutlineItem(OutlineItem outlineItem)
        {
            currentCollector().addChild(outlineItem);
        }

        @Override
        public void visitFormFieldText(TextFormField field)
        {
            currentCollector().addChild(field);
        }

        @Override
        public void visitFormFieldCheckbox(CheckBoxField field)
        {
            currentCollector().addChild(field);
        }

        @Override
        public void visitFormComboBox(ComboBoxField field)
        {
            currentCollector().addChild(field);
        }

        @Override
        public void visitFormFieldRadioButton(RadioButtonField field)
        {
            currentCollector().addChild(field);
        }

        @Override
        public void visitFormFieldButton(ButtonField field)
        {
            currentCollector().addChild(field);
        }

        @Override
        public boolean visitGroup(GroupNode group)
        {
            currentCollector().addChild((ApsNode) group);
            return true;
        }
    }

    /**
     * A page child paired with its original position, which breaks ties when sorting, and with the
     * subtree built by buildTree.
     */
    public static class NodeEntry
    {
        private ApsNode node;
        private int index;
        private GenericList<NodeEntry> children = new GenericList<NodeEntry>();

        public GenericList<NodeEntry> getChildren()
        {
            return children;
        }

        public void setChildren(GenericList<NodeEntry> value)
        {
            children = value;
        }

        public int getIndex()
        {
            return index;
        }

        public NodeEntry(ApsNode node, int index)
        {
            this.node = node;
            this.index = index;
        }

        public ApsNode getNode()
        {
            return node;
        }
    }

    /**
     * Orders two entries by the link-info number of their states, truncated to int, when both are
     * StateNodes; otherwise, and on equal numbers, by their original index, so equal keys keep
     * page order.
     */
    public static class EntryDepthComparator implements Comparator
    {
        public int compareEntries(NodeEntry left, NodeEntry right)
        {
            StateNode leftState = TypeHelper.safeCast(left.getNode(), StateNode.class);
            StateNode rightState = TypeHelper.safeCast(right.getNode(), StateNode.class);
            int left2 = leftState != null && rightState != null ? TypeHelper.toInt(Double.valueOf(leftState.getLinkInfo().getNumber()), 14) : left.getIndex();
            int right2 = leftState != null && rightState != null ? TypeHelper.toInt(Double.valueOf(rightState.getLinkInfo().getNumber()), 14) : right.getIndex();

            if (left2 == right2)
            {
                left2 = left.getIndex();
                right2 = right.getIndex();
            }

            return IntParser.compare(left2, right2);
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareEntries((NodeEntry) a, (NodeEntry) b);
        }
    }

    /**
     * Orders link areas by containment: disjoint or partly overlapping rectangles compare equal.
     */
    private static class ApsNodeComparator implements Comparator
    {
        public int compareAreas(LinkArea a, LinkArea b)
        {
            RectangleF2 r = RectangleF2.intersect(a.getRect().copy(), b.getRect().copy()).copy();
            if (r.isEmpty())
                return 0;

            // an area lying completely inside another one comes later
            if (RectangleF2.areEqual(r, a.getRect()))
                return 1;
            if (RectangleF2.areEqual(r, b.getRect()))
                return -1;

            return 0;
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareAreas((LinkArea) a, (LinkArea) b);
        }
    }

    /**
     * Graphics state node: carries the colors set by updateColor, the link info moved onto it by
     * pushState, and the depth used by reorderPage. Both colors start empty, which fillRect treats
     * as no brush and no pen.
     */
    public static class StateNode extends RenderNodeList
    {
        private Color2 fillColor = Color2.EMPTY.copy();
        private Color2 strokeColor = Color2.EMPTY.copy();
        private LinkInfo linkInfo;
        private int depth;

        public LinkInfo getLinkInfo()
        {
            return linkInfo;
        }

        public void setLinkInfo(LinkInfo value)
        {
            linkInfo = value;
        }

        public int getDepth()
        {
            return depth;
        }

        public void setDepth(int value)
        {
            depth = value;
        }

        public Color2 getFillColor()
        {
            return fillColor;
        }

        /**
         * Copies the value into this state's own color object instead of keeping the caller's
         * instance.
         */
        public void setFillColor(Color2 value)
        {
            value.copyTo(this.fillColor);
        }

        public Color2 getStrokeColor()
        {
            return strokeColor;
        }

        public void setStrokeColor(Color2 value)
        {
            value.copyTo(this.strokeColor);
        }
    }
}
