/*
 * Checks the rules on a fresh launch that stays on the title, with no Start pressed. The tests
 * call the court's and paddle's methods and set their fields by reflection, then read the results
 * back. Block hits, item effects and paddle limits are each tried at their edges.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, tried on the court of a MIDlet launched in MicroEmulator. */
public class RulesTest {

    private Phone phone;
    /**
     * Both are cached in launch, which runs before every test and gives it a new launch.
     */
    private Object court, paddle;

    @Before
    public void launch() throws Exception {
        phone = new Phone(true);
        court = phone.court;
        paddle = phone.get(court, "paddle");
    }

    @After
    public void close() throws InterruptedException {
        phone.close();
    }

    private boolean hit(int x, int y) {
        return (Boolean) phone.call(court, "isBlockHit", x, y);
    }

    private int[][] table() {
        return (int[][]) phone.get(court, "blocktable");
    }

    @Test
    public void aBlockHitTakesOnePointAndScoresOne_andABrokenBlockDropsAnItem() {
        // With argument 1, cell [0][1] holds 2 hits, and point (14, 16) lies in that cell.
        phone.call(court, "setBlockTable", 1);
        assertTrue(hit(14, 16));
        assertEquals(1, table()[0][1]);
        assertEquals(1, phone.num("Court", "score"));
        // No item drops until the block is broken.
        assertFalse((Boolean) phone.get(court, "ItemMove"));
        assertTrue(hit(14, 16));
        assertEquals(0, table()[0][1]);
        assertEquals(2, phone.num("Court", "score"));
        assertTrue((Boolean) phone.get(court, "ItemMove"));
        // The item starts from the broken cell's column: 1 * 11 + 4 = 15.
        assertEquals(1 * 11 + 4, phone.num("Court", "itemX"));
        assertEquals(15, phone.num("Court", "itemY"));
        // An empty cell returns false and adds no score.
        assertFalse("an empty cell is no hit", hit(14, 16));
        assertEquals(2, phone.num("Court", "score"));
    }

    @Test
    public void aBallHitsTheColumnOfItsX() {
        // Column 0 covers x 1 to 12, column 1 starts at 13, and from column 5 onward each column
        // spans 10 pixels, tested on both sides of every edge shown.
        int[][] xToColumn = {{1, 0}, {12, 0}, {13, 1}, {60, 4}, {61, 5}, {70, 5}, {71, 6}, {80, 6}, {81, 7}};
        for (int[] c : xToColumn) {
            // Resets the table before each hit, so only the hit cell differs; with argument 10,
            // row 3 holds 5 in every cell.
            phone.call(court, "setBlockTable", 10);
            assertTrue(hit(c[0], 31));
            int[] row = new int[8];
            java.util.Arrays.fill(row, 5);
            row[c[1]] = 4;
            assertArrayEquals("x " + c[0], row, table()[3]);
        }
    }

    @Test
    public void eachCaughtItemTakesItsEffectAndScores() {
        // An off-screen graphics for ItemPaint to draw on; nothing drawn on it is checked.
        Graphics g = Image.createImage(96, 100).getGraphics();
        // item type, score, game speed, paddle width, balls in play, lives
        int[][] effects = {
            {1, 5, 55, 18, 1, 3}, {2, 5, 65, 18, 1, 3}, {3, 5, 60, 21, 1, 3}, {4, 5, 60, 15, 1, 3},
            {5, 5, 60, 18, 2, 3}, {6, 5, 60, 18, 1, 4}, {7, 50, 30, 9, 1, 3}, {8, 50, 55, 39, 2, 3}};
        for (int[] e : effects) {
            // x 40 is over the paddle, so the item is caught. Compared with the plain values
            // (speed 60, width 18, one ball, three lives), item 7, for example, scores 50, sets
            // speed to 30 and narrows the paddle to 9.
            fall(e[0], 40, g);
            assertFalse((Boolean) phone.get(court, "ItemMove"));
            assertArrayEquals("item " + e[0], e, new int[] {e[0], phone.num("Court", "score"),
                    phone.num(phone.midlet, "gamespeed"), phone.num(paddle, "paddleWidth"),
                    phone.num(court, "ballsInPlay"), phone.num("Court", "life")});
        }
        fall(6, 80, g);
        // Drops the item at x 80 below paddle level, so one more paint loses it with no score and
        // no life.
        phone.set("Court", "itemY", 84);
        phone.call(court, "ItemPaint", g);
        assertFalse("an item beside the paddle falls out", (Boolean) phone.get(court, "ItemMove"));
        assertEquals(0, phone.num("Court", "score"));
        assertEquals(3, phone.num("Court", "life"));
    }

    /** A new stage 1 and an item of type t at x, just above the paddle, painted once. */
    private void fall(int t, int x, Graphics g) {
        // Restarts stage 1 and resets paddle, score and lives, so each item starts from the same
        // values; one paint then moves the item onto the paddle.
        phone.call(court, "GoNext", 1);
        phone.call(paddle, "init");
        phone.set("Court", "score", 0);
        phone.set("Court", "life", 3);
        phone.set(court, "itemType", t);
        phone.set("Court", "itemX", x);
        phone.set("Court", "itemY", 72);
        phone.set(court, "ItemMove", true);
        phone.call(court, "ItemPaint", g);
    }

    @Test
    public void thePaddleStaysBetweenTheWalls() {
        // However often it moves left, the paddle stops at the left wall, x 4.
        for (int i = 0; i < 10; i++) phone.call(paddle, "leftF");
        phone.call(paddle, "left");
        assertEquals(4, phone.num(paddle, "posX"));
        for (int i = 0; i < 10; i++) phone.call(paddle, "rightF");
        phone.call(paddle, "right");
        assertEquals(92 - 18, phone.num(paddle, "posX"));
        phone.call(paddle, "bigger");
        // Widening at the right wall pulls posX back so that the paddle stays inside: 92 - 21 =
        // 71, and for width 39, 53.
        assertEquals(92 - 21, phone.num(paddle, "posX"));
        phone.call(paddle, "biggest");
        assertEquals(92 - 39, phone.num(paddle, "posX"));
        phone.call(paddle, "smallest");
        phone.call(paddle, "smaller", 3);
        // After smallest, smaller(3) leaves the width at 9.
        assertEquals(9, phone.num(paddle, "paddleWidth"));
        for (int i = 0; i < 10; i++) phone.call(paddle, "rightF");
        // With width 9 the right limit is 92 - 9 = 83.
        assertEquals(92 - 9, phone.num(paddle, "posX"));
    }
}
