/*
 * Builds a horizontal toolbar of editors that act on a TraceView: a selection-mode toggle, copy,
 * paste and delete buttons, an overlay disable button and an overlay scale chooser. Each editor
 * keeps the view passed to its updateValue and ignores clicks while that view is null. Copy fills
 * the shared Clipboard from the view's selection, paste appends clipboard series to the view's
 * list, delete removes the selection from the view list, and the overlay editors write to the
 * view's layout map.
 */
package ixrovex;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixrovex.core.TimeSeries;
import ixrovex.tview.ViewConstants;
import ixrovex.ui.ChoiceListButton;

class TraceViewToolbarController extends AbstractToolbarController {
    
    public TraceViewToolbarController() {
        // The pane field initializer has already run by this point, after the superclass
        // constructor, so pane is non-null; BoxLayout must be given the same panel it lays out.
        pane.setLayout(new BoxLayout(pane,BoxLayout.X_AXIS));

        pane.add(new ToggleSelectionEditor());
        addStrut();
        pane.add(new CopyAction());
        addStrut();
        pane.add(new PasteAction());
        addStrut();
        pane.add(new DeleteAction());
        // Two struts in a row leave a double-width gap between the edit buttons and the overlay
        // group.
        addStrut();
        addStrut();
        pane.add(new JLabel("Overlays:"));
        pane.add(new DisableOverlaysAction());
        addStrut();
        pane.add(new OverlayScalePolicyAction());
        // Hook components land after the scale chooser and before the glue, so they stay packed to
        // the left while the glue takes all spare width.
        initOthers();
        pane.add(Box.createHorizontalGlue());
    }

    protected JPanel pane = new JPanel();

    /**
     * Empty hook for subclasses; because this class's constructor calls it, an override runs
     * before the subclass's own field initializers.
     */
    protected void initOthers() {}

    protected void addStrut() {
        pane.add(Box.createHorizontalStrut(MIN_STRUT));
    }
    
    public Container getComponent() {
        return pane;
    }

    /********** components **********/

    static class ToggleSelectionEditor extends DefaultTbToggleButton {
        TraceView view;
    
        public ToggleSelectionEditor() {
            super(Util.getIcon("Select"));
            setToolTipText("Select data window");
        }

        /**
         * The cached view is replaced even when x is null; the toggle state is refreshed only from
         * a non-null view.
         */
        public void updateValue(Object x) {
            view= (TraceView) x;
            if (view==null) {
                return;
            }
            setSelected(view.isSelectionMode());
        }

        public void actionPerformed(ActionEvent e) {
            if (view==null) return;
            view.setSelectionMode(isSelected());
        }

    }

    /**
     * Base for the plain buttons: it listens to itself and calls processAction only while a view
     * is set, so subclasses can use view without a null check. Both entry points are final, so
     * subclasses hook in through updateValue() and processAction().
     */
    abstract static class ButtonEditor extends JButton implements Editor, ActionListener {

        TraceView view;

        protected ButtonEditor(String name, String tooltip) {
            this(name, null, tooltip);
        }

        protected ButtonEditor(Icon icon, String tooltip) {
            this(null, icon, tooltip);
        }

        protected ButtonEditor(String name, Icon icon, String tooltip) {
            super(name,icon);
            setToolTipText(tooltip);
            setMargin(AbstractToolbarController.DEFAULT_MARGIN);
            addActionListener(this);
        }
        
        public final void updateValue(Object x) {
            view= (TraceView) x;
            if (view==null) {
                return;
            }
            updateValue();
        }

        public final void actionPerformed(ActionEvent e) {
            if (view==null) return;
            processAction();
        }

        public void updateValue() {}

        public abstract void processAction();
    }

    static class DisableOverlaysAction extends ButtonEditor {
        public DisableOverlaysAction() {
            super("No overlays", "Disable overlays displayed on the view");
        }
        public void processAction() {
            view.getLayoutMap().setOverlayMethod(null);
        }
        
    }

    static class OverlayScalePolicyAction extends ChoiceListButton
        implements Editor, ChoiceListButton.Listener {

        TraceView view;

        static String
            RELATIVE= "Relative",
            FIT_BOUNDS= "Fit bounds";
        
        public OverlayScalePolicyAction() {
            // The array order fixes the indices that updateValue selects: 0 is RELATIVE and 1 is
            // FIT_BOUNDS.
            super(new String[] {RELATIVE, FIT_BOUNDS});
            setListener(this);
            setMargin(AbstractToolbarController.DEFAULT_MARGIN);
        }

        public void actionPerformed(String s) {
            if (view==null) return;
            if (s.equals(RELATIVE)) {
                view.getLayoutMap().setOverlayScalePolicy(ViewConstants.SCALE_RELATIVE);
            } else if (s.equals(FIT_BOUNDS)) {
                view.getLayoutMap().setOverlayScalePolicy(ViewConstants.SCALE_FIT);
            }
        }

        /**
         * Any policy other than SCALE_RELATIVE or SCALE_FIT throws, so the layout map may only hold the two listed
         * values.
         */
        public void updateValue(Object x) {
            view= (TraceView) x;
            if (view==null) return;
            int p= view.getLayoutMap().getOverlayScalePolicy();
            if (p==ViewConstants.SCALE_RELATIVE) {
                setSelectedIndex(0);
            } else if (p==ViewConstants.SCALE_FIT) {
                setSelectedIndex(1);
            } else {
                throw new
                    IllegalArgumentException("layoutMap returned unsupported overlay scale policy value: "+p);
            }
        }
    }

    static class CopyAction extends ButtonEditor {
        public CopyAction() {
            super(Util.getIcon("Copy"), "Copy selection to clipboard");
        }
        public void processAction() {
            Clipboard clip= Clipboard.getClipboard();
            // The clipboard is emptied first, so each copy replaces earlier contents, and an empty
            // selection leaves it empty.
            clip.clear();
            Iterator it= view.getSelection().iterator();
            while(it.hasNext()) {
                TimeSeries t= (TimeSeries) it.next();
                // The suffix is set on the object newInstance returns, not on the selection entry,
                // so a trace named "a" yields an object named "a-copy"; the clipboard then gets a
                // further newInstance of that object.
                t= t.newInstance();
                t.setTraceName(t.getTraceName()+"-copy");
                clip.add(t.newInstance());
            }
        }
    }

    static class PasteAction extends ButtonEditor {
        public PasteAction() {
            super(Util.getIcon("Paste"), "Paste clipboard contents");
        }
        public void processAction() {
            Iterator clip= Clipboard.getClipboard().getContents().iterator();
            List list= view.getList();
            while(clip.hasNext()) {
                Object obj= clip.next();
                // Entries that are not TimeSeries are skipped; the clipboard is not cleared, so
                // the same contents can be pasted again.
                if (obj instanceof TimeSeries) {
                    list.add(((TimeSeries)obj).newInstance());
                }
            }
        }
    }

    static class DeleteAction extends ButtonEditor {
        public DeleteAction() {
            super(Util.getIcon("Delete"), "Remove selected traces");
        }
        public void processAction() {
            // Deletion works on getViewList(), whereas paste appends to getList().
            view.getViewList().removeAll(view.getSelection());
        }
    }
}
