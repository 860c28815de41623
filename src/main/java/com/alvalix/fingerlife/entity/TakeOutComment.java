/*
 * A customer review of a takeout order. It holds a star rating as a double, the delivery length,
 * content, time, phone, up to three photo paths, and shop replies, kept both as a single answers
 * string and as a list of AnswerData. The seven-argument constructor fills the rating and text but
 * leaves the photos and answerDatas null, so those are set afterwards through their setters. The
 * no-argument constructor lets the class be built empty and filled field by field, as
 * reflection-based mappers can do.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeOutComment implements Serializable {
    private String photoPath;
    private String photoPath2;
    private String photoPath3;
    private ArrayList<AnswerData> answerDatas;
    private String answers;
    private String lengthTime;
    private String content;
    private String commentTime;
    private String phoneNum;
    private double comment;

    private String commentId;

    public TakeOutComment() {
    }

    /**
     * @param comment   star rating
     * @param lengthTime minutes the delivery took
     * @param answers   text of the first shop reply, or null
     */
    public TakeOutComment(String commentId, double comment, String lengthTime, String phoneNum, String content,
            String commentTime, String answers) {
        this.commentId = commentId;
        this.comment = comment;
        this.lengthTime = lengthTime;
        this.phoneNum = phoneNum;
        this.content = content;
        this.commentTime = commentTime;
        this.answers = answers;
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

    public ArrayList<AnswerData> getAnswerDatas() {
        return answerDatas;
    }

    /**
     * Stores the list as given, without a copy, so later changes made by the caller show through.
     */
    public void setAnswerDatas(ArrayList<AnswerData> answerDatas) {
        this.answerDatas = answerDatas;
    }

    public String getAnswers() {
        return answers;
    }

    public String getLengthTime() {
        return lengthTime;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public double getComment() {
        return comment;
    }

    /**
     * A non-static inner class, so each AnswerData is created through a TakeOutComment
     * (comment.new AnswerData()) and keeps a reference to it. Java serialization of an AnswerData
     * therefore also writes that enclosing comment. Its fields are public, with no accessors.
     */
    public class AnswerData implements Serializable {
        public String answerContent;
        public String answerId;
        public String answerUserName;
        public String createTime;
    }
}
