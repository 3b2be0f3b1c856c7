/*
 * Each test launches the game through Phone and plays it as a player would, by pressing soft keys
 * and sending key events, with some game methods called by reflection to reach a state quickly. It
 * then polls the current screen, the soft-key labels, the colour at the game area's left edge and
 * the game's fields until the expected state appears or a timeout fails the test. The shared phone
 * field holds the current launch, and close runs after every test to pause it and end its game
 * loop.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The player's jobs, one test each, on the MIDlet run by MicroEmulator. */
public class GameTest {

    /**
     * Stays null if the Phone constructor throws, which is why close checks it first.
     */
    private Phone phone;

    @After
    public void close() throws InterruptedException {
        // Pausing ends this launch's game loop, so it cannot keep running beside the next test's
        // launch.
        if (phone != null) phone.close();
    }

    /** Launches and starts a game, up to the court of stage 1 with play offered. */
    private void startGame() throws Exception {
        phone = new Phone(true);
        phone.press("Start");
        onCourt();
    }

    private void onCourt() throws InterruptedException {
        // A current court is not enough: the play command and the wall colour together show that
        // the court is painted and waiting for play.
        Phone.waitFor("the court with play", () -> phone.current() == phone.court
                && phone.commands().contains("play") && phone.pixel() == Phone.WALL, 5000);
    }

    /** Waits for the message box showing message type t. */
    private void message(int t) throws InterruptedException {
        // The static msgType tells the message screens apart, and the black pixel shows that the
        // box has actually been painted.
        Phone.waitFor("message " + t, () -> phone.current() != phone.court
                && phone.num("MsgBox", "msgType") == t && phone.pixel() == Phone.BLACK, 5000);
    }

    /** Waits for the game-ending message t, with Start and exit on the soft keys. */
    private void gameEnded(int t) throws InterruptedException {
        message(t);
        // equals also checks the order, which follows the soft keys from left to right.
        Phone.waitFor("Start and exit", () -> phone.commands().equals(Arrays.asList("Start", "exit")), 2000);
    }

    private int[][] table() {
        // Each cell holds the hits that block still needs; 0 is an empty cell.
        return (int[][]) phone.get(phone.court, "blocktable");
    }

    private int blocksLeft() {
        int n = 0;
        // Sums hits rather than counting cells, so a block needing two hits counts as 2.
        for (int[] row : table()) for (int b : row) n += b;
        return n;
    }

    @Test
    public void launchShowsTheTitleWithStartAndExit() throws Exception {
        phone = new Phone(true);
        // Message type 0 on a white screen is the title.
        Phone.waitFor("the title", () -> phone.pixel() == Phone.WHITE, 5000);
        assertEquals(0, phone.num("MsgBox", "msgType"));
        assertEquals(Arrays.asList("Start", "exit"), phone.commands());
    }

    @Test
    public void startShowsGetReadyThenTheCourt() throws Exception {
        phone = new Phone(true);
        phone.press("Start");
        // press waits until the command has been served, so the thread read here belongs to the
        // first Start.
        Object thread = phone.get(phone.midlet, "gameThread");
        // This press passes only if Start is still offered; the same thread object afterwards
        // shows that no second game began.
        phone.press("Start");
        assertSame("a second Start starts no second game", thread, phone.get(phone.midlet, "gameThread"));
        message(1);
        assertEquals(1, phone.num("MsgBox", "stgNum"));
        onCourt();
        assertEquals(Arrays.asList("play", "exit"), phone.commands());
    }

    @Test
    public void playLaunchesTheBallAndStopFreezesIt() throws Exception {
        startGame();
        Object ball = phone.ball(0);
        int y = phone.num(ball, "posY");
        phone.press("play");
        // posY falls as the ball rises, and the margin of 4 asks for real flight rather than a
        // one-step change.
        Phone.waitFor("the ball to fly", () -> phone.num(ball, "posY") < y - 4, 2000);
        assertTrue(phone.commands().contains("stop"));
        // close pauses the MIDlet and joins its game thread, and startApp then resumes it, so the
        // ball must move again after a pause.
        phone.close();
        MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        int resumed = phone.num(ball, "posY");
        Phone.waitFor("the ball to fly on after a pause", () -> phone.num(ball, "posY") != resumed, 2000);
        phone.press("stop");
        int x = phone.num(ball, "posX");
        int stopped = phone.num(ball, "posY");
        // For 300 ms after stop, neither coordinate may change.
        Thread.sleep(300);
        assertEquals(x, phone.num(ball, "posX"));
        assertEquals(stopped, phone.num(ball, "posY"));
        assertTrue(phone.commands().contains("play"));
    }

