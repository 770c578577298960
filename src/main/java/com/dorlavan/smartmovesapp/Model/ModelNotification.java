/*
 * Plain data holder for one notification, with its date also split into day and month strings.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelNotification {

    public String id;
    public String type;
    public String title;
    public String message;
    public String status;
    public String date;
    public String day;
    public String month;
}
