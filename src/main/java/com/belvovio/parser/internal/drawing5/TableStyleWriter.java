/*
 * Moves table style data in both directions between a TableStyleContext and a markup table style.
 * writeTableStyle walks the style's background and its thirteen optional parts, handing each
 * context slot and its matching style part to StyleWriter, ElementWriter and AttributeWriter. It
 * then copies the style's extensions into the context header. writeTableStyleData goes the other
 * way: it sets identifier and name, then gives the readers callbacks that create the background,
 * each part and each part's cell and text styles only when asked. Both methods visit the parts in
 * the same sequence and handle extensions last.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

/**
 * Has only static methods and keeps no state between calls.
 */
class TableStyleWriter
{
	// Transfers the table background and every table part of the style into the context.
	public static void writeTableStyle(TableStyleContext styleContext, com.belvovio.parser.internal.c.a.s.internal.markup.TableStyle3 tableStyle, XmlWriterOptions options)
	{
		// A null style leaves the context untouched, including the header extensions set at the
		// end.
		if (tableStyle == null)
			return;

        // A plain alias, so the same options object reaches every writer below.
        XmlWriterOptions writerOptions = options;

		// The background is handed over with no null check, unlike the thirteen parts below; any
		// null handling it needs rests with StyleWriter.write.
		StyleWriter.write(styleContext.getTableBackground(), tableStyle.getTableBackground(), writerOptions);

		// Every part follows this shape: skip it when absent, otherwise pass its cell style with
		// the options to ElementWriter and then its text style to AttributeWriter.
		if (tableStyle.getWholeTable() != null)
		{
			ElementWriter.write(
				styleContext.getWholeTableCellStyle(),
				tableStyle.getWholeTable().getCellStyle(),
				writerOptions);

			// The text style writer receives no options, so the options reach only the background
			// and cell style writers.
			AttributeWriter.write(
				styleContext.getWholeTableTextStyle(),
				tableStyle.getWholeTable().getTextStyle());
		}

		// Horizontal bands 1 and 2 come before the vertical bands, the same sequence
		// writeTableStyleData uses when creating parts.
		if (tableStyle.getBand1Horizontal() != null)
		{
			ElementWriter.write(
				styleContext.getBand1HorizontalCellStyle(),
				tableStyle.getBand1Horizontal().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBand1HorizontalTextStyle(),
				tableStyle.getBand1Horizontal().getTextStyle());
		}

		if (tableStyle.getBand2Horizontal() != null)
		{
			ElementWriter.write(
				styleContext.getBand2HorizontalCellStyle(),
				tableStyle.getBand2Horizontal().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBand2HorizontalTextStyle(),
				tableStyle.getBand2Horizontal().getTextStyle());
		}

		if (tableStyle.getBand1Vertical() != null)
		{
			ElementWriter.write(
				styleContext.getBand1VerticalCellStyle(),
				tableStyle.getBand1Vertical().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBand1VerticalTextStyle(),
				tableStyle.getBand1Vertical().getTextStyle());
		}

		if (tableStyle.getBand2Vertical() != null)
		{
			ElementWriter.write(
				styleContext.getBand2VerticalCellStyle(),
				tableStyle.getBand2Vertical().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBand2VerticalTextStyle(),
				tableStyle.getBand2Vertical().getTextStyle());
		}

		// Last column precedes first column here and in writeTableStyleData, so the two methods
		// line up part for part.
		if (tableStyle.getLastColumn() != null)
		{
			ElementWriter.write(
				styleContext.getLastColumnCellStyle(),
				tableStyle.getLastColumn().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getLastColumnTextStyle(),
				tableStyle.getLastColumn().getTextStyle());
		}

		if (tableStyle.getFirstColumn() != null)
		{
			ElementWriter.write(
				styleContext.getFirstColumnCellStyle(),
				tableStyle.getFirstColumn().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getFirstColumnTextStyle(),
				tableStyle.getFirstColumn().getTextStyle());
		}

		if (tableStyle.getLastRow() != null)
		{
			ElementWriter.write(
				styleContext.getLastRowCellStyle(),
				tableStyle.getLastRow().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getLastRowTextStyle(),
				tableStyle.getLastRow().getTextStyle());
		}

		// The corner cells are split around the first row: bottom-right and bottom-left come
		// first, then the first row, then top-right and top-left.
		if (tableStyle.getBottomRightCell() != null)
		{
			ElementWriter.write(
				styleContext.getBottomRightCellCellStyle(),
				tableStyle.getBottomRightCell().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBottomRightCellTextStyle(),
				tableStyle.getBottomRightCell().getTextStyle());
		}

		if (tableStyle.getBottomLeftCell() != null)
		{
			ElementWriter.write(
				styleContext.getBottomLeftCellCellStyle(),
				tableStyle.getBottomLeftCell().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getBottomLeftCellTextStyle(),
				tableStyle.getBottomLeftCell().getTextStyle());
		}

		if (tableStyle.getFirstRow() != null)
		{
			ElementWriter.write(
				styleContext.getFirstRowCellStyle(),
				tableStyle.getFirstRow().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getFirstRowTextStyle(),
				tableStyle.getFirstRow().getTextStyle());
		}

		if (tableStyle.getTopRightCell() != null)
		{
			ElementWriter.write(
				styleContext.getTopRightCellCellStyle(),
				tableStyle.getTopRightCell().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getTopRightCellTextStyle(),
				tableStyle.getTopRightCell().getTextStyle());
		}

		if (tableStyle.getTopLeftCell() != null)
		{
			ElementWriter.write(
				styleContext.getTopLeftCellCellStyle(),
				tableStyle.getTopLeftCell().getCellStyle(),
				writerOptions);

			AttributeWriter.write(
				styleContext.getTopLeftCellTextStyle(),
				tableStyle.getTopLeftCell().getTextStyle());
		}

		// Extensions are copied from the style into the context header last; writeTableStyleData
		// copies them back in the same final position.
		styleContext.getHeader().setExtensions(tableStyle.getExtensions());
	}

