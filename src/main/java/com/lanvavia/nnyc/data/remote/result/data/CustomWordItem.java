package com.lanvavia.nnyc.data.remote.result.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the shared word list being saved: the head row carries the word count, a word row its
 * directory entry and the book the word comes from.
 */
public class CustomWordItem implements MultiItemEntity {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_WORD = 1;

    private int itemType = TYPE_WORD;
    private WordsDirectoryData wordsDirectory;
    private int bookId;
    private int count;

    public static int getHeadType() {
        return TYPE_HEADER;
    }

    public static int getWordType() {
        return TYPE_WORD;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public WordsDirectoryData getWordsDirectory() {
        return wordsDirectory;
    }

    public void setWordsDirectoryData(WordsDirectoryData wordsDirectory) {
        this.wordsDirectory = wordsDirectory;
    }

    /**
     * The id of the word, from its directory entry; null on the head row.
     */
    public String getWordId() {
        return wordsDirectory == null ? null : wordsDirectory.getWordId();
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCount() {
        return count;
    }

    public void setWordCount(int count) {
        this.count = count;
    }
}
