/*
 * Immutable record of one package part: its name, content type, relationship id and target, all
 * set once in the constructor. Its one derived value tells whether the part's content type belongs
 * to the Open XML family.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.opc.ContentType;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class PackagePartInfo
{
  private final String partName;
  private final ContentType contentType;
  private final String relationId;
  private final String target;

  public PackagePartInfo(String partName, ContentType contentType, String relationId, String target)
  {
    this.partName = partName;
    this.contentType = contentType;
    this.relationId = relationId;
    this.target = target;
  }

  public final String getPartName() { return this.partName; }

  public final ContentType getContentType() { return this.contentType; }

  public final String getRelationId() { return this.relationId; }

  /**
   * True only when the content type name contains "openxmlformats" and is not the oleObject type.
   * That type's name also contains the substring, so it would match without the explicit
   * exclusion.
   */
  public final boolean isOpenXmlPart() { return (!"application/vnd.openxmlformats-officedocument.oleObject".equals(this.contentType.getName())) && StringHelper.contains(this.contentType.getName(), "openxmlformats"); }

  public final String getTarget() { return this.target; }
}