	// Fills the table style from the context; each part is created through its callback on demand.
	public static void writeTableStyleData(TableStyleContext styleContext, final com.belvovio.parser.internal.c.a.s.internal.markup.TableStyle3 tableStyle, WriterContext context)
	{
		// The style, the context header and its identifier must be non-null, since the
		// identifier's value is unwrapped with no check.
		tableStyle.setIdentifier(styleContext.getHeader().getIdentifier().getValue());
		// The name is copied as-is, with no null check.
		tableStyle.setName(styleContext.getHeader().getName());

		// The background is always offered to StyleWriter.read, with no presence test like the one
		// in writeTablePart; the callback lets the reader create the background itself.
		StyleWriter.read(
			styleContext.getTableBackground(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					// The id joins the style object's identity hash with a fixed label for the
					// member it stands for. Callbacks for different parts of one style therefore
					// get different ids, and the same label on two style objects differs by the
					// hash.
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddTblBg()";
				}
				
				// value gives the typed result; invoke, the DelegateCallback entry point, forwards
				// to it.
				public com.belvovio.parser.internal.c.a.s.internal.markup.ThemeableStyle value()
				{
					// Each invocation calls createTableBackground again, and nothing here caches
					// the result.
					return tableStyle.createTableBackground();
				}
				
				@Override
				public Object invoke()
        		{
        			// Returning value() keeps creation in one place; invoke adds no behaviour of
        			// its own.
        			return value();
        		}
			},
			context);

