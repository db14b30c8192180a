/*
 * Declares a class with no fields or methods, so it holds no state or behavior.
 */
package com.veltanex.nanyang.merchants.manager;

public class QuestionnaireSurveyManager {
}
