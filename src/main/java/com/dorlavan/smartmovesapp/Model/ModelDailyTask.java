/*
 * Plain holder with the same task fields as a response row, all kept as strings.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelDailyTask {

    public String type;
    public String total_impression;
    public String total_count;
    public String impression;
    public String count;
    public String tab;
}
