import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build helper run by Maven (antrun) with the JDK's single-file source launcher.
 *   java ResPins.java R_JAVA RES_DIR OUT_RES_DIR
 * copies RES_DIR to OUT_RES_DIR and writes OUT_RES_DIR/values/public.xml, pinning every resource that exists
 * under RES_DIR (styles by their dotted names) to the id the hand-written R gives it, and OUT_RES_DIR/values/pinned_ids.xml declaring every R.id.
 */
public class ResPins {
    private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    private static final Pattern FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]{8}|\\d{10})\\s*;");
    private static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|integer|bool|fraction|plurals|array|item|declare-styleable|attr|drawable)"
                    + "\\b[^>]*?\\bname=\"([^\"]+)\"([^>]*)>");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> r = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            if (type != null && f.find()) r.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), f.group(2));
        }
        Path res = Paths.get(args[1]), out = Paths.get(args[2]);
        Map<String, Map<String, String>> present = new LinkedHashMap<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = out.resolve(res.relativize(p).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String name = p.getFileName().toString().replaceAll("\\..*$", "");
                String text = p.toString().endsWith(".xml") ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
                if (dir.equals("values")) {
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        String t = v.group(1).replace("string-array", "array").replace("integer-array", "array");
                        if (t.equals("item")) {
                            Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(v.group(0));
                            if (!it.find()) continue;
                            t = it.group(1);
                        }
                        present.computeIfAbsent(t, k -> new LinkedHashMap<>()).put(v.group(2).replace('.', '_'), v.group(2));
                    }
                } else {
                    present.computeIfAbsent(dir, k -> new LinkedHashMap<>()).put(name, name);
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by ResPins from R.java -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : r.entrySet()) {
            for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                boolean id = t.getKey().equals("id");
                String name = present.getOrDefault(t.getKey(), new LinkedHashMap<>()).get(f.getKey());
                if (id) name = f.getKey();
                if (name == null) continue;
                pub.append("    <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(Integer.toHexString(Integer.decode(f.getValue()))).append("\" />\n");
                if (id) ids.append("    <item type=\"id\" name=\"").append(f.getKey()).append("\" />\n");
            }
        }
        Files.createDirectories(out.resolve("values"));
        Files.write(out.resolve("values/public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("values/pinned_ids.xml"), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }

}
