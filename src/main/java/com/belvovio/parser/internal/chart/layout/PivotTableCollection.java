/*
 * Keeps a worksheet's pivot tables in the inherited InnerList and ties each one to a pivot cache
 * held in the workbook's cache collection. The add overloads parse the destination, get a cache
 * from that collection and append a new table through addTable. remove and removeAt drop a table
 * and release its cache once no other table uses it, and the insert and remove adjusters do the
 * same for tables that a row or column shift takes out. resolvePivotData answers a pivot-data
 * lookup: it finds the table covering a cell, matches a data field by name, turns each field/item
 * argument pair into a sheet row or column, and reads that cell through CellValueResolver. Most
 * work goes through the worksheet field, which dispose clears, so methods that reach the worksheet
 * must run before dispose.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.core.Drawable;
import com.belvovio.parser.internal.chart.layout.runtime.core.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.runtime.core.StringHelper;
import com.belvovio.parser.internal.chart.layout.runtime.core.collections.GroupedIndexMap;
import com.belvovio.parser.internal.chart.layout.runtime.core.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.runtime.core.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.layout.runtime.core.collections.MapHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PivotTableCollection extends CollectionBase implements Drawable
{
	/**
	 * Owning worksheet, used for the workbook's cache collection, the modified flag, the
	 * globalization captions and cell reads; null after dispose.
	 */
	Worksheet worksheet;
	
	@Override
	public void dispose()
	{		
		// Disposes each table from the last index down, then drops the worksheet and releases this
		// collection from PivotTableRegistry, in that order.
		for (int i = getCount() - 1; i >= 0; i--)
		{
			get(i).dispose();
		}

		worksheet = null;
		PivotTableRegistry.release(this);
	}

	PivotTableCollection(Worksheet worksheet)
	{
		this.worksheet = worksheet;
	}

	/**
	 * Each copy is a fresh table bound to this collection, not to the source. A copy that throws
	 * with the message "Unknown Area" is left out; for any other exception the table is still
	 * appended in whatever state copy left it.
	 */
	void copyFrom(PivotTableCollection sourcePivotTables, CopyOptions options)
	{
		for (int i = 0; i < sourcePivotTables.getCount(); i++)
		{
			PivotTable pivotTable = new PivotTable(this);

			try
			{
				pivotTable.copy(sourcePivotTables.get(i), options);
			}
			catch (Exception e)
			{
				if ("Unknown Area".equals(e.getMessage()))
				{
					continue;
				}
			}

			ListHelper.add(InnerList, pivotTable);
		}
	}

	/**
	 * Asks each table to shift for the inserted block. A true result takes the table out of the
	 * list through removeAt, which also runs remove with its own cache and data cleanup.
	 */
	void adjustForInsert(int srcRow, int srcColumn, int totalRows, int totalColumns, InsertOptions options)
	{
		for (int i = 0; i < getCount(); i++)
		{
			PivotTable pivotTable = get(i);

			if (pivotTable.shiftForInsert(srcRow, srcColumn, totalRows, totalColumns, options))
			{
				// removeAt shrinks the list, so i steps back and the table that moves into slot i
				// is checked in this pass.
				removeAt(i);
				i--;

				// isCacheInUse runs after the removal, so the removed table no longer counts. It
				// checks only this worksheet's tables before removeCache scans the workbook's
				// cache list.
				if (!isCacheInUse(pivotTable.pivotCache))
				{
					removeCache(pivotTable.pivotCache);
				}
			}
		}
	}

	/**
	 * Same as adjustForInsert but for a removed block, with the same step back after removeAt.
	 */
	void adjustForRemove(int startRow, int startColumn, int totalRows, int totalColumns)
	{
		for (int i = 0; i < getCount(); i++)
		{
			PivotTable pivotTable = get(i);

			if (pivotTable.shiftForRemove(startRow, startColumn, totalRows, totalColumns))
			{
				removeAt(i);
				i--;

				if (!isCacheInUse(pivotTable.pivotCache))
				{
					removeCache(pivotTable.pivotCache);
				}
			}
		}
	}

	/**
	 * Compares by reference over this worksheet's tables only; an empty collection gives false.
	 */
	boolean isCacheInUse(PivotCache cache)
	{
		for (int i = 0; i < getCount(); i++)
		{
			if (get(i).pivotCache == cache)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Reorders the field/item argument pairs that start at index 2 of args, leaving out the first
	 * two arguments. Each pair's name is looked up among the base fields. Pairs of axisType 1 go
	 * first, then axisType 2, then every other axis, each group in the iteration order of its
	 * GroupedIndexMap keyed by field position. args.length must be even, as the caller checks, or
	 * the last pair's item index falls past the end of args.
	 */
	CellState[] buildPivotArgs(PivotTable pivotTable, CellState[] args, EvalContext context)
	{
		GroupedIndexMap rowCols = new GroupedIndexMap();
		GroupedIndexMap rowItems = new GroupedIndexMap();
		GroupedIndexMap dataFields = new GroupedIndexMap();
		int fieldIndex = -1;
		int save = -1;
		int argsCount = args.length;

		for (int i = 2; i < argsCount; i += 2)
		{
			String fieldName = args[i].evaluate(context).asString();
			PivotField currentField = pivotTable.getBaseFields().getByName(fieldName);

			if (currentField != null)
			{
				if (currentField.axisType == 1)
				{
					rowCols.add(currentField.getPosition(), new int[]{i, i + 1});
				}
				else if (currentField.axisType == 2)
				{
					rowItems.add(currentField.getPosition(), new int[]{i, i + 1});
				}
				else
				{
					dataFields.add(currentField.getPosition(), new int[]{i, i + 1});
				}
			}
		}

		// Pairs whose name matches no base field are dropped, which leaves trailing nulls.
		// Example: args of length 6 gives pairs (2,3) and (4,5) and a result of length 4; if the
		// name at 4 matches nothing, the result is {args[2], args[3], null, null}, and
		// resolvePivotData reads the null name as an empty one.
		CellState[] argsNew = new CellState[argsCount - 2];

		int index = 0;

		if (rowCols.size() > 0)
		{
			for (int[] pivotData : (Iterable<int[]>) rowCols.values())
			{
				int[] pairCouple = pivotData;
				argsNew[index++] = args[pairCouple[0]];
				argsNew[index++] = args[pairCouple[1]];
			}
		}

		if (rowItems.size() > 0)
		{
			for (int[] pivotData : (Iterable<int[]>) rowItems.values())
			{
				int[] pairCouple = pivotData;
				argsNew[index++] = args[pairCouple[0]];
				argsNew[index++] = args[pairCouple[1]];
			}
		}

		if (dataFields.size() > 0)
		{
			for (int[] pivotData : (Iterable<int[]>) dataFields.values())
			{
				int[] pairCouple = pivotData;
				argsNew[index++] = args[pairCouple[0]];
				argsNew[index++] = args[pairCouple[1]];
			}
		}

		return argsNew;
	}

	/**
	 * Looks for the first table whose inclusive area holds (row, column) and has a data field
	 * whose name or display name ends with dataFieldName, ignoring case. That first match decides
	 * the result, since both the argument path and the no-argument path return from inside the
	 * loop. Only when no table and field match does the trailing ErrorValue.ref come back.
	 */
	CellState resolvePivotData(int row, int column, String dataFieldName, CellState[] args, EvalContext context)
	{		
		ArrayList matchingArgs = new ArrayList();
		ArrayList colList = new ArrayList();
		ArrayList allList = new ArrayList();
		HashMap colGroup = new HashMap();
		HashMap rowGroup = new HashMap();
		boolean isColDataGroup = false;
		int colDataGroupIndex = -1;
		RangeParser finder = RangeParser.create();
		int dataGroup = -1;
		int argsColIndex = -1;
		int argsRowIndex = -1;
		int pivotCount = getCount();

		for (int i = 0; i < pivotCount; i++)
		{
			PivotTable pivotTable = get(i);

			if (row < pivotTable.startRow || row > pivotTable.endRow || column < pivotTable.startColumn || column > pivotTable.endColumn)
			{
				continue;
			}

			PivotFieldCollection dataFields = pivotTable.getDataFields();
			int dataFieldsCount = dataFields.getCount();

			for (int j = 0; j < dataFieldsCount; j++)
			{
				PivotField field = dataFields.get(j);
				// Suffix match, so a field named "Sum of Price" matches a dataFieldName of
				// "price".
				boolean isNameValid = field.getName() != null && field.getName().toUpperCase().endsWith(dataFieldName.toUpperCase());
				boolean isDispNameValid = field.getDisplayName() != null && field.getDisplayName().toUpperCase().endsWith(dataFieldName.toUpperCase());

				if (!isNameValid && !isDispNameValid)
				{
					continue;
				}

				// dataGroup records the matched field's index j. If the table's data field sits on
				// axisType 2, colDataGroupIndex is its position among the column fields. When it
				// is the only column field, the data column firstDataColumn + j seeds colGroup,
				// mapped to itself.
				if (pivotTable.getDataField() != null)
				{
					dataGroup = j;

					if (pivotTable.getDataField().axisType == 2)
					{
						colDataGroupIndex = pivotTable.getColumnFields().indexOf(pivotTable.getDataField());

						if (pivotTable.getColumnFields().getCount() == 1)
						{
							colGroup.put(dataGroup + pivotTable.firstDataColumn, dataGroup + pivotTable.firstDataColumn);
						}

						isColDataGroup = true;
					}
					else
					{
						pivotTable.getRowFields().indexOf(pivotTable.getDataField());
					}
				}

				if (args.length > 2) //参数不止一个
				{
					// An odd count means an unpaired field name, rejected before buildPivotArgs
					// indexes the pairs.
					if (args.length % 2 != 0)
					{
						return ErrorValue.ref;
					}

					CellState[] orderedArgs = buildPivotArgs(pivotTable, args, context);

					int orderedCount = orderedArgs.length;

					// Each pass handles one name/item pair, and finder holds the item argument.
					// The field's axis chooses the branch: axisType 2 works against columnItems
					// and firstDataColumn, axisType 1 against the row fields and rowItems, and any
					// other axis is a reference error.
					for (int k = 0; k < orderedCount; k = k + 2)
					{
						PivotField pivotField;
						String argName = "";

						if (orderedArgs[k] != null)
						{
							argName = orderedArgs[k].evaluate(context).asString();
						}

						pivotField = pivotTable.getBaseFields().getByName(argName);

						finder.setArgument(orderedArgs[k + 1]);

						if (pivotField == null)
						{
							return ErrorValue.ref;
						}

						if (pivotField.axisType == 2)
						{
							argsColIndex++;
							// fieldIndexDif is the field's level inside a column item, whose level
							// values start at offset 4; fieldIndex is the field's sheet row.
							// Example: getFieldIndex 5 with startRow 2 gives level 2 and row 5.
							int fieldIndexDif = pivotTable.getFieldIndex(pivotField) - pivotTable.startRow - 1;
							int fieldIndex = fieldIndexDif + pivotTable.startRow + 1;
							
							// An empty item argument selects the pivot item whose value is null or
							// an empty string. It then takes the first column item holding that
							// item at this field's level, giving one {row, column} pair. With no
							// such item, itemIndex stays -1 and is compared as is.
							if ("".equals(finder.getArgument().evaluate(context).asString()))
							{
								int itemIndex = -1;

								PivotItemCollection pivotItems = pivotField.getPivotItems();
								int pivotItemsCount = pivotItems.getCount();

								for (int x = 0; x < pivotItemsCount; x++)
								{
									Object val = pivotItems.get(x).getValue();

									if (val == null || val instanceof String && StringHelper.isNullOrEmpty((String) val))
									{
										itemIndex = x;
										break;
									}
								}

								matchingArgs.clear();
								int columnsCount = pivotTable.columnItems.size();

								for (int y = 0; y < columnsCount; y++)
								{
									if (((int[]) (int[]) pivotTable.columnItems.get(y))[4 + fieldIndexDif] == itemIndex)
									{
										ListHelper.add(matchingArgs, new int[]{
											fieldIndex, pivotTable.firstDataColumn + y});
										break;
									}
								}
							}
							else
							{
								// findItemPositions returns int pairs; the first value is later
								// compared with the field's row and the second is taken as a sheet
								// column.
								matchingArgs = pivotTable.findItemPositions(finder, true, context, 0);
							}

							if (matchingArgs.size() == 0)
							{
								return ErrorValue.ref;
							}

							ArrayList filteredArgs;

							// When the data field lies on the column axis, the match must also
							// fall under the requested data field. Starting at the first matched
							// column item, the run of following items that share the same item at
							// this level is collected, e.g. items 3, 4 and 5 when item 6 differs.
							// Only those whose data-field level equals dataGroup are kept.
							if (pivotTable.getDataField() != null && isColDataGroup)
							{
								int aPos = ((int[]) (int[]) matchingArgs.get(0))[1] - pivotTable.firstDataColumn;
								int columnsCount = pivotTable.columnItems.size();
								int[] ab = (int[]) (int[]) pivotTable.columnItems.get(aPos);

								//当列字段是data field所在的字段时
								ArrayList dtPositions = new ArrayList();
								ListHelper.add(dtPositions, Integer.valueOf(aPos));
								int tmpCounter = aPos + 1;

								while (tmpCounter < columnsCount && ((int[]) (int[]) pivotTable.columnItems.get(tmpCounter))[4 + fieldIndexDif] == ab[4 + fieldIndexDif])
								{
									ListHelper.add(dtPositions, Integer.valueOf(tmpCounter));
									tmpCounter++;
								}

								matchingArgs.clear();
								int cntb = dtPositions.size();

								for (int d = 0; d < cntb; d++)
								{
									int cardinal = (Integer) dtPositions.get(d);

									if (((int[]) (int[]) pivotTable.columnItems.get(cardinal))[colDataGroupIndex + 4] == dataGroup)
									{
										// Kept pairs use the data field's header row, and
										// fieldIndex and fieldIndexDif switch to the data field's
										// level so that filterByRow keeps exactly these pairs.
										int v1 = pivotTable.firstDataColumn + cardinal;
										int v2 = pivotTable.startRow + 1 + colDataGroupIndex;
										fieldIndexDif = colDataGroupIndex;
										fieldIndex = fieldIndexDif + pivotTable.startRow + 1;
										ListHelper.add(matchingArgs, new int[]{
											v2, v1});
									}
								}

								// filterByRow turns each pair on the field's row into {column,
								// level}, the shape colGroup stores.
								filteredArgs = filterByRow(matchingArgs, fieldIndex, fieldIndexDif);
							}
							else
							{
								filteredArgs = filterByRow(matchingArgs, fieldIndex, fieldIndexDif);
							}

							int matchingArgsCount = filteredArgs.size();

							// The first column argument seeds colGroup with every filtered column.
							// Later arguments, or a colGroup already seeded by the data column, go
							// through the narrowing below.
							if (colGroup.size() == 0 && argsColIndex == 0)
							{
								for (int i1 = 0; i1 < matchingArgsCount; i1++)
								{
									if (!colGroup.containsKey(((int[]) (int[]) filteredArgs.get(i1))[1]))
									{
										colGroup.put(((int[]) (int[]) filteredArgs.get(i1))[0], ((int[]) (int[]) filteredArgs.get(i1))[1]);
									}
								}
							}
							else
							{
								// New pairs are compared with a copy of the entries, so colGroup
								// can change during the walk. isEqual is true when the two column
								// items differ at any level up to the lower of both levels. When
								// none differ and the existing entry is shallower, the deeper pair
								// replaces it and the search stops. Example: entry {7→0} and new
								// pair {9→1} with the same level-0 item become {9→1}.
								boolean deny = false;

								HashMap colGroupClone = MapHelper.copy(colGroup);

								for (int i1 = 0; i1 < matchingArgsCount; i1++)
								{
									int[] ab = (int[]) (int[]) filteredArgs.get(i1);
									int aIndex = ab[0];
									int bIndex = ab[1];
									MapEntryIterator keyIter = MapHelper.entries(colGroupClone);

									while (keyIter.moveNext() && !deny)
									{
										int key = (Integer) keyIter.getKey();
										int keyValue = (Integer) keyIter.getValue();
										int tmpcount = Math.min(keyValue, bIndex);
										boolean isEqual = false;

										for (int j2 = 0; j2 <= tmpcount; j2++)
										{
											isEqual = ((int[]) (int[]) pivotTable.columnItems.get(aIndex - pivotTable.firstDataColumn))[4 + j2] != ((int[]) (int[]) pivotTable.columnItems.get(key - pivotTable.firstDataColumn))[4 + j2];

											if (isEqual)
											{
												break;
											}
										}

										if (!isEqual && keyValue < bIndex)
										{
											deny = true;
											colGroup.remove(key);

											if (colGroup.containsKey(aIndex))
											{
												colGroup.remove(aIndex);
											}

											colGroup.put(aIndex, bIndex);
										}
									}

									if (deny)
									{
										break;
									}
								}
							}

							// A single remaining column must sit at the level just processed,
							// otherwise the lookup fails.
							if (colGroup.size() == 1)
							{
								MapEntryIterator keyIter = MapHelper.entries(colGroup);

								while (keyIter.moveNext())
								{
									if (fieldIndex != -1 && ((Integer) keyIter.getValue()).intValue() != fieldIndex - pivotTable.startRow - 1)
									{
										return ErrorValue.ref;
									}

									break;
								}
							}
						}
						else if (pivotField.axisType == 1)
						{
							argsRowIndex++;
							int fieldIndex = pivotTable.getFieldIndex(pivotField);
							int fieldIndexbK = fieldIndex;

							// Each earlier row field that is both outline and compact shares a
							// label column, so it shifts this field's column left by one. Example:
							// field 3, with fields 0 and 2 compact in outline form, uses column
							// offset 1.
							for (int i1 = fieldIndexbK - 1; i1 >= 0; i1--)
							{
								if (pivotTable.getRowFields().get(i1).getShowInOutlineForm() && pivotTable.getRowFields().get(i1).getShowCompact())
								{
									fieldIndexbK--;
								}
							}

							int bb = fieldIndex;
							matchingArgs = pivotTable.findItemPositions(finder, false, context, fieldIndexbK);

							if (matchingArgs.size() == 0)
							{
								return ErrorValue.ref;
							}

							// fieldIndex becomes the sheet column of the field's labels.
							// fieldIndexbK is reset to -1 to mark the grouped path until the
							// plain-column path sets it again.
							fieldIndex = fieldIndexbK + pivotTable.startColumn;
							fieldIndexbK = -1;
							ArrayList groupIndex = new ArrayList();

							// If the previous row field, or the field itself at position 0, is
							// compact in outline form, matches are limited to the rows from
							// getGroupRows through matchFieldPairs. Otherwise filterByColumn keeps
							// pairs in the field's label column, recomputed the same way as above.
							if (bb > 0)
							{
								if (pivotTable.getRowFields().get(bb - 1).getShowInOutlineForm() && pivotTable.getRowFields().get(bb - 1).getShowCompact())
								{
									groupIndex = pivotTable.getGroupRows(bb);
								}
								else
								{
									int n = bb;

									for (int i1 = bb - 1; i1 >= 0; i1--)
									{
										if (pivotTable.getRowFields().get(i1).getShowInOutlineForm() && pivotTable.getRowFields().get(i1).getShowCompact())
										{
											n--;
										}
									}

									fieldIndexbK = n;
								}
							}
							else if (pivotTable.getRowFields().get(0).getShowInOutlineForm() && pivotTable.getRowFields().get(0).getShowCompact())
							{
								groupIndex = pivotTable.getGroupRows(bb);
							}
							else
							{
								fieldIndexbK = 0;
							}

							ArrayList filteredArgs;

							if (fieldIndexbK >= 0)
							{
								fieldIndexbK += pivotTable.startColumn;
								filteredArgs = filterByColumn(matchingArgs, fieldIndexbK, bb);
							}
							else
							{
								filteredArgs = matchFieldPairs(matchingArgs, groupIndex, bb, fieldIndex);
							}

							int matchingArgsCount = filteredArgs.size();

							if (rowGroup.size() == 0 && argsRowIndex == 0)
							{
								// On the first row argument, a field that repeats item labels
								// keeps only its first match.
								if (matchingArgsCount > 1)
								{
									if (pivotField.isRepeatItemLabels())
									{
										matchingArgsCount = 1;
									}
								}

								for (int i1 = 0; i1 < matchingArgsCount; i1++)
								{
									if (!rowGroup.containsKey(((int[]) (int[]) filteredArgs.get(i1))[0]))
									{
										rowGroup.put(((int[]) (int[]) filteredArgs.get(i1))[0], ((int[]) (int[]) filteredArgs.get(i1))[1]);
									}
								}
							}
							else
							{
								// Same narrowing as for columns, keyed by sheet row and compared
								// through rowItems offset by firstDataRow.
								boolean deny = false;

								HashMap rowGroupClone = MapHelper.copy(rowGroup);

								for (int i1 = 0; i1 < matchingArgsCount; i1++)
								{
									int[] ab = (int[]) (int[]) filteredArgs.get(i1);
									int aIndex = ab[0];
									int bIndex = ab[1];
									MapEntryIterator keyIter = MapHelper.entries(rowGroupClone);

									while (keyIter.moveNext() && !deny)
									{
										int key = (Integer) keyIter.getKey();
										int keyValue = (Integer) keyIter.getValue();
										int tmpcount = Math.min(keyValue, bIndex);
										boolean isEqual = false;

										for (int j2 = 0; j2 <= tmpcount; j2++)
										{
											isEqual = ((int[]) (int[]) pivotTable.rowItems.get(aIndex - pivotTable.firstDataRow))[4 + j2] != ((int[]) (int[]) pivotTable.rowItems.get(key - pivotTable.firstDataRow))[4 + j2];

											if (isEqual)
											{
												break;
											}
										}

										if (!isEqual && keyValue < bIndex)
										{
											deny = true;
											rowGroup.remove(key);

											if (rowGroup.containsKey(aIndex))
											{
												rowGroup.remove(aIndex);
											}

											rowGroup.put(aIndex, bIndex);
										}
									}

									if (deny)
									{
										break;
									}
								}
							}

							// On the filterByColumn path, a single remaining row must carry the
							// field's compact-adjusted position. The grouped path skips this check
							// because fieldIndexbK is -1 there.
							if (rowGroup.size() == 1)
							{
								MapEntryIterator keyIter = MapHelper.entries(rowGroup);

								while (keyIter.moveNext())
								{
									if (fieldIndexbK != -1 && ((Integer) keyIter.getValue()).intValue() != fieldIndexbK - pivotTable.startColumn)
									{
										return ErrorValue.ref;
									}

									break;
								}
							}
						}
						else
						{
							return ErrorValue.ref;
						}
					}

					// The last entry the HashMap iterator returns supplies the column and its
					// level. A level below the last column field is moved to its total column by
					// getTotalColumn.
					if (colGroup.size() != 0)
					{
						int colIndex = -1;
						int colIndexBk = -1;
						Iterator keyset = colGroup.keySet().iterator();

						while (keyset.hasNext())
						{
							colIndex = (Integer) keyset.next();
							colIndexBk = (Integer) colGroup.get(colIndex);
						}
						
						if (colIndexBk != pivotTable.getColumnFields().getCount() - 1 && colIndexBk < pivotTable.getColumnFields().getCount())
						{
							colIndex = pivotTable.getTotalColumn(colIndex, colIndexBk);
						}

						// With no row argument, the row comes from the matched data field's offset
						// below firstDataRow.
						if (rowGroup.size() == 0)
						{
							int bndRow = pivotTable.getDataRowOffset(pivotTable.getFieldIndex(field));
							int bndCol = colIndex;
							return CellValueResolver.resolve(worksheet.getCells(), bndRow + pivotTable.firstDataRow, bndCol, true, context);
						}
						else if (rowGroup.size() > 1)
						{
							return ErrorValue.ref;
						}
						else
						{
							int rowIndex = -1;
							int rowIndexBk = -1;
							keyset = rowGroup.keySet().iterator();

							while (keyset.hasNext())
							{
								rowIndex = (Integer) keyset.next();
								rowIndexBk = (Integer) rowGroup.get(rowIndex);
							}

							// The row moves to its subtotal row through getTotalRow, unless the
							// field shows subtotals at top in outline form or is the last row
							// field.
							if ((!pivotTable.getRowFields().get(rowIndexBk).getShowSubtotalAtTop() || !pivotTable.getRowFields().get(rowIndexBk).getShowInOutlineForm()) && rowIndexBk != pivotTable.getRowFields().getCount() - 1)
							{
								rowIndex = pivotTable.getTotalRow(rowIndex, rowIndexBk);
							}

							return CellValueResolver.resolve(worksheet.getCells(), rowIndex, colIndex, true, context);
						}
					}
					else
					{
						// Without a column, exactly one row is needed, and the value is read from
						// the table's last column.
						if (rowGroup.size() == 0)
						{
							return ErrorValue.ref;
						}
						else if (rowGroup.size() > 1)
						{
							return ErrorValue.ref;
						}
						else
						{
							int rowIndex = -1;
							int rowIndexbK = -1;
							Iterator keyset = rowGroup.keySet().iterator();

							while (keyset.hasNext())
							{
								rowIndex = (Integer) keyset.next();
								rowIndexbK = (Integer) rowGroup.get(rowIndex);
							}

							if ((!pivotTable.getRowFields().get(rowIndexbK).getShowSubtotalAtTop() || !pivotTable.getRowFields().get(rowIndexbK).getShowInOutlineForm()) && rowIndexbK != pivotTable.getRowFields().getCount() - 1)
							{
								rowIndex = pivotTable.getTotalRow(rowIndex, rowIndexbK);
							}

							return CellValueResolver.resolve(worksheet.getCells(), rowIndex, pivotTable.endColumn, true, context);
						}
					}
				}
				else //没有参数的情况
				{
					// Reads the table's last row, in the last colGroup column if the data column
					// seeded one, else in endColumn. A negative column gives EmptyPath.EmptyResult
					// instead of a cell read.
					int colIndex = -1;

					if (colGroup.size() == 0)
					{
						colIndex = pivotTable.endColumn;
					}
					else
					{
						Iterator keyset = colGroup.keySet().iterator();

						while (keyset.hasNext())
						{
							colIndex = (Integer) keyset.next();
						}
					}

					if (colIndex < 0)
					{
						return EmptyPath.EmptyResult;
					}
					return CellValueResolver.resolve(worksheet.getCells(), pivotTable.endRow, colIndex, true, context);
				}
			}
		}
		return ErrorValue.ref;
	}

	/**
	 * Keeps pairs whose first value is one of the rows in indexGroup and whose second equals
	 * bIndex, returning {row, aIndex}. resolvePivotData passes the label column as bIndex and the
	 * row field index as aIndex. A row listed twice in indexGroup gives duplicate pairs.
	 */
	ArrayList matchFieldPairs(ArrayList dataGroup, ArrayList indexGroup, int aIndex, int bIndex)
	{
		ArrayList matches = new ArrayList();
		int dataCount = dataGroup.size();
		int indexCount = indexGroup.size();

		for (int i = 0; i < dataCount; i++)
		{
			for (int j = 0; j < indexCount; j++)
			{
				if (((int[]) (int[]) dataGroup.get(i))[0] == ((Integer) indexGroup.get(j)).intValue() && ((int[]) (int[]) dataGroup.get(i))[1] == bIndex)
				{
					ListHelper.add(matches, new int[]{((Integer) indexGroup.get(j)).intValue(), aIndex});
				}
			}
		}

		return matches;
	}

	/**
	 * Keeps pairs whose first value equals key and returns {second value, replacement}; e.g. {5,
	 * 9} with key 5 and replacement 2 becomes {9, 2}.
	 */
	ArrayList filterByRow(ArrayList pairs, int key, int replacement)
	{
		ArrayList filteredPairs = new ArrayList();
		int pairCount = pairs.size();
		int[] pair = null;

		for (int i = 0; i < pairCount; i++)
		{
			pair = (int[]) (int[]) pairs.get(i);

			if (pair[0] == key)
			{
				ListHelper.add(filteredPairs, new int[]{pair[1], replacement});
			}
		}

		return filteredPairs;
	}

	/**
	 * Keeps pairs whose second value equals column and returns {first value, row}; an empty input
	 * gives an empty list.
	 */
	ArrayList filterByColumn(ArrayList pairs, int column, int row)
	{
		ArrayList filteredPairs = new ArrayList();
		int pairCount = pairs.size();
		int[] pair = null;

		for (int i = 0; i < pairCount; i++)
		{
			pair = (int[]) (int[]) pairs.get(i);

			if (pair[1] == column)
			{
				ListHelper.add(filteredPairs, new int[]{pair[0], row});
			}
		}

		return filteredPairs;
	}

	/**
	 * Compares by reference against each cache in the workbook's collection; a null collection
	 * leaves count at 0 and removes nothing.
	 */
	void removeCache(PivotCache cache)
	{
		int count = 0;

		if (worksheet.getInnerWorkbook().getWorksheets().getPivotCaches() != null)
		{
			count = worksheet.getInnerWorkbook().getWorksheets().getPivotCaches().getCount();
		}

		for (int i = 0; i < count; i++)
		{
			if (cache == worksheet.getInnerWorkbook().getWorksheets().getPivotCaches().getCache(i))
			{
				worksheet.getInnerWorkbook().getWorksheets().getPivotCaches().removeAt(i);
			}
		}
	}

	/**
	 * One CellArea per table, in list order, copying its inclusive bounds.
	 */
	ArrayList<CellArea> getCellAreas()
	{
		ArrayList<CellArea> cellAreas = new ArrayList<CellArea>();
		for (int i = 0; i < getCount(); i++)
		{
			PivotTable tbl = get(i);
			CellArea ca = new CellArea();
			ca.StartRow = tbl.startRow;
			ca.EndRow = tbl.endRow;
			ca.StartColumn = tbl.startColumn;
			ca.EndColumn = tbl.endColumn;
			ListHelper.add(cellAreas, ca);
		}
		return cellAreas;
	}

	/**
	 * parseCellName writes the row and column into the one-element arrays, which serve as out
	 * parameters.
	 */
	public int add(String sourceData, String destCellName, String tableName)
	{
		int row = 0;
		int col = 0;

		int[] rl = new int[] { row };
		int[] cl = new int[] { col };
		CellsHelper.parseCellName(destCellName, rl, cl);
		return add(sourceData, rl[0], cl[0], tableName);
	}

	public int add(String sourceData, String destCellName, String tableName, boolean useSameSource)
	{
		int row = 0;
		int col = 0;

		int[] rl = new int[] { row };
		int[] cl = new int[] { col };
		CellsHelper.parseCellName(destCellName, rl, cl);
		return add(sourceData, rl[0], cl[0], tableName, useSameSource);
	}

	/**
	 * Uses useSameSource true. The table binds to the cache that addCache returns, not to the one
	 * createCache built.
	 */
	public int add(String sourceData, int row, int column, String tableName)
	{
		PivotCacheCollection cm = worksheet.worksheets.getPivotCaches();
		PivotCache cache = cm.createCache(sourceData, worksheet, true);
		cache = cm.addCache(cache);
		return addTable(cache, row, column, tableName);
	}

	public int add(String sourceData, int row, int column, String tableName, boolean useSameSource)
	{
		PivotCacheCollection cm = worksheet.worksheets.getPivotCaches();
		PivotCache cache = cm.createCache(sourceData, worksheet, useSameSource);
		cache = cm.addCache(cache);
		return addTable(cache, row, column, tableName);
	}

	public int add(PivotTable pivotTable, String destCellName, String tableName)
	{
		int row = 0;
		int col = 0;

		int[] rl = new int[] { row };
		int[] cl = new int[] { col };
		CellsHelper.parseCellName(destCellName, rl, cl);
		return add(pivotTable, rl[0], cl[0], tableName);
	}

	/**
	 * The new table shares the given table's cache; nothing is added to the cache collection.
	 */
	public int add(PivotTable pivotTable, int row, int column, String tableName)
	{
		PivotCache cache = pivotTable.pivotCache;
		return addTable(cache, row, column, tableName);
	}

	public int add(String[] sourceData, boolean isAutoPage, PivotPageFields pageFields, String destCellName, String tableName)
	{
		int row = 0;
		int col = 0;

		int[] rl = new int[] { row };
		int[] cl = new int[] { col };
		CellsHelper.parseCellName(destCellName, rl, cl);
		return add(sourceData, isAutoPage, pageFields, rl[0], cl[0], tableName);
	}

	/**
	 * Builds the cache from several source strings with the given page-field settings, then binds
	 * to the cache addCache returns.
	 */
	public int add(String[] sourceData, boolean isAutoPage, PivotPageFields pageFields, int row, int column, String tableName)
	{
		PivotCacheCollection cm = worksheet.worksheets.getPivotCaches();
		PivotCache cache = cm.createCache((byte) 4, sourceData, isAutoPage, pageFields);
		cache = cm.addCache(cache);
		return addTable(cache, row, column, tableName);
	}

	/**
	 * The column is cast to short, so it must fit that range. Marks the workbook modified and
	 * returns the new table's index, count - 1.
	 */
	int addTable(PivotCache cache, int row, int col, String pivotTableName)
	{
		PivotTable pvtTbl = new PivotTable(this, cache, row, (short)col, pivotTableName);
		worksheet.getInnerWorkbook().getSettings().markModified();
		ListHelper.add(InnerList, pvtTbl);
		return getCount() - 1;
	}

	@Override
	public PivotTable get(int index)
	{
		return (PivotTable)InnerList.get(index);
	}

	/**
	 * Case-insensitive through toUpperCase, returning the first match in list order; a null name
	 * and unnamed tables never match.
	 */
	public PivotTable get(String name)
	{
		if (null == name)
			return null;
		String strMatch = name.toUpperCase();
		for (int i = 0; i < getCount(); i++)
		{
			PivotTable pvtTbl = (PivotTable)InnerList.get(i);
			if (pvtTbl.getName() != null && pvtTbl.getName().toUpperCase().equals(strMatch))
				return pvtTbl;
		}
		return null;
	}

	/**
	 * Returns the first table whose inclusive area contains the cell, or null.
	 */
	public PivotTable get(int row, int column)
	{
		for (int i = 0; i < getCount(); i++)
		{
			PivotTable pvtTbl = (PivotTable)InnerList.get(i);
			if (row >= pvtTbl.startRow && row <= pvtTbl.endRow && column >= pvtTbl.startColumn && column <= pvtTbl.endColumn)
			{
				return pvtTbl;
			}
		}
		return null;
	}

	@Override
	public void clear()
	{
		// Runs from the last index down so each removal leaves the indexes still to visit
		// unchanged. Each table goes through remove with keepData false.
		for (int i = getCount() - 1; i >= 0; i--)
		{
			removeAt(i);
		}
	}

	/**
	 * Appends an already built table without creating or adding a cache, and marks the workbook
	 * modified.
	 */
	void registerTable(PivotTable table)
	{
		worksheet.getInnerWorkbook().getSettings().markModified();
		ListHelper.add(InnerList, table);
	}

	public void remove(PivotTable pivotTable)
	{
		remove(pivotTable, false);
	}

	/**
	 * The cache leaves the workbook only when isUsedByOthers reports no other user. keepData true
	 * skips clearData. The list entry is then removed by object.
	 */
	public void remove(PivotTable pivotTable, boolean keepData)
	{
		if (pivotTable.pivotCache != null)
		{
			if (!pivotTable.pivotCache.isUsedByOthers(pivotTable))
			{
				worksheet.worksheets.getPivotCaches().removeCache(pivotTable.pivotCache);
			}
		}

		if (!keepData)
		{
			pivotTable.clearData();
		}

		InnerList.remove(pivotTable);
	}

	/**
	 * Always removes with keepData false.
	 */
	@Override
	public void removeAt(int index)
	{
		remove(get(index));
	}

	public void removeAt(int index, boolean keepData)
	{
		remove(get(index), keepData);
	}
	
	/**
	 * Localized caption from the workbook's globalization settings, compared with header cell text
	 * in isLabelCell.
	 */
	private String rowLabelsName() {
		return worksheet.getWorkbook().getSettings().getGlobalizationSettings().getRowLabelsNameOfPivotTable();
	}
	
	private String columnLabelsName() {
		return worksheet.getWorkbook().getSettings().getGlobalizationSettings().getColumnLabelsOfPivotTable();
	}
	
	/**
	 * For each table that shows headers, checks a band from startRow through firstDataRow and from
	 * startColumn through firstDataColumn plus the column field count, all inclusive. A cell
	 * matches when its text equals either localized caption. Left of firstDataColumn it also
	 * matches a row field name, and otherwise a column field name. Returns true at the first match
	 * over all tables.
	 */
	boolean isLabelCell(int rowNumber, int columnNumber) {
		int pivotTablesCount = getCount();
		PivotTable pt = null;
		PivotField pf = null;

		for (int k = 0; k < pivotTablesCount; k++) {
			pt = get(k);

			if (pt.showHeaders && rowNumber >= pt.startRow && rowNumber <= pt.firstDataRow && columnNumber >= pt.startColumn
					&& columnNumber <= pt.firstDataColumn + pt.getColumnFields().getCount()) {
				Cell cell = worksheet.getCells().getCell(rowNumber, columnNumber, false);
				if (rowLabelsName().equals(cell.getStringValue()) || columnLabelsName().equals(cell.getStringValue())) {
					return true;
				}
				
				if (columnNumber < pt.firstDataColumn) {
					if (isRowFieldName(cell.getStringValue(), pt)) {
						return true;
					}
				} else {
					if (isColumnFieldName(cell.getStringValue(), pt)) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Exact, case-sensitive comparison with each row field's name or, when set, its display name.
	 */
	boolean isRowFieldName(String name, PivotTable pivotTable) {
		PivotFieldCollection pivotFields = pivotTable.getRowFields();
		int pivotFieldCount = pivotFields.getCount();
		PivotField pivotField = null;
		
		for (int i = 0; i < pivotFieldCount; i++) {
			pivotField = pivotFields.get(i);
			if (pivotField.getName().equals(name) ||
				(pivotField.getDisplayName() != null && pivotField.getDisplayName().equals(name))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test against the column fields.
	 */
	boolean isColumnFieldName(String name, PivotTable pivotTable) {
		PivotFieldCollection pivotFields = pivotTable.getColumnFields();
		int pivotFieldCount = pivotFields.getCount();
		PivotField pivotField = null;
		
		for (int i = 0; i < pivotFieldCount; i++) {
			pivotField = pivotFields.get(i);
			if (pivotField.getName().equals(name) ||
				(pivotField.getDisplayName() != null && pivotField.getDisplayName().equals(name))) {
				return true;
			}
		}
		return false;
	}
}
