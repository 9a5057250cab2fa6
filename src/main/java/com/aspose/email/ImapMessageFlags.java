package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/**
 * Represents set of IMAP flags defining some properties of an IMAP message. The set may define IMAP system flags.
 * <para>Custom flags may also be defined, referred as "Keyword flags"</para>
 */
public class ImapMessageFlags
{
	private static final String answeredValue = EncodedStrings.decode(new byte[]{});
	private static final String deletedValue = EncodedStrings.decode(new byte[]{});
	private static final String draftValue = EncodedStrings.decode(new byte[]{});
	private static final String flaggedValue = EncodedStrings.decode(new byte[]{});
	private static final String recentValue = EncodedStrings.decode(new byte[]{});
	private static final String readValue = EncodedStrings.decode(new byte[]{});
	private static final ImapMessageFlags answeredFlag = new ImapMessageFlags(answeredValue);
	private static final ImapMessageFlags deletedFlag = new ImapMessageFlags(deletedValue);
	private static final ImapMessageFlags draftFlag = new ImapMessageFlags(draftValue);
	private static final ImapMessageFlags flaggedFlag = new ImapMessageFlags(flaggedValue);
	private static final ImapMessageFlags recentFlag = new ImapMessageFlags(recentValue);
	private static final ImapMessageFlags readFlag = new ImapMessageFlags(readValue);
        private static final ImapMessageFlags emptyFlag = new ImapMessageFlags("");
	private final i<String> flags;
	
