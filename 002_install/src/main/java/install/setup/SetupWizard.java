package install.setup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The setup window. It shows the component of one step at a time, with Back, Next and Finish
 * buttons that follow the step's canMove. The step being left gets switchNotify, and Finish runs
 * the data's runnable on a thread of its own, so the window keeps painting while it runs.
 */
public class SetupWizard extends JFrame implements WizardStepListener
{
    private final SetupData data;
    private final WizardStep[] steps;
    private final CardLayout cards = new CardLayout();
    private final JPanel stepPane = new JPanel(cards);
    private int current = 0;

    final JButton back = new JButton("Back");
    final JButton next = new JButton("Next");
    final JButton finish = new JButton("Finish");

    public SetupWizard(SetupData data) {
        super(data.getTitle());
        this.data = data;
        steps = data.getSteps();
        for(int i = 0; i < steps.length; i++) {
            steps[i].setListener(this);
            stepPane.add(steps[i].getComponent(), String.valueOf(i));
        }

        back.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                go(current - 1);
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                go(current + 1);
            }
        });
        finish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        getContentPane().add(stepPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        canMove(steps[0].canMove());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(600, 450);
        setLocationRelativeTo(null);
    }

    /**
     * Enables the buttons for the step shown: Back past the first step, Next before the last one
     * and Finish on the last one, the last two only while the step can move.
     */
    public void canMove(boolean canMove) {
        boolean last = current == steps.length - 1;
        back.setEnabled(current > 0);
        next.setEnabled(canMove && !last);
        finish.setEnabled(canMove && last);
    }

    private void go(int step) {
        steps[current].switchNotify();
        current = step;
        cards.show(stepPane, String.valueOf(step));
        canMove(steps[step].canMove());
    }

    /**
     * The buttons stay disabled while the runnable runs and come back when it returns (Install
     * returns only when the setup failed), so that the user can try again.
     */
    private void finish() {
        steps[current].switchNotify();
        back.setEnabled(false);
        finish.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                data.getRunnable().run();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        canMove(steps[current].canMove());
                    }
                });
            }
        }, "setup").start();
    }
}
