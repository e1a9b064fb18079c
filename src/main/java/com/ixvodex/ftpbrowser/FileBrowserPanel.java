/*
 * Provides one side of a two-pane file browser: a Swing panel that lists a directory, lets the
 * user navigate, open, copy, rename, create and delete items and, on a generator panel, load files
 * into the instrument and capture its screen. Directory changes go through dirSelected, which sets
 * m_isUpdating, disables the controls, lists the directory on a worker thread (UpdateDirThread)
 * and then hands the result to the event thread (UpdateUIThread), which clears the flag.
 * setEnabledStates is the single place that derives control state from m_isUpdating, the selection
 * and the panel kind. Copies and deletes are confirmed in a FileTransferDialog, run on a
 * TransferThread with a FileProgressMonitor, and end by refreshing a directory through
 * dirSelected.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.CoLoad;
import com.ixvodex.ftp.Ftp;
import com.ixvodex.ftp.FtpConnect;
import com.ixvodex.ftp.FtpFile;
import com.ixvodex.ftp.JCoDirComboBox;
import com.ixvodex.ftp.JCoFileTable;
import com.ixvodex.ftp.LocalFile;
import com.ixvodex.std.IQDConsole;
import com.ixvodex.std.InstrumentResponse;
import com.ixvodex.std.QDUtil;
import com.ixvodex.std.RemoteInstrument;
import com.ixvodex.std.SocketConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registered as its own table selection listener, so every selection change re-runs
 * setEnabledStates and the status line.
 */
public class FileBrowserPanel extends JPanel implements ListSelectionListener {
    private static final long serialVersionUID = 1L;
    private FtpBrowser       m_browser;
    private JCoDirComboBox   m_dirChoice;
    private JCoFileTable     m_fileList;
    private JPopupMenu       m_popupMenu;
    private JLabel           m_statusLine;
    /**
     * Fixed at construction; when false the execute and screen capture actions are never created
     * and stay null, so every use of them is guarded by this flag.
     */
    private boolean          m_isGenerator;
    /**
     * True from dirSelected or ScreenCapture until UpdateUIThread finishes; while set,
     * setEnabledStates disables every control.
     */
    private boolean          m_isUpdating = false;
    /**
     * Only stored and returned by this class; callers decide what it means.
     */
    private boolean          m_isSource   = false;
    private Action           m_openAction;
    /**
     * Optional; when null, Open is allowed for any single plain file and the built-in FileEditor
     * is used.
     */
    private FtpOpenHandler   m_openHandler = null;
    private Action           m_backAction;
    private Action           m_deleteAction;
    private Action           m_transferAction;
    private Action           m_mkDirAction;
    private Action           m_renameAction;
    private Action           m_executeAction;
    private Action           m_screenCapAction;

