/*
 * Turns chart and shape styling into brushes and pens, and computes the rectangles that shapes and
 * their labels take up on a Canvas. Each brush method maps an empty FillSource to an empty-color
 * solid brush, a complex fill to a brush built by its Fill, and anything else to a solid brush;
 * createPen maps dash, compound and arrow codes onto a Pen. drawText sends a label to vertical
 * column stacking, to a TextRenderer over text runs, or to plain drawing on a rotated canvas. The
 * bounds methods widen a shape's rectangle for line width, arrowheads, adjustment values, rotation
 * or cell spans. Several do this by gathering points, rotating them with a Matrix and taking their
 * box through getBoundingRect.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.core.shapes.graphics.pens.CustomLineCap;
import com.belvovio.parser.internal.render.core.shapes.graphics.pens.Pen;
import com.belvovio.parser.internal.render.core.shapes.platform.system.AngleConverter;
import com.belvovio.parser.internal.render.core.shapes.platform.system.collections.ListUtils;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.Brush;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.Font;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.Point;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.PointF;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.Size;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.SizeF;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.SolidBrush;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.StringFormat;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.drawing2d.ArcPath;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.drawing2d.LineCapBase;
import com.belvovio.parser.internal.render.core.shapes.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.parser.internal.render.core.shapes.platform.system.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.render.core.shapes.platform.system.text.regex.WordSplitter;
import java.util.ArrayList;

/**
 * Holds only static members. Apart from defaultFont it keeps no state of its own, but several
 * methods write into the ChartOptions, lists or point arrays they receive.
 */
final class BoundsCalculator
{

    /**
     * Static and not final, so if any caller reassigns it, every other caller sees the new font.
     */
    static Font defaultFont = new Font("Arial", 8f);

    /**
     * Passes the path to the Fill along with null, false and a factor of 1. The Fill's own
     * createPathBrush decides how the brush uses them, and each call returns a new Brush.
     */
    static Brush createPathBrush(FillSource source, GraphicsPath path) throws Exception
    {
        if (source.isEmpty())
        {
            // An empty source still returns a brush rather than null, so callers need no null
            // check; its color is Color.getEmpty().
            return new SolidBrush(Color.getEmpty());
        } else
        {
            Brush brush = null;
            if (source.hasComplexFill())
            {
                brush = source.getFill().createPathBrush(path, null, false, 1f);
            } else
            {
                brush = new SolidBrush(source.getColor());
            }
            return brush;
        }
    }

    /**
     * Same three-way choice as createPathBrush. A complex fill also receives the FillSource itself
     * and the sourceWidth and sourceHeight values, which createScaledBrush gets alongside the
     * path.
     */
    static Brush createScaledPathBrush(FillSource source, GraphicsPath path, float sourceWidth, float sourceHeight) throws Exception
    {
        if (source.isEmpty())
        {
            return new SolidBrush(Color.getEmpty());
        } else
        {
            Brush brush = null;
            if (source.hasComplexFill())
            {
                brush = source.getFill().createScaledBrush(source, path, sourceWidth, sourceHeight);
            } else
            {
                brush = new SolidBrush(source.getColor());
            }
            return brush;
        }
    }

    /**
     * Rectangle counterpart of createPathBrush: a complex fill builds its brush from the rectangle
     * alone, with no extra flags.
     */
    static Brush createRectBrush(FillSource source, RectangleF rectangle) throws Exception
    {
        if (source.isEmpty())
        {
            return new SolidBrush(Color.getEmpty());
        } else
        {
            Brush brush = null;
            if (source.hasComplexFill())
            {
                brush = source.getFill().createRectBrush(rectangle);
            } else
            {
                brush = new SolidBrush(source.getColor());
            }
            return brush;
        }
    }

    /**
     * lighten and darken only reach the solid-color branch. A complex fill gets exactly the brush
     * createRectBrush would return, unshaded.
     */
    static Brush createShadedRectBrush(FillSource source, RectangleF rectangle, float lighten, float darken) throws Exception
    {
        if (source.isEmpty())
        {
            return new SolidBrush(Color.getEmpty());
        } else
        {
            Brush brush = null;
            if (source.hasComplexFill())
            {
                brush = source.getFill().createRectBrush(rectangle);
            } else
            {
                // The shade comes from getShadedColor, which adds darken to each RGB channel,
                // clamps, then scales by lighten.
                brush = new SolidBrush(getShadedColor(source, lighten, darken));
            }
            return brush;
        }
    }

    /**
     * An empty style returns a pen of the empty color with no dash, compound or cap settings.
     * Otherwise both branches build the same colored pen at the style's width. Only style kind 0
     * goes on to translate the dash code, while compound lines and arrow caps apply whatever the
     * kind.
     */
    static Pen createPen(LineStyle style)
    {
        if (style.isEmpty())
        {
            return new Pen(Color.getEmpty());
        } else
        {
            Pen pen = null;
            if (style.getStyleKind() != 0)
            {
                pen = new Pen(style.getColor(), style.getWidth());
            } else {
                pen = new Pen(style.getColor(), style.getWidth());
                // Dash codes 0 and 1 get explicit patterns under dash style 5. Codes 2, 3, 4 and 7
                // all map to dash style 2, code 5 adds dash cap 2, and code 6 sets dash style 0.
                // Any other code leaves the pen's default dash settings.
                switch (style.getDashStyle())
                {
                    case 0:
                        pen.setDashStyle(5);
                        // Pattern entries alternate dash and gap lengths: here a dash of 4 then a
                        // gap of 4. Code 1 below gives dash 4, gap 3, dash 1, gap 3.
                        pen.setDashPattern(new float[]{4, 4});
                        break;

                    case 1:
                        pen.setDashStyle(5);
                        pen.setDashPattern(new float[]{4, 3, 1, 3});
                        break;

                    case 2:
                        pen.setDashStyle(2);
                        break;

                    case 3:
                        pen.setDashStyle(2);
                        break;

                    case 4:
                        pen.setDashStyle(2);
                        break;

                    case 5:
                        pen.setDashStyle(2);
                        pen.setDashCap(2);
                        break;

                    case 6:
                        pen.setDashStyle(0);
                        break;

                    case 7:
                        pen.setDashStyle(2);
                        break;
                }
            }

            // Read in pairs, the values bound solid bands as fractions of the line width from 0 to
            // 1. Code 1 gives bands 0 to 1/6, 2/6 to 4/6 and 5/6 to 1, so thin, thick, thin. Code
            // 2 gives 0 to 0.2 and 0.4 to 1, and code 3 gives 0 to 0.6 and 0.8 to 1. Code 4 gives
            // two equal thirds with a gap between. Other codes set no compound array.
            switch (style.getCompoundType())
            {
                case 1:
                    pen.setCompoundArray(new float[]{0.0f, 1.0f / 6.0f, 2.0f / 6.0f, 4.0f / 6.0f, 5.0f / 6.0f, 1.0f});
                    break;
                case 2:
                    pen.setCompoundArray(new float[]{0.0f, 2.0f / 10.0f, 4.0f / 10.0f, 1.0f});
                    break;
                case 3:
                    pen.setCompoundArray(new float[]{0.0f, 6.0f / 10.0f, 8.0f / 10.0f, 1.0f});
                    break;
                case 4:
                    pen.setCompoundArray(new float[]{0.0f, 1.0f / 3.0f, 2.0f / 3.0f, 1.0f});
                    break;
            }

            // Caps are set last. applyLineCaps only sets the custom start and end caps, so the
            // dash and compound settings above stay as they are.
            applyLineCaps(pen, style);

            return pen;
        }
    }

    /**
     * Arrow code 0 means no cap at that end. Start and end are handled separately, each passing
     * its length code as the cap size and its width code as the perpendicular size to setLineCap.
     */
    private static void applyLineCaps(Pen pen, LineStyle style)
    {

        if (style.getStartArrow() != 0)
        {
            setLineCap(pen, style.getStartArrow(), style.getStartArrowLength(), style.getStartArrowWidth(), true, style);
        }
        if (style.getEndArrow() != 0)
        {
            setLineCap(pen, style.getEndArrow(), style.getEndArrowLength(), style.getEndArrowWidth(), false, style);
        }
    }

    /**
     * direction picks the label layout: 3 stacks characters vertically, 0 and 1 turn the text by
     * -90 and 90 degrees, and 2 or any other value draws it horizontally. Once the angle and
     * alignments are settled, non-empty text runs in options take priority over the text argument.
     */
    static void drawText(Canvas graphic, ChartOptions options, RectangleF bounds, String text, int direction, Font textFont, Color textColor, int textHAlign, int textVAlign) throws Exception
    {
        int rotateAngle = 0;

        // The vertical path returns at once, so text runs in options are not consulted and the
        // shape-kind check below does not apply. The bounds are still swapped for the shape
        // rotation first, and flip 2 makes the columns fill from the right.
        if (direction == 3)
        {
            RectangleF bnds = rotateLabelBounds(options.getRotation(), bounds);
            drawVerticalText(graphic, text, textFont, textColor, bnds.getX(), bnds.getY(), bnds.getWidth(), bnds.getHeight(), textHAlign, textVAlign, 2);
            return;
        } else
        {
            int sourceHAlign = textHAlign;
            int sourceVAlign = textVAlign;
            switch (direction)
            {
                case 0:
                    // Resetting discards whatever transform the canvas carried, so rotated labels
                    // are placed in untransformed canvas coordinates. Only directions 0 and 1 do
                    // this.
                    graphic.resetTransform();
                    rotateAngle = -90;
                    // A quarter turn swaps the roles of the two alignments. toStringAlignment maps
                    // 7 and 9 to 0 and maps 0 and 8 to 2. So for -90 degrees a horizontal 7
                    // becomes vertical 0 and 8 becomes 9, while vertical 9 becomes horizontal 7
                    // and 0 becomes 8. Code 1, the centered value, passes through unchanged.
                    if (sourceHAlign == 7)
                        textVAlign = 0;
                    else if (sourceHAlign == 8)
                        textVAlign = 9;
                    else
                        textVAlign = sourceHAlign;

                    if (sourceVAlign == 9)
                        textHAlign = 7;
                    else if (sourceVAlign == 0)
                        textHAlign = 8;
                    else
                        textHAlign = sourceVAlign;

                    break;
                case 1:
                    graphic.resetTransform();
                    rotateAngle = 90;
                    // For +90 degrees the mapping runs the other way: horizontal 7 becomes
                    // vertical 9 and 8 becomes 0, while vertical 9 becomes horizontal 8 and 0
                    // becomes 7. Any other code, including 1, is copied across.
                    if (sourceHAlign == 7)
                        textVAlign = 9;
                    else if (sourceHAlign == 8)
                        textVAlign = 0;
                    else
                        textVAlign = sourceHAlign;

                    if (sourceVAlign == 9)
                        textHAlign = 8;
                    else if (sourceVAlign == 0)
                        textHAlign = 7;
                    else
                        textHAlign = sourceVAlign;

                    break;
                case 2:
                    rotateAngle = 0;
                    break;
            }
        }

        // When runs exist, the text argument, textFont and textColor are ignored and the runs
        // supply content and styling. The bounds are passed as given because drawTextRuns adjusts
        // them itself.
        if (options.getTextRuns().size() > 0)
            drawTextRuns(graphic, options, bounds, rotateAngle, textHAlign, textVAlign);
        else
        {
            // Null, empty or a lone newline draws nothing. For directions 0 and 1 the canvas
            // transform has still been reset above.
            if (text != null && !("".equals(text)) && !(text.equals("\n")))
            {
                // The bounds are swapped for the shape rotation in every case except shape kind 6
                // with horizontal text, which keeps the original rectangle.
                if (!(options.getShapeKind() == 6 && rotateAngle == 0))
                    bounds = rotateLabelBounds(options.getRotation(), bounds);
                // Text that begins with this fixed prefix is wrapped into a single TextRun and
                // drawn by the run renderer. The run is appended to the options' run list and not
                // removed, so the list stays non-empty for later drawText calls on the same
                // options. Its color is the options' font color forced to alpha 255, not
                // textColor.
                if (text.startsWith("UYGUN OLMAYAN"))
                {
                    TextRun run = null;
                    Color color = Color.withAlpha(255, options.getFontColor());
                    run = new TextRun(text, textFont, color, 2);
                    ListUtils.add(options.getTextRuns(), run);
                    drawTextRuns(graphic, options, bounds, rotateAngle, textHAlign, textVAlign);
                } else
                {
                    // Plain text goes to drawRotatedText with the bounds as swapped above.
                    // drawRotatedText may itself send long wrapped text back through drawTextRuns.
                    drawRotatedText(graphic, options, bounds, text, rotateAngle, textFont, textColor, textHAlign, textVAlign);
                }
            }
        }
    }

