/*
 * Checks a loaded PDF against PDF/A clauses for the target format and reports findings through
 * reportViolation or a ChecksFinder. When isModifying() returns true, it also edits the document
 * so the finding goes away. convertDocument drives one pass in a fixed order: signatures and
 * forms, optional content, transparency, structure tree, header, annotations, fonts, trailer,
 * inherited object checks, mark info, metadata, soft-masked images, and finally a scan of pending
 * object references. Font work runs in two stages that share fontEntries: the page scan records
 * one GlyphMapper per font object number, then processFontEntries runs the font checks on every
 * recorded entry. initFontState must run before the page scan, because it creates fontEntries and
 * the helpers that scan reads.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.AFRelationship;
import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.CircleAnnotation;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontCollection;
import com.belvovio.parser.internal.c.a.p.FreeTextAnnotation;
import com.belvovio.parser.internal.c.a.p.HighlightAnnotation;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.ImagePlacement;
import com.belvovio.parser.internal.c.a.p.ImagePlacementAbsorber;
import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InkAnnotation;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.LineAnnotation;
import com.belvovio.parser.internal.c.a.p.LinkAnnotation;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PageCollection;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfFormatConversionOptions;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.PopupAnnotation;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.SignatureField;
import com.belvovio.parser.internal.c.a.p.SquareAnnotation;
import com.belvovio.parser.internal.c.a.p.SquigglyAnnotation;
import com.belvovio.parser.internal.c.a.p.StampAnnotation;
import com.belvovio.parser.internal.c.a.p.StrikeOutAnnotation;
import com.belvovio.parser.internal.c.a.p.TextAnnotation;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.UnderlineAnnotation;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionProperty;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionSchema;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionSchemaDescription;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.devices.JpegDevice;
import com.belvovio.parser.internal.c.a.p.facades.PdfFileSignature;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontDefinition;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontProgramError;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapUtil;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMarker;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFile;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CidFontProgram;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.EnginePage;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PageTree;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.NameTree;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.conversionlog.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontResourceCleaner;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontWrapper;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidSet;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CharSet;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfWrapper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfHeader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetColorOperator;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitutionHelper;
import com.belvovio.parser.internal.c.a.p.text.SimpleFontSubstitution;
import com.belvovio.parser.internal.c.a.p.internal.font.FontAlignHelper;
import com.belvovio.parser.internal.c.a.p.internal.font.FontFlags;
import com.belvovio.parser.internal.c.a.p.internal.font.FontProcessor;
import com.belvovio.parser.internal.c.a.p.internal.font.FontRegistry;
import com.belvovio.parser.internal.c.a.p.internal.font.GlyphReplacer;
import com.belvovio.parser.internal.c.a.p.internal.font.UnicodeFixer;
import com.belvovio.parser.internal.c.a.p.internal.font.TrueTypeFontFixer;
import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.scriptdetection.PdfDocInfo;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorSpaceContext;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.OperatorParameter;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colors.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.textedit.TextFragmentParser;
import com.belvovio.parser.internal.c.a.p.internal.textedit.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.textedit.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.fontsubstitution.TextFontLookup;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.FontHelperAccessor;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.FontNameFormatter;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceDictionary;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpMetadataCollection;
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.p.internal.cleanup.DictionaryCleaner;
import com.belvovio.parser.internal.c.a.p.internal.metadata.MetadataSync;
import com.belvovio.parser.internal.c.a.p.internal.rules.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.rules.ValidationRule;
import com.belvovio.parser.internal.c.a.p.internal.rules.FontCompat;
import com.belvovio.parser.internal.c.a.p.internal.parser.PdfParser;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hooks into the RenderOptions conversion flow by overriding applyOptions, processPageContent,
 * clampOperators, convertDocument, convertIccProfiles and applyDefaultColorSpaces. The base class
 * calls these hooks; the private checks below are reached from them. Most checks follow the same
 * pattern: report the violation with a clause string, then change the PDF objects only when
 * isModifying() or isStrict() allows it. A few edits, such as setting Interpolate to false or
 * dropping CharSet and CIDSet entries, run without that guard.
 */
public class PdfaConverter extends RenderOptions {
   private static final Logger log = LoggerFactory.getLogger(PdfaConverter.class.getName());
   /**
    * Each name listed here that is present in a stream dictionary triggers a 6.1.7 report in
    * checkStreamObject. checkXObjects also indexes this array with the same position it uses for
    * xObjectKeyLabels, so the two arrays must stay the same length (three entries each) and in
    * matching order.
    */
   private String[] forbiddenStreamKeys = new String[]{"FFilter", "", "FDecodeParams"};
   /**
    * Supplies the key names printed in the 6.2.5 messages of checkXObjects. The lookup itself uses
    * forbiddenStreamKeys at the same index, so reordering one array without the other changes
    * which label goes with which key.
    */
   private String[] xObjectKeyLabels = new String[]{"", "", ""};
   /**
    * checkXObjects looks up these keys on image XObjects. Each key found is reported under 6.2.4
    * and is removed only when isModifying() is true.
    */
   private String[] forbiddenImageKeys = new String[]{"", "Alternates", "Metadata"};
   /**
    * Named actions that checkActions exempts from the 6.6.1 report. The comparison ignores case,
    * so "nextpage" matches "NextPage" and is not reported.
    */
   private String[] navigationActions = new String[]{"FirstPage", "LastPage", "PrevPage", "NextPage"};
   /**
    * hasProhibitedActions compares one dictionary entry's string form against these names,
    * ignoring case. A match files the object under actions in processObjects, before the XObject,
    * EmbeddedFiles, JavaScript and widget tests are tried.
    */
   private String[] prohibitedActions = new String[]{
      "Named", "JavaScript", "ImportData", "Launch", "Movie", "ResetForm", "SetState", "Sound"
   };
   /**
    * Threshold used by convertImages. A page holding more than 4095 image placements is rendered
    * whole to a JPEG and replaced by a new page showing that picture, instead of having its
    * soft-masked images rewritten one by one.
    */
   private static int maxImagePlacements = 4095;
   /**
    * Created in initFontState only when isModifying() is true, the AlignText option is on and the
    * align strategy is 1. Otherwise it stays null, and both processPageContent and
    * alignTextOnPages skip alignment.
    */
   private FontAlignHelper alignHelper;
   /**
    * Maps the object number of a non-embedded font to the font that replaced it in
    * handleNonEmbeddedFont. Later segments drawn with the same original font reuse that
    * replacement instead of building a new font object for every segment.
    */
   private Dictionary2<Integer, FontObject> substitutedFonts = new Dictionary2<>();
   /**
    * Fonts embedded while OptimizeFileSize is on. resolveFontObject compares later non-embedded
    * fonts against these candidates so that matching fonts share one embedded copy.
    */
   private GenericList<FontObject> optimizedFonts;
   /**
    * Maps an original font object number to the shared embedded font chosen for it in
    * resolveFontObject. The map is created in initFontState only when OptimizeFileSize is set, so
    * every use must sit behind that option.
    */
   private Dictionary2<Integer, FontObject> optimizedFontMap;

   @Override
   protected String getTitle() {
      return "";
   }

   @Override
   protected void applyOptions(PdfFormatConversionOptions options) {
      // formatCode comes from the inherited resolveFormatLevel and is read later by
      // checkFontObject, which runs fixToUnicode when the code is 0. A code of 1 forces PUA
      // strategy 0. Any other code sets strategy 1, but only when the caller has not already
      // chosen a strategy, so an explicit user choice survives.
      this.formatCode = this.resolveFormatLevel(options.getFormat());
      if (this.formatCode == 1) {
         options.setPuaTextProcessingStrategy(0);
      } else if (!InternalHelper.isPuaStrategySet(options)) {
         options.setPuaTextProcessingStrategy(1);
      }
   }

   /**
    * Reports every name-tree node whose value is an indirect reference under 6.6.1 and, in strict
    * mode, drops that reference from the pending changes. The node loop needs both getKids() and
    * getNodes() to be non-null; a tree lacking either is skipped. The strict removal of key from
    * the collected objects still runs in that case.
    */
   private void checkNameTree(PageTree pageTree, NameTree nameTree, String key, GenericList<PdfObject> objects) {
      if (nameTree != null && nameTree.getKids() != null && nameTree.getNodes() != null) {
         for (int i = 0; i < nameTree.getNodes().length; ++i) {
            if (nameTree.getNodes()[i].getValue().getIndirect() != null) {
               PdfObjectReference reference = nameTree.getNodes()[i].getValue().getIndirect().getReference();
               int objectNumber = reference.getObjectNumber();
               // The page number reported with the violation is whatever checkObjectNumber derives
               // from the referenced object number and the page tree.
               int pageNumber = this.checkObjectNumber(objectNumber, pageTree);
               this.reportViolation(
                  "Error",
                  "6.6.1",
                  IntParser.toString(objectNumber),
                  IntParser.toString(pageNumber),
                  StringHelper.format("The key '{0}' is prohibited for PDF object {1}", new Object[]{key, "Names"}),
                  this.isStrict()
               );
               if (this.isStrict()) {
                  this.getPendingChanges().removeReference(reference);
               }
            }
         }

         if (this.isStrict()) {
            // After the node references are gone, the name tree itself is handed to pending
            // changes. It is wrapped in a PdfIndirectObject built from the catalog and the tree's
            // own object and generation numbers.
            this.getPendingChanges().addObject(new PdfIndirectObject(this.pdfDocument.getCatalog(), nameTree.getObjectNumber(), nameTree.getGenerationNumber()));
         }
      }

      // objects holds the dictionaries processObjects classified by an EmbeddedFiles or JavaScript
      // entry. Each loses key. A dictionary left with no keys at all is passed to
      // getPendingChanges().addObject.
      if (this.isStrict()) {
         Iterator iterator = objects.iterator();
         while (iterator.hasNext()) {
            PdfObject object = (PdfObject)iterator.next();
            PdfDictionary2 dictionary = object.getDictionary();
            dictionary.removeEntry(key);
            if (dictionary.getKeys().size() == 0) {
               this.getPendingChanges().addObject(object);
            }
         }
      }
   }

   /**
    * Reads an appearance sub-dictionary and reports every key in it except the one skipped inside
    * the loop, under 6.5.3. pageIndex is zero-based, which is why the report adds 1. The method
    * returns early when the entry is absent or is not a dictionary.
    */
   private void checkAppearanceStates(PdfDictionary2 dictionary, int pageIndex, int objectNumber) {
      if (!dictionary.hasEntry("")) {
         return;
      }
      if (dictionary.findEntry("").getDictionary() == null) {
         return;
      }
      PdfDictionary2 appearance = dictionary.findEntry("").getDictionary();
      // Offending keys are gathered first and removed in a second loop. Removing them inside the
      // first loop would change appearance's key set while it is still being iterated.
      GenericList keys = new GenericList<>();
      Iterator iterator = appearance.getKeys().iterator();
      while (iterator.hasNext()) {
         String key = (String)iterator.next();
         if ("".equals(key)) {
            continue;
         }
         this.reportViolation(
            "Error",
            "6.5.3",
            IntParser.toString(objectNumber),
            IntParser.toString(pageIndex + 1),
            StringHelper.format("The key '{0}' is prohibited for PDF object 'AP'", new Object[]{key}),
            true
         );
         keys.addItem(key);
      }

      if (this.isModifying()) {
         Iterator keyIterator = keys.iterator();
         while (keyIterator.hasNext()) {
            appearance.removeEntry((String)keyIterator.next());
         }
      }
   }

   /**
    * Called for page dictionaries and annotation dictionaries alike. An AA entry is reported under
    * 6.6.2 and is removed only in strict mode.
    */
   private void checkAdditionalActions(PdfDictionary2 dictionary, int objectNumber) {
      if (dictionary.findEntry("AA") != null) {
         this.reportViolation(
            "Error",
            "6.6.2",
            IntParser.toString(objectNumber),
            null,
            StringHelper.format("The additional actions is prohibited for 'Widget' and 'Field 'dictionary", new Object[0]),
            this.isStrict()
         );
         if (this.isStrict()) {
            dictionary.removeEntry("AA");
         }
      }
   }

   /**
    * Lists the thirteen annotation classes kept under PDF_A_1A and PDF_A_1B. checkAnnotations
    * flattens any other annotation type in those formats, after reporting it under 6.5.2.
    */
   private boolean isPermittedAnnotation(Annotation annotation) {
      return TypeHelper.isInstance(annotation, TextAnnotation.class)
         || TypeHelper.isInstance(annotation, LinkAnnotation.class)
         || TypeHelper.isInstance(annotation, FreeTextAnnotation.class)
         || TypeHelper.isInstance(annotation, CircleAnnotation.class)
         || TypeHelper.isInstance(annotation, LineAnnotation.class)
         || TypeHelper.isInstance(annotation, SquareAnnotation.class)
         || TypeHelper.isInstance(annotation, HighlightAnnotation.class)
         || TypeHelper.isInstance(annotation, UnderlineAnnotation.class)
         || TypeHelper.isInstance(annotation, SquigglyAnnotation.class)
         || TypeHelper.isInstance(annotation, StrikeOutAnnotation.class)
         || TypeHelper.isInstance(annotation, StampAnnotation.class)
         || TypeHelper.isInstance(annotation, InkAnnotation.class)
         || TypeHelper.isInstance(annotation, PopupAnnotation.class);
   }

   /**
    * Returns at once unless isModifying() is true, so in check-only mode none of the annotation,
    * appearance or AA findings below are reported.
    */
   private void checkAnnotations(PageCollection pages) {
      if (!this.isModifying()) {
         return;
      }
      this.progressLog.begin("Annotations");

      for (int i = 1; i <= pages.size(); ++i) {
         Page page = pages.get_Item(i);
         EnginePage enginePage = TypeHelper.cast(page.getEnginePage(), EnginePage.class);
         this.checkAdditionalActions(enginePage.getDictionary(), enginePage.getIndirect().getObjectNumber());

         // Annotations are walked from last to first. If flatten() removes the current annotation
         // from the collection, the indices of the annotations not yet visited stay valid.
         for (int index = page.getAnnotations().size(); index >= 1; --index) {
            Annotation annotation = page.getAnnotations().get_Item(index);
            // Ensures bit value 4 is set in a numeric flag entry. A missing entry becomes 4.0. An
            // existing value is ORed with 4, so 2 becomes 6 and 4 stays 4; no other bits are
            // cleared.
            if (!annotation.getEngineDict().hasEntry("")) {
               annotation.getEngineDict().setEntry("", new PdfReal(4.0));
            } else {
               annotation.getEngineDict().setEntry("", new PdfReal(annotation.getEngineDict().findEntry("").getNumber().toInt() | 4));
            }

            // The appearance is reset and regenerated when the appearance dictionary is missing or
            // not a dictionary, when it lacks the sub-entry tested here, or when the normal
            // appearance is null or has no content operators.
            if (!annotation.getEngineDict().hasEntry("")
               || annotation.getEngineDict().findEntry("").getDictionary() == null
               || !annotation.getEngineDict().findEntry("").getDictionary().hasEntry("")
               || annotation.getNormalAppearance() == null
               || annotation.getNormalAppearance().getContents().size() == 0) {
               InternalHelper.resetAppearance(annotation, true);
               InternalHelper.regenerateAppearance(annotation);
            }

            int objectNumber = annotation.getEngineObj().getObjectNumber();
            PdfDictionary2 dictionary = annotation.getEngineDict().getDictionary();
            this.checkAppearanceStates(dictionary, i - 1, objectNumber);
            this.checkAdditionalActions(dictionary, objectNumber);
            // The annotation-type restriction applies only when the target is PDF_A_1B or
            // PDF_A_1A. Other formats keep every annotation subtype.
            if ((this.format == PdfFormat.PDF_A_1B || this.format == PdfFormat.PDF_A_1A) && !this.isPermittedAnnotation(annotation)) {
               this.reportViolation(
                  "Error",
                  "6.5.2",
                  IntParser.toString(annotation.getEngineObj().getObjectNumber()),
                  page.toString(),
                  StringHelper.format("Annotation type '{0}' is prohibited", new Object[]{annotation.getEngineDict().findEntry("Subtype")}),
                  true
               );
               if (this.isModifying()) {
                  annotation.flatten();
               }
            }
         }
      }

      this.progressLog.end();
   }

   /**
    * Shared 6.7.3 report used by checkDocInfoEntry whenever an Info value and its XMP counterpart
    * disagree.
    */
   private void reportMetadataMismatch(String infoKey, String xmpKey) {
      this.reportViolation(
         "Error",
         "6.7.3",
         null,
         null,
         StringHelper.format("Document information entry '{0}' not synchronized with metadata property '{1}'", new Object[]{infoKey, xmpKey}),
         true
      );
   }

