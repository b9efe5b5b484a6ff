/*
 * Shows a list of Category entries as author rows, each with the entry's name and an image. The
 * image is loaded from the slug with Picasso, or a default profile image is shown when the slug is
 * empty. The list given to the constructor backs both the ArrayAdapter superclass and this
 * adapter's own count and lookups.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AuthorAdapter extends ArrayAdapter<Category> {

    private ArrayList<Category> authors;
    private Context context;

    public AuthorAdapter(Context context, int resource, ArrayList<Category> authors) {
        super(context, resource, authors);
        this.authors = authors;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the list held here, which is the same list object given to the
        // superclass.
        return authors.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call but is used only when convertView is null; a
        // recycled row is reused as it is, with the holder already stored in its tag.
        View itemView = inflater.inflate(R.layout.author_item, null);

        if (convertView == null) {
            AuthorViewHolder viewHolder = new AuthorViewHolder();
            viewHolder.name = (TextView) itemView.findViewById(R.id.name);
            viewHolder.image = (ImageView) itemView.findViewById(R.id.author_image);
            itemView.setTag(viewHolder);
            convertView = itemView;
        }

        // Every row built above gets an AuthorViewHolder tag before it is returned, so any
        // recycled row reaching this line carries one.
        AuthorViewHolder holder = (AuthorViewHolder) convertView.getTag();
        holder.name.setText(authors.get(position).name);
        String slug = authors.get(position).slug;

        holder.image.requestLayout();
        // An empty slug means there is no image, so the default profile drawable is set directly.
        // Otherwise the slug is used as the image location, and the placeholder drawable is shown
        // while it loads and if it fails.
        if(!slug.equalsIgnoreCase("")){
            Picasso.with(getContext()).load(slug).error(R.drawable.placeholder_default_image).placeholder(R.drawable
                    .placeholder_default_image).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.profile_default_image);
        }
        return convertView;
    }

    public class AuthorViewHolder{
        private TextView name;
        public ImageView image;
    }
}
