package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.imaging.internal.rotation.AffineMatrix;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layers.RasterBuffer;
import com.belvovio.parser.internal.imaging.internal.rotation.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layers.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.PlayerOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.packing.PixelPacker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.BufferRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasters.ArgbRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasters.RasterDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textdata.CharStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textdata.StyledSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textdata.TextData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextRunStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.brushes.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;

import java.util.Iterator;
import java.util.List;

public class TextRenderer {
   public static final Color2 TRANSPARENT = Color2.getTransparent();
   private final TextFrame textFrame;
   private final PsdImage psdImage;
   private final LineLayout textLayout;
   private final ObjectList<TextLine> lines = new ObjectList<>();
   private final SizeF2 contentSize = new SizeF2();
   private boolean fitToLine = true;
   private boolean forceWrap = false;
   private final boolean embedded;
   private final MetricsHelper metrics = new MetricsHelper();
   private RawDataSettings2 rawSettings;

   public TextRenderer(TextFrame textFrame) {
      this.textFrame = textFrame;
      textFrame.refreshLayerInfo().getSize().CloneTo(this.contentSize);
      this.psdImage = TypeUtils.as(textFrame.getContainer(), PsdImage.class);
      this.embedded = this.psdImage.getLayerAndMaskInfo().getLayerArray() != null && TypeUtils.as(this.psdImage.getLayerAndMaskInfo().getLayerArray(), PlayerOptions.class).isEmpty();
      int width = this.computeBounds().getWidth();
      this.textLayout = new LineLayout(width);
   }

   public TextRenderer(TextFrame textFrame, RawDataSettings2 layerRawDataSettings) {
      this(textFrame);
      this.rawSettings = layerRawDataSettings;
      textFrame.refreshLayerInfo().getSize().CloneTo(this.contentSize);
   }

   public final LineLayout getTextLayout() {
      return this.textLayout;
   }

   public final RasterImage4 render(boolean forceWrap) {
      this.forceWrap = forceWrap;
      this.applyTextItem();
      return this.renderFrame();
   }

   // Merges neighbouring runs of equal style and adds up their character counts.
   public static void groupRuns(TextData textData, ObjectList<CharStyle>[] runs, ObjectList<Integer>[] counts) {
      counts[0] = textData.getCounts();
      int size = counts[0].size();
      CharStyle current = textData.getRun(0);
      if (size == 1) {
         ObjectList<CharStyle> single = new ObjectList<>();
         single.addItem(current);
         runs[0] = single;
      } else {
         runs[0] = new ObjectList<>();
         int index = 1;
         int mergedCount = 0;
         int merging = 0;
         CharStyle next;

         do {
            next = textData.getRun(index);
            if (merging == 0) {
               runs[0].addItem(current);
            }

            if (CharStyle.sameStyle(next, current)) {
               counts[0].set_Item(index - 1 - mergedCount, counts[0].get_Item(index - 1 - mergedCount) + counts[0].get_Item(index - mergedCount));
               counts[0].removeAt(index - mergedCount);
               ++mergedCount;
               merging = 1;
            } else {
               merging = 0;
               current = next;
            }
         } while(++index < size);

         if (merging == 0) {
            runs[0].addItem(next);
         }

      }
   }

   private void applyTextItem() {
      TextItem textItem = TypeUtils.as(this.textFrame.createBlankHeader(), TextItem.class);
      if (textItem != null) {
         this.fitToLine = textItem.getTextData().getRun(0).isFixedWidth();
         float scale = MetricsHelper.getScaleFactor(this.textFrame.getTransform());
         textItem.getTextData().scale(scale).getSize().CloneTo(this.contentSize);
      }

      if (textItem != null) {
         TextData textData = textItem.getTextData();
         this.metrics.setPaddingLeft((float)textData.getMarginLeft());
         this.metrics.setPaddingTop((float)textData.getMarginTop());
         this.metrics.setPaddingRight((float)textData.getMarginRight());
         this.metrics.setPaddingBottom((float)textData.getMarginBottom());
         textData.getText();
         if (this.computeWrap(textItem, new boolean[]{false})) {
            this.forceWrap = true;
         }

         this.layoutSegments();
      }
   }

   // Returns true when the text item's text does not match the layer's text.
   private boolean computeWrap(TextItem textItem, boolean[] coversText) {
      TextData textData = textItem.getTextData();
      String text = textData.getText();
      char[] whitespace = MetricsHelper.getWhitespaceChars();
      boolean changed = !StringUtils.equals(StringUtils.replace(StringUtils.replace(StringUtils.replace(text, whitespace[1], whitespace[0]), "\r", StringUtils.EMPTY), "\u0000", StringUtils.EMPTY), StringUtils.replace(StringUtils.replace(StringUtils.replace(this.textFrame.getText(), whitespace[1], whitespace[0]), "\r", StringUtils.EMPTY), "\u0000", StringUtils.EMPTY));
      int total = 0;
      ObjectList[] runs = new ObjectList[]{null};
      ObjectList[] counts = new ObjectList[]{null};
      groupRuns(textData, runs, counts);
      Iterator iterator = counts[0].iterator();

      while(iterator.hasNext()) {
         total += ((Integer)iterator.next()).intValue();
      }

      if (!changed) {
         changed = text.length() != total;
      }

      coversText[0] = !changed || total >= this.textFrame.getText().length();
      return changed;
   }

