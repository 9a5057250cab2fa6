/*
 * Holds one distribution list member: display name, address type, email, the raw entry ID and two
 * integer codes. The public constructor validates its input and builds a full entry ID at once.
 * The package constructor used by parsing stores the decoded values without checks. buildEntryId
 * and buildCompactEntryId produce the two binary forms the list writes when saving.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.binary.BinaryWriter;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

public final class MapiDistributionListMember {
   private String displayName;
   private String emailAddress;
   private String addressType;
   private byte[] entryId;
   private int entryIdType;
   private int contactAddressType;

   /**
    * A null email gives entry ID type 4 and stores an empty email; otherwise the type is 0. In
    * both cases the contact address type is None (3), and the entry ID is built now from the
    * current fields, so later setter calls leave the stored ID as it was.
    */
   public MapiDistributionListMember(String displayName, String emailAddress) {
      if (StringExtensions.isNullOrEmpty(displayName)) {
         throw new ArgumentException(StringDecoder.decode(new byte[]{}));
      } else {
         this.displayName = displayName;
         this.emailAddress = emailAddress == null ? StringExtensions.Empty : emailAddress;
         if (emailAddress == null) {
            this.addressType = StringDecoder.decode(new byte[]{});
            this.setEntryIdType(4);
         } else {
            this.addressType = StringDecoder.decode(new byte[]{});
            this.setEntryIdType(0);
         }

         this.setContactAddressType(3);
         this.setEntryId(this.buildEntryId());
      }
   }

   /**
    * Bypasses the enum checks of the public setters, so parsed codes are kept exactly as decoded.
    * The name fields stay null until applyDisplayInfo fills them.
    */
   MapiDistributionListMember(byte[] entryId, int entryIdType, int contactAddressType) {
      this.contactAddressType = contactAddressType;
      this.entryId = entryId;
      this.entryIdType = entryIdType;
   }

   public final String getDisplayName() {
      return this.displayName;
   }

   /**
    * Null or empty names throw ArgumentException, and a new name does not rebuild the stored entry
    * ID.
    */
   public final void setDisplayName(String value) {
      if (StringExtensions.isNullOrEmpty(value)) {
         throw new ArgumentException(StringDecoder.decode(new byte[]{}));
      } else {
         this.displayName = value;
      }
   }

   public final String getEmailAddress() {
      return this.emailAddress;
   }

   public final void setEmailAddress(String value) {
      this.emailAddress = value;
   }

   public final String getAddressType() {
      return this.addressType;
   }

   public final void setAddressType(String value) {
      this.addressType = value;
   }

   public final byte[] getEntryId() {
      return this.entryId;
   }

   public final void setEntryId(byte[] value) {
      this.entryId = value;
   }

   public final int getEntryIdType() {
      return this.entryIdType;
   }

   /**
    * Only values registered on MapiDistributionListEntryIdType pass; for example, 2 throws
    * InvalidEnumArgumentException.
    */
   public final void setEntryIdType(int value) {
      if (Enum.isDefined(TypeHelper.typeOf(MapiDistributionListEntryIdType.class), value)) {
         this.entryIdType = value;
      } else {
         throw new InvalidEnumArgumentException(StringDecoder.decode(new byte[]{}));
      }
   }

   public final int getContactAddressType() {
      return this.contactAddressType;
   }

   public final void setContactAddressType(int value) {
      if (Enum.isDefined(TypeHelper.typeOf(MapiDistributionListContactAddressType.class), value)) {
         this.contactAddressType = value;
      } else {
         throw new InvalidEnumArgumentException(StringDecoder.decode(new byte[]{}));
      }
   }

   /**
    * Writes a zero int32, the 16-bit values 0 and 0x8001, then the name, address type and email as
    * UTF-16 strings, each ending in NUL.
    */
   final byte[] buildEntryId() {
      MemoryStream ms = new MemoryStream();
      try {
         BinaryWriter bw = new BinaryWriter(ms);
         bw.writeInt32(0);
         bw.writeBytes(new byte[]{});
         bw.writeUInt16(0);
         bw.writeUInt16(32769);
         bw.writeBytes(TextEncoding.getUnicode().getBytes(StringExtensions.concat(new Object[]{this.getDisplayName(), '\0'})));
         bw.writeBytes(TextEncoding.getUnicode().getBytes(StringExtensions.concat(new Object[]{this.getAddressType(), '\0'})));
         bw.writeBytes(TextEncoding.getUnicode().getBytes(StringExtensions.concat(new Object[]{this.getEmailAddress(), '\0'})));
         bw.flush();
         return ms.toArray();
      } finally {
         if (ms != null) {
            ms.dispose();
         }
      }
   }

   final byte[] buildCompactEntryId() {
      MemoryStream ms = new MemoryStream();
      try {
         BinaryWriter bw = new BinaryWriter(ms);
         bw.writeInt32(0);
         bw.writeBytes(new byte[]{});
         // high bit set, address type in bits 4-6, entry id type in the low bits
         bw.writeByte((byte)(128 | (byte) this.getContactAddressType() << 4 | (byte) this.getEntryIdType()));
         // The stored entry ID follows the flag byte unchanged.
         bw.writeBytes(this.getEntryId());
         bw.flush();
         return ms.toArray();
      } finally {
         if (ms != null) {
            ms.dispose();
         }
      }
   }
}
