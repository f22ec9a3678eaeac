// Stand-in for the beauty renderer's filter entry.
package com.faceunity.beautycontrolview.entity;

public class Filter {
    private final String name;

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
