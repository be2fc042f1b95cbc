/*
 * Loads the base bundle first, then merges each bundle named under the map key over it.
 */
package ch.e2e.resource;

/**
 * Properties of a bundle merged with the bundles that the value of its map key names,
 * comma-separated.
 */
public class MultiMapProperties extends Properties {

	private String mapKey;

	public MultiMapProperties(String bundle, String mapKey) {
		super(bundle);
		this.mapKey = mapKey;
		if (containsKey(mapKey)) {
			for (String name : get(mapKey).split(",")) {
				// Later bundles overwrite keys of the base and of earlier bundles; a missing
				// bundle throws MissingResourceException out of the constructor.
				putAll(new Properties(name.trim()));
			}
		}
	}

	/**
	 * @return the key whose value names the merged bundles
	 */
	public String getMapKey() {
		return mapKey;
	}
}
