/*
 * Converts fill settings between a shape's stored property records and a fill format object.
 * applyFill chooses the flags record 447 (the shape's own or the table-property default) and
 * decides between no, solid, pattern, picture, gradient or background fill. The solid case can
 * come from color properties or from the type value in property 0x180. It then merges the 447
 * flags with the parent shape's to set rotate-with-shape. applySerializedFill goes the other way,
 * writing flag and value records into the build item's object table by fill type. applyRotation
 * stores rotate-with-shape as a flag on the timing record.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.records2.ObjectResolver;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.ShapeFlags;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ObjectTable;

class FillFormatApplier {
	static void applyFill(IFillFormat format, SlideShapeWrapper shape) {
		ShapeContainer3 container = shape.getSlideData();
		// For the color check at the next branch, this own record wins over the table-property
		// default; the flags merge further down reverses that order.
		ValueRecord fillFlagsProperty = ObjectCasts.castTo(ObjectResolver.findRecord(container, (int) 447), ValueRecord.class);

		ValueRecord defaultFlagsProperty = null;
		IntArrayRecord tableProperty = container.getTableProps();
		if (tableProperty != null && tableProperty.getProperties() != null) {
			defaultFlagsProperty = ObjectCasts.castTo(tableProperty.getProperties().find((int) 447), ShapeFlags.class);
		}

		ShapeContainer3 shapeData = null;
		if (shape.getShapeData() != null) {
			// The parent container is passed to every property lookup as the second place to
			// search.
			shapeData = (ShapeContainer3) shape.getShapeData().getContainer();
		}

		ValueRecord flagsProp = fillFlagsProperty != null ? fillFlagsProperty : defaultFlagsProperty;
		if (!ColorWriter2.isDefaultColor(flagsProp, container, shapeData)) {
			ValueRecord fillBackColorProp = ObjectCasts.castTo(ObjectResolver.findRecord(container, 0x181), ValueRecord.class);
			// A solid fill from 0x181/0x182 (default 0xffffff) is used only without an own flags
			// record, with a 0x181 record present, and when the paragraph kind is not 0x4b.
			if (fillFlagsProperty == null && fillBackColorProp != null
					&& container.getParaProps().getKind() != 0x4b) {
				format.setFillType((byte) 1);
				ColorWriter2.writeColorSpecPair((ColorFormat) format.getSolidFillColor(), container,
						shapeData, 0x181, 0x182, 0xffffffL);
			} else if ((fillFlagsProperty == null && !container.getParaProps().isCustomized()
					&& container.getParaProps().getKind() == 0xca) || container.getCharProps() == null) {
				format.setFillType((byte) 1);
				((ColorFormat) format.getSolidFillColor()).setColorData(Color2.BlackColor().toColor());
			} else {
				format.setFillType((byte) 0);
			}
		} else {
			// With kind 0x4b a missing 0x180 defaults to 0xffffffff, which the int cast turns into
			// -1; any other kind defaults to 0, a solid fill.
			long type = ObjectResolver.getLongProperty(container, shapeData, 0x180,
					container.getParaProps().getKind() == 0x4b ? 0xffffffffl : 0);

			switch ((int) type) {
				case -1: {
					long fillColor = ObjectResolver.getLongProperty(container, shapeData, 0x181, 0xffffffffl);
					long fillBackColor = ObjectResolver.getLongProperty(container, shapeData, 0x182, 0xffffffffl);
					// Both colors absent means no fill rather than a solid one.
					if (fillColor == 0xffffffffl && fillBackColor == 0xffffffffl) {
						format.setFillType((byte) 0);
						break;
					}
					format.setFillType((byte) 1);
					ColorWriter2.applyColorSpecPair(format.getSolidFillColor(), container, shapeData, 0x181, 0x182, 0xffffffL);
					break;
				}
				case 1:
					format.setFillType((byte) 3);
					PatternFillMapper.readPatternFill(
							(PatternFormat) format.getPatternFormat(), false, shape);
					if (format.getPatternFormat().getPatternStyle() == 0) {
						long pictId = ObjectResolver.getLongProperty(container, shapeData, 0x186, 0);
						// The picture id acts as a 1-based index into the image list; with 3
						// images only ids 1 to 3 pass.
						if (((pictId & 0xffffffffL) > 0) && ((pictId & 0xffffffffL) < shape.getPresentationData().getImageHolder().getImageList().size() + 1)) {
							format.setFillType((byte) 4);
							PictureFillHelper.readPictureFill((PictureFillFormat) format.getPictureFillFormat(), 2L, shape);
							IPPImage image = format.getPictureFillFormat().getPicture().getImage();
							if (image != null) {
								// Recoloring needs a 0x181 or 0x183 record and a non-WMF image.
								if ((ObjectResolver.findRecord(container, (int) 0x181) != null
										|| ObjectResolver.findRecord(container, (int) 0x183) != null)
										&& !"image/x-wmf".equals(image.getContentType())) {
									Bitmap2 bmp = (Bitmap2) ((PPImage) format.getPictureFillFormat().getPicture().getImage()).getRenderable();
									// The original bitmap is disposed in the finally block whether
									// or not it was recolored.
									try {
										// an 8x8 pattern bitmap is redrawn with the pattern's back and fore colors
										if (bmp.getWidth() == 8 && bmp.getHeight() == 8) {
											Bitmap2 pattern = null;
											try {
												pattern = new Bitmap2(8, 8, 2498570);
												Color2 winBack = ((ColorFormat) format.getPatternFormat().getBackColor()).getColorData().toColor();
												Color2 winFore = ((ColorFormat) format.getPatternFormat().getForeColor()).getColorData().toColor();
												for (int i = 0; i < 8; i++) {
													for (int j = 0; j < 8; j++) {
														// Pure white pixels take the pattern back color and
														// every other pixel the fore color.
														if (bmp.getPixel(i, j).getValue() == Color2.WhiteColor().getValue()) {
															pattern.setPixel(i, j, winBack.toColor());
														} else {
															pattern.setPixel(i, j, winFore.toColor());
														}
													}
												}

												IPPImage img = ((ImageCollection) shape.getPresentationData().getImageHolder().getImageCollection().getImages()).addBitmap(pattern);
												format.getPictureFillFormat().getPicture().setImage(img);
												pattern.dispose();
											} catch (RuntimeException e) {
												MiscUtils.ignoreException(e);
												if (pattern != null) {
													pattern.dispose();
												}
											}
										}
									} finally {
										if (bmp != null) {
											bmp.dispose();
										}
									}
								}
							}
						}
					}
					break;
				case 2:
				case 3:
					format.setFillType((byte) 4);
					// Types 2 and 3 are passed on as the picture kind, whereas the pattern path
					// above always passes 2.
					PictureFillHelper.readPictureFill((PictureFillFormat) format.getPictureFillFormat(), type, shape);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					format.setFillType((byte) 2);
					GradientFillConverter.readGradientFill((GradientFormat) format.getGradientFormat(), shape);
					break;
				// Only the owning AutoShape's background flag changes here; the fill type keeps
				// its previous value.
				case 9: {
					AutoShape autoShp = ObjectCasts.castTo(((FillFormat) format).getParent_IPresentationComponent(), AutoShape.class);
					if (autoShp != null) {
						autoShp.setUseBackgroundFill(true);
					}
					break;
				}
				case 0:
					format.setFillType((byte) 1);
					ColorWriter2.writeColorSpecPair((ColorFormat) format.getSolidFillColor(), container, shapeData, 0x181, 0x182, 0xffffffL);
					break;
				default:
					// Unrecognised type values mark the fill type as -1.
					format.setFillType((byte) -1);
					break;
			}
		}

		// In the merge the table-property default replaces the shape's own record whenever it
		// exists.
		ValueRecord defaultFlags = fillFlagsProperty;
		if (defaultFlagsProperty != null) {
			defaultFlags = defaultFlagsProperty;
		}
		ValueRecord parentFlags = null;
		if (shapeData != null) {
			IntArrayRecord parentProp = shapeData.getTableProps();
			if (parentProp != null && parentProp.getProperties() != null) {
				parentFlags = ObjectCasts.castTo(parentProp.getProperties().find((int) 447), ValueRecord.class);
			}

			if (parentFlags == null) {
				// Without a table-property flag on the parent, the value is looked up by
				// inheritance.
				parentFlags = ObjectResolver.findInherited(shapeData, (int) 447);
			}
		}

		long flags = 0xffffffffl;
		if (defaultFlags != null) {
			if (parentFlags != null) {
				// the high 16 bits select which low bits override the parent's value
				long incomingOverrideMask = (defaultFlags.getValue() & 0xffffffffl) >> 16;
				flags = (parentFlags.getValue() & ((~incomingOverrideMask) & 0xffffffffl) | (defaultFlags.getValue() & incomingOverrideMask));
			} else {
				flags = defaultFlags.getValue() & 0xffffffffl;
			}
			// Keeping only the low 16 bits means a merged value can never equal 0xffffffff; that
			// sentinel survives only when neither record exists.
			flags &= 0xffffl;
			flags &= 0xffffffffl;
		} else if (parentFlags != null) {
			flags = parentFlags.getValue() & 0xffffffffl;
			flags &= 0xffffl;
			flags &= 0xffffffffl;
		}

		if (flags == 0xffffffffl) {
			format.setRotateWithShape((byte) -1);
		} else {
			// Bit 0x20 gives 1, otherwise 0; -1 means no flags were found.
			format.setRotateWithShape(((flags & 0x20l) & 0xffffffffl) != 0 ? (byte) 1 : (byte) 0);
		}
	}

	static void applySerializedFill(IFillFormat format, AnimatedShapeBase slideInfo) {
		if (format == null) {
			return;
		}

		// The parent component decides the Cell and AutoShape special cases below.
		IPresentationComponent shape = ((FillFormat) format).getParent_IPresentationComponent();
		RecordTable sheet = slideInfo.getBuildItem();
		ObjectTable table = sheet.getTable();

		ShapeFlags flags = new ShapeFlags();
		// A fresh flags record replaces any earlier one, and the options are set on it afterwards.
		table.setValue(flags);

		// Shapes of this kind get the geometry option and two fixed values 0x193 and 0x194, and
		// skip applyRotation for gradient and picture fills.
		boolean hasPictureFill = (ObjectCasts.castTo(slideInfo, SpecialAnimatedShape.class) != null);
		if (hasPictureFill) {
			flags.setGeometryOption(true);
			table.addValue(new ValueRecord((int) 0x193, false, 9150350L));
			table.addValue(new ValueRecord((int) 0x194, false, 6864350L));
		}

		// Written as 0x180 = 9, the same value applyFill turns back into a background fill.
		if (ObjectCasts.isInstance(shape, AutoShape.class) && ((AutoShape) shape).getUseBackgroundFill()) {
			table.setValue(new ValueRecord((int) 0x180, 9l));
			flags.setFillOption(true);
		} else {
			WarningSink2 sink = slideInfo.getContextHolder().getSink();
			IntArrayRecord handle = slideInfo.getTimingRecord();
			switch (format.getFillType()) {
				case -1:
				case 0:
					// Cells get the text option and no shadow option; other shapes get the
					// reverse.
					if (ObjectCasts.isInstance(shape, Cell.class)) {
						flags.setTextOption(true);
						flags.setShadowOption(false);
					} else {
						flags.setTextOption(false);
						flags.setShadowOption(true);
					}
					flags.setFillOption(false);
					break;
				case 1:
					flags.setFillOption(true);
					if (ObjectCasts.isInstance(shape, Cell.class)) {
						flags.setShadowOption(false);
					} else {
						flags.setShadowOption(true);
					}

					IColorFormat color = new ColorFormat(null);
					// Example: a single transform of operation type 5 keeps the format's own
					// color. Two transforms, or one of another type, write the flattened color
					// data in a new ColorFormat instead.
					if (format.getSolidFillColor().getColorTransform().size() > 1
							|| (format.getSolidFillColor().getColorTransform().size() == 1
							&& format.getSolidFillColor().getColorTransform().get_Item(0).getOperationType() != 5)) {
						((ColorFormat) color).setColorData(((ColorFormat) format.getSolidFillColor()).getColorData().toColor());
					} else {
						color = format.getSolidFillColor();
					}
					ColorWriter2.writeColorTransforms(color, table, 0x181, 0x182, sink);

					break;
				case 2:
					flags.setFillOption(true);
					GradientFillConverter.writeGradientFill((GradientFormat) format.getGradientFormat(), sheet, sink);
					// 0x1bf equals 447, so the flags record is swapped for value 0x100010: mask
					// 0x0010 in the high half with bit 0x0010 set in the low half.
					table.remove(447);
					table.addValue(new ValueRecord((int) 0x1bf, 0x100010l));
					if (!hasPictureFill) {
						applyRotation(format.getRotateWithShape(), handle);
					}
					break;
				case 3:
					flags.setFillOption(true);
					PatternFillMapper.writePatternFill((PatternFormat) format.getPatternFormat(), sheet, false, sink);
					break;
				case 4:
					flags.setFillOption(true);
					PictureFillHelper.writePictureFill((PictureFillFormat) format.getPictureFillFormat(), sheet, sink);
					if (!hasPictureFill) {
						applyRotation(format.getRotateWithShape(), handle);
					}
					break;
				case 5:
					// Group fills write no fill records, only the warning.
					sink.sendWarning3("FillType.Group PPT serialization is not implemented yet.", 3);
					break;
				default:
					// Fill types outside -1 to 5 throw.
					throw new ArgumentOutOfRangeException();
			}
		}
	}

	static void applyRotation(byte value, IntArrayRecord groupRecord) {
		// A value of -1 leaves the record untouched.
		if (value != -1) {
			boolean isRotated = value == 1;
			ShapeFlags flags2 = (ShapeFlags) groupRecord.getProperties().find((int) 0x1bf);
			if (flags2 == null) {
				// The 0x1bf flags record is created on first use, so repeated calls update one
				// record.
				groupRecord.getProperties().add(flags2 = new ShapeFlags());
			}

			flags2.setLineOption(isRotated);
		}
	}
}
