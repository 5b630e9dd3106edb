/*
 * Prints DateUtils.durationFromISOString's output for one fixed ISO duration string.
 */
package com.selriria.selriria.activity;

import com.selriria.selriria.utils.DateUtils;

public class TestActivity  {



    public static void main(String[] arg){
        System.out.println(DateUtils.durationFromISOString("P5M5DT7H50M"));
    }
}
