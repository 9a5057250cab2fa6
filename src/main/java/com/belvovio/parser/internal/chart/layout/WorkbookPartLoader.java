/*
 * Reads the parts of an Office Open XML spreadsheet package into a Workbook, with one
 * PartLoaderBase hook per kind of part. Most hooks follow the same steps: build a part path, note
 * it in context.cacheMap with an empty value, and open an XmlReader2 over the archive entry. If
 * the entry cannot be opened they return quietly; otherwise they hand the reader to a
 * part-specific reader class and close it. State passes between hooks through the inherited
 * context, workbook, archive and sharedStrings fields: the shared strings read here go to each
 * worksheet reader, and the metadata part fills context.shapeIndex. Relationship parts are read
 * into maps of SortKeyEntry keyed by relation id, and these decide which pivot cache records,
 * query tables and revision parts get loaded. The static loadRevisionLogs, loadChartWorkbook and
 * loadSmartArt work on a given archive, stream or shape; the last two create their own
 * WorkbookLoadContext and release it in finally.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.Canvas;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.lang.io.BiffStream;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.lang.io.Drawable;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.lang.io.RecordStream;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.lang.PivotTableRegistry;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.lang.StringHelper;
import com.belvovio.parser.internal.thirdparty.office.cells.platform.xml.names.AttributeNameSet;
import com.belvovio.parser.internal.thirdparty.office.cells.util.common.DebugLog;
import com.belvovio.parser.internal.thirdparty.office.cells.util.common.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The static queryTableRelType set holds the two accepted query table relationship type URIs. Its
 * indexOf result of 0 or 1 is what marks a relation as a query table in loadPivotCacheDefinition.
 */
class WorkbookPartLoader extends PartLoaderBase {
	// -------------------------------
	// Allowed relationship
	// -------------------------------

	private static final AttributeNameSet queryTableRelType = new AttributeNameSet(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable",
			"http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable");

	/**
	 * Releases the load context before dropping the references, so the context is disposed while
	 * it is still reachable. It then removes this loader from PivotTableRegistry. After this call,
	 * the fields the loading hooks depend on are null.
	 */
	@Override
	public void dispose() {
		if (context != null) {
			context.dispose();
		}
		context = null;
		sharedStrings = null;
		workbook = null;
		archive = null;
		PivotTableRegistry.unregister(this);
	}

	WorkbookPartLoader(Workbook workbook, LoadOptions loadOptions) {
		super(workbook, loadOptions);
	}

	@Override
	void loadSignatures() throws Exception {
		if (workbook.isDigitallySigned()) {
			workbook.signatureLoader = new SignatureLoader(archive);
		}
	}

	/**
	 * Turns the formula text of each defined name into tokens, walking the name list from last to
	 * first. Names without text, or whose definition already has tokens, are skipped.
	 */
	@Override
	void resolveDefinedNames() {

		if (workbook.getWorksheets().getNames().getCount() > 0) {
			// The shared parser may hold state from earlier work, so it is reset once before the
			// loop. When it does not exist yet, it is created lazily below, and only if some name
			// still needs parsing.
			if (context.formulaParser != null) {
				context.formulaParser.reset();
			}

			NameCollection list = workbook.getWorksheets().getNames();
			for (int i = list.getCount() - 1; i > -1; i--) {
				Name name = list.get(i);
				if (name.formulaText == null || name.definition.tokens != null) {
					continue;
				}

				if (context.formulaParser == null) {

					// initCellWriter is what creates context.formulaParser here; the reset right
					// after it relies on that.
					context.initCellWriter();
					context.formulaParser.reset();
				}

				// A positive sheet index is 1-based and scopes the name to a sheet, so an index of
				// 2 points the parser at worksheet 1. Zero or less means a workbook-level name,
				// which is parsed with no current sheet.
				if (name.getSheetIndex() > 0) {
					context.formulaParser.setWorksheet(workbook.getWorksheets().get(name.getSheetIndex() - 1));
				} else {
					context.formulaParser.clearWorksheet();
				}

				// The parser is told which definition it is filling before parse runs, and the
				// returned tokens are stored back on that same definition.
				context.formulaParser.currentDefinition = name.definition;
				name.definition.tokens = context.formulaParser.parse(name.formulaText);
			}
		}
	}

	/**
	 * Resolves the references of list objects sheet by sheet; sheets without list objects are
	 * passed over.
	 */
	@Override
	void loadListObjects() {
		for (int i = 0; i < workbook.getWorksheets().getCount(); i++) {
			Worksheet worksheet = workbook.getWorksheets().get(i);
			if (worksheet.getListObjects() != null && worksheet.getListObjects().getCount() > 0) {
				// When a formula parser exists, it is moved to this sheet and its sheet references
				// are reset first, so state from the previous sheet is not reused.
				if (context.formulaParser != null) {
					context.formulaParser.setWorksheet(worksheet);
					context.formulaParser.resetSheetReferences();
				}

				worksheet.getListObjects().resolveReferences(context);
			}
		}
	}

	/**
	 * Reads the main workbook part at context.workbookPath with WorkbookReader.read in its full
	 * mode. An entry that cannot be opened leaves the workbook untouched. Only this pass notes the
	 * path in context.cacheMap.
	 */
	@Override
	void loadWorkbookPart() throws Exception {
		String s = context.workbookPath;
		context.cacheMap.put(s, "");

		WorkbookReader workbookLoader = new WorkbookReader(context);
		XmlReader2 er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			return;
		}

