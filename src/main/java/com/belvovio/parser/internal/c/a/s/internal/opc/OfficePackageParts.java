/*
 * Loads or creates an OPC package and sorts its parts by content type into fields a presentation
 * reader can query. Both constructors fill the package, through loadPackage or initialize, and
 * then create any of the five part lists still missing. addPart, also reached per item through
 * addParts, matches a part's content type against a fixed table. It stores single parts in their
 * own field and appends repeatable ones to their list; a part with no content type is passed a new
 * ComponentVisitor instead. toBytes serializes the package through a PackageWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.textio.LoadOptions;

import java.util.Iterator;

public class OfficePackageParts extends OpcPackage {
    /**
     * Single-part slots: when a second part of the same content type is added, it replaces the
     * first.
     */
    private RelatedPart drsDownRevPart;
    private RelatedPart slideMasterPart;
    private RelatedPart themeManagerPart;
    private RelatedPart tableStylesPart;
    private RelatedPart timingInfoPart;
    /**
     * Lists for content types that can occur many times, kept in the order their parts were added.
     */
    private List<RelatedPart> drsShapeParts;
    private List<RelatedPart> chartParts;
    private List<RelatedPart> diagramParts;
    private List<RelatedPart> themeParts;
    private List<RelatedPart> slideLayoutParts;
    // Content types dispatched by index in addPart
    private static final NameTable contentTypes = new NameTable("application/vnd.ms-office.DrsDownRev+xml", "application/vnd.ms-office.DrsShape+xml", "application/vnd.ms-office.DrsConnector+xml", "application/vnd.ms-office.DrsE2oDoc+xml", "application/vnd.ms-office.DrsPicture+xml", "application/vnd.ms-office.DrsInk+xml", "application/vnd.openxmlformats-officedocument.drawingml.chart+xml", "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml", "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml", "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml", "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml", "application/vnd.ms-office.drawingml.diagramDrawing+xml", "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", "application/vnd.openxmlformats-officedocument.theme+xml", "application/vnd.openxmlformats-officedocument.themeOverride+xml", "application/vnd.openxmlformats-officedocument.themeManager+xml", "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml", "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", "application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml", "application/inkml+xml");

    /**
     * Loads the package from the stream with the given options; addPart may already have created
     * some lists, so the checks below create only the ones still null.
     */
    public OfficePackageParts(SeekableStream seekableStream, LoadOptions loadOptions) {
        loadPackage(seekableStream, loadOptions);
        if (this.drsShapeParts == null) {
            this.drsShapeParts = new List();
        }
        if (this.themeParts == null) {
            this.themeParts = new List();
        }
        if (this.slideLayoutParts == null) {
            this.slideLayoutParts = new List();
        }
        if (this.chartParts == null) {
            this.chartParts = new List();
        }
        if (this.diagramParts == null) {
            this.diagramParts = new List();
        }
    }

    /**
     * Builds an empty package through initialize, then makes sure all five lists exist.
     */
    public OfficePackageParts() {
        initialize();
        if (this.drsShapeParts == null) {
            this.drsShapeParts = new List();
        }
        if (this.themeParts == null) {
            this.themeParts = new List();
        }
        if (this.slideLayoutParts == null) {
            this.slideLayoutParts = new List();
        }
        if (this.chartParts == null) {
            this.chartParts = new List();
        }
        if (this.diagramParts == null) {
            this.diagramParts = new List();
        }
    }

    public final RelatedPart getDrsDownRevPart() {
        return this.drsDownRevPart;
    }

    public final List<RelatedPart> getDrsShapeParts() {
        return this.drsShapeParts;
    }

    public final RelatedPart getSlideMasterPart() {
        return this.slideMasterPart;
    }

    public final RelatedPart getThemeManagerPart() {
        return this.themeManagerPart;
    }

    public final RelatedPart getTableStylesPart() {
        return this.tableStylesPart;
    }

    public final List<RelatedPart> getThemeParts() {
        return this.themeParts;
    }

    public final List<RelatedPart> getSlideLayoutParts() {
        return this.slideLayoutParts;
    }

    public final RelatedPart getTimingInfoPart() {
        return this.timingInfoPart;
    }

    /**
     * Sends each part through addPart, so a whole batch is classified exactly as single parts are.
     */
    @Override
    public void addParts(IGenericList<RelatedPart> parts) {
        Iterator it = parts.iterator();
        try {
            while (it.hasNext()) {
                addPart((RelatedPart) it.next());
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Classifies one part by its content type. A part whose content type is neither null nor an
     * OfficeNamespaceBase is ignored, and an OfficeNamespaceBase type missing from the table
     * throws.
     */
    @Override
    public void addPart(RelatedPart relatedPart) {
        // The lists are created here too, so adding works even before a constructor's own checks
        // have run.
        if (this.drsShapeParts == null) {
            this.drsShapeParts = new List();
        }
        if (this.themeParts == null) {
            this.themeParts = new List();
        }
        if (this.slideLayoutParts == null) {
            this.slideLayoutParts = new List();
        }
        if (this.chartParts == null) {
            this.chartParts = new List();
        }
        if (this.diagramParts == null) {
            this.diagramParts = new List();
        }
        if (ObjectCasts.isInstanceOf(relatedPart.getContentType(), OfficeNamespaceBase.class)) {
            // Example: "...presentationml.slideLayout+xml" is entry 17 of the table and is
            // appended to slideLayoutParts.
            switch (contentTypes.getIndex(relatedPart.getContentType().getValue())) {
                case 0:
                    this.drsDownRevPart = relatedPart;
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    this.drsShapeParts.addItem(relatedPart);
                    return;
                case 6:
                    this.chartParts.addItem(relatedPart);
                    return;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    this.diagramParts.addItem(relatedPart);
                    return;
                case 12:
                    this.slideMasterPart = relatedPart;
                    return;
                // Theme (13) and theme-override (14) parts share the themeParts list.
                case 13:
                    this.themeParts.addItem(relatedPart);
                    return;
                case 14:
                    this.themeParts.addItem(relatedPart);
                    return;
                case 15:
                    this.themeManagerPart = relatedPart;
                    return;
                case 16:
                    this.tableStylesPart = relatedPart;
                    return;
                case 17:
                    this.slideLayoutParts.addItem(relatedPart);
                    return;
                case 18:
                    this.timingInfoPart = relatedPart;
                    return;
                // InkML parts (19) are accepted but stored nowhere.
                case 19:
                    return;
                default:
                    // Any other value, i.e. an OfficeNamespaceBase type not in the table, ends
                    // loading with a NotImplementedException naming that type.
                    throw new NotImplementedException(StringHelper.concat(new String[]{"We haven't processing for the part entry with type = ", relatedPart.getContentType().toString()}));
            }
        } else if (relatedPart.getContentType() == null) {
            // A part with no content type gets a new ComponentVisitor through setKey.
            relatedPart.setKey(new ComponentVisitor());
        }
    }

    /**
     * Saves the package through a fresh PackageWriter and returns the bytes it writes into an
     * in-memory stream.
     */
    public final byte[] toBytes() {
        PackageWriter packageWriter = new PackageWriter();
        save(packageWriter);
        MemoryStream2 memoryStream2 = new MemoryStream2();
        packageWriter.writeTo(memoryStream2);
        return memoryStream2.toArray();
    }
}
