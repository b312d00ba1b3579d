/*
 * Prepares an Android app for a plain JVM build by unpacking library AARs, compiling their
 * resources together with the app's, and generating R classes. main reads two AAR lists, a main
 * one and a test one. For each it calls unpack, which extracts each archive once into build/aars,
 * copies its jar classes into the matching classes directory and collects its res/ folder and
 * manifest package. main then builds a single aapt command over the app's resources and the
 * collected ones, runs it to get R.java files and a resource package, and writes the properties
 * Robolectric reads to find the manifest, that package and the app's package.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (there is no Android SDK or Gradle here).
 * Unpacks the AARs Maven resolved, puts their classes where javac and surefire see them,
 * links the app's and the libraries' resources with Debian's aapt against framework-res.apk,
 * and writes R.java for the app and every library package plus Robolectric's test config.
 * Arguments: project directory, build directory.
 */
public class LinkResources {
    /**
     * Passed to aapt with -I, so resources can refer to the platform's attributes, styles and ids
     * without packaging them.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Both arguments are required; with fewer than two, this throws
        // ArrayIndexOutOfBoundsException before anything is written.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aarDir = target.resolve("aars"), gen = target.resolve("generated-sources/r");
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main libraries are unpacked first, so their res/ folders come before test-only ones in
        // libRes and in the -S order below; libRes and packages are filled across both calls.
        unpack(target.resolve("aars-main.txt"), aarDir, target.resolve("classes"), libRes, packages);
        unpack(target.resolve("aars-test.txt"), aarDir, target.resolve("test-classes"), libRes, packages);

        // gen is emptied each run, so R files of library packages that are no longer listed do not
        // stay behind for javac.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -f lets aapt overwrite an existing output. --auto-add-overlay lets the library res/
        // folders add resources the app's own res/ does not declare, instead of failing on them.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        for (Path r : libRes) {
            // library assets, e.g. the date picker's font
            if (Files.isDirectory(r.resolveSibling("assets"))) {
                cmd.add("-A");
                cmd.add(r.resolveSibling("assets").toString());
            }
        }
        // The app's own R comes from its manifest package, so that package is taken out of the
        // extra list in case a library declares it.
        packages.remove("com.zenrania.educationapp");
        if (!packages.isEmpty()) {
            // Each extra package gets its own R.java with the same ids, in a colon-separated list
            // such as "a.b:c.d"; the TreeSet keeps that list sorted and free of duplicates.
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // -m puts each R.java in package folders under gen, -J names that root, and -F writes the
        // compiled resources to resources.ap_, the file the test config points at.
        cmd.addAll(Arrays.asList("-m", "-J", gen.toString(), "-F", apk.toString()));
        // stderr is merged into stdout so one reader drains all output; waiting on the process
        // before reading could stall once the pipe fills.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) {
                // Warnings that start with this text are dropped; every other line is echoed.
                if (!line.startsWith("nothing matches overlay")) {
                    System.out.println(line);
                }
            }
        }
        // waitFor runs only after the output has been read to its end, and any non-zero exit stops
        // the build.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The properties go under test-classes at com/android/tools, so the test classpath has
        // them when the tests run.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + apk,
                "android_custom_package=com.zenrania.educationapp"), StandardCharsets.UTF_8);
    }

    /** Unzips each AAR once, copies its jars' classes into classesDir and collects its res/ and package. */
    static void unpack(Path list, Path aarDir, Path classesDir, List<Path> libRes, Set<String> packages) throws IOException {
        // A list that is missing or empty means no AARs for that scope, and nothing is added.
        if (!Files.exists(list)) {
            return;
        }
        // The list is one classpath-style line of AAR paths joined by the platform's path
        // separator; trim drops a trailing newline.
        String text = new String(Files.readAllBytes(list), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return;
        }
        for (String aar : text.split(File.pathSeparator)) {
            Path aarPath = Paths.get(aar);
            // Each AAR gets a folder named after its file minus ".aar", e.g. "picker-3.6.4.aar"
            // goes to aars/picker-3.6.4.
            String name = aarPath.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            // The .done marker is created only after unzipping and fixing both finish, so an
            // interrupted extraction is wiped and redone on the next run. Class copying below
            // still runs every time.
            if (!Files.exists(out.resolve(".done"))) {
                deleteTree(out);
                unzip(aarPath, out, null);
                Path res = out.resolve("res");
                if (Files.isDirectory(res)) {
                    fixResources(res);
                }
                Files.createFile(out.resolve(".done"));
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) {
                jars.add(out.resolve("classes.jar"));
            }
            if (Files.isDirectory(out.resolve("libs"))) {
                try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                    s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // a library class with a stand-in under stubs/android is left out, so the stand-in is the one used
            Path stubs = classesDir.getParent().getParent().resolve("stubs/android");
            for (Path jar : jars) {
                unzip(jar, classesDir, e -> e.endsWith(".class") && !e.startsWith("META-INF/")
                        && !Files.exists(stubs.resolve(e.replaceAll("(\\$.*)?\\.class$", ".java"))));
                // Only for these two libraries, the class files just copied are written again with
                // support-library names changed to AndroidX.
                if (name.startsWith("materialdatetimepicker-") || name.startsWith("filepicker-")) {
                    toAndroidx(jar, classesDir);
                }
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The first package="..." attribute in the library manifest names the package its
                // R class is generated in.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                        new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                // A library without res/ gets no extra R package.
                if (m.find() && Files.isDirectory(out.resolve("res"))) {
                    packages.add(m.group(1));
                }
            }
            // An AAR that appears in both the main and test lists adds its res/ folder only once.
            if (Files.isDirectory(out.resolve("res")) && !libRes.contains(out.resolve("res"))) {
                libRes.add(out.resolve("res"));
            }
        }
    }

    /** Rewrites what aapt v1 cannot read in newer library resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // The whole list is collected first, so the stream is closed before any file is
            // rewritten.
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), fixed = xml;
            // Only files in values, values-v21 and similar folders get the value-declaration
            // rewrites; layouts, drawables and other folders get the rest.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // E.g. <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // An attr that reuses an android: attribute loses its format, in either attribute
                // order. E.g. <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                fixed = fixed.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            } else {
                // "@id/x" becomes "@+id/x", so an id used before any file declares it is created
                // instead of failing. The two support widget tags become their AndroidX classes,
                // matching the renamed bytecode.
                fixed = fixed.replaceAll("\"@id/", "\"@+id/").replace("android.support.v7.widget.Toolbar", "androidx.appcompat.widget.Toolbar")
                        .replace("android.support.v7.widget.RecyclerView", "androidx.recyclerview.widget.RecyclerView");
            }
            // Unchanged files are not written, so their timestamps stay as they were.
            if (!fixed.equals(xml)) {
                Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The support-library classes materialdatetimepicker 3.x and filepicker 4.x use, and their AndroidX names (the more specific first). */
    static final String[][] ANDROIDX = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"},
            {"android/support/v7/widget/util/", "androidx/recyclerview/widget/"},
            {"android/support/v7/util/", "androidx/recyclerview/widget/"},
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
            {"android/support/v7/app/", "androidx/appcompat/app/"},
            {"android/support/v4/app/LoaderManager", "androidx/loader/app/LoaderManager"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/AsyncTaskLoader", "androidx/loader/content/AsyncTaskLoader"},
            {"android/support/v4/content/Loader", "androidx/loader/content/Loader"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
            {"android/support/v4/widget/ExploreByTouchHelper", "androidx/customview/widget/ExploreByTouchHelper"}};

    /**
     * materialdatetimepicker 3.x (framework FragmentManager, as the app calls it) is built against
     * the old support library, which the registry does not serve: its classes are rewritten to use
     * the AndroidX classes of the same API (the names in their constant pools), as Jetifier does.
     */
    static void toAndroidx(Path jar, Path classesDir) throws IOException {
        // Each class in the jar is read again from the jar itself and replaces the copy that unzip
        // just wrote into classesDir.
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".class")) {
                    Files.write(classesDir.resolve(e.getName()), renameClasses(in.readAllBytes()));
                }
            }
        }
    }

    static byte[] renameClasses(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // The magic number and the minor and major version are copied as they are.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Constant pool entries are numbered from 1 to count-1, so the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is a UTF-8 entry, where class names, descriptors and signatures are stored.
            if (tag == 1) {
                String text = in.readUTF();
                // The pairs in ANDROIDX are applied in order, and a text that was already replaced
                // no longer matches a later prefix. E.g. "Landroid/support/v4/app/LoaderManager;"
                // becomes "Landroidx/loader/app/LoaderManager;" before the general v4/app rule can
                // send it to the fragment package, and "Landroid/support/v4/app/Fragment;" becomes
                // "Landroidx/fragment/app/Fragment;".
                for (String[] name : ANDROIDX) {
                    text = text.replace(name[0], name[1]);
                }
                out.writeUTF(text);
            } else {
                // Other entries are copied unchanged by their fixed size in the class-file format:
                // 8 bytes for long and double, 4 for integer, float, member references,
                // name-and-type and dynamic entries, 3 for method handles, and 2 for the rest.
                int size = tag == 5 || tag == 6 ? 8 : tag == 3 || tag == 4 || tag == 9 || tag == 10 || tag == 11 || tag == 12
                        || tag == 17 || tag == 18 ? 4 : tag == 15 ? 3 : 2;
                byte[] info = new byte[size];
                in.readFully(info);
                out.write(info);
                // Long and double entries take two pool slots, so the index skips the unused slot
                // that follows.
                if (tag == 5 || tag == 6) {
                    i++;
                }
            }
        }
        // The entry count and order stay the same, so every pool index in the rest of the class
        // remains valid, and that rest is copied byte for byte.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    /**
     * Receives an entry's full path inside the archive, e.g. "a/b/C.class".
     */
    interface Filter {
        boolean accept(String entry);
    }

    /**
     * A null filter extracts every file. Directory entries are skipped because each file creates
     * its own parent folders.
     */
    static void unzip(Path zip, Path dest, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.accept(e.getName()))) {
                    continue;
                }
                Path out = dest.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Existing files are overwritten, so classes from a later jar replace earlier ones
                // with the same name.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing folder counts as already deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path's children before the path itself, so every folder is
            // already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
