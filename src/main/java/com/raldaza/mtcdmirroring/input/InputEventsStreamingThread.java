package com.raldaza.mtcdmirroring.input;

import com.raldaza.mtcdmirroring.adb.AdbShellWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread that streams input events through adb shell to specific device node
 */
public class InputEventsStreamingThread extends Thread {
    private final AdbShellWrapper mAdbShellWrapper;
    private final LinkedBlockingQueue<InputEvent> mInputEventsQueue;
    private final String mInputDevice;
    private final InputEventConverter mInputEventConverter;
    private volatile boolean mActive;

    public InputEventsStreamingThread(String inputDevice) {
        mAdbShellWrapper = new AdbShellWrapper();
        mInputEventsQueue = new LinkedBlockingQueue<>();
        mInputEventConverter = new InputEventConverter();
        mInputDevice = inputDevice;
        mActive = false;
    }

    /**
     * Must be called before start(), because run() writes to the shell that is opened here.
     */
    public void init() throws IOException {
        mAdbShellWrapper.start();
    }

    @Override
    public void start() {
        // The flag is set before super.start() so the run loop does not exit at once.
        mActive = true;
        super.start();
    }

    @Override
    public void interrupt() {
        // The flag is cleared first so the loop ends even when the interrupt arrives outside
        // take().
        mActive = false;
        super.interrupt();
    }

    @Override
    public void run() {
        while(mActive) {
            try {
                List<InputEvent> dequeuedEvents = new ArrayList<>();
                dequeuedEvents.add(mInputEventsQueue.take()); // waits for queue.take() to return element
                // take() blocks for the first event, then drainTo adds the rest of its batch, which
                // queueInputEvents adds under the same lock, so that one echo writes the whole batch.
                synchronized (mInputEventsQueue) {
                    mInputEventsQueue.drainTo(dequeuedEvents);
                }
                streamInputEvents(dequeuedEvents);
            } catch (InterruptedException|IOException e) {
                e.printStackTrace();
                // Any failure ends the thread; the queue is then cleared and the shell stopped.
                mActive = false;
            }
        }

        mInputEventsQueue.clear();
        mAdbShellWrapper.stop();
    }

    private void streamInputEvents(List<InputEvent> events) throws IOException {
        StringBuilder hexBuilder = new StringBuilder();
        for(InputEvent event : events) {
            hexBuilder.append(mInputEventConverter.convert(event));
        }

        // All events go to the device node in one echo -e, so three events arrive as a single
        // 72-byte write.
        String command = String.format("echo -e '%s' > %s", hexBuilder.toString(), mInputDevice);
        mAdbShellWrapper.execute(command);
    }

    /**
     * Blocks the caller until the previous batch has been taken, and drops events while the thread
     * is not active.
     */
    public void queueInputEvents(List<InputEvent> events) {
        if(mActive) {
            try {
                // if there's anything on the queue it means that previous touch is being pushed
                // touch events have to be sent one by one
                while(!mInputEventsQueue.isEmpty() && mActive) {
                    // sleep is the static Thread.sleep, so it pauses the calling thread and not
                    // this one.
                    sleep(1);
                }

                synchronized (mInputEventsQueue) {
                    mInputEventsQueue.addAll(events);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
