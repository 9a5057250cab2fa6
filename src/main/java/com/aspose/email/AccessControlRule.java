/*
 * Holds one access rule as a scope plus an integer role on top of BaseDataObject, and every
 * constructor passes the same fixed kind string to the base class. The shorter constructors chain
 * into the four-argument one with a null id and eTag, and toString hands the whole object to
 * AccessControlRuleFormatter.
 */
package com.aspose.email;

/** 
 Represents access rule

*/
public class AccessControlRule extends BaseDataObject
{
	private AclScope scope;
	/**
	 * Plain int role with no range check in the setter; the AccessRole constants 0 to 4 are values
	 * that fit here.
	 */
	private int role;
	public static final String ACCESS_CONTROL_RULE_KIND = ByteStringDecoder.decode(new byte[] {});

	public AccessControlRule()
	{
		super(ACCESS_CONTROL_RULE_KIND);
	}
	public AccessControlRule(AclScope scope, int role)
	{
		this(null, null, scope, role);
	}
	public AccessControlRule(String id, AclScope scope, int role)
	{
		this(id, null, scope, role);
	}
	public AccessControlRule(String id, String eTag, AclScope scope, int role)
	{
		super(ACCESS_CONTROL_RULE_KIND, id, eTag);
		this.scope = scope;
		this.role = role;
	}
	/** 
	 Gets access scope.

	*/
	public final AclScope getScope()
	{
		return scope;
	}
	public final void setScope(AclScope value)
	{
		this.scope = value;
	}
	/** 
	 Gets access role.

	*/
	public final int getRole()
	{
		return role;
	}
	public final void setRole(int value)
	{
		this.role = value;
	}
	@Override
	public String toString()
	{
		return new AccessControlRuleFormatter().format(this);
	}
}
