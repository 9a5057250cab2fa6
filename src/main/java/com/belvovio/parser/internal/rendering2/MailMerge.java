package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.net.System.Data.DataRow;
import com.belvovio.parser.internal.rendering2.net.System.Data.DataSet;
import com.belvovio.parser.internal.rendering2.net.System.Data.DataTable;
import com.belvovio.parser.internal.rendering2.net.System.Data.DataView;
import com.belvovio.parser.internal.rendering2.net.System.Data.IDataReader;
import com.belvovio.parser.internal.rendering2.ref.Ref;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides functionality for mail merge with the documents.
 */
public class MailMerge {

    /**
     * Initializes a new instance of the MailMerge class.
     */
    MailMerge(Document document) {
        // Defaults are applied through the setters before any other field is set, so a setter that
        // later gains validation sees only these literal values. Cleanup options start at 0,
        // meaning no cleanup bit is set.
        this.setTrimWhitespaces(true);
        this.setCleanupOptions(0);
        this.setCleanupParagraphsWithPunctuationMarks(true);
        this.setUseWholeParagraphAsRegion(true);
        this.setRetainFirstSectionStart(true);
        this.setRestartListsAtEachSection(true);

        this.document = document;
        // The node tracker is registered in the tag store once, for the whole life of this
        // instance; the unused-tags tracker is added and removed per merge instead.
        this.tagStore.add(this.nodeTracker);
        this.unusedTags = new UnusedTagsTracker(this.document);
    }

    /**
     * Executes mail merge over the entire document.
     * 
     * @param dataSource A collection of name-value pairs that contains mail merge data.
     * @throws Exception 
     */
    public void execute(IMailMergeDataSource dataSource) throws Exception {
        this.mergeDataSource(DataSourceFactory.create(dataSource));
    }

    /**
     * Mail merges the specified data source.
     * 
     * @param dataSource The data source.
     * @throws Exception 
     */
    private void mergeDataSource(MergeDataSource dataSource) throws Exception {
        if (dataSource == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataSource");
        }

        // The scope is disposed in the finally block, so it is released even when preparation or
        // the merge throws.
        DocumentScope scope = new DocumentScope(this.document);

        try {
            // Passing false marks a plain merge, so isRemovingEmptyRegions returns false for the
            // whole run whatever the cleanup options hold.
            this.prepareMerge(false);
            // Runs after prepareMerge and before the region merge, so the first section's start
            // type is settled before any content is merged.
            this.adjustFirstSectionStart();

            MergeRegion region = new MergeRegion(this.document);
            int mergedRecords = region.merge(dataSource, emptyDataSources, false);

            // With zero merged records the document is brought back to its minimum structure
            // through ensureMinimum.
            if (mergedRecords == 0) {
                this.document.ensureMinimum();
            }

            // finishMerge is reached only on success; on an exception the scope is still disposed
            // but the merge state, tracker and context stay as they were.
            this.finishMerge();
            this.document.getUsageFlags().add(25);
        } finally {
            scope.dispose();
        }
    }

    /**
     * Modifies the SectionStart of the first section according to RetainFirstSectionStart property.
     */
    private void adjustFirstSectionStart() {
        // The default set in the constructor is true, so this method changes nothing unless the
        // caller turned the option off.
        if (this.getRetainFirstSectionStart()) {
            // When RetainFirstSectionStart is 'true', no need to modify section start.
            return;
        }

        Section firstSection = this.document.getFirstSection();

        // A document with no sections is left unchanged.
        if (firstSection == null) {
            return;
        }

        // Section start types 0 and 1 are replaced with type 2.
        switch (firstSection.getPageSetup().getSectionStart()) {
            case 0:
            case 1:
                firstSection.getPageSetup().setSectionStart(2);
                break;
        }
    }

    /**
     * Executes mail merge over the entire document.
     * 
     * @param fieldNames The names of the mail merge fields in the document.
     * @param fieldValues The values to substitute for the named mail merge fields.
     * @throws Exception 
     */
    public void execute(String[] fieldNames, Object[] fieldValues) throws Exception {
        this.mergeDataSource(new ArrayDataSource(fieldNames, fieldValues));
    }

