/*
 * Walks a directory tree with the commons-io DirectoryWalker, collecting the files FileMatcher
 * accepts and updating the owning scanner's progress after each file. Cancelling the task stops
 * the walk through a CancelException. handleCancelled swallows that exception, so collectFiles
 * returns the files found so far.
 */
package com.sytavia.vir.ett.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

import com.sytavia.vir.ett.util.FileMatcher;

public class FileWalker extends DirectoryWalker<File> {

    final DirectoryScanTask task;

    public FileWalker(DirectoryScanTask task) {
        super();
        this.task = task;
    }

    public List<File> collectFiles(File startDirectory) {
        ArrayList<File> results = new ArrayList<>();
        try {
            walk(startDirectory, results);
        } catch (IOException e) {
            // An IOException is only printed, so the caller receives whatever was collected before
            // it.
            e.printStackTrace();
        }
        return results;
    }

    @Override
    protected void handleFile(File file, int depth, Collection<File> results) throws CancelException {
        if (task.isCancelled())
            throw new CancelException(file, depth);
        if (FileMatcher.matches(StorageScanner.appContext, file)) {
            results.add(file);
            task.owner.progress.matched += 1;
        }
        try {
            // The 10 ms pause per file paces the walk, so 1000 files take at least 10 seconds.
            Thread.sleep(10);
        } catch (InterruptedException ignore) {
        }
        task.owner.progress.visited += 1;
        task.owner.progress.path = file.toString();
        task.postProgress(task.owner.progress);
    }

    @Override
    protected void handleCancelled(File startDirectory, Collection<File> results, CancelException cancel) {
    }

}
