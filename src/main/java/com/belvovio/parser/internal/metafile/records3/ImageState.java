/*
 * Describes an image-related bounded record: a color-space rectangle, flags, a horizontal and
 * vertical float scale, a long handle and an array of Pen2 tiles. equals filters null and type
 * mismatches and then walks every field through equalsFields; hashCode combines the same fields in
 * the same order, using FloatHelper for the two floats.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;

public class ImageState extends BoundedRecord {
  private Rectangle2 colorSpace;
  private long flags;
  private float scaleX;
  private float scaleY;
  private long handle;
  private Pen2[] tiles;

  public ImageState(EmfRecord2 source) {
     super(source);
  }

  public final Rectangle2 getColorSpace() {
     return this.colorSpace;
  }

  public final void setColorSpace(Rectangle2 value) {
     this.colorSpace = value;
  }

  public final long getFlags() {
     return this.flags;
  }

  public final void setFlags(long value) {
     this.flags = value;
  }

  public final float getScaleX() {
     return this.scaleX;
  }

  public final void setScaleX(float value) {
     this.scaleX = value;
  }

  public final float getScaleY() {
     return this.scaleY;
  }

  public final void setScaleY(float value) {
     this.scaleY = value;
  }

  public final long getHandle() {
     return this.handle;
  }

  public final void setHandle(long value) {
     this.handle = value;
  }

  /**
   * Returns the stored tile array itself, so edits by the caller show up in equality and hashing.
   */
  public final Pen2[] getTiles() {
     return this.tiles;
  }

  public final void setTiles(Pen2[] value) {
     this.tiles = value;
  }

  protected final boolean equalsFields(ImageState other) {
     // The scales are compared with FloatHelper.areEqual and hashed with FloatHelper.getHash
     // rather than with == and a plain cast, so the two methods handle the floats through the same
     // helper class.
     return !super.equalsFields(other) ? false : (!ObjectUtils.referenceOrEquals(this.colorSpace, other.colorSpace) ? false : (this.flags != other.flags ? false : (!FloatHelper.areEqual(this.scaleX, other.scaleX) ? false : (!FloatHelper.areEqual(this.scaleY, other.scaleY) ? false : (this.handle != other.handle ? false : GraphicsUtils2.arraysEqual(this.tiles, other.tiles))))));
  }

   @Override
  public boolean equals(Object obj) {
     // The exact runtime-type match keeps a subclass instance from ever equalling an ImageState.
     return ObjectUtils.isSameReference(null, obj) ? false : (ObjectUtils.isSameReference(this, obj) ? true : (ObjectUtils.getType(obj) != ObjectUtils.getType(this) ? false : this.equalsFields((ImageState)obj)));
  }

   @Override
  public int hashCode() {
     int prime = 397;
     int hash = super.hashCode();
     // Three fields fold in here, each as (hash * 397) ^ value; with a super hash of 0, a null
     // colorSpace and flags 3, the first two steps give 3 before the scaleX hash is mixed in.
     hash = ((hash * prime ^ (this.colorSpace != null ? this.colorSpace.hashCode() : 0)) * prime ^ (int)this.flags) * prime ^ FloatHelper.getHash(this.scaleX);
     // The handle is cut to its low 32 bits, so handles differing only above bit 31 share this
     // contribution.
     hash = (hash * prime ^ FloatHelper.getHash(this.scaleY)) * prime ^ (int)this.handle;
     hash = hash * prime ^ (this.tiles != null ? ArrayHelper2.asHashable((Object)this.tiles).hashCode() : 0);
     return hash;
  }
}