    /**
     * Executes mail merge over the entire document.
     * 
     * @param table Data to use in the merge.
     * @throws Exception 
     */
    public void execute(DataTable table) throws Exception {
        if (table == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: table");
        }

        this.mergeDataSource(new DataTableAdapter(table));
    }

    /**
     * Executes mail merge over the entire document.
     * 
     * @param dataReader Data to use in the merge.
     * @throws Exception 
     */
    public void execute(IDataReader dataReader) throws Exception {
        if (dataReader == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataReader");
        }

        // A plain merge names no table, so the reader adapter gets an empty table name.
        this.mergeDataSource(new DataReaderAdapter(dataReader, ""));
    }

    public void execute(DataView dataView) throws Exception {
        if (dataView == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataView");
        }

        this.mergeDataSource(new DataViewAdapter(dataView));
    }

    public void execute(DataRow row) throws Exception {
        if (row == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: row");
        }

        this.mergeDataSource(new DataRowAdapter(row));
    }

    public void executeWithRegions(IMailMergeDataSource dataSource) throws Exception {
        this.mergeRegions(DataSourceFactory.create(dataSource));
    }

    private void mergeRegions(MergeDataSource dataSource) throws Exception {
        if (dataSource == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataSource");
        }

        DocumentScope scope = new DocumentScope(this.document);

        try {
            this.prepareMerge(true);

            RegionCollection regions = RegionFinder.findRegions(this.document);

            if (this.getMergeDuplicateRegions()) {
                // With duplicate-region merging on, the data source may be wrapped or replaced
                // here before the region loop, so the loop below uses the returned object.
                dataSource = DuplicateRegionMerger.apply(dataSource, this, regions);
            }

            if (this.getMergeWholeDocument()) {
                DocumentMerger documentMerger = new DocumentMerger(this.document);
                documentMerger.merge(new WrappedDataSource(dataSource, this.getMergeDuplicateRegions()),
                        emptyDataSources, true);
            } else {
                boolean regionFound = false;

                // Only top-level regions are matched against the table name, case-insensitively;
                // nested regions are handled inside their parent's merge. The first match always
                // merges. Later matches merge again after a reset only when duplicate merging is
                // on, otherwise they go to removeRegion. Regions with other names also go to
                // removeRegion.
                for (MergeRegion region : regions) {
                    if (region.isTopLevel()) {
                        if (StringHelper.equalsIgnoreCase(region.getName(), dataSource.getTableName())) {
                            if (!regionFound) {
                                region.merge(dataSource, emptyDataSources, true);
                                regionFound = true;
                            } else if (this.getMergeDuplicateRegions()) {
                                // The first merge consumed the source's records, so it must be
                                // reset before the same rows are merged into another region.
                                dataSource.reset();
                                region.merge(dataSource, emptyDataSources, true);
                            } else {
                                // removeRegion deletes the region only when the empty-regions
                                // cleanup bit is set; otherwise the region stays unmerged.
                                this.removeRegion(region);
                            }
                        } else {
                            this.removeRegion(region);
                        }
                    }
                }
            }

            this.finishMerge();
        } finally {
            scope.dispose();
        }
    }

    public void executeWithRegions(IMailMergeDataSourceRoot dataSourceRoot) throws Exception {
        this.mergeDataSourceRoot(DataSourceRootFactory.create(dataSourceRoot));
    }

    private void mergeDataSourceRoot(DataSourceRoot dataSourceRoot) throws Exception {
        if (dataSourceRoot == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataSourceRoot");
        }

        DocumentScope scope = new DocumentScope(this.document);

        try {
            this.prepareMerge(true);

            if (this.getMergeWholeDocument()) {
                DocumentMerger documentMerger = new DocumentMerger(this.document);
                documentMerger.merge(new RootDataSourceAdapter(dataSourceRoot), emptyDataSources, true);
            } else {
                RegionCollection regions = RegionFinder.findRegions(this.document);

                for (MergeRegion region : regions) {
                    if (!region.isTopLevel()) {
                        continue;
                    }

                    // Each region looks up its own source by name. A null result means the root
                    // has no data for that region, and the region goes to removeRegion.
                    MergeDataSource dataSource = dataSourceRoot.getDataSource(region.getName());

                    if (dataSource != null) {
                        region.merge(dataSource, emptyDataSources, true);
                    } else {
                        this.removeRegion(region);
                    }
                }
            }

            this.finishMerge();
        } finally {
            scope.dispose();
        }
    }

