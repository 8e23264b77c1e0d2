/*
 * Command-line runner. main puts the calls file path into "game.calls" and runs play through
 * JUnit. play launches MainActivity, then for each line either presses a dialog button or invokes
 * a MainActivity method by reflection. After launch and after every line, report prints what
 * changed: new messages to the game, a new toast, the dialog on screen and any activities started.
 * messagesSeen and toastsSeen count what has already been printed, so each item appears once.
 */
package com.dortavia.xingzhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches MainActivity under Robolectric and plays the Unity game's side. Each line of
 * the calls file is a public method of MainActivity and its arguments ("quoted" when they hold
 * spaces), or "press TEXT" for a button of the dialog on screen; lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSide {
    /**
     * A match is either a quoted run, kept without quotes in group 1, or a run of non-space
     * characters in group 2. Example: Pay a "b c" gives Pay, a and "b c".
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private int messagesSeen;
    private int toastsSeen;

    public static void main(String[] args) {
        // args[0] must be present; with no argument this throws before any test runs.
        System.setProperty("game.calls", args[0]);
        Result result = JUnitCore.runClasses(GameSide.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 means play passed and 1 means it failed, each failure's trace having been
        // printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        MainActivity activity = GameHost.launch().get();
        System.out.println("started " + activity.getComponentName().getClassName());
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game.calls")))) {
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            // A blank line has no words and is skipped, like a line whose first word starts with
            // #.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words.get(0).equals("press")) {
                // press needs a second word; quoting lets it name a button text that holds spaces.
                System.out.println("  pressed: " + GameHost.press(words.get(1)));
            } else {
                call(activity, words.get(0), words.subList(1, words.size()));
            }
            report();
        }
    }

    private static void call(MainActivity activity, String name, List<String> args) throws Exception {
        // The first public method with this name and argument count is used; getMethods includes
        // inherited ones, and overloads of equal count are not told apart.
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    String arg = args.get(i);
                    // Only int and boolean parameters are converted, all others get the String.
                    // Example: "12" becomes 12 and "yes" becomes false, while "abc" for an int
                    // throws NumberFormatException.
                    values[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                Object returned = method.invoke(activity, values);
                // Idling lets posted work finish before report looks.
                GameHost.idle();
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned: " + returned);
                }
                return;
            }
        }
        // An unknown name or argument count is printed rather than thrown, and the run goes on.
        System.out.println("  no public method " + name + " with " + args.size() + " arguments");
    }

    private void report() {
        List<String> messages = GameHost.messages();
        for (String message : messages.subList(messagesSeen, messages.size())) {
            System.out.println("  unity: " + message);
        }
        messagesSeen = messages.size();
        // Only the latest toast's text is printed, so a step that shows two toasts prints just the
        // second.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = GameHost.dialog();
        if (dialog != null) {
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                // Buttons with empty text are left out, and the neutral button is not listed.
                buttons.append(button != null && button.getText().length() > 0 ? " [" + button.getText() + "]" : "");
            }
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + buttons);
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // each activity is printed once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started activity: " + started.toUri(0));
        }
    }
}
