/*
 * Holds one alternative rendering of message content, with an optional base URI and its own
 * collection of linked resources. Content comes from a file name or stream handed to
 * AttachmentBase, or from a string via the factory methods. Those factories encode the text into a
 * MemoryStream and set transfer encoding code 0. Disposing with disposing true disposes every
 * linked resource before the base class cleans up.
 */
package com.belvovio.parser.internal.c.a.i.internal.ms.System.Net.Mail;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.mime.ContentType;
import com.belvovio.parser.internal.c.a.i.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.i.internal.primitives.Uri;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

import java.util.Iterator;

public class AlternateView extends AttachmentBase {
   private Uri baseUri;
   /**
    * Created empty with each view and never replaced, so resources are added through the returned
    * collection.
    */
   private LinkedResourceCollection linkedResources = new LinkedResourceCollection();

   public AlternateView(String fileName) {
      super(fileName);
      // The null check runs only after the base constructor has already received the name, so it
      // applies only if that constructor returns normally.
      if (fileName == null) {
         throw new ArgumentNullException();
      }
   }

   public AlternateView(String fileName, ContentType contentType) {
      super(fileName, contentType);
      if (fileName == null) {
         throw new ArgumentNullException();
      }
   }

   public AlternateView(String fileName, String mediaType) {
      super(fileName, mediaType);
      if (fileName == null) {
         throw new ArgumentNullException();
      }
   }

   /**
    * The stream constructors do no null check of their own.
    */
   public AlternateView(Stream contentStream) {
      super(contentStream);
   }

   public AlternateView(Stream contentStream, String mediaType) {
      super(contentStream, mediaType);
   }

   public AlternateView(Stream contentStream, ContentType contentType) {
      super(contentStream, contentType);
   }

   public Uri getBaseUri() {
      return this.baseUri;
   }

   public void setBaseUri(Uri value) {
      this.baseUri = value;
   }

   public LinkedResourceCollection getLinkedResources() {
      return this.linkedResources;
   }

   public static AlternateView createAlternateViewFromString(String content) {
      if (content == null) {
         throw new ArgumentNullException();
      } else {
         // The text is encoded with the default encoding, and no content type is passed, so the
         // view's type is whatever the single-stream constructor gives it.
         MemoryStream stream = new MemoryStream(TextEncoding.getDefault().getBytes(content));
         AlternateView alternateView = new AlternateView(stream);
         alternateView.setTransferEncoding(0);
         return alternateView;
      }
   }

   public static AlternateView createAlternateViewFromString(String content, ContentType contentType) {
      if (content == null) {
         throw new ArgumentNullException("content");
      } else {
         TextEncoding encoding;
         // contentType must be non-null because its charset is read. A set charset picks the
         // encoding so the bytes match the declared charset; otherwise the default encoding is
         // used.
         if (contentType.getCharset() != null) {
            encoding = TextEncoding.forName(contentType.getCharset());
         } else {
            encoding = TextEncoding.getDefault();
         }

         MemoryStream stream = new MemoryStream(encoding.getBytes(content));
         AlternateView alternateView = new AlternateView(stream, contentType);
         alternateView.setTransferEncoding(0);
         return alternateView;
      }
   }

   public static AlternateView createAlternateViewFromString(String content, TextEncoding encoding, String mediaType) {
      if (content == null) {
         throw new ArgumentNullException("content");
      } else {
         // A null encoding falls back to the default. The new ContentType records that encoding's
         // web name as its charset, so the declared charset and the bytes agree.
         if (encoding == null) {
            encoding = TextEncoding.getDefault();
         }

         MemoryStream stream = new MemoryStream(encoding.getBytes(content));
         ContentType contentType = new ContentType();
         contentType.setMediaType(mediaType);
         contentType.setCharSet(encoding.getWebName());
         AlternateView alternateView = new AlternateView(stream, contentType);
         alternateView.setTransferEncoding(0);
         return alternateView;
      }
   }

   @Override
   protected void dispose(boolean disposing) {
      // Linked resources are disposed only on explicit disposal. The base dispose always runs, and
      // runs last.
      if (disposing) {
         Iterator iterator = this.linkedResources.iterator();

         while(iterator.hasNext()) {
            LinkedResource linkRes = (LinkedResource)iterator.next();
            linkRes.dispose();
         }
      }

      super.dispose(disposing);
   }
}
