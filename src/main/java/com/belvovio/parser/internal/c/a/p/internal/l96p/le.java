/*
 * Collects layout events from its base class and builds an in-memory tree of page nodes: pages,
 * positioned text lines and runs, paragraphs, blocks, frames, shapes and raster images. It then
 * writes that tree to the output stream through a visitor. startDocument creates the tree, and
 * each page-start call replaces the current page, which the page-end call lk appends. The fields
 * share the currently open paragraph, block, frame, shape and line, and stacks restore the
 * enclosing paragraph, block or frame when an inner one closes. Every coordinate is multiplied by
 * scale, which shrinks oversized pages. buildModel runs last: it drops the per-page state and
 * serialises the tree.
 */
package com.belvovio.parser.internal.c.a.p.internal.l96p;

import com.belvovio.parser.internal.foundation.rendering.l1k;
import com.belvovio.parser.internal.foundation.rendering.l1y;
import com.belvovio.parser.internal.foundation.rendering.l2l;
import com.belvovio.parser.internal.c.a.p.internal.imaging.l1h;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l13h;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l14p;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l14u;
import com.belvovio.parser.internal.c.a.p.internal.graphics.l2t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Event sink whose callbacks must arrive in nested start/end pairs, with text arriving while the
 * right paragraph, frame, shape or line is open.
 */
public class le extends com.belvovio.parser.internal.c.a.p.internal.l17v.lf {
   /**
    * Page node for the current page; each page-start call replaces it, and lk appends it to the
    * tree.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lh page;
   /**
    * Paragraph being filled; when a paragraph opens inside a frame, the outer one is saved on
    * paragraphStack and restored when the inner one closes.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.ly currentParagraph;
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lc currentBlock;
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lI currentFrame;
   /**
    * While non-null, styled lines go into this shape and text lines are not also added to the
    * page.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.l0l currentShape;
   /**
    * Template line from the latest line-start event; the text methods copy it into new lines and
    * compare a line's lf field with it to decide whether to extend an existing line.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lk currentTextLine;
   /**
    * Most recently produced line; a following paragraph start writes its spacing onto it when no
    * closed block is pending.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lk lastLine;
   /**
    * Block that most recently closed; paragraph spacing goes here first, and a new line started
    * outside any block clears it.
    */
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lc lastBlock;
   private com.belvovio.parser.internal.c.a.p.internal.l2t.lf documentTree;
   private com.belvovio.parser.internal.c.a.p.internal.l2v.lj options;
   /**
    * Counts rasterised regions and is stamped on each image added afterwards; startDocument resets
    * it to zero.
    */
   private int pageCounter = 0;
   /**
    * Set when a top-level paragraph closes and cleared after any text; while set,
    * addTextToParagraph skips the first-line offset adjustment.
    */
   private boolean pendingLineBreak;
   /**
    * Deducted from paragraph spacing when half the spacing exceeds it, so spacing 10 becomes 8
    * while spacing 4 stays 4.
    */
   private float minSpacing = 2.0F;
   private Stream outputStream;
   private Stack<com.belvovio.parser.internal.c.a.p.internal.l2t.ly> paragraphStack = new Stack<>();
   private Stack<com.belvovio.parser.internal.c.a.p.internal.l2t.lI> frameStack = new Stack<>();
   private Stack<com.belvovio.parser.internal.c.a.p.internal.l2t.lc> blockStack = new Stack<>();
   /**
    * Stays 1 until clampToPageWidth lowers it for a page over 1584 in either direction; it
    * multiplies every coordinate and size stored in the tree.
    */
   private float scale = 1.0F;
   /**
    * When set, text runs are created with the context-aware run type instead of the plain one.
    */
   private com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1if renderingContext = null;
   /**
    * Marks that the current font's size has already been multiplied by 1.5 for a key-27 style, so
    * consecutive segments with the same font are not enlarged again.
    */
   private boolean roundedFontSize = false;
   private com.belvovio.parser.internal.c.a.p.internal.l22if.lb previousFont = null;
   /**
    * Starts true so the first text behaves as if it followed a break; styled line starts also set
    * it to true.
    */
   private boolean lastTextHadBreak = true;
   private boolean previousTextHadBreak = false;

   public com.belvovio.parser.internal.c.a.p.internal.l2v.lj getContext() {
      return this.options;
   }

   protected Stream getOutputStream() {
      return this.outputStream;
   }

   /**
    * Must run before any page is added or buildModel is called, because both use documentTree.
    */
   public void startDocument() {
      this.documentTree = new com.belvovio.parser.internal.c.a.p.internal.l2t.lf();
      this.pageCounter = 0;
   }

