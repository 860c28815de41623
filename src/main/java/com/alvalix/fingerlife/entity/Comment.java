/*
 * Read-only review with a nickname, a time, content and a float grade; without setters or a
 * constructor taking values, its fields are filled only by reflection or deserialisation.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Comment implements Serializable {
    private String nickname;
    private String time;
    private String content;
    private float grade;

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public float getGrade() {
        return grade;
    }
}
