/*
 * Plain String.compareTo order; listJavaCrashFiles sorts crash log names with it before they are
 * trimmed and zipped.
 */
package com.pribenia.cg.manager.crash;

import java.util.Comparator;

class AscendingStringComparator implements Comparator<String> {
    final CrashHandler owner;

    AscendingStringComparator(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