   /**
    * Releases the per-page node references and stacks once all events are in; the stacks are set
    * to null, so no block or frame event may follow.
    */
   private void clearState() {
      this.page = null;
      this.currentParagraph = null;
      this.currentBlock = null;
      this.currentFrame = null;
      this.currentShape = null;
      this.currentTextLine = null;
      this.lastLine = null;
      this.lastBlock = null;
      this.paragraphStack.clear();
      this.paragraphStack = null;
      this.frameStack.clear();
      this.frameStack = null;
      this.blockStack.clear();
      this.blockStack = null;
   }

   /**
    * Sets up the document writer and wraps the options in a session that writes the body into it.
    */
   protected com.belvovio.parser.internal.c.a.p.internal.l2t.lu createBodyWriter(l0f docWriter) {
      docWriter.lI(lv.lf().lI());
      com.belvovio.parser.internal.c.a.p.internal.l2t.lu session = new com.belvovio.parser.internal.c.a.p.internal.l2t.lu(this.options);
      session.lj(docWriter);
      return session;
   }

   /**
    * Builds the model in a fixed order: clear state, attach the model to the tree, let the visitor
    * walk the tree into the session, then copy session output into the model and write the
    * document to the output stream.
    */
   public l0k buildModel() {
      this.clearState();
      l0f docWriter = new l0f();
      com.belvovio.parser.internal.c.a.p.internal.l2t.lu session = this.createBodyWriter(docWriter);
      l0k model = new l0k();
      this.documentTree.lI(model);
      com.belvovio.parser.internal.c.a.p.internal.l66h.l0p stopwatch = new com.belvovio.parser.internal.c.a.p.internal.l66h.l0p();
      stopwatch.le();
      com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI("Started making DOC model...", this);
      com.belvovio.parser.internal.c.a.p.internal.l2v.le visitor = new com.belvovio.parser.internal.c.a.p.internal.l2v.le(session, docWriter);
      this.documentTree.lI(visitor);
      stopwatch.lh();
      // Logs the elapsed time from the stopwatch started before the visitor walk.
      com.belvovio.parser.internal.c.a.p.internal.l23j.lv.lI(l10l.lI("...took {0} sec.", new Object[] {l4l.ld(stopwatch.lj().lv())}), this);
      session.lI(model);
      // The writer is finalised before the session writes its tail into it, and only then is it
      // flushed to the stream.
      docWriter.ly();
      session.lt(docWriter);
      docWriter.lf(this.outputStream);
      // Rewinds the stream so callers can read from the start, but only when something was
      // written.
      if (this.outputStream.getLength() > 0L) {
         this.outputStream.seek(0L, 0);
      }

      return model;
   }

   /**
    * Intentionally empty override.
    */
   @Override
   public void lb() {
   }

   @Override
   public void le() {
   }

   // Pages larger than 1584 points in either direction are scaled down proportionally.
   private void clampToPageWidth(float[] widths, float[] heights) {
      if (heights[0] <= 1584.0F && widths[0] <= 1584.0F) {
         return;
      }

      float ratio = 1.0F;
      // A square page takes the else branch and is scaled by its height.
      if (widths[0] > heights[0]) {
         ratio = heights[0] / widths[0];
         this.scale = 1584.0F / widths[0];
         widths[0] = 1584.0F;
         heights[0] = 1584.0F * ratio;
      } else {
         ratio = widths[0] / heights[0];
         this.scale = 1584.0F / heights[0];
         heights[0] = 1584.0F;
         widths[0] = 1584.0F * ratio;
      }
   }

   /**
    * Page start without style: clamps the size and creates a fresh page node with no margins set.
    */
   @Override
   public void lI(float width, float height) {
      float[] widths = new float[] {width};
      float[] heights = new float[] {height};
      this.clampToPageWidth(widths, heights);
      float pageWidth = widths[0];
      float pageHeight = heights[0];
      this.page = new com.belvovio.parser.internal.c.a.p.internal.l2t.lh();
      this.page.lI(pageWidth);
      this.page.lf(pageHeight);
   }

   @Override
   public void lI(float width, float height, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      float[] widths = new float[] {width};
      float[] heights = new float[] {height};
      this.clampToPageWidth(widths, heights);
      float pageWidth = widths[0];
      float pageHeight = heights[0];
      this.page = new com.belvovio.parser.internal.c.a.p.internal.l2t.lh();
      this.page.lI(pageWidth);
      this.page.lf(pageHeight);
      // Style keys 2, 3 and 4 are copied, scaled, onto the page only when this option value is
      // non-zero; page.ld is then set to zero.
      if (this.options.lI().lf() != 0) {
         this.page.lj(((Float)style.lf(2)).floatValue() * this.scale);
         this.page.lt(((Float)style.lf(3)).floatValue() * this.scale);
         if (this.page.ld() > 5.0F) {
            this.page.lt(5.0F);
         }

         this.page.lb(((Float)style.lf(4)).floatValue() * this.scale);
         this.page.ld(0.0F);
      }
   }

