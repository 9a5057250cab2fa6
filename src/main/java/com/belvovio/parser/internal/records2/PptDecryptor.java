package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.InvalidPasswordException;
import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.ext.office.presentation.exceptions.ArgumentException;
import com.belvovio.parser.internal.ext.office.presentation.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ext.office.presentation.exceptions.NotImplementedException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.DirectoryEntry;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PptDocumentStructure;
import com.belvovio.parser.internal.ext.office.presentation.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.ext.office.presentation.internal.streams.SeekableStream;
import com.belvovio.parser.internal.ext.office.presentation.ms.System.Predicate2;
import com.belvovio.parser.internal.ext.office.presentation.ms.System.StringHelper;

public final class PptDecryptor {

    public static CompoundFile decryptPresentation(CompoundFile fileSystem, DocumentHeader documentHeader, PersistDirectory persistDirectory, String password) {
        EncryptionContainer encryptionHeaderContainer = documentHeader.getEncryptionContainer();
        EncryptionHandler encryptionHandler = encryptionHeaderContainer.createHandler(password);
        try {
            {
                writeEncryptedSummary(fileSystem, encryptionHandler, encryptionHeaderContainer);
                encryptRecords(fileSystem, encryptionHandler, documentHeader, persistDirectory);
                encryptPictures(fileSystem, encryptionHandler);
            }
        } finally {
            if (encryptionHandler != null) {
                encryptionHandler.dispose();
            }

        }

        return fileSystem;
    }

    private static void writeEncryptedSummary(CompoundFile fileSystem, EncryptionHandler encryptionHandler, EncryptionContainer encryptionHeaderContainer) {
        if (!encryptionHeaderContainer.header.getFlags().isDocPropsUnencrypted()) {
            StreamEntry summaryEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("\u0005SummaryInformation"));
            StreamEntry docEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("\u0005DocumentSummaryInformation"));

