/*
 * Writes one shape's layout and attributes as RTF shape-property output through the context's
 * RtfWriter. writeProperties is the main path. writeLayout first emits \shplid and, when needed,
 * the placement control words. Each recognised key in the shape's attribute collection then
 * becomes a named property. Finally the shape type, group or relative bounds, background and
 * pseudo-inline flags, picture and hyperlink are appended. Scalar values become an \sp group
 * holding \sn and \sv text groups, while arrays and tables are written between beginProperty and
 * endProperty as an element type, a count and the items.
 */
package com.belvovio.parser.internal.c.a.w;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ConvertUtil;
import com.belvovio.parser.internal.chart.render.internal.HyperlinkUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Holds one RtfContext for its lifetime. The three boolean fields are rewritten at the start of
 * each writeProperties call, so one instance handles one shape at a time, and interleaved calls on
 * the same instance would share them.
 */
final class ShapeWriter
{
    /**
     * Source of the RtfWriter that every helper writes to, and of the z-order table consulted in
     * writeLayout.
     */
    private RtfContext context;
    /**
     * True only while writeBackground is running. It makes writeLayout emit bounds even for inline
     * or nested shapes, and makes writeProperties append fBackground.
     */
    private boolean background;
    /**
     * Copied from the shape in writeProperties just before the attribute loop, so writeLockFlag
     * sees the current shape's value; it also decides whether fPseudoInline is appended after the
     * loop. writeLayout runs before the copy and does not read it.
     */
    private boolean pseudoInline;
    /**
     * Reset to true for every shape. Key 385 clears it when the fill colour's ARGB is zero, after
     * which key 443 no longer writes fFilled. This only works when 385 comes before 443 in the
     * collection's index order; otherwise both fFilled values are written.
     */
    private boolean filledSet;

    ShapeWriter(RtfContext context)
    {
        // Only the reference is stored; each later write goes to whatever writer the context
        // returns at that moment.
        this.context = context;
    }

    /**
     * Produces the same output as writeProperties with header false, except that writeLayout is
     * forced to emit bounds and a trailing fBackground property is added.
     */
    final void writeBackground(ShapeBase shape) throws Exception
    {
        // Must be set before writeProperties, because writeLayout reads it first thing to decide
        // whether to write bounds.
        this.background = true;
        this.writeProperties(shape, false);
        // Cleared afterwards so that later shapes written by this instance are not treated as
        // background.
        this.background = false;
    }

