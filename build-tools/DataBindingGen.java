/*
 * Drives the Android data-binding compiler outside Gradle in one of two modes, picked by --mode.
 * In layouts mode, main can first unpack AAR metadata. LayoutXmlProcessor then rewrites the
 * layouts and dumps layout-info XML into work/layout-info, and BaseDataBinder turns that XML into
 * abstract binding sources. In apt mode, javac runs annotation processing only, reading the same
 * layout-info and class-log directories under --work, so the layouts run must come first with the
 * same work dir. Processor output lands in a staging dir and is copied to --impl-out unless a
 * source root already holds a file at the same relative path.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build glue that replaces the Android Gradle Plugin's data-binding steps in a Maven build.
 * Run with the Java single-file source launcher; its classpath must hold androidx.databinding:databinding-compiler
 * (and through it databinding-compiler-common).
 *
 *   layouts: (optionally) unpack AARs: data-binding metadata -> work dir (and classes.jar -> --classes-out if given); then strip <layout>/<data> from res/layout*, tag views, write layout-info XML and the abstract FooBinding classes
 *   apt:     run the data-binding annotation processor (proc:only; with --arouter-module also ARouter's) over the
 *            compiled Kotlin classes and the generated sources, and copy FooBindingImpl &amp; helpers into --impl-out,
 *            skipping every generated class that already exists as a hand-written source (BR, DataBinderMapperImpl, ...)
 *
 * Options are --key=value; list values are separated by ','.
 */
public final class DataBindingGen {
    static final String[] ANNOTATIONS = {"androidx/databinding/BindingAdapter", "androidx/databinding/BindingMethods",
            "androidx/databinding/BindingConversion", "androidx/databinding/InverseBindingAdapter",
            "androidx/databinding/InverseBindingMethods", "androidx/databinding/InverseMethod", "androidx/databinding/Bindable"};
    /** ARouter's route and autowired processors run here too, after kotlinc, because in kapt the Hilt_X superclasses
     *  of the route targets do not exist yet in the round that sees @Route, so no target looks like an Activity.
     *  (Its interceptor processor needs source elements and runs in kapt.) The autowired processor comes first: the
     *  route processor also claims @Autowired, and javac hands a claimed annotation to no later processor. */
    static final String[] AROUTER_ANNOTATIONS = {"com/alibaba/android/arouter/facade/annotation/Route",
            "com/alibaba/android/arouter/facade/annotation/Autowired"};
    /**
     * Starts with a comma because it is appended straight onto the data-binding processor name in
     * the -processor list.
     */
    static final String AROUTER_PROCESSORS = ",com.alibaba.android.arouter.compiler.processor.AutowiredProcessor"
            + ",com.alibaba.android.arouter.compiler.processor.RouteProcessor";

    public static void main(String[] argv) throws Exception {
        Map<String, String> o = new HashMap<>();
        // Each argument must look like --key=value: the first two characters are dropped and the
        // key ends at the first '='. An argument without '=' makes substring throw, and a repeated
        // key keeps its last value.
        for (String a : argv) { int i = a.indexOf('='); o.put(a.substring(2, i), a.substring(i + 1)); }
        String pkg = o.get("package");
        File work = abs(o.get("work"));
        File infoDir = new File(work, "layout-info"), logDir = new File(work, "class-log");
        // AARs are unpacked before layouts runs, so the dependency class logs they carry exist
        // when the base binder reads them. Without --classes-out, only the data-binding metadata
        // is extracted.
        if (o.get("mode").equals("layouts") && o.containsKey("aars"))
            unpackAars(abs(o.get("aars")), o.containsKey("classes-out") ? abs(o.get("classes-out")) : null, new File(work, "dep-artifacts"), new File(work, "dep-class-log"));
        // --mkdirs is an optional comma list of directories created before either mode runs; blank
        // entries are skipped.
        for (String d : o.getOrDefault("mkdirs", "").split(",")) if (!d.isBlank()) abs(d).mkdirs();
        // files() drops --dep-class-log entries that do not exist, so a missing directory is
        // ignored instead of reaching the binder.
        if (o.get("mode").equals("layouts")) layouts(pkg, abs(o.get("res")), abs(o.get("res-out")), infoDir, logDir,
                new File(work, "base-binder-log"), abs(o.get("base-out")), files(o.get("dep-class-log")));
        else apt(o, pkg, work, infoDir, logDir);
    }