   private Font2 resolveFont(Font2 font, float scale) {
      Font2 scaled = TextFrame.scaleFont(font, font.getSize(), scale);
      String fontName = this.currentFontName();
      if (!TextFrame.isFontSupported(scaled) && !StringUtils.isNullOrEmpty(fontName)) {
         scaled = TextFrame.withFontName(scaled, fontName);
      }

      return scaled;
   }

   private void layoutSegments() {
      StyledSegment[] segments = this.textFrame.getTimeInfo().getSegments();
      if (segments.length > 0) {
         TextData textData = TypeUtils.as(this.textFrame.createBlankHeader(), TextItem.class).getTextData();
         DoubleArrayItem lineHelper = new DoubleArrayItem(textData);
         int skipped = 0;
         StyledSegment[] leading = segments;
         int count = segments.length;

         // Leading blank segments are skipped.
         for(int i = 0; i < count && StringUtils.isNullOrEmpty(StringUtils.trim(StringUtils.replace(leading[i].getText(), MetricsHelper.getWhitespaceChars()[1], MetricsHelper.getWhitespaceChars()[0]), MetricsHelper.getWhitespaceChars())); ++i) {
            ++skipped;
         }

         int lineIndex = 0;
         StyledSegment previous = null;

         for(int i = skipped; i < segments.length; ++i) {
            StyledSegment segment = segments[i];
            String text = StringUtils.replace(segment.getText(), MetricsHelper.getWhitespaceChars()[1], MetricsHelper.getWhitespaceChars()[0]);
            if (previous != null && StringUtils.endsWith(StringUtils.replace(previous.getText(), MetricsHelper.getWhitespaceChars()[1], MetricsHelper.getWhitespaceChars()[0]), CharHelper.charToString(MetricsHelper.getWhitespaceChars()[0]))) {
               ++lineIndex;
            }

            if (StringUtils.isNullOrEmpty(StringUtils.trim(text, MetricsHelper.getWhitespaceChars()))) {
               this.addSegment(previous, lineIndex);
            } else if (!StringUtils.isNullOrEmpty(StringUtils.trimEnd(text, MetricsHelper.getWhitespaceChars()))) {
               lineIndex += this.addWrappedSegment(segment, lineIndex, lineHelper) - 1;
            }

            previous = segment;
         }

      }
   }

   private Font2 buildFont(StyledSegment segment, float scale, double[] baselineShift) {
      TextRunStyle style = this.textFrame.getTextItems()[segment.getLayout().getStyleIndex()];
      style.setFontStyle(style.getFontStyle() | (segment.getLayout().isBold() ? 1 : style.getFontStyle()));
      style.setFontStyle(style.getFontStyle() | (segment.getLayout().isItalic() ? 2 : style.getFontStyle()));
      style.setFontStyle(style.getFontStyle() | (segment.getLayout().isUnderline() ? 4 : style.getFontStyle()));
      style.setFontStyle(style.getFontStyle() | (segment.getLayout().isStrikeout() ? 8 : style.getFontStyle()));
      String family = style.getFontFamily() != null ? style.getFontFamily() : style.getFontName();
      Font2 font = this.resolveFont(new Font2(family, (float)segment.getLayout().getFontSize(), style.getFontStyle(), 2), scale);
      baselineShift[0] = segment.getLayout().getSpacing() * scale;
      if (segment.getLayout().getScriptKind() == 1) {
         baselineShift[0] += (double)(font.getSize() * this.metrics.getSuperscriptOffset());
         font = new Font2(font.getName(), font.getSize() * this.metrics.getSuperscriptScale(), font.getStyle(), font.getUnit());
      } else if (segment.getLayout().getScriptKind() == 2) {
         baselineShift[0] -= (double)(font.getSize() * this.metrics.getSubscriptOffset());
         font = new Font2(font.getName(), font.getSize() * this.metrics.getSubscriptScale(), font.getStyle(), font.getUnit());
      }

      TextItem textItem = (TextItem)this.textFrame.createBlankHeader();
      boolean useFrameSize = this.computeWrap(textItem, new boolean[]{false});
      useFrameSize = useFrameSize && textItem.isAutoSize();
      if (useFrameSize) {
         font = new Font2(font.getName(), textItem.getFrame().getSize(), font.getStyle(), font.getUnit());
      }

      return font;
   }

   private String currentFontName() {
      return this.psdImage != null ? this.psdImage.getMetadataText() : StringUtils.EMPTY;
   }

