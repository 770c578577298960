/*
 * Same string fields as ModelDailyTask, held as a separate plain data type.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelTodayOffer {

    public String type;
    public String total_impression;
    public String total_count;
    public String impression;
    public String count;
    public String tab;
}
