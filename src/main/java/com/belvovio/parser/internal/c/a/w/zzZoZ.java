/*
 * Renders shapes and group shapes into zzXDa drawing trees. The static entry point first lets the
 * document's layout run for the root group. It then builds a renderer that walks down from the
 * root group. Groups go through zzY5k, which derives each child's transform and recurses. Single
 * shapes go through zzv8, which builds a per-shape zzWu5 state in zzVZu, fills it with primitives,
 * then sorts them into strokes, images, shadow or 3D output and a fill outline. Every shape
 * visited, skipped ones included, is registered through the inherited zzX54(ShapeBase, zzZJy), and
 * the caller's result is then read back with zzY5k(parent, false).
 */
package com.belvovio.parser.internal.c.a.w;

import com.belvovio.parser.internal.chart.render.internal.zz1t;
import com.belvovio.parser.internal.chart.render.internal.zzCt;
import com.belvovio.parser.internal.chart.render.internal.zzQL;
import com.belvovio.parser.internal.chart.render.internal.zzW6k;
import com.belvovio.parser.internal.chart.render.internal.zzWYl;
import com.belvovio.parser.internal.chart.render.internal.zzWZm;
import com.belvovio.parser.internal.chart.render.internal.zzWdy;
import com.belvovio.parser.internal.chart.render.internal.zzWow;
import com.belvovio.parser.internal.chart.render.internal.zzWtd;
import com.belvovio.parser.internal.chart.render.internal.zzX5x;
import com.belvovio.parser.internal.chart.render.internal.zzX8o;
import com.belvovio.parser.internal.chart.render.internal.zzXDa;
import com.belvovio.parser.internal.chart.render.internal.zzXFk;
import com.belvovio.parser.internal.chart.render.internal.zzXx4;
import com.belvovio.parser.internal.chart.render.internal.zzY6J;
import com.belvovio.parser.internal.chart.render.internal.zzYAo;
import com.belvovio.parser.internal.chart.render.internal.zzYMP;
import com.belvovio.parser.internal.chart.render.internal.zzYSW;
import com.belvovio.parser.internal.chart.render.internal.zzYlN;
import com.belvovio.parser.internal.chart.render.internal.zzYr4;
import com.belvovio.parser.internal.chart.render.internal.zzYrP;
import com.belvovio.parser.internal.chart.render.internal.zzYsl;
import com.belvovio.parser.internal.chart.render.internal.zzYvB;
import com.belvovio.parser.internal.chart.render.internal.zzZ08;
import com.belvovio.parser.internal.chart.render.internal.zzZOg;
import com.belvovio.parser.internal.chart.render.internal.zzZVX;
import com.belvovio.parser.internal.chart.render.internal.zzZwF;
import com.belvovio.parser.internal.chart.render.internal.zzrD;
import com.belvovio.parser.internal.chart.render.internal.zzrS;
import com.belvovio.parser.internal.c.a.w.ref.RefInt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Holds rendering state between calls. zzVZu is replaced at the start of each single shape in
 * zzX54(node, psa), so helpers reading it always work on the shape most recently set up.
 */
final class zzZoZ extends zzWG4 {
    /**
     * Lazily created by zzgR and reused for every bounds computation this renderer makes.
     */
    private zz1t zzXjU;
    private zzWu5 zzVZu;
    /**
     * The node the caller asked for. During the walk, the node whose shape matches it is swapped
     * for this instance, so flags set while rendering land on the caller's object.
     */
    private zzW39 zzY6N;
    /**
     * Passed to each new zzWu5 through zzWnq in zzX54(node, psa).
     */
    private boolean zzZ5S;
    /**
     * May be null; the static entry point passes null.
     */
    private zzWiO zzZqG;

    zzZoZ(zzWiO options, IWarningCallback callback, Map<ShapeBase, zzZJy> renderedShapes) {
        super(callback, renderedShapes);
        this.zzZqG = options;
    }

    /**
     * Renders the given node with keeplocation true, after running the document's layout for the
     * root group when the document supplies one. It passes null options, so the shadow and glow
     * resizing in zzX54(node, psa) is skipped.
     */
    static zzXDa zzX54(zzW39 parent) throws Exception {
        ShapeBase grpShp = parent.zzY8v();
        Document document = grpShp.zzWzc();
        ShapeBase rootGroup = grpShp.zzX22();
        zz9D layout;
        if ((layout = document.zzYEE(rootGroup.zzXZm())) != null) {
            // The document setting is forced to true only for the layout call and then put back,
            // so the caller sees its earlier value unchanged.
            boolean cache = document.zzWRa().zzWq0();
            document.zzWRa().zzWEt(true);
            layout.zzW95(rootGroup);
            document.zzWRa().zzWEt(cache);
        }
        zzZoZ renderer = new zzZoZ(null, document.getWarningCallback(), document.zzWj0());
        return renderer.zzX54(parent, true);
    }

    /**
     * Stores the requested node, renders the whole tree from its root group, then returns the
     * result registered for the requested shape.
     */
    final zzXDa zzX54(zzW39 parent, boolean keeplocation) throws Exception {
        ShapeBase shape = parent.zzY8v();
        zzY6N = parent;
        zzXDa result;
        // A non-null result from the inherited lookup is returned without rendering again.
        if ((result = zzY5k(parent, false)) != null) {
            return result;
        }
        ShapeBase rootGroup = shape.zzX22();
        try {
            // Rendering starts at the root group, not at the requested shape, so every ancestor's
            // transform is applied before the requested shape is reached.
            zzX54(rootGroup != shape ? new zzW39(rootGroup) : parent, new zzZj6(), false);
        } catch (Exception ex) {
            // Any exception during rendering becomes a warning, when a callback exists, and an
            // empty drawing is returned instead of a propagated error.
            if (zzZvF != null) {
                {
                    WarningInfo warning = new WarningInfo(16777216, 4,
                            com.belvovio.parser.internal.c.a.w.internal.zz0D.zzY5k("Shape rendering failed with exception:'{0}'",
                                    ex.getMessage()));
                    zzZvF.warning(warning);
                }
            }
            return new zzXDa();
        }
        // The walk registers results per shape, so the requested shape's drawing is fetched again
        // after it.
        result = zzY5k(parent, false);
        // With keeplocation false, the inherited zzXwy is run on the root group after the result
        // is taken.
        if (!keeplocation) {
            zzXwy(rootGroup);
        }
        return result;
    }