    /**
     * Swaps width and height around the rectangle's own center when the angle lies in [45, 135) or
     * [225, 315) degrees. Example: 100x20 at (0,0) with angle 90 gives delta 80, so the result is
     * (40, -40, 20, 100), still centered at (50, 10). Other angles, including negative ones and
     * 360 or more, return an unchanged copy, and the input rectangle is not modified.
     */
    static private RectangleF rotateLabelBounds(double angle, RectangleF axisLabelBounds)
    {
        float delta = Math.abs(axisLabelBounds.getWidth() - axisLabelBounds.getHeight());
        RectangleF result = new RectangleF(axisLabelBounds.getX(), axisLabelBounds.getY(), axisLabelBounds.getWidth(), axisLabelBounds.getHeight());

        if (axisLabelBounds.getWidth() > axisLabelBounds.getHeight())
        {
            // For a wide rectangle, move right and up by half the difference so the now-tall
            // rectangle keeps the same center.
            if ((angle >= 45 && angle < 135) || (angle >= 225 && angle < 315))
            {
                result.setX(result.getX() + delta / 2);
                result.setY(result.getY() - delta / 2);
                result.setWidth(axisLabelBounds.getHeight());
                result.setHeight(axisLabelBounds.getWidth());
            }
        } else
        {
            // For a tall or square rectangle, move left and down instead. A square has delta 0, so
            // the swap changes nothing.
            if ((angle >= 45 && angle < 135) || (angle >= 225 && angle < 315))
            {
                result.setX(result.getX() - delta / 2);
                result.setY(result.getY() + delta / 2);
                result.setWidth(axisLabelBounds.getHeight());
                result.setHeight(axisLabelBounds.getWidth());
            }
        }
        return result;
    }

    /**
     * Builds TextParams from the options' wrap and auto-fit settings and the two converted
     * alignment codes, then picks the layout rectangle. A TextRenderer then lays out and draws the
     * options' runs with its paragraph format.
     */
    private static void drawTextRuns(Canvas graphic, ChartOptions options, RectangleF bounds, int rotateAngle, int textHAlign, int textVAlign) throws Exception
    {
        TextParams textOut = new TextParams();
        textOut.setWrapMode(options.getWrapMode());
        textOut.setAutoFit(options.getAutoFit());
        textOut.setHorizontalAlignment(toStringAlignment(textHAlign));
        textOut.setVerticalAlignment(toStringAlignment(textVAlign));

        RectangleF bnds = bounds;
        GraphicsState2 rotState = null;

        // Horizontal text is laid out in the axis-aligned box around the rotated shape; a rotation
        // of 0 returns the bounds unchanged.
        if (rotateAngle == 0) /* Горизонтальный текст */
        {
            bnds = getRotatedBounds(bounds, options.getRotation());
        } else /* Текст под углом */
        {
            // When text does not rotate with the shape, a 90-degree angle is applied here by
            // turning the canvas around the bounds' center. rotateAngle is then reset to 0 so the
            // renderer does not rotate the text again. The canvas state is saved first and
            // restored after drawing.
            if (!options.shape.getTextBody().getRotateTextWithShape())
            {
                // Only a magnitude of 90 is handled on the canvas. Any other angle keeps the
                // original bounds and goes to the renderer with only its sign changed. When the
                // text rotates with the shape, ±90 also goes to the renderer.
                int res = Math.abs(rotateAngle);

                switch (res)
                {
                    case 90:
                        rotState = graphic.save();
                        // The center is truncated to whole units, so the pivot can sit up to one
                        // unit off the exact center.
                        Point center = new Point((int) (bounds.getLeft() + bounds.getWidth() / 2f), (int) (bounds.getTop() + bounds.getHeight() / 2f));
                        graphic.translateTransform(center.getX(), center.getY());
                        graphic.rotateTransform((float) -rotateAngle);
                        // After the canvas rotation the rectangle is centered on the origin with
                        // width and height exchanged: 100x20 bounds become (-10, -50, 20, 100).
                        bnds = new RectangleF(-(bounds.getHeight() / 2), -(bounds.getWidth() / 2), bounds.getHeight(), bounds.getWidth());
                        rotateAngle = 0;
                        break;
                }
            }
        }
        TextRenderer textOutLayout = new TextRenderer(bnds, textOut, options.getTextRuns(), options.getParagraphFormat());
        // Vertical type 1802 switches the renderer's rotate-with-shape mode on; every other value
        // switches it off.
        textOutLayout.setRotateWithShape(options.shape.getTextBody().getVerticalType() == 1802 ? true : false);
        // The renderer gets the negated angle, which is 0 once the canvas carries the rotation.
        // The wrap flag is passed here separately from the wrap mode set on TextParams.
        textOutLayout.draw(graphic, -rotateAngle, options.isWrapText());
        // Restores the canvas only when the 90-degree branch saved it, which undoes the translate
        // and rotate before the caller draws anything else.
        if (rotState != null)
            graphic.restore(rotState);
    }


    /**
     * Stacks characters one per cell down a column, starting a new column when the next character
     * or word would pass the bottom of the text block. flip 2 fills columns from right to left,
     * and any other value from left to right. The block is first measured with measureVerticalText
     * against the given box, then placed by textHAlign and textVAlign.
     */
    public static void drawVerticalText(Canvas graphic, String text, Font textFont, Color textColor,
                         float textX, float textY, float textWidth, float textHeight, int textHAlign, int textVAlign, int flip)
    {
        Size size = measureVerticalText(graphic, text, textFont, new SizeF(textWidth, textHeight));
        // Code 1 centers the block horizontally and 8 right-aligns it; any other code keeps it at
        // textX. Example: a width of 100 and a measured block 30 wide shift the block right by 35
        // when centered.
        if (textHAlign == 1)
        {
            textX += (textWidth - size.getWidth()) / 2;
        }
        if (textHAlign == 8)
        {
            textX = textX + textWidth - size.getWidth();
        }

        // Vertical code 1 centers the block and 0 bottom-aligns it; other codes keep it at textY.
        if (textVAlign == 1)
        {
            textY += (textHeight - size.getHeight()) / 2;
        } else if (textVAlign == 0)
        {
            textY = textY + textHeight - size.getHeight();
        }

        // The measured width is the horizontal extent of all columns. It is used to put the first
        // column at the right edge when flip is 2.
        float textLayoutHeight = size.getWidth();
        // Высота колонки берётся из рассчитанного размера, а не из исходных границ
        float columnHeight = size.getHeight();

        // Every character cell shares one size taken from the letter H. The width is rounded up,
        // and the height averages the measured height with the font height before rounding up.
        // Example: a measurement of 10.2x14 with font height 12 gives cells 11 wide and 13 tall.
        SizeF measureString = graphic.measureString("H", textFont);
        measureString.setWidth(ceil((double) measureString.getWidth()));
        measureString.setHeight(ceil((double) (measureString.getHeight() / 2f + textFont.getHeight() / 2)));
        float charWidth = measureString.getWidth();
        float charHeight = measureString.getHeight();


        // Created here and disposed in the finally block, so the brush is released even if a draw
        // call throws.
        Brush textBrush = new SolidBrush(textColor);
        try
        {
            float px = textX;

            // With flip 2 the first column starts one cell width in from the right edge of the
            // measured block.
            if (flip == 2)
            {
                px = textX + textLayoutHeight - charWidth;
            }
            float py = textY;


            // The pattern matches every run of one or more whitespace characters. The words are
            // the stretches of text before, between and after these runs.
            WordSplitter rxSplitter = new WordSplitter("(\\s){1,}");
            RegexMatchCollection matches = rxSplitter.matches(text);
            // With no whitespace at all, the whole text is laid out letter by letter in the else
            // branch below.
            if (matches.getCount() > 0)
            {
                // Holds the index of the last word already covered by a centering pass. A vertical
                // offset is therefore added once per group of words that fit in a column, not once
                // per word.
                int currentStringNumber = -1;
                for (int i = 0; i < matches.getCount(); i++)
                {
                    String currentSubstr = "";
                    // Word i is the text ahead of match i. The first word runs from index 0 to the
                    // first match and stays empty when the text starts with whitespace.
                    if (i == 0)
                    {
                        if (matches.get(i).getIndex() != 0)
                            currentSubstr = text.substring(0, 0 + matches.get(i).getIndex());
                    } else
                    {
                        // The end index simplifies to the start of match i, so this takes the text
                        // from the end of the previous whitespace run to the start of the current
                        // one.
                        currentSubstr = text.substring(matches.get(i - 1).getIndex() + matches.get(i - 1).getLength(), (matches.get(i - 1).getIndex() + matches.get(i - 1).getLength() + (matches.get(i).getIndex() - (matches.get(i - 1).getIndex() + matches.get(i - 1).getLength()))));
                    }


                    // A word that would cross the bottom of a column that already holds characters
                    // starts a fresh column. Example: with cells 13 tall, a column of 100 and py
                    // 52 below textY, a 4-letter word needs 52 + 52 > 100, so it moves. A word
                    // longer than an empty column is not moved here; it breaks inside the letter
                    // loop instead.
                    if (py != textY)
                    {
                        if ((py) + charHeight * currentSubstr.length() > columnHeight + textY)
                        {
                            if (flip == 2)
                                px -= charWidth;
                            else
                                px += charWidth;
                            py = textY;
                        }
                    }

                    // When centering, sums the heights of the words from i onward plus their
                    // separating whitespace, as long as each still fits in the space left. py then
                    // moves down by half the unused height. Example: a column of 100 with words
                    // totalling 60 adds 20.
                    if (textVAlign == 1 && currentStringNumber < i)
                    {
                        float newlineSize = 0;
                        String insubstr = null;
                        for (int j = i; j < matches.getCount(); j++)
                        {
                            if (j == 0)
                            {
                                if (matches.get(j).getIndex() != 0)
                                    insubstr = text.substring(0, 0 + matches.get(j).getIndex());
                            } else
                            {
                                insubstr = text.substring(matches.get(j - 1).getIndex() + matches.get(j - 1).getLength(), (matches.get(j - 1).getIndex() + matches.get(j - 1).getLength() + (matches.get(j).getIndex() - (matches.get(j - 1).getIndex() + matches.get(j - 1).getLength()))));
                            }
                            if (insubstr != null)
                            {
                                // The first word that does not fit ends the scan, and the words
                                // counted so far form the group centered together.
                                if (columnHeight - newlineSize >= insubstr.length() * charHeight)
                                {
                                    currentStringNumber = j;
                                    newlineSize += insubstr.length() * charHeight;
                                    // A separator containing a newline adds no height, because the
                                    // newline moves to a new column. Other separators take one
                                    // cell per whitespace character.
                                    if (matches.get(j).getValue().indexOf("\n") == -1)
                                    {
                                        newlineSize += matches.get(j).getValue().length() * charHeight;
                                    }
                                } else
                                    break;
                            } else
                                break;
                        }
                        if (columnHeight > newlineSize)
                        {
                            py += (columnHeight - newlineSize) / 2;
                        }
                    }

                    // Draws the current word one letter at a time. On overflow the column
                    // advances, py returns to the top, and s is decremented so the same letter is
                    // drawn again in the new column. The py != textY test lets a letter taller
                    // than the whole column be drawn at the top instead of retrying forever.
                    for (int s = 0; s < currentSubstr.length(); s++)
                    {
                        String letter = currentSubstr.substring(s, s + 1);
                        SizeF sz = graphic.measureString(letter, textFont);
                        if ((py) + charHeight > textY + columnHeight && py != textY)
                        {
                            if (flip == 2)
                                px -= charWidth;
                            else
                                px += charWidth;
                            py = textY;
                            // Recentering after a break counts only the letters left in this word,
                            // one cell each. Example: 3 letters 13 tall in a column of 100 start
                            // 30.5 below the top.
                            if (textVAlign == 1)
                            {
                                float wholeSize = 0;
                                for (int n = s; n < currentSubstr.length(); n++)
                                {
                                    wholeSize += charHeight;
                                }
                                if (wholeSize < columnHeight)
                                {
                                    py += (columnHeight - wholeSize) / 2;
                                }
                            }
                            s--;
                        } else
                        {
                            // Characters that CjkCharClassifier.isPunctuation accepts are drawn
                            // turned 90 degrees about the center of their cell. The canvas state
                            // is saved and restored around the draw so the rotation does not carry
                            // over to later letters.
                            if (CjkCharClassifier.isPunctuation(letter.charAt(0)))
                            {
                                GraphicsState2 s2pwidth = graphic.save();
                                graphic.translateTransform((px + charWidth / 2), py + charHeight / 2);
                                graphic.rotateTransform(90f);
                                graphic.drawString(letter, textFont, textBrush, -charWidth / 2, -charHeight / 2);
                                graphic.restore(s2pwidth);
                            } else
                            {
                                // Other letters are centered in the cell width using their own
                                // measured width: a glyph 7 wide in a cell 11 wide is drawn 2
                                // units right of px.
                                graphic.drawString(letter, textFont, textBrush, px - (sz.getWidth() - charWidth) / 2, py);
                            }
                            // Each letter moves py down by exactly one cell height, whatever its
                            // measured height.
                            py += charHeight;
                        }
                    }



                    /*
                     * Обработка переноса
                     */
                    int newlineIndex = matches.get(i).getValue().indexOf("\n");
                    // A separator with a newline advances one cell per whitespace character before
                    // the newline, moves to a new column, then advances one cell per character
                    // after it. Reaching the bottom of a non-empty column moves to the next column
                    // and stops counting that part of the separator.
                    if (newlineIndex >= 0)
                    {
                        for (int j = 0; j < newlineIndex; j++)
                        {
                            if ((py) + charHeight > textY + columnHeight && py != textY)
                            {
                                if (flip == 2)
                                    px -= charWidth;
                                else
                                    px += charWidth;
                                py = textY;
                                break;
                            }
                            py += charHeight;
                        }

                        // The newline always moves to a new column, in addition to any move the
                        // loop above made on overflow.
                        if (flip == 2)
                            px -= charWidth;
                        else
                            px += charWidth;
                        py = textY;

                        for (int j = newlineIndex + 1; j < matches.get(i).getLength(); j++)
                        {
                            if ((py) + charHeight > textY + columnHeight && py != textY)
                            {

                                if (flip == 2)
                                    px -= charWidth;
                                else
                                    px += charWidth;
                                py = textY;
                                break;
                            }
                            py += charHeight;
                        }
                    } else
                    {
                        // A separator without a newline takes one cell per whitespace character
                        // and stops early if the column fills.
                        for (int j = 0; j < (matches.get(i).getLength()); j++)
                        {
                            if ((py) + charHeight > textY + columnHeight && py != textY)
                            {
                                if (flip == 2)
                                    px -= charWidth;
                                else
                                    px += charWidth;
                                py = textY;
                                break;
                            }
                            py += charHeight;
                        }
                    }

                    /*
                     * Обработка последней строки
                     */
                    if (i == matches.getCount() - 1)
                    {

                        // The text after the last whitespace run is the final word; it is empty
                        // when the text ends with whitespace. It is placed by the same column
                        // rules as the other words.
                        String lastWord = text.substring(matches.get(i).getIndex() + matches.get(i).getLength(), (matches.get(i).getIndex() + matches.get(i).getLength() + (text.length() - (matches.get(i).getIndex() + matches.get(i).getLength()))));
                        if (py != textY)
                        {
                            // As with other words, the tail moves to a fresh column only when the
                            // current column already holds characters and the tail would cross its
                            // bottom.
                            if ((py) + charHeight * lastWord.length() > columnHeight + textY)
                            {

                                if (flip == 2)
                                    px -= charWidth;
                                else
                                    px += charWidth;
                                py = textY;
                            }
                        }
                        // When the tail starts a column and fits entirely, vertical centering
                        // moves it down by half the unused column height.
                        if (py == textY)
                        {
                            if ((py) + lastWord.length() * charHeight < textY + columnHeight)
                            {
                                if (textVAlign == 1)
                                {
                                    py += (columnHeight - lastWord.length() * charHeight) / 2;
                                }
                            }
                        }
                        // Same per-letter drawing and retry as the word loop above, including
                        // recentering the rest of the tail after a break.
                        for (int s = 0; s < lastWord.length(); s++)
                        {
                            String letter = lastWord.substring(s, s + 1);
                            SizeF sz = graphic.measureString(letter, textFont);
                            if ((py) + charHeight > textY + columnHeight && py != textY)
                            {
                                if (flip == 2)
                                    px -= charWidth;
                                else
                                    px += charWidth;
                                py = textY;
                                if (textVAlign == 1)
                                {
                                    float wholeSize = 0;
                                    for (int n = s; n < lastWord.length(); n++)
                                    {
                                        wholeSize += charHeight;
                                    }
                                    if (wholeSize < columnHeight)
                                    {
                                        py += (columnHeight - wholeSize) / 2;
                                    }
                                }
                                s--;
                            } else
                            {
                                if (CjkCharClassifier.isPunctuation(letter.charAt(0)))
                                {
                                    GraphicsState2 s2pwidth = graphic.save();
                                    graphic.translateTransform((px + charWidth / 2), py + charHeight / 2);
                                    graphic.rotateTransform(90f);
                                    graphic.drawString(letter, textFont, textBrush, -charWidth / 2, -charHeight / 2);
                                    graphic.restore(s2pwidth);
                                } else
                                {
                                    graphic.drawString(letter, textFont, textBrush, px - (sz.getWidth() - charWidth) / 2, py);
                                }
                                py += charHeight;
                            }
                        }
                    }
                }
            } else
            {
                // Without whitespace the text is treated as one long word: letters fill a column,
                // then wrap to the next. With vertical centering, each new column is offset by the
                // height of the letters still left, and gets no offset when they do not fit. The
                // first column gets no centering offset in this branch.
                for (int i = 0; i < text.length(); i++)
                {
                    String letter = text.substring(i, i + 1);
                    SizeF sz = graphic.measureString(letter, textFont);


                    if ((py) + charHeight > textY + columnHeight && py != textY)
                    {

                        if (flip == 2)
                            px -= charWidth;
                        else
                            px += charWidth;
                        py = textY;
                        if (textVAlign == 1)
                        {
                            float wholeSize = 0;
                            for (int n = i; n < text.length(); n++)
                            {
                                wholeSize += charHeight;
                            }
                            if (wholeSize < columnHeight)
                            {
                                py += (columnHeight - wholeSize) / 2;
                            }
                        }
                        // Decrementing i repeats the same letter after the column change, so no
                        // character is skipped.
                        i--;
                    } else
                    {
                        if (CjkCharClassifier.isPunctuation(letter.charAt(0)))
                        {
                            GraphicsState2 s2pwidth = graphic.save();
                            graphic.translateTransform((px + charWidth / 2), py + charHeight / 2);
                            graphic.rotateTransform(90f);
                            graphic.drawString(letter, textFont, textBrush, -charWidth / 2, -charHeight / 2);
                            graphic.restore(s2pwidth);
                        } else
                        {
                            graphic.drawString(letter, textFont, textBrush, px - (sz.getWidth() - charWidth) / 2, py);
                        }
                        py += charHeight;
                    }

                }
            }
        } finally
        {
            // textBrush is assigned before the try, so dispose runs on every exit.
            if (textBrush != null)
                textBrush.dispose();
        }
    }

