/*
 * Checks a password against a stored 32-bit verifier and, on a match, XORs three streams of a
 * compound package in place with a 16-byte key block derived from the password. applyPassword
 * drives the flow: passwordBytes reduces the password to at most 15 single bytes. passwordVerifier
 * combines computeKeyHash and computeCheckKey into the verifier. buildKeyBlock mixes that same key
 * hash into the password bytes and pad bytes. The three static tables are only read, by the
 * hashing and key-block code.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.core.docs.words.internal.TextEncoding;

final class DocPasswordEncryptor {
   private static short[] hashTableA = new short[]{-7696, 7439, -13156, -31552, 4364, 3600, -3634, 12606, 6258, -7879, -11249, -31495, 10252, -22166, 20163};
   private static short[] hashTableB = new short[]{-20740, 19929, -25678, 10053, 20106, -25324, 10761, 31585, -2366, -603, -5269, -14601, -25137, 11199, 17763, -30010, 1453, 2906, 5812, 11624, 23248, 885, 1770, 3540, 7080, 14160, 28320, -8896, -10167, -24397, 20807, -23922, 21821, -21894, 17621, 28485, -8566, -21195, 19019, -27498, 14605, 29210, -5341, -14745, -25361, 10751, 21502, -22532, 24537, 18387, -28762, 3949, 7898, 15796, 31592, -2352, -18335, 24803, -15930, -27731, 14203, 28406, -8724, 17824, -29888, 1697, 3394, 6788, 13576, 27152, -21935, 17539, -30458, 557, 1114, 2228, 4456, 30388, -4760, -13583, -31293, 7079, 14158, 28316, 14128, 28256, -9024, -22111, 17251, -31034, 7597, 13105, 26210, -13116, -30295, 883, 1766, 3532, 4129, 8258, 16516, -32504, 4657, 9314, 18628};
   private static byte[] padConstants = new byte[]{-69, -1, -1, -70, -1, -1, -71, -128, 0, -66, 15, 0, -65, 15, 0};

   /**
    * A mismatched verifier throws before any stream is touched, so a wrong password leaves the
    * package unchanged. The table stream is looked up by the caller-supplied name, while
    * WordDocument and Data are fixed names.
    */
   static void applyPassword(PackageStream cfs, int docKeY, String tableName, String docPassword) throws Exception {
       byte[] password = passwordBytes(docPassword);
       int key = passwordVerifier(password);
       if ((key & 4294967295L) != (docKeY & 4294967295L)) {
           throw new IncorrectPasswordException("The document password is incorrect.");
       }
       else {
           byte[] keyBlock = buildKeyBlock(password);
           // The first 68 bytes of WordDocument are saved and written back afterwards, so only
           // bytes from offset 68 stay changed. The key index still starts at offset 0, so offset
           // 68 uses keyBlock[68 % 16] = keyBlock[4].
           xorStream(keyBlock, cfs.getRootStorage().getStream("WordDocument"), 68);
           xorStream(keyBlock, cfs.getRootStorage().getStream(tableName), 0);
           xorStream(keyBlock, cfs.getRootStorage().getStream("Data"), 0);
       }
   }

   private static void xorStream(byte[] keyBlock, ByteArrayStream stream, int firstBytesLen) throws Exception {
       // A null stream is skipped with no change.
       if (stream == null) {
           return;
       }

       byte[] firstBytes = new byte[firstBytesLen];
       stream.setPosition(0L);
       stream.read(firstBytes, 0, firstBytesLen);
       stream.setPosition(0L);
       int o = 0;

       while (stream.getPosition() < stream.getLength()) {
           byte b = (byte)stream.readNextByte();
           byte xored = (byte)((b & 255) ^ keyBlock[o] & 255);
           // Zero bytes and bytes equal to the key byte are left unchanged.
           if (b != 0 && xored != 0) {
               // readNextByte already moved past the byte, so the position steps back one to
               // overwrite it in place. The write advances it again, and the next read continues
               // at the following byte.
               stream.setPosition(stream.getPosition() - 1L);
               stream.writeByte((byte)((b & 255) ^ keyBlock[o] & 255));
           }

           // The key index advances for every byte, including unchanged ones, so it stays tied to
           // the stream offset modulo 16.
           ++o;
           o %= 16;
       }

       // Restoring the saved prefix undoes whatever the XOR pass wrote over the first
       // firstBytesLen bytes.
       stream.setPosition(0L);
       stream.write(firstBytes, 0, firstBytesLen);
   }

   /**
    * Only the first 15 characters are used. Each character is encoded on its own with the default
    * TextEncoding, and the first byte is kept unless it is zero, in which case the last byte is
    * used.
    */
   private static byte[] passwordBytes(String password) {
       int length = Math.min(password.length(), 15);
       byte[] passwordBytes = new byte[length];
       char[] pwdChars = password.toCharArray();

       for(int i = 0; i < length; ++i) {
           byte[] bytes = TextEncoding.getDefault().getBytes(pwdChars, i, 1);
           passwordBytes[i] = bytes[0] != 0 ? bytes[0] : bytes[bytes.length - 1];
       }

       return passwordBytes;
   }

   /**
    * The key hash fills the high 16 bits and the check key the low 16; for example, hash 0x1234
    * and check key 0xABCD give 0x1234ABCD.
    */
   private static int passwordVerifier(byte[] password) {
       short keyHash = computeKeyHash(password);
       short checkKey = computeCheckKey(password);
       int key = (keyHash & 0xffff) << 16;
       return (int)((key & 4294967295L) + (checkKey & 0xffff));
   }

   /**
    * A length byte is put before the password, and the bytes are processed from last to first, so
    * the length byte is mixed in last. For password {0x61}, the block is {1, 0x61}: step one gives
    * 0x61, and step two gives 0xC2 ^ 1 = 0xC3. The final XOR gives 0xC3 ^ 0xCE4B = 0xCE88.
    */
   private static short computeCheckKey(byte[] password) {
       byte[] keyBlock = new byte[password.length + 1];
       keyBlock[0] = (byte)password.length;
       ArrayHelper2.copy(password, 0, keyBlock, 1, password.length);
       short ckey = 0;

       for(int i = keyBlock.length - 1; i >= 0; --i) {
           // Rotate the low 15 bits left by one, then mix in the next byte.
           int highBit = (ckey & 0xffff & 0x4000) == 0 ? 0 : 1;
           int shifted = ((ckey & 0xffff) << 1) & 0x7fff;
           ckey = (short)((highBit | shifted) ^ keyBlock[i] & 255);
       }

       ckey = (short)((ckey & 0xffff) ^ 0xce4b);
       return ckey;
   }

   /**
    * Builds 16 bytes: position k below the password length n takes password[k], and position k
    * from n upward takes padConstants[k - n]. Each byte is XORed with the hash's low byte at even
    * positions and its high byte at odd positions, then rotated right by one. n must not exceed
    * 15, or keyBlock[n] would fall outside the block.
    */
   private static byte[] buildKeyBlock(byte[] password) {
       short hash = computeKeyHash(password);
       byte[] keyBlock = new byte[16];
       int i = password.length;
       if (i % 2 == 1) {
           keyBlock[i] = xorByte(padConstants[0], (byte)((hash & 0xffff) >>> 8));
           --i;
           keyBlock[i] = xorByte(password[password.length - 1], (byte)(hash & 0xffff));
       }

       while(i > 0) {
           --i;
           keyBlock[i] = xorByte(password[i], (byte)((hash & 0xffff) >>> 8));
           --i;
           keyBlock[i] = xorByte(password[i], (byte)(hash & 0xffff));
       }

       int o = 15;
       for(int p = 15 - password.length; p > 0; --p) {
           keyBlock[o] = xorByte(padConstants[p], (byte)((hash & 0xffff) >>> 8));
           --o;
           --p;
           keyBlock[o] = xorByte(padConstants[p], (byte)(hash & 0xffff));
           --o;
       }

       return keyBlock;
   }

   /**
    * Starts from the hashTableA entry for the password length. For each byte, from last to first,
    * it tests bits 6 down to 0 and XORs in one hashTableB entry per set bit. Each byte consumes 7
    * table indices downward from 104, so a 15-byte password reaches index 0. Bit 7 is never
    * tested.
    */
   private static short computeKeyHash(byte[] password) {
       short key = hashTableA[password.length - 1];
       int o = 104;
       int i = password.length - 1;

       while(i >= 0) {
           byte passwordValue = password[i];
           for(int bit = 0; bit < 7; ++bit) {
               if ((passwordValue & 255 & 64) != 0) {
                   key = (short)((key & 0xffff) ^ hashTableB[o] & 0xffff);
               }

               // Shifting left moves the next lower bit into the 0x40 test position.
               passwordValue = (byte)(passwordValue << 1);
               --o;
           }

           --i;
       }

       return key;
   }

   private static byte xorByte(byte x, byte y) {
       byte r = (byte)((x & 255) ^ y & 255);
       r = rotateRight(r);
       return r;
   }

   /**
    * Moves bit 0 to bit 7; for example, 0x01 becomes 0x80 and 0x03 becomes 0x81.
    */
   private static byte rotateRight(byte value) {
       int right = (value & 255) >>> 1;
       int left = (value & 255) << 7;
       value = (byte)((right | left) % 256);
       return value;
   }
}
