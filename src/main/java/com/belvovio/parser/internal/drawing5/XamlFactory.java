/*
 * Picks matching XAML export parts from the option's q0 value: 0 selects the AbsoluteLayout family
 * and 1 the Canvas family, for the code exporter, the project builder and the presentation writer
 * alike. Any other value makes each method throw an ExportException, so the three switches must
 * agree value by value.
 */
package com.belvovio.parser.internal.drawing5;

class XamlFactory {
    public static ICodeExporter createLayout(XamlOptions xamlOptions) {
        switch (xamlOptions.q0()) {
            case 0:
                return new SlideCodeExporter();
            case 1:
                return new CanvasCodeExporter();
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    public static ProjectGenerator createRenderer(XamlOptions xamlOptions) {
        switch (xamlOptions.q0()) {
            case 0:
                return new AbsoluteLayoutProjectBuilder();
            case 1:
                return new WpfProjectBuilder();
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }

    public static IXamlPresentationWriter createLayoutWrapper(XamlOptions xamlOptions) {
        ShapeXamlWriter shapeWriter;
        switch (xamlOptions.q0()) {
            case 0: {
                // Both writers differ only in the element name used for the opening and closing
                // tags.
                shapeWriter = new ShapeXamlWriter("<AbsoluteLayout{0}>", "</AbsoluteLayout>");
                return new XamlSlideExporter(shapeWriter);
            }
            case 1: {
                shapeWriter = new ShapeXamlWriter("<Canvas{0}>", "</Canvas>");
                return new XamlPresentationWriter(shapeWriter);
            }
            default:
                throw new ExportException("Unknown xaml type.");
        }
    }
}
