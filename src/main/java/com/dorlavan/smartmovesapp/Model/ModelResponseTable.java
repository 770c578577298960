/*
 * One tbl_Response row as DbHelper.getResponseData fills it, with each column copied as a String,
 * id included.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelResponseTable {

    public String id;
    public String completImp;
    public String imp_sec;
    public String g_maxClick;
    public String f_maxClick;
    public String Type;
    public String totalImp;
    public String totalCount;
    public String imp;
    public String Count;
    public String Tab;
}