    /**
     * Removal depends on both a region merge and cleanup bit 2; see isRemovingEmptyRegions.
     */
    private void removeRegion(MergeRegion region) throws Exception {
        if (this.isRemovingEmptyRegions()) {
            region.remove();
        }
    }

    public void executeWithRegions(DataSet dataSet) throws Exception {
        if (dataSet == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataSet");
        }

        this.mergeDataSourceRoot(new DataSetAdapter(dataSet));
    }

    public void executeWithRegions(DataTable dataTable) throws Exception {
        if (dataTable == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataTable");
        }

        this.mergeRegions(new DataTableAdapter(dataTable));
    }

    public void executeWithRegions(DataView dataView) throws Exception {
        if (dataView == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataView");
        }

        this.mergeRegions(new DataViewAdapter(dataView));
    }

    public void executeWithRegions(IDataReader dataReader, String tableName) throws Exception {
        if (dataReader == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: dataReader");
        }

        this.mergeRegions(new DataReaderAdapter(dataReader, tableName));
    }

    /**
     * Gets array of field names present in the document.
     * 
     * @return The array of field names present in the document.
     * @throws Exception 
     */
    public String[] getFieldNames() throws Exception {
        ArrayList fields = FieldCollector.collectAll(this.document);

        ArrayList<String> fieldNames = new ArrayList<String>(fields.size());

        // Merge fields give one prefixed name each. A nested field source can add several names at
        // once. Any other field type contributes nothing. Duplicate names are kept.
        for (Field field : (ArrayList<Field>) fields) {
            FieldMergeField mergeField;
            NestedFieldSource nestedSource;

            if ((mergeField = NodeUtils.safeCast(field, FieldMergeField.class)) != null) {
                ListHelper.add(fieldNames, qualifyFieldName(mergeField.getPrefix(),
                        mergeField.getFieldNameNoPrefix()));
            } else if ((nestedSource = NodeUtils.safeCast(field, NestedFieldSource.class)) != null) {
                ListHelper.add(fieldNames, nestedSource.getFieldNames());
            }
        }

        // Names of non-merge fields are added only when that option is on, and they come after the
        // real merge fields.
        if (this.getUseNonMergeFields()) {
            ArrayList nonMergeFields = MailMergeFieldBuilder.createMergeFields(this.document);

            for (NonMergeField nonMergeField : (ArrayList<NonMergeField>) nonMergeFields) {
                ListHelper.add(fieldNames, qualifyFieldName(nonMergeField.getPrefix(),
                        nonMergeField.getFieldName()));
            }
        }

        String[] array = new String[0];
        ArrayList allNames = fieldNames;
        return (String[]) fieldNames.toArray(array);
    }

    /**
     * Gets array of field names present in the mail merge region.
     * 
     * A mail merge region starts with MERGEFIELD <tag> and ends with closing MERGEFIELD.
     * 
     * @param regionName MergeField name that corresponds to the region.
     * @return .
     * @throws Exception 
     */
    public String[] getFieldNamesForRegion(String regionName) throws Exception {
        return this.getFieldNamesForRegion(regionName, 0);
    }