   // Adds an empty line that only carries the metrics of the segment.
   private void addSegment(StyledSegment segment, int lineIndex) {
      float scale = MetricsHelper.getScaleFactor(this.textFrame.getTransform());
      double[] shiftHolder = new double[]{0.0};
      Font2 font = this.buildFont(segment, scale, shiftHolder);
      double baselineShift = shiftHolder[0];
      int tracking = Base64.toInt(font.getSize() * segment.getLayout().getWidth() / 1000.0);
      double leading = (double)Base64.toInt(font.getSize() * segment.getLayout().getHeight() / 1000.0);
      int left = TypeUtils.roundToInt(segment.getLayout().getLeft() * scale);
      float advance = (float)segment.getRunStyle().getAdvance();
      int alignment = MetricsHelper.getAlignment(segment.getRunStyle().getFlags());
      TextLine line = new TextLine("\r", lineIndex, font, segment.getLayout().getColor().Clone(), tracking, leading, segment.getLayout().isVisible() ? 0 : 1, left, advance, baselineShift, alignment);
      line.setAscent(Base64.toInt(FontMetrics.getAscent(font)));
      Size2 size = new Size2(1, Base64.toInt(FontMetrics.getLineHeight(font)));
      line.setPixels(new int[size.getWidth() * size.getHeight()]);
      line.setWidth(size.getWidth());
      line.setHeight(size.getHeight());
      this.textLayout.addLine(line, true);
   }

   private int addWrappedSegment(StyledSegment segment, int lineIndex, DoubleArrayItem lineHelper) {
      String text = StringUtils.trimEnd(StringUtils.replace(segment.getText(), MetricsHelper.getWhitespaceChars()[1], MetricsHelper.getWhitespaceChars()[0]), MetricsHelper.getWhitespaceChars());
      float scale = MetricsHelper.getScaleFactor(this.textFrame.getTransform());
      int left = TypeUtils.roundToInt(segment.getLayout().getLeft() * scale);
      float advance = (float)segment.getRunStyle().getAdvance();
      double[] shiftHolder = new double[]{0.0};
      Font2 font = this.buildFont(segment, scale, shiftHolder);
      double baselineShift = shiftHolder[0];
      PixelResult[] parts = this.metrics.splitRuns(segment.getLayout().getFontKey(), font, text);
      int lineCount = 1;

      for(PixelResult part : parts) {
         int tracking = Base64.toInt(((Font2)part.getFirst()).getSize() * segment.getLayout().getWidth() / 1000.0);
         double leading = MathUtils.nonNegative(((Font2)part.getFirst()).getSize() * segment.getLayout().getHeight() / 1000.0);
         int alignment = MetricsHelper.getAlignment(segment.getRunStyle().getFlags());
         String partText = (String)part.getSecond();
         TextLine line = new TextLine(partText, lineIndex, (Font2)part.getFirst(), segment.getLayout().getColor().Clone(), tracking, leading, segment.getLayout().isVisible() ? 0 : 1, left, advance, baselineShift, alignment);
         lineCount += this.addLine(line, lineHelper) - 1;
      }

      return lineCount;
   }

   private int addLine(TextLine line, DoubleArrayItem lineHelper) {
      ObjectList producedLines = this.layoutGlyphsFor(line, lineHelper, this.computeLineRect(line));

      for(int i = 0; i < producedLines.size(); ++i) {
         TextLine produced = (TextLine)producedLines.get_Item(i);
         this.textLayout.addLine(produced, false);
      }

      return producedLines.size();
   }

   private Rectangle2 computeBounds() {
      int left = Integer.MAX_VALUE;
      TextItem textItem = TypeUtils.as(this.textFrame.createBlankHeader(), TextItem.class);
      if (textItem == null) {
         return new Rectangle2(this.textFrame.getLeft(), this.textFrame.getTop(), this.textFrame.getWidth(), this.textFrame.getHeight());
      } else {
         TextData textData = textItem.getTextData();
         int segmentCount = textData.getSegmentCount();

         for(int i = 0; i < segmentCount; ++i) {
            int alignment = MetricsHelper.getAlignment(textData.getSegment(i).getFlags());
            if (alignment == 0) {
               left = MathUtils.min(left, this.textFrame.getLeft());
            } else if (alignment == 2) {
               left = MathUtils.min(left, TypeUtils.roundToInt(MathUtils.nonNegative((float)this.textFrame.getLeft() + (this.textFrame.getWidth() - this.contentSize.getWidth()))));
            } else if (alignment == 1) {
               left = MathUtils.min(left, TypeUtils.roundToInt(MathUtils.nonNegative((float)this.textFrame.getLeft() + (this.textFrame.getWidth() - this.contentSize.getWidth()) / 2.0F)));
            }
         }

         return new Rectangle2(left, this.textFrame.getTop(), TypeUtils.roundToInt(MathUtils.nonNegative(this.contentSize.getWidth())), TypeUtils.roundToInt(MathUtils.nonNegative(this.contentSize.getHeight())));
      }
   }

   private Rectangle2 computeLineRect(TextLine line) {
      int runCount = this.textLayout.getRunCount();
      int width = this.computeBounds().getWidth();
      Rectangle2 lineRect;
      if (runCount > 0) {
         TextRun lastRun = this.textLayout.getRun(runCount - 1);
         ObjectList runLines = lastRun.getLines();
         TextLine lastLine = (TextLine)runLines.get_Item(runLines.size() - 1);
         if (runCount - 1 >= line.getIndex()) {
            lineRect = new Rectangle2(TypeUtils.roundToInt(lastRun.getWidth() + lastLine.getSpacing()), 0, lastRun.getMaxWidth(), 1);
         } else {
            lineRect = new Rectangle2(0, 0, width, 1);
         }
      } else {
         lineRect = new Rectangle2(0, 0, width, 1);
      }

      return lineRect;
   }

