/*
 * Holds comment entries: the outer class has no members of its own and only encloses
 * UserCommentsListBean, which nests AnswerBean for replies. Each comment keeps text, times and ids
 * as strings, the ints goods and delivery, the strings goodBQ and delBQ, up to three photo paths
 * and an ArrayList of answers. Every class is serializable, so a comment can be serialized
 * together with its replies.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommentList implements Serializable {

    public static class UserCommentsListBean implements Serializable {
        private String content;
        private String createTime;
        private String id;
        private String salename;
        private String type;
        private String orderId;
        private String compId;
        private String logo;
        /**
         * goods and delivery are ints defaulting to 0, kept alongside the strings goodBQ and
         * delBQ; the class never derives one kind from the other.
         */
        private int goods;
        private int delivery;
        private String goodBQ;
        private String delBQ;
        private String cpDetail;
        /**
         * Three separate photo fields rather than a list; any that are not set stay null.
         */
        private String photoPath;
        private String photoPath2;
        private String photoPath3;
        /**
         * Declared as ArrayList, a serializable class, so java.io serialization of a comment can
         * carry its answers, since AnswerBean is serializable too.
         */
        private ArrayList<AnswerBean> answers;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSalename() {
            return salename;
        }

        public void setSalename(String salename) {
            this.salename = salename;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCompId() {
            return compId;
        }

        public void setCompId(String compId) {
            this.compId = compId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getGoods() {
            return goods;
        }

        public void setGoods(int goods) {
            this.goods = goods;
        }

        public int getDelivery() {
            return delivery;
        }

        public void setDelivery(int delivery) {
            this.delivery = delivery;
        }

        public String getGoodBQ() {
            return goodBQ;
        }

        public void setGoodBQ(String goodBQ) {
            this.goodBQ = goodBQ;
        }

        public String getDelBQ() {
            return delBQ;
        }

        public void setDelBQ(String delBQ) {
            this.delBQ = delBQ;
        }

        public String getCpDetail() {
            return cpDetail;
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

        /**
         * Returns the stored list itself under the List type, so adding or removing answers
         * through it changes this comment.
         */
        public List<AnswerBean> getAnswers() {
            return answers;
        }

        /**
         * Accepts only an ArrayList, so a caller holding another List type must copy it into one
         * first; the reference is stored as given, not copied.
         */
        public void setAnswers(ArrayList<AnswerBean> answers) {
            this.answers = answers;
        }

        /**
         * One reply whose fields are public, so callers may read or write replyContent, id,
         * answerUserName and createTime directly; getReplyContent is its only accessor.
         */
        public static class AnswerBean implements Serializable {
            public String replyContent;
            public String id;
            public String answerUserName;
            public String createTime;

            public String getReplyContent() {
                return replyContent;
            }
        }
    }
}
