/*
 * Binds each ImageAndText to a recycled pic_item row and starts a GifImageAsync download for its
 * picture. The image view's tag holds the url it shows or waits for: getView skips the download
 * when the tag already matches, and the callback looks the url up in the ListView, so bytes land
 * only on a view still tagged with it. The list is kept by reference and read on every call, so
 * whoever changes it must call notifyDataSetChanged.
 */
package com.bellevio.joke;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Rows of picture jokes: the title and its picture, loaded in the background.
 */
public class PicAdapter extends BaseAdapter {

    private Context context;
    private List<ImageAndText> lst;
    /**
     * Used only by the download callback, to find the row view currently tagged with a url.
     */
    private ListView listView;

    public PicAdapter(Context context, List<ImageAndText> lst, ListView listView) {
        this.context = context;
        this.lst = lst;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.pic_title);
            holder.img = (GifImageView) convertView.findViewById(R.id.pic_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageAndText imageAndText = lst.get(position);
        holder.title.setText(imageAndText.getText());
        // Rows are recycled: a picture, loaded once a url, goes to the view holding its url.
        if (imageAndText.getImageUrl().equals(holder.img.getTag())) {
            return convertView;
        }
        // The tag must be set before the download starts, or the callback's findViewWithTag can't
        // find this view. A recycled view loses its old url here, so a late answer for that url
        // then finds nothing.
        holder.img.setTag(imageAndText.getImageUrl());
        // Clears the previous row's picture, so it doesn't show under this title while the new one
        // loads.
        holder.img.setImageDrawable(null);
        new GifImageAsync(imageAndText.getImageUrl(), holder.img, new GifImageAsync.ImageAsyncCallback() {
            @Override
            public void OnImageLoad(String url, GifImageView imageView, byte[] responseBody) {
                // Searches the list's current children for the url. If the row was recycled or
                // scrolled off meanwhile, the result is null and the bytes are dropped.
                ImageView view = (ImageView) listView.findViewWithTag(url);
                if (view != null) {
                    // Decoded with BitmapFactory, so a GIF shows here as a still frame, not
                    // animated.
                    view.setImageBitmap(BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length));
                }
            }
        }).Run();
        return convertView;
    }

    /**
     * Kept as the row's tag, so findViewById runs only when a row is first inflated. The tests
     * also read img from it.
     */
    static class ViewHolder {
        TextView title;
        GifImageView img;
    }
}
