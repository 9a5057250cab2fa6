/*
 * Reads an XML stream node by node and checks that the expected elements appear, raising
 * ConfigurationException that names the expected and found node otherwise. The constructor builds
 * an XmlReader that skips comments, processing instructions and whitespace. Movement methods such
 * as moveToElement advance exactly one node through readNext and then verify it, while the
 * is-prefixed tests only inspect the current node. Value readers need the reader on a start
 * element and read its text, parsing it through ServiceUtilities when a type is given.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.PropertyReader;
import com.belvovio.parser.internal.core.api.mail.internal.xml.XmlReader;
import com.belvovio.parser.internal.core.api.mail.internal.xml.XmlReaderSettings;
import com.belvovio.parser.internal.core.api.mail.internal.xml.XmlResolver;
import com.belvovio.parser.internal.core.api.mail.system.io.Stream;

class XmlNodeReader {
   private int nodeType = 0;
   private final XmlReader reader;

   public XmlNodeReader(Stream stream) {
      // A null stream is rejected before any reader is built.
      ArgumentValidator.validateNotNull(stream, ByteStringDecoder.decode(new byte[]{}));
      this.reader = this.createReader(stream);
   }

   protected XmlReader createReader(Stream stream) {
      XmlReaderSettings settings = new XmlReaderSettings();
      settings.setConformanceLevel(0);
      settings.setIgnoreComments(true);
      settings.setIgnoreProcessingInstructions(true);
      settings.setIgnoreWhitespace(true);
      settings.setXmlResolver(null);
      PropertyReader textReader = createReaderSettings(stream);
      textReader.setNormalization(false);
      return XmlReader.create(textReader, settings);
   }

   static PropertyReader createReaderSettings(Stream stream) {
      PropertyReader textReader = new PropertyReader(stream);
      textReader.setNamespaces(true);
      textReader.setXmlResolver((XmlResolver)null);
      return textReader;
   }

   private static String qualifyName(String prefix, String localName) {
      // Builds the name compared with reader.getName, e.g. ("t", "Item") gives "t:Item" and an
      // empty prefix gives "Item".
      return StringHelper.isNullOrEmpty(prefix) ? localName : StringHelper.concat(new String[]{prefix, ":", localName});
   }

   private void ensureElementOfType(int xmlNamespace, String localName, int expectedNodeType) {
      // Code 0 means no namespace, matched by local name with an empty prefix; other codes match
      // local name and namespace URI and ignore the prefix.
      if (xmlNamespace == 0) {
         this.ensureElementByName(StringHelper.EMPTY, localName, expectedNodeType);
      } else {
         this.expectNodeType(expectedNodeType);
         if (!StringHelper.areEqual(this.getLocalName(), localName) || !StringHelper.areEqual(this.getNamespaceUri(), ServiceUtilities.getNamespaceUri(xmlNamespace))) {
            throw new ConfigurationException(StringHelper.format("An element node '{0}:{1}' of the type {2} was expected, but node '{3}' of type {4} was found.", new Object[]{ServiceUtilities.getNamespacePrefix(xmlNamespace), localName, TypeHelper.enumValueToString(expectedNodeType), this.reader.getName(), TypeHelper.enumValueToString(this.getNodeType())}));
         }
      }

   }

   private void ensureElementByName(String prefix, String localName, int expectedNodeType) {
      this.expectNodeType(expectedNodeType);
      if (!StringHelper.areEqual(this.getLocalName(), localName) || !StringHelper.areEqual(this.getPrefix(), prefix)) {
         throw new ConfigurationException(StringHelper.format("An element node '{0}:{1}' of the type {2} was expected, but node '{3}' of type {4} was found.", new Object[]{prefix, localName, TypeHelper.enumValueToString(expectedNodeType), this.reader.getName(), TypeHelper.enumValueToString(this.getNodeType())}));
      }
   }

   public final void readNext() {
      this.nodeType = this.reader.getNodeType();
      // Each call advances one node, and running past the end of the document throws instead of
      // returning false.
      if (!this.reader.read()) {
         throw new ConfigurationException("The XML document ended unexpectedly.");
      }
   }

   public final void expectNodeType(int expectedNodeType) {
      // The reader advances before the check, so callers must sit on the node just before the one
      // expected.
      this.readNext();
      if (this.getNodeType() != expectedNodeType) {
         throw new ConfigurationException(StringHelper.format("The expected XML node type was {0}, but the actual type is {1}.", new Object[]{TypeHelper.enumValueToString(expectedNodeType), TypeHelper.enumValueToString(this.getNodeType())}));
      }
   }

   public final String readStringInNamespace(int xmlNamespace, String name) {
      // Code 0 reads an unqualified attribute; other codes look the attribute up by the URI mapped
      // from the code.
      return xmlNamespace == 0 ? this.readStringValue(name) : this.reader.getAttributeInNamespace(name, ServiceUtilities.getNamespaceUri(xmlNamespace));
   }

   public final String readStringValue(String name) {
      ArgumentValidator.validateNotNull(name, ByteStringDecoder.decode(new byte[]{}));
      return this.reader.getAttribute(name);
   }

   public final String readElementContent(String prefix, String localName) {
      // If not already on the element, the reader advances one node, which must be that element or
      // the call throws.
      if (!this.isElementStart(prefix, localName)) {
         this.moveToElement(prefix, localName);
      }

      String value = null;
      if (!this.isEof()) {
         value = this.readTextValue();
      }

      return value;
   }

   public final String readStartElementText() {
      this.expectStartElement();
      // The current element always passes isElementStart, so its text is read without moving.
      return this.readElementContent(this.getPrefix(), this.getLocalName());
   }

   public final <T> T readObject(Class<T> type) {
      this.expectStartElement();
      Object value = null;
      // At end of input the result stays null instead of being parsed.
      if (!this.isEof()) {
         value = this.readTypedValue(type);
      }

      return (T)value;
   }

   public final String readTextValue() {
      return this.reader.readString();
   }

   public final <T> T readTypedValue(Class<T> type) {
      return ServiceUtilities.parse(this.readTextValue(), type);
   }

   public final void moveToElement(String prefix, String localName) {
      // Node type 1 is a start element, so the next node must be one with exactly this prefix and
      // local name.
      this.ensureElementByName(prefix, localName, 1);
   }

   public final void moveToElementOfType(int xmlNamespace, String localName) {
      this.ensureElementOfType(xmlNamespace, localName, 1);
   }

   // 15 is the end element node type
   public final void moveToEndElementOfType(int xmlNamespace, String localName) {
      this.ensureElementOfType(xmlNamespace, localName, 15);
   }

   public final boolean isElementStart(String prefix, String localName) {
      String qualifiedName = qualifyName(prefix, localName);
      return this.getNodeType() == 1 && StringHelper.areEqual(this.reader.getName(), qualifiedName);
   }

   public final boolean isStartElementOf(int xmlNamespace, String localName) {
      // Matches when the local name agrees and either the prefix or the namespace URI matches the
      // code's mapping, so a document using another prefix for the same namespace still matches.
      return StringHelper.areEqual(this.getLocalName(), localName) && this.isStartElement() && (StringHelper.areEqual(this.getPrefix(), ServiceUtilities.getNamespacePrefix(xmlNamespace)) || StringHelper.areEqual(this.getNamespaceUri(), ServiceUtilities.getNamespaceUri(xmlNamespace)));
   }

   // 1 is the element node type
   public final boolean isStartElement() {
      return this.getNodeType() == 1;
   }

   public final boolean isEndElement(String prefix, String localName) {
      String qualifiedName = qualifyName(prefix, localName);
      return this.getNodeType() == 15 && StringHelper.areEqual(this.reader.getName(), qualifiedName);
   }

   public final boolean isEndElementOf(int xmlNamespace, String localName) {
      return StringHelper.areEqual(this.getLocalName(), localName) && this.getNodeType() == 15 && (StringHelper.areEqual(this.getPrefix(), ServiceUtilities.getNamespacePrefix(xmlNamespace)) || StringHelper.areEqual(this.getNamespaceUri(), ServiceUtilities.getNamespaceUri(xmlNamespace)));
   }

   public final void skipToEndElement(String prefix, String localName) {
      // Already on the end tag means nothing to do; otherwise it reads forward to the first end
      // element with the same qualified name, so a nested element of that name ends the skip
      // there, and hitting the document end throws from readNext.
      if (!this.isEndElement(prefix, localName)) {
         if (!this.isElementStart(prefix, localName)) {
            this.moveToElement(prefix, localName);
         }

         if (!this.isEof()) {
            do {
               this.readNext();
            } while(!this.isEndElement(prefix, localName));

         }
      }
   }

   public final void skipCurrentElement() {
      // Uses the current node's own name, so it must be on a start element for the skip to land on
      // its matching end.
      this.skipToEndElement(this.getPrefix(), this.getLocalName());
   }

   public final void expectStartElement() {
      if (this.getNodeType() != 1) {
         throw new ConfigurationException(StringHelper.format("The start element was expected, but node '{0}' of type {1} was found.", new Object[]{this.reader.getName(), TypeHelper.enumValueToString(this.getNodeType())}));
      }
   }

   public final String readCurrentElementName() {
      if (!this.isStartElement()) {
         throw new ConfigurationException("The current position is not the start of an element.");
      } else {
         // Returns the outer XML of the current element, markup and content included, not just its
         // name.
         return this.reader.readOuterXml();
      }
   }

   public final boolean isEof() {
      return this.reader.isEof();
   }

   public final String getLocalName() {
      return this.reader.getLocalName();
   }

   public final String getPrefix() {
      return this.reader.getPrefix();
   }

   public final String getNamespaceUri() {
      return this.reader.getNamespaceURI();
   }

   public final int getNodeType() {
      // The type is read live from the reader, so it always reflects the current node.
      return this.reader.getNodeType();
   }
}