    /**
     * Routes one node. Skipped shapes are registered with an empty group, group shapes (type -1)
     * go to zzY5k, and all other shapes go to zzv8.
     */
    private zzXDa zzX54(zzW39 node, zzZj6 psa, boolean renderSubElements) throws Exception {
        if (zz4v(node.zzY8v())) {
            zzXDa group = new zzXDa();
            zzX54(node.zzY8v(), new zzZJy(group));
            return group;
        }
        // Identity comparison on the shape, so the stored caller node replaces the fresh wrapper
        // built during the walk.
        if (node.zzY8v() == zzY6N.zzY8v()) {
            node = zzY6N;
        }
        zzXDa result = (node.zzY8v().getShapeType() == -1)
                ? zzY5k(node, psa, renderSubElements)
                : zzv8(node, psa, renderSubElements);
        return result;
    }

    /**
     * Decides whether a shape is skipped. Hidden shapes are always skipped. Otherwise a shape is
     * skipped only when both width and height pass zzWZm.zzXGH, and then only if it is a group or
     * a Shape whose text box is not set to fit its text with wrap mode 2.
     */
    private static boolean zz4v(ShapeBase shape) {
        boolean result;
        if (shape.zzVVk().getHidden()) {
            return true;
        }
        result = (zzWZm.zzXGH(shape.getWidth()) && zzWZm.zzXGH(shape.getHeight()));
        if (!result) {
            return false;
        }
        if (shape.isGroup()) {
            return true;
        }
        if (shape.zzZWM()) {
            Shape as = zzW6k.zzX54(shape, Shape.class);
            // A shape that passes zzZWM but does not cast to Shape is rendered, not skipped.
            if (as == null) {
                return false;
            }
            return !(as.getTextBox().getFitShapeToText() && as.getTextBox().getTextBoxWrapMode() == 2);
        }
        return false;
    }

    /**
     * Renders a group. It works out the group size and child scale, renders each child with its
     * own zzZj6, joins the children's outlines, and registers the result.
     */
    private zzXDa zzY5k(zzW39 node, zzZj6 psa, boolean renderSubElements) throws Exception {
        GroupShape shape = (GroupShape) node.zzY8v();
        // Packed sizes keep the horizontal value as float bits in the low 32 bits.
        long groupSize;
        // The node's own size is used unless zzYr4.zz1t rejects it, in which case the shape's zzI6
        // size is taken.
        groupSize = (zzYr4.zz1t(node.zzXKC())) ? shape.zzI6() : node.zzXKC();
        // When either dimension passes zzWZm.zz6I, each dimension is raised to at least 1. For
        // example, 0.5 by 40 becomes 1 by 40.
        if (zzWZm.zz6I(Float.intBitsToFloat((int) groupSize)) || zzWZm.zz6I(zzYr4.zzXky(groupSize))) {
            groupSize = zzYr4.zzWIM(Math.max(Float.intBitsToFloat((int) groupSize), 1.0f),
                    Math.max(zzYr4.zzXky(groupSize), 1.0f));
        }
        // Child placement starts from the group's transform composed with the parent's transform
        // from psa.
        zzYlN start = zzYuO.zzX54(shape, groupSize, false);
        start.zzX54(psa.zzXva(), 1);
        zzYlN end = zzYuO.zzX54(shape, groupSize, true);
        end.zzX54(psa.zzXva(), 1);
        long coordSize;
        coordSize = zzYuO.zzX54(shape, psa.zzVVL(), psa.zzX6s());
        float startX = Float.intBitsToFloat((int) coordSize);
        float startY = zzYr4.zzXky(coordSize);
        // Scale maps child coordinates to group size. With a group width of 200, a coordinate
        // width of 1000 (low int of zzlk) and startX 1, scaleX is 0.2.
        float scaleX = Float.intBitsToFloat((int) groupSize) / (int) shape.zzlk() * startX;
        float scaleY = zzYr4.zzXky(groupSize) / (int) (shape.zzlk() >>> 32) * startY;
        // Rotation accumulates down the tree, so a child of a 30 degree group inside a 15 degree
        // group receives 45.
        float rotation = (float) (shape.getRotation() + psa.zzZZw());
        // A filled group forces its children to produce outlines, because the joined tree is
        // needed for the group's own fill.
        boolean isFilled = node.zzCq();
        renderSubElements |= isFilled;
        zzWty jointTree = new zzWty();
        zzXDa drawing = new zzXDa();
        // When the group has its own filled path, children are rendered without sub-element
        // outlines, because that path becomes the group outline.
        long[] polygons = zzX54(shape, groupSize, isFilled, rotation);
        for (ShapeBase item : (NodeCollection<ShapeBase>) shape.getChildNodes(0, false)) {
            zzW39 info = new zzW39(item);
            zzXDa group = zzX54(info, new zzZj6(start, scaleX, scaleY, rotation),
                    polygons == null && renderSubElements);
            // The flag carries over only when the group has exactly one child. The stroke data on
            // the next lines is then copied up from that child.
            node.zzWVB(info.zzZEz() && shape.getCount() == 1);
            if (node.zzZEz()) {
                node.zzWSU(info.zzXzv());
                node.zzZFR(info.zzZ8x());
            }
            zzXDa current = zzY5k(info, false);
            zzD0 tree;
            // Each child outline is moved by its drawing's transform before joining, so all
            // outlines share the group's coordinate space.
            if ((tree = info.zzXNs()) != null && renderSubElements) {
                tree.zzXfA(current.zzYUT());
                jointTree.zzYFZ(tree);
            }
            drawing.zzv8(group);
        }
        zzZJy renderingInfo;
        renderingInfo = zzYji.zzX54(drawing, node);
        // Outline choice: the group's own path first, then the joined child outlines if
        // sub-elements were rendered, otherwise none.
        renderingInfo.zzv8((polygons != null) ? new zzD0(polygons) :
                (renderSubElements) ? zzWjW.zzv8(jointTree) : null);
        zzX54(node.zzY8v(), renderingInfo);
        return drawing;
    }