    /**
     * Runs the same column layout as drawVerticalText without drawing, with bounds.getHeight() as
     * the column limit; bounds.getWidth() is not read. The width counts the columns times the cell
     * width, and the height comes from yMax as settled at the end. Null or empty text measures
     * 0x0.
     */
    private static Size measureVerticalText(Canvas graphic, String text, Font textFont, SizeF bounds)
    {
        // The cell size is computed exactly as in drawVerticalText, so measuring and drawing agree
        // on cell width and height.
        SizeF measureString = graphic.measureString("H", textFont);
        measureString.setWidth(ceil((double) measureString.getWidth()));
        measureString.setHeight(ceil((double) (measureString.getHeight() / 2f + textFont.getHeight() / 2)));


        if (text != null && text.length() != 0)
        {
            float charWidth = measureString.getWidth();
            float charHeight = measureString.getHeight();
            // px starts at one cell width, so a single column already has that width; each column
            // change adds one more.
            float px = charWidth;
            float py = 0.0f;
            float persistentPY = py;
            // yMax starts at one cell height, so non-empty text measures at least one cell tall
            // before any override.
            float yMax = charHeight;
            WordSplitter rxSplitter = new WordSplitter("(\\s){1,}");
            RegexMatchCollection matches = rxSplitter.matches(text);
            // goNewString records that some letter wrapped to a new column, and persistentPY holds
            // the column height at the latest such wrap. Only letter wraps set them; word and
            // separator moves do not.
            boolean goNewString = false;

            if (matches.getCount() > 0)
            {
                for (int i = 0; i < matches.getCount(); i++)
                {
                    String currentSubstr = "";
                    if (i == 0)
                    {
                        if (matches.get(i).getIndex() != 0)
                            currentSubstr = text.substring(0, 0 + matches.get(i).getIndex());
                    } else
                    {
                        currentSubstr = text.substring(matches.get(i - 1).getIndex() + matches.get(i - 1).getLength(), (matches.get(i - 1).getIndex() + matches.get(i - 1).getLength() + (matches.get(i).getIndex() - (matches.get(i - 1).getIndex() + matches.get(i - 1).getLength()))));
                    }

                    // Same whole-word move as in drawing, checked against the box height with the
                    // column top at 0.
                    if (py != 0)
                    {
                        if ((py) + charHeight * currentSubstr.length() > bounds.getHeight())
                        {
                            px += charWidth;
                            py = 0;
                        }
                    }

                    for (int s = 0; s < currentSubstr.length(); s++)
                    {
                        String letter = currentSubstr.substring(s, s + 1);
                        // A letter that overflows a non-empty column wraps and is counted again.
                        // At the top of an empty column it is counted anyway, so a cell taller
                        // than the box still moves on.
                        if ((py) + charHeight > bounds.getHeight())
                        {
                            if (py != 0)
                            {
                                px += charWidth;
                                persistentPY = py;
                                py = 0;
                                goNewString = true;
                                s--;
                            } else
                            {
                                py += charHeight;
                            }
                        } else
                        {
                            py += charHeight;
                        }
                    }

                    // The tallest column is sampled after each word's letters and before its
                    // trailing whitespace, so whitespace cells never raise yMax.
                    if (py > yMax)
                    {
                        yMax = py;
                    }

                    /*
                     * Обработка переноса
                     */
                    int newlineIndex = matches.get(i).getValue().indexOf("\n");
                    // Separator handling matches the drawing code: cells before the newline, a
                    // forced column change, then cells after it.
                    if (newlineIndex >= 0)
                    {
                        for (int j = 0; j < newlineIndex; j++)
                        {
                            if ((py) + charHeight > bounds.getHeight())
                            {
                                if (py != 0)
                                {
                                    px += charWidth;
                                    py = 0;
                                    break;
                                } else
                                {
                                    py += charHeight;
                                }
                            } else
                            {
                                py += charHeight;
                            }
                        }

                        // The newline moves to a new column even if the loop above has just done
                        // so on overflow, just as in drawing.
                        px += charWidth;
                        py = 0;
                        for (int j = newlineIndex + 1; j < matches.get(i).getLength(); j++)
                        {
                            if ((py) + charHeight > bounds.getHeight())
                            {
                                if (py != 0)
                                {
                                    px += charWidth;
                                    py = 0;
                                    break;
                                } else
                                {
                                    py += charHeight;
                                }
                            } else
                            {
                                py += charHeight;
                            }
                        }
                    } else
                    {
                        for (int j = 0; j < (matches.get(i).getLength()); j++)
                        {
                            if ((py) + charHeight > bounds.getHeight())
                            {
                                if (py != 0)
                                {
                                    px += charWidth;
                                    py = 0;
                                    break;
                                } else
                                {
                                    py += charHeight;
                                }
                            } else
                            {
                                py += charHeight;
                            }
                        }
                    }


					/*
                     * Обработка последней строки
					 */
                    if (i == matches.getCount() - 1)
                    {
                        // The final tail after the last whitespace run is measured with the same
                        // rules as the words.
                        String lastWord = text.substring(matches.get(i).getIndex() + matches.get(i).getLength(), (matches.get(i).getIndex() + matches.get(i).getLength() + (text.length() - (matches.get(i).getIndex() + matches.get(i).getLength()))));
                        if (py != 0)
                        {
                            if ((py) + charHeight * lastWord.length() > bounds.getHeight())
                            {
                                px += charWidth;
                                py = 0;
                            }
                        }

                        for (int s = 0; s < lastWord.length(); s++)
                        {
                            String letter = lastWord.substring(s, s + 1);
                            if ((py) + charHeight > bounds.getHeight())
                            {
                                if (py != 0)
                                {
                                    px += charWidth;
                                    persistentPY = py;
                                    py = 0;
                                    goNewString = true;
                                    s--;
                                } else
                                {
                                    py += charHeight;
                                }
                            } else
                            {
                                py += charHeight;
                            }
                        }
                        if (py > yMax)
                        {
                            yMax = py;
                        }
                    }
                }
            } else
            {
                // With no whitespace, letters are counted one by one with the same wrap-and-retry
                // rule, and yMax is sampled once at the end.
                for (int i = 0; i < text.length(); i++)
                {
                    String letter = text.substring(i, i + 1);


                    if ((py) + charHeight > bounds.getHeight())
                    {
                        if (py != 0)
                        {
                            px += charWidth;
                            persistentPY = py;
                            py = 0;
                            goNewString = true;
                            i--;
                        } else
                        {
                            py += charHeight;
                        }
                    } else
                    {
                        py += charHeight;
                    }

                }
                if (py > yMax)
                {
                    yMax = py;
                }
            }
            // If any letter wrapped, the reported height becomes the column height at the most
            // recent wrap rather than the tallest column seen. Example: a box 100 tall with cells
            // 13 tall wraps at py 91 and reports 91.
            if (goNewString)
            {
                yMax = persistentPY;
            }
            // Adding 0.5 before the int cast rounds non-negative values to the nearest whole
            // number: px 33.4 gives 33 and yMax 91.6 gives 92.
            return new Size((int) (px + 0.5f), (int) (yMax + 0.5f));
        } else
        {
            return new Size(0, 0);
        }
    }

