/*
 * Builds a fixed list of thirteen FAQ entries, each pairing a question string and an answer string
 * with a badge from 1 to 13 that matches its position. Only entries 8 and 12 set a nonzero order
 * value. Only entries 12 and 13 carry argument ids, which FaqTextUtils turns into strings when it
 * formats the answer.
 */
package app.feedback;

import java.util.Arrays;
import java.util.List;

import note.notepad.todo.notebook.R;

public final class FaqRepository {
    /**
     * Each call returns a new fixed-size list from Arrays.asList, so set works but add and remove
     * throw UnsupportedOperationException. The FaqItem objects are also new on each call, so
     * expanded or state flags set on one list do not carry over to the next.
     */
    public static List<FaqItem> getFaqItems() {
        // Entry 8 uses the four-int constructor, so its trailing 1 is the order. Entry 12 uses the
        // five-argument form, with order 2 after its id array. Entry 13 uses the four-argument
        // array form and keeps order 0. None of the entries sets a detail.
        return Arrays.asList(
                new FaqItem(
                        1,
                        R.string.faq_q_1,
                        R.string.faq_a_1
                ),
                new FaqItem(
                        2,
                        R.string.faq_q_2,
                        R.string.faq_a_2
                ),
                new FaqItem(
                        3,
                        R.string.faq_q_3,
                        R.string.faq_a_3
                ),
                new FaqItem(
                        4,
                        R.string.faq_q_4,
                        R.string.faq_a_4
                ),
                new FaqItem(
                        5,
                        R.string.faq_q_5,
                        R.string.faq_a_5
                ),
                new FaqItem(
                        6,
                        R.string.faq_q_6,
                        R.string.faq_a_6
                ),
                new FaqItem(
                        7,
                        R.string.faq_q_7,
                        R.string.faq_a_7
                ),
                new FaqItem(
                        8,
                        R.string.faq_q_8,
                        R.string.faq_a_8,
                        1
                ),
                new FaqItem(
                        9,
                        R.string.faq_q_9,
                        R.string.faq_a_9
                ),
                new FaqItem(
                        10,
                        R.string.faq_q_10,
                        R.string.faq_a_10
                ),
                new FaqItem(
                        11,
                        R.string.faq_q_11,
                        R.string.faq_a_11
                ),
                new FaqItem(
                        12,
                        R.string.faq_q_12,
                        R.string.faq_a_12,
                        new int[]{R.string.app_name},
                        2
                ),
                new FaqItem(
                        13,
                        R.string.faq_q_13,
                        R.string.faq_a_13,
                        new int[]{R.string.app_name_author_mail}
                )
        );
    }
}
