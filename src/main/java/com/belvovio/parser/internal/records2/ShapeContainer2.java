/*
 * Container that finds child records by type and caches the first hit in a field, creating and
 * adding some of them when the container is editable. Text children are StringRecord2 entries
 * matched by header instance, and setTextRecord updates, removes or adds them. A separate long
 * value serves the LongAccessor interface and is not tied to the children.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ShapeContainer2 extends OfficeArtContainer implements LongAccessor {
  private EscherRecord formatRecord;
  private TextBodyRecord textBody;
  private PaletteRecord2 anchor;
  private RecordContainer2 fill;
  private TextBytesAtom geometry;

  public ShapeContainer2() {
    this.textBody = null;
    this.anchor = null;
    this.fill = null;
    this.geometry = null;
  }

  protected StringRecord2 findRecord(short recordType) {
    // Returns the first StringRecord2 child whose header instance equals the argument, or null;
    // children of other classes are passed over.
    for (int i = 0; i < getChildren().size(); i++) {
      if (ObjectCasts.isInstanceOf(getChildren().get_Item(i), StringRecord2.class)) {
        if (((AtomRecord) getChildren().get_Item(i)).getHeader().getInstance() == recordType) {
          return (StringRecord2) getChildren().get_Item(i);
        }
      }
    }
    return null;
  }

  protected void setTextRecord(short recordId, String value) {
    StringRecord2 rec = findRecord(recordId);
    if (rec != null) {
      // A null value removes the existing record; any other value, the empty string included,
      // replaces its text.
      if ((value == null) || (value.length() < 0)) {
        getChildren().removeItem(rec);
      }
      else {
        rec.setText(value);
      }
    }
    else {
      // The new record gets recordId as its instance, so a later lookup with that id finds it.
      addChild(new StringRecord2(value, recordId));
    }
  }

  protected EscherRecord getFormatRecord(boolean ascii) {
    // One cache serves both kinds, so after the first hit or creation every call returns that
    // record whatever ascii is.
    if (this.formatRecord != null) {
      return this.formatRecord;
    }

    if (!ascii) {
      this.formatRecord = ObjectCasts.castTo(getChildByType(ObjectCasts.toUInt16(Integer.valueOf(1007), 9)), ParentRecord.class);
    }
    else {
      this.formatRecord = ObjectCasts.castTo(getChildByType(ObjectCasts.toUInt16(Integer.valueOf(1009), 9)), SimpleRecord.class);
    }

    if ((this.formatRecord == null) && (isEditable())) {
      if (!ascii) {
        this.formatRecord = new ParentRecord();
      }
      else {
        this.formatRecord = new SimpleRecord();
      }
      // Inserted at index 0, so it comes before every other child.
      getChildren().insertItem(0, this.formatRecord);
    }

    return this.formatRecord;
  }

  public TextBodyRecord getTextBody() {
    if (this.textBody != null) {
      return this.textBody;
    }

    // This is a direct cast, so a child of that type that is not a TextBodyRecord throws
    // ClassCastException. A null result is not cached, so the lookup repeats while the child is
    // absent.
    this.textBody = (TextBodyRecord) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(1036), 9));
    return this.textBody;
  }

  public PaletteRecord2 getAnchor() {
    if (this.anchor != null) {
      return this.anchor;
    }

    this.anchor = (PaletteRecord2) findChild(ObjectCasts.toUInt16(Integer.valueOf(2032), 9), (short) 1);
    // Only an editable container gets a new anchor added; otherwise null is returned and the
    // search repeats on the next call.
    if ((this.anchor == null) && (isEditable())) {
      this.anchor = new PaletteRecord2();
      addChild(this.anchor);
    }

    return this.anchor;
  }

  public RecordContainer2 getFill() {
    if (this.fill != null) {
      return this.fill;
    }

    this.fill = ObjectCasts.castTo(getChildByType(ObjectCasts.toUInt16(Integer.valueOf(5000), 9)), RecordContainer2.class);
    return this.fill;
  }

  public PositionMath getStyle() {
    // Not cached; each call searches the children again.
    return ((PositionMath) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(1038), 9)));
  }

  public TextBytesAtom getGeometry() {
    if (this.geometry != null) {
      return this.geometry;
    }

    this.geometry = (TextBytesAtom) getChildByType(ObjectCasts.toUInt16(Integer.valueOf(1039), 9));
    return this.geometry;
  }

  private long value;


  @Override
  public long getValue() {
    return value;
  }

  @Override
  public void setValue(long value) {
    this.value = value;
  }
}
