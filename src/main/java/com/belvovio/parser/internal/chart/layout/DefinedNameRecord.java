package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.ByteConverter2;

class DefinedNameRecord extends BiffRecord {

    private Workbook workbook;
    private RevisionDefinedName definedName;

    DefinedNameRecord(RevisionDefinedName definedName, Workbook workbook) throws Exception {

        this.workbook = workbook;
        this.definedName = definedName;
        this.buildRecord();
        recordType = 0x0000019f;
    }

    private void buildRecord() throws Exception {

        // Start with revision header
        int bytes = 37 + (4 + this.definedName.name.length() * 2);
        // A missing extra block still reserves 8 zero bytes, matching the advance when writing.
        if (this.definedName.nameExtra == null) {
            bytes += 8;
        }
        else {
            bytes += this.definedName.nameExtra.length;
        }

        // Go through RevisionDefinedName.Texts
        bytes += encodedLength(this.definedName.textA);
        bytes += encodedLength(this.definedName.textB);
        bytes += encodedLength(this.definedName.textC);
        bytes += encodedLength(this.definedName.textD);
        bytes += encodedLength(this.definedName.textE);

        // Find formula bytes size
        if (this.definedName.formulaBytes == null) {
            bytes += 8;
        }
        else {
            bytes += this.definedName.formulaBytes.length;
        }

        // Add more texts
        bytes += encodedLength(this.definedName.textF);
        bytes += encodedLength(this.definedName.textG);
        bytes += encodedLength(this.definedName.textH);
        bytes += encodedLength(this.definedName.textI);
        bytes += encodedLength(this.definedName.textJ);

        // Initialize byte array
        this.data = new byte[bytes];

        // Add revision header
        RevisionRecord rec = new RevisionRecord(this.definedName);
        // The revision header comes first; its size is included in the fixed 37 bytes.
        int offset = rec.writeTo(this.data);

        // Add sheet index
        System.arraycopy(ByteConverter2.getBytes(this.definedName.sheetIndex), 0,
                this.data, offset, 2);
        offset += 2;

        // Write GrBit with hidden or function status
        int grBit = 0;
        if (this.definedName.isHidden) {
            grBit |= 0x01;
        }
        if (this.definedName.isFunction) {
            grBit |= 0x02;
        }

        this.data[offset] = (byte) grBit;
        offset += 1;

        // Chn byte
        this.data[offset] = 0x09;
        // Advances two bytes although one is written, so the second byte stays zero.
        offset += 2;

        // Write opts
        int optsA = 0;

        // Add "flag" information
        if (this.definedName.isProcedure) {
            optsA |= 0x0002;
        }

        // Key A is shifted by two bits into the low byte of opts
        optsA |= (((this.definedName.getKeyA() & 0xFF) << 2) & 0xFF);

        // Key B goes into the high byte of opts
        optsA |= ((this.definedName.getKeyB() & 0xFF) << 8);

        // Flags for temporary state and present texts
        int optsB = 0;
        if (this.definedName.isTemporary) {
            optsB |= 0x0001;
        }

        // Write string info
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textA)) {
            // Write string A
            optsB |= 0x0002;
            // Bit 0 of optsA is set when any of texts A to E is present; optsB records which ones.
            optsA |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textB)) {
            // Write string B
            optsB |= 0x0004;
            optsA |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textC)) {
            // Write string C
            optsB |= 0x0008;
            optsA |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textD)) {
            // Write string D
            optsB |= 0x0010;
            optsA |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textE)) {
            // Write string E
            optsB |= 0x0020;
            optsA |= 0x0001;
        }

        // Write opts and processed
        System.arraycopy(ByteConverter2.getBytes(optsA), 0, this.data, offset, 2);
        offset += 2;

        System.arraycopy(ByteConverter2.getBytes(optsB), 0, this.data, offset, 2);
        offset += 2;

        // Skip reserved
        offset += 2;

        // Second set of options
        int ktd = 0;
        if (this.definedName.isRelative) {
            ktd |= 0x0002;
        }

        // Key C is shifted by two bits into the low byte of ktd
        ktd |= (((this.definedName.getKeyC() & 0xFF) << 2) & 0xFF);

        // Key D goes into the high byte of ktd
        ktd |= ((this.definedName.getKeyD() & 0xFF) << 8);

        // Write more string info
        int subOpts = 0;
        if (this.definedName.isAbsolute) {
            subOpts |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textF)) {
            // Write string F
            subOpts |= 0x0002;
            // Bit 0 of ktd marks that any of texts F to J is present, like optsA for the first
            // group.
            ktd |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textG)) {
            // Write string G
            subOpts |= 0x0004;
            ktd |= 0x0001;
        }
        if ((this.definedName.textH != null) && !"".equals(this.definedName.textH)) {
            // Write string H
            subOpts |= 0x0008;
            ktd |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textI)) {
            // Write string I
            subOpts |= 0x0010;
            ktd |= 0x0001;
        }
        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.definedName.textJ)) {
            // Write string J
            subOpts |= 0x0020;
            ktd |= 0x0001;
        }

        // Write ktd and sub opts
        System.arraycopy(ByteConverter2.getBytes(ktd), 0, this.data, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter2.getBytes(subOpts), 0, this.data, offset, 2);
        offset += 2;

        // Write keys A and C
        this.data[offset] = this.definedName.getKeyA();
        // Each key takes one byte in a four-byte slot; the other three stay zero.
        offset += 4;
        this.data[offset] = this.definedName.getKeyC();
        offset += 4;

        // Add name
        BiffStrings.writeString(this.data, offset, this.definedName.name);
        offset += 4 + (this.definedName.name.length() * 2);

        // Copy name extra or add empty
        if (this.definedName.nameExtra != null) {
            // Copy and advance
            System.arraycopy(this.definedName.nameExtra, 0, this.data, offset,
                    this.definedName.nameExtra.length);
            offset += this.definedName.nameExtra.length;
        }
        else {
            // Advance
            offset += 8;
        }

        //
        // Done with base info, start going through texts and formula bytes
        //
        // String A
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textA);
        // Every optional text takes 4 bytes even when null, matching encodedLength, so "ab" uses 4
        // + 4 = 8 bytes.
        offset += 4 + (this.definedName.textA == null ? 0 : this.definedName.textA.length() * 2);

        // String B
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textB);
        offset += 4 + (this.definedName.textB == null ? 0 : this.definedName.textB.length() * 2);

        // String C
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textC);
        offset += 4 + (this.definedName.textC == null ? 0 : this.definedName.textC.length() * 2);

        // String D
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textD);
        offset += 4 + (this.definedName.textD == null ? 0 : this.definedName.textD.length() * 2);

        // String E
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textE);
        offset += 4 + (this.definedName.textE == null ? 0 : this.definedName.textE.length() * 2);

        // Formula bytes
        if (this.definedName.formulaBytes != null) {
            // Copy and advance
            System.arraycopy(this.definedName.formulaBytes, 0, this.data, offset,
                    this.definedName.formulaBytes.length);
            offset += this.definedName.formulaBytes.length;
        }
        else {
            // Advance
            offset += 8;
        }

        // String F
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textF);
        offset += 4 + (this.definedName.textF == null ? 0 : this.definedName.textF.length() * 2);

        // String G
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textG);
        offset += 4 + (this.definedName.textG == null ? 0 : this.definedName.textG.length() * 2);

        // String H
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textH);
        offset += 4 + (this.definedName.textH == null ? 0 : this.definedName.textH.length() * 2);

        // String I
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textI);
        offset += 4 + (this.definedName.textI == null ? 0 : this.definedName.textI.length() * 2);

        // String J
        BiffStrings.writeOptionalString(this.data, offset, this.definedName.textJ);
        offset += 4 + (this.definedName.textJ == null ? 0 : this.definedName.textJ.length() * 2);
    }

    /**
     * Size of a length-prefixed text: 4 bytes plus two per char, 4 when null.
     */
    private int encodedLength(String text) {
        return 4 + (text == null ? 0 : text.length() * 2);
    }
}
