package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.formats.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.formats.office.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.formats.office.slides.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Creates xaml files from presentation, based on ShapeParser.
 */
class XamlPresentationWriter implements IXamlPresentationWriter
{
    // ShapeParser provides generating xaml code text for presentation shapes.
    private ShapeParser shapeParser;

    /**
     * Rejects a null parser at construction so convert never has to check it; the message names
     * the class as "WpfXaml" rather than this type.
     */
    public XamlPresentationWriter(ShapeParser shapeParser) {
        if (shapeParser == null)
        {
            final String errorMessageFormat = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfXaml", "shapeParser"});
            throw new ExportException(errorMessageFormat);
        }
        this.shapeParser = shapeParser;
    }

    /**
     * Converts presentation to xaml files dictionary.
     *
     * @param presentation IPresentation representation.
     * @param options Xaml options.
     * @param interruptionToken Interruption token.
     * @return Xaml files dictionary. Key is file name and value is file content.
     */
    @Override
    public final Dictionary<String, byte[]> convert(IPresentation presentation, XamlOptions options, InterruptionToken interruptionToken)
    {
        // With no slides at all the result is an empty dictionary, and the options object is left
        // unmodified.
        if (presentation.getSlides().size() == 0)
        {
            return new Dictionary<String, byte[]>();
        }
        else
        {
			// Forces page mode 1 on the caller's options object before any slide is written, so
			// the change stays visible to the caller afterwards.
			options.setPageMode(1);

            // Output Xaml files collection; it also receives the images produced by shapes.
            Dictionary<String, byte[]> result = new Dictionary<String, byte[]>();

            // One-based file counter that advances only for slides actually written, so skipping
            // hidden slides leaves no gaps in the numbering.
            int slideIndex = 1;

            try
            {
                List<String> pageXamlCollection = new List<String>();

                // Every page uses the size from the options, not the size of its own slide.
                float pptPageWidth = options.getPageSize().getWidth();
                float pptPageHeight = options.getPageSize().getHeight();

                Iterator slides = presentation.getSlides().iterator();
                try
                {
                    while (slides.hasNext())
                    {
                        ISlide pptPage = (ISlide)slides.next();

                        // Do not convert hidden slides, if it is needed.
                        if (pptPage.getHidden() && options.getExportHiddenSlides() == false)
                        {
                            // A skipped hidden slide does not reach the interruption check and
                            // does not advance slideIndex.
                            continue;
                        }

                        // If it is needed interrupt conversion (cancel token was requested).
                        interruptionToken.throwIfInterruptionRequested();

                        // The prefix is joined with "_{0}.xaml" and then formatted, so a '{' or
                        // '}' in the prefix is read as a format placeholder. With prefix "deck",
                        // the third written slide becomes "deck_3.xaml".
                        String fileName = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.concat(new String[]{options.getFileNamePrefix(), "_{0}.xaml"});
                        fileName = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.format(fileName, new Object[]{Integer.valueOf(slideIndex)});

                        // Add the output directory to the file name (file name prefix plus file number and xaml extension).
                        String filePath = com.belvovio.parser.internal.formats.office.slides.internal.io.PathUtil.combine(options.getOutputDirectory(), fileName);

                        // Build page open tag for current PPT page (slide).
                        pageXamlCollection.addItem(buildPageOpenTag(options, com.belvovio.parser.internal.formats.office.slides.internal.io.PathUtil.getFileNameWithoutExtension(fileName), pptPageWidth, pptPageHeight));

                        // Add main Canvas open tag.
                        pageXamlCollection.addItem(com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.format("<Canvas{0}>", new Object[]{com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.Empty}));

                        // Parse layout shapes and add converted shapes as canvas items.
                        ILayoutSlide pptLayout = pptPage.getLayoutSlide();
                        // Layout shapes go in before the slide's own shapes, so they come earlier
                        // in the Canvas and are drawn beneath them.
                        pageXamlCollection.addRange(shapeParser.parseLayout(pptLayout, options));

                        // Parse shapes and add converted shapes as canvas items.
                        Iterator shapes = pptPage.getShapes().iterator();
                        try
                        {
                            while (shapes.hasNext())
                            {
                                IShape ppt = (IShape)shapes.next();
                                // The parser fills the images collection with image data of the shape.
                                Dictionary<String, byte[]> currentImagesCollection = new Dictionary<String, byte[]>();
                                // A one-element array serves as a by-reference argument; the
                                // parser may swap in a different dictionary, so it is read back
                                // from index 0.
                                Dictionary<String, byte[]>[] refImg = new Dictionary[]{currentImagesCollection};
                                List<String> resultShapes = shapeParser.parseShape(ppt, options, refImg);
                                currentImagesCollection = refImg[0];
                                pageXamlCollection.addRange(resultShapes);
                                // Images from every shape across all slides are merged into the
                                // same result that holds the page files, so an image name can
                                // collide with a page path or with another image.
                                DictionaryMerger.merge(currentImagesCollection, result);
                            }
                        }
                        finally
                        {
                            // The iterator is disposed only if it implements IDisposable, which a
                            // plain Java iterator does not.
                            if (com.belvovio.parser.internal.c.a.s.internal.TypeChecks.isInstance(shapes, IDisposable.class))
                            {
                                ((IDisposable)shapes).dispose();
                            }
                        }

                        // Add main Canvas close tag.
                        pageXamlCollection.addItem("</Canvas>");

                        // Add Page close tag.
                        pageXamlCollection.addItem("</Page>");

                        // Every line is followed by the platform newline, so the file's line
                        // endings depend on the host system.
                        String pageCode = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.Empty;

                        Iterator lines = pageXamlCollection.iterator();
                        try
                        {
                            while (lines.hasNext())
                            {
                                String strTmp = (String)lines.next();
                                // Repeated concatenation copies the text each time, so the cost
                                // grows quadratically with the number of lines on a page.
                                pageCode = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.concat(pageCode, com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.concat(new String[]{strTmp, com.belvovio.parser.internal.formats.office.slides.ms.System.NewLine.get()}));
                            }
                        }
                        finally
                        {
                            if (com.belvovio.parser.internal.c.a.s.internal.TypeChecks.isInstance(lines, IDisposable.class))
                            {
                                ((IDisposable)lines).dispose();
                            }
                        }

                        // Add the page collection as string to xaml page dictionary (by name).
                        result.addItem(filePath, StringBytes.toBytes(pageCode));
                        slideIndex++;

                        // Clearing the list lets it be reused, so lines from one slide never leak
                        // into the next.
                        pageXamlCollection.clear();
                    }
                }
                finally
                {
                    if (com.belvovio.parser.internal.c.a.s.internal.TypeChecks.isInstance(slides, IDisposable.class))
                    {
                        ((IDisposable)slides).dispose();
                    }
                }
            }
            catch (ArgumentException ex)
            {
                // Only ArgumentException is wrapped as ExportException; interruption and other
                // failures pass through unchanged.
                String message = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.format("Error during save to xaml files. Details: {0}", new Object[]{ex.getMessage()});
                throw new ExportException(message, ex);
            }

            return result;
        }
    }

