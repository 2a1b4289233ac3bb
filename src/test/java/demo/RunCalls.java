/*
 * Replays a script of bridge calls one line at a time, idling the main looper for wait lines.
 * After each line it settles and prints every new log line under the two runtime tags. The printed
 * counter makes print show each log entry once across the whole run. call matches a line to a
 * public JSBridge method by name and argument count, then converts each text argument to that
 * parameter's type.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * README's start example, not a test: it does the LayaAir runtime's part for the calls in the
 * file named by -Dcalls. A line is a JSBridge method's name and its arguments, tab-separated, or
 * "wait SECONDS". It prints what the runtime stand-in receives, then what the event server got.
 */
public class RunCalls extends AppTest {
    /**
     * Index of the first ShadowLog entry not yet looked at. It only grows, so entries under other
     * tags are passed over for good.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // Logs from startup are printed before the first line of the file runs.
        settle();
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("wait")) {
                // The text after the four letters of wait is the count, so "wait 3" idles the main
                // looper three seconds; a non-numeric count throws and ends the run.
                long seconds = Long.parseLong(line.substring(4).trim());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            } else {
                call(line.split("\t"));
            }
            settle();
            print();
        }
        for (String event : server.events) {
            System.out.println("event server got: " + event);
        }
    }

    private static void call(String[] parts) throws Exception {
        for (Method method : JSBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The first public method with a matching name and argument count is used, so
            // overloads of equal arity are chosen by getMethods' order.
            if (method.getName().equals(parts[0]) && types.length == parts.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String arg = parts[i + 1];
                    // double, boolean and JSONArray parameters are parsed from text;
                    // Boolean.valueOf gives false for anything but "true" in any case, and other
                    // types get the raw string. For example, "loading\t42.9" calls loading(42.9).
                    args[i] = types[i] == double.class ? Double.valueOf(arg)
                            : types[i] == boolean.class ? Boolean.valueOf(arg)
                            : types[i] == JSONArray.class ? new JSONArray(arg) : arg;
                }
                // A null target works here only because the matched JSBridge methods are static.
                method.invoke(null, args);
                return;
            }
        }
        // An unmatched name or count is printed instead of thrown, so the script carries on.
        System.out.println("no such call: " + parts[0]);
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals(ConchJNI.TAG) || item.tag.equals(ExportJavaFunction.TAG)) {
                System.out.println("runtime got: " + item.msg);
            }
        }
    }
}
