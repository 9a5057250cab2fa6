/*
 * Offers a chainable API for writing HTML, forwarding tag, attribute, block and text calls to the
 * current HtmlBuilder and returning itself from most calls. Image and SVG helpers compose these
 * calls into fixed sequences: open a tag, set its attributes, add a positioning block, then close.
 * Raw bytes are embedded as base64 data URIs. Lengths are formatted as points or em through
 * formatSize, which depends on the fontSize and useEm fields. The SizeF2 field named color
 * supplies fallback SVG dimensions and decides whether an SVG style attribute is written at all.
 */
package com.belvovio.parser.internal.c.a.p.internal.html2;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.links.LinkTarget;
import com.belvovio.parser.internal.c.a.p.internal.mime.MimeTypeMapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.DefaultStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

/**
 * Represents HTML writer.
 */
public class HtmlWriter
{
    /**
     * Every call goes to whichever builder is set at the time. Calling setWriter in the middle of
     * an element splits that element's output across two builders.
     */
    private HtmlBuilder writer;
    /**
     * Read only by writeString.
     */
    private boolean indent = false;
    
    public boolean getIndent()
    {
        return this.indent;
    }
    public void setIndent(boolean value)
    {
        this.indent = value;
    }
    
    public HtmlWriter(HtmlBuilder writer)
    {
        this.writer = writer;
    }
    
    public void setWriter(HtmlBuilder writer)
    {
        this.writer = writer;
    }
    
    public EncodingHelper createStyle()
    {
        return new DefaultStyle(false);
    }
    
    /**
     * Tag ids are passed to the builder unchanged. Returning this lets callers chain attribute
     * calls onto the opened tag.
     */
    public HtmlWriter openTag(int tag)
    {
        this.writer.openTag(tag);
        return this;
    }
    
    public HtmlWriter addAttribute(int name, String value)
    {
        this.writer.addAttribute(name, value);
        return this;
    }
    
    public HtmlWriter closeTag()
    {
        this.writer.closeTag();
        return this;
    }
    
    public HtmlWriter endTag()
    {
        this.writer.endTag();
        return this;
    }
    
    public HtmlWriter setAttribute(int name, String value)
    {
        this.writer.setAttribute(name, value);
        return this;
    }
    
    public HtmlWriter endElement()
    {
        this.writer.endElement();
        return this;
    }
    
    public HtmlWriter putAttribute(int name, String value)
    {
        this.writer.putAttribute(name, value);
        return this;
    }
    
    public HtmlWriter closeBlock()
    {
        this.writer.closeBlock();
        return this;
    }
    
    /**
     * The caller passes a one-element array as an out parameter, and closeBlock's result is stored
     * in slot 0. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public HtmlWriter readTag(String[] tag)
    {
        tag[0] = this.writer.closeBlock();
        return this;
    }
    
    public String buildText(boolean[] appendNewLine)
    {
        return this.writer.buildText(appendNewLine);
    }
    
    public String buildText(String splitFilesDirectory, boolean[] appendNewLine)
    {
        return this.writer.buildText(splitFilesDirectory, appendNewLine);
    }
    
    public void writeText(String output)
    {
        this.writer.writeLine(output);
    }
    
    public HtmlWriter addLink(String text, LinkTarget target)
    {
        this.writer.addLink(text, target);
        return this;
    }
    
    /**
     * Forwards with escapeSpecialChars set to true and replaceDoubleSpaces set to false.
     */
    public HtmlWriter writeLine(String text)
    {
        return this.writeString(text, false, true);
    }
    
    /**
     * Appends the entity straight to the text builder, bypassing writeString, so the escaping flag
     * never applies to it.
     */
    public HtmlWriter writeNbsp()
    {
        this.writer.getTextBuilder().appendText("&nbsp;");
        return this;
    }
    
    public HtmlWriter writeString(String str, boolean replaceDoubleSpaces, boolean escapeSpecialChars)
    {
        if (this.getIndent())
            this.writer.writeString(StringHelper.format("{0}", new Object[]{str}), replaceDoubleSpaces, escapeSpecialChars);
        else
            this.writer.writeString(str, replaceDoubleSpaces, escapeSpecialChars);
        
        return this;
    }
    
