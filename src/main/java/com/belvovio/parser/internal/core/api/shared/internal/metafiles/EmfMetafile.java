/*
 * Builds and describes an EMF metafile as an ordered list of EmfRecord2 entries kept by the base
 * class in getData(), with the header record also held in content. The sized constructor seeds
 * four records and calls recalculateOffsets after each add, so record offsets and the header's
 * record count and byte total match the list after every step. Drawing goes through
 * MetafileGraphics, which is handed out only while the list still holds just those seeded records.
 * Size, bounds and dpi are read back from the header; loadOptions serializes through EmfWriter,
 * and toBitmap renders through WmfRenderer.
 */
package com.belvovio.parser.internal.core.api.shared.internal.metafiles;

import com.belvovio.parser.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusreader.ResourceCollector;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.core.api.shared.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.emf.EmfHeader;
import com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.MetafileGraphics;
import com.belvovio.parser.internal.core.api.shared.internal.emfplusrecords.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusHeader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.core.api.shared.internal.geometry.IntRect;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.metafile.records3.CodeState;
import com.belvovio.parser.internal.metafile.records3.CommentRecord;
import com.belvovio.parser.internal.metafile.records3.EmfHeaderRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.render2.WmfRenderer;
import com.belvovio.parser.internal.core.api.shared.internal.streams.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.writers.EmfWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;

import java.util.Iterator;

public class EmfMetafile extends MetafileImage {
   /**
    * Header record: recalculateOffsets writes the record count and byte total into its header, and
    * the bounds, size and dpi getters read from it.
    */
   private EmfHeaderRecord content;
   private ResourceCollector device;

   public EmfMetafile(int width, int height) {
      super(width, height);
      this.content = new EmfHeaderRecord(this);
      this.content.setType(1L);
      // An 88-byte header, which is also the offset at which the second record will start.
      this.content.setSize(88);
      this.content.setHeader(new EmfHeader());
      this.content.getHeader().setBonds(new IntRect());
      // " EMF" signature
      this.content.getHeader().setRecordSignature(1179469088);
      this.content.getHeader().setVersion(65536L);
      this.content.getHeader().setBytes(88L);
      this.content.getHeader().setRecords(1L);
      this.content.getHeader().setHandles(1);
      this.content.getHeader().setReserved(0);
      this.content.getHeader().setNDescription(0L);
      this.content.getHeader().setOffDescription(0L);
      this.content.getHeader().setNPalEntries(0L);
      // Reference device of 1600 by 900 pixels; the millimeter size below is derived from it, so
      // getDpiX and getDpiY depend on both.
      this.content.getHeader().setDevice(new LongPoint(1600L, 900L));
      this.content.getHeader().setMillimeters(GraphicsUtils2.pointsToMillimeters(this.content.getHeader().getDevice()));
      // Frame in hundredths of a millimeter, derived from the pixel size
      this.content.getHeader().setFrame(new IntRect(0, 0, ObjectCasts.toInt32(Double.valueOf(MathHelper.round(100.0F * (float)(this.content.getHeader().getMillimeters().getX() & 4294967295L) * (float)width / (float)(this.content.getHeader().getDevice().getX() & 4294967295L) - 35.0F)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(100.0F * (float)(this.content.getHeader().getMillimeters().getY() & 4294967295L) * (float)height / (float)(this.content.getHeader().getDevice().getY() & 4294967295L))), 14) - 35));
      this.getData().add(this.content);
      // Run after every add so each new record's offset is the sum of the sizes before it.
      this.recalculateOffsets();
      CommentRecord plusHeaderComment = new CommentRecord();
      // Sizes follow size = 12 + dataSize and dataSize = 4 + inner record size: here 44 = 12 + 32
      // and 32 = 4 + 28, and the draw-params comment below gives 28 = 12 + 16 and 16 = 4 + 12.
      plusHeaderComment.setSize(44);
      plusHeaderComment.setDataSize(32L);
      // "EMF+" comment identifier
      plusHeaderComment.setIdentifier(726027589L);
      EmfPlusHeader2 plusHeader = new EmfPlusHeader2();
      plusHeader.setFlags((short)0);
      plusHeader.setSize(28);
      plusHeader.setDataSize(16);
      plusHeader.setDualMode(false);
      plusHeader.setVideoDisplay(true);
      plusHeader.setEmfPlusFlags(1L);
      plusHeader.setLogicalDpiX(96);
      plusHeader.setLogicalDpiY(96);
      plusHeader.setVersion(new GraphicsVersion());
      plusHeaderComment.setRecords(new RecordBase[]{plusHeader});
      this.getData().add(plusHeaderComment);
      this.recalculateOffsets();
      CommentRecord drawParamsComment = new CommentRecord();
      drawParamsComment.setSize(28);
      drawParamsComment.setDataSize(16L);
      drawParamsComment.setIdentifier(726027589L);
      DrawParams drawParams = new DrawParams();
      drawParams.setFlags((short)0);
      drawParams.setSize(12);
      drawParamsComment.setRecords(new RecordBase[]{drawParams});
      this.getData().add(drawParamsComment);
      this.recalculateOffsets();
      // Last seeded record, 20 bytes; with it the offsets are 0, 88, 132 and 160, the header
      // counts 4 records, and the byte total is 180.
      CodeState codeState = new CodeState(this);
      codeState.setType(14L);
      codeState.setSize(20);
      codeState.setStartOffset(0L);
      codeState.setLength(0L);
      codeState.setPosition(20L);
      this.getData().add(codeState);
      this.recalculateOffsets();
   }

