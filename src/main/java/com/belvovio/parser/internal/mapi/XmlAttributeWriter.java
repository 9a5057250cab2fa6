package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.core.api.mail.internal.util.ConvertibleValue;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.core.api.mail.internal.xml.XmlWriterSettings;
import com.belvovio.parser.internal.core.api.mail.system.DateTime;
import com.belvovio.parser.internal.core.api.mail.system.IDisposable;
import com.belvovio.parser.internal.core.api.mail.system.IFormattable;
import com.belvovio.parser.internal.core.api.mail.system.io.Stream;

class XmlAttributeWriter implements IDisposable {
   /**
    * Encoding shared by every writer created here, built once in the static block.
    */
   private static final TextEncoding defaultOptions;
   private boolean disposed;
   private final AutodiscoverServiceBase service;
   private final XmlWriter writer;
   private boolean enabled;

   XmlAttributeWriter(AutodiscoverServiceBase service, Stream stream) {
      this.service = service;
      XmlWriterSettings settings = new XmlWriterSettings();
      settings.setIndent(true);
      settings.setEncoding(defaultOptions);
      this.writer = XmlWriter.create(stream, settings);
   }

   /**
    * Fills result[0] and returns whether the value could be formatted; a null value returns true
    * with a null result, which callers treat as nothing to write. Enums are tested first, so an
    * enum never reaches the type-code switch.
    */
   final boolean tryFormatValue(Object value, String[] result) {
      result[0] = null;
      boolean formatted = true;
      if (value != null) {
         ConvertibleValue convertible = TypeHelper.safeCast(value, ConvertibleValue.class);
         if (ObjectHelper.getType(value).isEnum()) {
            result[0] = ServiceUtilities.serializeEnum((com.belvovio.parser.internal.core.api.mail.system.Enum)value);
         } else if (convertible != null) {
            // Type code 3 is unboxed as a boolean and 16 as a DateTime rendered in the service's
            // time zone; every other code uses invariant-culture text.
            switch(convertible.getTypeCode()) {
            case 3:
               result[0] = ServiceUtilities.boolToString(TypeHelper.unbox(value, boolean.class).booleanValue());
               break;
            case 16:
               result[0] = ServiceUtilities.dateTimeToString(TypeHelper.unbox(value, DateTime.class).Clone(), this.service.getTimeZone());
               break;
            default:
               result[0] = convertible.convertToString(CultureInfo2.getInvariantCulture());
            }
         } else {
            IFormattable formattable = TypeHelper.safeCast(value, IFormattable.class);
            if (formattable != null) {
               // Formattables are rendered with a null format and a null provider.
               result[0] = formattable.toString(null, null);
            } else if (TypeHelper.isInstance(value, byte[].class)) {
               // Byte arrays become Base64 text.
               result[0] = ValueConverter.toBase64String((byte[])value);
            } else if (value instanceof String) {
               result[0] = (String)value;
            } else {
               formatted = false;
            }
         }
      }

      return formatted;
   }

   @Override
   public final void dispose() {
      // The disposed flag makes repeated calls close the writer only once.
      if (!this.disposed) {
         this.writer.close();
         this.disposed = true;
      }

   }

   public final void flush() {
      this.writer.flush();
   }

   public final void writeStartElement(int xmlNamespace, String localName) {
      this.writer.writeStartElement(ServiceUtilities.getNamespacePrefix(xmlNamespace), localName, ServiceUtilities.getNamespaceUri(xmlNamespace));
   }

   public final void writeEndElement() {
      this.writer.writeEndElement();
   }

   /**
    * Null and empty text are both skipped, so the attribute is left out; only an unformattable
    * type throws.
    */
   public final void writeAttribute(String prefix, String localName, Object value) {
      String[] result = new String[]{null};
      boolean formatted = this.tryFormatValue(value, result);
      String text = result[0];
      if (formatted) {
         if (!StringHelper.isNullOrEmpty(text)) {
            this.writeAttributeString(prefix, localName, text);
         }

      } else {
         throw new ConfigurationException(StringHelper.format("Values of type '{0}' can't be used for the '{1}' attribute.", new Object[]{ObjectHelper.getType(value).getName(), localName}));
      }
   }

   final void writeAttributeString(String prefix, String localName, String value) {
      try {
         // A null namespace is passed, so the prefix alone qualifies the attribute.
         this.writer.writeAttributeString(prefix, localName, null, value);
      } catch (AsposeArgumentException e) {
         throw new ConfigurationException(StringHelper.format("The invalid value '{0}' was specified for the '{1}' attribute.", new Object[]{value, localName}), e);
      }
   }

   /**
    * elementName is used only to name the element in the error message.
    */
   public final void writeTextValue(String value, String elementName) {
      try {
         this.writer.writeValue(value);
      } catch (AsposeArgumentException e) {
         throw new ConfigurationException(StringHelper.format("The invalid value '{0}' was specified for the '{1}' element.", new Object[]{value, elementName}), e);
      }
   }

   /**
    * Unlike attributes, only null text is skipped, so an empty string still writes an empty
    * element; displayName appears only in the error text. The type name in the error can be read
    * because a null value reports success and never reaches that branch.
    */
   final void writeElement(int xmlNamespace, String localName, String displayName, Object value) {
      String[] result = new String[]{null};
      boolean formatted = this.tryFormatValue(value, result);
      String text = result[0];
      if (formatted) {
         if (text != null) {
            this.writeStartElement(xmlNamespace, localName);
            this.writeTextValue(text, displayName);
            this.writeEndElement();
         }

      } else {
         throw new ConfigurationException(StringHelper.format("Values of type '{0}' can't be used for the '{1}' element.", new Object[]{ObjectHelper.getType(value).getName(), localName}));
      }
   }

   public final void writeElementValue(int xmlNamespace, String localName, Object value) {
      // The local name doubles as the name shown in error messages.
      this.writeElement(xmlNamespace, localName, localName, value);
   }

   /**
    * Writes made directly through this writer go into the same output as the helpers.
    */
   public final XmlWriter getWriter() {
      return this.writer;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   static {
      defaultOptions = new Utf8Encoding(false);
   }
}
