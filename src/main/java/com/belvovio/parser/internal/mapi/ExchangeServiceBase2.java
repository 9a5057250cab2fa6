package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.mapi.internal.net.CredentialHolder;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MoveItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedPropertySetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ForwardItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyAllToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SingleRecipientType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.InternetHeaderType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.vendor.mail.email.system.Array;
import com.belvovio.parser.internal.vendor.mail.email.system.io.FileStream;
import com.belvovio.parser.internal.vendor.mail.email.system.io.Stream;
import java.io.OutputStream;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CopyItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetFolderFieldType;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.internal.conversion.TypeExtensions;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DelegateUserResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConnectingSIDType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegateFolderPermissionLevelType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegatePermissionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegateUserType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.FreeBusyResponseType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityRequestType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityResponseType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarEvent;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarFolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionLevelType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionReadAccessType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionSetType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.ContactsFolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.DayOfWeekType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.Duration;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FreeBusyView;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FreeBusyViewOptionsType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.LegacyFreeBusyType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.MailboxData;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.MeetingAttendeeType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionReadAccessType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionSetType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.SerializableTimeZone;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.SerializableTimeZoneTime;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.WorkingPeriod;
import com.belvovio.parser.internal.vendor.mail.core.system.TimeSpan;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedUserType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionLevelType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SendItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfRecipientsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SmartResponseType;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AlternateIdBaseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderType;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPathsToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPropertyValuesType;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;
import javax.xml.bind.JAXBElement;
import com.belvovio.parser.internal.mapi.internal.digest.Base64Decoder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.mapi.internal.io.PathUtil;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.QueryStringType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldOrderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FindItemParentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfFieldOrdersType;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AndType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OrType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SortDirectionType;
import com.belvovio.parser.internal.mapi.internal.runtime.Int32Boxer;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainmentComparisonType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainmentModeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainsExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExistsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsGreaterThanOrEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsGreaterThanType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsLessThanOrEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsLessThanType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsNotEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NotType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TwoOperandExpressionType;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NotificationEventTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PullSubscriptionRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseNotificationEventType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseObjectChangedEventType;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderHierarchyCreateOrUpdateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderHierarchyDeleteType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsCreateOrUpdateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsDeleteType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsReadFlagType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskStatusType;

/**
 * Base class for services.
 */
abstract class ExchangeServiceBase2 extends EWSClient {

    protected String serverUrl;

    protected boolean connected;

    protected String userName;

 
    protected String password;

    private ExchangeMailboxInfo mailboxInfo;

 
    protected Dictionary<String, String> customHeaders = new Dictionary<String, String>();

    protected ServerVersionInfo serverVersion;

    private ExchangeImpersonationType impersonationType;

    String timezoneId;

    String currentCalendarFolderUri;

    TimeZoneDefinitionType timeZone;

    private boolean enableDecompression;

    static final KnownPropertyList knownProperties = KnownPropertyList.getValues();

    private boolean useSlashAsFolderSeparator;

    protected ManualResetEvent2 lock = new ManualResetEvent2(false);

    protected Dictionary<String, Integer> fieldIndexes;

    private int reconnectCount = 1;

    /**
     * Pool of reusable byte buffers.
     */
    private final ByteArrayPool output = ByteArrayPool.create();

    private Dictionary<String, UnindexedFieldURIType> fieldUris = createFieldUriMap();

    private static final PathToUnindexedFieldType messageIsReadPath = createFieldPath(UnindexedFieldURIType.MESSAGE_IS_READ);

