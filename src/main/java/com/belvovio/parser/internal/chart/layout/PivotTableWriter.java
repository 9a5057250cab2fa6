package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.components.office.spreadsheet.runtime.system.io.RecordStream;
import com.belvovio.parser.internal.components.office.spreadsheet.serialization.RecordWriter;

import java.util.ArrayList;

/**
 * 数据透视表写
 */
class PivotTableWriter extends RecordBase {

    /**
     * 数据透视表
     */
    private PivotTable pivotTable;
    /**
     * cache id
     */
    private int cacheId;

    /**
     * PivotTableWriter
     *
     * @param pivotTable PivotTable
     * @param cacheId    int
     */
    PivotTableWriter(PivotTable pivotTable, int cacheId) {
        this.pivotTable = pivotTable;
        this.cacheId = cacheId;
    }

    /**
     * Writes record to stream or writter.
     *
     * @param data RecordWriter
     * @throws Exception exception
     */

    @Override
    void write(RecordWriter data) throws Exception {
        // When the parent's settings are disabled, nothing is written, including the start and
        // finish records.
        if (this.pivotTable.getParent().settings.isDisabled()) {
            return;
        }
        // The order below is the stream layout: each block goes after the one before it and before
        // pivot-view finish 0x013b. Reordering the calls changes the output.
        RecordListWriter.write(records, data);

        // 写入物理项记录
        writePivotItems(data);

        new PivotViewSourceRecord(this.pivotTable, cacheId).write(data);

        (new PivotTableInfoRecord(this.pivotTable)).write(data);

        new BiffRecord(0x0139).write(data);

        writeBaseFields(data);

        writeRowFields(data);
        writeRowRanges(data);

        writeColumnFields(data);
        writeColumnRanges(data);

        writePageFields(data);

        writeDataFields(data);

        writeDataItems(data);

        writeFormats(data);
        writeFormatConditions(data);

        writeViewSettings(data);

        writeColumnLabels(data);
        writePageItems(data);

        writeFilters(data);

        writeTrailer(data);

        writeRowFormats(data);
        writeColumnFormats(data);

        new BiffRecord(0x013b).write(data);// 315: Pivot View Finish
    }