    /**
     * Returns null when the group is not filled or has no path.
     */
    private static long[] zzX54(GroupShape shape, long groupSize, boolean isFilled, float rotation) {
        long[] coordsNested;
        coordsNested = (isFilled) ? shape.zzy0() : null;
        if (coordsNested != null) {
            // Scales path coordinates from the 21600-unit space to the group size, then rotates around the center.
            zzYlN transform = new zzYlN();
            // For a 200 by 100 group, the scale factors are 200/21600 and 100/21600, and the
            // rotation centre is (100, 50).
            transform.zzX54(Float.intBitsToFloat((int) groupSize) / 21600.0f, zzYr4.zzXky(groupSize) / 21600.0f, 1);
            transform.zzX54(rotation,
                    zzXFk.zzWIM(Float.intBitsToFloat((int) groupSize) / 2.0f, zzYr4.zzXky(groupSize) / 2.0f), 1);
            transform.zzXWz(coordsNested);
        }
        return coordsNested;
    }

    /**
     * Renders one non-group shape. It sets stroke data on the node, builds the shared state,
     * produces primitives, positions them, and registers the drawing with its fill outline.
     */
    private zzXDa zzv8(zzW39 node, zzZj6 psa, boolean renderFill) throws Exception {
        Shape shape = (Shape) node.zzY8v();
        // Stroke width and state are recorded on the node before the state is built, so parents
        // can read them afterwards.
        if (shape.getStroked()) {
            node.zzWVB(shape.getStroked());
            node.zzZFR(shape.getStroke().zzXUt());
            node.zzWSU((float) node.zzVZw());
        }
        zzXf6(shape);
        // This must run before any step that reads zzVZu, since it creates that state.
        zzX54(node, psa);
        // For shapes zzWjW.zzXFk accepts, a frame is drawn from either the stroke (zzXWX) or the
        // image borders (zzWu9), and zzWdb adds the background rectangle.
        if (zzWjW.zzXfA(shape)) {
            if (shape.getStroked()) {
                zzXWX();
            } else {
                zzWu9();
            }
            zzWdb(shape);
        } else {
            zzVZh[] blocks;
            // With no blocks, an empty drawing is registered, and the return value comes from the
            // rendering info rather than from a new drawing.
            if ((blocks = zzVZu.zzXB5().zzWvq()) == null) {
                zzZJy renderingInfo = zzYji.zzX54(new zzXDa(), node);
                zzX54(node.zzY8v(), renderingInfo);
                return renderingInfo.zzYrp();
            }
            // The path index is carried through a RefInt so each block continues numbering from
            // where the previous block stopped.
            if (zzVZu.zzXB5().zzYq3() != null && zzVZu.zzXB5().zzYq3().length > 0) {
                int pathIndex = 0;
                zzJp player = new zzJp(zzVZu);
                for (int i = 0; i < blocks.length; i++) {
                    zzVZh block = blocks[i];
                    RefInt pathIndexObj = new RefInt(pathIndex);
                    player.zzX54(block, pathIndexObj);
                    pathIndex = pathIndexObj.get();
                }
            }
        }
        zzXDa drawing;
        drawing = new zzXDa();
        // A pure translation by the offset packed in zzYu9().zzX88(): x in the low 32 bits, y read
        // through zzXFk.zzYJZ.
        drawing.zzv8(new zzYlN(1.0f, 0.0f, 0.0f, 1.0f, Float.intBitsToFloat((int) zzVZu.zzYu9().zzX88()),
                zzXFk.zzYJZ(zzVZu.zzYu9().zzX88())));
        if (zzVZu.getShape().isWordArt()) {
            // Word art passes the state through zzY7h, which replaces the state's drawing; the
            // drawing built here is returned as is.
            drawing = zzZSb(drawing);
        }
        // For filled shapes, the state's drawing is replaced by the version zzZxz returns for this
        // shape type.
        if (shape.getFilled()) {
            zzZxz effects = new zzZxz(zzVZu.getWarningCallback());
            zzVZu.zzTq(effects.zzY5k(zzVZu.zzYrp(), shape.getShapeType()));
        }
        zzD0 fill = zzX54(node, psa, drawing, renderFill);
        zzZJy renderingInfo;
        renderingInfo = zzYji.zzX54(drawing, node);
        renderingInfo.zzv8(fill);
        zzX54(node.zzY8v(), renderingInfo);
        return drawing;
    }

    /**
     * Builds the zzWu5 state for a shape from its computed bounds. When effects apply, it rebuilds
     * the state with bounds enlarged for shadow or glow.
     */
    private void zzX54(zzW39 node, zzZj6 psa) throws Exception {
        Shape shape = (Shape) node.zzY8v();
        long bounds = zzX54(node, shape);
        node.zzZl1(bounds);
        zzVZu = new zzWu5(node, psa, zzZvF);
        // Effects are considered only for shapes whose rotation passes zzWZm.zzXGH, or for
        // top-level shapes.
        boolean transform = zzWZm.zzXGH(shape.getRotation()) || shape.isTopLevel();
        // Needs options (absent on the static path) that do not report zzXoX. The resized bounds
        // use the first state, so that state is built before this check.
        if (transform && shape.zzXZm() && zzZqG != null && !zzZqG.zzXoX()) {
            boolean shadow = zzeE.zzY5k(shape, zzZqG);
            boolean glow = zzeE.zzX54(shape, zzZqG);
            if (glow || shadow) {
                node.zzZl1(zzX54(node, shape, shadow, glow));
                zzVZu = new zzWu5(node, psa, zzZvF);
            }
        }
        zzVZu.zzWnq(zzZ5S);
    }

