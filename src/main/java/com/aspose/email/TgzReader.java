/*
 * Reads mail items from a tar archive held entirely in memory. The constructor copies everything
 * read through h over the source into a memory stream. TarMessageIterator then walks 512-byte tar
 * headers, taking the 100-byte name, skipping 24 bytes to the 12-byte octal size and skipping the
 * remaining 376, with each entry's data padded to whole blocks. readNextMessage moves forward
 * through message entries, while exportTo and getTotalItemsCount rewind the stream before and
 * after their own scans. The loops stop at the first header whose name fails the test at their
 * top.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.a.h;
import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.i.n.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.q;

public class TgzReader implements q, java.io.Closeable {
   /**
    * Owns the in-memory archive. Its stream position is the cursor that readNextMessage moves
    * forward.
    */
   private final TarMessageIterator entries;
   /**
    * Set by readNextMessage and disposed along with the reader.
    */
   private MailMessage currentMessage;
   /**
    * The value i.e derives from the current entry's name; it is null after the last message.
    */
   private String currentDirectory;

   public TgzReader(String fileName) {
      if (r.a(fileName)) {
         throw new e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      };

      // TarMessageIterator's constructor reads this stream to its end into memory, so the stream
      // can be disposed right after construction.
      c stream = f.lP(fileName);

      try {
         this.entries = new TarMessageIterator(stream);
      } finally {
         if (stream != null)
            stream.dispose();
      }
   }

   public TgzReader(com.belvovio.parser.internal.c.a.e.s.io.e source) {
      if (source == null) {
         throw new e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      };

      // The source is also read to its end inside the iterator constructor.
      this.entries = new TarMessageIterator(source);
   }

   public final String getCurrentDirectory() {
      return this.currentDirectory;
   }

   public final MailMessage getCurrentMessage() {
      return this.currentMessage;
   }

   public final void exportTo(String directory) {
      if (r.a(directory)) {
         throw new e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      }

      // The iterator rewinds before and after extracting, so a later readNextMessage starts again
      // from the first entry.
      this.entries.extractTo(directory);
   }

   public final int getTotalItemsCount() {
      // countItems also rewinds afterwards, so calling it midway through readNextMessage makes the
      // next read start over from the first entry.
      return this.entries.countItems();
   }

   public final boolean readNextMessage() {
      // hasNext both tests and advances: it loads the next message entry and moves the position
      // past it.
      boolean hasItems = this.entries.hasNext();
      if (hasItems) {
         this.currentMessage = this.entries.getMessage();
         this.currentDirectory = this.entries.getName();
      } else {
         // Once the entries are exhausted both getters return null, which marks the end for
         // callers.
         this.currentMessage = null;
         this.currentDirectory = null;
      }
      return hasItems;
   }

   /**
    * Disposes the archive stream and the last message loaded, if any.
    */
   public final void dispose() {
      if (this.entries != null)
         this.entries.dispose();

      if (this.currentMessage != null)
         this.currentMessage.dispose();
   }

   @Override
   public void close() {
      // Delegating to dispose lets the reader be used in try-with-resources.
      dispose();
   }

   /**
    * Cursor over the in-memory tar data. hasNext moves forward from the current position, while
    * extractTo and countItems scan from offset 0 and then rewind.
    */
   private static class TarMessageIterator implements com.belvovio.parser.internal.c.a.e.s.collections.generic.e {
      private static final String messageType = ByteStringDecoder.decode(new byte[]{});
      private static final String extendedTypeA = ByteStringDecoder.decode(new byte[]{});
      private static final String extendedTypeB = ByteStringDecoder.decode(new byte[]{});
      /**
       * Holds 100 bytes so it can take the tar name field. It is reused for the 12-byte size
       * field.
       */
      private final byte[] headerBuffer;
      private MailMessage message;
      private String entryName;
      /**
       * Memory stream holding the whole archive, set to null by dispose.
       */
      private com.belvovio.parser.internal.c.a.e.s.io.e stream;

      public TarMessageIterator(com.belvovio.parser.internal.c.a.e.s.io.e source) {
         this.headerBuffer = new byte[100];
         this.stream = new d();

         h decompressionStream = new h(source, 1);

         try {
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];

            int bytesRead = bufferSize;

            // Copies data in 4096-byte chunks until a read returns fewer bytes. For 10000 bytes it
            // reads 4096, 4096 and then 1808 and stops.
            while (bytesRead == bufferSize) {
               bytesRead = decompressionStream.read(buffer, 0, bufferSize);
               this.stream.write(buffer, 0, bytesRead);
            }

            // Rewinds so that the first header read starts at offset 0.
            this.stream.seek(0L, 0);
         } finally {
            if (decompressionStream != null)
               decompressionStream.dispose();
         }
      }

      public final MailMessage getMessage() {
         return this.message;
      }

      public final String getName() {
         return this.entryName;
      }

      /**
       * Reads headers from the current position, discarding entries that are not messages. It
       * loads the first message entry it meets, aligns the stream to the next header and returns
       * true. The next call therefore continues after that entry, and the method returns false at
       * the end.
       */
      public final boolean hasNext() {
         while (true) {
            this.stream.read(this.headerBuffer, 0, 100);
            // The raw name bytes are decoded through l.n() and NUL characters are then stripped.
            String headerName = r.c(l.n().a(this.headerBuffer), new char[]{'\0'});

            if (r.a(r.b(headerName)))
               break;

            // Skip to the octal size field of the tar header
            this.stream.seek(24L, 1);

            this.stream.read(this.headerBuffer, 0, 12);
            // Despite its name, this holds the tar size field, which is octal text; for example
            // "00000001750" means 1000 bytes.
            String entryType = r.b(r.c(l.n().a(this.headerBuffer, 0, 12), new char[]{'\0'}));
            long entrySize = K.aj(entryType, 8);

            // The header is 100 + 24 + 12 + 376 = 512 bytes, so the stream now sits at the entry's
            // data.
            this.stream.seek(376L, 1);

            this.entryName = i.e(headerName);

            byte[] content = new byte[(int)entrySize];

            // Entries whose name passes r.c against messageType are parsed as messages, and all
            // others are skipped.
            if (r.c(headerName, messageType)) {
               d memoryStream = new d();
               try {
                  this.stream.read(content, 0, content.length);
                  memoryStream.write(content, 0, content.length);
                  memoryStream.seek(0L, 0);

                  this.message = MailMessage.loadFromStream(memoryStream);

                  // Moves past the padding so the next call starts at a header.
                  alignToBlock();
                  return true;
               } finally {
                  if (memoryStream != null)
                     memoryStream.dispose();
               }
            } else {
               // Reading the data is how non-message entries are skipped.
               this.stream.read(content, 0, content.length);

               alignToBlock();
            }
         }
         return false;
      }

      /**
       * Walks every entry from the start. readHeader resolves each entry's target path under
       * directory and creates its folder. Message entries are written out as-is, the two extended
       * types and the entries matched by r.j get special handling, and the rest are read and
       * discarded.
       */
      public final void extractTo(String directory) {
         reset();

         while (true) {
            this.stream.read(this.headerBuffer, 0, 100);
            String name = r.c(l.r().a(this.headerBuffer), new char[]{'\0'});

            if (r.a(r.b(name)))
               break;

            // One-element arrays act as out-parameters that the helpers overwrite, for example
            // when they read a companion entry.
            final String[] fileName = { null };
            long fileSize = readHeader(this.headerBuffer, name, directory, fileName);

            if (r.c(name, messageType))
               writeEntry(fileName[0], fileSize);
            else if (r.b(name, extendedTypeA) || r.b(name, extendedTypeB)) {
               final long[] fileSize2 = { fileSize };
               extractAttachment(directory, name, fileName, fileSize2);
               fileSize = fileSize2[0];
            } else if (r.j(name, ByteStringDecoder.decode(new byte[]{}))) {
               final long[] fileSize3 = { fileSize };
               extractAppointment(directory, name, fileName, fileSize3);
               fileSize = fileSize3[0];
            } else {
               byte[] content = new byte[(int)fileSize];
               this.stream.read(content, 0, content.length);
            }

            // Every branch leaves the stream just after the entry's data, so aligning here reaches
            // the next header.
            alignToBlock();
         }
         reset();
      }

      /**
       * Counts message entries and entries of the extended kinds. A companion entry with the same
       * name that follows one of them is consumed so the pair is counted once.
       */
      public final int countItems() {
         reset();
         int itemCount = 0;

         while (true) {
            this.stream.read(this.headerBuffer, 0, 100);
            String fileName = r.c(l.r().a(this.headerBuffer), new char[]{'\0'});

            if (r.a(r.b(fileName)))
               break;

            this.stream.seek(24L, 1);

            this.stream.read(this.headerBuffer, 0, 12);

            // Same offsets as readHeader, except the size bytes are parsed after the stream has
            // already moved to the data.
            this.stream.seek(376L, 1);

            long fileSize = K.aj(r.b(r.c(l.n().a(this.headerBuffer, 0, 12), new char[]{'\0'})), 8);

            if (r.c(fileName, messageType)) {
               this.stream.seek(fileSize, 1);
               itemCount++;
            }
            else if (r.b(fileName, extendedTypeA) || r.b(fileName, extendedTypeB) || r.j(fileName, ByteStringDecoder.decode(new byte[]{}))) {
               this.stream.seek(fileSize, 1);

               if (r.c(fileName, ByteStringDecoder.decode(new byte[]{})))
               {
                  alignToBlock();

                  // A companion entry with a matching name may follow; skip it as part of the same item
                  long headerPosition = this.stream.getPosition();
                  this.stream.read(this.headerBuffer, 0, 100);
                  String nextFileName = r.c(l.r().a(this.headerBuffer), new char[]{'\0'});

                  if (!r.a(nextFileName) && r.b(fileName, nextFileName))
                  {
                     this.stream.seek(24L, 1);

                     this.stream.read(this.headerBuffer, 0, 12);

                     this.stream.seek(376L, 1);

                     String nextEntryType = r.c(l.n().a(this.headerBuffer, 0, 12), new char[]{'\0'});
                     fileSize = K.aj(r.b(nextEntryType), 8);

                     this.stream.seek(fileSize, 1);
                  } else {
                     // When the next header is not a companion, the stream goes back to its start
                     // so the main loop reads it normally.
                     this.stream.setPosition(headerPosition);
                  }
               }

               itemCount++;
            } else {
               this.stream.seek(fileSize, 1);
            }

            // Aligning a position that is already on a block boundary moves nothing, so it is
            // harmless after the companion branch's own alignment.
            alignToBlock();
         }

         reset();
         return itemCount;      }

      /**
       * Reads the entry's data. When the entry name passes the r.c check and a companion entry
       * with the same name follows, it loads the companion as a message. If that message's first
       * attachment has the matching media type, it parses it as a message, builds an Appointment
       * from the selected alternate view, copies the attachments across and saves it. Without a
       * companion, it saves the message wrapped from the first entry's own bytes.
       */
      private void extractAppointment(String directory, String entryName, String[] fileName, long[] fileSize) {
         byte[] fileContent = new byte[(int)fileSize[0]];
         this.stream.read(fileContent, 0, fileContent.length);

         // The output name comes from a string replacement on the resolved path.
         String teFileName = r.a(fileName[0], ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

         if (r.c(entryName, ByteStringDecoder.decode(new byte[]{})))
         {
            alignToBlock();

            d stream = null;
            long position = this.stream.getPosition();

            this.stream.read(this.headerBuffer, 0, 100);
            String nextFileName = r.c(l.r().a(this.headerBuffer), new char[]{'\0'});

            if (!r.a(nextFileName) && r.b(entryName, nextFileName))
            {

               // Consumes the rest of the companion's header and updates fileName[0] and
               // fileSize[0], so the caller sees the companion's values.
               fileSize[0] = readHeader(this.headerBuffer, entryName, directory, fileName);

               byte[] entryContent = new byte[(int)fileSize[0]];
               this.stream.read(entryContent, 0, entryContent.length);

               MailMessage entryMessage = MailMessage.loadFromStream(new d(entryContent));

               // The count, content type and media type are checked in order, so get_Item(0) and
               // getMediaType are only reached on non-null data.
               if (entryMessage.getAttachments().size() > 0 && entryMessage.getAttachments().get_Item(0).getContentType() != null && ByteStringDecoder.decode(new byte[]{}).equals(entryMessage.getAttachments().get_Item(0).getContentType().getMediaType()))
               {
                  MailMessage messageAttachment = MailMessage.loadFromStream(entryMessage.getAttachments().get_Item(0).getContentStream());

                  AlternateView alternateView = messageAttachment.getAlternateViews().findByContentType(ByteStringDecoder.decode(new byte[]{}));

                  if (alternateView != null)
                  {
                     Appointment appointment = Appointment.loadFromStreamDefault(alternateView.getContentStream());

                     for (Attachment attachment : messageAttachment.getAttachments())
                        appointment.getAttachments().addItem(attachment);

                     appointment.save(teFileName);
                  }
               }
            }
            else
            {
               // Rewinds to the header just peeked, so extractTo processes it as a separate entry.
               this.stream.setPosition(position);

               MessageDocumentWrapper wrapper = new MessageDocumentWrapper(fileContent);
               MailMessage message = wrapper.getMessage();

               message.save(teFileName);
            }
         }
      }

      /**
       * Reads the entry's data. When the name passes the r.c check, it merges that data with the
       * first attachment of a following same-named companion entry, if there is one, into a
       * ContentPayload. The result is written through VCardReader.write under a renamed path.
       */
      private void extractAttachment(String directory, String entryName, String[] fileName, long[] fileSize) {
         byte[] fileContent = new byte[(int)fileSize[0]];
         this.stream.read(fileContent, 0, fileContent.length);

         if (r.c(entryName, ByteStringDecoder.decode(new byte[]{})))
         {
            alignToBlock();

            String teFileName = r.a(fileName[0], ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

            byte[] mimeData = null;
            // Without a companion, the payload gets null MIME data and r.a as its content type.
            String contentType = r.a;
            d mimeStream = null;

            long position = this.stream.getPosition();

            this.stream.read(this.headerBuffer, 0, 100);
            String nextFileName = r.c(l.r().a(this.headerBuffer), new char[]{'\0'});

            if (!r.a(nextFileName) && r.b(entryName, nextFileName))
            {
               // Updates fileSize[0] so that the caller's alignment works from the companion
               // entry.
               fileSize[0] = readHeader(this.headerBuffer, entryName, directory, fileName);

               byte[] entryContent = new byte[(int)fileSize[0]];
               this.stream.read(entryContent, 0, entryContent.length);

               MailMessage entryMessage = MailMessage.loadFromStream(new d(entryContent));
               mimeStream = new d();

               entryMessage.getAttachments().get_Item(0).writeTo(mimeStream);
               mimeData = mimeStream.toArray();

               contentType = entryMessage.getAttachments().get_Item(0).getContentType() != null ? entryMessage.getAttachments().get_Item(0).getContentType().getMediaType() : r.a;
            }
            else
            {
               this.stream.setPosition(position);
            }

            // Combines the primary bytes with the companion's serialized attachment and its media
            // type.
            byte[] content = new ContentPayload(fileContent, mimeData, contentType).build();

            VCardReader.write(teFileName, content, 1);
         }
      }

      /**
       * Copies fileSize bytes from the current position into the stream f.q opens for fileName.
       */
      private void writeEntry(String fileName, long fileSize) {
         c stream = f.q(fileName, 4, 2);
         try {
            byte[] fileContent = new byte[(int)fileSize];
            this.stream.read(fileContent, 0, fileContent.length);

            stream.write(fileContent, 0, fileContent.length);
         } finally {
            if (stream != null)
               stream.dispose();
         }
      }

      /**
       * Expects the stream just past the 100-byte name field and leaves it at the entry's data. It
       * resolves the target path with i.a, rejects paths that fall outside directory, creates the
       * parent folder if needed and returns the parsed size.
       */
      private long readHeader(byte[] buffer, String headerName, String directory, String[] fileName) {
         this.stream.seek(24L, 1);

         this.stream.read(buffer, 0, 12);
         this.stream.seek(376L, 1);

         fileName[0] = i.a(directory, headerName);
         // A name such as "../x" resolves above directory and is rejected before anything is
         // created or written.
         if (!isWithinDirectory(directory, fileName[0]))
            throw new IllegalArgumentException("Archive entry resolves outside the target directory: " + headerName);

         String teFileName = i.e(fileName[0]);

         // Make sure the target directory exists
         if (!com.belvovio.parser.internal.c.a.e.i.n.d.b(teFileName))
         {
            // Throws F when the parent path is null.
            if (teFileName == null)
               throw new F();

            com.belvovio.parser.internal.c.a.e.i.n.d.lN(teFileName);
         }

         return K.aj(r.b(r.c(l.n().a(buffer, 0, 12), new char[]{'\0'})), 8);
      }

      /**
       * Compares canonical paths, which resolves ".." and links. The appended separator keeps a
       * sibling like "/outside/x" from matching the base "/out". If canonicalization fails, the
       * method returns false, so the entry is rejected.
       */
      private static boolean isWithinDirectory(String directory, String path) {
         try {
            String base = new java.io.File(directory).getCanonicalPath();
            String target = new java.io.File(path).getCanonicalPath();
            if (!base.endsWith(java.io.File.separator))
               base += java.io.File.separator;
            return target.startsWith(base);
         } catch (java.io.IOException ex) {
            return false;
         }
      }

      // Tar entries are padded to whole 512-byte blocks
      private void alignToBlock() {
         final int BlockSize = 512;

         // At position 1000, 1000 % 512 = 488 and the offset is 24, which moves to 1024. At 1024
         // the offset comes out as 512 and is reset to 0.
         long offset = BlockSize - (this.stream.getPosition() % BlockSize);

         if (offset == BlockSize)
            offset = 0L;

         this.stream.seek(offset, 1);
      }

      /**
       * extractTo and countItems call this before and after their scans, so each one starts from
       * the first header.
       */
      public final void reset() {
         this.stream.seek(0L, 0);
      }

      /**
       * Clearing the field makes a repeated dispose do nothing.
       */
      public final void dispose() {
         if (this.stream != null) {
            this.stream.dispose();
            this.stream = null;
         }
      }

      /**
       * Always throws J.
       */
      public void remove() {
         throw new J();
      }

      /**
       * Returns the message that the last successful hasNext loaded.
       */
      public Object next() {
         return this.getMessage();
      }
   }
}