    /**
     * writeRowFormats
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeRowFormats(RecordStream data) throws Exception {
        if (this.pivotTable.rowFormatRecords != null) {
            int containers = this.pivotTable.rowFormatRecords.size();
            if (containers > 0) {
                //Begin
                BiffRecord begin = new BiffRecord(0x0023);
                begin.payload = new byte[4];
                begin.payload[0] = (byte) 0x03;
                begin.payload[1] = (byte) 0x0F;
                begin.write(data);

                for (int i = 0; i < containers; i++) {
                    ((BiffRecord) this.pivotTable.rowFormatRecords.get(i)).write(data);
                }

                //End
                new BiffRecord(0x0024).write(data);
            }
        }
    }

    /**
     * writeColumnFormats
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeColumnFormats(RecordStream data) throws Exception {
        if (this.pivotTable.columnFormatRecords != null) {
            int containers = this.pivotTable.columnFormatRecords.size();
            if (containers > 0) {
                //Begin
                BiffRecord begin = new BiffRecord(0x0023);
                begin.payload = new byte[4];
                begin.payload[0] = (byte) 0x03;
                begin.payload[1] = (byte) 0x11;
                begin.write(data);

                for (int i = 0; i < containers; i++) {
                    ((BiffRecord) this.pivotTable.columnFormatRecords.get(i)).write(data);
                }

                //End
                new BiffRecord(0x0024).write(data);
            }
        }
    }

    /**
     * 写物理项
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writePivotItems(RecordStream data) throws Exception {
        if (this.pivotTable.pivotItemRecords != null) {
            int items = this.pivotTable.pivotItemRecords.size();
            for (int i = 0; i < items; i++) {
                ((BiffRecord) this.pivotTable.pivotItemRecords.get(i)).write(data);
            }
        }
    }

    /**
     * writeDataItems
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeDataItems(RecordStream data) throws Exception {
        if (this.pivotTable.dataItemRecords != null) {
            int items = this.pivotTable.dataItemRecords.size();
            for (int i = 0; i < items; i++) {
                ((BiffRecord) this.pivotTable.dataItemRecords.get(i)).write(data);
            }
        }
    }

    /**
     * 列标签
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeColumnLabels(RecordStream data) throws Exception {
        if (this.pivotTable.columnLabelRecords != null) {
            int items = this.pivotTable.columnLabelRecords.size();
            for (int i = 0; i < items; i++) {
                ((BiffRecord) this.pivotTable.columnLabelRecords.get(i)).write(data);
            }
        }
    }

    /**
     * writePageItems
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writePageItems(RecordStream data) throws Exception {
        if (this.pivotTable.pageItemRecords != null) {
            int items = this.pivotTable.pageItemRecords.size();
            for (int i = 0; i < items; i++) {
                ((BiffRecord) this.pivotTable.pageItemRecords.get(i)).write(data);
            }
        }
    }

    /**
     * writeRowFields
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeRowFields(RecordStream data) throws Exception {
        PivotFieldCollection fields = this.pivotTable.getRowFields();

        // No row fields means no 0x0135/0x0136 pair at all, not an empty pair.
        if (fields.getCount() == 0) {
            return;
        }

        PivotFieldIndexRecord record = new PivotFieldIndexRecord(0x0135, fields);

        record.write(data); //309: Row Field Information
        new BiffRecord(0x0136).write(data);
    }

    /**
     * 行项目
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeRowRanges(RecordStream data) throws Exception {
        BiffRecord record;
        ArrayList ranges = this.pivotTable.rowRanges;
        if (ranges == null) {
            return;
        }

        int items = ranges.size();
        // Empty or null ranges write nothing. Otherwise the count record carries the number of
        // ranges and each range is closed by 0x012a.
        if (items == 0) {
            return;
        }

        record = new BiffRecord(0x012b, items);
        record.write(data); //012b: Row Range Information

        for (int i = 0; i < items; i++) {
            int[] range = (int[]) ranges.get(i);

            //Write range info
            writeRange(data, range);
        }

        new BiffRecord(0x012c).write(data);//012c: Other Row Range Information End
    }

    /**
     * writeRange
     *
     * @param data RecordStream
     * @param range int[]
     * @throws Exception when writing fails
     */
    private void writeRange(RecordStream data, int[] range) throws Exception {
        new IntRangeRecord(range).write(data);
        // The extra array record and 0x0185 are skipped only for a 4-element range whose elements
        // 0 and 2 are equal; any other length always gets them.
        if (range.length != 4 || range[2] - range[0] != 0) {
            new IntArrayByteBuffer(range).write(data);
            new BiffRecord(0x0185).write(data);
        }

        //Other Range Information End
        new BiffRecord(0x012a).write(data);
    }

    /**
     * Column Field Information
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    private void writeColumnFields(RecordStream data) throws Exception {
        PivotFieldCollection fields = this.pivotTable.getColumnFields();

        if (fields.getCount() == 0) {
            return;
        }

        PivotFieldIndexRecord r = new PivotFieldIndexRecord(0x0137, fields);

        r.write(data); //311: Column Field Information
        new BiffRecord(0x0138).write(data);
    }

    /**
     * 列项目
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeColumnRanges(RecordStream data) throws Exception {
        BiffRecord record;
        ArrayList ranges = this.pivotTable.columnRanges;
        if (ranges == null) {
            return;
        }

        int items = ranges.size();
        if (items == 0) {
            return;
        }

        record = new BiffRecord(0x012d, items);
        record.write(data); //012d: Column Range Information

        for (int i = 0; i < items; i++) {
            int[] range = (int[]) ranges.get(i);

            //Write range info
            writeRange(data, range);
        }

        new BiffRecord(0x012e).write(data);//012e: Other Column Range Information End
    }

    /** Data Field Information */
    void writeDataFields(RecordStream data) throws Exception {
        PivotFieldCollection fields = this.pivotTable.getDataFields();
        int items = fields.getCount();

        if (items == 0) {
            return;
        }

        //Begin Data Field Information
        BiffRecord record = new BiffRecord(0x0127, items);

        record.write(data);

        for (int i = 0; i < items; i++) {
            PivotField field = fields.get(i);

            //Data Field Information
            DataFieldRecord details = new DataFieldRecord(field);

            details.write(data); //Data Field Information

            new BiffRecord(0x0126).write(data); //Other Data Field Information End
        }

        //End Data Field Information
        new BiffRecord(0x0128).write(data);
    }