   /**
    * Compares one Info dictionary value with an XMP property and reports a mismatch. A null value
    * is treated as empty. The check is skipped when the XMP property is missing or is an empty
    * array. For array properties, only the first element is compared.
    */
   private void checkDocInfoEntry(XmpMetadataCollection metadata, String infoKey, String xmpKey, String value, boolean isDate) {
      if (value == null) {
         value = StringHelper.EMPTY;
      }

      if (metadata.getProperty(xmpKey) != null && (!metadata.getProperty(xmpKey).isArray() || metadata.getProperty(xmpKey).toArray().length != 0)) {
         if (isDate) {
            String text = metadata.getProperty(xmpKey).toString();
            // Everything from the first '+' onward is dropped before parsing, so a timezone offset
            // written with '+' never reaches the date parser; for example "a+b" becomes "a".
            if (StringHelper.contains(text, "+")) {
               text = StringHelper.substring(text, 0, StringHelper.indexOf(text, "+"));
            }

            DateTime2 parsed = new DateTime2().copy();
            DateTime2[] results = new DateTime2[]{parsed};
            // tryParse writes its result into results[0], and copyTo moves it back into parsed.
            // parsedOk records whether the text could be read as a date at all.
            boolean parsedOk = DateTime2.tryParse(text, results);
            results[0].copyTo(parsed);

            // A second parse through Convert2.toDateTime is tried. If it throws
            // PdfEncryptionException, parsedOk is cleared, and the later mismatch test then
            // reports the entry without comparing dates.
            try {
               Convert2.toDateTime(text);
            } catch (PdfEncryptionException e) {
               log.log(Level.INFO, "Exception occur", e);
               parsedOk = false;
            }

            if (text.endsWith("")) {
               text = text.substring(0, text.length() - 1);
            }

            // The entry counts as synchronized only when parsing succeeded and both sides convert
            // to equal DateTime2 values.
            if (!parsedOk || !DateTime2.areEqual(Convert2.toDateTime(text), Convert2.toDateTime(value))) {
               this.reportMetadataMismatch(infoKey, xmpKey);
            }
         } else {
            String text;
            // Text properties are compared ignoring case, with both sides rendered with the
            // invariant culture. Title "Report" and dc:title "REPORT" therefore do not produce a
            // mismatch.
            if (metadata.getProperty(xmpKey).isArray()) {
               text = metadata.getProperty(xmpKey).toArray()[0].toString(Culture.getInvariant());
            } else {
               text = metadata.getProperty(xmpKey).toString(Culture.getInvariant());
            }

            if (!"".equals(value) && !StringHelper.equalsIgnoreCase(text, value)) {
               this.reportMetadataMismatch(infoKey, xmpKey);
            }
         }
      }
   }

   /**
    * Checks six text entries and the two date entries of the Info dictionary against their XMP
    * properties, then prunes XMP keys when modifying. allowedKeys lists the eight XMP names that
    * survive pruning; matching ignores case.
    */
   private void checkDocumentInfo(XmpMetadataCollection metadata) {
      String[] allowedKeys = new String[]{"dc:title", "dc:creator", "dc:description", "pdf:Keywords", "xmp:CreatorTool", "pdf:Producer", "xmp:CreateDate", "xmp:ModifyDate"};
      PdfDocInfo info = PdfObjectFactory.getDocInfo(this.pdfDocument);
      this.checkDocInfoEntry(metadata, "Title", "dc:title", info.getTitle(), false);
      this.checkDocInfoEntry(metadata, "Author", "dc:creator", info.getAuthor(), false);
      this.checkDocInfoEntry(metadata, "Subject", "dc:description", info.getSubject(), false);
      this.checkDocInfoEntry(metadata, "Keywords", "pdf:Keywords", info.getKeywords(), false);
      this.checkDocInfoEntry(metadata, "Creator", "xmp:CreatorTool", info.getCreator(), false);
      this.checkDocInfoEntry(metadata, "Producer", "pdf:Producer", info.getProducer(), false);

      // If reading the creation date throws a RuntimeException, DateTime2.getMinValue() is
      // compared instead. A missing date is then still checked against the XMP value rather than
      // aborting the metadata pass.
      String creationDate;
      try {
         creationDate = info.getCreationDate().toString();
      } catch (RuntimeException e) {
         log.log(Level.INFO, "Exception occur", e);
         creationDate = DateTime2.getMinValue().toString();
      }

      this.checkDocInfoEntry(metadata, "CreationDate", "xmp:CreateDate", creationDate, true);

      String modDate;
      try {
         modDate = info.getModDate().toString();
      } catch (RuntimeException e) {
         log.log(Level.INFO, "Exception occur", e);
         modDate = DateTime2.getMinValue().toString();
      }

      this.checkDocInfoEntry(metadata, "ModDate", "xmp:ModifyDate", modDate, true);
      // In modifying mode, every metadata key that is not one of the eight allowed names is
      // removed through removeProperty.
      if (this.isModifying()) {
         Iterator iterator = metadata.getKeys().iterator();
         while (iterator.hasNext()) {
            String key = (String)iterator.next();
            boolean allowed = false;

            for (String allowedKey : allowedKeys) {
               if (StringHelper.equalsIgnoreCase(key, allowedKey)) {
                  allowed = true;
                  break;
               }
            }

            if (!allowed) {
               metadata.removeProperty(key);
            }
         }
      }
   }

   /**
    * Ensures the XMP property prefix:name holds value; for example prefix "pdfaid" and name "part"
    * give key "pdfaid:part". A matching extension-schema property is read first, and its value is
    * overwritten when modifying.
    */
   private void checkPdfaIdProperty(XmpMetadataCollection metadata, String prefix, String name, String value) {
      String key = StringHelper.concatAll(new String[]{prefix, ":", name});
      String schemaValue = null;
      if (metadata.getSchemas().containsKey(prefix)) {
         XmpPdfAExtensionSchema schema = (XmpPdfAExtensionSchema)metadata.getSchemas().get_Item(prefix);
         if (schema != null) {
            XmpPdfAExtensionProperty property = schema.getProperty(name);
            if (property != null) {
               schemaValue = property.getValue().toString();
               if (this.isModifying()) {
                  property.setValue(value);
               }
            }
         }
      }

      // When the plain property is missing, it is added in modifying mode. 6.7.11 is reported
      // unless the schema property already held value, compared ignoring case. When the property
      // exists, it is replaced without a report.
      if (metadata.getProperty(key) == null) {
         if (this.isModifying()) {
            metadata.setProperty(key, new XmpValue(value));
         }

         if (schemaValue == null || !StringHelper.equalsIgnoreCase(schemaValue, value)) {
            this.reportViolation(
               "Error", "6.7.11", null, null, StringHelper.format("Required property '{0}' for schema 'pdfaid' missing", new Object[]{key}), true
            );
         }
      } else if (this.isModifying()) {
         metadata.replaceProperty(key, new XmpValue(value));
      }
   }

   /**
    * Removes pdfuaid:part whatever isModifying() returns, makes sure the pdfaid prefix has a
    * namespace mapping, then checks part and conformance. The expected values come from the
    * inherited formatPart and formatConformance for the target format.
    */
   private void checkPdfaIdentification(XmpMetadataCollection metadata) {
      if (metadata.getSchemaProperty("pdfuaid", "part") != null) {
         metadata.removeSchemaProperty("pdfuaid", "part");
      }

      if (metadata.getNamespaceUri("pdfaid") == null) {
         metadata.setNamespaceMapping("pdfaid", "");
      }

      this.checkPdfaIdProperty(metadata, "pdfaid", "part", this.formatPart(this.format));
      this.checkPdfaIdProperty(metadata, "pdfaid", "conformance", this.formatConformance(this.format));
   }

   /**
    * Renames metadata keys that start with the matched prefix plus a colon, using
    * StringHelper.replace on the key, when modifying. A 6.7.3 warning is reported for each such
    * key even in check-only mode.
    */
   private void checkXmpPrefixes(XmpMetadataCollection metadata) {
      if (this.isModifying() && metadata.getNamespaceUri("") == null) {
         metadata.setNamespaceMapping("", "");
      }

      Iterator iterator = metadata.getKeys().iterator();
      while (iterator.hasNext()) {
         String key = (String)iterator.next();
         if (StringHelper.startsWith(key, StringHelper.concatAll(new String[]{"", ":"}))) {
            if (this.isModifying()) {
               XmpValue value = metadata.getProperty(key);
               metadata.removeProperty(key);
               metadata.setProperty(StringHelper.replace(key, "", ""), value);
            }

            this.reportViolation("Warning", "6.7.3", null, null, "Prefix 'xap' is not preferred, 'xmp' should be used", true);
         }
      }
   }

   /**
    * Used for both the missing-stream and empty-metadata cases. It syncs metadata from the
    * document when modifying, reports 6.7.2, and closes the "Metadata" progress section, so
    * checkMetadata must not call progressLog.end() again on those paths.
    */
   private void reportMissingMetadata() {
      if (this.isModifying()) {
         MetadataSync.sync(this.pdfDocument, this.format);
      }

      this.reportViolation("Error", "6.7.2", null, null, "Metadata key does not exists", true);
      this.progressLog.end();
   }

   /**
    * Opens the "Metadata" progress section. It is closed either by reportMissingMetadata or by the
    * end() at the bottom of the else branch, never both.
    */
   private void checkMetadata() {
      this.progressLog.begin("Metadata");
      if (this.pdfDocument.getCatalog().getMetadataStream() == null) {
         this.reportMissingMetadata();
      } else {
         XmpMetadataCollection metadata = this.pdfDocument.getCatalog().getXmpMetadata();
         if (metadata.getCount() == 0) {
            this.reportMissingMetadata();
         } else {
            this.checkXmpPrefixes(metadata);
            // An InstanceID property in the extension schema is reported under 6.7.7 and removed
            // by its index when modifying. getPropertyIndex returning -1 means the property is
            // absent.
            if (metadata.getSchemas().containsKey("")) {
               XmpPdfAExtensionSchema schema = (XmpPdfAExtensionSchema)metadata.getSchemas().get_Item("");
               int propertyIndex = schema.getPropertyIndex("InstanceID");
               if (propertyIndex != -1) {
                  this.reportViolation("Error", "6.7.7", null, null, "The instanceID field shall not be specified", true);
                  if (this.isModifying()) {
                     schema.getObjectsInternal().removeAt(propertyIndex);
                  }
               }
            }

            this.checkDocumentInfo(metadata);
            // pdfaid identification is written only while conversionOk is still true. A failure
            // recorded earlier in the pass leaves the identification untouched.
            if (this.conversionOk) {
               this.checkPdfaIdentification(metadata);
            }

            this.progressLog.end();
         }
      }
   }

   /**
    * Drives the font stage: initFontState prepares the shared state, each page is scanned for
    * fonts and content, and processFontEntries runs the collected checks. With releaseResources
    * set, processFontEntries runs after every page and clears fontEntries at its end, so memory is
    * bounded per page. Otherwise it runs once after the last page.
    */
   private void checkFonts() {
      this.progressLog.begin("Fonts");
      ChecksFinder finder = new ChecksFinder();
      this.initFontState(finder);
      if (this.releaseResources) {
         this.document.getEngineDoc().getCatalog().getContext().getCaches().getFontCache().clear();
      }

      for (int i = 1; i <= this.pdfDocument.getPageTree().getPages().getCount(); ++i) {
         Page page = this.document.getPages().getUnrestricted(i);
         this.checkPageFonts(page, finder);
         this.checkPageContent(page, i, finder);
         // Page memory is released right after the scan. Fonts and glyphs found on the page are
         // kept in fontEntries, not in the page.
         page.freeMemory();
         if (page.getDocument() != null) {
            page.getDocument().freeMemory();
         }

         if (this.releaseResources) {
            this.processFontEntries(finder);
         }
      }

      if (!this.releaseResources) {
         this.processFontEntries(finder);
      }

      this.progressLog.end();
   }

   /**
    * Runs checkFontObject on every collected GlyphMapper. A ConversionAbortException from one font
    * is swallowed, so the remaining fonts are still checked. Afterwards it updates resources,
    * writes optimized fonts, aligns text and turns the finder's collected errors into
    * reportViolation calls.
    */
   private void processFontEntries(ChecksFinder finder) {
      Iterator iterator = this.fontEntries.getKeys().iterator();
      while (iterator.hasNext()) {
         int key = TypeHelper.convertTo(iterator.next(), int.class).intValue();

         try {
            this.checkFontObject(this.fontEntries.get_Item(Integer.valueOf(key)), finder);
         } catch (PdfaConverter.ConversionAbortException e) {
         }
      }

      if (this.isModifying()) {
         this.updateFontResources();
      }

      this.checkFontsCollected(finder);
      // Optimized fonts are written only when OptimizeFileSize is on and the run is not lenient.
      // optimizedFontMap exists exactly when OptimizeFileSize is set, so the guard also keeps this
      // call from receiving a null map.
      if (this.options.getOptimizeFileSize() && !this.lenient) {
         FontProcessor.create(this.document, this.fontEntries, finder).write(this.optimizedFontMap);
      }

      this.fontCollector.collect((ChecksFinder)null);
      this.alignTextOnPages();

      // Errors gathered in the ChecksFinder during collection and the font checks are reported
      // here in one batch. Each StructureError's object number and generation are passed as
      // strings.
      Iterator errorIterator = finder.errors.getKeys().iterator();
      while (errorIterator.hasNext()) {
         String key = (String)errorIterator.next();
         StructureError error = finder.errors.lookup(key);
         this.reportViolation(error.severity, error.clause, Integer.toString(error.objectNumber), Integer.toString(error.generation), error.message, error.fatal);
      }

      if (this.isModifying()) {
         FontResourceCleaner.create(this.pdfDocument.getCatalog()).run();
      }

      // Caches and fontEntries are cleared only with releaseResources set. In that mode, the next
      // page in checkFonts starts with an empty fontEntries.
      if (this.releaseResources) {
         if (this.fontCache != null) {
            this.fontCache.clear();
         }

         this.fontEntries.clear();
         this.document.getEngineDoc().getCatalog().getContext().getCaches().getFontCache().clear();
      }
   }

   /**
    * Checks and repairs one collected font. It returns early when there is no font program, no
    * page number or no glyph. The first recorded page number is used in every report. The font
    * type decides which subtype check runs, then Unicode fixes, subsetting and clause 6.3.6 follow
    * in that order.
    */
   private void checkFontObject(GlyphMapper mapper, ChecksFinder finder) {
      FontObject font = mapper.getFontObject();
      if (mapper.getFontProgram() == null) {
         return;
      }
      if (mapper.getPageNumbers().length == 0) {
         return;
      }

      int pageNumber = mapper.getPageNumbers()[0];
      FontContext context = new FontContext(mapper, pageNumber, finder, this.fontVisitor);
      // In the file-size optimization path, an embedded font that is not a subset is repaired
      // first. A mapper that already has a font holder skips every remaining check.
      if (this.options.getOptimizeFileSize() && InternalHelper.isFontOptimizationEnabled(this.options) && !this.lenient) {
         if (font.isEmbedded() && !font.isSubset()) {
            FontProcessor.createRepair(context).run();
         }

         if (mapper.getFontHolder() != null) {
            return;
         }
      }

      if (mapper.getGlyphs().length == 0) {
         return;
      }

      this.reportFontProgramErrors(font.getFontProgram(), font.getObjectNumber(), pageNumber, finder);
      // Type0 and CID fonts go to checkCidFont. Simple fonts are split into TrueType and Type1
      // checks; any other simple font type gets neither.
      if (!TypeHelper.isInstance(font, Type0Font.class) && !TypeHelper.isInstance(font, CidFont.class)) {
         if (TypeHelper.isInstance(font, TrueTypeFont.class)) {
            this.checkTrueTypeSubtype(TypeHelper.cast(font, TrueTypeFont.class), IntParser.toString(font.getObjectNumber()), IntParser.toString(pageNumber), context);
         } else if (TypeHelper.isInstance(font, Type1Font.class)) {
            this.checkType1CharSet(TypeHelper.cast(font, Type1Font.class), font.getObjectNumber(), pageNumber, context);
         }
      } else {
         this.checkCidFont(mapper, pageNumber, finder);
      }

      // Unicode repair runs when formatCode is 0, when PUA strategy 2 is selected or when Unicode
      // processing rules are given. Within it, fixToUnicode runs only for formatCode 0, while the
      // PUA and unmapped-glyph steps depend on what the mapper found.
      if (this.formatCode == 0 || this.options.getPuaTextProcessingStrategy() == 2 || this.options.getUnicodeProcessingRules() != null) {
         UnicodeFixer fixer = FontProcessor.createUnicodeFixer(context);
         if (this.formatCode == 0) {
            fixer.fixToUnicode();
         }

         if (mapper.hasPuaSymbols()) {
            fixer.processPuaSymbols();
         }

         if (mapper.hasUnmappedGlyphs()) {
            fixer.processUnmappedGlyphs();
         }

         if (this.options.getUnicodeProcessingRules() != null && !this.lenient) {
            if (this.options.getUnicodeProcessingRules().getRemoveSpacesFromCMapNames()) {
               fixer.removeSpacesFromCMapNames();
            }

            if (this.options.getUnicodeProcessingRules().getMapNonLinkedSymbolsOnSpace()) {
               fixer.mapNonLinkedSymbolsOnSpace();
            }
         }
      }

      FontProgram program = mapper.getFontProgram();
      FontSource source = null;
      // The first font source is taken from the font itself, or from its font program if the font
      // has none. A GlyphMarker source makes the program be replaced by a subset and marks the
      // mapper state as modified.
      if (font.getFontSources() != null) {
         source = font.getFontSources().toArray()[0];
      } else if (font.getFontProgram().getSources() != null) {
         source = program.getSources().toArray()[0];
      }

      if (TypeHelper.isInstance(source, GlyphMarker.class)) {
         mapper.setFontProgram(context.getConverter().getFontPrograms().subset(font, program));
         if (!context.getConverter().getSettings().isEnabled()) {
            context.getConverter().getSettings().setEnabled(true);
         }

         context.getMapper().getState().setModified(true);
      }

      // For TrueType fonts under OptimizeFileSize, FontCompat.optimize receives the characters
      // actually used, as recorded by the mapper during the page scan.
      if (this.options.getOptimizeFileSize() && TypeHelper.isInstance(font, TrueTypeFont.class)) {
         FontCompat.optimize(TypeHelper.cast(font, SimpleFont.class), mapper.getUsedCharacters());
      }

      ValidationRule rule = ConversionContext.findRule(context, "6.3.6");
      if (rule != null) {
         rule.apply();
      }

      // The final FontProcessor fixer runs for every format except PDF_A_1B and PDF_A_1A.
      if (this.format != PdfFormat.PDF_A_1B && this.format != PdfFormat.PDF_A_1A) {
         FontProcessor.createFixer(context, "").run();
      }
   }

