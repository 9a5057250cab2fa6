package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster3;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.records2.DocumentContext;

/// <summary>
/// Provides basic methods of handout master writer.
/// </summary>
class HandoutMasterWriter extends ComponentVisitor {
    /**
     * Loads presentationML handout master content into the slide.
     *
     * @param slide Slide to load data into.
     */
    final void load(IMasterHandoutSlide slide) {
        // Reads the whole part: every handoutMaster element found is applied to the same slide, so
        // a later one overwrites values set by an earlier one.
        openReader(new String[0]);
        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "handoutMaster".equals(getReader().getLocalName())) {
                SlideMaster3 master = new SlideMaster3(getReader());
                XmlReader2.processCommonData(slide, master.getSlideCommonData(), getReadContext());
                // Load calls writeThemeClrMapping and save calls readThemeClrMapping with the same
                // argument order; change them as a pair.
                ClrMappingUtils.writeThemeClrMapping(slide.getThemeManager(), master.getColorMap());
                loadHandoutData(slide, master);
                // The theme is loaded last, after the color mapping has already been placed in the
                // theme manager.
                loadTheme(slide.getThemeManager());
            }
        }

        closeReader();
    }

    /// <summary>
    /// Load data from PresentationML part.
    /// </summary>
    /// <param name="slide">Slide to load data into.</param>
    /// <param name="master"> PresentationML part.</param>
    private void loadHandoutData(IMasterHandoutSlide slide, SlideMaster3 master) {

        // The slide must be a MasterHandoutSlide, or this cast throws ClassCastException;
        // saveHandoutData has the same requirement.
        HandoutData handoutData = ((MasterHandoutSlide)slide).getHandoutDataStore();

        handoutData.setHeaderFooter(master.getHeaderFooter());

        handoutData.setExtensions(master.getExtensions());
    }

    /**
     * Saves presentationML slide content on the page.
     *
     * @param slide Slide to save data from.
     */
    final void save(IMasterHandoutSlide slide) {
        openWriter();
        SlideMaster3 master = new SlideMaster3();

        // Registers the slide against this part in the package context before any of its content
        // is written.
        getPackageContext().getSlideParts().addItem(slide, getPart());
        XmlReader2.processCommonData(slide, master.getSlideCommonData(), getWriteContext());
        ClrMappingUtils.readThemeClrMapping(slide.getThemeManager(), master.getColorMap());

        saveHandoutData(slide, master);
        // The master is serialized only after every field has been filled; anything set on it
        // after this call is not saved.
        master.write(null, getWriter(), "handoutMaster");
        closeWriter();
    }

    /// <summary>
    /// Save data into presentationML part.
    /// </summary>
    /// <param name="slide">Slide data to save.</param>
    /// <param name="master">PresentationML part to save into.</param>
    private void saveHandoutData(IMasterHandoutSlide slide, SlideMaster3 master) {
        HandoutData handoutData = ((MasterHandoutSlide)slide).getHandoutDataStore();

        master.setHeaderFooter(handoutData.getHeaderFooter());
        master.setExtensions(handoutData.getExtensions());
    }

    public HandoutMasterWriter(RelatedPart parentPart, MathContext context) {
        super(parentPart, context);
    }

    public HandoutMasterWriter(RelatedPart parentPart, DocumentContext context, IBaseSlide slide) {
        super(parentPart, context, slide);
    }

    public static void writeHandoutMaster(SlideLoader loader)
    {
        // If the slide is not a MasterHandoutSlide, the cast throws ClassCastException before this
        // null check.
        MasterHandoutSlide mainNode = (MasterHandoutSlide)loader.getSlide();
        if (mainNode == null)
        {
            throw new NullReferenceException("Can't create target DOM MasterHandoutSlide!");
        }
        DocumentContext container = (DocumentContext)loader.getContainer();

        // The slide is processed before the master is written.
        FrameUtils.processSlide(loader);
        writeMasterSlide(mainNode, container);
    }

    /*package*/ static void writeMasterSlide(MasterHandoutSlide mainNode, DocumentContext container)
    {
        // Only the notes data store is read; nothing is written to the container.
        mainNode.getNotesDataStore();
    }

    /*package*/ static void writeShape(ShapeNode shape)
    {
        // A null shape is ignored without error.
        if (shape == null)
        {
            return;
        }

        FrameUtils.processShape(shape);
    }
}
