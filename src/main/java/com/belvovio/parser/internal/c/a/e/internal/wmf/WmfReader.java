/*
 * Reads a Windows Metafile from an input stream as a series of record objects. open stores the
 * stream and reads the optional placeable and clipboard headers, then the metafile header, whose
 * sizes give the number of record bytes left. After that, each nextRecord call reads a 6-byte
 * record header and its body, creates a record class chosen by the function number, lets it parse
 * the body, and lowers the remaining count. The stream position and remainingBytes are the state
 * shared between the header phase and the record phase, and nextRecord is synchronized so two
 * callers cannot interleave reads of one stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.wmf;

import com.belvovio.parser.internal.imaging.vector.metafile.internal.base.WmfRecord2;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.bitmap.Record2338;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.bitmap.Record2368;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.bitmap.Record2851;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.bitmap.Record2881;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.bitmap.Record3907;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.fileheader.ClipboardHeader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.Clipboard16Header;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.Clipboard32Header;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.MetafileHeader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.NullRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.PlaceableHeader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.ArcRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.ChordRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.DibBitBltRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.DrawTextRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.EllipseRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.ImageRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.LineToRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.MoveToRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.MoveToRecord2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.PieRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.PolyPolygonRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.RectangleRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.RoundRectangleRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.SaveStateRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.SelectObjectRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.StrokedPathRecord;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords.TextOutRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.escape.EscapeRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.BrushRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.BytesRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.ClipRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.DibRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.ObjectLookupRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.PatternBrushRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.PenRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.RegionRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.StringRecord;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.CLSCompliant;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Canvas;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.CalendarReader;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.DrawParams;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.NativeImage;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.PathDrawer;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.PathFiller;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.RasterImage2;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record1042;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record1045;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record1046;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record259;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record260;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record262;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record295;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record30;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record302;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record527;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record529;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record53;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record532;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.Record544;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.TextBuilder2;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.state.TicksConverter;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.fallback.UnknownRecord;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

public final class WmfReader {
   private InputStream input;
   /**
    * Counts records returned after parsing; error messages use it, so it is the zero-based index
    * of the record that failed.
    */
   private int recordNumber;
   /**
    * Records queued here are handed out first-in first-out by nextRecord before any further bytes
    * are read from the stream.
    */
   private ArrayList pendingRecords = new ArrayList();
   /**
    * Reused for every record header: a 32-bit size in words followed by a 16-bit function number.
    */
   private byte[] recordHeader = new byte[6];
   byte[] data = null;
   /**
    * Bytes of record data still expected according to the metafile header; nextRecord subtracts
    * each header and body and reports the end once fewer than 6 bytes remain. It is 0 before open,
    * so nextRecord then returns null without touching the null stream.
    */
   long remainingBytes = 0L;
   /**
    * Set only for a placeable header whose bounds have non-zero width and height.
    */
   PlaceableHeader placeableHeader;
   ClipboardHeader clipboardHeader;
   MetafileHeader metafileHeader;

   public WmfReader() {
      this.input = null;
   }

   /**
    * A null stream raises the unchecked InvalidParameterException rather than GraphicsException.
    * Headers are read at once, so the stream must be positioned at the start of the metafile.
    */
   public void open(InputStream stream) throws GraphicsException {
      if (stream == null) {
         throw new InvalidParameterException("Stream cannot be null.");
      } else {
         this.input = stream;
         this.recordNumber = 0;
         readHeaders();
      }
   }

   /**
    * Scans leading headers four bytes at a time: each pass looks at the next two 16-bit words and
    * either parses a placeable header, parses a clipboard header, or stops so the metafile header
    * can be read. Bytes already pulled from the stream are carried in buffer and offset and handed
    * back to readBytes, so bytes read only for a check are not lost.
    */
   private void readHeaders() throws GraphicsException {
      ClipboardHeader clipboard = null;

      byte[] buffer;
      try {
         buffer = new byte[0];
         int offset = 0;

         try {
            while(true) {
               // offset is what the previous header consumed; readBytes returns the leftover bytes
               // topped up to at least four in a new array that starts at index 0, hence the
               // reset.
               buffer = this.readBytes(buffer, offset, 4);
               offset = 0;
               short lowWord = BinaryReader.readShort(buffer, 0);
               short highWord = BinaryReader.readShort(buffer, 2);
               // placeable metafile signature 0x9AC6CDD7
               if (lowWord == -12841 && highWord == -25914) {
                  // The 22 bytes include the four signature bytes already read, so only 18 more
                  // come from the stream, and the placeable header parses from index 0.
                  buffer = this.readBytes(buffer, offset, 22);
                  offset = 0;
                  PlaceableHeader placeable = new PlaceableHeader();
                  offset += placeable.read(buffer, offset);
                  // A placeable header with zero width or height is dropped and the scan goes on;
                  // placeableHeader keeps any earlier value.
                  if (placeable.bounds.getWidth() != 0.0D && placeable.bounds.getHeight() != 0.0D) {
                     this.placeableHeader = placeable;
                     continue;
                  }

                  placeable = null;
                  continue;
               }

               // stop at the standard metafile header; otherwise a clipboard header follows
               if (lowWord >= 0 && lowWord <= 2 && highWord == 9 || (lowWord <= 0 || lowWord > 8)) {
                  // Breaks for a first word in 0..2 followed by 9, and for any first word outside
                  // 1..8; for example words 1 and 9 stop here, while 3 and 0 go on to a clipboard
                  // header. The four bytes just read stay in buffer and become the start of the
                  // metafile header.
                  break;
               }

               // A zero second word selects the 16-byte Clipboard32Header, otherwise the 8-byte
               // Clipboard16Header; both sizes include the four bytes already read.
               if (highWord == 0) {
                  buffer = this.readBytes(buffer, offset, 16);
                  clipboard = new Clipboard32Header();
               } else {
                  buffer = this.readBytes(buffer, offset, 8);
                  clipboard = new Clipboard16Header();
               }

               offset = 0;
               offset += clipboard.read(buffer, offset);
               this.clipboardHeader = clipboard;
            }
         } catch (GraphicsException e) {
            // a header that cannot be parsed ends the scan for optional headers
         }

         // offset is 0 on every path reaching here, so the header is parsed from the start of
         // buffer topped up to 18 bytes. When the catch above ended the scan, buffer still holds
         // the bytes of the header that failed to parse, and those are the bytes read here.
         MetafileHeader header = new MetafileHeader();
         offset += header.read(this.readBytes(buffer, offset, 18), 0);
         this.metafileHeader = header;
         // sizes are counted in 16-bit words
         this.remainingBytes = this.metafileHeader.getFileSize() - this.metafileHeader.getSize();
         // For example a file size of 1000 words and a header size of 9 words leave 991 words,
         // which is 1982 bytes of records.
         this.remainingBytes *= 2L;
      } catch (IOException e) {
         throw new GraphicsException("IOException occured during metafile reading", e);
      }
   }

   // Returns the unread rest of the buffer, topped up from the stream to the requested count.
   private byte[] readBytes(byte[] buffer, int offset, int count) throws IOException {
      // When offset lies past the end of buffer, the excess is skipped in the stream first: with a
      // 4-byte buffer and offset 6, two bytes are skipped and count fresh bytes are read.
      // Otherwise the leftover bytes are copied to the front and only the shortfall is read.
      if (buffer.length - offset < count) {
         byte[] result = new byte[count];
         int available = buffer.length - offset;
         if (available < 0) {
            this.input.skip((long)(-available));
         }

         int copied;
         for(copied = 0; offset < buffer.length; result[copied++] = buffer[offset++]) {
         }

         this.readFully(result, copied, count - copied);
         return result;
      } else {
         // Enough bytes are already buffered: the whole remainder is returned, possibly more than
         // count, and count - copied is zero or negative so readFully reads nothing; for example
         // 22 leftover bytes with count 18 return all 22.
         byte[] result = new byte[buffer.length - offset];

         int copied;
         for(copied = 0; offset < buffer.length; result[copied++] = buffer[offset++]) {
         }

         this.readFully(result, copied, count - copied);
         return result;
      }
   }

   /**
    * InputStream.read may deliver fewer bytes than asked, so this loops until exactly length bytes
    * have arrived; a non-positive length does nothing, and end of stream raises IOException.
    */
   private void readFully(byte[] buffer, int offset, int length) throws IOException {
      int end = offset + length;
      if (length > 0) {
         int read;
         for(; offset < end; offset += read) {
            read = this.input.read(buffer, offset, end - offset);
            if (read < 0) {
               throw new IOException("Unexpected end of file.");
            }
         }
      }

   }

   // Reads a record body, growing the buffer only as data actually arrives from the stream.
   private byte[] readRecordBody(int length) throws IOException {
      // Starts at no more than 65536 bytes and doubles when full, capped at length; a 200000-byte
      // body grows 65536, 131072, 200000. The doubling is done in long so it cannot overflow int
      // before the cap applies, and on return the array length equals length exactly.
      byte[] body = new byte[Math.min(length, 65536)];
      int filled = 0;
      while(filled < length) {
         if (filled == body.length) {
            body = Arrays.copyOf(body, (int)Math.min((long)length, (long)body.length * 2L));
         }

         int read = this.input.read(body, filled, body.length - filled);
         if (read < 0) {
            throw new IOException("Unexpected end of file.");
         }

         filled += read;
      }

      return body;
   }

   /**
    * Returns the next parsed record, or null at the end of records, which is signalled by too few
    * remaining bytes or by a short or zero-sized record header. Each failure while reading or
    * parsing is wrapped in a GraphicsException naming the record number.
    */
   public synchronized WmfRecord2 nextRecord() throws GraphicsException {
      if (!this.pendingRecords.isEmpty()) {
         WmfRecord2 pending = (WmfRecord2)this.pendingRecords.get(0);
         this.pendingRecords.remove(0);
         return pending;
      } else {
         Object result = null;
         // Fewer than 6 remaining bytes cannot hold a record header, so both checks end the
         // sequence with null.
         if (this.remainingBytes <= 3L) {
            return null;
         } else {
            try {
               if (this.remainingBytes < 6L) {
                  return null;
               } else {
                  int read;
                  int headerLength;
                  // Reads until the 6-byte header is full or read returns 0 or -1; the loop body
                  // is empty because all the work happens in the condition.
                  for(headerLength = 0; (read = this.input.read(this.recordHeader, headerLength, this.recordHeader.length - headerLength)) > 0; headerLength += read) {
                  }

                  // The header is charged before its length is checked, so a truncated header
                  // still lowers the count.
                  this.remainingBytes -= 6L;
                  // Under four bytes is treated as the plain end of the stream, while four or five
                  // bytes mean a header cut short and become an error.
                  if (headerLength < 4) {
                     return null;
                  } else if (headerLength != 6) {
                     throw new GraphicsException("Unexpected end of file.");
                  } else {
                     // record size in 16-bit words, including the 6-byte header
                     int size = BinaryReader.readInt(this.recordHeader, 0);
                     // A zero size ends reading with null even if remainingBytes says more should
                     // follow.
                     if (size == 0) {
                        return null;
                     } else {
                        short function = BinaryReader.readShort(this.recordHeader, 4);
                        // The size includes the header, so 3 words give a 0-byte body and 5 words
                        // give 4 bytes; sizes 1 and 2 give a negative length and are rejected.
                        int length = size * 2 - 6;
                        if (length < 0) {
                           throw new GraphicsException("File broken.");
                        }

                        // The body is read in full before dispatch, so the stream ends up at the
                        // next record header whichever class parses it.
                        byte[] body = this.readRecordBody(length);
                        this.remainingBytes -= (long)length;
                        WmfRecord2 record;
                        // The function number picks the record class; values not listed become an
                        // UnknownRecord holding the number, so unrecognised records are consumed
                        // and reading continues.
                        switch(function) {
                        case 0:
                           record = new NullRecord();
                           break;
                        case 30:
                           record = new Record30();
                           break;
                        case 53:
                           record = new Record53();
                           break;
                        case 247:
                           record = new BytesRecord();
                           break;
                        case 258:
                           record = new RasterImage2();
                           break;
                        case 259:
                           record = new Record259();
                           break;
                        case 260:
                           record = new Record260();
                           break;
                        case 262:
                           record = new Record262();
                           break;
                        case 263:
                           record = new TextBuilder2();
                           break;
                        case 264:
                           record = new PathFiller();
                           break;
                        case 295:
                           record = new Record295();
                           break;
                        case 298:
                           record = new SaveStateRecord();
                           break;
                        case 299:
                           record = new SelectObjectRecord();
                           break;
                        case 300:
                           record = new ObjectLookupRecord();
                           break;
                        case 301:
                           record = new ClipRecord();
                           break;
                        case 302:
                           record = new Record302();
                           break;
                        case 322:
                           record = new DibRecord();
                           break;
                        case 496:
                           record = new DeleteObjectRecord();
                           break;
                        case 505:
                           record = new RegionRecord();
                           break;
                        case 513:
                           record = new Canvas();
                           break;
                        case 521:
                           record = new PathDrawer();
                           break;
                        case 523:
                           record = new TicksConverter();
                           break;
                        case 524:
                           record = new CLSCompliant();
                           break;
                        case 525:
                           record = new DrawParams();
                           break;
                        case 526:
                           record = new CalendarReader();
                           break;
                        case 527:
                           record = new Record527();
                           break;
                        case 529:
                           record = new Record529();
                           break;
                        case 531:
                           record = new MoveToRecord();
                           break;
                        case 532:
                           record = new Record532();
                           break;
                        case 544:
                           record = new Record544();
                           break;
                        case 552:
                           record = new ImageRecord();
                           break;
                        case 762:
                           record = new BrushRecord();
                           break;
                        case 763:
                           record = new StringRecord();
                           break;
                        case 764:
                           record = new PenRecord();
                           break;
                        case 804:
                           record = new MoveToRecord2();
                           break;
                        case 805:
                           record = new LineToRecord();
                           break;
                        case 1040:
                           record = new NativeImage();
                           break;
                        case 1042:
                           record = new Record1042();
                           break;
                        case 1045:
                           record = new Record1045();
                           break;
                        case 1046:
                           record = new Record1046();
                           break;
                        case 1048:
                           record = new EllipseRecord();
                           break;
                        case 1051:
                           record = new RectangleRecord();
                           break;
                        case 1065:
                           record = new StrokedPathRecord();
                           break;
                        case 1313:
                           record = new TextOutRecord();
                           break;
                        case 1336:
                           record = new PolyPolygonRecord();
                           break;
                        case 1564:
                           record = new RoundRectangleRecord();
                           break;
                        case 1565:
                           record = new DibBitBltRecord();
                           break;
                        case 1574:
                           record = new EscapeRecord();
                           break;
                        case 1791:
                           record = new PatternBrushRecord();
                           break;
                        case 2071:
                           record = new PieRecord();
                           break;
                        case 2074:
                           record = new ArcRecord();
                           break;
                        case 2096:
                           record = new ChordRecord();
                           break;
                        case 2338:
                           record = new Record2338();
                           break;
                        case 2368:
                           record = new Record2368();
                           break;
                        case 2610:
                           record = new DrawTextRecord();
                           break;
                        case 2851:
                           record = new Record2851();
                           break;
                        case 2881:
                           record = new Record2881();
                           break;
                        case 3907:
                           record = new Record3907();
                           break;
                        default:
                           record = new UnknownRecord(function);
                        }

                        // body.length equals the declared body length, so each record parses
                        // exactly its own bytes.
                        record.readData(body, 0, body.length);
                        // Incremented only after a successful parse, so error messages report the
                        // index of the failing record counting from 0.
                        ++this.recordNumber;
                        return record;
                     }
                  }
               }
            } catch (IOException e) {
               throw new GraphicsException("Error reading Wmf record number " + this.recordNumber, e);
            } catch (GraphicsException e) {
               throw new GraphicsException("Error reading Wmf record number " + this.recordNumber, e);
            } catch (IndexOutOfBoundsException e) {
               // Also covers record parsers reading past the end of body, since
               // ArrayIndexOutOfBoundsException from BinaryReader is a subclass of
               // IndexOutOfBoundsException.
               throw new GraphicsException("Error reading Wmf record number " + this.recordNumber, e);
            }
         }
      }
   }

   public PlaceableHeader getPlaceable() {
      return this.placeableHeader;
   }

   public MetafileHeader getMetafileHeader() {
      return this.metafileHeader;
   }
}
