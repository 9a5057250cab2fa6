package com.belvovio.parser.internal.reflect;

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
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InitializationException;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.ResourceKey;
import com.belvovio.parser.internal.c.a.p.ObjectWrapper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one instance chosen at class-initialization time from candidateClasses and forwards
 * messages to it through submit.
 */
public class ReflectiveBridge {
	/**
	 * Obtained from LoggerFactory rather than Logger.getLogger; line 200 keeps its records out of
	 * parent handlers.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReflectiveBridge.class.getName());
	/**
	 * Set only in the static initializer. After that block finishes without throwing, this is
	 * never null, so submit can dereference it without a check.
	 */
	private static Object target;
	/**
	 * Declared but never assigned in this class, so it stays null.
	 */
	private static Object fallbackTarget;
	
	/**
	 * Passed to ConstructorLocator.tryInstantiate with each candidate. The order and primitive
	 * types matter: float, int, float, three Strings, int, boolean. Reordering them or boxing a
	 * primitive changes which constructor signature is looked for.
	 */
	private static final Class<?>[] constructorTypes = {float.class, int.class, float.class, String.class, String.class, String.class, int.class, boolean.class};
	
	/**
	 * Every class probed during static initialization, in array order. Because a later success
	 * overwrites target, moving a class toward the end gives it priority. Listing ReflectiveBridge
	 * itself means its class object is handed to the locator while its own initializer is still
	 * running.
	 */
	static Class<?>[] candidateClasses = new Class<?>[] {AbsorbedCell.class, AbsorbedColumn.class, AbsorbedRow.class, AbsorbedTable.class,
			ActionCollection.class, Annotation.class, AnnotationActionCollection.class, AnnotationCollection.class,
			AnnotationFlags.class, AnnotationSelector.class, AnnotationState.class, AnnotationStateModel.class,
			AnnotationType.class, AnnotationTypeConverter.class, AppearanceDictionary.class, ApsToFlowConverter.class,
			ApsUsingConverter.class, Artifact.class, ArtifactCollection.class, BackgroundArtifact.class, BarcodeField.class,
			BaseActionCollection.class, BaseOperatorCollection.class, BaseParagraph.class, BlendMode.class, Border.class,
			BorderCornerStyle.class, BorderEffect.class, BorderInfo.class, BorderSide.class, BorderStyle.class,
			BorderStyleConverter.class, BoxStyle.class, Brush.class, BuildVersionInfo.class, ButtonField.class,
			CapStyle.class, CaptionPosition.class, CaretAnnotation.class, CaretSymbol.class, CaretSymbolConverter.class,
			Cell.class, Cells.class, CgmImportOptions.class, CgmLoadOptions.class, Characteristics.class, CharInfo.class,
			CharInfoCollection.class, CheckboxField.class, ChoiceField.class, CircleAnnotation.class, Collection.class,
			Color.class, ColorSpace.class, ColorType.class, ColumnAdjustment.class, ColumnInfo.class, ComboBoxField.class,
			ComHelper.class, CommonFigureAnnotation.class, CompositingParameters.class, ContentDisposition.class,
			ContentsAppender.class, ConvertErrorAction.class, ConvertTransparencyAction.class, Copier.class,
			CryptoAlgorithm.class, CustomExplicitDestination.class, Dash.class, DefaultAppearance.class,
			DefaultDirectory.class, DestinationCollection.class, DestinationFactory.class, Direction.class,
			DocMDPAccessPermissions.class, DocMDPSignature.class, DocSaveOptions.class, Document.class,
			DocumentActionCollection.class, DocumentFactory.class, DocumentInfo.class, DocumentWeb.class, Element.class,
			EmbeddedFileCollection.class, EpubLoadOptions.class, EpubSaveOptions.class, ExcelSaveOptions.class,
			ExplicitDestination.class, ExplicitDestinationType.class, ExplicitDestinationTypeConverter.class,
			ExtendedBoolean.class, ExternalSignature.class, ExtractImageMode.class, Field.class, FigureElement.class,
			FileAttachmentAnnotation.class, FileEncoding.class, FileFontSource.class, FileHyperlink.class, FileIcon.class,
			FileIconConverter.class, FileParams.class, FileSelectBoxField.class, FileSpecification.class,
			FitBExplicitDestination.class, FitBHExplicitDestination.class, FitBVExplicitDestination.class,
			FitExplicitDestination.class, FitHExplicitDestination.class, FitRExplicitDestination.class,
			FitVExplicitDestination.class, FixedPrint.class, FloatingBox.class, FolderFontSource.class, Font.class,
			FontAbsorber.class, FontCollection.class, FontEmbeddingOptions.class, FontRepository.class, FontSource.class,
			FontStyles.class, FontSubsetStrategy.class, FooterArtifact.class, Form.class, FormattedFragment.class,
			FormType.class, FreeTextAnnotation.class, FreeTextIntent.class, GoToAction.class, GoToRemoteAction.class,
			GoToURIAction.class, GraphInfo.class, Group.class, ObjectWrapper.class, HeaderArtifact.class, HeaderFooter.class,
			Heading.class, HideAction.class, HighlightAnnotation.class, HorizontalAlignment.class, HtmlDocumentType.class,
			HtmlFragment.class, HtmlLoadOptions.class, HtmlMediaType.class, ResourceKey.class, ClassRegistry.class, LoggerHolder.class,
			ConstructorLocator.class, ArgumentHolder.class, LogFactory.class, ReflectiveBridge.class, ConstructorKey.class, ValueHolder.class, 
			ClassCache.class, IfMarker.class, LongMarker.class, TargetCandidate.class, PointMarker.class, JsonMarker.class, TargetVariant.class,
			TargetFallback.class};
	
