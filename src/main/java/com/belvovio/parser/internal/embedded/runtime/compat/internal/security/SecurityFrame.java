/*
 * Describes one call-stack frame for security checks: the ContextStore instance, the method found
 * for the frame, and assert, deny and permit-only PermissionSets. captureStack walks the current
 * thread's stack trace and turns each element into a frame by looking up the element's class
 * through MetaType. There are two notions of equality. isEqualTo compares the domain by reference
 * and the assembly and frame by their text. equals and hashCode compare all five fields directly.
 * copy, clone, Clone and CloneTo all go through copyTo, which shares every field by reference.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.barcode.core.ContextStore;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.embedded.runtime.compat.internal.lang.StringHelper;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.embedded.runtime.compat.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.members.lookup.MethodBase;
import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class SecurityFrame extends TypedWrapper
{

	private ContextStore appDomain;
	private MethodBase frame;
	private PermissionSet assertSet;
	private PermissionSet denySet;
	private PermissionSet permitOnlySet;

	public SecurityFrame()
	{
		// The frame stays null here until copyTo overwrites it, as copy() does; getAssembly,
		// isEqualTo and toString need a non-null frame.
		this.appDomain = (ContextStore.getInstance());
		this.frame = null;
		this.assertSet = new PermissionSet();
		this.denySet = new PermissionSet();
		this.permitOnlySet = new PermissionSet();
	}

	public SecurityFrame(StackTraceElement frame)
	{
		this.appDomain = (ContextStore.getInstance());

		String typeName = frame.getClassName();
		// The element's class name is resolved through MetaType, and its method name is then
		// looked up with findField on that type; the result is stored as the frame.
		MetaType type = MetaType.getTypeByName(typeName);
		String methodName = frame.getMethodName();

		this.frame = type.findField(methodName);

		this.assertSet = new PermissionSet();
		this.denySet = new PermissionSet();
		this.permitOnlySet = new PermissionSet();
	}

	public RuntimeEnvironment getAssembly()
	{
		return this.frame.getDeclaringType().getAssembly();
	}

	public ContextStore getAppDomain()
	{
		return this.appDomain;
	}

	public MethodBase getFrame()
	{
		return this.frame;
	}

	public PermissionSet getAssertSet()
	{
		return this.assertSet;
	}

	public PermissionSet getDenySet()
	{
		return this.denySet;
	}

	public PermissionSet getPermitOnlySet()
	{
		return this.permitOnlySet;
	}

	public boolean hasRestrictions()
	{
		// Every constructor assigns all three sets, and copyTo only copies them from another
		// frame, so this returns true.
		return (this.assertSet != null || this.denySet != null || this.permitOnlySet != null);
	}

	public boolean isEqualTo(SecurityFrame other)
	{
		// Checks run in order: the domain by reference, the assembly and frame by their toString
		// text, then the three sets by equals; the first mismatch returns false.
		if (!TypeUtils.isSameReference(this.appDomain, other.getAppDomain()))
		{
			return false;
		}

		String currentAssembly = this.getAssembly().toString();
		String otherAssembly = other.getAssembly().toString();
		if (!StringHelper.stringEquals(currentAssembly, otherAssembly))
		{
			return false;
		}

		String currentFrame = this.getFrame().toString();
		String otherFrame = other.getFrame().toString();
		if (!StringHelper.stringEquals(currentFrame, otherFrame))
		{
			return false;
		}

		// PermissionSet does not override equals, so these are reference checks: two frames
		// captured separately fail here, while a frame and its copy pass because they share set
		// objects.
		if (this.assertSet != null && !this.assertSet.equals(other.getAssertSet()))
		{
			return false;
		}

		if (this.denySet != null && !this.denySet.equals(other.getDenySet()))
		{
			return false;
		}

		if (this.permitOnlySet != null && !this.permitOnlySet.equals(other.getPermitOnlySet()))
		{
			return false;
		}

		return true;
	}

	public static boolean areEqual(SecurityFrame left, SecurityFrame right)
	{
		// left must be non-null; the comparison is not symmetric-checked, it simply delegates to
		// left.
		return left.isEqualTo(right);
	}

	public static ListBuilder captureStack(int skipFrames)
	{
		final StackTraceElement[] callstack = Thread.currentThread().getStackTrace();

		ListBuilder frames = new ListBuilder();
		// The first skipFrames entries of the stack trace are dropped; a skipFrames equal to or
		// larger than the array length yields an empty list.
		for (int ix = skipFrames; ix < callstack.length; ix++)
		{
			final StackTraceElement frame = callstack[ix];
			// A null element ends the walk, so no element after it is captured.
			if (frame != null)
			{
				frames.add(new SecurityFrame(frame));
			}
			else
			{
				break;
			}
		}

		return frames;
	}

	public void copyTo(SecurityFrame instance)
	{
		// The copy is shallow: the MethodBase and all three PermissionSets are the same objects in
		// both frames, so changing one frame's set changes the other's.
		instance.appDomain = this.appDomain;
		instance.frame = this.frame;
		instance.assertSet = this.assertSet;
		instance.denySet = this.denySet;
		instance.permitOnlySet = this.permitOnlySet;
	}

	public SecurityFrame copy()
	{
		SecurityFrame copied = new SecurityFrame();
		this.copyTo(copied);
		return copied;
	}

	@Override
	public String toString()
	{
		BitStringBuilder sb = new BitStringBuilder();
		// {0} takes the value and {1} the line separator, so every emitted line ends with a
		// separator.
		sb.appendFormat("Frame: {0}{1}", new Object[]{this.frame, Environment2.lineSeparator});
		sb.appendFormat("\tAppDomain: {0}{1}", new Object[]{this.getAppDomain(), Environment2.lineSeparator});
		sb.appendFormat("\tAssembly: {0}{1}", new Object[]{this.getAssembly(), Environment2.lineSeparator});
		if (this.assertSet != null)
		{
			sb.appendFormat("\tAssert: {0}{1}", new Object[]{this.assertSet, Environment2.lineSeparator});
		}
		if (this.denySet != null)
		{
			sb.appendFormat("\tDeny: {0}{1}", new Object[]{this.denySet, Environment2.lineSeparator});
		}
		if (this.permitOnlySet != null)
		{
			sb.appendFormat("\tPermitOnly: {0}{1}", new Object[]{this.permitOnlySet, Environment2.lineSeparator});
		}
		return sb.toString();
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean fieldsEqual(SecurityFrame other)
	{
		// Each field is compared with equalsOrBothNull; for the sets this falls back to
		// PermissionSet's reference equality.
		return (TypeUtils.equalsOrBothNull(other.appDomain, this.appDomain)) && (TypeUtils.equalsOrBothNull(other.frame, this.frame)) && (TypeUtils.equalsOrBothNull(other.assertSet, this.assertSet)) && (TypeUtils.equalsOrBothNull(other.denySet, this.denySet)) && (TypeUtils.equalsOrBothNull(other.permitOnlySet, this.permitOnlySet));
	}

	@Override
	public boolean equals(Object other)
	{
		// With assertions enabled, a null argument raises AssertionError here; with them disabled,
		// the next check returns false.
		assert other != null;
		if (TypeUtils.isSameReference(null, other))
		{
			return false;
		}
		if (TypeUtils.isSameReference(this, other))
		{
			return true;
		}
		if (!(other instanceof SecurityFrame))
		{
			return false;
		}

		return this.fieldsEqual((SecurityFrame)other);
	}

	@Override
	public int hashCode()
	{
		// Mixes the same five fields that fieldsEqual compares, with multiplier 31, so frames that
		// are equal by equals also get equal hashes.
		int hash = this.appDomain != null ? this.appDomain.hashCode() : 0;
		hash = 31 * hash + (this.frame != null ? this.frame.hashCode() : 0);
		hash = 31 * hash + (this.assertSet != null ? this.assertSet.hashCode() : 0);
		hash = 31 * hash + (this.denySet != null ? this.denySet.hashCode() : 0);
		hash = 31 * hash + (this.permitOnlySet != null ? this.permitOnlySet.hashCode() : 0);

		return hash;
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// target must be a SecurityFrame; any other object fails the cast with ClassCastException.
		this.copyTo((SecurityFrame)target);
	}
}
