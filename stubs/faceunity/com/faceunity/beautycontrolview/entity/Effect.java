// Stand-in for the beauty renderer's effect (sticker) entry.
package com.faceunity.beautycontrolview.entity;

public class Effect {
    private final String name;

    public Effect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
