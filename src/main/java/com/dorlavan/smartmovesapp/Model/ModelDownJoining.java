/*
 * Plain data holder for one user entry with a joining total, all as strings.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelDownJoining {

    public String unique_id;
    public String user_name;
    public String total_joining;
    public String mobile_no;
}
