/*
 * Builds exception objects from a fixed exception name. Each public factory passes a literal name
 * either to errorOf or to domExceptionOf. errorOf makes script errors with an empty message.
 * domExceptionOf makes DOM exceptions with a message looked up in a table. Both turn the name into
 * its position in the shared exceptionNames list and switch on that position. The case numbers in
 * both switches therefore depend on the order of that list. The list and the message table are
 * static and are built once, when the class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.exceptions;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMException;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.AbortError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.ConstraintError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.DataCloneError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.DataError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.EncodingError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.HierarchyRequestError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.IndexSizeError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InUseAttributeError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidAccessError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidCharacterError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidExpressionError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidModificationError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidNodeTypeError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.InvalidStateError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NamespaceError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NetworkError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NoModificationAllowedError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NotAllowedError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NotFoundError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NotReadableError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.NotSupportedError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.OperationError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.QuotaExceededError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.ReadOnlyError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.SecurityError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.SyntaxError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.TimeoutError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.TransactionInactiveError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.TypeError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.TypeMismatchError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.UnknownError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.URLMismatchError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.VersionError;
import com.belvovio.parser.internal.c.a.p.internal.domexceptions.WrongDocumentError;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.scripterrors.EvalError;
import com.belvovio.parser.internal.c.a.p.internal.scripterrors.RangeError;
import com.belvovio.parser.internal.c.a.p.internal.scripterrors.ReferenceError;
import com.belvovio.parser.internal.c.a.p.internal.scripterrors.ScriptTypeError;
import com.belvovio.parser.internal.c.a.p.internal.scripterrors.URIError;

public class DomExceptions {
    /**
     * A name's position here is the switch case that builds it. Positions 0 to 4 are the
     * script-error names and 5 onward are DOM names. "TypeError" at position 3 is handled by both
     * switches. Inserting, removing or reordering a name shifts every later position, so the case
     * numbers in errorOf and domExceptionOf must be updated to match.
     */
    private static final AttributeNames exceptionNames = new AttributeNames("EvalError", "RangeError", "ReferenceError", "TypeError", "URIError", "IndexSizeError", "HierarchyRequestError", "WrongDocumentError", "InvalidCharacterError", "NoModificationAllowedError", "NotFoundError", "NotSupportedError", "InUseAttributeError", "InvalidStateError", "SyntaxError", "InvalidModificationError", "NamespaceError", "SecurityError", "NetworkError", "AbortError", "URLMismatchError", "QuotaExceededError", "TimeoutError", "InvalidNodeTypeError", "DataCloneError", "EncodingError", "NotReadableError", "UnknownError", "ConstraintError", "DataError", "TransactionInactiveError", "ReadOnlyError", "VersionError", "OperationError", "NotAllowedError", "InvalidExpressionError", "InvalidAccessError", "TypeMismatchError");
    /**
     * The table is keyed by exception name and read only through messageOf. It is filled by
     * buildMessages during class initialization and is not reassigned anywhere in the shown code.
     */
    private static Dictionary2<String, String> messages = buildMessages();

    /**
     * The script-error factories from here to uriError go through errorOf, so their message is the
     * empty string unless one is passed in.
     */
    public static PdfEncryptionException evalError() {
        return errorOf("EvalError");
    }

    public static PdfEncryptionException rangeError() {
        return errorOf("RangeError");
    }

    public static PdfEncryptionException referenceError() {
        return errorOf("ReferenceError");
    }

    public static PdfEncryptionException typeError() {
        return errorOf("TypeError");
    }

    /**
     * This is the only script-error factory that takes the caller's message. It maps to position 3
     * in errorOf and so builds a ScriptTypeError, not the DOM TypeError that domTypeError builds.
     */
    public static PdfEncryptionException typeError(String message) {
        return errorOf("TypeError", message);
    }

    public static PdfEncryptionException uriError() {
        return errorOf("URIError");
    }

    /**
     * From here on each factory goes through domExceptionOf with one argument, so its message
     * comes from the messages table.
     */
    public static PdfEncryptionException indexSizeError() {
        return domExceptionOf("IndexSizeError");
    }

    public static PdfEncryptionException hierarchyRequestError() {
        return domExceptionOf("HierarchyRequestError");
    }

    public static PdfEncryptionException wrongDocumentError() {
        return domExceptionOf("WrongDocumentError");
    }

    public static PdfEncryptionException invalidCharacterError() {
        return domExceptionOf("InvalidCharacterError");
    }

    public static PdfEncryptionException noModificationAllowedError() {
        return domExceptionOf("NoModificationAllowedError");
    }

    public static PdfEncryptionException notFoundError() {
        return domExceptionOf("NotFoundError");
    }

    public static PdfEncryptionException notSupportedError() {
        return domExceptionOf("NotSupportedError");
    }

    public static PdfEncryptionException inUseAttributeError() {
        return domExceptionOf("InUseAttributeError");
    }

    public static PdfEncryptionException invalidStateError() {
        return domExceptionOf("InvalidStateError");
    }

    public static PdfEncryptionException syntaxError() {
        return domExceptionOf("SyntaxError");
    }

    public static PdfEncryptionException invalidModificationError() {
        return domExceptionOf("InvalidModificationError");
    }

    public static PdfEncryptionException namespaceError() {
        return domExceptionOf("NamespaceError");
    }

    public static PdfEncryptionException securityError() {
        return domExceptionOf("SecurityError");
    }

    public static PdfEncryptionException networkError() {
        return domExceptionOf("NetworkError");
    }

    /**
     * This overload uses the caller's message instead of the table entry. It is also typed as
     * DOMException rather than PdfEncryptionException.
     */
    public static DOMException networkError(String message) {
        return domExceptionOf("NetworkError", message);
    }

    public static PdfEncryptionException abortError() {
        return domExceptionOf("AbortError");
    }

    public static PdfEncryptionException urlMismatchError() {
        return domExceptionOf("URLMismatchError");
    }

    public static PdfEncryptionException quotaExceededError() {
        return domExceptionOf("QuotaExceededError");
    }

    public static PdfEncryptionException timeoutError() {
        return domExceptionOf("TimeoutError");
    }

    public static PdfEncryptionException invalidNodeTypeError() {
        return domExceptionOf("InvalidNodeTypeError");
    }

    public static PdfEncryptionException dataCloneError() {
        return domExceptionOf("DataCloneError");
    }

    public static PdfEncryptionException encodingError() {
        return domExceptionOf("EncodingError");
    }

    public static PdfEncryptionException notReadableError() {
        return domExceptionOf("NotReadableError");
    }

    public static PdfEncryptionException unknownError() {
        return domExceptionOf("UnknownError");
    }

    public static PdfEncryptionException constraintError() {
        return domExceptionOf("ConstraintError");
    }

    public static PdfEncryptionException dataError() {
        return domExceptionOf("DataError");
    }

    public static PdfEncryptionException transactionInactiveError() {
        return domExceptionOf("TransactionInactiveError");
    }

    public static PdfEncryptionException readOnlyError() {
        return domExceptionOf("ReadOnlyError");
    }

    public static PdfEncryptionException versionError() {
        return domExceptionOf("VersionError");
    }

    public static PdfEncryptionException operationError() {
        return domExceptionOf("OperationError");
    }

    public static PdfEncryptionException notAllowedError() {
        return domExceptionOf("NotAllowedError");
    }

    /**
     * The name "TypeError" resolves to position 3 in domExceptionOf, so this builds the DOM
     * TypeError with the table message "The expression cannot be converted to return the specified
     * type." The script variant comes from typeError.
     */
    public static PdfEncryptionException domTypeError() {
        return domExceptionOf("TypeError");
    }

    public static PdfEncryptionException invalidExpressionError() {
        return domExceptionOf("InvalidExpressionError");
    }

    public static PdfEncryptionException typeMismatchError() {
        return domExceptionOf("TypeMismatchError");
    }

    /**
     * This resolves to position 36 and an InvalidAccessError. RectValue.setCSSText throws the
     * result.
     */
    public static PdfEncryptionException invalidAccessError() {
        return domExceptionOf("InvalidAccessError");
    }

    private static com.belvovio.parser.internal.c.a.p.internal.html.dom.Error errorOf(String exceptionName) {
        // A single-argument call therefore always yields an empty message; the table is not
        // consulted for script errors.
        return errorOf(exceptionName, StringHelper.EMPTY);
    }

    /**
     * Only positions 0 to 4 build something here. A DOM name such as "IndexSizeError" at position
     * 5 reaches the default branch and throws.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.html.dom.Error errorOf(String exceptionName, String message) {
        // Case values are positions in exceptionNames.
        switch (exceptionNames.indexOf(exceptionName)) {
            case 0:
                return new EvalError(message);
            case 1:
                return new RangeError(message);
            case 2:
                return new ReferenceError(message);
            case 3:
                // Position 3 ("TypeError") maps to ScriptTypeError here, while the same position
                // in domExceptionOf maps to the DOM TypeError.
                return new ScriptTypeError(message);
            case 4:
                return new URIError(message);
            default:
                // Any name whose position matches no case, including names absent from
                // exceptionNames, ends here with ArgumentException3 naming the parameter.
                throw new ArgumentException3("Unknown exception name.", "exceptionName");
        }
    }

    /**
     * The table lookup runs before the name is checked, so an unsupported name still costs one
     * lookup before the switch rejects it. For example, "NotFoundError" gets "The object can not
     * be found here." and then position 10 builds a NotFoundError.
     */
    public static PdfEncryptionException domExceptionOf(String exceptionName) {
        return domExceptionOf(exceptionName, messageOf(exceptionName));
    }

    /**
     * Position 3 and positions 5 to 37 are handled. The script-only names at positions 0, 1, 2 and
     * 4 fall to default. For example, "EvalError" (position 0) throws ArgumentException3 here
     * rather than building an EvalError.
     */
    private static DOMException domExceptionOf(String exceptionName, String message) {
        switch (exceptionNames.indexOf(exceptionName)) {
            // Unlike in errorOf, position 3 here yields the DOM TypeError.
            case 3:
                return new TypeError(message);
            case 5:
                return new IndexSizeError(message);
            case 6:
                return new HierarchyRequestError(message);
            case 7:
                return new WrongDocumentError(message);
            case 8:
                return new InvalidCharacterError(message);
            case 9:
                return new NoModificationAllowedError(message);
            case 10:
                return new NotFoundError(message);
            case 11:
                return new NotSupportedError(message);
            case 12:
                return new InUseAttributeError(message);
            case 13:
                return new InvalidStateError(message);
            case 14:
                return new SyntaxError(message);
            case 15:
                return new InvalidModificationError(message);
            case 16:
                return new NamespaceError(message);
            case 17:
                return new SecurityError(message);
            case 18:
                return new NetworkError(message);
            case 19:
                return new AbortError(message);
            case 20:
                return new URLMismatchError(message);
            case 21:
                return new QuotaExceededError(message);
            case 22:
                return new TimeoutError(message);
            case 23:
                return new InvalidNodeTypeError(message);
            case 24:
                return new DataCloneError(message);
            case 25:
                return new EncodingError(message);
            case 26:
                return new NotReadableError(message);
            case 27:
                return new UnknownError(message);
            case 28:
                return new ConstraintError(message);
            case 29:
                return new DataError(message);
            case 30:
                return new TransactionInactiveError(message);
            case 31:
                return new ReadOnlyError(message);
            case 32:
                return new VersionError(message);
            case 33:
                return new OperationError(message);
            case 34:
                return new NotAllowedError(message);
            case 35:
                return new InvalidExpressionError(message);
            case 36:
                return new InvalidAccessError(message);
            case 37:
                return new TypeMismatchError(message);
            default:
                // The same argument exception as in errorOf, so callers cannot tell from the
                // exception type which switch rejected the name.
                throw new ArgumentException3("Unknown exception name.", "exceptionName");
        }
    }

    private static String messageOf(String exceptionName) {
        // Checking containsKey first means a name missing from the table, such as "EvalError",
        // yields the empty string instead of reaching get_Item. Every name that domExceptionOf
        // builds has an entry, so the empty fallback only applies to names it would reject anyway.
        if (messages.containsKey(exceptionName))
            return messages.get_Item(exceptionName);
        else
            return StringHelper.EMPTY;
    }

    /**
     * Keys are exception names and values are fixed English messages. DOMStringSizeError,
     * NoDataAllowedError and ValidationError have entries but no place in exceptionNames.
     * messageOf can return their text, but domExceptionOf then throws for those names.
     */
    private static Dictionary2<String, String> buildMessages() {
        // This local shadows the static field of the same name. The static field receives this map
        // only when the method returns it during initialization.
        Dictionary2<String, String> messages = new Dictionary2<>();
        // Each key is added once, so a repeated name is never passed to addItem here.
        messages.addItem("IndexSizeError", "The index is not in the allowed range.");
        messages.addItem("HierarchyRequestError", "The operation would yield an incorrect node tree.");
        messages.addItem("WrongDocumentError", "The object is in the wrong document.");
        messages.addItem("InvalidCharacterError", "The string contains invalid characters.");
        messages.addItem("NoModificationAllowedError", "The object can not be modified.");
        messages.addItem("NotFoundError", "The object can not be found here.");
        messages.addItem("InUseAttributeError", "The attribute is in use.");
        messages.addItem("InvalidStateError", "The object is in an invalid state.");
        messages.addItem("NotSupportedError", "The operation is not supported.");
        messages.addItem("SyntaxError", "The string did not match the expected pattern.");
        messages.addItem("InvalidModificationError", "The object can not be modified in this way.");
        messages.addItem("NamespaceError", "The operation is not allowed by Namespaces in XML.");
        messages.addItem("SecurityError", "The operation is insecure.");
        messages.addItem("NetworkError", "A network error occurred.");
        messages.addItem("AbortError", "The operation was aborted.");
        messages.addItem("URLMismatchError", "The given URL does not match another URL.");
        messages.addItem("QuotaExceededError", "The quota has been exceeded.");
        messages.addItem("TimeoutError", "The operation timed out.");
        messages.addItem("InvalidNodeTypeError", "The supplied node is incorrect or has an incorrect ancestor for this operation.");
        messages.addItem("DataCloneError", "The object can not be cloned.");
        messages.addItem("EncodingError", "The encoding operation (either encoded or decoding) failed.");
        messages.addItem("NotReadableError", "The I/O read operation failed.");
        messages.addItem("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).");
        messages.addItem("ConstraintError", "A mutation operation in a transaction failed because a constraint was not satisfied.");
        messages.addItem("DataError", "Provided data is inadequate.");
        messages.addItem("TransactionInactiveError", "A request was placed against a transaction which is currently not active, or which is finished.");
        messages.addItem("ReadOnlyError", "The mutating operation was attempted in a 'readonly' transaction.");
        messages.addItem("VersionError", "An attempt was made to open a database using a lower version than the existing version.");
        messages.addItem("OperationError", "The operation failed for an operation-specific reason.");
        // The two pieces join into one sentence. The second piece starts with a space so the comma
        // is followed by whitespace.
        messages.addItem("NotAllowedError", StringHelper.concat(new String[]{"The request is not allowed by the user agent or the platform in the current context,", " possibly because the user denied permission."}));
        messages.addItem("DOMStringSizeError", "The specified range of text does not fit into a DOMString.");
        messages.addItem("NoDataAllowedError", "Data is specified for a Node which does not support data.");
        messages.addItem("InvalidAccessError", "A parameter or an operation is not supported by the underlying object.");
        // The four pieces join into a single message. Each piece after the first starts with a
        // space so the words do not run together.
        messages.addItem("ValidationError", StringHelper.concat(new String[]{"A call to a method such as insertBefore or removeChild would make the Node invalid", " with respect to 'partial validity', this exception would be raised and the operation", " would not be done. This code is used in [DOM Level 3 Validation]. Refer to this specification", " for further information."}));
        messages.addItem("TypeMismatchError", StringHelper.concat(new String[]{"The type of an object is incompatible with the expected type of the parameter", " associated to the object."}));
        // This entry serves the DOM TypeError built by domTypeError. The script TypeError path
        // never reads the table.
        messages.addItem("TypeError", "The expression cannot be converted to return the specified type.");
        messages.addItem("InvalidExpressionError", "Not a legal XPath expression.");
        // The returned map becomes the static messages field used by every later messageOf call.
        return messages;
    }
}
