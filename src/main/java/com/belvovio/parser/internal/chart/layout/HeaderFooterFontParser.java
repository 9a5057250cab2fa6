/*
 * Consumes one font code at index 1 of the text held in a one-element array and applies it to the
 * context's font. It writes the shortened text back into the array so the caller sees what is
 * left. It always returns 1 and copies the context's state into previousState.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.cells.core.platform.system.Int32Helper;

//This is the HeaderFooterFontParser handling class to fill the font objects attributes
class HeaderFooterFontParser extends HeaderFooterTokenParser
{
	//Constructor of the class   
	public HeaderFooterFontParser(buildHelpIcon context)
	{
		this.context = context;
	}

	//This function sets the font objects attributes e.g size, color, adding do others as 'bold' style and setting the index to new position
	@Override
	public int parse(String[] formula)
	{
		int index = 1;
		int startIndex = 0;
		switch (formula[0].charAt(index))
		{
			case '"':
				// The name runs from after the opening quote to the next quote; index stops on the
				// closing quote, so the final substring removes it too.
				startIndex = ++index;
				while (index < formula[0].length() && formula[0].charAt(index) != '"')
				{
					index++;
				}

				if (index - startIndex >= 0)
				{
					String fontFamily = formula[0].substring(startIndex, startIndex + (index - startIndex));
					this.context.setFontName(fontFamily);
				}
				break;
			case 'B':
				if (this.context.font.isBold())
					this.context.font.setBold(false);
				else
					this.context.font.setBold(true);
				break;
			case 'X':
				if (this.context.font.isSuperscript())
					this.context.font.setSuperscript(false);
				else
					this.context.font.setSuperscript(true);
				break;
			case 'Y':
				if (this.context.font.isSubscript())
					this.context.font.setSubscript(false);
				else
					this.context.font.setSubscript(true);
				break;
			case 'S':
				if (this.context.font.isStrikeout())
					this.context.font.setStrikeout(false);
				else
					this.context.font.setStrikeout(true);
				break;
			case 'E':
				// E and U share one underline field: each code sets its own value or clears it to
				// 0 if that value is already set, so U after E replaces 2 with 1.
				if (this.context.font.getUnderline() == 2)
					this.context.font.setUnderline(0);
				else
					this.context.font.setUnderline(2);
				break;
			case 'U':
				if (this.context.font.getUnderline() == 1)
					this.context.font.setUnderline(0);
				else
					this.context.font.setUnderline(1);
				break;
			case 'I':
				if (this.context.font.isItalic())
					this.context.font.setItalic(false);
				else
					this.context.font.setItalic(true);
				break;
			case 'K':
				// Six characters must follow K; with K at index 1, the text needs at least 8
				// characters.
				if (index + 6 >= formula[0].length())
				{
					throw new CellsException(6, "Invalid font color of the page header/footer");
				}
				else
				{
					try
					{
						// A third character of + or - marks a two-digit color index followed by a
						// signed three-digit percentage, so 05-025 gives index 5 and tint -0.25;
						// otherwise the six characters are read as three two-character channels.
						if (formula[0].charAt(index + 3) != '+' && formula[0].charAt(index + 3) != '-')
						{
							int r, g, b;
							r = Int32Helper.parse(formula[0].substring(index + 1, index + 1 + 2), 515);
							g = Int32Helper.parse(formula[0].substring(index + 3, index + 3 + 2), 515);
							b = Int32Helper.parse(formula[0].substring(index + 5, index + 5 + 2), 515);
							this.context.font.setColor(Color.fromArgb(r, g, b));
						}
						else
						{
							// Two-digit color index followed by a signed percentage
							int shadeColorIndex = Int32Helper.parse(formula[0].substring(index + 1, index + 1 + 2));
							double shadeColorRatio = Int32Helper.parse(formula[0].substring(index + 3, index + 3 + 4)) / 100.0f;

							ColorInfo fill = new ColorInfo(false);
							fill.set(4, shadeColorIndex);
							fill.setTint(shadeColorRatio);
							this.context.font.setColorInfo(fill);
						}
					}
					catch (Exception exc)
					{
						// Any parse failure falls back to black, and the six characters are still
						// consumed.
						this.context.font.setColor(Color.fromArgb(0, 0, 0));
					}
					index = index + 6;
				}
				break;

			default:
				startIndex = index;
				// Any other character starts a digit run read as the font size; index steps back
				// to the last digit, so text with 12abc from index 1 sets size 12 and leaves abc.
				// With no digits only the first two characters are removed.
				while (index < formula[0].length() && Character.isDigit(formula[0].charAt(index)))
				{
					index++;
				}

				if (index > startIndex)
				{
					String size = formula[0].substring(startIndex, startIndex + (index - startIndex));
					this.context.font.setSize(Int32Helper.parse(size));
					index--;
				}
				break;
		}
		formula[0] = formula[0].substring(index + 1);
		this.context.previousState = this.context.state;
		return 1;
	}
}
