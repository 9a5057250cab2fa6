/*
 * Serializes the workbook's data mashup into a single XML element whose text is an encoded binary
 * stream. The stream holds four zero bytes and then four length-prefixed blocks in a fixed order:
 * a ZIP package with the section text, package config and content types; the permissions XML; the
 * metadata; and the permission bindings. Each block uses raw bytes kept on the DataMashup when
 * present and otherwise generates default content, and the static write methods render formulas,
 * functions and parameters as let/in section text.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.system.AngleConverter;
import com.belvovio.parser.internal.cells.engine.core.common.system.ByteConverter2;
import com.belvovio.parser.internal.cells.engine.core.common.system.StringHelper;
import com.belvovio.parser.internal.cells.engine.core.common.system.TypeCastHelper;
import com.belvovio.parser.internal.cells.engine.core.common.system.io.BiffStream;
import com.belvovio.parser.internal.cells.engine.core.common.system.io.FormulaTextWriter;
import com.belvovio.parser.internal.cells.engine.core.common.system.io.RecordStream;
import com.belvovio.parser.internal.cells.engine.core.common.system.io.TextWriter;
import com.belvovio.parser.internal.cells.engine.core.zip.ZipPackage;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Writes DataMashup part
/// 
/// </summary>
class DataMashupWriter extends AbstractPathWriter {
    /**
     * The mashup is captured once at construction and read by every write step below.
     */
    private Workbook workbook;
    private DataMashup dataMashup;

    DataMashupWriter(Workbook workbook) {
        this.workbook = workbook;
        this.dataMashup = workbook.dataMashup;
    }

    @Override
    void writeSegments(TextWriter2 partWriter) throws Exception {
        partWriter.writeStartDocument();
        partWriter.writeStartElement("DataMashup");
        partWriter.writeAttributeString("sqmid", "15113d9b-5965-46a5-acff-1e24907439f0");
        partWriter.writeAttributeString("xmlns", "http://schemas.microsoft.com/DataMashup");

        // One buffer collects all blocks so the whole binary is encoded in one piece after the
        // last block; it is closed in the finally block even when a step throws.
        BiffStream recordStream = new BiffStream();
        try {
            // After these four zero bytes the blocks follow in a fixed order, each preceded by its
            // own 4-byte length.
            recordStream.write(new byte[4], 0, 4);
            writePackageParts(recordStream);
            writePermissions(recordStream);
            writeMetadata(recordStream);
            writePermissionBindings(recordStream);

            recordStream.flush();

            // Flushing first makes the buffered bytes count toward length(); the encoded text
            // becomes the content of the DataMashup element.
            String streamData = AngleConverter.encode(recordStream.toByteArray(), 0, (int) recordStream.length());
            partWriter.writeString(streamData);
        } finally {
            if (recordStream != null)
                recordStream.close();
        }

        partWriter.writeEndElement();
        partWriter.writeEndDocument();
    }

    private void writePermissionBindings(RecordStream recordStream) throws Exception {
        // Null bindings still produce a block, a length of 0 with no bytes, so the stream layout
        // keeps all four blocks.
        if (dataMashup.permissionBindings != null) {
            recordStream.write(ByteConverter2.toBytes(dataMashup.permissionBindings.length), 0, 4);
            recordStream.write(dataMashup.permissionBindings, 0, dataMashup.permissionBindings.length);
        } else
            recordStream.write(ByteConverter2.toBytes(0), 0, 4);
    }

    private void writeMetadata(RecordStream recordStream) throws Exception {
        if (dataMashup.metadataContent != null) {
            // The prefix counts everything after it: 4 zero bytes plus the 4-byte content length
            // (the 8), the content, the 4-byte items length and the items; for 100 content bytes
            // and 22 item bytes it is 134.
            recordStream.write(ByteConverter2.toBytes(8 + dataMashup.metadataContent.length + 4 + dataMashup.metadataItems.length), 0, 4);

            recordStream.write(new byte[4], 0, 4);

            recordStream.write(ByteConverter2.toBytes(dataMashup.metadataContent.length), 0, 4);
            recordStream.write(dataMashup.metadataContent, 0, dataMashup.metadataContent.length);
            recordStream.write(ByteConverter2.toBytes(dataMashup.metadataItems.length), 0, 4);
            recordStream.write(dataMashup.metadataItems, 0, dataMashup.metadataItems.length);
        } else {
            // Without stored content, the metadata XML is generated into its own buffer first so
            // its byte length is known before it is written.
            BiffStream recordStreamItems = new BiffStream();

            TextWriter2 metadataWriter = new TextWriter2(recordStreamItems, Encoding.getUTF8());
            metadataWriter.writeStartDocument();
            metadataWriter.writeStartElement("LocalPackageMetadataFile");
            metadataWriter.writeStartElement("Items");

            PowerQueryFormula formula;
            // The AllFormulas item has an empty path; each formula then gets "Section1/<name>" and
            // each of its steps "Section1/<name>/<step>", so formula Sales with step Source gives
            // Section1/Sales/Source.
            writeItem(metadataWriter, "AllFormulas", "", dataMashup.allFormulas);
            for (Iterator i = dataMashup.getPowerQueryFormulas().iterator(); i.hasNext(); ) {
                formula = (PowerQueryFormula) i.next();
                String itemPath = "Section1/" + formula.getName();
                writeItem(metadataWriter, "Formula", itemPath, formula.stableEntries);
                for (Iterator j = formula.getPowerQueryFormulaItems().iterator(); j.hasNext(); ) {
                    PowerQueryFormulaItem item = (PowerQueryFormulaItem) j.next();
                    writeItem(metadataWriter, "Formula", itemPath + "/" + item.getName(), item.stableEntries);
                }
            }

            // The two end calls close Items and then LocalPackageMetadataFile.
            metadataWriter.writeEndElement();

            metadataWriter.writeEndElement();
            metadataWriter.writeEndDocument();
            metadataWriter.close();

            // empty ZIP end of central directory record
            byte[] recordBytes = new byte[22];
            recordBytes[0] = (byte) 'P';
            recordBytes[1] = (byte) 'K';
            recordBytes[2] = (byte) 5;
            recordBytes[3] = (byte) 6;

            recordStream.write(ByteConverter2.toBytes((int) (12L + recordStreamItems.length() + 4L + recordBytes.length)), 0, 4);

            recordStream.write(new byte[4], 0, 4);

            recordStream.write(ByteConverter2.toBytes((int) recordStreamItems.length()), 0, 4);
            recordStream.write(recordStreamItems.toByteArray(), 0, (int) recordStreamItems.length());

            // The generated form writes the empty end record, with its own 4-byte length, where
            // stored metadata items would otherwise go.
            recordStream.write(ByteConverter2.toBytes(recordBytes.length), 0, 4);
            recordStream.write(recordBytes, 0, recordBytes.length);
        }
    }

    /**
     * Writes one Item holding its ItemLocation (type and path) followed by its StableEntries list;
     * used for the AllFormulas entry, every formula and every formula step.
     */
    private void writeItem(TextWriter2 writer, String itemType, String itemPath, ArrayList stableEntries) throws Exception {
        writer.writeStartElement("Item");
        writer.writeStartElement("ItemLocation");
        writer.writeElementString("ItemType", itemType);
        writer.writeElementString("ItemPath", itemPath);
        writer.writeEndElement();
        writeStableEntries(writer, stableEntries);
        writer.writeEndElement();
    }

    private void writeStableEntries(TextWriter2 writer, ArrayList stableEntries) throws Exception {

        writer.writeStartElement("StableEntries");

        // Each entry becomes an Entry element carrying only Type and Value attributes; an empty
        // list still writes the StableEntries element.
        for (Iterator i = stableEntries.iterator(); i.hasNext(); ) {
            StableEntry entry = (StableEntry) i.next();
            writer.writeStartElement("Entry");
            writer.writeAttributeString("Type", entry.type);
            writer.writeAttributeString("Value", entry.value);
            writer.writeEndElement();
        }

        writer.writeEndElement();
    }

    private void writePermissions(RecordStream recordStream) throws Exception {
        // Stored permission bytes are written unchanged; otherwise a default PermissionList is
        // generated with future package evaluation off and the firewall on.
        if (dataMashup.permissions != null) {
            recordStream.write(ByteConverter2.toBytes(dataMashup.permissions.length), 0, 4);
            recordStream.write(dataMashup.permissions, 0, dataMashup.permissions.length);
        } else {
            BiffStream recordStreamPermissions = new BiffStream();
            try {
                TextWriter2 permionsWriter = new TextWriter2(recordStreamPermissions, Encoding.getUTF8());

                permionsWriter.writeStartDocument();

                permionsWriter.writeStartElement("PermissionList");
                permionsWriter.writeAttributeString("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
                permionsWriter.writeAttributeString("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                permionsWriter.writeElementString("CanEvaluateFuturePackages", "false");
                permionsWriter.writeElementString("FirewallEnabled", "true");
                permionsWriter.writeEndElement();

                permionsWriter.writeEndDocument();
                permionsWriter.close();

                recordStreamPermissions.flush();

                recordStream.write(ByteConverter2.toBytes((int) recordStreamPermissions.length()), 0, 4);
                recordStream.write(recordStreamPermissions.toByteArray(), 0, (int) recordStreamPermissions.length());
            } finally {
                if (recordStreamPermissions != null)
                    recordStreamPermissions.close();
            }
        }
    }

    /**
     * Assembles an in-memory ZIP with the section text, Config/Package.xml and
     * [Content_Types].xml, in that order, then writes it as one length-prefixed block.
     */
    private void writePackageParts(RecordStream recordStream) throws Exception {
        BiffStream recordStreamPackageParts = new BiffStream();
        try {
            ZipPackage package_ = new ZipPackage(recordStreamPackageParts);

            writeFormulasSection(package_);
            writePackageXml(package_);
            writeContentTypes(package_);

            // The package is finished before the buffer length is taken, so the length prefix is
            // read only after the package has written its last bytes.
            package_.flush();
            package_.finish();

            recordStreamPackageParts.flush();
            recordStream.write(ByteConverter2.toBytes((int) recordStreamPackageParts.length()), 0, 4);
            recordStream.write(recordStreamPackageParts.toByteArray(), 0, (int) recordStreamPackageParts.length());
        } finally {
            if (recordStreamPackageParts != null)
                recordStreamPackageParts.close();
        }
    }

    /**
     * Decides whether a name must be written as #"name": true when it starts with a digit,
     * contains any listed space, punctuation or typographic character, or has a character above
     * 0xFF00. "Sales" stays bare, while "2020 Sales" and "Net-Total" are quoted; an empty name
     * returns false.
     */
    private static boolean needsQuoting(String name){
        char[] chars = name.toCharArray();

        if (chars.length > 0 && Character.isDigit(chars[0]))
            return true;

        for (int i = 0; i < chars.length; i++)
            switch (chars[i]) {
                case ' ':
                case '-':
                case '<':
                case '=':
                case '>':
                case '@':
                case '{':
                case '|':
                case '}':
                case '~':
                case '\u2019':
                case '\u201D':
                case '\u00A0':
                case '\u3000':
                case '\'':
                case '"':
                case '!':
                case '#':
                case '$':
                case '%':
                case '&':
                case '(':
                case ')':
                case '+':
                case ',':
                case '.':
                case '\\':
                    return true;
                default:
                    if (chars[i] > 0xff00)
                        return true;
                    break;
            }

        return false;
    }

    /**
     * Writes one query as "shared Name = let", one indented "step = value" line per step with
     * commas between steps, then "in", the indented result name and a semicolon; with steps Source
     * and Filtered it ends with "    Filtered;" unless resultName is set.
     */
    static void writeFormula(PowerQueryFormula formula, TextWriter textWriter, boolean writeSeparator) throws Exception {
        String indent = "    ";
        textWriter.write("shared ");

        if (needsQuoting(formula.getName()))
            textWriter.write("#\"" + formula.getName() + "\"");
        else
            textWriter.write(formula.getName());

        textWriter.writeLine(" = let");

        PowerQueryFormulaItem powerQueryFormulaItem;
        PowerQueryFormulaItem lastItem = null;
        for (int i = 0; i < formula.getPowerQueryFormulaItems().getCount(); i++) {
            powerQueryFormulaItem = formula.getPowerQueryFormulaItems().get(i);
            lastItem = powerQueryFormulaItem;
            textWriter.write(indent + (needsQuoting(powerQueryFormulaItem.getName()) ? "#\"" + powerQueryFormulaItem.getName() + "\"" : powerQueryFormulaItem.getName()));
            textWriter.write(" = ");
            textWriter.write(powerQueryFormulaItem.getValue());
            if (i != formula.getPowerQueryFormulaItems().getCount() - 1)
                textWriter.write(",");
            textWriter.newLine();
        }

        textWriter.writeLine("in");
        // The result defaults to the last step, or "Item1" when there are no steps; a non-empty
        // resultName overrides both.
        String resultName = lastItem == null ? "Item1" : lastItem.getName();
        if (!StringHelper.isNullOrEmpty(formula.resultName))
            resultName = formula.resultName;

        textWriter.write(indent + (needsQuoting(resultName) ? "#\"" + resultName + "\"" : resultName));
        textWriter.write(";");

        // The separator adds a line break plus a blank line so the next shared declaration starts
        // apart; the last declaration in a section omits it.
        if (writeSeparator) {
            textWriter.newLine();
            textWriter.newLine();
        }
    }

    /**
     * Writes a function query: "shared Name = ", an optional "let letName = " prefix, the body and
     * " =>", then a let block of steps, each preceded by its comment line when one is set. Unlike
     * writeFormula, the steps are not indented.
     */
    static void writeFunction(PowerQueryFormulaFunction function, TextWriter textWriter, boolean writeSeparator) throws Exception {
        textWriter.write("shared ");

        if (needsQuoting(function.getName()))
            textWriter.write("#\"" + function.getName() + "\"");
        else
            textWriter.write(function.getName());

        textWriter.write(" = ");

        if (function.letName != null) {
            textWriter.write("let ");
            textWriter.write(function.letName);
            textWriter.write(" = ");
        }

        textWriter.write(function.body);

        textWriter.writeLine(" =>");

        textWriter.writeLine("let");

        PowerQueryFormulaItem powerQueryFormulaItem;
        PowerQueryFormulaItem lastItem = null;
        for (int i = 0; i < function.getPowerQueryFormulaItems().getCount(); i++) {
            powerQueryFormulaItem = function.getPowerQueryFormulaItems().get(i);

            lastItem = powerQueryFormulaItem;

            if (powerQueryFormulaItem.comment != null)
                textWriter.writeLine(powerQueryFormulaItem.comment);

            textWriter.write(needsQuoting(powerQueryFormulaItem.getName()) ? "#\"" + powerQueryFormulaItem.getName() + "\"" : powerQueryFormulaItem.getName());
            textWriter.write(" =");

            // A value with a CRLF but no '(' starts on the next line after "=", otherwise it
            // follows on the same line after a space; "a\r\nb" goes below, while "f(x)\r\n" stays
            // inline.
            if (powerQueryFormulaItem.getValue().indexOf('(') == -1 && powerQueryFormulaItem.getValue().indexOf("\r\n") != -1)
                textWriter.newLine();
            else
                textWriter.write(" ");

            textWriter.write(powerQueryFormulaItem.getValue());
            if (i != function.getPowerQueryFormulaItems().getCount() - 1)
                textWriter.write(",");
            textWriter.newLine();
        }

        boolean letWritten = function.letName != null;

        // Any non-null resultName wins here, otherwise the last step name, or "Item1" when there
        // are no steps.
        String resultName = function.resultName != null ? function.resultName
                : lastItem == null ? "Item1" : lastItem.getName();
        // With a let prefix two in clauses are written: the inner one closes the step block with
        // the result, the outer one returns letName, giving "in Result" and then "in Fn;".
        if (letWritten) {
            textWriter.write("in ");
            textWriter.writeLine(needsQuoting(resultName) ? "#\"" + resultName + "\"" : resultName);
            textWriter.write("in ");
            textWriter.write(needsQuoting(function.letName) ? "#\"" + function.letName + "\"" : function.letName);
        } else {
            textWriter.writeLine("in");
            textWriter.write(needsQuoting(resultName) ? "#\"" + resultName + "\"" : resultName);
        }

        textWriter.write(";");

        if (writeSeparator) {
            textWriter.newLine();
            textWriter.newLine();
        }
    }

    /**
     * Writes the whole section document: the "section Section1;" header and a blank line, each
     * query as a function or plain formula depending on its runtime type, then each parameter as
     * "shared Name = definition;".
     */
    static void writeSection(PowerQueryFormulaCollection powerQueryFormulas, PowerQueryFormulaParameterCollection parameters, TextWriter textWriter) throws Exception {
        boolean hasParameters = parameters != null && parameters.getCount() > 0;

        textWriter.writeLine("section Section1;");
        textWriter.newLine();

        PowerQueryFormulaFunction powerQueryFormulaFunction;
        PowerQueryFormulaParameter parameter;
        PowerQueryFormula powerQueryFormula;
        for (int i = 0; i < powerQueryFormulas.getCount(); i++) {
            powerQueryFormula = powerQueryFormulas.get(i);

            powerQueryFormulaFunction = TypeCastHelper.cast(powerQueryFormula, PowerQueryFormulaFunction.class);
            // A separator follows every query except the last, and the last one too when
            // parameters follow; with two queries and no parameters only the first is followed by
            // a blank line.
            if (powerQueryFormulaFunction != null)
                writeFunction(powerQueryFormulaFunction, textWriter, hasParameters || i != powerQueryFormulas.getCount() - 1);
            else
                writeFormula(powerQueryFormula, textWriter, hasParameters || i != powerQueryFormulas.getCount() - 1);
        }
        if (hasParameters) {
            for (int i = 0; i < parameters.getCount(); i++) {
                parameter = parameters.get(i);
                textWriter.write("shared ");

                if (needsQuoting(parameter.getName()))
                    textWriter.write("#\"" + parameter.getName() + "\"");
                else
                    textWriter.write(parameter.getName());

                textWriter.write(" = " + parameter.getParameterDefinition());
                textWriter.write(";");

                // Parameters are separated by blank lines, and the section ends with one final
                // line break after the last item.
                if (i != parameters.getCount() - 1) {
                    textWriter.newLine();
                    textWriter.newLine();
                }
            }
        }

        textWriter.writeLine();
    }

    /**
     * The section text is written to a buffer through FormulaTextWriter and stored as the package
     * entry /Formulas/Section1.m.
     */
    private void writeFormulasSection(ZipPackage package_) throws Exception {
        BiffStream recordStream = new BiffStream();

        try {
            FormulaTextWriter writer = new FormulaTextWriter(recordStream);
            writeSection(this.dataMashup.getPowerQueryFormulas(), this.dataMashup.parameters, writer);

            recordStream.flush();
            ZipHelper.addEntry(package_, "/Formulas/Section1.m", recordStream.toByteArray(), 0, (int) recordStream.length());
            package_.flush();
        } finally {
            if (recordStream != null)
                recordStream.close();
        }
    }

    /**
     * The content types part maps the xml extension to text/xml and the m extension used by the
     * section file to its own content type.
     */
    private void writeContentTypes(ZipPackage package_) throws Exception {
        TextWriter2 xmlWriter = ZipEntryWriter.open("[Content_Types].xml", package_, true);
        xmlWriter.writeStartDocument();

        xmlWriter.writeStartElement("Types");
        xmlWriter.writeAttributeString("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        xmlWriter.writeStartElement("Default");
        xmlWriter.writeAttributeString("Extension", "xml");
        xmlWriter.writeAttributeString("ContentType", "text/xml");
        xmlWriter.writeEndElement();
        xmlWriter.writeStartElement("Default");
        xmlWriter.writeAttributeString("Extension", "m");
        xmlWriter.writeAttributeString("ContentType", "application/x-ms-m");
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();

        xmlWriter.writeEndDocument();
        xmlWriter.close();
    }

    private void writePackageXml(ZipPackage package_) throws Exception {
        // Stored package config bytes are copied into the entry as they are; otherwise a default
        // Package.xml with version, minimum version and culture elements is generated.
        byte[] packageConfigBytes = this.dataMashup.packageConfig.bytes;
        if (packageConfigBytes != null) {
            DwgObject.addEntry(package_, "Config/Package.xml", packageConfigBytes, 0, packageConfigBytes.length);
        } else {
            TextWriter2 xmlWriter = ZipEntryWriter.open("Config/Package.xml", package_, true);

            xmlWriter.writeStartDocument();

            xmlWriter.writeStartElement("Package");
            xmlWriter.writeAttributeString("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            xmlWriter.writeAttributeString("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            xmlWriter.writeElementString("Version", "2.76.5678.581");
            xmlWriter.writeElementString("MinVersion", "2.21.0.0");
            xmlWriter.writeElementString("Culture", "de-DE");
            xmlWriter.writeEndElement();

            xmlWriter.writeEndDocument();
            xmlWriter.close();
        }

    }
}
