package com.first.shaytanama_barley_break;

/**
 * Контроллер для удобства взаимодействия с
 * кодом формул рассчета очков.
 */
public class CalculateScore {

    /**
     * Up to 110 moves, the score is 150 plus about 0.27 per move saved: 0 moves gives 180, 110
     * gives 150, and 111 drops to about 99.8. Above 400 moves the score is fixed at 1.
     */
    public static float calcScoreMove(int moves) {
        float scoreForMoves;
        if (moves <= 110) {
            scoreForMoves = 100 + 50 + ((float) (110 - moves) * 0.2727272727272727f);
        } else if (moves > 110 && moves <= 250) {
            float i = (float) (moves - 110) * 0.1724137931034483f;
            if (i > 0) {
                scoreForMoves = 100 - i;
            } else {
               scoreForMoves = 100 - 50;
            }
        } else if (moves > 250 && moves <= 400) {
            float i = (float) (moves - 110) * 0.1724137931034483f;
            if (i > 0) {
                scoreForMoves = 50 - i;
            } else {
                scoreForMoves = 50 - 50;
            }
        } else {
            scoreForMoves = 1;
        }
            return scoreForMoves;
    }

    /**
     * Time has the same shape: 0 gives 180, 90 gives 150, 240 about 69.5, 1800 about 0, and
     * anything longer gives 1.
     */
    public static float calcScoreTime(int time) {
        float scoreForTime;
        if (time <= 90) {
            scoreForTime = 100 + 50+(((float) (90 - time)) * 0.3333333333333333f);
        } else if (time > 90 && time <= 240) {
            float i = (float) (time * 6 - 90) * 0.0226244343891402f;
            if (i > 0) {
                scoreForTime = 100 - i;
            } else {
                scoreForTime = 100 - 50;
            }

        } else if (time > 240 && time <= 1800) {
            float i = (float) (time - 90) * 0.0292397660818713f;
            if (i > 0) {
                scoreForTime = 50 - i;
            } else {
                scoreForTime = 50 - 50;
            }
        } else {
            scoreForTime = 1;
        }
        return scoreForTime;
        }
}
