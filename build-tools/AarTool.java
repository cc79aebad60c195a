/*
 * Prepares an Android build driven by plain Maven, through three independent commands that main
 * picks. Library AARs are always found through aars(), sorted by file name, so each run handles
 * them in the same order. The aapt command carries most of the work. It unpacks each AAR's
 * resources into a freshly cleared work directory and rewrites them through fixResources. It then
 * adds a generated ids overlay and, optionally, a stub from frameworkStub, rebuilds and runs the
 * aapt command line, hands the generated R sources to slimR and writes BuildConfig classes last.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper for an Android app built with plain Maven (run as {@code java AarTool.java <command> ...}).
 *
 * <ul>
 *   <li>{@code merge-classes <aarDir> <outDir>}: unpacks classes.jar and libs/*.jar of every AAR into outDir.</li>
 *   <li>{@code sources <srcDir> <listFile> <outDir>}: copies srcDir to outDir, leaving out the files and folders
 *   that listFile names (one path relative to srcDir a line, a folder ends with '/', '#' starts a comment).</li>
 *   <li>{@code aapt <aarDir> <workDir> <aapt package args...>}: unpacks the AARs' resources, rewrites what
 *   aapt v1 cannot read, adds a framework stub for resources newer than framework-res.apk
 *   ({@code -Daar.androidAll=<android-all jar>}), runs aapt with the libraries' res as overlays and their
 *   packages as extra packages, and slims the library R classes down to subclasses of the app's R. With
 *   {@code -Daar.buildConfig=<packages>} it also writes each package's BuildConfig (DEBUG from
 *   {@code -Daar.debug}).</li>
 * </ul>
 */
public class AarTool {

