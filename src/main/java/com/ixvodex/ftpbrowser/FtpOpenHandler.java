/*
 * Callbacks for opening a file and checking whether it may be opened.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;

public interface FtpOpenHandler
{
   int   OPEN_FILE         = 0;
   int   FILE_OPENED       = 1;
   int   OPEN_NOT_ALLOWED  = -1;

   public int openFile(CoFile file);

   public boolean isOpenAllowed(CoFile file);
}
