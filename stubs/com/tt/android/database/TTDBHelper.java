/* Stand-in for the outside com.tt.android library (no registry serves it): where the local databases live. */
package com.tt.android.database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TTDBHelper {
    /** Absolute folder of the local database files; needs no Context. */
    public static String DB_DIR = dbDir();

    private static String dbDir() {
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
            // On a device java.io.tmpdir is the app's cache folder; its databases folder is beside it.
            return new File(tmp.getParentFile(), "databases").getAbsolutePath();
        }
        // On a desktop JVM (tests under Robolectric): a fresh folder of this process, removed when it ends.
        try {
            final File dir = Files.createTempDirectory("tt-db").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        files[i].delete();
                    }
                    dir.delete();
                }
            });
            return dir.getAbsolutePath();
        } catch (IOException e) {
            return new File(tmp, "tt-db").getAbsolutePath();
        }
    }
}
