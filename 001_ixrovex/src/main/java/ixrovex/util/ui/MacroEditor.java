/*
 * Builds a Swing internal frame for keeping a list of named data processing sequences and editing
 * one at a time. The constructor assembles a File menu, a tab pane holding the macro list table
 * and a sequence editor, and a status label, then adds the frame to the workspace. Selecting a row
 * in the list table stores the chosen sequence and its row in dpOnEdit and dpOnEditIndex, hands
 * the sequence to the editor and refreshes the label. Renaming an entry fires a list event that
 * refreshes the label again. selectDpQuery offers the same list through a chooser dialog.
 */
package ixrovex.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixrovex.AbstractSysFrame;
import ixrovex.Workspace;
import ixrovex.event.ListEvent;
import ixrovex.event.ListEventAdapter;
import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.DpSequence;

public class MacroEditor {
    Action newAction;
    Action delAction;
    JLabel infoLabel;
    DpSequenceEditor dpEditor;
    MacrosList macrosList;
    /**
     * Sequence chosen in the list table, or null when no row is selected; it is set by the
     * selection listener in MacrosListControl.
     */
    DpSequence dpOnEdit;
    /**
     * Row of dpOnEdit in macrosList, -1 while nothing is selected; updateEditingLabel reads the
     * name from this row, so it must change together with dpOnEdit.
     */
    int dpOnEditIndex = -1;
    MacrosListListener macrosListListener;
    MacroDialogChooser macroChooser;
    MacrosListControl macrosListControl;

    private static final String MLIST_TAB = "Macros list";
    private static final String EDIT_TAB = "Sequence edit";

    JTabbedPane tabpane;

    public MacroEditor(Workspace w) {
        JInternalFrame f = new IntFrame();
        f.setJMenuBar(initMenu());
        JPanel cp = new JPanel();
        cp.setLayout(new BorderLayout());
        f.setContentPane(cp);

        tabpane = new JTabbedPane();
        cp.add(tabpane, BorderLayout.CENTER);

        // The control gets this editor so its selection listener can write dpOnEdit and call
        // switchTo and updateEditingLabel; the list is created after it and attached with setList.
        MacrosListControl mlc = macrosListControl = new MacrosListControl(this);
        macrosList = new MacrosList();
        // The listener registers itself on the list in its own constructor.
        macrosListListener = new MacrosListListener(macrosList);
        mlc.setList(macrosList);

        tabpane.addTab(MLIST_TAB, mlc);
        tabpane.addTab(EDIT_TAB, dpEditor = new DpSequenceEditor());

        infoLabel = new JLabel("");
        infoLabel.setAlignmentX(2.0F);
        JPanel infoPane = new JPanel();
        infoPane.setLayout(new BoxLayout(infoPane, BoxLayout.X_AXIS));
        infoPane.add(infoLabel);
        infoPane.add(Box.createHorizontalGlue());
        cp.add(infoPane, BorderLayout.SOUTH);

        w.add(f);

        f.setSize(new Dimension(400, 300));
    }

    /**
     * Selects a tab by its title, so the titles passed here must match the constants used when the
     * tabs are added.
     */
    private void showTab(String title) {
        int idx = tabpane.indexOfTab(title);
        tabpane.setSelectedIndex(idx);
    }

    protected JMenuBar initMenu() {
        JMenuBar mbar = new JMenuBar();
        JMenu menu;
        menu = new JMenu("File");
        mbar.add(menu);
        menu.add(newAction = new NewAction(this));
        menu.add(delAction = new DeleteAction(this));
        menu.addSeparator();
        return mbar;
    }

    protected void switchTo(DpSequence seq) {
        dpEditor.edit(seq);
    }

    /**
     * Shows the name of the selected entry, looked up through dpOnEditIndex rather than taken from
     * dpOnEdit; with no selection the label reads No macro active.
     */
    protected void updateEditingLabel() {
        if (dpOnEdit == null) {
            infoLabel.setText("No macro active");
        } else {
            infoLabel.setText("Currently editing: "
                    + ((MacrosList.MacrosEntry) macrosList.getEntry(dpOnEditIndex)).getName());
        }
    }

    /**
     * Builds the chooser over macrosList on the first call and reuses it on later calls, returning
     * the sequence the dialog yields.
     */
    public DpSequence selectDpQuery(Component parent) {
        if (macroChooser == null) {
            macroChooser = new MacroDialogChooser(macrosList);
        }
        return macroChooser.showDialog(parent);
    }


