/*
 * Holds one legal-advice record as four strings: submitter, time, question and answer.
 * LegalAdviceItemAdapter creates one per row and reads them when filling the list item's text
 * views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class LegalAdviceItem {
    private String legalAdviceSubmitter;
    private String legalAdviceTime;
    private String legalAdviceQuestion;
    private String legalAdviceAnswer;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public LegalAdviceItem() {
        super();
    }

    /**
     * Keeps the values unchanged; the time is a plain string, so no parsing or formatting happens
     * here and it is shown exactly as supplied.
     */
    public LegalAdviceItem(String legalAdviceSubmitter, String legalAdviceTime, String legalAdviceQuestion, String legalAdviceAnswer) {
        this.legalAdviceSubmitter = legalAdviceSubmitter;
        this.legalAdviceTime = legalAdviceTime;
        this.legalAdviceQuestion = legalAdviceQuestion;
        this.legalAdviceAnswer = legalAdviceAnswer;
    }

    public String getLegalAdviceSubmitter() {
        return legalAdviceSubmitter;
    }

    public void setLegalAdviceSubmitter(String legalAdviceSubmitter) {
        this.legalAdviceSubmitter = legalAdviceSubmitter;
    }

    public String getLegalAdviceTime() {
        return legalAdviceTime;
    }

    public void setLegalAdviceTime(String legalAdviceTime) {
        this.legalAdviceTime = legalAdviceTime;
    }

    public String getLegalAdviceQuestion() {
        return legalAdviceQuestion;
    }

    public void setLegalAdviceQuestion(String legalAdviceQuestion) {
        this.legalAdviceQuestion = legalAdviceQuestion;
    }

    public String getLegalAdviceAnswer() {
        return legalAdviceAnswer;
    }

    public void setLegalAdviceAnswer(String legalAdviceAnswer) {
        this.legalAdviceAnswer = legalAdviceAnswer;
    }


}