    /**
     * When progressive is set, the builder flushes its line before the attribute is added.
     */
    public HtmlWriter writeHeader(String mimeType, boolean progressive)
    {
        if (progressive)
            this.writer.flushLine();
        
        this.addAttribute(5, mimeType);
        return this;
    }
    
    public HtmlWriter openHead()
    {
        this.openTag(4);
        return this;
    }
    
    /**
     * The name goes to writeFormatted as a format string with an empty argument array. The element
     * is finished with endTag rather than closeTag.
     */
    public HtmlWriter writeTitle(String name)
    {
        this.openTag(14);
        this.writer.writeFormatted(name, new Object[0]);
        this.endTag();
        return this;
    }
    
    public HtmlWriter openBody()
    {
        this.openTag(1);
        return this;
    }
    
    public HtmlWriter openParagraph()
    {
        this.openTag(6);
        return this;
    }
    
    public HtmlWriter openList()
    {
        this.openTag(20);
        return this;
    }
    
    public HtmlWriter openOrderedList()
    {
        this.openTag(22);
        return this;
    }
    
    public HtmlWriter openListItem()
    {
        this.openTag(21);
        return this;
    }
    
    public HtmlWriter openBold()
    {
        this.openTag(7);
        return this;
    }
    
    public HtmlWriter openLineBreak()
    {
        this.openTag(8);
        return this;
    }
    
    public HtmlWriter openItalic()
    {
        this.openTag(2);
        return this;
    }
    
    public HtmlWriter openSpan()
    {
        this.openTag(11);
        return this;
    }
    
    public HtmlWriter openAnchor(String url)
    {
        this.openTag(0).setAttribute(15, url);
        return this;
    }
    
    public HtmlWriter openTable()
    {
        this.openTag(15);
        return this;
    }
    
    public HtmlWriter openTableRow()
    {
        this.openTag(19);
        return this;
    }
    
    public HtmlWriter openTableCell()
    {
        this.openTag(18);
        return this;
    }
    
    public HtmlWriter writeImage(String src, SizeF2 size, String alt, PointF2 location, Integer zIndex)
    {
        this.writeImageElement(src, size.copy(), alt, location.copy(), zIndex);
        return this;
    }
    
    /**
     * Offsets go through formatSize, so their units follow useEm. The sequence ends with
     * closeBlock, and unlike writeImageElement no closeTag follows.
     */
    public HtmlWriter writeRelativeImage(String src, SizeF2 size, float offsetX, float offsetY)
    {
        this.openTag(10).setAttribute(29, src);
        this.setSizeAttributes(size.copy());
        this.endElement().putAttribute(43, "relative").putAttribute(23, "block").putAttribute(30, this.formatSize(offsetX))
                .putAttribute(32, this.formatSize(offsetY)).closeBlock();
        return this;
    }
    
    /**
     * Builds "data:<mime>;charset=utf-8;base64,<payload>", where MimeTypeMapper chooses the mime
     * from imageFormat. A copy of clip is passed on, and the other overload inflates whatever
     * rectangle it receives.
     */
    public HtmlWriter writeClippedImage(byte[] data, RectangleF2 clip, int imageFormat, String alt, Integer zIndex)
    {
        this.writeClippedImage(StringHelper.format("data:{0};charset=utf-8;base64,{1}",
                new Object[]{MimeTypeMapper.getMimeType(imageFormat), Convert2.toBase64String(data, 0)}), clip.copy(), alt,
                zIndex);
        return this;
    }
    
    public HtmlWriter writeClippedImage(String src, RectangleF2 clip, String alt, Integer zIndex)
    {
        // A null alt becomes the empty string, so the alt attribute is always written.
        String altText = alt;
        if (altText == null)
            altText = StringHelper.EMPTY;
        
        this.openTag(10).setAttribute(29, src).setAttribute(1, altText);
        // The rectangle is inflated before its edges are read, so the formatted edges are those of
        // the inflated rectangle.
        clip.inflate(0.5f, 0.5f);
        // Clip the image to the rectangle.
        this.endElement().putAttribute(43, "absolute").putAttribute(42, "none")
                .putAttribute(10,
                StringHelper.format("rect({0},{1},{2},{3})",
                new Object[]{this.formatSize(clip.getTop()), this.formatSize(clip.getRight()), this.formatSize(clip.getBottom()),
                this.formatSize(clip.getLeft())})).putAttribute(18, "100%");
        // A null zIndex leaves out the attribute entirely.
        if (zIndex != null)
            this.putAttribute(50, IntParser.format(zIndex.intValue(), Culture.getInvariant()));
        
        this.closeBlock();
        this.closeTag();
        return this;
    }
    
