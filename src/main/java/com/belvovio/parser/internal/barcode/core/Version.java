package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
 * Represents the version number of an assembly, operating system, or the common
 * language runtime (CLR).
 * 
 */
public final class Version implements DeepCloneable, Comparable
{
	// / <summary>
	// / The build component of the version number, or -1 if no build component
	// is
	// / defined.
	// / </summary>
	private int build;

	// / <summary>
	// / The major component of the version number.
	// / </summary>
	private int major;
	
	// / <summary>
	// / The Minor component of the version number.
	// / </summary>
	private int minor;

	// / <summary>
	// / The revision component of the version number, or -1 if no revision
	// component is
	// / defined.
	// / </summary>
	private int revision;

	// / <summary>
	// / Initializes a new instance of the <see cref="Version" /> class.
	// / </summary>
	public Version()
	{
		// -1 means the component is absent; major and minor are always present.
		this.build = -1;
		this.revision = -1;
		this.major = 0;
		this.minor = 0;
	}

	/**
	 * Initializes a new instance of the Version class using the specified major
	 * and minor values.
	 * 
	 * @param major
	 *            major The major version number.
	 * @param minor
	 *            minor The minor version number.
	 */
	public Version(int major, int minor)
	{
		// build and revision stay -1 for a two-part version.
		build = -1;
		revision = -1;

		if (major < 0)
		{
			throw new ArgumentOutOfRangeException2("major");
		}

		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException2("minor");
		}

