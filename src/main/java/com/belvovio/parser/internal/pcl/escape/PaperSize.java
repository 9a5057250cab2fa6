/*
 * Parses a numeric paper size code and, on execute, looks it up through PaperSizes and hands the
 * result to the visitor; isParameterized reports false.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PaperSizes;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PaperSize extends AbstractPclNode
{
  public final static String PREFIX = "&lA";
  public final static String PREFIX_FORMAT = "&l#A";

  private int size;

  @Override
  public boolean isParameterized() {
    return false;
  }

  @Override
  public int parse(String command) {
    this.size = Integer.parseInt(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // The lookup reads the visitor's landscape flag and the state's row count when execute runs,
    // not when parse runs, so the result depends on what earlier nodes left there; rows is cast to
    // int for withRotation.
    visitor.setPaperSize(PaperSizes.getPaperSize(this.size, visitor.isLandscape()).withRotation((int) visitor.getState().getRows()));
  }

  @Override
  public String toString() {
    return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.size));
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }
}