    public HtmlWriter writeImage(byte[] data, int imageFormat, SizeF2 size, String alt, PointF2 location, Integer zIndex)
    {
        this.writeImageElement(StringHelper.format("data:{0};charset=utf-8;base64,{1}",
                new Object[]{MimeTypeMapper.getMimeType(imageFormat), Convert2.toBase64String(data, 0)}), size.copy(), alt,
                location.copy(), zIndex);
        return this;
    }
    
    /**
     * Writes the src, then the size, then the alt text, then the position block, and finally
     * closes the tag.
     */
    private void writeImageElement(String src, SizeF2 size, String alt, PointF2 location, Integer zIndex)
    {
        this.openTag(10).setAttribute(29, src);
        this.setSizeAttributes(size.copy());
        String altText = alt;
        if (altText == null)
            altText = StringHelper.EMPTY;
        
        this.setAttribute(1, altText);
        this.writePosition(location.copy(), zIndex);
        this.closeTag();
    }
    
    /**
     * Public so callers can size a tag they opened themselves. Width and height both pass through
     * formatSize.
     */
    public void setSizeAttributes(SizeF2 size)
    {
        this.setAttribute(37, this.formatSize(size.getWidth()));
        this.setAttribute(14, this.formatSize(size.getHeight()));
    }
    
    private void writePosition(PointF2 location, Integer zIndex)
    {
        // Opens a block, then writes the x and y coordinates and an optional z-index before
        // closing it with closeBlock.
        this.endElement().putAttribute(43, "absolute").putAttribute(26, this.formatSize(location.getX()))
                .putAttribute(47, this.formatSize(location.getY()));
        if (zIndex != null)
            this.putAttribute(50, IntParser.format(zIndex.intValue(), Culture.getInvariant()));
        
        this.closeBlock();
    }
    
    /**
     * The mime type is fixed to SVG here, whatever the data holds.
     */
    public HtmlWriter writeSvg(byte[] data, RectangleF2 bounds, int mode)
    {
        this.writeSvgElement(StringHelper.concat(new String[]{"data:image/svg+xml;charset=utf-8;base64,",
                Convert2.toBase64String(data, 0)}), bounds.copy(), mode);
        return this;
    }
    
    public HtmlWriter writeSvg(String src, RectangleF2 bounds, int mode)
    {
        this.writeSvgElement(src, bounds.copy(), mode);
        return this;
    }
    
    /**
     * Writes the SVG as an object with an embed fallback (mode 0),
     * an object only (mode 1) or an embed only (mode 2).
     */
    public void writeSvgElement(String src, RectangleF2 bounds, int mode)
    {
        // Any mode other than 0, 1 or 2 writes nothing.
        switch (mode)
        {
            case 0:
            {
                // The embed is opened before the object is closed, so the embed is nested inside
                // the object, and both are closed by the two closeTag calls.
                this.openTag(26).setAttribute(41, src).setAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                this.openTag(25).setAttribute(29, src).setAttribute(34, "image/svg+xml");
                this.closeTag().closeTag();
                break;
            }
            case 1:
            {
                this.openTag(26).setAttribute(41, src).setAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                this.writeLine(" ");
                this.closeTag();
                break;
            }
            case 2:
            {
                this.openTag(25).setAttribute(29, src).setAttribute(34, "image/svg+xml");
                this.writeSvgStyle(bounds.copy());
                this.closeTag();
                break;
            }
            default:
                break;
        }
    }
    