   /**
    * Page end: optionally clears covered shapes, appends the page, then reports progress through
    * the callback unless the option value is 1.
    */
   @Override
   public void lk() {
      if (this.getContext().lI().lI.ly() == 1) {
         this.clearCoveredShapes();
      }

      this.addPage(this.page);
      if (this.options.lj() != null && this.options.lf() != 1) {
         this.options.lj().lI(new l2l(1, 0, 0));
      }
   }

   void addPage(com.belvovio.parser.internal.c.a.p.internal.l2t.lh pageNode) {
      this.documentTree.lI().lf(pageNode);
   }

   /**
    * Line start from explicit bounds; all four edges are scaled and the line becomes both the
    * template and the last line.
    */
   @Override
   public void lI(float left, float top, float right, float bottom) {
      // Once the last block has closed and no block is open, later paragraph spacing goes to lines
      // instead of that block.
      if (this.lastBlock != null && this.currentBlock == null) {
         this.lastBlock = null;
      }

      com.belvovio.parser.internal.c.a.p.internal.l2t.lk line = new com.belvovio.parser.internal.c.a.p.internal.l2t.lk();
      line.lI(left * this.scale);
      line.lj(top * this.scale);
      line.lt(right * this.scale);
      line.lb(bottom * this.scale);
      this.currentTextLine = line;
      this.lastLine = this.currentTextLine;
   }

   /**
    * Line start from style keys; every present key is scaled, except keys 5 and 11 and the third
    * element of key-14 arrays.
    */
   @Override
   public void lI(com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      this.lastTextHadBreak = true;
      if (this.lastBlock != null && this.currentBlock == null) {
         this.lastBlock = null;
      }

      com.belvovio.parser.internal.c.a.p.internal.l2t.lk line = new com.belvovio.parser.internal.c.a.p.internal.l2t.lk();
      if (style.lI(14)) {
         line.ld(((Float)style.lf(14)).floatValue() * this.scale);
      }

      if (style.lI(13)) {
         line.lu(((Float)style.lf(13)).floatValue() * this.scale);
      }

      if (style.lI(26)) {
         line.lj = (Float)style.lf(26) * this.scale;
      }

      if (style.lI(3)) {
         // With page.lj() of 800, a value of 100 and scale 1, this stores 694.9.
         line.lj((this.page.lj() - ((Float)style.lf(3)).floatValue() - 5.1F) * this.scale);
      }

      if (style.lI(2)) {
         line.lI(((Float)style.lf(2)).floatValue() * this.scale);
      }

      if (style.lI(36)) {
         line.lf(((Float)style.lf(36)).floatValue() * this.scale);
      }

      if (style.lI(4)) {
         line.lt(((Float)style.lf(4)).floatValue() * this.scale);
      }

      if (style.lI(5)) {
         line.lb(((Float)style.lf(5)).floatValue());
      }

      if (style.lI(14)) {
         for (float[] values : (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<float[]>)style.lf(14)) {
            // Outside frames and shapes, the first array element is scaled and offset by
            // page.lb(); otherwise, the second element is scaled instead.
            line.lI(this.currentFrame == null && this.currentShape == null ? values[0] * this.scale - this.page.lb() : values[1] * this.scale, values[2]);
         }
      }

      if (style.lI(11)) {
         line.lf(((Integer)style.lf(11)).intValue());
      }

      this.currentTextLine = line;
      // Inside a shape, the line belongs to the shape, so addTextToFrame does not also add it to
      // the page.
      if (this.currentShape != null) {
         this.currentShape.lf().addItem(this.currentTextLine);
      }

      this.lastLine = this.currentTextLine;
   }

   @Override
   public void lv() {
      this.currentTextLine = null;
   }

   /**
    * Shape start: scales all four bounds and opens a new shape; text lines are routed into it
    * until l0u.
    */
   @Override
   public void lI(l13h bounds) {
      l13h scaledBounds = new l13h();
      scaledBounds.lj(bounds.lv() * this.scale);
      scaledBounds.lt(bounds.lc() * this.scale);
      scaledBounds.lf(bounds.lk() * this.scale);
      scaledBounds.lI(bounds.lj() * this.scale);
      this.currentShape = new com.belvovio.parser.internal.c.a.p.internal.l2t.l0l(scaledBounds.ly());
   }

