/*
 * Parses a character pitch command into a float, stores it in the visitor's state when executed,
 * and writes it back as text with the # in PREFIX_FORMAT replaced by the formatted number.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class CharacterPitch extends AbstractPclNode
{
  public final static String PREFIX = "&kH";
  public final static String PREFIX_FORMAT = "&k#H";

  private float pitch;

  @Override
  public int parse(String command) {
    // Drops the two leading characters and the final letter, so "&k12.5H" gives 12.5; a command
    // with no digits throws NumberFormatException.
    this.pitch = Float.parseFloat(command.substring(2, command.length() - 1));
    return 0;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    visitor.getState().setCharacterPitch(this.pitch);
  }

  @Override
  public String toString() {
    String hStr = this.formatNumber(this.pitch, multiScan);
    return BrowsingContext + PREFIX_FORMAT.replace("#", hStr);
  }

  @Override
  public String getCode() {
    return PREFIX;
  }

  public float getPitch() {
    return pitch;
  }

  public void setPitch(float pitch) {
    this.pitch = pitch;
  }
}