   private static PixelResult<ObjectList<Glyph>, Rectangle2> layoutGlyphs(TextLine line, float scale, int indent, PixelRenderer renderer) {
      String text = line.getText();
      ObjectList<Glyph> glyphs = new ObjectList<>();
      Glyph previous = null;
      int top = 0;
      int height = 0;
      int length = text.length();
      double x = 0.0;
      double maxX = 0.0;
      double minX = 0.0;

      for(int i = 0; i < length; ++i) {
         Glyph glyph = createGlyph(i, line, renderer);
         if (glyph.getBounds().getTop() != -1) {
            top = MathUtils.max(top, glyph.getBounds().getTop());
         }

         if (height < glyph.getBounds().getHeight() && !" ".equals(glyph.getText())) {
            height = glyph.getBounds().getHeight();
         }

         if (previous != null && scale > 1.0F) {
            glyph.setX(glyph.getX() - (int)(previous.getBounds().getWidth() * (scale - 1.0F)));
         } else if (previous == null && indent != 0) {
            if (scale > 1.0F) {
               int shift = -TypeUtils.roundToInt(glyph.getBounds().getWidth() * (scale - 1.0F));
               if (shift < indent) {
                  indent = shift;
               }
            }

            glyph.setX(glyph.getX() + indent);
         }

         if (i == 0) {
            line.setLeft(glyph.getX());
            x = glyph.getAdvance() + glyph.getX();
            maxX = glyph.getAdvance();
            minX = 0.0;
         } else {
            x += glyph.getAdvance() + glyph.getX();
            if (maxX < x) {
               maxX = x;
            }

            double start = x - glyph.getAdvance();
            if (start < minX) {
               minX = start;
            }
         }

         glyphs.addItem(glyph);
         previous = glyph;
      }

      int width = TypeUtils.roundToInt(maxX - minX);
      line.setLineWidth(x);
      return new PixelResult<>(glyphs, new Rectangle2(TypeUtils.roundToInt(minX), top, width, height));
   }

   // Splits the line to fit the frame and renders the pixels of every resulting line.
   private ObjectList<TextLine> layoutGlyphsFor(TextLine line, DoubleArrayItem lineHelper, Rectangle2 lineRect) {
      float scale = MetricsHelper.getLineScale(line);
      int lineIndex = this.textLayout.getLineIndex(line);
      PixelResult measured = layoutGlyphs(line, scale, lineIndex, new PixelRenderer() {
         @Override
         public PixelResult<int[], Rectangle2> render(String text, Font2 font, Color2 color, SizeF2 size) {
            return TextRenderer.emptyPixels(size);
         }
      });
      LineSplitter splitter = new LineSplitter((List)measured.getFirst(), lineHelper);
      Rectangle2 bounds = this.computeBounds();
      ObjectList parts;
      if (!StringUtils.isNullOrEmpty(StringUtils.trim(line.getText()))) {
         parts = splitter.split(bounds.getSize(), lineRect.getLeft());
      } else {
         parts = new ObjectList<>();
         parts.addItem(measured.getFirst());
      }

      int start = 0;
      int ascent = Base64.toInt(FontMetrics.getAscent(line.getFont()));
      int skipped = 0;
      ObjectList<TextLine> result = new ObjectList<>();

      for(int i = 0; i < parts.size(); ++i) {
         String text = StringUtils.substring(line.getText(), start, ((ObjectList)parts.get_Item(i)).size());
         if (i > 0 && !StringUtils.equals(text, StringUtils.trimTrailing(text)) && lineRect.getLeft() == 0 && StringUtils.trimTrailing(text).length() > 0) {
            skipped = text.length() - StringUtils.trimTrailing(text).length();
            text = StringUtils.substring(line.getText(), start + skipped, ((ObjectList)parts.get_Item(i)).size() - skipped);
         }

         String partText = text;
         TextLine part = new TextLine(line, line.getIndex() + i, partText);
         start += ((ObjectList)parts.get_Item(i)).size() + skipped;
         skipped = 0;
         result.addItem(part);
         if (!StringUtils.isNullOrEmpty(partText)) {
            PixelResult rendered = layoutGlyphs(part, scale, lineIndex, new PixelRenderer() {
               @Override
               public PixelResult<int[], Rectangle2> render(String text, Font2 font, Color2 color, SizeF2 size) {
                  return TextRenderer.this.renderString(text, font, color, size);
               }
            });
            part.setGlyphs((ObjectList)rendered.getFirst());
            Rectangle2 area = (Rectangle2)rendered.getSecond();
            int[] pixels = new int[area.getHeight() * area.getWidth()];
            Rectangle2 target = new Rectangle2(0, 0, area.getWidth(), area.getHeight());
            double x = (double)area.getLeft();
            int descent = 0;

            for(int g = 0; g < ((ObjectList)rendered.getFirst()).size(); ++g) {
               Glyph glyph = (Glyph)((ObjectList)rendered.getFirst()).get_Item(g);
               if (glyph.getLeftBearing() > 0.0) {
                  x += glyph.getLeftBearing();
               }

               if (g > 0) {
                  x += glyph.getX();
               }

               descent = TypeUtils.roundToInt(MathUtils.maxDouble(glyph.getPixelWidth() - ascent, descent));
               Rectangle2 glyphRect = new Rectangle2(TypeUtils.roundToInt(x), glyph.getBounds().getTop(), glyph.getBounds().getWidth(), glyph.getBounds().getHeight());
               Rectangle2 clip = Rectangle2.intersect(target, glyphRect);
               int[][] holder = new int[][]{pixels};
               blendPixels(holder, target, glyph.getPixels(), glyphRect, clip);
               pixels = holder[0];
               x += (double)glyph.getBounds().getWidth();
            }

            part.setAscent(ascent);
            part.setPixels(pixels);
            part.setWidth(area.getWidth());
            part.setHeight(area.getHeight());
            part.setTotalAdvance(x);
         }
      }

      return result;
   }

