/*
 * Moves a slide's content in both directions between container records and slide objects. The z4r
 * entry w9 fills the loader's BaseSlide in a fixed order: master-shape flags, shapes, properties
 * and comments, background, connector links, custom data, unique shape ids and, last, the
 * animation timeline. The s5r entry w9 goes the other way: it builds a shape tree container,
 * settles placeholder visibility, style indexes and inheritance from parent slides, then adds
 * connector, control, comment and timing records. The class keeps no state of its own; everything
 * travels through the loader or node passed in, so later steps see earlier results only because of
 * the call order inside each entry.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Only static helpers and no fields, so every method works solely on the loader, node, slide or
 * record it is given.
 */
class fk {
    /**
     * The steps run strictly in this order. The timeline step ut comes after ky has given
     * duplicate shape ids fresh values, and connector linking in xb runs after the shape-loading
     * step v6.
     */
    static void w9(z4r slideLoader) {
        dz(slideLoader);
        v6(slideLoader);
        po(slideLoader);
        jr.w9(slideLoader);
        eb(slideLoader);
        xb(slideLoader);
        hc.w9(slideLoader.mp().getCustomData(), slideLoader.p6());
        ky(slideLoader);
        qea.w9(slideLoader);
        ut(slideLoader);
    }

    /**
     * Loads animation in up to three ways. First, timing data is read into a fresh timeline record
     * and applied to the slide. If there is no timing but there are build entries, the build order
     * is rebuilt from them. If there is timing but the slide timeline is still empty, recovery
     * from an encoded control payload is tried. Failures of the two listed kinds log a message,
     * are reported, and empty the main sequence.
     */
    private static void ut(final z4r slideLoader) {
        final BaseSlide slide = slideLoader.mp();
        try {
            com.belvovio.parser.internal.c.a.s.internal.hf.zt timeline = new com.belvovio.parser.internal.c.a.s.internal.hf.zt();
            zxl.w9(timeline, slideLoader);
            f9.w9(timeline, slideLoader);
            // The lookup is keyed by the strings w9(slideLoader, false) builds, so it uses each
            // shape's q0() value and not its graphic-frame value.
            sqc shapeLookup = new sqc(slideLoader.v6(), w9(slideLoader, false));
            qf.w9(slide.getTimeline(), timeline.b4(), shapeLookup);
            // Build-order fallback: it runs only when the timing record has no b4() data and at
            // least one shape has a build entry in wm().
            if ((timeline.b4() == null) && (slideLoader.wm().size() > 0)) {
                // Without timing data the shapes are animated in the order of their build index;
                // shapes sharing an index are appended after the highest one
                SortedList globalOrderedMap = new SortedList<>();
                List alreadyGlobalIndex = new List<>();
                Iterator iterator = slideLoader.wm().getKeys().iterator();
                try {
                    while (iterator.hasNext()) {
                        IShape shape = (IShape) iterator.next();
                        com.belvovio.parser.internal.c.a.s.internal.ek.w9 shapeIndex = ((com.belvovio.parser.internal.c.a.s.internal.ek.ky) slideLoader.wm()
                                .get_Item(shape)).ky();
                        if (globalOrderedMap.containsKey((int) shapeIndex.po())) {
                            alreadyGlobalIndex.addItem(shape);
                            continue;
                        }
                        globalOrderedMap.addItem(Integer.valueOf(shapeIndex.po()), shape);
                    }
                } finally {
                    // The iterator is disposed only when it is an IDisposable. Every loop in this
                    // class ends with the same guard in a finally block, so disposal also happens
                    // when the loop throws.
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // Example: shapes A, B and C with build indexes 3, 1 and 3 give map {1: B, 3: A}
                // and duplicates [C]. The maximum found here is 3. Because the scan starts at 0,
                // duplicates are always numbered from at least 1, even when every index is below
                // 0.
                int sequenceIndex = 0;
                Iterator keyIterator = globalOrderedMap.getKeys().iterator();
                try {
                    while (keyIterator.hasNext()) {
                        int globalIndex = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(keyIterator.next(),
                                int.class).intValue();
                        if (sequenceIndex < globalIndex) {
                            sequenceIndex = globalIndex;
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(keyIterator, IDisposable.class)) {
                        ((IDisposable) keyIterator).dispose();
                    }
                }
                // Continuing the example, C is stored under key 4, so the map becomes {1: B, 3: A,
                // 4: C}. Each duplicate takes the next key above the running maximum, in the order
                // it was met.
                Iterator duplicateIterator = alreadyGlobalIndex.iterator();
                try {
                    while (duplicateIterator.hasNext()) {
                        IShape shapeToAdd = (IShape) duplicateIterator.next();
                        sequenceIndex++;
                        globalOrderedMap.addItem(Integer.valueOf(sequenceIndex), shapeToAdd);
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(duplicateIterator, IDisposable.class)) {
                        ((IDisposable) duplicateIterator).dispose();
                    }
                }
                // Positions restart at 0 and follow ascending key order without gaps. In the
                // example, B, A and C get sequence positions 0, 1 and 2, although their keys are
                // 1, 3 and 4.
                sequenceIndex = 0;
                Iterator orderedIterator = globalOrderedMap.getKeys().iterator();
                try {
                    while (orderedIterator.hasNext()) {
                        IShape shape = (IShape) globalOrderedMap.get_Item(com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(orderedIterator.next(),
                                int.class).intValue());
                        // Each shape is passed with its own build entry from wm() and its
                        // consecutive position. The shape is read back from the sorted map, so the
                        // key order fixes the order of the calls.
                        wey.w9(shape, slide.getTimeline(),
                                ((com.belvovio.parser.internal.c.a.s.internal.ek.ky) slideLoader.wm().get_Item(shape)).ky(),
                                sequenceIndex++, slideLoader.v6());
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(orderedIterator, IDisposable.class)) {
                        ((IDisposable) orderedIterator).dispose();
                    }
                }
            } else if ((slide.getTimeline().getMainSequence().getCount() == 0)
                    && (slide.getTimeline().getInteractiveSequences().getCount() == 0)) {
                com.belvovio.parser.internal.c.a.s.internal.ek.ds controlList = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(slideLoader.b4(),
                        com.belvovio.parser.internal.c.a.s.internal.ek.ds.class);
                // Recovery needs the control list and both its c9() and me() parts. Only the c9()
                // payload is decoded below.
                if ((controlList != null) && (controlList.c9() != null) && (controlList.me() != null)) {
                    try {
                        // The decoder gets a callback object. Its id joins the identity hash of
                        // the loader's interruption token with a fixed method-name string, and its
                        // w9 lets a long decode stop when interruption is requested.
                        com.belvovio.parser.internal.c.a.s.internal.zs.ho decoded = new com.belvovio.parser.internal.c.a.s.internal.zs.ho(new com.belvovio.parser.internal.c.a.s.internal.q3.ix(controlList.c9()
                                .dz()), new com.belvovio.parser.internal.c.a.s.internal.so.xb() {
                            @Override
                            public String getDelegateId() {
                                return String.valueOf(System.identityHashCode(slideLoader.v6().ix()))
                                        + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                            }

                            @Override
                            public void w9() {
                                slideLoader.v6().ix().throwIfInterruptionRequested();
                            }
                        });
                        // A decode that yields nothing leaves the slide timeline untouched, and
                        // then the timing copy further down sees the original timeline record.
                        if ((decoded != null) && (decoded.c9() != null)) {
                            com.belvovio.parser.internal.c.a.s.internal.q3.ix stream = new com.belvovio.parser.internal.c.a.s.internal.q3.ix(decoded.c9()
                                    .dz());
                            com.belvovio.parser.internal.c.a.s.ms.System.Xml.qd xmlReader = new com.belvovio.parser.internal.c.a.s.ms.System.Xml.qd(stream);
                            xmlReader.w9((com.belvovio.parser.internal.c.a.s.ms.System.Xml.ds) null);
                            // The timeline variable is replaced here, so the b4() check after this
                            // block looks at the recovered timing and not at the empty original.
                            timeline = new com.belvovio.parser.internal.c.a.s.internal.hf.zt(xmlReader);
                            // The recovered lookup passes true, so shapes with a nonzero b4()
                            // value are keyed by it rather than by q0(), unlike the first lookup.
                            sqc recoveredLookup = new sqc(slideLoader.v6(), w9(slideLoader, true));
                            qf.w9(slide.getTimeline(), timeline.b4(), recoveredLookup);
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }
            // The three values of whichever timing record is current are copied into the slide's
            // tv object, which the slide returns from ut().
            if (timeline.b4() != null) {
                tv slideTiming = slide.ut();
                slideTiming.w9(timeline.b4().dz());
                slideTiming.w9(timeline.b4().v6());
                slideTiming.w9(timeline.b4());
            }
        } catch (InvalidOperationException e) {
            slideLoader.v6().w9("Loading of the animation info failed.", 1);
            com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(e);
            w9(slide.getTimeline());
        } catch (NotImplementedException e) {
            slideLoader.v6().w9("Loading of the animation info failed.", 1);
            com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(e);
            w9(slide.getTimeline());
        }
    }

    /**
     * Only the main sequence is emptied. Effects already added to interactive sequences stay.
     */
    private static void w9(IAnimationTimeLine timeline) {
        timeline.getMainSequence().clear();
    }

    /**
     * Builds the shape lookup by walking every top-level suw of the loader and recursing into
     * children. The list's starting capacity equals the top-level count, although nested shapes
     * can add more entries.
     */
    private static SortedList<String, ISlideComponent> w9(z4r slideLoader, boolean isGraphicFrame) {
        SortedList componentMap = new SortedList<>(slideLoader.n9().size());
        Iterator iterator = slideLoader.n9().iterator();
        try {
            while (iterator.hasNext()) {
                w9((suw) iterator.next(), componentMap, isGraphicFrame);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return componentMap;
    }

    /**
     * Adds one entry per shape whose kx() is true, then recurses into its children. A shape with
     * kx() false returns at once, so its children are skipped as well.
     */
    private static void w9(suw shape, SortedList<String, ISlideComponent> map, boolean isGraphicFrame) {
        if (!shape.kx()) {
            return;
        }
        String key = null;
        // The mask reads b4() as an unsigned 32-bit value, so any nonzero value counts, including
        // one that is negative as an int. Zero falls back to the q0() key.
        if (isGraphicFrame && ((shape.b4() & 0xffffffffL) > 0L)) {
            key = com.belvovio.parser.internal.c.a.s.ms.System.yj.w9(shape.b4(),
                    com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut());
            // The first shape to produce a key keeps it. A later shape with the same formatted key
            // is silently left out of the map.
            if (!map.containsKey(key)) {
                map.addItem(key, shape.v6().c9());
            }
        } else {
            key = com.belvovio.parser.internal.c.a.s.ms.System.yj.w9(shape.q0(),
                    com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut());
            if (!map.containsKey(key)) {
                map.addItem(key, shape.v6().c9());
            }
        }
        // Only a shape whose v6() is a ko4 has children. The same isGraphicFrame choice is passed
        // down, so one walk never mixes the two key kinds.
        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape.v6(), ko4.class)) {
            Iterator iterator = ((ko4) shape.v6()).po().iterator();
            try {
                while (iterator.hasNext()) {
                    w9((suw) iterator.next(), map, isGraphicFrame);
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Does nothing when the loader has no ng() record. The show-master-shapes flag is set only for
     * kinds above 1 other than 5 and 7, the same kinds v6 sends to t2o.ut.
     */
    private static void dz(z4r slideLoader) {
        if (slideLoader.ng() == null) {
            return;
        }
        if (slideLoader.it() > 1) {
            if (((slideLoader.it() != 7) && (slideLoader.it() != 5))) {
                slideLoader.mp().setShowMasterShapes(slideLoader.ng().ky());
            }
        }
        // Slide and LayoutSlide each receive ng().ut() through their own member. Any other
        // BaseSlide subtype gets nothing here.
        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(slideLoader.mp(), Slide.class) != null) {
            ((Slide) slideLoader.mp()).me().ky(slideLoader.ng().ut());
        }
        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(slideLoader.mp(), LayoutSlide.class) != null) {
            ((LayoutSlide) slideLoader.mp()).p6().ky(slideLoader.ng().ut());
        }
    }

    /**
     * Picks the shape-loading routine by the loader's kind: 0 and 1 go to t2o.w9, 5 and 7 to
     * t2o.ky, and every other kind to t2o.ut. After that, iss.ky and the loader's own w9 always
     * run, in that order.
     */
    private static void v6(z4r slideLoader) {
        switch (slideLoader.it()) {
            case 0:
            case 1:
                t2o.w9(slideLoader);
                break;
            case 5:
            case 7:
                t2o.ky(slideLoader);
                break;
            default:
                t2o.ut(slideLoader);
                break;
        }
        iss.ky(slideLoader);
        slideLoader.w9();
    }

    /**
     * Copies slide properties from the info container. The seven dz() values go through overloads
     * of the same setter, so the argument types decide which property each one sets. The v6() part
     * is optional and independent of dz().
     */
    private static void po(z4r slideLoader) {
        zn slideProperties = slideLoader.mp().dz();
        com.belvovio.parser.internal.c.a.s.internal.ek.nx infoContainer = slideLoader.b4().v6();
        if (infoContainer != null) {
            if (infoContainer.dz() != null) {
                slideProperties.w9(infoContainer.dz().ky());
                slideProperties.w9(infoContainer.dz().v6());
                slideProperties.w9(infoContainer.dz().po());
                slideProperties.w9(infoContainer.dz().eb());
                slideProperties.w9(infoContainer.dz().xb());
                slideProperties.w9(infoContainer.dz().q0());
                slideProperties.w9(infoContainer.dz().ng());
                // Comments are loaded with the presentation object the loader's v6() yields,
                // because authors are shared by the whole presentation.
                w9(slideLoader.mp(), infoContainer.dz().dz(), slideLoader.v6().w9());
            }
            if (infoContainer.v6() != null) {
                slideProperties.w9(infoContainer.v6().ky());
            }
        }
    }

    /**
     * Nothing happens without a background record. After ex.w9, the background type is forced to
     * -1 only when the slide has a background, an ng() record exists, and ng().dz() is true.
     */
    private static void eb(z4r slideLoader) {
        o7l background = slideLoader.kx();
        if (background == null) {
            return;
        }
        ex.w9(background);
        BaseSlide slide = slideLoader.mp();
        if ((slide.getBackground() != null) && (slideLoader.ng() != null)) {
            if (slideLoader.ng().dz()) {
                slide.getBackground().setType((byte) -1);
            }
        }
    }

    /**
     * Links each loaded Connector to its start and end shapes from connection records. The
     * connector itself must be in the zy() map with kx() true, and an end is linked only if it is
     * not linked yet, its id is nonzero as an unsigned value, and that id is in the map.
     */
    private static void xb(z4r slideLoader) {
        com.belvovio.parser.internal.c.a.s.internal.ek.tr connectionList = slideLoader.me();
        if (connectionList != null) {
            Iterator iterator = connectionList.ix().iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.parser.internal.c.a.s.internal.ek.lp connection = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((com.belvovio.parser.internal.c.a.s.internal.ek.nj) iterator.next(),
                            com.belvovio.parser.internal.c.a.s.internal.ek.lp.class);
                    if ((connection != null) && slideLoader.zy().containsKey(connection.dz())
                            && ((suw) slideLoader.zy().get_Item(connection.dz())).kx()) {
                        Connector connector = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(((suw) slideLoader.zy()
                                .get_Item(Long.valueOf(connection.dz()))).v6().c9(), Connector.class);
                        if (connector != null) {
                            if ((connector.getStartShapeConnectedTo() == null) && ((connection.ky() & 0xffffffffL) > 0L)
                                    && slideLoader.zy().containsKey(connection.ky())) {
                                suw target = (suw) slideLoader.zy().get_Item(connection.ky());
                                // A target of kind 8 or 6 skips the rest of this record: the end
                                // side and the final connector.ut() call are not run for it.
                                if (target.xb() == 8 || target.xb() == 6) {
                                    continue;
                                }
                                IShape shape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(target.v6().c9(),
                                        IShape.class);
                                // The target must expose connection sites. Example: with 4 sites,
                                // a stored site of 2 is applied, while 0 or 4 leaves the
                                // connector's current site index as it is.
                                if ((shape != null) && (shape.getConnectionSiteCount() > 0)) {
                                    connector.w9(shape);
                                    if ((connection.v6() > 0) && (connection.v6() < shape.getConnectionSiteCount())) {
                                        connector.w9(connection.v6() & 0xffffffffL);
                                    }
                                }
                            }
                            if ((connector.getEndShapeConnectedTo() == null) && ((connection.ut() & 0xffffffffL) > 0L)
                                    && slideLoader.zy().containsKey(connection.ut())) {
                                suw target = (suw) slideLoader.zy().get_Item(connection.ut());
                                if (target.xb() == 8 || target.xb() == 6) {
                                    continue;
                                }
                                IShape shape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(target.v6().c9(),
                                        IShape.class);
                                if ((shape != null) && (shape.getConnectionSiteCount() > 0)) {
                                    connector.ky(shape);
                                    if ((connection.po() > 0) && (connection.po() < shape.getConnectionSiteCount())) {
                                        connector.ky(connection.po() & 0xffffffffL);
                                    }
                                }
                            }
                            // Runs once per connector record after both ends have been handled,
                            // whether or not any end was linked.
                            connector.ut();
                        }
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Turns comment records into comments on the slide. Null or empty input, or a null slide, adds
     * nothing.
     */
    private static void w9(BaseSlide slide, com.belvovio.parser.internal.c.a.s.internal.ek.wm[] infos,
            Presentation presentation) {
        if (infos == null) {
            return;
        }
        if (infos.length < 1) {
            return;
        }
        if ((ISlide) slide == null) {
            return;
        }
        ICommentAuthorCollection authors = presentation.getCommentAuthors();
        for (com.belvovio.parser.internal.c.a.s.internal.ek.wm info : infos) {
            // The author lookup has three stages. First name and initials must both match. If
            // nothing matches, the name is tried with the fixed initials value from sz.w9, and a
            // hit there gets its initials changed to the record's. Otherwise a new author is
            // added.
            ICommentAuthor[] foundAuthors = authors.findByNameAndInitials(info.ky(), info.v6());
            ICommentAuthor author = null;
            if (foundAuthors.length > 0) {
                author = foundAuthors[0];
            } else {
                foundAuthors = authors.findByNameAndInitials(info.ky(),
                        com.belvovio.parser.internal.c.a.s.ms.System.sz.w9);
                if (foundAuthors.length > 0) {
                    author = foundAuthors[0];
                    author.setInitials(info.v6());
                } else {
                    author = authors.addAuthor(info.ky(), info.v6());
                }
            }
            // The stored position is divided by 8. Example: a stored point (800, 400) becomes
            // (100.0, 50.0). The comment writer multiplies by 8 to reverse this.
            com.belvovio.parser.internal.c.a.s.internal.c2.gg location = new com.belvovio.parser.internal.c.a.s.internal.c2.gg(info.po()
                    .ut().w9() / 8f, info.po().ut().ky() / 8f);
            ((CommentCollection) author.getComments()).w9(info.dz(), (ISlide) slide, location.dz(), info.po().ky().zy());
        }
    }

    /**
     * Makes shape ids unique across the whole slide, including nested shapes. The map starts with
     * the slide's own ut_3 entry, so a shape that repeats that id is treated as a duplicate. The
     * slide counter is then set past the highest id, and each duplicate gets a new value from
     * slide.b4().
     */
    static void ky(z4r slideLoader) {
        BaseSlide slide = slideLoader.mp();
        SortedList shapeIdMap = new SortedList<>();
        shapeIdMap.addItem(Long.valueOf(slide.ut_3.hs()), slide.ut_3);
        List shapesWithSameIds = new List<>();
        w9(slide.ut_3.getShapes(), shapeIdMap, shapesWithSameIds);
        long lastId = 0L;
        Iterator iterator = shapeIdMap.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                long id = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(iterator.next(), long.class)
                        .longValue();
                // Ids are compared as unsigned 32-bit values. Example: 0x80000000 counts as larger
                // than 5, even though it is negative as an int.
                if ((lastId & 0xffffffffL) < (id & 0xffffffffL)) {
                    lastId = id;
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The next id is the highest id plus one, masked to 32 bits. Example: highest 5 gives 6,
        // and highest 0xFFFFFFFF wraps to 0.
        slide.w9((lastId & 0xffffffffL) + 1L & 0xffffffffL, false);
        // Shapes whose id was already taken get a new one
        Iterator duplicateIterator = shapesWithSameIds.iterator();
        try {
            while (duplicateIterator.hasNext()) {
                ((Shape) duplicateIterator.next()).dz(slide.b4());
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(duplicateIterator, IDisposable.class)) {
                ((IDisposable) duplicateIterator).dispose();
            }
        }
        // The ky_3 step runs after all ids are final, so anything it records from the slide sees
        // the renumbered shapes.
        slide.ky_3.w9(slide);
    }

    /**
     * Walks shapes in collection order, descending into group shapes and into the shape collection
     * of each LegacyDiagram's ut(). The first shape with an id is the one that keeps it, and every
     * later one lands in shapesWithSameIds.
     */
    private static void w9(IShapeCollection shapes, SortedList<Long, Shape> shapeIdMap, List<Shape> shapesWithSameIds) {
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                if (!shapeIdMap.containsKey(shape.hs())) {
                    shapeIdMap.addItem(Long.valueOf(shape.hs()), shape);
                } else {
                    shapesWithSameIds.addItem(shape);
                }
                // The entry is overwritten even for a duplicate, so the map ends up holding the
                // last shape seen for each id. Only the keys are read afterwards.
                shapeIdMap.set_Item(shape.hs(), shape);
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, GroupShape.class)) {
                    w9(((GroupShape) shape).getShapes(), shapeIdMap, shapesWithSameIds);
                }
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, LegacyDiagram.class)) {
                    w9(((LegacyDiagram) shape).ut().getShapes(), shapeIdMap, shapesWithSameIds);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * The s5r entry. t2o.w9 runs before the shape tree is built in ky, then t2o.ky and iss.ky
     * follow, and the document info with comments and timing comes last in b4.
     */
    static void w9(s5r node) {
        t2o.w9(node);
        ky(node);
        t2o.ky(node);
        iss.ky(node);
        b4(node);
    }

    /**
     * Builds the shape tree container and fills it through the renderer. Master shapes come first,
     * then layout shapes when a layout applies, then the placeholder, control, connector and group
     * steps.
     */
    private static void ky(s5r node) {
        sm7 writer = node.w9();
        writer.o7();
        com.belvovio.parser.internal.c.a.s.internal.ek.uy shapeTreeContainer = node.v6().ky();
        writer.w9(shapeTreeContainer);
        // Only the low 16 bits of writer.pn() are kept. Example: 70000 becomes 4464.
        shapeTreeContainer.w9((int) (writer.pn() & 0xffffL));
        wuy renderer = node.po();
        renderer.zy().w9(node.w9(false));
        // The non-short-circuit & and | evaluate every operand. The result is true for kind 2, or
        // for kind 3 when master shapes are shown and node.dz() is a yv.
        boolean useMasterShapes = ((((node.ut() == 3) & (node.ky().getShowMasterShapes()))
                & ((com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(node.dz(),
                com.belvovio.parser.internal.c.a.s.internal.ek.yv.class) != null))) | (node.ut() == 2));
        LayoutSlide layoutSlide = null;
        if (useMasterShapes) {
            // With master shapes in use, the node's slide is taken as a LayoutSlide, and the
            // renderer receives its master's shape tree instead of the slide's own.
            layoutSlide = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(node.ky(), LayoutSlide.class);
            renderer.w9(((MasterSlide) layoutSlide.getMasterSlide()).ut_3);
        } else {
            renderer.w9(node.ky().ut_3);
        }
        if (layoutSlide != null) {
            Iterator iterator = node.q0().iterator();
            try {
                while (iterator.hasNext()) {
                    tqd shape = (tqd) iterator.next();
                    if (shape.n9() != null) {
                        shape.n9().w9(true);
                        continue;
                    }
                    // A shape without n9() stays active only if it already was and the layout
                    // shows master shapes, so hiding master shapes on the layout switches these
                    // shapes off.
                    shape.w9(shape.eb() & layoutSlide.getShowMasterShapes());
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // The layout's own shape tree is handed to the renderer after the master's, and before
            // renderer.xb() runs.
            renderer.w9(layoutSlide.ut_3);
        }
        renderer.xb();
        sym.ut(node);
        ex.w9(node);
        ut(node);
        q0(node);
        // The full-slide text shape from ky(renderer) is added only when the writer's wm() flag is
        // set, and before groups and connectors are processed.
        if (node.w9().wm()) {
            ky(renderer);
        }
        w9(renderer.ng(), node);
        w9(renderer);
    }

    /**
     * The loop starts at index 1, so the first child of every group is skipped. Nested groups get
     * node.w9(false) and are walked recursively, while hl children get node.w9(true).
     */
    private static void w9(com.belvovio.parser.internal.c.a.s.internal.ek.b0 group, s5r node) {
        for (int index = 1, count = group.ix().size(); index < count; index++) {
            com.belvovio.parser.internal.c.a.s.internal.ek.b0 childGroup = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(group.ix()
                    .get_Item(index), com.belvovio.parser.internal.c.a.s.internal.ek.b0.class);
            if (childGroup != null) {
                childGroup.dz().w9(node.w9(false));
                w9(childGroup, node);
            } else {
                com.belvovio.parser.internal.c.a.s.internal.ek.hl groupShapeTop = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(group.ix()
                        .get_Item(index), com.belvovio.parser.internal.c.a.s.internal.ek.hl.class);
                if (groupShapeTop != null) {
                    groupShapeTop.dz().w9(node.w9(true));
                }
            }
        }
    }

    /**
     * Placeholder work comes first: visibility pairing in dz, style indexes in v6, inheritance in
     * eb, the timeline shape map in ng. After that, each active shape is processed, group shapes
     * are completed, placeholder records are written, and xb() runs on every active shape.
     */
    private static void ut(s5r node) {
        List tempGroupShapes = new List<>();
        dz(node);
        v6(node);
        eb(node);
        ng(node);
        s5r parentNode = node.w9(0);
        Iterator iterator = node.q0().iterator();
        try {
            while (iterator.hasNext()) {
                tqd shape = (tqd) iterator.next();
                // The interruption token is checked once per shape, so cancelling stops between
                // shapes rather than in the middle of one.
                node.w9().ix().throwIfInterruptionRequested();
                if (!shape.eb()) {
                    continue;
                }
                // Group shapes are only collected here. Their ix() runs after every shape has been
                // processed, so the children are finished first.
                if (shape.vt()) {
                    tempGroupShapes.addItem(shape);
                }
                w9(shape);
                if (shape.n9() == null) {
                    if (node.x6()) {
                        node.w9(shape);
                    }
                    // On kind-2 nodes, a shape without n9() whose b4() key appears in the first
                    // parent's xb() map takes two style values from the parent's matching shape.
                    if ((node.ut() == 2) && parentNode.xb().containsKey(shape.b4())) {
                        com.belvovio.parser.internal.c.a.s.internal.ek.gz style = ((tqd) parentNode.xb().get_Item(shape.b4()))
                                .gg();
                        shape.gg().w9(style.p6());
                        shape.gg().w9(style.kx());
                    }
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator groupIterator = tempGroupShapes.iterator();
        try {
            while (groupIterator.hasNext()) {
                ((tqd) groupIterator.next()).ix();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(groupIterator, IDisposable.class)) {
                ((IDisposable) groupIterator).dispose();
            }
        }
        xb(node);
        Iterator finalIterator = node.q0().iterator();
        try {
            while (finalIterator.hasNext()) {
                tqd shape = (tqd) finalIterator.next();
                if (!shape.eb()) {
                    continue;
                }
                shape.xb();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(finalIterator, IDisposable.class)) {
                ((IDisposable) finalIterator).dispose();
            }
        }
    }

    /**
     * Only for kinds 3 and 2, and not when the node's zy() is true. Visibility starts as the
     * negated XOR of the title-only flag and xb(): in title-only mode source holders show and
     * destination holders hide, and otherwise the reverse.
     */
    private static void dz(s5r node) {
        if (((node.ut() != 3) && (node.ut() != 2))) {
            return;
        }
        if ((node.zy())) {
            return;
        }
        boolean inTitleOnly = node.j3();
        int count = node.kq().size();
        List sourceList = new List<>();
        List destList = new List<>();
        for (int i = 0; i < count; i++) {
            pxk holder = (pxk) node.kq().get_Item(i);
            holder.ky().w9(!(inTitleOnly ^ holder.xb()));
            // For placeholders boc.w9 accepts, visibility ignores the mode: destination holders
            // show and source holders hide.
            if (boc.w9(holder.ut())) {
                holder.ky().w9(!holder.xb());
            }
            String text = "";
            AutoShape shape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(holder.ky().b4(), AutoShape.class);
            if ((shape != null) && (shape.getTextFrame() != null)) {
                text = shape.getTextFrame().getText();
            }
            if (holder.xb()) {
                sourceList.addItem(holder);
            } else {
                destList.addItem(holder);
            }
        }
        // Each source placeholder is paired with the first matching destination placeholder only
        if (inTitleOnly) {
            Iterator sourceIterator = sourceList.iterator();
            try {
                while (sourceIterator.hasNext()) {
                    pxk srcEntry = (pxk) sourceIterator.next();
                    boolean nonIndexAware = boc.w9(srcEntry.ut());
                    if (nonIndexAware) {
                        Iterator destIterator = destList.iterator();
                        try {
                            while (destIterator.hasNext()) {
                                pxk destEntry = (pxk) destIterator.next();
                                if (destEntry.ut().getType() == srcEntry.ut().getType()) {
                                    srcEntry.ky().w9(false);
                                    destEntry.ky().w9(true);
                                    destEntry.w9(srcEntry.ky());
                                    break;
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(destIterator, IDisposable.class)) {
                                ((IDisposable) destIterator).dispose();
                            }
                        }
                    } else {
                        Iterator destIterator = destList.iterator();
                        try {
                            while (destIterator.hasNext()) {
                                pxk destEntry = (pxk) destIterator.next();
                                if (destEntry.ut().getIndex() == srcEntry.ut().getIndex()) {
                                    srcEntry.ky().w9(true);
                                    destEntry.ky().w9(false);
                                    srcEntry.w9(destEntry.ky());
                                    break;
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(destIterator, IDisposable.class)) {
                                ((IDisposable) destIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(sourceIterator, IDisposable.class)) {
                    ((IDisposable) sourceIterator).dispose();
                }
            }
        } else {
            // Outside title-only mode shapes are never handed over. A type-matched source is
            // hidden even when no destination matches, while an index-matched source is hidden
            // only when a match is found.
            Iterator sourceIterator = sourceList.iterator();
            try {
                while (sourceIterator.hasNext()) {
                    pxk srcEntry = (pxk) sourceIterator.next();
                    boolean nonIndexAware = boc.w9(srcEntry.ut());
                    if (nonIndexAware) {
                        srcEntry.ky().w9(false);
                        Iterator destIterator = destList.iterator();
                        try {
                            while (destIterator.hasNext()) {
                                pxk destEntry = (pxk) destIterator.next();
                                if (srcEntry.ut().getType() == destEntry.ut().getType()) {
                                    destEntry.ky().w9(true);
                                    break;
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(destIterator, IDisposable.class)) {
                                ((IDisposable) destIterator).dispose();
                            }
                        }
                    } else {
                        Iterator destIterator = destList.iterator();
                        try {
                            while (destIterator.hasNext()) {
                                pxk destEntry = (pxk) destIterator.next();
                                if (srcEntry.ut().getIndex() == destEntry.ut().getIndex()) {
                                    srcEntry.ky().w9(false);
                                    destEntry.ky().w9(true);
                                    break;
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(destIterator, IDisposable.class)) {
                                ((IDisposable) destIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(sourceIterator, IDisposable.class)) {
                    ((IDisposable) sourceIterator).dispose();
                }
            }
        }
    }

    /**
     * Gives style indexes only to visible holders. Placeholder types 7, 6, 4 and 5 map to 0, 3, 2
     * and 4. Otherwise the holder's v6() code decides: 1, 3, 13, 15 and 17 give 0, and 2, 4, 6,
     * 12, 14 and 18 give 1. The first holder to claim an index keeps it.
     */
    private static void v6(s5r node) {
        Dictionary indexMap = new Dictionary<>();
        List noStyleList = new List<>();
        Iterator iterator = node.kq().iterator();
        try {
            while (iterator.hasNext()) {
                pxk holder = (pxk) iterator.next();
                if (holder.ky().eb() == false) {
                    continue;
                }
                int index = -1;
                switch (holder.ut().getType()) {
                    case 7:
                        index = 0;
                        break;
                    case 6:
                        index = 3;
                        break;
                    case 4:
                        index = 2;
                        break;
                    case 5:
                        index = 4;
                        break;
                }
                if (index < 0) {
                    switch (holder.v6()) {
                        case 1:
                        case 3:
                        case 13:
                        case 15:
                        case 17:
                            index = 0;
                            break;
                        case 2:
                        case 4:
                        case 6:
                        case 12:
                        case 14:
                        case 18:
                            index = 1;
                            break;
                    }
                }
                if ((index >= 0)) {
                    if (!indexMap.containsKey(index)) {
                        holder.ut(index);
                        indexMap.addItem(Integer.valueOf(index), holder);
                    } else {
                        noStyleList.addItem(holder);
                    }
                } else {
                    noStyleList.addItem(holder);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The remaining placeholders take the lowest free indexes
        int next = 0;
        Iterator noStyleIterator = noStyleList.iterator();
        try {
            while (noStyleIterator.hasNext()) {
                pxk holder = (pxk) noStyleIterator.next();
                int freeIndex;
                for (freeIndex = next; indexMap.containsKey(freeIndex); freeIndex++) {
                }
                holder.ut(freeIndex);
                indexMap.addItem(Integer.valueOf(freeIndex), holder);
                next = freeIndex + 1;
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(noStyleIterator, IDisposable.class)) {
                ((IDisposable) noStyleIterator).dispose();
            }
        }
        // Only kind-2 nodes then have their marked shapes moved by po.
        if (node.ut() == 2) {
            po(node);
        }
    }

    /**
     * Moves active shapes that have n9() toward the end of the list. Example: [P, A, B] with P
     * marked starts with next at 2, and P is moved to index 2, giving [A, B, P].
     */
    private static void po(s5r node) {
        for (int i = node.q0().size(), next = (i - 1); i > 0; ) {
            tqd shape = (tqd) node.q0().get_Item(--i);
            if ((shape.eb() && (shape.n9() != null)) && (i < next)) {
                node.q0().removeAt(i);
                node.q0().insertItem(next--, shape);
            }
        }
    }

    /**
     * Links placeholders to their counterparts on a parent slide. Kind 4 uses parent 2 or 3 and
     * also collects that parent's trailing holders. Kind 6 uses parent 5. Every other kind returns
     * at once, and a missing parent throws with the slide named in the message.
     */
    private static void eb(s5r node) {
        s5r parentNode = null;
        Dictionary lastIndexMap = null;
        switch (node.ut()) {
            case 4:
                if (node.j3()) {
                    parentNode = node.w9(2);
                } else {
                    parentNode = node.w9(3);
                }
                lastIndexMap = new Dictionary<>();
                // Collects from the end of the parent's list and stops at the first source holder,
                // so only holders after the last source are keyed by index. A null parent gives
                // zero iterations.
                for (int i = (parentNode == null) ? 0 : parentNode.kq().size(); i > 0; ) {
                    pxk holder = (pxk) parentNode.kq().get_Item(--i);
                    if (holder.xb()) {
                        break;
                    }
                    lastIndexMap.addItem(Long.valueOf(holder.ut().getIndex()), holder);
                }
                // If the chosen parent is missing or its zy() is true, the first parent w9(0) is
                // used instead.
                if (((parentNode == null) || parentNode.zy())) {
                    parentNode = node.w9(0);
                }
                break;
            case 6:
                parentNode = node.w9(5);
                break;
            default:
                return;
        }
        if (parentNode == null) {
            throw new NullReferenceException("No parent slides found for inheritance from "
                    + com.belvovio.parser.internal.c.a.s.ms.System.ok.w9(node.ky()));
        }
        Dictionary indexMap = new Dictionary<>();
        Dictionary typeMap = new Dictionary<>();
        Iterator iterator = parentNode.kq().iterator();
        try {
            while (iterator.hasNext()) {
                pxk holder = (pxk) iterator.next();
                if (holder.ky().eb() == false) {
                    continue;
                }
                // For placeholders matched by type, the last visible holder of a type wins in
                // typeMap. In indexMap they never replace an entry, while index-matched holders
                // overwrite whatever came before.
                boolean nonIndexAware = boc.ky(holder.ut());
                if (nonIndexAware) {
                    if (typeMap.containsKey(holder.ut().getType())) {
                        typeMap.set_Item(holder.ut().getType(), holder);
                    } else {
                        typeMap.addItem(Byte.valueOf(holder.ut().getType()), holder);
                    }
                }
                if (indexMap.containsKey(holder.ut().getIndex())) {
                    if (!nonIndexAware) {
                        indexMap.set_Item(holder.ut().getIndex(), holder);
                    }
                } else {
                    indexMap.addItem(Long.valueOf(holder.ut().getIndex()), holder);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator entryIterator = node.kq().iterator();
        try {
            while (entryIterator.hasNext()) {
                pxk holder = (pxk) entryIterator.next();
                // Only holders whose dz() is 0 are linked.
                if (holder.dz() != 0) {
                    continue;
                }
                pxk parentEntry = null;
                tqd shape = holder.ky();
                Placeholder placeholder = holder.ut();
                com.belvovio.parser.internal.c.a.s.internal.ek.tw placeholderItemRef = null;
                if ((lastIndexMap != null)) {
                    // A trailing parent holder with the same index takes over: its placeholder is
                    // used for matching, the shape and holder both link to its shape, and a
                    // reference record carries that shape's id.
                    if (lastIndexMap.containsKey(placeholder.getIndex())) {
                        pxk lastEntry = (pxk) lastIndexMap.get_Item(placeholder.getIndex());
                        placeholderItemRef = new com.belvovio.parser.internal.c.a.s.internal.ek.tw();
                        placeholderItemRef.w9(lastEntry.ky().b4().hs());
                        placeholder = lastEntry.ut();
                        shape.w9(lastEntry.ky());
                        holder.w9(lastEntry.ky());
                    }
                }
                if (boc.ky(placeholder)) {
                    if (typeMap.containsKey(placeholder.getType())) {
                        parentEntry = (pxk) typeMap.get_Item(placeholder.getType());
                    }
                } else if (indexMap.containsKey(placeholder.getIndex())) {
                    parentEntry = (pxk) indexMap.get_Item(placeholder.getIndex());
                }
                // On a match, the shape links to the parent's shape, sets a flag on its zy() part,
                // and gets a property record with id 769 that carries the parent's id.
                if ((parentEntry != null)) {
                    shape.w9(parentEntry.ky());
                    long parentId = parentEntry.ky().zy().ky();
                    shape.zy().po(true);
                    com.belvovio.parser.internal.c.a.s.internal.ek.kt property = new com.belvovio
                            .parser.internal.c.a.s.internal.ek.kt(769, parentId);
                    shape.wm().ky().w9(property);
                }
                if (placeholderItemRef != null) {
                    shape.gg().w9(placeholderItemRef);
                }
                // Kind-4 holders always have their index reset to -1 after linking.
                if (node.ut() == 4) {
                    holder.ut(-1);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }
    }

    /**
     * Writes placeholder records for visible, valid holders. A holder is invalid when its v6() is
     * 0, or when its po() is -1 while the node has neither b4() nor ng(). In that last case atom
     * is null as well, so nothing is recorded in the array.
     */
    private static void xb(s5r node) {
        boolean serializeFull = ((node.b4() == null) && (node.ng() == null));
        com.belvovio.parser.internal.c.a.s.internal.ek.jo atom = node.b4();
        int count = 0;
        Iterator iterator = node.kq().iterator();
        try {
            while (iterator.hasNext()) {
                pxk holder = (pxk) iterator.next();
                boolean valid = holder.v6() != 0;
                if ((holder.po() == -1) && serializeFull) {
                    valid = false;
                }
                if ((holder.ky().eb() == false || valid == false)) {
                    continue;
                }
                holder.w9();
                // At most 8 values are stored. Example: with 10 qualifying holders whose dz() is
                // 0, only the first 8 v6() values land in the array.
                if ((atom != null) && (count < 8) && (holder.dz() == 0)) {
                    atom.xb()[count++] = holder.v6();
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Dispatches on the shape's kind. The first of the three checks that yields a non-null value
     * decides, and the other routines are not run.
     */
    private static void w9(zkh shape) {
        o8l specialShape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(shape, o8l.class);
        if (specialShape != null) {
            sct.w9(specialShape);
            return;
        }
        wuy groupRenderer = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(shape, wuy.class);
        if (groupRenderer != null) {
            jr.w9(groupRenderer);
            return;
        }
        tqd animatedShape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(shape, tqd.class);
        if (animatedShape != null) {
            x5r.ut(animatedShape);
        }
    }

    /**
     * Builds one connection record per active shape whose b4() is a Connector. Records get ids
     * from 1 upward in shape order, and ends are resolved through the writer's j3() map by shape
     * id. The list is attached only when it holds at least one record, and its count is stored as
     * a short.
     */
    private static void w9(wuy renderer) {
        com.belvovio.parser.internal.c.a.s.internal.ek.tr connectionList = new com.belvovio.parser.internal.c.a.s.internal.ek.tr();
        sm7 writer = renderer.v6().w9();
        long idCounter = 0L;
        Iterator iterator = renderer.it().iterator();
        try {
            while (iterator.hasNext()) {
                tqd shape = (tqd) iterator.next();
                if (shape.eb() == false) {
                    continue;
                }
                Connector connector = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(shape.b4(), Connector.class);
                if (connector == null) {
                    continue;
                }
                com.belvovio.parser.internal.c.a.s.internal.ek.lp connection = new com.belvovio.parser.internal.c.a.s.internal.ek.lp();
                connection.w9(++idCounter);
                connection.dz(shape.zy().ky());
                if (connector.getStartShapeConnectedTo() != null) {
                    long shapeId = ((Shape) connector.getStartShapeConnectedTo()).hs();
                    if (writer.j3().containsKey(shapeId)) {
                        connection.ky(((tqd) writer.j3().get_Item(Long.valueOf(shapeId))).zy().ky());
                    }
                }
                // A site index is written only when the start id was resolved. Example: a start
                // shape missing from j3() leaves the id 0, and -1 is stored. On load, only indexes
                // above 0 are applied.
                connection.w9((((connection.ky() & 0xffffffffL) == 0L) ? -1 : (int) connector.getStartShapeConnectionSiteIndex()));
                if (connector.getEndShapeConnectedTo() != null) {
                    long shapeId = ((Shape) connector.getEndShapeConnectedTo()).hs();
                    if (writer.j3().containsKey(shapeId)) {
                        connection.ut(((tqd) writer.j3().get_Item(Long.valueOf(shapeId))).zy().ky());
                    }
                }
                connection.ky((((connection.ut() & 0xffffffffL) == 0L) ? -1 : (int) connector.getEndShapeConnectionSiteIndex()));
                connectionList.ix().addItem(connection);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (connectionList.ix().size() > 0) {
            connectionList.ut((short) connectionList.ix().size());
            renderer.v6().v6().ix().addItem(connectionList);
        }
    }

    /**
     * Each control of the slide is wrapped with the node's renderer and processed by x5r.w9, in
     * collection order.
     */
    private static void q0(s5r node) {
        IControlCollection controls = node.ky().getControls();
        for (int i = 0; i < controls.size(); i++) {
            x5r.w9(new kjd((Control) controls.get_Item(i), node.po()));
        }
    }

    /**
     * Adds a text shape that fills the whole slide. The text comes from a default set of lines, or
     * from metadata lines when kinds equals yds.ky and the metadata is non-empty. No shape is
     * added when the j3/gg check succeeds, when kinds equals yds.ut, or when the final status
     * equals nq.ky.
     */
    private static void ky(wuy renderer) {
        s5r node = renderer.v6();
        String text = null;
        byte[][] metadataHolder = new byte[][]{null};
        int[] kinds = Presentation.w9((ru7) node.w9().w9().kq(), metadataHolder);
        byte[] metadataBytes = metadataHolder[0];
        String[] parts = com.belvovio.parser.internal.c.a.s.internal.xo.j3.dz();
        // The metadata bytes are converted to text and split on any of the four line-break forms.
        if ((Arrays.equals(kinds, yds.ky) && (metadataBytes != null) && (metadataBytes.length > 0))) {
            parts = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(Presentation.w9(metadataBytes),
                    new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }
        int[] status = com.belvovio.parser.internal.c.a.s.internal.xo.nq.w9;
        com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9();
        // The status is refreshed only when the first check returns nq.ky. An
        // IllegalStateException during the refresh resets it to nq.w9 and is reported, not
        // rethrown.
        if ((com.belvovio.parser.internal.c.a.s.internal.xo.zd.ky() == com.belvovio.parser.internal.c.a.s.internal.xo.nq.ky)) {
            try {
                com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9().dz();
                com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9();
                status = com.belvovio.parser.internal.c.a.s.internal.xo.zd.ky();
            } catch (IllegalStateException e) {
                status = com.belvovio.parser.internal.c.a.s.internal.xo.nq.w9;
                com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(e);
            }
        }
        // The chosen lines are joined with the separator from gi.ut() into one text.
        text = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(com.belvovio.parser.internal.c.a.s.ms.System.gi
                .ut(), parts);
        if ((Arrays.equals(com.belvovio.parser.internal.c.a.s.internal.xo.j3.w9(),
                com.belvovio.parser.internal.c.a.s.internal.xo.gm.ky))) {
            if ((com.belvovio.parser.internal.c.a.s.internal.xo.gg.w9() != null) && (com.belvovio.parser.internal.c.a.s.internal.xo.gg
                    .w9() instanceof com.belvovio.parser.internal.c.a.s.internal.xo.j3)) {
                return;
            }
        }
        if ((Arrays.equals(kinds, yds.ut))) {
            return;
        }
        if ((Arrays.equals(status, com.belvovio.parser.internal.c.a.s.internal.xo.nq.ky))) {
            return;
        }
        // A text shape covering the whole slide
        IBaseSlide slide = node.ky();
        AutoShape shape = new AutoShape((ma) slide.getShapes());
        TextFrame frame = new TextFrame(shape);
        com.belvovio.parser.internal.c.a.s.internal.c2.zd slideSize = ((SlideSize) node.w9().w9().getSlideSize()).w9()
                .v6();
        // The frame spans from the top-left corner to the full slide width and height.
        shape.setFrame(new ShapeFrame(0, 0, slideSize.ky(), slideSize.ut(), (byte) 0, (byte) 0, 0));
        shape.w9(frame);
        frame.getTextFrameFormat().setAnchoringType(((byte) 1));
        frame.w9(text);
        // This assumes the text produced at least one paragraph, and the loop assumes each
        // paragraph has at least one portion, since index 0 is read without a check.
        frame.getParagraphs().get_Item(0).getParagraphFormat().setAlignment(1);
        shape.getLineFormat().getFillFormat().setFillType((byte) 0);
        Iterator iterator = frame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                paragraph.getParagraphFormat().setAlignment(1);
                paragraph.getParagraphFormat().setSpaceWithin(150);
                PortionFormat portionFormat = (PortionFormat) paragraph.getPortions().get_Item(0).getPortionFormat();
                portionFormat.setFontHeight(32);
                ((FillFormat) portionFormat.getFillFormat()).setFillType((byte) 1);
                ((ColorFormat) ((FillFormat) portionFormat.getFillFormat()).getSolidFillColor())
                        .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.w9(255, 255, 216, 207).ds());
                ((EffectFormat) portionFormat.getEffectFormat()).enablePresetShadowEffect();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Autofit is set after all paragraphs are formatted.
        frame.getTextFrameFormat().setAutofitType((byte) 2);
        // The new shape gets a property record with id 127 and a fixed value, and xb() is called
        // on it directly, outside the per-shape passes in ut(s5r).
        tqd animatedShape = new tqd(shape, renderer);
        x5r.ut(animatedShape);
        animatedShape.wm().ky().ky(new com.belvovio.parser.internal.c.a.s.internal.ek.kt(127, 14680288L));
        animatedShape.xb();
    }

    /**
     * Builds the document info container. In order it holds the optional extended info from the
     * slide, the custom data, and a tag list with a version record and a binary tag. The binary
     * tag holds one record per comment on this slide and an end record, and timing records are
     * appended after that end record.
     */
    private static void b4(s5r node) {
        BaseSlide slide = node.ky();
        com.belvovio.parser.internal.c.a.s.internal.ek.j3 docContainer = node.dz();
        com.belvovio.parser.internal.c.a.s.internal.ek.ul docInfoList = new com.belvovio.parser.internal.c.a.s.internal.ek.nx();
        docContainer.w9(docInfoList);
        w9(docInfoList, slide.dz().ut());
        hc.ky(slide.getCustomData(), docInfoList);
        com.belvovio.parser.internal.c.a.s.internal.ek.f7 tagList = new com.belvovio.parser.internal.c.a.s.internal.ek.f7();
        docInfoList.ix().addItem(tagList);
        com.belvovio.parser.internal.c.a.s.internal.ek.kx verInfo = new com.belvovio.parser.internal.c.a.s.internal.ek
                .kx("___PPT10", (short) 0);
        verInfo.gg().w9((short) 0);
        tagList.ix().addItem(verInfo);
        com.belvovio.parser.internal.c.a.s.internal.ek.eb binaryTag = new com.belvovio.parser.internal.c.a.s.internal.ek.jj();
        tagList.ix().addItem(binaryTag);
        binaryTag.gg().w9((byte) 0);
        binaryTag.gg().w9((short) 0);
        if (slide != null) {
            ICommentAuthorCollection authors = node.w9().w9().getCommentAuthors();
            if (authors != null) {
                Iterator authorIterator = authors.iterator();
                try {
                    while (authorIterator.hasNext()) {
                        Iterator commentIterator = ((ICommentAuthor) authorIterator.next()).getComments().iterator();
                        try {
                            while (commentIterator.hasNext()) {
                                Comment comment = (Comment) commentIterator.next();
                                // Comments are matched by reference, so only comments attached to
                                // this exact slide object are written.
                                if ((Slide) comment.getSlide() == slide) {
                                    com.belvovio.parser.internal.c.a.s.internal.ek.wm info = new com.belvovio.parser.internal.c.a
                                            .s.internal.ek.wm();
                                    binaryTag.ix().addItem(info);
                                    w9(comment, info, node.w9());
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(commentIterator, IDisposable.class)) {
                                ((IDisposable) commentIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(authorIterator, IDisposable.class)) {
                        ((IDisposable) authorIterator).dispose();
                    }
                }
            }
        }
        com.belvovio.parser.internal.c.a.s.internal.ek.pp endRecord = new com.belvovio.parser.internal.c.a.s.internal.ek.pp();
        endRecord.gg().w9((byte) 0);
        endRecord.gg().w9((short) 0);
        binaryTag.ix().addItem(endRecord);
        w9(binaryTag, node);
    }

    /**
     * Nothing is added when there is no info container. Otherwise the container is wrapped in its
     * own tag list with a version record and a t4 binary tag.
     */
    private static void w9(com.belvovio.parser.internal.c.a.s.internal.ek.ul container,
            com.belvovio.parser.internal.c.a.s.internal.ek.jl infoContainer) {
        if (infoContainer == null) {
            return;
        }
        com.belvovio.parser.internal.c.a.s.internal.ek.f7 tagList = new com.belvovio.parser.internal.c.a.s.internal.ek.f7();
        container.ix().addItem(tagList);
        com.belvovio.parser.internal.c.a.s.internal.ek.kx verInfo = new com.belvovio.parser.internal.c.a.s.internal.ek
                .kx("___PPT12", (short) 0);
        tagList.ix().addItem(verInfo);
        com.belvovio.parser.internal.c.a.s.internal.ek.eb binaryTag = new com.belvovio.parser.internal.c.a.s.internal.ek.t4();
        tagList.ix().addItem(binaryTag);
        binaryTag.ix().addItem(infoContainer);
    }

    /**
     * Fills a comment record from a comment: author name, text, initials and its w9() value, then
     * the position, then the writer's gg() value.
     */
    private static void w9(Comment comment, com.belvovio.parser.internal.c.a.s.internal.ek.wm info, sm7 writer) {
        info.w9(comment.getAuthor().getName());
        info.ky(comment.getText());
        info.ut(comment.getAuthor().getInitials());
        info.po().w9(comment.w9().zy());
        // Coordinates are multiplied by 8 and rounded before conversion, the reverse of the
        // division on load. Example: x = 12.5 becomes 100.
        info.po().w9(new com.belvovio.parser.internal.c.a.s.internal.c2.hk(
                com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(comment.ky()
                        .ky() * 8.0F)), 14),
                com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(comment.ky()
                        .ut() * 8.0F)), 14)));
        info.po().w9(writer.gg());
    }

    /**
     * Adds timing only when the slide has a timeline with at least one effect in the main or the
     * interactive sequences. It uses the registry that ng(s5r) stored on the node, since ng runs
     * earlier in the same s5r pass.
     */
    private static void w9(com.belvovio.parser.internal.c.a.s.internal.ek.eb docInfo, s5r node) {
        BaseSlide slide = node.ky();
        if ((slide == null) || slide.getTimeline() == null) {
            return;
        }
        if (((slide.getTimeline().getMainSequence().getCount() == 0)
                && (slide.getTimeline().getInteractiveSequences().getCount() == 0))) {
            return;
        }
        com.belvovio.parser.internal.c.a.s.internal.hf.q1x timeline = node.o7();
        sfn registry = node.pn();
        com.belvovio.parser.internal.c.a.s.internal.ek.gl slideFlags = new com.belvovio.parser.internal.c.a.s.internal.ek.gl();
        docInfo.ix().addItem(slideFlags);
        com.belvovio.parser.internal.c.a.s.internal.ek.h1 timingRecord = new com.belvovio.parser.internal.c.a.s.internal.ek.h1();
        docInfo.ix().addItem(timingRecord);
        zxl.w9(timeline, timingRecord, registry);
        f9.w9(timeline, docInfo, registry);
    }

    /**
     * Maps each active shape's formatted id to the shape, with later shapes replacing earlier ones
     * that have the same key. The result is turned into a shape-to-id dictionary, stored on the
     * node as a new sfn, and handed to qf.w9.
     */
    private static void ng(s5r node) {
        BaseSlide slide = node.ky();
        com.belvovio.parser.internal.c.a.s.internal.hf.q1x timeline = node.o7();
        SortedList componentMap = new SortedList<>();
        Iterator iterator = node.q0().iterator();
        try {
            while (iterator.hasNext()) {
                tqd item = (tqd) iterator.next();
                if (!item.eb()) {
                    continue;
                }
                Shape shape = item.b4();
                if (shape != null) {
                    componentMap.set_Item(com.belvovio.parser.internal.c.a.s.ms.System.yj.w9(shape.hs(),
                            com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut()), shape);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Dictionary shapeIds = w9(componentMap);
        node.w9(new sfn(shapeIds, node.w9()));
        qf.w9(slide.getTimeline(), slide.getShapes(), timeline, node.pn());
    }

    /**
     * Keeps only values that are Shape instances, each paired with its id. Entries come out in the
     * sorted order of the string keys.
     */
    private static Dictionary<IShape, Long> w9(SortedList<String, ISlideComponent> slideShapes) {
        Dictionary shapeIds = new Dictionary<>();
        Iterator iterator = slideShapes.iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(((KeyValuePair) iterator.next())
                        .getValue(), Shape.class);
                if (shape != null) {
                    shapeIds.addItem(shape, Long.valueOf(shape.hs()));
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return shapeIds;
    }
}
