import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's AAR step, run from the project dir by exec-maven-plugin (generate-sources), after
 * dependency:copy-dependencies:  java tools/AarPrep.java AAPT FRAMEWORK_RES_APK R_PACKAGES
 * - target/aars/main/*.aar: classes.jar (+ libs/*.jar) into target/classes, res/ into target/aar/NAME/res
 * - target/aars/test/*.aar (test-only AARs): classes into target/test-classes
 * - links src/main/res + every AAR res with aapt: R.java (the app's and R_PACKAGES', colon-separated)
 *   into target/generated-sources/r, resources and src/main/assets into target/resources.ap_
 */
public class AarPrep {
  public static void main(String[] args) throws Exception {
    String aapt = args[0], frameworkRes = args[1], rPackages = args[2];
    Path target = Paths.get("target"), aarDir = target.resolve("aar"), gen = target.resolve("generated-sources/r");
    List<String> resDirs = new ArrayList<>();
    Set<String> mainAars = new HashSet<>();
    for (Path aar : list(target.resolve("aars/main"))) {
      mainAars.add(aar.getFileName().toString());
      Path out = aarDir.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      unpackAar(aar, out, target.resolve("classes"));
      if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
    }
    for (Path aar : list(target.resolve("aars/test")))
      if (!mainAars.contains(aar.getFileName().toString())) unpackAar(aar, null, target.resolve("test-classes"));

    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-I", frameworkRes, "-M", "src/main/AndroidManifest.xml", "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
        "-S", "src/main/res"));
    for (String r : resDirs) cmd.addAll(List.of("-S", r));
    cmd.addAll(List.of("-A", "src/main/assets", "--extra-packages", rPackages));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed: " + String.join(" ", cmd));
  }

  /** Extracts classes.jar and libs/*.jar into classesOut and, if out != null, res/ into out. */
  static void unpackAar(Path aar, Path out, Path classesOut) throws IOException {
    if (out != null) deleteTree(out);
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
            for (ZipEntry je; (je = jar.getNextEntry()) != null; )
              if (!je.isDirectory() && !je.getName().startsWith("META-INF/MANIFEST")) copy(jar, classesOut.resolve(je.getName()));
          }
        } else if (out == null || !n.startsWith("res/") || e.isDirectory()) {
          continue;
        } else if (n.startsWith("res/values") && n.endsWith(".xml")) {
          copy(new ByteArrayInputStream(fixForAapt1(new String(zip.getInputStream(e).readAllBytes(), "UTF-8")).getBytes("UTF-8")), out.resolve(n));
        } else if (n.endsWith(".xml")) {
          // aapt 1 resolves @id/x only if x was declared before: declare it wherever it is referenced
          String xml = new String(zip.getInputStream(e).readAllBytes(), "UTF-8").replace("=\"@id/", "=\"@+id/");
          copy(new ByteArrayInputStream(xml.getBytes("UTF-8")), out.resolve(n));
        } else {
          copy(zip.getInputStream(e), out.resolve(n));
        }
      }
    }
  }

  /** aapt 1 rejects two AAPT2-era constructs: {@code <id name=".."/>} and a format on an android: attr in a styleable. */
  static String fixForAapt1(String xml) {
    xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:");
    return xml.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
  }

  static void copy(InputStream in, Path to) throws IOException {
    Files.createDirectories(to.getParent());
    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
  }

  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
  }
}