    /**
     * Gets array of field names present in the mail merge region.
     * 
     * A mail merge region starts with MERGEFIELD <tag> and ends with closing MERGEFIELD.
     * 
     * @param regionName MergeField name that corresponds to the region.
     * @param regionIndex The zero-based index of the region.
     * @return .
     * @throws Exception 
     */
    public String[] getFieldNamesForRegion(String regionName, int regionIndex) throws Exception {
        ArrayList<MailMergeRegionInfo> regions = this.getRegionsByName(regionName);
        // An index at or past the number of matching regions returns an empty array instead of
        // throwing. A negative index is not guarded and makes get throw.
        MailMergeRegionInfo region = regionIndex < regions.size() ? regions.get(regionIndex) : null;

        if (region == null) {
            return new String[0];
        }

        ArrayList<String> fieldNames = new ArrayList<String>(region.getFields().size());

        for (Field field : region.getFields()) {
            FieldMergeField mergeField;
            MergeFieldInfo mergeFieldInfo;

            if ((mergeField = NodeUtils.safeCast(field, FieldMergeField.class)) != null) {
                ListHelper.add(fieldNames, qualifyFieldName(mergeField.getPrefix(),
                        mergeField.getFieldNameNoPrefix()));
            } else if ((mergeFieldInfo = NodeUtils.safeCast(field, MergeFieldInfo.class)) != null) {
                ListHelper.add(fieldNames, mergeFieldInfo.getMergeFieldName());
            }
        }

        String[] array = new String[0];
        ArrayList namesList = fieldNames;
        return (String[]) fieldNames.toArray(array);
    }

    /**
     * Returns list of mail merge regions with the specified name.
     * 
     * @param regionName MergeField name that corresponds to the region.
     * @return List of mail merge regions with the specified name.
     */
    public ArrayList<MailMergeRegionInfo> getRegionsByName(String regionName) {
        MailMergeRegionInfo root = this.getRegionsHierarchy();

        ArrayList<MailMergeRegionInfo> regions = new ArrayList<MailMergeRegionInfo>();

        // The search is depth-first and pre-order, so a parent comes before its nested regions
        // with the same name, and the document order of siblings is kept.
        return collectRegionsByName(root.getRegions(), regions, regionName);
    }

    private static ArrayList<MailMergeRegionInfo> collectRegionsByName(Iterable<MailMergeRegionInfo> regions,
            ArrayList<MailMergeRegionInfo> result, String regionName) {
        for (MailMergeRegionInfo region : regions) {
            if (StringHelper.equalsIgnoreCase(region.getName(), regionName)) {
                result.add(region);
            }

            collectRegionsByName(region.getRegions(), result, regionName);
        }

        return result;
    }

    /**
     * Creates regions hierarchy tree.
     * 
     * @return The root of the regions hierarchy tree.
     */
    public MailMergeRegionInfo getRegionsHierarchy() {
        // The same four field type codes are used to gather fields that mark region boundaries or
        // live inside regions.
        int[] fieldCodes = {6302, 59, 44, 75};
        ArrayList fields = FieldCollector.collectByType(this.document, true, fieldCodes);

        MailMergeRegionInfo root = new MailMergeRegionInfo();

        MailMergeRegionInfo currentRegion = root;
        for (Field field : (ArrayList<Field>) fields) {
            // Kind 0 is a field inside the current region, kind 1 opens a child region, and kind 2
            // closes the current one and returns to its parent. Any other kind throws.
            switch (NumberListParser.getRegionFieldKind(field)) {
                case 0: 
                    currentRegion.getFields().add(field);
                    break;
                case 1: 
                    currentRegion = new MailMergeRegionInfo((FieldMergeField) field, currentRegion);
                    break;
                case 2: 
                    currentRegion.setEndField((FieldMergeField) field);
                    // An end field with no matching start would step above the root to a null
                    // parent; the next start or plain field would then throw NullPointerException.
                    currentRegion = currentRegion.getParentRegion();
                    break;
                default: 
                    throw new IllegalArgumentException();
            }
        }

        // Only the region open at the end of the loop is completed. When every start has its end,
        // that region is the root.
        currentRegion.complete();
        return root;
    }

    /**
     * Combines field name and field prefix. Returns field name if the prefix is empty or null.
     * 
     * @param prefix Field prefix.
     * @param fieldName Field name.
     * @return .
     */
    private static String qualifyFieldName(String prefix, String fieldName) {
        if (StringHelper.hasText(prefix)) {
            // Example: prefix "Image" and name "Photo" give "Image:Photo". A null or empty prefix
            // returns the name unchanged.
            return MessageFormatter.format("{0}:{1}", prefix, fieldName);
        } else {
            return fieldName;
        }
    }

