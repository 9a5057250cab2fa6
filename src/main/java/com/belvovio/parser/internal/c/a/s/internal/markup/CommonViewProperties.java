/*
 * Reads and writes an element holding common slide view properties plus an optional extension
 * list. The reader constructor passes each child to a handler that builds the matching object from
 * its local name, and writeTo emits the slide view properties first and the extension list after
 * them, both under the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CommonViewProperties extends ElementBase {
   private CommonSlideViewProperties slideViewProperties;
   private ExtensionList3 extensionList;
   private static final NameTable NAMES = new NameTable(new String[]{"cSldViewPr", "extLst"});

   public CommonViewProperties(final XmlReader2 reader) {
      this.readChildren(reader, new ElementBase.ElementHandler() {
         @Override
         public boolean handle(XmlReader2 child) {
            // Any other child name returns false, and a repeated child replaces the object built
            // for the earlier one.
            switch(CommonViewProperties.NAMES.indexOf(reader.getLocalName())) {
            case 0:
               CommonViewProperties.this.slideViewProperties = new CommonSlideViewProperties(reader);
               break;
            case 1:
               CommonViewProperties.this.extensionList = new ExtensionList3(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public CommonViewProperties() {
      // writeTo calls slideViewProperties without a null check, so the no-argument constructor
      // supplies an empty instance.
      this.slideViewProperties = new CommonSlideViewProperties();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, (String)null);
      this.slideViewProperties.writeTo("p", writer, "cSldViewPr");
      // The extension list is optional and is left out of the output when null.
      if (this.extensionList != null) {
         this.extensionList.writeTo("p", writer, "extLst");
      }

      writer.writeEndElement();
   }

   public final CommonSlideViewProperties getViewProperties() {
      return this.slideViewProperties;
   }
}
