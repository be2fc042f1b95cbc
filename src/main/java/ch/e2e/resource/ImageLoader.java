/*
 * Resolves an image through the class loader and hands it out as a Swing icon only when it loaded
 * completely.
 */
package ch.e2e.resource;

import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from class path resources.
 */
public class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * @param name the resource path of the image
	 * @param disabled not used; every caller passes false
	 * @return the icon, or null where the name is no loadable image
	 */
	public static Icon loadIcon(String name, boolean disabled) {
		URL url = name == null ? null : ImageLoader.class.getClassLoader().getResource(name);
		ImageIcon icon = url == null ? null : new ImageIcon(url);
		// The ImageIcon constructor waits for the image, so any status other than COMPLETE, such
		// as ERRORED for unreadable data, gives null.
		return icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE ? null : icon;
	}
}
