/*
 * Exposes class-loader resources and a few assembly-style queries for a Java class. A shared
 * instance describes this class itself, while fromType wraps the class behind a RuntimeType.
 * Resources are read through the thread context loader or relative to a given type and copied into
 * memory streams, with I/O failures logged and returned as null. Type listing, names, modules and
 * attribute checks throw NotImplementedException, so the type lookups end in that exception once
 * their argument checks pass.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.ported.runtime.net.internal.io.MemoryStream2;
import com.belvovio.parser.internal.ported.runtime.net.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.ported.runtime.net.internal.logging.Logger;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.NotImplementedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Java assembly.
 */
public class RuntimeAssembly implements AssemblyBase {

	private static RuntimeAssembly instance = new RuntimeAssembly();
	private Class type;

	/**
	 * Initializes a new instance of the Assembly class.
	 */
	private RuntimeAssembly() {
		// getClass here yields RuntimeAssembly, so the shared instance reports this class's own
		// code location.
		type = getClass();
	}

	private RuntimeAssembly(Class type) {
		this.type = type;
	}

	/**
	 * Get assembly
	 */
	public static RuntimeAssembly getInstance() {
		return instance;
	}

	/**
	 * Get assembly from class type
	 *
	 * @param dotType ClassType.
	 */
	public static RuntimeAssembly fromType(RuntimeType dotType) {
		if (dotType == null) {
			throw new ArgumentNullException("type");
		}
		// Each call creates a new wrapper; instances are not cached per type.
		return new RuntimeAssembly(dotType.getNativeClass());
	}

	public Stream2 openResource(String path) {
		try {
			// The context class loader resolves the path from the classpath root, without a
			// leading slash.
			return MemoryStream2.fromStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(path));
		} catch (IOException ex) {
			Logger.log(ex.toString());
			return null;
		}
	}

	public Stream2 openTypeResource(RuntimeType type, String resourcePath) {
		try {
			// Class.getResourceAsStream treats a path without a leading slash as relative to the
			// type's package, and one with a leading slash as absolute.
			return MemoryStream2.fromStream(type.getNativeClass().getResourceAsStream(resourcePath));
		} catch (IOException ex) {
			Logger.log(ex.toString());
			return null;
		}
	}

	public File getResourceFile(String resourcePath) throws URISyntaxException {
		// Uses this class's own loader, not the context loader that openResource uses.
		URL url = getClass().getClassLoader().getResource(resourcePath);
		URI uri = new URI(url.toString());
		// A file URL maps straight to a File; any other scheme, such as a resource inside a jar,
		// is copied out.
		if ("file".equals(uri.getScheme())) {
			return new File(uri);
		}
		// A resource packed inside an archive is copied to a temporary file.
		try {
			InputStream in = url.openStream();
			try {
				// A null suffix gives the temporary file the default ".tmp" ending, and the file
				// is removed when the JVM exits.
				File temp = File.createTempFile("resource", null);
				temp.deleteOnExit();
				OutputStream out = new FileOutputStream(temp);
				try {
					in.transferTo(out);
				} finally {
					out.close();
				}
				return temp;
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			Logger.log(ex.toString());
			return null;
		}
	}

	public String[] listResourcePaths() {
		String resourcesRoot = "com/aspose/metadata/resources/";
		Set<String> result = new LinkedHashSet<String>();
		try {
			// Each classpath entry that holds the root directory yields one URL. The LinkedHashSet
			// keeps first-seen order and drops duplicates.
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(resourcesRoot);
			while (urls.hasMoreElements()) {
				try {
					URL url = urls.nextElement();
					// getFile returns only the path part of the URL, so the results are paths
					// rather than full URLs.
					String fileName = url.getFile();
					result.add(fileName);
				} catch (Exception ex) {
					Logger.log(ex.toString());
				}
			}
		} catch (Exception ex) {
			Logger.log(ex.toString());
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Gets assembly name.
	 */
	public AssemblyName getAssemblyName() {
		throw new NotImplementedException();
	}

	public String getFormatName() {
		return "MS";
	}

	/**
	 * Gets types.
	 */
	public MemberInfo[] getTypes() {
		throw new NotImplementedException();
	}

	/**
	 * Gets type by its full name.
	 *
	 * @param typeName Type name.
	 */
	public MemberInfo getRequiredType(String typeName) {
		// The argument checks run before getTypes, so a null or empty name throws its own
		// exception instead of NotImplementedException.
		if (typeName == null) {
			throw new ArgumentNullException();
		}

		if ("".equals(typeName)) {
			throw new ArgumentException();
		}

		for (MemberInfo type : getTypes()) {
			if (type.getFullName().equals(typeName)) {
				return type;
			}
		}

		throw new FileNotFoundException();
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit) {
		return AnnotationCollector.emptyAnnotations(this, ElementCaster.of(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
		if (attributeType == null) {
			throw new ArgumentNullException("attributeType");
		}
		// The cast yields null when the handle is not an AttributeType, which is reported as an
		// argument error.
		AttributeType annotationType = ElementCaster.cast(attributeType.getHandle(), AttributeType.class);
		if (annotationType == null) {
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
		}

		return AnnotationCollector.emptyAnnotations(this, annotationType);
	}

	@Override
	public boolean isDefined(RuntimeType attributeType, boolean inherit) {
		throw new NotImplementedException();
	}

	/**
	 * Gets exported types.
	 */
	public RuntimeType[] getExportedTypes() {
		throw new NotImplementedException();
	}

	public RuntimeType[] getModules() {
		throw new NotImplementedException();
	}

	/**
	 * Gets type.
	 */
	public RuntimeType getTypeInternal(String typeName, boolean throwOnError, boolean ignoreCase) {
		throw new NotImplementedException();
	}

	/**
	 * Gets type.
	 */
	public RuntimeType getType(String typeName, boolean throwOnError) {
		return getTypeInternal(typeName, throwOnError, false);
	}

	public RuntimeType getTypeByName(String typeName) {
		return getTypeInternal(typeName, false, false);
	}

	public String getLocation2() {
		try {
			// toURI().getPath() decodes percent escapes, so a location with spaces gives a usable
			// file path. URISyntaxException is logged and null is returned.
			File file = new File(type.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			return file.getAbsolutePath();
		} catch (URISyntaxException ex) {
			Logger.log(ex.toString(), ex);
			return null;
		}
	}
}
