/*
 * Replacement for the sorting class of the maker's com.ixvodex.ftp library.
 */
package com.ixvodex.ftp;

import java.util.Arrays;
import java.util.Comparator;

public class CoSort
{
	/**
	 * A new array: folders first, then files, each by name.
	 */
	public static CoFile[] listSplit(CoFile[] files)
	{
		CoFile[]	sorted = files.clone();

		Arrays.sort(sorted, Comparator.comparing((CoFile file) -> !file.isDirectory())
									  .thenComparing(CoFile::getName, String.CASE_INSENSITIVE_ORDER));
		return sorted;
	}
}
