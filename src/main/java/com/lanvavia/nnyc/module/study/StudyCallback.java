package com.lanvavia.nnyc.module.study;

/**
 * Implemented by StudyActivity; the older question fragments report their progress and position
 * through it.
 */
public interface StudyCallback {
    /**
     * Animates the progress bar to the given percentage.
     */
    void updateProgress(float max);

    void setTopicIndex(int topicIndex);

    /**
     * True when the word ended on its last miss, so the same topic type is shown again.
     */
    void setFinishedFlag(boolean isFinished);

    void setQuestionIndex(int questionIndex);
}
