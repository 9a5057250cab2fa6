package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Project header; the field named blockSize holds the code page passed in and is used to encode
 * every string record.
 */
public class EncryptionHeader extends BaseRecord {
    private final int blockSize;
    private TitleRecord fileHeader;
    private NamedStringRecord extendedHeader;
    private ModuleDocStringRecord passwordBlock;
    private DualStringRecord dualStrings;
    private ProjectCookieRecord crypto = new ProjectCookieRecord();
    private MetadataBlock metadata = new MetadataBlock();
    private ExtraDataBlock extraData = new ExtraDataBlock();
    private EncryptionFlags flagsRecord = new EncryptionFlags();
    private OptionalBlock optionalBlock;
    private TailBlock tailBlock;
    private int terminator;

    public EncryptionHeader(int codePage, String key) {
        this.blockSize = codePage;
        this.fileHeader = new TitleRecord(this.blockSize);
        this.fileHeader.setTitle(key);
        this.extendedHeader = new NamedStringRecord(this.blockSize);
        this.extendedHeader.setValue(key);
        this.passwordBlock = new ModuleDocStringRecord(this.blockSize, key);
        this.passwordBlock.setDocString(key);
        // The dual string record starts out empty in both of its encodings.
        this.dualStrings = new DualStringRecord(this.blockSize, "");
        this.flagsRecord.setStandardEncryption(true);
    }

    /**
     * Builds an empty header to be filled by read; the extended header stays null unless tag 71 is
     * found.
     */
    public EncryptionHeader(int codePage) {
        this.blockSize = codePage;
        this.fileHeader = new TitleRecord(this.blockSize);
        this.passwordBlock = new ModuleDocStringRecord(this.blockSize);
        this.dualStrings = new DualStringRecord(this.blockSize);
    }

    @Override
    void read(StreamReader2 reader) {
        this.fileHeader.read(reader);
        // The extended header is optional and is read only when the next tag is 71.
        if ((BinaryReaderHelper.peekUShort(reader) & '\uffff') == 71) {
            this.extendedHeader = new NamedStringRecord(this.blockSize);
            this.extendedHeader.read(reader);
        }

        this.passwordBlock.read(reader);
        this.dualStrings.read(reader);
        this.crypto.read(reader);
        this.metadata.read(reader);
        this.extraData.read(reader);
        this.flagsRecord.read(reader);

        // Tags 37 and 40 mark optional blocks, which must come in that order.
        if ((BinaryReaderHelper.peekUShort(reader) & '\uffff') == 37) {
            this.optionalBlock = new OptionalBlock();
            this.optionalBlock.read(reader);
        }

        if ((BinaryReaderHelper.peekUShort(reader) & '\uffff') == 40) {
            this.tailBlock = new TailBlock();
            this.tailBlock.read(reader);
        }

        // The header must end with tag 43; after it a 32-bit value is read and discarded.
        this.terminator = reader.readUInt16();
        if ((this.terminator & '\uffff') != 43) {
            throw new InvalidOperationException();
        } else {
            reader.readUInt32();
        }
    }

    @Override
    void write(StreamWriter2 writer) {
        this.fileHeader.write(writer);
        if (this.extendedHeader != null) {
            this.extendedHeader.write(writer);
        }

        this.passwordBlock.write(writer);
        this.dualStrings.write(writer);
        this.crypto.write(writer);
        this.metadata.write(writer);
        this.extraData.write(writer);
        this.flagsRecord.write(writer);
        if (this.optionalBlock != null) {
            this.optionalBlock.write(writer);
        }

        if (this.tailBlock != null) {
            this.tailBlock.write(writer);
        }

        // Always ends with tag 43 and a zero 32-bit value, matching what read expects.
        writer.writeUInt16(43);
        writer.writeUInt32(0L);
    }

    final ModuleDocStringRecord getPasswordBlock() {
        return this.passwordBlock;
    }

    final ProjectCookieRecord getCrypto() {
        return this.crypto;
    }

    public final EncryptionFlags getFlagsRecord() {
        return this.flagsRecord;
    }
}
