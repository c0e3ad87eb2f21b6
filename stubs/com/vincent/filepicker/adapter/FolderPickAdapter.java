/*
 * Labels each row with a folder's name and its image count, for example "DCIM (12)", and passes
 * the tapped Directory to the listener when one has been set.
 */
package com.vincent.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vincent.filepicker.filter.entity.Directory;

import java.util.ArrayList;

/**
 * Stand-in for the image-picker library (not served by any registry): the folder list of FolderDialog,
 * one row per folder with its name and image count.
 */
public class FolderPickAdapter extends RecyclerView.Adapter<FolderPickAdapter.FolderHolder> {
    public interface OnItemClickListener {
        void onFolderClick(Directory directory);
    }

    private final Context mContext;
    private final ArrayList<Directory> mList;
    private OnItemClickListener mListener;

    public FolderPickAdapter(Context context, ArrayList<Directory> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder((TextView) LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        Directory directory = mList.get(position);
        holder.name.setText(directory.getName() + " (" + directory.getFiles().size() + ")");
        holder.name.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFolderClick(directory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FolderHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
