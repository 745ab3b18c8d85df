/* Stand-in for FBReader's ZLFileImage (the e-book engine, which no registry serves): an image stored in
   a file, or in an entry of a zip/epub written as "archive:entry". */
package org.geometerplus.zlibrary.core.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZLFileImage {
	private final File myFile;
	private final String myEntryName;

	private ZLFileImage(File file, String entryName) {
		myFile = file;
		myEntryName = entryName;
	}

	/** The image at that path, or null when no such file or archive entry exists. */
	public static ZLFileImage byUrlPath(String urlPath) {
		if (urlPath == null) {
			return null;
		}
		File file = new File(urlPath);
		if (file.isFile()) {
			return new ZLFileImage(file, null);
		}
		for (int colon = urlPath.indexOf(':'); colon > 0; colon = urlPath.indexOf(':', colon + 1)) {
			File archive = new File(urlPath.substring(0, colon));
			if (archive.isFile()) {
				String entryName = urlPath.substring(colon + 1);
				try (ZipFile zip = new ZipFile(archive)) {
					if (zip.getEntry(entryName) != null) {
						return new ZLFileImage(archive, entryName);
					}
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** The image's bytes; the caller closes the stream. */
	public InputStream inputStream() throws IOException {
		if (myEntryName == null) {
			return new FileInputStream(myFile);
		}
		final ZipFile zip = new ZipFile(myFile);
		ZipEntry entry = zip.getEntry(myEntryName);
		if (entry == null) {
			zip.close();
			throw new IOException("No entry " + myEntryName + " in " + myFile);
		}
		return new java.io.FilterInputStream(zip.getInputStream(entry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zip.close();
			}
		};
	}
}
