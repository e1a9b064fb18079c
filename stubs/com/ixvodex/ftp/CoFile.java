/*
 * Replacement for the file type of the maker's com.ixvodex.ftp library, written from the browser's
 * calls: a file or folder on this host (LocalFile) or on an FTP server (FtpFile). Depth 0 is the root.
 */
package com.ixvodex.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CoFile
{
	public String getName();

	public String getAbsolutePath();

	public boolean isDirectory();

	public boolean isFile();

	public boolean isLink();

	public long length();

	/**
	 * Returns null when the folder can't be read.
	 */
	public CoFile[] listCoFiles();

	public int getPathDepth();

	/**
	 * The ancestor at the given depth, or this file at its own depth or deeper.
	 */
	public CoFile getPathFragment(int depth);

	public CoFile newFileChild(String name);

	/**
	 * A sibling with the given name.
	 */
	public CoFile newFileRename(String name);

	public boolean renameTo(CoFile file);

	public boolean mkdir();

	public boolean delete();

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	/**
	 * ext is given with its dot, as ".BMP", and compared without regard to case.
	 */
	public default boolean equalsExtTo(String ext)
	{
		String	name = getName();

		return name.regionMatches(true, name.length() - ext.length(), ext, 0, ext.length());
	}

	public default boolean equalsExtTo(String[] exts)
	{
		for (String ext : exts)
			if (equalsExtTo(ext))
				return true;

		return false;
	}
}
