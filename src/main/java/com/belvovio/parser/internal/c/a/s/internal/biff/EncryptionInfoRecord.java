package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.internal.codepages.CodePages;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/**
 * Reads and writes its sub-records in one fixed order, and write follows read step for step, so a
 * round trip keeps the layout.
 */
public class EncryptionInfoRecord extends BaseRecord {
    private GuardRecord flags = new GuardRecord();
    private SignatureRecord signature;
    private StringRecord sheet;
    private DocumentRecord document;
    private VersionInfo versionInfo;
    private NameRecord primary;
    private ModuleNameRecord secondary;
    private TertiaryRecord tertiary;
    private ExtraRecord extra;
    private ReservedRecord misc;
    private SaltRecord saltRecord;
    private OffsetRecord optional;

    EncryptionInfoRecord() {
        this.sheet = new StringRecord();
        this.document = new DocumentRecord();
        this.versionInfo = new VersionInfo();
        this.extra = new ExtraRecord();
        this.misc = new ReservedRecord();
        this.saltRecord = new SaltRecord();
    }

    /**
     * Builds a fresh record for the given code page and key; the name records take the code page,
     * so it must be set before they are created.
     */
    EncryptionInfoRecord(int codePage, String key) {
        this.flags.setValue(1L);
        this.sheet = new StringRecord();
        this.document = new DocumentRecord();
        this.versionInfo = new VersionInfo();
        this.versionInfo.setVersion(codePage);

        this.primary = new NameRecord(this.versionInfo.getVersion() & '\uffff');
        this.primary.setName(key);

        this.secondary = new ModuleNameRecord(this.versionInfo.getVersion() & '\uffff');
        this.secondary.setName("");
        this.secondary.setNameUnicode("");

        this.tertiary = new TertiaryRecord(this.versionInfo.getVersion() & '\uffff');
        this.tertiary.setName("");
        this.tertiary.setNameUnicode("");

        this.extra = new ExtraRecord();
        this.misc = new ReservedRecord();
        this.saltRecord = new SaltRecord();
        // A new record always starts with seed 8.
        this.saltRecord.setSeed(8L);
    }

    @Override
    void read(StreamReader2 reader) {
        this.flags.read(reader);
        // The signature record is optional and is read only when the next 16-bit tag is 74;
        // peeking leaves the stream in place.
        if ((BinaryReaderHelper.peekUShort(reader) & '\uffff') == 74) {
            this.signature = new SignatureRecord();
            this.signature.read(reader);
        }

        this.sheet.read(reader);
        this.document.read(reader);
        this.versionInfo.read(reader);

        // Fall back to the default encoding when the stored code page is unsupported.
        try {
            CodePages.getEncoding(this.versionInfo.getVersion() & '\uffff');
        } catch (UnsupportedOperationException e) {
            this.versionInfo.setVersion(AsciiEncoding.getDefault().getCodePage() & '\uffff');
        }
        // The name records are built after the fallback so they decode with a code page that is
        // known to be supported.
        this.primary = new NameRecord(this.versionInfo.getVersion() & '\uffff');
        this.primary.read(reader);

        this.secondary = new ModuleNameRecord(this.versionInfo.getVersion() & '\uffff');
        this.secondary.read(reader);

        this.tertiary = new TertiaryRecord(this.versionInfo.getVersion() & '\uffff');
        this.tertiary.read(reader);

        this.extra.read(reader);
        this.misc.read(reader);
        this.saltRecord.read(reader);
        // The trailing record is optional and present only when the next tag is 12.
        if ((BinaryReaderHelper.peekUShort(reader) & '\uffff') == 12) {
            this.optional = new OffsetRecord(this.versionInfo.getVersion() & '\uffff');
            this.optional.read(reader);
        }
    }

    @Override
    void write(StreamWriter2 writer) {
        this.flags.write(writer);
        if (this.signature != null) {
            this.signature.write(writer);
        }

        this.sheet.write(writer);
        this.document.write(writer);
        this.versionInfo.write(writer);
        this.primary.write(writer);
        this.secondary.write(writer);
        this.tertiary.write(writer);
        this.extra.write(writer);
        this.misc.write(writer);
        this.saltRecord.write(writer);
        if (this.optional != null) {
            this.optional.write(writer);
        }

    }

    final VersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    public final NameRecord getPrimary() {
        return this.primary;
    }
}