   @Override
   protected void processPageContent(Page page, OperatorCollection operators, Resources resources, int pageNumber, ChecksFinder finder) {
      // For each text segment, replaces non-embedded or known broken fonts and resolves embedding.
      // It then records the glyph and page in the font's GlyphMapper, creating the mapper the
      // first time an object number is seen. A null or empty operator list skips parsing entirely.
      if (operators != null && operators.size() != 0) {
         TextFragmentParser parser = new TextFragmentParser(page, resources, operators);
         TextBlock[] blocks = parser.getBlocks(StringHelper.EMPTY, false);

         // beginRead and endRead bracket the segment loop in try/finally, so the reader is ended
         // even if a segment throws.
         try {
            parser.getReader().beginRead();

            for (TextBlock block : blocks) {
               for (int index = 0; index < block.getSegments().length; ++index) {
                  TextSegment segment = block.getSegments()[index];
                  FontObject font = segment.getTextState().getFont();
                  if (this.isModifying() && this.alignHelper != null) {
                     this.alignHelper.collect(page, segment);
                  }

                  // Segments whose font type is 3 keep their font: neither the non-embedded
                  // replacement nor the broken-font fix applies to them. fixBrokenFont is also
                  // skipped when preserveContent is set.
                  if (segment.getTextState().getFontType() != 3) {
                     font = this.handleNonEmbeddedFont(segment, font, page, finder);
                     if (!this.preserveContent) {
                        font = this.fixBrokenFont(segment, font, pageNumber, finder);
                     }
                  }

                  FontObject resolved = this.resolveFontObject(
                     (FontDictionary)font, IntParser.toString(font.getObjectNumber()), segment, IntParser.toString(pageNumber)
                  );
                  if (!this.fontEntries.containsKey(resolved.getObjectNumber())) {
                     this.fontEntries
                        .set_Item(resolved.getObjectNumber(), new GlyphMapper(resolved, this.fontCollector, page.getNumber()));
                  }

                  GlyphMapper mapper = this.fontEntries.get_Item(resolved.getObjectNumber());
                  mapper.addGlyph(segment, page);
                  // A page is added only when it differs from the last recorded one. Segments
                  // drawn on pages 1, 1 and 2 leave the list as [1, 2], because the mapper is
                  // created with page 1 and only the change to 2 adds an entry.
                  if (mapper.getPageNumbers()[mapper.getPageNumbers().length - 1].intValue() != page.getNumber()) {
                     mapper.addPage(page.getNumber());
                  }
               }
            }
         } finally {
            parser.getReader().endRead();
         }
      }
   }

   /**
    * Resets the shared font state for one checkFonts run. fontRegistry receives the same
    * fontEntries map that the page scan fills. Exactly one of the two caches is created:
    * optimizedFonts and optimizedFontMap when OptimizeFileSize is on, fontCache otherwise.
    */
   private void initFontState(ChecksFinder finder) {
      this.fontEntries = new Dictionary2<>();
      this.fontVisitor = new FontVisitor(this);
      this.fontCollector = new FontCollector(this, this.fontVisitor);
      this.fontCollector.collect(finder);
      if (this.isModifying() && this.options.getAlignText() && this.options.getAlignStrategy() == 1) {
         this.alignHelper = FontProcessor.createAlignHelper(finder);
      }

      if (this.options.getOptimizeFileSize()) {
         this.optimizedFonts = new GenericList<>();
         this.optimizedFontMap = new Dictionary2<>();
      } else {
         this.fontCache = new Dictionary2<>();
      }

      this.contextHelper = ConversionContext.create(this.getPendingChanges());
      this.fontFlags = new FontFlags();
      this.fontRegistry = new FontRegistry(this.fontVisitor, this.fontEntries);
      this.glyphChecker = new GlyphReplacer();
   }

   /**
    * Applies the alignment collected during the page scan to every page, freeing page memory after
    * each. It does nothing unless isModifying() is true and alignHelper was created.
    */
   private void alignTextOnPages() {
      if (this.isModifying() && this.alignHelper != null) {
         for (int i = 1; i <= this.pdfDocument.getPageTree().getPages().getCount(); ++i) {
            Page page = this.document.getPages().getUnrestricted(i);
            this.alignHelper.align(page);
            page.freeMemory();
            if (page.getDocument() != null) {
               page.getDocument().freeMemory();
            }
         }
      }
   }

   /**
    * Replaces the segment's font only when isKnownBrokenFont matches and isModifying() is true.
    * The substitute is built from the TextFontLookup definition over the old font dictionary, and
    * the segment's new text-state font is returned.
    */
   private FontObject fixBrokenFont(TextSegment segment, FontObject font, int pageNumber, ChecksFinder finder) {
      if (isKnownBrokenFont(font) && this.isModifying()) {
         segment.replaceFont(
            PdfObjectFactory.createFont(font.getPdfDictionary(), FontSubstitutionHelper.getDefinition(TextFontLookup.lookup(font))),
            true,
            true,
            segment.getTextInfo().getText(),
            TextEditOptions.NoCharacterAction.UseStandardFont,
            font,
            null
         );
         font = segment.getTextState().getFont();
      }

      return font;
   }

   // Known damaged HelveticaNeue programs, identified by the embedded font file size
   private static boolean isKnownBrokenFont(FontObject font) {
      // A font without a font name is never treated as broken.
      if (font.getFontName() == null) {
         return false;
      }
      // A family-name match alone is not enough: each of the two family substrings is paired with
      // one exact font-file stream length. A file of any other size counts as not broken.
      return StringHelper.contains(font.getFontName().getFontFamily(), "HelveticaNeue-Roman")
            && font.getFontDescriptor() != null
            && font.getFontDescriptor().getFontFile() != null
            && font.getFontDescriptor().getFontFile().getStreamData().getLength() == 25154L
         || StringHelper.contains(font.getFontName().getFontFamily(), "HelveticaNeue-Black")
            && font.getFontDescriptor() != null
            && font.getFontDescriptor().getFontFile() != null
            && font.getFontDescriptor().getFontFile().getStreamData().getLength() == 28028L;
   }

   /**
    * Despite its name, acts on fonts for which isStandardFont() is true. Every other font is
    * returned unchanged. Such a font is reported under 6.3.4 through the finder. When modifying,
    * it is swapped for a substitute that is cached in substitutedFonts, so later segments using
    * the same original font reuse it.
    */
   private FontObject handleNonEmbeddedFont(TextSegment segment, FontObject font, Page page, ChecksFinder finder) {
      if (!font.isStandardFont()) {
         return font;
      }
      finder.report(
         "Error",
         "6.3.4",
         font.getObjectNumber(),
         page.getNumber(),
         StringHelper.format("Font '{0}' is not embedded", new Object[]{font.getFontName()}),
         true
      );
      if (this.isModifying()) {
         // For engine documents with a version below 1.3, an embedded TrueType replacement is
         // tried first. If none can be built, control falls through to the shared substitution
         // steps below.
         if (this.document.getEngineDoc().getVersion() < 1.3) {
            FontObject replacement;
            if (this.substitutedFonts.containsKey(font.getObjectNumber())) {
               replacement = this.substitutedFonts.get_Item(font.getObjectNumber());
            } else {
               replacement = this.findEmbeddedFontReplacement(font, page);
               if (replacement != null) {
                  this.substitutedFonts.addItem(Integer.valueOf(font.getObjectNumber()), replacement);
               }
            }

            if (replacement != null) {
               segment.setFont(replacement, segment.getResolver().resolve(replacement).getName());
               return segment.getTextState().getFont();
            }
         }

         // A substitute already chosen for this object number is reused. For the Symbol base font,
         // the segment text is first rebuilt from the raw operator strings.
         if (this.substitutedFonts.containsKey(font.getObjectNumber())) {
            FontObject replacement = this.substitutedFonts.get_Item(font.getObjectNumber());
            String resourceName = segment.getResolver().resolve(replacement).getName();
            if (StringHelper.equalsIgnoreCase(font.getBaseFontName(), "Symbol")) {
               this.collectTextContent(segment);
            }

            segment.setFont(replacement, resourceName);
            return segment.getTextState().getFont();
         }

         // The Symbol base font is replaced by the installed Symbol font when FontNames finds one.
         // If it does not, the general lookup below is used.
         if (StringHelper.equalsIgnoreCase(font.getBaseFontName(), "Symbol")) {
            FontDefinition definition = FontNames.getInstance().findInstalledFont("Symbol", false);
            if (definition != null) {
               this.collectTextContent(segment);
               segment.replaceFont(
                  PdfObjectFactory.createFont(font.getPdfDictionary(), definition),
                  true,
                  true,
                  segment.getTextInfo().getText(),
                  TextEditOptions.NoCharacterAction.UseStandardFont,
                  font,
                  null
               );
               FontObject replaced = segment.getTextState().getFont();
               if (replaced != null) {
                  this.substitutedFonts.addItem(Integer.valueOf(font.getObjectNumber()), replaced);
                  return replaced;
               }
            }
         }

         // The NonSpecificationCases option CheckDifferentNamesInFontDictionaries selects
         // chooseFontSubstitution instead of the plain TextFontLookup for picking the replacement
         // definition.
         FontDefinition definition = !this.options.getNonSpecificationCases().getCheckDifferentNamesInFontDictionaries()
               ? TextFontLookup.lookup(font).getSubstitutionFontDefinition()
               : chooseFontSubstitution(font).getSubstitutionFontDefinition();
         segment.replaceFont(
            PdfObjectFactory.createFont(font.getPdfDictionary(), definition),
            true,
            true,
            segment.getTextInfo().getText(),
            TextEditOptions.NoCharacterAction.UseStandardFont,
            font,
            null
         );
         FontObject replaced = segment.getTextState().getFont();
         if (replaced != null) {
            this.substitutedFonts.addItem(Integer.valueOf(font.getObjectNumber()), replaced);
            return replaced;
         }

         return segment.getTextState().getFont();
      }

      return font;
   }

   /**
    * Only Type1 fonts that have a font name, a descriptor and a FontFile2 stream get special
    * handling. Every other font uses the default TextFontLookup.lookup. Within that case, each
    * test below that matches returns at once, so the first match wins.
    */
   private static FontSubstitution chooseFontSubstitution(FontObject font) {
      if (!TypeHelper.isInstance(font, Type1Font.class)) {
         return TextFontLookup.lookup(font);
      }
      if (font.getFontName() != null && font.getFontDescriptor() != null && font.getFontDescriptor().getFontFile2() != null) {
         // A base font name equal to the descriptor's FontName, ignoring case, or a symbolic name
         // falls back to the default lookup.
         if (StringHelper.equalsIgnoreCase(font.getBaseFontName(), font.getFontDescriptor().getFontName())) {
            return TextFontLookup.lookup(font);
         }
         String name = font.getBaseFontName();
         if (FontHelperAccessor.isSymbolic(name)) {
            return TextFontLookup.lookup(font);
         }
         // An installed font whose name equals the base font name is used directly, wrapped in a
         // SimpleFontSubstitution from the old name to the installed one.
         FontDefinition definition = FontNames.getInstance().findFont(name);
         if (definition != null) {
            FontSubstitution substitution = new SimpleFontSubstitution(name, definition.getFontName());
            substitution.setSubstitutionFontDefinition(definition);
            return substitution;
         }
         FontSubstitution substitution = TextFontLookup.findSubstitution(name, font.isEmbedded(), true);
         if (substitution != null) {
            return substitution;
         }
         // For a FontWrapper around an identity Type0 font, a fallback face is chosen from
         // substrings of the lowercased base name. Names containing "stsong-" or "msung-" and
         // names containing "hygothic" select different fallbacks; the "hygothic" case tries a
         // second face when the first is not installed.
         if (TypeHelper.isInstance(font, FontWrapper.class)
               && ((Type0Font)((FontWrapper)font).getInner()).isIdentity()) {
            String fallbackName = "MS Gothic";
            String lowerName = StringHelper.toLowerCase(name);
            if (StringHelper.indexOf(lowerName, "stsong-") <= -1 && StringHelper.indexOf(lowerName, "msung-") <= -1) {
               if (StringHelper.indexOf(lowerName, "hygothic") > -1) {
                  fallbackName = "DotumChe";
                  if (FontNames.getInstance().findFont(fallbackName) == null) {
                     fallbackName = "GulimChe";
                  }
               } else if (StringHelper.indexOf(lowerName, "") > -1) {
                  fallbackName = "MS Mincho";
               }
            } else {
               fallbackName = "";
            }

            // If the chosen fallback face is not installed, the substitution comes from
            // TextFontLookup.lookupByName on the original base name.
            FontDefinition fallbackDefinition = FontNames.getInstance().findFont(fallbackName);
            if (fallbackDefinition == null) {
               return TextFontLookup.lookupByName(name);
            }
            FontSubstitution fallbackSubstitution = new SimpleFontSubstitution(name, fallbackName);
            fallbackSubstitution.setSubstitutionFontDefinition(fallbackDefinition);
            return fallbackSubstitution;
         }
         return TextFontLookup.lookupByName(name);
      }
      return TextFontLookup.lookup(font);
   }

   /**
    * Builds a replacement font program from the default lookup definition. It returns null when
    * that program does not cast to FontFile; otherwise the program is wrapped in a TrueTypeFont
    * bound to the page's resource dictionary.
    */
   private FontObject findEmbeddedFontReplacement(FontObject font, Page page) {
      FontFile program = TypeHelper.cast(
         PdfObjectFactory.createFont(font.getPdfDictionary(), FontSubstitutionHelper.getDefinition(TextFontLookup.lookup(font))), FontFile.class
      );
      if (program == null) {
         return null;
      }
      ResourceDictionary resources = InternalHelper.getResourceDictionary(page.getResources());
      return new TrueTypeFont(resources, program);
   }

   /**
    * Rebuilds a segment's text from the string operands of its text-show command. Array operands
    * contribute only their string items, so [(Ab) -120 (c)] yields "Abc". Segments whose operator
    * is not a TextShowOperator are left as they are.
    */
   private void collectTextContent(TextSegment segment) {
      String text = "";
      if (TypeHelper.isInstance(segment.getCommand().getOperator(), TextShowOperator.class)) {
         Iterator iterator = segment.getCommand().getOperator().getCommand().iterator();
         while (iterator.hasNext()) {
            ContentCommand command = (ContentCommand)iterator.next();
            PdfObject2 operand = (PdfObject2)command.getOperand();
            if (operand.isArray()) {
               for (PdfObject2 item : operand.getArray()) {
                  if (item.isString()) {
                     text = StringHelper.concat(text, TypeHelper.cast(item, PdfString.class).getText());
                  }
               }
               continue;
            }
            if (operand.isString()) {
               text = StringHelper.concat(text, ((PdfObject2)command.getOperand()).getString().getText());
            }
         }

         segment.getTextInfo().setText(text);
         segment.getTextInfo().setLastText(text);
      }
   }