    /** Page Field Information */
    void writePageFields(RecordStream data) throws Exception {
        PivotFieldCollection fields = this.pivotTable.getPageFields();

        int items = fields.getCount();

        if (items == 0) {
            return;
        }

        //Begin Page Information
        BiffRecord record = new BiffRecord(0x0123, items);

        record.write(data);

        for (int i = 0; i < items; i++) {
            PivotField field = fields.get(i);

            PageFieldRecord details = new PageFieldRecord(field);

            details.write(data);

            //Other Page Information End
            new BiffRecord(0x0122).write(data);
        }

        //Page Information End
        new BiffRecord(0x0124).write(data);
    }

    /**
     * writeFormats
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeFormats(RecordStream data) throws Exception {
        PivotTableFormat format = null;
        PivotTableFormatCollection formats = this.pivotTable.formats;
        if (null == formats || 0 == formats.getCount()) {
            return;
        }

        // The count record holds every format, but formats with a null area write no body, so the
        // count can exceed the bodies written.
        BiffRecord recordFormatCount = new BiffRecord(0x0131, formats.getCount());
        recordFormatCount.write(data);

        for (int i = 0; i < formats.getCount(); i++) {
            format = formats.get(i);
            if (format.area != null) {
                PivotTableFormatRecord recordFormat = new PivotTableFormatRecord(format);
                recordFormat.write(data);
                // Area
                writeAreaFormats(format.area, data);
                //Other Format End
                new BiffRecord(0x0130).write(data);
            }
        }

        // FormatEnd
        new BiffRecord(0x0132).write(data);
    }

    /**
     * writeFormatConditions
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeFormatConditions(RecordStream data) throws Exception {
        PivotFormatCondition format = null;
        PivotFormatConditionCollection formats = this.pivotTable.getPivotFormatConditions();
        if (null == formats || 0 == formats.getCount()) {
            return;
        }

        // Only non-extended conditions go here; the extended ones are written later in the trailer
        // by writeConditionalFormats. When all are extended, no 0x0230 block is written.
        int nCount = FormatConditionHelper.countExtended(formats);
        nCount = formats.getCount() - nCount;
        if (nCount < 1) {
            return;
        }
        BiffRecord recordFormatCount = new BiffRecord(0x0230, nCount);
        recordFormatCount.write(data);

        BiffRecord recordToWrite = null;
        for (int i = 0; i < formats.getCount(); i++) {
            format = formats.get(i);
            FormatConditionCollection fcs = format.getFormatConditions();
            // isNewFormat(false) filters the opposite set from writeConditionalFormats'
            // isNewFormat(true), so each condition lands in only one of the two blocks.
            if (fcs == null || fcs.isNewFormat(false)) {
                continue;
            }
            PivotFormatConditionRecord recordFormat = new PivotFormatConditionRecord(format);
            recordFormat.write(data);

            // 作用域
            if (format.areas != null && 0 != format.areas.size()) {
                recordToWrite = new BiffRecord(0x0281, format.areas.size());
                recordToWrite.write(data);
                for (int j = 0; j < format.areas.size(); j++) {
                    // Null entries are skipped, yet the area count record already counted them.
                    if ((PivotArea) format.areas.get(j) != null) {
                        // Area
                        writeAreaFormats((PivotArea) format.areas.get(j), data);
                    }
                }

                recordToWrite = new BiffRecord(0x0282);
                recordToWrite.write(data);

                recordToWrite = new BiffRecord(0x022f);
                recordToWrite.write(data);
            }
        }

        // FormatEnd
        new BiffRecord(0x0231).write(data);
    }

    /**
     * 数据透视表设定
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeViewSettings(RecordStream data) throws Exception {
        //Pivot Table StyleInfo
        PivotTableStyleInfoRecord record = new PivotTableStyleInfoRecord(this.pivotTable);

        record.write(data);
    }

    /**
     * 数据透视表筛选器
     * Pivot Table Filter Table
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeFilters(RecordStream data) throws Exception {
        if (this.pivotTable.getPivotFilters() == null || this.pivotTable.getPivotFilters().getCount() == 0) {
            return;
        }

        //Pivot Table Filter Information
        BiffRecord record = new BiffRecord(0x0257, this.pivotTable.getPivotFilters().getCount());

        record.write(data);

        for (int i = 0; i < this.pivotTable.getPivotFilters().getCount(); i++) {
            PivotFilter info = this.pivotTable.getPivotFilters().get(i);

            //Filter Information
            PivotFilterRecord r = new PivotFilterRecord(info);

            r.write(data);
            if (info.getAutoFilter() != null) {
                AutoFilterWriter.write(info.getAutoFilter(), data);
            }

            //Other Filter Information End
            new BiffRecord(0x025a).write(data);
        }

        //Pivot Table Filter Information End
        new BiffRecord(0x0258).write(data);
    }

    /**
     * Writes the Trailer data.
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeTrailer(RecordStream data) throws Exception {
        //Trailer Begin
        new BeginMarkerRecord().write(data);

        // 子项目：RawDataSettings2
        new RawDataSettings2(this.pivotTable).write(data);

        // 条件格式化
        writeConditionalFormats(data);

        new BiffRecord(0x0427).write(data);

        //Trailer End
        new BiffRecord(0x0024).write(data);
    }

    /**
     * writeConditionalFormats
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeConditionalFormats(RecordStream data) throws Exception {
        PivotFormatCondition format = null;
        PivotFormatConditionCollection formats = this.pivotTable.getPivotFormatConditions();
        if (null == formats || 0 == formats.getCount()) {
            return;
        }

        // The count holds only the extended conditions. They are written inside the trailer with
        // the new-style area records (writeArea), not the legacy ones.
        int nCount = FormatConditionHelper.countExtended(formats);
        if (nCount < 1) {
            return;
        }
        FormatConditionCountRecord recordFormatCount = new FormatConditionCountRecord(nCount);
        recordFormatCount.write(data);
        FormatConditionAreaCountRecord recordAreaCount = null;
        BiffRecord recordToWrite = null;
        for (int i = 0; i < formats.getCount(); i++) {
            format = formats.get(i);
            FormatConditionCollection fcs = format.getFormatConditions();
            if (fcs == null || !fcs.isNewFormat(true)) {
                continue;
            }
            FormatConditionRecord recordFormat = new FormatConditionRecord(format);
            recordFormat.write(data);

            // 作用域
            if (format.areas != null && 0 != format.areas.size()) {
                recordAreaCount = new FormatConditionAreaCountRecord(format.areas.size());
                recordAreaCount.write(data);
                for (int j = 0; j < format.areas.size(); j++) {
                    if ((PivotArea) format.areas.get(j) != null) {
                        // Area
                        writeArea((PivotArea) format.areas.get(j), data);
                    }
                }

                recordToWrite = new BiffRecord(0x0488);
                recordToWrite.write(data);

                recordToWrite = new BiffRecord(0x047c);
                recordToWrite.write(data);
            }
        }

        // FormatEnd
        recordToWrite = new BiffRecord(0x047e);
        recordToWrite.write(data);
    }

    /**
     * writeArea
     *
     * @param area PivotArea
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeArea(PivotArea area, RecordStream data) throws Exception {
        //Area
        PivotAreaHeaderRecord header = new PivotAreaHeaderRecord(area);

        header.write(data);

        if (area.filters != null && area.filters.getCount() > 0) {
            //Area Filters Count
            new PivotAreaFilterCountRecord(area.filters.getCount()).write(data);

            for (int i = 0; i < area.filters.getCount(); i++) {
                PivotAreaFilter filter = area.filters.get(i);

                //Area Filter Information Begin
                PivotAreaFilterRecord f = new PivotAreaFilterRecord(filter);

                f.write(data);

                //Item IDs
                ArrayList ids = filter.itemIndexes;

                // filter.itemIndexes must be non-null. Each id becomes a value record followed by
                // its 0x0490 end marker.
                for (int j = 0; j < ids.size(); j++) {
                    Integer id = (Integer) ids.get(j);

                    PivotAreaFilterValueRecord idr = new PivotAreaFilterValueRecord(id);

                    idr.write(data);
                    //Other Area Filter Value Information End
                    new BiffRecord(0x0490).write(data);
                }

                //Other Area Filter Information End
                new BiffRecord(0x048e).write(data);
            }

            //Area Filters Information End
            new BiffRecord(0x048c).write(data);
        }

        //Area End
        new BiffRecord(0x048a).write(data);
    }

    /**
     * writeAreaFormats
     *
     * @param area PivotArea
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeAreaFormats(PivotArea area, RecordStream data) throws Exception {
        //PivotAreaRecord
        PivotAreaRecord record = new PivotAreaRecord(area);

        // Legacy area layout used by formats and field areas. The filter block with its begin and
        // 0x00fa end appears only when filters exist, and 0x00f8 always closes the area.
        record.write(data);

        if (area.filters != null && area.filters.getCount() > 0) {
            new PivotAreaBeginRecord(area).write(data);

            //Area Filters Information Begin
            for (int i = 0; i < area.filters.getCount(); i++) {
                PivotAreaFilter filter = area.filters.get(i);

                //Area Filter Information Begin
                LegacyPivotAreaFilterRecord f = new LegacyPivotAreaFilterRecord(filter);

                f.write(data);

                //Item IDs
                ArrayList ids = filter.itemIndexes;

                for (int j = 0; j < ids.size(); j++) {
                    Integer id = (Integer) ids.get(j);

                    LegacyPivotAreaValueRecord idr = new LegacyPivotAreaValueRecord(id);

                    idr.write(data);
                    //Other Area Filter Value Information End
                    new BiffRecord(0x017f).write(data);
                }

                //Other Area Filter Information End
                new BiffRecord(0x00fc).write(data);
            }

            //Area Filters Information End
            new BiffRecord(0x00fa).write(data);
        }

        //Other Area End
        new BiffRecord(0x00f8).write(data);
    }

    /**
     * 基本字段
     *
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeBaseFields(RecordStream data) throws Exception {
        // getBaseFields() must be non-null. Every base field writes its record, items, area and
        // repeat labels in that order, then 0x011e.
        BiffRecord record = new BiffRecord(0x011f, this.pivotTable.getBaseFields().getCount());

        record.write(data);

        //Field
        for (PivotField field : (ArrayList<PivotField>) this.pivotTable.getBaseFields().list) {
            new PivotFieldRecord(field).write(data);
            //PivotItem
            writeFieldItems(field, data);

            writeFieldArea(field, data);

            writeRepeatLabels(field, data);

            //Other Field Information End
            new BiffRecord(0x011e).write(data);
        }

        //Pivot Spreadsheet Field End
        new BiffRecord(0x0120).write(data);
    }

    /**
     * 重复标签
     * Repeat item labels of the field
     *
     * @param field PivotField
     * @param data RecordStream
     * @throws Exception when writing fails
     */
    void writeRepeatLabels(PivotField field, RecordStream data) throws Exception {
        // Repeat-label records appear only for fields with the flag set.
        if (!field.isRepeatItemLabels()) {
            return;
        }

        //Repeat Labels Begin
        new BeginMarkerRecord().write(data);

        //Repeat labels
        PivotFieldRepeatLabelsRecord r = new PivotFieldRepeatLabelsRecord(field);
        r.write(data);

        //Repeat Labels End
        new BiffRecord(0x0024).write(data);
    }

