/*
 * Holds an event's start and end day, month, year, hour and minute, each as a separate string.
 */
package com.brarezo.app.model;

public class AddEventCreate {

    String dayStart;
    String monthStart;
    String yearStart;
    String dayEnd;
    String monthEnd;
    String yearEnd;
    String hourStart;
    String minuteStart;
    String hourEnd;
    String minuteEnd;
}
