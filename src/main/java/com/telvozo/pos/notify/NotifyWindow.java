/*
 * Builds, shows and then times out a small always-on-top notice owned by the given frame. The
 * constructor lays out the message, adds the error styling when the type asks for it, sizes and
 * places the window, and makes it visible. It then starts a one-shot Swing timer that later
 * disposes of the notice, and of the owner frame too if that frame is not visible.
 */
package com.telvozo.pos.notify;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A notice shown as soon as it is built, which closes itself after the given delay.
 */
public class NotifyWindow extends JWindow {

    public NotifyWindow(final JFrame frame, NotifyType type, String message, int delay, NPosition position) {
        super(frame);
        JPanel panel = new JPanel(new BorderLayout(10, 0));
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setOpaque(false);
        panel.add(text, BorderLayout.CENTER);
        // Any other type keeps the default panel look, with no icon.
        if (type == NotifyType.ERROR_NOTIFICATION) {
            panel.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
            panel.setBackground(new Color(248, 215, 218));
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(176, 42, 55), 2), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        }
        setContentPane(panel);
        // pack comes before centering so the location is worked out from the final size.
        pack();
        if (position == NPosition.CENTER) {
            // A null component centers the window on the screen.
            setLocationRelativeTo(null);
        }
        setAlwaysOnTop(true);
        setVisible(true);

        // Fires on the event dispatch thread after delay milliseconds; the constructor returns at
        // once without waiting.
        Timer timer = new Timer(delay, e -> {
            dispose();
            // the owner was only made displayable for this notice
            if (!frame.isVisible()) {
                frame.dispose();
            }
        });
        // Without this the timer would dispose again every delay milliseconds.
        timer.setRepeats(false);
        timer.start();
    }
}
