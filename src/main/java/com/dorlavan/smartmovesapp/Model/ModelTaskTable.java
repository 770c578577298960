/*
 * One tbl_Task row as DbHelper.getTaskData fills it: id, task, status and grid_item.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelTaskTable {
    public String taskId;
    public String gridTask;
    public String stauts;
    public String gv_item;
}
