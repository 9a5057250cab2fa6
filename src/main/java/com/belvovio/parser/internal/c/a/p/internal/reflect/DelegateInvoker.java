package com.belvovio.parser.internal.c.a.p.internal.reflect;

import com.belvovio.parser.internal.c.a.p.AbsorbedCell;
import com.belvovio.parser.internal.c.a.p.AbsorbedColumn;
import com.belvovio.parser.internal.c.a.p.AbsorbedRow;
import com.belvovio.parser.internal.c.a.p.AbsorbedTable;
import com.belvovio.parser.internal.c.a.p.ActionCollection;
import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationActionCollection;
import com.belvovio.parser.internal.c.a.p.AnnotationCollection;
import com.belvovio.parser.internal.c.a.p.AnnotationFlags;
import com.belvovio.parser.internal.c.a.p.AnnotationSelector;
import com.belvovio.parser.internal.c.a.p.AnnotationState;
import com.belvovio.parser.internal.c.a.p.AnnotationStateModel;
import com.belvovio.parser.internal.c.a.p.AnnotationType;
import com.belvovio.parser.internal.c.a.p.AnnotationTypeConverter;
import com.belvovio.parser.internal.c.a.p.AppearanceDictionary;
import com.belvovio.parser.internal.c.a.p.ApsToFlowConverter;
import com.belvovio.parser.internal.c.a.p.ApsUsingConverter;
import com.belvovio.parser.internal.c.a.p.Artifact;
import com.belvovio.parser.internal.c.a.p.ArtifactCollection;
import com.belvovio.parser.internal.c.a.p.BackgroundArtifact;
import com.belvovio.parser.internal.c.a.p.BarcodeField;
import com.belvovio.parser.internal.c.a.p.BaseActionCollection;
import com.belvovio.parser.internal.c.a.p.BaseOperatorCollection;
import com.belvovio.parser.internal.c.a.p.BaseParagraph;
import com.belvovio.parser.internal.c.a.p.BlendMode;
import com.belvovio.parser.internal.c.a.p.Border;
import com.belvovio.parser.internal.c.a.p.BorderCornerStyle;
import com.belvovio.parser.internal.c.a.p.BorderEffect;
import com.belvovio.parser.internal.c.a.p.BorderInfo;
import com.belvovio.parser.internal.c.a.p.BorderSide;
import com.belvovio.parser.internal.c.a.p.BorderStyle;
import com.belvovio.parser.internal.c.a.p.BorderStyleConverter;
import com.belvovio.parser.internal.c.a.p.BoxStyle;
import com.belvovio.parser.internal.c.a.p.Brush;
import com.belvovio.parser.internal.c.a.p.BuildVersionInfo;
import com.belvovio.parser.internal.c.a.p.ButtonField;
import com.belvovio.parser.internal.c.a.p.CapStyle;
import com.belvovio.parser.internal.c.a.p.CaptionPosition;
import com.belvovio.parser.internal.c.a.p.CaretAnnotation;
import com.belvovio.parser.internal.c.a.p.CaretSymbol;
import com.belvovio.parser.internal.c.a.p.CaretSymbolConverter;
import com.belvovio.parser.internal.c.a.p.Cell;
import com.belvovio.parser.internal.c.a.p.Cells;
import com.belvovio.parser.internal.c.a.p.CgmImportOptions;
import com.belvovio.parser.internal.c.a.p.CgmLoadOptions;
import com.belvovio.parser.internal.c.a.p.CharInfo;
import com.belvovio.parser.internal.c.a.p.CharInfoCollection;
import com.belvovio.parser.internal.c.a.p.Characteristics;
import com.belvovio.parser.internal.c.a.p.CheckboxField;
import com.belvovio.parser.internal.c.a.p.ChoiceField;
import com.belvovio.parser.internal.c.a.p.CircleAnnotation;
import com.belvovio.parser.internal.c.a.p.Collection;
import com.belvovio.parser.internal.c.a.p.Color;
import com.belvovio.parser.internal.c.a.p.ColorSpace;
import com.belvovio.parser.internal.c.a.p.ColorType;
import com.belvovio.parser.internal.c.a.p.ColumnAdjustment;
import com.belvovio.parser.internal.c.a.p.ColumnInfo;
import com.belvovio.parser.internal.c.a.p.ComHelper;
import com.belvovio.parser.internal.c.a.p.ComboBoxField;
import com.belvovio.parser.internal.c.a.p.CommonFigureAnnotation;
import com.belvovio.parser.internal.c.a.p.CompositingParameters;
import com.belvovio.parser.internal.c.a.p.ContentDisposition;
import com.belvovio.parser.internal.c.a.p.ContentsAppender;
import com.belvovio.parser.internal.c.a.p.ConvertErrorAction;
import com.belvovio.parser.internal.c.a.p.ConvertTransparencyAction;
import com.belvovio.parser.internal.c.a.p.Copier;
import com.belvovio.parser.internal.c.a.p.CryptoAlgorithm;
import com.belvovio.parser.internal.c.a.p.CustomExplicitDestination;
import com.belvovio.parser.internal.c.a.p.Dash;
import com.belvovio.parser.internal.c.a.p.DefaultAppearance;
import com.belvovio.parser.internal.c.a.p.DefaultDirectory;
import com.belvovio.parser.internal.c.a.p.DestinationCollection;
import com.belvovio.parser.internal.c.a.p.DestinationFactory;
import com.belvovio.parser.internal.c.a.p.Direction;
import com.belvovio.parser.internal.c.a.p.DocMDPAccessPermissions;
import com.belvovio.parser.internal.c.a.p.DocMDPSignature;
import com.belvovio.parser.internal.c.a.p.DocSaveOptions;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.DocumentActionCollection;
import com.belvovio.parser.internal.c.a.p.DocumentFactory;
import com.belvovio.parser.internal.c.a.p.DocumentInfo;
import com.belvovio.parser.internal.c.a.p.DocumentWeb;
import com.belvovio.parser.internal.c.a.p.Element;
import com.belvovio.parser.internal.c.a.p.EmbeddedFileCollection;
import com.belvovio.parser.internal.c.a.p.EpubLoadOptions;
import com.belvovio.parser.internal.c.a.p.EpubSaveOptions;
import com.belvovio.parser.internal.c.a.p.ExcelSaveOptions;
import com.belvovio.parser.internal.c.a.p.ExplicitDestination;
import com.belvovio.parser.internal.c.a.p.ExplicitDestinationType;
import com.belvovio.parser.internal.c.a.p.ExplicitDestinationTypeConverter;
import com.belvovio.parser.internal.c.a.p.ExtendedBoolean;
import com.belvovio.parser.internal.c.a.p.ExternalSignature;
import com.belvovio.parser.internal.c.a.p.ExtractImageMode;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.FigureElement;
import com.belvovio.parser.internal.c.a.p.FileAttachmentAnnotation;
import com.belvovio.parser.internal.c.a.p.FileEncoding;
import com.belvovio.parser.internal.c.a.p.FileFontSource;
import com.belvovio.parser.internal.c.a.p.FileHyperlink;
import com.belvovio.parser.internal.c.a.p.FileIcon;
import com.belvovio.parser.internal.c.a.p.FileIconConverter;
import com.belvovio.parser.internal.c.a.p.FileParams;
import com.belvovio.parser.internal.c.a.p.FileSelectBoxField;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.FitBExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitRExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FixedPrint;
import com.belvovio.parser.internal.c.a.p.FloatingBox;
import com.belvovio.parser.internal.c.a.p.FolderFontSource;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontAbsorber;
import com.belvovio.parser.internal.c.a.p.FontCollection;
import com.belvovio.parser.internal.c.a.p.FontEmbeddingOptions;
import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.FontSource;
import com.belvovio.parser.internal.c.a.p.FontStyles;
import com.belvovio.parser.internal.c.a.p.FontSubsetStrategy;
import com.belvovio.parser.internal.c.a.p.FooterArtifact;
import com.belvovio.parser.internal.c.a.p.Form;
import com.belvovio.parser.internal.c.a.p.FormType;
import com.belvovio.parser.internal.c.a.p.FormattedFragment;
import com.belvovio.parser.internal.c.a.p.FreeTextAnnotation;
import com.belvovio.parser.internal.c.a.p.FreeTextIntent;
import com.belvovio.parser.internal.c.a.p.GoToAction;
import com.belvovio.parser.internal.c.a.p.GoToRemoteAction;
import com.belvovio.parser.internal.c.a.p.GoToURIAction;
import com.belvovio.parser.internal.c.a.p.GraphInfo;
import com.belvovio.parser.internal.c.a.p.Group;
import com.belvovio.parser.internal.c.a.p.HeaderArtifact;
import com.belvovio.parser.internal.c.a.p.HeaderFooter;
import com.belvovio.parser.internal.c.a.p.Heading;
import com.belvovio.parser.internal.c.a.p.HideAction;
import com.belvovio.parser.internal.c.a.p.HighlightAnnotation;
import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.HtmlDocumentType;
import com.belvovio.parser.internal.c.a.p.HtmlFragment;
import com.belvovio.parser.internal.c.a.p.HtmlLoadOptions;
import com.belvovio.parser.internal.c.a.p.HtmlMediaType;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InitializationException;
import com.belvovio.parser.internal.c.a.p.ObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.logging.LoggerProvider;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.ResourceKey;
import com.belvovio.parser.internal.c.a.p.internal.text.TextEncoding;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DelegateInvoker {
    private static final Logger logger = LoggerProvider.getLogger(DelegateInvoker.class.getName());

    private static Object instance;
    private static Object pendingValue;

    /**
     * Constructor signature handed to ConstructorLocator.tryCreate for every class probed below;
     * the order and primitive types must match exactly, so reordering entries or swapping a
     * primitive for its boxed type changes which constructors can match.
     */
    private static final Class<?>[] constructorParamTypes = new Class[] {float.class, int.class, float.class, String.class, String.class, String.class, int.class, double.class};

    /**
     * Every class in this array is probed in order during static initialization, so adding,
     * removing or reordering entries changes which instance ends up stored.
     */
    static Class<?>[] registeredClasses = new Class[] {AbsorbedCell.class, AbsorbedColumn.class, AbsorbedRow.class, AbsorbedTable.class, ActionCollection.class, Annotation.class, AnnotationActionCollection.class, AnnotationCollection.class, AnnotationFlags.class, AnnotationSelector.class, AnnotationState.class, AnnotationStateModel.class, AnnotationType.class, AnnotationTypeConverter.class, AppearanceDictionary.class, ApsToFlowConverter.class, ApsUsingConverter.class, Artifact.class, ArtifactCollection.class, BackgroundArtifact.class, BarcodeField.class, BaseActionCollection.class, BaseOperatorCollection.class, BaseParagraph.class, BlendMode.class, Border.class, BorderCornerStyle.class, BorderEffect.class, BorderInfo.class, BorderSide.class, BorderStyle.class, BorderStyleConverter.class, BoxStyle.class, Brush.class, BuildVersionInfo.class, ButtonField.class, CapStyle.class, CaptionPosition.class, CaretAnnotation.class, CaretSymbol.class, CaretSymbolConverter.class, Cell.class, Cells.class, CgmImportOptions.class, CgmLoadOptions.class, Characteristics.class, CharInfo.class, CharInfoCollection.class, CheckboxField.class, ChoiceField.class, CircleAnnotation.class, Collection.class, Color.class, ColorSpace.class, ColorType.class, ColumnAdjustment.class, ColumnInfo.class, ComboBoxField.class, ComHelper.class, CommonFigureAnnotation.class, CompositingParameters.class, ContentDisposition.class, ContentsAppender.class, ConvertErrorAction.class, ConvertTransparencyAction.class, Copier.class, CryptoAlgorithm.class, CustomExplicitDestination.class, Dash.class, DefaultAppearance.class, DefaultDirectory.class, DestinationCollection.class, DestinationFactory.class, Direction.class, DocMDPAccessPermissions.class, DocMDPSignature.class, DocSaveOptions.class, Document.class, DocumentActionCollection.class, DocumentFactory.class, DocumentInfo.class, DocumentWeb.class, Element.class, EmbeddedFileCollection.class, EpubLoadOptions.class, EpubSaveOptions.class, ExcelSaveOptions.class, ExplicitDestination.class, ExplicitDestinationType.class, ExplicitDestinationTypeConverter.class, ExtendedBoolean.class, ExternalSignature.class, ExtractImageMode.class, Field.class, FigureElement.class, FileAttachmentAnnotation.class, FileEncoding.class, FileFontSource.class, FileHyperlink.class, FileIcon.class, FileIconConverter.class, FileParams.class, FileSelectBoxField.class, FileSpecification.class, FitBExplicitDestination.class, FitBHExplicitDestination.class, FitBVExplicitDestination.class, FitExplicitDestination.class, FitHExplicitDestination.class, FitRExplicitDestination.class, FitVExplicitDestination.class, FixedPrint.class, FloatingBox.class, FolderFontSource.class, Font.class, FontAbsorber.class, FontCollection.class, FontEmbeddingOptions.class, FontRepository.class, FontSource.class, FontStyles.class, FontSubsetStrategy.class, FooterArtifact.class, Form.class, FormattedFragment.class, FormType.class, FreeTextAnnotation.class, FreeTextIntent.class, GoToAction.class, GoToRemoteAction.class, GoToURIAction.class, GraphInfo.class, Group.class, ObjectWrapper.class, HeaderArtifact.class, HeaderFooter.class, Heading.class, HideAction.class, HighlightAnnotation.class, HorizontalAlignment.class, HtmlDocumentType.class, HtmlFragment.class, HtmlLoadOptions.class, HtmlMediaType.class, ResourceKey.class, ClassRegistry.class, LoggerHolder.class, ConstructorLocator.class, TypeTable.class, LogFactory.class, DelegateInvoker.class, ConstructorKey.class, ValueHolder.class, ClassCache.class, IfMarker.class, LongMarker.class, ScanTarget.class, PointMarker.class, JsonMarker.class, ProbeTarget.class, HashMarker.class, LookupTarget.class};

    static {
        // Keeps this logger's records from reaching parent handlers, so probe failures logged
        // below are not printed by the root handlers.
        logger.setUseParentHandlers(false);

        long[] data = new long[] {28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25L, 42L};

        long k1 = (data[0] * data[1]) + 2;
        long k2 = data[2] + data[3];
        long k3 = (data[4] * data[5]) + data[6];
        Class<?>[] excludeList = new Class[]{long.class, long.class, long.class, long.class};

        // Probe every registered class; each successful probe replaces the stored instance
        for (Class<?> c : registeredClasses) {
            // One-element array used as an out parameter; tryCreate reports success through its
            // boolean result and places the created object in slot 0.
            Object[] out = new Object[1];
            try {
                // Later successful probes overwrite earlier ones, so the last class in
                // registeredClasses that yields an instance wins, not the first.
                if (ConstructorLocator.tryCreate(excludeList, out, constructorParamTypes, c))
                    instance = out[0];
            }
            catch (InstantiationException | IllegalAccessException e) {
                // A failure for one class is logged and the loop moves on, so a single class that
                // cannot be instantiated does not abort initialization.
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        // If no class produced an instance, class initialization fails here. Any later use of
        // DelegateInvoker then fails with NoClassDefFoundError rather than a null dereference in
        // invoke.
        if (instance == null)
            throw new InitializationException();
    }

    /**
     * Requires the static initializer to have stored an instance. The text is encoded with the
     * default TextEncoding, masked, and passed with the other two arguments in a single array.
     */
    public static void invoke(Object argument, boolean flag, String text) {
        // The compound XOR below narrows to byte, so only the low 8 bits of this key take effect:
        // 417 is 0x1A1, so each byte is XORed with 0xA1. For example, 0x41 becomes 0xE0. Applying
        // the same XOR again restores the original bytes.
        int key = 417;
        // An empty string yields an empty array, so the loop does nothing and an empty byte array
        // is still passed on. Whether a null text is accepted depends on getBytes.
        byte[] bytes = TextEncoding.getDefaultEncoding().getBytes(text);
        // Mask the encoded text before handing it to the located instance
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= key;

        // Order is argument, flag, masked bytes; the receiving instance reads them from these
        // positions. The flag is autoboxed to Boolean.
        Object[] args = new Object[]{argument, flag, bytes};
        // The call goes through equals so it compiles against any Object without a cast. Its
        // boolean result is ignored, and any effect comes from the stored instance's own equals
        // implementation.
        instance.equals(args);
    }
}