   /**
    * Shape end: adds the shape to the page only if one is open.
    */
   @Override
   public void l0u() {
      if (this.currentShape != null) {
         this.page.lf().add(this.currentShape);
         this.currentShape = null;
      }
   }

   /**
    * Paragraph start: spacing under key 4 is added to the last closed block, or else replaces the
    * last line's spacing; with spacing 6 and scale 1, half is 3 > 2, so the block grows by 4.
    */
   @Override
   public void lf(com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      if (style.lI(4)) {
         float spacing = (Float)style.lf(4) * this.scale;
         if (this.lastBlock != null) {
            this.lastBlock.lI(this.lastBlock.lf() + spacing);
            if (spacing * 0.5 > this.minSpacing) {
               this.lastBlock.lI(this.lastBlock.lf() - this.minSpacing);
            }
         } else if (this.lastLine != null) {
            this.lastLine.lb(spacing);
            if (spacing * 0.5 > this.minSpacing) {
               this.lastLine.lb(this.lastLine.le() - this.minSpacing);
            }
         }
      }

      com.belvovio.parser.internal.c.a.p.internal.l2t.ly paragraph = new com.belvovio.parser.internal.c.a.p.internal.l2t.ly();
      // Inside a frame, the outer paragraph is saved and the new one is flagged so it closes back
      // into the frame.
      if (this.currentFrame != null) {
         this.paragraphStack.push(this.currentParagraph);
         paragraph.lI(true);
      }

      this.currentParagraph = paragraph;
   }

   /**
    * Paragraph end: inside a frame with saved paragraphs, it is added to the frame and the outer
    * one is restored; otherwise, it goes straight onto the page and a line break becomes pending.
    */
   @Override
   public void lc() {
      if (this.paragraphStack.size() > 0 && this.currentFrame != null) {
         this.currentFrame.lf().add(this.currentParagraph);
         this.currentParagraph = this.paragraphStack.pop();
      } else {
         this.page.lf().add(this.currentParagraph);
         this.currentParagraph = null;
         this.pendingLineBreak = true;
      }

   }

   /**
    * Block start: pushes the current block even when it is null, so the matching end restores
    * exactly the previous state.
    */
   @Override
   public void lI(float offset, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      com.belvovio.parser.internal.c.a.p.internal.l2t.lc block = new com.belvovio.parser.internal.c.a.p.internal.l2t.lc();
      if (this.blockStack != null) {
         this.blockStack.push(this.currentBlock);
      }

      block.lI(offset * this.scale);
      this.currentBlock = block;
   }

   /**
    * Block end: remembers the block for spacing, attaches it to the open paragraph if any, and
    * restores the enclosing block.
    */
   @Override
   public void ly() {
      this.lastBlock = this.currentBlock;
      if (this.currentParagraph != null) {
         this.currentParagraph.lI().addItem(this.currentBlock);
      }

      if (this.blockStack.size() > 0) {
         this.currentBlock = this.blockStack.pop();
      } else {
         this.currentBlock = null;
      }

   }

   @Override
   public void lf(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l1if context) {
      this.renderingContext = context;
   }

   @Override
   public void l0t() {
      this.renderingContext = null;
   }

   /**
    * Frame start: only a non-null frame is pushed, so an empty stack on close means no enclosing
    * frame.
    */
   @Override
   public void lI(float offset, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style, boolean flag) {
      com.belvovio.parser.internal.c.a.p.internal.l2t.lI frame = new com.belvovio.parser.internal.c.a.p.internal.l2t.lI();
      if (this.currentFrame != null) {
         this.frameStack.push(this.currentFrame);
      }

      frame.lI(offset * this.scale);
      frame.lI(flag);
      this.currentFrame = frame;
   }

   /**
    * Frame end: the frame is attached only to an open block; with no block it is dropped.
    */
   @Override
   public void l0if() {
      if (this.currentBlock != null) {
         this.currentBlock.lI().addItem(this.currentFrame);
      }

      if (this.frameStack.size() > 0) {
         this.currentFrame = this.frameStack.pop();
      } else {
         this.currentFrame = null;
      }

   }

