/*
 * Hands tasks to one shared cached thread pool, which reuses idle threads and creates new ones
 * without limit.
 */
package com.pribenia.cg.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
