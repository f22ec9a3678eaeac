// Stand-in for the beauty renderer's filter list.
package com.faceunity.beautycontrolview;

import com.faceunity.beautycontrolview.entity.Filter;

import java.util.ArrayList;

public class Filters {
    private static final String[] NAMES = {"origin", "natural", "warm", "cool", "vivid", "mono"};

    /** The filters of a kind, in the order the picker shows them. */
    public static ArrayList<Filter> ofType(int type) {
        ArrayList<Filter> filters = new ArrayList<>();
        for (String name : NAMES) filters.add(new Filter(name));
        return filters;
    }
}
