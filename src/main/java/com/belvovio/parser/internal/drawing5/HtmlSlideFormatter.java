/*
 * Turns a presentation into HTML through callbacks from a generator, and each callback appends a
 * fragment with generator.addHtml. writeDocumentStart fills the start format with a style block or
 * stylesheet link and clears slideIdentifier. Each writeSlideStart fills the slide format with the
 * title text, this slide's id, the next slide's id and an optional background style, and
 * writeSlideEnd closes the div. writeDocumentEnd fills the end format with the id of the first
 * slide written. slideIdentifier is the only field changed after construction, so
 * writeDocumentStart has to run before the slides for each document to get its own id.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.TextBuilderWriter;
import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

class HtmlSlideFormatter implements IHtmlFormattingController {
    private String documentStartFormat;
    private String documentEndFormat;
    private String slideFormat;
    private String textFormat;
    private String styleText;
    private Uri styleSheetUri;
    private boolean escapeText;
    private String slideIdentifier;

    /**
     * A non-null style that parses as a URI becomes the stylesheet link and styleText stays null.
     * If parsing or Uri.create throws, the raw string becomes inline CSS instead. A null style
     * leaves both fields unset, so no style markup is written.
     */
    HtmlSlideFormatter(String style, boolean escapeText, String documentStartFormat, String documentEndFormat, String slideFormat, String textFormat) {
        if (style == null) {
            this.styleText = null;
            this.styleSheetUri = null;
        } else {
            // a value that is not a valid URI is taken as inline CSS
            try {
                this.styleSheetUri = Uri.create(new URI(style));
            } catch (RuntimeException e) {
                MiscUtils.ignoreException(e);
                this.styleText = style;
            } catch (URISyntaxException e2) {
                MiscUtils.ignoreException(e2);
                this.styleText = style;
            }
        }
        this.escapeText = escapeText;
        this.documentStartFormat = documentStartFormat;
        this.documentEndFormat = documentEndFormat;
        this.slideFormat = slideFormat;
        this.textFormat = textFormat;
    }

    /**
     * Quote, ampersand and angle brackets become named entities. Code points 161 to 256 become
     * numeric entities, so 'é' (233) turns into "&#233;". Every other character passes through
     * unchanged, including 160 and anything above 256. Null returns null.
     */
    private String escapeHtml(String str) {
        if (null == str) {
            return null;
        }
        TextBuilder2 builder = new TextBuilder2();
        TextBuilderWriter writer = new TextBuilderWriter(builder);
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if ('\"' == charAt) {
                writer.writeString("&quot;");
            } else if ('&' == charAt) {
                writer.writeString("&amp;");
            } else if ('<' == charAt) {
                writer.writeString("&lt;");
            } else if ('>' == charAt) {
                writer.writeString("&gt;");
            } else if (160 >= charAt || 256 < charAt) {
                writer.writeChar(charAt);
            } else {
                // Digits come from the invariant culture, so the numeric entity is the same under
                // any default locale.
                writer.writeString(StringHelper.concat(new String[]{"&#", Int32.toString(charAt, Cultures.getInvariantCulture()), ";"}));
            }
        }
        return builder.toString();
    }

    @Override
    public final void writeDocumentStart(IHtmlGenerator generator, IPresentation presentation) {
        TextBuilder2 builder = new TextBuilder2();
        // Placeholder {0} of the start format receives the style markup from getStyleSheetHtml.
        builder.appendFormat(this.documentStartFormat, new Object[]{getStyleSheetHtml()});
        generator.addHtml(builder.toString());
        // Cleared so that the first writeSlideStart of this document records its own id for
        // writeDocumentEnd.
        this.slideIdentifier = null;
    }

    @Override
    public final void writeDocumentEnd(IHtmlGenerator generator, IPresentation presentation) {
        // {0} is the first slide's id, or null when no slide has started since writeDocumentStart.
        generator.addHtml(StringHelper.format(this.documentEndFormat, new Object[]{this.slideIdentifier}));
    }

    @Override
    public final void writeSlideStart(IHtmlGenerator generator, ISlide slide) {
        String text = null;
        // Only the first slide of a document sets this; with slide index 0 it becomes slideIface1.
        if (this.slideIdentifier == null) {
            this.slideIdentifier = StringHelper.concat(new String[]{"slideIface", Int32.toString(generator.getSlideIndex() + 1)});
        }
        // text of the first auto shape with a placeholder of type 0 or 2
        Iterator iterator = slide.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                if (ObjectCasts.isInstance(shape, AutoShape.class)
                        && shape.getPlaceholder() != null
                        && (shape.getPlaceholder().getType() == 0 || shape.getPlaceholder().getType() == 2)) {
                    text = ((AutoShape) shape).getTextFrameInternal().getPlainText();
                    break;
                }
            }
        } finally {
            // The iterator is disposed even when the loop breaks early or a cast throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        String titleHtml = formatSlideText(text);
        // A next index of 0 or less gives the anchor slideEnd, while a next index of 2 gives
        // slideIface3.
        String nextSlideId = generator.getNextSlideIndex() > 0 ? StringHelper.concat(new String[]{"slideIface", Int32.toString(generator.getNextSlideIndex() + 1)}) : "slideEnd";
        // The cast assumes the concrete Slide type, and any other ISlide throws
        // ClassCastException.
        Slide currentSlide = (Slide) slide;
        String backgroundStyle;
        switch (currentSlide.getBackground().getEffective().getFillFormat().getFillType()) {
            case 3:
                // background rendered as an embedded base64 PNG
                TextBuilderWriter writer = new TextBuilderWriter();
                try {
                    writeBackgroundImage(writer, currentSlide);
                    // The writer's text, the encoded PNG, goes into the data URL through its
                    // string form.
                    backgroundStyle = StringHelper.format("style=\"background-image:url('data:;base64,{0}')\"", new Object[]{writer});
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
                break;
            default:
                // Any other fill type writes no style attribute.
                backgroundStyle = "";
                break;
        }
        // Slide format placeholders are {0} title markup, {1} this slide's id, {2} the next id and
        // {3} the background attribute.
        generator.addHtml(StringHelper.format(this.slideFormat, new Object[]{titleHtml, StringHelper.concat(new String[]{"slideIface", Int32.toString(generator.getSlideIndex() + 1)}), nextSlideId, backgroundStyle}));
    }

    /**
     * Text is formatted only when it is non-null and escapeText is true. Otherwise the title
     * placeholder gets an empty string, so with escaping off no title is written at all. For
     * example, the title A&B fills textFormat with A&amp;B.
     */
    private String formatSlideText(String str) {
        String str2 = "";
        if (!(str == null || !this.escapeText)) {
            str2 = StringHelper.format(this.textFormat, new Object[]{escapeHtml(str)});
        }
        return str2;
    }

    /**
     * Inline CSS wins over the link, and the constructor sets at most one of the two. With neither
     * set, the placeholder gets an empty string.
     */
    private String getStyleSheetHtml() {
        if (this.styleText != null) {
            return StringHelper.format("\n<style type=\"text/css\">\n{0}</style>", new Object[]{this.styleText});
        } else if (this.styleSheetUri != null) {
            return StringHelper.format("\n<link rel=StyleSheet href=\"{0}\" type=\"text/css\">", new Object[]{this.styleSheetUri});
        } else {
            return "";
        }
    }

    @Override
    public final void writeSlideEnd(IHtmlGenerator generator, ISlide slide) {
        generator.addHtml("</div>");
    }

    /**
     * Shapes add no markup of their own.
     */
    @Override
    public final void writeShapeStart(IHtmlGenerator generator, IShape shape) {
    }

    @Override
    public final void writeShapeEnd(IHtmlGenerator generator, IShape shape) {
    }

    /**
     * Draws only the slide background onto a bitmap the size of the slide, then writes it to
     * textWriter as PNG text produced by EnumValueConverter.toBytes.
     */
    private void writeBackgroundImage(TextWriter textWriter, Slide slide) {
        SizeF2 outSize = ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().getSize();
        Bitmap2 bitmap = new Bitmap2(ObjectCasts.toInt32(Float.valueOf(outSize.getWidth()), 13), ObjectCasts.toInt32(Float.valueOf(outSize.getHeight()), 13), 139273);
        try {
            ScaledCanvas canvas = new ScaledCanvas(bitmap, outSize.getWidth(), outSize.getHeight());
            try {
                // The frame starts one unit before the top-left corner and is two units wider and
                // taller, so it reaches past every bitmap edge. For example, a 720 by 540 slide
                // gets a 722 by 542 frame at -1,-1.
                ShapeFrame frame = new ShapeFrame(-1.0f, -1.0f, outSize.getWidth() + 2.0f, outSize.getHeight() + 2.0f, (byte) 0, (byte) 0, 0.0f);
                RenderOptions renderOptions = new RenderOptions(slide, new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class), new RenderSettings2());
                FillBrush brush = slide.getRenderer().createBackgroundBrush((Background) slide.getBackground(), frame, null, renderOptions);
                canvas.drawPath(frame.getRectangle().toPath(), null, brush);
                CodecInfo pngCodec = findPngCodec();
                // The stream is disposed before the canvas and the canvas before the bitmap, the
                // reverse of creation order.
                MemoryStream2 stream = new MemoryStream2();
                try {
                    bitmap.saveImage(stream, pngCodec, null);
                    // Only the first getLength bytes of the buffer hold the written image, so the
                    // rest of the buffer is left out.
                    textWriter.writeString(EnumValueConverter.toBytes(stream.getBuffer(), 0, (int) stream.getLength()));
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Returns the first codec whose getExtensions string equals image/png, or null when none
     * matches; the result goes straight to saveImage.
     */
    private CodecInfo findPngCodec() {
        for (CodecInfo codec : CodecInfo.getCodecs()) {
            if ("image/png".equals(codec.getExtensions())) {
                return codec;
            }
        }
        return null;
    }
}
