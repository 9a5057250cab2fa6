/*
 * Holds the values of a file header, checks each one as it is set, and derives layout offsets from
 * the format version. Each checking setter either throws FormatNotSupportedException or appends a
 * message to validationErrors, a choice the constructor fixes; in collect mode the rejected value
 * is still stored. setFormatVersion fills normalizedFormat, which getFormatFamily and every offset
 * getter read, so it must run before those getters. setByteOrder must run before
 * setClientFileFormat, because the latter derives unicodeFlag from byteOrder. validate re-reads
 * bytes through a reader and compares them with the stored checksum and, for format family 0, with
 * expectedSize.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

class PstHeader
{
    /**
     * Copy of formatVersion that keeps 14, 15 and 23 and replaces any other value with 23. It
     * stays zero until setFormatVersion runs, and at zero getFormatFamily returns 0.
     */
    private int normalizedFormat;
    /**
     * Is 1 only when byteOrder is 20307 and clientFileFormat is 11 or 12, and only
     * setClientFileFormat sets it.
     */
    private int unicodeFlag;

    private long magic;
    private long checksum;
    private int byteOrder;
    private int formatVersion;
    private int clientFileFormat;
    private byte platformCreate;
    private byte platformAccess;
    private long nextOffset;
    private long nodeOffset;
    private long blockOffset;
    private long[] rootBlocks;
    private long ownerOffset;
    private RecordReference rootNode;
    private long totalSize;
    private byte encryption;
    private byte encodingFlags;
    /**
     * validate compares this with the value it reads from the reader in format family 0.
     */
    private long expectedSize;

    /**
     * Null means the setters throw on bad values; a list means they append messages instead.
     */
    private i<String> validationErrors = null;

    /**
     @param throwHeaderDataExceptions If true, throw exceptions for invalid file data; if false, collect the messages in a list.
     */
    PstHeader(boolean throwHeaderDataExceptions)
    {
        // Collect mode: every checking setter tests this list through getValidationErrors to
        // decide whether to throw.
        if ((throwHeaderDataExceptions) == false)
        {
            this.validationErrors = new i<String>();
        }
    }


    public final void setExpectedSize(long value)
    {
        expectedSize = value;
    }

    public final int getEncodingFlags()
    {
        // Masks to an unsigned value from 0 to 255, so a stored byte of -63 returns 193.
        return (encodingFlags) & 0xFF;
    }

    public final void setEncodingFlags(int value)
    {
        encodingFlags = (byte)value;
    }

    public final void setEncryption(byte value)
    {
        // Only 0x80 is accepted; because the byte is masked first, -128 compares as 0x80 and
        // passes.
        if (((value) & 0xFF) != 0x80)
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        // Also reached in collect mode after a rejected value, so the field holds whatever was
        // last given.
        encryption = value;
    }

    public final void setTotalSize(long value)
    {
        totalSize = value;
    }

    public final RecordReference getRootNode()
    {
        return rootNode;
    }

    public final void setRootNode(RecordReference value)
    {
        rootNode = value;
    }

    public final void setOwnerOffset(long value)
    {
        ownerOffset = value;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up here.
     */
    public final long[] getRootBlocks()
    {
        return rootBlocks;
    }

    public final void setRootBlocks(long[] value)
    {
        rootBlocks = value;
    }

    public final long getBlockOffset()
    {
        return blockOffset;
    }

    public final void setBlockOffset(long value)
    {
        blockOffset = value;
    }

    public final long getNodeOffset()
    {
        return nodeOffset;
    }

    public final void setNodeOffset(long value)
    {
        nodeOffset = value;
    }

    public final long getNextOffset()
    {
        return nextOffset;
    }

    public final void setNextOffset(long value)
    {
        nextOffset = value;
    }

    public final void setPlatformAccess(byte value)
    {
        // The byte is masked to 0 to 255 before the check, so a negative byte is tested as its
        // unsigned value.
        if (!isValidPlatformAccess((value) & 0xFF))
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        platformAccess = value;
    }

    public final void setPlatformCreate(byte value)
    {
        if (!isValidPlatformCreate((value) & 0xFF))
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        platformCreate = value;
    }

    public final void setClientFileFormat(int value)
    {
        if (!isValidClientFileFormat(value))
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        clientFileFormat = value;
        // 20307 equals 0x4F53, one of the two byte orders isValidByteOrder accepts; with that byte
        // order, clientFileFormat 12 gives 1 and 19 gives 0. If setByteOrder has not run yet,
        // byteOrder is still 0 and the flag is 0.
        unicodeFlag = (byteOrder == (int)(20307) && isSupportedOstVersion(clientFileFormat)) ? 1 : 0;
    }

    public final int getFormatVersion()
    {
        return formatVersion;
    }

    public final void setFormatVersion(int value)
    {
        // The low 16 bits must be 15, 14, 23 or 36.
        if (!((((value) & 0xFFFF) == (int)(15) || ((value) & 0xFFFF) == (int)(14) || ((value) & 0xFFFF) == (int)(23) || ((value) & 0xFFFF) == (int)(36))))
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        formatVersion = value;
        // Example: 15 stays 15 and gives format family 1, while 36 becomes 23 and gives family 0.
        normalizedFormat = ((formatVersion == (int)(15) || formatVersion == (int)(14) || formatVersion == (int)(23)) ? formatVersion : (int)(23)) & 0xFFFF;
    }

    public final void setByteOrder(int value)
    {
        if (!isValidByteOrder(value))
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        byteOrder = value;
    }

    public final void setChecksum(long value)
    {
        checksum = value;
    }

    public final void setMagic(long value)
    {
        if (((value) & 0xFFFFFFFFL) != 0x4E444221L)
        {
            if (getValidationErrors() == null)
            {
                throw new FormatNotSupportedException(StringDecoder.decode(new byte[]{}));
            }
            else
            {
                getValidationErrors().addItem(StringDecoder.decode(new byte[]{}));
            }
        }

        magic = value;
    }

    /**
     * 14 and 15 give 1; any other value, including 23 and a 36 mapped to 23, gives 0.
     */
    public final int getFormatFamily()
    {
        return (normalizedFormat == 15 || normalizedFormat == 14) ? 1 : 0;
    }

    public final int getUnicodeFlag()
    {
        return unicodeFlag;
    }

    /**
     * Family 0 takes the first offset of each pair and family 1 the second; every offset getter
     * below follows the same pattern.
     */
    public final int getNodeTableOffset()
    {
        return getFormatFamily() == 0 ? 0xC8 : 0xB0;
    }

    public final int getBlockTableOffset()
    {
        return getFormatFamily() == 0 ? 0xD0 : 0xB4;
    }

    public final int getFreeMapOffset()
    {
        return getFormatFamily() == 0 ? 0xB8 : 0xA8;
    }

    public final int getFreeMapSizeOffset()
    {
        return getFormatFamily() == 0 ? 0xC0 : 0xAC;
    }

    public final int getPageMapOffset()
    {
        return getFormatFamily() == 0 ? 0xD8 : 0xB8;
    }

    public final int getBackPointerOffset()
    {
        return getFormatFamily() == 0 ? 0xE8 : 0xC0;
    }

    public final int getAllocationMapOffset()
    {
        return getFormatFamily() == 0 ? 0xF8 : 0xC8;
    }

    public final int getNodeCountOffset()
    {
        return getFormatFamily() == 0 ? 0x2C : 0x24;
    }

    public final int getBlockCountOffset()
    {
        return getFormatFamily() == 0 ? 0x20 : 0x1C;
    }

    public final int getChecksumOffset()
    {
        // 0x0204 is 516; validate also uses this value as the byte count for its family 0 size
        // check.
        return getFormatFamily() == 0 ? 0x0204 : 0x18;
    }


    /**
     * Null unless the object was built in collect mode.
     */
    final i<String> getValidationErrors()
    {
        return validationErrors;
    }

    /**
     Checks the header values against the data read from the given reader.

     @return true if valid; false otherwise
     */
    final boolean validate(com.belvovio.parser.internal.c.a.e.i.n.b reader)
    {
        // A null reader is rejected before any seek happens.
        Preconditions.checkNotNull(reader, StringDecoder.decode(new byte[]{}));

        // Both checks start reading at position 8 with origin 0.
        reader.a().seek((long)(8), 0);

        // Reads 471 bytes and turns them into one value with EntryIdCodec.readValue; a mismatch
        // with checksum ends the check at once.
        long checksumData = EntryIdCodec.readValue(reader.b((int)(471)));
        if (checksumData != checksum)
        {
            return false;
        }

        // Only family 0 has the size check, so family 1 passes as soon as the checksum matches.
        if (getFormatFamily() == 0)
        {
            // Seeks back to 8 so that this read starts where the checksum read did.
            reader.a().seek((long)(8), 0);

            // Reads getChecksumOffset() bytes, which is 516 in family 0, and compares the result
            // with expectedSize.
            long eofData = EntryIdCodec.readValue(reader.b(getChecksumOffset()));
            if (eofData != expectedSize)
            {
                return false;
            }
        }

        return true;
    }

    private boolean isValidByteOrder(int bo)
    {
        // Exactly two values pass: 0x4D53 and 0x4F53.
        return (bo == 0x4D53 || bo == 0x4F53);
    }

    private boolean isValidClientFileFormat(int fv)
    {
        // Only the low 16 bits are tested, against the values registered for
        // ClientFileFormatVersion: 12, 11 and 19.
        if (!j.isDefined(com.belvovio.parser.internal.c.a.e.i.ht.b.p(ClientFileFormatVersion.class), fv & 0xFFFF))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean isValidPlatformCreate(int pc)
    {
        // The values registered for PlatformCreateVersion are 1, 2 and 4.
        if (!j.isDefined(com.belvovio.parser.internal.c.a.e.i.ht.b.p(PlatformCreateVersion.class), pc & 0xFFFF))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean isValidPlatformAccess(int pa)
    {
        // The values registered for PlatformAccessVersion are 1, 2, 3 and 5.
        if (!j.isDefined(com.belvovio.parser.internal.c.a.e.i.ht.b.p(PlatformAccessVersion.class), pa & 0xFFFF))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean isSupportedOstVersion(int fv)
    {
        // Same numbers as ClientFileFormatVersion.OstVersion and OstVersion55; unlike the validity
        // checks, the argument is not masked.
        if (fv == 12 || fv == 11)
        {
            return true;
        }
        else
        {
            return false;
        }
    }



    /**
     * Value set used for the platformAccess check: the static block registers 1, 2, 3 and 5 with j
     * for this class, matching the int constants, and the private constructor prevents instances.
     */
    public static final class PlatformAccessVersion extends j

    {

        public static final int NdbPlatformNt = 1;

        public static final int NdbPlatformChi = 2;

        public static final int NdbPlatformNt1 = 3;

        public static final int NdbPlatformNew = 5;

        static
        {
            j.register(
                    new j.e(PlatformAccessVersion.class, Integer.class)
                    {
                        {
                            addConstant(StringDecoder.decode(new byte[]{}), 1L);
                            addConstant(StringDecoder.decode(new byte[]{}), 2L);
                            addConstant(StringDecoder.decode(new byte[]{}), 3L);
                            addConstant(StringDecoder.decode(new byte[]{}), 5L);
                        }
                    }
            );
        }

        private PlatformAccessVersion()
        {
        }
    }



    /**
     * Value set used for the platformCreate check: the static block registers 1, 2 and 4 with j
     * for this class, matching the constants, and no instances can be made.
     */
    public static final class PlatformCreateVersion extends j

    {

        public static final int NdbPlatformNt = 1;

        public static final int NdbPlatformChi = 2;

        public static final int NdbPlatformNew = 4;

        static
        {
            j.register(
                    new j.e(PlatformCreateVersion.class, Integer.class)
                    {
                        {
                            addConstant(StringDecoder.decode(new byte[]{}), 1L);
                            addConstant(StringDecoder.decode(new byte[]{}), 2L);
                            addConstant(StringDecoder.decode(new byte[]{}), 4L);
                        }
                    }
            );
        }

        private PlatformCreateVersion()
        {
        }
    }



    /**
     * Value set used for the clientFileFormat check: 12, 11 and 19 are registered with j. Of
     * these, 11 and 12 are the values that let setClientFileFormat set unicodeFlag to 1.
     */
    public static final class ClientFileFormatVersion extends j

    {

        public static final int OstVersion = 12;

        public static final int OstVersion55 = 11;

        public static final int PstVersion = 19;

        static
        {
            j.register(
                    new j.e(ClientFileFormatVersion.class, Integer.class)
                    {
                        {
                            addConstant(StringDecoder.decode(new byte[]{}), 12L);
                            addConstant(StringDecoder.decode(new byte[]{}), 11L);
                            addConstant(StringDecoder.decode(new byte[]{}), 19L);
                        }
                    }
            );
        }

        private ClientFileFormatVersion()
        {
        }
    }
}
