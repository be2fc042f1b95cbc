/*
 * Flattens a properties source into a plain string map, so callers use map methods or the strict
 * getters, which throw on a missing key instead of returning null.
 */
package ch.e2e.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * String properties read from a properties file or from a resource bundle on the class path.
 */
public class Properties extends HashMap<String, String> {

	/**
	 * Reads the bundle of the given name, e.g. "ch.e2e.test.testtypes" is
	 * ch/e2e/test/testtypes.properties.
	 *
	 * @param bundle the bundle name
	 * @throws MissingResourceException if there is no such bundle
	 */
	public Properties(String bundle) {
		// getBundle picks the bundle for the default locale, and keySet also returns keys
		// inherited from parent bundles.
		ResourceBundle resources = ResourceBundle.getBundle(bundle);
		for (String key : resources.keySet()) {
			put(key, resources.getString(key));
		}
	}

	/**
	 * Reads the given properties file.
	 *
	 * @param file the properties file
	 * @throws UncheckedIOException if the file cannot be read
	 */
	public Properties(File file) {
		java.util.Properties properties = new java.util.Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The loaded entries are copied in as strings; the temporary java.util.Properties is not
		// kept.
		for (String key : properties.stringPropertyNames()) {
			put(key, properties.getProperty(key));
		}
	}

	/**
	 * @throws MissingResourceException if the key is missing
	 */
	public String getString(String key) {
		if (!containsKey(key)) {
			// Unlike get, a missing key throws; a key mapped to null passes containsKey and
			// returns null.
			throw new MissingResourceException("Missing key " + key, getClass().getName(), key);
		}
		return get(key);
	}

	/**
	 * @throws MissingResourceException if the key is missing
	 */
	public boolean getBoolean(String key) {
		// Only "true" in any case, after trimming, gives true; every other value gives false, and
		// a missing key still throws.
		return Boolean.parseBoolean(getString(key).trim());
	}
}
