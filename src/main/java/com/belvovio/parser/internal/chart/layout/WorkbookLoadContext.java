/*
 * Carries shared state while a workbook loads: sheet entries keyed by id plus their ordered list,
 * a sheet index map with visibility bits, parsed load options and a lazily built formula compiler.
 * addPart, insertPart and addSheet register sheet entries, getWorksheet looks them up by id, and
 * getFormulaBytes compiles text for a shape. initSheetIndex must run before setSheetIndex or
 * setFlag. dispose nulls most references, including the workbook, once loading ends.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.parser.internal.chart.layout.compat.system.Drawable;
import com.belvovio.parser.internal.chart.layout.compat.system.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.compat.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.ListHelper;

class WorkbookLoadContext implements Drawable {
	public void release(){
		dispose();	
	}
	@Override
	public void dispose(){
		namedRanges = null;
		parts = null;
		loadOptions = null;
		pendingParts = null;
		relationships = null;
		archiveEntries = null;
		definedNames = null;
		visibilityFlags = null;
		sheetsById = null;
		sheetEntries = null;
		pendingSheets = null;
		pendingNames = null;
		workbook = null;
		sheetIndexMap = null;
		cacheMap = null;
		PivotTableRegistry.suppressFinalize(this);
	}	
	WorkbookLoadContext(Workbook wb) {
		this(wb, null);
	}
	String workbookPath = "xl/workbook.xml";
	ArrayList pendingParts = new ArrayList();
	ArrayList parts;
	String rootPath;
	String contentRoot;
	String customPath;
	String sharedPath;
	String stylesPath;
	private HashMap namedRanges;
    HashMap externalLinks, sheetsById;
	ArrayList sharedParts;
	ArrayList pendingSheets;
	ArrayList pendingNames;
	ArrayList sheetNames;
	ArrayList archiveEntries = new ArrayList();
	ArrayList sheetEntries;
	/**
	 * Maps a position to a sheet index; each slot holds -1 until setSheetIndex fills it.
	 */
	int[] sheetIndexMap;
	Workbook workbook;
	LoadOptions loadOptions;
	/**
	 * Has all bits set when no options are given; otherwise it is taken from the load data filter.
	 */
	int loadFilter;
	boolean hasCellHandler;
	boolean parseFormulas = true;
	FormulaContext cellWriter;
	boolean useCache = true;
	HashMap cacheMap = new HashMap();
	HashMap lookupMap;
	boolean flag;
	boolean isLoaded;
	HashMap relationships;
    ThemeContext shapeIndex;
    /**
     * Starts as an empty map, whereas namedRanges stays null until setNamedRanges is called.
     */
    private HashMap definedNames = new HashMap();
    private BitArray2 visibilityFlags;
    int getSheetIndex(int index) {
		// Returns -1 for a negative or too-large index, before initSheetIndex has run, or for a
		// slot that was never set.
		if (index < 0 || sheetIndexMap == null || index >= sheetIndexMap.length)
			return -1;
		return sheetIndexMap[index];
	}	

	void initSheetIndex(int len) {
		sheetIndexMap = new int[len];
		visibilityFlags = BitArray2.create(len);
		int i = 0;
		while(i < len) {
			sheetIndexMap[i] = -1;
			i++;
		}
	}	

	/**
	 * There is no bounds check here, so index must be below the length given to initSheetIndex.
	 */
	void setSheetIndex(int index, int value) {
		sheetIndexMap[index] = value;
	}	

    void setFlag(int index, boolean value) {		
		visibilityFlags.set(index, value);
	}	

	WorkbookLoadContext(Workbook wb, LoadOptions options) {
		this.workbook = wb;
		sheetEntries = new ArrayList();
		sheetsById = new HashMap();
		relationships = new HashMap();
		loadOptions = options;
		if (options == null) {
			// Without options, 2147483647 sets every bit below the sign bit, and parseFormulas
			// keeps its default of true.
			loadFilter = 2147483647;
			hasCellHandler = false;
		}
		else {
			loadFilter = options.getLoadFilter().getLoadDataFilterOptions();
			hasCellHandler = options.getLightCellsDataHandler() != null;
			parseFormulas = options.getParsingFormulaOnOpen();
		}
		lookupMap = new HashMap();
	}	

	void initCellWriter() {
		cellWriter = new FormulaContext(workbook, 1, false, workbook.getFileFormat());
		cellWriter.strictMode = false;
	}	

	byte[] getFormulaBytes(Shape shape, String text) {
		// Null or empty text returns null without building the compiler.
		if (StringHelper.isNullOrEmpty(text)) return null;
		if (cellWriter == null) initCellWriter();
		// The compiler is shared, so the worksheet and shape are reset on every call before
		// compiling.
		cellWriter.setWorksheet(shape.getWorksheet());
		cellWriter.setShape(shape);
		return cellWriter.compile(text, true);
	}	

	void addPart(int sheetId, String fileName) {
		int created = 0;
		// An existing entry is reused and its paths are overwritten; only a newly created entry is
		// added to the list and map.
		SheetContext matchSheet = (SheetContext) sheetsById.get(sheetId);
		if (matchSheet == null) {
			created = 1;
			matchSheet = new SheetContext(this, null);
		}
		matchSheet.id = sheetId;
		matchSheet.paths = new String[3];
		matchSheet.paths[0] = fileName;
		// fileName must contain a slash, or substring(0, -1) throws. Example:
		// xl/worksheets/sheet1.xml gives itself, xl/worksheets/_rels/sheet1.xml.rels and
		// xl/worksheets as the three paths.
		int slash = fileName.lastIndexOf('/');
		String folder = fileName.substring(0, slash);
		// The relationships part lies in a _rels folder next to the part.
		matchSheet.paths[1] = folder + "/_rels/" + fileName.substring(slash + 1) + ".rels";
		matchSheet.paths[2] = folder;
		if (created != 0) {
			// Keeps the entries sorted by id.
			int pos = sheetEntries.size() - 1;
			// Scans back past larger ids and inserts after the last id not above sheetId. Ids 1,
			// 3, 5 with a new 4 become 1, 3, 4, 5, and an equal id goes after the existing one.
			while (pos >= 0 && ((SheetContext) sheetEntries.get(pos)).id > sheetId) {
				pos--;
			}
			sheetEntries.add(pos + 1, matchSheet);
			sheetsById.put(sheetId, matchSheet);
		}
	}	

	void insertPart(int sheetId, String fileName) {
		// Unlike addPart, this always makes a new entry. A repeated id leaves the old entry in
		// sheetEntries while sheetsById points to the new one.
		SheetContext sheetName = new SheetContext(this, null);
		sheetName.id = sheetId;
		sheetName.paths = new String[3];
		sheetName.paths[0] = fileName;
		int slash = fileName.lastIndexOf('/');
		String filePath = fileName.substring(0, slash);
		sheetName.paths[1] = filePath + "/_rels/" + fileName.substring(slash + 1) + ".rels";
		sheetName.paths[2] = filePath;
		int i = sheetEntries.size() - 1;
		while (i >= 0 && ((SheetContext) sheetEntries.get(i)).id > sheetId) {
			i--;
		}
		sheetEntries.add(i + 1, sheetName);
		sheetsById.put(sheetId, sheetName);
	}	

	void addSheet(Worksheet sheet, int localSheetId, String sheetName, String sheetPart) {
		int sheetNumber = 0;
		if (!StringHelper.isNullOrEmpty(sheetName)) sheetNumber = UnitUtil.toInt(sheetName);
		if (sheetNumber < 1) sheetNumber = sheetEntries.size() + 1;
		// A null or empty sheetPart sets isPartMissing on sheet.p.
		if (StringHelper.isNullOrEmpty(sheetPart)) sheet.p.isPartMissing = true;
		SheetContext entry = new SheetContext(this, sheet);
		entry.id = localSheetId;
		entry.name = sheetName;
		entry.part = sheetPart;
		// The entry is appended at the end, without the id ordering kept by addPart and
		// insertPart, and a repeated id replaces the map value.
		ListHelper.add(sheetEntries, entry);
		sheetsById.put(localSheetId, entry);
	}	

	Worksheet getWorksheet(int localSheetId) {
		if (!sheetsById.containsKey(localSheetId)) {
			// An unknown id throws CellsException with code 6 instead of returning null.
			throw new CellsException(6, "Invalid localSheetId");
		}
		return ((SheetContext) sheetsById.get(localSheetId)).worksheet;
	}
	HashMap getNamedRanges(){
		return namedRanges;
	}
	void setNamedRanges(HashMap value){
		namedRanges = value;
	} 
	HashMap getDefinedNames() {
		return definedNames;
	}
	void setDefinedNames(HashMap value) {
		definedNames = value;
	}
}
