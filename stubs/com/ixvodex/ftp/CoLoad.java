/*
 * Replacement for the copy and delete class of the maker's com.ixvodex.ftp library: it works on
 * files and whole folders, either way between this host and an FTP server, reports each item and
 * chunk to a CoProgress and stops once that is aborted.
 */
package com.ixvodex.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CoLoad
{
	public static void copy(CoFile dstDir, CoFile[] srcs, CoProgress progress)
	{
		for (int i = 0; i < srcs.length && !progress.isAborted(); ++i)
		{
			CoFile	dst = dstDir.newFileChild(srcs[i].getName());

			progress.setFile(dst, srcs[i]);
			if (srcs[i].isDirectory())
			{
				CoFile[]	children = srcs[i].listCoFiles();

				dst.mkdir();
				if (children == null)
					System.out.println("*** Unable to read directory: " + srcs[i].getAbsolutePath());
				else
					copy(dst, children, progress);
			}
			else
				copyFile(dst, srcs[i], progress);
		}
	}

	private static void copyFile(CoFile dst, CoFile src, CoProgress progress)
	{
		byte[]	buffer = new byte[4096];
		int		length;

		try (InputStream input = src.getInputStream(); OutputStream output = dst.getOutputStream())
		{
			while (!progress.isAborted() && (length = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, length);
				progress.setProgress(length);
			}
		}
		catch (IOException e)
		{
			System.out.println("*** Unable to copy " + src.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * A folder's contents are deleted before the folder itself.
	 */
	public static void delete(CoFile[] srcs, CoProgress progress)
	{
		for (int i = 0; i < srcs.length && !progress.isAborted(); ++i)
		{
			progress.setFile(srcs[i]);
			if (srcs[i].isDirectory())
			{
				CoFile[]	children = srcs[i].listCoFiles();

				if (children != null)
					delete(children, progress);
			}
			if (!srcs[i].delete())
				System.out.println("*** Unable to delete: " + srcs[i].getAbsolutePath());
		}
	}
}