    /**
     * The effect-enlarged size is taken for width when shadow is set and for height when glow is
     * set. The other dimension keeps the shape's own zzI6 size.
     */
    private long zzX54(zzW39 node, Shape shape, boolean shadow, boolean glow) throws Exception {
        long size = zzYuO.zzZmG(shape, zzeE.zzY5k(zzZqG, zzVZu));
        // Swap the axes when the shape is turned sideways.
        if (!zzWjW.zzpp(shape) ^ zzYuO.zzWwG((float) shape.getRotation())) {
            {
                boolean tmp = shadow;
                shadow = glow;
                glow = tmp;
            }
        }
        // After any swap, shadow picks the width source and glow picks the height source.
        long computedSize = zzYr4.zzWIM(
                (shadow) ? Float.intBitsToFloat((int) size) : Float.intBitsToFloat((int) node.zzY8v().zzI6()),
                (glow) ? zzYr4.zzXky(size) : zzYr4.zzXky(node.zzY8v().zzI6()));
        return computedSize;
    }

    /**
     * Bounds come from the zzWD7 setting when it is on. A positive zzXLx is taken as a percentage
     * of node.zzOP(), so 50 with zzOP 300 gives width 150 at the shape's height. Otherwise the
     * shape's width and height are used when on, and node.zzXKC() when off.
     */
    private static long zzX54(zzW39 node, Shape shape) {
        return (shape.zzVVk().zzWD7().getOn() && shape.zzVVk().zzWD7().zzXLx() > 0.0)
                ? zzYr4.zzWIM(
                (float) shape.zzVVk().zzWD7().zzXLx() *
                        0.01f *
                        node.zzOP(),
                (float) shape.getHeight())
                : (shape.zzVVk().zzWD7().getOn())
                ? zzYr4.zzWIM((float) shape.getWidth(),
                (float) shape.getHeight())
                : node.zzXKC();
    }

    private zzXDa zzZSb(zzXDa drawing) throws Exception {
        zzXDa effects = zzY7h.zzZmG(zzVZu);
        zzVZu.zzTq(effects);
        return drawing;
    }

    /**
     * Applies the zzlc processing whenever zzZyN is not 2. The drawing's transform is detached
     * first, so only untransformed content goes through zzZET, and then it is put back on top of
     * the processed result.
     */
    private static void zzX54(Shape shape, zzXDa drawing) throws Exception {
        if (shape.zzZyN() != 2) {
            zzlc mcf = zzWjW
                    .zzX54(zzWjW.zznC(shape),
                            shape.zzZyN());
            zzYlN pa = drawing.zzYUT().zzX6R();
            drawing.zzv8((zzYlN) null);
            zzXDa that = mcf.zzZET(drawing);
            drawing.clear();
            drawing.zzv8(pa);
            drawing.zzv8(that);
        }
    }

    /**
     * Flattens a drawing into primitives for the current state's shape.
     */
    private Collection<zzY6J> zzZWp(zzXDa that) throws Exception {
        zzWhB extractor = new zzWhB(zzVZu.getShape());
        return extractor.zzX54(that, true);
    }

    /**
     * Warns about effects that render only in part. The 3D warning is limited to zzZyN 2, the case
     * where zzX54(Shape, zzXDa) does no processing.
     */
    private void zzXf6(Shape shape) {
        if (zzZvF == null) {
            return;
        }
        if (shape.getShadowEnabled()) {
            WarningInfo shadows = new WarningInfo(65536, 4,
                    "Shape shadow effects are not supported in full");
            zzZvF.warning(shadows);
        }
        if (shape.getExtrusionEnabled()) {
            if (shape.zzZyN() == 2) {
                WarningInfo shadows = new WarningInfo(65536, 4,
                        "Shape 3D effects are not supported in full");
                zzZvF.warning(shadows);
            }
        }
    }

    /**
     * Produces the content of a shape's drawing and returns its fill outline. The outline is the
     * shape's own path when it has one, otherwise a zzZJn outline built while content is added.
     */
    private zzD0 zzX54(zzW39 node, zzZj6 psa, zzXDa drawingGroup,
                       boolean renderFill) throws Exception {
        Shape shape = (Shape) node.zzY8v();
        zzZJn fill = null;
        long[] coordsNested = zzXGH(shape);
        // A fill outline builder exists only when the shape has no own path and a fill outline is
        // wanted by the caller or the node.
        if (coordsNested == null && (renderFill || node.zzCq())) {
            fill = new zzZJn(zzZvF);
        }
        if (zzVZu.zzYrp() != null) {
            {
                if (shape.zzVVk().zzWD7().getOn()) {
                    // With zzWD7 on, content goes into a nested group shifted by the text rotation
                    // mode.
                    drawingGroup = zzX54(node, shape, drawingGroup);
                }
                zzX54(shape, fill, psa, drawingGroup);
            }
        }
        zzVZu.zzVS7();
        // zzVS7 runs first, then a grid drawing from zzeE, if any, is clipped into the fill
        // outline and appended.
        zzXDa grid = zzeE.zzX54(zzZqG, zzVZu);
        if (grid != null) {
            {
                zzX54(zzVZu, fill, grid, zzeE.zzX54(zzVZu));
                drawingGroup.zzv8(grid);
            }
        }
        // A hyperlink area covering the state's zzXWa size at the origin is added only when the
        // parent node has type 17 and zzZ08 accepts the link.
        if (shape.getParentNode() != null &&
                shape.getParentNode().getNodeType() == 17 &&
                zzZ08.zzYWI(shape.getHRef())) {
            zzrD rect = new zzrD(0L, zzVZu.zzXB5().zzXWa());
            drawingGroup.zzX54(new zzYsl(rect, shape.getHRef(), shape.getTarget(),
                    shape.getScreenTip()));
        }
        return zzX54(node, coordsNested, fill);
    }

