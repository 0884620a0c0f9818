/*
 * Accepts names ending in ".dmp", case-sensitively, so "a.DMP" is rejected; the directory is
 * ignored.
 */
package com.pribenia.cg.manager.crash;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts breakpad's minidumps.
 */
class DmpFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".dmp");
    }
}
