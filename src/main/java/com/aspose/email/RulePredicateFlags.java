package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 <p>Provides a list of flags that will be applied when retrieving messages using <paramref name="MailQuery"/>, predicates of a folder Rule.</p>
 <p>These flags are bitmask values and can be masked together.</p>
*/
public final class RulePredicateFlags extends j
{
	/** 
	 <p>Indicates that no flag will be considered present.</p>
	*/
	public static final int None = 0;
	/** 
	 <p>Indicates that a flag that requires the presence of an approval request in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int ApprovalRequest = 1;
	/** 
	 <p>Indicates that a flag that requires the absence of an approval request in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotApprovalRequest = 2;
	/** 
	 <p>Indicates that a flag that requires the presence of an automatic forward message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int AutomaticForward = 4;
	/** 
	 <p>Indicates that a flag that requires the absence of an automatic forward message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotAutomaticForward = 8;
	/** 
	 <p>Indicates that a flag that requires the presence of an automatic reply message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int AutomaticReply = 16;
	/** 
	 <p>Indicates that a flag that requires the absence of an automatic reply message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotAutomaticReply = 32;
	/** 
	 <p>Indicates that a flag that requires the presence of an encrypted message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int Encrypted = 64;
	/** 
	 <p>Indicates that a flag that requires the absence of an encrypted message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotEncrypted = 128;
	/** 
	 <p>Indicates that a flag that requires the presence of a meeting request in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int MeetingRequest = 256;
	/** 
	 <p>Indicates that a flag that requires the absence of a meeting request in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotMeetingRequest = 512;
	/** 
	 <p>Indicates that a flag that requires the presence of a meeting response in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int MeetingResponse = 1024;
	/** 
	 <p>Indicates that a flag that requires the absence of a meeting response in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotMeetingResponse = 2048;
	/** 
	 <p>Indicates that a flag that requires the presence of a Non-Delivery Report in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int Ndr = 4096;
	/** 
	 <p>Indicates that a flag that requires the absence of a Non-Delivery Report in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotNdr = 8192;
	/** 
	 <p>Indicates that a flag that requires the presence of a permission-controlled message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int PermissionControlled = 16384;
	/** 
	 <p>Indicates that a flag that requires the absence of a permission-controlled message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotPermissionControlled = 32768;
	/** 
	 <p>Indicates that a flag that requires the presence of an attachment in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int HasAttachment = 65536;
	/** 
	 <p>Indicates that a flag that requires the absence of an attachment in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int HasNotAttachment = 131072;
	/** 
	 <p>Indicates that a flag that requires the presence of an message read receipt in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int ReadReceipt = 262144;
	/** 
	 <p>Indicates that a flag that requires the absence of an message read receipt in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotReadReceipt = 524288;
	/** 
	 <p>Indicates that a flag that requires the presence of an signed message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int Signed = 1048576;
	/** 
	 <p>Indicates that a flag that requires the absence of an signed message in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotSigned = 2097152;
	/** 
	 <p>Indicates that a flag that requires the presence of an voice mail in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int Voicemail = 4194304;
	/** 
	 <p>Indicates that a flag that requires the absence of an voice mail in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotVoicemail = 8388608;
	/** 
	 <p>Indicates that a flag that requires the presence of an message sent to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int SentToMe = 16777216;
	/** 
	 <p>Indicates that a flag that requires the absence of an message sent to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotSentToMe = 33554432;
	/** 
	 <p>Indicates that a flag that requires the presence of an message carbon-copied to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int SentCcMe = 67108864;
	/** 
	 <p>Indicates that a flag that requires the absence of an message carbon-copied to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotSentCcMe = 134217728;
	/** 
	 <p>Indicates that a flag that requires the presence of an message sent only to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int SentOnlyToMe = 268435456;
	/** 
	 <p>Indicates that a flag that requires the absence of an message sent only to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int NotSentOnlyToMe = 536870912;
	/** 
	 <p>Indicates that a flag that requires the presence of an message sent to or carbon-copied to the current user in order for a message to meet the requirements of a rule that uses it will be added to the search criteria.</p>
	*/
	public static final int SentToOrCcMe = 1073741824;

	static
	{
		j.register(new j.c(
		RulePredicateFlags.class,
		Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
				addConstant(StringDecoder.decode(new byte[]{}), 4L);
				addConstant(StringDecoder.decode(new byte[]{}), 8L);
				addConstant(StringDecoder.decode(new byte[]{}), 16L);
				addConstant(StringDecoder.decode(new byte[]{}), 32L);
				addConstant(StringDecoder.decode(new byte[]{}), 64L);
				addConstant(StringDecoder.decode(new byte[]{}), 128L);
				addConstant(StringDecoder.decode(new byte[]{}), 256L);
				addConstant(StringDecoder.decode(new byte[]{}), 512L);
				addConstant(StringDecoder.decode(new byte[]{}), 1024L);
				addConstant(StringDecoder.decode(new byte[]{}), 2048L);
				addConstant(StringDecoder.decode(new byte[]{}), 4096L);
				addConstant(StringDecoder.decode(new byte[]{}), 8192L);
				addConstant(StringDecoder.decode(new byte[]{}), 16384L);
				addConstant(StringDecoder.decode(new byte[]{}), 32768L);
				addConstant(StringDecoder.decode(new byte[]{}), 65536L);
				addConstant(StringDecoder.decode(new byte[]{}), 131072L);
				addConstant(StringDecoder.decode(new byte[]{}), 262144L);
				addConstant(StringDecoder.decode(new byte[]{}), 524288L);
				addConstant(StringDecoder.decode(new byte[]{}), 1048576L);
				addConstant(StringDecoder.decode(new byte[]{}), 2097152L);
				addConstant(StringDecoder.decode(new byte[]{}), 4194304L);
				addConstant(StringDecoder.decode(new byte[]{}), 8388608L);
				addConstant(StringDecoder.decode(new byte[]{}), 16777216L);
				addConstant(StringDecoder.decode(new byte[]{}), 33554432L);
				addConstant(StringDecoder.decode(new byte[]{}), 67108864L);
				addConstant(StringDecoder.decode(new byte[]{}), 134217728L);
				addConstant(StringDecoder.decode(new byte[]{}), 268435456L);
				addConstant(StringDecoder.decode(new byte[]{}), 536870912L);
				addConstant(StringDecoder.decode(new byte[]{}), 1073741824L);
			}
		});
	}

	private RulePredicateFlags()
	{
	}
}
