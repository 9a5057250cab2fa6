/*
 * Converts a table between graphic-frame markup and the Table object model. createTable sizes the
 * grid from the markup's column widths and row heights. It then applies the text frame, fill,
 * effects, flags, style and extension lists, converts every cell and finishes the layout.
 * writeTable mirrors this: it writes the properties and style reference, then column widths
 * widened to fit cell margins, then the rows and their cells through callbacks, and the graphic
 * frame last.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GridColumnList;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeWidth;
import com.belvovio.parser.internal.c.a.s.internal.markup.Table2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableCell2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableRow2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyle3;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TableConverter
{
	/**
	 * indexOf on this table yields 0 for "tableStyle" and 1 for "tableStyleId", which select the
	 * switch cases below; any other name throws.
	 */
	private static final NameTable tableStyleKey = new NameTable("tableStyle", "tableStyleId");
	
	public static ITable createTable(ShapeCollection shapes, ChartExElement chartExModel, SlideComponentRegistry registry)
	{
		// A missing model produces no table and returns null.
		if (chartExModel == null)
		{
			return null;
		}

		Table2 table = chartExModel.getGraphicData().getChartData().getTable();

		int columnsCount = table.getTableGrid().getGridColumns().length;
		int rowsCount = table.getRows().length;
		double[] columns = new double[columnsCount];
		double[] rows = new double[rowsCount];

		for (int i = 0; i < columnsCount; i++)
		{
			columns[i] = table.getTableGrid().getGridColumns()[i].getWidth();
		}

		for (int i = 0; i < rowsCount; i++)
		{
			rows[i] = table.getRows()[i].getHeight();
		}

		// The table sits in a one-element final array so the anonymous EffectFormatSource can
		// reach it.
		final Table[] result = new Table[] { shapes.createTableWithSize(columns, rows) };
		TableStyleSettings tableSettings = result[0].getStyleSettings();

		GraphicalObjectHelper.applyTextFrame(result[0], chartExModel, registry);

		TableProperties2 tableProperties = table.getTableProps();
		if (tableProperties != null)
		{
			FillFormatApplier.apply(result[0].getTableFormat().getFillFormat(), tableProperties.getFillProperties(), registry.getContext());
			EffectListConverter.applyEffectContainer(new EffectListConverter.EffectFormatSource(){
				@Override
				public IEffectFormat getFormat()
				{
					return result[0].getEffectFormat();
				}}, tableProperties.getEffectProperties(), registry.getContext());
			result[0].setRightToLeft(tableProperties.isRtl());
			result[0].setFirstRow(tableProperties.isFirstRow());
			result[0].setFirstCol(tableProperties.isFirstCol());
			result[0].setLastRow(tableProperties.isLastRow());
			result[0].setLastCol(tableProperties.isLastCol());
			result[0].setHorizontalBanding(tableProperties.isBandRow());
			result[0].setVerticalBanding(tableProperties.isBandCol());

			if (tableProperties.getTableStyleProperties() != null)
			{
				switch (tableStyleKey.indexOf(tableProperties.getTableStyleProperties().getName()))
				{
					case 0:
					{
						TableStyle3 tableStyle = (TableStyle3)tableProperties.getTableStyleProperties().getElement();
						// Preset -1 marks a style stored inline in the style reference; writeTable
						// tests for -1 to write the full style element back.
						result[0].setStylePreset(-1);
						TableStyleWriter.readTableStyleData(result[0].getStyleReference(), tableStyle, registry.getContext());
						break;
					}
					case 1:
					{
						Guid styleGuid = ObjectCasts.requireNonNull(tableProperties.getTableStyleProperties().getValue(), Guid.class).clone();
						// The style id is looked up among the presentation's table styles. When it
						// is not found, the index is -1 and the style object is fetched by the
						// same id and set directly.
						int presetIndex = ((Presentation)result[0].getPresentation()).getStyles().getTableStyles().indexOf(styleGuid.clone());
						result[0].setStylePreset(presetIndex);
						if (presetIndex == -1)
						{
							result[0].setStyle(((Presentation)result[0].getPresentation()).getStyles().getTableStyles().getTableStyle(styleGuid.clone()));
						}
						break;
					}
					default:
					{
						throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", tableProperties.getTableStyleProperties().getName(), "\""}));
					}
				}
			}
			else
			{
				// With no style element the preset is 0, and writeTable writes no style reference
				// for preset 0.
				result[0].setStylePreset(0);
			}

			tableSettings.setExtensionList(tableProperties.getExtensionList());
		}

		if (result[0].getStyleReference() == null)
		{
			result[0].setStylePreset(0);
		}

		// Extension children are copied by index, so the markup's column and row arrays must be no
		// longer than the created table's.
		ShapeWidth[] gridColumns = table.getTableGrid().getGridColumns();
		for (int i = 0; i < gridColumns.length; i++)
		{
			result[0].columns.get(i).getColumnProperties().setChild(gridColumns[i].getChild());
		}

		TableRow2[] tableRows = table.getRows();
		for (int i = 0; i < tableRows.length; i++)
		{
			result[0].rows.get(i).getRowProperties().setChild(tableRows[i].getExtLst());
		}

		int rowsCount0 = result[0].getRows().size();
		int colsCount0 = result[0].getColumns().size();

		// Cells are visited from the last row and column back to the first. Each takes its spans
		// from the markup with its merge origin cleared and its horizontal-merge flag reset, and
		// finishLayout runs only after every span is set.
		for (int i = rowsCount0; i --> 0;)
		{
			Row row = result[0].rows.get(i);
			TableCell2[] cells = tableRows[i].getCells();
			for (int j = colsCount0; j --> 0;)
			{
				Cell cell = row.getCell(j);
				CellConverter.convertCell(cell, cells[j], i, rowsCount0, j, colsCount0, registry.getContext());

				cell.colSpan = cells[j].getGridSpan();
				cell.rowSpan = cells[j].getRowSpan();
				cell.mergeOrigin = null;
				if (cell.isHMerged())
				{
					cell.setHMerged(false);
				}

			}
		}

		result[0].finishLayout();

		return result[0];
	}

	public static void writeTable(Table table, ChartExElement chartExModel, WriterContext context)
	{
		TableStyleSettings tableSettings = table.getStyleSettings();
		// Reuses the chart data's table element when one exists, so properties are written into
		// it.
		Table2 chartTable = chartExModel.getGraphicData().getChartData().getOrCreateTable();
		TableProperties2 attributesProvider = chartTable.createTableProps();
		attributesProvider.setExtensionList(tableSettings.getExtensionList());

		FillFormatApplier.write(table.getTableFormat().getFillFormat(), new NamedObject.NodeFactory(){
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(attributesProvider) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePropertiesElementData.AddFillProperties(System.String)";
				}

				@Override
				public NamedObject create(String name)
				{
					return attributesProvider.createFillProperties(name);
				}}, context);

		EffectListConverter.applyEffectList(table.getEffectFormat(), new NamedObject.NodeFactory(){
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(attributesProvider) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePropertiesElementData.AddEffectProperties(System.String)";
			}

			@Override
			public NamedObject create(String name)
			{
				return attributesProvider.parseLong(name);
			}}, context);

		// An inline style (-1) is written as a style id when the presentation already knows that
		// id, and as a full tableStyle element otherwise. A nonzero preset writes the id of the
		// style at that index, and preset 0 writes none.
		if (table.getStylePreset() == -1)
		{
			if (((Presentation)table.getPresentation()).getStyles().getTableStyles().getTableStyle(table.getStyleReference().getStyleInfo().getStyleId().getStyleGuid()) != null)
			{
				Guid styleGuid = table.getStyleReference().getStyleInfo().getStyleId().getStyleGuid();
				attributesProvider.setTableStyleProperties(new NamedObject("tableStyleId", styleGuid.clone()));
			}
			else
			{
				TableStyle3 tableStyleElement = (TableStyle3)attributesProvider.createTableStyleProperties("tableStyle").getElement();
				TableStyleWriter.writeTableStyleData(table.getStyleReference(), tableStyleElement, context);
			}
		}
		else if (table.getStylePreset() != 0)
		{
			Guid styleGuid = ((Presentation)table.getPresentation()).getStyles().getTableStyles().getTableStyleAt(table.getStylePreset()).getStyleGuid();
			attributesProvider.setTableStyleProperties(new NamedObject("tableStyleId", styleGuid.clone()));
		}

		attributesProvider.setRtl(table.getRightToLeft());
		attributesProvider.setFirstRow(table.getFirstRow());
		attributesProvider.setFirstCol(table.getFirstCol());
		attributesProvider.setLastRow(table.getLastRow());
		attributesProvider.setLastCol(table.getLastCol());
		attributesProvider.setBandRow(table.getHorizontalBanding());
		attributesProvider.setBandCol(table.getVerticalBanding());
		int columnCount = table.getColumns().size();
		int rowCount = table.getRows().size();
		GridColumnList columns = chartTable.getTableGrid();
		for (int i = 0; i < columnCount; i++)
		{
			ShapeWidth column = columns.addGridColumn();
			Column tableColumn = table.columns.get(i);
			// The written width is the larger of the column width and the widest margin need. An
			// unmerged one-column cell needs left plus right margin plus 2, so margins of 7.2 each
			// give 16.4 and a 10-wide column is written as 16.4. A spanning origin cell adds only
			// its left margin to its own column.
			double maxAutoFitWidth = 0;
			for (int j = 0; j < rowCount; j++)
			{
				Cell autoFitCell = table.getCell(i, j);
				if (!autoFitCell.isMerged() && autoFitCell.getColSpan() == 1)
				{
					double width = autoFitCell.getMarginLeft() + autoFitCell.getMarginRight() + 2;
					if (maxAutoFitWidth < width)
					{
						maxAutoFitWidth = width;
					}
				}
				else if (!autoFitCell.isMerged())
				{
					double width = autoFitCell.getMarginLeft() + 2;
					if (maxAutoFitWidth < width)
					{
						maxAutoFitWidth = width;
					}
				}
				else
				{
					Cell origin = autoFitCell.getMergeOrigin();
					// A merged cell counts its origin's right margin only in the last column of
					// that origin's span: with span 3 and i 4, the origin must start at column 2.
					// The first test keeps that index from going negative.
					if (origin.getColSpan() <= i + 1 && origin.getFirstColumn() == table.getColumns().get_Item(i - origin.getColSpan() + 1))
					{
						double width = origin.getMarginRight() + 2;
						if (maxAutoFitWidth < width)
						{
							maxAutoFitWidth = width;
						}
					}
				}
			}
			column.setWidth(MathHelper.max(tableColumn.getWidth(), maxAutoFitWidth));
			column.setChild(tableColumn.getColumnProperties().getChild());
		}

		for (int i = 0; i < rowCount; i++)
		{
			final TableRow2 tableRow = chartTable.createRow();
			Row row = table.rows.get(i);
			tableRow.setHeight(row.getMinimalHeight());
			for (int j = 0; j < columnCount; j++)
			{
				ICell cell = row.getCell(j);
				// A row is written with height 0 when any cell's top and bottom margins plus 2
				// exceed its minimal height; a height of 10 with margins of 5 and 5 gives 12, so
				// it becomes 0.
				if (row.getMinimalHeight() < cell.getMarginTop() + cell.getMarginBottom() + 2)
				{
					tableRow.setHeight(0.0);
				}

				// The callback adds a new cell element to this row whenever writeCell asks for
				// one, which is why tableRow is final.
				CellConverter.writeCell(cell, new DelegateCallback(){
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(tableRow) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableRowElementData.AddTc()";
					}

					@Override
					public Object invoke()
					{
						return createCell();
					}

					public TableCell2 createCell()
					{
						return tableRow.addCell();
					}

					}, context);
			}
			tableRow.setExtLst(row.getRowProperties().getChild());
		}

		GraphicalObjectHelper.applyGraphicFrame(table, chartExModel, context);
	}
}
