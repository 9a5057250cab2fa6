/*
 * Reads either one number, or in paired mode a pair written as digits, 'p', digits, 'P', and on
 * execute passes them to the visitor's rotation setter. The paired flag is fixed by the
 * constructor and decides both how parse reads the command and how toString writes it.
 */
package com.belvovio.parser.internal.pcl.escape;

import com.belvovio.parser.internal.core.formats.printing.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CursorPosition extends AbstractPclNode
{
  public final static String PREFIX = "&aP";
  public final static String PREFIX_FORMAT = "&a#P";

  public final static Pattern PATTERN = Pattern.compile("&a([0-9]?[0-9]?[0-9]?)p([0-9]?[0-9]?[0-9]?)P");

  private int position;
  private boolean paired;
  /**
   * Stays -1 unless paired parsing matches, and execute treats -1 as no second value.
   */
  private int secondary = -1;

  public CursorPosition() {

  }

  public CursorPosition(boolean pairs) {
    this.paired = pairs;
  }

  @Override
  public int parse(String command) {
    if (!paired) {
      this.position = this.parseNumber(command.substring(2, command.length() - 1));
    } else {
      Matcher match = PATTERN.matcher(command);

      // A command that does not match the pattern leaves both position and secondary unchanged.
      if (!match.matches()) {
        return 0;
      }

      this.position = this.parseNumber(match.group(1));
      if (match.groupCount() > 1) {
        this.secondary = this.parseNumber(match.group(2));
      }
    }
    return 0;
  }

  // an empty number counts as zero
  private int parseNumber(String match) {
    int pos = -1;
    if (match.length() == 0) {
      pos = 0;
    } else {
      pos = Integer.parseInt(match);
    }
    return pos;
  }

  @Override
  public void execute(CommandVisitor visitor) {
    // Only multiples of 90 are forwarded, so "&a45P" leaves rotation alone while 0 and 270 pass.
    // In paired mode "&a90p180P" calls setRotation(90) and then setRotation(180), so the second
    // value is applied last.
    if (this.position % 90 == 0) {
      visitor.setRotation(this.position);
    }

    if (this.paired) {
      if (this.secondary != -1) {
        visitor.setRotation(this.secondary);
      }
    }
  }

  @Override
  public String toString() {
    if (paired) {
      String val = String.valueOf(this.position) + "p" + String.valueOf(this.secondary);
      return BrowsingContext + PREFIX_FORMAT.replace("#", val);
    } else {
      return BrowsingContext + PREFIX_FORMAT.replace("#", String.valueOf(this.position));
    }
  }

  @Override
  public String getCode() {
    return "&aP";
  }


  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
