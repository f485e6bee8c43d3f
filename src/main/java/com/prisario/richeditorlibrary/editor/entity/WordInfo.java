/*
 * Holds the three totals WordCounter produces and passes them between components as a Parcelable:
 * words, characters without spaces or line breaks, and characters with spaces. A new instance
 * starts with all three at 0.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WordInfo implements Parcelable {
    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };
    /**
     * Counts each CJK ideograph as one word, plus each run of other text between punctuation,
     * symbols or whitespace.
     */
    private int wordCount;
    /**
     * Excludes spaces, '\n' and '\r'; charCountWithSpace excludes only the line breaks.
     */
    private int charCount;
    private int charCountWithSpace;

    public WordInfo() {
    }

    /**
     * Reads the same order writeToParcel writes: words, characters, then characters with spaces.
     */
    protected WordInfo(Parcel in) {
        wordCount = in.readInt();
        charCount = in.readInt();
        charCountWithSpace = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCharCount() {
        return charCount;
    }

    public int getCharCountWithSpace() {
        return charCountWithSpace;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public void setCharCountWithSpace(int charCountWithSpace) {
        this.charCountWithSpace = charCountWithSpace;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wordCount);
        dest.writeInt(charCount);
        dest.writeInt(charCountWithSpace);
    }

}
