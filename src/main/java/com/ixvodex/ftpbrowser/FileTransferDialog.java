package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.CoSort;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Modal confirmation dialog listing every file and directory under the given sources. A null
 * target makes it a delete confirmation; otherwise it is a transfer into target. The list is built
 * on a separate thread after construction.
 */
public class FileTransferDialog extends JDialog implements ActionListener
{
   private static final long serialVersionUID = 1L;

   private boolean      m_ok          = false;
   private volatile boolean m_canceled = false;
   /**
    * Stays true until a scan finishes without being canceled. While it is true, Cancel only raises
    * m_canceled and leaves closing the dialog to the end of the scan, on the event thread.
    */
   private boolean      m_scanning    = true;
   private boolean      m_deleteOp    = false;
   private int          m_fileCount   = 0;
   private int          m_dirCount    = 0;

   private JTree        m_fileTree;
   private CoFile       m_baseSrcs[];
   private JButton      m_okButton;
   private JLabel       m_label;
   private Icon         m_directoryIcon = null;
   private Icon         m_fileIcon = null;
   private JLabel       m_fileCntLabel;

   public FileTransferDialog(Frame owner,CoFile target,CoFile[] baseSrcs)
   {
      // Set the dialog title depending on the operation:
      super(owner, ((target == null) ? "Delete Files?" : "Transfer Files?"), true);

      // A null target also leaves out the "To:" panel.
      if (target == null)
         m_deleteOp = true;

      m_baseSrcs = baseSrcs;

      Container         cPane = this.getContentPane();

      cPane.setLayout(new BorderLayout(3,3));

      // Add an empty border to the dialog:
      JRootPane   root = getRootPane();

      root.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      root.setOpaque(true);

      // Get an appropriate folder icon:
      m_directoryIcon = UIManager.getIcon("FileView.directoryIcon");
      m_fileIcon = UIManager.getIcon("FileView.fileIcon");

      // Create the north label:
      m_label = new JLabel();
      m_label.setText("Preparing the file list...");

      Font    font = new Font("Dialog",Font.BOLD,14);

      m_label.setFont(font);

      cPane.add(m_label,BorderLayout.NORTH);

      // Create the file tree:
      m_fileTree = new JTree(new DefaultMutableTreeNode());
      m_fileTree.setCellRenderer(new FileNodeRenderer());

      // Configure the tree to look as expected:
      m_fileTree.putClientProperty("JTree.lineStyle", "Angled");

      // Create a scrollbar for the tree:
      JScrollPane scroll = new JScrollPane(m_fileTree);

      // Add the tree to the center of the layout:
      cPane.add(scroll,BorderLayout.CENTER);

      // Create a panel at the bottom of the tree:
      JPanel   botPanel = new JPanel();

      botPanel.setLayout(new BorderLayout());

     // Add the panel to the south to contain the buttons:
      cPane.add(botPanel,BorderLayout.SOUTH);

      // Add a file count label to the bottom panel:
      m_fileCntLabel = new JLabel(" ");
      botPanel.add(m_fileCntLabel,BorderLayout.NORTH);

      // Create a panel to contain a label describing the target directory:
      if (target != null)
      {
         JPanel   dirPanel = new JPanel(new BorderLayout());

         // Add the panel to the bottom panel
         botPanel.add(dirPanel,BorderLayout.CENTER);

         // Make the panel opaque:
         dirPanel.setOpaque(true);

         // Add a label:
         JLabel   dirLabel = new JLabel("To: ");
         dirLabel.setFont(font);
         dirPanel.add(dirLabel,BorderLayout.WEST);

         // Add a directory label to the panel and assign it an icon:
         JLabel   dirDescLabel = new JLabel();

         dirDescLabel.setBorder(BorderFactory.createLoweredBevelBorder());
         dirDescLabel.setIcon(m_directoryIcon);
         dirDescLabel.setText(target.getAbsolutePath());
         dirPanel.add(dirDescLabel,BorderLayout.CENTER);
      }

      // Add buttons to the bottom panel:
      JPanel   buttonPanel = new JPanel();

      buttonPanel.setLayout(new FlowLayout());

      m_okButton = new JButton("Ok");
      m_okButton.setActionCommand("OK");
      m_okButton.addActionListener(this);
      // Enabled only once the scan completes uncanceled, so m_ok can become true only for a
      // complete list.
      m_okButton.setEnabled(false);
      buttonPanel.add(m_okButton);

      JButton  cancelButton = new JButton("Cancel");
      cancelButton.setActionCommand("CANCEL");
      cancelButton.addActionListener(this);
      buttonPanel.add(cancelButton);

      botPanel.add(buttonPanel,BorderLayout.SOUTH);

      this.pack();

      setLocationRelativeTo(null);

      // Build the file list in the background:
      Runnable r = new Runnable() { public void run() { scanFiles(); } };

      // The scan runs on its own thread so the constructor returns and the caller can show the
      // modal dialog while the list is built.
      new Thread(r).start();
   }