    private static final PathToUnindexedFieldType itemIsDraftPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_DRAFT);

    private static final PathToUnindexedFieldType itemIsFromMePath = createFieldPath(UnindexedFieldURIType.ITEM_IS_FROM_ME);

    private static final PathToUnindexedFieldType dateTimeCreatedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_CREATED);

    private static final PathToUnindexedFieldType dateTimeReceivedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_RECEIVED);

    private static final PathToUnindexedFieldType dateTimeSentPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_SENT);

    private static final PathToUnindexedFieldType hasAttachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_HAS_ATTACHMENTS);

    private static final PathToUnindexedFieldType isUnmodifiedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_UNMODIFIED);

    private static final PathToUnindexedFieldType itemClassPath = createFieldPath(UnindexedFieldURIType.ITEM_ITEM_CLASS);

    private static final PathToUnindexedFieldType isSubmittedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_SUBMITTED);

    private static final PathToUnindexedFieldType isResendPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_RESEND);

    private static final PathToUnindexedFieldType internetMessageIdPath = createFieldPath(UnindexedFieldURIType.MESSAGE_INTERNET_MESSAGE_ID);

    private static final PathToUnindexedFieldType ccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_CC_RECIPIENTS);

    private static final PathToUnindexedFieldType displayCcPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_CC);

    private static final PathToUnindexedFieldType toRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_TO_RECIPIENTS);

    private static final PathToUnindexedFieldType displayToPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_TO);

    private static final PathToUnindexedFieldType bccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_BCC_RECIPIENTS);

    private static final PathToUnindexedFieldType fromPath = createFieldPath(UnindexedFieldURIType.MESSAGE_FROM);

    private static final PathToUnindexedFieldType lastModifiedTimePath = createFieldPath(UnindexedFieldURIType.ITEM_LAST_MODIFIED_TIME);

    private static final PathToUnindexedFieldType sizePath = createFieldPath(UnindexedFieldURIType.ITEM_SIZE);

    private static final PathToUnindexedFieldType subjectPath = createFieldPath(UnindexedFieldURIType.ITEM_SUBJECT);

    private static final PathToUnindexedFieldType internetMessageHeadersPath = createFieldPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS);

    private static final PathToUnindexedFieldType senderPath = createFieldPath(UnindexedFieldURIType.MESSAGE_SENDER);

    private static final PathToUnindexedFieldType attachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS);

    private ExchangeSoapClient exchangeService;

    protected CancellationTokenSource cancellation;

    protected Timer2 poller;

    protected Object lock2 = new Object();

    private final AtomicBoolean stopped = new AtomicBoolean(false);

    private static final GuidTable guidTable = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), "", StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), "<", "<=", ">", ">=", "=", "!=",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    ExchangeServiceBase2(String serverUrl, ICredentials credentials, WebProxy proxy) {
        super(serverUrl, credentials, proxy);
    }

    protected abstract void applyIdentifier(ObjectIdentifier group, String groupName, String groupType);

    public abstract void updateAppointment(Appointment appointment, String identifier);

    public abstract String createAppointment(Appointment appointment, String id);

    final ByteArrayPool getOutput() {
        return output;
    }

    public final boolean getReturnClientRequestId() {
        synchronized (initPage) {
            Iterator iterator = ((Iterable) getHeaders()).iterator();
            boolean flag1 = false;
            while (iterator.hasNext()) {
                KeyValuePair headers = (KeyValuePair) iterator.next();
                final String headerName = StringDecoder.decode(new byte[]{});
                if (headerName.equals(headers.getKey())) {
                    String headerValue = StringDecoder.decode(new byte[]{});
                    if (headerValue.equals(headers.getValue())) {
                        return flag1 = true;
                    }
                }
            }
            return flag1;
        }
    }

    public final void setReturnClientRequestId(boolean flag) {
        synchronized (initPage) {
            final String headerName = StringDecoder.decode(new byte[]{});
            removeHeader(headerName);
            if (flag) {
                final String headerValue = StringDecoder.decode(new byte[]{});
                addHeader(headerName, headerValue);
            }
        }
    }

    public String getTimezoneId() {
        synchronized (initPage) {
            return timezoneId;
        }
    }

    public void setTimezoneId(String format) {
        synchronized (initPage) {
            timezoneId = format;
        }
    }

    public String getCurrentCalendarFolderUri() {
        synchronized (initPage) {
            return currentCalendarFolderUri;
        }
    }

    public void setCurrentCalendarFolderUri(String changeKey) {
        synchronized (initPage) {
            this.currentCalendarFolderUri = changeKey;
        }
    }

    public boolean getUseSlashAsFolderSeparator() {
        synchronized (initPage) {
            return useSlashAsFolderSeparator;
        }
    }

    public void setUseSlashAsFolderSeparator(boolean set) {
        synchronized (initPage) {
            useSlashAsFolderSeparator = set;
        }
    }

    /**
     * Gets whether decompression of server responses is enabled.
     *
     * @return true if decompression is enabled
     */
    public boolean getEnableDecompression() {
        synchronized (initPage) {
            return enableDecompression;
        }
    }

    public void setEnableDecompression(boolean enable) {
        synchronized (initPage) {
            enableDecompression = enable;
        }
    }

    private ExchangeImpersonationType getImpersonationType() {
        synchronized (initPage) {
            return impersonationType;
        }
    }

    private void setImpersonationType(ExchangeImpersonationType impersonationType) {
        synchronized (initPage) {
            this.impersonationType = impersonationType;
        }
    }

    protected ServerVersionInfo getServerVersion() {
        return serverVersion;
    }

    public ExchangeMailboxInfo getMailboxInfo() {
        ExchangeMailboxInfo exchangemailboxinfo = null;
        synchronized (initPage) {
            exchangemailboxinfo = mailboxInfo;
        }
        if (exchangemailboxinfo == null) {
            mailboxInfo = loadMailboxInfo();
        }
        return mailboxInfo;
    }

    protected ExchangeSoapClient buildServiceBinding() {
        if (serviceBinding == null) {
            serviceBinding = new ExchangeSoapClient();
        }
        serviceBinding.setHeaders(getHeaders());
        serviceBinding.setCookieContainer(cookieContainer);
        serviceBinding.setCredentials(getCredentials());
        serviceBinding.setMailboxUri(getMailboxUri());
        serviceBinding.setSaajUrl(saajUrl);
        serviceBinding.setTimeout(getTimeout());
        serviceBinding.setRequestServerVersion(buildServerVersionRequest(getServerVersion()));
        if (getProxy() != null) {
            serviceBinding.setProxy(getProxy());
        }
        serviceBinding.setImpersonation(getImpersonationType());
        serviceBinding.setEnableDecompression(enableDecompression);
        serviceBinding.setBindingSettings(getBindingSettings());
        if (timeZone != null) {
            TimeZoneContextType timeZoneContext = new TimeZoneContextType();
            timeZoneContext.setTimeZoneDefinition(timeZone);
            serviceBinding.setTimeZoneContext(timeZoneContext);
        }
        if (connected) {
            CredentialHolder creds = createCredentialHolder(serverUrl, getCredentials().getCredential(null, null));
            serviceBinding.getHttpSettings().setCookieJar(new CookieJar());
            serviceBinding.getHttpSettings().getCookieJar().add(creds);
        }
        serviceBinding.setReconnectCount(getReconnectCount());
        return serviceBinding;
    }

    public ExchangeMailboxInfo loadMailboxInfo() {
        EwsMailboxInfo[] refExchangemailboxinfo = { null };
        long[] refMailboxSize = { 0 };
        resolveMailboxInfo(null, refExchangemailboxinfo, refMailboxSize);
        EwsMailboxInfo exchangemailboxinfo = refExchangemailboxinfo[0];
        long mailboxSize = refMailboxSize[0];
        synchronized (initPage) {
            mailboxInfo = exchangemailboxinfo;
            return mailboxInfo;
        }
    }

    public ExchangeMailboxInfo getMailboxInfo(String mailbox) {
        if (StringHelper.isNullOrEmpty(mailbox)) {
            return getMailboxInfo();
        }
        EwsMailboxInfo[] refExchangemailboxinfo = { null };
        long[] refMailboxSize = { 0 };
        resolveMailboxInfo(mailbox, refExchangemailboxinfo, refMailboxSize);
        EwsMailboxInfo exchangemailboxinfo = refExchangemailboxinfo[0];
        long mailboxSize = refMailboxSize[0];
        return exchangemailboxinfo;
    }

    // Requests the well-known folders of the mailbox, fills in their URIs and
    // sums up the reported folder sizes; fails only when every folder request failed.
    private void resolveMailboxInfo(String mailbox, EwsMailboxInfo[] refExchangemailboxinfo, long[] refMailboxSize) {
        refExchangemailboxinfo[0] = new EwsMailboxInfo();
        DistinguishedFolderIdType[] defaultFolders = new DistinguishedFolderIdType[12];
        for (int i = 0; i < defaultFolders.length; i++) {
            defaultFolders[i] = new DistinguishedFolderIdType();
            if (!StringHelper.isNullOrEmpty(mailbox)) {
                defaultFolders[i].setMailbox(new EmailAddressType());
                defaultFolders[i].getMailbox().setEmailAddress(mailbox);
            }
        }

        defaultFolders[0].setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
        defaultFolders[1].setId(DistinguishedFolderIdNameType.CALENDAR);
        defaultFolders[2].setId(DistinguishedFolderIdNameType.CONTACTS);
        defaultFolders[3].setId(DistinguishedFolderIdNameType.DELETEDITEMS);
        defaultFolders[4].setId(DistinguishedFolderIdNameType.DRAFTS);
        defaultFolders[5].setId(DistinguishedFolderIdNameType.INBOX);
        defaultFolders[6].setId(DistinguishedFolderIdNameType.JOURNAL);
        defaultFolders[7].setId(DistinguishedFolderIdNameType.NOTES);
        defaultFolders[8].setId(DistinguishedFolderIdNameType.OUTBOX);
        defaultFolders[9].setId(DistinguishedFolderIdNameType.SENTITEMS);
        defaultFolders[10].setId(DistinguishedFolderIdNameType.TASKS);
        defaultFolders[11].setId(DistinguishedFolderIdNameType.JUNKEMAIL);

        GetFolderType folderRequest = new GetFolderType();
        folderRequest.setFolderIds(defaultFolders);
        folderRequest.setFolderShape(new FolderResponseShapeType());
        folderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        folderRequest.getFolderShape().setAdditionalProperties(
                new BasePathToElementType[] { toPathToExtendedField(KnownPropertyList.MESSAGE_SIZE) });

        GetFolderResponseType folderResponse = buildServiceBinding().getFolder(folderRequest);

        int errorCount = 0;
        refMailboxSize[0] = 0;
        TextBuilder2 sb = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        int i = -1;
        if (folderResponse.getResponseMessages().getItems() != null) {
            for (FolderInfoResponseMessageType msg : (List<FolderInfoResponseMessageType>) (List) folderResponse
                    .getResponseMessages().getItems()) {
                i++;
                DistinguishedFolderIdNameType folderId = defaultFolders[i].getId();
                if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
                    String format = StringDecoder.decode(new byte[]{});
                    sb.appendFormat(format, new Object[] { TypeHelper.getName(folderId), msg.getMessageText() });
                    errorCount++;
                } else if (msg.getFolders() != null && msg.getFoldersArray().length > 0) {
                    BaseFolderType folder = msg.getFoldersArray()[0];

                    String folderUri = describeFolderId(folder.getFolderId());

                    if (folder.getExtendedProperty() != null && folder.getExtendedPropertyArray().length > 0) {
                        refMailboxSize[0] = refMailboxSize[0]
                                + LongParser.parse(folder.getExtendedPropertyArray()[0].getItem().toString());
                    }

                    switch (folderId) {
                    case MSGFOLDERROOT:
                        refExchangemailboxinfo[0].setRootUri(folderUri);
                        break;
                    case CALENDAR:
                        refExchangemailboxinfo[0].setCalendarUri(folderUri);
                        break;
                    case CONTACTS:
                        refExchangemailboxinfo[0].setContactsUri(folderUri);
                        break;
                    case DELETEDITEMS:
                        refExchangemailboxinfo[0].setDeletedItemsUri(folderUri);
                        break;
                    case DRAFTS:
                        refExchangemailboxinfo[0].setDraftsUri(folderUri);
                        break;
                    case INBOX:
                        refExchangemailboxinfo[0].setInboxUri(folderUri);
                        if (folder.getExtendedProperty() != null && folder.getExtendedPropertyArray().length > 0) {
                            refMailboxSize[0] = LongParser.parse(folder.getExtendedPropertyArray()[0].getItem().toString());
                        }
                        break;
                    case JOURNAL:
                        refExchangemailboxinfo[0].setJournalUri(folderUri);
                        break;
                    case NOTES:
                        refExchangemailboxinfo[0].setNotesUri(folderUri);
                        break;
                    case OUTBOX:
                        refExchangemailboxinfo[0].setOutboxUri(folderUri);
                        break;
                    case SENTITEMS:
                        refExchangemailboxinfo[0].setSentItemsUri(folderUri);
                        break;
                    case TASKS:
                        refExchangemailboxinfo[0].setTasksUri(folderUri);
                        break;
                    case JUNKEMAIL:
                        refExchangemailboxinfo[0].setJunkeMailsUri(folderUri);
                        break;
                    default:
                        break;

                    }
                }
            }
        }

        if (errorCount == defaultFolders.length) {
            throw new ExchangeException(sb.toString());
        }
    }

    // Maps the version reported by the server to the version sent with requests.
    private RequestServerVersion toRequestServerVersion(ServerVersionInfo info) {
        ExchangeVersionType versionType = null;
        if (info.getMajorVersionSpecified()) {
            switch (info.getMajorVersion()) {
                case 8:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            case 0:
                                versionType = ExchangeVersionType.EXCHANGE_2007;
                                break;
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2007_SP_1;
                                break;
                        }
                    }
                    break;
                case 14:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            case 0:
                                versionType = ExchangeVersionType.EXCHANGE_2010;
                                break;
                            case 1:
                                versionType = ExchangeVersionType.EXCHANGE_2010_SP_1;
                                break;
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2010_SP_2;
                                break;
                        }
                    }
                    break;
                case 15:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2013;
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        RequestServerVersion version = new RequestServerVersion();
        version.setVersion(versionType);
        return version;
    }

    public String moveItem(String itemUri, String destinationFolderUri) {
        if (StringHelper.isNullOrEmpty(itemUri)) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else if (!StringHelper.isNullOrEmpty(destinationFolderUri)) {
            ItemIdType itemId = new ItemIdType();
            itemId.setId(itemUri);
            MoveItemType moveRequest = new MoveItemType();
            moveRequest.setItemIds(new ItemIdType[] { itemId});
            moveRequest.setToFolderId(new TargetFolderIdType());
            moveRequest.getToFolderId().setItem(parseFolderId(destinationFolderUri));
            java.util.Iterator responses = this.getSoapClient().moveItem(moveRequest).getResponseMessages().getItems().iterator();

            if (responses.hasNext()) {
                ItemInfoResponseMessageType response = (ItemInfoResponseMessageType) responses.next();
                if (response.getResponseClass() != ResponseClassType.ERROR && (!response.getResponseCodeSpecified() || response.getResponseCode() == ResponseCodeType.NO_ERROR)) {
                    if (response.getItems() != null && response.getItems().getItems() != null && response.getItems().getItems().length >= 1) {
                        return response.getItems().getItems()[0].getItemId().getId();
                    } else {
                        return null;
                    }
                } else {
                    throw new AsposeInvalidOperationException(StringHelper.concat(new String[0]));
                }
            } else {
                throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        } else {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> buildFollowUpProperties(FollowUpOptions options) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> props = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        long to_do = 0L;
        if (options.getFlagRequest() != null) {
            to_do = TypeHelper.convertToLong(TypeHelper.convertToLong(to_do, 10) | 1L, 10);
        }

        if (options.getRecipientsFlagRequest() != null) {
            to_do = TypeHelper.convertToLong(TypeHelper.convertToLong(to_do, 10) | 8L, 10);
        }

        if (TypeHelper.convertToLong(Long.valueOf(to_do), 10) != 0L) {
            if (options.getFlagRequest() != null) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.SWAPPED_TO_DO_DATA, ValueConverter.toBase64String(options.buildSwappedToDoData(to_do))));
            }

            if (options.getRecipientsFlagRequest() != null) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_REQUEST, options.getRecipientsFlagRequest()));
            }

            props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_STRING, "0"));
            props.addItem(this.toExtendedProperty(KnownPropertyList.TO_DO_ITEM_FLAGS, NumberFormatter.format(to_do, "")));
            props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_STATUS, "2"));
            if (DateTime.op_Inequality(options.getReminderDate(), DateTime.MinValue)) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_SET, "1"));
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_TIME, options.formatDate(options.getReminderDate().Clone())));
                props.addItem(this.toExtendedProperty(KnownPropertyList.REPLY_TIME, options.formatDate(options.getReminderDate().Clone())));
            } else {
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_SET, "0"));
            }
        }

        if (!StringHelper.isNullOrEmpty(options.getVotingButtons())) {
            props.addItem(this.toExtendedProperty(KnownPropertyList.VERB_STREAM, ValueConverter.toBase64String(options.buildVerbStream())));
        }

        if (!StringHelper.isNullOrEmpty(options.getCategories())) {
            props.addItem(this.toExtendedProperty(KnownPropertyList.KEYWORDS, options.getCategories()));
        }

        return props;
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients) {
        return toItemType(m, includeRecipients, 2);
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients, int kind) {
        return toItemType(m, includeRecipients, (String) null, kind);
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients, String itemClass, int kind) {
        ItemType item = null;
        switch (kind) {
            case 0:
                item = new ReplyToItemType();
                break;
            case 1:
                item = new ReplyAllToItemType();
                break;
            case 2:
                item = new MessageType();
                break;
            case 3:
                item = new ForwardItemType();
                break;
            default:
                throw new AsposeArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}), EnumExtensions.toString(ItemKind.class, kind));
        }

        MemoryStream eml = new MemoryStream();

        try {
            m.saveAsEml(eml);
            item.setMimeContent(new MimeContentType());
            item.getMimeContent().setValue(ValueConverter.toBase64String(eml.toArray()));
        } finally {
            if (eml != null) {
                eml.dispose();
            }

        }

        if (itemClass == null) {
            MapiMessage message = null;
            if (m.attachments.size() != 1 || !StringDecoder.decode(new byte[]{}).equals(m.attachments.get_Item(0).getContentType().getMediaType()) || !StringDecoder.decode(new byte[]{}).equals(m.attachments.get_Item(0).getName())) {
                MapiConversionOptions options = new MapiConversionOptions();
                options.setPreserveSignature(true);
                message = MapiMessage.fromMailMessage(m, options);
            } else {
                message = (new MsgAttachmentHandler(m.attachments.get_Item(0).getContentStream())).getMessage();
            }

            itemClass = message.getMessageClass();
        }

        item.setItemClass(itemClass);
        MessageType broadItem = TypeHelper.castAs(item, MessageType.class);
        if (broadItem != null) {
            if (m.getFrom() != null && includeRecipients) {
                broadItem.setFrom(new SingleRecipientType());
                broadItem.getFrom().setItem(new EmailAddressType());
                broadItem.getFrom().getItem().setEmailAddress(m.getFrom().getAddress());
                if (broadItem.getSender() == null) {
                    broadItem.setSender(new SingleRecipientType());
                    broadItem.getSender().setItem(new EmailAddressType());
                    broadItem.getSender().getItem().setEmailAddress(m.getFrom().getAddress());
                }
            }

            int i;
            if (m.getTo() != null && m.getTo().size() > 0 && includeRecipients) {
                broadItem.setToRecipients(new EmailAddressType[m.getTo().size()]);

                for (i = 0; i < m.getTo().size(); ++i) {
                    broadItem.getToRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getTo().get_Item(i).getId().getEWSId())) {
                        broadItem.getToRecipients(i).setEmailAddress(m.getTo().get_Item(i).getAddress());
                        broadItem.getToRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getToRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getTo().get_Item(i).getId().getEWSId());
                        broadItem.getToRecipients(i).setItemId(itemId);
                    }
                }
            }

            if (m.getCC() != null && m.getCC().size() > 0 && includeRecipients) {
                broadItem.setCcRecipients(new EmailAddressType[m.getCC().size()]);

                for (i = 0; i < m.getCC().size(); ++i) {
                    broadItem.getCcRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getCC().get_Item(i).getId().getEWSId())) {
                        broadItem.getCcRecipients(i).setEmailAddress(m.getCC().get_Item(i).getAddress());
                        broadItem.getCcRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getCcRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getCC().get_Item(i).getId().getEWSId());
                        broadItem.getCcRecipients(i).setItemId(itemId);
                    }
                }
            }

            if (m.getBcc() != null && m.getBcc().size() > 0 && includeRecipients) {
                broadItem.setBccRecipients(new EmailAddressType[m.getBcc().size()]);

                for (i = 0; i < m.getBcc().size(); ++i) {
                    broadItem.getBccRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getBcc().get_Item(i).getId().getEWSId())) {
                        broadItem.getBccRecipients(i).setEmailAddress(m.getBcc().get_Item(i).getAddress());
                        broadItem.getBccRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getBccRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getBcc().get_Item(i).getId().getEWSId());
                        broadItem.getBccRecipients(i).setItemId(itemId);
                    }
                }
            }
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> lp = new com.belvovio.parser.internal.mapi.system.collections.generic.List();

        // Each non-empty header is carried as an extended property of the internet headers set.
        for (String key : m.getHeaders().getAllKeys()) {
            String value = TypeHelper.castAs(m.getHeaders().getRawValue(key), String.class);
            if (!StringHelper.isNullOrEmpty(value)) {
                PathToExtendedFieldType efield = new PathToExtendedFieldType();
                efield.setDistinguishedPropertySetId(DistinguishedPropertySetType.INTERNET_HEADERS);
                efield.setPropertyName(key);
                efield.setPropertyType(MapiPropertyTypeType.STRING);
                ExtendedPropertyType headerProperty = new ExtendedPropertyType();
                headerProperty.setExtendedFieldURI(efield);
                headerProperty.setItem(value);
                lp.addItem(headerProperty);
            }
        }

        for (Object key : m.getPropertyValues().getKeys()) {
            PropertyDescriptor property = TypeHelper.castAs(key, PropertyDescriptor.class);
            if (property != null) {
                lp.addItem(toExtendedProperty(property, m.getPropertyValues().get_Item(property)));
            }
        }

        if (lp.size() > 0) {
            item.setExtendedProperty((ExtendedPropertyType[]) lp.toArray(new ExtendedPropertyType[0]));
        }

        return item;
    }

    public void deleteFolder(String folderUri) {
        this.deleteFolder(folderUri, false);
    }

    public void deleteFolder(String folderUri, boolean hardDelete) {
        if (folderUri == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (StringHelper.areEqual(StringHelper.trim(folderUri), StringHelper.EMPTY)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        } else {
            StringCollection folderUriList = new StringCollection();
            folderUriList.addItem(folderUri);
            this.deleteFolders(folderUriList, hardDelete);
        }
    }

    public void deleteFolders(ExchangeFolderInfoCollection folders) {
        if (folders == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folders.size() != 0) {
            this.deleteFolders(folders, false);
        }
    }

    public void deleteFolders(ExchangeFolderInfoCollection folders, boolean hardDelete) {
        if (folders == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folders.size() != 0) {

            StringCollection folderUriList = new StringCollection();
            Iterator iterator = folders.iterator();

            while (iterator.hasNext()) {
                ExchangeFolderInfo folderToDelete = (ExchangeFolderInfo) iterator.next();
                folderUriList.addItem(folderToDelete.getUri());
            }

            this.deleteFolders(folderUriList, hardDelete);
        }
    }

    public void deleteFolders(StringCollection folderUriList) {
        if (folderUriList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folderUriList.size() != 0) {
            this.deleteFolders(folderUriList, false);
        }
    }

    public void deleteFolders(StringCollection folderUriList, boolean hardDelete) {
        if (folderUriList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else if (folderUriList.size() != 0) {
            DeleteFolderType deleteFolder = new DeleteFolderType();
            deleteFolder.setDeleteType(hardDelete ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);

            deleteFolder.setFolderIds(new BaseFolderIdType[folderUriList.size()]);
            for (int i = 0; i < folderUriList.size(); ++i) {
                deleteFolder.getFolderIds().add(this.parseFolderId(folderUriList.get_Item(i)));
            }

            Iterator iterator = this.getSoapClient().deleteFolder(deleteFolder).getResponseMessages().getItems().iterator();

            while (iterator.hasNext()) {
                ResponseMessageType response = (ResponseMessageType) iterator.next();
                if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
                }
            }
        }
    }

    private static String describeFolderId(FolderIdType value) {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(value.getId().length()), value.getId(), value.getChangeKey()});
    }

    @Deprecated
    public long getMailboxSizeEx(String parentFolderUri) {
        return this.getFolderTreeSize(parentFolderUri);
    }

    public long getMailboxSize(String userMailbox) {
        long size = 0L;
        MailboxSizeHolder[] holders = new MailboxSizeHolder[] { null };
        long[] sizes = new long[] { 0L };
        this.collectMailboxSize(userMailbox, holders, sizes);
        MailboxSizeHolder rootHolder = holders[0];
        return sizes[0];
    }

    public long getMailboxSize() {
        return this.getFolderTreeSize(this.getMailboxInfo().getRootUri());
    }

    long getFolderTreeSize(String parentFolderUri) {
        if (parentFolderUri == null) {
            parentFolderUri = this.getMailboxInfo().getRootUri();
        }

        ExchangeFolderInfo parent = this.getFolderInfo(parentFolderUri);
        long size = parent.getSize();
        Iterator iterator = this.listSubFolders(parent.getUri()).iterator();

        while (iterator.hasNext()) {
            ExchangeFolderInfo folderInfo = (ExchangeFolderInfo) iterator.next();
            size += this.getFolderTreeSize(folderInfo.getUri());
        }

        return size;
    }

    String itemFormat;

    private static MailAddressCollection toMailAddresses(EmailAddressType addr, String displayName) {

        return toMailAddresses(addr == null ? null : new EmailAddressType[] { addr }, displayName);

    }

    private static MailAddressCollection toMailAddresses(EmailAddressType[] addrs, String displayName) {

        MailAddressCollection col = new MailAddressCollection();

        if ((addrs == null) || (addrs.length == 0)) {
            if (displayName != null) {
                col.addMailAddress(new MailAddress("", displayName, true));
            }
            return col;
        }

        for (int i = 0 ; i < addrs.length; i++) {
            col.addMailAddress(new MailAddress(addrs[i].getEmailAddress(), addrs[i].getName(), true));
        }

        return col;

    }

    private ExchangeMessageInfo createItemInfo(ItemType item) {
        ExchangeMessageInfo msg = new ExchangeMessageInfo();

        if (item.getInternetMessageHeaders() != null) {
            for (InternetHeaderType ih : item.getInternetMessageHeaders().getInternetMessageHeader()) {
                msg.headers.add(ih.getHeaderName(), ih.getValue());
            }
        }

        if (StringHelper.isNullOrEmpty(msg.getSubject())) {
            msg.setSubject(item.getSubject());
        }

        MessageType msgItem = TypeHelper.as(item, MessageType.class);
        PostItemType postItem = TypeHelper.as(item, PostItemType.class);

        msg.setId(TypeHelper.isOfType(item, TaskType.class) ? toItemIdString(item.getItemId())
                : item.getItemId().getId());

        msg.setChangeKey(item.getItemId().getChangeKey());

        msg.setHasAttachments(item.hasAttachmentsSpecified() && item.hasAttachments());

        msg.setSize(item.getSizeSpecified() ? item.getSize().intValue() : 0L);

        msg.setLastModifiedTime(item.getLastModifiedTimeSpecified()
                ? DateConversion.toXmlCalendar(item.getLastModifiedTime()) : DateTime.MinValue.Clone());

        // Item type codes: 3 task, 2 calendar item, 1 message, 4 post, 5 contact, 0 other
        if (TypeHelper.isOfType(item, TaskType.class)) {
            msg.setItemType(3);
        } else if (TypeHelper.isOfType(item, CalendarItemType.class)) {
            msg.setItemType(2);
        } else if (TypeHelper.isOfType(item, MessageType.class)) {
            msg.setItemType(1);
        } else if (TypeHelper.isOfType(item, PostItemType.class)) {
            msg.setItemType(4);
        } else if (TypeHelper.isOfType(item, ContactItemType.class)) {
            msg.setItemType(5);
        } else {
            msg.setItemType(0);
        }

        msg.setItemClass(item.getItemClass());

        if (msgItem != null) {
            if (msgItem.getFrom() != null) {
                msg.setFrom(new MailAddress(msgItem.getFrom().getItem().getEmailAddress(), msgItem.getFrom().getItem()
                        .getName(), true));
            }

            msg.setCc(toMailAddresses(msgItem.getCcRecipientsArray(), msgItem.getDisplayCc()));
            msg.setBcc(toMailAddresses(msgItem.getBccRecipientsArray(), (String) null));
            msg.setTo(toMailAddresses(msgItem.getToRecipientsArray(), msgItem.getDisplayTo()));

            if ((msgItem.getSender() != null) && (msgItem.getSender().getItem() != null)) {
                msg.setSender(MailAddress.to_MailAddress(toMailAddresses(msgItem.getSender().getItem(),
                        (String) null)));
            }

            msg.setDateTimeSent(msgItem.getDateTimeSentSpecified() ? DateConversion.toXmlCalendar(msgItem
                    .getDateTimeSent()) : DateTime.MinValue.Clone());
            msg.setDateTimeReceived(msgItem.getDateTimeReceivedSpecified() ? DateConversion.toXmlCalendar(msgItem
                    .getDateTimeReceived()) : DateTime.MinValue.Clone());
            msg.setInternetMessageId(msgItem.getInternetMessageId());
            msg.setRead(msgItem.isRead());
            msg.setSubmitted(msgItem.isSubmitted());
            msg.setDraft(msgItem.isDraft());
            msg.setFromMe(msgItem.isFromMe());
            msg.setResend(msgItem.isResend());
            msg.setUnmodified(msgItem.isUnmodified());
        } else if (postItem != null) {
            if ((postItem.getFrom() != null) && (postItem.getFrom().getItem() != null)) {
                msg.setFrom(new MailAddress(postItem.getFrom().getItem().getEmailAddress(), postItem.getFrom()
                        .getItem().getName(), true));
            }

            msg.setCc(toMailAddresses(TypeHelper.castOrNull(null, EmailAddressType[].class), postItem.getDisplayCc()));
            msg.setTo(toMailAddresses(TypeHelper.castOrNull(null, EmailAddressType[].class), postItem.getDisplayTo()));
            msg.setDateTimeSent(DateConversion.toXmlCalendar(postItem.getDateTimeSent()));
            msg.setInternetMessageId(postItem.getInternetMessageId());
            msg.setRead(postItem.isRead());
            msg.setSubmitted(postItem.isSubmitted());
            msg.setDraft(postItem.isDraft());
            msg.setFromMe(postItem.isFromMe());
            msg.setResend(postItem.isResend());
            msg.setUnmodified(postItem.isUnmodified());
        }

        if ((item.getExtendedProperty() != null) && (item.getExtendedProperty().size() > 0)) {

            for (ExtendedPropertyType eProp : item.getExtendedProperty()) {

                PropertyDescriptor pd = toPropertyDescriptor(eProp.getExtendedFieldURI());
                Object pVal = convertToPropertyValue(pd, eProp.getItem(), itemFormat);

                msg.getExtendedProperties().addItem(pd, pVal);
                msg.getProperties().setProperty(pd, pVal);

            }

        }

        if ((item.getAttachments() != null) && (item.getAttachments().size() > 0)) {
            for (AttachmentType att : item.getAttachments().getItemAttachmentOrFileAttachment()) {
                ExchangeAttachmentInfo eai;
                {
                    final ExchangeAttachmentInfo[] infoHolder = new ExchangeAttachmentInfo[1];
                    final boolean filled = fillAttachmentInfo(att, infoHolder);
                    eai = infoHolder[0];
                    if (filled) {
                        msg.getAttachments().addItem(eai);
                    }
                }
            }
        }

        return msg;
    }

    private static boolean fillAttachmentInfo(AttachmentType att, ExchangeAttachmentInfo[] eai) {
        if (att == null) {
            eai[0] = null;
            return false;
        }

        eai[0] = new ExchangeAttachmentInfo();

        eai[0].id = att.getAttachmentId().getId();
        eai[0].name = att.getName();

        if (att.getSizeSpecified()) {
            eai[0].size = att.getSize();
        }

        return true;
    }

    // Exchange server type code derived from its reported version
    public int getExchangeType() {
        switch (buildServerVersionRequest(getServerVersionInfo()).getVersion()) {
            case EXCHANGE_2007:
                return 0;

            case EXCHANGE_2007_SP_1:
                return 1;

            case EXCHANGE_2010:
                return 2;

            case EXCHANGE_2010_SP_1:
                return 3;

            case EXCHANGE_2010_SP_2:
                return 4;

            case EXCHANGE_2013:
                return 5;

            default:
                throw new AsposeException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    // Retrieve version string of Exchange server
    public String getVersionInfo() {
        if (getServerVersionInfo() == null) {
            getMailboxInfo();
        }

        return formatVersion(getServerVersionInfo());
    }

    // Number of reconnect attempts, never less than 1.
    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(int value) {
        reconnectCount = MathHelper.max(1, value);
    }

    // Format Exchange server version
    private String formatVersion(ServerVersionInfo ver) {
        String strVersion = StringHelper.EMPTY;

        if (ver.getMajorVersionSpecified()) {

            if (!ver.getMinorVersionSpecified()) {

                strVersion = IntConverter.formatInt(ver.getMajorVersion().intValue(), CultureInfo2.getCurrent());

            } else if (!ver.getMajorBuildNumberSpecified()) {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion())});

            } else if (!ver.getMinorBuildNumberSpecified()) {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion()),
                        TypeHelper.box(ver.getMajorBuildNumber())});

            } else {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion()),
                        TypeHelper.box(ver.getMajorBuildNumber()), TypeHelper.box(ver.getMinorBuildNumber())});

            }

        }

        return strVersion;
    }

    // Saves the message with the given URI to an output stream
    public void saveMessage(final String messageUri, OutputStream stream) {
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream s) {
                ExchangeServiceBase2.this.saveMessageInternal(messageUri, s);
            }
        });
    }

    public void saveMessageInternal(String messageUri, Stream stream) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        MailMessage message = fetchMessage(messageUri);

        if (message != null) {
            message.saveAsEml(stream);
        }
    }

    // Saves the message with the given URI to a file
    public void saveMessage(String messageUri, String filePath) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        FileStream stream = new FileStream(filePath, 2, 2);

        try {
            saveMessageInternal(messageUri, stream);
            if (MeteredLicensing.isEnabled()) Metered.track(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    // Fetch Items by Ids
    private ItemType[] fetchItemsById(Iterable<ItemIdType> aIds) {
        return fetchItems(aIds, DefaultShapeNamesType.ID_ONLY);
    }

    private ItemType[] fetchItems(Iterable<ItemIdType> aIds, DefaultShapeNamesType shapeName) {
        if (aIds == null) {
            return new ItemType[] {};
        }

        com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<BaseItemIdType> ids =
                new com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<BaseItemIdType>();

        for (ItemIdType itemId : aIds) {
            itemId.setChangeKey(null);

            ids.addItem(itemId);
        }

        if (ids.size() == 0) {
            return new ItemType[] {};
        }

        GetItemType gi = new GetItemType();
        gi.setItemIds(ids.toArray(new BaseItemIdType[0]));
        gi.setItemShape(new ItemResponseShapeType());
        gi.getItemShape().setBaseShape(shapeName);

        GetItemResponseType resp = getSoapClient().getItem(gi);

        com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<ItemType> items =
                new com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<ItemType>();

        TextBuilder2 errMessage = new TextBuilder2();

        for (ItemInfoResponseMessageType itemInfo : (List<ItemInfoResponseMessageType>) (List) resp
                .getResponseMessages().getItems()) {

            if (itemInfo.getResponseClass() == ResponseClassType.ERROR) {
                if (errMessage.getSize() > 0) errMessage.appendLine();

                errMessage.appendFormat("Object(s) retrieving failed. Response code: {0}, Message text: {1}",
                        new Object[]{TypeHelper.box(itemInfo.getResponseCode()), itemInfo.getMessageText()});
            } else {
                items.addItem(itemInfo.getItems().getItems()[0]);
            }
        }

        if (errMessage.getSize() > 0) {
            throw new ExchangeException(errMessage.toString());
        }

        return items.toArray(new ItemType[0]);
    }


    // Set read flag in message
    public void setReadFlag(String messageUri) {
        setReadFlag(messageUri, true);
    }

    // Set/reset read flag in message
    public void setReadFlag(String messageUri, boolean isRead) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", ByteStringDecoder.decode(new byte[]{}));
        }

        ItemIdType itemId = fetchItemsById(Array.toGenericList(new ItemIdType[] { parseItemId(messageUri) }))[0]
                .getItemId();

        SetItemFieldType updateField = new SetItemFieldType();

        PathToUnindexedFieldType unindexedField = new PathToUnindexedFieldType();

        MessageType message = new MessageType();
        message.setRead(isRead);

        updateField.setItem1(message);

        unindexedField.setFieldURI(UnindexedFieldURIType.MESSAGE_IS_READ);

        updateField.setItem(unindexedField);

        ItemChangeType changeObject = new ItemChangeType();
        changeObject.setUpdates(new ItemChangeDescriptionType[1]);
        changeObject.getUpdates().add(updateField);
        changeObject.setItem(new ItemIdType());
        changeObject.getItem().setId(itemId.getId());
        changeObject.getItem().setChangeKey(itemId.getChangeKey());

        UpdateItemType updateItem = new UpdateItemType();

        updateItem.setItemChanges(new ItemChangeType[] { changeObject });
        updateItem.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateItem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

        // Send SOAP-request
        UpdateItemResponseType updateResponse = getSoapClient().updateItem(updateItem);

        if (((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getResponseClass()
                != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.box(((ResponseMessageType) updateResponse.getResponseMessages().getItems()
                    .get(0)).getResponseCode()),
                    ((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
    }

    // Message tracking reports need Exchange 2010 or later; always throws here.
    public MessageTrackingReportInfo[] findMessageTrackingReport(
            FindMessageTrackingReportOptions findMessageTrackingReportOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Message tracking reports need Exchange 2010 or later; always throws here.
    public MessageTrackingReport getMessageTrackingReport(
            GetMessageTrackingReportOptions getMessageTrackingReportOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Mail tips need Exchange 2010 or later; always throws here.
    public MailTips[] getMailTips(GetMailTipsOptions getMailTipsOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void createUserConfiguration(UserConfiguration userConfiguration) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void updateUserConfiguration(UserConfiguration userConfiguration) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public UserConfiguration getUserConfiguration(UserConfigurationName userConfigurationName) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void deleteUserConfiguration(UserConfigurationName userConfigurationName) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Creates an inbox rule for the default mailbox.
    public void createInboxRule(InboxRule rule) {
        createInboxRule(rule, null);
    }

    // Inbox rules need Exchange 2010 SP1 or later; always throws here.
    public void createInboxRule(InboxRule rule, String delegateMailbox) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Updates an inbox rule in the default mailbox.
    public void updateInboxRule(InboxRule inboxRule) {
        updateInboxRule(inboxRule, null);
    }

    /**
     * Update an Inbox rule.
     * @param rule The updated inbox rule.
     * @param mailbox The mailbox.
     */
    public void updateInboxRule(InboxRule rule, String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Convert from the library value to a web service value.
     * @param address The library value to convert.
     * @return <see cref="EmailAddressType"/> instance for the input argument.
     */
    protected EmailAddressType createEmailAddressType(MailAddress address) {
        EmailAddressType emailAddress = new EmailAddressType();
        if (StringHelper.isNullOrEmpty(address.getId().getEWSId())) {
            emailAddress.setEmailAddress(address.getAddress());
            emailAddress.setName(address.getDisplayName());
        } else {
            emailAddress.setMailboxType(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType.PRIVATE_DL);
            ItemIdType itemId = new ItemIdType();
            itemId.setId(address.getId().getEWSId());
            emailAddress.setItemId(itemId);
        }
        return emailAddress;
    }

    /**
     * Delete an Inbox rule.
     * @param ruleId The rule id.
     */
    public void deleteInboxRule(String ruleId) {
        this.deleteInboxRule(ruleId, null);
    }

    /**
     * Delete an Inbox rule.
     * @param ruleId The rule id.
     * @param mailbox The mailbox.
     */
    public void deleteInboxRule(String ruleId, String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Fetches Inbox rules.
     * @return Collection of the Inbox rules.
     */
    public InboxRule[] getInboxRules() {
        return this.getInboxRules(null);
    }

    /**
     * Fetches Inbox rules.
     * @param mailbox The mailbox.
     * @return Collection of the Inbox rules.
     */
    public InboxRule[] getInboxRules(String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Exports the specified items.
     * @param itemIds A Exchange identifiers for the items to export.
     * @return A set of the exported items.
     */
    public ExchangeStreamedItem[] exportItems(String... itemIds) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Updates existing items.
     * @param items The set of the items to update.
     * @param parentFolderUri The parent folder's id.
     * @return A set of the item upload results.
     */
    public ExchangeUploadItemResult[] updateItems(ExchangeStreamedItem[] items, String parentFolderUri) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Creates new items.
     * @param items The items to create.
     * @param parentFolderUri The parent folder's id.
     * @return A set of the upload results.
     */
    public ExchangeUploadItemResult[] createItems(ExchangeStreamedItem[] items, String parentFolderUri) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Searches conversations in a folder.
     * @param folderId The folder id.
     * @return A set of the conversations found.
     */
    public ExchangeConversation[] findConversations(String folderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Deletes conversation's items.
     * @param conversationId The conversation id.
     */
    public void deleteConversationItems(String conversationId) {
        this.deleteConversationItems(conversationId, null);
    }

    /**
     * Deletes conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to delete.
     */
    public void deleteConversationItems(String conversationId, String contextFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Requests messages of a conversation.
     * @param conversationId The conversation id.
     * @return Collection of messages belonging to the conversation.
     */
    public MailMessageCollection fetchConversationMessages(String conversationId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Moves conversation's items.
     * @param conversationId The conversation id.
     * @param destinationFolderId The destination folder id.
     */
    public void moveConversationItems(String conversationId, String destinationFolderId) {
        this.moveConversationItems(conversationId, null, destinationFolderId);
    }

    /**
     * Moves conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to move.
     * @param destinationFolderId The destination folder id.
     */
    public void moveConversationItems(String conversationId, String contextFolderId, String destinationFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Copies conversation's items.
     * @param conversationId The conversation id.
     * @param destinationFolderId The destination folder id.
     */
    public void copyConversationItems(String conversationId, String destinationFolderId) {
        this.copyConversationItems(conversationId, null, destinationFolderId);
    }

    /**
     * Copies conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to copy.
     * @param destinationFolderId The destination folder id.
     */
    public void copyConversationItems(String conversationId, String contextFolderId, String destinationFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Sets the conversation's read state.
     * @param conversationId The conversation id.
     * @param isRead The read status.
     */
    public void setConversationReadState(String conversationId, boolean isRead) {
        this.setConversationReadState(conversationId, null, isRead);
    }

    /**
     * Sets the conversation's read state.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to set the read state to.
     * @param isRead The read status.
     */
    public void setConversationReadState(String conversationId, String contextFolderId, boolean isRead) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Copies particular conversation item.
     * @param itemUri The item id.
     * @param destinationFolderUri The destination folder id.
     * @return Identifier of the copy.
     */
    public String copyItem(String itemUri, String destinationFolderUri) {
        if (StringHelper.isNullOrEmpty(itemUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(destinationFolderUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        }

        ItemIdType itemId = new ItemIdType();
        itemId.setId(itemUri);
        ItemIdType[] itemIds = new ItemIdType[]{ itemId };

        CopyItemType copyItemReq = new CopyItemType();
        copyItemReq.setItemIds(itemIds);
        copyItemReq.setToFolderId(new TargetFolderIdType());
        copyItemReq.getToFolderId().setItem(parseFolderId(destinationFolderUri));

        List responseItems = getSoapClient().copyItem(copyItemReq).getResponseMessages().getItems();

        MessageType copiedMessage = null;
        for (ItemInfoResponseMessageType copyItemResponse : (List<ItemInfoResponseMessageType>) responseItems) {
            if ((copyItemResponse.getResponseClass() != ResponseClassType.ERROR)
                    && (copyItemResponse.getItems() != null)
                    && (copyItemResponse.getItems().getItems() != null)
                    && (copyItemResponse.getItems().getItems().length >= 1)) {
                copiedMessage = TypeHelper.tryCast(copyItemResponse.getItems().getItems()[0], MessageType.class);
            } else {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }

        if (copiedMessage == null) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        return copiedMessage.getItemId().getId();
    }

    /**
     * Removes all items in the folder specified.
     * @param folderUri The folder id.
     */
    public void emptyFolder(String folderUri) {
        this.emptyFolder(folderUri, 0);
    }

    /**
     * Removes all items in the folder specified.
     * @param folderUri The folder id.
     * @param options Options for the operation.
     */
    public void emptyFolder(String folderUri, int options) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Fetches the attachment by id.
     * @param attachmentUri The attachment id.
     * @return Returns the attachment with the <c>attachmentUri</c> id or <c>null</c> if not found.
     */
    public Attachment fetchAttachment(String attachmentUri) {
        final String[] attachmentUris = new String[] { attachmentUri };
        AttachmentCollection attachmentCollection = this.fetchAttachments(Array.toGenericList(attachmentUris), true);
        return (attachmentCollection.size() > 0) ? attachmentCollection.get_Item(0) : null;
    }

    /**
     * Requests a set of attachments.
     * @param attachmentIds The set of the attachments ids to request.
     * @param excludeContactPhotoAttachments A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return The attachments found.
     */
    public AttachmentCollection fetchAttachments(Iterable<String> attachmentIds, boolean excludeContactPhotoAttachments) {
        if (attachmentIds == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (String attachmentId : attachmentIds) {
            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(attachmentId);
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return new AttachmentCollection();
        }

        return this.getAttachments2(attachmentIdsRequest, excludeContactPhotoAttachments);
    }

    /**
     * Requests the attachments with the given ids.
     * @param attachmentIds The attachment ids.
     * @param excludeContactPhotos if set to <c>true</c> [exclude contact photos].
     * @return Returns the attachments.
     */
    protected AttachmentCollection getAttachments2(RequestAttachmentIdType[] attachmentIds, boolean excludeContactPhotos) {
        AttachmentCollection fetchedAttachments = new AttachmentCollection();
        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIds, excludeContactPhotos);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            fetchedAttachments.addItem(item.getValue());
        }

        return fetchedAttachments;
    }

    /**
     * Requests attachments by attachment's id.
     * @param rootAttachments Attachments to request.
     * @param excludeContactPhotos A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return Returns a dictionary containing found attachments.
     */
    private Dictionary<String, Attachment> loadAttachmentsById(RequestAttachmentIdType[] rootAttachments, boolean excludeContactPhotos) {
        if (rootAttachments == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (rootAttachments.length < 1) {
            return new Dictionary<String, Attachment>();
        }

        GetAttachmentType getAttachmentRequest = new GetAttachmentType();
        getAttachmentRequest.setAttachmentIds(rootAttachments);
        getAttachmentRequest.setAttachmentShape(new AttachmentResponseShapeType());
        getAttachmentRequest.getAttachmentShape().setIncludeMimeContent(true);
        GetAttachmentResponseType response = getSoapClient().getAttachment(getAttachmentRequest);

        Dictionary<String, Attachment> attachmentDownloadedMap = new Dictionary<String, Attachment>();
        for (ResponseMessageType msg : response.getResponseMessages().getItems()) {
            if ((msg.getResponseClass() != ResponseClassType.SUCCESS) || !TypeHelper.isInstanceOf(msg, AttachmentInfoResponseMessageType.class)) {
                continue;
            }

            AttachmentInfoResponseMessageType attachmentInfoResponseMessage = (AttachmentInfoResponseMessageType)msg;
            for (AttachmentType att : attachmentInfoResponseMessage.getAttachments().getItemAttachmentOrFileAttachment()) {
                if (att != null) {
                    Attachment downloadedAttachment = toAttachment(att, excludeContactPhotos);
                    if (downloadedAttachment != null && !attachmentDownloadedMap.containsKey(downloadedAttachment.getInternalId().getEWSId())) {
                        attachmentDownloadedMap.addItem(downloadedAttachment.getInternalId().getEWSId(), downloadedAttachment);
                    }
                }
            }
        }

        return attachmentDownloadedMap;
    }

    /**
     * Parses the attachment response.
     * @param attachment The attachment.
     * @param excludeContactPhoto A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return Returns the common attachment instance.
     */
    private static Attachment toAttachment(AttachmentType attachment, boolean excludeContactPhoto) {
        if (attachment == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        MemoryStream attachmentStream = new MemoryStream();
        ContentType mimeType = StringHelper.isNullOrEmpty(attachment.getContentType()) ? null : new ContentType(attachment.getContentType());

        FileAttachmentType fileAttachement = TypeHelper.tryCast(attachment, FileAttachmentType.class);
        if (fileAttachement != null) {
            if (fileAttachement.isContactPhotoSpecified() && fileAttachement.isContactPhoto() && excludeContactPhoto) {
                return null;
            }

            if (fileAttachement.getContent() != null) {
                attachmentStream = new MemoryStream(fileAttachement.getContent());
            }
        } else if (TypeHelper.isInstanceOf(attachment, ItemAttachmentType.class)) {
            ItemAttachmentType itemAttachment = (ItemAttachmentType)attachment;
            ItemType item = itemAttachment.getItem();

            if (item.getMimeContent() != null) {
                attachmentStream = new MemoryStream(ValueConverter.decodeBase64(item.getMimeContent().getValue()));
            }

            if (TypeHelper.isInstanceOf(item, MessageType.class)) {
                mimeType = new ContentType(StringDecoder.decode(new byte[]{}));

                if ((item.getMimeContent() != null) && !StringHelper.isNullOrEmpty(item.getMimeContent().getCharacterSet())) {
                    mimeType.setCharSet(item.getMimeContent().getCharacterSet());
                }

                if (!StringHelper.isNullOrEmpty(item.getSubject())) {
                    mimeType.setName(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { StringHelper.trim(item.getSubject(), new char[]{}) }));
                }
            }
        }

        Attachment convertedAttachment = new Attachment(attachmentStream, mimeType, attachment.getName(), attachment.getContentLocation(), attachment.getContentId());
        convertedAttachment.getInternalId().setEWSId(attachment.getAttachmentId().getId());

        return convertedAttachment;
    }

    /**
     * Fills contact photos with data from corresponding attachments.
     * @param contactPhotos The set of contact photos to fill.
     * @param contactPhotoAttachments The set of the attachments containing the photos data.
     */
    public void fillContactPhotos(Iterable<ContactPhoto> contactPhotos, Iterable<Attachment> contactPhotoAttachments) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (ContactPhoto photo : contactPhotos) {
            if (photo == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photo.getId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        for (Attachment photoAttachement : contactPhotoAttachments) {
            if (photoAttachement == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photoAttachement.getInternalId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return;
        }

        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIdsRequest, false);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            for (ContactPhoto contactPhoto : contactPhotos) {
                if (!StringHelper.areEqual(item.getKey(), contactPhoto.getId().getEWSId())) {
                    continue;
                }

                contactPhoto.setData(((MemoryStream)item.getValue().getStream()).toArray());
            }

            for (Attachment contactPhotoAttachment : contactPhotoAttachments) {
                if (!StringHelper.areEqual(item.getKey(), contactPhotoAttachment.getInternalId().getEWSId())) {
                    continue;
                }

                contactPhotoAttachment.replaceStream(item.getValue().getStream());
            }
        }
    }

    /**
     * Fills contact photos with data from corresponding MAPI attachments.
     * @param contactPhotos The set of contact photos to fill.
     * @param contactPhotoAttachments The set of the MAPI attachments containing the photos data.
     */
    public void fillContactPhotosFromMapi(Iterable<ContactPhoto> contactPhotos, Iterable<MapiAttachment> contactPhotoAttachments) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (ContactPhoto photo : contactPhotos) {
            if (photo == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photo.getId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        for (MapiAttachment photoAttachement : contactPhotoAttachments) {
            if (photoAttachement == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photoAttachement.getItemId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return;
        }

        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIdsRequest, false);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            for (ContactPhoto contactPhoto : contactPhotos) {
                if (!StringHelper.areEqual(item.getKey(), contactPhoto.getId().getEWSId())) {
                    continue;
                }

                contactPhoto.setData(((MemoryStream)item.getValue().getStream()).toArray());
            }

            for (MapiAttachment contactPhotoAttachment : contactPhotoAttachments) {
                if (!StringHelper.areEqual(item.getKey(), contactPhotoAttachment.getItemId())) {
                    continue;
                }

                byte[] buf = this.getBytePool().rent(1024 * 1024);

                try {
                    int count;
                    MemoryStream ms = new MemoryStream();

                    while ((count = item.getValue().getStream().read(buf, 0, buf.length)) > 0) {
                        ms.write(buf, 0, count);
                    }

                    contactPhotoAttachment.setBinaryData(ms.toArray());
                } finally {
                    this.getBytePool().return_(buf);
                }
            }
        }
    }

    /**
     * Makes the public folder mail-enabled.
     * @param folderUri The ID of the public folder.
     */
    public void mailEnablePublicFolder(String folderUri) {
        setPublicFolderMailEnabled(folderUri, true);
    }

    /**
     * Makes the public folder non mail-enabled.
     * @param folderUri The ID of the public folder.
     */
    public void mailDisablePublicFolder(String folderUri) {
        setPublicFolderMailEnabled(folderUri, false);
    }

    private void setPublicFolderMailEnabled(String folderUri, boolean isEnabled) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PathToExtendedFieldType extendedFieldForDelete = new PathToExtendedFieldType();
        extendedFieldForDelete.setPropertyTag(StringDecoder.decode(new byte[]{}));
        extendedFieldForDelete.setPropertyType(MapiPropertyTypeType.BOOLEAN);

        ExtendedPropertyType extendedPropertyForDelete = new ExtendedPropertyType();
        extendedPropertyForDelete.setExtendedFieldURI(extendedFieldForDelete);
        extendedPropertyForDelete.setItem(isEnabled ? "1" : "0");

        FolderType folderForDelete = new FolderType();
        folderForDelete.setExtendedProperty(new ExtendedPropertyType[]{ extendedPropertyForDelete });

        SetFolderFieldType setFolderCommandForDelete = new SetFolderFieldType();
        setFolderCommandForDelete.setItem(extendedFieldForDelete);
        setFolderCommandForDelete.setItem1(folderForDelete);

        PathToExtendedFieldType extendedField = new PathToExtendedFieldType();
        extendedField.setPropertyTag(StringDecoder.decode(new byte[]{}));
        extendedField.setPropertyType(MapiPropertyTypeType.BOOLEAN);

        ExtendedPropertyType extendedProperty = new ExtendedPropertyType();
        extendedProperty.setExtendedFieldURI(extendedField);
        extendedProperty.setItem(isEnabled ? "1" : "0");

        FolderType folder = new FolderType();
        folder.setExtendedProperty(new ExtendedPropertyType[]{ extendedProperty });

        SetFolderFieldType setFolderCommand = new SetFolderFieldType();
        setFolderCommand.setItem(extendedField);
        setFolderCommand.setItem1(folder);

        FolderChangeType folderChange = new FolderChangeType();
        folderChange.setItem(parseFolderId(folderUri));
        folderChange.setUpdates(new FolderChangeDescriptionType[]{ setFolderCommand, setFolderCommandForDelete });

        UpdateFolderType request = new UpdateFolderType();
        request.setFolderChanges(new FolderChangeType[]{ folderChange });

        UpdateFolderResponseType response = getSoapClient().updateFolder(request);

        if (response.getResponseMessages().getItems().get(0).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.toObject(response.getResponseMessages().getItems().get(0).getResponseCode()), response.getResponseMessages().getItems().get(0).getMessageText() }));
        }
    }

    public ExchangeFolderInfo getFolderInfo(String folderId) {
        if (StringExtensions.isNullOrEmpty(folderId)) { throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{})); }

        GetFolderType request = new GetFolderType();
        BaseFolderIdType[] baseFolderId = new BaseFolderIdType[] { null };
        if (!tryParseFolderId(folderId, baseFolderId)) {
            ExchangeFolderInfoCollection folders = findSubFoldersByMailbox(getMailboxInfo().getRootUri(), folderId);
            if (folders.size() == 0) { throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{})); }
            return folders.get_Item(0);
        }

        request.setFolderIds(baseFolderId);
        request.setFolderShape(new FolderResponseShapeType());
        request.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        request.getFolderShape().setAdditionalProperties(new BasePathToElementType[0]);
        request.getFolderShape().getAdditionalProperties().add(toPathToExtendedField(KnownPropertyList.MESSAGE_SIZE));
        GetFolderResponseType response = getSoapClient().getFolder(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText() }));
        }

        return toFolderInfo(((FolderInfoResponseMessageType)response.getResponseMessages().getItems().get(0)).getFoldersArray()[0]);
    }

    public void impersonateUser(int userType, String userIdOrEmail) {
        ExchangeImpersonationType value = new ExchangeImpersonationType();
        value.setConnectingSID(new ConnectingSIDType());
        switch (userType) {
            case 0:
                value.getConnectingSID().setPrimarySmtpAddress(userIdOrEmail);
                break;
            case 1:
                value.getConnectingSID().setPrincipalName(userIdOrEmail);
                break;
            case 2:
                value.getConnectingSID().setSID(userIdOrEmail);
                break;
            case 3:
                value.getConnectingSID().setSmtpAddress(userIdOrEmail);
                break;
            default:
                throw new AsposeException(EncryptedStrings.decode(new byte[]{}));
        }
        applyImpersonation(value);
    }

    public void resetImpersonation() {
        applyImpersonation((ExchangeImpersonationType)null);
    }

    public void delegateAccess(String primarySmtpAddress, int permissionSets, String mailboxEmail) {
        if (StringExtensions.isNullOrEmpty(primarySmtpAddress)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        delegateAccess(new ExchangeDelegateUser(primarySmtpAddress, permissionSets), mailboxEmail);
    }

    public void delegateAccess(ExchangeDelegateUser delegateUser, String mailboxEmail) {
        if (delegateUser == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUserCollection collection = new ExchangeDelegateUserCollection();
        collection.addItem(delegateUser);
        delegateAccess(collection, mailboxEmail);
    }

    public void delegateAccess(ExchangeDelegateUserCollection delegateUsers, String mailboxEmail) {
        if (delegateUsers == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (delegateUsers.size() == 0) {
            return;
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }
        AddDelegateType request = new AddDelegateType();

        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        request.setDelegateUsers(new DelegateUserType[delegateUsers.size()]);
        for (int i = 0; i < delegateUsers.size(); i++) {
            request.getDelegateUsers().add(toDelegateUserType(delegateUsers.get_Item(i)));
        }
        AddDelegateResponseMessageType response = getSoapClient().addDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }
        checkDelegateResponses(response.getResponseMessagesArray(), request.getDelegateUsersArray());
    }

    public ExchangeDelegateUserCollection listDelegates(String mailboxEmail) {
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }

        GetDelegateType request = new GetDelegateType();
        request.setIncludePermissions(true);
        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        GetDelegateResponseMessageType response = getSoapClient().getDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }

        ExchangeDelegateUserCollection result = new ExchangeDelegateUserCollection();
        if (response.getResponseMessages() != null && response.getResponseMessages().size() >= 0) {
            for (DelegateUserResponseMessageType resp : response.getResponseMessagesArray()) {
                if (resp.getDelegateUser() != null) {
                    result.addItem(convertDelegateUser(resp.getDelegateUser()));
                }
            }
        }
        return result;
    }

    private ExchangeDelegateUser convertDelegateUser(DelegateUserType user) {
        if (user == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUser result = new ExchangeDelegateUser();
        if (user.getUserId() != null) {
            result.setUserInfo(toUserInfo(user.getUserId()));
        }
        if (user.getDelegatePermissions() != null) {
            result.setFolderPermissions(convertDelegatePermissions(user.getDelegatePermissions()));
        }
        // Option bits: 1 = receive copies of meeting messages, 2 = view private items.
        if (user.getReceiveCopiesOfMeetingMessagesSpecified() && user.getReceiveCopiesOfMeetingMessages() == true) {
            result.setOptions(result.getOptions() | 1);
        }
        if (user.getViewPrivateItemsSpecified() && user.getViewPrivateItems() == true) {
            result.setOptions(result.getOptions() | 2);
        }
        return result;
    }

    private ExchangeDelegatePermissions convertDelegatePermissions(DelegatePermissionsType permissions) {
        if (permissions == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegatePermissions result = new ExchangeDelegatePermissions();
        if (permissions.getCalendarFolderPermissionLevelSpecified()) {
            result.setCalendarFolderPermissionLevel(toPermissionLevel(permissions.getCalendarFolderPermissionLevel()));
        }
        if (permissions.getContactsFolderPermissionLevelSpecified()) {
            result.setContactsFolderPermissionLevel(toPermissionLevel(permissions.getContactsFolderPermissionLevel()));
        }
        if (permissions.getInboxFolderPermissionLevelSpecified()) {
            result.setInboxFolderPermissionLevel(toPermissionLevel(permissions.getInboxFolderPermissionLevel()));
        }
        if (permissions.getJournalFolderPermissionLevelSpecified()) {
            result.setJournalFolderPermissionLevel(toPermissionLevel(permissions.getJournalFolderPermissionLevel()));
        }
        if (permissions.getNotesFolderPermissionLevelSpecified()) {
            result.setNotesFolderPermissionLevel(toPermissionLevel(permissions.getNotesFolderPermissionLevel()));
        }
        if (permissions.getTasksFolderPermissionLevelSpecified()) {
            result.setTasksFolderPermissionLevel(toPermissionLevel(permissions.getTasksFolderPermissionLevel()));
        }
        return result;
    }

    private int toPermissionLevel(DelegateFolderPermissionLevelType level) {
        switch (level) {
            case NONE:
                return 0;
            case AUTHOR:
                return 2;
            case EDITOR:
                return 3;
            case REVIEWER:
                return 1;
            case CUSTOM:
                return 4;
            default:
                throw new AsposeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(level) }));
        }
    }

    public void updateDelegate(ExchangeDelegateUser delegateUser, String mailboxEmail) {
        if (delegateUser == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUserCollection collection = new ExchangeDelegateUserCollection();
        collection.addItem(delegateUser);
        updateDelegates(collection, mailboxEmail);
    }

    public void updateDelegates(ExchangeDelegateUserCollection delegateUsers, String mailboxEmail) {
        if (delegateUsers == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (delegateUsers.size() == 0) {
            return;
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }
        UpdateDelegateType request = new UpdateDelegateType();

        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        request.setDelegateUsers(new DelegateUserType[delegateUsers.size()]);
        for (int i = 0; i < delegateUsers.size(); i++) {
            request.getDelegateUsers().add(toDelegateUserType(delegateUsers.get_Item(i)));
        }
        UpdateDelegateResponseMessageType response = getSoapClient().updateDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }
        checkDelegateResponses(response.getResponseMessagesArray(), request.getDelegateUsersArray());
    }

    private void checkDelegateResponses(DelegateUserResponseMessageType[] responses, DelegateUserType[] originalRequests) {
        TextBuilder2 sb = new TextBuilder2();
        if (responses != null && responses.length > 0) {
            for (int i = 0; i < responses.length; i++) {
                DelegateUserResponseMessageType resp = responses[i];
                if (resp.getResponseClass() == ResponseClassType.ERROR) {
                    DelegateUserType replacedDelegateUser = (resp).getDelegateUser();
                    if (replacedDelegateUser == null) {
                        replacedDelegateUser = originalRequests[i];
                    }
                    String userInfo = StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getPrimarySmtpAddress()) == false ? replacedDelegateUser.getUserId().getPrimarySmtpAddress() : (StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getDisplayName()) == false ? replacedDelegateUser.getUserId().getDisplayName() : (StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getSID()) == false ? replacedDelegateUser.getUserId().getSID() : (replacedDelegateUser.getUserId().getDistinguishedUserSpecified() ? replacedDelegateUser.getUserId().getDistinguishedUser().value() : StringExtensions.empty)));

                    sb.appendFormat(EncryptedStrings.decode(new byte[]{}), new Object[] { userInfo, TypeExtensions.toObject(i) });
                    sb.appendFormat(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(resp.getResponseCode()), resp.getMessageText() });
                }
            }
        }
        if (sb.getSize() > 0) {
            throw new ExchangeException(sb.toString());
        }
    }

    private DelegateUserType toDelegateUserType(ExchangeDelegateUser dateUser) {
        DelegateUserType result = new DelegateUserType();
        result.setUserId(dateUser.getUserInfo() == null ? null : toUserIdType(dateUser.getUserInfo()));
        result.setDelegatePermissions(dateUser.getFolderPermissions() == null ? null : toDelegatePermissionsType(dateUser.getFolderPermissions()));
        result.setReceiveCopiesOfMeetingMessages((dateUser.getOptions() & 1) == 1);
        result.setViewPrivateItems((dateUser.getOptions() & 2) == 2);
        return result;
    }

    /**
     * Checks the user availability.
     *
     * @param users
     *            The users' email addresses.
     * @param timeWindow
     *            The time window to check user availability.
     * @return A list of {@link ExchangeUserAvailability} with user availability information.
     */
    public ExchangeUserAvailabilityCollection checkUserAvailability(StringCollection users, DateRange timeWindow) {
        if (users == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (timeWindow == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (users.size() == 0) {
            return new ExchangeUserAvailabilityCollection();
        }

        GetUserAvailabilityRequestType request = new GetUserAvailabilityRequestType();
        request.setMailboxDataArray(new MailboxData[users.size()]);

        for (int i = 0; i < users.size(); i++) {
            MailboxData mailbox = new MailboxData();
            request.getMailboxDataArray().add(mailbox);
            mailbox.setEmail(new com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.EmailAddress());
            mailbox.getEmail().setAddress(users.get_Item(i));
            mailbox.getEmail().setRoutingType(StringDecoder.decode(new byte[]{}));
            mailbox.setAttendeeType(MeetingAttendeeType.ORGANIZER);
        }

        request.setTimeZone(new SerializableTimeZone());
        request.getTimeZone().setDaylightTime(new SerializableTimeZoneTime());
        request.getTimeZone().getDaylightTime().setTime(StringDecoder.decode(new byte[]{}));
        request.getTimeZone().getDaylightTime().setDayOfWeek(DayOfWeekType.SUNDAY);
        request.getTimeZone().setStandardTime(new SerializableTimeZoneTime());
        request.getTimeZone().getStandardTime().setTime(StringDecoder.decode(new byte[]{}));
        request.getTimeZone().getStandardTime().setDayOfWeek(DayOfWeekType.SUNDAY);

        request.setFreeBusyViewOptions(new FreeBusyViewOptionsType());
        request.getFreeBusyViewOptions().setTimeWindow(toDuration(timeWindow));
        request.getFreeBusyViewOptions().getRequestedView().add(StringDecoder.decode(new byte[]{}));

        GetUserAvailabilityResponseType response = getService().getUserAvailability(request);

        if ((response.getFreeBusyResponseArray() == null) || (response.getFreeBusyResponseArray().size() < 1))
        {
            throw new ExchangeException(StringDecoder.decode(new byte[]{}));
        }

        TextBuilder2 errBuilder = null;
        ExchangeUserAvailabilityCollection result = new ExchangeUserAvailabilityCollection();

        for (int i = 0; i < response.getFreeBusyResponseArray().size(); i++) {
            FreeBusyResponseType freebusyResponse = (FreeBusyResponseType) response.getFreeBusyResponseArray()
                    .getFreeBusyResponse()
                    .get(i);
            if (freebusyResponse != null) {
                if (freebusyResponse.getResponseMessage().getResponseClass() != ResponseClassType.SUCCESS) {
                    if (errBuilder == null) {
                        errBuilder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
                    }

                    errBuilder.appendFormat(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.toText(freebusyResponse.getResponseMessage()
                                    .getResponseCode()),
                            freebusyResponse.getResponseMessage()
                                    .getMessageText()});
                } else {
                    result.addItem(buildUserAvailability(users.get_Item(i), freebusyResponse.getFreeBusyView()));
                }
            }
        }

        if (errBuilder != null) {
            throw new ExchangeException(errBuilder.toString());
        }

        return result;
    }
    
    /**
     * Gets a user availability status.
     *
     * @param user
     *            The user identifier, usually e-mail address.
     * @param view
     *            The user availability information.
     * @return The converted user availability.
     */
    private ExchangeUserAvailability buildUserAvailability(String user, FreeBusyView view) {
        ExchangeUserAvailability availability = new ExchangeUserAvailability();
        if (StringHelper.isNullOrEmpty(user)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified",
                    StringDecoder.decode(new byte[]{}));
        }

        if (view == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        availability.setUserId(user);

        if (view.getCalendarEventArray() != null) {
            for (CalendarEvent calendarEvent : view.getCalendarEventArray().getCalendarEvent()) {
                availability.getCalendarAppointments().addItem(convertCalendarEvent(calendarEvent));
            }
        }

        if (view.getWorkingHours() != null) {
            SerializableTimeZone timeZone = view.getWorkingHours().getTimeZone();
            availability.setStandardRule(new ZoneTransitionRule(timeZone.getStandardTime().getBias(),
                    timeZone.getStandardTime().getTime(), timeZone.getStandardTime().getDayOrder(),
                    timeZone.getStandardTime().getMonth(), timeZone.getStandardTime().getDayOfWeek().value(),
                    timeZone.getStandardTime().getYear()));
            availability.setDaylightRule(new ZoneTransitionRule(timeZone.getDaylightTime().getBias(),
                    timeZone.getDaylightTime().getTime(), timeZone.getDaylightTime().getDayOrder(),
                    timeZone.getDaylightTime().getMonth(), timeZone.getDaylightTime().getDayOfWeek().value(),
                    timeZone.getDaylightTime().getYear()));

            availability.setBias(timeZone.getBias());

            for (WorkingPeriod workingPeriod : view.getWorkingHours().getWorkingPeriodArray().getWorkingPeriod()) {
                TimeSpan start = TimeSpan.fromMinutes(workingPeriod.getStartTimeInMinutes()).Clone();
                TimeSpan end = TimeSpan.fromMinutes(workingPeriod.getEndTimeInMinutes()).Clone();
                for (DayOfWeekType day : workingPeriod.getDayOfWeek()) {
                    String workDay = day.value();
                    // working hours use day numbers 0 (Sunday) to 6 (Saturday)
                    switch (guidTable.indexOf(StringHelper.normalize(workDay))) {
                        case 0:
                            for (int i=0; i <= 6; i++)
                                availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(i, start.Clone(), end.Clone()));
                            break;
                        case 1:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(5, start.Clone(), end.Clone()));
                            break;
                        case 2:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(1, start.Clone(), end.Clone()));
                            break;
                        case 3:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(6, start.Clone(), end.Clone()));
                            break;
                        case 4:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(0, start.Clone(), end.Clone()));
                            break;
                        case 5:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(4, start.Clone(), end.Clone()));
                            break;
                        case 6:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(2, start.Clone(), end.Clone()));
                            break;
                        case 7:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(3, start.Clone(), end.Clone()));
                            break;
                        case 8:
                            for (int i=1; i < 6; i++) 
                                availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(i, start.Clone(), end.Clone()));
                            break;
                        case 9:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(6, start.Clone(), end.Clone()));
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(0, start.Clone(), end.Clone()));
                            break;
                    }
                }
            }
        }

        return availability;
    }

    /**
     * Converts a calendar event to a {@link ExchangeCalendarEvent}.
     *
     * @param ev
     *            The calendar event to convert.
     * @return The converted calendar event.
     */
    private ExchangeCalendarEvent convertCalendarEvent(CalendarEvent ev) {
        if (ev == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeCalendarEvent calendarEvent = new ExchangeCalendarEvent();
        calendarEvent.setDuration(new DateRange());
        calendarEvent.getDuration().setStart(DateTime.specifyKind(DateConversion.toDateTime(ev.getStartTime()), 1L)
                .toLocalTime()
                .Clone());
        calendarEvent.getDuration().setEnd(DateTime.specifyKind(DateConversion.toDateTime(ev.getEndTime()), 1L)
                .toLocalTime()
                .Clone());
        calendarEvent.setBusyType(mapLegacyFreeBusyType(ev.getBusyType()));
        if (ev.getCalendarEventDetails() != null) {
            calendarEvent.setSubject(ev.getCalendarEventDetails().getSubject());
            calendarEvent.setLocation(ev.getCalendarEventDetails().getLocation());
        }

        return calendarEvent;
    }

    /**
     * Converts legacy free busy type.
     *
     * @param value
     *            Type of the busy.
     * @return The integer representation of the free/busy type.
     */
    private int mapLegacyFreeBusyType(LegacyFreeBusyType value) {
        switch (value) {
            case BUSY:
                return 0;
            case FREE:
                return 1;
            case NO_DATA:
                return 2;
            case OOF:
                return 3;
            case TENTATIVE:
                return 4;
            case WORKING_ELSEWHERE:
                return 5;
        }

        throw new AsposeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.toText(value)}));
    }

    /**
     * Converts {@link DateRange} to Duration.
     *
     * @param datetRange
     *            The {@link DateRange} to convert.
     * @return The converted duration.
     */
    private Duration toDuration(DateRange datetRange) {
        Duration duration = new Duration();
        duration.setStartTime(DateConversion.toXmlCalendar(datetRange.getStart().toUniversalTime().Clone()));
        duration.setEndTime(DateConversion.toXmlCalendar(datetRange.getEnd().toUniversalTime().Clone()));
        return duration;
    }

    /**
     * Gets the permissions granted to folder.
     *
     * @param folderUrl
     *            The folder URL.
     * @return A list of {@link ExchangePermission} objects with permission information.
     */
    public ExchangePermissionCollection getFolderPermissions(String folderUrl) {
        if (StringHelper.isNullOrEmpty(folderUrl)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        ExchangePermissionCollection permissions = new ExchangePermissionCollection();
        GetFolderType request = new GetFolderType();
        request.setFolderIds(new BaseFolderIdType[]{ parseFolderId(folderUrl) });
        request.setFolderShape(new FolderResponseShapeType());
        request.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);

        GetFolderResponseType response = getService().getFolder(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.toText(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()),
                    ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }

        FolderInfoResponseMessageType responseMessage = (FolderInfoResponseMessageType) response.getResponseMessages()
                .getItems()
                .get(0);

        if ((responseMessage.getFolders() == null)
                || (responseMessage.getFolders().size() == 0)) {
            return permissions;
        }

        if ((TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), FolderType.class))
                || (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), ContactsFolderType.class))) {
            PermissionSetType set = null;
            if (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), FolderType.class)) {
                set = TypeHelper.castTo(responseMessage.getFolders().get(0), FolderType.class).getPermissionSet();
            }

            if ((set == null) && TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), ContactsFolderType.class)) {
                set = TypeHelper.castTo(responseMessage.getFolders().get(0), ContactsFolderType.class).getPermissionSet();
            }

            if ((set != null) && (set.getPermissions() != null)) {
                for (PermissionType mailPermission : set.getPermissions().getPermission()) {
                    permissions.addItem(toFolderPermission(mailPermission));
                }
            }
        } else if (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), CalendarFolderType.class)) {
            CalendarPermissionSetType set = TypeHelper.castTo(responseMessage.getFolders().get(0),
                    CalendarFolderType.class)
                    .getPermissionSet();
            if ((set != null) && (set.getCalendarPermissions() != null)) {
                for (CalendarPermissionType calendarPermission : set.getCalendarPermissions()
                        .getCalendarPermission()) {
                    permissions.addItem(convertCalendarPermission(calendarPermission));
                }
            }
        }

        return permissions;
    }

    /**
     * Converts the calendar permission level to its integer representation.
     *
     * @param value
     *            The value to convert.
     * @return The integer representation of the permission level; unknown levels give 1073741824.
     */
    private int mapCalendarPermissionLevel(CalendarPermissionLevelType value) {
        switch (value) {
            case NONE:
                return 0;
            case OWNER:
                return 983;
            case PUBLISHING_EDITOR:
                return 215;
            case EDITOR:
                return 87;
            case PUBLISHING_AUTHOR:
                return 175;
            case AUTHOR:
                return 47;
            case NONEDITING_AUTHOR:
                return 15;
            case REVIEWER:
                return 3;
            case CONTRIBUTOR:
                return 5;
            case FREE_BUSY_TIME_ONLY:
                return 1024;
            case FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION:
                return 2048;
        }

        return 1073741824;
    }

    /**
     * Converts a calendar permission to {@link ExchangeCalendarPermission} instance.
     *
     * @param eacalPermission
     *            The permission.
     * @return A calendar permission value.
     */
    private ExchangeCalendarPermission convertCalendarPermission(CalendarPermissionType eacalPermission) {
        if (eacalPermission == null) {
            return null;
        }

        ExchangeFolderUserInfo userInfo;

        if (eacalPermission.getUserId() != null) {
            userInfo = toUserInfo(eacalPermission.getUserId());
        } else {
            userInfo = new ExchangeFolderUserInfo();
        }

        ExchangeCalendarPermission permission = new ExchangeCalendarPermission(userInfo);
        permission.setPermissionLevel(mapCalendarPermissionLevel(eacalPermission.getCalendarPermissionLevel()));
        if (eacalPermission.canCreateItemsSpecified()) {
            permission.canCreateItems(eacalPermission.canCreateItems());
        }

        if (eacalPermission.canCreateSubFoldersSpecified()) {
            permission.canCreateSubFolders(eacalPermission.canCreateSubFolders());
        }

        if (eacalPermission.getDeleteItemsSpecified()) {
            permission.setDeleteItems(toPermissionBits(eacalPermission.getDeleteItems()));
        }

        if (eacalPermission.getEditItemsSpecified()) {
            permission.setEditItems(toPermissionBits(eacalPermission.getEditItems()));
        }

        if (eacalPermission.isFolderContactSpecified()) {
            permission.setFolderContact(eacalPermission.isFolderContact());
        }

        if (eacalPermission.isFolderOwnerSpecified()) {
            permission.setFolderOwner(eacalPermission.isFolderOwner());
        }

        if (eacalPermission.isFolderVisibleSpecified()) {
            permission.setFolderVisible(eacalPermission.isFolderVisible());
        }

        if (eacalPermission.getReadItemsSpecified()) {
            permission.setReadItems(mapCalendarReadAccess(eacalPermission.getReadItems()));
        }

        return permission;
    }

    private int mapCalendarReadAccess(CalendarPermissionReadAccessType value) {
        switch (value) {
            case NONE:
                return 0;

            case TIME_ONLY:
                return 2;

            case TIME_AND_SUBJECT_AND_LOCATION:
                return 4;

            case FULL_DETAILS:
                return 1;
            default: {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        disposeSession();
        lock.close();

        super.dispose(disposing);
    }

    private int mapReadAccess(PermissionReadAccessType value) {
        switch (value) {
            case NONE:
                return 0;

            case FULL_DETAILS:
                return 1;
            default: {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }


    private int toPermissionBits(PermissionLevelType level) {
        switch (level) {
            case NONE:
                return 0x0000;
            case OWNER:
                return 983;
            case PUBLISHING_AUTHOR:
                return 175;
            case PUBLISHING_EDITOR:
                return 215;
            case AUTHOR:
                return 47;
            case NONEDITING_AUTHOR:
                return 15;
            case EDITOR:
                return 87;
            case CONTRIBUTOR:
                return 5;
            case REVIEWER:
                return 3;
            default:
                return 0x40000000;
        }
    }

    public ExchangeFolderPermission toFolderPermission(PermissionType permission) {
        if (permission == null) {
            return null;
        }
        ExchangeFolderUserInfo user = (permission.getUserId() != null) ?
                toUserInfo(permission.getUserId()) : new ExchangeFolderUserInfo();
        ExchangeFolderPermission folderPermission = new ExchangeFolderPermission(user);
        folderPermission.setPermissionLevel(toPermissionBits(permission.getPermissionLevel()));
        if (permission.canCreateItemsSpecified())
            folderPermission.canCreateItems(permission.canCreateItems());
        if (permission.canCreateSubFoldersSpecified())
            folderPermission.canCreateSubFolders(permission.canCreateSubFolders());
        if (permission.getDeleteItemsSpecified())
            folderPermission.setDeleteItems(toActionCode(permission.getDeleteItems()));
        if (permission.getEditItemsSpecified())
            folderPermission.setEditItems(toActionCode(permission.getEditItems()));
        if (permission.isFolderContactSpecified())
            folderPermission.setFolderContact(permission.isFolderContact());
        if (permission.isFolderOwnerSpecified())
            folderPermission.setFolderOwner(permission.isFolderOwner());
        if (permission.isFolderVisibleSpecified())
            folderPermission.setFolderVisible(permission.isFolderVisible());
        if (permission.getReadItemsSpecified())
            folderPermission.setReadItems(toActionCode(permission.getReadItems()));
        return folderPermission;
    }

    private int toActionCode(PermissionActionType actionType) {
        switch (actionType) {
            case NONE:
                return 0;
            case OWNED:
                return 1;
            case ALL:
                return 2;
            default:
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
        }
    }

    protected PermissionType toFolderPermissionType(ExchangeFolderPermission perm) {
        PermissionType permType = new PermissionType();
        permType.setUserId(toUserIdType(perm.getUserInfo()));
        switch (perm.getPermissionLevel()) {
            case 0:
                permType.setPermissionLevel(PermissionLevelType.NONE);
                break;
            case 983:
                permType.setPermissionLevel(PermissionLevelType.OWNER);
                break;
            case 175:
                permType.setPermissionLevel(PermissionLevelType.PUBLISHING_AUTHOR);
                break;
            case 215:
                permType.setPermissionLevel(PermissionLevelType.PUBLISHING_EDITOR);
                break;
            case 47:
                permType.setPermissionLevel(PermissionLevelType.AUTHOR);
                break;
            case 15:
                permType.setPermissionLevel(PermissionLevelType.NONEDITING_AUTHOR);
                break;
            case 87:
                permType.setPermissionLevel(PermissionLevelType.EDITOR);
                break;
            case 5:
                permType.setPermissionLevel(PermissionLevelType.CONTRIBUTOR);
                break;
            case 3:
                permType.setPermissionLevel(PermissionLevelType.REVIEWER);
                break;
            default:
                permType.setPermissionLevel(PermissionLevelType.CUSTOM);
                permType.setCanCreateItems(perm.canCreateItems());
                permType.setCanCreateSubFolders(perm.canCreateSubFolders());
                permType.setDeleteItems(toPermissionAction(perm.getDeleteItems()));
                permType.setEditItems(toPermissionAction(perm.getEditItems()));
                permType.setIsFolderContact(perm.isFolderContact());
                permType.setIsFolderOwner(perm.isFolderOwner());
                permType.setIsFolderVisible(perm.isFolderVisible());
                permType.setReadItems(toReadAccess(perm.getReadItems()));
        }
        return permType;
    }

    private PermissionActionType toPermissionAction(int id) {
        switch (id) {
            case 0:
                return PermissionActionType.NONE;
            case 1:
                return PermissionActionType.OWNED;
            case 2:
                return PermissionActionType.ALL;
            default:
                return PermissionActionType.NONE;
        }
    }

    private PermissionReadAccessType toReadAccess(int id) {
        switch (id) {
            case 0:
                return PermissionReadAccessType.NONE;
            case 1:
                return PermissionReadAccessType.FULL_DETAILS;
            default:
                return PermissionReadAccessType.NONE;
        }
    }

    private ExchangeFolderUserInfo toUserInfo(UserIdType userId) {
        if (userId == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        ExchangeFolderUserInfo userInfo = new ExchangeFolderUserInfo();
        if (userId.getDistinguishedUserSpecified())
            userInfo.setUserAccountType(toUserAccountCode(userId.getDistinguishedUser()));
        userInfo.setSid(userId.getSID());
        userInfo.setPrimarySmtpAddress(userId.getPrimarySmtpAddress());
        userInfo.setDisplayName(userId.getDisplayName());
        return userInfo;
    }

    private int toUserAccountCode(DistinguishedUserType type) {
        switch (type) {
            case DEFAULT:
                return 0;
            case ANONYMOUS:
                return 1;
            default:
                return 0;
        }
    }

    private DistinguishedUserType toDistinguishedUser(int type) {
        switch (type) {
            case 0:
                return DistinguishedUserType.DEFAULT;
            case 1:
                return DistinguishedUserType.ANONYMOUS;
            default:
                return DistinguishedUserType.DEFAULT;
        }
    }

    private UserIdType toUserIdType(ExchangeFolderUserInfo userInfo) {
        UserIdType userId = new UserIdType();
        switch (userInfo.getUserAccountType()) {
            case 0:  // Default
            case 1:  // Anonymous
                userId.setDistinguishedUser(toDistinguishedUser(userInfo.getUserAccountType()));
        }

        if (!StringHelper.isNullOrEmpty(userInfo.getDisplayName()))
            userId.setDisplayName(userInfo.getDisplayName());
        if (!StringHelper.isNullOrEmpty(userInfo.getPrimarySmtpAddress()))
            userId.setPrimarySmtpAddress(userInfo.getPrimarySmtpAddress());
        if (!StringHelper.isNullOrEmpty(userInfo.getSid()))
            userId.setSID(userInfo.getSid());
        return userId;
    }

    protected ExchangeFolderInfo toFolderInfo(BaseFolderType folder) {
        ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();

        if (folder == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (folder.getFolderId() == null)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        folderInfo.setDisplayName(folder.getDisplayName());
        folderInfo.setFolderType(folderClassToFolderType(folder.getFolderClass()));
        folderInfo.setFolderClass(folder.getFolderClass());
        folderInfo.setChildFolderCount(folder.getChildFolderCountEx().intValue());
        folderInfo.setTotalCount(folder.getTotalCountEx().intValue());
        folderInfo.setFolderId(formatFolderId(folder.getFolderId()));
        folderInfo.setParentFolderId((folder.getParentFolderId() != null) ? formatFolderId(folder.getParentFolderId())
                : StringHelper.EMPTY);

        final FolderType subFolder = TypeHelper.tryCast(folder, FolderType.class);
        if (subFolder != null)
            folderInfo.setUnreadCount(subFolder.getUnreadCountSpecified() ? subFolder.getUnreadCount().intValue() : -1);

        if (folder.getExtendedProperty() != null) {
            for (ExtendedPropertyType prop : folder.getExtendedProperty()) {
                final PropertyDescriptor propertyDescriptor = toPropertyDescriptor(prop.getExtendedFieldURI());
                // special properties
                Object value = convertToPropertyValue(propertyDescriptor, prop.getItem(),
                        this.itemFormat);

                if (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.ATTRIBUTE_HIDDEN))
                    folderInfo.setHidden(ValueConverter.toBooleanDefault(value));

                if (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.MESSAGE_SIZE))
                    folderInfo.setSize(ValueConverter.toInt32(value));
            }
        }

        return folderInfo;
    }

    /**
     * @return {@link UnifiedMessagingConfiguration} - A UnifiedMessagingConfiguration object
     * that represents the Unified Messaging configuration for the target mailbox.
     */
    public UnifiedMessagingConfiguration getUMConfiguration() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Plays a voice message over the phone.
     *
     * @param messageId  The unique mail identifier.
     * @param dialString Represents the phone number to call.
     * @return The call identifier.
     */
    public String playOnPhone(String messageId, String dialString) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Disconnects the connected call identified by callId.
     *
     * @param callId The call identifier.
     */
    public void disconnectPhoneCall(String callId) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets call information.
     *
     * @param callId The call identifier.
     * @return CallInformation that represents the information of the call.
     */
    public CallInformation getCallInfo(String callId) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of all server time zone ids supported by server.
     *
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of server time zone ids supported by server.
     *
     * @param timeZoneIds Time zone ids.
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds(String... timeZoneIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of server time zone ids supported by server.
     *
     * @param timeZoneIds Time zone ids.
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds(Iterable<String> timeZoneIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, String... messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param moveItem     True to move the item to another folder when it is marked as spam.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, boolean moveItem, String... messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, Iterable<String> messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param moveItem     True to move the item to another folder when it is marked as spam.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk           Mark the message as spam or not.
     * @param moveItem         True to move the item to another folder when it is marked as spam.
     * @param messageUriEn     Ids of the messages.
     * @param movedMessageIds  The ids of the moved messages.
     * @param failedMessageIds The ids of the messages that failed.
     * @param errorMessages    The errors returned for the failed messages.
     */
    public void markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn, String[][] movedMessageIds,
                           String[][] failedMessageIds, String[][] errorMessages) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     */
    public void markAllItemsAsRead() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as unread.
     */
    public void markAllItemsAsUnread() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItemsAsRead(String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as unread.
     * <p>
     * Use this operation to mark all items as unread. You cannot mark items as unread for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as unread.
     */
    public void markAllItemsAsUnread(String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItemsAsRead(Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * @param folderIds Folder Ids of which Items are marked as unread.
     */
    public void markAllItemsAsUnread(Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read      True to mark as read. False to mark as unread.
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read                  True to mark as read. False to mark as unread.
     * @param suppressReadReceipts  A bool value indicating whether to send read receipt or not.
     * @param folderIds             Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, boolean suppressReadReceipts, String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read                  True to mark as read. False to mark as unread.
     * @param suppressReadReceipts  A bool value indicating whether to send read receipt or not.
     * @param folderIds             Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, boolean suppressReadReceipts, Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }
    
    private void sendItem(SmartResponseType item, MailMessage message, String messageClass) {
        message.isDraft(false);
        
        ExchangeSoapClient client = getSoapClient();
        
        item.setNewBodyContent(new BodyType());
        item.getNewBodyContent().setBodyType(message.isBodyHtml() ? BodyTypeType.HTML : BodyTypeType.TEXT);
        item.getNewBodyContent().setValue(message.getBody());
        
        //set notification shortcut
        if (message.getDeliveryNotificationOptions() == (1))
        {
            item.setIsReadReceiptRequested(true);
            item.setIsDeliveryReceiptRequested(true);
        }
        
        //process the headers
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extprops = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
        for (String key : message.getHeaders().getAllKeys()) {
            Object header = message.getHeaders().getItem(key);
            if (! TypeHelper.isInstance(header, String.class))
                continue;
            
            PathToExtendedFieldType field = new PathToExtendedFieldType();
            field.setDistinguishedPropertySetId(DistinguishedPropertySetType.INTERNET_HEADERS);
            field.setPropertyName(key);
            field.setPropertyType(MapiPropertyTypeType.STRING);
            
            ExtendedPropertyType property = new ExtendedPropertyType();
            property.setExtendedFieldURI(field);
            property.setValue((String)header);
            extprops.addItem(property);
        }
        
        //extended properties are only set on non-forward, non-reply items
        if (extprops.size() > 0 && ! (TypeHelper.isInstance(item, ForwardItemType.class) ||
            TypeHelper.isInstance(item,  ReplyToItemType.class) ||
            TypeHelper.isInstance(item, ReplyAllToItemType.class)))
            item.setExtendedProperty(extprops.toArray(new ExtendedPropertyType[0]));
        
        //save the message without sending it
        CreateItemType citem = new CreateItemType();
        citem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        citem.setItems(new NonEmptyArrayOfAllItemsType());
        citem.getItems().setItems(new ItemType[] { item });
        ItemInfoResponseMessageType cresp = (ItemInfoResponseMessageType)client.createItem(citem).getResponseMessages().getItems().get(0);
        if (cresp.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(cresp.getResponseCode()), cresp.getMessageText()}));
        
        ItemIdType createdItemId = new ItemIdType();
        
        //add attachments
        {
            if (message.getAttachments() != null) {
                if (message.getAttachments().size() > 0) {
                    
                    //make a list of attachments
                    ArrayList attachments = new ArrayList();
                    for (Attachment att : message.getAttachments()) {
                        //craft the attachment info
                        FileAttachmentType file = new FileAttachmentType();
                        //grab the data of the attachment
                        MemoryStream str = new MemoryStream();
                        try
                        {
                            att.writeTo(str);
                            file.setContent(str.toArray());
                        }
                        finally
                        {
                            if (str != null)
                                str.dispose();
                        }
                        file.setName(att.getName());
                        file.setContentType(att.getContentType().getMediaType());
                        //save it
                        attachments.addItem(file);
                    }
                    
                    CreateAttachmentType attachreq = new CreateAttachmentType();
                    attachreq.setAttachments(new NonEmptyArrayOfAttachmentsType());
                    attachreq.getAttachments().getItemAttachmentOrFileAttachment().addAll(attachments);
                    attachreq.setParentItemId(cresp.getItems().getItems()[0].getItemId());
                    CreateAttachmentResponseType attachresp = client.createAttachment(attachreq);
                    
                    for (AttachmentInfoResponseMessageType attinfo : (List<AttachmentInfoResponseMessageType>)(List)attachresp.getResponseMessages().getItems()) {
                        if (attinfo.getResponseClass() != ResponseClassType.SUCCESS)
                            throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(attinfo.getResponseCode()), attinfo.getMessageText()}));
                        
                    }
                    
                    List<AttachmentType> infos = (List<AttachmentType>)(List)((AttachmentInfoResponseMessageType)attachresp.getResponseMessages().getItems().get(attachresp.getResponseMessages().getItems().size() - 1)).getAttachments().getItemAttachmentOrFileAttachment();
                    AttachmentType info = infos.get(infos.size() - 1);
                    
                    createdItemId.setChangeKey(info.getAttachmentId().getRootItemChangeKey());
                    createdItemId.setId(info.getAttachmentId().getRootItemId());
                }
                else
                    createdItemId = cresp.getItems().getItems()[0].getItemId();
            }
            else
                createdItemId = cresp.getItems().getItems()[0].getItemId();
        }
        
        //send it
        {
            DistinguishedFolderIdType folderid = new DistinguishedFolderIdType();
            folderid.setId(DistinguishedFolderIdNameType.SENTITEMS);
            
            //craft the send request
            SendItemType sitem = new SendItemType();
            sitem.setSavedItemFolderId(new TargetFolderIdType());
            sitem.getSavedItemFolderId().setItem(folderid);
            sitem.setSaveItemToFolder(true);
            sitem.setItemIds(new BaseItemIdType[1]);
            sitem.getItemIds().add(createdItemId);
            
            //send it
            ResponseMessageType resp = (ResponseMessageType)client.sendItem(sitem).getResponseMessages().getItems().get(0);
            if (resp.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
            }
        }
        
    }
    
    private void replyTo(MailMessage message, ItemIdType item) {
        //craft the reply message
        ReplyToItemType rply = new ReplyToItemType();
        rply.setReferenceItemId(item);
        rply.setCcRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getCC())
            rply.getCcRecipients().add(this.createEmailAddressType(address));
        rply.setBccRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getBcc())
            rply.getBccRecipients().add(this.createEmailAddressType(address));
        
        //send it
        this.sendItem(rply, message,
                StringDecoder.decode(new byte[] {}));
    }
    
     private ItemIdType toItemId(ExchangeMessageInfo item) {
        ItemIdType ret = new ItemIdType();
        ExchangeItemReference reference = TypeHelper.as(item, ExchangeItemReference.class);
        ret.setId(reference.getUniqueUri());
        ret.setChangeKey(reference.getChangeKey());
        return ret;
    }
     
    public void reply(MailMessage message, ExchangeMessageInfo referencedMessage) {
        this.replyTo(message, this.toItemId(referencedMessage));
    }
    
    public void reply(MailMessage message, String referencedUri) {
        this.replyTo(message, this.parseItemId(referencedUri));
    }
    
    public void replyAll(MailMessage message, ExchangeMessageInfo referencedMessage) {
        //craft the reply message
        ReplyAllToItemType rply = new ReplyAllToItemType();
        rply.setReferenceItemId(this.toItemId(referencedMessage));
        rply.setCcRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getCC())
            rply.getCcRecipients().add(this.createEmailAddressType(address));
        rply.setBccRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getBcc())
            rply.getBccRecipients().add(this.createEmailAddressType(address));
        
        //send it
        this.sendItem(rply, message,
                StringDecoder.decode(new byte[] {}));
    }
    
    private void forwardItem(MailMessage message, ItemIdType item) {
        //craft the forward message
        ForwardItemType fwd = new ForwardItemType();
        fwd.setReferenceItemId(item);
        fwd.setSubject(message.getSubject());
        fwd.setToRecipients(new EmailAddressType[message.getTo().size()]);
        for (MailAddress address : message.getTo())
            fwd.getToRecipients().add(this.createEmailAddressType(address));
        fwd.setCcRecipients(new EmailAddressType[message.getCC().size()]);
        for (MailAddress address : message.getCC())
            fwd.getCcRecipients().add(this.createEmailAddressType(address));
        fwd.setBccRecipients(new EmailAddressType[message.getBcc().size()]);
        for (MailAddress address : message.getBcc())
            fwd.getBccRecipients().add(this.createEmailAddressType(address));
        fwd.setFrom(new SingleRecipientType());
        fwd.getFrom().setItem(this.createEmailAddressType(message.getFrom()));
        
        //send it
        this.sendItem(fwd, message, 
                StringDecoder.decode(new byte[] {}));
    }
    
    public void forward(MailMessage message, ExchangeMessageInfo referencedMessage) {
        this.forwardItem(message, this.toItemId(referencedMessage));
    }
    
     public void forward(MailMessage message, String referencedUri) {
        this.forwardItem(message, this.parseItemId(referencedUri));
    }
    
    /**
     * Provides custom messages headers
     */
    public com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>> getHeaders() {
        synchronized (customHeaders) {
            com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>> ret = new com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>>();
            for (KeyValuePair<String, String> i : customHeaders)
                ret.addItem((KeyValuePair<String, String>)i.Clone());
            return ret;
        }
    }
    
    public void addHeader(String name, String value) {
        synchronized (customHeaders) {
            if (customHeaders.containsKey(name))
                customHeaders.removeItemByKey(name);
            customHeaders.addItem(name, value);
        }
    }
    
    public void removeHeader(String name) {
        synchronized (customHeaders) {
            if (customHeaders.containsKey(name))
                customHeaders.removeItemByKey(name);
        }
    }
    
    public String createDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void addToDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void deleteFromDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void deleteDistributionList(ExchangeDistributionList distributionList, boolean deletePermanently) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public MailAddressCollection expandDistributionList(MailAddress mailAddress) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public ExchangeDistributionList[] listDistributionLists() {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public MailAddressCollection fetchDistributionList(ExchangeDistributionList distributionList) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    /**
     * Creates a calendar sharing invitation message for the specified recipient.
     * @param recipient Target recipient for whom this message will be addressed.
     */
    public MapiMessage createCalendarSharingInvitationMessage(String recipient) {
        //define the parts of the shared object
        MapiMessageBuilder builder = new MapiMessageBuilder();
        FolderIdType calendarid = (FolderIdType)this.parseFolderId(this.getMailboxInfo().getCalendarUri());
        EmailAddressType email = this.resolveCurrentUser();
        
        //compose the message
        builder.setSubject(recipient);
        builder.setAddress(new MailAddress(email.getEmailAddress(), email.getName(), true));
        builder.setEntryId(this.getInboxEntryId());
        builder.setLabel(this.buildFolderReference(calendarid.getId(), email.getEmailAddress()));
        
        return builder.buildMessage();
    }
    
    private EmailAddressType resolveCurrentUser() {
        ResolveNamesType req = new ResolveNamesType();
        req.setReturnFullContactData(true);
        req.setUnresolvedEntry(((NetworkCredential)this.getCredentials()).getUserName());
        ResolveNamesResponseMessageType resp = (ResolveNamesResponseMessageType)this.getSoapClient().resolveNames(req).getResponseMessages().getItems().get(0);
        if (resp.getResponseClass() == ResponseClassType.ERROR)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
        List<ResolutionType> res = resp.getResolutionSet() == null || resp.getResolutionSet().getResolution() == null || resp.getResolutionSet().getResolution().size() < 1 ? null : resp.getResolutionSet().getResolution();
        if (res == null)
            throw new ExchangeException("Empty response was received");
        for (ResolutionType rsp : res)
            if (rsp.getMailbox() != null && rsp.getMailbox().getMailboxType() == MailboxTypeType.MAILBOX)
                return rsp.getMailbox();
        throw new ExchangeException("Empty response was received");
    }
    
    private String getInboxEntryId() {
        GetFolderType getfld = new GetFolderType();
        DistinguishedFolderIdType folderid = new DistinguishedFolderIdType();
        folderid.setId(DistinguishedFolderIdNameType.INBOX);
        getfld.setFolderIds(new BaseFolderIdType[] { folderid });
        getfld.setFolderShape(new FolderResponseShapeType());
        getfld.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        PathToExtendedFieldType tagpath = new PathToExtendedFieldType();
        tagpath.setPropertyTag(StringDecoder.decode(new byte[] {}));
        tagpath.setPropertyType(MapiPropertyTypeType.BINARY);
        getfld.getFolderShape().setAdditionalProperties(new BasePathToElementType[] { tagpath });
    
        FolderInfoResponseMessageType resp = (FolderInfoResponseMessageType)this.getSoapClient().getFolder(getfld).getResponseMessages().getItems().get(0);
        if (resp.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(
                StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
        String entryid = BitConverter.toString(ValueConverter.toByteArray(((ExtendedPropertyType)resp.getFolders().get(0).getExtendedProperty().get(0)).getItem().toString()));
        return StringHelper.replace(entryid, "-", "");
    }
    String changeKey;

    private String convertToHexId(String id, String mailbox) {
        ConvertIdType request = new ConvertIdType();
        request.setSourceIds(new AlternateIdBaseType[1]);
        AlternateIdType alternateId = new AlternateIdType();
        alternateId.setFormat(IdFormatType.EWS_ID);
        alternateId.setId(id);
        alternateId.setMailbox(mailbox);
        request.getSourceIds().add(alternateId);
        request.setDestinationFormat(IdFormatType.HEX_ENTRY_ID);
        ConvertIdResponseMessageType response = (ConvertIdResponseMessageType)getSoapClient().execute(request).getResponseMessages().getItems().get(0);
        if (response.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.convert(response.getResponseCode()), response.getMessageText() }));

        return ((AlternateIdType)response.getAlternateId()).getId();
    }

    protected BaseFolderIdType resolveFolderId(String uri)
    {
        if (!StringHelper.isNullOrEmpty(uri))
            return parseFolderId(uri);

        if (!StringHelper.isNullOrEmpty(changeKey))
            return parseFolderId(changeKey);

        DistinguishedFolderIdType df = new DistinguishedFolderIdType();
        df.setId(DistinguishedFolderIdNameType.CALENDAR);
        return df;
    }

    /**
     * Lists the sub folders of a folder.
     *
     * @param parentFolder The parent folder
     * @return The sub folders of a folder.
     */
    public ExchangeFolderInfoCollection listSubFolders(ExchangeFolderInfo parentFolder) {
        return listSubFolders(parentFolder.getUri());
    }

    /**
     * Lists the messages of a folder.
     *
     * @param folder                 The folder uri
     * @param maxNumberOfMessages The maximum number of messages that will be returned.
     * @return The messages of a folder.
     */
    public ExchangeMessageInfoCollection listMessages(String folder, int maxNumberOfMessages) {
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    /**
     * Lists the messages of a folder.
     *
     * @param folder The folder uri
     * @param maxNumberOfMessages The maximum number of messages that will be returned.
     * @return The messages of a folder.
     */
    public ExchangeMessageInfoCollection listMessagesByMaxNumberOfMessages(String folder, int maxNumberOfMessages) {
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    /**
     * Returns 'true' if a folder exists by a specified name and parent folder uri.
     * @param parentFolderUri The parent folder uri
     * @param folderName The name of the target folder
     * @return True if a folder exists.
     */
    public boolean folderExists(String parentFolderUri, String folderName) {
        ExchangeFolderInfo[] prms = new ExchangeFolderInfo[]{null};
        return folderExists(parentFolderUri, folderName, prms);
    }

    /**
     * Deletes the item from the remote message store.
     *
     * @param itemUri The uri pointing to the remote message store item.
     * @param options Delete item options
     */
    public void deleteItem(String itemUri, DeletionOptions options) {
        if (StringHelper.isNullOrEmpty(itemUri))
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));

        deleteItems(Array.toGenericList(new String[] { itemUri }), options);
    }

    /**
     * Deletes the items from the remote message store.
     *
     * @param itemUris    Uris pointing to the remote message store items.
     * @param options     Delete Items options
     */
    public void deleteItems(Iterable<String> itemUris, DeletionOptions options) {
        if (itemUris == null)
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType> uris = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType>();
        for (String uri : itemUris) {
            uris.addItem(parseItemId(uri));
        }

        if (uris.size() == 0)
            return;

        if (options == null)
            options = DeletionOptions.getDefault();

        ExchangeSoapClient client = getSoapClient();
        DeleteItemType request = new DeleteItemType();

        switch (options.getType()) {
            case 1:
                request.setDeleteType(DisposalType.MOVE_TO_DELETED_ITEMS);
                break;
            case 0:
            case 2:
                request.setDeleteType(DisposalType.HARD_DELETE);
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.convert(options.getType()).intValue());
        }

        request.setItemIds((ItemIdType[]) uris.toArray(new ItemIdType[0]));
        request.setAffectedTaskOccurrences(AffectedTaskOccurrencesType.ALL_OCCURRENCES);

        CalendarDeletionOptions calendarOptions = TypeHelper.convert(options, CalendarDeletionOptions.class);
        if (calendarOptions != null) {
            switch(calendarOptions.getNotyficationType()) {
            case 0:
                break;
            case 2:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_ONLY_TO_ALL);
                break;
            case 3:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY);
                break;
            case 1:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE);
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.convert(calendarOptions.getNotyficationType()).intValue());
            }
        }

        DeleteItemResponseType response = client.execute(request);

        for (int i = 0; i < response.getResponseMessages().getItems().size(); i++) {
            ResponseMessageType item = (ResponseMessageType) response.getResponseMessages().getItems().get(i);
            if (item.getResponseClass() != ResponseClassType.SUCCESS)
                throw new ExchangeException(StringHelper.format("Deletion failed. Response code: {0}, Message text: {1}", new Object[] { TypeHelper.convert(item.getResponseCode()), item.getMessageText()
        }));
        }
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(MailMessage message) {
        return appendMessage(getMailboxInfo().getInboxUri(), message);
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri The target folder uri
     * @param message   The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(String folderUri, MailMessage message) {
        return appendMessages(folderUri, message)[0];
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri   The target folder uri
     * @param message     The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    @Deprecated
    public String appendMessage(String folderUri, MailMessage message, boolean markAsSent) {
        message.isDraft(!markAsSent);
        return appendMessages(folderUri, message)[0];
    }

    /**
     * Appends the messages to the end of inbox folder.
     *
     * @param messages Target messages
     * @return String[] The uris of appended messages.
     */
    public String[] appendMessages(MailMessage... messages) {
        return appendMessages(getMailboxInfo().getInboxUri(), Array.toGenericList(messages));
    }

    /**
     * Appends the messages to the end of inbox folder.
     *
     * @param messages Target messages
     * @return The uris of appended messages.
     */
    public String[] appendMessages(Iterable<MailMessage> messages) {
        return appendMessages(getMailboxInfo().getInboxUri(), messages);
    }

    /**
     * Appends the messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uri of appended messages.
     */
    public String[] appendMessages(String folderUri, MailMessage... messages) {
        return appendMessages(folderUri, Array.toGenericList(messages));
    }

    /**
     * Appends the messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uri of appended messages.
     */
    public String[] appendMessages(String folderUri, Iterable<MailMessage> messages) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> ids = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Long>();
        for (MailMessage message : messages) {
            long id = 0;
            id |= message.isDraft() ? 8 : 4; // flag for item state: draft or sent
            id |= (message.hasEncodedContent()) ? 1 : 0;
            ids.add(id);
        }

        return appendItems(folderUri, messages, ids);
    }

    /**
     * Appends the mapi messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uris of appended messages.
     */
    public String[] appendMapiMessages(String folderUri, Iterable<MapiMessage> messages) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage> mails = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> ids = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Long>();
        for (MapiMessage message : messages) {
            mails.add(message.toMailMessage(new MailConversionOptions()));
            ids.add(message.getFlags());
        }

        return appendItems(folderUri, mails, ids);
    }

    private String[] appendItems(String folderUri, Iterable<MailMessage> messages, com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> flags) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

        if (messages == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> itemTypes = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<MessageKey> entries = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MessageKey>();

        com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage> groupedMessages = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage>();
        for (MailMessage message : messages)
            groupedMessages.add(message);

        int count = 0;
        int limit = 500; // maximum number of items sent in one CreateItem request

        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> listItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
        for (int i = 0; i < groupedMessages.size(); i++) {
            MessageKey entry = new MessageKey();
            entry.message = groupedMessages.get_Item(i);
            entry.id = flags.get_Item(i);

            entries.addItem(entry);
            count += 1;

            if (count >= limit || i + 1 >= groupedMessages.size()) {
                CreateItemType request = createItemRequest(folderUri);
                for (MessageKey messageKey : entries) {
                    MailMessage entryMessage = messageKey.message;
                    ItemType item = toItemType(entryMessage, false);

                    List extendedProperties = item.getExtendedProperty();
                    if(extendedProperties == null)
                        extendedProperties = new java.util.ArrayList<ExtendedPropertyType>();

                    com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extProps = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
                    extProps.addAll(extendedProperties);

                    long id = messageKey.id;

                    extProps.addItem(toExtendedProperty(KnownPropertyList.MESSAGE_FLAGS, LongParser.toBytes(id)));
                    String date = ((DateTime.op_Inequality(entryMessage.getDate2(), DateTime.MinValue)) ? entryMessage.getDate2() : DateTime.getNow()).toUniversalTime().toString(
                            StringDecoder.decode(new byte[]{}));
                    extProps.addItem(toExtendedProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, date));

                    for (PropertyDescriptor propInfo : entryMessage.getPropertyValues().getKeys())
                        if (!isExcludedProperty(propInfo) && propInfo != null)
                            extProps.addItem(toExtendedProperty(propInfo, entryMessage.getPropertyValues().get_Item(propInfo)));

                    item.setExtendedProperty((ExtendedPropertyType[]) extProps.toArray(new ExtendedPropertyType[0]));
                    itemTypes.addItem(item);
                    request.getItems().setItems((ItemType[]) itemTypes.toArray(new ItemType[0]));
                }
                CreateItemResponseType response = getSoapClient().execute(request);
                TextBuilder2 errorBuilder = new TextBuilder2();
                for (ItemInfoResponseMessageType item : (List<ItemInfoResponseMessageType>) (List) response.getResponseMessages().getItems()) {
                    if (item.getResponseClass() != ResponseClassType.SUCCESS)
                        errorBuilder.appendFormat(StringHelper.joinStrings(new String[]{"Operation failed. Response code: {0}, Message text: {1}",
                                StringDecoder.decode(new byte[]{})}), new Object[] { TypeHelper.convert(item.getResponseCode()), item.getMessageText() });
                    else
                        listItems.addItem(item.getItems().getItems()[0].getItemId().getId());
                }

                if (errorBuilder.getSize() > 0)
                    throw new ExchangeException(StringHelper.toErrorMessage(errorBuilder.toString()));

                count = 0;
                entries.clear();
                itemTypes.clear();
            }
        }

        return (String[]) listItems.toArray(new String[0]);
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(MapiMessage message) {
        return appendMessage(getMailboxInfo().getInboxUri(), message, false);
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    public String appendMessage(MapiMessage message, boolean markAsSent) {
        return appendMessage(getMailboxInfo().getInboxUri(), message, markAsSent);
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri The target folder uri
     * @param message   The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    public String appendMessage(String folderUri, MapiMessage message, boolean markAsSent) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        if (message == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        MailMessage mailMessage = message.toMailMessage(new MailConversionOptions());

        // work on a copy when the draft state has to change
        if (!mailMessage.isDraft() != markAsSent) {
            mailMessage = mailMessage.deepClone();
            mailMessage.isDraft(!markAsSent);
        }

        ItemType item = toItemType(mailMessage, false, message.getMessageClass(), 2);
        ExchangeMapiConverter.addExtendedProperties(message, null, item, new ExtendedPropertyFilter() {
            @Override
            public String getDelegateId() {
                return StringDecoder.decode(new byte[]{});
            }

            @Override
            public boolean isExcluded(PropertyDescriptor propInfo) {
                return isExcludedProperty(propInfo);
            }
        });

        long id = markAsSent ? 4 : 8;

        writeExtendedProperty(KnownPropertyList.MESSAGE_FLAGS, LongParser.toBytes(id), itemFormat);
        toExtendedProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, ((DateTime.op_Inequality(mailMessage.getDate2(), DateTime.MinValue)) ? mailMessage.getDate2() : DateTime.getNow()).toUniversalTime().toString(StringDecoder.decode(new byte[]{})));

        CreateItemType request = createItemRequest(folderUri);
        request.getItems().setItems(new ItemType[] { item });
        CreateItemResponseType response = getSoapClient().execute(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.convert(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText() }));

        return ((ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0)).getItems().getItems()[0].getItemId().getId();
    }

    protected final boolean isExcludedProperty(PropertyDescriptor propInfo) {
        return
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.MESSAGE_CLASS) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.TAG_SUBJECT) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.BODY) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.BODY_HTML);
    }

    private CreateItemType createItemRequest(String folderUri) {
        CreateItemType request = new CreateItemType();
        request.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        request.setSavedItemFolderId(new TargetFolderIdType());
        request.getSavedItemFolderId().setItem(parseFolderId(folderUri));
        request.setItems(new NonEmptyArrayOfAllItemsType());
        return request;
    }

    private boolean tryResolveFolder(String folderPath, BaseFolderIdType[] folderId) {
        try {
            folderId[0] = parseFolderId(folderPath);
            return true;
        }
        catch (AsposeArgumentException e) {
            folderId[0] = null;
            return false;
        }
    }

    protected BaseFolderIdType parseFolderId(String folderId) {
        return createFolderId(null, folderId);
    }

    /// <summary>
    /// Get folder ID structure by folder URI.
    /// </summary>
    /// <param name="mailbox">Mailbox address, may be null.</param>
    /// <param name="folderUri">Folder URI.</param>
    /// <returns>If folder URI represents standart folder, returns <see cref="DistinguishedFolderIdType"/> object containing it. Otherwise returns <see cref="FolderIdType"/> object containing ID and change key.</returns>
    protected BaseFolderIdType parseFolderId(String mailbox, String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        String uri = StringHelper.replace(folderUri, " ", "");
        if (StringHelper.equals(StringHelper.toLowerInvariant(uri), StringDecoder.decode(new byte[]{}))) {
            DistinguishedFolderIdType rootFolderId = new DistinguishedFolderIdType();
            rootFolderId.setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
            String mailboxAddress = mailbox;
            if (mailboxAddress == null)
                mailboxAddress = "";
            if (StringHelper.trim(mailboxAddress).length() > 0) {
                rootFolderId.setMailbox(new EmailAddressType());
                rootFolderId.getMailbox().setEmailAddress(mailbox);
            }
            return rootFolderId;
        }
        if (DistinguishedFolderIdNameType.isDefined(StringHelper.toLowerInvariant(uri))) {
            DistinguishedFolderIdType distinguishedFolderId = new DistinguishedFolderIdType();
            distinguishedFolderId.setId(DistinguishedFolderIdNameType.fromValue(uri.toLowerCase()));
            String mailboxAddress = mailbox;
            if (mailboxAddress == null)
                mailboxAddress = "";
            if (StringHelper.trim(mailboxAddress).length() > 0) {
                distinguishedFolderId.setMailbox(new EmailAddressType());
                distinguishedFolderId.getMailbox().setEmailAddress(mailbox);
            }
            return distinguishedFolderId;
        }
        FolderIdType folderId = new FolderIdType();
        int colonPos = StringHelper.indexOf(uri, ':');
        if (colonPos < 0)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        int i = 0;
        int[] idLength = {0};
        // the part before the colon holds the length of the folder ID
        boolean parseFailed = !IntConverter.tryParse(StringHelper.substring(uri, 0, colonPos), idLength);
        int length = idLength[0];
        if (parseFailed)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        folderId.setId(StringHelper.substring(uri, colonPos + 1, length));
        folderId.setChangeKey(StringHelper.substring(uri, colonPos + 1 + length));
        return folderId;
    }

    protected String formatFolderId(FolderIdType folderId) {
        return (folderId != null) && !StringHelper.isNullOrEmpty(folderId.getId()) ?
			StringHelper.format(StringDecoder.decode(new byte[]{}),
				new Object[]{TypeHelper.box(folderId.getId().length()),
				folderId.getId(),
				folderId.getChangeKey()}) :
            null;
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String folderName, ExchangeFolderPermissionCollection permissions){
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        DistinguishedFolderIdType parentFolderId = new DistinguishedFolderIdType();
        parentFolderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);
        return this.createFolderInternal(parentFolderId, folderName, permissions, null);
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String folderName, ExchangeFolderPermissionCollection permissions, int folderType) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        DistinguishedFolderIdType parentFolderId = new DistinguishedFolderIdType();
        parentFolderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);
        return this.createFolderInternal(parentFolderId, folderName, permissions, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server in root mailbox directory.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String folderName) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(this.getMailboxInfo().getRootUri(), folderName, (ExchangeFolderPermissionCollection)null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server in root mailbox directory.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String folderName, int folderType) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(this.getMailboxInfo().getRootUri(), folderName, (ExchangeFolderPermissionCollection)null, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(parentFolderUri, folderName, (ExchangeFolderPermissionCollection)null, (String)null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, int folderType) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(parentFolderUri, folderName, (ExchangeFolderPermissionCollection)null, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions) {
        if(StringHelper.isNullOrEmpty(parentFolderUri)){
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if(StringHelper.isNullOrEmpty(folderName)){
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <param name="folderClass">Class of folder.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions, String folderClass) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, folderClass);
    }

    ExchangeFolderInfo createFolderInternal(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType parentFolderId, String folderName, ExchangeFolderPermissionCollection permissions, String folderClass) {
        if (parentFolderId == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        ExchangeFolderInfo createdFolder = null;
        Object fid = null;
        // (short) 4: ordinal comparison
        int nSlashPos = StringHelper.indexOf(folderName, "/", (short) 4);
        String remFolderName = this.getUseSlashAsFolderSeparator() && nSlashPos > -1 ? folderName.substring(0, nSlashPos) : folderName;
        String remChildPath = this.getUseSlashAsFolderSeparator() && nSlashPos > -1 ? folderName.substring(nSlashPos + 1) : null;
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extendedProperties = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
		extendedProperties.addRange(Array.toGenericList(new ExtendedPropertyType[]{}));

        if (this.getUseSlashAsFolderSeparator() && !StringHelper.isNullOrEmpty(remChildPath)) {
            ExchangeFolderInfoCollection existingFolders = this.findFolder(parentFolderId, remFolderName);
            createdFolder = existingFolders.size() == 0 ? null : existingFolders.get_Item(0);
        }

        if (createdFolder == null) {
            FolderType folderType = new FolderType();
            folderType.setExtendedProperty((extendedProperties.size() > 0) ? ((ExtendedPropertyType[]) extendedProperties.toArray(new ExtendedPropertyType[0])) : (null));
            folderType.setDisplayName(remFolderName);
            if (!StringHelper.isNullOrEmpty(folderClass)) {
                folderType.setFolderClass(folderClass);
            }
            if (permissions != null && permissions.size() > 0) {
                folderType.setPermissionSet(new PermissionSetType());
                folderType.getPermissionSet().setPermissions(new PermissionType[permissions.size()]);
                for (int i = 0; i < permissions.size(); i++) {
                    folderType.getPermissionSet().getPermissions().add(toPermissionType(permissions.get_Item(i)));
                }
            }
			
            TargetFolderIdType createDestinationId = new TargetFolderIdType();
			createDestinationId.setItem((BaseFolderIdType) parentFolderId);

			CreateFolderType createFolderRequest = new CreateFolderType();
			createFolderRequest.setFolders(new FolderType[]{ folderType });
			createFolderRequest.setParentFolderId(createDestinationId);
				
			ExchangeSoapClient soapClient = this.getSoapClient();
			CreateFolderResponseType response = soapClient.createFolder(createFolderRequest);
			if ((soapClient.getRequestServerVersion() == null || soapClient.getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) && (response.getResponseMessages() == null || response.getResponseMessages().getItems() == null || response.getResponseMessages().getItems().size() < 1 || ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)) {
				if (this.getServerVersionInfo() != null && this.getServerVersionInfo().getMajorVersionSpecified() && (this.getServerVersionInfo().getMajorVersion().intValue() > 8 || (this.getServerVersionInfo().getMajorVersion().intValue() == 8 && this.getServerVersionInfo().getMinorVersion().intValue() > 0))) {
					response = soapClient.createFolder(createFolderRequest);
				}
			}
				
			for (FolderInfoResponseMessageType folderInfoResponse : (List<FolderInfoResponseMessageType>) (List) response.getResponseMessages().getItems()) {
				if (folderInfoResponse.getResponseClass() != ResponseClassType.SUCCESS) {
					throw new AsposeInvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}),
						new Object[]{TypeHelper.box(folderInfoResponse.getResponseCode()),
						folderInfoResponse.getMessageText()}));
				} else {
					if (folderInfoResponse.getFolders() != null && folderInfoResponse.getFolders().size() > 0) {
						createdFolder = toFolderInfo(folderInfoResponse.getFolders().get(0));
					}
				}
			}
        }

        if (createdFolder == null) {
            throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
        } else {
            if (this.getUseSlashAsFolderSeparator() && !StringHelper.isNullOrEmpty(remChildPath)) {
				return this.createFolderInternal(this.parseFolderId(createdFolder.getUri()), remChildPath, permissions, folderClass);
            } else {
                return createdFolder;
            }
        }
    }

    static PropertyDescriptor toPropertyDescriptor(PathToExtendedFieldType field) {
        int propertyType = toMapiTypeCode(field.getPropertyType());
        Object propertySet = null;
        PropertyDescriptor extendedProperty;
        if (field.getPropertyIdSpecified()) {
            extendedProperty = new PidLidPropertyDescriptor(field.getPropertyId().intValue(), propertyType, field.getDistinguishedPropertySetIdSpecified() ? toPropertySet(field.getDistinguishedPropertySetId()) : new Guid(field.getPropertySetId()).copy());
        } else if (!StringHelper.isNullOrEmpty(field.getPropertyName())) {
            extendedProperty = new PidNamePropertyDescriptor(field.getPropertyName(), propertyType, field.getDistinguishedPropertySetIdSpecified() ? toPropertySet(field.getDistinguishedPropertySetId()) : new Guid(field.getPropertySetId()).copy());
        } else {
            // 515: hexadecimal number style
            int id = IntConverter.parse(StringHelper.replace(StringHelper.toLowerInvariant(field.getPropertyTag()), "", ""), 515);
            extendedProperty = new PidTagPropertyDescriptor(id, propertyType);
        }

        return knownProperties.findOrGetCurrent(extendedProperty);
    }

    static Guid toPropertySet(DistinguishedPropertySetType distinguishedSet) {
        switch (distinguishedSet) {
            case ADDRESS:
                return KnownPropertySets.ADDRESS;
            case APPOINTMENT:
                return KnownPropertySets.APPOINTMENT;
            case CALENDAR_ASSISTANT:
                return KnownPropertySets.CALENDAR_ASSISTANT;
            case COMMON:
                return KnownPropertySets.COMMON;
            case INTERNET_HEADERS:
                return KnownPropertySets.INTERNET_HEADERS;
            case MEETING:
                return KnownPropertySets.MEETING;
            case PUBLIC_STRINGS:
                return KnownPropertySets.PUBLIC_STRINGS;
            case SHARING:
                return KnownPropertySets.SHARING;
            case TASK:
                return KnownPropertySets.TASK;
            case UNIFIED_MESSAGING:
                return KnownPropertySets.UNIFIED_MESSAGING;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.box(distinguishedSet)});
        }
    }

    // Descriptor kinds are tried in order PidLid, PidName, PidTag, and the first match wins. Any
    // other descriptor throws AsposeArgumentException.
    static PathToExtendedFieldType toPathToExtendedField(PropertyDescriptor descriptor) {
        PathToExtendedFieldType field = new PathToExtendedFieldType();
        field.setPropertyType(toMapiPropertyType(descriptor.getDataType()));

        final PidLidPropertyDescriptor pidLidField = TypeHelper.tryCast(descriptor, PidLidPropertyDescriptor.class);
        if (pidLidField != null) {
            field.setPropertyId(TypeHelper.castNumber(Long.valueOf(pidLidField.getLongId()), 11));
            // Named properties carry their property set id formatted with the "D" specifier.
            field.setPropertySetId(pidLidField.getPropertySetHolder().toString("D"));
            return field;
        }

        final PidNamePropertyDescriptor pidNameField = TypeHelper.tryCast(descriptor, PidNamePropertyDescriptor.class);
        if (pidNameField != null) {
            field.setPropertyName(pidNameField.getName());
            field.setPropertySetId(pidNameField.getPropertySetHolder().toString("D"));
            return field;
        }

        final PidTagPropertyDescriptor pidTagField = TypeHelper.tryCast(descriptor, PidTagPropertyDescriptor.class);
        if (pidTagField != null) {
            // The tag is written as "0x" followed by the id in hexadecimal. For example, id 4096
            // gives "0x1000".
            field.setPropertyTag(StringHelper.concat(new String[]{"0x", IntConverter.format(pidTagField.getId(), "X")}));
            return field;
        }

        throw new AsposeArgumentException("Value '{0}' do not supported.", ObjectHelper.toStringValue(descriptor));
    }

    static PathToUnindexedFieldType createUnindexedPath(UnindexedFieldURIType uriType) {
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(uriType);

        return path;
    }

    // Matches an enum constant by name, ignoring underscores and case.
    static <T extends Enum<?>> T parseEnumByName(Class<T> enumClass, String name) {
        for (T value : enumClass.getEnumConstants()) {
            if (value.name().replace("_", "").compareToIgnoreCase(name) == 0) {
                return (T) value;
            }
        }

        throw new AsposeNotSupportedException(StringHelper.format(StringDecoder.decode(new byte[]
                {70, -10, -55, -64, 122, -82, -3, -63, -86, -75, 53, 49, -47, 1, 23, 68, -40, -97,
                        -114, 75, 109, -9, -56, -115, 41, -83, -20, -35, -80, -94, 97, 124, -50}),
                new Object[]{name}));
    }

    static Object convertToPropertyValue(PropertyDescriptor descriptor, Object value, String subject) {
        try {
            final CultureInfo2 culture = CultureInfo2.getCurrentCulture();
            String stringValue = TypeHelper.tryCast(value, String.class);

            final NonEmptyArrayOfPropertyValuesType arrayValue = TypeHelper.tryCast(value, NonEmptyArrayOfPropertyValuesType.class);
            String[] stringItems = null;
            if (arrayValue != null) {
                // A present array with no items gives an empty array, not null. So the
                // multi-valued cases below return empty lists both for an empty array and for a
                // value that is not an array at all.
                stringItems = arrayValue.getItems() == null
                        ? new String[0]
                        : arrayValue.getItems().toArray(new String[0]);
            }

            // For descriptors listed in KnownPropertyList.enumTypes, a single text value is
            // replaced by the ordinal of the matching enum constant before the switch. A name that
            // matches no constant is skipped, and the original value is kept.
            if (KnownPropertyList.enumTypes.containsKey(descriptor)) {
                EnumType enumType = KnownPropertyList.enumTypes.get_Item(descriptor);

                if (stringValue != null) {
                    try {
                        value = parseEnumByName(enumType.getSystemType(), stringValue).ordinal();
                    } catch (RuntimeException e) {
                        /*skip*/
                    }
                } else if (stringItems != null) {
                    // Array items that match no constant are dropped. If none match, value keeps
                    // the original array.
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Integer> valueItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Integer>();

                    for (String item : stringItems) {
                        try {
                            valueItems.addItem(parseEnumByName(enumType.getSystemType(), item).ordinal());
                        } catch (RuntimeException e) {
                            /*skip*/
                        }
                    }

                    if (valueItems.size() > 0) {
                        value = valueItems.toArray(new Integer[0]);
                    }
                }
            }

            Object result;
            // Every case returns directly except the date case, which stores its value in result
            // and breaks, so result is only read on that path.
            switch (descriptor.getDataType()) {
                case 0:
                case 1:
                case 13:
                case 251:
                case 253:
                case 254:
                    // stringValue is null when value is not a String, so these cases return null
                    // for non-text input.
                    return stringValue;
                case 2:
                    return TypeHelper.box(ValueConverter.toInt16(value));
                case 3:
                case 10:
                    return TypeHelper.box(ValueConverter.toInt32(value));
                case 4:
                    // Both '.' and ',' are turned into the current culture's decimal separator, so
                    // "1.5" and "1,5" both parse as one and a half whatever the culture is.
                    return TypeHelper.box(ValueConverter.toSingle(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                case 5:
                    return TypeHelper.box(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                case 6:
                    // The value is stored scaled by 10000, so a raw 15000 becomes 1.5.
                    return TypeHelper.box(DecimalHelper.divide(ValueConverter.toDecimal(value),
                            TypeHelper.castToDecimal(Integer.valueOf(10000), 9)));
                case 7:
                    return TypeHelper.box(OleDateHelper.fromOaDate(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator()))));
                case 11:
                    // Accepts both boolean text and numeric text.
                    if (TypeHelper.isOfType(value, String.class)) {
                        boolean[] parsedValue = {false};
                        boolean parsed = BooleanFormatter.tryParse(stringValue, parsedValue);
                        boolean booleanValue = parsedValue[0];
                        if (parsed) {
                            return TypeHelper.box(booleanValue);
                        }
                        return TypeHelper.box(ValueConverter.toBoolean(Integer.valueOf(IntConverter.parse(stringValue))));
                    }
                    return TypeHelper.box(ValueConverter.toBoolean(value));
                case 20:
                    return TypeHelper.box(ValueConverter.toInt64(value));
                case 30:
                case 31:
                    return stringValue;
                case 64:
                    // The parsed text is treated as UTC and converted using the subject passed in.
                    result = TypeHelper.box(convertFromUtc(DateTime.parse(stringValue).Clone(), subject));
                    break;
                case 72:
                    return TypeHelper.box(new Guid((String) value));
                case 258:
                    return ValueConverter.fromBase64String((String) value);
                case 4098: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Short> shortItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Short>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            shortItems.addItem(ValueConverter.toInt16(item));
                        }
                    }
                    return shortItems;
                }
                case 4099: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Integer> intItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Integer>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            intItems.addItem(ValueConverter.toInt32(item));
                        }
                    }
                    return intItems;
                }
                case 4100: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Float> floatItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Float>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            floatItems.addItem(ValueConverter.toSingle(StringHelper.replace(StringHelper.replace(item, ".",
                                    culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                        }
                    }
                    return floatItems;
                }
                case 4101: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Double> doubleItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Double>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            doubleItems.addItem(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace(item, ".",
                                    culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                        }
                    }
                    return doubleItems;
                }
                case 4102: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Object> decimalItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Object>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            decimalItems.addItem(DecimalHelper.divide(ValueConverter.parseDecimal(item),
                                    TypeHelper.castToDecimal(Integer.valueOf(10000), 9)).copy());
                        }
                    }
                    return decimalItems;
                }
                case 4103: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<DateTime> appTimeItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<DateTime>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            appTimeItems.addItem(OleDateHelper.fromOaDate(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace(item,
                                    ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator()))).Clone());
                        }
                    }
                    return appTimeItems;
                }
                case 4107: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Boolean> booleanItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Boolean>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            booleanItems.addItem(ValueConverter.toBoolean(item));
                        }
                    }
                    return booleanItems;
                }
                case 4116: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> longItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Long>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            longItems.addItem(ValueConverter.parseInt64(item));
                        }
                    }
                    return longItems;
                }
                // Unlike the other multi-valued cases, these return stringItems itself, which is
                // null when value is not an array.
                case 4126:
                case 4127:
                    return stringItems;
                case 4160: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<DateTime> dateItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<DateTime>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            // Each item is converted from UTC with the same subject, exactly as
                            // the single-valued date case does.
                            dateItems.addItem(convertFromUtc(DateTime.parse(item).Clone(), subject).Clone());
                        }
                    }
                    return dateItems;
                }
                case 4168: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<Guid> guidItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Guid>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            guidItems.addItem(new Guid(item));
                        }
                    }
                    return guidItems;
                }
                case 4354: {
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<byte[]> binaryItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<byte[]>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            binaryItems.addItem(ValueConverter.fromBase64String(item));
                        }
                    }
                    return binaryItems;
                }
                default:
                    throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                            TypeHelper.box(descriptor.getDataType()).intValue());
            }
            return result;
        } catch (FormatException e) {
            throw new ExchangeException("MapiProperty [{0}] has invalid value: {1}", descriptor, value);
        }
    }

    // This overload passes a null subject.
    static ExtendedPropertyType toExtendedProperty(PropertyDescriptor descriptor, Object value){
        return toExtendedProperty(descriptor, value, null);
    }

    // Arrays match only when the declared component type is exactly itemClass, so subclasses and
    // primitive arrays do not match. For an Iterable, the first non-null item decides.
    static boolean isElementOfType(Object collectionOrArray, Class<?> itemClass) {
        if (collectionOrArray.getClass().isArray()) {
            return collectionOrArray.getClass().getComponentType() == itemClass;
        } else if (collectionOrArray instanceof Iterable) {
            int i = 0;
            for (Object item : (Iterable<?>)collectionOrArray) {
                if (item != null) {
                    return itemClass.isInstance(item);
                }

                i++;
            }

            // An empty Iterable counts as a match. One that holds only nulls does not, because i
            // is then above zero. Objects that are neither arrays nor Iterable never match.
            return i == 0;
        }

        return false;
    }

    // A null shape gives an empty list rather than null. Each path element's value must be a
    // BasePathToElementType, or the cast throws.
    protected Iterable<BasePathToElementType> getBasePaths(NonEmptyArrayOfPathsToElementType baseShape) {
        final com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType> list = new com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType>();

        if (baseShape == null) {
            return list;
        }

        for (JAXBElement<?> element: baseShape.getPath()) {
            list.add((BasePathToElementType)element.getValue());
        }

        return list;
    }

    // Anything that is neither an array nor an Iterable fails the cast with ClassCastException.
    protected static Iterable<?> asIterable(Object collectionOrArray) {
        if (collectionOrArray.getClass().isArray()) {
            return ArrayHelper.asIterable(collectionOrArray);
        }

        return (Iterable<?>)collectionOrArray;
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage> wrapMessages(ItemType[] items, Iterable<PropertyDescriptor> properties) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage> ret = new com.belvovio.parser.internal.mapi.system.collections.generic.List<>();
        for (ItemType item : items) {
            MessageType messageType = TypeHelper.tryCast(item, MessageType.class);
            PostItemType postItemType = TypeHelper.tryCast(item, PostItemType.class);
            MailAddressCollection messageCC = new MailAddressCollection();
            messageCC.setEncoding(TextEncoding.getDefaultEncoding());
            String messageOriginalToRaw = null;
            String followUpOptions = null;
            com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> properties1 = new com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();
            if (properties != null)
                for (PropertyDescriptor property : properties)
                    properties1.add(property);
            Dictionary<PropertyDescriptor, Object> extendedMessageProperties = new Dictionary<>();
            if (item.getExtendedProperty().size() > 0) {
                for (ExtendedPropertyType extendedProperty : item.getExtendedProperty()) {
                    PropertyDescriptor p = toPropertyDescriptor(extendedProperty.getExtendedFieldURI());
                    Object val = convertToPropertyValue(p, extendedProperty.getItem(), itemFormat);
                    if (properties1.indexOf(p) != -1) {
                        extendedMessageProperties.addItem(p, val);
                    }
                    if (PropertyDescriptor.op_Equality(p, KnownPropertyList.TRANSPORT_MESSAGE_HEADERS)) {
                        byte[] messageBytes = TextEncoding.getDefaultEncoding().getBytes(val.toString());
                        MemoryStream stream = new MemoryStream(messageBytes);
                        MimeMessage mimeMessage = new MimeParser(stream).readMessage();
                        MessageState message = new MessageState(mimeMessage != null ? mimeMessage.getHeaders() : new HeaderCollection());
                        if (message.getCc() != null) {
                            for (MailAddress address : message.getCc())
                                messageCC.addMailAddress(address);
                        }
                    } else if (PropertyDescriptor.op_Equality(p, KnownPropertyList.ORIGINAL_DISPLAY_TO)) {
                        messageOriginalToRaw = StringHelper.normalize(extendedProperty.getItem().toString());
                    } else if (PropertyDescriptor.op_Equality(p, KnownPropertyList.VERB_STREAM)) {
                        byte[] verbStream = (byte[]) val;
                        FollowUpOptions fp = new FollowUpOptions();
                        fp.readVerbStream(verbStream);
                        followUpOptions = fp.getVotingButtons();
                    }
                }
            }

            MimeContentType mimeContent = null;
            if (messageType != null) {
                mimeContent = messageType.getMimeContent();
            } else if (postItemType != null) {
                mimeContent = postItemType.getMimeContent();
            }
            if (mimeContent != null) {
                MailMessage tmp = null;
                try {
                    byte[] messageBytes = ValueConverter.decodeBase64(mimeContent.getValue());
                    MemoryStream stream = new MemoryStream(messageBytes);
                    tmp = MailMessage.loadFromStream(stream);
                } catch (java.lang.OutOfMemoryError e) {
                    // decode through a temporary file instead of holding the whole message in memory
                    tmp = parseMimeContent(mimeContent);
                }

                if (tmp != null) {
                    for (PropertyDescriptor p : extendedMessageProperties.getKeys()) {
                        Object o = extendedMessageProperties.get_Item(p);
                        tmp.getPropertyValues().addItem(p, o);
                    }
                    if (messageCC != null && (tmp.getTo() == null || tmp.getTo().size() <= messageCC.size()))
                        tmp.setTo(messageCC);
                    if (followUpOptions != null)
                        tmp.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), followUpOptions);
                    if (item.getInternetMessageHeaders() != null && item.getInternetMessageHeaders().size() > 0) {
                        for (InternetHeaderType im : item.getInternetMessageHeaders().getInternetMessageHeader()) {
                            if (im != null && !StringHelper.isNullOrEmpty(im.getHeaderName()) && !tmp.getHeaders().contains(im.getHeaderName()))
                                tmp.getHeaders().set_Item(im.getHeaderName(), im.getValue());
                        }
                    }
                    if (!StringHelper.isNullOrEmpty(item.getItemClass()))
                        tmp.getHeaders().add(HeaderNames.get(39), item.getItemClass());
                    if (!StringHelper.isNullOrEmpty(messageOriginalToRaw))
                        tmp.getHeaders().add(HeaderNames.get(40), messageOriginalToRaw);
                    if (messageType != null) {
                        tmp.isDraft(messageType.isDraftSpecified() && messageType.isDraft());
                    }
                    if (messageType != null)
                        tmp.setCustomHeaders(messageType.getCategoriesArray());

                    if (item.getAttachments() != null){
                        if(item.getAttachments().getItemAttachmentOrFileAttachment() != null
                                && item.getAttachments().getItemAttachmentOrFileAttachment().size() > 0
                                && item.getAttachments().getItemAttachmentOrFileAttachment().size() == tmp.getAttachments().size()){
                            for (int i = 0; i < item.getAttachments().getItemAttachmentOrFileAttachment().size(); i++) {
                                if(StringHelper.isNullOrEmpty(tmp.getAttachments().get_Item(i).getName()))
                                    tmp.getAttachments().get_Item(i).setName(((AttachmentType) item.getAttachments().getItemAttachmentOrFileAttachment().get(i)).getName());
                            }
                        }
                    }

                    ret.addItem(new FetchedMessage(tmp, item));
                }
            }
        }
        return ret;
    }

    protected final MailMessageCollection loadMessages(ItemType[] items, Iterable<PropertyDescriptor> properties) {
        MailMessageCollection ret = new MailMessageCollection();
        for (FetchedMessage fetchedMessage : wrapMessages(items, properties))
            ret.addItem(fetchedMessage.getMessage());
        return ret;
    }

    protected static BasePathToElementType[] buildPropertyPaths(Iterable<BasePathToElementType> paths, Iterable<PropertyDescriptor> propertyDescriptors) {
        BasePathToElementType[] basicProperties = new BasePathToElementType[] {
                createUnindexedPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS),
                createUnindexedPath(UnindexedFieldURIType.ITEM_IS_DRAFT)
        };
        com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> descriptors = new com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();
        if (propertyDescriptors != null)
            for (PropertyDescriptor property : propertyDescriptors)
                descriptors.add(property);
        descriptors.addRange(Array.toGenericList(new PropertyDescriptor[] {KnownPropertyList.ORIGINAL_DISPLAY_TO,
                KnownPropertyList.VERB_STREAM, KnownPropertyList.TRANSPORT_MESSAGE_HEADERS}));
        return buildPathsToElements(descriptors, paths, Array.toGenericList(basicProperties));
    }

    private static MailMessage parseMimeContent(MimeContentType mimeContent) {
        String tempFilename = PathUtil.getTempFileName();
        MailMessage tmp;
        try {
            FileStream tempStream = FileUtil.create(tempFilename);
            try {
                Base64Decoder base64Stream = new Base64Decoder(0);
                byte[] buffer = new byte[256];
                byte[] b = new byte[256];
                int i1 = 0, i2 = 0;
                while (i1 + b.length < mimeContent.getValue().length()) {
                    i2 = 0;
                    while (i2 < b.length) {
                        b[i2++] = ValueConverter.charToUnsignedByte(mimeContent.getValue().charAt(i1++));
                    }
                    tempStream.write(buffer, 0,
                            base64Stream.transformBlock(b, 0, i2, buffer, 0));
                }
                i2 = 0;
                while (i1 < mimeContent.getValue().length() && i2 < b.length) {
                    b[i2++] = ValueConverter.charToUnsignedByte(mimeContent.getValue().charAt(i1++));
                }
                byte[] buf = base64Stream.transformFinalBlock(b, 0, i2);
                tempStream.write(buf, 0, buf.length);
                base64Stream.clear();
            } finally {
                if (tempStream != null) {
                    tempStream.dispose();
                }
            }
            FileStream mimeStream = FileUtil.openRead(tempFilename);
            try {
                tmp = MailMessage.loadFromStream(mimeStream);
                tmp.setMimeBody(TextEncoding.getDefaultEncoding());
            } finally {
                if (mimeStream != null) {
                    mimeStream.dispose();
                }
            }
        } finally {
            FileUtil.delete(tempFilename);
        }
        return tmp;
    }

    public String[] listItems(String folder) {
        return listItems(null, folder, null, false);
    }

    public String[] listItems(String mailbox, String folder) {
        return listItems(mailbox, folder, null, false);
    }

    public String[] listItems(String folder, MailQuery query) {
        return listItems(null, folder, query, false);
    }

    public String[] listItems(String mailbox, String folder, MailQuery query) {
        return listItems(mailbox, folder, query, false);
    }

    public String[] listItems(String folder, MailQuery query, boolean recursive) {
        return listItems(null, folder, query, recursive);
    }

    public String[] listItems(String mailbox, String folder, MailQuery query, boolean recursive) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> items = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> fetchedItemIds = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
        collectItems(items, null, mailbox, folder, 0, query, recursive);
        for (ItemType item : items)
            fetchedItemIds.addItem(TypeHelper.isInstance(item, TaskType.class) || useItemIdString ?
                    toItemIdString(item.getItemId()) : item.getItemId().getId());
        return (String[]) fetchedItemIds.toArray(new String[0]);
    }

    protected com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> findItems(String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        return findItemsInFolder(null, folderId, numberOfItems, query, onlyWell);
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> findItemsInFolder(String userName, String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> items = new com.belvovio.parser.internal.mapi.system.collections.generic.List<>();
        collectItems(items, null, userName, folderId, numberOfItems, query, onlyWell);
        return items;
    }

    protected com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> findItemsOnPage(PageInfo pageInfo, MailQuery query, String folderId) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> result = new com.belvovio.parser.internal.mapi.system.collections.generic.List<>();
        collectItems(result, pageInfo, null, folderId, 0, query, false);
        return result;
    }

    protected void collectItems(com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> result, PageInfo pageInfo, String userName, String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        if (pageInfo != null && onlyWell) {
            throw new AsposeException(StringHelper.concat(new String[] {"Inadmissible combination of parameters. ",
                    ByteStringDecoder.decode(new byte[] {})}));
        }
        result.addRange(fetchItems(pageInfo, userName, folderId, numberOfItems, query));
        if (pageInfo != null || (numberOfItems > 0 && result.size() >= numberOfItems) || !onlyWell)
            return;
        for (ExchangeFolderInfo folderInfo : listSubFolders(userName, folderId)) {
            collectItems(result, null, null, folderInfo.getUri(), numberOfItems - result.size(), query, true);
            if (numberOfItems > 0 && result.size() >= numberOfItems)
                return;
        }
    }

    private ItemType[] fetchItems(PageInfo pageInfo, String userName, String folderId, int numberOfItems, MailQuery query) {

        if (pageInfo != null) {
            IndexedPageViewType view = createPageView(pageInfo.getItemsPerPage(), pageInfo.getPageOffset() * pageInfo.getItemsPerPage());
            FindItemType findItemRequestType = createFindRequest(view, parseFolderId(userName, folderId), query);
            applyCalendarFilter(query, findItemRequestType);
            FindItemParentType findItem = executeFindItem(findItemRequestType);
            if (findItem != null) {
                ItemType[] items = extractItems(findItem);
                if (findItem.getIncludesLastItemInRangeSpecified())
                    pageInfo.setLastPage(findItem.isIncludesLastItemInRange());
                if (findItem.getTotalItemsInViewSpecified()) {
                    pageInfo.setTotalCount(findItem.getTotalItemsInView());
                    if (view.getOffset() + items.length >= pageInfo.getTotalCount())
                        pageInfo.setLastPage(true);
                }
                return items;
            }
            return new ItemType[] { };
        }

        int portionItems = numberOfItems > 0 ? numberOfItems : Integer.MAX_VALUE;
        int itemsPerPage = portionItems;
        int pageNumber = 0;
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> result = new com.belvovio.parser.internal.mapi.system.collections.generic.List<>();
        for (;;) {
            IndexedPageViewType view = createPageView(itemsPerPage, pageNumber);
            FindItemType findItemRequestType = createFindRequest(view, parseFolderId(userName, folderId), query);
            boolean applied = applyCalendarFilter(query, findItemRequestType);
            FindItemParentType findItem = executeFindItem(findItemRequestType);
            if (findItem == null)
                continue;
            if (result.size() < portionItems) {
                ItemType[] items = extractItems(findItem);
                result.addRange(items);
                if (findItem.getIndexedPagingOffset() != null)
                    pageNumber = findItem.getIndexedPagingOffset();
                itemsPerPage = items.length;
            }
            if (applied || result.size() == portionItems
                    || (findItem.getTotalItemsInViewSpecified() && result.size() == findItem.getTotalItemsInView())
                    || (findItem.getIncludesLastItemInRangeSpecified() && findItem.isIncludesLastItemInRange())) {
                return (ItemType[]) result.toArray(new ItemType[0]);
            }
        }
    }

    private boolean applyCalendarFilter(MailQuery query, FindItemType ft) {
        if (query != null && query.getOptions() != null
                && query.getOptions().containsKey(ByteStringDecoder.decode(new byte[] {}))) {
            ft.setItem(null);
            ft.setCalendarView(new CalendarViewType());
            int max = (Integer) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}));
            if (max > 0)
                ft.getCalendarView().setMaxEntriesReturned(max);
            ft.getCalendarView().setStartDate(DateConverter.toXmlCalendarFromDateTime((DateTime) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}))));
            ft.getCalendarView().setEndDate(DateConverter.toXmlCalendarFromDateTime((DateTime) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}))));
            return true;
        }
        return false;
    }

    private IndexedPageViewType createPageView(int limit, int offset) {
        IndexedPageViewType view = new IndexedPageViewType();
        view.setMaxEntriesReturned(limit);
        view.setOffset(offset);
        view.setBasePoint(IndexBasePointType.BEGINNING);
        return view;
    }

    private FindItemType createFindRequest(IndexedPageViewType view, BaseFolderIdType parentFolder, MailQuery query) {

        FindItemType ft = new FindItemType();
        ft.setTraversal(ItemQueryTraversalType.SHALLOW);
        ft.setItemShape(new ItemResponseShapeType());
        ft.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        ft.setParentFolderIds(new BaseFolderIdType[] { parentFolder });
        ft.setItem(view);

        if (query != null) {
            ExchangeAdvancedSyntaxMailQuery exchangeQuery = TypeHelper.tryCast(query, ExchangeAdvancedSyntaxMailQuery.class);
            if (exchangeQuery != null) {
                QueryStringType queryString = new QueryStringType();
                queryString.setResetCache(true);
                queryString.setValue(exchangeQuery.getQuery());
                ft.setQueryString(queryString);
            } else if (!StringHelper.isNullOrEmpty(query.getQuery())) {
                ft.setRestriction(buildRestriction(query));
            }
            if (!StringHelper.isNullOrEmpty(query.getOrderByString())) {
                com.belvovio.parser.internal.mapi.system.collections.generic.List<FieldOrderType> fieldOrders = buildSortOrders(query);
                ft.setSortOrder(new NonEmptyArrayOfFieldOrdersType());
                for (FieldOrderType fieldOrder : fieldOrders)
                    ft.getSortOrder().getFieldOrder().add(fieldOrder);
            }
        }
        return ft;
    }

    private FindItemParentType executeFindItem(FindItemType query)
    {
        // search mails
        FindItemResponseType findItemResponse = getServiceClient().findItem(query);

        if (findItemResponse.getResponseMessages().getItems() == null || findItemResponse.getResponseMessages().getItems().size() < 1)
        {
            return null;
        }

        // determine result
        FindItemResponseMessageType frit = (FindItemResponseMessageType) findItemResponse.getResponseMessages().getItems().get(0);
        if (frit.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { frit.getResponseCode(), frit.getMessageText() }));
        }

        // check mails found
        if (frit.getRootFolder() == null || frit.getRootFolder().getItems() == null)
        {
            return null;
        }

        return frit.getRootFolder();
    }

    private ItemType[] extractItems(FindItemParentType items)
    {
        ItemType[] realItems = items.getItems().getItems();
        if (null == realItems)
        {
            realItems = new ItemType[0];
        }

        return realItems;
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<FieldOrderType> buildSortOrders(MailQuery query)
    {
        String rootName = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { ProtocolTokens.rootElement, ProtocolTokens.conditionElement });

        ConfigXmlDocument xdoc = new ConfigXmlDocument();
        MemoryStream ms = new MemoryStream();
        try
        {
            XmlWriter xw = XmlWriter.create(ms);

            xw.writeStartElementName(ProtocolTokens.rootElement);
            query.writeSortOrderXml(xw);

            xw.writeStartDocument();
            xw.flush();

            ms.seek(0L, 0);
            xdoc.load(ms);
            xw.close();
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }

        ConfigXmlNode root = xdoc.selectSingleNode(rootName);
        return convertSortOrders(root);
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<FieldOrderType> convertSortOrders(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<FieldOrderType> expressions = new com.belvovio.parser.internal.mapi.system.collections.generic.List<FieldOrderType>();

        if (conditionNode.getAttributes() != null)
        {
            if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute) != null)
            {
                String nodeType = conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute).getValue();

                switch (guidTable.itemIndex(nodeType))
                {
                    case 11:
                        for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                        {
                            expressions.addRange(convertSortOrders((ConfigXmlNode) n.next()));
                        }
                        break;

                    case 10:
                        for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                        {
                            expressions.addRange(convertSortOrders((ConfigXmlNode) n.next()));
                        }
                        break;

                    default:
                        break;
                }
            }
            else if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                PropertyComparison comparison = parseCondition(conditionNode);

                if (StringHelper.areEqual(comparison.getOperator(), ConstantValues.orderOperator))
                {
                    FieldOrderType out = new FieldOrderType();

                    if (StringHelper.areEqual(StringHelper.toLower(comparison.getValue15()), ByteStringDecoder.decode(new byte[]{})))
                    {
                        out.setOrder(SortDirectionType.ASCENDING);
                    }
                    else
                    {
                        out.setOrder(SortDirectionType.DESCENDING);
                    }

                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    out.setPath(ObjectFactory.getFactoryPath(path));

                    expressions.addItem(out);
                    return expressions;
                }
            }
        }

        return expressions;
    }

    protected RestrictionType buildRestriction(MailQuery query)
    {
        String rootName = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { ProtocolTokens.rootElement, ProtocolTokens.conditionElement });

        RestrictionType searchFilter = new RestrictionType();
        ConfigXmlDocument xdoc = new ConfigXmlDocument();
        MemoryStream ms = new MemoryStream();
        try
        {
            XmlWriter xw = XmlWriter.create(ms);

            xw.writeStartElementName(ProtocolTokens.rootElement);
            query.writeXml(xw);

            xw.writeStartDocument();
            xw.flush();

            ms.seek(0L, 0);
            xdoc.load(ms);
            xw.close();
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }

        ConfigXmlNode root = xdoc.selectSingleNode(rootName);

        searchFilter.setItem(convertExpression(root));
        return searchFilter;
    }

    private SearchExpressionType convertExpression(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        SearchExpressionType expression = null;

        if (conditionNode.getAttributes() != null)
        {
            if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute) != null)
            {
                String nodeType = conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute).getValue();
                com.belvovio.parser.internal.mapi.system.collections.generic.List<SearchExpressionType> expressions = new com.belvovio.parser.internal.mapi.system.collections.generic.List<SearchExpressionType>();

                if (ProtocolTokens.andType.equals(nodeType))
                {
                    expression = new AndType();

                    for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                    {
                        expressions.addItem(convertExpression((ConfigXmlNode) n.next()));
                    }

                    ((AndType) expression).setItems((SearchExpressionType[]) expressions.toArray(new SearchExpressionType[0]));
                }

                if ("".equals(nodeType))
                {
                    expression = new OrType();

                    for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                    {
                        expressions.addItem(convertExpression((ConfigXmlNode) n.next()));
                    }

                    ((OrType) expression).setItems((SearchExpressionType[]) expressions.toArray(new SearchExpressionType[0]));
                }
            }
            else if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                expression = createSimpleExpression(conditionNode);
                if (expression == null)
                {
                    throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
                }
            }
        }

        return expression;
    }

    private Dictionary<String, UnindexedFieldURIType> createFieldUriMap()
    {
        Dictionary<String, UnindexedFieldURIType> fieldMap = new Dictionary<String, UnindexedFieldURIType>();
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_START_TIME_ZONE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_END_TIME_ZONE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_LOCATION);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_INTERNET_MESSAGE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_FROM);
        fieldMap.addItem("", UnindexedFieldURIType.ITEM_DISPLAY_TO);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_BODY);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_BCC_RECIPIENTS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_BODY);
        fieldMap.addItem("", UnindexedFieldURIType.ITEM_DISPLAY_CC);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_SUBJECT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_ITEM_CLASS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_START);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_ORIGINAL_START);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_END);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_DATE_TIME_RECEIVED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_DATE_TIME_SENT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_SIZE);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_RECURRING);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_CANCELLED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_ORGANIZER);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_ALL_DAY_EVENT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_MEETING);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_IS_READ);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_HAS_ATTACHMENTS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_IS_SUBMITTED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.TASK_STATUS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.PERSONA_DISPLAY_NAME);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.PERSONA_CREATION_TIME);
        return fieldMap;
    }

    private SearchExpressionType createSimpleExpression(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        PropertyComparison comparison = parseCondition(conditionNode);
        if (comparison == null || StringHelper.isNullOrEmpty(comparison.getDescriptorText()) || StringHelper.isNullOrEmpty(comparison.getOperator()))
        {
            return null;
        }

        switch (guidTable.itemIndex(comparison.getDescriptorText()))
        {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 52:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    return buildContainsExpression(path, comparison);
                }
            case 23:

                {
                    SearchExpressionType[] expressions = new SearchExpressionType[2];

                    expressions[0] = buildContainsExpression(createExtendedFieldPath(KnownPropertyList.SENDER_NAME), comparison);
                    expressions[1] = buildContainsExpression(createExtendedFieldPath(KnownPropertyList.SENDER_EMAIL_ADDRESS), comparison);

                    OrType expr = new OrType();
                    expr.setItems(expressions);
                    return expr;
                }
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 51:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));

                    DateTime dateValue = DateTime.parse(comparison.getValue15(), DateTimeFormatInfo.getDefaultInstance()).Clone();
                    // 1 when the value is long enough to carry a time part
                    int dateTimeSet = comparison.getValue15().length() > 12 ? 1 : 0;

                    return buildDateComparison(path, comparison, dateValue.Clone(), dateTimeSet);
                }
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    return buildComparison(path, comparison);
                }
            case 38:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    comparison.normalizeStatus();
                    return buildComparison(path, comparison);
                }
            default:

                break;
        }

        PropertyDescriptor[] descriptor = new PropertyDescriptor[] { null };
        boolean parsed = comparison.tryParseDescriptor(descriptor);
        if (parsed)
        {
            final PathToExtendedFieldType path = createExtendedFieldPath(descriptor[0]);

            if (ConstantValues.existsOperator.equals(comparison.getOperator()))
            {
                return buildPresenceExpression(path, comparison);
            }

            // MAPI property type codes
            switch (descriptor[0].getDataType())
            {

                case 64:
                    DateTime dateValue = DateTime.parse(comparison.getValue15(), DateTimeFormatInfo.getDefaultInstance()).Clone();
                    int dateTimeSet = comparison.getValue15().length() > 12 ? 1 : 0;

                    return buildDateComparison(path, comparison, dateValue.Clone(), dateTimeSet);

                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 20:
                case 258:

                    return buildComparison(path, comparison);

                case 30:
                case 31:

                    return buildContainsExpression(path, comparison);

                default:

                    throw new AsposeNotSupportedException();
            }
        }
        else
        {
            throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { comparison.getDescriptorText() }));
        }
    }

    private PropertyComparison parseCondition(ConfigXmlNode conditionNote)
    {
        if (conditionNote.getAttributes() != null)
        {
            String propertyName = StringHelper.empty;
            String operator = StringHelper.empty;
            String value = StringHelper.empty;
            boolean match = true;

            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.matchAttribute) != null)
            {
                boolean[] matchout = new boolean[] { true };
                BooleanFormatter.tryParse(conditionNote.getAttributes().getNamedItem(ProtocolTokens.matchAttribute).getValue(), matchout);
                match = matchout[0];
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                propertyName = conditionNote.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute).getValue();
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.operatorAttribute) != null)
            {
                operator = conditionNote.getAttributes().getNamedItem(ProtocolTokens.operatorAttribute).getValue();
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.valueAttribute) != null)
            {
                value = conditionNote.getAttributes().getNamedItem(ProtocolTokens.valueAttribute).getValue();
            }

            return new PropertyComparison(propertyName, operator, value, match);
        }
        return null;
    }

    private SearchExpressionType buildPresenceExpression(BasePathToElementType fieldUri, PropertyComparison propertyComparison) {
        ExistsType e = new ExistsType();
        {
            e.setItem(ObjectFactory.getFactoryPath(fieldUri));

            if (ByteStringDecoder.decode(new byte[]{}).equals(propertyComparison.getValue15())) {
                return e;
            } else {
                NotType not = new NotType();
                {
                    not.setItem(e);
                }
                return not;
            }
        }
    }

    // detail 0 compares by day only, any other value adds hour and minute
    private SearchExpressionType buildDateComparison(BasePathToElementType fieldUri, PropertyComparison pc, DateTime d, int detail) {
        ConstantValueType value = null;

        // case labels are the operator's index in guidTable
        switch (guidTable.indexOf(pc.getOperator())) {
            case 39: {
                value = new ConstantValueType();
                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsLessThanType lt = new IsLessThanType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                return lt;
            }

            case 40: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsLessThanOrEqualToType lt = new IsLessThanOrEqualToType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                return lt;
            }

            case 41: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsGreaterThanType gt = new IsGreaterThanType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                return gt;
            }

            case 42: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsGreaterThanOrEqualToType gt = new IsGreaterThanOrEqualToType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                return gt;
            }
            case 43:
            case 44: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setConstant(value);
                }
                IsGreaterThanOrEqualToType gt = new IsGreaterThanOrEqualToType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                ConstantValueType valueTo = new ConstantValueType();
                if (detail == 0) {
                    valueTo.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    valueTo.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                cons = new FieldURIOrConstantType();
                {
                    cons.setConstant(valueTo);
                }
                IsLessThanOrEqualToType lt = new IsLessThanOrEqualToType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                AndType a = new AndType();
                {
                    a.getExistsOrExcludesOrIsEqualTo().add(gt);
                    a.getExistsOrExcludesOrIsEqualTo().add(lt);
                }

                if ("=".equals(pc.getOperator())) {
                    return a;
                } else {
                    NotType not = new NotType();
                    {
                        not.getExistsOrExcludesOrIsEqualTo().add(a);
                    }
                    return not;
                }
            }

            default:
                throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{pc.getOperator()}));
        }
    }

    private SearchExpressionType buildComparison(BasePathToElementType fieldUri, PropertyComparison pc) {
        TwoOperandExpressionType t = null;

        switch (guidTable.indexOf(pc.getOperator())) {
            case 39:
                t = new IsLessThanType();
                break;
            case 40:
                t = new IsLessThanOrEqualToType();
                break;
            case 41:
                t = new IsGreaterThanType();
                break;
            case 42:
                t = new IsGreaterThanOrEqualToType();
                break;
            case 43:
                t = new IsEqualToType();
                break;
            case 44:
                t = new IsNotEqualToType();
                break;
            default:
                throw new AsposeNotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{pc.getOperator()}));
        }

        {
            t.setItem(fieldUri);

            ConstantValueType value = new ConstantValueType();
            {
                value.setValue(pc.getValue15());
            }

            FieldURIOrConstantType cons = new FieldURIOrConstantType();
            {
                cons.setItem(value);
            }
            t.setFieldURIOrConstant(cons);
        }

        return t;
    }

    private SearchExpressionType buildContainsExpression(BasePathToElementType fieldUri, PropertyComparison propertyComparison) {
        ContainsExpressionType exp = new ContainsExpressionType();
        {
            exp.setItem(ObjectFactory.getFactoryPath(fieldUri));
            exp.setConstant(new ConstantValueType());
            exp.getConstant().setValue(propertyComparison.getValue15());
            exp.setContainmentComparison(propertyComparison.getExists() ? ContainmentComparisonType.IGNORE_CASE_AND_NON_SPACING_CHARACTERS : ContainmentComparisonType.EXACT);

            switch (guidTable.indexOf(propertyComparison.getOperator())) {
                case 43:
                case 47:
                    exp.setContainmentMode(ContainmentModeType.FULL_STRING);
                    return exp;
                case 44:
                case 48: {
                    exp.setContainmentMode(ContainmentModeType.FULL_STRING);

                    NotType not = new NotType();
                    {
                        not.setItem(exp);
                    }

                    return not;
                }

                case 45:
                    exp.setContainmentMode(ContainmentModeType.SUBSTRING);
                    return exp;
                case 46: {
                    exp.setContainmentMode(ContainmentModeType.SUBSTRING);

                    NotType not = new NotType();
                    {
                        not.setItem(exp);
                    }

                    return not;
                }

                default:
                    throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{propertyComparison.getOperator()}));
            }
        }
    }

    public ExchangeMessageInfoCollection listMessages() {
        return this.searchMessagesFiltered(getMailboxInfo().getInboxUri(), 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderPath) {
        return this.searchMessagesFiltered(folderPath, 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesByPropertyDescriptor(String folderPath, int resultOptions, Iterable<PropertyDescriptor> extendedProperties) {
        return this.searchMessagesByOptions(folderPath, 0, null, resultOptions, extendedProperties);
    }

    public ExchangeMessageInfoCollection listMessages(Iterable<String> messuids) {
        if (messuids == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> itemList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        for (String key : messuids) {
            ItemType item = new ItemType();
            {
                item.setItemId(new ItemIdType());
                item.getItemId().setId(key);
            }
            itemList.add(item);
        }

        return toMessageCollection(itemList, Array.toGenericList(new PropertyDescriptor[0]));
    }


    public ExchangeMessageInfoCollection listMessagesFromPublicFolder(String public_folder_tid) {
        return this.searchMessagesFiltered(public_folder_tid, 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesFromPublicFolder(ExchangeFolderInfo folderInfo) {
        return this.searchMessagesFiltered(folderInfo.getUri(), 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesByOption(String folderUri, int resultOption) {
        return this.searchMessagesByOptions(folderUri, 0, null, resultOption, null);
    }

    public ExchangeMessageInfoCollection listMessagesByOption(String folderUri, int maxResults, int resultOption) {
        return this.searchMessagesByOptions(folderUri, maxResults, null, resultOption, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, boolean recursive) {
        return this.searchMessagesFiltered(folderUri, 0, null, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String mailbox, String folderUri, boolean recursive) {
        return this.searchMessagesInFolder(mailbox, folderUri, 0, null, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, MailQuery query) {
        return this.searchMessagesFiltered(folderUri, 0, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(String mailbox, String folderUri, MailQuery query) {
        return this.searchMessagesInFolder(mailbox, folderUri, 0, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(
            String folderUri,
            MailQuery query,
            boolean recursive) {
        return this.searchMessagesFiltered(folderUri, 0, query, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, int maxResults, MailQuery query) {
        return this.searchMessagesFiltered(folderUri, maxResults, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(
            String folderUri,
            int maxResults,
            MailQuery query,
            boolean recursive) {
        return this.searchMessagesInFolder(null, folderUri, maxResults, query, recursive, null);
    }

    public ExchangeMessagePageInfo listMessagesByPage(String directoryUri, int resultsPerPage) {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(resultsPerPage);
        this.addPageMessages(pageInfo.getItems(), pageInfo, directoryUri);
        return pageInfo;
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, MailQuery query, int itemsPerPage)
    {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage);
        addFilteredPageMessages(pageInfo.getItems(), query, pageInfo, folder);
        return pageInfo;
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, int itemsPerPage, int offset)
    {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, offset);
        addPageMessages(pageInfo.getItems(), pageInfo, folder);
        return pageInfo;
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, MailQuery query, int itemsPerPage, int offset)
    {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, offset);
        addFilteredPageMessages(pageInfo.getItems(), query, pageInfo, folder);
        return pageInfo;
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, int itemsPerPage, int pageOffset, int options)
    {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, pageOffset);
        addPageMessages(pageInfo.getItems(), pageInfo, folder);
        return pageInfo;
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, PageInfo pageInfo)
    {
        return listMessagesByPage(folder, pageInfo, 0);
    }

    public ExchangeMessagePageInfo listMessagesByPage(String folder, PageInfo pageInfo, int options)
    {
        ExchangeMessagePageInfo exchangePageInfo = TypeHelper.castOrNull(pageInfo, ExchangeMessagePageInfo.class);
        addPageMessages(exchangePageInfo.getItems(), exchangePageInfo, folder);
        return exchangePageInfo;
    }

    private ExchangeMessageInfoCollection searchMessagesFiltered(String folderInfo, int itemsPerPage, MailQuery query, boolean deepTraversal, Iterable<PropertyDescriptor> additionalProps)
    {
        return searchMessagesInFolder(null, folderInfo, itemsPerPage, query, deepTraversal, additionalProps);
    }

    private ExchangeMessageInfoCollection searchMessagesInFolder(String actAs, String folderId, int itemsPerPage, MailQuery query, boolean deepTraversal, Iterable<PropertyDescriptor> additionalProps)
    {
        if (StringHelper.isNullOrEmpty(folderId))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        Iterable<ItemType> items = findItemsInFolder(actAs, folderId, itemsPerPage, query, deepTraversal);
        return toMessageCollection(items, additionalProps);
    }

    private ExchangeMessageInfoCollection searchMessagesByOptions(String folderId, int itemsPerPage, MailQuery query, int listMode, Iterable<PropertyDescriptor> additionalProps)
    {
        if (StringHelper.isNullOrEmpty(folderId))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        Iterable<ItemType> items = findItems(folderId, itemsPerPage, query, (listMode & 1) == 1);
        return toMessageCollection(items, additionalProps);
    }

    private void addPageMessages(ExchangeMessageInfoCollection messageList, PageInfo pageInfo, String folderId)
    {
        addFilteredPageMessages(messageList, null, pageInfo, folderId);
    }

    private void addFilteredPageMessages(ExchangeMessageInfoCollection messageList, MailQuery query, PageInfo pageInfo, String folderId)
    {
        Iterable<ItemType> items = findItemsOnPage(pageInfo, query, folderId);
        Iterator iterator = toMessageCollection(items, Array.toGenericList(new PropertyDescriptor[0])).iterator();
        while (iterator.hasNext())
            messageList.addItem((ExchangeMessageInfo) iterator.next());
    }

    private ExchangeMessageInfoCollection toMessageCollection(Iterable<ItemType> items, Iterable<PropertyDescriptor> additionalProps)
    {
        if (items == null)
            return new ExchangeMessageInfoCollection();

        com.belvovio.parser.internal.mapi.system.collections.generic.List<com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>> groups = groupItemsIntoBatches(items);		
        if (groups.size() == 0 || groups.get_Item(0).size() == 0)
            return new ExchangeMessageInfoCollection();
        
        com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> additionalPropsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();
        if (additionalProps != null)
        {
            for (PropertyDescriptor property : additionalProps)
                additionalPropsList.add(property);
        }
        
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> allItemsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        for (com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> groupItem : groups)
        {
            // Items that failed with a transient server error stay in the batch and are requested again.
            while (groupItem.size() > 0)
            {
                GetItemType request = new GetItemType();
                request.setItemIds(new BaseItemIdType[groupItem.size()]);
                
                for (ItemType infoProperty : groupItem)
                {
                    ItemIdType itemId = new ItemIdType();
                    itemId.setId(infoProperty.getItemId().getId());
                    request.getItemIds().add(itemId);
                }
                
                request.setItemShape(new ItemResponseShapeType());
                
                request.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
                
                com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType> pathToElement = getMessagePropertyPaths(ObjectHelper.getType(groupItem.get_Item(0)));
                request.getItemShape().setAdditionalProperties(buildPathsFromProperties(additionalPropsList, pathToElement));

                for (ItemInfoResponseMessageType message : (java.util.List<ItemInfoResponseMessageType>) (java.util.List) getBinding().getItem(request).getResponseMessages().getItems())
                {
                    if (message.getResponseClass() == ResponseClassType.SUCCESS)
                    {
                        ItemType item = (ItemType) message.getItems().getItemOrMessageOrCalendarItem().get(0);
                        allItemsList.addItem(item);
                        removeItemById(groupItem, item.getItemId().getId());
                    }
                    else if(message.getResponseCode() != ResponseCodeType.ERROR_INTERNAL_SERVER_TRANSIENT_ERROR)
                    {
                        throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {message.getResponseCode(), message.getMessageText()}));
                    }
                }
            }
        }
        
        ExchangeMessageInfoCollection outputList = new ExchangeMessageInfoCollection();
        for (ItemType item : allItemsList)
            outputList.addItem(createItemInfo(item));
        
        return outputList;
    }

    // Splits the items into batches of at most 1000 consecutive items of the same type.
    private com.belvovio.parser.internal.mapi.system.collections.generic.List<com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>> groupItemsIntoBatches(Iterable<ItemType> itemInfoProperties)
    {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>> output = new com.belvovio.parser.internal.mapi.system.collections.generic.List<com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>>();		
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> batch = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        
        int batchEntryCount = 0;
        EnumType itemType = null;
        for (ItemType infoProperty : itemInfoProperties)
        {
            itemType = ObjectHelper.getType(infoProperty);
            break;
        }

        for (ItemType infoProperty : itemInfoProperties)
        {
            if (batchEntryCount >= 1000 || ObjectHelper.getType(infoProperty) != itemType)
            {
                batchEntryCount = 0;
                output.addItem(batch);
                batch = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
            }
            batchEntryCount++;
            batch.addItem(infoProperty);
            itemType = ObjectHelper.getType(infoProperty);
        }

        output.addItem(batch);
        return output;
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType> getMessagePropertyPaths(EnumType itemType)
    {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType> paths = new com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType>();
        paths.addItem(attachmentsPath);
        if (TypeHelper.typeOf(MessageType.class).isAssignableFrom(itemType))
        {
            paths.addRange(Array.toGenericList(new BasePathToElementType[]
                    {
                        dateTimeCreatedPath,
                        dateTimeReceivedPath,
                        dateTimeSentPath,
                        itemIsDraftPath,
                        itemIsFromMePath,
                        hasAttachmentsPath,
                        isUnmodifiedPath,
                        itemClassPath,
                        isSubmittedPath,
                        isResendPath,
                        displayCcPath,
                        displayToPath,
                        attachmentsPath,
                        lastModifiedTimePath,
                        sizePath,
                        subjectPath,
                        internetMessageHeadersPath,
                        messageIsReadPath,
                        internetMessageIdPath,
                        senderPath,
                        ccRecipientsPath,
                        toRecipientsPath,
                        bccRecipientsPath,
                        fromPath
                    }));
        }
        else if (TypeHelper.typeOf(PostItemType.class).isAssignableFrom(itemType))
        {
            paths.addRange(Array.toGenericList(
                    new BasePathToElementType[]
                    {
                        dateTimeCreatedPath,
                        dateTimeReceivedPath,
                        dateTimeSentPath,
                        itemIsDraftPath,
                        itemIsFromMePath,
                        hasAttachmentsPath,
                        isUnmodifiedPath,
                        itemClassPath,
                        isSubmittedPath,
                        isResendPath,
                        displayCcPath,
                        displayToPath,
                        attachmentsPath,
                        lastModifiedTimePath,
                        sizePath,
                        subjectPath,
                        internetMessageHeadersPath,
                        messageIsReadPath,
                        internetMessageIdPath,
                        fromPath
                    }));
        }
        else
        {
            paths.addRange(Array.toGenericList(
                    new BasePathToElementType[]
                    {
                        dateTimeCreatedPath,
                        dateTimeReceivedPath,
                        dateTimeSentPath,
                        itemIsDraftPath,
                        itemIsFromMePath,
                        hasAttachmentsPath,
                        isUnmodifiedPath,
                        itemClassPath,
                        isSubmittedPath,
                        isResendPath,
                        displayCcPath,
                        displayToPath,
                        attachmentsPath,
                        lastModifiedTimePath,
                        sizePath,
                        subjectPath,
                        internetMessageHeadersPath
                    }));
        }

        return paths;
    }

    private void removeItemById(com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> items, String itemId)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (StringHelper.areEqual(items.get_Item(i).getItemId().getId(), itemId))
            {
                items.removeAt(i);
                return;
            }
        }
    }

    private static PathToUnindexedFieldType createFieldPath(UnindexedFieldURIType fieldUri)
    {
        PathToUnindexedFieldType output = new PathToUnindexedFieldType();
        output.setFieldURI(fieldUri);
        return output;
    }

    private static FindFolderType createFindPublicFoldersRequest()
    {
        FindFolderType findFolder = new FindFolderType();

        findFolder.setFolderShape(new FolderResponseShapeType());

        findFolder.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);

        DistinguishedFolderIdType folderId = new DistinguishedFolderIdType();
        folderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);

        findFolder.setParentFolderIds(new BaseFolderIdType[] { folderId });

        findFolder.setTraversal(FolderQueryTraversalType.SHALLOW);

        return findFolder;
    }

    private GetFolderType createGetFolderRequest(FolderIdType folderId)
    {
        GetFolderType getFolder = new GetFolderType();

        getFolder.setFolderIds(new BaseFolderIdType[] { folderId });

        getFolder.setFolderShape(new FolderResponseShapeType());

        getFolder.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> additionalProps = new com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();
        additionalProps.addRange(Array.toGenericList(new PropertyDescriptor[] {
                KnownPropertyList.ATTRIBUTE_HIDDEN,
                KnownPropertyList.MESSAGE_SIZE
        }));
        getFolder.getFolderShape().setAdditionalProperties(
                        buildPathsFromProperties(
                            additionalProps, 
                            buildPropertyPaths(getFolder.getFolderShape().getAdditionalProperties())
                        )
                );

        return getFolder;
    }

    private ExchangeFolderInfoCollection toFolderInfoCollection(com.belvovio.parser.internal.mapi.system.collections.generic.List<GetFolderResponseType> listFolder, String mailboxId)
    {
        ExchangeFolderInfoCollection folders = new ExchangeFolderInfoCollection();
        for (GetFolderResponseType getFolderResponse : listFolder)
        {
            FolderInfoResponseMessageType r = TypeHelper.castOrNull(getFolderResponse.getResponseMessages().getItems().get(0), FolderInfoResponseMessageType.class);
            if (r != null && r.getResponseClass() == ResponseClassType.SUCCESS)
            {
                folders.addItem(toFolderInfo(r.getFolders().get(0)));
            }
            else
            {
                return new ExchangeFolderInfoCollection();
            }
        }
        return folders;
    }

    public ExchangeFolderInfoCollection listPublicFolders()
    {
        FindFolderType request = createFindPublicFoldersRequest();
        
        FindFolderResponseMessageType r = TypeHelper.castOrNull(getBinding().findFolder(request).getResponseMessages().getItems().get(0), FindFolderResponseMessageType.class);

        if (r != null && r.getResponseClass() == ResponseClassType.SUCCESS)
        {
            com.belvovio.parser.internal.mapi.system.collections.generic.List<GetFolderResponseType> foldersResponse = new com.belvovio.parser.internal.mapi.system.collections.generic.List<GetFolderResponseType>();
            for (BaseFolderType oFolder : r.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder())
            {
                GetFolderType getFolderRequest = createGetFolderRequest(oFolder.getFolderId());
                GetFolderResponseType getFolderResponse = getBinding().getFolder(getFolderRequest);
                foldersResponse.add(getFolderResponse);
            }

            return toFolderInfoCollection(foldersResponse, getTimezoneId());
        }
        else
        {
            return new ExchangeFolderInfoCollection();
        }
    }

    public ExchangeFolderInfoCollection listSubFolders(String parentFolderUri)
    {
        return listSubFolders((String) null, parentFolderUri);
    }

    public ExchangeFolderInfoCollection listSubFolders(String mailbox, String parentFolderUri)
    {
        return listFolderInfos(mailbox, parentFolderUri, null);
    }

    private ExchangeFolderInfoCollection findSubFoldersByMailbox(String parentFolderUri, String filter)
    {
        return listFolderInfos((String) null, parentFolderUri, filter);
    }

    private ExchangeFolderInfoCollection listFolderInfos(String mailbox, String parentFolderUri, String filter)
    {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        return findSubFolders(parseFolderId(mailbox, parentFolderUri), filter);
    }

    private ExchangeFolderInfoCollection findFolder(BaseFolderIdType parentFolderId, String folderName) {
        if (parentFolderId == null) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FindFolderType getFolderRequest = new FindFolderType();
        getFolderRequest.setTraversal(FolderQueryTraversalType.SHALLOW);
        getFolderRequest.setParentFolderIds(new BaseFolderIdType[]{parentFolderId});
        getFolderRequest.setFolderShape(new FolderResponseShapeType());
        getFolderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        com.belvovio.parser.internal.mapi.system.collections.generic.List pathsCol = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        pathsCol.addRange(Array.toGenericList(new PropertyDescriptor[]{KnownPropertyList.ATTRIBUTE_HIDDEN,
                KnownPropertyList.MESSAGE_SIZE}));
        getFolderRequest.getFolderShape().setAdditionalProperties(buildPathsFromProperties(pathsCol, asIterable(getFolderRequest.getFolderShape().getAdditionalProperties())));
        String cleanName = null;
        String splitedName = null;
        if (folderName != null) {
            int splitIndex = StringExtensions.indexOf(folderName, "/", (short) 4);
            cleanName = (getUseSlashAsFolderSeparator() && splitIndex > -1) ? StringExtensions.substring(folderName, 0, splitIndex) : folderName;
            splitedName = (getUseSlashAsFolderSeparator() && splitIndex > -1) ? StringExtensions.substring(folderName, splitIndex + 1) : null;
        }
        if (!StringExtensions.isNullOrEmpty(cleanName)) {
            IsEqualToType isEqual = new IsEqualToType();
            PathToUnindexedFieldType path = new PathToUnindexedFieldType();
            path.setFieldURI(UnindexedFieldURIType.FOLDER_DISPLAY_NAME);
            isEqual.setItem(path);
            isEqual.setFieldURIOrConstant(new FieldURIOrConstantType());
            ConstantValueType val = new ConstantValueType();
            val.setValue(cleanName);
            isEqual.getFieldURIOrConstant().setItem(val);
            getFolderRequest.setRestriction(new RestrictionType());
            getFolderRequest.getRestriction().setItem(isEqual);
        }

        FindFolderResponseType response = getServiceClient().findFolder(getFolderRequest);
        FindFolderResponseMessageType responseMessage = (FindFolderResponseMessageType) response.getResponseMessages().getItems().get(0);
        ExchangeFolderInfoCollection folders = new ExchangeFolderInfoCollection();
        if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS) {
            for (BaseFolderType folder : responseMessage.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder()) {
                ExchangeFolderInfo folderInfo = toFolderInfo(folder);
                folders.addItem(folderInfo);
                if (getUseSlashAsFolderSeparator() && !StringExtensions.isNullOrEmpty(splitedName) && !StringExtensions.isNullOrEmpty(cleanName) &&
                        StringExtensions.areEqual(StringExtensions.normalizeCase(folderInfo.getDisplayName()), StringExtensions.normalizeCase(cleanName))) {
                    return findSubFoldersByMailbox(folderInfo.getUri(), splitedName);
                }
            }
        }

        return folders;
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, PageInfo page) {
        if (StringExtensions.isNullOrEmpty(parentFolderUri)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        ExchangeFolderPageInfo pageInfoResult = (ExchangeFolderPageInfo) page;
        BaseFolderIdType parentFolderId = parseFolderId(parentFolderUri);
        IndexedPageViewType pageView = new IndexedPageViewType();
        pageView.setMaxEntriesReturned(pageInfoResult.getItemsPerPage() <= 0 ? Integer.MAX_VALUE : pageInfoResult.getItemsPerPage());
        pageView.setOffset(pageInfoResult.getItemsPerPage() * pageInfoResult.getPageOffset());
        pageView.setBasePoint(IndexBasePointType.BEGINNING);
        FindFolderType getFolderRequest = new FindFolderType();
        getFolderRequest.setTraversal(FolderQueryTraversalType.SHALLOW);
        getFolderRequest.setParentFolderIds(new BaseFolderIdType[]{parentFolderId});
        getFolderRequest.setFolderShape(new FolderResponseShapeType());
        getFolderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        com.belvovio.parser.internal.mapi.system.collections.generic.List pathsCol = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        pathsCol.addRange(Array.toGenericList(new PropertyDescriptor[]{KnownPropertyList.ATTRIBUTE_HIDDEN}));
        getFolderRequest.getFolderShape().setAdditionalProperties(buildPathsFromProperties(pathsCol, asIterable(getFolderRequest.getFolderShape().getAdditionalProperties())));
        if (pageInfoResult.getItemsPerPage() > 0) {
            getFolderRequest.setItem(pageView);
        }

        FindFolderResponseType response = getServiceClient().findFolder(getFolderRequest);
        if (response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() >= 1) {
            FindFolderResponseMessageType responseMessage = ((FindFolderResponseMessageType) response.getResponseMessages().getItems().get(0));
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new InvalidOperationException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
            }
            Iterable<BaseFolderType> list = responseMessage.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder();
            if (responseMessage.getRootFolder().getTotalItemsInViewSpecified()) {
                pageInfoResult.setTotalCount(responseMessage.getRootFolder().getTotalItemsInView());
            }
            if (responseMessage.getRootFolder().getIncludesLastItemInRangeSpecified()) {
                pageInfoResult.setLastPage(responseMessage.getRootFolder().isIncludesLastItemInRange());
            }
            for (BaseFolderType folder : list) {
                pageInfoResult.getItems().addItem(toFolderInfo(folder));
            }
        }

        return pageInfoResult;
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, int itemsPerPage) {
        return listSubFoldersByPage(parentFolderUri, new ExchangeFolderPageInfo(itemsPerPage, 0));
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, int itemsPerPage, int pageOffset) {
        return listSubFoldersByPage(parentFolderUri, new ExchangeFolderPageInfo(itemsPerPage, pageOffset));
    }

    /**
     * <summary>
     * Updates (renews) the subscription to server notifications and starts polling for them.
     * </summary>
     */
    public void updateSubscription()
    {
        resetSubscription();
        exchangeService = getServiceClient();
        if (fieldIndexes == null)
        {
            fieldIndexes = new Dictionary<String, Integer>();
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getRootUri())).getId()), 1);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getCalendarUri())).getId()), 2);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getContactsUri())).getId()), 3);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getDeletedItemsUri())).getId()), 4);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getDraftsUri())).getId()), 5);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getInboxUri())).getId()), 6);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getJournalUri())).getId()), 7);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getNotesUri())).getId()), 8);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getOutboxUri())).getId()), 9);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getSentItemsUri())).getId()), 10);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getTasksUri())).getId()), 11);
        }

        SubscribeType newSubscriptionRequest = buildSubscribeRequest();
        if (newSubscriptionRequest == null) {
            return;
        }

        SubscribeResponseType newSubscriptionResponse = exchangeService.subscribe(newSubscriptionRequest);
        SubscribeResponseMessageType res = TypeHelper.asType(newSubscriptionResponse.getResponseMessages().getItems().get(0), SubscribeResponseMessageType.class);
        if (res != null) {
            if (res.getResponseClass() == ResponseClassType.ERROR) {
                throw new ExchangeException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(((ResponseMessageType) newSubscriptionResponse.getResponseMessages().getItems().get(0)).getResponseCode()),
                        ((ResponseMessageType) newSubscriptionResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
            }
            this.userName = res.getSubscriptionId();
            this.password = res.getWatermark();
        }
        synchronized (this.lock2) {
            cancellation = new CancellationTokenSource();
            poller = new Timer2(new VoidOneArgDelegate<Object>(){
                @Override
                public void handle(Object state) {
                    ExchangeServiceBase2.this.pollNotifications((Object) ExchangeServiceBase2.this.fieldIndexes);
                }
            }, cancellation.getToken(), cancellation.getToken(), 2);
            poller.start();
        }
    }

    private SubscribeType buildSubscribeRequest()
    {
        // Calendar + Contacts + DeletedItems + Drafts + Inbox + Journal + Notes + Outbox + RootFolder + SentItems + Tasks
        com.belvovio.parser.internal.mapi.system.collections.generic.List folderIds = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        int eventFilter = 0;
        if (this.CalendarFolderServerNotificationsDelegate != null && this.getCalendarFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.CALENDAR);
            folderIds.addItem(id);
            eventFilter |= getCalendarFolderEventFilter();
        }

        if (this.ContactsFolderServerNotificationsDelegate != null && this.getContactsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.CONTACTS);
            folderIds.addItem(id);
            eventFilter |= getContactsFolderEventFilter();
        }

        if (this.DeletedItemsFolderServerNotificationsDelegate != null && this.getDeletedItemsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.DELETEDITEMS);
            folderIds.addItem(id);
            eventFilter |= getDeletedItemsFolderEventFilter();
        }

        if (this.DraftsFolderServerNotificationsDelegate != null && this.getDraftsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.DRAFTS);
            folderIds.addItem(id);
            eventFilter |= getDraftsFolderEventFilter();
        }

        if (this.InboxFolderServerNotificationsDelegate != null && this.getInboxFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.INBOX);
            folderIds.addItem(id);
            eventFilter |= getInboxFolderEventFilter();
        }

        if (this.JournalFolderServerNotificationsDelegate != null && this.getJournalFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.JOURNAL);
            folderIds.addItem(id);
            eventFilter |= getJournalFolderEventFilter();
        }

        if (this.NotesFolderServerNotificationsDelegate != null && this.getNotesFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.NOTES);
            folderIds.addItem(id);
            eventFilter |= getNotesFolderEventFilter();
        }

        if (this.OutboxFolderServerNotificationsDelegate != null && this.getOutboxFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.OUTBOX);
            folderIds.addItem(id);
            eventFilter |= getOutboxFolderEventFilter();
        }

        if (this.RootFolderServerNotificationsDelegate != null && this.getRootFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
            folderIds.addItem(id);
            eventFilter |= getRootFolderEventFilter();
        }

        if (this.SentItemsFolderServerNotificationsDelegate != null && this.getSentItemsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.SENTITEMS);
            folderIds.addItem(id);
            eventFilter |= getSentItemsFolderEventFilter();
        }

        if (this.TasksFolderServerNotificationsDelegate != null && this.getTasksFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.TASKS);
            folderIds.addItem(id);
            eventFilter |= getTasksFolderEventFilter();
        }

        if (folderIds.size() == 0)
        {
            return null; // nothing to request
        }

        BaseFolderIdType[] folderIdsRequest = (BaseFolderIdType[])folderIds.toArray(new BaseFolderIdType[0]);

        com.belvovio.parser.internal.mapi.system.collections.generic.List events = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        if ((eventFilter & 1) == 1)
        {
            events.addItem(NotificationEventTypeType.COPIED_EVENT);
        }

        if ((eventFilter & 2) == 2)
        {
            events.addItem(NotificationEventTypeType.CREATED_EVENT);
        }

        if ((eventFilter & 4) == 4)
        {
            events.addItem(NotificationEventTypeType.DELETED_EVENT);
        }

        if ((eventFilter & 8) == 8)
        {
            events.addItem(NotificationEventTypeType.FREE_BUSY_CHANGED_EVENT);
        }

        if ((eventFilter & 0x10) == 16)
        {
            events.addItem(NotificationEventTypeType.MODIFIED_EVENT);
        }

        if ((eventFilter & 0x20) == 32)
        {
            events.addItem(NotificationEventTypeType.MOVED_EVENT);
        }

        if ((eventFilter & 0x40) == 64)
        {
            events.addItem(NotificationEventTypeType.NEW_MAIL_EVENT);
        }

        NotificationEventTypeType[] eventsRequest = (NotificationEventTypeType[])events.toArray(new NotificationEventTypeType[0]);

        PullSubscriptionRequestType pullSubscriptionRequest = new PullSubscriptionRequestType();
        pullSubscriptionRequest.setTimeout(this.getNotificationTimeout() / 60000);
        if(pullSubscriptionRequest.getTimeout() == 0){
            pullSubscriptionRequest.setTimeout(1);
        }
        pullSubscriptionRequest.setFolderIds(folderIdsRequest);
        pullSubscriptionRequest.setEventTypes(eventsRequest);

        SubscribeType newSubscriptionRequest = new SubscribeType();
        newSubscriptionRequest.setItem(pullSubscriptionRequest);

        return newSubscriptionRequest;
    }

    /**
     * Resets (unsubscribes) the subscription, opened earlier by the {@link #updateSubscription()} method.
     */
    public void resetSubscription()
    {
        disposeSession();
        if (this.userName == null)
        {
            return;
        }

        UnsubscribeType unsubscribeRequest = new UnsubscribeType();
        unsubscribeRequest.setSubscriptionId(this.userName);

        if (exchangeService != null)
        {
            UnsubscribeResponseType unsubscribeResponse = exchangeService.unsubscribe(unsubscribeRequest);
            if (((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR)
            {
                throw new ExchangeException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getResponseCode()),
                        ((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
            }
        }
        exchangeService = null;
        this.userName = null;
    }

    private void disposeSession(){
        synchronized (lock2){
            if (poller != null){
                cancellation.cancel();
                lock.set();
                poller.stop();
                poller = null;
            }
        }
    }
    protected String subscriptionId;
    protected String watermark;

    public void send(String from, String to, String subject, String body) {
        if (from == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (to == null) {
            throw new AsposeArgumentNullException("");
        }

        if (from.length() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (to.length() == 0) {
            throw new AsposeArgumentException("");
        }

        send(new MailMessage(from, to, subject, body));
    }

    public void send(MailMessage newMessage) {
        sendWithProperties(newMessage, new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>());
    }

    public void send(MailMessage newMessage, FollowUpOptions followUpOptions) {
        if (followUpOptions != null) {
            sendWithProperties(newMessage, buildFollowUpProperties(followUpOptions));
        } else {
            send(newMessage);
        }
    }

    private void sendWithProperties(MailMessage message, com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> followUpProperties) {
        sendMessage(message, followUpProperties, (String) null);
    }

    private void sendMessage(MailMessage message, com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> followUpProperties, String sendMeetingInvitations) {
        if (message == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (message.getFrom() == null) {
            throw new AsposeArgumentNullException("A from address must be specified.");
        } else if (((message.getTo() == null) ? 0 : message.getTo().size()) + ((message.getCC() == null) ? 0 : message.getCC().size()) + ((message.getBcc() == null) ? 0 : message.getBcc().size()) == 0) {
            throw new AsposeArgumentException("A recipient must be specified.");
        } else {
            ExchangeSoapClient soapClient = this.getSoapClient();
            if (message.getAlternateViews().size() != 0) {
                Iterator<AlternateView> views = message.getAlternateViews().iterator();

                while (views.hasNext()) {
                    AlternateView altView = views.next();

                    if (altView.linkedObject != null) {
                        Appointment calendarView = (Appointment) TypeHelper.cast(altView.linkedObject, Appointment.class);

                        if (calendarView != null) {
                            if (StringHelper.isNullOrEmpty(calendarView.getSummary())) {
                                calendarView.setSummary(message.getSubject());
                            }
                            if (StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                if (!StringHelper.isNullOrEmpty(message.htmlBody)) {
                                    if (!StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                        calendarView.setDescription(calendarView.getDescription() + StringDecoder.decode(new byte[]{}));
                                    }
                                    calendarView.setDescription(calendarView.getDescription() + message.htmlBody);
                                } else if (!StringHelper.isNullOrEmpty(message.textBody)) {
                                    if (!StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                        calendarView.setDescription(calendarView.getDescription() + "\n");
                                    }
                                    calendarView.setDescription(calendarView.getDescription() + message.textBody);
                                }
                            }
                            if (calendarView.getAttendees().size() == 0) {
                                calendarView.setAttendees(message.getTo());
                            }
                            if (message.getAttachments() != null) {
                                calendarView.getAttachments().clear();
                                Iterator attachments = message.getAttachments().iterator();
                                while (attachments.hasNext()) {
                                    Attachment attch = (Attachment) attachments.next();
                                    calendarView.getAttachments().addItem(attch);
                                }
                            }

                            calendarView.setSummary(message.getSubject());
                            calendarView.setDescription(message.getBody());
                            calendarView.setHtmlDescription(message.getHtmlBody());
                            // The appointment is created, updated or cancelled instead of sending the message itself.
                            switch (calendarView.getSequenceNumber()) {
                                case 0:
                                    this.createAppointment(calendarView, sendMeetingInvitations);
                                    return;
                                case 1:
                                    this.updateAppointment(calendarView, sendMeetingInvitations);
                                    return;
                                case 2:
                                    this.cancelAppointment(calendarView.getUniqueIdentifier(), sendMeetingInvitations, message.getBody());
                                    return;
                                default:
                                    continue;
                            }
                        }
                    }
                }
            }

            DistinguishedFolderIdType sentfolder = new DistinguishedFolderIdType();
            sentfolder.setId(DistinguishedFolderIdNameType.SENTITEMS);
            TargetFolderIdType targetFolder = new TargetFolderIdType();
            targetFolder.setItem(sentfolder);
            ItemType msgItem = ExchangeServiceBase2.toItemType(message, true);
            ResponseMessageType response = null;
            if (followUpProperties != null && followUpProperties.size() != 0) {
                if (msgItem.getExtendedProperty() != null) {
                    for (ExtendedPropertyType extProp : msgItem.getExtendedProperty()) {
                        followUpProperties.addItem(extProp);
                    }
                }
                msgItem.setExtendedProperty(followUpProperties.toArray(new ExtendedPropertyType[0]));
            }
            CreateItemType request = new CreateItemType();
            request.setSavedItemFolderId(targetFolder);
            request.setMessageDisposition(MessageDispositionType.SEND_AND_SAVE_COPY);
            request.setSendMeetingInvitations(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY);
            request.setItems(new NonEmptyArrayOfAllItemsType());
            request.getItems().setItems(new ItemType[]{msgItem});
            response = (ResponseMessageType) soapClient.createItem(request).getResponseMessages().getItems().get(0);

            if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), TypeHelper.enumToString(response.getResponseCode()), response.getMessageText()));
            }
            message.isDraft(false);
        }
    }

    public SyncFolderResult syncFolder(String uri) {
        return this.syncFolder(new SyncState(uri));
    }

    public SyncFolderResult syncFolder(String uri, int syncType) {
        SyncState currentSyncState = new SyncState();
        currentSyncState.setFolderUri(uri);
        currentSyncState.setSyncType(syncType);
        return this.syncFolder(currentSyncState);
    }

    public SyncFolderResult syncFolder(String uri, String syncState) {
        return this.syncFolder(uri, syncState, (Iterable) null);
    }

    public SyncFolderResult syncFolder(String uri, String syncState, Iterable<String> ignoredStateIds) {
        SyncState currentSyncState = new SyncState();
        currentSyncState.setFolderUri(uri);
        currentSyncState.setItemsSyncState(syncState);
        if (ignoredStateIds != null) {
            Iterator ignoredIds = ignoredStateIds.iterator();

            while (ignoredIds.hasNext()) {
                String ev = (String) ignoredIds.next();
                currentSyncState.getIgnoredItems().add(ev);
            }
        }

        currentSyncState.setSyncType(1);
        return this.syncFolder(currentSyncState);
    }

    // Polls the subscription for events and raises the notification handler of each changed folder.
    private void pollNotifications(Object args) {

        Dictionary<String, Integer> values = (Dictionary<String, Integer>) args;
        String watermark = this.watermark;
        this.stopped.set(false);
        while (!this.stopped.get()) {
            this.lock.waitOne(this.getNotificationsCheckInterval());
            if (this.cancellation.isCancelled())
                return;
            Dictionary<Integer, ServerNotificationEventArgs> events = new Dictionary<Integer, ServerNotificationEventArgs>();
            GetEventsType getEvents = new GetEventsType();
            getEvents.setSubscriptionId(this.subscriptionId);
            getEvents.setWatermark(watermark);
            ExchangeSoapClient exchangeService = this.exchangeService;
            GetEventsResponseType getEventsResponse = exchangeService.getEvents(getEvents);
            if (DateConversion.getResponseMessage(getEventsResponse, 0).getResponseClass() == ResponseClassType.ERROR) {
                throw new ExchangeException(com.belvovio.parser.internal.c.a.e.internal.util.StringHelper.format(StringDecoder.decode(new byte[]{}), TypeHelper.enumToString(DateConversion.getResponseMessage(getEventsResponse, 0).getResponseCode()), DateConversion.getResponseMessage(getEventsResponse, 0).getMessageText()));
            }
            GetEventsResponseMessageType getEventsResponseMessage = (GetEventsResponseMessageType) ((JAXBElement) getEventsResponse.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();
            for (int i = 0; i < getEventsResponseMessage.getNotification().getCopiedEventOrCreatedEventOrDeletedEvent().size(); ++i) {
                if (this.cancellation.isCancelled())
                    return;
                JAXBElement eventObject = (JAXBElement) getEventsResponseMessage.getNotification().getCopiedEventOrCreatedEventOrDeletedEvent().get(i);
                String eventName = eventObject.getName().getLocalPart().replace(StringDecoder.decode(new byte[]{}), "");
                BaseNotificationEventType eventValue = (BaseNotificationEventType) eventObject.getValue();
                watermark = eventValue.getWatermark();
                if (eventValue instanceof BaseObjectChangedEventType) {
                    int evt = (int) com.belvovio.parser.internal.mapi.system.Enum.parse(EventTypes.class, eventName);
                    BaseObjectChangedEventType changedEvent = (BaseObjectChangedEventType) eventValue;
                    FolderIdType folderId = changedEvent.getParentFolderId();
                    int key = values.containsKey(folderId.getId()) ? values.get_Item(folderId.getId()).intValue() : 0;

                    if (key != 0) {
                        if (events.containsKey(key)) {
                            events.get_Item(key).setEventTypes(events.get_Item(key).getEventTypes() | evt);
                        } else {
                            events.addItem(key, new ServerNotificationEventArgs(key, evt));
                        }
                    }
                }
            }

            Iterator keyIterator = events.getKeys().iterator();

            while (keyIterator.hasNext()) {
                int folderKey = ((Integer) keyIterator.next()).intValue();
                if (this.cancellation.isCancelled()) {
                    return;
                }

                switch (folderKey) {
                    case 1:
                        if (this.RootFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.RootFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 2:
                        if (this.CalendarFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.CalendarFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 3:
                        if (this.ContactsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.ContactsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 4:
                        if (this.DeletedItemsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.DeletedItemsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 5:
                        if (this.DraftsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.DraftsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 6:
                        if (this.InboxFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.InboxFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 7:
                        if (this.JournalFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.JournalFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 8:
                        if (this.NotesFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.NotesFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 9:
                        if (this.OutboxFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.OutboxFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 10:
                        if (this.SentItemsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.SentItemsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 11:
                        if (this.TasksFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.TasksFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                }
            }
        }

    }
    TimeZoneDefinitionType timeZoneDefinition;
    
    public SyncFolderResult syncFolder(SyncState syncState)
    {
        BaseFolderIdType baseFolderId = parseFolderId(syncState.getFolderUri());
        SyncFolderResult result = new SyncFolderResult();
        result.setSyncObject(new SyncState());
        result.getSyncObject().setFolderUri(syncState.getFolderUri());
        result.getSyncObject().getIgnoredItemIds().addRange(syncState.getIgnoredItemIds());
        result.getSyncObject().setSyncType(syncState.getSyncType());
        
        ExchangeMessageInfoCollection messagesAdded = new ExchangeMessageInfoCollection();
        ExchangeMessageInfoCollection messagesUpdated = new ExchangeMessageInfoCollection();
        Dictionary<String, Boolean> messagesReadStatusChanged = new Dictionary<String, Boolean>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> messagesDeleted = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
        
        ExchangeFolderInfoCollection foldersAdded = new ExchangeFolderInfoCollection();
        ExchangeFolderInfoCollection foldersUpdated = new ExchangeFolderInfoCollection();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> foldersDeleted = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
        
        ExchangeSoapClient client = getSoapClient();
        if ((syncState.getSyncType() & 1) == 1)
        {
            com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType> messagesToIgnore = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType>();
            
            for (String kvp : syncState.getIgnoredItemIds())
            {
                ItemIdType item = new ItemIdType();
                item.setId(kvp);
                messagesToIgnore.addItem(item);
            }
            
            if (messagesToIgnore.size() > 0)
            {
                GetItemType getMessagesRequest = new GetItemType();
                getMessagesRequest.setItemShape(new ItemResponseShapeType());
                getMessagesRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
                getMessagesRequest.setItemIds((BaseItemIdType[]) messagesToIgnore.toArray(new ItemIdType[0]));
                
                GetItemResponseType result2 = client.getItem(getMessagesRequest);
                messagesToIgnore.clear();
                
                for (ItemInfoResponseMessageType resp : (List<ItemInfoResponseMessageType>) (List) result2.getResponseMessages().getItems())
                {
                    if (resp.getResponseClass() == ResponseClassType.SUCCESS)
                    {
                        if (resp.getItems() != null && resp.getItems().getItems() != null && resp.getItems().getItems().length > 0)
                            messagesToIgnore.addItem(resp.getItems().getItems()[0].getItemId());
                    }
                }
            }
            
            SyncFolderItemsType syncFolderItemsRequest = new SyncFolderItemsType();
            syncFolderItemsRequest.setItemShape(new ItemResponseShapeType());
            syncFolderItemsRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
            syncFolderItemsRequest.setSyncFolderId(new TargetFolderIdType());
            syncFolderItemsRequest.getSyncFolderId().setItem(baseFolderId);
            syncFolderItemsRequest.setMaxChangesReturned(512);
            
            if (messagesToIgnore.size() > 0)
                syncFolderItemsRequest.setIgnore((ItemIdType[]) messagesToIgnore.toArray(new ItemIdType[0]));
            
            if (!StringHelper.isNullOrEmpty(syncState.getItemsSyncState()))
                syncFolderItemsRequest.setSyncState(syncState.getItemsSyncState());
            boolean includesLastInRange;
            
            do
            {
                SyncFolderItemsResponseType syncFolderItemsResponse = client.syncFolderItems(syncFolderItemsRequest);
                SyncFolderItemsResponseMessageType responseMessage =
                    (syncFolderItemsResponse.getResponseMessages().getItems() != null && syncFolderItemsResponse.getResponseMessages().getItems().size() > 0) ?
                    (SyncFolderItemsResponseMessageType) syncFolderItemsResponse.getResponseMessages().getItems().get(0) :
                    null;
                
                if (responseMessage == null)
                    throw new AsposeException(ByteStringDecoder.decode(new byte[] { }));
                else if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS)
                {
                    includesLastInRange = responseMessage.getIncludesLastItemInRangeSpecified() && responseMessage.isIncludesLastItemInRange().booleanValue();
                    
                    if (responseMessage.getChanges() != null && responseMessage.getChanges().getItems() != null)
                    {
                        for (int i = 0; i < responseMessage.getChanges().getItems().size(); i++)
                        {
                            String localName = responseMessage.getChanges().getItemsElementName(i);
                            
                            if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                            {
                                SyncFolderItemsDeleteType delEvent = (SyncFolderItemsDeleteType) responseMessage.getChanges().getItems(i);
                                messagesDeleted.addItem(delEvent.getItemId().getId());
                            }
                            
                            if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                            {
                                SyncFolderItemsReadFlagType readFlagEvent = (SyncFolderItemsReadFlagType) responseMessage.getChanges().getItems(i);
                                messagesReadStatusChanged.addItem(readFlagEvent.getItemId().getId(), Boolean.valueOf(readFlagEvent.isIsRead()));
                            }
                            
                            if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                            {
                                SyncFolderItemsCreateOrUpdateType createEvent = (SyncFolderItemsCreateOrUpdateType) responseMessage.getChanges().getItems(i);
                                messagesAdded.addItem(toMessageInfo(createEvent.getItemEx()));
                            }
                            
                            if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                            {
                                SyncFolderItemsCreateOrUpdateType updateEvent = (SyncFolderItemsCreateOrUpdateType) responseMessage.getChanges().getItems(i);
                                messagesUpdated.addItem(toMessageInfo(updateEvent.getItemEx()));
                            }
                        }
                    }
                    
                    if (includesLastInRange)
                        result.getSyncObject().setItemsSyncState(responseMessage.getSyncState());
                    else
                        syncFolderItemsRequest.setSyncState(responseMessage.getSyncState());
                }
                else if (responseMessage.getResponseCodeSpecified())
                    throw new AsposeException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
                        TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText() }));
                else
                    throw new AsposeException(
                        StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { responseMessage.getMessageText() }));
            }
            while (!includesLastInRange);
        }
        
        if ((syncState.getSyncType() & 2) == 2)
        {
            SyncFolderHierarchyType syncFolderHierarchyRequest = new SyncFolderHierarchyType();
            syncFolderHierarchyRequest.setFolderShape(new FolderResponseShapeType());
            syncFolderHierarchyRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
            syncFolderHierarchyRequest.setSyncFolderId(new TargetFolderIdType());
            syncFolderHierarchyRequest.getSyncFolderId().setItem(baseFolderId);
            
            if (!StringHelper.isNullOrEmpty(syncState.getFoldersSyncState()))
                syncFolderHierarchyRequest.setSyncState(syncState.getFoldersSyncState());
            
            SyncFolderHierarchyResponseType syncFolderHierarchyResponse = client.syncFolderHierarchy(syncFolderHierarchyRequest);
            SyncFolderHierarchyResponseMessageType responseMessage =
                (syncFolderHierarchyResponse.getResponseMessages().getItems() != null && syncFolderHierarchyResponse.getResponseMessages().getItems().size() > 0) ?
                (SyncFolderHierarchyResponseMessageType) syncFolderHierarchyResponse.getResponseMessages().getItems().get(0) :
                null;
            
            if (responseMessage == null)
                throw new AsposeException(ByteStringDecoder.decode(new byte[] { }));
            else if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS)
            {
                if (responseMessage.getChanges() != null && responseMessage.getChanges().getItems() != null)
                {
                    for (int i = 0; i < responseMessage.getChanges().getItems().size(); i++)
                    {
                        String localName = responseMessage.getChanges().getItemsElementName(i);
                        
                        if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                        {
                            SyncFolderHierarchyDeleteType delEvent = (SyncFolderHierarchyDeleteType) responseMessage.getChanges().getItems(i);
                            foldersDeleted.addItem(toFolderUri(delEvent.getFolderId()));
                        }
                        
                        if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                        {
                            SyncFolderHierarchyCreateOrUpdateType createEvent = (SyncFolderHierarchyCreateOrUpdateType) responseMessage.getChanges().getItems(i);
                            foldersAdded.addItem(toFolderInfo(createEvent.getItem()));
                        }
                        
                        if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
                        {
                            SyncFolderHierarchyCreateOrUpdateType updateEvent = (SyncFolderHierarchyCreateOrUpdateType) responseMessage.getChanges().getItems(i);
                            foldersUpdated.addItem(toFolderInfo(updateEvent.getItem()));
                        }
                    }
                }
                
                result.getSyncObject().setFoldersSyncState(responseMessage.getSyncState());
            }
            else if (responseMessage.getResponseCodeSpecified())
                throw new AsposeException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
                    TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText() }));
            else
                throw new AsposeException(
                    StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { responseMessage.getMessageText() }));
        }
        
        result.setFoldersAdded(foldersAdded);
        result.setFoldersUpdated(foldersUpdated);
        result.setFoldersDeleted((String[]) foldersDeleted.toArray(new String[0]));
        
        result.setMessagesAdded(messagesAdded);
        result.setMessagesUpdated(messagesUpdated);
        result.setMessagesReadStatusChanged(messagesReadStatusChanged);
        result.setMessagesDeleted((String[]) messagesDeleted.toArray(new String[0]));
        
        return result;
    }
    
    static String toUniqueId(ItemIdType itemId)
    {
        if (itemId == null || StringHelper.isNullOrEmpty(itemId.getId()))
            return null;
        
        return StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
            TypeHelper.boxInt(itemId.getId().length()), itemId.getId(), itemId.getChangeKey() });
    }
    
    // Splits "<id length>:<id><change key>"; a string without ':' is taken as a bare id.
    static boolean tryParseItemId(String s, ItemIdType[] itemId)
    {
        itemId[0] = null;
        
        if (StringHelper.isNullOrEmpty(s))
            return false;
        
        itemId[0] = new ItemIdType();
        int dividerAt = StringHelper.indexOf(s, (char) 58);
        
        if (dividerAt < 0)
            itemId[0].setId(s);
        else
        {
            int[] idLength = new int[] { 0 };
            boolean tryFailed = !IntConverter.tryParse(StringHelper.substring(s, 0, dividerAt), idLength) || idLength[0] < 0 || idLength[0] >= s.length();
            int length = idLength[0];
            
            if (tryFailed)
                return false;
            itemId[0].setId(StringHelper.substring(s, dividerAt + 1, length));
            itemId[0].setChangeKey(StringHelper.substring(s, dividerAt + 1 + length));
        }
        
        return true;
    }
    
    static ItemIdType parseItemId(String s)
    {
        if (StringHelper.isNullOrEmpty(s))
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        
        ItemIdType[] itemId = new ItemIdType[] { null };
        boolean tryFailed = !tryParseItemId(s, itemId);
        ItemIdType itemIdType = itemId[0];
        
        if (tryFailed)
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        
        return itemIdType;
    }
    
    /**
     * Converts the specified date from Universal Time to time in the specified timezone.
     * 
     * @param date
     *            The date for conversion.
     * @param timeZoneId
     *            The time zone identifier.
     */
    static DateTime convertFromUniversalTime(DateTime date, String timeZoneId)
    {
        if (DateTime.op_Equality(date, DateTime.MinValue))
            return DateTime.MinValue.Clone();
        
        DateTime result = date.Clone();
        
        if (date.getKind() == 2)
        {
            if (StringHelper.isNullOrEmpty(timeZoneId))
                return date;
            
            TimeZoneRegistry.getLocal().toUniversalTime(date.Clone()).CloneTo(result);
        }
        
        if (date.getKind() == 2 || date.getKind() == 1)
        {
            if (StringHelper.isNullOrEmpty(timeZoneId))
                return date.toLocalTime();
            
            TimeZoneInfo destinationTimeZone = TimeZoneRegistry.findById(timeZoneId);
            
            if (destinationTimeZone == null)
                destinationTimeZone = TimeZoneRegistry.findByName(timeZoneId);
            
            DateTime udt = DateTime.specifyKind(result, 1);
            return destinationTimeZone == null ? date : DateTime.specifyKind(destinationTimeZone.fromUniversalTime(udt).Clone(), 0);
        }
        
        return date;
    }
    
    /**
     * Converts the specified date from time in the specified timezone to Universal Time.
     * 
     * @param date
     *            The date for conversion.
     * @param timeZoneId
     *            The time zone identifier.
     */
    static DateTime convertToUniversalTime(DateTime date, String timeZoneId)
    {
        if (DateTime.op_Equality(date, DateTime.MinValue))
            return DateTime.MinValue.Clone();
        
        if (timeZoneId == null)
            return date.toUniversalTime();
        
        TimeZoneInfo destinationTimeZone = TimeZoneRegistry.findById(timeZoneId);
        
        if (destinationTimeZone == null)
            destinationTimeZone = TimeZoneRegistry.findByName(timeZoneId);
        
        if (date.getKind() == 0)
            DateTime.specifyKind(date.Clone(), 2).CloneTo(date);
        return destinationTimeZone != null ? destinationTimeZone.toUniversalTime(date.Clone()) : date.toUniversalTime();
    }
    
    public void archiveItem(String sourceFolderUri, MapiMessageItemBase item)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    public void archiveItem(String sourceFolderUri, Appointment appointment)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    public void archiveItem(String sourceFolderUri, ExchangeTask task)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    public void archiveItem(String sourceFolderUri, String uniqueId)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    public Contact[] findPeople(String queryString, int maxNumberOfItems)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    public Contact[] findPeople(String folderUri, MailQuery query, int maxNumberOfItems)
    {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
            new Object[] { getVersionInfo() }));
    }
    
    private static class PropertyComparison
    {
        
        public PropertyComparison(String descriptorText, String operator, String value, boolean exists)
        {
            setDescriptorText(descriptorText);
            setOperator(operator);
            setExists(exists);
            
            if ("=".equals(operator) || "!=".equals(operator))
            {
                switch (ExchangeServiceBase2.VALUE_SWITCH.caseOf(value))
                {
                    case 49:
                        setValue("1");
                        break;
                    case 50:
                        setValue("0");
                        break;
                    default:
                        setValue(value);
                        break;
                }
            }
            else
                setValue(value);
        }
        
        public final void normalizeStatus()
        {
            TaskStatusType taskStatusType = TaskConverter.toTaskStatusType((int) com.belvovio.parser.internal.mapi.system.Enum.parse(TypeHelper.typeOf(
                ExchangeTaskStatus.class), getValue()));
            setValue(taskStatusType.ordinal() + "");
        }
        
        /**
         * Tries to parse the bytes contained within the descriptor text
         */
        public final boolean tryParseDescriptor(PropertyDescriptor[] propertyDescriptor)
        {
            propertyDescriptor[0] = null;
            
            if (StringHelper.startsWith(getDescriptorText(), ExtendedPropertiesComparisonField.DESCRIPTOR_PREFIX))
            {
                byte[] bytes =
                    ValueConverter.decodeBase64(UrlCodec.unescapeHtml(StringHelper.replace(getDescriptorText(), ExtendedPropertiesComparisonField.DESCRIPTOR_PREFIX,
                        "")));
                propertyDescriptor[0] = PropertyDescriptor.parse(TextEncoding.getDescriptorEncoding().decode(bytes));
                return true;
            }
            
            return false;
        }
        
        public final boolean getExists()
        {
            return exists;
        }
        
        private void setExists(boolean value)
        {
            exists = value;
        }
        
        private boolean exists;
        
        public final String getDescriptorText()
        {
            return descriptorText;
        }
        
        private void setDescriptorText(String value)
        {
            descriptorText = value;
        }
        
        private String descriptorText;
        
        public final String getOperator()
        {
            return operator;
        }
        
        private void setOperator(String value)
        {
            operator = value;
        }
        
        private String operator;
        
        public final String getValue()
        {
            return value;
        }
        
        private void setValue(String value)
        {
            this.value = value;
        }
        
        private String value;
    }
    
    private static class FetchedMessage
    {
        
        public final MailMessage getMessage()
        {
            return message;
        }
        
        private void setMessage(MailMessage value)
        {
            message = value;
        }
        
        private MailMessage message;
        
        public final ItemType getItem()
        {
            return item;
        }
        
        private void setItem(ItemType value)
        {
            item = value;
        }
        
        private ItemType item;
        
        public FetchedMessage(MailMessage message, ItemType item)
        {
            setMessage(message);
            setItem(item);
        }
    }
    
    private static class MessageKey
    {
        MailMessage message;
        Long id;
    }

}
