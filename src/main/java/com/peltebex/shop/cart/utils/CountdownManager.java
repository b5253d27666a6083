/*
 * Tracks every CountdownHelper it creates so an activity's lifecycle methods can stop them
 * together. onPause and clear stop each helper and clear also forgets them; onDestroy stops them
 * and sets the list to null, so the manager cannot be used afterwards. get returns null for an
 * index past the end.
 */
package com.peltebex.shop.cart.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CountdownManager {

    private List<CountdownHelper> countdownHelpers;
    public CountdownManager(){
        init();
    }

    private void init() {
        countdownHelpers = new ArrayList<>();
        Log.e("countdownHelpers", "init");
    }

    public CountdownHelper createCountdown(CountdownHelper.OnTimeChangeListener ls){
        CountdownHelper countdownHelper = new CountdownHelper(ls);
        countdownHelpers.add(countdownHelper);
        return countdownHelper;
    }

    /**
     * 在所属Activity的onDestroy()中调用
     */
    public void onDestroy(){
        for (int i = 0; i < countdownHelpers.size(); i++) {
            countdownHelpers.get(i).onDestroy();
        }
        Log.e("countdownHelpers","ondestroy");
        countdownHelpers= null;
    }

    /**
     * 在所属Activity的onPause()中调用
     */
    public void onPause(){
        for (int i = 0; i < countdownHelpers.size(); i++) {
            countdownHelpers.get(i).onPause();
        }
    }

    public CountdownHelper get(int index){
        Log.e("countdownHelpers", countdownHelpers.toString());
        // An index past the end returns null; a negative index reaches List.get and throws
        // IndexOutOfBoundsException.
        if (index<=countdownHelpers.size()-1)
            return countdownHelpers.get(index);
        else
            return null;
    }

    public void clear(){
        for (int i = 0; i < countdownHelpers.size(); i++) {
            countdownHelpers.get(i).onPause();
        }
        countdownHelpers.clear();
    }
}
