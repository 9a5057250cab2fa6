/*
 * Represents an attachment whose display name is stored as the name of its content type. The
 * file-name constructors pass the path to AttachmentBase and then derive the name from it; the
 * stream constructors take the name, if any, from the caller. The string factories write the text
 * through a StreamWriter into a MemoryStream, flush it, rewind it to position 0 and wrap it in a
 * new Attachment. Each instance gets its own ContentDisposition, returned by its getter.
 */
package com.belvovio.parser.internal.c.a.i.internal.ms.System.Net.Mail;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.mime.ContentDisposition;
import com.belvovio.parser.internal.c.a.i.internal.mime.ContentType;
import com.belvovio.parser.internal.c.a.i.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.i.internal.paths.TempPathProvider;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;
import com.belvovio.parser.internal.c.a.i.system.io.StreamWriter;

public class Attachment extends AttachmentBase {
   /**
    * Created with each attachment and returned as is, so callers change it in place.
    */
   private ContentDisposition contentDisposition = new ContentDisposition();
   private TextEncoding nameEncoding;

   public Attachment(String fileName) {
      super(fileName);
      // The name is set after the base constructor runs, replacing any name the content type
      // already had.
      this.initName(fileName);
   }

   public Attachment(String fileName, String mediaType) {
      super(fileName, mediaType);
      this.initName(fileName);
   }

   public Attachment(String fileName, ContentType contentType) {
      super(fileName, contentType);
      this.initName(fileName);
   }

   /**
    * No name is set here; the name is whatever contentType already carries.
    */
   public Attachment(Stream contentStream, ContentType contentType) {
      super(contentStream, contentType);
   }

   public Attachment(Stream contentStream, String name) {
      super(contentStream);
      this.setName(name);
   }

   public Attachment(Stream contentStream, String name, String mediaType) {
      super(contentStream, mediaType);
      this.setName(name);
   }

   public ContentDisposition getContentDisposition() {
      return this.contentDisposition;
   }

   /**
    * The name lives in the content type, so changing the content type's name changes this value
    * too.
    */
   public String getName() {
      return this.getContentType().getName();
   }

   public void setName(String value) {
      this.getContentType().setName(value);
   }

   public TextEncoding getNameEncoding() {
      return this.nameEncoding;
   }

   public void setNameEncoding(TextEncoding value) {
      this.nameEncoding = value;
   }

   public static Attachment createAttachmentFromString(String content, ContentType contentType) {
      if (content == null) {
         throw new ArgumentNullException("content");
      } else {
         MemoryStream memStr = new MemoryStream();
         StreamWriter sWr = new StreamWriter(memStr);
         sWr.write(content);
         // Flushing pushes the buffered text into memStr, and rewinding to 0 lets the attachment
         // read from the first byte rather than from the end of what was written.
         sWr.flush();
         memStr.setPosition(TypeUtils.toLongFromInt(Integer.valueOf(0), 9));
         Attachment attachment = new Attachment(memStr, contentType);
         attachment.setTransferEncoding(0);
         return attachment;
      }
   }

   public static Attachment createAttachmentFromString(String content, String name) {
      if (content == null) {
         throw new ArgumentNullException("content");
      } else {
         MemoryStream memStr = new MemoryStream();
         StreamWriter sWr = new StreamWriter(memStr);
         sWr.write(content);
         sWr.flush();
         memStr.setPosition(TypeUtils.toLongFromInt(Integer.valueOf(0), 9));
         // The content type is fixed to text/plain, and the name is set after construction because
         // this constructor takes none.
         Attachment atch = new Attachment(memStr, new ContentType("text/plain"));
         atch.setTransferEncoding(0);
         atch.setName(name);
         return atch;
      }
   }

   public static Attachment createAttachmentFromString(String content, String name, TextEncoding contentEncoding, String mediaType) {
      if (content == null) {
         throw new ArgumentNullException("content");
      } else {
         MemoryStream memStr = new MemoryStream();
         // The writer uses contentEncoding, and the transfer encoding is chosen from it by
         // ContentType.transferEncodingFor. The charset is read back from the writer's own
         // encoding, so it matches the bytes actually written.
         StreamWriter sWr = new StreamWriter(memStr, contentEncoding);
         sWr.write(content);
         sWr.flush();
         memStr.setPosition(TypeUtils.toLongFromInt(Integer.valueOf(0), 9));
         Attachment atch = new Attachment(memStr, name, mediaType);
         atch.setTransferEncoding(ContentType.transferEncodingFor(contentEncoding));
         atch.getContentType().setCharSet(sWr.getEncoding().getCharsetName());
         return atch;
      }
   }

   private void initName(String fileName) {
      if (fileName == null) {
         throw new ArgumentNullException("fileName");
      } else {
         // The name becomes whatever TempPathProvider.getFileName returns for the path. The null
         // check runs after the base constructor has already received the path.
         this.setName(TempPathProvider.getFileName(fileName));
      }
   }
}
