/*
 * Builds the EAN-13 lookup tables once, in the shared INSTANCE. Twenty four-width odd patterns
 * (values 0–19) and ten even ones (values 0–9, with the same widths as the first ten odd ones) are
 * joined with start, middle and end guard patterns into several PatternTables. Each table is
 * grouped with buildMatrixGroups after its rows are added. buildTablesByPattern and
 * combinePatterns create maps of tables that join a leading pattern, the middle guard and a
 * trailing pattern, keyed by the trailing value. Fixed getters return this symbology's scoring and
 * scale limits.
 */
package com.belvovio.parser.internal.components.api.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.components.api.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.components.api.barcode.internal.collections.ObjectMap;

class Ean13Settings extends SequenceCombiner {
  public static final Ean13Settings INSTANCE = new Ean13Settings();
  /**
   * Ten tables keyed by trailing values 0–9. Each holds the 20 odd patterns, each followed by the
   * middle guard and that trailing pattern.
   */
  public ObjectMap<Integer, PatternTable> oddLeftTables = null;
  /**
   * Same layout as oddLeftTables, but with the ten even patterns as leading rows, so each table
   * has 10 rows.
   */
  public ObjectMap<Integer, PatternTable> evenLeftTables = null;
  public PatternTable oddTable = null;
  public PatternTable evenTable = null;
  public PatternTable oddStartTable = null;
  public PatternTable evenStartTable = null;
  public PatternTable mixedStartTable = null;

  protected Ean13Settings() {
    // Set before any table is built, because every buildMatrixGroups call below passes
    // this.decodeType.
    this.decodeType = DecodeType.EAN_13;
    ObjectList<BarPattern> oddPatterns = new ObjectList();
    oddPatterns.addItem(new BarPattern(new int[]{3, 2, 1, 1}, 0));
    oddPatterns.addItem(new BarPattern(new int[]{2, 2, 2, 1}, 1));
    oddPatterns.addItem(new BarPattern(new int[]{2, 1, 2, 2}, 2));
    oddPatterns.addItem(new BarPattern(new int[]{1, 4, 1, 1}, 3));
    oddPatterns.addItem(new BarPattern(new int[]{1, 1, 3, 2}, 4));
    oddPatterns.addItem(new BarPattern(new int[]{1, 2, 3, 1}, 5));
    oddPatterns.addItem(new BarPattern(new int[]{1, 1, 1, 4}, 6));
    oddPatterns.addItem(new BarPattern(new int[]{1, 3, 1, 2}, 7));
    oddPatterns.addItem(new BarPattern(new int[]{1, 2, 1, 3}, 8));
    oddPatterns.addItem(new BarPattern(new int[]{3, 1, 1, 2}, 9));
    oddPatterns.addItem(new BarPattern(new int[]{1, 1, 2, 3}, 10));
    oddPatterns.addItem(new BarPattern(new int[]{1, 2, 2, 2}, 11));
    oddPatterns.addItem(new BarPattern(new int[]{2, 2, 1, 2}, 12));
    oddPatterns.addItem(new BarPattern(new int[]{1, 1, 4, 1}, 13));
    oddPatterns.addItem(new BarPattern(new int[]{2, 3, 1, 1}, 14));
    oddPatterns.addItem(new BarPattern(new int[]{1, 3, 2, 1}, 15));
    oddPatterns.addItem(new BarPattern(new int[]{4, 1, 1, 1}, 16));
    oddPatterns.addItem(new BarPattern(new int[]{2, 1, 3, 1}, 17));
    oddPatterns.addItem(new BarPattern(new int[]{3, 1, 2, 1}, 18));
    oddPatterns.addItem(new BarPattern(new int[]{2, 1, 1, 3}, 19));
    // Holds the same width arrays and values as the first ten oddPatterns entries.
    ObjectList<BarPattern> evenPatterns = new ObjectList();
    evenPatterns.addItem(new BarPattern(new int[]{3, 2, 1, 1}, 0));
    evenPatterns.addItem(new BarPattern(new int[]{2, 2, 2, 1}, 1));
    evenPatterns.addItem(new BarPattern(new int[]{2, 1, 2, 2}, 2));
    evenPatterns.addItem(new BarPattern(new int[]{1, 4, 1, 1}, 3));
    evenPatterns.addItem(new BarPattern(new int[]{1, 1, 3, 2}, 4));
    evenPatterns.addItem(new BarPattern(new int[]{1, 2, 3, 1}, 5));
    evenPatterns.addItem(new BarPattern(new int[]{1, 1, 1, 4}, 6));
    evenPatterns.addItem(new BarPattern(new int[]{1, 3, 1, 2}, 7));
    evenPatterns.addItem(new BarPattern(new int[]{1, 2, 1, 3}, 8));
    evenPatterns.addItem(new BarPattern(new int[]{3, 1, 1, 2}, 9));
    // The guard values 10000, 20000 and 30000 sit far above the 0–19 pattern values.
    // combinePatterns adds 30000 to every row built with the middle guard.
    BarPattern startGuard = new BarPattern(new int[]{1, 1, 1}, 10000);
    BarPattern endGuard = new BarPattern(new int[]{1, 1, 1, 1, 1}, 20000);
    BarPattern middleGuard = new BarPattern(new int[]{1, 1, 1, 1, 1}, 30000);
    this.patternTable = new PatternTable();
    // The main table joins endGuard and the even patterns through prependGuard. mixedStartTable,
    // further down, uses appendGuard with startGuard instead.
    this.patternTable.addAllRows(prependGuard(endGuard, evenPatterns));
    this.patternTable.buildMatrixGroups(this.decodeType);
    this.oddLeftTables = buildTablesByPattern(oddPatterns, middleGuard, evenPatterns, this.decodeType);
    this.evenLeftTables = buildTablesByPattern(evenPatterns, middleGuard, evenPatterns, this.decodeType);
    this.oddTable = new PatternTable();
    this.oddTable.addAllRows(oddPatterns);
    this.oddTable.buildMatrixGroups(this.decodeType);
    this.evenTable = new PatternTable();
    this.evenTable.addAllRows(evenPatterns);
    this.evenTable.buildMatrixGroups(this.decodeType);
    this.oddStartTable = new PatternTable();
    this.oddStartTable.addAllRows(prependGuard(startGuard, oddPatterns));
    this.oddStartTable.buildMatrixGroups(this.decodeType);
    this.evenStartTable = new PatternTable();
    this.evenStartTable.addAllRows(prependGuard(startGuard, evenPatterns));
    this.evenStartTable.buildMatrixGroups(this.decodeType);
    this.mixedStartTable = new PatternTable();
    this.mixedStartTable.addAllRows(appendGuard(startGuard, evenPatterns));
    this.mixedStartTable.buildMatrixGroups(this.decodeType);
  }