   /**
    * Turns text into runs appended to the given line, one per segment from l0p.lj, applying
    * spacing, font, colour and superscript-style size rules to each.
    */
   private void addTextLines(String text, com.belvovio.parser.internal.c.a.p.internal.l22if.lb font, String fontName, float fontSize, boolean bold, boolean italic, com.belvovio.parser.internal.c.a.p.internal.l66y.ld color, com.belvovio.parser.internal.c.a.p.internal.l2t.lk line, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      if (this.currentFrame != null) {
         // Carriage returns are stripped from frame text because addTextRuns has already split the
         // lines.
         text = l10l.lI(text, "\r", "");
      }

      float textSpacing = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lh(0, 9);
      // Default spacing comes from l89k.lb.lh(0, 9); style key 29 overrides it.
      if (style.lI(29)) {
         textSpacing = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lt(style.lf(29), float.class).floatValue();
      }

      for (com.belvovio.parser.internal.c.a.p.internal.l17t.l0p.lf segment : com.belvovio.parser.internal.c.a.p.internal.l17t.l0p.lj(text)) {
         com.belvovio.parser.internal.c.a.p.internal.l2t.l0if textRun = this.renderingContext == null ? new com.belvovio.parser.internal.c.a.p.internal.l2t.l0if() : new com.belvovio.parser.internal.c.a.p.internal.l2t.lt(this.renderingContext);
         textRun.lj(segment.lI());
         textRun.lj(segment.lf());
         textRun.lI(textSpacing);
         if (!textRun.lh()) {
            // Flag runs containing control or non-ASCII characters.
            for(int index = 0; index < segment.lI().length(); ++index) {
               char ch = segment.lI().charAt(index);
               // Only characters from space through DEL pass; a tab or any char above 0x7F flags
               // the run.
               if (ch < ' ' || ch > '\u007f') {
                  textRun.lI(true);
                  break;
               }
            }
         }

         // A font object's own size overrides the size argument, which is why the rounding flag
         // below is needed.
         if (font != null) {
            fontSize = font.ly();
         }

         // A break or a font change ends the previous rounding, so the new run is enlarged again.
         if (this.previousTextHadBreak || this.previousFont != font) {
            this.roundedFontSize = false;
         }

         if (style.lI(27)) {
            switch((Integer)style.lf(27)) {
               case 0:
                  textRun.lf(2);
                  // Enlarges by 1.5 and rounds to the nearest half: size 7 gives 10.5, and 7.3
                  // gives 10.95, which rounds to 11.
                  fontSize = this.roundedFontSize ? fontSize : Math.round(fontSize * 1.5F * 2.0F) / 2.0F;
                  // Without a font object the flag stays false, so every segment is enlarged from
                  // the original argument.
                  this.roundedFontSize = font != null;
                  break;
               case 1:
                  textRun.lf(1);
                  fontSize = this.roundedFontSize ? fontSize : Math.round(fontSize * 1.5F * 2.0F) / 2.0F;
                  this.roundedFontSize = font != null;
                  break;
               case 2:
                  textRun.lf(0);
                  this.roundedFontSize = false;
                  break;
               default:
                  break;
            }
         }

         this.previousFont = font;
         // Without a font object, the run's own font description gets the name, scaled size and
         // flags; otherwise, the font object receives the unscaled size, and key 6 is set on the
         // run.
         if (font == null) {
            textRun.lv().lI(fontName);
            textRun.lv().lI(fontSize * this.scale);
            textRun.lv().lI(bold);
            textRun.lv().lf(italic);
         } else {
            textRun.lI(font);
            font.lI(fontSize);
            if (style.lI(6)) {
               textRun.lf(((Float)style.lf(6)).floatValue());
            }
         }

         textRun.lI(color.l12if());
         // At the start of page-level text after a break, outside shapes, and when the option
         // value is 0, ld.lI may split a leading prefix off the run text through the array.
         if (this.currentShape == null && this.options.lf() == 0 && l10l.lf(textRun.lk()) && this.previousTextHadBreak) {
            String runText = textRun.lk();
            String[] runTexts = new String[] {runText};
            com.belvovio.parser.internal.c.a.p.internal.l2t.ld prefix = com.belvovio.parser.internal.c.a.p.internal.l2t.ld.lI(runTexts);
            String remainingText = runTexts[0];
            // The prefix gets the run's font and colour and is added before the shortened run.
            if (prefix != null) {
               textRun.lj(remainingText);
               prefix.lI(font);
               prefix.lI(color.l12if());
               line.lc().add(prefix);
            }
         }

         line.lc().add(textRun);
      }

   }

