/*
 * Carries a drag of a table's selected files under javaFileListFlavor, the one flavor it supports.
 * The selection is read from the table only when getTransferData is called, not when the object is
 * made. A drop therefore receives whatever is selected at that moment, as a list of CoFile objects
 * in the order getSelectedFiles returns them.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.JCoFileTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class FileListTransferable implements Transferable {

	private JCoFileTable m_table;
	private static final DataFlavor[] m_flavors = {
		DataFlavor.javaFileListFlavor
	};

	public FileListTransferable(JCoFileTable table) {
		m_table = table;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return(m_flavors);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean rtnVal = false;

		for (int i = 0; i < m_flavors.length; i++) {
			if (flavor.equals(m_flavors[i])) {
				rtnVal = true;
				break;
			}
		}

		return(rtnVal);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		Object rtnVal = null;

		if (flavor.equals(DataFlavor.javaFileListFlavor)) {

			CoFile files[] = m_table.getSelectedFiles();
			ArrayList list = new ArrayList(files.length);

			for (int i = 0; i < files.length; i++) {
				list.add(i, files[i]);
			}
			rtnVal = list;

		}
		else {
			throw new UnsupportedFlavorException(flavor);
		}
		return(rtnVal);
	}
}
