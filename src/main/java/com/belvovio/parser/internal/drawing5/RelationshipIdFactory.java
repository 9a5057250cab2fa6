/*
 * Keeps static lookup tables linking PresentationFileFormat values, main-part content types and
 * file extensions, built once when the class initializes. The six content types and six extensions
 * are paired by array position with the enum values in the order getValues returns them.
 * getContentTypeIndex is the only reader of these tables in this class.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class RelationshipIdFactory {
   private static final Dictionary<String, Integer> contentTypeIndex = new Dictionary();
   private static final Dictionary<Integer, String> indexContentType = new Dictionary();
   private static final Dictionary<Integer, String> indexExtension = new Dictionary();
   private static final Dictionary<String, Integer> extensionIndex = new Dictionary();
   private static final Dictionary<String, String> contentTypeExtension = new Dictionary();
   private static final String[] EXTENSIONS = new String[]{".pptx", ".pptm", ".ppsx", ".ppsm", ".potx", ".potm"};
   private static final String[] CONTENT_TYPES = new String[]{"application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml", "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml", "application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.presentationml.template.main+xml", "application/vnd.ms-powerpoint.template.macroEnabled.main+xml"};

   /**
    * Returns the enum value paired with contentType, or defaultValue when the content type is not
    * in the table. For example, the first entry of CONTENT_TYPES maps to the first enum value.
    */
   public static int getContentTypeIndex(String contentType, int defaultValue) {
      // Holder array acting as the out parameter of tryGetValue.
      Integer[] value = new Integer[]{0};
      int result = contentTypeIndex.tryGetValue(contentType, value) ? value[0] : defaultValue;
      value[0].intValue();
      return result;
   }

   static {
      // Collects the enum values as ints in the order getValues returns them.
      List formatValues = new List();
      Iterator iterator = EnumBase.getValues(ObjectCasts.typeOf(PresentationFileFormat.class)).iterator();

      try {
         while(iterator.hasNext()) {
            formatValues.addItem(ObjectCasts.toInt32(iterator.next(), 11));
         }
      } finally {
         // The iterator is disposed when it supports disposal, even if a conversion throws.
         if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      // Enum values, content types and extensions are matched by position
      for(int i = 0; i < ArrayHelper2.wrap((Object)CONTENT_TYPES).getLength(0); ++i) {
         // The loop length comes from CONTENT_TYPES, so formatValues and EXTENSIONS must hold at
         // least that many entries. Each of the first six enum values goes into four tables, and
         // each content type is also mapped to its extension.
         contentTypeIndex.addItem(CONTENT_TYPES[i], (Integer)formatValues.get_Item(i));
         indexContentType.addItem((Integer)formatValues.get_Item(i), CONTENT_TYPES[i]);
         indexExtension.addItem((Integer)formatValues.get_Item(i), EXTENSIONS[i]);
         extensionIndex.addItem(EXTENSIONS[i], (Integer)formatValues.get_Item(i));
         contentTypeExtension.addItem(CONTENT_TYPES[i], EXTENSIONS[i]);
      }

   }
}