   /**
    * Routes text: outside a shape, unless the '\r' lookup returns 0, it splits across frame or
    * page lines; otherwise, it goes into the current template line, which is added to the page
    * only outside shapes.
    */
   private void addTextToFrame(String text, com.belvovio.parser.internal.c.a.p.internal.l22if.lb font, String fontName, float fontSize, boolean bold, boolean italic, com.belvovio.parser.internal.c.a.p.internal.l66y.ld color, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      if (this.currentShape == null && l10l.lt(text, '\r') != 0) {
         if (this.currentFrame != null) {
            this.addTextRuns(text, font, fontName, fontSize, bold, italic, color.l12if(), style);
         } else {
            this.addTextToParagraph(text, font, fontName, fontSize, bold, italic, color.l12if(), style);
         }
      } else {
         this.addTextLines(text, font, fontName, fontSize, bold, italic, color.l12if(), this.currentTextLine, style);
         if (this.currentShape == null) {
            this.page.lf().add(this.currentTextLine);
         }
      }

      // Any text clears the pending paragraph break used by addTextToParagraph.
      this.pendingLineBreak = false;
   }

   /**
    * Splits frame text on '\r' into lines: the first part can extend the frame's last line, and
    * each other part gets a new copy of the template line added to the frame.
    */
   private void addTextRuns(String text, com.belvovio.parser.internal.c.a.p.internal.l22if.lb font, String fontName, float fontSize, boolean bold, boolean italic, com.belvovio.parser.internal.c.a.p.internal.l66y.ld color, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      String[] parts = l10l.lI(text, '\r');

      for(int index = 0; index < parts.length; ++index) {
         com.belvovio.parser.internal.c.a.p.internal.l2t.lk previousLine;
         // A new line is created unless this is the first part and the frame's last item is a line
         // copied from the current template.
         if (index != 0 || this.currentFrame.lf().size() <= 0 || (previousLine = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(this.currentFrame.lf().get(this.currentFrame.lf().size() - 1), com.belvovio.parser.internal.c.a.p.internal.l2t.lk.class)) == null || previousLine.lf != this.currentTextLine) {
            com.belvovio.parser.internal.c.a.p.internal.l2t.lk line = new com.belvovio.parser.internal.c.a.p.internal.l2t.lk(this.currentTextLine);
            // Only the last part keeps the trailing spacing; for three parts, lines one and two
            // get lb 0 and lines two and three get lt 0.
            if (index != parts.length - 1) {
               line.lb(0.0F);
            }

            if (index == 0) {
               if (font != null) {
                  fontSize = font.l0n();
               }

               line.lu(this.currentTextLine.lj);
            }

            if (index > 0 && parts.length > 1) {
               line.lt(0.0F);
            }

            if (this.currentFrame != null) {
               if (parts[index].length() == 0) {
                  this.addTextLines("", font, fontName, fontSize, bold, italic, color.l12if(), line, style);
               } else {
                  // A carriage return is appended to each non-empty part before it becomes runs.
                  this.addTextLines(l10l.lI(new Object[] {parts[index], Character.valueOf('\r')}), font, fontName, fontSize, bold, italic, color.l12if(), line, style);
               }

               this.currentFrame.lf().add(line);
            }

            this.lastLine = line;
         } else {
            this.addTextLines(parts[index], font, fontName, fontSize, bold, italic, color.l12if(), previousLine, style);
         }
      }

   }

   /**
    * Splits page text into lines added to the page; the first part may merge into the page's last
    * line or adjust its last run.
    */
   private void addTextToParagraph(String text, com.belvovio.parser.internal.c.a.p.internal.l22if.lb font, String fontName, float fontSize, boolean bold, boolean italic, com.belvovio.parser.internal.c.a.p.internal.l66y.ld color, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      boolean hasCarriageReturn = l10l.lt(text, '\r') != -1;
      String[] parts = l10l.lI(text, new char[0], (short)1);

      for(int index = 0; index < parts.length; ++index) {
         if (hasCarriageReturn) {
            // Carriage returns are removed from each part once their presence has been recorded.
            parts[index] = l10l.lf(parts[index], '\r');
         }

         if (index == 0 && this.page.lf().size() > 0) {
            com.belvovio.parser.internal.c.a.p.internal.l2t.lk previousLine = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(this.page.lf().get(this.page.lf().size() - 1), com.belvovio.parser.internal.c.a.p.internal.l2t.lk.class);
            // After a break, when ld.lf reports true for the part, the previous line's last run
            // text is rewritten through l10l.lb, and a new line is still created.
            if (this.previousTextHadBreak && com.belvovio.parser.internal.c.a.p.internal.l2t.ld.lf(parts[index]).lb()) {
               if (previousLine != null && previousLine.lf == this.currentTextLine && previousLine.lc().size() > 0) {
                  com.belvovio.parser.internal.c.a.p.internal.l2t.l0if lastRun = (com.belvovio.parser.internal.c.a.p.internal.l2t.l0if)previousLine.lc().get(previousLine.lc().size() - 1);
                  if (lastRun != null) {
                     lastRun.lj(l10l.lb(lastRun.lk(), new char[0]));
                  }
               }
            } else if (previousLine != null && previousLine.lf == this.currentTextLine) {
               // Otherwise, text continuing the same template line is appended to the existing
               // line instead of starting a new one.
               this.addTextLines(parts[index], font, fontName, fontSize, bold, italic, color.l12if(), previousLine, style);
               continue;
            }
         }

         com.belvovio.parser.internal.c.a.p.internal.l2t.lk line = new com.belvovio.parser.internal.c.a.p.internal.l2t.lk(this.currentTextLine);
         if (index != parts.length - 1) {
            line.lb(0.0F);
         }

         // For a template whose lj() is 1 and no pending break, lt is lu minus (lk minus the lj
         // field); for example, 20 - (30 - 12) gives 2.
         if (this.currentTextLine.lj() == 1) {
            if (font != null) {
               fontSize = font.l0n();
            }

            if (!this.pendingLineBreak) {
               line.lt(line.lu() - (this.currentTextLine.lk() - this.currentTextLine.lj));
            }
         }

         // When the template's lj() is greater than 1, every line gets lt 0.
         if (this.currentTextLine.lj() > 1) {
            line.lt(0.0F);
         }

         this.addTextLines(parts[index], font, fontName, fontSize, bold, italic, color.l12if(), line, style);
         this.page.lf().add(line);
         this.lastLine = line;
      }

   }

