/*
 * Static JSON helpers. They escape strings with a ConvertSource's escaper and write any value by
 * choosing a JsonWriter. The choice tries an exact-class lookup first, then the array writer, then
 * the first matching interface or superclass entry, then the object writer. The choice is
 * registered back under the value's class, so the next value of that class needs only the exact
 * lookup.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;

public final class JsonUtils {

    /**
     * A mutable, process-wide default. escape and the default-form methods read it on each call.
     */
    public static ConvertSource config = ConvertSource.DEFAULT;
    private static JsonRegistry registry = new JsonRegistry();

    public static final DefaultRegistry defaultInstance = new DefaultRegistry();

    public static String escape(String str) {
        ConvertSource config = JsonUtils.config;
        // A null string gives null here, while escapeTo writes nothing for null.
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        config.escaper.escape(str, sb);
        return sb.toString();
    }

    public static void escapeTo(String str, Appendable appendable, ConvertSource config) {
        if (str == null) return;
        config.escaper.escape(str, appendable);
    }

    public static void writeValue(Object value, Appendable appendable, ConvertSource config) throws IOException {
        if (value == null) {
            // Null is written as the JSON literal null, not skipped.
            appendable.append("null");
            return;
        }
        Class<?> type = value.getClass();
        JsonWriter writer = registry.writers.get(type);
        if (writer == null) {
            if (type.isArray()) {
                writer = JsonRegistry.arrayWriter;
            } else {
                // Look for a writer registered for an interface or superclass of the value.
                Class<?> cls = value.getClass();
                // Entries are tried in the list's iteration order, and the first assignable one
                // wins, so an earlier broad type hides a later narrow one.
                Iterator<JsonRegistry.Entry> it = registry.interfaceWriters.iterator();
                while (true) {
                    if (it.hasNext()) {
                        JsonRegistry.Entry entry = it.next();
                        if (entry.type.isAssignableFrom(cls)) {
                            writer = entry.writer;
                            break;
                        }
                        continue;
                    } else {
                        writer = null;
                        break;
                    }
                }
                // When no entry matches, the generic object writer is used.
                if (writer == null) writer = JsonRegistry.objectWriter;
            }
            // Caches the chosen writer under the exact class, including the fallback writers.
            registry.register(writer, type);
        }
        writer.write(value, appendable, config);
    }

}