    /**
     * Draws a plain string with a StringFormat built from the generic default and the converted
     * alignments. The absolute angle picks the method. At 0 the string goes straight into the
     * bounds, or through drawTextRuns when long and wrapped. At 90 the canvas turns about the
     * bounds' center. Any other angle is measured against the bounds' diagonal and drawn in a
     * centered rectangle of that size.
     */
    private static void drawRotatedText(Canvas graphic, ChartOptions options, RectangleF bounds, String text, int rotateAngle, Font textFont, Color textColor, int textHAlign, int textVAlign) throws Exception
    {


        StringFormat strFormat = new StringFormat(StringFormat.getGenericDefault());
        strFormat.setAlignment(toStringAlignment(textHAlign));
        strFormat.setLineAlignment(toStringAlignment(textVAlign));

        RectangleF bnds = null;
        int res = Math.abs(rotateAngle);
        switch (res)
        {
            case 0:

                // Wrapped text longer than 20 characters becomes one TextRun drawn through
                // drawTextRuns with the options' own rotation and alignments. The rotateAngle,
                // textHAlign and textVAlign arguments play no part on this path.
                if (options.isWrapText() && (text.length() > 20))
                {
                    TextRun run = null;

                    run = new TextRun(text, textFont, textColor, 2);
                    // Clearing before and after leaves the run list holding only this run while
                    // drawing and empty afterwards, which also discards any runs it held before.
                    options.getTextRuns().clear();
                    ListUtils.add(options.getTextRuns(), run);
                    drawTextRuns(graphic, options, bounds, options.getRotation(), options.getHorizontalAlignment(), options.getVerticalAlignment());
                    options.getTextRuns().clear();
                } else
                {
                    bnds = bounds;
                    // Short or unwrapped text is laid out by the canvas inside the bounds with the
                    // alignments set on strFormat.
                    graphic.drawStringInRect(text, textFont, new SolidBrush(textColor), bnds, strFormat);
                }
                break;

            case 90:

                GraphicsState2 initState = graphic.save();

                Point center = new Point((int) (bounds.getLeft() + bounds.getWidth() / 2f), (int) (bounds.getTop() + bounds.getHeight() / 2f));
                graphic.translateTransform(center.getX(), center.getY());
                // Turning by the negated angle means a rotateAngle of -90 turns the canvas by 90,
                // and one of 90 turns it by -90. The state saved above is restored once the string
                // is drawn.
                graphic.rotateTransform((float) -rotateAngle);
                bnds = new RectangleF(-(bounds.getHeight() / 2), -(bounds.getWidth() / 2), bounds.getHeight(), bounds.getWidth());
                graphic.drawStringInRect(text, textFont, new SolidBrush(textColor), bnds, strFormat);
                graphic.restore(initState);
                break;

            default:

                initState = graphic.save();

                // The diagonal is the longest line that fits across the bounds, and it serves as
                // the wrap width. Example: bounds of 30x40 give 50.
                double diag = Math.sqrt(Math.pow(bounds.getWidth(), 2.0) + Math.pow(bounds.getHeight(), 2.0));
                // The same format, flag included, is used for both measuring and drawing, so the
                // rectangle drawn into matches the measured size.
                strFormat.setFormatFlags(4096);
                SizeF sz = graphic.measureStringWrapped(text, textFont, (int) diag, strFormat);

                graphic.translateTransform(bounds.getLeft() + bounds.getWidth() / 2f, bounds.getTop() + bounds.getHeight() / 2f);

                graphic.rotateTransform((float) -rotateAngle);

                // The measured rectangle is centered on the origin, which after the translate is
                // the center of the bounds, so the text turns about that point.
                bnds = new RectangleF(-sz.getWidth() / 2f, -sz.getHeight() / 2f, sz.getWidth(), sz.getHeight());

                graphic.drawStringInRect(text, textFont, new SolidBrush(textColor), bnds, strFormat);

                graphic.restore(initState);
                break;
        }
    }

    /**
     * Shared by horizontal and vertical codes: 1 maps to 1, 7 and 9 map to 0, 0 and 8 map to 2,
     * and any other code falls back to 0.
     */
    public static int toStringAlignment(int grFormat)
    {
        if (grFormat == 1)
        {
            return 1;
        } else if (grFormat == 7 || grFormat == 9)
        {
            return 0;
        } else if (grFormat == 0 || grFormat == 8)
        {
            return 2;
        }
        return 0;
    }

    /**
     * Math.ceil followed by a narrowing cast: 2.1 gives 3, -2.9 gives -2, NaN gives 0, and values
     * beyond the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    static int ceil(double value)
    {
        return (int) Math.ceil(value);
    }

    /**
     * Plain division with no rounding: 10 gives 2.5.
     */
    static float quarter(float value)
    {
        return value / 4f;
    }

