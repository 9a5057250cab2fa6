/*
 * Queues a page settings command for each page. It starts from A4 portrait size with a page model
 * picked by aspect ratio. On the first page, and whenever page bounds change, it rebuilds that
 * model and sends its code as columns along with an orientation. A rows value, taken from the page
 * index, is sent only when the index changes. Line spacing 0 goes out on every call.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.render;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageOrientation;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pcl5PageState;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PatternPen;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.SolidPen;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.pcl.escape.PageSettings;

public class PageFrameWriter extends GraphicsWriter {
  public static final float DEFAULT_SIZE = 9.8f;

  private SizeF2 pageSize;
  private Pcl5PageState pageCanvas;
  /**
   * Holds the page index last sent. It starts at 0, so a first page with index 0 sends no rows
   * value.
   */
  private int lastOrientation;

  private boolean firstPage = true;

  public PageFrameWriter(Pcl6PdfComposer composer) {
    super(composer);

    PatternPen pen = PclPaperSizes.findByName("A4", PageOrientation.PORTRAIT.ordinal());

    float pageWidth = pen.getWidth();
    float pageHeigth = pen.getHeight();
    pageSize = new SizeF2(pageWidth, pageHeigth);

    createCanvas((int) pen.getWidth(), (int) pen.getHeight());
  }

  public void writeFrame(Page2 page) throws InterruptedException {
    PageSettings pageSettingsCommand = new PageSettings();

    // firstPage forces this branch on the first call even when the page matches the A4 default
    // size.
    if (!pageSize.equals(page.getBounds()) || firstPage) {
      createCanvas((int) page.getBounds().getWidth(), (int) page.getBounds().getHeight());
      pageSettingsCommand.setColumns(pageCanvas.getPageModel().getCode());

      // A visible page model gives orientation 1; otherwise orientation is 0.
      if (pageCanvas.getPageModel().isVisible()) {
        pageSettingsCommand.setOrientation(1);
      } else {
        pageSettingsCommand.setOrientation(0);
      }

      pageSize = page.getBounds();

      if (firstPage) {
        firstPage = false;
      }
    }

    if (lastOrientation != page.getPageIndex()) {
      pageSettingsCommand.setRows(page.getPageIndex());
      lastOrientation = page.getPageIndex();
    }

    pageSettingsCommand.setLineSpacing(0);
    pageSettingsCommand.pending = true;

    commands.put(pageSettingsCommand);
  }

  /**
   * Replaces the current page state with a model that PaperSizes picks from the width-to-height
   * aspect ratio.
   */
  private void createCanvas(int canvasWidth, int canvasHeight) {
    SolidPen customModel = PaperSizes.findByAspectRatio(canvasWidth, canvasHeight);
    pageCanvas = new Pcl5PageState(customModel);
  }

  public SizeF2 getPageSize() {
    return pageSize;
  }

  public Pcl5PageState getCanvas() {
    return pageCanvas;
  }
}
