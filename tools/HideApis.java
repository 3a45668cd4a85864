import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

/**
 * Build tool: android-all holds the framework's hidden (@hide) members, which the public SDK the app
 * was written against leaves out. Where an app class declares a method of the same name (e.g.
 * ZenmeTixApp.getUser() returning the app's user), javac refuses it as a bad override. This copies
 * the named framework classes out of android-all without the named methods, into a directory that
 * the build puts before android-all for compiling only (tools/hidden-apis.txt lists them).
 * usage: java tools/HideApis.java android-all.jar list.txt outdir
 *        java tools/HideApis.java --remove list.txt outdir   (after compiling: tests run on android-all itself)
 */
public class HideApis {
    public static void main(String[] args) throws IOException {
        if (args[0].equals("--remove")) {
            for (String line : Files.readAllLines(Path.of(args[1]))) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    Files.deleteIfExists(Path.of(args[2], line.split("\\s+")[0] + ".class"));
                }
            }
            return;
        }
        try (ZipFile jar = new ZipFile(args[0])) {
            for (String line : Files.readAllLines(Path.of(args[1]))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\s+"); // class/name method...
                byte[] in;
                try (InputStream s = jar.getInputStream(jar.getEntry(parts[0] + ".class"))) {
                    in = s.readAllBytes();
                }
                Path out = Path.of(args[2], parts[0] + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, strip(in, java.util.List.of(parts).subList(1, parts.length)));
            }
        }
    }

    /** Copies a class file, leaving out the methods whose name is in names. */
    static byte[] strip(byte[] bytes, java.util.List<String> names) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt());            // magic
        out.writeInt(in.readInt());            // minor, major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: utf8[i] = in.readUTF(); out.writeUTF(utf8[i]); break;
                case 5: case 6: copy(in, out, 8); i++; break;      // long, double take two slots
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: copy(in, out, 4); break;
                case 15: copy(in, out, 3); break;
                case 7: case 8: case 16: case 19: case 20: copy(in, out, 2); break;
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        copy(in, out, 6);                      // access, this, super
        int interfaces = in.readUnsignedShort();
        out.writeShort(interfaces);
        copy(in, out, 2 * interfaces);
        int fields = in.readUnsignedShort();
        out.writeShort(fields);
        for (int i = 0; i < fields; i++) member(in, out);
        int methods = in.readUnsignedShort();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        DataOutputStream keptOut = new DataOutputStream(kept);
        int keptCount = 0;
        for (int i = 0; i < methods; i++) {
            ByteArrayOutputStream one = new ByteArrayOutputStream();
            int name = member(in, new DataOutputStream(one));
            if (!names.contains(utf8[name])) {
                one.writeTo(keptOut);
                keptCount++;
            }
        }
        out.writeShort(keptCount);
        kept.writeTo(out);
        in.transferTo(out);                    // class attributes
        return buf.toByteArray();
    }

    /** Copies one field or method; returns its name index. */
    static int member(DataInputStream in, DataOutputStream out) throws IOException {
        out.writeShort(in.readUnsignedShort()); // access
        int name = in.readUnsignedShort();
        out.writeShort(name);
        out.writeShort(in.readUnsignedShort()); // descriptor
        int attributes = in.readUnsignedShort();
        out.writeShort(attributes);
        for (int i = 0; i < attributes; i++) {
            out.writeShort(in.readUnsignedShort());
            int length = in.readInt();
            out.writeInt(length);
            copy(in, out, length);
        }
        return name;
    }

    static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        out.write(b);
    }
}
