/*
 * A JSON array backed by a mutable ArrayList. Every text form goes through
 * JsonRegistry.listWriter. convert and writeJson use the caller's ConvertSource, while getLabel,
 * toString and writeJsonDefault use the shared JsonUtils.config.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonArray2 extends ArrayList<Object> implements JsonConvertible, ValueConverter {

    private static String serialize(List<? extends Object> obj, ConvertSource config) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends never throw IOException, so this catch only takes failures raised
        // by the writer itself. In that case, whatever text was written so far is returned.
        try {
            JsonRegistry.listWriter.write(obj, sb, config);
        } catch (IOException ignore) {
        }
        return sb.toString();
    }

    @Override
    public final String convert(ConvertSource source) {
        return serialize(this, source);
    }

    @Override
    public final void writeJson(Appendable a, ConvertSource source) throws IOException {
        JsonRegistry.listWriter.write(this, a, source);
    }

    @Override
    public final String getLabel() {
        return serialize(this, JsonUtils.config);
    }

    @Override
    public final void writeJsonDefault(Appendable a) throws IOException {
        // Reads the static default at call time, so a change to JsonUtils.config affects later
        // calls.
        ConvertSource source = JsonUtils.config;
        JsonRegistry.listWriter.write(this, a, source);
    }

    @Override
    public String toString() {
        return serialize(this, JsonUtils.config);
    }

}
