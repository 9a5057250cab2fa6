/*
 * Builds a MapiMessage from four values that callers must set beforehand through the setters.
 * buildMessage creates the message from the address and subject, then adds a long run of named
 * properties, some keyed by numeric id under one property-set GUID and others keyed by name under
 * another, followed by plain tagged properties. The helper methods turn the entry id and the
 * address text into byte arrays: hexToBytes parses hex, and the recipient id is the address text
 * encoded by NativeImage, turned into hex text by BitConverter and parsed back. When licensing is
 * metered, each completed build is recorded.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.BitConverter;

/**
 * The four fields are plain mutable state; each buildMessage call uses whatever the setters last
 * stored, so the builder can be reused for another message after changing them.
 */
class MapiMessageBuilder {
   private MailAddress address;
   private String entryId;
   private String label;
   private String subject;

   public final void setAddress(MailAddress address) {
      this.address = address;
   }

   public final void setEntryId(String entryId) {
      this.entryId = entryId;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setSubject(String subject) {
      this.subject = subject;
   }

   /**
    * Requires address and entryId to be set, because address is dereferenced at once and entryId
    * is split by getTrailingEntryId, so leaving either null throws NullPointerException. Each call
    * returns a new MapiMessage.
    */
   public final MapiMessage buildMessage() {
      // Numeric named properties go to the first set, string-named ones to the second.
      Guid numericSetGuid = OidConstants.numericPropertySet.toGuid();
      Guid stringSetGuid = OidConstants.stringPropertySet.toGuid();
      // hexId is parsed by hexToBytes for one property and written as text for another, and
      // hexToBytes needs an even number of hex digits.
      String hexId = ByteStringDecoder.decode(new byte[]{});
      MapiMessage message = new MapiMessage(
         this.address.getAddress(), this.subject, ByteStringDecoder.decode(new byte[]{}) + this.address.getDisplayName() + ByteStringDecoder.decode(new byte[]{}), "", 0
      );
      message.setStringPropertyValue(236781598L, ByteStringDecoder.decode(new byte[]{}) + this.address.getDisplayName() + ByteStringDecoder.decode(new byte[]{}));
      // Numeric values are turned into byte arrays with BitConverter.getBytesInt64 before they are
      // stored under their numeric id in numericSetGuid.
      message.setNamedPropertyById(3, BitConverter.getBytesInt64(262800L), 35351L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setNamedPropertyById(3, BitConverter.getBytesInt64(131856L), 35352L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      // The binary property gets only the hex-parsed tail of the entry id from getTrailingEntryId,
      // while the full entry id is stored as text further down.
      message.setNamedPropertyById(258, this.hexToBytes(this.getTrailingEntryId()), 35337L, numericSetGuid);
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(this.address.getDisplayName()), 35335L, numericSetGuid);
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(this.address.getAddress()), 35336L, numericSetGuid);
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})), 35348L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setNamedPropertyById(258, this.hexToBytes(hexId), 35329L, numericSetGuid);
      message.setNamedPropertyByName(30, NativeImage.getInstance().getBytes(hexId), ByteStringDecoder.decode(new byte[]{}), stringSetGuid);
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})), 35330L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})), 35331L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})), 35333L, numericSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      // The entry id is written twice, once by numeric id and once by name under the string set;
      // the label below is written the same way.
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(this.entryId), 35400L, numericSetGuid);
      message.setNamedPropertyByName(30, NativeImage.getInstance().getBytes(this.entryId), ByteStringDecoder.decode(new byte[]{}), stringSetGuid);
      message.setNamedPropertyById(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         35357L,
         numericSetGuid
      );
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setNamedPropertyById(30, NativeImage.getInstance().getBytes(this.label), 35334L, numericSetGuid);
      message.setNamedPropertyByName(30, NativeImage.getInstance().getBytes(this.label), ByteStringDecoder.decode(new byte[]{}), stringSetGuid);
      message.setNamedPropertyByName(
         30,
         NativeImage.getInstance().getBytes(ByteStringDecoder.decode(new byte[]{})),
         ByteStringDecoder.decode(new byte[]{}),
         stringSetGuid
      );
      message.setStringPropertyValue(1703966L, ByteStringDecoder.decode(new byte[]{}));
      message.setProperty(MapiProperty.createMapiPropertyFromLong(2490371L, 0L));
      message.setProperty(MapiProperty.createMapiPropertyFromLong(3538947L, 0L));
      // The recipient id bytes and the display label at the next tag are both built from the
      // display name and the address.
      message.setProperty(MapiProperty.createMapiPropertyFromBytes(269680670L, this.getRecipientIdBytes()));
      message.setStringPropertyValue(268435486L, this.getDisplayLabel());
      message.setProperty(MapiProperty.createMapiPropertyFromLong(2818059L, 1L));
      // Usage is recorded only when MeteredLicenseState reports metering, and only after every
      // property has been set, so a build that throws earlier is never counted.
      if (MeteredLicenseState.isMetered()) {
         Metered.trackUsage();
      }

      return message;
   }

   // Keeps only the part of the entry id after its last "00" separator.
   private String getTrailingEntryId() {
      // split drops trailing empty strings, so "AB00CD00" gives ["AB","CD"] and the result is the
      // decoded prefix plus "CD00". An id with no "00" comes back whole with "00" added. An id
      // made only of "00" pairs gives an empty array, and the index below then throws
      // ArrayIndexOutOfBoundsException.
      String[] parts = this.entryId.split("00");
      return ByteStringDecoder.decode(new byte[]{}) + parts[parts.length - 1] + "00";
   }

   // Parses a hex string, two digits per byte.
   private byte[] hexToBytes(String hex) {
      // Example: "0AFF" gives {0x0A, 0xFF}, with each pair parsed in base 16 by ValueConverter. An
      // empty string gives an empty array. With an odd length, the last step calls substring past
      // the end and throws StringIndexOutOfBoundsException.
      int length = hex.length();
      byte[] bytes = new byte[length / 2];

      for(int i = 0; i < length; i += 2) {
         bytes[i / 2] = ValueConverter.parseUnsignedByteWithBase(hex.substring(i, i + 2), 16);
      }

      return bytes;
   }

   /**
    * Joins the display name, " (" and the address, followed by six decoded strings; buildMessage
    * stores the result as a string property near its end.
    */
   private String getDisplayLabel() {
      return this.address.getDisplayName()
         + " ("
         + this.address.getAddress()
         + ByteStringDecoder.decode(new byte[]{})
         + ByteStringDecoder.decode(new byte[]{})
         + ByteStringDecoder.decode(new byte[]{})
         + ByteStringDecoder.decode(new byte[]{})
         + ByteStringDecoder.decode(new byte[]{})
         + ByteStringDecoder.decode(new byte[]{});
   }

   private byte[] getRecipientIdBytes() {
      String value = ByteStringDecoder.decode(new byte[]{})
         + this.address.getDisplayName()
         + " ("
         + this.address.getAddress()
         + ByteStringDecoder.decode(new byte[]{});
      // The dashes from BitConverter.toString are stripped so that hexToBytes sees bare digit
      // pairs, which gives back the encoded bytes when toString writes two hex digits per byte.
      return this.hexToBytes(BitConverter.toString(NativeImage.getInstance().getBytes(value)).replace("-", ""));
   }
}