    /**
     * writeFieldArea
     *
     * @param field PivotField
     * @param data  RecordStream
     * @throws Exception when writing fails
     */
    void writeFieldArea(PivotField field, RecordStream data) throws Exception {
        if (field.area == null) {
            return;
        }

        PivotArea area = field.area;
        // field area header
        new BiffRecord(0x01cb).write(data);
        // write area rule
        if (null != area) {
            writeAreaFormats(area, data);
        }
        // area end
        new BiffRecord(0x01cc).write(data);
    }

    /** 数据透视项及小计类型 */
    void writeFieldItems(PivotField field, RecordStream data) throws Exception {
        if (field.pivotItems == null) {
            return;
        }

        if (field.pivotItems.getCount() == 0) {
            return;
        }

        // The count includes subtotal items, so the loop below writes at most the count minus one
        // real item when auto subtotals are on.
        int items = countItems(field);

        //Sub field (PivotItem)
        BiffRecord sub = new BiffRecord(0x011b, items);

        sub.write(data);
        int num = items;
        if (field.isAutoSubtotals()) {
            num = items - 1;
        }

        // The item limit is clamped to the real items, so subtotal slots in the count are never
        // read as items.
        num = Math.min(num, field.pivotItems.getCount());
        for (int i = 0; i < num; i++) {
            PivotItem item = field.pivotItems.get(i);
            // Items with index -1 are skipped, yet they were still counted in the 0x011b record.
            if (item.getIndex() != -1) {
                //PivotItem
                PivotItemRecord it = new PivotItemRecord(item);

                it.write(data);

                //Other PivotItem End
                new BiffRecord(0x0119).write(data);
            }
        }

        if (field.isAutoSubtotals()) {
            new PivotItemRecord(field.isAutoSubtotals()).write(data);
            //Other PivotItem End
            new BiffRecord(0x0119).write(data);
        } // 每个设置的小计函数写一个项
        else if (!field.getSubtotals(0)) {

            int iValue = field.subtotalFlags.value;
            // Bits 1 to 13 of the low 16 bits each stand for one subtotal function. Bit 0 is left
            // out because getSubtotals(0) handles it. Example: value 0x0006 writes two subtotal
            // items, for 1<<1 and 1<<2.
            for (int idx = 1; idx < 14; idx++) {
                if (((iValue & 0xffff) >> idx & 1) != 0) {
                    byte functionSubtotal = IntConverter.toSubtotalCode(1 << idx);
                    //PivotItem
                    PivotItemRecord it = new PivotItemRecord(functionSubtotal);

                    it.write(data);

                    //Other PivotItem End
                    new BiffRecord(0x0119).write(data);

                }
            }
        }

        //Other field End
        new BiffRecord(0x011c).write(data);
    }

    /**
     * writeFieldItems,need count subtotal item
     *
     * @param field PivotField
     * @return int
     */
    private int countItems(PivotField field) {
        // Must agree with writeFieldItems: real items, plus one for auto subtotals, or else plus
        // one per set flag bit 1 to 13.
        int items = field.pivotItems.getCount();
        if (field.isAutoSubtotals()) {
            items++;
        } else if (!field.getSubtotals(0)) {
            int iValue = field.subtotalFlags.value;
            for (int idx = 1; idx < 14; idx++) {
                if (((iValue & 0xffff) >> idx & 1) != 0) {
                    items++;
                }
            }
        }

        return items;
    }
}