    /**
     * Builds a title border, a top row with the directory combo and back button, the scrolling
     * file table, a status line and a toolbar. Each action is shared by a toolbar button and a
     * popup menu item, so enabling an action updates both; all actions start disabled and only
     * setEnabledStates turns them on, which first happens after a dirSelected call.
     */
    public FileBrowserPanel(
        FtpBrowser browser, 
        String     title, 
        boolean    isGenerator
    ){
        m_browser     = browser;
        m_isGenerator = isGenerator;
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(300, 300));
        Font bold14Font = new Font("Dialog", Font.BOLD, 14);
        setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
            title,
            TitledBorder.CENTER, 
            TitledBorder.TOP, 
            bold14Font));
        JPanel topP = new JPanel(new BorderLayout());
        JPanel choiceP = new JPanel(new BorderLayout());
        choiceP.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        choiceP.add(new JLabel("Look in: "), BorderLayout.WEST);
        m_dirChoice = new JCoDirComboBox(isGenerator);
        choiceP.add(m_dirChoice, BorderLayout.CENTER);
        // Combo changes go through dirSelected, so the listing is loaded off the event thread and
        // the controls stay disabled until it arrives.
        m_dirChoice.setDirActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                CoFile dir = m_dirChoice.getSelectedDir();
                dirSelected(dir);
            }
        });
        ImageIcon icon = QDUtil.createAppletImageIcon(
            "images/FileBack.gif", FtpBrowser.class);
        m_backAction = new BackAction(icon);
        m_backAction.setEnabled(false);
        choiceP.add(new JButton(m_backAction), BorderLayout.EAST);
        topP.add(choiceP, BorderLayout.NORTH);
        ImageIcon defaultIcon = QDUtil.createAppletImageIcon(
            "images/QDLogoSmall.gif", FtpBrowser.class);
        m_fileList = new JCoFileTable(defaultIcon);
        m_fileList.setBackground(Color.white);
        m_fileList.setAlignmentY(Component.TOP_ALIGNMENT);
        m_fileList.setOpaque(true);
        JPanel listP = new JPanel(new BorderLayout());
        listP.setBorder(BorderFactory.createLoweredBevelBorder());
        JScrollPane listScroller = new JScrollPane(m_fileList);
        listScroller.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        listP.add(listScroller, BorderLayout.CENTER);
        // One handler is shared by the table and its scroll pane, so a drop on the empty area
        // below the last row is handled like a drop on the table.
        FileListTransferHandler listTransfer = new FileListTransferHandler(
            m_fileList, this);
        m_fileList.setTransferHandler(listTransfer);
        m_fileList.setDragEnabled(true);
        listScroller.setTransferHandler(listTransfer);
        // A double click on a directory navigates into it, and a double click on a file of a
        // generator panel runs ExecuteItem. Any other click only refreshes the status line.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e){
                CoFile file = m_fileList.getSelectedFile();
                if((e.getClickCount() > 1) && (file != null)){
                    if(file.isDirectory()){
                        dirSelected(file);
                    } else if(m_isGenerator){
                        ExecuteItem(file);
                    }
                } else {
                    UpdateStatus();
                }
            }
        };
        m_fileList.addMouseListener(mouseAdapter);
        // The popup is checked on both press and release because the popup trigger gesture fires
        // on either, depending on the platform.
        mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                check(event);
            }
            public void mouseReleased(MouseEvent event) {
                check(event);
            }
            private void check(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    m_popupMenu.show(
                        event.getComponent(),
                        event.getX(), event.getY());
                }
            }
        };
        m_fileList.addMouseListener(mouseAdapter);
        // Also attached to the scroll pane so a right click below the rows still opens the menu.
        listScroller.addMouseListener(mouseAdapter);
        m_fileList.getSelectionModel().addListSelectionListener(this);
        topP.add(listP, BorderLayout.CENTER);
        add(topP, BorderLayout.CENTER);
        JPanel bottomP = new JPanel(new BorderLayout());
        bottomP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The two-space text is the same one UpdateStatus writes when nothing is selected.
        m_statusLine = new JLabel("  ");
        bottomP.add(m_statusLine, BorderLayout.WEST);
        add(bottomP, BorderLayout.SOUTH);
        JToolBar toolbar = new JToolBar();
        m_popupMenu = new JPopupMenu();
        icon = QDUtil.createAppletImageIcon("images/Open1.gif",
            FtpBrowser.class);
        m_openAction = new OpenAction(icon);
        m_openAction.setEnabled(false);
        JButton button = new JButton(m_openAction);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbar.add(button);
        m_popupMenu.add(new JMenuItem(m_openAction));
        if(m_isGenerator){
            icon = QDUtil.createAppletImageIcon("images/Execute.gif",
                FtpBrowser.class);
            m_executeAction = new ExecuteAction(icon);
            m_executeAction.setEnabled(false);
            button = new JButton(m_executeAction);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            toolbar.add(button);
            m_popupMenu.add(new JMenuItem(m_executeAction));
        }
        // The transfer button icon follows the panel kind; TransferAction picks its label by the
        // same flag.
        if(m_isGenerator){
            icon = QDUtil.createAppletImageIcon("images/Upload1.gif",
                FtpBrowser.class);
        } else {
            icon = QDUtil.createAppletImageIcon("images/Download1.gif",
                FtpBrowser.class);
        }
        m_transferAction = new TransferAction(icon);
        m_transferAction.setEnabled(false);
        button = new JButton(m_transferAction);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbar.add(button);
        m_popupMenu.add(new JMenuItem(m_transferAction));
        toolbar.addSeparator();
        m_popupMenu.add(new JPopupMenu.Separator());
        icon = QDUtil.createAppletImageIcon("images/NewDir.gif",
            FtpBrowser.class);
        m_mkDirAction = new MkDirAction(icon);
        m_mkDirAction.setEnabled(false);
        button = new JButton(m_mkDirAction);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbar.add(button);
        m_popupMenu.add(new JMenuItem(m_mkDirAction));
        icon = QDUtil.createAppletImageIcon("images/Rename.gif",
            FtpBrowser.class);
        m_renameAction = new RenameAction(icon);
        m_renameAction.setEnabled(false);
        button = new JButton(m_renameAction);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbar.add(button);
        m_popupMenu.add(new JMenuItem(m_renameAction));
        toolbar.addSeparator();
        m_popupMenu.add(new JPopupMenu.Separator());
        icon = QDUtil.createAppletImageIcon("images/Delete1.gif",
            FtpBrowser.class);
        m_deleteAction = new DeleteAction(icon);
        m_deleteAction.setEnabled(false);
        button = new JButton(m_deleteAction);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        toolbar.add(button);
        m_popupMenu.add(new JMenuItem(m_deleteAction));
        // Screen capture exists only on generator panels; setEnabledStates enables it later only
        // under a path condition.
        if(isGenerator){
            toolbar.addSeparator();
            m_popupMenu.add(new JPopupMenu.Separator());
            icon = QDUtil.createAppletImageIcon("images/ScreenCap.gif",
                FtpBrowser.class);
            m_screenCapAction = new ScreenCapAction(icon);
            m_screenCapAction.setEnabled(false);
            button = new JButton(m_screenCapAction);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            toolbar.add(button);
            m_popupMenu.add(new JMenuItem(m_screenCapAction));
        }
        toolbar.addSeparator();
        add(toolbar, BorderLayout.PAGE_START);
    }

    public void setOpenHandler(FtpOpenHandler handler){
        m_openHandler = handler;
    }

    public void valueChanged(ListSelectionEvent event){
        setEnabledStates();
    }

    /**
     * Recomputes every control from state. For example, one plain file selected on a generator
     * panel with no open handler enables Open, Use, Rename, Upload and Delete; two files enable
     * only transfer, delete, back and new folder; one directory enables rename, transfer and
     * delete but not Open or Use.
     */
    private void setEnabledStates(){
        // The status line is refreshed first so it is current even when the method returns early
        // below.
        UpdateStatus();
        if(m_isUpdating){
            m_dirChoice.setEnabled(false);
            m_fileList.setEnabled(false);
            m_openAction.setEnabled(false);
            m_backAction.setEnabled(false);
            m_transferAction.setEnabled(false);
            m_deleteAction.setEnabled(false);
            m_mkDirAction.setEnabled(false);
            m_renameAction.setEnabled(false);
            if(m_isGenerator){
                m_executeAction.setEnabled(false);
                m_screenCapAction.setEnabled(false);
            }
            return;
        }
        m_dirChoice.setEnabled(true);
        m_fileList.setEnabled(true);
        m_backAction.setEnabled(true);
        m_mkDirAction.setEnabled(true);
        // Selection-dependent actions are cleared first and re-enabled only by the checks that
        // follow, so no stale state survives a selection change.
        int selRowCount = m_fileList.getSelectedRowCount();
        m_openAction.setEnabled(false);
        m_renameAction.setEnabled(false);
        if(m_isGenerator){
            m_executeAction.setEnabled(false);
            m_screenCapAction.setEnabled(false);
        }
        if(selRowCount == 1){
            // With exactly one row selected the selected file is used without a null check.
            CoFile file = m_fileList.getSelectedFile();
            if(!file.isDirectory()){
                if(m_openHandler != null){
                    // The handler can veto Open for a particular file, such as a type it refuses.
                    boolean enable = m_openHandler.isOpenAllowed(file);
                    m_openAction.setEnabled(enable);
                } else {
                    m_openAction.setEnabled(true);
                }
                if(m_isGenerator){
                    m_executeAction.setEnabled(true);
                }
            }
            m_renameAction.setEnabled(true);
        }
        m_transferAction.setEnabled(selRowCount > 0);
        m_deleteAction.setEnabled(selRowCount > 0);
        if(m_isGenerator){
            // Snapshot is enabled only when the current directory's first path fragment is not
            // named "ram20K", compared without regard to case; a null current directory leaves it
            // disabled.
            CoFile dir = m_dirChoice.getDir();
            if(dir != null){
                CoFile root = dir.getPathFragment(1);
                if(!root.getName().equalsIgnoreCase("ram20K")){
                    m_screenCapAction.setEnabled(true);
                }
            }
        }
    }

    /**
     * Callable from any thread; TransferThread and CaptureThread call it from worker threads. The
     * controls stay disabled until UpdateUIThread clears m_isUpdating.
     */
    public void dirSelected(CoFile dir){
        m_isUpdating = true;
        setEnabledStates();
        new Thread(new UpdateDirThread(dir)).start();
    }

    public CoFile getSelectedDir(){
        return m_dirChoice.getSelectedDir();
    }

    /**
     * Reads the directory on a worker thread so a slow remote listing does not block the UI.
     */
    class UpdateDirThread implements Runnable {
        CoFile m_dir;
        CoFile[] m_files = null;
        UpdateDirThread(CoFile dir){
            m_dir = dir;
        }
        public void run(){
            m_browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if(m_dir != null){
                // Only directories and links are listed; for any other entry m_files stays null
                // and the fallback below applies.
                if(m_dir.isDirectory() || m_dir.isLink()){
                    m_files = m_dir.listCoFiles();
                }
                // If the target cannot be listed, the current combo directory and the rows already
                // in the table are shown again, so a failed navigation leaves the view unchanged;
                // a null m_dir skips both steps and passes nulls on.
                if(m_files == null) {
                    //  Failed to read current dir -- Revert to previous dir
                    m_dir = m_dirChoice.getDir();
                    m_files = m_fileList.getFiles();
                }
            }
            m_browser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Component updates are posted to the event thread rather than made here.
            SwingUtilities.invokeLater(new UpdateUIThread(m_dir, m_files));
        }
    }

    /**
     * Runs on the event thread and applies a finished listing to the combo and the table.
     */
    class UpdateUIThread implements Runnable {
        CoFile m_dir;
        CoFile[] m_files;
        UpdateUIThread(CoFile dir, CoFile[] files){
            m_dir   = dir;
            m_files = files;
        }
        public void run(){
            m_dirChoice.setDir(m_dir);
            m_fileList.setFiles(m_files);
            // The flag must be cleared before setEnabledStates, otherwise every control would stay
            // disabled.
            m_isUpdating = false;
            setEnabledStates();
        }
    }

    public boolean getIsSource(){
        return m_isSource;
    }

    public void setIsSource(boolean isSource){
        m_isSource = isSource;
    }

    /**
     * Converts each dropped or passed object to a CoFile: FtpFile and CoFile values are cast,
     * java.io.File values become a LocalFile on their absolute path, and any other type aborts the
     * whole transfer before a dialog is shown. The destination is the combo's selected directory.
     * Every path returns false, including after a copy thread is started.
     */
    public boolean transferFiles(List<Object> fileObjs){

        CoFile dstDir = m_dirChoice.getSelectedDir();
        CoFile[] srcs = new CoFile[fileObjs.size()];
        for(int i=0; i<fileObjs.size(); i++){
            CoFile file = null;
            Object fileObj = fileObjs.get(i);
            if((fileObj instanceof FtpFile) || (fileObj instanceof CoFile)){
                file = (CoFile)fileObj;
            } else if(fileObj instanceof File){
                File localFile = (File)fileObj;
                file = new LocalFile(localFile.getAbsolutePath());
            } else {
                System.out.println("*** Unrecognized Drop Object: " +
                    fileObj.getClass().getName());
                return false;
            }
            srcs[i] = file;
        }

        //  Display transfer dialog for user to view and confirm
        JFrame appFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        FileTransferDialog dialog = new FileTransferDialog(appFrame, dstDir, srcs);
        dialog.setVisible(true);
        // isOk is read right after setVisible returns; a cancelled dialog leaves everything as it
        // was.
        if(!dialog.isOk()){
            return false;
        }

        // The combo and table stay disabled during the copy; the dirSelected refresh at the end of
        // TransferThread re-enables them through UpdateUIThread.
        m_dirChoice.setEnabled(false);
        m_fileList.setEnabled(false);

        // Files plus directories counted by the dialog give the item total that sizes the progress
        // monitor.
        int itemCount  = dialog.getFileCount() + dialog.getDirCount();
        TransferThread transfer = new TransferThread(this, srcs, dstDir, itemCount);
        new Thread(transfer).start();

        return false;

    }

    /**
     * Uses the same confirmation dialog as transfers, with a null destination for a delete.
     */
    public void deleteFiles(CoFile[] srcs){

        //  Display transfer dialog for user to view and confirm
        JFrame appFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        FileTransferDialog dialog = new FileTransferDialog(appFrame, null, srcs);
        dialog.setVisible(true);
        if(!dialog.isOk()){
            return;
        }

        m_dirChoice.setEnabled(false);
        m_fileList.setEnabled(false);

        int itemCount  = dialog.getFileCount() + dialog.getDirCount();
        TransferThread transfer = new TransferThread(this, srcs, itemCount);
        new Thread(transfer).start();

    }

    /**
     * Runs one copy or delete off the event thread; the constructor with a destination makes a
     * copy and the one without makes a delete.
     */
    private class TransferThread implements Runnable {
        private CoFile[]    m_srcs;
        private CoFile      m_dst;
        private int         m_itemCount;
        private boolean     m_deleteOperation = false;
        private Component   m_parent;
        public  TransferThread(Component parent, CoFile[] srcs, CoFile dst, int itemCount){
            m_srcs      = srcs;
            m_dst       = dst;
            m_itemCount = itemCount;
            m_parent    = parent;
        }
        public  TransferThread(Component parent, CoFile[] srcs, int itemCount){
            m_srcs      = srcs;
            m_dst       = null;
            m_itemCount = itemCount;
            m_deleteOperation = true;
            m_parent    = parent;
        }
        public void run(){
            // The wait cursor goes on the nearest JFrame, else the nearest JApplet, else the panel
            // itself, and the cursor saved here is put back at the end.
            JFrame      appFrame  = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, m_parent);
            Component   topParent = appFrame;
            if(appFrame == null){
                topParent = SwingUtilities.getAncestorOfClass(JApplet.class, m_parent);
                if(topParent == null){
                    topParent = m_parent;
                }
            }
            Cursor currentCursor = topParent.getCursor();
            topParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if(m_deleteOperation){
                FileProgressMonitor monitor = new FileProgressMonitor(appFrame,
                    "Deleting Files...", m_itemCount, true);
                monitor.setVisible(true);
                CoLoad.delete(m_srcs, monitor);
                // After a delete the panel's selected directory is reloaded; after a copy the
                // destination is reloaded instead.
                dirSelected(getSelectedDir());
                monitor.setDone();
            } else {
                FileProgressMonitor monitor = new FileProgressMonitor(appFrame,
                    "Copying Files...", m_itemCount, false);
                monitor.setVisible(true);
                CoLoad.copy(m_dst, m_srcs, monitor);
                dirSelected(m_dst);
                monitor.setDone();
            }
            topParent.setCursor(currentCursor);
        }
    }

    /**
     * Creates a subfolder of the combo's selected directory; cancelling the prompt returns null
     * and does nothing.
     */
    public void MakeFolder(){
        CoFile dir = getSelectedDir();
        if(dir == null){
            return;
        }
        JFrame appFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        Object resp = JOptionPane.showInputDialog(
            appFrame, "Current Folder: " + dir.getAbsolutePath(),
            "Enter a New Folder Name", JOptionPane.QUESTION_MESSAGE);
        if(resp == null){
            return;
        }
        if(resp instanceof String){
            CoFile newFile = dir.newFileChild((String)resp);
            // On failure only an error dialog is shown; the listing is reloaded only after a
            // successful mkdir.
            if(!newFile.mkdir()){
                String msg = "Unable to create the Folder: " +
                    newFile.getAbsolutePath();
                JOptionPane.showMessageDialog(
                    appFrame, msg, "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                dirSelected(dir);
            }
        }
    }

    /**
     * The prompt is prefilled with the current name; newFileRename builds the target, and the
     * selected directory is reloaded only when renameTo succeeds.
     */
    public void RenameItem(){
        CoFile file = m_fileList.getSelectedFile();
        if(file == null){
            return;
        }
        JFrame appFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        Object resp = JOptionPane.showInputDialog(
            appFrame, "Enter a new name:", "Rename...",
            JOptionPane.QUESTION_MESSAGE, null, null, file.getName());
        if(resp == null){
            return;
        }
        if(resp instanceof String){
            CoFile newFile = file.newFileRename((String)resp);
            if(!file.renameTo(newFile)){
                String msg = "Unable to rename\n" +
                    file.getAbsolutePath() + "\nto\n" + newFile.getAbsolutePath();
                JOptionPane.showMessageDialog(
                    appFrame, msg, "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                dirSelected(getSelectedDir());
            }
        }
    }

    /**
     * Forces a .BMP extension before capturing: "shot.png" becomes "shot.BMP", "shot" becomes
     * "shot.BMP", "a.b.c" becomes "a.b.BMP" because only the last dot counts, and "shot.bmp" is
     * kept as is.
     */
    public void ScreenCapture(CoFile dir){
        if(dir == null){
            return;
        }
        JFrame appFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        Object resp = JOptionPane.showInputDialog(appFrame,
            "Enter a file name:", "Capture Screen Bitmap",
            JOptionPane.QUESTION_MESSAGE);
        if(resp == null){
            return;
        }
        if(resp instanceof String){
            String fileName = (String)resp;
            int dot = fileName.lastIndexOf('.');
            if(dot >= 0) {
                if(!fileName.substring(dot).equalsIgnoreCase(".BMP")) {
                    fileName = fileName.substring(0, dot);
                    fileName += ".BMP";
                }
            } else {
                fileName += ".BMP";
            }
            // Controls stay disabled while the capture runs; the refresh started by CaptureThread
            // later clears the flag.
            m_isUpdating = true;
            setEnabledStates();
            new Thread(new CaptureThread(dir, fileName)).start();
        }
    }

    /**
     * Asks the instrument to write the bitmap, reloads the directory and, on success, opens the
     * new file over a separate FTP connection.
     */
    private class CaptureThread implements Runnable {
        private String m_fileName;
        private CoFile m_dir;
        public  CaptureThread(CoFile dir, String fileName){
            m_fileName = fileName;
            m_dir      = dir;
        }
        public void run(){
            m_browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CoFile bmpFile = m_dir.newFileChild(m_fileName);
            RemoteInstrument instr = m_browser.getInstrument();
            String cmd = "FILE:SCREENCAP " + bmpFile.getAbsolutePath();
            // Sent on the alternate command channel with 60000 as the timeout argument, so this
            // worker thread waits for the reply.
            InstrumentResponse resp = instr.sendCmdAltChannel(cmd, 60000);
            // The directory is reloaded before the result is reported, so a new file shows in the
            // list either way; in the error branch this refresh is what clears m_isUpdating.
            dirSelected(m_dir);
            if(resp.isError()){
                String msg = "Failed to finish capture to " +
                    bmpFile.getAbsolutePath() + "\n" +
                    "Error: " + resp.getResponse();
                JOptionPane.showMessageDialog(m_browser, msg,
                    "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                SocketConnection conn = instr.getConnection();
                // A second connection to the same host as the instrument, with empty user name and
                // password, whose log output goes to the console of the browser's FTP server.
                FtpConnect ftpConnect = new FtpConnect();
                ftpConnect.setHostName(conn.getHostName());
                ftpConnect.setPassWord("");
                ftpConnect.setUserName("");
                Ftp ftp = new Ftp();
                IQDConsole console = m_browser.getFtpServer().getContext().getConsole();
                ftp.getContext().setConsole(console);
                try {
                    boolean connected = ftp.connect(ftpConnect);
                    if(!connected){
                        console.println("*** Secondary FTP Connection Failed ***");
                    }
                } catch(Exception e) {
                    String msg = e.getMessage();
                    console.println("\nERROR" + msg);
                }
                // The bitmap opens in the editor only when a connection came up; a false result or
                // an exception is reported only on the console.
                if(ftp.isConnected()){
                    FtpFile file = new FtpFile(bmpFile.getAbsolutePath(), ftp);
                    new FileEditor(file);
                }
                m_isUpdating = false;
                setEnabledStates();
                m_browser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Sends FILE:LOAD with the file's absolute path on the instrument's main command channel and
     * waits for the reply on the calling thread, which is the event thread for a double click or
     * the Use action.
     */
    public void ExecuteItem(CoFile file){

        if(file == null){
            return;
        }
        InstrumentResponse resp =
            m_browser.getInstrument().sendCmd("FILE:LOAD " + file.getAbsolutePath());
        // Only errors are reported; a successful load gives no feedback here.
        if(resp.isError()){
            String msg = "Failed to use: " +
                file.getAbsolutePath() + "\n" +
                "Error: " + resp.getResponse();
            JOptionPane.showMessageDialog(m_browser, msg,
                "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    class OpenAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public OpenAction(Icon icon){
            super("Open");
            putValue(SHORT_DESCRIPTION, "Open the selected file for editing");
            putValue(SMALL_ICON, icon);
        }
        /**
         * Acts on the single selected file; nothing is selected means nothing happens.
         */
        public void actionPerformed(ActionEvent e){
            CoFile fileToEdit = m_fileList.getSelectedFile();
            if(fileToEdit == null){
                return;
            }
            // A handler result of OPEN_NOT_ALLOWED or FILE_OPENED ends here. Any other value falls
            // through to the built-in editor.
            if(m_openHandler != null){
                int openMode = m_openHandler.openFile(fileToEdit);
                //  The handler took care of the file, or the open was cancelled
                switch(openMode){
                    case FtpOpenHandler.OPEN_NOT_ALLOWED:
                    case FtpOpenHandler.FILE_OPENED:
                        return;
                    default:
                        break;
                }
            }
            // Reached when there is no handler or the handler returns a mode other than the two
            // above.
            new FileEditor(fileToEdit);
        }
    }

    /**
     * Shown as "Use"; delegates to ExecuteItem with the current selection, which may be null.
     */
    class ExecuteAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public ExecuteAction(Icon icon){
            super("Use");
            putValue(SHORT_DESCRIPTION, "Use the selected item in the Generator");
            putValue(SMALL_ICON, icon);
        }
        public void actionPerformed(ActionEvent e){
            CoFile file = m_fileList.getSelectedFile();
            ExecuteItem(file);
        }
    }

    class BackAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public BackAction(Icon icon){
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION, "Move up one directory level");
        }
        /**
         * Moves to the fragment one level shallower than the current directory; for example a
         * depth of 3 loads fragment 2, and a depth of 0 does nothing.
         */
        public void actionPerformed(ActionEvent e){
            CoFile parent = m_dirChoice.getDir();
            if(parent != null){
                int depth = parent.getPathDepth();
                if(depth > 0){
                    parent = parent.getPathFragment(depth - 1);
                    dirSelected(parent);
                }
            }
        }
    }

    class ScreenCapAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public ScreenCapAction(Icon icon){
            super("Snapshot");
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION, "Capture the current Image to a BMP File");
        }
        /**
         * Captures into the combo's current directory, not the selected row.
         */
        public void actionPerformed(ActionEvent event){
            CoFile currDir = m_dirChoice.getDir();
            if(currDir != null){
                ScreenCapture(currDir);
            }
        }
    }

    class DeleteAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public DeleteAction(Icon icon){
            super("Delete");
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION, "Delete the selected items");
        }
        /**
         * Deletes the whole selection after confirmation in deleteFiles; an empty selection is
         * ignored.
         */
        public void actionPerformed(ActionEvent event){
            CoFile[] srcFiles = m_fileList.getSelectedFiles();
            if(srcFiles.length == 0){
                return;
            }
            deleteFiles(srcFiles);
        }
    }

    class MkDirAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public MkDirAction(Icon icon){
            super("New");
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION, "Create a new folder");
        }
        public void actionPerformed(ActionEvent event){
            MakeFolder();
        }
    }

    class RenameAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        public RenameAction(Icon icon){
            super("Rename");
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION, "Rename the selected item");
        }
        public void actionPerformed(ActionEvent event){
            RenameItem();
        }
    }

    class TransferAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        /**
         * The label and tooltip follow the panel kind, matching the icon chosen in the
         * constructor.
         */
        public TransferAction(Icon icon){
            putValue(SMALL_ICON, icon);
            if(m_isGenerator){
                putValue(SHORT_DESCRIPTION, "Upload the selected files to a local drive");
                putValue(NAME, "Upload");
            } else {
                putValue(SHORT_DESCRIPTION, "Download the selected files to the Generator");
                putValue(NAME, "Download");
            }
        }
        public void actionPerformed(ActionEvent event){
            CoFile[] srcFiles = m_fileList.getSelectedFiles();
            if(srcFiles.length == 0){
                return;
            }
            // The selection is copied into a List of Object so the browser gets the same shape a
            // drag and drop provides.
            ArrayList<Object> srcs = new ArrayList<Object>(srcFiles.length);
            for(int i=0; i<srcFiles.length; i++){
                srcs.add(i, srcFiles[i]);
            }
            // The browser decides the transfer direction from the panel kind.
            m_browser.transferFiles(srcs, m_isGenerator);
        }
    }

    /**
     * Shows the count of selected items and the total size of the plain files among them, so
     * directories add to the count but not the bytes. For example two files of 100 and 250 bytes
     * plus one directory give "3 Object(s) Selected:  350 Bytes".
     */
    private void UpdateStatus(){
        CoFile[] files = m_fileList.getSelectedFiles();
        if(files.length == 0){
            m_statusLine.setText("  ");
            return;
        }
        // Summed as a long so large selections do not overflow an int.
        long size = 0;
        for(int i=0; i<files.length; i++){
            CoFile file = files[i];
            if(file.isFile()){
                size += file.length();
            }
        }
        String status = files.length + " Object(s) Selected:  " + size + " Bytes";
        m_statusLine.setText(status);
    }

}
