/*
 * Feeds an image slider from a list of BannerModel items. Each page is inflated from the
 * ItemSliderImageBinding layout and its image is loaded through Glide. A tap on a page opens that
 * item's URL with an ACTION_VIEW intent. The constructor's list replaces the field's initial empty
 * list, and getCount and binding both read that same list.
 */
package com.alralor.jeecrashcourse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alralor.jeecrashcourse.databinding.ItemSliderImageBinding;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class BannersAdapter extends SliderViewAdapter<BannersAdapter.BannersViewHolder> {

    Context context;
    ArrayList<BannerModel> mSliderItems = new ArrayList<>();

    interface BannerClicked {
        void onBannerClick(int position);
    }

    public BannersAdapter(Context context, ArrayList<BannerModel> mSliderItems) {
        this.context = context;
        this.mSliderItems = mSliderItems;
    }

    @Override
    public BannersViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false because the slider adds the page view to its parent
        // itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemSliderImageBinding itemSliderImageBinding = ItemSliderImageBinding.inflate(inflater, parent, false);
        return new BannersViewHolder(itemSliderImageBinding);
    }

    @Override
    public void onBindViewHolder(BannersViewHolder viewHolder, final int position) {
        // PREFER_RGB_565 decodes at two bytes per pixel instead of four. thumbnail(0.08f) first
        // shows a copy at 8% of the target size, e.g. 40 px across for a 500 px view. The colour
        // placeholder fills the gap before either image arrives.
        Glide.with(context)
                .load(mSliderItems.get(position).getImage())
                .apply(new RequestOptions()
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.color.colorAccent)
                        .format(DecodeFormat.PREFER_RGB_565))
                .thumbnail(0.08f)
                .into(viewHolder.bannerView.imageView);
        viewHolder.bannerView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is used, and an item whose URL fails
                // URLUtil.isValidUrl ignores taps.
                if(URLUtil.isValidUrl(mSliderItems.get(position).getUrl())){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mSliderItems.get(position).getUrl()));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    public class BannersViewHolder extends SliderViewAdapter.ViewHolder {
        ItemSliderImageBinding bannerView;

        public BannersViewHolder(ItemSliderImageBinding itemView) {
            super(itemView.getRoot());
            bannerView = itemView;
        }
    }

}
