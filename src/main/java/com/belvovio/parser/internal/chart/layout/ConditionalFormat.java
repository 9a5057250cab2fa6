/*
 * Prepares a format condition by building formula and extension data when its type needs them. A
 * priority is set only when that data checks out; otherwise it stays -1.
 */
package com.belvovio.parser.internal.chart.layout;

class ConditionalFormat
{
	ConditionalFormat(int _index, FormatCondition condition, int _priority)
	{
		this.index = _index;
		this.condition = condition;
		// Types 2 to 4 keep priority -1; types 0 and 1 keep it -1 only when formula tokens exist
		// and their count differs from the formula text length.
		switch (condition.type)
		{
			case 0:
			case 1:
				buildData();

				if (formulaData != null && formulaData.tokens != null)
				{
					if (formulaData.tokens.length == condition.formula.getText().length())
					{
						priority = _priority;
					}
				}
				else
				{
					priority = _priority;
				}
				break;
			case 2:
			case 3:
			case 4:
				break;
			default:
				buildData();
				binaryData = condition.getData();
				if (binaryData != null)
				{
					priority = _priority;
				}
				break;
		}
	}

	//-- is Active
	boolean isActive()
	{
		// Only priorities 0 to 2 count as active.
		return priority > -1 && priority < 3;
	}

	//-- HasExtraData
	boolean hasExtraData()
	{
		if (extraList != null)
		{
			return true;
		}
		else
		{
			switch (condition.type)
			{
				case 0:
				case 1:
					return false;
			}
		}
		return true;
	}

	//-- Size
	/// <summary>
	/// Returns minimum 6 bytes
	/// </summary>
	/// <returns></returns>
	int getSize()
	{
		int result = 4;

		if (formulaData != null)
		{
			result += formulaData.getLength();
		}
		if (extraList != null)
		{
			result += 8 + FillRecordWriter.computeSize(extraList);
		}

		// The size is four base bytes plus the formula length, plus 8 and the extension size when
		// present; with neither, 6 is returned.
		return result > 4 ? result : 6;
	}

	FormatCondition condition;
	int index;
	int priority = -1;
	byte[] binaryData;

	FormulaRecord formulaData = null;
	ExtensionList extraList;

	private void buildData()
	{
		// now build the Formulas
		if (condition.formula != null)
		{
			formulaData = new FormulaRecord(condition.formula, false);
			extraList = new ExtensionList();
			extraList.load(condition.formula, false);
			// An extension list that loads nothing is dropped, so hasExtraData and getSize ignore
			// it.
			if (extraList.getCount() < 1)
			{
				extraList = null;
			}
		}
	}
}
