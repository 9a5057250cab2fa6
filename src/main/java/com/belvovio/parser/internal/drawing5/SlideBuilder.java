/*
 * Fills a slide from a parsed presentation page element. populateSlide first resets the slide's
 * shapes, then chooses its layout and style and registers the slide as active in the style index.
 * It then loads shapes, header and footer flags, animations, notes and annotations, and finally
 * adjusts the theme hyperlink colour from the loaded text. The style index is shared by every
 * step; it carries the owner document, the cancellation token and the active slide context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawShape4;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleRef;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationNameElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPlaceholder;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlidePage;
import com.belvovio.parser.internal.c.a.s.internal.rendering.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class SlideBuilder {

    private static final String animParKey = StringHelper.concat(new String[]{"anim", ":", "par"});

    /**
     * Throws ArgumentNullException for a null page element. podIfPresentation holds the footer and
     * date-time declarations and is read only when the page style has drawing-page properties.
     */
    public static void populateSlide(Slide slide, SlidePage pageElementData, IGenericList<NamedObject> podIfPresentation, SlideStyleIndex styles) {
        if (pageElementData == null)
            throw new ArgumentNullException("pageElementData");

        // Existing shapes are removed first, so a slide that is populated again starts empty.
        clearShapes(slide);
        slide.setName(pageElementData.getName());
        applyLayout(slide, pageElementData);
        StyleApplier.applyToSlide(slide, pageElementData.getStyleName(), styles);

        // Drawing-page properties come from the page's own style. The presentation style is looked
        // up by page layout name and may be null.
        OdfStyle odfStyle = (OdfStyle) styles.getStyles().get_Item(pageElementData.getStyleName());
        DrawingStyle drawingStyle = CssValueHelper.findNamedObject(DrawingStyle.class, "drawing-page-properties", odfStyle.getPropertyElements());
        PresentationStyle presentationStyle = findStyle(pageElementData.getPageLayoutName(), styles);

        // The active slide context is stored in the style index before the shape loop, which
        // passes the same index to each shape load.
        styles.setActiveSlide(new SlideContext(slide, presentationStyle));

        Iterator shapeIterator = pageElementData.getShapes().iterator();
        try {
            while (shapeIterator.hasNext()) {
                NamedObject element = (NamedObject) shapeIterator.next();
                // Cancellation is checked before each shape, so an interruption stops between
                // shapes and leaves the shapes already loaded on the slide.
                styles.getOwner().getCancellationToken().throwIfInterruptionRequested();
                ShapeOdpDeserializer.loadShape((ShapeCollection) slide.getShapes(), element, styles);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }

        if (drawingStyle != null) {
            // Master shapes are shown only when background-objects visibility is 1, and the slide
            // is hidden only when visibility is 2.
            slide.setShowMasterShapes(drawingStyle.getBackgroundObjectsVisible() == 1);
            slide.setHidden(drawingStyle.getVisibility() == 2);

            Iterator declIterator = podIfPresentation.iterator();
            try {
                while (declIterator.hasNext()) {
                    NamedObject element = (NamedObject) declIterator.next();
                    // A footer declaration applies when the page names any footer, the element is
                    // a footer-decl and the style displays footers. Any element named footer-decl
                    // qualifies, and a later one overwrites the text of an earlier one.
                    if (!StringHelper.isNullOrEmpty(pageElementData.getUseFooterName()))
                        if (StringHelper.areEqual("footer-decl", element.getName()))
                            if (drawingStyle.getDisplayFooter() == 1) {
                                slide.getHeaderFooter().setFooterVisibility(true);
                                PresentationNameElement footer = (PresentationNameElement) element.getValue();
                                // A null footer text still turns visibility on but keeps the
                                // existing text.
                                if (footer.getText() != null) {
                                    slide.getHeaderFooter().setFooterText(footer.getText());
                                }
                            }

                    // Date-time declarations follow the same rules, using the page's date-time
                    // name and the style's date-time display flag.
                    if (!StringHelper.isNullOrEmpty(pageElementData.getUseDateTimeName()))
                        if (StringHelper.areEqual("date-time-decl", element.getName()))
                            if (drawingStyle.getDisplayDateTime() == 1) {
                                slide.getHeaderFooter().setDateTimeVisibility(true);
                                PresentationPlaceholder time = (PresentationPlaceholder) element.getValue();
                                if (time.getContent() != null) {
                                    slide.getHeaderFooter().setDateTimeText(time.getContent());
                                }
                            }
                }
            } finally {
                if (ObjectCasts.isInstanceOf(declIterator, IDisposable.class)) {
                    ((IDisposable) declIterator).dispose();
                }
            }

            // The slide number flag is only switched on here, never off.
            if (drawingStyle.getDisplayPageNumber() == 1) {
                slide.getHeaderFooter().setSlideNumberVisibility(true);
            }
        }

        // The animation value is treated as a parallel time node, and its sequences are added to
        // the slide timeline with slides resolved through the style index.
        if (pageElementData.getAnimations() != null)
            AnimationSequenceConverter.applyParSequences(slide.getTimeline(), (ParallelTimeNode2) pageElementData.getAnimations().getValue(), new SlideLookup(styles));

        // A notes slide is added whenever the page has notes, even if no item resolves. Only the
        // first item that resolves fills the notes text frame.
        if (pageElementData.getNotes() != null) {
            INotesSlide notesSlide = slide.getNotesSlideManager().addNotesSlide();
            Iterator noteIterator = pageElementData.getNotes().getItems().iterator();
            try {
                while (noteIterator.hasNext()) {
                    NamedObject item = (NamedObject) noteIterator.next();
                    // Single-element arrays serve as out parameters for tryResolveTextRef.
                    DrawFrame5[] notesFrame = new DrawFrame5[]{null};
                    ListStyleRef[] notesStyle = new ListStyleRef[]{null};
                    if (tryResolveTextRef(item, notesFrame, notesStyle)) {
                        ShapeElement shape = new ShapeElement(notesFrame[0]);
                        ShapeOdpDeserializer.fillTextFrame((TextFrame) notesSlide.getNotesTextFrame(), shape, notesStyle[0], notesFrame[0], styles);
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isInstanceOf(noteIterator, IDisposable.class)) {
                    ((IDisposable) noteIterator).dispose();
                }
            }
        }

        // Populating annotations
        if (pageElementData.getAnnotations().length > 0)
            for (DrawShape4 annotation : pageElementData.getAnnotations())
                addComment(slide, annotation);

        // Hyperlink colours are examined last, after all shapes and their text exist.
        applyHyperlinkColors(slide);
    }

    /**
     * Returns null when the owner document's style map has no entry for the name.
     */
    private static PresentationStyle findStyle(String styleName, SlideStyleIndex styles) {
        if (styles.getOwner().getDocument().getStyleMap().containsKey(styleName))
            return (PresentationStyle) styles.getOwner().getDocument().getStyleMap().get_Item(styleName);

        return null;
    }

    /**
     * Sets the theme hyperlink colour from hyperlink runs that have an explicit fill. A run is
     * ignored when both its own fill type and its paragraph's default fill type are -1. If any
     * remaining run's effective fill is not type 1, or two consecutive runs share a colour,
     * nothing changes; otherwise the last run's colour is used. For example, red then blue sets
     * blue, while red then red leaves the theme unchanged.
     */
    private static void applyHyperlinkColors(Slide slide) {
        IGenericList hyperlinks = slide.getHyperlinkQueries().getAnyHyperlinks();
        if (hyperlinks.size() == 0)
            return;

        List<EffectivePortionFormat2> colors = new List<EffectivePortionFormat2>(); // trying to find changed color
        for (int i = 0; i < hyperlinks.size(); i++) {
            // Entries that are not a PortionFormat are skipped.
            PortionFormat fmt = (PortionFormat) ObjectCasts.castTo(hyperlinks.get_Item(i), PortionFormat.class);
            if (fmt == null) {continue;}

            EffectivePortionFormat2 effPf = fmt.getEffectiveFormat();
            Hyperlink hlink = (Hyperlink) fmt.getHyperlinkClick();
            // The extension flag records whether the effective underline value is 0, and it is set
            // even for runs that are later ignored.
            hlink.setExtensionFlag(effPf.getFontUnderline() == 0);

            ParagraphFormat pgfmt = (ParagraphFormat) (((Portion) fmt.getParent_Immediate()).getParagraph().getParagraphFormat());
            if (!((fmt.getFillFormat().getFillType() == -1) && (pgfmt.getPortionFormat().getFillFormat().getFillType() == -1)))
                colors.addItem(effPf);
        }

        if (colors.size() == 0)
            return;

        EffectivePortionFormat2 last = null;
        Iterator colorIterator = colors.iterator();
        try {
            while (colorIterator.hasNext()) {
                EffectivePortionFormat2 eff = (EffectivePortionFormat2) colorIterator.next();
                if (eff.getFillFormat().getFillType() != 1)
                    return;
                if ((last != null) && (Color2.areEqual(((ColorSource) eff.getFillFormat()).getColor(), ((ColorSource) last.getFillFormat()).getColor())))
                    return;
                last = eff;
            }
        } finally {
            if (ObjectCasts.isInstanceOf(colorIterator, IDisposable.class)) {
                ((IDisposable) colorIterator).dispose();
            }
        }

        if (last != null) {
            // The override colour scheme is first filled from the inherited one, so only the
            // hyperlink entry differs from it.
            slide.getThemeManager().getOverrideTheme().initColorSchemeFromInherited();
            ((ColorFormat)slide.getThemeManager().getOverrideTheme().getColorScheme().getHyperlink())
                    .setColor(((ColorSource) last.getFillFormat()).getColor().copy());
        }
    }

    /**
     * Returns true only for a DrawFrame5 with presentation class 11 that contains a list element,
     * and then writes both into the out arrays. Both are reset to null first, so they stay null
     * when it returns false.
     */
    private static boolean tryResolveTextRef(NamedObject item, DrawFrame5[] frame, ListStyleRef[] styleRef) {
        frame[0] = null;
        styleRef[0] = null;

        DrawFrame5 drawFrame5 = ObjectCasts.castTo(item.getElement(), DrawFrame5.class);
        if (drawFrame5 == null) {return false;}
        if (drawFrame5.getPresentationClass() != 11) {return false;}

        ListStyleRef list = ShapeOdpDeserializer.findListElement(drawFrame5.getChildren());
        if (list == null) {return false;}

        frame[0] = drawFrame5;
        styleRef[0] = list;
        return true;
    }

    private static void clearShapes(IBaseSlide slide) {
        // Removal runs from the end, so the indices of shapes not yet removed stay valid.
        for (int i = slide.getShapes().size() - 1; i >= 0; i--)
            slide.getShapes().removeAt(i);
    }

    /**
     * Looks for the first master whose theme name equals the page's master page name and gives the
     * slide that master's first layout of type 11. If there is no match, the slide keeps its
     * current layout.
     */
    private static void applyLayout(Slide slide, SlidePage pageElementData) {
        Iterator masterIterator = ((MasterSlideCollection) ((Presentation) slide.getPresentation()).getMasters()).iterator();
        try {
            while (masterIterator.hasNext()) {
                MasterSlide masterSlide = (MasterSlide) masterIterator.next();
                if (!StringHelper.areEqual(((MasterThemeManager) masterSlide.getThemeManager()).getTheme().getName(), pageElementData.getMasterPageName()))
                    continue;

                // only the first master with a matching theme name is used
                Iterator layoutIterator = ((MasterLayoutSlideCollection) masterSlide.getLayoutSlides()).iterator();
                try {
                    while (layoutIterator.hasNext()) {
                        LayoutSlide layout = (LayoutSlide) layoutIterator.next();
                        if (layout.getLayoutType() != 11) {continue;}
                        slide.setLayout(layout);
                        break;
                    }
                } finally {
                    if (ObjectCasts.isInstanceOf(layoutIterator, IDisposable.class)) {
                        ((IDisposable) layoutIterator).dispose();
                    }
                }
                break;
            }
        } finally {
            if (ObjectCasts.isInstanceOf(masterIterator, IDisposable.class)) {
                ((IDisposable) masterIterator).dispose();
            }
        }
    }

    /**
     * Adds the annotation as a comment by an author found or created by name, with text, position
     * and date read from the markup. A missing creator is replaced by "no author" on the markup
     * object itself, and that author gets the initials "n/a". Only the first author with a
     * matching name is reused.
     */
    private static void addComment(ISlide slide, DrawShape4 customData) {
        double xVal;
        double yVal;
        if (customData.getCreator() == null)
            customData.setCreator("no author");

        ICommentAuthorCollection authors = slide.getPresentation().getCommentAuthors();
        ICommentAuthor[] foundAuthors = authors.findByName(customData.getCreator());
        ICommentAuthor author;
        if (foundAuthors.length == 0) {
            String initials;
            if ("no author".equals(customData.getCreator()))
                initials = "n/a";
            else {
                String[] names = StringHelper.split(customData.getCreator(), new char[]{' '}, (short) 1);
                // Initials come from the first characters of the first two space-separated words,
                // e.g. "Ann Lee" gives "A.L.". Empty words from a leading or double space are
                // skipped.
                if (names.length > 1)
                    initials = StringHelper.concat(Character.valueOf(names[0].charAt(0)), ".", Character.valueOf(names[1].charAt(0)), ".");
                else if (names.length == 1)
                    initials = StringHelper.concat(new Object[]{Character.valueOf(names[0].charAt(0)), "."});
                else
                    initials = "n/a";
            }

            author = authors.addAuthor(customData.getCreator(), initials);
        }
        else
            author = foundAuthors[0];

        // The text collects every _TEXT child of every paragraph child, each followed by a
        // newline, and the final newline is then dropped; runs "Hi" and "there" give "Hi\nthere".
        String text = "";
        Iterator itemIterator = customData.getChildren().iterator();
        try {
            while (itemIterator.hasNext()) {
                com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph paragraph = ObjectCasts.castTo(((NamedObject) itemIterator.next()).getValue(),
                        com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph.class);
                if (paragraph != null) {
                    Iterator subitemIterator = paragraph.getChildren().iterator();
                    try {
                        while (subitemIterator.hasNext()) {
                            NamedObject subitem = (NamedObject) subitemIterator.next();
                            if ("_TEXT".equals(subitem.getName()))
                                text = StringHelper.concat(text, StringHelper.concat(new String[]{subitem.getValue().toString(), "\n"}));
                        }
                    } finally {
                        if (ObjectCasts.isInstanceOf(subitemIterator, IDisposable.class)) {
                            ((IDisposable) subitemIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(itemIterator, IDisposable.class)) {
                ((IDisposable) itemIterator).dispose();
            }
        }

        if (StringHelper.isNullOrEmpty(text))
            text = "";
        else
            text = StringHelper.substring(text, 0, text.length() - 1);

        // Each coordinate drops the last two characters before parsing with the invariant culture,
        // so "2.5cm" becomes 2.5, and the result is then converted to pixels.
        double[] refVar2 = new double[]{0.0};
        DoubleHelper.tryParse(StringHelper.substring(customData.getSvgX(), 0, customData.getSvgX().length() - 2), 511, InvariantCulture.getFormat(), refVar2);
        xVal = refVar2[0];
        double[] refVar1 = new double[]{0.0};
        DoubleHelper.tryParse(StringHelper.substring(customData.getSvgY(), 0, customData.getSvgY().length() - 2), 511, InvariantCulture.getFormat(), refVar1);
        yVal = refVar1[0];

        double x = UnitConverter.toPixels(xVal);
        double y = UnitConverter.toPixels(yVal);

        // The date is parsed into a one-element array seeded with a default DateTime2 and then
        // copied back into dt before its value is used.
        DateTime2 dt = new DateTime2();
        DateTime2[] refVar = new DateTime2[]{dt};
        DateTime2.tryParse(customData.getDate(), refVar);
        refVar[0].copyTo(dt);

        ((CommentCollection)author.getComments()).createComment(text, slide, new PointF2((float) x, (float) y), dt.getValue());
    }
}