    /**
     * Writes everything for one shape in a fixed order: layout control words, then one property
     * per recognised attribute, then the derived trailing properties. header is used only by
     * writeLayout, where it becomes \shpfhdr. The collection is walked by index, so output follows
     * its storage order; keys with no case are skipped without output.
     */
    final void writeProperties(ShapeBase shape, boolean header) throws Exception
    {
        // Per-shape reset; without it, a transparent fill on an earlier shape would keep
        // suppressing fFilled on this one.
        this.filledSet = true;

        // Layout goes first so that \shplid and the bound control words come before every \sp
        // group of this shape.
        this.writeLayout(shape, header);

        // Captured before the loop because the lock-flag cases read it through writeLockFlag.
        this.pseudoInline = shape.isPseudoInline();

        ShapeAttrCollection attrs = shape.getShapeAttrs();
        // getCount is re-read on each pass; the loop only reads entries and never changes the
        // collection.
        for (int i = 0; i < attrs.getCount(); i++)
        {
            int key = attrs.getKeyAt(i);
            Object value = attrs.getValueAt(i);
            // Each case casts value to the type its key is expected to carry. A value of another
            // type makes the cast throw ClassCastException, which stops the shape partway through
            // its output.
            switch (key)
            {
                case 4:
                    {
                        // Plain integer keys like this one are unboxed by a direct (int) cast and
                        // written in decimal by writeInt.
                        this.writeInt("rotation", (int)value);
                        break;
                    }
                case 119:
                    {
                        // Lock keys 119 to 127 and 828 go through writeLockFlag, so on a
                        // pseudo-inline shape each one is written as 0 whatever the stored value.
                        this.writeLockFlag("fLockRotation", (boolean)value);
                        break;
                    }
                case 120:
                    {
                        this.writeLockFlag("fLockAspectRatio", (boolean)value);
                        break;
                    }
                case 121:
                    {
                        this.writeLockFlag("fLockPosition", (boolean)value);
                        break;
                    }
                case 122:
                    {
                        this.writeLockFlag("fLockAgainstSelect", (boolean)value);
                        break;
                    }
                case 123:
                    {
                        this.writeLockFlag("fLockCropping", (boolean)value);
                        break;
                    }
                case 124:
                    {
                        this.writeLockFlag("fLockVerticies", (boolean)value);
                        break;
                    }
                case 125:
                    {
                        this.writeLockFlag("fLockText", (boolean)value);
                        break;
                    }
                case 126:
                    {
                        this.writeLockFlag("fLockAdjustHandles", (boolean)value);
                        break;
                    }
                case 127:
                    {
                        this.writeLockFlag("fLockAgainstGrouping", (boolean)value);
                        break;
                    }
                case 128:
                    {
                        this.writeInt("lTxid", (int)value);
                        break;
                    }
                case 129:
                    {
                        // Text margin keys 129 to 132 are cast directly and written as stored,
                        // with no unit conversion here.
                        this.writeInt("dxTextLeft", (int)value);
                        break;
                    }
                case 130:
                    {
                        this.writeInt("dyTextTop", (int)value);
                        break;
                    }
                case 131:
                    {
                        this.writeInt("dxTextRight", (int)value);
                        break;
                    }
                case 132:
                    {
                        this.writeInt("dyTextBottom", (int)value);
                        break;
                    }
                case 133:
                    {
                        // This key, like every other case here that calls ConvertUtil.toInt, is
                        // converted rather than cast; a direct (int) cast would require a boxed
                        // Integer.
                        this.writeInt("WrapText", ConvertUtil.toInt(value));
                        break;
                    }
                case 134:
                    {
                        this.writeInt("scaleText", (int)value);
                        break;
                    }
                case 135:
                    {
                        this.writeInt("anchorText", ConvertUtil.toInt(value));
                        break;
                    }
                case 136:
                    {
                        this.writeInt("txflTextFlow", ConvertUtil.toInt(value));
                        break;
                    }
                case 137:
                    {
                        this.writeInt("cdirFont", ConvertUtil.toInt(value));
                        break;
                    }
                case 138:
                    {
                        this.writeInt("hspNext", (int)value);
                        break;
                    }
                case 187:
                    {
                        // Boolean keys are unboxed and written as 1 or 0 by writeBool.
                        this.writeBool("fSelectText", (boolean)value);
                        break;
                    }
                case 188:
                    {
                        this.writeBool("fAutoTextMargin", (boolean)value);
                        break;
                    }
                case 189:
                    {
                        this.writeBool("fRotateText", (boolean)value);
                        break;
                    }
                case 190:
                    {
                        this.writeBool("fFitShapeToText", (boolean)value);
                        break;
                    }
                case 191:
                    {
                        this.writeBool("fFitTextToShape", (boolean)value);
                        break;
                    }
                case 192:
                    {
                        // Line breaks are normalised before writing, so "A\r\nB" becomes "A\nB". A
                        // lone \r is left in place, and a null value would fail in the replace
                        // call.
                        this.writeString("gtextUNICODE", ((String)value).replace("\r\n", "\n"));
                        break;
                    }
                case 193:
                    {
                        this.writeBool("gtextRTF", (boolean)value);
                        break;
                    }
                case 195:
                    {
                        this.writeInt("gtextSize", (int)value);
                        break;
                    }
                case 196:
                    {
                        this.writeInt("gtextSpacing", (int)value);
                        break;
                    }
                case 197:
                    {
                        // Written unchanged; unlike gtextUNICODE, no line-break normalisation is
                        // applied.
                        this.writeString("gtextFont", (String)value);
                        break;
                    }
                case 240:
                    {
                        this.writeBool("gtextFReverseRows", (boolean)value);
                        break;
                    }
                case 241:
                    {
                        this.writeBool("fGtext", (boolean)value);
                        break;
                    }
                case 242:
                    {
                        this.writeBool("gtextFVertical", (boolean)value);
                        break;
                    }
                case 243:
                    {
                        this.writeBool("gtextFKern", (boolean)value);
                        break;
                    }
                case 244:
                    {
                        this.writeBool("gtextFTight", (boolean)value);
                        break;
                    }
                case 245:
                    {
                        this.writeBool("gtextFStretch", (boolean)value);
                        break;
                    }
                case 246:
                    {
                        this.writeBool("gtextFShrinkFit", (boolean)value);
                        break;
                    }
                case 247:
                    {
                        this.writeBool("gtextFBestFit", (boolean)value);
                        break;
                    }
                case 248:
                    {
                        this.writeBool("gtextFNormalize", (boolean)value);
                        break;
                    }
                case 249:
                    {
                        this.writeBool("gtextFDxMeasure", (boolean)value);
                        break;
                    }
                case 250:
                    {
                        this.writeBool("gtextFBold", (boolean)value);
                        break;
                    }
                case 251:
                    {
                        this.writeBool("gtextFItalic", (boolean)value);
                        break;
                    }
                case 252:
                    {
                        this.writeBool("gtextFUnderline", (boolean)value);
                        break;
                    }
                case 253:
                    {
                        this.writeBool("gtextFShadow", (boolean)value);
                        break;
                    }
                case 254:
                    {
                        this.writeBool("gtextFSmallcaps", (boolean)value);
                        break;
                    }
                case 255:
                    {
                        this.writeBool("gtextFStrikethrough", (boolean)value);
                        break;
                    }
                case 256:
                    {
                        // Crop keys 256 to 259 are written as stored, one property each.
                        this.writeInt("cropFromTop", (int)value);
                        break;
                    }
                case 257:
                    {
                        this.writeInt("cropFromBottom", (int)value);
                        break;
                    }
                case 258:
                    {
                        this.writeInt("cropFromLeft", (int)value);
                        break;
                    }
                case 259:
                    {
                        this.writeInt("cropFromRight", (int)value);
                        break;
                    }
                case 263:
                    {
                        // Colour keys are turned into an integer by ColorUtils.toInt inside
                        // writeColor and written in decimal.
                        this.writeColor("pictureTransparent", (Color2)value);
                        break;
                    }
                case 264:
                    {
                        this.writeInt("pictureContrast", (int)value);
                        break;
                    }
                case 265:
                    {
                        this.writeInt("pictureBrightness", (int)value);
                        break;
                    }
                case 266:
                    {
                        this.writeInt("pictureGamma", (int)value);
                        break;
                    }
                case 267:
                    {
                        // Only the id is written here; the picture name and bytes come from
                        // writePicture after the loop.
                        this.writeInt("pictureId", (int)value);
                        break;
                    }
                case 268:
                    {
                        this.writeColor("pictureDblCrMod", (Color2)value);
                        break;
                    }
                case 269:
                    {
                        this.writeColor("pictureFillCrMod", (Color2)value);
                        break;
                    }
                case 270:
                    {
                        this.writeColor("pictureLineCrMod", (Color2)value);
                        break;
                    }
                case 317:
                    {
                        this.writeBool("pictureGray", (boolean)value);
                        break;
                    }
                case 318:
                    {
                        this.writeBool("pictureBiLevel", (boolean)value);
                        break;
                    }
                case 319:
                    {
                        this.writeBool("pictureActive", (boolean)value);
                        break;
                    }
                case 325:
                    {
                        // Key 325 writes shapePath with the fixed value 4 just before the vertex
                        // list, so every shape carrying vertices gets that value. No other case in
                        // this switch writes shapePath.
                        this.writeInt("shapePath", 4);

                        // The vertices go through writePoints, which gives an array of (x,y)
                        // pairs, each coordinate encoded by CoordUtils.encode.
                        this.writePoints("pVerticies", (GuideFormula[])value);
                        break;
                    }
                case 326:
                    {
                        // Segment info becomes an array of encoded integers through writeSegments.
                        this.writeSegments((PathSegment2[])value);
                        break;
                    }
                case 327:
                    {
                        // Keys 327 to 336 map in order to adjustValue through adjust10Value, each
                        // cast directly.
                        this.writeInt("adjustValue", (int)value);
                        break;
                    }
                case 328:
                    {
                        this.writeInt("adjust2Value", (int)value);
                        break;
                    }
                case 329:
                    {
                        this.writeInt("adjust3Value", (int)value);
                        break;
                    }
                case 330:
                    {
                        this.writeInt("adjust4Value", (int)value);
                        break;
                    }
                case 331:
                    {
                        this.writeInt("adjust5Value", (int)value);
                        break;
                    }
                case 332:
                    {
                        this.writeInt("adjust6Value", (int)value);
                        break;
                    }
                case 333:
                    {
                        this.writeInt("adjust7Value", (int)value);
                        break;
                    }
                case 334:
                    {
                        this.writeInt("adjust8Value", (int)value);
                        break;
                    }
                case 335:
                    {
                        this.writeInt("adjust9Value", (int)value);
                        break;
                    }
                case 336:
                    {
                        this.writeInt("adjust10Value", (int)value);
                        break;
                    }
                case 337:
                    {
                        // Same pair-array format as pVerticies, under a different property name.
                        this.writePoints("pConnectionSites", (GuideFormula[])value);
                        break;
                    }
                case 339:
                    {
                        this.writeInt("xLimo", (int)value);
                        break;
                    }
                case 340:
                    {
                        this.writeInt("yLimo", (int)value);
                        break;
                    }
                case 341:
                    {
                        // Key 341 expands through writeAdjustHandles into a table with nine values
                        // per handle.
                        this.writeAdjustHandles((AdjustHandle[])value);
                        break;
                    }
                case 342:
                    {
                        // Key 342 becomes an array of packed (type,pos) pairs through writeGuides.
                        this.writeGuides((ShapeHandle[])value);
                        break;
                    }
                case 343:
                    {
                        // Key 343 may produce no output: writeInscribe skips an empty array and a
                        // single default entry.
                        this.writeInscribe((GuideSet[])value);
                        break;
                    }
                case 344:
                    {
                        this.writeInt("cxk", ConvertUtil.toInt(value));
                        break;
                    }
                case 378:
                    {
                        this.writeBool("fShadowOK", (boolean)value);
                        break;
                    }
                case 379:
                    {
                        this.writeBool("f3DOK", (boolean)value);
                        break;
                    }
                case 380:
                    {
                        this.writeBool("fLineOK", (boolean)value);
                        break;
                    }
                case 381:
                    {
                        this.writeBool("fGtextOK", (boolean)value);
                        break;
                    }
                case 382:
                    {
                        this.writeBool("fFillShadeShapeOK", (boolean)value);
                        break;
                    }
                case 383:
                    {
                        this.writeBool("fFillOK", (boolean)value);
                        break;
                    }
                case 384:
                    {
                        this.writeInt("fillType", ConvertUtil.toInt(value));
                        break;
                    }
                case 385:
                    {
                        Color2 color = (Color2)value;
                        // The colour itself is written first, even when it is fully transparent.
                        this.writeColor("fillColor", color);
                        // An ARGB of zero, alpha included, forces fFilled to 0 and clears
                        // filledSet so that a later key 443 cannot overwrite it. Any non-zero
                        // ARGB, such as 0x01000000, leaves both untouched.
                        if (color.getArgb() == 0)
                        {
                            this.writeBool("fFilled", false);
                            this.filledSet = false;
                        }

                        break;
                    }
                case 386:
                    {
                        this.writeInt("fillOpacity", (int)value);
                        break;
                    }
                case 387:
                    {
                        this.writeColor("fillBackColor", (Color2)value);
                        break;
                    }
                case 388:
                    {
                        this.writeInt("fillBackOpacity", (int)value);
                        break;
                    }
                case 389:
                    {
                        this.writeInt("fillCrMod", (int)value);
                        break;
                    }
                case 391:
                    {
                        // Only the name string is written here; the fill blip bytes come from key
                        // 4110.
                        this.writeString("fillBlipName", (String)value);
                        break;
                    }
                case 395:
                    {
                        this.writeInt("fillAngle", (int)value);
                        break;
                    }
                case 396:
                    {
                        this.writeInt("fillFocus", (int)value);
                        break;
                    }
                case 397:
                    {
                        this.writeInt("fillToLeft", (int)value);
                        break;
                    }
                case 398:
                    {
                        this.writeInt("fillToTop", (int)value);
                        break;
                    }
                case 399:
                    {
                        this.writeInt("fillToRight", (int)value);
                        break;
                    }
                case 400:
                    {
                        this.writeInt("fillToBottom", (int)value);
                        break;
                    }
                case 405:
                    {
                        this.writeInt("fillDztype", ConvertUtil.toInt(value));
                        break;
                    }
                case 407:
                    {
                        // Key 407 holds colour stops that writeFillColors turns into (colour,
                        // position) pairs.
                        this.writeFillColors((StyleState[])value);
                        break;
                    }
                case 408:
                    {
                        this.writeInt("fillOriginX", (int)value);
                        break;
                    }
                case 409:
                    {
                        this.writeInt("fillOriginY", (int)value);
                        break;
                    }
                case 410:
                    {
                        this.writeInt("fillShapeOriginX", (int)value);
                        break;
                    }
                case 411:
                    {
                        this.writeInt("fillShapeOriginY", (int)value);
                        break;
                    }
                case 412:
                    {
                        this.writeInt("fillShadeType", ConvertUtil.toInt(value));
                        break;
                    }
                case 441:
                    {
                        this.writeBool("fRecolorFillAsPicture", (boolean)value);
                        break;
                    }
                case 442:
                    {
                        this.writeBool("fUseShapeAnchor", (boolean)value);
                        break;
                    }
                case 443:
                    {
                        // Skipped after a zero-ARGB fill colour on this shape, so the forced
                        // fFilled=0 stays the only value.
                        if (this.filledSet)
                            this.writeBool("fFilled", (boolean)value);

                        break;
                    }
                case 444:
                    {
                        this.writeBool("fHitTestFill", (boolean)value);
                        break;
                    }
                case 445:
                    {
                        this.writeBool("fillShape", (boolean)value);
                        break;
                    }
                case 446:
                    {
                        this.writeBool("fillUseRect", (boolean)value);
                        break;
                    }
                case 447:
                    {
                        this.writeBool("fNoFillHitTest", (boolean)value);
                        break;
                    }
                case 448:
                    {
                        // Line keys 448 to 511 have no cross-key logic: colours go through
                        // writeColor, and the rest go through writeInt, ConvertUtil.toInt or
                        // writeBool.
                        this.writeColor("lineColor", (Color2)value);
                        break;
                    }
                case 449:
                    {
                        this.writeInt("lineOpacity", (int)value);
                        break;
                    }
                case 450:
                    {
                        this.writeColor("lineBackColor", (Color2)value);
                        break;
                    }
                case 452:
                    {
                        this.writeInt("lineType", ConvertUtil.toInt(value));
                        break;
                    }
                case 454:
                    {
                        // As with fillBlipName, the matching bytes come from a separate key, here
                        // 4111.
                        this.writeString("lineFillBlipName", (String)value);
                        break;
                    }
                case 456:
                    {
                        this.writeInt("lineFillWidth", (int)value);
                        break;
                    }
                case 457:
                    {
                        this.writeInt("lineFillHeight", (int)value);
                        break;
                    }
                case 458:
                    {
                        this.writeInt("lineFillDztype", ConvertUtil.toInt(value));
                        break;
                    }
                case 459:
                    {
                        this.writeInt("lineWidth", (int)value);
                        break;
                    }
                case 460:
                    {
                        this.writeInt("lineMiterLimit", (int)value);
                        break;
                    }
                case 461:
                    {
                        this.writeInt("lineStyle", ConvertUtil.toInt(value));
                        break;
                    }
                case 462:
                    {
                        this.writeInt("lineDashing", ConvertUtil.toInt(value));
                        break;
                    }
                case 464:
                    {
                        this.writeInt("lineStartArrowhead", ConvertUtil.toInt(value));
                        break;
                    }
                case 465:
                    {
                        this.writeInt("lineEndArrowhead", ConvertUtil.toInt(value));
                        break;
                    }
                case 466:
                    {
                        this.writeInt("lineStartArrowWidth", ConvertUtil.toInt(value));
                        break;
                    }
                case 467:
                    {
                        this.writeInt("lineStartArrowLength", ConvertUtil.toInt(value));
                        break;
                    }
                case 468:
                    {
                        this.writeInt("lineEndArrowWidth", ConvertUtil.toInt(value));
                        break;
                    }
                case 469:
                    {
                        this.writeInt("lineEndArrowLength", ConvertUtil.toInt(value));
                        break;
                    }
                case 470:
                    {
                        this.writeInt("lineJoinStyle", ConvertUtil.toInt(value));
                        break;
                    }
                case 471:
                    {
                        this.writeInt("lineEndCapStyle", ConvertUtil.toInt(value));
                        break;
                    }
                case 507:
                    {
                        this.writeBool("fArrowheadsOK", (boolean)value);
                        break;
                    }
                case 508:
                    {
                        this.writeBool("fLine", (boolean)value);
                        break;
                    }
                case 509:
                    {
                        this.writeBool("fHitTestLine", (boolean)value);
                        break;
                    }
                case 511:
                    {
                        this.writeBool("fNoLineDrawDash", (boolean)value);
                        break;
                    }
                case 512:
                    {
                        // Shadow keys 512 to 575 are written one-to-one, each under its own name.
                        this.writeInt("shadowType", ConvertUtil.toInt(value));
                        break;
                    }
                case 513:
                    {
                        this.writeColor("shadowColor", (Color2)value);
                        break;
                    }
                case 514:
                    {
                        this.writeColor("shadowHighlight", (Color2)value);
                        break;
                    }
                case 515:
                    {
                        this.writeInt("shadowCrMod", (int)value);
                        break;
                    }
                case 516:
                    {
                        this.writeInt("shadowOpacity", (int)value);
                        break;
                    }
                case 517:
                    {
                        this.writeInt("shadowOffsetX", (int)value);
                        break;
                    }
                case 518:
                    {
                        this.writeInt("shadowOffsetY", (int)value);
                        break;
                    }
                case 519:
                    {
                        this.writeInt("shadowSecondOffsetX", (int)value);
                        break;
                    }
                case 520:
                    {
                        this.writeInt("shadowSecondOffsetY", (int)value);
                        break;
                    }
                case 521:
                    {
                        this.writeInt("shadowScaleXToX", (int)value);
                        break;
                    }
                case 522:
                    {
                        this.writeInt("shadowScaleYToX", (int)value);
                        break;
                    }
                case 523:
                    {
                        this.writeInt("shadowScaleXToY", (int)value);
                        break;
                    }
                case 524:
                    {
                        this.writeInt("shadowScaleYToY", (int)value);
                        break;
                    }
                case 525:
                    {
                        this.writeInt("shadowPerspectiveX", (int)value);
                        break;
                    }
                case 526:
                    {
                        this.writeInt("shadowPerspectiveY", (int)value);
                        break;
                    }
                case 527:
                    {
                        this.writeInt("shadowWeight", (int)value);
                        break;
                    }
                case 528:
                    {
                        this.writeInt("shadowOriginX", (int)value);
                        break;
                    }
                case 529:
                    {
                        this.writeInt("shadowOriginY", (int)value);
                        break;
                    }
                case 574:
                    {
                        this.writeBool("fShadow", (boolean)value);
                        break;
                    }
                case 575:
                    {
                        this.writeBool("fShadowObscured", (boolean)value);
                        break;
                    }
                case 576:
                    {
                        // Perspective keys 576 to 639 are written one-to-one and read no other
                        // attribute or shape state.
                        this.writeInt("perspectiveType", ConvertUtil.toInt(value));
                        break;
                    }
                case 577:
                    {
                        this.writeInt("perspectiveOffsetX", (int)value);
                        break;
                    }
                case 578:
                    {
                        this.writeInt("perspectiveOffsetY", (int)value);
                        break;
                    }
                case 579:
                    {
                        this.writeInt("perspectiveScaleXToX", (int)value);
                        break;
                    }
                case 580:
                    {
                        this.writeInt("perspectiveScaleYToX", (int)value);
                        break;
                    }
                case 581:
                    {
                        this.writeInt("perspectiveScaleXToY", (int)value);
                        break;
                    }
                case 582:
                    {
                        this.writeInt("perspectiveScaleYToY", (int)value);
                        break;
                    }
                case 583:
                    {
                        this.writeInt("perspectivePerspectiveX", (int)value);
                        break;
                    }
                case 584:
                    {
                        this.writeInt("perspectivePerspectiveY", (int)value);
                        break;
                    }
                case 585:
                    {
                        this.writeInt("perspectiveWeight", (int)value);
                        break;
                    }
                case 586:
                    {
                        this.writeInt("perspectiveOriginX", (int)value);
                        break;
                    }
                case 587:
                    {
                        this.writeInt("perspectiveOriginY", (int)value);
                        break;
                    }
                case 639:
                    {
                        this.writeBool("fPerspective", (boolean)value);
                        break;
                    }
                case 640:
                    {
                        // 3D keys 640 to 767 are written one-to-one; no case in this range looks
                        // at another key.
                        this.writeInt("c3DSpecularAmt", (int)value);
                        break;
                    }
                case 641:
                    {
                        this.writeInt("c3DDiffuseAmt", (int)value);
                        break;
                    }
                case 642:
                    {
                        this.writeInt("c3DShininess", (int)value);
                        break;
                    }
                case 643:
                    {
                        this.writeInt("c3DEdgeThickness", (int)value);
                        break;
                    }
                case 644:
                    {
                        this.writeInt("c3DExtrudeForward", (int)value);
                        break;
                    }
                case 645:
                    {
                        this.writeInt("c3DExtrudeBackward", (int)value);
                        break;
                    }
                case 646:
                    {
                        this.writeInt("c3DExtrudePlane", ConvertUtil.toInt(value));
                        break;
                    }
                case 647:
                    {
                        this.writeColor("c3DExtrusionColor", (Color2)value);
                        break;
                    }
                case 648:
                    {
                        this.writeInt("c3DCrMod", (int)value);
                        break;
                    }
                case 700:
                    {
                        this.writeBool("f3D", (boolean)value);
                        break;
                    }
                case 701:
                    {
                        this.writeBool("fc3DMetallic", (boolean)value);
                        break;
                    }
                case 702:
                    {
                        this.writeBool("fc3DUseExtrusionColor", (boolean)value);
                        break;
                    }
                case 703:
                    {
                        this.writeBool("fc3DLightFace", (boolean)value);
                        break;
                    }
                case 704:
                    {
                        this.writeInt("c3DYRotationAngle", (int)value);
                        break;
                    }
                case 705:
                    {
                        this.writeInt("c3DXRotationAngle", (int)value);
                        break;
                    }
                case 706:
                    {
                        this.writeInt("c3DRotationAxisX", (int)value);
                        break;
                    }
                case 707:
                    {
                        this.writeInt("c3DRotationAxisY", (int)value);
                        break;
                    }
                case 708:
                    {
                        this.writeInt("c3DRotationAxisZ", (int)value);
                        break;
                    }
                case 709:
                    {
                        this.writeInt("c3DRotationAngle", (int)value);
                        break;
                    }
                case 710:
                    {
                        this.writeInt("c3DRotationCenterX", (int)value);
                        break;
                    }
                case 711:
                    {
                        this.writeInt("c3DRotationCenterY", (int)value);
                        break;
                    }
                case 712:
                    {
                        this.writeInt("c3DRotationCenterZ", (int)value);
                        break;
                    }
                case 713:
                    {
                        this.writeInt("c3DRenderMode", ConvertUtil.toInt(value));
                        break;
                    }
                case 714:
                    {
                        this.writeInt("c3DTolerance", (int)value);
                        break;
                    }
                case 715:
                    {
                        this.writeInt("c3DXViewpoint", (int)value);
                        break;
                    }
                case 716:
                    {
                        this.writeInt("c3DYViewpoint", (int)value);
                        break;
                    }
                case 717:
                    {
                        this.writeInt("c3DZViewpoint", (int)value);
                        break;
                    }
                case 718:
                    {
                        this.writeInt("c3DOriginX", (int)value);
                        break;
                    }
                case 719:
                    {
                        this.writeInt("c3DOriginY", (int)value);
                        break;
                    }
                case 720:
                    {
                        this.writeInt("c3DSkewAngle", (int)value);
                        break;
                    }
                case 721:
                    {
                        this.writeInt("c3DSkewAmount", (int)value);
                        break;
                    }
                case 722:
                    {
                        this.writeInt("c3DAmbientIntensity", (int)value);
                        break;
                    }
                case 723:
                    {
                        this.writeInt("c3DKeyX", (int)value);
                        break;
                    }
                case 724:
                    {
                        this.writeInt("c3DKeyY", (int)value);
                        break;
                    }
                case 725:
                    {
                        this.writeInt("c3DKeyZ", (int)value);
                        break;
                    }
                case 726:
                    {
                        this.writeInt("c3DKeyIntensity", (int)value);
                        break;
                    }
                case 727:
                    {
                        this.writeInt("c3DFillX", (int)value);
                        break;
                    }
                case 728:
                    {
                        this.writeInt("c3DFillY", (int)value);
                        break;
                    }
                case 729:
                    {
                        this.writeInt("c3DFillZ", (int)value);
                        break;
                    }
                case 730:
                    {
                        this.writeInt("c3DFillIntensity", (int)value);
                        break;
                    }
                case 763:
                    {
                        this.writeBool("fc3DConstrainRotation", (boolean)value);
                        break;
                    }
                case 764:
                    {
                        this.writeBool("fC3DRotationCenterAuto", (boolean)value);
                        break;
                    }
                case 765:
                    {
                        this.writeBool("fc3DParallel", (boolean)value);
                        break;
                    }
                case 766:
                    {
                        this.writeBool("fc3DKeyHarsh", (boolean)value);
                        break;
                    }
                case 767:
                    {
                        this.writeBool("fc3DFillHarsh", (boolean)value);
                        break;
                    }
                case 771:
                    {
                        this.writeInt("cxstyle", ConvertUtil.toInt(value));
                        break;
                    }
                case 772:
                    {
                        this.writeInt("bWMode", ConvertUtil.toInt(value));
                        break;
                    }
                case 773:
                    {
                        this.writeInt("bWModePureBW", ConvertUtil.toInt(value));
                        break;
                    }
                case 774:
                    {
                        this.writeInt("bWModeBW", ConvertUtil.toInt(value));
                        break;
                    }
                case 777:
                    {
                        this.writeInt("dgmLayout", ConvertUtil.toInt(value));
                        break;
                    }
                case 778:
                    {
                        this.writeInt("dgmNodeKind", ConvertUtil.toInt(value));
                        break;
                    }
                case 826:
                    {
                        this.writeBool("fOleIcon", (boolean)value);
                        break;
                    }
                case 827:
                    {
                        this.writeBool("fPreferRelativeResize", (boolean)value);
                        break;
                    }
                case 828:
                    {
                        this.writeLockFlag("fLockShapeType", (boolean)value);
                        break;
                    }
                case 830:
                    {
                        this.writeBool("fDeleteAttachedObject", (boolean)value);
                        break;
                    }
                case 832:
                    {
                        // Callout keys 832 to 895 are copied one-to-one, the enumerated ones
                        // through ConvertUtil.toInt.
                        this.writeInt("spcot", ConvertUtil.toInt(value));
                        break;
                    }
                case 833:
                    {
                        this.writeInt("dxyCalloutGap", (int)value);
                        break;
                    }
                case 834:
                    {
                        this.writeInt("spcoa", ConvertUtil.toInt(value));
                        break;
                    }
                case 835:
                    {
                        this.writeInt("spcod", ConvertUtil.toInt(value));
                        break;
                    }
                case 836:
                    {
                        this.writeInt("dxyCalloutDropSpecified", (int)value);
                        break;
                    }
                case 837:
                    {
                        this.writeInt("dxyCalloutLengthSpecified", (int)value);
                        break;
                    }
                case 889:
                    {
                        this.writeBool("fCallout", (boolean)value);
                        break;
                    }
                case 890:
                    {
                        this.writeBool("fCalloutAccentBar", (boolean)value);
                        break;
                    }
                case 891:
                    {
                        this.writeBool("fCalloutTextBorder", (boolean)value);
                        break;
                    }
                case 892:
                    {
                        this.writeBool("fCalloutMinusX", (boolean)value);
                        break;
                    }
                case 893:
                    {
                        this.writeBool("fCalloutMinusY", (boolean)value);
                        break;
                    }
                case 894:
                    {
                        this.writeBool("fCalloutDropAuto", (boolean)value);
                        break;
                    }
                case 895:
                    {
                        this.writeBool("fCalloutLengthSpecified", (boolean)value);
                        break;
                    }
                case 896:
                    {
                        // Written as stored; writeString drops the whole property when
                        // StringHelper.hasValue rejects the text.
                        this.writeString("wzName", (String)value);
                        break;
                    }
                case 897:
                    {
                        // The description joins the shape's title with the stored text through
                        // ShapeBase.combineText. Key 4157 checks for this key, so the description
                        // is not written twice.
                        this.writeString("wzDescription", ShapeBase.combineText(shape.getTitle(), (String)value));
                        break;
                    }
                case 899:
                    {
                        // The wrap polygon uses the same pair-array format as the vertex list.
                        this.writePoints("pWrapPolygonVertices", (GuideFormula[])value);
                        break;
                    }
                case 900:
                    {
                        // Wrap distances are written only for top-level shapes; for nested shapes
                        // these entries produce nothing.
                        if (shape.isTopLevel())
                            this.writeInt("dxWrapDistLeft", (int)value);

                        break;
                    }
                case 901:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("dyWrapDistTop", (int)value);

                        break;
                    }
                case 902:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("dxWrapDistRight", (int)value);

                        break;
                    }
                case 903:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("dyWrapDistBottom", (int)value);

                        break;
                    }
                case 909:
                    {
                        // Tooltip and script strings pass through writeString unchanged, without
                        // the line-break normalisation applied to gtextUNICODE.
                        this.writeString("wzTooltip", (String)value);
                        break;
                    }
                case 910:
                    {
                        this.writeString("wzScript", (String)value);
                        break;
                    }
                case 911:
                    {
                        // Position keys 911 to 914 are also limited to top-level shapes.
                        if (shape.isTopLevel())
                            this.writeInt("posh", ConvertUtil.toInt(value));

                        break;
                    }
                case 912:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("posrelh", ConvertUtil.toInt(value));

