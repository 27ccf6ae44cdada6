/*
 * Serves a fixed list of ready-made ImageViews as pager pages. When the pager asks for a position,
 * instantiateItem attaches that list entry to the container and returns the view itself as the
 * page key. That makes isViewFromObject a plain identity check, and destroyItem just detaches the
 * same entry.
 */
package id.raldeza.pshtwallpaperjam.creations;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    ImagePagerAdapter(List<ImageView> images) {
        this.images = images;        
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView iv = images.get(position);
        view.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView(images.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
