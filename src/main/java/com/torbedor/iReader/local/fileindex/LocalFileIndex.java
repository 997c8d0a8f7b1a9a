package com.torbedor.iReader.local.fileindex;

/**
 * The index of the books found on this device. The cloud shelf keeps a field of this type and
 * calls nothing on it.
 */
public class LocalFileIndex {
}