    /**
     * Gives the fill outline the grid's bounds, widened if needed to the right border minus both
     * insets, unless the outline reports zzVXu.
     */
    private void zzX54(zzWu5 state, zzZJn fill, zzXDa grid,
                       zz0D attributes) throws Exception {
        if (fill != null) {
            {
                if (!fill.zzVXu()) {
                    zzrD bounds = zzgR().zzX54((zzYSW) grid);
                    long borderRight = state.zzXB5().zzWvL();
                    // With a right border of 300 and insets of 10 and 5, clippingRight is 285, so
                    // a grid 200 wide is widened to 285.
                    float clippingRight = Float.intBitsToFloat((int) borderRight) - attributes.zzZEL() - attributes.zzW7();
                    if (bounds.zzZ22() < clippingRight) {
                        bounds = new zzrD(bounds.zzY3K(), bounds.zzXsM(), clippingRight,
                                bounds.zzFb());
                    }
                    fill.zzXRE(bounds);
                }
            }
        }
    }

    /**
     * Appends a new group, applies the text rotation offset to it, and returns it, so later
     * content and the offset stay inside that group.
     */
    private static zzXDa zzX54(zzW39 node, Shape shape,
                               zzXDa drawingGroup) {
        zzXDa jointGroup = new zzXDa();
        drawingGroup.zzv8(jointGroup);
        drawingGroup = jointGroup;
        zzX54(shape.zzVVk().zzWD7().zzZ5m(),
                Float.intBitsToFloat((int) node.zzXKC()), node.zzOP(), drawingGroup);
        return drawingGroup;
    }

    /**
     * Collects and merges the stroke paths and the image group, then picks one output route.
     * Extrusion takes precedence over shadow, which takes precedence over the plain route.
     */
    private void zzX54(Shape shape, zzZJn fill,
                       zzZj6 psa, zzXDa drawingGroup) throws Exception {
        Collection<zzrS> strokes = zzW3H(shape);
        ArrayList mergedStrokes = new ArrayList<>();
        for (zzrS stroke : strokes) {
            ArrayList pathSet;
            if ((pathSet = stroke.zzXRE()) != null) {
                zzWdy.zzX54(mergedStrokes, pathSet);
            }
        }
        zzXDa imageGroup = zzX54(shape, psa, fill);
        if (shape.getExtrusionEnabled()) {
            zzX54(shape, drawingGroup, mergedStrokes);
        } else if (shape.getShadowEnabled()) {
            zzX54(shape, drawingGroup, mergedStrokes, imageGroup);
        } else {
            zzX54(fill, drawingGroup, mergedStrokes, imageGroup);
        }
    }

    /**
     * 3D route: all strokes are added, then the whole group goes through zzX54(Shape, zzXDa).
     */
    private static void zzX54(Shape shape, zzXDa drawingGroup,
                              Collection<zzY6J> strokes) throws Exception {
        drawingGroup.zzX54(strokes);
        zzX54(shape, drawingGroup);
    }

    /**
     * Shadow route: strokes are rescaled by the text-fit transform and appended. The extracted
     * content is inserted at index 0, and the image primitives are then inserted ahead of it.
     */
    private void zzX54(Shape shape, zzXDa drawingGroup,
                       ArrayList<zzY6J> mergedStrokes, zzXDa imageGroup) throws Exception {
        zzXDa textGroup;
        // The fit transform is computed from the strokes only when there are any; an empty list
        // leaves zzYu9 untouched.
        if (mergedStrokes.size() != 0) {
            textGroup = new zzXDa();
            textGroup.zzX54(mergedStrokes);
            zzVZu.zzYu9().zzWKu(zzX54(textGroup, shape));
        }
        for (zzY6J stroke : mergedStrokes) {
            {
                if (zzVZu.zzYu9().zzXzD() != null) {
                    stroke.zzX54(zzVZu.zzYu9().zzXzD());
                }
                drawingGroup.zzv8(stroke);
            }
        }
        // Primitives extracted from the group, plus the result of zzW0U on its transform when one
        // exists, are gathered and inserted at the front.
        zzXDa captured = new zzXDa();
        for (zzY6J cq : zzZWp(drawingGroup)) {
            captured.zzv8(cq);
        }
        if (drawingGroup.zzYUT() != null) {
            captured.zzv8(drawingGroup.zzYUT().zzW0U());
        }
        drawingGroup.zzX54(0, captured);
        if (imageGroup != null) {
            drawingGroup.zzv8(imageGroup);
            int index = 0;
            // Image primitives are inserted at indices 0, 1, 2…, keeping their order while placing
            // them before everything else.
            for (zzY6J stroke : zzZWp(imageGroup)) {
                drawingGroup.zzX54(index, stroke);
                index++;
            }
        }
    }

    /**
     * Plain route. Order of addition: primitives with zzXBT, then the image group, then primitives
     * with zzW9z.
     */
    private void zzX54(zzZJn fill, zzXDa drawingGroup,
                       ArrayList<zzY6J> mergedStrokes, zzXDa imageGroup) throws Exception {
        zzZDP builder = new zzZDP();
        zzX54(drawingGroup, mergedStrokes, builder, fill);
        if (imageGroup != null) {
            drawingGroup.zzv8(imageGroup);
        }
        zzY5k(drawingGroup, mergedStrokes, builder, fill);
    }

