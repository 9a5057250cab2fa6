/*
 * Walks rendered Page2 trees and drives a Pcl6PdfComposer. Each page is first rebuilt through
 * BrowsingContext.build and then visited by a fresh PageVisitor, which turns images, glyph runs
 * and page boundaries into beginPage, addImage, addFont, writeText and endPage calls. Consecutive
 * glyph runs on the same line in the same font are merged into one buffered text before it is
 * written, and a run drawn mostly over identical previous text replaces it. The writer's lists
 * remember images and font files across all pages, so repeats reuse their earlier pic or font
 * number.
 */
package com.belvovio.parser.internal.pagecache;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageContentWriter {

    /**
     * Font metrics by family name, keeping the first one seen per family; shared by every page
     * visitor.
     */
    private Map<String, FontMetrics2> fonts;
    private Pcl6PdfComposer output;
    /**
     * Read by PageVisitor to find repeated images and fonts; an entry's position plus one gives
     * its file number.
     */
    List<ImageEntry> images;
    List<FontEntry> fontFiles;

    public PageContentWriter(Pcl6PdfComposer output) {
        fonts = new HashMap<String, FontMetrics2>();
        this.images = new LinkedList<ImageEntry>();
        this.fontFiles = new LinkedList<FontEntry>();

        this.output = output;
    }


    public void processPages(List<Page2> pages) {
        // Since skipEmpty is set just above, every page takes the copy branch below.
        buildCrossIcon options = new buildCrossIcon();
        options.setSkipEmpty(true);
        options.setTrimmed(true);

        // Page numbers passed to BrowsingContext.build start at 1 because of the pre-increment.
        int index = 0;


        for (Page2 page : pages) {


            // A new visitor per page, so font, bounds and text buffer state never carry across
            // pages.
            PageVisitor visitor = new PageVisitor(this);


            if (options.isSkipEmpty()) {
                Page2 copy = new Page2(page.getWidth(), page.getHeight());

                copy.setRoot((ApsNode) BrowsingContext.build(page, ++index, options, 2, true).getNode());

                copy.accept(visitor);
            } else {
                page.accept(visitor);
            }
        }
    }


    /**
     * Buffers text between glyph callbacks. textPending marks unwritten text in textBuffer
     * covering lineBounds, lastBounds holds the last run's box for the line and overlap tests, and
     * pendingGlyphs holds the link of the buffered run.
     */
    private static class PageVisitor extends ElementVisitor {

        private FontMetrics2 currentFont = null;
        private Color2 fontStyle = Color2.DEFAULT;
        private RectangleF2 lastBounds = RectangleF2.EMPTY.getRectangle();
        private TextBuilder2 textBuffer = new TextBuilder2();
        private RectangleF2 lineBounds = RectangleF2.EMPTY.getRectangle();
        private boolean fontEmitted = false;
        private boolean textPending = false;
        private Anchor pendingGlyphs = null;
        private PageContentWriter owner;

        public PageVisitor(PageContentWriter owner) {
            this.owner = owner;
        }

        /**
         * Buffered text is written before the image so the output keeps the visit order.
         */
        @Override
        public void visitImage(ImageSource image) {
            if (textPending)
                flushText();

            boolean match = false;

            ImageEntry stream = new ImageEntry(image.getSource().getName(), new MemoryStream2(image.getData()));

            int index = 0;

            // After the loop, index is the matching position or, with no match, the list size, and
            // the ++ below turns it into a 1-based number. Example: with two images stored and no
            // match, index is 2, the new image is added and it is named pic3.
            for (index = 0; index < owner.images.size(); ++index) {
                if (owner.images.get(index).matches(stream)) {
                    match = true;
                    break;
                }
            }

            String extension = "png";

            // Format code 4 gets a .jpg name; any other code gets .png.
            if (image.getFormat() == 4)
                extension = "jpg";


            if (!match)
                owner.images.add(stream);

            String imageName = StringHelper.format("pic{0}.{1}", new Object[]{++index, extension});

            owner.output.addImage(image, imageName);
        }

        @Override
        public void visitPageStart(Page2 page) {

            owner.output.beginPage(page.getWidth(), page.getHeight());
        }

        /**
         * Writes leftover text and closes an open font before ending the page.
         */
        @Override
        public void visitPageEnd(Page2 page) {
            if (textPending)
                flushText();


            if (fontEmitted)
                owner.output.endFont();

            owner.output.endPage();
        }


        /**
         * Runs made only of spaces, CR and LF return before touching any visitor state.
         */
        @Override
        public void visitGlyphs(Glyphs glyphs) {

            boolean fontChanged = false;
            if (!owner.fonts.containsKey(glyphs.getFont().getFamilyName()))
                owner.fonts.put(glyphs.getFont().getFamilyName(), glyphs.getFont());

            int visibleSymbols = 0;
            TextBuilder2 text = new TextBuilder2();

            for (int i = 0; i < glyphs.getText().length(); ++i) {
                char symbol = glyphs.getText().charAt(i);

                if (symbol != ' ' && symbol != '\r' && symbol != '\n')
                    visibleSymbols++;
                text.append(symbol);
            }

            if (visibleSymbols == 0)
                return;

            // The width of a space sets the line tolerances below; a font whose space has zero
            // width uses half the width of 'A'.
            float spaceWidth = glyphs.getFont().measureChar(' ');

            if (spaceWidth == 0)
                spaceWidth = glyphs.getFont().measureChar('A') * 0.5f;

            // The font counts as changed when family, size or style differ from the last run's
            // font.
            if ((this.currentFont == null) ||
                    (!StringHelper.equals(this.currentFont.getFamilyName(), glyphs.getFont().getFamilyName())) ||
                    this.currentFont.getSize() != glyphs.getFont().getSize() ||
                    this.currentFont.getStyle() != glyphs.getFont().getStyle()) {

                fontChanged = true;
                this.currentFont = glyphs.getFont();
            }

            boolean identical = false;
            RectangleF2 currBounds = new RectangleF2(glyphs.getOrigin().getPosition(), glyphs.getSize().getDimensions());

            RectangleF2 intersection = RectangleF2.intersect(currBounds.getRectangle(), lastBounds.getRectangle()).getRectangle();


            // Text drawn largely over the previous run is checked for being the same text, ignoring spaces.
            if (!intersection.isEmpty() && intersection.getHeight() * intersection.getWidth() > 0.5f * currBounds.getHeight() * currBounds.getWidth()) {

                String currentText = text.toString();
                String previousText = textBuffer.toString();


                // Skips spaces in each text independently. Example: "a b" against "ab" matches,
                // because i1 reaches 3 and i2 reaches 2, the full length of each.
                int i1 = 0;
                int i2 = 0;
                for (; i1 < currentText.length() && i2 < textBuffer.length(); ) {

                    if (currentText.charAt(i1) == ' ') {
                        i1++;
                        continue;
                    }
                    if (previousText.charAt(i2) == ' ') {
                        i2++;
                        continue;
                    }
                    if (currentText.charAt(i1) != previousText.charAt(i2))
                        break;
                    ++i1;
                    ++i2;
                }
                identical = i1 == currentText.length() && i2 == previousText.length();
            }


            // Vertical gap between this run's top and the last run's bottom.
            double delta = currBounds.getTop() - this.lastBounds.getBottom();

            boolean inline = false;

            // Same line means an overlap ratio above 0.5, a gap greater than -spaceWidth and below
            // 0.75 × spaceWidth, and no font change. With spaceWidth 4 the gap must lie strictly
            // between -4 and 3.
            if ((ApproxMath.overlapRatio(this.lastBounds.getRectangle(), currBounds.getRectangle()) > 0.5f) &&
                    delta > -spaceWidth && delta < 0.75 * spaceWidth &&
                    !fontChanged)
                inline = true;

            // A run with a link, or a run following a linked run, is never merged or treated as a
            // duplicate.
            inline &= glyphs.getBrush() == null && this.pendingGlyphs == null;

            identical &= glyphs.getBrush() == null && this.pendingGlyphs == null;


            // A merged run grows currBounds to cover the previous box too, so lineBounds spans the
            // whole line.
            if (inline)
                RectangleF2.union(this.lastBounds.getRectangle(), currBounds.getRectangle()).copyTo(currBounds);

            if (!inline) {
                // A duplicate drops the buffered text without writing it; the buffer is then
                // cleared below and this run's text takes its place.
                if (identical)
                    textPending = false;
                else {
                    if (textPending)
                        flushText();
                }
            }

            // Set after any flush above, so earlier buffered text is written with its own
            // fontStyle.
            fontStyle = glyphs.getGlyphFont();
            if (fontChanged) {
                if (fontEmitted)
                    owner.output.endFont();

                // Font files are matched by source path and family name and numbered as images
                // are, so the first new font is font1.ttf. addFont is called on every font change,
                // whether or not the file matched.
                FontEntry stream = new FontEntry(currentFont.getFont().getSource().getPath(), currentFont.getFamilyName());

                String name = "";

                boolean match = false;
                int index = 0;

                for (index = 0; index < owner.fontFiles.size(); ++index) {
                    if (owner.fontFiles.get(index).matches(stream)) {
                        match = true;
                        break;
                    }
                }

                String fontName = StringHelper.format("font{0}.ttf", new Object[]{++index});

                if (!match) {
                    owner.fontFiles.add(stream);
                }

                owner.output.addFont(this.currentFont.getFont(), this.currentFont.getSize(), this.currentFont.getStyle(), fontName);

                fontEmitted = true;
            }

            // A fresh buffer starts when nothing is pending; otherwise this run's text is appended
            // to the same line.
            if (!textPending) {
                textBuffer.remove(0, textBuffer.length());
                RectangleF2.EMPTY.copyTo(lineBounds);
            }

            textBuffer.append((Object) text);

            textPending = true;


            currBounds.copyTo(lastBounds);
            currBounds.copyTo(lineBounds);


            // Only the latest run's link is kept for the next flush.
            this.pendingGlyphs = glyphs.getBrush();
        }


        /**
         * With an empty buffer nothing is written and textPending is left as it is. A linked run
         * is written twice: once plain, and once inside beginLink and endLink with the link text.
         */
        private void flushText() {
            if (textBuffer.length() == 0)
                return;

            owner.output.writeText(this.lineBounds.getRectangle(), this.fontStyle, textBuffer.toString());

            textPending = false;

            if (this.pendingGlyphs != null) {
                owner.output.beginLink(this.pendingGlyphs.getText());
                owner.output.writeText(this.lineBounds.getRectangle(), this.fontStyle, textBuffer.toString());
                owner.output.endLink();
                this.pendingGlyphs = null;
            }
        }
    }

}
