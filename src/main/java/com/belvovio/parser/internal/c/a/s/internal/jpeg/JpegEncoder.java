/*
 * Turns the sample values held in per-channel strip buffers into JPEG scans, and separately turns
 * the same strips into DCT blocks for building quantization tables. The constructor calls
 * initialize, which chooses quantization and Huffman tables, a frame header, the component layout
 * and a scan list from the color type, density and sample depth. It then creates one buffered
 * stream, bit writer, block quantizer, Huffman encoder and progress record per scan, all
 * index-aligned with the frame's scan list. The buffers hold only one strip at a time, so callers
 * refill them and call processPass or flushOutput once per strip; per-scan offsets and
 * processedBytes map absolute block positions into that strip. With highPrecision, mode 0 only
 * gathers statistics into Huffman tables. Mode 1 writes table segments, scan headers and coded
 * blocks, then appends every scan's buffer to the frame cursor's stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.LayerState;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.c.a.s.internal.dct.ForwardDct;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.ported.net.runtime.internal.dct.JpegFdctQuantizer;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanEncoder;
import com.belvovio.parser.internal.c.a.s.internal.huffman.HuffmanEncoderBase;
import com.belvovio.parser.internal.imaging.jpeg2.JpegHuffmanEncoder;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpegutil.CmykTables;
import com.belvovio.parser.internal.c.a.s.internal.jpegutil.IccCmykTables;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.c.a.s.internal.jpegutil.StandardTables;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.PaletteEncoderOptions;
import com.belvovio.parser.internal.quantization.QuantizationTables;
import com.belvovio.parser.internal.quantization.TableBuilder;
import com.belvovio.parser.internal.c.a.s.internal.sampling.ComponentFilter;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.FilterSet;
import com.belvovio.parser.internal.streams2.DisposableObject2;
import com.belvovio.parser.internal.c.a.s.internal.streams.MathUtils;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamAllocator;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.streams2.StreamCopier;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Released through DisposableObject2; releaseManagedResources frees the per-scan streams and the
 * strip buffers.
 */
public class JpegEncoder extends DisposableObject2 {
   /**
    * Shared encoding state: frame header, scan list, current scan index, table dictionaries,
    * sampler, cursor and block counts.
    */
   private LayerState frame;
   /**
    * One buffer per channel holding the current strip only; callers refill it between calls.
    */
   private short[][] coefficients;
   /**
    * Size source for the frame: initialize reads its width and height.
    */
   private Rectangle2 workspace = new Rectangle2();
   /**
    * Filter set for the current scan, rebuilt in prepareScan and read by extractBlocks.
    */
   private FilterSet huffmanDecoder;
   private JpegEncoderOptions imageInfo;
   /**
    * True when Huffman tables come from collected statistics instead of fixed tables.
    */
   private boolean highPrecision;
   /**
    * Strip size in 8-row block rows; it advances blockColumn and bounds each flushOutput step.
    */
   private int stripHeight = 1;
   /**
    * Strip size in MCU rows; it advances blockRow.
    */
   private int stripBlocks = 1;
   /**
    * 0 gathers statistics (when highPrecision is set), 1 writes encoded output.
    */
   private int passMode = 0;
   /**
    * This list and the next five hold one entry per scan, all indexed by frame.currentIndex.
    */
   private List<JpegFdctQuantizer> blockWriters = new List();
   private List<DeflateStream> streams = new List();
   private List<StreamContainer2> jpegStreams = new List();
   private List<BitWriter> dataFrames = new List();
   private List<JpegEncoder.ComponentState> componentStates = new List();
   private List<HuffmanEncoderBase> blockEncoders = new List();
   /**
    * MCU rows in the image, the bound for blockRow.
    */
   private int mcuRows;
   /**
    * Quantization-table builder, created on the first flushOutput call and reused afterwards.
    */
   private TableBuilder output;
   /**
    * Samples per channel already consumed by flushOutput.
    */
   private int processedBytes = 0;
   /**
    * Block rows already consumed by flushOutput.
    */
   private int rowsProcessed = 0;
   /**
    * Set after the first processPass so scan headers are written and encoders started only once.
    */
   private boolean finished = false;

   /**
    * Returns deep copies of each scan's Huffman table arrays and skips scans without tables; when
    * any are skipped the list no longer has one entry per scan, and the constructor ignores such a
    * list as quant.
    */
   public final List<HuffmanTable[]> getQuantizationTables() {
      List result = new List();

      for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
         HuffmanTable[] t = this.componentStates.get_Item(i).tables;
         if (t != null) {
            HuffmanTable[] copy = new HuffmanTable[t.length];
            int length = t.length;

            for(int j = 0; j < length; ++j) {
               copy[j] = t[j].copy();
            }

            result.addItem(copy);
         }
      }

