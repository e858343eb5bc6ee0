import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Build glue for what Gradle's Jetifier does: libraries still built on the old support library
 * (android.support.*) get their classes and resources rewritten to AndroidX, in place.
 * Run with the Java single-file source launcher, jetifier-processor on the class path.
 *
 *   Jetify AAR_DIR PREFIX...   rewrites every AAR_DIR/*.aar whose name starts with one of the prefixes
 */
public final class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : aars == null ? new File[0] : aars) {
            boolean wanted = false;
            for (int i = 1; i < args.length; i++) wanted |= aar.getName().startsWith(args[i]);
            if (!wanted) continue;
            File out = new File(aar.getPath() + ".jetified");
            processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[jetify] " + aar.getName());
        }
    }
}
