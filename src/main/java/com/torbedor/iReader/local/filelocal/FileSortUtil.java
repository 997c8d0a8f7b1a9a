package com.torbedor.iReader.local.filelocal;

import fileitem.BookTypeResolver;
import filetask.FileTask;

import java.util.Collections;
import java.util.Comparator;

/** The order of a sort type of FileTask (name, time, size) for the folder browser; reverse turns it. */
class FileSortUtil {

	static Comparator<BookTypeResolver> getComparator(int sortType, boolean reverse) {
		Comparator<BookTypeResolver> order = sortType == FileTask.SORT_NAME ? new BookTypeResolver.NameComparator()
				: sortType == FileTask.SORT_TIME ? new BookTypeResolver.TimeComparator()
				: sortType == FileTask.SORT_SIZE ? new BookTypeResolver.SizeComparator() : null;
		return order != null && reverse ? Collections.reverseOrder(order) : order;
	}
}