      return result;
   }

   public final int getStripHeight() {
      return this.stripHeight;
   }

   public final LayerState getFrame() {
      return this.frame;
   }

   public final short[][] getCoefficients() {
      return this.coefficients;
   }

   public final void setCoefficients(short[][] value) {
      this.coefficients = value;
   }

   public final Rectangle2 getWorkspace() {
      return this.workspace;
   }

   public final JpegEncoderOptions getImageInfo() {
      return this.imageInfo;
   }

   /**
    * Runs one strip of every scan. Each scan is prepared, and in mode 1 its strip of blocks is
    * extracted, quantized and Huffman-encoded into that scan's own buffered stream. After the
    * final strip the buffered scans are appended to the frame cursor's stream.
    */
   public final void processPass(DeflateStream output) {
      // restartInterval holds the image height (set in initialize), so this is the height in 8-row
      // block rows, rounded up; the mask reads it as an unsigned 16-bit value.
      int numHorizontalBlocks = IntMath.ceilDiv(this.frame.getFilter().getRestartInterval() & '\uffff', 8);

      // The loop counter is frame.currentIndex itself, because prepareScan, extractBlocks and
      // emitBlocks read the current scan from the frame rather than taking it as an argument.
      for(this.frame.currentIndex = 0; this.frame.currentIndex < this.frame.getItems().size(); ++this.frame.currentIndex) {
         // Must run before any block is extracted: it sets the MCU geometry, the predictors and
         // the FilterSet for this scan.
         this.prepareScan();
         // In mode 0 the prepareScan call above is all the work done for the scan.
         if (this.passMode == 1) {
            JpegScanHeader frameScan = (JpegScanHeader)this.getFrame().getItems().get_Item(this.frame.currentIndex);
            JpegFdctQuantizer blockWriter = this.blockWriters.get_Item(this.frame.currentIndex);
            HuffmanEncoderBase huffmanWriter = this.blockEncoders.get_Item(this.frame.currentIndex);
            // finished is false only on the first call, so quantizer tables, encoder start and
            // scan header happen before the first strip's blocks.
            if (!this.finished) {
               blockWriter.prepareTables();
               huffmanWriter.startEncoding();
               JpegScanHeader.writeScanHeader(this.streams.get_Item(this.frame.currentIndex), this.getFrame().getFilter(), (JpegScanHeader)this.getFrame().getItems().get_Item(this.frame.currentIndex));
            }

            JpegEncoder.ComponentState state = this.componentStates.get_Item(this.frame.currentIndex);
            // Clamps the strip to what is left: with mcuRows 7, blockRow 6 and stripBlocks 3, only
            // 1 MCU row remains.
            int numBlockRows = state.blockRow + this.stripBlocks > this.mcuRows ? this.mcuRows - state.blockRow : this.stripBlocks;
            // Same clamp in block rows: with 13 block rows, blockColumn 12 and stripHeight 3, only
            // 1 row remains.
            int numHBlocks = state.blockColumn + this.stripHeight > numHorizontalBlocks ? numHorizontalBlocks - state.blockColumn : this.stripHeight;
            boolean isInterleaved = frameScan.componentIds.length > 1;
            // A progressive single-component scan still walks by MCU rows when the component has
            // fewer block rows than the frame, that is when rowLimit / heightInBlocks exceeds 1.
            if (!isInterleaved && this.frame.getFilter().isProgressive()) {
               DecodeParams tab = this.frame.getFilter().getTables()[frameScan.componentIds[0]];
               int blocksPerLine = this.frame.getTotal() / tab.predictorMode;
               int blocksPerColumn = this.frame.getRowLimit() / tab.getHeightInBlocks();
               if (blocksPerColumn > 1) {
                  isInterleaved = true;
               }
            }

            // Interleaved scans step through blockRow, others through blockColumn; both counters
            // advance after the loop either way.
            int limit = isInterleaved ? state.blockRow : state.blockColumn;
            int numBlocks = isInterleaved ? limit + numBlockRows : limit + numHBlocks;

            for(int y = limit; y < numBlocks; ++y) {
               // samplesPerLine, set in prepareScan, is MCUs per line for interleaved scans and
               // the component's blocks per line otherwise.
               for(int x = 0; x < this.frame.getFilter().getSamplesPerLine(); ++x) {
                  short[][] block8x8 = this.extractBlocks(x, y);
                  short[][] qBlock = blockWriter.quantize(block8x8);
                  huffmanWriter.encode(qBlock);
               }
            }

            // Moves dataOffset past the strip just consumed, numHBlocks rows of total blocks of 64
            // samples, so extractBlocks indexes the next strip from the start of the refilled
            // buffer.
            state.dataOffset += numHBlocks * this.getFrame().getTotal() * 64;
            state.blockRow += numBlockRows;
            state.blockColumn += numHBlocks;
            // The encoder is flushed once the last block row of the image has been coded.
            if (state.blockColumn == numHorizontalBlocks) {
               huffmanWriter.finishEncoding();
            }
         }
      }

      this.finished = true;
      // The first scan's progress stands for all of them, since in mode 1 every scan's blockColumn
      // advances by the same amount; scan buffers are copied out only after the final strip.
      if (this.componentStates.get_Item(0).blockColumn == numHorizontalBlocks) {
         this.copyToStreams();
      }

   }

   /**
    * Feeds the current strip to the quantization-table builder: every 8x8 block of every channel
    * is transformed by ForwardDct and added to the TableBuilder. Returns the built tables after
    * the strip that reaches rowLimit block rows and null for earlier strips; its progress is kept
    * in rowsProcessed and processedBytes, apart from the per-scan records.
    */
   public final QuantizationTables flushOutput() {
      // rank is the number of channel buffers and becomes the component count of the quantization
      // options.
      int rank = ArrayHelper2.wrap(this.getCoefficients(), 1, true).getLength(0);
      this.frame.getSampler().getQuantizationOptions().setComponentCount(rank);
      // Created on the first strip and reused, so samples accumulate across calls.
      if (this.output == null) {
         this.output = new TableBuilder(this.frame.getSampler().getQuantizationOptions());
      }

      ForwardDct fdctQuantizer = new ForwardDct();
      // Example: rowLimit 14, stripHeight 3 and rowsProcessed 12 leave 2 block rows for this
      // strip.
      int numRowBlocks = this.rowsProcessed + this.stripHeight > this.getFrame().getRowLimit() ? this.getFrame().getRowLimit() - this.rowsProcessed : this.stripHeight;
      int maxRowLimit = this.rowsProcessed + numRowBlocks;
      int firstRow = this.rowsProcessed;

      for(int c = 0; c < this.frame.getSampler().getQuantizationOptions().getComponentCount(); ++c) {
         for(int r = firstRow; r < maxRowLimit; ++r) {
            // Pixel row where block row r starts.
            int offset = r * 8;
            for(int col = 0; col < this.frame.getTotal(); ++col) {
               double[] dctBlock = fdctQuantizer.transform(this.extractBlock(c, col * 8, offset));
               this.output.addBlockSamples(c, dctBlock);
            }
         }
      }

      // extractBlock subtracts processedBytes, so the next strip is read from the start of the
      // refilled buffer.
      this.processedBytes += numRowBlocks * this.getFrame().getTotal() * 64;
      this.rowsProcessed = this.rowsProcessed + numRowBlocks;
      if (this.rowsProcessed == this.getFrame().getRowLimit() && this.output != null) {
         // count is the number of 8x8 blocks per channel in the aligned frame; count * 64 is their
         // sample count.
         int count = this.frame.getTotal() * this.frame.getRowLimit();
         return this.output.buildTables(count, count * 64);
      } else {
         return null;
      }
   }

   /**
    * Like the five-argument constructor, but also points the frame cursor at output; copyToStreams
    * appends the scan data to that cursor's stream.
    */
   public JpegEncoder(Rectangle2 bounds, JpegEncoderOptions imageInfo, DeflateStream output, PixelFormat2 format, int mode, List<HuffmanTable[]> quant) {
      this(bounds.copy(), imageInfo, format, mode, quant);
      this.frame.setCursor(new BitWriter(output));
   }

   /**
    * Reports, without building an encoder, whether initialize would set highPrecision: true for
    * 12-bit depth, density 1 and color types 2 to 4, false for 8-bit density 0. Unknown color
    * types or densities return false here where initialize throws; other depths throw as in
    * initialize.
    */
   public static boolean needsHighPrecision(JpegEncoderOptions info) {
      switch(info.getChannels() == 4 && info.getColorProfile() != null ? 1 : info.getChannels()) {
      case 0:
      case 1:
         switch(info.getDensity()) {
         case 0:
            // The depth is read as an unsigned byte; only 8 and 12 are accepted.
            if ((info.getSampleDepth() & 255) != 8) {
               if ((info.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               return true;
            }

            return false;
         case 1:
            return true;
         default:
            return false;
         }
      case 2:
      case 3:
      case 4:
         return true;
      default:
         return false;
      }
   }

   /**
    * Builds the encoder state through initialize, then sizes the per-channel strip buffers to the
    * memory budget from getBufferSize. The workspace is copied first because initialize reads its
    * width and height.
    */
   public JpegEncoder(Rectangle2 bounds, JpegEncoderOptions imageInfo, PixelFormat2 format, int mode, List<HuffmanTable[]> quant) {
      bounds.copyTo(this.workspace);
      this.passMode = mode;
      this.initialize(imageInfo, quant);
      // One buffer per channel of the pixel format; the arrays themselves are allocated in the
      // loop below.
      this.setCoefficients(new short[format.getChannelCount()][]);
      int region = imageInfo.getBufferSize();
      int channels = format.getChannelCount();
      boolean success = false;
      // block is one strip of samplingX block rows, total blocks of 64 samples, times the
      // sizeOf(7) factor; the retry logic compares against it.
      int block = this.frame.getFilter().getSamplingX() * this.getFrame().getTotal() * 64 * ObjectCasts.sizeOf(7);
      // total is that minimum for all channels and is the floor when the budget is halved.
      int total = block * channels;
      long fullBlockSize = (long)block;

      // Retries with a smaller memory budget while the coefficient buffers do not fit.
      while(!success) {
         try {
            // Whole-image size per channel: rowLimit block rows of total blocks of 64 samples,
            // times the sizeOf(7) factor.
            fullBlockSize = (long)(this.getFrame().getRowLimit() * this.getFrame().getTotal() * 64 * ObjectCasts.sizeOf(7));
            // How many budget-sized pieces all channels need; 1 or less means the whole image
            // fits.
            long minBufferSize = MathUtils.ceilDivide(fullBlockSize * (long)format.getChannelCount(), region);
            // Example: rowLimit 14, samplingX 1 and minBufferSize 4 give stripBlocks 14 / 4 = 3,
            // stripHeight 3 and 3 * total * 64 shorts per channel.
            if (minBufferSize > 1L) {
               this.stripBlocks = MathHelper.max(1, this.getFrame().getRowLimit() / ((int)minBufferSize * this.frame.getFilter().getSamplingX()));
               this.stripHeight = this.frame.getFilter().getSamplingX() * this.stripBlocks;
               fullBlockSize = (long)(this.stripHeight * this.getFrame().getTotal() * 64);
            } else {
               // Everything fits, so stripBlocks becomes rowLimit and one strip spans all block
               // rows.
               this.stripBlocks = this.getFrame().getRowLimit();
               this.stripHeight = this.frame.getFilter().getSamplingX() * this.stripBlocks;
               fullBlockSize = (long)(this.stripHeight * this.getFrame().getTotal() * 64);
            }

            // An OutOfMemoryError here leaves success false and sends control to the catch below.
            for(int i = 0; i < format.getChannelCount(); ++i) {
               this.getCoefficients()[i] = new short[(int)fullBlockSize];
            }

            success = true;
         } catch (OutOfMemoryError e) {
            // Gives up when the strip is already one unit high or its size equals block; otherwise
            // another try is made.
            if (this.stripBlocks == 1 || fullBlockSize == (long)block) {
               throw new DecodeException("Not enough memory to process jpeg file.", e);
            }

            // Halving region raises minBufferSize next time and so shrinks stripBlocks; the budget
            // never falls below total.
            region = MathHelper.max(region >> 1, total);
         }
      }

   }

   /**
    * Configures the frame for the color type, density and sample depth: quantization tables in the
    * tile map, Huffman tables in the segment dictionary, header, components and scans, then a
    * stream and Huffman encoder per scan. Afterwards block and MCU counts are derived from the
    * workspace and a quantizer and progress record are added per scan. Unknown color types or
    * densities throw ArgumentOutOfRangeException; depths other than 8 or 12 throw
    * NotSupportedException where the depth is checked.
    */
   public final void initialize(JpegEncoderOptions imageInfo, List<HuffmanTable[]> quant) {
      this.imageInfo = imageInfo;
      this.frame = new LayerState();
      // An imageInfo that already is PaletteEncoderOptions becomes the sampler directly; otherwise
      // it is wrapped. flushOutput uses its quantization options.
      this.frame.setSampler(ObjectCasts.castTo(this.imageInfo, PaletteEncoderOptions.class) != null ? ObjectCasts.castTo(this.imageInfo, PaletteEncoderOptions.class) : new PaletteEncoderOptions(this.imageInfo));
      // Color type 4 with a color profile is encoded the same way as color type 1.
      switch(imageInfo.getChannels() == 4 && imageInfo.getColorProfile() != null ? 1 : imageInfo.getChannels()) {
      case 0:
         switch(this.imageInfo.getDensity()) {
         case 0:
            // Creates fresh dictionaries and fills quantization keys 0 and 1 from the scaled
            // standard tables.
            this.disposeInternal(true);
            if ((imageInfo.getSampleDepth() & 255) == 8) {
               // 8-bit samples get the fixed Huffman tables from initQuantTables, so no statistics
               // pass is needed.
               this.frame.setFilter(new FrameHeader((byte)-64, createGrayComponents()));
               this.initQuantTables();
               this.highPrecision = false;
            } else {
               if ((imageInfo.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               // 12-bit samples get no fixed Huffman tables; with highPrecision true they are
               // built from statistics in mode 0.
               this.frame.setFilter(new FrameHeader((byte)-63, createGrayComponents()));
               this.highPrecision = true;
            }

            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createScanLuma());
            // Must precede the encoder loop, which takes each scan's bit writer by index.
            this.addStreams(this.frame.getItems().size());

            for(int i = 0; i < this.frame.getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new JpegHuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         case 1:
            // Density 1 sets highPrecision and uses six single-component scans, each with a
            // HuffmanEncoder.
            this.disposeInternal(false);
            this.frame.setFilter(new FrameHeader((byte)-62, createGrayComponents()));
            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createSequentialScans());
            this.highPrecision = true;
            this.addStreams(this.frame.getItems().size());

            for(int i = 0; i < this.frame.getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new HuffmanEncoder(this.frame, dataDsf));
            }
            break;
         default:
            throw new ArgumentOutOfRangeException("CompressionType");
         }
         break;
      case 1:
         switch(this.imageInfo.getDensity()) {
         case 0:
            this.disposeInternal(true);
            if ((imageInfo.getSampleDepth() & 255) == 8) {
               this.frame.setFilter(new FrameHeader((byte)-64, createYccComponents()));
               this.initQuantTables();
               this.highPrecision = false;
            } else {
               if ((imageInfo.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               this.frame.setFilter(new FrameHeader((byte)-63, createYccComponents()));
               this.highPrecision = true;
            }

            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            // A single interleaved scan over components 0 to 2.
            this.frame.setItems(this.createScanYcbcr());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new JpegHuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         case 1:
            this.disposeInternal(false);
            this.frame.setFilter(new FrameHeader((byte)-62, createYccComponents()));
            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            // Ten scans from createProgressiveScansYcc.
            this.frame.setItems(this.createProgressiveScansYcc());
            this.highPrecision = true;
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         default:
            throw new ArgumentOutOfRangeException("CompressionType");
         }
         break;
      case 2:
         // Color type 2: two quantization tables from CmykTables and an empty Huffman dictionary,
         // later filled from statistics since highPrecision is true for both densities.
         this.initStandardHuffman();
         this.highPrecision = true;
         switch(this.imageInfo.getDensity()) {
         case 0:
            if ((imageInfo.getSampleDepth() & 255) == 8) {
               this.frame.setFilter(new FrameHeader((byte)-64, createCmykComponents()));
            } else {
               if ((imageInfo.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               this.frame.setFilter(new FrameHeader((byte)-63, createCmykComponents()));
            }

            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createScanAll());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new JpegHuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         case 1:
            this.frame.setFilter(new FrameHeader((byte)-62, createCmykComponents()));
            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createProgressiveScans());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         default:
            throw new ArgumentOutOfRangeException("CompressionType");
         }
         break;
      case 3:
         // Color type 3 needs both primary and secondary tables up front and uses IccCmykTables
         // for quantization.
         if (this.imageInfo.getPrimaryTable() == null || this.imageInfo.getSecondaryTable() == null) {
            throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
         }

         this.initAlternateHuffman();
         this.highPrecision = true;
         switch(this.imageInfo.getDensity()) {
         case 0:
            if ((imageInfo.getSampleDepth() & 255) == 8) {
               this.frame.setFilter(new FrameHeader((byte)-64, createCmykComponents()));
            } else {
               if ((imageInfo.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               this.frame.setFilter(new FrameHeader((byte)-63, createCmykComponents()));
            }

            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createScanAll());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new JpegHuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         case 1:
            this.frame.setFilter(new FrameHeader((byte)-62, createCmykComponents()));
            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createProgressiveScans());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         default:
            throw new ArgumentOutOfRangeException("CompressionType");
         }
         break;
      case 4:
         // Color type 4 fills only quantization key 0 and uses the three components from
         // createRgbComponents.
         this.initHuffmanCmyk();
         this.highPrecision = true;
         switch(this.imageInfo.getDensity()) {
         case 0:
            if ((imageInfo.getSampleDepth() & 255) == 8) {
               this.frame.setFilter(new FrameHeader((byte)-64, createRgbComponents()));
            } else {
               if ((imageInfo.getSampleDepth() & 255) != 12) {
                  throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
               }

               this.frame.setFilter(new FrameHeader((byte)-63, createRgbComponents()));
            }

            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createScanYcc());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new JpegHuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         case 1:
            this.frame.setFilter(new FrameHeader((byte)-62, createRgbComponents()));
            this.frame.getFilter().setPrecision(imageInfo.getSampleDepth());
            this.frame.setItems(this.createProgressiveScansRgb());
            this.addStreams(this.getFrame().getItems().size());

            for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
               BitWriter dataDsf = this.dataFrames.get_Item(i);
               this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), dataDsf));
            }
            break;
         default:
            throw new ArgumentOutOfRangeException("CompressionType");
         }
         break;
      default:
         throw new ArgumentOutOfRangeException("ColorType");
      }

      // The remaining steps are shared by every color type.
      FrameHeader header = this.frame.getFilter();
      // The header keeps the workspace width in samplingY and its height in restartInterval.
      header.setSamplingY(this.getWorkspace().getWidth() & '\uffff');
      header.setRestartInterval(this.getWorkspace().getHeight() & '\uffff');

      // numLines and samplingX end up as the largest horizontal and vertical factors over all
      // components.
      for(DecodeParams tab : header.getTables()) {
         header.setNumLines(MathHelper.max(header.getNumLines(), tab.getHorizontalFactor() & 255));
         header.setSamplingX(MathHelper.max(header.getSamplingX(), tab.getVerticalFactor() & 255));
      }

      // predictorMode is a component's blocks across, heightInBlocks its blocks down. Example:
      // width 100 with largest horizontal factor 2 gives ceil(200 / 16) = 13 for a factor-2
      // component and ceil(100 / 16) = 7 for a factor-1 one.
      for(DecodeParams tab : header.getTables()) {
         tab.predictorMode = IntMath.ceilDiv((header.getSamplingY() & '\uffff') * (tab.getHorizontalFactor() & 255), header.getNumLines() * 8);
         tab.setHeightInBlocks(IntMath.ceilDiv((header.getRestartInterval() & '\uffff') * (tab.getVerticalFactor() & 255), header.getSamplingX() * 8));
      }

      // Example: height 100 with samplingX 2 gives mcuRows ceil(100 / 16) = 7, alignedHeight 112
      // and rowLimit 14; width 100 with numLines 2 likewise gives total 14.
      this.mcuRows = IntMath.ceilDiv(header.getRestartInterval() & '\uffff', header.getSamplingX() * 8);
      int alignedHeight = IntMath.roundUp(header.getRestartInterval() & '\uffff', header.getSamplingX() * 8);
      int alignedWidth = IntMath.roundUp(header.getSamplingY() & '\uffff', header.getNumLines() * 8);
      this.frame.setRowLimit(alignedHeight / 8);
      this.frame.setTotal(alignedWidth / 8);

      // One quantizer and one progress record per scan, index-aligned with the scan list and
      // stream lists.
      for(int i = 0; i < this.frame.getItems().size(); ++i) {
         JpegFdctQuantizer writer = new JpegFdctQuantizer(this.getFrame());
         this.blockWriters.addItem(writer);
         HuffmanTable[] tables = null;
         // quant is used only when it has one entry per scan; any other size is ignored for every
         // scan and each record starts with null tables.
         if (quant != null && quant.size() == this.frame.getItems().size()) {
            tables = quant.get_Item(i);
         }

         this.componentStates.addItem(new JpegEncoder.ComponentState(tables));
      }

   }

   /**
    * Disposes each scan's deflate stream and container if not already disposed, drops the channel
    * buffers, disposes the sampler, then empties and nulls the per-scan lists. The scan loop reads
    * frame, so frame is cleared only afterwards.
    */
   @Override
   protected void releaseManagedResources() {
      for(int i = 0; i < this.getFrame().getItems().size(); ++i) {
         DeflateStream currStream = this.streams.get_Item(i);
         if (currStream != null && !currStream.isDisposed()) {
            currStream.dispose();
            currStream = null;
         }

         StreamContainer2 jpegStream = this.jpegStreams.get_Item(i);
         if (jpegStream != null && !jpegStream.isDisposed()) {
            jpegStream.dispose();
            jpegStream = null;
         }
      }

      // Channel count comes from the first dimension of the coefficients array.
      int channelCount = ArrayHelper2.wrap(this.getCoefficients(), 1, true).getLength(0);

      for(int i = 0; i < channelCount; ++i) {
         this.getCoefficients()[i] = null;
      }

      if (this.frame.getSampler() != null) {
         this.frame.getSampler().dispose();
         this.frame.setSampler((PaletteEncoderOptions)null);
      }

      this.dataFrames.clear();
      this.streams.clear();
      this.jpegStreams.clear();
      this.componentStates.clear();
      this.blockEncoders.clear();
      this.dataFrames = null;
      this.jpegStreams = null;
      this.streams = null;
      this.coefficients = (short[][])null;
      this.frame = null;
      this.componentStates = null;
      this.blockEncoders = null;
      this.huffmanDecoder = null;
      super.releaseManagedResources();
   }

   /**
    * Four components with ids 1 to 4. New arrays are returned per call because initialize and
    * prepareScan write block counts and MCU sizes into these DecodeParams.
    */
   private static DecodeParams[] createCmykComponents() {
      DecodeParams[] components = new DecodeParams[]{new DecodeParams((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new DecodeParams((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1), new DecodeParams((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1), new DecodeParams((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0)};
      return components;
   }

   /**
    * Three components with ids 0 to 2 and identical remaining arguments.
    */
   private static DecodeParams[] createRgbComponents() {
      DecodeParams[] components = new DecodeParams[]{new DecodeParams((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new DecodeParams((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new DecodeParams((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0)};
      return components;
   }

   /**
    * The first component has 2 in its second and third arguments where the other two have 1.
    */
   private static DecodeParams[] createYccComponents() {
      DecodeParams[] components = new DecodeParams[]{new DecodeParams((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0), new DecodeParams((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1), new DecodeParams((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1)};
      return components;
   }

   /**
    * A single component with id 1.
    */
   private static DecodeParams[] createGrayComponents() {
      DecodeParams[] components = new DecodeParams[]{new DecodeParams((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0)};
      return components;
   }

   /**
    * Copies one MCU at column candidateRatio and row strip out of the strip buffer (one block for
    * a single-component scan) and returns its 8x8 blocks component by component, in the layout
    * prepareScan records in frameCount and predictors.
    */
   private short[][] extractBlocks(int candidateRatio, int strip) {
      JpegScanHeader frameScan = (JpegScanHeader)this.frame.getItems().get_Item(this.frame.currentIndex);
      int mcuCount = frameScan.getMcuCount();
      int blockCount = frameScan.getBlockCount();
      int dataOffset = this.componentStates.get_Item(this.frame.currentIndex).dataOffset;
      int pauseLevel = 0;
      boolean hasMultipleComponents = frameScan.componentIds.length != 1;
      // One slot per block of the MCU, frameCount as set by prepareScan.
      short[][] marker8x8map = new short[this.frame.getFrameCount()][];
      // stride is one sample row of the aligned frame: total blocks of 8 samples.
      int stride = this.frame.getTotal() * 8;

      for(int compIndex = 0; compIndex < frameScan.componentIds.length; ++compIndex) {
         int startPos = 0;
         int compId = frameScan.componentIds[compIndex];
         DecodeParams tab = this.frame.getFilter().getTables()[compId];
         ComponentFilter fDecoder = this.huffmanDecoder.getFilter(compIndex);
         // For one component the copied area is the frame-resolution region its single block
         // covers, total / predictorMode across by rowLimit / heightInBlocks down; total 14 with
         // predictorMode 7 gives 2 across.
         if (!hasMultipleComponents) {
            mcuCount = this.frame.getTotal() / tab.predictorMode;
            blockCount = this.frame.getRowLimit() / tab.getHeightInBlocks();
         }

         int rowsInBlock = 8 * blockCount;
         int colsInBlock = 8 * mcuCount;
         // Absolute position minus the samples already dropped from the buffer. Example: total 14
         // (stride 112), one block row per step, strip 3 after a first strip of 3 rows: 3 * 8 *
         // 112 - 2688 = 0, the buffer start.
         int offset = strip * rowsInBlock * stride + candidateRatio * colsInBlock - dataOffset;
         short[] minBuf = new short[mcuCount * blockCount * 64];

         for(int r = 0; r < rowsInBlock; ++r) {
            // Takes colsInBlock samples from each of rowsInBlock lines, stepping one frame row per
            // line.
            System.arraycopy(this.coefficients[compId], offset, minBuf, startPos, colsInBlock);
            startPos += colsInBlock;
            offset += stride;
         }

         // A 1x1 region already is one block and is stored unfiltered.
         if (mcuCount == 1 && blockCount == 1) {
            marker8x8map[pauseLevel++] = minBuf;
         } else {
            int componentLineStride = mcuCount * 8;
            // The component's filter, taken by its position in the scan, is applied in place to
            // the region with its line stride.
            fDecoder.apply(minBuf, componentLineStride);
            // Only the component's MCU area, mcuHeight by mcuWidth blocks, is cut out. Example: a
            // 16x16 region yields 4 blocks for a 2x2 component but only the top-left 8x8 for a 1x1
            // one.
            int height = tab.getMcuHeight() * 8;
            int width = tab.getMcuWidth() * 8;

            // Split the component region into separate 8x8 blocks.
            for(int y = 0; y < height; y += 8) {
               for(int x = 0; x < width; x += 8) {
                  short[] blockBuf = new short[64];
                  int pos = componentLineStride * y + x;
                  int bpos = 0;

                  for(int row = 0; row < 8; ++row) {
                     System.arraycopy(minBuf, pos, blockBuf, bpos, 8);
                     pos += componentLineStride;
                     bpos += 8;
                  }

                  marker8x8map[pauseLevel++] = blockBuf;
               }
            }
         }
      }

      return marker8x8map;
   }

   /**
    * In mode 1, rewinds each scan's buffered stream and copies it to the cursor's stream in
    * scan-list order; in mode 0 nothing is copied.
    */
   private void copyToStreams() {
      if (this.passMode == 1) {
         DeflateStream output = this.getFrame().getCursor().getStream();

         for(int i = 0; i < this.frame.getItems().size(); ++i) {
            SeekableStream stream = this.streams.get_Item(i).getInnerStream();
            stream.setPosition(0L);
            StreamCopier.copyTo(stream, output);
         }
      }

   }

   /**
    * Statistics counterpart of the mode 1 branch of processPass: walks the same strip of blocks,
    * quantizes them and records statistics instead of encoding, advancing the same progress
    * record. Returns Huffman tables built from the statistics once the last block row is done,
    * null before that.
    */
   private HuffmanTable[] emitBlocks() {
      JpegFdctQuantizer blockWriter = this.blockWriters.get_Item(this.frame.currentIndex);
      HuffmanEncoderBase huffmanWriter = this.blockEncoders.get_Item(this.frame.currentIndex);
      // Quantizer tables and statistics start lazily on the first strip, so later strips add to
      // the same counts.
      if (!blockWriter.isInitialized()) {
         blockWriter.prepareTables();
      }

      if (!huffmanWriter.isStatisticsStarted()) {
         huffmanWriter.startStatistics();
      }

      JpegScanHeader frameScan = this.frame.getCurrent();
      JpegEncoder.ComponentState state = this.componentStates.get_Item(this.frame.currentIndex);
      int numHorizontalBlocks = IntMath.ceilDiv(this.frame.getFilter().getRestartInterval() & '\uffff', 8);
      int numBlockRows = state.blockRow + this.stripBlocks > this.mcuRows ? this.mcuRows - state.blockRow : this.stripBlocks;
      int numHBlocks = state.blockColumn + this.stripHeight > numHorizontalBlocks ? numHorizontalBlocks - state.blockColumn : this.stripHeight;
      boolean isInterleaved = frameScan.componentIds.length > 1;
      if (!isInterleaved && this.frame.getFilter().isProgressive()) {
         DecodeParams tab = this.frame.getFilter().getTables()[frameScan.componentIds[0]];
         int blocksPerLine = this.frame.getTotal() / tab.predictorMode;
         int blocksPerColumn = this.frame.getRowLimit() / tab.getHeightInBlocks();
         if (blocksPerColumn > 1) {
            isInterleaved = true;
         }
      }

      int limit = isInterleaved ? state.blockRow : state.blockColumn;
      int numBlocks = isInterleaved ? limit + numBlockRows : limit + numHBlocks;

      for(int y = limit; y < numBlocks; ++y) {
         for(int x = 0; x < this.frame.getFilter().getSamplesPerLine(); ++x) {
            short[][] block8x8 = this.extractBlocks(x, y);
            short[][] qBlock = blockWriter.quantize(block8x8);
            huffmanWriter.collectStatistics(qBlock);
         }
      }

      // Same advance as in processPass, keeping extractBlocks' offsets aligned with the next
      // strip.
      state.dataOffset += numHBlocks * this.getFrame().getTotal() * 64;
      state.blockRow += numBlockRows;
      state.blockColumn += numHBlocks;
      if (state.blockColumn == numHorizontalBlocks) {
         return huffmanWriter.createHuffmanTables();
      } else {
         return null;
      }
   }

   /**
    * One interleaved scan over all four components.
    */
   private List<JpegScanHeader> createScanAll() {
      List<JpegScanHeader> p = new List();
      JpegScanHeader header = new JpegScanHeader();
      header.componentIds = new int[]{0, 1, 2, 3};
      p.addItem(header);
      return p;
   }

   /**
    * One interleaved scan over components 0 to 2.
    */
   private List<JpegScanHeader> createScanYcc() {
      List<JpegScanHeader> p = new List();
      JpegScanHeader header = new JpegScanHeader();
      header.componentIds = new int[]{0, 1, 2};
      p.addItem(header);
      return p;
   }

   /**
    * Twenty-four single-component scans in six groups; each group repeats one set of scan
    * parameters for components 0 to 3, so every component finishes one stage before the next
    * begins.
    */
   private List<JpegScanHeader> createProgressiveScans() {
      List<JpegScanHeader> list = new List();

      int i;
      JpegScanHeader header;
      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)0, (byte)0, 0, 1, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)1, (byte)5, 0, 2, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)6, (byte)63, 0, 2, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)1, (byte)63, 2, 1, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)0, (byte)0, 1, 0, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 4; ++i) {
         header = new JpegScanHeader((byte)1, (byte)63, 1, 0, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      return list;
   }

   /**
    * The same six-group layout for three components: eighteen scans.
    */
   private List<JpegScanHeader> createProgressiveScansRgb() {
      List<JpegScanHeader> list = new List();

      int i;
      JpegScanHeader header;
      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)0, (byte)0, 0, 1, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)1, (byte)5, 0, 2, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)6, (byte)63, 0, 2, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)1, (byte)63, 2, 1, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)0, (byte)0, 1, 0, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      for(i = 0; i < 3; ++i) {
         header = new JpegScanHeader((byte)1, (byte)63, 1, 0, 1);
         header.componentIds = new int[]{i};
         list.addItem(header);
      }

      return list;
   }

   /**
    * Fresh dictionaries with only quantization key 0, scaled from the luminance table; Huffman
    * tables come later from statistics.
    */
   private void initHuffmanCmyk() {
      this.getFrame().setTileMap(new Dictionary<Byte, QuantizationTable>());
      this.getFrame().setSegmentsByByte(new Dictionary<Byte, HuffmanTable>());
      this.getFrame().getTileMap().set_Item((byte)0, QuantizationTable.createScaled((byte)0, StandardTables.LUMINANCE_QUANT_TABLE, this.imageInfo.getQualityValue(), true).copy());
   }

   /**
    * Needs the segment dictionary created by disposeInternal. Keys are the second constructor
    * argument times 16 plus the first: (0,0) is 0, (1,0) is 1, (0,1) is 16, (1,1) is 17.
    */
   private void initQuantTables() {
      this.getFrame().getSegmentsByByte().set_Item((byte)0, new HuffmanTable((byte)0, (byte)0, StandardTables.DC_LUMINANCE_BITS, StandardTables.DC_LUMINANCE_VALUES));
      this.getFrame().getSegmentsByByte().set_Item((byte)1, new HuffmanTable((byte)1, (byte)0, StandardTables.DC_CHROMINANCE_BITS, StandardTables.DC_CHROMINANCE_VALUES));
      this.getFrame().getSegmentsByByte().set_Item((byte)16, new HuffmanTable((byte)0, (byte)1, StandardTables.AC_LUMINANCE_BITS, StandardTables.AC_LUMINANCE_VALUES));
      this.getFrame().getSegmentsByByte().set_Item((byte)17, new HuffmanTable((byte)1, (byte)1, StandardTables.AC_CHROMINANCE_BITS, StandardTables.AC_CHROMINANCE_VALUES));
   }

   private List<JpegScanHeader> createScanYcbcr() {
      List<JpegScanHeader> p = new List();
      JpegScanHeader header = new JpegScanHeader();
      header.componentIds = new int[]{0, 1, 2};
      p.addItem(header);
      return p;
   }

   /**
    * Two quantization tables from CmykTables, scaled by the quality value, at keys 0 and 1; the
    * Huffman dictionary stays empty.
    */
   private void initStandardHuffman() {
      this.getFrame().setTileMap(new Dictionary<Byte, QuantizationTable>());
      this.getFrame().setSegmentsByByte(new Dictionary<Byte, HuffmanTable>());
      this.getFrame().getTileMap().set_Item((byte)0, QuantizationTable.createScaled((byte)0, CmykTables.QUANT_TABLE_0, this.imageInfo.getQualityValue(), true).copy());
      this.getFrame().getTileMap().set_Item((byte)1, QuantizationTable.createScaled((byte)1, CmykTables.QUANT_TABLE_1, this.imageInfo.getQualityValue(), true).copy());
   }

   /**
    * As initStandardHuffman, but scaled from IccCmykTables.
    */
   private void initAlternateHuffman() {
      this.getFrame().setTileMap(new Dictionary<Byte, QuantizationTable>());
      this.getFrame().setSegmentsByByte(new Dictionary<Byte, HuffmanTable>());
      this.getFrame().getTileMap().set_Item((byte)0, QuantizationTable.createScaled((byte)0, IccCmykTables.QUANT_TABLE_0, this.imageInfo.getQualityValue(), true).copy());
      this.getFrame().getTileMap().set_Item((byte)1, QuantizationTable.createScaled((byte)1, IccCmykTables.QUANT_TABLE_1, this.imageInfo.getQualityValue(), true).copy());
   }

   /**
    * One scan over component 0.
    */
   private List<JpegScanHeader> createScanLuma() {
      List<JpegScanHeader> p = new List();
      JpegScanHeader header = new JpegScanHeader();
      header.componentIds = new int[]{0};
      p.addItem(header);
      return p;
   }

   /**
    * Six single-component scans over component 0 with the same parameters and order as one group
    * per stage of createProgressiveScans.
    */
   private List<JpegScanHeader> createSequentialScans() {
      List<JpegScanHeader> p = new List();
      p.addItem(new JpegScanHeader((byte)0, (byte)0, 0, 1, new int[]{0}));
      p.addItem(new JpegScanHeader((byte)1, (byte)5, 0, 2, new int[]{0}));
      p.addItem(new JpegScanHeader((byte)6, (byte)63, 0, 2, new int[]{0}));
      p.addItem(new JpegScanHeader((byte)1, (byte)63, 2, 1, new int[]{0}));
      p.addItem(new JpegScanHeader((byte)0, (byte)0, 1, 0, new int[]{0}));
      p.addItem(new JpegScanHeader((byte)1, (byte)63, 1, 0, new int[]{0}));
      return p;
   }

   /**
    * Replaces both dictionaries and fills quantization keys 0 and 1 from the standard tables;
    * diffEnabled is passed to createScaled unchanged.
    */
   private void disposeInternal(boolean diffEnabled) {
      this.getFrame().setTileMap(new Dictionary<Byte, QuantizationTable>());
      this.getFrame().setSegmentsByByte(new Dictionary<Byte, HuffmanTable>());
      this.getFrame().getTileMap().set_Item((byte)0, QuantizationTable.createScaled((byte)0, StandardTables.LUMINANCE_QUANT_TABLE, this.imageInfo.getQualityValue(), diffEnabled).copy());
      this.getFrame().getTileMap().set_Item((byte)1, QuantizationTable.createScaled((byte)1, StandardTables.CHROMINANCE_QUANT_TABLE, this.imageInfo.getQualityValue(), diffEnabled).copy());
   }

   /**
    * Ten scans; the first and seventh cover components 0 to 2 together, the rest one component
    * each.
    */
   private List<JpegScanHeader> createProgressiveScansYcc() {
      List<JpegScanHeader> list = new List(10);
      list.addItem(new JpegScanHeader((byte)0, (byte)0, 0, 1, new int[]{0, 1, 2}));
      list.addItem(new JpegScanHeader((byte)1, (byte)5, 0, 2, new int[]{0}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 0, 1, new int[]{2}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 0, 1, new int[]{1}));
      list.addItem(new JpegScanHeader((byte)6, (byte)63, 0, 2, new int[]{0}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 2, 1, new int[]{0}));
      list.addItem(new JpegScanHeader((byte)0, (byte)0, 1, 0, new int[]{0, 1, 2}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 1, 0, new int[]{2}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 1, 0, new int[]{1}));
      list.addItem(new JpegScanHeader((byte)1, (byte)63, 1, 0, new int[]{0}));
      return list;
   }

   /**
    * Sets up the current scan before any block is read: MCU geometry in the header and component
    * tables, the block-to-component map in predictors, and the FilterSet. In mode 0 with
    * highPrecision it then gathers one strip of statistics; in mode 1 it registers Huffman tables
    * and writes undefined ones into the scan's stream.
    */
   private void prepareScan() {
      JpegScanHeader frameScan = (JpegScanHeader)this.getFrame().getItems().get_Item(this.frame.currentIndex);
      JpegEncoder.ComponentState state = this.componentStates.get_Item(this.frame.currentIndex);
      if (frameScan.componentIds.length == 1) {
         // Single-component scan: every MCU holds exactly one block.
         DecodeParams tab = this.frame.getFilter().getTables()[frameScan.componentIds[0]];
         // The component's blocks across become the units per line and its block rows the row
         // count.
         this.frame.getFilter().setSamplesPerLine(tab.predictorMode);
         this.frame.setYOffset(tab.getHeightInBlocks());
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setMcuWidth(1);
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setMcuHeight(1);
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setBlocksInMcu(1);
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setScanVerticalFactor(tab.getVerticalFactor() & 255);
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setLastColumnWidth(1);
         this.frame.getFilter().getTables()[frameScan.componentIds[0]].setLastRowHeight(1);
         // One entry, the component index, matching frameCount 1.
         frameScan.setPredictors(new int[1]);
         frameScan.getPredictors()[0] = frameScan.componentIds[0];
         this.frame.setFrameCount(1);
         frameScan.setMcuCount(1);
         frameScan.setBlockCount(1);
      } else {
         // Interleaved scans count MCUs from the frame size and the largest factors; frameCount
         // restarts at 0 and grows below.
         this.frame.getFilter().setSamplesPerLine(IntMath.ceilDiv(this.frame.getFilter().getSamplingY() & '\uffff', this.frame.getFilter().getNumLines() * 8));
         this.frame.setYOffset(IntMath.ceilDiv(this.frame.getFilter().getRestartInterval() & '\uffff', this.frame.getFilter().getSamplingX() * 8));
         this.frame.setFrameCount(0);
         frameScan.setMcuCount(0);
         frameScan.setBlockCount(0);

         for(int i = 0; i < frameScan.componentIds.length; ++i) {
            DecodeParams tab = this.frame.getFilter().getTables()[frameScan.componentIds[i]];
            tab.setMcuWidth(tab.getHorizontalFactor() & 255);
            tab.setMcuHeight(tab.getVerticalFactor() & 255);
            frameScan.setMcuCount(MathHelper.max(frameScan.getMcuCount(), tab.getHorizontalFactor() & 255));
            frameScan.setBlockCount(MathHelper.max(frameScan.getBlockCount(), tab.getVerticalFactor() & 255));
            tab.setBlocksInMcu(tab.getMcuHeight() * tab.getMcuWidth());
            tab.predictorMode = IntMath.ceilDiv((this.frame.getFilter().getSamplingY() & '\uffff') * (tab.getHorizontalFactor() & 255), this.frame.getFilter().getNumLines() * 8);
            tab.setHeightInBlocks(IntMath.ceilDiv((this.frame.getFilter().getRestartInterval() & '\uffff') * (tab.getVerticalFactor() & 255), this.frame.getFilter().getSamplingX() * 8));
            // Blocks in the last MCU column: predictorMode 13 with mcuWidth 2 leaves 1, while 14
            // divides evenly and gives the full 2.
            int lastColumnWidth = tab.predictorMode % tab.getMcuWidth();
            if (lastColumnWidth == 0) {
               lastColumnWidth = tab.getMcuWidth();
            }

            tab.setLastColumnWidth(lastColumnWidth);
            int lastRowHeight = tab.getHeightInBlocks() % tab.getMcuHeight();
            if (lastRowHeight == 0) {
               lastRowHeight = tab.getMcuHeight();
            }

            tab.setLastRowHeight(lastRowHeight);
            // Adds the component index once per block it has in the MCU; factors 2x2, 1x1, 1x1
            // give frameCount 6 with entries 0,0,0,0,1,2.
            int blocksLeft = tab.getBlocksInMcu();

            while(blocksLeft-- > 0) {
               int index = this.frame.getFrameCount();
               this.frame.setFrameCount(index + 1);
               frameScan.getPredictors()[index] = frameScan.componentIds[i];
            }
         }
      }

      // Rebuilt per scan because extractBlocks takes filters by position in this scan's component
      // list.
      this.huffmanDecoder = new FilterSet(this.frame.getCurrent().componentIds, this.frame.getFilter());
      // Overwritten on every strip; only the last strip returns tables, which then replace the
      // earlier nulls.
      if (this.highPrecision && this.passMode == 0) {
         state.tables = this.emitBlocks();
      }

      if (this.passMode == 1) {
         // Tables passed in through quant replace dictionary entries with the same tableId.
         if (this.highPrecision && state.tables != null) {
            for(HuffmanTable table : state.tables) {
               this.frame.getSegmentsByByte().set_Item(table.tableId, table);
            }
         }

         // Only tables not reporting isDefined are written, into the current scan's buffered
         // stream.
         Iterator iterator = this.frame.getSegmentsByByte().getValues().iterator();

         try {
            while(iterator.hasNext()) {
               HuffmanTable table = (HuffmanTable)iterator.next();
               if (!table.isDefined()) {
                  HuffmanTable.write(this.dataFrames.get_Item(this.getFrame().currentIndex).getStream(), new HuffmanTable[]{table});
               }
            }
         } finally {
            // The iterator is disposed when it implements IDisposable, even if writing throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
               ((IDisposable)iterator).dispose();
            }

         }
      }

   }

   /**
    * Copies one 8x8 block of one channel, with x and y in samples, from the strip buffer into a
    * new row-major array for flushOutput.
    */
   private short[] extractBlock(int component, int x, int y) {
      short[] block = new short[64];
      int row = y;

      for(int r = 0; r < 8; ++r) {
         int column = x;

         for(int c = 0; column < x + 8; ++c) {
            // Row stride is total * 8 and processedBytes removes rows already flushed. Example:
            // total 14, processedBytes 0, x 16 and y 8 start at 8 * 112 + 16 = 912.
            block[c + r * 8] = this.getCoefficients()[component][row * this.frame.getTotal() * 8 + column - this.processedBytes];
            ++column;
         }

         ++row;
      }

      return block;
   }

   /**
    * For each scan, an in-memory container, a DeflateStream over it and a BitWriter over that
    * stream, appended to three index-aligned lists.
    */
   private void addStreams(int components) {
      for(int i = 0; i < components; ++i) {
         StreamContainer2 jpegContainer = StreamAllocator.allocate(0L);
         this.jpegStreams.addItem(jpegContainer);
         DeflateStream ds = new DeflateStream(jpegContainer.getBaseStream());
         this.streams.addItem(ds);
         BitWriter dataDsf = new BitWriter(ds);
         this.dataFrames.addItem(dataDsf);
      }

   }

   /**
    * Progress and Huffman tables of one scan; there is one record per scan, not per image
    * component.
    */
   static class ComponentState {
      /**
       * From the constructor's quant or from emitBlocks; may be null.
       */
      public HuffmanTable[] tables;
      /**
       * Block rows done, compared with the height in 8-row block rows to detect the end.
       */
      public int blockColumn;
      /**
       * MCU rows done, bounded by mcuRows.
       */
      public int blockRow;
      /**
       * Samples per channel already consumed by this scan; extractBlocks subtracts it.
       */
      public int dataOffset;

      public ComponentState(HuffmanTable[] quants) {
         this.tables = quants;
      }
   }
}