   /**
    * Text event: shifts the break flags, records a key-30 value on an open shape, and resolves
    * font and colour before routing the text.
    */
   @Override
   public void lI(String text, com.belvovio.parser.internal.c.a.p.internal.l17t.lI style) {
      // The previous flag must be saved before lastTextHadBreak is overwritten for this text.
      this.previousTextHadBreak = this.lastTextHadBreak;
      this.lastTextHadBreak = text.contains("\r");
      if (this.currentShape != null && style.lI(30)) {
         this.currentShape.lI().addItem(l6u.lI((String)style.lf(30)));
      }

      com.belvovio.parser.internal.c.a.p.internal.l22if.lb font = (com.belvovio.parser.internal.c.a.p.internal.l22if.lb)style.lf(23);
      // Starts from a default colour; key 21 copies its colour into it.
      com.belvovio.parser.internal.c.a.p.internal.l66y.ld color = com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l0f().l12if();
      if (style.lI(21)) {
         ((com.belvovio.parser.internal.c.a.p.internal.l66y.ld)style.lf(21)).lI(color);
      }

      // The name, size and bold/italic defaults matter only when key 23 holds no font object.
      this.addTextToFrame(text, font, "", 0.0F, false, false, color.l12if(), style);
   }

   /**
    * Adds a scaled image to the current page, tagged with the current pageCounter value.
    */
   public void addImage(l2t position, l14p size, byte[] data, boolean first, boolean second, boolean third) {
      com.belvovio.parser.internal.c.a.p.internal.l2t.lb image = new com.belvovio.parser.internal.c.a.p.internal.l2t.lb();
      image.lI(new l14p(size.lf() * this.scale, size.lj() * this.scale));
      image.lI(data);
      image.lI(first);
      image.lf(second);
      image.lj(third);
      image.lf = this.pageCounter;
      image.lI(new l2t(position.lf() * this.scale, position.lj() * this.scale));
      this.page.lf().add(image);
   }

