/*
 * Static helpers that reconcile layout slides with their master slides while converting between a
 * slide object model and record containers. On the loading side, layout records become layout
 * slides: the master's text placeholders are cloned onto them with fresh indexes, or their shapes
 * are merged into the master's own layout of the same type. On the saving side, each layout of a
 * master is checked against the master's placeholders to decide whether it is custom. Child slide
 * contexts are then initialized, their shapes hidden, and their extensions added to the parent
 * record in descending key order. Placeholder indexes are compared as unsigned 32-bit values, and
 * newly assigned indexes are never below 10.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.records2.DescriptorItem;
import com.belvovio.parser.internal.records2.DocumentFlagsRecord;
import com.belvovio.parser.internal.records2.IndexedRecord;
import com.belvovio.parser.internal.records2.ItemTable;
import com.belvovio.parser.internal.records2.LayoutRecordList;
import com.belvovio.parser.internal.records2.ParentRecord;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.StringRecord2;
import com.belvovio.parser.internal.records2.TimestampRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so all state it reads or changes lives in the contexts,
 * slides and records passed in.
 */
class CustomShape {
    /**
     * Handles only layout type 0 and throws for any other. The overrideMaster case needs three
     * things: a flagged document context, a master context of slide type 2, and a context above
     * that master. In that case the loaded layout's shapes are merged into that upper master's
     * layout of the same type, which becomes the current slide.
     */
    public static void syncTitleSlide(ConversionContext root) {
        // Returns at once when the current slide is not a layout slide, so other slide kinds pass
        // through unchanged.
        LayoutSlide slide = (LayoutSlide) ObjectCasts.castTo(root.getSlide(), LayoutSlide.class);
        if (slide == null) {
            return;
        }

        // When the container is not a LayoutRecordList it is null, and only the frame
        // initialization below runs.
        LayoutRecordList container = (LayoutRecordList) ObjectCasts.castTo(root.getContainer(), LayoutRecordList.class);
        if (slide.getLayoutType() == 0) {
            slide.setName("Title Slide");
            ConversionContext childContext = root.getMasterSlideContext();
            ConversionContext parentContext = childContext.getMasterSlideContext();
            // Computed once and used twice: finalizeShapes runs before the frame is initialized,
            // and the redirect to the master's layout runs after the settings are copied.
            boolean overrideMaster = root.getContext().isFlagged() && childContext.getSlideType() == 2 && parentContext != null;
            if (overrideMaster) {
                childContext.finalizeShapes();
            }
            FrameUtils.initializeFrame(root);
            if (container != null) {
                slide.getLayoutSettings().setEnabled(true);
                // The show-master flag is read from the container's document atom and applied to
                // the loaded slide before any redirect, so the redirected layout can copy it at
                // the step below.
                boolean showMaster = container.getDocumentAtom().getValue();
                LayoutRecordList masterContainer = (LayoutRecordList) ObjectCasts.castTo(root.getContainer(), LayoutRecordList.class);
                slide.setShowMasterShapes(showMaster);
                if (masterContainer != null) {
                    // Layout settings are enabled first and then filled from the record list, and
                    // only when it casts successfully.
                    SlideCopier.copySlideSettings(slide.getLayoutSettings(), masterContainer);
                }
                if (overrideMaster) {
                    MasterSlide master = (MasterSlide) parentContext.getSlide();
                    LayoutSlide newLayout = (LayoutSlide) master.getLayoutByType(slide.getLayoutType());
                    // setCurrentSlide must run before root.getSlide() is read at the replace step.
                    // newLayout takes the loaded slide's name and master-shape flag.
                    root.setCurrentSlide(newLayout);
                    newLayout.setName(slide.getName());
                    newLayout.setShowMasterShapes(slide.getShowMasterShapes());
                    replaceShapesFromLayout(root.getSlide(), slide);
                    LayoutSlideFactory.copyShapes(newLayout.getShapes(), slide.getShapes());
                }
            }
        } else {
            // Any layout type other than 0 ends the conversion with NotImplementedException.
            throw new NotImplementedException("Non Title-Layout occured.");
        }
    }

