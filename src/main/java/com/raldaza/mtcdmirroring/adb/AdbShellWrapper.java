/*
 * Runs commands one at a time inside a single long-lived adb shell process. start must come before
 * execute, and stop drops the streams and kills the process. Each command is sent as a background
 * job, followed by a shell wait and an echo of a marker line. execute then blocks, reading shell
 * output until that marker line appears.
 */
package com.raldaza.mtcdmirroring.adb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * This class is used to run series of commands in 'adb shell'.
 */
public class AdbShellWrapper {
    private final AdbWrapper mAdbWrapper;
    private OutputStream mAdbOutputStream;
    private BufferedReader mWaitReader;

    private static final String FINISH_MARK = "[eNoD]";

    public AdbShellWrapper() {
        mAdbWrapper = new AdbWrapper();
    }

    public void start() throws IOException {
        mAdbWrapper.execute("shell");
        mAdbOutputStream = mAdbWrapper.getOutputStream();
        mWaitReader = new BufferedReader(new InputStreamReader(mAdbWrapper.getInputStream()));
    }

    public void stop() {
        mAdbOutputStream = null;
        mWaitReader = null;
        mAdbWrapper.kill();
    }

    public void execute(String command) throws IOException {
        // The trailing & runs the command as a background job in the shell, and the newline
        // submits it.
        execute((command + " &\n").getBytes());
    }

    private void execute(byte[] command) throws IOException {
        // The stream is null before start and after stop, so the command is then dropped without
        // error.
        if(mAdbOutputStream != null) {
            mAdbOutputStream.write(command);
            mAdbOutputStream.write(("wait %1;echo " + FINISH_MARK + "\n").getBytes()); // wait is called to finish previous batched command
            mAdbOutputStream.flush();
            waitFor();
        }
    }

    private void waitFor() throws IOException {
        // Discards every output line up to and including the marker. If readLine returns null
        // because the shell's output ended, the loop stops without seeing the marker.
        String line = mWaitReader.readLine();
        boolean finish = false;

        while(line != null && !finish) {
            if (line.equals(FINISH_MARK)) finish = true;
            else {
                line = mWaitReader.readLine();
            }
        }
    }
}
