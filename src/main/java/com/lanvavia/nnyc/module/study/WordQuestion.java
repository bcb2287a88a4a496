/*
 * Holds one question of a unit study round as a Serializable bean with a getter and setter per
 * field. The readers at the end have no fields or setters of their own: each returns an existing
 * field, so setting paraphrase also changes getMeaning, and two readers can return the same field,
 * such as getPhonetic and getPhonogram. The answer is kept apart from the options array as the
 * index of the right option in string form.
 */
package com.lanvavia.nnyc.module.study;

import java.io.Serializable;

/**
 * One word of a unit together with the topic being asked, as StudyUnitViewModel builds it from the
 * unit config. Voice, image and speech hold full paths under the unit's cache folder. The reader
 * methods at the end give the question pages the same data under the names they show it by.
 */
public class WordQuestion implements Serializable {

    /**
     * Every String field starts as an empty string rather than null, so a getter gives "" for
     * anything never set; a setter may still store null, and nothing here checks its argument.
     */
    private String wordId = "";
    private String word = "";
    private String paraphrase = "";
    private String property = "";
    private String usPhone = "";
    /**
     * No reader returns ukPhone; the phonetic readers both give usPhone, so a word with only the
     * UK transcription shows "" there.
     */
    private String ukPhone = "";
    /**
     * chs and eng are what getSentenceTranslation and getSentence return, so they pair up as the
     * example sentence's translation and its English text.
     */
    private String chs = "";
    private String ukVoice = "";
    private String image = "";
    private String usVoice = "";
    /**
     * speech, not usVoice or ukVoice, is what getExampleAudio returns; the two voice paths are
     * reached only through their own getters.
     */
    private String speech = "";
    private String eng = "";
    private String confusion = "";
    private String wordRoot = "";
    private String synonym = "";
    private String usage = "";
    private String morph = "";
    /**
     * getAnswerIndex returns this same field, so with four options an answer of "2" marks
     * options[2] as the right one.
     */
    private String answer = "";
    private String tip = "";
    private String questionId = "";
    private String question = "";
    private String alternateQuestion = "";
    private String alternateAnswer = "";
    /**
     * The only field without a default: it stays null until setOptions runs, and the array is kept
     * and handed out as the same reference, so changing its elements changes this question.
     */
    private String[] options;

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getUsPhone() {
        return usPhone;
    }

    public void setUsPhone(String usPhone) {
        this.usPhone = usPhone;
    }

    public String getUkPhone() {
        return ukPhone;
    }

    public void setUkPhone(String ukPhone) {
        this.ukPhone = ukPhone;
    }

    public String getChs() {
        return chs;
    }

    public void setChs(String chs) {
        this.chs = chs;
    }

    public String getUkVoice() {
        return ukVoice;
    }

    public void setUkVoice(String ukVoice) {
        this.ukVoice = ukVoice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUsVoice() {
        return usVoice;
    }

    public void setUsVoice(String usVoice) {
        this.usVoice = usVoice;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public String getEng() {
        return eng;
    }

    public void setEng(String eng) {
        this.eng = eng;
    }

    public String getConfusion() {
        return confusion;
    }

    public void setConfusion(String confusion) {
        this.confusion = confusion;
    }

    public String getWordRoot() {
        return wordRoot;
    }

    public void setWordRoot(String wordRoot) {
        this.wordRoot = wordRoot;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getMorph() {
        return morph;
    }

    public void setMorph(String morph) {
        this.morph = morph;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAlternateQuestion() {
        return alternateQuestion;
    }

    public void setAlternateQuestion(String alternateQuestion) {
        this.alternateQuestion = alternateQuestion;
    }

    public String getAlternateAnswer() {
        return alternateAnswer;
    }

    public void setAlternateAnswer(String alternateAnswer) {
        this.alternateAnswer = alternateAnswer;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * 释义
     */
    public String getMeaning() {
        // Reads paraphrase directly, so it always matches getParaphrase; there is no setMeaning.
        return paraphrase;
    }

    /**
     * 音标
     */
    public String getPhonetic() {
        return usPhone;
    }

    /**
     * 音标
     */
    public String getPhonogram() {
        // Same field as getPhonetic, so the two readers never disagree.
        return usPhone;
    }

    /**
     * 单词图片的本地路径
     */
    public String getImagePath() {
        return image;
    }

    /**
     * 英文例句
     */
    public String getSentence() {
        return eng;
    }

    /**
     * 英文例句
     */
    public String getExample() {
        // Same field as getSentence; getExampleTranslation and getSentenceTranslation likewise
        // share chs.
        return eng;
    }

    /**
     * 例句翻译
     */
    public String getSentenceTranslation() {
        return chs;
    }

    /**
     * 例句翻译
     */
    public String getExampleTranslation() {
        return chs;
    }

    /**
     * 例句音频的本地路径
     */
    public String getExampleAudio() {
        return speech;
    }

    /**
     * 词根词缀
     */
    public String getAffix() {
        return wordRoot;
    }

    /**
     * 同义词
     */
    public String getSynonyms() {
        // getSynonyms, with a trailing s, reads the same synonym field as getSynonym.
        return synonym;
    }

    /**
     * 常用短语
     */
    public String getCommon() {
        return usage;
    }

    /**
     * 单词变形
     */
    public String getDeform() {
        return morph;
    }

    /**
     * 正确选项的序号（"0".."3"）
     */
    public String getAnswerIndex() {
        return answer;
    }
}
