/*
 * Turns colours into queued palette-entry and pen commands, keeping two separate tables. The
 * `colors` list backs palette entries, and the palette is set up lazily with eight slots on the
 * first writeColor call. The `indexedColors` list backs pen slots: a colour's pen number is its
 * position in that list. indexOfColor records the chosen slot in currentIndex, which other writers
 * read back through getCurrentIndex.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.render;

import com.belvovio.parser.internal.c.a.p.internal.pcl.palette.ColorEntryCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.palette.PaletteInitCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PenColorCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PenSelectCommand;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;

import java.util.ArrayList;
import java.util.List;

public class ColorPaletteWriter extends GraphicsWriter {
  public static int MAX_PALETTE_SIZE = 16;

  private boolean initialized;
  private List<Color2> colors = new ArrayList<Color2>();
  /**
   * Holds the palette slot last selected; right after a new colour is appended it holds one past
   * that colour's slot.
   */
  private int colorCount;

  private List<Color2> indexedColors = new ArrayList<Color2>();
  private int indexedCount = 0;

  private int currentIndex;

  public ColorPaletteWriter(Pcl6PdfComposer composer) {
    super(composer);
  }

  /**
   * A new colour gets a full entry with red, green and blue at slot colors.size() and is appended.
   * A known colour only gets its index set when it differs from colorCount, and an entry command
   * is queued in every case. Example: red is written first, so its slot is 0 and colorCount
   * becomes 1. Red again gives index 0, which differs from 1, so slot 0 is reselected and
   * colorCount becomes 0.
   */
  public void writeColor(Color2 color) throws InterruptedException {
    if (!initialized) {
      initPalette(8);
    }

    ColorEntryCommand colorEntryCommand = new ColorEntryCommand();

    if (colors.contains(color)) {
      int index = colors.indexOf(color);

      // colorCount is reused here as the current palette slot. New colours are still appended
      // after the last entry of the colors list.
      if (colorCount != index) {
        colorEntryCommand.setIndex(index);
        colorCount = index;
        colorEntryCommand.setPaletteIndex(colorCount);
      }
    } else {
      colorEntryCommand.setRed(color.getRed());
      colorEntryCommand.setGreen(color.getGreen());
      colorEntryCommand.setBlue(color.getBlue());
      colorCount = colors.size();
      colorEntryCommand.setIndex(colorCount);
      colorEntryCommand.setPaletteIndex(colorCount);

      // New colours are added to the colors list, so a later call reselects their slot.
      colors.add(color);
      colorCount++;
    }

    colorEntryCommand.pending = true;
    commands.put(colorEntryCommand);
  }

  /**
   * Returns the colour's pen slot, which is its position in indexedColors. A colour seen for the
   * first time takes slot indexedCount and has a pen-colour command queued once. Example: red then
   * blue give slots 0 and 1; red again returns 0 with no new colour command. With writeSelector
   * set, a pen-select command for that slot follows in either case.
   */
  public int indexOfColor(Color2 color, boolean writeSelector) throws InterruptedException {
    currentIndex = indexedCount;

    if (indexedColors.contains(color)) {
      currentIndex = indexedColors.indexOf(color);
    } else {
      PenColorCommand colorCommand = new PenColorCommand();
      colorCommand.setPenIndex(currentIndex);
      colorCommand.setPenRed(color.getRed());
      colorCommand.setPenGreen(color.getGreen());
      colorCommand.setPenBlue(color.getBlue());
      colorCommand.pending = true;

      commands.put(colorCommand);

      indexedColors.add(color);
      indexedCount++;
    }

    if (writeSelector) {
      PenSelectCommand penCommand = new PenSelectCommand();
      penCommand.setPenIndex(currentIndex);
      penCommand.pending = true;

      commands.put(penCommand);
    }

    return currentIndex;
  }

  /**
   * Queues a palette init command with code 6, carrying the requested size in its third data byte.
   * It sets initialized, so writeColor does not set the palette up again afterwards.
   */
  public void initPalette(int size) throws InterruptedException {
    PaletteInitCommand colorPaletteCommand = new PaletteInitCommand();
    colorPaletteCommand.setCode(6);
    colorPaletteCommand.pending = true;
    colorPaletteCommand.setData(new byte[]{0, 1, (byte) size, 8, 8, 8});

    commands.put(colorPaletteCommand);

    initialized = true;
  }

  /**
   * The slot from the last indexOfColor call, or from the last setCurrentIndex call if that came
   * later.
   */
  public int getCurrentIndex() {
    return currentIndex;
  }

  public void setCurrentIndex(int currentIndex) {
    this.currentIndex = currentIndex;
  }
}