   /**
    * Rasterises rendering nodes: lu groups them into regions using the unscaled page size, and
    * each non-empty region is drawn into a bitmap and added as an image.
    */
   @Override
   public void lI(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.lv nodes, Map<l1k, Integer> nodeMap) {
      com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t regions = (new lu()).lI(nodes, new l14p(this.page.lj() / this.scale, this.page.lt() / this.scale), this.page);
      com.belvovio.parser.internal.c.a.p.internal.l25if.lj renderer = new com.belvovio.parser.internal.c.a.p.internal.l25if.lj();
      // Resolution factors relative to 96; with option 192, a region 100 wide yields a bitmap
      // ceil(102 * 2) = 204 pixels wide.
      float scaleX = this.options.lt() / 96.0F;
      float scaleY = this.options.lb() / 96.0F;
      Iterator iterator = regions.iterator();

      while(iterator.hasNext()) {
         lu.lb region = (lu.lb)iterator.next();
         // Regions with zero or negative width or height are skipped and do not advance
         // pageCounter.
         if (!(region.lf().lk() <= 0.0F) && !(region.lf().lj() <= 0.0F)) {
            ++this.pageCounter;
            // The bitmap gets one unit of margin on each side, hence the extra 2.
            com.belvovio.parser.internal.c.a.p.internal.l66y.lf bitmap = new com.belvovio.parser.internal.c.a.p.internal.l66y.lf((int)Math.ceil((region.lf().lk() + 2.0F) * scaleX), (int)Math.ceil((region.lf().lj() + 2.0F) * scaleY), 2498570);

            try {
               bitmap.lI(96.0F * scaleX, 96.0F * scaleY);
               com.belvovio.parser.internal.c.a.p.internal.l66y.l0n graphics = com.belvovio.parser.internal.c.a.p.internal.l66y.l0n.lI(bitmap);

               try {
                  renderer.visitPageStart(new l1y(this.page.lj(), this.page.lt()));
                  // Fills the whole bitmap, including the margin, with a solid colour before
                  // drawing.
                  graphics.lf(new l14u(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l11y().l12if()), 0.0F, 0.0F, bitmap.l0u() + 2.0F, bitmap.lh() + 2.0F);
                  // Scales by 0.75 and shifts so the region's left-top corner, minus the one-unit
                  // margin, lands at the origin.
                  graphics.lf(new com.belvovio.parser.internal.c.a.p.internal.l66k.l2t(0.75F, 0.0F, 0.0F, 0.75F, (-region.lf().lv() + 1.0F) * 0.75F, (-region.lf().lc() + 1.0F) * 0.75F));
                  renderer.lI(region.lI(), graphics);
                  l1j imageStream = new l1j();

                  try {
                     bitmap.lI(imageStream, l1h.lk());
                     // The image is placed one unit up and left of the region and is two units
                     // larger, matching the bitmap margin.
                     this.addImage(new l2t(region.lf().lv() - 1.0F, region.lf().lc() - 1.0F), new l14p(region.lf().lk() + 2.0F, region.lf().lj() + 2.0F), imageStream.lt(), true, true, true);
                  } finally {
                     if (imageStream != null) {
                        imageStream.dispose();
                     }

                  }
               } finally {
                  if (graphics != null) {
                     graphics.dispose();
                  }

               }
            } finally {
               if (bitmap != null) {
                  bitmap.dispose();
               }

            }
         }
      }

   }

   /**
    * Takes the options used for page, text and raster decisions and the stream that buildModel
    * writes to.
    */
   public le(com.belvovio.parser.internal.c.a.p.internal.l2v.lj options, Stream outputStream) {
      this.outputStream = outputStream;
      this.options = options;
   }

   // Clears the lines of shapes that lie completely inside a page area whose value exceeds all of the shape's values.
   private void clearCoveredShapes() {
      // Indexes the page's shapes by their bounds so each page area can query the shapes
      // overlapping it.
      com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t entries = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
      for (com.belvovio.parser.internal.c.a.p.internal.l96h.lf element : this.page.lf()) {
         com.belvovio.parser.internal.c.a.p.internal.l2t.l0l shape = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(element, com.belvovio.parser.internal.c.a.p.internal.l2t.l0l.class);
         if (shape != null) {
            entries.add(new com.belvovio.parser.internal.c.a.p.internal.l17j.l0y.lI(shape.lj().ly(), shape));
         }
      }

      com.belvovio.parser.internal.c.a.p.internal.l17j.l0y index = new com.belvovio.parser.internal.c.a.p.internal.l17j.l0y();
      index.lI(new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t(entries));
      for (com.belvovio.parser.internal.c.a.p.internal.l2t.lh.lI area : this.page.lI()) {
         com.belvovio.parser.internal.c.a.p.internal.l66t.lI results = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
         index.lI(area.lf().ly(), results);
         // Query results are copied into a new list before the loop runs.
         for (com.belvovio.parser.internal.c.a.p.internal.l2t.l0l shape : new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>(com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lj(results.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(com.belvovio.parser.internal.c.a.p.internal.l2t.l0l.class)), com.belvovio.parser.internal.c.a.p.internal.l2t.l0l[].class)))) {
            // The shape counts as inside the area only when its intersection with the area equals
            // the shape's bounds.
            if (l13h.lI(area.lf().ly(), shape.lj().ly()).ly().equals(shape.lj().ly())) {
               // A shape with no values stays marked as covered and has its lines cleared.
               boolean covered = true;
               Iterator valueIterator = shape.lI().iterator();

               while(valueIterator.hasNext()) {
                  int value = (Integer)valueIterator.next();
                  if (area.lI() <= value) {
                     covered = false;
                     break;
                  }
               }

               if (covered) {
                  shape.lf().clear();
               }
            }
         }
      }
   }

   /**
    * Intentionally empty override.
    */
   @Override
   public void dispose() {
   }
}
