package com.torbedor.iReader.tools;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the reader's native binary patcher (a plugin package updated by a diff). Its diff
 * here is a zip of the entries that changed: the new package is the old one with those entries put
 * in (the stand-in server makes its diffs so). Nothing is written when the old package or the diff
 * can't be read.
 */
public class PatchUtil {

    public static boolean patch(String oldPath, String newPath, String diffPath) {
        try (ZipFile old = new ZipFile(oldPath); ZipFile diff = new ZipFile(diffPath);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(newPath))) {
            Set<String> changed = new HashSet<String>();
            for (Enumeration<? extends ZipEntry> e = diff.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                changed.add(entry.getName());
                copy(diff, entry, out);
            }
            for (Enumeration<? extends ZipEntry> e = old.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!changed.contains(entry.getName()))
                    copy(old, entry, out);
            }
            return true;
        } catch (Exception e) {
            new java.io.File(newPath).delete();
            return false;
        }
    }

    private static void copy(ZipFile zip, ZipEntry entry, ZipOutputStream out) throws java.io.IOException {
        out.putNextEntry(new ZipEntry(entry.getName()));
        zip.getInputStream(entry).transferTo(out);
        out.closeEntry();
    }
}