    private static final class MacroSelectionPane
            extends JPanel {
        private MacroEditor macroEditor;
        JComboBox combo;


        public MacroSelectionPane(MacroEditor macroEditor) {
            super();
            this.macroEditor = macroEditor;
            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());

        }
    }

    private static final class NewAction extends AbstractAction {
        private MacroEditor macroEditor;

        public NewAction(MacroEditor macroEditor) {
            super("New data processing sequence");
            this.macroEditor = macroEditor;
            setEnabled(true);
        }

        /**
         * Appends an entry named New with an empty description, switches to the list tab and
         * selects the last row, meant to be the new entry.
         */
        public void actionPerformed(ActionEvent evt) {
            macroEditor.macrosList.addMacros("New", "");
            macroEditor.showTab(MLIST_TAB);
            macroEditor.macrosListControl.setSelectedIndex(macroEditor.macrosList.size() - 1);
        }
    }

    private static final class DeleteAction extends AbstractAction {
        private MacroEditor macroEditor;


        public DeleteAction(MacroEditor macroEditor) {
            super("Delete");
            this.macroEditor = macroEditor;
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent evt) {

        }
    }

    static class MacrosList extends AbstractEventDrivenList {
        /**
         * Entry holding a fresh DpSequence; the nick is stored here and copied into the sequence's
         * name, and both setters fire a properties change that MacrosListListener turns into a
         * label refresh.
         */
        public class MacrosEntry extends AbstractEventDrivenList.Entry {
            String nick, desc;

            public MacrosEntry(String nick, String description) {
                super(new DpSequence());
                this.nick = nick;
                ((DpSequence) get()).setName(nick);
                desc = description;

            }

            public DpSequence getDp() {
                return (DpSequence) get();
            }

            public String getName() {
                return nick;
            }

            /**
             * Keeps the stored nick and the sequence name in step before notifying listeners.
             */
            public void setName(String nick) {
                this.nick = nick;
                ((DpSequence) get()).setName(nick);
                firePropertiesChanged();
            }

            public String getDescription() {
                return desc;
            }

            public void setDescription(String description) {
                desc = description;
                firePropertiesChanged();
            }
        }


        /**
         * Casts instead of wrapping, so any object handed here must already be a MacrosEntry or a
         * ClassCastException is thrown; addMacros builds such an entry itself.
         */
        public Entry newEntry(Object x) {
            return (MacrosEntry) x;
        }


        public void addMacros(String nick, String desc) {
            add(new MacrosEntry(nick, desc));
        }


    }

    static class MacrosListControl
            extends EListControl {

        private MacroEditor macroEditor;


        public MacrosListControl(final MacroEditor macroEditor) {
            super(null,
                    new EntryPropertyDescriptor[]{
                        new MacrosNameDescriptor(),
                        new MacrosDescDescriptor()
                    }
            );
            this.macroEditor = macroEditor;
            // Single selection makes the min-to-max scan in the listener land on one row.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent evt) {
                            // Events fired while the selection is still changing are ignored; only
                            // the final state is handled.
                            if (evt.getValueIsAdjusting()) {
                                return;
                            }
                            ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
                            boolean empty = lsm.isSelectionEmpty();
                            // Both fields are cleared first so an empty selection leaves no stale
                            // sequence or row behind.
                            macroEditor.dpOnEdit = null;
                            macroEditor.dpOnEditIndex = -1;
                            if (!empty) {
                                int minIndex = lsm.getMinSelectionIndex();
                                int maxIndex = lsm.getMaxSelectionIndex();
                                // Scans the selected range; with several rows the last selected
                                // one would win, but single selection leaves exactly one.
                                for (int i = minIndex; i <= maxIndex; i++) {
                                    if (lsm.isSelectedIndex(i)) {
                                        macroEditor.dpOnEdit = (DpSequence) model.getList().get(i);
                                        macroEditor.dpOnEditIndex = i;
                                    }
                                }
                            }
                            // With no selection, switchTo passes null to the editor.
                            macroEditor.switchTo(macroEditor.dpOnEdit);
                            macroEditor.updateEditingLabel();
                        }
                    }
            );
        }

    }

    class MacrosListListener extends ListEventAdapter {
        public MacrosListListener(MacrosList l) {
            l.addListListener(this);
        }


        /**
         * Any property change on any entry refreshes the label, even when the changed entry is not
         * the one being edited.
         */
        public void entryPropertiesChanged(ListEvent e) {
            updateEditingLabel();
        }
    }


    static class IntFrame
            extends AbstractSysFrame {
        public IntFrame() {
            super("Macros");
            setResizable(true);
            setIconifiable(true);
        }
    }

}
