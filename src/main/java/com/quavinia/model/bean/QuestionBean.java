/*
 * Holds the daily question as six String fields with getters and setters and no logic. Nothing
 * checks that the options are distinct or non-empty.
 */
package com.quavinia.model.bean;

/**
 * The daily question: who asks (id, faceurl), the question and three options, all Strings.
 */
public class QuestionBean {

    private String id;//用户id
    private String faceurl;//头像
    private String question;//问题
    /**
     * There are exactly three fixed option fields instead of a list, so a fourth option needs a
     * new field and accessor pair. An option that is never set stays null.
     */
    private String option1;//选项一
    private String option2;//选项二
    private String option3;//选项三

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }
}
