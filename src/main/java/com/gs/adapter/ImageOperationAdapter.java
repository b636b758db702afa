/*
 * Fills the Image_Operation thumbnail grid from a list of image URLs. Each bitmap comes from
 * BitmapCache or, on a miss, is downloaded in a CurrencyTask and then cached. Every call inflates
 * a new cell and hangs data on its ImageView as tags (URL, bitmap, caption view, a degree of 0).
 * The checkbox shows only while Image_Operation.showDelete is set, and its changes write the cell
 * position into the shared Image_Operation.checkedPositions list, so selection state lives in the
 * activity rather than in the adapter.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import fkg.client.side.activity.Image_Operation;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thumbnail grid for Image_Operation, with a delete checkbox per cell. Selections are recorded in
 * Image_Operation.checkedPositions.
 */
public class ImageOperationAdapter extends BaseAdapter {
    private List<String> listImg = new ArrayList<String>();
    private Context context;

    public ImageOperationAdapter(List<String> listImg, Context context) {
        this.listImg = listImg;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return listImg != null ? listImg.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listImg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored: a fresh cell and holder are built on every call, so listeners
        // and tags never carry over from another position.
        LayoutInflater inflater = LayoutInflater.from(context);
        final ViewHolder viewHolder = new ViewHolder();
        View view1 = inflater.inflate(R.layout.img_operation_item, null);
        viewHolder.iv = (ImageView) view1.findViewById(R.id.imageView1);
        viewHolder.cb = (CheckBox) view1.findViewById(R.id.checkBox1);
        viewHolder.pb = (ProgressBar) view1.findViewById(R.id.progressBar1);
        // The caption TextView is looked up with an id from the com.xiaoneng.xnchatui R class, not
        // the app's R.
        viewHolder.tv = (TextView) view1.findViewById(com.xiaoneng.xnchatui.R.id.textView1);
        view1.setTag(viewHolder);

        final String ImgUrl = listImg.get(position);
        Bitmap bm = null;
        // On a cache hit the download is skipped and the cell is bound at once in the else branch.
        bm = BitmapCache.getInstance().getBitmap(ImgUrl);
        if (bm == null) {
            new CurrencyTask(null, null, null, context) {
                @Override
                protected Map<String, Object> doInBackground(Void... params) {
                    // The "ISYUMING" preference is read on the background thread and passed to the
                    // downloader along with the URL.
                    String isYuMing = UtilTool.getString(context, "ISYUMING");
                    Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
                    // A failed download records "nopic" in Variable.imageMap and caches the nopic
                    // drawable under the URL, so later getView calls for that URL hit the cache
                    // and do not retry.
                    if (bitMap == null) {
                        Variable.imageMap.put(ImgUrl, "nopic");
                        bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
                        BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                    } else {
                        Variable.imageMap.put(ImgUrl, bitMap);
                        BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                    }
                    // The bitmap and this cell's holder travel to onPostExecute through
                    // currencyMap; the holder is captured per call, so the result lands on the
                    // cell that started the task.
                    this.currencyMap.put("pic", bitMap);
                    this.currencyMap.put("vh", viewHolder);
                    return this.currencyMap;
                }
                //得到图片，显示图片
                @Override
                protected void onPostExecute(Map<String, Object> result) {
                    Bitmap bitMap = (Bitmap) this.currencyMap.get("pic");
                    ViewHolder viewHolder = (ViewHolder) this.currencyMap.get("vh");
                    // Runs on the UI thread: shows the bitmap, stores the URL as the plain tag and
                    // the bitmap, caption view and degree 0 under their ids, then swaps the
                    // progress bar for the image.
                    viewHolder.iv.setImageBitmap(bitMap);
                    viewHolder.iv.setTag(ImgUrl);
                    viewHolder.iv.setTag(R.id.bmapView, bitMap);
                    viewHolder.iv.setTag(com.xiaoneng.xnchatui.R.id.textView1, viewHolder.tv);
                    viewHolder.iv.setTag(R.id.degree, 0);
                    viewHolder.pb.setVisibility(View.GONE);
                    viewHolder.iv.setVisibility(View.VISIBLE);
                };
            }.execute();
        } else {
            if ((Object) bm instanceof String) {
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
                viewHolder.iv.setImageBitmap(bm);
                viewHolder.iv.setTag(R.id.bmapView, bm);
                viewHolder.iv.setTag(com.xiaoneng.xnchatui.R.id.textView1, viewHolder.tv);
                viewHolder.iv.setTag(R.id.degree, 0);
                viewHolder.iv.setTag(ImgUrl);
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.pb.setVisibility(View.GONE);
            } else {
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.iv.setImageBitmap(bm);
                viewHolder.iv.setTag(R.id.bmapView, bm);
                viewHolder.iv.setTag(com.xiaoneng.xnchatui.R.id.textView1, viewHolder.tv);
                viewHolder.iv.setTag(R.id.degree, 0);
                viewHolder.iv.setTag(ImgUrl);
                viewHolder.iv.setVisibility(View.VISIBLE);
            }
        }
        // showDelete is read at bind time, so a change to it shows only on cells built afterwards.
        if (Image_Operation.showDelete) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }

        // The checkbox is set from the selection list before the listener is attached, so setting
        // it does not touch the selection list.
        viewHolder.cb.setChecked(Image_Operation.checkedPositions.contains(position));
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean bol) {
                // Checking appends the position without looking for an existing entry.
                if (bol) {
                    Image_Operation.checkedPositions.add(position);
                } else {
                    // Unchecking removes every entry equal to position; i-- keeps the scan from
                    // skipping the element that shifts into slot i after a removal.
                    for (int i = 0; i < Image_Operation.checkedPositions.size(); i++) {
                        if (Image_Operation.checkedPositions.get(i) == position) {
                            Image_Operation.checkedPositions.remove(i);
                            i--;
                        }
                    }
                }
            }
        });
        return view1;
    }

    public class ViewHolder {
        public CheckBox cb;
        public ImageView iv;
        public ProgressBar pb;
        public TextView tv;
    }

}