   public boolean isOk()
   {
      return m_ok;
   }

   public int getFileCount()
   {
      return m_fileCount;
   }

   public int getDirCount()
   {
      return m_dirCount;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals("OK"))
      {
         m_ok = true;
         this.setVisible(false);
      }
      else if (e.getActionCommand().equals("CANCEL"))
      {
         m_ok = false;
         // During a scan the loops check m_canceled between entries, and scanFiles hides the
         // dialog when it sees it.
         m_canceled = true;
         if (m_scanning == false)
            this.setVisible(false);
      }
   }

   /**
    * Fills the tree and counts depth-first from the sorted sources. On cancel or an unreadable
    * directory it hides the dialog with m_ok still false.
    */
   private void scanFiles()
   {
      // Set the cursor to the wait cursor:
      Cursor   savedCursor = getCursor();

      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Get a sorted list of all files to be included:
      CoFile   files[] = CoSort.listSplit(m_baseSrcs);

      // The nodes are built off screen; the tree shows them when the scan ends:
      final DefaultMutableTreeNode root = new DefaultMutableTreeNode();

      // Iterate through all the files and sub directories:
      for (int i = 0; i < files.length && m_canceled == false; ++i)
         if (processFile(files[i],root) == false)
            m_canceled = true;

      // The dialog is changed on the event thread, where Cancel is handled too:
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            if (m_canceled == true)
            {
               // Close the dialog if the user canceled
               FileTransferDialog.this.setVisible(false);
            }
            else
            {
               // Indicate that scanning is complete:
               m_scanning = false;

               // Update components no longer reflecting that the scanning process is running:
               m_label.setText(((m_deleteOp == true) ? "Delete the following items" : "Copy the following items"));
               m_okButton.setEnabled(true);

               // Report the number of files and directories to transfer:
               m_fileCntLabel.setText(m_dirCount + " Directories;    " + m_fileCount + " Files");

               // Show the tree built off screen:
               m_fileTree.setModel(new DefaultTreeModel(root));

               // Expand the first level of the tree:
               m_fileTree.expandRow(0);
               // The root is hidden after its row is expanded, so each source shows as a top-level
               // entry.
               m_fileTree.setRootVisible(false);
               m_fileTree.setShowsRootHandles(true);

               // Recalculate the new size needs of the dialog:
               FileTransferDialog.this.pack();
            }
         }
      });

      // Restore the dialog's cursor:
      setCursor(savedCursor);
   }

   /**
    * Adds file under parentNode and recurses into directories.
    * Returns false at the first unreadable directory after showing an error; that directory's node
    * stays in the tree.
    */
   private boolean processFile(CoFile file,DefaultMutableTreeNode parentNode)
   {
      // Add a node for the file passed into the method:
      DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode(file);

      parentNode.add(fileNode);

      // Is the file actually a directory?
      if (file.isDirectory() == true)
      {
         // Get a list of the files in the current directory:
         CoFile   files[] = file.listCoFiles();

         // Was there a directory read error?
         if (files == null)
         {
            JOptionPane.showMessageDialog(null, "Unable to read directory: " + file.getAbsolutePath(), "File Error", JOptionPane.ERROR_MESSAGE);
            return(false);
         }

         // Increment the directory count:
         ++m_dirCount;

         // Iterate through all the files and sub-directories:
         files = CoSort.listSplit(files);

         for (int i = 0; i < files.length && m_canceled == false; ++i)
            if (processFile(files[i],fileNode) == false)
               return(false);
      }
      else
      {
         // Increment the file count:
         ++m_fileCount;
      }

      return(true);
   }

   private class FileNodeRenderer extends DefaultTreeCellRenderer
   {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus)
      {
         // Create a label to reflect the node's icon and label:
         JLabel   label = new JLabel(" ");

         if (value instanceof DefaultMutableTreeNode)
         {
            DefaultMutableTreeNode  node = (DefaultMutableTreeNode)value;
            // The root node was built without a user object, so it renders as a blank label.
            CoFile                  file = (CoFile)node.getUserObject();

            if (file == null)
               return(label);

            // Identify the type of object the renderer is representing:
            if (file.isDirectory() == true)
               label.setIcon(m_directoryIcon);
            else
               label.setIcon(m_fileIcon);

            // Level 1 holds the sources passed in and shows the full path. Deeper levels show only
            // the name.
            if (node.getLevel() == 1)
               label.setText(file.getAbsolutePath());
            else
               label.setText(file.getName());
         }
         else
         {
            label.setIcon(m_directoryIcon);
         }

         return (label);
      }
   }
}
