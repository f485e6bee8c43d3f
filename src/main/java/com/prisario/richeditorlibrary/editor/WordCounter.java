/*
 * Computes word and character totals for the editor's content. fillCounts flattens the entity list
 * into one string through EditorDataUtils.getText, counts words and characters both with and
 * without spaces, and stores the three numbers in a WordInfo, creating one when none is passed.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;

import java.util.List;

public class WordCounter {

    /**
     * Starts from the string length and subtracts each '\n' and '\r', plus each ' ' when withSpace
     * is false. Example: "a b\n" gives 3 with spaces and 2 without. Tabs and other whitespace
     * still count.
     */
    private static int countChars(String text, boolean withSpace) {
        if (text == null) return 0;

        int count = text.length();
        int size = text.length();

        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || (c == ' ' && !withSpace)) {
                count--;
            }
        }

        return count;
    }

    private static int countWords(String text) {

        if (text == null) return 0;

        // Ideographs in the range U+4E00 to U+9FA5 are removed first; the rest is split on runs of
        // punctuation, symbols, separators or whitespace.
        String textWithoutCJK = text.replaceAll("[\u4e00-\u9FA5]", "");
        String[] words = textWithoutCJK.split("[\\p{P}\\p{S}\\p{Z}\\s]+");

        int count = text.length() - textWithoutCJK.length();    //CJK characters amount, each one counts as a word
        count += words.length;

        // A leading separator makes the first piece empty, so it is dropped. Example: two
        // ideographs followed by " hi!" gives 2 + ["", "hi"].length = 4, then 3 after this step.
        if (words.length > 0 && words[0].length() < 1) count -= 1;
        if (words.length > 1 && words[words.length - 1].length() < 1) count -= 1;

        return count;
    }

    public static WordInfo fillCounts(WordInfo wordInfo, List<DataEntity> entityList) {
        if (wordInfo == null) {
            wordInfo = new WordInfo();
        }
        String text = EditorDataUtils.getText(entityList);
        int wordCount = countWords(text);
        int charCountWithSpace = countChars(text, true);
        int charCount = countChars(text, false);

        wordInfo.setWordCount(wordCount);
        wordInfo.setCharCountWithSpace(charCountWithSpace);
        wordInfo.setCharCount(charCount);
        return wordInfo;
    }

}
