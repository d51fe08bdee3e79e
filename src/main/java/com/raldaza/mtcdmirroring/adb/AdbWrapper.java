/*
 * Starts and tracks one external adb process at a fixed binary path, either directly with
 * arguments or as a command string run by the system shell. Each start replaces the held process
 * reference, so callers kill the previous process before starting another. The stream getters read
 * from the held process and return null before any start and after kill. kill closes all three
 * streams, destroys the process and clears the reference.
 */
package com.raldaza.mtcdmirroring.adb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper on 'adb' binary used to run commands
 */
public class AdbWrapper {
    private static final String ADB_PATH = "/system/bin/adb-ec";
    private Process mAdbProcess;

    public AdbWrapper() {
        mAdbProcess = null;
    }

    public synchronized void execute(String... params) throws IOException {
        List<String> commandLine = new ArrayList<>(Arrays.asList(ADB_PATH));
        commandLine.addAll(Arrays.asList(params));
        ProcessBuilder pb = new ProcessBuilder(commandLine.toArray(new String[commandLine.size()]));
        // Merges stderr into stdout, so a reader of getInputStream sees both.
        pb.redirectErrorStream(true);
        mAdbProcess = pb.start();
    }

    public synchronized void executeInSystemShell(String command) throws IOException {
        // The whole line goes through sh -c, so the command may contain pipes and quoting, and the
        // binary path is wrapped in single quotes. Stderr is not merged here.
        ProcessBuilder pb = new ProcessBuilder("/system/bin/sh", "-c", " '" + ADB_PATH + "' " + command);
        mAdbProcess = pb.start();
    }

    public InputStream getInputStream() {
        return (mAdbProcess == null) ? null : mAdbProcess.getInputStream();
    }

    public OutputStream getOutputStream() {
        return (mAdbProcess == null) ? null : mAdbProcess.getOutputStream();
    }

    public synchronized void kill() {
        if(isRunning()) {
            try {
                mAdbProcess.getInputStream().close();
            } catch (Exception ignored) {}

            try {
                mAdbProcess.getOutputStream().close();
            } catch (Exception ignored) {}

            try {
                mAdbProcess.getErrorStream().close();
            } catch (Exception ignored) {}

            mAdbProcess.destroy();
        }

        // Cleared even when the process had already exited, so both getters return null
        // afterwards.
        mAdbProcess = null;
    }

    public synchronized boolean isRunning() {
        boolean isRunning = false;

        if(mAdbProcess != null) {
            try {
                // exitValue throws IllegalThreadStateException while the process has not exited,
                // which counts as running. A normal return means it has exited.
                mAdbProcess.exitValue();
            } catch (IllegalThreadStateException e) {
                isRunning = true;
            }
        }

        return isRunning;
    }
}