   /**
    * Leaves content null: getBounds, the dpi getters, recalculateOffsets and loadOptions
    * dereference it without a check, so setContent must come first, while the four size getters
    * return Integer.MIN_VALUE.
    */
   public EmfMetafile() {
   }

   @Override
   public Graphics2 getGraphics() {
      // The sized constructor leaves exactly four records, so graphics are available only before
      // anything else has been added.
      if (this.getData().size() > 4) {
         throw new ArgumentException("Unable to create graphics from a not empty metafile");
      } else {
         return new MetafileGraphics(this);
      }
   }

   @Override
   public Rectangle2 getBounds() {
      return this.content.getHeader().getBonds().toRect();
   }

   @Override
   public int getPixelWidth() {
      // Integer.MIN_VALUE marks a missing header record or header; the three getters below use the
      // same guard.
      return this.getContent() != null && this.getContent().getHeader() != null?this.getContent().getHeader().getBounds().getBottom():-2147483648;
   }

   @Override
   public int getPixelHeight() {
      return this.getContent() != null && this.getContent().getHeader() != null?this.getContent().getHeader().getBounds().getRight():-2147483648;
   }

   @Override
   public int getWidth() {
      return this.getContent() != null && this.getContent().getHeader() != null?this.getContent().getHeader().getBounds().toGeometry():-2147483648;
   }

   @Override
   public int getHeight() {
      return this.getContent() != null && this.getContent().getHeader() != null?this.getContent().getHeader().getBounds().getTop():-2147483648;
   }

   @Override
   public float getDpiX() {
      // Pixels per inch, computed as device pixels over millimeters times 25.4; for example, 1600
      // pixels over 423 mm gives about 96.08. A zero millimeter field makes the float division
      // give infinity or NaN rather than throw.
      return 25.4F * (float)(this.content.getHeader().getDevice().getX() & 4294967295L) / (float)(this.content.getHeader().getMillimeters().getX() & 4294967295L);
   }

   @Override
   public float getDpiY() {
      return 25.4F * (float)(this.content.getHeader().getDevice().getY() & 4294967295L) / (float)(this.content.getHeader().getMillimeters().getY() & 4294967295L);
   }

   @Override
   public int getType() {
      // Returns 3 without a device or page, otherwise 5 for a dual-mode page and 4 for any other.
      return this.getDevice() != null && this.getDevice().getPage() != null?(this.getDevice().getPage().isDualMode()?5:4):3;
   }

   public final EmfHeaderRecord getContent() {
      return this.content;
   }

   public final void setContent(EmfHeaderRecord content) {
      this.content = content;
   }

   public final ResourceCollector getDevice() {
      return this.device;
   }

   public final void setDevice(ResourceCollector device) {
      this.device = device;
   }

   @Override
   public void loadOptions(SeekableStream stream) {
      // Refreshes offsets and totals first so the writer sees values that match the current list.
      this.recalculateOffsets();
      (new EmfWriter(stream)).write(this);
   }

   // Updates the record count, each record's offset and the total byte size in the header
   public final void recalculateOffsets() {
      int offset = 0;
      this.getContent().getHeader().setRecords(this.getData().size() & 4294967295L);

      for(int i = 0; i < this.getData().size(); ++i) {
         // Every list entry must be an EmfRecord2, otherwise this cast throws ClassCastException.
         EmfRecord2 record = (EmfRecord2)this.getData().get(i);
         record.setOffset(offset);
         offset += record.getSize();
      }

      this.getContent().getHeader().setBytes(offset & 4294967295L);
   }

   @Override
   public Bitmap2 toBitmap() {
      WmfRenderer renderer = new WmfRenderer(this, RenderSettings.getInstance());
      return renderer.toBitmap();
   }

   @Override
   public String toString() {
      TextBuilder2 builder = new TextBuilder2();
      Iterator iterator = this.getData().iterator();

      try {
         while(iterator.hasNext()) {
            EmfRecord2 record = (EmfRecord2)iterator.next();
            builder.append(record.toString());
         }
      } finally {
         // Runs even when a record's toString throws, disposing the iterator if it implements
         // IDisposable.
         if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      return builder.toString();
   }
}
