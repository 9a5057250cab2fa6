/*
 * Loads a slide's group shapes from their container records into a tree of loaders, where each
 * loader's depth is one more than its holder's. The root loader creates the slide's root
 * GroupShape through loadCachedIndex. loadTextStyle then walks the container's child records after
 * the first one and wraps each property-set record in a ShapeLoader that is given this loader. For
 * each new loader it either recurses into a nested group or resets the handler.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.ShapeContainer;

import java.util.Iterator;

class GroupShapeLoader extends SlideShapeWrapper {
    private boolean isRoot = false;
    private List<ShapeLoader> children = new List<>();
    private int depth = 0;

    /**
     * A loader with a slide holder takes that holder's depth plus one, so the holder must be a
     * GroupShapeLoader; a loader with no holder is the root at depth 0.
     */
    GroupShapeLoader(ShapeLoader shape) {
        super(shape);

        depth = 0;
        if (getSlideHolder() != null) {
            GroupShapeLoader group = (GroupShapeLoader) getSlideHolder();
            depth = group.depth + 1;
        } else {
            isRoot = true;
        }
    }

    /**
     * Returns false when a component already exists; otherwise only the root may build one.
     * component is assigned before getGroupShape is called, so that getter does not fall back to
     * resolveComponent.
     */
    final boolean loadCachedIndex() {
        if (component != null) {
            return false;
        }

        if (!isRoot) {
            throw new InvalidDataException("The trying to initialize a non-root group-shape!");
        }

        BaseSlide slide = getPresentationData().getSlide();
        slide.rootGroup = new GroupShape(slide);
        component = slide.rootGroup;
        getGroupShape().setLineFormat(new LineFormat(getGroupShape()));
        getGroupShape().setFlags(1L);

        return true;
    }

    final void loadTextStyle() {
        if (!shape.isInitialized()) {
            return;
        }

        // load current records, skipping the first one
        boolean foundFir = false;
        Iterator<AtomRecord> iterator = getChildRecords().iterator();
        try {
            while (iterator.hasNext()) {
                AtomRecord e = iterator.next();
                if (foundFir) {
                    addShape(e);
                }
                foundFir = true;
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // onReset runs only after every child record, including nested groups, has been processed.
        onReset();
    }

    /**
     * Records that are not PropertySetBase are ignored. Non-group handlers are reset at once.
     * Group handlers load their own children first, and their loadTextStyle resets them afterwards
     * only if their shape is initialized.
     */
    private void addShape(AtomRecord e) {
        PropertySetBase ie = ObjectCasts.castTo(e, PropertySetBase.class);
        if (ie == null) {
            return;
        }

        ShapeLoader laloader = new ShapeLoader(ie, this);
        GroupShapeLoader gsi1 = ObjectCasts.castTo(laloader.getHandler(), GroupShapeLoader.class);
        if (gsi1 == null) {
            laloader.getHandler().onReset();
            return;
        }

        gsi1.loadTextStyle();
    }

    final ShapeContainer getRecord() {
        return (ShapeContainer) shape.getContainer();
    }

    final GroupShape getGroupShape() {
        if (component == null) {
            resolveComponent();
        }

        return (GroupShape) component;
    }

    final List<AtomRecord> getChildRecords() {
        return getRecord().getChildren();
    }

    final List<ShapeLoader> getChildren() {
        return children;
    }

    /**
     * Shape type 4 reads the component as a Table and type 7 as a LegacyDiagram; every other type
     * is treated as a GroupShape.
     */
    final ShapeCollection getShapeCollection() {
        if (shape.getShapeType() == 4) {
            return ((Table) component).getShapeCollection();
        }
        if (shape.getShapeType() == 7) {
            return ((LegacyDiagram) component).getShapeCollection();
        }

        return ((GroupShape) component).shapes;
    }
}
