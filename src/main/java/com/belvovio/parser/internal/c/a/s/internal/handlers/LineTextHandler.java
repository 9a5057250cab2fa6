/*
 * Lays out a draw-string record as one text run per line on the output surface. drawText builds a
 * scaled font and a brush from the context, splits the text into lines, and truncates each
 * non-empty line to the layout area. It then measures where the line sits within the block and
 * appends a run carrying the combined transform. The pen given to every run is a fixed
 * default-color Pen2, not the context's pen.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusDrawString;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.paint.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawStringRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.text.TextShaper;
import com.belvovio.parser.internal.c.a.s.internal.truncation.TextTruncator;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LineTextHandler extends DrawStringRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void drawText(EmfPlusDrawString drawString, RectangleF rectangle, FontSpec fontSpec, StringFormat2 stringFormat, GraphicsContext graphicsContext) {
        ChartSeries fontRef =
                FontSettings.getInstance().createScaledFont(
                        fontSpec.getName(),
                        fontSpec.getSize(),
                        fontSpec.getStyle());
        Brush2 csBrush = GeometryConverter.createCommandObject(graphicsContext.getBrushState());
        Pen2 csPen = new Pen2(ArgbColor.DEFAULT_COLOR);
        // Splitting on '\n' and then deleting '\r' handles both line-ending styles: "A\r\nB"
        // becomes ["A\r","B"] and then ["A","B"].
        String[] text = StringHelper.split(drawString.getText(), '\n');
        for (int i = 0; i < text.length; i++)
            text[i] = StringHelper.replace(text[i], "\r", "");

        // A trailing newline leaves an empty last line, which is dropped.
        if (text.length > 0 && StringHelper.isNullOrEmpty(text[text.length - 1])) {
            // Only the last element is checked, so a second trailing empty line or any inner empty
            // line stays and still gets its own run.
            String[] tmp = new String[text.length - 1];
            for (int i = 0; i < text.length - 1; i++)
                tmp[i] = text[i];
            text = tmp;
        }

        for (int i = 0; i < text.length; i++) {
            // Truncation is skipped for empty lines and for a rectangle of zero or negative width;
            // in those cases the line is kept as it is.
            if (!StringHelper.isNullOrEmpty(text[i]) && rectangle.getWidth() > 0) {
                TextShaper measurer = new TextShaper(stringFormat);
                // A new shaper is created for each line, and the finally block disposes it even
                // when truncate throws.
                try {
                    text[i] = TextTruncator.truncate(measurer, text[i], fontRef, rectangle.getLayoutArea());
                } finally {
                    if (measurer != null)
                        measurer.dispose();
                }
            }

            // measureText receives the line index and the total line count, so a line's location
            // depends on its position in the block as well as on its text and the layout area.
            PointF location = TextRun.measureText(text[i], fontRef, rectangle.getLayoutArea(), stringFormat, i, text.length).getLocation();
            TextRun run = new TextRun(fontRef, csBrush, csPen, location.copy(), text[i], SizeF.EMPTY.copy(), 0.0f);
            run.setPaintArea(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
            ((ContainerNode) graphicsContext.getSurface()).addChild(run);
        }
    }
}
