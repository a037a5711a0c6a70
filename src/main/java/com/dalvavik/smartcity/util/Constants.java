/*
 * Holds string constants shared across the app: success and failed result values, first/final and
 * active/completed markers, and the labels toolbar, index, question, comment, rate, multi, ranking
 * and survey.
 */
package com.dalvavik.smartcity.util;

public class Constants {

    public static final String SUCESS = "success";
    public static final String FAILED = "failed";
    public static final String FIRST= "first";
    public static final String FINAL = "final";
    public static final String ACTIVE = "active";
    public static final String COMPLETED = "completed";
    public static final String TOOLBAR = "toolbar";
    public static final String INDEX = "index";
    public static final String QUESTION = "question";
    public static final String COMMENT = "comment";
    public static final String RATE = "rate";
    public static final String MULTI = "multi";
    public static final String RANKING = "ranking";
    public static final String SURVEY = "survey";
}
