package com.raldaza.mtcdmirroring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Sets up the stand-in phone of stubs/adb-ec in its folder, PHONE_DIR, which surefire sets.
 */
public class StandInPhone {
    public static final String KEYS = "  name:     \"keys\"\n  events:\n    KEY (0001): KEY_VOLUMEDOWN KEY_VOLUMEUP KEY_POWER\n";
    public static final String MULTI_TOUCHSCREEN_WITH_KEYS = "  name:     \"touchscreen\"\n  events:\n"
            + "    KEY (0001): BTN_TOUCH\n"
            + "    ABS (0003): ABS_MT_TOUCH_MAJOR    : value 0, min 0, max 255, fuzz 0, flat 0, resolution 0\n"
            + "                ABS_MT_POSITION_X     : value 0, min 0, max 1080, fuzz 0, flat 0, resolution 0\n"
            + "                ABS_MT_POSITION_Y     : value 0, min 0, max 2340, fuzz 0, flat 0, resolution 0\n"
            + "                ABS_MT_TRACKING_ID    : value 0, min 0, max 65535, fuzz 0, flat 0, resolution 0\n";
    public static final String SINGLE_TOUCHSCREEN = "  name:     \"touchscreen\"\n  events:\n"
            + "    ABS (0003): ABS_X                 : value 0, min 0, max 799, fuzz 0, flat 0, resolution 0\n"
            + "                ABS_Y                 : value 0, min 0, max 479, fuzz 0, flat 0, resolution 0\n"
            + "                ABS_PRESSURE          : value 0, min 0, max 255, fuzz 0, flat 0, resolution 0\n";

    private final Path mDir;

    /**
     * A new phone, attached, in orientation 0 and without input devices.
     */
    public StandInPhone() throws IOException {
        mDir = Paths.get(System.getenv("PHONE_DIR"));
        if (Files.exists(mDir)) {
            try (Stream<Path> paths = Files.walk(mDir)) {
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
        Files.createDirectories(mDir.resolve("dev/input"));
        Files.createDirectories(mDir.resolve("getevent"));
        setOrientation(0);
        Files.createFile(mDir.resolve("attached"));
    }

    public void addDevice(String name, String description) throws IOException {
        Files.createFile(mDir.resolve("dev/input").resolve(name));
        Files.write(mDir.resolve("getevent").resolve(name), description.getBytes(StandardCharsets.UTF_8));
    }

    public void setOrientation(int orientation) throws IOException {
        Files.write(mDir.resolve("orientation"), Integer.toString(orientation).getBytes(StandardCharsets.UTF_8));
    }

    public void detach() throws IOException {
        Files.delete(mDir.resolve("attached"));
    }

    /** All that was written to /dev/input/NAME. */
    public byte[] node(String name) throws IOException {
        return Files.readAllBytes(mDir.resolve("dev/input").resolve(name));
    }

    /** A line 'WxH bitrate timeLimit' for each screenrecord run. */
    public List<String> screenrecordRuns() throws IOException {
        Path log = mDir.resolve("screenrecord.log");
        return Files.exists(log) ? Files.readAllLines(log) : Collections.emptyList();
    }

    /**
     * One echo of events as it reaches a node: 24 bytes an event (a zero timestamp, then type, code
     * and value little-endian) and echo's newline. Takes type, code and value of each event.
     */
    public static byte[] batch(int... typeCodeValue) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < typeCodeValue.length; i += 3) {
            ByteBuffer event = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            event.position(16);
            event.putShort((short) typeCodeValue[i]).putShort((short) typeCodeValue[i + 1]).putInt(typeCodeValue[i + 2]);
            bytes.write(event.array(), 0, 24);
        }
        bytes.write('\n');
        return bytes.toByteArray();
    }

    /**
     * Registers a video/avc decoder with input buffers large enough for real NAL units, and
     * returns the units with data that reach it. It passes them on as its output.
     */
    public static List<byte[]> registerDecoder() {
        List<byte[]> units = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4 * 1024 * 1024, 4 * 1024 * 1024, (in, out) -> {
            if (in.hasRemaining()) {
                byte[] unit = new byte[in.remaining()];
                in.get(unit);
                units.add(unit);
                out.put(unit);
            }
        }));
        return units;
    }

    /**
     * Steps the main looper one task at a time until the condition holds, as codec callbacks
     * post themselves again and the looper never idles; fails after 30 seconds.
     */
    public static void await(Condition condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue("condition not met in 30 s", condition.holds());
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
