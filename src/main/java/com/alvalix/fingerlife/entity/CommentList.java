/*
 * Empty outer type whose only member is an inner answer record with author, text and time fields.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class CommentList implements Serializable {

    public class AnswerData implements Serializable {
        public String answerUserName;
        public String answerContent;
        public String createTime;
    }
}