   /**
    * Checks a Type0 or CID font: widths, CIDSet handling for subset fonts, and the CIDToGIDMap
    * when the mapper asks for it. The CidFont comes from the Type0 font's descendant, or is the
    * font itself when it is not a Type0 font.
    */
   private void checkCidFont(GlyphMapper mapper, int pageNumber, ChecksFinder finder) {
      FontObject font = mapper.getFontObject();
      if (this.format != PdfFormat.PDF_A_2B && this.format != PdfFormat.PDF_A_2A && this.format != PdfFormat.PDF_A_3B) {
         this.checkFontWidths((FontDictionary)font, font.getObjectNumber(), pageNumber, finder, "6.3.3.3");
      }

      Type0Font type0Font = TypeHelper.cast(font, Type0Font.class);
      CidFont cidFont;
      if (type0Font != null) {
         cidFont = TypeHelper.cast(type0Font.getDescendantFont(), CidFont.class);
      } else {
         cidFont = TypeHelper.cast(font, CidFont.class);
      }

      if (cidFont.isSubset() || type0Font != null && type0Font.isSubset()) {
         CidFontProgram program = TypeHelper.cast(mapper.getFontProgram(), CidFontProgram.class);
         // For subset fonts that need a CIDSet, PDF_A_1A always uses checkCidSetEntry. PDF_A_1B
         // compares the program's CIDs with checkCidSet when the program, a descriptor and a
         // CIDSet are present, and uses checkCidSetEntry otherwise. Other formats do no CIDSet
         // check here.
         if (mapper.requiresCidSet()) {
            if (this.format == PdfFormat.PDF_A_1A) {
               this.checkCidSetEntry(mapper, pageNumber, finder, "6.3.5");
            } else if (this.format == PdfFormat.PDF_A_1B) {
               if (program != null) {
                  if (cidFont != null && cidFont.getFontDescriptor() != null && program.hasCidSet()) {
                     this.checkCidSet(type0Font, program);
                  } else {
                     this.checkCidSetEntry(mapper, pageNumber, finder, "6.3.5");
                  }
               } else {
                  this.checkCidSetEntry(mapper, pageNumber, finder, "6.3.5");
               }
            }
         } else {
            // When no CIDSet is required, the entry is removed from a non-null descriptor
            // dictionary and the descriptor's CidSet is cleared. This runs whether or not
            // isModifying() is true.
            PdfFontDescriptor descriptor = TypeHelper.cast(font.getFontDescriptor(), PdfFontDescriptor.class);
            if (descriptor != null && !TypeHelper.isInstance(descriptor.getValue(), PdfNull.class)) {
               descriptor.getDictionary().removeEntry("");
               font.getFontDescriptor().setCidSet((CidSet)null);
            }
         }
      }

      if (mapper.requiresCidToGidCheck()) {
         this.checkCidToGidMap(mapper, pageNumber, finder);
      }
   }

