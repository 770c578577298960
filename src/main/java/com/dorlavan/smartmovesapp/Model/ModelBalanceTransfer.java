/*
 * Plain data holder for one transfer record; every field, amounts and dates included, is a String.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelBalanceTransfer {
    public String wallet_name;
    public String mobile_no;
    public String amount;
    public String date;
    public String transaction_amount;
    public String transaction_date;
    public String status;
}
