/*
 * Maps picture-effect records of a shape to an image-transform effect list and back.
 * applyPictureEffects reads numbered value records from the shape's character-property table
 * (alpha, grayscale and bi-level flags, color replacement, brightness and contrast, duotone), then
 * parses a fixed-layout table of color changes from the frame's blip bytes. writePictureEffects
 * does the reverse, scanning the effect list and adding records only where an effect differs from
 * its default. The private fixed-point helpers are inverses of each other, so contrast survives a
 * read and a write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeFlags;
import com.belvovio.parser.internal.records2.ShapeOptionsFlags;
import com.belvovio.parser.internal.records2.ValueRecord;

class PictureEffectMapper {
	/**
	 * Record 390 is only tested for presence; without it, record 386 is ignored. Every later step
	 * is independent, so a missing record skips just its own effect. Blip color changes are read
	 * even when the property table is absent.
	 */
	static void applyPictureEffects(ISlidesPicture picture, SlideShapeWrapper target) {
		ShapeContainer3 topLevelContainer = target.getSlideData();
		RecordTable effectsRecordTable = topLevelContainer.getCharProps();
		if (effectsRecordTable != null && effectsRecordTable.getTable() != null) {
			ValueRecord bitmapDepthIndexRecord = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(390),
					ValueRecord.class);
			ValueRecord fixedTransparency = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(386),
					ValueRecord.class);
			if (bitmapDepthIndexRecord != null && fixedTransparency != null) {
				// The raw value is taken unsigned, so 32768 gives 32768 * 100 / 65536 = 50
				// percent.
				picture.getImageTransform().addAlphaModulateFixedEffect(
						(fixedTransparency.getValue() & 0xFFFFFFFFL) * 100f / 65536f);
			}

			ValueRecord grayscale = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(319), ValueRecord.class);
			if (grayscale != null) {
				// Only the bits in mask 6 are tested: 4 adds grayscale, 6 adds grayscale plus a
				// bi-level effect at 50, and 2 or 0 add nothing. For example, a value of 0xF masks
				// to 6.
				switch ((int) ((grayscale.getValue() & 0xFFFFFFFFL) & 6L & 0xFFFFFFFFL)) {
				case 4:
					picture.getImageTransform().addGrayScaleEffect();
					break;
				case 6:
					picture.getImageTransform().addGrayScaleEffect();
					picture.getImageTransform().addBiLevelEffect(50f);
					break;
				}
			}

			ValueRecord colorReplace = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(263),
					ValueRecord.class);
			if (colorReplace != null) {
				Color2 srcClr = MiscUtils.toColor(colorReplace.getValue()).copy();
				// The target color is the source with alpha 0, so the effect turns the source
				// color transparent; writePictureEffects writes record 263 back only for a change
				// of this form.
				Color2 dstClr = Color2.withAlpha(0, srcClr.copy()).copy();
				IColorChange colorChange = picture.getImageTransform().addColorChangeEffect();
				((ColorFormat) colorChange.getFromColor()).setColor(srcClr.copy());
				((ColorFormat) colorChange.getToColor()).setColor(dstClr.copy());
			}

			double brightnessPercent = 0;
			ValueRecord fixedBrightness = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(265),
					ValueRecord.class);
			if (fixedBrightness != null) {
				// The value is scaled by 200 and rounded; writePictureEffects divides by 200
				// before converting back, so the two stay symmetric.
				brightnessPercent = MathHelper.Round(LittleEndianConverter.fixedToDouble(fixedBrightness.getValue()) * 200);
			}

			double contrastPercent = 0;
			ValueRecord fixedContrast = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(264),
					ValueRecord.class);
			if (fixedContrast != null) {
				contrastPercent = fromFixedPoint(fixedContrast.getValue());
			}

			// No luminance effect is added when both values are 0, which matches the writer's
			// defaults of 0 brightness and 0x10000 contrast.
			if (contrastPercent != 0 || brightnessPercent != 0) {
				picture.getImageTransform().addLuminanceEffect((float) (brightnessPercent), (float) contrastPercent);
			}

			// Duotone
			ValueRecord duotoneColor1 = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(282),
					ValueRecord.class);
			ValueRecord duotoneColor2 = ObjectCasts.castTo(effectsRecordTable.getTable().getRecord(283),
					ValueRecord.class);
			if (duotoneColor1 == null) {
				// If no color is defined, take both duotone colors from the table properties when their flag is set.
				IntArrayRecord destinationShape = topLevelContainer.getTableProps();
				// The table-property colors are used only when record 447 there is a ShapeFlags
				// with isVisibleAndFilled set; otherwise no duotone is added.
				if (destinationShape != null && destinationShape.getProperties() != null) {
					ShapeFlags shapeFlags = ObjectCasts.castTo(destinationShape.getProperties().getRecord(447),
							ShapeFlags.class);
					if (shapeFlags != null && shapeFlags.isVisibleAndFilled()) {
						duotoneColor1 = ObjectCasts.castTo(destinationShape.getProperties().getRecord(282),
								ValueRecord.class);
						duotoneColor2 = ObjectCasts.castTo(destinationShape.getProperties().getRecord(283),
								ValueRecord.class);
					}
				}
			}

			if (duotoneColor1 != null) {
				IDuotone duotone = picture.getImageTransform().addDuotoneEffect();
				ColorWriter2.applyColorEffects(duotone.getColor1(), topLevelContainer, null, duotoneColor1.getValue(),
						386, 8);
				// A missing second color falls back to white, the same value the writer leaves
				// out, so an omitted record 283 reads back unchanged.
				if (duotoneColor2 != null) {
					ColorWriter2.applyColorEffects(duotone.getColor2(), topLevelContainer, null, duotoneColor2.getValue(),
							386, 8);
				} else {
					((ColorFormat) duotone.getColor2()).setColor(Color2.white().copy());
				}
			}
		}

		// Read color changes from the blip data
		if (topLevelContainer.getFrameProps() != null && topLevelContainer.getFrameProps().getBlip() != null) {
			byte[] photoshopDuotone = topLevelContainer.getFrameProps().getBlip().getData();
			// The blip must be at least 12 bytes: a 12-byte header with two unsigned 16-bit entry
			// counts at offsets 2 and 4, followed by entries of 44 bytes each.
			if (photoshopDuotone != null && photoshopDuotone.length >= 12) {
				int tableIndex = 0;
				int colTableLength = LittleEndianConverter.readUInt16LE(photoshopDuotone, 2);
				int rowTableLength = LittleEndianConverter.readUInt16LE(photoshopDuotone, 4);
				if (colTableLength <= 64 && rowTableLength <= 64) {
					int totalDataSegment = (colTableLength + rowTableLength) * 44;
					// The length must match exactly. For example, counts 1 and 2 need 12 + 3 * 44
					// = 144 bytes; any other size skips the whole table, so every index read below
					// stays in bounds.
					if (totalDataSegment + 12 == photoshopDuotone.length) {
						tableIndex += 12;
						// Both tables are handled the same way: first the entries counted at
						// offset 2, then those counted at offset 4, read in sequence from offset
						// 12.
						for (int table = 0; table < 2; table++) {
							int remaining = table == 0
									? colTableLength
									: rowTableLength;
							while (remaining > 0) {
								remaining--;
								int flags = LittleEndianConverter.readUInt16LE(photoshopDuotone, tableIndex);
								tableIndex += 2;
								if (((flags) & 0x01) != 0) {
									// Each color component sits in a 2-byte field, and only its
									// second byte is kept.
									byte bgR = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									byte bgG = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									byte bgB = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									long dstClrId = LittleEndianConverter.readUInt32LE(photoshopDuotone, tableIndex);
									tableIndex += 4;
									Color2 dstClr = Color2.defaultColor.copy();
									int paletteColor = -1;
									// If the low 16 bits of the id are below 8, the change targets
									// a palette index and the RGB triple above is unused;
									// otherwise that triple becomes the destination color.
									if ((dstClrId & 0xFFFF) < 8) {
										paletteColor = AdjustConverter.clampIndex((int) (dstClrId & 0xFFFF));
									} else {
										Color2.fromRgb(bgR & 0xFF, bgG & 0xFF, bgB & 0xFF).copyTo(dstClr);
									}

									byte texR = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									byte texG = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									byte texB = photoshopDuotone[tableIndex + 1];
									tableIndex += 2;
									// skip the remaining fields of the entry
									tableIndex += 4;
									// The 2 flag bytes, three 2-byte fields, 4-byte id, three more
									// 2-byte fields and these 26 skipped bytes add up to the
									// 44-byte entry.
									tableIndex += 22;
									Color2 srcClr = Color2.fromRgb(texR & 0xFF, texG & 0xFF, texB & 0xFF).copy();
									if (paletteColor != -1) {
										picture.getImageTransform().addItem(new ColorChange(srcClr.copy(), paletteColor, false, null));
									} else {
										picture.getImageTransform()
												.addItem(new ColorChange(srcClr.copy(), dstClr.copy(), false, null));
									}
								} else {
									// Without bit 0 the entry carries no change; 42 bytes plus the
									// 2 flag bytes already read skip exactly one entry.
									tableIndex += 42;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The method appends records to the table; it does not clear what is already there. For each
	 * effect kind, only the first match in the list is written, except duotone.
	 */
	static void writePictureEffects(IImageTransformOperationCollection effects, RecordTable records, RecordWriter writer) {
		// ColorChange
		int writeColor = -1;
		for (int i = 0; i < effects.size(); i++) {
			ColorChange colorChange = ObjectCasts.castTo(effects.get_Item(i), ColorChange.class);
			if (colorChange != null) {
				// Only a change to the same, fully transparent color is written.
				long fromColor = MiscUtils.toPackedLong(((ColorFormat) colorChange.getFromColor()).getColor().copy());
				// Only a change whose source and target pack to the same value and whose target
				// has alpha 0 is written. This is the form that applyPictureEffects creates from
				// record 263.
				if (fromColor == MiscUtils.toPackedLong(((ColorFormat) colorChange.getToColor()).getColor().copy())
						&& (((ColorFormat) colorChange.getToColor()).getColor().getAlpha() & 0xFF) == 0) {
					writeColor = (int) fromColor;
					break;
				}
			}
		}
		if (writeColor > -1) {
			ValueRecord valueRecord = new ValueRecord(263, false,
					(long) writeColor & 0xFFFFFFFFL);
			records.getTable().addRecord(valueRecord);
		}

		// FP-Brightness
		long fpBrightness = 0;
		long fpContrast = 0x10000; // Default
		for (int i = 0; i < effects.size(); i++) {
			Luminance luminanceEffect = ObjectCasts.castTo(effects.get_Item(i), Luminance.class);
			if (luminanceEffect != null) {
				// Inverse of the read side: brightness 50 gives doubleToFixed(0.25), and contrast
				// goes through toFixedPoint.
				fpBrightness = LittleEndianConverter.doubleToFixed(luminanceEffect.getBrightness() / 200f);
				fpContrast = toFixedPoint(luminanceEffect.getContrast());
				break;
			}
		}

		if ((fpBrightness & 0xFFFFFFFFL) != 0) {
			ValueRecord valueRecord = new ValueRecord(265, false, fpBrightness);
			records.getTable().addRecord(valueRecord);
		}
		if ((fpContrast & 0xFFFFFFFFL) != 0x10000) {
			ValueRecord valueRecord = new ValueRecord(264, false, fpContrast);
			records.getTable().addRecord(valueRecord);
		}

		// Get FP transparency
		for (int i = 0; i < effects.size(); i++) {
			IAlphaModulateFixed alphaModFix = ObjectCasts.castTo(effects.get_Item(i), AlphaModulateFixed.class);
			// An amount of 100 or more is taken as no transparency and writes nothing. An amount
			// of 50 gives 50 * 65536 / 100 = 32768, kept to 16 bits. Unlike the other records,
			// this one is placed with insertRecord.
			if (alphaModFix != null && alphaModFix.getAmount() < 100) {
				ValueRecord valueRecord = new ValueRecord(386, false,
						ObjectCasts.castToUInt32(Float.valueOf(alphaModFix.getAmount() * 65536f / 100f), 13)
								& 0xFFFFFFFFL & 0xFFFFL & 0xFFFFFFFFL);
				records.getTable().insertRecord(valueRecord);
				break;
			}
		}

		// Duotone
		boolean containsGrayscale = false;
		boolean containsBiLevel = false;
		long duotoneColor1 = 0xFFFFFF;
		long duotoneColor2 = 0xFFFFFF;
		for (int i = 0; i < effects.size(); i++) {
			IDuotone duotone = ObjectCasts.castTo(effects.get_Item(i), IDuotone.class);
			if (duotone != null) {
				duotoneColor1 = ColorWriter2.encodeColor(duotone.getColor1(), writer);
				duotoneColor2 = ColorWriter2.encodeColor(duotone.getColor2(), writer);
				// White (0xFFFFFF) is the default and is not written, and color 2 is written only
				// when color 1 was.
				if ((duotoneColor1 & 0xFFFFFFFFL) != 0xFFFFFF) {
					// Add duotone color1
					ValueRecord valueRecord = new ValueRecord(282, false,
							duotoneColor1);
					records.getTable().addRecord(valueRecord);
					if ((duotoneColor2 & 0xFFFFFFFFL) != 0xFFFFFF) {
						valueRecord = new ValueRecord(283, false, duotoneColor2);
						records.getTable().addRecord(valueRecord);
					}
				}
			}
			if (ObjectCasts.isInstanceOf(effects.get_Item(i), GrayScale.class)) {
				containsGrayscale = true;
			}
			if (ObjectCasts.isInstanceOf(effects.get_Item(i), BiLevel.class)) {
				containsBiLevel = true;
			}
		}

		// Record 319 is reused if it exists, so flags already in it are kept. It is the same
		// record that the reader tests with mask 6.
		if (containsGrayscale) {
			// Set the grayscale and bi-level flags.
			ShapeOptionsFlags filterPictureRecord = ObjectCasts.castTo(
					records.getTable().getRecord(319),
					ShapeOptionsFlags.class);
			if (filterPictureRecord == null) {
				filterPictureRecord = new ShapeOptionsFlags();
				records.getTable().addRecord(filterPictureRecord);
			}
			filterPictureRecord.setBit2Enabled(true);
			if (containsBiLevel) {
				filterPictureRecord.setBit1Enabled(true);
			}
		}
	}

	// convert fixed-point contrast to percent
	private static double fromFixedPoint(long value) {
		// 0x10000 means unchanged (0 percent) and 0 means -100. Above 0x10000, 0x20000 gives 100 -
		// 6553600 / 131072 = 50; below it, 0x8000 gives 32768 * 100 / 65536 - 100 = -50.
		if ((value & 0xFFFFFFFFL) == 0x10000) {
			return 0d;
		}
		if ((value & 0xFFFFFFFFL) == 0) {
			return -100d;
		}

		if ((value & 0xFFFFFFFFL) > 0x10000) {
			return MathHelper.Round(100d - 0x10000d * 100d / (value & 0xFFFFFFFFL));
		} else {
			return MathHelper.Round(((value & 0xFFFFFFFFL) * 100L & 0xFFFFFFFFL) / (float) (0x10000) - 100);
		}
	}

	// convert contrast percent to fixed point
	private static long toFixedPoint(double value) {
		// Inverse of fromFixedPoint: 50 gives 6553600 / 50 = 0x20000 and -50 gives 50 * 65536 /
		// 100 = 0x8000. 100 cannot use the formula because the divisor would be 0, so it maps to
		// 0x7FFFFFFF.
		if (value == 0) {
			return 0x10000;
		}
		if (value == 100) {
			return 0x7FFFFFFF;
		}
		if (value > 0) {
			return ObjectCasts.castToUInt32(MathHelper.Round(0x10000d * 100d / (100d - value)), 14);
		} else {
			return ObjectCasts.castToUInt32(MathHelper.Round((value + 100d) * 0x10000 / 100d), 14);
		}
	}
}