    /**
     * Builds a transform that shrinks text so primitives overhanging the group bounds fit back
     * inside. Each axis is enabled by a nonzero direct attribute, 1984 horizontal and 1985
     * vertical, and the vertical axis also needs zzW0n false.
     */
    private zzYlN zzX54(zzXDa textGroup, Shape shape) throws Exception {
        zzYlN m = new zzYlN();
        zzrD bounds = zzgR().zzX54((zzYSW) textGroup);
        ArrayList primitives = new ArrayList();
        zzWdy.zzX54(primitives, zzZWp(textGroup));
        zzWdy.zzX54(primitives, zzZWp(textGroup));
        float minX = bounds.zzW7();
        float minY = bounds.zz6I();
        float maxX = bounds.zzZEL();
        float maxY = bounds.zzWpL();
        // The min and max grow to cover every primitive; the diff values below are how far they
        // reach past the group bounds on each side.
        for (zzY6J prim : (ArrayList<zzY6J>) primitives) {
            {
                zzrD primBounds;
                primBounds = zzgR().zzX54((zzYSW) prim);
                minX = Math.min(primBounds.zzW7(), minX);
                minY = Math.min(primBounds.zz6I(), minY);
                maxX = Math.max(primBounds.zzZEL(), maxX);
                maxY = Math.max(primBounds.zzWpL(), maxY);
            }
        }
        float diffMinX = bounds.zzW7() - minX;
        float diffMinY = bounds.zz6I() - minY;
        float diffMaxX = maxX - bounds.zzZEL();
        float diffMaxY = maxY - bounds.zzWpL();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float shiftX = 0.0f;
        float shiftY = 0.0f;
        // For a width of 100 with overhangs of 5 left and 15 right, shiftX is 20 and scaleX is 1 −
        // 20/100 = 0.8.
        if (shape.getDirectShapeAttr(1984) != null && ((Integer) shape.getDirectShapeAttr(1984)).intValue() != 0) {
            shiftX = (diffMinX + diffMaxX);
            scaleX = (1.0f - (diffMinX + diffMaxX) / bounds.zzZ22());
        }
        if (!shape.zzW0n() && shape.getDirectShapeAttr(1985) != null
                && ((Integer) shape.getDirectShapeAttr(1985)).intValue() != 0) {
            shiftY = (diffMinY + diffMaxY);
            scaleY = (1.0f - (diffMinY + diffMaxY) / bounds.zzFb());
        }
        // Same example: centerX = 50 − 50 × (15 − 5)/20 = 25, so scaling pivots nearer the side
        // with less overhang.
        float centerX = zzZGo(shiftX, bounds.zzZ22(), diffMaxX, diffMinX);
        float centerY = zzZGo(shiftY, bounds.zzFb(), diffMaxY, diffMinY);
        // Translating by −centre, scaling, then translating back scales about the centre point.
        m.zzY5k(-centerX, -centerY, 1);
        m.zzX54(scaleX, scaleY, 1);
        m.zzY5k(centerX, centerY, 1);
        return m;
    }

    /**
     * Returns the midpoint when delta passes zzWZm.zz6I, which also keeps the division below from
     * running on that value.
     */
    private static float zzZGo(float delta, float size, float right,
                               float left) {
        return (zzWZm.zz6I(delta))
                ? size / 2.0f
                : (size / 2.0f - (size / 2.0f) * ((right - left) / delta));
    }

    /**
     * Gathers stroke candidates from the state's primitives that have zzW9z or zzXBT, filtered
     * through a zzYrP built from the stroke and effect settings.
     */
    private Collection<zzrS> zzW3H(Shape shape) throws Exception {
        zzYrP pathChecker = new zzYrP(
                zzVZu.getShape().getStroke().zzZ3o(),
                shape.getExtrusionEnabled(),
                shape.getShadowEnabled(),
                shape.getExtrusionEnabled() && shape.zzZyN() == 0);
        ArrayList strokes = new ArrayList<>();
        for (int j = 0; j < zzVZu.zzYrp().getCount(); j++) {
            zzY6J prim = zzW6k.zzX54(zzVZu.zzYrp().zzY5k(j), zzY6J.class);
            if (prim != null && (prim.zzW9z() != null || prim.zzXBT() != null)) {
                zzCt gr = zzW6k.zzX54(prim.zzXBT(), zzCt.class);
                if (gr != null) {
                    // When the primitive's zzXBT is a zzCt, it is given the primitive's bounds,
                    // except when rotation passes zzWZm.zzXGH or the shape is zzWkc, word art or
                    // an image.
                    boolean cb = zzWZm.zzXGH(zzVZu.getShape().getRotation()) ||
                            zzVZu.getShape().zzWkc() ||
                            zzVZu.getShape().isWordArt() ||
                            zzVZu.getShape().isImage();
                    if (!cb) {
                        gr.zzYZT(zzgR().zzX54((zzYSW) prim));
                    }
                }
                zzWdy.zzX54(strokes, zzW6k.zzX54(prim, pathChecker));
            }
        }
        return strokes;
    }

    /**
     * Returns the shape's own path mapped through zzYu9 with the inset offset, or null when there
     * is no path or it reduces to one point that passes zzXFk.zz1t.
     */
    private long[] zzXGH(Shape shape) {
        long[] coordsNested = null;
        if (shape.zzy0() != null) {
            coordsNested = shape.zzy0();
            zzVZu.zzYu9().zzX54(coordsNested, zzWjW.zzZmG(
                    coordsNested, shape.zzXNB(), shape.zzYhp()), false);
            if (coordsNested.length == 1 && zzXFk.zz1t(coordsNested[0])) {
                return null;
            }
        }
        return coordsNested;
    }

    private static void zzX54(int textRotationMode, float lineWidth, float shapeWidth,
                              zzXDa e) {
        // A transform is created if missing, so the shift always has something to act on.
        if (e.zzYUT() == null) {
            e.zzv8(new zzYlN());
        }
        switch (textRotationMode) {
            case 1: {
                e.zzYUT().zzY5k((shapeWidth - lineWidth) * 0.5f, 0.0f, 1);
                break;
            }
            case 2: {
                e.zzYUT().zzY5k(shapeWidth - lineWidth, 0.0f, 1);
                break;
            }
        }
    }

