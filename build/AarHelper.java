/*
 * Turns library archives into plain class folders and one aapt run. main reads both class path
 * files through aars, then walks every AAR twice. The first pass fills defined with each class
 * name the AARs ship. Only then does the second pass unpack jars through unpack, whose remapper
 * reads defined, and copy each res folder and read each manifest's package. The collected res
 * folders and packages become arguments of one aapt command, and its failure stops the build.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: puts the classes of every AAR on the class path (main AARs into target/classes, test-only
 * ones into target/test-classes), rewrites the old android.support names the way Gradle's Jetifier does,
 * collects the AARs' res folders and runs Debian's aapt to make R and target/resources.ap_.
 * Arguments: mainClassPathFile testClassPathFile targetDir baseDir frameworkRes
 */
public class AarHelper {

    /**
     * Each rule maps a name prefix to a new prefix, and the first matching rule wins, so a whole
     * class name must sit before the package rule that would also match it. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener hits the second rule and becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
     * android/support/v4/app/FragmentActivity hits the Fragment rule and becomes
     * androidx/fragment/app/FragmentActivity.
     */
    private static final String[][] JETIFY = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/", "androidx/core/app/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    /**
     * Internal names (slashes, no .class) of every class found in any AAR jar. The remapper leaves
     * these names untouched, so a library that still ships a class under an old name keeps
     * pointing at it.
     */
    private static final Set<String> defined = new HashSet<>();

    public static void main(String[] args) throws Exception {
        List<String> main = aars(args[0]);
        List<String> test = aars(args[1]);
        // An AAR on both class paths counts as main only, so it is unpacked once, into classes.
        test.removeAll(main);
        Path target = Paths.get(args[2]);
        Path base = Paths.get(args[3]);
        List<String> all = new ArrayList<>(main);
        all.addAll(test);
        // This pass must finish before any unpack, since each remap looks names up in the complete
        // set.
        for (String aar : all) {
            for (byte[] jar : jars(aar)) {
                try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        if (e.getName().endsWith(".class")) defined.add(e.getName().replace(".class", ""));
                    }
                }
            }
        }
        Set<String> packages = new LinkedHashSet<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : all) {
            Path out = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            for (byte[] jar : jars(aar)) unpack(jar, out);
            try (ZipFile zip = new ZipFile(aar)) {
                String name = new File(aar).getName().replace(".aar", "");
                Path res = target.resolve("aar-res").resolve(name).resolve("res");
                boolean hasRes = false;
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    if (e.getName().startsWith("res/") && !e.isDirectory()) {
                        // substring(4) drops the leading res/, so res/values/values.xml lands at
                        // aar-res/<name>/res/values/values.xml.
                        Path dest = res.resolve(e.getName().substring(4));
                        Files.createDirectories(dest.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, dest, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    }
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    String xml = new String(read(zip.getInputStream(manifest)), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                    // Only the first package attribute in the text counts; the LinkedHashSet keeps
                    // first-seen order and drops a package that two AARs share.
                    if (m.find()) packages.add(m.group(1));
                }
                // An AAR with no res files adds no -S folder, though its manifest package still
                // joins the list.
                if (hasRes) resDirs.add(res.toString());
            }
        }
        Path rDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        // -m with -J writes R under package folders below generated-sources/r, -I takes the
        // framework resources given as the fifth argument, and -F writes the packed resources to
        // resources.ap_.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[4],
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The app's own res folder is listed first, then each AAR's folder in class path order.
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // Packages are joined with colons so aapt also writes an R class for each library package.
        cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO shows aapt's output in the build log, and a nonzero exit code becomes an
        // exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    private static List<String> aars(String classPathFile) throws IOException {
        List<String> list = new ArrayList<>();
        // The file's text is split by the platform path separator; entries not ending in .aar,
        // such as plain jars, are dropped and order is kept.
        for (String entry : Files.readString(Paths.get(classPathFile)).trim().split(File.pathSeparator)) {
            if (entry.endsWith(".aar")) list.add(entry);
        }
        return list;
    }

    private static List<byte[]> jars(String aar) throws IOException {
        List<byte[]> list = new ArrayList<>();
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                // Only classes.jar and jars under libs/ are taken, each read whole into memory.
                if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                    list.add(read(zip.getInputStream(e)));
                }
            }
        }
        return list;
    }

    private static void unpack(byte[] jar, Path out) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                if (defined.contains(name)) return name;
                for (String[] rule : JETIFY) {
                    if (name.startsWith(rule[0])) return rule[1] + name.substring(rule[0].length());
                }
                return name;
            }
        };
        try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] data = read(zin);
                String name = e.getName();
                if (name.endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flags 0 means no frames or stack sizes are recomputed; the remapped class
                    // keeps those as read.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Other files are copied as they are, and a later jar writing the same path
                // replaces the earlier file.
                Path dest = out.resolve(name);
                Files.createDirectories(dest.getParent());
                Files.write(dest, data);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
