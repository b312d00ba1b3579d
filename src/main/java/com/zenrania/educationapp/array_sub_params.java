/*
 * Holds a caller's string list in a field that getparams returns; the inherited ArrayList itself
 * starts empty.
 */
package com.zenrania.educationapp;

import java.util.ArrayList;

public class array_sub_params extends ArrayList<String> {
    ArrayList<String> sub_params;

    public array_sub_params(ArrayList<String> params){
        super();
        this.sub_params = params;
    }

    public ArrayList<String> getparams(){
        return sub_params;
    }
}
