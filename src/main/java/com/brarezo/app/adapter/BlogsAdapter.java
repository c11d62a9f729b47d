/*
 * Shows a list of Blog entries, one row each, with the author's name and avatar looked up in
 * UserSessionSingleton by userId. The title is reformatted through Helper.blogTitleString and
 * blogTime is shown as relative text through Helper.getTimeAgo. Rows are recycled: a view is
 * inflated and given a ViewHolder tag only when none is passed in; otherwise the holder is read
 * back from the tag.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogsAdapter extends BaseAdapter {
    private final Context context;
    private List<Blog> blogs;
    private int avatarSideSize;

    /**
     * Keeps the caller's list itself rather than a copy, so clearData empties that same list.
     */
    public BlogsAdapter(Context context, ArrayList<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
        this.avatarSideSize = Helper.convertDpToPx(context, 50);

    }

    /**
     * Does not notify the list view, so the caller must call notifyDataSetChanged after clearing.
     */
    public void clearData(){
        this.blogs.clear();
    }

    @Override
    public int getCount() {
        return blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View CordinatorLayout, ViewGroup parent) {
        ViewHolder holder;
        // A null argument means there is no recycled row to reuse. In that case the row is
        // inflated, its views are found once, and the holder is stored in the tag.
        if(CordinatorLayout == null){
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            holder = new ViewHolder();

            CordinatorLayout = inflater.inflate(R.layout.row_blogs, parent, false);

            holder.nameUser = (TextView) CordinatorLayout.findViewById(R.id.user_name_blogs);
            holder.userIcon = (ImageView) CordinatorLayout.findViewById(R.id.blogs_user_icon);
            holder.nameBlog = (TextView) CordinatorLayout.findViewById(R.id.blogs_name);
            holder.timeBlog = (TextView) CordinatorLayout.findViewById(R.id.blogs_time);

            CordinatorLayout.setTag(holder);
        }else {
            // A recycled row keeps its holder. Avatar, name, title and time are all set again
            // below, so nothing from the row's previous position is left showing.
            holder = (ViewHolder) CordinatorLayout.getTag();
        }
        // A null, empty or literal "null" URL falls back to the bundled icon. Any other URL, already
        // built by whoever stored the user, loads as it is.
        if(!TextUtils.isEmpty(UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl) &&
                !UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl.equals("null")){
            String userIcon = UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl;
            Picasso.with(context)
                    .load(userIcon)
                    .resize(avatarSideSize,avatarSideSize)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(holder.userIcon);

        }else{
            Picasso.with(context)
                    .load(R.mipmap.user_icon_null_1)
                    .resize(avatarSideSize,avatarSideSize)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(holder.userIcon);
        }


        // getUser must return a user for every blog's userId, or the field reads here and above
        // fail.
        holder.nameUser.setText(UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userFullName);
        String reBlogTitle = Helper.blogTitleString(blogs.get(position).blogTitle);
        holder.nameBlog.setText(reBlogTitle);
        String reblogTime = Helper.getTimeAgo(blogs.get(position).blogTime);
        holder.timeBlog.setText(reblogTime);


        return CordinatorLayout;
    }
    static class ViewHolder{
        public ImageView userIcon;
        public TextView nameUser;
        public TextView nameBlog;
        public TextView timeBlog;
    }
}
