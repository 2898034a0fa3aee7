/*
 * Extracts a ZIP stream into a destination directory, checking each entry name with checkEntryName
 * before anything is created for it. unzip walks the entries in order, makes directories through
 * dirChecker and copies file contents in 1024-byte chunks. It closes the ZIP stream both at the
 * end and when a copy fails, after which it rethrows the error wrapped in a new IOException.
 */
package ch.mineria.swissbuddy.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	public final static String ARCHIVE_FILE_NAME = "content.zip";
	
	/**
	 * Zip file extraction to the provided directory.
	 */

	public static void unzip(BufferedInputStream fileInput,
			String destanationDir) throws IOException {

		ZipInputStream zipInput = new ZipInputStream(fileInput);
		ZipEntry zipEntry;
		while ((zipEntry = zipInput.getNextEntry()) != null) {

			checkEntryName(destanationDir, zipEntry.getName());
			File file = new File(destanationDir, zipEntry.getName());
			if (zipEntry.isDirectory()) {
				dirChecker(zipEntry.getName(), destanationDir);
			} else {

				file.getParentFile().mkdirs();
				// The output path here is plain string concatenation, so destanationDir must end
				// with a separator: "/out" plus "a.txt" gives "/outa.txt", which checkEntryName
				// has already rejected.
				FileOutputStream fout = new FileOutputStream(destanationDir
						+ zipEntry.getName());

				try {
					int count;
					byte data[] = new byte[1024];
					while ((count = zipInput.read(data)) != -1) {
						fout.write(data, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
					zipInput.closeEntry();

					// clean up if bad archive
					fout.close();
					zipInput.close();
					throw new IOException(e);
				}
				zipInput.closeEntry();
				fout.close();
			}
		}
		zipInput.close();
	}

	private static void checkEntryName(String destanationDir, String name)
			throws IOException {
		String base = new File(destanationDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// The trailing separators make the prefix test compare whole path components. With base
		// "/out/", "/outer/x/" fails, while an entry resolving to "/out" itself becomes "/out/"
		// and passes. Both the File join and the concatenated form used for writing must resolve
		// inside base.
		String joined = new File(destanationDir, name).getCanonicalPath()
				+ File.separator;
		String appended = new File(destanationDir + name).getCanonicalPath()
				+ File.separator;
		if (!joined.startsWith(base) || !appended.startsWith(base)) {
			throw new IOException("Zip entry outside of target directory: "
					+ name);
		}
	}

	private static void dirChecker(String dir, String destanationDir) {
		File f = new File(destanationDir + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

}
