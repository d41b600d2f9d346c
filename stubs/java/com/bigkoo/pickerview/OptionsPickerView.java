/*
 * Stand-in for the bigkoo Android-PickerView library (not served by Maven Central): only the members this
 * app calls. A dialog with up to three option columns; with linkage the second column lists the children
 * of the first column's choice and the third those of the second. "确定" gives the chosen indexes to the
 * listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Built from platform NumberPicker columns in a bottom-anchored Dialog, whereas the library draws
 * its own WheelView wheels, so only the column behaviour written below exists here.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog mDialog;
    private final TextView mTitle;
    private final NumberPicker[] mColumns = new NumberPicker[3];
    private ArrayList<T> mOptions1;
    private ArrayList<ArrayList<T>> mOptions2;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3;
    private boolean mLinkage;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeButton(context, "取消", pad);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        TextView submit = makeButton(context, "确定", pad);
        bar.addView(cancel);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < mColumns.length; i++) {
            NumberPicker column = new NumberPicker(context);
            column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int index = i;
            column.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mLinkage && index < 2) {
                        refreshColumns(index + 1);
                    }
                }
            });
            mColumns[i] = column;
            wheels.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(selected(0), selected(1), selected(2));
                }
            }
        });
    }

    private static TextView makeButton(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
            ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mLinkage = linkage;
        refreshColumns(0);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mColumns[0].setWrapSelectorWheel(cyclic1);
        mColumns[1].setWrapSelectorWheel(cyclic2);
        mColumns[2].setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mColumns[0].setValue(option1);
        refreshColumns(1);
        mColumns[1].setValue(option2);
        refreshColumns(2);
        mColumns[2].setValue(option3);
    }

    public void show() {
        mDialog.show();
    }

    private int selected(int column) {
        return mColumns[column].getVisibility() == View.VISIBLE ? mColumns[column].getValue() : 0;
    }

    /** Fills the given column and the ones after it from the choices before them, each at its first item. */
    private void refreshColumns(int from) {
        for (int i = from; i < mColumns.length; i++) {
            fill(mColumns[i], itemsOf(i));
        }
    }

    private List<T> itemsOf(int column) {
        int first = selected(0);
        int second = selected(1);
        if (column == 0) {
            return mOptions1;
        }
        if (column == 1) {
            if (mOptions2 == null) {
                return null;
            }
            return mLinkage ? at(mOptions2, first) : at(mOptions2, 0);
        }
        if (mOptions3 == null) {
            return null;
        }
        List<ArrayList<T>> children = mLinkage ? at(mOptions3, first) : at(mOptions3, 0);
        return children == null ? null : at(children, mLinkage ? second : 0);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static void fill(NumberPicker column, List<?> items) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        if (items == null || items.isEmpty()) {
            column.setMaxValue(0);
            column.setVisibility(View.INVISIBLE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(0);
        column.setVisibility(View.VISIBLE);
    }
}
