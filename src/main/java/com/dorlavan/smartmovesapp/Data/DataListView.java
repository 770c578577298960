/*
 * Plain data holder for one list entry's id, image, title and description.
 */
package com.dorlavan.smartmovesapp.Data;

public class DataListView {

    public String id;
    public String image;
    public String title;
    public String desc;
}
