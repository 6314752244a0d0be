/*
 * Pins the values of CalculateScore's move score and time score at the edges of their bands. Each
 * pair of checks sits on either side of a band edge: 110 and 111 moves, 250 and 251 moves, 90 and
 * 91 seconds, 240 and 241 seconds.
 */
package com.first.shaytanama_barley_break;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculateScoreTest {

    @Test
    public void movesScoreFallsBandByBand() {
        // The 0.01 tolerance allows for the fractional scores. For example, 110 moves still score
        // 150, but one more move drops the score to about 99.83.
        assertEquals(180, CalculateScore.calcScoreMove(0), 0.01);
        assertEquals(150, CalculateScore.calcScoreMove(110), 0.01);
        assertEquals(99.83, CalculateScore.calcScoreMove(111), 0.01);
        assertEquals(75.86, CalculateScore.calcScoreMove(250), 0.01);
        assertEquals(25.69, CalculateScore.calcScoreMove(251), 0.01);
        // At 400 moves the score is 0, and at 401 it is 1. The test pins both values exactly as
        // the code gives them.
        assertEquals(0, CalculateScore.calcScoreMove(400), 0.01);
        assertEquals(1, CalculateScore.calcScoreMove(401), 0.01);
    }

    @Test
    public void timeScoreFallsBandByBand() {
        assertEquals(180, CalculateScore.calcScoreTime(0), 0.01);
        assertEquals(150, CalculateScore.calcScoreTime(90), 0.01);
        assertEquals(89.68, CalculateScore.calcScoreTime(91), 0.01);
        assertEquals(69.46, CalculateScore.calcScoreTime(240), 0.01);
        assertEquals(45.58, CalculateScore.calcScoreTime(241), 0.01);
        // Time follows the same pattern: 1800 seconds score 0 and 1801 seconds score 1.
        assertEquals(0, CalculateScore.calcScoreTime(1800), 0.01);
        assertEquals(1, CalculateScore.calcScoreTime(1801), 0.01);
    }
}
