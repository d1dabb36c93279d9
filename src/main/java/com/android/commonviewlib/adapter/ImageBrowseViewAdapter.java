/*
 * Backs a grid of media thumbnails in which each list entry is either an image URL or the marker
 * string "AddButton", which draws an add tile. Construction trims the list and appends the marker.
 * getView sizes each cell from the screen and loads URLs with Glide. It also wires the click,
 * long-click and remove listeners on each cell. Tapping the add tile opens a SelectDialog that
 * leads to PhotoUtil.camera or to ImageAndVideoSelectActivity, launched for result on the fragment
 * if one was given, else on the activity. State is shared with the static MediaStoreConstants
 * lists: selections are copied into TempImageList before picking, and deleted URLs are removed
 * from both SelectedImageList and TempImageList.
 */
package com.android.commonviewlib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.commonlib.Resource;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.ActivityBase;
import com.android.commonviewlib.R;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.componentslib.view.ImageListItemView;
import com.android.componentslib.view.SelectDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseViewAdapter extends BaseAdapter {

    /**
     * Request code passed to startActivityForResult when ImageAndVideoSelectActivity is opened
     * from the add tile; the host's onActivityResult must match it.
     */
    public static final int EXTRA_CODE_IMAGE = 104;
    public static final int EXTRA_CODE_CAMERA = 105;

    /**
     * Required by every constructor: it inflates cells, supplies display metrics, drives Glide and
     * the dialog, and starts activities when there is no fragment.
     */
    private Activity mActivity;
    /**
     * Left null by the two constructors without a Fragment parameter; when set, the fragment
     * rather than the activity starts the picker, so the result is delivered to the fragment.
     */
    private Fragment mFragment;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference itself, so the marker insertions and removals made here
     * also change the caller's list.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Every ViewHolder bound in getView is appended here, repeats included; the list is walked to
     * hide the remove button on all cells at once.
     */
    private ArrayList<Object> mObjects = null;
    private ViewHolder mViewHolder;
    /**
     * Unboxed in the constructors and after each removal, so it must not be null; when true the
     * marker is appended again after every delete.
     */
    private Boolean mBol_ShowAddButton = true;
    private Boolean mAllowVideo;

    /**
     * Shorter screen side in pixels, recomputed whenever a new cell is inflated and shared by all
     * cells for sizing.
     */
    private int mWidth;
    /**
     * Pixels taken off the cell height, 32 unless a constructor overrides it; with mWidth 1080 a
     * cell is 360 wide and 328 tall.
     */
    private int mInt_WidthOffset = 32;

    /**
     * Order matters: removeInvalidData first cuts the list to at most MAX_MEDIA_LIMIT + 1 entries,
     * then insertAddButton appends the marker only while the size is at most MAX_MEDIA_LIMIT, so a
     * full list gets no add tile.
     */
    public ImageBrowseViewAdapter(Activity cxt, Fragment frg, List<String> list, Boolean bolShowAddButton, Boolean bolAllowVideo){
        this.mActivity = cxt;
        this.mFragment = frg;
        this.mDataList = list;
        this.mBol_ShowAddButton = bolShowAddButton;
        this.mAllowVideo = bolAllowVideo;
        this.mObjects = new ArrayList<Object>();

        removeInvalidData();
        if (mBol_ShowAddButton){
            insertAddButton();
        }
    }

    /**
     * Same as the first constructor but with a caller-chosen height offset.
     */
    public ImageBrowseViewAdapter(Activity cxt, Fragment frg, List<String> list, Boolean bolShowAddButton, Boolean bolAllowVideo, int intWidthOffset){
        this.mActivity = cxt;
        this.mFragment = frg;
        this.mDataList = list;
        this.mBol_ShowAddButton = bolShowAddButton;
        this.mAllowVideo = bolAllowVideo;
        this.mObjects = new ArrayList<Object>();
        this.mInt_WidthOffset = intWidthOffset;

        removeInvalidData();
        if (mBol_ShowAddButton){
            insertAddButton();
        }
    }

    /**
     * Activity-only variant; picker results return to the activity's onActivityResult.
     */
    public ImageBrowseViewAdapter(Activity cxt, List<String> list, Boolean bolShowAddButton, Boolean bolAllowVideo){
        this.mActivity = cxt;
        this.mDataList = list;
        this.mBol_ShowAddButton = bolShowAddButton;
        this.mAllowVideo = bolAllowVideo;
        this.mObjects = new ArrayList<Object>();

        removeInvalidData();
        if (mBol_ShowAddButton){
            insertAddButton();
        }
    }

    public ImageBrowseViewAdapter(Activity cxt, List<String> list, Boolean bolShowAddButton, Boolean bolAllowVideo, int intWidthOffset){
        this.mActivity = cxt;
        this.mDataList = list;
        this.mBol_ShowAddButton = bolShowAddButton;
        this.mAllowVideo = bolAllowVideo;
        this.mObjects = new ArrayList<Object>();
        this.mInt_WidthOffset = intWidthOffset;

        removeInvalidData();
        if (mBol_ShowAddButton){
            insertAddButton();
        }
    }

    /**
     * Counts the marker as an item, so a list of two URLs plus "AddButton" reports three; a null
     * list reports zero.
     */
    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * May return the "AddButton" marker string rather than a URL.
     */
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell stores its ViewHolder as the view tag; recycled views retrieve it from there
        // instead of inflating again.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_image_browse_item, null);

            int intWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int intHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

            // Using the shorter side keeps cell size the same in portrait and landscape; 1080x1920
            // and 1920x1080 both give 1080.
            if (intWidth < intHeight){
                mWidth = intWidth;
            }else {
                mWidth = intHeight;
            }

            mViewHolder.mILIV_Item = (ImageListItemView) convertView.findViewById(R.id.mILIV_Item);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind so a recycled view does not carry a visible remove button from the
        // position it showed before.
        mViewHolder.mILIV_Item.setRemoveButtonVisibility(false);

        // The cast requires the item view's parent in the layout to be a RelativeLayout, else a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mViewHolder.mILIV_Item.getLayoutParams();

        imageParams.width = mWidth / 3;
        imageParams.height = mWidth / 3 - mInt_WidthOffset;

        mViewHolder.mILIV_Item.setLayoutParams(imageParams);

        if (mDataList != null && mDataList.size() > 0){
            // With a limit of N, once the list reaches N + 1 entries the marker is dropped during
            // binding, so no add tile remains beside a full set.
            if (mDataList.size() >= MediaStoreConstants.MAX_MEDIA_LIMIT + 1){
                removeAddButton();
            }

            final String imageUrl = mDataList.get(position);

            if (!TextUtils.isEmpty(imageUrl)){
                // Exact string match on the marker placed by insertAddButton; any other non-empty
                // value is treated as a loadable URL.
                if (imageUrl.equals("AddButton")){

                    mViewHolder.mILIV_Item.setImage(R.drawable.button_add_image);
                    mViewHolder.mILIV_Item.setImageScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The add tile gets no long-click handler, so it can never show a remove
                    // button.
                    mViewHolder.mILIV_Item.setOnImageListItemLongClickListener(null);

                    mViewHolder.mILIV_Item.setOnImageListItemClickListener(new ImageListItemView.OnImageListItemViewClickListener() {
                        @Override
                        public void onImageListItemViewClick() {
                            // The video menu is offered only when videos are allowed and no images
                            // are selected yet; otherwise the photo menu is shown. mAllowVideo is
                            // unboxed here, so it must be non-null.
                            if (mAllowVideo && !(MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList.size() > 0)) {
                                List<String> menuList = new ArrayList<>();
                                menuList.add(Resource.getResourceString(R.string.take_videos));
                                menuList.add(Resource.getResourceString(R.string.choose_photos));

                                showDialog(new SelectDialog.SelectDialogListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        switch (position) {
                                            case 1: {
                                                // Clears the temporary selection, then seeds it with
                                                // the confirmed images so the picker opens with the
                                                // current choice.
                                                MediaStoreConstants.resetMediaConstntsTempItemAndList();

                                                for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
                                                    MediaStoreConstants.TempImageList.add(MediaStoreConstants.SelectedImageList.get(i));
                                                }

                                                // The fragment is preferred so that its own
                                                // onActivityResult receives EXTRA_CODE_IMAGE.
                                                if (mFragment != null){
                                                    Intent intentImage = new Intent(mFragment.getActivity(), ImageAndVideoSelectActivity.class);
                                                    // True lets the picker list videos as well as
                                                    // images.
                                                    intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", true);
                                                    mFragment.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);
                                                }else if (mActivity != null){
                                                    Intent intentImage = new Intent(mActivity, ImageAndVideoSelectActivity.class);
                                                    intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", true);
                                                    mActivity.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);
                                                }

                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                }, menuList);
                            } else {
                                List<String> menuList = new ArrayList<>();
                                menuList.add(Resource.getResourceString(R.string.take_photos));
                                menuList.add(Resource.getResourceString(R.string.choose_photos));

                                showDialog(new SelectDialog.SelectDialogListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        switch (position) {
                                            // Index 0 is "take photos"; the Uri returned by
                                            // PhotoUtil.camera is kept in the shared
                                            // MediaStoreConstants field.
                                            case 0: {
                                                if (mFragment != null){
                                                    MediaStoreConstants.URI_CameraPhoto = PhotoUtil.camera(mFragment);
                                                }else if (mActivity != null){
                                                    MediaStoreConstants.URI_CameraPhoto = PhotoUtil.camera(mActivity);
                                                }

                                                break;
                                            }
                                            case 1: {
                                                MediaStoreConstants.resetMediaConstntsTempItemAndList();

                                                for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
                                                    MediaStoreConstants.TempImageList.add(MediaStoreConstants.SelectedImageList.get(i));
                                                }
                                                // Unlike the video branch, the selected video item
                                                // is also carried into the temporary state before
                                                // picking.
                                                MediaStoreConstants.TempVideoItem = MediaStoreConstants.SelectedVideoItem;

                                                if (mFragment != null){
                                                    Intent intentImage = new Intent(mFragment.getActivity(), ImageAndVideoSelectActivity.class);
                                                    // False restricts the picker to images.
                                                    intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", false);
                                                    mFragment.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);
                                                }else if (mActivity != null){
                                                    Intent intentImage = new Intent(mActivity, ImageAndVideoSelectActivity.class);
                                                    intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", false);
                                                    mActivity.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);
                                                }

                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                }, menuList);
                            }
                        }
                    });
                } else {
                    // Reloads only when the preview has no tag or its tag's string differs from
                    // this URL.
                    if (mViewHolder.mILIV_Item.getImagePreview().getTag() == null
                            || !mViewHolder.mILIV_Item.getImagePreview().getTag().toString().equals(imageUrl)){
                        // The default drawable shows while loading and also when the load fails.
                        Glide.with(mActivity)
                                .load(imageUrl)
                                .placeholder(R.drawable.image_default)
                                .error(R.drawable.image_default)
                                .into(mViewHolder.mILIV_Item.getImagePreview());
                    }

                    mViewHolder.mILIV_Item.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

                    mViewHolder.mILIV_Item.setOnImageListItemClickListener(new ImageListItemView.OnImageListItemViewClickListener() {
                        @Override
                        public void onImageListItemViewClick() {
                            // The preview reads URLs from TempImageList, not from this adapter's
                            // list (the local mDataList shadows the field), and opens at the
                            // tapped position; nothing happens when TempImageList is empty or
                            // null.
                            if (MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() > 0) {
                                ArrayList<String> mDataList = new ArrayList<String>();

                                for (int i = 0; i < MediaStoreConstants.TempImageList.size(); i++){
                                    mDataList.add(MediaStoreConstants.TempImageList.get(i).url);
                                }

                                Intent intent = new Intent(mActivity, ImagesActivity.class);
                                intent.putStringArrayListExtra("extra_images", mDataList);
                                intent.putExtra("image_index", position);
                                mActivity.startActivity(intent);
                            }
                        }
                    });

                    // Captured per cell so the long-click toggles this cell's own remove view.
                    final ImageView ivRemove = mViewHolder.mILIV_Item.getImageRemove();

                    mViewHolder.mILIV_Item.setOnImageListItemLongClickListener(new ImageListItemView.OnImageListItemViewLongClickListener() {
                        @Override
                        public void onImageListItemViewLongClick() {
                            // Visibility is read before all cells are hidden, so the toggle uses
                            // the earlier state: visible ends GONE, GONE ends VISIBLE, leaving at
                            // most this cell showing its remove button.
                            int removeVisibility = ivRemove.getVisibility();

                            for (Object obj :
                                    mObjects) {
                                ViewHolder vhTemp = (ViewHolder) obj;

                                if (vhTemp != null){
                                    vhTemp.mILIV_Item.setRemoveButtonVisibility(false);
                                }
                            }

                            // INVISIBLE matches neither case and stays hidden after the reset
                            // above.
                            switch (removeVisibility) {
                                case View.VISIBLE: {
                                    ivRemove.setVisibility(View.GONE);
                                    break;
                                }
                                case View.GONE: {
                                    ivRemove.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    });

                    mViewHolder.mILIV_Item.setRemoveButtonVisibility(false);

                    // position and imageUrl are the values captured when this cell was bound.
                    mViewHolder.mILIV_Item.setOnRemoveImageItemClickListener(new ImageListItemView.OnRemoveImageItemClickListener() {
                        @Override
                        public void onRemoveImageItemmClick() {
                            // Drops the URL from the shared lists and from mDataList. The marker
                            // is then re-appended, since insertAddButton removes any existing one
                            // first. After the grid is refreshed, the listener is told which URL
                            // went.
                            removeData(position);

                            if (mBol_ShowAddButton){
                                insertAddButton();
                            }

                            notifyDataSetChanged();

                            if (mOnRemoveImageListItemListener != null){
                                mOnRemoveImageListItemListener.onRemoveImageListItem(imageUrl);
                            }
                        }
                    });
                }
            }
        }

        // Appended on every call, recycled or not, so the same holder can appear many times.
        mObjects.add(mViewHolder);

        return convertView;
    }

    /**
     * Removes any marker, then appends one at the end while size is at most MAX_MEDIA_LIMIT; with
     * a limit of N and N URLs the list becomes N + 1 entries, the last being the marker.
     */
    public void insertAddButton(){
        if (mDataList == null){
            mDataList = new ArrayList<String>();
        }

        // The size is checked before the existing marker is removed, so a list already holding its
        // marker is counted with it.
        if (mDataList.size() <= MediaStoreConstants.MAX_MEDIA_LIMIT){
            removeAddButton();

            mDataList.add("AddButton");

            notifyDataSetChanged();
        }
    }

    /**
     * Uses a strict bound, unlike the no-argument overload; position is applied after any old
     * marker is removed, so it must lie between zero and the shrunk size or add throws
     * IndexOutOfBoundsException.
     */
    public void insertAddButton(int position){
        if (mDataList == null){
            mDataList = new ArrayList<String>();
        }

        if (mDataList.size() < MediaStoreConstants.MAX_MEDIA_LIMIT){
            removeAddButton();

            mDataList.add(position, "AddButton");

            notifyDataSetChanged();
        }
    }

    /**
     * Compares each entry with equals, so a null entry would throw a NullPointerException; each
     * removal calls notifyDataSetChanged.
     */
    public void removeAddButton(){
        if (mDataList != null){
            for (int i = 0; i < mDataList.size(); i++){
                if (mDataList.get(i).equals("AddButton")){
                    mDataList.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Walks backward from the end and deletes every index above MAX_MEDIA_LIMIT; with a limit of N
     * and N + 3 entries, indices N + 1 and N + 2 go, leaving N + 1.
     */
    public void removeInvalidData(){
        if (mDataList != null && mDataList.size() > 0){
            for (int i = mDataList.size() - 1; i > MediaStoreConstants.MAX_MEDIA_LIMIT; i--){
                mDataList.remove(i);
            }
        }
    }

    /**
     * position must be a valid index of mDataList. Matches by the URL at that index and deletes
     * every equal entry in both shared lists, walking backward so removals do not shift entries
     * not yet visited. It then drops the entry from this list and hides all remove buttons.
     */
    public void removeData(int position){
        if (mDataList != null && mDataList.size() > 0){
            if (MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList.size() > 0) {
                for (int i = MediaStoreConstants.SelectedImageList.size() - 1; i >= 0; i--) {
                    if (MediaStoreConstants.SelectedImageList.get(i).url.equals(mDataList.get(position))){
                        MediaStoreConstants.SelectedImageList.remove(i);
                    }
                }
            }

            if (MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() > 0) {
                for (int i = MediaStoreConstants.TempImageList.size() - 1; i >= 0; i--) {
                    if (MediaStoreConstants.TempImageList.get(i).url.equals(mDataList.get(position))){
                        MediaStoreConstants.TempImageList.remove(i);
                    }
                }
            }

            mDataList.remove(position);

            for (Object obj :
                    mObjects) {
                ViewHolder vhTemp = (ViewHolder) obj;

                if (vhTemp != null){
                    vhTemp.mILIV_Item.setRemoveButtonVisibility(false);
                }
            }
        }
    }

    /**
     * For an ActivityBase the dialog shows only when canUpdateUI returns true; any other activity
     * fails the cast and shows the dialog directly.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> menuList) {
        SelectDialog showDialog = new SelectDialog(mActivity, R.style.transparentFrameWindowStyle, listener, menuList);

        try {
            if (((ActivityBase)mActivity).canUpdateUI()){
                showDialog.show();
            }
        } catch (ClassCastException e){
            // Not an ActivityBase: show without the UI-state check
            showDialog.show();
        }

        return showDialog;
    }

    public View.OnClickListener onRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Receives the removed URL after the list has been updated and the grid refreshed.
     */
    public interface OnRemoveImageListItemListener{
        void onRemoveImageListItem(String url);
    }

    public void setOnRemoveImageListItemListener(OnRemoveImageListItemListener onRemoveImageListItemListener){
        this.mOnRemoveImageListItemListener = onRemoveImageListItemListener;
    }

    private OnRemoveImageListItemListener mOnRemoveImageListItemListener;

    /**
     * Stored as the cell view's tag and in mObjects; only mILIV_Item is read by this adapter.
     */
    public static class ViewHolder {
        public ImageListItemView mILIV_Item;
        public Boolean isAddButton = false;
    }
}
