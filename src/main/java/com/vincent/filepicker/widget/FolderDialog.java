/*
 * Shows a list of directories in a bottom-sheet dialog, using a vertical RecyclerView with
 * dividers and a FolderPickAdapter. The list-taking constructor inflates the layout and builds the
 * adapter. It then hooks the sheet's behavior so that swiping the sheet hidden dismisses the
 * dialog. Callers attach an item click listener after construction, and it is handed on to the
 * adapter.
 */
package com.vincent.filepicker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vincent.filepicker.DividerListItemDecoration;
import com.vincent.filepicker.R;
import com.vincent.filepicker.adapter.FolderPickAdapter;
import com.vincent.filepicker.filter.entity.Directory;

import java.util.ArrayList;

public class FolderDialog extends BottomSheetDialog {
    private FolderPickAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Kept as a field so the state callback can reset the sheet after hiding.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private ArrayList<Directory> mDirectoryList;

    private FolderPickAdapter mAdapter;
    private Context mContext;

    /**
     * Constructor
     */
    public FolderDialog(@NonNull Context context, ArrayList<Directory> dir_list) {
        super(context);
        mContext = context;
        mDirectoryList = dir_list;
        initView();
        // Runs after initView(), whose setContentView() puts in the bottom sheet.
        fixRestart();
    }

    /**
     * Does not call initView() or fixRestart(), so no content, adapter or sheet callback is set up
     * by this constructor.
     */
    public FolderDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Set the item list click listener
     */
    public void setOnItemClickListener(FolderPickAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        // Needs mAdapter, which only exists once initView() has run.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * init view and data
     */
    private void initView() {
        setContentView(R.layout.vw_layout_floder_dialog);

        // Looks the list up in the content view just set by setContentView().
        RecyclerView rv_content =
                (RecyclerView) getDelegate().findViewById(R.id.rv_folder_dialog_content);
        mAdapter = new FolderPickAdapter(mContext, mDirectoryList);

        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rv_content.addItemDecoration(
                new DividerListItemDecoration(mContext, LinearLayoutManager.VERTICAL,
                        R.drawable.vw_divider_rv_file, 2));
        rv_content.setAdapter(mAdapter);
    }

    /**
     * fix BottomSheetDialog restart problem
     */
    private void fixRestart() {
        View view = getDelegate().
                findViewById(android.support.design.R.id.design_bottom_sheet);
        // When the bottom sheet container is not found, no callback is installed and hiding the
        // sheet does not dismiss the dialog.
        if (null != view) {
            bottomSheetBehavior = BottomSheetBehavior.from(view);
            bottomSheetBehavior.setBottomSheetCallback(
                    new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                dismiss();
                                // Moves the behavior out of STATE_HIDDEN after dismissing, so that
                                // a later show() opens the sheet collapsed rather than still
                                // hidden.
                                bottomSheetBehavior.setState(
                                        BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }
                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        }
                    });
        }
    }

}
