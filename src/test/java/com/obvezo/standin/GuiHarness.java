/*
 * Helpers the job tests share to build a Workbench from three classpath resources, open a node's
 * dialog and drive Swing from the test thread. onEdt runs work synchronously on the event thread
 * and returns its result, while later queues work without waiting, for clicks that may open modal
 * dialogs. waitFor polls a condition on the event thread every 50 ms for up to 10 seconds; window
 * and optionPaneMessage build on it to catch dialogs that appear asynchronously. find and click
 * search the component tree depth-first.
 */
package com.obvezo.standin;

import com.obvezo.core.extension.feature.FeatureImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the stand-in's node dialogs on the event thread, as a user would, for the job tests. */
public class GuiHarness {
    public static final String HOST = "http://localhost:5895";

    public static Workbench workbench() throws Exception {
        // The model, credential and input resources are read from the test classpath.
        return new Workbench(GuiHarness.class.getResourceAsStream("/tm1-test-model.json"),
                GuiHarness.class.getResourceAsStream("/gui-credentials.json"),
                GuiHarness.class.getResourceAsStream("/gui-input.csv"));
    }

    public static FeatureImpl node(Workbench workbench, String id) {
        // get() throws NoSuchElementException when no node has the id.
        return workbench.getNodes().keySet().stream().filter(n -> n.getExtensionID().equals(id)).findFirst().get();
    }

    public static NodeDialog open(Workbench workbench, String id) throws Exception {
        // Built on the event thread, then shown through later so that a modal setVisible cannot
        // block this thread.
        NodeDialog dialog = onEdt(() -> new NodeDialog(null, workbench, node(workbench, id)));
        later(() -> dialog.setVisible(true));
        waitFor(dialog::isShowing);
        settle();
        return dialog;
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Exceptions from the task are carried out and rethrown here unwrapped; an Error
                // instead reaches invokeAndWait, which wraps it in InvocationTargetException.
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Runs on the event thread without waiting: what it starts may open a modal dialog. */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Waits until the event queue and the peers' worker threads have gone quiet. */
    public static void settle() throws Exception {
        // Six rounds of a 60 ms sleep plus an empty invokeAndWait: at least about 360 ms, draining
        // the queue each round.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(60);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is checked before the deadline, so one that becomes true late still
        // returns normally.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first preorder list of every descendant, without the root itself.
     */
    public static List<Component> components(Container root) {
        List<Component> all = new ArrayList<>();
        for (Component child : root.getComponents()) {
            all.add(child);
            if (child instanceof Container) {
                all.addAll(components((Container) child));
            }
        }
        return all;
    }

    /**
     * Returns the first match in preorder, or null when none matches.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component component : components(root)) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
        }
        return null;
    }

    /** Clicks the button named so (or labelled so) in the window, without waiting for what it opens. */
    public static void click(Container root, String nameOrText) throws Exception {
        AbstractButton button = onEdt(() -> find(root, AbstractButton.class,
                b -> nameOrText.equals(b.getName()) || nameOrText.equals(b.getText())));
        if (button == null) {
            throw new AssertionError("no button " + nameOrText);
        }
        later(button::doClick);
    }

    /** The showing window that passes the test, once there is one. */
    public static Window window(Predicate<Window> test) throws Exception {
        AtomicReference<Window> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Windows are scanned in getWindows order, and the first showing match is kept.
                if (window.isShowing() && test.test(window)) {
                    found.set(window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The message of the next option pane shown; the pane is closed. */
    public static String optionPaneMessage() throws Exception {
        // An option pane's window is any showing JDialog that contains a JOptionPane.
        Window window = window(w -> w instanceof JDialog && find((Container) w, JOptionPane.class, p -> true) != null);
        String message = onEdt(() -> String.valueOf(find((Container) window, JOptionPane.class, p -> true).getMessage()));
        onEdt(() -> {
            // The pane is disposed rather than answered, which is enough for message-only panes.
            window.dispose();
            return null;
        });
        return message;
    }
}
