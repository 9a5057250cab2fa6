package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.convert.NUMBERFORMATTER;
import com.belvovio.parser.internal.cells.engine.core.common.convert.ValueConverter;
import com.belvovio.parser.internal.cells.engine.core.util.lang.ArrayHelper;
import com.belvovio.parser.internal.cells.engine.core.util.lang.ByteConverter2;
import com.belvovio.parser.internal.cells.engine.core.util.lang.StringHelper;
import com.belvovio.parser.internal.cells.engine.core.util.lang.collections.ListHelper;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class WorkbookRecordReader extends RecordReaderBase
{

    Encoding encoding;

    final ArrayList sheetNames;

    private final ArrayList nameSheetIndexes;

    private ArrayList formulaRanges;

    private boolean resolved;

    private int invalidRefIndex;

    private boolean codePageLocked;

    final int[] stack = new int[12];

    int stackTop = -2;

    int pos;
    int limit;
    byte [] data;

    WorkbookRecordReader(Workbook workbook, LoadOptions options)
            throws Exception
    {
        super(workbook, options, 7);
        this.encoding = Encoding.getEncoding(1251);
        this.sheetNames = new ArrayList();
        workbook.getWorksheets().c = 0;
        this.nameSheetIndexes = new ArrayList();
        this.formulaRanges = new ArrayList();
    }

    @Override
    void readSheetRecord(BiffStream stream) throws Exception {
        this.loadRecord(stream,4);
        this.readSheetInfo(stream,0);
    }

    @Override
    int getVersion() {
        return 1;
    }

    @Override
    void readCellAreas(byte[] buffer, int[] offset, int count, ArrayList areas) {
        int pos = offset[0];

        for (int index = 0; index < count; index++) {
            CellArea area = new CellArea();
            area.StartRow = ByteConverter2.readUInt16(buffer, pos) & 0xffff;
            area.EndRow = ByteConverter2.readUInt16(buffer, pos + 2) & 0xffff;
            area.StartColumn = buffer[pos + 4] & 0xff;
            area.EndColumn = buffer[pos + 5] & 0xff;
            pos += 6;
            ListHelper.add(areas, area);
        }

        offset[0] = pos;
    }

    @Override
    void beginFormulas(BiffStream stream) {
        if (this.invalidRefIndex == 0) {
            this.invalidRefIndex = this.pageResources.r().a(this.pageResources.u(), 0xffff, 0xffff, true);
        }

        this.formulaRanges = new ArrayList();
        this.parseFormulaTokens(stream);
    }

    void parseFormulaTokens(BiffStream stream) {
        try {
            PointIndexList indexList = new PointIndexList();
            this.loadRecord(stream,1);
            int offset = 0;
            int nameLength = getRecordBytes()[offset] & 0xff;
            offset++;
            int length = (getRecordLength() & 0xffff) - 1;
            String sheetName = encoding.a(getRecordBytes(),offset,length);
            ColumnInfo2 externalLink = new ColumnInfo2();
            int refIndex = this.invalidRefIndex;
            int currentBook = this.pageResources.u();
            int firstSheet = 0xffff;
            int lastSheet = 0xffff;
            if (sheetName.length() <= 1) {
            } else {
                if (sheetName.charAt(0) == '\u0003') {
                    String localName = sheetName.substring(1);
                    Worksheet sheet = this.pageResources.get(localName);
                    if (sheet != null) {
                        int sheetIndex = sheet.getIndex();
                        refIndex = this.pageResources.r().a(currentBook, sheetIndex, sheetIndex, true);
                        externalLink = this.pageResources.v().a(currentBook);
                    }
                } else {
                    int controlIndex = sheetName.indexOf(3);
                    int bracketIndex = sheetName.indexOf(']');
                    externalLink = new ColumnInfo2();
                    if (controlIndex != -1 && bracketIndex == -1) {
                        externalLink.name = sheetName;
                        externalLink.setKind(3);
                        int firstIndex = 0xfffe;
                        int lastIndex = 0xfffe;
                        int existingIndex = this.pageResources.v().b(externalLink);
                        int linkIndex;
                        if (existingIndex == -1) {
                            this.pageResources.v().a(externalLink);
                            linkIndex = this.pageResources.v().getCount() - 1;
                        }
                        else {
                            linkIndex = existingIndex;
                            externalLink = this.pageResources.v().a(existingIndex);
                        }

                        refIndex = this.pageResources.r().a(linkIndex, firstIndex, lastIndex, true);
                    } else if (bracketIndex != -1) {
                        int start = sheetName.charAt(0) == '\'' ? 1 : 0;

                        int closeIndex = sheetName.indexOf(']');
                        String bookName = StringHelper.replace(sheetName.substring(start, start + (closeIndex - start)), "[", "");
                        String externalSheet = sheetName.substring(closeIndex + 1, closeIndex + 1 + (sheetName.length() - closeIndex - start - 1));
                        int linkIndex = this.pageResources.v().a(bookName);
                        if (linkIndex == -1) {
                            externalLink = new ColumnInfo2(0);
                            externalLink.name = bookName;
                            this.pageResources.v().a(externalLink);
                            linkIndex = this.pageResources.v().getCount() - 1;
                        } else {
                            externalLink = this.pageResources.v().a(linkIndex);
                        }

                        int sheetIndex = externalLink.indexOfSheet(externalSheet);
                        if (sheetIndex == -1) {
                            int sheetCount = externalLink.getSheetNames() == null ? 0 : externalLink.getSheetNames().length;
                            String[] names = new String[sheetCount + 1];
                            if (sheetCount != 0) {
                                System.arraycopy(externalLink.getSheetNames(), 0, names, 0, externalLink.getSheetNames().length);
                            }

                            names[sheetCount] = externalSheet;
                            externalLink.setSheetNames(names);
                            sheetIndex = sheetCount;
                        }

                        refIndex = this.pageResources.r().a(linkIndex, sheetIndex, sheetIndex, true);
                    } else {
                        int[] parsed;
                        parsed = ExternalReferenceParser.parse(this.pageResources, sheetName, false, -1);
                        refIndex = parsed[0];
                        int linkIndex = parsed[1];
                        externalLink = this.pageResources.v().a(linkIndex);
                    }
                }
            }

            indexList.add(refIndex);
            this.formulaRanges.add(indexList);

            while (true) {
                int recordType = this.recordReader.b() & 0xffff;
                if (recordType != 35) {
                    if (recordType != 23) {
                        if (recordType != 89) {
                            if (recordType != 90) {
                                this.recordReader.a();
                                return;
                            } else {
                                this.recordReader.a(this.recordReader.b & 0xffff);
                            }
                        } else {
                            this.recordReader.a(this.recordReader.b & 0xffff);
                        }
                    } else {
                        this.recordReader.a(-2);
                        this.parseFormulaTokens(stream);
                    }
                } else {
                    this.recordReader.d();
                    if (externalLink != null) {
                        BuiltinName externalName = new BuiltinName(externalLink);
                        externalName.setOptions(this.recordReader.f());
                        externalName.setNameLength(this.recordReader.e());
                        if (externalName.isBuiltIn()) {
                            this.recordReader.b(2);
                            externalName.builtInIndex = this.recordReader.h() & 0xff;
                            switch (externalName.builtInIndex) {
                                case 0: {
                                    externalName.setName("CONSOLIDATE_AREA");
                                    break;
                                }
                                case 1: {
                                    externalName.setName("AUTO_OPEN");
                                    break;
                                }
                                case 2: {
                                    externalName.setName("AUTO_CLOSE");
                                    break;
                                }
                                case 3: {
                                    externalName.setName("EXTRACT");
                                    break;
                                }
                                case 4: {
                                    externalName.setName("DATABASE");
                                    break;
                                }
                                case 5: {
                                    externalName.setName("CRITERIA");
                                    break;
                                }
                                case 6: {
                                    externalName.setName("PRINT_AREA");
                                    break;
                                }
                                case 7: {
                                    externalName.setName("PRINT_TITLES");
                                    break;
                                }
                                case 8: {
                                    externalName.setName("RECORDER");
                                    break;
                                }
                                case 9: {
                                    externalName.setName("DATA_FORM");
                                    break;
                                }
                                case 10: {
                                    externalName.setName("AUTO_ACTIVATE");
                                    break;
                                }
                                case 11: {
                                    externalName.setName("AUTO_DEACTIVATE");
                                    break;
                                }
                                case 12: {
                                    externalName.setName("SHEET_TITLE");
                                    break;
                                }
                                case 13:
                                {
                                    externalName.setName("_FILTERDATABASE");
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                        else {
                            closeBlock[0] = this.recordReader.e;
                            externalName.setName(this.readShortString(this.recordReader.d, closeBlock));
                        }

                        int nameIndex = externalLink.indexOfName(externalName.getName(), -1, true);
                        if (nameIndex == -1) {
                            ListHelper.add(externalLink.getNames(), externalName);
                            nameIndex = externalLink.getNames().size() - 1;
                        }

                        indexList.add(nameIndex);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    void readExternSheetName(BiffStream stream) throws Exception {
        this.initExternSheets();
        this.loadRecord(stream,1);
        int offset = 0;
        int nameLength = getRecordBytes()[offset] & 0xff;
        offset++;
        int length = (getRecordLength() & 0xffff) - 1;
        String name = encoding.a(getRecordBytes(),offset,length);
        sheetNames.add(name);
        if ("\0".equals(name)) {
            this.pageResources.r().b(0, 0xfffe, 0xfffe);
        } else {
            this.pageResources.r().b(0, 0, 0);
        }
    }

    @Override
    void linkNameSheets(BiffStream stream) throws Exception {
        super.linkNameSheets(stream);

        for (int index = 0; index < this.pageResources.getNames().getCount(); index++) {
            Name name = this.pageResources.getNames().get(index);
            int sheetIndex = name.getSheetIndex() - 1;
            Object boxedIndex = this.nameSheetIndexes.get(index);
            int externIndex = ValueConverter.toInt32(boxedIndex);
            if (externIndex >= 1) {
                sheetIndex = externIndex - 1;
            }

            if (sheetIndex >= 0 && sheetIndex < this.sheetNames.size()) {
                String sheetName = (String) this.sheetNames.get(sheetIndex);
                if (sheetName.charAt(0) == '\u0003') {
                    sheetName = sheetName.substring(1);
                }

                Worksheet sheet = this.pageResources.get(sheetName);
                if (sheet != null) {
                    name.c.e = sheet.getIndex() + 1;
                }
            }
        }

    }

    @Override
    void readNameIndex() {
        int externIndex = ByteConverter2.readUInt16(this.transparentImage, 6) & 0xffff;
        this.nameSheetIndexes.add(externIndex);
    }

    @Override
    void resolveReferences() {
        if (this.resolved) {
        } else {
            for (int index = 0; index < this.sheetNames.size(); index++) {
                String sheetName = (String) this.sheetNames.get(index);
                int start = 0;
                if (sheetName.charAt(start) == '\'') {
                    start++;
                }

                if (sheetName.charAt(start) == '\u0003') {
                    String localName = sheetName.substring(1);
                    Worksheet sheet = this.pageResources.get(localName);
                    if (sheet != null) {
                        SheetCellRef sheetRef = this.pageResources.r().b(index);
                        sheetRef.firstIndex = sheet.getIndex();
                        sheetRef.lastIndex = sheetRef.firstIndex;
                    }
                } else if (sheetName.charAt(start) == '\u0001' && sheetName.indexOf(']') != -1) {
                    int closeIndex = sheetName.indexOf(']');
                    String bookNamePart = sheetName.substring(start, start + (closeIndex - start));
                    String bookName = StringHelper.replace(bookNamePart,"[","");
                    String externalSheet = sheetName.substring(closeIndex + 1, closeIndex + 1 + (sheetName.length() - closeIndex - start - 1));
                    int linkIndex = this.pageResources.v().a(bookName);
                    ColumnInfo2 externalLink = null;
                    if (linkIndex == -1) {
                        externalLink = new ColumnInfo2(0);
                        externalLink.name = bookName;
                        this.pageResources.v().a(externalLink);
                        linkIndex = this.pageResources.v().getCount() - 1;
                    } else {
                        externalLink = this.pageResources.v().a(linkIndex);
                    }

                    int sheetIndex = externalLink.indexOfSheet(externalSheet);
                    if (sheetIndex == -1) {
                        int sheetCount = externalLink.getSheetNames() == null ? 0 : externalLink.getSheetNames().length;
                        String[] names = new String[sheetCount + 1];
                        if (sheetCount != 0) {
                            System.arraycopy(externalLink.getSheetNames(), 0, names, 0, externalLink.getSheetNames().length);
                        }

                        names[sheetCount] = externalSheet;
                        externalLink.setSheetNames(names);
                        sheetIndex = sheetCount;
                    }

                    SheetCellRef sheetRef = this.pageResources.r().b(index);
                    sheetRef.sheetIndex = linkIndex;
                    sheetRef.firstIndex = sheetIndex;
                    sheetRef.lastIndex = sheetRef.firstIndex;
                }
            }

            for (int index = 0; index < this.nameSheetIndexes.size(); index++) {
                Object boxedIndex = this.nameSheetIndexes.get(index);
                int externIndex = ValueConverter.toInt32(boxedIndex);
                Name name = this.pageResources.getNames().get(index);
                if (name.getSheetIndex() == 0 && externIndex > 0) {
                    SheetCellRef sheetRef = this.pageResources.r().b(externIndex - 1);
                    if (sheetRef != null) {
                        name.setSheetIndex((sheetRef.firstIndex & 0xffff) + 1);
                    }
                }
            }

            this.resolved = true;
        }
    }

    @Override
    void setCodePage(int codePage, boolean useDefault) {
        if (useDefault) {
            if (this.codePageLocked) {
                return;
            }

            codePage = 1251;
        }

        this.encoding = Encoding.getEncoding(codePage);
        this.codePageLocked = true;
    }

    @Override
    void readDrawingObject(BiffStream stream) throws Exception {
        this.loadRecord(stream,4);
        int position = 0;
        position += 4;
        short objectType = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        position += 2;
        short flags = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short colLeft = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short dxLeft = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short rowTop = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short dyTop = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short colRight = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short dxRight = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short rowBottom = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short dyBottom = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        short markerPosition = ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        position += 6;
        Shape shape = this.createShape(objectType);
        if (shape == null) {
        } else {
            // a combo box lying on the auto filter header row is not kept as a shape
            if (shape.getMsoDrawingType() == 20 && this.worksheet.hasAutofilter()) {
                Range range = new Range(this.worksheet.getAutoFilter().a, this.worksheet.getCells());
                int firstColumn = colLeft;
                int lastColumn = colRight;
                if (firstColumn == 255 && lastColumn == 0) {
                    lastColumn = 256;
                }

                if (rowTop == range.a().StartRow && rowBottom == range.a().StartRow + 1 && lastColumn - firstColumn >= 1 && lastColumn <= range.a().EndColumn + 1 && firstColumn >= range.a().StartColumn) {
                    return;
                }
            }

            shape.a(2,rowTop,dyTop,colLeft,dxLeft,rowBottom,dyBottom,colRight,dxRight);
            this.worksheet.getShapes().c(shape);
            if ((flags & 16) != 0) {
                shape.setLocked(true);
            }

            if ((flags & 512) == 0) {
                shape.setHidden(true);
            }

            if ((flags & 1024) != 0) {
                shape.setPrintable(true);
            }

            switch (objectType) {
                case 1: {
                    this.readLineStyle(shape,position);
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5: {
                    this.readTextObject(shape,position,false,true,markerPosition);
                    break;
                }
                case 6: {
                    this.readTextObject(shape,position,true,true,markerPosition);
                    break;
                }
                case 7:
                case 14: {
                    this.readTextObject(shape,position,true,true,markerPosition);
                    break;
                }
                case 8: {
                    this.readPictureOrOle(shape,position,stream,markerPosition);
                    break;
                }
                case 9: {
                    this.readTextObject(shape,position,false,true,markerPosition);
                    break;
                }
                case 11:
                case 12:
                case 19: {
                    this.readControlData(shape,position,true,true,markerPosition);
                    break;
                }
                case 17: {
                    this.readControlData(shape,position,false,true,markerPosition);
                    break;
                }
                default: {
                    break;
                }
            }

            if (objectType == 5) {
                new ChartRecordReader(this,stream,this.pageResources,this.worksheet,((ChartShape) shape).getChart()).read();
            }

        }
    }

    private void readPictureOrOle(Shape shape, int offset, BiffStream stream, int markerPosition) throws Exception {
        int position = offset;
        position = this.readTextObject(shape,position,false,false,markerPosition);
        if (shape.getMsoDrawingType() == 8) {
            int formulaFlag = ByteConverter2.readInt32(this.transparentImage, position + 6);
            this.worksheet.getPictures().a((Picture) shape);
            position += 16;
            if (position < this.transparentImage.length) {
                int nameLength = this.transparentImage[position] & 0xff;
                if (nameLength != 0) {
                    if (position + nameLength + 1 > (this.ImageRenderer & 0xffff)) {
                        return;
                    }

                    closeBlock[0] = position;
                    String name = this.readShortString(this.transparentImage, closeBlock);
                    shape.setName(name);
                    position = closeBlock[0];
                    if (!StringHelper.isNullOrEmpty(name)) {
                        int paddedLength = name.length() + 1;
                        if (paddedLength <= 4) {
                            position += 4 - paddedLength;
                        } else {
                            position += paddedLength % 2;
                        }
                    }
                }
            }

            if (formulaFlag != 0 && position + 2 < (this.ImageRenderer & 0xffff)) {
                short formulaLength = ByteConverter2.readInt16(this.transparentImage, position);
                if (formulaLength + 6 + position <= (this.ImageRenderer & 0xffff)) {
                    byte[] formula = new byte[formulaLength + 2];
                    ArrayHelper.copy(this.transparentImage, position, formula, 0, 2);
                    ArrayHelper.copy(this.transparentImage, position + 6, formula, 2, formulaLength);
                    byte[] converted = this.convertFormula(formula);
                    byte[] tokens = new byte[converted.length - 2];
                    System.arraycopy(converted, 2, tokens, 0, tokens.length);
                    ((Picture) shape).J = tokens;
                    ((Picture) shape).b = true;
                }
            }
        } else {
            this.worksheet.getOleObjects().a((OleObject) shape);
            position += 6;
            ByteConverter2.readInt32(this.transparentImage, position);
            position += 6;
            int namePosition = position + 4;
            if (ByteConverter2.readInt32(this.transparentImage, namePosition) != 5) {
                int nameLength = this.transparentImage[namePosition] & 0xff;
                if (nameLength != 0) {
                    closeBlock[0] = namePosition;
                    String name = this.readShortString(this.transparentImage, closeBlock);
                    if (!StringHelper.isNullOrEmpty(name) && name.charAt(0) != '\0') {
                        shape.setName(name);
                    }

                    namePosition = closeBlock[0];
                }
            }

            position = namePosition + 12;
            if (position < (this.ImageRenderer & 0xffff)) {
                short progIdLength = ByteConverter2.readInt16(this.transparentImage, position);
                if (progIdLength != 0 && progIdLength + position > (this.ImageRenderer & 0xffff)) {
                    if (shape.isHidden()) {
                        shape.setHidden(false);
                    }

                    position -= 6;
                    progIdLength = ByteConverter2.readInt16(this.transparentImage, position);
                }

                position += 2;
                if (progIdLength != 0 && progIdLength + position < (this.ImageRenderer & 0xffff)) {
                    closeBlock[0] = position;
                    String progId = this.readStringAt(this.transparentImage, closeBlock, progIdLength);
                    position = closeBlock[0];
                    ((OleObject) shape).setProgID(progId);
                }
            }

            int objectId = ByteConverter2.readInt32(this.transparentImage, (this.ImageRenderer & 0xffff) - 4);
            ((OleObject) shape).f(objectId);
        }

        byte[] header = new byte[2];
        if ((stream.readRecordType(header) & 0xffff) != 127) {
            stream.seek(-2);
        } else {
            this.loadRecord(stream,8);
            int dataPosition = 0;
            short imageFormat = ByteConverter2.readInt16(this.transparentImage, dataPosition);
            dataPosition += 2;
            ByteConverter2.readInt16(this.transparentImage, dataPosition);
            dataPosition += 2;
            int remaining = ByteConverter2.readInt32(this.transparentImage, dataPosition);
            dataPosition += 4;
            if (remaining < 0) {
                return;
            }

            byte[] imageData;
            ByteArrayOutputStream imageOutput = new ByteArrayOutputStream();
            if (imageFormat == 9) {
                if (remaining < 12) {
                    return;
                }

                // build a BMP file header in front of the device independent bitmap data
                int fileLength = remaining - 12 + 54;
                byte[] fileHeader = new byte[54];
                fileHeader[0] = 66;
                fileHeader[1] = 77;
                System.arraycopy(ByteConverter2.getBytes(fileLength), 0, fileHeader, 2, 4);
                int headerPosition = 10;
                fileHeader[headerPosition] = 54;
                headerPosition += 4;
                fileHeader[headerPosition] = 40;
                headerPosition += 4;
                System.arraycopy(this.transparentImage, 12, fileHeader, headerPosition, 2);
                headerPosition += 4;
                System.arraycopy(this.transparentImage, 14, fileHeader, headerPosition, 2);
                headerPosition += 4;
                fileHeader[headerPosition] = 1;
                headerPosition += 2;
                fileHeader[headerPosition] = 24;
                headerPosition += 2;
                headerPosition += 4;
                System.arraycopy(ByteConverter2.getBytes(fileLength - 54), 0, fileHeader, headerPosition, 4);
                headerPosition += 4;
                imageOutput.write(fileHeader, 0, fileHeader.length);
                remaining -= 12;
                dataPosition += 12;
            } else if (imageFormat == 2) {
                short headerSize = ByteConverter2.readInt16(this.transparentImage, dataPosition);
                if (headerSize == 0 && dataPosition + 12 < (this.ImageRenderer & 0xffff) && ByteConverter2.readInt64(this.transparentImage, dataPosition) == 0L) {
                    int marker = ByteConverter2.readInt32(this.transparentImage, dataPosition + 8);
                    if (marker == 589825 || marker == 589824) {
                        headerSize = 8;
                    }
                }

                if (headerSize < 0 || headerSize > remaining) {
                    return;
                }

                dataPosition += headerSize;
                remaining -= headerSize;
            }

            while (remaining > 0) {
                int chunk = (this.ImageRenderer & 0xffff) - dataPosition;
                if (chunk > remaining) {
                    chunk = remaining;
                }

                if (chunk < 0 || dataPosition < 0 || dataPosition + chunk > this.transparentImage.length) {
                    return;
                }

                imageOutput.write(this.transparentImage, dataPosition, chunk);
                remaining -= chunk;
                if (remaining > 0) {
                    int continueType = stream.readRecordType(header) & 0xffff;
                    this.loadRecord(stream,0);
                    dataPosition = 0;
                }
            }

            imageData = imageOutput.toByteArray();
            if (shape.getMsoDrawingType() == 8) {
                ((Picture) shape).b(imageData);
            } else {
                ((OleObject) shape).setImageData(imageData);
            }
        }

    }

    private Shape createShape(int objectType) {
        switch (objectType) {
            case 0: {
                return new GroupShape(this.worksheet.getShapes());
            }
            case 1: {
                return new LineShape(this.worksheet.getShapes());
            }
            case 2: {
                return new RectangleShape(this.worksheet.getShapes());
            }
            case 3: {
                return new Oval(this.worksheet.getShapes());
            }
            case 4: {
                return new ArcShape(this.worksheet.getShapes());
            }
            case 5: {
                Chart chart = new Chart(this.worksheet);
                this.worksheet.getCharts().a(chart);
                return chart.getChartObject();
            }
            case 6: {
                return new TextBox(this.worksheet.getShapes());
            }
            case 7: {
                return new Button(this.worksheet.getShapes());
            }
            case 8: {
                if (54 > (this.getRecordLength() & 0xffff)) {
                    return null;
                }

                if (ByteConverter2.readInt32(this.transparentImage, 50) != 0) {
                    int objectId = ByteConverter2.readInt32(this.transparentImage, (this.ImageRenderer & 0xffff) - 4);
                    String storageName = "MBD" + NUMBERFORMATTER.formatInt(objectId);

                    // an embedded entry with this name marks an OLE object
                    if (this.releaseOutput.a().b(storageName) != null) {
                        return new OleObject(this.worksheet.getShapes());
                    }
                }

                return new Picture(this.worksheet.getShapes());
            }
            case 9: {
                return new TypedShape(this.worksheet.getShapes());
            }
            case 11: {
                return new CheckBox(this.worksheet.getShapes());
            }
            case 12: {
                return new RadioButton(this.worksheet.getShapes());
            }
            case 13: {
                return new TextBox(this.worksheet.getShapes());
            }
            case 14: {
                return new Label(this.worksheet.getShapes());
            }
            case 15: {
                return new DialogBox(this.worksheet.getShapes());
            }
            case 16: {
                return new Spinner(this.worksheet.getShapes());
            }
            case 17: {
                return new ScrollBar(this.worksheet.getShapes());
            }
            case 18: {
                return new ListBox(this.worksheet.getShapes());
            }
            case 19: {
                return new GroupBox(this.worksheet.getShapes());
            }
            case 20: {
                return new ComboBox(this.worksheet.getShapes());
            }
            default: {
                return new CellsDrawing(this.worksheet.getShapes());
            }
        }
    }

    private int readLineStyle(Shape shape, int position) {
        position = this.readLineFormat(shape,position);

        if (position + 2 > (this.ImageRenderer & 0xffff)) {
            return this.ImageRenderer;
        } else {
            short arrowStyle = ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            MsoLineFormat lineFormat = shape.getLineFormat();
            int headLength = 0;
            int headWidth = 0;
            switch ((arrowStyle & 0xf0) >> 4) {
                case 0: {
                    headWidth = 0;
                    break;
                }
                case 1: {
                    headWidth = 1;
                    break;
                }
                case 2: {
                    headWidth = 2;
                    break;
                }
            }

            switch ((arrowStyle & 0xf00) >> 8) {
                case 0: {
                    headLength = 0;
                    break;
                }
                case 1: {
                    headLength = 1;
                    break;
                }
                case 2: {
                    headLength = 2;
                    break;
                }
            }

            switch (arrowStyle & 15) {
                case 1: {
                    lineFormat.d(5);
                    lineFormat.f(headLength);
                    lineFormat.e(headWidth);
                    break;
                }
                case 2: {
                    lineFormat.d(1);
                    lineFormat.f(headLength);
                    lineFormat.e(headWidth);
                    break;
                }
                case 3: {
                    lineFormat.a(5);
                    lineFormat.d(5);
                    lineFormat.f(headLength);
                    lineFormat.e(headWidth);
                    lineFormat.c(headLength);
                    lineFormat.b(headWidth);
                    break;
                }
                case 4: {
                    lineFormat.a(1);
                    lineFormat.d(1);
                    lineFormat.f(headLength);
                    lineFormat.e(headWidth);
                    lineFormat.c(headLength);
                    lineFormat.b(headWidth);
                }
            }

            switch (this.transparentImage[position] & 0xff) {
                case 1: {
                    shape.setFlippedHorizontally(true);
                    break;
                }
                case 2: {
                    shape.setFlippedHorizontally(true);
                    shape.setFlippedVertically(true);
                    break;
                }
                case 3: {
                    shape.setFlippedVertically(true);
                    break;
                }
            }

            position += 2;
            return position;
        }
    }

    private int readLineFormat(Shape shape, int position) {
        int color = this.transparentImage[position] & 0xff;
        position++;
        int dashStyle = this.transparentImage[position] & 0xff;
        position++;
        int weight = this.transparentImage[position] & 0xff;
        position++;
        int options = this.transparentImage[position] & 0xff;
        position++;
        if ((options & 1) != 0) {
            shape.getLine().setFillType(0);
        } else {
            LineFormat line = shape.getLine();
            if (dashStyle == 255) {
                line.setFillType(1);
            } else {
                line.setFillType(2);
                line.getSolidFill().a.a(3,color);
                switch (dashStyle) {
                    case 1: {
                        line.setDashStyle(0);
                        break;
                    }
                    case 2: {
                        line.setDashStyle(5);
                        break;
                    }
                    case 3: {
                        line.setDashStyle(1);
                        break;
                    }
                    case 4: {
                        line.setDashStyle(2);
                    }
                }

                switch (weight) {
                    case 0: {
                        line.setWeight(0.25D);
                        break;
                    }
                    case 1: {
                        line.setWeight(1.0D);
                        break;
                    }
                    case 2: {
                        line.setWeight(2.0D);
                        break;
                    }
                    case 3: {
                        line.setWeight(3.0D);
                    }
                }
            }
        }

        return position;
    }

    private int readFillFormat(Shape shape, int position) {
        int backColor = this.transparentImage[position] & 0xff;
        position++;
        int foreColor = this.transparentImage[position] & 0xff;
        position++;
        int pattern = this.transparentImage[position] & 0xff;
        position++;
        int options = this.transparentImage[position] & 0xff;
        position++;
        if ((options & 1) != 0) {
        } else {
            FillFormat fill = shape.getFill();
            switch (pattern) {
                case 0: {
                    break;
                }
                case 1: {
                    fill.setFillType(2);
                    fill.getSolidFill().a.a(3,foreColor);
                    break;
                }
                default: {
                    int patternType = mapPatternType(pattern);
                    if (patternType == 50) {
                    } else {
                        fill.setFillType(5);
                        fill.getPatternFill().setPattern(patternType);
                        fill.getPatternFill().c.a(3,foreColor);
                        fill.getPatternFill().b.a(3,backColor);
                    }
                }
            }
        }

        return position;
    }

    private static int mapPatternType(int pattern) {
        switch (pattern) {
            case 2: {
                return 7;
            }
            case 3: {
                return 9;
            }
            case 4: {
                return 13;
            }
            case 5: {
                return 25;
            }
            case 6: {
                return 24;
            }
            case 7: {
                return 16;
            }
            case 8: {
                return 17;
            }
            case 9: {
                return 46;
            }
            case 10: {
                return 42;
            }
            case 11: {
                return 21;
            }
            case 12: {
                return 20;
            }
            case 13: {
                return 14;
            }
            case 14: {
                return 15;
            }
            case 15: {
                return 44;
            }
            case 16: {
                return 5;
            }
            case 17: {
                return 4;
            }
            case 18: {
                return 3;
            }
            default: {
                return 50;
            }
        }
    }

    private int readControlData(Shape shape, int position, boolean hasText, boolean hasName, int markerPosition) {
        position = this.readFillFormat(shape,position);
        position = this.readLineFormat(shape,position);
        ByteConverter2.readInt16(this.transparentImage, position);
        position += 2;
        if (shape.getMsoDrawingType() == 12) {
            position += 10;
            ByteConverter2.readInt32(this.transparentImage, position);
        }

        if (shape.getMsoDrawingType() == 11) {
            position += 32;
        } else if (shape.getMsoDrawingType() == 19) {
            position += 38;
        } else if (shape.getMsoDrawingType() == 17) {
            ScrollBar bar = (ScrollBar) shape;
            position += 4;
            bar.a(ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff);
            position += 2;
            bar.b = ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff;
            position += 2;
            bar.c = ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff;
            position += 2;
            bar.d = ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff;
            position += 2;
            bar.e = ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff;
            position += 2;
            boolean horizontal = (ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff) == 1;
            bar.setHorizontal(horizontal);
            position += 2;
            bar.f = ByteConverter2.readUInt16(this.transparentImage, position) & 0xffff;
            position += 2;
            position += 2;
        } else {
            position += 34;
        }

        int nameLength = 0;
        if (hasName) {
            closeBlock[0] = position;
            nameLength = this.transparentImage[position] & 0xff;
            if (shape.getMsoDrawingType() == 12 && this.worksheet.getType() == 6 && nameLength != 0 && this.transparentImage[position + 1] == 0) {
                hasName = false;
            }

            if (hasName) {
                String name = this.readShortString(this.transparentImage, closeBlock);
                position = closeBlock[0];
                if (position < this.transparentImage.length) {
                    if (!StringHelper.isNullOrEmpty(name)) {
                        shape.setName(name);
                        int paddedLength = nameLength + 1;
                        if (paddedLength <= 4) {
                            position += 4 - paddedLength;
                        } else {
                            position += paddedLength % 2;
                        }
                    } else {
                        ++position;
                    }
                }
            }
        }

        if (nameLength == 0) {
            position -= 2;
        }

        short macroLength = ByteConverter2.readInt16(this.transparentImage, position);
        position += macroLength + 2;
        boolean hasLinkFormula = shape.getMsoDrawingType() != 19;
        if (hasLinkFormula) {
            if (position >= (this.ImageRenderer & 0xffff)) {
                return position;
            }

            short blockLength = ByteConverter2.readInt16(this.transparentImage, position);
            int nextPosition = position + blockLength + 2;
            if (blockLength != 0) {
                position += 2;
                short formulaLength = ByteConverter2.readInt16(this.transparentImage, position);
                position += 6;
                byte[] formula = new byte[2 + formulaLength];
                ArrayHelper.copy(this.transparentImage, position - 6, formula, 0, 2);
                ArrayHelper.copy(this.transparentImage, position, formula, 2, formulaLength);
                byte[] converted = this.convertFormula(formula);
                byte[] tokens = new byte[converted.length - 2];
                ArrayHelper.copy(converted, 2, tokens, 0, tokens.length);
                shape.F = tokens;
            }

            position = nextPosition;
        }

        if (hasText) {
            short textLength = ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            closeBlock[0] = position;
            String text = this.readStringAt(this.transparentImage, closeBlock, textLength);
            position = closeBlock[0] + textLength % 2;
            shape.getTextBody().d = text;
            shape.getFont().setName("Microsoft YaHei UI");
            shape.getFont().setSize(9);

            switch (shape.getMsoDrawingType()) {
                case 11:
                case 12: {
                    shape.setTextVerticalAlignment(1802);
                }
            }
        }

        if (shape.getMsoDrawingType() == 12) {
            readRadioState(shape,position);
        }

        return position;
    }

    private void readRadioState(Shape shape, int position) {
        ((RadioButton) shape).a = this.transparentImage[position] != 0;
        position += 2;
        position += 4;
        boolean notFirstInGroup = (ByteConverter2.readInt16(this.transparentImage, position) & 1) == 0;
        if (notFirstInGroup) {
            shape.n(true);
        }

    }

    private int readTextObject(Shape shape, int position, boolean hasText, boolean hasName, int markerPosition) {
        position = this.readFillFormat(shape,position);
        position = this.readLineFormat(shape,position);
        short flags = ByteConverter2.readInt16(this.transparentImage, position);
        switch (shape.getMsoDrawingType()) {
            case 2:
            case 6: {
                if ((flags & 1) != 0) {
                    shape.setAutoShapeType(2);
                }

                if ((flags & 2) != 0) {
                    shape.n(true);
                }
                break;
            }
            case 4: {
                switch (this.transparentImage[position] & 0xff) {
                    case 1: {
                        shape.setFlippedHorizontally(true);
                        break;
                    }
                    case 2: {
                        shape.setFlippedHorizontally(true);
                        shape.setFlippedVertically(true);
                        break;
                    }
                    case 3: {
                        shape.setFlippedVertically(true);
                    }
                }
                break;
            }
            default: {
            }
        }

        position += 2;
        short textLength = 0;
        if (hasText) {
            textLength = ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            position += 2;
            ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            position += 2;
            short textOptions = ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            ByteConverter2.readInt16(this.transparentImage, position);
            position += 2;
            position += 12;
            if (shape.getMsoDrawingType() == 6 && (textOptions & 14) >> 1 == 1) {
                shape.getTextBody().getTextAlignment().setLeftMarginPt(2.88D);
                shape.getTextBody().getTextAlignment().setRightMarginPt(0.0D);
            }

            ShapeTextAlignment textAlignment = shape.getTextBody().getTextAlignment();
            switch ((textOptions & 14) >> 1) {
                case 1: {
                    textAlignment.f(257);
                    break;
                }
                case 2: {
                    textAlignment.f(1802);
                    shape.getTextBody().m().setAlignmentType(1802);
                    break;
                }
                case 3: {
                    textAlignment.f(259);
                    shape.getTextBody().m().setAlignmentType(259);
                    break;
                }
                case 4: {
                    textAlignment.f(1821);
                    break;
                }
            }

            switch ((textOptions & 112) >> 4) {
                case 1: {
                    textAlignment.g(257);
                    break;
                }
                case 2: {
                    textAlignment.g(1802);
                    break;
                }
                case 3: {
                    textAlignment.g(259);
                    break;
                }
                case 4: {
                    textAlignment.g(1821);
                    break;
                }
            }
        }

        if (shape.getMsoDrawingType() == 9) {
            position += 22;
        }

        if (hasName) {
            if (shape.getMsoDrawingType() == 5) {
                position += 18;
            }

            if (position < (this.ImageRenderer & 0xffff) && position + (this.transparentImage[position] & 0xff) < (this.ImageRenderer & 0xffff)) {
                short candidateLength = ByteConverter2.readInt16(this.transparentImage, position);
                if (candidateLength + 6 + candidateLength % 2 != markerPosition) {
                    closeBlock[0] = position;
                    int nameLength = this.transparentImage[position] & 0xff;
                    String name = this.readShortString(this.transparentImage, closeBlock);
                    position = closeBlock[0];
                    if (position < this.transparentImage.length) {
                        if (!StringHelper.isNullOrEmpty(name)) {
                            shape.setName(name);
                            int paddedLength = nameLength + 1;
                            if (paddedLength <= 4) {
                                position += 4 - paddedLength;
                            } else {
                                position += paddedLength % 2;
                            }
                        } else {
                            ++position;
                        }
                    }
                }
            }
        }

        if (markerPosition > 0 && position + 6 < (this.ImageRenderer & 0xffff)) {
            short formulaLength = ByteConverter2.readInt16(this.transparentImage, position);
            position = this.alignPadding(position + (6 + formulaLength),formulaLength,0);
        }

        if (hasText && position + textLength < (this.ImageRenderer & 0xffff)) {
            closeBlock[0] = position;
            String text = this.readStringAt(this.transparentImage, closeBlock, textLength);
            position = closeBlock[0];
            if (text.length() % 2 != 0) {
                ++position;
            }

            shape.getTextBody().d = text;
            TextParagraphCollection paragraphs = shape.getTextBody().getTextParagraphs();
            int paragraphCount = paragraphs.getCount();

            for (int index = 1; index < paragraphCount; index++) {
                paragraphs.get(index).setAlignmentType(paragraphs.get(0).getAlignmentType());
            }

            // formatting runs: start character and font index, 8 bytes each
            while (position + 8 <= (this.ImageRenderer & 0xffff)) {
                short runStart = ByteConverter2.readInt16(this.transparentImage, position);
                int fontIndex = ByteConverter2.readInt16(this.transparentImage, position + 2);
                if (fontIndex > 4) {
                    fontIndex--;
                }

                short runEnd = runStart;
                if (position + 10 < (this.ImageRenderer & 0xffff)) {
                    runEnd = ByteConverter2.readInt16(this.transparentImage, position + 8);
                }

                position += 8;
                if (runStart < text.length() && runStart != runEnd && fontIndex < this.pageResources.z().getCount() && fontIndex >= 0) {
                    if (runStart == 0 && runEnd - runStart == text.length()) {
                        shape.getFont().a(this.pageResources.z().a(fontIndex), null);
                    } else {
                        shape.getTextBody().a(runStart, runEnd - runStart).getFont().a(this.pageResources.z().a(fontIndex), null);
                    }
                }
            }
        }

        return position;
    }

    private int alignPadding(int position, int dataLen, int prefixLen) {
        if (dataLen != 0) {
            int paddedLength = dataLen + prefixLen;
            if (paddedLength <= 4) {
                position += 4 - paddedLength;
            } else {
                position += paddedLength % 2;
            }
        } else {
            ++position;
        }

        return position;
    }

    @Override
    void skipRecord(BiffStream stream) {
    }

    @Override
    String readStringOfLength(int length) {
        String text = encoding.a(this.getRecordBytes(),closeBlock[0],length);
        closeBlock[0] += length;
        return text;
    }

    @Override
    String readString() {
        return readShortString(this.getRecordBytes(),closeBlock);
    }

    @Override
    String readShortString(byte[] buffer, int[] offset) {
        int pos = offset[0];
        int length = buffer[pos] & 0xff;
        pos++;
        offset[0] = pos + length;
        return encoding.a(buffer, pos, length);
    }

    @Override
    String readFormulaString(byte[] buffer, int offset) {
        int length = this.transparentImage[offset] & 0xff;
        if (length == 0) {
            return null;
        } else {
            closeBlock[0] = offset;
            String text = readShortString(buffer,closeBlock);
            if (text.charAt(0) == '\u0002') {
                text = text.substring(1);
            }

            return ColumnInfo2.decodeFileName(text);
        }
    }

    @Override
    void readPageBreaks(BiffStream stream, HorizontalPageBreakCollection horizontalBreaks, VerticalPageBreakCollection verticalBreaks) throws Exception {
        this.loadRecord(stream,2);
        int count = ByteConverter2.readUInt16(this.getRecordBytes(),0);

        for (int index = 0; index < (count & 0xffff) && index < 1024; index++) {
            int breakIndex = ByteConverter2.readUInt16(this.getRecordBytes(),2 * index + 2) & 0xffff;
            if (horizontalBreaks != null) {
                horizontalBreaks.add(breakIndex);
            } else {
                verticalBreaks.add(breakIndex);
            }
        }

    }

    @Override
    void readComment(BiffStream stream) throws Exception {
        this.loadRecord(stream,4);

        try {
            short row = ByteConverter2.readInt16(this.getRecordBytes(), 0);
            int column = this.getRecordBytes()[2] & 0xff;
            closeBlock[0] = 4;
            String note = this.readLengthPrefixedString(this.getRecordBytes(), closeBlock);
            int commentIndex = this.worksheet.getComments().add(row,column);
            this.worksheet.getComments().get(commentIndex).setNote(note);
        } catch (Exception e) {
        }

    }

    @Override
    void readSheetProtection(BiffStream stream) throws Exception {
        this.getStyleSheet(stream);
    }

    @Override
    String readUnicodeString(byte[] buffer) {
        closeBlock[0] = 2;
        return readShortString(buffer,closeBlock);
    }

    @Override
    String readHeaderString(BiffStream stream) throws Exception {
        this.loadRecord(stream,2);
        closeBlock[0] = 0;
        return this.readLengthPrefixedString(this.getRecordBytes(),closeBlock);
    }

    @Override
    void skipHeader(BiffStream stream) throws Exception {
        this.skipRecordBody(stream,2);
    }

    @Override
    void readNoOpS(BiffStream stream) throws Exception {
        this.loadRecord(stream,0);
    }

    @Override
    void readNoOpT(BiffStream stream) throws Exception {
        this.loadRecord(stream,0);
    }

    @Override
    boolean readScenarioCell(int[] offset, BiffStream stream, ScenarioInputCell cell) {
        cell.c = this.readShortString(this.transparentImage,offset);
        return true;
    }

    @Override
    String readStringAt(byte[] buffer, int[] offset, int length) {
        int pos = offset[0];
        offset[0] = pos + length;
        return encoding.a(buffer, pos, length);
    }

    @Override
    void readFormulaText(BiffStream stream, FormulaCell formulaCell) throws Exception {
        this.loadRecord(stream,0);
        closeBlock[0] = 0;
        String text = this.readShortString(this.transparentImage,closeBlock);
        if (text.startsWith("=")) {
            text = text.substring(1);
        }

        String fileName = readFormulaString(this.transparentImage, closeBlock[0]);
        formulaCell.formula = parseFormula(fileName,text);
    }

    @Override
    String readStringSkip(byte[] buffer, int[] offset, int length) {
        return this.readShortString(buffer,closeBlock);
    }

    @Override
    String readStringUntil(byte[] buffer, int[] offset, int length, int terminator) {
        int pos = offset[0];
        for (int j = pos + length; j < (this.ImageRenderer & 0xffff); j++) {
            if ((buffer[j] & 0xff) == terminator) {
                length = j - pos;
                break;
            }
        }

        return readStringAt(buffer, closeBlock, length);
    }

    @Override
    String readLengthPrefixedString(byte[] buffer, int[] offset) {
        int pos = offset[0];
        if (pos + (buffer[pos] & 0xff) > (this.getRecordLength() & 0xffff)) {
            return "";
        } else {
            int length = ByteConverter2.readInt16(buffer, pos);
            pos += 2;
            offset[0] = pos + length;
            if (pos + length > (this.getRecordLength() & 0xffff)) {
                length = (this.getRecordLength() & 0xffff) - pos;
            }

            return this.encoding.a(buffer, pos, length);
        }
    }

    @Override
    ArrayFormula readArrayFormula(BiffStream stream) throws Exception {
        this.loadRecord(stream,3);
        ArrayFormula arrayFormula = new ArrayFormula();
        int flags = ByteConverter2.readUInt16(this.getRecordBytes(), 0);
        closeBlock[0] = 2;
        arrayFormula.setFormula(readShortString(this.getRecordBytes(),closeBlock),flags);
        return arrayFormula;
    }

    @Override
    int readXfStyle(Style style, byte[] record) {
        int result = readBaseXf(style,record);
        switch (record[7] & 0xff & 3) {
            case 1: {
                style.setRotationAngle(255);
                break;
            }
            case 2: {
                style.setRotationAngle(90);
                break;
            }
            case 3: {
                style.setRotationAngle(-90);
                break;
            }
        }

        int cellFlags = ByteConverter2.readInt32(record,8);
        style.d = cellFlags >> 16 & 63;
        readCellFlags(style,cellFlags);
        readBorderStyle(style,8,cellFlags,22,25);
        int borderFlags = ByteConverter2.readInt32(record,12);
        readBorderStyle(style,4,borderFlags,0,9);
        readBorderStyle(style,1,borderFlags,3,16);
        readBorderStyle(style,2,borderFlags,6,23);
        readTextFlags(style,record,7);
        return result;
    }

    private void readBorderStyle(Style style, int borderType, int flags, int styleShift, int colorShift) {
        int lineStyle = flags >> styleShift & 7;
        int color = flags >> colorShift & 127;
        setBorderStyle(style,lineStyle,borderType);
        if (color >= 0 && color < 64) {
            style.getBorders().getByBorderType(borderType).a.a(3,color);
        } else {
            style.getBorders().getByBorderType(borderType).a.a(1,color);
        }

    }

    void copyRef5(RecordWriter writer, RecordWriter tailWriter) {
        writer.write(this.data,this.pos,5);
        this.pos += 5;
    }

    void copyRef11(RecordWriter writer, RecordWriter tailWriter) {
        this.pos += 11;
    }

    void skip5(RecordWriter writer, RecordWriter tailWriter) {
        this.pos += 5;
    }

    void copyArray(RecordWriter writer, RecordWriter tailWriter) {
        writer.write(this.data, this.pos, 8);
        this.pos += 8;
        int columns = this.data[this.limit] & 0xff;
        short rows = ByteConverter2.readInt16(this.data, this.limit + 1);
        this.limit += 3;
        if (rows == 0) {
            rows = 256;
        }

        tailWriter.writeByte((byte)(columns - 1));
        tailWriter.writeShort((short)(rows - 1));

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                switch (this.data[this.limit]) {
                    case 0:
                    case 1:
                    case 4:
                    case 16: {
                        tailWriter.write(this.data, this.limit, 9);
                        this.limit += 9;
                        break;
                    }
                    case 2: {
                        tailWriter.writeByte(this.data[this.limit++]);
                        closeBlock[0] = this.limit;
                        String text = readShortString(this.data, closeBlock);
                        this.limit = closeBlock[0];
                        tailWriter.writeString(text, true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

    }

    void copyRef3(RecordWriter writer, RecordWriter tailWriter) {
        writer.write(this.data,this.pos,3);
        this.pos += 3;
    }

    void copyRef4(RecordWriter writer, RecordWriter tailWriter) {
        writer.write(this.data,this.pos,4);
        this.pos += 4;
    }

    private void copyPtgRef(RecordWriter writer, RecordWriter tailWriter) {
        writer.writeByte(this.data[this.pos]);
        int sheetRef = ByteConverter2.readInt16(this.data, this.pos + 1);
        int nameIndex = ByteConverter2.readInt16(this.data, this.pos + 11);
        int refIndex = this.invalidRefIndex;
        int rangeIndex;
        if (sheetRef < 0) {
            rangeIndex = Math.abs(sheetRef) - 1;
            refIndex = this.pageResources.r().a(this.pageResources.u(),rangeIndex,rangeIndex, true);
            --nameIndex;
        }
        else {
            rangeIndex = Math.abs(sheetRef) - 1;
            if (rangeIndex >= 0 && rangeIndex < this.formulaRanges.size()) {
                PointIndexList indexList = (PointIndexList)this.formulaRanges.get(rangeIndex);
                if (nameIndex <= indexList.getLastIndex()) {
                    refIndex = indexList.get(0);
                    nameIndex = indexList.get(nameIndex);
                }
            }
        }

        writer.write(ByteConverter2.getBytes(refIndex),0,2);
        writer.write(ByteConverter2.getBytes(nameIndex + 1),0,2);
        writer.reserve(2);
        pos += 25;

    }

    private int resolveRangeRef(int rangeIndex, int lastSheet) {
        int requested = rangeIndex;
        int refIndex;
        if (rangeIndex >= 0 && rangeIndex < this.formulaRanges.size()) {
            PointIndexList indexList = (PointIndexList)this.formulaRanges.get(rangeIndex);
            refIndex = indexList.get(0);
            if (rangeIndex != lastSheet) {
                SheetCellRef firstRef = this.pageResources.r().b(refIndex);
                SheetCellRef lastRef = this.pageResources.r().b(lastSheet);
                if (firstRef != null && lastRef != null) {
                    int bookIndex = firstRef.sheetIndex & 0xffff;
                    int firstIndex = firstRef.firstIndex & 0xffff;
                    int lastIndex = lastRef.firstIndex & 0xffff;
                    refIndex = this.pageResources.r().a(bookIndex, firstIndex, lastIndex, true);
                }
            }
        }
        else {
            refIndex = this.invalidRefIndex;
        }

        return refIndex;
    }

    private void copyAreaRef(boolean hasSheetRef, boolean skipCells, RecordWriter writer, RecordWriter tailWriter) {
        writer.writeByte(this.data[pos]);
        pos++;
        if (hasSheetRef) {
            short sheetRef = ByteConverter2.readInt16(this.data, this.pos);
            short lastSheet = ByteConverter2.readInt16(this.data, pos + 12);
            if (sheetRef < 0) {
                short firstSheet = ByteConverter2.readInt16(this.data, pos + 10);
                int refIndex = this.pageResources.r().a(this.pageResources.u(),firstSheet,lastSheet,true);
                writer.write(ByteConverter2.getBytes(refIndex),0,2);
            }
            else {
                int refIndex = this.resolveRangeRef(Math.abs(sheetRef) - 1,lastSheet);
                writer.write(ByteConverter2.getBytes(refIndex),0,2);
            }

            pos += 14;
        }

        if (skipCells) {
            pos += 3;
            writer.reserve(4);
        } else {
            writer.writeByte(this.data[pos]);
            ++pos;
            writer.writeByte((byte)(this.data[pos] & 0xff & 0x3f));
            int relativeFlags = this.data[pos] & 0xff & 0xc0;
            ++pos;
            writer.writeByte(this.data[pos]);
            writer.writeByte((byte)relativeFlags);
            ++pos;
        }

    }

    private void copyArea3D(boolean hasSheetRef, boolean skipCells, RecordWriter writer, RecordWriter tailWriter) {
        writer.writeByte(this.data[pos]);
        ++pos;
        if (hasSheetRef) {
            short sheetRef = ByteConverter2.readInt16(this.data,pos);
            short lastSheet = ByteConverter2.readInt16(this.data,pos + 12);
            if (sheetRef < 0) {
                short firstSheet = ByteConverter2.readInt16(this.data,pos + 10);
                int refIndex = this.pageResources.r().a(this.pageResources.u(), firstSheet, lastSheet, true);
                writer.write(ByteConverter2.getBytes(refIndex),0,2);
            } else {
                int refIndex = this.resolveRangeRef(Math.abs(sheetRef) - 1,lastSheet);
                writer.write(ByteConverter2.getBytes(refIndex),0,2);
            }

            pos += 14;
        }

        if (skipCells) {
            pos += 6;
            writer.reserve(8);
        } else {
            writer.writeByte(this.data[pos]);
            ++pos;
            writer.writeByte((byte)(this.data[pos] & 255 & 63));
            int firstFlags = this.data[pos] & 0xff & 0xc0;
            ++pos;
            writer.writeByte(this.data[pos]);
            ++pos;
            writer.writeByte((byte)(this.data[pos] & 0xff & 63));
            int lastFlags = this.data[pos] & 0xff & 0xc0;
            ++pos;
            writer.writeByte(this.data[pos]);
            writer.writeByte((byte)firstFlags);
            ++pos;
            writer.writeByte(this.data[pos]);
            writer.writeByte((byte)lastFlags);
            ++pos;
        }

    }

    void copyRef3Token(RecordWriter writer, RecordWriter tailWriter) {
        writer.write(this.data, this.pos, 3);
        writer.reserve(2);
        pos += 15;
   }

    void copyAttr(boolean longHeader, RecordWriter writer, RecordWriter tailWriter) {
        int extra = longHeader ? 4 : 0;
        writer.write(this.data,this.pos,1 + extra);
        pos += extra + 1;
        // remember the byte count still covered by this token and where its length is written
        stackTop += 2;
        stack[stackTop] = ByteConverter2.readInt16(this.data, this.pos);
        stack[stackTop + 1] = writer.getPosition();
        writer.reserve(2);
        pos += 2;
    }

    @Override
    byte[] convertFormula(byte[] formula) {
        this.stackTop = -2;
        this.data = formula;
        RecordWriter writer = new RecordWriter(formula.length);
        writer.reserve(2);
        RecordWriter tailWriter = new RecordWriter(formula.length);
        this.pos = 0;
        short formulaLength = ByteConverter2.readInt16(formula,this.pos);
        this.pos += 2;
        // constant array data follows the token stream
        this.limit = this.pos + formulaLength;
        int end = this.pos + formulaLength;

        while (this.pos < end) {
            int isAttr = 0;
            int copyLength = 0;
            int tokenStart = this.pos;
            switch (formula[pos]) {
                case 1:
                case 2: {
                    this.copyRef5(writer,tailWriter);
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22: {
                    copyLength = 1;
                    break;
                }
                case 23: {
                    writer.writeByte(formula[pos]);
                    closeBlock[0] = pos + 1;
                    String text = readShortString(this.data,closeBlock);
                    pos = closeBlock[0];
                    writer.writeString(text,false);
                    break;
                }
                case 24: {
                    copyLength = 1;
                    if (formula[pos + 1] == 25) {
                        copyLength = 14;
                    }
                    else if (formula[pos + 1] == 29) {
                        copyLength = 6;
                    }
                    break;
                }
                case 25: {
                    copyLength = 4;
                    switch (formula[pos + 1]) {
                        case 1:
                        default: {
                            break;
                        }
                        case 2: {
                            this.pos += 4;
                            copyLength = 0;
                            break;
                        }
                        case 4: {
                            int skipLength = (ByteConverter2.readUInt16(formula, pos + 2) & 0xffff) * 2 + 6;
                            this.pos += skipLength;
                            copyLength = 0;
                            break;
                        }
                        case 8: {
                            this.pos += 4;
                            copyLength = 0;
                            break;
                        }
                        case 16: {
                            break;
                        }
                        case 32: {
                            break;
                        }
                        case 64: {
                            break;
                        }
                    }
                    break;
                }
                case 26: {
                    this.copyRef11(writer, tailWriter);
                    break;
                }
                case 27: {
                    this.skip5(writer,tailWriter);
                    break;
                }
                case 28:
                case 29: {
                    copyLength = 2;
                    break;
                }
                case 30: {
                    copyLength = 3;
                    break;
                }
                case 31: {
                    copyLength = 9;
                    break;
                }
                case 32:
                case 64:
                case 96: {
                    this.copyArray(writer,tailWriter);
                    break;
                }
                case 33:
                case 65:
                case 97: {
                    this.copyRef3(writer,tailWriter);
                    break;
                }
                case 34:
                case 66:
                case 98: {
                    this.copyRef4(writer,tailWriter);
                    break;
                }
                case 35:
                case 67:
                case 99: {
                    this.copyRef3Token(writer,tailWriter);
                    break;
                }
                case 36:
                case 44:
                case 68:
                case 76:
                case 100:
                case 108: {
                    this.copyAreaRef(false,false,writer,tailWriter);
                    break;
                }
                case 37:
                case 45:
                case 69:
                case 77:
                case 101:
                case 109: {
                    this.copyArea3D(false,false,writer,tailWriter);
                    break;
                }
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104: {
                    isAttr = 1;
                    this.copyAttr(true,writer,tailWriter);
                    break;
                }
                case 41:
                case 73:
                case 105: {
                    isAttr = 1;
                    this.copyAttr(false,writer,tailWriter);
                    break;
                }
                case 42:
                case 74:
                case 106: {
                    this.copyAreaRef(false,true,writer,tailWriter);
                    break;
                }
                case 43:
                case 75:
                case 107: {
                    this.copyArea3D(false,true,writer,tailWriter);
                    break;
                }
                case 56:
                case 88:
                case 120: {
                    writer.writeByte((byte)(0x22 | this.data[pos] & 0xff & 0x3f));
                    writer.writeByte(this.data[pos + 1]);
                    writer.writeByte(this.data[pos + 2]);
                    writer.writeByte((byte) -128);
                    pos += 3;
                    break;
                }
                case 57:
                case 89:
                case 121: {
                    this.copyPtgRef(writer,tailWriter);
                    break;
                }
                case 58:
                case 90:
                case 122: {
                    this.copyAreaRef(true,false,writer,tailWriter);
                    break;
                }
                case 59:
                case 91:
                case 123: {
                    this.copyArea3D(true,false,writer,tailWriter);
                    break;
                }
                case 60:
                case 92:
                case 124: {
                    this.copyAreaRef(true,true,writer,tailWriter);
                    break;
                }
                case 61:
                case 93:
                case 125: {
                    this.copyArea3D(true,true,writer,tailWriter);
                    break;
                }
                default: {
                    this.pos++;
                    break;
                }
            }

            if (copyLength != 0) {
                writer.write(this.data,pos,copyLength);
                pos += copyLength;
            }

            // once an open attribute token's span is copied, write its new byte count
            if (stackTop >= 0 && isAttr == 0) {
                int consumed = pos - tokenStart;
                stack[stackTop] -= consumed;
                if (stack[stackTop] <= 0) {
                    writer.writeAt(stack[stackTop + 1], ByteConverter2.getBytes(writer.getPosition() - stack[stackTop + 1] - 2),0,2);
                    stackTop -= 2;
                }
            }
        }

        writer.writeAt(0, ByteConverter2.getBytes(writer.getPosition() - 2),0, 2);
        if (tailWriter.getPosition() != 0) {
            writer.write(tailWriter.buffer,0,tailWriter.getPosition());
        }

        return writer.toArray();
    }
}
