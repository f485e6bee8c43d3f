/*
 * A Matrix that can be written to a Parcel: its nine values go out as one float array and come
 * back through setValues into a fresh matrix.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

public class MyMatrix extends Matrix implements Parcelable{
    public MyMatrix() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] values = new float[9];
        // getValues fills the 3x3 matrix row by row.
        getValues(values);
        dest.writeFloatArray(values);
    }

    public static final Parcelable.Creator<MyMatrix> CREATOR = new Parcelable.Creator<MyMatrix>() {
        @Override
        public MyMatrix createFromParcel(Parcel source) {
            return new MyMatrix(source);
        }

        @Override
        public MyMatrix[] newArray(int size) {
            return new MyMatrix[size];
        }
    };

    protected MyMatrix(Parcel in) {
        float[] values = new float[9];
        // readFloatArray needs the stored array length to match these 9 slots.
        in.readFloatArray(values);
        setValues(values);
    }
}