            EncryptedRecordContainer encryptedRecordContainer = new EncryptedRecordContainer();
            encryptedRecordContainer.descriptors = new ObjectNameRecord[2];
            encryptedRecordContainer.descriptorCount = 2L;
            {
                ObjectNameRecord summaryNameRecord = new ObjectNameRecord();
                summaryNameRecord.offset = 8L;
                summaryNameRecord.size = summaryEntry.getData().length & 0xFFFFFFFFL;
                summaryNameRecord.streamId = 0;
                summaryNameRecord.nameLength = (byte) "\u0005SummaryInformation".length();
                summaryNameRecord.flags = 1;
                summaryNameRecord.name = "\u0005SummaryInformation";
                encryptedRecordContainer.descriptors[0] = summaryNameRecord;
                byte[] summaryData = encryptionHandler.getCipher(0L).encrypt(summaryEntry.getData());

                ObjectNameRecord docNameRecord = new ObjectNameRecord();
                docNameRecord.offset = (8L + (summaryEntry.getData().length & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                docNameRecord.size = docEntry.getData().length & 0xFFFFFFFFL;
                docNameRecord.streamId = 1;
                docNameRecord.nameLength = (byte) "\u0005DocumentSummaryInformation".length();
                docNameRecord.flags = 1;
                docNameRecord.name = "\u0005DocumentSummaryInformation";
                encryptedRecordContainer.descriptors[1] = docNameRecord;
                byte[] docData = encryptionHandler.getCipher(1L).encrypt(docEntry.getData());

                byte[] combined = new byte[summaryData.length + docData.length];
                System.arraycopy(summaryData, 0, combined, 0, summaryData.length);
                System.arraycopy(docData, 0, combined, summaryData.length, docData.length);
                encryptedRecordContainer.data = combined;
                encryptedRecordContainer.descriptorArrayOffset = (8L + (encryptedRecordContainer.data.length & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                encryptedRecordContainer.descriptorArraySize = (((4L + (encryptedRecordContainer.descriptors[0].getDescriptorSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (encryptedRecordContainer.descriptors[1].getDescriptorSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }
            StreamEntry encryptedSummaryStream = new StreamEntry("EncryptedSummary");
            encryptedSummaryStream.setData(encryptedRecordContainer.toBytes(encryptionHandler));
            fileSystem.getRootStorage().addEntry(encryptedSummaryStream);
            fileSystem.getRootStorage().removeEntry(summaryEntry);
            fileSystem.getRootStorage().removeEntry(docEntry);
            // A fresh document summary stream replaces the one moved into the encrypted summary
            StreamEntry docSummary = new StreamEntry("\u0005DocumentSummaryInformation");
            docSummary.setData(PptDocumentStructure.toBytes(PptDocumentStructure.DEFAULT.deepClone()));
            fileSystem.getRootStorage().addEntry(docSummary);
        }

    }

    private static void encryptRecords(CompoundFile fileSystem, EncryptionHandler encryptionHandler, DocumentHeader documentHeader, PersistDirectory persistDirectory) {
        StreamEntry documentEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("PowerPoint Document"));

        SeekableStream stream = new MemoryStream2(documentEntry.getData());
        for (int i = 0; i < persistDirectory.getEntries().size(); i++) {
            long offset = ((RecordLink) persistDirectory.getEntries().get_Item(i)).getOffset();
            if ((documentHeader.getPersistIdRef() & 0xFFFFFFFFL) != (((RecordLink) persistDirectory.getEntries().get_Item(i)).getPersistId() & 0xFFFFFFFFL)) {
                {
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    byte[] recordHeaderBuffer = LittleEndianConverter.readBytes(stream, 8);
                    int recordLen = LittleEndianConverter.toInt32(recordHeaderBuffer, 4);
                    if (recordLen < 0 || (offset & 0xFFFFFFFFL) + recordLen + 8L > stream.getLength()) {
                        throw new PptReadException("The record length exceeds the PowerPoint Document stream.");
                    }
                    byte[] fullBuffer = new byte[recordLen + 8];
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    stream.read(fullBuffer, 0, recordLen + 8);
                    byte[] encrypted = encryptionHandler.getCipher(((RecordLink) persistDirectory.getEntries().get_Item(i)).getPersistId()).encrypt(fullBuffer);
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    stream.write(encrypted, 0, recordLen + 8);
                }
            }
        }
    }

    private static void encryptPictures(CompoundFile fileSystem, EncryptionHandler encryptionHandler) {
        int recordType;
        int recordLen;
        int recordVersion;

        StreamEntry pictureEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("Pictures"));
        if (pictureEntry != null) {
            SeekableStream stream = new MemoryStream2(pictureEntry.getData());

            int i = 0;

            // Walk the blip records; stop at the first unknown or truncated record
            while (stream.getLength() >= i + 8) {
                stream.setPosition(i);
                byte[] recordHeaderBuffer = LittleEndianConverter.readBytes(stream, 8);
                byte[] encrypted = encryptionHandler.getCipher(0L).encrypt(recordHeaderBuffer);
                recordVersion = (int) LittleEndianConverter.toInt16(recordHeaderBuffer, 0);
                recordType = (int) LittleEndianConverter.toInt16(recordHeaderBuffer, 2);
                recordLen = LittleEndianConverter.toInt32(recordHeaderBuffer, 4);

                if (((recordType & 0xFFFF) == 0xF007)
                        || ((recordType & 0xFFFF) >= 0xF018) && ((recordType & 0xFFFF) <= 0xF117)) {
                    if (recordLen >= 0 && stream.getLength() >= (long) i + recordLen + 8) {
                        if ((recordType & 0xFFFF) == 0xF007) {
                            throw new NotImplementedException();
                        } else {
                            switch (recordType & 0xFFFF) {
                                case 0xF01A:
                                case 0xF01B:
                                case 0xF01C: {
                                    stream.setPosition(i + 8);
                                    byte[] metaHeaderBuffer = LittleEndianConverter.readBytes(stream, 16);
                                    byte[] metaEncrypted = encryptionHandler.getCipher(0L).encrypt(metaHeaderBuffer);
                                    int offset = 16;

                                    // These instance values carry a second 16-byte UID
                                    byte[] xfrm = new byte[16];
                                    if ((recordVersion & 0xFFFF) == 0x3D50 || (recordVersion & 0xFFFF) == 0x03D5
                                            || (recordVersion & 0xFFFF) == 0x2170 || (recordVersion & 0xFFFF) == 0x0217
                                            || (recordVersion & 0xFFFF) == 0x5430 || (recordVersion & 0xFFFF) == 0x0543) {
                                        stream.setPosition(i + 8 + 16);
                                        byte[] xfrmBuffer = LittleEndianConverter.readBytes(stream, 16);
                                        xfrm = encryptionHandler.getCipher(0L).encrypt(xfrmBuffer);
                                        offset = 32;
                                    }

                                    stream.setPosition(i + 8 + offset);
                                    byte[] blipBuffer = LittleEndianConverter.readBytes(stream, 34);
                                    byte[] blipEncrypted = encryptionHandler.getCipher(0L).encrypt(blipBuffer);
                                    if (recordLen < offset + 34) {
                                        throw new PptReadException("The picture record is truncated.");
                                    }
                                    byte[] rest = new byte[recordLen - offset - 34];
                                    stream.seek(i + 8 + offset + 34, 0);
                                    stream.read(rest, 0, recordLen - offset - 34);
                                    byte[] restEncrypted = encryptionHandler.getCipher(0L).encrypt(rest);
                                    stream.seek(i, 0);
                                    stream.write(encrypted, 0, 8);
                                    stream.seek(i + 8, 0);
                                    stream.write(metaEncrypted, 0, 16);
                                    if (offset == 32) {
                                        stream.seek(i + 8 + 16, 0);
                                        stream.write(xfrm, 0, 16);
                                    }

                                    stream.seek(i + 8 + offset, 0);
                                    stream.write(blipEncrypted, 0, 34);
                                    stream.seek(i + 8 + offset + 34, 0);
                                    stream.write(restEncrypted, 0, recordLen - offset - 34);
                                }
                                break;
                                case 0xF01D:
                                case 0xF01E:
                                case 0xF01F:
                                case 0xF029:
                                case 0xF02A: {
                                    stream.setPosition(i + 8);
                                    byte[] metaHeaderBuffer = LittleEndianConverter.readBytes(stream, 16);
                                    byte[] metaEncrypted = encryptionHandler.getCipher(0L).encrypt(metaHeaderBuffer);
                                    int offset = 16;

                                    // These instance values carry a second 16-byte UID
                                    byte[] xfrm = new byte[16];
                                    if ((recordVersion & 0xFFFF) == 0x6E10 || (recordVersion & 0xFFFF) == 0x06E1
                                            || (recordVersion & 0xFFFF) == 0x46B0 || (recordVersion & 0xFFFF) == 0x046B
                                            || (recordVersion & 0xFFFF) == 0x6E30 || (recordVersion & 0xFFFF) == 0x06E3
                                            || (recordVersion & 0xFFFF) == 0x7A90 || (recordVersion & 0xFFFF) == 0x07A9
                                            || (recordVersion & 0xFFFF) == 0x6E50 || (recordVersion & 0xFFFF) == 0x06E5) {
                                        stream.setPosition(i + 8 + 16);
                                        byte[] xfrmBuffer = LittleEndianConverter.readBytes(stream, 16);
                                        xfrm = encryptionHandler.getCipher(0L).encrypt(xfrmBuffer);
                                        offset = 32;
                                    }

                                    stream.setPosition(i + 8 + offset);
                                    byte[] blipBuffer = LittleEndianConverter.readBytes(stream, 1);
                                    byte[] blipEncrypted = encryptionHandler.getCipher(0L).encrypt(blipBuffer);
                                    if (recordLen < offset + 1) {
                                        throw new PptReadException("The picture record is truncated.");
                                    }
                                    byte[] rest = new byte[recordLen - offset - 1];
                                    stream.seek(i + 8 + offset + 1, 0);
                                    stream.read(rest, 0, recordLen - offset - 1);
                                    byte[] restEncrypted = encryptionHandler.getCipher(0L).encrypt(rest);

                                    stream.seek(i, 0);
                                    stream.write(encrypted, 0, 8);
                                    stream.seek(i + 8, 0);
                                    stream.write(metaEncrypted, 0, 16);
                                    if (offset == 32) {
                                        stream.seek(i + 8 + 16, 0);
                                        stream.write(xfrm, 0, 16);
                                    }

                                    stream.seek(i + 8 + offset, 0);
                                    stream.write(blipEncrypted, 0, 1);
                                    stream.seek(i + 8 + offset + 1, 0);
                                    stream.write(restEncrypted, 0, recordLen - offset - 1);
                                }
                                break;
                                default: {
                                    throw new NotImplementedException();
                                }
                            }

                        }

                        i += recordLen + 8;

                    } else {
                        return;
                    }

                } else {
                    return;
                }

            }

        }

    }

    public static void decryptDocument(CompoundFile fileSystem, UserEditAtom userEditAtom, PersistDirectory persistDirectory, String password, boolean allowPasswordBin, boolean[] isEncrypted) {
        StreamEntry documentEntry = (StreamEntry) fileSystem.getRootStorage().getEntry("PowerPoint Document");
        byte[] documentStreamBytes = documentEntry.getData();
        decryptDocumentBytes(fileSystem, documentStreamBytes, userEditAtom, persistDirectory, password, allowPasswordBin, isEncrypted);
    }

    public static void decryptDocumentBytes(CompoundFile fileSystem, byte[] documentStreamBytes, UserEditAtom userEditAtom, PersistDirectory persistDirectory, String password, boolean allowPasswordBin, boolean[] isEncrypted) {
        MemoryStream2 stream = new MemoryStream2(documentStreamBytes);

        String passwordToOpen = (password != null) ? password : "/01Alex Sample/01";
        stream.seek(findPersistOffset(userEditAtom.getEncryptSessionPersistIdRef(), persistDirectory), 0);
        boolean[] verifiedHolder1 = new boolean[]{false};
        DocumentHeader documentHeader = DocumentHeader.read(stream);
        EncryptionContainer encryptionHeaderContainer = documentHeader.getEncryptionContainer();
        EncryptionHandler encryptionHandler = createCipher(encryptionHeaderContainer, documentHeader, passwordToOpen, allowPasswordBin, isEncrypted, verifiedHolder1);
        boolean verifiedInitialPassword = verifiedHolder1[0];
        try {
            if (!verifiedInitialPassword) {
                // Retry with the default password when an explicit one was given, otherwise with the same one
                boolean[] verifiedHolder2 = new boolean[]{false};
                EncryptionHandler altEncryptionHandler = createCipher(encryptionHeaderContainer, documentHeader, (password != null) ? "/01Alex Sample/01" : passwordToOpen, allowPasswordBin, isEncrypted, verifiedHolder2);
                boolean verifiedAltPassword = verifiedHolder2[0];
                try {
                    if (verifiedAltPassword) {
                        decryptStreams(fileSystem, encryptionHeaderContainer, altEncryptionHandler, userEditAtom, persistDirectory, stream);
                    } else {
                        throw new InvalidPasswordException("Invalid password.");
                    }
                } finally {
                    if (altEncryptionHandler != null) {
                        altEncryptionHandler.dispose();
                    }
                }
            } else {
                decryptStreams(fileSystem, encryptionHeaderContainer, encryptionHandler, userEditAtom, persistDirectory, stream);
            }
        } finally {
            if (encryptionHandler != null) {
                encryptionHandler.dispose();
            }
        }
    }

    public static boolean checkPassword(CompoundFile fileSystem, String password) {
        if (fileSystem == null) {
            throw new ArgumentNullException("fileSystem");
        }

        EncryptionContainer[] encryptionHeaderContainerRef = new EncryptionContainer[]{null};
        EncryptionHandler encryptionHandler = openEncryptionKey(fileSystem, password, encryptionHeaderContainerRef);
        EncryptionContainer encryptionHeaderContainer = encryptionHeaderContainerRef[0];
        try {
            return encryptionHeaderContainer.verify(encryptionHandler);
        } finally {
            if (encryptionHandler != null) {
                encryptionHandler.dispose();
            }
        }
    }

    public static boolean isEncrypted(CompoundFile fileSystem) {
        if (fileSystem == null) {
            throw new ArgumentNullException("fileSystem");
        }

        return readPasswordHash(fileSystem) != null;
    }

    public static boolean verifyPassword(CompoundFile fileSystem, String password) {
        if (fileSystem == null) {
            throw new ArgumentNullException("fileSystem");
        }
        if (password == null) {
            throw new ArgumentNullException("password");
        }
        if (StringHelper.areEqual(password, StringHelper.EMPTY)) {
            throw new ArgumentException("The password argument value is empty.");
        }

        StringRecord2 passwordRecord = readPasswordHash(fileSystem);
        if (passwordRecord == null) {
            return false;
        }

        return StringHelper.areEqual(passwordRecord.getValue(), password);
    }

    private static EncryptionHandler openEncryptionKey(CompoundFile fileSystem,
                                                       String password,
                                                       EncryptionContainer[] encryptionHeaderContainerRef) {

        StreamEntry documentEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("PowerPoint Document"));

        MemoryStream2 stream = new MemoryStream2(documentEntry.getData());
        try {
            {
                CurrentUserAtom currentUserAtom = CurrentUserAtom.read(fileSystem);
                UserEditAtom userEditAtom = ((UserEditAtom) RecordReader.readRecord(stream, currentUserAtom.getCurrentEditOffset() & 0xFFFFFFFFL, null));
                PersistDirectory persistDirectory = ((PersistDirectory) RecordReader.readRecord(stream, userEditAtom.getPersistDirectoryOffset(), null));

                stream.seek(findPersistOffset(userEditAtom.getEncryptSessionPersistIdRef(), persistDirectory), 0);
                DocumentHeader documentHeader = DocumentHeader.read(stream);
                encryptionHeaderContainerRef[0] = documentHeader.getEncryptionContainer();
                return encryptionHeaderContainerRef[0].createHandler(password);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }

    }

    private static void decryptStreams(CompoundFile fileSystem,
                                       EncryptionContainer encryptionHeaderContainer,
                                       EncryptionHandler encryptionHandler,
                                       UserEditAtom userEditAtom,
                                       PersistDirectory persistDirectory,
                                       SeekableStream stream) {
        // A null file system decrypts the records only and leaves the caller's streams untouched
        if (fileSystem != null) {
            readEncryptedSummary(fileSystem, encryptionHeaderContainer, encryptionHandler);
        }
        decryptRecords(userEditAtom, persistDirectory, stream, encryptionHandler);
        if (fileSystem != null) {
            decryptPictures(fileSystem, encryptionHandler);
        }
    }

    private static EncryptionHandler createCipher(EncryptionContainer encryptionHeaderContainer, DocumentHeader documentHeader, String passwordToOpen, boolean allowPasswordBin, boolean[] isEncrypted, boolean[] verifiedHolder1) {
        EncryptionHandler encryptionHandler = encryptionHeaderContainer.createHandler(passwordToOpen);
        isEncrypted[0] = !documentHeader.getEncryptionContainer().header.getFlags().isDocPropsUnencrypted();
        {
            verifiedHolder1[0] = true;
            if (!allowPasswordBin && !encryptionHeaderContainer.verify(encryptionHandler)) {
                verifiedHolder1[0] = false;
            }
        }
        return encryptionHandler;
    }

    private static void readEncryptedSummary(CompoundFile fileSystem, EncryptionContainer encryptionHeaderContainer, EncryptionHandler encryptionHandler) {
        if (!encryptionHeaderContainer.header.getFlags().isDocPropsUnencrypted()) {
            DirectoryEntry entry = fileSystem.getRootStorage().getEntry("EncryptedSummary");
            StreamEntry encryptedEntry = (StreamEntry) entry;
            EncryptedRecordContainer container = EncryptedRecordContainer.read(new MemoryStream2(encryptedEntry.getData()), encryptionHandler);
            byte[] summary = container.readStream(encryptionHandler, ((container.descriptorCount & 0xFFFFFFFFL) - 2L) & 0xFFFFFFFFL);
            byte[] doc = container.readStream(encryptionHandler, ((container.descriptorCount & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL);
            fileSystem.getRootStorage().removeEntry(entry);
            StreamEntry summaryStream = new StreamEntry("\u0005SummaryInformation");
            summaryStream.setData(summary);
            fileSystem.getRootStorage().addEntry(summaryStream);
            fileSystem.getRootStorage().deleteEntry("\u0005DocumentSummaryInformation");
            StreamEntry docStream = new StreamEntry("\u0005DocumentSummaryInformation");
            docStream.setData(doc);
            fileSystem.getRootStorage().addEntry(docStream);
        }

    }

    private static void decryptRecords(UserEditAtom userEditAtom, PersistDirectory persistDirectory, SeekableStream stream, EncryptionHandler encryptionHandler) {
        int persistBase = findPersistOffset(userEditAtom.getEncryptSessionPersistIdRef(), persistDirectory);
        for (int i = 0; i < persistDirectory.getEntries().size(); i++) {
            long offset = ((RecordLink) persistDirectory.getEntries().get_Item(i)).getOffset();
            if ((offset & 0xFFFFFFFFL) != persistBase) {
                {
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    byte[] recordHeaderBuffer = LittleEndianConverter.readBytes(stream, 8);
                    int recordLen = LittleEndianConverter.toInt32(encryptionHandler.getCipher(((RecordLink) persistDirectory.getEntries().get_Item(i)).getPersistId()).decrypt(recordHeaderBuffer), 4);
                    if (recordLen < 0 || (offset & 0xFFFFFFFFL) + recordLen + 8L > stream.getLength()) {
                        throw new PptReadException("The record length exceeds the PowerPoint Document stream.");
                    }
                    byte[] fullBuffer = new byte[recordLen + 8];
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    stream.read(fullBuffer, 0, recordLen + 8);
                    byte[] decrypted = encryptionHandler.getCipher(((RecordLink) persistDirectory.getEntries().get_Item(i)).getPersistId()).decrypt(fullBuffer);
                    stream.seek(offset & 0xFFFFFFFFL, 0);
                    stream.write(decrypted, 0, recordLen + 8);
                }
            }
        }

        persistDirectory.removePersistId(userEditAtom.getEncryptSessionPersistIdRef());
    }

    private static void decryptPictures(CompoundFile fileSystem, EncryptionHandler encryptionHandler) {
        int recordType;
        int recordLen;
        int recordVersion;

        StreamEntry pictureEntry = ((StreamEntry) fileSystem.getRootStorage().getEntry("Pictures"));
        if (pictureEntry != null) {
            SeekableStream stream = new MemoryStream2(pictureEntry.getData());

            int i = 0;

            // Walk the blip records; stop at the first unknown or truncated record
            while (stream.getLength() >= i + 8) {
                stream.setPosition(i);
                byte[] recordHeaderBuffer = LittleEndianConverter.readBytes(stream, 8);
                byte[] decrypted = encryptionHandler.getCipher(0L).decrypt(recordHeaderBuffer);
                recordVersion = (int) LittleEndianConverter.toInt16(decrypted, 0);
                recordType = (int) LittleEndianConverter.toInt16(decrypted, 2);
                recordLen = LittleEndianConverter.toInt32(decrypted, 4);

                if (((recordType & 0xFFFF) == 0xF007)
                        || ((recordType & 0xFFFF) >= 0xF018) && ((recordType & 0xFFFF) <= 0xF117)) {
                    if (recordLen >= 0 && stream.getLength() >= (long) i + recordLen + 8) {
                        if ((recordType & 0xFFFF) == 0xF007) {
                            throw new NotImplementedException();
                        } else {
                            switch (recordType & 0xFFFF) {
                                case 0xF01A:
                                case 0xF01B:
                                case 0xF01C:
                                    stream.setPosition(i + 8);
                                    byte[] metaHeaderBuffer = LittleEndianConverter.readBytes(stream, 16);
                                    byte[] metaDecrypted = encryptionHandler.getCipher(0L).decrypt(metaHeaderBuffer);
                                    int offset = 16;
                                    // These instance values carry a second 16-byte UID
                                    byte[] xfrm = new byte[16];
                                    if ((recordVersion & 0xFFFF) == 0x3D50 || (recordVersion & 0xFFFF) == 0x03D5
                                            || (recordVersion & 0xFFFF) == 0x2170 || (recordVersion & 0xFFFF) == 0x0217
                                            || (recordVersion & 0xFFFF) == 0x5430 || (recordVersion & 0xFFFF) == 0x0543) {
                                        stream.setPosition(i + 8 + 16);
                                        byte[] xfrmBuffer = LittleEndianConverter.readBytes(stream, 16);
                                        xfrm = encryptionHandler.getCipher(0L).decrypt(xfrmBuffer);
                                        offset = 32;
                                    }
                                    stream.setPosition(i + 8 + offset);
                                    byte[] blipBuffer = LittleEndianConverter.readBytes(stream, 34);
                                    byte[] blipDecrypted = encryptionHandler.getCipher(0L).decrypt(blipBuffer);
                                    if (recordLen < offset + 34) {
                                        throw new PptReadException("The picture record is truncated.");
                                    }
                                    byte[] rest = new byte[recordLen - offset - 34];
                                    stream.seek(i + 8 + offset + 34, 0);
                                    stream.read(rest, 0, recordLen - offset - 34);
                                    byte[] restDecrypted = encryptionHandler.getCipher(0L).decrypt(rest);
                                    stream.seek(i, 0);
                                    stream.write(decrypted, 0, 8);
                                    stream.seek(i + 8, 0);
                                    stream.write(metaDecrypted, 0, 16);
                                    if (offset == 32) {
                                        stream.seek(i + 8 + 16, 0);
                                        stream.write(xfrm, 0, 16);
                                    }
                                    stream.seek(i + 8 + offset, 0);
                                    stream.write(blipDecrypted, 0, 34);
                                    stream.seek(i + 8 + offset + 34, 0);
                                    stream.write(restDecrypted, 0, recordLen - offset - 34);
                                    break;

                                case 0xF01D:
                                case 0xF01E:
                                case 0xF01F:
                                case 0xF029:
                                case 0xF02A:
                                    stream.setPosition(i + 8);
                                    byte[] metaBuffer = LittleEndianConverter.readBytes(stream, 16);
                                    byte[] metaDecryptedJpeg = encryptionHandler.getCipher(0L).decrypt(metaBuffer);
                                    int offsetJpeg = 16;
                                    // These instance values carry a second 16-byte UID
                                    byte[] xfrmJpeg = new byte[16];
                                    if ((recordVersion & 0xFFFF) == 0x6E10 || (recordVersion & 0xFFFF) == 0x06E1
                                            || (recordVersion & 0xFFFF) == 0x46B0 || (recordVersion & 0xFFFF) == 0x046B
                                            || (recordVersion & 0xFFFF) == 0x6E30 || (recordVersion & 0xFFFF) == 0x06E3
                                            || (recordVersion & 0xFFFF) == 0x7A90 || (recordVersion & 0xFFFF) == 0x07A9
                                            || (recordVersion & 0xFFFF) == 0x6E50 || (recordVersion & 0xFFFF) == 0x06E5) {
                                        stream.setPosition(i + 8 + 16);
                                        byte[] xfrmBufferJpeg = LittleEndianConverter.readBytes(stream, 16);
                                        xfrmJpeg = encryptionHandler.getCipher(0L).decrypt(xfrmBufferJpeg);
                                        offsetJpeg = 32;
                                    }
                                    stream.setPosition(i + 8 + offsetJpeg);
                                    byte[] blipBufferJpeg = LittleEndianConverter.readBytes(stream, 1);
                                    byte[] blipDecryptedJpeg = encryptionHandler.getCipher(0L).decrypt(blipBufferJpeg);
                                    if (recordLen < offsetJpeg + 1) {
                                        throw new PptReadException("The picture record is truncated.");
                                    }
                                    byte[] restJpeg = new byte[recordLen - offsetJpeg - 1];
                                    stream.seek(i + 8 + offsetJpeg + 1, 0);
                                    stream.read(restJpeg, 0, recordLen - offsetJpeg - 1);
                                    byte[] restDecryptedJpeg = encryptionHandler.getCipher(0L).decrypt(restJpeg);
                                    stream.seek(i, 0);
                                    stream.write(decrypted, 0, 8);
                                    stream.seek(i + 8, 0);
                                    stream.write(metaDecryptedJpeg, 0, 16);
                                    if (offsetJpeg == 32) {
                                        stream.seek(i + 8 + 16, 0);
                                        stream.write(xfrmJpeg, 0, 16);
                                    }
                                    stream.seek(i + 8 + offsetJpeg, 0);
                                    stream.write(blipDecryptedJpeg, 0, 1);
                                    stream.seek(i + 8 + offsetJpeg + 1, 0);
                                    stream.write(restDecryptedJpeg, 0, recordLen - offsetJpeg - 1);
                                    break;

                                default:
                                    throw new NotImplementedException();
                            }
                        }

                        i += recordLen + 8;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    private static int findPersistOffset(long persistId, PersistDirectory persist) {
        if (persist.findEntry(persistId) != null) {
            return (int) persist.findEntry(persistId).getOffset();
        }
        return -1;
    }

    private static StringRecord2 readPasswordHash(CompoundFile fileSystem) {
        DirectoryEntry documentEntry = (fileSystem.getRootStorage().getEntry("PowerPoint Document"));
        if (documentEntry == null) {
            throw new PptReadException("The PowerPoint Document file entry is not found.");
        }

        byte[] documentBytes = ((StreamEntry) documentEntry).getData().clone();
        MemoryStream2 stream = new MemoryStream2(documentBytes);
        CurrentUserAtom currentUserAtom = CurrentUserAtom.read(fileSystem);
        if (currentUserAtom == null) {
            throw new PptReadException("The CurrentUserAtom record in the document file system is not found.");
        }

        UserEditAtom[] userEditAtom = {(UserEditAtom) RecordReader.readRecord(stream, currentUserAtom.getCurrentEditOffset() & 0xFFFFFFFFL, null)};
        if (userEditAtom[0] == null) {
            throw new PptReadException("The UserEditAtom record in the document file system is not found.");
        }

        PersistDirectory persistDirectory = (PersistDirectory) RecordReader.readRecord(stream, userEditAtom[0].getPersistDirectoryOffset(), null);
        if (persistDirectory == null) {
            throw new PptReadException("The PersistDirectoryAtom record in the document file system is not found.");
        }

        if ((userEditAtom[0].getEncryptSessionPersistIdRef() & 0xFFFFFFFFL) != 0 && persistDirectory.findEntry(userEditAtom[0].getEncryptSessionPersistIdRef()) != null) {
            boolean[] isEncrypted = new boolean[]{false};
            decryptDocumentBytes(null, documentBytes, userEditAtom[0], persistDirectory, null, false, isEncrypted);
            boolean ignored = isEncrypted[0];
        }

        int documentIndex = persistDirectory.getEntries().findIndex(new Predicate2() {
            public boolean matches(RecordLink record) {
                return record.getPersistId() == userEditAtom[0].getDocPersistIdRef();
            }

            @Override
            public boolean invoke(Object record) {
                return matches((RecordLink) record);
            }
        });

        if (documentIndex != -1 && ((RecordLink) persistDirectory.getEntries().get_Item(documentIndex)).getOffset() != 0xFFFFFFFFL) {
            PresentationDocument documentContainer = (PresentationDocument) RecordReader.readRecord(stream, ((RecordLink) persistDirectory.getEntries().get_Item(documentIndex)).getOffset() & 0xFFFFFFFFL, null);
            if (documentContainer == null) {
                throw new PptReadException("The DocumentContainer record in the document file system is not found.");
            }

            if (documentContainer.getDocInfo() != null && documentContainer.getDocInfo().getExtensionList() != null && documentContainer.getDocInfo().getExtensionList().getProtection() != null) {
                return documentContainer.getDocInfo().getExtensionList().getProtection().getPasswordRecord();
            } else {
                return null;
            }
        } else {
            throw new PptReadException("The DocumentContainer record in the document file system is not found.");
        }
    }

}