   private void checkCidToGidMap(GlyphMapper mapper, int pageNumber, ChecksFinder finder) {
      FontObject font = mapper.getFontObject();
      Type0Font type0Font = TypeHelper.cast(font, Type0Font.class);
      if (type0Font == null && TypeHelper.isInstance(font, CidFont.class)) {
         type0Font = (Type0Font)((CidFont)font).getParent();
      }

      boolean complete = false;
      if (type0Font.getDescendantFont().getCidToGidMap() != null) {
         if (mapper.getCidMapping() != null && type0Font.getDescendantFont().getCidToGidMap().containsMapping(mapper.getCidMapping().getValues())) {
            complete = true;
         } else {
            GenericList codes = new GenericList<>();
            GlyphInfo[] glyphs = mapper.getGlyphs();
            for (GlyphInfo glyph : glyphs) {
               codes.addItem(TypeHelper.castTo(glyph.getCode(), 10));
            }
            complete = type0Font.getDescendantFont().getCidToGidMap().containsAll(codes);
         }
      }

      if (!complete) {
         finder.report(
            "Error",
            "6.3.3.2",
            type0Font.getObjectNumber(),
            pageNumber,
            StringHelper.format("CIDToGIDMap is not embedded or incomplete in font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
            true
         );
         // When modifying, the map is not written here. The CIDToGIDMap flag is set, the
         // descendant's object number is registered against the Type0 object number, and the
         // mapper state is marked, so later font processing can rebuild it.
         if (this.isModifying()) {
            this.fontFlags.setCidToGidMapRequired(true);
            this.fontRegistry.register(type0Font.getDescendantFont().getObjectNumber(), type0Font.getObjectNumber());
            mapper.getState().setCidMapModified(true);
         }
      }
   }

   /**
    * A Type1 subset font passes only if its descriptor has a CharSet containing every glyph code
    * the mapper recorded. Otherwise 6.3.4 is reported, and the missing glyph codes are added when
    * modifying.
    */
   private void checkType1Glyphs(GlyphMapper mapper, int pageNumber, ChecksFinder finder) {
      Type1Font font = TypeHelper.cast(mapper.getFontObject(), Type1Font.class);
      if (font.getFontDescriptor().getCharSet() == null || !font.getFontDescriptor().getCharSet().containsAll(mapper.getGlyphCodes())) {
         finder.report(
            "Error",
            "6.3.4",
            font.getObjectNumber(),
            pageNumber,
            StringHelper.format("Glyphs missing in embedded font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
            true
         );
         if (this.isModifying()) {
            font.getFontDescriptor().addGlyphs(mapper.getGlyphCodes());
         }
      }
   }

   private void checkTrueTypeSubtype(TrueTypeFont font, String objectNumber, String pageNumber, FontContext context) {
      // The 6.3.7 TrueType fixer runs before the subtype test. A Subtype name of "TypeType" is
      // rewritten to "TrueType" even in check-only mode, then the encoding rules are checked.
      FontProcessor.createTrueTypeFixer(context, "6.3.7").run();
      if ("TypeType".equals(font.getSubtypeEntry().getName().getValue())) {
         font.getDictionary().setEntry("Subtype", PdfObjectFactory.createName("TrueType"));
      }

      this.checkTrueTypeFont(font, pageNumber, context);
   }

   private void checkTrueTypeFont(TrueTypeFont font, String pageNumber, FontContext context) {
      // Flag value 4 is the Symbolic bit of a PDF font descriptor's Flags. For example, flags 32
      // give 32 & 4 = 0 and take the non-symbolic path, while 36 take the symbolic path.
      if (font.getFontDescriptor() != null && (font.getFontDescriptor().getFlags() & 4) == 0) {
         this.checkNonSymbolicEncoding(font, pageNumber, context);
      } else if (font.getFontDescriptor() != null) {
         this.checkSymbolicEncoding(font, pageNumber, context);
      } else {
         this.reportViolation(
            "Error",
            "6.3.7",
            IntParser.toString(font.getObjectNumber()),
            pageNumber,
            StringHelper.format("FontDescriptor is absent in TrueType font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
            true
         );
         if (this.isModifying()) {
            FontFile program = TypeHelper.cast(font.getFontProgram(), FontFile.class);
            // Without a descriptor, symbolic status is decided from the embedded cmap table. A
            // missing program, missing tables or a missing cmap leave the font non-symbolic.
            boolean symbolic = program != null && program.getTables() != null && program.getTables().getCmap() != null;
            // A font counts as symbolic only when all of its (at most two) cmap subtables use the symbol encoding
            if (symbolic) {
               CmapTable.Encoding[] encodings = program.getTables().getCmap().getEncodings();
               if (encodings.length > 0) {
                  if (encodings.length < 3) {
                     boolean allSymbol = false;
                     for (CmapTable.Encoding encoding : encodings) {
                        // Platform and encoding IDs are masked to unsigned 16-bit values. One
                        // (3,0) subtable makes the font symbolic. (1,0) followed by (3,1) does
                        // not: the second subtable sets allSymbol to false and the loop stops.
                        // Three or more subtables never count.
                        if ((encoding.getPlatformId() & 0xffff) != 3 && (encoding.getPlatformId() & 0xffff) != 1) {
                           allSymbol = false;
                        } else {
                           allSymbol = (encoding.getEncodingId() & 0xffff) == 0;
                        }
                        if (!allSymbol) {
                           break;
                        }
                     }
                     symbolic = allSymbol;
                  } else {
                     symbolic = false;
                  }
               } else {
                  symbolic = false;
               }
            }

            if (symbolic) {
               FontProcessor.createTrueTypeFixer(context, "6.3.7").run();
            }

            // A descriptor is built for the font as symbolic or non-symbolic. Only if one is
            // produced is it attached and the matching encoding check run.
            FontDescriptor descriptor = TrueTypeFontFixer.createDescriptor(font, symbolic);
            if (descriptor != null) {
               font.setFontDescriptor(descriptor);
               if (symbolic) {
                  this.checkSymbolicEncoding(font, pageNumber, context);
               } else {
                  this.checkNonSymbolicEncoding(font, pageNumber, context);
               }
            }
         }
      }
   }

   /**
    * A name Encoding must match one of the two encoding names returned by
    * FontHelperAccessor.getEncodingName(1) and (2); otherwise it is replaced by the second. An
    * Encoding dictionary needs a BaseEncoding equal to one of those two, and its Differences array
    * is handled separately below.
    */
   private void checkNonSymbolicEncoding(TrueTypeFont font, String pageNumber, FontContext context) {
      if (font.getEncoding() != null) {
         if (font.getEncoding().isName()) {
            if (!StringHelper.equalsIgnoreCase(font.getEncoding().toString(), FontHelperAccessor.getEncodingName(1))
               && !StringHelper.equalsIgnoreCase(font.getEncoding().toString(), FontHelperAccessor.getEncodingName(2))) {
               this.reportViolation(
                  "Error",
                  "6.3.7",
                  IntParser.toString(font.getObjectNumber()),
                  pageNumber,
                  StringHelper.format("Incorrect encoding is used for TrueType font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
                  true
               );
               if (this.isModifying()) {
                  font.getDictionary().setEntry("Encoding", PdfObjectFactory.createName(FontHelperAccessor.getEncodingName(2)));
               }
            }
         } else {
            PdfDictionary2 encoding = font.getEncoding().getDictionary();
            if (encoding != null
               && (!encoding.hasEntry("BaseEncoding")
                  || !StringHelper.equalsIgnoreCase(encoding.getEntry("BaseEncoding").toString(), FontHelperAccessor.getEncodingName(1))
                     && !StringHelper.equalsIgnoreCase(encoding.getEntry("BaseEncoding").toString(), FontHelperAccessor.getEncodingName(2)))) {
               this.reportViolation(
                  "Error",
                  "6.3.7",
                  IntParser.toString(font.getObjectNumber()),
                  pageNumber,
                  StringHelper.format("Incorrect encoding is used for TrueType font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
                  true
               );
               // The old BaseEncoding is removed before putEntry writes the replacement name,
               // which is again getEncodingName(2).
               if (this.isModifying()) {
                  if (encoding.hasEntry("BaseEncoding")) {
                     encoding.removeEntry("BaseEncoding");
                  }

                  encoding.putEntry("BaseEncoding", PdfObjectFactory.createName(FontHelperAccessor.getEncodingName(2)));
               }
            }

            // A Differences array is reported under 6.3.7 with errorLevel == 0 passed as the final
            // flag. In strict mode, the whole font is replaced and ConversionAbortException is
            // thrown. processFontEntries catches it, so the remaining checks of checkFontObject
            // are skipped for this font only.
            if (encoding != null && encoding.hasEntry("Differences")) {
               this.reportViolation(
                  "Error",
                  "6.3.7",
                  IntParser.toString(font.getObjectNumber()),
                  pageNumber,
                  StringHelper.format(
                     "Non-symbolic TrueType font '{0}' contains Encoding entry with Differences array which is prohibited for these kinds of fonts",
                     new Object[]{FontNameFormatter.getInstance().format(font)}
                  ),
                  this.errorLevel == 0
               );
               if (this.isStrict()) {
                  TrueTypeFontFixer.replaceFont(context, font, context.getMapper().getFontProgram(), "6.3.7");
                  throw new PdfaConverter.ConversionAbortException();
               }
            }
         }
      }
   }

   /**
    * A symbolic TrueType font may carry no Encoding entry. If one exists it is reported, and it is
    * removed when modifying.
    */
   private void checkSymbolicEncoding(TrueTypeFont font, String pageNumber, FontContext context) {
      if (font.getEncoding() != null) {
         this.reportViolation(
            "Error",
            "6.3.7",
            IntParser.toString(font.getObjectNumber()),
            pageNumber,
            StringHelper.format("Encoding entry prohibited for symbolic TrueType font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font)}),
            true
         );
         if (this.isModifying()) {
            font.getDictionary().removeEntry("Encoding");
         }
      }
   }

   /**
    * Only subset Type1 fonts are checked. A mapper that needs a glyph check gets checkType1Glyphs.
    * Otherwise, for formats other than PDF_A_1B and PDF_A_1A, the descriptor's CharSet entry is
    * dropped even in check-only mode.
    */
   private void checkType1CharSet(Type1Font font, int objectNumber, int pageNumber, FontContext context) {
      if (font.isSubset()) {
         if (context.getMapper().isGlyphCheckRequired()) {
            this.checkType1Glyphs(context.getMapper(), pageNumber, context.getFinder());
         } else if (context.getConverter().getFormat() != PdfFormat.PDF_A_1B
            && context.getConverter().getFormat() != PdfFormat.PDF_A_1A
            && font.getFontDescriptor() != null) {
            PdfFontDescriptor descriptor = TypeHelper.cast(font.getFontDescriptor(), PdfFontDescriptor.class);
            if (descriptor != null && descriptor.getDictionary().hasEntry("CharSet")) {
               descriptor.getDictionary().removeEntry("CharSet");
               font.getFontDescriptor().setCharSet((CharSet)null);
            }
         }
      }
   }

   /**
    * Decides how a non-embedded font, other than font type 3, becomes compliant. Fonts that cannot
    * be embedded go to substituteFont. Others are reported, checked against license restrictions
    * and, when modifying, embedded. Only fonts that are not standard are embedded here, because
    * fatal is false for standard fonts.
    */
   private FontObject resolveFontObject(FontDictionary font, String objectNumber, TextSegment segment, String pageNumber) {
      if (!font.isEmbedded() && segment.getTextState().getFontType() != 3) {
         if (!font.canEmbed()) {
            return this.substituteFont(font, objectNumber, segment, pageNumber);
         }

         boolean fatal = !font.isStandardFont();
         this.reportViolation(
            "Error",
            "6.3.4",
            objectNumber,
            pageNumber,
            StringHelper.format("Font '{0}' is not embedded", new Object[]{FontNameFormatter.getInstance().format(font)}),
            fatal
         );
         if (!this.isEmbeddingAllowed(font)) {
            this.reportViolation(
               "Error",
               "6.3.4",
               objectNumber,
               pageNumber,
               StringHelper.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{font.getBaseFontName()}),
               false
            );
            return font;
         }

         if (this.isModifying() && fatal) {
            // The condition reduces to OptimizeFileSize being on together with strict font
            // matching or font merging. In that case embedded fonts are shared through
            // optimizedFontMap and optimizedFonts instead of embedding a fresh copy per font.
            if (this.options.getOptimizeFileSize()
               && (!this.options.getOptimizeFileSize() || InternalHelper.isStrictFontMatching(this.options) || InternalHelper.isFontMergingEnabled(this.options))) {
               if (this.optimizedFontMap.containsKey(font.getObjectNumber())) {
                  String resourceName = segment.getResolver().resolve(this.optimizedFontMap.get_Item(Integer.valueOf(font.getObjectNumber()))).getName();
                  segment.setFont(this.optimizedFontMap.get_Item(Integer.valueOf(font.getObjectNumber())), resourceName);
                  return this.optimizedFontMap.get_Item(font.getObjectNumber());
               }

               Iterator iterator = this.optimizedFonts.iterator();
               while (iterator.hasNext()) {
                  FontObject candidate = (FontObject)iterator.next();
                  // With strict matching, a candidate must compare as 0. Otherwise any comparison
                  // result other than 1 is accepted. The first accepted candidate is remembered in
                  // optimizedFontMap for this object number and set on the segment.
                  if ((InternalHelper.isStrictFontMatching(this.options)
                        ? FontComparer.compare(font, candidate) == 0 ? 1 : 0
                        : FontComparer.compare(font, candidate) != 1 ? 1 : 0)
                     != 0) {
                     this.optimizedFontMap.set_Item(font.getObjectNumber(), candidate);
                     segment.setFont(candidate, segment.getResolver().resolve(candidate).getName());
                     return candidate;
                  }
               }

               // No candidate matched, so the font is embedded through embedFontIndexed and added
               // to optimizedFonts, which makes it a candidate for fonts met later.
               int[] index = new int[]{0};
               FontDictionary embedded = TypeHelper.cast(this.embedFontIndexed(font, this.fontEntries, index), FontDictionary.class);
               this.optimizedFonts.addItem(embedded);
               return embedded;
            }

            return this.embedFont(font, this.fontEntries);
         }
      }

      return font;
   }

   /**
    * Handles fonts that cannot be embedded. With default substitution enabled, the segment is
    * switched to the font's own program or, failing that, to one built from the lookup definition;
    * a RuntimeException while building leaves the program null. The result is embedded if it can
    * be. Otherwise a named substitution is tried. As a last resort, the font is recorded as
    * unembedded in the options.
    */
   private FontObject substituteFont(FontDictionary font, String objectNumber, TextSegment segment, String pageNumber) {
      if (this.options.getFontEmbeddingOptions().getUseDefaultSubstitution()) {
         FontProgram program = font.getFontProgram();
         if (program == null) {
            FontDefinition definition = TextFontLookup.lookup(font).getSubstitutionFontDefinition();
            if (definition != null) {
               try {
                  program = PdfObjectFactory.createFont(font.getPdfDictionary(), definition);
               } catch (RuntimeException e) {
               }
            }
         }

         if (program != null) {
            segment.replaceFont(program, false, true, segment.getTextInfo().getText(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
            // Embedding is attempted only when the replacement font reports canEmbed(). If it does
            // not, control continues to the named-substitution lookup below.
            if (segment.getTextState().getFont().canEmbed()) {
               this.reportViolation(
                  "Error",
                  "6.3.4",
                  objectNumber,
                  pageNumber,
                  StringHelper.format("Font '{0}' is not embedded", new Object[]{FontNameFormatter.getInstance().format(font)}),
                  true
               );
               return this.embedSubstitutedFont(segment.getTextState().getFont(), objectNumber, pageNumber);
            }
         }
      }

      FontSubstitution substitution = TextFontLookup.findSubstitution(font.getBaseFontName(), true, true);
      if (substitution != null) {
         return this.applySubstitution(substitution, font, objectNumber, segment, pageNumber);
      }

      InternalHelper.addUnembeddedFont(this.options, font.getBaseFontName());
      this.reportViolation(
         "Error",
         "6.3.4",
         objectNumber,
         pageNumber,
         StringHelper.format("Font '{0}' is not embedded", new Object[]{FontNameFormatter.getInstance().format(font)}),
         false
      );
      return font;
   }

   /**
    * Reports the missing embedding and returns the original font in lenient runs. Otherwise it
    * builds the substitute program, checks its license, switches the segment to it and embeds the
    * data. A refused license records the base font as unembedded and keeps the old font.
    */
   private FontObject applySubstitution(FontSubstitution substitution, FontObject font, String objectNumber, TextSegment segment, String pageNumber) {
      this.reportViolation(
         "Error",
         "6.3.4",
         objectNumber,
         pageNumber,
         StringHelper.format("Font '{0}' is not embedded", new Object[]{FontNameFormatter.getInstance().format(font)}),
         true
      );
      if (this.lenient) {
         return font;
      }

      FontProgram program = PdfObjectFactory.createFont(font.getPdfDictionary(), substitution.getSubstitutionFontDefinition());
      if (!this.isProgramEmbeddingAllowed(program)) {
         this.reportViolation(
            "Error",
            "6.3.4",
            objectNumber,
            pageNumber,
            StringHelper.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{program.getFontName()}),
            false
         );
         InternalHelper.addUnembeddedFont(this.options, font.getBaseFontName());
         return font;
      }

      segment.replaceFont(program, false, true, segment.getTextInfo().getText(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
      this.embedFontData(segment.getTextState().getFont());
      return segment.getTextState().getFont();
   }

   /**
    * Embeds a substituted font's data only when the license allows it and isModifying() is true.
    * The font object is returned unchanged in every case.
    */
   private FontObject embedSubstitutedFont(FontObject font, String objectNumber, String pageNumber) {
      if (!this.isEmbeddingAllowed(font)) {
         this.reportViolation(
            "Error",
            "6.3.4",
            objectNumber,
            pageNumber,
            StringHelper.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{font.getBaseFontName()}),
            false
         );
         return font;
      }

      if (this.isModifying()) {
         this.embedFontData(font);
      }

      return font;
   }

   /**
    * Each FontProgramError found by CmapUtil for the format code is queued in the finder with its
    * own clause and message, passing the negation of isFatal() as the final flag.
    */
   private void reportFontProgramErrors(FontProgram program, int objectNumber, int pageNumber, ChecksFinder finder) {
      for (FontProgramError error : CmapUtil.collectErrors(program, this.getFormatCode(this.format))) {
         finder.report("Error", error.getClause(), objectNumber, pageNumber, error.getMessage(), !error.isFatal());
      }
   }

   /**
    * Maps the target format to the integer code that CmapUtil.collectErrors expects. For example,
    * PDF_A_2B gives 4. Formats not listed, such as PDF_A_3A, PDF_A_3U or ZUGFeRD, fall to the
    * default and get 0, the same code as PDF_A_1A.
    */
   private int getFormatCode(PdfFormat format) {
      switch (format) {
         case PDF_A_1A:
            return 0;
         case PDF_A_1B:
            return 1;
         case PDF_A_2A:
            return 2;
         case PDF_A_2B:
            return 4;
         case PDF_A_3B:
            return 5;
         case PDF_X_1A:
            return 12;
         case PDF_X_3:
            return 13;
         case v_1_3:
            return 7;
         case v_1_4:
            return 8;
         case v_1_5:
            return 9;
         case v_1_6:
            return 10;
         case v_1_7:
            return 11;
         default:
            return 0;
      }
   }

   /**
    * Compares the CIDs used by the program with the descriptor's CIDSet. A missing CIDSet is
    * reported, and when modifying a new one built from the descendant font gets those bits. An
    * incomplete CIDSet is reported and, when modifying, has the used bits set on top of its
    * existing ones.
    */
   private void checkCidSet(Type0Font font, CidFontProgram program) {
      int[] cids = CmapUtil.getUsedCids(program);
      if (font.getFontDescriptor().getCidSet() == null) {
         this.reportViolation(
            "Error",
            "6.3.5",
            null,
            null,
            StringHelper.format("CIDSet is missing or incomplete for font '{0}'", new Object[]{FontNameFormatter.getInstance().format(font.getDescendantFont())}),
            true
         );
         if (!this.isModifying()) {
            return;
         }

         CidFont cidFont = TypeHelper.cast(font.getDescendantFont(), CidFont.class);
         font.getFontDescriptor().setCidSet(new CidSet(cidFont));
         font.getFontDescriptor().getCidSet().setBits(cids);
      } else if (!font.getFontDescriptor().getCidSet().containsAll(cids)) {
         this.reportViolation(
            "Error",
            "6.3.5",
            null,
            null,
            StringHelper.format("CIDSet is missing or incomplete for font '{0}'", new Object[]{Integer.valueOf(font.getObjectNumber())}),
            true
         );
         if (!this.isModifying()) {
            return;
         }

         font.getFontDescriptor().getCidSet().setBits(cids);
      }
   }

   /**
    * Registers the fonts listed in a page's resources so they are checked even if no text segment
    * draws with them. FontCollection is 1-based, hence i + 1. Only fonts with status 0, meaning
    * neither standard nor known broken, are tracked. Unlike processPageContent, an existing mapper
    * gets the page added without comparing it to the last recorded one.
    */
   private void collectFonts(FontCollection fonts, Page page) {
      if (fonts == null) {
         return;
      }
      int size = fonts.size();

      for (int i = 0; i < size; ++i) {
         Font item = fonts.get_Item(i + 1);
         if (item != null && item.getIPdfFont() != null) {
            FontObject font = item.getIPdfFont();
            if (this.getFontStatus(font) == 0) {
               if (!this.fontEntries.containsKey(font.getObjectNumber())) {
                  this.fontEntries.set_Item(font.getObjectNumber(), new GlyphMapper(font, this.fontCollector, page.getNumber()));
               } else {
                  this.fontEntries.get_Item(font.getObjectNumber()).addPage(page.getNumber());
               }
            }
         }
      }
   }

   /**
    * Rotation is set to 0 while processPageContent runs and restored afterwards. The restore is
    * not in a finally block, so an exception during content processing leaves the page unrotated.
    */
   private void checkPageFonts(Page page, ChecksFinder finder) {
      if (page != null && page.getResources() != null) {
         this.collectFonts(page.getResources().getFonts(), page);
         int rotate = page.getRotate();
         if (page.getRotate() != 0) {
            page.setRotate(0);
         }

         this.processPageContent(page, page.getContents(), page.getResources(), page.getNumber(), finder);
         page.setRotate(rotate);
      }
   }

   /**
    * Returns 1 for standard fonts, 2 for known broken fonts and 0 otherwise. The standard test
    * comes first, so a standard font is never classed as broken.
    */
   private short getFontStatus(FontObject font) {
      if (font.isStandardFont()) {
         return 1;
      }
      if (isKnownBrokenFont(font)) {
         return 2;
      }
      return 0;
   }

   /**
    * Rebuilds segment text the same way as collectTextContent, but without first checking that the
    * command's operator is a TextShowOperator.
    */
   private void collectAllText(TextSegment segment) {
      String text = "";
      Iterator iterator = segment.getCommand().getOperator().getCommand().iterator();
      while (iterator.hasNext()) {
         ContentCommand command = (ContentCommand)iterator.next();
         PdfObject2 operand = (PdfObject2)command.getOperand();
         if (operand.isArray()) {
            for (PdfObject2 item : operand.getArray()) {
               if (item.isString()) {
                  text = StringHelper.concat(text, TypeHelper.cast(item, PdfString.class).getText());
               }
            }
            continue;
         }
         if (operand.isString()) {
            text = StringHelper.concat(text, ((PdfObject2)command.getOperand()).getString().getText());
         }
      }

      segment.getTextInfo().setText(text);
      segment.getTextInfo().setLastText(text);
   }

   private void checkTrailer() {
      this.progressLog.begin("trailer");
      // An encrypted document is reported under 6.1.3 and decrypted when modifying, before the
      // trailers are inspected.
      if (this.document.isEncrypted()) {
         this.reportViolation("Error", "6.1.3", null, null, "The trailer dictionary contains 'Encrypt'", true);
         if (this.isModifying()) {
            this.document.decrypt();
         }
      }

      // Every trailer the parser read is checked. A trailer missing the entry that the message
      // calls 'ID' is reported, and cleaned with DictionaryCleaner when modifying.
      GenericList trailers = this.getParser().getTrailers();
      Iterator iterator = trailers.iterator();
      while (iterator.hasNext()) {
         PdfDictionary2 trailer = ((PdfWrapper)iterator.next()).getDictionary();
         if (trailer.findEntry("") == null) {
            this.reportViolation("Error", "6.1.3", null, null, "The trailer dictionary does not contain 'ID'", true);
            if (this.isModifying()) {
               DictionaryCleaner.clean(trailer);
            }
         }
      }

      // For a linearized file with exactly two trailers, the first two elements of the ID arrays
      // are compared as strings, ignoring case. The break stops after the first difference, so at
      // most one 6.1.3 report is made.
      if (this.pdfDocument.isLinearized() && trailers.size() == 2) {
         PdfDictionary2 first = ((PdfWrapper)trailers.get_Item(0)).getDictionary();
         PdfDictionary2 last = ((PdfWrapper)trailers.get_Item(1)).getDictionary();
         if (first.findEntry("") != null && last.findEntry("") != null) {
            for (int i = 0; i <= 1; ++i) {
               if (!StringHelper.equalsIgnoreCase(
                  ((PdfObject2)first.findEntry("").getArray().getValues().get_Item(i)).toString(),
                  ((PdfObject2)last.findEntry("").getArray().getValues().get_Item(i)).toString()
               )) {
                  this.reportViolation("Error", "6.1.3", null, null, "First and last IDs different for linearized", true);
                  break;
               }
            }
         }
      }

      this.progressLog.end();
   }

   /**
    * Trims the header text when modifying, shortens a version with extra digits, and checks that
    * the header stream's first byte is '%'. The shortening runs without an isModifying() check and
    * works on the untrimmed text.
    */
   private void checkHeader(IPdfHeader header) {
      this.progressLog.begin("Header");
      String text = header.toString();
      if (this.isModifying()) {
         header.setValue(StringHelper.trim(text));
      }

      char dot = Convert2.toChar(".");
      // If the second-to-last character is not a dot, the text is cut one character after the last
      // dot. For "%PDF-1.45", charAt(7) is '4', lastIndexOf('.') is 6, and substring(0, 8) gives
      // "%PDF-1.4".
      if (text.length() > 2 && text.charAt(text.length() - 2) != dot) {
         header.setValue(StringHelper.substring(text, 0, StringHelper.lastIndexOf(text, dot) + 2));
      }

      if (Convert2.toCharWithProvider(Integer.valueOf(header.getStream().readByte()), Culture.getInvariant()) != '%') {
         this.reportViolation("Error", "6.1.2", null, null, "Document does not start with '%'", true);
      }

      this.progressLog.end();
   }

   /**
    * Objects with a recorded offset of 0 are skipped. Otherwise a window starting one byte before
    * the offset is read. Its length is the object-number digits plus the generation digits plus 3:
    * object 12 generation 0 at offset 500 reads 6 bytes from 499.
    */
   private void checkObjectHeader(PdfParser parser, PdfObject object) {
      if (object.getReference().getOffset() != 0L) {
         int length = IntParser.toString(object.getObjectNumber()).length() + IntParser.toString(object.getGenerationNumber()).length() + 3;
         byte[] buffer = new byte[length];
         parser.read(buffer, Convert2.toInt32(Long.valueOf(object.getReference().getOffset() - 1L)), 0, length);
         MemoryStream2 stream = new MemoryStream2(buffer);

         try {
            String line = new StreamReader2(stream).readLine();
            // If the first line read does not start with the object number, the header is not
            // examined and nothing is reported for this object.
            if (!StringHelper.startsWith(line, IntParser.toString(object.getObjectNumber()))) {
               return;
            }

            if (line.charAt(0) != '\r' && line.charAt(0) != '\n') {
               this.reportViolation(
                  "Error",
                  "6.1.8",
                  IntParser.toString(object.getObjectNumber()),
                  null,
                  "Object number not followed by EOL marker",
                  true
               );
            }

            if (!CharHelper.isWhiteSpace(line.charAt(IntParser.toString(object.getObjectNumber()).length() + 1))) {
               this.reportViolation(
                  "Error",
                  "6.1.8",
                  IntParser.toString(object.getObjectNumber()),
                  null,
                  "Object number and generation number not separated by single white-space",
                  true
               );
            }

            if (line.length()
                     > String.valueOf(object.getObjectNumber()).length() + String.valueOf(object.getGenerationNumber()).length() + 2
                  && !CharHelper.isWhiteSpace(
                     line.charAt(
                        IntParser.toString(object.getObjectNumber()).length()
                           + IntParser.toString(object.getGenerationNumber()).length()
                           + 2
                     )
                  )) {
               this.reportViolation(
                  "Error",
                  "6.1.8",
                  IntParser.toString(object.getObjectNumber()),
                  null,
                  "Generation number and generation number not separated by single white-space",
                  true
               );
            }
         } finally {
            // The MemoryStream2 wrapping the buffer is disposed in finally, even when a check
            // returns early.
            stream.dispose();
         }
      }
   }

   /**
    * Matches the filter's string form exactly, so only the names LZWDecode and JPXDecode count,
    * with that exact case.
    */
   private boolean isProhibitedFilter(PdfObject2 filter) {
      String name = filter.toString();
      return "LZWDecode".equals(name) || "JPXDecode".equals(name);
   }

   /**
    * A Filter array is prohibited as soon as any of its elements is. A single name is tested
    * directly.
    */
   private boolean hasProhibitedFilter(PdfObject2 filter) {
      if (filter.isArray()) {
         Iterator iterator = filter.getArray().getValues().iterator();
         while (iterator.hasNext()) {
            if (this.isProhibitedFilter((PdfObject2)iterator.next())) {
               return true;
            }
         }

         return false;
      }
      return this.isProhibitedFilter(filter);
   }

   /**
    * Runs on every pending object that holds a stream. It compares the declared Length with the
    * actual data length, handles prohibited filters, reports forbidden dictionary keys, and hands
    * each sub-dictionary of the stream's Resources entry to checkMarkedDictionary with page 0.
    */
   private void checkStreamObject(PdfObject object) {
      if (!TypeHelper.isInstance(object.getValue(), IPdfStream.class)) {
         return;
      }
      PdfStream stream = (PdfStream)object.getValue();
      PdfDictionary2 dictionary = object.getDictionary();
      new StreamReader2(stream.getRawStream());
      // The Length entry is read as a PdfReal, converted to an int with the invariant culture and
      // compared with the length of the stream data.
      if (stream.findEntry("Length") != null
         && Convert2.toInt32WithProvider(TypeHelper.asObject(Double.valueOf(((PdfReal)stream.findEntry("Length")).getValue())), Culture.getInvariant())
            != stream.getStreamData().getLength()) {
         this.reportViolation(
            "Error", "6.1.7", IntParser.toString(object.getObjectNumber()), null, "Device specific color space used in path but no OutputIntent", true
         );
      }

      PdfObject2 filter = dictionary.findEntry("Filter");
      if (filter != null && this.hasProhibitedFilter(filter)) {
         // When modifying, checkFilterRemoval is given the data and dictionary before the 6.1.10
         // report is made. The report is made in both modes.
         if (this.isModifying()) {
            this.checkFilterRemoval(stream.getStreamData(), dictionary);
         }

         this.reportViolation("Error", "6.1.10", IntParser.toString(object.getObjectNumber()), null, "The LZWDecode filter is prohibited", true);
      }

      for (String key : this.forbiddenStreamKeys) {
         if (dictionary.findEntry(key) != null) {
            this.reportViolation(
               "Error",
               "6.1.7",
               Integer.toString(object.getObjectNumber()),
               null,
               StringHelper.format("The stream dictionary contains '{0}' key", new Object[]{key}),
               true
            );
         }
      }

      if (dictionary.findEntry("Resources") != null && dictionary.findEntry("Resources").getDictionary().findEntry("") != null) {
         PdfDictionary2 states = dictionary.findEntry("Resources").getDictionary().findEntry("").getDictionary();
         Iterator iterator = states.getKeys().iterator();
         while (iterator.hasNext()) {
            PdfDictionary2 state = states.findEntry((String)iterator.next()).getDictionary();
            if (state == null) {
               continue;
            }
            this.checkMarkedDictionary(state, IntParser.toString(object.getObjectNumber()), 0);
         }
      }
   }

   /**
    * Returns null when both coordinates lie within ±32767, meaning no change is needed. A
    * coordinate beyond that range on either axis makes a new Point from both values passed through
    * TypeHelper.castTo.
    */
   private Point clampPoint(Point point) {
      if (!(MathHelper.abs(point.getX()) > 32767.0) && !(MathHelper.abs(point.getY()) > 32767.0)) {
         return null;
      }
      return new Point(TypeHelper.castTo(point.getX(), 14), TypeHelper.castTo(point.getY(), 14));
   }

   /**
    * Rebuilds LineTo, MoveTo and CurveTo operators that have an out-of-range coordinate, and
    * returns null for every other operator or when nothing changed. LineTo(40000, 10), for
    * example, gives a new LineTo from the converted point. For CurveTo, the array from getPoints()
    * is modified in place before the first three points build the new operator.
    */
   private Operator clampOperator(Operator operator) {
      if (TypeHelper.isInstance(operator, LineTo.class)) {
         Point point = this.clampPoint(new Point(TypeHelper.cast(operator, LineTo.class).getX(), TypeHelper.cast(operator, LineTo.class).getY()));
         if (point != null) {
            return new LineTo(point.getX(), point.getY());
         }
      }

      if (TypeHelper.isInstance(operator, MoveTo.class)) {
         Point point = this.clampPoint(new Point(TypeHelper.cast(operator, MoveTo.class).getX(), TypeHelper.cast(operator, MoveTo.class).getY()));
         if (point != null) {
            return new MoveTo(point.getX(), point.getY());
         }
      }

      if (TypeHelper.isInstance(operator, CurveTo.class)) {
         boolean unchanged = true;
         Point[] points = TypeHelper.cast(operator, CurveTo.class).getPoints();

         for (int i = 0; i < points.length; ++i) {
            Point point = this.clampPoint(points[i]);
            if (point != null) {
               points[i] = point;
               unchanged = false;
            }
         }

         if (!unchanged) {
            return new CurveTo(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY());
         }
      }

      return null;
   }

   /**
    * An object whose entry is missing has no prohibited action. Otherwise its string form is
    * compared with each name in prohibitedActions, ignoring case.
    */
   private boolean hasProhibitedActions(PdfDictionary2 dictionary) {
      if (dictionary.findEntry("") == null) {
         return false;
      }
      for (String action : this.prohibitedActions) {
         if (StringHelper.equalsIgnoreCase(dictionary.findEntry("").toString(), action)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns null for a missing specification or contents, and also when constructing the Document
    * throws a RuntimeException. A damaged embedded PDF is therefore treated like a non-PDF
    * attachment by the caller.
    */
   private Document loadEmbeddedDocument(FileSpecification specification) {
      Document document = null;

      try {
         if (specification != null && specification.getContentsInternal() != null) {
            document = new Document(specification.getContentsInternal());
         }
      } catch (RuntimeException e) {
         document = null;
      }

      return document;
   }

   /**
    * Prepares ZUGFeRD output. The first attachment becomes the XML invoice with MIME type text/xml
    * and the Alternative relationship. The extension schema is added or, in lenient runs,
    * verified. At the end the four zf properties are set. A document without attachments throws
    * ArgumentException3 unless the run is lenient.
    */
   private void checkZugferd() {
      String fileName = null;
      if (this.document.getEmbeddedFiles().size() < 1) {
         if (!this.lenient) {
            throw new ArgumentException3("ZUGFeRD Document must contain XML attachment");
         }

         this.conversionOk = false;
         this.reportViolation("Error", "", null, null, "ZUGFeRD document must contain attachment", false);
      } else {
         this.document.getEmbeddedFiles().get_Item(1).setMIMEType("text/xml");
         this.document.getEmbeddedFiles().get_Item(1).setAFRelationship(AFRelationship.Alternative);
         fileName = this.document.getEmbeddedFiles().get_Item(1).getName();
      }

      // A missing extension schema is only reported in lenient runs. Otherwise the schema is
      // created with its four text properties: DocumentFileName, DocumentType, Version and
      // ConformanceLevel.
      if (!this.document.getMetadata().getExtensionFields_Internal().containsKey("")) {
         if (this.lenient) {
            this.conversionOk = false;
            this.reportViolation("Error", "", null, null, "ZUGFeRD XMP metadata missing", true);
         } else {
            XmpPdfAExtensionSchemaDescription description = new XmpPdfAExtensionSchemaDescription(
                  "", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#", ""
               );
            XmpPdfAExtensionSchema schema = new XmpPdfAExtensionSchema(description);
            XmpPdfAExtensionProperty fileNameProperty = new XmpPdfAExtensionProperty("DocumentFileName", "", "Text", 1, "Name of the embedded XML invoice file");
            XmpPdfAExtensionProperty typeProperty = new XmpPdfAExtensionProperty("DocumentType", "", "Text", 1, "Document type");
            XmpPdfAExtensionProperty versionProperty = new XmpPdfAExtensionProperty("Version", "", "Text", 1, "The actual version of the ZUGFeRD data");
            XmpPdfAExtensionProperty conformanceProperty = new XmpPdfAExtensionProperty("ConformanceLevel", "", "Text", 1, "The conformance level of the ZUGFeRD data");
            schema.add(fileNameProperty);
            schema.add(typeProperty);
            schema.add(versionProperty);
            schema.add(conformanceProperty);
            this.document.getMetadata().getExtensionFields_Internal().addItem("", schema);
         }
      } else if (this.lenient) {
         this.document.getMetadata().registerNamespaceUri("", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#");
         if (((XmpPdfAExtensionSchema)this.document.getMetadata().getExtensionFields().get("")).getProperty("DocumentFileName") == null) {
            this.reportViolation("Error", "", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentFileName", true);
         } else {
            String storedName = this.document.getMetadata().get_Item("zf:DocumentFileName").toStringValue();
            if (this.document.getEmbeddedFiles().findByName(storedName) == null) {
               this.reportViolation("Error", "", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentFileName", true);
            }
         }

         if (((XmpPdfAExtensionSchema)this.document.getMetadata().getExtensionFields().get("")).getProperty("DocumentType") == null) {
            this.reportViolation("Error", "", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentType", true);
         }

         if (((XmpPdfAExtensionSchema)this.document.getMetadata().getExtensionFields().get("")).getProperty("Version") == null) {
            this.reportViolation("Error", "", null, null, "ZUGFeRD XMP metadata missing: zf:Version", true);
         }
      }

      // These assignments run in every path that reaches them. In a lenient run without
      // attachments, fileName is still null when it is stored as zf:DocumentFileName.
      this.document.getMetadata().registerNamespaceUri("", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#");
      this.document.getMetadata().set_Item("zf:DocumentFileName", new XmpValue(fileName));
      this.document.getMetadata().set_Item("zf:DocumentType", new XmpValue("INVOICE"));
      this.document.getMetadata().set_Item("zf:ConformanceLevel", new XmpValue("EXTENDED"));
      this.document.getMetadata().set_Item("zf:Version", new XmpValue("1.0"));
   }

   /**
    * Reads every pending object reference and files it into one category by the first matching
    * test, in this order: prohibited action, XObject, EmbeddedFiles, JavaScript, or widget/field
    * annotation with action entries. Every readable dictionary object, whatever its category, also
    * goes through checkStreamObject and, unless structure checks are skipped, checkObjectHeader.
    */
   private void processObjects() {
      this.progressLog.begin("objects");
      GenericList xObjects = new GenericList<>();
      GenericList actions = new GenericList<>();
      GenericList widgets = new GenericList<>();
      GenericList javaScripts = new GenericList<>();
      GenericList embeddedFiles = new GenericList<>();

      Iterator iterator = this.getPendingChanges().getReferences().iterator();
      while (iterator.hasNext()) {
         PdfObjectReference reference = (PdfObjectReference)iterator.next();
         PdfObject object;
         try {
            // An object that fails to read is logged and dropped from the object cache, and the
            // loop moves on, so one damaged object does not stop the scan.
            object = this.pdfDocument.getObjectCache().read(reference);
         } catch (RuntimeException e) {
            log.log(Level.INFO, "Exception occur", e);
            this.pdfDocument.getObjectCache().remove(reference);
            continue;
         }

         if (object == null) {
            continue;
         }
         PdfDictionary2 dictionary = object.getDictionary();
         if (dictionary == null) {
            continue;
         }
         if (this.hasProhibitedActions(dictionary)) {
            actions.addItem(object);
         } else if (dictionary.findEntry("Type") != null && "XObject".equals(dictionary.findEntry("Type").toString())) {
            xObjects.addItem(object);
         } else if (dictionary.findEntry("EmbeddedFiles") != null) {
            embeddedFiles.addItem(object);
         } else if (dictionary.findEntry("JavaScript") != null) {
            javaScripts.addItem(object);
         } else if ((dictionary.findEntry("") != null || dictionary.findEntry("AA") != null)
            && dictionary.findEntry("Type") != null
            && dictionary.findEntry("Subtype") != null
            && "Annot".equals(dictionary.findEntry("Type").toString())
            && ("Widget".equals(dictionary.findEntry("Subtype").toString()) || "Field".equals(dictionary.findEntry("Subtype").toString()))) {
            widgets.addItem(object);
         }

         this.checkStreamObject(object);
         if (!InternalHelper.isStructureCheckSkipped(this.document)) {
            this.checkObjectHeader(this.getParser(), object);
         }
      }

      this.progressLog.end();
      this.checkXObjects(xObjects);
      this.checkActions(actions);
      // Only PDF_A_3A, PDF_A_3B and ZUGFeRD documents with at least one attachment reach the final
      // branch that rebuilds the attachment array. Everything else enters this block, where
      // PDF_A_2A and PDF_A_2B with attachments get their embedded PDFs checked, and the rest have
      // their name trees checked.
      if (this.format != PdfFormat.PDF_A_3A && this.format != PdfFormat.PDF_A_3B && this.format != PdfFormat.ZUGFeRD
         || this.document.getEmbeddedFiles().size() <= 0) {
         if (this.format != PdfFormat.PDF_A_2A && this.format != PdfFormat.PDF_A_2B || this.document.getEmbeddedFiles().size() <= 0) {
            if (this.pdfDocument.getCatalog().findNames(false) != null) {
               this.checkNameTree(this.pdfDocument.getPageTree(), this.pdfDocument.getCatalog().getNames().getEmbeddedFiles(), "EmbeddedFiles", embeddedFiles);
               this.checkNameTree(this.pdfDocument.getPageTree(), this.pdfDocument.getCatalog().getNames().getJavaScript(), "JavaScript", javaScripts);
            }
         } else {
            GenericList removedKeys = new GenericList<>();

            for (String key : this.document.getEmbeddedFiles().getKeys()) {
               FileSpecification specification = this.document.getEmbeddedFiles().get_Item(key);
               Document embedded = null;
               // Only attachments whose file extension compares equal to .pdf are loaded. Any
               // other attachment leaves embedded null and is deleted below.
               if (StringHelper.compare(new FileInfo(specification.getUnicodeName()).getExtension(), ".pdf", (short)3) == 0) {
                  embedded = this.loadEmbeddedDocument(specification);
                  // An embedded PDF is converted only when it fails validation for the target
                  // format and convertInternal succeeds. The converted bytes are saved, rewound
                  // and set as the attachment contents. A PDF that already validates is kept as it
                  // is.
                  if (embedded != null
                     && !embedded.validate(new MemoryStream2().toOutputStream(), this.format)
                     && embedded.convertInternal(new MemoryStream2(), this.format, 0)) {
                     MemoryStream2 converted = new MemoryStream2();
                     embedded.save(converted);
                     converted.setPosition(0L);
                     specification.setContents(converted.toInputStream());
                  }
               }

               if (embedded == null) {
                  removedKeys.addItem(key);
               }
            }

            // Keys are deleted after the loop, so the embedded-file collection is not changed
            // while its keys are being enumerated.
            Iterator keyIterator = removedKeys.iterator();
            while (keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               this.document.getEmbeddedFiles().deleteByKey(key);
            }
         }
      } else if (this.isModifying()) {
         // When modifying, every attachment gets a MIME type and AFRelationship that depend on the
         // format: application/pdf with Unspecified, or text/xml with Alternative for ZUGFeRD. A
         // missing Unicode name is copied from the plain name. The specifications are then
         // collected into one catalog array.
         PdfArray2 files = new PdfArray2(this.document.getEngineDoc().getCatalog());
         InternalHelper.normalizeEmbeddedFiles(this.document.getEmbeddedFiles());
         Iterator fileIterator = this.document.getEmbeddedFiles().iterator();
         while (fileIterator.hasNext()) {
            FileSpecification specification = (FileSpecification)fileIterator.next();
            if (this.format != PdfFormat.ZUGFeRD) {
               specification.setMIMEType("application/pdf");
               specification.getEngineDict().setEntry("AFRelationship", new PdfName("Unspecified"));
            } else {
               specification.setMIMEType("text/xml");
               specification.getEngineDict().setEntry("AFRelationship", new PdfName("Alternative"));
            }

            if (specification.getUnicodeName() == null) {
               specification.setUnicodeName(specification.getName());
            }

            files.addItem((PdfObject2)specification.getEngineObj());
         }

         this.document.getEngineDoc().getCatalog().getDictionary().putEntry("", files);
      }

      this.checkResourceXObjects();
      if (this.format == PdfFormat.ZUGFeRD) {
         this.checkZugferd();
      }
   }

   /**
    * Looks for a Group entry on the page dictionaries of the page tree and reports 6.4 with the
    * loop index as the page. The entry is removed only when both isModifying() and isStrict() are
    * true.
    */
   private void checkTransparencyGroups() {
      for (int i = 0; i <= this.pdfDocument.getPageTree().getPages().getCount(); ++i) {
         EnginePage page = (EnginePage)this.pdfDocument.getPageTree().getPage(i);
         if (page != null) {
            PdfDictionary2 dictionary = page.getDictionary();
            if (dictionary != null && dictionary.hasEntry("Group")) {
               if (this.isModifying() && this.isStrict() && dictionary.hasEntry("Group")) {
                  dictionary.removeEntry("Group");
               }

               this.reportViolation(
                  "Error",
                  "6.4",
                  null,
                  IntParser.toString(i),
                  StringHelper.format("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}),
                  this.isStrict()
               );
            }
         }
      }
   }

   /**
    * Checks the XObjects collected by processObjects. Images are checked for interpolation and
    * forbidden keys. Other XObjects are checked for the forbiddenStreamKeys names. All of them are
    * then checked for Ref and for the ExtGState entries the messages call TR and TR2.
    */
   private void checkXObjects(GenericList<PdfObject> objects) {
      this.progressLog.begin("xObjects");

      Iterator iterator = objects.iterator();
      while (iterator.hasNext()) {
         PdfObject object = (PdfObject)iterator.next();
         PdfDictionary2 dictionary = object.getDictionary();
         if (dictionary.findEntry("Subtype") != null && "Image".equals(dictionary.findEntry("Subtype").getName().getText())) {
            // An Interpolate value of true is reported and set to false without checking
            // isModifying(), so even a check-only run changes the value.
            if (dictionary.findEntry("Interpolate") != null && dictionary.findEntry("Interpolate").getBoolean().getValue()) {
               this.reportViolation(
                  "Error",
                  "6.2.4",
                  IntParser.toString(object.getOriginal().getObjectNumber()),
                  null,
                  "The image interpolation is prohibited",
                  true
               );
               dictionary.findEntry("Interpolate").getBoolean().setValue(false);
            }

            for (int i = 0; i < SystemArray.wrap((Object)this.forbiddenImageKeys).getLength(); ++i) {
               if (dictionary.findEntry(this.forbiddenImageKeys[i]) != null) {
                  if (this.isModifying()) {
                     dictionary.removeEntry(this.forbiddenImageKeys[i]);
                  }

                  this.reportViolation(
                     "Error",
                     "6.2.4",
                     IntParser.toString(object.getOriginal().getObjectNumber()),
                     null,
                     StringHelper.format("The key '{0}' is prohibited for image", new Object[]{this.forbiddenImageKeys[i]}),
                     true
                  );
               }
            }
         } else {
            // The key looked up comes from forbiddenStreamKeys, while the label in the message
            // comes from xObjectKeyLabels at the same index.
            for (int i = 0; i < this.xObjectKeyLabels.length; ++i) {
               if (dictionary.findEntry(this.forbiddenStreamKeys[i]) != null) {
                  this.reportViolation(
                     "Error",
                     "6.2.5",
                     IntParser.toString(object.getObjectNumber()),
                     null,
                     StringHelper.format("The xObject dictionary contains '{0}' key", new Object[]{this.xObjectKeyLabels[i]}),
                     true
                  );
               }
            }
         }

         if (dictionary.findEntry("Ref") != null) {
            this.reportViolation(
               "Error", "6.2.6", IntParser.toString(object.getObjectNumber()), null, "The reference xObjects is prohibited", true
            );
         }

         if (dictionary.findEntry("Resources") != null && dictionary.findEntry("Resources").getDictionary().findEntry("") != null) {
            PdfDictionary2 states = dictionary.findEntry("Resources").getDictionary().findEntry("").getDictionary();
            if (states.findEntry("") != null) {
               this.reportViolation(
                  "Error",
                  "6.2.8",
                  IntParser.toString(object.getObjectNumber()),
                  null,
                  "The TR attribute is prohibited for ExtGState dictionary",
                  true
               );
            }

            // The second ExtGState entry is allowed only when its name text is exactly Default.
            // Any other name is reported under 6.2.8.
            if (states.findEntry("") != null && !"Default".equals(states.findEntry("").getName().getText())) {
               this.reportViolation(
                  "Error",
                  "6.2.8",
                  IntParser.toString(object.getObjectNumber()),
                  null,
                  "The TR2 attribute have value other than 'Default'",
                  true
               );
            }
         }
      }

      this.progressLog.end();
   }

   /**
    * Passes every dictionary-valued entry of each page's resource sub-dictionary to
    * checkMarkedDictionary with the 1-based page number. Pages whose resources or engine resources
    * are missing, or lack that entry, are skipped.
    */
   private void checkResourceXObjects() {
      for (int i = 1; i <= this.pdfDocument.getPageTree().getPages().getCount(); ++i) {
         Page page = this.document.getPages().getUnrestricted(i);
         if (page.getResources() != null && InternalHelper.getEngineResources(page.getResources()) != null
            && InternalHelper.getEngineResources(page.getResources()).hasEntry("")) {
            PdfDictionary2 states = InternalHelper.getEngineResources(page.getResources()).findEntry("").getDictionary();
            Iterator iterator = states.getKeys().iterator();
            while (iterator.hasNext()) {
               PdfDictionary2 state = states.findEntry((String)iterator.next()).getDictionary();
               if (state == null) {
                  continue;
               }
               this.checkMarkedDictionary(state, null, i);
            }
         }
      }
   }

   /**
    * Reports each collected action object under 6.6.1 unless its action name matches one of
    * navigationActions, ignoring case. In strict mode the object is passed to
    * getPendingChanges().addObject.
    */
   private void checkActions(GenericList<PdfObject> objects) {
      this.progressLog.begin("actions");
      Iterator iterator = objects.iterator();

      while (iterator.hasNext()) {
         PdfObject object = (PdfObject)iterator.next();
         PdfDictionary2 dictionary = object.getDictionary();
         String action;
         if ("Named".equals(dictionary.findEntry("").toString()) && dictionary.findEntry("") != null) {
            action = dictionary.findEntry("").toString();
         } else {
            action = dictionary.findEntry("").toString();
         }

         // Setting action to null marks an allowed navigation name. For example, "nextpage"
         // matches "NextPage", so the object is not reported.
         String[] allowedActions = this.navigationActions;
         for (String allowedAction : allowedActions) {
            if (StringHelper.equalsIgnoreCase(allowedAction, action)) {
               action = null;
               break;
            }
         }

         if (action != null) {
            this.reportViolation(
               "Error",
               "6.6.1",
               IntParser.toString(object.getObjectNumber()),
               null,
               StringHelper.format("The actions '{0}' is prohibited", new Object[]{action}),
               this.isStrict()
            );
            if (this.isStrict()) {
               this.getPendingChanges().addObject(object);
            }
         }
      }

      this.progressLog.end();
   }

   /**
    * Walks the object graph below a PDF object. Indirect objects are recorded in visited by object
    * number and skipped on a second visit, which stops reference cycles. Direct objects have no
    * object number and are descended each time they are met.
    */
   private void markReachableObject(PdfObject2 object, Dictionary2<Integer, Integer> visited) {
      if (object.getIndirect() != null) {
         if (visited.containsKey(object.getIndirect().getObjectNumber())) {
            return;
         }

         visited.set_Item(object.getIndirect().getObjectNumber(), 1);
      }

      if (object.getDictionary() != null) {
         this.markReachableDict(object.getDictionary(), visited);
      }

      if (object.getArray() != null) {
         this.markReachableArray(object.getArray(), visited);
      }
   }

   /**
    * The keys are copied into a list first, and every value is visited through that copy. After
    * the children are visited, the Lang entry is normalized: a string or name value is stored back
    * as a PdfName, and a Lang holding neither is removed.
    */
   private void markReachableDict(PdfDictionary2 dictionary, Dictionary2<Integer, Integer> visited) {
      GenericList keys = new GenericList<>();
      Iterator iterator = dictionary.getKeys().iterator();
      while (iterator.hasNext()) {
         keys.addItem((String)iterator.next());
      }

      Iterator keyIterator = keys.iterator();
      while (keyIterator.hasNext()) {
         this.markReachableObject(dictionary.findEntry((String)keyIterator.next()), visited);
      }

      if (dictionary.hasEntry("Lang")) {
         String language = null;
         if (dictionary.findEntry("Lang").getString() != null) {
            // A string Lang such as (en-US) becomes the name en-US, built from the string's value.
            language = dictionary.findEntry("Lang").getString().getValue();
         } else if (dictionary.findEntry("Lang").getName() != null) {
            language = dictionary.findEntry("Lang").getName().toString();
         }

         if (language != null) {
            dictionary.setEntry("Lang", new PdfName(language));
         } else {
            dictionary.removeEntry("Lang");
         }
      }
   }

   private void markReachableArray(PdfArray3 array, Dictionary2<Integer, Integer> visited) {
      for (PdfObject2 item : array) {
         this.markReachableObject(item, visited);
      }
   }

   /**
    * Only runs when the catalog's StructTreeRoot is a dictionary. Its visible effect is the Lang
    * normalization done by markReachableDict throughout the reachable structure tree. The visited
    * map is local, so every call starts a fresh walk.
    */
   private void checkStructTree() {
      if (this.pdfDocument.getCatalog().getDictionary().hasEntry("StructTreeRoot")
         && this.pdfDocument.getCatalog().getDictionary().findEntry("StructTreeRoot").getDictionary() != null) {
         Dictionary2 visited = new Dictionary2<>();
         this.markReachableDict(this.pdfDocument.getCatalog().getDictionary().findEntry("StructTreeRoot").getDictionary(), visited);
      }
   }

   /**
    * Requires a StructTreeRoot entry and MarkInfo with Marked true. When modifying, a missing root
    * is replaced by an empty dictionary. A missing or false Marked is set to true, and a missing
    * MarkInfo is created with Marked true.
    */
   private void checkMarkInfo() {
      if (!this.pdfDocument.getCatalog().getRootDictionary().hasEntry("StructTreeRoot")) {
         this.reportViolation("Error", "6.8.3.3", null, null, "Catalog shall have struct tree root entry", true);
         if (this.isModifying()) {
            PdfDictionary structTreeRoot = new PdfDictionary(this.pdfDocument.getCatalog());
            this.pdfDocument.getCatalog().getDictionary().putEntry("StructTreeRoot", structTreeRoot);
         }
      }

      PdfObject2 markInfo = this.pdfDocument.getCatalog().getRootDictionary().getEntry("MarkInfo");
      if (markInfo != null && markInfo.getDictionary() != null) {
         if (markInfo.getDictionary().getEntry("Marked") == null) {
            this.reportViolation("Error", "6.8.2.2", null, null, "Catalog MarkInfo shall have Marked entry", true);
            if (this.isModifying()) {
               markInfo.getDictionary().setEntry("Marked", new PdfBoolean(true));
            }
         } else if (!"true".equals(StringHelper.toLowerCase(markInfo.getDictionary().getEntry("Marked").toString()))) {
            this.reportViolation("Error", "6.8.2.2", null, null, "Catalog MarkInfo entry shall have Marked = true", true);
            if (this.isModifying()) {
               markInfo.getDictionary().setEntry("Marked", new PdfBoolean(true));
            }
         }
      } else {
         // A MarkInfo value that is not a dictionary but whose string form is "true", ignoring
         // case, is accepted silently.
         if (markInfo != null && "true".equals(StringHelper.toLowerCase(markInfo.toString()))) {
            return;
         }

         this.reportViolation("Error", "6.8.2.2", null, null, "Catalog shall have MarkInfo entry", true);
         if (this.isModifying()) {
            PdfDictionary2 newMarkInfo = new PdfDictionary(this.pdfDocument.getCatalog());
            newMarkInfo.putEntry("Marked", new PdfBoolean(true));
            this.pdfDocument.getCatalog().getRootDictionary().putEntry("MarkInfo", newMarkInfo);
         }
      }
   }

   /**
    * OCProperties in the catalog is reported under 6.1.13 and removed when modifying.
    */
   private void checkOCProperties() {
      PdfDictionary2 catalog = this.pdfDocument.getCatalog().getDictionary();
      if (catalog.hasEntry("OCProperties")) {
         this.reportViolation("Error", "6.1.13", null, null, "The catalog entry OCProperties is prohibited", true);
         if (this.isModifying()) {
            catalog.removeEntry("OCProperties");
         }
      }
   }

   @Override
   protected boolean clampOperators(OperatorCollection operators) {
      // Operators are 1-based. The CMYK conversion runs first, so the clamp test then looks at the
      // converted operator. An operator is replaced only when clampOperator returns a new one. The
      // method returns false in every case.
      for (int i = 1; i <= operators.size(); ++i) {
         this.convertCmykOperator(operators, i);
         Operator operator = this.clampOperator(operators.get_Item(i));
         if (operator != null) {
            operators.set_Item(i, operator);
         }
      }

      return false;
   }

   @Override
   public boolean writeLog(HtmlWriter writer, PdfFormat format, IDocument document, boolean lenient, int errorLevel) {
      // Delegates log writing to the base class and returns its isSucceeded() result instead of
      // the base return value.
      super.writeLog(writer, format, document, lenient, errorLevel);
      return super.isSucceeded();
   }

   @Override
   public boolean convert(PdfFormatConversionOptions options) {
      // Runs the base conversion and returns isSucceeded(), ignoring what super.convert returned.
      super.convert(options);
      return super.isSucceeded();
   }

   private String formatName(PdfFormat format) {
      // Joins "PDF/A", a hyphen, the part and the conformance with no other separators. If
      // formatPart returned "2" and formatConformance returned "b", the name would be "PDF/A-2b".
      return StringHelper.concatObjects(
         new Object[]{"PDF/A", TypeHelper.asObject(Character.valueOf('-')), this.formatPart(format), this.formatConformance(format)}
      );
   }

   @Override
   protected String getFormatTitle(PdfFormat format) {
      return this.formatName(format);
   }

   @Override
   protected boolean convertDocument() {
      // The "Catalog" progress section opened here is closed after checkOCProperties inside the
      // try block. The signed-file early return leaves it open.
      this.progressLog.begin("Catalog");
      // Signed files are reported and returned from at once with the current conversionOk value.
      // None of the later checks run, and the font cache is left as it was.
      if (new PdfFileSignature(this.document).containsSignature()) {
         this.reportViolation("Error", "Clause", null, null, "Can not convert signed file", false);
         return this.conversionOk;
      }

      if (this.pdfDocument.getCatalog().getAcroForm() != null
         && this.pdfDocument.getCatalog().getAcroForm().findEntry("Fields") != null
         && this.pdfDocument.getCatalog().getAcroForm().findEntry("Fields").getArray().getCount() != 0) {
         GenericList fields = new GenericList<>();

         // Under PDF_A_3U, signature fields are left out of the list, so only the other fields
         // count toward the 6.9 report and get flattened. Other formats flatten the whole document
         // instead of field by field.
         for (Field field : (Iterable<Field>)(Iterable)this.document.getForm()) {
            if (this.format == PdfFormat.PDF_A_3U && TypeHelper.isInstance(field, SignatureField.class)) {
               continue;
            }
            fields.addItem(field);
         }

         if (fields.size() > 0) {
            this.reportViolation("Error", "6.9", null, null, "Acroform is enabled", this.isStrict());
            if (this.isModifying()) {
               if (this.format != PdfFormat.PDF_A_3U) {
                  this.document.flatten();
               } else {
                  Iterator iterator = fields.iterator();
                  while (iterator.hasNext()) {
                     ((Field)iterator.next()).flatten();
                  }
               }
            }
         }
      }

      // The font cache is enabled for the whole check sequence. The finally block disables and
      // clears it only when releaseResources is set.
      this.document.getEngineDoc().getCatalog().getContext().getCaches().getFontCache().setEnabled(true);

      try {
         this.checkOCProperties();
         this.progressLog.end();
         // Soft-mask conversion and transparency removal apply only to PDF_A_1A and PDF_A_1B. Soft
         // masks are handled only when the ConvertSoftMaskAction option is 1, and transparency is
         // removed only in runs that are not lenient.
         if (this.format == PdfFormat.PDF_A_1A || this.format == PdfFormat.PDF_A_1B) {
            if (this.options.getConvertSoftMaskAction() == 1) {
               this.checkSoftMasks();
            }

            if (!this.lenient) {
               this.removeTransparency();
            }
         }

         this.checkStructTree();
         this.checkMetadataStreams();
         // Transparency groups are checked for every format except PDF_A_2B, PDF_A_2A, PDF_A_3B
         // and ZUGFeRD.
         if (this.format != PdfFormat.PDF_A_2B
            && this.format != PdfFormat.PDF_A_2A
            && this.format != PdfFormat.PDF_A_3B
            && this.format != PdfFormat.ZUGFeRD) {
            this.checkTransparencyGroups();
         }

         this.checkHeader(this.pdfDocument.getHeader());
         this.checkAnnotations(this.document.getPages());
         // Fonts are checked after annotations, so appearances regenerated or flattened in
         // checkAnnotations have their fonts collected too.
         this.checkFonts();
         this.checkTrailer();
         this.checkObjects();
         if (this.format == PdfFormat.PDF_A_1A
            || this.format == PdfFormat.PDF_A_2A
            || this.format == PdfFormat.PDF_A_3A
            || this.format == PdfFormat.ZUGFeRD) {
            this.checkMarkInfo();
         }

         if (!InternalHelper.isStructureCheckSkipped(this.document)) {
            this.checkMetadata();
         }

         if (this.isModifying() && (this.format == PdfFormat.PDF_A_1A || this.format == PdfFormat.PDF_A_1B)) {
            this.convertImages();
            this.removeFormsAndEmbeddedFiles();
         }

         // For PDF_A_3A, PDF_A_3B and ZUGFeRD, a v_1_7 converter runs over the document first and
         // writes its log into a discarded memory stream. Its findings therefore do not reach this
         // run's log.
         if (this.format == PdfFormat.PDF_A_3A || this.format == PdfFormat.PDF_A_3B || this.format == PdfFormat.ZUGFeRD) {
            PdfObjectFactory.createConverter(PdfFormat.v_1_7)
               .writeLog(new HtmlWriter(new MemoryStream2(), null), PdfFormat.v_1_7, this.document, this.lenient, this.errorLevel);
         }

         this.processObjects();
         // In check-only mode, the result fails when the document's own format differs from the
         // target. The exceptions are a document declared as v_1_7 or a ZUGFeRD target.
         if (!this.isModifying() && this.document.getPdfFormat() != PdfFormat.v_1_7 && this.format != PdfFormat.ZUGFeRD
            && this.document.getPdfFormat() != this.format) {
            this.conversionOk = false;
         }
      } finally {
         if (this.releaseResources) {
            this.document.getEngineDoc().getCatalog().getContext().getCaches().getFontCache().setEnabled(false);
            this.document.getEngineDoc().getCatalog().getContext().getCaches().getFontCache().clear();
         }
      }

      return true;
   }

   /**
    * Removes one entry from the dictionary of every form XObject found in page resources, then
    * deletes all embedded files. It is used for PDF_A_1A and PDF_A_1B when modifying, and returns
    * true.
    */
   private boolean removeFormsAndEmbeddedFiles() {
      Iterator iterator = this.document.getPages().iterator();
      while (iterator.hasNext()) {
         for (XForm form : ((Page)iterator.next()).getResources().getForms()) {
            if (form.getEngineObj().getDictionary().hasEntry("")) {
               form.getEngineObj().getDictionary().removeEntry("");
            }
         }
      }

      this.document.getEmbeddedFiles().delete();
      return true;
   }

   /**
    * Replaces soft-masked images with flattened JPEGs, page by page. Pages with too many
    * placements are rendered whole and swapped for a new page after the loop, because deleting and
    * inserting pages while iterating them would disturb the enumeration. A RuntimeException is
    * logged and returns false, and then no page swap happens.
    */
   private boolean convertImages() {
      Dictionary2 renderedPages = new Dictionary2<>();
      int pageIndex = 1;

      try {
         for (Page page : this.document.getPages()) {
            GenericList entries = new GenericList<>();
            ImagePlacementAbsorber absorber = new ImagePlacementAbsorber();
            InternalHelper.prepareContents(page.getContents(), this.preserveContent);
            page.accept(absorber);
            // Such a page is rendered to JPEG and stored under its 1-based pageIndex, which the
            // final loop uses to delete and reinsert it.
            if (absorber.getImagePlacements().size() > maxImagePlacements) {
               JpegDevice device = new JpegDevice();
               MemoryStream2 pageImage = new MemoryStream2();
               device.processInternal(page, pageImage);
               renderedPages.addItem(Integer.valueOf(pageIndex), pageImage);
            } else {
               int rotate = page.getRotate();
               boolean rotated = false;

               Iterator iterator = absorber.getImagePlacements().iterator();
               while (iterator.hasNext()) {
                  ImagePlacement placement = (ImagePlacement)iterator.next();
                  // Only images with a soft mask are collected. Rotation is reset to 0 once,
                  // before the first such image, and restored after the page's entries are
                  // replaced.
                  if (InternalHelper.hasSoftMask(placement.getImage())) {
                     if (rotate != 0 && !rotated) {
                        page.setRotate(0);
                        rotated = true;
                     }

                     MemoryStream2 imageStream = new MemoryStream2();

                     try {
                        // Each masked image is saved into a memory stream and decoded as a
                        // Bitmap3. It starts with white as its background colour for the first
                        // replacement attempt.
                        InternalHelper.saveImage(placement.getImage(), imageStream, 150);
                        imageStream.seek(0L, 0);
                        Bitmap3 bitmap = new Bitmap3(imageStream);
                        PdfaConverter.ImageEntry entry = new PdfaConverter.ImageEntry();
                        entry.setImage(placement.getImage());
                        entry.setBitmap(bitmap);
                        entry.setColor(Color2.getWhite().copy());
                        entries.addItem(entry);
                     } finally {
                        if (imageStream != null) {
                           imageStream.dispose();
                        }
                     }
                  }
               }

               Iterator entryIterator = entries.iterator();
               while (entryIterator.hasNext()) {
                  PdfaConverter.ImageEntry entry = (PdfaConverter.ImageEntry)entryIterator.next();
                  Bitmap3 result = new Bitmap3(entry.getBitmap().getWidth(), entry.getBitmap().getHeight());

                  try {
                     // The first attempt uses the decoded bitmap on white. If it fails, the image
                     // is saved again as PNG and retried on black. The old bitmap is disposed
                     // before being swapped for the PNG one.
                     boolean replaced = this.tryImageReplacement(result, entry);
                     if (!replaced) {
                        MemoryStream2 pngStream = new MemoryStream2();

                        try {
                           entry.getImage().save(pngStream.toOutputStream(), ImageType.getPng());
                           entry.getBitmap().dispose();
                           entry.setBitmap(new Bitmap3(pngStream));
                           entry.setColor(Color2.getBlack().copy());
                           replaced = this.tryImageReplacement(result, entry);
                        } finally {
                           if (pngStream != null) {
                              pngStream.dispose();
                           }
                        }
                     }

                     if (replaced) {
                        MemoryStream2 outputStream = new MemoryStream2();

                        try {
                           result.save(outputStream, ImageFormat2.getJpeg());
                           // Mode 1 is passed for entries that ended on white and mode 2 for those
                           // switched to black, together with the JPEG bytes of the composited
                           // result.
                           int mode = Color2.areEqual(entry.getColor(), Color2.getWhite()) ? 1 : 2;
                           this.applyImageReplacement(page, entry.getImage(), outputStream, (byte)mode, true);
                        } finally {
                           if (outputStream != null) {
                              outputStream.dispose();
                           }
                        }
                     }
                  } finally {
                     if (result != null) {
                        result.dispose();
                     }
                  }
               }

               if (rotated) {
                  page.setRotate(rotate);
               }
            }

            ++pageIndex;
            page.freeMemory();
         }
      } catch (RuntimeException e) {
         log.log(Level.INFO, "Exception occur", e);
         return false;
      }

      Iterator iterator = renderedPages.iterator();
      while (iterator.hasNext()) {
         DictionaryEntry2 pair = (DictionaryEntry2)iterator.next();
         // The rendered page's rectangle and, if it had fonts, its engine font dictionary are
         // taken before deletion. The new page inserted at the same index gets them back before
         // the JPEG is drawn over the full rectangle.
         Rectangle rect = this.document.getPages().get_Item((Integer)pair.getKey()).getRect();
         PdfDictionary2 fonts = null;
         if (this.document.getPages().get_Item((Integer)pair.getKey()).getResources().getFonts() != null
            && this.document.getPages().get_Item((Integer)pair.getKey()).getResources().getFonts().size() > 0) {
            fonts = this.document.getEngineDoc().getPageTree().getPage((Integer)pair.getKey()).getPageObject().getResources().getFontDictionary();
         }

         this.document.getPages().delete(((Integer)pair.getKey()).intValue());
         Page page = this.document.getPages().insert(((Integer)pair.getKey()).intValue());
         if (fonts != null) {
            InternalHelper.getResourceDict(page.getResources()).putEntry("Font", fonts);
         }

         page.setRect(rect);
         InternalHelper.drawImageOnPage(page, (Stream)pair.getValue(), rect);
      }

      return true;
   }

   /**
    * Fills target with the entry colour over the source size, then copies the source bitmap and
    * tries removeAlpha on the copy; success draws it over the fill. Otherwise the image is
    * re-saved as JPEG, decoded and passed through quantizeColors, whose result decides the return
    * value. Canvases and bitmaps are disposed in finally blocks.
    */
   private boolean tryImageReplacement(Bitmap3 target, PdfaConverter.ImageEntry entry) {
      boolean replaced = false;
      Bitmap3 source = entry.getBitmap();
      Canvas canvas = Canvas.fromImage(target);

      try {
         canvas.fillRectangle(new SolidBrush(entry.getColor().copy()), new RectangleF2(0, 0, source.getWidth(), source.getHeight()));
         float width = source.getWidth();
         float height = source.getHeight();
         Bitmap3 copy = new Bitmap3(TypeHelper.castTo(Float.valueOf(width), 13), TypeHelper.castTo(Float.valueOf(height), 13));

         try {
            Canvas copyCanvas = Canvas.fromImage(copy);

            try {
               Rectangle2 targetBounds = new Rectangle2(0.0F, 0.0F, width, height);
               Rectangle2 sourceBounds = new Rectangle2(0.0F, 0.0F, width, height);
               copyCanvas.drawImage(source, sourceBounds.copy(), targetBounds.copy(), 2);
               // The copy is drawn onto the filled target only when removeAlpha reports success.
               // Otherwise replaced stays false and the JPEG fallback below runs.
               if (InternalHelper.removeAlpha(copy, (byte)-21)) {
                  canvas.drawImage(copy, targetBounds.copy(), sourceBounds.copy(), 2);
                  replaced = true;
               }
            } finally {
               if (copyCanvas != null) {
                  copyCanvas.dispose();
               }
            }
         } finally {
            if (copy != null) {
               copy.dispose();
            }
         }

         if (!replaced) {
            float jpegWidth = source.getWidth();
            float jpegHeight = source.getHeight();
            Rectangle2 targetBounds = new Rectangle2(0.0F, 0.0F, jpegWidth, jpegHeight);
            Rectangle2 sourceBounds = new Rectangle2(0.0F, 0.0F, jpegWidth, jpegHeight);
            MemoryStream2 jpegStream = new MemoryStream2();

            try {
               entry.getImage().save(jpegStream.toOutputStream(), ImageType.getJpeg());
               Bitmap3 decoded = new Bitmap3(jpegStream);

               try {
                  // In the fallback the decoded JPEG is drawn whatever quantizeColors returns, but
                  // only that return value tells the caller whether a replacement happened.
                  replaced = quantizeColors(decoded, entry.getColor().copy(), (byte)-21);
                  canvas.drawImage(decoded, targetBounds.copy(), sourceBounds.copy(), 2);
               } finally {
                  if (decoded != null) {
                     decoded.dispose();
                  }
               }
            } finally {
               if (jpegStream != null) {
                  jpegStream.dispose();
               }
            }
         }
      } finally {
         if (canvas != null) {
            canvas.dispose();
         }
      }

      return replaced;
   }

   /**
    * Rewrites every pixel in place and returns true if at least one pixel differed from color in
    * any channel. Pixels whose three channels are zero get 255 minus each channel. Pixels whose
    * three channels all exceed the converted threshold (byte)-56 get value. All others get -1 in
    * each channel.
    */
   private static boolean quantizeColors(Bitmap3 bitmap, Color2 color, byte value) {
      boolean changed = false;

      for (int y = 0; y < bitmap.getHeight(); ++y) {
         for (int x = 0; x < bitmap.getWidth(); ++x) {
            Color2 pixel = bitmap.getPixel(x, y).copy();
            if (TypeHelper.castTo(Byte.valueOf(color.getBlue()), 6) != TypeHelper.castTo(Byte.valueOf(pixel.getBlue()), 6)
               || TypeHelper.castTo(Byte.valueOf(color.getGreen()), 6) != TypeHelper.castTo(Byte.valueOf(pixel.getGreen()), 6)
               || TypeHelper.castTo(Byte.valueOf(color.getRed()), 6) != TypeHelper.castTo(Byte.valueOf(pixel.getRed()), 6)) {
               changed = true;
            }

            byte blue;
            byte green;
            byte red;
            if (TypeHelper.castTo(Byte.valueOf(pixel.getRed()), 6) == 0
               && TypeHelper.castTo(Byte.valueOf(pixel.getGreen()), 6) == 0
               && TypeHelper.castTo(Byte.valueOf(pixel.getBlue()), 6) == 0) {
               blue = (byte)(255 - TypeHelper.castTo(pixel.getBlue(), 6));
               green = (byte)(255 - TypeHelper.castTo(pixel.getGreen(), 6));
               red = (byte)(255 - TypeHelper.castTo(pixel.getRed(), 6));
            } else if (TypeHelper.castTo(pixel.getGreen(), 6) - TypeHelper.castTo((byte)-56, 6) > 0
               && TypeHelper.castTo(pixel.getBlue(), 6) - TypeHelper.castTo((byte)-56, 6) > 0
               && TypeHelper.castTo(pixel.getRed(), 6) - TypeHelper.castTo((byte)-56, 6) > 0) {
               red = value;
               green = value;
               blue = value;
            } else {
               red = -1;
               green = -1;
               blue = -1;
            }

            // Color2.fromRgb receives blue, green and red in that order here, matching how the
            // three bytes were computed above.
            bitmap.setPixel(
               x,
               y,
               Color2.fromRgb(TypeHelper.castTo(Byte.valueOf(blue), 6), TypeHelper.castTo(Byte.valueOf(green), 6), TypeHelper.castTo(Byte.valueOf(red), 6)).copy()
            );
         }
      }

      return changed;
   }

   /**
    * When modifying, looks at every page ColorSpace entry that is an array with at least two items
    * and whose first item is the name ICCBased. The profile in the second item's stream is
    * extracted and written back with compression option 0. If extraction throws
    * ArgumentException3, that stream is left unchanged.
    */
   @Override
   protected void convertIccProfiles() {
      if (this.isModifying()) {
         for (Page page : this.document.getPages()) {
            if (InternalHelper.getResourceDict(page.getResources()).hasEntry("ColorSpace")) {
               Iterator iterator = InternalHelper.getResourceDict(page.getResources()).findEntry("ColorSpace").getDictionary().getValues().iterator();
               while (iterator.hasNext()) {
                  PdfArray3 array = ((PdfObject2)iterator.next()).getArray();
                  if (array != null && array.getCount() > 1 && "ICCBased".equals(((PdfObject2)array.getValues().get_Item(0)).getName().toString())) {
                     PdfStream stream = ((PdfObject2)array.getValues().get_Item(1)).getStream();
                     MemoryStream2 profile = new MemoryStream2();

                     try {
                        IccProfile.extract(stream.getStreamData().getValue(), profile);
                     } catch (ArgumentException3 e) {
                        profile.close();
                        profile = null;
                     }

                     if (profile != null) {
                        stream.getStreamData().writeTo(CompressionOptionsFactory.create(0), stream, profile);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Runs only when default colour spaces are not already set. Modifying runs convert colour
    * operators and CMYK spaces to RGB. Check-only runs just mark the conversion as failed.
    */
   @Override
   protected void applyDefaultColorSpaces() {
      if (!this.isDefaultColorSpacesSet()) {
         if (this.isModifying()) {
            this.convertColorSpaceOperator("", "rgb");
            this.convertCmykColorSpaces();
         } else {
            this.conversionOk = false;
         }
      }
   }

   /**
    * Renames DeviceCMYK to DeviceRGB wherever replaceColorSpaceName finds it, then removes the
    * default CMYK resources.
    */
   private void convertCmykColorSpaces() {
      this.replaceColorSpaceName("DeviceCMYK", "DeviceRGB");
      this.removeDefaultCmykResources();
   }

   /**
    * Converts a CMYK fill or stroke operator at the given index into the matching RGB operator,
    * taking its four parameters as C, M, Y and K. ColorConverter uses a fresh ColorSpaceContext on
    * each call. Any other operator is left in place.
    */
   private void convertCmykOperator(OperatorCollection operators, int index) {
      ColorSpaceContext context = new ColorSpaceContext();
      SetColorOperator operator = TypeHelper.cast(operators.get_Item(index), SetColorOperator.class);
      if (operator != null && (TypeHelper.isInstance(operator, SetCMYKColor.class) || TypeHelper.isInstance(operator, SetCMYKColorStroke.class))) {
         ColorValue color = ColorConverter.convert(
            new CmykColor(
               ((OperatorParameter)operator.getParameters().get(0)).getValue(),
               ((OperatorParameter)operator.getParameters().get(1)).getValue(),
               ((OperatorParameter)operator.getParameters().get(2)).getValue(),
               ((OperatorParameter)operator.getParameters().get(3)).getValue()
            ),
            context
         );
         if (TypeHelper.isInstance(operator, SetCMYKColor.class)) {
            operators.set_Item(index, new SetRGBColor(color.getRed(), color.getGreen(), color.getBlue()));
         } else {
            operators.set_Item(index, new SetRGBColorStroke(color.getRed(), color.getGreen(), color.getBlue()));
         }
      }
   }

   /**
    * Thrown after a non-symbolic TrueType font with a Differences array has been replaced in
    * strict mode, to stop the rest of checkFontObject for that font. processFontEntries catches
    * it. Because it extends PdfEncryptionException, any catch of that type would also catch it.
    */
   private static class ConversionAbortException extends PdfEncryptionException {
   }

   /**
    * Holds one soft-masked image during convertImages: the XImage to replace, its decoded bitmap,
    * and the background colour used for compositing. The colour is copied on both get and set, so
    * callers cannot change the stored value through a returned reference.
    */
   private static class ImageEntry {
      private XImage image;
      private Bitmap3 bitmap;
      private Color2 color = new Color2();

      public XImage getImage() {
         return this.image;
      }

      public void setImage(XImage image) {
         this.image = image;
      }

      public Bitmap3 getBitmap() {
         return this.bitmap;
      }

      public void setBitmap(Bitmap3 bitmap) {
         this.bitmap = bitmap;
      }

      public Color2 getColor() {
         return this.color.copy();
      }

      public void setColor(Color2 color) {
         this.color = color.copy();
      }
   }
}
