/*
 * Supplies two PrintStreams, out and err, that send text to DebugLog instead of the console. Each
 * one stacks a MarkerFlushingStream, which holds bytes back until the ContactLabels.DELIMITER
 * sequence appears, on top of a DebugLogStream that hands each chunk to DebugLog.debug. When
 * DebugLog is enabled at class load, a shutdown hook closes both streams so buffered text is still
 * logged.
 */
package com.belvovio.parser.internal.mapi.internal.runtime;

import com.belvovio.parser.internal.logging2.DebugLog;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirector {
   /**
    * Autoflush makes println call flush, but MarkerFlushingStream ignores that until a marker has
    * been seen, so output is passed on in marker-delimited chunks.
    */
   public static final PrintStream out = new PrintStream(new ConsoleRedirector.MarkerFlushingStream(new ConsoleRedirector.DebugLogStream()), true);
   public static final PrintStream err = new PrintStream(new ConsoleRedirector.MarkerFlushingStream(new ConsoleRedirector.DebugLogStream()), true);

   static {
      if(DebugLog.isEnabled()) {
         try {
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
               public void run() {
                  ConsoleRedirector.out.close();
                  ConsoleRedirector.err.close();
               }
            }, "hook"));
         } catch (Exception e) {
         }
      }

   }

   private static class DebugLogStream extends OutputStream {
      private DebugLogStream() {
      }

      public synchronized void write(int b) throws IOException {
         DebugLog.debug(String.valueOf(b));
      }

      /**
       * new String decodes the bytes with the platform default charset.
       */
      public void write(byte[] b) throws IOException {
         DebugLog.debug(new String(b));
      }

      public synchronized void write(byte[] b, int off, int len) throws IOException {
         DebugLog.debug(new String(b, off, len));
      }
   }

   // Buffers output and passes it on only once the marker sequence has been written.
   private static class MarkerFlushingStream extends BufferedOutputStream {
      private char[] marker;
      private int lastIndex;
      /**
       * Index of the last marker character matched in sequence, -1 for none; reaching lastIndex
       * means the whole marker has arrived.
       */
      private int matched;
      private boolean flushPending;

      public MarkerFlushingStream(OutputStream stream) {
         super(stream);
         this.marker = ContactLabels.DELIMITER.toCharArray();
         this.lastIndex = this.marker.length - 1;
         this.matched = -1;
         this.flushPending = false;
      }

      public synchronized void write(int b) throws IOException {
         this.advanceMatch(b);
         // BufferedOutputStream also writes its buffer through on its own when the buffer fills,
         // so long output reaches DebugLog even without a marker.
         if(this.matched == this.lastIndex) {
            this.matched = -1;
            this.flushPending = true;
            this.flush();
         } else {
            super.write(b);
         }

      }

      private void advanceMatch(int b) {
         // Any mismatch resets to -1. With marker ab and input xab: x gives -1, a gives 0, b gives
         // 1, which equals lastIndex.
         this.matched = b == this.marker[this.matched + 1]?this.matched + 1:-1;
      }

      public synchronized void write(byte[] b, int off, int len) throws IOException {
         // Routes every byte through write(int), so a marker split across several array writes is
         // still found.
         while(--len >= 0) {
            this.write(b[off++]);
         }

      }

      public synchronized void flush() throws IOException {
         if(this.flushPending) {
            this.flushPending = false;
            super.flush();
         }

      }

      public void close() throws IOException {
         // Set before super.close so that the flush done while closing is not skipped.
         this.flushPending = true;
         super.close();
      }
   }
}
