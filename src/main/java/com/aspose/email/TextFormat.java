package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class TextFormat extends j {
   /**
    The text format of a message body is plain text.
   */
   public static final int Text = 0;

   /**
    The text format of a message body is HTML.
   */
   public static final int Html = 1;

   static {
      register(new e(TextFormat.class, Integer.class) {{
         addConstant(ByteStringDecoder.decode(new byte[]{}), Text);
         addConstant(ByteStringDecoder.decode(new byte[]{}), Html);
      }});
   }

   private TextFormat() {
   }
}
