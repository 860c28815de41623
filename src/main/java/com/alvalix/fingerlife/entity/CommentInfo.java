/*
 * Holds one comment with its text, time, speed and star ratings, title, up to three photo paths,
 * an answer text, the author's nickname, and a list of AnswerData replies. Several fields have
 * setters only (id, order_id, belong, logo, goods, delivery, goodBQ, delBQ, cpDetail and
 * messageId), so they can be stored but not read back through this type. speed and star are kept
 * as strings, so any numeric use needs parsing first.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentInfo implements Serializable {
    private String content;
    private String create_time;
    private String id;
    private String order_id;
    private String speed;
    private String star;
    private String title;
    private String belong;
    private String logo;
    private String goods;
    private String delivery;
    private String goodBQ;
    private String delBQ;
    private String cpDetail;
    private String photoPath;
    private String photoPath2;
    private String photoPath3;
    private String answerContent;
    private String nickname;
    private String messageId;
    /**
     * Stays null until setAnswerDatas is called; the getter returns the stored list itself, not a
     * copy.
     */
    private ArrayList<AnswerData> answerDatas;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setGoodBQ(String goodBQ) {
        this.goodBQ = goodBQ;
    }

    public void setDelBQ(String delBQ) {
        this.delBQ = delBQ;
    }

    public void setCpDetail(String cpDetail) {
        this.cpDetail = cpDetail;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath2() {
        return photoPath2;
    }

    public void setPhotoPath2(String photoPath2) {
        this.photoPath2 = photoPath2;
    }

    public String getPhotoPath3() {
        return photoPath3;
    }

    public void setPhotoPath3(String photoPath3) {
        this.photoPath3 = photoPath3;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public ArrayList<AnswerData> getAnswerDatas() {
        return answerDatas;
    }

    public void setAnswerDatas(ArrayList<AnswerData> answerDatas) {
        this.answerDatas = answerDatas;
    }

    /**
     * Not static, so each AnswerData holds a hidden reference to a CommentInfo and cannot be
     * created without one; serialising it also writes that enclosing object.
     */
    public class AnswerData implements Serializable {
        public String answerContent;
        public String answerId;
        public String answerUserName;
        public String createTime;
    }
}