    /**
     * Builds open tag for Xaml page.
     *
     * @param options Xaml options.
     * @param xamlPageClassName Class name of the page.
     * @param pptPageWidth The slide width.
     * @param pptPageHeight The slide height.
     * @return Page open tag.
     */
    private String buildPageOpenTag(XamlOptions options, String xamlPageClassName, float pptPageWidth, float pptPageHeight)
    {
        // The template is expected to contain the placeholders {Namespace}, {ClassName}, {Height},
        // {Width} and {DevTags}; any other text is copied through as is.
        String xamlPageOpenTag = EmbeddedResources.readEmbeddedText("wpftemplates/Xaml_PageOpenTag_Template.txt");

        // A null or empty namespace falls back to "Xaml".
        xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{Namespace}", !com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.isNullOrEmpty(options.getNamespace()) ? options.getNamespace() : "Xaml");
        // The class name is the file name without its extension, such as "deck_3", so the prefix
        // has to be valid as an identifier.
        xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{ClassName}", xamlPageClassName);
        xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{Height}", com.belvovio.parser.internal.formats.office.slides.ms.System.FloatHelper.toString(pptPageHeight));
        xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{Width}", com.belvovio.parser.internal.formats.office.slides.ms.System.FloatHelper.toString(pptPageWidth));

        // {DevTags} is always replaced, with an empty string if the option is off, so the
        // placeholder never remains in the output.
        if (options.isIncludeDevTags())
        {
            String devAttributes = EmbeddedResources.readEmbeddedText("wpftemplates/Xaml_PageDevAttributes_Template.txt");

            xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{DevTags}", devAttributes);
        }
        else
        {
            xamlPageOpenTag = com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.replace(xamlPageOpenTag, "{DevTags}", com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.Empty);
        }

        return xamlPageOpenTag;
    }
}