    /**
     * Rebuilds everything from scratch: each output directory is wiped first, so layouts or
     * bindings from an earlier run cannot survive.
     */
    static void layouts(String pkg, File resIn, File resOut, File infoDir, File logDir, File baseLog, File javaOut,
                        List<File> depLogDirs) throws Exception {
        for (File d : List.of(resOut, infoDir, logDir, baseLog)) { deleteTree(d); d.mkdirs(); }
        // javaOut is only deleted, not recreated. The writer creates each file's parent directory
        // as it writes, and walk returns an empty list if nothing was written.
        deleteTree(javaOut);
        // Output sink for the data-binding tools. A class name maps to a path under javaOut by
        // turning dots into directories, e.g. com.x.databinding.FooBinding becomes
        // javaOut/com/x/databinding/FooBinding.java.
        JavaFileWriter writer = new JavaFileWriter() {
            @Override public void writeToFile(String canonicalName, String contents) {
                writeToFile(new File(javaOut, canonicalName.replace('.', '/') + ".java"), contents);
            }
            @Override public void writeToFile(File f, String contents) {
                // A failed write surfaces as UncheckedIOException and aborts the run.
                try { f.getParentFile().mkdirs(); Files.writeString(f.toPath(), contents, StandardCharsets.UTF_8); }
                catch (IOException e) { throw new UncheckedIOException(e); }
            }
            @Override public void deleteFile(String canonicalName) {
                new File(javaOut, canonicalName.replace('.', '/') + ".java").delete();
            }
        };
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, f -> f, /*useAndroidX*/ true);
        // Reads layouts from resIn and writes the stripped, tagged copies to resOut. The layout
        // info stays in the processor until writeLayoutInfoFiles dumps it to infoDir, which has to
        // happen before the walk that follows.
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, resIn, resOut), false, true);
        processor.writeLayoutInfoFiles(infoDir);
        List<File> infoFiles = walk(infoDir, ".xml");
        LayoutInfoInput.Args args = new LayoutInfoInput.Args(infoFiles, List.of(), infoDir, depLogDirs, logDir, baseLog,
                pkg, false, null, /*useAndroidX*/ true, /*viewBinding*/ false, /*dataBinding*/ true);
        // The lambda returns pkg whatever its arguments, so every lookup it serves resolves to the
        // module package.
        new BaseDataBinder(new LayoutInfoInput(args), (p, n) -> pkg).generateAll(writer);
        System.out.println("[databinding] " + infoFiles.size() + " layouts -> " + walk(javaOut, ".java").size()
                + " base binding classes in " + javaOut);
    }

    /**
     * Needs the output of a layouts run with the same work dir: infoDir and logDir must already be
     * filled.
     */
    static void apt(Map<String, String> o, String pkg, File work, File infoDir, File logDir) throws Exception {
        File classes = abs(o.get("classes")), implOut = abs(o.get("impl-out"));
        File staging = new File(work, "apt-staging"), stagingClasses = new File(work, "apt-staging-classes");
        // javac writes into the staging dirs, not implOut, so generated files can be filtered
        // before they are copied. implOut and work/artifact are wiped so nothing from an earlier
        // run survives.
        for (File d : List.of(staging, stagingClasses, implOut, new File(work, "artifact"))) { deleteTree(d); d.mkdirs(); }
        List<File> srcRoots = files(o.get("src")), genRoots = files(o.get("gen-src"));

        // The classpath file holds one path string. The compiled classes dir is appended so the
        // processors can resolve the app's own types.
        String cp = Files.readString(abs(o.get("classpath-file")).toPath()).trim() + File.pathSeparator + classes;
        List<String> sourcePath = new ArrayList<>();
        List<File> roots = new ArrayList<>();
        // Every generated source, such as the base bindings from layouts, is passed as a root.
        // Hand-written sources are roots only when they mention a data-binding annotation;
        // otherwise they are just on the source path.
        for (File r : genRoots) { roots.addAll(walk(r, ".java")); sourcePath.add(r.getPath()); }
        for (File r : srcRoots) {           // hand-written Java carrying data-binding annotations must be seen as sources
            sourcePath.add(r.getPath());
            for (File f : walk(r, ".java")) if (mentionsAnnotation(Files.readString(f.toPath()))) roots.add(f);
        }
        List<String> binaryClasses = new ArrayList<>();  // compiled Kotlin classes with data-binding annotations
        List<String> scan = new ArrayList<>();            // only the app's own packages (AAR classes share target/classes)
        // Packages become path prefixes, e.g. com.example.app becomes com/example/app/, and are
        // matched against class paths relative to classes. The default is the module package.
        for (String p : o.getOrDefault("scan-packages", pkg).split(",")) scan.add(p.trim().replace('.', '/') + "/");
        for (File f : walk(classes, ".class")) {
            String rel = classes.toPath().relativize(f.toPath()).toString();
            // Class files whose names contain $ are skipped, so only top-level classes are handed
            // to javac by name.
            if (rel.contains("$") || scan.stream().noneMatch(rel::startsWith)) continue;
            // ISO-8859-1 maps each byte to exactly one char, so an ASCII descriptor in the
            // constant pool can be found by plain substring search without parsing the class file.
            String bytes = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            List<String> wanted = new ArrayList<>(List.of(ANNOTATIONS));
            if (o.containsKey("arouter-module")) wanted.addAll(List.of(AROUTER_ANNOTATIONS));
            // A class is listed once, at its first matching annotation. Its name drops ".class" (6
            // characters), e.g. com/x/Foo.class becomes com.x.Foo.
            for (String a : wanted) if (bytes.contains("L" + a + ";")) {
                binaryClasses.add(rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.')); break;
            }
        }
        // -proc:only runs the processors without compiling, and -implicit:none keeps javac from
        // writing classes for sources pulled in from -sourcepath. The processors load from this
        // launcher's own classpath, which holds the data-binding compiler.
        List<String> args = new ArrayList<>(List.of("-proc:only", "-implicit:none", "-nowarn", "-encoding", "UTF-8",
                "-processor", "android.databinding.annotationprocessor.ProcessDataBinding"
                        + (o.containsKey("arouter-module") ? AROUTER_PROCESSORS : ""),
                "-processorpath", System.getProperty("java.class.path"),
                "-classpath", cp, "-sourcepath", String.join(File.pathSeparator, sourcePath),
                "-s", staging.getPath(), "-d", stagingClasses.getPath()));
        // Each entry becomes -Aandroid.databinding.<key>=<value>, in insertion order. minApi
        // defaults to 21, while --dep-artifacts is required because abs(null) throws.
        Map<String, String> ap = new LinkedHashMap<>();
        ap.put("artifactType", "APPLICATION"); ap.put("modulePackage", pkg);
        ap.put("minApi", o.getOrDefault("min-api", "21")); ap.put("enableV2", "1"); ap.put("incremental", "0");
        ap.put("dependencyArtifactsDir", abs(o.get("dep-artifacts")).getPath());
        ap.put("layoutInfoDir", infoDir.getPath()); ap.put("classLogDir", logDir.getPath());
        ap.put("aarOutDir", new File(work, "artifact").getPath());
        ap.forEach((k, v) -> args.add("-Aandroid.databinding." + k + "=" + v));
        if (o.containsKey("arouter-module")) args.add("-AAROUTER_MODULE_NAME=" + o.get("arouter-module"));
        // Source files come first, then binary class names, which javac looks up on the classpath
        // and hands to the processors as well.
        for (File f : roots) args.add(f.getPath());
        args.addAll(binaryClasses);
        System.out.println("[databinding] processing " + roots.size() + " source files + classes " + binaryClasses);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // A nonzero exit means javac or a processor reported an error. The copy step is then never
        // reached, and implOut stays empty.
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0)
            throw new IllegalStateException("data-binding annotation processing failed");

        int copied = 0;
        // A generated file whose relative path exists in any source root is not copied, so the
        // hand-written class stays the only one with that name across implOut and the source
        // roots.
        for (File f : walk(staging, ".java")) {
            Path rel = staging.toPath().relativize(f.toPath());
            boolean handKept = srcRoots.stream().anyMatch(r -> new File(r, rel.toString()).isFile());
            if (handKept) {
                // When several roots hold the file, the first one in --src order is compared.
                File own = srcRoots.stream().map(r -> new File(r, rel.toString())).filter(File::isFile).findFirst().get();
                // Checks whether the hand-written file contains the trimmed generated text. The
                // result only changes the log line; for example, a kept file that merely adds
                // members around the generated text still counts as the same.
                boolean same = Files.readString(own.toPath()).contains(Files.readString(f.toPath()).trim());
                System.out.println("[databinding] keep hand-written " + rel + (same ? "" : " (differs from the generated copy)"));
                continue;
            }
            Path dst = implOut.toPath().resolve(rel);
            Files.createDirectories(dst.getParent());
            Files.copy(f.toPath(), dst, StandardCopyOption.REPLACE_EXISTING);
            copied++;
        }
        System.out.println("[databinding] " + copied + " generated classes -> " + implOut);
    }

    /** AAR = zip holding classes.jar (+ data-binding/*-setter_store.json, *-br.bin, data-binding-base-class-log/*). */
    static void unpackAars(File aarDir, File classesOut, File depArtifacts, File depClassLog) throws IOException {
        // Both metadata dirs are wiped first. classesOut is not, so class files unpacked earlier
        // remain and same-named ones are overwritten.
        for (File d : List.of(depArtifacts, depClassLog)) { deleteTree(d); d.mkdirs(); }
        // AARs are read in sorted path order, and metadata entries are flattened to their file
        // name. If two AARs ship the same name, the later one overwrites the earlier.
        for (File aar : walk(aarDir, ".aar")) try (ZipFile z = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                // classes.jar is read as a nested zip stream without extracting it to disk. Only
                // .class entries are copied, keeping their package path under classesOut.
                if (classesOut != null && n.equals("classes.jar")) try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; )
                        if (c.getName().endsWith(".class")) copy(jar, new File(classesOut, c.getName()));
                } else if (!e.isDirectory() && n.startsWith("data-binding/"))
                    copy(z.getInputStream(e), new File(depArtifacts, n.substring(n.lastIndexOf('/') + 1)));
                else if (!e.isDirectory() && n.startsWith("data-binding-base-class-log/"))
                    copy(z.getInputStream(e), new File(depClassLog, n.substring(n.lastIndexOf('/') + 1)));
            }
        }
    }

    /**
     * Creates the target's parent directory. Files.copy reads in to its end without closing it;
     * for a ZipInputStream that end is the end of the current entry.
     */
    static void copy(java.io.InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static boolean mentionsAnnotation(String src) {
        for (String a : ANNOTATIONS) if (src.contains("@" + a.substring(a.lastIndexOf('/') + 1))) return true;
        return false;
    }

    static File abs(String p) { return new File(p).getAbsoluteFile(); }

    /**
     * Splits a comma list, trims each entry and drops blank or nonexistent paths. Null gives an
     * empty list.
     */
    static List<File> files(String list) {
        List<File> r = new ArrayList<>();
        if (list != null) for (String s : list.split(",")) if (!s.isBlank() && new File(s.trim()).exists()) r.add(abs(s.trim()));
        return r;
    }

    /**
     * Returns the regular files under dir whose names end in suffix, sorted by path so runs are
     * repeatable. A missing dir yields an empty list.
     */
    static List<File> walk(File dir, String suffix) throws IOException {
        if (!dir.exists()) return List.of();
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.map(Path::toFile).filter(f -> f.isFile() && f.getName().endsWith(suffix)).sorted().toList();
        }
    }

    /**
     * Deletes children before parents: in reverse order a directory's path comes after every path
     * inside it. A missing d is a no-op.
     */
    static void deleteTree(File d) throws IOException {
        if (!d.exists()) return;
        try (Stream<Path> s = Files.walk(d.toPath())) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
