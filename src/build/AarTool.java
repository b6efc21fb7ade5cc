import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper for AAR dependencies, run by Maven (antrun) with the JDK's single-file source launcher.
 *   java AarTool.java classes AAR_DIR DEST_DIR
 *       unzips classes.jar and libs/*.jar of every .aar under AAR_DIR into DEST_DIR
 *   java AarTool.java res AAR_DIR RES_OUT PROPS_FILE
 *       copies each .aar's res/ to RES_OUT/NAME/res and writes PROPS_FILE with
 *       aar.aapt.args (-S dirs and --extra-packages for aapt) and aar.r.includes (library R.java paths)
 */
public class AarTool {
    public static void main(String[] args) throws IOException {
        List<Path> aars = listAars(Paths.get(args[1]));
        if (args[0].equals("classes")) {
            Path dest = Paths.get(args[2]).toAbsolutePath().normalize();
            Files.createDirectories(dest);
            int count = 0;
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                                count += unzip(jar, dest);
                            }
                        }
                    }
                }
            }
            System.out.println("AarTool: " + aars.size() + " AARs, " + count + " class-path files -> " + dest);
        } else if (args[0].equals("res")) {
            Path resOut = Paths.get(args[2]).toAbsolutePath().normalize();
            StringBuilder aapt = new StringBuilder();
            List<String> packages = new ArrayList<>();
            List<String> rFiles = new ArrayList<>();
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path res = resOut.resolve(name).resolve("res");
                boolean hasRes = false;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                        String n = e.getName();
                        if (n.startsWith("res/") && !e.isDirectory()) {
                            Path out = res.resolve(n.substring(4)).normalize();
                            if (!out.startsWith(res)) throw new IOException("bad entry " + n);
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                            }
                            hasRes = true;
                        } else if (n.equals("AndroidManifest.xml")) {
                            try (InputStream in = zip.getInputStream(e)) {
                                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"")
                                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                                if (m.find() && !packages.contains(m.group(1))) {
                                    packages.add(m.group(1));
                                    rFiles.add(m.group(1).replace('.', '/') + "/R.java");
                                }
                            }
                        }
                    }
                }
                if (hasRes) aapt.append(" -S ").append(res);
            }
            if (!packages.isEmpty()) aapt.append(" --extra-packages ").append(String.join(":", packages));
            Properties p = new Properties();
            p.setProperty("aar.aapt.args", aapt.toString().trim());
            p.setProperty("aar.r.includes", rFiles.isEmpty() ? "NONE" : String.join(",", rFiles));
            Files.createDirectories(Paths.get(args[3]).toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(Paths.get(args[3]))) {
                p.store(w, "written by AarTool");
            }
            System.out.println("AarTool: " + aars.size() + " AARs, " + packages.size() + " library packages");
        } else {
            throw new IllegalArgumentException("usage: classes|res ...");
        }
    }

    private static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    private static int unzip(ZipInputStream jar, Path dest) throws IOException {
        int count = 0;
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
            Path out = dest.resolve(e.getName()).normalize();
            if (!out.startsWith(dest)) throw new IOException("entry outside destination: " + e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(out, e.getLastModifiedTime());
            count++;
        }
        return count;
    }
}