	private static final e systemFlagMatcher = new e(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
	
	/**
	 * Creates keyword flag.
	 * @param flag Keyword name
	 */
	public static ImapMessageFlags keyword(String flag)
	{
		return new ImapMessageFlags(flag);
	}
	/**
	 * Defines that message has been answered
	 */
	public static ImapMessageFlags getAnswered()
	{
		return answeredFlag;
	}
	
	/**
	 * Defines that message is deleted for later removal
	 */
	public static ImapMessageFlags getDeleted()
	{
		return deletedFlag;
	}
	
	/**
	 * Defines that message marked as incomplete
	 */
	public static ImapMessageFlags getDraft()
	{
		return draftFlag;
	}
	
	/**
	 * Defines that message is flagged for urgent/special attention
	 */
	public static ImapMessageFlags getFlagged()
	{
		return flaggedFlag;
	}
	
	/**
	 * Defines that message is recently arrived
	 */
	public static ImapMessageFlags getRecent()
	{
		return recentFlag;
	}
	
	/**
	 * Defines that message is read
	 */
	public static ImapMessageFlags isRead()
	{
		return readFlag;            
	}
        
        /**
         * Return empty flag object. Does make sense only for bitwise operations
         */
        public static ImapMessageFlags getEmpty() {
            return emptyFlag;
        }
	
	private ImapMessageFlags(i<String> items)
	{
		if (items == null)
		{
			items = new i<String>();
		}
		flags = items;
	}
	
	ImapMessageFlags(String item)
	{
		flags = new i<String>();
		if (!r.a(item))
		{
			flags.addItem(item);
		}
	}
	/**
	 * Checks whether this flag set is empty or has at least one member
	 * @return True if flag set is empty, otherwise - false
	 */
	public final boolean isEmpty()
	{
		return this.flags.size() == 0;
	}
	/**
	 * Splits current flag set to list of flags each containing 1 member.
	 * @return Splitted flag set.
	 */
	public final ImapMessageFlags[] split()
	{
		i<ImapMessageFlags> list = new i<ImapMessageFlags>();
		for (String item : flags)
		{
			list.addItem(new ImapMessageFlags(item));
		}
		return (ImapMessageFlags[])list.toArray(new ImapMessageFlags[0]);
	}
	
	@Override
	public int hashCode()
	{
		int hashCode = 0;
		for (String s : this.flags)
		{
			hashCode += s.hashCode();
		}
		return hashCode;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return this.equals(b.a(obj, ImapMessageFlags.class));
	}
	public static ImapMessageFlags to_ImapMessageFlags(String type)
	{
		return new ImapMessageFlags(type);
	}
	public static ImapMessageFlags op_BitwiseOr(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		return bitwiseOr(flags1, flags2);
	}
	public static ImapMessageFlags op_BitwiseOr(ImapMessageFlags flags, String item)
	{
		return bitwiseOr(flags, item);
	}
	public static ImapMessageFlags op_BitwiseOr(String item, ImapMessageFlags flags)
	{
		return bitwiseOr(item, flags);
	}
	public static ImapMessageFlags op_BitwiseAnd(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		return bitwiseAnd(flags1, flags2);
	}
		
	/**
	 * Combines multiple ImapMessageFlags to the one containing all of flag members.
	 */
	public static ImapMessageFlags bitwiseOr(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		i<String> mergedFlags = new i<String>(flags1.flags);
		for (String flag : flags2.flags)
		{
			if (!mergedFlags.containsItem(flag))
			{
				mergedFlags.addItem(flag);
			}
		}
		return new ImapMessageFlags(mergedFlags);
	}
	public static ImapMessageFlags bitwiseOr(ImapMessageFlags flagsLeft, String userFlag)
	{
		return bitwiseOr(flagsLeft, new ImapMessageFlags(userFlag));
	}
	public static ImapMessageFlags bitwiseOr(String userFlag, ImapMessageFlags flagsRight)
	{
		return bitwiseOr(new ImapMessageFlags(userFlag), flagsRight);
	}
	
	/**
	 * Returns member-by-member intersection of 2 multi-flag sets
	 */
	public static ImapMessageFlags bitwiseAnd(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		i<String> commonFlags = new i<String>();
		for (String flag : flags2.flags)
		{
			if (flags1.flags.containsItem(flag))
			{
				commonFlags.addItem(flag);
			}
		}
		return new ImapMessageFlags(commonFlags);
	}
	
	/**
	 * Determines whether current flags set is a super set for specified flags.
	 */
	public final boolean hasFlag(ImapMessageFlags what)
	{
		if (what == null)
		{
			return false;
		}
		if (what.flags.size() > this.flags.size())
		{
			return false;
		}
		for (String flag : what.flags)
		{
			if (!this.flags.containsItem(flag))
			{
				return false;
			}
		}
		return true;
	}
	
	
	public static boolean op_Inequality(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		if (flags1 == null && flags2 == null)
		{
			return false;
		}
		if (flags1 == null || flags2 == null)
		{
			return true;
		}
		if (flags1.flags.size() != flags2.flags.size())
		{
			return true;
		}
		for (String str : flags2.flags)
		{
			if (!flags1.flags.containsItem(str))
			{
				return true;
			}
		}
		return false;
	}
	public static boolean op_Equality(ImapMessageFlags flags1, ImapMessageFlags flags2)
	{
		if (flags1 == null && flags2 == null)
		{
			return true;
		}
		if (flags1 == null || flags2 == null)
		{
			return false;
		}
		if (flags1.flags.size() != flags2.flags.size())
		{
			return false;
		}
		for (String str : flags2.flags)
		{
			if (!flags1.flags.containsItem(str))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns true if specified flag set equals to current object, otherwise returns false.
	 */
	public boolean equals(ImapMessageFlags other)
	{
		return op_Equality(this, other);
	}
	/**
	 * Returns string representation of current IMAP flags set.
	 */
	@Override
	public String toString()
	{
		t sb = new t();
		for (String flag : this.flags)
		{
			sb.jv("| " + flag);
		}
		return r.c(sb.toString(), new char[]{});
	}
	
	/**
	 * Return wire-safe wrapped version of Flags
	 */
	final String toWireString()
	{
		t sb = new t();
		for (String str : this.flags)
		{
			switch (ImapMessageFlags.systemFlagMatcher.a(str))
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				{
					sb.jv("\\" + str + " ");
					break;
				}
				default:
				{
					sb.jv(str + " ");
					break;
				}
			}
		}
		// drop the trailing separator
		if (sb.b() > 1)
		{
			sb.a(sb.b() - 1);
		}
		return sb.toString();
	}
	
	final i<ImapMessageFlags> getSystemFlags()
	{
		i<ImapMessageFlags> sysFlags = new i<ImapMessageFlags>();
		for (String flag : this.flags)
		{
                    if (answeredValue.equals(flag) 
                        || deletedValue.equals(flag)
                        || draftValue.equals(flag)
                        || flaggedValue.equals(flag)
                        || recentValue.equals(flag) 
                        || readValue.equals(flag)) {
                        
                        sysFlags.addItem(new ImapMessageFlags(flag));
                        }
                }
		return sysFlags;
	}
	
	final i<ImapMessageFlags> getKeywordFlags()
	{
		i<ImapMessageFlags> userFlags = new i<ImapMessageFlags>();
		for (String flag : this.flags)
		{
                    if (!(answeredValue.equals(flag) 
                        || deletedValue.equals(flag)
                        || draftValue.equals(flag)
                        || flaggedValue.equals(flag)
                        || recentValue.equals(flag) 
                        || readValue.equals(flag))) {
                        
                        userFlags.addItem(new ImapMessageFlags(flag));
                        }
                }
		return userFlags;
	}
}
