/*
 * Renders a model object to text by picking a template writer from the object's class, with some
 * classes also choosing by template name. applyTemplate writes straight into a given TextWriter,
 * while renderTemplate sends that output through an in-memory stream and reads it back as a
 * string.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.io.LineReader;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.OutputStreamHolder;
import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.RuntimeType;

class TemplateProcessor {
    /**
     * The string returned is always empty, and the output goes only to the writer.
     */
    public static <T> String applyTemplate(Class<T> type, String templateName, TemplateContext<T> context, TextWriter writer) {
        RuntimeType runtimeType = ObjectCasts.typeOf(type);
        if (runtimeType == ObjectCasts.typeOf(Presentation.class)) {
            // For Presentation and Paragraph, an unrecognised template name writes nothing and
            // raises no error. The other classes ignore the name.
            if ("styles-pres".equals(templateName)) {
                (new PresentationCssWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            } else if ("scripts-animation".equals(templateName)) {
                (new AnimationScriptsTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            } else if ("scripts-effects".equals(templateName)) {
                (new EffectScriptsTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            } else if ("scripts-navigation".equals(templateName)) {
                (new NavigationScriptsTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            }
        } else if (runtimeType == ObjectCasts.typeOf(Paragraph.class)) {
            if ("bullet".equals(templateName)) {
                (new BulletParagraphTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            } else if ("paragraph".equals(templateName)) {
                (new ParagraphWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
            }
        } else if (runtimeType == ObjectCasts.typeOf(AutoShape.class)) {
            (new AutoShapeHtmlWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(MasterSlide.class)) {
            (new MasterBackgroundCssWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(PictureFrame.class)) {
            (new PictureFrameTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(Portion.class)) {
            (new PortionTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(Shape.class)) {
            (new ShapeHtmlTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(Slide.class)) {
            (new SlideHtmlTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(Table.class)) {
            (new TableHtmlWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else if (runtimeType == ObjectCasts.typeOf(TextFrame.class)) {
            (new TextFrameTemplate(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        } else {
            // Any class outside the listed ones, other than VideoFrame, raises
            // NotImplementedException.
            if (runtimeType != ObjectCasts.typeOf(VideoFrame.class)) {
                throw new NotImplementedException("Unknown template type");
            }

            (new VideoFrameWriter(ObjectCasts.castTo(context, TemplateContext.class), writer)).render();
        }

        return "";
    }

    public static <T> String renderTemplate(Class<T> type, String templateName, TemplateContext<T> context) {
        String result = "";
        MemoryStream2 stream = new MemoryStream2();

        try {
            OutputStreamHolder streamWriter = new OutputStreamHolder(stream);

            try {
                applyTemplate(type, templateName, context, streamWriter);
                // Flushing before rewinding is needed so that any output still buffered in the
                // writer reaches the stream before it is read.
                streamWriter.flush();
                // Rewinding to 0 lets the reader start from the beginning of what was just
                // written, rather than at its end.
                stream.setPosition(0L);
                LineReader reader = new LineReader(stream);

                try {
                    result = reader.readToEnd();
                } finally {
                    // Resources are released in reverse order of creation: reader, then writer,
                    // then stream. If rendering throws, all three are still disposed and the
                    // exception propagates with no result returned.
                    if (reader != null) {
                        reader.dispose();
                    }

                }
            } finally {
                if (streamWriter != null) {
                    streamWriter.dispose();
                }

            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }

        return result;
    }
}
