/*
 * Models an encryption header of eight 32-bit fields followed by a provider name and a two-byte
 * terminator. The constructor fills in defaults, and write emits the fields in declaration order
 * and then the encoded name. readFrom parses the same layout from a stream, using the caller's
 * header size to work out how many two-byte name characters follow. getByteSize gives the length
 * that write produces, and hasDefaultAlgorithm checks the flags and the hash id against the values
 * the constructor uses.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.core.format.presentation.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;
import com.belvovio.parser.internal.core.format.presentation.internal.text.UnicodeEncoding;

public class CryptoApiHeader {
  // fields
  private EncryptionFlags headerFlags;
  private long sizeExtra;
  private int algorithmId;
  private int hashAlgorithmId;
  private long keySize;
  private long providerType;
  private long reserved1;
  private long reserved2;
  private String providerName;
  private long totalSize;

  // accessors
  public final EncryptionFlags getHeaderFlags() {
    return headerFlags;
  }

  public final void setHeaderFlags(EncryptionFlags value) {
    headerFlags = value;
  }

  public final long getSizeExtra() {
    return sizeExtra;
  }

  public final void setSizeExtra(long value) {
    sizeExtra = value;
  }

  public final int getAlgorithmId() {
    return algorithmId;
  }

  public final void setAlgorithmId(int value) {
    algorithmId = value;
  }

  public final int getHashAlgorithmId() {
    return hashAlgorithmId;
  }

  public final void setHashAlgorithmId(int value) {
    hashAlgorithmId = value;
  }

  public final long getKeySize() {
    return keySize;
  }

  public final void setKeySize(long value) {
    keySize = value;
  }

  public final long getProviderType() {
    return providerType;
  }

  public final void setProviderType(long value) {
    providerType = value;
  }

  public final long getReserved1() {
    return reserved1;
  }

  public final void setReserved1(long value) {
    reserved1 = value;
  }

  public final long getReserved2() {
    return reserved2;
  }

  public final void setReserved2(long value) {
    reserved2 = value;
  }

  public final String getProviderName() {
    return providerName;
  }

  public final void setProviderName(String value) {
    providerName = value;
  }

  public final long getTotalSize() {
    return totalSize;
  }

  public final void setTotalSize(long value) {
    totalSize = value;
  }

  public CryptoApiHeader() {
    // The defaults give a 40-bit key with the crypto flag on; readFrom starts from these and then
    // overwrites every field except totalSize.
    setHeaderFlags(new EncryptionFlags());
    getHeaderFlags().setCryptoApi(true);
    setSizeExtra(0);
    setAlgorithmId(26625);
    setHashAlgorithmId(32772);
    setKeySize(40);
    setProviderType(1);
    setReserved1(0);
    setReserved2(0);
    setProviderName("Microsoft Base Cryptographic Provider v1.0");
    setTotalSize(118);
  }

  final int getByteSize() {
    // 32 bytes of fixed fields, the eight 4-byte values write emits, plus the encoded name, plus 2
    // for the terminator.
    return 32 + (new UnicodeEncoding().getBytes(StringHelper.normalize(getProviderName())).length + 2);
  }

  public final void write(StreamWriter2 writer) {
    // Unsigned fields are masked to 32 bits, so only their low four bytes are written.
    writer.writeUInt32((getHeaderFlags().getValue() & 0xffffffffL));
    writer.writeUInt32((getSizeExtra() & 0xffffffffL));
    writer.writeInt32(getAlgorithmId());
    writer.writeInt32(getHashAlgorithmId());
    writer.writeUInt32((getKeySize() & 0xffffffffL));
    writer.writeUInt32((getProviderType() & 0xffffffffL));
    writer.writeUInt32((getReserved1() & 0xffffffffL));
    writer.writeUInt32((getReserved2() & 0xffffffffL));
    final byte[] providerNameBytes = new UnicodeEncoding().getBytes(StringHelper.normalize(getProviderName()));
    writer.writeBytes(providerNameBytes);
    // null terminator
    writer.writeInt16(((short) 0));
  }

  public static CryptoApiHeader readFrom(SeekableStream stream, long headerSize) {
    CryptoApiHeader header = new CryptoApiHeader();
    header.setHeaderFlags(EncryptionFlags.read(stream));
    header.setSizeExtra((LittleEndianConverter.readInt32LE(stream) & 0xffffffffL));
    header.setAlgorithmId(LittleEndianConverter.readInt32LE(stream));
    header.setHashAlgorithmId(LittleEndianConverter.readInt32LE(stream));
    header.setKeySize((LittleEndianConverter.readInt32LE(stream) & 0xffffffffL));
    // If key len is zero, assume it's 40.
    if ((header.getKeySize() & 0xffffffffL) == 0) {
      header.setKeySize(40);
    }

    header.setProviderType((LittleEndianConverter.readInt32LE(stream) & 0xffffffffL));
    header.setReserved1((LittleEndianConverter.readInt32LE(stream) & 0xffffffffL));
    header.setReserved2((LittleEndianConverter.readInt32LE(stream) & 0xffffffffL));
    // headerSize is taken as an unsigned 32-bit count; anything under 34 cannot hold the 32 fixed
    // bytes plus a terminator and is rejected.
    long unsignedHeaderSize = headerSize & 0xffffffffL;
    if (unsignedHeaderSize < 34) {
      throw new IllegalArgumentException("headerSize");
    }
    // The name length is what is left after the fixed fields, in two-byte units, minus the
    // terminator: headerSize 76 gives (76 - 32) / 2 - 1 = 21 characters, read as 42 bytes plus 2
    // terminator bytes, 76 in all. An odd leftover byte is dropped by the integer division.
    long providerNameChars = ((unsignedHeaderSize - 32) / 2) - 1;
    // Keeps the int cast and the numChars * 2 byte count below from overflowing.
    if (providerNameChars * 2 > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("headerSize");
    }
    int numChars = (int) providerNameChars;

    byte[] tmpProviderName = LittleEndianConverter.readBytes(stream, numChars * 2);
    char[] providerName = new UnicodeEncoding().getChars(tmpProviderName, 0, numChars * 2);

    // skip the null terminator
    LittleEndianConverter.readBytes(stream, 2);

    // convert from unicode to string
    String tmpAnsiString = StringHelper.newString(providerName);
    header.setProviderName(tmpAnsiString);
    return header;
  }

  public final boolean hasDefaultAlgorithm() {
    // An external flag rules out the default algorithm whatever the hash id is; otherwise hash id
    // 0 or the constructor's 32772 counts as default.
    if (getHeaderFlags().isExternal()) {
      return false;
    }
    else {
      switch (getHashAlgorithmId()) {
        case 0:
          return true;
        case 32772:
          return true;
        default:
          return false;
      }
    }
  }
}
