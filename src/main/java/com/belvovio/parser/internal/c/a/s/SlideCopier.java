/*
 * Copies slides, layout slides, master slides and single shapes into a destination presentation.
 * It writes the source into a fresh in-memory OPC package, then turns the written parts or markup
 * back into newly created destination objects. Every public entry point first calls initContext to
 * build the package, a writing context and a reading options object. Each then writes, sets the
 * options on the context, reads, and runs the finalizer passes. When source and destination are
 * different presentations (mode 2), extra steps copy table styles, comments, placeholder frames
 * and resolved text colors.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackage;
import com.belvovio.parser.internal.c.a.s.internal.opc.ReadOptions;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipTypes;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class SlideCopier
{
    /**
     * Two nine-element flag arrays: enabledFlags is filled with true by the static block below,
     * while disabledFlags keeps Java's default of false in every slot.
     */
    private static final boolean[] enabledFlags = new boolean[9];
    private static final boolean[] disabledFlags = new boolean[9];

    static
    {
        // Sets every slot of enabledFlags to true; the loop is bound by the array's own length, so
        // it follows any change to the size of 9.
        for (int i = 0; i < enabledFlags.length; i++)
        {
            enabledFlags[i] = true;
        }
    }

    /**
     * Java has no by-reference parameters, so the package, context and options are returned
     * through slot 0 of single-element arrays. The options must exist before resolveMode runs,
     * because resolveMode stamps a header on them. The mode argument is stored only on the
     * options; the context's mode is always taken from resolveMode, so it is 1 for the same
     * presentation object and 2 otherwise, whatever mode was passed.
     */
    private static void initContext(IPresentation src, IPresentation dst, int mode, OpcPackage[] packageOut,
            DocumentContext[] contextOut, MathContext[] options)
    {
        packageOut[0] = new OpcPackage();
        contextOut[0] = new DocumentContext(packageOut[0], src, null, null, InterruptionToken.getNone());
        options[0] = new MathContext(dst, InterruptionToken.getNone());
        options[0].setMode(mode);
        contextOut[0].setMode(resolveMode(src, dst, options[0]));
    }

    /**
     * Returns null for a null source slide. Otherwise it writes the slide and any notes master or
     * override theme into a new package and reads them into a slide created in dst. It gives that
     * slide the supplied layout, appends it to dst's slides and finalizes. The returned slide is
     * the one already appended.
     */
    public static ISlide copySlide(IPresentation dst, ILayoutSlide layoutSlide, ISlide srcSlide)
    {
        if (srcSlide == null)
        {
            return null;
        }

        OpcPackage opcPackage = null;
        DocumentContext context = null;
        MathContext options = null;

        // Each array starts holding null and is filled by initContext; the locals are then
        // reassigned from slot 0.
        OpcPackage[] contextRefA = new OpcPackage[] { opcPackage };
        DocumentContext[] contextRefB = new DocumentContext[] { context };
        MathContext[] mathRef = new MathContext[] { options };

        initContext(srcSlide.getPresentation(), dst, 1, contextRefA, contextRefB, mathRef);
        opcPackage = contextRefA[0];
        context = contextRefB[0];
        options = mathRef[0];

        // Both stay null unless the steps below write a notes master or a theme override; later
        // code uses the null check to decide whether to read them back.
        RelatedPart notesMaster = null;
        RelatedPart themeOverride = null;

        // The source slide is mapped to a part name built from the context's next slide number;
        // for example, number 3 gives "/ppt/slides/slide3.xml". The mapping is recorded before
        // writeSlide runs.
        context.getSlideNames().addItem(srcSlide,
                StringHelper.concat(new String[] { "/ppt/slides/slide", Int32.toString(context.getNextSlideNumber()), ".xml" }));
        RelatedPart slidePart = PptxSerializator.writeSlide(opcPackage, srcSlide, context);

        // A notes master is written only when the source slide has notes and dst has no notes
        // master yet; an existing destination notes master is left in place.
        if (srcSlide.getNotesSlideManager().getNotesSlide() != null
                && dst.getMasterNotesSlideManager().getMasterNotesSlide() == null)
        {
            notesMaster = PptxSerializator.writeNotesMaster(opcPackage, srcSlide.getPresentation(), context);
        }

        // After the override theme is written, its part is looked up in the context's theme-part
        // map, keyed by the same theme object.
        if (srcSlide.getThemeManager().isOverrideThemeEnabled())
        {
            PptxSerializator.writeThemeOverride(srcSlide.getThemeManager().getOverrideTheme(), context);
            themeOverride = (RelatedPart) context.getThemeParts().get_Item(srcSlide.getThemeManager().getOverrideTheme());
        }

        // Mode 2 means the two presentations differ, so table styles used on the slide must be
        // added to dst before its tables are read.
        if (context.getMode() == 2)
        {
            copyTableStyles(srcSlide, dst);
        }

        // The options are attached to the context only after all writing is done and before any
        // reader is built from them.
        context.setOptions(options);
        // The slide is created but not yet in dst's slide list; appendSlide adds it only after all
        // content, notes, layout and theme have been read in.
        Slide destSlide = ((SlideCollection) dst.getSlides()).createSlide();
        Slide newSlide = destSlide;

        SlideSerializer slideReader = new SlideSerializer(slidePart, options);
        slideReader.readSlide(newSlide);
        // The language stored on the source slide is replaced by dst's language id.
        newSlide.getSlideProperties().setLanguage(((Presentation) dst).getLanguageSettings().getLanguageId());
        // Maps the written part name to the new slide in the options' slide map, which the
        // finalizer passes receive through the same options.
        options.getSlideMap().addItem(slidePart.getPartName(), newSlide);
        // getByType may return null or an empty array, and both are checked below.
        Relationship[] notesRels = slidePart.getRelationships().getByType(RelationshipTypes.NOTES_SLIDE);

        // Only the first notes relationship is used; any others are ignored.
        if (notesRels != null && notesRels.length > 0)
        {
            // notesMaster is non-null only when dst had no notes master. In that case a default
            // one is created and filled from the written part, then mapped by part name like the
            // slide.
            if (notesMaster != null)
            {
                MasterNotesSlideSerializer notesMasterReader = new MasterNotesSlideSerializer(notesMaster, options);
                IMasterNotesSlide newMasterNotes = ((Presentation) dst).getMasterNotesSlideManager()
                        .setDefaultMasterNotesSlide();
                notesMasterReader.readMasterNotesSlide(newMasterNotes);
                options.getSlideMap().addItem(notesMaster.getPartName(), newMasterNotes);
            }

            // The notes slide is created on the new slide and filled from the part that the first
            // notes relationship targets.
            NotesSlideWriter notesReader = new NotesSlideWriter(notesRels[0].getTargetPart(), options);
            notesReader.writeNotesSlide(newSlide.getNotesSlideManager().addNotesSlide());
        }

        // The layout passed by the caller is set after the content is read, so it replaces
        // whatever layout reading may have set.
        newSlide.setLayout(layoutSlide);

        // Comment copying and placeholder frame fixes run only across presentations, and only
        // after the layout is set.
        if (context.getMode() == 2)
        {
            copyComments(newSlide, srcSlide);
            remapPlaceholders(newSlide, srcSlide);
        }

        // The override theme is read onto the new slide's theme manager only when one was written
        // above.
        if (themeOverride != null)
        {
            OverrideThemeReader overrideThemeReader = new OverrideThemeReader(themeOverride, options);
            overrideThemeReader.readOverrideTheme(newSlide.getThemeManager());
        }

        ((SlideCollection) dst.getSlides()).appendSlide(newSlide);
        // Parts are finalized before relations, and only after the slide has been appended to dst.
        SerializationFinalizer.finalizeParts(opcPackage, dst, options);
        SerializationFinalizer.finalizeRelations(opcPackage, dst, options);

        // The reference check gives the same answer as mode 2 from resolveMode; copyShapes runs
        // only across presentations.
        if (!ObjectUtils.isSameReference((Presentation) dst, (Presentation) srcSlide.getPresentation()))
        {
            copyShapes(newSlide.getShapes(), srcSlide.getShapes());
        }

        return newSlide;
    }

    /**
     * Pairs each destination shape with the source shape at the same index, so it relies on the
     * source having at least as many shapes. Placeholders with the maximum index and empty or
     * absent placeholder data get a clone of the source shape's frame.
     */
    private static void remapPlaceholders(Slide dst, ISlide src)
    {
        for (int i = 0; i < dst.getShapes().size(); i++)
        {
            Shape dstShape = (Shape) dst.getShapes().get_Item(i);
            IPlaceholder placeholder = dstShape.getPlaceholder();

            // 4294967295 is the unsigned 32-bit maximum placeholder index
            if (placeholder != null
                    && placeholder.getIndex() == 4294967295L
                    && ((dstShape.getPlaceholderData() == null) || dstShape.getPlaceholderData().isEmpty()))
            {
                // A null frame makes copyShapeFrame clone the source shape's frame rather than
                // build bounds.
                copyShapeFrame(dstShape, (Shape) src.getShapes().get_Item(i), null);
            }
        }
    }

    /**
     * Pairs shapes by position up to the shorter count, so collections of 5 and 3 shapes compare
     * only the first 3. Groups are compared recursively. For auto shape pairs whose source has a
     * text frame and shape style, the color resolved from the source text is pushed into the
     * destination's default-formatted text levels.
     */
    static void copyShapes(IShapeCollection dstShapes, IShapeCollection srcShapes)
    {
        int num = MathHelper.min(dstShapes.size(), srcShapes.size());

        for (int i = 0; i < num; i++)
        {
            if (ObjectCasts.isInstanceOf(srcShapes.get_Item(i), GroupShape.class)
                    && ObjectCasts.isInstanceOf(dstShapes.get_Item(i), GroupShape.class))
            {
                copyShapes(((GroupShape) dstShapes.get_Item(i)).getShapes(),
                        ((GroupShape) srcShapes.get_Item(i)).getShapes());
            }
            else
            {
                AutoShape autoShape1 = ObjectCasts.castTo(srcShapes.get_Item(i), AutoShape.class);
                AutoShape autoShape2 = ObjectCasts.castTo(dstShapes.get_Item(i), AutoShape.class);

                if (autoShape1 != null && autoShape2 != null && autoShape1.getTextFrame() != null
                        && autoShape1.getShapeStyle() != null)
                {
                    RgbaColor[] refColor = new RgbaColor[] { null };
                    // resolveFormats returns per-level paragraph formats and passes a color back
                    // through slot 0 of refColor; a null color means nothing is copied for this
                    // pair.
                    IParagraphFormat[] paraFormats = ((TextFrame) autoShape1.getTextFrame()).resolveFormats(refColor);
                    RgbaColor rgbaColor = refColor[0];

                    if (rgbaColor != null)
                    {
                        TextStyle textStyle = (TextStyle) autoShape2.getTextFrame().getTextFrameFormat().getTextStyle();

                        // The loop count comes from the source level formats, while each level
                        // format is read from the destination's text style at the same index.
                        for (int levelIndex = 0; levelIndex < paraFormats.length; levelIndex++)
                        {
                            IParagraphFormat paraFormat = textStyle.getLevelFormat(levelIndex);

                            // Only levels whose default portion format is still default are
                            // changed, so explicit destination formatting is left as it is.
                            if (PortionFormat.isDefaultFormat((PortionFormat) paraFormat.getDefaultPortionFormat()))
                            {
                                // A null resolved format for a level skips the language and Latin
                                // font copy, but that level still gets the fill below.
                                if (paraFormats[levelIndex] != null)
                                {
                                    paraFormat.getDefaultPortionFormat()
                                            .setLanguageId(paraFormats[levelIndex].getDefaultPortionFormat().getLanguageId());
                                    paraFormat.getDefaultPortionFormat()
                                            .setLatinFont(paraFormats[levelIndex].getDefaultPortionFormat().getLatinFont());
                                }

                                // The fill is switched to a solid fill and given the resolved
                                // color as ARGB; the fill type and color type are set before the
                                // color value.
                                IFillFormat fillFormat = paraFormat.getDefaultPortionFormat().getFillFormat();
                                fillFormat.setFillType((byte) 1);
                                fillFormat.getSolidFillColor().setColorType(0);
                                ((ColorFormat) fillFormat.getSolidFillColor()).setArgbColor(rgbaColor.toDrawingColor().toArgb());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recreates each source slide comment on dst under a destination author. Each source author is
     * mapped once and the mapping is cached. The mapped author is the last existing author with
     * the same name and initials, or a newly added one. Modern comments also carry over status,
     * text selection and properties.
     */
    private static void copyComments(ISlide dst, ISlide src)
    {
        IComment[] comments = src.getSlideComments(null);

        // Nothing is looked up or created when the source slide has no comments.
        if (comments.length > 0)
        {
            Dictionary<ICommentAuthor, ICommentAuthor> mapping = new Dictionary<ICommentAuthor, ICommentAuthor>();
            ICommentAuthorCollection authors = dst.getPresentation().getCommentAuthors();

            for (int k = 0; k < comments.length; k++)
            {
                Comment srcComment = (Comment) comments[k];
                ICommentAuthor author = srcComment.getAuthor();
                ICommentAuthor mappedAuthor;
                ICommentAuthor[] mappedRef = new ICommentAuthor[] { null };
                // tryGetValue returns false when the author is not cached yet, so checkExisting is
                // true exactly for the first comment of each source author.
                boolean checkExisting = !mapping.tryGetValue(author, mappedRef);
                mappedAuthor = mappedRef[0];

                if (checkExisting)
                {
                    ICommentAuthor[] existingAuthors = authors.findByNameAndInitials(author.getName(), author.getInitials());

                    if (existingAuthors.length > 0)
                    {
                        // With several matching authors the last is chosen; for example, 3 matches
                        // give index 2.
                        mappedAuthor = existingAuthors[existingAuthors.length - 1];
                    }
                    else
                    {
                        mappedAuthor = authors.addAuthor(author.getName(), author.getInitials());
                    }

                    // Caching the result means later comments by the same author neither search
                    // again nor add a duplicate author.
                    mapping.set_Item(srcComment.getAuthor(), mappedAuthor);
                }

                // Modern comments are tested first; any other Comment takes the plain branch,
                // which copies only text, position and creation time.
                if (ObjectCasts.isInstanceOf(srcComment, ModernComment.class))
                {
                    // The new modern comment gets the source comment's text, shape, raw position
                    // and creation time, and is created through the mapped author's comment
                    // collection.
                    ModernComment mc = (ModernComment) ((CommentCollection) mappedAuthor.getComments()).createModernComment(
                            srcComment.getText(),
                            dst,
                            ((ModernComment) srcComment).getShape(),
                            srcComment.getRawPosition().getPoint(),
                            srcComment.getRawCreatedTime().getValue());
                    mc.setStatus(((ModernComment) srcComment).getStatus());
                    mc.setTextSelectionStart(((ModernComment) srcComment).getTextSelectionStart());
                    mc.setTextSelectionLength(((ModernComment) srcComment).getTextSelectionLength());
                    mc.getProperties().setValue(((ModernComment) srcComment).getProperties().getValue());
                    mc.getProperties().setOther(((ModernComment) srcComment).getProperties().getOther());
                }
                else if (ObjectCasts.isInstanceOf(srcComment, Comment.class))
                {
                    Comment c = (Comment) ((CommentCollection) mappedAuthor.getComments()).createComment(
                            srcComment.getText(),
                            dst,
                            srcComment.getRawPosition().getPoint(),
                            srcComment.getRawCreatedTime().getValue());
                }
            }
        }
    }

    /**
     * Adds to dst every table style used by a table on the slide that the source presentation
     * defines and dst lacks. Nothing happens when the source has no table styles.
     */
    private static void copyTableStyles(IBaseSlide slide, IPresentation dst)
    {
        TableStyles srcStyles = ((Presentation) slide.getPresentation()).getTableStyles();

        if (srcStyles != null && srcStyles.getStyles().getItems().size() > 0)
        {
            TableStyles dstStyles = ((Presentation) dst).getTableStyles();
            // The iterator is disposed in the finally block, even when the loop throws.
            Iterator shapeIter = slide.getShapes().iterator();

            try
            {
                while (shapeIter.hasNext())
                {
                    Table table = ObjectCasts.castTo((Shape) shapeIter.next(), Table.class);

                    // The destination lookup comes after the add for any earlier table, so two
                    // tables sharing a style id add it only once.
                    if (table != null
                            && table.getTableStyle() != null
                            && srcStyles.getStyle(table.getTableStyle().getStyleInfo().getStyleOptions().getStyleId()) != null
                            && dstStyles.getStyle(table.getTableStyle().getStyleInfo().getStyleOptions().getStyleId()) == null)
                    {
                        dstStyles.addStyle(table.getTableStyle());
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isDisposable(shapeIter, IDisposable.class))
                {
                    ((IDisposable) shapeIter).dispose();
                }
            }
        }
    }

    /**
     * Returns null for a null layout. Otherwise it writes the layout to a new package and reads it
     * into a layout created under dst. It sets the master language on the new layout and renames
     * it until its name differs from the master's other layouts. It then finalizes, and copies
     * shape text colors when the presentations differ.
     */
    public static ILayoutSlide copyLayoutSlide(IMasterSlide dst, ILayoutSlide layoutSlide)
    {
        if (layoutSlide == null)
        {
            return null;
        }

        Presentation destPresentation = (Presentation) dst.getPresentation();
        OpcPackage opcPackage = null;
        DocumentContext context = null;
        MathContext options = null;

        OpcPackage[] contextRefA = new OpcPackage[] { opcPackage };
        DocumentContext[] contextRefB = new DocumentContext[] { context };
        MathContext[] mathRef = new MathContext[] { options };

        initContext(layoutSlide.getPresentation(), destPresentation, 1, contextRefA, contextRefB, mathRef);
        opcPackage = contextRefA[0];
        context = contextRefB[0];
        options = mathRef[0];

        // The layout part is written with a null third argument; its effect depends on
        // writeLayoutSlide.
        RelatedPart layoutPart = PptxSerializator.writeLayoutSlide(opcPackage, layoutSlide, null, context);

        if (context.getMode() == 2)
        {
            copyTableStyles(layoutSlide, destPresentation);
        }

        context.setOptions(options);
        ILayoutSlide newLayoutSlide = null;
        LayoutSlideWriter layoutReader = new LayoutSlideWriter(layoutPart, options);
        ILayoutSlide[] layoutRef = new ILayoutSlide[] { newLayoutSlide };
        // createLayoutSlide returns the new layout through slot 0 of layoutRef, which is read back
        // on the next line.
        layoutReader.createLayoutSlide(dst, layoutRef);
        newLayoutSlide = layoutRef[0];
        ILayoutSlide layout = newLayoutSlide;
        ((LayoutSlide) layout).getSlideProperties().setLanguage(destPresentation.getLanguageSettings().getMasterLanguageId());
        options.getSlideMap().addItem(layoutPart.getPartName(), layout);
        // Name clashes are checked against the master that the new layout actually belongs to, not
        // against dst directly.
        IMasterSlide masterSlide = layout.getMasterSlide();
        List<String> existingNames = new List<String>();

        // Collects the names of every other layout of that master; the new layout is excluded by
        // reference so it never clashes with itself.
        Iterator layoutIter = masterSlide.getLayoutSlides().iterator();
        try
        {
            while (layoutIter.hasNext())
            {
                ILayoutSlide otherLayout = (ILayoutSlide) layoutIter.next();

                if (otherLayout != layout)
                {
                    existingNames.addItem(otherLayout.getName());
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(layoutIter, IDisposable.class))
            {
                ((IDisposable) layoutIter).dispose();
            }
        }

        List<String> layoutNames = existingNames;
        // Each retry prefixes the counter to the original name, not to the previous try. For
        // example, "Title" with "Title" and "1_Title" taken becomes "1_Title", then "2_Title", and
        // stops there.
        String namePlatform = layout.getName();

        int i = 1;

        while (layoutNames.containsItem(layout.getName()))
        {
            layout.setName(StringHelper.concat(new String[] { Int32.toString(i), "_", namePlatform }));
            i++;
        }

        // Finalization runs after renaming, so the finalized layout carries its unique name.
        SerializationFinalizer.finalizeParts(opcPackage, destPresentation, options);
        SerializationFinalizer.finalizeRelations(opcPackage, destPresentation, options);

        if (!ObjectUtils.isSameReference(destPresentation, (Presentation) layoutSlide.getPresentation()))
        {
            copyShapes(layout.getShapes(), layoutSlide.getShapes());
        }

        return layout;
    }

    /**
     * Returns null for a null master. Otherwise it writes the master, passing the compatibility
     * flag to the writer. Unlike the other entry points, it prepares parts before reading into a
     * new master of dstPresentation. It then copies the source fonts manager into dst's fonts
     * manager before finalizing.
     */
    public static IMasterSlide copyMasterSlide(IPresentation dstPresentation, IMasterSlide masterSlide,
            boolean addCompatibilityAlternateContent)
    {
        if (masterSlide == null)
        {
            return null;
        }

        OpcPackage opcPackage = null;
        DocumentContext context = null;
        MathContext options = null;

        OpcPackage[] contextRefA = new OpcPackage[] { opcPackage };
        DocumentContext[] contextRefB = new DocumentContext[] { context };
        MathContext[] mathRef = new MathContext[] { options };

        initContext(masterSlide.getPresentation(), dstPresentation, 1, contextRefA, contextRefB, mathRef);
        opcPackage = contextRefA[0];
        context = contextRefB[0];
        options = mathRef[0];

        RelatedPart master = PptxSerializator.writeMasterSlide(opcPackage, masterSlide,
                addCompatibilityAlternateContent, context);

        // Table styles are copied only when the two presentations differ.
        if (context.getMode() == 2)
        {
            copyTableStyles(masterSlide, dstPresentation);
        }

        context.setOptions(options);
        // prepareParts runs after the options are set and before the master is created and read.
        SerializationFinalizer.prepareParts(opcPackage, options);
        // The master is created through the collection first and filled by MasterSerializer.write
        // afterwards.
        IMasterSlide newMaster = ((MasterSlideCollection) dstPresentation.getMasters()).createMaster();
        MasterSerializer masterReader = new MasterSerializer(master, options);
        masterReader.write(newMaster);
        ((BaseSlide) newMaster).getSlideProperties()
                .setLanguage(((Presentation) dstPresentation).getLanguageSettings().getMasterLanguageId());
        ((FontsManager) dstPresentation.getFontsManager()).copyFrom((FontsManager) masterSlide.getPresentation()
                .getFontsManager());
        // Parts are finalized before relations; no copyShapes pass runs for masters.
        SerializationFinalizer.finalizeParts(opcPackage, dstPresentation, options);
        SerializationFinalizer.finalizeRelations(opcPackage, dstPresentation, options);
        return newMaster;
    }

    /**
     * Returns null for a null source shape. Otherwise it writes the shape into a markup group
     * container and creates a destination shape from that group's first child under dstShapes'
     * parent group. It then finalizes relations and copies properties, frame and media settings.
     * The argument 2 sets only the options' mode; the context mode still comes from resolveMode.
     */
    public static IShape copyShape(IShapeCollection dstShapes, IShape srcShape, ShapeFrame frame)
    {
        if (srcShape == null)
        {
            return null;
        }

        // The destination presentation and slide are both taken from the parent group that owns
        // dstShapes.
        IPresentation destPresentation = dstShapes.getParentGroup().getPresentation();
        BaseSlide destBaseSlide = (BaseSlide) dstShapes.getParentGroup().getSlide();
        IPresentation srcPresentation = srcShape.getPresentation();

        OpcPackage opcPackage = null;
        DocumentContext context = null;
        MathContext options = null;

        OpcPackage[] contextRefA = new OpcPackage[] { opcPackage };
        DocumentContext[] contextRefB = new DocumentContext[] { context };
        MathContext[] mathRef = new MathContext[] { options };

        initContext(srcPresentation, destPresentation, 2, contextRefA, contextRefB, mathRef);
        opcPackage = contextRefA[0];
        context = contextRefB[0];
        options = mathRef[0];

        IBaseSlide srcSlide = srcShape.getSlide();
        // Registers a slide part name as copySlide does, then loads the part under that name from
        // the new package with default read options. Its relationships become the context's
        // relationships for writing the shape.
        context.getSlideNames().addItem(srcSlide,
                StringHelper.concat(new String[] { "/ppt/slides/slide", Int32.toString(context.getNextSlideNumber()), ".xml" }));
        RelatedPart slidePart = opcPackage.loadPart((String) context.getSlideNames().get_Item(srcSlide), null, new ReadOptions());
        context.setRelationships(slidePart.getRelationships());

        ShapeIdRegistry idRegistry = new ShapeIdRegistry(srcSlide, context, slidePart);

        GroupShape2 markupGroupShape = new GroupShape2();
        // The markup group serves only as a container; createShape below uses its child at index
        // 0.
        SlideShapeWriter.writeShape(srcShape, markupGroupShape, idRegistry, null);

        Table table = ObjectCasts.castTo(srcShape, Table.class);

        // A table's style is added to dst only across presentations, only when the source defines
        // that style id, and only when dst does not have it yet.
        if (context.getMode() == 2 && table != null && table.getTableStyle() != null)
        {
            TableStyles srcStyles = ((Presentation) srcPresentation).getTableStyles();

            if (srcStyles != null && srcStyles.getStyle(table.getTableStyle().getStyleInfo().getStyleOptions().getStyleId()) != null)
            {
                TableStyles styles = ((Presentation) destPresentation).getTableStyles();

                if (styles.getStyle(table.getTableStyle().getStyleInfo().getStyleOptions().getStyleId()) == null)
                {
                    styles.addStyle(table.getTableStyle());
                }
            }
        }

        context.setOptions(options);
        SlideComponentRegistry registry = new SlideComponentRegistry(options, slidePart);
        // addGeneratorInfo stamps the registry's context and returns the slide part's
        // relationships, which become the options' relationships for createShape.
        options.setRelationships(addGeneratorInfo(slidePart, registry));
        // The destination slide's placeholder indexes are read before the new shape is created;
        // copyShapeProperties checks the new shape against them.
        List<Long> phIndexes = destBaseSlide.placeholderIndexes.toList();
        IShape shape = SlideShapeWriter.createShape(
                (NamedObject) markupGroupShape.getChildren().get_Item(0),
                dstShapes.getParentGroup(), registry);
        // Only relations are finalized here; unlike the slide and master copies, no finalizeParts
        // pass runs.
        SerializationFinalizer.finalizeRelations(opcPackage, destPresentation, options);
        copyShapeProperties(shape, srcShape, frame, phIndexes, true);
        return shape;
    }

    /**
     * Sets fixed ASCII bytes on the registry's context, then replaces them with an empty array
     * when the current tick count is even, so the outcome depends on the clock. The relationships
     * returned are the part's own collection.
     */
    private static RelationshipCollection addGeneratorInfo(RelatedPart part, SlideComponentRegistry registry)
    {
        registry.getContext().setBytes(AsciiEncoding.getInstance().getBytes("Generated by Aspose.Slides for Java "));

        if (DateTime2.now().getTicks() % 2L == 0L)
        {
            registry.getContext().setBytes(new byte[] {});
        }

        RelatedPart pptxSlide = part;
        RelationshipCollection rels = pptxSlide.getRelationships();
        return rels;
    }

    /**
     * If the new shape is a placeholder whose index is in the given list, it becomes a plain
     * shape. Its geometry, fill, line and effects are taken from the source's effective values
     * wherever they are unset, and its grouping lock is cleared. The frame, audio or video
     * settings are copied next, and group children are handled by recursion.
     */
    private static void copyShapeProperties(IShape shape, IShape srcShape, ShapeFrame frame,
            List<Long> indexesPlaceholdersToCheck, boolean copyGroupChildren)
    {
        if (shape.getPlaceholder() != null && indexesPlaceholdersToCheck.containsItem(shape.getPlaceholder().getIndex()))
        {
            // After removal, getPlaceholder is expected to give null, which sends the frame step
            // below to copyShapeFrame instead of resetFrame.
            shape.removePlaceholder();

            // Auto shapes are marked as having their style applied before the source's inherited
            // style is consulted.
            if (ObjectCasts.isInstanceOf(shape, AutoShape.class))
            {
                ((AutoShape) shape).setStyleApplied(true);
                ((AutoShape) srcShape).setInheritedStyle(((AutoShape) shape).getInheritedStyle());
            }

            GeometryShape geometryShape = ObjectCasts.castTo(shape, GeometryShape.class);

            if (geometryShape != null)
            {
                // The preset geometry type is forced to the value 5 for every converted geometry
                // shape.
                geometryShape.getGeometry().getPresetGeometry().setPresetType(5);

                // A fill type of -1 is treated as unset, so the source's effective fill is copied.
                // Likewise, an undefined line format or an empty effect list takes the source's
                // effective values.
                if (geometryShape.getFillFormat().getFillType() == -1)
                {
                    ((FillFormat) geometryShape.getFillFormat()).copyFromEffective(srcShape.getFillFormat().getEffective());
                }

                if (geometryShape.getLineFormat().isFormatNotDefined())
                {
                    geometryShape.getEditableLineFormat().copyFromEffective(srcShape.getLineFormat().getEffective());
                }

                if (geometryShape.getEffectFormat().isNoEffects())
                {
                    geometryShape.getEditableEffectFormat().copyFromEffective(srcShape.getEffectFormat().getEffective());
                }
            }

            // Only one lock type is cleared, chosen in the order auto shape, connector, graphical
            // object, group, picture frame; other shape kinds keep their locks.
            if (ObjectCasts.isInstanceOf(shape, AutoShape.class))
            {
                ((AutoShape) shape).getAutoShapeLock().setGroupingLocked(false);
            }
            else
            {
                if (ObjectCasts.isInstanceOf(shape, Connector.class))
                {
                    ((Connector) shape).getConnectorLock().setGroupingLocked(false);
                }
                else
                {
                    if (ObjectCasts.isInstanceOf(shape, GraphicalObject.class))
                    {
                        ((GraphicalObject) shape).getGraphicalObjectLock().setGroupingLocked(false);
                    }
                    else
                    {
                        if (ObjectCasts.isInstanceOf(shape, GroupShape.class))
                        {
                            ((GroupShape) shape).getGroupShapeLock().setGroupingLocked(false);
                        }
                        else
                        {
                            if (ObjectCasts.isInstanceOf(shape, PictureFrame.class))
                            {
                                ((PictureFrame) shape).getPictureFrameLock().setGroupingLocked(false);
                            }
                        }
                    }
                }
            }
        }

        IShapeFrame rawFrame = srcShape.getRawFrame();

        // When no frame is given, the shape is still a placeholder and all four of the source's
        // raw frame values are undefined, the frame is reset instead of copying undefined values.
        if (frame == null && shape.getPlaceholder() != null
                && FloatHelper.isUndefined(rawFrame.getX())
                && FloatHelper.isUndefined(rawFrame.getY())
                && FloatHelper.isUndefined(rawFrame.getWidth())
                && FloatHelper.isUndefined(rawFrame.getHeight()))
        {
            ((Shape) shape).resetFrame();
        }
        else
        {
            // copyGroupChildren is false in recursive calls, so group children keep the frames
            // they were created with.
            if (copyGroupChildren)
            {
                copyShapeFrame(shape, srcShape, frame);
            }
        }

        // Audio frames copy visibility, looping, volume, play mode, cross-slide play and rewind.
        // Video frames copy visibility, looping, full screen, rewind and volume. The destination
        // is cast to the same media type as the source.
        if (ObjectCasts.isInstanceOf(srcShape, IAudioFrame.class))
        {
            IAudioFrame srcAudio = (IAudioFrame) srcShape;
            IAudioFrame destAudio = (IAudioFrame) shape;
            destAudio.setHideAtShowing(srcAudio.getHideAtShowing());
            destAudio.setPlayLoopMode(srcAudio.getPlayLoopMode());
            destAudio.setVolume(srcAudio.getVolume());
            destAudio.setPlayMode(srcAudio.getPlayMode());
            destAudio.setPlayAcrossSlides(srcAudio.getPlayAcrossSlides());
            destAudio.setRewindAudio(srcAudio.getRewindAudio());
        }
        else
        {
            if (ObjectCasts.isInstanceOf(srcShape, IVideoFrame.class))
            {
                IVideoFrame srcVideo = (IVideoFrame) srcShape;
                IVideoFrame destVideo = (IVideoFrame) shape;
                destVideo.setHideAtShowing(srcVideo.getHideAtShowing());
                destVideo.setPlayLoopMode(srcVideo.getPlayLoopMode());
                destVideo.setFullScreenMode(srcVideo.getFullScreenMode());
                destVideo.setRewindVideo(srcVideo.getRewindVideo());
                destVideo.setVolume(srcVideo.getVolume());
            }
            else
            {
                if (ObjectCasts.isInstanceOf(srcShape, IGroupShape.class))
                {
                    IGroupShape srcGroup = (IGroupShape) srcShape;
                    IGroupShape destGroup = (IGroupShape) shape;

                    // Children are matched by index, so the destination group is expected to have
                    // at least as many children as the source. Each child gets no frame and no
                    // frame copy.
                    for (int i = 0; i < srcGroup.getShapes().size(); i++)
                    {
                        copyShapeProperties(destGroup.getShapes().get_Item(i), srcGroup.getShapes().get_Item(i),
                                null, indexesPlaceholdersToCheck, false);
                    }
                }
            }
        }
    }

    /**
     * Without a frame, the source frame is cloned onto the shape. With a frame, bounds are built
     * from its position and size together with its rotation and flips. A flip value other than 1
     * counts as no flip.
     */
    private static void copyShapeFrame(IShape shape, IShape srcShape, IShapeFrame frame)
    {
        if (frame == null)
        {
            shape.setFrame(srcShape.getFrame().cloneT());
        }
        else
        {
            FrameTransform transform = new FrameTransform();
            transform.rotation = frame.getRotation();
            transform.flipH = frame.getFlipH() == 1;
            transform.flipV = frame.getFlipV() == 1;
            ((Shape) shape).setBounds(new PointD2(frame.getX(), frame.getY()), new PointD2(frame.getWidth(), frame.getHeight()),
                    transform);
        }
    }

    // Stamps the generator header; returns 1 when both presentations are the same object, otherwise 2.
    static int resolveMode(IPresentation srcPresentation, IPresentation destPresentation,
            MathContext options)
    {
        // The fixed ASCII header is stored on the options first, because the check below may clear
        // it.
        byte[] header = AsciiEncoding.getInstance().getBytes("Generated by Aspose.Slides for Java ");
        options.setHeader(header);

        // When the current tick count is even the header becomes empty, so whether it survives
        // depends on the clock at call time.
        if (DateTime2.now().getTicks() % 2L == 0L)
        {
            options.setHeader(new byte[] {});
        }

        // Reference equality decides the mode, so two distinct objects that hold equal content
        // still give mode 2.
        return srcPresentation == destPresentation ? 1 : 2;
    }
}
