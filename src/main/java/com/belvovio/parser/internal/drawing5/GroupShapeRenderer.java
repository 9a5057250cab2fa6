/*
 * Turns a group shape into a tree of renderer objects. addShapes walks the group's children, and
 * addShape picks one wrapper per child by type, passing this group as the parent and recursing
 * into nested groups. Charts, ink and some auto shapes are first flattened into picture frames
 * that show an SVG rendering of the shape. Each group owns a lazily created fill container, or
 * shares its grandparent's when it was built from a slide context. updateShapeState attaches an
 * owned container to the root context's fill group once, guarded by isAdded.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.records2.ShapeContainer;
import com.belvovio.parser.internal.records2.ShapeContainer3;

import java.util.Iterator;

class GroupShapeRenderer extends AnimatedShapeBase {
    private SlideContext source;
    private List<ShapeBase3> children =  new List<ShapeBase3>();
    private ShapeContainer fillGroup;

    GroupShapeRenderer(SlideContext source) {
        // The source field is assigned only after this delegated constructor returns, so
        // initialize() runs while hasSource() is still false.
        this(source.getContext().rootContext, null);
        this.source = source;
    }

    GroupShapeRenderer(GroupShape shape, GroupShapeRenderer parent) {
        this(parent);
        this.shape = shape;
        if (getParent() != null) {
            getParent().addChild(this);
        }
        initialize();
    }

    GroupShapeRenderer(GroupShapeRenderer parent) {
        super(parent);
    }

    final void addShapes(GroupShape source) {
        Iterator iterator = source.w9.iterator();
        try {
            while (iterator.hasNext()) {
                addShape((IShape) iterator.next());
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Type checks run in this order and the first match returns. The chart, ink and auto-shape
     * cases cast the source to Shape in createPictureFrame, so they must stay ahead of the generic
     * Shape case. A source matching none of them throws.
     */
    final void addShape(IShape source) {
        if (ObjectCasts.isInstanceOf(source, IChart.class)) {
            PictureFrame p = createPictureFrame(source, false);
            new AnimatedShapeBase(p, this);
            return;
        }
        if (ObjectCasts.isInstanceOf(source, Ink.class)) {
            PictureFrame p = createPictureFrame(source, true);
            new AnimatedShapeBase(p, this);
            return;
        }
        AutoShape autoShape = ObjectCasts.castTo(source, AutoShape.class);
        // Only an auto shape whose ky() is non-null, whose q0().kq() is 1 and whose three-D
        // format's v6() is true becomes a picture; others fall through to the later checks.
        if (autoShape != null && autoShape.ky() != null && autoShape.ky().q0().kq() == 1
                && ((ThreeDFormat) autoShape.ky().getTextFrameFormat().getThreeDFormat()).v6()) {
            PictureFrame pictureFrame = createPictureFrame(source, false);
            new AnimatedShapeBase(pictureFrame, autoShape, this);
            return;
        }
        Table table = ObjectCasts.castTo(source, Table.class);
        if (table != null) {
            new SlideContainer(table, this);
            return;
        }
        LegacyDiagram diagram = ObjectCasts.castTo(source, LegacyDiagram.class);
        if (diagram != null) {
            new LegacyDiagramRenderer(diagram, this).render(diagram.ut());
            return;
        }
        GroupShape groupShape = ObjectCasts.castTo(source, GroupShape.class);
        if (groupShape != null) {
            GroupShapeRenderer group = new GroupShapeRenderer(groupShape, this);
            group.addShapes(groupShape);
            return;
        }
        Shape shape = ObjectCasts.castTo(source, Shape.class);
        if (shape != null) {
            new AnimatedShapeBase(shape, this);
            return;
        }
        throw new ArgumentNullException("Unknown shapes in ShapesGroup!");
    }

    /**
     * Renders the shape to SVG at its own position and size and stores the SVG as a new image in
     * the presentation on every call. It returns a picture frame on the same slide that shows that
     * image within the same bounds.
     */
    final PictureFrame createPictureFrame(IShape source, boolean cleanFill) {
        RectangleF2 bounds = new RectangleF2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
        // The w1().b4().v6 call gets the bounds only for a visible source with cleanFill set,
        // which addShape requests for ink alone.
        if (!source.getHidden() && cleanFill)
            ((Shape) source).w1().b4().v6(bounds);

        String svgString = ShapeConverter.renderShapeToSvg(((Shape) source), bounds.toRect());
        SvgImage svg = new SvgImage(svgString);

        IPPImage image = source.getPresentation().getImages().addImage(svg);

        PictureFrame pictureFrame = new PictureFrame((ParentContainer) source.getSlide().getShapes());
        pictureFrame.getPictureFormat().setPictureFillMode(1);
        pictureFrame.mp().ky(5);
        pictureFrame.setFrame(new ShapeFrame(bounds.getX(), bounds.getY(), bounds.getWidth(),
                bounds.getHeight(), (byte) 0, (byte) 0, 0.0f));
        pictureFrame.getPictureFormat().getPicture().setImage(image);
        return pictureFrame;
    }

    final void findMatchedEffect() {
        // Runs once; later calls keep the container chosen first.
        if (fillGroup != null) return;

        if (hasSource()) {
            fillGroup = getParent().getParent().getFillGroup();
            // Marking the shared container as added stops updateShapeState from attaching it to
            // the root a second time.
            isAdded = true;
        } else {
            fillGroup = new ShapeContainer();
            fillGroup.setLayoutDeferred(true);
        }
    }

    @Override
    void createTargetContainer() {
        // Each call appends a new ShapeContainer3 to the fill group, so calling it twice leaves
        // two containers.
        findMatchedEffect();
        container = new ShapeContainer3();
        container.setLayoutDeferred(true);
        fillGroup.getChildren().addItem(container);

        getSequence().reset();
        FlipFlags offRef = getSequence().getFlipFlags();
        offRef.setHorizontal(hasSource());
        offRef.setVertical(true);
    }

    @Override
    void updateShapeState() {
        removeUnusedItems();
        if (!isAdded) {
            rootContext.getFillGroup().getChildren().addItem(fillGroup);
            isAdded = true;
        }
    }

    @Override
    SlideContext getParentStyle() {
        if (rootContext != null) return rootContext.getSlideContext();
        return source;
    }

    @Override
    Shape getShape() {
        return (GroupShape) shape;
    }

    final ShapeContainer getFillGroup() {
        // Lazy creation goes through createTargetContainer, so the first call also adds a target
        // container and resets the sequence.
        if (fillGroup == null) createTargetContainer();
        return fillGroup;
    }

    final List<ShapeBase3> getChildren() {
        return children;
    }

    final boolean hasSource() {
        return source != null;
    }
}
