/*
 * Picks the XAML writer or export setting that matches settings.getQuality(). Every method maps 0
 * to one family of classes or getters and 1 to a WPF-named family, and throws ExportException for
 * any other value. The methods keep no state: each call reads the quality again and either builds
 * a new writer or returns what the matching getter of settings returns.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeFormatter {
    /**
     * Returns rectangle writers: XamarinRectangleObject for quality 0 and WpfRectangleObject for
     * quality 1.
     */
    public static IXamlElement createShapeWriter(IShape iShape, XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return new XamarinRectangleObject(iShape, settings);
            case 1:
                return new WpfRectangleObject(iShape, settings);
            // Any other quality, such as 2, throws here and does not fall back to either family;
            // the same holds in every method below.
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * Returns ellipse writers for an auto shape; the quality-0 class here is XamlEllipseObject,
     * not a Xamarin-prefixed one.
     */
    public static IXamlElement createAutoShapeWriter(IAutoShape iAutoShape, XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return new XamlEllipseObject(iAutoShape, settings);
            case 1:
                return new WpfEllipseObject(iAutoShape, settings);
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * Returns line writers, XamlLine or WpfLine, for the same IShape input as createShapeWriter.
     */
    public static IXamlElement createShapeWriterAlt(IShape iShape, XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return new XamlLine(iShape, settings);
            case 1:
                return new WpfLine(iShape, settings);
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * The return type is ImageObject and not IXamlElement, so both image writer classes have to be
     * ImageObject subtypes.
     */
    public static ImageObject createPictureFrameWriter(IPictureFrame iPictureFrame, XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return new XamarinImageObject(iPictureFrame, settings);
            case 1:
                return new WpfImageObject(iPictureFrame, settings);
            default:
                throw new ExportException("Unknown xaml type.");
        }

    }

    /**
     * A paragraph becomes a label writer for quality 0 and a text box writer for quality 1.
     */
    public static IXamlElement createParagraphWriter(IParagraph iParagraph, XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return new XamarinLabelWriter(iParagraph, settings);
            case 1:
                return new WpfTextBoxObject(iParagraph, settings);
            default:
                throw new ExportException("Unknown xaml type.");
        }

    }

    /**
     * name is passed unchanged to whichever block open tag writer is built.
     */
    public static IXamlElement createNamedShapeWriter(IShape iShape, XamlOptions settings, String name) {
        switch (settings.getQuality()) {
            case 0:
                return new XamlBlockOpenTag(iShape, settings, name);
            case 1:
                return new WpfBlockOpenTag(iShape, settings, name);
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * The three settings methods each choose between two objects that settings holds; for quality
     * 1 this one gives getHandoutPage(), getAlternateSettings gives getHeaderFooter() and
     * getFallbackSettings gives getFooterPage().
     */
    public static ImageExporter getDefaultSettings(XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return settings.getLayoutPage();
            case 1:
                return settings.getHandoutPage();
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * For quality 0 this returns getNotesPage(); no new object is created.
     */
    public static ImageExporter getAlternateSettings(XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return settings.getNotesPage();
            case 1:
                return settings.getHeaderFooter();
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    /**
     * For quality 0 this returns getTitlePage(), the last of the three quality-0 page getters.
     */
    public static ImageExporter getFallbackSettings(XamlOptions settings) {
        switch (settings.getQuality()) {
            case 0:
                return settings.getTitlePage();
            case 1:
                return settings.getFooterPage();
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }


}
