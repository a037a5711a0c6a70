/*
 * Builds the app's server endpoint URLs from one base address, which the smartcity.api system
 * property replaces when set; GET_SURVEY_ITEM ends in a slash for a suffix.
 */
package com.dalvavik.smartcity.util;

public class APIEndpoint {

    private static final String DIR = System.getProperty("smartcity.api", "https://survey-api.example/SmartCity/public/api");

    /*Video*/

    public static final String GET_RESOURCES = DIR + "/VideoList";

    /*Survey*/
    public static final String GET_SURVEY = DIR + "/SurveyList";
    public static final String GET_SURVEY_ITEM = DIR + "/SurveyList/";
    public static final String SUBMIT_SURVEY = DIR + "/surveyResponse";


}