		// Arguments go text style first and cell style second, matching writeTablePart's parameter
		// order and reversed from the sequence writeTableStyle uses.
		writeTablePart(
			styleContext.getWholeTableTextStyle(),
			styleContext.getWholeTableCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					// Each part's callback carries its own label, so ids stay distinct across the
					// thirteen parts of the same style.
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddWholeTbl()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					// Runs only when writeTablePart finds the part's text or cell style present,
					// and then exactly once.
					return tableStyle.createWholeTable();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBand1HorizontalTextStyle(),
			styleContext.getBand1HorizontalCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand1H()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					// Each create call sits in the callback paired with its own context slots;
					// swapping two of them would attach data read from one slot to a different
					// part.
					return tableStyle.createBand1Horizontal();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBand2HorizontalTextStyle(),
			styleContext.getBand2HorizontalCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand2H()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createBand2Horizontal();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBand1VerticalTextStyle(),
			styleContext.getBand1VerticalCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand1V()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createBand1Vertical();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBand2VerticalTextStyle(),
			styleContext.getBand2VerticalCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand2V()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createBand2Vertical();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getLastColumnTextStyle(),
			styleContext.getLastColumnCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddLastCol()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createLastColumn();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getFirstColumnTextStyle(),
			styleContext.getFirstColumnCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddFirstCol()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createFirstColumn();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getLastRowTextStyle(),
			styleContext.getLastRowCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddLastRow()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createLastRow();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBottomRightCellTextStyle(),
			styleContext.getBottomRightCellCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddSeCell()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createBottomRightCell();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getBottomLeftCellTextStyle(),
			styleContext.getBottomLeftCellCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddSwCell()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createBottomLeftCell();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getFirstRowTextStyle(),
			styleContext.getFirstRowCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddFirstRow()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createFirstRow();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		writeTablePart(
			styleContext.getTopRightCellTextStyle(),
			styleContext.getTopRightCellCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddNeCell()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createTopRightCell();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		// Top-left is the last part; after it only the extensions remain to copy.
		writeTablePart(
			styleContext.getTopLeftCellTextStyle(),
			styleContext.getTopLeftCellCellStyle(),
			new DelegateCallback()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(tableStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddNwCell()";
				}
				
				public com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 value()
				{
					return tableStyle.createTopLeftCell();
				}
				
				@Override
				public Object invoke()
        		{
        			return value();
        		}
			},
			context);

		// Extensions come from the context header after every part has been read, mirroring the
		// final step of writeTableStyle.
		tableStyle.setExtensions(styleContext.getHeader().getExtensions());
	}

	// A part is only created when its text style or cell style is present.
	private static void writeTablePart(
		final Behavior behavior,
		TablePartSource source,
		final DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2> callback,
		WriterContext context)
	{
		// Either source alone is enough: with only a text style present, the part is still created
		// and both readers below still run, the cell style reader receiving the absent source.
		// With neither present, the creation callback is never invoked, so the style gains no
		// empty part.
		if (behavior.isPresent() ||
			source.isPresent())
		{
			// The part is created once and held in a final local, so both nested callbacks can
			// capture it and attach the cell and text styles to the same object.
			final com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleProperties2 props = callback.invoke();

			// The cell style is read before the text style, the same order writeTableStyle uses
			// when writing them.
			ElementWriter.read(
				source,
				new DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						// These ids are keyed on the part object rather than the style, so the
						// cell and text style callbacks of different parts stay apart.
						return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePartStyleElementData.AddTcStyle()";
					}
					
					public com.belvovio.parser.internal.c.a.s.internal.markup.CellBorderElement value()
					{
						// Creates the cell style on this part each time it is invoked.
						return props.createCellStyle();
					}
					
					@Override
					public Object invoke()
	        		{
	        			return value();
	        		}
				},
				context);

			// Unlike ElementWriter.read, AttributeWriter.read takes no writer context.
			AttributeWriter.read(
				behavior,
				new DelegateCallback()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(props) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePartStyleElementData.AddTcTxStyle()";
					}
					
					public com.belvovio.parser.internal.c.a.s.internal.markup.RunProperties2 value()
					{
						// Creates the part's text style properties on demand.
						return props.createTextStyle();
					}
					
					@Override
					public Object invoke()
	        		{
	        			return value();
	        		}
				});
		}
	}
}
