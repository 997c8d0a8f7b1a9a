package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads plugin packages (zip files): one entry as text, and the native libraries or assets
 * unpacked into a folder.
 */
public class ZipUtil {

    /** The entry's text (UTF-8); null when the package or the entry is missing. */
    public static String readZipEntry(String zipPath, String entryName) {
        if (zipPath == null || !new File(zipPath).isFile())
            return null;
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return null;
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Unpacks the libraries under libFolder (a "lib/<cpu>/" folder) into destDir; true when the package was read. */
    public static boolean extractLibs(String zipPath, String destDir, String libFolder, String pathInfo) {
        return extract(zipPath, destDir, libFolder);
    }

    /** Unpacks the entries under folder into destDir, keeping their paths below folder. */
    public static boolean extractAssets(String zipPath, String destDir, String folder) {
        return extract(zipPath, destDir, folder.endsWith("/") ? folder : folder + "/");
    }

    private static boolean extract(String zipPath, String destDir, String prefix) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix))
                    continue;
                if (("/" + name.substring(prefix.length()) + "/").contains("/../"))
                    continue;
                if (!FileUtil.writeFile(zip.getInputStream(entry), destDir + name.substring(prefix.length())))
                    return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Unpacks the whole package into destDir. */
    public static boolean unzip(String zipPath, String destDir) {
        return extract(zipPath, destDir, "");
    }
}