    /**
     * Рассчитывает границы рамки с учётом стрелок на концах линии.
     */
    static RectangleF getFrameBounds(ChartOptions options)
    {
        // Collects the four frame corners and, for a non-empty line style, points reached by the
        // start and end arrowheads. It then rotates all points about the bounds' center when the
        // shape is not already rotated and returns their bounding box. An empty line style yields
        // the box of the corners alone.
        LineStyle frameStyle = options.getLineStyle();

        // The corners combine options.getX and getY with the bounds' right and bottom edges.
        ArrayList points = new ArrayList<>();
        ListUtils.add(points, new PointF(options.getX(), options.getY()));
        ListUtils.add(points, new PointF(options.getX(), options.getBounds().getBottom()));
        ListUtils.add(points, new PointF(options.getBounds().getRight(), options.getY()));
        ListUtils.add(points, new PointF(options.getBounds().getRight(), options.getBounds().getBottom()));

        // Reused for each perpendicular segment; each call replaces it with a new pair.
        PointF[] ampPtrs = new PointF[2];
        if (!frameStyle.isEmpty())
        {
            // A line thinner than 3 still spreads as if it were 3 wide: width 1.5 gives 3, width 4
            // gives 4.
            float weight = frameStyle.getWidth() < 3 ? 3f : frameStyle.getWidth();
            float xSpread = 0f;
            float ySpread = 0f;

            // Углы основной рамки
            switch (frameStyle.getStartArrowWidth())
            {
                // For the start arrow, width code 0, 1 or 2 sets xSpread to 2, 3 or 5 weights, and
                // any other code leaves it at 0. The length code below sets ySpread the same way.
                // At the end arrow the roles swap: the width code feeds ySpread and the length
                // code feeds xSpread.
                case 0:
                {
                    xSpread = 2 * weight;
                }
                break;
                case 1:
                {
                    xSpread = 3 * weight;
                }
                break;
                case 2:
                {
                    xSpread = 5 * weight;
                }
                break;
            }

            switch (frameStyle.getStartArrowLength())
            {
                case 0:
                {
                    ySpread = 2 * weight;
                }
                break;
                case 1:
                {
                    ySpread = 3 * weight;
                }
                break;
                case 2:
                {
                    ySpread = 5 * weight;
                }
                break;
            }

            // Arrow style 5 adds 2 weights to both spreads. Example: weight 3, width code 1,
            // length code 2 and style 5 give xSpread 9 + 6 = 15 and ySpread 15 + 6 = 21.
            if (frameStyle.getStartArrow() == 5)
            {
                ySpread += 2 * weight;
                xSpread += 2 * weight;
            }

            // For styles 1, 2 and 5, xSpread is split along the frame's diagonal in proportion to
            // width and height. Example: a 300x400 frame has a diagonal of 500, so xSpread 15
            // gives spreadX 9 and spreadY 12. Other styles keep both at 0.
            double rampDiag = Math.sqrt(Math.pow(options.getWidth(), 2.0) + Math.pow(options.getHeight(), 2.0));
            double spreadX = 0;
            double spreadY = 0;

            switch (frameStyle.getStartArrow())
            {
                case 1:
                case 2:
                case 5:
                {
                    spreadX = (xSpread * options.getWidth()) / rampDiag;
                    spreadY = (xSpread * options.getHeight()) / rampDiag;
                }
                break;
            }

            // x1, y1 is the start corner moved inward along the diagonal by the spread. corner 1
            // starts top-left, 2 bottom-left, 3 bottom-right and 4 top-right. For any other value
            // x1, y1 come from the bottom-right corner, while the switch below uses the top-left
            // as for corner 1.
            double x1 = (options.corner == 1) || (options.corner == 2) ? options.getX() + spreadX : options.getBounds().getRight() - spreadX;
            double y1 = (options.corner == 1) || (options.corner == 4) ? options.getY() + spreadY : options.getBounds().getBottom() - spreadY;

            double x2 = 0;
            double y2 = 0;
            double x3 = 0;
            double y3 = 0;

            // x2, y2 is the start corner itself and x3, y3 the diagonally opposite corner.
            // getPerpendicularPoints uses the opposite corner to find the direction of the
            // diagonal.
            switch (options.corner)
            {
                case 1:
                {
                    x2 = options.getBounds().getX();
                    y2 = options.getBounds().getY();
                    x3 = options.getBounds().getRight();
                    y3 = options.getBounds().getBottom();
                }
                break;
                case 2:
                {
                    x2 = options.getBounds().getX();
                    y2 = options.getBounds().getBottom();
                    x3 = options.getBounds().getRight();
                    y3 = options.getBounds().getY();
                }
                break;
                case 3:
                {
                    x2 = options.getBounds().getRight();
                    y2 = options.getBounds().getBottom();
                    x3 = options.getBounds().getX();
                    y3 = options.getBounds().getY();
                }
                break;
                case 4:
                {
                    x2 = options.getBounds().getRight();
                    y2 = options.getBounds().getY();
                    x3 = options.getBounds().getX();
                    y3 = options.getBounds().getBottom();
                }
                break;
                default:
                {
                    x2 = options.getBounds().getX();
                    y2 = options.getBounds().getY();
                    x3 = options.getBounds().getRight();
                    y3 = options.getBounds().getBottom();
                }
                break;
            }

            // Without a start arrow, a segment as long as the line width is centered on the
            // corner. With one, a segment ySpread long is centered on the inward point x1, y1.
            // Both are perpendicular to the diagonal from the start corner to the opposite one.
            if (frameStyle.getStartArrow() == 0)
            {
                ampPtrs = getPerpendicularPoints(x2, y2, x2, y2, frameStyle.getWidth(), x3, y3);
            } else
            {
                ampPtrs = getPerpendicularPoints(x2, y2, x1, y1, ySpread, x3, y3);
            }
            ListUtils.addRange(points, ampPtrs);

            // Styles 3 and 4 add one point beyond the corner, pushed outward along the diagonal by
            // half of xSpread. Example: a 300x400 frame with xSpread 15 places it 4.5 left of and
            // 6 above the corner for corner 1.
            if (frameStyle.getStartArrow() == 3)
            {
                spreadX = options.getWidth() * (double) (xSpread / 2) / rampDiag;
                spreadY = options.getHeight() * (double) (xSpread / 2) / rampDiag;

                x1 = (options.corner == 1) || (options.corner == 2) ? options.getX() - spreadX : options.getBounds().getRight() + spreadX;
                y1 = (options.corner == 1) || (options.corner == 4) ? options.getY() - spreadY : options.getBounds().getBottom() + spreadY;

                ListUtils.add(points, new PointF((float) x1, (float) y1));

            } else if (frameStyle.getStartArrow() == 4)
            {
                spreadX = options.getWidth() * (double) (xSpread / 2) / rampDiag;
                spreadY = options.getHeight() * (double) (xSpread / 2) / rampDiag;

                x1 = (options.corner == 1) || (options.corner == 2) ? options.getX() - spreadX : options.getBounds().getRight() + spreadX;
                y1 = (options.corner == 1) || (options.corner == 4) ? options.getY() - spreadY : options.getBounds().getBottom() + spreadY;

                ListUtils.add(points, new PointF((float) x1, (float) y1));
            }

            // Углы второй (необязательной) рамки
            xSpread = 0;
            // Both spreads are reset so the end arrow's values do not build on the start arrow's.
            ySpread = 0;
            switch (frameStyle.getEndArrowWidth())
            {
                case 0:
                {
                    ySpread = 2 * weight;
                }
                break;
                case 1:
                {
                    ySpread = 3 * weight;
                }
                break;
                case 2:
                {
                    ySpread = 5 * weight;
                }
                break;
            }

            switch (frameStyle.getEndArrowLength())
            {
                case 0:
                {
                    xSpread = 2 * weight;
                }
                break;
                case 1:
                {
                    xSpread = 3 * weight;
                }
                break;
                case 2:
                {
                    xSpread = 5 * weight;
                }
                break;
            }

            if (frameStyle.getEndArrow() == 5)
            {
                xSpread += 2 * weight;
                ySpread += 2 * weight;
            }

            rampDiag = Math.sqrt(Math.pow(options.getWidth(), 2.0) + Math.pow(options.getHeight(), 2.0));
            spreadX = 0;
            spreadY = 0;

            // For styles 1, 2 and 5 the end arrow's inward offset along the diagonal uses ySpread,
            // the value taken from the width code.
            switch (frameStyle.getEndArrow())
            {
                case 1:
                case 2:
                case 5:
                {
                    spreadX = (ySpread * options.getWidth()) / rampDiag;
                    spreadY = (ySpread * options.getHeight()) / rampDiag;
                }
                break;
            }

            double x1Small = 0f;
            double y1Small = 0f;
            double x2Small = 0f;
            double y2Small = 0f;
            double x3Small = 0f;
            double y3Small = 0f;

            // The end corner is the one opposite the start corner: for corner 1 it is the
            // bottom-right, so the inward point is taken from the right and bottom edges.
            x1Small = (options.corner == 3) || (options.corner == 4) ? options.getX() + spreadX : options.getBounds().getRight() - spreadX;
            y1Small = (options.corner == 3) || (options.corner == 2) ? options.getY() + spreadY : options.getBounds().getBottom() - spreadY;

            // x2Small, y2Small is the end corner and x3Small, y3Small the start corner, which
            // gives the diagonal's direction from the other end.
            switch (options.corner)
            {
                case 1:
                {
                    x2Small = options.getBounds().getRight();
                    y2Small = options.getBounds().getBottom();
                    x3Small = options.getX();
                    y3Small = options.getY();
                }
                break;
                case 2:
                {
                    x2Small = options.getBounds().getRight();
                    y2Small = options.getY();
                    x3Small = options.getX();
                    y3Small = options.getBounds().getBottom();
                }
                break;
                case 3:
                {
                    x2Small = options.getX();
                    y2Small = options.getY();
                    x3Small = options.getBounds().getRight();
                    y3Small = options.getBounds().getBottom();
                }
                break;
                case 4:
                {
                    x2Small = options.getX();
                    y2Small = options.getBounds().getBottom();
                    x3Small = options.getBounds().getRight();
                    y3Small = options.getY();
                }
                break;
                default:
                {
                    x2Small = options.getX();
                    y2Small = options.getY();
                    x3Small = options.getBounds().getRight();
                    y3Small = options.getBounds().getBottom();
                }
                break;
            }

            if (frameStyle.getEndArrow() == 0)
            {
                ampPtrs = getPerpendicularPoints(x2Small, y2Small, x2Small, y2Small, frameStyle.getWidth(), x3Small, y3Small);
            } else
            {
                // With an end arrow, the perpendicular segment is xSpread long, the value taken
                // from the length code.
                ampPtrs = getPerpendicularPoints(x2Small, y2Small, x1Small, y1Small, xSpread, x3Small, y3Small);
            }

            ListUtils.addRange(points, ampPtrs);

            // Styles 3 and 4 push a point beyond the end corner by half of ySpread along the
            // diagonal. Style 4 also adds a cross of four points around the corner, ySpread wide
            // horizontally and xSpread tall vertically.
            if (frameStyle.getEndArrow() == 3)
            {
                spreadX = options.getWidth() * (double) (ySpread / 2) / rampDiag;
                spreadY = options.getHeight() * (double) (ySpread / 2) / rampDiag;

                x1 = (options.corner == 3) || (options.corner == 4) ? options.getX() - spreadX : options.getBounds().getRight() + spreadX;
                y1 = (options.corner == 3) || (options.corner == 2) ? options.getY() - spreadY : options.getBounds().getBottom() + spreadY;

                ListUtils.add(points, new PointF((float) x1, (float) y1));

            } else if (frameStyle.getEndArrow() == 4)
            {
                spreadX = options.getWidth() * (double) (ySpread / 2) / rampDiag;
                spreadY = options.getHeight() * (double) (ySpread / 2) / rampDiag;

                x1 = (options.corner == 3) || (options.corner == 4) ? options.getX() - spreadX : options.getBounds().getRight() + spreadX;
                y1 = (options.corner == 3) || (options.corner == 2) ? options.getY() - spreadY : options.getBounds().getBottom() + spreadY;

                ListUtils.add(points, new PointF((float) x1, (float) y1));

                ListUtils.add(points, new PointF((float) (x2Small - ySpread / 2), (float) y2Small));
                ListUtils.add(points, new PointF((float) (x2Small + ySpread / 2), (float) y2Small));
                ListUtils.add(points, new PointF((float) x2Small, (float) (y2Small - xSpread / 2)));
                ListUtils.add(points, new PointF((float) x2Small, (float) (y2Small + xSpread / 2)));

            }

        }

        // Converts the points to an array, first dropping any null entries from the list.
        PointF[] ptrs = toPointArray(points);

        // Points turn about the bounds' center by the rotation only when the options are not
        // flagged as already rotated and the rotation is non-zero.
        if (!options.rotated && options.getRotation() != 0)
        {
            Matrix m = new Matrix();
            PointF cen = new PointF(options.getBounds().getX() + options.getBounds().getWidth() / 2f, options.getBounds().getY() + options.getBounds().getHeight() / 2f);
            m.rotateAt(options.getRotation(), cen);
            m.transformPoints(ptrs);
        }

        // getBoundingRect turns a zero span into 1, so a degenerate frame still has a width and
        // height of 1.
        return getBoundingRect(ptrs);

    }

    /**
     * Рассчитывает две точки на перпендикуляре к линии из вершины рамки к её центру.
     *
     * @param x1 координата x вершины рамки
     * @param y1 координата y вершины рамки
     * @param x2 координата x точки, через которую проходит перпендикуляр
     * @param y2 координата y точки, через которую проходит перпендикуляр
     * @param lineWit длина отрезка на перпендикуляре
     * @param centerX координата x центра рамки
     * @param centerY координата y центра рамки
     * @return массив из двух концов отрезка
     */
    private static PointF[] getPerpendicularPoints(double x1, double y1,
                                         double x2, double y2, double lineWit, double centerX,
                                         double centerY)
    {
        // When the opposite corner is level with the first point, the diagonal is horizontal, so
        // the segment is vertical through x2, y2, with half of lineWit above and half below. This
        // branch also catches two coinciding points.
        if (centerY == y1)
        {
            float X = (float) x2;
            float Y1 = (float) (y2 - lineWit / 2);
            float Y2 = (float) (y2 + lineWit / 2);
            return new PointF[]{new PointF(X, Y1),
                    new PointF(X, Y2)};
        } else if (centerX == x1)
        {
            // For a vertical diagonal the segment runs horizontally through x2, y2.
            float X1 = (float) (x2 - lineWit / 2);
            float X2 = (float) (x2 + lineWit / 2);
            float Y = (float) y2;
            return new PointF[]{new PointF(X1, Y),
                    new PointF(X2, Y)};
        } else
        {
            // In the general case the diagonal's slope m gives the perpendicular slope -1/m, and
            // perpendicularB makes that line pass through x2, y2.
            double perpendicularA = -1 / ((centerY - y1) / (centerX - x1));
            double perpendicularB = y2 - perpendicularA * x2;
            // Putting the perpendicular line into the circle of radius lineWit/2 around x2, y2
            // gives this quadratic in x, whose two roots are the segment's ends. Example: corner
            // (0,0), opposite (4,4), through (1,1) and lineWit 2√2 give slope -1, b 2,
            // coefficients 2, -4 and 0, and points (0,2) and (2,0).
            double quADRa = (1 + (perpendicularA * perpendicularA));
            double quADRb = (2 * perpendicularA * perpendicularB - 2 * x2 - 2 * y2 * perpendicularA);
            double quADRc = (x2 * x2 + y2 * y2 + perpendicularB * perpendicularB - (lineWit / 2) * (lineWit / 2) - 2 * y2 * perpendicularB);

            // The first root is the smaller x, and the y values follow from the perpendicular
            // line.
            double x1Rez = (-quADRb - Math.sqrt(quADRb * quADRb - 4 * quADRa * quADRc)) / (2 * quADRa);
            double x2Rez = (-quADRb + Math.sqrt(quADRb * quADRb - 4 * quADRa * quADRc)) / (2 * quADRa); /* Сразу ответ на искомые координаты X */

            double y1Rez = perpendicularA * x1Rez + perpendicularB;
            double y2Rez = perpendicularA * x2Rez + perpendicularB; /* Сразу ответ на искомые координаты Y */

            float X1 = (float) x1Rez;
            float X2 = (float) x2Rez;
            float Y1 = (float) y1Rez;
            float Y2 = (float) y2Rez;
            return new PointF[]{new PointF(X1, Y1),
                    new PointF(X2, Y2)};
        }
    }

    /**
     * Starts from the first point and widens to each later point that is not equal to
     * PointF.getEmpty(). The first point counts even if it is empty, and an empty array gives a
     * 1x1 rectangle at the origin.
     */
    static RectangleF getBoundingRect(PointF[] ptrs)
    {
        float left = 0, top = 0, right = 0, bottom = 0;

        if (ptrs.length > 0)
        {
            left = ptrs[0].getX();
            right = ptrs[0].getX();
            top = ptrs[0].getY();
            bottom = ptrs[0].getY();
        }

        for (int i = 1; i < ptrs.length; i++)
        {
            PointF pt = ptrs[i];
            if (!PointF.areEqual(pt, PointF.getEmpty()))
            {
                if (pt.getX() < left)
                    left = pt.getX();
                if (pt.getX() > right)
                    right = pt.getX();
                if (pt.getY() < top)
                    top = pt.getY();
                if (pt.getY() > bottom)
                    bottom = pt.getY();
            }
        }

        // Subtracting a tiny amount before rounding up keeps whole spans as they are and rounds
        // fractional ones up: a span of 10 stays 10, while 10.2 becomes 11. Left and top are not
        // rounded.
        float w = (float) Math.ceil(right - left - 0.00001f);
        // A zero span, which ceil returns as -0.0 (still equal to 0), becomes 1, so a single point
        // or a straight horizontal or vertical run yields a box 1 unit across.
        if (w == 0)
        {
            w = 1;
        }
        float h = (float) Math.ceil(bottom - top - 0.00001f);
        if (h == 0)
        {
            h = 1;
        }


        return new RectangleF(left, top, w, h);
    }


    /**
     * Removes null entries from the caller's list in place, stepping the index back after each
     * removal so consecutive nulls are all caught. The rest is then copied into an array, and any
     * entry that is not a PointF fails the cast with ClassCastException.
     */
    static PointF[] toPointArray(ArrayList inPtrs)
    {
        for (int i = 0; i < inPtrs.size(); i++)
            if (inPtrs.get(i) == null)
            {
                inPtrs.remove(i);
                i--;
            }
        PointF[] ptrs = new PointF[inPtrs.size()];
        for (int i = 0; i < inPtrs.size(); i++)
        {
            ptrs[i] = (PointF) inPtrs.get(i);
        }
        return ptrs;
    }


