/*
 * Represents a spreadsheet workbook element, with one field for each known child element and a
 * list for the repeatable fileRecoveryPr. The reading constructor walks the children once and
 * builds each field from the reader according to the element name. The no-argument constructor
 * starts empty except for a sheet list. Setters and getters act directly on the same fields.
 * writeTo emits them in a fixed order under the "ssml" prefix and skips each null field except
 * sheets, so a field left or set to null drops its element from the output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Workbook2 extends OoxmlHelper
{
    /**
     * Each single-valued child is held in its own field, which stays null until it is read or set;
     * null means that element is omitted by writeTo.
     */
    private AppProperties fileVersion;
    private FileSharing fileSharing;
    private WorkbookProperties workbookPr;
    private WorkbookProtection workbookProtection;
    private BookViews bookViews;
    private SheetList sheets;
    private FunctionGroups functionGroups;
    private ExternalReferenceList externalReferences;
    private DefinedNameList definedNames;
    private CalcProperties2 calcPr;
    private ReferenceElement2 oleSize;
    private CustomWorkbookViews customWorkbookViews;
    private PivotCaches pivotCaches;
    private OleObject2 smartTagPr;
    private SmartTagList smartTagTypes;
    private ExportSettingsElement webPublishing;
    /**
     * The only repeatable child: every fileRecoveryPr element read is appended here, while the
     * other fields hold one value each.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<RecoverySettings> fileRecoveryPrs;
    private WebPublishList webPublishObjects;
    private ExtListElement extLst;


    public Workbook2(final XmlReader2 reader)
    {
        // initLists runs before readChildren so that fileRecoveryPrs exists when the handler
        // appends to it.
        initLists();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Dispatch goes by position in attributeNames, from index 0 for fileVersion
                // through 18 for extLst, so inserting or reordering names in that table shifts
                // every case below.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    // Each case hands the reader to the child type's constructor. If a
                    // single-valued element appears twice, the later one replaces the earlier
                    // value.
                    case 0: // fileVersion
                        fileVersion = new AppProperties(reader);
                        break;
                    case 1: // fileSharing
                        fileSharing = new FileSharing(reader);
                        break;
                    case 2: // workbookPr
                        workbookPr = new WorkbookProperties(reader);
                        break;
                    case 3: // workbookProtection
                        workbookProtection = new WorkbookProtection(reader);
                        break;
                    case 4: // bookViews
                        bookViews = new BookViews(reader);
                        break;
                    case 5: // sheets
                        sheets = new SheetList(reader);
                        break;
                    case 6: // functionGroups
                        functionGroups = new FunctionGroups(reader);
                        break;
                    case 7: // externalReferences
                        externalReferences = new ExternalReferenceList(reader);
                        break;
                    case 8: // definedNames
                        definedNames = new DefinedNameList(reader);
                        break;
                    case 9: // calcPr
                        calcPr = new CalcProperties2(reader);
                        break;
                    case 10: // oleSize
                        oleSize = new ReferenceElement2(reader);
                        break;
                    case 11: // customWorkbookViews
                        customWorkbookViews = new CustomWorkbookViews(reader);
                        break;
                    case 12: // pivotCaches
                        pivotCaches = new PivotCaches(reader);
                        break;
                    case 13: // smartTagPr
                        smartTagPr = new OleObject2(reader);
                        break;
                    case 14: // smartTagTypes
                        smartTagTypes = new SmartTagList(reader);
                        break;
                    case 15: // webPublishing
                        webPublishing = new ExportSettingsElement(reader);
                        break;
                    case 16: // fileRecoveryPr
                        // Unlike the other cases, this one appends, so repeated fileRecoveryPr
                        // elements are all kept, in document order.
                        RecoverySettings recoverySettings = new RecoverySettings(reader);
                        fileRecoveryPrs.addItem(recoverySettings);
                        break;
                    case 17: // webPublishObjects
                        webPublishObjects = new WebPublishList(reader);
                        break;
                    case 18: // extLst
                        extLst = new ExtListElement(reader);
                        break;
                    // An unknown child returns false so readChildren deals with it; known ones
                    // reach the shared return true.
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    public Workbook2()
    {
        initLists();

        // Start with an empty sheet list.
        sheets = new SheetList();
    }


    private void initLists()
    {
        fileRecoveryPrs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<RecoverySettings>();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The element always gets the "ssml" prefix and the spreadsheetml main namespace; the
        // prefix argument is not used.
        writer.writeStartElement("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

        // xmlns:r is declared only when the writer has no prefix yet for the relationships
        // namespace, so it is not declared again if an enclosing element already did so.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        // Children are written in the same order as their names in attributeNames, so the output
        // order is fixed no matter how the input was ordered.
        if (fileVersion != null)
            fileVersion.writeTo("ssml", writer, "fileVersion");
        if (fileSharing != null)
            fileSharing.writeTo("ssml", writer, "fileSharing");
        if (workbookPr != null)
            workbookPr.writeTo("ssml", writer, "workbookPr");
        if (workbookProtection != null)
            workbookProtection.writeTo("ssml", writer, "workbookProtection");
        if (bookViews != null)
            bookViews.writeTo("ssml", writer, "bookViews");
        // sheets is the one single-valued child written without a null check.
        sheets.writeTo("ssml", writer, "sheets");
        if (functionGroups != null)
            functionGroups.writeTo("ssml", writer, "functionGroups");
        if (externalReferences != null)
            externalReferences.writeTo("ssml", writer, "externalReferences");
        if (definedNames != null)
            definedNames.writeTo("ssml", writer, "definedNames");
        if (calcPr != null)
            calcPr.writeTo("ssml", writer, "calcPr");
        if (oleSize != null)
            oleSize.writeTo("ssml", writer, "oleSize");
        if (customWorkbookViews != null)
            customWorkbookViews.writeTo("ssml", writer, "customWorkbookViews");
        if (pivotCaches != null)
            pivotCaches.writeTo("ssml", writer, "pivotCaches");
        if (smartTagPr != null)
            smartTagPr.writeTo("ssml", writer, "smartTagPr");
        if (smartTagTypes != null)
            smartTagTypes.writeTo("ssml", writer, "smartTagTypes");
        if (webPublishing != null)
            webPublishing.writeTo("ssml", writer, "webPublishing");
        // fileRecoveryPr elements go out in list order between webPublishing and
        // webPublishObjects, and the iterator is disposed in finally if it implements IDisposable.
        Iterator iterator = fileRecoveryPrs.iterator();
        try
        {
            while (iterator.hasNext())
                ((RecoverySettings) iterator.next()).writeTo("ssml", writer, "fileRecoveryPr");
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        if (webPublishObjects != null)
            webPublishObjects.writeTo("ssml", writer, "webPublishObjects");
        if (extLst != null)
            extLst.writeTo("ssml", writer, "extLst");

        writer.writeEndElement();
    }


    /**
     * Each setter replaces its field outright, and passing null removes that element from the next
     * writeTo. There is no setter for sheets; callers change the sheet list through the object
     * returned by getSheets.
     */
    public final void setFileVersion(AppProperties value)
    {
        fileVersion = value;
    }


    public final void setFileSharing(FileSharing value)
    {
        fileSharing = value;
    }


    public final void setWorkbookPr(WorkbookProperties value)
    {
        workbookPr = value;
    }


    public final void setWorkbookProtection(WorkbookProtection value)
    {
        workbookProtection = value;
    }


    public final void setBookViews(BookViews value)
    {
        bookViews = value;
    }


    public final void setFunctionGroups(FunctionGroups value)
    {
        functionGroups = value;
    }


    public final void setExternalReferences(ExternalReferenceList value)
    {
        externalReferences = value;
    }


    public final void setDefinedNames(DefinedNameList value)
    {
        definedNames = value;
    }


    public final void setCalcPr(CalcProperties2 value)
    {
        calcPr = value;
    }


    public final void setOleSize(ReferenceElement2 value)
    {
        oleSize = value;
    }


    public final void setCustomWorkbookViews(CustomWorkbookViews value)
    {
        customWorkbookViews = value;
    }


    public final void setPivotCaches(PivotCaches value)
    {
        pivotCaches = value;
    }


    public final void setSmartTagPr(OleObject2 value)
    {
        smartTagPr = value;
    }


    public final void setSmartTagTypes(SmartTagList value)
    {
        smartTagTypes = value;
    }


    public final void setWebPublishing(ExportSettingsElement value)
    {
        webPublishing = value;
    }


    /**
     * Appends instead of replacing, so each call adds one more fileRecoveryPr element to the
     * output.
     */
    public final void addFileRecoveryPr(RecoverySettings value)
    {
        fileRecoveryPrs.addItem(value);
    }


    public final void setWebPublishObjects(WebPublishList value)
    {
        webPublishObjects = value;
    }


    public final void setExtLst(ExtListElement value)
    {
        extLst = value;
    }


    /**
     * Each getter returns the stored field itself, which is null for an element that was neither
     * read nor set.
     */
    public final AppProperties getFileVersion()
    {
        return fileVersion;
    }


    public final FileSharing getFileSharing()
    {
        return fileSharing;
    }


    public final WorkbookProperties getWorkbookPr()
    {
        return workbookPr;
    }


    public final WorkbookProtection getWorkbookProtection()
    {
        return workbookProtection;
    }


    public final BookViews getBookViews()
    {
        return bookViews;
    }


    /**
     * Returns the field itself, so changes made to the returned SheetList show up in the next
     * writeTo.
     */
    public final SheetList getSheets()
    {
        return sheets;
    }


    public final FunctionGroups getFunctionGroups()
    {
        return functionGroups;
    }


    public final ExternalReferenceList getExternalReferences()
    {
        return externalReferences;
    }


    public final DefinedNameList getDefinedNames()
    {
        return definedNames;
    }


    public final CalcProperties2 getCalcPr()
    {
        return calcPr;
    }


    public final ReferenceElement2 getOleSize()
    {
        return oleSize;
    }


    public final CustomWorkbookViews getCustomWorkbookViews()
    {
        return customWorkbookViews;
    }


    public final PivotCaches getPivotCaches()
    {
        return pivotCaches;
    }


    public final OleObject2 getSmartTagPr()
    {
        return smartTagPr;
    }


    public final SmartTagList getSmartTagTypes()
    {
        return smartTagTypes;
    }


    public final ExportSettingsElement getWebPublishing()
    {
        return webPublishing;
    }


    /**
     * The entries come back as an array in the order they were read or added; with none, the array
     * is empty.
     */
    public final RecoverySettings[] getFileRecoveryPrs()
    {
        return fileRecoveryPrs.toArray(new RecoverySettings[0]);
    }


    public final WebPublishList getWebPublishObjects()
    {
        return webPublishObjects;
    }


    public final ExtListElement getExtLst()
    {
        return extLst;
    }


    /**
     * These are child element names, not attributes. The index of each name is its case number in
     * the constructor's switch, and the same sequence sets the order in writeTo.
     */
    private static final NameTable attributeNames = new NameTable(
        "fileVersion", "fileSharing", "workbookPr", "workbookProtection", "bookViews", "sheets", "functionGroups",
        "externalReferences", "definedNames", "calcPr", "oleSize", "customWorkbookViews", "pivotCaches", "smartTagPr",
        "smartTagTypes", "webPublishing", "fileRecoveryPr", "webPublishObjects", "extLst");
}
