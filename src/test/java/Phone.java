import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: launches BlockBuster in MicroEmulator's headless mode, as a phone does, and drives it as
 * a player does, by the soft-key commands of the current screen and by the keys. The emulator loads the
 * MIDlet's classes through a class loader of its own, so the game's fields are read by reflection.
 */
class Phone {

    /**
     * Colours read at (0, 50) tell the title, a message and the court apart.
     */
    static final int WHITE = 0xFFFFFF, BLACK = 0x000000, WALL = 0x0099FF;

    final MIDlet midlet;
    final Object court;

    /** A new launch; fresh wipes the record stores first, so the high score starts from nothing. */
    Phone(boolean fresh) throws Exception {
        // With "--rms file" the record stores are kept under this directory, so deleting it resets
        // the high score.
        if (fresh) wipe(new File(System.getProperty("user.home"), ".microemulator"));
        // In a JVM that ran a launch before, the earlier MIDlet is still current, so the wait is
        // for a different one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "file", "BlockBuster"});
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        court = get(midlet, "court");
        // The title is painted while the MIDlet is made, before the host counts it current: in a JVM
        // that ran one before, it is painted for that one. Paint the screen again, as a window does.
        display().repaint();
    }

    private static void wipe(File f) {
        File[] inside = f.listFiles();
        if (inside != null) for (File g : inside) wipe(g);
        // Children go first, since a directory that is not empty is not deleted; failures are
        // ignored.
        f.delete();
    }

    /** Pauses the MIDlet, which ends its game loop, and waits for that and its last paints. */
    void close() throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Thread game = (Thread) get(midlet, "gameThread");
        // gameThread is null if no game was started; the join is bounded so a stuck loop cannot
        // hang the test.
        if (game != null) game.join(5000);
        // An empty task run serially waits out every key, command and paint queued before it.
        serially(() -> { });
    }

    /** Runs r on the event thread, where the host serves keys, commands and paints, and waits for it. */
    private void serially(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        // A timeout here does not fail; the caller goes on after 5 s.
        done.await(5, TimeUnit.SECONDS);
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current() {
        return display().getCurrent();
    }

    /** The commands on the phone's soft keys, left to right. */
    private List<Command> softKeys() {
        List<Command> keys = new ArrayList<>();
        for (Object b : DeviceFactory.getDevice().getSoftButtons()) {
            Command c = ((SoftButton) b).getCommand();
            if (c != null) keys.add(c);
        }
        return keys;
    }

    /** The labels on the soft keys. */
    List<String> commands() {
        List<String> labels = new ArrayList<>();
        for (Command c : softKeys()) labels.add(c.getLabel());
        return labels;
    }

    /** Presses the soft key labelled so. */
    void press(String label) throws Exception {
        // The screen is taken before the search so the command goes to the screen that showed it.
        Displayable d = current();
        Command found = null;
        for (Command c : softKeys()) {
            // If two keys carry the label, the rightmost wins.
            if (c.getLabel().equals(label)) found = c;
        }
        if (found == null) throw new AssertionError("no " + label + " among " + commands());
        Command c = found;
        serially(() -> display().commandAction(c, d));
    }

    /** A key event, "pressed", "repeated" or "released", for a game action such as Canvas.LEFT. */
    void key(String event, int action) {
        // Key codes come from the court for the game action. The events are sent from this thread,
        // not serially.
        int code = ((Canvas) court).getKeyCode(action);
        if (event.equals("pressed")) display().keyPressed(code);
        else if (event.equals("repeated")) display().keyRepeated(code);
        else display().keyReleased(code);
    }

    /** The colour at the left edge of the game area: WHITE title, BLACK message, WALL court; -1 unpainted. */
    int pixel() {
        EmulatorContext context = (EmulatorContext) get(DeviceFactory.getDevice().getDeviceDisplay(), "context");
        J2SEMutableImage screen = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
        // The mask drops the alpha byte so the value can be compared with the colour constants.
        return screen == null ? -1 : ((java.awt.image.BufferedImage) screen.getImage()).getRGB(0, 50) & 0xFFFFFF;
    }

    Object ball(int i) {
        return ((Object[]) get(court, "balls"))[i];
    }

    /**
     * Plays the ball and keeps the paddle away from where it will come down, until it is lost. The
     * blocks are made too hard to break first, so that no item or stage clear comes in between.
     */
    void loseBall() throws Exception {
        // 1000 hit points per block keeps every block standing while the ball is lost.
        for (int[] row : (int[][]) get(court, "blocktable")) Arrays.fill(row, 1000);
        press("play");
        call(midlet, "setSpeed", 10);
        Object ball = ball(0);
        int held = 0, life = num("Court", "life");
        long end = System.currentTimeMillis() + 20000;
        while (num("Court", "life") == life && System.currentTimeMillis() < end) {
            int y = num(ball, "posY");
            if (num(ball, "deltaY") > 0 && y > 40) {
                // This is a straight-line guess of x at y 76, with one bounce off either wall.
                // Example: posX 80, deltaX 2, y 60 gives 112; 176 - 112 = 64.
                int land = num(ball, "posX") + num(ball, "deltaX") * (76 - y);
                if (land > 88) land = 176 - land;
                if (land < 3) land = 6 - land;
                // The paddle moves toward the half of the court, split at x 46, where the ball
                // will not land.
                int away = land >= 46 ? Canvas.LEFT : Canvas.RIGHT;
                // A key changes only when the direction does, and the old one is released first.
                if (away != held) {
                    if (held != 0) key("released", held);
                    key("pressed", away);
                    held = away;
                }
            }
            Thread.sleep(2);
        }
        // No key is left held into the next step of the test.
        if (held != 0) key("released", held);
    }

    /** A field of an object, or a static one where target names a class of the MIDlet. */
    Object get(Object target, String name) {
        try {
            // A String target names a class, so the field is static and read with a null object.
            return field(target, name).get(target instanceof String ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int num(Object target, String name) {
        return (Integer) get(target, name);
    }

    void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof String ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Field field(Object target, String name) throws ReflectiveOperationException {
        // Class names are loaded by the MIDlet's own loader; superclasses are searched too.
        Class<?> type = target instanceof String
                ? midlet.getClass().getClassLoader().loadClass((String) target) : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            for (Field f : type.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls a method of the game by name and number of arguments. */
    Object call(Object target, String name, Object... args) {
        try {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method m : type.getDeclaredMethods()) {
                    // Matched by name and count alone, so overloads of equal count are not told
                    // apart; the first found is called.
                    if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + name);
    }

    static void waitFor(String what, BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            // The condition is tried once more before a timeout, so a slow check can still pass.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(2);
        }
    }
}
