/*
 * Fills a ListView with label and value rows for profile "about" fields. Rows are reused through a
 * ViewHolder stored in the view tag. The row count comes from the list passed to the constructor.
 * The texts are read at the same position from the abouts held by UserSessionSingleton, so both
 * lists must line up in length and order.
 */
package com.brarezo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarezo.app.R;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.model.About;

import java.util.ArrayList;
import java.util.List;

public class ProfileAboutAdapter extends BaseAdapter {
    private final Activity context;
    private List<About> abouts;
    /**
     * Gson instance that this adapter never reads.
     */
    private Gson gson = new Gson();

    public ProfileAboutAdapter(Activity context, ArrayList<About> abouts) {
        super();
        this.context = context;
        this.abouts = abouts;
    }

    @Override
    public int getCount() {
        return abouts.size();
    }

    @Override
    public Object getItem(int position) {
        return abouts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            row = inflater.inflate(R.layout.row_about, parent, false);
            holder.fieldLable = (TextView) row.findViewById(R.id.about_label);
            holder.value = (TextView) row.findViewById(R.id.about_value);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.fieldLable.setText(UserSessionSingleton.getInstance().getAbouts().get(position).fieldLabel);
        // An empty value shows "-" so the row never appears blank.
        if (UserSessionSingleton.getInstance().getAbouts().get(position).value.equals("")) {
            holder.value.setText("-");
        } else {
            holder.value.setText(UserSessionSingleton.getInstance().getAbouts().get(position).value);
        }

        return row;
    }

    /**
     * Static holder caching the label and value views of one row.
     */
    static class ViewHolder {
        public TextView fieldLable;
        public TextView value;
    }

}