    /**
     * Appends each primitive that has zzXBT as built by zzZDP, and feeds it to the fill outline
     * when one exists.
     */
    private void zzX54(zzXDa drawingGroup, ArrayList<zzY6J> mergedStrokes,
                       zzZDP builder, zzZJn fill) throws Exception {
        for (zzY6J prim : mergedStrokes) {
            if (prim.zzXBT() != null) {
                zzYMP animation = zzW6k.zzX54(prim.zzXBT(), zzYMP.class);
                // Only a zzYMP whose zzXp3 is a different object from the primitive's zzv5 is
                // rescaled.
                if (animation != null && (animation.zzXp3() != prim.zzv5())) {
                    zzrD primBounds = zzWow.zzXAt(animation.zzXp3());
                    zzrD shapeBounds = zzgR().zzX54((zzYSW) prim);
                    float relXScale = shapeBounds.zzZ22() / primBounds.zzZ22();
                    float relYScale = shapeBounds.zzFb() / primBounds.zzFb();
                    // Each factor is clamped to at least 1. Bounds of 300×100 over source bounds
                    // of 150×200 scale by 2 and 1.
                    animation.zzY0h().zzX54((relXScale > 1.0f) ? relXScale : 1.0f,
                            (relYScale > 1.0f) ? relYScale : 1.0f, 0);
                }
                zzY6J circle = zzZDP.zzX54(prim, false, true);
                drawingGroup.zzv8(circle);
                if (fill != null) {
                    fill.zzYns(circle);
                }
            }
        }
    }

    /**
     * Builds an image drawing, or returns null when the shape has no image. Shapes matching
     * zzWjW.zzYxL are first swapped for a clone that shows their fill image.
     */
    private zzXDa zzX54(Shape shape, zzZj6 psa, zzZJn fill) throws Exception {
        if (zzWjW.zzYxL(shape)) {
            shape = zzWLl(shape);
        }
        zzXDa drawing = null;
        if (shape.hasImage()) {
            drawing = new zzXDa();
            drawing.zzv8(zzYuO.zzX54(shape, psa));
            ImageData imageData = shape.getImageData();
            // Signature line image bytes take priority over the image data's own bytes.
            byte[] bytes = zzYCu(shape) ? zzX7t(shape) : imageData.toByteArray();
            zzXx4 image = new zzXx4(0L, zzVZu.zzXB5().zzWvL(), bytes, imageData.zzrS());
            zzX54(shape, image);
            zzX54(image, zzVZu.getWarningCallback());
            drawing.zzv8(image);
            if (fill != null) {
                // The fill outline receives the bytes with the image rectangle mapped through the
                // drawing's transform.
                fill.zzY5k(bytes, drawing.zzYUT().zzVUq(image.zzZSb()));
            }
        }
        return drawing;
    }

    /**
     * True when the shape has a signature line; zzX7t then supplies its bytes.
     */
    private static boolean zzYCu(Shape shape) {
        return (shape.getSignatureLine() != null);
    }

    private static byte[] zzX7t(Shape shape) throws Exception {
        return (shape.getSignatureLine() != null) ? shape.getSignatureLine().getImageBytes() : null;
    }

    /**
     * Appends image effects in this order: the zzWYl operation, bi-level, brightness and contrast,
     * grayscale, then zzQL.
     */
    private static void zzX54(Shape shape, zzXx4 image) {
        Collection effects = image.zzf();
        ImageData data = shape.getImageData();
        zzWYl operation = zzX54(data);
        if (operation != null) {
            effects.add(new zzX5x(operation));
        }
        if (data.getBiLevel()) {
            effects.add(new zzWtd());
        }
        // Added when either brightness or contrast fails its zzZOg check.
        if (!zzZOg.zzXUE((float) data.getBrightness()) ||
                !zzZOg.zzY6J((float) data.getContrast())) {
            effects.add(new zzZVX((float) data.getContrast(),
                    (float) data.getBrightness()));
        }
        // Grayscale is skipped when bi-level is set.
        if (!data.getBiLevel() && data.getGrayScale()) {
            effects.add(new zzZwF());
        }
        if (!zzYvB.zzYFZ(shape.zzxo(),
                zzYvB.zzWsN)) {
            effects.add(new zzQL(shape.zzxo()));
        }
    }

    /**
     * Runs zzX8o over the image's zzX4A entries, then calls zzWnM. It returns early for image
     * types accepted by zzYAo.zzCt and for a null or empty zzX4A.
     */
    private static void zzX54(zzXx4 image,
                              IWarningCallback warningCallback) throws Exception {
        if (zzYAo.zzCt(image.getImageType())) {
            return;
        }
        if ((image.zzX4A() == null || image.zzX4A().size() == 0)) {
            return;
        }
        zzX8o.zzX54(image, image.zzX4A(), new zzX3(warningCallback));
        image.zzWnM();
    }

    /**
     * Returns null unless the image data reports zzXPq.
     */
    private static zzWYl zzX54(ImageData imageData) {
        if (!imageData.zzXPq()) {
            return null;
        }
        return new zzWYl(imageData.zzZqr(), 10);
    }

    /**
     * Appends each primitive that has zzW9z as built by zzZDP. With a text path on, the union of
     * their bounds becomes the fill outline's bounds; otherwise each primitive goes to the fill
     * outline individually.
     */
    private void zzY5k(zzXDa drawingGroup, ArrayList<zzY6J> mergedStrokes,
                       zzZDP builder, zzZJn fill) throws Exception {
        boolean fitPath = zzVZu.getShape().getTextPath().getOn();
        zzrD bounds = new zzrD();
        for (zzY6J prim : mergedStrokes) {
            if (prim.zzW9z() != null) {
                if (fill != null) {
                    if (fitPath) {
                        bounds = zzrD.zzws(bounds, zzgR().zzX54((zzYSW) prim));
                    } else {
                        fill.zzWLA(prim);
                    }
                }
                drawingGroup.zzv8(zzZDP.zzX54(prim, true, false));
            }
        }
        if (fitPath && fill != null) {
            fill.zzXRE(bounds);
        }
    }