		workbookLoader.read(er, true);
		er.close();
	}

	/**
	 * Opens the same workbook part again with a fresh WorkbookReader but calls readContent instead
	 * of read. The part is therefore parsed a second time by a separate hook, and the two passes
	 * share only context.
	 */
	@Override
	void loadWorkbookRelations() throws Exception {
		String s = context.workbookPath;

		WorkbookReader workbookLoader = new WorkbookReader(context);
		XmlReader2 er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			return;
		}

		workbookLoader.readContent(er);
		er.close();
	}

	/**
	 * Reads each pending part listed in context.archiveEntries through LinkedPartReader, together
	 * with its own relationship part when one exists.
	 */
	@Override
	void loadPartRelations() throws Exception {
		ArrayList relPaths = context.archiveEntries;
		if (relPaths.size() == 0) {
			return;
		}

		for (int i = 0; i < relPaths.size(); i++) {
			try {
				PendingPart entry = (PendingPart) relPaths.get(i);
				// Paths may arrive with a leading /xl/. It is cut off and entry.path is changed in
				// place, so later users of the list see the relative form.
				if (entry.path.startsWith("/xl/")) {
					entry.path = entry.path.substring(4);
				}

				// Both paths are rebuilt under xl/. The relationship path is formed from the
				// part's directory name, a _rels folder, and the part's file name with .rels
				// appended.
				String path = "xl/" + entry.path;
				String relPath = "xl/" + Drawable.getDirectoryName(entry.path) + "/_rels/"
						+ Drawable.getFileName(entry.path) + ".rels";
				HashMap relations = null;
				XmlReader2 er = null;

				// Without a relationship part, relations stays null and LinkedPartReader is
				// constructed with null.
				if (archive.indexOf(relPath, true) != -1) {
					context.cacheMap.put(relPath, "");
					er = XmlReaderFactory.openReader(archive, relPath, true);
					relations = RelationshipReader.readRelations(er);
					er.close();
				}

				context.cacheMap.put(path, "");
				er = XmlReaderFactory.openReader(archive, path, true);
				if (er == null) {
					continue;
				}

				LinkedPartReader loader = new LinkedPartReader(context, relations);
				loader.read(er);
				er.close();
			} catch (Exception ex) {
				WarningInfo w = new WarningInfo(6, ex.getMessage());
				workbook.getSettings().getWarningCallback().warning(w);
			}
		}
	}

	// -------------------------------
	// Loading revision data from parts.
	// -------------------------------

	static void loadRevisionLogs(Workbook workbook, Canvas archive, RevisionParts revisionParts) throws Exception {
		// Reads revision logs from the given archive in a fixed order: first the header part,
		// which fills the collection, then the user names, then one revision part per log found
		// through the header's relationships. A null header path means there is nothing to read.
		XmlReader2 entry = null;

		// if revisions not exists exit loading
		String headerPart = revisionParts.headerPart;
		String userNamesPart = revisionParts.userNamesPart;
		if (headerPart == null) {
			return;
		}

		RevisionLogCollection collection = workbook.getWorksheets().getRevisionLogs();

		// loading header
		if (archive.indexOf(headerPart, false) != -1) {
			// The header reader fills the RevisionLogCollection. Its entries supply the relation
			// ids used in the revision loop below, so it must run first.
			entry = XmlReaderFactory.openReader(archive, headerPart, true);
			RevisionHeadersReader mainLoader = new RevisionHeadersReader(collection);
			mainLoader.read(entry);
			entry.close();
		}

		// loading user names
		if (archive.indexOf(userNamesPart, false) != -1) {
			// User names are read into the same collection after the header; a user names part the
			// archive does not list is skipped.
			entry = XmlReaderFactory.openReader(archive, userNamesPart, true);
			RevisionUserInfoReader userNamesLoader = new RevisionUserInfoReader(collection);
			userNamesLoader.read(entry);
			entry.close();
		}

		// load package relations
		String relsPath = "xl/revisions/_rels/" + Drawable.getFileName(headerPart) + ".rels";
		// The header's relationships are looked for in xl/revisions/_rels under the header's file
		// name with .rels appended. When that part is absent, relations stays null and no revision
		// part is read.
		HashMap relations = null;
		if (archive.indexOf(relsPath, false) != -1) {
			entry = XmlReaderFactory.openReader(archive, relsPath, true);
			relations = RelationshipReader.readRelations(entry);
			entry.close();
		}

		// loading revisions
		RevisionReader revLoader = new RevisionReader(workbook, revisionParts);
		// Each log names its revision part through a relation id, and the target is resolved under
		// the xl/revisions folder. Logs with no id are skipped, and a single RevisionReader is
		// reused for all logs.
		for (int i = 0; i < collection.getCount(); i++) {
			RevisionLog revLog = collection.get(i);
			if (StringHelper.isNullOrEmpty(revLog.info.relationId) || relations == null) {
				continue;
			}

			SortKeyEntry rel = (SortKeyEntry) relations.get(revLog.info.relationId);
			entry = XmlReaderFactory.openReader(archive, "xl/revisions" + "/" + rel.target, true);
			if (entry == null) {
				continue;
			}

			revLoader.read(entry, revLog);
			entry.close();
		}

		// no revisions were read
		if (revLoader.empty) {
			// When the reader reports that it read nothing, the collection is marked as holding no
			// revisions, even though header entries were loaded.
			collection.hasRevisions = false;
		}
	}

	/**
	 * Styles are read in two passes over the same part: read first, then readSecondPass. The
	 * second pass uses a newly opened reader because the first one has been consumed and closed.
	 */
	@Override
	void loadStyles() throws Exception {
		String s = getPartPaths(0, "styles.xml", true)[0];
		context.cacheMap.put(s, "");

		StylesReader loader = new StylesReader(context);
		XmlReader2 er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			return;
		}

		loader.read(er);
		er.close();

		er = XmlReaderFactory.openReader(archive, s, true);
		loader.readSecondPass(er);
		er.close();
	}

	/**
	 * Reads the metadata part into a new MetadataIndex on context.shapeIndex. It collects the
	 * metadata type names, the MDX entries, the value metadata blocks mapped to MDX entries, and
	 * the numbers of the cell metadata blocks typed XLDAPR.
	 */
	@Override
	void loadMetadata() throws Exception {
		XmlReader2 er;
		String[] paths;

		// create new data reader for stream
		paths = getPartPaths(3, "metadata.xml", false);
		er = XmlReaderFactory.openReader(archive, paths[0], true);
		if (er == null) {
			return;
		}

		// skip XmlDeclaration
		er.moveToContent();
		// Only a non-empty root named metadata, of node type 1, is read. Anything else closes the
		// reader and leaves context.shapeIndex unchanged.
		if (er.getNodeType() != 1 || !"metadata".equals(er.getLocalName()) || er.isEmptyElement()) {
			er.close();
			return;
		}

		// creating the parts index instance
		context.shapeIndex = new MetadataIndex();

		// read metadata part
		try {
			// typeNames and mdxIndexes carry results from earlier child sections into later ones,
			// so the value and cell sections depend on the type and MDX sections having been read
			// before them. Errors are caught below and only logged, which can leave
			// context.shapeIndex partly filled.
			int j;
			String[] typeNames = null;
			int[] mdxIndexes = null;

			// The outer loop walks the children of the root until node type 4. It skips nodes that
			// are not of type 1 and any element it does not know.
			er.read();
			while (er.getNodeType() != 4) {
				er.moveToContent();
				if (er.getNodeType() != 1) {
					er.skip();
					continue;
				}

				if ("metadataTypes".equals(er.getLocalName())) {
					// The array is sized from the section's count attribute and filled in document
					// order, so position k holds the type whose 1-based number is k+1.
					typeNames = new String[ShapeTypes.readCount(er)];

					j = 0;
					er.read();
					while (XmlReaderUtil.moveToNextChild(er)) {
						if ("metadataType".equals(er.getLocalName())) {
							typeNames[j++] = er.getAttribute("name", null);
						}

						er.skip();
					}
				} else if ("mdxMetadata".equals(er.getLocalName())) {
					// MDX entries are stored by position. A slot keeps 0 unless its mdx has f="m",
					// and its first child is a non-empty t whose first child n has a non-empty x
					// attribute.
					mdxIndexes = new int[ShapeTypes.readCount(er)];

					j = 0;
					er.read();
					while (XmlReaderUtil.moveToNextChild(er)) {
						if ("mdx".equals(er.getLocalName())) {
							// When the document holds more entries than its count stated, the
							// array doubles: with a count of 3 and a fourth mdx, the capacity goes
							// from 3 to 6.
							if (mdxIndexes.length == j) {
								int[] keys = new int[j << 1];
								System.arraycopy(mdxIndexes, 0, keys, 0, j);
								mdxIndexes = keys;
							}

							if (!er.isEmptyElement() && "m".equals(er.getAttribute("f", null))) {
								er.read();
								if (XmlReaderUtil.moveToNextChild(er)) {
									if ("t".equals(er.getLocalName()) && !er.isEmptyElement()) {
										er.read();
										if (XmlReaderUtil.moveToNextChild(er)) {
											if ("n".equals(er.getLocalName())) {
												NodeInfo n = er.getAttributeValue("x", null);
												if (n != null && !n.isEmpty()) {
													mdxIndexes[j] = n.toInt(0);
												}
											}

											er.skip();
										}
									} else {
										er.skip();
									}
								}
							} else {
								er.skip();
							}

							// j advances for every mdx element, stored or not, so positions stay
							// aligned with the entry numbers that value metadata refers to.
							j++;
						} else {
							er.skip();
						}
					}

					// Spare capacity left over from the count or from doubling is trimmed, so the
					// length equals the number of mdx elements read.
					if (mdxIndexes.length > j) {
						int[] keys = new int[j];
						System.arraycopy(mdxIndexes, 0, keys, 0, j);
						mdxIndexes = keys;
					}
				} else if ("valueMetadata".equals(er.getLocalName())) {
					// Each bk block gets one slot. Its first child rc gives a 1-based type number
					// in t and an entry index in v.
					int[] indexes = new int[ShapeTypes.readCount(er)];
					j = 0;
					er.read();
					while (XmlReaderUtil.moveToNextChild(er)) {
						if ("bk".equals(er.getLocalName())) {
							if (indexes.length == j) {
								int[] keys = new int[j << 1];
								System.arraycopy(indexes, 0, keys, 0, j);
								indexes = keys;
							}

							er.read();
							if (XmlReaderUtil.moveToNextChild(er)) {
								if ("rc".equals(er.getLocalName())) {
									String temp = er.getAttribute("t", null);
									if (temp != null) {
										// the type index in the "t" attribute is 1-based
										int x = ShapeTypes.parseInt(temp) - 1;
										// Only blocks whose type is XLMDX are mapped. If t="2"
										// names XLMDX and v="0", the slot gets mdxIndexes[0];
										// blocks of other types keep 0.
										if ("XLMDX".equals(typeNames[x])) {
											indexes[j] = mdxIndexes[er.getIntAttribute("v", null, 0)];
										}
									}
								}

								er.skip();
							}

							j++;
						} else {
							er.skip();
						}
					}

					// The array is stored, trimmed to j, only when at least one bk block was seen.
					if (j > 0) {
						if (indexes.length > j) {
							int[] keys = new int[j];
							System.arraycopy(indexes, 0, keys, 0, j);
							indexes = keys;
						}

						context.shapeIndex.valueMetadataIndexes = indexes;
					}
				} else if ("cellMetadata".equals(er.getLocalName())) {
					// id is the 1-based number of the current bk block and counts every block; j
					// counts the further XLDAPR blocks kept in indexes.
					int[] indexes = null;
					j = 0;

					int id = 1;
					er.read();
					while (XmlReaderUtil.moveToNextChild(er)) {
						if ("bk".equals(er.getLocalName())) {
							er.read();
							if (XmlReaderUtil.moveToNextChild(er)) {
								if ("rc".equals(er.getLocalName())) {
									String temp = er.getAttribute("t", null);
									if (temp != null) {
										// the type index in the "t" attribute is 1-based
										int x = ShapeTypes.parseInt(temp) - 1;
										if ("XLDAPR".equals(typeNames[x])) {
											// The first XLDAPR block number goes to
											// dynamicArrayIndex while that field is still
											// negative. Later ones are collected in indexes, which
											// starts at length 1 and doubles as needed. If blocks
											// 1 and 3 are both XLDAPR, dynamicArrayIndex becomes 1
											// and indexes holds 3.
											if (context.shapeIndex.dynamicArrayIndex < 0) {
												context.shapeIndex.dynamicArrayIndex = id;
											} else if (j < 1) {
												indexes = new int[1];
												indexes[0] = id;
												j = 1;
											} else {
												if (indexes.length == j) {
													int[] keys = new int[j << 1];
													System.arraycopy(indexes, 0, keys, 0, j);
													indexes = keys;
												}
												indexes[j++] = id;
											}
										}
									}
								}

								er.skip();
							}

							id++;
						} else {
							er.skip();
						}
					}

					// If no XLDAPR block set the index, it becomes minus the block count plus one:
					// with three bk blocks and none typed XLDAPR, id ends at 4 and the value is
					// -4.
					if (context.shapeIndex.dynamicArrayIndex < 0) {
						context.shapeIndex.dynamicArrayIndex = -id;
					} else {
						// The further XLDAPR block numbers are stored, trimmed to their count,
						// only when there is at least one.
						if (j > 0) {
							if (indexes.length > j) {
								int[] keys = new int[j];
								System.arraycopy(indexes, 0, keys, 0, j);
								indexes = keys;
							}
							context.shapeIndex.dynamicArrayIndexes = indexes;
						}
					}
				} else {
					er.skip();
				}
			}
		} catch (Exception ex) {
			// An error while reading is swallowed and logged only when debug logging is on; the
			// reader is still closed below.
			if (DebugLog.isEnabled()) {
				DebugLog.log(ex);
			}
		}

		er.close();
	}

	/**
	 * Marks cells named in the volatile dependencies part as volatile. The part is walked as
	 * volTypes, volType, main, tp, tr, and each tr gives a cell reference in r and a sheet tab id
	 * in s.
	 */
	@Override
	void loadVolatileDependencies() throws Exception {
		// create new data reader for stream
		String[] paths = getPartPaths(4, "volatileDependencies.xml", false);
		XmlReader2 er = XmlReaderFactory.openReader(archive, paths[0], true);
		if (er == null) {
			return;
		}

		// skip XmlDeclaration
		er.moveToContent();
		// A root that is missing, empty, or not named volTypes ends the method with nothing
		// changed.
		if (er.getNodeType() != 1 || !"volTypes".equals(er.getLocalName()) || er.isEmptyElement()) {
			er.close();
			return;
		}

		// cells of the sheets already looked up, by tab id
		HashMap loadedSheets = new HashMap(context.workbook.getWorksheets().getCount());

		// read volatile dependencies part
		try {
			// loadedSheets caches each sheet's Cells by tab id, so the sheet list is searched once
			// per tab id however many tr elements refer to it.
			er.read();
			while (er.getNodeType() != 4) {
				er.moveToContent();
				if (er.getNodeType() == 1 && "volType".equals(er.getLocalName()) && !er.isEmptyElement()) {
					for (er.read(); er.getNodeType() != 4; ) {
						er.moveToContent();
						if (er.getNodeType() == 1 && "main".equals(er.getLocalName()) && !er.isEmptyElement()) {
							for (er.read(); er.getNodeType() != 4; ) {
								er.moveToContent();
								if (er.getNodeType() == 1 && "tp".equals(er.getLocalName()) && !er.isEmptyElement()) {
									for (er.read(); er.getNodeType() != 4; ) {
										er.moveToContent();
										if (er.getNodeType() == 1 && "tr".equals(er.getLocalName()) && er.hasAttributes()) {
											int[] coords = null;
											int sheetId = -1;

											// Attributes are told apart by their first letter
											// only. A valid r keeps the loop going to find s. An r
											// that does not parse within row 1048575 and column
											// 16383 clears sheetId and stops, so the tr is
											// ignored. An s stops the loop once a cell is known,
											// so attribute order does not matter.
											while (er.moveToNextAttribute()) {

												NodeInfo n = er.getValueNode();

												char ch = er.getLocalName().charAt(0);
												if (ch == 'r') {
													coords = CellsHelper.parseCellName(n.buffer, n.offset, n.length(), false, 1048575, 16383);
													if (coords != null && coords[0] >= 0 && coords[1] >= 0) {
														continue;
													}
													sheetId = -1;
												} else {
													if (ch != 's') {
														continue;
													}
													sheetId = er.readIntValue(-1);
													if (coords == null) {
														continue;
													}
												}
												break;
											}

											// Both a sheet id and a cell are needed; a tr missing
											// either one is skipped.
											if (sheetId > -1 && coords != null) {
												// process information in range
												Object map = loadedSheets.get(sheetId);
												// The sheet is looked up by tab id, not by its
												// position in the collection.
												if (map == null) {
													for (Worksheet ws : (Iterable<Worksheet>) context.workbook.getWorksheets()) {
														if (ws.getTabId() == sheetId) {
															map = ws.getCells();
															break;
														}
													}

													// A tab id that matches no sheet sets
													// forceFullCalculation and stops reading the whole
													// part, leaving later tr elements unprocessed.
													if (map == null) {
														// sheet was not found
														context.workbook.calculation.settings.forceFullCalculation = true;
														er.close();
														return;
													}

													loadedSheets.put(sheetId, map);
												}

												// The cell is found at the two parsed coordinates. A
												// missing cell, or one whose valueType is not 5,
												// also sets forceFullCalculation and ends the method
												// before anything is marked.
												CellValue cellImpl = ((Cells) map).getRows().cellMap.find(coords[0], new CellValue(coords[1]), 4);
												if (cellImpl == null || cellImpl.valueType != 5) {
													// cell was not found
													context.workbook.calculation.settings.forceFullCalculation = true;
													er.close();
													return;
												}
												((TypedValue) cellImpl.value).setVolatile(true);
											}
										}

										er.skip();
									}
								} else {
									er.skip();
								}
							}
						} else {
							er.skip();
						}
					}
				} else {
					er.skip();
				}
			}
		} catch (Exception ex) {
			if (DebugLog.isEnabled()) {
				DebugLog.log(ex);
			}
		}

		er.close();
	}

	/**
	 * Reads the shared string table into the sharedStrings field, which loadSheet later passes to
	 * each WorksheetReader.
	 */
	@Override
	void loadSharedStrings() throws Exception {
		String s = getPartPaths(1, "sharedStrings.xml", true)[0];
		context.cacheMap.put(s, "");

		XmlReader2 kr = XmlReaderFactory.openReader(archive, s, true);
		if (kr == null) {
			return;
		}

		try {
			// The field is assigned before read runs, so after a failure the partly read table is
			// still what the sheets receive.
			sharedStrings = new SharedStringsReader(context);
			sharedStrings.read(kr);
			kr.close();
		} catch (Exception e) {
			kr.close();

			// A failure is reported as a corrupted-file warning and sets context.flag; loading
			// continues with the next parts.
			WarningInfo w = new WarningInfo(6, "File is corrupted");
			workbook.getSettings().getWarningCallback().warning(w);
			context.flag = true;
		}
	}

	/**
	 * Resolves the table part from the sheet's path element 2 and the relation target. The path is
	 * noted in context.cacheMap only after the part opens.
	 */
	@Override
	void loadTable(SheetContext sheetContext, SortKeyEntry relation) throws Exception {
		String s = ShapeTypes.combinePaths(sheetContext.paths[2], relation.target, false)[0];

		XmlReader2 vr = XmlReaderFactory.openReader(archive, s, true);
		if (vr == null) {
			return;
		}

		context.cacheMap.put(s, "");

		TableReader ploader = new TableReader(sheetContext);
		ploader.read(vr);
		vr.close();
	}

	@Override
	void loadQueryTable(SheetContext sheetContext, SortKeyEntry relation, Object pivotTable) throws Exception {
		// Only the file name of the target is kept and looked up under xl/queryTables/. The part
		// is read only when the archive lists it, and pivotTable is passed through to
		// QueryTableReader.
		String s = "xl/queryTables/" + Drawable.getFileName(relation.target);
		if (archive.indexOf(s, true) != -1) {
			context.cacheMap.put(s, "");
			XmlReader2 qtr = XmlReaderFactory.openReader(archive, s, true);

			QueryTableReader ploader = new QueryTableReader(sheetContext, pivotTable, s);
			ploader.read(qtr);
			qtr.close();
		}
	}

	/**
	 * Reads a pivot cache definition and then its relationships. Query table relations are loaded
	 * at once for the cache just read; all other relations are kept by id on that result.
	 */
	@Override
	void loadPivotCacheDefinition(SheetContext sheetContext, SortKeyEntry relation) throws Exception {
		// With true, combinePaths yields the part path in element 0 and its relationships path in
		// element 1.
		String[] cacheParts = ShapeTypes.combinePaths(sheetContext.paths[2], relation.target, true);

		String s = cacheParts[0];
		context.cacheMap.put(s, "");
		XmlReader2 er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			return;
		}

		ColorSpaceEnum pcdLoader = new ColorSpaceEnum(sheetContext);
		pcdLoader.read(er);
		er.close();

		s = cacheParts[1];
		er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			return;
		}

		context.cacheMap.put(s, "");
		HashMap relations = RelationshipReader.readRelations(er);
		er.close();
		// A relationships part that is missing or yields no map leaves the definition loaded
		// without relations.
		if (relations == null) {
			return;
		}

		HashMap queryTables = new HashMap();
		Iterator relIter = relations.values().iterator();
		while (relIter.hasNext()) {
			SortKeyEntry rr = (SortKeyEntry) relIter.next();
			// indexOf gives 0 or 1 for either query table URI; any other type falls to default and
			// is kept.
			switch (queryTableRelType.indexOf(rr.type)) {
			case 0:
			case 1:
				loadQueryTable(sheetContext, rr, pcdLoader.getResult());
				break;
			default:
				queryTables.put(rr.id, rr);
				break;
			}
		}

		// relations on the result is set only when at least one relation other than a query table
		// was found.
		if (queryTables.size() > 0) {
			pcdLoader.getResult().relations = queryTables;
		}
	}

	/**
	 * Reads one worksheet part with WorksheetReader, then fetches the pending image bytes for that
	 * sheet.
	 */
	@Override
	void loadSheet(SheetContext sheetContext) throws Exception {
		// The load filter is told which sheet starts and returns the data filter options for it.
		// When none of the bits in mask 0x180fffff is set, neither the sheet's content nor its
		// images are loaded.
		if (context.loadOptions != null) {
			context.loadOptions.getLoadFilter().startSheet(sheetContext.worksheet);
			context.loadFilter = context.loadOptions.getLoadFilter().getLoadDataFilterOptions();
			if ((context.loadFilter & 0x180fffff) == 0) {
				return;
			}
		}
		// A sheet without resolved part paths is skipped.
		if (sheetContext.paths == null) {
			return;
		}

		String s = sheetContext.paths[0];
		context.cacheMap.put(s, "");

		WorksheetReader ploader = new WorksheetReader(context, sheetContext);
		XmlReader2 sheetDateReader = XmlReaderFactory.openReader(archive, s, true);
		if (sheetDateReader == null) {
			return;
		}
		// Shared strings must already be loaded, since the reader receives only the field's
		// current value.
		try {
			ploader.setSharedStrings(sharedStrings);
			ploader.read(sheetDateReader);
			sheetDateReader.close();
		} catch (CellsException e) {
			workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(e));
			context.flag = true;
		} catch (Exception e) {
			context.flag = true;
			DebugLog.log(e);
			sheetDateReader.close();
		}

		loadImages(sheetContext);
	}

	// -------------------------------
	// Reads the data of the images referenced by the sheet.
	// -------------------------------
	private void loadImages(SheetContext sheetContext) throws Exception {
		// Reads the bytes of each ImageInfo in the sheet's image map that still has pending data,
		// from the archive entry at its path. Other values in the map are ignored.
		if (sheetContext.images == null || sheetContext.images.size() <= 0) {
			return;
		}

		for (Object info : sheetContext.images.values()) {
			if (info instanceof ImageInfo) {
				ImageInfo image = (ImageInfo) info;
				if (image.hasPendingData()) {
					image.data = com.belvovio.parser.internal.thirdparty.office.cells.packaging.zip.ArchiveEntryReader.readBytes(archive, image.path, true);
				}
			}
		}
	}

	/**
	 * Loads relations from the part specified by the path.
	 * 
	 * @param relationsPath
	 * @return the relations, or null if the part does not exist
	 * @throws Exception
	 */
	private HashMap loadRelationsMap(String relationsPath) throws Exception {
		// Returns the relationship map of the given part, or null when the archive has no such
		// entry. A found path is noted in context.cacheMap.
		HashMap relations = null;
		if (archive.indexOf(relationsPath, true) != -1) {
			context.cacheMap.put(relationsPath, "");

			XmlReader2 er = XmlReaderFactory.openReader(archive, relationsPath, true);
			relations = RelationshipReader.readRelations(er);
			er.close();
		}

		return relations;
	}

	/**
	 * Loads each pivot cache listed in context.pendingParts. Its relation id must exist in the map
	 * from context.getNamedRanges; otherwise loading stops with a CellsException of type 6.
	 */
	@Override
	void loadPivotCaches() throws Exception {
		HashMap namedRanges = context.getNamedRanges();
		ArrayList pivotCaches = context.pendingParts;

		for (int i = 0; i < pivotCaches.size(); i++) {
			PivotCacheReference pcRel = (PivotCacheReference) pivotCaches.get(i);
			if (!namedRanges.containsKey(pcRel.relationId)) {
				throw new CellsException(6, "pivotCache rid " + pcRel.relationId + " not found in workbook rels file");
			}

			// mark the relation as used
			SortKeyEntry relation = (SortKeyEntry) namedRanges.get(pcRel.relationId);
			// The matching relation is flagged as used before its target is read.
			relation.used = true;

			// With true, combinePaths yields the definition part, its relationships part and, in
			// element 2, the folder the records target is resolved against.
			String[] parts = ShapeTypes.combinePaths(basePath, relation.target, true);
			String relationsPath = parts[1];
			HashMap relations = loadRelationsMap(relationsPath);

			String s = parts[0];
			context.cacheMap.put(s, "");

			XmlReader2 er = XmlReaderFactory.openReader(archive, s, true);
			if (er == null) {
				continue;
			}

			// An interrupt request ends the whole loop, so the remaining caches are not read.
			if (context.workbook.interruptMonitor.isInterrupted()) {
				return;
			}

			PivotCacheDefinitionReader loader = new PivotCacheDefinitionReader(pcRel, relations, context);
			loader.read(er);

			// store original xml when saving.
			PivotCache pivotCache = pcRel.pivotCache;
			// When the cache asks to keep its original XML, the raw definition bytes are stored as
			// well.
			if (pivotCache.keepOriginalXml()) {
				pivotCache.definitionXml = com.belvovio.parser.internal.thirdparty.office.cells.packaging.zip.ArchiveEntryReader.readBytes(archive, s, false);
			}

			// prepare parsing records based on option flag
			int count = loader.recordCount;
			// The definition reader supplies the record count and the relation id of the records
			// part; these choose and size the records read next.
			String recordsPath = loader.recordsRelationId;
			loadPivotCacheRecords(pcRel.pivotCache, relations, recordsPath, count, parts[2]);
		}
	}

	/**
	 * Resolves the records part through the cache's relations and either parses it or keeps its
	 * raw bytes, depending on the load options. If there are no relations or no records id,
	 * nothing is loaded. An id absent from the map throws a CellsException of type 6.
	 */
	private void loadPivotCacheRecords(PivotCache pivotCache, HashMap relations, String rid, int recordsCount, String pivotTableFolderPath)
			throws Exception {
		if (relations == null || StringHelper.isNullOrEmpty(rid)) {
			return;
		}

		if (!relations.containsKey(rid)) {
			throw new CellsException(6, "pivotCacheRecord rid " + rid + " not found in pivotCache rels file");
		}

		SortKeyEntry relation = (SortKeyEntry) relations.get(rid);
		// The records relation is removed from the same map that was handed to
		// PivotCacheDefinitionReader.
		relations.remove(rid);

		String recordPath = ShapeTypes.combinePaths(pivotTableFolderPath, relation.target, true)[0];
		// Parsing runs only when getParsingPivotCachedRecords is set. Otherwise the raw XML and
		// the count from the definition are stored on the cache.
		if (context.loadOptions.getParsingPivotCachedRecords()) {

			// records are parsed only when the load options ask for them
			PivotCacheRecordsReader ploader = new PivotCacheRecordsReader(pivotCache);

			// store original xml when saving.
			if (pivotCache.keepOriginalXml()) {
				pivotCache.recordsXml = com.belvovio.parser.internal.thirdparty.office.cells.packaging.zip.ArchiveEntryReader.readBytes(archive, recordPath, false);
			}

			XmlReader2 er = XmlReaderFactory.openReader(archive, recordPath, true);
			if (er == null) {
				return;
			}

			context.cacheMap.put(recordPath, "");
			if (context.workbook.interruptMonitor.isInterrupted()) {
				return;
			}

			ploader.read(er, recordsCount);

		} else {
			// keep the raw records data and their count
			pivotCache.recordsXml = com.belvovio.parser.internal.thirdparty.office.cells.packaging.zip.ArchiveEntryReader.readBytes(archive, recordPath, false);
			pivotCache.recordCount = recordsCount;
		}
	}

	@Override
	void loadPivotTable(SheetContext sheetContext, SortKeyEntry relation) throws Exception {
		// The sheet gets a PivotTableCollection even when the pivot table part turns out to be
		// missing or the load is interrupted.
		if (sheetContext.worksheet.pivotTables == null) {
			sheetContext.worksheet.pivotTables = new PivotTableCollection(sheetContext.worksheet);
		}

		// Only the file name of the target is used, under xl/pivotTables/, while the full target
		// is still passed to the reader.
		String s = "xl/pivotTables/" + Drawable.getFileName(relation.target);
		XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);
		if (pr == null) {
			return;
		}

		if (context.workbook.interruptMonitor.isInterrupted()) {
			return;
		}

		context.cacheMap.put(s, "");

		PivotTableReader ploader = new PivotTableReader(context, sheetContext, relation.target);
		ploader.read(pr);
		pr.close();
	}

	@Override
	void loadConnections() throws Exception {
		// The connections part is located by getPartPaths and read with ConnectionsReader; a part
		// that cannot be opened is skipped.
		String s = getPartPaths(2, "connections.xml", true)[0];

		XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);
		if (pr == null) {
			return;
		}

		context.cacheMap.put(s, "");

		ConnectionsReader ploader = new ConnectionsReader(context);
		ploader.read(pr);
	}

	@Override
	void loadTimelines(SheetContext sheetContext) throws Exception {
		// Reads each timeline part listed for the sheet from xl/timelines/ by file name. Parts
		// that cannot be opened are skipped without a warning.
		if (sheetContext.timelines == null || sheetContext.timelines.size() == 0) {
			return;
		}

		ArrayList tl = sheetContext.timelines;
		int tlCount = tl.size();

		for (int k = 0; k < tlCount; k++) {
			SortKeyEntry relation = (SortKeyEntry) tl.get(k);
			String s = "xl/timelines/" + PathUtil.getFileName(relation.target);

			XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);
			if (null != pr) {
				context.cacheMap.put(s, "");

				TimelineReader ploader = new TimelineReader(context, sheetContext, relation.target, relation.partName);
				ploader.read(pr);
				pr.close();
			}
		}
	}

	@Override
	void loadTimelineCaches() throws Exception {
		// Timeline cache relations come from context.pendingNames; a null list means there are
		// none to read.
		ArrayList tcl = context.pendingNames;
		if (null == tcl) {
			return;
		}

		int tlCount = tcl.size();

		for (int k = 0; k < tlCount; k++) {
			SortKeyEntry relation = (SortKeyEntry) tcl.get(k);
			String fname = PathUtil.getFileName(relation.target);
			// The reader is built from the file name and the relation's part name before the part
			// is opened, so it is created even for a part that turns out to be missing.
			TimelineCacheReader ploader = new TimelineCacheReader(context, fname, relation.partName);

			String s = "xl/timelineCaches/" + fname;
			XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);

			if (null != pr) {
				context.cacheMap.put(s, "");

				ploader.read(pr);
				pr.close();
			}
		}
	}

	@Override
	void loadSlicerCaches() throws Exception {
		// Slicer cache relations come from context.pendingSheets and are read from
		// xl/slicerCaches/ by file name, the same way as timeline caches.
		ArrayList tcl = context.pendingSheets;
		if (null == tcl) {
			return;
		}

		int tlCount = tcl.size();

		for (int k = 0; k < tlCount; k++) {
			SortKeyEntry relation = (SortKeyEntry) tcl.get(k);
			String fname = PathUtil.getFileName(relation.target);
			SlicerCacheReader ploader = new SlicerCacheReader(context, fname, relation.partName);

			String s = "xl/slicerCaches/" + fname;
			XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);

			if (null != pr) {
				context.cacheMap.put(s, "");

				ploader.read(pr);
				pr.close();
			}
		}
	}

	@Override
	void loadSlicers(SheetContext sheetContext) throws Exception {
		// Reads each slicer part listed for the sheet from xl/slicers/ by file name; parts that
		// cannot be opened are skipped.
		if (sheetContext.slicers == null || sheetContext.slicers.size() == 0) {
			return;
		}

		ArrayList tl = sheetContext.slicers;
		int tlCount = tl.size();
		for (int k = 0; k < tlCount; k++) {
			SortKeyEntry relation = (SortKeyEntry) tl.get(k);

			String s = "xl/slicers/" + PathUtil.getFileName(relation.target);

			XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);
			if (null != pr) {
				context.cacheMap.put(s, "");

				SlicerReader ploader = new SlicerReader(context, sheetContext, relation.target, relation.partName);
				ploader.read(pr);
				pr.close();
			}

		}
	}

	@Override
	void loadDrawing(SheetContext sheetContext, SortKeyEntry relation) throws Exception {
		// The drawing path is resolved against the sheet's path element 2; a null result skips the
		// drawing.
		String s = ShapeTypes.combinePaths(sheetContext.paths[2], relation.target, false)[0];
		if (s != null) {
			context.cacheMap.put(s, "");
			XmlReader2 pr = XmlReaderFactory.openReader(archive, s, true);
			if (pr == null) {
				return;
			}

			DrawingReader dLoader = new DrawingReader(context, sheetContext);
			dLoader.read(pr);
			pr.close();
		}
	}

	@Override
	void loadComments(SheetContext sheetContext) throws Exception {
		// Reads the comments part at the sheet context's first path. When it cannot be opened, a
		// corrupted-file warning is raised and the worksheet type is set to 1 instead of the load
		// failing.
		String s = sheetContext.paths[0];

		CommentsReader loader = new CommentsReader(context, sheetContext);
		XmlReader2 er;

		context.cacheMap.put(s, "");
		er = XmlReaderFactory.openReader(archive, s, true);
		if (er == null) {
			WarningInfo w = new WarningInfo(6, "File is corrupted");
			workbook.getSettings().getWarningCallback().warning(w);
			sheetContext.worksheet.setType(1);
			return;
		}

		loader.read(er);
		er.close();
	}

	/**
	 * Loads the chart from the package in the given stream.
	 * 
	 * @param s
	 * @param chart
	 * @return false if the package holds no chart part
	 * @throws Exception
	 */
	static boolean loadChartWorkbook(RecordStream s, Chart chart) throws Exception {
		// Loads a chart from a separate package stream into chart. It returns true only when the
		// chart part is found, matched to a package relation, and read. The chart is cleared only
		// after that match, so each false return leaves it as it was.
		Workbook wb = chart.getOwner().getWorkbook();
		Worksheet ws = chart.getWorksheet();

		Canvas archive = Canvas.open(s);
		chart.getNSeries();
		String fname = ChartPackageInspector.findChartPart(archive);
		if (StringHelper.isNullOrEmpty(fname)) {
			return false;
		}
		
		// The found part is reduced to its file name and matched against package relation targets
		// by suffix, so a found chart1.xml matches any target ending in chart1.xml.
		fname = PathUtil.getFileName(fname);

		// file found, load this external part
		WorkbookLoadContext context = new WorkbookLoadContext(wb);
		try {
			XmlReader2 er;
			String pathName = "_rels/.rels";
			HashMap rels = null;

			er = XmlReaderFactory.openReader(archive, pathName, true);
			if (er == null) {
				return false;
			}

			// The package-level relationships supply the entry point: the first relation whose
			// target ends with the chart's file name provides the path and relation type for
			// readChart.
			rels = RelationshipReader.readPackageRelations(er, context, wb, archive, "");
			er.close();

			// retrieve information about package relation to the main chart document
			String path = null, pathType = null;
			Iterator relIter = rels.values().iterator();
			while (relIter.hasNext()) {
				SortKeyEntry rel = (SortKeyEntry) relIter.next();
				if (rel.target.endsWith(fname)) {
					path = rel.target;
					pathType = rel.type;
					break;
				}
			}

			if (path == null) {
				return false;
			}

			chart.clear();

			SheetContext sheetContext = new SheetContext(context, ws);
			ShapeReader smartArtLoader = new ShapeReader(sheetContext, null, rels, archive, "", null);
			smartArtLoader.readChart(chart, null, path, pathType);
			return true;

		} finally {
			// The temporary load context is released on every exit, including the early false
			// returns.
			if (context != null) {
				context.release();
			}
		}
	}

	/**
	 * Rereads a SmartArt shape from its source package and returns the shape read there, or null
	 * when there are no source bytes or no shape part. The package comes from the workbook's
	 * source when one is kept; otherwise it is opened from the shape's own source bytes, which
	 * sets fromWordDoc.
	 */
	static Shape loadSmartArt(Shape shape, boolean includeStyles) throws Exception {
		Canvas arch = null;
		HashMap rels = null;
		boolean fromWordDoc = false;

		// get connection to the spreadsheet file
		Workbook wb = shape.getParent().getWorkbook();
		// connection can be in workbook and textbox context.
		if (wb.source != null && wb.source.packageInfo != null) {
			arch = wb.source.packageInfo.archive;
		} else {
			// get the connection to the word file
			byte[] content = shape.getSourceData().getBytes();
			// Without source bytes there is no package to read.
			if (content == null) {
				return null;
			}

			arch = Canvas.open(new BiffStream(content));
			fromWordDoc = true;
		}

		SmartArtShape sa = (SmartArtShape) shape;
		String[] arr = sa.partPaths;
		// Element 4 of partPaths is the shape's source part; its directory locates the _rels
		// folder beside it.
		String shapeSrc = arr[4];

		// the smartart part can be marked as related or belonging to the current part
		String current = PathUtil.getDirectoryName(shapeSrc);
		// Backslashes in the directory are turned into forward slashes so the relationships path
		// matches the archive's entry names.
		current = StringHelper.replace(current, "\\", "/");
		// From a workbook package the relationships part is the file name plus .rels. From source
		// bytes, .rel is tried first.
		String relationsPath = current + "/_rels/" + PathUtil.getFileName(shapeSrc)
		+ (fromWordDoc ? ".rel" : ".rels");

		// exit if shape not found
		if (arch.indexOf(shapeSrc, false) == -1) {
			return null;
		}

		// read relations properly based on file type
		XmlReader2 rr = XmlReaderFactory.openReader(arch, relationsPath, true);
		// When the .rel name cannot be opened for a package read from source bytes, an s is
		// appended and the .rels name is tried next.
		if (rr == null && fromWordDoc) {
			rr = XmlReaderFactory.openReader(arch, relationsPath + "s", true);
		}

		// Relations are optional: without a relationships part, rels stays null and the
		// ShapeReader gets null.
		if (rr != null) {
			rels = RelationshipReader.readPackageRelations(rr, null, wb, arch, current + "/");
			rr.close();
		}

		Worksheet ws = shape.getWorksheet();

		WorkbookLoadContext context = new WorkbookLoadContext(wb);
		try {
			// create the proper load context
			SheetContext sheetContext = new SheetContext(context, ws);

			// create and initialize the loader controller
			SmartArtLoadController controller = new SmartArtLoadController(wb, arch, shapeSrc, fromWordDoc);
			// The controller is initialized before the shape is read, because readShape works
			// through it.
			controller.initialize();

			// initialize the document and read shape collection
			rr = XmlReaderFactory.openReader(arch, shapeSrc, true);

			// create the proper loader for layout objects
			ShapeReader sr = new ShapeReader(sheetContext, null, rels, arch, shapeSrc, rr);
			// The reader gets a fresh ShapeCollection for the worksheet to read into.
			sr.shapes = new ShapeCollection(ws.worksheets, ws, new ShapeExtendedData(ws.worksheets, 0), ws,
					-1);

			// get the mapped shape
			Shape mapped = sr.readShape(shape, controller);
			// The mapped shape takes over the tag of the shape it was read for.
			mapped.tag = shape.tag;

			// discard data reader
			rr.close();

			// return the complete mapped shape
			return mapped;
		} finally {
			// The temporary load context is released whether the shape was read or an exception
			// was thrown.
			if (context != null) {
				context.release();
			}
		}
	}
}