		this.major = major;
		this.minor = minor;
		
	}

	/**
	 * Initializes a new instance of the Version class using the specified major
	 * , minor, and build values.
	 * 
	 * @param major
	 *            major The major version number.
	 * @param minor
	 *            Minor The minor version number.
	 * @param build
	 *            build The build number.
	 */
	public Version(int major, int minor, int build)
	{
		// revision stays -1, and build is set only after every check passes.
		this.build = -1;
		this.revision = -1;

		if (major < 0)
		{
			throw new ArgumentOutOfRangeException2("major");
		}

		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException2("minor");
		}

		if (build < 0)
		{
			throw new ArgumentOutOfRangeException2("build");
		}

		this.major = major;
		this.minor = minor;
		this.build = build;
		
	}

	/**
	 * Initializes a new instance of the <see cref="T:System.Version"/> class
	 * using the specified major, minor, build, and revision values.
	 * 
	 * @param major
	 *            The major version number.
	 * @param minor
	 *            The minor version number.
	 * @param build
	 *            The build number.
	 * @param revision
	 *            The revision number.
	 */
	public Version(int major, int minor, int build, int revision)
	{
		this.build = -1;
		this.revision = -1;

		if (major < 0)
		{
			throw new ArgumentOutOfRangeException2("major");
		}

		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException2("minor");
		}

		if (build < 0)
		{
			throw new ArgumentOutOfRangeException2("build");
		}

		if (revision < 0)
		{
			throw new ArgumentOutOfRangeException2("revision");
		}

		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = revision;
		
	}

	/**
	 * Initializes a new instance of the <see cref="T:System.Version"/> class
	 * using the specified string.
	 * 
	 * @param version
	 *            A string containing the major, minor, build, and revision
	 *            numbers, where each number is delimited with a period
	 *            character ('.').
	 */
	public Version(String version)
	{
		// These are locals that shadow the fields, and the fields are assigned only once every
		// check has passed.
		int major = -1;
		int minor = -1;
		int build = -1;
		int revision = -1;

		if (version == null)
		{
			throw new ArgumentNullException2("version");
		}

		// Splits on '.', so "1.2.3" gives three parts. Empty parts are passed to
		// IntFormatter.parse, whose behaviour decides what happens.
		String[] vals = StringUtils.split(version, new char[] { '.' });
		int numberOfComponents = vals.length;

		// Only 2 to 4 parts are accepted, so the > 0 and > 1 checks below always hold.
		if (numberOfComponents < 2 || numberOfComponents > 4)
		{
			throw new ArgumentException2("There must be 2, 3 or 4 components in the version string.");
		}

		if (numberOfComponents > 0)
		{
			major = IntFormatter.parse(vals[0]);
		}

		if (numberOfComponents > 1)
		{
			minor = IntFormatter.parse(vals[1]);
		}

		if (major < 0)
		{
			throw new ArgumentOutOfRangeException2("major");
		}

		if (minor < 0)
		{
			throw new ArgumentOutOfRangeException2("minor");
		}

		if (numberOfComponents > 2)
		{
			build = IntFormatter.parse(vals[2]);
			if (build < 0)
			{
				throw new ArgumentOutOfRangeException2("build");
			}
		}
		
		if (numberOfComponents > 3)
		{
			revision = IntFormatter.parse(vals[3]);
			if (revision < 0)
			{
				throw new ArgumentOutOfRangeException2("revision");
			}
		}

		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = revision;
	}


	/**
	 * Compares major, then minor, build and revision in that order. A missing part (-1) sorts
	 * before any defined one, so 1.2 < 1.2.0.
	 */
	public int compareVersion(Version value)
	{
		// Any version sorts after null.
		if (value == null)
		{
			return 1;
		}

		if (major != value.major)
		{
			if (major > value.major)
			{
				return 1;
			}

			return -1;
		}

		if (minor != value.minor)
		{
			if (minor > value.minor)
			{
				return 1;
			}

			return -1;
		}

		if (build != value.build)
		{
			if (build > value.build)
			{
				return 1;
			}

			return -1;
		}

		if (this.revision == value.revision)
		{
			return 0;
		}
		if (this.revision > value.revision)
		{
			return 1;
		}
		return -1;
	}

	// / <summary>
	// / Returns a new <see cref = "T:System.Version" /> object whose value is
	// the same as
	// / this instance.
	// / </summary>
	// / <returns>
	// / A <see cref = "T:System.Version" /> object that is a deep copy of this
	// instance.
	// / </returns>
	public Object deepClone()
	{
		// The no-arg constructor sets all four fields, but they are overwritten right away,
		// including the -1 markers.
		Version ver = new Version();
		ver.major = this.major;
		ver.minor = this.minor;
		ver.build = this.build;
		ver.revision = this.revision;
		return ver;
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified
	 * <see cref="T:System.Object"/> value.
	 * 
	 * @param v1
	 *            An object to compare with this instance, or null.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if obj is a <see cref="T:System.Version"/> object and its
	 *         components are equal to the corresponding components of this
	 *         instance; otherwise, false.
	 */
	public boolean equals(Object v1)
	{
		if (this == v1)
			return true;
        if (v1 == null || getClass() != v1.getClass())
			return false;

		Version obj = (Version) v1;
		return this.major == obj.major && this.minor == obj.minor && this.build == obj.build
				&& this.revision == obj.revision;
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A 32-bit signed integer hash code.
	 */
	// / <summary>
	// / Returns a hash code for this instance.
	// / </summary>
	// / <returns>
	// / A 32-bit signed integer hash code.
	// / </returns>
	@Override
	public int hashCode()
	{
		int accumulator = 0;
		// Packs the fields into bit ranges that overlap: major takes bits 28-31, minor 20-27 and
		// build 12-19, while revision takes 0-11. Large values are truncated, and -1 fills its
		// whole field with ones.
		accumulator |= (this.major & 0x0000000F) << 0x1C;
		accumulator |= (this.minor & 0x000000FF) << 20;
		accumulator |= (this.build & 0x000000FF) << 12;
		accumulator |= (this.revision & 0x00000FFF);
		return accumulator;
	}

	/**
	 * Gets the value of the build component of the version number for this
	 * object.
	 * 
	 * @return The build number, or -1 if the build number is undefined.
	 */
	public int getBuild()
	{
		return this.build;
	}

	// / <summary>
	// / Gets the value of the major component of the version number for this
	// / object.
	// / </summary>
	// / <returns>
	// / The major version number.
	// / </returns>
	public int getMajor()
	{
		return major;
	}

	/**
	 * Gets the high 16 bits of the revision number.
	 * 
	 * @return A 16-bit signed integer.
	 */
	public short getMajorRevision()
	{
		// Arithmetic shift, so an undefined revision of -1 gives -1 here.
		return (short) (this.revision >> 0x10);
	}

	// / <summary>
	// / Gets the value of the minor component of the version number for this
	// / object.
	// / </summary>
	// / <returns>
	// / The minor version number.
	// / </returns>
	public int getMinor()
	{
		return minor;
	}

	/**
	 * Gets the low 16 bits of the revision number.
	 * 
	 * @return A 16-bit signed integer.
	 */
	public short getMinorRevision()
	{
		// With revision -1 this is 0xFFFF cast to short, which is -1.
		return (short) (this.revision & 0xFFFF);
	}

	/**
	 * Gets the value of the revision component of the version number for this
	 * object.
	 * 
	 * @return The revision number, or -1 if the revision number is undefined.
	 */
	public int getRevision()
	{
		return this.revision;
	}

	/**
	 * fieldCount 0 to 4 chooses how many components to print. Asking for a component that is
	 * undefined throws, and any value above 4 throws.
	 */
	public String toFieldString(int fieldCount)
    {
        switch (fieldCount)
	    {
	        case 0:
	        {
	            return StringUtils.EMPTY;
	        }

	        case 1:
	        {
	            return Integer.toString(major);
	        }
	        case 2:
	        {
	            return major + "." + minor;
	        }
	        default:
	        {
	            // Negative fieldCount values also reach this branch, are checked against build and
	            // then revision, and end by throwing.
	            if (this.build ==  -1)
	            {
	                throw new ArgumentException2();
	            }
	            if (fieldCount == 3)
	            {
	                return StringUtils.concat(this.major,
	                    ".", this.minor, ".", this.build);
	            }

	            if (this.revision == -1)
	            {
	                throw new ArgumentException2();
	            }

	            if (fieldCount != 4)
	            {
	                throw new ArgumentException2();
	            }

	            return StringUtils.concat(this.major,
	                ".", this.minor,  ".", this.build,  ".",  this.revision);
	        }
	    }
    }

	/**
	 * Converts the value of the current Version object to its equivalent string
	 * representation.
	 * 
	 * @return The string representation of the values of the major, minor,
	 *         build, and revision components of the current Version object, as
	 *         depicted in the following format. Each component is separated by
	 *         a period character ('.'). Square brackets ('[' and ']') indicate
	 *         a component that will not appear in the return value if the
	 *         component is not defined: major.minor[.build[.revision]] For
	 *         example, if you create a <see cref="T:System.Version"/> object
	 *         using the constructor Version(1,1), the returned string is "1.1".
	 *         If you create a <see cref="T:System.Version"/> object using the
	 *         constructor Version(1,3,4,2), the returned string is "1.3.4.2".
	 *         However, if you create a <see cref="T:System.Version"/> object
	 *         using the constructor Version(0,0,0,2), the returned string is
	 *         "0.0.0.2"
	 */
	public String toString()
	{
		if (this.build == -1)
		{
			return toFieldString(2);
		}
		if (this.revision == -1)
		{
			return toFieldString(3);
		}
		return toFieldString(4);
	}

	// Operators

	/**
	 * Indicates whether two specified <see cref="T:System.Version"/> objects
	 * are equal.
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 and v2 have all the same components; otherwise, false.
	 */
	public static boolean isEqual(Version v1, Version v2)
	{
		// Two nulls are equal, and null against a non-null version is not.
		if (TypeUtils.isSameReference(v1, null))
		{
			return TypeUtils.isSameReference(v2, null);
		}
		return v1.equals(v2);
	}

	/**
	 * Indicates whether the first specified <see cref="T:System.Version"/> is
	 * greater than the second specified <see cref="T:System.Version"/>.
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 is greater than v2; otherwise, false.
	 */
	public static boolean isGreaterThan(Version v1, Version v2)
	{
		// Operands are swapped, so here it is v2 that must not be null.
		return isLessThan(v2, v1);
	}

	/**
	 * Indicates whether the first specified <see cref="T:System.Version"/> is
	 * greater than or equal to the second specified <see cref=
	 * "T:System.Version"/>
	 * .
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 is greater than or equal to v2; otherwise, false.
	 */
	public static boolean isGreaterThanOrEqual(Version v1, Version v2)
	{
		return isLessThanOrEqual(v2, v1);
	}

	/**
	 * Indicates whether two specified <see cref="T:System.Version"/> objects
	 * are not equal.
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 does not have the same components as v2; otherwise,
	 *         false.
	 */
	public static boolean isNotEqual(Version v1, Version v2)
	{
		return !isEqual(v1, v2);
	}

	/**
	 * Indicates whether the first specified <see cref="T:System.Version"/> is
	 * less than the second specified <see cref="T:System.Version"/>.
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 is less than v2; otherwise, false.
	 */
	public static boolean isLessThan(Version v1, Version v2)
	{
		// A null left operand throws, while a null right operand counts as the smallest value.
		if (v1 == null)
		{
			throw new ArgumentNullException2("v1");
		}
		return v1.compareVersion(v2) < 0;
	}

	/**
	 * Indicates whether the first specified <see cref="T:System.Version"/> is
	 * less than or equal to the second specified <see cref=
	 * "T:System.Version"/>
	 * .
	 * 
	 * @param (v1 v1)
	 *            A version.
	 * 
	 * @param (v2 v2)
	 *            A version.
	 * 
	 * @return System.Boolean
	 * 
	 *         true if v1 is less than or equal to v2; otherwise, false.
	 */
	public static boolean isLessThanOrEqual(Version v1, Version v2)
	{
		if (v1 == null)
		{
			throw new ArgumentNullException2("v1");
		}
		return v1.compareVersion(v2) <= 0;
	}

	/**
	 * Compares this instance to a specified <see cref="T:System.Version"/> and
	 * returns an integer that indicates whether this instance is earlier than,
	 * the same as, or later than the specified <see cref="T:System.Version"/>.
	 * 
	 * @param v1
	 *            A <see cref="T:System.Version"/> to compare.
	 * 
	 * @return System.Int32
	 * 
	 *         A signed number indicating the relative values of this instance
	 *         and the version parameter.The relative order is described by the
	 *         following table Return value if The current <see cref=
	 *         "T:System.Version"/>
	 *         object is a subset of version. Zero
	 *         <p>
	 *         The current <see cref="T:System.Version"/> object is the same as
	 *         version. Return value
	 *         <p>
	 *         1
	 *         <p>
	 *         version is null. Zero
	 *         <p>
	 *         The current <see cref="T:System.Version"/> object is a super set
	 *         of version.
	 */
	@Override
	public int compareTo(Object v1)
	{
		// Throws ClassCastException for an argument that is not a Version.
		return compareVersion((Version) v1);
	}

}
