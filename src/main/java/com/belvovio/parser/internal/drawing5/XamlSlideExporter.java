/*
 * Turns each exported slide of a presentation into the text of a XAML ContentPage holding an
 * AbsoluteLayout, and returns a map from file path to encoded bytes that also receives the images
 * the shape parser produces. exportSlides builds a header through buildPageHeader from embedded
 * templates, adds the layout slide's lines and then each shape's lines from the ShapeParser,
 * closes the tags and joins the lines with newlines. One line list is reused and cleared per
 * slide, and an ArgumentException during export is rethrown as ExportException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.io.FilePath;
import com.belvovio.parser.internal.c.a.s.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

class XamlSlideExporter implements IXamlPresentationWriter {
    private ShapeParser shapeParser;

    /**
     * Initializes a new instance of the XamlSlideExporter class.
     *
     * @param shapeParser The shape drawer.
     */
    public XamlSlideExporter(ShapeParser shapeParser) {
        // Rejects a null parser up front with ExportException.
        if (shapeParser == null) {
            throw new ExportException(
                    StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                            new Object[]{"XamarinFormsXaml",
                                    "shapeParser"}));
        }

        this.shapeParser = shapeParser;
    }

    /**
     * Exports presentation slides to xaml file contents.
     *
     * @param presentation Presentation to export.
     * @param options      The export options.
     * @param token        Interruption token.
     * @return Files.
     */
    @Override
    public final Dictionary<String, byte[]> exportSlides(IPresentation presentation, XamlOptions options, InterruptionToken token) {
        // An empty presentation returns an empty map before the options counter is reset.
        if (presentation.getSlides().size() == 0) {
            return new Dictionary<String, byte[]>();
        }

        options.setCounter(0);
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();
        List<String> lines = new List<String>();
        try {
            // n counts written pages only, so skipped hidden slides leave no gaps: if slide 1 is
            // hidden, the first visible slide still gets the _1 file name.
            int n = 1;
            Iterator slides = presentation.getSlides().iterator();
            try {
                while (slides.hasNext()) {
                    ISlide slide = (ISlide) slides.next();
                    if (slide.getHidden() && !options.getExportHiddenSlides()) {
                        continue;
                    }

                    // Interruption is checked once per exported slide, before any of its work.
                    token.throwIfInterruptionRequested();
                    String filename = StringExtensions.format(StringExtensions.concat(new String[]{options.getBaseName(), "_{0}.xaml"}),
                            new Object[]{Integer.valueOf(n)});
                    String filepathFinal = filename;
                    // Outside export mode 1 the map key is
                    // outputDirectory/folderName/folderName/filename; mode 1 keys by the bare
                    // filename.
                    if (options.getExportMode() != 1) {
                        String path = FilePath.combine(options.getOutputDirectory(), options.getFolderName());
                        path = FilePath.combine(path, options.getFolderName());
                        path = FilePath.combine(path, filename);
                        filepathFinal = path;
                    }

                    // The class name is the file name without extension, such as Deck_3 for
                    // Deck_3.xaml.
                    lines.addItem(this.buildPageHeader(options, FilePath.getFileNameWithoutExtension(filename)));
                    lines.addItem(StringExtensions.format("<AbsoluteLayout{0}>", new Object[]{StringExtensions.empty}));
                    ILayoutSlide layoutSlide = slide.getLayoutSlide();

                    // draw background shape and layout elements
                    lines.addRange(this.shapeParser.parseLayoutSlide(layoutSlide, options));

                    // draw slide shapes
                    Iterator shapes = slide.getShapes().iterator();
                    try {
                        while (shapes.hasNext()) {
                            IShape slideItem = (IShape) shapes.next();
                            // The one-element array acts as an out parameter; reading imgs[0]
                            // after the call picks up whatever map the parser left there.
                            Dictionary[] imgs = {new Dictionary<String, byte[]>()};
                            List<String> shapeContent = this.shapeParser.parseShape(slideItem, options, imgs);
                            Dictionary<String, byte[]> shapeImages = imgs[0];
                            lines.addRange(shapeContent);
                            // Shape images go into the same map as the pages.
                            DictionaryMerger.merge(shapeImages, files);
                        }
                    } finally {
                        if (ObjectExtensions.isInstance(shapes, IDisposable.class)) {
                            ((IDisposable) shapes).dispose();
                        }
                    }

                    lines.addItem("</AbsoluteLayout>");
                    lines.addItem("</ContentPage>");

                    // Every line, the last included, is followed by NewLine.getValue().
                    String express = StringExtensions.empty;
                    Iterator lineIterator = lines.iterator();
                    try {
                        while (lineIterator.hasNext()) {
                            String line = (String) lineIterator.next();
                            express = StringExtensions.concat(express,
                                    StringExtensions.concat(new String[]{line, NewLine.getValue()}));
                        }
                    } finally {
                        if (ObjectExtensions.isInstance(lineIterator, IDisposable.class)) {
                            ((IDisposable) lineIterator).dispose();
                        }
                    }

                    files.addItem(filepathFinal, TextEncoder.getBytes(express));
                    n++;
                    // Without clearing, each page would also contain every earlier slide's lines.
                    lines.clear();
                }
            } finally {
                if (ObjectExtensions.isInstance(slides, IDisposable.class)) {
                    ((IDisposable) slides).dispose();
                }
            }
        } catch (ArgumentException e) {
            throw new ExportException(StringExtensions.format("Error during save to xaml files. Details: {0}",
                    new Object[]{e.getMessage()}), e);
        }

        return files;
    }

    /**
     * Fills the content-page template: {Namespace} falls back to Xaml when the option is null or
     * empty, {ClassName} takes the given name, and {DevTags} takes the dev-attribute template in
     * dev mode or is blanked otherwise.
     */
    private String buildPageHeader(XamlOptions options, String className) {
        String content =
                StringExtensions.replace(EmbeddedResources.readEmbeddedText("xamarinforms/templates/Xaml_ContentPageOpenTag_Template.txt"),
                        "{Namespace}",
                        !StringExtensions.isNullOrEmpty(options.getNamespace()) ? options.getNamespace() : "Xaml");
        content = StringExtensions.replace(content, "{ClassName}", className);
        if (options.isDevMode()) {
            content = StringExtensions.replace(content,
                    "{DevTags}",
                    EmbeddedResources.readEmbeddedText("xamarinforms/templates/Xaml_ContentPageDevAttributes_Template.txt"));
        } else {
            content = StringExtensions.replace(content, "{DevTags}", StringExtensions.empty);
        }

        return content;
    }
}
