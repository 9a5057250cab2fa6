/*
 * Builds, once at class load, an object reflectively from one of a fixed list of classes, then
 * forwards option values to it. The static initializer tries each entry of targetClasses through
 * ConstructorLocator.tryInstantiate and keeps the object it produces in the shared static handle.
 * Class initialization fails if no entry produces one. applyOptions XORs the text's bytes with a
 * mask, packs them with the other arguments and a key array into an Object array, and passes that
 * array to handle.equals. apply makes the same call with default values.
 */
package com.belvovio.parser.internal.reflect;

import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageLicenseHelper {
    /**
     * The logger is named after ClassRegistry, not this class, so its records appear under that
     * name.
     */
    private static final Logger LOGGER = com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(ClassRegistry.class.getName());
    private static final byte[] xorKey = {-32, -45, -56, -64, -51};
    /**
     * These eight parameter types are passed to tryInstantiate together with ctorArgs for every
     * candidate class.
     */
    private static final Class<?>[] argTypes = new Class<?>[]{float.class, int.class, float.class, String.class,
            String.class, String.class, float.class, boolean.class};
    private static Object lock;
    /**
     * Shared by all callers; it is written only by the static initializer and is non-null once
     * class initialization has completed.
     */
    private static Object handle;
    /**
     * Candidates are tried in this order, and a later success overwrites an earlier one, so the
     * last class that succeeds supplies handle. ClassRegistry appears twice, so it is tried twice.
     */
    static Class<?>[] targetClasses = {
            ClassRegistry.class,
            com.belvovio.parser.internal.c.a.p.AbsorbedCell.class,
            com.belvovio.parser.internal.c.a.p.AbsorbedColumn.class,
            com.belvovio.parser.internal.c.a.p.AbsorbedRow.class,
            com.belvovio.parser.internal.c.a.p.AbsorbedTable.class,
            com.belvovio.parser.internal.c.a.p.ActionCollection.class,
            com.belvovio.parser.internal.c.a.p.Annotation.class,
            com.belvovio.parser.internal.c.a.p.AnnotationActionCollection.class,
            com.belvovio.parser.internal.c.a.p.AnnotationCollection.class,
            com.belvovio.parser.internal.c.a.p.AnnotationFlags.class,
            com.belvovio.parser.internal.c.a.p.AnnotationSelector.class,
            com.belvovio.parser.internal.c.a.p.AnnotationState.class,
            com.belvovio.parser.internal.c.a.p.AnnotationStateModel.class,
            com.belvovio.parser.internal.c.a.p.AnnotationType.class,
            com.belvovio.parser.internal.c.a.p.AnnotationTypeConverter.class,
            com.belvovio.parser.internal.c.a.p.AppearanceDictionary.class,
            com.belvovio.parser.internal.c.a.p.ApsToFlowConverter.class,
            com.belvovio.parser.internal.c.a.p.ApsUsingConverter.class,
            com.belvovio.parser.internal.c.a.p.Artifact.class,
            com.belvovio.parser.internal.c.a.p.ArtifactCollection.class,
            com.belvovio.parser.internal.c.a.p.BackgroundArtifact.class,
            com.belvovio.parser.internal.c.a.p.BarcodeField.class,
            com.belvovio.parser.internal.c.a.p.BaseActionCollection.class,
            com.belvovio.parser.internal.c.a.p.BaseOperatorCollection.class,
            com.belvovio.parser.internal.c.a.p.BaseParagraph.class,
            com.belvovio.parser.internal.c.a.p.BlendMode.class,
            com.belvovio.parser.internal.c.a.p.Border.class,
            com.belvovio.parser.internal.c.a.p.BorderCornerStyle.class,
            com.belvovio.parser.internal.c.a.p.BorderEffect.class,
            com.belvovio.parser.internal.c.a.p.BorderInfo.class,
            com.belvovio.parser.internal.c.a.p.BorderSide.class,
            com.belvovio.parser.internal.c.a.p.BorderStyle.class,
            com.belvovio.parser.internal.c.a.p.BorderStyleConverter.class,
            com.belvovio.parser.internal.c.a.p.BoxStyle.class,
            com.belvovio.parser.internal.c.a.p.Brush.class,
            com.belvovio.parser.internal.c.a.p.BuildVersionInfo.class,
            com.belvovio.parser.internal.c.a.p.ButtonField.class,
            com.belvovio.parser.internal.c.a.p.CapStyle.class,
            com.belvovio.parser.internal.c.a.p.CaptionPosition.class,
            com.belvovio.parser.internal.c.a.p.CaretAnnotation.class,
            com.belvovio.parser.internal.c.a.p.CaretSymbol.class,
            com.belvovio.parser.internal.c.a.p.CaretSymbolConverter.class,
            com.belvovio.parser.internal.c.a.p.Cell.class,
            com.belvovio.parser.internal.c.a.p.Cells.class,
            com.belvovio.parser.internal.c.a.p.CgmImportOptions.class,
            com.belvovio.parser.internal.c.a.p.CgmLoadOptions.class,
            com.belvovio.parser.internal.c.a.p.Characteristics.class,
            com.belvovio.parser.internal.c.a.p.CharInfo.class,
            com.belvovio.parser.internal.c.a.p.CharInfoCollection.class,
            com.belvovio.parser.internal.c.a.p.CheckboxField.class,
            com.belvovio.parser.internal.c.a.p.ChoiceField.class,
            com.belvovio.parser.internal.c.a.p.CircleAnnotation.class,
            com.belvovio.parser.internal.c.a.p.Collection.class,
            com.belvovio.parser.internal.c.a.p.Color.class,
            com.belvovio.parser.internal.c.a.p.ColorSpace.class,
            com.belvovio.parser.internal.c.a.p.ColorType.class,
            com.belvovio.parser.internal.c.a.p.ColumnAdjustment.class,
            com.belvovio.parser.internal.c.a.p.ColumnInfo.class,
            com.belvovio.parser.internal.c.a.p.ComboBoxField.class,
            com.belvovio.parser.internal.c.a.p.ComHelper.class,
            com.belvovio.parser.internal.c.a.p.CommonFigureAnnotation.class,
            com.belvovio.parser.internal.c.a.p.CompositingParameters.class,
            com.belvovio.parser.internal.c.a.p.ContentDisposition.class,
            com.belvovio.parser.internal.c.a.p.ContentsAppender.class,
            com.belvovio.parser.internal.c.a.p.ConvertErrorAction.class,
            com.belvovio.parser.internal.c.a.p.ConvertTransparencyAction.class,
            com.belvovio.parser.internal.c.a.p.Copier.class,
            com.belvovio.parser.internal.c.a.p.CryptoAlgorithm.class,
            com.belvovio.parser.internal.c.a.p.CustomExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.Dash.class,
            com.belvovio.parser.internal.c.a.p.DefaultAppearance.class,
            com.belvovio.parser.internal.c.a.p.DefaultDirectory.class,
            com.belvovio.parser.internal.c.a.p.DestinationCollection.class,
            com.belvovio.parser.internal.c.a.p.DestinationFactory.class,
            com.belvovio.parser.internal.c.a.p.Direction.class,
            com.belvovio.parser.internal.c.a.p.DocMDPAccessPermissions.class,
            com.belvovio.parser.internal.c.a.p.DocMDPSignature.class,
            com.belvovio.parser.internal.c.a.p.DocSaveOptions.class,
            com.belvovio.parser.internal.c.a.p.Document.class,
            com.belvovio.parser.internal.c.a.p.DocumentActionCollection.class,
            com.belvovio.parser.internal.c.a.p.DocumentFactory.class,
            com.belvovio.parser.internal.c.a.p.DocumentInfo.class,
            com.belvovio.parser.internal.c.a.p.DocumentWeb.class,
            com.belvovio.parser.internal.c.a.p.Element.class,
            com.belvovio.parser.internal.c.a.p.EmbeddedFileCollection.class,
            com.belvovio.parser.internal.c.a.p.EpubLoadOptions.class,
            com.belvovio.parser.internal.c.a.p.EpubSaveOptions.class,
            com.belvovio.parser.internal.c.a.p.ExcelSaveOptions.class,
            com.belvovio.parser.internal.c.a.p.ExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.ExplicitDestinationType.class,
            com.belvovio.parser.internal.c.a.p.ExplicitDestinationTypeConverter.class,
            com.belvovio.parser.internal.c.a.p.ExtendedBoolean.class,
            com.belvovio.parser.internal.c.a.p.ExternalSignature.class,
            com.belvovio.parser.internal.c.a.p.ExtractImageMode.class,
            com.belvovio.parser.internal.c.a.p.Field.class,
            com.belvovio.parser.internal.c.a.p.FigureElement.class,
            com.belvovio.parser.internal.c.a.p.FileAttachmentAnnotation.class,
            com.belvovio.parser.internal.c.a.p.FileEncoding.class,
            com.belvovio.parser.internal.c.a.p.FileFontSource.class,
            com.belvovio.parser.internal.c.a.p.FileHyperlink.class,
            com.belvovio.parser.internal.c.a.p.FileIcon.class,
            com.belvovio.parser.internal.c.a.p.FileIconConverter.class,
            com.belvovio.parser.internal.c.a.p.FileParams.class,
            com.belvovio.parser.internal.c.a.p.FileSelectBoxField.class,
            com.belvovio.parser.internal.c.a.p.FileSpecification.class,
            com.belvovio.parser.internal.c.a.p.FitBExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitBHExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitBVExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitHExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitRExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FitVExplicitDestination.class,
            com.belvovio.parser.internal.c.a.p.FixedPrint.class,
            com.belvovio.parser.internal.c.a.p.FloatingBox.class,
            com.belvovio.parser.internal.c.a.p.FolderFontSource.class,
            com.belvovio.parser.internal.c.a.p.Font.class,
            com.belvovio.parser.internal.c.a.p.FontAbsorber.class,
            com.belvovio.parser.internal.c.a.p.FontCollection.class,
            com.belvovio.parser.internal.c.a.p.FontEmbeddingOptions.class,
            com.belvovio.parser.internal.c.a.p.FontRepository.class,
            com.belvovio.parser.internal.c.a.p.FontSource.class,
            com.belvovio.parser.internal.c.a.p.FontStyles.class,
            com.belvovio.parser.internal.c.a.p.FontSubsetStrategy.class,
            com.belvovio.parser.internal.c.a.p.FooterArtifact.class,
            com.belvovio.parser.internal.c.a.p.Form.class,
            com.belvovio.parser.internal.c.a.p.FormattedFragment.class,
            com.belvovio.parser.internal.c.a.p.FormType.class,
            com.belvovio.parser.internal.c.a.p.FreeTextAnnotation.class,
            com.belvovio.parser.internal.c.a.p.FreeTextIntent.class,
            com.belvovio.parser.internal.c.a.p.GoToAction.class,
            com.belvovio.parser.internal.c.a.p.GoToRemoteAction.class,
            com.belvovio.parser.internal.c.a.p.GoToURIAction.class,
            com.belvovio.parser.internal.c.a.p.GraphInfo.class,
            com.belvovio.parser.internal.c.a.p.Group.class,
            com.belvovio.parser.internal.c.a.p.ObjectWrapper.class,
            com.belvovio.parser.internal.c.a.p.HeaderArtifact.class,
            com.belvovio.parser.internal.c.a.p.HeaderFooter.class,
            com.belvovio.parser.internal.c.a.p.Heading.class,
            com.belvovio.parser.internal.c.a.p.HideAction.class,
            com.belvovio.parser.internal.c.a.p.HighlightAnnotation.class,
            com.belvovio.parser.internal.c.a.p.HorizontalAlignment.class,
            com.belvovio.parser.internal.c.a.p.HtmlDocumentType.class,
            com.belvovio.parser.internal.c.a.p.HtmlFragment.class,
            com.belvovio.parser.internal.c.a.p.HtmlLoadOptions.class,
            com.belvovio.parser.internal.c.a.p.HtmlMediaType.class,
            com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.ResourceKey.class,
            PageUnit.class,
            ClassRegistry.class,
            LoggerHolder.class,
            ConstructorLocator.class,
            BasicPageCache.class,
            LogFactory.class,
            ConstructorKey.class,
            ValueHolder.class,
            ClassCache.class,
            IfMarker.class,
            LongMarker.class,
            ReflectionTargetT.class,
            PointMarker.class,
            ReflectionTargetV.class,
            ReflectionTargetY.class,};

    static {
        // With parent handlers off, the INFO records logged below reach only handlers attached to
        // this logger itself, not the root console handler.
        LOGGER.setUseParentHandlers(false);
        final long[] longArr = new long[]{28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25L, 42L};
        long product = (longArr[0] * longArr[1]) + 2;
        long sum = longArr[2] + longArr[3];
        long scaledSum = (longArr[4] * longArr[5]) + longArr[6];
        // The four long parameter types given to tryInstantiate for each candidate.
        final Class<?>[] ctorArgs = new Class<?>[]{long.class, long.class, long.class, long.class};
        for (Class<?> targetClass : targetClasses) {
            // A fresh one-slot array per class means an object left in the slot by an earlier
            // class can never be stored for a later one.
            Object[] localsRef = new Object[1];
            try {
                // Only a true result stores localsRef[0]. A false result leaves handle as it was
                // and moves on to the next class.
                if (ConstructorLocator.tryInstantiate(ctorArgs, localsRef, argTypes, targetClass)) {
                    handle = localsRef[0];
                }
            } catch (InstantiationException e) {
                // These two reflective failures are logged and the loop continues with the next
                // class. Any other exception escapes the initializer and stops the loop.
                LOGGER.log(Level.INFO, "Exception occur", e);
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
        }
        // An unchecked exception thrown from a static initializer is wrapped in
        // ExceptionInInitializerError. Any later use of the class then fails with
        // NoClassDefFoundError, so apply and applyOptions are never reached without a handle.
        if(handle == null) throw new ArgumentException2();
    }

    /**
     * Uses the default text, a font size of 12 and position 0, 0. The int 12 is widened to the
     * float 12.0f.
     */
    public static void apply(Object target) {
        applyOptions(target, true, StringHelper.DEFAULT_TEXT, 12, 0, 0);
    }

    /**
     * The six arguments are boxed into the Object array below. enabled becomes a Boolean, fontSize
     * a Float, and x and y Integers, in that order.
     */
    public static void applyOptions(Object target, boolean enabled, String text, float fontSize, int x, int y) {
        // Only the low 8 bits take effect, because the compound ^= on a byte narrows the result.
        // 417 is 0x1A1, so each byte is XORed with 0xA1; for example, 0x20 becomes 0x81.
        final int mask = 417;

        byte[] buffer = EncodingHelper.getInstance().getBytes(text);
        // XORs each byte of buffer in place. Empty text gives an empty buffer, and the loop does
        // nothing.
        for (int i = 0; i < buffer.length; i++)
            buffer[i] ^= mask;

        String keyText = null;
        byte[] key;
        // keyText is null here, so key refers to the static xorKey array itself rather than to a
        // new array.
        if (keyText == null) {
            key = xorKey;
        } else {
            key = EncodingHelper.getInstance().getBytes(keyText);
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) (key[i] & 0xFF ^ mask);
            }
        }

        // Nine slots in a fixed order: target, enabled, masked text bytes, fontSize, x, y, key,
        // and two Integer 1 values. The receiving object is handed the slots in exactly this
        // order.
        Object[] parameters = new Object[]{target, enabled, buffer, fontSize, x, y, key, 1, 1};
        // the handle is invoked through equals; its result is ignored
        handle.equals(parameters);
    }
}