                        break;
                    }
                case 913:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("posv", ConvertUtil.toInt(value));

                        break;
                    }
                case 914:
                    {
                        if (shape.isTopLevel())
                            this.writeInt("posrelv", ConvertUtil.toInt(value));

                        break;
                    }
                case 915:
                    {
                        // pctHR and alignHR are written for any shape, unlike the position keys
                        // just above.
                        this.writeInt("pctHR", (int)value);
                        break;
                    }
                case 916:
                    {
                        this.writeInt("alignHR", ConvertUtil.toInt(value));
                        break;
                    }
                case 919:
                    {
                        this.writeString("wzScriptExtAttr", (String)value);
                        break;
                    }
                case 920:
                    {
                        this.writeInt("scriptLang", (int)value);
                        break;
                    }
                case 922:
                    {
                        this.writeString("wzScriptLangAttr", (String)value);
                        break;
                    }
                case 923:
                    {
                        this.writeColor("borderTopColor", (Color2)value);
                        break;
                    }
                case 924:
                    {
                        this.writeColor("borderLeftColor", (Color2)value);
                        break;
                    }
                case 925:
                    {
                        this.writeColor("borderBottomColor", (Color2)value);
                        break;
                    }
                case 926:
                    {
                        this.writeColor("borderRightColor", (Color2)value);
                        break;
                    }
                case 945:
                    {
                        this.writeBool("fIsBullet", (boolean)value);
                        break;
                    }
                case 946:
                    {
                        this.writeBool("fStandardHR", (boolean)value);
                        break;
                    }
                case 947:
                    {
                        this.writeBool("fNoshadeHR", (boolean)value);
                        break;
                    }
                case 948:
                    {
                        // For a horizontal rule, the shape's own height and width are appended
                        // after the flag, converted by ConvertUtil.pointToTwip. When the flag is
                        // false, only fHorizRule=0 is written.
                        boolean horizRule = (boolean)value;
                        this.writeBool("fHorizRule", horizRule);
                        if (horizRule)
                        {
                            // Height goes to dxHeightHR and width to dxWidthHR; both come from the
                            // shape, not from the attribute collection.
                            this.writeInt("dxHeightHR", ConvertUtil.pointToTwip(shape.getHeight()));
                            this.writeInt("dxWidthHR", ConvertUtil.pointToTwip(shape.getWidth()));
                        }
                        break;
                    }
                case 950:
                    {
                        // The overlap and behind-document flags, like the wrap distances, are
                        // written only for top-level shapes.
                        if (shape.isTopLevel())
                            this.writeBool("fAllowOverlap", (boolean)value);

                        break;
                    }
                case 952:
                    {
                        this.writeBool("fScriptAnchor", (boolean)value);
                        break;
                    }
                case 953:
                    {
                        this.writeBool("fEditedWrap", (boolean)value);
                        break;
                    }
                case 954:
                    {
                        if (shape.isTopLevel())
                            this.writeBool("fBehindDocument", (boolean)value);

                        break;
                    }
                case 955:
                    {
                        this.writeBool("fOnDblClickNotify", (boolean)value);
                        break;
                    }
                case 956:
                    {
                        this.writeBool("fIsButton", (boolean)value);
                        break;
                    }
                case 957:
                    {
                        this.writeBool("fOneD", (boolean)value);
                        break;
                    }
                case 958:
                    {
                        this.writeBool("fHidden", (boolean)value);
                        break;
                    }
                case 959:
                    {
                        this.writeBool("fPrint", (boolean)value);
                        break;
                    }
                case 1280:
                    {
                        // The sign check uses a direct (int) cast, so the value must be a boxed
                        // Integer. Negatives such as -1 are skipped, and 0 or above is written.
                        if ((int)value >= 0)
                            this.writeInt("dgmt", ConvertUtil.toInt(value));

                        break;
                    }
                case 1281:
                    {
                        // dgmtStyle is written without the sign check that dgmt gets.
                        this.writeInt("dgmtStyle", (int)value);
                        break;
                    }
                case 1284:
                    {
                        // Relations become a table of parent, child and connector ids through
                        // writeRelations.
                        this.writeRelations((RelationEntry[])value);
                        break;
                    }
                case 1285:
                    {
                        this.writeInt("dgmScaleX", (int)value);
                        break;
                    }
                case 1286:
                    {
                        this.writeInt("dgmScaleY", (int)value);
                        break;
                    }
                case 1287:
                    {
                        this.writeInt("dgmDefaultFontSize", (int)value);
                        break;
                    }
                case 1288:
                    {
                        // The array goes through writeIntArray as plain values, with no pairing.
                        this.writeIntArray("dgmConstrainBounds", (int[])value);
                        break;
                    }
                case 1340:
                    {
                        this.writeBool("fDoFormat", (boolean)value);
                        break;
                    }
                case 1341:
                    {
                        this.writeBool("fReverse", (boolean)value);
                        break;
                    }
                case 1342:
                    {
                        this.writeBool("fDoLayout", (boolean)value);
                        break;
                    }
                case 1792:
                    {
                        // The ink bytes are written as raw binary inside a \*\svb destination
                        // nested in the pInkData value. beginProperty and endProperty bracket it
                        // so that both outer groups close after the inner one.
                        this.beginProperty("pInkData");
                        this.writer().startGroup("\\*\\svb");
                        this.writer().writeBinary((byte[])value);
                        this.writer().endGroup();
                        this.endProperty();

                        // Two properties follow the ink bytes: fInkAnnotation from the shape, and
                        // fRenderInk fixed at 1.
                        this.writeBool("fInkAnnotation", shape.isInkAnnotation());
                        this.writeBool("fRenderInk", true);
                        break;
                    }
                case 1921:
                    {
                        // Signature-setup keys 1921 to 1983 are copied one-to-one as strings or
                        // booleans.
                        this.writeString("wzSigSetupId", (String)value);
                        break;
                    }
                case 1922:
                    {
                        this.writeString("wzSigSetupProvId", (String)value);
                        break;
                    }
                case 1923:
                    {
                        this.writeString("wzSigSetupSuggSigner", (String)value);
                        break;
                    }
                case 1924:
                    {
                        this.writeString("wzSigSetupSuggSigner2", (String)value);
                        break;
                    }
                case 1925:
                    {
                        this.writeString("wzSigSetupSuggSignerEmail", (String)value);
                        break;
                    }
                case 1926:
                    {
                        this.writeString("wzSigSetupSignInst", (String)value);
                        break;
                    }
                case 1927:
                    {
                        this.writeString("wzSigSetupAddlXml", (String)value);
                        break;
                    }
                case 1928:
                    {
                        this.writeString("wzSigSetupProvUrl", (String)value);
                        break;
                    }
                case 1980:
                    {
                        this.writeBool("fSigSetupShowSignDate", (boolean)value);
                        break;
                    }
                case 1981:
                    {
                        this.writeBool("fSigSetupAllowComments", (boolean)value);
                        break;
                    }
                case 1982:
                    {
                        this.writeBool("fSigSetupSignInstSet", (boolean)value);
                        break;
                    }
                case 1983:
                    {
                        this.writeBool("fIsSignatureLine", (boolean)value);
                        break;
                    }
                case 1984:
                    {
                        // Percentage keys 1984 to 1987 are cast directly and written unchanged.
                        this.writeInt("pctHoriz", (int)value);
                        break;
                    }
                case 1985:
                    {
                        this.writeInt("pctVert", (int)value);
                        break;
                    }
                case 1986:
                    {
                        this.writeInt("pctHorizPos", (int)value);
                        break;
                    }
                case 1987:
                    {
                        this.writeInt("pctVertPos", (int)value);
                        break;
                    }
                case 1988:
                    {
                        this.writeInt("sizerelh", ConvertUtil.toInt(value));
                        break;
                    }
                case 1989:
                    {
                        this.writeInt("sizerelv", ConvertUtil.toInt(value));
                        break;
                    }
                case 4096:
                    {
                        // The stored flip value is split into horizontal and vertical booleans,
                        // whose property names depend on whether the shape is top-level.
                        this.writeFlip((int)value, shape.isTopLevel());
                        break;
                    }
                case 4110:
                    {
                        // The transparency index comes from attrs.getByKey(4122) and is cast to
                        // int, so that entry must be a boxed Integer.
                        this.writeBlip("fillBlip", (byte[])value, (int)attrs.getByKey(4122));
                        break;
                    }
                case 4111:
                    {
                        // Same as the fill blip, with the index taken from key 4121.
                        this.writeBlip("lineFillBlip", (byte[])value, (int)attrs.getByKey(4121));
                        break;
                    }
                case 4125:
                    {
                        // Geometry bounds are skipped for groups, whose bounds are written as
                        // groupLeft through groupBottom in writeRelativeBounds.
                        if (shape.isGroup() == false)
                            this.writeInt("geoLeft", (int)value);

                        break;
                    }
                case 4126:
                    {
                        if (shape.isGroup() == false)
                            this.writeInt("geoTop", (int)value);

                        break;
                    }
                case 4127:
                    {
                        if (shape.isGroup() == false)
                            this.writeInt("geoRight", shape.getCoordOriginX() + (int)value);

                        break;
                    }
                case 4128:
                    {
                        if (shape.isGroup() == false)
                            this.writeInt("geoBottom", shape.getCoordOriginY() + (int)value);

                        break;
                    }
                case 4157:
                    {
                        // Used only when key 897 is absent, so a shape carrying both keys gets one
                        // wzDescription. Here the stored text takes the title's place as the first
                        // argument of combineText, and the alternative text is the second.
                        if (attrs.containsKey(897) == false)
                            this.writeString("wzDescription", ShapeBase.combineText((String)value, shape.getAlternativeText()));

                        break;
                    }
            }
        }

        // After the loop, the shape type is written even when no attribute named it, unless
        // writeShapeType receives -1.
        this.writeShapeType(shape.getShapeType());
        // Nested and group shapes get their relative or group bounds; a top-level shape that is
        // not a group gets none.
        this.writeRelativeBounds(shape);

        // Trailing flags are written only when true; nothing is emitted for false.
        if (this.background)
            this.writeBool("fBackground", true);

        if (this.pseudoInline)
            this.writeBool("fPseudoInline", true);

        // Picture and hyperlink come last; writePicture returns early for shapes that cannot hold
        // an image.
        this.writePicture(shape);

        if (shape.hasHyperlink())
            this.writeHyperlink(shape);
    }

    /**
     * Writes the \defshp default-shape header: the shape id, shape type 75 and a fixed set of
     * flags. The lock flags here use writeBool directly, so the pseudoInline field has no effect
     * on them.
     */
    final void writeDefaults(ShapeBase shape) throws Exception
    {
        this.context.getWriter().writeControlWord("\\defshp");
        this.context.getWriter().writeIntControl("\\shplid", shape.getId());
        // Goes through writeShapeType, whose default branch writes 75 unchanged.
        this.writeShapeType(75);
        this.writeBool("fFlipH", false);
        this.writeBool("fFlipV", false);
        this.writeBool("fLockRotation", true);
        this.writeBool("fLockPosition", true);
        this.writeBool("fLayoutInCell", true);
        this.writeBool("fPseudoInline", true);
    }

    // Pseudo-inline shapes always get the lock cleared.
    private void writeLockFlag(String name, boolean value) throws Exception
    {
        // The property is still written, with value 0, rather than skipped.
        this.writeBool(name, this.pseudoInline ? false : value);
    }

    /**
     * Writes the picture name and, for embedded images on shapes that are not inline, the picture
     * bytes as a pib property.
     */
    private void writePicture(ShapeBase shape) throws Exception
    {
        if (shape.canHaveImage() == false)
            return;

        Shape s = (Shape)shape;
        ImageData imgdata = s.getImageData();

        // Linked images name the source file and add pibFlags: 14 when the image is link-only, 10
        // otherwise. Unlinked images use their title as the name and get no pibFlags.
        if (imgdata.isLink())
        {
            this.writeString("pibName", imgdata.getSourceFullName());
            this.writeInt("pibFlags", imgdata.isLinkOnly() ? 14 : 10);
        }
        else
        {
            this.writeString("pibName", imgdata.getTitle());
        }

        // The name is written before this check, so a linked image with no bytes still gets
        // pibName and pibFlags.
        if (imgdata.hasImageBytes() == false)
            return;

        // Inline shapes stop here, after the name but before any pib property.
        if (s.isInline())
            return;

        this.beginProperty("pib");

        // BlipWriter is built from the whole shape here, whereas writeBlip passes raw bytes. The
        // arguments false, false and 255 are the same for every picture.
        BlipWriter writer = new BlipWriter(this.context, s);
        writer.write(false, false, 255);

        this.endProperty();
    }

    /**
     * Wraps one blip in a named property: fillBlip or lineFillBlip, with transparentIndex read
     * from a sibling attribute in writeProperties. The first BlipWriter argument is true here,
     * where writePicture passes false.
     */
    private void writeBlip(String name, byte[] data, int transparentIndex) throws Exception
    {
        this.beginProperty(name);

        BlipWriter writer = new BlipWriter(this.context, data);
        writer.write(true, false, transparentIndex);

        this.endProperty();
    }

    /**
     * Writes a pihlShape property holding a \*\hl destination with three text groups. \hlsrc gets
     * the address part of href, \hlloc the sub-address part split out by HyperlinkUtils, and \hlfr
     * the full href.
     */
    private void writeHyperlink(ShapeBase shape) throws Exception
    {
        String href = shape.getHRef();

        this.beginProperty("pihlShape");

        this.context.getWriter().startGroup("\\*\\hl");
        this.context.getWriter().writeTextGroup("\\hlsrc", HyperlinkUtils.getAddress(href));
        this.context.getWriter().writeTextGroup("\\hlloc", HyperlinkUtils.getSubAddress(href));
        this.context.getWriter().writeTextGroup("\\hlfr", href);
        this.context.getWriter().endGroup();

        this.endProperty();
    }

    /**
     * flipType 1 sets horizontal, 2 sets vertical and 3 sets both; 0 or any other value writes
     * both flags as 0. Top-level shapes use fFlipH and fFlipV, nested ones fRelFlipH and
     * fRelFlipV, so flipType 3 on a child writes fRelFlipH=1 and fRelFlipV=1.
     */
    private void writeFlip(int flipType, boolean topLevel) throws Exception
    {
        this.writeBool(topLevel ? "fFlipH" : "fRelFlipH", flipType == 1 || flipType == 3);
        this.writeBool(topLevel ? "fFlipV" : "fRelFlipV", flipType == 2 || flipType == 3);
    }

    /**
     * -2 and 201 both become shapeType 75, -1 writes nothing, and every other value is written
     * unchanged.
     */
    private void writeShapeType(int shapeType) throws Exception
    {
        switch (shapeType)
        {
            case -2:
            case 201:
                this.writeInt("shapeType", 75);
                break;

            case -1:
                break;

            default:
                this.writeInt("shapeType", shapeType);
                break;
        }
    }

    /**
     * Groups get groupLeft through groupBottom from the coordinate origin and size; nested shapes
     * get relLeft through relBottom. A nested group gets both sets, a top-level group only the
     * group set.
     */
    private void writeRelativeBounds(ShapeBase shape) throws Exception
    {
        // A top-level shape that is not a group has neither group nor relative coordinates, so it
        // returns here.
        if (shape.isTopLevel() && shape.isGroup() == false)
            return;

        int left;
        int right;
        int top;
        int bottom;

        // Origin and size are packed: x/width in the low 32 bits, y/height in the high 32 bits.
        if (shape.isTopLevel())
        {
            // Taken from the coordinate system, not the page bounds. Origin x=100, y=200 with size
            // 300 by 400 gives left 100, right 400, top 200 and bottom 600.
            left = (int)shape.getCoordOrigin();
            right = (int)shape.getCoordOrigin() + (int)shape.getCoordSize();
            // Casting after the shift keeps the low 32 bits of the shifted value, so the >> here
            // and the >>> used for the size give the same int.
            top = (int)(shape.getCoordOrigin() >> 32);
            bottom = (int)(shape.getCoordOrigin() >> 32) + (int)(shape.getCoordSize() >>> 32);
        }
        else
        {
            // Nested shapes take their edges from ShapeBounds; right and bottom are left+width and
            // top+height, each cast to int.
            ShapeBounds bounds = ShapeBounds.fromShape(shape);
            left = (int)bounds.left;
            right = (int)(bounds.left + bounds.width);
            top = (int)bounds.top;
            bottom = (int)(bounds.top + bounds.height);
        }

        if (shape.isGroup())
        {
            // Group bounds repeat the coordinate-origin arithmetic independently of which branch
            // filled left through bottom.
            this.writeInt("groupLeft", (int)shape.getCoordOrigin());
            this.writeInt("groupRight", (int)shape.getCoordOrigin() + (int)shape.getCoordSize());
            this.writeInt("groupTop", (int)(shape.getCoordOrigin() >> 32));
            this.writeInt("groupBottom", (int)(shape.getCoordOrigin() >> 32) + (int)(shape.getCoordSize() >>> 32));
        }

        if (shape.isTopLevel() == false)
        {
            // Only nested shapes write these, so a top-level group stops after the group bounds.
            this.writeInt("relLeft", left);
            this.writeInt("relRight", right);
            this.writeInt("relTop", top);
            this.writeInt("relBottom", bottom);
        }
    }

    /**
     * Writes \shplid for every shape, then the placement control words when the shape is
     * background, or is top-level and not inline. fLayoutInCell follows for top-level shapes. A
     * shape counts as inline only when it is inline and has no floating layout, so an inline shape
     * with floating layout still gets bounds.
     */
    private void writeLayout(ShapeBase shape, boolean header) throws Exception
    {
        this.context.getWriter().writeIntControl("\\shplid", shape.getId());

        boolean isInline = shape.isInline() && shape.hasFloatingLayout() == false;
        boolean writeBounds = this.background || (shape.isTopLevel() && isInline == false);

        if (writeBounds)
        {
            // Bounds are converted from points to twips, with right and bottom computed before
            // conversion: left 72 and width 144 give \shpleft pointToTwip(72) and \shpright
            // pointToTwip(216).
            ShapeBounds bounds = ShapeBounds.fromShape(shape);

            this.context.getWriter().writeIntControl("\\shpleft", ConvertUtil.pointToTwip(bounds.left));
            this.context.getWriter().writeIntControl("\\shpright", ConvertUtil.pointToTwip(bounds.left + bounds.width));
            this.context.getWriter().writeIntControl("\\shptop", ConvertUtil.pointToTwip(bounds.top));
            this.context.getWriter().writeIntControl("\\shpbottom", ConvertUtil.pointToTwip(bounds.top + bounds.height));

            // header comes from the caller; writeBackground always passes false.
            this.context.getWriter().writeValueControl("\\shpfhdr", header ? "1" : "0");
            // The z-order is looked up in the context's table for this shape.
            this.context.getWriter().writeIntControl("\\shpz", this.context.getZOrders().getZOrder(shape));
            this.context.getWriter().writeValueControl("\\shpfblwtxt", shape.getBehindText() ? "1" : "0");

            // Each position keyword is followed by its ignore control word, in this fixed order.
            this.context.getWriter().writeControlWord(PositionUtils.toHorizontalKeyword(shape.getRelativeHorizontalPosition()));
            this.context.getWriter().writeControlWord("\\shpbxignore");
            this.context.getWriter().writeControlWord(PositionUtils.toVerticalKeyword(shape.getRelativeVerticalPosition()));
            this.context.getWriter().writeControlWord("\\shpbyignore");

            // Wrap type 0 is written as 3; any other value, including 3 itself, passes through
            // unchanged. Wrap side on the next line is written as stored.
            this.context.getWriter().writeIntControl("\\shpwr", shape.getWrapType() == 0 ? 3 : shape.getWrapType());
            this.context.getWriter().writeIntControl("\\shpwrk", shape.getWrapSide());

            // Anchor lock is written as a bool control word, independent of the pseudo-inline
            // state.
            this.context.getWriter().writeBoolControl("\\shplockanchor", shape.getAnchorLocked());
        }

        // Written for every top-level shape, including inline ones that skipped the bounds above.
        if (shape.isTopLevel())
            this.writeBool("fLayoutInCell", shape.isLayoutInCell());
    }

    /**
     * Writes fillShadeColors as an array of element type 8, with one (colour, position) pair per
     * stop and the colour converted by ColorUtils.toInt. An empty array still writes the header
     * with count 0.
     */
    private void writeFillColors(StyleState[] stops) throws Exception
    {
        this.beginProperty("fillShadeColors");

        this.beginArray(stops.length, 8);
        // i == stops.length - 1 marks the final pair so that no separator trails it.
        for (int i = 0; i < stops.length; i++)
            this.writePair(ColorUtils.toInt(stops[i].color), stops[i].position, i == stops.length - 1);
        this.endProperty();
    }

    /**
     * Each point's X and Y are encoded separately by CoordUtils.encode and written as a pair; the
     * last pair has no trailing separator.
     */
    private void writePoints(String name, GuideFormula[] points) throws Exception
    {
        this.beginProperty(name);

        this.beginArray(points.length, 8);
        for (int i = 0; i < points.length; i++)
            this.writePair(CoordUtils.encode(points[i].getX()), CoordUtils.encode(points[i].getY()), i == points.length - 1);
        this.endProperty();
    }

    /**
     * Writes pAdjustHandles as a table of element type 36. Each handle contributes nine values in
     * a fixed order: flags, packed X and Y positions, X and Y ranges, then min X, max X, min Y and
     * max Y.
     */
    private void writeAdjustHandles(AdjustHandle[] items) throws Exception
    {
        this.beginProperty("pAdjustHandles");

        this.beginTable(items.length, 36);
        for (int i = 0; i < items.length; i++)
        {
            AdjustHandle item = items[i];
            this.context.getWriter().writeTableValue(item.getFlags());
            // Positions use toPackedInt, while ranges and limits use toInt; every value goes out
            // through writeTableValue with no separator handling here.
            this.context.getWriter().writeTableValue(item.positionX.toPackedInt());
            this.context.getWriter().writeTableValue(item.positionY.toPackedInt());
            this.context.getWriter().writeTableValue(item.rangeX.toInt());
            this.context.getWriter().writeTableValue(item.rangeY.toInt());
            this.context.getWriter().writeTableValue(item.minX.toInt());
            this.context.getWriter().writeTableValue(item.maxX.toInt());
            this.context.getWriter().writeTableValue(item.minY.toInt());
            this.context.getWriter().writeTableValue(item.maxY.toInt());
        }
        this.endProperty();
    }

    /**
     * Packs each guide into two ints and writes them as a pair in an array of element type 8.
     */
    private void writeGuides(ShapeHandle[] guides) throws Exception
    {
        this.beginProperty("pGuides");

        this.beginArray(guides.length, 8);
        for (int i = 0; i < guides.length; i++)
        {
            ShapeHandle guide = guides[i];

            int type = 0;
            // The formula is cut to its low 8 bits, while flags and paramA are shifted and ORed in
            // without masking. Example: formula 2, flags 1 and paramA 3 give 2 | 256 | 196608 =
            // 196866.
            type |= ((byte)guide.formula & 0xff);
            type |= guide.flags << 8;
            type |= guide.paramA << 16;

            int pos = 0;
            // paramB fills the low bits and paramC is shifted 16 left: paramB 10 with paramC 20
            // gives 10 | 1310720 = 1310730.
            pos |= guide.paramB;
            pos |= guide.paramC << 16;

            this.writePair(type, pos, i == guides.length - 1);
        }
        this.endProperty();
    }

    /**
     * Writes pInscribe as a table with four encoded edges per entry, or writes nothing at all.
     */
    private void writeInscribe(GuideSet[] guides) throws Exception
    {
        // An empty array writes no property.
        if (guides.length == 0)
            return;

        // A single entry equal to GuideSet.DEFAULT is also skipped; two or more entries are
        // written even if every one equals it.
        if (guides.length == 1 && guides[0].isSame(GuideSet.DEFAULT))
            return;

        this.beginProperty("pInscribe");

        this.beginTable(guides.length, 16);
        for (int i = 0; i < guides.length; i++)
        {
            GuideSet guide = guides[i];
            // Edges go out in left, top, right, bottom order, each through CoordUtils.encode.
            this.context.getWriter().writeTableValue(CoordUtils.encode(guide.left));
            this.context.getWriter().writeTableValue(CoordUtils.encode(guide.top));
            this.context.getWriter().writeTableValue(CoordUtils.encode(guide.right));
            this.context.getWriter().writeTableValue(CoordUtils.encode(guide.bottom));
        }
        this.endProperty();
    }

    /**
     * Writes pRelationTbl as a table with three ids per entry, in parent, child, connector order.
     */
    private void writeRelations(RelationEntry[] items) throws Exception
    {
        this.beginProperty("pRelationTbl");

        this.beginTable(items.length, 12);
        for (int i = 0; i < items.length; i++)
        {
            RelationEntry item = items[i];
            this.context.getWriter().writeTableValue(item.parentId);
            this.context.getWriter().writeTableValue(item.childId);
            this.context.getWriter().writeTableValue(item.connectorId);
        }
        this.endProperty();
    }

    /**
     * Booleans become the strings 1 and 0 before going through writeString.
     */
    private void writeBool(String name, boolean value) throws Exception
    {
        this.writeString(name, value ? "1" : "0");
    }

    /**
     * Produces decimal text from Integer.toString, sign included, so -5 becomes "-5".
     */
    private void writeInt(String name, int value) throws Exception
    {
        this.writeString(name, Integer.toString(value));
    }

    /**
     * Writes pSegmentInfo as an array of element type 2, with each segment reduced to one int by
     * GeometryUtils.encodeSegment. Items are separated by one space plus the writer's separator,
     * whereas writePair and writeArrayItem write the separator alone.
     */
    private void writeSegments(PathSegment2[] segments) throws Exception
    {
        this.beginProperty("pSegmentInfo");
        this.beginArray(segments.length, 2);

        for (int i = 0; i < segments.length; i++)
        {
            int segment = GeometryUtils.encodeSegment(segments[i]);
            this.writer().write(segment);

            // No separator follows the last segment, so three segments produce two separators.
            if (i != segments.length - 1)
            {
                this.writer().writeSpaces(1);
                this.writer().writeSeparator();
            }
        }

        this.endProperty();
    }

    /**
     * Writes the ints as an array of element type 4 through writeArrayItem, with no separator
     * after the last value.
     */
    private void writeIntArray(String name, int[] values) throws Exception
    {
        this.beginProperty(name);

        this.beginArray(values.length, 4);
        for (int i = 0; i < values.length; i++)
            this.writeArrayItem(values[i], i == values.length - 1);

        this.endProperty();
    }

    /**
     * The colour is stored as the integer from ColorUtils.toInt and then written in decimal like
     * any other int.
     */
    private void writeColor(String name, Color2 color) throws Exception
    {
        this.writeInt(name, ColorUtils.toInt(color));
    }

    /**
     * Every scalar property funnels through here. When StringHelper.hasValue rejects the value,
     * the whole \sp group is omitted, name included, so a rejected property and an absent one look
     * the same in the output.
     */
    private void writeString(String name, String value) throws Exception
    {
        if (StringHelper.hasValue(value) == false)
            return;

        // The group is opened and closed in one call, so scalar properties never leave groups
        // open.
        this.writer().startGroup("\\sp");
        this.writer().writeTextGroup("\\sn", name);
        this.writer().writeTextGroup("\\sv", value);
        this.writer().endGroup();
    }

    /**
     * Opens \sp, writes the name and leaves the \sv group open for the caller's structured value.
     * Every call must be matched by endProperty, which closes both groups.
     */
    private void beginProperty(String name) throws Exception
    {
        this.writer().startGroup("\\sp");
        this.writer().writeTextGroup("\\sn", name);
        this.writer().startGroup("\\sv");
    }

    /**
     * Closes \sv first and then \sp; without a preceding beginProperty it would close two groups
     * that belong to an enclosing destination.
     */
    private void endProperty() throws Exception
    {
        this.writer().endGroup();
        this.writer().endGroup();
    }

    /**
     * Array header: startArray, then element type and count, each followed by the writer's
     * separator, with the items after. For three points this writes 8, separator, 3, separator,
     * then the pairs.
     */
    private void beginArray(int length, int type) throws Exception
    {
        this.writer().startArray();

        this.writer().write(type);
        this.writer().writeSeparator();

        this.writer().write(length);
        this.writer().writeSeparator();
    }

    /**
     * Tables add three shorts after the array header: length twice, then the element type. For
     * three relations the header is 12 then 3, followed by shorts 3, 3 and 12. A length above
     * 32767 wraps negative in the short cast.
     */
    private void beginTable(int length, int type) throws Exception
    {
        this.beginArray(length, type);
        this.writer().writeShort((short)length);
        this.writer().writeShort((short)length);
        this.writer().writeShort((short)type);
    }

    /**
     * The separator is written only between items, so n items produce n-1 separators.
     */
    private void writeArrayItem(int value, boolean last) throws Exception
    {
        this.writer().write(value);

        if (last == false)
            this.writer().writeSeparator();
    }

    /**
     * Writes "(first,second)" with no spaces, so 5 and 10 give (5,10), followed by a separator
     * unless last is true.
     */
    private void writePair(int first, int second, boolean last) throws Exception
    {
        this.writer().write("(");
        this.writer().write(first);
        this.writer().write(",");
        this.writer().write(second);
        this.writer().write(")");

        if (last == false)
            this.writer().writeSeparator();
    }

    /**
     * Fetched from the context on every call rather than cached.
     */
    private RtfWriter writer()
    {
        return this.context.getWriter();
    }
}