    private void writeSvgStyle(RectangleF2 bounds)
    {
        // The position block is always written, but the style attribute is added only when the
        // color size is non-empty.
        this.writePosition(bounds.getLocation().copy(), null);
        if (!this.color.isEmpty())
        {
            TextBuilder2 style = new TextBuilder2();
            style.append("position:absolute; ");
            // Empty bounds fall back to the color size. Each dimension is divided by the font size
            // and written with up to four decimals, so a width of 24 at fontSize 12 gives
            // "width:2em; ".
            if (bounds.isEmpty())
            {
                style.appendFormat("width:{0}em; ", new Object[]{FloatParser.format(this.color.getWidth() / this.getFontSize(),
                        "0.####", HtmlFormatter.getCulture())})
                        .appendFormat("height:{0}em;", new Object[]{FloatParser.format(this.color.getHeight() / this.getFontSize(),
                        "0.####", HtmlFormatter.getCulture())});
            }
            else
            {
                style.appendFormat("width:{0}em; ", new Object[]{FloatParser.format(bounds.getWidth() / this.getFontSize(),
                        "0.####", HtmlFormatter.getCulture())})
                        .appendFormat("height:{0}em;", new Object[]{FloatParser.format(bounds.getHeight() / this.getFontSize(),
                        "0.####", HtmlFormatter.getCulture())});
            }
            
            this.setAttribute(30, style.toString());
        }
    }
    
    public HtmlWriter openDiv()
    {
        this.openTag(23);
        return this;
    }
    
    public HtmlWriter openSub()
    {
        this.openTag(16);
        return this;
    }
    
    public HtmlWriter openSup()
    {
        this.openTag(17);
        return this;
    }
    
    /**
     * Divisor in formatEm, formatSize, toEm and writeSvgStyle, and multiplier in toPixels. A value
     * of zero produces an infinite or NaN float, not an exception.
     */
    private float fontSize = 12.0f;
    
    public float getFontSize()
    {
        return fontSize;
    }
    public void setFontSize(float value)
    {
        this.fontSize = value;
    }
    
    /**
     * True only when the style flag is exactly 1. setBold stores 1 or 0.
     */
    public boolean isBold()
    {
        return this.writer.getTextBuilder().getStyleFlag() == 1;
    }
    
    public void setBold(boolean value)
    {
        this.writer.getTextBuilder().setStyleFlag(value ? 1 : 0);
    }
    
    public HtmlWriter setBorder(String thickness, String color, String margin, String padding)
    {
        this.writer.getTextBuilder().setBorder(thickness, color, margin, padding);
        return this;
    }
    
    /**
     * Selects units only in formatSize. formatEm always writes em.
     */
    private boolean useEm = false;
    
    public boolean getUseEm()
    {
        return this.useEm;
    }
    public void setUseEm(boolean value)
    {
        this.useEm = value;
    }
    
    /**
     * Uses up to two decimals. For example, 18 at fontSize 12 gives "1.5em".
     */
    public String formatEm(float value)
    {
        return StringHelper.concat(new String[]{FloatParser.format(value / this.fontSize, "0.##", HtmlFormatter.getCulture()), "em"});
    }
    
    /**
     * Uses up to six decimals. For example, 7.25 gives "7.25pt" with useEm off, and 6 at fontSize
     * 12 gives "0.5em" with useEm on.
     */
    public String formatSize(float value)
    {
        return this.getUseEm() ? StringHelper.concat(new String[]{FloatParser.format(value / this.fontSize, "0.######", HtmlFormatter.getCulture()),
                "em"}) : StringHelper.concat(new String[]{FloatParser.format(value, "0.######", HtmlFormatter.getCulture()), "pt"});
    }
    
    /** 
     * Converts points value to EMs.
     */
    public float toEm(float value)
    {
        // For example, 24 at fontSize 12 gives 2.
        return value / this.fontSize;
    }
    
    /** 
     * Converts EMs value to points.
     */
    public float toPixels(float value)
    {
        // For example, 2 at fontSize 12 gives 24.
        return value * this.fontSize;
    }
    
    /**
     * A size, despite its name. It starts as a copy of SizeF2.EMPTY, so writeSvgStyle writes no
     * style until it changes. getColor returns this field itself.
     */
    private SizeF2 color = SizeF2.EMPTY.copy();
    
    public SizeF2 getColor()
    {
        return color;
    }
    
    public void copyColorTo(SizeF2 destination)
    {
        // Passes the field to the destination's setColor.
        destination.setColor(color);
    }
}
