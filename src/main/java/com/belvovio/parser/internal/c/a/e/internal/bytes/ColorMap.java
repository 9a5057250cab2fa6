/*
 * Holds color substitutions: put and putAll store source-to-target pairs, and map returns the
 * stored target or the input color unchanged. The static initializer creates one rendering-hint
 * key and publishes it under both static fields.
 */
package com.belvovio.parser.internal.c.a.e.internal.bytes;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.render.hints.ImageRenderHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ColorMap {
   public static RenderingHints.Key hintKey;
   public static RenderingHints.Key hintKeyAlias;
   private HashMap colors;
   private HashMap reverseColors = null;

   public ColorMap(int initialCapacity) {
      this.colors = new HashMap();
   }

   public ColorMap(Map map) throws GraphicsException {
      this(16);
      this.putAll(map);
   }

   /**
    * Entries are stored in iteration order, so pairs met before the first non-Color key or value
    * remain stored when the exception is thrown.
    */
   public void putAll(Map map) throws GraphicsException {
      Iterator iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         if (entry.getKey() instanceof Color && entry.getValue() instanceof Color) {
            this.put((Color)entry.getKey(), (Color)entry.getValue());
         } else {
            throw new GraphicsException("colorMap must contain Color to Color entries only.");
         }
      }

   }

   public void put(Color source, Color target) throws GraphicsException {
      if (source == null) {
         throw new GraphicsException("key can't be null");
      } else if (target == null) {
         throw new GraphicsException("value can't be null");
      } else if (source.equals(target)) {
         // mapping a color to itself is the same as not mapping it
         this.colors.remove(source);
      } else {
         this.colors.put(source, target);
      }
   }

   /**
    * Lookup relies on Color.equals, which compares the full RGBA value, so a color that differs
    * only in alpha is returned unchanged.
    */
   public Color map(Color color) {
      Color mapped = (Color)this.colors.get(color);
      return mapped != null ? mapped : color;
   }

   static {
      hintKey = new ImageRenderHintKey(1, "");
      hintKeyAlias = hintKey;
   }
}
