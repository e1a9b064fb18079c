package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.JCoFileTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileListTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;
	private JCoFileTable m_table;
	private FileBrowserPanel m_owner;
	/**
	 * True from createTransferable until exportDone. While set, drops back onto the same table are
	 * refused.
	 */
	private boolean m_isSource;

	public FileListTransferHandler(JCoFileTable table, FileBrowserPanel owner) {
		super();
		m_owner = owner;
		m_table = table;
		m_isSource = false;
	}

	/*
	 * Accepts file lists unless this handler is the source of the drag (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
	 */
	public boolean canImport(JComponent c, DataFlavor[] flavors) {

		if (m_isSource) {
			return(false);
		}

		boolean rtnVal = false;

		// Accepts the drop if any offered flavor is a file list.
		for (DataFlavor df : flavors) {
			if (df.equals(DataFlavor.javaFileListFlavor)) {
				rtnVal = true;
				break;
			}
		}

		return(rtnVal);
	}
	
	/*
	 * Wraps the table's selection and marks this handler as the source (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	protected Transferable createTransferable(JComponent c) {
		Transferable rtnVal = new FileListTransferable(m_table);
		m_isSource = true;
		return(rtnVal);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#exportDone(javax.swing.JComponent, java.awt.datatransfer.Transferable, int)
	 */
	protected void exportDone(JComponent c, Transferable t, int action) {
		/**************************************************************************
		 * Flag the fact that we are no longer the source of this transfer
		 *************************************************************************/
		m_isSource = false;
	}

	/*
	 * Returns the type of transfer actions the source supports (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
	 */
	public int getSourceActions(JComponent c)
	{
		// Copy only; exportDone therefore never has to remove anything from the source.
		return(TransferHandler.COPY);
	}

	/*
	 * Does the dropping of files (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#importData(javax.swing.JComponent, java.awt.datatransfer.Transferable)
	 */
	@SuppressWarnings("rawtypes")
	public boolean importData(JComponent c, Transferable t) {

		boolean transferSuccessful = false;

		try {
			// The list holds whatever the source placed in it: CoFile objects when the drag came
			// from a JCoFileTable.
			List list = (List) t.getTransferData(DataFlavor.javaFileListFlavor);

			//Set transfer result for return
			transferSuccessful = m_owner.transferFiles(list);

		} catch (UnsupportedFlavorException e) {
			// Both failures are printed and reported as an unsuccessful transfer (false).
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return(transferSuccessful);
	}

}