    /**
     * In each shape index group, the entry keyed -1 is the master context, and every other entry
     * loads a layout from the indexed record at its key. Outside legacy format the loaded layout
     * keeps its shapes, gains the master's text placeholders, and is registered under its key
     * masked to 16 bits. In legacy format it is merged into the master's layout of the same type.
     * A final pass gives each presentation layout whose timing duration is zero the container's
     * default duration.
     */
    public static void syncLayoutsOfMaster(CellContainer container) {
        Iterator<CellContainer.ShapeIndex> presentationIterator = container.getShapeIndexes().getValues().iterator();
        try {
            while (presentationIterator.hasNext()) {
                CellContainer.ShapeIndex index = presentationIterator.next();
                // Every group must contain key -1; a group without it throws
                // NullReferenceException before any of its entries are processed.
                if (!index.getShapesByIndex().containsKey(-1))
                    throw new NullReferenceException("Haven't original master for existed list!");
                ConversionContext masterContext = index.getShapesByIndex().get_Item(-1);
                MasterSlide master = (MasterSlide) masterContext.getSlide();
                Iterator<KeyValuePair<Integer, ConversionContext>> blipIterator = index.getShapesByIndex().iterator();
                try {
                    while (blipIterator.hasNext()) {
                        KeyValuePair<Integer, ConversionContext> entry = blipIterator.next();
                        // The master entry is the merge target, not a source, so it is skipped.
                        if (entry.getKey() == -1) continue;

                        ConversionContext context = entry.getValue();
                        // The entry key selects a record from the context's sorted indexed
                        // records. A null result skips the entry, leaving nothing registered for
                        // that key.
                        ILayoutSlide source = SlideSorter.loadLayoutSlides((IndexedRecord) ((SortedList) ((ItemTable) context.getContainer()).getIndexedRecords()).get_Item(entry.getKey()), context);
                        if (source == null) continue;
                        else if (!container.isLegacyFormat()) {
                            copyPlaceholderShapes(masterContext, (LayoutSlide) source);
                            ((LayoutSlide) source).setShowMasterShapes(true);
                            // Masking keeps only the low 16 bits: key 65537 registers under 1, and
                            // key -2 registers under 65534.
                            entry.getValue().getLayoutSlides().addItem(0xffff & entry.getKey(), (LayoutSlide) source);
                            // When the entry's context is the master context itself, the add just
                            // above already registered the layout there, so a second add is
                            // avoided.
                            if (context != masterContext)
                                masterContext.getLayoutSlides().addItem(0xffff & entry.getKey(), (LayoutSlide) source);
                        } else {
                            // Legacy path for a non-master context. The master's layout of the
                            // loaded type becomes current, and the shape map is cleared and the
                            // context marked initialized before frame initialization. The loaded
                            // shapes then replace its placeholders, after which restoreSlide runs.
                            if (context != masterContext) {
                                LayoutSlide ls = (LayoutSlide) master.getLayoutByType(source.getLayoutType());
                                context.setCurrentSlide(ls);
                                context.getShapeMap().clear();
                                context.setInitialized(true);
                                FrameUtils.initializeFrame(context);
                                ls.setName(source.getName());
                                replaceShapesFromLayout(context.getSlide(), (LayoutSlide) source);
                                context.restoreSlide();
                                // Override theme settings are copied only when the loaded layout
                                // has them enabled, so a disabled source never overwrites the
                                // target's theme.
                                if (((BaseOverrideThemeManager) source.getThemeManager()).getThemeable().isEnabled()) {
                                    ((BaseOverrideThemeManager) ls.getThemeManager()).getThemeable().copyFrom(((BaseOverrideThemeManager) source.getThemeManager()).getThemeable());
                                    ((BaseOverrideThemeManager) ls.getThemeManager()).getThemeable().setEnabled(true);
                                }
                                ls.setShowMasterShapes(((LayoutSlide) source).getShowMasterShapes());
                                // The merged master layout, not the loaded one, is registered in
                                // both the master context and the entry's context under the masked
                                // key.
                                masterContext.getLayoutSlides().addItem(0xffff & entry.getKey(), ls);
                                context.getLayoutSlides().addItem(0xffff & entry.getKey(), ls);
                                continue;
                            }
                            // Here the entry's context is the master context. With an override
                            // set, the master's layout of that type absorbs the loaded shapes and
                            // is not registered. Without one, the loaded layout itself is
                            // registered and gains the master's text placeholders.
                            if (context.isOverrideSet()) {
                                LayoutSlide ls = (LayoutSlide) master.getLayoutByType(source.getLayoutType());
                                context.setCurrentSlide(ls);
                                ls.setName(source.getName());
                                replaceShapesFromLayout(context.getSlide(), (LayoutSlide) source);
                                context.restoreSlide();
                                ls.setShowMasterShapes(((LayoutSlide) source).getShowMasterShapes());
                            } else {
                                masterContext.getLayoutSlides().addItem(0xffff & entry.getKey(), (LayoutSlide) source);
                                copyPlaceholderShapes(masterContext, (LayoutSlide) source);
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements IDisposable, and the
                    // finally block does this even when the loop throws; the same pattern closes
                    // every loop below.
                    if (ObjectCasts.isDisposable(blipIterator, IDisposable.class)) {
                        ((IDisposable) blipIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(presentationIterator, IDisposable.class)) {
                ((IDisposable) presentationIterator).dispose();
            }
        }

        Iterator layoutIterator = container.getPresentation().getLayoutSlides().iterator();
        try {
            while (layoutIterator.hasNext()) {
                LayoutSlide source = (LayoutSlide) layoutIterator.next();
                // Duration is tested as unsigned 32-bit, and only exactly zero is replaced, so a
                // stored -1 (4294967295) is kept.
                if ((source.getTimingRoot().getDuration() & 0xffffffffL) == 0L)
                    source.getTimingRoot().setDuration(container.getPresentation().getContainer().getDefaultDuration());
            }
        } finally {
            if (ObjectCasts.isDisposable(layoutIterator, IDisposable.class)) {
                ((IDisposable) layoutIterator).dispose();
            }
        }
    }

    /**
     * Appends to layoutSlide a clone of each text placeholder on root's current slide. Each clone
     * is indexed above every placeholder index already on the layout, and never below 10. The
     * first pass finds the highest existing index; the second pass does the cloning. Example:
     * layout indexes 1, 3 and 12 give clones 13, 14 and so on, while indexes 1 and 3 give clones
     * starting at 10.
     */
    private static void copyPlaceholderShapes(ConversionContext root, LayoutSlide layoutSlide) {
        List<Shape> localList = ConversionContext.getPlaceholderShapes(layoutSlide);
        SortedList<Long, Shape> indexedShapes = new SortedList(localList.size());
        long maxIndex = 0L;
        Iterator<Shape> destIterator = localList.iterator();
        try {
            while (destIterator.hasNext()) {
                Shape shape = destIterator.next();
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                if ((placeholder.getIndex() & 0xffffffffL) >= 0L) {
                    // Both sides are masked, so a negative stored index counts as a large unsigned
                    // value and can become the maximum.
                    if ((maxIndex & 0xffffffffL) < (placeholder.getIndex() & 0xffffffffL))
                        maxIndex = placeholder.getIndex();
                    if (!indexedShapes.containsKey(placeholder.getIndex()))
                        indexedShapes.addItem(placeholder.getIndex(), shape);
                }

            }
        } finally {
            if (ObjectCasts.isDisposable(destIterator, IDisposable.class)) {
                ((IDisposable) destIterator).dispose();
            }
        }


        // If the masked maximum is 4294967295, adding 1 gives a masked 0, which the floor below
        // lifts to 10.
        long nextId = maxIndex + 1L;
        if ((nextId & 0xffffffffL) < 10L)
            nextId = 10L;
        // From here localList holds root's slide placeholders; the layout's list was needed only
        // to find the maximum.
        localList = ConversionContext.getPlaceholderShapes(root.getSlide());
        Iterator<Shape> sourceIterator = localList.iterator();
        try {
            while (sourceIterator.hasNext()) {
                Shape shape = sourceIterator.next();
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                if (BooleanFilter.isTextPlaceholder(placeholder)) {
                    // the clone takes a free index; the source keeps its own
                    long originalId = shape.getPlaceholder().getIndex();
                    // The shared placeholder is renumbered before addClone and restored after it,
                    // so only the clone carries the new index; nextId advances once per text
                    // placeholder.
                    placeholder.setIndex(nextId++);
                    layoutSlide.getShapes().addClone(shape);
                    placeholder.setIndex(originalId);
                }

            }
        } finally {
            if (ObjectCasts.isDisposable(sourceIterator, IDisposable.class)) {
                ((IDisposable) sourceIterator).dispose();
            }
        }
    }

    /**
     * Moves every shape of source into destSlide's collection. Dest text placeholders are
     * renumbered above all source placeholder indexes, and dest non-text placeholders are removed.
     * Any dest placeholder whose index equals a source index is dropped. The source shapes are
     * then attached and appended, and the surviving dest text placeholders are moved behind them.
     */
    private static void replaceShapesFromLayout(BaseSlide destSlide, LayoutSlide source) {
        ShapeCollection destShapes = (ShapeCollection) destSlide.getShapes();
        ShapeCollection sourceShapes = (ShapeCollection) source.getShapes();
        List destList = ConversionContext.getPlaceholderShapes(destSlide);
        List sourceList = ConversionContext.getPlaceholderShapes(source);
        SortedList<Long, Shape> originPlaceholders = new SortedList(destList.size());
        // Starts at 10 and rises to one past the largest source index. Source indexes 2 and 11
        // give 12; indexes 1 and 4 leave it at 10.
        long nextId = 10L;
        Iterator<Shape> masterIterator = sourceList.iterator();
        try {
            while (masterIterator.hasNext()) {
                Shape shape = masterIterator.next();
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                // The increment is masked too, so an index of 4294967295 wraps nextId to 0.
                if ((nextId & 0xffffffffL) <= (placeholder.getIndex() & 0xffffffffL))
                    nextId = ((placeholder.getIndex() & 0xffffffffL) + 1L & 0xffffffffL);
            }
        } finally {
            if (ObjectCasts.isDisposable(masterIterator, IDisposable.class)) {
                ((IDisposable) masterIterator).dispose();
            }
        }

        Iterator<Shape> destIterator = destList.iterator();
        try {
            while (destIterator.hasNext()) {
                Shape shape = destIterator.next();
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                // Text placeholders are kept and keyed by their new index in originPlaceholders,
                // so they sort in renumbering order. Every other placeholder shape is removed from
                // the dest collection.
                if ((placeholder.getIndex() & 0xffffffffL) >= 0L)
                    if (BooleanFilter.isTextPlaceholder(placeholder)) {
                        placeholder.setIndex(nextId++);
                        originPlaceholders.addItem(placeholder.getIndex(), shape);
                    } else {
                        destShapes.remove(shape);
                    }
            }
        } finally {
            if (ObjectCasts.isDisposable(destIterator, IDisposable.class)) {
                ((IDisposable) destIterator).dispose();
            }
        }

        Iterator<Shape> layoutIterator = sourceList.iterator();
        try {
            while (layoutIterator.hasNext()) {
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(layoutIterator.next().getPlaceholder(), Placeholder.class);
                // A dest placeholder sharing an index with a source placeholder is removed from
                // the collection and from originPlaceholders, so it is not moved to the end later.
                if (originPlaceholders.containsKey(placeholder.getIndex())) {
                    Shape oldShape = (Shape) originPlaceholders.get_Item(placeholder.getIndex());
                    destShapes.remove((IShape) originPlaceholders.get_Item(placeholder.getIndex()));
                    originPlaceholders.removeItemByKey(placeholder.getIndex());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(layoutIterator, IDisposable.class)) {
                ((IDisposable) layoutIterator).dispose();
            }
        }

        Iterator<IShape> ishapeIterator = sourceShapes.iterator();
        try {
            while (ishapeIterator.hasNext()) {
                Shape shape = (Shape) ishapeIterator.next();
                // Each source shape is attached to the dest collection before being appended.
                // Source shapes therefore follow the dest shapes already present, in source order.
                shape.attachTo(destShapes);
                destShapes.appendShape(shape);
            }
        } finally {
            if (ObjectCasts.isDisposable(ishapeIterator, IDisposable.class)) {
                ((IDisposable) ishapeIterator).dispose();
            }
        }

        // remaining original placeholders are moved to the end of the collection
        Iterator<Shape> originIterator = originPlaceholders.getValues().iterator();
        try {
            while (originIterator.hasNext()) {
                Shape shape = originIterator.next();
                // Removing and then re-adding on shapeList places these shapes after the appended
                // source shapes, in ascending order of their new index.
                destShapes.shapeList.removeItem(shape);
                destShapes.shapeList.addItem(shape);
            }
        } finally {
            if (ObjectCasts.isDisposable(originIterator, IDisposable.class)) {
                ((IDisposable) originIterator).dispose();
            }
        }
    }

    /**
     * Acts only on slide type 0. Each shape loader whose handler has no parent shape is marked not
     * initialized; loaders with a parent shape, and contexts of other types, are left as they are.
     */
    static void clearUnlinkedThemes(ConversionContext context) {
        if (context.getSlideType() == 0) {
            Iterator<ShapeLoader> itera = context.getShapes().iterator();
            try {
                while (itera.hasNext()) {
                    ShapeLoader shapeLoader = itera.next();
                    if (shapeLoader.getHandler().getParentShape() == null)
                        shapeLoader.setInitialized(false);
                }
            } finally {
                if (ObjectCasts.isDisposable(itera, IDisposable.class)) {
                    ((IDisposable) itera).dispose();
                }
            }
        }
    }

    /**
     * Initializes each child context, then hides its shapes and unlinks its controls. Children
     * with a parent set are collected, keyed by indexed entry. Their extensions are added to this
     * context's record in descending key order: keys 2, 5 and 9 add 9, then 5, then 2. Finally
     * this context's shape index is written as a flags record.
     */
    public static void rebuildSlideIdList(SlideContext context) {
        SortedList<Integer, SlideContext> sorted = new SortedList<Integer, SlideContext>(context.getChildren().size());
        Iterator<SlideContext> childrenIterator = context.getChildren().iterator();
        try {
            while (childrenIterator.hasNext()) {
                SlideContext slideContext = childrenIterator.next();
                // resetShapeVisibility runs after initializeSlide, so any visibility that
                // updateShapeVisibility set during initialization ends as hidden shapes and
                // unlinked controls.
                initializeSlide(slideContext);
                resetShapeVisibility(slideContext);
                if (slideContext.isParentSet())
                    sorted.addItem(slideContext.getIndexedEntry(), slideContext);
            }
        } finally {
            if (ObjectCasts.isDisposable(childrenIterator, IDisposable.class)) {
                ((IDisposable) childrenIterator).dispose();
            }
        }
        SlideContext cur;
        int numtemps = sorted.getKeys().size();
        // The do-while runs only when at least one child was collected, counting numtemps down to
        // 0; with none, no extension is added.
        if (numtemps > 0) {
            do {
                numtemps--;
                cur = (SlideContext) sorted.get_Item((Integer) sorted.getKeys().get_Item(numtemps));
                context.getDom().addEntry(cur.getExtensions());
            } while (numtemps > 0);
        }
        applySlideNumber(context);
    }

    private static void applySlideNumber(SlideContext slideContext) {
        // A negative shape index writes nothing. A value of 7 is stored as 7L, masked to its
        // unsigned 32-bit value.
        if (slideContext.getShapeIndex() < 0) return;
        ItemTable table = (ItemTable) ObjectCasts.castTo(slideContext.getDom(), ItemTable.class);
        // Only an ItemTable record receives the flags record; any other record type returns
        // without change.
        if (table == null) return;
        DocumentFlagsRecord flags = new DocumentFlagsRecord();
        flags.setValue(slideContext.getShapeIndex() & 0xffffffffL);
        table.setFlagsRecord(flags);
    }

    /**
     * True only for a layout of type 0 whose placeholders all have types 2 to 6. A layout of type
     * 0 with no placeholders also returns true, and the first placeholder of any other type
     * returns false at once.
     */
    private static boolean hasOnlyStandardPlaceholders(LayoutSlide slide) {
        if (slide.getLayoutType() != 0) return false;
        List list = ConversionContext.getPlaceholderShapes(slide);
        Iterator<Shape> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(iterator.next().getPlaceholder(), Placeholder.class);
                switch (placeholder.getType()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        return false;
                }

            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return true;
    }

    /**
     * Throws when root has no record. For a non-special root it only walks the layouts and
     * returns, leaving the flags unchanged. For a special root, a layout is custom when it has its
     * own background, an override theme, hidden master shapes, a non-placeholder shape, or
     * placeholders that do not match the master's. Non-custom layouts take root as parent, and
     * root stays special only if some layout is custom.
     */
    static void updateMasterLayouts(SlideContext root) {
        boolean newShape = false;
        WarningSink2 bookmark = root.getOwner();
        MasterSlide master = (MasterSlide) root.getSlide();
        if (root.getDom() == null) {
            throw new NullReferenceException();
        }
        if (!root.isSpecial()) {
            for (int i = 0; i < master.getLayoutSlides().size(); i++) {
                LayoutSlide layoutSlide = (LayoutSlide) master.getLayoutSlides().get_Item(i);
                if (hasOnlyStandardPlaceholders(layoutSlide)) {

                    DescriptorItem record = (DescriptorItem) ObjectCasts.castTo(root.getDom(), DescriptorItem.class);
                    if (record != null) {
                        new SlideContext(layoutSlide, bookmark);
                    }
                }
            }
            return;
        }
        // newShape gathers every reason to recompute the shape index: owner support, depending
        // slides, or a custom layout. isComplex gathers only custom layouts.
        newShape |= bookmark.isSupported();
        int slideCounter = 0;
        boolean isComplex = false;
        List masterPlaceholders = new List();
        // The return value is ignored here: non-placeholder shapes on the master do not make a
        // layout custom, while on a layout they do.
        collectPlaceholders(master.getShapes(), 0, masterPlaceholders);

        Iterator<ILayoutSlide> layoutIterator = master.getLayoutSlides().iterator();
        try {
            while (layoutIterator.hasNext()) {
                ILayoutSlide ils = layoutIterator.next();
                slideCounter++;

                SlideContext context = new SlideContext((LayoutSlide) ils, bookmark);
                // Contexts are numbered from 1 in layout iteration order.
                context.setIndex(slideCounter);

                newShape |= ils.hasDependingSlides();
                boolean isCustom = false;
                String name = " ... ";
                if (((LayoutSlide) ils).getTimingRoot().isUserDrawn()) name = StringHelper.concat(name, "IsUserDrawn | ");
                // Any background type other than -1 counts as the layout's own background and
                // makes it custom.
                if (ils.getBackground() != null && ils.getBackground().getType() != -1) {
                    isCustom = true;
                    name = StringHelper.concat(name, "OwnBackground | ");
                }
                if (ils.getThemeManager().isOverrideThemeEnabled())
                    name = StringHelper.concat(name, "OwnTheme | ");
                isCustom |= ils.getThemeManager().isOverrideThemeEnabled();

                if (!ils.getShowMasterShapes()) name = StringHelper.concat(name, "HideMaster | ");
                isCustom |= !ils.getShowMasterShapes();
                List layoutPlaceholders = new List();
                // Placeholders are collected only while the layout is not yet custom. A true
                // result, meaning a shape without a placeholder was found, makes it custom.
                if (!isCustom)
                    isCustom |= collectPlaceholders(ils.getShapes(), 0, layoutPlaceholders);

                if (!isCustom) {
                    SortedList<Long, Placeholder> originPlaceholders = new SortedList<Long, Placeholder>();
                    SortedList<Byte, Placeholder> originTypes = new SortedList<Byte, Placeholder>();
                    boolean allOrigin = true;
                    boolean hasOrigin = false;
                    // The smaller placeholder set is checked against the larger. With fewer layout
                    // placeholders, each must match a master index, or be a text placeholder whose
                    // type the master has and whose own index is 10 or above. Otherwise each
                    // master placeholder is checked against the layout's indexes and types.
                    if (layoutPlaceholders.size() < masterPlaceholders.size()) {

                        Iterator<Placeholder> masterIterator = masterPlaceholders.iterator();
                        try {
                            while (masterIterator.hasNext()) {
                                Placeholder placeholder = masterIterator.next();
                                if (!originPlaceholders.containsKey(placeholder.getIndex()))
                                    originPlaceholders.addItem(placeholder.getIndex(), placeholder);
                                if (!originTypes.containsKey(placeholder.getType()))
                                    originTypes.addItem(placeholder.getType(), placeholder);
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(masterIterator, IDisposable.class)) {
                                ((IDisposable) masterIterator).dispose();
                            }
                        }

                        Iterator<Placeholder> layoutIterator2 = layoutPlaceholders.iterator();
                        try {
                            while (layoutIterator2.hasNext()) {
                                Placeholder placeholder = layoutIterator2.next();
                                boolean isOrigin = originPlaceholders.containsKey(placeholder.getIndex());
                                if (!isOrigin && BooleanFilter.isTextPlaceholder(placeholder) && originTypes.containsKey(placeholder.getType())) {
                                    // A layout text placeholder with index 12 and a type the
                                    // master has counts as matching; with index 3 it does not.
                                    isOrigin = ((placeholder.getIndex() & 0xffffffffL) >= 10L);
                                }
                                allOrigin &= isOrigin;
                                hasOrigin |= isOrigin;
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(layoutIterator2, IDisposable.class)) {
                                ((IDisposable) layoutIterator2).dispose();
                            }
                        }
                    } else {
                        Iterator<Placeholder> layoutIterator2 = layoutPlaceholders.iterator();
                        try {
                            while (layoutIterator2.hasNext()) {
                                Placeholder placeholder = layoutIterator2.next();
                                if (!originPlaceholders.containsKey(placeholder.getIndex()))
                                    originPlaceholders.addItem(placeholder.getIndex(), placeholder);
                                if (!originTypes.containsKey(placeholder.getType()))
                                    originTypes.addItem(placeholder.getType(), placeholder);
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(layoutIterator2, IDisposable.class)) {
                                ((IDisposable) layoutIterator2).dispose();
                            }
                        }
                        Iterator<Placeholder> masterIterator = masterPlaceholders.iterator();
                        try {
                            while (masterIterator.hasNext()) {
                                Placeholder placeholder = masterIterator.next();
                                boolean isOrigin = originPlaceholders.containsKey(placeholder.getIndex());
                                if (!isOrigin && BooleanFilter.isTextPlaceholder(placeholder) && originTypes.containsKey(placeholder.getType())) {
                                    // The index tested here belongs to the first layout
                                    // placeholder of that type, not to the master placeholder
                                    // itself.
                                    isOrigin = ((((Placeholder) originTypes.get_Item(placeholder.getType())).getIndex() & 0xffffffffL) >= 10L);
                                }
                                allOrigin &= isOrigin;
                                hasOrigin |= isOrigin;
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(masterIterator, IDisposable.class)) {
                                ((IDisposable) masterIterator).dispose();
                            }
                        }


                    }


                    // A layout is custom only when some checked placeholder failed to match. An
                    // empty checked set leaves allOrigin true, so such a layout is not custom.
                    isCustom = !allOrigin;
                }
                if (ils.hasDependingSlides()) name = StringHelper.concat(name, " [USED] |");
                if (ils.getLayoutType() == -1) StringHelper.concat(name, " [Custom] |");

                // Only non-custom layouts get root as their parent slide.
                if (!isCustom)
                    context.setParentSlide(root);
                newShape |= isCustom;
                isComplex |= isCustom;
            }
        } finally {
            if (ObjectCasts.isDisposable(layoutIterator, IDisposable.class)) {
                ((IDisposable) layoutIterator).dispose();
            }
        }


        // Overwrites the special flag on every run, so a root stays special only when this pass
        // found a custom layout.
        root.setSpecial(isComplex);
        if (newShape)
            root.computeShapeIndex();
    }

    /**
     * Appends every placeholder in the collection and in nested groups, at any depth, to list in
     * visiting order. Returns true when any shape that is not a group has no placeholder; groups
     * themselves never count.
     */
    private static boolean collectPlaceholders(IShapeCollection collection, int level, List<Placeholder> list) {
        boolean nonOrigin = false;
        Iterator<IShape> iShapeIterator = collection.iterator();
        try {
            while (iShapeIterator.hasNext()) {
                IShape shape = iShapeIterator.next();
                GroupShape groupShape = (GroupShape) ObjectCasts.castTo(shape, GroupShape.class);
                if (groupShape != null) {
                    nonOrigin |= collectPlaceholders(groupShape.getShapes(), level + 1, list);
                    continue;
                }
                if (shape.getPlaceholder() != null) {
                    list.addItem((Placeholder) shape.getPlaceholder());
                    continue;
                }
                nonOrigin = true;
            }
        } finally {
            if (ObjectCasts.isDisposable(iShapeIterator, IDisposable.class)) {
                ((IDisposable) iShapeIterator).dispose();
            }
        }
        return nonOrigin;
    }

    /**
     * Picks one of three paths. A context whose record is a LayoutRecordList gets layout
     * properties written; otherwise a non-special context stops here. A special context with a
     * parent set shows its text placeholders and is saved as a layout. A special context without a
     * parent first takes theme and styles from its master, then is saved, and the parent's shape
     * index is recorded.
     */
    private static void initializeSlide(SlideContext context) {
        LayoutRecordList container = (LayoutRecordList) ObjectCasts.castTo(context.getDom(), LayoutRecordList.class);

        context.getChildByType(0);
        if (container != null) {
            setupLayoutProperties(context);
            return;
        }

        if (!context.isSpecial()) return;

        if (context.isParentSet()) {
            context.getHelper().setPendingSlide(context.getSlide().slide);
            updateShapeVisibility(context);
            SlideSorter.saveLayoutSlide(context);
            return;
        }

        initializeThemeFromMaster(context);
        updateShapeVisibility(context);

        byte oldType = context.getSlide().getBackground().getType();
        // Background type is forced to -1 and the override theme disabled only around
        // saveLayoutSlide, then both are put back, so the slide model keeps its own values after
        // the save.
        context.getSlide().getBackground().setType((byte) -1);

        BaseOverrideThemeManager mgr = (BaseOverrideThemeManager) ((LayoutSlide) context.getSlide()).getThemeManager();
        boolean state = mgr.getThemeable().isEnabled();

        mgr.getThemeable().setEnabled(false);
        SlideSorter.saveLayoutSlide(context);
        mgr.getThemeable().setEnabled(state);

        context.getSlide().getBackground().setType(oldType);

        setLayoutIndex(context);
    }

    /**
     * Hides every shape and unlinks every control of the layout, whatever their placeholders; the
     * opposite of updateShapeVisibility.
     */
    private static void resetShapeVisibility(SlideContext context) {
        LayoutSlide slide = (LayoutSlide) context.getSlide();
        Iterator<IShape> iShapeIterator = slide.getShapes().iterator();
        try {
            while (iShapeIterator.hasNext()) {
                Shape shape = (Shape) iShapeIterator.next();
                shape.setVisible(false);
            }

        } finally {
            if (ObjectCasts.isDisposable(iShapeIterator, IDisposable.class)) {
                ((IDisposable) iShapeIterator).dispose();
            }
        }

        Iterator controlIterator = slide.getControls().iterator();
        try {
            while (controlIterator.hasNext()) {
                Control control = (Control) controlIterator.next();
                control.setLinked(false);
            }
        } finally {
            if (ObjectCasts.isDisposable(controlIterator, IDisposable.class)) {
                ((IDisposable) controlIterator).dispose();
            }
        }
    }

    /**
     * Shapes without a placeholder are shown, and placeholder shapes are shown only when they are
     * text placeholders. Every control is linked.
     */
    private static void updateShapeVisibility(SlideContext context) {
        LayoutSlide slide = (LayoutSlide) context.getSlide();
        Iterator<IShape> iShapeIterator = slide.getShapes().iterator();
        try {
            while (iShapeIterator.hasNext()) {
                Shape shape = (Shape) iShapeIterator.next();
                Placeholder placeholder = (Placeholder) ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                if (placeholder == null) {
                    shape.setVisible(true);
                    continue;
                }
                shape.setVisible(BooleanFilter.isTextPlaceholder(placeholder));
            }
        } finally {
            if (ObjectCasts.isDisposable(iShapeIterator, IDisposable.class)) {
                ((IDisposable) iShapeIterator).dispose();
            }
        }

        Iterator controlIterator = slide.getControls().iterator();
        try {
            while (controlIterator.hasNext()) {
                Control control = (Control) controlIterator.next();
                control.setLinked(true);
            }
        } finally {
            if (ObjectCasts.isDisposable(controlIterator, IDisposable.class)) {
                ((IDisposable) controlIterator).dispose();
            }
        }
    }

    /**
     * Writes the master's theme, styles, frame and transition into the context's item table. It
     * appends a string record carrying a fixed theme name with fill 0. It then sets the table text
     * to the indexed entry, an underscore and the master's override theme name, so entry 3 with a
     * theme named Blue gives 3_Blue. The six text styles are applied last, in a fixed order.
     */
    private static void initializeThemeFromMaster(SlideContext context) {
        LayoutSlide slide = (LayoutSlide) context.getSlide();
        MasterSlide master = (MasterSlide) ObjectCasts.castTo(slide.getMasterSlide(), MasterSlide.class);

        context.getOwner().setThemeFrom(master);

        MasterSlideWriter.applyMasterStyles(context);
        SlideSorter.saveMasterSlideStyles(context);
        FrameUtils.saveFrame(context);

        // The record must be an ItemTable; the unchecked cast throws ClassCastException for any
        // other type.
        ItemTable dom = (ItemTable) context.getDom();
        StringRecord2 rec = new StringRecord2("Office Theme", (short) 2);
        rec.getFillFormat().setValue((byte) 0);
        dom.getChildRecords().addItem(rec);

        MasterSlideWriter.applyDefaultLayout(context);
        IMasterThemeManager mgr = master.getThemeManager();

        dom.setText(StringHelper.concat(new String[]{
                Int32.toString(context.getIndexedEntry()),
                "_",
                mgr.getOverrideTheme().getName()
        }));

        SlideTransitionCodec.saveTransition(context);

        MasterSlideWriter.applyStyle(context, (TextStyle) master.getTitleStyle());
        MasterSlideWriter.applyStyle(context, (TextStyle) master.getBodyStyle());
        MasterSlideWriter.applyStyle(context, (TextStyle) master.getOtherStyle());
        MasterSlideWriter.applyStyle(context, (TextStyle) master.getNotesStyle());
        MasterSlideWriter.applyStyle(context, (TextStyle) master.getTextStyle());
        MasterSlideWriter.applyStyle(context, (TextStyle) master.getDefaultStyle());
    }

    /**
     * Copies the shape index of the child of type 0 into a timestamp record on the context's item
     * table. A negative index or a non-ItemTable record writes nothing, and a missing child of
     * type 0 throws.
     */
    private static void setLayoutIndex(SlideContext context) {
        SlideContext parentContext = context.getChildByType(0);
        if (parentContext.getShapeIndex() < 0) return;
        ItemTable dom = (ItemTable) ObjectCasts.castTo(context.getDom(), ItemTable.class);
        if (dom == null) return;
        TimestampRecord2 extension = new TimestampRecord2();
        extension.setValue(parentContext.getShapeIndex() & 0xffffffffL);
        dom.setTimestampRecord(extension);
    }

    /**
     * Stores the slide's previous handle id in the owner's layout id map, keyed by slide, before
     * replacing it with the slide identity's id. It then fills the document atom header: the
     * parent's handle id, identifier 0, a default-background flag when the background type is -1,
     * unlocked and not visible. The frame is saved before five fixed flag bytes are written.
     */
    private static void setupLayoutProperties(SlideContext context) {
        LayoutSlide slide = (LayoutSlide) context.getSlide();
        WarningSink2 bookmark = context.getOwner();
        LayoutRecordList container = (LayoutRecordList) context.getDom();
        ShapeRecord2 slideAtom = context.getSlideHandle();

        // The old id must be read here, before setId replaces it on the next line.
        bookmark.getLayoutIds().addItem(slide, Long.valueOf(slideAtom.getId()));
        slideAtom.setId(slide.getSlideIdentity().getId());

        SlideContext parent = context.getChildByType(0);
        ParentRecord header = container.getDocumentAtom();
        header.setFlagsValue(2);
        header.setFlagsValue(parent.getSlideHandle().getId());
        header.setIdentifier(0L);
        header.setBackgroundDefault(slide.getBackground().getType() == -1);
        header.setLocked(false);
        header.setVisibleFlag(false);
        FrameUtils.saveFrame(context);
        // The header's flag byte array must hold at least five entries, or these writes throw.
        header.getFlagBytes()[0] = 3;
        header.getFlagBytes()[1] = 4;
        header.getFlagBytes()[2] = 7;
        header.getFlagBytes()[3] = 9;
        header.getFlagBytes()[4] = 8;
    }

    /**
     * Acts only on slide type 4 that has a child of type 3 whose record is a LayoutRecordList.
     * Among added shapes, a placeholder of type 15 or 16, or a text frame at level index 5 or 6,
     * is skipped. Any other added shape with either helper flags root, drops the type-3 child and
     * ends the scan.
     */
    static void updateRemovedShapes(SlideContext root) {
        if (root.getSlideType() != 4) return;

        SlideContext layoutSlide = root.getChildByType(3);
        if (layoutSlide == null) return;

        LayoutRecordList layoutList = (LayoutRecordList) ObjectCasts.castTo(layoutSlide.getDom(), LayoutRecordList.class);
        if (layoutList == null) return;

        Iterator<AnimatedShapeBase> shapeIterator = root.getShapes().iterator();
        try {
            while (shapeIterator.hasNext()) {
                AnimatedShapeBase shape = shapeIterator.next();
                if (shape.isAdded()) {
                    PlaceholderProcessor ph = shape.getPlaceholderHelper();
                    if (ph != null) {
                        switch (ph.getPlaceholderType()) {
                            case 15:
                            case 16:
                                // This continue applies to the while loop, because a switch does
                                // not capture continue, so it also skips the flag check below.
                                continue;
                            default:
                                root.setFlagged(true);
                                break;
                        }

                    } else {
                        ParagraphBulletResolver li = shape.getTextFrameHelper();
                        if (li != null) {
                            switch (li.getLevelIndex()) {
                                case 5:
                                case 6:
                                    continue;
                                default:
                                    root.setFlagged(true);
                                    break;
                            }

                        }
                    }
                    // isFlagged is read after every added shape that is not skipped. A root
                    // already flagged on entry therefore drops the child at the first such shape,
                    // even one with neither helper.
                    if (root.isFlagged()) {
                        root.getChildrenByType().removeItemByKey(3);
                        break;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }
    }

    /**
     * The flags value is saved before encoding and written back afterwards, so the record reports
     * the same value on return as on entry, and only the encoded byte is returned.
     */
    public static byte resolveFlagsByte(ParentRecord rec) {
        int saved = rec.getFlagsValue();
        byte flags = AdjustConverter.encodeFlagA(rec.getFlagsValue());
        rec.setFlagsValue(saved);
        return flags;
    }
}
