/*
 * Abstract font description holding a name, style, scale and alternate name. A static initializer
 * reads typefaces.xml from embedded zip data into a registry keyed by name. create builds a
 * subclass from a type code and copies the registered attributes onto it unless the name starts
 * with "+". Any failure while loading is rethrown as a RuntimeException, which fails class
 * initialization.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;
import com.belvovio.parser.internal.chart.layout.archive.ZipArchive;
import com.belvovio.parser.internal.chart.layout.resources.embedded.TypefaceData;
import com.belvovio.parser.internal.chart.layout.system.io.BiffStream;

abstract class Typeface {
   /**
    * Registry filled once during class initialization; a later entry with the same name replaces
    * an earlier one.
    */
   static final HashMap typefaces;
   String name;
   byte style;
   int scale = 1;
   String altName;

   static {
      // Every registry entry is read into a TypefaceKindOne, whatever its kind.
      try {
         typefaces = new HashMap();
         byte[] bytes = TypefaceData.getBytes();
         BiffStream stream = new BiffStream(bytes);

         try {
            XmlReader2 reader = ZipEntryWriter.openEntry(ZipArchive.open(stream), "typefaces.xml", false);
            reader.moveToContent();
            reader.readStartElement();

            while(XmlReaderUtil.nextElement(reader)) {
               Typeface typeface = new TypefaceKindOne();
               TypefaceXmlReader.read(reader, typeface);
               typefaces.put(typeface.name, typeface);
            }
         } finally {
            if(stream != null) {
               stream.close();
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   abstract int getType();

   /**
    * Copies the name as well; in create this is the same registry key, so the name does not
    * change.
    */
   void copyFrom(Typeface other) {
      this.name = other.name;
      this.style = other.style;
      this.scale = other.scale;
      this.altName = other.altName;
   }

   /**
    * The subclass, and so getType, comes from the type code. Only name, style, scale and altName
    * are taken from a registered entry; unregistered names keep the defaults, such as scale 1.
    */
   static Typeface create(int type, String name) {
      Typeface typeface = createInstance(type, name);
      // names starting with "+" are not looked up in the loaded typefaces
      if(name.startsWith("+")) {
         return typeface;
      } else {
         Typeface registered;
         if((registered = (Typeface)typefaces.get(name)) != null) {
            typeface.copyFrom(registered);
         }

         return typeface;
      }
   }

   /**
    * Only codes 0 to 4 map to a subclass.
    */
   static Typeface createInstance(int type, String name) {
      Typeface instance;
      switch(type) {
      case 0:
         instance = new TypefaceKindZero();
         break;
      case 1:
         instance = new TypefaceKindOne();
         break;
      case 2:
         instance = new TypefaceKindTwo();
         break;
      case 3:
         instance = new TypefaceKindThree();
         break;
      case 4:
         instance = new TypefaceKindFour();
         break;
      default:
         instance = null;
      }

      Typeface typeface = instance;
      typeface.name = name;
      return typeface;
   }
}
