/*
 * Draws a row of five rating icons for a comment, where the first startCount icons use the
 * "selected" drawable and the rest use the "unselected" one. The type given to the constructor
 * picks the drawable pair once, and setStartCount changes the score and redraws the row.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenralix.stc.R;

/**
 * 评论的星星适配器
 * @className AcessXingAdapter
 */
public class AcessXingAdapter extends MyBaseAdapter {

    /**
     * Drawable ids chosen by setStarType; they stay -1 if the type matches no case.
     */
    private int selected = -1;
    private int no_select = -1;
    public final static int TYPE_ALL = 0;
    public final static int TYPE_PRICE = 1;
    public final static int TYPE_SERVICE = 2;
    public final static int TYPE_QUALITY = 3;
    private int startCount = 0;


    public AcessXingAdapter(Context context, int type) {
        super(context);
        setStarType(type);
    }

    @Override
    public int getCount() {
        // Always five slots, whatever items the base adapter holds.
        return 5;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xing_list, null);
            hodler = new ViewHodler();
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_xing);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        /**
         *  控制星星显示
         */
        if (position < startCount) {
            hodler.imageView.setImageResource(selected);
        } else {
            hodler.imageView.setImageResource(no_select);
        }


        return convertView;
    }

    private void setStarType(int type) {

        switch (type) {
            case TYPE_ALL:
                selected = R.drawable.assent_start_down;
                no_select = R.drawable.assent_start_up;
                break;
            // Price, quality and service fall through to the same icon pair; only TYPE_ALL uses
            // the star icons.
            case TYPE_PRICE:

            case TYPE_QUALITY:

            case TYPE_SERVICE:
                selected = R.drawable.assent_lian_down;
                no_select = R.drawable.assent_lian_up;
                break;

            default:
                break;
        }
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
        // Redraws the list at once so the new score is shown.
        notifyDataSetChanged();
    }


    class ViewHodler {
        public ImageView imageView;
    }
}
