package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.engine.model.packaging.PackagePart;
import com.belvovio.parser.internal.spreadsheet.engine.model.packaging.PartCollection;
import com.belvovio.parser.internal.spreadsheet.engine.model.packaging.PartWriter;
import com.belvovio.parser.internal.spreadsheet.engine.model.packaging.ZipPackageWriter;
import com.belvovio.parser.internal.spreadsheet.engine.model.platform.system.ByteConverter2;
import com.belvovio.parser.internal.spreadsheet.engine.model.platform.system.io.BiffStream;
import com.belvovio.parser.internal.spreadsheet.engine.model.resources.themes.ThemeResources;

/**
 * Record of type 2198 whose data is a 16-byte header followed by a zipped theme package.
 */
class ThemeRecord extends DataRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ThemeRecord"/> class.
    /// </summary>
    ThemeRecord() {
        this.setRecordType(2198);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ThemeRecord"/> class.
    /// </summary>
    /// <param name="index">Index written into the record data.</param>
    ThemeRecord(int index) {
        this.setRecordType(2198);
        this.setSize(16);
        this.data = new byte[16];
        // Bytes 0-1 repeat the record type 2198 (0x0896) in little-endian order.
        this.data[0] = -106;
        this.data[1] = 8;
        System.arraycopy(ByteConverter2.getBytes(index), 0, this.data, 12, 4);
    }

    private static TextWriter2 createPartWriter(String partPath, ZipPackageWriter packageWriter)
            throws Exception {
        packageWriter.putNextEntry(partPath).setLastModified(DateTime.getNow());
        TextWriter2 writer = new TextWriter2(packageWriter, Encoding.getUTF8());
        writer.setFormatting(1);
        return writer;
    }

    /// <summary>
    /// Writes the existing parts.
    /// </summary>
    /// <param name="partsToWrite">The parts to write.</param>
    /// <param name="w">The writer to write.</param>
    private void writeParts(PartCollection partsToWrite, ZipPackageWriter w)
            throws Exception {
        for (PackagePart part : (Iterable<PackagePart>) partsToWrite) {
            if (part.isDirectory()) {
                continue;
            }

            PartWriter.copyPart(partsToWrite, part, w, part.getName());
        }
    }

    /// <summary>
    /// Writes the theme specified by the workbook.
    /// </summary>
    /// <param name="book">The workbook.</param>
    /// <param name="styleIndex">Index written into the record data, or -1.</param>
    void writeTheme(Workbook book, int styleIndex)
            throws Exception {
        BiffStream ms = new BiffStream();
        ZipPackageWriter zipWriter = new ZipPackageWriter(ms);

        BiffStream zipSource = new BiffStream();
        byte[] zipSourceDate = ThemeResources.getThemeTemplate();
        zipSource.write(zipSourceDate, 0, zipSourceDate.length);
        // Rewinds to the start so the template package can be read from its first byte.
        zipSource.seek((long) 0, 0);

        PartCollection partsToWrite = PartCollection.read(zipSource);
        // Template parts are copied first, then theme1.xml is written from the workbook.
        this.writeParts(partsToWrite, zipWriter);
        TextWriter2 stylesWriter = createPartWriter("theme/theme/theme1.xml", zipWriter);
        new ThemeXmlWriter(book).write(stylesWriter);
        stylesWriter.close();
        zipWriter.finish();

        // The record is left unchanged when the package plus the 16-byte header would exceed 8224
        // bytes.
        if (ms.getLength() + 16 > 8224) {
            return;
        }

        this.setDataLength((short) (16 + ms.getLength()));
        this.data = new byte[getDataLength()];
        this.data[0] = -106;
        this.data[1] = 8;
        if (styleIndex != -1) {
            System.arraycopy(ByteConverter2.getBytes(styleIndex), 0, this.data, 12, 4);
        }

        System.arraycopy(ms.toArray(), 0, this.data, 16, (int) ms.getLength());
    }

    /// <summary>
    /// Writes record data to the output stream.
    /// </summary>
    /// <param name="os">Output stream to use for writing.</param>
    @Override
    void writeTo(OutputStream2 os)
            throws Exception {
        // A record with no data writes nothing, not even its header.
        if (getDataLength() == 0) {
            return;
        }
        byte[] header = new byte[4];
        // Header is 2 bytes of type then 2 bytes of data length.
        System.arraycopy(ByteConverter2.getBytes(getRecordType()), 0, header, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(getDataLength()), 0, header, 2, 2);
        os.write(header);
        os.write(this.data);
    }
}
