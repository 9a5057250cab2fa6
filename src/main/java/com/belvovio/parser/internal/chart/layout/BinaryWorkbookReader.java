/*
 * Reads the workbook-level part of a binary record stream into the workbook model. readRecords
 * pulls record types one at a time and sends each known type to a reader. Each reader loads that
 * record's bytes and decodes fields at fixed or length-prefixed offsets into settings, protection,
 * names, sheets, external links and pivot cache entries. Unknown records are skipped by their
 * peeked size. The group readers for sheets, formats and external references run their own inner
 * loops until their closing record type. All readers share the stream and the recordType,
 * recordData and pendingSkip fields, so they run strictly one after another, and readRecords must
 * set the stream before any reader runs.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.spreadsheet.core.common.system.NumberFormatter;
import com.belvovio.parser.internal.office.spreadsheet.core.runtime.base.ByteConverter2;
import com.belvovio.parser.internal.office.spreadsheet.core.runtime.base.Guid;
import com.belvovio.parser.internal.office.spreadsheet.core.runtime.base.IntConverter;
import com.belvovio.parser.internal.office.spreadsheet.core.runtime.base.StringHelper;
import com.belvovio.parser.internal.office.spreadsheet.core.runtime.base.collections.ListHelper;
import java.util.HashMap;

class BinaryWorkbookReader
{
    private Workbook workbook;
    private WorksheetCollection worksheets;
    private ReadContext context;
    private RecordStream stream;

    /**
     * Type of the record last read; it is overwritten by every loop here, including the inner
     * loops of the group readers.
     */
    private int recordType;
    /**
     * Payload of the current record. Each reader replaces it through stream.readBytes() before
     * decoding, so its contents belong only to the reader that loaded it.
     */
    private byte[] recordData;
    /**
     * Byte count returned by peekSkip for a record that no reader handles.
     */
    private int pendingSkip;

    // external books by name
    HashMap externalSheets;

    /**
     * Takes the workbook and its sheet collection from the context once, so every reader writes
     * into the same objects the context holds; the stream is supplied later by readRecords.
     */
    BinaryWorkbookReader(ReadContext context)
    {
        this.context = context;

        workbook = context.workbook;
        worksheets = workbook.getWorksheets();
        externalSheets = new HashMap();
    }

    /**
     * Runs until record type 132 appears. Single-record readers consume their payload with
     * readBytes. Group readers keep reading types themselves until their own end record, so
     * control comes back here only after a whole group has been read.
     */
    void readRecords(RecordStream stream) throws Exception
    {
        this.stream = stream;

        while (true)
        {
            recordType = this.stream.readType();
            switch (recordType)
            {
                // ここまで処理すれば終了
                case 132:
                    // The end record is passed over with skip(1) before returning, the same call
                    // the group readers use on their start and end records.
                    this.stream.skip(1);
                    return;

                case 153:
                    readWorkbookProperties();
                    break;

                case 548:
                    readFileSharing();
                    break;

                case 135:
                    readFormatRecords();
                    break;

                case 143:
                    readSheets();
                    break;

                case 39:
                    readDefinedName();
                    break;

                case 353:
                    readExternalReferences();
                    break;

                case 157:
                    readCalcSettings();
                    break;

                case 386:
                    readSheetTab();
                    break;

                case 397:
                    readBookView();
                    break;

                case 549:
                    readOleSize();
                    break;

                case 5097:
                    readCodeName();
                    break;

                case 2071:
                    readAbsolutePath();
                    break;

                case 676:
                    readWriteProtection();
                    break;

                case 677:
                    readWorkbookFlags();
                    break;

                case 534:
                    readWorkbookFlagsUpdate();
                    break;

                case 1133:
                    readDdeLink();
                    break;

                case 2085:
                    readOleLink();
                    break;

                default:
                    // skip records that are not handled
                    pendingSkip = this.stream.peekSkip();
                    // A peeked size of zero leads to no skip call, and the loop goes straight on
                    // to the next type.
                    if (pendingSkip != 0)
                        this.stream.skip(pendingSkip);
                    break;
            }
        }
    }

    private void readCodeName() throws Exception
    {
        recordData = stream.readBytes();
        // The code name string starts at offset 4; the first four bytes are not read.
        int pos = 4;
        String codeName = CellAreaWriter.readString(recordData, pos);
        workbook.internals.formulaSettings.setCodeName(codeName);
    }

    private void readAbsolutePath() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;
        String temp = CellAreaWriter.readString(recordData, pos);
        workbook.setAbsolutePath(temp);
    }

    private void readWriteProtection() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;

        WriteProtection wp = workbook.getSettings().getWriteProtection();
        // Layout: an int hash algorithm at 0, a short read-only flag at 4 and a string at 6, then
        // a length-prefixed hash block, a length-prefixed salt block and the hash name string.
        wp.getVerifier().hashAlgorithm = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        wp.setRecommendReadOnly(ByteConverter2.readShort(recordData, pos) != 0);
        pos += 2;
        wp.password = CellAreaWriter.readString(recordData, pos);
        // Steps over the string as a 4-byte length followed by two bytes per character; a null
        // password skips only the 4 bytes. Example: the password "ab" read at 6 puts the next
        // field at 6 + 4 + 4 = 14.
        pos += 4 + (wp.password != null ? wp.password.length() * 2 : 0);
        int hashDataSize = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        // The declared size is validated before allocating, so a negative or oversized value
        // throws CellsException rather than failing inside new byte[] or arraycopy.
        checkLength(recordData, pos, hashDataSize);
        byte[] hashData = new byte[hashDataSize];
        System.arraycopy(recordData, pos, hashData, 0, hashDataSize);
        pos += hashDataSize;
        wp.getVerifier().hashData = hashData;

        int saltDataSize = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        checkLength(recordData, pos, saltDataSize);
        byte[] saltData = new byte[saltDataSize];
        System.arraycopy(recordData, pos, saltData, 0, saltDataSize);
        pos += saltDataSize;
        wp.getVerifier().saltData = saltData;

        String hashName = CellAreaWriter.readString(recordData, pos);
        wp.getVerifier().hashName = hashName;
    }

    private void readWorkbookFlags() throws Exception
    {
        recordData = stream.readBytes();

        WorksheetCollection worksheets = workbook.getWorksheets();

        // The protection bits sit in the byte at offset 8: bit 0 locks structure, bit 1 windows
        // and bit 2 revisions. If none is set, the book protection is left unchanged.
        int pos = 8;

        boolean b1 = (recordData[pos] & 0xff & 1) != 0;
        boolean b2 = (recordData[pos] & 0xff & 2) != 0;
        boolean b3 = (recordData[pos] & 0xff & 4) != 0;

        if (b1 || b2 || b3)
        {
            BookProtectionSettings bookProtection = worksheets.getBookProtection();
            bookProtection.lockStructure = b1;
            bookProtection.lockWindows = b2;
            bookProtection.lockRevision = b3;

            // The ints at offsets 0 and 4 become the spin counts for the book and revision
            // verifiers. pos then steps over the flag byte and the byte after it, landing at 10.
            pos = 0;
            int cw = ByteConverter2.readInt(recordData, pos);
            pos += 4;
            int c = ByteConverter2.readInt(recordData, pos);
            pos += 4;
            pos += 2;

            if (b1 || b2)
            {
                PasswordVerifier pv = new PasswordVerifier();
                // The book verifier block is read first, and the revision block starts where it
                // ended, so the order of these two reads matters. A verifier is stored only when a
                // hash was actually read into it.
                pos = readExternalSheetRef(pv, recordData, pos, cw);
                if (pv.verifierHash != null)
                {
                    bookProtection.bookPasswordVerifier = pv;
                }
            }
            if (b3)
            {
                PasswordVerifier pv = new PasswordVerifier();
                pos = readExternalSheetRef(pv, recordData, pos, c);
                if (pv.verifierHash != null)
                {
                    bookProtection.revisionPasswordVerifier = pv;
                }
            }
        }
    }

    /**
     * Reads one password block at pos and returns the position after it: an int hash length, the
     * hash bytes, an int salt length, the salt bytes, then a Unicode string. pv is filled only for
     * a nonzero hash length; with length 0 the method steps over the length plus 8 more bytes and
     * leaves pv untouched.
     */
    static int readExternalSheetRef(PasswordVerifier pv, byte[] data, int pos, int spinCount) throws Exception
    {
        String passwordText;
        byte[] verifierHash;
        byte[] salt;

        int vhl = ByteConverter2.readInt(data, pos);
        pos += 4;
        if (vhl == 0)
        {
            pos += 8;
        }
        else
        {
            checkLength(data, pos, vhl);
            verifierHash = new byte[vhl];
            System.arraycopy(data, pos, verifierHash, 0, vhl);
            pos += vhl;

            vhl = ByteConverter2.readInt(data, pos);
            pos += 4;
            checkLength(data, pos, vhl);
            salt = new byte[vhl];
            System.arraycopy(data, pos, salt, 0, vhl);
            pos += vhl;
            // readUnicodeString advances the position held in this one-element array, which is how
            // the new offset comes back.
            int[] temp1 = new int[] { pos };

            passwordText = CellAreaWriter.readUnicodeString(data, temp1);
            pos = temp1[0];

            pv.passwordText = passwordText;
            pv.spinCount = spinCount;
            pv.verifierHash = verifierHash;
            pv.salt = salt;
        }
        return pos;
    }

    /**
     * Throws when length bytes starting at pos would run past the end of data. The subtraction is
     * done in long so large values cannot wrap. Example: with 10 bytes of data and pos 6, a length
     * of 5 gives 5 > 4 and throws, while a length of 4 passes.
     */
    private static void checkLength(byte[] data, int pos, long length) throws Exception
    {
        if (length < 0 || pos < 0 || length > (long)data.length - pos)
            throw new CellsException(6, "Invalid record length in the xlsb workbook.");
    }

    /**
     * Reads two unsigned 16-bit legacy hashes at offsets 0 and 2, then the same three protection
     * bits from the byte at 4. A legacy hash is applied only where no verifier with a hash is
     * already present, which depends on whether a readWorkbookFlags record came earlier in the
     * stream.
     */
    private void readWorkbookFlagsUpdate() throws Exception
    {
        recordData = stream.readBytes();

        WorksheetCollection worksheets = workbook.getWorksheets();

        int pos = 0;
        int rId = ByteConverter2.readUShort(recordData, pos);
        pos += 2;
        int nId = ByteConverter2.readUShort(recordData, pos);
        pos += 2;

        boolean b1 = (recordData[pos] & 0xff & 1) != 0;
        boolean b2 = (recordData[pos] & 0xff & 2) != 0;
        boolean b3 = (recordData[pos] & 0xff & 4) != 0;

        if (b1 || b2 || b3)
        {
            BookProtectionSettings bookProtection = worksheets.getBookProtection();

            bookProtection.lockStructure = b1;
            bookProtection.lockWindows = b2;

            if (bookProtection.bookPasswordVerifier == null || bookProtection.bookPasswordVerifier.verifierHash == null)
            {
                // レガシーに変換する
                bookProtection.setLegacyPasswordHash(rId);
            }

            bookProtection.lockRevision = b3;

            if (bookProtection.revisionPasswordVerifier == null || bookProtection.revisionPasswordVerifier.verifierHash == null)
            {
                // A fresh verifier takes the legacy revision hash and replaces any earlier
                // verifier that had no verifierHash.
                bookProtection.revisionPasswordVerifier = new PasswordVerifier();

                bookProtection.revisionPasswordVerifier.setLegacyHash(nId);
            }
        }
    }

    /**
     * Creates a new pivot cache for the source string at offset 4 and queues a record entry for it
     * in the book context.
     */
    private void readOleLink() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 4;
        String sourceMonkier = CellAreaWriter.readShortString(recordData, pos);

        PivotCacheCollection pivotCaches = workbook.getWorksheets().getPivotCaches();

        PivotCache pivotCache = new PivotCacheImpl(pivotCaches);
        pivotCache.classId = "{876F7934-8845-4945-9796-88D515C7AA90}";
        // This is a post-increment: with lastCacheId at 3, the cache gets id 3 and the counter
        // becomes 4.
        pivotCache.cacheId = pivotCaches.lastCacheId++;
        pivotCaches.add(pivotCache);
        PivotRecordEntry pivotRecord = new PivotRecordEntry(pivotCache);
        pivotRecord.source = sourceMonkier;
        ListHelper.add(context.bookContext.pivotRecordEntries, pivotRecord);
    }

    /**
     * Follows the same steps as readOleLink: the source string at offset 4, a new cache with the
     * next id, and a queued record entry.
     */
    private void readDdeLink() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 4;

        String sourceMonkier = CellAreaWriter.readShortString(recordData, pos);

        PivotCacheCollection pivotCaches = workbook.getWorksheets().getPivotCaches();

        PivotCache pivotCache = new PivotCacheImpl(pivotCaches);
        pivotCache.classId = "{876F7934-8845-4945-9796-88D515C7AA90}";
        pivotCache.cacheId = pivotCaches.lastCacheId++;
        pivotCaches.add(pivotCache);
        PivotRecordEntry pivotRecord = new PivotRecordEntry(pivotCache);
        pivotRecord.source = sourceMonkier;
        ListHelper.add(context.bookContext.pivotRecordEntries, pivotRecord);

    }

    /**
     * Unlike the link readers, this takes the cache id from the int at offset 0 and sets no class
     * id; the source string starts at 4.
     */
    private void readSheetTab() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;
        int rId = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        int[] temp = new int[] {4};
        String sourceMonkier = CellAreaWriter.readUnicodeString(recordData, temp);
        pos = temp[0];

        PivotCacheCollection pivotCaches = workbook.getWorksheets().getPivotCaches();

        PivotCache pivotCache = new PivotCacheImpl(pivotCaches);
        pivotCaches.add(pivotCache);
        PivotRecordEntry pivotRecord = new PivotRecordEntry(pivotCache);
        pivotCache.cacheId = rId;

        // Raises lastCacheId to rId when rId is larger; an equal or smaller rId leaves it as it
        // was.
        if (rId > pivotCaches.lastCacheId)
            pivotCaches.lastCacheId = rId;

        pivotRecord.source = sourceMonkier;
        ListHelper.add(context.bookContext.pivotRecordEntries, pivotRecord);
    }

    private void readOleSize() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;

        CellArea area = CellAreaWriter.readCellArea(recordData, pos);
        worksheets.setOleSize(area);
    }

    /**
     * Builds a Name from the record and adds it to the names collection. Layout: int flags, one
     * shortcut byte, an int sheet index and the name string, then a formula block, a comment
     * string and, for macro names that are not built in, four more strings.
     */
    private void readDefinedName() throws Exception
    {
        recordData = stream.readBytes();

        int pos = 0;

        Name name = new Name(worksheets);

        name.setFlags(ByteConverter2.readInt(recordData, pos));
        pos += 4;

        name.setKeyboardShortcut(recordData[pos]);
        pos++;

        // The stored index is shifted up by one, so a stored 2 becomes 3.
        name.setSheetIndex(ByteConverter2.readInt(recordData, pos) + 1);
        pos += 4;

        int temp[] = new int[] {pos};
        String nm = CellAreaWriter.readUnicodeString(recordData, temp);
        pos = temp[0];
        // Marks the start of the formula block, kept because the whole block, including its length
        // fields, is copied from here.
        int equalPos = pos;

        /*
         * 変数名前
         */
        if (name.getBuiltInIndex() == 0)
        {
            // Only names that have no built-in index after setFlags get the record string as their
            // text.
            name.setText(nm);
        }
        // Falls back to the record string when nothing has set the raw text yet.
        if (name.getRawText() == null)
        {
            name.setRawText(nm);
        }


        // A record that ends right after the name returns here, so such a name is not added to the
        // collection.
        if (pos >= recordData.length)
        {
            return;
        }

        // データを読み取る
        int len1 = ByteConverter2.readInt(recordData, pos);
        // The formula block is an int len1, then len1 bytes, an int len2, then len2 bytes; each
        // part is checked against the payload before it is used.
        checkLength(recordData, pos + 4, len1);
        pos += 4 + len1;
        int len2 = ByteConverter2.readInt(recordData, pos);
        checkLength(recordData, pos + 4, len2);
        // The combined size is checked in long so len1 + 8 + len2 cannot overflow before the copy.
        // Example: len1 = 3 and len2 = 0 copy 11 bytes starting at equalPos.
        checkLength(recordData, equalPos, (long)len1 + 8 + len2);
        name.setFormulaData(new byte[len1 + 8 + len2]);
        System.arraycopy(recordData, equalPos, name.getFormulaData(), 0, len1 + 8 + len2);

        // an empty formula is not kept
        if (name.getFormulaData().length == 8)
        {
            // When both lengths are zero, only the two 4-byte length fields remain (8 bytes), and
            // the name is left with no formula data.
            name.setFormulaData((byte[])null);
        }
        // pos is recomputed from equalPos because it still stands at len2's field.
        pos = equalPos + (len1 + 8 + len2);

        temp = new int[] { pos };
        name.setComment(CellAreaWriter.readUnicodeString(recordData, temp));
        pos = temp[0];

        if (name.isMacro() && !name.isBuiltIn())
        {
            // One array is reused for all four strings, so each call continues where the previous
            // one ended.
            temp = new int[] { pos };
            name.setMenuText(CellAreaWriter.readUnicodeString(recordData, temp));
            pos = temp[0];

            name.setDescription(CellAreaWriter.readUnicodeString(recordData, temp));
            pos = temp[0];

            name.setHelpTopic(CellAreaWriter.readUnicodeString(recordData, temp));
            pos = temp[0];

            name.setStatusBarText(CellAreaWriter.readUnicodeString(recordData, temp));
            pos = temp[0];
        }


        // 名前を追加する
        worksheets.getNames().add(name, false);
    }

    /**
     * Reads the external reference group until record 354, rebuilding the link list and the sheet
     * reference list from scratch. Each book record appends a ColumnInfo2 whose constructor
     * argument depends on the record type. Later name records attach to the most recent of these
     * links.
     */
    private void readExternalReferences() throws Exception
    {
        ExternalLinkCollection externalLinks;
        ColumnInfo2 externalLink = null;

        stream.skip(1);

        // Both lists are cleared first, so link indexes count from the first book record of this
        // group.
        workbook.getWorksheets().getExternalLinks().clear();

        worksheets.getExternalSheetRefs().clear();

        externalLinks = workbook.getWorksheets().getExternalLinks();

        // 挿入していないことを確認
        boolean ownWorkbookInserted = false;

        while (true)
        {
            recordType = stream.readType();
            switch (recordType)
            {
                case 354:
                    stream.skip(1);
                    // 自身のブックを外部ブックとして登録していなかったら登録する。
                    fillMissingSheetRefs(externalLinks, ownWorkbookInserted);
                    return;

                case 355:
                    recordData = stream.readBytes();
                    String book = CellAreaWriter.readString(recordData, 0);
                    externalLink = new ColumnInfo2(0);
                    externalLinks.add(externalLink);

                    // Maps the book name to its link; a repeated name replaces the earlier map
                    // entry, while both links stay in the list.
                    externalSheets.put(book, externalLink);
                    break;

                case 357:
                    stream.skip(1);
                    // Records that the self book is present, so fillMissingSheetRefs does not add
                    // a second one.
                    ownWorkbookInserted = true;
                    externalLink = new ColumnInfo2(1);
                    externalLinks.add(externalLink);

                    // 自身のブックのインデックスを保存する
                    worksheets.setSelfBookIndex(externalLinks.getCount() - 1);
                    break;

                case 358:
                    stream.skip(1);
                    externalLink = new ColumnInfo2(5);
                    externalLinks.add(externalLink);
                    break;

                case 667:
                    stream.skip(1);
                    externalLink = new ColumnInfo2(2);
                    externalLinks.add(externalLink);
                    break;

                case 361:
                    recordData = stream.readBytes();
                    String definedName = CellAreaWriter.readString(recordData, 0);
                    // A name that arrives before any book record is built with a null link and is
                    // stored nowhere.
                    BuiltinName rng = new BuiltinName(externalLink);
                    rng.setText(definedName);
                    if (externalLink != null)
                    {
                        ListHelper.add(externalLink.getExternalNames(), rng);
                    }
                    break;

                case 362:
                    readExternRefList();
                    break;

                default:
                    // Unlike readRecords, this passes the peeked size to skip even when it is
                    // zero.
                    pendingSkip = stream.peekSkip();
                    stream.skip(pendingSkip);
                    break;
            }
        }
    }

    /**
     * Runs at the end of the group. It adds the self book when the stream had none. It then gives
     * every sheet not covered by a single-sheet self reference a reference of its own, so each
     * sheet index can be reached through a reference entry.
     */
    private void fillMissingSheetRefs(ExternalLinkCollection externalLinks, boolean ownWorkbookInserted)
    {
        if (!ownWorkbookInserted)
        {
            // 自身のブックがない場合は自身のブックを挿入
            ColumnInfo2 externalLink = new ColumnInfo2(1);
            externalLinks.add(externalLink);

            // 自身のブックのインデックスを保存する
            worksheets.setSelfBookIndex(externalLinks.getCount() - 1);
        }
        // 参照されていないシートも自身のブックの参照として登録しておく

        // 自身のブックの Index
        int externalIndex = worksheets.getSelfBookIndex();

        ColumnRangeCollection erc = worksheets.getExternalSheetRefs();
        int erclen = erc.getCount();
        // Holds one flag per current worksheet, indexed by sheet position.
        boolean[] sheetCheck = new boolean[worksheets.getCount()];

        for (int i = 0; i < erclen; i++)
        {
            SheetCellRef ercv = erc.get(i);
            // A reference marks its sheet only when it points at the self book, spans a single
            // sheet and passes the range check below; values are compared on their low 16 bits.
            if ((ercv.bookIndex & 0xFFFF) == externalIndex && ercv.firstSheet == ercv.lastSheet &&
                    (ercv.firstSheet & 0xFFFF) < worksheets.getCount() && (ercv.firstSheet & 0xFFFF) > 0)
                sheetCheck[(ercv.firstSheet & 0xFFFF)] = true;
        }

        for (int i = 0; i < sheetCheck.length; i++)
        {
            if (!sheetCheck[i])
            {
                // Each appended reference uses the self book index with the same first and last
                // sheet, so sheet 2 gets (self, 2, 2).
                worksheets.getExternalSheetRefs().add(worksheets.getSelfBookIndex() & 0xFFFF, i & 0xFFFF, i & 0xFFFF);
            }
        }
    }

    /**
     * Payload: an int count c, then c entries of three ints (book index, first sheet, last sheet),
     * 12 bytes each; entry 1 is read from offsets 16, 20 and 24. Only the low 16 bits of each
     * value are kept.
     */
    private void readExternRefList() throws Exception
    {
        recordData = stream.readBytes();
        int c = ByteConverter2.readInt(recordData, 0);

        for (int i = 0; i < c; i++)
        {
            int sIndex = ByteConverter2.readInt(recordData, 4 + i * 12);
            int firstSheetIndex = ByteConverter2.readInt(recordData, 8 + i * 12);
            int lastSheetIndex = ByteConverter2.readInt(recordData, 12 + i * 12);
            worksheets.getExternalSheetRefs().add(sIndex & 0xFFFF, firstSheetIndex & 0xFFFF, lastSheetIndex & 0xFFFF);
        }
    }

    /**
     * The flags are read first, from the short at offset 24, because they decide which of the
     * earlier fields are used.
     */
    void readCalcSettings() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;
        short flags = ByteConverter2.readShort(recordData, 24);

        FormulaSettings formulaSetting = this.workbook.internals.formulaSettings;
        // When bit 0 is set, the calculation id at offset 0 is not read.
        if ((flags & 1) != 0)
        {
            formulaSetting.setFullCalculationOnLoad(true);
        }
        else
        {
            formulaSetting.setFullCalculationOnLoad(false);

            // id 計算バージョンNumのはず
            formulaSetting.setCalculationId(UnitUtil.toCalculationId(ByteConverter2.readInt(recordData, pos)));
        }

        // pos moves to the calc mode byte at offset 4. Byte 0 maps to mode 2, byte 1 to mode 0 and
        // byte 2 to mode 1; any other byte leaves the mode unchanged.
        pos += 4;

        // calcmode
        switch (recordData[pos])
        {
            case 0:
                formulaSetting.setCalculationMode(2);
                break;

            case 1:
                formulaSetting.setCalculationMode(0);
                break;

            case 2:
                formulaSetting.setCalculationMode(1);
                break;
        }

        // The iteration fields start at offset 8: an int count and a double limit, 12 bytes in
        // all, which are skipped when bit 2 is clear.
        pos += 4;

        // iteration calc
        if ((flags & 4) != 0)
        {
            formulaSetting.setEnableIterativeCalculation(true);
            formulaSetting.setMaxIteration(ByteConverter2.readInt(recordData, pos));
            pos += 4;

            formulaSetting.setMaxChange(ByteConverter2.readDouble(recordData, pos));
            pos += 8;
        }
        else
        {
            formulaSetting.setEnableIterativeCalculation(false);
            pos += 12;
        }

        // The remaining bits only ever switch a setting on. R1C1 style and precision as displayed
        // are turned on when bits 1 and 3 are clear. Calculate on save, multithreading and forced
        // full calculation are turned on when bits 5, 6 and 8 are set. A setting whose condition
        // fails keeps its earlier value.
        if ((flags & 2) == 0)
        {
            formulaSetting.setR1C1ReferenceStyle(true);
        }

        if ((flags & 8) == 0)
        {
            formulaSetting.setPrecisionAsDisplayed(true);
        }

        if ((flags & 0x20) != 0)
        {
            formulaSetting.setCalculateOnSave(true);
        }

        if ((flags & 0x40) != 0)
        {
            formulaSetting.setMultiThreadedCalculation(true);
        }

        if ((flags & 0x100) != 0)
        {
            formulaSetting.setForceFullCalculation(true);
        }
    }

    /**
     * Byte 0 equal to 1 recommends read-only, the unsigned short at 2 is the password hash, and
     * the string at 4 is the password. readWriteProtection writes the same WriteProtection fields,
     * so whichever record comes later overwrites them.
     */
    void readFileSharing() throws Exception
    {
        recordData = stream.readBytes();

        WriteProtection wp = workbook.getSettings().getWriteProtection();
        wp.setRecommendReadOnly(recordData[0] == 1);
        int passwordHash = ByteConverter2.readUShort(recordData, 2);
        wp.setPasswordHash(passwordHash);

        String password = CellAreaWriter.readString(recordData, 4);
        wp.password = password;
    }

    void readWorkbookProperties() throws Exception
    {
        // This local context is the workbook property data, not the reader's ReadContext field.
        WorkbookPropertyData context = workbook.fileData.properties;
        recordData = stream.readBytes();

        // Date 1904 is only ever switched on; a clear bit keeps the current setting.
        if ((recordData[0] & 0xFF & 1) != 0)
            workbook.getSettings().setDate1904(true);

        workbook.getSettings().setRemovePersonalInformation((recordData[0] & 0xFF & 8) != 0);

        int updateMode = 0;
        // The low two bits of byte 1 give the update mode; the value 3 matches no case and yields
        // 0.
        int tempMode = recordData[1] & 0xFF & 3;
        switch (tempMode)
        {
            case 0:
                updateMode = 0;
                break;
            case 1:
                updateMode = 1;
                break;
            case 2:
                updateMode = 2;
                break;
        }
        workbook.getSettings().setUpdateLinksType(updateMode);

        workbook.getSettings().setHidePivotFieldList((recordData[1] & 0xFF & 4) != 0);

        context.publishedItems = (recordData[1] & 0xFF & 8) >> 3 != 0;

        // A zero code page id keeps the existing code page.
        int codePageId = ByteConverter2.readInt(recordData, 4);
        if (codePageId != 0)
        {
            context.codePage = NumberFormatter.fromCodePage(codePageId);
        }

        int[] temp = new int[] { 8 };
        String codeName = CellAreaWriter.readUnicodeString(recordData, temp);

        // An empty code name leaves the collection's code name unchanged.
        if (codeName.length() > 0)
        {
            workbook.getWorksheets().setCodeName(codeName);
        }
    }

    /**
     * Reads format records until record 136; each holds seven ints at offsets 0 to 24 and a flag
     * byte at 28.
     */
    void readFormatRecords() throws Exception
    {
        stream.skip(1);

        FormatSetting formatSetting = null;

        while (true)
        {
            recordType = stream.readType();
            switch (recordType)
            {
                case 136:
                    stream.skip(1);
                    return;

                case 158:
                    // the first record fills the existing entry, later ones are appended
                    if (formatSetting == null)
                    {
                        formatSetting = workbook.getSettings().getFirstFormat();
                    }
                    else
                    {
                        formatSetting = new FormatSetting();
                        workbook.getSettings().formats.add(formatSetting);
                    }

                    recordData = stream.readBytes();
                    int pos = 0;

                    formatSetting.left = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.top = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.width = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.height = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.tabRatio = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.firstVisibleTab = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    formatSetting.activeTab = ByteConverter2.readInt(recordData, pos);
                    // A negative active tab is clamped to 0.
                    if (formatSetting.activeTab < 0)
                        formatSetting.activeTab = 0;
                    pos += 4;

                    // In the flag byte at 28, bit 0 gives visibility 1 or 0, bit 1 is not read,
                    // and bits 2 to 5 set minimized and the display of the scroll bars and sheet
                    // tabs.
                    formatSetting.visibility = (recordData[pos] & 0xFF & 1) != 0 ? 1 : 0;
                    formatSetting.minimized = ((recordData[pos] & 0xFF & 4) != 0);
                    formatSetting.showHorizontalScrollBar = ((recordData[pos] & 0xFF & 8) != 0);
                    formatSetting.showVerticalScrollBar = ((recordData[pos] & 0xFF & 0x10) != 0);
                    formatSetting.showSheetTabs = ((recordData[pos] & 0xFF & 0x20) != 0);

                    break;

                default:
                    pendingSkip = stream.peekSkip();
                    if (pendingSkip != 0)
                        stream.skip(pendingSkip);
                    break;
            }
        }
    }

    /**
     * Each record adds a new user book view, which is added before its fields are filled because
     * the list keeps the same reference. Layout: six ints from 0 to 20, a 16-byte GUID at 24, a
     * short at 40, an int of flags at 42 and the name at 46.
     */
    void readBookView() throws Exception
    {
        recordData = stream.readBytes();
        int pos = 0;

        WorkbookOptions options = new WorkbookOptions();

        worksheets.getUserBookViews().add(options);

        options.left = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        // The record stores the right and bottom edges, so width and height are computed as their
        // distance from left and top. Example: left 100 with a stored 900 gives width 800.
        options.width = ByteConverter2.readInt(recordData, pos) - options.left;
        pos += 4;

        options.top = ByteConverter2.readInt(recordData, pos);
        pos += 4;
        options.height = ByteConverter2.readInt(recordData, pos) - options.top;
        pos += 4;

        options.tabRatio = ByteConverter2.readInt(recordData, pos);
        pos += 4;

        options.mergeInterval = ByteConverter2.readInt(recordData, pos);
        pos += 4;

        byte[] temp = new byte[16];
        System.arraycopy(recordData, pos, temp, 0, 16);
        options.guid = new Guid(temp);
        pos += 16;

        options.autoUpdateInterval = ByteConverter2.readShort(recordData, pos);
        pos += 2;

        int flags = ByteConverter2.readInt(recordData, pos);
        options.setMinimized((flags & 1) != 0);
        options.setShowHorizontalScrollBar((flags & 2) != 0);
        options.setShowVerticalScrollBar((flags & 4) != 0);
        options.setShowSheetTabs((flags & 8) != 0);
        options.setMaximized((flags & 0x10) != 0);
        options.setShowFormulaBar((flags & 0x20) != 0);
        options.setShowStatusBar((flags & 0x40) != 0);

        // Bits 7 and 8 select the comment mode: neither set gives 2, 0x80 gives 1, and 0x100 gives
        // 0. Both set match no case and keep the default.
        switch (flags & 0x180)
        {
            case 0:
                options.setCommentDisplayMode(2);
                break;

            case 0x80:
                options.setCommentDisplayMode(1);
                break;

            case 0x100:
                options.setCommentDisplayMode(0);
                break;
        }

        // Bits 9 and 10 choose the object display mode the same way; 0x600 matches no case.
        switch (flags & 0x600)
        {
            case 0:
                options.setObjectDisplayMode(0);
                break;

            case 0x200:
                options.setObjectDisplayMode(2);
                break;

            case 0x400:
                options.setObjectDisplayMode(1);
                break;
        }

        options.setIncludePrintSettings((flags & 0x800) != 0);

        options.setIncludeFilterSettings((flags & 0x1000) != 0);

        options.setTimedUpdate((flags & 0x2000) != 0);

        options.setIncludeAllChanges((flags & 0x4000) != 0);

        options.setOnlySync((flags & 0x8000) != 0);

        options.setPersonalView((flags & 0x10000) != 0);

        pos += 4;

        // The view name follows the flags, at offset 46.
        options.viewName = CellAreaWriter.readString(recordData, pos);
    }

    /**
     * Replaces all sheets with those listed in the group. Sheet infos and worksheets are cleared,
     * each record 156 then adds one sheet, and record 144 ends the group. Any other record type
     * inside the group throws CellsException, unlike readRecords, which skips unknown records.
     */
    void readSheets() throws Exception
    {
        stream.skip(1);

        CollectionHelper.clear(worksheets.getSheetInfos());

        // ブックのクリアする
        workbook.getWorksheets().clear();

        int sheetIndex = 0;
        // Starts at 1, so maxSheetTabId is at least 1 even when no sheet record is read or every
        // tab id is smaller.
        int maxSheetTabIndex = 1;

        while (true)
        {
            recordType = stream.readType();
            switch (recordType)
            {
                case 156:
                    recordData = stream.readBytes();

                    // Record 156 layout: a state byte at 0, an int tab id at 4, the code name
                    // string at 8, and the sheet name right after it.
                    int pos = 4;
                    int index = ByteConverter2.readInt(recordData, pos);
                    pos += 4;

                    int[] temp = new int[] { 4 + 4 };
                    String codeName = CellAreaWriter.readUnicodeString(recordData, temp);
                    pos = temp[0];

                    // temp was advanced past the code name, so this read continues from there.
                    String sheetName = CellAreaWriter.readUnicodeString(recordData, temp);

                    Worksheet sheet = workbook.getWorksheets().add(sheetName);

                    sheet.handle = new HandleBase();
                    sheet.setTabId(index);
                    if (index > maxSheetTabIndex)
                        maxSheetTabIndex = index;

                    // States 1 and 2 lead to the two hidden calls; any other state keeps the
                    // visibility that add gave the sheet.
                    if (recordData[0] == 1)
                    {
                        sheet.setVisibility(false, false);
                    }
                    else if (recordData[0] == 2)
                    {
                        sheet.setVisibility(false, true);
                    }

                    PivotSheetContext pivotSheetContext = new PivotSheetContext(context.bookContext, sheet);
                    pivotSheetContext.worksheet = sheet;
                    // indexをbrtbundleshsの順番に対応する
                    pivotSheetContext.index = sheetIndex;
                    pivotSheetContext.tabId = IntConverter.convert(index);
                    pivotSheetContext.codeName = codeName;

                    if (StringHelper.isNullOrEmpty(codeName))
                        sheet.handle.missingCodeName = true;

                    // ブック全体の構造体に情報を追加しておく
                    ListHelper.add(context.bookContext.sheetContexts, pivotSheetContext);

                    // The map key is the zero-based position of the record within the group,
                    // matching pivotSheetContext.index, not the tab id.
                    context.bookContext.sheetContextMap.put(sheetIndex, pivotSheetContext);
                    sheetIndex++;
                    break;

                case 144:
                {
                    // The highest tab id seen is published only when the group ends with record
                    // 144.
                    worksheets.maxSheetTabId = maxSheetTabIndex;
                    stream.skip(1);
                    return;
                }

                default:
                    throw new CellsException(6, "Invalid workbook setting in the xlsb workbook.");
            }
        }
    }
}