    public static void main(String[] args) throws Exception {
        // args[0] picks the command and later arguments are read by position without checks, so a
        // missing argument ends in ArrayIndexOutOfBoundsException rather than a usage message.
        switch (args[0]) {
            case "merge-classes" -> mergeClasses(Path.of(args[1]), Path.of(args[2]));
            case "sources" -> sources(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "aapt" -> aapt(Path.of(args[1]), Path.of(args[2]), Arrays.copyOfRange(args, 3, args.length));
            default -> throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    // ---------------------------------------------------------------------------------------------- classes

    static List<Path> aars(Path dir) throws IOException {
        // A missing AAR directory gives an empty list, so every command still runs, just without
        // libraries.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the order; in mergeClasses an entry found in two AARs is written twice
            // and the later file name wins, because Files.write truncates an existing file.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    static void mergeClasses(Path aarDir, Path out) throws IOException {
        for (Path aar : aars(aarDir)) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : zip.stream().toList()) {
                    String n = e.getName();
                    // Only the top-level classes.jar and jars anywhere under libs/ are taken, e.g.
                    // libs/a.jar and libs/x/b.jar.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            // The nested jar is read fully into memory because unjar walks it as a
                            // stream of its own entries.
                            unjar(in.readAllBytes(), out);
                        }
                    }
                }
            }
        }
    }

    static void unjar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries are skipped since createDirectories makes parents anyway; the
                // regex drops only .SF, .RSA and .DSA files directly under META-INF, so
                // META-INF/CERT.RSA goes but META-INF/x/CERT.RSA stays, while module-info.class
                // goes at any depth.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path target = out.resolve(n);
                Files.createDirectories(target.getParent());
                // A file already in out is overwritten, so classes from several jars merge into
                // one tree.
                Files.write(target, zin.readAllBytes());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------- sources

    static void sources(Path src, Path listFile, Path out) throws IOException {
        List<String> excluded = new ArrayList<>();
        for (String line : Files.readAllLines(listFile)) {
            // Everything from the first '#' on is cut and the rest trimmed, so '  ui/Old.kt  #
            // unused' becomes 'ui/Old.kt' and blank or comment-only lines add nothing.
            String l = line.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) excluded.add(l);
        }
        // out is cleared so files removed from srcDir or newly excluded do not linger from an
        // earlier run; Files.copy below would also throw on an existing target.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                // Separators become '/' so list entries match on every platform.
                String rel = src.relativize(p).toString().replace('\\', '/');
                // An entry ending in '/' skips a whole folder by prefix: 'ads/' matches
                // 'ads/a/B.kt' but not 'adsx/C.kt'. Any other entry must equal the full relative
                // path, so a folder listed without '/' matches nothing, as only regular files are
                // walked.
                boolean skip = excluded.stream().anyMatch(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x));
                if (skip) continue;
                Path target = out.resolve(rel);
                Files.createDirectories(target.getParent());
                Files.copy(p, target);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path before its parent, e.g. 'w/a/f', then 'w/a', then 'w',
            // so directories are empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    // ---------------------------------------------------------------------------------------------- aapt

    static void aapt(Path aarDir, Path work, String[] aaptArgs) throws Exception {
        // The per-AAR folders, the ids overlay and the framework stub all live in the work
        // directory, rebuilt on each run.
        deleteTree(work);
        Files.createDirectories(work);
        List<Path> resDirs = new ArrayList<>();
        // Packages keep first-seen order without duplicates; ids are sorted and unique, so ids.xml
        // comes out the same each run.
        Set<String> packages = new LinkedHashSet<>();
        Set<String> libraryIds = new TreeSet<>();
        for (Path aar : aars(aarDir)) {
            // Each AAR unpacks into a folder named after its file, e.g. work/core-1.0 for
            // core-1.0.aar.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(name);
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : zip.stream().toList()) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // hasRes counts only res/ entries, so an AAR holding just a manifest adds no
                    // -S directory.
                    if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path target = dir.resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.write(target, in.readAllBytes());
                        }
                        if (n.startsWith("res/")) hasRes = true;
                    }
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The first package="..." in the manifest text is taken without parsing XML; no
                // match leaves pkg null, and the AAR then adds no extra package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) pkg = m.group(1);
            }
            Path rtxt = dir.resolve("R.txt");
            boolean hasSymbols = Files.exists(rtxt) && Files.size(rtxt) > 0;
            if (hasSymbols) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ");
                    // R.txt lines look like 'int id toolbar 0x7f0a0001'; only plain int id lines
                    // give a name, so int[] styleable and other types are ignored.
                    if (f.length >= 3 && f[0].equals("int") && f[1].equals("id")) libraryIds.add(f[2]);
                }
            }
            if (hasRes) {
                fixResources(dir.resolve("res"));
                resDirs.add(dir.resolve("res"));
            }
            // A library gets an R of its own only with a package and either resources or symbols.
            if (pkg != null && (hasRes || hasSymbols)) packages.add(pkg);
        }

        // Ids that library layouts name with @id/ before any @+id/ declares them.
        Path ids = work.resolve("_library-ids/res/values/ids.xml");
        Files.createDirectories(ids.getParent());
        // The file is written even when no ids were found, then as an empty resources element.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : libraryIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids, sb.append("</resources>\n").toString());

        List<String> cmd = new ArrayList<>(List.of("aapt"));
        String genDir = null;
        String appManifest = null;
        String framework = null;
        int lastRes = -1;
        // Arguments are copied through in order while -J (generated sources), -M (app manifest)
        // and the first -I are noted; -J and -M are required, since Path.of fails on null.
        for (int i = 0; i < aaptArgs.length; i++) {
            String a = aaptArgs[i];
            if (a.equals("-J")) genDir = aaptArgs[i + 1];
            if (a.equals("-M")) appManifest = aaptArgs[i + 1];
            if (a.equals("-I") && framework == null) framework = aaptArgs[i + 1];
            // --extra-packages and its value are consumed, not passed on; their packages join the
            // libraries' so one merged flag is added at the end.
            if (a.equals("--extra-packages")) {
                for (String p : aaptArgs[++i].split(":")) packages.add(p);
                continue;
            }
            cmd.add(a);
            // lastRes is the index the -S value will take: with [aapt, package, -S, res] it is 3,
            // and the library directories go in at 4, just after it.
            if (a.equals("-S")) lastRes = cmd.size();
        }
        String appPackage = manifestPackage(Path.of(appManifest));
        // Dropping the app's own package keeps slimR from writing an R that extends itself.
        packages.remove(appPackage);
        List<String> extra = new ArrayList<>();
        for (Path r : resDirs) {
            extra.add("-S");
            extra.add(r.toString());
        }
        // aapt gives the leftmost -S precedence, so library resources sit after the app's and the
        // ids overlay after all; --auto-add-overlay lets these later directories add resources the
        // app does not declare.
        extra.addAll(List.of("-S", work.resolve("_library-ids/res").toString(), "--auto-add-overlay"));
        // With no -S among the caller's arguments the directories are appended at the end.
        cmd.addAll(lastRes < 0 ? cmd.size() : lastRes + 1, extra);
        String androidAll = System.getProperty("aar.androidAll");
        // The stub goes in as a further -I after the caller's framework, which must have been
        // given.
        if (androidAll != null) {
            cmd.add("-I");
            cmd.add(frameworkStub(Path.of(androidAll), Path.of(framework), work.resolve("_framework-stub")).toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Files.createDirectories(Path.of(genDir));
        run(cmd);
        // slimR runs only after aapt succeeded, as run throws on a non-zero exit.
        slimR(Path.of(genDir), appPackage, packages);
        // An unset property gives one empty string, skipped by isBlank; 'a.b,c.d' writes
        // a/b/BuildConfig.java and c/d/BuildConfig.java. Boolean.getBoolean is true only for
        // 'true', ignoring case.
        for (String pkg : System.getProperty("aar.buildConfig", "").split(",")) {
            if (pkg.isBlank()) continue;
            Path bc = Path.of(genDir).resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
            Files.createDirectories(bc.getParent());
            Files.writeString(bc, "package " + pkg + ";\n\npublic final class BuildConfig {\n"
                    + "    public static final boolean DEBUG = " + Boolean.getBoolean("aar.debug") + ";\n}\n");
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // Unlike the libraries, the app must name a package, because its R is what slimR rewrites.
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void run(List<String> cmd) throws Exception {
        // With stderr merged there is one stream, read to its end before waitFor, so aapt cannot
        // stall on an unread pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Output appears only after aapt ends; blank lines and lines with these warning texts are
        // dropped.
        for (String line : out.split("\n")) {
            if (line.isBlank() || line.contains("larger than entry count") || line.contains("entry count inconsistent") || line.contains("beyond type entryCount")
                    || line.contains("Package not found for resource #01") || line.contains("has no default translation")) {
                continue;
            }
            System.out.println(line);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    // Rewrites of AAPT2-era library resources into what aapt v1 reads.
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");

    /**
     * Two passes over every XML file below res: the first rewrites each file and gathers all
     * macros, the second inlines them, since a macro declared in one file may be used in another.
     */
    static void fixResources(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        Map<String, String> macros = new LinkedHashMap<>();
        for (Path p : xmls) {
            String text = Files.readString(p);
            // <id name="x"/> and <id name="x"></id> both become <item type="id" name="x"/>.
            String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher m = ATTR_TAG.matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String tag = m.group();
                // Only attr tags naming an android: attribute lose their format; the library's own
                // attrs keep theirs.
                if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
                // quoteReplacement stops a '$' or '\' in the tag from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            // e.g. <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
            fixed = PERCENT_DIMEN.matcher(sb.toString())
                    .replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // Each macro's trimmed body is kept by name, a repeated name keeping the later body;
            // declarations are then removed with trailing whitespace.
            Matcher mm = MACRO.matcher(fixed);
            while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
            fixed = MACRO.matcher(fixed).replaceAll("");
            // A file is rewritten only when a rule changed it.
            if (!fixed.equals(text)) Files.writeString(p, fixed);
        }
        if (macros.isEmpty()) return;
        for (Path p : xmls) {
            String text = Files.readString(p);
            String fixed = text;
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // A reference is replaced only when followed by '<' or '"', as element text or a
                // whole attribute value, so @macro/a never touches @macro/ab.
                fixed = fixed.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            }
            if (!fixed.equals(text)) Files.writeString(p, fixed);
        }
    }

    // ---------------------------------------------------------------------------------------------- framework stub

    static final List<String> STUB_TYPES = List.of("attr", "color", "dimen", "string", "bool", "integer", "drawable", "id");

    /**
     * aapt knows the framework of framework-res.apk (API 29). Libraries name newer framework resources
     * (android:lStar, system colours, ...): this package declares the public ones of android-all's android.R
     * that lie beyond framework-res's highest public id of their type, at the same ids, as package "android".
     */
    static Path frameworkStub(Path androidAll, Path frameworkRes, Path dir) throws Exception {
        // maxPublic holds each type's highest public id in framework-res; known holds every
        // type/name it defines, public or not.
        Map<String, Integer> maxPublic = new TreeMap<>();
        Set<String> known = new TreeSet<>();
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:(\\w+)/(\\S+): flags=0x([0-9a-f]+)");
        for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            Matcher m = spec.matcher(line);
            if (!m.find()) continue;
            // Parsing as long then narrowing lets any eight-digit hex id fit.
            int id = (int) Long.parseLong(m.group(1), 16);
            known.add(m.group(2) + "/" + m.group(3));
            // Flag bit 0x40000000 marks a public resource; only those raise the type's maximum.
            if ((Long.parseLong(m.group(4), 16) & 0x40000000L) != 0) maxPublic.merge(m.group(2), id, Math::max);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt dump failed (" + rc + "): " + frameworkRes);
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder publics = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            for (String type : STUB_TYPES) {
                Integer max = maxPublic.get(type);
                // A type with no public id in framework-res gets no stub entries.
                if (max == null) continue;
                Class<?> c = Class.forName("android.R$" + type, false, loader);
                Map<Integer, String> fields = new TreeMap<>();
                for (Field f : c.getFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    int id = f.getInt(null);
                    // A field must share the maximum's package and type bytes, lie above it and be
                    // unknown to framework-res: with maximum 0x0101061f, 0x01010620 qualifies but
                    // 0x01020001 does not.
                    if ((id >>> 16) == (max >>> 16) && id > max && !known.contains(type + "/" + f.getName())) {
                        // Keyed by id, so each type's entries come out in ascending id order.
                        fields.put(id, f.getName());
                    }
                }
                for (Map.Entry<Integer, String> e : fields.entrySet()) {
                    String n = e.getValue();
                    values.append("  ").append(switch (type) {
                        // Attributes accept every common format so any library value for them
                        // parses; the other types get fixed placeholder values.
                        case "attr" -> "<attr name=\"" + n + "\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>";
                        case "color" -> "<color name=\"" + n + "\">#00000000</color>";
                        case "dimen" -> "<dimen name=\"" + n + "\">0dp</dimen>";
                        case "string" -> "<string name=\"" + n + "\"></string>";
                        case "bool" -> "<bool name=\"" + n + "\">false</bool>";
                        case "integer" -> "<integer name=\"" + n + "\">0</integer>";
                        case "drawable" -> "<drawable name=\"" + n + "\">#00000000</drawable>";
                        default -> "<item type=\"id\" name=\"" + n + "\"/>";
                    }).append('\n');
                    // public.xml pins each name to its android-all id in eight hex digits, e.g.
                    // 0x01010620.
                    publics.append("  <public type=\"").append(type).append("\" name=\"").append(n)
                            .append("\" id=\"0x").append(String.format("%08x", e.getKey())).append("\"/>\n");
                }
            }
        }
        Path res = dir.resolve("res/values");
        Files.createDirectories(res);
        Files.writeString(res.resolve("values.xml"), values.append("</resources>\n").toString());
        Files.writeString(res.resolve("public.xml"), publics.append("</resources>\n").toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-stub.apk");
        // -x lets aapt build the non-application package id the framework ids use, and -f replaces
        // an earlier apk.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    // ---------------------------------------------------------------------------------------------- slim R

    static final Pattern INNER = Pattern.compile("public static final class (\\w+) \\{");

    /**
     * aapt writes a full R for every extra package. The app package keeps its R (javadoc stripped, inner classes
     * made extendable); every other R becomes inner classes extending the app's, which the JVM resolves the same.
     */
    static void slimR(Path gen, String appPackage, Set<String> packages) throws IOException {
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // Javadoc blocks are removed non-greedily across lines before inner class names are
        // collected.
        String text = Files.readString(appR).replaceAll("(?s)/\\*\\*.*?\\*/", "");
        Matcher m = INNER.matcher(text);
        List<String> inner = new ArrayList<>();
        while (m.find()) inner.add(m.group(1));
        // Dropping final from the inner classes lets other packages' R classes extend them.
        Files.writeString(appR, INNER.matcher(text).replaceAll("public static class $1 {"));
        for (String pkg : packages) {
            // e.g. com.lib.R.layout becomes an empty class extending com.app.R.layout, so
            // com.lib.R.layout.x reaches the app's field.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String c : inner) {
                sb.append("    public static final class ").append(c).append(" extends ").append(appPackage)
                        .append(".R.").append(c).append(" {}\n");
            }
            // This replaces the full R that aapt wrote for the package.
            Path r = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(r.getParent());
            Files.writeString(r, sb.append("}\n").toString());
        }
    }
}