    /**
     * Grows the shape's rectangle by spreads from adjustments of type 327 and 328, each converted,
     * divided by 21600 and applied as a fraction of the width or height. If several entries share
     * a type the last one wins. Without either type, or with no adjustments, the defaults apply.
     * The signs of the two values decide how the spreads combine with the bounds.
     */
    static RectangleF getAdjustedBounds(ChartOptions options, boolean logscale)
    {
        float shiftX = 0f;
        float shiftY = 0f;

        float xLabAng = 1111;
        float yLabAng = 26041;

        float xSpread = 0f;
        float ySpread = 0f;

        ArrayList arr = options.adjustments.values;

        if (arr.size() > 0)
        {
            for (AdjustmentValue av : (ArrayList<AdjustmentValue>) (arr))
            {
                if (av.getType() == 327)
                {
                    xLabAng = AngleConverter.toSingle(Integer.valueOf(av.getValue()));
                }

                if (av.getType() == 328)
                {
                    yLabAng = AngleConverter.toSingle(Integer.valueOf(av.getValue()));
                }
            }
            // Math.abs makes both spreads non-negative, so the sign survives only in xLabAng and
            // yLabAng. Example: 1111 on a width of 200 gives a spread of about 10.3.
            xSpread = (float) Math.abs(options.getWidth() * (xLabAng / 21600f));
            ySpread = (float) Math.abs(options.getHeight() * (yLabAng / 21600f));

        } else
        {
            xLabAng = 1111;
            yLabAng = 26041;

            // Значения по умолчанию: 1111 / 21600 и 26041 / 21600
            xSpread = (float) Math.abs(options.getWidth() * 0.051435184f);
            ySpread = (float) Math.abs(options.getHeight() * 1.2056018f);

        }

        RectangleF rectangle = new RectangleF();

        // When both are positive, each side takes its spread wherever the spread exceeds the shape
        // size. Example with defaults on 200x100: xSpread of about 10.3 stays inside the width,
        // but ySpread of about 120.6 exceeds the height, giving the bounds' width and a height of
        // about 120.6.
        if (xLabAng > 0 && yLabAng > 0)
        {
            if (xSpread > options.getWidth() && ySpread > options.getHeight())
                rectangle = new RectangleF(options.getX(), options.getY(), xSpread, ySpread);
            else if (xSpread > options.getWidth() && ySpread < options.getHeight())
                rectangle = new RectangleF(options.getX(), options.getY(), xSpread, options.getBounds().getHeight());
            else if (xSpread < options.getWidth() && ySpread > options.getHeight())
                rectangle = new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth(), ySpread);
            else if (xSpread < options.getWidth() && ySpread < options.getHeight())
                rectangle = new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth(), options.getBounds().getHeight());
        } else if (xLabAng < 0 && yLabAng > 0)
        {
            // With negative x and positive y, the width grows by the x spread plus 1, and the
            // height is the y spread if that exceeds the shape height, else the bounds height.
            if (ySpread > options.getHeight())
                rectangle = new RectangleF(options.getX(), options.getY(), xSpread + options.getBounds().getWidth() + 1, ySpread);
            else
                rectangle = new RectangleF(options.getX(), options.getY(), xSpread + options.getBounds().getWidth() + 1, options.getBounds().getHeight());
        } else if (xLabAng < 0 && yLabAng < 0)
        {
            // When both are negative, both sides grow by their spreads, plus 1 on the width. The
            // remaining sign combinations grow the height by the y spread plus 1, and use the x
            // spread as the width only when it exceeds the shape width.
            rectangle = new RectangleF(options.getX(), options.getY(), xSpread + options.getBounds().getWidth() + 1, ySpread + options.getBounds().getHeight());
        } else if (xSpread > options.getWidth())
            rectangle = new RectangleF(options.getX(), options.getY(), xSpread, ySpread + options.getBounds().getHeight() + 1);
        else
            rectangle = new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth(), ySpread + options.getBounds().getHeight() + 1);

        // With logscale set, a negative value moves the origin left or up by its spread, so the
        // growth lies before the shape instead of after it.
        if (logscale && xLabAng < 0)
            rectangle.setX(rectangle.getX() - xSpread);
        if (logscale && yLabAng < 0)
            rectangle.setY(rectangle.getY() - ySpread);
        // Last, the rectangle grows by the line width in both directions.
        rectangle.inflate(options.getLineStyle().getWidth(), options.getLineStyle().getWidth());
        return rectangle;

    }

    /**
     * Вычисляет границы одной из ложных рамок объёмной диаграммы.
     *
     * @param options параметры диаграммы
     * @param isBack если true, то задний слой, иначе передний
     * @return границы рамки
     */
    static RectangleF getPerspectiveFrameBounds(ChartOptions options, boolean isBack)
    {
        int sideR1FP = options.getStartColumn();
        int sideR2FP = options.getStartRow();
        int sideR1 = options.getEndColumn();
        int sideR2 = options.getEndRow();
        float sideXSize;
        float sideYSize;
        float sidePerspX;
        float sidePerspY;
        // When the end column lies at least one past the start, the span from the column after the
        // start (offset 0) to the end column's offset is added to the bounds width. Otherwise the
        // span is measured back from the end column, and the frame takes the larger of span and
        // bounds width. Both add 5. Example: bounds 100 wide with a forward span of 40 give 145.
        if (sideR1FP + 1 <= sideR1)
        {
            sidePerspX = options.getColumnsWidth(sideR1FP + 1, 0, sideR1, options.getEndColumnOffset());
            sideXSize = sidePerspX + options.getBounds().getWidth() + 5;
        } else
        {
            sidePerspX = options.getColumnsWidth(sideR1, options.getEndColumnOffset(), sideR1FP + 1, 0);
            sideXSize = sidePerspX + 5;
            if (options.getBounds().getWidth() > sidePerspX)
            {
                sideXSize = options.getBounds().getWidth() + 5;
            }
        }
        // Rows follow the same rule but compare the start and end rows directly, with no one-cell
        // offset, and measure from the start row itself.
        if (sideR2FP <= sideR2)
        {
            sidePerspY = options.getRowsHeight(sideR2FP, 0, sideR2, options.getEndRowOffset());
            sideYSize = sidePerspY + options.getBounds().getHeight() + 5;

        } else
        {
            sidePerspY = options.getRowsHeight(sideR2, options.getEndRowOffset(), sideR2FP, 0);
            sideYSize = sidePerspY + 5;
            if (options.getBounds().getHeight() > sidePerspY)
            {
                sideYSize = options.getBounds().getHeight() + 5;
            }
        }
        // The spans are stored on options before the back-frame shift reads them through
        // getSpanWidth and getSpanHeight, so this order has to stay.
        options.setSpanWidth(sidePerspX);
        options.setSpanHeight(sidePerspY);
        RectangleF r = new RectangleF(options.getBounds().getX(), options.getBounds().getY(), sideXSize, sideYSize);

        // The back frame shifts by minus the span along each axis where the end lies forward of
        // the start, and an axis running backwards gets no shift. Both reversed leaves the frame
        // in place; both forward moves it left and up.
        if (isBack)
        {
            float x, y;
            if (options.getStartRow() > options.getEndRow() && options.getStartColumn() + 1 <= options.getEndColumn())
            {
                x = -options.getSpanWidth();
                y = 0;
            } else if (options.getStartColumn() + 1 > options.getEndColumn() && options.getStartRow() <= options.getEndRow())
            {
                x = 0;
                y = -options.getSpanHeight();
            } else if (options.getStartColumn() + 1 > options.getEndColumn() && options.getStartRow() > options.getEndRow())
            {
                x = 0;
                y = 0;
            } else
            {
                x = -options.getSpanWidth();
                y = -options.getSpanHeight();
            }
            r.setX(r.getX() + x);
            r.setY(r.getY() + y);
        }

        return r;
    }

    /**
     * Keeps alpha, adds darken (truncated to int) to each of R, G and B, clamps to 0 to 255, then
     * multiplies by lighten and truncates. Example: red 100 with darken -20.7 and lighten 1.5
     * gives 100 - 20 = 80, then 120. The & 0xff reads each channel as 0 to 255.
     */
    private static Color getShadedColor(FillSource source, float lighten, float darken)
    {
        Color color = source.getColor();
        return Color.fromArgb((int) ((float) (color.getA() & 0xff)),
                (int) (Math.max(0.0f, Math.min(((color.getR() & 0xff) + (int) darken), 255.0f)) * lighten),
                (int) (Math.max(0.0f, Math.min(((color.getG() & 0xff) + (int) darken), 255.0f)) * lighten),
                (int) (Math.max(0.0f, Math.min(((color.getB() & 0xff) + (int) darken), 255.0f)) * lighten));
    }

    /**
     * Builds the custom cap for one end of the pen, with cap width from the length code and cap
     * height from the width code. Pens of width 0 or less use fixed tables where every width entry
     * is 4 and heights run from 4 to 6. Wider pens use 2, 3 or 5 for width and 3, 3 or 5 for
     * height. Style codes outside 1 to 5 set no cap.
     */
    private static void setLineCap(Pen pen, int lineStyle, int capSize, int perpendicularLineSize, boolean isStartPoint, LineStyle lineStyles)
    {

        CustomLineCap cap = null;
        float capWidth = 0;
        float capHeight = 0;
        if (lineStyles.getWidth() <= 0)
        {
            if (capSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                        capWidth = 4.0f;
                        break;
                    case 2:
                        capWidth = 4.0f;
                        break;
                    case 3:
                        capWidth = 4.0f;
                        break;
                    case 4:
                        capWidth = 4.0f;
                        break;
                    case 5:
                        capWidth = 4.0f;
                        break;
                }

            } else if (capSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                        capWidth = 4.0f;
                        break;
                    case 2:
                        capWidth = 4.0f;
                        break;
                    case 3:
                        capWidth = 4.0f;
                        break;
                    case 4:
                        capWidth = 4.0f;
                        break;
                    case 5:
                        capWidth = 4.0f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                        capWidth = 4.0f;
                        break;
                    case 2:
                        capWidth = 4.0f;
                        break;
                    case 3:
                        capWidth = 4.0f;
                        break;
                    case 4:
                        capWidth = 4.0f;
                        break;
                    case 5:
                        capWidth = 4.0f;
                        break;
                }
            }

            if (perpendicularLineSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight = 4.0f;
                        break;
                    case 2:
                        capHeight = 4.0f;
                        break;
                    case 3:
                        capHeight = 4.0f;
                        break;
                    case 4:
                        capHeight = 4.0f;
                        break;
                    case 5:
                        capHeight = 4.0f;
                        break;
                }

            } else if (perpendicularLineSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight = 6.0f;
                        break;
                    case 2:
                        capHeight = 4.0f;
                        break;
                    case 3:
                        capHeight = 4.0f;
                        break;
                    case 4:
                        capHeight = 4.0f;
                        break;
                    case 5:
                        capHeight = 5.0f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight = 6.0f;
                        break;
                    case 2:
                        capHeight = 6.0f;
                        break;
                    case 3:
                        capHeight = 6.0f;
                        break;
                    case 4:
                        capHeight = 6.0f;
                        break;
                    case 5:
                        capHeight = 5.0f;
                        break;
                }
            }
        } else
        {
            // For visible pens the size codes map directly: code 0 gives a width of 2, 1 gives 3
            // and anything else 5, with heights of 3, 3 and 5.
            if (capSize == 0)
            {
                capWidth = 2.0f;
            } else if (capSize == 1)
            {
                capWidth = 3.0f;
            } else
            {
                capWidth = 5.0f;
            }

            if (perpendicularLineSize == 0)
            {
                capHeight = 3.0f;
            } else if (perpendicularLineSize == 1)
            {
                capHeight = 3.0f;
            } else
            {
                capHeight = 5.0f;
            }
        }

        // Styles 1 and 2 use ArcPath, style 2 with a middle inset of 0.9. Style 3 is a diamond, 4
        // an ellipse, and 5 an open V made of two lines.
        switch (lineStyle)
        {
            case 1:
                ArcPath p = new ArcPath(capWidth, capHeight);
                if (isStartPoint)
                    pen.setCustomStartCap(p);
                else
                    pen.setCustomEndCap(p);
                break;
            case 2:
                p = new ArcPath(capWidth, capHeight);
                p.setMiddleInset(0.9f);
                if (isStartPoint)
                    pen.setCustomStartCap(p);
                else
                    pen.setCustomEndCap(p);
                break;
            case 3:
                GraphicsPath penA = new GraphicsPath();
                PointF[] array = new PointF[4];
                // The diamond's points sit half the cap width left and right and half the height
                // up and down: width 3 and height 5 give (-1.5,0), (0,-2.5), (1.5,0) and (0,2.5).
                array[0] = new PointF(-capWidth / 2, 0);
                array[1] = new PointF(0, -capHeight / 2);
                array[2] = new PointF(capWidth / 2, 0);
                array[3] = new PointF(0, capHeight / 2);
                penA.addPolygon(array);
                cap = new CustomLineCap(penA, null);
                if (isStartPoint)
                    pen.setCustomStartCap(cap);
                else
                    pen.setCustomEndCap(cap);
                break;
            case 4: //Oval
                penA = new GraphicsPath();
                // The ellipse fills a capWidth by capHeight box centered on the line end.
                penA.addEllipse(new RectangleF(-capWidth / 2f, -capHeight / 2f, capWidth, capHeight));
                cap = new CustomLineCap(penA, null);
                if (isStartPoint)
                    pen.setCustomStartCap(cap);
                else
                    pen.setCustomEndCap(cap);
                break;
            case 5:
                // The V is widened by half a unit each way before it is built, so width 3 and
                // height 3 give arms from (1.75,-3.5) and (-1.75,-3.5) to the origin.
                capWidth = capWidth + 0.5f;
                capHeight = capHeight + 0.5f;
                penA = new GraphicsPath();
                PointF pt1 = new PointF(capWidth / 2, -capHeight);
                PointF pt2 = new PointF(0, 0);
                penA.addLine(pt1, pt2);
                // The second arm goes into its own figure rather than continuing the first.
                penA.startFigure();
                pt1 = new PointF(-capWidth / 2, -capHeight);
                pt2 = new PointF(0, 0);
                penA.addLine(pt1, pt2);
                // Unlike styles 3 and 4, the path goes in the second constructor argument, with
                // null in the first.
                LineCapBase penP = new CustomLineCap(null, penA);
                penP.setBaseCap(0);

                penP.setStrokeJoin(2);
                penP.setStrokeCaps(2, 2);
                if (isStartPoint)
                    pen.setCustomStartCap(penP);
                else
                    pen.setCustomEndCap(penP);
                break;
        }
    }

    /**
     * Reports arrowhead extents for bounds through one-element arrays, with capWidth from the
     * length code and capHeight from the width code. Pens of width 1 or less use the first table,
     * thicker pens the second. Style 5 is larger in every entry except the thin pen's largest
     * height, and styles outside 1 to 5 leave the arrays as the caller filled them. Example: width
     * 2, style 5, length code 1 and width code 2 give 14 and 20.
     */
    private static void getArrowSizes(int lineStyle, int capSize, int perpendicularLineSize, LineStyle lineStyles, float[] capWidth, float[] capHeight)
    {

        if (lineStyles.getWidth() <= 1)
        {
            if (capSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 4.5f;
                        break;
                    case 5:
                        capWidth[0] = 6.5f;
                        break;
                }

            } else if (capSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 7f;
                        break;
                    case 5:
                        capWidth[0] = 9f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 12.5f;
                        break;
                    case 5:
                        capWidth[0] = 13.5f;
                        break;
                }
            }

            if (perpendicularLineSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capHeight[0] = 4.5f;
                        break;
                    case 5:
                        capHeight[0] = 6f;
                        break;
                }

            } else if (perpendicularLineSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capHeight[0] = 7f;
                        break;
                    case 5:
                        capHeight[0] = 8.5f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        capHeight[0] = 12.5f;
                        break;
                }
            }

        } else
        {
            if (capSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 4.0f;
                        break;
                    case 5:
                        capWidth[0] = 10f;
                        break;
                }

            } else if (capSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 8.0f;
                        break;
                    case 5:
                        capWidth[0] = 14.0f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capWidth[0] = 16.0f;
                        break;
                    case 5:
                        capWidth[0] = 20.0f;
                        break;
                }
            }

            if (perpendicularLineSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capHeight[0] = 4.0f;
                        break;
                    case 5:
                        capHeight[0] = 10f;
                        break;
                }

            } else if (perpendicularLineSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capHeight[0] = 8.0f;
                        break;
                    case 5:
                        capHeight[0] = 14.0f;
                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        capHeight[0] = 16.0f;
                        break;
                    case 5:
                        capHeight[0] = 20.0f;
                        break;
                }
            }
        }
    }

    /**
     * Вычисляет границы линии со стрелками.
     *
     * @param options параметры фигуры
     * @return границы линии
     */
    static RectangleF getArrowLineBounds(ChartOptions options)
    {
        float margin = 0;
        float horizShift = 0f;
        float vertShift = 0f;
        float maxAxisSize;

        float xSpreadStart = 0f;
        float xSpreadEnd = 0f;

        float ySpreadStart = 0f;
        float ySpreadEnd = 0f;

        float yCenterOffset = 0f;

        // Only the first adjustment is used, and only when its type is 327: the offset is the
        // longer side times the converted value minus 10800, over 21600. Example: a 200x50 line
        // with a converted value of 16200 gives 200 × 5400 / 21600 = 50.
        if (options.adjustments.values.size() > 0 && ((AdjustmentValue) options.adjustments.values.get(0)).getType() == 327)
        {
            maxAxisSize = options.getWidth() > options.getHeight() ? options.getWidth() : options.getHeight();
            yCenterOffset = maxAxisSize * (AngleConverter.toSingle(Integer.valueOf(((AdjustmentValue) options.adjustments.values.get(0)).getValue())) - 10800f) / 21600f;
        }

        // Arrowhead sizes come from getArrowSizes; its width output becomes the x spread for that
        // end and its height output the y spread.
        if (options.getLineStyle().getStartArrow() != 0)
        {
            float[] auxStart = new float[]{0}, auxEnd = new float[]{0};
            getArrowSizes(options.getLineStyle().getStartArrow(), options.getLineStyle().getStartArrowLength(), options.getLineStyle().getStartArrowWidth(), options.getLineStyle(), auxStart, auxEnd); /* Высчитываем обязательную часть */

            xSpreadStart = auxStart[0];
            ySpreadStart = auxEnd[0];
        }

        if (options.getLineStyle().getEndArrow() != 0)
        {
            float[] auxStart = new float[]{0}, auxEnd = new float[]{0};
            getArrowSizes(options.getLineStyle().getEndArrow(), options.getLineStyle().getEndArrowLength(), options.getLineStyle().getEndArrowWidth(), options.getLineStyle(), auxStart, auxEnd);  /* Высчитываем НЕобязательную часть */

            xSpreadEnd = auxStart[0];
            ySpreadEnd = auxEnd[0];
        }

        RectangleF result = null;

            /* Припуск за счёт ширины линии */
        float lineOffsetA = options.getLineStyle().getWidth();

        // For a line wider than tall, vertical padding is the line width plus both head heights
        // plus 1, or the line width plus twice the larger head when the height is below either
        // head. Horizontal padding is the sum of head widths, or how far the offset reaches past
        // half the width plus half the line width. Example: 200x50, width 2, two 7x7 heads and no
        // adjustment give 17 vertically and 14 horizontally.
        if (options.getWidth() > options.getHeight())
        {
            if (options.getHeight() < ySpreadStart || options.getHeight() < ySpreadEnd)
            {
                vertShift += margin + (lineOffsetA + 2 * ((ySpreadStart > ySpreadEnd) ? ySpreadStart : ySpreadEnd));
            } else
            {
                vertShift += ySpreadStart + ySpreadEnd + lineOffsetA + 1;
            }
            if (yCenterOffset > options.getWidth() / 2 || yCenterOffset < -options.getWidth() / 2)
            {
                horizShift += Math.abs(yCenterOffset) - options.getWidth() / 2 + lineOffsetA / 2;
            } else
            {
                horizShift += xSpreadStart + xSpreadEnd;
            }

        } else
        {
            // For taller lines the roles swap. Horizontal padding is the head widths, plus the
            // line width when any head exists or the width is not positive. Vertical padding
            // follows the offset rule against half the height.
            horizShift += xSpreadStart + xSpreadEnd;
            if (xSpreadStart > 0 || xSpreadEnd > 0 || options.getWidth() <= 0)
            {
                horizShift += lineOffsetA;
            }

            if (yCenterOffset > options.getHeight() / 2 || yCenterOffset < -options.getHeight() / 2)
            {
                vertShift += margin + (Math.abs(yCenterOffset) - options.getHeight() / 2 + lineOffsetA / 2);
            } else
            {
                vertShift += ySpreadStart + ySpreadEnd + lineOffsetA + 1;
            }
        }

        // At a rotation of exactly 180 with an end arrowhead, the origin moves back by half the
        // end head, unless there is no start head, in which case it stays. Otherwise a start head
        // moves the origin back by half its size, and no start head leaves it at X, Y.
        if (options.getRotation() == 180 && (ySpreadEnd > 0 || xSpreadEnd > 0))
        {

            if (ySpreadStart == 0 && xSpreadStart == 0)
            {
                result = new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth() + horizShift, options.getBounds().getHeight() + vertShift);
            } else
            {
                result = new RectangleF(options.getX() - xSpreadEnd / 2, options.getY() - ySpreadEnd / 2, options.getBounds().getWidth() + horizShift, options.getBounds().getHeight() + vertShift);
            }
        } else if (!(ySpreadStart > 0) && !(xSpreadStart > 0))
        {
            result = new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth() + horizShift, options.getBounds().getHeight() + vertShift);
        } else
        {
            result = new RectangleF(options.getX() - xSpreadStart / 2, options.getY() - ySpreadStart / 2, options.getBounds().getWidth() + horizShift, options.getBounds().getHeight() + vertShift);
        }

        // Width and height are the bounds' size plus the paddings in every branch; only the origin
        // differs.
        return result;
    }


    /**
     * Вычисляет границы фигуры, повёрнутой на угол поворота.
     *
     * @param options параметры фигуры
     * @return границы повёрнутой фигуры
     */
    static RectangleF getRotatedLineBounds(ChartOptions options)
    {
        RectangleF rect = new RectangleF();

        float xMax = 0;
        float xMin = 0;
        float yMax = 0;
        float yMin = 0;

        double angleRad = AngleUtils.toRadians(options.getRotation());
        double angleRadRt = AngleUtils.toRadians(90 - options.getRotation());

        // Since cos(90° − θ) equals sin θ, the new size is |w cos θ| + |h sin θ| wide and |w sin
        // θ| + |h cos θ| tall, which is the axis-aligned box around a w by h rectangle turned by
        // θ. Example: 100x50 at 30 degrees gives about 111.6 by 93.3. The origin stays at options
        // X, Y, and the box then grows by the line width.
        float xSpreadSH = (float) (options.getWidth() * Math.sin(angleRad));
        float ySpreadCH = (float) (options.getWidth() * Math.cos(angleRad));

        float xSpreadCW = (float) (options.getHeight() * Math.cos(angleRadRt));
        float ySpreadSW = (float) (options.getHeight() * Math.sin(angleRadRt));

        float newWidth = Math.abs(ySpreadCH) + Math.abs(xSpreadCW);
        float newHeight = Math.abs(xSpreadSH) + Math.abs(ySpreadSW);

        RectangleF r = new RectangleF(options.getX(), options.getY(), newWidth, newHeight);
        r.inflate(options.getLineStyle().getWidth(), options.getLineStyle().getWidth());
        return r;
    }


    static RectangleF getConnectorBounds(ChartOptions options)
    {
        float margin = 0;
        float horizShift = 0;
        float vertShift = 0;

        float xSpreadStart = 0f;
        float xSpreadEnd = 0f;

        float ySpreadStart = 0f;
        float ySpreadEnd = 0f;

        float yCenterOffset = 0f;

        float lineOffsetA = options.getLineStyle().getWidth();
        float maxAxisSize;

        // With any adjustments, the first one sets the offset whatever its type. Without
        // adjustments the offset is half the longer side. Example: a 200x50 connector with no
        // adjustments gets an offset of 100.
        if (options.adjustments != null && options.adjustments.values.size() > 0)
        {
            maxAxisSize = options.getWidth() > options.getHeight() ? options.getWidth() : options.getHeight();
            yCenterOffset = maxAxisSize * (AngleConverter.toSingle(Integer.valueOf(((AdjustmentValue) options.adjustments.values.get(0)).getValue())) - 10800f) / 21600f;
        } else
        {
            maxAxisSize = options.getWidth() > options.getHeight() ? options.getWidth() : options.getHeight();
            yCenterOffset = maxAxisSize * 10800f / 21600f;
        }

        // Head sizes come from getConnectorArrowSizes, whose height output becomes the y spread
        // for that end.
        if (options.getLineStyle().getStartArrow() != 0)
        {

            float[] auxStart = new float[]{0}, auxEnd = new float[]{0};
            getConnectorArrowSizes(options.getLineStyle().getStartArrow(), options.getLineStyle().getStartArrowLength(), options.getLineStyle().getStartArrowWidth(), options.getLineStyle(), auxStart, auxEnd); /* Высчитываем обязательную часть */

            xSpreadStart = auxStart[0];
            ySpreadStart = auxEnd[0];

        }

        if (options.getLineStyle().getEndArrow() != 0)
        {
            float[] auxStart = new float[]{xSpreadStart}, auxEnd = new float[]{0};
            getConnectorArrowSizes(options.getLineStyle().getEndArrow(), options.getLineStyle().getEndArrowLength(), options.getLineStyle().getEndArrowWidth(), options.getLineStyle(), auxStart, auxEnd); /* Высчитываем НЕобязательную часть */

            xSpreadEnd = auxStart[0];
            ySpreadEnd = auxEnd[0];

        }


        // Wide connectors pad vertically by the line width plus both head heights. They pad
        // horizontally only when the offset reaches half the width or more, by half the line width
        // plus the excess. For the 200x50 default above with line width 2, the offset equals half
        // the width, so the horizontal padding is 1.
        if (options.getWidth() > options.getHeight())
        {
            vertShift += lineOffsetA + ySpreadStart + ySpreadEnd;
            if (Math.abs(yCenterOffset) >= options.getWidth() / 2)
            {
                horizShift += margin + (lineOffsetA / 2 + Math.abs(yCenterOffset) - options.getWidth() / 2);
            } else
            {
                horizShift += margin + 0;
            }

        } else
        {
            // Tall connectors pad horizontally by the line width plus head heights, and vertically
            // by the same excess rule against half the height.
            horizShift += lineOffsetA + ySpreadStart + ySpreadEnd;

            if (Math.abs(yCenterOffset) >= options.getHeight() / 2)
            {
                vertShift += lineOffsetA / 2 + Math.abs(yCenterOffset) - options.getHeight() / 2;
            }
        }

        // The origin is not moved in this method, so all growth is to the right and downward.
        return new RectangleF(options.getX(), options.getY(), options.getBounds().getWidth() + horizShift, options.getBounds().getHeight() + vertShift);
    }

    private static void getConnectorArrowSizes(int lineStyle, int capSize, int perpendicularLineSize, LineStyle lineStyles, float[] capWidth, float[] capHeight)
    {

        // Pens of width 1 or less use per-style tables in which style 5 is the largest entry.
        // Thicker pens use 3, 3 or 5 for both outputs according to the two codes.
        if (lineStyles.getWidth() <= 1)
        {
            if (capSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                        capWidth[0] = 4.0f;
                        break;
                    case 2:
                        capWidth[0] = 4.0f;
                        break;
                    case 3:
                        capWidth[0] = 4.0f;
                        break;
                    case 4:
                        capWidth[0] = 4.0f;
                        break;
                    case 5:
                        capWidth[0] = 8.0f;

                        break;
                }

            } else if (capSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                        capWidth[0] = 4.0f;
                        break;
                    case 2:
                        capWidth[0] = 4.0f;
                        break;
                    case 3:
                        capWidth[0] = 4.0f;
                        break;
                    case 4:
                        capWidth[0] = 4.0f;
                        break;
                    case 5:
                        capWidth[0] = 8.0f;

                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight[0] = 4.0f;
                        break;
                    case 2:
                        capHeight[0] = 4.0f;
                        break;
                    case 3:
                        capHeight[0] = 4.0f;
                        break;
                    case 4:
                        capHeight[0] = 4.0f;
                        break;
                    case 5:
                        capHeight[0] = 8.0f;

                        break;
                }
            }

            if (perpendicularLineSize == 0)
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight[0] = 4.0f;
                        break;
                    case 2:
                        capHeight[0] = 4.0f;
                        break;
                    case 3:
                        capHeight[0] = 4.0f;
                        break;
                    case 4:
                        capHeight[0] = 4.0f;
                        break;
                    case 5:
                        capHeight[0] = 8.0f;

                        break;
                }

            } else if (perpendicularLineSize == 1)
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight[0] = 6.0f;
                        break;
                    case 2:
                        capHeight[0] = 4.0f;
                        break;
                    case 3:
                        capHeight[0] = 4.0f;
                        break;
                    case 4:
                        capHeight[0] = 4.0f;
                        break;
                    case 5:
                        capHeight[0] = 10.0f;

                        break;
                }
            } else
            {
                switch (lineStyle)
                {
                    case 1:
                        capHeight[0] = 6.0f;
                        break;
                    case 2:
                        capHeight[0] = 6.0f;
                        break;
                    case 3:
                        capHeight[0] = 6.0f;
                        break;
                    case 4:
                        capHeight[0] = 6.0f;
                        break;
                    case 5:
                        capHeight[0] = 10.0f;
                        break;
                }
            }
        } else
        {
            if (capSize == 0)
            {
                capWidth[0] = 3f;
            } else if (capSize == 1)
            {
                capWidth[0] = 3f;
            } else
            {
                capWidth[0] = 5f;
            }

            if (perpendicularLineSize == 0)
            {
                capHeight[0] = 3f;
            } else if (perpendicularLineSize == 1)
            {
                capHeight[0] = 3f;
            } else
            {
                capHeight[0] = 5f;
            }
        }
    }

    /**
     * Вычисляет границы объёмной фигуры по её четырём коэффициентам.
     *
     * @param options параметры фигуры
     * @return границы фигуры
     */
    static RectangleF getCubeBounds(ChartOptions options)
    {
        float sideTilt = 0;
        float frontTilt = 0;
        float frontBrea = 0;
        float sideBrea = 0;

        options.getX();
        options.getY();
        float w = options.getWidth();
        float h = options.getHeight();
        float t = options.getLineStyle().getWidth();

        // Any adjustments are read by position 0 to 3, each divided by 21600 and scaled by width
        // or height. A list with fewer than four entries therefore throws
        // IndexOutOfBoundsException. Example: 32400 at position 1 with a height of 100 gives
        // frontTilt 150.
        if (options.adjustments.values.size() > 0)
        {
            sideTilt = (((AdjustmentValue) options.adjustments.values.get(0)).getValue() / 21600.0f) * w;
            frontTilt = (((AdjustmentValue) options.adjustments.values.get(1)).getValue() / 21600.0f) * h;
            sideBrea = (((AdjustmentValue) options.adjustments.values.get(2)).getValue() / 21600.0f) * w;
            frontBrea = (((AdjustmentValue) options.adjustments.values.get(3)).getValue() / 21600.0f) * h;
        }

        options.getSideDepth();
        options.getFrontDepth();

        float mainWidth = w;
        float mainHeight = h;

        // The box grows only when all four values are positive and both front values exceed the
        // height. Then the height becomes frontTilt plus the line width and the width gains one
        // line width; otherwise the result is the plain w by h box at X, Y.
        if (sideTilt > 0 && frontTilt > 0 && sideBrea > 0 && frontBrea > 0 && frontTilt > h && frontBrea > h)
        {
            mainWidth += t;
            mainHeight = frontTilt + t;
        }

        return new RectangleF(options.getX(), options.getY(), mainWidth, mainHeight);
    }

    static RectangleF getRotatedBounds(RectangleF source, float degAngle)
    {

		/* Если угол == 0, то ничего делать не нужно */
        if (degAngle == 0)
        {
            // A zero angle returns the same instance rather than a copy, so changes made to the
            // result also change source.
            return source;
        }

        return rotateBounds(source, degAngle, source);
    }

    /**
     *
     * Определяет границы для прямоугольника r, повернутого на угол degAngle.
     *
     * @param r Исходный прямоугольник, его центр задаёт точку поворота.
     * @param degAngle Угол поворота в градусах.
     * @param srcr Прямоугольник, вершины которого поворачиваются.
     * @return Границы повернутых вершин прямоугольника srcr.
     */
    static RectangleF rotateBounds(RectangleF r, float degAngle, RectangleF srcr)
    {
        // Выясняем координаты центра:
        PointF center = new PointF(r.getX() + r.getWidth() / 2, r.getY() + r.getHeight() / 2);
        // The pivot comes from r but the corners from srcr, so one rectangle can turn about
        // another's center; getRotatedBounds passes the same rectangle for both.
        return getRotatedPointsBounds(new PointF[]{
                new PointF(srcr.getX(), srcr.getY()),
                new PointF(srcr.getRight(), srcr.getY()),
                new PointF(srcr.getX(), srcr.getBottom()),
                new PointF(srcr.getRight(), srcr.getBottom())
        }, center, degAngle);
    }

    static RectangleF getRotatedPointsBounds(PointF[] ptrs, PointF center, float degAngle)
    {
        // The rotation is written into the given array, so the caller's points hold the rotated
        // coordinates afterwards. Example: the corners of a 100x50 rectangle at the origin, turned
        // 90 degrees about (50, 25), give (25, -25, 50, 100).
        Matrix rotTr = new Matrix();
        rotTr.rotateAt(degAngle, center);

        // Применяем матрицу поворота к вершинам
        rotTr.transformPoints(ptrs);

        return getBoundingRect(ptrs);
    }

    static RectangleF getArrowShapeBounds(RectangleF originalRectangle, AdjustmentsList als,
                                       int presetType, int direction)
    {

        // Adjustment values are fractions of 21600 of the width or height.
        float deltaX = 21600f;

        float x, y;

        ArrayList rectPtrs = new ArrayList<>();

        // x is the distance along the width at which the head begins, and y is the shaft
        // thickness: the height minus twice the adjustment fraction of the height. One adjustment
        // sets x when its type is 327 and y otherwise, leaving the other at its default. Two
        // adjustments set x then y, and none or more than two use the defaults.
        switch (als.values.size())
        {
            case 1:

                AdjustmentValue av = (AdjustmentValue) als.values.get(0);

                if (av.getType() == 327)
                {
                    x = AngleConverter.toSingle(Integer.valueOf(av.getValue())) / deltaX * originalRectangle.getWidth();
                    y = originalRectangle.getHeight() - 2 * (originalRectangle.getHeight() * (5047f / deltaX));
                    break;
                }
                x = originalRectangle.getWidth() * (16136f / deltaX);
                y = originalRectangle.getHeight() - 2 * (AngleConverter.toSingle(Integer.valueOf(av.getValue())) / deltaX * originalRectangle.getHeight());
                break;
            case 2:

                x = AngleConverter.toSingle(Integer.valueOf(((AdjustmentValue) (als.values.get(0))).getValue())) / deltaX * originalRectangle.getWidth();
                y = originalRectangle.getHeight() - 2 * (AngleConverter.toSingle(Integer.valueOf(((AdjustmentValue) (als.values.get(1))).getValue())) / deltaX * originalRectangle.getHeight());
                break;

            default:
                // Коэффициенты не заданы, используются значения по умолчанию
                y = originalRectangle.getHeight() - 2 * (originalRectangle.getHeight() * (5047f / deltaX));
                // With the defaults on 200x100, x = 200 × 16136 / 21600 ≈ 149.4 and y = 100 − 2 ×
                // 23.4 ≈ 53.3.
                x = originalRectangle.getWidth() * (16136f / deltaX);
                break;
        }

		/* Строим прямоугольник из опорных точек */

        if (y <= 0 && x == originalRectangle.getWidth())
        {
            // A shaft with no thickness and a head starting at the far edge reduces the outline to
            // four points: the middle of the left edge and three points on the right edge.
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getY()));
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));

        } else if (y <= 0 && x <= 0)
        {
            // With no thickness and no shaft length, the outline is a triangle pointing right.
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getY()));
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
            ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));
        } else
        {

            // Types 1 and 2 give the same right-pointing outline, and types 3 and 4 the mirrored
            // left-pointing one; other types add no points. Example, type 1 on 200x100 at the
            // origin with the defaults: (0,23.4), (149.4,23.4), (149.4,0), (200,50), (149.4,100),
            // (149.4,76.6), (0,76.6).
            switch (presetType)
            {
                case 1:
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    break;
                case 2:
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(x + originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    break;

                case 3:
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + y + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));
                    break;
                case 4:
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getX(), originalRectangle.getHeight() / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() + originalRectangle.getX(), (originalRectangle.getHeight() - y) / 2 + y + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getHeight() - ((originalRectangle.getHeight() - y) / 2) + originalRectangle.getY()));
                    ListUtils.add(rectPtrs, new PointF(originalRectangle.getWidth() - x + originalRectangle.getX(), originalRectangle.getHeight() + originalRectangle.getY()));
                    break;
            }

        }

		/* Поворачиваем на нужный нам угол */
        return getRotatedPointsBounds(toPointArray(rectPtrs), new PointF(originalRectangle.getX() + originalRectangle.getWidth() / 2, originalRectangle.getY() + originalRectangle.getHeight() / 2), direction);
    }

}
