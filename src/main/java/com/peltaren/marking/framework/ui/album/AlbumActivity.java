/*
 * Lets the user pick up to a caller-given number of photos from the device's MediaStore and
 * returns their file URIs to the calling activity. AlbumQueryTask runs the image query off the UI
 * thread. handleQueryComplete then groups the rows by bucket into mAlbumDatas, behind an
 * all-images album. setMode switches between a thumbnail grid (AlbumPicAdapter) and a full-screen
 * ViewPager (PreViewAdapter), showing either the current album or only the selection. Selection
 * state lives only in mSelectedPics; every cell, page and button reads it, and handleSelectClick
 * is where it changes. setMode, updateTitle and the grid adapter read mAlbumDatas by index, so
 * they rely on the query having completed.
 */
package com.peltaren.marking.framework.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.utils.BitmapUtils;
import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Display modes: the thumbnail grid, the pager over the current album's images, and the pager
     * over only the selected images.
     */
    private static final int MODE_NORMAL_PIC = 0;
    private static final int MODE_LARGE_PIC = 1;
    private static final int MODE_PREVIEW = 2;

    private AlbumQueryTask mQueryTask;
    //Titlebar
    private RelativeLayout mTitleLayout;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mChangeDir;
    private TextView mDone;

    //gridview, 右上切换文件夹的弹出popwindow
    private GridView mGridView;
    private CompositionPopWindow mPopWindow;




    //Footer
    private TextView mPreView;

    // 预览模式
    private ViewPager mPreViewPager;
    private ImageView mPreViewSelected;



    /**
     * Albums keyed by bucket id. LongSparseArray keeps its keys sorted ascending, so valueAt order
     * is key order, and mCurDirIndex is an index into that order, not a key.
     */
    private LongSparseArray<AlbumInfo> mAlbumDatas = new LongSparseArray<AlbumInfo>();
    private int mCurDirIndex;

    private AlbumPicAdapter mPicAdapter;
    private PreViewAdapter mPreViewAdapter;
    /**
     * Selected images in the order they were picked; this order becomes the order of the returned
     * URIs, and membership is tested by image id in isPicSelected.
     */
    private ArrayList<ItemImageInfo> mSelectedPics = new ArrayList<ItemImageInfo>();
    /**
     * Upper limit on the selection, read from the launch intent; a value of exactly 1 makes
     * handleDoneClick return a single URI.
     */
    private int mMaxSelectNum;

    private int mMode = MODE_NORMAL_PIC;


    /**
     * 跳转到选图界面，maxSelectNum限制选图的张数：1：单选，>1：多选
     */
    public static final void launchForResult(Activity act, int maxSelectNum, int rqCode) {
        if (act == null)
            return ;

        // The result reaches act's onActivityResult with rqCode: getData() carries a single pick,
        // the uriList parcelable extra carries several, and RESULT_CANCELED with no data means
        // nothing was chosen.
        Intent i = new Intent();
        i.setClass(act, AlbumActivity.class);
        i.putExtra("maxSelectNum", maxSelectNum);
        act.startActivityForResult(i, rqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Views must be bound before loadData, because the async query's completion writes to the
        // grid, the pager and the title.
        initViews();
        loadData();
    }


    private void initViews() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.album_title_layout);
        mBack = (ImageView) findViewById(R.id.album_back);
        mTitle = (TextView) findViewById(R.id.album_title);
        mChangeDir = (ImageView) findViewById(R.id.album_change_dir);
        mDone = (TextView) findViewById(R.id.album_done);
        mPreView = (TextView) findViewById(R.id.album_preview);

        mBack.setOnClickListener(this);
        mChangeDir.setOnClickListener(this);


        mGridView = (GridView) findViewById(R.id.photo_gridview);
        mGridView.setNumColumns(AlbumConfig.getThumbNumColumn());
        mGridView.setColumnWidth(AlbumConfig.getAlbumItemWidth());
        mGridView.setVerticalSpacing(AlbumConfig.getVerticalSpace());
        mGridView.setHorizontalSpacing(AlbumConfig.getHorizontalSpace());
        mGridView.setOnItemClickListener(this);



        mPreViewPager = (ViewPager) this.findViewById(R.id.album_preview_viewpager);
        mPreViewSelected = (ImageView) this.findViewById(R.id.album_preview_select);
        mPreViewPager.setOnPageChangeListener(this);
        mPreViewSelected.setOnClickListener(this);
    }



    private void loadData() {
        // Defaults to single selection. A limit of 0 or less lets nothing be selected, because the
        // limit check in handleSelectClick then always trips.
        mMaxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);

        mQueryTask = new AlbumQueryTask();
        mQueryTask.execute();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_back) {
            handleBackClick();
        } else if (v.getId() == R.id.album_change_dir) {
            if (mPopWindow == null)
                mPopWindow = new CompositionPopWindow(this, CompositionPopWindow.STYLE_SINGLE_COLUMN);
            if (mPopWindow.isShowing()) {
                mPopWindow.close();
            } else {
                // Rows are built in mAlbumDatas index order, e.g. an album name followed by its
                // count in brackets, so a row position equals an album index.
                String[] listData = new String[mAlbumDatas.size()];
                for (int i = 0; i < mAlbumDatas.size(); i++) {
                    listData[i] = mAlbumDatas.valueAt(i).getAlbumName() + "(" + mAlbumDatas.valueAt(i).getPhotoSize() + ")";
                }
                mPopWindow.show(mTitleLayout, listData, mCurDirIndex, this);
            }
        } else if (v.getId() == R.id.album_done) {
            handleDoneClick();
        } else if (v.getId() == R.id.album_preview) {
            setMode(MODE_PREVIEW);
            // Preview always opens on the first selected image.
            mPreViewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.photo_item_img) {
            //大图模式下，显示一张大图，可以横向滑动
            setMode(MODE_LARGE_PIC);
            // The position tag was written in AlbumPicAdapter.getView. setMode has already shown
            // page 0's tick, and moving to any other page goes through onPageSelected, which
            // refreshes the tick and the title.
            mPreViewPager.setCurrentItem((int) v.getTag(R.id.TAG_KEY_POSITION));
        } else if (v.getId() == R.id.photo_item_selected) {
            handleSelectClick((ImageView) v, (int) v.getTag(R.id.TAG_KEY_POSITION));
        } else if (v.getId() == R.id.album_preview_select) {
            handleSelectClick(mPreViewSelected, mPreViewPager.getCurrentItem());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.close();
        }

        // Switching album only changes the index; the grid re-reads its count and items through
        // that index on notifyDataSetChanged.
        mCurDirIndex = position;
        mPicAdapter.notifyDataSetChanged();

        updateTitle();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ItemImageInfo info = mPreViewAdapter.getItem(position);
        // All pages share one select button, so its tick is reset to match the page now shown.
        mPreViewSelected.setImageResource(isPicSelected(info.getImageId()) ? R.drawable.album_selected : R.drawable.album_unselected);

        updateTitle();
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }




    public void setMode(int mode) {
        mMode = mode;
        if (mMode == MODE_NORMAL_PIC) {
            mPreViewPager.setVisibility(View.GONE);
            mPreViewSelected.setVisibility(View.GONE);

            mGridView.setVisibility(View.VISIBLE);
            mPreView.setVisibility(View.VISIBLE);
            mChangeDir.setVisibility(View.VISIBLE);

            mPicAdapter.notifyDataSetChanged();
        } else if (mMode == MODE_LARGE_PIC || mMode == MODE_PREVIEW) {
            mPreViewPager.setVisibility(View.VISIBLE);
            mPreViewSelected.setVisibility(View.VISIBLE);
            // A new adapter is built on each entry so the pager starts from the current album or
            // selection. PreViewAdapter copies the list, so later selection changes do not alter
            // the page count. getItem(0) below needs a non-empty list; the preview button only
            // becomes clickable once something is selected.
            mPreViewAdapter = new PreViewAdapter(mMode == MODE_LARGE_PIC ? mAlbumDatas.valueAt(mCurDirIndex).getAllImageInfo() : mSelectedPics);
            mPreViewPager.setAdapter(mPreViewAdapter);
            ItemImageInfo info = mPreViewAdapter.getItem(0);
            mPreViewSelected.setImageResource(isPicSelected(info.getImageId()) ? R.drawable.album_selected : R.drawable.album_unselected);

            mGridView.setVisibility(View.GONE);
            mPreView.setVisibility(View.GONE);
            mChangeDir.setVisibility(View.GONE);
        }

        updateTitle();
    }

    private void updateTitle() {
        // Grid mode shows the album name; pager modes show the page position, e.g. 3/12.
        if (mMode == MODE_NORMAL_PIC)
            mTitle.setText(mAlbumDatas.valueAt(mCurDirIndex).getAlbumName());
        else
            mTitle.setText((mPreViewPager.getCurrentItem() + 1) + "/" + mPreViewAdapter.getCount());
    }

    private void updateDoneBtn() {
        // With nothing selected, the button is greyed out and its listener removed. The listener
        // is first attached here, so before any selection the button does nothing.
        if (mSelectedPics.size() == 0) {
            mDone.setText("完成");
            mDone.setBackgroundColor(Color.parseColor("#dcdcdc"));
            mDone.setOnClickListener(null);
        } else {
            mDone.setOnClickListener(AlbumActivity.this);
            mDone.setBackgroundResource(R.drawable.friends_apply_add_friend_selector);
            // Only multi-select shows the count, e.g. two picks against a limit of 9 appear as
            // (2/9).
            if (mMaxSelectNum > 1) {
                mDone.setText("完成(" + mSelectedPics.size() + "/" + mMaxSelectNum + ")");
            }
        }
    }

    private void updatePreviewBtn() {
        // Like the done button, the preview button gets its listener only after the first
        // selection.
        mPreView.setOnClickListener(mSelectedPics.size() == 0 ? null : this);
        mPreView.setTextColor(Color.parseColor(mSelectedPics.size() == 0 ? "#dcdcdc" : "#5acab6"));
    }

    private void handleBackClick() {
        // Back leaves a pager mode for the grid before it closes the activity.
        if (mMode == MODE_NORMAL_PIC) {
            finish();
        } else {
            setMode(MODE_NORMAL_PIC);
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route, so it also steps out of the pager modes first.
        handleBackClick();
    }


    private void handleDoneClick() {
        if (mSelectedPics.size() > 0) {
            Intent intent = new Intent();
            // Single mode returns only the first selection as the intent's data; multi mode
            // returns every selection as a file URI list in the uriList extra.
            if (mMaxSelectNum == 1) {
                intent.setData(Uri.fromFile(new File(mSelectedPics.get(0).getFilePath())));
            } else {
                ArrayList<Uri> oList = new ArrayList<Uri>();
                for (int i = 0; i < mSelectedPics.size(); i++) {
                    oList.add(Uri.fromFile(new File(mSelectedPics.get(i).getFilePath())));
                }
                intent.putParcelableArrayListExtra("uriList", oList);
            }

            setResult(Activity.RESULT_OK, intent);
        }
        // Without a selection no result is set, so the caller sees RESULT_CANCELED.
        finish();
    }


    private void handleSelectClick(ImageView imgSelected, int pos) {
        ItemImageInfo item = null;

        //1. 只预览已选选中的图
        //2. 普通模式大图预览逻辑
        if (mMode == MODE_NORMAL_PIC) {
            // In grid mode pos indexes the current album; in the pager modes it is a page index
            // into the adapter's own copy of the list.
            item = mAlbumDatas.valueAt(mCurDirIndex).getImageInfoByIndex(pos);
        } else {
            item = mPreViewAdapter.getItem(pos);
        }

        //3，改变选中状态
        ImageView imgCover = null;
        if (mMode == MODE_NORMAL_PIC) {
            // The cover overlay exists only in grid cells and is found through the tick's parent;
            // the pager has none, so imgCover stays null there.
            imgCover = (ImageView) ((View) imgSelected.getParent()).findViewById(R.id.photo_item_cover);
        }

        // In preview mode, unselecting leaves the page in the pager, because PreViewAdapter holds
        // its own copy of the list.
        if (isPicSelected(item.getImageId())) {
            mSelectedPics.remove(item);

            imgSelected.setImageResource(R.drawable.album_unselected);
            if (imgCover != null)
                imgCover.setVisibility(View.GONE);
        } else if (mSelectedPics.size() >= mMaxSelectNum) {
            // The limit is checked only when adding, so unselecting still works at the limit.
            Toast.makeText(AlbumActivity.this, "您最多选择" + mMaxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            mSelectedPics.add(item);

            imgSelected.setImageResource(R.drawable.album_selected);
            if (imgCover != null)
                imgCover.setVisibility(View.VISIBLE);
        }

        //4，修改底部完成状态
        updateDoneBtn();
        updatePreviewBtn();
    }




    private void handleQueryComplete(Cursor cursor) {
        //解析数据
        mAlbumDatas.clear();
        // The all-images album is stored under Long.MIN_VALUE, the smallest key, so it sorts to
        // index 0 and is shown first when mCurDirIndex is set to 0 below.
        AlbumInfo totalAblum = new AlbumInfo(Long.MAX_VALUE, "图库");
        mAlbumDatas.put(Long.MIN_VALUE, totalAblum);
        while (cursor.moveToNext()) {
            // Column indices follow IMAGE_PROJECTION: 0 id, 1 size, 2 path, 3 bucket id, 4 bucket
            // name, 6 orientation.
            String filePath = cursor.getString(2);
            // Rows whose file is missing are dropped. This check and the bounds read below run for
            // every row on the UI thread, since this runs from onPostExecute.
            if (filePath == null || !(new File(filePath)).exists()) {
                continue;
            }

            //避免出现图片无法选择
            BitmapFactory.Options opts = BitmapUtils.getBitmapBounds(filePath);
            // A zero or negative dimension means the file's header could not be read as an image.
            if (opts.outHeight <= 0 || opts.outWidth <= 0) {
                continue;
            }


            long dirId = cursor.getLong(3);
            // The first row of a bucket creates its album. The same item object is then added to
            // that album and to the all-images album, and both keep the query's newest-first
            // order.
            AlbumInfo info = mAlbumDatas.get(dirId);
            if (info == null) {
                info = new AlbumInfo(dirId, cursor.getString(4));
                mAlbumDatas.put(dirId, info);
            }


            ItemImageInfo item = new ItemImageInfo(cursor.getLong(0), filePath, cursor.getLong(1), String.valueOf(cursor.getInt(6)));
            info.addImageInfo(item);
            totalAblum.addImageInfo(item);
        }

        // The cursor is fully consumed and closed here; nothing else holds it.
        cursor.close();

        //初始化ui
        mPicAdapter = new AlbumPicAdapter();
        // The grid adapter is created only now, so setMode and onItemClick must not run before the
        // query completes.
        mGridView.setAdapter(mPicAdapter);
        mCurDirIndex = 0;
        setMode(MODE_NORMAL_PIC);
    }





    /**
     * Linear scan by image id over the selection, which holds at most mMaxSelectNum items.
     */
    private boolean isPicSelected(long id) {
        for (ItemImageInfo item : mSelectedPics) {
            if (item.getImageId() == id)
                return true;
        }
        return false;
    }



    /**
     * Choosing the scale type: an image smaller than the screen in both dimensions, e.g. 300x400
     * on a 1080x1920 screen, is centred at its own size; larger images are fitted down.
     */
    private void loadPhoto(ImageView imgView, String path, int width, int height, boolean cacheInMemory, BitmapProcessor bp) {
        BitmapFactory.Options opts = BitmapUtils.getBitmapBounds(path);
        if (opts.outWidth < UIUtils.getScreenWidth() && opts.outHeight < UIUtils.getScreenHeight()) {
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        // RGB_565 takes two bytes per pixel instead of four, and the sample size is computed
        // against the screen size, so large photos are decoded reduced.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inSampleSize = BitmapUtils.calculateInSampleSize(path, UIUtils.getScreenWidth(), UIUtils.getScreenHeight());

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.cacheInMemory(cacheInMemory).decodingOptions(option);
        // The loader applies the EXIF orientation when decoding.
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);

        if (bp != null) {
            // A pre-processor runs before the bitmap goes into the memory cache, so grid
            // thumbnails are cached already scaled to cell size.
            builder.preProcessor(bp);
        }

        String imgUri = ImageDownloader.Scheme.FILE.wrap(path);
        ImageLoader.getInstance().displayImage(imgUri, new ImageViewAware(imgView), builder.build());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("AlbumActivity","onDestroy run");
        // Drops the loader's memory cache, which holds the thumbnails decoded for this screen.
        ImageLoader.getInstance().clearMemoryCache();
    }





    /**
     * Runs the MediaStore query in the background and hands the cursor to handleQueryComplete on
     * the UI thread.
     */
    class AlbumQueryTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            // IMAGE_PROJECTION 中记录了我们需要查询的字段
            final String IMAGE_PROJECTION[] = { MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.SIZE,  MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID,  MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION };

            // Sorted by newest modification first, with ties broken by date added and then by id,
            // so every album lists recent photos first.
            return getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null, null,
                    MediaStore.Images.Media.DATE_MODIFIED
                            + " DESC, " + MediaStore.Images.Media.DATE_ADDED + " DESC, "
                            + MediaStore.Images.Media._ID + " DESC");
        }


        @Override
        protected void onPostExecute(Cursor result) {
            // On a null cursor the activity shows a failure toast and closes with no result.
            if (result != null) {
                handleQueryComplete(result);
            } else {
                CustomToast.showToast(AlbumActivity.this, "获取图片列表失败", Toast.LENGTH_SHORT);
                finish();
            }
        }
    }


    class AlbumPicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 until the albums exist, which guards the valueAt lookup.
            if (mAlbumDatas.size() > mCurDirIndex) {
                return mAlbumDatas.valueAt(mCurDirIndex).getPhotoSize();
            } else {
                return 0;
            }
        }


        @Override
        public long getItemId(int pos) {
            // The position doubles as the item id.
            return pos;
        }


        @Override
        public ItemImageInfo getItem(int pos) {
            return mAlbumDatas.valueAt(mCurDirIndex).getImageInfoByIndex(pos);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get the cell size from AlbumConfig, because inflating with a null parent
            // drops the root's XML layout params; recycled cells keep theirs.
            if (null == convertView) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AlbumConfig.getAlbumItemWidth(), AlbumConfig.getAlbumItemHeight()));
            }

            ImageView imgView = (ImageView) convertView.findViewById(R.id.photo_item_img);
            ImageView imgSelected = (ImageView) convertView.findViewById(R.id.photo_item_selected);
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.photo_item_cover);
            imgView.setOnClickListener(AlbumActivity.this);
            imgSelected.setOnClickListener(AlbumActivity.this);

            ItemImageInfo info = getItem(position);
            //小图
            Object oldId = imgView.getTag(R.id.TAG_KEY_IMAGE_ID);
            // A recycled cell already showing this image keeps its bitmap. Otherwise the cell is
            // cleared first, so the previous image does not show while the new one loads.
            if (oldId == null || (Long)oldId != info.getImageId()) {
                imgView.setImageDrawable(null);
                loadPhoto(imgView, info.getFilePath(), AlbumConfig.getAlbumItemWidth(), AlbumConfig.getAlbumItemHeight(), true, new AlbumBitmapProcessor());
            }


            //修正选中状态
            imgSelected.setImageResource(isPicSelected(info.getImageId()) ? R.drawable.album_selected : R.drawable.album_unselected);
            // Tick and cover are reset on every bind, because a recycled cell may still carry
            // another image's state.
            imgCover.setVisibility(isPicSelected(info.getImageId()) ? View.VISIBLE : View.GONE);

            // onClick reads these positions back to map a tap to an item.
            imgSelected.setTag(R.id.TAG_KEY_POSITION, position);
            imgView.setTag(R.id.TAG_KEY_POSITION, position);
            imgView.setTag(R.id.TAG_KEY_IMAGE_ID, info.getImageId());

            return convertView;
        }
    }


    class PreViewAdapter extends PagerAdapter {
        //可切换的图片集合
        private ArrayList<ItemImageInfo> mImageInfos;
        private ArrayList<ImageView> mImageViews;

        public PreViewAdapter(ArrayList<ItemImageInfo> data) {
            // Copies the list so the page count stays fixed while the caller's list changes; the
            // items themselves are shared.
            mImageInfos = new ArrayList<ItemImageInfo>(data);
            mImageViews = new ArrayList<ImageView>(mImageInfos.size());
        }


        @Override
        public int getCount() {
            return mImageInfos.size();
        }



        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // mImageViews tracks the pages currently attached to the pager.
            mImageViews.remove(object);
        }


        @Override
        public Object instantiateItem(View container, int position) {
            ImageView view = new ImageView(AlbumActivity.this);
            ItemImageInfo info = getItem(position);
            // Pages are decoded for screen size without memory caching, so full-screen images do
            // not take up the cache that the thumbnails use.
            loadPhoto(view, info.getFilePath(), UIUtils.getScreenHeight(), UIUtils.getScreenWidth(), false, null);

            mImageViews.add(view);
            ((ViewPager) container).addView(view, 0);

            return view;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key is the ImageView that instantiateItem returned.
            return view == object;
        }


        public ItemImageInfo getItem(int pos) {
            return mImageInfos.get(pos);
        }
    }



    class AlbumBitmapProcessor implements BitmapProcessor {
        @Override
        public Bitmap process(Bitmap bitmap) {
            // Passes separate x and y factors that map the bitmap onto the cell size; e.g. with
            // 357x436 cells, a 1000x2000 bitmap gets 0.357 and 0.218.
            return BitmapUtils.zoomBitmap(bitmap, (float)AlbumConfig.getAlbumItemWidth() / bitmap.getWidth(), (float)AlbumConfig.getAlbumItemHeight() / bitmap.getHeight());
        }
    }
}
