// Build step run by exec-maven-plugin as `java tools/FilterSources.java <basedir>` (JDK single-file launch).
// Copies src/main/java into target/filtered-src, leaving out the first-commit files named in build-excludes.txt
// (files not yet in the build), so that kotlinc and javac compile the same set. build-pending.txt, if present, names
// new files that wait on others to compile and is honoured the same way.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class FilterSources {
    public static void main(String[] a) throws Exception {
        // With no argument, a[0] throws ArrayIndexOutOfBoundsException before anything is read or
        // copied.
        Path base = Paths.get(a[0]).toAbsolutePath();
        Path src = base.resolve("src/main/java");
        Path out = base.resolve("target/filtered-src");
        Set<String> excluded = new HashSet<>();
        // Both lists feed one set, so a path named in either or both is excluded once; a missing
        // list is skipped, and blank or #-prefixed lines are ignored.
        for (String list : new String[] {"build-excludes.txt", "build-pending.txt"}) {
            if (!Files.exists(base.resolve(list))) continue;
            for (String l : Files.readAllLines(base.resolve(list))) {
                l = l.strip();
                if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
            }
        }
        Set<String> kept = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                // Removing a match also ticks it off, so any entry left in the set afterwards
                // named no file and makes the check below fail.
                if (excluded.remove(rel)) continue;
                kept.add(rel);
                Path d = out.resolve(rel);
                // COPY_ATTRIBUTES carries the source's modification time over, so on the next run
                // an unchanged file compares equal and is not copied again.
                if (Files.exists(d) && Files.getLastModifiedTime(d).equals(Files.getLastModifiedTime(p))) continue;
                Files.createDirectories(d.getParent());
                Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // This throws only after the copying, so the stale-file cleanup below does not run on such
        // a failure.
        if (!excluded.isEmpty()) throw new IllegalStateException("build-excludes.txt or build-pending.txt names files that do not exist: " + excluded);
        // Files left from earlier runs are deleted here, whether their source is gone or now
        // excluded; emptied directories stay.
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!kept.contains(out.relativize(p).toString().replace('\\', '/'))) Files.delete(p);
                }
            }
        }
    }
}
