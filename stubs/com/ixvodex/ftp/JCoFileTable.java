/*
 * Replacement for the file table widget of the maker's com.ixvodex.ftp library: a JTable of CoFile
 * rows, folders first, with a name column (folders show the folder icon, other rows the default icon)
 * and a size column.
 */
package com.ixvodex.ftp;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class JCoFileTable extends JTable
{
	private static final long	serialVersionUID = 1L;

	private CoFile[]			m_files = null;
	private AbstractTableModel	m_model = new AbstractTableModel()
	{
		private static final long	serialVersionUID = 1L;

		public int getRowCount()
		{
			return (m_files == null) ? 0 : m_files.length;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int column)
		{
			return (column == 0) ? "Name" : "Size";
		}

		public Object getValueAt(int row, int column)
		{
			if (column == 0)
				return m_files[row];

			return m_files[row].isDirectory() ? "" : Long.toString(m_files[row].length());
		}
	};

	public JCoFileTable(final ImageIcon defaultIcon)
	{
		final Icon	folderIcon = UIManager.getIcon("FileView.directoryIcon");

		setModel(m_model);
		getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer()
		{
			private static final long	serialVersionUID = 1L;

			protected void setValue(Object value)
			{
				CoFile	file = (CoFile)value;

				setIcon(file.isDirectory() ? folderIcon : defaultIcon);
				setText(file.getName());
			}
		});
	}

	/**
	 * null empties the table.
	 */
	public void setFiles(CoFile[] files)
	{
		m_files = (files == null) ? null : CoSort.listSplit(files);
		m_model.fireTableDataChanged();
	}

	public CoFile[] getFiles()
	{
		return m_files;
	}

	public CoFile getSelectedFile()
	{
		int		row = getSelectedRow();

		return (row < 0) ? null : m_files[row];
	}

	public CoFile[] getSelectedFiles()
	{
		int[]		rows = getSelectedRows();
		CoFile[]	files = new CoFile[rows.length];

		for (int i = 0; i < rows.length; ++i)
			files[i] = m_files[rows[i]];

		return files;
	}
}
