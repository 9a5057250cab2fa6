/*
 * Reads and writes the workbook part of a chart data workbook. readWorkbook scans the part for the
 * workbook node and copies its defined names into the workbook's name mappings. It then loads each
 * listed sheet from its related part into a new worksheet and stores the remaining workbook
 * properties in the range index context. writeWorkbook creates a part per worksheet, links it from
 * the workbook part, and sets each property back from the same context slot it was read into
 * before serializing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.DefinedName;
import com.belvovio.parser.internal.c.a.s.internal.markup.RecoverySettings;
import com.belvovio.parser.internal.c.a.s.internal.markup.SheetEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.Workbook2;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.WorksheetPart;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class WorkbookWriter extends XmlPartSerializer {
	public WorkbookWriter(RelatedPart part, SerializationContext context) {
		super(part, context);
	}

	public WorkbookWriter(RelatedPart part, ChartDataWorkbookContext context) {
		super(part, context);
	}

	final void readWorkbook(ChartDataWorkbook workbook) {
		openReader(new String[0]);

		while (getReader().read()) {
			// The loop runs to the end of the reader, so every node of type 1 with the local name
			// workbook is handled, not just the first.
			if ((getReader().getNodeType() == 1) && "workbook".equals(getReader().getLocalName())) {
				Workbook2 wb = new Workbook2(getReader());

				if (wb.getDefinedNames() != null) {
					for (DefinedName dn : wb.getDefinedNames().getItems()) {
						workbook.addNameMapping(dn.getName(), dn.getText());
					}
				}

				{
					RelationshipCollection relationships = getReadContext().getRelationships();
					for (SheetEntry sheet : wb.getSheets().getItems()) {
						// Resolves the sheet's relationship id to its target part and attaches
						// that part's own relationships before the worksheet reader opens it.
						RelatedPart relatedPart = relationships.getById(sheet.getRelationshipId()).getTargetPart();
						relatedPart
								.setRelationships(
										getReadContext().getPartRelationships().getForPart(relatedPart.getPartName()));
						ChartWorksheetSerializer reader = new ChartWorksheetSerializer(relatedPart, getReadContext());
						try {
							// The new worksheet takes its sheet id and name from the workbook
							// entry. Its cells are read next, and it is then indexed by part URI
							// in the read context.
							ChartDataWorksheet worksheet = ((ChartDataWorksheetCollection) workbook.getWorksheets())
									.addWorksheet();
							worksheet.setSheetId(sheet.getSheetId());
							worksheet.setName(sheet.getName());
							reader.readWorksheet(worksheet);
							getReadContext().getWorksheetsByPart().addItem(relatedPart.getPartUri(), worksheet);
						} finally {
							if (reader != null)
								reader.dispose();
						}
					}
				}

				// The workbook's remaining properties are kept in the range index context, and
				// writeWorkbook reads the same slots back. For example, the text props slot
				// carries the book views in both directions.
				PresentationContext xlsxCollections = workbook.getRangeIndex();
				xlsxCollections.setTextProps(wb.getBookViews());
				xlsxCollections.setSceneProps(wb.getCalcPr());
				xlsxCollections.setReflectProps(wb.getCustomWorkbookViews());
				xlsxCollections.setGlowProps(wb.getDefinedNames());
				xlsxCollections.setShadowProps(wb.getExternalReferences());
				xlsxCollections.setTabStops(wb.getFileRecoveryPrs());
				xlsxCollections.setLineProps(wb.getFileSharing());
				xlsxCollections.setFillProps(wb.getFileVersion());
				xlsxCollections.setBodyProps(wb.getFunctionGroups());
				xlsxCollections.setBevelProps(wb.getOleSize());
				xlsxCollections.setOutlineProps(wb.getPivotCaches());
				xlsxCollections.setTableProps(wb.getSmartTagPr());
				xlsxCollections.setChartProps(wb.getSmartTagTypes());
				xlsxCollections.setHyperlinks(wb.getWebPublishObjects());
				xlsxCollections.setImageProps(wb.getWebPublishing());
				xlsxCollections.setEffectProps(wb.getWorkbookPr());
				xlsxCollections.setGeometryProps(wb.getWorkbookProtection());
				xlsxCollections.setLayoutProps(wb.getExtLst());
			}
		}

		closeReader();
	}

	final void writeWorkbook(ChartDataWorkbook workbook) {
		openWriter();

		Workbook2 wb = new Workbook2();

		{
			// Sheet ids are renumbered 1, 2, 3 in iteration order rather than taken from the ids
			// read earlier.
			long sheetId = 1;

			Iterator iterator = workbook.getWorksheets().iterator();
			try {
				while (iterator.hasNext()) {
					ChartDataWorksheet worksheet = (ChartDataWorksheet) iterator.next();
					// The part name pattern is filled with a number from the write context's
					// getNextSheetFileNumber, which is separate from sheetId. getDelegateId
					// combines the context's identity hash with a fixed string, so the id differs
					// per context.
					RelatedPart wp = getWriteContext().getPackage()
							.createPart("/xl/worksheets/sheet{0}.xml", new DocumentLoader.Options() {

								@Override
								public String getDelegateId() {
									return System.identityHashCode(WorkbookWriter.this.getWriteContext())
											+ "Aspose.Slides.XlsxSerialization.XlsxSerializationContext.GetNextSheetFileNumber()";
								}

								@Override
								public int getValue() {
									return WorkbookWriter.this.getWriteContext().getNextSheetFileNumber();
								}

							},
									new WorksheetPart());

					ChartWorksheetSerializer wsWriter = new ChartWorksheetSerializer(wp, getWriteContext(), worksheet);
					wsWriter.writeWorksheet(worksheet);

					// The relationship from the workbook part to the new sheet part supplies the
					// id recorded in the sheet entry, which links the two.
					Relationship rel = getPart().getRelationships().addRelationship(wp);
					SheetEntry se = wb.getSheets().addSheet();
					se.setRelationshipId(rel.getId());
					se.setSheetId(sheetId++);
					se.setName(worksheet.getName());
				}
			} finally {
				if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
		}

		PresentationContext context = workbook.getRangeIndex();
		wb.setBookViews(context.getTextProps());
		wb.setCalcPr(context.getSceneProps());
		wb.setCustomWorkbookViews(context.getReflectProps());
		wb.setDefinedNames(context.getGlowProps());
		wb.setExternalReferences(context.getShadowProps());
		// Recovery settings are added one at a time rather than set as a whole, and a null
		// collection adds none.
		if (context.getTabStops() != null) {
			for (RecoverySettings head : context.getTabStops()) {
				wb.addFileRecoveryPr(head);
			}
		}
		wb.setFileSharing(context.getLineProps());
		wb.setFileVersion(context.getFillProps());
		wb.setFunctionGroups(context.getBodyProps());
		wb.setOleSize(context.getBevelProps());
		wb.setPivotCaches(context.getOutlineProps());
		wb.setSmartTagPr(context.getTableProps());
		wb.setSmartTagTypes(context.getChartProps());
		wb.setWebPublishObjects(context.getHyperlinks());
		wb.setWebPublishing(context.getImageProps());
		wb.setWorkbookPr(context.getEffectProps());
		wb.setWorkbookProtection(context.getGeometryProps());
		wb.setExtLst(context.getLayoutProps());

		wb.writeTo(null, getWriter(), "workbook");

		closeWriter();
	}
}