    @Test
    public void leftAndRightMoveThePaddleInsideTheWalls() throws Exception {
        startGame();
        Object paddle = phone.get(phone.court, "paddle");
        int x = phone.num(paddle, "posX");
        phone.key("pressed", Canvas.LEFT);
        phone.key("released", Canvas.LEFT);
        Phone.waitFor("a step left", () -> phone.num(paddle, "posX") < x, 1000);
        // The paddle moves in steps of 6, so one tap moves it a multiple of 6.
        assertEquals(0, (x - phone.num(paddle, "posX")) % 6);
        phone.key("pressed", Canvas.RIGHT);
        phone.key("repeated", Canvas.RIGHT);
        // 92 is the right wall's inner edge and 18 the stage-1 paddle width, so the furthest the
        // paddle can go is 74.
        Phone.waitFor("the right wall", () -> phone.num(paddle, "posX") == 92 - 18, 2000);
        phone.key("released", Canvas.RIGHT);
        assertEquals(74, phone.num(paddle, "posX"));
        phone.key("pressed", Canvas.LEFT);
        phone.key("repeated", Canvas.LEFT);
        Phone.waitFor("the left wall", () -> phone.num(paddle, "posX") == 4, 2000);
        phone.key("released", Canvas.LEFT);
        assertEquals(4, phone.num(paddle, "posX"));
    }

    @Test
    public void theBallRebounds_blocksBreak_andTheScoreCountsHits() throws Exception {
        startGame();
        int blocks = blocksLeft();
        Object ball = phone.ball(0);
        phone.press("play");
        boolean wall = false, block = false, paddle = false;
        // Bounces show up as changes in deltaX or deltaY between samples, and this loop samples
        // about every millisecond for up to 15 s.
        int dx = phone.num(ball, "deltaX"), dy = phone.num(ball, "deltaY");
        long end = System.currentTimeMillis() + 15000;
        while (!(wall && block && paddle) && System.currentTimeMillis() < end) {
            int x = phone.num(ball, "posX"), y = phone.num(ball, "posY");
            int ndx = phone.num(ball, "deltaX"), ndy = phone.num(ball, "deltaY");
            // A wall bounce is a change in deltaX while the ball is at either side edge.
            wall |= ndx != dx && (x <= 4 || x >= 87);
            // A block bounce is deltaY growing, so the ball turns downward, while it is within the
            // block rows, y 10 to 36.
            block |= ndy > dy && y >= 10 && y <= 36;
            // A paddle bounce is deltaY shrinking low on the court, and it counts only after a
            // block bounce, so the ball's start near the paddle is not taken for a rebound.
            paddle |= ndy < dy && y >= 74 && block;
            dx = ndx;
            dy = ndy;
            Thread.sleep(1);
        }
        assertTrue("wall " + wall + ", block " + block + ", paddle " + paddle, wall && block && paddle);
        synchronized (phone.court) {
            assertTrue(phone.num("Court", "score") > 0);
            // Each hit takes one from a cell and scores one, so the hits removed from the table
            // equal the score.
            assertEquals(blocks - blocksLeft(), phone.num("Court", "score"));
        }
        // The ball was not lost during the run.
        assertTrue((Boolean) phone.call(ball, "inPlay"));
    }

    @Test
    public void aBrokenBlockDropsAnItemThatThePaddleCatches() throws Exception {
        startGame();
        int score = phone.num("Court", "score");
        // stage 1, row 3 holds blocks of one point; column 3 lies over the paddle
        assertTrue((Boolean) phone.call(phone.court, "isBlockHit", 40, 31));
        // Cell [3][3] held one hit, so this single hit breaks it.
        assertEquals(0, table()[3][3]);
        assertTrue((Boolean) phone.get(phone.court, "ItemMove"));
        Object paddle = phone.get(phone.court, "paddle");
        // Records every value an item can change, so that after the catch at least one difference
        // shows that an effect took place.
        int width = phone.num(paddle, "paddleWidth"), speed = phone.num(phone.midlet, "gamespeed");
        int life = phone.num("Court", "life"), balls = phone.num(phone.court, "ballsInPlay");
        Phone.waitFor("the item caught", () -> !(Boolean) phone.get(phone.court, "ItemMove"), 3000);
        // Subtracts one for the block hit itself; items score 5 or 50.
        int gained = phone.num("Court", "score") - score - 1;
        assertTrue("gained " + gained, gained == 5 || gained == 50);
        assertTrue("an effect", width != phone.num(paddle, "paddleWidth")
                || speed != phone.num(phone.midlet, "gamespeed") || life != phone.num("Court", "life")
                || balls != phone.num(phone.court, "ballsInPlay"));
    }

