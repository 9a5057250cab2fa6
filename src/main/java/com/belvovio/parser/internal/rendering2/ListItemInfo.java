/*
 * Holds the list format and level given to one list item, together with a label that starts empty
 * and a number that starts at zero. The label and number are filled in through setters after
 * construction, and isLabelEmpty compares the label with the empty string.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class ListItemInfo
{
  private ListFormat listFormat;

  private int level;

  private String label;

  private int number;

  ListItemInfo(ListFormat listFormat, int level)
  {
    this.listFormat = listFormat;
    this.level = level;
    this.label = "";
  }

  final ListFormat getListFormat()
  {
    return this.listFormat;
  }

  final void setLabel(String label)
  {
    this.label = label;
  }

  final boolean isLabelEmpty()
  {
    return MessageFormatter.areEqual(this.label, "");
  }

  final int getLevel()
  {
    return this.level;
  }

  final int getNumber()
  {
    return this.number;
  }

  final void setNumber(int number)
  {
    this.number = number;
  }
}