    /**
     * Deletes merge related fields from the document.
     * 
     * @throws Exception 
     */
    public void deleteFields() throws Exception {
        DocumentScope scope = new DocumentScope(this.document);

        try {
            FieldDeleter.deleteFields(this.document, 59, 41);
        } finally {
            scope.dispose();
        }
    }

    /**
     * Prepares the mail merge.
     */
    private void prepareMerge(boolean mergingRegions) throws Exception {
        // These flags stay set until finishMerge. isCleanupAllowed and isRemovingEmptyRegions read
        // them during the merge.
        this.mergingRegions = mergingRegions;
        this.mergeInProgress = true;

        if (this.getUseNonMergeFields()) {
            ArrayList allFields = MailMergeFieldBuilder.createFields(this.document);

            if (this.getPreserveUnusedTags()) {
                // Unused tags are collected only when both non-merge fields and preservation are
                // on. finishMerge checks the same two conditions before undoing this step.
                this.unusedTags.collect(allFields);
                this.tagStore.add(this.unusedTags);
            }

            // The tagsReplaced callback fires after non-merge fields have become merge fields and
            // before any data is merged.
            this.fireTagsReplaced();
        }

        // The tracker must be attached before merging starts, because stored node values are keyed
        // by the nodes it resolves.
        this.nodeTracker.attach(this.document);

        this.mergeContext = new MergeContext(this.document);
    }

    /**
     * Cleans up after the mail merge is completed.
     */
    private void finishMerge() throws Exception {
        // Cleanup runs in reverse order of prepareMerge. Node values are dropped before the
        // tracker is detached, so no stale keys outlive the tracker.
        this.document.getMailMergeSettings().clear();

        this.nodeValues = null;
        this.nodeTracker.detach();

        if (this.getUseNonMergeFields() && this.getPreserveUnusedTags()) {
            this.unusedTags.complete();
            this.tagStore.remove(this.unusedTags);
        }

        this.mergeInProgress = false;
        this.mergeContext.clear();
        this.mergeContext = null;

        this.document.getChangeState().mode = 0;

        if (this.getRestartListsAtEachSection()) {
            for (ListDefinition list : this.document.getLists().getDefinitions()) {
                // When the option is on, every list definition in the document is set to restart
                // at each section, not only the lists the merge touched.
                list.isRestartAtEachSection(true);
            }
        }
    }

    /**
     * Checks if the mail merge region tag meets basic requirements.
     * 
     * @param tag Mail merge region tag.
     * @param otherTag Other mail merge region tag.
     */
    private static void validateRegionTag(String tag, String otherTag) {
        NodeUtils.checkNotNull(tag, "tag");

        if (StringHelper.isWhitespace(tag)) {
            throw new IllegalArgumentException("A mail merge region tag can not contain only whitespaces.\r\n"
                    + "Parameter name: tag");
        }

        if (FieldMergeField.containsReservedCharacters(tag)) {
            throw new IllegalArgumentException("A mail merge region tag can not contain reserved separating "
                    + "characters.\r\n" + "Parameter name: tag");
        }

        // A start tag equal to the end tag would make start and end fields impossible to tell
        // apart.
        if (StringHelper.areEqual(tag, otherTag)) {
            throw new IllegalArgumentException("A mail merge region tag can not be equal to its pair.\r\n"
                    + "Parameter name: tag");
        }
    }

    /**
     * Gets the name of the merge field that corresponds to the start of a mail merge region.
     * 
     * @return MergeField name that corresponds to the start of a mail merge region.The default value is
     * "TableStart".
     */
    public String getRegionStartTag() {
        return this.regionStartTag;
    }

    /**
     * Sets the name of the merge field that corresponds to the start of a mail merge region.
     * 
     * @param value MergeField name that corresponds to the start of a mail merge region.The default value is
     * "TableStart".
     */
    public void setRegionStartTag(String value) {
        // The new start tag is checked against the current end tag, so the two can never be set to
        // the same value one after the other.
        MailMerge.validateRegionTag(value, this.regionEndTag);
        this.regionStartTag = value;
    }

    /**
     * The name of the merge field that corresponds to the end of a mail merge region.
     * 
     * @return .
     */
    public String getRegionEndTag() {
        return this.regionEndTag;
    }