    @Test
    public void aLostBallCostsALifeAndANewBallWaitsOnThePaddle() throws Exception {
        startGame();
        phone.loseBall();
        // Message 4 is the lost-ball message.
        message(4);
        onCourt();
        assertEquals(2, phone.num("Court", "life"));
        Object ball = phone.ball(0);
        assertTrue((Boolean) phone.call(ball, "inPlay"));
        // The new ball is in play but not yet launched.
        assertFalse((Boolean) phone.call(ball, "RBallMove"));
        Object paddle = phone.get(phone.court, "paddle");
        // A waiting ball sits 5 pixels right of the paddle's posX.
        Phone.waitFor("the ball on the paddle",
                () -> phone.num(ball, "posX") == phone.num(paddle, "posX") + 5, 1000);
    }

    @Test
    public void gameOverAtNoLivesAndStartBeginsAgain() throws Exception {
        startGame();
        // The first two losses return to the court, and the third, with lives at 0, ends the game
        // with message 3.
        for (int i = 0; i < 2; i++) {
            phone.loseBall();
            message(4);
            onCourt();
        }
        phone.loseBall();
        gameEnded(3);
        assertEquals(phone.num("Court", "score"), phone.num("MsgBox", "mscore"));
        assertEquals(phone.num("Court", "hiscore"), phone.num("MsgBox", "hiscore"));
        phone.press("Start");
        onCourt();
        // Start resets lives and score and restores the stage-1 table, seen here in two of its
        // cells.
        assertEquals(3, phone.num("Court", "life"));
        assertEquals(0, phone.num("Court", "score"));
        assertEquals(2, table()[0][0]);
        assertEquals(1, table()[3][7]);
    }

    @Test
    public void aClearedStageLeadsToTheNextWithANarrowerPaddle() throws Exception {
        startGame();
        // With argument 0 the stage is treated as cleared: message 2 appears, then get-ready
        // message 1 for stage 2.
        phone.call(phone.court, "setBlockTable", 0);
        message(2);
        message(1);
        assertEquals(2, phone.num("MsgBox", "stgNum"));
        onCourt();
        assertArrayEquals(new int[] {1, 3, 2, 1},
                new int[] {table()[0][0], table()[1][0], table()[2][0], table()[3][0]});
        // At stage 2 the paddle is 16 wide, two less than at stage 1.
        assertEquals(18 - 2, phone.num(phone.get(phone.court, "paddle"), "paddleWidth"));
    }

    @Test
    public void clearingStageTenEndsTheGameUntilStart() throws Exception {
        startGame();
        phone.call(phone.court, "GoNext", 10);
        phone.call(phone.court, "setBlockTable", 0);
        phone.press("play");
        // Raising the speed shortens the wait for the game to see the cleared table.
        phone.call(phone.midlet, "setSpeed", 10);
        gameEnded(5);
        // For 3 s the game must neither go back to the court nor change the message, so it does
        // not go on past stage 10 by itself.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            assertNotEquals(phone.court, phone.current());
            assertEquals(5, phone.num("MsgBox", "msgType"));
            Thread.sleep(5);
        }
        assertEquals(3, phone.num("Court", "life"));
        phone.press("Start");
        onCourt();
        assertEquals(2, table()[0][0]);
    }

    @Test
    public void theHighScoreIsKeptForTheNextLaunch() throws Exception {
        startGame();
        // This one hit scores a point, so the high score will be above 0.
        phone.call(phone.court, "isBlockHit", 40, 31);
        phone.call(phone.court, "GoNext", 10);
        phone.call(phone.court, "setBlockTable", 0);
        message(5);
        int hiscore = phone.num("MsgBox", "hiscore");
        assertTrue(hiscore > 0);
        phone.close();
        // false keeps the record stores, so the launch reads back the saved high score.
        phone = new Phone(false);
        assertEquals(hiscore, phone.num("Court", "hiscore"));
    }

    @Test
    public void exitSavesTheHighScoreAndEndsTheMidlet() throws Exception {
        startGame();
        phone.call(phone.court, "isBlockHit", 40, 31);
        Phone.waitFor("a high score", () -> phone.num("Court", "hiscore") > 0, 2000);
        phone.press("exit");
        // The exit command sets the MIDlet's destroyed flag.
        assertTrue((Boolean) phone.get(phone.midlet, "destroyed"));
        int saved = phone.num("Court", "hiscore");
        phone = new Phone(false);
        assertEquals(saved, phone.num("Court", "hiscore"));
    }
}
