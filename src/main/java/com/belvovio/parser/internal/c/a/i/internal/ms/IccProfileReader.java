/*
 * Parses a color profile from a stream. load wraps the stream in a ProfileStreamReader, and
 * readProfile fills the shared ProfileHeader field by field, checks the signature, then reads the
 * tag table into TagEntry records. Tag bodies are not read up front: findTag looks up a record by
 * signature, and on first use loadTag seeks to the tag's offset, builds the tag and caches it on
 * the entry. Tags can therefore only be loaded after load and before unload.
 */
package com.belvovio.parser.internal.c.a.i.internal.ms;

import com.belvovio.parser.internal.shared.platform.net.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

import java.util.Iterator;

public class IccProfileReader {
   /**
    * Null until load is called; loadTag reads through it lazily, so it must stay set while tags
    * are still being fetched.
    */
   private ProfileStreamReader reader = null;
   private ProfileHeader header = new ProfileHeader();
   private ObjectList tags;
   // 'acsp' file signature
   public static final long profileSignature = 1633907568L;

   public IccProfileReader() {
      this.tags = new ObjectList();
   }

   public void load(Stream stream) {
      this.reader = new ProfileStreamReader(stream);
      this.readProfile();
   }

   public void unload() {
      // Only the reader is dropped. The header and any tags already cached stay available, but a
      // tag not yet loaded can no longer be read.
      this.reader = null;
   }

   private void readProfile() {
      // Fields are read strictly in file order with no seeking, and the reads add up to 128 bytes:
      // 24 for six 32-bit values, 12 for the date, 20 for five more values, 8 for attributes, 4
      // for intent, 12 for the illuminant, 4 for the creator, 16 for the id and 28 reserved.
      this.header.profileSize = this.reader.readUInt32();
      this.header.cmmType = this.reader.readUInt32();
      this.header.version = this.reader.readUInt32();
      this.header.deviceClass = TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10);
      this.header.colorSpace = TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10);
      this.header.pcsColorSpace = TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10);
      this.header.creationDate.year = this.reader.readUInt16();
      this.header.creationDate.month = this.reader.readUInt16();
      this.header.creationDate.day = this.reader.readUInt16();
      this.header.creationDate.hour = this.reader.readUInt16();
      this.header.creationDate.minute = this.reader.readUInt16();
      this.header.creationDate.second = this.reader.readUInt16();
      this.header.signature = this.reader.readUInt32();
      this.header.platform = TypeUtils.toLong(Long.valueOf(this.reader.readUInt32()), 10);
      this.header.flags = TypeUtils.toLong(Long.valueOf(this.reader.readUInt32()), 10);
      this.header.manufacturer = this.reader.readUInt32();
      this.header.model = this.reader.readUInt32();
      this.header.attributes = this.reader.readInt64();
      this.header.renderingIntent = TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10);
      // The raw value is treated as unsigned and divided by 65536 as 16.16 fixed point, so 65536
      // gives 1.0 and 63190 gives about 0.9642.
      this.header.illuminant.x = (float)(this.reader.readUInt32() & 4294967295L) / 65536.0F;
      this.header.illuminant.y = (float)(this.reader.readUInt32() & 4294967295L) / 65536.0F;
      this.header.illuminant.z = (float)(this.reader.readUInt32() & 4294967295L) / 65536.0F;
      this.header.creator = this.reader.readUInt32();
      this.header.profileId = this.reader.readBytes(16);
      this.header.reserved = this.reader.readBytes(28);
      // The signature is checked only after the whole header is consumed, so a bad stream still
      // advances 128 bytes before this throws.
      if (this.header.signature != 1633907568L) {
         throw new InvalidProfileException();
      } else {
         // Clearing here makes a second load replace the previous tag list rather than add to it.
         this.tags.clear();
         TagRecordBuilder builder = new TagRecordBuilder();
         // The count is read as unsigned, so a value with the top bit set compares as a large
         // count rather than a negative one.
         long tagCount = this.reader.readUInt32() & 4294967295L;
         // The tag table (count plus 12 bytes per entry) follows the 128-byte header inside the profile.
         long maxTagCount = ((this.header.profileSize & 4294967295L) - 132L) / 12L;
         // Example: a profileSize of 3132 allows (3132 - 132) / 12 = 250 entries. A size of 100
         // gives (100 - 132) / 12 = -2, so every count, even zero, is rejected.
         if (tagCount > maxTagCount) {
            throw new InvalidProfileException();
         }

         for(int i = 0; i < TypeUtils.toLong(Long.valueOf(tagCount), 10); ++i) {
            // The builder is reused, and all three fields are overwritten on each pass before
            // build is called.
            builder.signature = TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10);
            builder.offset = this.reader.readUInt32();
            builder.size = this.reader.readUInt32();
            this.tags.addItem(new TagEntry(builder.build()));
         }

      }
   }

   /**
    * Returns null when no entry has the signature. With duplicate signatures only the first in
    * table order is used. Each entry's tag is loaded at most once, and the cached instance is
    * returned after that.
    */
   public IccTag findTag(int signature) {
      TagEntry found = null;
      Iterator iterator = this.tags.iterator();

      while(iterator.hasNext()) {
         TagEntry entry = (TagEntry)iterator.next();
         if (entry.getRecord().signature == signature) {
            found = entry;
            break;
         }
      }

      if (found == null) {
         return null;
      } else {
         if (found.getTag() == null) {
            this.loadTag(found);
         }

         return found.getTag();
      }
   }

   private void loadTag(TagEntry entry) {
      // The offset is masked to unsigned, so offsets at or above 2^31 seek forward instead of to a
      // negative position.
      this.reader.seek(entry.getRecord().offset & 4294967295L);
      // The first four bytes at the offset choose the tag class. The reader is then sent back so
      // that tag.load reads the tag from its first byte, including those four.
      IccTag tag = IccTag.create(TypeUtils.toInt(Long.valueOf(this.reader.readUInt32()), 10));
      this.reader.seek(entry.getRecord().offset & 4294967295L);
      tag.load(this.reader);
      // For these two groups of signatures, a ColorTransformTag is configured with its direction:
      // the first group maps colorSpace to pcsColorSpace, and the second maps the other way. Other
      // signatures and other tag classes are left as loaded.
      switch(entry.getRecord().signature) {
      case 1093812784:
      case 1093812785:
      case 1093812786:
         if (TypeUtils.isInstanceOf(tag, ColorTransformTag.class)) {
            ((ColorTransformTag)tag).configure(this.getHeader().colorSpace, this.getHeader().pcsColorSpace);
         }
         break;
      case 1110589744:
      case 1110589745:
      case 1110589746:
         if (TypeUtils.isInstanceOf(tag, ColorTransformTag.class)) {
            ((ColorTransformTag)tag).configure(this.getHeader().pcsColorSpace, this.getHeader().colorSpace);
         }
      }

      // The tag is cached only after loading and configuring succeed, so if either throws, the
      // entry stays unloaded and a later findTag retries.
      entry.setTag(tag);
   }

   public ProfileHeader getHeader() {
      return this.header;
   }
}
