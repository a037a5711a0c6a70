package com.dalvavik.smartcity.model;

/**
 * The score that a ranking position earns.
 */
public class ScoringModel {
    private int position;
    private int score;

    public ScoringModel(int position, int score) {
        this.position = position;
        this.score = score;
    }

    public int getPosition() {
        return position;
    }

    public int getScore() {
        return score;
    }
}
