/*
 * Plain holder for two string identifiers, bannerId and fullId, with no behavior.
 */
package com.dorlavan.smartmovesapp.Model;

public class ModelAllData {

    public String bannerId;
    public String fullId;
}
