/*
 * Matches by name alone. saveJavaCrash writes under temp_crash_ and renames to crash_ only after
 * the write has finished, so partial logs never pass.
 */
package com.pribenia.cg.manager.crash;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the saved Java crash logs ("crash_*.txt"), not the "temp_crash_" ones still being written.
 */
class CrashFileFilter implements FilenameFilter {
    final CrashHandler owner;

    CrashFileFilter(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("crash_") && name.endsWith(".txt");
    }
}
