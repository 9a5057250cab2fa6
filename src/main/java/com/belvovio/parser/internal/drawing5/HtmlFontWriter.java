/*
 * Writes presentation fonts into HTML output as CSS @font-face rules with base64 data URLs, and
 * passes document, slide and shape start and end calls on to a formatting controller. Fonts come
 * either from the presentation's embedded font collection or from font descriptors collected for
 * the generator's slides. Both paths map a numeric style to a CSS style and weight, drop styles
 * that do not map, and hand the font bytes to the FontWriteCallback. Unless a callback is given,
 * that callback calls back into writeBase64Font, which takes the MIME type from the
 * FontDataProvider.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.opentype.Font2;
import com.belvovio.parser.internal.drawing5.internal.fonts.FontCollection;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontCollectionLoader;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.NewLine;
import com.belvovio.parser.internal.drawing5.ms.System.Predicate;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class HtmlFontWriter {
    static final String[] EMPTY_ARRAY;
    private final IHtmlFormattingController formattingController;
    private final FontDataProvider mimeProvider;
    /**
     * Receives every font that passes the style mapping. Supplying another callback changes how
     * fonts are emitted while the collection logic stays the same.
     */
    private final FontWriteCallback fontWriter;
    /**
     * Display names of fonts that writeFontFiles leaves out; getFontNames returns this same array
     * as it was given.
     */
    private final String[] fontNames;

    abstract static class FontWriteCallback extends DelegateBase {
        public abstract void writeBase64Font(IHtmlGenerator iHtmlGenerator, IFontData iFontData, IFontData iFontData2, String str, String str2, byte[] bArr);
    }

    static {
        EMPTY_ARRAY = new String[0];
    }

    /**
     * Uses the given callback together with a default formatting controller created with null and
     * true.
     */
    public HtmlFontWriter(FontDataProvider mimeProvider, String[] fontNames, FontWriteCallback fontWriter) {
        this.mimeProvider = mimeProvider;
        this.formattingController = HtmlFormatter.createDefaultController(null, true);
        this.fontWriter = fontWriter;
        this.fontNames = fontNames;
    }

    public HtmlFontWriter(FontDataProvider mimeProvider, String[] fontNames) {
        this.mimeProvider = mimeProvider;
        this.fontNames = fontNames;
        this.formattingController = HtmlFormatter.createDefaultController(null, true);
        // The default callback forwards to this instance's writeBase64Font, and its getDelegateId
        // returns a fixed identifier string.
        this.fontWriter = new FontWriteCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbeddedFontsHtmlControllerInternal.WriteAsBase64(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeBase64Font(IHtmlGenerator generator, IFontData mainFontData, IFontData secondaryFontData, String fontStyle, String fontWeight, byte[] data) {
                HtmlFontWriter.this.writeBase64Font(generator, mainFontData, secondaryFontData, fontStyle, fontWeight, data);
            }
        };
    }

    /**
     * Takes a caller's formatting controller in place of the default one; the callback again
     * forwards to writeBase64Font.
     */
    public HtmlFontWriter(IHtmlFormattingController controller, String[] fontNames, FontDataProvider mimeProvider) {
        this.formattingController = controller;
        this.mimeProvider = mimeProvider;
        this.fontNames = fontNames;
        this.fontWriter = new FontWriteCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbeddedFontsHtmlControllerInternal.WriteAsBase64(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeBase64Font(IHtmlGenerator generator, IFontData mainFontData, IFontData secondaryFontData, String fontStyle, String fontWeight, byte[] data) {
                HtmlFontWriter.this.writeBase64Font(generator, mainFontData, secondaryFontData, fontStyle, fontWeight, data);
            }
        };
    }

    public final String[] getFontNames() {
        return this.fontNames;
    }

    /**
     * Forwards to the formatting controller; the slide and shape methods below do the same with
     * their own start and end calls.
     */
    public final void writeDocumentStart(IHtmlGenerator generator, IPresentation presentation) {
        this.formattingController.writeDocumentStart(generator, presentation);
    }

    /**
     * Emits nothing when the fonts manager's state holds no embedded font collection.
     */
    public final void writeEmbeddedFonts(IHtmlGenerator generator, IPresentation presentation) {
        final EmbeddedFontCollection embeddedFontCollection = ((FontsManager) ((Presentation) presentation).getFontsManager()).getState().getFonts();
        if (embeddedFontCollection != null) {
            writeFontMap(generator, embeddedFontCollection);
        }
    }

    public final void writeFontFiles(IHtmlGenerator generator, IPresentation presentation) {
        final Presentation presentation2 = (Presentation) presentation;
        final PresentationFontCollector fontCollector = new PresentationFontCollector(presentation2);
        LabelMapping[] fontDescriptors;
        // The collector is disposed as soon as the descriptors are gathered, before any font is
        // written.
        try {
            fontDescriptors = fontCollector.getFontDescriptors(((HtmlGenerator) generator).getSlides());
        } finally {
            if (fontCollector != null) {
                fontCollector.dispose();
            }
        }
        for (final LabelMapping labelMapping : fontDescriptors) {
            // A font is written only when indexOfMatch returns -1 for a predicate that compares
            // each entry of fontNames with the font's display text, so names listed there are left
            // out.
            if (MiscUtils.indexOfMatch(this.fontNames, new Predicate() {
                public boolean matches(String s) {
                    return StringHelper.equals(s, labelMapping.getDisplayText());
                }

                @Override
                public boolean invoke(Object o) {
                    return matches((String) o);
                }
            }) == -1) {
                String[] strArr = {null};
                String[] strArr2 = {null};
                // z is true when the weight has no CSS mapping; such fonts are skipped and their
                // streams are never opened.
                boolean z = !mapFontWeight(labelMapping.getSource().getWeight(), strArr, strArr2);
                String str = strArr[0];
                String str2 = strArr2[0];
                if (!z) {
                    SeekableStream stream = labelMapping.getSource().getFontReference().getFontData().getStream();
                    byte[] array;
                    try {
                        // Reads the whole font stream into a byte array. Both the memory stream
                        // and the source stream are disposed even if copying fails.
                        MemoryStream2 memoryStream2 = new MemoryStream2();
                        try {
                            StreamUtils.copyStream(stream, memoryStream2);
                            array = memoryStream2.toArray();
                        } finally {
                            if (memoryStream2 != null) {
                                memoryStream2.dispose();
                            }
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                    // A TrueType collection: only its first font is embedded.
                    if ("ttcf".equals(AsciiEncoding.getDefault().getString(array, 0, 4))) {
                        // The first loaded font is rebuilt as a standalone font, and its bytes
                        // replace the collection bytes.
                        Font2 create = Font2.create(new FontCollectionLoader(new FontCollection(array)).loadFonts()[0]);
                        MemoryStream2 memoryStream22 = new MemoryStream2();
                        try {
                            create.write(memoryStream22);
                            array = memoryStream22.toArray();
                        } finally {
                            if (memoryStream22 != null) {
                                memoryStream22.dispose();
                            }
                        }
                    }
                    // Font data is rebuilt from the bytes for the generator's slides. The
                    // mapping's From and To names become the main and the replacing font names.
                    invokeFontWriter(generator, ((FontsManager) presentation2.getFontsManager()).createFontData(array, ((HtmlGenerator) generator).getSlides()), labelMapping.getFrom(), labelMapping.getTo(), str, str2);
                }
            }
        }
    }

    public final void writeDocumentEnd(IHtmlGenerator generator, IPresentation presentation) {
        this.formattingController.writeDocumentEnd(generator, presentation);
    }

    public final void writeSlideStart(IHtmlGenerator generator, ISlide slide) {
        this.formattingController.writeSlideStart(generator, slide);
    }

    public final void writeSlideEnd(IHtmlGenerator generator, ISlide slide) {
        this.formattingController.writeSlideEnd(generator, slide);
    }

    public final void writeShapeStart(IHtmlGenerator generator, IShape shape) {
        this.formattingController.writeShapeStart(generator, shape);
    }

    public final void writeShapeEnd(IHtmlGenerator generator, IShape shape) {
        this.formattingController.writeShapeEnd(generator, shape);
    }

    public final void writeBase64Font(IHtmlGenerator generator, IFontData fontData, IFontData replacingFont, String fontStyle, String fontWeight, byte[] data) {
        writeLine(generator, "<style>");
        writeLine(generator, "@font-face {");
        writeFontStyle(generator, MiscUtils.replaceSpacesWithUnderscores(replacingFont == null ? fontData.getFontName() : replacingFont.getFontName()), fontStyle, fontWeight);
        String toBase64 = EnumValueConverter.toBase64(data, 0, data.length);
        writeLine(generator, StringHelper.format("src: url('data:{0};base64,{1}');", new Object[]{this.mimeProvider.getMimeType(), toBase64}));
        writeLine(generator, "}");
        writeLine(generator, "</style>");
    }

    /**
     * Walks each embedded font, keyed by name, and each entry of its TrueType data map, keyed by
     * integer style, writing one face for each style that maps to CSS. No replacing font is
     * passed, so the embedded font's own name becomes the family name.
     */
    private void writeFontMap(IHtmlGenerator generator, EmbeddedFontCollection fonts) {
        if (fonts == null) {
            throw new ArgumentNullException("fonts");
        }
        Iterator it = fonts.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair next = (KeyValuePair) it.next();
                Iterator it2 = ((EmbeddedFont) next.getValue()).getTrueTypeDataMap().iterator();
                try {
                    while (it2.hasNext()) {
                        KeyValuePair next2 = (KeyValuePair) it2.next();
                        String[] strArr = {null};
                        String[] strArr2 = {null};
                        boolean z = !mapFontWeight(((Integer) next2.getKey()).intValue(), strArr, strArr2);
                        String str = strArr[0];
                        String str2 = strArr2[0];
                        if (!z) {
                            invokeFontWriter(generator, (byte[]) next2.getValue(), (String) next.getKey(), null, str, str2);
                        }
                    }
                } finally {
                    // Iterators are disposed only when they implement IDisposable, inner before
                    // outer, even when writing throws.
                    if (ObjectCasts.castTo(it2, IDisposable.class) != null) {
                        ((IDisposable) it2).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.castTo(it, IDisposable.class) != null) {
                ((IDisposable) it).dispose();
            }
        }
    }

    private void invokeFontWriter(IHtmlGenerator generator, byte[] data, String mainFont, String secondaryFont, String fontStyle, String fontWeight) {
        // A null secondary name stays null, which makes writeBase64Font fall back to the main
        // font's name.
        this.fontWriter.writeBase64Font(generator, new FontData(mainFont), secondaryFont == null ? null : new FontData(secondaryFont), fontStyle, fontWeight, data);
    }

    private static void writeFontStyle(IHtmlGenerator generator, String fontName, String fontStyle, String fontWeight) {
        // Each value is wrapped in single quotes, including style and weight, for example
        // font-weight: 'bold';.
        writeLine(generator, StringHelper.format("font-family: '{0}';", new Object[]{fontName}));
        writeLine(generator, StringHelper.format("font-style: '{0}';", new Object[]{fontStyle}));
        writeLine(generator, StringHelper.format("font-weight: '{0}';", new Object[]{fontWeight}));
    }

    /**
     * Maps a style code through two one-element output arrays and returns whether the code is
     * known. Code 0 gives normal style and normal weight, 1 gives bold weight with normal style,
     * and 2 gives italic style with normal weight. Any other code, such as 3, returns false and
     * leaves both outputs null.
     */
    private static boolean mapFontWeight(int weight, String[] fontStyle, String[] fontWeight) {
        fontStyle[0] = null;
        fontWeight[0] = null;
        switch (weight) {
            case 0:
                fontWeight[0] = "normal";
                fontStyle[0] = "normal";
                return true;
            case 1:
                fontWeight[0] = "bold";
                fontStyle[0] = "normal";
                return true;
            case 2:
                fontWeight[0] = "normal";
                fontStyle[0] = "italic";
                return true;
            default:
                return false;
        }
    }

    private static void writeLine(IHtmlGenerator generator, String data) {
        // Each piece of HTML is followed by the platform line separator taken from NewLine.
        generator.addHtml(data);
        generator.addHtml(NewLine.getPlatformName());
    }
}
