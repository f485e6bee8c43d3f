/*
 * Immutable security-question value that Android can pass between components as a Parcelable,
 * carrying the question text and one of three type codes. Equality and hashing use both the text
 * and the type.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A security question offered in QuestionActivity. Type 0 is a preset question, 1 the user's own
 * saved question and 2 the entry that lets the user write a new one.
 */
public class Question implements Parcelable {
    public static final int TYPE_PRESET = 0;
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_ADD_CUSTOM = 2;

    private final String question;
    private final int type;

    public Question(String question, int type) {
        this.question = question;
        this.type = type;
    }

    /**
     * Reads the text and then the type, the same order writeToParcel writes them; if either side
     * changes its order, restored questions get scrambled fields.
     */
    protected Question(Parcel in) {
        question = in.readString();
        type = in.readInt();
    }

    public String getQuestion() {
        return question;
    }

    public boolean isCustom() {
        return type == TYPE_CUSTOM;
    }

    public boolean isAddCustom() {
        return type == TYPE_ADD_CUSTOM;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Question)) return false;
        Question other = (Question) o;
        // Equal only when type and text both match, so a preset and a custom question with the
        // same text differ; Objects.equals lets two null texts match.
        return type == other.type && Objects.equals(question, other.question);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal questions get equal hash
        // codes.
        return Objects.hash(question, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeInt(type);
    }

    /**
     * Android's Parcel finds this static field by the name CREATOR to rebuild instances through
     * the Parcel constructor.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
