/*
 * Lists category names from a String array, one per row, with position-based styling. Position 0
 * is styled as a red header, positions 1 to 3 get the item-category background with white text,
 * and all other rows are white with black text. Tapping a row passes its name to
 * OnCategoryChoosedCallback and then calls onBackPressed on the activity. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.brarezo.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarezo.app.R;
import com.brarezo.app.callbacks.OnCategoryChoosedCallback;

public class CategoryEventAdapter extends BaseAdapter {
    private final Activity context;
    private final OnCategoryChoosedCallback callBack;
    String nameCategories[];
    public CategoryEventAdapter(Activity androidContext, String nameCategories[], OnCategoryChoosedCallback choosedCallback){

        super();

        context=androidContext;
        this.nameCategories=nameCategories;
        this.callBack = choosedCallback;

    }
    @Override
    public int getCount() {
        return nameCategories.length;
    }

    @Override
    public Object getItem(int position) {
        return nameCategories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View CordinatorLayout, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated and given a holder only when no recycled view is passed in.
        if (CordinatorLayout == null) {

            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            holder = new ViewHolder();

            CordinatorLayout = inflater.inflate(R.layout.item_list_category_event, parent, false);

            holder.categoryName = (TextView) CordinatorLayout.findViewById(R.id.name_categories);

            CordinatorLayout.setTag(holder);

        } else {
            holder = (ViewHolder) CordinatorLayout.getTag();
        }
        // The first row is drawn as a red header, rows 1 to 3 as highlighted items
        if(position==0){
            CordinatorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.categoryName.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.categoryName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        }else{
            CordinatorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.categoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.categoryName.setGravity(Gravity.NO_GRAVITY);
        }
        // For positions 1 to 3 this block overrides the first one. Its else branch skips position
        // 0, so the header styling set above stays in place. Every position has its background,
        // text colour and gravity set, so a recycled row never keeps the styling of another
        // position.
        if(position==1 || position==2 || position ==3){
            CordinatorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background_item_category));
            holder.categoryName.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.categoryName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

         }else{
           if(position!=0){
               CordinatorLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
               holder.categoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
               holder.categoryName.setGravity(Gravity.NO_GRAVITY);
           }
        }

        holder.categoryName.setText(nameCategories[position]);
        // A new listener is set on every bind, so a recycled row reports the name at its current
        // position.
        CordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap does nothing. Otherwise the chosen name is delivered
                // first, and then the screen is closed with onBackPressed.
                if(callBack != null){
                    callBack.onCategoryChoose(nameCategories[position]);
                    context.onBackPressed();
                }

            }
        });
        return  CordinatorLayout;
    }
    /**
     * Holds the one TextView found in each inflated category row.
     */
    static class ViewHolder{
        public TextView categoryName;

    }
}