    /**
     * Outline priority: the shape's own path (closed), then the fill builder's outline if zzcb is
     * nonzero, otherwise a plain rectangle of the image size.
     */
    private static zzD0 zzX54(zzW39 node, long[] coordsNested, zzZJn fill) throws Exception {
        if (coordsNested != null) {
            return new zzD0(coordsNested, true);
        }
        if (fill != null) {
            // The node's size is used unless zzYr4.zz1t rejects it, in which case the size comes
            // from the shape's zzYKu().zzI6().
            long imageSize = (zzYr4.zz1t(node.zzXKC()))
                    ? node.zzY8v().zzYKu().zzI6()
                    : node.zzWuj();
            return (fill.zzXNs().zzcb() != 0)
                    ? fill.zzXNs()
                    : new zzD0(Float.intBitsToFloat((int) imageSize), zzYr4.zzXky(imageSize));
        }
        return null;
    }

    /**
     * Adds a rectangle path covering the coordinate space (zzlk ints), styled with zzZvh and
     * mapped with the inset offset. Nothing is added when zzZvh is null.
     */
    private void zzWdb(Shape shape) throws Exception {
        if (zzVZu.zzZvh() == null) {
            return;
        }
        // Corners run clockwise from (0,0) through width and height. 0L packs the point (0.0f,
        // 0.0f).
        long[] coordsNested = new long[]{
                0L,
                zzXFk.zzWIM((int) shape.zzlk(), 0.0f),
                zzXFk.zzWIM((int) shape.zzlk(), (int) (shape.zzlk() >>> 32)),
                zzXFk.zzWIM(0.0f, (int) (shape.zzlk() >>> 32))
        };
        zzVZu.zzYu9().zzX54(coordsNested, zzWjW.zzZmG(
                coordsNested, shape.zzXNB(), shape.zzYhp()), false);
        zzY6J primPath = zzY6J.zzX54(coordsNested, false, true);
        primPath.zzY5k(zzVZu.zzZvh());
        zzVZu.zzYrp().zzv8(primPath);
    }

    /**
     * Draws a frame around the coordinate box, grown by half the stroke weight on each side. A
     * stroke weight of 2 with an x precision of 0.5 gives sx 4, so the frame sits 2 units outside
     * left and right.
     */
    private void zzXWX() throws Exception {
        long precision = zzVZu.zzYu9().zzX2z();
        float sx = ((float) zzVZu.getShape().getStrokeWeight()) / Float.intBitsToFloat((int) precision);
        float sy = ((float) zzVZu.getShape().getStrokeWeight()) /
                zzXFk.zzYJZ(precision);
        long lbox = zzVZu.getShape().zzlk();
        float left = -sx * 0.5f;
        float right = (int) lbox + sx * 0.5f;
        float top = -sy * 0.5f;
        float bottom = (int) (lbox >>> 32) + sy * 0.5f;
        long p1 = zzRn(zzXFk.zzWIM(left, top));
        long p2 = zzRn(zzXFk.zzWIM(right, top));
        long p3 = zzRn(zzXFk.zzWIM(right, bottom));
        long p4 = zzRn(zzXFk.zzWIM(left, bottom));
        zzWjW.zzX54(zzVZu, new long[]{p1, p2, p3, p4});
    }

    /**
     * Builds the frame from the image borders. Each border's zzZtw divided by the precision moves
     * the top-left corner outward and the bottom-right corner past the coordinate size; zzXv4 then
     * lays the four borders out into the state's drawing.
     */
    private void zzWu9() throws Exception {
        BorderCollection borders = zzVZu.getShape().getImageData().getBorders();
        Border topBorder = borders.getByBorderType(3);
        Border leftBorder = borders.getByBorderType(1);
        Border rightBorder = borders.getByBorderType(2);
        Border bottomBorder = borders.getByBorderType(0);
        long precision = zzVZu.zzYu9().zzX2z();
        float dtop = topBorder.zzZtw() / zzXFk.zzYJZ(precision);
        float dbottom = bottomBorder.zzZtw() / zzXFk.zzYJZ(precision);
        float dleft = leftBorder.zzZtw() / Float.intBitsToFloat((int) precision);
        float dright = rightBorder.zzZtw() / Float.intBitsToFloat((int) precision);
        long topLeft = zzRn(zzXFk.zzWIM(-dleft, -dtop));
        long bottomRight = zzRn(zzXFk.zzWIM(
                (int) zzVZu.getShape().zzlk() + dright,
                (int) (zzVZu.getShape().zzlk() >>> 32) + dbottom));
        zzrD bounds = new zzrD(topLeft,
                zzYr4.zzWIM(
                        Float.intBitsToFloat((int) bottomRight) - Float.intBitsToFloat((int) topLeft),
                        zzXFk.zzYJZ(bottomRight) -
                                zzXFk.zzYJZ(topLeft)));
        zzXv4 layout = new zzXv4(3);
        layout.zzXe5();
        layout.zzX54(bounds, leftBorder, rightBorder, topBorder, bottomBorder);
        layout.zzWIM(zzVZu.zzYrp());
    }

    /**
     * Makes a clone without children that carries the fill image as its image data, with fill
     * hidden and stroke off. All changes are made on the clone returned by deepClone(false).
     */
    private static Shape zzWLl(Shape shape) throws Exception {
        Shape imageShape = (Shape) shape.deepClone(false);
        imageShape.zzYRr().zz1t(4155, 75);
        imageShape.getImageData().setImageBytes(shape.getFill().getImageBytes());
        imageShape.getFill().setVisible(false);
        imageShape.getStroke().setOn(false);
        return imageShape;
    }

    /**
     * Maps a point through zzYu9 using the shape's left and top insets, as zzXGH and zzWdb do for
     * whole paths.
     */
    private long zzRn(long p) {
        int leftInset = zzVZu.getShape().zzXNB();
        int topInset = zzVZu.getShape().zzYhp();
        return zzVZu.zzYu9().zzX54(p, zzWwy.zzZmG(p, leftInset, topInset), false);
    }

    /**
     * zzZ5S is read only when a shape's state is built, so this affects shapes rendered after the
     * call.
     */
    final void zzY9d(boolean flag) {
        zzZ5S = true;
    }

    /**
     * Returns the shared bounds helper, creating it on first use.
     */
    private zz1t zzgR() {
        if (zzXjU == null) {
            zzXjU = new zz1t();
        }
        return zzXjU;
    }

}