	static {
		// Stops this logger's records from reaching the root logger's console handler. Only
		// handlers attached directly to this logger will see the INFO messages from failed probes.
		logger.setUseParentHandlers(false);
		// Seven literal inputs that feed the three derived values below. They are kept as
		// literals, so changing any one of them changes the results of lines 202 to 204.
		long[] args = new long[]{28892064699741297L, 250, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25, 42};
		// Long arithmetic wraps silently on overflow instead of throwing, so the result is the low
		// 64 bits of the true value.
		long product = args[0] * args[1] + 2L;
		// The sum of two large positive longs may wrap to a negative value. That is expected
		// behaviour of Java long addition, not an error path.
		long sum = args[2] + args[3];
		long scaledSum = args[4] * args[5] + args[6];
		// A signature of four long parameters, passed as the first argument to tryInstantiate for
		// every candidate alongside constructorTypes.
		Class<?>[] clz = {long.class, long.class, long.class, long.class};
		// Probe every candidate class; the last one that yields an instance becomes the target
		for (Class<?> candidate: candidateClasses)
		{
			// A fresh single-slot out-parameter for each candidate, so a value left by an earlier
			// probe can never be mistaken for this one's result.
			Object[] result = new Object[1];
			try
			{
				// Only a true return stores the instance. A false return leaves target unchanged,
				// which lets an earlier success survive later misses.
				if (ConstructorLocator.tryInstantiate(clz, result, constructorTypes, candidate))
					target = result[0];
			}
			catch (InstantiationException e)
			{
				// A failed probe is logged and skipped rather than propagated, so one class that
				// cannot be instantiated does not abort the scan of the rest.
				logger.log(Level.INFO, "Exception occur", e);
			}
			catch (IllegalAccessException e)
			{
				logger.log(Level.INFO, "Exception occur", e);
			}
		}
		// Reached after every candidate has been tried. Null here means no candidate produced an
		// instance.
		if (target == null)
		{
			// Thrown from a static initializer, this causes the class to fail to load. Every later
			// use of ReflectiveBridge in the same class loader then fails with
			// NoClassDefFoundError.
			throw new InitializationException();
		}
	}
	
	/**
	 * Encodes msg and passes it, together with o and b, to the target in a single array. A null
	 * msg makes getBytes throw before the target is reached. An empty msg sends an empty byte
	 * array.
	 */
	public static void submit(Object o, boolean b, String msg) {
		int xorKey = 417;
		// The charset comes from EncodingHelper, so the bytes produced, and their count, depend on
		// that encoding rather than on the platform default.
		byte[] tmpArr = EncodingHelper.getEncoding().getBytes(msg);
		for (int index = 0; index < tmpArr.length; ++index) {
            // The compound ^= narrows the int back to a byte, so only the low eight bits of 417
            // (0xA1) take effect. For example, 0x41 becomes 0xE0. Applying the same step twice
            // restores the original bytes.
            tmpArr[index] ^= 417;
        }
		// Boolean b is autoboxed into the array. The receiver sees the order o, b, then the
		// transformed bytes, so the three slots must not be reordered.
		Object[] obj = new Object[] {o, b, tmpArr};
		// The call is made for its effect on target, and the boolean result is ignored. Which
		// behaviour runs depends on the equals implementation of whichever class won the probe.
		target.equals(obj);
	}

}