   private static int findFirstRow(int[] pixels, Rectangle2 area) {
      int height = area.getHeight();
      int width = area.getWidth();

      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column) {
            if (pixels[column + row * width] != 0) {
               return row;
            }
         }
      }

      return height;
   }

   private static int findFirstColumn(int[] pixels, Rectangle2 area) {
      int width = area.getWidth();
      int height = area.getHeight();

      for(int column = 0; column < width; ++column) {
         for(int row = 0; row < height; ++row) {
            if (pixels[column + row * width] != 0) {
               return column;
            }
         }
      }

      return width;
   }

   private static Glyph createGlyph(int index, TextLine line, PixelRenderer renderer) {
      String text = CharHelper.charToString(line.getText().charAt(index));
      Font2 font = line.getFont();
      Color2 color = line.getColor();
      SizeF2 size = new SizeF2();
      if ("\t".equals(text)) {
         Graphics2.measureString(font, "    ").CloneTo(size);
      } else {
         Graphics2.measureString(font, text).CloneTo(size);
      }

      PixelResult rendered = renderer.render(text, font, color, size);
      double spacing = line.getSpacing();
      double offset = line.getLeftOffset() + (index > 0 ? spacing : 0.0);
      float fraction = size.getWidth() - (float)TypeUtils.roundToInt(size.getWidth());
      return new Glyph(text, (int[])rendered.getFirst(), (Rectangle2)rendered.getSecond(), offset, offset < 0.0 ? offset : 0.0, line.getBaselineShift(), size.getHeight(), fraction);
   }

   private PixelResult<int[], Rectangle2> renderString(String text, Font2 font, Color2 color, SizeF2 size) {
      if (TypeUtils.roundToInt(size.getWidth()) > 0 && TypeUtils.roundToInt(size.getHeight()) > 0) {
         ArgbRasterImage image = new ArgbRasterImage(this.psdImage, TypeUtils.roundToInt(size.getWidth()), TypeUtils.roundToInt(size.getHeight()));

         try {
            Graphics2 graphics = new Graphics2(image);
            graphics.beginUpdate();
            graphics.clear(TRANSPARENT);
            graphics.drawString(text, font, new DxfValueList(color), 0.0F, 0.0F);
            graphics.endUpdate();
            Rectangle2 drawn = MetricsHelper.getBounds(image);
            Rectangle2 area = new Rectangle2(0, 0, drawn.getWidth(), drawn.getHeight());
            int[] pixels = image.loadArgb32Pixels(area);
            return new PixelResult<>(pixels, area);
         } finally {
            image.close();
         }
      }

      return new PixelResult<>(new int[0], new Rectangle2(0, 0, TypeUtils.roundToInt(size.getWidth()), TypeUtils.roundToInt(size.getHeight())));
   }

   private static PixelResult<int[], Rectangle2> emptyPixels(SizeF2 size) {
      return new PixelResult<>(new int[TypeUtils.roundToInt(size.getWidth() * size.getHeight())], new Rectangle2(0, 0, TypeUtils.roundToInt(size.getWidth()), TypeUtils.roundToInt(size.getHeight())));
   }

   private void measureLines(Size2[] size, double[] topOffset, double[] textHeight) {
      topOffset[0] = 0.0;
      textHeight[0] = 0.0;
      int lineCount = this.lines.size();

      for(int i = 0; i < lineCount; ++i) {
         TextLine line = this.lines.get_Item(i);
         if (i == 0) {
            textHeight[0] += (double)line.getSpanHeight();
         } else {
            TextLine previousLine = this.lines.get_Item(i - 1);
            double gap = previousLine.getTop() - (double)(previousLine.getSpanHeight() - previousLine.getDescent()) - (double)line.getDescent();
            textHeight[0] += gap + (double)line.getSpanHeight();
         }
      }

      this.trimEmptyRuns();
      this.applyWrapping(0);
      int width = 0;
      int runCount = this.textLayout.getRunCount();
      double y = 0.0;
      double maxY = 0.0;

      for(int runIndex = 0; runIndex < runCount; ++runIndex) {
         TextRun run = this.textLayout.getRun(runIndex);
         ObjectList runLines = run.getLines();
         if (width < run.getWidth()) {
            width = run.getWidth();
         }

         for(int i = 0; i < runLines.size(); ++i) {
            TextLine line = (TextLine)runLines.get_Item(i);
            int lineSpan = line.getSpanHeight() - line.getDescent();
            int overflow = lineSpan - (run.getContentHeight() - run.getBaseline());
            if (overflow > 0) {
               run.setContentHeight(run.getContentHeight() + overflow);
            }

            if (line.getBaselineShift() > 0.0) {
               int padding = TypeUtils.roundToInt(MathUtils.nonNegative(-((double)run.getBaseline() - line.getBaselineShift() + (double)lineSpan - (double)line.getSpanHeight())));
               if (padding > 0 && run.getTopPadding() < padding) {
                  run.setTopPadding(padding);
               }
            } else if (line.getBaselineShift() < 0.0) {
               int padding = TypeUtils.roundToInt(MathUtils.nonNegative((double)run.getBaseline() + (double)lineSpan - line.getBaselineShift() - (double)run.getContentHeight() + 1.0));
               if (padding > 0 && run.getBottomPadding() < padding) {
                  run.setBottomPadding(padding);
               }
            }
         }

         // Trailing whitespace of the last line does not count towards the run width.
         int trailing = ((TextLine)runLines.get_Item(runLines.size() - 1)).getText().length() - StringUtils.trimEnd(((TextLine)runLines.get_Item(runLines.size() - 1)).getText(), new char[0]).length();
         if (trailing > 0) {
            TextLine lastLine = (TextLine)runLines.get_Item(runLines.size() - 1);
            ObjectList glyphs = lastLine.getGlyphs();
            if (glyphs != null) {
               for(int i = 0; i < trailing; ++i) {
                  int lastIndex = glyphs.size() - 1;
                  run.setWidth(run.getWidth() - ((Glyph)glyphs.get_Item(lastIndex)).getAdvance());
                  lastLine.setTotalAdvance(lastLine.getTotalAdvance() - ((Glyph)glyphs.get_Item(lastIndex)).getAdvance());
                  width = run.getWidth();
                  glyphs.removeAt(lastIndex);
               }

               if (glyphs.size() == 0) {
                  width -= Base64.toInt(lastLine.getSpan());
               }
            }
         }

         run.setHeight(run.getContentHeight() + run.getTopPadding() + run.getBottomPadding());
         run.setBaseline(run.getBaseline() + run.getTopPadding());
         if (runIndex > 0) {
            TextRun previousRun = this.textLayout.getRun(runIndex - 1);
            run.setLineGap(run.getLeading() - (previousRun.getHeight() - previousRun.getBaseline()) - run.getBaseline());
            if (y + run.getLineGap() < 0.0) {
               topOffset[0] += (double)(-(previousRun.getHeight() + run.getLineGap()));
            }

            y += (double)(run.getHeight() + run.getLineGap());
            if (maxY < y) {
               maxY = y;
            }
         } else {
            topOffset[0] = (double)run.getTopPadding();
            maxY = (double)run.getHeight();
            y = maxY;
         }
      }

      size[0] = new Size2(width, TypeUtils.roundToInt(MathUtils.nonNegative(maxY)));
   }

   private void trimEmptyRuns() {
      boolean hasText = false;

      for(int runCount = this.textLayout.getRunCount(); runCount > 0; --runCount) {
         TextRun run = this.textLayout.getRun(runCount - 1);
         ObjectList runLines = run.getLines();

         for(int i = runLines.size() - 1; i >= 0; --i) {
            if (!StringUtils.isNullOrEmpty(StringUtils.trim(((TextLine)runLines.get_Item(i)).getText()))) {
               hasText = true;
               break;
            }
         }

         if (!hasText) {
            this.textLayout.removeRun(runCount - 1);
         } else {
            return;
         }
      }

   }

   // Moves trailing lines of too wide runs to the next run.
   private void applyWrapping(int startRun) {
      boolean wrap = this.forceWrap && !this.contentSize.isEmpty() && !this.fitToLine;
      int maxWidth = TypeUtils.roundToInt(MathUtils.nonNegative(this.contentSize.getWidth()));
      int runCount = this.textLayout.getRunCount();
      if (wrap) {
         for(int runIndex = startRun; runIndex < runCount; ++runIndex) {
            TextRun run = this.textLayout.getRun(runIndex);
            int runWidth = run.getWidth();
            ObjectList runLines = run.getLines();
            if (runWidth > maxWidth) {
               int size = runLines.size();
               double removedWidth = 0.0;

               for(int i = size - 1; i >= 0; --i) {
                  TextLine line = (TextLine)runLines.get_Item(i);
                  removedWidth += (double)line.getSpanWidth();
                  if (line.getSpan() < 0.0) {
                     removedWidth -= line.getSpan();
                  }

                  if ((double)runWidth - removedWidth < maxWidth) {
                     if (i > 0) {
                        if (runIndex < runCount - 1) {
                           TextRun nextRun = this.textLayout.getRun(runIndex + 1);

                           for(int moved = i; moved < size; ++moved) {
                              TextLine movedLine = (TextLine)runLines.get_Item(runLines.size() - 1);
                              movedLine.setIndex(movedLine.getIndex() + 1);
                              nextRun.getLines().insertItem(0, movedLine);
                              runLines.removeItem(movedLine);
                           }

                           this.textLayout.getRun(runIndex).clearLines();
                           Iterator iterator = runLines.iterator();

                           try {
                              while(iterator.hasNext()) {
                                 TextLine remaining = (TextLine)iterator.next();
                                 this.textLayout.addLine(remaining, false);
                              }
                           } finally {
                              if (TypeUtils.is(iterator, Disposable.class)) {
                                 ((Disposable)iterator).dispose();
                              }

                           }

                           TextRun followingRun = this.textLayout.getRun(runIndex + 1);
                           ObjectList followingLines = followingRun.getLines();
                           followingRun.clearLines();
                           Iterator followingIterator = followingLines.iterator();

                           try {
                              while(followingIterator.hasNext()) {
                                 TextLine following = (TextLine)followingIterator.next();
                                 this.textLayout.addLine(following, false);
                              }
                           } finally {
                              if (TypeUtils.is(followingIterator, Disposable.class)) {
                                 ((Disposable)followingIterator).dispose();
                              }

                           }
                        } else {
                           int firstMoved = i;

                           for(int moved = i; moved < size; ++moved) {
                              TextLine movedLine = (TextLine)runLines.get_Item(firstMoved);
                              movedLine.setIndex(movedLine.getIndex() + 1);
                              runLines.removeItem(movedLine);
                              this.textLayout.addLine(movedLine, false);
                           }

                           run.clearLines();
                           Iterator iterator = runLines.iterator();

                           try {
                              while(iterator.hasNext()) {
                                 TextLine remaining = (TextLine)iterator.next();
                                 this.textLayout.addLine(remaining, false);
                              }
                           } finally {
                              if (TypeUtils.is(iterator, Disposable.class)) {
                                 ((Disposable)iterator).dispose();
                              }

                           }
                        }

                        this.applyWrapping(runIndex);
                     }
                     break;
                  }
               }
            }
         }
      }

   }

   private RasterImage4 renderFrame() {
      Size2 size = new Size2();
      Size2[] sizeHolder = new Size2[]{size};
      this.measureLines(sizeHolder, new double[]{0.0}, new double[]{0.0});
      sizeHolder[0].CloneTo(size);
      int width = MathUtils.max(size.getWidth(), this.textFrame.getWidth());
      int height = size.getHeight();
      double y = 0.0;
      boolean noContentSize = this.contentSize.isEmpty();
      if (!noContentSize && this.forceWrap && !this.embedded) {
         width = TypeUtils.roundToInt(MathUtils.nonNegative(this.contentSize.getWidth()));
      }

      if (width != 0 && height != 0) {
         Rectangle2 area = new Rectangle2(0, 0, width, height);
         int[] pixels = new int[width * height];
         int runCount = this.textLayout.getRunCount();
         RectangleF2 layerBounds = this.textFrame.refreshLayerInfo();
         boolean noLayerBounds = layerBounds.isEmpty();
         float widestWidth = layerBounds.getWidth();
         int widestRun = 0;

         for(int runIndex = 0; runIndex < runCount; ++runIndex) {
            TextRun run = this.textLayout.getRun(runIndex);
            int runWidth = run.getWidth();
            y += (double)run.getLineGap();
            PixelResult runPixels = createRunPixels(run);
            if (!noContentSize && this.fitToLine && runWidth > this.contentSize.getWidth()) {
               break;
            }

            int x = 0;
            if (runWidth > widestWidth) {
               if (!noLayerBounds) {
                  continue;
               }

               widestRun = runIndex;
               widestWidth = (float)runWidth;
            }

            int alignment = run.getAlignment();
            if (alignment == 1) {
               x = (width - runWidth) / 2;
            } else if (alignment == 2) {
               x = width - runWidth;
            }

            int top = TypeUtils.roundToInt(MathUtils.nonNegative(y));
            Rectangle2 runRect = new Rectangle2(x, top, ((Rectangle2)runPixels.getSecond()).getWidth(), ((Rectangle2)runPixels.getSecond()).getHeight());
            Rectangle2 clip = Rectangle2.intersect(area, runRect);
            int[][] holder = new int[][]{pixels};
            blendPixels(holder, area, (int[])runPixels.getFirst(), runRect, clip);
            pixels = holder[0];
            y += (double)run.getHeight();
         }

         RasterImage4 result = null;
         AffineMatrix matrix = new AffineMatrix();
         matrix.setMatrix(this.textFrame.getTransform());
         if (!matrix.isIdentity()) {
            RasterImage4 image = new ArgbRasterImage(this.psdImage, width, height);
            image.saveArgb32Pixels(image.getBounds(), pixels);
            this.commitRender(width, height, widestRun, pixels);
            return image;
         }

         BufferRasterImage buffer = new BufferRasterImage(new Rectangle2(0, 0, width, height));
         buffer.saveArgb32Pixels(buffer.getBounds(), pixels);
         boolean failed = true;

         try {
            RasterBuffer transformed = new RasterBuffer(this.textFrame.getTransform(), width, height);
            FilterExecutor executor = new FilterExecutor(buffer, transformed);
            ImageProcessor.process(buffer.getBounds(), executor);
            result = new ArgbRasterImage(this.psdImage, transformed.getBounds().getWidth(), transformed.getBounds().getHeight());
            this.commitRender(transformed.getBounds().getWidth(), transformed.getBounds().getHeight(), widestRun, transformed.getPixels());
            result.saveArgb32Pixels(transformed.getBounds(), transformed.getPixels());
            failed = false;
         } finally {
            if (failed && result != null) {
               result.dispose();
            }

         }

         return result;
      } else {
         return new ArgbRasterImage(this.psdImage, width, height);
      }
   }

   private void writeChannels(int[] pixels) {
      int channelCount = this.textFrame.getChannelCount() & 0xffff;
      ChannelData[] channels = this.textFrame.getChannels();
      if (this.rawSettings != null) {
         PixelDataFormat2 format = this.rawSettings.getPixelDataFormat();
         byte[] bytes = new byte[pixels.length * 4];
         PixelPacker.DEFAULT.pack(pixels, bytes);
         boolean withAlpha = channelCount == 5;
         if (PixelDataFormat2.op_Equality(format, PixelDataFormat2.getCmyk()) || PixelDataFormat2.op_Equality(format, PixelDataFormat2.getCmyka())) {
            for(int channel = 0; channel < channelCount; ++channel) {
               channels[channel].setData(new byte[pixels.length]);
            }

            for(int i = 0; i < pixels.length; ++i) {
               byte[] cmyk;
               if (withAlpha) {
                  cmyk = ColorConverter.toCmyka(pixels[i]);
               } else {
                  cmyk = ColorConverter.toCmyk(pixels[i]);
               }

               for(int channel = 0; channel < channelCount; ++channel) {
                  channels[channel].getData()[i] = cmyk[channel];
               }
            }
         }
      }

   }

   private void commitRender(int width, int height, int runIndex, int[] pixels) {
      switch(this.textLayout.getRun(runIndex).getAlignment()) {
      case 1:
         this.textFrame.setLeft(this.textFrame.getLeft() + (this.textFrame.getWidth() - width) / 2);
         break;
      case 2:
         this.textFrame.setLeft(this.textFrame.getLeft() + (this.textFrame.getWidth() - width));
         break;
      default:
         break;
      }

      Rectangle2 oldBounds = this.textFrame.getBounds();
      this.textFrame.setRight(this.textFrame.getLeft() + width);
      this.textFrame.setBottom(this.textFrame.getTop() + height);
      if (Rectangle2.op_Inequality(this.textFrame.getBounds(), oldBounds)) {
         if (!this.textFrame.getUseRawData() || !this.textFrame.isRawDataAvailable()) {
            Rectangle2 area = new Rectangle2(0, 0, width, height);
            this.textFrame.setDataLoader(new RasterDataLoader(width, height, this.textFrame.getPixelLoader(), this.textFrame.getCurrentSettings()));
            this.textFrame.saveArgb32Pixels(area, pixels);
         }

         this.writeChannels(pixels);
      }

   }

   private static PixelResult<int[], Rectangle2> createRunPixels(TextRun run) {
      Rectangle2 area = new Rectangle2(0, 0, run.getWidth(), run.getHeight());
      int[] pixels = new int[run.getWidth() * run.getHeight()];
      ObjectList runLines = run.getLines();
      double x = 0.0;
      int baseline = run.getBaseline();
      Iterator iterator = runLines.iterator();

      try {
         while(iterator.hasNext()) {
            TextLine line = (TextLine)iterator.next();
            Rectangle2 lineRect = new Rectangle2(Base64.toInt(MathUtils.maxDouble(0.0, x + line.getSpan())), TypeUtils.roundToInt(MathUtils.nonNegative((double)(baseline - line.getDescent()) - line.getBaselineShift())), line.getSpanWidth(), line.getSpanHeight());
            Rectangle2 clip = Rectangle2.intersect(lineRect, area);
            if (!lineRect.hasArea()) {
               continue;
            }

            int[][] holder = new int[][]{pixels};
            blendPixels(holder, area, line.getPixels(), lineRect, clip);
            pixels = holder[0];
            x += line.getAdvance();
         }
      } finally {
         if (TypeUtils.is(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      int firstRow = findFirstRow(pixels, area);
      int firstColumn = findFirstColumn(pixels, area);
      int[] cropped = BlendCompositor.crop(pixels, area, new Rectangle2(firstColumn, firstRow, area.getWidth() - firstColumn, area.getHeight() - firstRow));
      area.setWidth(area.getWidth() - firstColumn);
      area.setHeight(area.getHeight() - firstRow);
      return new PixelResult<>(cropped, area);
   }

   // Blends the clipped part of the source pixels into the target buffer.
   private static void blendPixels(int[][] target, Rectangle2 targetRect, int[] source, Rectangle2 sourceRect, Rectangle2 clip) {
      int right = clip.getRight();
      int bottom = clip.getBottom();
      int top = clip.getTop();
      int[] targetPixels = target[0];
      int targetWidth = targetRect.getWidth();
      int sourceWidth = sourceRect.getWidth();

      for(int x = clip.getLeft(); x < right; ++x) {
         for(int y = top; y < bottom; ++y) {
            int targetIndex = x + y * targetWidth;
            int sourceIndex = x - sourceRect.getX() + (y - sourceRect.getY()) * sourceWidth;
            targetPixels[targetIndex] = PixelBlending.blend(targetPixels[targetIndex], source[sourceIndex], 1.0F);
         }
      }
   }

   private interface PixelRenderer {
      PixelResult<int[], Rectangle2> render(String text, Font2 font, Color2 color, SizeF2 size);
   }
}