    /**
     * The name of the merge field that corresponds to the end of a mail merge region.
     * 
     * @param value .
     */
    public void setRegionEndTag(String value) {
        MailMerge.validateRegionTag(value, this.regionStartTag);
        this.regionEndTag = value;
    }

    final boolean isCleanupAllowed() {
        // During a merge, general cleanup is blocked while the empty-paragraph option is on;
        // outside a merge it is always allowed.
        if (this.mergeInProgress && this.isRemovingEmptyParagraphs()) {
            return false;
        }

        return true;
    }

    final boolean isMergeInProgress() {
        return this.mergeInProgress;
    }

    final TagStoreBase getTagStore() {
        return this.tagStore;
    }

    final boolean isRemovingEmptyRegions() {
        // Bit 2 takes effect only during a region merge. Example: options 6 (2|4) remove empty
        // regions and empty paragraphs in executeWithRegions, but only empty paragraphs in
        // execute.
        if (this.mergingRegions && ((this.getCleanupOptions() & 2) == 2)) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isRemovingEmptyFields() {
        if ((this.getCleanupOptions() & 1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isRemovingEmptyParagraphs() {
        if ((this.getCleanupOptions() & 4) == 4) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isRemovingEmptyBookmarks() {
        if ((this.getCleanupOptions() & 32) == 32) {
            return true;
        } else {
            return false;
        }
    }

    final boolean isRemovingEmptyRows() {
        if ((this.getCleanupOptions() & 8) == 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flags enum that specifies which options are used to clean up a mail merge.
     * 
     * @return Flags enum that specifies which options are used to clean up a mail merge.
     */
    public int getCleanupOptions() {
        return this.cleanupOptions;
    }

    /**
     * Flags enum that specifies which options are used to clean up a mail merge.
     * 
     * @param value Flags enum that specifies which options are used to clean up a mail merge.
     */
    public void setCleanupOptions(int value) {
        this.cleanupOptions = value;
    }

    /**
     * True when paragraphs ending with punctuation marks should be cleaned up.
     * 
     * @return .
     */
    public boolean getCleanupParagraphsWithPunctuationMarks() {
        return this.cleanupParagraphsWithPunctuationMarks;
    }

    /**
     * True when paragraphs ending with punctuation marks should be cleaned up.
     * 
     * @param value .
     */
    public void setCleanupParagraphsWithPunctuationMarks(boolean value) {
        this.cleanupParagraphsWithPunctuationMarks = value;
    }

    /**
     * True indicates that, when executing a mail merge, non-mail merge fields will be "transformed" into real mail
     * merge fields automatically and will be merged with data as a result.
     * 
     * @return True indicates that, when executing a mail merge, non-mail merge fields will be "transformed" into real
     * mail merge fields automatically and will be merged with data as a result.
     */
    public boolean getUseNonMergeFields() {
        return this.useNonMergeFields;
    }

    /**
     * True indicates that, when executing a mail merge, non-mail merge fields will be "transformed" into real mail
     * merge fields automatically and will be merged with data as a result.
     * 
     * @param value True indicates that, when executing a mail merge, non-mail merge fields will be "transformed" into
     * real mail merge fields automatically and will be merged with data as a result.
     */
    public void setUseNonMergeFields(boolean value) {
        this.useNonMergeFields = value;
    }

    /**
     * Gets whether unused tags are preserved. Used only when UseNonMergeFields is enabled.
     * 
     * @return .
     */
    public boolean getPreserveUnusedTags() {
        return this.preserveUnusedTags;
    }

    /**
     * Sets whether unused tags are preserved. Used only when UseNonMergeFields is enabled.
     * 
     * @param value .
     */
    public void setPreserveUnusedTags(boolean value) {
        this.preserveUnusedTags = value;
    }

    /**
     * Specifies whether regions with the same name are all merged with the data source.
     * 
     * @return .
     */
    public boolean getMergeDuplicateRegions() {
        return this.mergeDuplicateRegions;
    }

    /**
     * Specifies whether regions with the same name are all merged with the data source.
     * 
     * @param value .
     */
    public void setMergeDuplicateRegions(boolean value) {
        this.mergeDuplicateRegions = value;
    }

    /**
     * Specifies whether a merge with regions is applied to the whole document.
     * 
     * @return .
     */
    public boolean getMergeWholeDocument() {
        return this.mergeWholeDocument;
    }

    /**
     * Specifies whether a merge with regions is applied to the whole document.
     * 
     * @param value .
     */
    public void setMergeWholeDocument(boolean value) {
        this.mergeWholeDocument = value;
    }

    /**
     * If true then whole paragraph is taken for mail merge region. If false then precise range is taken for mail
     * merge region. Default value is true.
     * 
     * @return .
     */
    public boolean getUseWholeParagraphAsRegion() {
        return this.useWholeParagraphAsRegion;
    }

    /**
     * If true then whole paragraph is taken for mail merge region. If false then precise range is taken for mail
     * merge region. Default value is true.
     * 
     * @param value .
     */
    public void setUseWholeParagraphAsRegion(boolean value) {
        this.useWholeParagraphAsRegion = value;
    }

    /**
     * Specifies whether lists are restarted at each section after the merge. Default value is true.
     * 
     * @return .
     */
    public boolean getRestartListsAtEachSection() {
        return this.restartListsAtEachSection;
    }

    /**
     * Specifies whether lists are restarted at each section after the merge. Default value is true.
     * 
     * @param value .
     */
    public void setRestartListsAtEachSection(boolean value) {
        this.restartListsAtEachSection = value;
    }

    /**
     * Keeps the mapping between database field and mail merge field names.
     * 
     * @return .
     */
    public MappedDataFieldCollection getMappedDataFields() {
        // Created lazily on first access. mapFieldName reads the field directly, so it never
        // creates the collection.
        if (this.mappedDataFields != null) {
            return this.mappedDataFields;
        }

        return this.mappedDataFields = new MappedDataFieldCollection();
    }

    /**
     * Allows to control how merge fields are replaced with data.
     * 
     * @return Allows to control how merge fields are replaced with data.
     */
    public IFieldMergingCallback getFieldMergingCallback() {
        return this.fieldMergingCallback;
    }

    /**
     * Allows to control how merge fields are replaced with data.
     * 
     * @param value Allows to control how merge fields are replaced with data.
     */
    public void setFieldMergingCallback(IFieldMergingCallback value) {
        this.fieldMergingCallback = value;
    }

    /**
     * Allows to perform actions during the mail merge.
     * 
     * @return Allows to perform actions during the mail merge.
     */
    public IMailMergeCallback getMailMergeCallback() {
        return this.mailMergeCallback;
    }

    /**
     * Allows to perform actions during the mail merge.
     * 
     * @param value Allows to perform actions during the mail merge.
     */
    public void setMailMergeCallback(IMailMergeCallback value) {
        this.mailMergeCallback = value;
    }

    /**
     * If true then whitespaces in MergeField representation in document are trimmed.
     * @return If true then whitespaces in MergeField representation in document are trimmed.
     */
    public boolean getTrimWhitespaces() {
        return this.trimWhitespaces;
    }

    /**
     * If true then whitespaces in MergeField representation in document are trimmed.
     * @param value If true then whitespaces in MergeField representation in document are trimmed.
     */
    public void setTrimWhitespaces(boolean value) {
        this.trimWhitespaces = value;
    }

    /**
     * Gets whether merge fields and regions are merged unconditionally.
     * @return .
     */
    public boolean getUnconditionalMergeFieldsAndRegions() {
        return this.unconditionalMergeFieldsAndRegions;
    }

    /**
     * Sets whether merge fields and regions are merged unconditionally.
     * @param value .
     */
    public void setUnconditionalMergeFieldsAndRegions(boolean value) {
        this.unconditionalMergeFieldsAndRegions = value;
    }

    /**
     * Gets a value indicating whether to retain first section start.
     *
     * @return the retain first section start.
     */
    public boolean getRetainFirstSectionStart() {
        return this.retainFirstSectionStart;
    }

    /**
     * Sets a value indicating whether to retain first section start.
     *
     * @param value .
     */
    public void setRetainFirstSectionStart(boolean value) {
        this.retainFirstSectionStart = value;
    }

    /**
     * Gets the name of the field at the data source.
     *
     * @param fieldName the field name.
     * @return the name of the field at the data source.
     */
    final String mapFieldName(String fieldName) {
        String value;

        // A name with no mapping, or a null mapped value, falls back to the field name unchanged.
        if (this.mappedDataFields != null && (value = this.mappedDataFields.get(fieldName)) != null) {
            return value;
        }

        return fieldName;
    }

    /**
     * Fires the event.
     *
     * @param e the e.
     * @throws Exception 
     */
    final void onFieldMerging(FieldMergingArgs e) throws Exception {
        if (this.getFieldMergingCallback() != null) {
            this.getFieldMergingCallback().fieldMerging(e);
            // The field state is reset after the callback, because the callback may have changed
            // the field.
            e.getField().getFieldState().reset();
        }
    }

    /**
     * Fires the event.
     *
     * @param e the e.
     * @throws Exception 
     */
    final void onImageFieldMerging(ImageFieldMergingArgs e) throws Exception {
        if (this.getFieldMergingCallback() != null) {
            this.getFieldMergingCallback().imageFieldMerging(e);
            e.getField().getFieldState().reset();
        }
    }

    /**
     * Performs MailMergeCallback::tagsReplaced.
     */
    private void fireTagsReplaced() {
        if (this.getMailMergeCallback() != null) {
            this.getMailMergeCallback().tagsReplaced();
        }
    }

    /**
     * Gets custom value stored with the node.
     * @param node .
     * @param value .
     * @return .
     */
    final boolean tryGetNodeValue(Node node, Ref<String> value) {
        // The output is cleared first, so a false result always leaves it null.
        value.set(null);

        // Values exist only after a store in the current merge; finishMerge sets the map back to
        // null.
        if (this.nodeValues == null) {
            return false;
        }

        Node resolvedNode = resolveNode(node);

        if (this.nodeValues.containsKey(resolvedNode)) {
            value.set(this.nodeValues.get(resolvedNode));
            return true;
        }

        return false;
    }

    /**
     * Stores custom value with the node.
     * @param node .
     * @param value .
     */
    final void storeNodeValue(Node node, String value) {
        if (this.nodeValues == null) {
            this.nodeValues = new HashMap<Node, String>();
        }

        // The node is resolved through the tracker before use as a key, so the tracked equivalent
        // of a node finds the same entry.
        this.nodeValues.put(resolveNode(node), value);
    }

    /**
     * Gets a node that should be used as a key for storing node related data.
     * @param run .
     * @return .
     */
    private Node resolveNode(Node run) {
        return this.nodeTracker.resolve(run);
    }

    final Document getDocument() {
        return this.document;
    }

    final MergeContext getMergeContext() {
        return this.mergeContext;
    }

    private TagStore tagStore = new TagStore();
    private NodeTracker nodeTracker = new NodeTracker();
    private Document document;
    private MergeContext mergeContext;
    private boolean mergeInProgress;
    private boolean mergingRegions;
    private int cleanupOptions;
    private boolean cleanupParagraphsWithPunctuationMarks;
    private boolean useNonMergeFields;
    private boolean preserveUnusedTags;
    private UnusedTagsTracker unusedTags;
    private boolean mergeDuplicateRegions;
    private boolean mergeWholeDocument;
    private boolean useWholeParagraphAsRegion;
    private boolean restartListsAtEachSection;
    private String regionStartTag = "TableStart";
    private String regionEndTag = "TableEnd";
    private MappedDataFieldCollection mappedDataFields;
    private IFieldMergingCallback fieldMergingCallback;
    private IMailMergeCallback mailMergeCallback;
    private HashMap<Node, String> nodeValues;
    private boolean trimWhitespaces;
    private boolean unconditionalMergeFieldsAndRegions;
    private boolean retainFirstSectionStart;
    /**
     * One shared empty array; it is never modified, so sharing it across instances is harmless.
     */
    private static MergeDataSource[] emptyDataSources = new MergeDataSource[0];
}
