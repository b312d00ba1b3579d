/*
 * Holds product data in one of two forms: one list per attribute, or one product's values as
 * single strings. Each constructor fills only its own form and leaves the other form's fields
 * null. The single-product form also turns its date text into a Date.
 */
package com.zenrania.educationapp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductHer {
    String prod_price21;
    String prod_name21;
    String prod_details21;
    String prod_sale_price21;
    String prod_dis21;
    String prod_id21;
    String prod_short_details21;
    String prod_size21;
    String prod_type21;
    String sub_cat_id21;
    String img_url21;
    String img_name21;
    String img_id21;
    /**
     * Null if the date text could not be parsed.
     */
    Date date_time21;

    ArrayList<String> prod_price2;
    ArrayList<String> prod_name2;
    ArrayList<String> prod_details2;
    ArrayList<String> prod_sale_price2;
    ArrayList<String> prod_dis2;
    ArrayList<String> prod_id2;
    ArrayList<String> prod_short_details2;
    ArrayList<String> prod_size2;
    ArrayList<String> prod_type2;
    ArrayList<String> sub_cat_id2;
    ArrayList<String> img_url2;
    ArrayList<String> img_name2;
    ArrayList<String> img_id2;
    ArrayList<String> date_time2;


    /**
     * Stores the caller's list references as given; every single-value field and date_time21 stay
     * null.
     */
    public ProductHer(ArrayList<String> prod_price2, ArrayList<String> prod_name2, ArrayList<String> prod_details2, ArrayList<String> prod_sale_price2, ArrayList<String> prod_dis2, ArrayList<String> prod_id2, ArrayList<String> prod_short_details2, ArrayList<String> prod_size2, ArrayList<String> prod_type2, ArrayList<String> sub_cat_id2, ArrayList<String> img_url2, ArrayList<String> img_name2, ArrayList<String> img_id2) {
        this.prod_price2 = prod_price2;
        this.prod_name2 = prod_name2;
        this.prod_details2 = prod_details2;
        this.prod_sale_price2 = prod_sale_price2;
        this.prod_dis2 = prod_dis2;
        this.prod_id2 = prod_id2;
        this.prod_short_details2 = prod_short_details2;
        this.prod_size2 = prod_size2;
        this.prod_type2 = prod_type2;
        this.sub_cat_id2 = sub_cat_id2;
        this.img_url2 = img_url2;
        this.img_name2 = img_name2;
        this.img_id2 = img_id2;

    }


    /**
     * Takes one product's values; date_time must follow the pattern yyyy-MM-dd HH:mm:ss.
     */
    public ProductHer(String prod_price21, String prod_name21, String prod_details21, String prod_sale_price21, String prod_dis21, String prod_id21, String prod_short_details21, String prod_size21, String prod_type21, String sub_cat_id21, String img_url21, String img_name21, String img_id21,String date_time) {
        this.prod_price21 = prod_price21;
        this.prod_name21 = prod_name21;
        this.prod_details21 = prod_details21;
        this.prod_sale_price21 = prod_sale_price21;
        this.prod_dis21 = prod_dis21;
        this.prod_id21 = prod_id21;
        this.prod_short_details21 = prod_short_details21;
        this.prod_size21 = prod_size21;
        this.prod_type21 = prod_type21;
        this.sub_cat_id21 = sub_cat_id21;
        this.img_url21 = img_url21;
        this.img_name21 = img_name21;
        this.img_id21 = img_id21;

        // A new formatter per call uses the default locale and time zone, and no instance is
        // shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date_time21=simpleDateFormat.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