  // Builds one pattern table per trailing pattern, keyed by that pattern's value.
  protected static ObjectMap<Integer, PatternTable> buildTablesByPattern(ObjectList<BarPattern> leadingPatterns, BarPattern guard, ObjectList<BarPattern> trailingPatterns, SingleDecodeType decodeType) {
    ObjectMap tables = new ObjectMap();

    // Builds one table per trailing pattern, and each table holds leadingPatterns.size() rows.
    for (int index = 0; index < trailingPatterns.size(); ++index) {
      BarPattern trailing = trailingPatterns.getItem(index);
      ObjectList combined = combinePatterns(leadingPatterns, guard, trailing);
      PatternTable table = new PatternTable();
      table.addAllRows(combined);
      table.buildMatrixGroups(decodeType);
      // Keyed by the trailing pattern's value, so two trailing patterns with the same value would
      // share one key.
      tables.putItem(Integer.valueOf(trailing.value), table);
    }

    return tables;
  }

  // Concatenates each leading pattern with the guard and the trailing pattern.
  protected static ObjectList<BarPattern> combinePatterns(ObjectList<BarPattern> leadingPatterns, BarPattern guard, BarPattern trailing) {
    ObjectList combined = new ObjectList();

    for (int index = 0; index < leadingPatterns.size(); ++index) {
      BarPattern leading = leadingPatterns.getItem(index);
      // For example, leading 7, middle guard 30000 and trailing 4 give 700 + 30000 + 4 = 30704.
      // Because the trailing values used here stay below 100, each leading and trailing pair gets
      // its own value.
      int value = leading.value * 100 + guard.value + trailing.value;
      // Widths are laid end to end, leading then guard then trailing. For the shapes used here
      // that is 4 + 5 + 4 = 13 entries.
      byte[] widths = new byte[leading.widths.length + guard.widths.length + trailing.widths.length];
      int position = 0;
      System.arraycopy(leading.widths, 0, widths, position, leading.widths.length);
      position = position + leading.widths.length;
      System.arraycopy(guard.widths, 0, widths, position, guard.widths.length);
      position = position + guard.widths.length;
      System.arraycopy(trailing.widths, 0, widths, position, trailing.widths.length);
      combined.addItem(new BarPattern(widths, value));
    }

    return combined;
  }

  /**
   * Fixed tuning value for EAN-13; the threshold matches the 0.8 in DataBarLimitedSettings.
   */
  public float getMatchThreshold() {
    return 0.8F;
  }

  public float getMinimumScore() {
    return 0.7F;
  }

  public float getScoreCorrection() {
    return -0.02F;
  }

  /**
   * Upper scale bound; getMinScale returns 3, below this 10.
   */
  public float getMaxScale() {
    return 10.0F;
  }

  public float getMinScale() {
    return 3.0F;
  }

  public int getMaxErrors() {
    return 8;
  }

  public int getMinSymbols() {
    return 3;
  }

  public float getMaxSkew() {
    return 6.0F;
  }
}
